/*
 * Base type for log entry filters. Subclasses decide whether an entry matches, given its
 * configuration file and session, and describe themselves as plain, localized or Swing HTML query
 * text. It holds one optional DateFormat for all subclasses and the UISettings keys that
 * formatting code reads.
 */
package com.zaldetra.install.configuration.logging.matcher;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.text.DateFormat;

public abstract class LogMatcher implements PublicallyCloneable<LogMatcher> {

    /**
     * Keys passed to UISettings.getString; LogEntryThrowableLogMatcher reads the first four, using
     * no color when a color is missing and empty text for missing spacing.
     */
    public static final String                    LOG_MATCHER_UI_KEYWORD_COLOR_HEX = "LogMatcher.UI.KeywordColorHex";
    public static final String                    LOG_MATCHER_UI_STRING_COLOR_HEX  = "LogMatcher.UI.StringColorHex";
    public static final String                    LOG_MATCHER_UI_HTML_BASE_SPACE           = "LogMatcher.UI.HTMLBaseSpace";
    public static final String                    LOG_MATCHER_UI_HTML_INDENTATION          = "LogMatcher.UI.HTMLIndentation";
    public static final String                    LOG_MATCHER_UI_HTML_INDENTATION_INCREMENT = "LogMatcher.UI.HTMLIndentationIncrement";
    public static final String                    LOG_MATCHER_UI_HTML_CHILD_SEPARATOR      = "LogMatcher.UI.HTMLChildSeparator";

    /**
     * May be null; subclasses include it in clone, equals and toString.
     */
    private DateFormat dateFormat_;

    public LogMatcher() {
        super();
    }

    public DateFormat getDateFormat() {
        return dateFormat_;
    }
    
    public void setDateFormat(final DateFormat dateFormat) {
        dateFormat_ = dateFormat;
    }

    public abstract boolean matches(LogConfigurationFile logConfigurationFile, LogSession logSession, LogEntry logEntry);

    public abstract String getMatcherQuery();

    public abstract String getLocalizedMatcherQuery();

    public abstract String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings);

    @Override
    public abstract LogMatcher clone();
}
