/*
 * Decides whether a syslog message's header application name satisfies one user-set text test, and
 * describes that test as query text. The test is one of five modes (substring, prefix, suffix,
 * whole-string or regular expression), with a flag for case sensitivity. The matches method reads
 * the name from the message header, normalizes the name and the match string according to the mode
 * and the flag, then applies the chosen test. getDisplayStrings produces two tokens, a field label
 * and an operator, either as fixed English or as localized bundle text. formatQuery turns them
 * into plain query text, and formatQuerySwingHTMLInsert turns them into coloured Swing HTML.
 * clone, equals, toString and hashCode all cover the same state: the inherited date format, the
 * mode, the match string and the flag.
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
 * SyslogMessageApplicationNameSyslogMatcher models whether a SyslogMessage's
 * application name will match a given string.
 */
public final class SyslogMessageApplicationNameSyslogMatcher extends SyslogMatcher implements LocalizationConstants
  {
  //--------------------------------------------------------------------------
  // Public Types
  //--------------------------------------------------------------------------


  /**
   * ApplicationNameMatchType enumerates the types of matches.
   */
  public enum ApplicationNameMatchType
    {
    /**
     * CONTAINS is the only mode that skips trimming, so leading and trailing spaces in both
     * strings count; " d" is not found in "sshd".
     */
    CONTAINS,
    STARTS_WITH,
    ENDS_WITH,
    EQUALS,
    /**
     * REGEX uses find, so a pattern matches anywhere in the name unless it is anchored with ^ and
     * $. Case-insensitivity comes from a compile flag, not from lowercasing.
     */
    REGEX;
    }


  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------


  /**
   * Construct a SyslogMessageApplicationNameSyslogMatcher with the specified
   * ApplicationNameMatchType, match string, and case sensitive flag.
   * @param applicationNameMatchType
   * @param match
   * @param caseSensitive
   */
  public SyslogMessageApplicationNameSyslogMatcher(ApplicationNameMatchType applicationNameMatchType,
                                                   String match, boolean caseSensitive)
    {
    // Values are stored as given, without checks. A null mode falls through every branch of
    // matches and gives false; a null match also gives false.
    applicationNameMatchType_ = applicationNameMatchType;
    match_ = match;
    caseSensitive_ = caseSensitive;
    }


  //--------------------------------------------------------------------------
  // Public Methods
  //--------------------------------------------------------------------------


  /**
   * Get the ApplicationNameMatchType of this SyslogMessageApplicationNameSyslogMatcher.
   * @return the ApplicationNameMatchType.
   */
  public ApplicationNameMatchType getApplicationNameMatchType()
    {
    return applicationNameMatchType_;
    }


  /**
   * Set the ApplicationNameMatchType of this SyslogMessageApplicationNameSyslogMatcher.
   * @param applicationNameMatchType The new ApplicationNameMatchType.
   */
  public void setApplicationNameMatchType(ApplicationNameMatchType applicationNameMatchType)
    {
    applicationNameMatchType_ = applicationNameMatchType;
    }


  /**
   * Get the match of this SyslogMessageApplicationNameSyslogMatcher.
   * @return the match.
   */
  public String getMatch()
    {
    return match_;
    }


  /**
   * Set the match of this SyslogMessageApplicationNameSyslogMatcher.
   * @param match The new match.
   */
  public void setMatch(String match)
    {
    // A null match makes matches return false and is printed as "null" in every query form.
    match_ = match;
    }


  /**
   * Get whether this SyslogMessageApplicationNameSyslogMatcher is case sensitive.
   * @return the case sensitive flag.
   */
  public boolean getCaseSensitive()
    {
    return caseSensitive_;
    }


  /**
   * Set whether this SyslogMessageApplicationNameSyslogMatcher is case sensitive.
   * @param caseSensitive The new caseSensitive flag.
   */
  public void setCaseSensitive(boolean caseSensitive)
    {
    caseSensitive_ = caseSensitive;
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage)
    {
    // variables
    boolean result = false;
    // Stays null when the message or its header is missing, which skips all tests and leaves the
    // result false.
    String applicationName = null;

    // get the application name
    if(syslogMessage != null)
      {
      // get the header and application name
      SyslogHeader header = syslogMessage.getHeader();
      if(header != null)
        {
        applicationName = header.getApplicationName();
        }
      }

    // Read through the getter into a local, so the trimming and lowercasing below change only
    // local copies and never the stored match.
    String match = getMatch();
    if(applicationName != null &&
       match != null)
      {
      ApplicationNameMatchType applicationNameMatchType = getApplicationNameMatchType();
      // For every mode other than CONTAINS, both sides are trimmed, so EQUALS compares " sshd "
      // and "sshd" as equal. A match made only of spaces becomes empty here.
      if(applicationNameMatchType != ApplicationNameMatchType.CONTAINS)
        {
        applicationName = applicationName.trim();
        match = match.trim();
        }

      // if matching case-insensitive
      boolean caseSensitive = getCaseSensitive();
      // REGEX is kept out of lowercasing because that would change escapes such as \S into \s and
      // alter the pattern. Locale.US gives the same lowercasing whatever the default locale is.
      if(!caseSensitive &&
         applicationNameMatchType != ApplicationNameMatchType.REGEX)
        {
        // lowercase both
        applicationName = applicationName.toLowerCase(Locale.US);
        match = match.toLowerCase(Locale.US);
        }

      if(applicationNameMatchType == ApplicationNameMatchType.CONTAINS)
        {
        // An empty match is found at index 0, so it matches any name. startsWith and endsWith
        // below also return true for an empty match.
        if(applicationName.indexOf(match) > -1)
          {
          result = true;
          }
        }
      else if(applicationNameMatchType == ApplicationNameMatchType.STARTS_WITH)
        {
        if(applicationName.startsWith(match))
          {
          result = true;
          }
        }
      else if(applicationNameMatchType == ApplicationNameMatchType.ENDS_WITH)
        {
        if(applicationName.endsWith(match))
          {
          result = true;
          }
        }
      else if(applicationNameMatchType == ApplicationNameMatchType.EQUALS)
        {
        // Example with caseSensitive false: "SSHD " and "sshd" become "sshd" and "sshd" after the
        // trim and lowercase steps, so EQUALS returns true.
        if(applicationName.equals(match))
          {
          result = true;
          }
        }
      else if(applicationNameMatchType == ApplicationNameMatchType.REGEX)
        {
        // if applicationName matches the regular expression
        try
          {
        if(caseSensitive)
          {
          // The pattern is compiled on every call, and a malformed user pattern
          // makes matches return false.
          Pattern pattern = Pattern.compile(match);
          Matcher matcher = pattern.matcher(applicationName);
          // With find, the pattern "ssh" matches the name "sshd"; "^ssh$" would not.
          if(matcher.find())
            {
            result = true;
            }
          }
        else
          {
          // CASE_INSENSITIVE without UNICODE_CASE folds only US-ASCII letters, so non-ASCII case
          // differences still count in this mode.
          Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
          Matcher matcher = pattern.matcher(applicationName);
          if(matcher.find())
            {
            result = true;
            }
          }
          }
        catch(PatternSyntaxException e)
          {
          // The try block covers both compile calls, so a bad pattern gives false in either case
          // mode.
          result = false;
          }
        }
      }

    return result;
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public String getMatcherQuery()
    {
    // Uses the fixed English tokens, for example "( ApplicationName contains 'ssh' )".
    String[] displayStrings = getDisplayStrings(false);
    return formatQuery(displayStrings);
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public String getLocalizedMatcherQuery()
    {
    // Same layout as getMatcherQuery, but the label and operator come from the CommonMessages
    // bundle.
    String[] displayStrings = getDisplayStrings(true);
    return formatQuery(displayStrings);
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
    {
    // localized picks the token set; uiSettings only controls colours and spacing and may be null.
    String[] displayStrings = getDisplayStrings(localized);
    return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public SyslogMessageApplicationNameSyslogMatcher clone()
    {
    // get the members
    DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
    // The enum constant is shared rather than copied, and the boolean is passed by value.
    ApplicationNameMatchType applicationNameMatchType = getApplicationNameMatchType();
    String match = CloneHelper.nullableClone(getMatch());

    // construct the new SyslogMessageApplicationNameSyslogMatcher
    SyslogMessageApplicationNameSyslogMatcher result =
      new SyslogMessageApplicationNameSyslogMatcher(applicationNameMatchType,
                                                    match, getCaseSensitive());
    // Set after construction because the constructor takes only the three fields of this class.
    result.setDateFormat(dateFormat);

    return result;
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public boolean equals(Object obj)
    {
    // variables
    boolean result = false;

    // The null test is redundant with instanceof, which is already false for null; because the
    // class is final, only exact instances get through.
    if(obj != null &&
       obj instanceof SyslogMessageApplicationNameSyslogMatcher)
      {
      // if the members are equal
      SyslogMessageApplicationNameSyslogMatcher syslogMessageApplicationNameSyslogMatcher =
        (SyslogMessageApplicationNameSyslogMatcher)obj;
      DateFormat dateFormat = getDateFormat();
      DateFormat otherDateFormat = syslogMessageApplicationNameSyslogMatcher.getDateFormat();
      ApplicationNameMatchType matchType = getApplicationNameMatchType();
      ApplicationNameMatchType otherMatchType =
        syslogMessageApplicationNameSyslogMatcher.getApplicationNameMatchType();
      String match = getMatch();
      String otherMatch = syslogMessageApplicationNameSyslogMatcher.getMatch();
      boolean caseSensitive = getCaseSensitive();
      boolean otherCaseSensitive = syslogMessageApplicationNameSyslogMatcher.getCaseSensitive();
      // All four state values must agree. Two match strings that differ only in case or
      // surrounding spaces make the matchers unequal, even if they would match the same names.
      if(EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
         matchType == otherMatchType &&
         EqualsHelper.nullableEquals(match, otherMatch) &&
         caseSensitive == otherCaseSensitive)
        {
        result = true;
        }
      }

    return result;
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public int hashCode()
    {
    // Hashes the text from toString, which lists the same four values that equals compares.
    return toString().hashCode();
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public String toString()
    {
    // variables
    StringBuilder result = new StringBuilder();

    // initialize the result
    result.append("[");
    // The class name comes first, so other matcher types with similar fields produce different
    // text and hashes.
    result.append("class=" + this.getClass().getName());
    result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
    result.append(",applicationNameMatchType=" + getApplicationNameMatchType());
    result.append(",match=" + getMatch());
    result.append(",caseSensitive=" + getCaseSensitive());
    result.append("]");

    return result.toString();    
    }


  //--------------------------------------------------------------------------
  // Private Methods
  //--------------------------------------------------------------------------


  /**
   * Get the display strings.
   * @param localized If true, get localized display strings.
   * @return The display strings.
   */
  private String[] getDisplayStrings(boolean localized)
    {
    // variables
    String applicationNameKey = "";
    // Both tokens stay empty if the mode is null, since no branch below assigns them in that case.
    String matchTypeKey = "";

    // if the display strings are localized
    if(localized)
      {
      // get the localized display strings
      applicationNameKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                              APPLICATION_NAME_KEY);
      // Each of the five modes splits on the case flag, giving ten possible operator keys.
      ApplicationNameMatchType matchType = getApplicationNameMatchType();
      boolean caseSensitive = getCaseSensitive();
      if(matchType == ApplicationNameMatchType.CONTAINS)
        {
        // if case sensitive
        if(caseSensitive)
          {
          // The localized text for each key comes from the CommonMessages bundle.
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                            LOG_MATCH_CONTAINS_KEY);
          }
        else
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                            LOG_MATCH_CONTAINS_IGNORE_CASE_KEY);
          }
        }
      else if(matchType == ApplicationNameMatchType.STARTS_WITH)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_STARTS_WITH_KEY);
          }
        else
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                            LOG_MATCH_STARTS_WITH_IGNORE_CASE_KEY);
          }
        }
      else if(matchType == ApplicationNameMatchType.ENDS_WITH)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_ENDS_WITH_KEY);
          }
        else
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                            LOG_MATCH_ENDS_WITH_IGNORE_CASE_KEY);
          }
        }
      else if(matchType == ApplicationNameMatchType.EQUALS)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
          }
        else
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                            LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
          }
        }
      else if(matchType == ApplicationNameMatchType.REGEX)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
          }
        else
          {
          matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages",
                                                            LOG_MATCH_REGEX_IGNORE_CASE_KEY);
          }
        }
      }
    // otherwise, use the display strings
    else
      {
      // get the english display strings
      applicationNameKey = "ApplicationName";
      // The English operator is the mode name in camel case, with "IgnoreCase" added when the flag
      // is false; for example, a case-insensitive STARTS_WITH gives "startsWithIgnoreCase".
      ApplicationNameMatchType matchType = getApplicationNameMatchType();
      boolean caseSensitive = getCaseSensitive();
      if(matchType == ApplicationNameMatchType.CONTAINS)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = "contains";
          }
        else
          {
          matchTypeKey = "containsIgnoreCase";
          }
        }
      else if(matchType == ApplicationNameMatchType.STARTS_WITH)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = "startsWith";
          }
        else
          {
          matchTypeKey = "startsWithIgnoreCase";
          }
        }
      else if(matchType == ApplicationNameMatchType.ENDS_WITH)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = "endsWith";
          }
        else
          {
          matchTypeKey = "endsWithIgnoreCase";
          }
        }
      else if(matchType == ApplicationNameMatchType.EQUALS)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = "equals";
          }
        else
          {
          matchTypeKey = "equalsIgnoreCase";
          }
        }
      else if(matchType == ApplicationNameMatchType.REGEX)
        {
        // if case sensitive
        if(caseSensitive)
          {
          matchTypeKey = "regex";
          }
        else
          {
          matchTypeKey = "regexIgnoreCase";
          }
        }
      }

    // Index 0 holds the field label and index 1 the operator; both formatters read these by
    // position.
    return new String[]{applicationNameKey, matchTypeKey};
    }


  /**
   * Format the query.
   * @param displayStrings The display strings.
   * @return The formatted query.
   */
  private String formatQuery(String[] displayStrings)
    {
    // get the display strings and the match
    String applicationNameKey = displayStrings[0];
    String matchTypeKey = displayStrings[1];
    // Uses the raw stored match, untrimmed and not lowercased, placed between single quotes
    // exactly as written.
    String match = getMatch();

    // initialize the result
    StringBuilder result = new StringBuilder();
    result.append('(');
    result.append(' ');
    result.append(applicationNameKey);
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
   * Format the HTML query insert.
   * @param displayStrings The display strings.
   * @param uiSettings The uiSettings.
   * @return The HTML query insert.
   */
  private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
    {
    // variables
    String logMatcherKeywordColorHex = null;
    // Null colours mean no font tags are written; spacing defaults to empty when uiSettings is
    // null or holds no value.
    String logMatcherStringColorHex = null;
    String baseSpace = "";
    String indentation = "";

    // if the uiSettings are not null
    if(uiSettings != null)
      {
      // get the colors
      logMatcherKeywordColorHex = uiSettings.getString("SyslogMatcher.UI.KeywordColorHex", null);
      logMatcherStringColorHex = uiSettings.getString("SyslogMatcher.UI.StringColorHex", null);
      baseSpace = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
      indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
      }

    // initialize the result, using colors
    String applicationNameKey = displayStrings[0];
    String matchTypeKey = displayStrings[1];
    String match = getMatch();
    StringBuilder result = new StringBuilder();
    // The leading text is baseSpace plus indentation, while only baseSpace closes the line, so
    // indentation appears on the left side alone.
    result.append(baseSpace + indentation);
    result.append("<b>");
    result.append('(');
    result.append("</b>");
    result.append(' ');
    result.append(applicationNameKey);
    result.append(' ');
    // The keyword colour wraps only the operator token, not the field label or the parentheses.
    if(logMatcherKeywordColorHex != null)
      {
      result.append("<font color=" + logMatcherKeywordColorHex + ">");
      }
    result.append(matchTypeKey);
    if(logMatcherKeywordColorHex != null)
      {
      result.append("</font>");
      }
    result.append(' ');
    // The string colour wraps the quotes together with the match.
    if(logMatcherStringColorHex != null)
      {
      result.append("<font color=" + logMatcherStringColorHex + ">");
      }
    result.append('\'');

    // since the match is specified by the user, replace any < or > characters
    // that may disrupt the HTML
    String safeMatch = String.valueOf(match).replace("<", "&lt;");
    // Only < and > are replaced, so a match of "a<b" is shown as a&lt;b.
    safeMatch = safeMatch.replace(">", "&gt;");

    // String.valueOf turns a null match into the text "null" before the replacements, so this
    // append never receives null.
    result.append(safeMatch);
    result.append('\'');
    if(logMatcherStringColorHex != null)
      {
      result.append("</font>");
      }
    result.append(' ');
    result.append("<b>");
    result.append(')');
    result.append("</b>");
    // Trailing spacing mirrors the baseSpace part of the prefix.
    result.append(baseSpace);

    return result.toString();
    }


  //--------------------------------------------------------------------------
  // Private Members
  //--------------------------------------------------------------------------


  // variables
  private ApplicationNameMatchType applicationNameMatchType_;
  /**
   * Stored as set, with no trimming or case change; matches normalizes a local copy on each call
   * instead.
   */
  private String match_;
  private boolean caseSensitive_;


  // static
  private static final String APPLICATION_NAME_KEY = "syslogTable.applicationName";
  /**
   * These keys, like APPLICATION_NAME_KEY, are resolved in the CommonMessages bundle only when
   * localized display strings are requested.
   */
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
  }
