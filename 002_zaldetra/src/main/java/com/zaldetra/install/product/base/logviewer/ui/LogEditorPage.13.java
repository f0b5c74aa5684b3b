package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.CloseIcon;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.search.SearchQuery;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * A log editor page.
 * 
 */
@SuppressWarnings("serial")
public class LogEditorPage extends EditorPage {

	/**
	 * Colours used when a column match is drawn: a white outline over a medium blue fill.
	 */
	private static final Color COLUMN_MATCH_STROKE_COLOR = Color.WHITE;
	private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;
	
	/**
	 * Resource keys that are looked up for localized text, not text shown as is.
	 */
	private static final String SAVE_AS_FRAME_TITLE = "fileViewer.saveAsFrame.title";
	private static final String SAVE_AS_TYPE_MESSAGE = "fileViewer.saveAsFrame.saveAsType";
    private static final String TYPE_ORIGINAL_FILE_TYPE_MESSAGE = "fileViewer.saveAsFrame.type.originalFileType";
    private static final String TYPE_PROJECT_OPTIONS_FILE_MESSAGE = "fileViewer.saveAsFrame.type.projectOptionsFile";
	private static final String BOOLEAN_OR = "boolean.or";
	private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE = "fileViewer.saveAsFrame.recommendedFileNameEnding.message";
    private static final String PROJECT_OPTIONS_FILE_TYPE_SAVE_LOG_SESSION_MESSAGE = "fileViewer.saveAsFrame.projectOptionsFileTypeSave.logSession.message";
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
	
	private static final String FIND_OR_FILTER_TREE_LABEL_1 = "fileViewer.findOrFilterFrame.treeLabel1";
	private static final String FIND_OR_FILTER_TREE_LABEL_2 = "fileViewer.findOrFilterFrame.treeLabel2";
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
	private static final String DELETE_SEARCH_QUERY_CONFIRMATION_MESSAGE = "fileViewer.deleteSearchQueryConfirmation.message";
	private static final String DELETE_SEARCH_QUERY_CONFIRMATION_TITLE = "fileViewer.deleteSearchQueryConfirmation.title";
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

	private static final String FILTER_FRAME_TITLE = "fileViewer.filterFrame.title";
	private static final String FILTER_TREE_ACCESSIBLE_NAME = "fileViewer.filterFrame.filterTree.accessibleName";
	private static final String FILTER_TREE_ACCESSIBLE_DESCRIPTION = "fileViewer.filterFrame.filterTree.accessibleDescription";
	
	private static final String MATCH_MESSAGE = "fileViewer.findFrame.matchLabel";
	private static final String MATCHES_MESSAGE = "fileViewer.findFrame.matchesLabel";
	private static final String CANNOT_FIND_TEXT_MESSAGE = "fileViewer.cannotFindText";
	
	/**
	 * Resource keys for the log session table column titles. LEVEL_PREFIX is a key prefix that is
	 * completed with a level name.
	 */
	private static final String DATE_TIME_TITLE = "logSessionTable.dateTime";
	private static final String LEVEL_TITLE = "logSessionTable.level";
	private static final String LEVEL_PREFIX = "logSessionTable.level.";
	private static final String MESSAGE_TITLE = "logSessionTable.message";
	private static final String SOURCE_TITLE = "logSessionTable.source";
	private static final String THROWABLE_TITLE = "logSessionTable.throwable";
	
	/**
	 * Resource keys for the match types and logical operators offered when building a find or
	 * filter query tree.
	 */
	private static final String MATCH_TYPE_TITLE = "logMatch.type";
	private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";
	private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";
	private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";
	private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";
	private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";
	private static final String AND_KEY = "and";
	private static final String NOT_KEY = "not";
	private static final String OR_KEY = "or";
	private static final String LOG_MATCH_DELETE_MATCH = "logMatch.deleteMatch";
	private static final String LOG_MATCH_ADD_MATCH = "logMatch.addMatch";
	private static final String LOG_MATCH_CHANGE_MATCH_TYPE = "logMatch.changeMatchType";	
	
