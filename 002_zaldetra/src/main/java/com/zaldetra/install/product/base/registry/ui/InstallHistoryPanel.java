/*
 * Shows one install history as a tabbed pane, with one tab per history entry and a matching child
 * panel chosen by the entry's concrete type. getSwingPanel builds the Swing components once, then
 * replays whatever enabled flag and history were stored before the components existed.
 * setInstallHistory rebuilds the tabs and the child list together in the same order, so a tab's
 * index is also its child's index in installHistoryPanels_. updatePanel and setSize act only on
 * the child of the selected tab, while leavePanel, setPanelEnabled and setDateFormat reach every
 * child. A date format set before the history is given to each child as it is created; one set
 * later is pushed to the existing children.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.AbstractInstallationEntry;
import com.zaldetra.install.product.base.registry.InstallEntry;
import com.zaldetra.install.product.base.registry.InstallHistory;
import com.zaldetra.install.product.base.registry.InstallHotfixEntry;
import com.zaldetra.install.product.base.registry.InstallPatchEntry;
import com.zaldetra.install.product.base.registry.InstallServicePackEntry;
import com.zaldetra.install.product.base.registry.UninstallEntry;
import com.zaldetra.install.product.base.registry.UninstallHotfixEntry;
import com.zaldetra.install.product.base.registry.UninstallPatchEntry;
import com.zaldetra.install.product.base.registry.UninstallServicePackEntry;
import com.zaldetra.install.product.base.registry.UpgradeEntry;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A base panel that displays a single
 * {@link com.zaldetra.install.product.base.registry.InstallHistory InstallHistory}
 * object.
 */
