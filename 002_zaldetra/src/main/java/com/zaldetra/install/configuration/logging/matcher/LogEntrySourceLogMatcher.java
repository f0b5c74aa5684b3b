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

import java.text.DateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * An <code>LogEntrySourceLogMatcher</code> is a <code>LogMatcher</code> for matching log entry source data.
 */
public final class LogEntrySourceLogMatcher extends LogMatcher implements LocalizationConstants
{
  //
  // CONSTANTS
  //

  /**
   * The source key (column identifer) and message.
   */
  private static final String SOURCE_KEY = "logSessionTable.source";

  /**
   * The match by contains.
   */
  private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";

  /**
   * The match by contains ignore case.
   */
  private static final String LOG_MATCH_CONTAINS_IGNORE_CASE_KEY = "logMatch.containsIgnoreCase";

  /**
   * The match by starts with.
   */
  private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";

  /**
   * The match by starts with ignore case.
   */
  private static final String LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY = "logMatch.startsWithIgnoreCase";

  /**
   * The match by ends with.
   */
  private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";

  /**
   * The match by ends with ignore case.
   */
  private static final String LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY = "logMatch.endsWithIgnoreCase";

  /**
   * The match by equals.
   */
  private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";

  /**
   * The match by equals ignore case.
   */
  private static final String LOG_MATCH_EQUALS_IGNORE_CASE_KEY = "logMatch.equalsIgnoreCase";

  /**
   * The match by regex.
   */
  private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";

  /**
   * The match by regex ignore case.
   */
  private static final String LOG_MATCH_REGEX_IGNORE_CASE_KEY = "logMatch.regexIgnoreCase";



  //
  // PUBLIC STATIC INNER CLASSES
  //

  /**
   * An enumeration of source match types.
   */
  public enum SourceMatchType
  {
    /**
     * Source contains.
     */
    CONTAINS,
    /**
     * Source begins with.
     */
    STARTS_WITH,
    /**
     * Source ends with.
     */
    ENDS_WITH,
    /**
     * Source equals.
     */
    EQUALS,
    /**
     * Source matches regular expression.
     */
    REGEX
  }



  //
  // PRIVATE VARIABLES
  //

  /**
   * The match type.
   */
  private SourceMatchType sourceMatchType_;

  /**
   * The String to match.
   */
  private String match_;

  /**
   * Whether the match is case-sensitive.
   */
  private boolean caseSensitive_;



  //
  // CONSTRUCTORS
  //

  /**
   * Creates a new <code>LogEntrySourceLogMatcher</code>.
   *
   * @param sourceMatchType The match type.
   * @param match The String to match.
   * @param caseSensitive Whether the match is case-sensitive.
   */
  public LogEntrySourceLogMatcher(SourceMatchType sourceMatchType,
                                  String match,
                                  boolean caseSensitive)
  {
    // No argument is checked here; a null match or match type makes matches() return false rather
    // than throw.
    sourceMatchType_ = sourceMatchType;
    match_ = match;
    caseSensitive_ = caseSensitive;
  }


  //
  // PUBLIC METHODS
  //

  /**
   * Gets the match type.
   *
   * @return The match type.
   */
  public SourceMatchType getSourceMatchType()
  {
    return sourceMatchType_;
  }

  /**
   * Sets the match type.
   *
   * @param sourceMatchType The match type to set.
   */
  public void setSourceMatchType(SourceMatchType sourceMatchType)
  {
    sourceMatchType_ = sourceMatchType;
  }

  /**
   * Gets the match String.
   *
   * @return The match String.
   */
  public String getMatch()
  {
    return match_;
  }

  /**
   * Sets the match String.
   *
   * @param match The match String to set.
   */
  public void setMatch(String match)
  {
    match_ = match;
  }

  /**
   * Gets whether the String match is case-sensitive.
   *
   * @return <code>true</code> for a case-sensitive match, <code>false</code> otherwise.
   */
  public boolean getCaseSensitive()
  {
    return caseSensitive_;
  }

  /**
   * Sets whether the String match is case-sensitive.
   *
   * @param caseSensitive Whether the String match is case-sensitive.
   */
  public void setCaseSensitive(boolean caseSensitive)
  {
    caseSensitive_ = caseSensitive;
  }

