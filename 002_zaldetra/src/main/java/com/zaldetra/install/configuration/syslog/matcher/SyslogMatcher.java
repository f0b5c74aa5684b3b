/*
 * Base type for syslog matchers. It holds a single date format that subclasses read and push down
 * to their children, and it declares what each subclass must supply: a test of a message against a
 * configuration file, plain, localized and Swing HTML query renderings, and a typed clone. The
 * constants are the keys under which UISettings holds the HTML rendering options. Composite
 * matchers read these keys, and they temporarily rewrite the indentation key while their children
 * render.
 */
package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.text.DateFormat;

public abstract class
SyslogMatcher
implements
PublicallyCloneable<SyslogMatcher>            
{
    public DateFormat
    getDateFormat()
    {
        return dateFormat_;
    }

    public void
    setDateFormat(
        DateFormat dateFormat)
    {
        // The base setter stores the value only; composite subclasses override it to forward the
        // format to their children as well.
        dateFormat_ = dateFormat;
    }

    public abstract boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage);
    public abstract String getMatcherQuery();
    public abstract String getLocalizedMatcherQuery();
    public abstract String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings);
    public abstract SyslogMatcher clone();

    public static final String SYSLOG_MATCHER_UI_KEYWORD_COLOR_HEX = "SyslogMatcher.UI.KeywordColorHex";
    public static final String SYSLOG_MATCHER_UI_STRING_COLOR_HEX = "SyslogMatcher.UI.StringColorHex";
    public static final String SYSLOG_MATCHER_UI_HTML_BASE_SPACE = "SyslogMatcher.UI.HTMLBaseSpace";
    public static final String SYSLOG_MATCHER_UI_HTML_INDENTATION = "SyslogMatcher.UI.HTMLIndentation";
    public static final String SYSLOG_MATCHER_UI_HTML_INDENTATION_INCREMENT = "SyslogMatcher.UI.HTMLIndentationIncrement";
    public static final String SYSLOG_MATCHER_UI_HTML_CHILD_SEPARATOR = "SyslogMatcher.UI.HTMLChildSeparator";
    private DateFormat dateFormat_;
}
