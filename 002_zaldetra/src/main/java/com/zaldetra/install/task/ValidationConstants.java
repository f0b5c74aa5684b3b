/*
 * String keys shared by validation tasks, each equal to its own name. In ValidationTask,
 * VALIDATION_ERROR_RESULT and VALIDATION_WARNING_RESULT are property keys that hold
 * VALIDATION_SUCCESS until problems are found, and VALIDATION_FEATURE holds the feature being
 * validated.
 */
package com.zaldetra.install.task;

public interface ValidationConstants
{
	public static final String VALIDATION_ERROR_RESULT = "VALIDATION_ERROR_RESULT";
	public static final String VALIDATION_WARNING_RESULT = "VALIDATION_WARNING_RESULT";

	public static final String VALIDATION_SUCCESS = "VALIDATION_SUCCESS";
	public static final String VALIDATION_FEATURE = "VALIDATION_FEATURE";

	public static final String FAILED_INSTALL_FEATURES = "FAILED_INSTALL_FEATURES";
	public static final String FAILED_UNINSTALL_FEATURES = "FAILED_UNINSTALL_FEATURES";

	public static final String WARNED_INSTALL_FEATURES = "WARNED_INSTALL_FEATURES";
	public static final String WARNED_UNINSTALL_FEATURES = "WARNED_UNINSTALL_FEATURES";

	public static final String NO_HOME_DIRECTORY = "NO_HOME_DIRECTORY";
	public static final String REBOOT_REQUIRED = "REBOOT_REQUIRED";
	
	public static final String MISSING_INSTALLED_CONFIGURATION_FILE = "MISSING_INSTALLED_CONFIGURATION_FILE";
}
