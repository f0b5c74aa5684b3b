/*
 * Window that hosts a workbench's Swing panel and keeps the workbench's resizable flag in step
 * with its own. It listens to editor page events from the workbench to set the title from the
 * selected page's content resource, and counts open pages so the title is cleared once none
 * remain. Closing the window is passed on to the workbench through workbenchClosing.
 */
package com.zaldetra.install.product.base.workbench;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener;
import com.zaldetra.install.ui.BaseInstallationFrame;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WorkbenchFrame extends BaseInstallationFrame implements EditorTabNotebookListener {

	private static final long serialVersionUID = 1L;
	
	private Workbench workbench_;

	public WorkbenchFrame(final Workbench workbench, String title, int width, int height, boolean resizable, Insets backgroundInsets) {
		super(title, width, height, resizable, backgroundInsets);
		// Registering for editor tab events afterwards means page events reach this frame only
		// once its workbench is set.
		setWorkbench(workbench);
		workbench.addEditorTabNotebookListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent) {
				workbench.workbenchClosing();
			}
		});
		// The count starts at zero and changes only in editorPageAdded and editorPageRemoved.
		editorPageCount_ = 0;
	}

	public void setResizable(boolean resizable) {
		super.setResizable(resizable);
		Workbench workbench = getWorkbench();
		// The null check covers calls made before any workbench has been set.
		if ( workbench != null )
			workbench.setResizable(resizable);
	}

	@Override
	public String getMessageBundle() {
		return "CommonMessages";
	}

	public Workbench getWorkbench() {
		return workbench_;
	}

	public void setWorkbench(Workbench workbench) {
		workbench_ = workbench;
		// The workbench takes the frame's current resizable flag, and its panel replaces
		// everything in the content pane.
		workbench_.setResizable(isResizable());
		getContentPane().removeAll();
		getContentPane().add(workbench.getSwingPanel());
	}

	public void editorPageSelected(EditorPage editorPage) {
		ContentResource contentResource = editorPage.getContentResource();
		if ( contentResource != null ) {
			String title = contentResource.toPrettyString();
			// On the Windows family the "->" separator is shown as an arrow character with spaces
			// around it; elsewhere it stays "->" but gains spaces, so "a->b" becomes "a -> b".
			if ( WindowsOperatingSystemFamily.isMember(os_) )
				title = title.replace("->", " \u21e8 ");
			else
				title = title.replace("->", " -> ");
			setTitle(title);
		}
	}

	public void editorPageAdded(EditorPage editorPage) {
		editorPageCount_++;
	}

	/**
	 * The title is cleared only when the count drops to exactly zero, that is, after the last open
	 * page is removed.
	 */
	public void editorPageRemoved(EditorPage editorPage) {
		editorPageCount_--;
		if ( editorPageCount_ == 0 )
			setTitle(""); //$NON-NLS-1$
	}
	

	private int editorPageCount_;
	
}
