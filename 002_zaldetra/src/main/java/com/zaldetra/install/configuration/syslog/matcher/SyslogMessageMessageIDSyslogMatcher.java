/*
 * Decides whether a syslog message's header message ID fits a configured rule, and renders that
 * rule as plain, localized or Swing HTML text. The rule consists of a match type, a match string
 * and a case-sensitivity flag, plus a date format held by the base class. matches() normalises
 * both sides, trimming and lowercasing as the settings require, and then runs one comparison. The
 * three query methods all take two display tokens from getDisplayStrings and pass them to
 * formatQuery or formatQuerySwingHTMLInsert, together with the current match string.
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

public final class SyslogMessageMessageIDSyslogMatcher extends SyslogMatcher implements LocalizationConstants {

    /**
     * Chooses the comparison in matches(). REGEX uses find(), so the pattern only has to occur
     * somewhere in the ID. CONTAINS is the only type that compares untrimmed text.
     */
    public enum MessageIDMatchType {

        CONTAINS,
        STARTS_WITH,
        ENDS_WITH,
        EQUALS,
        REGEX
    }

    /**
     * Resource keys in the "CommonMessages" bundle, read only when getDisplayStrings is localized.
     * Each match type has one key for case-sensitive use and one for ignore-case use.
     */
    private static final String MESSAGE_ID_KEY = "syslogTable.messageID";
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
     * None of these fields is validated. A null match type makes matches() return false and leaves
     * the match-type token empty in query text. A null match also makes matches() return false and
     * shows as 'null' in the query text.
     */
    private MessageIDMatchType messageIDMatchType_;
    private String match_;
    private boolean caseSensitive_;

    /**
     * Only the three rule values are set here. clone() sets the base-class date format separately
     * after construction.
     */
    public SyslogMessageMessageIDSyslogMatcher(MessageIDMatchType messageIDMatchType, String match, boolean caseSensitive) {
        super();

        messageIDMatchType_ = messageIDMatchType;
        match_ = match;
        caseSensitive_ = caseSensitive;
    }

    public MessageIDMatchType getMessageIDMatchType() {
        return messageIDMatchType_;
    }

    public void setMessageIDMatchType(MessageIDMatchType messageIDMatchType) {
        messageIDMatchType_ = messageIDMatchType;
    }

    public String getMatch() {
        return match_;
    }

    public void setMatch(String match) {
        match_ = match;
    }

    public boolean getCaseSensitive() {
        return caseSensitive_;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        caseSensitive_ = caseSensitive;
    }

    @Override
    public boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage) {
        // Stays false on every path that does not reach a successful comparison. That includes a
        // null message, null header, null message ID, null match or an unknown match type.
        boolean result = false;

        String messageID = null;
        if (syslogMessage != null) {
            SyslogHeader header = syslogMessage.getHeader();
            if (header != null) {
                messageID = header.getMessageID();
            }

        }

        String match = getMatch();

        if ((messageID != null) && (match != null)) {
            MessageIDMatchType messageIDMatchType = getMessageIDMatchType();

            // Only "contains" keeps surrounding whitespace
            if (messageIDMatchType != MessageIDMatchType.CONTAINS) {
                // Trimming both sides lets EQUALS match ID "ERR" against match " ERR ". With
                // CONTAINS the spaces count, so match "ERR " does not occur in ID "ERR1". A
                // whitespace-only match trims to "", so STARTS_WITH and ENDS_WITH then succeed for
                // any ID.
                messageID = messageID.trim();
                match = match.trim();
            }

            // Regex handles case-insensitivity through its own flag
            boolean caseSensitive = getCaseSensitive();
            // The case-insensitive REGEX path skips lowercasing so the pattern text is never
            // altered. Lowercasing could change the meaning of escapes such as \D or \W.
            if (caseSensitive == false) {
                if (messageIDMatchType != MessageIDMatchType.REGEX) {
                    // Locale.US gives the same case mapping whatever the default locale is, so
                    // "BOOT" and "Boot" both become "boot" on every system.
                    messageID = messageID.toLowerCase(Locale.US);
                    match = match.toLowerCase(Locale.US);
                }

            }

            if (messageIDMatchType == MessageIDMatchType.CONTAINS) {
                // indexOf returns 0 for an empty match, so an empty CONTAINS match succeeds for
                // every non-null ID.
                if (messageID.indexOf(match) > -1) {
                    result = true;
                }

            } else if (messageIDMatchType == MessageIDMatchType.STARTS_WITH) {
                if (messageID.startsWith(match) == true) {
                    result = true;
                }

            } else if (messageIDMatchType == MessageIDMatchType.ENDS_WITH) {
                if (messageID.endsWith(match) == true) {
                    result = true;
                }

            } else if (messageIDMatchType == MessageIDMatchType.EQUALS) {
                // Under EQUALS an empty match succeeds only for an ID that is empty or all
                // whitespace, because that ID is trimmed to "" too.
                if (messageID.equals(match) == true) {
                    result = true;
                }

            } else if (messageIDMatchType == MessageIDMatchType.REGEX) {
                // The pattern is compiled again on every call. A malformed pattern is caught and
                // yields false, so an invalid user regex makes the rule match nothing instead of
                // throwing.
                try {
                if (caseSensitive == true) {
                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(messageID);
                    if (matcher.find() == true) {
                        result = true;
                    }

                } else {
                    // Pattern.CASE_INSENSITIVE on its own folds only US-ASCII letters, so
                    // non-ASCII letters in the ID still compare case-sensitively.
                    Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(messageID);
                    if (matcher.find() == true) {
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
        // Uses the fixed English tokens. For example, STARTS_WITH, case-insensitive, match "app"
        // gives "( MessageID startsWithIgnoreCase 'app' )".
        String[] displayStrings = getDisplayStrings(false);
        String result = formatQuery(displayStrings);
        return result;
    }

    @Override
    public String getLocalizedMatcherQuery() {
        // Same layout as getMatcherQuery, but both tokens come from the localized bundle.
        String[] displayStrings = getDisplayStrings(true);
        String result = formatQuery(displayStrings);
        return result;
    }

    @Override
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings) {
        // The localized flag picks the token set here, while the color and spacing come from
        // uiSettings.
        String[] displayStrings = getDisplayStrings(localized);
        String result = formatQuerySwingHTMLInsert(displayStrings, uiSettings);
        return result;
    }

    @Override
    public SyslogMessageMessageIDSyslogMatcher clone() {

        // The date format and match string go through CloneHelper.nullableClone. The enum and the
        // boolean are stored straight into the new instance, which is built with the constructor
        // instead of super.clone().
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        MessageIDMatchType messageIDMatchType = getMessageIDMatchType();
        String match = CloneHelper.nullableClone(getMatch());

        SyslogMessageMessageIDSyslogMatcher result = new SyslogMessageMessageIDSyslogMatcher(
                messageIDMatchType, match, getCaseSensitive());
        result.setDateFormat(dateFormat);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj instanceof SyslogMessageMessageIDSyslogMatcher) {
                SyslogMessageMessageIDSyslogMatcher syslogMessageMessageIDSyslogMatcher = (SyslogMessageMessageIDSyslogMatcher) obj;
                DateFormat dateFormat = getDateFormat();
                DateFormat otherDateFormat = syslogMessageMessageIDSyslogMatcher.getDateFormat();
                MessageIDMatchType messageIDMatchType = getMessageIDMatchType();
                MessageIDMatchType otherMessageIDMatchType = syslogMessageMessageIDSyslogMatcher
                        .getMessageIDMatchType();
                String match = getMatch();
                String otherMatch = syslogMessageMessageIDSyslogMatcher.getMatch();
                boolean caseSensitive = getCaseSensitive();
                boolean otherCaseSensitive = syslogMessageMessageIDSyslogMatcher.getCaseSensitive();
                // Two matchers are equal when the date format, match type, match string and case
                // flag all agree. The class check comes first, so other matcher types are never
                // equal to this one.
                if ((EqualsHelper.nullableEquals(dateFormat, otherDateFormat) == true)
                        && (messageIDMatchType == otherMessageIDMatchType) && (EqualsHelper.nullableEquals(match, otherMatch) == true)
                        && (caseSensitive == otherCaseSensitive)) {
                    result = true;
                }

            }

        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash is recomputed from the full toString text on each call, so any setter call
        // changes the value it returns.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // Produces text such as
        // "[class=...,dateFormat=...,messageIDMatchType=REGEX,match=^a,caseSensitive=true]".
        result.append("class=" + getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        result.append(",messageIDMatchType=" + getMessageIDMatchType());
        result.append(",match=" + getMatch());
        result.append(",caseSensitive=" + getCaseSensitive());
        result.append("]");

        return result.toString();
    }

    /**
     * @return An array of Strings: { "messageID key", "match type key" }
     */
    private String[] getDisplayStrings(boolean localized) {
        // Text
        String messageIDKey = "";
        // Both tokens start empty, so a match type that no branch covers, such as null, yields an
        // empty match-type token.
        String matchTypeKey = "";
        if (localized == true) {
            // Every localized token is looked up in the "CommonMessages" bundle.
            messageIDKey = LocalizationHelper.localizeMessage("CommonMessages", MESSAGE_ID_KEY);

            MessageIDMatchType matchType = getMessageIDMatchType();
            boolean caseSensitive = getCaseSensitive();
            if (matchType == MessageIDMatchType.CONTAINS) {
                if (caseSensitive == true) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
                }

            } else if (matchType == MessageIDMatchType.STARTS_WITH) {
                if (caseSensitive == true) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
                } else {
                    matchTypeKey = LocalizationHelper
                            .localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
                }

            } else if (matchType == MessageIDMatchType.ENDS_WITH) {
                if (caseSensitive == true) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
                }

            } else if (matchType == MessageIDMatchType.EQUALS) {
                if (caseSensitive == true) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
                }

            } else if (matchType == MessageIDMatchType.REGEX) {
                if (caseSensitive == true) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
                }

            }

        } else {
            // The non-localized tokens are fixed English words that repeat the part of each
            // resource key after "logMatch.", for example logMatch.endsWith becomes "endsWith".
            messageIDKey = "MessageID";

            MessageIDMatchType matchType = getMessageIDMatchType();
            boolean caseSensitive = getCaseSensitive();
            if (matchType == MessageIDMatchType.CONTAINS) {
                if (caseSensitive == true) {
                    matchTypeKey = "contains";
                } else {
                    matchTypeKey = "containsIgnoreCase";
                }

            } else if (matchType == MessageIDMatchType.STARTS_WITH) {
                if (caseSensitive == true) {
                    matchTypeKey = "startsWith";
                } else {
                    matchTypeKey = "startsWithIgnoreCase";
                }

            } else if (matchType == MessageIDMatchType.ENDS_WITH) {
                if (caseSensitive == true) {
                    matchTypeKey = "endsWith";
                } else {
                    matchTypeKey = "endsWithIgnoreCase";
                }

            } else if (matchType == MessageIDMatchType.EQUALS) {
                if (caseSensitive == true) {
                    matchTypeKey = "equals";
                } else {
                    matchTypeKey = "equalsIgnoreCase";
                }

            } else if (matchType == MessageIDMatchType.REGEX) {
                if (caseSensitive == true) {
                    matchTypeKey = "regex";
                } else {
                    matchTypeKey = "regexIgnoreCase";
                }

            }

        }

        // Result
        String result[] = new String[]{ messageIDKey, matchTypeKey };

        return result;
    }

    /**
     * @param displayStrings Required array { Message ID key, match type key }
     *
     *            Result:
     * 
     *            ( Message ID match type 'match-string' )
     */
    private String formatQuery(String[] displayStrings) {
        // Pre-reqs
        String messageIDKey = displayStrings[0];
        // The array is expected to hold at least two entries, which getDisplayStrings always
        // supplies.
        String matchTypeKey = displayStrings[1];
        // The match is written exactly as stored, untrimmed and without escaping. StringBuilder
        // writes a null match as the text "null".
        String match = getMatch();

        // Result
        StringBuilder result = new StringBuilder();

        result.append('(');
        result.append(' ');

        result.append(messageIDKey);
        result.append(' ');

        result.append(matchTypeKey);
        result.append(' ');

        result.append('\'');
        result.append(match);
        result.append('\'');
        result.append(' ');

        result.append(')');

        // Done
        return result.toString();
    }

    /**
     * @param displayStrings Required array { Message ID key, match type key }
     * 
     *         Optional HTML color hex strings for the keyword and the match string, and the base space and
     *         indentation, are read from the UI settings.
     * 
     *         HTML INSERT format:
     * 
     *         <b>(</b> Message ID <font color>match type</font> <font color>'match-string'</font> <b>)</b>
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings) {
        // Pre-reqs
        String logMatcherKeywordColorHex = null;
        String logMatcherStringColorHex = null;
        String baseSpace = "";
        String indentation = "";
        // Without uiSettings, no color tags are added and both spacing strings stay empty. With
        // uiSettings, a color tag appears only for a color key that has a value.
        if (uiSettings != null) {
            logMatcherKeywordColorHex = uiSettings.getString("SyslogMatcher.UI.KeywordColorHex", null);
            logMatcherStringColorHex = uiSettings.getString("SyslogMatcher.UI.StringColorHex", null);
            baseSpace = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
        }

        String messageIDKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String match = getMatch();

        // Result
        StringBuilder result = new StringBuilder();

        // The base space appears here and again after the closing bracket, while the indentation
        // appears only at the start.
        result.append(baseSpace + indentation);

        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');

        // Message ID
        result.append(messageIDKey);
        result.append(' ');

        // match type
        if (logMatcherKeywordColorHex != null) {
            // The hex value is placed unquoted in the font attribute, so "#FF0000" gives <font
            // color=#FF0000>.
            result.append("<font color=" + logMatcherKeywordColorHex + ">");
        }

        result.append(matchTypeKey);

        if (logMatcherKeywordColorHex != null) {
            result.append("</font>");
        }

        result.append(' ');

        // match-String
        if (logMatcherStringColorHex != null) {
            result.append("<font color=" + logMatcherStringColorHex + ">");
        }

        result.append('\'');
        // Escape HTML tags
        String safeMatch = String.valueOf(match);
        // Replacing angle brackets keeps a match such as "<b>" as visible text rather than markup
        // in the Swing HTML view. For example, "a<b" becomes "a&lt;b".
        safeMatch = safeMatch.replace("<", "&lt;");
        safeMatch = safeMatch.replace(">", "&gt;");
        result.append(safeMatch);
        result.append('\'');

        if (logMatcherStringColorHex != null) {
            result.append("</font>");
        }

        // )
        result.append(' ');
        result.append("<b>");
        result.append(')');
        result.append("</b>");
        // The closing base space mirrors the base space written at the start of the fragment.
        result.append(baseSpace);

        // Done
        return result.toString();
    }

}
