package com.zaldetra.install.product.base.ui.utility.diskspace;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpaceMap;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * This is a UI panel that shows a set of components that ID's the required disk
 * space mode and contains a table that displays the individual required disk
 * space regions aka the RequiredDiskSpaceMap. The panel itself is a
 * BaseInstallationPanelDelegate which wraps a JPanel. The real swing component
 * is the JPanel which you can embed in your own panels using a
 * BoxBuilder/GridBagLayout. The RequiredDiskSpaceMap does not <code>have-a</code>
 * RequiredDiskSpaceMode as it is passed in separately.
 */
public class RequiredDiskSpaceMapPanel extends BaseInstallationPanelDelegate {

    /** Holds value of the localized message label String for the textfield. */
    private static final String REQUIRED_DISK_SPACE_MODE_MESSAGE = "requiredDiskSpaceMapPanel.labelRequiredDiskSpaceMode";

    /**
     * Holds value of the localized message label String for the below table.
     */
    private static final String REQUIRED_DISK_SPACES_MESSAGE = "requiredDiskSpaceMapPanel.labelRequiredDiskSpaces";

    /** Control whether the required disk space mode TextField is enabled. */
    private boolean panelEnabled_;

    // /////////////////////////////////////////////////////////////////////////
    // private attributes
    // /////////////////////////////////////////////////////////////////////////

    /** This is the required disk space mode label. */
    private JLabel labelRequiredDiskSpaceMode_;

    /**
     * This is the required disk space mode. This is the name of the disk space
     * set.
     */
    private JTextField textFieldRequiredDiskSpaceMode_;

    /** This is the label for the required disk spaces table. */
    private JLabel labelRequiredDiskSpaces_;

    /**
     * Model behind table_; getSwingPanel creates it and setRequiredDiskSpaceMap swaps its map, so
     * it stays null until the Swing panel has been built.
     */
    private RequiredDiskSpaceMapTableModel tableModel_;

    /**
     * Non-null only after getSwingPanel has run, so setRequiredDiskSpaceMap checks this field to
     * know whether the UI exists yet.
     */
    private SortableTable table_;

    /**
     * Its preferred size is recomputed on every setSize call from the space left after the mode
     * row and the table label.
     */
    private JScrollPane tableScrollPane_;

    private RowNumberTable rowNumberTable_;

    /**
     * Shared by the table and the header popup menu, so hiding a column in the menu acts on the
     * live column model.
     */
    private FilterableTableColumnModel filterableTableColumnModel_;

    /**
     * Rebuilt on each right click on the header, so the menu always reflects the current column
     * state.
     */
    private JPopupMenu tableColumnFilterPopupMenu_;

    /** Collection of required disk space in the mode to display. */
    private RequiredDiskSpaceMap requiredDiskSpaceMap_;

    /** Name of the required disk space mode to display in a TextField. */
    private String requiredDiskSpaceMode_;

    /**
     * Check to see if all the panel's conditions are met.
     * 
     * @return true if all the panel conditions are met, false otherwise.
     */
    @Override
    public boolean conditionsMet() {

        // No field on this panel is validated, so the panel never blocks moving on.
        boolean result = true;

        return result;
    }

    /**
     * Get the Swing component associated with the panel that would occupy the
     * central layout.
     * 
     * @return a reference to the JPanel that is the Swing component.
     */
    @Override
    public JComponent getSwingPanel() {

        // Builds the components only on the first call; later calls return the same panel_ and
        // leave the table model alone.
        if (panel_ == null) {

            // create components
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            labelRequiredDiskSpaceMode_ = makeJLabel();
            textFieldRequiredDiskSpaceMode_ = makeJTextField();
            labelRequiredDiskSpaceMode_
                    .setLabelFor(textFieldRequiredDiskSpaceMode_);
            labelRequiredDiskSpaces_ = makeJLabel();
            // The map may still be null here; the model then reports zero rows rather than
            // failing.
            tableModel_ = new RequiredDiskSpaceMapTableModel(
                    getRequiredDiskSpaceMap());
            table_ = new SortableTable(tableModel_, new TableSorter());

            // Only whole single rows can be selected, never columns or single cells.
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            tableScrollPane_ = makeJScrollPane(table_);
            // Sets the viewport view explicitly so the scroll pane shows table_ whatever
            // makeJScrollPane did with it.
            tableScrollPane_.setViewportView(table_);

            // add extra column to show row numbers.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            // Placing the row-number table's header in the corner keeps the header row lined up
            // over the row-number column.
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                    rowNumberTable_.getTableHeader());

            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // The column model is replaced after the table is built, so the columns must be
            // regenerated from the model on the next line or the table would show none.
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            table_.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Both the right button and the platform popup trigger are checked, because
                    // the popup gesture differs across platforms.
                    if ((e.getButton() == MouseEvent.BUTTON3)
                            || e.isPopupTrigger()) {
                        tableColumnFilterPopupMenu_ = TableHelper
                                .makeTableColumnFilterPopupMenu(
                                        tableScrollPane_, rowNumberTable_,
                                        filterableTableColumnModel_);
                        // Shown at y = 0 so the menu opens at the top edge of the header, under
                        // the click's x position.
                        tableColumnFilterPopupMenu_.show(
                                table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });
            labelRequiredDiskSpaces_.setLabelFor(table_);

            // setup layout
            doAdds();

            // These calls push values that were set before the components existed into the new
            // components. The map call also runs updatePanel, which sets the label texts and
            // sizes.
            setPanelEnabled(getPanelEnabled());
            setRequiredDiskSpaceMap(getRequiredDiskSpaceMap());
            setRequiredDiskSpaceMode(getRequiredDiskSpaceMode());
        }

