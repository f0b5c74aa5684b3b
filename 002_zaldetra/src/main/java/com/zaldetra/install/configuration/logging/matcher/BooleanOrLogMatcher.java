/*
 * Combines any number of child log matchers with logical OR: an entry matches as soon as one child
 * accepts it, checked in list order. The same ordered child list produces a plain query, a
 * localized query and a Swing HTML fragment. Each is built from the children's own text joined by
 * the OR keyword. A date format set on this matcher, or present when a child is added, is handed
 * to every child. Cloning, equality and hashing cover the date format and the child list.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BooleanOrLogMatcher extends LogMatcher implements Iterable<LogMatcher>, LocalizationConstants {
    /**
     * Key looked up in the CommonMessages bundle for the localized keyword; the unlocalized
     * keyword is the literal OR.
     */
    private static final String OR_KEY = "or";
    
    /**
     * Children in evaluation and display order; created empty in the constructor and handed out
     * only as a read-only view.
     */
    private List<LogMatcher> matchers_;
    
    public BooleanOrLogMatcher() {
        super();
        this.matchers_ = new ArrayList<LogMatcher>();
    }

    /**
     * Stores the format here and then gives the same instance to each current child, so nested
     * groups pass it further down.
     */
    @Override
    public void setDateFormat(final DateFormat dateFormat) {
        super.setDateFormat(dateFormat);
      
        final List<LogMatcher> matchers = getMatchers();
        for (final LogMatcher matcher : matchers) {
            matcher.setDateFormat(dateFormat);
        }
    }
    
    /**
     * Appends at the end, so the new child is evaluated and rendered last, and gives it this
     * matcher's current date format.
     */
    public void addMatcher(final LogMatcher matcher) {
        matchers_.add(matcher);
        if (matcher != null) {
            matcher.setDateFormat(getDateFormat());
        }
    }
    
    public void removeMatcher(final LogMatcher matcher) {
        matchers_.remove(matcher);
    }
    
    /**
     * Returns a read-only view of the live list, so later additions show through but callers
     * cannot modify it.
     */
    public List<LogMatcher> getMatchers() {
        List<LogMatcher> result = null;
        
        if (matchers_ != null) {
            result = Collections.unmodifiableList(matchers_);
        }
        
        return result;
    }
    
    public Iterator<LogMatcher> iterator() {
        return getMatchers().iterator();
    }
    
    /**
     * Starts from false and stops at the first child that returns true, so later children are
     * never called; with no children the result is false. For children that reject, accept and
     * reject, only the first two are evaluated.
     */
    @Override
    public boolean matches(final LogConfigurationFile logConfigurationFile, 
            final LogSession logSession, final LogEntry logEntry) {
        boolean result = false;
        
        final Iterator<LogMatcher> iter = iterator();
        while (iter.hasNext() && !result) {
            result = iter.next().matches(logConfigurationFile, logSession, logEntry);
        }
        
        return result;
    }
    
    /**
     * Each child's plain query is collected in order, then joined by formatQuery with the
     * unlocalized keyword.
     */
    @Override
    public String getMatcherQuery() {
        final List<String> childQueries = new ArrayList<String>();
        final List<LogMatcher> matchers = getMatchers();
        for (final LogMatcher matcher : matchers) {
            childQueries.add(matcher.getMatcherQuery());
        }
        final String[] displayStrings = getDisplayStrings(false);
        
        return formatQuery(displayStrings, childQueries);
    }
    
    @Override
    public String getLocalizedMatcherQuery() {
        final List<String> childQueries = new ArrayList<String>();
        final List<LogMatcher> matchers = getMatchers();
        for (final LogMatcher matcher : matchers) {
            childQueries.add(matcher.getLocalizedMatcherQuery());
        }
        final String[] displayStrings = getDisplayStrings(true);
        
        return formatQuery(displayStrings, childQueries);
    }

    /**
     * Raises the shared indentation by one increment while the children render, then restores it
     * before formatting this level. This way the children's lines sit one level deeper than this
     * group's brackets. No raise happens unless both values are present, so the restore may write
     * back null.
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

        final List<String> childQueries = new ArrayList<String>();
        final List<LogMatcher> matchers = getMatchers();
        for (final LogMatcher matcher : matchers) {
            childQueries.add(matcher.getSwingHTMLQueryInsert(localized, uiSettings));
        }
        
        // Must run after all children render, or siblings and this level's brackets would inherit
        // the deeper indentation.
        if (uiSettings != null) {
            uiSettings.setString("LogMatcher.UI.HTMLIndentation", indentation);
        }
        
        return formatQuerySwingHTMLInsert(displayStrings, childQueries, uiSettings);
    }
    
    /**
     * The format is cloned and set first, because addMatcher then hands it to each cloned child,
     * so all children of the copy share one cloned format.
     */
    @Override
    public BooleanOrLogMatcher clone() {
        BooleanOrLogMatcher result = null;

        result = new BooleanOrLogMatcher();
        
        final DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        result.setDateFormat(dateFormat);
        
        final Iterator<LogMatcher> iter = iterator();
        while (iter.hasNext()) {
            final LogMatcher current = CloneHelper.nullableClone(iter.next());
            result.addMatcher(current);
        }
        
        return result;
    }
    
    /**
     * Equal only to another OR matcher whose date format and child list both compare equal through
     * EqualsHelper.nullableEquals; an AND matcher with the same children is not equal.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        
        if (obj != null && obj instanceof BooleanOrLogMatcher) {
            final BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) obj;
            
            final DateFormat dateFormat = getDateFormat();
            final DateFormat otherDateFormat = orLogMatcher.getDateFormat();
            final List<LogMatcher> matchers = getMatchers();
            final List<LogMatcher> otherMatchers = orLogMatcher.getMatchers();
            
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) 
                    && EqualsHelper.nullableEquals(matchers, otherMatchers)) {
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Hashes the toString text, which includes the class name, format and children, so the hash
     * changes whenever the children change.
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
        result.append(",matchers=" + ToStringHelper.toString(getMatchers()));
        result.append("]");
        
        return result.toString();
    }

    /**
     * One-element array holding the localized text for the or key, or the fixed word OR.
     */
    private String[] getDisplayStrings(final boolean localized) {
        String orKey = "";
       
        if (localized) {
            orKey = LocalizationHelper.localizeMessage(
                    "CommonMessages", OR_KEY);
        } else {
            orKey = "OR";
        }
    
        return new String[] {orKey};
    }
    
    /**
     * Children A and B give ( A OR B ), a single child gives ( A ), and no children give an empty
     * string; the size check guards the first next() call.
     */
    private String formatQuery(final String[] displayStrings, 
            final List<String> childQueries) {
        final String orKey = displayStrings[0];
        
        final StringBuilder result = new StringBuilder();
        
        if (childQueries.size() > 0) {
            result.append('(');
            result.append(' ');
            Iterator<String> iter = childQueries.iterator();
            result.append(iter.next());
            while (iter.hasNext()) {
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

    /**
     * Emits a bold opening bracket at the current indentation and then the first child. Each
     * further child follows the keyword placed one increment deeper, coloured when configured. A
     * bold closing bracket at the current indentation ends the group. Every piece ends with the
     * child separator, defaulting to a paragraph tag.
     */
    private String formatQuerySwingHTMLInsert(final String[] displayStrings, 
            final List<String> childQueries, final UISettings uiSettings) {
        String logMatcherKeywordColorHex = null;
        String baseSpace = "";
        String indentation = "";
        String indentationIncrement = "";
        String childSeparator = "<p>";
        // Without uiSettings the defaults mean no indentation, no colour and a paragraph tag as
        // separator.
        if (uiSettings != null) {
            logMatcherKeywordColorHex = uiSettings.getString(
                    "LogMatcher.UI.KeywordColorHex", null);
            baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", "");
            indentationIncrement = uiSettings.getString(
                    "LogMatcher.UI.HTMLIndentationIncrement", "");
            childSeparator = uiSettings.getString("LogMatcher.UI.HTMLChildSeparator", "<p>");
        }
        
        final String orKey = displayStrings[0];
        
        final StringBuilder result = new StringBuilder();

        if (childQueries.size() > 0) {
            result.append(baseSpace + indentation);
            result.append("<b>");
            result.append('(');
            result.append("</b>");
            result.append(childSeparator);

            Iterator<String> iter = childQueries.iterator();
            result.append(iter.next());
            result.append(childSeparator);
            while (iter.hasNext()) {
                result.append(baseSpace + indentation + indentationIncrement);
                if (logMatcherKeywordColorHex != null) {
                    result.append("<font color=" + logMatcherKeywordColorHex + ">");
                }
                result.append(orKey);
                if (logMatcherKeywordColorHex != null) {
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
