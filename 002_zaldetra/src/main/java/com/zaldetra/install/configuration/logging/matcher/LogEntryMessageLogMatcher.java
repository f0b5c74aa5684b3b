package com.zaldetra.install.configuration.logging.matcher;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogEntryMessage;
import com.zaldetra.install.configuration.logging.LogSession;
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
 * The LogEntryMessageLogMatcher class will match LogEntry's based on their Message.
 */
public final class LogEntryMessageLogMatcher extends LogMatcher implements LocalizationConstants
{
	private static final String MESSAGE_KEY = "logSessionTable.message";
	private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";
	private static final String LOG_MATCH_CONTAINS_IGNORE_CASE_KEY = "logMatch.containsIgnoreCase";
	private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";
	private static final String LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY = "logMatch.startsWithIgnoreCase";
	private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";
	private static final String LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY = "logMatch.endsWithIgnoreCase";
	private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";
	private static final String LOG_MATCH_EQUALS_IGNORE_CASE_KEY = "logMatch.equalsIgnoreCase";
	private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";
	private static final String LOG_MATCH_REGEX_IGNORE_CASE_KEY = "logMatch.regexIgnoreCase";

	/**
	 * The MessageMatchType enumeration specifies how to match the Message.
	 */
	public enum MessageMatchType
	{
		CONTAINS,
		STARTS_WITH,
		ENDS_WITH,
		EQUALS,
		REGEX
	}

	private MessageMatchType messageMatchType_;
	private String match_;
	private boolean caseSensitive_;



	/**
	 * Constructs a LogEntryMessageLogMatcher with the specified values.
	 * @param messageMatchType the message match type
	 * @param match the string or regular expression to match
	 * @param caseSensitive the case sensitivity
	 */
	public LogEntryMessageLogMatcher(MessageMatchType messageMatchType, String match, boolean caseSensitive)
	{
		messageMatchType_ = messageMatchType;
		match_ = match;
		caseSensitive_ = caseSensitive;
	}

	/**
	 * Returns the message match type.
	 * @return the message match type
	 */
	public MessageMatchType getMessageMatchType()
	{
		return messageMatchType_;
	}

	/**
	 * Sets the message match type.
	 * @param messageMatchType the message match type to set
	 */
	public void setMessageMatchType(MessageMatchType messageMatchType)
	{
		messageMatchType_ = messageMatchType;
	}

	/**
	 * Returns the string or regular expression to match.
	 * @return the string or regular expression to match
	 */
	public String getMatch()
	{
		return match_;
	}

	/**
	 * Sets the string or regular expression to match.
	 * @param match the string or regular expression to match to set
	 */
	public void setMatch(String match)
	{
		match_ = match;
	}

	/**
	 * Returns the case sensitivity.
	 * @return the case sensitivity
	 */
	public boolean getCaseSensitive()
	{
		return caseSensitive_;
	}

	/**
	 * Sets the case sensitivity
	 * @param caseSensitive the case sensitivity
	 */
	public void setCaseSensitive(boolean caseSensitive)
	{
		caseSensitive_ = caseSensitive;
	}

