/*
 * Shows syslog messages in a sortable Swing table that allows one selected row at a time. Facility
 * and severity codes appear as localized labels, and rows are tinted either by severity or by
 * colors the caller assigns. Every renderer returned by getCellRenderer is wrapped in the inner
 * renderer. That renderer converts the facility and severity values with the static conversion
 * methods and picks row colors from three parallel lists filled by setRowColor. The facility and
 * severity view indexes are resolved from identifiers captured whenever the column model is
 * replaced or rebuilt; with any other column model they default to 1 and 2. Setting the date
 * format installs a Timestamp renderer and sizes the column at view index 4 to fit a formatted
 * sample time.
 */
package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.ui.swing.table.BasicTableCellRenderer;
import com.zaldetra.install.ui.swing.table.DateFormatTableCellRenderer;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.FullStringTableCellRenderer;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A sortable table that is able to render syslog messages correctly.
 */
public class SyslogSortableTable extends SortableTable implements LocalizationConstants {
    private static final long serialVersionUID = 1L;

    /** The date format for the date time column */
    DateFormat dateFormat_;

    /**
     * Underlying model row indexes that have caller-assigned colors; entry i here pairs with entry
     * i of the two color lists below.
     */
    List<Integer>               coloredRowsIndexes_;

    /**
     * Foreground colors, parallel to coloredRowsIndexes_; a null entry leaves the rendered
     * foreground unchanged.
     */
    List<Color>                 coloredRowsStrokeColors_;

    /**
     * Background colors, parallel to coloredRowsIndexes_; a null entry lets the severity-based
     * background apply instead.
     */
    List<Color>                 coloredRowsFillColors_;

    /**
     * Shared delegate used for the facility and severity columns so their label text is drawn by
     * this renderer rather than the column default.
     */
    private FullStringTableCellRenderer fullStringTableCellRenderer_ = new FullStringTableCellRenderer();

    /**
     * These two fields have no initializers, so values assigned by the overrides below while the
     * superclass constructor runs are not reset afterwards.
     */
    private Object facilityIdentifier_;

    private Object severityIdentifier_;

    /**
     * Create a new sortable table.
     *
     * @param tableModel
     *            The table model that this table should take its data from
     * @param tableSorter
     *            The table sorter that should be used to perform sorts in this
     *            table
     * @param dateFormat
     *            Date format used to display time
     */
    public SyslogSortableTable(TableModel tableModel, TableSorter tableSorter, DateFormat dateFormat) {
        // The superclass builds the column model first, which setDateFormat relies on when it
        // reaches for the column at view index 4.
        super(tableModel, tableSorter);
        coloredRowsIndexes_ = new ArrayList<Integer>();
        coloredRowsStrokeColors_ = new ArrayList<Color>();
        coloredRowsFillColors_ = new ArrayList<Color>();

        // With single selection the colors live in the parallel lists keyed by model row, while
        // the selection styling of at most one row comes from the delegate renderer.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Runs after the field initializers, so the wrapped renderer built during width
        // measurement already has its full-string delegate.
        setDateFormat(dateFormat);
    }

    public DateFormat getDateFormat() {
        return dateFormat_;
    }

    /**
     * Requires a column at view index 4; null is accepted, and the width is then measured from
     * Timestamp.toString output.
     */
    public void setDateFormat(DateFormat dateFormat) {
        dateFormat_ = dateFormat;

        // Registered per class, so every Timestamp-typed column without its own renderer uses this
        // format.
        DateFormatTableCellRenderer dateRenderer = new DateFormatTableCellRenderer(dateFormat_);
        setDefaultRenderer(Timestamp.class, dateRenderer);

        // Sets both the maximum and the preferred width, so the column cannot be dragged wider
        // than the measured text plus its margin.
        TableColumn dateTimeTableColumn = getColumnModel().getColumn(4);
        int columnWidth = getDateTimeColumnWidth(dateFormat_);
        dateTimeTableColumn.setMaxWidth(columnWidth);
        dateTimeTableColumn.setPreferredWidth(columnWidth);
    }

