/*
 * Shows one installed patch from the registry in a Swing panel. It has four labelled text fields
 * for the install timestamp, version, patch id and user name, and below them a sortable one-column
 * table of the feature names the patch updated. getSwingPanel builds every component once and then
 * re-applies the enabled flag and entry stored so far, so the setters may be called before or
 * after construction. setInstallPatchEntry fills the fields and hands the entry to the inner table
 * model, then calls updatePanel, which sets the localized label texts and calls setSize. setSize
 * sizes the fields from the widest label and gives the leftover height to the table's scroll pane.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.InstallPatchEntry;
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
 * Panel that displays information about an install patch (fix) in the registry. The information displayed consists of the timestamp
 * that the fix was installed, the version of the fix, the patch id of the fix, the name of the user who installed the fix, and the set
 * of features that were updated by the fix.
 */
public class InstallPatchEntryPanel
    extends BaseInstallationPanelDelegate
{
    /**
     * Message keys, each resolved in the bundle named by getMessageBundle when the label texts are
     * set in updatePanel.
     */
    private static final String TIMESTAMP_LABEL_MESSAGE = "installPatchEntryPanel.labelTimestamp";
    private static final String VERSION_LABEL_MESSAGE = "installPatchEntryPanel.labelVersion";
    /**
     * Resolved on its own and passed as the single argument of the patch id label message, so the
     * label embeds the localized word for a patch.
     */
    private static final String PATCH_MESSAGE = "patch";
    private static final String PATCH_ID_LABEL_MESSAGE = "installPatchEntryPanel.labelPatchID";
    private static final String USER_NAME_LABEL_MESSAGE = "installPatchEntryPanel.labelUserName";

    /** Was the panel enabled */
    private boolean panelEnabled_;

    /** DateFormat used for formatting the timestamp */
    private DateFormat dateFormat_;

    /** Contains information about an install fix  */
    private InstallPatchEntry installPatchEntry_;

    // Interface elements  ///////////////////////////////////////

    private JLabel labelTimestamp_;

    private JTextField textFieldTimestamp_;

    private JLabel labelVersion_;

    private JTextField textFieldVersion_;

    private JLabel labelPatchID_;

    private JTextField textFieldPatchID_;

    private JLabel labelUserName_;

    private JTextField textFieldUserName_;

    /**
     * Holds its own reference to the entry, which setInstallPatchEntry refreshes whenever the
     * table exists.
     */
    private InstallPatchEntryInstalledFeaturesTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;
    private RowNumberTable rowNumberTable_;
    /**
     * Replaces the table's default column model so that the header popup can filter this model's
     * columns.
     */
    private FilterableTableColumnModel filterableTableColumnModel_;
    /**
     * Built anew on every qualifying click on the header, so only the latest menu is kept here.
     */
    private JPopupMenu tableColumnFilterPopupMenu_;



    // Interface methods /////////////////////////////////////////////
    /** {@inheritDoc} */
    public boolean conditionsMet()
    {
        // This panel has no precondition for being shown.
        return true;
    }

    /** {@inheritDoc} */
    public JComponent getSwingPanel()
    {
        // A null panel_ marks the first call; later calls return the same panel without rebuilding
        // anything.
        if ( panel_ == null )
        {
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel( panelInner_ );

            labelTimestamp_ = makeJLabel();
            textFieldTimestamp_ = makeJTextField();
            labelTimestamp_.setLabelFor( textFieldTimestamp_ );

            labelVersion_ = makeJLabel();
            textFieldVersion_ = makeJTextField();
            labelVersion_.setLabelFor( textFieldVersion_ );

            labelPatchID_ = makeJLabel();
            textFieldPatchID_ = makeJTextField();
            labelPatchID_.setLabelFor( textFieldPatchID_ );

            labelUserName_ = makeJLabel();
            textFieldUserName_ = makeJTextField();
            labelUserName_.setLabelFor( textFieldUserName_ );

            // Built from whatever entry has been stored so far; a null entry gives a table with
            // zero rows.
            tableModel_ = new InstallPatchEntryInstalledFeaturesTableModel( getInstallPatchEntry() );
            table_ = new SortableTable( tableModel_, new TableSorter() );
            // Allows only one whole row to be selected at a time, never single cells or columns.
            table_.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            table_.setRowSelectionAllowed( true );
            table_.setColumnSelectionAllowed( false );
            table_.setCellSelectionEnabled( false );

            tableScrollPane_ = makeJScrollPane( table_ );
            tableScrollPane_.setViewportView( table_ );
            // The row-number table goes in the row header, and its header fills the upper-left
            // corner so the column header row lines up across both tables.
            rowNumberTable_ = new RowNumberTable( table_ );
            tableScrollPane_.setRowHeaderView( rowNumberTable_ );
            tableScrollPane_.setCorner( JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader() );

            // The column model must be installed before createDefaultColumnsFromModel; otherwise
            // the columns would be created in the old model and the filter popup would have no
            // columns to show.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel( filterableTableColumnModel_ );
            table_.createDefaultColumnsFromModel();

            table_.getTableHeader().addMouseListener(
                new MouseAdapter()
                {
                    @Override
                    public void mouseClicked( MouseEvent e )
                    {
                        // Button 3 or the platform popup trigger opens the column filter menu;
                        // other clicks on the header are left to the table.
                        if ( (e.getButton() == MouseEvent.BUTTON3) ||
                            (e.isPopupTrigger()) )
                        {
                            // A new popup is built on each click from the scroll pane, the
                            // row-number table and the filterable column model.
                            tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(
                                tableScrollPane_, rowNumberTable_, filterableTableColumnModel_ );
                            // Shown at the clicked x position, at the top edge of the header.
                            tableColumnFilterPopupMenu_.show( table_.getTableHeader(), e.getX(), 0 );
                        }
                    }
                } );

            // Every component above must exist before doAdds places them.
            doAdds();

            // Pushes state stored before construction into the new components. Because table_ is
            // now set, setInstallPatchEntry also refreshes the table model and calls updatePanel,
            // which is where the labels first get their text.
            setPanelEnabled( getPanelEnabled() );
            setInstallPatchEntry( getInstallPatchEntry() );
        }
        return panel_;
    }

    /** {@inheritDoc} */
    public void updatePanel()
    {
        // Each label is checked because updatePanel may run before getSwingPanel has built the
        // labels.
        if ( labelTimestamp_ != null )
        {
            labelTimestamp_.setText( getTimestampLabelMessage() );
        }
        if ( labelVersion_ != null )
        {
            labelVersion_.setText( getVersionLabelMessage() );
        }
        if ( labelPatchID_ != null )
        {
            labelPatchID_.setText( getPatchIDLabelMessage() );
        }
        if ( labelUserName_ != null )
        {
            labelUserName_.setText( getUserNameLabelMessage() );
        }

        // ensure that the scroll pane is sized properly
        setSize( getSize() );
    }

    /** {@inheritDoc} */
    public void leavePanel()
    {
    }

    /** {@inheritDoc} */
    @Override
    public void setSize( Dimension d )
    {
        // A null size is ignored completely, including the call to super.setSize.
        if ( d != null )
        {
            // Leaves a 12-pixel margin; for example, a width of 500 gives 488 for a label, its gap
            // and its field side by side.
            int maximumWidth = d.width - 12;
            int labelWidth = 0;

            //
            // Determine the maximum width of all of the label/prompts
            //
            JLabel [] labels =
            {
                labelTimestamp_,
                labelVersion_,
                labelPatchID_,
                labelUserName_
            };
            {
                // Measures each label's current text in its own font and keeps the widest, so
                // updatePanel must set the texts before this runs for the widths to be correct.
                for ( JLabel label : labels )
                {
                    if ( label != null )
                    {
                        FontMetrics fontMetrics = label.getFontMetrics( label.getFont() );
                        labelWidth =
                            Math.max(
                                labelWidth,
                                (int)fontMetrics.getStringBounds(
                                    label.getText(),
                                    label.getGraphics() ).getWidth() );
                    }
                }
            }
            // Adds the 7-pixel strut that doAdds puts between each label and its field.
            labelWidth += 7;

            // Continuing the example, with a widest label of 100, labelWidth becomes 107 and each
            // text field gets 488 - 107 = 381 pixels.
            int textFieldWidth = maximumWidth - labelWidth;
            // Passed to LayoutHelper as the minimum width for each text field.
            int minimumTextFieldWidth = 50;

            // Starts from the full height less 25; each field row then removes its preferred
            // height plus 7. With a height of 400 and four fields 20 pixels high, the scroll pane
            // gets 375 - 4 * 27 = 267.
            int scrollPaneHeight = d.height - 25;

            JTextField [] textFields =
            {
                textFieldTimestamp_,
                textFieldVersion_,
                textFieldPatchID_,
                textFieldUserName_
            };
            {
                for ( JTextField textField : textFields )
                {
                    if ( textField != null )
                    {
                        LayoutHelper.setJTextFieldWidth(
                            textField,
                            textFieldWidth,
                            minimumTextFieldWidth );
                        // The extra 7 matches the strut that doAdds puts between rows.
                        scrollPaneHeight -= (textField.getPreferredSize().height + 7);
                    }
                }
            }

            // The scroll pane's preferred size sets how much of the vertical box the feature table
            // takes.
            if ( tableScrollPane_ != null )
            {
                tableScrollPane_.setPreferredSize( new Dimension( maximumWidth, scrollPaneHeight ) );
            }

            // Called only after the preferred sizes are set, so the base class works with the new
            // sizes.
            super.setSize(d);
        }
    }
    /** {@inheritDoc} */
    public String getMessageBundle()
    {
        // The inner table model names the same bundle for its column header.
        return "CommonMessages";
    }

    /**
     * Returns whether the panel is enabled.
     * @return The panelEnabled value
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Sets whether the panel is enabled. The text fields of the panel are enabled or disabled accordingly.
     * @param panelEnabled The new panelEnabled value
     */
    public void setPanelEnabled( boolean panelEnabled )
    {
        // Stored even before the fields exist, so that getSwingPanel can apply it later. Only the
        // four text fields follow this flag; the table does not.
        panelEnabled_ = panelEnabled;

        JTextField [] textFields =
        {
            textFieldTimestamp_,
            textFieldVersion_,
            textFieldPatchID_,
            textFieldUserName_
        };

        for ( JTextField textField : textFields )
        {
            if ( textField != null )
            {
                textField.setEnabled( panelEnabled_ );
            }
        }
    }

    /**
     * Returns the DateFormat that is used to format the timestamp values.
     * @return The dateFormat value
     */
    public DateFormat getDateFormat()
    {
        return dateFormat_;
    }

    /**
     * Sets the DateFormat that is used to format the timestamp values.
     * @param dateFormat The new dateFormat value
     */
    public void setDateFormat( DateFormat dateFormat )
    {
        // Only the timestamp field is refreshed here. If the fields are not built yet, the stored
        // format is used by the next setInstallPatchEntry.
        dateFormat_ = dateFormat;

        if ( textFieldTimestamp_ != null )
        {
            // use the installed timestamp as the tooltip
            String timestamp = "";

            // Builds the same timestamp text as setInstallPatchEntry: empty with no entry or
            // timestamp, Timestamp.toString with no format.
            InstallPatchEntry installPatchEntry = getInstallPatchEntry();
            if ( installPatchEntry != null )
            {
                Timestamp ts = installPatchEntry.getTimestamp();
                if ( ts != null )
                {
                    if ( dateFormat_ != null )
                    {
                        // Any Throwable from the format falls back to Timestamp.toString, so a bad
                        // format never leaves the field without a value.
                        try
                        {
                            timestamp = dateFormat_.format( ts );
                        }
                        catch ( Throwable t )
                        {
                            timestamp = ts.toString();
                        }
                    }
                    else
                    {
                        timestamp = ts.toString();
                    }
                }
            }

            textFieldTimestamp_.setText( timestamp );
            String timestampToolTip = timestamp;
            // A blank text gives a null tooltip, so no empty tooltip pops up.
            if ( timestampToolTip != null &&
                timestampToolTip.trim().length() == 0 )
            {
                timestampToolTip = null;
            }
            textFieldTimestamp_.setToolTipText( timestampToolTip );
        }
    }

    /**
     * Returns the install patch entry.
     * @return The InstallPatchEntry value
     */
    public InstallPatchEntry getInstallPatchEntry()
    {
        return installPatchEntry_;
    }

    /**
     * Sets the install patch entry
     * @param installPatchEntry The new InstallPatchEntry value
     */
    public void setInstallPatchEntry( InstallPatchEntry installPatchEntry )
    {
        // Stored first, so that getSwingPanel can show it later and the table model can be
        // refreshed below.
        installPatchEntry_ = installPatchEntry;

        Timestamp timestamp = null;
        Version version = null;
        String userName = null;

        String timestampString = "";
        String versionString = "";
        String userNameString = "";

        // With a null entry, or a null part of an entry, the matching string stays empty rather
        // than null.
        if ( installPatchEntry_ != null )
        {
            timestamp = installPatchEntry_.getTimestamp();
            if ( timestamp != null )
            {
                DateFormat dateFormat = getDateFormat();
                if ( dateFormat != null )
                {
                    // The same fallback as in setDateFormat: if the format throws, the raw
                    // Timestamp text is used.
                    try
                    {
                        timestampString = dateFormat.format( timestamp );
                    }
                    catch ( Throwable t )
                    {
                        timestampString = timestamp.toString();
                    }
                }
                else
                {
                    timestampString = timestamp.toString();
                }
            }

            version = installPatchEntry_.getVersion();
            if ( version != null )
            {
                // The version text comes from Version.toPrettyString.
                versionString = version.toPrettyString();
            }

            userName = installPatchEntry_.getUserName();
            if ( userName != null )
            {
                userNameString = userName;
            }
        }

        // Each field is guarded separately because this setter can run before getSwingPanel has
        // built them.
        if ( textFieldTimestamp_ != null )
        {
            textFieldTimestamp_.setText( timestampString );
            // Blank values get a null tooltip rather than an empty one; the same rule holds for
            // the version and user name fields.
            String timestampToolTip = timestampString;
            if ( timestampToolTip != null &&
                timestampToolTip.trim().length() == 0 )
            {
                timestampToolTip = null;
            }
            textFieldTimestamp_.setToolTipText( timestampToolTip );
        }

        if ( textFieldVersion_ != null )
        {
            textFieldVersion_.setText( versionString );
            String versionToolTip = versionString;
            if ( versionToolTip != null &&
                versionToolTip.trim().length() == 0 )
            {
                versionToolTip = null;
            }
            textFieldVersion_.setToolTipText( versionToolTip );
        }

        if ( textFieldPatchID_ != null )
        {
            // The patch id is written as given, with no tooltip and no blank check, unlike the
            // other three fields.
            if ( installPatchEntry_ != null )
            {
                textFieldPatchID_.setText( installPatchEntry_.getPatchID() );
            }
            else
            {
                textFieldPatchID_.setText( "" );
            }
        }

        if ( textFieldUserName_ != null )
        {
            textFieldUserName_.setText( userNameString );
            String userNameToolTip = userNameString;
            if ( userNameToolTip != null &&
                userNameToolTip.trim().length() == 0 )
            {
                userNameToolTip = null;
            }
            textFieldUserName_.setToolTipText( userNameToolTip );
        }

        // A non-null table_ means the panel is built. The model fires a data change to refresh the
        // rows, and updatePanel resets the labels and re-runs the layout.
        if ( table_ != null )
        {
            tableModel_.setInstallPatchEntry( installPatchEntry_ );
            updatePanel();
        }
    }

    // Internal methods  /////////////////////////////////////////////
    /**
     * Returns a localized <I>timestamp</I> label message (prompt).
     * @return The timestampLabelMessage value
     */
    protected String getTimestampLabelMessage()
    {
        // localizeMessage comes from the base class and uses this panel's bundle.
        return localizeMessage( getMessageBundle(), TIMESTAMP_LABEL_MESSAGE );
    }

    /**
     * Returns a localized <I>version</I> label message (prompt).
     * @return The versionLabelMessage value
     */
    protected String getVersionLabelMessage()
    {
        return localizeMessage( getMessageBundle(), VERSION_LABEL_MESSAGE );
    }

    /**
     * Returns a localized <I>patch id</I> label message (prompt).
     * @return The patchIDLabelMessage value
     */
    protected String getPatchIDLabelMessage()
    {
        // The localized word for a patch becomes argument zero of the patch id label message.
        String patch = localizeMessage( getMessageBundle(), PATCH_MESSAGE );
        String [] arguments = { patch };
        return localizeMessage( getMessageBundle(), PATCH_ID_LABEL_MESSAGE, arguments );
    }

    /**
     * Returns a localized <I>user name</I> label message (prompt).
     * @return The userNameLabelMessage value
     */
    protected String getUserNameLabelMessage()
    {
        return localizeMessage( getMessageBundle(), USER_NAME_LABEL_MESSAGE );
    }

    /**
     * Adds the components to the panel
     */
    private void doAdds()
    {
        // Builds a vertical box. Each row is a horizontal box of label, glue, a 7-pixel strut, the
        // field and a 10-pixel strut, and the rows are separated by 7-pixel struts. The glue
        // pushes each field to the right, next to the 10-pixel margin.
        BoxBuilder boxBuilder = new BoxBuilder( BoxLayout.Y_AXIS );

        boxBuilder.startAxis( BoxLayout.X_AXIS );
        boxBuilder.add( labelTimestamp_ );
        boxBuilder.addGlue();
        boxBuilder.addStrut( 7 );
        boxBuilder.add( textFieldTimestamp_ );
        boxBuilder.addStrut( 10 );
        boxBuilder.endAxis();

        boxBuilder.addStrut( 7 );
        boxBuilder.startAxis( BoxLayout.X_AXIS );
        boxBuilder.add( labelVersion_ );
        boxBuilder.addGlue();
        boxBuilder.addStrut( 7 );
        boxBuilder.add( textFieldVersion_ );
        boxBuilder.addStrut( 10 );
        boxBuilder.endAxis();

        boxBuilder.addStrut( 7 );
        boxBuilder.startAxis( BoxLayout.X_AXIS );
        boxBuilder.add( labelPatchID_ );
        boxBuilder.addGlue();
        boxBuilder.addStrut( 7 );
        boxBuilder.add( textFieldPatchID_ );
        boxBuilder.addStrut( 10 );
        boxBuilder.endAxis();

        boxBuilder.addStrut( 7 );
        boxBuilder.startAxis( BoxLayout.X_AXIS );
        boxBuilder.add( labelUserName_ );
        boxBuilder.addGlue();
        boxBuilder.addStrut( 7 );
        boxBuilder.add( textFieldUserName_ );
        boxBuilder.addStrut( 10 );
        boxBuilder.endAxis();

        boxBuilder.addStrut( 7 );
        // The table's scroll pane is the last item in the vertical box, so it takes the height
        // that setSize leaves after the field rows.
        boxBuilder.add( tableScrollPane_ );

        // The finished box goes into the inner panel, and the inner panel goes into panel_.
        panelInner_.add( boxBuilder.getTopLevelBox() );
        panel_.add( panelInner_ );
    }



    /**
     * Implements the TableModel interface to provide the data for the installed feature name table
     */
    private class InstallPatchEntryInstalledFeaturesTableModel
        extends AbstractTableModel
    {
        /**
         * A non-static inner model. Each call rereads the features list from the current entry, so
         * the rows follow the entry's list as it is when the table asks.
         */
        private static final long serialVersionUID = 1L;
        private static final String COLUMN_UPDATED_FEATURES_MESSAGE = "installPatchEntryPanel.columnUpdatedFeatures";

        /** the install patch entry to be displayed by the table model */
        private InstallPatchEntry installPatchEntry_;

        /**
         * Creates a table model for the given install patch entry.
         * @param installPatchEntry The InstallPatchEntry to display
         */
        public InstallPatchEntryInstalledFeaturesTableModel( InstallPatchEntry installPatchEntry )
        {
            super();
            installPatchEntry_ = installPatchEntry;
        }

        /**
         * Sets the install patch entry to be displayed. The model's change listeners are notified.
         * @param installPatchEntry The new InstallPatchEntry value
         */
        public void setInstallPatchEntry( InstallPatchEntry installPatchEntry )
        {
            installPatchEntry_ = installPatchEntry;
            fireTableDataChanged();
        }

        /**
         * Returns the install patch entry being displayed by the model.
         * @return The InstallPatchEntry value
         */
        public InstallPatchEntry getInstallPatchEntry()
        {
            return installPatchEntry_;
        }

        /** {@inheritDoc} */
        @Override
        public Class<?> getColumnClass( int columnIndex )
        {
            Class<?> result = null;
            // Only column 0 reports a class, String; any other index returns null.
            if ( columnIndex == 0 )
            {
                result = String.class;
            }
            return result;
        }

        /** {@inheritDoc} */
        public int getColumnCount()
        {
            // The table has exactly one column, the updated feature names.
            return 1;
        }

        /** {@inheritDoc} */
        @Override
        public String getColumnName( int columnIndex )
        {
            // Only column 0 maps to a message key. The key is localized with the model's own
            // bundle each time the name is asked for.
            String columnName = "";
            if ( columnIndex == 0 )
            {
                columnName = COLUMN_UPDATED_FEATURES_MESSAGE;
            }
            columnName = LocalizationHelper.localizeMessage( getMessageBundle(), columnName );
            return columnName;
        }

        /** {@inheritDoc} */
        public int getRowCount()
        {
            // Returns zero when there is no entry or the entry has no feature list, so the table
            // shows no rows.
            int result = 0;
            InstallPatchEntry installPatchEntry = getInstallPatchEntry();
            if ( installPatchEntry != null )
            {
                List<String> features = installPatchEntry.getFeatures();
                if ( features != null )
                {
                    result = features.size();
                }
            }
            return result;
        }

        /** {@inheritDoc} */
        public Object getValueAt( int row, int column )
        {
            // The row goes straight to List.get, so callers must keep it below getRowCount; any
            // column other than 0 gives null.
            Object result = null;
            InstallPatchEntry installPatchEntry = getInstallPatchEntry();
            if ( installPatchEntry != null )
            {
                List<String> features = installPatchEntry.getFeatures();
                if ( features != null )
                {
                    if ( column == 0 )
                    {
                        result = features.get( row );
                    }
                }
            }
            return result;
        }

        /**
         * Returns the name of the message bundle used for localizing the column names.
         * @return The message bundle name
         */
        public String getMessageBundle()
        {
            // The same bundle name that the panel's getMessageBundle returns, so the column header
            // and the labels resolve from the same messages.
            return "CommonMessages";
        }
    }  // End class InstallPatchEntryInstalledFeaturesTableModel
}
