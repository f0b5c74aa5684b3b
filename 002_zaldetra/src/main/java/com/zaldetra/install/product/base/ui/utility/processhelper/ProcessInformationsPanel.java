package com.zaldetra.install.product.base.ui.utility.processhelper;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.processhelper.ProcessInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UI panel for displaying ProcessInformation objects, one tab per object.
 * <P>
 * 
 * @see ProcessInformation
 */
@SuppressWarnings("serial")
public class ProcessInformationsPanel extends BaseInstallationPanelDelegate
{
    private static final String PROCESS_INFORMATION_TITLE_MESSAGE = "processInformationsPanel.osServicePackTitle"; //$NON-NLS-1$
    
    // Injected properties.
    private boolean panelEnabled_;
    private List<ProcessInformation> processInformations_;
    
    // Instance members.
    private List<ProcessInformationPanel> processInformationPanels_ = new ArrayList<ProcessInformationPanel>();
    
    // Wrapping components.
    private JTabbedPane tabbedPane_;

    /**
     * Returns whether all conditions are met.
     * 
     * @return whether all conditions are met.
     */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }
    
    /**
     * Returns JPanel with all components. Any component init calls should be
     * done within this method.
     * 
     * @return a clean JPanel with all components
     */
    @Override
    public JComponent getSwingPanel()
    {
        // The panel is built only once, on the first call; later calls return the same instance
        // and skip all setup below.
        if (panel_ == null)
        {
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);

            panelInner_.setLayout(new BorderLayout());

            tabbedPane_ = makeJTabbedPane();
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Switching tabs refreshes and resizes the newly selected child panel, because
                    // only the selected child is updated and sized.
                    updatePanel();
                }
            });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            
            // Components must be added before the two setters below, since setProcessInformations
            // only builds tabs once tabbedPane_ exists.
            doAdds();  
            setPanelEnabled(getPanelEnabled());
            // Re-applying the stored list here builds the tabs for any list injected before the
            // Swing panel existed, when the setter could only store it.
            setProcessInformations(getProcessInformations());
        }

        return panel_;
    }
    
    /**
     * Updates this JPanel before displaying it.
     */
    @Override
    public void updatePanel()
    {
        int selectedIndex = 0;

        if (tabbedPane_ != null)
        {
            selectedIndex = tabbedPane_.getSelectedIndex();
        }

        // getSelectedIndex returns -1 when there are no tabs, so the first index is used instead.
        if (selectedIndex < 0)
        {
            selectedIndex = 0;
        }

        // An empty panel list leaves nothing to update, which also covers a null list that never
        // built any tabs.
        if (selectedIndex < processInformationPanels_.size())
        {
            BaseInstallationPanelDelegate delegate = processInformationPanels_.get(selectedIndex);
            delegate.updatePanel();
        }

        setSize(getSize());
    }

    /**
     * Called immediately before leaving this JPanel.
     */
    @Override
    public void leavePanel()
    {
        // Every child is notified on leaving, not only the one whose tab is selected.
        for (ProcessInformationPanel processInformationPanel : processInformationPanels_)
        {
            processInformationPanel.leavePanel();
        }
    }

    /**
     * Sets the size of this JPanel.
     * 
     * @param d
     *            a JPanel Dimension object.
     */
    @Override
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // Set sizes here for all components.
            final int INNER_WIDTH_DELTA = 12;
            // The inner panel is sized smaller than the outer size, leaving room for the tabs; for
            // example, 600x400 gives 588x360.
            final int INNER_HEIGHT_DELTA = 40;
            int maximumWidth = d.width - INNER_WIDTH_DELTA;

            // Set the swing panel dimensions.
            if (panelInner_ != null)
            {
                Dimension d2 = new Dimension(maximumWidth, d.height - INNER_HEIGHT_DELTA);
                panelInner_.setPreferredSize(d2);

                int selectedIndex = 0;

                if (tabbedPane_ != null)
                {
                    selectedIndex = tabbedPane_.getSelectedIndex();
                }

                if (selectedIndex < 0)
                {
                    selectedIndex = 0;
                }

                if (selectedIndex < processInformationPanels_.size())
                {
                    BaseInstallationPanelDelegate delegate = processInformationPanels_.get(selectedIndex);
                    // Only the selected child gets the reduced size; the others are sized when
                    // their tab is selected, through the change listener.
                    delegate.setSize(d2);
                }
            }

            super.setSize(d);
        }
    }

    /**
     * Returns this JPanel's message bundle id.
     * 
     * @return this JPanel's message bundle id.
     */
    @Override
    public String getMessageBundle()
    {
        return "CommonMessages"; //$NON-NLS-1$
    }

    /**
     * Returns whether or not object is enabled.
     * @return whether or not object is enabled.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }
    
    /**
     * Sets whether or not object is enabled.
     * @param panelEnabled whether or not object is enabled.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
        
        // The flag is stored and also passed on to any children that already exist.
        for (ProcessInformationPanel processInformationPanel : processInformationPanels_)
        {
            processInformationPanel.setPanelEnabled(panelEnabled);
        }
    }
    
    /**
     * Returns the process informations.
     * @return the process informations.
     */
    public List<ProcessInformation> getProcessInformations()
    {
        return processInformations_;
    }

    /**
     * Sets the process informations.
     * @param processInformations the process informations.
     */
    public void setProcessInformations(List<ProcessInformation> processInformations)
    {
        processInformations_ = processInformations;
        
        // A null list is stored but leaves the current tabs as they are; before the Swing panel
        // exists, the list is only stored.
        if (processInformations_ != null && tabbedPane_ != null)
        {
            // Tabs and child panels are cleared together so that tab i always matches
            // processInformationPanels_ entry i.
            tabbedPane_.removeAll();
            processInformationPanels_.clear();
            int index = 0;
            
            for (ProcessInformation processInformation : processInformations_)
            {
                // Tab titles are numbered from 1, so the first tab uses the argument 1.
                String tabTitle = getProcessInformationTitleMessage(index + 1);
                ProcessInformationPanel processInformationPanel = new ProcessInformationPanel();
                processInformationPanels_.add(processInformationPanel);
                
                processInformationPanel.setPanelEnabled(panelEnabled_);
                processInformationPanel.setProcessInformation(processInformation);
                tabbedPane_.addTab(tabTitle, processInformationPanel.getSwingPanel());
                
                index++;
            }
        }
    }

    /**
     * Returns the process informations title message.
     * @param index the index.
     * @return the process informations title message.
     */
    protected String getProcessInformationTitleMessage(int index)
    {
        final String[] resourceArguments = {LocalizationHelper.format(index)};
        
        return localizeMessage(getMessageBundle(), PROCESS_INFORMATION_TITLE_MESSAGE, resourceArguments);
    }
    
    private void doAdds()
    {
        panelInner_.add(tabbedPane_, BorderLayout.CENTER);
        panel_.add(panelInner_);   
    }
}
