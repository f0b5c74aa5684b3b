package com.zaldetra.install.utility.platform.windows.services;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;

import java.io.IOException;
import java.util.List;

/**
 * This helper interacts with the Windows Service Control Manager in order to
 * query statuses, retrieve service information (dependencies, image paths,
 * etc.), and query state.  It also contains methods to create, configure,
 * start, stop and delete services.
 */
@SuppressWarnings("unused")
public final class ServicesHelper implements
    ServiceAccessConstants, ServiceTypeConstants, ServiceStartTypeConstants,
    ServiceErrorControlConstants, ServiceStateConstants
{
    /**
     * Read together with SERVICES_REGISTRY_PATH; the path has no root prefix of its own, so it
     * names the services node only when paired with this root key value.
     */
    public static final int SERVICES_HKEY = 2;
    /**
     * Backslashes are doubled for Java escaping, and the path has no trailing separator, so a
     * separator must be added before appending a service name to reach that service's subkey.
     */
    public static final String SERVICES_REGISTRY_PATH = "SYSTEM\\CurrentControlSet\\Services";

    /**
     * Error code returned when a Service Control Manager action times out.
     */
    private static final int REQUEST_TIMEOUT = 0x396;

    /**
     * Singleton instance of the services helper.
     */
    private static ServicesHelper impl_;
    
    /**
     * Wrapper implementation for all of the service control manager methods
     * provided in this helper.
     */
    private AbstractInternalServicesHelperImpl internalImpl_ = new ExecutableInternalServicesHelperImpl();

    /**
     * Used to grab the singleton instance of the helper.
     *
     * @return the helper instance, or <code>null</code> if the operating
     * system is not a member of the Windows family.
     */
    public static ServicesHelper getInstance()
    {
        // The instance is created lazily on first call. On an operating system outside the Windows
        // family impl_ stays null, so every later call repeats the detection and keeps returning
        // null.
        if (impl_ == null)
        {
            // A fresh OperatingSystem is built on each call until an instance exists, because
            // nothing is cached when detection does not match Windows.
            OperatingSystem os = new OperatingSystem();
            if (WindowsOperatingSystemFamily.isMember(os))
            {
                // Created only after the Windows family check passes, so a non-null instance
                // always means the platform matched at creation time.
                impl_ = new ServicesHelper();
            }
        }
        // May be null. Callers such as the start and stop statements must check for null before
        // use, or they will fail with a NullPointerException on other platforms.
        return impl_;
    }

    /**
     * Translates the service state constants into legible name strings.
     *
     * @param aState The <code>int</code> service state.
     * @return The translated service state.
     */
    public static String translateState(int aState)
    {
        // This default covers every value not listed below, including 0 and any state this table
        // does not name. The checks exclude one another, so their order does not matter.
        String result = "Invalid or Unknown?";
        // -1 is this code's own marker for "not installed", returned alongside the service states.
        // The start and stop statements rely on it to skip services that do not exist.
        if (aState == NOT_INSTALLED_SERVICE_STATE)
            result = "Not Installed";
        if (aState == STOPPED_SERVICE_STATE)
            result = "Stopped";
        if (aState == STOPPING_SERVICE_STATE)
            result = "Stopping";
        // 2 (starting) and 3 (stopping) are transitional states that the start and stop statements
        // keep polling through.
        if (aState == STARTING_SERVICE_STATE)
            result = "Starting";
        if (aState == STARTED_SERVICE_STATE)
            result = "Started";
        if (aState == PAUSED_SERVICE_STATE)
            result = "Paused";
        return result;
    }

    /**
     * Only the exact REQUEST_TIMEOUT code counts as a timeout; every other code, success or
     * failure, returns false, so callers must check for other failures separately.
     */
    public boolean wasReturnCodeATimeout(int result)
    {
        return REQUEST_TIMEOUT == result;
    }

    /**
     * @return the wait time
     */
    public long getWaitTime()
    {
        // There is one internalImpl_ per instance. Because the helper is a singleton, the wait
        // time is shared by every caller and every service.
        return internalImpl_.getWaitTime();
    }

    /**
     * @param aWaitTime the waitTime to set
     */
    public void setWaitTime(final long aWaitTime)
    {
        // The new value is passed straight through without range checks. It changes the wait time
        // for all later calls through this singleton, not just the next one.
        internalImpl_.setWaitTime(aWaitTime);
    }

    /**
     * If there is a currently opened window of the Windows Service Control
     * Panel, this method will close that window.
     *
     * @return the result code of the operation.
     * @throws PlatformException if the operating system is not detectable to be
     * Microsoft Windows.
     *
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int makeSureServiceControlPanelWindowIsClosed()
        throws PlatformException, IOException
    {
        // This is the only method here that declares PlatformException, and it passes the
        // implementation's result code back unchanged.
        return internalImpl_.makeSureServiceControlPanelWindowIsClosed();
    }

    /**
     * Returns <code>true</code> if and only if the service is defined within
     * the Windows Service Control Manager node of the registry.
     *
     * @param aServiceName the service name to interrogate.
     * @return whether the service is defined.
     */
    public boolean isServiceDefined(final String aServiceName)
    {
        // Overloads without connection information pass null for it, which routes the call along
        // the same path as the overload that takes connection information. Every convenience
        // overload in this class follows that rule.
        return internalImpl_.isServiceDefined(null, aServiceName);
    }

    /**
     * Returns a <code>String[]</code> of all services based on the subkeys
     * defined within the Windows Service Control Manager node of the registry.
     *
     * @return the installed service names.
     */
    public String[] getInstalledServiceNames()
    {
        // Same null connection information as the other convenience overloads. The array comes
        // back from the implementation unchanged, with no copying or filtering here.
        return internalImpl_.getInstalledServiceNames(null);
    }

    /**
     * Returns the contents of the services registry location.
     *
     * @return The <code>RegistryKey</code> node for services is returned by
     * this method.
     */
    public RegistryKey getInstalledServices()
    {
        // Returns the implementation's RegistryKey node directly, so callers see whatever object
        // that node is.
        return internalImpl_.getInstalledServices(null);
    }

    /**
     * Returns the service registry node if the service exists.
     *
     * @param aServiceName The service name to interrogate the registry.
     * @return If the service exists then a <code>RegistryKey</code> node is
     * returned that contains the service attributes.
     */
    public RegistryKey getInstalledService(final String aServiceName)
    {
        // Per the contract above, a missing service does not yield a node.
        return internalImpl_.getInstalledService(null, aServiceName);
    }

    /**
     * Returns the name of the service based on the <code>name</code> value in
     * the Windows Service Control Manager registry.
     *
     * @param aDisplayName The display name of the service to translate to the
     * service name.
     * @return The service name if it is found otherwise <code>null</code>.
     */
    public String getServiceName(final String aDisplayName)
    {
        // Maps a display name back to a service name. Per the contract, null comes back when no
        // service matches.
        return internalImpl_.getServiceName(null, aDisplayName);
    }

    /**
     * Returns the display name of the service based on the service returned
     * from the Windows Service Control Manager registry as
     * <code>aServiceName</code>.
     *
     * @param aServiceName The service to interrogate for its name.
     * @return The display name of the service or <code>null</code> is returned
     * if nothing could be found.
     */
    public String getServiceDisplayName(final String aServiceName)
    {
        // Null is returned when nothing is found, so callers must handle null before using the
        // result.
        return internalImpl_.getServiceDisplayName(null, aServiceName);
    }

    /**
     * Sets a display name for the service in Windows Service Control Manager.
     *
     * @param aServiceName the name of the service.
     * @param aServiceDisplayName the display name of the service.
     * @return the result code of the operation.
     */
    public int setServiceDisplayName(final String aServiceName,
        final String aServiceDisplayName)
    {
        // The argument order is service name, then display name; swapping them would compile
        // without error because both are Strings.
        return internalImpl_.setServiceDisplayName(null,
            aServiceName, aServiceDisplayName);
    }

    /**
     * Returns the image path of the service based on the
     * <code>imagepath</code> value in the Windows Service Control Manager
     * registry.
     *
     * @param aServiceName The service to interrogate for its image path.
     * @return The image path if found otherwise if there is an error
     * retrieving the value <code>null</code> is returned.
     */
    public String getServiceImagePath(final String aServiceName)
    {
        // Null means either that the value is missing or that it could not be read; the two cases
        // are not told apart here.
        return internalImpl_.getServiceImagePath(null, aServiceName);
    }

    /**
     * Returns the description of the service based on the
     * <code>description</code> value in the Windows Service Control Manager
     * registry.
     *
     * @param aServiceName The service to interrogate for its description.
     * @return The description if found otherwise if there is an error
     * retrieving the value <code>null</code> is returned.
     */
    public String getServiceDescription(final String aServiceName)
    {
        // Null is returned on a read error, in the same way as the image path lookup.
        return internalImpl_.getServiceDescription(null, aServiceName);
    }

    /**
     * Sets the description for the service used by Windows Service Control
     * Manager.
     *
     * @param aServiceName the name of the service.
     * @param aServiceDescription the description of the service.
     * @return the result code of the operation.
     */
    public int setServiceDescription(final String aServiceName,
        final String aServiceDescription)
    {
        // The argument order is service name, then description; both are Strings, so a swap would
        // not be caught at compile time.
        return internalImpl_.setServiceDescription(null,
            aServiceName, aServiceDescription);
    }

    /**
     * Returns an <code>int</code> value defining the type of service installed
     * within Windows Service Control Manager.
     *
     * @param aServiceName the name of the service.
     * @return the service type.
     */
    public int getServiceType(final String aServiceName)
    {
        // Returned as a raw int; compare it against the ServiceTypeConstants this class
        // implements.
        return internalImpl_.getServiceType(null, aServiceName);
    }

    /**
     * Sets the service type as an <code>int</code> value.
     *
     * @param aServiceName the name of the service.
     * @param aType the service type.
     * @return the result code of the operation.
     */
    public int setServiceType(final String aServiceName, final int aType)
    {
        // The int is not validated here and is passed through as given.
        return internalImpl_.setServiceType(null, aServiceName, aType);
    }

    /**
     * Retrieves the start method used by the service in Windows Service Control
     * Manager.
     *
     * @param aServiceName the name of the service.
     * @return the start method.
     */
    public String getServiceStartMethod(final String aServiceName)
    {
        // Start method is handled as a String, unlike the service type, which is an int.
        return internalImpl_.getServiceStartMethod(null, aServiceName);
    }

    /**
     * Sets the start method of the service as a <code>String</code>.
     *
     * @param aServiceName the name of the service.
     * @param aStartMethod the start method.
     * @return the result code of the operation.
     */
    public int setServiceStartMethod(final String aServiceName,
        final String aStartMethod)
    {
        // The String is not validated here and is passed through as given.
        return internalImpl_.setServiceStartMethod(null,
            aServiceName, aStartMethod);
    }

    /**
     * Retrieves the error control value of the service in Windows Service
     * Control Manager.
     *
     * @param aServiceName the name of the service.
     * @return the error control value.
     */
    public String getServiceErrorControl(final String aServiceName)
    {
        // Error control is handled as a String.
        return internalImpl_.getServiceErrorControl(null, aServiceName);
    }

    /**
     * Sets the error control value of the service as a <code>String</code>.
     *
     * @param aServiceName the name of the service.
     * @param aErrorControl the <code>String</code> of the error control.
     * @return the result code of the operation.
     */
    public int setServiceErrorControl(final String aServiceName,
        final String aErrorControl)
    {
        // The String is not validated here and is passed through as given.
        return internalImpl_.setServiceErrorControl(null,
            aServiceName, aErrorControl);
    }

    /**
     * Returns a list of services as <code>String</code>s that contain the name
     * of all the services that the parameter <code>aServiceName</code>
     * depends on. 
     *
     * @param aServiceName the service name to interrogate dependent service
     * names.
     * @return the dependent service names.
     */
    public List<String> getDependentServiceNames(final String aServiceName)
    {
        // "Dependent" here means the services that aServiceName itself depends on.
        return internalImpl_.getDependentServiceNames(null, aServiceName);
    }

    /**
     * Returns a list of services as <code>String</code>s that contain the name
     * of all the services that are dependant on the parameter
     * <code>aServiceName</code>. 
     *
     * @param aServiceName the service name to interrogate depending service
     * names.
     * @return the depending service names.
     */
    public List<String> getDependingServiceNames(final String aServiceName)
    {
        // "Depending" is the reverse relation: services that depend on aServiceName. Use this
        // before stopping or deleting a service.
        return internalImpl_.getDependingServiceNames(null, aServiceName);
    }

    /**
     * Queries the Windows Service Control Manager about the state of the
     * service.  The returned value can be translated with
     * {@link #translateState(int)}.
     *
     * @param aServiceName the service name to get the state of.
     * @return the service state.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int getServiceState(final String aServiceName)
        throws IOException
    {
        // -1 means not installed; other values map through translateState. This can throw
        // IOException because it may call an external process.
        return internalImpl_.getServiceState(null, aServiceName);
    }

    /**
     * Returns the PID of the running service name parameter,
     * <code>aServiceName</code>.
     *
     * @param aServiceName the name of the running service to retrieve the PID.
     * @return the PID of the service.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public long getServicePid(final String aServiceName)
        throws IOException
    {
        // The PID is returned as a long and is meaningful only while the service is running.
        return internalImpl_.getServicePid(null, aServiceName);
    }

    /**
     * Invokes the Windows Service Control Manager to create or install a
     * service.
     *
     * @param aServiceName the service name.
     * @param aServiceDisplayName the service display name as the name should
     * appear in the services control panel window.
     * @param aDesiredAccess the desired access as an <code>int</code> constant
     * from {@link ServiceAccessConstants}.
     * @param aServiceType the service type as an <code>int</code> constant
     * from {@link ServiceTypeConstants}.
     * @param aServiceStartType the service start type as a <code>String</code>.
     * @param aServiceErrorControl the service error type as a <code>String</code>
     * @param aServiceExe the service executable name and path.
     * @param aServiceLoadOrderGroup the load order group of the service.
     * @param someServiceDependencies the service dependencies of the new service 
     * to be installed.
     * @param someServiceGroupDependencies the group dependencies of the new 
     * service to be installed.
     * @param aServiceUser the name of the user used to start the service.
     * @param aUserPassword the password used to start the service.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int createService(final String aServiceName,
        final String aServiceDisplayName, final int aDesiredAccess,
        final int aServiceType, final String aServiceStartType,
        final String aServiceErrorControl, final String aServiceExe,
        final String aServiceLoadOrderGroup,
        final List<String> someServiceDependencies,
        final List<String> someServiceGroupDependencies,
        final String aServiceUser, final String aUserPassword)
        throws IOException
    {
        // All twelve arguments are forwarded in declaration order. Several adjacent parameters
        // share a type, so a reordering here would compile and silently misconfigure the service.
        // The password is passed through unchanged.
        return internalImpl_.createService(null, 
            aServiceName, aServiceDisplayName, aDesiredAccess, aServiceType,
            aServiceStartType, aServiceErrorControl, aServiceExe,
            aServiceLoadOrderGroup, someServiceDependencies,
            someServiceGroupDependencies, aServiceUser, aUserPassword);
    }

    // Change service type and other properties
    public int changeServiceConfiguration(final String aServiceName,
        final String aServiceDisplayName, final int aDesiredAccess,
        final int aServiceType, final String aServiceStartType,
        final String aServiceErrorControl, final String aServiceExe,
        final String aServiceLoadOrderGroup,
        final List<String> someServiceDependencies,
        final List<String> someServiceGroupDependencies,
        final String aServiceUser, final String aUserPassword)
        throws IOException
    {
        // This has the same parameter list and order as createService, but it targets an existing
        // service.
        return internalImpl_.changeServiceConfiguration(null, 
            aServiceName, aServiceDisplayName, aDesiredAccess, aServiceType,
            aServiceStartType, aServiceErrorControl, aServiceExe,
            aServiceLoadOrderGroup, someServiceDependencies,
            someServiceGroupDependencies, aServiceUser, aUserPassword);
    }

    /**
     * Method that invokes the Windows Service Control Manager to start the
     * service.
     *
     * @param aServiceName the name of the service to start.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int start(final String aServiceName) throws IOException
    {
        // Returns immediately with the implementation's code. Callers that need the final state
        // must poll getServiceState, as StartServiceStatement does.
        return internalImpl_.start(null, aServiceName);
    }

    /**
     * Method that invokes the Windows Service Control Manager to stop the
     * service.
     *
     * @param aServiceName the name of the service to stop.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int stop(final String aServiceName) throws IOException
    {
        // Returns without waiting for the stopped state; StopServiceStatement polls afterwards.
        return internalImpl_.stop(null, aServiceName);
    }

    /**
     * Method that invokes the Windows Service Control Manager to delete the
     * service.
     *
     * @param aServiceName the name of the service to delete.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int delete(final String aServiceName) throws IOException
    {
        // The result code is returned as given; this class does not check the state before or
        // after.
        return internalImpl_.delete(null, aServiceName);
    }

    /**
     * Returns <code>true</code> if and only if the service is defined within
     * the Windows Service Control Manager node of the registry.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the service name to interrogate.
     * @return whether the service is defined.
     */
    public boolean isServiceDefined(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        // The connection information is forwarded as given. Null here behaves exactly like the
        // single-argument overload.
        return internalImpl_.isServiceDefined(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns a <code>String[]</code> of all services based on the subkeys
     * defined within the Windows Service Control Manager node of the registry.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @return the installed service names.
     */
    public String[] getInstalledServiceNames(final ServerConnectionInformation aServerConnectionInformation)
    {
        // Same as the convenience overload, but with explicit connection information.
        return internalImpl_.getInstalledServiceNames(aServerConnectionInformation);
    }

    /**
     * Returns the contents of the services registry location.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @return The <code>RegistryKey</code> node for services is returned by
     * this method.
     */
    public RegistryKey getInstalledServices(final ServerConnectionInformation aServerConnectionInformation)
    {
        return internalImpl_.getInstalledServices(aServerConnectionInformation);
    }

    /**
     * Returns the service registry node if the service exists.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName The service name to interrogate the registry.
     * @return If the service exists then a <code>RegistryKey</code> node is
     * returned that contains the service attributes.
     */
    public RegistryKey getInstalledService(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        // With connection information, as for the convenience overload above.
        return internalImpl_.getInstalledService(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns the name of the service based on the <code>name</code> value in
     * the Windows Service Control Manager registry.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aDisplayName The display name of the service to translate to the
     * service name.
     * @return The service name if it is found otherwise <code>null</code>.
     */
    public String getServiceName(final ServerConnectionInformation aServerConnectionInformation,
        final String aDisplayName)
    {
        return internalImpl_.getServiceName(aServerConnectionInformation, aDisplayName);
    }

    /**
     * Returns the display name of the service based on the service returned
     * from the Windows Service Control Manager registry as
     * <code>aServiceName</code>.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName The service to interrogate for its name.
     * @return The display name of the service or <code>null</code> is returned
     * if nothing could be found.
     */
    public String getServiceDisplayName(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        return internalImpl_.getServiceDisplayName(aServerConnectionInformation, aServiceName);
    }

    /**
     * Sets a display name for the service in Windows Service Control Manager.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @param aDisplayName the display name of the service.
     * @return the result code of the operation.
     */
    public int setServiceDisplayName(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final String aDisplayName)
    {
        // The argument order is service name, then display name.
        return internalImpl_.setServiceDisplayName(aServerConnectionInformation, aServiceName, aDisplayName);
    }

    /**
     * Returns the image path of the service based on the
     * <code>imagepath</code> value in the Windows Service Control Manager
     * registry.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName The service to interrogate for its image path.
     * @return The image path if found otherwise if there is an error
     * retrieving the value <code>null</code> is returned.
     */
    public String getServiceImagePath(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        return internalImpl_.getServiceImagePath(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns the object name of the service based on the <code>objectname</code>
     * value in the Windows Service Control Manager registry.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName The service to interrogate for its object name.
     * @return The object name if found otherwise if there is an error
     * retrieving the value <code>null</code> is returned.
     */
    public String getServiceObjectName(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        // Object name is available only through this overload; there is no convenience version
        // without connection information.
        return internalImpl_.getServiceObjectName(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns the description of the service based on the
     * <code>description</code> value in the Windows Service Control Manager
     * registry.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName The service to interrogate for its description.
     * @return The description if found otherwise if there is an error
     * retrieving the value <code>null</code> is returned.
     */
    public String getServiceDescription(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        return internalImpl_.getServiceDescription(aServerConnectionInformation, aServiceName);
    }

    /**
     * Sets the description for the service used by Windows Service Control
     * Manager.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @param aDescription the description of the service.
     * @return the result code of the operation.
     */
    public int setServiceDescription(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final String aDescription)
    {
        // The argument order is service name, then description.
        return internalImpl_.setServiceDescription(aServerConnectionInformation, aServiceName, aDescription);
    }

    /**
     * Returns an <code>int</code> value defining the type of service installed
     * within Windows Service Control Manager.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @return the service type.
     */
    public int getServiceType(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        return internalImpl_.getServiceType(aServerConnectionInformation, aServiceName);
    }

    /**
     * Sets the service type as an <code>int</code> value.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @param aType the service type.
     * @return the result code of the operation.
     */
    public int setServiceType(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final int aType)
    {
        return internalImpl_.setServiceType(aServerConnectionInformation, aServiceName, aType);
    }

    /**
     * Retrieves the start method used by the service in Windows Service Control
     * Manager.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @return the start method.
     */
    public String getServiceStartMethod(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        return internalImpl_.getServiceStartMethod(aServerConnectionInformation, aServiceName);
    }

    /**
     * Sets the start method of the service as a <code>String</code>.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @param aStartMethod the start method.
     * @return the result code of the operation.
     */
    public int setServiceStartMethod(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final String aStartMethod)
    {
        return internalImpl_.setServiceStartMethod(aServerConnectionInformation, aServiceName, aStartMethod);
    }

    /**
     * Retrieves the error control value of the service in Windows Service
     * Control Manager.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @return the error control value.
     */
    public String getServiceErrorControl(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        return internalImpl_.getServiceErrorControl(aServerConnectionInformation, aServiceName);
    }

    /**
     * Sets the error control value of the service as a <code>String</code>.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service.
     * @param aErrorControl the <code>String</code> of the error control.
     * @return the result code of the operation.
     */
    public int setServiceErrorControl(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final String aErrorControl)
    {
        return internalImpl_.setServiceErrorControl(aServerConnectionInformation, aServiceName, aErrorControl);
    }

    /**
     * Returns a list of services as <code>String</code>s that contain the name
     * of all the services that the parameter <code>aServiceName</code>
     * depends on. 
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the service name to interrogate dependent service
     * names.
     * @return the dependent service names.
     */
    public List<String> getDependentServiceNames(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        // Lists the services that aServiceName depends on.
        return internalImpl_.getDependentServiceNames(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns a list of services as <code>String</code>s that contain the name
     * of all the services that are dependant on the parameter
     * <code>aServiceName</code>. 
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the service name to interrogate depending service
     * names.
     * @return the depending service names.
     */
    public List<String> getDependingServiceNames(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        // Lists the services that depend on aServiceName.
        return internalImpl_.getDependingServiceNames(aServerConnectionInformation, aServiceName);
    }

    /**
     * Queries the Windows Service Control Manager about the state of the
     * service.  The returned value can be translated with
     * {@link #translateState(int)}.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the service name to get the state of.
     * @return the service state.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int getServiceState(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
        throws IOException
    {
        // -1 means not installed, as in the convenience overload.
        return internalImpl_.getServiceState(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns the PID of the running service name parameter,
     * <code>aServiceName</code>.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the running service to retrieve the PID.
     * @return the PID of the service.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public long getServicePid(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
        throws IOException
    {
        return internalImpl_.getServicePid(aServerConnectionInformation, aServiceName);
    }

    /**
     * Invokes the Windows Service Control Manager to create or install a
     * service.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the service name.
     * @param aServiceDisplayName the service display name as the name should
     * appear in the services control panel window.
     * @param aDesiredAccess the desired access as an <code>int</code> constant
     * from {@link ServiceAccessConstants}.
     * @param aServiceType the service type as an <code>int</code> constant
     * from {@link ServiceTypeConstants}.
     * @param aServiceStartType the service start type as a <code>String</code>.
     * @param aServiceErrorControl the service error type as a <code>String</code>
     * @param aServiceExe the service executable name and path.
     * @param aServiceLoadOrderGroup the load order group of the service.
     * @param someServiceDependencies the service dependencies of the new service 
     * to be installed.
     * @param someServiceGroupDependencies the group dependencies of the new 
     * service to be installed.
     * @param aServiceUser the name of the user used to start the service.
     * @param aUserPassword the password used to start the service.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int createService(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final String aServiceDisplayName, final int aDesiredAccess,
        final int aServiceType, final String aServiceStartType,
        final String aServiceErrorControl, final String aServiceExe,
        final String aServiceLoadOrderGroup,
        final List<String> someServiceDependencies,
        final List<String> someServiceGroupDependencies,
        final String aServiceUser, final String aUserPassword)
        throws IOException
    {
        // Same twelve-argument pass-through as the convenience overload, with connection
        // information first.
        return internalImpl_.createService(aServerConnectionInformation,
            aServiceName, aServiceDisplayName, aDesiredAccess, aServiceType,
            aServiceStartType, aServiceErrorControl, aServiceExe,
            aServiceLoadOrderGroup, someServiceDependencies,
            someServiceGroupDependencies, aServiceUser, aUserPassword);
    }

    // Change service type and other properties
    public int changeServiceConfiguration(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName, final String aServiceDisplayName, final int aDesiredAccess,
        final int aServiceType, final String aServiceStartType,
        final String aServiceErrorControl, final String aServiceExe,
        final String aServiceLoadOrderGroup,
        final List<String> someServiceDependencies,
        final List<String> someServiceGroupDependencies,
        final String aServiceUser, final String aUserPassword)
        throws IOException
    {
        // Argument order matches createService.
        return internalImpl_.changeServiceConfiguration(aServerConnectionInformation,
            aServiceName, aServiceDisplayName, aDesiredAccess, aServiceType,
            aServiceStartType, aServiceErrorControl, aServiceExe,
            aServiceLoadOrderGroup, someServiceDependencies,
            someServiceGroupDependencies, aServiceUser, aUserPassword);
    }

    /**
     * Method that invokes the Windows Service Control Manager to start the
     * service.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service to start.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int start(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName) throws IOException
    {
        // Does not wait for the started state.
        return internalImpl_.start(aServerConnectionInformation, aServiceName);
    }

    /**
     * Method that invokes the Windows Service Control Manager to stop the
     * service.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service to stop.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int stop(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName) throws IOException
    {
        // Does not wait for the stopped state.
        return internalImpl_.stop(aServerConnectionInformation, aServiceName);
    }

    /**
     * Method that invokes the Windows Service Control Manager to delete the
     * service.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the name of the service to delete.
     * @return the result code of the operation.
     * @exception IOException if a failure occurs trying to call an external
     * process.
     */
    public int delete(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName) throws IOException
    {
        // The result code is returned unchanged.
        return internalImpl_.delete(aServerConnectionInformation, aServiceName);
    }

    /**
     * Returns a list of services as <code>String</code>s that contain the name
     * of all the services that the parameter <code>aServiceName</code>
     * depends on.
     *
     * @param aServiceName the service name to interrogate dependant service
     * names.
     * @return the dependent service names.
     * @deprecated use
     * {@link com.zaldetra.install.utility.platform.windows.services.ServicesHelper#getDependentServiceNames(String)}
     */
    @Deprecated
    public List<String> getDependantServiceNames(final String aServiceName)
    {
        // The older spelling routes to the same getDependentServiceNames call, so both names
        // return identical results.
        return internalImpl_.getDependentServiceNames(null, aServiceName);
    }

    /**
     * Returns a list of services as <code>String</code>s that contain the name
     * of all the services that the parameter <code>aServiceName</code>
     * depends on.
     *
     * @param aServerConnectionInformation the connection information of the
     * target server.
     * @param aServiceName the service name to interrogate dependant service
     * names.
     * @return the dependent service names.
     * @deprecated use
     * {@link com.zaldetra.install.utility.platform.windows.services.ServicesHelper#getDependentServiceNames(ServerConnectionInformation, String)}
     */
    @Deprecated
    public List<String> getDependantServiceNames(final ServerConnectionInformation aServerConnectionInformation,
        final String aServiceName)
    {
        // The older spelling routes to getDependentServiceNames with the same connection
        // information.
        return internalImpl_.getDependentServiceNames(aServerConnectionInformation, aServiceName);
    }

    /**
     * Constructing this object instance is prevented.  Use the singleton
     * {@link #getInstance()} method to grab the services helper
     * implementation.
     */
    private ServicesHelper() {}
}
