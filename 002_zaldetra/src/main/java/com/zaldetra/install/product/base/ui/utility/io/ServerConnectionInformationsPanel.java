package com.zaldetra.install.product.base.ui.utility.io;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that shows one tab per server connection information, each tab backed by its own
 * ServerConnectionInformationPanel kept in the same order as the tabs.
 */
public class ServerConnectionInformationsPanel extends BaseInstallationPanelDelegate
{
    private static final String SERVER_CONNECTION_INFORMATION_TITLE_MESSAGE = "serverConnectionInformationsPanel.serverConnectionInformationTitle";


    /**
     * Constructor
     * <p>
     */
    public ServerConnectionInformationsPanel()
    {
        super();

        // Created here so the loops over child panels work before any Swing component exists.
        serverConnectionInformationPanels_ = new ArrayList<ServerConnectionInformationPanel>();
    }


    public boolean conditionsMet()
    {
        // Always perform this action
        return true;
    }


    public JComponent getSwingPanel()
    {
        // Swing components are built once, on the first call; later calls return the same panel.
        if (panel_ == null)
        {
            panel_ = makeJPanel();

            panelInner_ = makeJPanel();

            tabbedPane_ = makeJTabbedPane();
            // Switching tabs resizes and refreshes only the newly selected child panel.
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Update the panel to match the current state
                    updatePanel();
                }
            });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // Values set before the Swing panel existed are reapplied now that the tabbed pane is
            // present, so the tabs get built.
            setPanelEnabled(getPanelEnabled());
            // Must run after the tabbed pane exists, because tabs are only built when it is
            // non-null.
            setServerConnectionInformations(getServerConnectionInformations());

            doAdds();
        }

        return panel_;
    }


    /**
     * Only the selected tab's child panel is refreshed; the others are refreshed when they become
     * selected.
     */
    public void updatePanel()
    {
        int currentTab = 0;

        if (tabbedPane_ != null)
        {
            currentTab = tabbedPane_.getSelectedIndex();
        }

        // No selected tab yields a negative index. Treat it like 0.
        if (currentTab < 0)
        {
            currentTab = 0;
        }

        // Guards the empty case: with no child panels nothing is refreshed.
        if (currentTab < serverConnectionInformationPanels_.size())
        {
            BaseInstallationPanelDelegate delegateNamePanel = (BaseInstallationPanelDelegate) serverConnectionInformationPanels_
                    .get(currentTab);
            delegateNamePanel.updatePanel();
        }

        // Reapply the current size to refresh the layout
        setSize(getSize());
    }


    /**
     * Forwards leavePanel to every child panel, not just the selected one.
     */
    public void leavePanel()
    {
        for (Iterator<ServerConnectionInformationPanel> iterator = serverConnectionInformationPanels_
                .iterator(); iterator.hasNext();)
        {
            ServerConnectionInformationPanel serverConnectionInformationPanel = iterator.next();
            serverConnectionInformationPanel.leavePanel();
        }
    }


    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // Subtracts 12 pixels of tab border from the width, e.g. 600 wide gives 588 for the
            // inner panel; 25 pixels are taken from the height for the tab row.
            int panelWidth = d.width - (5 + 3 + 3 + 1);

            Dimension dInner = new Dimension(panelWidth, (d.height - 25));

            int currentTab = 0;

            if (tabbedPane_ != null)
            {
                currentTab = tabbedPane_.getSelectedIndex();
            }

            // No selected tab yields a negative index. Treat it like 0.
            if (currentTab < 0)
            {
                currentTab = 0;
            }

            // Only the selected child is resized; a tab selected later is sized by the change
            // listener's updatePanel call.
            if (currentTab < serverConnectionInformationPanels_.size())
            {
                BaseInstallationPanelDelegate delegateProductVersionTable = (BaseInstallationPanelDelegate) serverConnectionInformationPanels_
                        .get(currentTab);
                delegateProductVersionTable.setSize(dInner);
            }

            super.setSize(d);
        }
    }


    public String getMessageBundle()
    {
        return "CommonMessages";
    }


    /**
     * Indicates whether or not the panel is enabled.
     * <p>
     * 
     * @return <code>true</code> if the panel is enabled;
     *         <code>false</code> otherwise
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }


    /**
     * Sets the enabled state of the panel.
     * <p>
     * 
     * @param panelEnabled
     *            A flag indicating whether or not the panel is enabled
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        // The flag is stored first so children created later in setServerConnectionInformations
        // pick it up.
        panelEnabled_ = panelEnabled;

        for (Iterator<ServerConnectionInformationPanel> iterator = serverConnectionInformationPanels_
                .iterator(); iterator.hasNext();)
        {
            ServerConnectionInformationPanel serverConnectionInformationPanel = iterator.next();
            serverConnectionInformationPanel.setPanelEnabled(panelEnabled);
        }
    }


    /**
     * Get the associated list of server connection informations.
     * <p>
     * 
     * @return The associated list of server connection informations
     */
    public List<ServerConnectionInformation> getServerConnectionInformations()
    {
        return serverConnectionInformations_;
    }


    /**
     * Sets the associated list of server connection informations.
     * <p>
     * 
     * @param serverConnectionInformations
     *            The associated list of server connection informations
     */
    public void setServerConnectionInformations(
            List<ServerConnectionInformation> serverConnectionInformations)
    {
        // A null list keeps the existing tabs; any non-null list, including an empty one, replaces
        // all tabs once the tabbed pane exists.
        serverConnectionInformations_ = serverConnectionInformations;

        if ((serverConnectionInformations_ != null)
                && (tabbedPane_ != null))
        {
            // Tabs and the child panel list are cleared together so tab index i always matches
            // child panel i.
            tabbedPane_.removeAll();
            serverConnectionInformationPanels_.clear();

            int index = 0;

            for (Iterator<ServerConnectionInformation> iterator = serverConnectionInformations_
                    .iterator(); iterator.hasNext();)
            {
                ServerConnectionInformation serverConnectionInformation = iterator.next();

                // Format a tab title
                String tabTitle = getServerConnectionInformationTitleMessage(index + 1);

                ServerConnectionInformationPanel serverConnectionInformationPanel = new ServerConnectionInformationPanel();
                serverConnectionInformationPanel.setPanelEnabled(getPanelEnabled());
                serverConnectionInformationPanel.setServerConnectionInformation(serverConnectionInformation);
                serverConnectionInformationPanels_.add(serverConnectionInformationPanel);

                tabbedPane_.addTab(tabTitle, serverConnectionInformationPanel.getSwingPanel());

                index++;
            }
        }
    }


    /**
     * Get the localized server connection information tab title.
     * <p>
     * 
     * @param index
     *            The server connection information tab's index
     * @return The localized server connection information tab title
     */
    protected String getServerConnectionInformationTitleMessage(int index)
    {
        // Format a localized tab title
        String[] resourceArguments =
        {
            LocalizationHelper.format(index)
        };

        return localizeMessage(getMessageBundle(),
                SERVER_CONNECTION_INFORMATION_TITLE_MESSAGE,
                resourceArguments);
    }


    /**
     * Does all of the necessary addition of components to the panel.
     */
    private void doAdds()
    {
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(tabbedPane_, BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * Whether or not the panel is enabled
     */
    private boolean panelEnabled_;

    /**
     * The list of associated server connection informations
     */
    private List<ServerConnectionInformation> serverConnectionInformations_;

    /**
     * The list of server connection information panels
     */
    private List<ServerConnectionInformationPanel> serverConnectionInformationPanels_;

    /**
     * The tabbed pane
     */
    private JTabbedPane tabbedPane_;
}
