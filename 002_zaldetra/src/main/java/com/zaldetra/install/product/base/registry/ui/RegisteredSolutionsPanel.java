package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The UI panel used to display a list of {@code RegisteredSolution} objects.
 * Each RegisteredSolution will be displayed in a different tab within this panel.
 * 
 */
public class RegisteredSolutionsPanel extends BaseInstallationPanelDelegate {

	/** The message for building up the text header for each registered solution panel. */
	private static final String REGISTERED_SOLUTION_TITLE_MESSAGE = "registeredSolutionsPanel.registeredSolutionTitle";
	
	/**
	 * True if the panel and and any subpanels are enabled, otherwise false. A disabled panel and 
	 * subpanels should not be able to be viewed unless the panel is the very first panel displayed when the installation
	 * program starts and no product or platform components have been selected yet. The ability to enable/disable the panels
	 * allows panels to be disabled at program start and then enabled once the user has selected product or platform components 
	 * on selected on the Choose Product Components screens. The ability to disable the subpanels is useful when the internal
	 * data model represented by the panel or subpanel may change during each program execution and hence we don't want the 
	 * panel to be displayed with invalid representation. 
	 */
	private boolean panelEnabled_;

	/** The registered solutions */
	private List<RegisteredSolution> registeredSolutions_;

	/** The list of {@code RegisteredSolutionPanel} objects, one for each registered solution. */
	private List<RegisteredSolutionPanel> registeredSolutionPanels_ = new ArrayList<RegisteredSolutionPanel>();
	
	private JTabbedPane tabbedPane_;

