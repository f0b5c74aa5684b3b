package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.matcher.BooleanAndSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanNotSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanOrSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcherParser;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageFacilityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher.HostNameMatchType;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessagePrioritySyslogMatcher.PriorityMatchType;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessagePrioritySyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageSeverityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageStructuredDataSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageTimestampSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageVersionSyslogMatcher;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.CloseIcon;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.time.CalendarChooser;
import com.zaldetra.install.ui.swing.time.TimeChooser;
import com.zaldetra.install.ui.swing.time.YearMonthChooser;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.preferences.PreferencesRegistryHelper;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;
import com.zaldetra.install.utility.time.DefaultDateModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.PatternSyntaxException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Editor page for viewing a log file, with Find and Filter dialogs. Each dialog has an Edit menu
 * for saving, loading and deleting named search queries, and FIND or FILTER tells the shared
 * helpers which dialog's widgets to use.
 */
public class SyslogEditorPage extends EditorPage
{

    // kind of saved search query
    /**
     * Selects which set of dialog, tree, menu and combo box fields a shared method works on; any
     * value other than FILTER is handled as FIND.
     */
    private enum LogEditorQueryType {FIND, FILTER};

    // find and filter
	/**
	 *
	 * This enum defines the log matcher types: Filter and Find.
	 */
	private enum LogMatcherType {
		/**
		 * This matcher type is used if this is a find action.
		 */
		FIND,
		/**
		 * This matcher type is used if this is a filter action.
		 */
		FILTER;
	}

    // save as
	// Save As Log Frame
	/** The dialog that allows users to save the log to a file. */
	JDialog saveAsFrame_;

	/**
	 * Records whether the save-as dialog was showing, so it can be restored when the page is shown
	 * again.
	 */
	boolean saveAsFrameWasVisible_;

	/** The text field holding the name of the file to save the log to. */
	JTextField saveAsFileNameTextField_;

	/** The file chooser that facilitates the selection of a file to save the log. */
	JFileChooser saveAsFileChooser_;

	/** The check box that specifies whether filtered results should be saved, or not. */
	JCheckBox saveAsFrameFilteredResultsCheckBox_;

    // find
	// Find Log Frame
	/** A frame to enter and execute a quick log searches on the log. */
	JDialog findFrame_;

	/** Whether the find frame was visible before closing */
	boolean findFrameWasVisible_;

	/** The matcher tree */
	JTree findTree_;

	// Find Save Query Frame
	/** A frame to save a search query to disk. */
	JDialog saveFindQueryFrame_;

	/** Whether the save find query frame was visible before closing */
	boolean saveFindQueryFrameWasVisible_;

	/** The short descriptions for the Save Search frame */
	JComboBox saveFindQueryShortDescriptionComboBox_;

    // filter
	// Message Filter Frame
	/** A frame to filter the log results. */
	JDialog filterFrame_;

	/** Whether the filter frame was visible before closing */
	boolean filterFrameWasVisible_;

	/** The search tree for the filter frame. */
	JTree filterTree_;

	// Filter Save Query Frame
	/** A frame to save a search query to disk. */
	JDialog saveFilterQueryFrame_;

	/** Whether the save filter query frame was visible before closing */
	boolean saveFilterQueryFrameWasVisible_;

	/** The short descriptions for the Save Search frame */
	JComboBox saveFilterQueryShortDescriptionComboBox_;

    // find matching state
	/** The current find matcher. */
	SyslogMatcher findLogMatcher_;

	/**
	 * Positions found by the last Find, which findNext works through.
	 */
	List<LogViewerPosition> findMatches_;

	/** The find log matcher box */
	LogMatcherBox findLogMatcherBox_;

	/** The persistent UI settings. */
	private UISettings uiSettings_ = new UISettings();

	/** The UI settings for the find and filter trees. */
	private UISettings uiSettingsFindFilterJTree_;

	/**
	 * Starts with an empty configuration file so the page has a model before any log is loaded.
	 */
	private SyslogConfigurationFile logConfigurationFile_ = new SyslogConfigurationFile();

    // filtered log
	/**
	 * The filtered view starts as the same object as the full file, so until a filter is applied
	 * both names refer to one model and changes through either are shared.
	 */
	private SyslogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

    // find and filter
	// Above Table Stuff
	private LogMatcherBox filterLogMatcherBox_;

    private SyslogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

    static private final String VIEWER = "SYSLOG";

    public SyslogEditorPage()
    {
        super();

        // initialize ui settings and jtree settings (cause they're different)
        uiSettings_.setString("SyslogMatcher.UI.KeywordColorHex", "7f0055");
        uiSettings_.setString("SyslogMatcher.UI.StringColorHex", "2a00ff");

        uiSettings_.setString("SyslogMatcher.UI.HTMLBaseSpace", "&nbsp;");
        uiSettings_.setString("SyslogMatcher.UI.HTMLIndentation", "");
        uiSettings_.setString("SyslogMatcher.UI.HTMLIndentationIncrement", "&nbsp;&nbsp;");
        uiSettings_.setString("SyslogMatcher.UI.HTMLChildSeparator", "<p>");


        uiSettingsFindFilterJTree_ = new UISettings();
        uiSettingsFindFilterJTree_.setString("SyslogMatcher.UI.KeywordColorHex", "7f0055");
        uiSettingsFindFilterJTree_.setString("SyslogMatcher.UI.StringColorHex", "2a00ff");

        uiSettingsFindFilterJTree_.setString("SyslogMatcher.UI.HTMLBaseSpace", "");
        uiSettingsFindFilterJTree_.setString("SyslogMatcher.UI.HTMLIndentation", "");
        uiSettingsFindFilterJTree_.setString("SyslogMatcher.UI.HTMLIndentationIncrement", "");
        uiSettingsFindFilterJTree_.setString("SyslogMatcher.UI.HTMLChildSeparator", " ");
    }

    // get swing component
    @Override
    public JComponent getSwingPanel()
    {
        // The panel and all of its parts are built once, on first request; later calls return the
        // same panel.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            findMatches_ = new ArrayList<LogViewerPosition>();

            // setup beefy log viewer installation panel delegate (for code reuse)
            logViewerInstallationPanelDelegate_ = new SyslogViewerInstallationPanelDelegate();
            // The delegate's panel is built and updated before the date format and messages are
            // set on it.
            logViewerInstallationPanelDelegate_.getSwingPanel();
            logViewerInstallationPanelDelegate_.updatePanel();

            logViewerInstallationPanelDelegate_.setDateFormat(getDateFormat());
            logViewerInstallationPanelDelegate_.addSyslogSorterListener(new SyslogSorterListener()
            {
                @Override
                public void syslogMessagesSorted(List<SyslogMessage> syslogMessages)
                {
                    // nothing to do when the messages are re-sorted
                }
            });

            findLogMatcherBox_ = new LogMatcherBox(LogMatcherType.FIND);
            filterLogMatcherBox_ = new LogMatcherBox(LogMatcherType.FILTER);

            findLogMatcherBox_.setVisible(false);
            filterLogMatcherBox_.setVisible(false);

            panel_.addComponentListener(new ComponentAdapter()
            {
                @Override
                public void componentResized(ComponentEvent event)
                {
                    final int RIGHT_PADDING = 30;

                    // Clamped at zero so a panel narrower than the padding does not give a
                    // negative width; for example a 20-pixel panel gives width 0.
                    final int width = Math.max(0, panel_.getWidth() - RIGHT_PADDING);
                    int height = findLogMatcherBox_.getPreferredSize().height;
                    // A box that reports no preferred height yet falls back to 30 pixels so it
                    // never collapses to nothing.
                    if (height <= 0)
                    {
                        final int DEFAULT_FIND_LOG_MATCHER_BOX_PREFERRED_HEIGHT = 30;

                        height = DEFAULT_FIND_LOG_MATCHER_BOX_PREFERRED_HEIGHT;
                    }
                    final Dimension size = new Dimension(width, height);

                    findLogMatcherBox_.setSize(size);
                    filterLogMatcherBox_.setSize(size);

                    findLogMatcherBox_.setPreferredSize(size);
                    filterLogMatcherBox_.setPreferredSize(size);

                    findLogMatcherBox_.setMaximumSize(size);
                    filterLogMatcherBox_.setMaximumSize(size);

                    // The minimum width is zero so the layout may shrink the boxes horizontally
                    // while keeping their height.
                    findLogMatcherBox_.setMinimumSize(new Dimension(0, height));
                    filterLogMatcherBox_.setMinimumSize(new Dimension(0, height));
                }
            });

            doAdds();

            if (logConfigurationFile_ != null)
            {
                // Shows whatever log was loaded by a reload that ran before the panel existed.
                logViewerInstallationPanelDelegate_.setSyslogMessages(logConfigurationFile_.getSyslogMessages());
            }
        }

