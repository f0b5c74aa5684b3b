package com.zaldetra.install.task;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;

/**
 * Listens for events associated with installation tasks such as 
 * installation and un-installation.
 */
public interface InstallationTaskListener {
	
	/**
	 * Receives an event when the corresponding configuration has 
	 * been installed.
	 */
	void installedConfigurationEvent(
			InstallationTaskConfiguration taskConfiguration);

	/**
	 * Receives an event before the corresponding configuration has 
	 * been installed.
	 */
	void installingConfigurationEvent(
			InstallationTaskConfiguration taskConfiguration);

}