    /**
     * Returns a new wrapper on every call, so per-row coloring is decided at paint time and needs
     * no cached state apart from the color lists.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer result;

        // When a column index lookup fails it returns -1, which never equals a real column, so
        // those cells fall through to the normal renderer.
        if ((column == getFacilityColumn()) || (column == getSeverityColumn())) {
            result = fullStringTableCellRenderer_;
        } else {
            result = super.getCellRenderer(row, column);
        }

        return new SyslogTableCellRenderer(result);
    }

    /**
     * Row is an underlying model row, not a view row; the renderer maps view rows through the
     * table sorter before looking it up. Calling again for the same row overwrites both colors
     * instead of adding a duplicate entry.
     */
    public void setRowColor(int row, Color strokeColor, Color fillColor) {
        // Autoboxing makes indexOf compare Integer values with equals, so it finds the existing
        // entry for the same row number.
        int index = coloredRowsIndexes_.indexOf(row);

        if (index >= 0) {
            coloredRowsStrokeColors_.set(index, strokeColor);
            coloredRowsFillColors_.set(index, fillColor);
        } else {
            coloredRowsIndexes_.add(row);
            coloredRowsStrokeColors_.add(strokeColor);
            coloredRowsFillColors_.add(fillColor);
        }
    }

    /**
     * All three lists are cleared together to keep their entries paired by position.
     */
    public void clearRowColors() {
        coloredRowsIndexes_.clear();
        coloredRowsStrokeColors_.clear();
        coloredRowsFillColors_.clear();
    }

    /**
     * Called when the underlying table column model is replaced.
     */
    @Override
    public void setColumnModel(TableColumnModel columnModel) {
        // Column identifiers must be re-read after every model swap, because the facility and
        // severity index lookups depend on them.
        super.setColumnModel(columnModel);

        initializeColumnModelIdentifiers();
    }

    /**
     * Called when default columns are created from the model.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        // Rebuilding the columns from the table model creates new TableColumn objects, so the
        // captured identifiers are refreshed here as well.
        super.createDefaultColumnsFromModel();

        initializeColumnModelIdentifiers();
    }

    /**
     * Decorator around the chosen renderer: it swaps numeric facility and severity codes for
     * labels, then colors unselected rows.
     */
    private class SyslogTableCellRenderer extends BasicTableCellRenderer {
        public SyslogTableCellRenderer(TableCellRenderer renderer) {
            super(renderer);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // For the facility and severity columns the value must be an Integer, because it is
            // cast before conversion.
            Object value2 = value;

            if (column == getFacilityColumn()) {
                value2 = convertFacility((Integer) value);
            } else if (column == getSeverityColumn()) {
                value2 = convertSeverity((Integer) value);
            }

            Component result = super.getTableCellRendererComponent(table, value2, isSelected, hasFocus, row, column);

            // Selected rows keep the delegate's selection colors; caller colors and severity
            // colors are applied only to unselected rows.
            boolean selected = isSelected || table.isRowSelected(row);

            if (!selected) {
                // The severity is read from model column 2 for the whole row, so every cell of a
                // row gets the same severity tint.
                Integer severity = (Integer) table.getModel().getValueAt(row, 2);

                // Colors are keyed by model row, so a color set for model row 7 stays with that
                // message after any re-sort.
                int mappedRow = getTableSorter().getUnderlyingModelRow(row);
                int index = coloredRowsIndexes_.indexOf(mappedRow);
                Color foreground = null;
                Color background = null;

                if (index >= 0) {
                    foreground = coloredRowsStrokeColors_.get(index);
                    background = coloredRowsFillColors_.get(index);
                }

                // A null stroke color, or no entry for the row, leaves the delegate's foreground
                // untouched.
                if (foreground != null) {
                    result.setForeground(foreground);
                }

                // A fill color takes precedence over severity. Without one, severities 0 to 3 get
                // the severe color, 4 gets the warning color, and 5 and above keep the delegate's
                // background. For example, an unselected severity 2 row with no entry is painted
                // COLUMN_SEVERE_COLOR.
                if (background != null) {
                    result.setBackground(background);
                } else if ((severity >= 0) && (severity <= 3)) {
                    result.setBackground(COLUMN_SEVERE_COLOR);
                } else if (severity == 4) {
                    result.setBackground(COLUMN_WARNING_COLOR);
                }
            }

            return result;
        }
    }

    /**
     * Background for unselected rows with severity 0 to 3 and no caller fill color.
     */
    static final Color COLUMN_SEVERE_COLOR = new Color(158, 0, 0);

