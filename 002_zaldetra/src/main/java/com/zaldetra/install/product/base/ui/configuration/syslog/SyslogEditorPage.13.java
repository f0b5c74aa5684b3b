package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.matcher.BooleanAndSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanNotSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanOrSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcherParser;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageFacilityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessagePrioritySyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageSeverityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageStructuredDataSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageTimestampSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageVersionSyslogMatcher;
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
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class SyslogEditorPage extends EditorPage
{
    private enum LogMatcherType
    {
        FIND, FILTER
    }

    //
    // members
    //

    LogMatcherBox findLogMatcherBox_;

    private LogMatcherBox filterLogMatcherBox_;

    private SyslogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

    private UISettings uiSettings_ = new UISettings();

    private UISettings uiSettingsFindFilterJTree_;     // for find/filter JTree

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

                    // Check for regular expression match. But, this may not be safe since the User may enter malformed regular
                    // expressions.
                    if (lastName.matches(content))
                    {
                        addSearchQuery = true;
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

    private static enum LogEditorQueryType
    {
        FIND, FILTER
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

    //
    // Inner classes.
    //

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
    }
}
