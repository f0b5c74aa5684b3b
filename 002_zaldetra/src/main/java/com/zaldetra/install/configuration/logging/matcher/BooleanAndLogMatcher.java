/*
 * Combines any number of child log matchers with logical AND: an entry matches only when every
 * child accepts it, checked in list order and stopping at the first rejection. The same ordered
 * child list drives three renderings: a plain query, a localized query and a Swing HTML fragment.
 * Each rendering collects the children's own text and joins it with the AND keyword. A date format
 * set on this matcher is pushed to every child when it is set and when a child is added. Cloning,
 * equality and hashing all cover the date format and the child list.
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

public final class BooleanAndLogMatcher extends LogMatcher implements Iterable<LogMatcher>, LocalizationConstants {
    /**
     * Key looked up in the CommonMessages bundle for the localized keyword; the unlocalized
     * keyword is the literal AND.
     */
    private static final String AND_KEY = "and";
    
    /**
     * Children in evaluation and display order; created empty in the constructor and handed out
     * only as a read-only view.
     */
    private List<LogMatcher> matchers_;
    
    public BooleanAndLogMatcher() {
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
     * Returns a read-only view backed by the live list: callers see later additions and removals
     * but cannot change the list through it.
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
     * Starts from true and stops at the first child that returns false, so later children are
     * never called; with no children the result is true. For children that accept, reject and
     * accept, only the first two are evaluated.
     */
    @Override
    public boolean matches(final LogConfigurationFile logConfigurationFile, 
            final LogSession logSession, final LogEntry logEntry) {
        boolean result = true;
        
        final Iterator<LogMatcher> iter = iterator();
        while (iter.hasNext() && result) {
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
     * The indentation setting in uiSettings is shared by the whole tree. It is raised by one
     * increment while the children render, so their lines sit one level deeper, and is put back
     * before this level formats its own brackets. For example, with an indentation of two spaces
     * and an increment of two spaces, the children see four.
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
            // Nothing is raised unless both values are present, so the restore below may write
            // back null.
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
        
        // Must happen after the children and before formatting, or siblings and this level's
        // brackets would inherit the deeper indentation.
        if (uiSettings != null) {
            uiSettings.setString("LogMatcher.UI.HTMLIndentation", indentation);
        }
        
        return formatQuerySwingHTMLInsert(displayStrings, childQueries, uiSettings);
    }
    
    /**
     * The date format and each child are copied through CloneHelper.nullableClone. The format is
     * set before the children are added because addMatcher hands each child the parent's current
     * format. As a result, all cloned children share the copy's one cloned format.
     */
    @Override
    public BooleanAndLogMatcher clone() {
        BooleanAndLogMatcher result = null;

        result = new BooleanAndLogMatcher();
        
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
     * Equal only to another AND matcher whose date format and child list both compare equal
     * through EqualsHelper.nullableEquals; an OR matcher with the same children is not equal.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        
        if (obj != null && obj instanceof BooleanAndLogMatcher) {
            final BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) obj;
            
            final DateFormat dateFormat = getDateFormat();
            final DateFormat otherDateFormat = andLogMatcher.getDateFormat();
            final List<LogMatcher> matchers = getMatchers();
            final List<LogMatcher> otherMatchers = andLogMatcher.getMatchers();
            
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) 
                    && EqualsHelper.nullableEquals(matchers, otherMatchers)) {
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Hashes the toString text, which includes the class name, format and children, so the hash
     * changes whenever a child is added, removed or altered.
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
     * One-element array holding the keyword: the localized text for the and key when asked,
     * otherwise the fixed word AND.
     */
    private String[] getDisplayStrings(final boolean localized) {
        String andKey = "";
       
        if (localized) {
            andKey = LocalizationHelper.localizeMessage(
                    "CommonMessages", AND_KEY);
        } else {
            andKey = "AND";
        }
    
        return new String[] {andKey};
    }
    
    /**
     * Children A, B and C give ( A AND B AND C ), a single child gives ( A ), and no children give
     * an empty string; the size check guards the first next() call.
     */
    private String formatQuery(final String[] displayStrings, 
            final List<String> childQueries) {
        final String andKey = displayStrings[0];
        
        final StringBuilder result = new StringBuilder();
        
        if (childQueries.size() > 0) {
            result.append('(');
            result.append(' ');
            Iterator<String> iter = childQueries.iterator();
            result.append(iter.next());
            while (iter.hasNext()) {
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
     * Emits a bold opening bracket at the current indentation, then the first child. Each further
     * child is preceded by the keyword one increment deeper, coloured when a colour is configured.
     * A bold closing bracket at the current indentation ends the group. Every piece is followed by
     * the child separator, which defaults to a paragraph tag; no children give an empty string.
     */
    private String formatQuerySwingHTMLInsert(final String[] displayStrings, 
            final List<String> childQueries, final UISettings uiSettings) {
        String logMatcherKeywordColorHex = null;
        String baseSpace = "";
        String indentation = "";
        String indentationIncrement = "";
        String childSeparator = "<p>";
        if (uiSettings != null) {
            logMatcherKeywordColorHex = uiSettings.getString(
                    "LogMatcher.UI.KeywordColorHex", null);
            baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", "");
            indentationIncrement = uiSettings.getString(
                    "LogMatcher.UI.HTMLIndentationIncrement", "");
            childSeparator = uiSettings.getString("LogMatcher.UI.HTMLChildSeparator", "<p>");
        }
        
        final String andKey = displayStrings[0];
        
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
                result.append(andKey);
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
