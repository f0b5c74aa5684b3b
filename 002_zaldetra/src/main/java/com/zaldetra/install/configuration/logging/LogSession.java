/*
 * Keeps an ordered list of log entries and tells registered listeners whenever one is added or
 * removed through this class. It also rebuilds a session from raw log lines. The parser buffers
 * lines until one looks like the start of a new entry, hands the buffered lines to
 * LogEntry.parseLogEntry, and adds the result through addLogEntry, so listeners see every parsed
 * entry. Start-up notices printed by the JVM become their own CONFIG entries instead of being
 * buffered. The list is exposed directly, so changes made on it bypass the listener events.
 */
package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class LogSession extends AbstractEntry implements Iterable<LogEntry> {

    public static final int TYPE = 900;

    // ----------------------------------------------------------
    public static LogSession parseLogSession(List<String> lines)
            throws ParseException {
        // Parses into a fresh session.
        return parseLogSession(lines, null);
    }

    // ----------------------------------------------------------
    public static LogSession parseLogSession(List<String> lines,
            LogSession logSession) throws ParseException {

        if (lines == null)
            throw new ParseException("LogSession cannot come from null lines",
                    -1);

        // Passing an existing session appends the parsed entries to it and fires its listeners;
        // null starts a new session.
        LogSession result = logSession;
        if (result == null)
            result = new LogSession();

        Iterator<String> iter = lines.iterator();

        List<String> logEntryLines = new ArrayList<String>();
        while (iter.hasNext()) {
            String line = iter.next();
            int index = line.indexOf(")");
            // A line opens a new entry when it starts with "(" and its first ")" sits at position
            // 24 or 34, but only if some lines are already buffered. The very first such line just
            // goes into the buffer in the last branch.
            if (line.startsWith("(")
                    && ((index == 34) || (index == 24))
                    && (logEntryLines.size() > 0)) {

                // If the buffer fails to parse and the current line is not a valid entry start
                // either, the error is dropped and the buffer kept, so this line is appended to it
                // as a continuation. If the line is a valid start, the failure is thrown.
                try {
                    LogEntry logEntry = LogEntry.parseLogEntry(logEntryLines);
                    result.addLogEntry(logEntry);
                    logEntryLines.clear();
                } catch (ParseException pe) {
                    if (LogEntry.isValidFirstLine(line))
                        throw pe;
                }

                logEntryLines.add(line);
            }

            else if (line.startsWith("Picked up _JAVA_OPTIONS:")
                    || line.startsWith("Picked up IBM_JAVA_OPTIONS:")
                    || line.startsWith("Picked up JAVA_TOOL_OPTIONS:")
                    || line.startsWith("Listening for transport")) {

                // JVM start-up notices do not flush the buffer, so such an entry is added ahead of
                // the entry still being buffered. Its date is copied from the last entry already
                // added, or is the current time when there is none.
                List<LogEntry> logEntries = result.getLogEntries();
                Date date;
                int size = logEntries.size();
                if (size > 0)
                    date = logEntries.get(size - 1).getDateTime();
                else
                    date = new Date();

                LogEntryMessage message = new LogEntryPropertyMessage(line);
                LogEntry logEntry = new LogEntry(date, Level.CONFIG, "java",
                        message);
                result.addLogEntry(logEntry);
            }

            else {
                logEntryLines.add(line);
            }
        }

        // Lines left at the end form the last entry, and here a parse failure is always thrown.
        if (logEntryLines.size() > 0) {
            LogEntry logEntry = LogEntry.parseLogEntry(logEntryLines);
            result.addLogEntry(logEntry);
        }

        return result;
    }

    // ----------------------------------------------------------
    private List<LogEntry> logEntries_ = new ArrayList<LogEntry>();

    /**
     * A Vector, cloned under this object's lock when events fire, so each notification iterates a
     * snapshot.
     */
    private Vector<LogEntryListener> logEntryListeners_ = new Vector<LogEntryListener>();

    // ----------------------------------------------------------
    public int size(){
    	return logEntries_.size();
    }
    
    // ----------------------------------------------------------
    @Override
    public int getType() {
        return LogSession.TYPE;
    }

    // ----------------------------------------------------------
    public LogEntry getLogEntry(int index){
    	// Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
    	return logEntries_.get(index);
    }
    
    // ----------------------------------------------------------
    public Iterator<LogEntry> iterator() {
        return getLogEntries().iterator();
    }

    // ----------------------------------------------------------
    public List<LogEntry> getLogEntries() {
        // Returns the backing list itself; adding or removing through it fires no listener events.
        return logEntries_;
    }

    // ----------------------------------------------------------
    public void addLogEntry(LogEntry logEntry) {
        logEntries_.add(logEntry);
        fireLogEntryAdded(logEntry);
    }

    // ----------------------------------------------------------
    public void removeLogEntry(LogEntry logEntry) {
        logEntries_.remove(logEntry);
        // The removed event fires even when the entry was not in the list, and List.remove drops
        // only the first equal entry.
        fireLogEntryRemoved(logEntry);
    }

    // ----------------------------------------------------------
    public void addLogEntryListener(LogEntryListener listener) {
        // Duplicates, as judged by the listener's equals, are ignored, so each listener is called
        // once per event.
        if (!logEntryListeners_.contains(listener))
            logEntryListeners_.add(listener);
    }

    // ----------------------------------------------------------
    public void removeLogEntryListener(LogEntryListener listener) {
        if (logEntryListeners_.contains(listener))
            logEntryListeners_.remove(listener);
    }

    // ----------------------------------------------------------
    @Override
    public LogSession clone() {
        // Entries are cloned one by one, but listeners are not carried over, so the copy starts
        // with none.
        LogSession result = new LogSession();

        Iterator<LogEntry> iter = iterator();
        while (iter.hasNext()) {
            LogEntry current = iter.next();
            result.addLogEntry(current.clone());
        }

        return result;
    }

    // ----------------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if ((obj != null) && (obj instanceof LogSession)) {
            LogSession inst = (LogSession) obj;

            List<LogEntry> logEntries = getLogEntries();
            List<LogEntry> otherLogEntries = inst.getLogEntries();

            // Only the entries take part in equality, in order; registered listeners are ignored.
            if (EqualsHelper.nullableEquals(logEntries, otherLogEntries))
                result = true;
        }

        return result;
    }

    // ----------------------------------------------------------
    @Override
    public int hashCode() {
        // Built from toString, which renders the same entries that equals compares.
        return toString().hashCode();
    }

    // ----------------------------------------------------------
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String ls = SystemProperties.getLineSeparator();

        // Layout: a star banner, each entry's toString on its own line, an empty line, a closing
        // banner and a trailing empty line.
        result.append("************************************************************");
        result.append(ls);

        Iterator<LogEntry> iter = iterator();
        while (iter.hasNext()) {
            result.append(iter.next());
            result.append(ls);
        }

        result.append(ls);
        result.append("************************************************************");
        result.append(ls);
        result.append(ls);

        return result.toString();
    }

    // ----------------------------------------------------------
    private void fireLogEntryAdded(LogEntry logEntry) {
        // The isEmpty check skips the copy when nobody listens. The Vector is cloned under the
        // lock and the copy is iterated, so a listener that registers or removes listeners during
        // its callback does not disturb this round of notifications.
        if (!logEntryListeners_.isEmpty()) {
            Vector<?> listeners;

            synchronized (this) {
                listeners = (Vector<?>) logEntryListeners_.clone();
            }

            Iterator<?> iter = listeners.iterator();
            while (iter.hasNext()) {
                LogEntryListener listener = (LogEntryListener) iter.next();
                listener.logEntryAdded(logEntry);
            }
        }
    }

    // ----------------------------------------------------------
    private void fireLogEntryRemoved(LogEntry logEntry) {
        // Uses the same snapshot scheme as fireLogEntryAdded, but calls logEntryRemoved.
        if (!logEntryListeners_.isEmpty()) {
            Vector<?> listeners;

            synchronized (this) {
                listeners = (Vector<?>) logEntryListeners_.clone();
            }

            Iterator<?> iter = listeners.iterator();
            while (iter.hasNext()) {
                LogEntryListener listener = (LogEntryListener) iter.next();
                listener.logEntryRemoved(logEntry);
            }
        }
    }

}
