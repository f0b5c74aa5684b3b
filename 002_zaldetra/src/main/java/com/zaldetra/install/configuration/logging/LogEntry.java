/*
 * Holds one log record (date, level, source, message and optional throwable) and converts it to
 * and from text lines in three layouts. parseLogEntry looks at the first and second lines to
 * choose the current-style, our legacy-style or ISMP legacy-style parser. Each parser splits the
 * first line with its matching Line1 helper, builds a LogEntryMessage from the later lines, parses
 * the date with SimpleDateFormat and calls the String-level constructor. toString writes the
 * current layout, and hashCode is derived from it. The constructors and setters keep level_ and
 * levelString_ together, and levelString_ keeps the original text even when Level.parse rejects
 * it.
 */
package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.logging.BaseLogFormatter;
import com.zaldetra.install.utility.property.Property;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

public class LogEntry extends AbstractEntry {

	/**
	 * The int type associated with this class.
	 */
	public static final int TYPE = 901;

	/**
	 * Legacy date pattern, used with LEGACY_DATE_FORMAT_LOCALE; the legacy Line1 helpers remove
	 * the first comma of the date so text shaped like "MMM dd, yyyy hh:mm:ss a" fits it.
	 */
	private static final String LEGACY_DATE_FORMAT_STRING =
		"MMM dd yyyy hh:mm:ss a";

	/**
	 * Parses a Log Entry object out of a list of Strings.
	 * <p>
	 * The current Log Format would be represented as:
	 * </p>
	 * <p>&nbsp;&nbsp;&nbsp;&nbsp;(date time),level,source,message
	 * <br />{property1=[value 1],property2=[value],...
	 * <br />[throwable]
	 * </p>
	 * <p>
	 * The Legacy Log Format would be represented as:
	 * </p>
	 * <p>&nbsp;&nbsp;&nbsp;&nbsp;(date time),context,source,level,message
	 * </p>
	 * <p>The ISMP Legacy Format would be represented as:
	 * </p>
	 * <p>&nbsp;&nbsp;&nbsp;&nbsp;(date time) context,source,description,message
	 * </p>
	 *
	 * @param lines The list of strings containing lines of text to parse.
	 *
	 * @return Returns the log entry as parsed from the list of Strings.
	 *
	 * @throws ParseException If unable to parse the list of strings.
	 */
	public static LogEntry parseLogEntry(List<String> lines)
		throws ParseException {

		if (lines == null) {
			throw new ParseException("LogEntry cannot come from null lines", -1);
		}

		LogEntry result;

		int linesCount = lines.size();

		if (linesCount == 0) {
			throw new ParseException("LogEntry needs at least 1 line to parse", -1);
		}

		String firstLine = lines.get(0);

		if (! firstLine.startsWith("(")) {
			throw new ParseException("LogEntry needs to start with a date", -1);
		}

		// The date written by toString contains no comma, so in the current layout the first comma
		// comes after ')'. Both legacy layouts put a comma inside the parentheses, so the comma
		// comes first there. A line with no comma gives -1 and takes the legacy path.
		int comma = firstLine.indexOf(',');
		int dateClose = firstLine.indexOf(')');

		if (comma > dateClose) {
			result = parseCurrentStyleLogEntry(lines);
		} else {
			// need to check the structure some more
			boolean ourStyle = false;

			if (linesCount > 1) {
				String secondLine = lines.get(1);
				if (secondLine.startsWith("  LOG EVENT") ||
					secondLine.startsWith("  PROGRESS EVENT") ||
					secondLine.startsWith("  THROWABLE EVENT")) {
					ourStyle = true;
				}
			}

			if (ourStyle) {
				result = parseOurLegacyStyleLogEntry(lines);
			} else {
				result = parseISMPLegacyStyleLogEntry(lines);
			}
		}

		return result;
	}

