package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectConsolePanel;

/** 
* Interface to be notified of running project console panel.
*/ 
public 
interface ProjectRunnerListener2 extends ProjectRunnerListener
{

	/** 
	* Indicates that the given console panel was started. 
	*
	* @param consolePanel Started console panel. This parameter is 
	* non-<code>null</code> and has type {@link ProjectConsolePanel}.
	*/
	void projectConsolePanelStarted (ProjectConsolePanel consolePanel);
	
	/** 
	* Indicates that the given console panel was completed. 
	*
	* @param consolePanel Completed console panel. This parameter is 
	* non-<code>null</code> and has type {@link ProjectConsolePanel}.
	*/
	void projectConsolePanelCompleted (ProjectConsolePanel consolePanel);
	
	/** 
	* Indicates that the given console panel failed. 
	*
	* @param consolePanel Failed console panel. This parameter is  
	* non-<code>null</code> and has type {@link ProjectConsolePanel}.
	* @param throwable Throwable that caused the console panel to fail. This  
	* parameter is non-<code>null</code> and has type {@link Throwable}
	*/
	void projectConsolePanelFailed (ProjectConsolePanel consolePanel, Throwable throwable);
	
}
