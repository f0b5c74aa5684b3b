/*
 * Selects log entries whose level text appears in a stored list of level names, and renders that
 * test as query text. addLevelString keeps the list in descending order of java.util.logging.Level
 * value and skips duplicates, while matches only checks exact string membership. getDisplayStrings
 * builds a label, the "in" keyword and the joined level names, and these feed both the plain query
 * form and the Swing HTML form. clone, equals, hashCode and toString all cover the date format and
 * the level list.
 */
package com.zaldetra.install.configuration.logging.matcher;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public final class LogEntryLevelStringLogMatcher extends LogMatcher implements LocalizationConstants {
    
    
    /**
     * LEVEL_KEY and LOG_MATCH_IN_KEY are looked up in CommonMessages for the localized label and
     * keyword. LEVEL_PREFIX plus a level name forms the key for that level's localized display
     * name.
     */
    private static final String LEVEL_KEY = "logSessionTable.level";
    private static final String LOG_MATCH_IN_KEY = "logMatch.in";
    private static final String LEVEL_PREFIX = "logSessionTable.level.";
    
    
    /**
     * Stored by reference as given, so addLevelString and removeLevelString change the caller's
     * list. A null list means no entry matches.
     */
    private List<String> levelStrings_;
    
    
    public LogEntryLevelStringLogMatcher(List<String> levelStrings) {
        levelStrings_ = levelStrings;
    }
    
    
    public List<String> getLevelStrings() {
        return levelStrings_;
    }
    
    
    public void setLevelStrings(List<String> levelStrings) {
        levelStrings_ = levelStrings;
    }
    
    
    /**
     * Inserts the level before the first existing entry whose Level value is lower, which keeps
     * the list in descending order. For example, adding WARNING (900) to [SEVERE (1000), INFO
     * (800)] passes SEVERE, stops at INFO and gives [SEVERE, WARNING, INFO].
     */
    public void addLevelString(String levelString) {
        if (levelStrings_ == null) {
            levelStrings_ = new ArrayList<String>();
        }
        // Duplicates are ignored, so each level name appears at most once from this method.
        if (levelStrings_.contains(levelString) == false) {
            try {
                Level level = Level.parse(levelString);
                boolean done = false;
                for (int i = 0; done == false && i < levelStrings_.size(); i++) {
                    // Existing entries that Level.parse rejects are skipped, so custom names never
                    // act as an insertion point.
                    try {
                        Level currentLevel = Level.parse(levelStrings_.get(i));
                        if (currentLevel.intValue() < level.intValue()) {
                            levelStrings_.add(i, levelString);
                            done = true;
                        }
                    } catch (Throwable t) {
                    }
                }
                // When no lower level is found, including when the list is empty, the new level
                // goes at the end.
                if (done == false) {
                    levelStrings_.add(levelString);
                }
            } catch (Throwable t) {
                // A level that Level.parse cannot read is appended without any ordering.
                levelStrings_.add(levelString);
            }
        }
    }
    
    
    /**
     * Removes only the first equal entry; a null list is left untouched.
     */
    public void removeLevelString(String levelString) {
        if (levelStrings_ != null) {
            levelStrings_.remove(levelString);
        }
    }
    
    
    public boolean matches(
        LogConfigurationFile logConfigurationFile,
        LogSession logSession,
        LogEntry logEntry
    ) {
        boolean result = false;
        String levelString = logEntry.getLevelString();
        List<String> levelStrings = getLevelStrings();
        // Membership is an exact, case-sensitive string test, not a severity comparison, so
        // listing SEVERE does not match WARNING. A null entry level or a null list gives false.
        if (levelString != null && levelStrings != null && levelStrings.contains(levelString)) {
            result = true;
        }
        return result;
    }
    
    
    public String getMatcherQuery() {
        String[] displayStrings = getDisplayStrings(false);
        return formatQuery(displayStrings);
    }
    
    
    public String getLocalizedMatcherQuery() {
        String[] displayStrings = getDisplayStrings(true);
        return formatQuery(displayStrings);
    }
    
    
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings) {
        String[] displayStrings = getDisplayStrings(localized);
        return formatQuerySwingHTMLInsert(displayStrings, uiSettings);        
    }
    
    
    /**
     * Both the date format and the string list are copied, so changes to the clone's list do not
     * reach this matcher.
     */
    public LogEntryLevelStringLogMatcher clone() {
        DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
        List<String> levelStrings = CloneHelper.nullableCloneString(getLevelStrings());
        LogEntryLevelStringLogMatcher result = new LogEntryLevelStringLogMatcher(levelStrings);
        result.setDateFormat(dateFormat);
        return result;
    }
    
    
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof LogEntryLevelStringLogMatcher) {
            LogEntryLevelStringLogMatcher logEntryLevelStringLogMatcher = (LogEntryLevelStringLogMatcher) obj;
            DateFormat dateFormat = getDateFormat();
            DateFormat otherDateFormat = logEntryLevelStringLogMatcher.getDateFormat();
            List<String> levelStrings = getLevelStrings();
            List<String> otherLevelStrings = logEntryLevelStringLogMatcher.getLevelStrings();
            if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) && EqualsHelper.nullableEquals(levelStrings, otherLevelStrings)) {
                result = true;
            }
        }
        return result;
    }
    
    
    /**
     * Derived from toString, which lists the same two values that equals compares.
     */
    public int hashCode() {
        return toString().hashCode();
    }
    
    
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
        result.append(",levelStrings=" + ToStringHelper.toString(getLevelStrings()));
        result.append("]");
        return result.toString();
    }
    
    
    /**
     * Returns {label, keyword, joined values} in that fixed order for the two formatters. The
     * localized branch iterates the list, so it expects the list to be non-null.
     */
    private String[] getDisplayStrings(boolean localized) {
        String levelKey = "";
        String logMatchInKey = "";
        String levelStringsValues = "";
        List<String> myLevelStrings = getLevelStrings();
        if (localized == true) {
            levelKey = LocalizationHelper.localizeMessage("CommonMessages", LEVEL_KEY);
            logMatchInKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_IN_KEY);
            List<String> levelStrings = new ArrayList<String>();
            Iterator<String> iterator = myLevelStrings.iterator();
            while (iterator.hasNext()) {
                String myLevelString = iterator.next();
                // Each level is shown by its own localized name, looked up under LEVEL_PREFIX plus
                // the stored string.
                String localizedLevelString = LocalizationHelper.localizeMessage("CommonMessages", LEVEL_PREFIX + myLevelString);
                levelStrings.add(localizedLevelString);
            }
            levelStringsValues = ListHelper.encodeList(levelStrings, ',');
        } else {
            // The plain query uses fixed English words and the raw level strings, so it does not
            // depend on the user's language.
            levelKey = "Severity";
            logMatchInKey = "in";
            levelStringsValues = ListHelper.encodeList(myLevelStrings, ',');
        }
        return new String[] {levelKey, logMatchInKey, levelStringsValues};
    }
    
    
    /**
     * Produces ( label keyword 'values' ) with single spaces between parts, and the joined level
     * names wrapped in single quotes.
     */
    private String formatQuery(String[] displayStrings) {
        String levelKey = displayStrings[0];
        String logMatchInKey = displayStrings[1];
        String levelStringsValues = displayStrings[2];
        StringBuilder result = new StringBuilder();
        result.append('(');
        result.append(' ');
        result.append(levelKey);
        result.append(' ');
        result.append(logMatchInKey);
        result.append(' ');
        result.append('\'');
        result.append(levelStringsValues);
        result.append('\'');
        result.append(' ');
        result.append(')');
        return result.toString();
    }
    
    
    /**
     * Builds the formatQuery layout as HTML, with bold parentheses. Without settings, no colours
     * are applied and both spacing values are empty.
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings) {
        String logMatcherKeywordColorHex = null;
        String logMatcherStringColorHex = null;
        String baseSpace = "";
        String indentation = "";
        if (uiSettings != null) {
            logMatcherKeywordColorHex = uiSettings.getString("LogMatcher.UI.KeywordColorHex", null);
            logMatcherStringColorHex = uiSettings.getString("LogMatcher.UI.StringColorHex", null);
            baseSpace = uiSettings.getString("LogMatcher.UI.HTMLBaseSpace", "");
            indentation = uiSettings.getString("LogMatcher.UI.HTMLIndentation", "");
        }
        String levelKey = displayStrings[0];
        String logMatchInKey = displayStrings[1];
        String levelStringsValues = displayStrings[2];
        StringBuilder result = new StringBuilder();
        result.append(baseSpace + indentation);
        result.append("<b>");
        result.append('(');
        result.append("</b>");
        result.append(' ');
        result.append(levelKey);
        result.append(' ');
        // The keyword and the quoted values take separate colours, and each is wrapped in a font
        // tag only when its setting is present.
        if (logMatcherKeywordColorHex != null) {
            result.append("<font color=" + logMatcherKeywordColorHex + ">");
        }
        result.append(logMatchInKey);
        if (logMatcherKeywordColorHex != null) {
            result.append("</font>");
        }
        result.append(' ');
        if (logMatcherStringColorHex != null) {
            result.append("<font color=" + logMatcherStringColorHex + ">");
        }
        result.append('\'');
        result.append(levelStringsValues);
        result.append('\'');
        if (logMatcherStringColorHex != null) {
            result.append("</font>");
        }
        result.append(' ');
        result.append("<b>");
        result.append(')');
        result.append("</b>");
        // baseSpace is added on both sides, but indentation only at the start.
        result.append(baseSpace);
        return result.toString();
    }
    
    
}
