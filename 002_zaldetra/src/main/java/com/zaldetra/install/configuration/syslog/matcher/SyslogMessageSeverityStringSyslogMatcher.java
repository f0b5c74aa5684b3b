package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogPriority;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A syslog matching api syslog message severity strings object.
 * 
 * 
 */
public final class SyslogMessageSeverityStringSyslogMatcher extends
		SyslogMatcher implements LocalizationConstants {

	/**
	 * Constructor.
	 * 
	 * @param severityStrings
	 *            The list of severity strings.
	 */
	public SyslogMessageSeverityStringSyslogMatcher(
			final List<String> severityStrings) {

		// The list is kept as given, not copied, so later changes by the caller show in matching
		// and equality.
		severityStrings_ = severityStrings;

	}

	/**
	 * Gets the severity strings.
	 * 
	 * @return The severity strings.
	 */
	public List<String> getSeverityStrings() {

		return (severityStrings_);

	}

	/**
	 * Sets the severity strings.
	 * 
	 * @param severityStrings
	 *            The severity strings.
	 */
	public void setSeverityStrings(final List<String> severityStrings) {

		severityStrings_ = severityStrings;

	}

	/**
	 * Adds a severity string.
	 * 
	 * @param severityString
	 *            The severity string.
	 */
	public void addSeverityString(final String severityString) {

		if (severityStrings_ == null) {

			severityStrings_ = new ArrayList<String>();

		}

		if (severityString != null) {

			// fix the case of the data

			String data = severityString.toUpperCase(Locale.US);

			// add the data if it doesn't already exist

			if (!severityStrings_.contains(data)) {

				severityStrings_.add(data);

			}

		}

	}

	/**
	 * Removes a severity string.
	 * 
	 * @param severityString
	 *            The severity string.
	 */
	public void removeSeverityString(final String severityString) {

		if (severityStrings_ != null) {

			// Both the name as given and its upper-cased form are removed, since add upper-cases
			// the names it stores.
			severityStrings_.remove(severityString);

			if (severityString != null) {

				severityStrings_.remove(severityString.toUpperCase(Locale.US));

			}

		}

	}

	/**
	 * @see com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher#matches
	 *      ()
	 */
	@Override
	public boolean matches(
			final SyslogConfigurationFile syslogConfigurationFile,
			final SyslogMessage syslogMessage) {

		boolean result = false;

		// Unlike the process id matcher, a null message is not checked here and throws
		// NullPointerException.
		SyslogHeader header = syslogMessage.getHeader();

		if (header != null) {

			SyslogPriority priority = header.getPriority();

			if (priority != null) {

				int severity = priority.getSeverity();

				// Severities outside 0 to 7 are never matched instead of failing on the array
				// index; 3 gives "ERROR".
				if ((severity >= 0) && (severity < SEVERITIES.length)) {

					String severityString = SEVERITIES[severity];

					List<String> severityStrings = getSeverityStrings();

					// contains is case sensitive, so entries added with setSeverityStrings or the
					// constructor must already be upper case, as addSeverityString makes them.
					if ((severityString != null) && (severityStrings != null)
							&& severityStrings.contains(severityString)) {

						result = true;

					}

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
	public SyslogMessageSeverityStringSyslogMatcher clone() {

		DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());

		List<String> severityStrings = CloneHelper
				.nullableCloneString(getSeverityStrings());

		SyslogMessageSeverityStringSyslogMatcher result = new SyslogMessageSeverityStringSyslogMatcher(
				severityStrings);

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
				&& (obj instanceof SyslogMessageSeverityStringSyslogMatcher)) {

			SyslogMessageSeverityStringSyslogMatcher syslogMessageSeverityStringSyslogMatcher = (SyslogMessageSeverityStringSyslogMatcher) obj;

			DateFormat dateFormat = getDateFormat();

			DateFormat otherDateFormat = syslogMessageSeverityStringSyslogMatcher
					.getDateFormat();

			List<String> severityStrings = getSeverityStrings();

			List<String> otherSeverityStrings = syslogMessageSeverityStringSyslogMatcher
					.getSeverityStrings();

			// List equality depends on order, so the same severities in another order make the
			// matchers unequal.
			if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat)
					&& EqualsHelper.nullableEquals(severityStrings,
							otherSeverityStrings)) {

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

		result.append(",severityStrings="
				+ ToStringHelper.toString(getSeverityStrings()));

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

		String severityKey = "";

		String logMatchInKey = "";

		String severityStringsValues = "";

		List<String> mySeverityStrings = getSeverityStrings();

		if (localized) {

			// get the severity key

			severityKey = LocalizationHelper.localizeMessage(
					"CommonMessages", SEVERITY_KEY);

			// get the log match in key

			logMatchInKey = LocalizationHelper.localizeMessage(
					"CommonMessages", LOG_MATCH_IN_KEY);

			// localize the severity strings

			List<String> severityStrings = new ArrayList<String>();

			// A null list gives no names here, while the unlocalized branch passes the null list on
			// to ListHelper.
			if (mySeverityStrings != null) {

				for (String mySeverityString : mySeverityStrings) {

					// get the localized string

					String localizedSeverityString = LocalizationHelper
							.localizeMessage("CommonMessages", SEVERITY_PREFIX +
									mySeverityString);

					// store the localized string

					severityStrings.add(localizedSeverityString);

				}

			}

			// get the severity strings as a comma separated list

			severityStringsValues = ListHelper.encodeList(severityStrings, ',');

		} else {

			// get the severity key

			severityKey = "Severity";

			// get the log match in key

			logMatchInKey = "in";

			// get the severity strings as a comma separated list

			severityStringsValues = ListHelper.encodeList(mySeverityStrings,
					',');

		}

		// Element 0 is the field label, 1 the operator and 2 the joined severity list, read by
		// position in both formatters.
		return (new String[] { severityKey, logMatchInKey,
				severityStringsValues });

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

		String severityKey = displayStrings[0];

		String logMatchInKey = displayStrings[1];

		String severityStringsValues = displayStrings[2];

		StringBuilder result = new StringBuilder();

		result.append('(');

		result.append(' ');

		result.append(severityKey);

		result.append(' ');

		result.append(logMatchInKey);

		result.append(' ');

		result.append('\'');

		result.append(severityStringsValues);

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

		String severityKey = displayStrings[0];

		String logMatchInKey = displayStrings[1];

		String severityStringsValues = displayStrings[2];

		StringBuilder result = new StringBuilder();

		result.append(baseSpace + indentation);

		// start the bold

		result.append("<b>");

		result.append('(');

		// end the bold

		result.append("</b>");

		result.append(' ');

		result.append(severityKey);

		result.append(' ');

		// start the font color

		if (logMatcherKeywordColorHex != null) {

			result.append("<font color=" + logMatcherKeywordColorHex + ">");

		}

		result.append(logMatchInKey);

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

		// The severity list is not escaped for HTML, unlike the match string in the process id
		// matcher.
		result.append(severityStringsValues);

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

	/** The severity strings. */
	private List<String> severityStrings_;

	/** The severity names, indexed by syslog severity level. */
	public static final String[] SEVERITIES = { "EMERGENCY", "ALERT",
			"CRITICAL", "ERROR", "WARNING", "NOTICE", "INFORMATIONAL",
			"DEBUG" };

	/** The severity key. */
	private static final String SEVERITY_KEY = "syslogTable.severity";

	/** The log match in key. */
	private static final String LOG_MATCH_IN_KEY = "logMatch.in";

	/** The severity prefix. */
	private static final String SEVERITY_PREFIX = "syslogTable.severity.";

}
