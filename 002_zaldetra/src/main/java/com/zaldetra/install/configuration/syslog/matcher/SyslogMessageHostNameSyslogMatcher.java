/*
 * Tests the host name in a syslog message header against a stored match string, using one of five
 * match kinds and an optional case-insensitive mode. It also renders the same rule as text in
 * three forms: a fixed-word query, a localized query, and a Swing HTML fragment. matches walks
 * from message to header to host name, normalizes both strings, then branches on the match kind.
 * The three query methods share getDisplayStrings, which yields a field label and an operator
 * word; formatQuery or formatQuerySwingHTMLInsert then wraps those two strings around the match
 * text. clone, equals and toString cover the superclass date format together with this class's
 * three fields.
 */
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
 * Final matcher whose three mutable fields drive both matching and query text, so a setter call
 * changes both results at once.
 */
public final class SyslogMessageHostNameSyslogMatcher
		extends SyslogMatcher
		implements LocalizationConstants {

	// Private Static Constants
		
	// Localization Resource Bundle Keys
	private static final String HOST_NAME_KEY =
		"syslogTable.hostName"; //$NON-NLS-1$
	/**
	 * One key per match kind and case mode, each resolved from the CommonMessages bundle only when
	 * getDisplayStrings is called with localized set to true.
	 */
	private static final String LOG_MATCH_CONTAINS_KEY =
		"logMatch.contains"; //$NON-NLS-1$
	private static final String LOG_MATCH_CONTAINS_IGNORE_CASE_KEY =
		"logMatch.containsIgnoreCase"; //$NON-NLS-1$
	private static final String LOG_MATCH_STARTS_WITH_KEY =
		"logMatch.startsWith"; //$NON-NLS-1$
	private static final String LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY =
		"logMatch.startsWithIgnoreCase"; //$NON-NLS-1$
	private static final String LOG_MATCH_ENDS_WITH_KEY =
		"logMatch.endsWith"; //$NON-NLS-1$
	private static final String LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY =
		"logMatch.endsWithIgnoreCase"; //$NON-NLS-1$
	private static final String LOG_MATCH_EQUALS_KEY =
		"logMatch.equals"; //$NON-NLS-1$
	private static final String LOG_MATCH_EQUALS_IGNORE_CASE_KEY =
		"logMatch.equalsIgnoreCase"; //$NON-NLS-1$
	private static final String LOG_MATCH_REGEX_KEY =
		"logMatch.regex"; //$NON-NLS-1$
	private static final String LOG_MATCH_REGEX_IGNORE_CASE_KEY =
		"logMatch.regexIgnoreCase"; //$NON-NLS-1$

	
	// Private Attributes
	
	private HostNameMatchType hostNameMatchType_;
	/**
	 * May be null; matches then returns false, and both query formatters print the word null in
	 * its place.
	 */
	private String match_;
	/**
	 * When false, the non-regex kinds lowercase both sides, while REGEX compiles with the
	 * CASE_INSENSITIVE flag instead.
	 */
	private boolean caseSensitive_;

	
	// Public Constructors
	
	public SyslogMessageHostNameSyslogMatcher(HostNameMatchType
			hostNameMatchType, String match, boolean caseSensitive) {
		// No argument is checked; a null match type makes matches return false and leaves the
		// operator word empty in every query form.
		super();
		this.hostNameMatchType_ = hostNameMatchType;
		this.match_ = match;
		this.caseSensitive_ = caseSensitive;
	}

	
	// Public Methods
	
	public HostNameMatchType getHostNameMatchType() {
		return hostNameMatchType_;
	}
	public void setHostNameMatchType(HostNameMatchType hostNameMatchType) {
		this.hostNameMatchType_ = hostNameMatchType;
	}

	public String getMatch() {
		return match_;
	}
	public void setMatch(String match) {
		this.match_ = match;
	}

	public boolean getCaseSensitive() {
		return caseSensitive_;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive_ = caseSensitive;
	}

	// Public Methods : SyslogMatcher
	
	@Override
	public boolean matches(SyslogConfigurationFile
			syslogConfigurationFile, SyslogMessage syslogMessage) {
		// Stays false when the message, its header, the host name or the match is null, and also
		// when the match kind is null, since no branch below handles it.
		boolean result = false;
		// Retrieve the message host name and match information
		String hostName = null;
		if (syslogMessage != null) {
			SyslogHeader header = syslogMessage.getHeader();
			if (header != null) {
				hostName = header.getHostName();
			}
		}
		String match = getMatch();
		if ((hostName != null) && (match != null)) {
			HostNameMatchType hostNameMatchType = getHostNameMatchType();
			// Trim the host name and match unless doing a contains match
			if (hostNameMatchType != HostNameMatchType.CONTAINS) {
				hostName = hostName.trim();
				match = match.trim();
			}
			// Do not downcase the host name if we're using a regular expression
			boolean caseSensitive = getCaseSensitive();
			// Locale.US makes the lowercasing independent of the default locale, so a
			// case-insensitive rule gives the same result on every machine.
			if (!caseSensitive && (hostNameMatchType !=
					HostNameMatchType.REGEX)) {
				// Downcase for case-insensitive
				hostName = hostName.toLowerCase(Locale.US);
				match = match.toLowerCase(Locale.US);
			}
			// Verify that the message host name matches the pattern
			if (hostNameMatchType == HostNameMatchType.CONTAINS) {
				// An empty match is found at index 0, so it matches every host name; STARTS_WITH
				// and ENDS_WITH behave the same for an empty or all-blank match after trimming.
				if (hostName.indexOf(match) > -1) {
					result = true;
				}
			} else if (hostNameMatchType == HostNameMatchType.STARTS_WITH) {
				// Example: match " Web " with case sensitivity off is trimmed and lowercased to
				// "web", so host "webserver01" passes and "myweb" fails.
				if (hostName.startsWith(match)) {
					result = true;
				}
			} else if (hostNameMatchType == HostNameMatchType.ENDS_WITH) {
				if (hostName.endsWith(match)) {
					result = true;
				}
			} else if (hostNameMatchType == HostNameMatchType.EQUALS) {
				// Comparison runs on the trimmed and possibly lowercased copies, so "HOST1 "
				// equals "host1" when case sensitivity is off.
				if (hostName.equals(match)) {
					result = true;
				}
			} else if (hostNameMatchType == HostNameMatchType.REGEX) {
				// Match the regular expression against the log entry hostname
				try {
				// find succeeds on any substring hit, so "web" matches "myweb01"; a rule that must
				// cover the whole host name needs ^ and $ in the pattern itself.
				if (caseSensitive) {
					// The pattern is compiled on every call, and a malformed expression
					// makes matches return false.
					Pattern pattern = Pattern.compile(match);
					Matcher matcher = pattern.matcher(hostName);
					if (matcher.find())	{
						result = true;
					}
				} else {
					Pattern pattern = Pattern.compile(match,
							Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(hostName);
					if (matcher.find())	{
						result = true;
					}
				}
				} catch (PatternSyntaxException e) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public String getMatcherQuery() {
		// Uses fixed English words, for example giving ( HostName startsWithIgnoreCase 'web' ) for
		// a case-insensitive STARTS_WITH rule on web.
		String[] displayStrings = getDisplayStrings(false);
		return formatQuery(displayStrings);
	}

	@Override
	public String getLocalizedMatcherQuery() {
		// Same layout as getMatcherQuery, but the label and operator come from the resource
		// bundle.
		String[] displayStrings = getDisplayStrings(true);
		return formatQuery(displayStrings);
	}
	
	@Override
	public String getSwingHTMLQueryInsert(boolean localized,
			UISettings uiSettings) {
		// The localized flag selects bundle text or fixed words; the HTML styling comes from
		// uiSettings.
		String[] displayStrings = getDisplayStrings(localized);
		return formatQuerySwingHTMLInsert(displayStrings,
				uiSettings);
	}

	@Override
	public SyslogMessageHostNameSyslogMatcher clone() {
		// Builds a new instance from the current fields and copies the date format that the
		// superclass holds, so the two matchers can then be changed independently.
		DateFormat dateFormat = CloneHelper
			.nullableClone(getDateFormat());
		HostNameMatchType hostNameMatchType = getHostNameMatchType();
		String match = CloneHelper
			.nullableClone(getMatch());
		SyslogMessageHostNameSyslogMatcher result =
			new SyslogMessageHostNameSyslogMatcher(hostNameMatchType,
					match, getCaseSensitive());
		result.setDateFormat(dateFormat);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof SyslogMessageHostNameSyslogMatcher)){
			SyslogMessageHostNameSyslogMatcher
				syslogMessageHostNameSyslogMatcher =
					(SyslogMessageHostNameSyslogMatcher) obj;
			DateFormat dateFormat = getDateFormat();
			DateFormat otherDateFormat = syslogMessageHostNameSyslogMatcher
				.getDateFormat();
			HostNameMatchType matchType = getHostNameMatchType();
			HostNameMatchType otherMatchType =
				syslogMessageHostNameSyslogMatcher.getHostNameMatchType();
			String match = getMatch();
			String otherMatch = syslogMessageHostNameSyslogMatcher.getMatch();
			boolean caseSensitive = getCaseSensitive();
			boolean otherCaseSensitive =
				syslogMessageHostNameSyslogMatcher.getCaseSensitive();
			// All four values must agree: date format and match through null-tolerant comparison,
			// and match kind and case flag by identity and value.
			if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
					(matchType == otherMatchType) &&
					EqualsHelper.nullableEquals(match, otherMatch) &&
					(caseSensitive == otherCaseSensitive)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the toString text, which lists the same four values that equals compares.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("["); //$NON-NLS-1$
		result.append("class=" + getClass().getName()); //$NON-NLS-1$
		result.append(",dateFormat=" + //$NON-NLS-1$
				ToStringHelper.toString(getDateFormat()));
		result.append(",hostNameMatchType=" + //$NON-NLS-1$
				getHostNameMatchType());
		result.append(",match=" + getMatch()); //$NON-NLS-1$
		result.append(",caseSensitive=" + getCaseSensitive()); //$NON-NLS-1$
		result.append("]"); //$NON-NLS-1$
		return result.toString();
	}

	private String[] getDisplayStrings(boolean localized) {
		// Both strings stay empty when the match kind is null, because no branch below assigns
		// them.
		String hostNameKey = "";
		String matchTypeKey = "";
		if (localized) {
			hostNameKey = LocalizationHelper
				.localizeMessage("CommonMessages", HOST_NAME_KEY);
			HostNameMatchType matchType = getHostNameMatchType();
			boolean caseSensitive = getCaseSensitive();
			if (matchType == HostNameMatchType.CONTAINS) {
				if (caseSensitive) {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_KEY);
				} else {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
				}
			} else if (matchType == HostNameMatchType.STARTS_WITH) {
				if (caseSensitive) {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
				} else {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
				}
			} else if (matchType == HostNameMatchType.ENDS_WITH) {
				if (caseSensitive) {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
				} else {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
				}
			} else if (matchType == HostNameMatchType.EQUALS) {
				if (caseSensitive) {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
				} else {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
				}
			} else if (matchType == HostNameMatchType.REGEX) {
				if (caseSensitive) {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
				} else {
					matchTypeKey = LocalizationHelper
						.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
				}
			}	
		} else {
			// The unlocalized path uses fixed identifiers that mirror the bundle key suffixes, so
			// the query text does not depend on locale.
			hostNameKey = "HostName";
			HostNameMatchType matchType = getHostNameMatchType();
			boolean caseSensitive = getCaseSensitive();
			if (matchType == HostNameMatchType.CONTAINS) {
				if (caseSensitive) {
					matchTypeKey = "contains";
				} else {
					matchTypeKey = "containsIgnoreCase";
				}
			} else if (matchType == HostNameMatchType.STARTS_WITH) {
				if (caseSensitive) {
					matchTypeKey = "startsWith";
				} else {
					matchTypeKey = "startsWithIgnoreCase";
				}
			} else if (matchType == HostNameMatchType.ENDS_WITH) {
				if (caseSensitive) {
					matchTypeKey = "endsWith";
				} else {
					matchTypeKey = "endsWithIgnoreCase";
				}
			} else if (matchType == HostNameMatchType.EQUALS) {
				if (caseSensitive) {
					matchTypeKey = "equals";
				} else {
					matchTypeKey = "equalsIgnoreCase";
				}
			} else if (matchType == HostNameMatchType.REGEX) {
				if (caseSensitive) {
					matchTypeKey = "regex";
				} else {
					matchTypeKey = "regexIgnoreCase";
				}
			}	
		}
		return new String[] {hostNameKey, matchTypeKey};
	}

	private String formatQuery(String[] displayStrings) {
		// Index 0 holds the field label and index 1 holds the operator word, in the order
		// getDisplayStrings builds them.
		String hostNameKey = displayStrings[0];
		String matchTypeKey = displayStrings[1];
		String match = getMatch();
		StringBuilder result = new StringBuilder();
		result.append('(');
		result.append(' ');
		result.append(hostNameKey);
		result.append(' ');
		result.append(matchTypeKey);
		result.append(' ');
		result.append('\'');
		result.append(match);
		result.append('\'');
		result.append(' ');
		result.append(')');
		return result.toString();
	}

	private String formatQuerySwingHTMLInsert(String[] displayStrings,
			UISettings uiSettings) {
		// A null color leaves that part of the output without font tags; with no uiSettings at
		// all, both colors stay null and both spacing strings stay empty.
		String logMatcherKeywordColorHex = null;
		String logMatcherStringColorHex = null;
		String baseSpace = "";
		String indentation = "";
		if (uiSettings != null) {
			logMatcherKeywordColorHex = uiSettings.getString(
					"SyslogMatcher.UI.KeywordColorHex", null);
			logMatcherStringColorHex = uiSettings.getString(
					"SyslogMatcher.UI.StringColorHex", null);
			baseSpace = uiSettings.getString(
					"SyslogMatcher.UI.HTMLBaseSpace", "");
			indentation = uiSettings.getString(
					"SyslogMatcher.UI.HTMLIndentation", "");
		}
		String hostNameKey = displayStrings[0];
		String matchTypeKey = displayStrings[1];
		String match = getMatch();
		StringBuilder result = new StringBuilder();
		// baseSpace also closes the fragment, so adjacent inserts are separated by it.
		result.append(baseSpace + indentation); // Append a space and indentation
		result.append("<b>"); // Bold left parenthesis
		result.append('(');
		result.append("</b>"); // Bold left parenthesis
		result.append(' ');
		result.append(hostNameKey);
		result.append(' ');
		if (logMatcherKeywordColorHex != null) {
			result.append("<font color=" + logMatcherKeywordColorHex + ">");
		}
		result.append(matchTypeKey);
		if (logMatcherKeywordColorHex != null) {
			result.append("</font>");
		}
		result.append(' ');
		if (logMatcherStringColorHex != null) {
			result.append("<font color=" + logMatcherStringColorHex + ">");
		}
		result.append('\'');
		// Escape HTML match for swing HTML
		String safeMatch = String.valueOf(match).replace("<", "&lt;");
		safeMatch = safeMatch.replace(">", "&gt;");
		result.append(safeMatch);
		result.append('\'');
		if (logMatcherStringColorHex != null) {
			result.append("</font>");
		}
		result.append(' ');
		result.append("<b>"); // Bold right parenthesis
		result.append(')');
		result.append("</b>");
		result.append(baseSpace); // Append a space
		return result.toString();
	}
	
	// Public Static Enums
	
	public static enum HostNameMatchType {
		/**
		 * CONTAINS is the only kind whose inputs are not trimmed before comparing, and REGEX is
		 * the only kind that ignores case through a pattern flag rather than by lowercasing.
		 */
		CONTAINS,
		STARTS_WITH,
		ENDS_WITH,
		EQUALS,
		REGEX;
	}
}