	/**
	 * A horizontal strip that shows the active find or filter query. It holds a small close button
	 * and a label, and which action it undoes depends on its LogMatcherType.
	 */
	private class LogMatcherBox extends Box {

        private static final long serialVersionUID = 1L;
        
        LogMatcherType logMatcherType_;
        private JLabel displayLabel_;
        
        public LogMatcherBox(LogMatcherType logMatcherType) {
            super(BoxLayout.X_AXIS);
            logMatcherType_ = logMatcherType;
            // A 10 by 10 close icon sits in a button fixed at 14 by 14, which leaves a 2 pixel
            // margin on each side.
            JButton closeButton = makeJButton();
            CloseIcon closeIcon = new CloseIcon();
            closeIcon.setIconHeight(10);
            closeIcon.setIconWidth(10);
            closeButton.setIcon(closeIcon);
            Dimension d = new Dimension(14, 14);
            LayoutHelper.setAllSizes(closeButton, d);
            // Pressing the close button removes the active query of this box's kind. A find box
            // reruns the find with no matcher and stores the result as the current find matches. A
            // filter box reapplies the filter with no matcher.
            closeButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            if (logMatcherType_ == LogMatcherType.FIND) {
                                findMatches_ = findMatches(null);
                            } else {
                                filter(null);
                            }
                        }
                    });
            displayLabel_ = makeJLabel();
            // The layout runs: 5 pixel gap, close button, 5 pixel gap, label, then glue that
            // pushes everything left.
            add(Box.createHorizontalStrut(5));
            add(closeButton);
            add(Box.createHorizontalStrut(5));
            add(displayLabel_);
            add(Box.createHorizontalGlue());
        }
        
        /**
         * A null matcher hides the whole box instead of clearing its text. A non-null matcher
         * shows the box again, so the same box is reused when a find or filter is replaced.
         */
        public void setLogMatcher(LogMatcher matcher) {
            if (matcher == null) {
                setVisible(false);
            } else {
                String text = getLabelText(matcher);
                displayLabel_.setText(text);
                // A tooltip that is empty or only whitespace is turned into null, so Swing shows
                // no tooltip rather than an empty one.
                String toolTipText = LogEditorPage.this.getToolTipText(matcher, logMatcherType_);
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }
                displayLabel_.setToolTipText(toolTipText);
                int width, height;
                // The label is sized to the panel width less 30 pixels for the strut and close
                // button. For example, a 400 pixel panel gives a 370 pixel label. The width is
                // clamped at 0 so that a panel not yet laid out, with width 0, gives no negative
                // size.
                width = Math.max(0, panel_.getWidth() - 30);
                height = displayLabel_.getPreferredSize().height;
                if (height <= 0) {
                    // Fall back to a fixed height when no preferred height is reported.
                    height = 30;
                }
                Dimension size = new Dimension(width, height);
                // The size, preferred size and maximum size are all fixed to the same value so the
                // box layout cannot stretch the label past the panel. The minimum width is 0 so
                // that long query text can shrink instead of forcing the panel wider.
                displayLabel_.setSize(size);
                displayLabel_.setPreferredSize(size);
                displayLabel_.setMaximumSize(size);
                displayLabel_.setMinimumSize(new Dimension(0, height));
                setVisible(true);
            }
        }
        /**
         * Builds the label as the localized find or filter title followed by ": " and the
         * matcher's localized query. With a null matcher only the prefix is returned.
         */
        private String getLabelText(LogMatcher matcher) {
            StringBuilder result = new StringBuilder();
            String prefix = "";
            if (logMatcherType_ == LogMatcherType.FIND) {
                prefix = localizeMessage(FIND_FRAME_TITLE) + ": ";
                result.append(prefix);
            } else if (logMatcherType_ == LogMatcherType.FILTER) {
                prefix = localizeMessage(FILTER_FRAME_TITLE) + ": ";
                result.append(prefix);
            }
            if (matcher != null) {
                String matcherQuery = matcher.getLocalizedMatcherQuery();
                result.append(matcherQuery);
            }
            return result.toString();
        }
    }

	/**
	 * Tells a LogMatcherBox whether it belongs to find or to filter. This decides both the label
	 * prefix and what its close button clears.
	 */
	private enum LogMatcherType {
	    FIND,
	    FILTER
	}

    /**
     * A place in the log as a pair: the index of a log session, and the index of an entry within
     * that session. Both default to 0 until set.
     */
    private class LogViewerPosition implements PublicallyCloneable<LogViewerPosition>,
            Comparable<LogViewerPosition> {
    
        private int logSessionIndex_;
        private int logEntryIndex_;
        
        public LogViewerPosition() {
        }
        
        public int getLogSessionIndex() {
            return logSessionIndex_;
        }
        
        public void setLogSessionIndex(int logSessionIndex) {
            logSessionIndex_ = logSessionIndex;
        }
        
        public int getLogEntryIndex() {
            return logEntryIndex_;
        }
        
        public void setLogEntryIndex(int logEntryIndex) {
            logEntryIndex_ = logEntryIndex;
        }
    
    	/**
    	 * Returns a new position with the same two indexes. Because this is an inner class, the
    	 * copy belongs to the same enclosing page as the original.
    	 */
    	@Override
    	public LogViewerPosition clone() {
            int logSessionIndex = getLogSessionIndex();
            int logEntryIndex = getLogEntryIndex();
            LogViewerPosition result = new LogViewerPosition();
            result.setLogSessionIndex(logSessionIndex);
            result.setLogEntryIndex(logEntryIndex);
            return result;
    	}
    	
    	/**
    	 * Two positions are equal only when both the session index and the entry index match. The
    	 * instanceof test already rejects null, so the null check is redundant but harmless.
    	 */
    	@Override
    	public boolean equals(Object obj) {
    		boolean result = false;
    		if (obj != null && obj instanceof LogViewerPosition) {
    			LogViewerPosition logViewerPosition = (LogViewerPosition)obj;
        		int a = this.getLogSessionIndex();
        		int aa = logViewerPosition.getLogSessionIndex();
        		int b = this.getLogEntryIndex();
        		int bb = logViewerPosition.getLogEntryIndex();
        		if (a == aa && b == bb) {
        			result = true;
        		}
    		}
    		return result;
    	}
    	
    	/**
    	 * Orders positions by session index first, then by entry index within the same session, so
    	 * a session 2 entry 0 position sorts after a session 1 entry 500 position. A null argument
    	 * always compares as greater than null (returns 1), so nulls sort first, and this is never
    	 * an exception. The result is 0 exactly when equals is true, which keeps sorted
    	 * collections and equality in agreement.
    	 */
    	public int compareTo(LogViewerPosition logViewerPosition) {
    		int result = 1;
    		if (logViewerPosition != null) {
    			int mySessionIndex = this.getLogSessionIndex();
    			int sessionIndex = logViewerPosition.getLogSessionIndex();
    			if (mySessionIndex < sessionIndex) {
    				result = -1;
    			} else if (mySessionIndex == sessionIndex) {
        			int myEntryIndex = this.getLogEntryIndex();
        			int entryIndex = logViewerPosition.getLogEntryIndex();
        			if (myEntryIndex < entryIndex) {
        				result = -1;
        			} else if (myEntryIndex == entryIndex) {
        				result = 0;
        			} else {
        				result = 1;
        			}
    			} else {
    				result = 1;
    			}
    		}
    		return result;
    	}
    	
    	/**
    	 * The hash is built from toString, which holds the class name and both indexes. Positions
    	 * that are equal therefore always hash alike, as equals requires. Changing the toString
    	 * format changes hash values but keeps them consistent, as long as both indexes stay in
    	 * the string.
    	 */
    	@Override
    	public int hashCode() {
    		int result = toString().hashCode();
    		return result;
    	}
    	
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append("[");
            result.append("class=" + getClass().getName());
            result.append(",logSessionIndex=" + getLogSessionIndex());
            result.append(",logEntryIndex=" + getLogEntryIndex());
            result.append("]");
            return result.toString();
        }
    }

    JDialog saveAsFrame_;
    boolean saveAsFrameWasVisible_;
    JTextField saveAsFileNameTextField_;
    JFileChooser saveAsFileChooser_;
    JComboBox saveAsFrameSaveAsTypeComboBox_;
    JCheckBox saveAsFrameFilteredResultsCheckBox_;
    JButton saveAsFrameOKButton_;
    JDialog findFrame_;
    boolean findFrameWasVisible_;
    JTree findTree_;
    JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
    JMenu findFrameEditMenuLoadSearchQueryMenu_;
    JMenu findFrameEditMenuDeleteSearchQueryMenu_;
    JDialog saveFindQueryFrame_;
    boolean saveFindQueryFrameWasVisible_;
    JComboBox saveFindQueryShortDescriptionComboBox_;
    JTextField saveFindQueryLongDescriptionTextField_;
    JTextField saveFindQuerySourceDescriptionTextField_;
    JTextField saveFindQueryResolutionDescriptionTextField_;
    JRadioButton makeFindAvailableForCurrentUserOnlyButton_;
    JRadioButton makeFindAvailableForAllUsersButton_;
    JCheckBox makeFindAvailableForAllFilesCheckBox_;
    JButton saveFindQuerySaveButton_;
    JPanel findTopRightPanel_;
    JDialog filterFrame_;
    boolean filterFrameWasVisible_;
    JTree filterTree_;
    JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
    JMenu filterFrameEditMenuLoadSearchQueryMenu_;
    JMenu filterFrameEditMenuDeleteSearchQueryMenu_;
    JDialog saveFilterQueryFrame_;
    boolean saveFilterQueryFrameWasVisible_;
    JComboBox saveFilterQueryShortDescriptionComboBox_;
    JTextField saveFilterQueryLongDescriptionTextField_;
    JTextField saveFilterQuerySourceDescriptionTextField_;
    JTextField saveFilterQueryResolutionDescriptionTextField_;
    JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;
    JRadioButton makeFilterAvailableForAllUsersButton_;
    JCheckBox makeFilterAvailableForAllFilesCheckBox_;
    JButton saveFilterQuerySaveButton_;
    JPanel filterTopRightPanel_;
    JLabel findMatchesLabel_;
    JLabel filterMatchesLabel_;
    JCheckBox findFrameWrapFindCheckBox_;
    boolean findDirectionBackward_;
    boolean wrapFind_;
    boolean previousWrapFind_;
    LogMatcher findLogMatcher_;
    List<LogViewerPosition> findMatches_;
    String findText_;
    LogMatcherBox findLogMatcherBox_;
    List<SearchQuery> localSearchQueries_;
    List<SearchQuery> globalSearchQueries_;
    private LogConfigurationFile logConfigurationFile_ = new LogConfigurationFile();
    /**
     * The filtered file starts as the very same object as the full file, so with no filter applied
     * both fields point to one instance.
     */
    private LogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;
    /**
     * Maps each session in the filtered file back to its index in the full file, so that positions
     * in filtered results can be related to the full file.
     */
    private int[] filteredSessionIndexesIntoFullFile_;
    private LogMatcherBox filterLogMatcherBox_;
    private int findIndex_;
    private LogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;
    private LogSession selectedLogSession_;
    private EditorPage lastSelectedEditorPage_;
    private UISettings uiSettings_ = new UISettings();
    private UISettings uiSettingsFindFilterJTree_;
    
}