	/* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#conditionsMet()
     */
    @Override
	public boolean conditionsMet() {
		//Always return true. We will call setPanelEnabled() to control enabled/disabled
		return true;
	}

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#getSwingPanel()
     */
    @Override
	public JComponent getSwingPanel() {
        if(panel_ == null) {
        	panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            tabbedPane_ = makeJTabbedPane();
            // Each tab change refreshes and resizes only the newly selected child panel.
            tabbedPane_.addChangeListener(new ChangeListener() {
               public void stateChanged(ChangeEvent e) {
            	   updatePanel();
               }
            });
            tabbedPane_.setTabPlacement(SwingConstants.TOP);
            // Scroll layout keeps the tabs on one row however many solutions there are.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            doAdds();
            // Settings stored before the panel existed are applied once the tabbed pane exists.
            // setRegisteredSolutions builds the child panels and is a no-op until then.
            setPanelEnabled(getPanelEnabled());
            setRegisteredSolutions(getRegisteredSolutions());
		}
        
		return panel_;
	}
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#updatePanel()
     */
    @Override
	public void updatePanel() {
    	int selectedIndex = 0;
        if(tabbedPane_ != null) {
        	selectedIndex = tabbedPane_.getSelectedIndex();
        }
        // getSelectedIndex returns -1 when there are no tabs; it is clamped to 0, and the size
        // check below then skips the update.
        if(selectedIndex < 0) {
        	selectedIndex = 0;
        }
        if(selectedIndex < registeredSolutionPanels_.size()) {
        	BaseInstallationPanelDelegate delegate = registeredSolutionPanels_.get(selectedIndex);
        	delegate.updatePanel();
        }
		// Only the selected child is updated here and in setSize; the other tabs are updated when
		// they are selected.
		setSize(getSize());
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.InstallationPanelDelegate#leavePanel()
	 */
	@Override
	public void leavePanel() {
        for(RegisteredSolutionPanel registeredSolutionPanel : registeredSolutionPanels_) {
			registeredSolutionPanel.leavePanel();
		}
	}
    
    /** Set the size for the panel.
     * This method is called by MainFrame whenever the panel is
     * displayed so all widgets that expand when the panel
     * size increases must be resized here.
     * 
     * @param d The dimension. May be null.
     */
    public void setSize(Dimension d) {
        if(d != null) {
        	int maximumWidth = d.width - 12;
        	// Example: an 800 by 600 frame gives the child panel 788 by 575, which leaves room for
        	// the tab row.
        	Dimension panelSize = new Dimension(maximumWidth, d.height - 25);
        	int selectedIndex = 0;
            if(tabbedPane_ != null) {
            	selectedIndex = tabbedPane_.getSelectedIndex();
            }
            if(selectedIndex < 0) {
            	selectedIndex = 0;
            }
            if(selectedIndex < registeredSolutionPanels_.size()) {
            	BaseInstallationPanelDelegate delegate = registeredSolutionPanels_.get(selectedIndex);
            	delegate.setSize(panelSize);
            }
            super.setSize(d);
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#getMessageBundle()
     */
    public String getMessageBundle() {
        return "CommonMessages";
    }
    
	/**
	 * Returns if the panel and any subpanels is enabled. A disabled panel and subpanels should not be able to be viewed unless
	 * the product panel is the very first panel that is displayed when the installation program starts and no product or platform components 
	 * have been selected yet. This allows the panel to be disabled at program start and then enabled once the user selects 
	 * product or platform components on the Choose Product Components screens.
	 * 
	 * @return True if the panel and subpanels are enabled, otherwise false
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * Sets if the panel and any subpanels is enabled. A disabled panel and subpanels should not be able to be viewed unless
	 * the product panel is the very first panel that is displayed when the installation program starts and no product or platform 
	 * components have been selected yet. 
	 * 
	 * @param panelEnabled The value to indicate if the the panel and any subpanels is enabled
	 */
	public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;
        for(RegisteredSolutionPanel registeredSolutionPanel : registeredSolutionPanels_) {
        	// Panels created later by setRegisteredSolutions are given this flag when they are
        	// created.
        	registeredSolutionPanel.setPanelEnabled(panelEnabled);
        }
	}
	
	/**
	 * Returns the registered solutions being displayed.  Each will be represented in its own tab.
	 * 
	 * @return The list of registered solutions.
	 */
	public List<RegisteredSolution> getRegisteredSolutions() {
		return registeredSolutions_;
	}

    /**
     * Set the registered solutions.
     * 
     * @param registeredSolutions The registered solutions
     */
    public void setRegisteredSolutions(List<RegisteredSolution> registeredSolutions) {
    	registeredSolutions_ = registeredSolutions;
        // A null list keeps the existing tabs, and before the panel is built only the list is
        // stored.
        if(registeredSolutions_ != null && tabbedPane_ != null) {
        	// Tabs and child panels are cleared together, so tab index i always matches
        	// registeredSolutionPanels_ index i, and updatePanel and setSize rely on that.
        	tabbedPane_.removeAll();
        	registeredSolutionPanels_.clear();

        	int index = 0;
        	for(RegisteredSolution registeredSolution : registeredSolutions_) {
        		// Tab numbering is 1-based, for example "Solution 1" for index 0.
        		String tabTitle = getRegisteredSolutionTitleMessage(index + 1);

    			//Create a registered solution panel
    			RegisteredSolutionPanel registeredSolutionPanel = new RegisteredSolutionPanel();
    			// Each child is added to the list before addTab, because addTab can select the
    			// first tab and fire the change listener, which looks up the panel by index.
    			registeredSolutionPanels_.add(registeredSolutionPanel);
    			registeredSolutionPanel.setPanelEnabled(panelEnabled_);
    			registeredSolutionPanel.setRegisteredSolution(registeredSolution);

    			tabbedPane_.addTab(tabTitle, registeredSolutionPanel.getSwingPanel());

    			index++;
        	}
        }
    }

    /**
     * Get the registered solution title message.
     *
     * @param index The index used to format this message as a way to identify the registered solution
     * @return The message.
     */
    protected String getRegisteredSolutionTitleMessage(int index) {
		String[] resourceArguments =
		{
			LocalizationHelper.format(index),
		};
        return localizeMessage(getMessageBundle(),
        		REGISTERED_SOLUTION_TITLE_MESSAGE,
                resourceArguments);
    }


    /* Perform all the add() stuff. */
    private void doAdds() {
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(tabbedPane_, BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
	}
}
