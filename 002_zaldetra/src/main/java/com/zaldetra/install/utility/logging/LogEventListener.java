package com.zaldetra.install.utility.logging;

/**
 * Interface definition for event listeners that are interested in set log events.
 */
public interface LogEventListener
{
	/**
	 * Callback method that fires when a log event occurs.
	 * 
	 * @param event - The log event.
	 */
	public void logEvent(LogEvent event);

	/**
	 * Callback method that fires when a Throwable is logged.
	 * 
	 * @param event - The log event.
	 */
	public void throwableLogEvent(ThrowableLogEvent event);

	/**
	 * Callback method that fires when a progress log event occurs.
	 * @param event - The log event.
	 */
	public void progressLogEvent(ProgressLogEvent event);
}
