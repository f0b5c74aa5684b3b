package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.ResourceControlParameter;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Platform resource control parameters panel.
 *
 */

@SuppressWarnings("synthetic-access")

public class ResourceControlParametersPanel extends BaseInstallationPanelDelegate
{
    /**
     * The panel enabled.
     */
    private boolean panelEnabled_;

    /**
     * The table model.
     */
    private ResourceControlParametersTableModel tableModel_;

    /**
     * The table.
     */
    private SortableTable table_;

    /**
     * The scroll pane for the table.
     */
    private JScrollPane tableScrollPane_;

    /**
     * The row number table.
     */
    private RowNumberTable rowNumberTable_;

    /**
     * The filterable table column model.
     */
    private FilterableTableColumnModel filterableTableColumnModel_;

    /**
     * The table column filter popup.
     */
    private JPopupMenu tableColumnFilterPopupMenu_;


    /**
     * The resource control parameters.
     */
    private List<ResourceControlParameter> resourceControlParameters_;


    /**
     * Constructor.
     */
    public ResourceControlParametersPanel ()
    {

    }


    /**
     * Called to determine if the panel conditions are met. If there are panel conditions that must be met for the
     * panel to be able to work properly, this method should be checked for and overridden.
     *
     * @return True if the panel conditions are met, false if not.
     */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }


    /**
     * Returns the Swing panel (JComponent).
     *
     * @return The Swing component.
     */
    @Override
    public JComponent getSwingPanel()
    {
        // Check to see if the panel already exists. If not, create
        // it. If so, just return it.
        if (panel_ == null)
        {
            // The panel is built once and cached in panel_, so the table, scroll pane and
            // listeners below are only created on the first call; later calls return the same
            // component.
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);

            // Make the table model.
            tableModel_ = new ResourceControlParametersTableModel(getResourceControlParameters());

            // Make the table with a sorter.
            table_ = new SortableTable(tableModel_, new TableSorter());

            // Configure the single selection model and desired selection mode.
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Selection is whole rows, one at a time; column and cell selection are turned off so
            // a click never highlights a single cell.
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);

            // Make the scroll pane.
            tableScrollPane_ = makeJScrollPane(table_);

            // Set the table in the scroll pane.
            tableScrollPane_.setViewportView(table_);

            // Create a row number table which will be placed in the scroll pane.
            // This needs to take place AFTER the viewport view has been set.
            rowNumberTable_ = new RowNumberTable(table_);
            // The row number table is shown as the scroll pane's row header so it scrolls
            // vertically with the main table but stays fixed horizontally.
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            // The row number table's header fills the upper left corner so the corner lines up
            // with the main table header rather than being left blank.
            tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());

            // Establish table column filtering.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // Replacing the column model drops the columns built from the data model, so the
            // columns must be rebuilt from the model right after, or the table would show no
            // columns.
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {
                // The popup opens on the right button or on the platform popup trigger; the menu
                // is rebuilt on every click so it reflects the current column visibility and
                // filter state.
                @Override
                public void mouseClicked(MouseEvent mouseEvent)
                {
                    if ((mouseEvent.getButton() == MouseEvent.BUTTON3) || mouseEvent.isPopupTrigger())
                    {
                        // Make the popup menu for column and filter selection.
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                                                                                    rowNumberTable_,
                                                                                                    filterableTableColumnModel_);

                        // Display the popup menu.
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(), mouseEvent.getX(), 0);
                    }
                }
            });

            // Components are added to the panels only after the table, row header and column model
            // are fully set up.
            doAdds();

            // Set control states by calling generic methods.
            setPanelEnabled(getPanelEnabled());
            // Pushes the stored parameter list through the setter again, now that table_ exists,
            // so a list set before the panel was built reaches the table model and the sizing is
            // applied.
            setResourceControlParameters(getResourceControlParameters());
        }

        return panel_;
    }


    /**
     * Called to update the panel.
     */
    @Override
    public void updatePanel()
    {
        // Update panel sizing.
        setSize(getSize());
    }


    /**
     * Called when leaving the panel.
     */
    @Override
    public void leavePanel()
    {

    }


    /**
     * Called when we know the overall extent of the swing panel.
     *
     * @param d The dimension object.
     */
    @Override
    public void setSize(Dimension d)
    {
        // A null dimension is ignored entirely, including the call to the superclass.
        if (d != null)
        {
            // Set the maximum width to the dimension with an offset.
            int maximumWidth = d.width - 35;

            // Set the table width.
            if (tableScrollPane_ != null)
            {
                // Adjust the vertical offset.
                int scrollPaneInnerHeight = d.height - 125;

                // Adjust the vertical offset for Windows.
                if (WindowsOperatingSystemFamily.isMember(os_))
                {
                    // On Windows the scroll pane gets 20 pixels more height; with an 800 by 600
                    // area the table is 765 wide and 495 high, or 475 high on other systems.
                    scrollPaneInnerHeight += 20;
                }

                // Enforce a minimum height.
                if (scrollPaneInnerHeight < 10)
                {
                    // Keeps the height positive for very small panels; a 100 pixel tall area gives
                    // -25, which is raised to 10.
                    scrollPaneInnerHeight = 10;
                }

                // Set the panel preferred size.
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }

            // Call the super size set.
            super.setSize(d);
        }
    }


    /**
     * Returns the message bundle for the panel.  This is the name of the message bundle relative to this class which
     * will be used when localizing messages.
     *
     * @return The message bundle.
     */
    @Override
    public String getMessageBundle()
    {
        return "CommonMessages";
    }


    /**
     * Determines if the panel is enabled.
     *
     * @return True if the panel is enabled, false if not.
     */
    public boolean getPanelEnabled()
    {
        return (panelEnabled_);
    }


    /**
     * Called to set the panel enabled.
     *
     * @param panelEnabled True if the panel is being enabled, false if not.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
    }


    /**
     * Gets the resource control parameters.
     *
     * @return The resource control parameter list.
     */
    public List<ResourceControlParameter> getResourceControlParameters()
    {
        return (resourceControlParameters_);
    }


    /**
     * Sets the resource control parameters.
     *
     * @param resourceControlParameters The resource control parameter list.
     */
    public void setResourceControlParameters(List<ResourceControlParameter> resourceControlParameters)
    {
        // Save the resource control parameters.
        resourceControlParameters_ = resourceControlParameters;

        // Update the table.
        if (table_ != null)
        {
            // Set the new list of resource control parameters.
            tableModel_.setResourceControlParameters(resourceControlParameters_);
            // updatePanel only reapplies the current size; the new rows reach the view through the
            // model's data changed event.
            updatePanel();
        }
    }


    /**
     * The table model for the resource control parameters.
     */
    private class ResourceControlParametersTableModel extends AbstractTableModel
    {
        static private final long serialVersionUID = 1L;

        /**
         * The message for the name column header.
         */
        static private final String COLUMN_NAME_MESSAGE = "resourceControlParametersPanel.columnName";

        /**
         * The message for the value column header.
         */
        static private final String COLUMN_VALUE_MESSAGE = "resourceControlParametersPanel.columnValue";


        /**
         * The resource control parameters.
         */
        private List<ResourceControlParameter> resourceControlParameters_;


        /**
         * Constructor.
         *
         * @param resourceControlParameters Platform resource control parameter list.
         */
        public ResourceControlParametersTableModel(List<ResourceControlParameter> resourceControlParameters)
        {
            // Save parameters.
            resourceControlParameters_ = resourceControlParameters;
        }


        /**
         * Called to get the resource control parameters.
         *
         * @return Resource control parameter list.
         */
        public List<ResourceControlParameter> getResourceControlParameters()
        {
            return (resourceControlParameters_);
        }


        /**
         * Called to set the resource control parameters.
         *
         * @param resourceControlParameters Resource control parameter list.
         */
        public void setResourceControlParameters(List<ResourceControlParameter> resourceControlParameters)
        {
            // Save parameters.
            resourceControlParameters_ = resourceControlParameters;

            // Fire off the update.
            fireTableDataChanged();
        }


        /**
         * Returns the most specific superclass for all the cell values in the column.  This is used by the
         * JTable to set up a default renderer and editor for the column.
         *
         * @param columnIndex Index of the column.
         * @return The most specific superclass for all the cell values in the column.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            // Initialize the result.
            Class<?> result = null;

            // Set the column class.
            if ((columnIndex == 0) || (columnIndex == 1))
            {
                result = String.class;
            }

            // Return the result.
            return (result);
        }


        /**
         * Returns the number of columns in the model.
         *
         * @return The number of columns in the model.
         */
        public int getColumnCount()
        {
            return (2);
        }


        /**
         * Returns the name of the column at column index.
         *
         * @param columnIndex Column index.
         * @return The column name.
         */
        @Override
        public String getColumnName(int columnIndex)
        {
            // Initialize the message key.
            String key = "";

            // Get the message key.
            if (columnIndex == 0)
            {
                // Any column other than 0 or 1 keeps the empty key and is passed to the localizer
                // as is.
                key = COLUMN_NAME_MESSAGE;
            }
            else if (columnIndex == 1)
            {
                key = COLUMN_VALUE_MESSAGE;
            }

            // Return the localized message.
            return (LocalizationHelper.localizeMessage(getMessageBundle(), key));
        }


        /**
         * Returns the number of rows in the model.
         *
         * @return The number of rows in the model.
         */
        public int getRowCount()
        {
            // Initialize the result.
            int result = 0;

            // Get the list of resource control parameters.
            List<ResourceControlParameter> resourceControlParameters = getResourceControlParameters();
            // A null list is treated as empty, so the table shows no rows instead of failing.
            if (resourceControlParameters != null)
            {
                // Get the list size.
                result = resourceControlParameters.size();
            }

            // Return the result.
            return (result);
        }


        /**
         * Returns the value for the cell at row, col in the table.
         *
         * @param row Row of table cell.
         * @param column Column of table cell.
         * @return The value for the cell at row, col of the table.
         */
        public Object getValueAt(int row, int column)
        {
            // Initialize the result.
            Object result = null;

            // Make sure there is a value to return.
            List<ResourceControlParameter> resourceControlParameters = getResourceControlParameters();
            // Rows past the end of the list and columns other than 0 and 1 yield null, which
            // renders as an empty cell.
            if (resourceControlParameters != null)
            {
                // Get the resource control parameter.
                if (resourceControlParameters.size() > row)
                {
                    // Get the resource control parameter.
                    ResourceControlParameter resourceControlParameter = resourceControlParameters.get(row);

                    // Determine if this is the name column.
                    if (column == 0)
                    {
                        result = resourceControlParameter.getName();
                    }

                    // Determine if this is the value column.
                    else if (column == 1)
                    {
                        result = resourceControlParameter.getValue();
                    }
                }
            }

            // Return the result.
            return (result);
        }


        /**
         * Returns the message bundle for the table model.  This is the name of the message bundle which
         * will be used when localizing messages.
         *
         * @return The message bundle.
         */
        public String getMessageBundle()
        {
            return ("CommonMessages");
        }
    }


    /**
     * Perform the adds.
     */
    private void doAdds()
    {
        // Create the inner panel.
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        panelInner_.add(tableScrollPane_);
        panelInner_.add(Box.createVerticalStrut(10));
        panelInner_.add(Box.createVerticalGlue());

        // Add the inner panel to the main panel.
        panel_.add(panelInner_);
    }
}
