/*
 * Combines child matchers with logical AND: a message matches only if every child matches, checked
 * in list order. Children share this matcher's date format, which is pushed down to them whenever
 * it changes or a child is added. Three renderings build on the children's own output: a plain
 * query, a localized query and a Swing HTML fragment. While its children render the HTML, the
 * indentation stored in UISettings is set one step deeper. clone, equals, hashCode and toString
 * cover the date format and the child list.
 */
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BooleanAndSyslogMatcher extends SyslogMatcher implements Iterable<SyslogMatcher>, LocalizationConstants {

  /**
   * Localization key looked up in the CommonMessages bundle for the localized AND keyword.
   */
  private static final String AND_KEY = "and";

  private List<SyslogMatcher> matchers_;

  public BooleanAndSyslogMatcher() {
    matchers_ = new ArrayList<SyslogMatcher>();
  }

  /**
   * Sets the date format on this matcher and then on each current child, so the whole subtree uses
   * one format; nested AND matchers pass it further down the same way.
   */
  @Override
  public void setDateFormat(DateFormat dateFormat) {
    super.setDateFormat(dateFormat);

    List<SyslogMatcher> matchers = getMatchers();

    for(SyslogMatcher matcher : matchers) {
      matcher.setDateFormat(dateFormat);
    }
  }

  /**
   * A new child takes this matcher's current date format. A null child is still added to the list
   * but is given no format.
   */
  public void addMatcher(SyslogMatcher matcher) {
    matchers_.add(matcher);

    if(matcher != null) {
      matcher.setDateFormat(getDateFormat());
    }
  }

  /**
   * Removes the first child equal to the argument; the removed child keeps the date format it was
   * given.
   */
  public void removeMatcher(SyslogMatcher matcher) {
    matchers_.remove(matcher);
  }

  public List<SyslogMatcher> getMatchers() {
    List<SyslogMatcher> result = null;

    if(matchers_ != null) {
      result = Collections.unmodifiableList(matchers_);
    }

    return result;
  }

  @Override
  public Iterator<SyslogMatcher> iterator() {
    return getMatchers().iterator();
  }

  /**
   * An empty matcher list leaves result true, so a matcher with no children matches every message.
   * With children A, B and C, if B returns false then C is never asked.
   */
  @Override
  public boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage) {
    boolean result = true;

    Iterator<SyslogMatcher> iter = iterator();

    // Stops at the first child that does not match
    while(iter.hasNext() && result) {
      result = iter.next().matches(syslogConfigurationFile, syslogMessage);
    }

    return result;
  }

  /**
   * Joins the children's queries with the plain AND keyword; for example, children x and y give (
   * x AND y ).
   */
  @Override
  public String getMatcherQuery() {
    List<String> childQueries = new ArrayList<String>();
    List<SyslogMatcher> matchers = getMatchers();

    for(SyslogMatcher matcher : matchers) {
      childQueries.add(matcher.getMatcherQuery());
    }

    String[] displayStrings = getDisplayStrings(false);

    return formatQuery(displayStrings, childQueries);
  }

  /**
   * Same shape as getMatcherQuery, but the children render their localized queries and the keyword
   * comes from the CommonMessages bundle.
   */
  @Override
  public String getLocalizedMatcherQuery() {
    List<String> childQueries = new ArrayList<String>();
    List<SyslogMatcher> matchers = getMatchers();

    for(SyslogMatcher matcher : matchers) {
      childQueries.add(matcher.getLocalizedMatcherQuery());
    }

    String[] displayStrings = getDisplayStrings(true);

    return formatQuery(displayStrings, childQueries);
  }

  /**
   * Indentation is raised before the children render because each child reads the same UISettings
   * key. Restoring it afterwards matters because formatQuerySwingHTMLInsert reads the key again
   * and needs this matcher's own level for the brackets.
   */
  @Override
  public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings) {
    String[] displayStrings = getDisplayStrings(localized);

    String indentation = null;
    String indentationIncrement = null;

    // Children are rendered one indentation level deeper; the original level is restored afterwards
    if(uiSettings != null) {
      indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", null);
      indentationIncrement = uiSettings.getString("SyslogMatcher.UI.HTMLIndentationIncrement", null);

      // The level changes only when both values are set; otherwise the children render at the
      // current level.
      if(indentation != null && indentationIncrement != null) {
        uiSettings.setString("SyslogMatcher.UI.HTMLIndentation", indentation + indentationIncrement);
      }
    }

    List<String> childQueries = new ArrayList<String>();
    List<SyslogMatcher> matchers = getMatchers();

    for(SyslogMatcher matcher : matchers) {
      childQueries.add(matcher.getSwingHTMLQueryInsert(localized, uiSettings));
    }

    // Writes back whatever value was read above, even null, so the caller's level is back in place
    // before formatting.
    if(uiSettings != null) {
      uiSettings.setString("SyslogMatcher.UI.HTMLIndentation", indentation);
    }

    return formatQuerySwingHTMLInsert(displayStrings, childQueries, uiSettings);
  }

  /**
   * The date format is set before any child is added, so addMatcher gives each cloned child the
   * cloned format instead of the format the child carried.
   */
  @Override
  public BooleanAndSyslogMatcher clone() {
    BooleanAndSyslogMatcher result = new BooleanAndSyslogMatcher();

    DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
    result.setDateFormat(dateFormat);

    Iterator<SyslogMatcher> iter = iterator();

    while(iter.hasNext()) {
      SyslogMatcher current = CloneHelper.nullableClone(iter.next());
      result.addMatcher(current);
    }

    return result;
  }

  /**
   * Compares the date format and the child list. Because the class is final, only another
   * BooleanAndSyslogMatcher can be equal.
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if(obj != null && obj instanceof BooleanAndSyslogMatcher) {
      BooleanAndSyslogMatcher andSyslogMatcher = (BooleanAndSyslogMatcher)obj;

      DateFormat dateFormat = getDateFormat();
      DateFormat otherDateFormat = andSyslogMatcher.getDateFormat();
      List<SyslogMatcher> matchers = getMatchers();
      List<SyslogMatcher> otherMatchers = andSyslogMatcher.getMatchers();

      if(EqualsHelper.nullableEquals(dateFormat, otherDateFormat) && EqualsHelper.nullableEquals(matchers, otherMatchers)) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Hash of the toString text, which covers the date format and the text of each child.
   */
  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
    result.append(",matchers=" + ToStringHelper.toString(getMatchers()));
    result.append("]");

    return result.toString();
  }

  /**
   * Returns a one-element array holding the AND keyword, either localized from CommonMessages or
   * the literal AND.
   */
  private String[] getDisplayStrings(boolean localized) {
    String andKey = "";

    if(localized) {
      andKey = LocalizationHelper.localizeMessage("CommonMessages", AND_KEY);
    }
    else {
      andKey = "AND";
    }

    return new String[] { andKey };
  }

  /**
   * With no children the result is an empty string, not empty brackets. Otherwise it writes the
   * first child, then each further child preceded by the keyword with a space on either side, and
   * wraps the whole in ( and ).
   */
  private String formatQuery(String[] displayStrings, List<String> childQueries) {
    String andKey = displayStrings[0];

    StringBuilder result = new StringBuilder();

    if(childQueries.size() > 0) {
      result.append('(');
      result.append(' ');

      Iterator<String> iter = childQueries.iterator();

      result.append(iter.next());

      while(iter.hasNext()) {
        result.append(' ');
        result.append(andKey);
        result.append(' ');
        result.append(iter.next());
      }

      result.append(' ');
      result.append(')');
    }

    return result.toString();
  }

  /**
   * Without UISettings the defaults are no keyword colour, no spacing and <p> between parts. For
   * children a and b the output is: a bold ( at the outer indentation, separator, a, separator,
   * the keyword at indentation plus one increment, base space, separator, b, separator, then a
   * bold ) at the outer indentation. No children gives an empty string.
   */
  private String formatQuerySwingHTMLInsert(String[] displayStrings, List<String> childQueries, UISettings uiSettings) {
    String logMatcherKeywordColorHex = null;

    String baseSpace = "";
    String indentation = "";
    String indentationIncrement = "";

    String childSeparator = "<p>";

    if(uiSettings != null) {
      logMatcherKeywordColorHex = uiSettings.getString("SyslogMatcher.UI.KeywordColorHex", null);

      baseSpace = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
      // Read after the caller has restored the key, so this is the outer level used for the
      // brackets; the keyword lines add the increment on top of it.
      indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
      indentationIncrement = uiSettings.getString("SyslogMatcher.UI.HTMLIndentationIncrement", "");

      childSeparator = uiSettings.getString("SyslogMatcher.UI.HTMLChildSeparator", "<p>");
    }

    String andKey = displayStrings[0];
    StringBuilder result = new StringBuilder();

    if(childQueries.size() > 0) {
      result.append(baseSpace + indentation);
      result.append("<b>");
      result.append('(');
      result.append("</b>");

      result.append(childSeparator);

      Iterator<String> iter = childQueries.iterator();

      result.append(iter.next());
      result.append(childSeparator);

      while(iter.hasNext()) {
        result.append(baseSpace + indentation + indentationIncrement);
        // The keyword is wrapped in a font tag only when a colour is configured, and the closing
        // tag below follows the same check.
        if(logMatcherKeywordColorHex != null) {
          result.append("<font color=" + logMatcherKeywordColorHex + ">");
        }
        result.append(andKey);

        if(logMatcherKeywordColorHex != null) {
          result.append("</font>");
        }

        result.append(baseSpace);
        result.append(childSeparator);

        result.append(iter.next());
        result.append(childSeparator);
      }

      result.append(baseSpace + indentation);
      result.append("<b>");
      result.append(')');
      result.append("</b>");
    }

    return result.toString();
  }

}
