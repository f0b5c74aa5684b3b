package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.text.StringResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This Log object aggregates all log listeners and the logging mechanism of the Java Logging Framework.
 */
public final class Log
{
	//
	// logging separator line.
	//
	public static final String		SEPARATOR_LINE	= "--------------------------------------------------------";

	/**
	 * Created lazily by sendEventToLog on the first record; null until then.
	 */
	private static Logger			logger_;
	private static Log				instance_;
	/**
	 * Static, yet assigned in the constructor, so it exists only after getInstance() has run once.
	 */
	private static Vector<LogEventListener>	listeners_;

	/**
	 * @return The Log instance.
	 */
	public static Log getInstance()
	{
		// Lazy init with no locking; concurrent first calls could each create a Log and replace
		// listeners_.
		if (instance_ == null)
		{
			instance_ = new Log();
		}

		return (instance_);
	}

	/**
	 * Registers a log event listener.
	 * 
	 * @param listener - The listener to add.
	 */
	public synchronized void addLogEventListener(LogEventListener listener)
	{
		//
		// Only add the listener if it is not already registered.
		//
		if (listeners_.contains(listener) == false)
		{
			listeners_.add(listener);
		}
	}

	/**
	 * Registers a log event listener unless a listener of the same class is already registered.
	 * 
	 * @param listener - The listener to add.
	 */
	public synchronized void addClassLevelLogEventListener(LogEventListener listener)
	{
		boolean foundOne = false;
		Iterator<LogEventListener>	iter = listeners_.iterator();

		while ((iter.hasNext()) && (!foundOne))
		{
			LogEventListener current = iter.next();

			// Matches on exact runtime class, so subclasses of a registered listener's class are
			// still added.
			if (current.getClass().equals(listener.getClass()))
			{
				foundOne = true;
			}
		}

		if (!foundOne)
		{
			listeners_.add(listener);
		}
	}

	/**
	 * Unregisters a log event listener.
	 * 
	 * @param listener - The listener to remove.
	 */
	public synchronized void removeLogEventListener(LogEventListener listener)
	{
		//
		// Only remove the listener if it can actually be found.
		//
		if (listeners_.contains(listener))
		{
			listeners_.remove(listener);
		}
	}

	/**
	 * Logs a severe message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logSevereMessage(Object source, String description, String detail)
	{
		logMessage(Level.SEVERE, source, description, detail);
	}

	/**
	 * Logs a warning message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logWarningMessage(Object source, String description, String detail)
	{
		logMessage(Level.WARNING, source, description, detail);
	}

	/**
	 * Logs an info message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logInfoMessage(Object source, String description, String detail)
	{
		logMessage(Level.INFO, source, description, detail);
	}

	/**
	 * Logs a config message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logConfigMessage(Object source, String description, String detail)
	{
		logMessage(Level.CONFIG, source, description, detail);
	}

	/**
	 * Logs a fine message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logFineMessage(Object source, String description, String detail)
	{
		logMessage(Level.FINE, source, description, detail);
	}

	/**
	 * Logs a finer message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logFinerMessage(Object source, String description, String detail)
	{
		logMessage(Level.FINER, source, description, detail);
	}

	/**
	 * Logs a finest message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logFinestMessage(Object source, String description, String detail)
	{
		logMessage(Level.FINEST, source, description, detail);
	}

	/**
	 * Logs a message to the given log listeners.
	 * 
	 * @param level - Severity level.
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 */
	public void logMessage(Level level, Object source, String description, String detail)
	{
		LogEvent event = new LogEvent(source, level, description, detail);

		logEvent(event);
	}

	/**
	 * Logs a LogEvent to the given log listeners.
	 * 
	 * @param event - Log event.
	 */
	public void logEvent(LogEvent event)
	{
		Vector<?>	listeners;

		//
		// Copy (clone) the listeners_ so that listeners can remove
		// themselves from this object while they are being iterated.
		//
		synchronized (Log.class)
		{
			// Iterating a snapshot lets a listener add or remove listeners from inside its
			// callback without a ConcurrentModificationException.
			listeners = (Vector<?>)listeners_.clone();
		}

		Iterator<?>	iter = listeners.iterator();

		while (iter.hasNext())
		{
			LogEventListener listener = (LogEventListener)iter.next();
			listener.logEvent(event);
		}

		//
		// Send the event to the log.
		//
		sendEventToLog(event.toLogRecord());
	}

