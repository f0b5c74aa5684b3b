package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectPanel;
import com.zaldetra.install.product.base.project.ProjectTask;

/** 
* Listener interface to be notified of running project tasks and panels.
*/ 
public 
interface ProjectRunnerListener
{

	/** 
	* Indicates that the given task was started.
	* 
	* @param task Started task. This parameter is non-<code>null</code> and has
	* type {@link ProjectTask}.
	*/
	void projectTaskStarted (ProjectTask task);
	
	/** 
	* Indicates that the given task was completed. 
	*
	* @param task Completed task.  This parameter is non-<code>null</code> and has
	* type {@link ProjectTask}.
	*/
	void projectTaskCompleted (ProjectTask task);
	
	/** 
	* Indicates that the given task failed. 
	*
	* @param task Failed task.  This parameter is non-<code>null</code> and has
	* type {@link ProjectTask}.
	* @param throwable Throwable that caused the task to fail. This parameter is
	* non-<code>null</code> and has type {@link Throwable}.
	*/
	void projectTaskFailed (ProjectTask task, Throwable throwable);
	
	/** 
	* Indicates that the given panel was started. 
	*
	* @param panel Started panel.  This parameter is non-<code>null</code> and has
	* type {@link ProjectPanel}.
	*/
	void projectPanelStarted (ProjectPanel panel);
	
	/** 
	* Indicates that the given panel was completed. 
	*
	* @param panel Completed panel.  This parameter is non-<code>null</code> and has
	* type {@link ProjectPanel}.
	*/
	void projectPanelCompleted (ProjectPanel panel);
	
	/** 
	* Indicates that the given panel failed. 
	*
	* @param panel Failed panel.  This parameter is non-<code>null</code> and has
	* type {@link ProjectPanel}.
	* @param throwable Throwable that caused the panel to fail. This parameter is
	* non-<code>null</code> and has type {@link Throwable}.
	*/
	void projectPanelFailed (ProjectPanel panel, Throwable throwable);
	
}
