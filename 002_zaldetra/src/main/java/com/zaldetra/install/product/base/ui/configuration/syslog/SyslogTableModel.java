package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogPriority;
import com.zaldetra.install.configuration.syslog.SyslogStructuredData;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.sql.Timestamp;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model used to display syslog messages.
 */
public class SyslogTableModel extends AbstractTableModel implements LocalizationConstants {
    /** The serialization identifier for this class. */
    private static final long serialVersionUID                  = 1L;

    private static final String PRIORITY_KEY                    = "syslogTable.priority";
    private static final String FACILITY_KEY                    = "syslogTable.facility";
    private static final String SEVERITY_KEY                    = "syslogTable.severity";
    private static final String VERSION_KEY                     = "syslogTable.version";
    private static final String TIMESTAMP_KEY                   = "syslogTable.timestamp";
    private static final String HOST_NAME_KEY                   = "syslogTable.hostName";
    private static final String APPLICATION_NAME_KEY            = "syslogTable.applicationName";
    private static final String PROCESS_ID_KEY                  = "syslogTable.processID";
    private static final String MESSAGE_ID_KEY                  = "syslogTable.messageID";
    private static final String STRUCTURED_DATA_KEY             = "syslogTable.structuredData";
    private static final String MESSAGE_KEY                     = "syslogTable.message";

    /** The syslog messages to be displayed in the table. */
    private List<SyslogMessage> syslogMessages_                         = null;

    /**
     * Creates a table model to display the supplied syslog messages.
     * 
     * @param syslogMessages
     *            the syslog messages
     */
    public SyslogTableModel(List<SyslogMessage> syslogMessages) {
        // A null list is accepted and is shown as an empty table.
        syslogMessages_ = syslogMessages;
    }

    /**
     * Updates the syslog messages displayed in the table.
     * 
     * @param syslogMessages
     *            the syslog messages
     */
    public void setSyslogMessages(List<SyslogMessage> syslogMessages) {
        // The list is kept by reference rather than copied, so later changes to it show only after
        // another fire of a table change event.
        syslogMessages_ = syslogMessages;
        // This tells every listening view to re-read the rows and columns; without it, a JTable
        // keeps showing the old row count and values.
        fireTableDataChanged();
    }

    /**
     * The method that indicates that all cells in the table are not editable,
     * thereby avoiding the need for a custom cell editor.
     * 
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     * 
     * @param rowIndex
     *            the row index being queried
     * @param columnIndex
     *            the column index being queried
     * @return false in all cases
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Returning false for every cell means the table never needs a cell editor.
        return (false);
    }

    /**
     * The method that indicates the class of the objects displayed in the cells
     * of the column of the specified index.
     * 
     * {@inheritDoc}
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     * 
     * @param columnIndex
     *            the column index being queried
     * @return the class of objects for the respective column
     */
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> result = null;

        // The classes returned here let JTable pick a renderer and sort order per column, so each
        // one must match the runtime type getValueAt returns for that index. An unknown index
        // returns null.
        switch (columnIndex) {
            case 0: // PRIORITY
                result = Integer.class;
                break;
            case 1: // FACILITY
                result = Integer.class;
                break;
            case 2: // SEVERITY
                result = Integer.class;
                break;
            case 3: // VERSION
                result = Integer.class;
                break;
            case 4: //TIMESTAMP
                result = Timestamp.class;
                break;
            case 5: //HOST_NAME
                result = String.class;
                break;
            case 6: //APPLICATION_NAME
                result = String.class;
                break;
            case 7: //PROCESS_ID
                result = String.class;
                break;
            case 8: //MESSAGE_ID
                result = String.class;
                break;
            case 9: //STRUCTURED_DATA
                result = String.class;
                break;
            case 10: //MESSAGE
                result = String.class;
                break;
        }