    /**
     * Background for unselected rows with severity 4 and no caller fill color.
     */
    static final Color COLUMN_WARNING_COLOR = new Color(255, 255, 0);

    /**
     * Builds the localized label followed by the locale-formatted number in parentheses, so
     * facility 4 becomes the SECURITY_AUTHORIZATION_MESSAGES label, a space, then "(4)".
     */
    static String convertFacility(int facility) {
        // Computed before the switch because every branch, including the default, ends with this
        // parenthesized number.
        String facilityValue = "(" + LocalizationHelper.format(facility) + ")";
        String result;

        switch (facility) {
            case 0: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_KERNEL_MESSAGES_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 1: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_USER_LEVEL_MESSAGES_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 2: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_MAIL_SYSTEM_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 3: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_SYSTEM_DAEMONS_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 4: {
                result = LocalizationHelper.localizeMessage("CommonMessages",
                        FACILITY_SECURITY_AUTHORIZATION_MESSAGES_MESSAGE)
                        + " " + facilityValue;
                break;
            }

            case 5: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_SYSLOG_INTERNAL_MESSAGES_MESSAGE)
                        + " " + facilityValue;
                break;
            }

            case 6: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LINE_PRINTER_SUBSYSTEM_MESSAGE)
                        + " "
                        + facilityValue;
                break;
            }

            case 7: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_NETWORK_NEWS_SUBSYSTEM_MESSAGE)
                        + " "
                        + facilityValue;
                break;
            }

            case 8: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_UUCP_SUBSYSTEM_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 9: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_CLOCK_DAEMON_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 10: {
                result = LocalizationHelper.localizeMessage("CommonMessages",
                        FACILITY_SECURITY_AUTHORIZATION_MESSAGES2_MESSAGE)
                        + " " + facilityValue;
                break;
            }

            case 11: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_FTP_DAEMON_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 12: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_NTP_SUBSYSTEM_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 13: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOG_AUDIT_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 14: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOG_ALERT_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 15: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_CLOCK_DAEMON2_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 16: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_0_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 17: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_1_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 18: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_2_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 19: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_3_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 20: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_4_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 21: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_5_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 22: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_6_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            case 23: {
                result = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_LOCAL_USE_7_MESSAGE) + " "
                        + facilityValue;
                break;
            }

            // Codes outside 0 to 23, negative ones included, show only the number, so facility 30
            // renders as "(30)".
            default: {
                result = facilityValue;
            }
        }

        return result;
    }

    /**
     * Same scheme as convertFacility, for the eight severity codes 0 to 7, each paired with its
     * own localized label.
     */
    static String convertSeverity(int severity) {
        String severityValue = "(" + LocalizationHelper.format(severity) + ")";
        String result;

        switch (severity) {
            case 0: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_EMERGENCY_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 1: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_ALERT_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 2: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_CRITICAL_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 3: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_ERROR_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 4: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_WARNING_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 5: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_NOTICE_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 6: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_INFORMATIONAL_MESSAGE) + " "
                        + severityValue;
                break;
            }

            case 7: {
                result = LocalizationHelper.localizeMessage("CommonMessages", SEVERITY_DEBUG_MESSAGE) + " "
                        + severityValue;
                break;
            }

            // Codes outside 0 to 7 show only the parenthesized number.
            default: {
                result = severityValue;
            }
        }

        return result;
    }

    /**
     * Compute the width that the date time column should have
     *
     * @return a positive integer
     */
    private int getDateTimeColumnWidth(DateFormat dateFormat) {
        // Result is the wider of the formatted sample time and the model's column 0 header name,
        // plus a margin of 10.
        int width = 0;

        try {
            Graphics graphics = getGraphics();
            Timestamp date = new Timestamp(System.currentTimeMillis());
            String data;

            // Formats the current time, so the measured width depends on the sample text the
            // format produces for that moment.
            if (dateFormat != null) {
                data = dateFormat.format(date);
            } else {
                data = date.toString();
            }

            // Goes through the overridden getCellRenderer, so the timestamp is measured with the
            // font of the wrapped renderer for cell 0,0.
            TableCellRenderer tableCellRenderer = getCellRenderer(0, 0);
            Component component = tableCellRenderer.getTableCellRendererComponent(this, date, false, false, 0, 0);
            FontMetrics fontMetrics = component.getFontMetrics(component.getFont());

            width = (int) fontMetrics.getStringBounds(data, graphics).getWidth();

            // The header name and renderer are taken from column 0, falling back to the table
            // header's default renderer when that column has none.
            String columnName = getModel().getColumnName(0);
            TableColumn tableColumn = getColumnModel().getColumn(0);

            tableCellRenderer = tableColumn.getCellRenderer();

            if (tableCellRenderer == null) {
                tableCellRenderer = getTableHeader().getDefaultRenderer();
            }

            component = tableCellRenderer.getTableCellRendererComponent(this, columnName, false, false, 0, 0);

            fontMetrics = component.getFontMetrics(component.getFont());

            // Measured with the header component's font, which can differ from the cell font used
            // above.
            int headerWidth = (int) fontMetrics.getStringBounds(columnName, graphics).getWidth();

            if (headerWidth > width) {
                width = headerWidth;
            }
        } catch (Throwable t) {
            // Any failure during measurement, such as a missing column or component, falls back to
            // this fixed width; the margin is still added below, giving 164.
            width = 154;
        }

        // The same margin of 10 is added in both the measured and fallback cases.
        return width + 10;
    }

    /**
     * Gets the facility column identifier and severity from the model.
     */
    private void initializeColumnModelIdentifiers() {
        // Cleared first, so if a name is not found, or the model is not filterable, the lookups
        // below fall back to -1 or to their fixed defaults.
        facilityIdentifier_ = null;
        severityIdentifier_ = null;

        // Only a filterable column model is searched; with other models getFacilityColumn and
        // getSeverityColumn return fixed indexes 1 and 2.
        if (columnModel instanceof FilterableTableColumnModel) {
            TableModel model = getModel();
            FilterableTableColumnModel filterableTableColumnModel = (FilterableTableColumnModel) columnModel;
            // Matching compares each identifier's toString with model column names 1 and 2, so a
            // column whose identifier equals the facility name is recorded as facility.
            Enumeration<TableColumn> columns = filterableTableColumnModel.getColumns(false);
            String facilityString = model.getColumnName(1);
            String severityString = model.getColumnName(2);

            while (columns.hasMoreElements()) {
                TableColumn column = columns.nextElement();
                Object identifier = column.getIdentifier();

                if (identifier != null) {
                    String identifierString = identifier.toString();

                    // The facility name is tested first; if both model names are equal, only the
                    // facility identifier is set.
                    if (EqualsHelper.nullableEquals(identifierString, facilityString)) {
                        facilityIdentifier_ = identifier;
                    } else if (EqualsHelper.nullableEquals(identifierString, severityString)) {
                        severityIdentifier_ = identifier;
                    }
                }
            }
        }
    }

    /**
     * Get the current column index of the facility column.
     *
     * @return A column index, or -1 to indicate that the column is not present
     */
    private int getFacilityColumn() {
        // Default index when the column model is not filterable; the identifier lookup below
        // replaces it otherwise.
        int result = 1;
        TableColumnModel tableColumnModel = getColumnModel();

        // For a filterable model the index comes from the captured identifier, so it follows that
        // model's current column order.
        if (tableColumnModel instanceof FilterableTableColumnModel) {
            FilterableTableColumnModel filterableTableColumnModel = (FilterableTableColumnModel) tableColumnModel;

            try {
                // A null identifier, or any exception from the lookup, ends in -1 and disables
                // facility label conversion.
                result = filterableTableColumnModel.getColumnIndex(facilityIdentifier_);
            } catch (Throwable t) {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Get the current column index of the severity column.
     *
     * @return A column index, or -1 to indicate that the column is not present
     */
    private int getSeverityColumn() {
        // Mirrors getFacilityColumn with model column 2 as the default and the severity identifier
        // for the lookup.
        int result = 2;
        TableColumnModel tableColumnModel = getColumnModel();

        if (tableColumnModel instanceof FilterableTableColumnModel) {
            FilterableTableColumnModel filterableTableColumnModel = (FilterableTableColumnModel) tableColumnModel;

            try {
                result = filterableTableColumnModel.getColumnIndex(severityIdentifier_);
            } catch (Throwable t) {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Localization keys in the CommonMessages bundle used by convertFacility, one for each
     * facility code 0 to 23 in switch order.
     */
    private static final String FACILITY_KERNEL_MESSAGES_MESSAGE = "syslogTable.facility.KERNEL_MESSAGES";
    private static final String FACILITY_USER_LEVEL_MESSAGES_MESSAGE = "syslogTable.facility.USER_LEVEL_MESSAGES";
    private static final String FACILITY_MAIL_SYSTEM_MESSAGE = "syslogTable.facility.MAIL_SYSTEM";
    private static final String FACILITY_SYSTEM_DAEMONS_MESSAGE = "syslogTable.facility.SYSTEM_DAEMONS";
    private static final String FACILITY_SECURITY_AUTHORIZATION_MESSAGES_MESSAGE = "syslogTable.facility.SECURITY_AUTHORIZATION_MESSAGES";
    private static final String FACILITY_SYSLOG_INTERNAL_MESSAGES_MESSAGE = "syslogTable.facility.SYSLOG_INTERNAL_MESSAGES";
    private static final String FACILITY_LINE_PRINTER_SUBSYSTEM_MESSAGE = "syslogTable.facility.LINE_PRINTER_SUBSYSTEM";
    private static final String FACILITY_NETWORK_NEWS_SUBSYSTEM_MESSAGE = "syslogTable.facility.NETWORK_NEWS_SUBSYSTEM";
    private static final String FACILITY_UUCP_SUBSYSTEM_MESSAGE = "syslogTable.facility.UUCP_SUBSYSTEM";
    private static final String FACILITY_CLOCK_DAEMON_MESSAGE = "syslogTable.facility.CLOCK_DAEMON";
    private static final String FACILITY_SECURITY_AUTHORIZATION_MESSAGES2_MESSAGE = "syslogTable.facility.SECURITY_AUTHORIZATION_MESSAGES2";
    private static final String FACILITY_FTP_DAEMON_MESSAGE = "syslogTable.facility.FTP_DAEMON";
    private static final String FACILITY_NTP_SUBSYSTEM_MESSAGE = "syslogTable.facility.NTP_SUBSYSTEM";
    private static final String FACILITY_LOG_AUDIT_MESSAGE = "syslogTable.facility.LOG_AUDIT";
    private static final String FACILITY_LOG_ALERT_MESSAGE = "syslogTable.facility.LOG_ALERT";
    private static final String FACILITY_CLOCK_DAEMON2_MESSAGE = "syslogTable.facility.CLOCK_DAEMON2";
    private static final String FACILITY_LOCAL_USE_0_MESSAGE = "syslogTable.facility.LOCAL_USE_0";
    private static final String FACILITY_LOCAL_USE_1_MESSAGE = "syslogTable.facility.LOCAL_USE_1";
    private static final String FACILITY_LOCAL_USE_2_MESSAGE = "syslogTable.facility.LOCAL_USE_2";
    private static final String FACILITY_LOCAL_USE_3_MESSAGE = "syslogTable.facility.LOCAL_USE_3";
    private static final String FACILITY_LOCAL_USE_4_MESSAGE = "syslogTable.facility.LOCAL_USE_4";
    private static final String FACILITY_LOCAL_USE_5_MESSAGE = "syslogTable.facility.LOCAL_USE_5";
    private static final String FACILITY_LOCAL_USE_6_MESSAGE = "syslogTable.facility.LOCAL_USE_6";
    private static final String FACILITY_LOCAL_USE_7_MESSAGE = "syslogTable.facility.LOCAL_USE_7";

    /**
     * Localization keys in the CommonMessages bundle used by convertSeverity, one for each
     * severity code 0 to 7 in switch order.
     */
    private static final String SEVERITY_EMERGENCY_MESSAGE = "syslogTable.severity.EMERGENCY";
    private static final String SEVERITY_ALERT_MESSAGE = "syslogTable.severity.ALERT";
    private static final String SEVERITY_CRITICAL_MESSAGE = "syslogTable.severity.CRITICAL";
    private static final String SEVERITY_ERROR_MESSAGE = "syslogTable.severity.ERROR";
    private static final String SEVERITY_WARNING_MESSAGE = "syslogTable.severity.WARNING";
    private static final String SEVERITY_NOTICE_MESSAGE = "syslogTable.severity.NOTICE";
    private static final String SEVERITY_INFORMATIONAL_MESSAGE = "syslogTable.severity.INFORMATIONAL";
    private static final String SEVERITY_DEBUG_MESSAGE = "syslogTable.severity.DEBUG";
}
