/*
 * Combines any number of child matchers with a logical OR. Children are tested in insertion order,
 * and the first match ends the test; a matcher with no children never matches. The children are
 * kept in an internal list that callers see only through a read-only view, which also backs
 * iteration. As in the NOT matcher, a date format set here is pushed to every child, and each
 * newly added child takes the current one. The plain, localized and HTML renderings join the child
 * queries with the OR keyword inside parentheses, and they produce an empty string when there are
 * no children.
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

public final class
BooleanOrSyslogMatcher
extends
SyslogMatcher
implements
Iterable<com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher>,
LocalizationConstants
{
    public
    BooleanOrSyslogMatcher()
    {
        // Children are appended in order and duplicates are allowed; that order decides both
        // evaluation order and rendered order.
        matchers_ = new ArrayList<SyslogMatcher>();
    }

    public void
    setDateFormat(
        DateFormat dateFormat)
    {
        super.setDateFormat(dateFormat);
        List<SyslogMatcher> matchers = getMatchers();
        for(SyslogMatcher matcher: matchers)
        {
            // Every current child receives the same format object, replacing any format it held.
            matcher.setDateFormat(dateFormat);
        }
    }

    public void
    addMatcher(
        SyslogMatcher matcher)
    {
        matchers_.add(matcher);
        if(matcher != null)
        {
            // A null entry is still added to the list; only the format push is skipped for it.
            matcher.setDateFormat(getDateFormat());
        }
    }

    public void
    removeMatcher(
        SyslogMatcher matcher)
    {
        // List.remove drops the first element that equals the argument. Because equals compares
        // structure, an equal but distinct matcher can remove a child.
        matchers_.remove(matcher);
    }

    public List<SyslogMatcher>
    getMatchers()
    {
        List<SyslogMatcher> result = null;
        if(matchers_ != null)
        {
            // The view is read-only but live, so later additions and removals show through it.
            result = Collections.unmodifiableList(matchers_);
        }
        return result;
    }

    public Iterator<SyslogMatcher>
    iterator()
    {
        return getMatchers().iterator();
    }

    public boolean
    matches(
        SyslogConfigurationFile syslogConfigurationFile,
        SyslogMessage syslogMessage)
    {
        boolean result = false;
        // The loop stops once result is true. With children A false, B true and C, C is never
        // evaluated; with no children the result stays false.
        for(Iterator<SyslogMatcher> iter = iterator(); iter.hasNext() && !result;)
        {
            result = iter.next().matches(syslogConfigurationFile, syslogMessage);
        }
        return result;
    }

    public String
    getMatcherQuery()
    {
        List<String> childQueries = new ArrayList<String>();
        List<SyslogMatcher> matchers = getMatchers();
        for(SyslogMatcher matcher: matchers)
        {
            childQueries.add(matcher.getMatcherQuery());
        }
        // The children are rendered first and then joined by formatQuery with the plain "OR"
        // keyword.
        String []displayStrings = getDisplayStrings(false);
        return formatQuery(displayStrings, childQueries);
    }

    public String
    getLocalizedMatcherQuery()
    {
        List<String> childQueries = new ArrayList<String>();
        List<SyslogMatcher> matchers = getMatchers();
        for(SyslogMatcher matcher: matchers)
        {
            childQueries.add(matcher.getLocalizedMatcherQuery());
        }
        String []displayStrings = getDisplayStrings(true);
        return formatQuery(displayStrings, childQueries);
    }

    public String
    getSwingHTMLQueryInsert(
        boolean localized,
        UISettings uiSettings)
    {
        String []displayStrings = getDisplayStrings(localized);
        String current = null;
        String orig = null;
        if(uiSettings != null)
        {
            // As in the NOT matcher, the indentation is deepened only when both the current value
            // and the increment are set, so every child renders one step deeper.
            current = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, null);
            orig = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION_INCREMENT, null);
            if(current != null && orig != null)
            {
                uiSettings.setString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, current + orig);
            }
        }
        List<String> childQueries = new ArrayList<String>();
        List<SyslogMatcher> matchers = getMatchers();
        for(SyslogMatcher matcher: matchers)
        {
            childQueries.add(matcher.getSwingHTMLQueryInsert(localized, uiSettings));
        }
        if(uiSettings != null)
        {
            // The outer indentation is restored before the parentheses and OR keywords are
            // formatted, so those sit one level shallower than the children.
            uiSettings.setString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, current);
        }
        return formatQuerySwingHTMLInsert(displayStrings, childQueries, uiSettings);
    }

    public BooleanOrSyslogMatcher
    clone()
    {
        // The copied date format is set before any children are added, so addMatcher gives each
        // cloned child that format.
        BooleanOrSyslogMatcher result = new BooleanOrSyslogMatcher();
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        result.setDateFormat(dateFormat);
        for(Iterator<SyslogMatcher> iter = iterator(); iter.hasNext();)
        {
            SyslogMatcher current = CloneHelper.nullableClone(iter.next());
            result.addMatcher(current);
        }
        return result;
    }

    public boolean
    equals(
        Object obj)
    {
        boolean result = false;
        if(obj != null && obj instanceof BooleanOrSyslogMatcher)
        {
            BooleanOrSyslogMatcher orSyslogMatcher = (BooleanOrSyslogMatcher)obj;
            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat = orSyslogMatcher.getDateFormat();
            List<SyslogMatcher> matchers = getMatchers();
            List<SyslogMatcher> otherMatchers = orSyslogMatcher.getMatchers();
            // List equality compares element by element in order, so the same children in a
            // different order are not equal.
            if(EqualsHelper.nullableEquals(dateFormat, otherDateFormat)
                    && EqualsHelper.nullableEquals(matchers, otherMatchers))
            {
                result = true;
            }
        }
        return result;
    }

    public int
    hashCode()
    {
        // The hash comes from the string form, which lists the same date format and children that
        // equals compares.
        return toString().hashCode();
    }

    public String
    toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        result.append(",matchers=" + ToStringHelper.toString(getMatchers()));
        result.append("]");
        return result.toString();
    }

    private String []
    getDisplayStrings(
        boolean localized)
    {
        String orKey = "";
        if(localized)
        {
            // The localized keyword is looked up in the CommonMessages bundle under OR_KEY; the
            // plain form always uses "OR".
            orKey = LocalizationHelper.localizeMessage("CommonMessages", OR_KEY);
        }
        else
        {
            orKey = "OR";
        }
        return new String[] {orKey};
    }

    private String
    formatQuery(
        String []displayStrings,
        List<String> childQueries)
    {
        String orKey = displayStrings[0];
        StringBuilder result = new StringBuilder();
        // With children "a", "b" and "c" the result is "( a OR b OR c )"; one child gives "( a )";
        // no children give an empty string.
        if(childQueries.size() > 0)
        {
            result.append('(');
            result.append(' ');
            Iterator<String> iter = childQueries.iterator();
            result.append(iter.next());
            while(iter.hasNext())
            {
                result.append(' ');
                result.append(orKey);
                result.append(' ');
                result.append(iter.next());
            }
            result.append(' ');
            result.append(')');
        }
        return result.toString();
    }

    private String
    formatQuerySwingHTMLInsert(
        String []displayStrings,
        List<String> childQueries,
        UISettings uiSettings)
    {
        String logMatcherKeywordColorHex = null;
        String baseSpace = "";
        String indentation = "";
        // The increment is read here, unlike in the NOT matcher, because each OR keyword line sits
        // one step deeper than the parentheses.
        String indentationIncrement = "";
        String childSeparator = "<p>";
        if(uiSettings != null)
        {
            logMatcherKeywordColorHex = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_KEYWORD_COLOR_HEX, null);
            baseSpace = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_BASE_SPACE, "");
            indentation = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, "");
            indentationIncrement = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION_INCREMENT, "");
            childSeparator = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_CHILD_SEPARATOR, "<p>");            
        }
        String orKey = displayStrings[0];
        StringBuilder result = new StringBuilder();
        if(childQueries.size() > 0)
        {
            // The layout is a bold "(" at the outer indent, then the first child, then for each
            // later child an OR keyword line followed by that child, then a bold ")". Every part
            // is followed by the separator.
            result.append(baseSpace + indentation);
            result.append("<b>");
            result.append('(');
            result.append("</b>");
            result.append(childSeparator);
            Iterator<String> iter = childQueries.iterator();
            result.append(iter.next());
            result.append(childSeparator);
            while(iter.hasNext())
            {
                result.append(baseSpace + indentation + indentationIncrement);
                if(logMatcherKeywordColorHex != null)
                {
                    result.append("<font color=" + logMatcherKeywordColorHex + ">");
                }
                result.append(orKey);
                if(logMatcherKeywordColorHex != null)
                {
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

    private static final String OR_KEY = "or";
    private List<SyslogMatcher> matchers_;
}
