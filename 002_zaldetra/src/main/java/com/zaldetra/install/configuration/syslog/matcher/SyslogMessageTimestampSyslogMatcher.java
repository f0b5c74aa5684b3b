/*
 * Decides whether the timestamp in a syslog message's header is equal to, later than or earlier
 * than a stored timestamp, and renders that comparison as a plain query or as an HTML fragment for
 * a Swing view. When a date format is set, matches first cuts both timestamps down to what that
 * format prints, then compares them and maps the sign to the match type. getDisplayStrings
 * supplies the field label, an operator symbol and the formatted stored timestamp, which
 * formatQuery and formatQuerySwingHTMLInsert assemble. Date format, match type and timestamp
 * together define clone, equals, toString and hashCode.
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
import com.zaldetra.install.utility.logging.BaseLogFormatter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * An implementation of SyslogMatcher
 * 
 */
public final class SyslogMessageTimestampSyslogMatcher extends SyslogMatcher implements LocalizationConstants {

    /** The header key */
    private static final String TIMESTAMP_KEY = "syslogTable.timestamp";

    /**
     * The message timestamp is the left operand, so GREATER_THAN accepts messages stamped later
     * than the stored timestamp.
     */
    public enum TimestampMatchType {
        EQUALS, GREATER_THAN, GREATER_THAN_OR_EQUALS, LESS_THAN, LESS_THAN_OR_EQUALS
    };

    /** The match type for comparing the timestamp. */
    private TimestampMatchType timestampMatchType_;

    /** The timestamp to be compared */
    private Timestamp timestamp_;

    /**
     * Creates the matcher with the given match type and timestamp.
     */
    public SyslogMessageTimestampSyslogMatcher(TimestampMatchType timestampMatchType, Timestamp timestamp) {
        // Both values are stored without checks; a null timestamp or null match type makes matches
        // return false.
        timestampMatchType_ = timestampMatchType;
        timestamp_ = timestamp;
    }

    /**
     * Get the TimestampMatchType
     * 
     * @return the TimestampMatchType
     */
    public TimestampMatchType getTimestampMatchType() {
        return timestampMatchType_;
    }

    /**
     * Set the TimestampMatchType
     * 
     * @param timestampMatchType
     */
    public void setTimestampMatchType(TimestampMatchType timestampMatchType) {
        timestampMatchType_ = timestampMatchType;
    }

    /**
     * Gets the timestamp
     * 
     * @return the timestamp
     */
    public Timestamp getTimestamp() {
        return timestamp_;
    }

