package com.zaldetra.install.ui.swing.table;

import com.zaldetra.install.utility.CompareToHelper;

import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * TableSorter is a decorator for a TableModel which keeps an array of
 * row indexes into the underlying model and maps calls through it.
 * Sorting reorders this index array by comparing the values of the
 * underlying model.
 * <p>
 * Sorting is done by using a merge sort algorithm.
 * </p>
 * 
 */
public class TableSorter extends TableMap
{
	/**
	 * Create a new TableSorter wrapping no TableModel
	 */
	public TableSorter()
	{
		// Without a model there are no rows, so an empty index array keeps later array access
		// consistent.
		indexes_ = new int[0]; // for consistency
		listeners_ = new HashMap<JTableHeader, TableSorterColumnListener>();
	}

	/**
	 * Create a new TableSorter wrapping the given model.
	 * 
	 * @param model the model to wrap
	 */
	public TableSorter(TableModel model)
	{
		setModel(model);
		listeners_ = new HashMap<JTableHeader, TableSorterColumnListener>();
	}

	/**
	 * @see com.zaldetra.install.ui.swing.table.TableMap#setModel(javax.swing.table.TableModel)
	 */
	public void setModel(TableModel model)
	{
		super.setModel(model);
		// Index array is rebuilt to match the new model's row count; any previous sort order is
		// lost.
		reallocateIndexes();
	}
	
	/**
	 * @see com.zaldetra.install.ui.swing.table.TableMap#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent tableModelEvent)
	{
		// Indexes are rebuilt before listeners hear of the change, so they never read an index
		// array sized for the old row count; any sort is reset.
		reallocateIndexes();
		super.tableChanged(tableModelEvent);
	}
	
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// rowIndex is a view row; indexes_ maps it to the row in the wrapped model.
		return getModel().getValueAt(indexes_[rowIndex], columnIndex);
	}
	
	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		getModel().setValueAt(value, indexes_[rowIndex], columnIndex);
	}
	
	/**
	 * Add the sort mouse listener to a table.
	 * 
	 * @param table the table to add its header as a sort column listener to 
	 */
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		TableSorterColumnListener tableSorterColumnListener = new TableSorterColumnListener(this, table);
		
