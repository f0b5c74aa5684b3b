package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.IPCSegment;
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
 * Panel showing IPC segments as a sortable, filterable table of nine columns, with row numbers.
 */
public class IPCSegmentsPanel extends BaseInstallationPanelDelegate
{
    /**
     * Constructor
     * <p>
     */
    public IPCSegmentsPanel()
    {
        super();
    }


    public boolean conditionsMet()
    {
        // Always perform this action
        return true;
    }


    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            panelInner_ = makeJPanel();

            // The inner panel is wrapped by placeInCleanPanel, and doAdds then adds it to that
            // wrapper again.
            panel_ = placeInCleanPanel(panelInner_);

            tableModel_ = new IPCSegmentsTableModel(getIPCSegments());
            table_ = new SortableTable(tableModel_, new TableSorter());
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
            // Set the filterable table column model for this table
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            // Set a mouse listener for creating table column filter popup
            // menus
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // BUTTON3 or the platform popup trigger opens the column filter menu; a new
                    // menu is built on every click.
                    if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                rowNumberTable_,
                                filterableTableColumnModel_);
                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(),
                                e.getX(),
                                0);
                    }
                }
            });

            // Components are added before the setters run so the table is in place when
            // updatePanel resizes it.
            doAdds();

            setPanelEnabled(getPanelEnabled());
            // Pushes the stored segment list into the model now that the table exists.
            setIPCSegments(getIPCSegments());
        }

        return panel_;
    }


    public void updatePanel()
    {
        // Reapply the current size to refresh the layout
        setSize(getSize());
    }


    public void leavePanel()
    {
    // Perform no action
    }


    public void setSize(Dimension d)
    {
        if (d != null)
        {
            int panelWidth = d.width - (20 + 10 + 5);
            // Height leaves 125 pixels for the space below the table in the vertical box.
            int panelHeight = d.height - 125;

            if (tableScrollPane_ != null)
            {
                // On the Windows family 20 pixels of that margin are given back, e.g. 400 high
                // gives 275 elsewhere and 295 on Windows.
                if (WindowsOperatingSystemFamily.isMember(os_))
                {
                    panelHeight += 20;
                }

                // Keep a minimum height of 10
                if (panelHeight < 10)
                {
                    panelHeight = 10;
                }

                tableScrollPane_.setPreferredSize(new Dimension(panelWidth, panelHeight));
            }

            super.setSize(d);
        }
    }


    public String getMessageBundle()
    {
        return "CommonMessages";
    }


    /**
     * Indicates whether or not the panel is enabled.
     * <p>
     * 
     * @return <code>true</code> if the panel is enabled;
     *         <code>false</code> otherwise
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }


    /**
     * Sets the enabled state of the panel.
     * <p>
     * 
     * @param panelEnabled
     *            A flag indicating whether or not the panel is enabled
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
    }


    /**
     * Get the associated list of IPC segments.
     * <p>
     * 
     * @return The associated list of IPC segments
     */
    public List<IPCSegment> getIPCSegments()
    {
        return ipcSegments_;
    }


    /**
     * Sets the associated list of IPC segments.
     * <p>
     * 
     * @param ipcSegments
     *            The associated list of IPC segments
     */
    public void setIPCSegments(List<IPCSegment> ipcSegments)
    {
        ipcSegments_ = ipcSegments;

        // Before the Swing panel is built only the field is stored; getSwingPanel applies it
        // later.
        if (table_ != null)
        {
            tableModel_.setIPCSegments(ipcSegments_);
            updatePanel();
        }
    }


    /**
     * Does all of the necessary addition of components to the panel.
     */
    private void doAdds()
    {
        // The table sits on top, then a 10 pixel strut, then glue that takes the remaining
        // vertical space.
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

        panelInner_.add(tableScrollPane_);
        panelInner_.add(Box.createVerticalStrut(10));
        panelInner_.add(Box.createVerticalGlue());

        panel_.add(panelInner_);
    }


    /**
     * IPC Segments Table Model
     */
    private class IPCSegmentsTableModel extends AbstractTableModel
    {
        /**
         * Class Serial Version UID
         */
        private static final long serialVersionUID = 1L;


        /**
         * Constructor
         * <p>
         * 
         * @param ipcSegments
         *            A list of IPC segments
         */
        public IPCSegmentsTableModel(List<IPCSegment> ipcSegments)
        {
            ipcSegments_ = ipcSegments;
        }


        /**
         * Get the associated list of IPC segments.
         * <p>
         * 
         * @return The associated list of IPC segments
         */
        public List<IPCSegment> getIPCSegments()
        {
            return ipcSegments_;
        }


        /**
         * Sets the associated list of IPC segments.
         * <p>
         * 
         * @param ipcSegments
         *            The associated list of IPC segments
         */
        public void setIPCSegments(List<IPCSegment> ipcSegments)
        {
            ipcSegments_ = ipcSegments;
            fireTableDataChanged();
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;

            // Every column 0 to 8 is reported as String; other indexes report null.
            if ((columnIndex == 0) ||
                    (columnIndex == 1) ||
                    (columnIndex == 2) ||
                    (columnIndex == 3) ||
                    (columnIndex == 4) ||
                    (columnIndex == 5) ||
                    (columnIndex == 6) ||
                    (columnIndex == 7) ||
                    (columnIndex == 8))
            {
                result = String.class;
            }

            return result;
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            // There are 9 columns
            return 9;
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex)
        {
            // Indexes outside 0 to 8 localize an empty key.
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
            else if (columnIndex == 6)
            {
                key = COLUMN_NUMBER_ATTACHED_PROCESSES_MESSAGE;
            }
            else if (columnIndex == 7)
            {
                key = COLUMN_CREATOR_PID_MESSAGE;
            }
            else if (columnIndex == 8)
            {
                key = COLUMN_LAST_ACCESS_PID_MESSAGE;
            }

            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount()
        {
            int result = 0;

            List<IPCSegment> ipcSegments = getIPCSegments();
            if (ipcSegments != null)
            {
                // Get the number of available IPC segments
                result = ipcSegments.size();
            }

            return result;
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column)
        {
            Object result = null;

            List<IPCSegment> ipcSegments = getIPCSegments();
            // Rows past the list end yield null instead of throwing.
            if ((ipcSegments != null) &&
                    (ipcSegments.size() > row))
            {
                // Get the corresponding IPC segment information for this row
                IPCSegment ipcSegment = ipcSegments.get(row);

                // Determine the column value
                if (column == 0)
                {
                    result = ipcSegment.getId();
                }
                else if (column == 1)
                {
                    result = ipcSegment.getKey();
                }
                else if (column == 2)
                {
                    result = ipcSegment.getOwner();
                }
                else if (column == 3)
                {
                    result = ipcSegment.getGroup();
                }
                else if (column == 4)
                {
                    result = ipcSegment.getCreator();
                }
                else if (column == 5)
                {
                    result = ipcSegment.getCreatorGroup();
                }
                else if (column == 6)
                {
                    // Columns 6 to 8 are declared as String, so these getters are expected to
                    // return values usable as such by the renderer and sorter.
                    result = ipcSegment.getNumberAttachedProcesses();
                }
                else if (column == 7)
                {
                    result = ipcSegment.getCreatorPID();
                }
                else if (column == 8)
                {
                    result = ipcSegment.getLastAccessPID();
                }
            }

            return result;
        }


        public String getMessageBundle()
        {
            return "CommonMessages";
        }


        /**
         * The associated list of IPC segments
         */
        private List<IPCSegment> ipcSegments_;


        /**
         * The id column message
         */
        private static final String COLUMN_ID_MESSAGE = "ipcSegmentsPanel.columnID";

        /**
         * The key column message
         */
        private static final String COLUMN_KEY_MESSAGE = "ipcSegmentsPanel.columnKey";

        /**
         * The owner column message
         */
        private static final String COLUMN_OWNER_MESSAGE = "ipcSegmentsPanel.columnOwner";

        /**
         * The group column message
         */
        private static final String COLUMN_GROUP_MESSAGE = "ipcSegmentsPanel.columnGroup";

        /**
         * The creator column message
         */
        private static final String COLUMN_CREATOR_MESSAGE = "ipcSegmentsPanel.columnCreator";

        /**
         * The creator group column message
         */
        private static final String COLUMN_CREATOR_GROUP_MESSAGE = "ipcSegmentsPanel.columnCreatorGroup";

        /**
         * The number of attached processes column message
         */
        private static final String COLUMN_NUMBER_ATTACHED_PROCESSES_MESSAGE =
                "ipcSegmentsPanel.columnNumberAttachedProcesses";

        /**
         * The creator PID column message
         */
        private static final String COLUMN_CREATOR_PID_MESSAGE = "ipcSegmentsPanel.columnCreatorPID";

        /**
         * The last access PID column message
         */
        private static final String COLUMN_LAST_ACCESS_PID_MESSAGE = "ipcSegmentsPanel.columnLastAccessPID";
    }


    /**
     * The table model instance
     */
    private IPCSegmentsTableModel tableModel_;

    /**
     * The table instance
     */
    private SortableTable table_;

    /**
     * The table's scroll pane instance
     */
    private JScrollPane tableScrollPane_;

    /**
     * The row number table instance
     */
    private RowNumberTable rowNumberTable_;

    /**
     * The filterable table column model instance
     */
    private FilterableTableColumnModel filterableTableColumnModel_;

    /**
     * The popup menu instance
     */
    private JPopupMenu tableColumnFilterPopupMenu_;

    /**
     * The associated list of IPC segments
     */
    private List<IPCSegment> ipcSegments_;

    /**
     * Whether or not the panel is enabled
     */
    private boolean panelEnabled_;
}
