/*
 * Shows log entries in a sortable, single-selection table that renders the level column as
 * localized text and tints unselected rows. Each cell renderer is wrapped in an inner renderer.
 * That wrapper looks up per-row colors kept in three parallel lists, keyed by underlying model row
 * through the table sorter. Rows without their own fill color get dark red for SEVERE and yellow
 * for WARNING. The constructor installs the date renderer and sizes the date and level columns
 * from font metrics. With a filterable column model, the level column is found by matching column
 * identifiers against the model's level header.
 */
package com.zaldetra.install.product.base.logviewer.ui;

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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class LogSessionSortableTable extends SortableTable
        implements LocalizationConstants {

    /* package */final static Color COLUMN_SEVERE_COLOR = new Color(158, 0, 0);

    /* package */final static Color COLUMN_WARNING_COLOR = new Color(255, 255, 0);

    /**
     * Prepended to a level name to form its localization key in the CommonMessages bundle, e.g.
     * "logSessionTable.level.SEVERE".
     */
    private final static String LEVEL_PREFIX = "logSessionTable.level.";

    private static final long serialVersionUID = 1L;

    /**
     * Decorates another renderer: it replaces a Level value in the level column with its localized
     * name, then colors the returned component unless the row is selected.
     */
    private class LogSessionTableCellRenderer extends BasicTableCellRenderer {

        public LogSessionTableCellRenderer(final TableCellRenderer renderer) {
            super(renderer);
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            Object value2 = value;
            // getLevelColumn can return -1, in which case no cell is localized and the raw value
            // is passed on to the delegate.
            if (column == getLevelColumn()) {
                value2 = convertLevel((Level) value);
            }
            final Component result = super.getTableCellRendererComponent(table,
                    value2, isSelected, hasFocus, row, column);

            // Selected rows keep the delegate's selection colors; only unselected rows are tinted.
            final boolean selected = isSelected || table.isRowSelected(row);
            if (!selected) {

                // Remember underlying model row
                final Level level = (Level) table.getModel().getValueAt(row, 1);
                int mappedRow = row;
                // Colors are stored by underlying model row, so the view row is mapped through the
                // sorter; without this a sorted view would paint the colors on other entries.
                mappedRow = getTableSorter().getUnderlyingModelRow(mappedRow);

                // Look up colors explicitly assigned to this model row
                final int index = coloredRowsIndexes_.indexOf(mappedRow);
                Color foreground = null;
                Color background = null;
                if (index >= 0) {
                    foreground = coloredRowsStrokeColors_.get(index);
                    background = coloredRowsFillColors_.get(index);
                }

                if (foreground != null) {
                    result.setForeground(foreground);
                }

                // An explicit fill color wins over the level color; a null fill stored by
                // setRowColor falls back to the level rule, and levels other than SEVERE and
                // WARNING leave the delegate's background untouched.
                if (background != null) {
                    result.setBackground(background);
                } else {
                    if (level.equals(Level.SEVERE)) {
                        result.setBackground(COLUMN_SEVERE_COLOR);
                    } else if (level.equals(Level.WARNING)) {
                        result.setBackground(COLUMN_WARNING_COLOR);
                    }
                }

            }
            return result;
        }

    }

    /**
     * Format used for the date column; when null, the width measurement formats with Date.toString
     * instead.
     */
    DateFormat dateFormat_;

    /**
     * Model row indexes that have explicit colors; entry i here pairs with entry i of the two
     * color lists, and all three are changed together.
     */
    List<Integer> coloredRowsIndexes_;

    List<Color> coloredRowsStrokeColors_;

    List<Color> coloredRowsFillColors_;

    /**
     * Base renderer for the level column, shared by every wrapper made in getCellRenderer.
     */
    private FullStringTableCellRenderer fullStringTableCellRenderer_ = new FullStringTableCellRenderer();

    /**
     * Identifier of the level column in a filterable column model, found by
     * initializeColumnModelIdentifiers; null when no column matched.
     */
    private Object levelIdentifier_;

    public LogSessionSortableTable(final TableModel tableModel,
            final TableSorter tableSorter, final DateFormat dateFormat) {
        super(tableModel, tableSorter);
        // The color lists must exist before any sizing, because the width calculations render
        // sample cells through the wrapping renderer, which reads them.
        coloredRowsIndexes_ = new ArrayList<Integer>();
        coloredRowsStrokeColors_ = new ArrayList<Color>();
        coloredRowsFillColors_ = new ArrayList<Color>();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Installs the date renderer and sizes column 0 before the level column is sized.
        setDateFormat(dateFormat);

        // Column 1 is taken as the level column here, matching the model's column order.
        final TableColumn levelTableColumn = getColumnModel().getColumn(1);
        final int levelColumnWidth = getLevelColumnWidth();
        levelTableColumn.setMaxWidth(levelColumnWidth);
        levelTableColumn.setPreferredWidth(levelColumnWidth);
    }

    public DateFormat getDateFormat() {
        return dateFormat_;
    }

    /**
     * Replacing the format installs a new Date renderer for the whole table and recomputes the
     * maximum and preferred width of column 0 from the new format.
     */
    public void setDateFormat(final DateFormat dateFormat) {
        dateFormat_ = dateFormat;
        final DateFormatTableCellRenderer dateRenderer = new DateFormatTableCellRenderer(
                dateFormat_);
        setDefaultRenderer(Date.class, dateRenderer);

        final TableColumn dateTimeTableColumn = getColumnModel().getColumn(0);
        final int dateTimeColumnWidth = getDateTimeColumnWidth(dateFormat_);
        dateTimeTableColumn.setMaxWidth(dateTimeColumnWidth);
        dateTimeTableColumn.setPreferredWidth(dateTimeColumnWidth);
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        // Returns a new wrapper on every call; the level column is based on the full-string
        // renderer, other columns on whatever the superclass picks.
        TableCellRenderer result;
        if (column == getLevelColumn()) {
            result = fullStringTableCellRenderer_;
        } else {
            result = super.getCellRenderer(row, column);
        }
        return new LogSessionTableCellRenderer(result);
    }

    /**
     * Assigns stroke (foreground) and fill (background) colors to a model row; a second call for
     * the same row replaces its colors instead of adding a duplicate. Either color may be null to
     * keep the default for that part. No repaint is requested here.
     */
    public void setRowColor(final int row, final Color strokeColor,
            final Color fillColor) {
        final int index = coloredRowsIndexes_.indexOf(row);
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
     * Removes all explicit colors, so rows return to the level-based backgrounds.
     */
    public void clearRowColors() {
        coloredRowsIndexes_.clear();
        coloredRowsStrokeColors_.clear();
        coloredRowsFillColors_.clear();
    }

    /**
     * A new column model can change which column holds the level, so the identifier is rebuilt.
     */
    @Override
    public void setColumnModel(final TableColumnModel columnModel) {
        super.setColumnModel(columnModel);
        initializeColumnModelIdentifiers();
    }

    /**
     * Newly created default columns carry new identifiers, so the level identifier is looked up
     * again.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        initializeColumnModelIdentifiers();
    }

    /**
     * Localizes only the nine standard level names; any other string, or null, is returned
     * unchanged. For example "FINE" becomes the text for key "logSessionTable.level.FINE", while
     * "CUSTOM" stays "CUSTOM".
     */
    static String convertLevelString(final String levelString) {
        String result = levelString;
        if (levelString != null
                && (levelString.equals("ALL") || levelString.equals("SEVERE")
                        || levelString.equals("WARNING")
                        || levelString.equals("INFO")
                        || levelString.equals("CONFIG")
                        || levelString.equals("FINE")
                        || levelString.equals("FINER")
                        || levelString.equals("FINEST") || levelString
                        .equals("OFF"))) {
            result = LocalizationHelper.localizeMessage("CommonMessages",
                    (LEVEL_PREFIX + levelString));
        }
        return result;
    }

    /**
     * Builds the key from level.toString() without checking the name, so level must be non-null.
     */
    static String convertLevel(final Level level) {
        final String result = LocalizationHelper.localizeMessage("CommonMessages",
                (LEVEL_PREFIX + level.toString()));
        return result;
    }

    /**
     * Width is the larger of a formatted current date and the column header text, plus 10 pixels
     * of padding; if any step throws, 154 is used, giving 164. For example a 120-pixel date and an
     * 80-pixel header give 130.
     */
    private int getDateTimeColumnWidth(final DateFormat dateFormat) {
        int width = 0;

        try {
            final Graphics graphics = getGraphics();

            // Try to calculate date time column max width according to string
            // size
            final Date date = new Date();
            String data;
            if (dateFormat != null) {
                data = dateFormat.format(date);
            } else {
                data = date.toString();
            }

            // Measuring with the cell renderer's component uses the font the cell is actually
            // drawn with.
            TableCellRenderer tableCellRenderer = getCellRenderer(0, 0);
            Component component = tableCellRenderer
                    .getTableCellRendererComponent(this, date, false, false, 0,
                            0);

            // First test cell content
            FontMetrics fontMetrics = component.getFontMetrics(component
                    .getFont());
            width = (int) fontMetrics.getStringBounds(data, graphics)
                    .getWidth();
            // Then test header
            final String columnName = getModel().getColumnName(0);
            final TableColumn tableColumn = getColumnModel().getColumn(0);
            tableCellRenderer = tableColumn.getCellRenderer();
            // Columns without their own renderer are measured with the table header's default
            // renderer.
            if (tableCellRenderer == null) {
                tableCellRenderer = getTableHeader().getDefaultRenderer();
            }
            component = tableCellRenderer.getTableCellRendererComponent(this,
                    columnName, false, false, 0, 0);

            // Finally test header
            fontMetrics = component.getFontMetrics(component.getFont());
            final int headerWidth = (int) fontMetrics.getStringBounds(
                    columnName, graphics).getWidth();
            if (headerWidth > width) {
                width = headerWidth;
            }

        } catch (final Throwable t) {
            width = 154;
        }

        width += 10;

        return width;
    }

    /**
     * Width is the larger of the widest Level.toString() among the nine standard levels and the
     * header text plus 36 pixels for the sort and filter icons, then 10 pixels of padding. For
     * example a widest level of 50 and a header of 60 give 96, and 106 in total; any exception
     * gives 164.
     */
    private int getLevelColumnWidth() {
        int width = 0;

        try {
            final Graphics graphics = getGraphics();

            final Level[] levels = new Level[] { Level.ALL, Level.SEVERE,
                    Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE,
                    Level.FINER, Level.FINEST, Level.OFF };
            // Try to calculate level column max width according to string
            // size

            TableCellRenderer tableCellRenderer = getCellRenderer(1, 0);
            Component component = tableCellRenderer
                    .getTableCellRendererComponent(this, levels[0], false,
                            false, 1, 0);
            FontMetrics fontMetrics = component.getFontMetrics(component
                    .getFont());
            for (int i = 0; i < levels.length; i++) {
                final Level data = levels[i];
                // Measures the raw level names rather than the localized text shown in the cells.
                final int currentWidth = (int) fontMetrics.getStringBounds(
                        data.toString(), graphics).getWidth();
                if (currentWidth > width) {
                    width = currentWidth;
                }
            }

            // Then test header
            final String columnName = getModel().getColumnName(1);
            final TableColumn tableColumn = getColumnModel().getColumn(1);
            tableCellRenderer = tableColumn.getCellRenderer();
            if (tableCellRenderer == null) {
                tableCellRenderer = getTableHeader().getDefaultRenderer();

            }
            component = tableCellRenderer.getTableCellRendererComponent(this,
                    columnName, false, false, 1, 0);

            // Finally test header
            fontMetrics = component.getFontMetrics(component.getFont());
            int headerWidth = (int) fontMetrics.getStringBounds(columnName,
                    graphics).getWidth();

            // Sort icon
            headerWidth += 20;

            // Filtering icon
            headerWidth += 16;

            if (headerWidth > width) {
                width = headerWidth;
            }

        } catch (final Throwable t) {
            width = 154;
        }

        width += 10;

        return width;
    }

    /**
     * Scans each column returned by the filterable model and keeps the identifier whose string
     * form equals the model's column 1 name; if several match, the last one wins. Other column
     * models leave the identifier null.
     */
    private void initializeColumnModelIdentifiers() {
        levelIdentifier_ = null;
        if (columnModel instanceof FilterableTableColumnModel) {
            final TableModel model = getModel();
            final FilterableTableColumnModel filterableTableColumnModel = (FilterableTableColumnModel) columnModel;
            final Enumeration<TableColumn> columns = filterableTableColumnModel
                    .getColumns(false);
            final String levelString = model.getColumnName(1);
            while (columns.hasMoreElements()) {
                final TableColumn column = columns.nextElement();
                final Object identifier = column.getIdentifier();
                if (identifier != null) {
                    final String identifierString = identifier.toString();
                    if (EqualsHelper.nullableEquals(identifierString,
                            levelString)) {
                        levelIdentifier_ = identifier;
                    }
                }
            }
        }
    }

    /**
     * Index of the level column in the current view: 1 for a plain column model, the position of
     * levelIdentifier_ for a filterable one, or -1 if that lookup throws.
     */
    private int getLevelColumn() {
        int result = 1;
        final TableColumnModel tableColumnModel = getColumnModel();
        if (tableColumnModel instanceof FilterableTableColumnModel) {
            final FilterableTableColumnModel filterableTableColumnModel = (FilterableTableColumnModel) tableColumnModel;
            try {
                result = filterableTableColumnModel
                        .getColumnIndex(levelIdentifier_);
            } catch (final Throwable t) {
                result = -1;
            }
        }
        return result;
    }

}
