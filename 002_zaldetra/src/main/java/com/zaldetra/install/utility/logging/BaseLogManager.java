package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The logging manager.
 */
public final class BaseLogManager extends LogManager
{
	private static LogManager	instance_;

	/**
	 * @return The logging manager.
	 */
	public static LogManager getLogManager()
	{
		// Lazy init with no locking; concurrent first calls may both read the configuration.
		if (instance_ == null)
		{
			try
			{
				// The result is the JVM-wide LogManager, not an instance of this class, which is
				// never constructed.
				instance_ = LogManager.getLogManager();

				//
				// Look for the logging properties file.
				//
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

					// Any failure here, including a null stream when neither source exists, is
					// swallowed by the outer catch, but instance_ is already set so the default
					// configuration stays in effect.
					instance_.readConfiguration(is);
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
			catch(Exception e)
			{
			}
		}

		return (instance_);
	}

	/**
	 * Returns the name and path for the log file for this session.
	 * 
	 * @return The name and path for the log file.
	 */
	public static String getLogFileLocation()
	{
		String logFile = null;

		// Attempt to determine the log file location by inspecting the active file handlers.
		try
		{
			Logger logger = Logger.getLogger("");

			// Use reflection to access the private 'handlers' field.
			Field handlersField = Logger.class.getDeclaredField("handlers");

			if (handlersField != null)
			{
				handlersField.setAccessible(true);

				@SuppressWarnings("unchecked")
				List<Handler> handlers = (List<Handler>)handlersField.get(logger);

				if (handlers != null)
				{
					Iterator<?> handlersIter = handlers.iterator();

					// Stops at the first FileHandler that yields a name; later file handlers are
					// ignored.
					while ((handlersIter.hasNext()) && (logFile == null))
					{
						Handler handler = (Handler)handlersIter.next();

						if (handler instanceof FileHandler)
						{
							FileHandler fileHandler = (FileHandler)handler;

							// Use reflection to access the private 'files' field.
							Class<?> clazz = FileHandler.class;
							Field field = clazz.getDeclaredField("files");

							if (field != null)
							{
								field.setAccessible(true);

								// The private "files" array holds one entry per generation; entry
								// 0 is the current file.
								File[] files = (File[])field.get(fileHandler);

								if ((files != null) && (files.length > 0))
								{
									File file = files[0];

									if (file.exists())
									{
										logFile = file.getAbsolutePath();
									}

									// If the name carries a numeric suffix the pattern does not ask for,
									// prefer the file without that suffix when it exists.
									String name = file.getName();
									int index = name.lastIndexOf('.');

									if (index > 0)
									{
										String suffix = name.substring(index + 1);

										try
										{
											int suffixValue = Integer.parseInt(suffix);
											// The round-trip check accepts only canonical
											// integers, so "007" or "+7" is not treated as a
											// suffix.
											if (suffix.equals(Integer.toString(suffixValue)))
											{
												LogManager logManager = getLogManager();
												String pattern = logManager.getProperty("java.util.logging.FileHandler.pattern");

												// A suffix like ".0" on a name whose pattern has no
												// trailing %g or %u means the handler appended the
												// generation itself; e.g. "install.log.0" then
												// prefers "install.log" if it exists.
												if ((pattern != null) && (!pattern.endsWith("%g")) && (!pattern.endsWith("%u")))
												{
													File file2 = new File(file.getParentFile(), name.substring(0, index));
													if (file2.exists())
													{
														logFile = file2.getAbsolutePath();
													}
												}
											}
										}
										catch(Throwable t)
										{
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			// Ignore errors getting the log file name.
		}

		if (logFile == null)
		{
			// Fall back to retrieving the log file location from the logging manager.
			LogManager logManager = getLogManager();
			String pattern = logManager.getProperty("java.util.logging.FileHandler.pattern");

			if (pattern != null)
			{
				// Generation, unique number and count are all 0, so "%h/ant%u.%g.log" becomes
				// "<home>/ant0.0.log" and no generation suffix is appended.
				logFile = replaceFileNameEscapes(pattern, 0, 0, 0);
			}

			if (logFile != null)
			{
				File file = new File(logFile);
				logFile = file.getAbsolutePath();
			}
		}

		return (logFile);
	}

	/**
	 * Allows write access to the current log file
	 * 
	 * @return true if the log file can be accessed; otherwise; false.
	 */
	public static boolean makeLogWritable()
	{
		// Returns true when there is no log file or it does not exist; false only when granting
		// write access throws.
		boolean result = true;
		String logFileLocation = getLogFileLocation();

		if (logFileLocation != null)
		{
			File logFile = new File(logFileLocation);
			if (logFile.exists())
			{
				try
				{
					FileSystemHelper fileSystemHelper = new FileSystemHelper();
					fileSystemHelper.allowWrite(logFile);
				}
				catch(Throwable t)
				{
					result = false;
				}
			}
		}

		return (result);
	}

	// ----------------------------------------------------------------------
	// Implementation.
	// ----------------------------------------------------------------------
	/**
	 * This routine translates a name generated from the log patterns into a real path name. For example: a
	 * pattern such as "%h/ant%u.%g.log", will be converted to: "C:/tmp/ant2.log" or "C:/tmp/ant2.0.log", or
	 * "C:/tmp/ant2.1.log". It works strictly with patterns passed into the LogManager from the environment
	 * and only works insofar as standard variable replacement.
	 * 
	 * @param pattern - Filename pattern.
	 * @param generation - Generation number to distinguish rotated logs.
	 * @param uniqueNumber - Number to ensure unique template names.
	 * @param count - Maximum logs in the rotation.
	 * @return String filename for the pattern.
	 */
	private static String replaceFileNameEscapes(String pattern, int generation, int uniqueNumber, int count)
	{
		StringBuilder buf = new StringBuilder(pattern);
		boolean foundGeneration = false;
		int pos = 0;
		
		// The do-while reads charAt(0) before any length check, so an empty pattern throws
		// StringIndexOutOfBoundsException.
		do
		{
			
			if (buf.charAt(pos) == '/')
			{
				String replaceWith = SystemProperties.getFileSeparator();
				buf.replace(pos, pos + 1, replaceWith);
				// Advancing by the replacement length minus one, plus the increment below, skips
				// past the inserted text so it is never rescanned.
				pos += replaceWith.length() - 1;
			}
			else if (buf.charAt(pos) == '%')
			{
				String replaceWith;
				
				// A '%' as the last character is never examined, because the loop stops before the
				// final position.
				switch(buf.charAt(pos + 1))
				{
					case '%':
						replaceWith = "%";
						break;

					case 'g':
						replaceWith = Integer.toString(generation);
						foundGeneration = true;
						break;

					case 'h':
						replaceWith = SystemProperties.getUserHome();
						break;

					case 't':
						replaceWith = SystemProperties.getJavaIOTmpdir();
						break;

					case 'u':
						replaceWith = Integer.toString(uniqueNumber);
						break;

					default:
						// Unknown escapes become "??" rather than failing.
						replaceWith = "??";
						break;
				}
				
				buf.replace(pos, pos + 2, replaceWith);
				pos += replaceWith.length() - 1;
			}
			
			pos++;
		}
		while (pos < buf.length() - 1);

		// With rotation (count above 1) and no %g in the pattern, ".generation" is appended, e.g.
		// "app.log" with generation 1 becomes "app.log.1".
		if ((!foundGeneration) && (count > 1))
		{
			buf.append('.');
			buf.append(generation);
		}

		return (buf.toString());
	}

	/**
	 * Hidden constructor.
	 */
	private BaseLogManager()
	{
	}
}
