/*
 * Builds a Swing panel that lists IPCSemaphore entries in a sortable six-column table, with a
 * row-number header and a right-click header menu for filtering columns. The semaphore list can be
 * set before or after the panel exists. setIPCSemaphores always stores it, and once getSwingPanel
 * has built the table it also hands the list to the inner model and resizes through updatePanel
 * and setSize. getSwingPanel builds components only while panel_ is null and reuses them
 * afterwards. The inner model reads rows straight from the list, mapping each column index to one
 * IPCSemaphore getter and one localized header key.
 */
package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.IPCSemaphore;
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
 * IPCSemaphoresPanel
 */
public class IPCSemaphoresPanel
    extends BaseInstallationPanelDelegate
{
    /**
     * Only stored and returned; in this class the flag does not change any component's enabled
     * state.
     */
    private boolean panelEnabled_;
    private IPCSemaphoresTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    private JPopupMenu tableColumnFilterPopupMenu_;
    /**
     * List last passed to setIPCSemaphores; may be null, which the table model treats as zero
     * rows.
     */
    private List<IPCSemaphore> ipcSemaphores_;

    /**
     * Constructor.
     */
    public IPCSemaphoresPanel()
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
        // Components are created once; later calls return the same panel with its existing table,
        // model and columns.
        if (panel_ == null)
        {
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);
            // The model starts with whatever list was set before the panel was built, possibly
            // null.
            tableModel_ = new IPCSemaphoresTableModel(getIPCSemaphores());
            table_ = new SortableTable(tableModel_, new TableSorter());
            // Exactly one whole row can be selected at a time; column and single-cell selection
            // are switched off.
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            // The row-number table follows table_ and sits in the scroll pane's row header, left
            // of the viewport; its header fills the upper-left corner so the numbers line up below
            // the column header row.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                                       rowNumberTable_.getTableHeader());
            // Replacing the table's column model leaves the new model without columns, so
            // createDefaultColumnsFromModel must follow to rebuild the six columns from
            // tableModel_ into it.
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
                    // Accepts either the right button or the platform's popup trigger, so the menu
                    // opens however the platform reports that click.
                    if ((e.getButton() == MouseEvent.BUTTON3) ||
                        (e.isPopupTrigger() == true))
                    {
                        // The filter menu is rebuilt on every such click from the current scroll
                        // pane, row-number table and column model, then shown at the click's x
                        // position along the header's top edge.
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                                                                                 rowNumberTable_,
                                                                                                 filterableTableColumnModel_);
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(),
                                                         e.getX(),
                                                         0);
                    }
                }
            });
            // Layout uses tableScrollPane_, so it must come after the table setup above.
            doAdds();
            // Re-applies the stored flag and list now that the components exist; the list call
            // passes the table_ null check, which loads the model and runs updatePanel.
            setPanelEnabled(getPanelEnabled());
            setIPCSemaphores(getIPCSemaphores());
        }
        return panel_;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
     */
    public void updatePanel()
    {
        // Re-runs the sizing in setSize with the size the base delegate currently reports.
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
        // A null size is ignored, and the base class is not resized either.
        if (d != null)
        {
            // Example: a 600 by 400 size gives a scroll pane 565 pixels wide and 275 high, or 295
            // high on Windows.
            int maximumWidth = d.width - 35;
            // Before getSwingPanel has run there is no scroll pane, so only the base class
            // receives the size.
            if (tableScrollPane_ != null)
            {
                int scrollPaneInnerHeight = d.height - 125;
                if (WindowsOperatingSystemFamily.isMember(os_) == true)
                {
                    scrollPaneInnerHeight += 20;
                }
                // Small sizes are clamped: a height of 100 gives -25 (-5 on Windows), which
                // becomes 10.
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
        panelEnabled_ = panelEnabled;
    }

    /**
     * Get the System V Inter-Process Communication semaphores to display.
     *
     * @return The System V Inter-Process Communication semaphores to display.
     */
    public List<IPCSemaphore> getIPCSemaphores()
    {
        return ipcSemaphores_;
    }

    /**
     * Set the ipc semaphores to display.
     *
     * @param ipcSemaphores The System V Inter-Process Communication semaphores to display.
     */
    public void setIPCSemaphores(List<IPCSemaphore> ipcSemaphores)
    {
        ipcSemaphores_ = ipcSemaphores;
        // Before the panel is built, the list is only stored; getSwingPanel passes it to the model
        // later.
        if (table_ != null)
        {
            // The model receives the same list reference, not a copy, and refreshes the table
            // through its own setter.
            tableModel_.setIPCSemaphores(ipcSemaphores_);
            updatePanel();
        }
    }

    private void doAdds()
    {
        // Stacks the scroll pane, a 10-pixel gap and vertical glue that takes up leftover height
        // below the table.
        panelInner_.setLayout(new BoxLayout(panelInner_,
                                            BoxLayout.Y_AXIS));
        panelInner_.add(tableScrollPane_);
        panelInner_.add(Box.createVerticalStrut(10));
        panelInner_.add(Box.createVerticalGlue());
        panel_.add(panelInner_);
    }

    /**
     * IPCSemaphoresTableModel is the table model for System V Inter-Process Communication semaphores.
     */
    private class IPCSemaphoresTableModel
        extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        /**
         * Header keys looked up in the CommonMessages bundle, one per column from index 0 to 5.
         */
        private static final String COLUMN_ID_MESSAGE = "ipcSemaphoresPanel.columnID";
        private static final String COLUMN_KEY_MESSAGE = "ipcSemaphoresPanel.columnKey";
        private static final String COLUMN_OWNER_MESSAGE = "ipcSemaphoresPanel.columnOwner";
        private static final String COLUMN_GROUP_MESSAGE = "ipcSemaphoresPanel.columnGroup";
        private static final String COLUMN_CREATOR_MESSAGE = "ipcSemaphoresPanel.columnCreator";
        private static final String COLUMN_CREATOR_GROUP_MESSAGE = "ipcSemaphoresPanel.columnCreatorGroup";

        /**
         * Row source, shared with the outer panel's list; null reads as an empty table.
         */
        private List<IPCSemaphore> ipcSemaphores_;

        /**
         * Constructor.
         *
         * @param ipcSemaphores
         *          The IPCSemaphore List to use.
         */
        public IPCSemaphoresTableModel(List<IPCSemaphore> ipcSemaphores)
        {
            ipcSemaphores_ = ipcSemaphores;
        }

        /**
         * Get the ipcSemaphores.
         *
         * @return The ipcSemaphores.
         */
        public List<IPCSemaphore> getIPCSemaphores()
        {
            return ipcSemaphores_;
        }

        /**
         * Set the ipcSemaphores.
         *
         * @param ipcSemaphores
         *          The ipcSemaphores to set.
         */
        public void setIPCSemaphores(List<IPCSemaphore> ipcSemaphores)
        {
            ipcSemaphores_ = ipcSemaphores;
            fireTableDataChanged(); // Fire event up through JTable to refresh JTable...
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;
            // All six columns are declared as String; any other index returns null.
            if ((columnIndex == 0) ||
                (columnIndex == 1) ||
                (columnIndex == 2) ||
                (columnIndex == 3) ||
                (columnIndex == 4) ||
                (columnIndex == 5))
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
            return 6;
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex)
        {
            // An index outside 0 to 5 leaves the key empty, and the empty key is still passed to
            // the localizer.
            String key = "";
            if (columnIndex == 0)
            {
                key = COLUMN_ID_MESSAGE;
            }
            else if (columnIndex == 1)
            {
                key = COLUMN_KEY_MESSAGE;
            }
            else if (columnIndex == 2)
            {
                key = COLUMN_OWNER_MESSAGE;
            }
            else if (columnIndex == 3)
            {
                key = COLUMN_GROUP_MESSAGE;
            }
            else if (columnIndex == 4)
            {
                key = COLUMN_CREATOR_MESSAGE;
            }
            else if (columnIndex == 5)
            {
                key = COLUMN_CREATOR_GROUP_MESSAGE;
            }
            return LocalizationHelper.localizeMessage(getMessageBundle(),
                                                      key);
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getRowCount()
         */
        public int getRowCount()
        {
            // A null list counts as zero rows.
            int result = 0;
            List<IPCSemaphore> ipcSemaphores = getIPCSemaphores();
            if (ipcSemaphores != null)
            {
                result = ipcSemaphores.size();
            }
            return result;
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column)
        {
            Object result = null;
            List<IPCSemaphore> ipcSemaphores = getIPCSemaphores();
            // Rows at or beyond the list size and columns outside 0 to 5 yield null rather than an
            // exception.
            if ((ipcSemaphores != null) &&
                (ipcSemaphores.size() > row))
            {
                IPCSemaphore ipcSemaphore = ipcSemaphores.get(row);
                if (column == 0)
                {
                    result = ipcSemaphore.getId();
                }
                else
                if (column == 1)
                {
                    result = ipcSemaphore.getKey();
                }
                else
                if (column == 2)
                {
                    result = ipcSemaphore.getOwner();
                }
                else
                if (column == 3)
                {
                    result = ipcSemaphore.getGroup();
                }
                else
                if (column == 4)
                {
                    result = ipcSemaphore.getCreator();
                }
                else
                if (column == 5)
                {
                    result = ipcSemaphore.getCreatorGroup();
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
            // getColumnName calls this inner method, which names the same bundle as the outer
            // panel.
            return "CommonMessages";
        }
    }
}
