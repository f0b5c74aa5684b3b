package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.ui.InstallationPanelDelegate;

/**
* Interface to be implemented by UI that can run project tasks.
*/
public 
interface ProjectRunnerUI
{

	/**
	* Set the currently installation panel delegate.
	*
	* @param currentInstallationDelegate New current installation panel delegate.  
	*/
	void setInstallationPanelDelegate (InstallationPanelDelegate currentInstallationDelegate);

	/**
	* Returns the currently installation panel delegate.
	*
	* @return Currently installation panel delegate.  
	*/
	InstallationPanelDelegate getInstallationPanelDelegate();
	
	/**
	* Indicates which navigation options are enabled or disabled.
	*
	* @param options Navigation options to enable.
	*/
	void setNavigationOptions (int options);
	
}
