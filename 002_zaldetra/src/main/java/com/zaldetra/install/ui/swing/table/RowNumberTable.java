package com.zaldetra.install.ui.swing.table;

import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * RowNumberTable is designed to be placed in the row header of the matching table.
 */
public final class RowNumberTable extends JTable
{
	/**
	 * Create a new RowNumberTable for the specified table.  Its only column will act
	 * as a row number header for the specified table.
	 *
	 * @param table   the table this RowNumberTable will act as the header for
	 */
	public RowNumberTable(JTable table)
	{
		super();

		actualTable_ = table;
		// The model is kept so its listener can be moved when the actual table's model is
		// replaced.
		actualTableModel_ = actualTable_.getModel();

		setFocusable(false);
		// Columns are never rebuilt from a model, so the single row-number column added below
		// stays the only column.
		setAutoCreateColumnsFromModel(false);

		// share the same selection model (synchronized) as the actual table
		ListSelectionModel listSelectionModel = actualTable_.getSelectionModel();
		// Sharing the selection model makes selecting a row number select the same row in the
		// actual table, and the reverse.
		setSelectionModel(listSelectionModel);

		// the row number column has a blank header
        TableColumn tableColumn = new TableColumn();

		// A single space keeps the header cell at normal text height; an empty string could give a
		// zero-height header.
		tableColumn.setHeaderValue(" ");    // NOI18N

        // this RowNumberTable only has one column which serves as the row header
        addColumn(tableColumn);

        // get the header renderer from the table and transfer it to the row header table

        TableCellRenderer tableCellRenderer = null;

        // This check comes after actualTable_ has already been dereferenced, so a null table fails
        // before it is reached.
        if (actualTable_ != null)
        {
	        if (actualTable_.getColumnCount() > 0)
	        {
	            TableColumnModel actualTableColumnModel = actualTable_.getColumnModel();

	            if (actualTableColumnModel != null)
	            {
		            TableColumn actualTableColumn = actualTableColumnModel.getColumn(0);

		            if (actualTableColumn != null)
		            {
		            	tableCellRenderer = actualTableColumn.getHeaderRenderer();
		            }
	            }
	        }
        }

        JTableHeader tableHeader = getTableHeader();

        if (tableHeader != null)
        {
	        // A header renderer is taken from the actual table's first column when there is one,
	        // so both headers look alike; otherwise the default is wrapped.
	        if (tableCellRenderer == null)
	        {
	        	TableCellRenderer jTableHeaderDefaultRenderer = tableHeader.getDefaultRenderer();

	            // create a new renderer for the header cell if one is not yet found
	            tableCellRenderer = new BasicTableHeaderRenderer(jTableHeaderDefaultRenderer);
	        }

	        // set the header renderer for the row header
	        tableHeader.setDefaultRenderer(tableCellRenderer);

	        // prohibiting reordering the column for the row header table header
	        tableHeader.setReorderingAllowed(false);
        }

        // set the renderer for the one column
        tableColumn.setCellRenderer(tableCellRenderer);

        // get the needed margin width
        processMarginWidth();

        // Any change to the actual model can change the row count and the number of digits, so the
        // width is recomputed through revalidate.
        TableModelListener tableModelListener = new TableModelListener()
		{
			public void tableChanged(TableModelEvent tableModelEvent)
			{
				revalidate();
			}
	    };

        // add property change listener on the JTable object,
        // so that when selection model is changed, we also change
        // the selection model to ours
        actualTable_.addPropertyChangeListener(new PropertyChangeListener()
		{
        	/**
        	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
        	 */
			public void propertyChange(PropertyChangeEvent propertyChangeEvent)
			{
				String propertyName = propertyChangeEvent.getPropertyName();

				// When the actual table gets a new selection model, this table switches to it so
				// the two selections stay linked.
				if ("selectionModel".equals(propertyName))    // NOI18N
				{
                    ListSelectionModel listSelectionModel1 = actualTable_.getSelectionModel();

					setSelectionModel(listSelectionModel1);
				}
				else if ("rowHeight".equals(propertyName))    // NOI18N
				{
					repaint();
				}
				else if ("model".equals(propertyName))    // NOI18N
				{
					// The listener moves from the old model to the new one; without the removal
					// the old model would keep notifying this table.
					if (actualTableModel_ != null)
					{
						actualTableModel_.removeTableModelListener(tableModelListener);
					}

					actualTableModel_ = actualTable_.getModel();

					if (actualTableModel_ != null)
					{
						actualTableModel_.addTableModelListener(tableModelListener);
                    }

                    revalidate();
				}
			}
		});

		// Added last, once the listener exists and the margin width has first been computed.
		actualTableModel_.addTableModelListener(tableModelListener);
	}

