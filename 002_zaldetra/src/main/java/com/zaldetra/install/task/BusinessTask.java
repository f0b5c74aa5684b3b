/*
 * Gives installation tasks shared helpers for four jobs: driving platform services through
 * install, start, stop and uninstall; unpacking zip archives; reading configuration documents into
 * the installing configuration; and writing values under a product's Windows uninstall registry
 * key. The service helpers and the configuration loaders catch every Throwable and log it through
 * the inherited logging methods, so callers see a failure only as a return code or a null result.
 * The three registry updaters share one lookup: they try the view matching the platform bitness
 * and, on 64-bit Windows, retry the 32-bit view. setFeatureInstalled marks a feature and refreshes
 * environment variables through dealWithEnvironmentVariables, then persists the whole installing
 * configuration and publishes the change.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.Service;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.platform.windows.services.ServicesHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Base class with helper methods shared by business related tasks.
 */
public abstract class BusinessTask extends InstallationTask
{
    ////////////////////////////////////////////////////////////////////////
    // SERVICE HELPER METHODS
    ////////////////////////////////////////////////////////////////////////
    protected int installService(Service service)
    {
        // Starts at -1, so a throw from install() returns -1 rather than a success code; a nonzero
        // code from the service is logged at config level and returned unchanged.
        int result = -1;

        // The name is read before the try so the catch block can include it in the log.
        String serviceName = service.getServiceName();
        try
        {
            result = service.install();

            if (result != 0)
            {
                // The service name goes into the message key, and the return code is passed
                // separately as the logged value.
                String key = "Installing service " + serviceName + " resulted in return code";

                logConfigMessage(
                    this,
                    key,
                    Integer.toString(result));
            }
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to install service",
                serviceName,
                t);
        }

