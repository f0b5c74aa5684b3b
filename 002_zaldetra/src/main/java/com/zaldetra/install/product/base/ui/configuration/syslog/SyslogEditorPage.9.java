package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.matcher.BooleanAndSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanNotSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanOrSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageFacilityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageSeverityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageStructuredDataSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageTimestampSyslogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SyslogEditorPage extends EditorPage {
	
	private static final Color COLUMN_MATCH_STROKE_COLOR = Color.WHITE;
	private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;
	
	JDialog findFrame_;
	
	/** The matcher tree */
	JTree findTree_;
	
	JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
	
	/** The matcher tree */
	JTree filterTree_;
	
	JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
	
	/** The "Matches" label */
	JLabel findMatchesLabel_;
	
	/** "Find Previous" or "Find Next" */
	boolean findDirectionBackward_;
	
	/** Wrap find or not */
	boolean wrapFind_;
	
	/** The wrap setting of the previous find */
	boolean previousWrapFind_;
	
	/** The current find matcher */
	SyslogMatcher findLogMatcher_;
	
	/** The find matches */
	List<LogViewerPosition> findMatches_;
	
	/** The find text */
	String findText_;
	
	/** The find log matcher box */
	LogMatcherBox findLogMatcherBox_;
	
	// Instance Variables
	private SyslogConfigurationFile logConfigurationFile_ = new SyslogConfigurationFile();
	
	private SyslogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;
	
	private LogMatcherBox filterLogMatcherBox_;
	
	/** The search result index */
	private int findIndex_;
	
	private SyslogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;
	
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
	
}