        return panel_;
    }

    @Override
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // resize the logviewerinstallationpaneldelegate, which resizes the scrollpane
            if (logViewerInstallationPanelDelegate_ != null)
            {
                // The viewer gets the page height minus each matcher box's preferred height and a
                // 7-pixel gap per box; for example 600 minus two 30-pixel boxes gives 600 - 37 -
                // 37 = 526.
                int scrollPaneInnerHeight = d.height;

                if (findLogMatcherBox_ != null)
                {
                    scrollPaneInnerHeight -= findLogMatcherBox_.getPreferredSize().height;
                    scrollPaneInnerHeight -= 7;
                }

                if (filterLogMatcherBox_ != null)
                {
                    scrollPaneInnerHeight -= filterLogMatcherBox_.getPreferredSize().height;
                    scrollPaneInnerHeight -= 7;
                }

                final int RIGHT_SIDE_PADDING = 30;
                // Width loses the same 30-pixel right padding the matcher boxes use in the resize
                // listener.
                logViewerInstallationPanelDelegate_.setSize(new Dimension(d.width - RIGHT_SIDE_PADDING, scrollPaneInnerHeight));
            }

            // A null dimension is ignored entirely, including the superclass resize.
            super.setSize(d);
        }
    }

    /**
     * Reloads the log from the current content resource.
     *
     * @throws java.io.IOException on error loading or parsing the log
     */
    @Override
    public void reload() throws IOException
    {
        ContentResource contentResource = getContentResource();
        List<String> paths = contentResource.getPaths();
        // With no paths the current log and filter stay untouched and nothing is reloaded.
        if (paths != null)
        {
            logConfigurationFile_ = new SyslogConfigurationFile();
            // Resetting the filtered view to the fresh file drops any earlier filter, so the
            // save-as dialog stops offering filtered results until a new filter is applied.
            filteredLogConfigurationFile_ = logConfigurationFile_;

            try
            {
                // A single path is parsed straight from the file on disk; any other count goes
                // through the combined content bytes instead.
                if (paths.size() == 1)
                {
                    File file = new File(contentResource.getLastPath());
                    logConfigurationFile_.parse(file);
                }
                else
                {
                    byte[] bytes = contentResource.getContentAsBytes();
                    ByteArrayInputStream bais = null;
                    try
                    {
                        bais = new ByteArrayInputStream(bytes);
                        logConfigurationFile_.parse(bais);
                    }
                    finally
                    {
                        // Failures while closing are swallowed so they cannot hide a parse
                        // exception thrown from the try block.
                        if (bais != null) try { bais.close(); } catch (Throwable t) { }
                    }
                }

                // Before getSwingPanel has run there is no delegate; the parsed messages are
                // pushed to it later when the panel is built.
                if (logViewerInstallationPanelDelegate_ != null)
                {
                    logViewerInstallationPanelDelegate_.setSyslogMessages(logConfigurationFile_.getSyslogMessages());
                }
            }
            catch (ParseException pe)
            {
                // ParseException is wrapped so callers only need to handle IOException, with the
                // parse failure kept as the cause.
                IOException ioe = new IOException("Failed to parse log");
                ioe.initCause(pe);
                throw ioe;
            }
        }
    }

    /**
     * Adds the save as, exit, find, find next and filter commands to the commands supported by the superclass.
     *
     * @return the supported standard workbench commands
     */
    @Override
    public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
    {
        // Each command is added only if missing, so the list has no duplicates whatever the
        // superclass already returns.
        List<StandardWorkbenchCommand> result = super.getSupportedStandardWorkbenchCommands();

        if (!result.contains(StandardWorkbenchCommand.SAVE_AS))
            result.add(StandardWorkbenchCommand.SAVE_AS);

        if (!result.contains(StandardWorkbenchCommand.EXIT))
            result.add(StandardWorkbenchCommand.EXIT);

        if (!result.contains(StandardWorkbenchCommand.FIND))
            result.add(StandardWorkbenchCommand.FIND);

        if (!result.contains(StandardWorkbenchCommand.FIND_NEXT))
            result.add(StandardWorkbenchCommand.FIND_NEXT);

        if (!result.contains(StandardWorkbenchCommand.FILTER))
            result.add(StandardWorkbenchCommand.FILTER);

        return result;
    }

    /**
     * Handles the given standard workbench command for this editor page.
     *
     * @return always null
     */
    @Override
    public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand)
    {
        // Every branch leaves this as null; the commands act only through their dialogs and side
        // effects.
        WorkbenchCommandResult result = null;

        if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
        {
            // if first time, build save as frame
            if (saveAsFrame_ == null)
            {
                // Dialogs are built lazily on first use and then reused, being only hidden on page
                // switches.
                makeSaveAsFrame();
            }

            // The checkbox only appears once a filter has replaced filteredLogConfigurationFile_;
            // reload and construction keep both fields pointing at the same object, so reference
            // inequality means a filtered view exists.
            saveAsFrameFilteredResultsCheckBox_.setVisible(logConfigurationFile_ != filteredLogConfigurationFile_);
            //always on top dialog
            saveAsFrame_.setVisible(true);
            saveAsFrame_.setFocusable(true);
            saveAsFrame_.setLocationRelativeTo(getSwingPanel());
            saveAsFrame_.setAlwaysOnTop(true);
            // Workbench commands stay disabled while one of this page's dialogs is open.
            setBaselineEnabledWorkbenchCommands(false);
            //give focus to field
            if (!saveAsFileNameTextField_.requestFocusInWindow())
            {
                saveAsFileNameTextField_.requestFocus();
            }
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
        {
            // make any live frames go away
            if (saveAsFrame_ != null)
            {
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
            }
            if (saveFindQueryFrame_ != null)
            {
                saveFindQueryFrame_.setVisible(false);
                saveFindQueryFrame_.dispose();
            }

            if (saveFilterQueryFrame_ != null)
            {
                saveFilterQueryFrame_.setVisible(false);
                saveFilterQueryFrame_.dispose();
            }

            if (findFrame_ != null)
            {
                findFrame_.setVisible(false);
                findFrame_.dispose();
            }

            if (filterFrame_ != null)
            {
                filterFrame_.setVisible(false);
                filterFrame_.dispose();
            }
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND)
        {
            if (findFrame_ == null)
            {
                // A newly built frame needs no refresh; an existing one reloads its saved-query
                // menus and combo box since queries may have changed since it was last shown.
                makeFindFrame();
            }
            else
            {
                // update save query menu items
                updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
                populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
            }

            findFrame_.setVisible(true);
            findFrame_.setFocusable(true);
            findFrame_.setLocationRelativeTo(getSwingPanel());
            findFrame_.setAlwaysOnTop(true);
            setBaselineEnabledWorkbenchCommands(false);

            // fix up sizes
            Dimension d = findFrame_.getSize();
            // Growing the frame by one pixel and laying it out again forces its contents to be
            // re-laid out at the current size.
            findFrame_.setSize(d.width + 1, d.height + 1);
            findFrame_.doLayout();

            //give focus to field
            if (!findTree_.requestFocusInWindow())
            {
                findTree_.requestFocus();
            }
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND_NEXT)
        {
            if (findFrame_ == null)
            {
                makeFindFrame();
            }
            else
            {
                // update save query menu items
                updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
                populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
            }

            // With no find matcher yet, find next behaves like find and opens the dialog.
            if (findLogMatcher_ == null)
            {
                findFrame_.setVisible(true);
                findFrame_.setFocusable(true);
                findFrame_.setLocationRelativeTo(getSwingPanel());
                findFrame_.setAlwaysOnTop(true);
                setBaselineEnabledWorkbenchCommands(false);

                // fix up sizes
                Dimension d = findFrame_.getSize();
                findFrame_.setSize(d.width + 1, d.height + 1);
                findFrame_.doLayout();

                //give focus to field
                if (!findTree_.requestFocusInWindow())
                {
                    findTree_.requestFocus();
                }
            }
            else
            {
                // only search again when the find matcher is complete
                if (isCompleteLogMatcher(findLogMatcher_))
                {
                    findNext();
                }
            }
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.FILTER)
        {
            if (filterFrame_ == null)
            {
                makeFilterFrame();
            }
            else
            {
                // update save query menu items
                updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FILTER);
                populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
            }

            filterFrame_.setVisible(true);
            filterFrame_.setFocusable(true);
            filterFrame_.setLocationRelativeTo(getSwingPanel());
            filterFrame_.setAlwaysOnTop(true);
            setBaselineEnabledWorkbenchCommands(false);


            // fix up sizes
            Dimension d = filterFrame_.getSize();
            filterFrame_.setSize(d.width + 1, d.height + 1);
            filterFrame_.doLayout();

            //give focus to field
            if (!filterTree_.requestFocusInWindow())
            {
                filterTree_.requestFocus();
            }
        }

        return result;
    }

	/**
	 * The page that was selected before this one.
	 */
	private EditorPage lastSelectedEditorPage_;

    @Override
    public void editorPageSelected(EditorPage editorPage)
    {
        // Hide any visible frames that aren't relevant
        if (editorPage != this)
        {
            // Visibility is saved only when switching away from this page, so a switch between two
            // other pages does not overwrite the saved state with the already hidden state.
            if (lastSelectedEditorPage_ == this)
            {
                if (saveAsFrame_ != null)
                {
                    saveAsFrameWasVisible_ = saveAsFrame_.isVisible();
                    saveAsFrame_.setVisible(false);
                }
                if (saveFindQueryFrame_ != null)
                {
                    saveFindQueryFrameWasVisible_ = saveFindQueryFrame_.isVisible();
                    saveFindQueryFrame_.setVisible(false);
                }
                if (saveFilterQueryFrame_ != null)
                {
                    saveFilterQueryFrameWasVisible_ = saveFilterQueryFrame_.isVisible();
                    saveFilterQueryFrame_.setVisible(false);
                }
                if (findFrame_ != null)
                {
                    findFrameWasVisible_ = findFrame_.isVisible();
                    findFrame_.setVisible(false);
                }
                if (filterFrame_ != null)
                {
                    filterFrameWasVisible_ = filterFrame_.isVisible();
                    filterFrame_.setVisible(false);
                }
            }
        }
        // Show any frames that were visible when this page was last not visible
        else
        {
            // Restoring is deferred to the event queue so the dialogs reappear after the page
            // switch has been handled.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Restore any visible frames that apply to this page
                    if (saveAsFrame_ != null)
                    {
                        saveAsFrame_.setVisible(saveAsFrameWasVisible_);
                        if (saveAsFrameWasVisible_)
                        {
                            setBaselineEnabledWorkbenchCommands(false);
                            if (!saveAsFileNameTextField_.requestFocusInWindow())
                            {
                                saveAsFileNameTextField_.requestFocus();
                            }
                        }
                    }
                    if (saveFindQueryFrame_ != null)
                    {
                        saveFindQueryFrame_.setVisible(saveFindQueryFrameWasVisible_);
                        if (saveFindQueryFrameWasVisible_)
                        {
                            // Only the query dialogs get focus here; they do not disable workbench
                            // commands like the find, filter and save as dialogs do.
                            saveFindQueryShortDescriptionComboBox_.requestFocus();
                        }
                    }
                    if (findFrame_ != null)
                    {
                        findFrame_.setVisible(findFrameWasVisible_);
                        if (findFrameWasVisible_)
                        {
                            setBaselineEnabledWorkbenchCommands(false);
                            if (!findTree_.requestFocusInWindow())
                            {
                                findTree_.requestFocus();
                            }
                        }
                    }
                    if (saveFilterQueryFrame_ != null)
                    {
                        saveFilterQueryFrame_.setVisible(saveFilterQueryFrameWasVisible_);
                        if (saveFilterQueryFrameWasVisible_)
                        {
                            saveFilterQueryShortDescriptionComboBox_.requestFocus();
                        }
                    }
                    if (filterFrame_ != null)
                    {
                        filterFrame_.setVisible(filterFrameWasVisible_);
                        if (filterFrameWasVisible_)
                        {
                            setBaselineEnabledWorkbenchCommands(false);
                            if (!filterTree_.requestFocusInWindow())
                            {
                                filterTree_.requestFocus();
                            }
                        }
                    }
                }
            });
        }

        // Recorded before the superclass call so the next selection can tell whether this page was
        // the one left.
        lastSelectedEditorPage_ = editorPage;

        super.editorPageSelected(editorPage);
    }

    /**
     * Called when an EditorPage has been removed (closed) by the user.
     *
     * @param editorPage the editor page removed
     */
    @Override
    public void editorPageRemoved(EditorPage editorPage)
    {
        // If this editor was removed, clean up all UI for the windows or frames that need to go away with it
        if (editorPage == this)
        {
            // The file chooser is only hidden here, while the dialogs are also disposed to free
            // their windows.
            if (saveAsFileChooser_ != null)
            {
                saveAsFileChooser_.setVisible(false);
            }
            if (saveAsFrame_ != null)
            {
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
            }
            if (saveFindQueryFrame_ != null)
            {
                saveFindQueryFrame_.setVisible(false);
                saveFindQueryFrame_.dispose();
            }
            if (findFrame_ != null)
            {
                findFrame_.setVisible(false);
                findFrame_.dispose();
            }
            if (saveFilterQueryFrame_ != null)
            {
                saveFilterQueryFrame_.setVisible(false);
                saveFilterQueryFrame_.dispose();
            }
            if (filterFrame_ != null)
            {
                filterFrame_.setVisible(false);
                filterFrame_.dispose();
            }
        }

        // Call super implementation
        super.editorPageRemoved(editorPage);
    }

    /**
     * Before the panel is built there is no delegate; getSwingPanel then passes on the current
     * date format itself.
     */
    @Override
    public void setDateFormat(DateFormat dateFormat)
    {
        super.setDateFormat(dateFormat);

        if (logViewerInstallationPanelDelegate_ != null)
        {
            logViewerInstallationPanelDelegate_.setDateFormat(dateFormat);
        }
    }

	/** The OK button to save the file. */
	JButton saveAsFrameOKButton_;

	/** The find top right panel */
	JPanel findTopRightPanel_;

	/** The filter top right panel */
	JPanel filterTopRightPanel_;

    void makeSaveAsFrame()
    {
        saveAsFrame_ = makeJDialog();
        saveAsFrame_.setSize(525, 190);
        saveAsFrame_.setTitle(localizeMessage("fileViewer.saveAsFrame.title"));
        saveAsFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Closing the dialog by the window control must restore the workbench commands, as
                // the Cancel button does, or they stay disabled.
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Message label at top of dialog.
        final JLabel messageLabel = makeJLabel();
        // The label is filled once before the dialog is shown and again on every resize, since its
        // wrap width follows the dialog width.
        updateMessageLabel(messageLabel);

        // Handle resizes of the message label.
        saveAsFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                updateMessageLabel(messageLabel);
            }
        });

        // File name label.
        final JLabel fileNameLabel = makeJLabel();
        fileNameLabel.setText(localizeMessage("fileViewer.saveAsFrame.fileName"));

        // File name text field.
        saveAsFileNameTextField_ = makeJTextField();
        fileNameLabel.setLabelFor(saveAsFileNameTextField_);

        // Browse button.
        final JButton browseButton = makeJButton();
        browseButton.setText(localizeMessage("fileViewer.saveAsFrame.browseButton"));
        browseButton.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.browseButton.mnemonic"));

        // "Save filtered results" check box.
        saveAsFrameFilteredResultsCheckBox_ = makeJCheckBox();
        saveAsFrameFilteredResultsCheckBox_.setText(localizeMessage("fileViewer.saveAsFrame.filteredResults.message"));

        // OK button.
        saveAsFrameOKButton_ = makeJButton();
        saveAsFrameOKButton_.setText(localizeMessage("fileViewer.saveAsFrame.okButton"));
        saveAsFrameOKButton_.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.okButton.mnemonic"));
        // Starts disabled because the file name field starts empty; the key listener and the
        // browse button are what enable it.
        saveAsFrameOKButton_.setEnabled(false);
        final SyslogEditorPage fileViewerPage = this;
        saveAsFrameOKButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                fileViewerPage.saveAsFrameOKButton();
            }
        });

        // Cancel button.
        final JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage("fileViewer.saveAsFrame.cancelButton"));
        cancelButton.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.cancelButton.mnemonic"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                saveAsFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Enable the OK button only when the file name text field holds a name that is not a directory.
        saveAsFileNameTextField_.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e)
            {
                // Update OK button.
                String text = saveAsFileNameTextField_.getText().trim();
                // An empty or blank name keeps OK disabled, as does a path naming an existing
                // directory.
                if (text.length() == 0) {
                    saveAsFrameOKButton_.setEnabled(false);
                } else {
                    File file = new File(text);
                    if (file.isDirectory()) {
                        saveAsFrameOKButton_.setEnabled(false);
                    } else {
                        saveAsFrameOKButton_.setEnabled(true);
                    }
                }

                // Update tool tip text.
                String toolTipText = saveAsFileNameTextField_.getText();
                // A blank name clears the tool tip rather than showing an empty one.
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }
                saveAsFileNameTextField_.setToolTipText(toolTipText);
            }
        });

        // Connect the browse button to the file chooser.
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                saveAsFrameBrowseButton();
            }
        });

        // Set the widths of the text field and buttons.
        Dimension d = saveAsFileNameTextField_.getPreferredSize();
        // Fixing the maximum width lets the field stretch in the box layout up to 1000 pixels but
        // never below 100, keeping its natural height.
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));
        Dimension d1 = browseButton.getPreferredSize();
        Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
        Dimension d3 = cancelButton.getPreferredSize();
        // All three buttons get the size of the largest so they line up evenly.
        int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
        int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
        Dimension d4 = new Dimension(d4Width, d4Height);
        LayoutHelper.setAllSizes(browseButton, d4);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
        LayoutHelper.setAllSizes(cancelButton, d4);

        // Layout the frame.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        {
            boxBuilder.addStrut(10);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.addStrut(7);
                boxBuilder.add(messageLabel);
                boxBuilder.addGlue();
            }
            boxBuilder.endAxis();
        }
        {
            boxBuilder.addStrut(10);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.addStrut(7);
                boxBuilder.add(fileNameLabel);
                boxBuilder.addStrut(5);
                boxBuilder.add(saveAsFileNameTextField_);
                boxBuilder.addStrut(7);
                boxBuilder.add(browseButton);
                boxBuilder.addStrut(10);
                boxBuilder.addGlue();
            }
            boxBuilder.endAxis();
        }
        {
            boxBuilder.addStrut(10);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.addStrut(7);
                boxBuilder.add(saveAsFrameFilteredResultsCheckBox_);
                boxBuilder.addGlue();
                boxBuilder.add(saveAsFrameOKButton_);
                boxBuilder.addStrut(10);
                boxBuilder.add(cancelButton);
                boxBuilder.addStrut(10);
            }
            boxBuilder.endAxis();
        }
        {
            boxBuilder.addStrut(7);
            boxBuilder.addGlue();
        }
        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
    }

    void saveAsFrameOKButton()
    {
        boolean useFiltered = false;
        // The check box counts only when visible; a hidden box always saves the unfiltered file
        // even if it was left selected.
        if (saveAsFrameFilteredResultsCheckBox_.isVisible()) {
            useFiltered = saveAsFrameFilteredResultsCheckBox_.isSelected();
        }

        // Close the Save-as frame.
        saveAsFrame_.setVisible(false);
        File file = new File(saveAsFileNameTextField_.getText());

        // Check if the file exists. If so, confirm overwrite.
        boolean save = true;
        if (file.exists()) {
            String title = localizeMessage("fileViewer.overwriteFileConfirmation.title");
            String[] resourceArguments = {file.getAbsolutePath()};
            String message = localizeMessage("fileViewer.overwriteFileConfirmation.message", resourceArguments);
            int option = SwingHelper.showConfirmDialog(
                saveAsFrame_, message, title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Only an explicit Yes overwrites the file; No or closing the confirmation dialog
            // cancels the save.
            if (option != JOptionPane.YES_OPTION) {
                save = false;
            }
        }

        // Do the save.
        if (save) {
            try {
                // Do the save.
                if (useFiltered) {
                    filteredLogConfigurationFile_.save(file);
                } else {
                    logConfigurationFile_.save(file);
                }
            } catch (IOException ioe) {
                String title = localizeMessage("fileViewer.saveAsFrame.saveFailed.title");
                String[] resourceArguments = {file.getAbsolutePath()};
                String message = localizeMessage("fileViewer.saveAsFrame.saveFailed.message", resourceArguments);
                // A failed save is reported but the dialog is not reopened; the workbench commands
                // are restored either way.
                SwingHelper.showMessageDialog(saveAsFrame_, message, title, JOptionPane.ERROR_MESSAGE);
            }
            // The workbench commands are re-enabled only once the save attempt is over, so the
            // commands stay locked while the dialog may reappear.
            setBaselineEnabledWorkbenchCommands(true);
        } else {
            // Show the save-as frame again, which was hidden while deciding about overwriting.
            saveAsFrame_.setVisible(true);
        }
    }

    /**
     * Show a file chooser dialog and put the file name in the text field.
     */
    void saveAsFrameBrowseButton()
    {
        // Initialize the file chooser if necessary.
        if (saveAsFileChooser_ == null) {
            saveAsFileChooser_ = makeJFileChooser();
        }

        // Try to open the file chooser in the directory given by the text field.
        if (saveAsFileNameTextField_ != null) {
            File file = new File(saveAsFileNameTextField_.getText());
            // A directory in the field opens the chooser there; a file path opens its parent; a
            // bare name with no parent leaves the chooser where it was.
            if (file.isDirectory()) {
                saveAsFileChooser_.setCurrentDirectory(file);
            } else {
                File directory = file.getParentFile();
                if (directory != null) {
                    saveAsFileChooser_.setCurrentDirectory(directory);
                }
            }
        }

        // Set the file chooser parameters.
        saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        saveAsFileChooser_.setDialogTitle(localizeMessage("fileViewer.saveAsFrame.fileDialogBrowse.title"));

        // Show the file chooser.
        saveAsFrame_.setVisible(false);
        int option = saveAsFileChooser_.showOpenDialog(null);
        saveAsFrame_.setVisible(true);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = saveAsFileChooser_.getSelectedFile();
            if (file != null) {
                // Update the file name text field.
                String filename = file.getAbsolutePath();
                if (saveAsFileNameTextField_ != null) {
                    saveAsFileNameTextField_.setText(filename);
                    String toolTipText = filename;
                    if (toolTipText != null && toolTipText.trim().length() == 0) {
                        toolTipText = null;
                    }
                    saveAsFileNameTextField_.setToolTipText(toolTipText);
                }

                // Update the OK button.
                if (file.isDirectory()) {
                    saveAsFrameOKButton_.setEnabled(false);
                } else {
                    saveAsFrameOKButton_.setEnabled(true);
                }
            }
        }
    }

    /**
     * Update the message label when the dialog is initially shown or when it is resized.
     * @param messageLabel the message label to update.
     */
    void updateMessageLabel(JLabel messageLabel)
    {
        String[] resourceArguments = {"\"syslog\""};
        String message = localizeMessage("fileViewer.saveAsFrame.recommendedFileNameEnding.message",
            resourceArguments);
        // Leaves 30 pixels of margin so the wrapped text fits inside the dialog border.
        int width = saveAsFrame_.getSize().width - 30;
        messageLabel.setText(wrapInHTMLTable(message, width));
    }

    /**
     * Make the find frame.
     */
    void makeFindFrame()
    {
        final SyslogEditorPage fileViewerPage = this;

        //
        // Make the tree in the left panel.
        //

        // Create the root of the matcher tree from a default matcher.
        SyslogMatcher logMatcher =
            new SyslogMessageMessageSyslogMatcher(SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "",
                false);
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);

        // Make the tree.
        findTree_ = makeJTree(root);
        findTree_.getAccessibleContext().setAccessibleName(
            localizeMessage("fileViewer.findFrame.findTree.accessibleName"));
        findTree_.getAccessibleContext().setAccessibleDescription(
            localizeMessage("fileViewer.findFrame.findTree.accessibleDescription"));

        //
        // Make the frame.
        //

        findFrame_ = makeJDialog();

        // Install the menu bar.
        findFrame_.setJMenuBar(makeFindFrameMenuBar());

        // Initial size.
        findFrame_.setSize(850, 450);

        // Set the title.
        findFrame_.setTitle(localizeMessage("fileViewer.findFrame.title"));

        // Set the window closing action.
        findFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        //
        // Split the frame into two parts, top left and top right.
        //

        // Make the top right panel, initially empty.
        findTopRightPanel_ = makeJPanel();
        // The final local copy is what the inner listeners capture for the panel.
        final JPanel topRightPanel = findTopRightPanel_;

        // Make the top left panel.
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(findTree_, topRightPanel);

        // Make the bottom panel.
        final JPanel bottomPanel = makeFindFrameBottomPanel(findTree_);

        // Lay out the top-level panel consisting of the top left, top right, and bottom panels.
        {
            JPanel topPanel = makeJPanel();
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
            // Initial top-left size; the resize listener replaces it whenever the frame changes
            // size.
            LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
            topPanel.add(topLeftPanel);
            topPanel.add(topRightPanel);

            // The bottom panel goes in SOUTH so it keeps its height, and the resize rule subtracts
            // that height from the top area.
            findFrame_.getContentPane().setLayout(new BorderLayout());
            findFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
            findFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }

        // Handle frame resizes.
        findFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                // Get size of outer frame and bottom panel.
                Dimension d1 = findFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // The top-left panel takes the frame width minus 500, but never less than 100, and
                // the frame height minus the bottom panel; e.g. an 850x450 frame with an 80-high
                // bottom panel gives 350x370.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                // The Thread is only used as a Runnable: invokeLater runs it on the Swing event
                // thread, so no new thread is started.
                Thread thread = new Thread() {
                    public void run()
                    {
                        findFrame_.invalidate();
                        // Hiding and showing both panels around doLayout forces them to repaint at
                        // the new size set just above.
                        topLeftPanel.setVisible(false);
                        findTopRightPanel_.setVisible(false);
                        findFrame_.doLayout();
                        topLeftPanel.setVisible(true);
                        findTopRightPanel_.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        //
        // Connect the tree to its panel.
        //

        findTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent e)
            {
                // Handle the selection later on the Swing event thread.
                Thread thread = new Thread() {
                    public void run()
                    {
                        fileViewerPage.handleTreeValueChanged(findTree_, e, findTopRightPanel_);
                        findTree_.doLayout();
                        findTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

    void makeFilterFrame()
    {
        final SyslogEditorPage fileViewerPage = this;

        //
        // Make the tree in the left panel.
        //

        // Create the root of the matcher tree from a default matcher.
        SyslogMatcher logMatcher =
            new SyslogMessageMessageSyslogMatcher(SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "",
                false);
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);

        // Make the tree.
        filterTree_ = makeJTree(root);
        filterTree_.getAccessibleContext().setAccessibleName(
            localizeMessage("fileViewer.filterFrame.filterTree.accessibleName"));
        filterTree_.getAccessibleContext().setAccessibleDescription(
            localizeMessage("fileViewer.filterFrame.filterTree.accessibleDescription"));

        //
        // Make the frame.
        //

        filterFrame_ = makeJDialog();

        // Install the menu bar.
        filterFrame_.setJMenuBar(makeFilterFrameMenuBar());

        // Initial size.
        filterFrame_.setSize(850, 450);

        // Set the title.
        filterFrame_.setTitle(localizeMessage("fileViewer.filterFrame.title"));

        // Set the window closing action.
        filterFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        //
        // Split the frame into two parts, top left and top right.
        //

        // Make the top right panel, initially empty.
        filterTopRightPanel_ = makeJPanel();
        final JPanel topRightPanel = filterTopRightPanel_;

        // Make the top left panel.
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(filterTree_, topRightPanel);

        // Make the bottom panel.
        final JPanel bottomPanel = makeFilterFrameBottomPanel(filterTree_);

        // Lay out the top-level panel consisting of the top left, top right, and bottom panels.
        {
            JPanel topPanel = makeJPanel();
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
            LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
            topPanel.add(topLeftPanel);
            topPanel.add(topRightPanel);

            filterFrame_.getContentPane().setLayout(new BorderLayout());
            filterFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
            filterFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }

        // Handle frame resizes.
        filterFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                // Get size of outer frame and bottom panel.
                Dimension d1 = filterFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // Same sizing rule as the find frame: at least 100 wide, frame width minus 500
                // otherwise, and height minus the bottom panel.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                Thread thread = new Thread() {
                    public void run()
                    {
                        filterFrame_.invalidate();
                        topLeftPanel.setVisible(false);
                        filterTopRightPanel_.setVisible(false);
                        filterFrame_.doLayout();
                        topLeftPanel.setVisible(true);
                        filterTopRightPanel_.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        //
        // Connect the tree to its panel.
        //

        filterTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent e)
            {
                // Handle the selection later on the Swing event thread.
                Thread thread = new Thread() {
                    public void run()
                    {
                        fileViewerPage.handleTreeValueChanged(filterTree_, e, filterTopRightPanel_);
                        filterTree_.doLayout();
                        filterTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

    /**
     * Make the top left panel for the find or filter frame.
     * @param matcherTree the matcher tree.
     * @param topRightPanel the top right panel.
     * @return the new top left panel.
     */
    JPanel makeFindOrFilterFrameTopLeftPanel(final JTree matcherTree, JPanel topRightPanel)
    {
        // Make the top left panel.
        JPanel topLeftPanel = makeJPanel();
        // Extra left inset of 15 sets the tree apart from the frame edge.
        topLeftPanel.setBorder(new EmptyBorder(5, 15, 5, 5));

        // Set the cell renderer for the query tree.
        LogMatcherTreeCellRenderer logMatcherTreeCellRenderer = new LogMatcherTreeCellRenderer();
        matcherTree.setCellRenderer(logMatcherTreeCellRenderer);
        // The tree takes the panel background so it blends with the surrounding panel.
        matcherTree.setBackground(topLeftPanel.getBackground());
        // Registration is needed for the renderer's tool tips to appear on tree cells.
        ToolTipManager.sharedInstance().registerComponent(matcherTree);

        // Connect the tree to the mouse.
        matcherTree.addMouseListener(new TreeMouseAdapter(matcherTree, topRightPanel));

        // Query phrase label.
        JLabel queryLabel1 = makeJLabel();
        queryLabel1.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel1"));
        JLabel queryLabel2 = makeJLabel();
        queryLabel2.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel2"));

        // Make the scroll pane containing the tree in the top left panel.
        JScrollPane queryScrollPane = makeJScrollPane(placeInCleanPanel(matcherTree), 250, 150);
        queryScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Replaces the viewport view set through the helper, so the tree itself, not the wrapping
        // panel, is what scrolls.
        queryScrollPane.setViewportView(matcherTree);
        queryScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        queryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        queryScrollPane.setBackground(topLeftPanel.getBackground());

        // Lay out the top left panel.
        topLeftPanel.setLayout(new BoxLayout(topLeftPanel, BoxLayout.Y_AXIS));
        topLeftPanel.add(queryLabel1);
        topLeftPanel.add(queryLabel2);
        topLeftPanel.add(Box.createVerticalStrut(7));
        topLeftPanel.add(queryScrollPane);

        // Refresh the tree.
        refreshMatchTree(matcherTree);

        // Select the first row after making all the panels.
        Thread thread = new Thread() {
            public void run()
            {
                matcherTree.addSelectionRow(0);
            }
        };
        SwingUtilities.invokeLater(thread);

        return topLeftPanel;
    }

    /**
     * This builds the priority editor, which offers a comparison operator plus a non-negative
     * number. Every change is written straight into the matcher and then the tree is refreshed.
     */
    JPanel makePriorityPanel(final JTree matcherTree, final SyslogMessagePrioritySyslogMatcher matcher)
    {
        JPanel result = makeJPanel();
        result.setBorder(
                BorderFactory.createTitledBorder(localizeMessage("syslogTable.priority")));

        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText("="); // this doesn't need localization
        final JRadioButton greaterThanRadioButton = makeJRadioButton();
        greaterThanRadioButton.setText(">"); // this doesn't need localization
        final JRadioButton greaterThanOrEqualsRadioButton = makeJRadioButton();
        greaterThanOrEqualsRadioButton.setText(">="); // this doesn't need localization
        final JRadioButton lessThanRadioButton = makeJRadioButton();
        lessThanRadioButton.setText("<"); // this doesn't need localization
        final JRadioButton lessThanOrEqualsRadioButton = makeJRadioButton();
        lessThanOrEqualsRadioButton.setText("<="); // this doesn't need localization

        ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(greaterThanRadioButton);
        matchTypeButtonGroup.add(greaterThanOrEqualsRadioButton);
        matchTypeButtonGroup.add(lessThanRadioButton);
        matchTypeButtonGroup.add(lessThanOrEqualsRadioButton);

        // set the appropriate initial state
        PriorityMatchType matchType = matcher.getPriorityMatchType();
        // If the matcher holds a type other than these five, no button starts selected and the
        // matcher keeps its type until one is clicked.
        if (matchType == PriorityMatchType.EQUALS)
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.GREATER_THAN)
            matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.GREATER_THAN_OR_EQUALS)
            matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.LESS_THAN)
            matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.LESS_THAN_OR_EQUALS)
            matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);

        JPanel matchTypePanel = makeJPanel();
        // size the panel so our matchType label shows up

        TitledBorder matchTypeBorder =
                BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
        // The panel is sized by hand from the border title and the five button heights, so a
        // localized title longer than the buttons is not clipped. The size must be computed from
        // the same font the TitledBorder will draw with.
        Font font = matchTypeBorder.getTitleFont();
        FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
        Rectangle2D matchTypeTitleBounds =
                fontMetrics.getStringBounds(localizeMessage("logMatch.type"),
                        matchTypePanel.getGraphics());
        // The width comes only from the title text; the radio buttons' widths are not measured.
        int width = (int)matchTypeTitleBounds.getWidth();
        int height = (int)matchTypeTitleBounds.getHeight();

        // The height is the title height plus the sum of all five button heights, matching the
        // vertical BoxLayout stacking below.
        height += equalsRadioButton.getPreferredSize().height +
                  greaterThanRadioButton.getPreferredSize().height +
                  greaterThanOrEqualsRadioButton.getPreferredSize().height +
                  lessThanRadioButton.getPreferredSize().height +
                  lessThanOrEqualsRadioButton.getPreferredSize().height;

        // the 15 is a fudge factor
        LayoutHelper.setAllSizes(matchTypePanel, new Dimension(width + 15, height + 15));
        matchTypePanel.setBorder(matchTypeBorder);
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));

        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(greaterThanRadioButton);
        matchTypePanel.add(greaterThanOrEqualsRadioButton);
        matchTypePanel.add(lessThanRadioButton);
        matchTypePanel.add(lessThanOrEqualsRadioButton);

        equalsRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The Thread is never started. invokeLater only uses it as a Runnable, so run()
                // executes on the event dispatch thread after the current event has finished. The
                // selection is read again at that point rather than captured at click time.
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // ActionEvent fires only on a click, but the check keeps the matcher
                        // unchanged if the selection has moved on by the time the deferred run
                        // happens.
                        if (equalsRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        greaterThanRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (greaterThanRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.GREATER_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        greaterThanOrEqualsRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (greaterThanOrEqualsRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.GREATER_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        lessThanRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (lessThanRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.LESS_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        lessThanOrEqualsRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (lessThanOrEqualsRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.LESS_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Priority spinner
        final JSpinner spinner = makeJSpinner();
        // The range is 0 to Integer.MAX_VALUE in steps of 1. The SpinnerNumberModel constructor
        // throws IllegalArgumentException if the matcher's current priority is below 0.
        final SpinnerNumberModel spinnerModel =
                new SpinnerNumberModel(matcher.getPriority(), 0, Integer.MAX_VALUE, 1);
        spinner.setModel(spinnerModel);
        JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(spinner);
        // The editor gets the application locale so that digit grouping and parsing follow the
        // localized UI, not the JVM default.
        spinnerEditor.setLocale(LocalizationHelper.getLocale());
        spinner.setEditor(spinnerEditor);

        spinnerModel.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // This is deferred onto the event dispatch thread like the radio handlers. The
                // value is read when the task runs, so rapid changes each apply the latest value.
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        Integer priority = (Integer) spinnerModel.getValue();
                        matcher.setPriority(priority);
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JFormattedTextField formattedTextField = spinnerEditor.getTextField();
        formattedTextField.addMouseWheelListener(new MouseWheelListener()
        {
            @Override
            public void mouseWheelMoved(MouseWheelEvent event)
            {
                // Translate the scroll to an increase or decrease of the value,
                // and constrain it to the range of valid values.
                int value = ((Integer) spinnerModel.getValue()).intValue() -
                        event.getWheelRotation();
                // The result is clamped to the model's bounds because setValue does not enforce
                // them itself, and an out-of-range value would reach the matcher.
                value = Math.max(value, ((Integer) spinnerModel.getMinimum()).intValue());
                value = Math.min(value, ((Integer) spinnerModel.getMaximum()).intValue());
                // setValue fires the model's change listener, so a wheel change is written to the
                // matcher and the tree is refreshed exactly as an arrow click would be.
                spinnerModel.setValue(value);
            }
        });
        // The button is never added to the panel. It exists only so the spinner gets the same
        // height as a standard button with this text.
        JButton sampleButton = makeJButton();   // this is to get dimensions
        sampleButton.setText(localizeMessage("syslogTable.priority"));
        // The height variable is reused here and now holds the button height, not the match-type
        // panel height.
        height = sampleButton.getPreferredSize().height;

        // The spinner's width may shrink to 50 but will not grow past 100; its height is fixed to
        // the button height.
        spinner.setMinimumSize(new Dimension(50, height));
        spinner.setMaximumSize(new Dimension(100, height));
        spinner.setPreferredSize(new Dimension(100, height));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(spinner);
        boxBuilder.addStrut(10);

        result.add(boxBuilder.getTopLevelBox());

        // This custom order covers only the five radio buttons and the spinner. Tab moves down the
        // buttons and then to the spinner.
        result.setFocusTraversalPolicyProvider(true);
        result.setFocusTraversalPolicy(new FocusTraversalPolicy()
        {
            @Override
            public Component getComponentAfter(Container container, Component component)
            {
                // A null result for any component outside the chain, including after the spinner,
                // lets focus leave this panel under the enclosing policy.
                Component next = null;
                if (component == equalsRadioButton)
                    next = greaterThanRadioButton;
                else if (component == greaterThanRadioButton)
                    next = greaterThanOrEqualsRadioButton;
                else if (component == greaterThanOrEqualsRadioButton)
                    next = lessThanRadioButton;
                else if (component == lessThanRadioButton)
                    next = lessThanOrEqualsRadioButton;
                else if (component == lessThanOrEqualsRadioButton)
                    next = spinner;
                return next;
            }

            @Override
            public Component getComponentBefore(Container container, Component component)
            {
                // This is the mirror of getComponentAfter. Null is returned before the equals
                // button and for components not listed.
                Component previous = null;
                if (component == spinner)
                    previous = lessThanOrEqualsRadioButton;
                else if (component == lessThanOrEqualsRadioButton)
                    previous = lessThanRadioButton;
                else if (component == lessThanRadioButton)
                    previous = greaterThanOrEqualsRadioButton;
                else if (component == greaterThanOrEqualsRadioButton)
                    previous = greaterThanRadioButton;
                else if (component == greaterThanRadioButton)
                    previous = equalsRadioButton;
                return previous;
            }

            @Override
            public Component getDefaultComponent(Container container)
            {
                return equalsRadioButton;
            }

            @Override
            public Component getFirstComponent(Container container)
            {
                return equalsRadioButton;
            }

            @Override
            public Component getLastComponent(Container container)
            {
                return spinner;
            }
        });

        return result;
    }

    /**
     * This builds one checkbox per known facility, split across two columns. Ticking a box adds
     * the facility to the matcher and unticking removes it.
     */
    JPanel makeFacilityStringPanel(final JTree matcherTree, final SyslogMessageFacilityStringSyslogMatcher matcher)
    {
        JPanel result = makeJPanel();
        result.setBorder(
                BorderFactory.createTitledBorder(localizeMessage("syslogTable.facility")));

        List<String> facilityStrings = matcher.getFacilityStrings();
        String[] facilities = SyslogMessageFacilityStringSyslogMatcher.FACILITIES;
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);

        List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

        for (final String facility: facilities)
        {
            final JCheckBox checkBox = makeJCheckBox();
            // The label key is built from the facility name, so every entry in FACILITIES needs a
            // matching syslogTable.facility.<name> entry in CommonMessages.
            checkBox.setText(
                    LocalizationHelper.localizeMessage("CommonMessages", "syslogTable.facility." +
                            facility));
            // The initial state mirrors the matcher; a facility string in the matcher that is not
            // in FACILITIES gets no checkbox.
            if (facilityStrings.contains(facility))
                checkBox.setSelected(true);
            else
                checkBox.setSelected(false);
            // The checkbox has already toggled when actionPerformed fires, so isSelected in the
            // deferred task reflects the user's new choice.
            checkBox.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // As with the priority handlers, the Thread is only a Runnable run later on
                    // the event dispatch thread.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (checkBox.isSelected())
                                matcher.addFacilityString(facility);
                            else
                                matcher.removeFacilityString(facility);

                            refreshMatchTree(matcherTree);
                        }
                    };
                    SwingUtilities.invokeLater(thread);
                }
            });

            checkBoxes.add(checkBox);
        }

        int size = checkBoxes.size();
        // The first column takes the larger half when the count is odd. For example, 5 checkboxes
        // give 3 in the left column and 2 in the right, and 0 checkboxes give two empty columns.
        int firstHalfSize = (size / 2) + (size % 2);

        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        for (int i = 0; i < firstHalfSize; i++)
            boxBuilder.add(checkBoxes.get(i));
        // The glue pushes the checkboxes to the top of each column when the other column is
        // taller.
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        // The strut sets a fixed 10-pixel gap between the two facility columns.
        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        for (int i = firstHalfSize; i < size; i++)
            boxBuilder.add(checkBoxes.get(i));
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    /**
     * This builds one checkbox per known severity. Ticking a box adds the severity to the matcher
     * and unticking removes it.
     */
    JPanel makeSeverityStringPanel(final JTree matcherTree, final SyslogMessageSeverityStringSyslogMatcher matcher)
    {
        JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.severity")));

        List<String> severityStrings = matcher.getSeverityStrings();
        String[] severities = SyslogMessageSeverityStringSyslogMatcher.SEVERITIES;
        // Severities are laid out in a single vertical column, unlike the two-column facility
        // layout.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        for (final String severity: severities)
        {
            final JCheckBox checkBox = makeJCheckBox();
            // The label key is built from the severity name, so each entry in SEVERITIES needs a
            // syslogTable.severity.<name> entry in CommonMessages.
            checkBox.setText(
                    LocalizationHelper.localizeMessage("CommonMessages", "syslogTable.severity." +
                            severity));
            // A severity string held by the matcher but missing from SEVERITIES is not shown and
            // cannot be cleared here.
            if (severityStrings.contains(severity))
                checkBox.setSelected(true);
            else
                checkBox.setSelected(false);
            checkBox.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // The update is deferred onto the event dispatch thread, and the checkbox
                    // state is read when the task runs.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (checkBox.isSelected())
                                matcher.addSeverityString(severity);
                            else
                                matcher.removeSeverityString(severity);

                            refreshMatchTree(matcherTree);
                        }
                    };
                    SwingUtilities.invokeLater(thread);
                }
            });

            boxBuilder.add(checkBox);
        }
        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    /**
     * This method builds the version filter panel: five comparison buttons and a version spinner.
     * Every edit is written straight into the given matcher, and the matcher tree is then
     * refreshed.
     */
    JPanel makeVersionPanel(final JTree matcherTree, SyslogMessageVersionSyslogMatcher matcher) {
        JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.version")));
        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText("=");
        final JRadioButton greaterThanRadioButton = makeJRadioButton();
        greaterThanRadioButton.setText(">");
        final JRadioButton greaterThanOrEqualsRadioButton = makeJRadioButton();
        greaterThanOrEqualsRadioButton.setText(">=");
        final JRadioButton lessThanRadioButton = makeJRadioButton();
        lessThanRadioButton.setText("<");
        final JRadioButton lessThanOrEqualsRadioButton = makeJRadioButton();
        lessThanOrEqualsRadioButton.setText("<=");
        ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(greaterThanRadioButton);
        matchTypeButtonGroup.add(greaterThanOrEqualsRadioButton);
        matchTypeButtonGroup.add(lessThanRadioButton);
        matchTypeButtonGroup.add(lessThanOrEqualsRadioButton);
        // Exactly one button is preselected to match the matcher's current type. If the type is
        // none of the five listed, no button starts out selected.
        SyslogMessageVersionSyslogMatcher.VersionMatchType matchType = matcher.getVersionMatchType();
        if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN) {
            matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN) {
            matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);
        }
        // match type
        JPanel matchTypePanel = makeJPanel();
        TitledBorder tb = BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
        Font font = tb.getTitleFont();
        FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
        // The panel is sized by hand from the title text and the five buttons. The title width
        // alone sets the width, and the title height plus every button's preferred height sets the
        // height. For example, a title of 80x16 and buttons 23 high each give a size of 95 x
        // (16+115+15) = 95x146.
        Rectangle2D matchTypeTitleBounds = fontMetrics.getStringBounds(localizeMessage("logMatch.type"), matchTypePanel.getGraphics());
        int width = (int) matchTypeTitleBounds.getWidth();
        int height = (int) matchTypeTitleBounds.getHeight();
        height += equalsRadioButton.getPreferredSize().height + greaterThanRadioButton.getPreferredSize().height +
            greaterThanOrEqualsRadioButton.getPreferredSize().height + lessThanRadioButton.getPreferredSize().height +
            lessThanOrEqualsRadioButton.getPreferredSize().height;
        // The extra 15 pixels in each direction leave room for the titled border's insets. Adding
        // wider buttons or a longer localized title changes the size only through the measured
        // values above.
        LayoutHelper.setAllSizes(matchTypePanel, new Dimension(width + 15, height + 15));
        matchTypePanel.setBorder(tb);
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(greaterThanRadioButton);
        matchTypePanel.add(greaterThanOrEqualsRadioButton);
        matchTypePanel.add(lessThanRadioButton);
        matchTypePanel.add(lessThanOrEqualsRadioButton);
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The Thread here serves only as a Runnable. invokeLater runs its run() on the
                // event dispatch thread, so no new thread is started. The matcher update and tree
                // refresh run after this event finishes, and the button is checked again there
                // because only the selected button should write its type.
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (equalsRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        greaterThanRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (greaterThanRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        greaterThanOrEqualsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (greaterThanOrEqualsRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        lessThanRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (lessThanRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        lessThanOrEqualsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (lessThanOrEqualsRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        // version
        final JSpinner spinner = makeJSpinner();
        // The version spinner starts at the matcher's current version and steps by 1 between 1 and
        // Integer.MAX_VALUE. The current version must lie in that range, or the model constructor
        // rejects it.
        final SpinnerNumberModel spinnerModel = new SpinnerNumberModel(matcher.getVersion(), 1, Integer.MAX_VALUE, 1);
        spinner.setModel(spinnerModel);
        JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(spinner);
        spinnerEditor.setLocale(LocalizationHelper.getLocale());
        spinner.setEditor(spinnerEditor);
        spinnerModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The Thread here serves only as a Runnable. invokeLater runs it on the event
                // dispatch thread after the change event. The spinner model is read at that point,
                // so it gives the latest value, not the one at the time of the event.
                Thread thread = new Thread() {
                    @Override public void run() {
                        Integer version = (Integer) spinnerModel.getValue();
                        matcher.setVersion(version);
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        JFormattedTextField formattedTextField = spinnerEditor.getTextField();
        formattedTextField.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent event) {
                // The wheel rotation is negative when scrolling up, so subtracting it makes
                // scrolling up raise the version. The result is clamped to the model's
                // 1..Integer.MAX_VALUE range before it is set. For example, a value of 1 with a
                // rotation of +3 gives -2, which is clamped back to 1.
                int value = ((Integer) spinnerModel.getValue()).intValue() - event.getWheelRotation();
                value = Math.max(value, ((Integer) spinnerModel.getMinimum()).intValue());
                value = Math.min(value, ((Integer) spinnerModel.getMaximum()).intValue());
                spinnerModel.setValue(value);
            }
        });
        // adjust size of spinner so it's the same as a button
        JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("syslogTable.version"));
        // The spinner takes the height of a plain button with the panel's title text, so it lines
        // up with the buttons. Its width may vary only between 50 and 100 pixels.
        height = sampleButton.getPreferredSize().height;
        spinner.setMinimumSize(new Dimension(50, height));
        spinner.setMaximumSize(new Dimension(100, height));
        spinner.setPreferredSize(new Dimension(100, height));
        // layout
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(spinner);
        boxBuilder.addStrut(10);
        result.add(boxBuilder.getTopLevelBox());
        // focus
        result.setFocusTraversalPolicyProvider(true);
        // The tab order is fixed: the five match buttons from top to bottom, then the spinner. Any
        // component not listed here returns null. A new control added to this panel must also be
        // added to these chains and to the first and last components.
        result.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override public Component getComponentAfter(Container container, Component component) {
                Component result = null;
                if (component == equalsRadioButton) {
                    result = greaterThanRadioButton;
                } else if (component == greaterThanRadioButton) {
                    result = greaterThanOrEqualsRadioButton;
                } else if (component == greaterThanOrEqualsRadioButton) {
                    result = lessThanRadioButton;
                } else if (component == lessThanRadioButton) {
                    result = lessThanOrEqualsRadioButton;
                } else if (component == lessThanOrEqualsRadioButton) {
                    result = spinner;
                }
                return result;
            }
            // This chain is the exact reverse of getComponentAfter. The two must be kept as mirror
            // images, or forward and backward tabbing will disagree.
            @Override public Component getComponentBefore(Container container, Component component) {
                Component result = null;
                if (component == spinner) {
                    result = lessThanOrEqualsRadioButton;
                } else if (component == lessThanOrEqualsRadioButton) {
                    result = lessThanRadioButton;
                } else if (component == lessThanRadioButton) {
                    result = greaterThanOrEqualsRadioButton;
                } else if (component == greaterThanOrEqualsRadioButton) {
                    result = greaterThanRadioButton;
                } else if (component == greaterThanRadioButton) {
                    result = equalsRadioButton;
                }
                return result;
            }
            @Override public Component getDefaultComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getFirstComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getLastComponent(Container container) {
                return spinner;
            }
        });
        return result;
    }

    /**
     * This method builds the timestamp filter panel: five comparison buttons, a calendar and a
     * time chooser. Every edit is written straight into the given matcher, and the matcher tree is
     * then refreshed.
     */
    JPanel makeTimestampPanel(final JTree matcherTree, SyslogMessageTimestampSyslogMatcher matcher) {
        // match type
        JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.timestamp")));
        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText("=");
        final JRadioButton greaterThanRadioButton = makeJRadioButton();
        greaterThanRadioButton.setText(">");
        final JRadioButton greaterThanOrEqualsRadioButton = makeJRadioButton();
        greaterThanOrEqualsRadioButton.setText(">=");
        final JRadioButton lessThanRadioButton = makeJRadioButton();
        lessThanRadioButton.setText("<");
        final JRadioButton lessThanOrEqualsRadioButton = makeJRadioButton();
        lessThanOrEqualsRadioButton.setText("<=");
        ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(greaterThanRadioButton);
        matchTypeButtonGroup.add(greaterThanOrEqualsRadioButton);
        matchTypeButtonGroup.add(lessThanRadioButton);
        matchTypeButtonGroup.add(lessThanOrEqualsRadioButton);
        // Exactly one button is preselected to match the matcher's current type. If the type is
        // none of the five listed, no button starts out selected.
        SyslogMessageTimestampSyslogMatcher.TimestampMatchType matchType = matcher.getTimestampMatchType();
        if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN) {
            matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN) {
            matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);
        }
        // match type
        JPanel matchTypePanel = makeJPanel();
        TitledBorder tb = BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
        Font font = tb.getTitleFont();
        FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
        // The sizing is the same as in the version panel: the title width sets the width, and the
        // title height plus the five button heights sets the height, each with 15 pixels of
        // padding for the border.
        Rectangle2D matchTypeTitleBounds = fontMetrics.getStringBounds(localizeMessage("logMatch.type"), matchTypePanel.getGraphics());
        int width = (int) matchTypeTitleBounds.getWidth();
        int height = (int) matchTypeTitleBounds.getHeight();
        height += equalsRadioButton.getPreferredSize().height + greaterThanRadioButton.getPreferredSize().height +
            greaterThanOrEqualsRadioButton.getPreferredSize().height + lessThanRadioButton.getPreferredSize().height +
            lessThanOrEqualsRadioButton.getPreferredSize().height;
        LayoutHelper.setAllSizes(matchTypePanel, new Dimension(width + 15, height + 15));
        matchTypePanel.setBorder(tb);
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(greaterThanRadioButton);
        matchTypePanel.add(greaterThanOrEqualsRadioButton);
        matchTypePanel.add(lessThanRadioButton);
        matchTypePanel.add(lessThanOrEqualsRadioButton);
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (equalsRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        greaterThanRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (greaterThanRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        greaterThanOrEqualsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (greaterThanOrEqualsRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        lessThanRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (lessThanRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        lessThanOrEqualsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (lessThanOrEqualsRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        // timestamp
        final DateModel dateModel = new DefaultDateModel();
        dateModel.setDate(matcher.getTimestamp());
        CalendarChooser calendarChooser = new CalendarChooser(dateModel);
        calendarChooser.setYearMonthNavigationType(YearMonthChooser.YearMonthNavigationType.SIMPLE_TRAVERSABLE);
        calendarChooser.setShowWeekNumber(true);
        calendarChooser.setShowDayHover(false);
        TimeChooser timeChooser = new TimeChooser(dateModel);
        dateModel.addDateModelListener(new DateModelListener() {
            public void dateChanged(DateEvent dateEvent) {
                // The Thread here serves only as a Runnable that invokeLater runs on the event
                // dispatch thread. The date is read from the model at that point and copied into a
                // new Timestamp. That way the matcher never holds the model's Date object.
                Thread thread = new Thread() {
                    @Override public void run() {
                        Date date = dateModel.getDate();
                        // getDate() is assumed to be non-null here. A null date would throw when
                        // getTime() is called.
                        matcher.setTimestamp(new Timestamp(date.getTime()));
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
            // Only changes to the date itself reach the matcher. Changes to the limits and the
            // locale are ignored.
            public void maximumDateChanged(DateEvent dateEvent) {}
            public void minimumDateChanged(DateEvent dateEvent) {}
            public void localeChanged(DateEvent dateEvent) {}
        });
        // adjust size of timechooser so it's the same as buttons
        JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("syslogTable.timestamp"));
        // The time chooser takes the height of a plain button with the panel's title text, so it
        // lines up with the buttons. Its width may vary only between 50 and 100 pixels.
        height = sampleButton.getPreferredSize().height;
        timeChooser.setMinimumSize(new Dimension(50, height));
        timeChooser.setMaximumSize(new Dimension(100, height));
        timeChooser.setPreferredSize(new Dimension(100, height));
        // layout
        LayoutHelper.setAllSizes(calendarChooser, new Dimension(200, 170));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(calendarChooser);
        boxBuilder.addStrut(10);
        // The time chooser sits in its own vertical box between two pieces of glue. This centers
        // it vertically beside the fixed 200x170 calendar.
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addGlue();
        boxBuilder.add(timeChooser);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        result.add(boxBuilder.getTopLevelBox());
        // focus
        result.setFocusTraversalPolicyProvider(true);
        // The tab order is fixed: the five match buttons, then the calendar, then the time
        // chooser. Any component not listed here returns null. A new control must be added to both
        // chains and to the first and last components.
        result.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override public Component getComponentAfter(Container container, Component component) {
                Component result = null;
                if (component == equalsRadioButton) {
                    result = greaterThanRadioButton;
                } else if (component == greaterThanRadioButton) {
                    result = greaterThanOrEqualsRadioButton;
                } else if (component == greaterThanOrEqualsRadioButton) {
                    result = lessThanRadioButton;
                } else if (component == lessThanRadioButton) {
                    result = lessThanOrEqualsRadioButton;
                } else if (component == lessThanOrEqualsRadioButton) {
                    result = calendarChooser;
                } else if (component == calendarChooser) {
                    result = timeChooser;
                }
                return result;
            }
            // This chain is the exact reverse of getComponentAfter. The two must be kept as mirror
            // images, or forward and backward tabbing will disagree.
            @Override public Component getComponentBefore(Container container, Component component) {
                Component result = null;
                if (component == timeChooser) {
                    result = calendarChooser;
                } else if (component == calendarChooser) {
                    result = lessThanOrEqualsRadioButton;
                } else if (component == lessThanOrEqualsRadioButton) {
                    result = lessThanRadioButton;
                } else if (component == lessThanRadioButton) {
                    result = greaterThanOrEqualsRadioButton;
                } else if (component == greaterThanOrEqualsRadioButton) {
                    result = greaterThanRadioButton;
                } else if (component == greaterThanRadioButton) {
                    result = equalsRadioButton;
                }
                return result;
            }
            @Override public Component getDefaultComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getFirstComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getLastComponent(Container container) {
                return timeChooser;
            }
        });
        return result;
    }

    /**
     * @param matcher The matcher for which the panel will be built.
     * @return A panel that controls the matcher.
     */
    JPanel makeHostNamePanel(final JTree matcherTree, final SyslogMessageHostNameSyslogMatcher matcher) {
        final JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.hostName")));

        final JLabel findWhatLabel = makeJLabel();
        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
        
        final JTextField findTextField = makeJTextField();
        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {
            }
            
            public void keyReleased(KeyEvent keyEvent) {
                // Although a Thread is created, it is never started. invokeLater runs its run()
                // method as a plain Runnable on the event dispatch thread, so the matcher update
                // and the tree refresh both happen on that thread.
                Thread thread = new Thread() {
                    public void run() {
                        // Copies the whole field text into the matcher. Clearing the field sets an
                        // empty match rather than keeping the previous one.
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // invokeLater defers the update until the current key event has finished, so
                // getText() reads the field after the keystroke has been applied. Every release,
                // including arrow and modifier keys, sets the match and refreshes the tree.
                SwingUtilities.invokeLater(thread);   
            }
            
            public void keyTyped(KeyEvent keyEvent) {
            }
        } );
        // Pairs the label with the field so the label's mnemonic and accessibility info point to
        // the field.
        findWhatLabel.setLabelFor(findTextField);
        
        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);            
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }
        // The checkbox state is read when the deferred task runs, not when the click happens, so
        // the matcher receives the box's current value.
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(caseSensitiveCheckBox.isSelected()) {
                            matcher.setCaseSensitive(true);
                        } else {
                            matcher.setCaseSensitive(false);
                        }
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });        
        
        final JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);
        
        final JRadioButton containsRadioButton = makeJRadioButton();
        containsRadioButton.setText(localizeMessage("logMatch.contains"));
        final JRadioButton startsWithRadioButton = makeJRadioButton();
        startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));
        final JRadioButton endsWithRadioButton = makeJRadioButton();
        endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));
        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText(localizeMessage("logMatch.equals"));
        final JRadioButton regexRadioButton = makeJRadioButton();
        regexRadioButton.setText(localizeMessage("logMatch.regex"));        
        
        final ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);        
        
        // The group starts with the button for the matcher's current type selected. A type not
        // listed here leaves every button unselected, and the matcher keeps its type until the
        // user picks one.
        final HostNameMatchType matchType = matcher.getHostNameMatchType();
        if(matchType == HostNameMatchType.CONTAINS) {
            matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == HostNameMatchType.STARTS_WITH) {
            matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == HostNameMatchType.ENDS_WITH) {
            matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == HostNameMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType ==HostNameMatchType.REGEX) {
            matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }        
        
        final JPanel matchTypePanel = makeJPanel();
        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);
        
        // The cast holds because the border was set two statements above with
        // BorderFactory.createTitledBorder. Replacing that border with another kind throws
        // ClassCastException here.
        final TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
        // The panel must be at least as wide as its title, or the title text is clipped. Starting
        // from the title's minimum width, the loop raises the value to the widest button label.
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        final JRadioButton[] buttons = { containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton };
        for(JRadioButton button : buttons) {
            final FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            // getGraphics() returns null until the button is displayed, and
            // FontMetrics.getStringBounds then falls back to a default render context, so the
            // width is an estimate taken before the panel is shown.
            final int buttonWidth = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }
        // The extra 30 pixels leave room for the radio button icon and the border insets, which
        // the text width alone does not include. For example, a widest label of 90 gives a
        // preferred width of 120. The height is kept as the layout computes it.
        matchTypePanel.setPreferredSize(
            new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));
        
        // Each radio listener acts only when its own button is selected, so only the newly chosen
        // type is written to the matcher.
        containsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(containsRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.CONTAINS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        startsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(startsWithRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.STARTS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        endsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(endsWithRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.ENDS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(equalsRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });        
        regexRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(regexRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.REGEX);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        
        final JButton sampleButton = makeJButton();
        // The label text gives the button a realistic height. The button is never added to the
        // panel and is used only to measure that height.
        sampleButton.setText(localizeMessage("syslogTable.hostName"));
        
        // The text field uses a button's preferred height so it lines up with the other controls
        // in the row. Its width may range from 50 to 200 pixels, with 150 preferred.
        int height = sampleButton.getPreferredSize().height;
        findTextField.setMinimumSize(new Dimension(50, height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));
        
        // Lays out the match type panel on the left, then a column on the right holding the find
        // row and the options panel, each indented by 10-pixel struts. Every startAxis call needs
        // a matching endAxis before getTopLevelBox is called.
        final BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();
        
        result.add(boxBuilder.getTopLevelBox());        
        
        return result;
    }

    /**
     * @param matcher The matcher for which the panel will be built.
     * @return A panel that controls the matcher.
     */
    JPanel makeApplicationNamePanel(final JTree matcherTree, final SyslogMessageApplicationNameSyslogMatcher matcher) {
        final JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.applicationName")));

        final JLabel findWhatLabel = makeJLabel();
        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
        
        final JTextField findTextField = makeJTextField();
        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {
            }
            
            public void keyReleased(KeyEvent keyEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // invokeLater runs this on the event dispatch thread after the key event
                // completes, so the field text already includes the keystroke. The Thread is used
                // only as a Runnable and is never started.
                SwingUtilities.invokeLater(thread);   
            }
            
            public void keyTyped(KeyEvent keyEvent) {
            }
        } );
        findWhatLabel.setLabelFor(findTextField);
        
        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);            
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(caseSensitiveCheckBox.isSelected()) {
                            matcher.setCaseSensitive(true);
                        } else {
                            matcher.setCaseSensitive(false);
                        }
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });        

        final JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);
        
        final JRadioButton containsRadioButton = makeJRadioButton();
        containsRadioButton.setText(localizeMessage("logMatch.contains"));
        final JRadioButton startsWithRadioButton = makeJRadioButton();
        startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));
        final JRadioButton endsWithRadioButton = makeJRadioButton();
        endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));
        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText(localizeMessage("logMatch.equals"));
        final JRadioButton regexRadioButton = makeJRadioButton();
        regexRadioButton.setText(localizeMessage("logMatch.regex"));        
        
        final ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);        
        
        // A match type with no button here leaves all five buttons unselected.
        final ApplicationNameMatchType matchType = matcher.getApplicationNameMatchType();
        if(matchType == ApplicationNameMatchType.CONTAINS) {
            matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == ApplicationNameMatchType.STARTS_WITH) {
            matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == ApplicationNameMatchType.ENDS_WITH) {
            matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == ApplicationNameMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType ==ApplicationNameMatchType.REGEX) {
            matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }        
        
        final JPanel matchTypePanel = makeJPanel();
        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);
        
        // This cast relies on the titled border set on matchTypePanel just above.
        final TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        final JRadioButton[] buttons = { containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton };
        for(JRadioButton button : buttons) {
            final FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            final int buttonWidth = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }
        // The extra 30 pixels beyond the widest text cover the radio icon and the border insets.
        matchTypePanel.setPreferredSize(
            new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));
        
        // Each listener updates the matcher only when its own button is the selected one.
        containsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(containsRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.CONTAINS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        startsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(startsWithRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.STARTS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        endsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(endsWithRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.ENDS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(equalsRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });        
        regexRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(regexRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.REGEX);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        
        // The button is used only to measure a height for the text field and is never added to the
        // panel.
        final JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("syslogTable.applicationName"));
        
        int height = sampleButton.getPreferredSize().height;
        findTextField.setMinimumSize(new Dimension(50, height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));
        
        final BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();
        
        result.add(boxBuilder.getTopLevelBox());        
        
        return result;
    }

	/**
	 * Builds the process ID filter panel: the match-type radio buttons on the left, with the find
	 * text field and the case-sensitive option stacked to the right. Every control is set from the
	 * matcher's current state and writes each change straight back to it, then refreshes
	 * matcherTree.
	 */
	JPanel makeProcessIDPanel(final JTree matcherTree, final SyslogMessageProcessIDSyslogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.processID")));

		final JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(new java.awt.event.KeyListener() {
			public void keyTyped(java.awt.event.KeyEvent keyEvent) {
			}

			public void keyPressed(java.awt.event.KeyEvent keyEvent) {
			}

			// Every key release, including arrows and modifiers, copies the whole field text into
			// the matcher and refreshes the tree, so the tree tracks each edit.
			public void keyReleased(java.awt.event.KeyEvent keyEvent) {
				// The Thread here is only a Runnable for invokeLater: it is never started, so
				// run() executes on the event dispatch thread and can touch Swing components and
				// the tree.
				Thread thread = new Thread() {
					public void run() {
						matcher.setMatch(findTextField.getText());
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		findWhatLabel.setLabelFor(findTextField);

		// The checkbox starts from the matcher's current flag, so reopening the page shows the
		// saved setting.
		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		} else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// Runs later on the event dispatch thread, so isSelected() reads the state after
				// the click has been applied.
				Thread thread = new Thread() {
					public void run() {
						if (caseSensitiveCheckBox.isSelected()) {
							matcher.setCaseSensitive(true);
						} else {
							matcher.setCaseSensitive(false);
						}
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		JPanel findFrameOptionsPanel = makeJPanel();
		findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
		findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));

		findFrameOptionsPanel.add(caseSensitiveCheckBox);

		final JRadioButton containsRadioButton = makeJRadioButton();
		containsRadioButton.setText(localizeMessage("logMatch.contains"));

		final JRadioButton startsWithRadioButton = makeJRadioButton();
		startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));

		final JRadioButton endsWithRadioButton = makeJRadioButton();
		endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));

		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText(localizeMessage("logMatch.equals"));

		final JRadioButton regexRadioButton = makeJRadioButton();
		regexRadioButton.setText(localizeMessage("logMatch.regex"));

		// The group makes the five match types mutually exclusive. If the matcher's type matches
		// none of the branches below, no button starts selected.
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);

		com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType matchType = matcher.getProcessIDMatchType();
		if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.REGEX) {
			matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
		}

		JPanel matchTypePanel = makeJPanel();
		matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
		matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(containsRadioButton);
		matchTypePanel.add(startsWithRadioButton);
		matchTypePanel.add(endsWithRadioButton);
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(regexRadioButton);

		// Widens the panel so neither the border title nor any button label is clipped. The width
		// is the larger of the title's minimum width and the widest label, plus 30 pixels for the
		// radio icon and border insets. For example, a 90-pixel title and a 110-pixel widest label
		// give 140. The height stays at the layout's preferred value.
		TitledBorder titledBorder = (TitledBorder) matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
		JRadioButton[] buttons = new JRadioButton[] {containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
			int buttonWidth = (int) buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

		containsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// The handler fires only for the button being selected, and the isSelected() check
				// limits the update to that case. This means each click makes exactly one
				// setProcessIDMatchType call and one refresh.
				Thread thread = new Thread() {
					public void run() {
						if (containsRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		startsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (startsWithRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.STARTS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		endsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (endsWithRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.ENDS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		equalsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (equalsRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		regexRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (regexRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.REGEX);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		// This button is never added to the panel. It is only measured so the text field can match
		// the height of a standard button.
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("syslogTable.processID"));

		// size the text field to the height of a button
		int height = sampleButton.getPreferredSize().height;
		// BoxLayout honours the maximum size, so the field can stretch between 50 and 200 pixels
		// wide but never grows taller than a button.
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		// Layout: matchTypePanel, a 10-pixel gap, then a column with a 10-pixel top gap. The
		// column holds the label and text field in one row and the options panel in the row below,
		// and each row is indented by 10 pixels.
		com.zaldetra.install.ui.swing.BoxBuilder boxBuilder;
		boxBuilder = new com.zaldetra.install.ui.swing.BoxBuilder(BoxLayout.X_AXIS);

		boxBuilder.add(matchTypePanel);

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		{
			boxBuilder.addStrut(10);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);
				boxBuilder.add(findWhatLabel);

				boxBuilder.addStrut(5);
				boxBuilder.add(findTextField);
			}
			boxBuilder.endAxis();

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);

				boxBuilder.add(findFrameOptionsPanel);
			}
			boxBuilder.endAxis();
		}
		boxBuilder.endAxis();

		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

	/**
	 * Builds the message ID filter panel, with the same layout and behaviour as makeProcessIDPanel
	 * but bound to a message ID matcher and its MessageIDMatchType values.
	 */
	JPanel makeMessageIDPanel(final JTree matcherTree, final SyslogMessageMessageIDSyslogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.messageID")));

		final JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(new java.awt.event.KeyListener() {
			public void keyTyped(java.awt.event.KeyEvent keyEvent) {
			}

			public void keyPressed(java.awt.event.KeyEvent keyEvent) {
			}

			// Every key release copies the full field text into the matcher and refreshes the
			// tree.
			public void keyReleased(java.awt.event.KeyEvent keyEvent) {
				// The Thread is never started. invokeLater only calls its run() on the event
				// dispatch thread.
				Thread thread = new Thread() {
					public void run() {
						matcher.setMatch(findTextField.getText());
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		findWhatLabel.setLabelFor(findTextField);

		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		} else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (caseSensitiveCheckBox.isSelected()) {
							matcher.setCaseSensitive(true);
						} else {
							matcher.setCaseSensitive(false);
						}
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		JPanel findFrameOptionsPanel = makeJPanel();
		findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
		findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));

		findFrameOptionsPanel.add(caseSensitiveCheckBox);

		final JRadioButton containsRadioButton = makeJRadioButton();
		containsRadioButton.setText(localizeMessage("logMatch.contains"));

		final JRadioButton startsWithRadioButton = makeJRadioButton();
		startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));

		final JRadioButton endsWithRadioButton = makeJRadioButton();
		endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));

		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText(localizeMessage("logMatch.equals"));

		final JRadioButton regexRadioButton = makeJRadioButton();
		regexRadioButton.setText(localizeMessage("logMatch.regex"));

		// The group keeps the five match types mutually exclusive. An unrecognised type leaves no
		// button selected.
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);

		com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType matchType = matcher.getMessageIDMatchType();
		if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.REGEX) {
			matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
		}

		JPanel matchTypePanel = makeJPanel();
		matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
		matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(containsRadioButton);
		matchTypePanel.add(startsWithRadioButton);
		matchTypePanel.add(endsWithRadioButton);
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(regexRadioButton);

		// Preferred width is the larger of the border title's minimum width and the widest button
		// label, plus 30 pixels for the radio icon and insets. For example, a 90-pixel title and a
		// 120-pixel widest label give 150.
		TitledBorder titledBorder = (TitledBorder) matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
		JRadioButton[] buttons = new JRadioButton[] {containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
			int buttonWidth = (int) buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

		containsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// The isSelected() check means only the button that became selected writes its
				// type to the matcher and refreshes the tree.
				Thread thread = new Thread() {
					public void run() {
						if (containsRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		startsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (startsWithRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.STARTS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		endsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (endsWithRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.ENDS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		equalsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (equalsRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		regexRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (regexRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.REGEX);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		// This button is only measured for its height and is never shown.
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("syslogTable.messageID"));

		// size the text field to the height of a button
		int height = sampleButton.getPreferredSize().height;
		// The field stretches between 50 and 200 pixels wide and keeps the height of a button.
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		com.zaldetra.install.ui.swing.BoxBuilder boxBuilder;
		boxBuilder = new com.zaldetra.install.ui.swing.BoxBuilder(BoxLayout.X_AXIS);

		boxBuilder.add(matchTypePanel);

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		{
			boxBuilder.addStrut(10);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);
				boxBuilder.add(findWhatLabel);

				boxBuilder.addStrut(5);
				boxBuilder.add(findTextField);
			}
			boxBuilder.endAxis();

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);

				boxBuilder.add(findFrameOptionsPanel);
			}
			boxBuilder.endAxis();
		}
		boxBuilder.endAxis();

		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

    /**
     * Builds the editor for a structured data matcher. The controls start from the matcher's
     * current text, case setting and match type, and every user change is written straight back
     * into the matcher, followed by a refresh of matcherTree. The panel reads from and writes to
     * the matcher passed in and keeps no copy of it.
     */
    JPanel makeStructuredDataPanel(final JTree matcherTree, final SyslogMessageStructuredDataSyslogMatcher matcher) {
        final JPanel result = makeJPanel();

        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.structuredData")));

        final JLabel findWhatLabel = makeJLabel();

        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

        final JTextField findTextField = makeJTextField();

        // The field is seeded from the matcher before the key listener is attached. Programmatic
        // setText does not fire key events anyway; only typing reaches the matcher.
        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {

            @Override
			public void keyPressed(KeyEvent keyEvent) {
                // Unused.
            }

            @Override
			public void keyReleased(KeyEvent keyEvent) {
                // Every key release pushes the whole field text into the matcher and refreshes the
                // tree. That includes keys that change nothing, such as arrows or Shift, so an
                // unchanged text still triggers a refresh.
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // The Thread object is never started. invokeLater only uses it as a Runnable, so
                // run() executes later on the event dispatch thread, after this key event
                // finishes. getText() is read at that point, so it sees the field's text after the
                // released key was applied.
                SwingUtilities.invokeLater(thread);
            }

            @Override
			public void keyTyped(KeyEvent keyEvent) {
                // Unused.
            }
        });
        // Linking the label to the field lets the label's mnemonic, if any, move focus to the
        // field. It also gives accessibility tools a name for the field.
        findWhatLabel.setLabelFor(findTextField);

        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();

        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));

        // The checkbox is set from the matcher before its listener is attached. That way this
        // initial setSelected cannot echo a change back into the matcher.
        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }

        caseSensitiveCheckBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        // This runs later on the event dispatch thread. The checkbox state is read
                        // at that time, not at click time, and is copied into the matcher before
                        // the tree is refreshed.
                        if(caseSensitiveCheckBox.isSelected()) {
                          matcher.setCaseSensitive(true);
                      } else {
                          matcher.setCaseSensitive(false);
                      }

                      refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // The options box holds only the case sensitive checkbox. It is stacked vertically so
        // further options would line up under it.
        JPanel findFrameOptionsPanel = makeJPanel();

        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);

        final JRadioButton containsRadioButton = makeJRadioButton();

        containsRadioButton.setText(localizeMessage("logMatch.contains"));

        final JRadioButton startsWithRadioButton = makeJRadioButton();

        startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));

        final JRadioButton endsWithRadioButton = makeJRadioButton();

        endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));

        final JRadioButton equalsRadioButton = makeJRadioButton();

        equalsRadioButton.setText(localizeMessage("logMatch.equals"));

        final JRadioButton regexRadioButton = makeJRadioButton();

        regexRadioButton.setText(localizeMessage("logMatch.regex"));

        // Putting all five buttons in one group keeps exactly one match type selected at a time
        // after the first choice. The group must be filled before setSelected is called on it
        // below.
        ButtonGroup matchTypeButtonGroup = new ButtonGroup();

        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);

        SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType matchType = matcher.getStructuredDataMatchType();

        // If the matcher's type matches none of these five constants, for example when it is null,
        // no radio button starts selected. The buttons' listeners still work once the user picks
        // one.
        if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS) {
          matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.STARTS_WITH) {
          matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.ENDS_WITH) {
          matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.EQUALS) {
          matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.REGEX) {
          matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }

        JPanel matchTypePanel = makeJPanel();

        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);

        TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();

        // Start from the width the titled border needs to draw its title. Then widen to the
        // longest radio label, so neither the title nor any option text is clipped.
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        JRadioButton radioButtons[] = new JRadioButton[] {
            containsRadioButton,
            startsWithRadioButton,
            endsWithRadioButton,
            equalsRadioButton,
            regexRadioButton,
        };

        for(JRadioButton button : radioButtons) {

            FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            // This measures only the label text, not the radio icon or the gaps around it. The
            // extra 30 pixels added below has to cover those.
            int            buttonWidth       = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();

            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }

        // Width is the widest of the title and the labels plus 30; for example, with a 90 pixel
        // title and a 110 pixel label, the panel is 140 wide. The height is kept at whatever the
        // panel's preferred height is right now. That is why all five buttons are added before
        // this line: adding them later would leave the height too small.
        matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

        containsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      // Selecting another button in the group also fires this listener on the
                      // button being deselected. The isSelected check makes only the newly
                      // selected button write its type and refresh the tree.
                      if(containsRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        startsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(startsWithRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.STARTS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        endsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(endsWithRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.ENDS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        equalsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(equalsRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.EQUALS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        regexRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(regexRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.REGEX);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JButton sampleButton = makeJButton();

        sampleButton.setText(localizeMessage("syslogTable.structuredData"));

        // sampleButton is never added to the panel. It exists only to measure a button's preferred
        // height, so the find field lines up with a standard button row.
        int height = sampleButton.getPreferredSize().height;

        // BoxLayout honours the maximum size. Capping the field at 200 pixels wide and one button
        // height stops it from stretching to fill the box. 150 is the width it gets when space
        // allows, and 50 is the narrowest it can shrink to.
        findTextField.setMinimumSize(new Dimension(50,  height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);

        // Layout: the match type panel sits on the left, 10 pixels gap, then a column. The column
        // holds a row with the label and the find field, and under it a row with the options
        // panel. Each row is indented 10 pixels, and the column starts 10 pixels down.
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        // Each startAxis needs a matching endAxis. The last endAxis below closes the column, so
        // getTopLevelBox returns only the outer horizontal box.
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();

        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    /**
     * Builds the editor for a message matcher. It mirrors makeStructuredDataPanel, but reads and
     * writes the matcher's message match type instead of its structured data match type. Edits go
     * directly to the given matcher, and matcherTree is refreshed after each one.
     */
    JPanel makeMessagePanel(final JTree matcherTree, final SyslogMessageMessageSyslogMatcher matcher) {
        final JPanel result = makeJPanel();

        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.message")));

        final JLabel findWhatLabel = makeJLabel();

        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

        final JTextField findTextField = makeJTextField();

        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {

            @Override
			public void keyPressed(KeyEvent keyEvent) {
                // Unused.
            }

            @Override
			public void keyReleased(KeyEvent keyEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // As in the structured data panel, the Thread is only a Runnable queued on the
                // event dispatch thread; it is never started. The field text is read when run()
                // executes.
                SwingUtilities.invokeLater(thread);
            }

            @Override
			public void keyTyped(KeyEvent keyEvent) {
                // Unused.
            }
        });
        findWhatLabel.setLabelFor(findTextField);

        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();

        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));

        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }

        caseSensitiveCheckBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        if(caseSensitiveCheckBox.isSelected()) {
                          matcher.setCaseSensitive(true);
                      } else {
                          matcher.setCaseSensitive(false);
                      }

                      refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JPanel findFrameOptionsPanel = makeJPanel();

        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);

        final JRadioButton containsRadioButton = makeJRadioButton();

        containsRadioButton.setText(localizeMessage("logMatch.contains"));

        final JRadioButton startsWithRadioButton = makeJRadioButton();

        startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));

        final JRadioButton endsWithRadioButton = makeJRadioButton();

        endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));

        final JRadioButton equalsRadioButton = makeJRadioButton();

        equalsRadioButton.setText(localizeMessage("logMatch.equals"));

        final JRadioButton regexRadioButton = makeJRadioButton();

        regexRadioButton.setText(localizeMessage("logMatch.regex"));

        ButtonGroup matchTypeButtonGroup = new ButtonGroup();

        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);

        SyslogMessageMessageSyslogMatcher.MessageMatchType matchType = matcher.getMessageMatchType();

        // If the current message match type is none of the five listed, the group is left with
        // nothing selected until the user chooses.
        if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS) {
          matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.STARTS_WITH) {
          matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.ENDS_WITH) {
          matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS) {
          matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.REGEX) {
          matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }

        JPanel matchTypePanel = makeJPanel();

        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);

        TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();

        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        JRadioButton radioButtons[] = new JRadioButton[] {
            containsRadioButton,
            startsWithRadioButton,
            endsWithRadioButton,
            equalsRadioButton,
            regexRadioButton,
        };

        for(JRadioButton button : radioButtons) {

            FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            int            buttonWidth       = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();

            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }

        // Same sizing rule as the structured data panel: the widest of the title and the option
        // texts, plus 30 pixels, at the height the panel wants now that its five buttons are in
        // place.
        matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

        containsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      // Only the button that ends up selected writes its type, so one click causes
                      // exactly one matcher update and one refresh.
                      if(containsRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        startsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(startsWithRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.STARTS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        endsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(endsWithRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.ENDS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        equalsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(equalsRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        regexRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(regexRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.REGEX);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JButton sampleButton = makeJButton();

        sampleButton.setText(localizeMessage("syslogTable.message"));

        // The throwaway button only supplies the height for the find field. Its localized text
        // affects only that measured height.
        int height = sampleButton.getPreferredSize().height;

        findTextField.setMinimumSize(new Dimension(50,  height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);

        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();

        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

	/** The label that visually describes how many times the find value was found. */
	JLabel findMatchesLabel_;

	/** The label that visually describes how many messages were found by the filter. */
	JLabel filterMatchesLabel_;

	/** The check box to tell find to wrap around the table if needed. */
	JCheckBox findFrameWrapFindCheckBox_;

	/**
	 * True when the Backward radio button is chosen; false means Forward.
	 */
	boolean findDirectionBackward_;

	/** True if the find should wrap around the table, false if it should stop at the top or bottom. */
	boolean wrapFind_;

	/** The Find text. */
	String findText_;

	/**
	 * Builds the options, direction, match-count and button area of the find dialog. The component
	 * fields it assigns are read later by the listeners and the focus policy.
	 */
	JPanel makeFindFrameBottomPanel(final JTree matchTree) {
        final JPanel bottomPanel = makeJPanel();

        findFrameWrapFindCheckBox_ = makeJCheckBox();
        findFrameWrapFindCheckBox_.setText(localizeMessage("fileViewer.findFrame.wrapSearch"));
		// wrapFind_ changes only when the box is clicked. It starts false, which agrees with the
		// box starting unchecked.
		findFrameWrapFindCheckBox_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				wrapFind_ = findFrameWrapFindCheckBox_.isSelected();
			}
		});
		
        findMatchesLabel_ = makeJLabel();
        findMatchesLabel_.setText("");
        
        JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(findFrameWrapFindCheckBox_);

        final JRadioButton findFrameForwardRadioButton = makeJRadioButton();
        findFrameForwardRadioButton.setText(localizeMessage("fileViewer.findFrame.forward"));
        final JRadioButton findFrameBackwardRadioButton = makeJRadioButton();
        findFrameBackwardRadioButton.setText(localizeMessage("fileViewer.findFrame.backward"));

        ButtonGroup findFrameDirectionButtonGroup = new ButtonGroup();
        findFrameDirectionButtonGroup.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroup.add(findFrameBackwardRadioButton);
        // Forward starts selected. This agrees with findDirectionBackward_ starting as false, so
        // no listener needs to fire before the first search.
        findFrameDirectionButtonGroup.setSelected(findFrameForwardRadioButton.getModel(), true);
        
        // Each radio button sets the direction flag only when it is chosen. The ButtonGroup keeps
        // exactly one of them selected.
        findFrameForwardRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findDirectionBackward_ = false;
			}
		});
        findFrameBackwardRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findDirectionBackward_ = true;
			}
		});

		JPanel findFrameDirectionButtonGroupPanel = makeJPanel();
        findFrameDirectionButtonGroupPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.direction")));
        findFrameDirectionButtonGroupPanel.setLayout(new BoxLayout(findFrameDirectionButtonGroupPanel, BoxLayout.Y_AXIS));
        findFrameDirectionButtonGroupPanel.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroupPanel.add(findFrameBackwardRadioButton);

        final JButton findButton = makeJButton();
        findButton.setText(localizeMessage("fileViewer.findFrame.findButton"));
        findButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findButton.mnemonic"));
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// The root node's user object must be a SyslogMatcher, or this cast throws. The
				// root holds the whole query, so the search always uses the full tree, not just
				// the selected node.
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)matchTree.getModel().getRoot();
				SyslogMatcher matcher = (SyslogMatcher)root.getUserObject();
				
				// findText_ is stored before the search runs, so it always describes the matches
				// kept in findMatches_.
				findText_ = matcher.getMatcherQuery();
				findMatches_ = findMatches(matcher);
				findIndex_ = 0;

				int matches = findMatches_.size();
				
				// With no match, the label is cleared so it does not show an old count, and
				// findLogMatcherBox_ is hidden. A previous result therefore stays neither counted
				// nor highlighted.
				if (matches == 0) {
			        findMatchesLabel_.setText("");
					
					String[] resourceArguments = new String[] { matcher.getLocalizedMatcherQuery() };
					String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
					// The message is wrapped at a width of 300 so a long localized query does not
					// stretch the dialog.
					message = wrapInHTMLTable(message, 300);
		    		
					SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
					findLogMatcherBox_.setVisible(false);
				}
				else {
					String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
					// A separate resource key for exactly one match gives singular wording. Every
					// other count above zero uses the plural key.
					if (matches == 1) {
						findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
					}
					else {
						findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
					}
				}
			}
		});
		
        final JButton findNextButton = makeJButton();
        findNextButton.setText(localizeMessage("fileViewer.findFrame.findNextButton"));
        findNextButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findNextButton.mnemonic"));
		findNextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findNext();
			}
		});
		
        final JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findFrame_.setVisible(false);
				// Closing the dialog gives the baseline workbench commands back to the user.
				setBaselineEnabledWorkbenchCommands(true);
			}
		});
		
		// All three buttons get the largest preferred width and height among them, so they stack
		// as one even column. For example, widths 80, 95 and 70 give each button a width of 95.
		Dimension d1 = findButton.getPreferredSize();
		Dimension d2 = findNextButton.getPreferredSize();
		Dimension d3 = closeButton.getPreferredSize();
		
		int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
		int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
		
		Dimension d4 = new Dimension(d4Width, d4Height);
		LayoutHelper.setAllSizes(findButton, d4);
		LayoutHelper.setAllSizes(findNextButton, d4);
		LayoutHelper.setAllSizes(closeButton, d4);

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
		boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.addStrut(10);
		boxBuilder.add(findFrameDirectionButtonGroupPanel);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findMatchesLabel_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
		boxBuilder.endAxis();
        boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
		boxBuilder.add(findButton);
        boxBuilder.addStrut(5);
		boxBuilder.add(findNextButton);
        boxBuilder.addStrut(5);
		boxBuilder.add(closeButton);
        boxBuilder.addStrut(5);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		bottomPanel.add(boxBuilder.getTopLevelBox());

		// Tab order is fixed by hand for this panel: wrap check box, forward, backward, Find, Find
		// Next, Close, then on to findTree_. Any component not listed here gets null, as does the
		// step before the wrap check box. A new control must be added to both directions and to
		// first/last.
		bottomPanel.setFocusTraversalPolicyProvider(true);
		bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			public Component getComponentAfter(Container container, Component component) {
				Component result = null;
			
				if (component == findFrameWrapFindCheckBox_) {
					result = findFrameForwardRadioButton;
				} else if (component == findFrameForwardRadioButton) {
					result = findFrameBackwardRadioButton;
				} else if (component == findFrameBackwardRadioButton) {
					result = findButton;
				} else if (component == findButton) {
					result = findNextButton;
				} else if (component == findNextButton) {
					result = closeButton;
				} else if (component == closeButton) {
					result = findTree_;
				}

				return result;
            }

			public Component getComponentBefore(Container container, Component component) {
				Component result = null;
			
				if (component == findFrameForwardRadioButton) {
					result = findFrameWrapFindCheckBox_;
				} else if (component == findFrameBackwardRadioButton) {
					result = findFrameForwardRadioButton;
				} else if (component == findButton) {
					result = findFrameBackwardRadioButton;
				} else if (component == findNextButton) {
					result = findButton;
				} else if (component == closeButton) {
					result = findNextButton;
				}

				return result;
            }

			public Component getDefaultComponent(Container container) {
				return findFrameWrapFindCheckBox_;
            }

			public Component getFirstComponent(Container container) {
				return findFrameWrapFindCheckBox_;
            }

			public Component getLastComponent(Container container) {
				return closeButton;
            }
		});

		return bottomPanel;
	}

	/**
	 * Builds the match-count and button area of the filter dialog, and assigns
	 * filterMatchesLabel_.
	 */
	JPanel makeFilterFrameBottomPanel(final JTree matchTree) {
        final JPanel bottomPanel = makeJPanel();

        filterMatchesLabel_ = makeJLabel();
        filterMatchesLabel_.setText("");
        
		final JButton filterButton = makeJButton();
		filterButton.setText(localizeMessage("fileViewer.findFrame.filterButton"));
		filterButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.filterButton.mnemonic"));
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)matchTree.getModel().getRoot();
				SyslogMatcher matcher = (SyslogMatcher)root.getUserObject();
				
				// filter returns the number of matching entries. Zero takes the same path as Find
				// with no match, except no match box is hidden here.
				int matches = filter(matcher);
				
				if (matches == 0) {
			        filterMatchesLabel_.setText("");
					
					String[] resourceArguments = new String[] { matcher.getLocalizedMatcherQuery() };
					String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
					message = wrapInHTMLTable(message, 300);
		    		
					SwingHelper.showMessageDialog(filterFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
					if (matches == 1) {
						filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
					}
					else {
						filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
					}
				}
			}
		});

        final JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				filterFrame_.setVisible(false);
				setBaselineEnabledWorkbenchCommands(true);
			}
		});
		
		// Filter and Close are sized to the larger of their two preferred sizes so the column
		// stays even.
		Dimension d1 = filterButton.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(filterButton, d3);
		LayoutHelper.setAllSizes(closeButton, d3);

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addGlue();
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(filterMatchesLabel_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
		boxBuilder.endAxis();
        boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
		boxBuilder.add(filterButton);
        boxBuilder.addStrut(5);
		boxBuilder.add(closeButton);
        boxBuilder.addStrut(5);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		bottomPanel.add(boxBuilder.getTopLevelBox());

		bottomPanel.setFocusTraversalPolicyProvider(true);
		// Tab order for the filter panel runs Filter, Close, then on to filterTree_. Only Close
		// has a predecessor here, and any other component gets null.
		bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			public Component getComponentAfter(Container container, Component component) {
				Component result = null;
			
				if (component == filterButton) {
					result = closeButton;
				} else if (component == closeButton) {
					result = filterTree_;
				}

				return result;
            }

			public Component getComponentBefore(Container container, Component component) {
				Component result = null;
			
				if (component == closeButton) {
					result = filterButton;
				}

				return result;
            }

			public Component getDefaultComponent(Container container) {
				return filterButton;
            }

			public Component getFirstComponent(Container container) {
				return filterButton;
            }

			public Component getLastComponent(Container container) {
				return closeButton;
            }
		});

		return bottomPanel;
	}

	/**
	 * Builds a tree node whose user object is the matcher itself, and recurses into And/Or
	 * children and the single Not child. Null child lists and a null Not child give a node with no
	 * children. Any other matcher becomes a leaf.
	 */
	DefaultMutableTreeNode convertLogMatcherToTreeNode(SyslogMatcher logMatcher) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode();
		
		result.setUserObject(logMatcher);

		if (logMatcher instanceof BooleanAndSyslogMatcher) {
			BooleanAndSyslogMatcher andLogMatcher = (BooleanAndSyslogMatcher)logMatcher;
			List<SyslogMatcher> matchers = andLogMatcher.getMatchers();
			if (matchers != null) {
				for (SyslogMatcher childLogMatcher : matchers) {
					result.add(convertLogMatcherToTreeNode(childLogMatcher));
				}
			}
		} else if (logMatcher instanceof BooleanOrSyslogMatcher) {
			BooleanOrSyslogMatcher orLogMatcher = (BooleanOrSyslogMatcher)logMatcher;
			List<SyslogMatcher> matchers = orLogMatcher.getMatchers();
			if (matchers != null) {
				for (SyslogMatcher childLogMatcher : matchers) {
					result.add(convertLogMatcherToTreeNode(childLogMatcher));
				}
			}
		} else if (logMatcher instanceof BooleanNotSyslogMatcher) {
			BooleanNotSyslogMatcher notLogMatcher = (BooleanNotSyslogMatcher)logMatcher;
			SyslogMatcher childLogMatcher = notLogMatcher.getMatcher();
			if (childLogMatcher != null) {
				result.add(convertLogMatcherToTreeNode(childLogMatcher));
			}
		}

		return result;
	}

	void handleTreeValueChanged(JTree matcherTree, TreeSelectionEvent e, JPanel topRightPanel) {
		// The lead path is null when the selection is cleared. The current editor is then left as
		// it was.
		TreePath treePath = e.getNewLeadSelectionPath();
		if (treePath != null) {
			Object userValue = treePath.getLastPathComponent();
			handleTreeValueChanged(matcherTree, userValue, topRightPanel);
		}
	}

	/**
	 * Accepts either a tree node or a bare matcher. The editor panel is rebuilt from scratch each
	 * time, so no stale editor remains. Matcher types not listed here, such as And, Or and Not,
	 * leave the panel empty.
	 */
	void handleTreeValueChanged(JTree matcherTree, Object userValue, JPanel topRightPanel) {
		Object userValue2 = userValue;
		if (userValue2 instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)userValue2;
			userValue2 = treeNode.getUserObject();
		}
		topRightPanel.removeAll();

		if (userValue2 instanceof SyslogMessagePrioritySyslogMatcher) {
			SyslogMessagePrioritySyslogMatcher matcher = (SyslogMessagePrioritySyslogMatcher)userValue2;
			topRightPanel.add(makePriorityPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageFacilityStringSyslogMatcher) {
			SyslogMessageFacilityStringSyslogMatcher matcher = (SyslogMessageFacilityStringSyslogMatcher)userValue2;
			topRightPanel.add(makeFacilityStringPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageSeverityStringSyslogMatcher) {
			SyslogMessageSeverityStringSyslogMatcher matcher = (SyslogMessageSeverityStringSyslogMatcher)userValue2;
			topRightPanel.add(makeSeverityStringPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageVersionSyslogMatcher) {
			SyslogMessageVersionSyslogMatcher matcher = (SyslogMessageVersionSyslogMatcher)userValue2;
			topRightPanel.add(makeVersionPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageTimestampSyslogMatcher) {
			SyslogMessageTimestampSyslogMatcher matcher = (SyslogMessageTimestampSyslogMatcher)userValue2;
			topRightPanel.add(makeTimestampPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageHostNameSyslogMatcher) {
			SyslogMessageHostNameSyslogMatcher matcher = (SyslogMessageHostNameSyslogMatcher)userValue2;
			topRightPanel.add(makeHostNamePanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageApplicationNameSyslogMatcher) {
			SyslogMessageApplicationNameSyslogMatcher matcher = (SyslogMessageApplicationNameSyslogMatcher)userValue2;
			topRightPanel.add(makeApplicationNamePanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageProcessIDSyslogMatcher) {
			SyslogMessageProcessIDSyslogMatcher matcher = (SyslogMessageProcessIDSyslogMatcher)userValue2;
			topRightPanel.add(makeProcessIDPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageMessageIDSyslogMatcher) {
			SyslogMessageMessageIDSyslogMatcher matcher = (SyslogMessageMessageIDSyslogMatcher)userValue2;
			topRightPanel.add(makeMessageIDPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageStructuredDataSyslogMatcher) {
			SyslogMessageStructuredDataSyslogMatcher matcher = (SyslogMessageStructuredDataSyslogMatcher)userValue2;
			topRightPanel.add(makeStructuredDataPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageMessageSyslogMatcher) {
			SyslogMessageMessageSyslogMatcher matcher = (SyslogMessageMessageSyslogMatcher)userValue2;
			topRightPanel.add(makeMessagePanel(matcherTree, matcher));
		}

		// Hiding, laying out and showing the panel again makes Swing show the newly added editor
		// at once. Without this, the removed editor could stay on screen until some later
		// revalidation.
		topRightPanel.invalidate();
		topRightPanel.setVisible(false);
		topRightPanel.doLayout();
		topRightPanel.setVisible(true);
	}

	/**
	 * Color of the column that we are looking for.
	 */
	private static final Color COLUMN_MATCH_STROKE_COLOR = Color.WHITE;

	/**
	 * Color of the column match fill color.
	 */
	private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;

	/** The Save Search Query item of the Edit menu on the Find frame */
	JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;

	/** The Save Search Query item of the Edit menu on the Filter frame */
	JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;

	/** True if wrapped find on the previous find. */
	boolean previousWrapFind_;

	/**
	 * Index into the find matches of the current match.
	 */
	private int findIndex_;

	//
	// Internal Methods
	//
	
	void refreshMatchTree(JTree matcherTree)
	{
		matcherTree.setVisible(false);
		matcherTree.treeDidChange();
		DefaultTreeModel model = (DefaultTreeModel)matcherTree.getModel();
		model.reload();
		for (int row = 0; row < matcherTree.getRowCount(); row++)
		{
			matcherTree.expandRow(row);
		}
		matcherTree.setVisible(true);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)matcherTree.getModel().getRoot();
		SyslogMatcher matcher = (SyslogMatcher)root.getUserObject();
		if (matcherTree == findTree_)
		{
			if (isCompleteLogMatcher(matcher))
			{
				findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
			}
			else
			{
				findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
			}
		}
		else if (matcherTree == filterTree_)
		{
			if (isCompleteLogMatcher(matcher))
			{
				filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
			}
			else
			{
				filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
			}
		}
	}

	/**
	 * Replaces the root matcher and drops all of its child nodes, then clears the editor panel on
	 * the right. This is deferred to the event dispatch thread. The Thread object serves only as
	 * the Runnable and is never started.
	 */
	void changeMatchType(JTree matcherTree, SyslogMatcher addedLogMatcher, JPanel topRightPanel)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				int[] selectionRows = matcherTree.getSelectionRows();
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)matcherTree.getModel().getRoot();
				// Remove existing nodes
				int childCount = treeNode.getChildCount();
				for (int i = 0; i < childCount; i++)
				{
					// Removes index 0 each time, because the remaining children shift down after
					// every removal.
					treeNode.remove(0);
				}
				treeNode.setUserObject(addedLogMatcher);
				refreshMatchTree(matcherTree);
				topRightPanel.removeAll();
				topRightPanel.invalidate();
				topRightPanel.setVisible(false);
				topRightPanel.doLayout();
				topRightPanel.setVisible(true);
				// Reselects the first row that was selected before the rebuild, so the same row
				// position stays selected.
				if (selectionRows != null && selectionRows.length > 0)
				{
					int selectionRow = selectionRows[0];
					matcherTree.addSelectionRow(selectionRow);
				}
			}
		};
		SwingUtilities.invokeLater(thread); // This doesn't actually run until the current event is processed
	}

	/**
	 * Attaches addedLogMatcher to logMatcher and adds a tree node for it under treeNode. For a NOT
	 * matcher, setMatcher replaces any existing child matcher, but the tree still gains a new
	 * node. For any other matcher type, only the tree changes.
	 */
	void addMatcher(JTree matcherTree, SyslogMatcher logMatcher, DefaultMutableTreeNode treeNode, SyslogMatcher addedLogMatcher)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				int[] selectionRows = matcherTree.getSelectionRows();
				// Create a new node
				DefaultMutableTreeNode node = new DefaultMutableTreeNode();
				if (logMatcher instanceof BooleanAndSyslogMatcher)
				{
					BooleanAndSyslogMatcher booleanAndSyslogMatcher = (BooleanAndSyslogMatcher)logMatcher;
					booleanAndSyslogMatcher.addMatcher(addedLogMatcher);
				}
				else if (logMatcher instanceof BooleanOrSyslogMatcher)
				{
					BooleanOrSyslogMatcher booleanOrSyslogMatcher = (BooleanOrSyslogMatcher)logMatcher;
					booleanOrSyslogMatcher.addMatcher(addedLogMatcher);
				}
				else if (logMatcher instanceof BooleanNotSyslogMatcher)
				{
					BooleanNotSyslogMatcher booleanNotSyslogMatcher = (BooleanNotSyslogMatcher)logMatcher;
					booleanNotSyslogMatcher.setMatcher(addedLogMatcher);
				}
				node.setUserObject(addedLogMatcher);
				treeNode.add(node);
				refreshMatchTree(matcherTree);
				if (selectionRows != null && selectionRows.length > 0)
				{
					int selectionRow = selectionRows[0];
					matcherTree.addSelectionRow(selectionRow);
				}
			}
		};
		SwingUtilities.invokeLater(thread); // This doesn't actually run until the current event is processed
	}

	List<LogViewerPosition> findMatches(SyslogMatcher matcher)
	{
		List<LogViewerPosition> result = new ArrayList<LogViewerPosition>();
		// One above SEVERE, which may place find markers above log level markers. Each call builds
		// a new category, so removeMarkersByCategory relies on category equality to clear the
		// markers from the previous find.
		GutterMarkerCategory category = new GutterMarkerCategory(localizeMessage("fileViewer.findFrame.title"), Level.SEVERE.intValue() + 1);
		GutterMarkerRectanglePainter gutterMarkerPainter = new GutterMarkerRectanglePainter();
		gutterMarkerPainter.setMarkerCompassDirection(0);
		gutterMarkerPainter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
		gutterMarkerPainter.setFillColor(COLUMN_MATCH_FILL_COLOR);
		category.setGutterMarkerPainter(gutterMarkerPainter);
		if (matcher != null && isCompleteLogMatcher(matcher))
		{
			matcher.setDateFormat(getDateFormat());
			List<GutterMarker> markers = new ArrayList<GutterMarker>();
			int index = 0;
			// Indices count entries in the filtered file, which is the list the viewer shows after
			// filter(), so marker rows and selectLogEntry line up with what is on screen.
			for (SyslogMessage logEntry: filteredLogConfigurationFile_.getSyslogMessages())
			{
				if (matcher.matches(filteredLogConfigurationFile_, logEntry) == true)
				{
					GutterMarker marker = new GutterMarker(category, index);
					String toolTipText = logEntry.getMessage();
					// A blank message gives no tooltip rather than an empty one.
					if (toolTipText != null && toolTipText.trim().length() == 0)
					{
						toolTipText = null;
					}
					marker.setToolTipText(toolTipText);
					markers.add(marker);
					LogViewerPosition logViewerPosition = new LogViewerPosition();
					logViewerPosition.setLogEntryIndex(index);
					result.add(logViewerPosition);
				}
				index++;
			}
			logViewerInstallationPanelDelegate_.removeMarkersByCategory(category);
			logViewerInstallationPanelDelegate_.addMarkers(markers, COLUMN_MATCH_STROKE_COLOR, COLUMN_MATCH_FILL_COLOR);
			logViewerInstallationPanelDelegate_.updatePanel();
			// Re-apply the current size to refresh the layout
			setSize(getSize());
			this.findLogMatcher_ = matcher;
			this.findLogMatcherBox_.setLogMatcher(findLogMatcher_);
			findLogMatcherBox_.setVisible(true);
		}
		else
		{
			logViewerInstallationPanelDelegate_.removeMarkersByCategory(category);
			logViewerInstallationPanelDelegate_.updatePanel();
			// Re-apply the current size to refresh the layout
			setSize(getSize());
			// An incomplete or null matcher is still stored, so filter() can retry it later. The
			// empty result then clears the matches.
			this.findLogMatcher_ = matcher;
			findLogMatcherBox_.setVisible(false);
		}
		return result;
	}

	void findNext()
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)findTree_.getModel().getRoot();
		findLogMatcher_ = (SyslogMatcher)root.getUserObject();
		String currentText = findLogMatcher_.getMatcherQuery();
		// The previous results are reused only while the query text, the wrap setting and the
		// visible find box are unchanged. Any difference recomputes all matches and starts again
		// at the first match.
		if (EqualsHelper.nullableEquals(currentText, findText_) == true
			&& wrapFind_ == previousWrapFind_
			&& findLogMatcherBox_.isVisible() == true)
		{
			if (findDirectionBackward_ == true) // Handle find previous
			{
				findCurrentFindIndexBackward();
				// Wrapping backward from the first match jumps to one past the end, so the
				// decrement below lands on the last match.
				if (wrapFind_ == true && findIndex_ == 0 && findMatches_.size() > 0)
				{
					findIndex_ = findMatches_.size();
				}
				if (findIndex_ > 0)
				{
					findIndex_--;
					LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);
					logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
				}
				else
				{
					String[] resourceArguments = { findText_ };
					String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
					SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else // Handle find next
			{
				findCurrentFindIndexForward();
				// Wrapping forward from the last match resets to -1, so the increment below lands
				// on the first match.
				if (wrapFind_ == true && findIndex_ == findMatches_.size() - 1 && findMatches_.size() > 0)
				{
					findIndex_ = -1;
				}
				if (findIndex_ < findMatches_.size())
				{
					findIndex_++;
					if (findIndex_ < findMatches_.size())
					{
						LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);
						logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
					}
					else
					{
						String[] resourceArguments = { findText_ };
						String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
						SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else
				{
					String[] resourceArguments = { findText_ };
					String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
					SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		else // Restart the search
		{
			findText_ = currentText;
			previousWrapFind_ = wrapFind_;
			findMatches_ = findMatches(findLogMatcher_);
			// A fresh search selects match 0 directly. Later forward steps move on from this
			// index.
			findIndex_ = 0;
			int matches = findMatches_.size();
			String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
			if (matches == 1)
			{
				findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
			}
			else
			{
				findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
			}
			// Handle matches found or not
			if (matches == 0)
			{
				resourceArguments = new String[] { findText_ };
				String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
				message = wrapInHTMLTable(message, 300);
				SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				LogViewerPosition logMatcherResult = findMatches_.get(0);
				logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
			}
		}
	}

	/**
	 * Re-aligns findIndex_ with the entry now selected in the viewer before stepping forward, so a
	 * find continues from where the user moved the selection. Afterwards findIndex_ points at the
	 * last match at or before the selection, or is -1 when the selection lies before every match;
	 * findNext() then increments it.
	 */
	void findCurrentFindIndexForward()
	{
		// Step back from past the end unless the last match is the selected entry
		if (findIndex_ == findMatches_.size() && findMatches_.size() > 0)
		{
			int selectedLogEntry = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
			// Only reached when findIndex_ equals the size and the size is positive, so findIndex_
			// - 1 is a valid index. If the last match is still selected, findIndex_ stays past the
			// end and the next find reports no further match.
			LogViewerPosition logMatcherResult = findMatches_.get(findIndex_ - 1);
			if (logMatcherResult.getLogEntryIndex() != selectedLogEntry)
			{
				findIndex_--;
			}
		}
		// Adjust search index to be correct at this time
		if (findIndex_ < findMatches_.size())
		{
			int selectedLogEntry = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
			LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);
			if (selectedLogEntry < logMatcherResult.getLogEntryIndex())
			{
				boolean done = false;
				while (done == false && findIndex_ >= 0)
				{
					logMatcherResult = findMatches_.get(findIndex_);
					if (selectedLogEntry < logMatcherResult.getLogEntryIndex())
					{
						findIndex_--;
					}
					else
					{
						done = true;
					}
				}
			}
			else if (selectedLogEntry > logMatcherResult.getLogEntryIndex())
			{
				boolean done = false;
				while (done == false && findIndex_ < findMatches_.size())
				{
					logMatcherResult = findMatches_.get(findIndex_);
					if (selectedLogEntry > logMatcherResult.getLogEntryIndex())
					{
						findIndex_++;
					}
					else
					{
						done = true;
					}
				}
			}
			// Example: matches at entries 4, 9 and 15 with entry 12 selected. The loop above stops
			// on the match at 15 (index 2) and this step moves back to index 1, so the next find
			// selects 15.
			if (selectedLogEntry < logMatcherResult.getLogEntryIndex() && findIndex_ >= 0)
			{
				findIndex_--;
			}
		}
	}

	/**
	 * Mirror of findCurrentFindIndexForward for find previous. Afterwards findIndex_ points at the
	 * first match at or after the selection, or equals the size when the selection lies after
	 * every match; findNext() then decrements it. Example: matches at 4, 9 and 15 with entry 12
	 * selected give index 2, so find previous selects 9.
	 */
	void findCurrentFindIndexBackward()
	{
		// Adjust search index to be correct at this time
		if (findIndex_ < findMatches_.size())
		{
			int selectedLogEntry = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
			LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);
			if (selectedLogEntry < logMatcherResult.getLogEntryIndex())
			{
				boolean done = false;
				while (done == false && findIndex_ >= 0)
				{
					logMatcherResult = findMatches_.get(findIndex_);
					if (selectedLogEntry < logMatcherResult.getLogEntryIndex())
					{
						findIndex_--;
					}
					else
					{
						done = true;
					}
				}
			}
			else if (selectedLogEntry > logMatcherResult.getLogEntryIndex())
			{
				boolean done = false;
				while (done == false && findIndex_ < findMatches_.size())
				{
					logMatcherResult = findMatches_.get(findIndex_);
					if (selectedLogEntry > logMatcherResult.getLogEntryIndex())
					{
						findIndex_++;
					}
					else
					{
						done = true;
					}
				}
			}
			if (selectedLogEntry > logMatcherResult.getLogEntryIndex())
			{
				findIndex_++;
			}
		}
	}

	/**
	 * Rebuilds the filtered view from the full file and returns the number of matching messages. A
	 * LineFeedEntry follows each copied message, which keeps the entries on separate lines in the
	 * rebuilt file.
	 */
	int filter(SyslogMatcher filter)
	{
		int result = 0;
		filterLogMatcherBox_.setLogMatcher(filter);
		if (filter != null && isCompleteLogMatcher(filter))
		{
			SyslogConfigurationFile logConfigurationFile = new SyslogConfigurationFile();
			for (SyslogMessage logEntry: logConfigurationFile_.getSyslogMessages())
			{
				if (filter.matches(logConfigurationFile_, logEntry) == true)
				{
					logConfigurationFile.addEntry(logEntry);
					logConfigurationFile.addEntry(new LineFeedEntry());
					result++;
				}
			}
			filteredLogConfigurationFile_ = logConfigurationFile;
			filterLogMatcherBox_.setVisible(true);
		}
		else
		{
			filteredLogConfigurationFile_ = logConfigurationFile_;
			filterLogMatcherBox_.setVisible(false);
		}
		// A complete filter that matches nothing falls back to showing every message, so the
		// viewer never goes empty. The return value is still 0.
		if (result == 0)
		{
			filteredLogConfigurationFile_ = logConfigurationFile_;
			filterLogMatcherBox_.setVisible(false);
		}
		// Update the log viewer
		logViewerInstallationPanelDelegate_.setSyslogMessages(filteredLogConfigurationFile_.getSyslogMessages());
		// The filtered list has changed, so the find matches and their indices are recomputed
		// against it.
		if (this.findLogMatcher_ != null)
		{
			List<LogViewerPosition> matches = this.findMatches(findLogMatcher_);
			if (matches.size() == 0)
			{
				findLogMatcherBox_.setVisible(false);
			}
		}
		// Re-apply the current size to refresh the layout
		setSize(getSize());
		return result;
	}

	/**
	 * Returns true only when the matcher tree can be evaluated: no null nodes, AND and OR nodes
	 * with at least one child, a NOT node with a complete child, and every leaf holding a
	 * non-empty value. A matcher type not listed here counts as complete.
	 */
	boolean isCompleteLogMatcher(SyslogMatcher matcher)
	{
		boolean result = false;
		if (matcher != null)
		{
			result = true;
			if (matcher instanceof BooleanAndSyslogMatcher)
			{
				BooleanAndSyslogMatcher andLogMatcher = (BooleanAndSyslogMatcher)matcher;
				List<SyslogMatcher> matchers = andLogMatcher.getMatchers();
				if (matchers != null && matchers.size() != 0)
				{
					Iterator<SyslogMatcher> iter = matchers.iterator();
					// Stops at the first incomplete child.
					while (iter.hasNext() == true && result == true)
					{
						SyslogMatcher nextLogMatcher = iter.next();
						result &= isCompleteLogMatcher(nextLogMatcher);
					}
				}
				else
				{
					result = false;
				}
			}
			else if (matcher instanceof BooleanOrSyslogMatcher)
			{
				BooleanOrSyslogMatcher orLogMatcher = (BooleanOrSyslogMatcher)matcher;
				List<SyslogMatcher> matchers = orLogMatcher.getMatchers();
				if (matchers != null && matchers.size() != 0)
				{
					Iterator<SyslogMatcher> iter = matchers.iterator();
					while (iter.hasNext() == true && result == true)
					{
						SyslogMatcher nextLogMatcher = iter.next();
						result &= isCompleteLogMatcher(nextLogMatcher);
					}
				}
				else
				{
					result = false;
				}
			}
			else if (matcher instanceof BooleanNotSyslogMatcher)
			{
				BooleanNotSyslogMatcher notLogMatcher = (BooleanNotSyslogMatcher)matcher;
				// Recursion returns false for a NOT node whose child is still unset.
				result &= isCompleteLogMatcher(notLogMatcher.getMatcher());
			}
			else if (matcher instanceof SyslogMessageFacilityStringSyslogMatcher)
			{
				SyslogMessageFacilityStringSyslogMatcher facilitySyslogMatcher = (SyslogMessageFacilityStringSyslogMatcher)matcher;
				List<String> facilityStrings = facilitySyslogMatcher.getFacilityStrings();
				if (facilityStrings == null || facilityStrings.size() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageSeverityStringSyslogMatcher)
			{
				SyslogMessageSeverityStringSyslogMatcher severitySyslogMatcher = (SyslogMessageSeverityStringSyslogMatcher)matcher;
				List<String> severityStrings = severitySyslogMatcher.getSeverityStrings();
				if (severityStrings == null || severityStrings.size() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageTimestampSyslogMatcher)
			{
				SyslogMessageTimestampSyslogMatcher logEntryTimestampLogMatcher = (SyslogMessageTimestampSyslogMatcher)matcher;
				if (logEntryTimestampLogMatcher.getTimestamp() == null)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageHostNameSyslogMatcher)
			{
				SyslogMessageHostNameSyslogMatcher logEntryThreadLogMatcher = (SyslogMessageHostNameSyslogMatcher)matcher;
				String match = logEntryThreadLogMatcher.getMatch();
				if (match == null || match.length() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageApplicationNameSyslogMatcher)
			{
				SyslogMessageApplicationNameSyslogMatcher logEntryProcessLogMatcher = (SyslogMessageApplicationNameSyslogMatcher)matcher;
				String match = logEntryProcessLogMatcher.getMatch();
				if (match == null || match.length() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageProcessIDSyslogMatcher)
			{
				SyslogMessageProcessIDSyslogMatcher threadSyslogMatcher = (SyslogMessageProcessIDSyslogMatcher)matcher;
				String match = threadSyslogMatcher.getMatch();
				if (match == null || match.length() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageMessageIDSyslogMatcher)
			{
				SyslogMessageMessageIDSyslogMatcher messageIDSyslogMatcher = (SyslogMessageMessageIDSyslogMatcher)matcher;
				String match = messageIDSyslogMatcher.getMatch();
				if (match == null || match.length() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageStructuredDataSyslogMatcher)
			{
				SyslogMessageStructuredDataSyslogMatcher structuredDataSyslogMatcher = (SyslogMessageStructuredDataSyslogMatcher)matcher;
				String match = structuredDataSyslogMatcher.getMatch();
				if (match == null || match.length() == 0)
				{
					result = false;
				}
			}
			else if (matcher instanceof SyslogMessageMessageSyslogMatcher)
			{
				SyslogMessageMessageSyslogMatcher messageSyslogMatcher = (SyslogMessageMessageSyslogMatcher)matcher;
				String match = messageSyslogMatcher.getMatch();
				if (match == null || match.length() == 0)
				{
					result = false;
				}
			}
		}
		return result;
	}

	/** The Load Query menu */
	JMenu findFrameEditMenuLoadSearchQueryMenu_;

	/** The Delete Query menu */
	JMenu findFrameEditMenuDeleteSearchQueryMenu_;

	/** The long description */
	JTextField saveFindQueryLongDescriptionTextField_;

	/** The Source description */
	JTextField saveFindQuerySourceDescriptionTextField_;

	/** The resolution description */
	JTextField saveFindQueryResolutionDescriptionTextField_;

	/** The make available radio buttons */
	JRadioButton makeFindAvailableForCurrentUserOnlyButton_;

	JRadioButton makeFindAvailableForAllUsersButton_;

	/** The make available for all files checkbox */
	JCheckBox makeFindAvailableForAllFilesCheckBox_;

	/** The save button */
	JButton saveFindQuerySaveButton_;

	/** The Load Query menu */
	JMenu filterFrameEditMenuLoadSearchQueryMenu_;

	/** The Delete Query menu */
	JMenu filterFrameEditMenuDeleteSearchQueryMenu_;

	/**
	 * Make the menu bar for the find window.
	 */
	JMenuBar makeFindFrameMenuBar()
	{
		JMenuBar menuBar = makeJMenuBar();

		// Edit menu.
		
		JMenu editMenu = makeJMenu(
			localizeMessage("fileViewer.findFrame.edit.menu"), false);
		editMenu.setMnemonic(
			localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
		
		findFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
		findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
		findFrameEditMenuSaveSearchQueryMenuItem_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
		findFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// The save dialog is built lazily on first use and then reused. Its combo box
					// is filled only once here; after that, the radio buttons are what refill it.
					if (saveFindQueryFrame_ == null)
					{
						makeSaveFindQueryFrame();
						populateSearchQueryShortDescriptionComboBox(
							LogEditorQueryType.FIND);
					}
					// The find dialog is hidden while the save dialog is open. Every way of
					// closing the save dialog (window close or Close button) shows it again, so
					// the two are never visible together through these paths.
					findFrame_.setVisible(false);
					saveFindQueryFrame_.setVisible(true);
					saveFindQueryFrame_.setFocusable(true);
					// Positioning uses findFrame_ after it has been hidden. It still has valid
					// bounds, so the save dialog is centred over where the find dialog was.
					saveFindQueryFrame_.setLocationRelativeTo(findFrame_);
					saveFindQueryFrame_.setAlwaysOnTop(true);
				}
			});
		// The accelerator key code comes from the localized mnemonic resource, so each locale can
		// pick its own key. It is combined with the platform's menu shortcut modifier (Ctrl on
		// most systems, Command on macOS).
		int findFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic(
			"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
		int menuShortcutKeyMask =
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		findFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(
			KeyStroke.getKeyStroke(
				findFrameEditMenuSaveSearchQueryMenuItemAccelerator,
				menuShortcutKeyMask));
		findFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
		
		findFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
		findFrameEditMenuLoadSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
		findFrameEditMenuLoadSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));

		findFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
		findFrameEditMenuDeleteSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
		findFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));

		editMenu.add(findFrameEditMenuSaveSearchQueryMenuItem_);
		editMenu.add(findFrameEditMenuLoadSearchQueryMenu_);
		editMenu.add(findFrameEditMenuDeleteSearchQueryMenu_);
		menuBar.add(editMenu);

		// The Load and Delete menus must exist before this call fills them, so it stays after they
		// are created and added.
		updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
		
		return menuBar;
	}

	/**
	 * Make the frame where a saved search query can be created.
	 */
	void makeSaveFindQueryFrame()
	{
		saveFindQueryFrame_ = makeJDialog();
		saveFindQueryFrame_.setSize(400, 400);
		saveFindQueryFrame_.setTitle(
			localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		saveFindQueryFrame_.addWindowListener(
			new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent windowEvent)
				{
					saveFindQueryFrame_.setVisible(false);
					findFrame_.setVisible(true);
				}
			});

		final JLabel instructionsLabel = makeJLabel();
		// The instructions are wrapped to the dialog width minus a 20 pixel margin, for example
		// 400 - 20 = 380 at the initial size. The resize listener below redoes this so the text
		// re-wraps when the dialog width changes.
		instructionsLabel.setText(wrapInHTMLTable(
			localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
			saveFindQueryFrame_.getSize().width - 20));
		saveFindQueryFrame_.addComponentListener(
			new ComponentAdapter()
			{
			    public void componentResized(ComponentEvent componentEvent)
				{
					instructionsLabel.setText(wrapInHTMLTable(
						localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
						saveFindQueryFrame_.getSize().width - 20));
			    }
			});

		JLabel shortDescriptionLabel = makeJLabel();
		shortDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
		saveFindQueryShortDescriptionComboBox_ = makeJComboBox();
		saveFindQueryShortDescriptionComboBox_.setEditable(true);
		// The editor is captured once so the key listener reads the text being typed. The combo
		// box's selected item is not updated until the edit is committed.
		final ComboBoxEditor editor = saveFindQueryShortDescriptionComboBox_.getEditor();
		saveFindQueryShortDescriptionComboBox_.addItemListener(
			new ItemListener()
			{
			    public void itemStateChanged(ItemEvent itemEvent)
				{
			    	// This fires both when an item is selected and when one is deselected, so the
			    	// handler may run twice for one change.
			    	saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FIND);
				}
			});
		shortDescriptionLabel.setLabelFor(saveFindQueryShortDescriptionComboBox_);
		editor.getEditorComponent().addKeyListener(
			new KeyAdapter()
			{
				/**
				 * After each key is released, enable or disable the save
				 * button.
				 */
			    public void keyReleased(KeyEvent keyEvent)
				{
			    	// Make sure that the checkbox for adding the search query
			    	// to all files is checked.
			    	makeFindAvailableForAllFilesCheckBox_.setSelected(true);
			    	
			    	// Enable the search query save button iff the user has
			    	// typed in a short description. Otherwise, disable
			    	// the search query save button. The text is taken
			    	// directly from the editor using the getItem method.
			    	Object obj = editor.getItem();
			    	// A null editor item is treated as empty text, which keeps the Save button
			    	// disabled.
			    	String text = "";
			    	if (obj != null) {
			    		text = obj.toString();
			    	}
			    	if (text.length() > 0) {
			    		saveFindQuerySaveButton_.setEnabled(true);
			    	} else {
			    		saveFindQuerySaveButton_.setEnabled(false);
			    	}
			    }
			});

		JLabel longDescriptionLabel = makeJLabel();
		longDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
		saveFindQueryLongDescriptionTextField_ = makeJTextField();
		longDescriptionLabel.setLabelFor(saveFindQueryLongDescriptionTextField_);

		JLabel sourceDescriptionLabel = makeJLabel();
		sourceDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
		saveFindQuerySourceDescriptionTextField_ = makeJTextField();
		sourceDescriptionLabel.setLabelFor(saveFindQuerySourceDescriptionTextField_);

		JLabel resolutionDescriptionLabel = makeJLabel();
		resolutionDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
		saveFindQueryResolutionDescriptionTextField_ = makeJTextField();
		resolutionDescriptionLabel.setLabelFor(saveFindQueryResolutionDescriptionTextField_);

		// The group makes the two scope radio buttons mutually exclusive.
		ButtonGroup userButtonGroup = new ButtonGroup();

		makeFindAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
		makeFindAvailableForCurrentUserOnlyButton_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
		userButtonGroup.add(makeFindAvailableForCurrentUserOnlyButton_);
		makeFindAvailableForCurrentUserOnlyButton_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Switching scope reloads the short descriptions, because the saved queries
					// listed depend on whether they are per-user or for all users.
					populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
				}
			});

		makeFindAvailableForAllUsersButton_ = makeJRadioButton();
		makeFindAvailableForAllUsersButton_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
		userButtonGroup.add(makeFindAvailableForAllUsersButton_);
		makeFindAvailableForAllUsersButton_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
				}
			});

		// The default scope is current user only. This is set after the listeners are attached,
		// but setSelected does not fire ActionListeners, so it does not trigger a reload.
		makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);

		makeFindAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFindAvailableForAllFilesCheckBox_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFindAvailableForAllFilesCheckBox_.setSelected(true);
		
		saveFindQuerySaveButton_ = makeJButton();
		saveFindQuerySaveButton_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFindQuerySaveButton_.setMnemonic(
			localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
		// Save starts disabled and is enabled only by the key listener once a short description
		// has been typed.
		saveFindQuerySaveButton_.setEnabled(false);
		saveFindQuerySaveButton_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					saveSearchQuery(LogEditorQueryType.FIND);
				}
			});

		JButton closeButton = makeJButton();
		closeButton.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
		closeButton.setMnemonic(
			localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
		closeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					saveFindQueryFrame_.setVisible(false);
					findFrame_.setVisible(true);
				}
			});
		closeButton.addFocusListener(
			new FocusAdapter()
			{
			    // Whenever the Close button loses focus, focus is pulled back to the short
			    // description box, so tabbing out of Close cycles back to the first field.
			    public void focusLost(FocusEvent focusEvent)
			    {
			    	saveFindQueryShortDescriptionComboBox_.requestFocus();
			    }
			});

		// All four description labels are given the largest preferred width and height among them,
		// so the input fields in each row start at the same x position.
		Dimension l1 = shortDescriptionLabel.getPreferredSize();
		Dimension l2 = longDescriptionLabel.getPreferredSize();
		Dimension l3 = sourceDescriptionLabel.getPreferredSize();
		Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
		int l5Width = Math.max(Math.max(l1.width, l2.width),
										 Math.max(l3.width, l4.width));
		int l5Height = Math.max(Math.max(l1.height, l2.height),
									 Math.max(l3.height, l4.height));
		Dimension l5 = new Dimension(l5Width, l5Height);
		LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
		LayoutHelper.setAllSizes(longDescriptionLabel, l5);
		LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
		LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);

		// Save and Close are given one common size, the larger of their preferred sizes, so the
		// buttons match.
		Dimension d1 = saveFindQuerySaveButton_.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(saveFindQuerySaveButton_, d3);
		LayoutHelper.setAllSizes(closeButton, d3);
		
		// Each input field is fixed to the button height and may stretch from 50 to 2000 pixels
		// wide. A preferred width of 2000 lets BoxLayout give the fields all spare horizontal
		// space.
		saveFindQueryShortDescriptionComboBox_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQueryShortDescriptionComboBox_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQueryShortDescriptionComboBox_.setPreferredSize(new Dimension(2000, d3.height));
		
		saveFindQueryLongDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQueryLongDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQueryLongDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));

		saveFindQuerySourceDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQuerySourceDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQuerySourceDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));
		
		saveFindQueryResolutionDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQueryResolutionDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQueryResolutionDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));
		
		// Layout the frame.

		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		// The layout is a vertical column of rows inside a horizontal box, with struts providing
		// fixed 5 and 10 pixel gaps. Glue on both sides of the button row centres Save and Close,
		// and glue at the bottom keeps the rows packed to the top.
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(5);
			boxBuilder.add(instructionsLabel);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(shortDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQueryShortDescriptionComboBox_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(longDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQueryLongDescriptionTextField_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(sourceDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQuerySourceDescriptionTextField_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(resolutionDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQueryResolutionDescriptionTextField_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(makeFindAvailableForCurrentUserOnlyButton_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(makeFindAvailableForAllUsersButton_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(makeFindAvailableForAllFilesCheckBox_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addGlue();
			boxBuilder.add(saveFindQuerySaveButton_);
			boxBuilder.addStrut(10);
			boxBuilder.add(closeButton);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addGlue();
		boxBuilder.addStrut(10);

		saveFindQueryFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	/**
	 * Make the menu bar for the filter window.
	 */
	JMenuBar makeFilterFrameMenuBar()
	{
		JMenuBar menuBar = makeJMenuBar();

		// Edit menu.
		
		JMenu editMenu = makeJMenu(
			localizeMessage("fileViewer.findFrame.edit.menu"), false);
		editMenu.setMnemonic(
			localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
		
		filterFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
		filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
		filterFrameEditMenuSaveSearchQueryMenuItem_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
		filterFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Same lazy build as the find case. The filter save dialog is created once and
					// its combo box is filled only on that first open.
					if (saveFilterQueryFrame_ == null) {
						makeSaveFilterQueryFrame();
						populateSearchQueryShortDescriptionComboBox(
							LogEditorQueryType.FILTER);
					}
					// The filter dialog is hidden before the save dialog is shown, matching the
					// find flow.
					filterFrame_.setVisible(false);
					saveFilterQueryFrame_.setVisible(true);
					saveFilterQueryFrame_.setFocusable(true);
					saveFilterQueryFrame_.setLocationRelativeTo(filterFrame_);
					saveFilterQueryFrame_.setAlwaysOnTop(true);
				}
			});
		int filterFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic(
			"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
		int menuShortcutKeyMask =
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		filterFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(
			KeyStroke.getKeyStroke(
				filterFrameEditMenuSaveSearchQueryMenuItemAccelerator,
				menuShortcutKeyMask));
		filterFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
		
		filterFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
		filterFrameEditMenuLoadSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
		filterFrameEditMenuLoadSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));

		filterFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
		filterFrameEditMenuDeleteSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
		filterFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));

		editMenu.add(filterFrameEditMenuSaveSearchQueryMenuItem_);
		editMenu.add(filterFrameEditMenuLoadSearchQueryMenu_);
		editMenu.add(filterFrameEditMenuDeleteSearchQueryMenu_);
		menuBar.add(editMenu);

		// As in the find menu bar, this must come after the Load and Delete menus are created.
		updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FILTER);

		return menuBar;
	}

	/** The long description */
	JTextField saveFilterQueryLongDescriptionTextField_;

	/** The Source description */
	JTextField saveFilterQuerySourceDescriptionTextField_;

	/** The resolution description */
	JTextField saveFilterQueryResolutionDescriptionTextField_;

	/** The make available radio buttons */
	JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;

  JRadioButton makeFilterAvailableForAllUsersButton_;

	/** The make available for all files checkbox */
	JCheckBox makeFilterAvailableForAllFilesCheckBox_;

	/** The save button */
	JButton saveFilterQuerySaveButton_;

	/** A list of local search queries. */
	List<SearchQuery> localSearchQueries_;

	/** A list of global search queries. */
	List<SearchQuery> globalSearchQueries_;

  /**
   * Makes the save filter query dialog
   */
  void makeSaveFilterQueryFrame() {
    saveFilterQueryFrame_ = makeJDialog();

    saveFilterQueryFrame_.setSize(400, 400);

    saveFilterQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));

    // Closing this dialog hides it and shows the filter dialog again rather than disposing it, so
    // the dialog and its fields are kept for reuse.
    saveFilterQueryFrame_.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        saveFilterQueryFrame_.setVisible(false);
        filterFrame_.setVisible(true);
      }
    });

    // top instructions

    final JLabel instructionsLabel = makeJLabel();
    instructionsLabel.setText(wrapInHTMLTable(
            localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
            saveFilterQueryFrame_.getSize().width - 20));

    // The instructions are wrapped in an HTML table sized to the dialog width less 20 pixels, so
    // the text is re-wrapped on every resize; for the initial 400-pixel width the table is 380
    // pixels wide.
    saveFilterQueryFrame_.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        instructionsLabel.setText(wrapInHTMLTable(
                localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
                saveFilterQueryFrame_.getSize().width - 20));
      }
    });

    // middle section

    final JLabel shortDescriptionLabel = makeJLabel();
    shortDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));

    saveFilterQueryShortDescriptionComboBox_ = makeJComboBox();
    saveFilterQueryShortDescriptionComboBox_.setEditable(true);
    final ComboBoxEditor _editor = saveFilterQueryShortDescriptionComboBox_.getEditor();
    saveFilterQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FILTER);
      }
    });
    shortDescriptionLabel.setLabelFor(saveFilterQueryShortDescriptionComboBox_);
    // Item events fire only when the selection changes, not while the user types, so a key
    // listener on the editor component keeps the save button in step with the typed text.
    _editor.getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Any typing is treated as starting a new query, so the all-files box is reset to checked;
        // choosing an existing item later may clear it again.
        makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
        // now make sure the save button is enabled only if the
        // selection is not blank
        Object selectedObject = _editor.getItem();
        String shortDescription = ""; //$NON-NLS-1$
        if (selectedObject != null) {
          shortDescription = selectedObject.toString();
        }
        if (shortDescription.length() > 0) {
          saveFilterQuerySaveButton_.setEnabled(true);
        } else {
          saveFilterQuerySaveButton_.setEnabled(false);
        }
      }
    });

    final JLabel longDescriptionLabel = makeJLabel();
    longDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));

    saveFilterQueryLongDescriptionTextField_ = makeJTextField();
    longDescriptionLabel.setLabelFor(saveFilterQueryLongDescriptionTextField_);

    final JLabel sourceDescriptionLabel = makeJLabel();
    sourceDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));

    saveFilterQuerySourceDescriptionTextField_ = makeJTextField();
    sourceDescriptionLabel.setLabelFor(saveFilterQuerySourceDescriptionTextField_);

    final JLabel resolutionDescriptionLabel = makeJLabel();
    resolutionDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));

    saveFilterQueryResolutionDescriptionTextField_ = makeJTextField();
    resolutionDescriptionLabel.setLabelFor(saveFilterQueryResolutionDescriptionTextField_);

    final ButtonGroup userButtonGroup = new ButtonGroup();

    makeFilterAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
    makeFilterAvailableForCurrentUserOnlyButton_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
    userButtonGroup.add(makeFilterAvailableForCurrentUserOnlyButton_);
    // Switching between current-user and all-users swaps the set of saved queries shown, so the
    // combo is refilled for the filter dialog on each change.
    makeFilterAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
      }
    });

    makeFilterAvailableForAllUsersButton_ = makeJRadioButton();
    makeFilterAvailableForAllUsersButton_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
    userButtonGroup.add(makeFilterAvailableForAllUsersButton_);
    makeFilterAvailableForAllUsersButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
      }
    });

    // Current-user is the default scope, so the local query list is the one matched against combo
    // indexes until the user picks all users.
    makeFilterAvailableForCurrentUserOnlyButton_.setSelected(true);

    makeFilterAvailableForAllFilesCheckBox_ = makeJCheckBox();
    makeFilterAvailableForAllFilesCheckBox_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
    makeFilterAvailableForAllFilesCheckBox_.setSelected(true);

    saveFilterQuerySaveButton_ = makeJButton();
    saveFilterQuerySaveButton_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
    saveFilterQuerySaveButton_.setMnemonic(
            localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
    // Save starts disabled because the short description starts empty.
    saveFilterQuerySaveButton_.setEnabled(false);
    saveFilterQuerySaveButton_.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveSearchQuery(LogEditorQueryType.FILTER);
      }
    });

    final JButton closeButton = makeJButton();
    closeButton.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
    closeButton.setMnemonic(
            localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveFilterQueryFrame_.setVisible(false);
        filterFrame_.setVisible(true);
      }
    });
    // When focus leaves the close button it is sent back to the short description combo, so
    // tabbing cycles within the dialog instead of leaving it.
    closeButton.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        saveFilterQueryShortDescriptionComboBox_.requestFocus();
      }
    });

    // All four field labels get the size of the widest and tallest label so the input fields line
    // up in one column.
    Dimension _d1 = shortDescriptionLabel.getPreferredSize();
    Dimension _d2 = longDescriptionLabel.getPreferredSize();
    Dimension _d3 = sourceDescriptionLabel.getPreferredSize();
    Dimension _d4 = resolutionDescriptionLabel.getPreferredSize();
    Dimension _d5 = new Dimension(Math.max(Math.max(_d1.width, _d2.width), Math.max(_d3.width, _d4.width)),
            Math.max(Math.max(_d1.height, _d2.height), Math.max(_d3.height, _d4.height)));
    LayoutHelper.setAllSizes(shortDescriptionLabel, _d5);
    LayoutHelper.setAllSizes(longDescriptionLabel, _d5);
    LayoutHelper.setAllSizes(sourceDescriptionLabel, _d5);
    LayoutHelper.setAllSizes(resolutionDescriptionLabel, _d5);
    // Save and close get a shared size, and that button height is reused for the combo and text
    // fields so every row has the same height.
    _d1 = saveFilterQuerySaveButton_.getPreferredSize();
    _d2 = closeButton.getPreferredSize();
    _d3 = new Dimension(Math.max(_d1.width, _d2.width),
            Math.max(_d1.height, _d2.height));
    LayoutHelper.setAllSizes(saveFilterQuerySaveButton_, _d3);
    LayoutHelper.setAllSizes(closeButton, _d3);

    // A maximum and preferred width of 2000 lets each field stretch to fill the row, while the
    // minimum of 50 keeps it usable when the dialog is narrow.
    saveFilterQueryShortDescriptionComboBox_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQueryShortDescriptionComboBox_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQueryShortDescriptionComboBox_.setPreferredSize(new Dimension(2000, _d3.height));

    saveFilterQueryLongDescriptionTextField_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQueryLongDescriptionTextField_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQueryLongDescriptionTextField_.setPreferredSize(new Dimension(2000, _d3.height));

    saveFilterQuerySourceDescriptionTextField_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQuerySourceDescriptionTextField_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQuerySourceDescriptionTextField_.setPreferredSize(new Dimension(2000, _d3.height));

    saveFilterQueryResolutionDescriptionTextField_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQueryResolutionDescriptionTextField_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQueryResolutionDescriptionTextField_.setPreferredSize(new Dimension(2000, _d3.height));

    // Rows are stacked vertically inside one horizontal box, with 10-pixel struts between rows and
    // glue at the bottom so extra height goes below the buttons.
    BoxBuilder _builder = new BoxBuilder(BoxLayout.X_AXIS);
    _builder.startAxis(BoxLayout.Y_AXIS);
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(5);
    _builder.add(instructionsLabel);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(shortDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQueryShortDescriptionComboBox_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(longDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQueryLongDescriptionTextField_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(sourceDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQuerySourceDescriptionTextField_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(resolutionDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQueryResolutionDescriptionTextField_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(makeFilterAvailableForCurrentUserOnlyButton_);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(makeFilterAvailableForAllUsersButton_);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(makeFilterAvailableForAllFilesCheckBox_);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    // Glue on both sides of the two buttons centers them in their row.
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addGlue();
    _builder.add(saveFilterQuerySaveButton_);
    _builder.addStrut(10);
    _builder.add(closeButton);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addGlue();
    _builder.addStrut(10);

    saveFilterQueryFrame_.getContentPane().add(_builder.getTopLevelBox());
  }

  /**
   * Fills in the long description, source description, and resolution
   * description in the save query dialogs when the short description in the
   * combo changes.
   * @param logEditorQueryType The query type
   */
  private void saveSearchQueryShortDescriptionComboBoxChanged(final LogEditorQueryType logEditorQueryType) {
    JComboBox _shortDescriptionComboBox;
    JTextField _longDescriptionTextField;
    JTextField _sourceDescriptionTextField;
    JTextField _resolutionDescriptionTextField;
    JRadioButton _allUsersButton;
    JCheckBox _allFilesCheckBox;
    JButton _saveButton;

    // Any type other than FILTER is treated as FIND.
    if (logEditorQueryType == LogEditorQueryType.FILTER) {
      _shortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
      _longDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
      _sourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
      _resolutionDescriptionTextField = saveFilterQueryResolutionDescriptionTextField_;
      _allUsersButton = makeFilterAvailableForAllUsersButton_;
      _allFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
      _saveButton = saveFilterQuerySaveButton_;
    } else {
      _shortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
      _longDescriptionTextField = saveFindQueryLongDescriptionTextField_;
      _sourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
      _resolutionDescriptionTextField = saveFindQueryResolutionDescriptionTextField_;
      _allUsersButton = makeFindAvailableForAllUsersButton_;
      _allFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
      _saveButton = saveFindQuerySaveButton_;
    }

    // The editable combo may return a typed string instead of a listed item; its text is still
    // used as the short description.
    Object selectedObject = _shortDescriptionComboBox.getSelectedItem();
    String shortDescription = ""; //$NON-NLS-1$
    String longDescription = ""; //$NON-NLS-1$
    String sourceDescription = ""; //$NON-NLS-1$
    String resolutionDescription = ""; //$NON-NLS-1$
    boolean makeAvailableForAllFiles = true;
    // A null selection means nothing is chosen or typed yet, so every detail field is cleared,
    // all-files is checked and the save button is disabled because the short description stays
    // empty.
    if (selectedObject == null) {
      _allFilesCheckBox.setSelected(true);
    } else {
      shortDescription = selectedObject.toString();
      List<SearchQuery> _localSearchQueries = localSearchQueries_;
      // When no all-users button exists (the find dialog may not create one), the local list is
      // always used; otherwise the all-users radio button picks the global list, so the list must
      // match whichever list filled the combo.
      if (_allUsersButton != null) {
        if (_allUsersButton.isSelected()) {
          _localSearchQueries = globalSearchQueries_;
        } else {
          _localSearchQueries = localSearchQueries_;
        }
      }
      int selectedIndex = _shortDescriptionComboBox.getSelectedIndex();
      if (selectedIndex >= 0) {
        // The selected combo index is used directly as an index into the chosen query list, so the
        // combo items must be listed in the same order as that list; a typed description that
        // matches no item gives index -1 and leaves all detail fields blank.
        SearchQuery selectedQuery = _localSearchQueries.get(selectedIndex);
        if (selectedQuery != null) {
          String detail = getSearchQueryDisplay(selectedQuery,
                  SearchDetail.SearchDetailType.LONG_DESCRIPTION);
          if (detail != null) {
            longDescription = detail;
          }
          detail = getSearchQueryDisplay(selectedQuery,
                  SearchDetail.SearchDetailType.SOURCE_DESCRIPTION);
          if (detail != null) {
            sourceDescription = detail;
          }
          detail = getSearchQueryDisplay(selectedQuery,
                  SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION);
          if (detail != null) {
            resolutionDescription = detail;
          }
          List<SearchFilePattern> _filePatterns =
                  selectedQuery.getSearchFilePatterns();
          // A saved query that names any file pattern is tied to specific files, so the all-files
          // box is cleared; a null or empty pattern list keeps it checked.
          if ((_filePatterns != null) &&
                  (_filePatterns.size() > 0)) {
            makeAvailableForAllFiles = false;
          }
        }
      }
    }
    // Fields are always overwritten, so a typed or unmatched description clears text left over
    // from an earlier selection.
    _longDescriptionTextField.setText(longDescription);
    _sourceDescriptionTextField.setText(sourceDescription);
    _resolutionDescriptionTextField.setText(resolutionDescription);
    _allFilesCheckBox.setSelected(makeAvailableForAllFiles);
    // Save is allowed only with a non-blank short description; the same rule is applied on each
    // key release in the editor so the button tracks typing as well as selection.
    if (shortDescription.length() > 0) {
      _saveButton.setEnabled(true);
    } else {
      _saveButton.setEnabled(false);
    }
  }

	/**
	 * Saves the query in the selected tree's root matcher under the short description typed or
	 * chosen in the combo box. A blank or whitespace-only description saves nothing and leaves the
	 * save dialog as it is. A description matching an existing query in the chosen scope
	 * overwrites that query after confirmation; otherwise a new query is added. The scope comes
	 * from the all-users button, and local is used when that button is null or unselected.
	 */
	private void saveSearchQuery(LogEditorQueryType logEditorQueryType) {

        // If necessary, select which variables to use according to whether we're saving a Find search query or a Filter search query
        JComboBox saveQueryShortDescriptionComboBox;
        JTextField saveQueryLongDescriptionTextField;
        JTextField saveQuerySourceDescriptionTextField;
        JTextField saveQueryResolutionDescriptionTextField;
        JTree tree;
        JRadioButton makeAvailableForAllUsersButton;
        JCheckBox makeAvailableForAllFilesCheckBox;
        JDialog saveQueryFrame;
        JDialog frame;
        if (logEditorQueryType == LogEditorQueryType.FILTER) {
        	saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
        	saveQueryLongDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
        	saveQuerySourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
        	saveQueryResolutionDescriptionTextField = saveFilterQueryResolutionDescriptionTextField_;
        	tree = filterTree_;
        	makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
        	makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
        	saveQueryFrame = saveFilterQueryFrame_;
        	frame = filterFrame_;
        } else {
        	saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
        	saveQueryLongDescriptionTextField = saveFindQueryLongDescriptionTextField_;
        	saveQuerySourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
        	saveQueryResolutionDescriptionTextField = saveFindQueryResolutionDescriptionTextField_;
        	tree = findTree_;
        	makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
        	makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
        	saveQueryFrame = saveFindQueryFrame_;
        	frame = findFrame_;
        }

        // A null selection is treated as an empty description, so nothing is saved.
        Object obj = saveQueryShortDescriptionComboBox.getSelectedItem();
        String text = "";
        if (obj != null) {
        	text = obj.toString().trim();
        }
        if (!text.equals("")) {

        	// The tree root's user object must be a SyslogMatcher; its query text is what gets
        	// stored as the search content.
        	DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            SyslogMatcher matcher = (SyslogMatcher) root.getUserObject();
        	String saveText = matcher.getMatcherQuery();
        	List<SearchQuery> searchQueries;
        	if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        		searchQueries = globalSearchQueries_;
        	} else {
        		searchQueries = localSearchQueries_;
        	}
        	SearchQuery selectedSearchQuery = null;
        	String display = null;
        	// The cached lists are rebuilt by updateLoadAndDeleteSearchQueryMenus and stay null
        	// until that has run once, so this check is needed. Queries with no short description
        	// are matched by ID, which is the same text the combo box shows for them.
        	if (searchQueries != null) {
        		for (SearchQuery searchQuery : searchQueries) {
        			display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
        			if (display == null) {
        				display = searchQuery.getID();
        			}
        			// The loop keeps running after a match, so if two queries show the same text
        			// the last one wins.
        			if (text.equals(display)) {
        				selectedSearchQuery = searchQuery;
        			}
        		}
        	}
        	if (selectedSearchQuery != null) {

        		// The save dialog is hidden while the confirmation is open. It is shown again if
        		// the user declines, so they can change the description.
        		saveQueryFrame.setVisible(false);

        		// Ask the user whether to overwrite the selected search query
        		String title = localizeMessage("fileViewer.overwriteSearchQueryConfirmation.title");
        		String selectedDisplay = getSearchQueryDisplay(selectedSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
        		if (selectedDisplay == null) {
        			selectedDisplay = selectedSearchQuery.getID();
        		}
        		String[] resourceArguments = {selectedDisplay};
        		String message = localizeMessage("fileViewer.overwriteSearchQueryConfirmation.message", resourceArguments);
        		int option = SwingHelper.showConfirmDialog(saveQueryFrame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        		if (option == JOptionPane.YES_OPTION) {

        			PreferencesRegistry preferencesRegistry;
        			// The registry must be the same scope that the matching list came from, or the
        			// ID lookup below will find nothing to update.
        			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        				preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
        			} else {
        				preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
        			}
        			// A missing registry or bundle is created empty, so the save below writes a
        			// new store rather than failing.
        			if (preferencesRegistry == null) {
        				preferencesRegistry = new PreferencesRegistry();
        			}
        			SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
        			if (searchQueryBundle == null) {
        				searchQueryBundle = new SearchQueryBundle();
        				preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
        			}
        			searchQueries = searchQueryBundle.getSearchQueries();
        			// The registry is read again here and the cached query is replaced by the
        			// registry's own instance, because only changes to that instance are
        			// persisted. If no ID matches, the description fields are still written to the
        			// cached object, but the saved registry does not change.
        			for (SearchQuery searchQuery : searchQueries) {
        				if (searchQuery.getID().equals(selectedSearchQuery.getID())) {
        					selectedSearchQuery = searchQuery;
        					SearchData searchData = searchQuery.getSearchData();
        					if (searchData == null) {
        						searchData = new SearchData();
        						searchData.setViewer("SYSLOG");
        						searchQuery.setSearchData(searchData);
        					}
        					searchData.setContent(saveText);
        				}
        			}
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION, text);
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION, saveQueryLongDescriptionTextField.getText());
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION, saveQuerySourceDescriptionTextField.getText());
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION, saveQueryResolutionDescriptionTextField.getText());
            		// Both branches first clear the file patterns, so an overwrite replaces the
            		// old pattern instead of adding to it. A null pattern list means the query
            		// applies to every file.
            		if ((makeAvailableForAllFilesCheckBox != null) && makeAvailableForAllFilesCheckBox.isSelected()) {
            			selectedSearchQuery.setSearchFilePatterns(null);
            		} else {
            			selectedSearchQuery.setSearchFilePatterns(null);
        				SearchFilePattern searchFilePattern = new SearchFilePattern();
        				String lastPath = getContentResource().getLastPath();
        				// Only the file name of the current resource is kept, split on either
        				// separator. For example, "C:\logs/app/syslog.log" gives "syslog.log". A
        				// path ending in a separator still gives its last non-empty segment, and
        				// an empty path gives "".
        				StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
        				String lastName = "";
        				while (tokenizer.hasMoreTokens()) {
        					lastName = tokenizer.nextToken();
        				}
        				searchFilePattern.setContent(lastName);
        				selectedSearchQuery.addSearchFilePattern(searchFilePattern);
            		}
        			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        				PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
        			} else {
        				PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
        			}

        			// The menus are rebuilt after saving so they and the cached lists show the
        			// saved query.
        			updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);

        			// frame is shown, but the save dialog is left hidden from the step before the
        			// confirmation.
        			frame.setVisible(true);
        			
        		} else {
        			saveQueryFrame.setVisible(true);
        		}

        	} else {

        		PreferencesRegistry preferencesRegistry;
        		if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        			preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
        		} else {
        			preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
        		}
        		if (preferencesRegistry == null) {
        			preferencesRegistry = new PreferencesRegistry();
        		}
        		SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
        		if (searchQueryBundle == null) {
        			searchQueryBundle = new SearchQueryBundle();
        			preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
        		}
        		SearchQuery searchQuery = new SearchQuery();
        		searchQueryBundle.addSearchQuery(searchQuery);
        		SearchData searchData = new SearchData();
        		searchData.setViewer("SYSLOG");
            	searchData.setContent(saveText);
        		searchQuery.setSearchData(searchData);
        		populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION, text);
        		populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION, saveQueryLongDescriptionTextField.getText());
        		populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION, saveQuerySourceDescriptionTextField.getText());
            	populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION, saveQueryResolutionDescriptionTextField.getText());
        		// A null all-files checkbox counts as unchecked, so the query is limited to the
        		// current file name.
        		if ((makeAvailableForAllFilesCheckBox == null) || !makeAvailableForAllFilesCheckBox.isSelected()) {
    				SearchFilePattern searchFilePattern = new SearchFilePattern();
    				String lastPath = getContentResource().getLastPath();
    				StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
    				String lastName = "";
    				while (tokenizer.hasMoreTokens()) {
    					lastName = tokenizer.nextToken();
    				}
    				searchFilePattern.setContent(lastName);
    				searchQuery.addSearchFilePattern(searchFilePattern);
        		}
    			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
    				PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
    			} else {
    				PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
    			}

    			updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);

    			// The save dialog is hidden only after the save and menu refresh have finished.
    			saveQueryFrame.setVisible(false);

    			frame.setVisible(true);

        	}

        }

	}

	/**
	 * Clears and rebuilds the Load and Delete menus for one query type and reloads both cached
	 * query lists from the registries. This is the only place the cached lists are refreshed, so
	 * anything that changes a registry must call it afterwards.
	 */
	private void updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're updating the Find search query menus or the Filter search query menus
		JMenu editMenuLoadSearchQueryMenu;
		JMenu editMenuDeleteSearchQueryMenu;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
		} else {
			editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
		}

		editMenuLoadSearchQueryMenu.removeAll();
		editMenuDeleteSearchQueryMenu.removeAll();

		PreferencesRegistry localPreferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
		PreferencesRegistry globalPreferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
		// findSearchQueries must return a non-null list even when a registry is null, because
		// size() is called on both results below.
		localSearchQueries_ = findSearchQueries(localPreferencesRegistry);
		globalSearchQueries_ = findSearchQueries(globalPreferencesRegistry);
		// Local queries are listed first, then global ones. A separator is added only when both
		// groups have entries.
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(false, localSearchQueries_, logEditorQueryType);
		if ((localSearchQueries_.size() > 0) && (globalSearchQueries_.size() > 0)) {
			editMenuLoadSearchQueryMenu.addSeparator();
			editMenuDeleteSearchQueryMenu.addSeparator();
		}
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(true, globalSearchQueries_, logEditorQueryType);
		// Each menu is disabled when both lists are empty, so an empty submenu is never opened.
		if ((localSearchQueries_.size() == 0) && (globalSearchQueries_.size() == 0)) {
			editMenuLoadSearchQueryMenu.setEnabled(false);
		} else {
			editMenuLoadSearchQueryMenu.setEnabled(true);
		}
		if ((localSearchQueries_.size() == 0) && (globalSearchQueries_.size() == 0)) {
			editMenuDeleteSearchQueryMenu.setEnabled(false);
		} else {
			editMenuDeleteSearchQueryMenu.setEnabled(true);
		}

	}

	/**
	 * Adds one Load item and one Delete item per query, labelled with its short description or, if
	 * it has none, its ID. global is captured by each listener so the action uses the right
	 * scope's list and registry.
	 */
	private void populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(boolean global, List<SearchQuery> searchQueries, LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're populating the Find search query menus or the Filter search query menus
		JMenu editMenuLoadSearchQueryMenu;
		JMenu editMenuDeleteSearchQueryMenu;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
		} else {
			editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
		}

		for (final SearchQuery searchQuery : searchQueries) {
			String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
			if (display == null) {
				display = searchQuery.getID();
			}
			JMenuItem loadMenuItem = makeJMenuItem();
			loadMenuItem.setText(display);
			loadMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					loadSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			editMenuLoadSearchQueryMenu.add(loadMenuItem);
			JMenuItem deleteMenuItem = makeJMenuItem();
			deleteMenuItem.setText(display);
			deleteMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					deleteSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			editMenuDeleteSearchQueryMenu.add(deleteMenuItem);
		}

	}

	/**
	 * Finds the query by ID in the cached list for its scope and decodes its stored content into
	 * the tree and panel. If the list has since been rebuilt without that ID, nothing happens. A
	 * query with no search data decodes an empty match.
	 */
	private void loadSearchQuery(boolean global, SearchQuery searchQuery, LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're loading a Find search query or a Filter search query
		JTree tree;
		JPanel topRightPanel;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			tree = filterTree_;
			topRightPanel = filterTopRightPanel_;
		} else {
			tree = findTree_;
			topRightPanel = findTopRightPanel_;
		}

		List<SearchQuery> searchQueries;
		if (global) {
			searchQueries = globalSearchQueries_;
		} else {
			searchQueries = localSearchQueries_;
		}

		SearchQuery matchedSearchQuery = null;
		Iterator<SearchQuery> searchQueriesIter = searchQueries.iterator();
		// Stops at the first ID match.
		while ((matchedSearchQuery == null) && searchQueriesIter.hasNext()) {
			SearchQuery currentSearchQuery = searchQueriesIter.next();
			if (currentSearchQuery.getID().equals(searchQuery.getID())) {
				matchedSearchQuery = currentSearchQuery;
			}
		}

		if (matchedSearchQuery != null) {
    		SearchData searchData = matchedSearchQuery.getSearchData();
    		String match = "";
    		if (searchData != null) {
    			match = searchData.getContent();
    		}
    		decodeMatch(match, tree, topRightPanel);
        }

	}

	/**
	 * Hides the query window during confirmation and always shows it again afterwards, whatever
	 * the answer. If the registry or bundle is missing, nothing is removed and the menus are not
	 * refreshed.
	 */
	private void deleteSearchQuery(boolean global, SearchQuery searchQuery, LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're deleting a Find search query or a Filter search query
		JDialog frame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			frame = filterFrame_;
		} else {
			frame = findFrame_;
		}

		frame.setVisible(false);

		// Ask the user whether to delete the selected search query
		String title = localizeMessage("fileViewer.deleteSearchQueryConfirmation.title");
		String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
		if (display == null) {
			display = searchQuery.getID();
		}
		String[] resourceArguments = {display};
		String message = localizeMessage("fileViewer.deleteSearchQueryConfirmation.message", resourceArguments);
		int option = SwingHelper.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option == JOptionPane.YES_OPTION) {
			if (global) {
				PreferencesRegistry preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
				if (preferencesRegistry != null) {
					SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
					if (searchQueryBundle != null) {
						// Removal uses the query object captured when the menu was built. It
						// relies on removeSearchQuery matching that object against the registry's
						// contents.
						searchQueryBundle.removeSearchQuery(searchQuery);
						PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
						updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
						// The combo box is refilled after the menus, because it reads the cached
						// lists that updateLoadAndDeleteSearchQueryMenus has just rebuilt.
						populateSearchQueryShortDescriptionComboBox(logEditorQueryType);
					}
				}
			} else {
				PreferencesRegistry preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
				if (preferencesRegistry != null) {
					SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
					if (searchQueryBundle != null) {
						searchQueryBundle.removeSearchQuery(searchQuery);
						PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
						updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
						populateSearchQueryShortDescriptionComboBox(logEditorQueryType);
					}
				}
			}
		}

		frame.setVisible(true);
	}

	/**
	 * Refills the short-description combo box from the cached list for the currently selected
	 * scope. If the resulting box is empty, the all-files checkbox is turned on.
	 */
	private void populateSearchQueryShortDescriptionComboBox(LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're populating the Find search query combo box or the Filter search query combo box
		JComboBox saveQueryShortDescriptionComboBox;
		JRadioButton makeAvailableForAllUsersButton;
		JCheckBox makeAvailableForAllFilesCheckBox;
		JDialog saveQueryFrame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
        	saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
        	makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
        	makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
        	saveQueryFrame = saveFilterQueryFrame_;
		} else {
        	saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
        	makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
        	makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
        	saveQueryFrame = saveFindQueryFrame_;
		}

		if (saveQueryShortDescriptionComboBox != null) {

			// The Thread is used only as a Runnable. invokeLater runs it on the Swing event
			// thread, and start is never called, so no new thread is created.
			Thread thread = new Thread() {

				@Override
				public void run() {

					saveQueryShortDescriptionComboBox.removeAllItems();

		        	List<SearchQuery> searchQueries;
		        	if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
		        		searchQueries = globalSearchQueries_;
		        	} else {
		        		searchQueries = localSearchQueries_;
		        	}
		        	if (searchQueries != null) {
		        		for (SearchQuery searchQuery : searchQueries) {
		        			String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
		        			if (display == null) {
		        				display = searchQuery.getID();
		        			}
		        			saveQueryShortDescriptionComboBox.addItem(display);
		        		}
		        	}
		        	// Here the all-files checkbox is assumed to be non-null, unlike in
		        	// saveSearchQuery.
		        	if (saveQueryShortDescriptionComboBox.getItemCount() == 0) {
		        		makeAvailableForAllFilesCheckBox.setSelected(true);
		        	}
		        	saveQueryFrame.doLayout();

				}

			};
			SwingUtilities.invokeLater(thread);
			
		}

	}

    //
    // methods
    //

    // Return a list of search queries with the following attributes:
    //
    // (1) search data viewer is Viewer.SYSLOG.
    // (2) if any search data file pattern list is specified, then at least one must match the currently open content resource
    //

    private List<SearchQuery> findSearchQueries(PreferencesRegistry preferencesRegistry)
    {
        // The result is never null. It is empty when the registry, its bundle or its query list is
        // absent.
        List<SearchQuery> result = new ArrayList<SearchQuery>();

        if (preferencesRegistry == null)
        {
            return result;
        }

        final SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
        if (searchQueryBundle == null)
        {
            return result;
        }

        final List<SearchQuery> searchQueries = searchQueryBundle.getSearchQueries();
        if (searchQueries == null)
        {
            return result;
        }

        for (SearchQuery searchQuery : searchQueries)
        {
            SearchData searchData = searchQuery.getSearchData();
            if (searchData == null)
            {
                continue;
            }

            // Check: must be syslog viewer query
            String viewer = searchData.getViewer();
            // The constant comes first so a null viewer is skipped rather than dereferenced.
            if (!"SYSLOG".equals(viewer))
            {
                continue;
            }

            // Check: if the search file pattern list has at least one element, then at least one must match the currently open content
            // resource
            boolean addSearchQuery = true;
            List<SearchFilePattern> searchFilePatterns = searchQuery.getSearchFilePatterns();
            // A null or empty pattern list means the query applies to every open file. Only a
            // non-empty list restricts it.
            if (searchFilePatterns != null && searchFilePatterns.size() > 0)
            {
                addSearchQuery = false;

                // Get filename from content resource path
                String lastPath = getContentResource().getLastPath();
                // Split on both "/" and "\" so a path from either separator style yields its file
                // name, e.g. "logs\\app/syslog.txt" gives "syslog.txt". An empty path leaves
                // lastName as "".
                StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
                String lastName = "";
                while (tokenizer.hasMoreTokens())
                {
                    lastName = tokenizer.nextToken();
                }

                // Check for matching file name
                for (SearchFilePattern searchFilePattern : searchFilePatterns)
                {
                    String content = searchFilePattern.getContent();

                    // Exact match
                    if (lastName.equals(content))
                    {
                        addSearchQuery = true;
                        // An exact name match skips the pattern test for this entry.
                        // addSearchQuery is never reset to false, so one hit among the patterns is
                        // enough.
                        continue;
                    }

                    // Check for regular expression match. A malformed regular expression counts as a
                    // literal name only.
                    try
                    {
                        if (lastName.matches(content))
                        {
                            addSearchQuery = true;
                        }
                    }
                    catch (PatternSyntaxException pse)
                    {
                        // Not a regular expression; the exact match above applies.
                    }
                }
            }
            if (addSearchQuery)
            {
                result.add(searchQuery);
            }
        }

        return result;
    }

    private String getSearchQueryDisplay(SearchQuery searchQuery, SearchDetail.SearchDetailType searchDetailType)
    {
        // Returns null whenever any link in the chain detail, message, content is missing.
        String display = null;
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);
        if (searchDetail == null)
        {
            return display;
        }
        final SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();
        if (searchDetailMessage == null)
        {
            return display;
        }

        display = searchDetailMessage.getContent();
        if (display == null)
        {
            return display;
        }

        // Placeholders are resolved before parsing, so the parser sees the final text.
        display = StringResolver.resolve(display);

        LocalizationMessage message;
        try
        {
            // Any parse failure, not only a checked one, falls back to treating the resolved text
            // as a plain message, so some display text is still produced.
            message = LocalizationMessage.parseLocalizationMessage(display);
        }
        catch (Throwable t)
        {
            message = new LocalizationMessage(display);
        }
        // Evaluated against the CommonMessages bundle.
        display = message.evaluate("CommonMessages");

        return display;
    }

    private void populateSearchDetailMessage(SearchQuery searchQuery, SearchDetail.SearchDetailType searchDetailType, String data)
    {
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);

        // Data empty or null: remove
        if (data == null || data.length() == 0)
        {
            if (searchDetail != null)
            {
                searchQuery.removeSearchDetail(searchDetail);
            }
            return;
        }

        // Get or create search detail
        if (searchDetail == null)
        {
            searchDetail = new SearchDetail();
            searchDetail.setSearchDetailType(searchDetailType);
            searchQuery.addSearchDetail(searchDetail);
        }

        // Get or create search detail message
        SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();
        if (searchDetailMessage == null)
        {
            searchDetailMessage = new SearchDetailMessage();
            searchDetail.addSearchDetailMessage(searchDetailMessage);
        }

        // Only the first message returned by getSearchDetailMessage is updated. Any others are
        // left as they are.
        searchDetailMessage.setContent(data);

    }

    private void decodeMatch(String match, final JTree tree, final JPanel topRightPanel)
    {
        // Parse the match expression and construct the tree model,
        // taking care in case the match cannot be parsed.

        SyslogMatcher logMatcher = null;
        try
        {
            SyslogMatcherParser logMatcherParser = new SyslogMatcherParser();
            logMatcher = logMatcherParser.parse(match);
        }
        catch (ParseException pe)
        {
            Log.getInstance().logWarningMessage(this, "Failed to parse match", match);
            // Unparseable text still gives the tree a root: an EQUALS message matcher with empty
            // text.
            logMatcher = new SyslogMessageMessageSyslogMatcher(SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS, "", false);
        }
        // The model is replaced before the deferred work, so the Runnable reads the new root.
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);
        tree.setModel(new DefaultTreeModel(root));

        // Perform deferred operations later on the event dispatch thread so that the tree has time
        // to settle down, that is, completely lay out all its nodes etc.

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // Update the detail panel for the root of the log matcher model.
                handleTreeValueChanged(tree, tree.getModel().getRoot(), topRightPanel);

                // Force tree to refresh; otherwise the change won't show up.
                tree.doLayout();
                tree.treeDidChange();

                refreshMatchTree(tree);

                // requestFocusInWindow can refuse, for example when the window is not focused.
                // requestFocus is the fallback.
                if (!tree.requestFocusInWindow())
                {
                    tree.requestFocus();
                }
            }
        };
        // The anonymous Thread is only handed over as a Runnable, so run() executes on the event
        // dispatch thread after pending events. No separate thread is started.
        SwingUtilities.invokeLater(thread);
    }

    private void setBaselineEnabledWorkbenchCommands(boolean enabled)
    {
        // These four commands are always enabled or disabled together.
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND, enabled);
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT, enabled);
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER, enabled);
    }

    /**
     * Every tooltip for a node in the JTree will ultimately go here to get the text of the tooltip.
     */
    private String getToolTipText(SyslogMatcher matcher, LogMatcherType logMatcherType)
    {
        StringBuilder result = new StringBuilder();

        String baseSpace = "&nbsp;";
        String prefix = "";

        // Any other value, including null, adds no heading and shows only the matcher query.
        if (logMatcherType == LogMatcherType.FIND)
        {
            prefix = "<b>" + localizeMessage("fileViewer.findFrame.title") + ":</b> ";
            result.append(baseSpace + prefix + baseSpace);
            result.append("<p>");
        }
        else if (logMatcherType == LogMatcherType.FILTER)
        {
            prefix = "<b>" + localizeMessage("fileViewer.filterFrame.title") + ":</b> ";
            result.append(baseSpace + prefix + baseSpace);
            result.append("<p>");
        }

        final boolean insertHTMLTags = true;
        if (matcher != null)
        {
            // A null matcher still yields a tooltip holding just the heading, or an empty html
            // body.
            result.append(matcher.getSwingHTMLQueryInsert(insertHTMLTags, uiSettings_));
        }

        // The html wrapper makes Swing render the bold heading and the matcher markup.
        return "<html>" + result.toString() + "</html>";
    }

    private void doAdds()
    {
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        // Boxes stack top to bottom: find, filter, then the installation panel, with a 7-pixel gap
        // between each.
        boxBuilder.add(findLogMatcherBox_); // top
        boxBuilder.addStrut(7);
        boxBuilder.add(filterLogMatcherBox_); // middle
        boxBuilder.addStrut(7);
        boxBuilder.add(logViewerInstallationPanelDelegate_.getSwingPanel()); // bottom

        // panelInner_ and panel_ come from EditorPage. The inner panel is filled first and then
        // centred in the outer one.
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(boxBuilder.getTopLevelBox(), BorderLayout.CENTER);
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    //
    // Tree cell renderer.
    //

    private class LogMatcherTreeCellRenderer extends DefaultTreeCellRenderer
    {
        private static final long serialVersionUID = 1L;

        //
        // `structors
        //

        /**
         * Create a new LogMatcherTreeCellRenderer.
         */
        public LogMatcherTreeCellRenderer()
        {
        }

        //
        // Overrides DefaultTreeCellRenderer
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
                boolean focus)
        {

            // If value contains a SyslogMatcher, put its caption as the text.
            // Otherwise, let DefaultTreeCellRenderer handle the rendering.

            Component result = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, focus);

            // This next statement makes sure that the tree has the correct
            // background color when filtering. Otherwise, the JTree stays
            // with the same background color.
            //

            result.setBackground(tree.getBackground());

            Object userValue = value;
            if (userValue instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) userValue;
                userValue = treeNode.getUserObject();
            }

            if (userValue instanceof SyslogMatcher)
            {
                SyslogMatcher logMatcher = (SyslogMatcher) userValue;

                final boolean insertHTMLTags = true;
                // The full query text is set for every matcher. Expanded or empty boolean nodes
                // replace it below with just their keyword.
                String text = "<html>" + logMatcher.getSwingHTMLQueryInsert(insertHTMLTags, uiSettingsFindFilterJTree_) + "</html>";
                setText(text);

                // A disabled tree keeps the icons chosen by DefaultTreeCellRenderer and shows the
                // full query text.
                if (tree.isEnabled())
                {
                    // Pick the icon by matcher type; expanded boolean matchers
                    // show their keyword instead of the full query
                    if (userValue instanceof BooleanAndSyslogMatcher)
                    {
                        BooleanAndSyslogMatcher andLogMatcher = (BooleanAndSyslogMatcher) userValue;
                        List<SyslogMatcher> matchers = andLogMatcher.getMatchers();
                        // When expanded, the children already show the operands, so only "and" is
                        // shown. With no operands the keyword is all there is to show. When
                        // collapsed, the full query stays visible.
                        if (expanded || matchers == null || matchers.size() == 0)
                        {
                            String andKey = LocalizationHelper.localizeMessage("CommonMessages", "and");
                            setText(getKeywordInHTMLColor(andKey));
                            setIcon(getOpenIcon());

                        }
                        else
                        {
                            setIcon(getClosedIcon());
                        }
                    }
                    else if (userValue instanceof BooleanNotSyslogMatcher)
                    {
                        BooleanNotSyslogMatcher notLogMatcher = (BooleanNotSyslogMatcher) userValue;
                        SyslogMatcher matcher = notLogMatcher.getMatcher();
                        // Same rule as for "and": an expanded node or one with no operand shows
                        // only "not".
                        if (expanded || matcher == null)
                        {
                            String notKey = LocalizationHelper.localizeMessage("CommonMessages", "not");
                            setText(getKeywordInHTMLColor(notKey));
                            setIcon(getOpenIcon());

                        }
                        else
                        {
                            setIcon(getClosedIcon());
                        }
                    }
                    else if (userValue instanceof BooleanOrSyslogMatcher)
                    {
                        BooleanOrSyslogMatcher orLogMatcher = (BooleanOrSyslogMatcher) userValue;
                        List<SyslogMatcher> matchers = orLogMatcher.getMatchers();
                        // Same rule as for "and", using the localized "or" keyword.
                        if (expanded || matchers == null || matchers.size() == 0)
                        {
                            String orKey = LocalizationHelper.localizeMessage("CommonMessages", "or");
                            setText(getKeywordInHTMLColor(orKey));
                            setIcon(getOpenIcon());

                        }
                        else
                        {
                            setIcon(getClosedIcon());
                        }
                    }
                    else if (userValue instanceof SyslogMessagePrioritySyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageFacilityStringSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageSeverityStringSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageVersionSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageTimestampSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageHostNameSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageApplicationNameSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageProcessIDSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageMessageIDSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageStructuredDataSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else if (userValue instanceof SyslogMessageMessageSyslogMatcher)
                    {
                        setIcon(getLeafIcon());
                    }
                    else
                    {
                        // Matcher types not listed above fall back to the usual open, leaf and
                        // closed icon choice.
                        if (expanded)
                        {
                            setIcon(getOpenIcon());
                        }
                        else if (leaf)
                        {
                            setIcon(getLeafIcon());
                        }
                        else
                        {
                            setIcon(getClosedIcon());
                        }
                    }
                }

                // Set tooltips as well.
                final LogMatcherType logMatcherType = null;
                String toolTipText = null;
                toolTipText = SyslogEditorPage.this.getToolTipText(logMatcher, logMatcherType);
                // A blank tooltip becomes null so Swing shows no tooltip at all.
                if (toolTipText != null && toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                setToolTipText(toolTipText);
            }
            return result;
        }

        private String getKeywordInHTMLColor(String keyword)
        {
            String logMatcherKeywordColorHex = null;
            // With no tree settings, or no color key, the keyword is plain text without a font
            // tag.
            if (uiSettingsFindFilterJTree_ != null)
            {
                logMatcherKeywordColorHex = uiSettingsFindFilterJTree_.getString("SyslogMatcher.UI.KeywordColorHex", null);
            }
            StringBuilder result = new StringBuilder();
            // The returned string carries its own html wrapper because it replaces the row text
            // outright.
            result.append("<html>");
            if (logMatcherKeywordColorHex != null)
            {
                result.append("<font color=" + logMatcherKeywordColorHex + ">");
            }
            result.append(keyword);
            if (logMatcherKeywordColorHex != null)
            {
                result.append("</font>");
            }
            result.append("</html>");
            return result.toString();
        }
    }

  // builds the context menus for changing, adding and deleting matchers in the matcher tree
  private class TreeMouseAdapter extends MouseAdapter
  {
        //
        // members
        //

        /**
         * The matcher tree for which this adapter is being used.
         */
        JTree matcherTree_;

        JPanel topRightPanel_;

        //
        // `structors
        //

        /**
         * Create a new TreeMouseAdapter.
         *
         * @param matcherTree
         *            The tree for which this adapter is being used.
         */
        public TreeMouseAdapter(JTree matcherTree, JPanel topRightPanel)
        {
            // Both references are kept so each event can act on the tree it came from and the
            // detail panel beside it.
            matcherTree_ = matcherTree;
            topRightPanel_ = topRightPanel;
        }

        //
        // MouseAdapter overrides
        //

        @Override
        public void mouseClicked(MouseEvent mouseEvent)
        {
            // Clicked, pressed and released are all forwarded, because which of them signals a
            // popup or a selection differs by platform.
            handleMouseEvent(mouseEvent);
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent)
        {
            handleMouseEvent(mouseEvent);
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent)
        {
            handleMouseEvent(mouseEvent);
        }

    private void handleMouseEvent(MouseEvent mouseEvent)
    {
      // isPopupTrigger is platform dependent; it may be true on press or on release, so this
      // handler is expected to be called for both events.
      if (mouseEvent.isPopupTrigger())
      {
        TreePath treePath = matcherTree_.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        if (treePath != null)
        {
          DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
          if (treeNode != null)
          {
            // parent may be null
            final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
            // Every node in the matcher tree is assumed to carry a SyslogMatcher as its user
            // object; any other object would make this cast throw.
            final SyslogMatcher logMatcher = (SyslogMatcher) treeNode.getUserObject();

            // select the node we have triggered
            matcherTree_.setSelectionPath(treePath);

            // A new popup and new menu items are built on every trigger, so the listeners always
            // refer to the node that was clicked at that time.
            JPopupMenu popupMenu = makeJPopupMenu();

            // change menus and their menu items

            JMenuItem changeMatchTypeMenu = makeJMenu();
            changeMatchTypeMenu.setText(localizeMessage("logMatch.changeMatchType"));

            JMenuItem changeTypeBooleanAndMenuItem = makeJMenuItem();
            changeTypeBooleanAndMenuItem.setText(localizeMessage("and"));
            JMenuItem changeTypeBooleanOrMenuItem = makeJMenuItem();
            changeTypeBooleanOrMenuItem.setText(localizeMessage("or"));
            JMenuItem changeTypeBooleanNotMenuItem = makeJMenuItem();
            changeTypeBooleanNotMenuItem.setText(localizeMessage("not"));

            JMenuItem changeTypePriorityMenuItem = makeJMenuItem();
            changeTypePriorityMenuItem.setText(localizeMessage("syslogTable.priority"));
            JMenuItem changeTypeFacilityMenuItem = makeJMenuItem();
            changeTypeFacilityMenuItem.setText(localizeMessage("syslogTable.facility"));
            JMenuItem changeTypeSeverityMenuItem = makeJMenuItem();
            changeTypeSeverityMenuItem.setText(localizeMessage("syslogTable.severity"));
            JMenuItem changeTypeVersionMenuItem = makeJMenuItem();
            changeTypeVersionMenuItem.setText(localizeMessage("syslogTable.version"));
            JMenuItem changeTypeTimestampMenuItem = makeJMenuItem();
            changeTypeTimestampMenuItem.setText(localizeMessage("syslogTable.timestamp"));
            JMenuItem changeTypeHostNameMenuItem = makeJMenuItem();
            changeTypeHostNameMenuItem.setText(localizeMessage("syslogTable.hostName"));
            JMenuItem changeTypeApplicationNameMenuItem = makeJMenuItem();
            changeTypeApplicationNameMenuItem.setText(localizeMessage("syslogTable.applicationName"));
            JMenuItem changeTypeProcessIDMenuItem = makeJMenuItem();
            changeTypeProcessIDMenuItem.setText(localizeMessage("syslogTable.processID"));
            JMenuItem changeTypeMessageIDMenuItem = makeJMenuItem();
            changeTypeMessageIDMenuItem.setText(localizeMessage("syslogTable.messageID"));
            JMenuItem changeTypeStructuredDataMenuItem = makeJMenuItem();
            changeTypeStructuredDataMenuItem.setText(localizeMessage("syslogTable.structuredData"));
            JMenuItem changeTypeMessageMenuItem = makeJMenuItem();
            changeTypeMessageMenuItem.setText(localizeMessage("syslogTable.message"));

            changeMatchTypeMenu.add(changeTypeBooleanAndMenuItem);
            changeMatchTypeMenu.add(changeTypeBooleanOrMenuItem);
            changeMatchTypeMenu.add(changeTypeBooleanNotMenuItem);
            changeMatchTypeMenu.add(changeTypePriorityMenuItem);
            changeMatchTypeMenu.add(changeTypeFacilityMenuItem);
            changeMatchTypeMenu.add(changeTypeSeverityMenuItem);
            changeMatchTypeMenu.add(changeTypeVersionMenuItem);
            changeMatchTypeMenu.add(changeTypeTimestampMenuItem);
            changeMatchTypeMenu.add(changeTypeHostNameMenuItem);
            changeMatchTypeMenu.add(changeTypeApplicationNameMenuItem);
            changeMatchTypeMenu.add(changeTypeProcessIDMenuItem);
            changeMatchTypeMenu.add(changeTypeMessageIDMenuItem);
            changeMatchTypeMenu.add(changeTypeStructuredDataMenuItem);
            changeMatchTypeMenu.add(changeTypeMessageMenuItem);

            changeTypeBooleanAndMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanAndSyslogMatcher();
                // The change actions replace the matcher through changeMatchType using the tree
                // and the detail panel; they do not use the clicked node directly.
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeBooleanOrMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanOrSyslogMatcher();
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeBooleanNotMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                // A NOT matcher is created with no child; one can be added afterwards through the
                // add menu.
                SyslogMatcher addedLogMatcher = new BooleanNotSyslogMatcher(null);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypePriorityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessagePrioritySyslogMatcher(
                    SyslogMessagePrioritySyslogMatcher.PriorityMatchType.GREATER_THAN_OR_EQUALS, 0);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeFacilityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> facilityStrings = new ArrayList<String>();
                // The facility matcher starts with every facility listed, so it matches all
                // facilities until the user narrows it.
                for (int i = 0; i < SyslogMessageFacilityStringSyslogMatcher.FACILITIES.length; ++i)
                  facilityStrings.add(SyslogMessageFacilityStringSyslogMatcher.FACILITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageFacilityStringSyslogMatcher(
                    facilityStrings);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeSeverityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> severityStrings = new ArrayList<String>();
                // The severity matcher starts with every severity listed, so it matches all
                // severities until the user narrows it.
                for (int i = 0; i < SyslogMessageSeverityStringSyslogMatcher.SEVERITIES.length; ++i)
                  severityStrings.add(SyslogMessageSeverityStringSyslogMatcher.SEVERITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageSeverityStringSyslogMatcher(
                    severityStrings);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeVersionMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageVersionSyslogMatcher(
                    SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS, 1);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeTimestampMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                // The default timestamp is the current time with the milliseconds cleared, so the
                // new "less than" matcher starts at the present second. Example: 12:00:05.734
                // becomes 12:00:05.000.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                cal.set(Calendar.MILLISECOND, 0);

                SyslogMatcher addedLogMatcher = new SyslogMessageTimestampSyslogMatcher(
                    SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN, new Timestamp(cal.getTime().getTime()));
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeHostNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageHostNameSyslogMatcher(
                    SyslogMessageHostNameSyslogMatcher.HostNameMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeApplicationNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageApplicationNameSyslogMatcher(
                    SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeProcessIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageProcessIDSyslogMatcher(
                    SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeMessageIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageIDSyslogMatcher(
                    SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeStructuredDataMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageStructuredDataSyslogMatcher(
                    SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeMessageMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageSyslogMatcher(
                    SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });

            // the change menu is only offered on the top level match
            if (treeNode.getParent() == null)
              popupMenu.add(changeMatchTypeMenu);

            // add menus and their menu items

            JMenuItem addMenu = makeJMenu();
            addMenu.setText(localizeMessage("logMatch.addMatch"));
            JMenuItem addBooleanAndMenuItem = makeJMenuItem();
            addBooleanAndMenuItem.setText(localizeMessage("and"));
            JMenuItem addBooleanOrMenuItem = makeJMenuItem();
            addBooleanOrMenuItem.setText(localizeMessage("or"));
            JMenuItem addBooleanNotMenuItem = makeJMenuItem();
            addBooleanNotMenuItem.setText(localizeMessage("not"));
            JMenuItem addPriorityMenuItem = makeJMenuItem();
            addPriorityMenuItem.setText(localizeMessage("syslogTable.priority"));
            JMenuItem addFacilityMenuItem = makeJMenuItem();
            addFacilityMenuItem.setText(localizeMessage("syslogTable.facility"));
            JMenuItem addSeverityMenuItem = makeJMenuItem();
            addSeverityMenuItem.setText(localizeMessage("syslogTable.severity"));
            JMenuItem addVersionMenuItem = makeJMenuItem();
            addVersionMenuItem.setText(localizeMessage("syslogTable.version"));
            JMenuItem addTimestampMenuItem = makeJMenuItem();
            addTimestampMenuItem.setText(localizeMessage("syslogTable.timestamp"));
            JMenuItem addHostNameMenuItem = makeJMenuItem();
            addHostNameMenuItem.setText(localizeMessage("syslogTable.hostName"));
            JMenuItem addApplicationNameMenuItem = makeJMenuItem();
            addApplicationNameMenuItem.setText(localizeMessage("syslogTable.applicationName"));
            JMenuItem addProcessIDMenuItem = makeJMenuItem();
            addProcessIDMenuItem.setText(localizeMessage("syslogTable.processID"));
            JMenuItem addMessageIDMenuItem = makeJMenuItem();
            addMessageIDMenuItem.setText(localizeMessage("syslogTable.messageID"));
            JMenuItem addStructuredDataMenuItem = makeJMenuItem();
            addStructuredDataMenuItem.setText(localizeMessage("syslogTable.structuredData"));
            JMenuItem addMessageMenuItem = makeJMenuItem();
            addMessageMenuItem.setText(localizeMessage("syslogTable.message"));

            addMenu.add(addBooleanAndMenuItem);
            addMenu.add(addBooleanOrMenuItem);
            addMenu.add(addBooleanNotMenuItem);
            addMenu.add(addPriorityMenuItem);
            addMenu.add(addFacilityMenuItem);
            addMenu.add(addSeverityMenuItem);
            addMenu.add(addVersionMenuItem);
            addMenu.add(addTimestampMenuItem);
            addMenu.add(addHostNameMenuItem);
            addMenu.add(addApplicationNameMenuItem);
            addMenu.add(addProcessIDMenuItem);
            addMenu.add(addMessageIDMenuItem);
            addMenu.add(addStructuredDataMenuItem);
            addMenu.add(addMessageMenuItem);

            addBooleanAndMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanAndSyslogMatcher();
                // The add actions use the logMatcher and treeNode captured when the menu was
                // built, so the new matcher goes under the node that was right-clicked.
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addBooleanOrMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanOrSyslogMatcher();
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addBooleanNotMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanNotSyslogMatcher(null);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addPriorityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessagePrioritySyslogMatcher(
                    SyslogMessagePrioritySyslogMatcher.PriorityMatchType.GREATER_THAN_OR_EQUALS, 0);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addFacilityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> facilityStrings = new ArrayList<String>();
                for (int i = 0; i < SyslogMessageFacilityStringSyslogMatcher.FACILITIES.length; ++i)
                  facilityStrings.add(SyslogMessageFacilityStringSyslogMatcher.FACILITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageFacilityStringSyslogMatcher(
                    facilityStrings);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addSeverityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> severityStrings = new ArrayList<String>();
                for (int i = 0; i < SyslogMessageSeverityStringSyslogMatcher.SEVERITIES.length; ++i)
                  severityStrings.add(SyslogMessageSeverityStringSyslogMatcher.SEVERITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageSeverityStringSyslogMatcher(
                    severityStrings);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addVersionMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageVersionSyslogMatcher(
                    SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS, 1);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addTimestampMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                cal.set(Calendar.MILLISECOND, 0);

                SyslogMatcher addedLogMatcher = new SyslogMessageTimestampSyslogMatcher(
                    SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN, new Timestamp(cal.getTime().getTime()));
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addHostNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageHostNameSyslogMatcher(
                    SyslogMessageHostNameSyslogMatcher.HostNameMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addApplicationNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageApplicationNameSyslogMatcher(
                    SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addProcessIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageProcessIDSyslogMatcher(
                    SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addMessageIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageIDSyslogMatcher(
                    SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addStructuredDataMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageStructuredDataSyslogMatcher(
                    SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addMessageMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageSyslogMatcher(
                    SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });

            // Only AND, OR and an empty NOT can hold children, so leaf matchers never get the add
            // menu.
            if (logMatcher instanceof BooleanAndSyslogMatcher)
            {
              popupMenu.add(addMenu);
              // The separator divides the add menu from the delete item, which only exists for
              // non-root nodes, so the root gets none.
              if (treeNode.getParent() != null)
                popupMenu.addSeparator();
            }
            else if (logMatcher instanceof BooleanOrSyslogMatcher)
            {
              popupMenu.add(addMenu);
              if (treeNode.getParent() != null)
                popupMenu.addSeparator();
            }
            else if (logMatcher instanceof BooleanNotSyslogMatcher)
            {
              BooleanNotSyslogMatcher notLogMatcher = (BooleanNotSyslogMatcher) logMatcher;
              // A NOT matcher takes only one child, so adding is offered only while its slot is
              // empty.
              if (notLogMatcher.getMatcher() == null)
              {
                popupMenu.add(addMenu);
                if (treeNode.getParent() != null)
                  popupMenu.addSeparator();
              }
            }

            JMenuItem deleteMenuItem = makeJMenuItem();
            deleteMenuItem.setText(localizeMessage("logMatch.deleteMatch"));
            deleteMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                // The Thread is never started; SwingUtilities.invokeLater only calls its run() on
                // the event dispatch thread, so the tree and panel edits below happen on the EDT.
                Thread thread = new Thread()
                {
                  @Override
                  public void run()
                  {
                    // Rows are captured before the tree is rebuilt so selection can be restored to
                    // the same row position afterwards.
                    int[] selectionRows = matcherTree_.getSelectionRows();

                    // The root node has no parent; the delete item is only added for non-root
                    // nodes, but the null check keeps run() from failing if it is reached for the
                    // root.
                    if (parent != null)
                    {
                      // The tree node and the matcher model are both updated, so the tree view and
                      // the matcher structure stay in step.
                      parent.remove(treeNode);
                      Object o = parent.getUserObject();

                      if (o instanceof BooleanAndSyslogMatcher)
                      {
                        BooleanAndSyslogMatcher oo = (BooleanAndSyslogMatcher) o;
                        oo.removeMatcher((SyslogMatcher) treeNode.getUserObject());
                      }
                      else if (o instanceof BooleanOrSyslogMatcher)
                      {
                        BooleanOrSyslogMatcher oo = (BooleanOrSyslogMatcher) o;
                        oo.removeMatcher((SyslogMatcher) treeNode.getUserObject());
                      }
                      else if (o instanceof BooleanNotSyslogMatcher)
                      {
                        BooleanNotSyslogMatcher oo = (BooleanNotSyslogMatcher) o;
                        // A NOT matcher holds a single child, so removing it clears the slot
                        // instead of removing from a list; this re-enables the add menu for that
                        // NOT node.
                        oo.setMatcher(null);
                      }
                    }

                    // Hiding and showing the panel after removeAll forces Swing to repaint it
                    // empty, so the details of the deleted matcher are no longer displayed.
                    topRightPanel_.removeAll();
                    topRightPanel_.invalidate();
                    topRightPanel_.setVisible(false);
                    topRightPanel_.doLayout();
                    topRightPanel_.setVisible(true);

                    // The tree is rebuilt from the matchers after the model change, so the refresh
                    // must come after the removal above.
                    refreshMatchTree(matcherTree_);
                    // getSelectionRows can return null or an empty array when nothing is selected,
                    // so restoring selection is skipped in that case.
                    if (selectionRows != null && selectionRows.length > 0)
                    {
                      int rowCount = matcherTree_.getRowCount();
                      int selectionRow = selectionRows[0];
                      // After a deletion the tree may have fewer rows; clamping keeps the restored
                      // row inside range. Example: deleting the last of 5 rows with row 4 selected
                      // leaves 4 rows, so row 4 becomes 3.
                      if (selectionRow > rowCount - 1)
                        selectionRow = rowCount - 1;
                      matcherTree_.addSelectionRow(selectionRow);
                    }
                  }
                };
                SwingUtilities.invokeLater(thread);
              }
            });
            // The root matcher cannot be deleted, only replaced through the change menu.
            if (treeNode.getParent() != null)
              popupMenu.add(deleteMenuItem);

            // The popup is shown at the click point relative to the tree, which is the same point
            // used to find the path.
            popupMenu.show(matcherTree_, mouseEvent.getX(), mouseEvent.getY());
          }
        }
      }
    }


}

	/**
	 * A horizontal row above the table that shows the active find or filter query with a button to
	 * clear it; one instance exists for each matcher type.
	 */
	private class LogMatcherBox extends Box {

		private static final long serialVersionUID = 1L;

		/**
		 * The type of log matcher.
		 */
		LogMatcherType logMatcherType_;
		/**
		 * The label that displays the matcher.
		 */
		private JLabel displayLabel_;

		/**
		 * This is the constructor that takes in the log matcher type.
		 * @param logMatcherType The log matcher type found in this log matcher box.
		 */
		public LogMatcherBox(LogMatcherType logMatcherType) {
			// Lays out the close button, spacing, label and glue from left to right; the trailing
			// glue keeps the items left-aligned when the row is wider than they need.
			super(BoxLayout.X_AXIS);
			logMatcherType_ = logMatcherType;
			JButton closeButton = makeJButton();
			CloseIcon closeIcon = new CloseIcon();
			// A 10 by 10 icon inside a 14 by 14 button leaves a 2-pixel margin on each side.
			closeIcon.setIconHeight(10);
			closeIcon.setIconWidth(10);
			closeButton.setIcon(closeIcon);
			Dimension d = new Dimension(14, 14);
			// All sizes are set to the same value so the layout cannot stretch or shrink the close
			// button.
			LayoutHelper.setAllSizes(closeButton, d);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					// Closing the find row replaces the stored match list with the result of a
					// find on null, while closing the filter row only calls filter with null; each
					// path is expected to hide this box again.
					if (logMatcherType_ == LogMatcherType.FIND) {
						findMatches_ = findMatches(null); // Clear find
					} else {
						filter(null); // Clear filter
					}
				}
			});

			displayLabel_ = makeJLabel();

			add(Box.createHorizontalStrut(5));
			add(closeButton);
			add(Box.createHorizontalStrut(5));
			add(displayLabel_);
			add(Box.createHorizontalGlue());
		}

		/**
		 * This is the method that shows the given matcher in this log matcher box,
		 * or hides the box when the matcher is null.
		 * @param matcher matcher to set.
		 */
		public void setLogMatcher(SyslogMatcher matcher) {
			// A null matcher hides the whole box rather than showing a label with only the prefix;
			// the close button relies on this to clear the find or filter row.
			if (matcher == null) {
				setVisible(false);
			} else {
				String text = getLabelText(matcher);
				displayLabel_.setText(text);
				// The outer page supplies the tooltip, so this goes through SyslogEditorPage.this
				// rather than the label's own tooltip.
				String toolTipText = SyslogEditorPage.this.getToolTipText(matcher, logMatcherType_);
				// A blank or whitespace-only tooltip is turned into null so that Swing shows no
				// empty tooltip popup.
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText = null;
				}
				displayLabel_.setToolTipText(toolTipText);

				// Leaves room for the close button, its struts and the glue beside the label: a
				// 430-pixel-wide panel gives a 400-pixel label, and a panel narrower than 30
				// pixels gives 0 rather than a negative width.
				int width = Math.max(0, panel_.getWidth() - 30);
				int height = displayLabel_.getPreferredSize().height;
				// A label with no text or font yet can report a preferred height of 0, which would
				// collapse the row, so 30 pixels is used instead.
				if (height <= 0) {
					height = 30;
				}
				// Fixing preferred and maximum size to the panel width keeps a long query from
				// widening the box past the panel; text that does not fit is clipped by the label.
				Dimension size = new Dimension(width, height);
				displayLabel_.setSize(size);
				displayLabel_.setPreferredSize(size);
				displayLabel_.setMaximumSize(size);
				// The minimum width is 0 so the layout can shrink the label when the panel
				// narrows, while the height stays fixed.
				displayLabel_.setMinimumSize(new Dimension(0, height));
				setVisible(true);
			}
		}

		/**
		 * This is the helper method that retrieves the label text.
		 * @param matcher matcher to retrieve the label text for.
		 * @return String presentation of the matcher.
		 */
		private String getLabelText(SyslogMatcher matcher) {
			StringBuilder result = new StringBuilder();
			String prefix = "";
			// The prefix names the kind of matcher, for example the localized find title followed
			// by ": " and then the query text; any other type gets no prefix.
			if (logMatcherType_ == LogMatcherType.FIND) {
				prefix = localizeMessage(FIND_FRAME_TITLE) + ": ";
				result.append(prefix);
			} else if (logMatcherType_ == LogMatcherType.FILTER) {
				prefix = localizeMessage(FILTER_FRAME_TITLE) + ": ";
				result.append(prefix);
			}
			// The null check lets this return just the prefix for a null matcher, although
			// setLogMatcher never passes one.
			if (matcher != null) {
				String matcherQuery = matcher.getLocalizedMatcherQuery();
				result.append(matcherQuery);
			}
			return result.toString();
		}
	}

	/**
	 * This class stores information about a matched log entry.
	 */
	private class LogViewerPosition implements PublicallyCloneable<LogViewerPosition>, Comparable<LogViewerPosition> {

		/**
		 * The index of this log entry.
		 */
		private int logEntryIndex_;

		/**
		 * This is the constructor that creates a new LogViewerPosition object.
		 */
		public LogViewerPosition() {
		}

		/**
		 * This is the method that returns the index of this log entry.
		 * @return int The index of this log entry.
		 */
		public int getLogEntryIndex() {
			return logEntryIndex_;
		}

		/**
		 * This is the method that sets the index of this log entry.
		 * @param logEntryIndex the index of this log entry
		 */
		public void setLogEntryIndex(int logEntryIndex) {
			logEntryIndex_ = logEntryIndex;
		}

		/**
		 * This is the method that returns a new LogViewerPosition object with the
		 * state of this object.
		 * @return LogViewerPosition a new LogViewerPosition object with the state
		 * of this object.
		 */
		public LogViewerPosition clone() {
			// A copy carries only the index, which is the only state this class has.
			int logEntryIndex = getLogEntryIndex();

			LogViewerPosition result = new LogViewerPosition();
			result.setLogEntryIndex(logEntryIndex);

			return result;
		}

		/**
		 * This is the method that compares this log viewer position with another.
		 * @param obj the other object to be compared to this log viewer position.
		 * @return boolean true of the log viewer position equals the other object
		 * false otherwise.
		 */
		public boolean equals(Object obj) {
			// Two positions are equal exactly when their entry indices match, which is consistent
			// with compareTo returning 0.
			boolean result = false;

			if (obj != null) {
				if (obj instanceof LogViewerPosition) {
					LogViewerPosition logViewerPosition = (LogViewerPosition)obj;

					int ownIndex = getLogEntryIndex();
					int otherIndex = logViewerPosition.getLogEntryIndex();
					if (ownIndex == otherIndex) {
						result = true;
					}
				}
			}

			return result;
		}

		/**
		 * This is the method that compares the log viewer position with another and
		 * returns value of -1, 0, or 1. -1 means that this object is less than the
		 * other object, 0 means that this object is equals to the other object, and
		 * 1 means that this object is greater than the other object.
		 * @param logViewerPosition the the log viewer position that will be used for comparison.
		 * @return int returns a value of -1 if this log viewer position is less than
		 * the other object, 0 if this log viewer position is equal to the other object,
		 * and 1 if this log viewer position is greater than the other object.
		 */
		public int compareTo(LogViewerPosition logViewerPosition) {
			// A null argument sorts before this position, so comparing against null gives 1
			// instead of throwing.
			int result = 1;

			if (logViewerPosition != null) {
				int myEntryIndex = getLogEntryIndex();
				int entryIndex = logViewerPosition.getLogEntryIndex();

				// Explicit comparison is used instead of subtracting the indices, which could
				// overflow for widely separated int values.
				if (myEntryIndex < entryIndex) {
					result = -1;
				} else if (myEntryIndex == entryIndex) {
					result = 0;
				} else {
					result = 1;
				}
			}

			return result;
		}

		/**
		 * This is the method that returns a hash code of this object.
		 * @return int a hash code of this object.
		 */
		public int hashCode() {
			// The hash comes from toString, which holds the class name and the index, so equal
			// positions always hash alike; the index must stay in toString for this to hold.
			return toString().hashCode();
		}

		/**
		 * This is the method that returns a string representation of this object.
		 * @return String a string representation of this object.
		 */
		public String toString() {
			StringBuilder result = new StringBuilder();

			result.append("[");
			result.append("class=" + getClass().getName());
			result.append(",logEntryIndex=" + getLogEntryIndex());
			result.append("]");

			return result.toString();
		}
	}

	// Save As Log Frame
	private static final String SAVE_AS_FRAME_TITLE = "fileViewer.saveAsFrame.title";
	private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE = "fileViewer.saveAsFrame.recommendedFileNameEnding.message";
	private static final String FILE_NAME_MESSAGE = "fileViewer.saveAsFrame.fileName";
	private static final String BROWSE_BUTTON_MESSAGE = "fileViewer.saveAsFrame.browseButton";
	private static final String BROWSE_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.browseButton.mnemonic";
	private static final String FILE_DIALOG_BROWSE_TITLE = "fileViewer.saveAsFrame.fileDialogBrowse.title";
	private static final String FILTERED_RESULTS_CHECK_BOX_MESSAGE = "fileViewer.saveAsFrame.filteredResults.message";
	private static final String OK_BUTTON_MESSAGE = "fileViewer.saveAsFrame.okButton";
	private static final String OK_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.okButton.mnemonic";
	private static final String CANCEL_BUTTON_MESSAGE = "fileViewer.saveAsFrame.cancelButton";
	private static final String CANCEL_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.cancelButton.mnemonic";
	private static final String OVERWRITE_FILE_CONFIRMATION_TITLE = "fileViewer.overwriteFileConfirmation.title";
	private static final String OVERWRITE_FILE_CONFIRMATION_MESSAGE = "fileViewer.overwriteFileConfirmation.message";
	private static final String SAVE_FAILED_TITLE = "fileViewer.saveAsFrame.saveFailed.title";
	private static final String SAVE_FAILED_MESSAGE = "fileViewer.saveAsFrame.saveFailed.message";

	// Dual Expression Frame
	private static final String FIND_OR_FILTER_TREE_LABEL_1 = "fileViewer.findOrFilterFrame.treeLabel1";
	private static final String FIND_OR_FILTER_TREE_LABEL_2 = "fileViewer.findOrFilterFrame.treeLabel2";

	// Find Log Frame
	private static final String FIND_FRAME_TITLE = "fileViewer.findFrame.title";
	private static final String FIND_TREE_ACCESSIBLE_NAME = "fileViewer.findFrame.findTree.accessibleName";
	private static final String FIND_TREE_ACCESSIBLE_DESCRIPTION = "fileViewer.findFrame.findTree.accessibleDescription";
	private static final String FIND_FRAME_EDIT_MENU_MESSAGE = "fileViewer.findFrame.edit.menu";
	private static final String FIND_FRAME_EDIT_MENU_MNEMONIC = "fileViewer.findFrame.edit.menu.mnemonic";
	private static final String FIND_FRAME_EDIT_MENU_SAVE_SEARCH_QUERY_MENU_ITEM_MESSAGE = "fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem";
	private static final String FIND_FRAME_EDIT_MENU_SAVE_SEARCH_QUERY_MENU_ITEM_ACCELERATOR = "fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator";
	private static final String FIND_FRAME_EDIT_MENU_SAVE_SEARCH_QUERY_MENU_ITEM_TOOLTIP = "fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip";
	private static final String FIND_FRAME_EDIT_MENU_LOAD_SEARCH_QUERY_MENU_MESSAGE = "fileViewer.findFrame.edit.menu.loadSearchQuery.menu";
	private static final String FIND_FRAME_EDIT_MENU_LOAD_SEARCH_QUERY_MENU_TOOLTIP = "fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip";
	private static final String FIND_FRAME_EDIT_MENU_DELETE_SEARCH_QUERY_MENU_MESSAGE = "fileViewer.findFrame.edit.menu.deleteSearchQuery.menu";
	private static final String FIND_FRAME_EDIT_MENU_DELETE_SEARCH_QUERY_MENU_TOOLTIP = "fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip";

	// Save Search Query Frame
	private static final String SAVE_SEARCH_QUERY_FRAME_TITLE = "fileViewer.saveSearchQueryFrame.title";
	private static final String SAVE_SEARCH_QUERY_FRAME_INSTRUCTIONS_MESSAGE = "fileViewer.saveSearchQueryFrame.instructions";
	private static final String SAVE_SEARCH_QUERY_FRAME_SHORT_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.shortDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_LONG_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.longDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_SOURCE_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.sourceDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_RESOLUTION_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.resolutionDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_MAKE_AVAILABLE_FOR_CURRENT_USER_ONLY_MESSAGE = "fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly";
	private static final String SAVE_SEARCH_QUERY_FRAME_MAKE_AVAILABLE_FOR_ALL_USERS_MESSAGE = "fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers";
	private static final String SAVE_SEARCH_QUERY_FRAME_MAKE_AVAILABLE_FOR_ALL_FILES_MESSAGE = "fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles";
	private static final String SAVE_SEARCH_QUERY_FRAME_SAVE_BUTTON_MESSAGE = "fileViewer.saveSearchQueryFrame.saveButton";
	private static final String SAVE_SEARCH_QUERY_FRAME_SAVE_BUTTON_MESSAGE_MNEMONIC = "fileViewer.saveSearchQueryFrame.saveButton.mnemonic";
	private static final String SAVE_SEARCH_QUERY_FRAME_CLOSE_BUTTON_MESSAGE = "fileViewer.saveSearchQueryFrame.closeButton";
	private static final String SAVE_SEARCH_QUERY_FRAME_CLOSE_BUTTON_MESSAGE_MNEMONIC = "fileViewer.saveSearchQueryFrame.closeButton.mnemonic";

	// Delete Search Query
	private static final String DELETE_SEARCH_QUERY_CONFIRMATION_MESSAGE = "fileViewer.deleteSearchQueryConfirmation.message";
	private static final String DELETE_SEARCH_QUERY_CONFIRMATION_TITLE = "fileViewer.deleteSearchQueryConfirmation.title";

	// Overwrite Search Query
	private static final String OVERWRITE_SEARCH_QUERY_CONFIRMATION_TITLE = "fileViewer.overwriteSearchQueryConfirmation.title";
	private static final String OVERWRITE_SEARCH_QUERY_CONFIRMATION_MESSAGE = "fileViewer.overwriteSearchQueryConfirmation.message";

	private static final String FIND_FRAME_FIND_WHAT_MESSAGE = "fileViewer.findFrame.findWhat";
	private static final String FIND_FRAME_OPTIONS_MESSAGE = "fileViewer.findFrame.options";
	private static final String FIND_FRAME_CASE_SENSITIVE_MESSAGE = "fileViewer.findFrame.caseSensitive";
	private static final String FIND_FRAME_WRAP_SEARCH_MESSAGE = "fileViewer.findFrame.wrapSearch";
	private static final String FIND_FRAME_DIRECTION_MESSAGE = "fileViewer.findFrame.direction";
	private static final String FIND_FRAME_FORWARD_MESSAGE = "fileViewer.findFrame.forward";
	private static final String FIND_FRAME_BACKWARD_MESSAGE = "fileViewer.findFrame.backward";
	private static final String FIND_FRAME_FILTER_BUTTON_MESSAGE = "fileViewer.findFrame.filterButton";
	private static final String FIND_FRAME_FILTER_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.filterButton.mnemonic";
	private static final String FIND_FRAME_FIND_BUTTON_MESSAGE = "fileViewer.findFrame.findButton";
	private static final String FIND_FRAME_FIND_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.findButton.mnemonic";
	private static final String FIND_FRAME_FIND_NEXT_BUTTON_MESSAGE = "fileViewer.findFrame.findNextButton";
	private static final String FIND_FRAME_FIND_NEXT_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.findNextButton.mnemonic";
	private static final String FIND_FRAME_CLOSE_BUTTON_MESSAGE = "fileViewer.findFrame.closeButton";
	private static final String FIND_FRAME_CLOSE_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.closeButton.mnemonic";

	// Message Filter Frame
	private static final String FILTER_FRAME_TITLE = "fileViewer.filterFrame.title";
	private static final String FILTER_TREE_ACCESSIBLE_NAME = "fileViewer.filterFrame.filterTree.accessibleName";
	private static final String FILTER_TREE_ACCESSIBLE_DESCRIPTION = "fileViewer.filterFrame.filterTree.accessibleDescription";

	private static final String MATCH_MESSAGE = "fileViewer.findFrame.matchLabel";
	private static final String MATCHES_MESSAGE = "fileViewer.findFrame.matchesLabel";
	private static final String CANNOT_FIND_TEXT_MESSAGE = "fileViewer.cannotFindText";

	/**
	 * Resource keys for the syslog table column titles.
	 */
	private static final String PRIORITY_TITLE = "syslogTable.priority";
	private static final String FACILITY_TITLE = "syslogTable.facility";
	private static final String SEVERITY_TITLE = "syslogTable.severity";
	private static final String VERSION_TITLE = "syslogTable.version";
	private static final String TIMESTAMP_TITLE = "syslogTable.timestamp";
	private static final String HOST_NAME_TITLE = "syslogTable.hostName";
	private static final String APPLICATION_NAME_TITLE = "syslogTable.applicationName";
	private static final String PROCESS_ID_TITLE = "syslogTable.processID";
	private static final String MESSAGE_ID_TITLE = "syslogTable.messageID";
	private static final String STRUCTURED_DATA_TITLE = "syslogTable.structuredData";
	private static final String MESSAGE_TITLE = "syslogTable.message";

	/**
	 * Resource keys for the match types that a find or filter condition can use.
	 */
	private static final String MATCH_TYPE_TITLE = "logMatch.type";
	private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";
	private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";
	private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";
	private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";
	private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";

	/**
	 * Resource keys for the logical operators that join match conditions.
	 */
	private static final String AND_KEY = "and";
	private static final String NOT_KEY = "not";
	private static final String OR_KEY = "or";

	private static final String LOG_MATCH_DELETE_MATCH = "logMatch.deleteMatch";
	private static final String LOG_MATCH_ADD_MATCH = "logMatch.addMatch";
	private static final String LOG_MATCH_CHANGE_MATCH_TYPE = "logMatch.changeMatchType";
}
