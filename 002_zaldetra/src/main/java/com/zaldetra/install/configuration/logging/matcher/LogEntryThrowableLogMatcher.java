/*
 * Filters log entries by the text of their throwable and describes the filter as query text.
 * matches() takes the entry's LogEntryThrowable through toString, adjusts that text and the stored
 * match string according to the match type and case flag, then tests with contains, startsWith,
 * endsWith, equals or a regex find. The three query methods share getDisplayStrings, which picks
 * either localized labels or fixed English words. formatQuery then turns those words into a plain
 * string, and formatQuerySwingHTMLInsert turns them into an HTML fragment styled from UISettings.
 * clone, equals, hashCode and toString all cover the date format from LogMatcher plus the three
 * fields here, which setters may change at any time.
 */
package com.zaldetra.install.configuration.logging.matcher;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogEntryThrowable;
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

public final class LogEntryThrowableLogMatcher extends LogMatcher
    implements LocalizationConstants {

    /**
     * Resource keys looked up in the "CommonMessages" bundle by getDisplayStrings for localized
     * queries; each match type has one key for case-sensitive use and one IgnoreCase key, giving
     * ten operator labels.
     */
    private static final String   THROWABLE_KEY      = "logSessionTable.throwable";
    private static final String   LOG_MATCH_CONTAINS_KEY                = "logMatch.contains";
    private static final String   LOG_MATCH_CONTAINS_IGNORE_CASE_KEY    = "logMatch.containsIgnoreCase";
    private static final String   LOG_MATCH_STARTS_WITH_KEY             = "logMatch.startsWith";
    private static final String   LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY = "logMatch.startsWithIgnoreCase";
    private static final String   LOG_MATCH_ENDS_WITH_KEY               = "logMatch.endsWith";
    private static final String   LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY   = "logMatch.endsWithIgnoreCase";
    private static final String   LOG_MATCH_EQUALS_KEY                  = "logMatch.equals";
    private static final String   LOG_MATCH_EQUALS_IGNORE_CASE_KEY      = "logMatch.equalsIgnoreCase";
    private static final String   LOG_MATCH_REGEX_KEY                   = "logMatch.regex";
    private static final String   LOG_MATCH_REGEX_IGNORE_CASE_KEY       = "logMatch.regexIgnoreCase";

    /**
     * The five comparisons applied to the throwable text; case handling is a separate flag, so
     * each type exists in both a case-sensitive and an ignore-case form.
     */
    public enum ThrowableMatchType {
        CONTAINS,
        STARTS_WITH,
        ENDS_WITH,
        EQUALS,
        REGEX;
    }

    /**
     * May be null; matches() then reaches no comparison branch and returns false, and
     * getDisplayStrings leaves the operator label empty.
     */
    private ThrowableMatchType throwableMatchType_;
    /**
     * May be null; matches() then returns false, and both query formats print the word null in its
     * place.
     */
    private String                                      match_;
    private boolean                                     caseSensitive_;

    /**
     * Values are stored as given, with no checks; a REGEX pattern is not compiled here, so a bad
     * pattern only shows up later as a false result from matches().
     */
    public LogEntryThrowableLogMatcher(final ThrowableMatchType throwableMatchType, final String match, final boolean caseSensitive) {
        throwableMatchType_ = throwableMatchType;
        match_              = match;
        caseSensitive_      = caseSensitive;
    }

    public ThrowableMatchType getThrowableMatchType() {
        return throwableMatchType_;
    }
    
    public void setThrowableMatchType(final ThrowableMatchType throwableMatchType) {
        throwableMatchType_ = throwableMatchType;
    }

    public String getMatch() {
        return match_;
    }
    
    public void setMatch(final String match) {
        match_ = match;
    }

    public boolean getCaseSensitive() {
        return caseSensitive_;
    }
    
    public void setCaseSensitive(final boolean caseSensitive) {
        caseSensitive_ = caseSensitive;
    }

    @Override
    public boolean matches(final LogConfigurationFile logConfigurationFile, final LogSession logSession, final LogEntry logEntry) {
        // Stays false unless a comparison succeeds, so a missing throwable, a null match string or
        // a null match type all yield false.
        boolean result = false;

        final LogEntryThrowable logEntryThrowable = logEntry.getThrowable();
        String       throwableString  = null;
        if (logEntryThrowable != null) {
            // Comparison runs on whatever text LogEntryThrowable.toString() renders, not on the
            // throwable object itself.
            throwableString = logEntryThrowable.toString();
        }
        String match     = getMatch();
        
        if (throwableString != null && match != null) {
            final ThrowableMatchType throwableMatchType = getThrowableMatchType();

            // Only CONTAINS keeps surrounding whitespace; every other type compares trimmed text.
            // For example, text "  java.io.IOException\n" with EQUALS match "java.io.IOException "
            // matches after trimming. For REGEX this means ^ and $ anchor to the trimmed text.
            if (throwableMatchType != ThrowableMatchType.CONTAINS) {
                throwableString = throwableString.trim();
                match           = match.trim();
            }

            final boolean caseSensitive = getCaseSensitive();
            // Locale.US keeps lowercasing independent of the default locale. REGEX is left out
            // because lowercasing a pattern changes its meaning, for example \S into \s, so the
            // CASE_INSENSITIVE flag is used below instead.
            if (caseSensitive == false && throwableMatchType != ThrowableMatchType.REGEX) {
                throwableString = throwableString.toLowerCase(Locale.US);
                match           = match.toLowerCase(Locale.US);
            }

            if (throwableMatchType == ThrowableMatchType.CONTAINS) {
                // A substring test; an empty match is found at index 0, so it matches every entry
                // that has a throwable.
                if (throwableString.indexOf(match) > -1) {
                    result = true;
                }
            }
            else if (throwableMatchType == ThrowableMatchType.STARTS_WITH) {
                // As with CONTAINS, an empty match (or one that is all whitespace, since trimming
                // empties it) satisfies startsWith and endsWith for any throwable text.
                if (throwableString.startsWith(match)) {
                    result = true;
                }
            }
            else if (throwableMatchType == ThrowableMatchType.ENDS_WITH) {
                if (throwableString.endsWith(match)) {
                    result = true;
                }
            }
            else if (throwableMatchType == ThrowableMatchType.EQUALS) {
                if (throwableString.equals(match)) {
                    result = true;
                }
            }
            else if (throwableMatchType == ThrowableMatchType.REGEX) {
                try {
                if (caseSensitive) {
                    // The pattern is compiled on every call, and an invalid pattern makes matches
                    // return false.
                    final Pattern pattern = Pattern.compile(match);
                    final Matcher matcher = pattern.matcher(throwableString);
                    // find() only needs the pattern to occur somewhere in the text; the whole text
                    // must match only if the pattern itself uses ^ and $.
                    if (matcher.find()) {
                        result = true;
                    }
                }
                else {
                    // Without UNICODE_CASE, CASE_INSENSITIVE folds case only for US-ASCII letters,
                    // while the non-regex types lowercase all letters.
                    final Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
                    final Matcher matcher = pattern.matcher(throwableString);
                    if (matcher.find()) {
                        result = true;
                    }
                }
                }
                catch (PatternSyntaxException e) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public String getMatcherQuery() {
        // Uses fixed English words, so this query text does not depend on the current locale or
        // resource bundles.
        final String[] displayStrings = getDisplayStrings(false);
        return formatQuery(displayStrings);
    }

    @Override
    public String getLocalizedMatcherQuery() {
        final String[] displayStrings = getDisplayStrings(true);
        return formatQuery(displayStrings);
    }
    
    @Override
    public String getSwingHTMLQueryInsert(final boolean localized, final UISettings uiSettings) {
        // The localized flag selects the labels; uiSettings may be null, which yields HTML with no
        // colors, base space or indentation.
        final String[] displayStrings = getDisplayStrings(localized);
        return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }
    
    @Override
    public LogEntryThrowableLogMatcher clone() {
        // CloneHelper.nullableClone is used for the date format and match string so either may be
        // null; the enum and boolean are copied directly into the new instance through the
        // constructor.
        final DateFormat dateFormat        = CloneHelper.nullableClone(getDateFormat());
        final ThrowableMatchType throwableMatchType = getThrowableMatchType();
        final String             match             = CloneHelper.nullableClone(getMatch());
        final LogEntryThrowableLogMatcher logEntryThrowableLogMatcher = new LogEntryThrowableLogMatcher(throwableMatchType, match, getCaseSensitive());
        logEntryThrowableLogMatcher.setDateFormat(dateFormat);
        return logEntryThrowableLogMatcher;
    }
    
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        // Requires another LogEntryThrowableLogMatcher with the same date format, match type,
        // match string and case flag. Strings compare untrimmed, so "a" and " a" are unequal even
        // though for non-CONTAINS types they match the same entries.
        if (obj != null && obj instanceof LogEntryThrowableLogMatcher) {
            final LogEntryThrowableLogMatcher logEntryThrowableLogMatcher = (LogEntryThrowableLogMatcher) obj;

            final DateFormat dateFormat                     = getDateFormat();
            final DateFormat otherDateFormat                = logEntryThrowableLogMatcher.getDateFormat();
            final ThrowableMatchType throwableMatchType          = getThrowableMatchType();
            final ThrowableMatchType otherThrowableMatchType     = logEntryThrowableLogMatcher.getThrowableMatchType();
            final String             match                       = getMatch();
            final String             otherMatch                  = logEntryThrowableLogMatcher.getMatch();
            final boolean            caseSensitive               = getCaseSensitive();
            final boolean            otherCaseSensitive          = logEntryThrowableLogMatcher.getCaseSensitive();
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
                throwableMatchType == otherThrowableMatchType &&
                EqualsHelper.nullableEquals(match, otherMatch) &&
                caseSensitive == otherCaseSensitive) {
                result = true;
            }
        }
        
        return result;
    }
    
    @Override
    public int hashCode() {
        // Built from toString, which renders the same four values equals compares. The hash
        // changes whenever a setter changes one of them, so a matcher should not be mutated while
        // stored in a hash-based collection.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class="                + getClass().getName());
        result.append(",dateFormat="          + ToStringHelper.toString(getDateFormat()));
        result.append(",throwableMatchType="  + getThrowableMatchType());
        result.append(",match="               + getMatch());
        result.append(",caseSensitive="       + getCaseSensitive());

        result.append("]");

        return result.toString();
    }

    /**
     * Returns {subject label, operator label}; formatQuery and formatQuerySwingHTMLInsert read
     * them as index 0 and 1. For example, non-localized STARTS_WITH with case-insensitive matching
     * gives {"Exception", "startsWithIgnoreCase"}.
     */
    private String[] getDisplayStrings(final boolean localized) {
        String throwableKey = "";
        String matchTypeKey = "";
        if (localized) {
            // The subject label comes from the session-table key, while the non-localized branch
            // below uses the fixed word "Exception".
            throwableKey = LocalizationHelper.localizeMessage(        "CommonMessages", THROWABLE_KEY);
            final ThrowableMatchType matchType     = getThrowableMatchType();
            final boolean    caseSensitive = getCaseSensitive();
            // The same type-by-case choice as the non-localized branch, only reading bundle keys;
            // a null type leaves matchTypeKey empty in both branches.
            if (matchType == ThrowableMatchType.CONTAINS) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_KEY);
                }
                else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
                }
            }
            else if (matchType == ThrowableMatchType.STARTS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
                }
                else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
                }
            }
            else if (matchType == ThrowableMatchType.ENDS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
                }
                else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
                }
            }
            else if (matchType == ThrowableMatchType.EQUALS) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
                }
                else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
                }
            }
            else if (matchType == ThrowableMatchType.REGEX) {
                if (caseSensitive) {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
                }
                else {
                    matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
                }
            }
        }
        else {
            throwableKey = "Exception";
            final ThrowableMatchType matchType     = getThrowableMatchType();
            final boolean    caseSensitive = getCaseSensitive();
            if (matchType == ThrowableMatchType.CONTAINS) {
                if (caseSensitive) {
                    matchTypeKey = "contains";
                }
                else {
                    matchTypeKey = "containsIgnoreCase";
                }
            }
            else if (matchType == ThrowableMatchType.STARTS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = "startsWith";
                }
                else {
                    matchTypeKey = "startsWithIgnoreCase";
                }
            }
            else if (matchType == ThrowableMatchType.ENDS_WITH) {
                if (caseSensitive) {
                    matchTypeKey = "endsWith";
                }
                else {
                    matchTypeKey = "endsWithIgnoreCase";
                }
            }
            else if (matchType == ThrowableMatchType.EQUALS) {
                if (caseSensitive) {
                    matchTypeKey = "equals";
                }
                else {
                    matchTypeKey = "equalsIgnoreCase";
                }
            }
            else if (matchType == ThrowableMatchType.REGEX) {
                if (caseSensitive) {
                    matchTypeKey = "regex";
                }
                else {
                    matchTypeKey = "regexIgnoreCase";
                }
            }
        }

        return new String[] { throwableKey, matchTypeKey };
    }

    /**
     * Example: a case-insensitive EQUALS matcher with match "Timeout", non-localized, gives "(
     * Exception equalsIgnoreCase 'Timeout' )". The match is inserted untrimmed and exactly as
     * stored, quotes included.
     */
    private String formatQuery(final String[] displayStrings) {
        final String throwableKey = displayStrings[0];
        final String matchTypeKey = displayStrings[1];
        final String match             = getMatch();
        
        final StringBuilder result = new StringBuilder();
        result.append('(');
        result.append(' ');
        result.append(throwableKey);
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
    
    private String formatQuerySwingHTMLInsert(final String[] displayStrings, final UISettings uiSettings) {
        // Null colors mean no font tags are written; spacing values default to empty strings when
        // settings are absent.
        String logMatcherKeywordColorHex = null;
        String logMatcherStringColorHex  = null;
        String baseSpace                 = "";
        String indentation               = "";
        if (uiSettings != null) {
            logMatcherKeywordColorHex = uiSettings.getString(LOG_MATCHER_UI_KEYWORD_COLOR_HEX, null);
            logMatcherStringColorHex  = uiSettings.getString(LOG_MATCHER_UI_STRING_COLOR_HEX,  null);
            baseSpace                 = uiSettings.getString(LOG_MATCHER_UI_HTML_BASE_SPACE, "");
            indentation               = uiSettings.getString(LOG_MATCHER_UI_HTML_INDENTATION, "");
        }

        final String throwableKey = displayStrings[0];
        final String matchTypeKey = displayStrings[1];
        final String match             = getMatch();

        final StringBuilder result = new StringBuilder();
        // Indentation goes only before the fragment, while base space goes both before and after
        // it (see the end of this method).
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(throwableKey);
        result.append(' ');
        if (logMatcherKeywordColorHex != null) {
            // The color value from settings is placed in the font tag's color attribute as is,
            // without quotes.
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
        // Only angle brackets are escaped, so a match like "a<b" cannot open an HTML tag in the
        // Swing label; a null match is shown as "null".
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
