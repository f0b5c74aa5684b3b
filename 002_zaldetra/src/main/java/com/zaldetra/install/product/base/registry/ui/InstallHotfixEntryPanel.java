/*
 * Shows one hotfix installation record in a Swing panel: four label and text-field rows
 * (timestamp, version, hotfix ID, user name) above a sortable one-column table of the record's
 * features. getSwingPanel builds all widgets once, lays them out through doAdds, then pushes the
 * stored enabled flag and entry into them. Before that, the setters only store their values,
 * because each widget update is guarded by a null check. setInstallHotfixEntry fills the fields
 * and the inner table model, then calls updatePanel, which sets the localized label texts and
 * re-runs setSize to fit the text fields to the widest label and give the table the leftover
 * height.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.InstallHotfixEntry;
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

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * InstallHotfixEntryPanel is the InstallationPanel class that is used to
 * display InstallHotfixEntry data.
 */
public class InstallHotfixEntryPanel extends BaseInstallationPanelDelegate
{
    
    private static final String TIMESTAMP_LABEL_MESSAGE                 = "installHotfixEntryPanel.labelTimestamp";

    private static final String VERSION_LABEL_MESSAGE                   = "installHotfixEntryPanel.labelVersion";

    /**
     * Key for the word that is localized on its own and passed as the argument to the hotfix ID
     * label pattern in getHotfixIDLabelMessage.
     */
    private static final String HOTFIX_MESSAGE                          = "hotfix";
    
    private static final String HOTFIX_ID_LABEL_MESSAGE                 = "installHotfixEntryPanel.labelHotfixID";

    private static final String USER_NAME_LABEL_MESSAGE                 = "installHotfixEntryPanel.labelUserName";

    /**
     * Defaults to false, so the text fields come up disabled unless setPanelEnabled(true) is
     * called before or after the panel is built.
     */
    private boolean panelEnabled_;
    
    /**
     * When null, timestamps are shown with Timestamp.toString instead of a formatted date.
     */
    private DateFormat dateFormat_;
    
    /**
     * The table model keeps its own reference to the entry; setInstallHotfixEntry updates both so
     * they stay in step once the table exists.
     */
    private InstallHotfixEntry installHotfixEntry_;

    /**
     * All widget fields stay null until getSwingPanel runs; every method that touches them checks
     * for null first.
     */
    private JLabel labelTimestamp_;
    private JTextField textFieldTimestamp_;
    private JLabel labelVersion_;
    private JTextField textFieldVersion_;
    
    private JLabel labelHotfixID_;
    private JTextField textFieldHotfixID_;
    private JLabel labelUserName_;
    private JTextField textFieldUserName_;
    
    private InstallHotfixEntryInstalledFeaturesTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    /**
     * Replaced with a newly built menu on each header right-click.
     */
    private JPopupMenu tableColumnFilterPopupMenu_;

    /**
     * Returns true with no checks on the entry or the widgets.
     */
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * One-column model whose rows are the entry's feature names in list order; a null entry or a
     * null feature list gives zero rows rather than an error.
     */
    private class InstallHotfixEntryInstalledFeaturesTableModel extends AbstractTableModel
    {
        
        private static final long serialVersionUID = 1L;

        // the message key for the updated feature names column
        private static final String COLUMN_UPDATED_FEATURES_MESSAGE = "installHotfixEntryPanel.columnUpdatedFeatures";

        /**
         * Separate from the enclosing panel's field of the same name; read on every row count and
         * cell request.
         */
        private InstallHotfixEntry installHotfixEntry_;
        
        public InstallHotfixEntryInstalledFeaturesTableModel(InstallHotfixEntry installHotfixEntry)
        {
            super();
            installHotfixEntry_ = installHotfixEntry;
        }

        public void setInstallHotfixEntry(InstallHotfixEntry installHotfixEntry)
        {
            installHotfixEntry_ = installHotfixEntry;
            // Notifies the table so it re-reads the row count and every cell from the new entry.
            fireTableDataChanged();
        }

        public InstallHotfixEntry getInstallHotfixEntry()
        {
            return installHotfixEntry_;
        }