	/**
	 * Logs localized message to the Log listeners.
	 * 
	 * @param level - Severity level.
	 * @param source - The source of the log event.
	 * @param message - Message name or full localization list string.
	 * @param resourceBundle - Message resource bundle.
	 */
	public void logLocalizedMessage(Level level, Object source, String message, String resourceBundle)
	{
		StringBuilder messageBuffer = new StringBuilder();
		final String ls = SystemProperties.getLineSeparator();

		try
		{
			//
			// Attempt to parse the given message as a localization list string.
			//
			LocalizationList localizationList = LocalizationList.parseLocalizationList(message);
			String[] messages = localizationList.evaluate(resourceBundle);

			for (int i = 0; i < messages.length; i++)
			{
				messageBuffer.append(messages[i]);

				if (i != messages.length - 1)
				{
					messageBuffer.append(ls);
				}
			}
		}
		catch(ParseException pe)
		{
			//
			// Attempt to localize the given message as a resource bundle
			// message name.
			//
			String localizedMessage = LocalizationHelper.localizeMessage(resourceBundle, message);

			messageBuffer.append(localizedMessage);
		}

		//
		// Resolve any parameters in the expanded message.
		//
		String detail = StringResolver.resolve(messageBuffer.toString());

		// The raw message or key becomes the description and the localized, token-resolved text
		// becomes the detail.
		logMessage(level, source, message, detail);
	}

	/**
	 * Logs a Throwable to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 * @param t - The Throwable to log.
	 */
	public void logThrowable(Object source, String description, String detail, Throwable t)
	{
		ThrowableLogEvent event = new ThrowableLogEvent(source, Level.SEVERE, description, detail, t);
		Vector<?>				listeners;

		//
		// Copy (clone) the listeners_ so that listeners can remove
		// themselves from this object while they are being iterated.
		//
		synchronized (Log.class)
		{
			listeners = (Vector<?>)listeners_.clone();
		}

		Iterator<?>	iter = listeners.iterator();

		while (iter.hasNext())
		{
			LogEventListener listener = (LogEventListener)iter.next();
			listener.throwableLogEvent(event);
		}

		//
		// Send the event to the log.
		//
		sendEventToLog(event.toLogRecord());
	}

	/**
	 * Logs a progress message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 * @param progress - The progress value.
	 */
	public void logProgress(Object source, String description, String detail, int progress)
	{
		logProgress(source, description, detail, progress, true);
	}

	/**
	 * Logs a progress message to the given log listeners.
	 * 
	 * @param source - The source of the log event.
	 * @param description - The description message.
	 * @param detail - Optional detail message.
	 * @param progress - The progress value.
	 * @param isLogging - Determines if progress should be logged
	 */
	public void logProgress(Object source, String description, String detail, int progress, boolean isLogging)
	{
		ProgressLogEvent event = new ProgressLogEvent(source, Level.INFO, description, detail, progress);
		Vector<?>				listeners;

		//
		// Copy (clone) the listeners_ so that listeners can remove
		// themselves from this object while they are being iterated.
		//
		synchronized (this)
		{
			listeners = (Vector<?>)listeners_.clone();
		}

		Iterator<?>	iter = listeners.iterator();

		while (iter.hasNext())
		{
			LogEventListener listener = (LogEventListener)iter.next();
			listener.progressLogEvent(event);
		}

		//
		// Send the event to the log if requested.
		//
		if (isLogging)
		{
			sendEventToLog(event.toLogRecord());
		}
	}

	/**
	 * Logs a summary of log messages to the given log listeners.
	 * 
	 * @param summaryHeader - The summary header message.
	 * @param summaryMessages - Collection of summary messages as Strings.
	 */
	public void logSummary(String summaryHeader, List<String> summaryMessages)
	{
		StringBuilder data = new StringBuilder();
		final String ls = SystemProperties.getLineSeparator();

		data.append(SEPARATOR_LINE);
		data.append(ls);
		data.append("  " + summaryHeader);
		data.append(ls);
		data.append("  " + SEPARATOR_LINE);

		if ((summaryMessages != null) && (summaryMessages.size() > 0))
		{
			Iterator<String>	iter = summaryMessages.iterator();

			while (iter.hasNext())
			{
				String currentMessage = iter.next();

				data.append(ls);
				data.append("  " + currentMessage);
			}

			data.append(ls);
			data.append("  " + SEPARATOR_LINE);
		}

		//
		// Send a Summary line to the log.
		//
		sendEventToLog(new LogRecord(Level.INFO, data.toString()));
	}

	/**
	 * Logs info message to standard out. If there are log event listeners, then a log message is sent.
	 * Otherwise, the message is sent to System.out.
	 * 
	 * @param message - The message to write.
	 */
	public void logStandardOut(String message)
	{
		// Registered listeners decide routing; with none, output goes straight to the console and
		// not to the log file.
		if (listeners_.size() > 0)
		{
			logInfoMessage(this, message, null);
		}
		else
		{
			System.out.println(message);
		}
	}

