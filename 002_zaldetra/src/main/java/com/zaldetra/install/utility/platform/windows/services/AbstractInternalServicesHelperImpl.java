/*
 * Declares the full set of Windows service operations a concrete helper must supply, as abstract
 * package-private methods: looking up installed services and their registry keys, reading and
 * changing display name, description, type, start method and error control, listing related
 * services, reading state and process id, and creating, reconfiguring, starting, stopping and
 * deleting a service. Nearly every operation takes a ServerConnectionInformation plus a service
 * name, so one helper can act on whichever machine the caller describes. The class also holds
 * state that every subclass shares: a wait time defaulting to 1000, two message fields, and a
 * single static Random.
 */
package com.zaldetra.install.utility.platform.windows.services;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Implementing the five constant interfaces puts their access, type, start-type, error-control and
 * state constants in scope, unqualified, for every subclass.
 */
abstract class AbstractInternalServicesHelperImpl implements ServiceAccessConstants, ServiceTypeConstants, ServiceStartTypeConstants, ServiceErrorControlConstants, ServiceStateConstants
{
	/**
	 * Being package-private, the constructor limits subclasses to this package.
	 */
	AbstractInternalServicesHelperImpl()
	{
	}

	long getWaitTime()
	{
		return waitTime_;
	}

	/**
	 * Stores the value as given, with no range check, so zero or negative values are accepted.
	 */
	void setWaitTime(long waitTime)
	{
		waitTime_ = waitTime;
	}

	abstract int makeSureServiceControlPanelWindowIsClosed() throws PlatformException, IOException;

	abstract boolean isServiceDefined(ServerConnectionInformation connectionInformation, String serviceName);

	abstract String[] getInstalledServiceNames(ServerConnectionInformation connectionInformation);

	abstract RegistryKey getInstalledServices(ServerConnectionInformation connectionInformation);

	abstract RegistryKey getInstalledService(ServerConnectionInformation connectionInformation, String serviceName);

	abstract String getServiceName(ServerConnectionInformation connectionInformation, String serviceName);

	abstract String getServiceDisplayName(ServerConnectionInformation connectionInformation, String serviceName);

	abstract int setServiceDisplayName(ServerConnectionInformation connectionInformation, String serviceName, String displayName);

	abstract String getServiceImagePath(ServerConnectionInformation connectionInformation, String serviceName);

	abstract String getServiceObjectName(ServerConnectionInformation connectionInformation, String serviceName);

	abstract String getServiceDescription(ServerConnectionInformation connectionInformation, String serviceName);

	abstract int setServiceDescription(ServerConnectionInformation connectionInformation, String serviceName, String description);

	abstract int getServiceType(ServerConnectionInformation connectionInformation, String serviceName);

	abstract int setServiceType(ServerConnectionInformation connectionInformation, String serviceName, int serviceType);

	abstract String getServiceStartMethod(ServerConnectionInformation connectionInformation, String serviceName);

	/**
	 * The start method is passed as text here, while createService and changeServiceConfiguration
	 * take the start type as an int.
	 */
	abstract int setServiceStartMethod(ServerConnectionInformation connectionInformation, String serviceName, String startMethod);

	abstract String getServiceErrorControl(ServerConnectionInformation connectionInformation, String serviceName);

	abstract int setServiceErrorControl(ServerConnectionInformation connectionInformation, String serviceName, String errorControl);

	abstract List<String> getDependentServiceNames(ServerConnectionInformation connectionInformation, String serviceName);

	abstract List<String> getDependingServiceNames(ServerConnectionInformation connectionInformation, String serviceName);

	abstract int getServiceState(ServerConnectionInformation connectionInformation, String serviceName) throws IOException;

	abstract long getServicePid(ServerConnectionInformation connectionInformation, String serviceName) throws IOException;

	abstract int createService(ServerConnectionInformation connectionInformation, String serviceName, String displayName, int serviceType, int startType, String imagePath, String errorControl, String loadOrderGroup, String tagId, List<String> dependencies, List<String> dependingServices, String objectName, String password) throws IOException;

	abstract int changeServiceConfiguration(ServerConnectionInformation connectionInformation, String serviceName, String displayName, int serviceType, int startType, String imagePath, String errorControl, String loadOrderGroup, String tagId, List<String> dependencies, List<String> dependingServices, String objectName, String password) throws IOException;

	abstract int start(ServerConnectionInformation connectionInformation, String serviceName) throws IOException;

	abstract int stop(ServerConnectionInformation connectionInformation, String serviceName) throws IOException;

	abstract int delete(ServerConnectionInformation connectionInformation, String serviceName) throws IOException;

	/**
	 * Static, so all instances of every subclass draw from one generator; java.util.Random
	 * tolerates concurrent use.
	 */
	static final Random RANDOM_NUMBER_GENERATOR = new Random();

	/**
	 * Package-private with no accessor here, so subclasses and other classes in the package read
	 * and write it directly.
	 */
	String outputMessage_;

	String errorMessage_;

	/**
	 * The default of 1000 holds until setWaitTime replaces it.
	 */
	long waitTime_ = 1000;
}
