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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class LogEditorPage extends EditorPage {

    private static enum LogEditorQueryType {
        FIND, FILTER
    };

    JDialog findFrame_;
    JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
    JMenu findFrameEditMenuLoadSearchQueryMenu_;
    JMenu findFrameEditMenuDeleteSearchQueryMenu_;
    JDialog saveFindQueryFrame_;

    LogMatcher findLogMatcher_;
    List<LogViewerPosition> findMatches_;
    LogMatcherBox findLogMatcherBox_;

    private LogConfigurationFile logConfigurationFile_ = new LogConfigurationFile();
    private LogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;
	private int[] filteredSessionIndexesIntoFullFile_;
    private LogMatcherBox filterLogMatcherBox_;
    private int findIndex_;
    private LogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

    /**
     * Moves findIndex_ so a forward step lands on the first match after the selected entry. It
     * assumes findMatches_ is sorted by session index, then entry index, because the scans only
     * move in one direction.
     */
    void findCurrentFindIndexForward() {

        // After the last match findIndex_ equals the list size. If the selection has moved off
        // that last match, step back one so the search below can run again instead of stopping at
        // the end.
        if (findIndex_ == findMatches_.size() && findMatches_.size() > 0) {

            int selectedLogSessionIndex = logViewerInstallationPanelDelegate_.getSelectedLogSession();
            int selectedLogEntryIndex = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
            LogViewerPosition logViewerPosition = findMatches_.get(findIndex_ - 1);

            if (logViewerPosition.getLogSessionIndex() != selectedLogSessionIndex
                    || logViewerPosition.getLogEntryIndex() != selectedLogEntryIndex) {

                findIndex_--;
            }
        }

        if (findIndex_ < findMatches_.size()) {

            int selectedLogSessionIndex = logViewerInstallationPanelDelegate_.getSelectedLogSession();
            int selectedLogEntryIndex = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
            LogViewerPosition logViewerPosition = findMatches_.get(findIndex_);

            // The selection is in an earlier session than the current match, so walk back to the
            // last match whose session is not after the selection. findIndex_ can end at -1 here.
            if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_--;

                while (!done && findIndex_ >= 0) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                        findIndex_--;

                    } else {

                        done = true;
                    }
                }

            } else if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_++;

                while (!done && findIndex_ < findMatches_.size()) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                        findIndex_++;

                    } else {

                        done = true;
                    }
                }
            }

            // The same session was found, so refine by entry index. Each loop stops at the session
            // boundary so it never crosses into a neighbouring session's entries.
            if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ >= 0) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                                findIndex_--;

                            } else {

                                done = true;
                            }
                        }
                    }

                } else if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ < findMatches_.size()) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                                findIndex_++;

                            } else {

                                done = true;
                            }
                        }
                    }
                }
            }

            // Step back one when the current match lies after the selection, so the caller's
            // increment lands on it. With a match at index 0 past the selection, findIndex_
            // becomes -1 and the next step gives 0.
            if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                if (findIndex_ >= 0) {

                    findIndex_--;
                }

            } else if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                    if (findIndex_ >= 0) {

                        findIndex_--;
                    }
                }
            }
        }
    }

    /**
     * The backward twin of findCurrentFindIndexForward. It lines up findIndex_ so that the
     * caller's decrement reaches the last match before the selected entry. It makes no end-of-list
     * adjustment, so findIndex_ equal to the size leaves it unchanged.
     */
    void findCurrentFindIndexBackward() {

        if (findIndex_ < findMatches_.size()) {

            int selectedLogSessionIndex = logViewerInstallationPanelDelegate_.getSelectedLogSession();
            int selectedLogEntryIndex = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
            LogViewerPosition logViewerPosition = findMatches_.get(findIndex_);

            if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_--;

                while (!done && findIndex_ >= 0) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                        findIndex_--;

                    } else {

                        done = true;
                    }
                }

            } else if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_++;

                while (!done && findIndex_ < findMatches_.size()) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                        findIndex_++;

                    } else {

                        done = true;
                    }
                }
            }

            if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ >= 0) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                                findIndex_--;

                            } else {

                                done = true;
                            }
                        }
                    }

                } else if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ < findMatches_.size()) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                                findIndex_++;

                            } else {

                                done = true;
                            }
                        }
                    }
                }
            }

            // Step forward one when the current match lies before the selection, so the caller's
            // decrement lands on it. For example, with a selection at session 2 entry 5 and a
            // match at 2/3, findIndex_ goes up by one.
            if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                findIndex_++;

            } else if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                    findIndex_++;
                }
            }
        }
    }

    /**
     * Applies a filter to the full file and returns the number of matching entries. A null,
     * incomplete or zero-match filter restores the full file. The matcher is stored in the box
     * even when it is rejected.
     */
    int filter(LogMatcher filter) {

        int result = 0;

        filterLogMatcherBox_.setLogMatcher(filter);

        if (filter == null || !isCompleteLogMatcher(filter)) {

            filteredLogConfigurationFile_ = logConfigurationFile_;
            filterLogMatcherBox_.setVisible(false);

        } else {

            LogConfigurationFile logConfigurationFile = new LogConfigurationFile();
            List<Integer> filteredSessionIndexes = new ArrayList<Integer>();
			int sessionIndex = 0;

			// An empty copy of each session collects its matches. Only sessions that keep at least
			// one entry are added, and their original positions are recorded so that a filtered
			// session index can be mapped back to the full file.
			for (LogSession logSession: logConfigurationFile_.getLogSessions()) {

                LogSession resultLogSession = new LogSession();

                for (LogEntry logEntry: logSession.getLogEntries()) {

                    if (filter.matches(logConfigurationFile_, logSession, logEntry)) {

                        resultLogSession.addLogEntry(logEntry);
                        result++;
                    }
                }

                if (resultLogSession.getLogEntries().size() > 0) {

                    logConfigurationFile.addEntry(resultLogSession);
					// sessionIndex counts every session in the full file, not just the kept ones.
					// For example, if sessions 0 and 2 match, the mapping array is [0, 2].
					filteredSessionIndexes.add(sessionIndex);
				}

                sessionIndex++;
            }

			filteredLogConfigurationFile_ = logConfigurationFile;
            filterLogMatcherBox_.setVisible(true);

			int size = filteredSessionIndexes.size();

			this.filteredSessionIndexesIntoFullFile_ = new int[size];

			for (int i = 0; i < size; i++)
				this.filteredSessionIndexesIntoFullFile_[i] = filteredSessionIndexes.get(i);
		}

        // This also covers the incomplete-filter branch, where result stays 0. In every case
        // without matches, the full file is shown and the index mapping is cleared to null.
        if (result == 0) {

            filteredLogConfigurationFile_ = logConfigurationFile_;
            filterLogMatcherBox_.setVisible(false);

			this.filteredSessionIndexesIntoFullFile_ = null;
		}

        // The delegate must get the new session list before the find is recomputed, because
        // positions in findMatches_ refer to whatever sessions are currently shown.
        logViewerInstallationPanelDelegate_.setLogSessions(filteredLogConfigurationFile_.getLogSessions());

        // Re-runs the active find against the newly displayed sessions. Its box is hidden when
        // nothing matches any more.
        if (findLogMatcher_ != null) {

            List<LogViewerPosition> matches = findMatches(findLogMatcher_);

            if (matches.size() == 0) {

                findLogMatcherBox_.setVisible(false);
            }
        }

        // Setting the size to its current value is used here to force a re-layout after the
        // matcher boxes change visibility.
        setSize(getSize());
        return result;
    }

    /**
     * A matcher is complete only if it is non-null and every leaf has a usable value: a date, at
     * least one level, or a non-empty text match. An And or Or group must be non-empty, and all of
     * its children must be complete. Matcher types not listed here count as complete.
     */
    boolean isCompleteLogMatcher(LogMatcher matcher) {

        boolean result = false;

        if (matcher != null) {

            result = true;

            if (matcher instanceof BooleanAndLogMatcher) {

                BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) matcher;
                List<LogMatcher> matchers = andLogMatcher.getMatchers();

                if (matchers == null || matchers.size() == 0) {

                    result = false;

                } else {

                    // The loop condition includes result, so it stops at the first incomplete
                    // child.
                    for (Iterator<LogMatcher> iter = matchers.iterator(); iter.hasNext() && result;) {

                        result &= isCompleteLogMatcher(iter.next());
                    }
                }

            } else if (matcher instanceof BooleanOrLogMatcher) {

                BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) matcher;
                List<LogMatcher> matchers = orLogMatcher.getMatchers();

                if (matchers == null || matchers.size() == 0) {

                    result = false;

                } else {

                    for (Iterator<LogMatcher> iter = matchers.iterator(); iter.hasNext() && result;) {

                        result &= isCompleteLogMatcher(iter.next());
                    }
                }

            } else if (matcher instanceof BooleanNotLogMatcher) {

                BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) matcher;

                // The inner matcher of a Not is checked recursively, so a Not wrapping null is
                // incomplete.
                result &= isCompleteLogMatcher(notLogMatcher.getMatcher());

            } else if (matcher instanceof LogEntryDateTimeLogMatcher) {

                LogEntryDateTimeLogMatcher dateTimeLogMatcher = (LogEntryDateTimeLogMatcher) matcher;

                if (dateTimeLogMatcher.getDateTime() == null) {

                    result = false;
                }

            } else if (matcher instanceof LogEntryLevelStringLogMatcher) {

                LogEntryLevelStringLogMatcher levelStringLogMatcher = (LogEntryLevelStringLogMatcher) matcher;
                List<String> levelStrings = levelStringLogMatcher.getLevelStrings();

                if (levelStrings == null || levelStrings.size() == 0) {

                    result = false;
                }

            } else if (matcher instanceof LogEntryMessageLogMatcher) {

                LogEntryMessageLogMatcher messageLogMatcher = (LogEntryMessageLogMatcher) matcher;
                String match = messageLogMatcher.getMatch();

                if (match == null || match.length() == 0) {

                    result = false;
                }

            } else if (matcher instanceof LogEntrySourceLogMatcher) {

                LogEntrySourceLogMatcher sourceLogMatcher = (LogEntrySourceLogMatcher) matcher;
                String match = sourceLogMatcher.getMatch();

                if (match == null || match.length() == 0) {

                    result = false;
                }

            } else if (matcher instanceof LogEntryThrowableLogMatcher) {

                LogEntryThrowableLogMatcher throwableLogMatcher = (LogEntryThrowableLogMatcher) matcher;
                String match = throwableLogMatcher.getMatch();

                if (match == null || match.length() == 0) {

                    result = false;
                }
            }
        }

        return result;
    }

    JMenuBar makeFindFrameMenuBar() {

        JMenuBar findFrameMenuBar = makeJMenuBar();
        JMenu findFrameEditMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);

        findFrameEditMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));

        findFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
        // Stays disabled until there is a find query to save.
        findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
        findFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
        findFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {

                // The save dialog is built lazily on first use. Its description combo is filled
                // only then, not on each later opening.
                if (saveFindQueryFrame_ == null) {

                    makeSaveFindQueryFrame();
                    populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
                }

                // The find dialog is hidden while the save dialog is open. The save dialog is kept
                // on top and centred over the find dialog.
                findFrame_.setVisible(false);
                saveFindQueryFrame_.setVisible(true);
                saveFindQueryFrame_.setFocusable(true);
                saveFindQueryFrame_.setLocationRelativeTo(findFrame_);
                saveFindQueryFrame_.setAlwaysOnTop(true);
            }
        });

        int findFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
        // The platform menu shortcut modifier is used so the accelerator follows the convention of
        // the host OS.
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        findFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(KeyStroke.getKeyStroke(findFrameEditMenuSaveSearchQueryMenuItemAccelerator, menuShortcutKeyMask));
        findFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));

        findFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
        findFrameEditMenuLoadSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
        findFrameEditMenuLoadSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));

        findFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
        findFrameEditMenuDeleteSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
        findFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));

        findFrameEditMenu.add(findFrameEditMenuSaveSearchQueryMenuItem_);
        findFrameEditMenu.add(findFrameEditMenuLoadSearchQueryMenu_);
        findFrameEditMenu.add(findFrameEditMenuDeleteSearchQueryMenu_);
        findFrameMenuBar.add(findFrameEditMenu);

        // The load and delete submenus are filled only after they are created above, because this
        // call populates those fields.
        updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
        return findFrameMenuBar;
    }
}