	/**
	 * Reports whether a line can start an entry. The line is split as current style, or as our
	 * legacy style if that throws, and true is returned only when the extracted date text parses.
	 * A legacy line also splits as current style but leaves "(date),context" as the date, so a
	 * failed date parse retries the legacy split with the legacy pattern and locale.
	 */
	public static boolean isValidFirstLine(String line) {

		boolean result = false;

		String[] data = null;

		try {
			data = parseCurrentStyleLogEntryLine1(line);
		} catch (ParseException pe) {
			try {
				data = parseOurLegacyStyleLogEntryLine1(line);
			} catch (ParseException pe2) {
				data = null;
			}
		}

		if (data != null) {
			try {
				// Dates with milliseconds come from toString's pattern; without a '.', the shorter
				// pattern is used.
				String dateFormatString = "MMM dd yyyy hh:mm:ss.SSS a Z";
				if (data[0].indexOf('.') < 0) {
					dateFormatString = "MMM dd yyyy hh:mm:ss a";
				}

				Date d = new SimpleDateFormat(dateFormatString, BaseLogFormatter.DATE_FORMAT_LOCALE).parse(data[0]);
				if (d != null) {
					result = true;
				}
			} catch (ParseException pe) {
				result = false;
				try {
					String[] legacyData = parseOurLegacyStyleLogEntryLine1(line);
					Date d = new SimpleDateFormat(LEGACY_DATE_FORMAT_STRING, LEGACY_DATE_FORMAT_LOCALE).parse(legacyData[0]);
					result = (d != null);
				} catch (ParseException pe2) {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * <p>Constructs a fully initialized LogEntry object.</p>
	 *
	 * @param dateTime The {@link java.util.Date} when the event occurred.
	 * @param levelString The name of the Level for this entry.
	 * @param source The String source of the entry.
	 * @param message The LogEntryMessage for the entry.
	 */
	public LogEntry(
		Date dateTime, String levelString, String source,
		LogEntryMessage message) {

		setDateTime(dateTime);

		// An unparseable name falls back to INFO while levelString_ keeps the original text, which
		// equals and toString use; a null name leaves level_ at its default of null.
		if (levelString != null) {
			try {
				level_ = Level.parse(levelString);
			} catch (Throwable t) {
				level_ = Level.INFO;
			}
		}

		levelString_ = levelString;
		source_ = source;
		message_ = message;
		throwable_ = null;
	}

	/**
	 * <p>Constructs a fully initialized LogEntry object.</p>
	 *
	 * @param dateTime The {@link java.util.Date} when the event occurred.
	 * @param level The Level value for this entry.
	 * @param source The String source of the entry.
	 * @param message The LogEntryMessage for the entry.
	 */
	public LogEntry(Date dateTime, Level level, String source,
					LogEntryMessage message) {

		setDateTime(dateTime);

		level_ = level;

		// levelString_ stays null when no Level is given.
		if (level != null) {
			levelString_ = level.getName();
		}

		source_ = source;
		message_ = message;
		throwable_ = null;
	}

	/**
	 * If this object is derived from another shared type of value object it
	 * would return the appropriate int value.
	 *
	 * @return Returns an int value that specifies the type of object.
	 */
	public int getType() {
		return TYPE;
	}

	public Date getDateTime() {
		return dateTime_;
	}

	public void setDateTime(Date dateTime) {
		dateTime_ = dateTime;
	}

	public Level getLevel() {
		return level_;
	}

	/**
	 * Keeps levelString_ equal to the level's name, or null.
	 */
	public void setLevel(Level level) {
		level_ = level;

		if (level != null) {
			levelString_ = level.getName();
		} else {
			levelString_ = null;
		}
	}

	public String getLevelString() {
		return levelString_;
	}

	/**
	 * Same fallback as the String constructor, so an unknown name is stored as text with level
	 * INFO; null clears both fields.
	 */
	public void setLevelString(String levelString) {

		levelString_ = levelString;

		if (levelString != null) {
			try {
				level_ = Level.parse(levelString);
			} catch (Throwable t) {
				level_ = Level.INFO;
			}
		} else {
			level_ = null;
		}
	}

	public String getSource() {
		return source_;
	}

	public void setSource(String source) {
		source_ = source;
	}

	public LogEntryMessage getMessage() {
		return message_;
	}

	public void setMessage(LogEntryMessage message) {
		message_ = message;
	}

	public LogEntryThrowable getThrowable() {
		return throwable_;
	}

	public void setThrowable(LogEntryThrowable throwable) {
		throwable_ = throwable;
	}

	/**
	 * Copies the date, source, message and throwable through their clone helpers. The level is
	 * rebuilt from levelString_ by the String constructor, so an unrecognised name survives as
	 * text with level INFO.
	 */
	public LogEntry clone() {

		Date dateTime = CloneHelper.nullableClone(getDateTime());
		String levelString = getLevelString();
		String source = CloneHelper.nullableClone(getSource());
		LogEntryMessage message = getMessage().clone();

		LogEntry result = new LogEntry(dateTime, levelString, source, message);

		LogEntryThrowable throwable =
			(LogEntryThrowable) CloneHelper.nullableClone(getThrowable());
		result.setThrowable(throwable);

		return result;
	}

	/**
	 * The level is compared by its text, not its Level object, together with date, source, message
	 * and throwable.
	 */
	public boolean equals(Object obj) {

		boolean result = false;

		if ((obj != null) && (obj instanceof LogEntry)) {

			LogEntry inst = (LogEntry) obj;

			Date thisDateTime = getDateTime();
			Date otherDateTime = inst.getDateTime();

			String thisLevelString = getLevelString();
			String otherLevelString = inst.getLevelString();

			String thisSource = getSource();
			String otherSource = inst.getSource();

			LogEntryMessage thisMessage = getMessage();
			LogEntryMessage otherMessage = inst.getMessage();

			LogEntryThrowable thisThrowable = getThrowable();
			LogEntryThrowable otherThrowable = inst.getThrowable();

			if (EqualsHelper.nullableEquals(thisDateTime, otherDateTime) &&
				EqualsHelper.nullableEquals(thisLevelString, otherLevelString) &&
				EqualsHelper.nullableEquals(thisSource, otherSource) &&
				EqualsHelper.nullableEquals(thisMessage, otherMessage) &&
				EqualsHelper.nullableEquals(
					thisThrowable, otherThrowable)) {

				result = true;
			}

		}

		return result;
	}

    /**
     * Derived from toString, which prints the same fields that equals compares.
     */
    public int hashCode() {
    	return toString().hashCode();
    }
    
	public String toString() {
		return toString("  ");
	}

	/**
	 * Writes the current layout: "(date),level,source," then the message on a new line and, when a
	 * throwable is present, a comma and the throwable on a further line. The date pattern always
	 * includes milliseconds and has no comma, so parseLogEntry sends this text to the
	 * current-style parser, which picks the long pattern.
	 */
	public String toString(String indent) {

		StringBuilder result = new StringBuilder();

		String ls = SystemProperties.getLineSeparator();
		String dateTimeString =
			new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE).format(getDateTime());

		result.append("(" + dateTimeString + "),");
		result.append(getLevelString() + ",");
		result.append(getSource() + ",");

		LogEntryMessage message = this.getMessage();
		result.append(ls + message.toString(indent));

		LogEntryThrowable throwable = getThrowable();

		if (throwable != null) {
			result.append("," + ls + throwable.toString(indent));
		}

		return result.toString();
	}

	private static LogEntry parseCurrentStyleLogEntry(List<String> lines)
		throws ParseException {

		String ls = SystemProperties.getLineSeparator();

		if (lines.size() < 2) {
			StringBuilder buffer = new StringBuilder();
			Iterator<String> iter = lines.iterator();
			while (iter.hasNext()) {
				buffer.append(iter.next());
				if (iter.hasNext()) {
					buffer.append(ls);
				}
			}
			throw new ParseException("Need at least 2 lines to parse, message [" + buffer.toString() + "]", -1);
		}

		Iterator<String> iter = lines.iterator();
		String first = iter.next();
		String[] parsedFirstLine = parseCurrentStyleLogEntryLine1(first);

		String second = iter.next();
		String line = "";
		LogEntryMessage message;
		List<String> stackTraceLines = new ArrayList<String>();
		String throwableStart = "Throwable=";

		if (second.trim().startsWith("----------")) {
			List<String> summaryLines = new ArrayList<String>();
			summaryLines.add(second);

			if (iter.hasNext()) {
				line = iter.next();
				while (iter.hasNext() && ! line.trim().startsWith(throwableStart)) {
					summaryLines.add(line);
					line = iter.next();
				}

				// The loop stops on a "Throwable=" line or on the last line, so the final line
				// read is routed here: to the stack trace, or to the summary when it is a dashed
				// rule.
				if (line.trim().startsWith(throwableStart)) {
					stackTraceLines.add(line);
				} else if (line.trim().startsWith("----------")) {
					summaryLines.add(line);
				}
			}

			message = LogEntrySummaryMessage.parseLogEntrySummaryMessage(summaryLines);
		} else {
			StringBuilder propertyLines = new StringBuilder();
			propertyLines.append(second.trim());

			if (iter.hasNext()) {
				line = iter.next();
				while (iter.hasNext() && ! line.trim().startsWith(throwableStart)) {
					propertyLines.append(ls + line);
					line = iter.next();
				}

				// In the property branch, a final line that does not begin a throwable still
				// belongs to the properties.
				if (line.trim().startsWith(throwableStart)) {
					stackTraceLines.add(line);
				} else {
					propertyLines.append(ls + line);
				}
			}

			line = propertyLines.toString();

			// toString writes a comma before the throwable line, which would otherwise end the
			// property text.
			if (line.endsWith(",")) {
				line = line.substring(0, line.length() - 1);
			}

			message = LogEntryPropertyMessage.parseLogEntryPropertyMessage(line);
		}

		// Any lines after the "Throwable=" line are the rest of the stack trace.
		while (iter.hasNext()) {
			stackTraceLines.add(iter.next());
		}

		LogEntryThrowable logEntryThrowable = null;
		if (stackTraceLines.size() > 0) {
			logEntryThrowable = LogEntryThrowable.parseLogEntryThrowable(stackTraceLines);
		}

		String dateFormatString = "MMM dd yyyy hh:mm:ss.SSS a Z";
		if (parsedFirstLine[0].indexOf('.') < 0) {
			dateFormatString = "MMM dd yyyy hh:mm:ss a";
		}

		Date dateTime =
			new SimpleDateFormat(dateFormatString, BaseLogFormatter.DATE_FORMAT_LOCALE).parse(parsedFirstLine[0]);

		// Current-style first-line fields are [date, level, source].
		LogEntry result = new LogEntry(dateTime, parsedFirstLine[1], parsedFirstLine[2], message);
		result.setThrowable(logEntryThrowable);

		return result;
	}

	/**
	 * Splits from the right, so commas inside the date never shift the level or source. For
	 * "(D),INFO,src," the trailing comma is dropped, then the split gives source "src", level
	 * "INFO" and date "D" without its parentheses. Throws when a needed comma is missing or sits
	 * at position 0.
	 */
	private static String[] parseCurrentStyleLogEntryLine1(String line1)
		throws ParseException {

		String[] result = new String[3];

		String line = line1.trim();

		if (line.endsWith(",")) {
			line = line.substring(0, line.length() -  1);
		}

		int index = line.lastIndexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString),level,source,", 0);
		}
		String source = line.substring(index + 1);
		line = line.substring(0, index);

		index = line.lastIndexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString),level,source,", 0);
		}
		String levelString = line.substring(index + 1);
		line = line.substring(0, index);

