/*
 * Contract for the object that supplies product, feature, disk-space, directory and registry data
 * to installer panels. The navigation constants are distinct bits combined with OR, so BACK|NEXT
 * is 3, while DEFAULT, 0, sets none.
 */
package com.zaldetra.install.ui;

import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.net.URL;

public interface InstallationPanelBuilder
{
	public static final int DEFAULT = 0;
	public static final int BACK = 1;
	public static final int NEXT = 2;
	public static final int CANCEL = 4;
	public static final int FINISH = 8;
	
	public static final String ERROR_CREATING_INSTALLATION_PANEL_DELEGATE = "ERROR_CREATING_INSTALLATION_PANEL_DELEGATE";

	public String getPartitionName(String path);
	public DiskSpace getFreeDiskSpace(String path);
	public boolean isRebootRequired();
	public void setRebootRequired(boolean rebootRequired);
	public String getProductRootName();
	public boolean isFeatureInCurrentInstaller(String featureName);
	public boolean isFeatureActive(String featureName);
	public void setFeatureActive(
		String featureName, 
		boolean active, 
		boolean updateState);
	public void setFeatureActive(String featureName, boolean active);
	public boolean isFeatureActiveForUninstall(String featureName);
	public void setFeatureActiveForUninstall(
		String featureName, 
		boolean active, 
		boolean updateState);
	public void setFeatureActiveForUninstall(String featureName, boolean active);
	public void setFeatureUninstalled(String featureName);
	public DiskSpace getRequiredDiskSpace(String featureName);
	public void setRequiredDiskSpace(String featureName, DiskSpace diskSpace);
	public String getLauncherExecutable();
	public String getLogFilePath();
	public String getInstallingDirectory();
	public void setInstallingDirectory(String directory);
	/**
	 * Declared to throw any Exception, so callers must handle a failed deletion.
	 */
	public void deleteNativeRegistryEntryForID(String id) throws Exception;
	public URL getExternalResource(String resourceName);
	/**
	 * Returns the mask built from BACK, NEXT, CANCEL and FINISH; a button is present when, for
	 * example, (options & NEXT) != 0.
	 */
	public int getNavigationOptions();
	public void setNavigationOptions(int options);
}