	/**
	 * Logs info message and throwable to standard out. If there are log event listeners, then a log message is
	 * sent. Otherwise, the message is sent to System.out.
	 * 
	 * @param message - The message to write.
	 * @param t - The Throwable to write.
	 */
	public void logStandardOut(String message, Throwable t)
	{
		if (listeners_.size() > 0)
		{
			logThrowable(this, message, null, t);
		}
		else
		{
			System.out.println(message);
			System.out.println(ExceptionHelper.throwableToString(t));
		}
	}

	/**
	 * Logs warning message to standard err. If there are log event listeners, then a log message is sent.
	 * Otherwise, the message is sent to System.err.
	 * 
	 * @param message - The message to write.
	 */
	public void logStandardErr(String message)
	{
		if (listeners_.size() > 0)
		{
			logWarningMessage(this, message, null);
		}
		else
		{
			System.err.println(message);
		}
	}

	/**
	 * Logs message and throwable to standard err. If there are log event listeners, then a log message is
	 * sent. Otherwise, the message is sent to System.err.
	 * 
	 * @param message - The message to write.
	 * @param t - The Throwable to write.
	 */
	public void logStandardErr(String message, Throwable t)
	{
		if (listeners_.size() > 0)
		{
			logThrowable(this, message, null, t);
		}
		else
		{
			System.err.println(message);
			System.err.println(ExceptionHelper.throwableToString(t));
		}
	}

	// ----------------------------------------------------------------------
	// Implementation
	// ----------------------------------------------------------------------
	public void sendEventToLog(LogRecord logRecord)
	{
		//
		// Initialize the logger on first use and record the start of execution.
		//
		if (logger_ == null)
		{
			initializeLogger();

			LogRecord initialEntry = new LogRecord(Level.CONFIG, "Execution started");
			// The start entry is stamped one millisecond earlier, so it sorts ahead of the first
			// real record.
			initialEntry.setMillis(logRecord.getMillis() - 1L);
			logger_.log(initialEntry);
		}

		//
		// Log the message
		//
		logger_.log(logRecord);
	}

	/**
	 * Hidden constructor
	 */
	private Log()
	{
		listeners_ = new Vector<LogEventListener>();
	}

	/**
	 * Initialize the java.logging package and set up a usable default configuration.
	 */
	private void initializeLogger()
	{
		//
		// Prepare the logging subsystem
		//
		LogManager logManager = BaseLogManager.getLogManager();
		// The logger name is "com.zaldetra.install.utility.logging.Log", so handlers configured for the
		// root logger are not reused here.
		logger_ = Logger.getLogger(getClass().getName());
		logManager.addLogger(logger_);

		//
		// Look for the logging properties file.
		//
		try
		{
			String loggingPropertiesSource = System.getProperty("java.logging.properties", "/logging.properties");
			InputStream is = null;

			try
			{
				is = FileHelper.getInputStream(loggingPropertiesSource);

				if (is == null)
				{
					File file = new File(loggingPropertiesSource);

					if (file.exists())
					{
						is = new FileInputStream(file);
					}
				}

				//
				// Load properties from the logging.properties file.
				//
				Properties properties = new Properties();
				// A null stream, when neither resource nor file exists, makes load() throw and
				// leaves the logger with no handlers.
				properties.load(is);

				//
				// Create an instance of each handler listed in the handlers property.
				//
				String handlersProperty = properties.getProperty("handlers");
				// A missing "handlers" property throws here and is swallowed by the outer catch,
				// leaving the logger without handlers.
				String[] handlers = handlersProperty.split(",");

				for (int i = 0; i < handlers.length; i++)
				{
					try
					{
						String handlerName = handlers[i].trim();
						Class<?> clazz = Class.forName(handlerName);
						// Each handler is created by its no-arg constructor, so it reads its own
						// settings from the LogManager configuration loaded earlier.
						Handler handler = (Handler)clazz.newInstance();
						logger_.addHandler(handler);

						// Set the formatter property as well.
						String formatterName = properties.getProperty(handlerName + ".formatter");
						if (formatterName != null)
						{
							formatterName = formatterName.trim();
							if (!formatterName.equals(""))
							{
								Class<?> clazz2 = Class.forName(formatterName);
								Formatter formatter = (Formatter)clazz2.newInstance();
								// Setting the formatter explicitly covers handler classes whose
								// constructors do not read the "<handler>.formatter" property.
								handler.setFormatter(formatter);
							}
						}
					}
					catch(Throwable t)
					{
						// Skip handlers or formatters that cannot be created.
					}
				}

				// Detaching from the parent stops each record also reaching root handlers such as
				// the console; this is skipped if the properties could not be loaded.
				logger_.setUseParentHandlers(false);
				logger_.setParent(null);
			}
			finally
			{
				//
				// Close the input stream.
				//
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch(Throwable t)
					{
					}
				}
			}
		}
		catch(Throwable t)
		{
			// Ignore errors reading the logging properties.
		}
	}
}
