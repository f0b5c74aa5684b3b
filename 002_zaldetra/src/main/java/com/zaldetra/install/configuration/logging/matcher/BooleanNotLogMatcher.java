/*
 * Inverts a single wrapped log matcher: an entry matches when the child rejects it, and nothing
 * matches when no child is set. The child can be rendered as a plain query, a localized query or a
 * Swing HTML fragment. Each rendering puts the NOT keyword before the child's text in brackets. A
 * date format set here, or present when a child is attached through setMatcher, is passed to the
 * child so both share one instance.
 */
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

public final class BooleanNotLogMatcher extends LogMatcher implements LocalizationConstants {
    /**
     * Key looked up in the CommonMessages bundle for the localized keyword; the unlocalized
     * keyword is the literal NOT.
     */
    private static final String NOT_KEY = "not";
    
    /**
     * The negated child. It may be null; matching then yields false and the rendered brackets are
     * empty.
     */
    private LogMatcher matcher_;

    /**
     * Unlike setMatcher, the constructor does not hand the child this matcher's date format; that
     * only happens on a later setDateFormat call.
     */
    public BooleanNotLogMatcher(final LogMatcher matcher) {
        super();
        this.matcher_ = matcher;
    }

    @Override
    public void setDateFormat(final DateFormat dateFormat) {
        super.setDateFormat(dateFormat);
      
        final LogMatcher matcher = getMatcher();
        if (matcher != null) {
            matcher.setDateFormat(dateFormat);
        }
    }
    
    public LogMatcher getMatcher() {
        return matcher_;
    }
    
    public void setMatcher(final LogMatcher matcher) {
        this.matcher_ = matcher;
        if (matcher != null) {
            matcher.setDateFormat(getDateFormat());
        }
    }
    
    /**
     * Returns the opposite of the child's answer, so a child that matches gives false and one that
     * rejects gives true. With no child the result is false, not true.
     */
    @Override
    public boolean matches(final LogConfigurationFile logConfigurationFile, 
            final LogSession logSession, final LogEntry logEntry) {
        boolean result = false;
        
        final LogMatcher matcher = getMatcher();
        if (matcher != null) {
            result = !matcher.matches(logConfigurationFile, logSession, logEntry);
        }
        
        return result;
    }
    
    /**
     * A missing child contributes an empty string, producing NOT, a space and a pair of brackets
     * holding only two spaces.
     */
    @Override
    public String getMatcherQuery() {
        final String[] displayStrings = getDisplayStrings(false);
        
        String childQuery = "";
        final LogMatcher matcher = getMatcher();
        if (matcher != null) {
            childQuery = matcher.getMatcherQuery();
        }
        
        return formatQuery(displayStrings, childQuery);
    }
    
    /**
     * Same as the plain query, but both the keyword and the child's text come from the localized
     * variants.
     */
    @Override
    public String getLocalizedMatcherQuery() {
        final String[] displayStrings = getDisplayStrings(true);
        
        String childQuery = "";
        final LogMatcher matcher = getMatcher();
        if (matcher != null) {
            childQuery = matcher.getLocalizedMatcherQuery();
        }
        
        return formatQuery(displayStrings, childQuery);
    }

    /**
     * The shared indentation is raised by one increment only while the child renders and then
     * restored. This keeps the NOT keyword and its brackets at the current level while the child's
     * lines sit one level deeper. No raise happens unless both values are present, so the restore
     * may write back null.
     */
    @Override
    public String getSwingHTMLQueryInsert(final boolean localized, 
            final UISettings uiSettings) {
        final String[] displayStrings = getDisplayStrings(localized);
        
        String indentation = null;
        String indentationIncrement = null;
        if (uiSettings != null) {
            indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", null);
            indentationIncrement = uiSettings.getString(
                    "LogMatcher.UI.HTMLIndentationIncrement", null);
            if (indentation != null && indentationIncrement != null) {
                uiSettings.setString("LogMatcher.UI.HTMLIndentation", 
                        indentation + indentationIncrement);
            }
        }

        String childQuery = "";
        final LogMatcher matcher = getMatcher();
        if (matcher != null) {
            childQuery = matcher.getSwingHTMLQueryInsert(localized, uiSettings);
        }
        
        if (uiSettings != null) {
            uiSettings.setString("LogMatcher.UI.HTMLIndentation", indentation);
        }
        
        return formatQuerySwingHTMLInsert(displayStrings, childQuery, uiSettings);
    }
    
