package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Panel showing an environment variable bundle as a sortable, filterable table of scope, name and
 * value, with row numbers.
 */
public class EnvironmentVariableBundlePanel extends BaseInstallationPanelDelegate
{
    /**
     * Constructor
     * <p>
     */
    public EnvironmentVariableBundlePanel()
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
            panel_ = makeJPanel();

            panelInner_ = makeJPanel();

            // The model is created with the bundle set before the Swing panel existed, which may
            // be null; the model then reports zero rows.
            tableModel_ = new EnvironmentVariableBundleTableModel(getEnvironmentVariableBundle());
            table_ = new SortableTable(tableModel_, new TableSorter());
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            // The row number table sits in the row header, and its header fills the upper left
            // corner so the corner matches the column header row.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
            // Set the filterable table column model for this table
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // Columns are created from the model only after the filterable column model is
            // installed, so the filter model owns every column.
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            // Set a mouse listener for creating table column filter popup
            // menus
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // BUTTON3 or the platform popup trigger opens the column filter menu; a new
                    // menu is built on every click so it reflects the current columns.
                    if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                rowNumberTable_,
                                filterableTableColumnModel_);
                        // The menu is shown at the clicked x position, aligned to the top of the
                        // header.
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
            // Pushes the stored bundle into the model now that the table exists.
            setEnvironmentVariableBundle(getEnvironmentVariableBundle());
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
            // Width leaves 35 pixels and height 20 pixels of margin, e.g. 500 by 300 gives a 465
            // by 280 scroll pane. Nothing keeps these values positive for small sizes.
            int panelWidth = d.width - (20 + 10 + 5);
            int panelHeight = d.height - 20;

            if (tableScrollPane_ != null)
            {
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
     * Get the associated platform environment variable bundle.
     * <p>
     * 
     * @return The associated platform environment variable bundle
     */
    public EnvironmentVariableBundle getEnvironmentVariableBundle()
    {
        return environmentVariableBundle_;
    }


    /**
     * Sets the associated platform environment variable bundle.
     * <p>
     * 
     * @param environmentVariableBundle
     *            The associated platform environment variable bundle
     */
    public void setEnvironmentVariableBundle(EnvironmentVariableBundle environmentVariableBundle)
    {
        environmentVariableBundle_ = environmentVariableBundle;

        // Before the Swing panel is built only the field is stored; getSwingPanel applies it
        // later.
        if (table_ != null)
        {
            tableModel_.setEnvironmentVariableBundle(environmentVariableBundle_);
            updatePanel();
        }
    }


    /**
     * Does all of the necessary addition of components to the panel.
     */
    private void doAdds()
    {
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(tableScrollPane_, BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }


    /**
     * Environment Variable Bundle Table Model
     */
    private class EnvironmentVariableBundleTableModel extends AbstractTableModel
    {
        /**
         * Class Serial Version UID
         */
        private static final long serialVersionUID = 1L;


        /**
         * Constructor
         * <p>
         * 
         * @param environmentVariableBundle
         *            The associated environment variable bundle
         */
        public EnvironmentVariableBundleTableModel(EnvironmentVariableBundle environmentVariableBundle)
        {
            environmentVariableBundle_ = environmentVariableBundle;
        }


        /**
         * Set the associated environment variable bundle.
         * <p>
         * 
         * @param environmentVariableBundle
         *            The associated environment variable bundle
         */
        public void setEnvironmentVariableBundle(EnvironmentVariableBundle environmentVariableBundle)
        {
            environmentVariableBundle_ = environmentVariableBundle;

            fireTableDataChanged();
        }


        /**
         * Get the associated environment variable bundle.
         * <p>
         * 
         * @return The associated environment variable bundle
         */
        public EnvironmentVariableBundle getEnvironmentVariableBundle()
        {
            return environmentVariableBundle_;
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            // Columns outside 0 to 2 report a null class.
            Class<?> result = null;

            if ((columnIndex == 0) ||
                    (columnIndex == 1) ||
                    (columnIndex == 2))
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
            // There are 3 columns
            // Scope, Name, and Value
            return 3;
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex)
        {
            String key = "";

            if (columnIndex == 0)
            {
                key = COLUMN_SCOPE_MESSAGE;
            }

            // This chain starts a new if, so column 0 keeps the scope key because neither later
            // branch matches it.
            if (columnIndex == 1)
            {
                key = COLUMN_NAME_MESSAGE;
            }
            else if (columnIndex == 2)
            {
                key = COLUMN_VALUE_MESSAGE;
            }

            // Column indexes outside 0 to 2 localize an empty key.
            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
        }


        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount()
        {
            int result = 0;

            EnvironmentVariableBundle environmentVariableBundle = getEnvironmentVariableBundle();
            if (environmentVariableBundle != null)
            {
                // Get the number of available environment variables
                result = environmentVariableBundle.size();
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

            EnvironmentVariableBundle environmentVariableBundles = getEnvironmentVariableBundle();
            if (environmentVariableBundles != null)
            {
                // Get the corresponding environment variable for this row
                EnvironmentVariable environmentVariable =
                        environmentVariableBundles.getEnvironmentVariables().get(row);
                if (environmentVariable != null)
                {
                    // Determine the column value
                    if (column == 0)
                    {
                        int scope = environmentVariable.getScope();
                        result = EnvironmentVariable.getScopeName(scope);

                        // Determine the localized scope name
                        if (result.equals("SYSTEM"))
                        {
                            result = LocalizationHelper.localizeMessage(getMessageBundle(),
                                    SYSTEM_SCOPE_MESSAGE);
                        }
                        else if (result.equals("USER"))
                        {
                            result = LocalizationHelper.localizeMessage(getMessageBundle(),
                                    USER_SCOPE_MESSAGE);
                        }
                        else if (result.equals("EVALUATED"))
                        {
                            result = LocalizationHelper.localizeMessage(getMessageBundle(),
                                    EVALUATED_SCOPE_MESSAGE);
                        }
                    }
                    else if (column == 1)
                    {
                        result = environmentVariable.getName();
                    }
                    else if (column == 2)
                    {
                        result = environmentVariable.getValue();
                    }
                }
            }

            return result;
        }


        public String getMessageBundle()
        {
            return "CommonMessages";
        }

        /**
         * The associated environment variable bundle
         */
        private EnvironmentVariableBundle environmentVariableBundle_;


        /**
         * The scope column message
         */
        private static final String COLUMN_SCOPE_MESSAGE = "environmentVariableBundlePanel.columnScope";

        /**
         * The system scope message
         */
        private static final String SYSTEM_SCOPE_MESSAGE = "environmentVariableBundlePanel.scope.SYSTEM";

        /**
         * The user scope message
         */
        private static final String USER_SCOPE_MESSAGE = "environmentVariableBundlePanel.scope.USER";

        /**
         * The evaluated scope message
         */
        private static final String EVALUATED_SCOPE_MESSAGE = "environmentVariableBundlePanel.scope.EVALUATED";

        /**
         * The name column message
         */
        private static final String COLUMN_NAME_MESSAGE = "environmentVariableBundlePanel.columnName";

        /**
         * The value column message
         */
        private static final String COLUMN_VALUE_MESSAGE = "environmentVariableBundlePanel.columnValue";
    }


    /**
     * The table model instance
     */
    private EnvironmentVariableBundleTableModel tableModel_;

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
     * The associated environment variable bundle
     */
    private EnvironmentVariableBundle environmentVariableBundle_;

    /**
     * Whether or not the panel is enabled
     */
    private boolean panelEnabled_;
}
