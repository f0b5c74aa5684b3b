package com.zaldetra.install.product.base.ui.utility.diskspace;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.diskspace.RequiredRAM;
import com.zaldetra.install.utility.diskspace.RequiredRAMMap;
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
 * This is a UI panel that shows a set of components that ID's the required RAM
 * mode and contains a table that displays the individual required RAM regions
 * aka the RequiredRAMMap. The panel itself is a
 * BaseInstallationPanelDelegate which wraps a JPanel. The real swing component
 * is the JPanel which you can embed in your own panels using a
 * BoxBuilder/GridBagLayout. The RequiredRAMMap does not <code>have-a</code>
 * RequiredRAMMode as it is passed in separately.
 */
public class RequiredRAMMapPanel extends BaseInstallationPanelDelegate {

    /** Holds value of the localized message label String for the textfield. */
    private static final String REQUIRED_RAM_MODE_MESSAGE = "requiredRAMMapPanel.labelRequiredRAMMode";

    /**
     * Holds value of the localized message label String for the below table.
     */
    private static final String REQUIRED_RAMS_MESSAGE = "requiredRAMMapPanel.labelRequiredRAMs";

    /** Control whether the required RAM mode TextField is enabled. */
    private boolean panelEnabled_;

    // /////////////////////////////////////////////////////////////////////////
    // private attributes
    // /////////////////////////////////////////////////////////////////////////

    /** This is the required RAM mode label. */
    private JLabel labelRequiredRAMMode_;

    /**
     * This is the required RAM mode. This is the name of the RAM set.
     */
    private JTextField textFieldRequiredRAMMode_;

    /** This is the label for the required RAM table. */
    private JLabel labelRequiredRAM_;

    /**
     * Model behind table_; getSwingPanel creates it and setRequiredRAMMap swaps its map, so it
     * stays null until the Swing panel has been built.
     */
    private RequiredRAMMapTableModel tableModel_;

    /**
     * Non-null only after getSwingPanel has run; setRequiredRAMMap checks it to know whether the
     * UI exists yet.
     */
    private SortableTable table_;

    private JScrollPane tableScrollPane_;

    private RowNumberTable rowNumberTable_;

    /**
     * Shared by the table and the header popup menu, so column hiding acts on the live column
     * model.
     */
    private FilterableTableColumnModel filterableTableColumnModel_;

    private JPopupMenu tableColumnFilterPopupMenu_;

    /** Collection of required RAM in the mode to display. */
    private RequiredRAMMap requiredRAMMap_;

    /** Name of the required RAM mode to display in a TextField. */
    private String requiredRAMMode_;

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

        // Builds the components only on the first call; later calls return the same panel_.
        if (panel_ == null) {

            // create components
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            labelRequiredRAMMode_ = makeJLabel();
            textFieldRequiredRAMMode_ = makeJTextField();
            labelRequiredRAMMode_.setLabelFor(textFieldRequiredRAMMode_);
            labelRequiredRAM_ = makeJLabel();
            // The map may still be null here; the model then reports zero rows.
            tableModel_ = new RequiredRAMMapTableModel(getRequiredRAMMap());
            table_ = new SortableTable(tableModel_, new TableSorter());

            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            // Only whole single rows can be selected.
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);

