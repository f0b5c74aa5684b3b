/*
 * Shows an installation task configuration in Swing as a registry version text field above a
 * tabbed pane of child panels. getSwingPanel builds the widgets once, lays them out, then replays
 * the stored enabled flag and configuration through their setters, so values set earlier take
 * effect. setInstallationTaskConfiguration rebuilds the tabs: a core tab, then one tab for each
 * optional part that is present. swingTabPanes_ keeps the child delegates in tab order, so
 * updatePanel and setSize can reach the selected tab's delegate by its index, while leavePanel
 * goes to every child. The inner core panel lists directories, free space and launcher settings as
 * label and field rows.
 */
package com.zaldetra.install.product.base.ui.task.configuration;

import com.zaldetra.install.product.base.ui.task.configuration.feature.ProductFeatureMapPanel;
import com.zaldetra.install.product.base.ui.task.configuration.feature.ProductPanel;
import com.zaldetra.install.product.base.ui.utility.platform.EnvironmentVariableBundlePanel;
import com.zaldetra.install.product.base.ui.utility.property.PropertyBundlePanel;
import com.zaldetra.install.product.base.ui.utility.system.SystemConfigurationPanel;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.system.SystemConfiguration;
import com.zaldetra.install.utility.version.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * User interface panel that display the installation task configuration
 * information.
 */
public class InstallationTaskConfigurationPanel extends BaseInstallationPanelDelegate
{
    /**
     * Key looked up in the bundle named by getMessageBundle for the text in front of the registry
     * version field. updatePanel sets that text again on each call.
     */
    private static final String REGISTRY_VERSION_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelRegistryVersion";

    /**
     * Keys for the tab titles. Each one belongs to a child panel that
     * setInstallationTaskConfiguration may add.
     */
    private static final String INSTALLATION_TASK_CONFIGURATION_CORE_TITLE_MESSAGE = "installationTaskConfigurationPanel.coreTitle";
    private static final String SYSTEM_CONFIGURATION_TITLE_MESSAGE = "installationTaskConfigurationPanel.systemConfigurationTitle";
    private static final String PRODUCT_TITLE_MESSAGE = "installationTaskConfigurationPanel.productTitle";
    private static final String PRODUCT_FEATURE_MAP_TITLE_MESSAGE = "installationTaskConfigurationPanel.productFeatureMapTitle";
    private static final String PROPERTY_BUNDLE_TITLE_MESSAGE = "installationTaskConfigurationPanel.propertyBundleTitle";
    private static final String ENVIRONMENT_VARIABLE_BUNDLE_TITLE_MESSAGE = "installationTaskConfigurationPanel.environmentVariableBundleTitle";
    private static final String UNINSTALLER_CONFIGURATION_DATA_PANEL_TITLE_MESSAGE = "installationTaskConfigurationPanel.uninstallerConfigurationDataTitle";

    /**
     * Kept apart from the widgets so it can be set before they exist. getSwingPanel and
     * setInstallationTaskConfiguration both apply it again to the text field and to every child
     * panel built so far.
     */
    private boolean panelEnabled_;
    private JLabel labelRegistryVersion_;
    private JTextField textFieldRegistryVersion_;
    private JTabbedPane tabbedPane_;
    /**
     * Child delegates in the same order as the tabs of tabbedPane_, so an index from
     * getSelectedIndex is also an index into this list. It is cleared and refilled together with
     * the tabs.
     */
    private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();
    /**
     * Each child field is null until its tab has been built. setPanelEnabled skips the null ones.
     */
    private InstallationTaskConfigurationCorePanel installationTaskConfigurationCorePanel_;
    private SystemConfigurationPanel systemConfigurationPanel_;
    private ProductPanel productPanel_;
    private ProductFeatureMapPanel productFeatureMapPanel_;
    private PropertyBundlePanel propertyBundlePanel_;
    private EnvironmentVariableBundlePanel environmentVariableBundlePanel_;
    private UninstallerConfigurationDataPanel uninstallerConfigurationDataPanel_;

    /**
     * May be set before getSwingPanel. In that case only the value is stored, and the tabs are
     * built when getSwingPanel replays it.
     */
    private InstallationTaskConfiguration installationTaskConfiguration_;

    /**
     * Construct the installation task configuration panel.
     */
    public InstallationTaskConfigurationPanel()
    {
    }