    /**
     * Sets the timestamp
     * 
     * @param timestamp
     */
    public void setTimestamp(Timestamp timestamp) {
        timestamp_ = timestamp;
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage) {
        // Stays false when the header, either timestamp or the match type is null.
        boolean result = false;

        // Get the timestamp
        Timestamp messageTimestamp = null;

        // Get the Syslog Header
        SyslogHeader header = syslogMessage.getHeader();

        if (header != null) {
            // Get the Timestamp from the header
            messageTimestamp = header.getTimestamp();
        }

        // Get the match
        Timestamp timestamp = getTimestamp();

        if (messageTimestamp != null && timestamp != null) {

            // Reduce both timestamps to the precision of the date format
            DateFormat dateFormat = getDateFormat();
            // Formatting and then parsing back drops every field the format does not print. With
            // "yyyy-MM-dd HH:mm", 10:15:42.500 becomes 10:15:00.000, so two times within the same
            // minute compare as EQUALS. When the round trip throws, the timestamps in hand are
            // compared as they stand.
            if (dateFormat != null) {
                try {
                    messageTimestamp = new Timestamp(dateFormat.parse(dateFormat.format(messageTimestamp)).getTime());
                    timestamp = new Timestamp(dateFormat.parse(dateFormat.format(timestamp)).getTime());
                } catch (Exception e) {
                    // Ignore
                }
            }

            // Compare the timestamps
            int compare = messageTimestamp.compareTo(timestamp);
            TimestampMatchType timestampMatchType = getTimestampMatchType();

            if (timestampMatchType == TimestampMatchType.EQUALS) {
                if (compare == 0) {
                    result = true;
                }
            } else if (timestampMatchType == TimestampMatchType.GREATER_THAN) {
                if (compare > 0) {
                    result = true;
                }
            } else if (timestampMatchType == TimestampMatchType.GREATER_THAN_OR_EQUALS) {
                if (compare >= 0) {
                    result = true;
                }
            } else if (timestampMatchType == TimestampMatchType.LESS_THAN) {
                if (compare < 0) {
                    result = true;
                }
            } else if (timestampMatchType == TimestampMatchType.LESS_THAN_OR_EQUALS) {
                if (compare <= 0) {
                    result = true;
                }
            }
        }

        return result;
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public String getMatcherQuery() {

        // Format the query
        String[] displayStrings = getDisplayStrings(false);
        // Uses the English label, the operator symbol and a timestamp string with milliseconds and
        // zone offset.
        return formatQuery(displayStrings);
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public String getLocalizedMatcherQuery() {

        // Format the query
        String[] displayStrings = getDisplayStrings(true);
        // Only the label is localized; the operator symbols are the same in both forms.
        return formatQuery(displayStrings);
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings) {

        // Format the query
        String[] displayStrings = getDisplayStrings(localized);
        // localized selects which label and timestamp pattern are used; a null uiSettings gives
        // output with no color or spacing.
        return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public SyslogMessageTimestampSyslogMatcher clone() {
        // The match type is copied directly, while the date format and timestamp go through
        // CloneHelper; the date format is set afterwards because the constructor does not take it.
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        TimestampMatchType timestampMatchType = getTimestampMatchType();
        Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
        SyslogMessageTimestampSyslogMatcher result = new SyslogMessageTimestampSyslogMatcher(timestampMatchType, timestamp);
        result.setDateFormat(dateFormat);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals()
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Date format, match type and timestamp must all agree.
        if (obj != null && obj instanceof SyslogMessageTimestampSyslogMatcher) {
            SyslogMessageTimestampSyslogMatcher syslogMessageTimestampSyslogMatcher = (SyslogMessageTimestampSyslogMatcher)obj;

            // Get the values
            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat = syslogMessageTimestampSyslogMatcher.getDateFormat();
            TimestampMatchType matchType = getTimestampMatchType();
            TimestampMatchType otherMatchType = syslogMessageTimestampSyslogMatcher.getTimestampMatchType();
            Timestamp timestamp = getTimestamp();
            Timestamp otherTimestamp = syslogMessageTimestampSyslogMatcher.getTimestamp();

            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) && (matchType == otherMatchType)
                    && (EqualsHelper.nullableEquals(timestamp, otherTimestamp))) {

                result = true;
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // toString lists the same three fields that equals compares.
        return toString().hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        result.append(",timestampMatchType=" + getTimestampMatchType());
        result.append(",timestamp=" + ToStringHelper.toString(getTimestamp()));
        result.append("]");
        return result.toString();
    }

    /**
     * Gets the display strings. Note it will have exactly 3 strings
     * 
     * @param localized If is true then return localized values
     * @return the display strings. It will have exactly 3 strings
     */
    private String[] getDisplayStrings(boolean localized) {
        String timestampKey = "";
        String matchTypeKey = "";
        String timestampString = "";

        if (localized) {
            // Get translated values
            timestampKey = LocalizationHelper.localizeMessage("CommonMessages", TIMESTAMP_KEY);
            TimestampMatchType timestampMatchType = getTimestampMatchType();
            // Any match type outside the five, including null, falls back to "=".
            if (timestampMatchType == TimestampMatchType.EQUALS) {
                matchTypeKey = "=";
            } else if (timestampMatchType == TimestampMatchType.GREATER_THAN) {
                matchTypeKey = ">";
            } else if (timestampMatchType == TimestampMatchType.GREATER_THAN_OR_EQUALS) {
                matchTypeKey = ">=";
            } else if (timestampMatchType == TimestampMatchType.LESS_THAN) {
                matchTypeKey = "<";
            } else if (timestampMatchType == TimestampMatchType.LESS_THAN_OR_EQUALS) {
                matchTypeKey = "<=";
            } else {
                matchTypeKey = "=";
            }

            // The localized timestamp uses the default locale with a 12-hour clock and no
            // milliseconds or zone, so it is coarser than the English form.
            timestampString = new SimpleDateFormat("MMM dd yyyy hh:mm:ss a").format(getTimestamp());
        } else {
            // Get en_US values
            timestampKey = "Timestamp";
            TimestampMatchType timestampMatchType = getTimestampMatchType();
            if (timestampMatchType == TimestampMatchType.EQUALS) {
                matchTypeKey = "=";
            } else if (timestampMatchType == TimestampMatchType.GREATER_THAN) {
                matchTypeKey = ">";
            } else if (timestampMatchType == TimestampMatchType.GREATER_THAN_OR_EQUALS) {
                matchTypeKey = ">=";
            } else if (timestampMatchType == TimestampMatchType.LESS_THAN) {
                matchTypeKey = "<";
            } else if (timestampMatchType == TimestampMatchType.LESS_THAN_OR_EQUALS) {
                matchTypeKey = "<=";
            } else {
                matchTypeKey = "=";
            }

            // The English form adds milliseconds and zone offset, and takes month names from
            // BaseLogFormatter.DATE_FORMAT_LOCALE, so the text does not vary with the default
            // locale.
            timestampString = new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE)
                .format(getTimestamp());
        }

        // Index 0 is the label, index 1 the operator symbol and index 2 the formatted timestamp;
        // both formatting methods read them by position.
        return new String[] { timestampKey, matchTypeKey, timestampString };
    }

    /**
     * Format the query
     * 
     * @param displayStrings
     * @return the query for display
     */
    private String formatQuery(String[] displayStrings) {

        // Get header and match type key
        String timestampKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String timestampString = displayStrings[2];

        StringBuilder result = new StringBuilder();

        result.append('(');
        result.append(' ');
        result.append(timestampKey);
        result.append(' ');
        result.append(matchTypeKey);
        result.append(' ');
        result.append('\'');
        result.append(timestampString);
        result.append('\'');
        result.append(' ');
        result.append(')');

        return result.toString();
    }

    /**
     * Format the query for swing HTML insertion
     * 
     * @param displayStrings
     * @param uiSettings
     * @return the query for display
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings) {

        // String for string literal coloring
        String logMatcherStringColorHex = null;
        // HTML base space
        String baseSpace = "";
        // HTML indentation
        String indentation = "";

        // No keyword color is read here; the operator is shown in bold instead.
        if (uiSettings != null) {
            // Override config returned defaults
            logMatcherStringColorHex = uiSettings.getString("SyslogMatcher.UI.StringColorHex", null);
            baseSpace = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
        }

        // Get header and match type key
        String dateTimeKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String timestampString = displayStrings[2];

        StringBuilder result = new StringBuilder();

        // Start with the base space and then indent
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(dateTimeKey);
        result.append(' ');

        // Be careful about < and >
        String safeMatchTypeKey = matchTypeKey.replace("<", "&lt;");
        safeMatchTypeKey = safeMatchTypeKey.replace(">", "&gt;");

        result.append("<b>");
        result.append(safeMatchTypeKey);
        result.append("</b>");

        result.append(' ');

        // The opening and closing font tags share the same null check, so they are always written
        // as a pair around the quoted timestamp.
        if (logMatcherStringColorHex != null) {
            result.append("<font color=" + logMatcherStringColorHex + ">");
        }

        result.append('\'');
        result.append(timestampString);
        result.append('\'');

        if (logMatcherStringColorHex != null) {
            result.append("</font>");
        }

        result.append(' ');
        result.append("<b>");
        result.append(')');
        result.append("</b>");
        // Closing base space, matching the one written at the start.
        result.append(baseSpace);

        return result.toString();
    }
}
