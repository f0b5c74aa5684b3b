package com.zaldetra.install.product.base.workbench.editor;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.io.content.ContentResourceListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Combines multiple (1..n) editor pages into a tabbed format.
 */
public class EditorTabNotebook
extends BaseInstallationPanelDelegate implements ContentResourceListener {
	private static final String CLOSE_TAB		= "editorTabNotebook.closeTab";
	private static final String CLOSE_OTHERS_TAB	= "editorTabNotebook.closeOthersTab";
	private static final String CLOSE_ALL_TAB	= "editorTabNotebook.closeAllTab";
	
	JTabbedPane tabbedPane_;
	
	List<EditorPage> editorPages_;
	
	Vector<EditorTabNotebookListener> editorTabNotebookListeners_;
	
	// Suppress selection events while the tabs are being rebuilt or removed:
	transient boolean addingPage_;
	transient boolean removingPage_;
	
	private Workbench workbench_;
	
	private JScrollPane scrollPaneInner_;
	
	private List<EditorPage> deferredEditorPages_ = new ArrayList<EditorPage>();
	
	private List<ContentResource> showingContentResources_;
	
	private boolean panelEnabled_;
	
	private DateFormat dateFormat_;
	
	/**
	 * Constructs the Editor Notebook object.
	 */
	public EditorTabNotebook() {
		super();
		
		this.editorPages_				= new ArrayList<EditorPage>();
		this.editorTabNotebookListeners_	= new Vector<EditorTabNotebookListener>();
		this.showingContentResources_		= new ArrayList<ContentResource>();
		this.panelEnabled_				= true;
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
			panelInner_ = makeJPanel();
			panelInner_.setOpaque(true);
			panel_ = makeJPanel();
			panel_.setOpaque(true);
			scrollPaneInner_ = makeJScrollPane(
					placeInCleanPanel(panelInner_));
			scrollPaneInner_.setBorder(BorderFactory.createBevelBorder(
					BevelBorder.LOWERED));
			scrollPaneInner_.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPaneInner_.setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			
			tabbedPane_ = makeJTabbedPane();
			
			// Keep the contained page sized to the tabbed pane:
			tabbedPane_.addComponentListener(new ComponentListener() {
				public void componentHidden(ComponentEvent componentEvent) { }
				public void componentMoved(ComponentEvent componentEvent) { }
				public void componentResized(
				ComponentEvent componentEvent) {
					setSize(tabbedPane_.getSize());
				}
				public void componentShown(ComponentEvent componentEvent) { }
			});
			tabbedPane_.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent changeEvent) {
					// A selected index of -1, meaning no tab, falls back to 0. The size check then
					// guards the case where there are no pages. The same pattern is used wherever
					// the selected page is looked up.
					int index = 0;
					if (tabbedPane_ != null) {
						index = tabbedPane_.getSelectedIndex();
					}
					if (index < 0) { index = 0; }
					
					// While tabs are being rebuilt or removed, listeners are not told about the
					// transient selections. updatePanel still runs either way.
					if ((!addingPage_) && (!removingPage_) &&
					    (index < editorPages_.size())) {
						EditorPage editorPage = editorPages_.get(index);
						fireEditorPageSelected(editorPage);
					}
					
					updatePanel();
				}
			});
			tabbedPane_.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent mouseEvent) {
					handleMouseEvent(mouseEvent);
				}
				public void mouseEntered(MouseEvent mouseEvent) { }
				public void mouseExited(MouseEvent mouseEvent) { }
				public void mousePressed(MouseEvent mouseEvent) {
					handleMouseEvent(mouseEvent);
				}
				public void mouseReleased(MouseEvent mouseEvent) {
					handleMouseEvent(mouseEvent);
				}
				private void handleMouseEvent(MouseEvent mouseEvent) {
					if (
						getPanelEnabled() &&
						mouseEvent.isPopupTrigger() &&
						(editorPages_.size() > 0)) {
						JPopupMenu popupMenu =
							makeTabbedPanePopupMenu();
						popupMenu.show(
							tabbedPane_,
							mouseEvent.getX(),
							mouseEvent.getY());
					}
				}
			});
			
			tabbedPane_.setTabPlacement(JTabbedPane.TOP);
			tabbedPane_.setTabLayoutPolicy(
				JTabbedPane.SCROLL_TAB_LAYOUT);
			
			// Add any deferred edit pages:
			for (EditorPage editorPage : deferredEditorPages_) {
				String title = editorPage.getTitle();
				String initialToolTip = editorPage.getToolTipText();
				String toolTip;
				if (	(initialToolTip != null) &&
					(initialToolTip.trim().length() == 0)) {
					toolTip = null;
				} else {
					toolTip = initialToolTip;
				}
				tabbedPane_.addTab(
					title,
					editorPage.getIcon(),
					editorPage.getSwingPanel(),
					toolTip);
			}
			if (deferredEditorPages_.size() > 0) {
				// The last deferred page is selected, which matches addEditorPage selecting the
				// newest tab.
				selectTab(tabbedPane_.getTabCount() - 1);
			}
			deferredEditorPages_.clear();
			
			doAdds();
			
			// The stored enabled state is re-applied once the Swing components exist.
			setPanelEnabled(getPanelEnabled());
		}
		
		return panel_;
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#updatePanel()
	 */
	public void updatePanel() {
		int index = 0;
		if (tabbedPane_ != null) {
			index = tabbedPane_.getSelectedIndex();
		}
		if (index < 0) { index = 0; }
		
		if (index < editorPages_.size()) {
			BaseInstallationPanelDelegate installPanelDelegate =
				editorPages_.get(index);
			installPanelDelegate.updatePanel();
		}
		// Re-applying the current size pushes it to the page that is now selected.
		setSize(getSize());
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#leavePanel()
	 */
	public void leavePanel() {
		Iterator<EditorPage> iterator = editorPages_.iterator();
		
		EditorPage installPanelDelegate;
		while (iterator.hasNext()) {
			installPanelDelegate = iterator.next();
			installPanelDelegate.leavePanel();
		}
	}
	
	/**
	 * Called by the container to set panel size.
	 * @param dimension the new size for the panel.
	 */
	public void setSize(Dimension dimension) {
		// Don't do anything if nothing to do:
		if (dimension != null) {
			
			// This reserves room for the tab strip and borders. For example, an 800x600 size gives
			// the scroll pane 790x575 and the selected page 785x575. The height never goes below
			// 10.
			int closureWidth			= dimension.width - 10;
			int closureHeight			= dimension.height - 25;
			if (closureHeight < 10) {
				closureHeight = 10;
			}
			
			if (scrollPaneInner_ != null) {
				scrollPaneInner_.setPreferredSize(
					new Dimension(closureWidth, closureHeight));
			}
			
			Dimension closureSize =
				new Dimension(
					dimension.width - 15, closureHeight);
			
			int componentIndex = 0;
			if (tabbedPane_ != null) {
				componentIndex = tabbedPane_.getSelectedIndex();
			}
			if (componentIndex < 0) { componentIndex = 0; }
			
			if (componentIndex < editorPages_.size()) {
				BaseInstallationPanelDelegate installPanelDelegate =
					editorPages_.get(componentIndex);
				installPanelDelegate.setSize(closureSize);
			}
			
			// Only the selected page is resized. Other pages get their size when they are
			// selected, through the change listener's call to updatePanel.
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
	 * @return the workbench owning this panel.
	 */
	public Workbench getWorkbench() {
		return workbench_;
	}
	
	/**
	 * @param workbench the workbench owning this panel.
	 */
	public void setWorkbench(Workbench workbench) {
		workbench_ = workbench;
	}
	
	/**
	 * Adds a listener, unless it is already registered.
	 * @param editorTabNotebookListener the listener to add.
	 */
	public void addEditorTabNotebookListener(
	EditorTabNotebookListener editorTabNotebookListener) {
		if (!editorTabNotebookListeners_.contains(editorTabNotebookListener)) {
			editorTabNotebookListeners_.add(editorTabNotebookListener);
		}
	}
	
	/**
	 * Removes a listener.
	 * @param editorTabNotebookListener the listener to remove.
	 */
	public void removeEditorTabNotebookListener(
	EditorTabNotebookListener editorTabNotebookListener) {
		editorTabNotebookListeners_.remove(editorTabNotebookListener);
	}
	
	/**
	 * Adds an editor page as a new tab and selects it.
	 * @param editorPage the page to add.
	 */
	public void addEditorPage(EditorPage editorPage) {
		// A page that is already present is ignored, so duplicates never get a second tab.
		if (!editorPages_.contains(editorPage)) {
			// The page is registered as a listener before fireEditorPageAdded runs, so the page
			// receives its own added event.
			addEditorTabNotebookListener(editorPage);
			fireEditorPageAdded(editorPage);
			
			editorPage.setDateFormat(getDateFormat());
			
			editorPages_.add(editorPage);
			
			if (tabbedPane_ != null) {
				addingPage_ = true;
				
				// All tabs are rebuilt from editorPages_ so that tab indexes always match list
				// indexes. addingPage_ keeps the change events fired by removeAll and addTab from
				// reporting a page as selected while the rebuild is going on.
				tabbedPane_.removeAll();
				
				for (EditorPage ep : editorPages_) {
					String title = ep.getTitle();
					String initialToolTip = ep.getToolTipText();
					String toolTip;
					
					if ((initialToolTip != null) &&
					    (initialToolTip.trim().length() == 0)) {
						toolTip = null;
					} else {
						toolTip = initialToolTip;
					}
					
					tabbedPane_.addTab(
						title,
						ep.getIcon(),
						ep.getSwingPanel(),
						toolTip);
				}
				
				addingPage_ = false;
				
				int tabCount = tabbedPane_.getTabCount();
				int index = tabCount - 1;
				selectTab(index);
				// When the first page is added, the selection does not change, so the change
				// listener may not report it. The selection event is fired here directly instead.
				if (tabCount == 1) {
					fireEditorPageSelected(editorPage);
				}		
			} else {
				// Before getSwingPanel has built the tabbed pane, pages are queued here.
				// getSwingPanel adds them as tabs later and clears the queue.
				deferredEditorPages_.add(editorPage);
			}
			
			// Keep track of the content resources shown, by tab index:
			showingContentResources_.add(
				editorPage.getContentResource());
		}
	}
	
	/**
	 * Removes an editor page and its tab.
	 * @param editorPage the page to remove.
	 */
	public void removeEditorPage(EditorPage editorPage) {
		if (editorPages_.contains(editorPage)) {
			// The section protected by a remove lock will keep
			//  listeners from picking up events indicating the
			//  current selection of the editor page. The
			//  selection is re-asserted below:
			if (tabbedPane_ != null) {
				// The old value is restored instead of being set to false, so a bulk close from
				// the popup menu keeps its suppression in place while this method is called for
				// each page.
				boolean previousValue = removingPage_;
				removingPage_ = true;
				// The tab index is taken from editorPages_ before the page is removed from that
				// list. This relies on the tab order matching editorPages_ exactly.
				tabbedPane_.remove(editorPages_.indexOf(editorPage));
				removingPage_ = previousValue;
			} else {
				deferredEditorPages_.remove(editorPage);
			}
			editorPages_.remove(editorPage);
			
			// Remove the content resource being shown:
			showingContentResources_.remove(editorPage.getContentResource());
			
			fireEditorPageRemoved(editorPage);
			
			removeEditorTabNotebookListener(editorPage);
			
			// Re-assert which page is now selected:
			int index = (tabbedPane_ != null) ? tabbedPane_.getSelectedIndex() : -1;
			// This uses the flag as restored above. Inside a bulk close it is still true, so the
			// selection is not re-asserted for every page removed along the way.
			if ((!removingPage_) && (index >= 0)) {
				EditorPage nowSelectedPage = editorPages_.get(index);
				fireEditorPageSelected(nowSelectedPage);
			}
		}
	}
	
	/**
	 * @return an unmodifiable view of the editor pages.
	 */
	public List<EditorPage> getEditorPages() {
		// This returns null only if editorPages_ is null. Otherwise it returns a read-only view
		// that still reflects later changes.
		List<EditorPage> list = null;
		if (editorPages_ != null) {
			list = Collections.unmodifiableList(editorPages_);
		}
		
		return list;
	}
	
	/**
	 * Selects the tab showing the given content resource, if any.
	 * @param contentResource the content resource to set focus to.
	 */
	public void contentResourceSelected(ContentResource contentResource) {
		// The index into showingContentResources_ is used directly as the tab index. This call
		// expects the tabbed pane to exist whenever a matching resource is found.
		int index = showingContentResources_.indexOf(contentResource);
		
		if (index >= 0) {
			tabbedPane_.setSelectedIndex(index);
		}
	}
	
	/**
	 * Standard commands supported by the currently selected editor.
	 * @return the list.
	 */
	public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands() {
		List<StandardWorkbenchCommand> list = new ArrayList<StandardWorkbenchCommand>();
		
		int index = 0;
		if (tabbedPane_ != null) {
			index = tabbedPane_.getSelectedIndex();
		}
		if (index < 0) { index = 0; }
		
		if (index < editorPages_.size()) {
			EditorPage editorPage = editorPages_.get(index);
			List<StandardWorkbenchCommand> internalList = editorPage.getSupportedStandardWorkbenchCommands();
			
			if (internalList != null) {
				for (StandardWorkbenchCommand c : internalList) {
					// Duplicate commands that the page reports are dropped.
					if (!list.contains(c))
						list.add(c);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Handles a Standard Workbench Command by delegating to its contained editors.
	 * A pass-through mechanism to enable visitation by editors contained within
	 *  the tabbed pane.
	 * @return the result, or null if the command is unsupported.
	 * @param standardWorkbenchCommand the command to handle.
	 */
	public WorkbenchCommandResult handleStandardWorkbenchCommand(
	StandardWorkbenchCommand standardWorkbenchCommand) {
		// Return a null result if unsupported:
		WorkbenchCommandResult result = null;
		
		int index = 0;
		if (tabbedPane_ != null) {
			index = tabbedPane_.getSelectedIndex();
		}
		if (index < 0) { index = 0; }
		if (index < editorPages_.size()) {
			EditorPage editorPage = editorPages_.get(index);
			List<StandardWorkbenchCommand> supportedList = editorPage.getSupportedStandardWorkbenchCommands();
			
			// The command is passed on only if the selected page lists it as supported. Otherwise
			// the result stays null.
			if ((supportedList != null) &&
			    (supportedList.contains(standardWorkbenchCommand))) {
				result = editorPage.handleStandardWorkbenchCommand(standardWorkbenchCommand);
			}
		}
		
		return result;
	}
	
	/**
	 * Custom tool-bar components of the currently selected editor.
	 * @return the list.
	 */
	public List<Component> getToolBarComponents() {
		List<Component> result = new ArrayList<Component>();
		
		int index = 0;
		if (tabbedPane_ != null) {
			index = tabbedPane_.getSelectedIndex();
		}
		if (index < 0) { index = 0; }
		if (index < editorPages_.size()) {
			EditorPage editorPage = editorPages_.get(index);
			List<Component> internalList = editorPage.getToolBarComponents();
			if (internalList != null) {
				result.addAll(internalList);
			}
		}
		
		return result;
	}
	
	/**
	 * Custom status-bar components of the currently selected editor.
	 * @return the list.
	 */
	public List<Component> getStatusBarComponents() {
		List<Component> result = new ArrayList<Component>();
		
		int index = 0;
		if (tabbedPane_ != null) {
			index = tabbedPane_.getSelectedIndex();
		}
		if (index < 0) { index = 0; }
		if (index < editorPages_.size()) {
			EditorPage editorPage = editorPages_.get(index);
			List<Component> internalList = editorPage.getStatusBarComponents();
			if (internalList != null) {
				result.addAll(internalList);
			}
		}
		
		return result;
	}
	
	/**
	 * Whether the tab popup menu is available.
	 * @return panel enabled.
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}
	
	/**
	 * @param panelEnabled the specified state.
	 */
	public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;
	}
	
	/**
	 * @return the date format given to the editor pages.
	 */
	public DateFormat getDateFormat() {
		return dateFormat_;
	}
	
	/**
	 * Propagates the date format to the editor pages.
	 * @param dateFormat the format to set on the editor pages.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		dateFormat_ = dateFormat;
		
		for (EditorPage editorPage : deferredEditorPages_) {
			editorPage.setDateFormat(dateFormat_);
		}
		for (EditorPage editorPage : editorPages_) {
			editorPage.setDateFormat(dateFormat_);
		}
	}
	
	/**
	 * Fires a state of selected editor page.
	 * @param editorPage the page selected.
	 */
	void fireEditorPageSelected(EditorPage editorPage) {
		Vector<?> vector;
		synchronized(this) {
			// Listeners are called on a copy of the list, so a listener can add or remove
			// listeners during the callback without disturbing the iteration.
			vector = (Vector<?>) editorTabNotebookListeners_.clone();
		}
		
		Iterator<?> iterator = vector.iterator();
		while (iterator.hasNext()) {
			EditorTabNotebookListener editorTabNotebookListener =
				(EditorTabNotebookListener) iterator.next();
			editorTabNotebookListener.editorPageSelected(
				editorPage);
		}
	}
	
	/**
	 * Fires a state of added editor page.
	 * @param editorPage the page added.
	 */
	void fireEditorPageAdded(EditorPage editorPage) {
		Vector<?> vector;
		synchronized(this) {
			vector = (Vector<?>) editorTabNotebookListeners_.clone();
		}
		
		Iterator<?> iterator = vector.iterator();
		while (iterator.hasNext()) {
			EditorTabNotebookListener editorTabNotebookListener =
				(EditorTabNotebookListener) iterator.next();
			editorTabNotebookListener.editorPageAdded(
				editorPage);
		}
	}
	
	/**
	 * Fires a state of removed editor page.
	 * @param editorPage the page removed.
	 */
	void fireEditorPageRemoved(EditorPage editorPage) {
		Vector<?> vector;
		synchronized(this) {
			vector = (Vector<?>) editorTabNotebookListeners_.clone();
		}
		
		Iterator<?> iterator = vector.iterator();
		while (iterator.hasNext()) {
			EditorTabNotebookListener editorTabNotebookListener =
				(EditorTabNotebookListener) iterator.next();
			editorTabNotebookListener.editorPageRemoved(
				editorPage);
		}
	}
	
	/**
	 * Make the popup menu for the tabbed pane.
	 * @return the menu.
	 */
	JPopupMenu makeTabbedPanePopupMenu() {
		JPopupMenu result = makeJPopupMenu();
		JMenuItem closeMenu = makeJMenuItem();
		closeMenu.setText(localizeMessage(
			getMessageBundle(),
			CLOSE_TAB));
		closeMenu.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent actionEvent) {
				int index = tabbedPane_.getSelectedIndex();
				
				removeEditorPage(editorPages_.get(index));
			}
		});
		result.add(closeMenu);
		
		JMenuItem closeOthersMenu = makeJMenuItem();
		closeOthersMenu.setText(localizeMessage(
			getMessageBundle(),
			CLOSE_OTHERS_TAB));
		closeOthersMenu.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent actionEvent) {
				int index = tabbedPane_.getSelectedIndex();
				int count = tabbedPane_.getTabCount();
				
				// Once past the selected tab, it stays at position 0 and the others follow it:
				boolean closing = false;
				// Setting removingPage_ across the loop makes each removeEditorPage call restore
				// true and skip its own selection re-assert. The flag is cleared afterwards, but
				// no selection event is sent for the page that stays.
				removingPage_ = true;
				for (int i = 0; i < count; ++ i) {
					if (i == index) {
						closing = true;
					} else {
						// Every pass removes one page, so the pages before the selected one are
						// taken from index 0. Once the selected page is reached it sits at index
						// 0, so the rest are taken from index 1. With 4 tabs and tab 2 selected,
						// the loop removes at 0, 0, then skips i == 2, then removes at 1, leaving
						// only the selected page.
						removeEditorPage(editorPages_.get(
							closing ? 1 : 0));
					}
				}
				removingPage_ = false;
			}
		});
		// Close Others is disabled when fewer than two pages exist, because nothing else could be
		// closed.
		if (editorPages_.size() < 2) {
			closeOthersMenu.setEnabled(false);
		}
		result.add(closeOthersMenu);
		
		JMenuItem closeAllMenu = makeJMenuItem();
		closeAllMenu.setText(localizeMessage(
			getMessageBundle(),
			CLOSE_ALL_TAB));
		closeAllMenu.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent actionEvent) {
				int count = tabbedPane_.getTabCount();
				
				// Each pass removes the page at index 0, so the loop runs once per tab counted
				// before it starts. removingPage_ stays true the whole time, so no selection
				// events fire while the list empties.
				removingPage_ = true;
				for (int i = 0; i < count; ++ i) {
					removeEditorPage(editorPages_.get(0));
				}
				removingPage_ = false;
			}
		});
		result.add(closeAllMenu);
		
		return result;
	}
	
	/**
	 * Places the tabbed pane into the panel.
	 */
	private void doAdds() {
		panel_.setLayout(new BorderLayout());
		panel_.add(tabbedPane_, BorderLayout.CENTER);
	}
	
	/**
	 * Selects the specified tab later on the event dispatch thread and
	 *  scrolls it into view.
	 * @param tab the index of the desired tab.
	 */
	private void selectTab(final int tab) {
		
		// The Thread is never started. It only serves as a Runnable that invokeLater runs on the
		// event dispatch thread, after the tab changes that are pending have been processed.
		Thread thread = new Thread() {
			public void run() {
				tabbedPane_.setSelectedIndex( tab );
				
				tabbedPane_.scrollRectToVisible(tabbedPane_.getSelectedComponent().getBounds());
			}
		};
		
		SwingUtilities.invokeLater(thread);
	}
}
// EditorTabNotebook
