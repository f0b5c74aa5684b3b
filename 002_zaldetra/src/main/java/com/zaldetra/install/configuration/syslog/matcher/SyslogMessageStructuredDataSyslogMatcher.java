/*
 * Decides whether the structured data of a syslog message passes a string test (contains, starts
 * with, ends with, equals or regular expression), optionally ignoring case. It also renders that
 * test as a plain query or as an HTML fragment for a Swing view. matches reads the structured data
 * as message text, normalizes both sides according to the match type and case flag, then
 * dispatches on the type. The three query methods share getDisplayStrings, which yields the field
 * label and the operator word, either localized or as fixed English keywords, and hand them to
 * formatQuery or formatQuerySwingHTMLInsert. The date format inherited from SyslogMatcher takes
 * part in clone, equals, toString and hashCode, but not in matching.
 */
package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogStructuredData;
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
 * An implementation of SyslogMatcher
 * 
 */
public final class SyslogMessageStructuredDataSyslogMatcher extends SyslogMatcher implements LocalizationConstants {

    /** The header key */
    private static final String STRUCTURED_DATA_KEY = "syslogTable.structuredData";

    /** The key "contains" */
    private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";

    /** The key "containsIgnoreCase" */
    private static final String LOG_MATCH_CONTAINS_IGNORE_CASE_KEY = "logMatch.containsIgnoreCase";

    /** The key "startsWith" */
    private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";

    /** The key "startsWithIgnoreCase" */
    private static final String LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY = "logMatch.startsWithIgnoreCase";

    /** The key "endsWith" */
    private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";

    /** The key "endsWithIgnoreCase" */
    private static final String LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY = "logMatch.endsWithIgnoreCase";

    /** The key "equals" */
    private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";

    /** The key "equalsIgnoreCase" */
    private static final String LOG_MATCH_EQUALS_IGNORE_CASE_KEY = "logMatch.equalsIgnoreCase";

    /** The key "regex" */
    private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";

    /** The key "regexIgnoreCase" */
    private static final String LOG_MATCH_REGEX_IGNORE_CASE_KEY = "logMatch.regexIgnoreCase";

    /**
     * The test applied to the structured data text. When caseSensitive is false, every type except
     * REGEX compares lowercased strings, while REGEX instead compiles its pattern with
     * CASE_INSENSITIVE.
     */
    public enum StructuredDataMatchType {
        CONTAINS, STARTS_WITH, ENDS_WITH, EQUALS, REGEX
    };

    /** The match type for matching the structured data. */
    private StructuredDataMatchType structuredDataMatchType_;

    /** The string to be matched */
    private String match_;

    /** If is true then case sensitive match will be made. */
    private boolean caseSensitive_;

    /**
     * Creates the matcher with the given match type, match and case sensitivity.
     */
    public SyslogMessageStructuredDataSyslogMatcher(StructuredDataMatchType structuredDataMatchType, String match, boolean caseSensitive) {
        // Values are stored without checks; a null match makes matches return false, and a null
        // type also yields false because no dispatch branch is taken.
        structuredDataMatchType_ = structuredDataMatchType;
        match_ = match;
        caseSensitive_ = caseSensitive;
    }

    /**
     * Get the StructuredDataMatchType
     * 
     * @return the StructuredDataMatchType
     */
    public StructuredDataMatchType getStructuredDataMatchType() {
        return structuredDataMatchType_;
    }

    /**
     * Set the StructuredDataMatchType
     * 
     * @param structuredDataMatchType
     */
    public void setStructuredDataMatchType(StructuredDataMatchType structuredDataMatchType) {
        structuredDataMatchType_ = structuredDataMatchType;
    }

    /**
     * Gets the match
     * 
     * @return the match
     */
    public String getMatch() {
        return match_;
    }

    /**
     * Sets the match
     * 
     * @param match
     */
    public void setMatch(String match) {
        match_ = match;
    }

    /**
     * Get case sensitive
     * 
     * @return case sensitive
     */
    public boolean getCaseSensitive() {
        return caseSensitive_;
    }

