/*
 * Builds, once and lazily, a Swing panel whose only content is a sortable table, with filterable
 * columns, that lists a FileReferenceMap as one row per reference showing its ID and file.
 * setFileReferenceMap can be called before or after the panel exists. It stores the map and, once
 * the table is built, hands it to the inner table model, which fires a data change so that the
 * table rereads its rows. getSwingPanel reapplies the stored map after building, and sizing is
 * left entirely to the base class.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.task.configuration.feature.FileReference;
import com.zaldetra.install.task.configuration.feature.FileReferenceMap;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class FileReferenceMapPanel extends BaseInstallationPanelDelegate
{

    // Member Variables
    private boolean panelEnabled_;
    private FileReferenceMapTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    /**
     * Kept here as well as in the table model, so that a map set before getSwingPanel is still
     * there when the model is created.
     */
    private FileReferenceMap fileReferenceMap_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    // Shown on right-click of the column header to select which columns to show.
    private JPopupMenu tableColumnFilterPopupMenu_;


    // Methods

    @Override
    public boolean conditionsMet() {
        return true;
    }

    @Override
    public JComponent getSwingPanel() {
        // Runs only while panel_ is null, so the widgets are created once.
        if (null == panel_) {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            tableModel_ = new FileReferenceMapTableModel(getFileReferenceMap());
            table_ = new SortableTable(tableModel_, new TableSorter());
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);

            tableScrollPane_ = makeJScrollPane(table_);

            tableScrollPane_.setViewportView(table_);

            // Row number column
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
                        
            // Replacing the table's column model drops its columns, so they are recreated from the
            // table model to fill the filterable one.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            // A right-button click or popup trigger builds a new column filter menu each time and
            // shows it at the click's x position along the top of the header.
            table_.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON3
                            || e.isPopupTrigger()) {
                        tableColumnFilterPopupMenu_ = TableHelper
                                .makeTableColumnFilterPopupMenu(tableScrollPane_,
                                        rowNumberTable_, filterableTableColumnModel_);

                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e
                                .getX(), 0);
                    }
                }
            });

            doAdds();

            setPanelEnabled(getPanelEnabled());

            // Reapplies the stored map, which the setter could not pass to the table before it
            // existed.
            setFileReferenceMap(getFileReferenceMap());
        }

        return panel_;
    }

    @Override
    public void leavePanel() {

    }

    @Override
    public void setSize(Dimension d) {
        // No layout is worked out here; a non-null size goes straight to the base class, and null
        // is ignored.
        if (null != d) {
            super.setSize(d);
        }
    }

    @Override
    public void updatePanel() {
        setSize(getSize());
    }

    @Override
    public String getMessageBundle() {
        return ("CommonMessages");
    }

    public boolean getPanelEnabled() {
        return (panelEnabled_);
    }

    public void setPanelEnabled(boolean panelEnabled) {
        panelEnabled_ = panelEnabled;
    }

    public FileReferenceMap getFileReferenceMap() {
        return (fileReferenceMap_);
    }

    public void setFileReferenceMap(FileReferenceMap fileReferenceMap) {
        fileReferenceMap_ = fileReferenceMap;

        // When the table exists, updatePanel runs twice: once here and once below.
        if (table_ != null) {
            tableModel_.setFileReferenceMap(fileReferenceMap_);

            updatePanel();
        }
        updatePanel();
    }

    private void doAdds() {
        // The scroll pane fills the inner panel, and the inner panel in turn fills panel_.
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(tableScrollPane_, BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * Turns a FileReferenceMap into two string columns, ID and file, with one row per entry and
     * zero rows when no map is set.
     */
    private class FileReferenceMapTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        // Member Variables
        private static final String COLUMN_ID_MESSAGE = "fileReferenceMapPanel.columnID";
        private static final String COLUMN_FILE_MESSAGE = "fileReferenceMapPanel.columnFile";

        private FileReferenceMap fileReferenceMap_;

        public FileReferenceMapTableModel(FileReferenceMap fileReferenceMap) {
            fileReferenceMap_ = fileReferenceMap;
        }

        public void setFileReferenceMap(FileReferenceMap fileReferenceMap) {
            fileReferenceMap_ = fileReferenceMap;

            fireTableDataChanged();
        }

        public FileReferenceMap getFileReferenceMap() {
            return (fileReferenceMap_);
        }

        // ****** TableModel Interface ******

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            Class<?> result = null;

            if ((0 == columnIndex) || (1 == columnIndex)) {
                result = String.class;
            }

            return (result);
        }

        @Override
        public int getColumnCount() {
            return (2);
        }

        @Override
        public String getColumnName(int columnIndex) {
            // An index other than 0 or 1 localizes the empty key.
            String key = "";

            if (0 == columnIndex) {
                key = COLUMN_ID_MESSAGE;
            } else if (1 == columnIndex) {
                key = COLUMN_FILE_MESSAGE;
            }

            return (LocalizationHelper.localizeMessage(getMessageBundle(), key));
        }

        public int getRowCount() {
            int result = 0;

            FileReferenceMap fileReferenceMap = getFileReferenceMap();

            if (null != fileReferenceMap) {
                result = fileReferenceMap.size();
            }

            return (result);
        }

        /**
         * Rows are looked up by position through get(rowIndex); a null entry, or a column other
         * than 0 or 1, leaves the cell null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object result = null;

            FileReferenceMap fileReferenceMap = getFileReferenceMap();

            if (null != fileReferenceMap) {
                FileReference fileReference = fileReferenceMap.get(rowIndex);

                if (null != fileReference) {
                    if (0 == columnIndex) {
                        result = fileReference.getID();
                    } else if (1 == columnIndex) {
                        result = fileReference.getFile();
                    }
                }
            }

            return (result);
        }

        public String getMessageBundle() {
            return ("CommonMessages");
        }
    }
}
