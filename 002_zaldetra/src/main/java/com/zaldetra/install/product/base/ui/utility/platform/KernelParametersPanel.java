/*
 * Builds a Swing panel that shows KernelParameter entries as a sortable two-column name and value
 * table, with row numbers and a header popup for filtering columns. The parameter list can arrive
 * before or after getSwingPanel. The setter always keeps it, and once table_ exists it also pushes
 * it into the inner model, which fires a change event, and then calls updatePanel to resize the
 * scroll pane. All components are built on the first getSwingPanel call, while panel_ is null. The
 * inner model serves each cell by indexing the list by row and picking the name or value by
 * column.
 */
package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.KernelParameter;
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
import javax.swing.table.AbstractTableModel;

/**
 * Kernel Parameters Panel
 * This panel will show a table view of the kernel's parameters
 */
public class KernelParametersPanel
    extends BaseInstallationPanelDelegate
{
    /**
     * Stored and returned only; no component's enabled state depends on it here.
     */
    private boolean panelEnabled_;
    private KernelParametersTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    private JPopupMenu tableColumnFilterPopupMenu_;
    /**
     * Latest list given to setKernelParameters; null shows as an empty table.
     */
    private List<KernelParameter> kernelParameters_;

    /**
     * Constructor.
     */
    public KernelParametersPanel()
    {
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#conditionsMet()
     */
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
     */
    public JComponent getSwingPanel()
    {
        // One-time construction guard; later calls reuse the table and its column model.
        if (panel_ == null)
        {
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);
            // Built from the list as it stands now, which may still be null.
            tableModel_ = new KernelParametersTableModel(getKernelParameters());
            table_ = new SortableTable(tableModel_, new TableSorter());
            // Only full single rows can be selected.
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            // The row-number table mirrors table_ in the scroll pane's row header, and its header
            // fills the top-left corner above it.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                                       rowNumberTable_.getTableHeader());
            // The replacement column model starts empty, so the following
            // createDefaultColumnsFromModel call must fill it with the name and value columns.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {
                /**
                 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                 */
                public void mouseClicked(MouseEvent e)
                {
                    // Matches a right-button click or any click the platform flags as a popup
                    // trigger.
                    if ((e.getButton() == MouseEvent.BUTTON3) ||
                        (e.isPopupTrigger() == true))
                    {
                        // A fresh filter menu is made for each click and anchored at the click's x
                        // position, y 0, on the header.
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                                                                                 rowNumberTable_,
                                                                                                 filterableTableColumnModel_);
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(),
                                                         e.getX(),
                                                         0);
                    }
                }
            });
            // Must follow the scroll pane's creation because the layout adds it.
            doAdds();
            setPanelEnabled(getPanelEnabled());
            // Now that table_ is set, this pushes the stored list into the model and triggers
            // updatePanel.
            setKernelParameters(getKernelParameters());
        }
        return panel_;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
     */
    public void updatePanel()
    {
        // Reapplies setSize using the delegate's current size.
        setSize(getSize());
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
     */
    public void leavePanel()
    {
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
     */
    public void setSize(Dimension d)
    {
        // A null size causes no resizing at all, including in the base class.
        if (d != null)
        {
            // 35 pixels are taken off the width; 800 wide gives 765.
            int maximumWidth = d.width - 35;
            if (tableScrollPane_ != null)
            {
                // Example: a height of 500 gives 375, raised to 395 on Windows.
                int scrollPaneInnerHeight = d.height - 125;
                if (WindowsOperatingSystemFamily.isMember(os_) == true)
                {
                    scrollPaneInnerHeight += 20;
                }
                // Keeps at least 10 pixels; a height of 120 gives -5, which is clamped to 10 (on
                // Windows -5 + 20 = 15 is kept).
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth,
                                                                scrollPaneInnerHeight));
            }
            super.setSize(d);
        }
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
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
        // Kept for callers only; nothing else in this class reads it.
        panelEnabled_ = panelEnabled;
    }

    /**
     * Get the kernel parameters to display.
     *
     * @return The kernelParameters_.
     */
    public List<KernelParameter> getKernelParameters()
    {
        return kernelParameters_;
    }

    /**
     * Set the kernelParameters.
     *
     * @param kernelParameters
     *          The kernel parameters to set.
     */
    public void setKernelParameters(List<KernelParameter> kernelParameters)
    {
        kernelParameters_ = kernelParameters;
        // Until getSwingPanel has built the table, the list is just held for it.
        if (table_ != null)
        {
            // Hands over the same list object; the model's setter fires the refresh event.
            tableModel_.setKernelParameters(kernelParameters_);
            updatePanel();
        }
    }

    private void doAdds()
    {
        panelInner_.setLayout(new BoxLayout(panelInner_,
                                            BoxLayout.Y_AXIS));
        panelInner_.add(tableScrollPane_);
        panelInner_.add(Box.createVerticalStrut(10));
        panelInner_.add(Box.createVerticalGlue());
        panel_.add(panelInner_);
    }

    /**
     * KernelParametersTableModel is the table model for kernel parameters.
     */
    private class KernelParametersTableModel
        extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        /**
         * Bundle keys for the column 0 and column 1 headers.
         */
        private static final String COLUMN_NAME_MESSAGE = "kernelParametersPanel.columnName";
        private static final String COLUMN_VALUE_MESSAGE = "kernelParametersPanel.columnValue";

        /**
         * Same list object as the outer panel holds; null reads as no rows.
         */
        private List<KernelParameter> kernelParameters_;

        /**
         * Constructor.
         *
         * @param kernelParameters
         *          The kernelParameters to use.
         */
        public KernelParametersTableModel(List<KernelParameter> kernelParameters)
        {
            kernelParameters_ = kernelParameters;
        }

        /**
         * Get the kernelParameters.
         *
         * @return The KernelParameter list.
         */
        public List<KernelParameter> getKernelParameters()
        {
            return kernelParameters_;
        }

        /**
         * Set the kernel parameters.
         *
         * @param kernelParameters
         *          The kernel parameters to set.
         */
        public void setKernelParameters(List<KernelParameter> kernelParameters)
        {
            kernelParameters_ = kernelParameters;
            fireTableDataChanged(); // Fire event up through JTable to refresh JTable...
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;
            // Only indexes 0 and 1 are declared String; others get null.
            if ((columnIndex == 0) ||
                (columnIndex == 1))
            {
                result = String.class;
            }
            return result;
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            return 2;
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex)
        {
            // Other indexes pass an empty key to the localizer.
            String key = "";
            if (columnIndex == 0)
            {
                key = COLUMN_NAME_MESSAGE;
            }
            else if (columnIndex == 1)
            {
                key = COLUMN_VALUE_MESSAGE;
            }
            return LocalizationHelper.localizeMessage(getMessageBundle(),
                                                      key);
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getRowCount()
         */
        public int getRowCount()
        {
            // Row count is 0 when no list has been set.
            int result = 0;
            List<KernelParameter> kernelParameters = getKernelParameters();
            if (kernelParameters != null)
            {
                result = kernelParameters.size();
            }
            return result;
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column)
        {
            Object result = null;
            List<KernelParameter> kernelParameters = getKernelParameters();
            // A row at or past the list size, or a column other than 0 or 1, gives a null cell.
            if ((kernelParameters != null) &&
                (kernelParameters.size() > row))
            {
                KernelParameter kernelParameter = kernelParameters.get(row);
                if (column == 0)
                {
                    result = kernelParameter.getName();
                }
                else
                if (column == 1)
                {
                    result = kernelParameter.getValue();
                }
            }
            return result;
        }

        /**
         * Get the name of the message bundle used for the column names.
         *
         * @return The message bundle name.
         */
        public String getMessageBundle()
        {
            // Used by getColumnName; matches the outer panel's bundle.
            return "CommonMessages";
        }
    }
}
