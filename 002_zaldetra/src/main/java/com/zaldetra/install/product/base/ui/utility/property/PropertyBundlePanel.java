package com.zaldetra.install.product.base.ui.utility.property;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * UI panel for displaying a PropertyBundle object.
 * <P>
 * 
 * @see PropertyBundle
 */
@SuppressWarnings("serial")
public class PropertyBundlePanel extends BaseInstallationPanelDelegate
{
    // Injected properties.
    private PropertyBundle propertyBundle_;
    private boolean panelEnabled_;

    // Table instance fields/variables.
    private PropertyBundleTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    private JPopupMenu tableColumnFilterPopupMenu_;

    /**
     * Returns whether all conditions are met.
     * 
     * @return whether all conditions are met.
     */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * Returns JPanel with all components. Any component init calls should be
     * done within this method.
     * 
     * @return a clean JPanel with all components
     */
    @Override
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            // The model is created with the bundle injected so far; setPropertyBundle below runs
            // again to refresh it and size the table.
            tableModel_ = new PropertyBundleTableModel(getPropertyBundle());
            table_ = new SortableTable(tableModel_, new TableSorter());

            // Set the table properties.
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);

            tableScrollPane_ = makeJScrollPane(table_);
            // This sets the table as the viewport view explicitly, whatever makeJScrollPane
            // already did with it.
            tableScrollPane_.setViewportView(table_);

            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            // The row-number header in the corner keeps the header row aligned with the numbered
            // rows beside the table.
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());

            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // The filterable column model must be installed before the columns are created, so the
            // columns are built into the model the filter popup works on.
            table_.setColumnModel(filterableTableColumnModel_);

            table_.createDefaultColumnsFromModel();

            // Right-clicking the table header shows the column filter popup menu.
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // A right click, or the platform popup trigger, shows the menu. It is rebuilt
                    // on every click so it reflects the current column state.
                    if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                rowNumberTable_, filterableTableColumnModel_);
                        // The menu is shown at the click's x position on the header's top edge.
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });

            // The bundle is re-applied after layout so that the table refreshes and gets sized,
            // since before this point table_ was null and the setter only stored the value.
            doAdds();
            setPanelEnabled(getPanelEnabled());
            setPropertyBundle(getPropertyBundle());
        }

        return panel_;
    }

    /**
     * Updates this JPanel before displaying it.
     */
    @Override
    public void updatePanel()
    {
        setSize(getSize());
    }

    /**
     * Called immediately before leaving this JPanel.
     */
    @Override
    public void leavePanel()
    {
    }

    /**
     * Sets the size of this JPanel.
     * 
     * @param d
     *            a JPanel Dimension object.
     */
    @Override
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // Set sizes here for all components.
            final int INNER_WIDTH_DELTA = 35;
            int maximumWidth = d.width - INNER_WIDTH_DELTA;

            // Set the table dimensions.
            if (tableScrollPane_ != null)
            {
                // The scroll pane is 35 pixels narrower and 20 shorter than the given size; for
                // example, 500x300 gives 465x280.
                int scrollPaneInnerHeight = d.height - 20;
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }

            super.setSize(d);
        }
    }

    /**
     * Returns the table component.
     * 
     * @return the table component.
     */
    public JTable getTable()
    {
        return table_;
    }

    /**
     * Returns the table parent JScrollPane component.
     * 
     * @return the table parent JScrollPane component.
     */
    public JScrollPane getTableScrollPane()
    {
        return tableScrollPane_;
    }

    /**
     * Returns this JPanel's message bundle id.
     * 
     * @return this JPanel's message bundle id.
     */
    @Override
    public String getMessageBundle()
    {
        return "CommonMessages"; //$NON-NLS-1$
    }

    /**
     * Returns whether or not object is enabled.
     * 
     * @return whether or not object is enabled.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Sets whether or not object is enabled.
     * 
     * @param panelEnabled
     *            whether or not object is enabled.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
    }

    /**
     * Returns the PropertyBundle object we are displaying to the user.
     * 
     * @return the PropertyBundle object we are displaying to the user.
     */
    public PropertyBundle getPropertyBundle()
    {
        return propertyBundle_;
    }

    /**
     * Sets the PropertyBundle object we are displaying to the user.
     * 
     * @param propertyBundle
     *            the PropertyBundle object we are displaying to the user.
     */
    public void setPropertyBundle(PropertyBundle propertyBundle)
    {
        propertyBundle_ = propertyBundle;

        // Before getSwingPanel runs, the bundle is only stored; the model receives it later, when
        // the panel is built.
        if (table_ != null)
        {
            tableModel_.setPropertyBundle(propertyBundle_);
            updatePanel();
        }
    }

    private void doAdds()
    {
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(tableScrollPane_, BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * The property table model.
     */
    private class PropertyBundleTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;
        private static final String COLUMN_NAME_MESSAGE = "propertyBundlePanel.columnName"; //$NON-NLS-1$
        private static final String COLUMN_VALUE_MESSAGE = "propertyBundlePanel.columnValue"; //$NON-NLS-1$

        private PropertyBundle propertyBundle_;

        public PropertyBundleTableModel(PropertyBundle propertyBundle)
        {
            propertyBundle_ = propertyBundle;
        }

        public void setPropertyBundle(PropertyBundle propertyBundle)
        {
            propertyBundle_ = propertyBundle;

            // The whole table is redrawn, because the row count can change with the new bundle.
            fireTableDataChanged();
        }

        public PropertyBundle getPropertyBundle()
        {
            return propertyBundle_;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;

            // Only columns 0 (name) and 1 (value) exist, and both are shown as Strings.
            if (columnIndex == 0 || columnIndex == 1)
                result = String.class;

            return result;
        }

        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            String key = ""; //$NON-NLS-1$

            if (columnIndex == 0)
                key = COLUMN_NAME_MESSAGE;
            else if (columnIndex == 1)
                key = COLUMN_VALUE_MESSAGE;

            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
        }

        public int getRowCount()
        {
            int result = 0;
            PropertyBundle propertyBundle = getPropertyBundle();

            // A null bundle shows as an empty table, with no rows.
            if (propertyBundle != null)
                result = propertyBundle.size();

            return result;
        }

        public Object getValueAt(int row, int column)
        {
            Object result = null;
            PropertyBundle propertyBundle = getPropertyBundle();

            if (propertyBundle != null)
            {
                // Rows follow the order of getProperties(), and each row is fetched by index. A
                // null entry yields empty cells.
                Property property = propertyBundle.getProperties().get(row);

                if (property != null)
                {
                    if (column == 0)
                        result = property.getName();
                    else if (column == 1)
                        result = property.getValue();
                }
            }

            return result;
        }

        public String getMessageBundle()
        {
            return "CommonMessages"; //$NON-NLS-1$
        }
    }
}
