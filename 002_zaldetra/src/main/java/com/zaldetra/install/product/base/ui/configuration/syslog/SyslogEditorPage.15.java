package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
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

public class SyslogEditorPage extends EditorPage {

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

	/**
	 * Color of the column that we are looking for.
	 */
	private static final Color COLUMN_MATCH_STROKE_COLOR = Color.WHITE;

	/**
	 * Color of the column match fill color.
	 */
	private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;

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
	/** The OK button to save the file. */
	JButton saveAsFrameOKButton_;

	/**
	 * Starts with an empty configuration file so the page has a model before any log is loaded.
	 */
	private SyslogConfigurationFile logConfigurationFile_ = new SyslogConfigurationFile();
	/**
	 * The filtered view starts as the same object as the full file, so until a filter is applied
	 * both names refer to one model and changes through either are shared.
	 */
	private SyslogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

	// Find Log Frame
	/** A frame to enter and execute a quick log searches on the log. */
	JDialog findFrame_;

	/** Whether the find frame was visible before closing */
	boolean findFrameWasVisible_;
	/** The search tree. */
	JTree findTree_;
	/** The Save Search Query item of the Edit menu on the Find frame */
	JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
	/** The Load Query menu */
	JMenu findFrameEditMenuLoadSearchQueryMenu_;
	/** The Delete Query menu */
	JMenu findFrameEditMenuDeleteSearchQueryMenu_;

	// Find Save Query Frame
	/** A frame to save a search query to disk. */
	JDialog saveFindQueryFrame_;

	/** Whether the save find query frame was visible before closing */
	boolean saveFindQueryFrameWasVisible_;
	/** The short descriptions for the Save Search frame */
	JComboBox saveFindQueryShortDescriptionComboBox_;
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
	/** The find top right panel */
	JPanel findTopRightPanel_;

	// Message Filter Frame
	/** A frame to filter the log results. */
	JDialog filterFrame_;

	/** Whether the filter frame was visible before closing */
	boolean filterFrameWasVisible_;
	/** The search tree for the filter frame. */
	JTree filterTree_;
	/** The Save Search Query item of the Edit menu on the Filter frame */
	JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
	/** The Load Query menu */
	JMenu filterFrameEditMenuLoadSearchQueryMenu_;
	/** The Delete Query menu */
	JMenu filterFrameEditMenuDeleteSearchQueryMenu_;

	// Filter Save Query Frame
	/** A frame to save a search query to disk. */
	JDialog saveFilterQueryFrame_;

	/** Whether the save filter query frame was visible before closing */
	boolean saveFilterQueryFrameWasVisible_;
	/** The short descriptions for the Save Search frame */
	JComboBox saveFilterQueryShortDescriptionComboBox_;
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
	/** The filter top right panel */
	JPanel filterTopRightPanel_;

	/** The label that visually describes how many times the find value was found. */
	JLabel findMatchesLabel_;
	/** The label that visually describes how many messages were found by the filter. */
	JLabel filterMatchesLabel_;
	/** The check box to tell find to wrap around the table if needed. */
	JCheckBox findFrameWrapFindCheckBox_;
	/** True if the find is going backward, false otherwise. */
	boolean findDirectionBackward_;
	/** True if the find should wrap around the table, false if it should stop at the top or bottom. */
	boolean wrapFind_;
	/** True if wrapped find on the previous find. */
	boolean previousWrapFind_;
	/** The current find matcher. */
	SyslogMatcher findLogMatcher_;
	/** The match positions in the log table. */
	List<LogViewerPosition> findMatches_;
	/** The Find text. */
	String findText_;
	/** The log matcher box. */
	LogMatcherBox findLogMatcherBox_;
	/** A list of local search queries. */
	List<SearchQuery> localSearchQueries_;
	/** A list of global search queries. */
	List<SearchQuery> globalSearchQueries_;

	// Above Table Stuff
	private LogMatcherBox filterLogMatcherBox_;

	/**
	 * Index into the find matches of the current match.
	 */
	private int findIndex_;

	private SyslogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

	/**
	 * The page that was selected before this one.
	 */
	private EditorPage lastSelectedEditorPage_;

	/** The persistent UI settings. */
	private UISettings uiSettings_ = new UISettings();
	/** The UI settings for the find and filter trees. */
	private UISettings uiSettingsFindFilterJTree_;

}