	/**
	 * @param logConfigurationFile the log configuration file to be matched
	 * @param logSession the log session to be matched
	 * @param logEntry a LogEntry from the supplied LogSession to be matched
	 * @return true when the LogEntry matches the criteria, false otherwise
	 */
	public boolean matches(LogConfigurationFile logConfigurationFile, LogSession logSession, LogEntry logEntry)
	{
		boolean result = false;

		LogEntryMessage logEntryMessage = logEntry.getMessage();

		String message = null;
		if(logEntryMessage != null)
		{
			// The matchers compare against the toString() form of the message, so every match type
			// depends on what that method renders.
			message = logEntryMessage.toString();
		}

		String match = getMatch();

		// A null message or a null match never matches, whatever the type. An empty match after
		// trimming matches every message for CONTAINS, STARTS_WITH, ENDS_WITH and REGEX, and
		// matches only blank messages for EQUALS.
		if(message != null && match != null)
		{
			MessageMatchType messageMatchType = getMessageMatchType();

			// Every type except CONTAINS trims both sides, so leading or trailing blanks never
			// affect STARTS_WITH, ENDS_WITH, EQUALS or REGEX. CONTAINS compares untrimmed text, so
			// a match of " x " needs the spaces to be present in the message.
			if(messageMatchType != MessageMatchType.CONTAINS)
			{
				message = message.trim();
				match = match.trim();
			}

			boolean caseSensitive = getCaseSensitive();

			// Lowercasing is skipped for REGEX because lowercasing a pattern can change its
			// meaning, for example "\S" would become "\s". REGEX gets case folding from
			// Pattern.CASE_INSENSITIVE at compile time instead.
			if(!caseSensitive && messageMatchType != MessageMatchType.REGEX)
			{
				// Locale.US keeps case folding the same whatever the default locale is. Under a
				// Turkish default, "I" would lowercase to a dotless i and stop matching "i".
				message = message.toLowerCase(Locale.US);
				match = match.toLowerCase(Locale.US);
			}

			if(messageMatchType == MessageMatchType.CONTAINS)
			{
				if(message.indexOf(match) > -1)
				{
					result = true;
				}
			}
			else if(messageMatchType == MessageMatchType.STARTS_WITH)
			{
				if(message.startsWith(match))
				{
					result = true;
				}
			}
			else if(messageMatchType == MessageMatchType.ENDS_WITH)
			{
				if(message.endsWith(match))
				{
					result = true;
				}
			}
			else if(messageMatchType == MessageMatchType.EQUALS)
			{
				if(message.equals(match))
				{
					result = true;
				}
			}
			else if(messageMatchType == MessageMatchType.REGEX)
			{
				try
				{
				if(caseSensitive)
				{
					// The pattern is compiled again on every call, and a malformed expression
					// makes matches() return false.
					Pattern pattern = Pattern.compile(match);
					Matcher matcher = pattern.matcher(message);
					// find() succeeds on any substring hit, so the pattern "err" matches "an error
					// occurred". To match the whole message the pattern must use ^ and $ anchors.
					if(matcher.find())
					{
						result = true;
					}
				}
				else
				{
					// Pattern.CASE_INSENSITIVE on its own folds only US-ASCII letters. Other
					// letters still compare case-sensitively in this branch.
					Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if(matcher.find())
					{
						result = true;
					}
				}
				}
				catch(PatternSyntaxException e)
				{
					result = false;
				}
			}

		}

		return result;
	}

	/**
	 * @return A String representation of the LogMatcher's query, ex: ( Details contains 'searchText' )
	 */
	public String getMatcherQuery()
	{
		String[] displayStrings = getDisplayStrings(false);
		return formatQuery(displayStrings);
	}

	/**
	 * @return A String representation of the LogMatcher's query, localized
	 */
	public String getLocalizedMatcherQuery()
	{
		String[] displayStrings = getDisplayStrings(true);
		return formatQuery(displayStrings);
	}

	/**
	 * @param localized true if localized for display, false if query language
	 * @param uiSettings the UISettings (may be null)
	 * @return the query string with HTML formatting
	 */
	public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
	{
		String[] displayStrings = getDisplayStrings(localized);
		return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
	}

	/**
	 * Returns a clone of the LogEntryMessageLogMatcher.
	 * @return a clone of the LogEntryMessageLogMatcher
	 */
	public LogEntryMessageLogMatcher clone()
	{
		// The date format is cloned so the copy never shares a mutable DateFormat with this
		// matcher. A nullable clone is used because the format may be null.
		DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
		MessageMatchType messageMatchType = getMessageMatchType();
		String match = CloneHelper.nullableClone(getMatch());

		LogEntryMessageLogMatcher result = new LogEntryMessageLogMatcher(messageMatchType, match, getCaseSensitive());
		result.setDateFormat(dateFormat);

		return result;
	}

