package com.zaldetra.install.product.base.project.runner;

/**
* Interface to receive navigation events from GUI frame.  
*/
public
interface ProjectRunnerNavigationListener
{

	/** Invoked when the user requests to move to the previous panel. */
	void previousSelected();
	
	/** Invoked when the user requests to move to the next panel. */
	void nextSelected();
	
	/** Invoked when the user requests to cancel the current panel. */
	void cancelSelected();
	
	/** Invoked when the user selects done. */
	void doneSelected();
	
}
