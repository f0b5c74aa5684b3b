/*
 * Holds the lowercase text values for a service's error-control setting, as strings rather than
 * numbers.
 */
package com.zaldetra.install.utility.platform.windows.services;

public interface ServiceErrorControlConstants
{

	// Error Control Options

	String IGNORE = "ignore";
	String NORMAL = "normal";
	String SEVERE = "severe";
	String CRITICAL = "critical";

}
