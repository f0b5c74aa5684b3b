/*
 * Shows a list of OsPackage objects in a SortableTable, with a RowNumberTable as the row header
 * and a TableHelper popup menu that opens on a right-click of the header. setOsPackages stores the
 * list at any time. Once getSwingPanel has built the components, on its first call only,
 * setOsPackages also hands the list to the private table model and re-runs the sizing. setSize
 * derives the scroll pane's preferred size from the panel size. The table model turns each list
 * entry into one row of three text columns.
 */
package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.OsPackage;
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
 * Uses panel_, panelInner_ and os_ and the makeJPanel, placeInCleanPanel and makeJScrollPane
 * helpers from BaseInstallationPanelDelegate, since none of them is declared here.
 */
public class OsPackagesPanel extends BaseInstallationPanelDelegate
{
    /**
     * Returned by getPanelEnabled; getSwingPanel writes the current value back through
     * setPanelEnabled.
     */
    private boolean                       panelEnabled_;
    private OsPackagesTableModel          tableModel_;
    private SortableTable                 table_;
    private JScrollPane                   tableScrollPane_;
    private RowNumberTable                rowNumberTable_;
    private FilterableTableColumnModel    filterableTableColumnModel_;
    /**
     * A new menu replaces this one on every header right-click.
     */
    private JPopupMenu                    tableColumnFilterPopupMenu_;
    /**
     * Kept apart from the table model so that a list set before getSwingPanel runs is still used
     * when the table is built.
     */
    private List<OsPackage> osPackages_;

    @Override
    public boolean conditionsMet()
    {
        // The panel has no preconditions, so it always reports true.
        return true;
    }