        return result;
    }

    protected int startService(Service service)
    {
        // The -1 default also covers a service that cannot be found: with state -1, start() is
        // never called and -1 is returned.
        int result = -1;

        String serviceName = service.getServiceName();
        try
        {
            ServicesHelper servicesHelper = ServicesHelper.getInstance();
            // When no ServicesHelper instance is available, the state stays 1, which passes the
            // not-found check, so start() is still attempted.
            int state = 1;
            if (servicesHelper != null)
            {
                state = servicesHelper.getServiceState(serviceName);
            }

            // A state of -1 means the service could not be found
            if (state != -1)
            {
                result = service.start();

                if (result != 0)
                {
                    String key = "Starting service " + serviceName + " resulted in return code";

                    logConfigMessage(
                        this,
                        key,
                        Integer.toString(result));

                    // After a failed start the state is queried again and translated to text, so
                    // the log shows where the service ended up and not just the code.
                    if (servicesHelper != null)
                    {
                        state = servicesHelper.getServiceState(serviceName);

                        // Log the current service state as well
                        key = serviceName + " state";

                        logConfigMessage(
                            this,
                            key,
                            ServicesHelper.translateState(state));
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to start service",
                serviceName,
                t);
        }

        return result;
    }

    protected int stopService(Service service)
    {
        // Starts at 0, unlike the other service helpers, so a service that is not found returns 0;
        // a throw from the lookup or from stop() also leaves 0, and only a nonzero code from
        // stop() is returned.
        int result = 0;

        try
        {
            // Closing the services window has its own try, so a failure there is logged and the
            // stop still goes ahead.
            ServicesHelper servicesHelper = ServicesHelper.getInstance();
            if (servicesHelper != null)
            {
                servicesHelper.makeSureServiceControlPanelWindowIsClosed();
            }
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to make sure services window is closed",
                null,
                t);
        }

        String serviceName = service.getServiceName();
        try
        {
            ServicesHelper servicesHelper = ServicesHelper.getInstance();
            // When no ServicesHelper is available, the state stays 4, which passes the not-found
            // check, so stop() is still attempted.
            int state = 4;
            if (servicesHelper != null)
            {
                state = servicesHelper.getServiceState(serviceName);
            }

            // A state of -1 means the service could not be found
            if (state != -1)
            {
                result = service.stop();

                if (result != 0)
                {
                    String key = "Stopping service " + serviceName + " resulted in return code";

                    // A failed stop is logged as a warning, while the failures of the other three
                    // service helpers are logged at config level.
                    logWarningMessage(
                        this,
                        key,
                        Integer.toString(result));

                    if (servicesHelper != null)
                    {
                        state = servicesHelper.getServiceState(serviceName);

                        // Log the current service state as well
                        key = serviceName + " state";

                        logConfigMessage(
                            this,
                            key,
                            ServicesHelper.translateState(state));
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to stop service",
                serviceName,
                t);
        }

        return result;
    }

    protected int uninstallService(Service service)
    {
        // Follows the same pattern as installService: -1 on a throw, and a nonzero code is logged
        // and returned.
        int result = -1;

        String serviceName = service.getServiceName();
        try
        {
            result = service.uninstall();

            if (result != 0)
            {
                String key = "Uninstalling service " + serviceName + " resulted in return code";

                logConfigMessage(
                    this,
                    key,
                    Integer.toString(result));
            }
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to uninstall service",
                serviceName,
                t);
        }

        return result;
    }


    ////////////////////////////////////////////////////////////////////////
    // ZIP COPIER HELPER METHODS
    ////////////////////////////////////////////////////////////////////////
    protected void unpackZip(
        File source,
        File outputDirectory,
        String description,
        String detail,
        int startProgress,
        int stopProgress) throws Exception
    {
        // The inherited description and detail fields are set before this task is handed to
        // ZipHelper with the start and stop progress values; unlike the service helpers, any
        // exception propagates to the caller.
        currentDescription_ = description;
        currentDetail_ = detail;
        ZipHelper.unzipFile(
            source,
            outputDirectory,
            this,
            startProgress,
            stopProgress);
    }


    ////////////////////////////////////////////////////////////////////////
    // MISCELLANEOUS HELPER METHODS
    ////////////////////////////////////////////////////////////////////////
    protected void dealWithEnvironmentVariables(InstallationTaskConfiguration configuration)
    {
        // A null configuration is ignored; otherwise a fresh snapshot of the environment is stored
        // in it, and on failure the error is logged and the bundle is not set.
        if (configuration != null)
        {
            // Grab current environment variables and store in specified configuration
            try
            {
                EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
                EnvironmentVariableBundle bundle = environmentVariableHelper.getEnvironmentVariables();

                configuration.setEnvironmentVariableBundle(bundle);
            }
            catch (Throwable t)
            {
                logThrowable(
                    this,
                    "Failed to deal with environment variables",
                    null,
                    t);
            }
        }
    }

    /**
     * Reads a configuration document from a file path and merges it into the installing
     * configuration, then copies each of its properties into the task properties. The stream is
     * closed in the inner finally before the change is published. Any failure, parse errors
     * included, is logged, and the change is then not published.
     */
    protected void addConfiguration(String file)
    {
        try
        {
            InputStream inputStream = null;

            try
            {
                inputStream = FileHelper.getInputStream(file);

                InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
                InstallationTaskConfiguration configuration = reader.readInstallationTaskConfiguration(inputStream);

                // The merge happens before the property copy, so the installing configuration
                // already holds the new document when the properties are set on the task.
                getInstallingConfiguration().merge(configuration, false, false, true);

                // Copy the configuration's properties into the task properties
                if (configuration != null)
                {
                    // A document without a property bundle is merged but adds no task properties.
                    PropertyBundle propertyBundle = configuration.getPropertyBundle();
                    if (propertyBundle != null)
                    {
                        Iterator<Property> iter = propertyBundle.iterator();
                        while (iter.hasNext())
                        {
                            Property property = iter.next();

                            setProperty(
                                property.getName(),
                                property.getValue());
                        }
                    }
                }
            }
            finally
            {
                if (inputStream != null)
                {
                    // Close errors are swallowed so they cannot replace an exception already in
                    // flight or stop the change from being published.
                    try { inputStream.close(); } catch (Throwable t) {}
                }
            }

            publishInstallingConfigurationChange(
                this,
                "Added configuration",
                file);
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to add configuration",
                file,
                t);
        }
    }

    /**
     * Same flow as the path-based overload, but FileHelper opens the document relative to the
     * given class.
     */
    protected void addConfiguration(Class<?> clazz, String file)
    {
        try
        {
            InputStream inputStream = null;

            try
            {
                inputStream = FileHelper.getInputStream(clazz, file);

                InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
                InstallationTaskConfiguration configuration = reader.readInstallationTaskConfiguration(inputStream);

                getInstallingConfiguration().merge(configuration, false, false, true);

                // Copy the configuration's properties into the task properties
                if (configuration != null)
                {
                    PropertyBundle propertyBundle = configuration.getPropertyBundle();
                    if (propertyBundle != null)
                    {
                        Iterator<Property> iter = propertyBundle.iterator();
                        while (iter.hasNext())
                        {
                            Property property = iter.next();

                            setProperty(
                                property.getName(),
                                property.getValue());
                        }
                    }
                }
            }
            finally
            {
                if (inputStream != null)
                {
                    try { inputStream.close(); } catch (Throwable t) {}
                }
            }

            publishInstallingConfigurationChange(
                this,
                "Added configuration",
                file);
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to add configuration",
                file,
                t);
        }
    }

    /**
     * Finds the product home directory through an environment variable and reads the named
     * configuration file inside it. Returns null when the variable is blank or missing in every
     * scope, or when reading throws.
     */
    protected InstallationTaskConfiguration getProductsInstalledConfiguration(
        String productHomeVariableName,
        String installedConfigurationFileName)
    {
        InstallationTaskConfiguration result = null;

        String productHome = "";

        try
        {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();

            // Look up the product home variable, trying scopes 2, 1 and 0 in turn
            EnvironmentVariable environmentVariable = environmentVariableHelper.getEnvironmentVariable(
                2,
                productHomeVariableName);

            if (environmentVariable != null)
            {
                productHome = environmentVariable.getValue();
            }

            // A later scope is consulted only when the earlier one yields null or whitespace-only
            // text; for example, if scope 2 holds "  " and scope 1 holds "/opt/p", the home
            // becomes "/opt/p".
            if (productHome == null || productHome.trim().equals(""))
            {
                environmentVariable = environmentVariableHelper.getEnvironmentVariable(
                    1,
                    productHomeVariableName);

                if (environmentVariable != null)
                {
                    productHome = environmentVariable.getValue();
                }

                if (productHome == null || productHome.trim().equals(""))
                {
                    environmentVariable = environmentVariableHelper.getEnvironmentVariable(
                        0,
                        productHomeVariableName);

                    if (environmentVariable != null)
                    {
                        productHome = environmentVariable.getValue();
                    }
                }
            }

            // Now load configuration
            if (productHome != null && !productHome.trim().equals(""))
            {
                // The home is trimmed before it is used as the parent directory, so surrounding
                // spaces in the variable do not end up in the path; whether the file exists is not
                // checked here, and any exception from reading is logged with null returned.
                File installedConfigurationFile = new File(
                    productHome.trim(),
                    installedConfigurationFileName);

                InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
                result = reader.readInstallationTaskConfiguration(installedConfigurationFile);
            }
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to get product's installed configuration",
                null,
                t);
        }

        return result;
    }

    protected void changePermissionsRecursively(File file, String permission)
    {
        // Defaults to true so only an explicit false from FileSystemHelper is logged; only
        // Exception is caught here, so an Error propagates, unlike in the other helpers.
        boolean result = true;

        try
        {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            result = fileSystemHelper.changePermissionsRecursively(file, permission);

            if (!result)
            {
                // The file goes into the message key and the requested permission is the logged
                // value.
                String key = "Changing permissions failed for " + file;

                logInfoMessage(
                    this,
                    key,
                    permission);
            }
        }
        catch (Exception e)
        {
            logThrowable(
                this,
                "Failed to change permissions of files under " + file
                + " to " + permission,
                null,
                e);
        }
    }

    /**
     * Writes the localized product name with version as DisplayName under the product's uninstall
     * key, then refreshes DisplayVersion when the installing configuration has a product with a
     * version. Does nothing outside the Windows family.
     */
    protected void updateAddRemoveProgramsDescription(String productKey)
    {
        if (WindowsOperatingSystemFamily.isMember(os_))
        {
            boolean is64Bit = WindowsOperatingSystemFamily.is64Bit(os_);

            RegistryKey key = null;

            String localizedProductNameWithVersion = localizeProductNameWithVersion();

            InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
            Product product = installingConfiguration.getProduct();
            Version productVersion = null;
            if (product != null)
            {
                productVersion = product.getVersion();
            }

            RegistryValue value = new RegistryValue(
                "DisplayName",
                localizedProductNameWithVersion,
                1);

            RegistryHelper registryHelper = RegistryHelper.getInstance();
            RegistryKey uninstallRegistryKey =
                WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(productKey);

            // The key is first looked up in the view matching the platform bitness; on 64-bit
            // Windows a missing key is retried in the 32-bit view, and when neither view has it no
            // value is written.
            key = registryHelper.readRegistryKey(
                uninstallRegistryKey,
                false,
                is64Bit);

            if (key != null)
            {
                registryHelper.createRegistryValue(
                    key,
                    value,
                    is64Bit);
            }
            else if (is64Bit)
            {
                key = registryHelper.readRegistryKey(
                    uninstallRegistryKey,
                    false,
                    false);

                if (key != null)
                {
                    registryHelper.createRegistryValue(
                        key,
                        value,
                        false);
                }
            }

            // A missing product or version leaves DisplayVersion untouched.
            if (productVersion != null)
            {
                updateAddRemoveProgramsDisplayVersion(
                    productKey,
                    productVersion);
            }
        }
    }

    /**
     * Writes version.toPrettyString() as DisplayVersion using the same two-view lookup as the
     * other updaters; a null version or a platform outside Windows does nothing.
     */
    protected void updateAddRemoveProgramsDisplayVersion(
        String productKey,
        Version version)
    {
        if (WindowsOperatingSystemFamily.isMember(os_) &&
            version != null)
        {
            boolean is64Bit = WindowsOperatingSystemFamily.is64Bit(os_);

            RegistryKey key = null;

            RegistryValue value = new RegistryValue(
                "DisplayVersion",
                version.toPrettyString(),
                1);

            RegistryHelper registryHelper = RegistryHelper.getInstance();
            RegistryKey uninstallRegistryKey =
                WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(productKey);

            key = registryHelper.readRegistryKey(
                uninstallRegistryKey,
                false,
                is64Bit);

            if (key != null)
            {
                registryHelper.createRegistryValue(
                    key,
                    value,
                    is64Bit);
            }
            else if (is64Bit)
            {
                key = registryHelper.readRegistryKey(
                    uninstallRegistryKey,
                    false,
                    false);

                if (key != null)
                {
                    registryHelper.createRegistryValue(
                        key,
                        value,
                        false);
                }
            }
        }
    }

    /**
     * Writes the file's absolute path as DisplayIcon using the same two-view lookup; icoOrExe must
     * be non-null, because its path is taken before the key is read.
     */
    protected void updateAddRemoveProgramsIcon(String productKey, File icoOrExe)
    {
        if (WindowsOperatingSystemFamily.isMember(os_))
        {
            boolean is64Bit = WindowsOperatingSystemFamily.is64Bit(os_);
            RegistryKey key = null;

            RegistryValue value = new RegistryValue(
                "DisplayIcon",
                icoOrExe.getAbsolutePath(),
                1);

            RegistryHelper registryHelper = RegistryHelper.getInstance();
            RegistryKey uninstallRegistryKey =
                WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(productKey);

            key = registryHelper.readRegistryKey(
                uninstallRegistryKey,
                false,
                is64Bit);

            if (key != null)
            {
                registryHelper.createRegistryValue(
                    key,
                    value,
                    is64Bit);
            }
            else if (is64Bit)
            {
                key = registryHelper.readRegistryKey(
                    uninstallRegistryKey,
                    false,
                    false);

                if (key != null)
                {
                    registryHelper.createRegistryValue(
                        key,
                        value,
                        false);
                }
            }
        }
    }

    /**
     * Marks the feature INSTALLED, writes the whole installing configuration to the installed
     * configuration file and publishes both change events. The feature must exist in the map,
     * since its state is set before any error handling begins.
     */
    protected void setFeatureInstalled(String featureName)
    {
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        ProductFeatureMap map = installingConfiguration.getProductFeatureMap();
        ProductFeature feature = map.get(featureName);
        feature.setState("INSTALLED");

        // Finish up and set/store state
        InstallationTaskConfigurationDOMWriter writer = null;
        try
        {
            // The environment refresh has its own try, so a failure there never prevents the file
            // from being written.
            try
            {
               // Store the current environment variables in the configuration
               dealWithEnvironmentVariables(getInstallingConfiguration());
            }
            catch (Throwable t)
            {
                logThrowable(
                    this,
                    "Unable to update environment variables",
                    null,
                    t);
            }

            // The installed configuration file sits in the installing directory under the name
            // returned by getInstalledConfigurationFileName.
            File installedConfigurationFile = new File(
                getInstallingDirectory(),
                getInstalledConfigurationFileName());

            try
            {
                writer = new InstallationTaskConfigurationDOMWriter(installedConfigurationFile);
                writer.print(installingConfiguration);
                // The writer is flushed before the finally block closes it, and close errors are
                // swallowed; a failed write skips both publish calls and is logged by the outer
                // catch.
                writer.flush();
            }
            finally
            {
                if (writer != null)
                {
                    try { writer.close();} catch (Throwable t) {}
                }
            }

            // Publish configuration changes
            publishInstallingConfigurationChange(
                this,
                "Finished",
                null);

            publishInstalledConfigurationChange(
                this,
                "Finished",
                null);
        }
        catch (Throwable t)
        {
            logThrowable(
                this,
                "Failed to save installed configuration",
                null,
                t);
        }
    }

    /**
     * Picks a platform-specific disk space mode for the feature, reads the size under that mode
     * and reports it to the builder under the feature name. For example, on HP-UX Itanium the mode
     * is default.hpux.itanium, and on a platform matched by no branch it stays default.
     */
    protected void setRequiredDiskSpaceForOperatingSystem(String featureName)
    {
        InstallationTaskBuilder builder = getBuilder();
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        ProductFeature productFeature = installingConfiguration.getProductFeature(featureName);

        String size = "default";
        if (AIXOperatingSystemFamily.isMember(os_))
        {
            size = "default.aix";
        }
        else if (HPUXOperatingSystemFamily.isMember(os_))
        {
            if (HPUXOperatingSystemFamily.isItanium(os_))
            {
                size = "default.hpux.itanium";
            }
            else
            {
                size = "default.hpux.risc";
            }
        }
        else if (LinuxOperatingSystemFamily.isMember(os_))
        {
            size = "default.linux";
        }
        else if (SolarisOperatingSystemFamily.isMember(os_))
        {
            size = "default.solaris";
        }
        else if (WindowsOperatingSystemFamily.isMember(os_))
        {
            size = "default.windows";
        }

        productFeature.setRequiredDiskSpaceMode(size);
        RequiredDiskSpace requiredDiskSpace = productFeature.getRequiredDiskSpace();

        // Fall back to the generic mode when no platform specific size exists
        if (requiredDiskSpace == null)
        {
            productFeature.setRequiredDiskSpaceMode("default");
            requiredDiskSpace = productFeature.getRequiredDiskSpace();
        }

        // The feature keeps the last mode set, which is default after a fallback.
        builder.setRequiredDiskSpace(featureName, requiredDiskSpace.getSize());
    }
}
