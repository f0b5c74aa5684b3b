/*
 * Holds the lowercase text names for service start modes; constant names differ from their values,
 * for example SERVICE_AUTO_START is "auto".
 */
package com.zaldetra.install.utility.platform.windows.services;

public interface ServiceStartTypeConstants
{

	// Service Start Options

	String SERVICE_BOOT_START = "boot";
	String SERVICE_SYSTEM_START = "system";
	String SERVICE_AUTO_START = "auto";
	String SERVICE_DEMAND_START = "demand";
	String SERVICE_DISABLED = "disabled";

}
