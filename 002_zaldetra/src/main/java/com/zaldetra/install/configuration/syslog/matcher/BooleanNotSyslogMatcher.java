/*
 * Wraps one child SyslogMatcher and inverts its result, so a message matches only when a child is
 * set and that child does not match it. A date format set on this matcher is passed down to the
 * child, both when the format changes and when a new child is attached. Three renderings describe
 * the expression: a plain query with the literal keyword, a localized query, and an HTML insert
 * for a Swing view. The HTML insert deepens a shared indentation setting while the child renders
 * and then restores it. Cloning, equality and hashing all cover the date format and the child.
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

public final class
BooleanNotSyslogMatcher
extends
SyslogMatcher
implements
LocalizationConstants
{
    public
    BooleanNotSyslogMatcher(
        SyslogMatcher matcher)
    {
        // The child keeps its own date format here; it is overwritten only by a later
        // setDateFormat on this matcher.
        matcher_ = matcher;
    }

    public void
    setDateFormat(
        DateFormat dateFormat)
    {
        // The base field is set first so getDateFormat reports the new value; a null child is
        // skipped rather than updated.
        super.setDateFormat(dateFormat);
        SyslogMatcher matcher = getMatcher();
        if(matcher != null)
        {
            matcher.setDateFormat(dateFormat);
        }
    }

    public SyslogMatcher
    getMatcher()
    {
        return matcher_;
    }

    public void
    setMatcher(
        SyslogMatcher matcher)
    {
        matcher_ = matcher;
        if(matcher != null)
        {
            // The new child takes this matcher's current format, which may be null, replacing
            // whatever format it held before.
            matcher.setDateFormat(getDateFormat());
        }
    }

    public boolean
    matches(
        SyslogConfigurationFile syslogConfigurationFile,
        SyslogMessage syslogMessage)
    {
        // With no child the result stays false, so an empty NOT matches nothing rather than
        // everything.
        boolean result = false;
        SyslogMatcher matcher = getMatcher();
        if(matcher != null)
        {
            result = !matcher.matches(syslogConfigurationFile, syslogMessage);
        }
        return result;
    }

    public String
    getMatcherQuery()
    {
        String []displayStrings = getDisplayStrings(false);
        String childQuery = "";
        SyslogMatcher matcher = getMatcher();
        if(matcher != null)
        {
            childQuery = matcher.getMatcherQuery();
        }
        // For a child query "a = b" this yields "NOT ( a = b )"; with no child it yields "NOT (
        // )" with two inner spaces.
        return formatQuery(displayStrings, childQuery);
    }

    public String
    getLocalizedMatcherQuery()
    {
        String []displayStrings = getDisplayStrings(true);
        String childQuery = "";
        SyslogMatcher matcher = getMatcher();
        if(matcher != null)
        {
            childQuery = matcher.getLocalizedMatcherQuery();
        }
        return formatQuery(displayStrings, childQuery);
    }

    public String
    getSwingHTMLQueryInsert(
        boolean localized,
        UISettings uiSettings)
    {
        String []displayStrings = getDisplayStrings(localized);
        String current = null;
        String orig = null;
        // The indentation is deepened only when both the current value and the increment are
        // present; for example "  " plus "  " gives the child a four-space indent.
        if(uiSettings != null)
        {
            current = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, null);
            orig = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION_INCREMENT, null);
            if(current != null && orig != null)
            {
                uiSettings.setString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, current + orig);
            }
        }
        String childQuery = "";
        SyslogMatcher matcher = getMatcher();
        if(matcher != null)
        {
            childQuery = matcher.getSwingHTMLQueryInsert(localized, uiSettings);
        }
        if(uiSettings != null)
        {
            // The value read before the child rendered is put back, so the keyword and parentheses
            // below, and any sibling rendered afterwards by a parent, use the outer depth.
            uiSettings.setString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, current);
        }
        return formatQuerySwingHTMLInsert(displayStrings, childQuery, uiSettings);
    }

    public BooleanNotSyslogMatcher
    clone()
    {
        // The date format and the child are both copied; setDateFormat on the result then pushes
        // the copied format onto the copied child, so they stay in step.
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        SyslogMatcher matcher = CloneHelper.nullableClone(getMatcher());
        BooleanNotSyslogMatcher result = new BooleanNotSyslogMatcher(matcher);
        result.setDateFormat(dateFormat);
        return result;
    }

    public boolean
    equals(
        Object obj)
    {
        boolean result = false;
        if(obj != null && obj instanceof BooleanNotSyslogMatcher)
        {
            BooleanNotSyslogMatcher notSyslogMatcher = (BooleanNotSyslogMatcher)obj;
            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat = notSyslogMatcher.getDateFormat();
            SyslogMatcher matcher = getMatcher();
            SyslogMatcher otherMatcher = notSyslogMatcher.getMatcher();
            // Two NOT matchers are equal when their formats and children compare equal, with nulls
            // matching each other through EqualsHelper.
            if(EqualsHelper.nullableEquals(dateFormat, otherDateFormat)
                    && EqualsHelper.nullableEquals(matcher, otherMatcher))
            {
                result = true;
            }
        }
        return result;
    }

    public int
    hashCode()
    {
        // The hash comes from the string form, which covers the same date format and child that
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
        result.append(",matcher=" + getMatcher());
        result.append("]");
        return result.toString();
    }

    private String []
    getDisplayStrings(
        boolean localized)
    {
        String notKey = "";
        if(localized)
        {
            // The localized keyword is looked up in the CommonMessages bundle under NOT_KEY; the
            // plain form always uses "NOT". The array holds this single keyword.
            notKey = LocalizationHelper.localizeMessage("CommonMessages", NOT_KEY);
        }
        else
        {
            notKey = "NOT";
        }
        return new String[] {notKey};
    }

    private String
    formatQuery(
        String []displayStrings,
        String childQuery)
    {
        String notKey = displayStrings[0];
        StringBuilder result = new StringBuilder();
        result.append(notKey);
        result.append(' ');
        result.append('(');
        result.append(' ');
        result.append(childQuery);
        result.append(' ');
        result.append(')');
        return result.toString();
    }

    private String
    formatQuerySwingHTMLInsert(
        String []displayStrings,
        String childQuery,
        UISettings uiSettings)
    {
        // Without UI settings there is no keyword colour, no spacing and a "<p>" separator between
        // parts.
        String logMatcherKeywordColorHex = null;
        String baseSpace = "";
        String indentation = "";
        String childSeparator = "<p>";
        if(uiSettings != null)
        {
            logMatcherKeywordColorHex = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_KEYWORD_COLOR_HEX, null);
            baseSpace = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_BASE_SPACE, "");
            indentation = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_INDENTATION, "");
            childSeparator = uiSettings.getString(SyslogMatcher.SYSLOG_MATCHER_UI_HTML_CHILD_SEPARATOR, "<p>");            
        }
        String notKey = displayStrings[0];
        StringBuilder result = new StringBuilder();
        // The output is the keyword, optionally wrapped in a font colour tag, then a separator, a
        // bold "(", the child insert, and a bold ")", each framed by the separators.
        result.append(baseSpace + indentation);
        if(logMatcherKeywordColorHex != null)
        {
            result.append("<font color=" + logMatcherKeywordColorHex + ">");
        }
        result.append(notKey);
        if(logMatcherKeywordColorHex != null)
        {
            result.append("</font>");
        }
        result.append(baseSpace);
        result.append(childSeparator);
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(childSeparator);
        result.append(childQuery);
        result.append(childSeparator);
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append(')');
        result.append("</b>");
        return result.toString();
    }

    private static final String NOT_KEY = "not";
    private SyslogMatcher matcher_;
}
