package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.text.DateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A syslog matching api syslog message process id object.
 * 
 * 
 */
public final class SyslogMessageProcessIDSyslogMatcher extends SyslogMatcher
		implements LocalizationConstants {

	/**
	 * Process id match type enumerator.
	 * 
	 * 
	 */
	public enum ProcessIDMatchType {

		/**
		 * Contains.
		 */
		CONTAINS,

		/**
		 * Starts with.
		 */
		STARTS_WITH,

		/**
		 * Ends with.
		 */
		ENDS_WITH,

		/**
		 * Equals.
		 */
		EQUALS,

		/**
		 * Regular expression.
		 */
		REGEX;

	}

	/**
	 * Constructor.
	 * 
	 * @param processIDMatchType
	 *            The process id match type.
	 * @param match
	 *            The matching string.
	 * @param caseSensitive
	 *            The case sensitivity.
	 */
	public SyslogMessageProcessIDSyslogMatcher(
			final ProcessIDMatchType processIDMatchType, final String match,
			final boolean caseSensitive) {

		processIDMatchType_ = processIDMatchType;

		match_ = match;

		caseSensitive_ = caseSensitive;

	}

	/**
	 * Gets the process id match type.
	 * 
	 * @return The process id match type.
	 */
	public ProcessIDMatchType getProcessIDMatchType() {

		return (processIDMatchType_);

	}

	/**
	 * Sets the process id match type.
	 * 
	 * @param processIDMatchType
	 *            The process id match type.
	 */
	public void setProcessIDMatchType(final ProcessIDMatchType processIDMatchType) {

		processIDMatchType_ = processIDMatchType;

	}

	/**
	 * Gets the matching string.
	 * 
	 * @return The matching string.
	 */
	public String getMatch() {

		return (match_);

	}

	/**
	 * Sets the matching string.
	 * 
	 * @param match
	 *            The matching string.
	 */
	public void setMatch(final String match) {

		match_ = match;

	}

	/**
	 * Gets the case sensitivity.
	 * 
	 * @return The case sensitivity.
	 */
	public boolean getCaseSensitive() {

		return (caseSensitive_);

	}

	/**
	 * Sets the case sensitivity.
	 * 
	 * @param caseSensitive
	 *            The case sensitivity.
	 */
	public void setCaseSensitive(final boolean caseSensitive) {

		caseSensitive_ = caseSensitive;

	}

	/**
	 * @see com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher#matches
	 *      ()
	 */
	@Override
	public boolean matches(
			final SyslogConfigurationFile syslogConfigurationFile,
			final SyslogMessage syslogMessage) {

		// Stays false if the match type is null, since no branch below handles that case.
		boolean result = false;

		String processID = null;

		if (syslogMessage != null) {

			SyslogHeader header = syslogMessage.getHeader();

			if (header != null) {

				processID = header.getProcessID();

			}

		}

		String match = getMatch();

		// A missing message, header, process id or match string always yields false, whatever the
		// match type.
		if ((processID != null) && (match != null)) {

			ProcessIDMatchType processIDMatchType = getProcessIDMatchType();

			// Every type except CONTAINS compares trimmed values, so " 42 " equals "42", while
			// CONTAINS keeps surrounding whitespace and " 4" is still found in " 42".
			if (processIDMatchType != ProcessIDMatchType.CONTAINS) {

				// if the match type isn't contains

				// trim the process id and match

				processID = processID.trim();

				match = match.trim();

			}

			boolean caseSensitive = getCaseSensitive();

			// REGEX is left out of lowercasing because lowercasing a pattern changes escapes such
			// as \D into \d; REGEX case is handled by a compile flag instead.
			if ((!caseSensitive)
					&& (processIDMatchType != ProcessIDMatchType.REGEX)) {

				// fix the case

				processID = processID.toLowerCase(Locale.US);

				match = match.toLowerCase(Locale.US);

			}

			// perform the match according to the type

			if (processIDMatchType == ProcessIDMatchType.CONTAINS) {

				// An empty match string (or one that trims to empty) matches any process id under
				// CONTAINS, STARTS_WITH and ENDS_WITH.
				if (processID.indexOf(match) > -1) {

					result = true;

				}

			} else if (processIDMatchType == ProcessIDMatchType.STARTS_WITH) {

				if (processID.startsWith(match)) {

					result = true;

				}

			} else if (processIDMatchType == ProcessIDMatchType.ENDS_WITH) {

				if (processID.endsWith(match)) {

					result = true;

				}

			} else if (processIDMatchType == ProcessIDMatchType.EQUALS) {

				if (processID.equals(match)) {

					result = true;

				}

			} else if (processIDMatchType == ProcessIDMatchType.REGEX) {

				// The pattern is compiled on every call, and a malformed pattern
				// makes matches return false.
				try {
				if (caseSensitive) {

					// perform the case sensitive regular expression match

					Pattern pattern = Pattern.compile(match);

					Matcher matcher = pattern.matcher(processID);

					// find() succeeds on any substring, so the pattern "12" matches process id
					// "3124"; the pattern needs ^ and $ anchors to match the whole id.
					if (matcher.find()) {

						result = true;

					}

				} else {

					// perform the case insensitive regular expression match

					Pattern pattern = Pattern.compile(match,
							Pattern.CASE_INSENSITIVE);

					Matcher matcher = pattern.matcher(processID);

					if (matcher.find()) {

						result = true;

					}

				}
				} catch (PatternSyntaxException e) {
					result = false;
				}

			}

		}

		return (result);

	}

	/**
	 * @see com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher#getMatcherQuery
	 *      ()
	 */
	@Override
	public String getMatcherQuery() {

		String[] displayStrings = getDisplayStrings(false);

		return (formatQuery(displayStrings));

	}

	/**
	 * @see com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher#getLocalizedMatcherQuery
	 *      ()
	 */
	@Override
	public String getLocalizedMatcherQuery() {

		String[] displayStrings = getDisplayStrings(true);

		return (formatQuery(displayStrings));

	}

	/**
	 * @see com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher#getSwingHTMLQueryInsert
	 *      (boolean, com.zaldetra.install.ui.UISettings)
	 */
	@Override
	public String getSwingHTMLQueryInsert(final boolean localized,
			final UISettings uiSettings) {

		String[] displayStrings = getDisplayStrings(localized);

		return (formatQuerySwingHTMLInsert(displayStrings, uiSettings));

	}

	/**
	 * Clones this.
	 * 
	 * @return A clone of this.
	 */
	@Override
	public SyslogMessageProcessIDSyslogMatcher clone() {

		DateFormat dateFormat = CloneHelper
				.nullableClone(getDateFormat());

		ProcessIDMatchType processIDMatchType = getProcessIDMatchType();

		// Only the date format is cloned through CloneHelper beyond the constructor's fields; the
		// enum and the flag are copied by value.
		String match = CloneHelper.nullableClone(getMatch());

		SyslogMessageProcessIDSyslogMatcher result = new SyslogMessageProcessIDSyslogMatcher(
				processIDMatchType, match, getCaseSensitive());

		result.setDateFormat(dateFormat);

		return (result);

	}

	/**
	 * Indicates whether this is equal to the specified object.
	 * 
	 * @param obj
	 *            The object to check.
	 * 
	 * @return Whether this is equal to the specified object.
	 */
	@Override
	public boolean equals(final Object obj) {

		boolean result = false;

		if ((obj != null)
				&& (obj instanceof SyslogMessageProcessIDSyslogMatcher)) {

			SyslogMessageProcessIDSyslogMatcher syslogMessageProcessIDSyslogMatcher = (SyslogMessageProcessIDSyslogMatcher) obj;

			DateFormat dateFormat = getDateFormat();

			DateFormat otherDateFormat = syslogMessageProcessIDSyslogMatcher
					.getDateFormat();

			ProcessIDMatchType processIDMatchType = getProcessIDMatchType();

			ProcessIDMatchType otherProcessIDMatchType = syslogMessageProcessIDSyslogMatcher
					.getProcessIDMatchType();

			String match = getMatch();

			String otherMatch = syslogMessageProcessIDSyslogMatcher.getMatch();

			boolean caseSensitive = getCaseSensitive();

			boolean otherCaseSensitive = syslogMessageProcessIDSyslogMatcher
					.getCaseSensitive();

			// The match type and the flag compare by identity and value, and the match strings
			// compare as stored, untrimmed, so " 42" and "42" are unequal here though they match
			// the same process ids.
			if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat)
					&& (processIDMatchType == otherProcessIDMatchType)
					&& EqualsHelper.nullableEquals(match, otherMatch)
					&& (caseSensitive == otherCaseSensitive)) {

				result = true;

			}

		}

		return (result);

	}

	/**
	 * Gets the hash code for this.
	 * 
	 * @return The hash code for this.
	 */
	@Override
	public int hashCode() {

		// The hash is derived from toString, which prints every field that equals compares, so
		// equal objects give equal hashes as long as ToStringHelper renders equal date formats
		// alike.
		return (toString().hashCode());

	}

	/**
	 * Gets the string representation for this.
	 * 
	 * @return The string representation for this.
	 */
	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();

		result.append("[");

		result.append("class=" + this.getClass().getName());

		result.append(",dateFormat="
				+ ToStringHelper.toString(getDateFormat()));

		result.append(",processIDMatchType=" + getProcessIDMatchType());

		result.append(",match=" + getMatch());

		result.append(",caseSensitive=" + getCaseSensitive());

		result.append("]");

		return (result.toString());

	}

	/**
	 * Gets an array of display strings for this.
	 * 
	 * @param localized
	 *            Whether the display strings should be localized.
	 * 
	 * @return An array of display strings for this.
	 */
	private String[] getDisplayStrings(final boolean localized) {

		String processIDKey = "";

		String matchTypeKey = "";

		// If the match type is null, the operator key stays empty in both branches.
		if (localized) {

			// get the process id key

			processIDKey = LocalizationHelper.localizeMessage(
					"CommonMessages", PROCESS_ID_KEY);

			// get the match type key

			ProcessIDMatchType matchType = getProcessIDMatchType();

			boolean caseSensitive = getCaseSensitive();

			if (matchType == ProcessIDMatchType.CONTAINS) {

				if (caseSensitive) {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages", LOG_MATCH_CONTAINS_KEY);

				} else {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages",
							LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);

				}

			} else if (matchType == ProcessIDMatchType.STARTS_WITH) {

				if (caseSensitive) {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages", LOG_MATCH_STARTS_WITH_KEY);

				} else {

					matchTypeKey = LocalizationHelper
							.localizeMessage("CommonMessages",
									LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);

				}

			} else if (matchType == ProcessIDMatchType.ENDS_WITH) {

				if (caseSensitive) {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages", LOG_MATCH_ENDS_WITH_KEY);

				} else {

					matchTypeKey = LocalizationHelper
							.localizeMessage("CommonMessages",
									LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);

				}

			} else if (matchType == ProcessIDMatchType.EQUALS) {

				if (caseSensitive) {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages", LOG_MATCH_EQUALS_KEY);

				} else {

					matchTypeKey = LocalizationHelper
							.localizeMessage("CommonMessages",
									LOG_MATCH_EQUALS_IGNORE_CASE_KEY);

				}

			} else if (matchType == ProcessIDMatchType.REGEX) {

				if (caseSensitive) {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages", LOG_MATCH_REGEX_KEY);

				} else {

					matchTypeKey = LocalizationHelper.localizeMessage(
							"CommonMessages",
							LOG_MATCH_REGEX_IGNORE_CASE_KEY);

				}

			}

		} else {

			// get the process id key

			processIDKey = "ProcessID";

			// get the match type key

			ProcessIDMatchType matchType = getProcessIDMatchType();

			boolean caseSensitive = getCaseSensitive();

			if (matchType == ProcessIDMatchType.CONTAINS) {

				if (caseSensitive) {

					matchTypeKey = "contains";

				} else {

					matchTypeKey = "containsIgnoreCase";

				}

			} else if (matchType == ProcessIDMatchType.STARTS_WITH) {

				if (caseSensitive) {

					matchTypeKey = "startsWith";

				} else {

					matchTypeKey = "startsWithIgnoreCase";

				}

			} else if (matchType == ProcessIDMatchType.ENDS_WITH) {

				if (caseSensitive) {

					matchTypeKey = "endsWith";

				} else {

					matchTypeKey = "endsWithIgnoreCase";

				}

			} else if (matchType == ProcessIDMatchType.EQUALS) {

				if (caseSensitive) {

					matchTypeKey = "equals";

				} else {

					matchTypeKey = "equalsIgnoreCase";

				}

			} else if (matchType == ProcessIDMatchType.REGEX) {

				if (caseSensitive) {

					matchTypeKey = "regex";

				} else {

					matchTypeKey = "regexIgnoreCase";

				}

			}

		}

		// Element 0 is the field label and element 1 the operator word; formatQuery and
		// formatQuerySwingHTMLInsert read them by these positions.
		return (new String[] { processIDKey, matchTypeKey });

	}

	/**
	 * Formats the query.
	 * 
	 * @param displayStrings
	 *            The display strings.
	 * 
	 * @return The formatted query.
	 */
	private String formatQuery(final String[] displayStrings) {

		String processIDKey = displayStrings[0];

		String matchTypeKey = displayStrings[1];

		String match = getMatch();

		StringBuilder result = new StringBuilder();

		result.append('(');

		result.append(' ');

		result.append(processIDKey);

		result.append(' ');

		result.append(matchTypeKey);

		result.append(' ');

		result.append('\'');

		// The match is inserted raw, so a quote inside it is not escaped; with match a'b the query
		// reads ( ProcessID equals 'a'b' ).
		result.append(match);

		result.append('\'');

		result.append(' ');

		result.append(')');

		return (result.toString());

	}

	/**
	 * Formats the query for a Swing HTML insert.
	 * 
	 * @param displayStrings
	 *            The display strings.
	 * @param uiSettings
	 *            The UI settings.
	 * 
	 * @return The formatted query.
	 */
	private String formatQuerySwingHTMLInsert(final String[] displayStrings,
			final UISettings uiSettings) {

		String logMatcherKeywordColorHex = null;

		String logMatcherStringColorHex = null;

		String baseSpace = "";

		String indentation = "";

		if (uiSettings != null) {

			// get the log matcher keyword color hex

			logMatcherKeywordColorHex = uiSettings.getString(
					"SyslogMatcher.UI.KeywordColorHex", null);

			// get the log matcher string color hex

			logMatcherStringColorHex = uiSettings.getString(
					"SyslogMatcher.UI.StringColorHex", null);

			// get the base space

			baseSpace = uiSettings.getString(
					"SyslogMatcher.UI.HTMLBaseSpace", "");

			// get the indentation

			indentation = uiSettings.getString(
					"SyslogMatcher.UI.HTMLIndentation", "");

		}

		String processIDKey = displayStrings[0];

		String matchTypeKey = displayStrings[1];

		String match = getMatch();

		StringBuilder result = new StringBuilder();

		// The base space is written again after the closing parenthesis, so the insert is framed
		// by it on both sides, and the indentation only at the start.
		result.append(baseSpace + indentation);

		// start the bold

		result.append("<b>");

		result.append('(');

		// end the bold

		result.append("</b>");

		result.append(' ');

		result.append(processIDKey);

		result.append(' ');

		// start the font color

		if (logMatcherKeywordColorHex != null) {

			result.append("<font color=" + logMatcherKeywordColorHex + ">");

		}

		result.append(matchTypeKey);

		// end the font color

		if (logMatcherKeywordColorHex != null) {

			result.append("</font>");

		}

		result.append(' ');

		// start the font color

		if (logMatcherStringColorHex != null) {

			result.append("<font color=" + logMatcherStringColorHex + ">");

		}

		result.append('\'');

		// replace special HTML characters in the match

		String safeMatch = String.valueOf(match).replace("<", "&lt;");

		safeMatch = safeMatch.replace(">", "&gt;");

		result.append(safeMatch);

		result.append('\'');

		// end the font color

		if (logMatcherStringColorHex != null) {

			result.append("</font>");

		}

		result.append(' ');

		// start the bold

		result.append("<b>");

		result.append(')');

		// end the bold

		result.append("</b>");

		result.append(baseSpace);

		return (result.toString());

	}

	/** The process id match type. */
	private ProcessIDMatchType processIDMatchType_;

	/** The matching string. */
	private String match_;

	/** The case sensitivity. */
	private boolean caseSensitive_;

	/** The process id key. */
	private static final String PROCESS_ID_KEY = "syslogTable.processID";

	/** The log match contains key. */
	private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";

	/** The log match contains ignore case key. */
	private static final String LOG_MATCH_CONTAINS_IGNORE_CASE_KEY = "logMatch.containsIgnoreCase";

	/** The log match starts with key. */
	private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";

	/** The log match starts with ignore case key. */
	private static final String LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY = "logMatch.startsWithIgnoreCase";

	/** The log match ends with key. */
	private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";

	/** The log match ends with ignore case key. */
	private static final String LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY = "logMatch.endsWithIgnoreCase";

	/** The log match equals key. */
	private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";

	/** The log match equals ignore case key. */
	private static final String LOG_MATCH_EQUALS_IGNORE_CASE_KEY = "logMatch.equalsIgnoreCase";

	/** The log match regex key. */
	private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";

	/** The log match regex ignore case key. */
	private static final String LOG_MATCH_REGEX_IGNORE_CASE_KEY = "logMatch.regexIgnoreCase";

}
