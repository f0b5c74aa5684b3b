package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogPriority;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.text.DateFormat;

/**
 * The priority syslog matcher
 */
public final class SyslogMessagePrioritySyslogMatcher extends SyslogMatcher implements
                                                                            LocalizationConstants {

    /**
     * The PRIORITY key
     */
    private static final String PRIORITY_KEY =
            "syslogTable.priority";

    /**
     * The priorityMatchType_ member variable
     */
    private PriorityMatchType priorityMatchType_;

    /**
     * The priority_ member variable
     */
    private int priority_;


    /**
     * Used to tag the priority match type for a syslog message matcher
     */
    public static enum PriorityMatchType {

        /**
         * Indicates that the matcher should match against the 'equals' logic
         */
        EQUALS,

        /**
         * Indicates that the matcher should match against the 'greater than'
         * logic
         */
        GREATER_THAN,

        /**
         * Indicates that the matcher should match against the
         * 'greater than or equals' logic
         */
        GREATER_THAN_OR_EQUALS,

        /**
         * Indicates that the matcher should match against the 'less than'
         * logic
         */
        LESS_THAN,

        /**
         * Indicates that the matcher should match against the
         * 'less than or equals' logic
         */
        LESS_THAN_OR_EQUALS,
    }


    /**
     * Constructor
     *
     * @param priorityMatchType - The {@code PriorityMatchType}
     * @param priority          - The priority to match against
     */
    public SyslogMessagePrioritySyslogMatcher(final PriorityMatchType priorityMatchType,
                                              final int priority) {

        priorityMatchType_ = priorityMatchType;
        priority_ = priority;
    }


    /**
     * Gets the priority match type for this message matcher
     *
     * @return The {@code PriorityMatchType}
     */
    public PriorityMatchType getPriorityMatchType() {
        return priorityMatchType_;
    }


    /**
     * Sets the priority match type for this message matcher
     *
     * @param priorityMatchType - The {@code PriorityMatchType}
     */
    public void setPriorityMatchType(final PriorityMatchType priorityMatchType) {
        priorityMatchType_ = priorityMatchType;
    }


    /**
     * Gets the priority for matching
     *
     * @return The priority
     */
    public int getPriority() {
        return priority_;
    }


    /**
     * Sets the priority for matching
     *
     * @param priority - The priority to set
     */
    public void setPriority(final int priority) {
        priority_ = priority;
    }


    /**
     * Determines whether or not the {@code SyslogConfigurationFile} and
     * {@code SyslogMessage} match
     *
     * @param syslogConfigurationFile - The {@code SyslogConfigurationFile}
     * @param syslogMessage           - The {@code SyslogMessage}
     *
     * @return {@code boolean} indicating whether or not the
     *         {@code SyslogConfigurationFile} and {@code SyslogMessage} match
     */
    @Override
    public boolean matches(final SyslogConfigurationFile syslogConfigurationFile,
                           final SyslogMessage syslogMessage) {

        boolean result = false;
        // A missing header or priority counts as -1, so it still compares: it satisfies LESS_THAN
        // 0 and never EQUALS a priority of 0 or more.
        int messagePriority = -1;
        // The message is read without a null check, so a null message throws NullPointerException,
        // unlike the message matcher.
        SyslogHeader header = syslogMessage.getHeader();

        if (header != null) {

            SyslogPriority priority = header.getPriority();

            if (priority != null) {

                messagePriority = priority.getPriority();
            }
        }

        int priority = getPriority();
        // Example: message priority 3 against a set priority 5 gives a negative compare, so
        // LESS_THAN and LESS_THAN_OR_EQUALS match and the others do not.
        int compare = (new Integer(messagePriority)).compareTo(priority);

        PriorityMatchType priorityMatchType = getPriorityMatchType();

        // A null match type falls through every branch and always returns false.
        if (priorityMatchType == PriorityMatchType.EQUALS) {

            if (compare == 0) {

                result = true;
            }
        } else if (priorityMatchType == PriorityMatchType.GREATER_THAN) {

            if (compare > 0) {

                result = true;
            }
        } else if (priorityMatchType == PriorityMatchType.GREATER_THAN_OR_EQUALS) {

            if (compare >= 0) {

                result = true;
            }
        } else if (priorityMatchType == PriorityMatchType.LESS_THAN) {

            if (compare < 0) {

                result = true;
            }
        } else if (priorityMatchType == PriorityMatchType.LESS_THAN_OR_EQUALS) {

            if (compare <= 0) {

                result = true;
            }
        }

        return result;
    }


    /**
     * Gets the query string
     *
     * @return The query {@code String}
     */
    @Override
    public String getMatcherQuery() {

        String[] displayStrings = getDisplayStrings(false);
        return formatQuery(displayStrings);
    }


    /**
     * Gets the localized query string
     *
     * @return The localized query {@code String}
     */
    @Override
    public String getLocalizedMatcherQuery() {

        String[] displayStrings = getDisplayStrings(true);
        return formatQuery(displayStrings);
    }


    /**
     * Gets a swing html string to insert into the syslog table
     *
     * @param localized  - If the string should be localized
     * @param uiSettings - The {@code UISettings}
     *
     * @return The query {@code String} to insert into the syslog table
     */
    @Override
    public String getSwingHTMLQueryInsert(final boolean localized,
                                          final UISettings uiSettings) {

        String[] displayStrings = getDisplayStrings(localized);
        return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }


    /**
     * Clones the {@code SyslogMessagePrioritySyslogMatcher}
     *
     * @return The cloned {@code SyslogMessagePrioritySyslogMatcher}
     */
    @Override
    public SyslogMessagePrioritySyslogMatcher clone() {

        // Only the date format needs copying; the match type is an enum and the priority a
        // primitive.
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        PriorityMatchType priorityMatchType = getPriorityMatchType();
        int priority = getPriority();

        SyslogMessagePrioritySyslogMatcher result =
                new SyslogMessagePrioritySyslogMatcher(priorityMatchType, priority);
        result.setDateFormat(dateFormat);

        return result;
    }


    /**
     * Compares this instance with the obj instance
     *
     * @param obj - The {@code Object} used for comparison
     *
     * @return {@code boolean} indicating the equality of the two objects
     */
    @Override
    public boolean equals(final Object obj) {

        boolean result = false;

        // Equality needs the exact type and the same date format, match type and priority.
        if (obj != null && obj instanceof SyslogMessagePrioritySyslogMatcher) {

            SyslogMessagePrioritySyslogMatcher syslogMessagePrioritySyslogMatcher =
                    (SyslogMessagePrioritySyslogMatcher) obj;

            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat =
                    syslogMessagePrioritySyslogMatcher.getDateFormat();

            PriorityMatchType priorityMatchType = getPriorityMatchType();
            PriorityMatchType otherPriorityMatchType =
                    syslogMessagePrioritySyslogMatcher.getPriorityMatchType();

            int priority = getPriority();
            int otherPriority =
                    syslogMessagePrioritySyslogMatcher.getPriority();

            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
                priorityMatchType == otherPriorityMatchType &&
                priority == otherPriority) {

                result = true;
            }
        }

        return result;
    }


    /**
     * Computes a hash code from the string representation of the object
     *
     * @return The {@code int} hash code
     */
    @Override
    public int hashCode() {

        // The hash is taken from toString, which prints the same fields equals compares, so the
        // two must change together.
        return toString().hashCode();
    }


    /**
     * Returns a string representation of the object
     *
     * @return The {@code String} representation of the object
     */
    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        result.append(",priorityMatchType=" + getPriorityMatchType());
        result.append(",priority=" + getPriority());
        result.append("]");

        return result.toString();
    }


    /**
     * Gets display strings array for this
     * {@code SyslogMessagePrioritySyslogMatcher}
     *
     * @param localized - If the string should be localized
     *
     * @return {@code String[]} of display strings
     */
    private String[] getDisplayStrings(final boolean localized) {

        String priorityKey = "";
        String matchTypeKey = "";
        String priorityString = "";

        if (localized) {

            priorityKey =
                    LocalizationHelper.localizeMessage("CommonMessages",
                                                       PRIORITY_KEY);

            PriorityMatchType priorityMatchType = getPriorityMatchType();

            // The operator symbols are the same in both branches; only the priority label is
            // localized.
            if (priorityMatchType == PriorityMatchType.EQUALS) {

                matchTypeKey = "=";
            } else if (priorityMatchType == PriorityMatchType.GREATER_THAN) {

                matchTypeKey = ">";
            } else if (priorityMatchType == PriorityMatchType.GREATER_THAN_OR_EQUALS) {

                matchTypeKey = ">=";
            } else if (priorityMatchType == PriorityMatchType.LESS_THAN) {

                matchTypeKey = "<";
            } else if (priorityMatchType == PriorityMatchType.LESS_THAN_OR_EQUALS) {

                matchTypeKey = "<=";
            } else {

                // A null match type is shown as "=", though matches() treats it as never matching.
                matchTypeKey = "=";
            }

            priorityString = Integer.toString(getPriority());
        } else {

            priorityKey = "Priority";
            PriorityMatchType priorityMatchType = getPriorityMatchType();

            if (priorityMatchType == PriorityMatchType.EQUALS) {

                matchTypeKey = "=";
            } else if (priorityMatchType == PriorityMatchType.GREATER_THAN) {

                matchTypeKey = ">";
            } else if (priorityMatchType == PriorityMatchType.GREATER_THAN_OR_EQUALS) {

                matchTypeKey = ">=";
            } else if (priorityMatchType == PriorityMatchType.LESS_THAN) {

                matchTypeKey = "<";
            } else if (priorityMatchType == PriorityMatchType.LESS_THAN_OR_EQUALS) {

                matchTypeKey = "<=";
            } else {

                matchTypeKey = "=";
            }

            priorityString = Integer.toString(getPriority());
        }

        // The array is always three entries, label, operator and priority digits, read by index in
        // the format methods.
        return new String[]{priorityKey, matchTypeKey, priorityString};
    }


    /**
     * Formats display strings into query format
     *
     * @param displayStrings - The {@code String[]} of display strings
     *
     * @return A query {@code String}
     */
    private String formatQuery(final String[] displayStrings) {

        String priorityKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String priorityString = displayStrings[2];

        StringBuilder result = new StringBuilder();

        // Example: GREATER_THAN with priority 3 gives "( Priority > '3' )".
        result.append('(');
        result.append(' ');
        result.append(priorityKey);
        result.append(' ');
        result.append(matchTypeKey);
        result.append(' ');
        result.append('\'');
        result.append(priorityString);
        result.append('\'');
        result.append(' ');
        result.append(')');

        return result.toString();
    }


    /**
     * Formats display strings into query swing html insert format
     *
     * @param displayStrings - The {@code String[]} of display strings
     * @param uiSettings     - The {@code UISettings} object
     *
     * @return A query {@code String}
     */
    private String formatQuerySwingHTMLInsert(final String[] displayStrings,
                                              final UISettings uiSettings) {

        String logMatcherStringColorHex = null;
        String baseSpace = "";
        String indentation = "";

        // Only the string colour is read here; the operator is shown bold instead of in a keyword
        // colour.
        if (uiSettings != null) {

            logMatcherStringColorHex =
                    uiSettings.getString("SyslogMatcher.UI.StringColorHex",
                                         null);
            baseSpace =
                    uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace",
                                         "");
            indentation =
                    uiSettings.getString("SyslogMatcher.UI.HTMLIndentation",
                                         "");
        }

        String priorityKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String priorityString = displayStrings[2];

        StringBuilder result = new StringBuilder();

        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(priorityKey);
        result.append(' ');

        // The operator symbols contain angle brackets, which are escaped so Swing does not read
        // "<" or "<=" as the start of a tag.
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
        result.append(priorityString);
        result.append('\'');

        if (logMatcherStringColorHex != null) {

            result.append("</font>");
        }

        result.append(' ');
        result.append("<b>");
        result.append(')');
        result.append("</b>");
        result.append(baseSpace);

        return result.toString();
    }
}
