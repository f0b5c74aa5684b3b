package com.zaldetra.install.ui.swing.table;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Mouse event listener for table column selection used by the table sorter.
 *
 * @see TableSorter
 */
public class TableSorterColumnListener extends MouseAdapter
{

    /** The table sorter this listener is associated to.
     */
    private TableSorter tableSorter_;

    /**
     * The table view component this listener is installed to.
     */
    private JTable tableView_;

    /**
     * The table header associated with the table view component.
     */
    private JTableHeader tableHeader_;

    /** Constructor: creates a new listener on a table view component.
     *
     * @param tableSorter  the TableSorter instance that uses this listener
     * @param tableView    the table view component the sorter works on
     */
    public TableSorterColumnListener(TableSorter tableSorter, JTable tableView)
    {
        tableSorter_ = tableSorter;
        tableView_ = tableView;
        // Column selection is turned off, presumably so header clicks are used only for sorting
        // and resizing.
        tableView_.setColumnSelectionAllowed(false);
        tableHeader_ = tableView_.getTableHeader();
        tableHeader_.addMouseListener(this);
    }

    /** Returns the associated TableHeader object used in table sorting.
     *
     * @return the JTableHeader corresponding to the table view
     */
    public JTableHeader getTableHeader()
    {
        return tableHeader_;
    }

    //
    // events
    //
    public void mouseClicked(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            TableColumnModel columnModel = tableView_.getColumnModel();
            // Probing 2 pixels either side of the click tells a click on a column border (the two
            // probes land in different columns) from a click inside one column.
            int viewColumn1 = columnModel.getColumnIndexAtX(e.getX() - 2);
            int viewColumn2 = columnModel.getColumnIndexAtX(e.getX() + 2);
            // click outside of any column (header edge or empty header area)
            if (viewColumn1 == -1)
            {
                return;
            }
            TableColumn tableColumn = columnModel.getColumn(viewColumn1);
            int column = tableColumn.getModelIndex();

            // Different columns under the probes means the click hit a border: a double click
            // there resizes the left column instead of sorting.
            if (viewColumn1 != viewColumn2)
            {
                if ((e.getClickCount() == 2) && (column != -1))
                {
                    // Columns without a width cap are set to the average width of all uncapped
                    // columns, e.g. widths 100 and 60 give 80. The count is at least 1 because
                    // this column is uncapped itself.
                    if (tableColumn.getMaxWidth() == Integer.MAX_VALUE)
                    {
                        int maximumWidthColumnsWidthSum = 0;
                        int maximumWidthColumnCount = 0;
                        for (int i = 0; i < columnModel.getColumnCount(); i++)
                        {
                            TableColumn currentColumn =
                                    columnModel.getColumn(i);
                            if (currentColumn.getMaxWidth() ==
                                    Integer.MAX_VALUE)
                            {
                                maximumWidthColumnsWidthSum +=
                                        currentColumn.getWidth();
                                maximumWidthColumnCount++;
                            }
                        }

                        tableColumn.setPreferredWidth(
                                maximumWidthColumnsWidthSum /
                                        maximumWidthColumnCount);
                    }
                    else
                    {
                        // A capped column is widened to its cap.
                        tableColumn.setPreferredWidth(tableColumn.getMaxWidth());
                    }
                }
            }
            else
            {
                if ((e.getClickCount() == 1) && (column != -1))
                {
                    // Shift+click sorts ascending; a plain click sorts descending.
                    int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                    boolean ascending = true;
                    if (shiftPressed == 0)
                    {
                        ascending = false;
                    }

                    // The model index is passed, so sorting follows the data column even after the
                    // user reorders the view columns.
                    tableSorter_.sortByColumn(column, ascending);
                }
            }
        }
    }
}