        /**
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            // Only column 0 has a type; any other index yields null.
            Class<?> result = null;
            if (columnIndex == 0)
            {
                result = String.class;
            }
            return result;
         }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            return 1;
        }

        /**
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex)
        {
            // Any index other than 0 is localized with an empty key.
            String key = "";
            if (columnIndex == 0)
            {
                key = COLUMN_UPDATED_FEATURES_MESSAGE;
            }

            // Resolves to this model's own getMessageBundle, so overriding the enclosing panel's
            // getMessageBundle does not change the column header.
            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount()
        {
            int result = 0;
            InstallHotfixEntry installHotfixEntry = getInstallHotfixEntry();
            if (installHotfixEntry != null)
            {
                // Fetches the feature list on each call, so the count follows the entry's current
                // list.
                List<String> features = installHotfixEntry.getFeatures();
                if (features != null)
                {
                    result = features.size();
                }
            }
            return result;
         }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column)
        {
            Object result = null;
            InstallHotfixEntry installHotfixEntry = getInstallHotfixEntry();
            if (installHotfixEntry != null)
            {
                List<String> features = installHotfixEntry.getFeatures();
                if (features != null)
                {
                    if (column == 0)
                    {
                        // The row index is used directly as the list index; getRowCount bounds it
                        // to the list size.
                        result = features.get(row);
                    }
                }
            }
            return result;
        }

        public String getMessageBundle()
        {
            return "CommonMessages";
        }
    }

    /**
     * Builds the widgets only on the first call; later calls return the same panel unchanged.
     */
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            // create the panel
            panelInner_ = makeJPanel();
            // panelInner_ is wrapped here, but is only added to panel_ at the end of doAdds.
            panel_ = placeInCleanPanel(panelInner_);

            // create the labels and text fields for the timestamp, version
            // and user name
            labelTimestamp_ = makeJLabel();
            textFieldTimestamp_ = makeJTextField();
            // Associates each label with its field in the standard Swing way, so the label's
            // mnemonic and accessibility point at the field.
            labelTimestamp_.setLabelFor(textFieldTimestamp_);
            labelVersion_ = makeJLabel();
            textFieldVersion_ = makeJTextField();
            labelVersion_.setLabelFor(textFieldVersion_);
            labelUserName_ = makeJLabel();
            textFieldUserName_ = makeJTextField();
            labelUserName_.setLabelFor(textFieldUserName_);

            // create the label and text field for the Hotfix ID

            labelHotfixID_ = makeJLabel();
            textFieldHotfixID_ = makeJTextField();
            labelHotfixID_.setLabelFor(textFieldHotfixID_);

            // create the table model and table
            tableModel_ = new InstallHotfixEntryInstalledFeaturesTableModel(getInstallHotfixEntry());
            // Seeded with the current entry, which may be null; setInstallHotfixEntry below
            // refills it anyway.
            table_ = new SortableTable(tableModel_, new TableSorter());
            // Only whole single rows can be selected; column and cell selection are turned off.
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);

            // add vertical scrollbar to table if necessary and place the table
            // in it.
            // also add row number table and corner.
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            // The row number table goes in the scroll pane's row header and its header in the
            // upper-left corner, so the numbers scroll with the rows and line up with the column
            // header.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());

            // create a filterable table column model for columns.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // Installing the filterable column model leaves it without columns;
            // createDefaultColumnsFromModel then adds a column to it for each model column.
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            
            // add popup menu to table header.
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {

                /**
                 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                 */
                public void mouseClicked(MouseEvent e)
                {
                    // Reacts to the right button or the platform's popup trigger, building a menu
                    // from the current scroll pane, row number table and column model and showing
                    // it at the click's x position on the header's top edge.
                    if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(
                                tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);

                        tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });

            // Must run after every widget above exists, since it adds them all to the layout.
            doAdds();
            
            // Applies the enabled flag that may have been stored before the text fields existed.
            setPanelEnabled(getPanelEnabled());
            
