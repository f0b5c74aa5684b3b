package com.zaldetra.install.utility.platform.windows.services;

/**
 * Service types, as the Windows service control manager defines them and the Type value of a
 * service's registry key holds them.
 */
public interface ServiceTypeConstants
{
}