	/**
	 * The equals method will return true only if the supplied Object is a LogEntryMessageLogMatcher containing equivalent attributes.
	 * @param obj an Object to compare for equality
	 * @return true if the supplied Objects are equivalent, false otherwise
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;

		if(obj != null && (obj instanceof LogEntryMessageLogMatcher))
		{
			LogEntryMessageLogMatcher logEntryMessageLogMatcher = (LogEntryMessageLogMatcher) obj;

			DateFormat dateFormat = getDateFormat();
			DateFormat otherDateFormat = logEntryMessageLogMatcher.getDateFormat();

			MessageMatchType messageMatchType = getMessageMatchType();
			MessageMatchType otherMessageMatchType = logEntryMessageLogMatcher.getMessageMatchType();

			String match = getMatch();
			String otherMatch = logEntryMessageLogMatcher.getMatch();

			boolean caseSensitive = getCaseSensitive();
			boolean otherCaseSensitive = logEntryMessageLogMatcher.getCaseSensitive();

			// dateFormat is compared through DateFormat equality, so two matchers with equivalent
			// but separately built formats are still equal.
			if(EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
			   messageMatchType == otherMessageMatchType &&
			   EqualsHelper.nullableEquals(match, otherMatch) &&
			   caseSensitive == otherCaseSensitive)
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the hash code for this LogEntryMessageLogMatcher.
	 * @return the hash code for this LogEntryMessageLogMatcher
	 */
	public int hashCode()
	{
		// The hash is taken from toString(), which renders the same fields that equals() compares.
		// Any field added to equals() must also be added to toString(), or equal objects could
		// hash differently.
		return toString().hashCode();
	}

