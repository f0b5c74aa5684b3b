package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.configuration.logging.matcher.BooleanAndLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanNotLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanOrLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryDateTimeLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryLevelStringLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntrySourceLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Install logs viewer/editor UI.
 */
public class LogEditorPage extends EditorPage {

    /** Matches stroke color. */
    private static final Color COLUMN_MATCH_STROKE_COLOR = Color.white;

    /** Matches fill color. */
    private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;

    /** Find frame. */
    JDialog findFrame_;

    /** Find tree with boolean matchers. */
    JTree findTree_;

    /** Find frame save menu item. */
    JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;

    /** Filter frame. */
    JDialog filterFrame_;

    /** Filter tree with boolean matchers. */
    JTree filterTree_;

    /** Filter frame save menu item. */
    JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;

    /** Find matches label. */
    JLabel findMatchesLabel_;

    /** Filter matches label. */
    JLabel filterMatchesLabel_;

    /** Whether the find goes backward. */
    boolean findDirectionBackward_;

    /** Whether the find wraps around. */
    boolean wrapFind_;

    /** Wrap setting used by the previous find. */
    boolean previousWrapFind_;

    /** Current find log matcher. */
    LogMatcher findLogMatcher_;

    /** Positions of the current find matches. */
    List<LogViewerPosition> findMatches_;

    /** Query text of the current find. */
    String findText_;

    /** Box showing the current find log matcher. */
    LogMatcherBox findLogMatcherBox_;

    /** Filtered log configuration file. */
    private LogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

    /** Index of the current find match. */
    private int findIndex_;

    /** Filtered log configuration file viewing panel delegate. */
    private LogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

    /**
     * Creates the filter frame bottom panel.
     * 
     * @param matchTree
     *            the tree holding the filter log matcher
     * 
     * @return the filter frame bottom panel
     */
    @SuppressWarnings("serial")
    JPanel makeFilterFrameBottomPanel(final JTree matchTree) {
        final JPanel bottomPanel = makeJPanel();

        filterMatchesLabel_ = makeJLabel();
        filterMatchesLabel_.setText("");

        final JButton filterButton = makeJButton();
        filterButton.setText(localizeMessage("fileViewer.findFrame.filterButton"));
        filterButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.filterButton.mnemonic"));
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) matchTree.getModel().getRoot();
                LogMatcher matcher = (LogMatcher) root.getUserObject();

                int matches = filter(matcher);

