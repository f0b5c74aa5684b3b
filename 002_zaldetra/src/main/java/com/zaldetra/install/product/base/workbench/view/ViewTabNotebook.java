package com.zaldetra.install.product.base.workbench.view;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.io.content.ContentResourceListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Combines multiple (1..n) view pages into a tabbed format: the left side of
 * the Workbench, next to the editor tab notebook.
 */
public class ViewTabNotebook
extends BaseInstallationPanelDelegate implements ContentResourceListener {
	
	JTabbedPane tabbedPane_;
	
	/**
	 * Tab i always shows viewPages_.get(i): tabs are added in list order and removed by the same
	 * index. getSelectedViewPage relies on this.
	 */
	List<ViewPage> viewPages_;
	
	/**
	 * Firing works on a copy, so a listener may add or remove listeners while being called.
	 */
	Vector<ViewTabNotebookListener> viewTabNotebookListeners_;
	
	// Suppress selection events while a tab is being added or removed:
	transient boolean changingPages_;
	
	private DateFormat dateFormat_;
	
	/**
	 * Constructs the view notebook.
	 */
	public ViewTabNotebook() {
		super();
		
		this.viewPages_ = new ArrayList<ViewPage>();
		this.viewTabNotebookListeners_ = new Vector<ViewTabNotebookListener>();
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#conditionsMet()
	 */
	public boolean conditionsMet() {
		return true;
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#getSwingPanel()
	 */
	public JComponent getSwingPanel() {
		if (panel_ == null) {
			panel_ = makeJPanel();
			panel_.setOpaque(true);
			panel_.setLayout(new BorderLayout());
			
			tabbedPane_ = makeJTabbedPane();
			tabbedPane_.setTabPlacement(JTabbedPane.TOP);
			// SCROLL_TAB_LAYOUT keeps the tabs in one row with scroll arrows instead of wrapping
			// them.
			tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			
			// Keep the contained page sized to the tabbed pane:
			tabbedPane_.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent componentEvent) {
					setSize(tabbedPane_.getSize());
				}
			});
			tabbedPane_.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent changeEvent) {
					ViewPage viewPage = getSelectedViewPage();
					// While tabs are added or removed, no selected event is fired, but the panel
					// is still updated.
					if (!changingPages_ && viewPage != null) {
						fireViewPageSelected(viewPage);
					}
					updatePanel();
				}
			});
			
			// Pages added before the panel existed get their tabs now:
			changingPages_ = true;
			for (ViewPage viewPage : viewPages_) {
				tabbedPane_.addTab(viewPage.getTitle(), viewPage.getSwingPanel());
			}
			changingPages_ = false;
			
			panel_.add(tabbedPane_, BorderLayout.CENTER);
		}
		
		return panel_;
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#updatePanel()
	 */
	public void updatePanel() {
		ViewPage viewPage = getSelectedViewPage();
		if (viewPage != null) {
			viewPage.updatePanel();
		}
		// Re-applying the current size pushes it to the page that is now selected.
		setSize(getSize());
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#leavePanel()
	 */
	public void leavePanel() {
		// Every page is left, not only the selected one.
		for (ViewPage viewPage : viewPages_) {
			viewPage.leavePanel();
		}
	}
	
	/**
	 * Called by the container to set panel size; the selected page gets the
	 * size less the room taken by the tab strip.
	 * @param dimension the new size for the panel.
	 */
	public void setSize(Dimension dimension) {
		if (dimension != null) {
			ViewPage viewPage = getSelectedViewPage();
			if (viewPage != null) {
				// The selected page gets 5 less width and 25 less height. 300x200 gives 295x175,
				// and a height of 30 gives the minimum of 10.
				int height = Math.max(10, dimension.height - 25);
				viewPage.setSize(new Dimension(dimension.width - 5, height));
			}
			super.setSize(dimension);
		}
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#getMessageBundle()
	 */
	public String getMessageBundle() {
		return "CommonMessages";
	}
	
	/**
	 * Adds a listener, unless it is already registered.
	 * @param viewTabNotebookListener the listener to add.
	 */
	public void addViewTabNotebookListener(ViewTabNotebookListener viewTabNotebookListener) {
		// A listener already registered is not added twice, so it is called once per event.
		if (!viewTabNotebookListeners_.contains(viewTabNotebookListener)) {
			viewTabNotebookListeners_.add(viewTabNotebookListener);
		}
	}
	
	/**
	 * Adds a view page as a new tab and selects it.
	 * @param viewPage the page to add.
	 */
	public void addViewPage(ViewPage viewPage) {
		// A page already present is ignored; no event is fired again.
		if (!viewPages_.contains(viewPage)) {
			// The page hears its own added event, as editor pages do.
			addViewTabNotebookListener(viewPage);
			// Fired before the page is in viewPages_, so a listener calling getViewPages does not
			// see it yet.
			fireViewPageAdded(viewPage);
			
			// The page gets the notebook's date format before it is shown. The value may be null.
			viewPage.setDateFormat(dateFormat_);
			viewPages_.add(viewPage);
			
			// Before the panel is built, getSwingPanel adds the tab later and no selected event is
			// fired now.
			if (tabbedPane_ != null) {
				changingPages_ = true;
				tabbedPane_.addTab(viewPage.getTitle(), viewPage.getSwingPanel());
				changingPages_ = false;
				// For the first tab, addTab already selected it while events were suppressed.
				// setSelectedIndex then fires nothing, and the explicit event below is the only
				// one.
				tabbedPane_.setSelectedIndex(tabbedPane_.getTabCount() - 1);
				fireViewPageSelected(viewPage);
			}
		}
	}
	
	/**
	 * Removes a view page and its tab.
	 * @param viewPage the page to remove.
	 */
	public void removeViewPage(ViewPage viewPage) {
		// The list index is also the tab index, which lets the tab be removed by the same number.
		int index = viewPages_.indexOf(viewPage);
		if (index >= 0) {
			if (tabbedPane_ != null) {
				changingPages_ = true;
				// Removing the selected tab moves the selection while events are suppressed, hence
				// the explicit event below.
				tabbedPane_.remove(index);
				changingPages_ = false;
			}
			viewPages_.remove(index);
			
			// The page is still registered here, so it hears its own removal before it is dropped
			// as a listener.
			fireViewPageRemoved(viewPage);
			viewTabNotebookListeners_.remove(viewPage);
			
			// The page now selected, or the first one, is announced. Nothing is fired once the
			// last page is gone.
			ViewPage nowSelectedPage = getSelectedViewPage();
			if (nowSelectedPage != null) {
				fireViewPageSelected(nowSelectedPage);
			}
		}
	}
	
	/**
	 * @return an unmodifiable view of the view pages.
	 */
	public List<ViewPage> getViewPages() {
		// A live read-only view: later adds and removes show through it.
		return Collections.unmodifiableList(viewPages_);
	}
	
	/**
	 * Passes a selected content resource on to the view pages that listen for
	 * content resources.
	 * @param contentResource the content resource selected in the workbench.
	 */
	public void contentResourceSelected(ContentResource contentResource) {
		for (ViewPage viewPage : viewPages_) {
			// Only pages that implement ContentResourceListener hear of the selection.
			if (viewPage instanceof ContentResourceListener) {
				((ContentResourceListener) viewPage).contentResourceSelected(contentResource);
			}
		}
	}
	
	/**
	 * Standard commands supported by the currently selected view.
	 * @return the list.
	 */
	public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands() {
		List<StandardWorkbenchCommand> list = new ArrayList<StandardWorkbenchCommand>();
		ViewPage viewPage = getSelectedViewPage();
		if (viewPage != null) {
			List<StandardWorkbenchCommand> internalList = viewPage.getSupportedStandardWorkbenchCommands();
			if (internalList != null) {
				for (StandardWorkbenchCommand c : internalList) {
					// Duplicates from the page are dropped.
					if (!list.contains(c))
						list.add(c);
				}
			}
		}
		return list;
	}
	
	/**
	 * Hands a Standard Workbench Command to the selected view, if it supports it.
	 * @param standardWorkbenchCommand the command to handle.
	 * @return the result, or null if the command is unsupported.
	 */
	public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand) {
		WorkbenchCommandResult result = null;
		ViewPage viewPage = getSelectedViewPage();
		if (viewPage != null) {
			List<StandardWorkbenchCommand> supportedList = viewPage.getSupportedStandardWorkbenchCommands();
			// An unsupported command also gives null, so the caller cannot tell it from default
			// handling.
			if ((supportedList != null) && supportedList.contains(standardWorkbenchCommand)) {
				result = viewPage.handleStandardWorkbenchCommand(standardWorkbenchCommand);
			}
		}
		return result;
	}
	
	/**
	 * Custom tool-bar components of the currently selected view.
	 * @return the list.
	 */
	public List<Component> getToolBarComponents() {
		List<Component> result = new ArrayList<Component>();
		ViewPage viewPage = getSelectedViewPage();
		if (viewPage != null) {
			List<Component> internalList = viewPage.getToolBarComponents();
			if (internalList != null) {
				// A copy, so changes by the caller do not reach the page's list.
				result.addAll(internalList);
			}
		}
		return result;
	}
	
	/**
	 * Custom status-bar components of the currently selected view.
	 * @return the list.
	 */
	public List<Component> getStatusBarComponents() {
		List<Component> result = new ArrayList<Component>();
		ViewPage viewPage = getSelectedViewPage();
		if (viewPage != null) {
			List<Component> internalList = viewPage.getStatusBarComponents();
			if (internalList != null) {
				result.addAll(internalList);
			}
		}
		return result;
	}
	
	/**
	 * Propagates the date format to the view pages.
	 * @param dateFormat the format to set on the view pages.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		dateFormat_ = dateFormat;
		for (ViewPage viewPage : viewPages_) {
			viewPage.setDateFormat(dateFormat_);
		}
	}
	
	/**
	 * The selected page; before the tabs exist (or with no selection) the
	 * first page, or null when there is none.
	 */
	private ViewPage getSelectedViewPage() {
		// Before the tabs exist the first page counts as selected. With no selection (-1) the
		// first page is used as well.
		int index = 0;
		if (tabbedPane_ != null) {
			index = tabbedPane_.getSelectedIndex();
		}
		if (index < 0) { index = 0; }
		// Null only when there are no pages.
		return (index < viewPages_.size()) ? viewPages_.get(index) : null;
	}
	
	void fireViewPageSelected(ViewPage viewPage) {
		Vector<?> vector;
		synchronized(this) {
			// The copy lets a listener add or remove listeners, for instance through addViewPage
			// or removeViewPage, while the event is running.
			vector = (Vector<?>) viewTabNotebookListeners_.clone();
		}
		Iterator<?> iterator = vector.iterator();
		while (iterator.hasNext()) {
			((ViewTabNotebookListener) iterator.next()).viewPageSelected(viewPage);
		}
	}
	
	void fireViewPageAdded(ViewPage viewPage) {
		Vector<?> vector;
		synchronized(this) {
			vector = (Vector<?>) viewTabNotebookListeners_.clone();
		}
		Iterator<?> iterator = vector.iterator();
		while (iterator.hasNext()) {
			((ViewTabNotebookListener) iterator.next()).viewPageAdded(viewPage);
		}
	}
	
	void fireViewPageRemoved(ViewPage viewPage) {
		Vector<?> vector;
		synchronized(this) {
			vector = (Vector<?>) viewTabNotebookListeners_.clone();
		}
		Iterator<?> iterator = vector.iterator();
		while (iterator.hasNext()) {
			((ViewTabNotebookListener) iterator.next()).viewPageRemoved(viewPage);
		}
	}
}
// ViewTabNotebook
