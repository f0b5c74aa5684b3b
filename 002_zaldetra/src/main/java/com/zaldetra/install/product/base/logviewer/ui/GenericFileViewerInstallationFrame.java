/*
 * Shows one file in a text editor page, inside a frame with File and Edit menus, a tool bar and a
 * status bar. The constructor builds the menu bar, then the tool bar, then the editor page for a
 * content resource holding the file's path, and last the status bar. Every menu item and tool bar
 * button forwards a standard workbench command to the editor page. The page reports back through
 * setEnabledStandardWorkbenchCommand, which enables or disables the matching items and buttons.
 * Closing the window or choosing Exit sends EXIT to the page before the frame is hidden and
 * disposed, and resizing gives the page the height left after the bars.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommandEnableListener;
import com.zaldetra.install.product.base.workbench.editor.shared.TextEditorPage;
import com.zaldetra.install.ui.BaseInstallationFrame;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.statusbar.StatusBar;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class GenericFileViewerInstallationFrame extends BaseInstallationFrame
	implements StandardWorkbenchCommandEnableListener
{
	private static final long serialVersionUID = 1L;
    
	/**
	 * Message keys are resolved with localizeMessage, and mnemonic keys with localizeMnemonic,
	 * which yields an int key code.
	 */
	private static final String FILE_MENU_MESSAGE = "fileViewer.file.menu";
	private static final String FILE_MENU_MESSAGE_MNEMONIC = "fileViewer.file.menu.mnemonic";
	private static final String FILE_MENU_SAVE_AS_MENU_ITEM_MESSAGE = "fileViewer.file.menu.saveAs.menuItem";
	private static final String FILE_MENU_EXIT_MENU_ITEM_MESSAGE = "fileViewer.file.menu.exit.menuItem";
	
	private static final String EDIT_MENU_MESSAGE = "fileViewer.edit.menu";
	private static final String EDIT_MENU_MESSAGE_MNEMONIC = "fileViewer.edit.menu.mnemonic";
	private static final String EDIT_MENU_FIND_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.find.menuItem";
	/**
	 * Accelerator keys are read as key codes and combined with the platform menu shortcut modifier
	 * in makeMenuBar.
	 */
	private static final String EDIT_MENU_FIND_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.find.menuItem.accelerator";
	private static final String EDIT_MENU_FIND_NEXT_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.findNext.menuItem";
	private static final String EDIT_MENU_FILTER_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.filter.menuItem";
	private static final String EDIT_MENU_FILTER_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.filter.menuItem.accelerator";
	private static final String EDIT_MENU_GO_TO_MENU_ITEM_MESSAGE = "fileViewer.edit.menu.goTo.menuItem";
	private static final String EDIT_MENU_GO_TO_MENU_ITEM_ACCELERATOR_MESSAGE = "fileViewer.edit.menu.goTo.menuItem.accelerator";
    
    JToolBar toolBar_;

    JMenuBar menuBar_;

	/**
	 * Target of every menu item and button listener; those listeners read it only when fired, so
	 * they can be built before it is assigned.
	 */
	TextEditorPage textEditorPage_;

	StatusBar statusBar_;

	/**
	 * These items and the two buttons are what setEnabledStandardWorkbenchCommand toggles; all of
	 * them must exist before the page can call it.
	 */
	JMenuItem saveAsMenuItem_;
	
	JMenuItem exitMenuItem_;
	
	JMenuItem findMenuItem_;
	
	JButton findButton_;
	
	JMenuItem findNextMenuItem_;
	
	JMenuItem filterMenuItem_;
	
	JButton filterButton_;
	
	JMenuItem goToMenuItem_;
	
	/**
	 * The inner panel (added to the main panel of the installation frame)
	 */
	private JPanel panelInner_;
	
	/**
	 * Creates a frame that shows the given file in a text editor page.
	 */
	public GenericFileViewerInstallationFrame(File logFile, String title, int width, int height, boolean frameResizable, Insets backgroundInsets)
			throws FileNotFoundException, IOException, ParseException
	{
		// Call superclass
		super(title, width, height, frameResizable, backgroundInsets);

		// We provide our own behaviour on closing
		//
		addWindowListener(new WindowAdapter() {
			// Sends EXIT to the page first, then hides and disposes the frame, the same steps as
			// the Exit menu item.
			@Override
			public void windowClosing(WindowEvent e) {
				// Exit application
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.EXIT);
				setVisible(false);
				dispose();
			}
		});
		// JFrame applies this default operation after the window listeners have run.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// Make the inner panel
		//
		panelInner_ = SwingHelper.makeJPanel();
		panelInner_.setLayout(new BorderLayout());
		//
		// Make components
		//
		makeMenuBar();
		// makeMenuBar has just assigned menuBar_, which is null before it runs.
		setJMenuBar(menuBar_);
		//
		makeToolBar();
		//
		textEditorPage_ = new TextEditorPage();
		// Registered only after makeMenuBar and makeToolBar, because the callback enables their
		// items and buttons directly and would fail on null fields.
		textEditorPage_.addStandardWorkbenchCommandEnableListener(this);
		//
		ContentResource contentResource = new ContentResource();
		// The page is given a resource holding the single path of the file to show.
		contentResource.addPath(logFile.getPath());
		textEditorPage_.setContentResource(contentResource);
		//
		// Do layout
		//
		panelInner_.add(toolBar_, BorderLayout.NORTH);
		// Inside the inner panel the tool bar sits above the editor page; the inner panel then
		// fills the centre of the content pane.
		panelInner_.add(textEditorPage_.getSwingPanel(), BorderLayout.CENTER);
		//
		// Add panels to me
		//
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		//
		contentPane.add(panelInner_, BorderLayout.CENTER);
		//
		// Make and add the standard status bar
		//
		makeStatusBar();
		// makeStatusBar comes after textEditorPage_ is assigned, because its deferred task asks
		// the page for status bar components.
		contentPane.add(statusBar_, BorderLayout.SOUTH);

		// Do resizing actions
		//
		setSize(getSize());
		// Together with the setSize call just before it, this re-applies the frame's current size
		// once all children are in place.
		repaint();
	}

	/**
	 * Remembers the last setResizable value, because the status bar may not exist yet when it
	 * arrives; it is false until set.
	 */
	private boolean resizable_;

	/* (non-Javadoc)
	 * @see javax.swing.JFrame#setResizable(boolean)
	 */
	@Override
	public void setResizable(boolean resizable) {
		super.setResizable(resizable);
		resizable_ = resizable;
		// statusBar_ is null until makeStatusBar runs, so an earlier call only records the flag,
		// and makeStatusBar applies it.
		if (statusBar_ != null)
			statusBar_.setShowResizeIcon(resizable_);
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationFrame#getMessageBundle()
	 */
	@Override
	public String getMessageBundle() {
		return ("CommonMessages");
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.workbench.StandardWorkbenchCommandEnableListener
	 */
    public void setEnabledStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand, boolean enabled)
    {
    	// Each command maps to its menu item, and FIND and FILTER also map to their tool bar
    	// buttons; any other command is ignored.
    	if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
    		saveAsMenuItem_.setEnabled(enabled);
    	else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
    		exitMenuItem_.setEnabled(enabled);
    	else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND) {
    		findMenuItem_.setEnabled(enabled);
    		findButton_.setEnabled(enabled);
    	}
    	else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND_NEXT)
    		findNextMenuItem_.setEnabled(enabled);
    	else if (standardWorkbenchCommand == StandardWorkbenchCommand.FILTER) {
    		filterMenuItem_.setEnabled(enabled);
    		filterButton_.setEnabled(enabled);
    	}
    	else if (standardWorkbenchCommand == StandardWorkbenchCommand.GO_TO)
    		goToMenuItem_.setEnabled(enabled);    	
    }
    
	/**
	 * @return The height of the tool bar
	 */
	public int getToolBarDisplayHeight() {
		// Uses the laid-out height minus 4, or the preferred height minus 4 before layout, when
		// getHeight is 0; e.g. during makeToolBar the preferred height 32 gives 28. Returns 0 when
		// there is no tool bar.
		int result = 0;
		if (toolBar_ != null) {
			result = toolBar_.getHeight() - 4;
			if (result <= 0)
				result = toolBar_.getPreferredSize().height - 4;
		}
		return (result);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationFrame#sizeChildren(java.awt.Dimension)
	 */
	@Override
	protected void sizeChildren(final Dimension d) {
		
		// textEditorPage_ is null until the constructor assigns it, so earlier size changes do
		// nothing here.
		if (textEditorPage_ != null) {
			// The Thread is never started; it only serves as the Runnable for invokeLater, so the
			// sizing runs later on the event dispatch thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					Dimension toolBarSize = toolBar_.getSize();
					Dimension statusBarSize = statusBar_.getSize();
					// The page gets the given height minus the tool bar, status bar and menu bar
					// heights, e.g. 600 - 32 - 24 - 22 = 522, and the full width.
					int height = d.height - toolBarSize.height - statusBarSize.height;
					JMenuBar menuBar = getJMenuBar();
					if (menuBar != null) {
						Dimension menuBarSize = menuBar.getSize();
						height -= menuBarSize.height;
					}
					textEditorPage_.setSize(new Dimension(d.width, height));
				}
			};
			SwingUtilities.invokeLater(thread);
		}
	}

	/**
	 * Assigns menuBar_ and all menu item fields; the constructor calls it before the editor page
	 * exists, which is fine because listeners read the page only when fired.
	 */
	void makeMenuBar() {
		menuBar_ = SwingHelper.makeJMenuBar();
		
		// File menu
		//
		JMenu fileMenu = SwingHelper.makeJMenu(localizeMessage(FILE_MENU_MESSAGE), false);
		// localizeMnemonic returns an int key code, which is used here as a mnemonic and below as
		// an accelerator key.
		fileMenu.setMnemonic(localizeMnemonic(FILE_MENU_MESSAGE_MNEMONIC));
		menuBar_.add(fileMenu);
		//
		saveAsMenuItem_ = SwingHelper.makeJMenuItem();
		saveAsMenuItem_.setText(localizeMessage(FILE_MENU_SAVE_AS_MENU_ITEM_MESSAGE));
		saveAsMenuItem_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS);
			}
		});
		fileMenu.add(saveAsMenuItem_);
		//
		JMenuItem exitMenuItem = SwingHelper.makeJMenuItem();
		// The field is what setEnabledStandardWorkbenchCommand toggles for EXIT; the local is only
		// used to finish building the item.
		exitMenuItem_ = exitMenuItem;
		exitMenuItem.setText(localizeMessage(FILE_MENU_EXIT_MENU_ITEM_MESSAGE));
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.EXIT);
				setVisible(false);
				dispose();
			}
		});
		fileMenu.add(exitMenuItem);
		
		// Edit menu
		//
		JMenu editMenu = SwingHelper.makeJMenu(localizeMessage(EDIT_MENU_MESSAGE), false);
		editMenu.setMnemonic(localizeMnemonic(EDIT_MENU_MESSAGE_MNEMONIC));
		//
		findMenuItem_ = SwingHelper.makeJMenuItem();
		findMenuItem_.setText(localizeMessage(EDIT_MENU_FIND_MENU_ITEM_MESSAGE));
		findMenuItem_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND);
			}
		});
        // Set find menu item accelerator (localized key with the menu shortcut modifier)
		int findMenuItemAccelerator = localizeMnemonic(EDIT_MENU_FIND_MENU_ITEM_ACCELERATOR_MESSAGE);
        // The menu shortcut mask is the platform's usual menu modifier; Find, Filter and Go To
        // share it, while Find Next uses plain F3 with no modifier.
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask();
        findMenuItem_.setAccelerator(KeyStroke.getKeyStroke(findMenuItemAccelerator, menuShortcutKeyMask));
		//
		editMenu.add(findMenuItem_);
		//
		findNextMenuItem_ = SwingHelper.makeJMenuItem();
		findNextMenuItem_.setText(localizeMessage(EDIT_MENU_FIND_NEXT_MENU_ITEM_MESSAGE));
		findNextMenuItem_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT);
			}
		});
        // Set find next menu item accelerator (F3)
        findNextMenuItem_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		//
		editMenu.add(findNextMenuItem_);
		//
		filterMenuItem_ = SwingHelper.makeJMenuItem();
		filterMenuItem_.setText(localizeMessage(EDIT_MENU_FILTER_MENU_ITEM_MESSAGE));
		filterMenuItem_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER);
			}
		});
        // Set filter menu item accelerator
		int filterMenuItemAccelerator = localizeMnemonic(EDIT_MENU_FILTER_MENU_ITEM_ACCELERATOR_MESSAGE);
        filterMenuItem_.setAccelerator(KeyStroke.getKeyStroke(filterMenuItemAccelerator, menuShortcutKeyMask));
		//
		editMenu.add(filterMenuItem_);
		//
		goToMenuItem_ = SwingHelper.makeJMenuItem();
		goToMenuItem_.setText(localizeMessage(EDIT_MENU_GO_TO_MENU_ITEM_MESSAGE));
		goToMenuItem_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.GO_TO);
			}
		});
        // Set goTo menu item accelerator
		int goToMenuItemAccelerator = localizeMnemonic(EDIT_MENU_GO_TO_MENU_ITEM_ACCELERATOR_MESSAGE);
        goToMenuItem_.setAccelerator(KeyStroke.getKeyStroke(goToMenuItemAccelerator, menuShortcutKeyMask));
		//
		editMenu.add(goToMenuItem_);
		
		// The Edit menu is added after all its items are built, so it appears after the File menu
		// on the bar.
		menuBar_.add(editMenu);
	}
	
	void makeToolBar() {
		
		// Make tool bar
		//
		toolBar_ = SwingHelper.makeJToolBar();
		// The preferred width of Integer.MAX_VALUE lets the bar stretch across the north area, and
		// the height of 32 is what getToolBarDisplayHeight falls back to before layout.
		toolBar_.setPreferredSize(new Dimension(Integer.MAX_VALUE, 32));
		toolBar_.setRollover(true);
		//
		toolBar_.add(Box.createHorizontalStrut(7));
		//
		int height = getToolBarDisplayHeight();
		//
		StandardIconPalette iconPalette = new StandardIconPalette();
		// The icon size is picked for a square of the display height, which is 28 here, since the
		// bar has not been laid out yet; both buttons get that square size too.
		StandardIconPalette.IconSize iconSize = StandardIconPalette.getBestIconSize(new Dimension(height, height));

        // Find button
		findButton_ = SwingHelper.makeJButton();
		findButton_.setToolTipText(localizeMessage(EDIT_MENU_FIND_MENU_ITEM_MESSAGE));
		findButton_.setIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.SEARCH, StandardIconPalette.IconStyle.NORMAL));
		// The disabled icon is shown when setEnabledStandardWorkbenchCommand turns FIND off.
		findButton_.setDisabledIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.SEARCH, StandardIconPalette.IconStyle.DISABLED));
		findButton_.setRolloverEnabled(true);
		LayoutHelper.setAllSizes(findButton_, new Dimension(height, height));
		// The action command carries the enum name, but the listener sends FIND directly and does
		// not read it.
		findButton_.setActionCommand(StandardWorkbenchCommand.FIND.name());
		findButton_.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND);
    		}
		});
		//
		toolBar_.add(findButton_);
		
        // Filter button
		filterButton_ = SwingHelper.makeJButton();
		filterButton_.setToolTipText(localizeMessage(EDIT_MENU_FILTER_MENU_ITEM_MESSAGE));
		filterButton_.setIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.FILTER, StandardIconPalette.IconStyle.NORMAL));
		filterButton_.setDisabledIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.FILTER, StandardIconPalette.IconStyle.DISABLED));
		filterButton_.setRolloverEnabled(true);
		LayoutHelper.setAllSizes(filterButton_, new Dimension(height, height));
		filterButton_.setActionCommand(StandardWorkbenchCommand.FILTER.name());
		// Built like the find button, but for FILTER, so setEnabledStandardWorkbenchCommand
		// toggles it together with the filter menu item.
		filterButton_.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			textEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER);
    		}
		});
		//
		toolBar_.add(filterButton_);
	}
	
	void makeStatusBar() {

		// Make status bar
		//
		statusBar_ = new StatusBar();
		// Applies any setResizable value that arrived before the status bar existed.
		statusBar_.setShowResizeIcon(resizable_);

		// Add components
		//
		Thread thread = new Thread() {
			// Deferred with invokeLater (the Thread is never started), so it runs on the event
			// dispatch thread after the current event, and it reads textEditorPage_, which is set
			// by then.
			@Override
			public void run() {
				statusBar_.removeAllStatusBarComponents();
				List<Component> statusBarComponents = textEditorPage_.getStatusBarComponents();
				Box box = SwingHelper.makeBox(BoxLayout.X_AXIS);
				// A box with horizontal glue is added first, ahead of the page's own components.
				box.add(Box.createHorizontalGlue());
				statusBar_.addStatusBarComponent(box);
				// If the page returns null, only the glue box is added.
				if (statusBarComponents != null)
					for (Component c : statusBarComponents)
						statusBar_.addStatusBarComponent(c);
				// Hiding and then showing the bar makes Swing revalidate and repaint it with the
				// new components.
				statusBar_.setVisible(false);
				statusBar_.setVisible(true);
			}
		};
		SwingUtilities.invokeLater(thread);
	}
}
