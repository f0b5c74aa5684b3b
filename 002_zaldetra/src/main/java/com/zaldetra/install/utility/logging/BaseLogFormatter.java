/*
 * Formats java.util.logging records as text for log handlers. format writes a header line of
 * bracketed timestamp, level and source class, each followed by a comma, then the message indented
 * on the next line. If the record carries a throwable, formatThrowable appends the whole cause
 * chain. getHead and getTail surround each handler's output with star separator lines. Every line
 * break comes from SystemProperties.getLineSeparator.
 */
package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.SystemProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * The log file formatter.
 */
public class BaseLogFormatter extends Formatter
{
	/**
	 * Month abbreviation, day, four-digit year, 12-hour time with milliseconds, AM/PM marker and
	 * numeric zone offset.
	 */
	public static final String	DATE_FORMAT_STRING			= "MMM dd yyyy hh:mm:ss.SSS a Z";
	public static final String	SESSION_SEPARATOR			= "************************************************************";

	/**
	 * A fixed US locale keeps month names and the AM/PM marker the same whatever the default
	 * locale is.
	 */
	public static final Locale	DATE_FORMAT_LOCALE			= Locale.US;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String format(LogRecord logRecord)
	{
		final String ls = SystemProperties.getLineSeparator();
		StringBuilder result = new StringBuilder();

		// A new instance per call means no SimpleDateFormat, which is not thread-safe, is shared
		// between calls.
		DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING, DATE_FORMAT_LOCALE);
		Date logRecordDate = new Date(logRecord.getMillis());

		result.append('(');
		result.append(dateFormat.format(logRecordDate));
		result.append(')');
		result.append(',');
		result.append(logRecord.getLevel().toString());
		String sourceClassName = logRecord.getSourceClassName();
		result.append(',');
		// A null source class name is appended as the text "null".
		result.append(sourceClassName);
		result.append(',');
		result.append(ls);
		result.append("  ");
		// The raw message is used, so placeholders such as {0} are not filled in and no
		// localization is applied.
		result.append(logRecord.getMessage());

		Throwable throwable = logRecord.getThrown();
		if (throwable != null)
		{
			result.append("," + ls);
			result.append(formatThrowable(throwable));
		}

		result.append(ls);

		return result.toString();
	}

	/**
	 * Converts the specified Throwable to a human readable string.
	 * 
	 * @param t - the Throwable whose stack to convert.
	 * @return String representing the given Throwable.
	 */
	public String formatThrowable(Throwable t)
	{
		final String ls = SystemProperties.getLineSeparator();
		StringBuilder result = new StringBuilder();
		Throwable throwable = t;

		// Walks the cause chain until getCause returns null. Each throwable becomes "
		// Throwable=[text" followed by one indented line per stack frame and a closing "]", and a
		// comma plus line break separates it from its cause.
		while (throwable != null)
		{
			String throwableString = throwable.toString();
			if (throwableString != null)
			{
				// Trimming drops leading and trailing whitespace in the throwable's text, so the
				// "]" follows the text directly.
				throwableString = throwableString.trim();
			}
			result.append("  Throwable=[" + throwableString);

			StackTraceElement[] elements = throwable.getStackTrace();
			for (int i = 0; i < elements.length; i++)
			{
				result.append(ls + "  " + elements[i].toString());
			}

			result.append("]");

			throwable = throwable.getCause();

			if (throwable != null)
			{
				result.append("," + ls);
			}
		}

		return result.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHead(Handler h)
	{
		StringBuilder result = new StringBuilder();

		final String ls = SystemProperties.getLineSeparator();
		result.append(SESSION_SEPARATOR);
		result.append(ls);

		return result.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTail(Handler h)
	{
		StringBuilder result = new StringBuilder();
		final String ls = SystemProperties.getLineSeparator();
		// The leading line break moves the separator off any line the last record left open, and
		// the trailing blank line separates this session from the next one in the same file.
		result.append(ls);
		result.append(SESSION_SEPARATOR);
		result.append(ls);
		result.append(ls);

		return result.toString();
	}
}
