package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * An installation panel that renders a single remote registered product.
 * 
 * <p>The panel renders these values of the remote registered product:
 * <ol>
 * <li>ID - the ID of the registered product</li>
 * <li>Product Key - the key of the product being registered</li>
 * <li>Product Home - the path to the product home directory</li>
 * <li>Product Home Variable Name - the variable name used to store
 * the product home</li>
 * <li>Installed Configuration File - the name of the configuration file
 * where the installed configuration is kept</li>
 * <li>Installing Configuration File - the name of the configuration file
 * containing the configuration from the current installation</li>
 * <li>Server Connection Information ID - the ID of the server
 * connection information for this product</li>
 * <li>Install History - the install history of this product</li> 
 * </ol></p>
 * 
 * <p>This panel can be rendered from some environment that has a Swing UI
 * by calling <code>getSwingPanel( )</code>.</p>
 */
public class RemoteRegisteredProductPanel extends BaseInstallationPanelDelegate
{

    //
    //  Public methods
    //

    /**
     * {@inheritDoc}
     * <p>Always returns <code>true</code>.</p> 
     *
     */
    @Override
    public boolean conditionsMet( )
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
     */
    @Override
    public JComponent getSwingPanel( )
    {
        // The Swing components are built only once, on the first call; later calls return the same
        // panel, so setters called before this point only store their values and are replayed
        // below.
        if ( this.panel_ == null )
        {
            this.panelInner_ = this.makeJPanel( );
            this.panel_ = this.placeInCleanPanel( this.panelInner_ );
            this.labelID_ = this.makeJLabel( );
            this.textFieldID_ = this.makeJTextField( );
            this.labelID_.setLabelFor( this.textFieldID_ );
            this.labelProductKey_ = this.makeJLabel( );
            this.textFieldProductKey_ = this.makeJTextField( );
            this.labelProductKey_.setLabelFor( this.textFieldProductKey_ );
            this.labelProductHome_ = this.makeJLabel( );
            this.textFieldProductHome_ = this.makeJTextField( );
            this.labelProductHome_.setLabelFor( this.textFieldProductHome_ );
            this.labelProductHomeVariableName_ = this.makeJLabel( );
            this.textFieldProductHomeVariableName_ = this.makeJTextField( );
            this.labelProductHomeVariableName_.setLabelFor( this.textFieldProductHomeVariableName_ );
            this.labelInstalledConfigurationFileName_ = this.makeJLabel( );
            this.textFieldInstalledConfigurationFileName_ = this.makeJTextField( );
            this.labelInstalledConfigurationFileName_.setLabelFor( this.textFieldInstalledConfigurationFileName_ );
            this.labelInstallingConfigurationFileName_ = this.makeJLabel( );
            this.textFieldInstallingConfigurationFileName_ = this.makeJTextField( );
            this.labelInstallingConfigurationFileName_.setLabelFor( this.textFieldInstallingConfigurationFileName_ );
            this.labelServerConnectionInformationID_ = this.makeJLabel( );
            this.textFieldServerConnectionInformationID_ = this.makeJTextField( );
            this.labelServerConnectionInformationID_.setLabelFor( this.textFieldServerConnectionInformationID_ );
            this.labelInstallHistory_ = this.makeJLabel( );
            this.installHistoryPanel_ = new InstallHistoryPanel( );
            // The history panel is created here, so a date format set earlier has to be handed
            // over now; later changes are forwarded by setDateFormat.
            this.installHistoryPanel_.setDateFormat( this.getDateFormat( ) );
            // doAdds expects every label, field and the history panel to exist already and uses
            // panel_ and panelInner_, so it must stay after all of the component creation above.
            this.doAdds( );

            // Re-applies the enabled flag and the product stored before the components existed, so
            // values set early reach the new text fields and the history panel; both setters skip
            // null components, which is why they can also run before this method.
            this.setPanelEnabled( this.getPanelEnabled( ) );
            // This also ends in updatePanel( ), which fills in the label texts and sizes the
            // fields for the first time.
            this.setRemoteRegisteredProduct( this.getRemoteRegisteredProduct( ) );
        }
        
        return this.panel_;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>Updates the label texts of all of the components managed by this
     * panel delegate, updates the install history panel, and re-applies
     * the current size.</p>
     *
     */
    @Override
    public void updatePanel( )
    {
        // Each component is null until getSwingPanel( ) has run, so this method may be called at
        // any time without building the panel.
        if ( this.labelID_ != null )
        {
            this.labelID_.setText( this.getIDLabelMessage( ) );
        }
        
        if ( this.labelProductKey_ != null )
        {
            this.labelProductKey_.setText( this.getProductKeyLabelMessage( ) );
        }
        
        if ( this.labelProductHome_ != null )
        {
            this.labelProductHome_.setText( this.getProductHomeLabelMessage( ) );
        }
        
        if ( this.labelProductHomeVariableName_ != null )
        {
            this.labelProductHomeVariableName_.setText( this.getProductHomeVariableNameLabelMessage( ) );
        }
        
        if ( this.labelInstalledConfigurationFileName_ != null )
        {
            this.labelInstalledConfigurationFileName_.setText( this.getInstalledConfigurationFileNameLabelMessage( ) );
        }
        
        if ( this.labelInstallingConfigurationFileName_ != null )
        {
            this.labelInstallingConfigurationFileName_.setText( this.getInstallingConfigurationFileNameLabelMessage( ) );
        }
        
        if ( this.labelServerConnectionInformationID_ != null )
        {
            this.labelServerConnectionInformationID_.setText( this.getServerConnectionInformationIDLabelMessage( ) );
        }
        
        if ( this.labelInstallHistory_ != null )
        {
            this.labelInstallHistory_.setText( this.getInstallHistoryLabelMessage( ) );
        }
        
        if ( this.installHistoryPanel_ != null )
        {
            this.installHistoryPanel_.updatePanel( );
        }
        
        // Changing label texts changes their widths, and setSize derives the text field widths
        // from the widest label, so the current size is re-applied after the texts are set.
        this.setSize( this.getSize( ) );
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
     */
    @Override
    public void leavePanel( )
    {
        if ( this.installHistoryPanel_ != null )
        {
            this.installHistoryPanel_.leavePanel( );
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
     */
    @Override
    public void setSize( Dimension d )
    {
        if ( d != null )
        {
            // The 35 pixels held back from the width leave room beside the fields; all sizes below
            // are derived from this reduced width.
            int maximumWidth = (int)d.getWidth( ) - 35;
            int maximumHeight = (int)d.getHeight( );

            //
            //  Start by consuming the actual sizes of all of the labels,
            //  and then we'll use the size of the remaining strings to
            //  set via the layout helper.
            //
            
            int remaining = 0;
            
            // The install history label is left out because it sits on its own row with no text
            // field beside it, so it does not affect the width of the fields.
            JLabel labels[] = new JLabel[] {
                this.labelID_,
                this.labelProductKey_,
                this.labelProductHome_,
                this.labelProductHomeVariableName_,
                this.labelInstalledConfigurationFileName_,
                this.labelInstallingConfigurationFileName_,
                this.labelServerConnectionInformationID_
            };
            
            for ( JLabel l : labels )
            {
                if ( l == null )
                {
                    continue;
                }
                
                FontMetrics m = l.getFontMetrics( l.getFont( ) );
                // The widest label decides where every text field starts, so all fields line up in
                // one column.
                Rectangle2D r = m.getStringBounds( l.getText( ), l.getGraphics( ) );
                remaining = Math.max( remaining, (int)r.getWidth( ) );
            }
            
            // The 7 matches the strut between each label and its field in doAdds. Example: a 400
            // pixel width gives 365 usable; with a widest label of 120 the fields get 365 - (120 +
            // 7) = 238 pixels.
            remaining += 7;
            remaining = maximumWidth - remaining;
            // Passed to the layout helper with each width; when the labels leave less room than
            // this, the result may be negative, as no bound is applied here.
            int minimumWidth = 50;
            
            JTextField textFields[] = new JTextField[] {
                this.textFieldID_,
                this.textFieldProductKey_,
                this.textFieldProductHome_,
                this.textFieldProductHomeVariableName_,
                this.textFieldInstalledConfigurationFileName_,
                this.textFieldInstallingConfigurationFileName_,
                this.textFieldServerConnectionInformationID_
            };
            
            for ( JTextField f : textFields )
            {
                if ( f == null )
                {
                    continue;
                }
                
                LayoutHelper.setJTextFieldWidth( f, remaining, minimumWidth );
                int height = f.getPreferredSize( ).height;
                // Each field row uses its preferred height plus the 7 pixel strut between rows;
                // what remains of the height is handed to the install history panel.
                maximumHeight -= height + 7;
            }
            
            if ( this.installHistoryPanel_ != null )
            {
                // The history panel gets the same reduced width and whatever height is left after
                // the field rows; this can go negative when the panel is short.
                Dimension d2 = new Dimension( maximumWidth, maximumHeight );
                this.installHistoryPanel_.setSize( d2 );
            }
            
            // Only a non-null size is passed to the base class; a null size is ignored entirely.
            super.setSize( d );
        }
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
     */
    @Override
    public String getMessageBundle( )
    {
        return "CommonMessages";
    }
    
    /**
     * Returns an indication of whether or not the panel is enabled.
     * 
     * <p>When the panel is disabled, the panel can be rendered so that a
     * user can see the values contained in the panel, but those values
     * cannot be modified.</p>
     * 
     * @return  See above.
     */
    public boolean getPanelEnabled( )
    {
        return this.panelEnabled_;
    }
    
    /**
     * Sets an indication of whether or not the panel is enabled.
     * 
     * @param panelEnabled      See <code>getPanelEnabled( )</code>.
     */
    public void setPanelEnabled( boolean panelEnabled )
    {
        this.panelEnabled_ = panelEnabled;
        // Only the text fields and the history panel are toggled; labels stay enabled so their
        // text remains readable when the panel is disabled.
        JTextField fields[] = new JTextField[] {
                this.textFieldID_,
                this.textFieldProductKey_,
                this.textFieldProductHome_,
                this.textFieldProductHomeVariableName_,
                this.textFieldInstalledConfigurationFileName_,
                this.textFieldInstallingConfigurationFileName_,
                this.textFieldServerConnectionInformationID_
            };
        for ( JTextField f : fields )
        {
            if ( f != null )
            {
                f.setEnabled( this.panelEnabled_ );
            }
        }
        if ( this.installHistoryPanel_ != null )
        {
            this.installHistoryPanel_.setPanelEnabled( this.panelEnabled_ );
        }
    }
    
    /**
     * Returns the date format that will be used by this panel to render
     * date information.
     * 
     * <p>This panel will use a date format to present the date for the
     * install history information.  It may be set before the panel is
     * created, or at any time afterwards.</p>
     * 
     * @return      See above.
     */
    public DateFormat getDateFormat( )
    {
        return this.dateFormat_;
    }
    
    /**
     * Sets the date format to use when rendering dates.
     * 
     * @param dateFormat    See <code>getDateFormat( )</code> for a description
     *                      of this value.
     */
    public void setDateFormat( DateFormat dateFormat )
    {
        this.dateFormat_ = dateFormat;
        if ( this.installHistoryPanel_ != null )
        {
            this.installHistoryPanel_.setDateFormat( this.dateFormat_ );
        }
    }
    
    /**
     * Returns the registered remote product that is the focus of rendering 
     * for this panel.
     * 
     * @return      See above.
     */
    public RemoteRegisteredProduct getRemoteRegisteredProduct( )
    {
        return this.remoteRegisteredProduct_;
    }
    
    /**
     * Sets the remote registered product that is the focus of rendering for
     * this panel, and ensures that any components in the panel that need
     * to have their value changed to render those changes have their
     * value updated.
     * 
     * @param remoteRegisteredProduct       See above.
     */
    public void setRemoteRegisteredProduct( RemoteRegisteredProduct remoteRegisteredProduct )
    {
        this.remoteRegisteredProduct_ = remoteRegisteredProduct;
        // A null product keeps whatever values the fields already show; nothing is cleared.
        if ( this.remoteRegisteredProduct_ != null )
        {
            if ( this.textFieldID_ != null )
            {
                this.textFieldID_.setText( this.remoteRegisteredProduct_.getID( ) );
                String tooltip = this.remoteRegisteredProduct_.getID( );
                // Blank or whitespace-only values get no tooltip rather than an empty one; the
                // same rule is applied to each field below.
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldID_.setToolTipText( tooltip );
            }
            
            if ( this.textFieldProductKey_ != null )
            {
                this.textFieldProductKey_.setText( this.remoteRegisteredProduct_.getProductKey( ) );
                String tooltip = this.remoteRegisteredProduct_.getProductKey( );
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldProductKey_.setToolTipText( tooltip );
            }
            
            if ( this.textFieldProductHome_ != null )
            {
                this.textFieldProductHome_.setText( this.remoteRegisteredProduct_.getProductHome( ) );
                String tooltip = this.remoteRegisteredProduct_.getProductHome( );
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldProductHome_.setToolTipText( tooltip );
            }
            
            if ( this.textFieldProductHomeVariableName_ != null )
            {
                this.textFieldProductHomeVariableName_.setText( this.remoteRegisteredProduct_.getProductHomeVariableName( ) );
                String tooltip = this.remoteRegisteredProduct_.getProductHomeVariableName( );
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldProductHomeVariableName_.setToolTipText( tooltip );
            }
            
            if ( this.textFieldInstalledConfigurationFileName_ != null )
            {
                this.textFieldInstalledConfigurationFileName_.setText( this.remoteRegisteredProduct_.getInstalledConfigurationFileName( ) );
                String tooltip = this.remoteRegisteredProduct_.getInstalledConfigurationFileName( );
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldInstalledConfigurationFileName_.setToolTipText( tooltip );
            }
            
            if ( this.textFieldInstallingConfigurationFileName_ != null )
            {
                this.textFieldInstallingConfigurationFileName_.setText( this.remoteRegisteredProduct_.getInstallingConfigurationFileName( ) );
                String tooltip = this.remoteRegisteredProduct_.getInstallingConfigurationFileName( );
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldInstallingConfigurationFileName_.setToolTipText( tooltip );
            }
            
            if ( this.textFieldServerConnectionInformationID_ != null )
            {
                this.textFieldServerConnectionInformationID_.setText( this.remoteRegisteredProduct_.getServerConnectionInformationID( ) );
                String tooltip = this.remoteRegisteredProduct_.getServerConnectionInformationID( );
                if ( ( tooltip != null ) && ( tooltip.trim( ).length( ) == 0 ) )
                {
                    tooltip = null;
                }
                this.textFieldServerConnectionInformationID_.setToolTipText( tooltip );
            }
            
            if ( this.installHistoryPanel_ != null )
            {
                this.installHistoryPanel_.setInstallHistory( this.remoteRegisteredProduct_.getInstallHistory( ) );
            }
        }
        
        // Runs even for a null product or before the components exist, refreshing labels and sizes
        // in both cases.
        this.updatePanel( );
    }
    
    //
    //  Protected methods
    //


    /**
     * Returns the message that describes the meaning of the field that shows
     * the registered product ID.
     * 
     * @return  See above.
     */
    protected String getIDLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.ID_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the product key.
     * 
     * @return  See above.
     */
    protected String getProductKeyLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.PRODUCT_KEY_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the product home directory.
     * 
     * @return  See above.
     */
    protected String getProductHomeLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.PRODUCT_HOME_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the product home directory variable name.
     * 
     * @return  See above.
     */
    protected String getProductHomeVariableNameLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.PRODUCT_HOME_VARIABLE_NAME_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the installed configuration file name.
     * 
     * @return  See above.
     */
    protected String getInstalledConfigurationFileNameLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.INSTALLED_CONFIGURATION_FILE_NAME_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the installing configuration file name.
     * 
     * @return  See above.
     */
    protected String getInstallingConfigurationFileNameLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.INSTALLING_CONFIGURATION_FILE_NAME_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the server connection information ID.
     * 
     * @return  See above.
     */
    protected String getServerConnectionInformationIDLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.SERVER_CONNECTION_INFORMATION_ID_LABEL_MESSAGE );
    }
    
    /**
     * Returns the message that describes the meaning of the field that shows
     * the install history.
     * 
     * @return  See above.
     */
    protected String getInstallHistoryLabelMessage( )
    {
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductPanel.INSTALL_HISTORY_LABEL_MESSAGE );
    }
    
    //
    //  Private methods
    //
    
    /**
     * Assembles the components that are parts of this panel.
     */
    private void doAdds( )
    {
        // Each row is a label, glue that pushes the field to the right, a 7 pixel strut and the
        // field, with 7 pixel struts between rows; the 7s are matched by the arithmetic in
        // setSize.
        BoxBuilder builder = new BoxBuilder( BoxLayout.Y_AXIS );
        
        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelID_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldID_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelProductKey_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldProductKey_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelProductHome_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldProductHome_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelProductHomeVariableName_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldProductHomeVariableName_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelInstalledConfigurationFileName_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldInstalledConfigurationFileName_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelInstallingConfigurationFileName_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldInstallingConfigurationFileName_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelServerConnectionInformationID_ );
        builder.addGlue( );
        builder.addStrut( 7 );
        builder.add( this.textFieldServerConnectionInformationID_ );
        builder.endAxis( );
        
        builder.addStrut( 7 );

        builder.startAxis( BoxLayout.X_AXIS );
        builder.add( this.labelInstallHistory_ );
        builder.addGlue( );
        builder.endAxis( );
        
        // A smaller 5 pixel gap separates the history label from the history panel below it.
        builder.addStrut( 5 );

        // This builds the history panel's own components, so doAdds needs installHistoryPanel_ to
        // be set first.
        builder.add( this.installHistoryPanel_.getSwingPanel( ) );
        
        this.panelInner_.add( builder.getTopLevelBox( ) );
        
        this.panel_.setLayout( new BorderLayout( ) );
        this.panel_.add( this.panelInner_, BorderLayout.CENTER );
    }

    
    // 
    //  Private data
    //
    
    /**
     * {@value} - the message used as the label for the
     * installation identifier.
     */
    private static final String ID_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelID"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * product key.
     */
    private static final String PRODUCT_KEY_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelProductKey"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * product home directory.
     */
    private static final String PRODUCT_HOME_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelProductHome"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * product home directory variable name.
     */
    private static final String PRODUCT_HOME_VARIABLE_NAME_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelProductHomeVariableName"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * installed configuration file name.
     */
    private static final String INSTALLED_CONFIGURATION_FILE_NAME_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelInstalledConfigurationFileName"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * installing configuration file name.
     */
    private static final String INSTALLING_CONFIGURATION_FILE_NAME_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelInstallingConfigurationFileName"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * server connection information ID.
     */
    private static final String SERVER_CONNECTION_INFORMATION_ID_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelServerConnectionInformationID"; //$NON-NLS-1$
    
    /**
     * {@value} - the message used as the label for the
     * install history.
     */
    private static final String INSTALL_HISTORY_LABEL_MESSAGE = "remoteRegisteredProductPanel.labelInstallHistory"; //$NON-NLS-1$
    
    
    //
    //  Private data
    //
    
    /**
     * <code>true</code> if the panel is enabled, and
     * <code>false</code> otherwise.
     */
    private boolean panelEnabled_;
    
    /**
     * The date format to use when rendering dates.
     */
    private DateFormat dateFormat_;
    
    /**
     * The remote registered product that is the focus of rendering for
     * this panel.
     */
    private RemoteRegisteredProduct remoteRegisteredProduct_;
    
    /**
     * Displays the installation identifier for the registered product.
     */
    private JLabel labelID_;
    
    /**
     * Shows the value of the <code>labelID_</code>.
     */
    private JTextField textFieldID_;
    
    /**
     * Displays the product key for the registered product.
     */
    private JLabel labelProductKey_;
    
    /**
     * Shows the value of the <code>labelProductKey_</code>.
     */
    private JTextField textFieldProductKey_;
    
    /**
     * Displays the product home directory for the registered product.
     */
    private JLabel labelProductHome_;
    
    /**
     * Shows the value of the <code>labelProductHome_</code>.
     */
    private JTextField textFieldProductHome_;
    
    /**
     * Displays the product home directory variable
     * name for the registered product.
     */
    private JLabel labelProductHomeVariableName_;
    
    /**
     * Shows the value of the <code>labelProductHomeVariableName_</code>.
     */
    private JTextField textFieldProductHomeVariableName_;
    
    /**
     * Displays the installed configuration file name for the registered product.
     */
    private JLabel labelInstalledConfigurationFileName_;
    
    /**
     * Shows the value of the <code>labelInstalledConfigurationFileName_</code>.
     */
    private JTextField textFieldInstalledConfigurationFileName_;
    
    /**
     * Displays the installing configuration file name for the registered product.
     */
    private JLabel labelInstallingConfigurationFileName_;
    
    /**
     * Shows the value of the <code>labelInstallingConfigurationFileName_</code>.
     */
    private JTextField textFieldInstallingConfigurationFileName_;
    
    /**
     * Displays the server connection information ID for the registered product.
     */
    private JLabel labelServerConnectionInformationID_;
    
    /**
     * Shows the value of the <code>labelServerConnectionInformationID_</code>.
     */
    private JTextField textFieldServerConnectionInformationID_;
    
    /**
     * Displays the install history for the registered product.
     */
    private JLabel labelInstallHistory_;
    
    /**
     * Shows the value of the <code>labelInstallHistory_</code>.
     */
    private InstallHistoryPanel installHistoryPanel_;
}