  /** {@inheritDoc} */
  @Override
  public boolean matches(LogConfigurationFile logConfigurationFile,
                         LogSession logSession,
                         LogEntry logEntry)
  {
    boolean result = false;

    // A null source or null match never matches, so the result stays false.
    String source = logEntry.getSource();
    String match = getMatch();
    if (source != null && match != null)
    {
      SourceMatchType sourceMatchType = getSourceMatchType();
      // CONTAINS compares the raw strings, so surrounding spaces in the match are significant;
      // every other type trims both sides first. For example, source " Setup " EQUALS match
      // "Setup" is true, but CONTAINS " Setup" is false against "Setup.".
      if (sourceMatchType != SourceMatchType.CONTAINS)
      {
        source = source.trim();
        match = match.trim();
      }
      boolean caseSensitive = getCaseSensitive();
      // REGEX is left out of lower-casing because lower-casing a pattern changes its meaning: "\D"
      // (non-digit) would become "\d" (digit). Case is handled by the CASE_INSENSITIVE flag
      // instead.
      if (!caseSensitive && sourceMatchType != SourceMatchType.REGEX)
      {
        // Locale.US keeps case folding independent of the default locale, which could otherwise
        // map letters such as "I" differently.
        source = source.toLowerCase(Locale.US);
        match = match.toLowerCase(Locale.US);
      }
      // After trimming, an empty match is true for CONTAINS, STARTS_WITH and ENDS_WITH on any
      // source, and true for EQUALS only when the source is empty too.
      if (sourceMatchType == SourceMatchType.CONTAINS)
      {
        if (source.indexOf(match) > -1)
        {
          result = true;
        }
      }
      else if (sourceMatchType == SourceMatchType.STARTS_WITH)
      {
        if (source.startsWith(match))
        {
          result = true;
        }
      }
      else if (sourceMatchType == SourceMatchType.ENDS_WITH)
      {
        if (source.endsWith(match))
        {
          result = true;
        }
      }
      else if (sourceMatchType == SourceMatchType.EQUALS)
      {
        if (source.equals(match))
        {
          result = true;
        }
      }
      else if (sourceMatchType == SourceMatchType.REGEX)
      {
        // The pattern is compiled on every call, and an invalid expression makes this method
        // return false. find() accepts a match anywhere in the source; anchors such as ^ and $
        // are needed to require the whole string.
        try
        {
        if (caseSensitive)
        {
          Pattern pattern = Pattern.compile(match);
          Matcher matcher = pattern.matcher(source);
          if (matcher.find())
          {
            result = true;
          }
        }
        else
        {
          // Without UNICODE_CASE this flag folds only US-ASCII letters.
          Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
          Matcher matcher = pattern.matcher(source);
          if (matcher.find())
          {
            result = true;
          }
        }
        }
        catch (PatternSyntaxException e)
        {
          result = false;
        }
      }
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public String getMatcherQuery()
  {
    // Produces the plain form, for example "( Source contains 'abc' )".
    String displayStrings[] = getDisplayStrings(false);

    return formatQuery(displayStrings);
  }

  /** {@inheritDoc} */
  @Override
  public String getLocalizedMatcherQuery()
  {
    // Same layout as getMatcherQuery(), with the column name and match type taken from the
    // "CommonMessages" bundle.
    String displayStrings[] = getDisplayStrings(true);

    return formatQuery(displayStrings);
  }

  /** {@inheritDoc} */
  @Override
  public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
  {
    String displayStrings[] = getDisplayStrings(localized);

    return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
  }

  /** {@inheritDoc} */
  @Override
  public LogEntrySourceLogMatcher clone()
  {
    //
    // DateFormat
    //

    DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());

    //
    // SourceMatchType
    //

    SourceMatchType sourceMatchType = getSourceMatchType();


    //
    // Match
    //

    String match = CloneHelper.nullableClone(getMatch());

    //
    // CaseSensitive
    //

    LogEntrySourceLogMatcher result = new LogEntrySourceLogMatcher(sourceMatchType, match, getCaseSensitive());
    // The constructor does not take a DateFormat, so it is copied here. The enum value is shared
    // because enum constants are singletons.
    result.setDateFormat(dateFormat);

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;

    if (obj != null && obj instanceof LogEntrySourceLogMatcher)
    {
      LogEntrySourceLogMatcher logEntrySourceLogMatcher = (LogEntrySourceLogMatcher)obj;

      DateFormat dateFormat = getDateFormat();
      DateFormat otherDateFormat = logEntrySourceLogMatcher.getDateFormat();
      SourceMatchType sourceMatchType = getSourceMatchType();
      SourceMatchType otherSourceMatchType = logEntrySourceLogMatcher.getSourceMatchType();
      String match = getMatch();
      String otherMatch = logEntrySourceLogMatcher.getMatch();
      boolean caseSensitive = getCaseSensitive();
      boolean otherCaseSensitive = logEntrySourceLogMatcher.getCaseSensitive();

      // These are the same four fields that toString() prints, so hashCode() follows them too.
      if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
          sourceMatchType == otherSourceMatchType &&
          EqualsHelper.nullableEquals(match, otherMatch) &&
          caseSensitive == otherCaseSensitive)
      {
        result = true;
      }
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode()
  {
    // Derived from toString(), which covers the date format, match type, match and case flag
    // compared in equals(); the string is rebuilt on each call.
    return toString().hashCode();
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
    result.append(",sourceMatchType=" + getSourceMatchType());
    result.append(",match=" + getMatch());
    result.append(",caseSensitive=" + getCaseSensitive());
    result.append("]");

    return result.toString();
  }


  //
  // PRIVATE METHODS
  //

  /**
   * Gets an array of two display Strings to use when presenting the <code>LogEntrySourceLogMatcher</code> to the user.
   *
   * @param localized Whether to get localized display Strings.
   * @return An array of two display Strings.
   */
  private String[] getDisplayStrings(boolean localized)
  {
    String sourceKey = ""; //$NON-NLS-1$

    String matchTypeKey = ""; //$NON-NLS-1$

    // Both branches return the column name first and the match type second; formatQuery() and
    // formatQuerySwingHTMLInsert() read them by those indexes.
    if (localized)
    {
      sourceKey = LocalizationHelper.localizeMessage("CommonMessages", SOURCE_KEY);

      SourceMatchType matchType = getSourceMatchType();
      boolean caseSensitive = getCaseSensitive();

      // Each match type and case flag pair picks its own key. If the match type is null, no branch
      // runs and the match type string stays empty.
      if (matchType == SourceMatchType.CONTAINS)
      {
        if (caseSensitive)
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_KEY);
        }
        else
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
        }
      }
      else if (matchType == SourceMatchType.STARTS_WITH)
      {
        if (caseSensitive)
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
        }
        else
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
        }
      }
      else if (matchType == SourceMatchType.ENDS_WITH)
      {
        if (caseSensitive)
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
        }
        else
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
        }
      }
      else if (matchType == SourceMatchType.EQUALS)
      {
        if (caseSensitive)
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
        }
        else
        {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
        }
      }
      else if (matchType == SourceMatchType.REGEX)
      {
        if (caseSensitive)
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
      // These literals equal the suffixes of the logMatch.* keys, so the plain query stays fixed
      // whatever the locale.
      sourceKey = "Source"; //$NON-NLS-1$

      SourceMatchType matchType = getSourceMatchType();
      boolean caseSensitive = getCaseSensitive();

      if (matchType == SourceMatchType.CONTAINS)
      {
        if (caseSensitive)
        {
          matchTypeKey = "contains"; //$NON-NLS-1$
        }
        else
        {
          matchTypeKey = "containsIgnoreCase"; //$NON-NLS-1$
        }
      }
      else if (matchType == SourceMatchType.STARTS_WITH)
      {
        if (caseSensitive)
        {
          matchTypeKey = "startsWith"; //$NON-NLS-1$
        }
        else
        {
          matchTypeKey = "startsWithIgnoreCase"; //$NON-NLS-1$
        }
      }
      else if (matchType == SourceMatchType.ENDS_WITH)
      {
        if (caseSensitive)
        {
          matchTypeKey = "endsWith"; //$NON-NLS-1$
        }
        else
        {
          matchTypeKey = "endsWithIgnoreCase"; //$NON-NLS-1$
        }
      }
      else if (matchType == SourceMatchType.EQUALS)
      {
        if (caseSensitive)
        {
          matchTypeKey = "equals"; //$NON-NLS-1$
        }
        else
        {
          matchTypeKey = "equalsIgnoreCase"; //$NON-NLS-1$
        }
      }
      else if (matchType == SourceMatchType.REGEX)
      {
        if (caseSensitive)
        {
          matchTypeKey = "regex"; //$NON-NLS-1$
        }
        else
        {
          matchTypeKey = "regexIgnoreCase"; //$NON-NLS-1$
        }
      }
    }

    return new String[] {sourceKey, matchTypeKey};
  }

  /**
   * Formats a query using the given display strings.
   *
   * @param displayStrings An array of two display Strings to use.
   * @return A formatted query String.
   */
  private String formatQuery(String[] displayStrings)
  {
    String sourceKey = displayStrings[0];
    String matchTypeKey = displayStrings[1];
    String match = getMatch();

    StringBuilder result = new StringBuilder();

    result.append('(');
    result.append(' ');
    result.append(sourceKey);
    result.append(' ');
    result.append(matchTypeKey);
    result.append(' ');
    result.append('\'');
    // A null match is printed as the text null.
    result.append(match);
    result.append('\'');
    result.append(' ');
    result.append(')');

    return result.toString();
  }

  /**
   * Formats a query using the given display strings.
   *
   * @param displayStrings An array of two display Strings to use.
   * @param uiSettings The <code>UISettings</code> to obtain settings and other information from.
   * @return A formatted query String.
   */
  private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
  {
    //
    // UI settings
    //

    String logMatcherKeywordColorHex = null;
    String logMatcherStringColorHex = null;
    String baseSpace = ""; //$NON-NLS-1$
    String indentation = ""; //$NON-NLS-1$
    // Without settings, no font tags are written and no spacing is added, which leaves only the
    // bold parentheses.
    if (uiSettings != null)
    {
      logMatcherKeywordColorHex = uiSettings.getString("LogMatcher.UI.KeywordColorHex", null); //$NON-NLS-1$
      logMatcherStringColorHex = uiSettings.getString("LogMatcher.UI.StringColorHex", null); //$NON-NLS-1$
      baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", ""); //$NON-NLS-1$ //$NON-NLS-2$
      indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    //
    // Build query
    //

    String sourceKey = displayStrings[0];
    String matchTypeKey = displayStrings[1];
    String match = getMatch();

    StringBuilder result = new StringBuilder();

    // The base space is written before and after the clause, while the indentation is written only
    // before it.
    result.append(baseSpace + indentation);
    result.append("<b>"); //$NON-NLS-1$
    result.append('(');
    result.append("</b>"); //$NON-NLS-1$
    result.append(' ');
    result.append(sourceKey);
    result.append(' ');
    // The font tags are opened and closed only when a colour is configured, so they are always
    // balanced.
    if (logMatcherKeywordColorHex != null)
    {
      result.append("<font color=" + logMatcherKeywordColorHex + ">");
    }
    result.append(matchTypeKey);
    if (logMatcherKeywordColorHex != null)
    {
      result.append("</font>"); //$NON-NLS-1$
    }
    result.append(' ');
    if (logMatcherStringColorHex != null)
    {
      result.append("<font color=" + logMatcherStringColorHex + ">");
    }
    result.append('\'');
    // Check to see if the match contains anything that could be considered HTML and replace it so
    // real HTML in the query won't be interpreted as HTML.
    String safeMatch = String.valueOf(match).replace("<", "&lt;");
    safeMatch = safeMatch.replace(">", "&gt;");
    result.append(safeMatch);
    result.append('\'');
    if (logMatcherStringColorHex != null)
    {
      result.append("</font>");
    }
    result.append(' ');
    result.append("<b>"); //$NON-NLS-1$
    result.append(')');
    result.append("</b>"); //$NON-NLS-1$
    result.append(baseSpace);

    return result.toString();
  }
}
