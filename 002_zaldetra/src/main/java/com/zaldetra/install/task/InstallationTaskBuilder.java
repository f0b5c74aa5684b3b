package com.zaldetra.install.task;

import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.net.URL;

/**
 * Defines an interface to construct installations tasks.
 */
public interface InstallationTaskBuilder {
	
	/**
	 * These values are keys rather than message text; each constant equals its own name.
	 */
	public static final String ERROR_CREATING_INSTALLATION_TASK = 
		"ERROR_CREATING_INSTALLATION_TASK";
	public static final String ERROR_EXECUTING_INSTALLATION_TASK = 
		"ERROR_EXECUTING_INSTALLATION_TASK";
	public static final String ERROR_DURING_INSTALLATION_TASK_ACTION =
		"ERROR_DURING_INSTALLATION_TASK_ACTION";
	public static final String ERROR_CANCELING_INSTALLATION_TASK_ACTION =
		"ERROR_CANCELING_INSTALLATION_TASK_ACTION";
	public static final String CANCEL_CONFIRMATION_TITLE =
		"CANCEL_CONFIRMATION_TITLE";
	public static final String CANCEL_CONFIRMATION_PROMPT =
		"CANCEL_CONFIRMATION_PROMPT";
	public static final String CANCELED_INSTALLER =
		"CANCELED_INSTALLER";
	public static final String CANCEL_CONFIRMATION_TITLE_UNINSTALL =
		"CANCEL_CONFIRMATION_TITLE_UNINSTALL";
	public static final String CANCEL_CONFIRMATION_PROMPT_UNINSTALL =
		"CANCEL_CONFIRMATION_PROMPT_UNINSTALL";
	public static final String CANCELED_UNINSTALLER =
		"CANCELED_UNINSTALLER";
		
	/**
	 * Gets the partition name for the specified path.
	 */
	String getPartitionName(String path);
	
	/**
	 * Gets the free disk space for the specified path.
	 */
	DiskSpace getFreeDiskSpace(String path);
	
	/**
	 * Gets a flag that indicates whether or not a reboot is required.
	 */
	boolean isRebootRequired();
	
	/**
	 * Sets the reboot required flag.
	 */
	void setRebootRequired(boolean rebootRequired);

	/**
	 * Gets the product root name.
	 */
	String getProductRootName();

	/**
	 * Returns true if the specified feature is in the current installer.
	 */
	boolean isFeatureInCurrentInstaller(String featureName);

	/**
	 * Returns true if the specified feature in the current installer is
	 * to be active.
	 */
	boolean isFeatureActive(String featureName);

	/**
	 * Sets the active flag for the input feature.
	 */
	void setFeatureActive(String featureName, boolean active,
			boolean updateIsWrittenToXml);

	/**
	 * Sets the active flag for the input feature and the dependents of the
	 * feature.
	 */
	void setFeatureActive(String featureName, boolean active);

	/**
	 * Returns true if the specified feature in the current uninstaller is
	 * to be active.
	 */
	boolean isFeatureActiveForUninstall(String featureName);

	/**
	 * Sets the uninstall active flag for the input feature.
	 */
	void setFeatureActiveForUninstall(String featureName, boolean active,
			boolean updateParents);

	/**
	 * Sets the uninstall active flag for the input feature and the dependents
	 * of the feature.
	 */
	void setFeatureActiveForUninstall(String featureName, boolean active);

	/**
	 * Sets the post uninstall state to uninstalled for the input feature
	 * without affecting any dependents.
	 */
	void setFeatureUninstalled(String featureName);

	/**
	 * Gets the required disk space for the specified feature.
	 */
	DiskSpace getRequiredDiskSpace(String featureName);

	/**
	 * Sets the required disk space for the specified feature.
	 */
	void setRequiredDiskSpace(String featureName, DiskSpace diskSpace);

	/**
	 * Gets the launcher executable that launched this process.
	 */
	String getLauncherExecutable();

	/**
	 * Gets the log file path.
	 */
	String getLogFilePath();

	/**
	 * Gets the installing directory.
	 */
	String getInstallingDirectory();
	
	/**
	 * Sets the installing directory.
	 */
	void setInstallingDirectory(String installingDirectory);

	/**
	 * Delete a native registry entry for the specified registry ID.
	 */
	void deleteNativeRegistryEntryForID(String id) throws Exception;
	
	/**
	 * Gets the URL of the specified external resource.
	 */
	URL getExternalResource(String resourceName);
}
