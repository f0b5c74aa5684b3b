package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.io.content.ContentResource;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class SyslogEditorPage extends EditorPage
{
    // kind of saved search query
    private enum LogEditorQueryType
    {
        FIND,
        FILTER
    }

    // find and filter
    private enum LogMatcherType
    {
        FIND,
        FILTER
    }

    // save as
    JDialog saveAsFrame_;
    boolean saveAsFrameWasVisible_;
    JTextField saveAsFileNameTextField_;
    JFileChooser saveAsFileChooser_;
    JCheckBox saveAsFrameFilteredResultsCheckBox_;

    // find
    JDialog findFrame_;
    boolean findFrameWasVisible_;
    JTree findTree_;
    JDialog saveFindQueryFrame_;
    boolean saveFindQueryFrameWasVisible_;
    JComboBox saveFindQueryShortDescriptionComboBox_;

    // filter
    JDialog filterFrame_;
    boolean filterFrameWasVisible_;
    JTree filterTree_;
    JDialog saveFilterQueryFrame_;
    boolean saveFilterQueryFrameWasVisible_;
    JComboBox saveFilterQueryShortDescriptionComboBox_;

    // find matching state
    SyslogMatcher findLogMatcher_;
    List<LogViewerPosition> findMatches_;
    LogMatcherBox findLogMatcherBox_;

    private UISettings uiSettings_ = new UISettings();

    private UISettings uiSettingsFindFilterJTree_;

    private SyslogConfigurationFile logConfigurationFile_ = new SyslogConfigurationFile();

    // filtered log
    private SyslogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

    // find and filter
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
}
