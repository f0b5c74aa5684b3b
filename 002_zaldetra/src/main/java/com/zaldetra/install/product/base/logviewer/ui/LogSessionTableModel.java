/*
 * Adapts a LogSession to a read-only five-column Swing table model: date/time, level, source,
 * message and throwable, one row per log entry. Column headers are localized from keys in the
 * CommonMessages bundle. The column classes tell the table which renderer applies: Date and Level
 * for the first two columns, String otherwise. A null session is treated as empty, and
 * setLogSession notifies listeners so attached views reload.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogEntryThrowable;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.util.Date;
import java.util.logging.Level;

import javax.swing.table.AbstractTableModel;

public class LogSessionTableModel extends AbstractTableModel
implements LocalizationConstants
{
    ///////////////////////////////////////////////////////////////////////////
    // Static Data
    ///////////////////////////////////////////////////////////////////////////

    /** Serial version UID variable for the class. */
    private static final long serialVersionUID = 1L;

    // Table column header keys
    private static final String DATE_TIME_KEY  = "logSessionTable.dateTime";
    private static final String LEVEL_KEY      = "logSessionTable.level";
    private static final String SOURCE_KEY     = "logSessionTable.source";
    private static final String MESSAGE_KEY    = "logSessionTable.message";
    private static final String THROWABLE_KEY  = "logSessionTable.throwable";

    ///////////////////////////////////////////////////////////////////////////
    // Data
    ///////////////////////////////////////////////////////////////////////////

    /** The log session associated with this MVC model. */
    private LogSession logSession_;

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Create a new table model with the specified log session.
     *
     * @param logSession
     *            The log session associated with this model.
     */
    public LogSessionTableModel(final LogSession logSession)
    {
        logSession_ = logSession;
    }

    /**
     * Change underlying log session.
     *
     * @param logSession
     *            The log session associated with this model.
     */
    public void setLogSession(final LogSession logSession)
    {
        logSession_ = logSession;
        // Without this event, attached tables would keep showing the previous session's rows and
        // row count.
        fireTableDataChanged();
    }

    /**
     * Classes match the values getValueAt returns per column; an index outside 0 to 4 yields null.
     */
    public Class<?> getColumnClass(final int columnIndex) {
        Class<?> result = null;
        switch (columnIndex)
        {
        case 0:
            result = Date.class;
            break;
        case 1:
            result = Level.class;
            break;
        case 2:
            result = String.class;
            break;
        case 3:
            result = String.class;
            break;
        case 4:
            result = String.class;
            break;
        default:
                break;
        }
        return result;
    }

    public int getColumnCount()
    {
        return 5;
    }

    public String getColumnName(final int columnIndex)
    {
        // An unknown column index keeps the empty key, which is still passed to the localizer.
        String key = "";

        switch (columnIndex)
        {
        case 0:
            key = DATE_TIME_KEY;
            break;
        case 1:
            key = LEVEL_KEY;
            break;
        case 2:
            key = SOURCE_KEY;
            break;
        case 3:
            key = MESSAGE_KEY;
            break;
        case 4:
            key = THROWABLE_KEY;
            break;
        default:
                break;
        }

        // getMessageBundle is public and not final, so a subclass can take the headers from
        // another bundle.
        return LocalizationHelper.localizeMessage(getMessageBundle(), key);
    }

    public int getRowCount()
    {
        int result = 0;

        if (logSession_ != null)
        {
            result = logSession_.size();
        }

        return result;
    }

    public Object getValueAt(final int row, final int column)
    {
        Object result = null;

        // Only get values for existing rows
        if (row < this.getRowCount())
        {
            final LogEntry logEntry = logSession_.getLogEntry(row);
            switch (column)
            {
            case 0:
                result = logEntry.getDateTime();
                break;
            case 1:
                result = logEntry.getLevel();
                break;
            case 2:
                result = logEntry.getSource();
                break;
            case 3:
                // The message object is turned into text here, matching the String class declared
                // for column 3.
                result = logEntry.getMessage().toString();
                break;
            case 4:
            {
                final LogEntryThrowable logEntryThrowable = logEntry
                        .getThrowable();
                // Entries without a throwable yield an empty string rather than null, so column 4
                // of an existing row is never null.
                if (logEntryThrowable != null)
                {
                    result = logEntryThrowable.toString();
                }
                else
                {
                    result = "";
                }
                break;
            }
            default:
                break;
            }
        }

        return result;
    }

    /**
     * Always return false
     */
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return false;
    }

    /**
     * Bundle name used for the column header keys.
     */
    public String getMessageBundle() {
        return "CommonMessages";

    }
}
