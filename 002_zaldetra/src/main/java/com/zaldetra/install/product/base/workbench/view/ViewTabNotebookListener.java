package com.zaldetra.install.product.base.workbench.view;

/**
 * Provides callbacks for the view tab notebook.
 * Hook into subscribers here for the various view pages added / removed.
 */
public interface ViewTabNotebookListener {
	/**
	 * @param viewPage the page selected.
	 */
	void viewPageSelected(ViewPage viewPage);
	
	/**
	 * @param viewPage the page added.
	 */
	void viewPageAdded(ViewPage viewPage);
	
	/**
	 * @param viewPage the page removed.
	 */
	void viewPageRemoved(ViewPage viewPage);
}
