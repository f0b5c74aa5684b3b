package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.matcher.BooleanAndLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanNotLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanOrLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryDateTimeLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryLevelStringLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntrySourceLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcherParser;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.text.StringResolver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class LogEditorPage extends EditorPage {

    private enum LogMatcherType {
        FIND, FILTER;
    }

    // Save Find
    JDialog saveFindQueryFrame_;
    JComboBox saveFindQueryShortDescriptionComboBox_;
    JRadioButton makeFindAvailableForAllUsersButton_;
    JCheckBox makeFindAvailableForAllFilesCheckBox_;

    // Save Filter
    JDialog saveFilterQueryFrame_;
    JComboBox saveFilterQueryShortDescriptionComboBox_;
    JRadioButton makeFilterAvailableForAllUsersButton_;
    JCheckBox makeFilterAvailableForAllFilesCheckBox_;

    LogMatcherBox findLogMatcherBox_;

    List<SearchQuery> localSearchQueries_;

    List<SearchQuery> globalSearchQueries_;

    private LogMatcherBox filterLogMatcherBox_;

    private LogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

    private UISettings uiSettings_ = new UISettings();

    private UISettings uiSettingsFindFilterJTree_;

    private enum LogEditorQueryType {
        FIND, FILTER;
    }

    private void populateSearchQueryShortDescriptionComboBox(LogEditorQueryType logEditorQueryType) {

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

            // Refill the combo box later on the AWT Event Dispatch Thread
            Thread thread = new Thread() {
                @Override
                public void run() {
                    saveQueryShortDescriptionComboBox.removeAllItems();

                    // The list is chosen inside run() rather than up front, so it reflects the
                    // button state and lists at the moment the refill happens.
                    List<SearchQuery> searchQueries = null;
                    // The global list is used only when the all-users button exists and is
                    // selected; otherwise, including when the button is null, the local list is
                    // shown.
                    if (makeAvailableForAllUsersButton != null && makeAvailableForAllUsersButton.isSelected()) {
                        searchQueries = globalSearchQueries_;
                    } else {
                        searchQueries = localSearchQueries_;
                    }

                    if (searchQueries != null) {
                        for (SearchQuery searchQuery : searchQueries) {

                            String display = getSearchQueryDisplay(searchQuery,
                                SearchDetail.SearchDetailType.SHORT_DESCRIPTION);

                            // A query without a short description is still listed, under its ID,
                            // so every saved query stays selectable.
                            if (display == null) {
                                display = searchQuery.getID();
                            }
                            saveQueryShortDescriptionComboBox.addItem(display);
                        }
                    }

                    // With no saved queries for the chosen scope, the dialog defaults to saving
                    // for all files. The checkbox and frame are expected to exist whenever the
                    // combo box does.
                    if (saveQueryShortDescriptionComboBox.getItemCount() == 0) {
                        makeAvailableForAllFilesCheckBox.setSelected(true);
                    }

                    saveQueryFrame.doLayout();
                }
            };
            // The anonymous Thread is never started; it is only used as the Runnable for
            // invokeLater, so run() executes on the Event Dispatch Thread, where Swing components
            // may be touched.
            SwingUtilities.invokeLater(thread);
        }
    }

    /**
     * Collects the saved queries meant for the log viewer that apply to the current file. Null
     * registries, bundles or lists give an empty result, never null.
     */
    private List<SearchQuery> findSearchQueries(PreferencesRegistry preferencesRegistry) {
        List<SearchQuery> result = new ArrayList<SearchQuery>();

        if (preferencesRegistry != null) {
            SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();

            if (searchQueryBundle != null) {
                List<SearchQuery> searchQueries = searchQueryBundle.getSearchQueries();
                if (searchQueries != null) {
                    for (SearchQuery searchQuery : searchQueries) {
                        SearchData searchData = searchQuery.getSearchData();

                        if (searchData != null) {
                            String viewer = searchData.getViewer();

                            if ("LOG".equals(viewer)) {
                                boolean addSearchQuery = true;

                                List<SearchFilePattern> searchFilePatterns = searchQuery.getSearchFilePatterns();

                                // A query with no file patterns applies to every file. Once
                                // patterns exist, the query is kept only if at least one of them
                                // matches.
                                if (searchFilePatterns != null && searchFilePatterns.size() > 0) {
                                    addSearchQuery = false;

                                    String lastPath = getContentResource().getLastPath();

                                    // Splitting on both '/' and '\' takes the file name from
                                    // either path style. For example, "C:\logs/install.log" gives
                                    // "install.log". An empty path leaves the name as "".
                                    StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");

                                    // Look for the last token that will be the file name
                                    String lastName = "";
                                    while (tokenizer.hasMoreTokens()) {
                                        lastName = tokenizer.nextToken();
                                    }

                                    for (SearchFilePattern searchFilePattern : searchFilePatterns) {
                                        String content = searchFilePattern.getContent();

                                        // An exact match is tried first, so a literal file name
                                        // still counts even if it holds regex characters such as
                                        // '.' or '+'.
                                        if (lastName.equals(content)) {
                                            addSearchQuery = true;
                                        }

                                        else if (lastName.matches(content)) {
                                            addSearchQuery = true;
                                        }
                                    }
                                }

                                if (addSearchQuery) {
                                    result.add(searchQuery);
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when the query has no detail of this type, no message, or no content. Callers
     * must handle that case.
     */
    private String getSearchQueryDisplay(SearchQuery searchQuery, SearchDetail.SearchDetailType searchDetailType) {
        String display = null;

        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);

        if (searchDetail != null) {
            SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();

            if (searchDetailMessage != null) {
                display = searchDetailMessage.getContent();

                if (display != null) {
                    // Property references are resolved before parsing, so the parsed text is the
                    // final string.
                    display = StringResolver.resolve(display);

                    LocalizationMessage message = null;
                    try {
                        message = LocalizationMessage.parseLocalizationMessage(display);
                    } catch (Throwable t) {
                        message = new LocalizationMessage(display);
                    }
                    // The message is evaluated against the "CommonMessages" bundle.
                    display = message.evaluate("CommonMessages");
                }
            }
        }

        return display;
    }

    /**
     * Keeps at most one detail of the given type in step with the text. Null or empty data removes
     * the detail. Other data creates the detail and message if needed and overwrites the content.
     */
    private void populateSearchDetailMessage(
        SearchQuery searchQuery,
        SearchDetail.SearchDetailType searchDetailType,
        String data) {
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);

        if (data == null || data.length() == 0) {
            if (searchDetail != null) {
                searchQuery.removeSearchDetail(searchDetail);
            }
        } else {
            if (searchDetail == null) {
                searchDetail = new SearchDetail();
                searchDetail.setSearchDetailType(searchDetailType);
                searchQuery.addSearchDetail(searchDetail);
            }

            SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();

            if (searchDetailMessage == null) {
                searchDetailMessage = new SearchDetailMessage();
                searchDetail.addSearchDetailMessage(searchDetailMessage);
            }

            searchDetailMessage.setContent(data);
        }
    }

    /**
     * Builds the matcher tree from a match string and then refreshes the detail panel, layout and
     * focus.
     */
    private void decodeMatch(
        final String match,
        final JTree tree,
        final JPanel topRightPanel) {

        LogMatcher logMatcher = null;
        try {
            LogMatcherParser logMatcherParser = new LogMatcherParser();
            logMatcher = logMatcherParser.parse(match);

        } catch (ParseException pe) {
            // If the string cannot be parsed, the tree still gets a usable root: a message EQUALS
            // "" matcher. The bad string is only logged.
            Log.getInstance().logWarningMessage(this, "Failed to parse match", match);
            logMatcher = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.EQUALS, "", false);
        }

        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);

        // The model is replaced at once, on the calling thread. Only the refresh that depends on
        // it is deferred.
        tree.setModel(new DefaultTreeModel(root));

        // Update the tree later on the AWT Event Dispatch Thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Refresh the JTree
                handleTreeValueChanged(tree, tree.getModel().getRoot(), topRightPanel);

                // Jostle JTree, to make sure everything displays
                tree.doLayout();
                tree.treeDidChange();

                // Refresh the match tree
                refreshMatchTree(tree);

                // If focus cannot be moved within the window, focus is requested the broader way
                // instead.
                if (!tree.requestFocusInWindow()) {
                    tree.requestFocus();
                }
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * These four commands are always enabled or disabled together, as the baseline for this page.
     */
    private void setBaselineEnabledWorkbenchCommands(boolean enabled) {
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);

        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND, enabled);

        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT, enabled);

        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER, enabled);
    }

    /**
     * Builds the tooltip HTML. A null type adds no title line, and a null matcher adds no query
     * text. The whole result is wrapped in a single html element.
     */
    private String getToolTipText(
        LogMatcher matcher,
        LogMatcherType logMatcherType) {
        StringBuilder result = new StringBuilder();

        String prefix = "";

        String baseSpace = "&nbsp;";

        if (logMatcherType == LogMatcherType.FIND) {
            prefix = "<b>" + localizeMessage("fileViewer.findFrame.title") + ":</b> ";
            result.append(baseSpace + prefix + baseSpace);
            result.append("<p>");
        } else if (logMatcherType == LogMatcherType.FILTER) {
            prefix = "<b>" + localizeMessage("fileViewer.filterFrame.title") + ":</b> ";
            result.append(baseSpace + prefix + baseSpace);
            result.append("<p>");
        }

        if (matcher != null) {
            result.append(matcher.getSwingHTMLQueryInsert(true, this.uiSettings_));
        }

        // Swing renders the tooltip as HTML only when the text starts with "<html>".
        return "<html>" + result.toString() + "</html>";
    }

    /**
     * Stacks the find box, filter box and installation panel vertically, with 7-pixel struts
     * between them. All of it fills the centre of the page panel.
     */
    private void doAdds() {
        BoxBuilder boxBuilder = new BoxBuilder(1);

        boxBuilder.add(findLogMatcherBox_);

        boxBuilder.addStrut(7);

        boxBuilder.add(filterLogMatcherBox_);

        boxBuilder.addStrut(7);
        boxBuilder.add(logViewerInstallationPanelDelegate_.getSwingPanel());

        panelInner_.setLayout(new BorderLayout());

        panelInner_.add(boxBuilder.getTopLevelBox(), BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * Renderer for the LogMatcherTree
     */
    private class LogMatcherTreeCellRenderer extends DefaultTreeCellRenderer {
        private final static long serialVersionUID = 1L;

        public LogMatcherTreeCellRenderer() {
            super();
        }

        @Override
        public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
            Component result = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // Painting with the tree's background keeps the cell from using the default renderer
            // colours.
            result.setBackground(tree.getBackground());

            Object userValue = value;

            if (userValue instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) userValue;

                userValue = treeNode.getUserObject();
            }

            if (userValue instanceof LogMatcher) {
                LogMatcher logMatcher = (LogMatcher) userValue;

                // Uses the tree's own settings, not the page-level uiSettings_ used for tooltips.
                String text = "<html>" + logMatcher.getSwingHTMLQueryInsert(true, uiSettingsFindFilterJTree_)
                    + "</html>";

                setText(text);

                // Icons and keyword text are changed only while the tree is enabled. A disabled
                // tree keeps the default icon and the full query text.
                if (tree.isEnabled()) {
                    if (userValue instanceof BooleanAndLogMatcher) {
                        BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) userValue;

                        List<LogMatcher> matchers = andLogMatcher.getMatchers();

                        // An expanded or empty AND node shows just its keyword, because its
                        // children carry the detail. A collapsed node keeps the full query text,
                        // so nothing is hidden.
                        if (expanded || matchers == null || matchers.size() == 0) {
                            String andKey = "and";

                            String andMessage = LocalizationHelper.localizeMessage("CommonMessages", andKey);

                            setText(getKeywordInHTMLColor(andMessage));

                            setIcon(getOpenIcon());
                        } else {
                            setIcon(getClosedIcon());
                        }
                    } else if (userValue instanceof BooleanNotLogMatcher) {
                        BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) userValue;

                        LogMatcher matcher = notLogMatcher.getMatcher();

                        // Same rule as for AND: the keyword appears only when expanded or when
                        // there is no inner matcher.
                        if (expanded || (matcher == null)) {
                            String notKey = "not";
                            String notMessage = LocalizationHelper.localizeMessage("CommonMessages", notKey);

                            setText(getKeywordInHTMLColor(notMessage));

                            setIcon(getOpenIcon());
                        } else {
                            setIcon(getClosedIcon());
                        }
                    } else if (userValue instanceof BooleanOrLogMatcher) {
                        BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) userValue;

                        List<LogMatcher> matchers = orLogMatcher.getMatchers();

                        // Same rule as for AND, for OR nodes.
                        if (expanded || matchers == null || matchers.size() == 0) {
                            String orKey = "or";
                            String orMessage = LocalizationHelper.localizeMessage("CommonMessages", orKey);

                            setText(getKeywordInHTMLColor(orMessage));

                            setIcon(getOpenIcon());
                        } else {
                            setIcon(getClosedIcon());
                        }
                    } else if (userValue instanceof LogEntryDateTimeLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntryLevelStringLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntryMessageLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntrySourceLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntryThrowableLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (expanded) {
                        setIcon(getOpenIcon());
                    } else if (leaf) {
                        setIcon(getLeafIcon());
                    } else {
                        setIcon(getClosedIcon());
                    }
                }

                // The null type leaves out the Find/Filter title, so the tooltip shows only the
                // query.
                String toolTipText = LogEditorPage.this.getToolTipText(logMatcher, null);

                // A blank tooltip becomes null, so Swing shows no tooltip at all instead of an
                // empty one.
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }

                setToolTipText(toolTipText);
            }

            return result;
        }

        /**
         * Wraps the keyword in HTML, coloured only when "LogMatcher.UI.KeywordColorHex" is set.
         * The value is inserted as given, without quotes.
         */
        private String getKeywordInHTMLColor(String keyword) {
            String logMatcherKeywordColorHex = null;

            if (uiSettingsFindFilterJTree_ != null) {
                logMatcherKeywordColorHex = uiSettingsFindFilterJTree_.getString("LogMatcher.UI.KeywordColorHex",
                    null);
            }

            StringBuilder result = new StringBuilder();

            result.append("<html>");

            if (logMatcherKeywordColorHex != null) {
                result.append("<font color=" + logMatcherKeywordColorHex + ">");
            }

            result.append(keyword);

            if (logMatcherKeywordColorHex != null) {
                result.append("</font>");
            }

            result.append("</html>");

            return result.toString();
        }
    }

    /**
     * Tree MouseListener for the Find and Filter
     */
    private class TreeMouseAdapter extends MouseAdapter {

        JTree matcherTree_;

        JPanel topRightPanel_;

        public TreeMouseAdapter(
            JTree matcherTree,
            JPanel topRightPanel) {
            this.matcherTree_ = matcherTree;

            this.topRightPanel_ = topRightPanel;
        }

        /**
         * Pressed, released and clicked all go to the same handler. Depending on the platform, the
         * popup trigger comes on press or on release.
         */
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            handleMouseEvent(mouseEvent);
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            handleMouseEvent(mouseEvent);
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            handleMouseEvent(mouseEvent);
        }
    }
}