		// Listeners are keyed by the table header, so adding a second listener for the same header
		// replaces the stored entry.
		listeners_.put(tableSorterColumnListener.getTableHeader(), tableSorterColumnListener);
	}
	
	/**
	 * Remove the sort mouse listener from a table.
	 * 
	 * @param table the table to remove its header as a sort column listener from 
	 */
	public void removeMouseListenerToHeaderInTable(JTable table)
	{
		JTableHeader tableHeader = table.getTableHeader();
		
		MouseListener mouseListener = listeners_.get(tableHeader);
		
		// The entry stays in listeners_ after the listener is removed from the header.
		if (mouseListener != null)
		{
			tableHeader.removeMouseListener(mouseListener);
		}
	}

	/**
	 * Sort the table by a single column.
	 * 
	 * @param column the column to sort on
	 */
	public void sortByColumn(int column)
	{
		sortByColumns(new int[] { column }, true);
	}
	
	/**
	 * Sort the table by a single column.
	 * 
	 * @param column the column to sort on
	 * @param ascending true if we are sorting ascending, false if we are
	 * sorting descendingly
	 */
	public void sortByColumn(int column, boolean ascending)
	{
		sortByColumns(new int[] { column }, ascending);
	}
	
	/**
	 * Sort the table by multiple columns.
	 * 
	 * @param columns sort columns, specified by the index left to right
	 */
	public void sortByColumns(int[] columns)
	{
		sortByColumns(columns, true);
	}
	
	/**
	 * Sort the table by multiple columns.
	 * 
	 * @param columns sort columns, specified by the index left to right
	 * @param ascending true if we are sorting ascending, false if we are
	 * sorting descendingly
	 */
	public void sortByColumns(int[] columns, boolean ascending)
	{
		// Every column gets the same direction.
		boolean[] ascendingSelections = new boolean[columns.length];
		
		for (int i = 0; i < ascendingSelections.length; i++)
		{
			ascendingSelections[i] = ascending;
		}
		
		sortByColumns(columns, ascendingSelections);
	}
	
	/**
	 * Sort the table by multiple columns.
	 * 
	 * @param columns sort columns, specified by the index left to right
	 * @param ascending per column true if we are sorting ascending,
	 * false if we are sorting in descending order
	 */
	public void sortByColumns(int[] columns, boolean[] ascending)
	{
		// merge sort the row indexes

		mergeSort(indexes_, columns, ascending);
		
		currentSortColumns_ = columns;
		currentSortColumnAscendings_ = ascending;
		
		// The superclass is called so the index array is not rebuilt, which would undo the sort
		// just done.
		super.tableChanged(new TableModelEvent(this));
	}
	
	/**
	 * Get the underlying model row.
	 * 
	 * @param row the row
	 * @return the underlying model row
	 */
	public int getUnderlyingModelRow(int row)
	{
		int underlyingModelRow = -1;
		
		// Out-of-range rows return -1 rather than throwing.
		if (row >= 0 && row < indexes_.length)
		{
			underlyingModelRow = indexes_[row]; 
		}
		
		return underlyingModelRow;
	}
	
	/**
	 * Reallocate the array of indexes so that we have just enough to hold
	 * one per row of the model.  It is initialized as the identity mapping.
	 */
	protected void reallocateIndexes()
	{
		int rowCount = getModel().getRowCount();
		
		indexes_ = new int[rowCount];
		
		for (int i = 0; i < rowCount; i++)
		{
			indexes_[i] = i;
		}
	}
		
	/**
	 * Compare the sort columns at row i and row j.
	 * 
	 * @param i row i
	 * @param j row j
	 * @param columns the columns to sort by
	 * @param ascending per column true if ascending, false if descending
	 * @return a negative integer, zero, or a positive integer as the first row
	 * comes before, is equal to, or come after the second row
	 */
	protected int compare(int i, int j, int[] columns, boolean[] ascending)
	{
		int compare = 0;
		int column = 0;
		boolean done = false;
		
		// Columns are tried left to right; a later column breaks ties only when all earlier ones
		// are equal.
		while (column < columns.length && ! done)
		{
			compare = compareRowsByColumn(i, j, columns[column]);
			
			if (compare != 0)
			{
				done = true;
			}
			else
			{
				column++;
			}
		}
		
		// All columns equal gives 0; otherwise the sign is flipped for a descending column.
		if (! done)
		{
			compare = 0;
		}
		else if (! ascending[column])
		{
			compare = -compare;
		}
		
		return compare;
	}
	
	/**
	 * Compare the contents of two rows by column.
	 * 
	 * @param row1 the first row
	 * @param row2 the second row
	 * @param column the column by which to compare by (model index)
	 * @return a negative integer, zero, or a positive integer as the contents
	 * of row1 is less than, is equal to, or is greater than the contents of row2
	 */
	protected int compareRowsByColumn(int row1, int row2, int column)
	{
		TableModel model = getModel();
		
		// Row arguments here are model rows taken from indexes_, not view rows.
		Object o1 = model.getValueAt(row1, column);
		Object o2 = model.getValueAt(row2, column);
	
		// compare the values themselves rather than by the column class
	
		int result = CompareToHelper.nullableCompareTo(o1, o2);
	
		return result;
	}

	/**
	 * Return the current sort columns.
	 * 
	 * @return the current sort columns
	 */
	int[] getCurrentSortColumns()
	{
		return currentSortColumns_;
	}
	
	/**
	 * Return the current sort column ascendings.
	 * 
	 * @return the current sort column ascendings
	 */
	boolean[] getCurrentSortColumnAscendings()
	{
		return currentSortColumnAscendings_;
	}
	
    /**
     * Sort the whole array "a" using the given sort columns.
     *
     * @param a    The array to sort.
     * @param sortColumns The columns to sort by
     * @param sortColumnAscendings Flags - ascending sorting for columns if true, else false
     */
    private void mergeSort(int[] a, int[] sortColumns, boolean[] sortColumnAscendings)
    {
        mergeSort(a, 0, a.length, sortColumns, sortColumnAscendings);
    }
    
    /**
     * Sort specified slice of array using mergesort.
     *
     * @param a The array for sorting
     * @param off The offset to start sorting on
     * @param len The length
     * @param sortColumns The columns to sort by
     * @param sortColumnAscendings Flags - ascending sorting for columns if true, else false
     */
    private void mergeSort(int a[], int off, int len, int[] sortColumns, boolean sortColumnAscendings[])
    {
    	if (len > 1)
    	{
	        // Recursively sort halves
	        int halfLength = len / 2;
	        // Odd lengths put the extra element in the second half; a length of 5 splits into 2
	        // and 3.
	        int len2 = len - halfLength;
	        
	        mergeSort(a, off, halfLength, sortColumns, sortColumnAscendings);
	        mergeSort(a, off + halfLength, len2, sortColumns, sortColumnAscendings);
	        
	        // Merge sorted halves
	        merge(a, off, halfLength, len2, sortColumns, sortColumnAscendings);
	    }
    }
    
    /**
     * Merge a[off .. off + len1 - 1] with a[off + len1 .. off + len1 + len2 - 1].
     * Requires len1 > 0 && len2 > 0.
     *
     * @param a The array for sorting
     * @param off The offset to start sorting on
     * @param len1 The length of the first part
     * @param len2 The length of the second part
     * @param sortColumns The columns to sort by
     * @param sortColumnAscendings Flags - ascending sorting for columns if true, else false
     */
    private void merge(int a[], int off, int len1, int len2, int[] sortColumns, boolean sortColumnAscendings[])
	{
		int[] temp = new int[len1 + len2];
		int i = 0;
		int j = 0;
		int k = 0;

		while (i < len1 && j < len2)
		{
			// Elements are taken from the first half when compare is zero or less, which sets the
			// order of rows and keeps equal rows in their original order.
			if (compare(a[off + i], a[off + len1 + j], sortColumns, sortColumnAscendings) <= 0)
			{
				temp[k++] = a[off + i++];
			}
			else
			{
				temp[k++] = a[off + len1 + j++];
			}
		}
	
		while (i < len1)
		{
			temp[k++] = a[off + i++];
		}
		
		while (j < len2)
		{
			temp[k++] = a[off + len1 + j++];
		}
	
		// The merged result is copied back over the same slice of a.
		for (i = 0; i < len1 + len2; i++)
		{
			a[off + i] = temp[i];
		}
	}

    protected int[] indexes_;
	protected int[] currentSortColumns_;
	protected boolean[] currentSortColumnAscendings_;

	protected HashMap<JTableHeader, TableSorterColumnListener> listeners_;
	
	private static final long serialVersionUID = 1;
}
