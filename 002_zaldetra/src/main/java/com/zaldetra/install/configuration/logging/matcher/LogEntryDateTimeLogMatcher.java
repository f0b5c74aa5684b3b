/*
 * Decides whether a single log entry's timestamp stands in a chosen relation (equal, before,
 * after, or the inclusive forms) to a fixed reference date, and renders that test as query text.
 * matches compares the two dates, first rounding both through the inherited date format when one
 * is set, so both sides keep only the precision that format shows. The three query methods share
 * getDisplayStrings, which builds a label, an operator symbol and the formatted reference date.
 * formatQuery joins those parts as plain text, and formatQuerySwingHTMLInsert joins them as Swing
 * HTML. clone, equals, hashCode and toString all cover the same three values: the date format, the
 * match type and the reference date.
 */
package com.zaldetra.install.configuration.logging.matcher;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.logging.BaseLogFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogEntryDateTimeLogMatcher extends LogMatcher implements LocalizationConstants {
    
    
    /**
     * Resource key for the column label, looked up in the CommonMessages bundle only when
     * localized display strings are built.
     */
    private static final String DATE_TIME_KEY = "logSessionTable.dateTime";
    
    
    /**
     * When this is null, no branch in matches applies and every entry fails, while the display
     * strings fall back to "=".
     */
    private DateTimeMatchType dateTimeMatchType_;
    /**
     * Reference date that each entry's timestamp is compared against; when null, matches returns
     * false for every entry.
     */
    private Date dateTime_;
    
    
    /**
     * Each constant tests the sign of the entry time compared with the reference time, with the
     * entry on the left; GREATER_THAN means the entry is later than the reference.
     */
    public enum DateTimeMatchType {
        EQUALS,
        GREATER_THAN,
        GREATER_THAN_OR_EQUALS,
        LESS_THAN,
        LESS_THAN_OR_EQUALS
    }
    
    
    public LogEntryDateTimeLogMatcher(DateTimeMatchType dateTimeMatchType, Date dateTime) {
        dateTimeMatchType_ = dateTimeMatchType;
        dateTime_ = dateTime;
    }
    
    
    public DateTimeMatchType getDateTimeMatchType() {
        return dateTimeMatchType_;
    }
    
    
    public void setDateTimeMatchType(DateTimeMatchType dateTimeMatchType) {
        dateTimeMatchType_ = dateTimeMatchType;
    }
    
    
    public Date getDateTime() {
        return dateTime_;
    }
    
    
    public void setDateTime(Date dateTime) {
        dateTime_ = dateTime;
    }
    
    
    public boolean matches(
        LogConfigurationFile logConfigurationFile,
        LogSession logSession,
        LogEntry logEntry
    ) {
        boolean result = false;
        // When either date is null, the method skips the whole comparison and returns false.
        Date logDateTime = logEntry.getDateTime();
        Date dateTime = getDateTime();
        if (logDateTime != null && dateTime != null) {
            // Formatting and then parsing each date drops any detail the pattern does not print.
            // With a day-only pattern, entries at 10:15 and 18:40 on the reference day both become
            // midnight, compare as 0 and match EQUALS. Any parse error is swallowed, and the
            // comparison then uses whatever values had been assigned before the failure.
            DateFormat dateFormat = getDateFormat();
            if (dateFormat != null) {
                try {
                    logDateTime = dateFormat.parse(dateFormat.format(logDateTime));
                    dateTime = dateFormat.parse(dateFormat.format(dateTime));
                } catch (Exception ignoreException) {
                }
            }
            // Negative when the entry is earlier than the reference, zero when they are equal at
            // the kept precision, and positive when the entry is later.
            int compare = logDateTime.compareTo(dateTime);
            DateTimeMatchType dateTimeMatchType = getDateTimeMatchType();
            if (dateTimeMatchType == DateTimeMatchType.EQUALS) {
                if (compare == 0) {
                    result = true;
                }
            } else if (dateTimeMatchType == DateTimeMatchType.GREATER_THAN) {
                if (compare > 0) {
                    result = true;
                }
            } else if (dateTimeMatchType == DateTimeMatchType.GREATER_THAN_OR_EQUALS) {
                if (compare >= 0) {
                    result = true;
                }
            } else if (dateTimeMatchType == DateTimeMatchType.LESS_THAN) {
                if (compare < 0) {
                    result = true;
                }
            } else if (dateTimeMatchType == DateTimeMatchType.LESS_THAN_OR_EQUALS) {
                if (compare <= 0) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    
    public String getMatcherQuery() {
        String[] displayStrings = getDisplayStrings(false);
        return formatQuery(displayStrings);
    }
    
    
    public String getLocalizedMatcherQuery() {
        String[] displayStrings = getDisplayStrings(true);
        return formatQuery(displayStrings);
    }
    
    
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings) {
        String[] displayStrings = getDisplayStrings(localized);
        return formatQuerySwingHTMLInsert(displayStrings, uiSettings);        
    }
    
    
    /**
     * Copies the date format and reference date through CloneHelper.nullableClone so the copy can
     * handle null values; the enum value is shared because enum constants are singletons.
     */
    public LogEntryDateTimeLogMatcher clone() {
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        DateTimeMatchType dateTimeMatchType = getDateTimeMatchType();
        Date dateTime = CloneHelper.nullableClone(getDateTime());
        LogEntryDateTimeLogMatcher result = new LogEntryDateTimeLogMatcher(dateTimeMatchType, dateTime);
        result.setDateFormat(dateFormat);
        return result;
    }
    
    
    /**
     * Two matchers are equal only when their date format, match type and reference date all match,
     * with nulls handled by EqualsHelper.nullableEquals.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof LogEntryDateTimeLogMatcher) {
            LogEntryDateTimeLogMatcher logEntryDateTimeLogMatcher = (LogEntryDateTimeLogMatcher) obj;
            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat = logEntryDateTimeLogMatcher.getDateFormat();
            DateTimeMatchType dateTimeMatchType = getDateTimeMatchType();
            DateTimeMatchType otherDateTimeMatchType = logEntryDateTimeLogMatcher.getDateTimeMatchType();
            Date dateTime = getDateTime();
            Date otherDateTime = logEntryDateTimeLogMatcher.getDateTime();
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) && dateTimeMatchType == otherDateTimeMatchType && EqualsHelper.nullableEquals(dateTime, otherDateTime)) {
                result = true;
            }
        }
        return result;
    }
    
    
    /**
     * Derived from toString, which lists the same three values that equals compares.
     */
    public int hashCode() {
        return toString().hashCode();
    }
    
    
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        result.append(",dateTimeMatchType=" + getDateTimeMatchType());
        result.append(",dateTime=" + ToStringHelper.toString(getDateTime()));
        result.append("]");
        return result.toString();
    }
    
    
    /**
     * Returns {label, operator, date text} in that fixed order; formatQuery and
     * formatQuerySwingHTMLInsert read the parts by index 0, 1 and 2.
     */
    private String[] getDisplayStrings(boolean localized) {
        String dateTimeKey = "";
        String matchTypeKey = "";
        String dateTimeString = "";
        // Both branches map the match type to the same operator symbols; they differ only in the
        // label and in the date pattern.
        if (localized == true) {
            dateTimeKey = LocalizationHelper.localizeMessage("CommonMessages", DATE_TIME_KEY);
            DateTimeMatchType dateTimeMatchType = getDateTimeMatchType();
            if (dateTimeMatchType == DateTimeMatchType.EQUALS) {
                matchTypeKey = "=";
            } else if (dateTimeMatchType == DateTimeMatchType.GREATER_THAN) {
                matchTypeKey = ">";
            } else if (dateTimeMatchType == DateTimeMatchType.GREATER_THAN_OR_EQUALS) {
                matchTypeKey = ">=";
            } else if (dateTimeMatchType == DateTimeMatchType.LESS_THAN) {
                matchTypeKey = "<";
            } else if (dateTimeMatchType == DateTimeMatchType.LESS_THAN_OR_EQUALS) {
                matchTypeKey = "<=";
            } else {
                matchTypeKey = "=";
            }
            // Localized text uses the default locale and a 12-hour clock with seconds and AM/PM,
            // but leaves out milliseconds and the time zone.
            dateTimeString = new SimpleDateFormat("MMM dd yyyy hh:mm:ss a").format(getDateTime());
        } else {
            // The non-localized branch uses a fixed English label, so the query text does not
            // depend on the user's language.
            dateTimeKey = "DateTime";
            DateTimeMatchType dateTimeMatchType = getDateTimeMatchType();
            if (dateTimeMatchType == DateTimeMatchType.EQUALS) {
                matchTypeKey = "=";
            } else if (dateTimeMatchType == DateTimeMatchType.GREATER_THAN) {
                matchTypeKey = ">";
            } else if (dateTimeMatchType == DateTimeMatchType.GREATER_THAN_OR_EQUALS) {
                matchTypeKey = ">=";
            } else if (dateTimeMatchType == DateTimeMatchType.LESS_THAN) {
                matchTypeKey = "<";
            } else if (dateTimeMatchType == DateTimeMatchType.LESS_THAN_OR_EQUALS) {
                matchTypeKey = "<=";
            } else {
                matchTypeKey = "=";
            }
            // The non-localized pattern adds milliseconds and the zone offset and uses the logging
            // formatter's locale, so the text is more exact than the localized form.
            dateTimeString = new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE).format(getDateTime());
        }
        return new String[] {dateTimeKey, matchTypeKey, dateTimeString};
    }
    
    
    /**
     * Produces text such as ( DateTime >= '...' ), with a single space between each part and the
     * date wrapped in single quotes.
     */
    private String formatQuery(String[] displayStrings) {
        String dateTimeKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String dateTimeString = displayStrings[2];
        StringBuilder result = new StringBuilder();
        result.append('(');
        result.append(' ');
        result.append(dateTimeKey);
        result.append(' ');
        result.append(matchTypeKey);
        result.append(' ');
        result.append('\'');
        result.append(dateTimeString);
        result.append('\'');
        result.append(' ');
        result.append(')');
        return result.toString();
    }
    
    
    /**
     * Builds the same layout as formatQuery as an HTML fragment. The parentheses and the operator
     * are bold, and the quoted date is coloured when a string colour is set. With no settings, the
     * colour is left out and both spacing values are empty.
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings) {
        String logMatcherStringColorHex = null;
        String baseSpace = "";
        String indentation = "";
        if (uiSettings != null) {
            logMatcherStringColorHex = uiSettings.getString("LogMatcher.UI.StringColorHex", null);
            baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", "");
        }
        String dateTimeKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String dateTimeString = displayStrings[2];
        StringBuilder result = new StringBuilder();
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(dateTimeKey);
        result.append(' ');
        // The operator is escaped so the Swing HTML renderer shows "<" and ">" as text instead of
        // treating them as tag delimiters.
        String safeMatchTypeKey = matchTypeKey.replace("<", "&lt;");
        safeMatchTypeKey = safeMatchTypeKey.replace(">", "&gt;");
        result.append("<b>");
        result.append(safeMatchTypeKey);
        result.append("</b>");
        result.append(' ');
        if (logMatcherStringColorHex != null) {
            result.append("<font color=" + logMatcherStringColorHex + ">");
        }
        result.append('\'');
        result.append(dateTimeString);
        result.append('\'');
        if (logMatcherStringColorHex != null) {
            result.append("</font>");
        }
        result.append(' ');
        result.append("<b>");
        result.append(')');
        result.append("</b>");
        // baseSpace frames the fragment on both sides, but indentation goes only at the start.
        result.append(baseSpace);
        return result.toString();
    }
    
    
}
