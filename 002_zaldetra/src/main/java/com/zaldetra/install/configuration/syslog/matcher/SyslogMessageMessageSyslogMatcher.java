package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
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
 * The message syslog matcher
 */
public final class SyslogMessageMessageSyslogMatcher extends SyslogMatcher implements LocalizationConstants {

    /**
     * The MESSAGE key
     */
    private static final String MESSAGE_KEY = "syslogTable.message";

    /**
     * The LOG_MATCH.CONTAINS key
     */
    private static final String LOG_MATCH_CONTAINS_KEY =
            "logMatch.contains";

    /**
     * The LOG_MATCH.CONTAINS_IGNORE_CASE key
     */
    private static final String LOG_MATCH_CONTAINS_IGNORE_CASE_KEY =
            "logMatch.containsIgnoreCase";

    /**
     * The LOG_MATCH.STARTS_WITH key
     */
    private static final String LOG_MATCH_STARTS_WITH_KEY =
            "logMatch.startsWith";

    /**
     * The LOG_MATCH.STARTS_WITH_IGNORE_CASE key
     */
    private static final String LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY =
            "logMatch.startsWithIgnoreCase";

    /**
     * The LOG_MATCH.ENDS_WITH key
     */
    private static final String LOG_MATCH_ENDS_WITH_KEY =
            "logMatch.endsWith";

    /**
     * The LOG_MATCH.ENDS_WITH_IGNORE_CASE key
     */
    private static final String LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY =
            "logMatch.endsWithIgnoreCase";

    /**
     * The LOG_MATCH.EQUALS key
     */
    private static final String LOG_MATCH_EQUALS_KEY =
            "logMatch.equals";

    /**
     * The LOG_MATCH.EQUALS_IGNORE_CASE key
     */
    private static final String LOG_MATCH_EQUALS_IGNORE_CASE_KEY =
            "logMatch.equalsIgnoreCase";

    /**
     * The LOG_MATCH.REGEX key
     */
    private static final String LOG_MATCH_REGEX_KEY =
            "logMatch.regex";

    /**
     * The LOG_MATCH.REGEX_IGNORE_CASE key
     */
    private static final String LOG_MATCH_REGEX_IGNORE_CASE_KEY =
            "logMatch.regexIgnoreCase";

    /**
     * The messageMatchType_ member variable
     */
    private MessageMatchType messageMatchType_;


    /**
     * The match_ member variable
     */
    private String match_;


    /**
     * The caseSensitive_ flag
     */
    private boolean caseSensitive_;


    /**
     * Used to tag the message match type for a syslog message matcher
     */
    public static enum MessageMatchType {

        /**
         * Indicates that the matcher should match against the 'contains' logic
         */
        CONTAINS,

        /**
         * Indicates that the matcher should match against the 'starts with'
         * logic
         */
        STARTS_WITH,

        /**
         * Indicates that the matcher should match against the 'ends with'
         * logic
         */
        ENDS_WITH,

        /**
         * Indicates that the matcher should match against the 'equals' logic
         */
        EQUALS,

        /**
         * Indicates that the matcher should match against the regular
         * expression logic
         */
        REGEX
    }


    /**
     * Constructor
     *
     * @param messageMatchType        - The message {@code MessageMatchType}
     * @param match                   - The message match information
     * @param caseSensitive           - If this type of matching needs
     *                                  case sensitivity
     */
    public SyslogMessageMessageSyslogMatcher(final MessageMatchType messageMatchType,
                                             final String match,
                                             final boolean caseSensitive) {

        messageMatchType_ = messageMatchType;
        match_ = match;
        caseSensitive_ = caseSensitive;
    }


    /**
     * Gets the match type for this message matcher
     *
     * @return The {@code MessageMatchType}
     */
    public MessageMatchType getMessageMatchType() {
        return messageMatchType_;
    }


    /**
     * Sets the match type for this message matcher
     *
     * @param messageMatchType - The {@code MessageMatchType}
     */
    public void setMessageMatchType(final MessageMatchType messageMatchType) {
        messageMatchType_ = messageMatchType;
    }


    /**
     * Gets the string used for matching against the message
     *
     * @return The match {@code String}
     */
    public String getMatch() {
        return match_;
    }


    /**
     * Sets the string used for matching against the message
     *
     * @param match - The match {@code String}
     */
    public void setMatch(final String match) {
        match_ = match;
    }


    /**
     * Gets the case-sensitive flag
     *
     * @return {@code boolean}
     */
    public boolean getCaseSensitive() {
        return caseSensitive_;
    }