    /**
     * The child and the format are copied through CloneHelper.nullableClone. The cloned child goes
     * to the constructor, and setDateFormat on the copy then also pushes the cloned format into
     * that cloned child.
     */
    @Override
    public BooleanNotLogMatcher clone() {
        final DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        final LogMatcher matcher = CloneHelper.nullableClone(getMatcher());
        
        final BooleanNotLogMatcher result = new BooleanNotLogMatcher(matcher);
        result.setDateFormat(dateFormat);
        
        return result;
    }
    
    /**
     * Equal only to another NOT matcher whose date format and child both compare equal through
     * EqualsHelper.nullableEquals.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        
        if (obj != null && obj instanceof BooleanNotLogMatcher) {
            final BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) obj;
            
            final DateFormat dateFormat = getDateFormat();
            final DateFormat otherDateFormat = notLogMatcher.getDateFormat();
            
            final LogMatcher matcher = getMatcher();
            final LogMatcher otherMatcher = notLogMatcher.getMatcher();
            
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) 
                    && EqualsHelper.nullableEquals(matcher, otherMatcher)) {
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Hashes the toString text, so replacing or altering the child changes the hash.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        // String concatenation prints null when no child is set.
        result.append(",matcher=" + getMatcher());
        result.append("]");
        
        return result.toString();
    }
    
    /**
     * One-element array holding the localized text for the not key, or the fixed word NOT.
     */
    private String[] getDisplayStrings(final boolean localized) {
        String notKey = "";
        
        if (localized) {
            notKey = LocalizationHelper.localizeMessage(
                    "CommonMessages", NOT_KEY);
        } else {
            notKey = "NOT";
        }
        
        return new String[] {notKey};
    }
    
    /**
     * Always emits keyword, space and bracketed child; child X gives NOT ( X ).
     */
    private String formatQuery(final String[] displayStrings, 
        final String childQuery) {
        final String notKey = displayStrings[0];
        
        final StringBuilder result = new StringBuilder();
        result.append(notKey);
        result.append(' ');
        result.append('(');
        result.append(' ');
        result.append(childQuery);
        result.append(' ');
        result.append(')');
        
        return result.toString();
    }
    
    /**
     * Unlike the AND and OR layouts, the keyword stands on its own line at the current
     * indentation, optionally coloured. The bold brackets follow at that same indentation, with
     * the child between them. No increment is read here; the child's extra depth comes from the
     * caller raising the shared setting.
     */
    private String formatQuerySwingHTMLInsert(final String[] displayStrings, 
            final String childQuery, final UISettings uiSettings) {
        String logMatcherKeywordColorHex = null;
        String baseSpace = "";
        String indentation = "";
        String childSeparator = "<p>";
        if (uiSettings != null) {
            logMatcherKeywordColorHex = uiSettings.getString(
                    "LogMatcher.UI.KeywordColorHex", null);
            baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", "");
            childSeparator = uiSettings.getString("LogMatcher.UI.HTMLChildSeparator", "<p>");
        }
        
        final String notKey = displayStrings[0];
        
        final StringBuilder result = new StringBuilder();
        result.append(baseSpace + indentation);
        if (logMatcherKeywordColorHex != null) {
            result.append("<font color=" + logMatcherKeywordColorHex + ">");
        }
        result.append(notKey);
        if (logMatcherKeywordColorHex != null) {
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
}
