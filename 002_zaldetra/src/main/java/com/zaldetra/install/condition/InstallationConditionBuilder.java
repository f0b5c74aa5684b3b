package com.zaldetra.install.condition;

import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.net.URL;

/**
 * This interface defines the main methods the installation condition framework
 * needs in order to determine whether the conditions for installation are met.
 * The methods defined in this interface allow child conditions to communicate
 * with the top-most parent condition and issue specific requests back to the
 * builder (the top-most parent) to return specific information.
 * 
 * Product-specific installation builders can implement this interface to
 * support their own installation process.
 * 
 * @see com.zaldetra.install.condition.InstallationConditionDelegate
 */
public interface InstallationConditionBuilder {
	
	/**
	 * Error issued with an optional cause when an error occurs while creating
	 * installation condition delegates.
	 */
	public static final String ERROR_CREATING_INSTALLATION_CONDITION_DELEGATE
			= "ERROR_CREATING_INSTALLATION_CONDITION_DELEGATE";
	
	/**
	 * Error issued with an optional cause when an error occurs while
	 * executing installation condition delegates.
	 */	
	public static final String ERROR_EXECUTING_INSTALLATION_CONDITION_DELEGATE
			= "ERROR_EXECUTING_INSTALLATION_CONDITION_DELEGATE";
	
	/**
	 * Error issued with an optional cause when an error occurs during the
	 * installation condition check stage.
	 */
	public static final String ERROR_DURING_INSTALLATION_CONDITION
			= "ERROR_DURING_INSTALLATION_CONDITION";
	
	/**
	 * Error issued when an installation condition check stage is cancelled
	 * before it was completed.
	 */
	public static final String ERROR_CANCELING_INSTALLATION_CONDITION
			= "ERROR_CANCELING_INSTALLATION_CONDITION";
	
	/**
	 * Determines which partition a given path resides on (in Windows).
	 * 
	 * @param path
	 * 		The path to examine.
	 * 
	 * @return
	 * 		The partition name of the given path.
	 */
	public String getPartitionName(String path);
	
	/**
	 * Determines the free disk space of a given partition (drive in Windows).
	 * 
	 * @param partition
	 * 		The partition to examine.
	 * 
	 * @return
	 * 		A disk space object with the amount of free disk space available.
	 */
	public DiskSpace getFreeDiskSpace(String partition);
	
	/**
	 * Determines if a reboot is required.
	 * 
	 * @return
	 * 		True if a reboot is required, false otherwise.
	 */
	public boolean isRebootRequired();
	
	/**
	 * Sets the require reboot status.
	 * 
	 * @param rebootRequired
	 * 		True if a reboot is required, false otherwise.
	 */
	public void setRebootRequired(boolean rebootRequired);
	
	/**
	 * Retrieves the root name of the product.
	 * 
	 * @return
	 * 		A string that contains the root name of the product.
	 */
	public String getProductRootName();

	/**
	 * Determines if a product feature is part of the currently installing feature
	 * hierarchy.  This method is used to determine if any parts of a product feature
	 * are included in the current installer.
	 * 
	 * @param productFeatureName
	 * 		The name of the product feature, or installation builder
	 * 		instance name, to check for.
	 * 
	 * @return
	 * 		True if the product feature is included in the current installer target.
	 */
	public boolean isFeatureInCurrentInstaller(String productFeatureName);
	
	/**
	 * Asks whether a feature is currently selected for installation.
	 * 
	 * @param featureName
	 * 		The name of the feature to check for.
	 * 
	 * @return
	 * 		True if the feature is active. False if it is not active
	 * 		or does not exist as a feature.
	 */
	public boolean isFeatureActive(String featureName);
	
	/**
	 * Sets whether a feature is currently selected for installation.
	 * 
	 * @param featureName
	 * 		The name of the feature to set active.
	 * @param active
	 * 		True to set a feature as active. False to deactivate a feature.
	 * @param immediate
	 * 		Whether or not to immediately set the state
	 */
	public void setFeatureActive(String featureName, boolean active, boolean immediate);
	
	/**
	 * Sets whether a feature is currently selected for installation.
	 * 
	 * @param name
	 * 		The name of the feature to set active.
	 * @param active
	 * 		True to set a feature as active. False to deactivate a feature.
	 */
	public void setFeatureActive(String name, boolean active);
	
	/**
	 * Asks whether a feature is currently selected for uninstallation.
	 * 
	 * @param featureName
	 * 		The name of the feature to check for.
	 * 
	 * @return
	 * 		True if the feature is active. False if it is not active
	 * 		or does not exist as a feature.
	 */	
	public boolean isFeatureActiveForUninstall(String featureName);
	
	/**
	 * Sets whether a feature is currently selected for uninstallation.
	 * 
	 * @param featureName
	 * 		The name of the feature to set active.
	 * @param active
	 * 		True to set a feature as active. False to deactivate a feature.
	 * @param immediate
	 * 		Whether or not to immediately set a feature to uninstall stage
	 */
	public void setFeatureActiveForUninstall(String featureName, boolean active, boolean immediate);
	
	/**
	 * Sets whether a feature is currently selected for uninstallation.
	 * 
	 * @param featureName
	 * 		The name of the feature to set active.
	 * @param active
	 * 		True to set a feature as active. False to deactivate a feature.
	 */
	public void setFeatureActiveForUninstall(String featureName, boolean active);
	
	/**
	 * Sets the given feature to the uninstalled state.
	 * 
	 * @param featureName
	 * 		The name of the feature to set as uninstalled.
	 */
	public void setFeatureUninstalled(String featureName);

	/**
	 * Gets the amount of free disk space required for installing the
	 * current feature(s).
	 * 
	 * @param partition
	 * 		The partition to check for disk space.
	 * 
	 * @return
	 * 		The disk space required.
	 */
	public DiskSpace getRequiredDiskSpace(String partition);
	
	/**
	 * Sets the amount of free disk space required for installing the
	 * current feature(s).
	 * 
	 * @param partition
	 * 		The partition in which to require the disk space.
	 * @param diskSpace
	 * 		The amount of required disk space.
	 */
	public void setRequiredDiskSpace(String partition, DiskSpace diskSpace);

	/**
	 * Retrieves the fully qualified name of the launcher executable.
	 * 
	 * @return
	 * 		The name of the launcher executable.
	 */
	public String getLauncherExecutable();
	
	/**
	 * Retrieves the fully qualified path of the log file written to
	 * by the installation.
	 * 
	 * @return
	 * 		The path of the installation's log file.
	 */
	public String getLogFilePath();
	
	/**
	 * Retrieves the fully qualified absolute path to the root directory for
	 * the current install.
	 * 
	 * @return
	 * 		The path or the installation's root directory.
	 */
	public String getInstallingDirectory();
	
	/**
	 * Sets the install directory for the current install.
	 * 
	 * @param installPath
	 * 		The path for the install directory.
	 */
	public void setInstallingDirectory(String installPath);
	
	/**
	 * Deletes a product's registry entry for the provided ID.
	 * 
	 * @param id
	 * 		The ID of the product entry to remove.
	 * 
	 * @throws Exception
	 * 		Thrown if an error occurs while deleting the entry.
	 */
	public void deleteNativeRegistryEntryForID(String id) throws Exception;
	
	/**
	 * Retrieves an external resource.
	 * 
	 * @param resourceName
	 * 		The path of the resource to retrieve.
	 * 
	 * @return
	 * 		The URL of the external resource.
	 */
	public URL getExternalResource(String resourceName);
}
