package com.zaldetra.install.ui.swing.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * TableMap class extends AbstractTableModel and provides an easy way to wrap an
 * existed model.
 * 
 */
public class TableMap extends AbstractTableModel implements TableModelListener
{
	/**
	 * @return the TableModel that this TableMap is wrapping
	 */
	public TableModel getModel()
	{
		return model_;
	}

	/**
	 * Set the model to wrap.
	 *
	 * @param model the model to wrap
	 */
	public void setModel(TableModel model)
	{
		if (model_ != null)
		{
			// Listening stops on the old model before switching, so it no longer forwards events
			// here.
			model_.removeTableModelListener(this);
		}

		model_ = model;
		// The new model must not be null, since a listener is added to it right away.
		model_.addTableModelListener(this);
	}
	
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = null;
		
		if (model_ != null)
		{
			value = model_.getValueAt(rowIndex, columnIndex);
		}
		
		return value;
	}
	
	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		if (model_ != null)
		{
			model_.setValueAt(value, rowIndex, columnIndex);
		}
	}
	
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		int rowCount = 0;
		
		if (model_ != null)
		{
			rowCount = model_.getRowCount();
		}
		
		return rowCount;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		int columnCount = 0;
		
		if (model_ != null)
		{
			columnCount = model_.getColumnCount();
		}
		
		return columnCount;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex)
	{
		String columnName = null;
		
		if (model_ != null)
		{
			columnName = model_.getColumnName(columnIndex);
		}
		
		return columnName;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
		Class<?> columnClass = null;
		
		if (model_ != null)
		{
			columnClass = model_.getColumnClass(columnIndex);
		}
		
		return columnClass;
	}
	
	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		boolean isCellEditable = false;
		
		if (model_ != null)
		{
			isCellEditable = model_.isCellEditable(rowIndex, columnIndex);
		}
		
		return isCellEditable;
	}
	
	/**
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent tableModelEvent)
	{
		// Events from the wrapped model are passed on to this model's own listeners.
		fireTableChanged(tableModelEvent);
	}
	
	// The TableModel that this object wraps.
	protected TableModel model_;
	
	private static final long serialVersionUID = 1;
}