	/**
	 * Returns the String representation of the LogEntryMessageLogMatcher.
	 * @return the String representation of the LogEntryMessageLogMatcher
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
		result.append(",messageMatchType=" + getMessageMatchType());
		result.append(",match=" + getMatch());
		result.append(",caseSensitive=" + getCaseSensitive());
		result.append("]");

		return result.toString();
	}

	private String[] getDisplayStrings(boolean localized)
	{
		String messageKey = "";
		String matchTypeKey = "";

		if(localized)
		{
			messageKey = LocalizationHelper.localizeMessage("CommonMessages", MESSAGE_KEY);

			MessageMatchType matchType = getMessageMatchType();
			boolean caseSensitive = getCaseSensitive();

			if(matchType == MessageMatchType.CONTAINS)
			{
				if(caseSensitive)
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_KEY);
				}
				else
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
				}
			}
			else if(matchType == MessageMatchType.STARTS_WITH)
			{
				if(caseSensitive)
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
				}
				else
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
				}
			}
			else if(matchType == MessageMatchType.ENDS_WITH)
			{
				if(caseSensitive)
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
				}
				else
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
				}
			}
			else if(matchType == MessageMatchType.EQUALS)
			{
				if(caseSensitive)
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
				}
				else
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
				}
			}
			else if(matchType == MessageMatchType.REGEX)
			{
				if(caseSensitive)
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
				}
				else
				{
					matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
				}
			}
		}
		else
		{
			// These non-localized words form the query language, as in ( Details contains 'text'
			// ). They must stay stable and must not be localized, since only the localized branch
			// is for display.
			messageKey = "Details";

			MessageMatchType matchType = getMessageMatchType();
			boolean caseSensitive = getCaseSensitive();

			if(matchType == MessageMatchType.CONTAINS)
			{
				if(caseSensitive)
				{
					matchTypeKey = "contains";
				}
				else
				{
					matchTypeKey = "containsIgnoreCase";
				}
			}
			else if(matchType == MessageMatchType.STARTS_WITH)
			{
				if(caseSensitive)
				{
					matchTypeKey = "startsWith";
				}
				else
				{
					matchTypeKey = "startsWithIgnoreCase";
				}
			}
			else if(matchType == MessageMatchType.ENDS_WITH)
			{
				if(caseSensitive)
				{
					matchTypeKey = "endsWith";
				}
				else
				{
					matchTypeKey = "endsWithIgnoreCase";
				}
			}
			else if(matchType == MessageMatchType.EQUALS)
			{
				if(caseSensitive)
				{
					matchTypeKey = "equals";
				}
				else
				{
					matchTypeKey = "equalsIgnoreCase";
				}
			}
			else if(matchType == MessageMatchType.REGEX)
			{
				if(caseSensitive)
				{
					matchTypeKey = "regex";
				}
				else
				{
					matchTypeKey = "regexIgnoreCase";
				}
			}
		}

		// Element 0 is the field label and element 1 is the match-type keyword. formatQuery and
		// formatQuerySwingHTMLInsert both read them by these positions.
		return new String[]{ messageKey, matchTypeKey };
	}

	private String formatQuery(String[] displayStrings)
	{
		String messageKey = displayStrings[0];
		String matchTypeKey = displayStrings[1];
		String match = getMatch();

		StringBuilder result = new StringBuilder();

		result.append('(');
		result.append(' ');
		result.append(messageKey);
		result.append(' ');
		result.append(matchTypeKey);
		result.append(' ');
		result.append('\'');
		// The match is inserted without quoting or escaping, so a match that itself contains '
		// produces a query string whose quotes do not pair up.
		result.append(match);
		result.append('\'');
		result.append(' ');
		result.append(')');

		return result.toString();
	}

	private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
	{
		String logMatcherKeywordColorHex = null;
		String logMatcherStringColorHex = null;
		String baseSpace = "";
		String indentation = "";

		// With no UISettings, no colour tags are written and no spacing is added, so the output is
		// plain bold brackets around the query.
		if(uiSettings != null)
		{
			logMatcherKeywordColorHex = uiSettings.getString("LogMatcher.UI.KeywordColorHex", null);
			logMatcherStringColorHex = uiSettings.getString("LogMatcher.UI.StringColorHex", null);
			baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", "");
			indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", "");
		}

		String messageKey = displayStrings[0];
		String matchTypeKey = displayStrings[1];
		String match = getMatch();

		StringBuilder result = new StringBuilder();

		// baseSpace comes before the indentation here and is appended again after the closing
		// bracket. Both default to "" when uiSettings is null.
		result.append(baseSpace + indentation);

		// open bracket
		result.append("<b>");
		result.append('(');
		result.append("</b>");
		result.append(' ');
		result.append(messageKey);
		result.append(' ');

		// match type
		if(logMatcherKeywordColorHex != null)
		{
			// The colour value is put in without quotes, so it must be a single token such as a
			// hex value with no spaces.
			result.append("<font color=" + logMatcherKeywordColorHex + ">");
		}
		result.append(matchTypeKey);
		if(logMatcherKeywordColorHex != null)
		{
			result.append("</font>");
		}

		result.append(' ');
		if(logMatcherStringColorHex != null)
		{
			result.append("<font color=" + logMatcherStringColorHex + ">");
		}

		// match
		result.append('\'');
		// Angle brackets are replaced so Swing's HTML renderer shows them as literal text instead
		// of parsing them as tags. A null match is shown as "null", as in formatQuery.
		String safeMatch = String.valueOf(match).replace("<", "&lt;");
		safeMatch = safeMatch.replace(">", "&gt;");
		result.append(safeMatch);
		result.append('\'');

		if(logMatcherStringColorHex != null)
		{
			result.append("</font>");
		}
		result.append(' ');
		// close bracket
		result.append("<b>");
		result.append(')');
		result.append("</b>");

		result.append(baseSpace);

		return result.toString();
	}

}
