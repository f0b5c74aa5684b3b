package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An installation panel that renders a list of the remote registered 
 * products.
 * 
 * <p>Each tab is an instance of the {@link RemoteRegisteredProductPanel}
 * panel that shows the details of a remote registered product, titled
 * by its position in the list.</p>
 * 
 * <p>This panel can be rendered from some environment that has a Swing UI
 * by calling <code>getSwingPanel( )</code>.</p>
 */
public class RemoteRegisteredProductsPanel extends BaseInstallationPanelDelegate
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
        if ( this.panel_ == null )
        {
            this.panel_ = this.makeJPanel( );
            this.panelInner_ = this.makeJPanel( );
            this.tabbedPane_ = this.makeJTabbedPane( );
            // Switching tabs refreshes and resizes the newly selected product panel, since
            // updatePanel and setSize only touch the selected one.
            this.tabbedPane_.addChangeListener(
                new ChangeListener( )
                {
                    public void stateChanged( ChangeEvent ce )
                    {
                        RemoteRegisteredProductsPanel.this.updatePanel( );
                    }
                }
            );
            this.tabbedPane_.setTabPlacement( JTabbedPane.TOP );
            // Scrolling tabs keep one row of tabs however many products are shown.
            this.tabbedPane_.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT );
            this.doAdds( );

            this.setPanelEnabled( this.getPanelEnabled( ) );
            // Builds the tabs for a list set before the tabbed pane existed; until then
            // setRemoteRegisteredProducts only stores the list.
            this.setRemoteRegisteredProducts( this.getRemoteRegisteredProducts( ) );
        }
        
        return this.panel_;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>Updates the panel of the currently selected tab, and re-applies
     * the current size.</p>
     *
     */
    @Override
    public void updatePanel( )
    {
        int index = 0;
        if ( this.tabbedPane_ != null )
        {
            index = this.tabbedPane_.getSelectedIndex( );
        }
        // With no tabs the selected index is -1, so it is clamped to 0 and then guarded by the
        // size check below.
        if ( index < 0 )
        {
            index = 0;
        }
        if ( index < this.remoteRegisteredProductPanels_.size( ) )
        {
            BaseInstallationPanelDelegate panel = this.remoteRegisteredProductPanels_.get( index );
            panel.updatePanel( );
        }
        
        this.setSize( this.getSize( ) );
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
     */
    @Override
    public void leavePanel( )
    {
        for ( RemoteRegisteredProductPanel panel : this.remoteRegisteredProductPanels_ )
        {
            panel.leavePanel( );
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
            // The 12 pixels of width and 25 of height are held back for the tabbed pane's border
            // and tab row before the rest is handed to the selected product panel.
            int newWidth = (int)d.getWidth( ) - 12;
            Dimension contained = new Dimension( newWidth, (int)d.getHeight( ) - 25 );
            int index = 0;
            if ( this.tabbedPane_ != null )
            {
                index = this.tabbedPane_.getSelectedIndex( );
            }
            if ( index < 0 )
            {
                index = 0;
            }
            // Only the selected tab is resized; other tabs get their size when selected, through
            // the change listener calling updatePanel.
            if ( index < this.remoteRegisteredProductPanels_.size( ) )
            {
                BaseInstallationPanelDelegate panel = this.remoteRegisteredProductPanels_.get( index );
                panel.setSize( contained );
            }
            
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
        for ( RemoteRegisteredProductPanel panel : this.remoteRegisteredProductPanels_ )
        {
            panel.setPanelEnabled( this.panelEnabled_ );
        }
    }
    
    /**
     * Returns the date format that will be used by this panel to render
     * date information.
     * 
     * <p>This panel will use a date format to present the dates for the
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
        for ( RemoteRegisteredProductPanel panel : this.remoteRegisteredProductPanels_ )
        {
            panel.setDateFormat( this.dateFormat_ );
        }
    }
    
    /**
     * Returns the list of remote registered products for which we are
     * rendering the information.
     * 
     * <p>This list will not be changed by this object.</p>
     * 
     * @return      See above.
     */
    public List<RemoteRegisteredProduct> getRemoteRegisteredProducts( )
    {
        return this.remoteRegisteredProducts_;
    }
    
    /**
     * Sets the list of remote registered products to render in the panel.
     * 
     * @param remoteRegisteredProducts      See above.
     */
    public void setRemoteRegisteredProducts( List<RemoteRegisteredProduct> remoteRegisteredProducts )
    {
        this.remoteRegisteredProducts_ = remoteRegisteredProducts;
        
        // A null list, or a list set before getSwingPanel( ) ran, leaves the existing tabs as they
        // are; the list is only stored.
        if ( ( this.remoteRegisteredProducts_ != null ) &&
             ( this.tabbedPane_ != null ) )
        {
            // Tabs and panel delegates are rebuilt together so the tab index always matches the
            // position in remoteRegisteredProductPanels_.
            this.tabbedPane_.removeAll( );
            this.remoteRegisteredProductPanels_.clear( );
            int index = 0;
            
            for ( RemoteRegisteredProduct rrp : this.remoteRegisteredProducts_ )
            {
                // Titles count from 1, so the first product's tab is numbered 1.
                String title = this.getRemoteRegisteredProductTitleMessage( index + 1 );
                RemoteRegisteredProductPanel panel = new RemoteRegisteredProductPanel( );
                // The date format is set before the product so the install history is rendered
                // with it when the product is applied.
                panel.setDateFormat( this.getDateFormat( ) );
                this.remoteRegisteredProductPanels_.add( panel );
                panel.setRemoteRegisteredProduct( rrp );
                
                // getSwingPanel( ) replays the product set above into the new components, so the
                // order of the two calls does not lose the values.
                this.tabbedPane_.addTab( title, panel.getSwingPanel( ) );
                panel.setPanelEnabled( this.getPanelEnabled( ) );
                index++;
            }
        }
    }
    
    //
    //  Protected methods
    //
    
    /**
     * Returns a message that describes the title for the remote registered
     * product that is at the given index.
     * 
     * @param index     The index (starting at 1).
     * @return  See above.
     */
    protected String getRemoteRegisteredProductTitleMessage( int index )
    {
        String arguments[] = new String[] {
            LocalizationHelper.format( index )
        };
        return localizeMessage( this.getMessageBundle( ),
                                RemoteRegisteredProductsPanel.REMOTE_REGISTERED_PRODUCT_TITLE_MESSAGE,
                                arguments );
    }

    //
    //  Private methods
    //
    
    /**
     * Assembles the components that are parts of this panel.
     */
    private void doAdds( )
    {
        this.panelInner_.setLayout( new BorderLayout( ) );
        this.panelInner_.add( this.tabbedPane_, BorderLayout.CENTER );
        
        this.panel_.setLayout( new BorderLayout( ) );
        this.panel_.add( this.panelInner_, BorderLayout.CENTER );
    }

    // 
    //  Private data
    //
    
    /**
     * {@value} - the message used as the title for the remote
     * registered product at a given index.
     */
    private static final String REMOTE_REGISTERED_PRODUCT_TITLE_MESSAGE = "remoteRegisteredProductsPanel.remoteRegisteredProductTitle"; //$NON-NLS-1$
    
    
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
     * The list of remote registered products.
     */
    private List<RemoteRegisteredProduct> remoteRegisteredProducts_;
    
    /**
     * The panel delegates that render each remote registered product.
     */
    private List<RemoteRegisteredProductPanel> remoteRegisteredProductPanels_
        = new ArrayList<RemoteRegisteredProductPanel>( );
    
    /**
     * The tabbed pane that contains each of the remote registered product
     * panels.
     */
    private JTabbedPane tabbedPane_;
}
