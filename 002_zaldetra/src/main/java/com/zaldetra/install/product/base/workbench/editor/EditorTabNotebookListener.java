package com.zaldetra.install.product.base.workbench.editor;

/**
 * Provides callbacks for this component.
 * Hook into subscribers here for the various editor pages added / removed.
 */
public interface EditorTabNotebookListener {
	/**
	 * @param editorPage the page selected.
	 */
	void editorPageSelected(EditorPage editorPage);
	
	/**
	 * @param editorPage the page added.
	 */
	void editorPageAdded(EditorPage editorPage);
	
	/**
	 * @param editorPage the page removed.
	 */
	void editorPageRemoved(EditorPage editorPage);
}