    /**
     * Standard conditions met implementation.
     * 
     * @return true always.
     */
    @Override
    public boolean conditionsMet()
    {
        // No state is checked, so the result never changes.
        return true;
    }

    /**
     * Standard swing panel retrieval method.
     * 
     * @return swing component panel.
     */
    @Override
    public JComponent getSwingPanel()
    {
        // The widgets are built on the first call only. Later calls return the same panel, and
        // until then the setters only store their values.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            labelRegistryVersion_ = makeJLabel();
            textFieldRegistryVersion_ = makeJTextField();

            labelRegistryVersion_.setLabelFor(textFieldRegistryVersion_);

            tabbedPane_ = makeJTabbedPane();
            // Selecting a tab runs updatePanel, which refreshes only the delegate of the tab now
            // selected. Adding the first tab or clearing the pane also selects or deselects, so
            // this listener runs during rebuilds too.
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    updatePanel();
                }
            });

            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            // Scroll layout keeps all tabs in one row instead of wrapping them when there are
            // many.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // doAdds uses the label, the field, the tabbed pane and both panels, so it must run
            // after they are created above.
            doAdds();

            // The stored flag and configuration are passed back through their setters here. The
            // configuration setter builds the tabs, which it can only do now that tabbedPane_
            // exists.
            setPanelEnabled(getPanelEnabled());

            setInstallationTaskConfiguration(getInstallationTaskConfiguration());

        }
        return panel_;
    }

    /**
     * Standard update panel implementation.
     */
    @Override
    public void updatePanel()
    {
        // Checked for null because updatePanel can run from setInstallationTaskConfiguration
        // before getSwingPanel has built the label.
        if (labelRegistryVersion_ != null)
        {
            labelRegistryVersion_.setText(getRegistryVersionLabelMessage());
        }

        // Defaults to the first tab. getSelectedIndex gives -1 when the pane has no tabs, and that
        // value is clamped to 0. With an empty list, the size check below then skips the delegate
        // call.
        int selectedIndex = 0;

        if (tabbedPane_ != null)
        {
            selectedIndex = tabbedPane_.getSelectedIndex();
        }

        if (selectedIndex < 0)
        {
            selectedIndex = 0;
        }

        // Only the selected delegate is refreshed here. The other delegates are refreshed when
        // their tab is selected, through the change listener.
        if (selectedIndex < swingTabPanes_.size())
        {
            BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);

            delegate.updatePanel();
        }

        // Applies the current size again so the field width is recomputed from the label text set
        // above, which may have a different width.
        setSize(getSize());
    }

    @Override
    public void leavePanel()
    {
        // Goes to every child delegate, not only the selected one.
        for (BaseInstallationPanelDelegate panel : swingTabPanes_)
        {
            panel.leavePanel();
        }
    }

    /**
     * Standard size implementation.
     * 
     * @param d panel size.
     */
    @Override
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // Worked example: for a size of 600 by 400, maximumWidth is 588. A label 120 wide
            // becomes 137. The field gets 451 - 45 = 406. With a field height of 25, height is 400
            // - 25 - 10 - 25 = 340, the tab pane gets 555 by 340, and the selected delegate gets
            // 555 by 315.
            int maximumWidth = d.width - 12;

            // 100 is used only when the label has not been built yet. It is still padded by 17
            // below.
            int labelWidth = 100;
            if (labelRegistryVersion_ != null)
            {
                FontMetrics fontMetrics = labelRegistryVersion_.getFontMetrics(labelRegistryVersion_.getFont());
                // Measures the label's current text in its own font, so the width follows the
                // localized text.
                labelWidth = (int) fontMetrics.getStringBounds(labelRegistryVersion_.getText(), labelRegistryVersion_.getGraphics()).getWidth();
            }
            // 17 is the 10 and 7 pixel struts that doAdds places before and after the label.
            labelWidth += 17;

            int textFieldWidth = (maximumWidth - labelWidth);

            int textFieldHeight = 25;

            int minimumTextFieldWidth = 50;

            if (textFieldRegistryVersion_ != null)
            {
                // Width is reduced by a further 45, the same margin taken from the tab pane below.
                // The minimum of 50 stops the field from collapsing when the panel is narrow.
                LayoutHelper.setJTextFieldWidth(textFieldRegistryVersion_, textFieldWidth - 45, minimumTextFieldWidth);

                // Uses the field's real preferred height so the tab pane gets all the vertical
                // space that is left.
                textFieldHeight = textFieldRegistryVersion_.getPreferredSize().height;
            }

            // The 10 matches the strut between the version row and the tabbed pane in doAdds. A
            // further 25 is taken off as margin.
            int height = d.height - textFieldHeight - 10 - 25;

            Dimension d2 = new Dimension(d.width - 45, height);

            int selectedIndex = 0;

            if (tabbedPane_ != null)
            {
                selectedIndex = tabbedPane_.getSelectedIndex();

                tabbedPane_.setPreferredSize(d2);
            }

            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }

            if (selectedIndex < swingTabPanes_.size())
            {
                // The selected delegate gets 25 pixels less height than the tabbed pane itself.
                Dimension d3 = new Dimension(d.width - 45, height - 25);

                BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);

                delegate.setSize(d3);
            }

            // The base size is set only after the field, the tab pane and the selected child have
            // been sized.
            super.setSize(d);
        }
    }

    /**
     * Standard get message bundle implementation.
     * 
     * @return message bundle name.
     */
    @Override
    public String getMessageBundle()
    {
        // Bundle used for every label and tab title lookup in this class.
        return "CommonMessages";
    }

    /**
     * Standard get panel enabled implementation.
     * 
     * @return panel enabled.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Standard set panel enabled implementation.
     * 
     * @param panelEnabled whether panel is enabled or disabled.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        // Stored first so the flag is kept even when no widget or child exists yet. Each null
        // check below covers a part that has not been built.
        panelEnabled_ = panelEnabled;

        if (textFieldRegistryVersion_ != null)
        {
            textFieldRegistryVersion_.setEnabled(panelEnabled_);
        }

        if (installationTaskConfigurationCorePanel_ != null)
        {
            installationTaskConfigurationCorePanel_.setPanelEnabled(panelEnabled_);
        }
        if (systemConfigurationPanel_ != null)
        {
            systemConfigurationPanel_.setPanelEnabled(panelEnabled_);
        }
        if (productPanel_ != null)
        {
            productPanel_.setPanelEnabled(panelEnabled_);
        }
        if (productFeatureMapPanel_ != null)
        {
            productFeatureMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (propertyBundlePanel_ != null)
        {
            propertyBundlePanel_.setPanelEnabled(panelEnabled_);
        }
        if (environmentVariableBundlePanel_ != null)
        {
            environmentVariableBundlePanel_.setPanelEnabled(panelEnabled_);
        }
        if (uninstallerConfigurationDataPanel_ != null)
        {
            uninstallerConfigurationDataPanel_.setPanelEnabled(panelEnabled_);
        }
    }

    /**
     * Get the installation task configuration
     * 
     * @return the installation task configuration
     */
    public InstallationTaskConfiguration getInstallationTaskConfiguration()
    {
        return installationTaskConfiguration_;
    }

    /**
     * Set the installation task configuration
     * 
     * @param installationTaskConfiguration the installation task configuration.
     */
    public void setInstallationTaskConfiguration(InstallationTaskConfiguration installationTaskConfiguration)
    {
        // Clearing the list before removeAll matters. removeAll can fire the change listener, and
        // updatePanel then finds an empty list and skips the delegate call instead of reaching a
        // delegate whose tab is gone.
        installationTaskConfiguration_ = installationTaskConfiguration;

        swingTabPanes_.clear();

        if (tabbedPane_ != null)
        {
            tabbedPane_.removeAll();
        }

        installationTaskConfigurationCorePanel_ = null;
        systemConfigurationPanel_ = null;

        // Before getSwingPanel, or with a null configuration, no tabs are built and the pane stays
        // empty.
        if (installationTaskConfiguration_ != null && tabbedPane_ != null)
        {
            // Stays empty when the configuration has no registry version.
            String text = "";

            Version registryVersion = installationTaskConfiguration_.getRegistryVersion();
            if (registryVersion != null)
            {
                text = registryVersion.toPrettyString();
            }

            textFieldRegistryVersion_.setText(text);

            String toolTipText = text;

            // A blank text gives a null tool tip, which turns the tool tip off in Swing instead of
            // showing an empty one.
            if (toolTipText != null && toolTipText.trim().length() == 0)
            {
                toolTipText = null;
            }

            textFieldRegistryVersion_.setToolTipText(toolTipText);

            //
            // The core panel is always present so we don't check for it,
            // we simply create and add it.
            //
            installationTaskConfigurationCorePanel_ = new InstallationTaskConfigurationCorePanel();

            // Added to the list before addTab. Adding the first tab selects it and fires the
            // change listener, whose updatePanel looks up the selected index in this list. For
            // each later tab, the list is also filled first, so list order always matches tab
            // order.
            swingTabPanes_.add(installationTaskConfigurationCorePanel_);

            // The configuration is set on the child before its getSwingPanel call. That call
            // builds the child's fields and then replays the stored configuration into them.
            installationTaskConfigurationCorePanel_.setInstallationTaskConfiguration(installationTaskConfiguration_);

            tabbedPane_.addTab(getInstallationTaskConfigurationCoreTitleMessage(), installationTaskConfigurationCorePanel_.getSwingPanel());

            // Every later tab is optional and appears only when its part of the configuration is
            // non-null. Tab positions therefore shift between configurations, which is why
            // delegates are found by index through swingTabPanes_.
            SystemConfiguration systemConfiguration = installationTaskConfiguration_.getSystemConfiguration();

            if (systemConfiguration != null)
            {
                systemConfigurationPanel_ = new SystemConfigurationPanel();

                swingTabPanes_.add(systemConfigurationPanel_);

                systemConfigurationPanel_.setSystemConfiguration(systemConfiguration);

                tabbedPane_.addTab(getSystemConfigurationTitleMessage(), systemConfigurationPanel_.getSwingPanel());
            }

            Product product = installationTaskConfiguration_.getProduct();

            if (product != null)
            {
                productPanel_ = new ProductPanel();

                swingTabPanes_.add(productPanel_);

                productPanel_.setProduct(product);

                tabbedPane_.addTab(getProductTitleMessage(), productPanel_.getSwingPanel());
            }

            ProductFeatureMap productFeatureMap = installationTaskConfiguration_.getProductFeatureMap();

            // The feature map tab also needs at least one entry. An empty map adds no tab.
            if (productFeatureMap != null && productFeatureMap.size() > 0)
            {
                productFeatureMapPanel_ = new ProductFeatureMapPanel();

                swingTabPanes_.add(productFeatureMapPanel_);

                productFeatureMapPanel_.setProductFeatureMap(productFeatureMap);

                tabbedPane_.addTab(getProductFeatureMapTitleMessage(), productFeatureMapPanel_.getSwingPanel());
            }

            PropertyBundle propertyBundle = installationTaskConfiguration_.getPropertyBundle();

            if (propertyBundle != null)
            {
                propertyBundlePanel_ = new PropertyBundlePanel();

                swingTabPanes_.add(propertyBundlePanel_);

                propertyBundlePanel_.setPropertyBundle(propertyBundle);

                tabbedPane_.addTab(getPropertyBundleTitleMessage(), propertyBundlePanel_.getSwingPanel());
            }

            EnvironmentVariableBundle environmentVariableBundle = installationTaskConfiguration_.getEnvironmentVariableBundle();

            if (environmentVariableBundle != null)
            {
                environmentVariableBundlePanel_ = new EnvironmentVariableBundlePanel();

                swingTabPanes_.add(environmentVariableBundlePanel_);

                environmentVariableBundlePanel_.setEnvironmentVariableBundle(environmentVariableBundle);

                tabbedPane_.addTab(getEnvironmentVariableBundleTitleMessage(), environmentVariableBundlePanel_.getSwingPanel());
            }

            UninstallerConfigurationData uninstallerConfigurationData = installationTaskConfiguration_.getUninstallerConfigurationData();

            if (uninstallerConfigurationData != null)
            {
                uninstallerConfigurationDataPanel_ = new UninstallerConfigurationDataPanel();

                swingTabPanes_.add(uninstallerConfigurationDataPanel_);

                uninstallerConfigurationDataPanel_.setUninstallerConfigurationData(uninstallerConfigurationData);

                tabbedPane_.addTab(getUninstallerConfigurationDataTitleMessage(), uninstallerConfigurationDataPanel_.getSwingPanel());
            }
        }

        // The child panels built above take the stored enabled flag.
        setPanelEnabled(getPanelEnabled());

        // Refreshes the label text and the newly selected tab, and applies the current size again
        // to the rebuilt tabs.
        updatePanel();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Protected Methods
    //
    protected String getRegistryVersionLabelMessage()
    {
        // Every text accessor looks up its key in the bundle named by getMessageBundle, so
        // overriding that method changes all labels and titles at once.
        return localizeMessage(getMessageBundle(), REGISTRY_VERSION_LABEL_MESSAGE);

    }

    protected String getInstallationTaskConfigurationCoreTitleMessage()
    {
        return localizeMessage(getMessageBundle(), INSTALLATION_TASK_CONFIGURATION_CORE_TITLE_MESSAGE);
    }

    protected String getSystemConfigurationTitleMessage()
    {
        return localizeMessage(getMessageBundle(), SYSTEM_CONFIGURATION_TITLE_MESSAGE);
    }

    protected String getProductTitleMessage()
    {
        return localizeMessage(getMessageBundle(), PRODUCT_TITLE_MESSAGE);
    }

    protected String getProductFeatureMapTitleMessage()
    {
        return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_MAP_TITLE_MESSAGE);
    }

    protected String getPropertyBundleTitleMessage()
    {
        return localizeMessage(getMessageBundle(), PROPERTY_BUNDLE_TITLE_MESSAGE);
    }

    protected String getEnvironmentVariableBundleTitleMessage()
    {
        return localizeMessage(getMessageBundle(), ENVIRONMENT_VARIABLE_BUNDLE_TITLE_MESSAGE);
    }

    protected String getUninstallerConfigurationDataTitleMessage()
    {
        return localizeMessage(getMessageBundle(), UNINSTALLER_CONFIGURATION_DATA_PANEL_TITLE_MESSAGE);
    }

    //
    // Protected Methods
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // Private Methods
    //
    private void doAdds()
    {
        // Vertical box: one row holding a 10 strut, the label, a 7 strut, the field and glue,
        // followed by a 10 strut and the tabbed pane. setSize relies on these strut widths in its
        // 17 and 10.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        {
            boxBuilder.addStrut(10);
            boxBuilder.add(labelRegistryVersion_);
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldRegistryVersion_);
            // Glue at the row's end takes spare width, so the field keeps the width that setSize
            // gave it.
            boxBuilder.addGlue();
        }
        boxBuilder.endAxis();

        boxBuilder.addStrut(10);
        boxBuilder.add(tabbedPane_);

        // The box goes into panelInner_, and panelInner_ fills the center of panel_ under
        // BorderLayout.
        panelInner_.add(boxBuilder.getTopLevelBox());

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    //
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // Private Classes
    //

    private class InstallationTaskConfigurationCorePanel extends BaseInstallationPanelDelegate
    {
        /**
         * Keys for the six row labels, looked up in the bundle named by this class's
         * getMessageBundle.
         */
        private static final String INSTALLATION_DIRECTORY_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelInstallationDirectory";
        private static final String INSTALLATION_DIRECTORY_FREE_SPACE_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelInstallationDirectoryFreeDiskSpace";
        private static final String LAUNCHER_EXECUTABLE_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelLauncherExecutable";
        private static final String LAUNCHER_ARGUMENTS_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelLauncherArguments";
        private static final String LOG_DIRECTORY_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelLogDirectory";
        private static final String LIBRARY_DIRECTORY_LABEL_MESSAGE = "installationTaskConfigurationPanel.labelLibraryDirectory";

        /**
         * Enabled flag for the six text fields. It is kept here so it can be set before
         * getSwingPanel builds them.
         */
        private boolean panelEnabled_;
        private JLabel labelInstallationDirectory_;
        private JTextField textFieldInstallationDirectory_;
        private JLabel labelInstallationDirectoryFreeSpace_;
        private JTextField textFieldInstallationDirectoryFreeSpace_;
        private JLabel labelLauncherExecutable_;
        private JTextField textFieldLauncherExecutable_;
        private JLabel labelLauncherArguments_;
        private JTextField textFieldLauncherArguments_;
        private JLabel labelLogDirectory_;
        private JTextField textFieldLogDirectory_;
        private JLabel labelLibraryDirectory_;
        private JTextField textFieldLibraryDirectory_;

        /**
         * May be set before the fields exist. getSwingPanel replays it once they are built.
         */
        private InstallationTaskConfiguration installationTaskConfiguration_;

        public InstallationTaskConfigurationCorePanel()
        {
        }

        @Override
        public boolean conditionsMet()
        {
            return true;
        }

        @Override
        public JComponent getSwingPanel()
        {
            // Built on the first call only, as in the outer panel. Each label is linked to its
            // field with setLabelFor.
            if (panel_ == null)
            {
                panel_ = makeJPanel();
                panelInner_ = makeJPanel();
                labelInstallationDirectory_ = makeJLabel();
                textFieldInstallationDirectory_ = makeJTextField();

                labelInstallationDirectory_.setLabelFor(textFieldInstallationDirectory_);

                labelInstallationDirectoryFreeSpace_ = makeJLabel();
                textFieldInstallationDirectoryFreeSpace_ = makeJTextField();

                labelInstallationDirectoryFreeSpace_.setLabelFor(textFieldInstallationDirectoryFreeSpace_);

                labelLauncherExecutable_ = makeJLabel();
                textFieldLauncherExecutable_ = makeJTextField();

                labelLauncherExecutable_.setLabelFor(textFieldLauncherExecutable_);

                labelLauncherArguments_ = makeJLabel();
                textFieldLauncherArguments_ = makeJTextField();

                labelLauncherArguments_.setLabelFor(textFieldLauncherArguments_);

                labelLogDirectory_ = makeJLabel();
                textFieldLogDirectory_ = makeJTextField();

                labelLogDirectory_.setLabelFor(textFieldLogDirectory_);

                labelLibraryDirectory_ = makeJLabel();
                textFieldLibraryDirectory_ = makeJTextField();

                labelLibraryDirectory_.setLabelFor(textFieldLibraryDirectory_);

                doAdds();

                // The flag and configuration are applied again now that the fields exist. This
                // fills in values that were set while the fields were still null.
                setPanelEnabled(getPanelEnabled());

                setInstallationTaskConfiguration(getInstallationTaskConfiguration());
            }
            return panel_;
        }

        @Override
        public void updatePanel()
        {
            // Each label text is read from the bundle again. Labels are null only when this runs
            // before getSwingPanel.
            if (labelInstallationDirectory_ != null)
            {
                labelInstallationDirectory_.setText(getInstallationDirectoryLabelMessage());
            }
            if (labelInstallationDirectoryFreeSpace_ != null)
            {
                labelInstallationDirectoryFreeSpace_.setText(getInstallationDirectoryFreeSpaceLabelMessage());
            }
            if (labelLauncherExecutable_ != null)
            {
                labelLauncherExecutable_.setText(getLauncherExecutableLabelMessage());
            }
            if (labelLauncherArguments_ != null)
            {
                labelLauncherArguments_.setText(getLauncherArgumentsLabelMessage());
            }
            if (labelLogDirectory_ != null)
            {
                labelLogDirectory_.setText(getLogDirectoryLabelMessage());
            }
            if (labelLibraryDirectory_ != null)
            {
                labelLibraryDirectory_.setText(getLibraryDirectoryLabelMessage());
            }

            // Applies the current size again so the shared field width follows the new label
            // widths.
            setSize(getSize());
        }

        @Override
        public void leavePanel()
        {
        }

        @Override
        public void setSize(Dimension d)
        {
            if (d != null)
            {
                // Worked example: for a width of 555, maximumWidth is 520. If the widest label is
                // 150, it becomes 157, and every field is set to 363 wide, never below 50.
                int maximumWidth = d.width - 35;

                int labelWidth = 0;

                JLabel labels[] = new JLabel[] { labelInstallationDirectory_, labelInstallationDirectoryFreeSpace_, labelLauncherExecutable_, labelLauncherArguments_, labelLogDirectory_, labelLibraryDirectory_ };

                for (JLabel label : labels)
                {
                    if (label != null)
                    {
                        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                        // All six fields share the widest label's width, so they line up in one
                        // column. The glue in each row takes up the difference for shorter labels.
                        labelWidth = Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
                    }
                }

                // 7 is the strut between the glue and the field in every row built by doAdds.
                labelWidth += 7;

                int textFieldWidth = (maximumWidth - labelWidth);

                int minimumTextFieldWidth = 50;

                JTextField textFields[] = new JTextField[] { textFieldInstallationDirectory_, textFieldInstallationDirectoryFreeSpace_, textFieldLauncherExecutable_, textFieldLauncherArguments_, textFieldLogDirectory_, textFieldLibraryDirectory_ };

                for (JTextField textField : textFields)
                {
                    if (textField != null)
                    {
                        LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                    }
                }

                super.setSize(d);
            }
        }

        @Override
        public String getMessageBundle()
        {
            return "CommonMessages";
        }

        public boolean getPanelEnabled()
        {
            return panelEnabled_;
        }

        public void setPanelEnabled(boolean panelEnabled)
        {
            // Stored before the null checks so the flag survives until getSwingPanel creates the
            // fields and replays it.
            panelEnabled_ = panelEnabled;

            if (textFieldInstallationDirectory_ != null)
            {
                textFieldInstallationDirectory_.setEnabled(panelEnabled_);
            }

            if (textFieldInstallationDirectoryFreeSpace_ != null)
            {
                textFieldInstallationDirectoryFreeSpace_.setEnabled(panelEnabled_);
            }

            if (textFieldLauncherExecutable_ != null)
            {
                textFieldLauncherExecutable_.setEnabled(panelEnabled_);
            }

            if (textFieldLauncherArguments_ != null)
            {
                textFieldLauncherArguments_.setEnabled(panelEnabled_);
            }

            if (textFieldLogDirectory_ != null)
            {
                textFieldLogDirectory_.setEnabled(panelEnabled_);
            }

            if (textFieldLibraryDirectory_ != null)
            {
                textFieldLibraryDirectory_.setEnabled(panelEnabled_);
            }
        }

        public InstallationTaskConfiguration getInstallationTaskConfiguration()
        {
            return installationTaskConfiguration_;
        }

        public void setInstallationTaskConfiguration(InstallationTaskConfiguration installationTaskConfiguration)
        {
            // A null configuration leaves the fields as they were. Before getSwingPanel, every
            // field is null, so only the value is stored.
            installationTaskConfiguration_ = installationTaskConfiguration;

            if (installationTaskConfiguration_ != null)
            {
                if (textFieldInstallationDirectory_ != null)
                {
                    textFieldInstallationDirectory_.setText(installationTaskConfiguration_.getInstallationDirectory());

                    String toolTipText = installationTaskConfiguration_.getInstallationDirectory();

                    // Blank text gives a null tool tip, the same rule used for every field in this
                    // method.
                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldInstallationDirectory_.setToolTipText(toolTipText);
                }
                if (textFieldInstallationDirectoryFreeSpace_ != null)
                {
                    // Free space is shown as the DiskSpace encoded size text. When the
                    // configuration has no free space value, the field and its tool tip are
                    // cleared instead.
                    DiskSpace freeDiskSpace = installationTaskConfiguration_.getInstallationDirectoryFreeDiskSpace();

                    if (freeDiskSpace != null)
                    {
                        String encodedSize = freeDiskSpace.getEncodedSize();

                        textFieldInstallationDirectoryFreeSpace_.setText(encodedSize);

                        String toolTipText = encodedSize;

                        if (toolTipText != null && toolTipText.trim().length() == 0)
                        {
                            toolTipText = null;
                        }

                        textFieldInstallationDirectoryFreeSpace_.setToolTipText(toolTipText);
                    }
                    else
                    {
                        textFieldInstallationDirectoryFreeSpace_.setText("");
                        textFieldInstallationDirectoryFreeSpace_.setToolTipText(null);
                    }

                }
                if (textFieldLauncherExecutable_ != null)
                {
                    textFieldLauncherExecutable_.setText(installationTaskConfiguration_.getLauncherExecutable());

                    String toolTipText = installationTaskConfiguration_.getLauncherExecutable();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldLauncherExecutable_.setToolTipText(toolTipText);
                }
                if (textFieldLauncherArguments_ != null)
                {
                    // The argument list is joined into one command line string by
                    // StringHelper.encodeCommandLine. A null list leaves the field text null.
                    List<String> launcherArguments = installationTaskConfiguration_.getLauncherArguments();

                    String launcherArgumentsText = null;
                    if (launcherArguments != null)
                    {
                        launcherArgumentsText = StringHelper.encodeCommandLine(launcherArguments);
                    }

                    textFieldLauncherArguments_.setText(launcherArgumentsText);

                    String toolTipText = launcherArgumentsText;

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldLauncherArguments_.setToolTipText(toolTipText);
                }
                if (textFieldLogDirectory_ != null)
                {
                    textFieldLogDirectory_.setText(installationTaskConfiguration_.getLogDirectory());

                    String toolTipText = installationTaskConfiguration_.getLogDirectory();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldLogDirectory_.setToolTipText(toolTipText);
                }
                if (textFieldLibraryDirectory_ != null)
                {
                    textFieldLibraryDirectory_.setText(installationTaskConfiguration_.getLibraryDirectory());

                    String toolTipText = installationTaskConfiguration_.getLibraryDirectory();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldLibraryDirectory_.setToolTipText(toolTipText);
                }
            }

            // Refreshes the label texts and sizes after the fields are filled.
            updatePanel();
        }

        ///////////////////////////////////////////////////////////////////////////
        // Protected Methods
        //
        protected String getInstallationDirectoryLabelMessage()
        {
            return localizeMessage(getMessageBundle(), INSTALLATION_DIRECTORY_LABEL_MESSAGE);

        }

        protected String getInstallationDirectoryFreeSpaceLabelMessage()
        {
            return localizeMessage(getMessageBundle(), INSTALLATION_DIRECTORY_FREE_SPACE_LABEL_MESSAGE);

        }

        protected String getLauncherExecutableLabelMessage()
        {
            return localizeMessage(getMessageBundle(), LAUNCHER_EXECUTABLE_LABEL_MESSAGE);

        }

        protected String getLauncherArgumentsLabelMessage()
        {
            return localizeMessage(getMessageBundle(), LAUNCHER_ARGUMENTS_LABEL_MESSAGE);

        }

        protected String getLogDirectoryLabelMessage()
        {
            return localizeMessage(getMessageBundle(), LOG_DIRECTORY_LABEL_MESSAGE);

        }

        protected String getLibraryDirectoryLabelMessage()
        {
            return localizeMessage(getMessageBundle(), LIBRARY_DIRECTORY_LABEL_MESSAGE);

        }

        //
        // Protected Methods
        ///////////////////////////////////////////////////////////////////////////

        ///////////////////////////////////////////////////////////////////////////
        // Private Methods
        //
        private void doAdds()
        {
            // Six rows, each holding a label, glue, a 7 strut and a field, with a 7 strut between
            // rows. Trailing glue takes spare height, so the rows stay together at the top.
            BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.add(labelInstallationDirectory_);
                boxBuilder.addGlue();
                boxBuilder.addStrut(7);
                boxBuilder.add(textFieldInstallationDirectory_);
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut(7);

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.add(labelInstallationDirectoryFreeSpace_);
                boxBuilder.addGlue();
                boxBuilder.addStrut(7);
                boxBuilder.add(textFieldInstallationDirectoryFreeSpace_);
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut(7);

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.add(labelLauncherExecutable_);
                boxBuilder.addGlue();
                boxBuilder.addStrut(7);
                boxBuilder.add(textFieldLauncherExecutable_);
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut(7);

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.add(labelLauncherArguments_);
                boxBuilder.addGlue();
                boxBuilder.addStrut(7);
                boxBuilder.add(textFieldLauncherArguments_);
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut(7);

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.add(labelLogDirectory_);
                boxBuilder.addGlue();
                boxBuilder.addStrut(7);
                boxBuilder.add(textFieldLogDirectory_);
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut(7);

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.add(labelLibraryDirectory_);
                boxBuilder.addGlue();
                boxBuilder.addStrut(7);
                boxBuilder.add(textFieldLibraryDirectory_);
            }
            boxBuilder.endAxis();

            boxBuilder.addGlue();

            // Below the box, a 5 pixel strut and vertical glue are added to panelInner_, which
            // then goes into panel_.
            panelInner_.add(boxBuilder.getTopLevelBox());
            panelInner_.add(Box.createVerticalStrut(5));
            panelInner_.add(Box.createVerticalGlue());

            panel_.add(panelInner_);
        }

        //
        // Private Methods
        ///////////////////////////////////////////////////////////////////////////

    }

    //
    // Private Classes
    ///////////////////////////////////////////////////////////////////////////
}
