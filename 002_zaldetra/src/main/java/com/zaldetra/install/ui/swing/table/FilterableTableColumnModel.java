package com.zaldetra.install.ui.swing.table;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * FilterableTableColumnModel is a table column model whose columns can be hidden and shown again.
 * The inherited TableColumnModel methods see only the visible columns; the methods taking an
 * <code>onlyVisible</code> flag see the hidden ones too when it is false. A column shown again
 * returns to its place among the visible columns, in the order of all the columns.
 *
 */
public class FilterableTableColumnModel extends DefaultTableColumnModel
{
    /**
     * Create a new FilterableTableColumnModel with no columns.
     */
    public FilterableTableColumnModel()
    {
        super();
    }

    /**
     * Hide or show a column of this model.
     *
     * @param column the column to hide or show
     * @param visible true to show the column, false to hide it
     */
    public void setColumnVisible(TableColumn column, boolean visible)
    {
        // Calls super, not this.removeColumn, so the column leaves only the visible list and keeps
        // its place in allTableColumns_, where it can return to later.
        if (!visible)
        {
            // removing a column that is not visible does nothing
            super.removeColumn(column);
        }
        else if (!getColumnVisible(column))
        {
            // The new visible index is the number of visible columns that come before this one in
            // the order of all the columns.
            int visibleIndex = 0;
            // A column that is not in allTableColumns_ is never matched, so asking to show it does
            // nothing.
            for (int idx = 0; idx < allTableColumns_.size(); idx++)
            {
                TableColumn tableColumn = allTableColumns_.get(idx);
                if (tableColumn == column)
                {
                    // super.addColumn appends to the visible list only; this.addColumn would put
                    // the column into allTableColumns_ a second time.
                    super.addColumn(column);
                    // Moves the appended column from the end to its slot. Calling super leaves
                    // allTableColumns_ as it is. Example: all A B C D, visible A D, showing C: A
                    // counts, B is hidden, so C goes to index 1, giving A C D.
                    super.moveColumn(tableColumns.size() - 1, visibleIndex);
                    break;
                }
                // Only visible columns before this one count toward its index.
                if (getColumnVisible(tableColumn))
                {
                    visibleIndex++;
                }
            }
        }
    }

    /**
     * Tell whether a column is visible.
     *
     * @param column the column
     * @return true if the column is shown
     */
    public boolean getColumnVisible(TableColumn column)
    {
        // A column is visible when it is in the inherited tableColumns list.
        return tableColumns.contains(column);
    }

    /**
     * Return the number of columns.
     *
     * @param onlyVisible true to count only the visible columns, false to count the hidden ones too
     * @return the number of columns
     */
    public int getColumnCount(boolean onlyVisible)
    {
        return onlyVisible ? tableColumns.size() : allTableColumns_.size();
    }

    /**
     * Return the column at an index.
     *
     * @param columnIndex the index among the visible columns or among all the columns
     * @param onlyVisible true to index only the visible columns, false to index all of them
     * @return the column
     */
    public TableColumn getColumn(int columnIndex, boolean onlyVisible)
    {
        return onlyVisible ? tableColumns.elementAt(columnIndex) : allTableColumns_.elementAt(columnIndex);
    }

    /**
     * Return the columns.
     *
     * @param onlyVisible true for only the visible columns, false for all of them
     * @return the columns, in their order
     */
    public Enumeration<TableColumn> getColumns(boolean onlyVisible)
    {
        return onlyVisible ? tableColumns.elements() : allTableColumns_.elements();
    }

    /**
     * Add a visible column at the end.
     *
     * @see javax.swing.table.DefaultTableColumnModel#addColumn(javax.swing.table.TableColumn)
     */
    @Override
    public void addColumn(TableColumn column)
    {
        // Appended to both lists, so a new column comes last among all columns and last among the
        // visible ones.
        allTableColumns_.addElement(column);
        super.addColumn(column);
    }

    /**
     * Remove a column, visible or hidden, from the model.
     *
     * @see javax.swing.table.DefaultTableColumnModel#removeColumn(javax.swing.table.TableColumn)
     */
    @Override
    public void removeColumn(TableColumn column)
    {
        // allTableColumns_ loses the column even when it is hidden. For a hidden column the super
        // call then changes nothing.
        allTableColumns_.removeElement(column);
        super.removeColumn(column);
    }

    /**
     * Move a visible column; its place among all the columns moves with it.
     *
     * @see javax.swing.table.DefaultTableColumnModel#moveColumn(int, int)
     */
    @Override
    public void moveColumn(int columnIndex, int newIndex)
    {
        // Both indexes are among the visible columns; getColumnCount() with no flag counts only
        // those.
        if ((columnIndex < 0) || (columnIndex >= getColumnCount()) || (newIndex < 0)
            || (newIndex >= getColumnCount()))
        {
            throw new IllegalArgumentException("moveColumn() - Index out of range"); //$NON-NLS-1$
        }

        // Moving a column onto itself leaves allTableColumns_ alone, but the super call below
        // still runs.
        if (columnIndex != newIndex)
        {
            TableColumn fromColumn = tableColumns.get(columnIndex);
            TableColumn toColumn = tableColumns.get(newIndex);
            allTableColumns_.removeElement(fromColumn);
            // placed before the column it replaces when moving left, after it when moving right
            int allIndex = allTableColumns_.indexOf(toColumn);
            // Example: all A B C D, visible A C D, moving index 0 to 2. A is removed, D is at
            // all-index 2, and A goes in at 3, giving B C D A. The hidden B stays before C.
            allTableColumns_.insertElementAt(fromColumn, (columnIndex < newIndex) ? allIndex + 1 : allIndex);
        }
        // Runs after allTableColumns_ is updated; it reorders the visible list the same way.
        super.moveColumn(columnIndex, newIndex);
    }

    private static final long serialVersionUID = 1L;

    /**
     * All the columns, visible and hidden, in their order.
     */
    private final Vector<TableColumn> allTableColumns_ = new Vector<TableColumn>();
}
