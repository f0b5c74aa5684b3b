/*
 * Builds a Swing window that shows one log file in a LogEditorPage, surrounded by a File/Edit menu
 * bar, a toolbar with find and filter buttons, and a status bar. Every menu item and button
 * forwards a StandardWorkbenchCommand to the page's handleStandardWorkbenchCommand. The page calls
 * back through setEnabledStandardWorkbenchCommand to enable or disable the matching controls. The
 * constructor builds the menu bar and toolbar before the page registers this frame as its
 * listener, so those callbacks find their controls already created. A fixed date format is handed
 * to the page for parsing log lines, and the status bar is filled later on the event dispatch
 * thread with components the page supplies.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommandEnableListener;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Dialog/frame containing the log viewer page.
 */

public class LogViewerInstallationFrame extends BaseInstallationFrame
    implements StandardWorkbenchCommandEnableListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Message keys, resolved through localizeMessage for labels and localizeMnemonic for mnemonic
     * and accelerator key codes; the find and filter item keys also supply the toolbar button
     * tooltips.
     */
    private static final String FILE_MENU_MESSAGE =
        "fileViewer.file.menu";
    private static final String FILE_MENU_MESSAGE_MNEMONIC =
        "fileViewer.file.menu.mnemonic";
    private static final String FILE_MENU_SAVE_AS_MENU_ITEM_MESSAGE =
        "fileViewer.file.menu.saveAs.menuItem";
    private static final String FILE_MENU_EXIT_MENU_ITEM_MESSAGE =
        "fileViewer.file.menu.exit.menuItem";
    private static final String EDIT_MENU_MESSAGE =
        "fileViewer.edit.menu";
    private static final String EDIT_MENU_MESSAGE_MNEMONIC =
        "fileViewer.edit.menu.mnemonic";
    private static final String EDIT_MENU_FIND_MENU_ITEM_MESSAGE =
        "fileViewer.edit.menu.find.menuItem";
    private static final String EDIT_MENU_FIND_MENU_ITEM_ACCELERATOR_MESSAGE =
        "fileViewer.edit.menu.find.menuItem.accelerator";
    private static final String EDIT_MENU_FIND_NEXT_MENU_ITEM_MESSAGE =
        "fileViewer.edit.menu.findNext.menuItem";
    private static final String EDIT_MENU_FILTER_MENU_ITEM_MESSAGE =
        "fileViewer.edit.menu.filter.menuItem";
    private static final String EDIT_MENU_FILTER_MENU_ITEM_ACCELERATOR_MESSAGE =
        "fileViewer.edit.menu.filter.menuItem.accelerator";

    JToolBar toolBar_;
    
    JMenuBar menuBar_;
    
    /**
     * Page that displays the log and receives every command; created in the constructor after the
     * menu bar and toolbar exist.
     */
    LogEditorPage logEditorPage_;

    StatusBar statusBar_;

    JMenuItem saveAsMenuItem_;

    JMenuItem exitMenuItem_;

    JMenuItem findMenuItem_;
    
    JButton findButton_;
    
    JMenuItem findNextMenuItem_;

    JMenuItem filterMenuItem_;

    JButton filterButton_;

    /**
     * Holds the toolbar at NORTH and the page's Swing panel at CENTER; it sits in the content
     * pane's center, above the status bar.
     */
    private JPanel panelInner_;

    /**
     * Last value passed to setResizable, kept so makeStatusBar can show the resize icon even when
     * resizability was set before the status bar existed.
     */
    private boolean resizable_;

    /**
     * Finishes instantiating the object.
     * 
     * @param logFile
     *            log file that has been opened
     * @param title
     *            title of window
     * @param width
     *            width of window
     * @param height
     *            height of window
     * @param frameResizable
     *            true if resizable frame
     * @param backgroundInsets
     *            background image insets
     */

    public LogViewerInstallationFrame(File logFile, String title, int width,
            int height, boolean frameResizable, Insets backgroundInsets)
        throws FileNotFoundException, IOException, ParseException
    {
        // Only the superclass constructor runs before field initializers. Any override it calls,
        // such as sizeChildren or setResizable, therefore sees null components, which is why both
        // check for null.
        super(title, width, height, frameResizable, backgroundInsets);

        // Closing the window sends EXIT to the page before hiding and disposing, the same path as
        // the File > Exit item.
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent e)
            {
                logEditorPage_
                    .handleStandardWorkbenchCommand(StandardWorkbenchCommand.EXIT);
                setVisible(false);
                dispose();
            }
        });
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Set up inner panel...
        
        panelInner_ = SwingHelper.makeJPanel();
        panelInner_.setLayout(new BorderLayout());

        // Create menu bar...
        
        makeMenuBar();
        setJMenuBar(menuBar_);

        // Create toolbar...
        
        makeToolBar();

        // Created after makeMenuBar and makeToolBar, because registering this frame as listener
        // below may lead the page to call setEnabledStandardWorkbenchCommand, which dereferences
        // those menu items and buttons.
        logEditorPage_ = new LogEditorPage();

        // dateFormat_ has already been initialized here, since field initializers run before the
        // constructor body; the page gets the US-locale format.
        logEditorPage_.setDateFormat(getDateFormat());
        logEditorPage_
            .addStandardWorkbenchCommandEnableListener(this);

        // The page reads the log through a ContentResource holding the single path of the given
        // file.
        ContentResource contentResource = new ContentResource();
        contentResource.addPath(logFile.getPath());
        logEditorPage_.setContentResource(contentResource);

        panelInner_.add(toolBar_, BorderLayout.NORTH);
        panelInner_.add(logEditorPage_.getSwingPanel(),
                      BorderLayout.CENTER);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panelInner_, BorderLayout.CENTER);

        // Create status bar...
        
        makeStatusBar();
        contentPane.add(statusBar_, BorderLayout.SOUTH);
        // Re-applies the frame's current size once the status bar has been added, then repaints.
        setSize(getSize());
        repaint();
    }

    @Override
    public void setResizable(boolean resizable)
    {
        super.setResizable(resizable);
        resizable_ = resizable;
        // statusBar_ is still null if this runs during construction; the stored resizable_ is
        // applied when makeStatusBar creates it.
        if (this.statusBar_ != null) {
            statusBar_.setShowResizeIcon(resizable_);
        }
    }
    
    /**
     * Returns message bundle for this object.
     * 
     * @return message bundle for this object
     */

    @Override
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    /**
     * Sets whether a standard workbench command is enabled.
     * 
     * @param standardWorkbenchCommand
     *            standard workbench command
     * @param enabled
     *            true to enable it
     */

    public void setEnabledStandardWorkbenchCommand(
        StandardWorkbenchCommand standardWorkbenchCommand, boolean enabled)
    {
        // Commands other than these five are ignored. FIND and FILTER each drive both a menu item
        // and a toolbar button, so the two stay in step.
        if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
        {
            saveAsMenuItem_.setEnabled(enabled);
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
        {
            exitMenuItem_.setEnabled(enabled);
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND)
        {
            findMenuItem_.setEnabled(enabled);
            findButton_.setEnabled(enabled);
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND_NEXT)
        {
            findNextMenuItem_.setEnabled(enabled);
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.FILTER)
        {
            filterMenuItem_.setEnabled(enabled);
            filterButton_.setEnabled(enabled);
        }
    }

    /**
     * Returns the date format to use in parsing lines in files.
     *
     * @return date format used in parsing lines
     */

    public DateFormat getDateFormat()
    {
        return dateFormat_;
    }
        
    /**
     * Sets the date format to use in parsing lines in files.
     *
     * @param dateFormat
     *            date format used in parsing lines
     */

    public void setDateFormat(DateFormat dateFormat)
    {
        // The page keeps its own reference, so the new format is pushed to it as well.
        // logEditorPage_ must already exist, which holds once the constructor has finished.
        this.dateFormat_ = dateFormat;

        // Set on the log editor page too.
        
        logEditorPage_.setDateFormat(dateFormat_);
    }

    /**
     * Returns height of toolbar icons in pixels.
     * 
     * @return height of toolbar icons in pixels
     */

    public int getToolBarDisplayHeight()
    {
        // Returns 0 when there is no toolbar. Before the toolbar is laid out its height is 0, so
        // the preferred height is used: with the 32 set in makeToolBar the result is 32 - 4 = 28.
        int result = 0;
        if (toolBar_ != null)
        {
            result = toolBar_.getHeight() - 4;
            if (result <= 0)
                result = toolBar_.getPreferredSize().height - 4;
        }

        return result;
    }

    /**
     * Sizes children.
     * 
     * @param d
     *            new size
     */

    @Override
    protected void sizeChildren(Dimension d)
    {
        // The page is sized to the full width and to the frame height minus the menu bar and
        // status bar heights. For example, 800x600 with a 22-pixel menu bar and a 20-pixel status
        // bar gives the page 800x558.
        if (logEditorPage_ != null)
        {
            int height = d.height;
            
            if (menuBar_ != null)
            {
                Dimension menuBarSize = menuBar_.getSize();
                height -= menuBarSize.height;
            }
            
            if (statusBar_ != null)
            {
                Dimension statusBarSize = statusBar_.getSize();
                height -= statusBarSize.height;
            }
            
            logEditorPage_.setSize(new Dimension(d.width, height));
        }
    }

    /**
     * Creates the menu for this installation frame.
     */
    
    void makeMenuBar()
    {
        // Each item's listener only forwards its command to logEditorPage_. That field is null
        // while this runs, but the listeners fire only after the constructor has set it.
        menuBar_ = SwingHelper.makeJMenuBar();
        
        // 1. File menu...
        
        JMenu fileMenu = SwingHelper.makeJMenu(localizeMessage(FILE_MENU_MESSAGE), false);
        fileMenu.setMnemonic(localizeMnemonic(FILE_MENU_MESSAGE_MNEMONIC));
        menuBar_.add(fileMenu);
        saveAsMenuItem_ = SwingHelper.makeJMenuItem();
        saveAsMenuItem_.setText(localizeMessage(FILE_MENU_SAVE_AS_MENU_ITEM_MESSAGE));
        saveAsMenuItem_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS);
            }
        });
        fileMenu.add(saveAsMenuItem_);
        exitMenuItem_ = SwingHelper.makeJMenuItem();
        exitMenuItem_.setText(localizeMessage(FILE_MENU_EXIT_MENU_ITEM_MESSAGE));
        exitMenuItem_.addActionListener(new ActionListener() {
            // Besides notifying the page, Exit hides and disposes the frame itself.
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.EXIT);
                setVisible(false);
                dispose();
            }
        });
        fileMenu.add(exitMenuItem_);

        // 2. Edit menu...
        
        JMenu editMenu = SwingHelper.makeJMenu(localizeMessage(EDIT_MENU_MESSAGE), false);
        editMenu.setMnemonic(localizeMnemonic(EDIT_MENU_MESSAGE_MNEMONIC));
        findMenuItem_ = SwingHelper.makeJMenuItem();
        findMenuItem_.setText(localizeMessage(EDIT_MENU_FIND_MENU_ITEM_MESSAGE));
        findMenuItem_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND);
            }
        });
        // The accelerator key code comes from the message bundle and is combined with the
        // platform's menu shortcut modifier, for example Ctrl on Windows or Command on macOS.
        int findMenuItemAccelerator = localizeMnemonic(EDIT_MENU_FIND_MENU_ITEM_ACCELERATOR_MESSAGE);
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        findMenuItem_.setAccelerator(KeyStroke.getKeyStroke(findMenuItemAccelerator,  menuShortcutKeyMask));
        editMenu.add(findMenuItem_);
        findNextMenuItem_ = SwingHelper.makeJMenuItem();
        findNextMenuItem_.setText(localizeMessage(EDIT_MENU_FIND_NEXT_MENU_ITEM_MESSAGE));
        findNextMenuItem_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT);
            }
        });
        // Find Next is bound to plain F3 with no modifier, unlike Find and Filter, whose keys are
        // localized.
        findNextMenuItem_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        editMenu.add(findNextMenuItem_);
        filterMenuItem_ = SwingHelper.makeJMenuItem();
        filterMenuItem_.setText(localizeMessage(EDIT_MENU_FILTER_MENU_ITEM_MESSAGE));
        filterMenuItem_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER);
            }
        });
        int filterMenuItemAccelerator = localizeMnemonic(EDIT_MENU_FILTER_MENU_ITEM_ACCELERATOR_MESSAGE);
        filterMenuItem_.setAccelerator(KeyStroke.getKeyStroke(filterMenuItemAccelerator,  menuShortcutKeyMask));
        editMenu.add(filterMenuItem_);
        menuBar_.add(editMenu);
    }
    
    /**
     * Creates the toolbar for this installation frame.
     */
    
    void makeToolBar()
    {
        toolBar_ = SwingHelper.makeJToolBar();
        // The fixed preferred height of 32 is what getToolBarDisplayHeight falls back to before
        // layout, so the buttons below come out 28 pixels square.
        toolBar_.setPreferredSize(new Dimension(Integer.MAX_VALUE, 32));
        toolBar_.setRollover(true);

        // A 7-pixel strut leaves a gap before the first button.
        toolBar_.add(Box.createHorizontalStrut(7));

        // Figure out the height of the toolbar buttons, so we can make them
        // the same height. Also get the icon palette and appropriate size object.

        int height = getToolBarDisplayHeight();
        // The palette picks the icon size closest to the 28x28 button area. Each button gets both
        // a normal and a disabled icon, so disabling it through setEnabledStandardWorkbenchCommand
        // changes its look.
        StandardIconPalette iconPalette = new StandardIconPalette();
        StandardIconPalette.IconSize iconSize
            = StandardIconPalette.getBestIconSize(new Dimension(height, height));

        // Add find button...

        findButton_ = SwingHelper.makeJButton();
        findButton_.setToolTipText(localizeMessage(EDIT_MENU_FIND_MENU_ITEM_MESSAGE));
        findButton_.setIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.SEARCH,
            StandardIconPalette.IconStyle.NORMAL));
        findButton_.setDisabledIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.SEARCH,
            StandardIconPalette.IconStyle.DISABLED));
        findButton_.setRolloverEnabled(true);
        // Setting all sizes to the same square keeps the toolbar layout from stretching or
        // shrinking the button.
        LayoutHelper.setAllSizes(findButton_, new Dimension(height, height));
        // The action command carries the enum name. The listener itself does not read it and
        // passes FIND directly.
        findButton_.setActionCommand(StandardWorkbenchCommand.FIND.name());
        findButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND);
            }
        });
        toolBar_.add(findButton_);

        // Add filter button...

        filterButton_ = SwingHelper.makeJButton();
        filterButton_.setToolTipText(localizeMessage(EDIT_MENU_FILTER_MENU_ITEM_MESSAGE));
        filterButton_.setIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.FILTER,
            StandardIconPalette.IconStyle.NORMAL));
        filterButton_.setDisabledIcon(iconPalette.getIcon(iconSize, StandardIconPalette.IconType.FILTER,
            StandardIconPalette.IconStyle.DISABLED));
        filterButton_.setRolloverEnabled(true);
        LayoutHelper.setAllSizes(filterButton_, new Dimension(height, height));
        // As with the find button, the action command holds the enum name and the listener sends
        // FILTER directly.
        filterButton_.setActionCommand(StandardWorkbenchCommand.FILTER.name());
        filterButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                logEditorPage_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER);
            }
        });
        toolBar_.add(filterButton_);
    }

    /**
     * Creates the status bar for this installation frame.
     */

    void makeStatusBar()
    {
        // Applies the resizable flag that may have been stored before this status bar existed.
        statusBar_ = new StatusBar();
        statusBar_.setShowResizeIcon(resizable_);
        
        // Do this later on the event dispatch thread because components have to be realized.
        
        Thread thread = new Thread() {
            @Override
			public void run() {
                // Clearing first means the status bar ends up with only the components added here,
                // even if it already held some.
                statusBar_.removeAllStatusBarComponents();

                List<Component> statusBarComponents
                    = logEditorPage_.getStatusBarComponents();
                        
                // This box holds only horizontal glue and is added before the page's components.
                Box box = SwingHelper.makeBox(BoxLayout.X_AXIS);
                box.add(Box.createHorizontalGlue());
                statusBar_.addStatusBarComponent(box);

                // The page may return null, in which case only the glue box is added.
                if (statusBarComponents != null)
                {
                    for (Component c : statusBarComponents)
                        statusBar_.addStatusBarComponent(c);
                }

                // Toggling visibility off and on makes the status bar lay out and repaint with its
                // new components.
                statusBar_.setVisible(false);
                statusBar_.setVisible(true);
            }
        };

        SwingUtilities.invokeLater(thread);
    }
    
    // Fixed US-locale date format, independent of the operating system's
    // locale setting.
    
    private DateFormat dateFormat_ = new SimpleDateFormat("MMM dd yyyy hh:mm:ss a", Locale.US);
}
