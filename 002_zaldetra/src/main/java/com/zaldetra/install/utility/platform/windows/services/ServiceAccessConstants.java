package com.zaldetra.install.utility.platform.windows.services;

/**
 * Access rights to a service, as the Windows service control manager defines them; they are
 * passed to OsTool as the desired access of a service handle.
 */
public interface ServiceAccessConstants
{
}
