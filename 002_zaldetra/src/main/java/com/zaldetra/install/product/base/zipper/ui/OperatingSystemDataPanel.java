/*
 * Shows a captured set of operating system data as a model-version row above a tabbed pane, with
 * one sub-panel per populated category. getSwingPanel builds the Swing widgets once.
 * setOperatingSystemData then tears down and rebuilds the tabs: each category with a non-null,
 * non-empty value gets a new panel, which is appended to swingTabPanes_ and added as a tab in the
 * same order, so a tab index is also an index into that list. updatePanel and setSize act only on
 * the selected tab's panel, while leavePanel and setPanelEnabled reach every tab panel. Data may
 * be set before the widgets exist; getSwingPanel replays it.
 */
package com.zaldetra.install.product.base.zipper.ui;

import com.zaldetra.install.product.base.ui.utility.platform.EnvironmentVariableBundlePanel;
import com.zaldetra.install.product.base.ui.utility.platform.IPCSegmentsPanel;
import com.zaldetra.install.product.base.ui.utility.platform.IPCSemaphoresPanel;
import com.zaldetra.install.product.base.ui.utility.platform.KernelParametersPanel;
import com.zaldetra.install.product.base.ui.utility.platform.OsPackagesPanel;
import com.zaldetra.install.product.base.ui.utility.platform.OsPatchesPanel;
import com.zaldetra.install.product.base.ui.utility.platform.OsServicePacksPanel;
import com.zaldetra.install.product.base.ui.utility.platform.PartitionsPanel;
import com.zaldetra.install.product.base.ui.utility.platform.ResourceControlParametersPanel;
import com.zaldetra.install.product.base.ui.utility.platform.SystemMemoryPanel;
import com.zaldetra.install.product.base.ui.utility.platform.SystemProcessesPanel;
import com.zaldetra.install.product.base.ui.utility.platform.windows.dep.DEPInformationPanel;
import com.zaldetra.install.product.base.ui.utility.platform.windows.registry.RegistryKeysPanel;
import com.zaldetra.install.product.base.ui.utility.platform.windows.services.ServiceNamesPanel;
import com.zaldetra.install.product.base.ui.utility.platform.windows.terminalservices.TerminalServicesInformationPanel;
import com.zaldetra.install.product.base.ui.utility.processhelper.ProcessInformationsPanel;
import com.zaldetra.install.product.base.zipper.OperatingSystemData;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.KernelParameter;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.ResourceControlParameter;
import com.zaldetra.install.utility.platform.SystemMemory;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.windows.dep.DEPInformation;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesInformation;
import com.zaldetra.install.utility.processhelper.ProcessInformation;
import com.zaldetra.install.utility.version.Version;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OperatingSystemDataPanel
    extends com.zaldetra.install.ui.BaseInstallationPanelDelegate
{
    /**
     * Nothing is built here; all widget creation waits for the first getSwingPanel call, and the
     * data and enabled flag start as null and false.
     */
    public OperatingSystemDataPanel()
    {
    }
    
    /**
     * No precondition gates this page; it always reports itself ready.
     */
    public boolean conditionsMet()
    {
        return true;
    }
    
    /**
     * Builds the whole widget tree lazily on the first call and returns the same outer panel on
     * every later call, with panel_ acting as the built-once marker. The order matters: the
     * widgets must exist before doAdds places them, and setOperatingSystemData must run after
     * tabbedPane_ exists so that data set earlier can finally be turned into tabs.
     */
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            // Set up our panel
            panelInner_ = makeJPanel();
            // panelInner_ holds the content and is wrapped by the scroll pane; panel_ is the outer
            // container returned to callers and holds only that scroll pane (see doAdds).
            panel_ = makeJPanel();
            
            // Add our BaseInstallationPageDelegate panel to the scroll pane
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
            
            scrollPaneInner_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // With horizontal scrolling off, content width is governed by the preferred size
            // computed in setSize, so content wider than the view is clipped rather than
            // scrollable.
            scrollPaneInner_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            
            // Create each of our components
            labelModelVersion_ = makeJLabel();
            // The text field shows the model version; setOperatingSystemData fills in its text and
            // tooltip, and the label gets its text only in updatePanel.
            textFieldModelVersion_ = makeJTextField();
            
            // Merge the label and the a text field
            labelModelVersion_.setLabelFor(textFieldModelVersion_);
            
            tabbedPane_ = makeJTabbedPane();
            
            // Add a change listener
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                // updatePanel refreshes only the selected tab's panel, so calling it on every
                // selection change brings the newly shown tab up to date and also resizes it
                // through setSize.
                public void stateChanged(ChangeEvent e)
                {
                    // When the tabpane changes its state, we update the panel
                    // We do this so that we update ourselves AND our inner BaseInstallationWizardDelegate, if appropriate
                    updatePanel();
                }
            });
            
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            // Scroll tab layout keeps all tabs in one row with scroll arrows instead of wrapping
            // into several rows when many categories are present.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            
            // Add our components
            doAdds();
            
            // Set ourselves to the proper enabled state
            setPanelEnabled(getPanelEnabled());
            // The setPanelEnabled call above reaches only the text field, since no tab panels
            // exist yet; this call rebuilds the tabs from any data stored before the widgets
            // existed and applies the enabled flag to them itself.
            setOperatingSystemData(getOperatingSystemData());
        }
        
        // Later calls return the existing panel unchanged; new data reaches it through
        // setOperatingSystemData.
        return panel_;
    }
    
    /**
     * Refreshes the label text and the selected tab's panel, then reruns the sizing logic. It may
     * be called before getSwingPanel: each widget is null-checked and the tab list starts empty,
     * so nothing is touched in that case.
     */
    public void updatePanel()
    {
        // Update our contents
        if (labelModelVersion_ != null)
        {
            // The label text is set only here, so before the first update it is empty and setSize
            // measures an empty string.
            labelModelVersion_.setText(getModelVersionLabelMessage());
        }
        
        // Grab the current index of the tabbed pane and check to make sure it is valid
        int index = 0;
        
        if (tabbedPane_ != null)
        {
            // getSelectedIndex returns -1 when the pane has no tabs, which is clamped to 0 below.
            index = tabbedPane_.getSelectedIndex();
        }
        
        if (index < 0)
        {
            index = 0;
        }
        
        // Tab order matches swingTabPanes_ order, so the selected tab index picks its panel
        // directly; with no tabs the list is empty and this branch is skipped.
        if (index < swingTabPanes_.size())
        {
            // Update our current BaseInstallationPanelDelegate
            BaseInstallationPanelDelegate installPanel = swingTabPanes_.get(index);
            
            installPanel.updatePanel();
        }
        
        // One update cycle finished
        // Now resize as if the slider moved
        setSize(getSize());
    }
    
    /**
     * Unlike updatePanel, this tells every tab panel that the page is being left, not only the
     * selected one.
     */
    public void leavePanel()
    {
        for (BaseInstallationPanelDelegate baseInstallationPanelDelegate : swingTabPanes_)
        {
            (baseInstallationPanelDelegate).leavePanel();
        }
    }
    
    /**
     * Derives widget sizes from a size given for the enclosing container and forwards a size to
     * the selected tab's panel. Example for a 600 by 400 dimension: width 588 and scroll pane
     * preferred size 588 by 375. If the label measures 80 pixels, the label width becomes 97,
     * textXWidth is 491 and the text field is asked for 446 with a minimum of 50. The selected tab
     * panel gets 555 by 800. A null dimension does nothing, and the base class is not called
     * either.
     */
    public void setSize(Dimension dimension)
    {
        // Guard against cases where the update method was called before swing was able to init our panel
        if (dimension != null)
        {
            // Guess that the dimension is for our parent container
            // Subtract Swing cruft (12 seems to work)
            int newWidth = dimension.width - 12;
            
            // The text field and tab sizing below run even when the scroll pane does not exist
            // yet; only this block needs it.
            if (scrollPaneInner_ != null)
            {
                // Guess that the dimension is for our parent container
                // Subtract Swing cruft (25 seems to work)
                int newHeight = dimension.height - 25;
                
                // Make sure that the new height never goes below 10
                if (newHeight < 10)
                {
                    // For example, a dimension 30 pixels high gives 5, which is raised here to 10,
                    // so the scroll pane never receives a zero or negative height.
                    newHeight = 10;
                }
                
                // The delegate panel determines how wide and tall it wants to be
                // Set our size, accounting for Swing cruft
                scrollPaneInner_.setPreferredSize(new Dimension(newWidth, newHeight));
            }
            
            // If we set the size, adjust the labels total widths
            int labelWidth = 100;
            
            // Without a label the width falls back to 100; otherwise it is the rendered width of
            // the label's current text in its own font, so it follows the localized text set in
            // updatePanel.
            if (labelModelVersion_ != null)
            {
                FontMetrics fontMetrics = labelModelVersion_.getFontMetrics(labelModelVersion_.getFont());
                
                labelWidth = (int)fontMetrics.getStringBounds(labelModelVersion_.getText(), labelModelVersion_.getGraphics()).getWidth();
            }
            
            // Add 17 pixels for padding
            labelWidth += 17;
                
            // Generate component values and set them if able
            // Remember the subtract inset
            int textXWidth = newWidth - labelWidth;
            
            // minWidth is passed to the helper as the lower bound for the field width. This
            // matters when the container is narrow: a dimension 150 wide with a 97-pixel label
            // gives 138 - 97 - 45 = -4 as the requested width.
            int minWidth = 50;
            
            if (textFieldModelVersion_ != null)
            {
                // Since this is a JTextField, set its width with the helper
                LayoutHelper.setJTextFieldWidth(textFieldModelVersion_, (textXWidth - 45), minWidth);
            }
            
            // FIXME - how do we size the height properly?
            Dimension tabbedPaneSize = new Dimension(dimension.width - 45, 800);
            // Make sure our tabbed pane is sized properly
            
            // Grab the current index of the tabbed pane and check to make sure it is valid
            int index = 0;
            
            // Uses the same index selection as updatePanel: -1 for an empty pane falls back to 0,
            // and the list bound check then skips resizing when there are no tabs.
            if (tabbedPane_ != null)
            {
                index = tabbedPane_.getSelectedIndex();
            }
            
            if (index < 0)
            {
                index = 0;
            }
            
            if (index < swingTabPanes_.size())
            {
                // Update our current BaseInstallationWizardDelegate
                BaseInstallationPanelDelegate installPanel = swingTabPanes_.get(index);
                
                // Only the visible tab is resized here. Another tab's panel gets its size when it
                // becomes selected, because the change listener calls updatePanel, which ends by
                // calling setSize.
                installPanel.setSize(tabbedPaneSize);
            }
            
            // The base class receives the original, unadjusted dimension rather than the reduced
            // values used above.
            super.setSize(dimension);
        }
    }
    
    /**
     * Every localized label and title in this class is looked up in this one bundle, so overriding
     * it moves all of them together.
     */
    public String getMessageBundle()
    {
        return "CommonMessages";
    }
    
    /**
     * The stored flag, false until set; getSwingPanel and each tab rebuild apply this value to the
     * widgets.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }
    
    /**
     * Records the flag even before any widgets exist, then pushes it to the text field and to
     * every tab panel currently built. Panels for empty categories stay null and are skipped;
     * panels created later by setOperatingSystemData get the flag from the call at the end of that
     * method.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
        
        if (textFieldModelVersion_ != null)
        {
            textFieldModelVersion_.setEnabled(panelEnabled_);
        }
        
        if (environmentVariableBundlePanel_ != null)
        {
            environmentVariableBundlePanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (osServicePacksPanel_ != null)
        {
            osServicePacksPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (osPatchesPanel_ != null)
        {
            osPatchesPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (osPackagesPanel_ != null)
        {
            osPackagesPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (systemProcessesPanel_ != null)
        {
            systemProcessesPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (ipcSegmentsPanel_ != null)
        {
            ipcSegmentsPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (ipcSemaphoresPanel_ != null)
        {
            ipcSemaphoresPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (kernelParametersPanel_ != null)
        {
            kernelParametersPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (resourceControlParametersPanel_ != null)
        {
            resourceControlParametersPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (systemMemoryPanel_ != null)
        {
            systemMemoryPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (partitionsPanel_ != null)
        {
            partitionsPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (registryKeysPanel_ != null)
        {
            registryKeysPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (serviceNamesPanel_ != null)
        {
            serviceNamesPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (terminalServicesInformationPanel_ != null)
        {
            terminalServicesInformationPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (depInformationsPanel_ != null)
        {
            depInformationsPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (processInformationsPanel_ != null)
        {
            processInformationsPanel_.setPanelEnabled(panelEnabled_);
        }
    }
    
    public OperatingSystemData getOperatingSystemData()
    {
        return operatingSystemData_;
    }
    
    /**
     * Replaces the data and rebuilds every tab from scratch. The list, the tabs and every panel
     * field are cleared first, so tabs from earlier data never linger, and a null panel field
     * means its category was absent. Null data, or a call made before getSwingPanel has created
     * the widgets, leaves the page with no tabs and the text field unchanged; the data is still
     * stored for getSwingPanel to replay.
     */
    public void setOperatingSystemData(OperatingSystemData operatingSystemData)
    {
        operatingSystemData_ = operatingSystemData;
        
        // Empty the list of panes
        swingTabPanes_.clear();
        
        // Clear the tabbed pane
        if (tabbedPane_ != null)
        {
            // removeAll drops the old tab components; the old panel objects are let go by nulling
            // their fields below.
            tabbedPane_.removeAll();
        }
        
        environmentVariableBundlePanel_ = null;
        osServicePacksPanel_ = null;
        osPatchesPanel_ = null;
        osPackagesPanel_ = null;
        systemProcessesPanel_ = null;
        ipcSegmentsPanel_ = null;
        ipcSemaphoresPanel_ = null;
        kernelParametersPanel_ = null;
        resourceControlParametersPanel_ = null;
        systemMemoryPanel_ = null;
        partitionsPanel_ = null;
        registryKeysPanel_ = null;
        serviceNamesPanel_ = null;
        terminalServicesInformationPanel_ = null;
        depInformationsPanel_ = null;
        processInformationsPanel_ = null;
        
        // getSwingPanel creates the text field and the tabbed pane before it calls this method, so
        // a non-null text field also means tabbedPane_ is ready for the addTab calls below.
        if ((operatingSystemData_ != null) && (textFieldModelVersion_ != null))
        {
            // An absent model version leaves the field showing an empty string.
            String toolTip = "";
            
            Version modelVersion = operatingSystemData_.getModelVersion();
            
            if (modelVersion != null)
            {
                toolTip = modelVersion.toPrettyString();
            }
            
            textFieldModelVersion_.setText(toolTip);
            // A blank version string becomes a null tooltip, so no empty tooltip is attached to
            // the field.
            String toolTipText = toolTip;
            
            if (toolTipText != null && toolTipText.trim().length() == 0)
            {
                toolTipText = null;
            }
            
            textFieldModelVersion_.setToolTipText(toolTipText);
            
            List<EnvironmentVariable> environmentVariableList = operatingSystemData_.getEnvironmentVariables();
            
            // Every list category below follows one pattern: skip it if null or empty, otherwise
            // create a new panel, append it to swingTabPanes_, hand it the data and add its Swing
            // panel as a tab. The append and the addTab must stay paired and in the same order,
            // since updatePanel and setSize map the selected tab index straight into
            // swingTabPanes_.
            if ((environmentVariableList != null) && (environmentVariableList.size() > 0))
            {
                environmentVariableBundlePanel_ = new EnvironmentVariableBundlePanel();
                
                swingTabPanes_.add(environmentVariableBundlePanel_);
                
                // That panel takes a bundle rather than a list, so the variables are appended into
                // a new bundle one at a time in list order.
                EnvironmentVariableBundle bundle = new EnvironmentVariableBundle();
                
                for (EnvironmentVariable environmentVariable : environmentVariableList)
                {
                    bundle.appendEnvironmentVariable(environmentVariable);
                }
                
                environmentVariableBundlePanel_.setEnvironmentVariableBundle(bundle);
                
                tabbedPane_.addTab(getEnvironmentVariablesTitleMessage(), environmentVariableBundlePanel_.getSwingPanel());
            }
            
            List<OsServicePack> osServicePackList = operatingSystemData_.getOSServicePacks();
            
            if ((osServicePackList != null) && (osServicePackList.size() > 0))
            {
                osServicePacksPanel_ = new OsServicePacksPanel();
                
                swingTabPanes_.add(osServicePacksPanel_);
                
                osServicePacksPanel_.setOsServicePacks(osServicePackList);
                
                tabbedPane_.addTab(getOSServicePacksTitleMessage(), osServicePacksPanel_.getSwingPanel());
            }
            
            List<OsPatch> osPatchList = operatingSystemData_.getOSPatches();
            
            if ((osPatchList != null) && (osPatchList.size() > 0))
            {
                osPatchesPanel_ = new OsPatchesPanel();
                
                swingTabPanes_.add(osPatchesPanel_);
                
                osPatchesPanel_.setOsPatches(osPatchList);
                
                tabbedPane_.addTab(getOSPatchesTitleMessage(), osPatchesPanel_.getSwingPanel());
            }
            
            List<OsPackage> osPackageList = operatingSystemData_.getOSPackages();
            
            if ((osPackageList != null) && (osPackageList.size() > 0))
            {
                osPackagesPanel_ = new OsPackagesPanel();
                
                swingTabPanes_.add(osPackagesPanel_);
                
                osPackagesPanel_.setOsPackages(osPackageList);
                
                tabbedPane_.addTab(getOSPackagesTitleMessage(), osPackagesPanel_.getSwingPanel());
            }
            
            List<SystemProcess> systemProcessList = operatingSystemData_.getSystemProcesses();
            
            if ((systemProcessList != null) && (systemProcessList.size() > 0))
            {
                systemProcessesPanel_ = new SystemProcessesPanel();
                
                swingTabPanes_.add(systemProcessesPanel_);
                
                systemProcessesPanel_.setSystemProcesses(systemProcessList);
                
                tabbedPane_.addTab(getSystemProcessesTitleMessage(), systemProcessesPanel_.getSwingPanel());
            }
            
            List<IPCSegment> ipcSegmentList = operatingSystemData_.getIPCSegments();
            
            if ((ipcSegmentList != null) && (ipcSegmentList.size() > 0))
            {
                ipcSegmentsPanel_ = new IPCSegmentsPanel();
                
                swingTabPanes_.add(ipcSegmentsPanel_);
                
                ipcSegmentsPanel_.setIPCSegments(ipcSegmentList);
                
                tabbedPane_.addTab(getIPCSegmentsTitleMessage(), ipcSegmentsPanel_.getSwingPanel());
            }
            
            List<IPCSemaphore> ipcSemaphoreList = operatingSystemData_.getIPCSemaphores();
            
            if ((ipcSemaphoreList != null) && (ipcSemaphoreList.size() > 0))
            {
                ipcSemaphoresPanel_ = new IPCSemaphoresPanel();
                
                swingTabPanes_.add(ipcSemaphoresPanel_);
                
                ipcSemaphoresPanel_.setIPCSemaphores(ipcSemaphoreList);
                
                tabbedPane_.addTab(getIPCSemaphoresTitleMessage(), ipcSemaphoresPanel_.getSwingPanel());
            }
            
            List<KernelParameter> kernelParameterList = operatingSystemData_.getKernelParameters();
            
            if ((kernelParameterList != null) && (kernelParameterList.size() > 0))
            {
                kernelParametersPanel_ = new KernelParametersPanel();
                
                swingTabPanes_.add(kernelParametersPanel_);
                
                kernelParametersPanel_.setKernelParameters(kernelParameterList);
                
                tabbedPane_.addTab(getKernelParametersTitleMessage(), kernelParametersPanel_.getSwingPanel());
            }
            
            List<ResourceControlParameter> resourceControlParameterList = operatingSystemData_.getResourceControlParameters();
            
            if ((resourceControlParameterList != null) && (resourceControlParameterList.size() > 0))
            {
                resourceControlParametersPanel_ = new ResourceControlParametersPanel();
                
                swingTabPanes_.add(resourceControlParametersPanel_);
                
                resourceControlParametersPanel_.setResourceControlParameters(resourceControlParameterList);
                
                tabbedPane_.addTab(getResourceControlParametersTitleMessage(), resourceControlParametersPanel_.getSwingPanel());
            }
            
            SystemMemory systemMemory = operatingSystemData_.getSystemMemory();
            
            // System memory is a single object rather than a list, so only null hides its tab; the
            // same holds for the terminal services and DEP information below.
            if (systemMemory != null)
            {
                systemMemoryPanel_ = new SystemMemoryPanel();
                
                swingTabPanes_.add(systemMemoryPanel_);
                
                systemMemoryPanel_.setSystemMemory(systemMemory);
                
                tabbedPane_.addTab(getSystemMemoryTitleMessage(), systemMemoryPanel_.getSwingPanel());
            }
            
            List<Partition> partitionList = operatingSystemData_.getPartitions();
            
            if ((partitionList != null) && (partitionList.size() > 0))
            {
                partitionsPanel_ = new PartitionsPanel();
                
                swingTabPanes_.add(partitionsPanel_);
                
                partitionsPanel_.setPartitions(partitionList);
                
                tabbedPane_.addTab(getPartitionsTitleMessage(), partitionsPanel_.getSwingPanel());
            }
            
            List<RegistryKey> registryKeyList = operatingSystemData_.getRegistryKeys();
            
            if ((registryKeyList != null) && (registryKeyList.size() > 0))
            {
                registryKeysPanel_ = new RegistryKeysPanel();
                
                swingTabPanes_.add(registryKeysPanel_);
                
                registryKeysPanel_.setRegistryKeys(registryKeyList);
                
                tabbedPane_.addTab(getRegistryKeysTitleMessage(), registryKeysPanel_.getSwingPanel());
            }
            
            // Service names arrive as plain strings rather than typed records.
            List<String> serviceNameList = operatingSystemData_.getServiceNames();
            
            if ((serviceNameList != null) && (serviceNameList.size() > 0))
            {
                serviceNamesPanel_ = new ServiceNamesPanel();
                
                swingTabPanes_.add(serviceNamesPanel_);
                
                serviceNamesPanel_.setServiceNames(serviceNameList);
                
                tabbedPane_.addTab(getServicesTitleMessage(), serviceNamesPanel_.getSwingPanel());
            }
            
            TerminalServicesInformation terminalServicesInformation = operatingSystemData_.getTerminalServicesInformation();
            
            if (terminalServicesInformation != null)
            {
                terminalServicesInformationPanel_ = new TerminalServicesInformationPanel();
                
                swingTabPanes_.add(terminalServicesInformationPanel_);
                
                terminalServicesInformationPanel_.setTerminalServicesInformation(terminalServicesInformation);
                
                tabbedPane_.addTab(getTerminalServicesInformationTitleMessage(), terminalServicesInformationPanel_.getSwingPanel());
            }
            
            DEPInformation depInformation = operatingSystemData_.getDEPInformation();
            
            if (depInformation != null)
            {
                depInformationsPanel_ = new DEPInformationPanel();
                
                swingTabPanes_.add(depInformationsPanel_);
                
                depInformationsPanel_.setDEPInformation(depInformation);
                
                tabbedPane_.addTab(getDataExecutionPreventionInformationsTitleMessage(), depInformationsPanel_.getSwingPanel());
            }
            
            List<ProcessInformation> processInformationList = operatingSystemData_.getProcessInformations();
            
            if ((processInformationList != null) && (processInformationList.size() > 0))
            {
                processInformationsPanel_ = new ProcessInformationsPanel();
                
                swingTabPanes_.add(processInformationsPanel_);
                
                processInformationsPanel_.setProcessInformations(processInformationList);
                
                tabbedPane_.addTab(getProcessInformationsTitleMessage(), processInformationsPanel_.getSwingPanel());
            }
            
            // Bring the newly built tab panels to the page's current enabled state
            setPanelEnabled(getPanelEnabled());
        }
    }
    
    /**
     * Lays the page out as a vertical box. The first row is horizontal: a 10-pixel strut, the
     * label, a 7-pixel gap, the text field, and glue that takes up the extra width on the right. A
     * 10-pixel gap and the tabbed pane follow. All four widgets and both panels must already
     * exist, which getSwingPanel ensures by calling this only after creating them.
     */
    private void doAdds()
    {
        BoxBuilder topLevelBuilder = new BoxBuilder(1);  // Vertical box layout for top-level box
        
        // FIRST ROW //
        topLevelBuilder.startAxis(0); // Horizontal box layout for first row

        topLevelBuilder.addStrut(10);

        topLevelBuilder.add(labelModelVersion_);
        topLevelBuilder.addStrut(7);
        topLevelBuilder.add(textFieldModelVersion_);
        
        topLevelBuilder.addGlue();

        topLevelBuilder.endAxis();
        
        topLevelBuilder.addStrut(10);
        
        topLevelBuilder.add(tabbedPane_);
        
        // The inner panel was already passed in when getSwingPanel created the scroll pane, so
        // content added to it now still appears inside that scroll pane.
        panelInner_.add(topLevelBuilder.getTopLevelBox());
        
        // Add our inner panel to the scroll wrapper panel
        panel_.add(scrollPaneInner_);
    }
    
    /**
     * Returns the model version label message.
     */
    protected String getModelVersionLabelMessage()
    {
        // Looked up again on each updatePanel call, so the label text is read from the bundle
        // every cycle rather than once.
        return localizeMessage(getMessageBundle(), MODEL_VERSION_LABEL_MESSAGE);
    }
    
    /**
     * Returns the environment variables panel title message.
     */
    protected String getEnvironmentVariablesTitleMessage()
    {
        return localizeMessage(getMessageBundle(), ENVIRONMENT_VARIABLES_TITLE_MESSAGE);
    }
    
    /**
     * Returns the service packs panel title message.
     */
    protected String getOSServicePacksTitleMessage()
    {
        // Uses two lookups: the word for service packs is localized on its own and passed as the
        // only placeholder value to the title template, so the template decides where the word
        // goes.
        String wordVariable = localizeMessage(getMessageBundle(), SERVICE_PACKS_MESSAGE);
        String[] placeHolders = { wordVariable };
        
        return localizeMessage(getMessageBundle(), OS_SERVICE_PACKS_TITLE_MESSAGE, placeHolders);
    }
    
    /**
     * Returns the OS Patches panel title message.
     */
    protected String getOSPatchesTitleMessage()
    {
        // Uses the same two-step lookup as the service packs title, with the patches word as the
        // placeholder value.
        String wordVariable = localizeMessage(getMessageBundle(), PATCHES_MESSAGE);
        String[] placeHolders = { wordVariable };
        
        return localizeMessage(getMessageBundle(), OS_PATCHES_TITLE_MESSAGE, placeHolders);
    }
    
    /**
     * Returns the OS Packages panel title message.
     */
    protected String getOSPackagesTitleMessage()
    {
        // This and the remaining titles are single lookups with no placeholders; each is called
        // only when its category produces a tab.
        return localizeMessage(getMessageBundle(), OS_PACKAGES_TITLE_MESSAGE);
    }
    
    /**
     * Returns the system processes panel title message.
     */
    protected String getSystemProcessesTitleMessage()
    {
        return localizeMessage(getMessageBundle(), SYSTEM_PROCESSES_TITLE_MESSAGE);
    }
    
    /**
     * Returns the IPC segments panel title message.
     */
    protected String getIPCSegmentsTitleMessage()
    {
        return localizeMessage(getMessageBundle(), IPC_SEGMENTS_TITLE_MESSAGE);
    }
    
    /**
     * Returns the IPC semaphores panel title message.
     */
    protected String getIPCSemaphoresTitleMessage()
    {
        return localizeMessage(getMessageBundle(), IPC_SEMAPHORES_TITLE_MESSAGE);
    }
    
    /**
     * Returns the kernel parameters panel title message.
     */
    protected String getKernelParametersTitleMessage()
    {
        return localizeMessage(getMessageBundle(), KERNEL_PARAMETERS_TITLE_MESSAGE);
    }
    
    /**
     * Returns the resource control parameters panel title message.
     */
    protected String getResourceControlParametersTitleMessage()
    {
        return localizeMessage(getMessageBundle(), RESOURCE_CONTROL_PARAMETERS_TITLE_MESSAGE);
    }
    
    /**
     * Returns the system memory panel title message.
     */
    protected String getSystemMemoryTitleMessage()
    {
        return localizeMessage(getMessageBundle(), SYSTEM_MEMORY_TITLE_MESSAGE);
    }
    
    /**
     * Returns the partitions panel title message.
     */
    protected String getPartitionsTitleMessage()
    {
        return localizeMessage(getMessageBundle(), PARTITIONS_TITLE_MESSAGE);
    }
    
    /**
     * Returns the registry keys panel title message.
     */
    protected String getRegistryKeysTitleMessage()
    {
        return localizeMessage(getMessageBundle(), REGISTRY_KEYS_TITLE_MESSAGE);
    }
    
    /**
     * Returns the services panel title message.
     */
    protected String getServicesTitleMessage()
    {
        return localizeMessage(getMessageBundle(), SERVICES_TITLE_MESSAGE);
    }
    
    /**
     * Returns the terminal services information panel title message.
     */
    protected String getTerminalServicesInformationTitleMessage()
    {
        return localizeMessage(getMessageBundle(), TERMINAL_SERVICES_INFORMATION_TITLE_MESSAGE);
    }
    
    /**
     * Returns the data execution prevention informations panel title message.
     */
    protected String getDataExecutionPreventionInformationsTitleMessage()
    {
        return localizeMessage(getMessageBundle(), DATA_EXECUTION_PREVENTION_INFORMATIONS_TITLE_MESSAGE);
    }
    
    /**
     * Returns the process informations panel title message.
     */
    protected String getProcessInformationsTitleMessage()
    {
        return localizeMessage(getMessageBundle(), PROCESS_INFORMATIONS_TITLE_MESSAGE);
    }
    
    // Swing External People
    private boolean panelEnabled_;
    /**
     * The last value given to setOperatingSystemData; when it is null, no tabs are built.
     */
    private OperatingSystemData operatingSystemData_;
    
    // Swing Outer People
    private JScrollPane scrollPaneInner_;
    
    // Swing Inner People
    private JLabel labelModelVersion_;
    private JTextField textFieldModelVersion_;
    
    private JTabbedPane tabbedPane_;
    /**
     * Created with the object, so updatePanel, setSize and leavePanel can iterate it before any UI
     * exists; it holds only the panels of the tabs currently shown, in tab order.
     */
    private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();
    
    /**
     * Each field below is null unless its category had data in the last setOperatingSystemData
     * call made after the widgets were built; setPanelEnabled relies on that null test.
     */
    private EnvironmentVariableBundlePanel environmentVariableBundlePanel_;
    private OsServicePacksPanel osServicePacksPanel_;
    private OsPatchesPanel osPatchesPanel_;
    private OsPackagesPanel osPackagesPanel_;
    private SystemProcessesPanel systemProcessesPanel_;
    private IPCSegmentsPanel ipcSegmentsPanel_;
    private IPCSemaphoresPanel ipcSemaphoresPanel_;
    private KernelParametersPanel kernelParametersPanel_;
    private ResourceControlParametersPanel resourceControlParametersPanel_;
    private SystemMemoryPanel systemMemoryPanel_;
    private PartitionsPanel partitionsPanel_;
    private RegistryKeysPanel registryKeysPanel_;
    private ServiceNamesPanel serviceNamesPanel_;
    private TerminalServicesInformationPanel terminalServicesInformationPanel_;
    private DEPInformationPanel depInformationsPanel_;
    private ProcessInformationsPanel processInformationsPanel_;
    
    // Message Keys
    private static final String MODEL_VERSION_LABEL_MESSAGE = "operatingSystemDataPanel.labelModelVersion";
    
    private static final String ENVIRONMENT_VARIABLES_TITLE_MESSAGE = "operatingSystemDataPanel.environmentVariablesTitle";
    
    /**
     * This key supplies a word that is placed into the service packs title; it is not a title by
     * itself.
     */
    private static final String SERVICE_PACKS_MESSAGE = "servicePacks.inlineTitle";
    private static final String OS_SERVICE_PACKS_TITLE_MESSAGE = "operatingSystemDataPanel.osServicePacksTitle";
    
    /**
     * Plays the same role as the service packs word, for the patches title.
     */
    private static final String PATCHES_MESSAGE = "patches.inlineTitle";
    private static final String OS_PATCHES_TITLE_MESSAGE = "operatingSystemDataPanel.osPatchesTitle";
    
    private static final String OS_PACKAGES_TITLE_MESSAGE = "operatingSystemDataPanel.osPackagesTitle";
    private static final String SYSTEM_PROCESSES_TITLE_MESSAGE = "operatingSystemDataPanel.systemProcessesTitle";
    private static final String IPC_SEGMENTS_TITLE_MESSAGE = "operatingSystemDataPanel.ipcSegmentsTitle";
    private static final String IPC_SEMAPHORES_TITLE_MESSAGE = "operatingSystemDataPanel.ipcSemaphoresTitle";
    private static final String KERNEL_PARAMETERS_TITLE_MESSAGE = "operatingSystemDataPanel.kernelParametersTitle";
    private static final String RESOURCE_CONTROL_PARAMETERS_TITLE_MESSAGE = "operatingSystemDataPanel.resourceControlParametersTitle";
    private static final String SYSTEM_MEMORY_TITLE_MESSAGE = "operatingSystemDataPanel.systemMemoryTitle";
    private static final String PARTITIONS_TITLE_MESSAGE = "operatingSystemDataPanel.partitionsTitle";
    private static final String REGISTRY_KEYS_TITLE_MESSAGE = "operatingSystemDataPanel.registryKeysTitle";
    private static final String SERVICES_TITLE_MESSAGE = "operatingSystemDataPanel.servicesTitle";
    private static final String TERMINAL_SERVICES_INFORMATION_TITLE_MESSAGE = "operatingSystemDataPanel.terminalServicesInformationTitle";
    private static final String DATA_EXECUTION_PREVENTION_INFORMATIONS_TITLE_MESSAGE = "operatingSystemDataPanel.dataExecutionPreventionInformationsTitle";
    private static final String PROCESS_INFORMATIONS_TITLE_MESSAGE = "operatingSystemDataPanel.processInformationsTitle";
}
