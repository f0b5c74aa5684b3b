package com.zaldetra.install.utility.platform.windows.services;

/**
 * Access rights to a service, as the Windows service control manager defines them; they are
 * passed to OsTool as the desired access of a service handle and may be combined with '|'.
 */
public interface ServiceAccessConstants
{

	// Service Access Rights

	int SERVICE_QUERY_CONFIG = 0x0001;
	int SERVICE_CHANGE_CONFIG = 0x0002;
	int SERVICE_QUERY_STATUS = 0x0004;
	int SERVICE_ENUMERATE_DEPENDENTS = 0x0008;
	int SERVICE_START = 0x0010;
	int SERVICE_STOP = 0x0020;
	int SERVICE_PAUSE_CONTINUE = 0x0040;
	int SERVICE_INTERROGATE = 0x0080;
	int SERVICE_USER_DEFINED_CONTROL = 0x0100;
	int SERVICE_ALL_ACCESS = 0xF01FF;

}
