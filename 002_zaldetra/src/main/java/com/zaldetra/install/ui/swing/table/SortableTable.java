package com.zaldetra.install.ui.swing.table;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * SortableTable extends JTable, wrapping its model in a TableSorter and
 * installing its own header and cell renderers.
 */
public class SortableTable extends JTable
{
	/**
	 * Create a new SortableTable object using the given TableSorter
	 * for its table model.
	 *
	 * @param tableSorter the TableSorter to use
	 * @see javax.swing.JTable#JTable()
	 */
	public SortableTable(TableSorter tableSorter)
	{
		super();

		// The model built by the superclass constructor is wrapped in the sorter, which then
		// becomes this table's model; every constructor does this before initialize.
		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

    /**
     * Create a new SortableTable object using the given TableSorter and JTable arguments.
     *
     * @param numRows the number of rows to use
     * @param numColumns the number of columns to use
     * @param tableSorter the TableSorter to use
     * @see javax.swing.JTable#JTable(int, int)
     */
	public SortableTable(int numRows, int numColumns, TableSorter tableSorter)
	{
		super(numRows, numColumns);

		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

	/**
     * Create a new SortableTable object using the given TableSorter and JTable arguments.
     *
     * @param rowData the data to use
     * @param columnNames the column names to use
     * @param tableSorter the TableSorter to use
     * @see javax.swing.JTable#JTable(Object[][], Object[])
     */
	public SortableTable(Object[][] rowData, Object[] columnNames, TableSorter tableSorter)
	{
		super(rowData, columnNames);

		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

	/**
     * Create a new SortableTable object using the given TableSorter and JTable arguments.
     *
     * @param tableModel the table model to use
     * @param tableSorter the TableSorter to use
     * @see javax.swing.JTable#JTable(TableModel)
     */
	public SortableTable(TableModel tableModel, TableSorter tableSorter)
	{
		super(tableModel);

		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

	/**
     * Create a new SortableTable object using the given TableSorter and JTable arguments.
     *
     * @param tableModel the table model to use
     * @param tableColumnModel the table column model to use
     * @param tableSorter the TableSorter to use
     * @see javax.swing.JTable#JTable(TableModel, TableColumnModel)
     */
	public SortableTable(TableModel tableModel, TableColumnModel tableColumnModel, TableSorter tableSorter)
	{
		super(tableModel, tableColumnModel);

		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

	/**
     * Create a new SortableTable object using the given TableSorter and JTable arguments.
     *
     * @param tableModel the table model to use
     * @param tableColumnModel the table column model to use
     * @param listSelectionModel the list selection model to use
     * @param tableSorter the TableSorter to use
     * @see javax.swing.JTable#JTable(TableModel, TableColumnModel, ListSelectionModel)
     */
	public SortableTable(TableModel tableModel, TableColumnModel tableColumnModel,
		ListSelectionModel listSelectionModel, TableSorter tableSorter)
	{
		super(tableModel, tableColumnModel, listSelectionModel);

		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

	/**
     * Create a new SortableTable object using the given TableSorter and JTable arguments.
     *
     * @param rowData the data to use
     * @param columnNames the column names to use
     * @param tableSorter the TableSorter to use
     * @see javax.swing.JTable#JTable(Vector, Vector)
     */
	public SortableTable(Vector<?> rowData, Vector<?> columnNames, TableSorter tableSorter)
	{
		super((Vector<? extends Vector>) rowData, columnNames);

		swapTableModelRemainingSortable(getModel(), tableSorter);
		initialize();
	}

	/**
	 * Return the cell render for the given row and column.
	 * <p>
	 * This method is overridden by SortableTable so that we get a chance to
	 * use our own renderer before returning it to the caller.
	 * <p>
	 *
	 * @see javax.swing.JTable#getCellRenderer(int, int)
	 */
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// A new wrapper is created on every call, so it holds no state between cells.
		TableCellRenderer tableCellRenderer = super.getCellRenderer(row, column);

		// wrap the real cell renderer in our own renderer
		return new BasicTableCellRenderer(tableCellRenderer);
	}

	/**
	 * Return the table sorter associated with this table.
	 *
	 * @return the table sorter
	 */
	public TableSorter getTableSorter()
	{
		return tableSorter_;
	}

	/**
	 * Set the table's column model.
	 *
	 * @see JTable#setColumnModel(TableColumnModel)
	 */
	public void setColumnModel(TableColumnModel tableColumnModel)
	{
		super.setColumnModel(tableColumnModel);
		// A new column model has columns without the sortable header renderer, so it is installed
		// again.
		initialize2();
	}

	/**
     * @see javax.swing.JTable#createDefaultColumnsFromModel()
     */
	public void createDefaultColumnsFromModel()
	{
		super.createDefaultColumnsFromModel();
		// Columns created from the model are new objects and need the header renderer reapplied.
		initialize2();
	}

    /**
     * Wrap the given table model in the given table sorter and install the
     * sorter as this table's model.
	 *
	 * @param tableModel   the model to wrap
	 * @param tableSorter  the sorter to install
     */
    protected void swapTableModelRemainingSortable(TableModel tableModel, TableSorter tableSorter)
    {
        // The old sorter's header listener is removed first so a header click does not sort
        // through a sorter that is no longer in use.
        if (tableSorter_ != null)
        {
            tableSorter_.removeMouseListenerToHeaderInTable(this);
        }

        tableSorter_ = tableSorter;
        // The tableSorter argument must not be null.
        tableSorter_.setModel(tableModel);
        tableSorter_.addMouseListenerToHeaderInTable(this);
        // The superclass setter is called directly so the sorter itself is the model and is not
        // wrapped a second time.
        super.setModel(tableSorter_);
    }

	/**
	 * Initialize the sortable table.
	 */
	private void initialize()
	{
		setGridColor(TABLE_GRID_COLOR);

		// Four pixels are added to the current row height to make room inside each row.
		setRowHeight(getRowHeight() + 4);
		initialize2();
	}

	/**
	 * Initialize the sortable table (second part)
	 */
	private void initialize2()
	{
		JTableHeader tableHeader = getTableHeader();

		// The table header can be null, and then no renderers are installed.
		if (tableHeader != null)
		{
			// set the header renderer
			BasicSortableTableHeaderRenderer renderer =
				new BasicSortableTableHeaderRenderer(tableHeader.getDefaultRenderer());

			TableColumnModel model = getColumnModel();
			// One renderer instance is shared by all header columns.
			for (int i = 0; i < model.getColumnCount(); i++)
			{
				model.getColumn(i).setHeaderRenderer(renderer);
			}

			FullStringTableCellRenderer stringRenderer = new FullStringTableCellRenderer();

			setDefaultRenderer(String.class, stringRenderer);
		}
	}

	// the grid color for the table
    private static final Color TABLE_GRID_COLOR = new Color(220, 222, 223);

    protected TableSorter tableSorter_;

	// serial version uid needed for JTable implementations
	private static final long serialVersionUID = 1;
}