            // Fills the fields and table from the stored entry; since table_ is now set, this also
            // calls updatePanel, which is where the labels first get their text.
            setInstallHotfixEntry(getInstallHotfixEntry());
        }
        return panel_;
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
        // A null size is ignored entirely, including the call to super.setSize.
        if (d != null)
        {
            // get the maximum width less the extra space from borders, etc.
            int maximumWidth = d.width - 12;

            // compute the maximum width of the text labels for the text fields.
            int labelWidth = 0;
            JLabel[] labels = new JLabel[] { labelTimestamp_, labelVersion_, labelHotfixID_, labelUserName_ };
            for (JLabel label : labels)
            {
                // Labels are null before getSwingPanel runs and are skipped, leaving labelWidth at
                // its 7 px padding only.
                if (label != null)
                {
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    labelWidth = Math.max(labelWidth,
                        (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
                }
            }

            // add a little extra space around text labels and text fields for
            // 3D borders and spacing.
            labelWidth += 7;

            // compute the width of the text field.
            int textFieldWidth = maximumWidth - labelWidth;

            // the minimum width of the text field.
            int minimumTextFieldWidth = 50;

            // the amount of free space available to use within JScrollPane.
            int scrollPaneHeight = d.height - 25;

            // set the spaces of all text fields.
            JTextField[] textFields = new JTextField[] { textFieldTimestamp_, textFieldVersion_, textFieldHotfixID_,
                                                        textFieldUserName_ };
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                    scrollPaneHeight -= (textField.getPreferredSize().height + 7);
                }
            }

            // compute the space allocated for the table view.
            if (tableScrollPane_ != null)
            {
                // The table gets the full maximum width, not the width left after the labels.
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneHeight));
            }

            // Called after the child components are sized so the base class lays out with the new
            // preferred sizes.
            super.setSize(d);
        }
    }

    /**
     * Return the name of the properties bundle in which to search for the
     * properties defined for the base installation system.
     * 
     * This can be overridden by subclasses as necessary.
     *  
     * @return 
     */
    public String getMessageBundle()
    {
        // Used by every label lookup in this class; the inner table model uses its own fixed
        // bundle name.
        return "CommonMessages";
    }

    /**
     * Get the state of the panel.
     * 
     * @return
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Set the state of the panel.
     * 
     * @param panelEnabled
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        // Stored even when the fields do not exist yet; getSwingPanel reapplies it after building
        // them.
        panelEnabled_ = panelEnabled;
        JTextField[] textFields = new JTextField[] { textFieldTimestamp_, textFieldVersion_, textFieldHotfixID_,
            textFieldUserName_ };
        for (JTextField textField : textFields)
        {
            if (textField != null)
            {
                textField.setEnabled(panelEnabled_);
            }            
        }
    }

    /**
     * @return the dateFormat
     */
    public DateFormat getDateFormat()
    {
        return dateFormat_;
    }
    
    /**
     * Set the dateFormat.
     * 
     * @param dateFormat
     */
    public void setDateFormat(DateFormat dateFormat)
    {
        // Reformats only the timestamp field; the other fields and the table are left as they are.
        dateFormat_ = dateFormat;
        if (textFieldTimestamp_ != null)
        {
            String text = "";
            InstallHotfixEntry installHotfixEntry = getInstallHotfixEntry();
            if (installHotfixEntry != null)
            {
                Timestamp timestamp = installHotfixEntry.getTimestamp();
                if (timestamp != null)
                {
                    if (dateFormat_ != null)
                    {
                        // If formatting throws anything, the timestamp's own toString text is
                        // shown instead.
                        try
                        {
                            text = dateFormat_.format(timestamp);
                        }
                        catch (Throwable t)
                        {
                            text = timestamp.toString();
                        }
                    }
                    else
                    {
                        text = timestamp.toString();
                    }
                }
            }
            textFieldTimestamp_.setText(text);
            String toolTipText = text;
            // Blank text clears the tooltip, since a null tooltip text removes the tooltip in
            // Swing.
            if (toolTipText != null && toolTipText.trim().length() == 0)
            {
                toolTipText = null;
            }
            textFieldTimestamp_.setToolTipText(toolTipText);
        }
    }
    
    /**
     * Get the InstallHotfixEntry.
     * 
     * @return
     */
    public InstallHotfixEntry getInstallHotfixEntry()
    {
        return installHotfixEntry_;
    }

    /**
     * Set the InstallHotfixEntry.
     *
     * @param installHotfixEntry
     */
    public void setInstallHotfixEntry(InstallHotfixEntry installHotfixEntry)
    {
        // Stored even before the panel is built, so the entry shows up once getSwingPanel runs.
        installHotfixEntry_ = installHotfixEntry;
        
        String timestampString = "";
        // Holds the version's pretty string, not a date.
        String dateString = "";
        String userNameString = "";
        
        if (installHotfixEntry_ != null)
        {
            Timestamp timestamp = installHotfixEntry_.getTimestamp();
            if (timestamp != null)
            {
                DateFormat dateFormat = getDateFormat();
                if (dateFormat != null)
                {
                    // Same fallback as setDateFormat: a null format or a format that throws leaves
                    // the text as Timestamp.toString.
                    try
                    {
                        timestampString = dateFormat.format(timestamp);
                    }
                    catch (Throwable t)
                    {
                        timestampString = timestamp.toString();
                    }
                }
                else
                {
                    timestampString = timestamp.toString();
                }
            }

            Version dateVersion = installHotfixEntry_.getVersion();
            if (dateVersion != null)
            {
                dateString = dateVersion.toPrettyString();
            }
            
            String userName = installHotfixEntry_.getUserName();
            if (userName != null)
            {
                userNameString = userName;
            }
        }

        if (textFieldTimestamp_ != null)
        {
            textFieldTimestamp_.setText(timestampString);
            String tooltipText = timestampString;
            if (tooltipText != null && tooltipText.trim().length() == 0)
            {
                tooltipText = null;
            }
            textFieldTimestamp_.setToolTipText(tooltipText);
        }

        if (textFieldVersion_ != null)
        {
            textFieldVersion_.setText(dateString);
            String tooltipText = dateString;
            if (tooltipText != null && tooltipText.trim().length() == 0)
            {
                tooltipText = null;
            }
            textFieldVersion_.setToolTipText(tooltipText);
        }
        
        if (textFieldHotfixID_ != null)
        {
            if (installHotfixEntry_ != null)
            {
                // The hotfix ID is written as returned, with no tooltip, unlike the other three
                // fields.
                textFieldHotfixID_.setText(installHotfixEntry_.getHotfixID());
            }
            else
            {
                textFieldHotfixID_.setText("");
            }
        }

        if (textFieldUserName_ != null)
        {
            textFieldUserName_.setText(userNameString);
            String tooltipText = userNameString;
            if (tooltipText != null && tooltipText.trim().length() == 0)
            {
                tooltipText = null;
            }
            textFieldUserName_.setToolTipText(tooltipText);
        }
        
        // table_ is set only inside getSwingPanel, so before the panel is built the model is not
        // updated and updatePanel is not called.
        if (table_ != null)
        {
            tableModel_.setInstallHotfixEntry(installHotfixEntry_);

            // Sets the label texts and re-runs setSize with the current size so the layout matches
            // the refreshed contents.
            updatePanel();
        }
    }

    /**
     * Get the message for the timestamp label.
     * 
     * @return
     */
    protected String getTimestampLabelMessage()
    {
        return localizeMessage(getMessageBundle(), TIMESTAMP_LABEL_MESSAGE);
    }
    
    /**
     * Get the message for the version label.
     * 
     * @return
     */
    protected String getVersionLabelMessage()
    {
        return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
    }
    
    /**
     * Return the HotfixID Label Message
     * @return
     */
    protected String getHotfixIDLabelMessage()
    {
        // The localized word for hotfix is inserted as the single argument of the hotfix ID label
        // pattern.
        String hotfix = localizeMessage(getMessageBundle(), HOTFIX_MESSAGE);
        String[] arguments = new String[] { hotfix };
        return localizeMessage(getMessageBundle(), HOTFIX_ID_LABEL_MESSAGE, arguments);
    }
    
    /**
     * Get the message for the user name label.
     * 
     * @return
     */
    protected String getUserNameLabelMessage()
    {
        return localizeMessage(getMessageBundle(), USER_NAME_LABEL_MESSAGE);
    }
    
    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
     */
    public void updatePanel()
    {
        // Each label is set only if it exists, so calling this before getSwingPanel changes no
        // text.
        if (labelTimestamp_ != null)
        {
            labelTimestamp_.setText(getTimestampLabelMessage());
        }

        if (labelVersion_ != null)
        {
            labelVersion_.setText(getVersionLabelMessage());
        }
        
        if (labelHotfixID_ != null)
        {
            labelHotfixID_.setText(getHotfixIDLabelMessage());
        }
        
        if (labelUserName_ != null)
        {
            labelUserName_.setText(getUserNameLabelMessage());
        }

        // Re-runs the width calculation because new label texts can change the widest label and so
        // the text field widths.
        setSize(getSize());
    }
    
    /**
     * Lay out the labels, text fields and table in the panel.
     */
    private void doAdds()
    {
        // Builds a vertical stack of four horizontal rows, then the table.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        // Each row is label, glue that pushes the field to the right edge, a 7 px gap, the field
        // and a 10 px right margin; 7 px struts separate the rows.
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelTimestamp_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldTimestamp_);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelVersion_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldVersion_);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelHotfixID_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldHotfixID_);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelUserName_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldUserName_);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);

        // The table's scroll pane sits below the last row and takes the height set for it in
        // setSize.
        boxBuilder.add(tableScrollPane_);

        panelInner_.add(boxBuilder.getTopLevelBox());
        
        // Completes the nesting begun in getSwingPanel: the box goes into panelInner_, which goes
        // into panel_.
        panel_.add(panelInner_);
    }
}