            // add extra column to show row numbers.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            // The row-number table's header in the corner keeps the header row aligned over the
            // row-number column.
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                    rowNumberTable_.getTableHeader());

            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // The column model is replaced after the table is built, so columns must be
            // regenerated from the model next.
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
                        tableColumnFilterPopupMenu_.show(
                                table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });
            labelRequiredRAM_.setLabelFor(table_);

            // setup layout
            doAdds();

            // Pushes values that were set before the components existed into the new components.
            // The map call also runs updatePanel, which sets label texts and sizes.
            setPanelEnabled(getPanelEnabled());
            setRequiredRAMMap(getRequiredRAMMap());
            setRequiredRAMMode(getRequiredRAMMode());
        }

        return (panel_);
    }

    /**
     * Updates the components of the panel to reflect its current state. This
     * method may be overridden by subclasses.
     */
    @Override
    public void updatePanel() {

        if (labelRequiredRAMMode_ != null) {
            labelRequiredRAMMode_.setText(getRequiredRAMModeMessage());
        }
        if (labelRequiredRAM_ != null) {
            labelRequiredRAM_.setText(getRequiredRAMsMessage());
        }

        // Runs setSize again with the current size so the layout fits the new label text.
        this.setSize(getSize());
    }

    /** {@inheritDoc} */
    @Override
    public void leavePanel() {

        // no-op
    }

    /**
     * Override the setSize(Dimension) method so that we can set the required
     * RAM mode TextField size programmatically. This ensures that the TextField
     * will grow with the size of the panel which in turn may grow with its
     * container.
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
            // the text field gets 565 - 107 = 458.
            int labelWidth = 100;

            if (labelRequiredRAMMode_ != null) {
                FontMetrics fontMetrics = labelRequiredRAMMode_
                        .getFontMetrics(labelRequiredRAMMode_.getFont());
                labelWidth = (int) fontMetrics.getStringBounds(
                        labelRequiredRAMMode_.getText(),
                        labelRequiredRAMMode_.getGraphics()).getWidth();
            }

            // The extra 7 matches the 7-pixel strut between the label and the text field in
            // doAdds.
            labelWidth += 7;

            int textFieldWidth = maximumWidth - labelWidth;
            int minimumTextFieldWidth = 50;

            // set size of TextField

            int height = d.height;

            if (textFieldRequiredRAMMode_ != null) {
                // The width is clamped to at least 50 pixels.
                LayoutHelper.setJTextFieldWidth(textFieldRequiredRAMMode_,
                        textFieldWidth, minimumTextFieldWidth);
                // The 7 here, and the 5 for the table label, match the struts in doAdds.
                height -= (textFieldRequiredRAMMode_.getPreferredSize().height + 7);
            }

            // set size of table

            if (labelRequiredRAM_ != null) {
                height -= (labelRequiredRAM_.getPreferredSize().height + 5);
            }

            if (tableScrollPane_ != null) {
                // The extra 25 is removed from the height that is left; very small panels can give
                // a negative height.
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth,
                        height - 25));
            }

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

        // Must match the bundle returned by the table model.
        return ("CommonMessages");
    }

    /**
     * Get the required RAM mode panel enabled status.
     * 
     * @return a boolean with the state of mode panel enabled condition
     */
    public boolean getPanelEnabled() {

        return (panelEnabled_);
    }

    /**
     * Set the required RAM mode panel enabled status.
     * 
     * @param panelEnabled
     *            a boolean with the state of the mode panel enabled condition
     */
    public void setPanelEnabled(boolean panelEnabled) {

        panelEnabled_ = panelEnabled;

        // The state is stored first, so a call made before the UI is built still applies later.
        if (textFieldRequiredRAMMode_ != null) {
            textFieldRequiredRAMMode_
                    .setEnabled(panelEnabled_);
        }
    }

    /**
     * Get the required RAM map.
     * 
     * @return a reference to the RequiredRAMMap
     */
    public RequiredRAMMap getRequiredRAMMap() {

        return (requiredRAMMap_);
    }

    /**
     * Set the required RAM map.
     * 
     * @param requiredRAMMap
     *            a reference to the RequiredRAMMap
     */
    public void setRequiredRAMMap(RequiredRAMMap requiredRAMMap) {

        requiredRAMMap_ = requiredRAMMap;

        // Before the UI exists, only the field is stored; getSwingPanel later passes it to the
        // model.
        if (table_ != null) {
            tableModel_.setRequiredRAMMap(requiredRAMMap_);
            updatePanel();
        }
    }

    /**
     * Get the required RAM mode name.
     * 
     * @return a String with the name of the mode
     */
    public String getRequiredRAMMode() {

        return (requiredRAMMode_);
    }

    /**
     * Set the required RAM mode name.
     * 
     * @param requiredRAMMode
     *            a String with the mode name
     */
    public void setRequiredRAMMode(String requiredRAMMode) {

        requiredRAMMode_ = requiredRAMMode;
        if (textFieldRequiredRAMMode_ != null) {
            textFieldRequiredRAMMode_.setText(requiredRAMMode_);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // protected methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Get the localized required RAM mode message.
     * 
     * @return a String with the localized message.
     */
    protected String getRequiredRAMModeMessage() {

        return (localizeMessage(getMessageBundle(), REQUIRED_RAM_MODE_MESSAGE));
    }

    /**
     * Get the localized required RAMs message.
     * 
     * @return a String with the localized message
     */
    protected String getRequiredRAMsMessage() {

        return (localizeMessage(getMessageBundle(), REQUIRED_RAMS_MESSAGE));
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

        // The strut sizes here match the constants used in setSize.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelRequiredRAMMode_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldRequiredRAMMode_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelRequiredRAM_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.endAxis();

        boxBuilder.addStrut(5);
        boxBuilder.add(tableScrollPane_);
        boxBuilder.addGlue();

        panelInner_.add(boxBuilder.getTopLevelBox());

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    // /////////////////////////////////////////////////////////////////////////
    // private classes
    // /////////////////////////////////////////////////////////////////////////
    /**
     * The RequiredRAMMapTableModel displays the required RAM in a table and has
     * one row per RequiredRAM.
     */
    private class RequiredRAMMapTableModel extends
            AbstractTableModel {

        /** Serial Version constant */
        private static final long serialVersionUID = 1L;

        /** Message key for the ID column name. */
        private static final String COLUMN_ID_MESSAGE = "requiredRAMMapPanel.columnID";

        /** Message key for the size column name. */
        private static final String COLUMN_SIZE_MESSAGE = "requiredRAMMapPanel.columnSize";

        // /////////////////////////////////////////////////////////////////////
        // private attributes
        // /////////////////////////////////////////////////////////////////////

        /** This is the collection of RequiredRAM aka RequiredRAMMap. */
        private RequiredRAMMap requiredRAMMap_;

        // /////////////////////////////////////////////////////////////////////
        // public methods
        // /////////////////////////////////////////////////////////////////////
        /**
         * Constructor with the required RAM map.
         * 
         * @param requiredRAMMap
         *            a reference to the collection of RequiredRAM as a
         *            RequiredRAMMap
         */
        public RequiredRAMMapTableModel(RequiredRAMMap requiredRAMMap) {

            // Keeps a reference to the caller's map without copying it.
            requiredRAMMap_ = requiredRAMMap;
        }

        /**
         * Allows the caller to reset the collection of RequiredRAM in the model
         * at runtime without resetting the parent UI components.
         * 
         * @param requiredRAMMap
         *            the new collection of RequiredRAM as a RequiredRAMMap
         */
        public void setRequiredRAMMap(RequiredRAMMap requiredRAMMap) {

            requiredRAMMap_ = requiredRAMMap;

            // Tells listeners that every row may have changed, because the new map's size can
            // differ from the old one.
            fireTableDataChanged();
        }

        /**
         * Return the internally stored collection of RequiredRAM as a
         * RequiredRAMMap.
         * 
         * @return a reference to the collection
         */
        public RequiredRAMMap getRequiredRAMMap() {

            return (requiredRAMMap_);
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

            // Both columns are rendered as Strings; any other index returns null.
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
         *         corresponds to the number of entries in the required RAM
         *         map.
         * @see RequiredRAM
         */
        @Override
        public int getRowCount() {

            // A null map gives an empty table.
            int result = 0;
            RequiredRAMMap requiredRAMMap = getRequiredRAMMap();

            if (requiredRAMMap != null) {
                result = requiredRAMMap.size();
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
            RequiredRAMMap requiredRAMMap = getRequiredRAMMap();

            if (requiredRAMMap != null) {

                // Use the row to find the entry
                RequiredRAM requiredRAM = requiredRAMMap.get(row);

                // The getValueAt method returns null for a missing entry or an unknown column.
                if (requiredRAM != null) {
                    if (column == 0) {
                        result = requiredRAM.getID();
                    } else if (column == 1) {
                        // Shows the encoded string form of the size, which fits the String column
                        // class.
                        result = requiredRAM.getSize().getEncodedSize();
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
