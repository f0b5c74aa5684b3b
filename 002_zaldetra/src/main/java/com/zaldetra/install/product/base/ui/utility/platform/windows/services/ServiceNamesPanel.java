package com.zaldetra.install.product.base.ui.utility.platform.windows.services;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * Handle the BMC Service Names panel of the Services dialog.  Displays the
 * actual service names of the currently known services.
 */

public class ServiceNamesPanel
	extends BaseInstallationPanelDelegate
{
	// variables
	private boolean panelEnabled_;
	
	private ServiceNamesTableModel tableModel_;
	private SortableTable table_;
	private JScrollPane tableScrollPane_;
	private RowNumberTable rowNumberTable_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    private javax.swing.JPopupMenu tableColumnFilterPopupMenu_;
	
	private java.util.List<String> serviceNames_;
	
	/**
	 * Simple inner class to handle the table model for the table of looked up
	 * BMC service names.
	 */
	
	private class ServiceNamesTableModel
		extends AbstractTableModel
	{
		// constants
		private static final long serialVersionUID = 1L;
		
		private static final String COLUMN_NAME_MESSAGE = "servicesPanel.columnName";
		
		// variables
		private java.util.List<String> serviceNames_;
		
		// constructors
		
	    /**
	     * Construct the table model.
	     */
		
		public ServiceNamesTableModel(java.util.List<String> serviceNames)
		{
			super();
			
			// The list is held by reference, not copied, so outside changes to it show up on the
			// next repaint without any event.
			serviceNames_ = serviceNames;
		}
		
		// methods
		
		/**
		 * Get the list of service names.
		 * 
		 * @return List of service names.
		 */

		public java.util.List<String> getServiceNames()
		{
			return serviceNames_;
		}
		
		/**
		 * Set the list of service names.
		 * 
		 * @param serviceNames List of service names.
		 */

		public void setServiceNames(
								java.util.List<String> serviceNames)
		{
			serviceNames_ = serviceNames;
			
			// The fire is what makes the table re-query row count and values; assigning the list
			// alone would leave the view stale.
			fireTableDataChanged();
		}
		
		/**
		 * Get the class of a column in the table.
		 * 
		 * @param columnIndex The index of the column.
		 * 
		 * @return The class of the column.
		 */

		public Class<?> getColumnClass(int columnIndex)
		{
		    Class<?> result = null;
			
			if (columnIndex == 0) {
				result = String.class;
			}
			
			return result;
		}
		
		/**
		 * Get the number of columns in the table.
		 * 
		 * @return The number of columns in the table.
		 */

		public int getColumnCount()
		{
			return 1;
		}
		
		/**
		 * Get the name of a column.
		 * 
		 * @param columnIndex Column index.
		 * 
		 * @return Column name.
		 */

		public String getColumnName(int columnIndex)
		{
			String key = "";
			
			if (columnIndex == 0) {
				key = COLUMN_NAME_MESSAGE;
			}

			// When the index is not 0 the key stays empty, so the lookup uses an empty key; only
			// column 0 has a real header.
			return (LocalizationHelper.localizeMessage(getMessageBundle(), key));
		}
		
		/**
		 * Get the number of rows in the table.
		 * 
		 * @return The number of rows in the table.
		 */

		public int getRowCount()
		{
			int result = 0;
			
			java.util.List<String> services = getServiceNames();
			
			if (services != null) {
				result = services.size();
			}
			
			return result;
		}
		
		/**
		 * Get the value at a specific cell of the table.
		 * 
		 * @param rowIndex Row index.
		 * @param columnIndex Column index.
		 * 
		 * @return The value in the cell.
		 */

		public Object getValueAt(int rowIndex,
								int columnIndex)
		{
			Object result = null;
			
			java.util.List<String> services = getServiceNames();
			
			if (services != null) {
				// Rows past the end of the list yield null instead of throwing, so a list swapped
				// in mid-paint does not fail the render.
				if (services.size() > rowIndex) {
					String service = services.get(rowIndex);
					
					if (columnIndex == 0) {
						result = service;
					}
				}
			}
			
			return result;
		}
		
	    /**
	     * Get the name of the resource bundle representing this
	     * model.
	     * 
	     * @return Name of the model's resource file.
	     */
	    
	    public String getMessageBundle()
	    {
	        return "CommonMessages";
	    }
	}
	
    /**
     * Determine whether the delegate conditions are met.
     * 
     * @return true if they are, false otherwise.
     */

	public boolean conditionsMet()
	{
		return true;
	}
	
    /**
     * Get the swing panel.  The swing panel is the Java implementation
     * of the panel.
     * 
     * @return The swing panel.
     */
	
	public JComponent getSwingPanel()
	{
		if (panel_ == null) {
			// create the panels
			panelInner_ = makeJPanel();

			// the returned panel
			panel_ = placeInCleanPanel(panelInner_);

			// create the table model
			tableModel_ = new ServiceNamesTableModel(getServiceNames());
			
			// create the table
			table_ = new SortableTable(
								tableModel_, new TableSorter());
			table_.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);
			
			// the table scroll pane
			tableScrollPane_ = makeJScrollPane(table_);
			tableScrollPane_.setViewportView(table_);
			
            // put row headers into the scroll pane so that the
            // first column contents don't scroll
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(
            		javax.swing.JScrollPane.UPPER_LEFT_CORNER,
                            rowNumberTable_.getTableHeader());

			// set our column model into the table and initialize it from the model
	        filterableTableColumnModel_ = new FilterableTableColumnModel();
	        // The filterable column model has to be installed before columns are created from the
	        // model, or the new columns would land in the default model and the filter popup would
	        // not see them.
	        table_.setColumnModel(filterableTableColumnModel_);
	        table_.createDefaultColumnsFromModel();

	        // just attach a mouse listener to the header of the table filtering columns.
	        table_.getTableHeader().addMouseListener(
	                new java.awt.event.MouseAdapter() {
	                    /**
	                     * Show a popup menu to filter a column.
	                     *
	                     * @param e Information about the event.
	                     */
	                    public void mouseClicked(
	                                            java.awt.event.MouseEvent e) {
	                        // Button 3 and the popup trigger are both checked because platforms
	                        // differ on which event carries the trigger; the menu is rebuilt on
	                        // every click so it reflects the current column state.
	                        if ((e.getButton() == java.awt.event.MouseEvent.BUTTON3) || e.isPopupTrigger()) {
	                        	tableColumnFilterPopupMenu_ =
                                    com.zaldetra.install.ui.swing.table.TableHelper.makeTableColumnFilterPopupMenu(
                                        tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
                                // The menu is anchored at y 0 of the header, so it opens at the
                                // click's x along the header's top edge.
                                tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
	                        }
	                    }
	                }
	        );
			
			// do the adding
			doAdds();
			
			// enable/disable the panel
			setPanelEnabled(getPanelEnabled());
			
			// set the service names
			setServiceNames(getServiceNames());
		}
		
		return panel_;
	}
	
    /**
     * Update the panel by reapplying the current size.
     */

	public void updatePanel()
	{
		setSize(getSize());
	}
	
    /**
     * Capture operations when the this panel is left.
     */
	
	public void leavePanel()
	{
		// do nothing
	}
	
    /**
     * Override the setSize method so that we can handle our scroll pane.
     * 
     * @param d The new size.
     */

	public void setSize(Dimension d)
	{
		if (d != null) {
			// The 35 pixels are kept back from the width for the scroll pane's surroundings; a
			// 600-wide panel gives a 565-wide table area.
			int maximumWidth = (int) d.getWidth() - 35;

			if (tableScrollPane_ != null) {
				// Example: a 400-high panel leaves 275 for the table, or 295 on Windows; very
				// small panels clamp to 10 so the preferred size never goes negative.
				int scrollPaneInnerHeight = (int) d.getHeight() - 125;

				// give a little extra height on Windows
				if (WindowsOperatingSystemFamily.isMember(os_)) {
					scrollPaneInnerHeight = scrollPaneInnerHeight + 20;
				}
					
				if (scrollPaneInnerHeight < 10) {
					scrollPaneInnerHeight = 10;
				}
				
				tableScrollPane_.setPreferredSize(
											new Dimension(maximumWidth, scrollPaneInnerHeight));
			}
			
			super.setSize(d);
		}
	}
	
    /**
     * Get the name of the resource bundle representing this
     * delegate.
     * 
     * @return Name of the delegate's resource file.
     */

	public String getMessageBundle()
	{
        return "CommonMessages";
	}
	
	/**
	 * Get the panel enabled flag.
	 * 
	 * @return The panel enabled flag.
	 */
	
	public boolean getPanelEnabled()
	{
		return panelEnabled_;
	}
	
	/**
	 * Set the panel enabled flag.
	 * 
	 * @param panelEnabled The panel enabled flag.
	 */
	
	public void setPanelEnabled(boolean panelEnabled)
	{
		panelEnabled_ = panelEnabled;
	}
	
	/**
	 * Get the BMC service names.
	 * 
	 * @return BMC service names.
	 */
	
	public java.util.List<String> getServiceNames()
	{
		return serviceNames_;
	}
	
	/**
	 * Set the BMC service names.
	 * 
	 * @param serviceNames BMC service names.
	 */

	public void setServiceNames(
							java.util.List<String> serviceNames)
	{
		serviceNames_ = serviceNames;
		
		// Before getSwingPanel has built the table, only the field is stored; the model picks it
		// up when the panel is built.
		if (table_ != null) {
			tableModel_.setServiceNames(serviceNames_);
			
			// update the panel to reset the table size
			updatePanel();
		}
	}
	
    /**
     * Place the sub-components into the panels so that the panels
     * are a single, contiguous component, ready to display.  This
     * is usually called at the end of the <code>getSwingPanel</code>
     * method after all components are created.
     */
	
	private void doAdds()
	{
		panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
		
		panelInner_.add(tableScrollPane_);
		
		// The strut and glue keep a 10-pixel gap under the table and push any spare height to the
		// bottom instead of stretching the rows.
		panelInner_.add(Box.createVerticalStrut(10));
		
		panelInner_.add(Box.createVerticalGlue());
		
		panel_.add(panelInner_);
	}
}
