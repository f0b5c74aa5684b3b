package com.zaldetra.install.utility.platform;

/**
 * <p>The service is the object interface responsible for interfacing with
 * platform specific service definitions.</p>
 * <p>An example is the service for windows is a winserver service.  This service
 * is used for registering a service on the machine.<p>
 * <p>The method provides means to install, start, stop and uninstall on a
 * service.</p>
 * 
 * 
 */
public interface Service
{
	/**
	 * The base service name indicator for unix platforms.
	 */
	public static final String BASE_SERVICE_NAME_UNIX = "/etc/init.d/";
	
	
	/**
	 * The boolean check to see if the service has been installed or not.
	 * 
	 * @return : <code>true</code> if the service is installed and <code>false</code> if not.
	 * 
	 * @throws Exception : An exception is thrown when there is an error.
	 */
	boolean isInstalled() throws Exception;
	
	
	/**
	 * Installs the service.
	 * 
	 * @throws Exception : An exception is thrown when there is an error.
	 */
	int install() throws Exception;
	
	
	/**
	 * Starts the service.
	 * 
	 * @throws Exception : An exception is thrown when there is an error.
	 */
	int start() throws Exception;
	
	
	/**
	 * Stops the service.
	 * 
	 * @throws Exception : An exception is thrown when there is an error.
	 */
	int stop() throws Exception;
	
	
	
	/**
	 * Uninstalls the service.
	 * 
	 * @throws Exception : An exception is thrown when there is an error.
	 */
	int uninstall() throws Exception;
	
	/**
	 * The name of the service associated with this service object.
	 * 
	 * @return the service name
	 */
	String getServiceName();
}
