/*
 * Shows a list of OsPatch objects in a SortableTable with five text columns, filled from getPatch,
 * getObsoletes, getRequires, getIncompatibles and getPackages. setOsPatches stores the list
 * whenever it is called. After getSwingPanel has built the components on its first call,
 * setOsPatches also passes the list to the private table model and recomputes the size. A
 * right-click on the table header opens a popup menu that TableHelper builds for the filterable
 * column model. setSize derives the scroll pane's preferred size from the panel's size, with a
 * lower bound on the height. The heading of the first column is a message filled in with a
 * separately localized word.
 */
package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.OsPatch;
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
 * Relies on panel_, panelInner_ and os_ and on the makeJPanel, placeInCleanPanel and
 * makeJScrollPane helpers, all inherited from BaseInstallationPanelDelegate.
 */
public class OsPatchesPanel extends BaseInstallationPanelDelegate
{
    /**
     * Read back by getPanelEnabled; getSwingPanel stores the same value again through
     * setPanelEnabled.
     */
    private boolean                       panelEnabled_;
    private OsPatchesTableModel           tableModel_;
    private SortableTable                 table_;
    private JScrollPane                   tableScrollPane_;
    private RowNumberTable                rowNumberTable_;
    private FilterableTableColumnModel    filterableTableColumnModel_;
    /**
     * Each header right-click builds a new menu and keeps it here.
     */
    private JPopupMenu                    tableColumnFilterPopupMenu_;
    /**
     * Holds the list on the panel itself, so a list set before the table exists is passed to the
     * model during getSwingPanel.
     */
    private List<OsPatch> osPatches_;

    @Override
    public boolean conditionsMet()
    {
        // No condition is checked, so this panel is always reported as available.
        return true;
    }