        return (panel_);
    }

    /**
     * Updates the components of the panel to reflect its current state. This
     * method may be overridden by subclasses.
     */
    @Override
    public void updatePanel() {

        if (labelRequiredDiskSpaceMode_ != null) {
            // Label text is set here rather than at creation, so a change of locale or bundle
            // takes effect on the next update.
            labelRequiredDiskSpaceMode_.setText(getRequiredDiskSpaceModeMessage());
        }
        if (labelRequiredDiskSpaces_ != null) {
            labelRequiredDiskSpaces_.setText(getRequiredDiskSpacesMessage());
        }

        // Runs setSize again with the current size so the text field and table are re-sized to fit
        // the new label text.
        this.setSize(getSize());
    }

    /** {@inheritDoc} */
    @Override
    public void leavePanel() {

        // no-op
    }

    /**
     * Override the setSize(Dimension) method so that we can set the required
     * disk space mode TextField size programmatically. This ensures that the
     * TextField will grow with the size of the panel which in turn may grow
     * with its container.
     * 
     * @param d
     *            the Dimension
     */
    @Override
    public void setSize(Dimension d) {

        // A null size is ignored, and super.setSize is then not called either.
        if (d != null) {

            // find the optimal size of TextField

            int maximumWidth = d.width - 35;
            // Falls back to 100 pixels when the label is missing. Example: for a 600 wide panel,
            // maximumWidth is 565, labelWidth is 107, and the text field gets 458.
            int labelWidth = 100;

            if (labelRequiredDiskSpaceMode_ != null) {
                FontMetrics fontMetrics = labelRequiredDiskSpaceMode_
                        .getFontMetrics(labelRequiredDiskSpaceMode_.getFont());
                // Measures the actual label text, so a longer translated label leaves less room
                // for the text field.
                labelWidth = (int) fontMetrics.getStringBounds(
                        labelRequiredDiskSpaceMode_.getText(),
                        labelRequiredDiskSpaceMode_.getGraphics()).getWidth();
            }

            // The extra 7 matches the 7-pixel strut placed between the label and the text field in
            // doAdds.
            labelWidth += 7;

            int textFieldWidth = maximumWidth - labelWidth;
            int minimumTextFieldWidth = 50;

            // set size of TextField

            int height = d.height;

            if (textFieldRequiredDiskSpaceMode_ != null) {
                // The width is clamped to at least 50, so narrow panels still show a usable field.
                LayoutHelper.setJTextFieldWidth(textFieldRequiredDiskSpaceMode_,
                        textFieldWidth, minimumTextFieldWidth);
                // The 7 added here matches the strut below the mode row in doAdds, and the 5 added
                // for the table label matches the strut above the table.
                height -= (textFieldRequiredDiskSpaceMode_.getPreferredSize().height + 7);
            }

            // set size of table

            if (labelRequiredDiskSpaces_ != null) {
                height -= (labelRequiredDiskSpaces_.getPreferredSize().height + 5);
            }

            if (tableScrollPane_ != null) {
                // The extra 25 is removed from the height that is left. If the panel is very
                // small, the height can go negative.
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth,
                        height - 25));
            }

            // The panel only takes its own size after its children have been sized.
            super.setSize(d);
        }
    }

    /**
     * Return the name of the message bundle this class should use.
     * 
     * @return a String with the name
     */
    @Override
    public String getMessageBundle() {

        // The outer panel and the table model must return the same bundle name, so labels and
        // column headers resolve from one source.
        return ("CommonMessages");
    }

    /**
     * Get the required disk space mode panel enabled status.
     * 
     * @return a boolean with the state of mode panel enabled condition
     */
    public boolean getPanelEnabled() {

        return (panelEnabled_);
    }

    /**
     * Set the required disk space mode panel enabled status.
     * 
     * @param panelEnabled
     *            a boolean with the state of the mode panel enabled condition
     */
    public void setPanelEnabled(boolean panelEnabled) {

        panelEnabled_ = panelEnabled;

        // The state is stored first, so a call made before the UI is built still applies once
        // getSwingPanel runs.
        if (textFieldRequiredDiskSpaceMode_ != null) {
            textFieldRequiredDiskSpaceMode_
                    .setEnabled(panelEnabled_);
        }
    }

    /**
     * Get the required DiskSpace map.
     * 
     * @return a reference to the RequiredDiskSpaceMap
     */
    public RequiredDiskSpaceMap getRequiredDiskSpaceMap() {

        return (requiredDiskSpaceMap_);
    }

    /**
     * Set the required DiskSpace map.
     * 
     * @param requiredDiskSpaceMap
     *            a reference to the RequiredDiskSpaceMap
     */
    public void setRequiredDiskSpaceMap(
            RequiredDiskSpaceMap requiredDiskSpaceMap) {

        requiredDiskSpaceMap_ = requiredDiskSpaceMap;

        // Before the UI exists, only the field is stored; getSwingPanel later passes it to the
        // model.
        if (table_ != null) {
            // The model fires a data-changed event, so the table reloads its rows.
            tableModel_.setRequiredDiskSpaceMap(requiredDiskSpaceMap_);
            updatePanel();
        }
    }

    /**
     * Get the required DiskSpace mode name.
     * 
     * @return a String with the name of the mode
     */
    public String getRequiredDiskSpaceMode() {

        return (requiredDiskSpaceMode_);
    }

    /**
     * Set the required DiskSpace mode name.
     * 
     * @param requiredDiskSpaceMode
     *            a String with the mode name
     */
    public void setRequiredDiskSpaceMode(String requiredDiskSpaceMode) {

        requiredDiskSpaceMode_ = requiredDiskSpaceMode;
        if (textFieldRequiredDiskSpaceMode_ != null) {
            textFieldRequiredDiskSpaceMode_.setText(requiredDiskSpaceMode_);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // protected methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Get the localized required disk space mode message.
     * 
     * @return a String with the localized message.
     */
    protected String getRequiredDiskSpaceModeMessage() {

        return (localizeMessage(getMessageBundle(),
                REQUIRED_DISK_SPACE_MODE_MESSAGE));
    }

    /**
     * Get the localized required disk spaces message.
     * 
     * @return a String with the localized message
     */
    protected String getRequiredDiskSpacesMessage() {

        return (localizeMessage(getMessageBundle(), REQUIRED_DISK_SPACES_MESSAGE));
    }

    // /////////////////////////////////////////////////////////////////////////
    // private methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Do the inner panel adds using a BoxBuilder.
     * 
     * @see #getSwingPanel()
     */
    private void doAdds() {

        // A vertical box holds the mode row, the table-label row and the table. The strut sizes
        // here match the constants used in setSize.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelRequiredDiskSpaceMode_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldRequiredDiskSpaceMode_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelRequiredDiskSpaces_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.endAxis();

        boxBuilder.addStrut(5);
        boxBuilder.add(tableScrollPane_);
        boxBuilder.addGlue();

        panelInner_.add(boxBuilder.getTopLevelBox());

        // The inner panel sits in CENTER so it takes all the space BorderLayout gives.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    // /////////////////////////////////////////////////////////////////////////
    // private classes
    // /////////////////////////////////////////////////////////////////////////
    /**
     * The RequiredDiskSpaceMapTableModel displays the required disk space in a
     * table and has one row per RequiredDiskSpace.
     */
    private class RequiredDiskSpaceMapTableModel extends
            AbstractTableModel {

        /** Serial Version constant */
        private static final long serialVersionUID = 1L;

        /** Message key for the ID column name. */
        private static final String COLUMN_ID_MESSAGE = "requiredDiskSpaceMapPanel.columnID";

        /** Message key for the size column name. */
        private static final String COLUMN_SIZE_MESSAGE = "requiredDiskSpaceMapPanel.columnSize";

        // /////////////////////////////////////////////////////////////////////
        // private attributes
        // /////////////////////////////////////////////////////////////////////

        /**
         * This is the collection of RequiredDiskSpace aka RequiredDiskSpaceMap.
         */
        private RequiredDiskSpaceMap requiredDiskSpaceMap_;

        // /////////////////////////////////////////////////////////////////////
        // public methods
        // /////////////////////////////////////////////////////////////////////
        /**
         * Constructor with the required disk space map.
         * 
         * @param requiredDiskSpaceMap
         *            a reference to the collection of RequiredDiskSpace as a
         *            RequiredDiskSpaceMap
         */
        public RequiredDiskSpaceMapTableModel(
                RequiredDiskSpaceMap requiredDiskSpaceMap) {

            // Keeps a reference to the caller's map without copying it, so later changes to that
            // map show once the table repaints.
            requiredDiskSpaceMap_ = requiredDiskSpaceMap;
        }

        /**
         * Allows the caller to reset the collection of RequiredDiskSpace in the
         * model at runtime without resetting the parent UI components.
         * 
         * @param requiredDiskSpaceMap
         *            the new collection of RequiredDiskSpace as a
         *            RequiredDiskSpaceMap
         */
        public void setRequiredDiskSpaceMap(
                RequiredDiskSpaceMap requiredDiskSpaceMap) {

            requiredDiskSpaceMap_ = requiredDiskSpaceMap;

            // Tells listeners that every row may have changed, because the new map's size can
            // differ from the old one.
            fireTableDataChanged();
        }

        /**
         * Return the internally stored collection of RequiredDiskSpace as a
         * RequiredDiskSpaceMap.
         * 
         * @return a reference to the collection
         */
        public RequiredDiskSpaceMap getRequiredDiskSpaceMap() {

            return (requiredDiskSpaceMap_);
        }

        /**
         * Return the class for a given column index.
         * 
         * @param columnIndex
         *            an int with the index of the column
         * @return the class type as a Class of the column
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {

            Class<?> result = null;

            // Both columns are rendered as Strings, including the size. Any other index returns
            // null.
            if ((columnIndex == 0 || columnIndex == 1)) {
                result = String.class;
            }

            return (result);
        }

        /**
         * Return the number of columns in the model.
         * 
         * @return an int holding the number of columns in the model
         */
        @Override
        public int getColumnCount() {

            return (2);
        }

        /**
         * Support Swing Table.
         * 
         * @param columnIndex
         *            an int with the column in question
         * @return a String holding the name (i.e. message) of the column
         * @see LocalizationHelper#localizeMessage
         */
        @Override
        public String getColumnName(int columnIndex) {

            // An index other than 0 or 1 looks up the empty key.
            String key = "";

            if (columnIndex == 0) {
                key = COLUMN_ID_MESSAGE;
            } else if (columnIndex == 1) {
                key = COLUMN_SIZE_MESSAGE;
            }

            return (LocalizationHelper.localizeMessage(getMessageBundle(), key));
        }

        /**
         * Get the number of rows in the model.
         * 
         * @return an int holding the number of rows in the model which thus
         *         corresponds to the number of entries in the required disk
         *         space map.
         * @see RequiredDiskSpace
         */
        @Override
        public int getRowCount() {

            // A null map gives an empty table rather than an exception.
            int result = 0;
            RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();

            if (requiredDiskSpaceMap != null) {
                result = requiredDiskSpaceMap.size();
            }

            return (result);
        }

        /**
         * Get the model value of a cell given the row and column.
         * 
         * @param row
         *            an int with the row number
         * @param column
         *            an int with the column number
         * @return an Object with the model value
         */
        @Override
        public Object getValueAt(int row, int column) {

            Object result = null;

            RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();

            if (requiredDiskSpaceMap != null) {

                // Use the row to find the entry

                RequiredDiskSpace requiredDiskSpace = requiredDiskSpaceMap
                        .get(row);

                // The getValueAt method returns null for a missing entry or an unknown column, so
                // that cell renders blank.
                if (requiredDiskSpace != null) {
                    if (column == 0) {
                        result = requiredDiskSpace.getID();
                    } else if (column == 1) {
                        // Shows the size's encoded string form, not a number, which fits the
                        // String column class.
                        result = requiredDiskSpace.getSize().getEncodedSize();
                    }
                }
            }

            return (result);
        }

        /**
         * Return the name of the message bundle this class should use.
         * 
         * @return a String with the name
         */
        public String getMessageBundle() {

            return ("CommonMessages");
        }
    }
}