    @Override
    public JComponent getSwingPanel()
    {
        // Builds everything once; later calls skip this block and return the same panel_, so only
        // the setters change what is shown afterwards.
        if (this.panel_ == null)
        {
            this.panelInner_ = makeJPanel();
            this.panel_ = placeInCleanPanel(this.panelInner_);
            // The model starts with whatever list was set earlier, which may be null; a null list
            // gives zero rows.
            this.tableModel_ = new OsPackagesTableModel(getOsPackages());
            this.table_ = new SortableTable(this.tableModel_, new TableSorter());
            // One whole row can be selected at a time; column and single-cell selection are off.
            this.table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.table_.setRowSelectionAllowed(true);
            this.table_.setColumnSelectionAllowed(false);
            this.table_.setCellSelectionEnabled(false);
            this.tableScrollPane_ = this.makeJScrollPane(this.table_);
            this.tableScrollPane_.setViewportView(this.table_);
            this.rowNumberTable_ = new RowNumberTable(this.table_);
            this.tableScrollPane_.setRowHeaderView(this.rowNumberTable_);
            // The row number table's header fills the top-left corner above the row-number column,
            // so that column lines up with the main header.
            this.tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.rowNumberTable_.getTableHeader());
            this.filterableTableColumnModel_ = new FilterableTableColumnModel();
            // The filterable column model must be set before createDefaultColumnsFromModel,
            // because JTable builds the columns into whichever column model is current at that
            // call.
            this.table_.setColumnModel(this.filterableTableColumnModel_);
            this.table_.createDefaultColumnsFromModel();
            this.table_.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // BUTTON3 catches a plain right-click, and isPopupTrigger catches platforms
                    // that flag the popup gesture on this event. The menu is rebuilt from the
                    // scroll pane, row number table and column model, then shown at the click's x
                    // position along the header's top edge.
                    if ((e.getButton() == MouseEvent.BUTTON3) || (e.isPopupTrigger()))
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });

            // doAdds needs tableScrollPane_ to exist. Calling setOsPackages last pushes the stored
            // list into the model again and, with table_ now set, runs updatePanel to size the
            // scroll pane.
            doAdds();
            setPanelEnabled(getPanelEnabled());
            setOsPackages(getOsPackages());
        }

        return this.panel_;
    }

    @Override
    public void updatePanel()
    {
        // Re-runs setSize with the size that getSize reports, so the scroll pane's preferred size
        // is recomputed after new data is set.
        setSize(getSize());
    }

    @Override
    public void leavePanel()
    {
    }

    @Override
    public void setSize(Dimension d)
    {
        // A null size does nothing at all, and super.setSize is not called either.
        if (d != null)
        {
            // get size limits
            int maximumWidth = d.width - 35;

            // The scroll pane exists only after getSwingPanel has run; before that, only the
            // superclass receives the size.
            if (this.tableScrollPane_ != null)
            {
                // Takes 125 off the height, gives back 20 on Windows, and never goes below 10. A
                // size of 800x600 gives a preferred size of 765x475, or 765x495 on Windows. A
                // height of 100 gives -25 or -5, and both are raised to 10. The width has no lower
                // bound.
                int scrollPaneInnerHeight = d.height - 125;
                if (WindowsOperatingSystemFamily.isMember(os_))
                {
                    scrollPaneInnerHeight = scrollPaneInnerHeight + 20;
                }
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }
                this.tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }

            super.setSize(d);
        }
    }

    @Override
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    public boolean getPanelEnabled()
    {
        return this.panelEnabled_;
    }

    public void setPanelEnabled(boolean panelEnabled)
    {
        this.panelEnabled_ = panelEnabled;
    }

    public List<OsPackage> getOsPackages()
    {
        return this.osPackages_;
    }

    public void setOsPackages(List<OsPackage> osPackages)
    {
        // Always keeps the list; the model and sizing are updated only after getSwingPanel has
        // created table_, and until then the list waits for it.
        this.osPackages_ = osPackages;
        if (this.table_ != null)
        {
            this.tableModel_.setOsPackages(this.osPackages_);
            updatePanel();
        }
    }

    private void doAdds()
    {
        // The strut keeps a 10 pixel gap under the table, and the glue takes any extra height.
        this.panelInner_.setLayout(new BoxLayout(this.panelInner_, BoxLayout.Y_AXIS));
        this.panelInner_.add(this.tableScrollPane_);
        this.panelInner_.add(Box.createVerticalStrut(10));
        this.panelInner_.add(Box.createVerticalGlue());
        // The inner panel goes into panel_ after its own children are added, so panel_ and
        // tableScrollPane_ must already exist when doAdds runs.
        this.panel_.add(this.panelInner_);
    }

    /**
     * Three read-only text columns, package instance, category and description, with one row per
     * OsPackage in list order and headings from the CommonMessages bundle.
     */
    private class OsPackagesTableModel extends AbstractTableModel
    {
        private static final long               serialVersionUID                = 1L;
        private static final String             COLUMN_PACKAGE_INSTANCE_MESSAGE = "osPackagesPanel.columnPackageInstance";
        private static final String             COLUMN_CATEGORY_MESSAGE         = "osPackagesPanel.columnCategory";
        private static final String             COLUMN_DESCRIPTION_MESSAGE      = "osPackagesPanel.columnDescription";
        /**
         * This is separate from the outer panel's list; the panel's setOsPackages keeps both
         * pointing at the same list.
         */
        private List<OsPackage> osPackages_;

        public OsPackagesTableModel(List<OsPackage> osPackages)
        {
            this.osPackages_ = osPackages;
        }

        public List<OsPackage> getOsPackages()
        {
            return this.osPackages_;
        }

        public void setOsPackages(List<OsPackage> osPackages)
        {
            this.osPackages_ = osPackages;
            // fireTableDataChanged makes the table re-read the row count and every cell for the
            // new list.
            fireTableDataChanged();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;

            // Indexes 0 to 2 are text, and any other index gives null.
            if ((columnIndex == 0) || (columnIndex == 1) || (columnIndex == 2))
            {
                result = String.class;
            }

            return result;
        }

        @Override
        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            String key = "";

            if (columnIndex == 0)
            {
                key = OsPackagesTableModel.COLUMN_PACKAGE_INSTANCE_MESSAGE;
            }
            else if (columnIndex == 1)
            {
                key = OsPackagesTableModel.COLUMN_CATEGORY_MESSAGE;
            }
            else if (columnIndex == 2)
            {
                key = OsPackagesTableModel.COLUMN_DESCRIPTION_MESSAGE;
            }

            // Each of the three indexes maps to one message key, and LocalizationHelper returns
            // the heading text.
            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
        }

        @Override
        public int getRowCount()
        {
            int result = 0;

            List<OsPackage> osPackages = getOsPackages();
            // A null list gives an empty table rather than an error.
            if (osPackages != null)
            {
                result = osPackages.size();
            }

            return result;
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            Object result = null;

            List<OsPackage> osPackages = getOsPackages();
            // Returns null when the list is null, the row is past its end, or the column is not 0
            // to 2. Otherwise row 2, column 1 reads the category of the third OsPackage.
            if ((osPackages != null) && (osPackages.size() > row))
            {
                OsPackage osPackage = osPackages.get(row);

                if (column == 0)
                {
                    result = osPackage.getPackageInstance();
                }
                else if (column == 1)
                {
                    result = osPackage.getCategory();
                }
                else if (column == 2)
                {
                    result = osPackage.getDescription();
                }
            }

            return result;
        }

        /**
         * Calls to getMessageBundle inside this model resolve to this method, which names the same
         * bundle as the outer panel.
         */
        public String getMessageBundle()
        {
            return "CommonMessages";
        }
    }
}
