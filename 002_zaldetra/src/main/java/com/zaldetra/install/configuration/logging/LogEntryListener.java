package com.zaldetra.install.configuration.logging;

/**
 * A LogEntryListener allows consumers to know when log entries
 * have been added or removed.
 *
 */
public interface LogEntryListener {

	/**
	 * Notifies listeners that a log entry has been added.
	 * 
	 * @param entry LogEntry added.
	 */
	public void logEntryAdded(LogEntry entry);

	/**
	 * Notifies listeners that a log entry has been removed.
	 * 
	 * @param entry LogEntry removed.
	 */
	public void logEntryRemoved(LogEntry entry);

}