    /**
     * Set case sensitive
     * 
     * @param caseSensitive
     */
    public void setCaseSensitive(boolean caseSensitive) {
        caseSensitive_ = caseSensitive;
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage) {
        // Stays false unless a branch below sets it, so a null message, null structured data text,
        // null match or null type all produce false.
        boolean result = false;

        // Get the structured data
        String structuredData = null;
        if (syslogMessage != null) {

            // Get the structured data as a syslog message string
            SyslogStructuredData syslogStructuredData = syslogMessage.getStructuredData();
            // The test runs on the text form returned by asSyslogMessageString, not on the
            // structured data object, so the match must be written the way that text renders it.
            structuredData = syslogMessage.asSyslogMessageString(syslogStructuredData);
        }

        // Get the match
        String match = getMatch();

        if (structuredData != null && match != null) {
            StructuredDataMatchType structuredDataMatchType = getStructuredDataMatchType();

            // Every type except CONTAINS trims both sides, so EQUALS with match "[a]" accepts data
            // " [a] ", whereas CONTAINS keeps spaces and " [a]" only hits text that has a space
            // before the bracket. REGEX patterns are trimmed too.
            if (structuredDataMatchType != StructuredDataMatchType.CONTAINS) {
                // Strip leading and trailing whitespace
                structuredData = structuredData.trim();
                match = match.trim();
            }

            boolean caseSensitive = getCaseSensitive();
            // Lowercasing uses Locale.US so results do not depend on the default locale. The
            // pattern is left alone for REGEX because lowercasing would change escapes, turning \D
            // (non-digit) into \d (digit).
            if (!caseSensitive && structuredDataMatchType != StructuredDataMatchType.REGEX) {
                // Lowercase ONLY if not doing a Regular Expression match
                structuredData = structuredData.toLowerCase(Locale.US);
                match = match.toLowerCase(Locale.US);

            }
            if (structuredDataMatchType == StructuredDataMatchType.CONTAINS) {
                // An empty match is found at index 0, so CONTAINS with "" accepts any structured
                // data; for the other types an all-space match trims to "", which startsWith and
                // endsWith also accept.
                if (structuredData.indexOf(match) > -1) {
                    result = true;
                }
            } else if (structuredDataMatchType == StructuredDataMatchType.STARTS_WITH) {
                if (structuredData.startsWith(match)) {
                    result = true;
                }
            } else if (structuredDataMatchType == StructuredDataMatchType.ENDS_WITH) {
                if (structuredData.endsWith(match)) {
                    result = true;
                }
            } else if (structuredDataMatchType == StructuredDataMatchType.EQUALS) {
                if (structuredData.equals(match)) {
                    result = true;
                }
            } else if (structuredDataMatchType == StructuredDataMatchType.REGEX) {
                // The pattern is compiled on every call, and an invalid expression
                // makes matches return false.
                try {
                // find() looks for the pattern anywhere in the text, so "id=1" also matches "[x
                // id=12]"; anchors ^ and $ are needed for a whole-string test.
                if (caseSensitive) {
                    // Compile the regular expression
                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(structuredData);
                    if (matcher.find()) {
                        result = true;
                    }
                } else {
                    // Compile the regular expression CASE INSENSITIVE
                    Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(structuredData);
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

   /*
    * {@inheritDoc}
    */
    @Override
    public String getMatcherQuery() {

        // Format the query
        String[] displayStrings = getDisplayStrings(false);
        // Uses fixed English words; for CONTAINS with caseSensitive false and match "abc" the
        // result is "( StructuredData containsIgnoreCase 'abc' )".
        return formatQuery(displayStrings);
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public String getLocalizedMatcherQuery() {

        // Format the query
        String[] displayStrings = getDisplayStrings(true);
        // Same layout as getMatcherQuery, but the label and operator come from the
        // "CommonMessages" localization bundle.
        return formatQuery(displayStrings);
    }

   /*
    * {@inheritDoc}
    */
    @Override
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings) {

        // Format the query
        String[] displayStrings = getDisplayStrings(localized);
        // localized chooses the label source; a null uiSettings gives output with no colors, base
        // space or indentation.
        return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public SyslogMessageStructuredDataSyslogMatcher clone() {
        // Match type and case flag are copied directly, while the date format and match go through
        // CloneHelper, and the date format is set after construction because the constructor does
        // not take it.
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        StructuredDataMatchType structuredDataMatchType = getStructuredDataMatchType();
        String match = CloneHelper.nullableClone(getMatch());
        SyslogMessageStructuredDataSyslogMatcher result = new SyslogMessageStructuredDataSyslogMatcher(structuredDataMatchType,
                                                                                                       match, getCaseSensitive());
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

        // All four fields (date format, match type, match, case flag) must agree, including the
        // date format even though matches ignores it.
        if (obj != null && obj instanceof SyslogMessageStructuredDataSyslogMatcher) {
            SyslogMessageStructuredDataSyslogMatcher syslogMessageStructuredDataSyslogMatcher = (SyslogMessageStructuredDataSyslogMatcher)obj;

            // Get the values
            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat = syslogMessageStructuredDataSyslogMatcher.getDateFormat();
            StructuredDataMatchType matchType = getStructuredDataMatchType();
            StructuredDataMatchType otherMatchType = syslogMessageStructuredDataSyslogMatcher.getStructuredDataMatchType();
            String match = getMatch();
            String otherMatch = syslogMessageStructuredDataSyslogMatcher.getMatch();
            boolean caseSensitive = getCaseSensitive();
            boolean otherCaseSensitive = syslogMessageStructuredDataSyslogMatcher.getCaseSensitive();

            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) && (matchType == otherMatchType)
                    && (EqualsHelper.nullableEquals(match, otherMatch)) && (caseSensitive == otherCaseSensitive)) {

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
        // toString lists the same four fields that equals compares, so the hash follows those
        // fields.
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
        result.append(",structuredDataMatchType=" + getStructuredDataMatchType());
        result.append(",match=" + getMatch());
        result.append(",caseSensitive=" + getCaseSensitive());
        result.append("]");
        return result.toString();
    }

    /**
     * Gets the display strings. Note it will have exactly 2 strings
     * 
     * @param localized If is true then return localized values
     * @return the display strings. It will have exactly 2 strings
     */
    private String[] getDisplayStrings(boolean localized) {
        // Both stay "" when the match type is null, which leaves an empty operator in the
        // formatted query.
        String structuredDataKey = "";
        String matchTypeKey = "";

        if (localized) {
            // Get localized values
            structuredDataKey = LocalizationHelper.localizeMessage("CommonMessages", STRUCTURED_DATA_KEY);
            StructuredDataMatchType matchType = getStructuredDataMatchType();
            boolean caseSensitive = getCaseSensitive();

            if (matchType == StructuredDataMatchType.CONTAINS) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
                }
            } else if (matchType == StructuredDataMatchType.STARTS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
                }
            } else if (matchType == StructuredDataMatchType.ENDS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
                }
            } else if (matchType == StructuredDataMatchType.EQUALS) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
                }
            } else if (matchType == StructuredDataMatchType.REGEX) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
                } else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
                }
            }

        } else {
            // Get en_US values
            structuredDataKey = "StructuredData";

            StructuredDataMatchType matchType = getStructuredDataMatchType();
            boolean caseSensitive = getCaseSensitive();

            if (matchType == StructuredDataMatchType.CONTAINS) {
                if (caseSensitive) {

                    matchTypeKey = "contains";
                } else {
                    matchTypeKey = "containsIgnoreCase";
                }
            } else if (matchType == StructuredDataMatchType.STARTS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = "startsWith";
                } else {
                    matchTypeKey = "startsWithIgnoreCase";
                }
            } else if (matchType == StructuredDataMatchType.ENDS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = "endsWith";
                } else {
                    matchTypeKey = "endsWithIgnoreCase";
                }
            } else if (matchType == StructuredDataMatchType.EQUALS) {
                if (caseSensitive) {
                    matchTypeKey = "equals";
                } else {
                    matchTypeKey = "equalsIgnoreCase";
                }
            } else if (matchType == StructuredDataMatchType.REGEX) {
                if (caseSensitive) {
                    matchTypeKey = "regex";
                } else {
                    matchTypeKey = "regexIgnoreCase";
                }
            }
        }

        // Index 0 is the field label and index 1 the operator word; both formatting methods read
        // them by position.
        return new String[] { structuredDataKey, matchTypeKey };
    }

    /**
     * Format the query
     * 
     * @param displayStrings
     * @return the query for display
     */
    private String formatQuery(String[] displayStrings) {

        // Get header and match type key
        String structuredDataKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        // The match is appended unchanged between single quotes, so a quote inside it is not
        // escaped, and a null match prints as null.
        String match = getMatch();

        StringBuilder result = new StringBuilder();

        result.append('(');
        result.append(' ');
        result.append(structuredDataKey);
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
     * Format the query for swing HTML insertion
     * 
     * @param displayStrings
     * @param uiSettings
     * @return the query for display
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings) {

        // String for keyword and operator coloring
        String logMatcherKeywordColorHex = null;
        // String for string literal coloring
        String logMatcherStringColorHex = null;
        // HTML base space
        String baseSpace = "";
        // HTML indentation
        String indentation = "";

        // Without settings no font tags are written and both spacing strings stay empty.
        if (uiSettings != null) {
            // Override config returned defaults
            logMatcherKeywordColorHex = uiSettings.getString("SyslogMatcher.UI.KeywordColorHex", null);
            logMatcherStringColorHex = uiSettings.getString("SyslogMatcher.UI.StringColorHex", null);
            baseSpace = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
        }

        // Get header and match type key
        String structuredDataKey = displayStrings[0];
        String matchTypeKey = displayStrings[1];
        String match = getMatch();

        StringBuilder result = new StringBuilder();

        // Start with the base space and then indent
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(structuredDataKey);
        result.append(' ');

        // The opening and closing font tags are guarded by the same null check, so they are always
        // written as a pair.
        if (logMatcherKeywordColorHex != null) {
            result.append("<font color=" + logMatcherKeywordColorHex + ">");
        }

        // Keyword coloring applies here
        result.append(matchTypeKey);

        if (logMatcherKeywordColorHex != null) {
            result.append("</font>");
        }

        result.append(' ');

        if (logMatcherStringColorHex != null) {
            result.append("<font color=" + logMatcherStringColorHex + ">");
        }

        result.append('\'');

        // Be careful about < and >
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
        // Closing base space, matching the one written at the start.
        result.append(baseSpace);

        return result.toString();
    }
}