                // A result of zero clears the count and shows the not-found dialog with the
                // matcher's localized query.
                if (matches == 0) {

                    filterMatchesLabel_.setText("");

                    String[] resourceArguments = new String[] {
                        matcher.getLocalizedMatcherQuery()
                    };

                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
                    message = wrapInHTMLTable(message, 300);

                    SwingHelper.showMessageDialog(filterFrame_, message, getTitle(),
                            JOptionPane.INFORMATION_MESSAGE);
                } else {

                    String[] resourceArguments = new String[] {
                        LocalizationHelper.format(matches)
                    };

                    // The singular message is used only for exactly one match.
                    if (matches == 1) {
                        filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel",
                                resourceArguments));
                    } else {
                        filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel",
                                resourceArguments));
                    }

                }
            }
        });

        final JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                filterFrame_.setVisible(false);
                // Closing the dialog turns the baseline workbench commands back on.
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Both buttons get the larger of their two preferred sizes so they line up at the same
        // width and height.
        Dimension d1 = filterButton.getPreferredSize();
        Dimension d2 = closeButton.getPreferredSize();
        int d3Width = Math.max(d1.width, d2.width);
        int d3Height = Math.max(d1.height, d2.height);
        Dimension d3 = new Dimension(d3Width, d3Height);
        LayoutHelper.setAllSizes(filterButton, d3);
        LayoutHelper.setAllSizes(closeButton, d3);

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        {
            boxBuilder.addGlue();

            boxBuilder.startAxis(BoxLayout.Y_AXIS);
            {
                boxBuilder.addStrut(10);
                boxBuilder.add(filterMatchesLabel_);
                boxBuilder.addGlue();
            }
            boxBuilder.endAxis();
        }
        boxBuilder.endAxis();

        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        {
            boxBuilder.addStrut(10);
            boxBuilder.add(filterButton);
            boxBuilder.addStrut(5);
            boxBuilder.add(closeButton);
            boxBuilder.addStrut(5);
            boxBuilder.addGlue();
        }
        boxBuilder.endAxis();

        bottomPanel.add(boxBuilder.getTopLevelBox());

        // Tab order runs from the filter button to the close button and then back to the filter
        // tree; nothing comes before the filter button within this panel.
        bottomPanel.setFocusTraversalPolicyProvider(true);
        bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            public Component getComponentAfter(final Container container, final Component component) {
                Component result = null;

                if (component == filterButton) {
                    result = closeButton;
                } else if (component == closeButton) {
                    result = filterTree_;
                }

                return result;
            }

            public Component getComponentBefore(final Container container, final Component component) {
                Component result = null;

                if (component == closeButton) {
                    result = filterButton;
                }

                return result;
            }

            public Component getDefaultComponent(final Container container) {
                return filterButton;
            }

            public Component getFirstComponent(final Container container) {
                return filterButton;
            }

            public Component getLastComponent(final Container container) {
                return closeButton;
            }
        });

        return bottomPanel;
    }

    /**
     * Converts a LogMatcher to a tree of DefaultMutableTreeNode instances.
     * 
     * @param logMatcher
     *            the logMatcher to convert
     * 
     * @return tree of DefaultMutableTreeNode instances
     */
    DefaultMutableTreeNode convertLogMatcherToTreeNode(final LogMatcher logMatcher) {
        // Each node's user object is the matcher itself, so edits made through the tree act
        // directly on the matcher graph.
        DefaultMutableTreeNode result = new DefaultMutableTreeNode();

        result.setUserObject(logMatcher);

        // Only the and, or and not matchers have children; every other matcher becomes a leaf, and
        // null child lists or children are skipped.
        if (logMatcher instanceof BooleanAndLogMatcher) {
            BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) logMatcher;
            List<LogMatcher> matchers = andLogMatcher.getMatchers();

            if (matchers != null) {
                for (LogMatcher childLogMatcher : matchers) {
                    result.add(convertLogMatcherToTreeNode(childLogMatcher));
                }
            }
        } else if (logMatcher instanceof BooleanOrLogMatcher) {
            BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) logMatcher;
            List<LogMatcher> matchers = orLogMatcher.getMatchers();

            if (matchers != null) {
                for (LogMatcher childLogMatcher : matchers) {
                    result.add(convertLogMatcherToTreeNode(childLogMatcher));
                }
            }
        } else if (logMatcher instanceof BooleanNotLogMatcher) {
            BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) logMatcher;
            LogMatcher childLogMatcher = notLogMatcher.getMatcher();
            if (childLogMatcher != null) {
                result.add(convertLogMatcherToTreeNode(childLogMatcher));
            }
        }

        return result;
    }

    /**
     * Handles a tree value change action.
     * 
     * @param matcherTree
     *            filter or find match tree
     * @param e
     *            the tree selection event
     * @param topRightPanel
     *            the tree's corresponding panel
     */
    void handleTreeValueChanged(final JTree matcherTree, final TreeSelectionEvent e,
            final JPanel topRightPanel) {
        TreePath treePath = e.getNewLeadSelectionPath();

        if (treePath != null) {
            Object userValue = treePath.getLastPathComponent();

            handleTreeValueChanged(matcherTree, userValue, topRightPanel);
        }
    }

    /**
     * Handles a tree value change action.
     * 
     * @param matcherTree
     *            filter or find match tree
     * @param userValue
     *            the object which is the focus
     * @param topRightPanel
     *            the tree's corresponding panel
     */
    void handleTreeValueChanged(final JTree matcherTree, final Object userValue,
            final JPanel topRightPanel) {
        // Accepts either a tree node or a bare matcher; a node is unwrapped to its user object.
        Object userValue2 = userValue;

        if (userValue2 instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) userValue2;
            userValue2 = treeNode.getUserObject();
        }

        // Cleared first so that a boolean matcher, which has no editing panel, leaves the area
        // empty.
        topRightPanel.removeAll();
        if (userValue2 instanceof LogEntryDateTimeLogMatcher) {
            LogEntryDateTimeLogMatcher matcher = (LogEntryDateTimeLogMatcher) userValue2;

            topRightPanel.add(makeDateTimePanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntryLevelStringLogMatcher) {
            LogEntryLevelStringLogMatcher matcher = (LogEntryLevelStringLogMatcher) userValue2;

            topRightPanel.add(makeLevelStringPanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntryMessageLogMatcher) {
            LogEntryMessageLogMatcher matcher = (LogEntryMessageLogMatcher) userValue2;

            topRightPanel.add(makeMessagePanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntrySourceLogMatcher) {
            LogEntrySourceLogMatcher matcher = (LogEntrySourceLogMatcher) userValue2;

            topRightPanel.add(makeSourcePanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntryThrowableLogMatcher) {
            LogEntryThrowableLogMatcher matcher = (LogEntryThrowableLogMatcher) userValue2;

            topRightPanel.add(makeThrowablePanel(matcherTree, matcher));
        }

        // Hiding and showing around doLayout forces Swing to repaint the changed contents at once.
        topRightPanel.invalidate();
        topRightPanel.setVisible(false);
        topRightPanel.doLayout();
        topRightPanel.setVisible(true);
    }

    /**
     * Refreshes a find or filter tree.
     * 
     * @param matcherTree
     *            the tree to refresh
     */
    void refreshMatchTree(final JTree matcherTree) {
        // The tree is hidden while the model reloads and rows expand so the intermediate states
        // are not painted.
        matcherTree.setVisible(false);
        matcherTree.treeDidChange();
        DefaultTreeModel model = (DefaultTreeModel) matcherTree.getModel();
        model.reload();
        // getRowCount grows as rows expand, so this loop opens every level, not just the first.
        for (int row = 0; row < matcherTree.getRowCount(); row++) {
            matcherTree.expandRow(row);
        }
        matcherTree.setVisible(true);

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) matcherTree.getModel().getRoot();
        LogMatcher matcher = (LogMatcher) root.getUserObject();

        // Saving the query is enabled only while the root matcher is complete, so an unfinished
        // query cannot be saved.
        if (matcherTree == findTree_) {
            if (isCompleteLogMatcher(matcher)) {
                findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
                findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
        }
        else if (matcherTree == filterTree_)
        {
            if (isCompleteLogMatcher(matcher)) {
                filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
                filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
        }
    }

    /**
     * Changes a match type.
     * 
     * @param matcherTree
     *            the tree whose root matcher is replaced
     * @param addedLogMatcher
     *            the added log matcher
     * @param topRightPanel
     *            the tree's corresponding panel
     */
    void changeMatchType(final JTree matcherTree, final LogMatcher addedLogMatcher,
            final JPanel topRightPanel) {
        // The work is posted to the event dispatch thread through invokeLater, which only calls
        // run(); no separate thread is ever started.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // The selection row is captured before the tree is rebuilt, because reloading the
                // model clears the selection; it is restored by row number afterwards.
                int[] selectionRows = matcherTree.getSelectionRows();
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) matcherTree.getModel().getRoot();
                int childCount = treeNode.getChildCount();
                // Always removes index 0 because each removal shifts the remaining children down;
                // the count is read once beforehand for that reason.
                for (int i = 0; i < childCount; i++) {
                    treeNode.remove(0);
                }
                // The root node is kept and only its matcher replaced, so the tree model and its
                // listeners stay attached.
                treeNode.setUserObject(addedLogMatcher);
                refreshMatchTree(matcherTree);

                // The editing panel is emptied because it belonged to the matcher that was just
                // replaced.
                topRightPanel.removeAll();
                topRightPanel.invalidate();
                topRightPanel.setVisible(false);
                topRightPanel.doLayout();
                topRightPanel.setVisible(true);

                if (selectionRows != null && selectionRows.length > 0) {
                    int selectionRow = selectionRows[0];
                    matcherTree.addSelectionRow(selectionRow);
                }
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * Adds a matcher to the tree.
     * 
     * @param matcherTree
     *            the tree to add to
     * @param logMatcher
     *            the boolean log matcher that receives the added log matcher
     * @param treeNode
     *            the treeNode corresponding to the logMatcher
     * @param addedLogMatcher
     *            the added log matcher
     */
    void addMatcher(final JTree matcherTree, final LogMatcher logMatcher,
            final DefaultMutableTreeNode treeNode, final LogMatcher addedLogMatcher) {
        // Posted with invokeLater, like changeMatchType, so the model and tree are changed on the
        // event dispatch thread.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                int[] selectionRows = matcherTree.getSelectionRows();

                DefaultMutableTreeNode node = new DefaultMutableTreeNode();

                // The matcher object and the tree node are updated together so the tree stays a
                // mirror of the matcher structure that find and filter read.
                if (logMatcher instanceof BooleanAndLogMatcher) {
                    ((BooleanAndLogMatcher) logMatcher).addMatcher(addedLogMatcher);
                } else if (logMatcher instanceof BooleanOrLogMatcher) {
                    ((BooleanOrLogMatcher) logMatcher).addMatcher(addedLogMatcher);
                } else if (logMatcher instanceof BooleanNotLogMatcher) {
                    ((BooleanNotLogMatcher) logMatcher).setMatcher(addedLogMatcher);
                }

                node.setUserObject(addedLogMatcher);
                treeNode.add(node);
                refreshMatchTree(matcherTree);

                if (selectionRows != null && selectionRows.length > 0) {
                    int selectionRow = selectionRows[0];
                    matcherTree.addSelectionRow(selectionRow);
                }
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * Finds the log entries matching the specified log matcher and marks them in the gutter.
     * 
     * @param matcher
     *            the match tree log matcher to use for find
     * 
     * @return list of positions
     */
    List<LogViewerPosition> findMatches(final LogMatcher matcher) {
        List<LogViewerPosition> result = new ArrayList<LogViewerPosition>();

        // The category's priority is one above SEVERE so find markers rank above every log-level
        // marker.
        final GutterMarkerCategory category = new GutterMarkerCategory(localizeMessage("fileViewer.findFrame.title"),
                Level.SEVERE.intValue() + 1);
        GutterMarkerRectanglePainter gutterMarkerPainter = new GutterMarkerRectanglePainter();
        gutterMarkerPainter.setMarkerCompassDirection(0);
        gutterMarkerPainter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
        gutterMarkerPainter.setFillColor(COLUMN_MATCH_FILL_COLOR);
        category.setGutterMarkerPainter(gutterMarkerPainter);

        // A null or incomplete matcher clears the old markers and hides the matcher box, and an
        // empty list is returned.
        if ( (matcher != null) && (isCompleteLogMatcher(matcher))) {
            // The matcher uses the page's date format so date comparisons read dates as the viewer
            // shows them.
            matcher.setDateFormat(getDateFormat());

            Map<LogSession, List<GutterMarker>> markersMap = new HashMap<LogSession, List<GutterMarker>>();

            int sessionIndex = 0;
            // Searches the filtered file, so find only sees entries left by the current filter;
            // positions index into that filtered view.
            for (LogSession logSession : filteredLogConfigurationFile_.getLogSessions()) {
                List<GutterMarker> markers = new ArrayList<GutterMarker>();

                int index = 0;
                for (LogEntry logEntry : logSession.getLogEntries()) {
                    if (matcher.matches(filteredLogConfigurationFile_, logSession, logEntry)) {
                        GutterMarker marker = new GutterMarker(category, index);

                        String toolTipText = logEntry.getMessage().toString();
                        // A blank message gives no tooltip rather than an empty one.
                        if (toolTipText != null && toolTipText.trim().length() == 0) {
                            toolTipText = null;
                        }

                        marker.setToolTipText(toolTipText);
                        markers.add(marker);

                        LogViewerPosition logViewerPosition = new LogViewerPosition();
                        logViewerPosition.setLogSessionIndex(sessionIndex);
                        logViewerPosition.setLogEntryIndex(index);
                        result.add(logViewerPosition);
                    }

                    index++;
                }

                // Sessions without matches are left out of the marker map.
                if (markers.size() > 0) {
                    markersMap.put(logSession, markers);
                }

                sessionIndex++;
            }

            // Old find markers are removed before the new ones are added so repeated finds do not
            // stack markers.
            logViewerInstallationPanelDelegate_.removeMarkersByCategory(category);
            logViewerInstallationPanelDelegate_.addMarkers(markersMap, COLUMN_MATCH_STROKE_COLOR,
                    COLUMN_MATCH_FILL_COLOR);
            logViewerInstallationPanelDelegate_.updatePanel();
            // Setting the size to its current value forces the page to lay itself out again after
            // the markers change.
            setSize(getSize());

            findLogMatcher_ = matcher;
            findLogMatcherBox_.setLogMatcher(findLogMatcher_);

            findLogMatcherBox_.setVisible(true);
        } else {
            logViewerInstallationPanelDelegate_.removeMarkersByCategory(category);
            logViewerInstallationPanelDelegate_.updatePanel();
            setSize(getSize());

            findLogMatcher_ = matcher;

            findLogMatcherBox_.setVisible(false);
        }

        return result;
    }

    /**
     * Finds the next match of the find tree's log matcher in the current find direction.
     */
    void findNext() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) findTree_.getModel().getRoot();
        findLogMatcher_ = (LogMatcher) root.getUserObject();

        String currentText = findLogMatcher_.getMatcherQuery();

        // The box is hidden whenever the last search ran with an incomplete or null matcher, so
        // that case always re-searches.
        if (!EqualsHelper.nullableEquals(currentText, findText_) || (wrapFind_ != previousWrapFind_)
                || !findLogMatcherBox_.isVisible()) {
            findText_ = currentText;
            previousWrapFind_ = wrapFind_;

            // A changed query, a changed wrap setting or a hidden matcher box forces a full
            // re-search; otherwise the cached match list is reused and only the index moves.
            findMatches_ = findMatches(findLogMatcher_);
            findIndex_ = 0;
            int matches = findMatches_.size();

            String[] resourceArguments = new String[] {
                LocalizationHelper.format(matches)
            };

            if (matches == 1) {
                findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
                findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            if (matches == 0) {
                resourceArguments = new String[] {
                    findText_
                };

                String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
                message = wrapInHTMLTable(message, 300);

                SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
            } else {
                // A fresh search always jumps to the first match, whatever the find direction, and
                // leaves findIndex_ at 0.
                LogViewerPosition logMatcherResult = findMatches_.get(0);

                logViewerInstallationPanelDelegate_.selectLogSession(logMatcherResult.getLogSessionIndex());
                logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
            }
        } else {
            if (findDirectionBackward_) {
                // Resyncs findIndex_ with the current selection before stepping, so a manual
                // selection change between finds is respected.
                findCurrentFindIndexBackward();

                // Wrapping backward from the first match sets the index one past the end, so the
                // decrement below lands on the last match; with 3 matches, index 0 becomes 3 and
                // then 2.
                if (wrapFind_ && (findIndex_ == 0) && (findMatches_.size() > 0)) {
                    findIndex_ = findMatches_.size();
                }

                // An index of 0 without wrap means there is no earlier match, so the not-found
                // dialog is shown instead.
                if (findIndex_ > 0) {
                    findIndex_--;

                    LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);

                    logViewerInstallationPanelDelegate_.selectLogSession(logMatcherResult.getLogSessionIndex());
                    logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
                } else {
                    String[] resourceArguments = new String[] {
                        findText_
                    };

                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);

                    SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // Resyncs findIndex_ with the current selection before stepping forward.
                findCurrentFindIndexForward();

                // Wrapping forward from the last match sets the index to -1 so the increment below
                // lands on 0; with 3 matches, index 2 becomes -1 and then 0.
                if (wrapFind_ && (findIndex_ == (findMatches_.size() - 1)) && (findMatches_.size() > 0)) {
                    findIndex_ = -1;
                }

                // Without wrap, stepping past the last match leaves findIndex_ equal to the size,
                // so a later forward find shows the not-found dialog again.
                if (findIndex_ < findMatches_.size()) {
                    findIndex_++;

                    if (findIndex_ < findMatches_.size()) {
                        LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);

                        logViewerInstallationPanelDelegate_.selectLogSession(logMatcherResult.getLogSessionIndex());
                        logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
                    } else {
                        String[] resourceArguments = new String[] {
                            findText_
                        };

                        String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);

                        SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    String[] resourceArguments = new String[] {
                        findText_
                    };

                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);

                    SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }
}
