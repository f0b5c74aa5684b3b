/*
 * Builds a Swing panel, once and lazily, that shows an embedded product's ID, version and
 * description in text fields and its version changes in a sortable table whose columns can be
 * filtered. The product and the enabled flag can be set before or after the panel is built. The
 * setters store the value and push it into whichever widgets already exist, and getSwingPanel
 * reapplies both once it has built them. updatePanel refreshes the localized labels and reruns
 * setSize, which shares the given width and height among the labels, fields and table. An inner
 * table model turns the product's VersionChanges into two string columns.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.task.configuration.feature.EmbeddedProduct;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChange;
import com.zaldetra.install.utility.version.VersionChanges;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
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

public class EmbeddedProductPanel extends BaseInstallationPanelDelegate
{
    // Member Variables
    private static final String ID_MESSAGE = "embeddedProductPanel.labelID";
    private static final String VERSION_MESSAGE = "embeddedProductPanel.labelVersion";
    private static final String VERSION_CHANGES_MESSAGE = "embeddedProductPanel.labelVersionChanges";
    private static final String DESCRIPTION_MESSAGE = "embeddedProductPanel.labelDescription";

    /**
     * Stored apart from the widgets so that a value set before getSwingPanel builds the text
     * fields is applied when they are created.
     */
    private boolean panelEnabled_;

    private JLabel labelID_;
    private JTextField textFieldID_;

    private JLabel labelVersion_;
    private JTextField textFieldVersion_;

    private JLabel labelVersionChanges_;

    private JLabel labelDescription_;
    private JTextField textFieldDescription_;

    /**
     * The product on display; may be null, and may be set before the widgets exist.
     */
    private EmbeddedProduct embeddedProduct_;
    
    /**
     * Holds the version changes the table shows; setEmbeddedProduct replaces them through
     * setVersionChanges.
     */
    private VersionChangesTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    /**
     * Installed on table_ in place of its default column model so that the header popup can hide
     * and show columns.
     */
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
        // Builds everything on the first call only; later calls return the same panel, so new
        // values must go through the setters rather than here.
        if (null == panel_) {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            labelID_ = makeJLabel();
            textFieldID_ = makeJTextField();

            labelID_.setLabelFor(textFieldID_);

            labelVersion_ = makeJLabel();
            textFieldVersion_ = makeJTextField();

            labelVersion_.setLabelFor(textFieldVersion_);

            labelVersionChanges_ = makeJLabel();

            // Stays null when no product is set, and the table model then shows zero rows.
            VersionChanges versionChanges = null;

            EmbeddedProduct embeddedProduct = getEmbeddedProduct();

            if (null != embeddedProduct) {
                versionChanges = embeddedProduct.getVersionChanges();
            }

            tableModel_ = new VersionChangesTableModel(versionChanges);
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
            
                        
            // Swapping in this column model drops the columns the table built for its first model,
            // so createDefaultColumnsFromModel must follow to recreate the two columns inside the
            // filterable model.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();

            // A right-button click, or a platform popup trigger, builds a fresh column filter menu
            // each time and shows it at the click's x position along the top edge of the header.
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
            
            labelVersionChanges_.setLabelFor(table_);

            labelDescription_ = makeJLabel();
            textFieldDescription_ = makeJTextField();

            labelDescription_.setLabelFor(textFieldDescription_);

            // Must come after every widget above is created, since it places each of them in the
            // box.
            doAdds();

            // Reapplies values stored before the widgets existed, because the setters skip widgets
            // that are still null; setEmbeddedProduct also runs updatePanel, which sets the label
            // texts and sizes.
            setPanelEnabled(getPanelEnabled());
            setEmbeddedProduct(getEmbeddedProduct());
        }

        return panel_;
    }


    @Override
    public void leavePanel() {

    }

    @Override
    public void setSize(Dimension d) {
        // A null size is ignored, and nothing runs, not even super.setSize.
        if (null != d) {
            int width = d.width;

        	// 20 px is held back as a margin, and the label and field share the rest.
        	int maximumWidth = width - 20;

            int labelWidth = 0;

            int minimumTextFieldWidth = 50;

            int height = d.height;

            JTextField[] textFields = new JTextField[] {
                    textFieldID_,
                    textFieldVersion_,
                    textFieldDescription_ };

            JLabel[] labels = new JLabel[] {
                    labelID_,
                    labelVersion_,
                    labelVersionChanges_,
                    labelDescription_ };

            Graphics graphics;

            // Labels are measured by their current text so that the fields line up after the
            // widest one: for a 600 by 400 size and a widest label of 93 px, labelWidth becomes
            // 100 after the gap, and each field gets 580 - 100 = 480 px, with 50 passed as the
            // minimum.
            for (JLabel label : labels) {
                if (null != label) {
                    graphics = label.getGraphics();

                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());

                    labelWidth = Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(), graphics).getWidth());
                }
            }

            // The 7 matches the strut doAdds places between each label and its field.
            labelWidth += 7;

            int textFieldWidth = maximumWidth - labelWidth;

            // The table gets the height that is left: 10 is subtracted, then each field's
            // preferred height plus its 7 px strut, then the version changes label plus its 5 px
            // strut; with 20 px fields and a 16 px label, 390 - 81 - 21 = 288, so the scroll pane
            // asks for 580 by 263 after 25 more are taken off.
            height -= 10;

            for (JTextField textField : textFields) {
                if (null != textField) {
                    LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);

                    height -= (textField.getPreferredSize().height + 7);
                }
            }

            if (null != labelVersionChanges_) {
                height -= (labelVersionChanges_.getPreferredSize().height + 5);
            }

            // The table takes the remaining height
            if (tableScrollPane_ != null) {
                // Only the preferred size changes, so the layout settles the final size the next
                // time it lays out.
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, height - 25));
            }

            super.setSize(d);
        }
    }

    @Override
    public void updatePanel() {
    	// Each label is null until getSwingPanel runs, so this method can be called before the
    	// panel exists.
    	if (labelID_ != null) {
	        labelID_.setText(getIDMessage());
    	}
    	if (labelVersion_ != null) {
	        labelVersion_.setText(getVersionMessage());
    	}
    	if (labelVersionChanges_ != null) {
	        labelVersionChanges_.setText(getVersionChangesMessage());
    	}
    	if (labelDescription_ != null) {
	        labelDescription_.setText(getDescriptionMessage());
    	}

        // Rerunning setSize recomputes the field widths for the newly localized label text, whose
        // length can differ from one language to another.
        setSize(getSize());
    }

    @Override
    public String getMessageBundle() {
        return ("CommonMessages");
    }

    public boolean getPanelEnabled() {
        return (panelEnabled_);
    }

    /**
     * Enables or disables the three text fields only; the table keeps its state.
     */
    public void setPanelEnabled(boolean panelEnabled) {
        panelEnabled_ = panelEnabled;

        JTextField[] textFields = new JTextField[] {
                textFieldID_,
                textFieldVersion_,
                textFieldDescription_ };

        for (JTextField textField : textFields) {
            if (null != textField) {
                textField.setEnabled(panelEnabled_);
            }
        }
    }

    public EmbeddedProduct getEmbeddedProduct() {
        return (embeddedProduct_);
    }

    /**
     * Only a non-null product updates the widgets; passing null leaves the fields and table
     * showing the previous product's data, though updatePanel still runs.
     */
    public void setEmbeddedProduct(EmbeddedProduct embeddedProduct) {
        embeddedProduct_ = embeddedProduct;

        if (null != embeddedProduct_) {
            if (textFieldID_ != null) {
                // ID
                textFieldID_.setText(embeddedProduct_.getID());

                String toolTip = embeddedProduct_.getID();

                // A blank ID becomes a null tooltip, which Swing treats as no tooltip at all,
                // rather than an empty popup.
                if ((null != toolTip) && (0 == toolTip.trim().length())) {
                    toolTip = null;
                }

                textFieldID_.setToolTipText(toolTip);
            }

            if (textFieldVersion_ != null) {
	            // Version
	            Version versionObject = embeddedProduct_.getVersion();
	
	            textFieldVersion_.setText(versionObject.toPrettyString());
	
	            String toolTip = versionObject.toPrettyString();
	
	            if ((null != toolTip) && (0 == toolTip.trim().length())) {
	                toolTip = null;
	            }
	
	            textFieldVersion_.setToolTipText(toolTip);
            }

            VersionChanges versionChanges = null;

            if (null != embeddedProduct_) {
                versionChanges = embeddedProduct_.getVersionChanges();
            }

            // The model is refreshed only once the table exists; fireTableDataChanged in
            // setVersionChanges makes the table reread its rows, and updatePanel runs here and
            // again at the end.
            if (table_ != null) {
	            tableModel_.setVersionChanges(versionChanges);
	
	            updatePanel();
            }
            
            if (textFieldDescription_ != null) {
	            // Description
	            textFieldDescription_.setText(embeddedProduct_.getDescription());
	
	            String toolTip = embeddedProduct_.getDescription();
	
	            if ((null != toolTip) && (0 == toolTip.trim().length())) {
	                toolTip = null;
	            }
	
	            textFieldDescription_.setToolTipText(toolTip);
            }
        }
        
        updatePanel();
    }

    protected String getIDMessage() {
        return (localizeMessage(getMessageBundle(), ID_MESSAGE));
    }

    protected String getVersionMessage() {
        return (localizeMessage(getMessageBundle(), VERSION_MESSAGE));
    }

    protected String getVersionChangesMessage() {
        return (localizeMessage(getMessageBundle(), VERSION_CHANGES_MESSAGE));
    }

    protected String getDescriptionMessage() {
        return (localizeMessage(getMessageBundle(), DESCRIPTION_MESSAGE));
    }

    /**
     * Stacks the rows vertically; each row holds a label, glue that pushes the field to the right
     * edge, and a 7 px strut, while the version changes row holds only its label, with the table
     * beneath it.
     */
    private void doAdds() {
        BoxBuilder boxBuilder;

        // ID
        boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelID_);
        boxBuilder.addGlue();
        
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldID_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);

        // Version
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelVersion_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldVersion_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);

        // Version Changes
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelVersionChanges_);
        boxBuilder.addGlue();        
        boxBuilder.addStrut(7);
        boxBuilder.endAxis();

        // This 5 px strut is the amount setSize subtracts below the version changes label; the
        // glue after the table lets spare height gather there.
        boxBuilder.addStrut(5);
        boxBuilder.add(tableScrollPane_);
        boxBuilder.addGlue();

        boxBuilder.addStrut(16);

        // Description
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelDescription_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldDescription_);
        boxBuilder.endAxis();

        boxBuilder.addGlue();

        panelInner_.add(boxBuilder.getTopLevelBox());

        // panel_ gets a BorderLayout so that the inner panel fills it.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * Presents a VersionChanges as two string columns, previous and next version, with one row per
     * change; with no VersionChanges it reports zero rows.
     */
    private class VersionChangesTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        // Member Variables
        private static final String COLUMN_PREVIOUS_VERSION_MESSAGE = "embeddedProductPanel.columnPreviousVersion";
        private static final String COLUMN_NEXT_VERSION_MESSAGE = "embeddedProductPanel.columnNextVersion";

        private VersionChanges versionChanges_;

        public VersionChangesTableModel(VersionChanges versionChanges) {
            versionChanges_ = versionChanges;
        }

        public void setVersionChanges(VersionChanges versionChanges) {
            versionChanges_ = versionChanges;

            fireTableDataChanged();
        }

        public VersionChanges getVersionChanges() {
            return (versionChanges_);
        }

        // ****** TableModel Interface ******

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            Class<?> result = null;

            // Both columns hold text; any other index gives null.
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
                key = COLUMN_PREVIOUS_VERSION_MESSAGE;
            } else if (1 == columnIndex) {
                key = COLUMN_NEXT_VERSION_MESSAGE;
            }

            return (LocalizationHelper.localizeMessage(getMessageBundle(), key));
        }

        public int getRowCount() {
            int result = 0;

            VersionChanges versionChanges = getVersionChanges();

            if (null != versionChanges) {
                result = versionChanges.size();
            }

            return (result);
        }

        /**
         * Rows map to items by position; a missing VersionChange or an unknown column leaves the
         * cell null, and each version is shown through toPrettyString.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object result = null;

            VersionChanges versionChanges = getVersionChanges();

            if (null != versionChanges) {
                VersionChange versionChange = versionChanges.item(rowIndex);

                if (null != versionChange) {
                    if (0 == columnIndex) {
                        result = versionChange.getPreviousVersion().toPrettyString();
                    } else if (1 == columnIndex) {
                        result = versionChange.getNextVersion().toPrettyString();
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