        return (result);
    }

    /**
     * The method that indicates how many columns are present in the table.
     * 
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     * 
     * @return the number of columns in the table
     */
    public int getColumnCount() {
        // This count must match the number of cases in getColumnClass, getColumnName and
        // getValueAt; adding a column means adding a case to each of them.
        return (11);
    }

    /**
     * The method that identifies the name of the column with the specified
     * index.
     * 
     * {@inheritDoc}
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     * 
     * @param columnIndex
     *            the column index being queried
     * @return the column name
     */
    public String getColumnName(int columnIndex) {
        // An index outside 0 to 10 leaves the key empty and still goes to the localizer, so the
        // header text for such a column depends on how an empty key is resolved.
        String key = "";

        switch (columnIndex) {
            case 0: // PRIORITY
                key = PRIORITY_KEY;
                break;
            case 1: // FACILITY
                key = FACILITY_KEY;
                break;
            case 2: // SEVERITY
                key = SEVERITY_KEY;
                break;
            case 3: // VERSION
                key = VERSION_KEY;
                break;
            case 4: //TIMESTAMP
                key = TIMESTAMP_KEY;
                break;
            case 5: //HOST_NAME
                key = HOST_NAME_KEY;
                break;
            case 6: //APPLICATION_NAME
                key = APPLICATION_NAME_KEY;
                break;
            case 7: //PROCESS_ID
                key = PROCESS_ID_KEY;
                break;
            case 8: //MESSAGE_ID
                key = MESSAGE_ID_KEY;
                break;
            case 9: //STRUCTURED_DATA
                key = STRUCTURED_DATA_KEY;
                break;
            case 10: //MESSAGE
                key = MESSAGE_KEY;
                break;
        }

        // find name from resource file
        return (LocalizationHelper.localizeMessage(getMessageBundle(), key));
    }

    /**
     * The method that indicates how many rows are present in the table.
     * 
     * {@inheritDoc}
     * 
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     * 
     * @return the row count
     */
    public int getRowCount() {
        int result = 0;
        // Guards against a null list, so the table shows zero rows instead of throwing.
        if (syslogMessages_ != null) {
            result = syslogMessages_.size();
        }

        return (result);
    }

    /**
     * The method that returns the contents at a particular cell of the table.
     * 
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     * 
     * @param rowIndex
     *            the row index being queried
     * @param columnIndex
     *            the column index being queried
     * 
     * @return the value of the cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object result = null;

        // Only an upper bound is checked, so a negative row index reaches List.get and throws;
        // rows past the end give null, and so does a null list, because getRowCount is then 0.
        if (rowIndex < getRowCount()) {
            // A null entry in the list leaves the whole row blank rather than failing, since every
            // column falls through with a null result.
            SyslogMessage entry = syslogMessages_.get(rowIndex);
            if (entry != null) {
                SyslogHeader header = entry.getHeader();
                // Column indexes here must stay in step with getColumnClass, getColumnName and
                // getColumnCount; an index outside 0 to 10 falls through every case and yields
                // null.
                switch (columnIndex) {
                    case 0: //PRIORITY
                        // Priority, facility and severity all come from the same priority object,
                        // so a missing header or missing priority blanks all three columns
                        // together.
                        if (header != null) {
                            SyslogPriority priority = header.getPriority();
                            if (priority != null) {
                                result = priority.getPriority();
                            }
                        }
                        break;
                    case 1: //FACILITY
                        if (header != null) {
                            SyslogPriority priority = header.getPriority();
                            if (priority != null) {
                                result = header.getPriority().getFacility();
                            }
                        }
                        break;
                    case 2: //SEVERITY
                        if (header != null) {
                            SyslogPriority priority = header.getPriority();
                            if (priority != null) {
                                result = header.getPriority().getSeverity();
                            }
                        }
                        break;
                    case 3: //VERSION
                        if (header != null) {
                            result = header.getVersion();
                        }
                        break;
                    case 4: //TIMESTAMP
                        if (header != null) {
                            result = header.getTimestamp();
                        }
                        break;
                    case 5: //HOST_NAME
                        if (header != null) {
                            result = header.getHostName();
                        }
                        break;
                    case 6: //APPLICATION_NAME
                        if (header != null) {
                            result = header.getApplicationName();
                        }
                        break;
                    case 7: //PROCESS_ID
                        if (header != null) {
                            result = header.getProcessID();
                        }
                        break;
                    case 8: //MESSAGE_ID
                        if (header != null) {
                            result = header.getMessageID();
                        }
                        break;
                    case 9: //STRUCTURED_DATA
                        // Only this column and the message column read from the entry itself
                        // rather than its header, so they still show values when the header is
                        // null.
                        SyslogStructuredData structuredData = entry.getStructuredData();
                        if (structuredData != null) {
                            // The structured data is rendered through the message's own formatter,
                            // so this column shows a String, which matches what getColumnClass
                            // reports for index 9.
                            result = entry.asSyslogMessageString(structuredData);
                        }
                        break;
                    case 10: //MESSAGE
                        result = entry.getMessage();
                        break;
                }
            }
        }

        return (result);
    }

    /**
     * Column titles are looked up in this bundle, so every syslogTable key above must exist in it.
     */
    public String getMessageBundle() {
        return ("CommonMessages");
    }
}
