package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.io.LinesListener;
import com.zaldetra.install.utility.io.tail.Tail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class LogConfigurationFile extends AbstractConfigurationFile implements LinesListener {
	Object mutex_ = new Object();

	/** Used to follow. */
	private Tail tail_;

	/** Stores the file being followed. */
	private File file_;

	/** Stores the length currently known. */
	private long fileLength_;

	private Vector<LogSessionListener> logSessionListeners_ = new Vector<LogSessionListener>();

	// Lines received while following that have not been parsed into sessions yet
	private volatile List<String> unprocessedLinesReceived_;

	// Lines of the entry parsed last, so that continuation lines starting a later batch can be
	// parsed together with them; null when that entry is not known
	private List<String> lastEntryLines_;

	public void addLogSessionListener(LogSessionListener listener) {
		synchronized (this) {
			if (!logSessionListeners_.contains(listener)) {
				logSessionListeners_.add(listener);
			}
		}
	}

	public void removeLogSessionListener(LogSessionListener listener) {
		synchronized (this) {
			if (logSessionListeners_.contains(listener)) {
				logSessionListeners_.remove(listener);
			}
		}
	}

	public boolean allowsEntryType(AbstractEntry entry) {
		boolean result = false;

		if (entry != null) {
			int type = entry.getType();

			if (type == LogSession.TYPE) {
				result = true;
			}
		}

		return (result);
	}

	@Override
	public void parse(File file) throws FileNotFoundException, IOException, ParseException {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			parse(fis);

			// The file and its length are recorded only after parsing succeeds, so following
			// resumes just past the parsed content.
			file_ = file;
			fileLength_ = file.length();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable t) {
				}
			}
		}
	}

	public void parse(InputStream is) throws IOException, ParseException {
		// Parsing a bare stream clears the followed file; the no-argument startFollowing needs
		// parse(File) or a file given explicitly.
		file_ = null;
		fileLength_ = -1;
		lastEntryLines_ = null;

		List<String> lines = new ArrayList<String>();

		InputStreamReader isr = null;
		BufferedReader reader = null;

		try {
			isr = new InputStreamReader(is, "UTF-8");
			reader = new BufferedReader(isr);

			String line;

			while ((line = reader.readLine()) != null) {
				// A line made entirely of asterisks ends the current session; blank lines are
				// dropped, so a session is never built from blanks alone.
				if (line.equals("************************************************************")) {
					if (lines.size() > 0) {
						LogSession logSession = LogSession.parseLogSession(lines);
						addEntry(logSession);
						lines.clear();
					}
				} else {
					if (line.trim().length() > 0) {
						lines.add(line);
					}
				}
			}

			// The last session has no closing separator, so any leftover lines are parsed once the
			// stream ends.
			if (lines.size() > 0) {
				LogSession logSession = LogSession.parseLogSession(lines);
				addEntry(logSession);
				lastEntryLines_ = getLastEntryLines(lines);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable t) {
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (Throwable t) {
				}
			}
		}
	}

	@Override
	public LogConfigurationFile clone() {
		LogConfigurationFile result = new LogConfigurationFile();
		Iterator<AbstractEntry> iter = iterator();

		while (iter.hasNext()) {
			AbstractEntry current = iter.next();
			// Entries are cloned into the new file's list directly, so the copy fires no
			// session-added events and is not following anything.
			result.entries_.add(CloneHelper.nullableClone(current));
		}

		return result;
	}

	public List<LogSession> getLogSessions() {
		List<LogSession> logSessions = new ArrayList<LogSession>();
		Iterator<AbstractEntry> iter = iterator();

		while (iter.hasNext()) {
			// Every entry must be a LogSession; allowsEntryType accepts only type 900.
			logSessions.add((LogSession) iter.next());
		}

		return logSessions;
	}

	/**
	 * Tail delivers lines in batches. Each batch is buffered under mutex_ so that a session split
	 * across batches is parsed only once it is complete.
	 */
	public void linesReceived(List<String> lines) {
		synchronized (mutex_) {
			String removedLine = null;

			if (unprocessedLinesReceived_ == null) {
				unprocessedLinesReceived_ = new ArrayList<String>();
			}

			try {
				unprocessedLinesReceived_.addAll(lines);

				if (unprocessedLinesReceived_.size() > 1) {
					List<String> previousLines = new ArrayList<String>();
					String line = unprocessedLinesReceived_.get(0);

					// Leading lines that cannot start a log entry are set aside until one that can
					// is found; the loop ends with the list empty if none qualifies. They continue
					// the entry parsed last. A session separator stops the loop, so that it still
					// starts a new session.
					while ((unprocessedLinesReceived_.size() > 0) && (!LogEntry.isValidFirstLine(line))
							&& (!line.equals("************************************************************"))) {
						previousLines.add(line);

						unprocessedLinesReceived_.remove(0);

						if (unprocessedLinesReceived_.size() > 0) {
							line = unprocessedLinesReceived_.get(0);
						}
					}

					if (previousLines.size() > 0) {
						mergeIntoLastEntry(previousLines);
					}

					// At least two lines must remain, so a lone entry line is held back until more
					// text arrives.
					if (unprocessedLinesReceived_.size() > 1) {
						removedLine = unprocessedLinesReceived_.get(unprocessedLinesReceived_.size() - 1);

						// When the newest line can start an entry, it is held back from parsing
						// and put back afterwards, because the lines that continue it may not have
						// arrived yet.
						if (LogEntry.isValidFirstLine(removedLine)) {
							unprocessedLinesReceived_.remove(unprocessedLinesReceived_.size() - 1);
							prepareSessions(unprocessedLinesReceived_);
							lastEntryLines_ = getLastEntryLines(unprocessedLinesReceived_);
							unprocessedLinesReceived_.remove(0);
							// Only the first line and the lines of this batch are removed here;
							// any other buffered lines stay for the next call.
							unprocessedLinesReceived_.removeAll(lines);
							unprocessedLinesReceived_.add(removedLine);
						} else {
							removedLine = null;
							prepareSessions(unprocessedLinesReceived_);
							lastEntryLines_ = getLastEntryLines(unprocessedLinesReceived_);
							unprocessedLinesReceived_.remove(0);
							unprocessedLinesReceived_.removeAll(lines);
						}
					}
				}
			} catch (ParseException pe) {
				// On a parse failure the held-back last line is appended again so it is not lost;
				// the rest of the buffer is discarded so it is not parsed again.
				unprocessedLinesReceived_.clear();
				lastEntryLines_ = null;

				if (removedLine != null) {
					unprocessedLinesReceived_.add(removedLine);
				}
			}
		}
	}

	public void startFollowing() throws FileNotFoundException {
		tail_ = new Tail(file_, fileLength_);
		tail_.setLineSeparatedLinesToLinesReceived(true);
		tail_.addLinesListener(this);
		tail_.startFollowing();
	}

	public void startFollowing(File file) throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}

		long position = file.length();
		startFollowing(file, position);
	}

	public void startFollowing(File file, long position) throws FileNotFoundException {
		file_ = file;
		fileLength_ = position;

		startFollowing();
	}

	public void stopFollowing() {
		if (tail_ != null) {
			tail_.stopFollowing();
			tail_.removeLinesListener(this);
			// The length is recorded at the moment of stopping, so a later startFollowing() picks
			// up from that point.
			fileLength_ = file_.length();
			tail_ = null;
		}
	}

	@Override
	public void addEntry(AbstractEntry entry) {
		super.addEntry(entry);

		if (entry instanceof LogSession) {
			fireLogSessionAdded((LogSession) entry);
		}
	}

	@Override
	public void addEntry(int index, AbstractEntry entry) {
		super.addEntry(index, entry);

		if (entry instanceof LogSession) {
			fireLogSessionAdded((LogSession) entry);
		}
	}

	@Override
	public void removeEntry(AbstractEntry entry) {
		super.removeEntry(entry);

		if (entry instanceof LogSession) {
			fireLogSessionRemoved((LogSession) entry);
		}
	}

	private void fireLogSessionAdded(LogSession logSession) {
		// The listener list is copied under the lock, so listeners can add or remove themselves
		// during a callback without disturbing the loop.
		if (!logSessionListeners_.isEmpty()) {
			Vector<?> listeners;

			synchronized (this) {
				listeners = (Vector<?>) logSessionListeners_.clone();
			}

			Iterator<?> iter = listeners.iterator();

			while (iter.hasNext()) {
				LogSessionListener listener = (LogSessionListener) iter.next();
				listener.logSessionAdded(logSession);
			}
		}
	}

	private void fireLogSessionRemoved(LogSession logSession) {
		if (!logSessionListeners_.isEmpty()) {
			Vector<?> listeners;

			synchronized (this) {
				listeners = (Vector<?>) logSessionListeners_.clone();
			}

			Iterator<?> iter = listeners.iterator();

			while (iter.hasNext()) {
				LogSessionListener listener = (LogSessionListener) iter.next();
				listener.logSessionRemoved(logSession);
			}
		}
	}

	/**
	 * Parses the lines of the entry parsed last together with the continuation lines, and gives
	 * that entry the message and throwable of the result. Without known entry lines, or when the
	 * lines do not parse, the continuation lines are dropped.
	 */
	private void mergeIntoLastEntry(List<String> lines) {
		List<LogSession> logSessions = getLogSessions();
		LogSession logSession = logSessions.isEmpty() ? null : logSessions.get(logSessions.size() - 1);

		if ((lastEntryLines_ != null) && (logSession != null) && (logSession.size() > 0)) {
			lastEntryLines_.addAll(lines);

			try {
				LogSession parsed = LogSession.parseLogSession(lastEntryLines_);
				LogEntry entry = parsed.getLogEntry(parsed.size() - 1);
				LogEntry lastEntry = logSession.getLogEntry(logSession.size() - 1);
				lastEntry.setMessage(entry.getMessage());
				lastEntry.setThrowable(entry.getThrowable());
			} catch (ParseException pe) {
				lastEntryLines_ = null;
			}
		}
	}

	/**
	 * Returns the lines from the last line that can start a log entry to the end, or null when
	 * there is none or a session separator follows it.
	 */
	private List<String> getLastEntryLines(List<String> lines) {
		for (int i = lines.size() - 1; i >= 0; i--) {
			String line = lines.get(i);

			if (line.equals("************************************************************")) {
				return null;
			}

			if (LogEntry.isValidFirstLine(line)) {
				return new ArrayList<String>(lines.subList(i, lines.size()));
			}
		}

		return null;
	}

	private void prepareSessions(List<String> lines) throws ParseException {
		try {
			List<String> logSessionLines = new ArrayList<String>();
			Iterator<String> iter = lines.iterator();
			// The session count is read once, so continued text is merged into the last session
			// known at the start, not into sessions added during this pass.
			int sessionsSize = getLogSessions().size();
			boolean foundNewSession = false;

			while (iter.hasNext()) {
				String line = iter.next();

				if (line.equals("************************************************************")) {
					if (logSessionLines.size() > 0) {
						// Lines that came before the first separator continue the last existing
						// session; after a separator, or when the file has no sessions yet, they
						// form a new session.
						if ((sessionsSize > 0) && (!foundNewSession)) {
							LogSession.parseLogSession(logSessionLines, getLogSessions().get(sessionsSize - 1));
						} else {
							LogSession logSession = LogSession.parseLogSession(logSessionLines);
							addEntry(logSession);
							sessionsSize++;
						}

						logSessionLines.clear();
					}

					foundNewSession = true;

					boolean done = false;

					// Skip blank lines after the separator; keep the first non-blank one
					while (!done) {
						if (iter.hasNext()) {
							line = iter.next();

							if (line.trim().length() > 0) {
								if (!line.equals("************************************************************")) {
									logSessionLines.add(line);
								}

								done = true;
							}
						} else {
							done = true;
						}
					}
				} else {
					// A blank final line is dropped, but blank lines in the middle are kept.
					if (!iter.hasNext()) {
						if (line.trim().length() > 0) {
							logSessionLines.add(line);
						}
					} else {
						logSessionLines.add(line);
					}
				}
			}

			if (logSessionLines.size() > 0) {
				// Remaining lines go into the last session only if no separator was seen in this
				// batch; after a separator they begin a new session.
				if ((sessionsSize > 0) && (!foundNewSession)) {
					LogSession.parseLogSession(logSessionLines, getLogSessions().get(sessionsSize - 1));
				} else {
					LogSession logSession = LogSession.parseLogSession(logSessionLines);
					addEntry(logSession);
				}
			}
		} catch (ParseException pe) {
			throw pe;
		}
	}
}
