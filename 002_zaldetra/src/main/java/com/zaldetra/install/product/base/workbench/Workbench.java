/*
 * Hosts a Swing workbench that places a tab notebook of view pages on the left of a split pane and
 * a notebook of editor pages on the right, with a menu bar, tool bar and status bar around them.
 * Selecting a content resource is passed on to the registered listeners, and an editor page is
 * opened for it once per resource. Page add, remove and select callbacks from both notebooks
 * rebuild the three bars from the commands and components that the notebooks report, and then
 * relay the event to this class's own listeners. Menu and tool bar actions come back as enum names
 * and are sent to whichever notebooks support that command.
 */
package com.zaldetra.install.product.base.workbench;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProviderRegistry;
import com.zaldetra.install.product.base.workbench.editor.EditorTabNotebook;
import com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener;
import com.zaldetra.install.product.base.workbench.view.ViewPage;
import com.zaldetra.install.product.base.workbench.view.ViewTabNotebook;
import com.zaldetra.install.product.base.workbench.view.ViewTabNotebookListener;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.StandardIconPalette.IconStyle;
import com.zaldetra.install.ui.StandardIconPalette.IconType;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.statusbar.StatusBar;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.io.content.ContentResourceListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Top level panel for the workbench.
 *
 */
public class Workbench extends BaseInstallationPanelDelegate implements 
	ContentResourceListener,
	ViewTabNotebookListener, 
	EditorTabNotebookListener, 
	StandardWorkbenchCommandEnableListener,
	ActionListener {
	
	/**
	 * Resource keys passed to localizeMessage and localizeMnemonic against the bundle named by
	 * getMessageBundle. Keys ending in accelerator or mnemonic are read as key codes, not display
	 * text.
	 */
	private static final String FILE_MENU_MESSAGE = "fileViewer.file.menu";
	private static final String FILE_MENU_MESSAGE_MNEMONIC = "fileViewer.file.menu.mnemonic";
	private static final String FILE_MENU_NEW_MENU_ITEM_MESSAGE = "fileViewer.file.menu.new.menuItem";
	private static final String FILE_MENU_NEW_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.file.menu.new.menuItem.accelerator";
	private static final String FILE_MENU_OPEN_MENU_ITEM_MESSAGE = "fileViewer.file.menu.open.menuItem";
	private static final String FILE_MENU_OPEN_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.file.menu.open.menuItem.accelerator";
	private static final String FILE_MENU_SAVE_MENU_ITEM_MESSAGE = "fileViewer.file.menu.save.menuItem";
	private static final String FILE_MENU_SAVE_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.file.menu.save.menuItem.accelerator";
	private static final String FILE_MENU_SAVE_AS_MENU_ITEM_MESSAGE = "fileViewer.file.menu.saveAs.menuItem";
	private static final String FILE_MENU_PRINT_MENU_ITEM_MESSAGE = "fileViewer.file.menu.print.menuItem";
	private static final String FILE_MENU_PRINT_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.file.menu.print.menuItem.accelerator";
	private static final String FILE_MENU_PRINT_PREVIEW_MENU_ITEM_MESSAGE = "fileViewer.file.menu.printPreview.menuItem";
	private static final String FILE_MENU_PAGE_SETUP_MENU_ITEM_MESSAGE = "fileViewer.file.menu.pageSetup.menuItem";
	private static final String FILE_MENU_EXIT_MENU_ITEM_MESSAGE = "fileViewer.file.menu.exit.menuItem";
	private static final String EDIT_MENU_MESSAGE = "fileViewer.edit.menu";
	private static final String EDIT_MENU_MESSAGE_MNEMONIC = "fileViewer.edit.menu.mnemonic";
	private static final String EDIT_MENU_UNDO_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.undo.menuItem";
	private static final String EDIT_MENU_UNDO_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.undo.menuItem.accelerator";
	private static final String EDIT_MENU_REDO_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.redo.menuItem";
	private static final String EDIT_MENU_REDO_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.redo.menuItem.accelerator";
	private static final String EDIT_MENU_CUT_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.cut.menuItem";
	private static final String EDIT_MENU_CUT_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.cut.menuItem.accelerator";
	private static final String EDIT_MENU_COPY_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.copy.menuItem";
	private static final String EDIT_MENU_COPY_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.copy.menuItem.accelerator";
	private static final String EDIT_MENU_PASTE_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.paste.menuItem";
	private static final String EDIT_MENU_PASTE_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.paste.menuItem.accelerator";
	private static final String EDIT_MENU_PASTE_SPECIAL_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.pasteSpecial.menuItem";
	private static final String EDIT_MENU_CLEAR_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.clear.menuItem";
	private static final String EDIT_MENU_SELECT_ALL_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.selectAll.menuItem";
	private static final String EDIT_MENU_SELECT_ALL_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.selectAll.menuItem.accelerator";
	private static final String EDIT_MENU_FIND_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.find.menuItem";
	private static final String EDIT_MENU_FIND_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.find.menuItem.accelerator";
	private static final String EDIT_MENU_FIND_NEXT_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.findNext.menuItem";
	private static final String EDIT_MENU_REPLACE_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.replace.menuItem";
	private static final String EDIT_MENU_REPLACE_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.replace.menuItem.accelerator";
	private static final String EDIT_MENU_FILTER_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.filter.menuItem";
	private static final String EDIT_MENU_FILTER_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.filter.menuItem.accelerator";
	private static final String EDIT_MENU_GO_TO_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.goTo.menuItem";
	private static final String EDIT_MENU_GO_TO_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.goTo.menuItem.accelerator";
	
	
	/**
	 * Bars are created once, in getSwingPanel, and stay null until then, so each update method
	 * does nothing before the panel exists.
	 */
	JMenuBar menuBar_;
	JToolBar toolBar_;
	StatusBar statusBar_;
	
	/**
	 * Maps each command to the menu item built for it in the latest menu rebuild. The map is
	 * cleared and refilled each time, so setEnabledStandardWorkbenchCommand only reaches items
	 * that are on screen now.
	 */
	Map<StandardWorkbenchCommand, JMenuItem> workbenchCommandMenuItems_;
	/**
	 * Same as the menu map, but for tool bar buttons; it is refilled by getToolBarComponents(List)
	 * while the tool bar is rebuilt.
	 */
	Map<StandardWorkbenchCommand, Component> workbenchCommandToolBarItems_;
	
	/**
	 * Outside parties that want page events relayed from the notebooks. The add methods skip
	 * duplicates, so each listener gets one call per event.
	 */
	Vector<ViewTabNotebookListener> viewTabNotebookListeners_;
	Vector<EditorTabNotebookListener> editorTabNotebookListeners_;
	
	private JSplitPane splitPane_;
	private ViewTabNotebook viewTabNotebook_;
	private EditorTabNotebook editorTabNotebook_;
	private EditorPageProvider editorPageProvider_;
	/**
	 * Content resources that already have an open editor page. Entries are added in
	 * editorPageAdded and removed in editorPageRemoved, and contentResourceSelected checks this
	 * list so the same resource is not opened twice.
	 */
	private List<ContentResource> showingContentResources_;
	private Vector<ContentResourceListener> contentResourceListeners_;
	/**
	 * Kept apart from the status bar so that a value set before the bar exists is applied when
	 * getSwingPanel creates it.
	 */
	private boolean resizable_;
	/**
	 * Shared with both notebooks through setDateFormat, so the two show dates the same way.
	 */
	private DateFormat dateFormat_;

	/**
	 * Construct the top level panel for the workbench.
	 */
	public Workbench() {
		super();
		
		// The workbench listens to its own notebooks, so every page change in either one comes
		// back through the callbacks below.
		viewTabNotebook_ = new ViewTabNotebook();
		viewTabNotebook_.addViewTabNotebookListener(this);
		
		editorTabNotebook_ = new EditorTabNotebook();
		editorTabNotebook_.addEditorTabNotebookListener(this);
		
		// A registry is the default provider. getEditorPageForContentResource handles a registry
		// by asking each provider it holds in turn.
		editorPageProvider_ = new EditorPageProviderRegistry();
		
		// The lists must be created before the two addContentResourceListener calls below, which
		// add to contentResourceListeners_.
		showingContentResources_ = new ArrayList<ContentResource>();
		contentResourceListeners_ = new Vector<ContentResourceListener>();
		
		workbenchCommandMenuItems_ = new HashMap<StandardWorkbenchCommand, JMenuItem>();
		workbenchCommandToolBarItems_ = new HashMap<StandardWorkbenchCommand, Component>();
		
		// Both notebooks are subscribed, so fireContentResourceSelected passes every selection to
		// them first, before any listener added later.
		addContentResourceListener(viewTabNotebook_);
		addContentResourceListener(editorTabNotebook_);
		
		viewTabNotebookListeners_ = new Vector<ViewTabNotebookListener>();
		editorTabNotebookListeners_ = new Vector<EditorTabNotebookListener>();
		
		// Called after both notebooks exist so that setDateFormat passes the pattern on to them.
		// The pattern gives an abbreviated month, day, four-digit year and a 12-hour time with an
		// AM/PM marker.
		setDateFormat(new SimpleDateFormat("MMM dd yyyy hh:mm:ss a"));
		resizable_ = true;
	}
	
	@Override
	public boolean conditionsMet() {
		return true;
	}

	@Override
	public JComponent getSwingPanel() {
		// Builds the component tree only on the first call and returns the same panel afterwards.
		if (panel_ == null) {
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();
			
			splitPane_ = makeJSplitPane();
			splitPane_.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			// A resize weight of 0.4 gives 40% of any extra width to the left view notebook and
			// 60% to the editors; the divider starts 300 pixels from the left.
			splitPane_.setResizeWeight(0.4);
			splitPane_.setDividerLocation(300);
			splitPane_.setOneTouchExpandable(true);
			
			menuBar_ = makeJMenuBar();	
			toolBar_ = makeJToolBar();
			// A preferred height of 32 is what getToolBarDisplayHeight falls back on before
			// layout, which gives 28-pixel buttons.
			toolBar_.setPreferredSize(new Dimension(Integer.MAX_VALUE, 32));
			toolBar_.setRollover(true);
			statusBar_ = new StatusBar();
			// Applies any value given to setResizable before the status bar existed.
			statusBar_.setShowResizeIcon(resizable_);
			doAdds();
		}

		return panel_;
	}

	@Override
	public void updatePanel() {
		// Passes the panel lifecycle on to the editor notebook first and then to the view
		// notebook; the null checks only guard subclasses, because the constructor always sets
		// both.
		if (editorTabNotebook_ != null) {
			editorTabNotebook_.updatePanel();
		}
		
		if (viewTabNotebook_ != null) {
			viewTabNotebook_.updatePanel();
		}
	}

	@Override
	public void leavePanel() {
		if (editorTabNotebook_ != null) {
			editorTabNotebook_.leavePanel();
		}
		
		if (viewTabNotebook_ != null) {
			viewTabNotebook_.leavePanel();
		}
	}

	/**
	 * Duplicates are ignored, so adding the same listener twice still gives it one notification
	 * per selection.
	 */
	public void addContentResourceListener(ContentResourceListener listener) {
		if (! contentResourceListeners_.contains(listener)) {
			contentResourceListeners_.add(listener);
		}
	}
	
	public void removeContentResourceListener(ContentResourceListener listener) {
		contentResourceListeners_.remove(listener);
	}
	
	/**
	 * @see com.zaldetra.install.utility.io.content.ContentResourceListener#contentResourceSelected(com.zaldetra.install.utility.io.content.ContentResource)
	 */
	public void contentResourceSelected(ContentResource contentResource) {
		// Listeners, including both notebooks, are told before any editor page is created, whether
		// or not the resource is already open.
		fireContentResourceSelected(contentResource);
		
		// A resource already in showingContentResources_ gets no second editor page. If no
		// provider handles it, or creation fails, nothing is opened.
		if (! showingContentResources_.contains(contentResource)) {
			EditorPage editorPage = getEditorPageForContentResource(contentResource);
			
			if (editorPage != null) {
				// The tab title is cut down to the part after the last '/', then after the last
				// backslash, then after the last "->". For example "dir/sub\a.zip->entry.txt"
				// becomes "sub\a.zip->entry.txt", then "a.zip->entry.txt", and finally
				// "entry.txt".
				String fileName = contentResource.getLastPath();
				
				int index;
				
				index = fileName.lastIndexOf('/');
				
				if (index >= 0) {
					fileName = fileName.substring(index + 1);
				}
				
				index = fileName.lastIndexOf('\\');
				
				if (index >= 0) {
					fileName = fileName.substring(index + 1);
				}
				
				index = fileName.lastIndexOf("->");
				
				if (index >= 0) {
					fileName = fileName.substring(index + 2);
				}
				
				editorPage.setTitle(fileName);
				editorTabNotebook_.addEditorPage(editorPage);
			}
		}
	}

	public void addViewTabNotebookListener(ViewTabNotebookListener listener) {
		if (! viewTabNotebookListeners_.contains(listener)) {
			viewTabNotebookListeners_.add(listener);
		}
	}
	
	public void removeViewTabNotebookListener(ViewTabNotebookListener listener) {
		viewTabNotebookListeners_.remove(listener);
	}
	
	/**
	 * @see com.zaldetra.install.product.base.workbench.view.ViewTabNotebookListener#viewPageSelected(com.zaldetra.install.product.base.workbench.view.ViewPage)
	 */
	public void viewPageSelected(ViewPage viewPage) {
		// The three update calls only queue rebuilds on the Swing event queue, so the listeners
		// fired below run before the bars actually change.
		updateMenuBarComponents();
		updateToolBarComponents();
		updateStatusBarComponents();
		
		fireViewPageSelected(viewPage);
	}

	/**
	 * @see com.zaldetra.install.product.base.workbench.view.ViewTabNotebookListener#viewPageAdded(com.zaldetra.install.product.base.workbench.view.ViewPage)
	 */
	public void viewPageAdded(ViewPage viewPage) {
		// Hooks the page to this workbench before the bars are rebuilt, so the page is linked when
		// they are.
		viewPage.setWorkbench(this);
		
		updateMenuBarComponents();
		updateToolBarComponents();
		updateStatusBarComponents();

		fireViewPageAdded(viewPage);
	}

	/**
	 * @see com.zaldetra.install.product.base.workbench.view.ViewTabNotebookListener#viewPageRemoved(com.zaldetra.install.product.base.workbench.view.ViewPage)
	 */
	public void viewPageRemoved(ViewPage viewPage) {
		// Clears the page's back reference before the bars are rebuilt without it.
		viewPage.setWorkbench(null);
		
		updateMenuBarComponents();
		updateToolBarComponents();
		updateStatusBarComponents();
		
		fireViewPageRemoved(viewPage);
	}

	public void addEditorTabNotebookListener(EditorTabNotebookListener listener) {
		if (! editorTabNotebookListeners_.contains(listener)) {
			editorTabNotebookListeners_.add(listener);
		}
	}
	
	public void removeEditorTabNotebookListener(EditorTabNotebookListener listener) {
		editorTabNotebookListeners_.remove(listener);
	}
	
	/**
	 * @see com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener#editorPageSelected(com.zaldetra.install.product.base.workbench.editor.EditorPage)
	 */
	public void editorPageSelected(EditorPage editorPage) {
		updateMenuBarComponents();
		updateToolBarComponents();
		updateStatusBarComponents();
		
		fireEditorPageSelected(editorPage);
	}

	/**
	 * @see com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener#editorPageAdded(com.zaldetra.install.product.base.workbench.editor.EditorPage)
	 */
	public void editorPageAdded(EditorPage editorPage) {		
		// Recording the resource here, and not in contentResourceSelected, keeps the duplicate
		// check right for pages added by any route, including addEditorPage.
		showingContentResources_.add(editorPage.getContentResource());
		editorPage.setWorkbench(this);
		// Subscribes to the page's enable and disable requests, which
		// setEnabledStandardWorkbenchCommand applies to the matching menu item and tool bar
		// button.
		editorPage.addStandardWorkbenchCommandEnableListener(this);
		
		updateMenuBarComponents();
		updateToolBarComponents();
		updateStatusBarComponents();
		
		fireEditorPageAdded(editorPage);
	}

	/**
	 * @see com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener#editorPageRemoved(com.zaldetra.install.product.base.workbench.editor.EditorPage)
	 */
	public void editorPageRemoved(EditorPage editorPage) {			
		// Removing the resource lets a later selection of it open a new editor page.
		showingContentResources_.remove(editorPage.getContentResource());
		editorPage.setWorkbench(null);
		// Unsubscribing stops a closed page from changing the enabled state of commands.
		editorPage.removeStandardWorkbenchCommandEnableListener(this);
		
		updateMenuBarComponents();
		updateToolBarComponents();
		updateStatusBarComponents();
		
		fireEditorPageRemoved(editorPage);
	}
	
	public EditorPageProvider getEditorPageProvider() {
		return editorPageProvider_;
	}
	
	public void setEditorPageProvider(EditorPageProvider editorPageProvider) {
		editorPageProvider_ = editorPageProvider;
	}
	
	@Override
	public void setSize(java.awt.Dimension d) {
		// A null size is ignored and the current size is kept.
		if (d != null) {
			super.setSize(d);
		}
	}
	
	@Override
	public String getMessageBundle() {
		// Names the resource bundle that the message key constants above are looked up in.
		return "CommonMessages";
	}
	
	/**
	 * Get status bar's resizable setting.
	 * 
	 * @return resizable
	 */
	public boolean getResizable() {
		return resizable_;
	}
	
	/**
	 * Set status bar's resizable setting.
	 * 
	 * @param resizable the resizable value
	 */
	public void setResizable(boolean resizable) {
		// The value is stored even before the status bar exists, and getSwingPanel applies it when
		// it builds the bar.
		resizable_ = resizable;
		
		if (statusBar_ != null) {
			statusBar_.setShowResizeIcon(resizable_);
		}
	}
	
	/**
	 * Get the {@link DateFormat} for this <code>Workbench</code>.
	 * 
	 * @return The {@link DateFormat} for this <code>Workbench</code>.
	 */
	public DateFormat getDateFormat() {
		return dateFormat_;
	}
	
	/**
	 * Set the {@link DateFormat} for this <code>Workbench</code>.
	 * 
	 * @param dateFormat The {@link DateFormat} to assign to this <code>Workbench</code>.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		// Stored and also pushed into both notebooks. The constructor relies on this to set up the
		// initial format.
		dateFormat_ = dateFormat;
		
		if (viewTabNotebook_ != null) {
			viewTabNotebook_.setDateFormat(dateFormat_);
		}
		
		if (editorTabNotebook_ != null) {
			editorTabNotebook_.setDateFormat(dateFormat_);
		}
	}
	
	/**
	 * Get the tool bar display height.
	 * 
	 * @return The tool bar display height for this <code>Workbench</code>.
	 */
	public int getToolBarDisplayHeight() {
		int result = 0;
		
		if (toolBar_ != null) {
			// Subtracts 4 pixels from the bar height to give the button size. For example, a
			// laid-out height of 32 gives 28. Before layout the height is 0, so the preferred
			// height is used instead; with no tool bar the result is 0.
			result = toolBar_.getHeight() - 4;
			
			if (result <= 0) { // tool bar may not have been laid out yet
				result = toolBar_.getPreferredSize().height - 4;
			}
		}
		
		return result;
	}
	
	/**
	 * Get the status bar display height.
	 * 
	 * @return The status bar display height for this <code>Workbench</code>.
	 */
	public int getStatusBarDisplayHeight() {
		int result = 0;
		
		if (statusBar_ != null) {
			// Returns 0 until getSwingPanel has created the status bar.
			result = statusBar_.getStatusBarDisplayHeight();
		}
		
		return result;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// Menu items and buttons use the enum constant name as their action command, so valueOf
		// turns it back into the command. A name that is not a constant makes valueOf throw
		// IllegalArgumentException.
		StandardWorkbenchCommand standardWorkbenchCommand = StandardWorkbenchCommand.valueOf(actionCommand);
		
		handleStandardWorkbenchCommand(standardWorkbenchCommand);
	}

	/**
	 * @see com.zaldetra.install.product.base.workbench.StandardWorkbenchCommandEnableListener#setEnabledStandardWorkbenchCommand(com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand, boolean)
	 */
	@Override
	public void setEnabledStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand,
			boolean enabled) {
		// Either widget may be absent, for example a command with a menu item but no button, such
		// as SAVE_AS. Missing widgets are skipped.
		JMenuItem menuItem = workbenchCommandMenuItems_.get(standardWorkbenchCommand);
		
		if (menuItem != null) {
			menuItem.setEnabled(enabled);
		}
		
		Component toolBarItem = workbenchCommandToolBarItems_.get(standardWorkbenchCommand);
		
		if (toolBarItem != null) {
			toolBarItem.setEnabled(enabled);
		}
	}
	
	/**
	 * Add a view page.
	 * 
	 * @param viewPage The {@link ViewPage} to be added.
	 */
	protected void addViewPage(ViewPage viewPage) {
		// Adds to the notebook first and then links the page. addEditorPage below also subscribes
		// the editor page to enable requests.
		viewTabNotebook_.addViewPage(viewPage);
		viewPage.setWorkbench(this);
	}

	/**
	 * Remove a view page.
	 * 
	 * @param viewPage The {@link ViewPage} to be removed.
	 */
	protected void removeViewPage(ViewPage viewPage) {
		viewTabNotebook_.removeViewPage(viewPage);
	}

	/**
	 * Add an editor page.
	 * 
	 * @param editorPage The {@link EditorPage} to be added.
	 */
	protected void addEditorPage(EditorPage editorPage) {
		editorTabNotebook_.addEditorPage(editorPage);
		editorPage.setWorkbench(this);
		editorPage.addStandardWorkbenchCommandEnableListener(this);
	}

	/**
	 * Remove an editor page.
	 * 
	 * @param editorPage The {@link EditorPage} to be removed.
	 */
	protected void removeEditorPage(EditorPage editorPage) {
		// Detaches in the reverse order of addEditorPage, unlinking the page before the notebook
		// drops it.
		editorPage.setWorkbench(null);
		editorPage.removeStandardWorkbenchCommandEnableListener(this);
		editorTabNotebook_.removeEditorPage(editorPage);
	}
	
	/**
	 * Notify that all view pages and editor pages in this <code>Workbench</code> should be closed.
	 */
	void workbenchClosing() {
		// Each page gets its own removal callback with itself as the argument, so it can clean up.
		// The notebooks' lists are not changed here.
		List<EditorPage> editorPages = editorTabNotebook_.getEditorPages();
		
		for (EditorPage editorPage :  editorPages) {
			editorPage.editorPageRemoved(editorPage);
		}
		
		List<ViewPage> viewPages = viewTabNotebook_.getViewPages();
		
		for (ViewPage viewPage :  viewPages) {
			viewPage.viewPageRemoved(viewPage);
		}
	}
	
	void fireContentResourceSelected(ContentResource contentResource) {
		Vector<?> listeners;
		
		// The listener list is copied while holding this object's lock, and the copy is walked
		// without it. A listener that adds or removes listeners during the callback therefore does
		// not affect this round.
		synchronized (this) {
			listeners = (Vector<?>) contentResourceListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			ContentResourceListener listener = (ContentResourceListener) iter.next();
			
			listener.contentResourceSelected(contentResource);
		}
	}
	
	void updateMenuBarComponents() {
		if (menuBar_ != null) {
			// The Thread is never started. invokeLater only calls its run method on the Swing
			// event dispatch thread, where changing the menu bar belongs.
			Thread thread = new Thread() {
				public void run() {
					
					// The map is cleared before the rebuild because makeFileMenu and makeEditMenu
					// both refill it with the new items.
					workbenchCommandMenuItems_.clear();
					
					// EXIT is always in this list, so the File menu always has at least an Exit
					// item and is never left out.
					List<StandardWorkbenchCommand> commands = getSupportedStandardWorkbenchCommands();
					
					JMenu fileMenu = makeFileMenu(commands);
					JMenu editMenu = makeEditMenu(commands);
					
					menuBar_.removeAll();
					
					// An Edit menu is added only if at least one supported command maps to an edit
					// item.
					if (fileMenu.getItemCount() > 0) {
						menuBar_.add(fileMenu);
					}
					
					if (editMenu.getItemCount() > 0) {
						menuBar_.add(editMenu);
					}
					
					// Hiding and showing the bar again makes it lay out and paint its new menus.
					menuBar_.setVisible(false);
					menuBar_.setVisible(true);
				}
			};
			
			SwingUtilities.invokeLater(thread);
		}
	}
	
	JMenu makeFileMenu(List<StandardWorkbenchCommand> commands) {
		JMenu result = makeJMenu(localizeMessage(FILE_MENU_MESSAGE), false);
		
		result.setMnemonic(localizeMnemonic(FILE_MENU_MESSAGE_MNEMONIC));
		
		// Accelerators combine a key code from the resource bundle with the platform's menu
		// shortcut modifier from Toolkit, such as Ctrl on most systems.
		int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		for (StandardWorkbenchCommand c : commands) {
			JMenuItem menuItem = null;
			
			// Commands that are not File commands leave menuItem null and are skipped. Items
			// appear in the order of the sorted command list, that is, in enum declaration order.
			if (c == StandardWorkbenchCommand.NEW) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_NEW_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(FILE_MENU_NEW_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.OPEN) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_OPEN_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(FILE_MENU_OPEN_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.SAVE) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_SAVE_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(FILE_MENU_SAVE_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.SAVE_AS) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_SAVE_AS_MENU_ITEM_MESSAGE));
			}
			else if (c == StandardWorkbenchCommand.PRINT) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_PRINT_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(FILE_MENU_PRINT_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.PRINT_PREVIEW) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_PRINT_PREVIEW_MENU_ITEM_MESSAGE));
			}
			else if (c == StandardWorkbenchCommand.PAGE_SETUP) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_PAGE_SETUP_MENU_ITEM_MESSAGE));
			}
			else if (c == StandardWorkbenchCommand.EXIT) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(FILE_MENU_EXIT_MENU_ITEM_MESSAGE));
			}
			
			if (menuItem != null) {
				// Each item reports its enum name as its action command, which actionPerformed
				// turns back into the command, and the item is recorded for later enabling and
				// disabling.
				menuItem.setActionCommand(c.name());
				menuItem.addActionListener(this);
				result.add(menuItem);
				workbenchCommandMenuItems_.put(c, menuItem);
			}
		}
		
		return result;
	}
	
	JMenu makeEditMenu(List<StandardWorkbenchCommand> commands) {
		JMenu result = makeJMenu(localizeMessage(EDIT_MENU_MESSAGE), false);
		result.setMnemonic(localizeMnemonic(EDIT_MENU_MESSAGE_MNEMONIC));
		
		// Same scheme as makeFileMenu, and the items go into the same command-to-item map.
		int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		for (StandardWorkbenchCommand c : commands) {
			JMenuItem menuItem = null;
			
			if (c == StandardWorkbenchCommand.UNDO) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_UNDO_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_UNDO_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.REDO) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_REDO_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_REDO_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.CUT) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_CUT_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_CUT_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.COPY) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_COPY_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_COPY_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.PASTE) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_PASTE_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_PASTE_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.PASTE_SPECIAL) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_PASTE_SPECIAL_MENU_ITEM_MESSAGE));
			}
			else if (c == StandardWorkbenchCommand.CLEAR) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_CLEAR_MENU_ITEM_MESSAGE));
			}
			else if (c == StandardWorkbenchCommand.SELECT_ALL) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_SELECT_ALL_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_SELECT_ALL_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.FIND) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_FIND_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_FIND_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.FIND_NEXT) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_FIND_NEXT_MENU_ITEM_MESSAGE));
				// FIND_NEXT is the only item with a fixed key: F3 with no modifier, rather than a
				// key from the bundle.
				menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
			}
			else if (c == StandardWorkbenchCommand.REPLACE) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_REPLACE_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_REPLACE_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.FILTER) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_FILTER_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_FILTER_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			else if (c == StandardWorkbenchCommand.GO_TO) {
				menuItem = makeJMenuItem();
				menuItem.setText(localizeMessage(EDIT_MENU_GO_TO_MENU_ITEM_MESSAGE));
				int menuItemAccelerator = localizeMnemonic(EDIT_MENU_GO_TO_MENU_ITEM_ACCELERATOR_MESSAGE);
				menuItem.setAccelerator(KeyStroke.getKeyStroke(menuItemAccelerator, menuShortcutKeyMask));
			}
			
			if (menuItem != null) {
				menuItem.setActionCommand(c.name());
				menuItem.addActionListener(this);
				result.add(menuItem);
				workbenchCommandMenuItems_.put(c, menuItem);
			}
		}
		
		return result;
	}
	
	List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands() {
		List<StandardWorkbenchCommand> result = new ArrayList<StandardWorkbenchCommand>();
		// EXIT goes in first so that every workbench offers it, whatever the notebooks report.
		result.add(StandardWorkbenchCommand.EXIT);
		
		List<StandardWorkbenchCommand> viewTabNotebookStandardWorkbenchCommands = viewTabNotebook_.getSupportedStandardWorkbenchCommands();
		List<StandardWorkbenchCommand> editorTabNotebookStandardWorkbenchCommands = editorTabNotebook_.getSupportedStandardWorkbenchCommands();
		
		// The result is the union of the commands from both notebooks, each counted once; a null
		// list from a notebook adds nothing.
		if (viewTabNotebookStandardWorkbenchCommands != null) {
			for (StandardWorkbenchCommand c : viewTabNotebookStandardWorkbenchCommands) {
				if (! result.contains(c)) {
					result.add(c);
				}
			}
		}
		
		if (editorTabNotebookStandardWorkbenchCommands != null) {
			for (StandardWorkbenchCommand c : editorTabNotebookStandardWorkbenchCommands) {
				if (! result.contains(c)) {
					result.add(c);
				}
			}
		}
		
		// Sorts by enum ordinal, so menus and tool bar follow the order in which
		// StandardWorkbenchCommand declares its constants, not the order the notebooks gave.
		Collections.sort(result);
		
		return result;
	}
	
	WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand) {
		WorkbenchCommandResult result = null;
		
		if (standardWorkbenchCommand != null) {
			// Both notebooks are asked. If both support the command, both handle it, and the
			// editor notebook's result replaces the view notebook's. A command that neither
			// notebook supports returns null.
			List<StandardWorkbenchCommand> viewTabNotebookStandardWorkbenchCommands = viewTabNotebook_.getSupportedStandardWorkbenchCommands();
			List<StandardWorkbenchCommand> editorTabNotebookStandardWorkbenchCommands = editorTabNotebook_.getSupportedStandardWorkbenchCommands();
			
			if (viewTabNotebookStandardWorkbenchCommands != null) {
				if (viewTabNotebookStandardWorkbenchCommands.contains(standardWorkbenchCommand)) {
					result = viewTabNotebook_.handleStandardWorkbenchCommand(standardWorkbenchCommand);
				}
			}
			
			if (editorTabNotebookStandardWorkbenchCommands != null) {
				if (editorTabNotebookStandardWorkbenchCommands.contains(standardWorkbenchCommand)) {
					result = editorTabNotebook_.handleStandardWorkbenchCommand(standardWorkbenchCommand);
				}
			}
			
			// EXIT runs after any notebook handling. It walks the parent chain to its root,
			// expects that root to be a Window, and disposes of it, which closes the frame that
			// holds this panel.
			if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT) {
				Container parent = getSwingPanel().getParent();
				
				while (parent.getParent() != null) {
					parent = parent.getParent();
				}
				
				Window window = (Window) parent;
				window.dispose();
			}
		}
		
		return result;
	}
	
	void updateToolBarComponents() {
		if (toolBar_ != null) {
			// Runs on the event dispatch thread through invokeLater, just like the menu rebuild.
			Thread thread = new Thread() {
				public void run() {
					// Clearing the button map before getToolBarComponents() matters, because that
					// call fills the map again with the new buttons.
					workbenchCommandToolBarItems_.clear();
					toolBar_.removeAll();
					// A 7-pixel strut leaves a gap before the first button.
					toolBar_.add(Box.createHorizontalStrut(7));
					
					List<Component> toolBarComponents = getToolBarComponents();
					
					if (toolBarComponents != null) {
						for (Component c : toolBarComponents) {
							toolBar_.add(c);
						}
					}
					
					toolBar_.setVisible(false);
					toolBar_.setVisible(true);
				}
			};
			
			SwingUtilities.invokeLater(thread);
		}
	}

	List<Component> getToolBarComponents() {
		List<Component> result = new ArrayList<Component>();
		
		List<StandardWorkbenchCommand> commands = getSupportedStandardWorkbenchCommands();
		
		if (commands != null) {
			// The order is: standard command buttons, then the view notebook's components, then
			// the editor notebook's components, with a horizontal glue box last that takes up the
			// leftover width.
			List<Component> standardToolBarComponents = getToolBarComponents(commands);
			
			if (standardToolBarComponents != null) {
				result.addAll(standardToolBarComponents);
			}
		}
		
		List<Component> viewTabNotebookToolBarComponents = viewTabNotebook_.getToolBarComponents();
		List<Component> editorTabNotebookToolBarComponents = editorTabNotebook_.getToolBarComponents();
		
		if (viewTabNotebookToolBarComponents != null) {
			for (Component c : viewTabNotebookToolBarComponents) {
				result.add(c);
			}
		}
		
		if (editorTabNotebookToolBarComponents != null) {
			for (Component c : editorTabNotebookToolBarComponents) {
				result.add(c);
			}
		}
		
		Box box = makeBox(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalGlue());
		result.add(box);
		
		return result;
	}
	
	List<Component> getToolBarComponents(List<StandardWorkbenchCommand> commands) {
		List<Component> result = new ArrayList<Component>();
		
		if (commands != null) {
			// Buttons are square at the tool bar display height, for example 28 by 28 before
			// layout, and the icon size is picked from the palette to fit that square.
			int height = getToolBarDisplayHeight();
			StandardIconPalette iconPalette = new StandardIconPalette();
			StandardIconPalette.IconSize iconSize = StandardIconPalette.getBestIconSize(new Dimension(height, height));

			for (StandardWorkbenchCommand c : commands) {
				JButton button = null;
				
				// Only OPEN, SAVE, PRINT, COPY, FIND and FILTER get buttons. The tooltips reuse
				// the menu item text, and FIND uses the search icon.
				if (c == StandardWorkbenchCommand.OPEN) {
					button = makeJButton();
					button.setToolTipText(localizeMessage(FILE_MENU_OPEN_MENU_ITEM_MESSAGE));
					button.setIcon(iconPalette.getIcon(iconSize, IconType.OPEN, IconStyle.NORMAL));
					// A separate disabled icon is set so that a button greys out properly when
					// setEnabledStandardWorkbenchCommand turns it off.
					button.setDisabledIcon(iconPalette.getIcon(iconSize, IconType.OPEN, IconStyle.DISABLED));
				}
				else if (c == StandardWorkbenchCommand.SAVE) {
					button = makeJButton();
					button.setToolTipText(localizeMessage(FILE_MENU_SAVE_MENU_ITEM_MESSAGE));
					button.setIcon(iconPalette.getIcon(iconSize, IconType.SAVE, IconStyle.NORMAL));
					button.setDisabledIcon(iconPalette.getIcon(iconSize, IconType.SAVE, IconStyle.DISABLED));
				}
				else if (c == StandardWorkbenchCommand.PRINT) {
					button = makeJButton();
					button.setToolTipText(localizeMessage(FILE_MENU_PRINT_MENU_ITEM_MESSAGE));
					button.setIcon(iconPalette.getIcon(iconSize, IconType.PRINT, IconStyle.NORMAL));
					button.setDisabledIcon(iconPalette.getIcon(iconSize, IconType.PRINT, IconStyle.DISABLED));
				}
				else if (c == StandardWorkbenchCommand.COPY) {
					button = makeJButton();
					button.setToolTipText(localizeMessage(EDIT_MENU_COPY_MENU_ITEM_MESSAGE));
					button.setIcon(iconPalette.getIcon(iconSize, IconType.COPY, IconStyle.NORMAL));
					button.setDisabledIcon(iconPalette.getIcon(iconSize, IconType.COPY, IconStyle.DISABLED));
				}
				else if (c == StandardWorkbenchCommand.FIND) {
					button = makeJButton();
					button.setToolTipText(localizeMessage(EDIT_MENU_FIND_MENU_ITEM_MESSAGE));
					button.setIcon(iconPalette.getIcon(iconSize, IconType.SEARCH, IconStyle.NORMAL));
					button.setDisabledIcon(iconPalette.getIcon(iconSize, IconType.SEARCH, IconStyle.DISABLED));
				}
				else if (c == StandardWorkbenchCommand.FILTER) {
					button = makeJButton();
					button.setToolTipText(localizeMessage(EDIT_MENU_FILTER_MENU_ITEM_MESSAGE));
					button.setIcon(iconPalette.getIcon(iconSize, IconType.FILTER, IconStyle.NORMAL));
					button.setDisabledIcon(iconPalette.getIcon(iconSize, IconType.FILTER, IconStyle.DISABLED));
				}
				
				if (button != null) {
					button.setRolloverEnabled(true);
					LayoutHelper.setAllSizes(button, new Dimension(height, height));
					// Buttons send the same action command as the matching menu item, so both go
					// through actionPerformed to the same handler.
					button.setActionCommand(c.name());
					button.addActionListener(this);
					result.add(button);
					workbenchCommandToolBarItems_.put(c, button);
				}
			}
		}
		
		return result;
	}

	void updateStatusBarComponents() {
		if (statusBar_ != null) {
			Thread thread = new Thread() {
				public void run() {
					// The status bar is emptied and refilled on the event dispatch thread; unlike
					// the tool bar, it keeps no map of its widgets.
					statusBar_.removeAllStatusBarComponents();
					
					List<Component> statusBarComponents = getStatusBarComponents();
					
					if (statusBarComponents != null) {
						for (Component c : statusBarComponents) {
							statusBar_.addStatusBarComponent(c);
						}
					}
					statusBar_.setVisible(false);
					statusBar_.setVisible(true);
				}
			};
			
			SwingUtilities.invokeLater(thread);
		}
	}
	
	List<Component> getStatusBarComponents() {
		List<Component> result = new ArrayList<Component>();
		
		List<Component> viewTabNotebookStatusBarComponents = viewTabNotebook_.getStatusBarComponents();
		List<Component> editorTabNotebookStatusBarComponents = editorTabNotebook_.getStatusBarComponents();
		
		// View notebook components sit on the left, then a glue box fills the middle, which pushes
		// the editor notebook's components to the right end of the bar.
		if (viewTabNotebookStatusBarComponents != null) {
			for (Component c : viewTabNotebookStatusBarComponents) {
				result.add(c);
			}
		}
		
		Box box = makeBox(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalGlue());
		result.add(box);
		
		if (editorTabNotebookStatusBarComponents != null) {
			for (Component c : editorTabNotebookStatusBarComponents) {
				result.add(c);
			}
		}
		
		return result;
	}
	
	void fireViewPageSelected(ViewPage viewPage) {
		Vector<?> listeners;
		
		synchronized (this) {
			listeners = (Vector<?>) viewTabNotebookListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			ViewTabNotebookListener listener = (ViewTabNotebookListener) iter.next();
			
			listener.viewPageSelected(viewPage);
		}
	}

	void fireViewPageAdded(ViewPage viewPage) {
		Vector<?> listeners;
		
		synchronized (this) {
			listeners = (Vector<?>) viewTabNotebookListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			ViewTabNotebookListener listener = (ViewTabNotebookListener) iter.next();
			
			listener.viewPageAdded(viewPage);
		}
	}

	void fireViewPageRemoved(ViewPage viewPage) {
		Vector<?> listeners;
		
		synchronized (this) {
			listeners = (Vector<?>) viewTabNotebookListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			ViewTabNotebookListener listener = (ViewTabNotebookListener) iter.next();
			
			listener.viewPageRemoved(viewPage);
		}
	}

	void fireEditorPageSelected(EditorPage editorPage) {
		Vector<?> listeners;
		
		synchronized (this) {
			listeners = (Vector<?>) editorTabNotebookListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			EditorTabNotebookListener listener = (EditorTabNotebookListener) iter.next();
			
			listener.editorPageSelected(editorPage);
		}
	}

	void fireEditorPageAdded(EditorPage editorPage) {
		Vector<?> listeners;
		
		synchronized (this) {
			listeners = (Vector<?>) editorTabNotebookListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			EditorTabNotebookListener listener = (EditorTabNotebookListener) iter.next();
			
			listener.editorPageAdded(editorPage);
		}
	}

	void fireEditorPageRemoved(EditorPage editorPage) {
		Vector<?> listeners;
		
		synchronized (this) {
			listeners = (Vector<?>) editorTabNotebookListeners_.clone();
		}
		
		Iterator<?> iter = listeners.iterator();
		
		while (iter.hasNext()) {
			EditorTabNotebookListener listener = (EditorTabNotebookListener) iter.next();
			
			listener.editorPageRemoved(editorPage);
		}
	}
	
	private EditorPage getEditorPageForContentResource(ContentResource contentResource) {
		EditorPageProvider editorPageProvider = getEditorPageProvider();
		EditorPage editorPage = null;
		
		if (editorPageProvider instanceof EditorPageProviderRegistry) {
			EditorPageProviderRegistry editorPageProviderRegistry = (EditorPageProviderRegistry) editorPageProvider;
			// Providers are tried in registry order. The first one that handles the resource and
			// creates a page without an IOException wins. A provider whose creation fails leaves
			// editorPage null, so the loop moves on to the next provider.
			List<EditorPageProvider> editorPageProviders = editorPageProviderRegistry.getEditorPageProviders();
			
			for (Iterator<EditorPageProvider> editorPageProvidersIter = editorPageProviders.iterator(); (editorPage == null && editorPageProvidersIter.hasNext()); ) {
				EditorPageProvider current = editorPageProvidersIter.next();
				
				if (current.handles(contentResource)) {
					try {
						editorPage = current.createEditorPage(contentResource);
					} catch (IOException ioe) {
						editorPage = null;
					}						
				}
			}
		}
		else {
			// Any provider other than a registry is asked once. If it does not handle the
			// resource, or creation throws IOException, the result is null and no page is opened.
			if (editorPageProvider.handles(contentResource)) {
				try {
					editorPage = editorPageProvider.createEditorPage(contentResource);
				} catch (IOException ioe) {
					editorPage = null;
				}
			}
		}
		
		return editorPage;
	}

	private void doAdds() {
		// The outer panel places the menu bar north, the inner panel in the center and the status
		// bar south. The inner panel places the tool bar above the split pane, so the tool bar
		// spans the width of both notebooks.
		panel_.setLayout(new java.awt.BorderLayout());
		
		panelInner_.setLayout(new java.awt.BorderLayout());
		
		splitPane_.setLeftComponent(viewTabNotebook_.getSwingPanel());
		splitPane_.setRightComponent(editorTabNotebook_.getSwingPanel());
		
		panel_.add(menuBar_, java.awt.BorderLayout.NORTH);
		panelInner_.add(toolBar_, java.awt.BorderLayout.NORTH);
		panelInner_.add(splitPane_, java.awt.BorderLayout.CENTER);
		panel_.add(panelInner_, java.awt.BorderLayout.CENTER);
		panel_.add(statusBar_, java.awt.BorderLayout.SOUTH);
	}
}