    /**
     * Sets the case-sensitive flag
     *
     * @param caseSensitive - {@code boolean}
     */
    public void setCaseSensitive(final boolean caseSensitive) {
        caseSensitive_ = caseSensitive;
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

        // A null message, a null message object or a null match string always yields false,
        // whatever the match type.
        boolean result = false;
        String message = null;

        if (syslogMessage != null) {

            message = syslogMessage.getMessage();
        }

        String match = getMatch();

        if (message != null &&
            match != null) {

            MessageMatchType messageMatchType = getMessageMatchType();

            // Every type except CONTAINS compares trimmed text, so " foo " equals "foo" under
            // EQUALS, while CONTAINS keeps the spaces and " foo" is not found in "xfoo".
            if (messageMatchType != MessageMatchType.CONTAINS) {

                message = message.trim();
                match = match.trim();
            }

            boolean caseSensitive = getCaseSensitive();

            // Case is folded by lower-casing both sides for the plain string types; REGEX is left
            // untouched here because lower-casing the pattern would alter escapes such as \S or
            // \W, and it uses the CASE_INSENSITIVE flag instead.
            if (!caseSensitive && messageMatchType != MessageMatchType.REGEX) {

                // Locale.US keeps the lower-casing the same on every platform, so letters such as
                // 'I' do not change under locale-specific rules.
                message = message.toLowerCase(Locale.US);
                match = match.toLowerCase(Locale.US);
            }

            if (messageMatchType == MessageMatchType.CONTAINS) {

                // An empty match string is found at index 0, so CONTAINS with "" matches every
                // non-null message.
                if (message.indexOf(match) > -1) {

                    result = true;
                }
            } else if (messageMatchType == MessageMatchType.STARTS_WITH) {

                if (message.startsWith(match)) {

                    result = true;
                }
            } else if (messageMatchType == MessageMatchType.ENDS_WITH) {

                if (message.endsWith(match)) {

                    result = true;
                }
            } else if (messageMatchType == MessageMatchType.EQUALS) {

                if (message.equals(match)) {

                    result = true;
                }
            } else if (messageMatchType == MessageMatchType.REGEX) {

                // The pattern is compiled on every call, and a malformed pattern
                // makes matches return false.
                try {
                if (caseSensitive) {

                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(message);

                    // find() matches anywhere in the message, so "err" matches "an error"; anchor
                    // with ^ and $ to require the whole trimmed message.
                    if (matcher.find()) {

                        result = true;
                    }
                } else {

                    // CASE_INSENSITIVE alone folds only ASCII letters; non-ASCII letters still
                    // compare by case.
                    Pattern pattern = Pattern.compile(match,
                                                      Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(message);

                    if (matcher.find()) {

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
     * Clones the {@code SyslogMessageMessageSyslogMatcher}
     *
     * @return The cloned {@code SyslogMessageMessageSyslogMatcher}
     */
    @Override
    public SyslogMessageMessageSyslogMatcher clone() {

        // The date format is cloned so the copy does not share a mutable DateFormat with this
        // matcher; the match type is an enum and needs no copy.
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        MessageMatchType messageMatchType = getMessageMatchType();
        String match = CloneHelper.nullableClone(getMatch());

        SyslogMessageMessageSyslogMatcher result =
                new SyslogMessageMessageSyslogMatcher(messageMatchType,
                                                      match,
                                                      getCaseSensitive());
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

        // Only the exact type is accepted, so a matcher of another SyslogMatcher subclass with
        // equal fields is never equal to this one.
        if (obj != null && obj instanceof SyslogMessageMessageSyslogMatcher) {

            SyslogMessageMessageSyslogMatcher syslogMessageMessageSyslogMatcher =
                    (SyslogMessageMessageSyslogMatcher) obj;

            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat =
                    syslogMessageMessageSyslogMatcher.getDateFormat();

            MessageMatchType messageMatchType = getMessageMatchType();
            MessageMatchType otherMessageMatchType =
                    syslogMessageMessageSyslogMatcher.getMessageMatchType();

            String match = getMatch();
            String otherMatch =
                    syslogMessageMessageSyslogMatcher.getMatch();

            boolean caseSensitive = getCaseSensitive();
            boolean otherCaseSensitive =
                    syslogMessageMessageSyslogMatcher.getCaseSensitive();

            // All four fields take part, so two matchers that differ only in case sensitivity are
            // not equal even if they match the same messages.
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
                messageMatchType == otherMessageMatchType &&
                EqualsHelper.nullableEquals(match, otherMatch) &&
                caseSensitive == otherCaseSensitive) {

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

        // The hash comes from toString, which prints the same fields that equals compares, keeping
        // equal objects at equal hash codes as long as both methods change together.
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
        result.append(",messageMatchType=" + getMessageMatchType());
        result.append(",match=" + getMatch());
        result.append(",caseSensitive=" + getCaseSensitive());
        result.append("]");

        return result.toString();
    }


    /**
     * Gets display strings array for this {@code SyslogMessageMessageSyslogMatcher}
     *
     * @param localized - If the string should be localized
     *
     * @return {@code String[]} of display strings
     */
    private String[] getDisplayStrings(final boolean localized) {

        // The array is always two entries long, label then match-type word, the order formatQuery
        // and formatQuerySwingHTMLInsert read by index; a null match type leaves the second entry
        // empty.
        String messageKey = "";
        String matchTypeKey = "";

        if (localized) {

            messageKey =
                    LocalizationHelper.localizeMessage("CommonMessages",
                                                       MESSAGE_KEY);

            MessageMatchType matchType = getMessageMatchType();
            boolean caseSensitive = getCaseSensitive();

            if (matchType == MessageMatchType.CONTAINS) {

                if (caseSensitive) {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_CONTAINS_KEY);
                } else {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
                }
            } else if (matchType == MessageMatchType.STARTS_WITH) {

                if (caseSensitive) {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_STARTS_WITH_KEY);
                } else {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
                }
            } else if (matchType == MessageMatchType.ENDS_WITH) {

                if (caseSensitive) {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_ENDS_WITH_KEY);
                } else {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
                }
            } else if (matchType == MessageMatchType.EQUALS) {

                if (caseSensitive) {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_EQUALS_KEY);
                } else {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
                }
            } else if (matchType == MessageMatchType.REGEX) {

                if (caseSensitive) {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_REGEX_KEY);
                } else {

                    matchTypeKey =
                            LocalizationHelper.localizeMessage("CommonMessages",
                                                               LOG_MATCH_REGEX_IGNORE_CASE_KEY);
                }
            }
        } else {

            // The unlocalized words are fixed so the plain query text does not depend on the
            // user's language.
            messageKey = "Message";
            MessageMatchType matchType = getMessageMatchType();
            boolean caseSensitive = getCaseSensitive();

            if (matchType == MessageMatchType.CONTAINS) {

                if (caseSensitive) {

                    matchTypeKey = "contains";
                } else {

                    matchTypeKey = "containsIgnoreCase";
                }
            } else if (matchType == MessageMatchType.STARTS_WITH) {

                if (caseSensitive) {

                    matchTypeKey = "startsWith";
                } else {

                    matchTypeKey = "startsWithIgnoreCase";
                }
            } else if (matchType == MessageMatchType.ENDS_WITH) {

                if (caseSensitive) {

                    matchTypeKey = "endsWith";
                } else {

                    matchTypeKey = "endsWithIgnoreCase";
                }
            } else if (matchType == MessageMatchType.EQUALS) {

                if (caseSensitive) {

                    matchTypeKey = "equals";
                } else {

                    matchTypeKey = "equalsIgnoreCase";
                }
            } else if (matchType == MessageMatchType.REGEX) {

                if (caseSensitive) {

                    matchTypeKey = "regex";
                } else {

                    matchTypeKey = "regexIgnoreCase";
                }
            }
        }

        return new String[]{messageKey, matchTypeKey};
    }


    /**
     * Formats display strings into query format
     *
     * @param displayStrings - The {@code String[]} of display strings
     *
     * @return A query {@code String}
     */
    private String formatQuery(final String[] displayStrings) {

        String messageKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        // The match string is written raw between single quotes with no escaping, so a quote
        // inside it is not marked off; a null match prints as "null".
        String match = getMatch();

        StringBuilder result = new StringBuilder();

        // Example: CONTAINS, case-insensitive, match "disk" gives "( Message containsIgnoreCase
        // 'disk' )".
        result.append('(');
        result.append(' ');
        result.append(messageKey);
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

        String logMatcherKeywordColorHex = null;
        String logMatcherStringColorHex = null;
        String baseSpace = "";
        String indentation = "";

        // Without settings the output has no colour and no leading space or indentation.
        if (uiSettings != null) {

            logMatcherKeywordColorHex =
                    uiSettings.getString("SyslogMatcher.UI.KeywordColorHex",
                                         null);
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

        String messageKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String match = getMatch();

        StringBuilder result = new StringBuilder();

        // Indentation goes only before the opening parenthesis, while the base space is put at
        // both ends.
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(messageKey);
        result.append(' ');

        // Each font tag is opened only when its colour is set, and the matching close uses the
        // same test so the tags stay balanced.
        if (logMatcherKeywordColorHex != null) {

            result.append("<font color=" +
                          logMatcherKeywordColorHex +
                          ">");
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

        // Angle brackets in the match are escaped so Swing shows them as text instead of reading
        // them as tags; a null match is shown as "null", as in formatQuery.
        String safeMatch = String.valueOf(match).replace("<", "&lt;");
        safeMatch = safeMatch.replace(">", "&gt;");

        result.append(safeMatch);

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
