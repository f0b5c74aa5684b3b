package com.zaldetra.install.utility.platform.windows.services;

/**
 * Service types, as the Windows service control manager defines them and the Type value of a
 * service's registry key holds them; SERVICE_INTERACTIVE_PROCESS is combined with '|' with one of
 * the process types.
 */
public interface ServiceTypeConstants
{

	// Service Types

	int SERVICE_KERNEL_DRIVER = 0x0001;
	int SERVICE_FILE_SYSTEM_DRIVER = 0x0002;
	int SERVICE_WIN32_OWN_PROCESS = 0x0010;
	int SERVICE_WIN32_SHARE_PROCESS = 0x0020;
	int SERVICE_INTERACTIVE_PROCESS = 0x0100;

}