    /**
     * @see java.awt.Component#addNotify()
     */
	public void addNotify()
	{
		// The viewport is known only once this table has a parent, so the listener is added here
		// rather than in the constructor.
		super.addNotify();

		// add a change listener to the viewport

		Component component = getParent();

		// listener to the viewport's scroller
		if (component instanceof JViewport)
		{
			JViewport jViewport = (JViewport) component;

			jViewport.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent changeEvent)
				{
					// sync the scroll pane scrollbar with the viewport

					JViewport jViewport1 = (JViewport) changeEvent.getSource();
					// The cast assumes the viewport sits in a JScrollPane, as it does when used as
					// a row header view.
					JScrollPane jScrollPane = (JScrollPane) jViewport1.getParent();
					Point point = jViewport1.getViewPosition();
					int position = point.y;
					// Copying the row header's vertical position to the scroll bar keeps the main
					// table aligned when the row numbers are scrolled directly.
					jScrollPane.getVerticalScrollBar().setValue(position);
				}
			});
		}
	}

    /**
     * @see java.awt.Container#doLayout()
     */
	public void doLayout()
	{
		// override the JTable.doLayout() to not touch
	    // the TableColumn objects

		LayoutManager layoutManager = getLayout();

		if (layoutManager != null)
		{
			// JTable.doLayout would resize the column to fit; this keeps the preferred width set
			// in processMarginWidth.
			layoutManager.layoutContainer(this);
		}
	}

    /**
     * @see javax.swing.JTable#getRowCount()
     */
	public int getRowCount()
	{
		// get the row count from the actual table
		int rowCount = 0;

		if (actualTable_ != null)
		{
			// Row count always comes from the actual table, so the numbers match its rows even
			// though this table has no model data.
			rowCount = actualTable_.getRowCount();
		}

		return rowCount;
	}

    /**
     * @see javax.swing.JTable#getRowMargin()
     */
	public int getRowMargin()
	{
		// get the row margin from the actual table
		int rowMargin = actualTable_.getRowMargin();

		// The value is copied into this table as well so that its own layout and painting use the
		// same margin.
		if (rowMargin != super.getRowMargin())
		{
			super.setRowMargin(rowMargin);
		}

		return rowMargin;
	}

    /**
     * @see javax.swing.JTable#getRowHeight()
     */
	public int getRowHeight()
	{
		// get the row height from the actual table
		int rowHeight = actualTable_.getRowHeight();

		// Heights are mirrored so each row number lines up with its row; an unchanged value causes
		// no reset.
		if (rowHeight != super.getRowHeight())
		{
			super.setRowHeight(rowHeight);
		}

		return rowHeight;
	}

    /**
     * @see javax.swing.JTable#getRowHeight(int)
     */
	public int getRowHeight(int row)
	{
		// get the row height from the actual table
		int rowHeight = actualTable_.getRowHeight(row);

		// Per-row heights are mirrored the same way.
		if (rowHeight != super.getRowHeight(row))
		{
			super.setRowHeight(row, rowHeight);
		}

		return rowHeight;
	}

	/**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
	{
		// just return the row number + 1

		return LocalizationHelper.format(row + 1);
	}

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

    /**
     * @see javax.swing.JTable#setValueAt(java.lang.Object, int, int)
     */
	public void setValueAt(Object aValue, int row, int column)
	{
		// do nothing
	}

	/**
     * @see javax.swing.JComponent#revalidate()
	 */
	public void revalidate()
	{
        // Width is updated before the superclass revalidates, so the layout pass sees the new
        // preferred size.
        processMarginWidth();
		super.revalidate();
	}

	private void processMarginWidth()
	{
        int marginWidth = getMarginWidth();

		// A negative width means nothing could be measured, and the previous width is kept.
		if (marginWidth >= 0)
		{
            // Preferred sizes change only when the width actually differs, which avoids needless
            // layout work on every revalidate.
            if (lastMarginWidth_ != marginWidth)
            {
                TableColumnModel columnModel = getColumnModel();

                TableColumn tableColumn = columnModel.getColumn(0);

                tableColumn.setPreferredWidth(marginWidth);

    			// The viewport size follows the preferred size, so the row header takes only the
    			// width the numbers need.
    			setPreferredScrollableViewportSize(getPreferredSize());
            }

            lastMarginWidth_ = marginWidth;
		}
	}

	private int getMarginWidth()
	{
		// calculating the needed margin width by
	    // # of rows displayed and the header

		int marginWidth = -1;

		TableColumnModel tableColumnModel = getColumnModel();

		if (tableColumnModel.getColumnCount() > 0)
		{
			TableColumn tableColumn = tableColumnModel.getColumn(0);
			TableCellRenderer tableCellRenderer = tableColumn.getCellRenderer();

			if (tableCellRenderer != null)
			{
			    // let's start from a zero width

			    marginWidth = 0;

				int rowCount = getRowCount();

				// find a safe number to display, it should be the
				// longest string possible to display using the longest
				// possible math number (######999, where # is 0 or not 0)

				rowCount = getSafeDisplayNumber(rowCount);

				String string = LocalizationHelper.format(rowCount);

				// let's use the renderer to render the "safe display number"
				// for us to see if we need to get the margin width to be bigger
				// then that

				Component component = tableCellRenderer.getTableCellRendererComponent(this, string, false, false, 0, 1);
				Font font = component.getFont();
				FontMetrics fontMetrics = component.getFontMetrics(font);

				if (fontMetrics != null)
				{
					marginWidth = fontMetrics.stringWidth(string);
				}

				if (component instanceof JComponent)
				{
					JComponent jComponent = (JComponent) component;
					Insets insets = jComponent.getInsets();

					// the returning marginWidth is not based on the Insets
					// of the returning component. We have to add it explicitly

					marginWidth += insets.left + insets.right;
				}

				Insets insets = getInsets();

			    marginWidth += insets.left + insets.right;

				// plus some additional margin

				marginWidth += 10;
			}
		}

		// -1 when there is no column or no renderer yet.
		return marginWidth;
	}

    /**
     * Get the safe display number for a number.
     *
     * @param number a number to render
     * @return an all-nines number with at least as many digits as the number
     * (at least 99), or Integer.MAX_VALUE for numbers of ten or more digits
     */
	private int getSafeDisplayNumber(int number)
	{
		int nineNumber = number;

		// At least two digits of width, so small tables do not get a very narrow column.
		if (number < 100)
		{
			nineNumber = 99;
		}
		else if (number < 1000)
		{
			nineNumber = 999;
		}
		else if (number < 10000)
		{
			nineNumber = 9999;
		}
		else if (number < 100000)
		{
			nineNumber = 99999;
		}
		else if (number < 1000000)
		{
			nineNumber = 999999;
		}
		else if (number < 10000000)
		{
			nineNumber = 9999999;
		}
		else if (number < 100000000)
		{
			nineNumber = 99999999;
		}
		else if (number < 1000000000)
		{
			nineNumber = 999999999;
		}
		else
		{
			// max integer value
			nineNumber = Integer.MAX_VALUE;
		}

		return nineNumber;
	}

	// the actual table this RowNumberTable is fetching row numbers for
	private JTable actualTable_;

	// the table model of the actual table
	private TableModel actualTableModel_;

	/**
	 * -1 never matches a real width, so the first computed width is always applied.
	 */
	private int lastMarginWidth_ = -1;

	// serial version uid needed for JTable implementations
	private static final long serialVersionUID = 1;
}