    @Override
    public JComponent getSwingPanel()
    {
        // This block runs only while panel_ is null; every later call returns the panel already
        // built, so changes must come through setOsPatches.
        if (this.panel_ == null)
        {
            this.panelInner_ = makeJPanel();
            this.panel_ = placeInCleanPanel(this.panelInner_);
            // The initial list may be null, and the model then reports zero rows.
            this.tableModel_ = new OsPatchesTableModel(getOsPatches());
            this.table_ = new SortableTable(this.tableModel_, new TableSorter());
            // Selection is limited to one full row; selecting columns or single cells is disabled.
            this.table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.table_.setRowSelectionAllowed(true);
            this.table_.setColumnSelectionAllowed(false);
            this.table_.setCellSelectionEnabled(false);
            this.tableScrollPane_ = this.makeJScrollPane(this.table_);
            this.tableScrollPane_.setViewportView(this.table_);
            this.rowNumberTable_ = new RowNumberTable(this.table_);
            this.tableScrollPane_.setRowHeaderView(this.rowNumberTable_);
            // The upper-left corner shows the row number table's header, which keeps the
            // row-number column aligned with the column headings.
            this.tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.rowNumberTable_.getTableHeader());
            this.filterableTableColumnModel_ = new FilterableTableColumnModel();
            // This order matters: JTable's createDefaultColumnsFromModel adds the five columns to
            // the column model that is current, which here must be the filterable one.
            this.table_.setColumnModel(this.filterableTableColumnModel_);
            this.table_.createDefaultColumnsFromModel();
            this.table_.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Either a right-button click or an event the platform flags as a popup
                    // trigger opens the menu. A fresh menu is built each time and placed at the
                    // click's x position at the top of the header.
                    if ((e.getButton() == MouseEvent.BUTTON3) || (e.isPopupTrigger()))
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });

            // The scroll pane must exist before doAdds places it. The closing setOsPatches call
            // reloads the model and, since table_ is now set, runs updatePanel so the scroll pane
            // gets its first preferred size.
            doAdds();
            setPanelEnabled(getPanelEnabled());
            setOsPatches(getOsPatches());
        }

        return this.panel_;
    }

    @Override
    public void updatePanel()
    {
        // Passes the size from getSize back into setSize, so the scroll pane is re-measured
        // whenever the patch list changes.
        setSize(getSize());
    }

    @Override
    public void leavePanel()
    {
    }

    @Override
    public void setSize(Dimension d)
    {
        // With a null size nothing is changed, and super.setSize is skipped as well.
        if (d != null)
        {
            // get size limits
            int maximumWidth = d.width - 35;

            // tableScrollPane_ is null until getSwingPanel runs, so earlier calls only forward the
            // size to the superclass.
            if (this.tableScrollPane_ != null)
            {
                // Height is the panel height minus 125, plus 20 on Windows, and at least 10. For
                // 1024x700 the preferred size is 989x575, or 989x595 on Windows. A height of 120
                // gives -5 or 15, so only the first is raised to 10. Width is never clamped.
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

    public List<OsPatch> getOsPatches()
    {
        return this.osPatches_;
    }

    public void setOsPatches(List<OsPatch> osPatches)
    {
        // The list is always stored. Model and size are refreshed only after table_ exists, so
        // calling this before getSwingPanel is allowed.
        this.osPatches_ = osPatches;
        if (this.table_ != null)
        {
            this.tableModel_.setOsPatches(this.osPatches_);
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
        // panel_ gets the inner panel last, which needs panel_ and tableScrollPane_ to have been
        // created first.
        this.panel_.add(this.panelInner_);
    }

    /**
     * Five read-only text columns with one row per OsPatch in list order. All headings come from
     * the CommonMessages bundle, and the first heading takes one argument.
     */
    private class OsPatchesTableModel extends AbstractTableModel
    {
        private static final long               serialVersionUID                = 1L;
        private static final String             PATCHES_MESSAGE                 = "patches";
        private static final String             COLUMN_PATCHES_MESSAGE          = "osPatchesPanel.columnPatches";
        private static final String             COLUMN_OBSOLETES_MESSAGE        = "osPatchesPanel.columnObsoletes";
        private static final String             COLUMN_REQUIRES_MESSAGE         = "osPatchesPanel.columnRequires";
        private static final String             COLUMN_INCOMPATIBLES_MESSAGE    = "osPatchesPanel.columnIncompatibles";
        private static final String             COLUMN_PACKAGES_MESSAGE         = "osPatchesPanel.columnPackages";
        /**
         * Independent of the outer list field, though the panel's setOsPatches assigns both the
         * same list.
         */
        private List<OsPatch> osPatches_;

        public OsPatchesTableModel(List<OsPatch> osPatches)
        {
            this.osPatches_ = osPatches;
        }

        public void setOsPatches(List<OsPatch> osPatches)
        {
            this.osPatches_ = osPatches;
            // Tells the table that every row may have changed, so it reloads the row count and
            // cells from the new list.
            fireTableDataChanged();
        }

        public List<OsPatch> getOsPatches()
        {
            return this.osPatches_;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;

            // Columns 0 to 4 are text, and other indexes return null.
            if ((columnIndex == 0) || (columnIndex == 1) || (columnIndex == 2) || (columnIndex == 3) || (columnIndex == 4))
            {
                result = String.class;
            }

            return result;
        }

        @Override
        public int getColumnCount()
        {
            return 5;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            String key = "";
            // Only column 0 sets arguments; every other heading is looked up with arguments left
            // null.
            String[] arguments = null;

            if (columnIndex == 0)
            {
                key = OsPatchesTableModel.COLUMN_PATCHES_MESSAGE;
                // The localized text of the patches key from the same bundle becomes the only
                // argument of the column 0 heading. This localizeMessage is called without a class
                // qualifier, unlike the LocalizationHelper call below.
                String patches = localizeMessage(getMessageBundle(), OsPatchesTableModel.PATCHES_MESSAGE);
                arguments = new String[]
                {
                    patches
                };
            }
            else if (columnIndex == 1)
            {
                key = OsPatchesTableModel.COLUMN_OBSOLETES_MESSAGE;
            }
            else if (columnIndex == 2)
            {
                key = OsPatchesTableModel.COLUMN_REQUIRES_MESSAGE;
            }
            else if (columnIndex == 3)
            {
                key = OsPatchesTableModel.COLUMN_INCOMPATIBLES_MESSAGE;
            }
            else if (columnIndex == 4)
            {
                key = OsPatchesTableModel.COLUMN_PACKAGES_MESSAGE;
            }

            // Each index from 0 to 4 selects one column heading key, which is resolved with the
            // arguments set above.
            return LocalizationHelper.localizeMessage(getMessageBundle(), key, arguments);
        }

        @Override
        public int getRowCount()
        {
            int result = 0;

            List<OsPatch> osPatches = getOsPatches();
            // When no list has been set, the table shows zero rows.
            if (osPatches != null)
            {
                result = osPatches.size();
            }

            return result;
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            Object result = null;

            List<OsPatch> osPatches = getOsPatches();
            // Yields null for a null list, a row at or past the list size, or a column outside 0
            // to 4. Otherwise row 0, column 4 returns getPackages of the first OsPatch.
            if ((osPatches != null) && (osPatches.size() > row))
            {
                OsPatch osPatch = osPatches.get(row);

                if (column == 0)
                {
                    result = osPatch.getPatch();
                }
                else if (column == 1)
                {
                    result = osPatch.getObsoletes();
                }
                else if (column == 2)
                {
                    result = osPatch.getRequires();
                }
                else if (column == 3)
                {
                    result = osPatch.getIncompatibles();
                }
                else if (column == 4)
                {
                    result = osPatch.getPackages();
                }
            }

            return result;
        }

        /**
         * Inside this model, getMessageBundle calls reach this method, which returns the same
         * bundle name as the outer panel's method.
         */
        public String getMessageBundle()
        {
            return "CommonMessages";
        }
    }
}