		if (line.startsWith("(") && line.endsWith(")")) {
			line = line.substring(1, line.length() - 1);
		}
		String dateTimeString = line;

		result[0] = dateTimeString;
		result[1] = levelString;
		result[2] = source;

		return result;
	}

	/**
	 * Every line after the first is joined, each followed by the line separator, into one property
	 * message, and the first line's context is added as a loggingContext property. A Throwable
	 * property, if present, is removed and its trimmed value is rewrapped as "Throwable=[...]" for
	 * LogEntryThrowable.
	 */
	private static LogEntry parseOurLegacyStyleLogEntry(List<String> lines)
		throws ParseException {

		String ls = SystemProperties.getLineSeparator();
		Iterator<String> iter = lines.iterator();
		String first = iter.next();

		String[] parsedFirstLine = parseOurLegacyStyleLogEntryLine1(first);

		String line = "";
		StringBuilder propertyLines = new StringBuilder();

		while (iter.hasNext()) {
			propertyLines.append(iter.next() + ls);
		}
		line = propertyLines.toString();

		LogEntryMessage message = LogEntryPropertyMessage.parseLogEntryPropertyMessage(line);
		message.getProperties().add(new Property("loggingContext", parsedFirstLine[1]));

		Date dateTime =
			new SimpleDateFormat(LEGACY_DATE_FORMAT_STRING, LEGACY_DATE_FORMAT_LOCALE).parse(parsedFirstLine[0]);

		// Our legacy first-line fields are [date, context, source, level].
		LogEntry result = new LogEntry(dateTime, parsedFirstLine[3], parsedFirstLine[2], message);

		Property throwableProperty = message.getProperty("Throwable");
		if (throwableProperty != null) {
			message.getProperties().remove(throwableProperty);
			LogEntryThrowable logEntryThrowable = LogEntryThrowable.parseLogEntryThrowable("Throwable=[" +throwableProperty.getValue().trim() + "]");
			result.setThrowable(logEntryThrowable);
		}

		return result;
	}

	/**
	 * Takes level, source and context off the right end, so the date part may keep its own comma,
	 * which is then removed. "(MMM dd, yyyy hh:mm:ss a),ctx,src,INFO," gives date "MMM dd yyyy
	 * hh:mm:ss a", context "ctx", source "src" and level "INFO". An empty or "null" source becomes
	 * "java.lang.Class".
	 */
	private static String[] parseOurLegacyStyleLogEntryLine1(String line1) throws ParseException {

		String[] result = new String[4];

		String line = line1.trim();

		if (line.endsWith(",")) {
			line = line.substring(0, line.length() -  1);
		}

		int index = line.lastIndexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, level,", 0);
		}
		String levelString = line.substring(index + 1).trim();
		line = line.substring(0, index);

		index = line.lastIndexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, level,", 0);
		}
		String source = line.substring(index + 1).trim();
		if (source.equals("") || source.equals("null")) {
			source = "java.lang.Class";
		}
		line = line.substring(0, index);

		index = line.lastIndexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, level,", 0);
		}
		String loggingContext = line.substring(index + 1).trim();
		line = line.substring(0, index);

		if (line.startsWith("(") && line.endsWith(")")) {
			line = line.substring(1, line.length() - 1);
		}
		String dateTimeString = line;
		index = dateTimeString.indexOf(',');
		if (index >= 0) {
			dateTimeString = dateTimeString.substring(0, index) + dateTimeString.substring(index + 1);
		}


		result[0] = dateTimeString;
		result[1] = loggingContext;
		result[2] = source;
		result[3] = levelString;

		return result;
	}

	/**
	 * The first line supplies date, context, source, description and detail. Later lines are
	 * trimmed and appended to detail until one contains "Throwable:", "Exception:" or "Error:";
	 * from then on every line belongs to the throwable. The level comes from the description
	 * prefix unless a throwable is found.
	 */
	private static LogEntry parseISMPLegacyStyleLogEntry(List<String> lines)
		throws ParseException {

		String ls = SystemProperties.getLineSeparator();
		LogEntryThrowable throwable = null;
		Iterator<String> iter = lines.iterator();
		String first = iter.next();

		String[] parsedFirstLine = parseISMPLegacyStyleLogEntryLine1(first);

		String description = parsedFirstLine[3];
		String detail = parsedFirstLine[4];

		String levelString = decodeISMPLegacyLevel(description);

		String summaryHeader = "LOG EVENT";

		boolean foundThrowable = false;
		List<String> throwableLines = new ArrayList<String>();

		while (iter.hasNext()) {
			String line = iter.next();

			int throwableIndex = line.indexOf("Throwable:");
			int exceptionIndex = line.indexOf("Exception:");
			int errorIndex = line.indexOf("Error:");

			if (foundThrowable) {
				throwableLines.add(line);
			} else if (throwableIndex < 0 && exceptionIndex < 0 && errorIndex < 0) {
				detail += (ls + line.trim());
			} else {
				// Puts the throwable text in the "Throwable=[...]" form that LogEntryThrowable
				// parses; the closing ']' is added to the last line after the loop.
				throwableLines.add("Throwable=[" + line);
				foundThrowable = true;
			}
		}

		if (foundThrowable) {
			summaryHeader = "THROWABLE EVENT";
			// A throwable replaces the level taken from the description with SEVERE.
			levelString = Level.SEVERE.getName();

			int lastSlot = throwableLines.size() - 1;
			String lastLine = throwableLines.get(lastSlot);
			throwableLines.set(lastSlot, lastLine + "]");

			throwable = LogEntryThrowable.parseLogEntryThrowable(throwableLines);
		}

		// Properties are added in a fixed order: description, detail, loggingContext.
		LogEntryMessage message = new LogEntryPropertyMessage(summaryHeader);

		message.getProperties().add(new Property("description", description));
		message.getProperties().add(new Property("detail", detail));
		message.getProperties().add(new Property("loggingContext", parsedFirstLine[1]));

		Date dateTime =
			new SimpleDateFormat(LEGACY_DATE_FORMAT_STRING, LEGACY_DATE_FORMAT_LOCALE).parse(parsedFirstLine[0]);

		LogEntry result = new LogEntry(dateTime, levelString, parsedFirstLine[2], message);
		result.setThrowable(throwable);

		return result;
	}

	/**
	 * Reads fields left to right: ')' ends the date, and each later field ends at the next comma,
	 * with index + 2 skipping the ')' or comma and one following space. For "(D) ctx, src, err1,
	 * some text" it gives "D", "ctx", "src", "err1" and "some text".
	 */
	private static String[] parseISMPLegacyStyleLogEntryLine1(String line1) throws ParseException {

		String[] result = new String[5];

		String line = line1.trim();

		int index = line.indexOf(")");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, description, detail", 0);
		}
		String dateTimeString = line.substring(1, index).trim();
		line = line.substring(index + 2);

		index = line.indexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, description, detail", 0);
		}
		String loggingContext = line.substring(0, index).trim();
		line = line.substring(index + 2);

		index = line.indexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, description, detail", 0);
		}
		String source = line.substring(0, index).trim();
		if (source.equals("") || source.equals("null")) {
			source = "java.lang.Class";
		}
		line = line.substring(index + 2);

		index = line.indexOf(",");
		if (index <= 0) {
			throw new ParseException("First line is not format (dateTimeString), loggingContext, source, description, detail", 0);
		}
		String description = line.substring(0, index).trim();
		// Math.min keeps a description that ends the line, as in "err1,", from indexing past the
		// end: the comma is at 4, 4 + 2 = 6 exceeds length 5, and detail is "".
		String detail = line.substring(Math.min(index + 2, line.length())).trim();

		index = dateTimeString.indexOf(',');
		if (index >= 0) {
			dateTimeString = dateTimeString.substring(0, index) + dateTimeString.substring(index + 1);
		}

		result[0] = dateTimeString;
		result[1] = loggingContext;
		result[2] = source;
		result[3] = description;
		result[4] = detail;

		return result;
	}

	/**
	 * Maps description prefixes to level names. "dbg." must be tested before "dbg", or it would
	 * map to FINE. Null or unknown prefixes give INFO.
	 */
	private static String decodeISMPLegacyLevel(String description) {

		String result = Level.INFO.getName();

		if (description != null) {
			if (description.startsWith("err")) {
				result = Level.SEVERE.getName();
			} else if (description.startsWith("wrn")) {
				result = Level.WARNING.getName();
			} else if (description.startsWith("msg1")) {
				result = Level.INFO.getName();
			} else if (description.startsWith("msg2")) {
				result = Level.CONFIG.getName();
			} else if (description.startsWith("dbg.")) {
				result = Level.FINER.getName();
			} else if (description.startsWith("dbg")) {
				result = Level.FINE.getName();
			}
		}

		return result;
	}

	/**
	 * Locale.US supplies English month and AM/PM names for the legacy pattern.
	 */
	private static final Locale LEGACY_DATE_FORMAT_LOCALE = Locale.US;

	private Date dateTime_;

	/**
	 * level_ and levelString_ usually agree; after an unparseable name, level_ is INFO and
	 * levelString_ holds the original text.
	 */
	private Level level_;

	private String levelString_;

	private String source_;

	private LogEntryMessage message_;

	private LogEntryThrowable throwable_;
}