public class InstallHistoryPanel extends BaseInstallationPanelDelegate
{
    // ---------- Constants

    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.InstallEntry InstallEntry} panel.
     */
    private static final String INSTALL_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.installEntryTitle";

    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.UninstallEntry UninstallEntry} panel.
     */
    private static final String UNINSTALL_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.uninstallEntryTitle";

    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.UpgradeEntry UpgradeEntry} panel.
     */
    private static final String UPGRADE_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.upgradeEntryTitle";
    
    /**
     * A message identifier for 'Hotfix' title
     */
    private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle";
    
    /**
     * A message identifier for 'Patch' title
     */
    private static final String PATCH_MESSAGE = "patch.inlineTitle";
    
    /**
     * A message identifier for 'ServicePack' title
     */
    private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";
    
    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.InstallHotfixEntry InstallHotfixEntry} panel.
     */
    private static final String INSTALL_HOTFIX_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.installHotfixEntryTitle";
    
    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.InstallPatchEntry InstallPatchEntry} panel.
     */
    private static final String INSTALL_PATCH_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.installPatchEntryTitle";
    
    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.InstallServicePackEntry InstallServicePackEntry} panel.
     */  
    private static final String INSTALL_SERVICE_PACK_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.installServicePackEntryTitle";
    
    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.UninstallHotfixEntry UninstallHotfixEntry} panel.
     */
    private static final String UNINSTALL_HOTFIX_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.uninstallHotfixEntryTitle";
    
    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.UninstallPatchEntry UninstallPatchEntry} panel.
     */
    private static final String UNINSTALL_PATCH_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.uninstallPatchEntryTitle";
    
    /**
     * The tab title to use for the
     * {@link com.zaldetra.install.product.base.registry.UninstallServicePackEntry UninstallServicePackEntry} panel.
     */
    private static final String UNINSTALL_SERVICE_PACK_ENTRY_TITLE_MESSAGE =
            "installHistoryPanel.uninstallServicePackEntryTitle";

    // ---------- Members

    /**
     * Install history panels.
     */
    private List<BaseInstallationPanelDelegate> installHistoryPanels_ =
            new ArrayList<BaseInstallationPanelDelegate>();

    // ---------- GUI

    /**
     * Tabbed pane shown on the panel.
     */
    private JTabbedPane tabbedPane_;

    /**
     * Remembered so it can be passed on to child panels that setInstallHistory creates later; it
     * is false until setPanelEnabled is called.
     */
    private boolean panelEnabled_;

    /**
     * Handed to each child panel when setInstallHistory creates it, and pushed to the existing
     * children by setDateFormat.
     */
    private DateFormat dateFormat_;

    /**
     * Stored even while the tabbed pane is not built yet; getSwingPanel passes it back through
     * setInstallHistory once the pane exists, and that is when the tabs are built.
     */
    private InstallHistory installHistory_;

    // ---------- Methods

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#conditionsMet()
     */
    @Override
    public boolean conditionsMet()
    {
        // The answer does not depend on any state, so this panel never reports unmet conditions.
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
     */
    @Override
    public JComponent getSwingPanel()
    {
        // The components are built only on the first call; later calls return the same panel_
        // without rebuilding the tabs.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            
            tabbedPane_ = makeJTabbedPane();
            // Selecting another tab calls updatePanel, which refreshes the newly selected child
            // and re-runs setSize so that child also gets the inner dimension.
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    updatePanel();
                }
            });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            // Scroll layout keeps the tabs on one row with scroll buttons instead of wrapping,
            // which matters when the history holds many entries.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // doAdds uses panel_, panelInner_ and tabbedPane_, so it must run after all three are
            // created above.
            doAdds();
            
            // The child list is still empty here, because setInstallHistory only builds children
            // once tabbedPane_ exists; this call only keeps the stored flag, and the next line
            // applies it to the new children.
            setPanelEnabled(getPanelEnabled());
            // With a stored history this builds every tab now that tabbedPane_ is set; with a null
            // history no tabs are added.
            setInstallHistory(getInstallHistory());
        }

        return panel_;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
     */
    @Override
    public void updatePanel()
    {
        // The tab corresponds to the installHistoryPanels_ index
        int index = 0;
        // Before getSwingPanel has run there is no pane, so the first child, if any, is used.
        if (tabbedPane_ != null)
        {
            index = tabbedPane_.getSelectedIndex();
        }
        // getSelectedIndex returns -1 when the pane has no tabs; e.g. an empty history gives -1,
        // clamped to 0, and the size check below then skips because the list is empty.
        if (index < 0)
        {
            index = 0;
        }
        // Guards against a selected index past the end of the child list, which keeps an empty
        // history from failing on get.
        if (index < installHistoryPanels_.size())
        {
            BaseInstallationPanelDelegate installationPanel =
                    installHistoryPanels_.get(index);
            installationPanel.updatePanel();
        }

        // Re-applies the current size through this class's setSize so the child that was just
        // refreshed is also sized to the inner area.
        setSize(getSize());
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
     */
    @Override
    public void leavePanel()
    {
        // Every child is notified, not just the one on the selected tab.
        Iterator<BaseInstallationPanelDelegate> it = installHistoryPanels_.iterator();
        while (it.hasNext())
        {
            BaseInstallationPanelDelegate installationPanel = it.next();
            installationPanel.leavePanel();
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
     */
    @Override
    public void setSize(Dimension d)
    {
        // A null dimension is ignored completely, including the call to the superclass.
        if (d != null)
        {
            // Worked example: a 600x400 dimension gives the selected child 588x350, since 12 is
            // taken from the width and 50 from the height.
            int x = d.width - 12;

            // panelInner_ is null until getSwingPanel runs; in that case only the superclass
            // receives the size.
            if (panelInner_ != null)
            {
                Dimension d2 = new Dimension(x, d.height - 50);

                // The tab corresponds to the installHistoryPanels_ index
                int index = 0;
                if (tabbedPane_ != null)
                {
                    index = tabbedPane_.getSelectedIndex();
                }
                if (index < 0)
                {
                    index = 0;
                }
                // Only the selected child is sized; another child is sized when its tab is
                // selected, through the change listener, updatePanel and setSize(getSize()).
                if (index < installHistoryPanels_.size())
                {
                    BaseInstallationPanelDelegate installationPanel =
                            installHistoryPanels_.get(index);
                    installationPanel.setSize(d2);
                }
            }

            // The outer size is applied after the child has been given its smaller dimension.
            super.setSize(d);
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
     */
    @Override
    public String getMessageBundle()
    {
        // Every tab title key, plain or with an argument, is looked up in this one bundle.
        return "CommonMessages";
    }

    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * The flag is stored before the loop so that setInstallHistory can apply it again to children
     * built later.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;

        Iterator<BaseInstallationPanelDelegate> it = installHistoryPanels_.iterator();
        while (it.hasNext())
        {
            BaseInstallationPanelDelegate panel = it.next();
            // Each child is matched against its concrete type and setPanelEnabled is called
            // through that type; a child of a type not listed here is skipped. A new entry panel
            // type needs a branch here, in setDateFormat and in setInstallHistory.
            if (panel instanceof InstallEntryPanel)
            {
                InstallEntryPanel installEntryPanel = (InstallEntryPanel) panel;
                installEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof UninstallEntryPanel)
            {
                UninstallEntryPanel uninstallEntryPanel = (UninstallEntryPanel) panel;
                uninstallEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof UpgradeEntryPanel)
            {
                UpgradeEntryPanel upgradeEntryPanel = (UpgradeEntryPanel) panel;
                upgradeEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof InstallHotfixEntryPanel)
            {
                InstallHotfixEntryPanel installHotfixEntryPanel = (InstallHotfixEntryPanel) panel;
                installHotfixEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof InstallPatchEntryPanel)
            {
                InstallPatchEntryPanel installPatchEntryPanel = (InstallPatchEntryPanel) panel;
                installPatchEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof InstallServicePackEntryPanel)
            {
                InstallServicePackEntryPanel installServicePackEntryPanel = (InstallServicePackEntryPanel) panel;
                installServicePackEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof UninstallHotfixEntryPanel)
            {
                UninstallHotfixEntryPanel uninstallHotfixEntryPanel = (UninstallHotfixEntryPanel) panel;
                uninstallHotfixEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof UninstallPatchEntryPanel)
            {
                UninstallPatchEntryPanel uninstallPatchEntryPanel = (UninstallPatchEntryPanel) panel;
                uninstallPatchEntryPanel.setPanelEnabled(panelEnabled_);
            }
            else if (panel instanceof UninstallServicePackEntryPanel)
            {
                UninstallServicePackEntryPanel uninstallServicePackEntryPanel = (UninstallServicePackEntryPanel) panel;
                uninstallServicePackEntryPanel.setPanelEnabled(panelEnabled_);
            }
         }
    }

    public DateFormat getDateFormat()
    {
        return dateFormat_;
    }

    /**
     * Children that already exist receive the new format now, while children built later take it
     * from getDateFormat when setInstallHistory creates them.
     */
    public void setDateFormat(DateFormat dateFormat)
    {
        dateFormat_ = dateFormat;

        Iterator<BaseInstallationPanelDelegate> it = installHistoryPanels_.iterator();
        while (it.hasNext())
        {
            BaseInstallationPanelDelegate panel = it.next();
            // Same type dispatch as setPanelEnabled, so the two chains must list the same panel
            // types.
            if (panel instanceof InstallEntryPanel)
            {
                InstallEntryPanel installEntryPanel = (InstallEntryPanel) panel;
                installEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof UninstallEntryPanel)
            {
                UninstallEntryPanel uninstallEntryPanel = (UninstallEntryPanel) panel;
                uninstallEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof UpgradeEntryPanel)
            {
                UpgradeEntryPanel upgradeEntryPanel = (UpgradeEntryPanel) panel;
                upgradeEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof InstallHotfixEntryPanel)
            {
                InstallHotfixEntryPanel installHotfixEntryPanel = (InstallHotfixEntryPanel) panel;
                installHotfixEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof InstallPatchEntryPanel)
            {
                InstallPatchEntryPanel installPatchEntryPanel = (InstallPatchEntryPanel) panel;
                installPatchEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof InstallServicePackEntryPanel)
            {
                InstallServicePackEntryPanel installServicePackEntryPanel = (InstallServicePackEntryPanel) panel;
                installServicePackEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof UninstallHotfixEntryPanel)
            {
                UninstallHotfixEntryPanel uninstallHotfixEntryPanel = (UninstallHotfixEntryPanel) panel;
                uninstallHotfixEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof UninstallPatchEntryPanel)
            {
                UninstallPatchEntryPanel uninstallPatchEntryPanel = (UninstallPatchEntryPanel) panel;
                uninstallPatchEntryPanel.setDateFormat(dateFormat_);
            }
            else if (panel instanceof UninstallServicePackEntryPanel)
            {
                UninstallServicePackEntryPanel uninstallServicePackEntryPanel = (UninstallServicePackEntryPanel) panel;
                uninstallServicePackEntryPanel.setDateFormat(dateFormat_);
            }
          }
    }

    public InstallHistory getInstallHistory()
    {
        return installHistory_;
    }

    /**
     * A null history is stored but leaves the current tabs and children in place; before the pane
     * exists any history is only stored.
     */
    public void setInstallHistory(InstallHistory installHistory)
    {
        installHistory_ = installHistory;
        if ((installHistory_ != null) && (tabbedPane_ != null))
        {
            // Tabs and children are cleared together so that tab indices and list indices stay
            // aligned after the rebuild.
            tabbedPane_.removeAll();
            installHistoryPanels_.clear();
            
            // The history's iteration order becomes the tab order; an entry whose type matches no
            // branch gets neither a tab nor a child, which keeps the two sequences aligned.
            Iterator<AbstractInstallationEntry> it = installHistory_.iterator();
            while (it.hasNext())
            {
                AbstractInstallationEntry entry = it.next();
                
                // The first matching branch wins, so an entry type that extends another listed
                // type would get the earlier branch's panel if its supertype is tested first.
                if (entry instanceof InstallEntry)
                {
                    String title = getInstallEntryTitleMessage();
                    InstallEntry installEntry = (InstallEntry) entry;
                    InstallEntryPanel installationPanel = new InstallEntryPanel();
                    // The date format is given before the entry, so the child already has it when
                    // the entry is set and when its Swing panel is built.
                    installationPanel.setDateFormat(getDateFormat());
                    // The child is added to the list before addTab: adding the first tab to an
                    // empty JTabbedPane selects it and fires a change event, which calls
                    // updatePanel and reads the list at index 0.
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setInstallEntry(installEntry);
                    // getSwingPanel builds the child's component here, after the child has its
                    // format and entry.
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof UninstallEntry)
                {
                    String title = getUninstallEntryTitleMessage();
                    UninstallEntry uninstallEntry = (UninstallEntry) entry;
                    UninstallEntryPanel installationPanel = new UninstallEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setUninstallEntry(uninstallEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof UpgradeEntry)
                {
                    String title = getUpgradeEntryTitleMessage();
                    UpgradeEntry upgradeEntry = (UpgradeEntry) entry;
                    UpgradeEntryPanel installationPanel = new UpgradeEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setUpgradeEntry(upgradeEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof InstallHotfixEntry)
                {
                    String title = getInstallHotfixEntryTitleMessage();
                    InstallHotfixEntry installHotfixEntry = (InstallHotfixEntry) entry;
                    InstallHotfixEntryPanel installationPanel = new InstallHotfixEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setInstallHotfixEntry(installHotfixEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof InstallPatchEntry)
                {
                    String title = getInstallPatchEntryTitleMessage();
                    InstallPatchEntry installPatchEntry = (InstallPatchEntry) entry;
                    InstallPatchEntryPanel installationPanel = new InstallPatchEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setInstallPatchEntry(installPatchEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof InstallServicePackEntry)
                {
                    String title = getInstallServicePackEntryTitleMessage();
                    InstallServicePackEntry installServicePackEntry = (InstallServicePackEntry) entry;
                    InstallServicePackEntryPanel installationPanel = new InstallServicePackEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setInstallServicePackEntry(installServicePackEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof UninstallHotfixEntry)
                {
                    String title = getUninstallHotfixEntryTitleMessage();
                    UninstallHotfixEntry uninstallHotfixEntry = (UninstallHotfixEntry) entry;
                    UninstallHotfixEntryPanel installationPanel = new UninstallHotfixEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setUninstallHotfixEntry(uninstallHotfixEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof UninstallPatchEntry)
                {
                    String title = getUninstallPatchEntryTitleMessage();
                    UninstallPatchEntry uninstallPatchEntry = (UninstallPatchEntry) entry;
                    UninstallPatchEntryPanel installationPanel = new UninstallPatchEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setUninstallPatchEntry(uninstallPatchEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
                else if (entry instanceof UninstallServicePackEntry)
                {
                    String title = getUninstallServicePackEntryTitleMessage();
                    UninstallServicePackEntry uninstallServicePackEntry = (UninstallServicePackEntry) entry;
                    UninstallServicePackEntryPanel installationPanel = new UninstallServicePackEntryPanel();
                    installationPanel.setDateFormat(getDateFormat());
                    installHistoryPanels_.add(installationPanel);
                    installationPanel.setUninstallServicePackEntry(uninstallServicePackEntry);
                    tabbedPane_.addTab(title, installationPanel.getSwingPanel());
                }
            }

            // The new child panels did not exist when setPanelEnabled last ran.
            setPanelEnabled(getPanelEnabled());
        }
    }

    /**
     * The title getters are protected, so a subclass can supply different tab titles without
     * changing setInstallHistory.
     */
    protected String getInstallEntryTitleMessage()
    {
        return localizeMessage(getMessageBundle(),
            INSTALL_ENTRY_TITLE_MESSAGE);
    }

    protected String getUninstallEntryTitleMessage()
    {
        return localizeMessage(getMessageBundle(),
                UNINSTALL_ENTRY_TITLE_MESSAGE);
    }

    protected String getUpgradeEntryTitleMessage()
    {
        return localizeMessage(getMessageBundle(),
                UPGRADE_ENTRY_TITLE_MESSAGE);
    }
    
    protected String getInstallHotfixEntryTitleMessage()
    {
        // Titles for hotfix, patch and service pack entries are built in two steps: the localized
        // word for the kind of update is looked up first and passed as the only argument of the
        // title message.
        String hotfix = localizeMessage(getMessageBundle(),
                HOTFIX_MESSAGE );
        // The one-element array is the argument list for the title message; the message itself
        // decides where the word appears.
        String[] args = new String[] { hotfix };
        return localizeMessage(getMessageBundle(),
                INSTALL_HOTFIX_ENTRY_TITLE_MESSAGE, args );
    }

    protected String getInstallPatchEntryTitleMessage()
    {
        String patch = localizeMessage(getMessageBundle(),
                PATCH_MESSAGE );
        String[] args = new String[] { patch };
        return localizeMessage(getMessageBundle(),
                INSTALL_PATCH_ENTRY_TITLE_MESSAGE, args );
    }

    protected String getInstallServicePackEntryTitleMessage()
    {
        String servicePack = localizeMessage(getMessageBundle(),
                SERVICE_PACK_MESSAGE );
        String[] args = new String[] { servicePack };
        return localizeMessage(getMessageBundle(),
                INSTALL_SERVICE_PACK_ENTRY_TITLE_MESSAGE, args );
    }

    protected String getUninstallHotfixEntryTitleMessage()
    {
        // The same HOTFIX_MESSAGE word is shared by the install and uninstall hotfix titles; only
        // the outer title key differs.
        String hotfix = localizeMessage(getMessageBundle(),
                HOTFIX_MESSAGE );
        String[] args = new String[] { hotfix };
        return localizeMessage(getMessageBundle(),
                UNINSTALL_HOTFIX_ENTRY_TITLE_MESSAGE, args );
    }
    
    protected String getUninstallPatchEntryTitleMessage()
    {
        // Same two-step lookup as the install patch title, with the uninstall key as the outer
        // message.
        String patch = localizeMessage(getMessageBundle(),
                PATCH_MESSAGE );
        String[] args = new String[] { patch };
        return localizeMessage(getMessageBundle(),
                UNINSTALL_PATCH_ENTRY_TITLE_MESSAGE, args );
    }
    
    protected String getUninstallServicePackEntryTitleMessage()
    {
        // Same two-step lookup as the install service pack title, with the uninstall key as the
        // outer message.
        String servicePack = localizeMessage(getMessageBundle(),
                SERVICE_PACK_MESSAGE );
        String[] args = new String[] { servicePack };
        return localizeMessage(getMessageBundle(),
                UNINSTALL_SERVICE_PACK_ENTRY_TITLE_MESSAGE, args );
    }

    /**
     * The tabbed pane fills the inner panel and the inner panel fills the outer one, both through
     * BorderLayout.CENTER, so a size given to the outer panel reaches the tabs.
     */
    private void doAdds()
    {
        // inner panel holding the tabbed pane
        panelInner_.setLayout( new BorderLayout() );
        panelInner_.add( tabbedPane_, BorderLayout.CENTER );

        // overall panel
        panel_.setLayout( new BorderLayout() );
        panel_.add( panelInner_, BorderLayout.CENTER );
    }
}
