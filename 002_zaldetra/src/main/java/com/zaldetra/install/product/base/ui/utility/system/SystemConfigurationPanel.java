/*
 * Shows a SystemConfiguration as a set of tabs, each backed by its own panel delegate. The core
 * tab holds the line, file and path separators and the additional properties; the user, operating
 * system and Java environment tabs are added only when the configuration supplies those parts.
 * getSwingPanel builds the outer panel and tabbed pane once, then reapplies the stored enabled
 * flag and configuration, because setSystemConfiguration builds tabs only after the tabbed pane
 * exists. swingTabPanes_ keeps the delegates in tab order, so the selected tab index picks the
 * delegate that updatePanel and setSize act on.
 */
package com.zaldetra.install.product.base.ui.utility.system;

import com.zaldetra.install.product.base.ui.utility.platform.OperatingSystemPanel;
import com.zaldetra.install.product.base.ui.utility.property.PropertyBundlePanel;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.system.JavaEnvironment;
import com.zaldetra.install.utility.system.SystemConfiguration;
import com.zaldetra.install.utility.system.User;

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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A combo panel for displaying and editing a {@link SystemConfiguration SystemConfiguration} object.
 */
public class SystemConfigurationPanel extends BaseInstallationPanelDelegate
{
    /**
     * Message keys for the four tab titles, resolved through localizeMessage in the bundle named
     * by getMessageBundle.
     */
    private final static String  SYSTEM_CONFIGURATION_TITLE_MESSAGE
                                                  = "systemConfigurationPanel.coreTitle";
    private final static String  SYSTEM_USER_TITLE_MESSAGE
                                                  = "systemConfigurationPanel.userTitle";
    private final static String  OPERATING_SYSTEM_TITLE_MESSAGE
                                                  = "systemConfigurationPanel.operatingSystemTitle";
    private final static String  JAVA_ENVIRONMENT_TITLE_MESSAGE
                                                  = "systemConfigurationPanel.javaEnvironmentTitle";
    
    /**
     * Kept apart from the child panels so the value survives each tab rebuild and can be pushed to
     * new children; as a plain boolean field it is false until setPanelEnabled is called.
     */
    private boolean              panelEnabled_;
    private JTabbedPane          tabbedPane_;
    /**
     * Holds the delegates behind the current tabs in the same order as the tabs, so tab index i
     * maps to element i here; setSystemConfiguration clears and refills it.
     */
    private List<BaseInstallationPanelDelegate> swingTabPanes_ 
                                                  = new ArrayList<BaseInstallationPanelDelegate>();
    /**
     * Each child reference is null when its tab is not built, which is why setPanelEnabled checks
     * every one before use.
     */
    private SystemConfigurationCorePanel systemConfigurationCorePanel_;
    private UserPanel            userPanel_;
    private OperatingSystemPanel operatingSystemPanel_;
    private JavaEnvironmentPanel javaEnvironmentPanel_;
    /**
     * May be null, in which case no tabs are built and swingTabPanes_ stays empty.
     */
    private SystemConfiguration  systemConfiguration_;


    /**
     * The constructor
     */
    public SystemConfigurationPanel()
    {
        // Do nothing
    }


    /**
     * {@inheritDoc}
     */
    public boolean conditionsMet()
    {
        // This panel has no entry conditions to check, so it always reports them met.
        return true;
    }


    /**
     * {@inheritDoc}
     */
    public JComponent getSwingPanel()
    {
        // Components are built only on the first call; later calls return the same panel_ without
        // rebuilding.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            tabbedPane_ = makeJTabbedPane();

            // Switching tabs runs updatePanel, which refreshes and resizes only the newly selected
            // delegate, because setSize sizes just the selected tab.
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    updatePanel();
                }
            });

            tabbedPane_.setTabPlacement(SwingConstants.TOP);
            // Scroll layout keeps all tabs on one row with scroll arrows instead of wrapping them
            // into extra rows.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // doAdds places tabbedPane_ into the panels, so it must run after the tabbed pane is
            // created above.
            doAdds();
    
            // Reapplies values that may have been set before the Swing parts existed;
            // setSystemConfiguration now builds the tabs because tabbedPane_ is no longer null.
            setPanelEnabled(getPanelEnabled());
            setSystemConfiguration(getSystemConfiguration());
        }

        return panel_;
    }


    /**
     * {@inheritDoc}
     */
    public void updatePanel()
    {
        // Falls back to the first delegate when the tabbed pane has not been built.
        int selectedIndex = 0;

        if (tabbedPane_ != null)
        {
            selectedIndex = tabbedPane_.getSelectedIndex();
        }
        
        // JTabbedPane reports -1 when nothing is selected, for example right after removeAll, so
        // the index is clamped to 0.
        if (selectedIndex < 0)
        {
            selectedIndex = 0;
        }
        
        // With no tabs the list is empty and this skips the delegate; for example a null
        // configuration leaves size 0, so index 0 is not looked up.
        if (selectedIndex < swingTabPanes_.size())
        {
            BaseInstallationPanelDelegate delegate 
                                      = swingTabPanes_.get(selectedIndex);
            
            delegate.updatePanel();
        }

        // Re-running the sizing with the current size lets the selected delegate lay itself out
        // again after its contents change.
        setSize(getSize());
    }


    /**
     * {@inheritDoc}
     */
    public void leavePanel()
    {
        // Unlike updatePanel and setSize, leaving notifies every tab delegate, not only the
        // selected one.
        for (BaseInstallationPanelDelegate panel : swingTabPanes_)
        {
            panel.leavePanel();
        }
    }


    /**
     * {@inheritDoc}
     */
    public void setSize(Dimension d)
    {
        // A null size is ignored entirely, so neither the children nor the base class are resized.
        if (d != null)
        {
            // Example: for d = 600x400 the tabbed pane's preferred size becomes 555x390 and the
            // selected delegate is given 555x365.
            int height = d.height - 10;
            
            Dimension d2 = new Dimension(d.width - 45, height);

            int selectedIndex = 0;

            if (tabbedPane_ != null)
            {
                selectedIndex = tabbedPane_.getSelectedIndex();
                tabbedPane_.setPreferredSize(d2);
            }
            
            // Same clamp as in updatePanel, for the -1 reported when no tab is selected.
            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
            
            if (selectedIndex < swingTabPanes_.size())
            {
                Dimension d3 = new Dimension(d.width - 45, height - 25);
                
                BaseInstallationPanelDelegate delegate 
                                          = swingTabPanes_.get(selectedIndex);
                
                // Only the selected tab is sized here; other tabs are sized when the change
                // listener runs updatePanel on selection.
                delegate.setSize(d3);
            }
    
            super.setSize(d);
        }
    }


    /**
     * {@inheritDoc}
     */
    public String getMessageBundle()
    {
        // Every title key in this class is looked up in this bundle.
        return "CommonMessages";
    }


    /**
     * Get whether or not the panel is currently enabled.
     *
     * @return Whether or not the panel is currently enabled.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    
    /**
     * Set whether or not the panel is currently enabled.  By default, it is 
     * enabled.  Disabling the panel prevents the user interface from being 
     * "responsive".
     * 
     * @param panelEnabled Whether or not the panel is currently enabled
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        // The flag is stored before the children are touched, so panels built later in
        // setSystemConfiguration can read it back through getPanelEnabled.
        panelEnabled_ = panelEnabled;
        
        // Each child is checked because a tab exists only when its part of the configuration is
        // present and the tabbed pane has been built.
        if (systemConfigurationCorePanel_ != null)
        {
            systemConfigurationCorePanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (userPanel_ != null)
        {
            userPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (operatingSystemPanel_ != null)
        {
            operatingSystemPanel_.setPanelEnabled(panelEnabled_);
        }
        
        if (javaEnvironmentPanel_ != null)
        {
            javaEnvironmentPanel_.setPanelEnabled(panelEnabled_);
        }
    }

    
    /**
     * Gets the {@link SystemConfiguration SystemConfiguration} object being 
     * displayed.
     * 
     * @return The {@link SystemConfiguration SystemConfiguration} object being
     * displayed
     */
    public SystemConfiguration getSystemConfiguration()
    {
        return systemConfiguration_;
    }

    
    /**
     * Sets the {@link SystemConfiguration SystemConfiguration} object to be 
     * displayed.
     * 
     * @param systemConfiguration The {@link SystemConfiguration SystemConfiguration} 
     *            object to be displayed
     */
    public void setSystemConfiguration(SystemConfiguration systemConfiguration)
    {
        // Tabs are rebuilt from scratch on every call: the list is cleared, all tabs removed and
        // the child references nulled, so no panel from an earlier configuration stays reachable.
        systemConfiguration_ = systemConfiguration;

        // Clearing before removeAll means the change listener fired by removeAll finds an empty
        // list and updates no old delegate.
        swingTabPanes_.clear();

        if (tabbedPane_ != null)
        {
            tabbedPane_.removeAll();
        }

        // Nulling here keeps setPanelEnabled from reaching old children when the configuration is
        // null or the tabbed pane is not yet built.
        systemConfigurationCorePanel_ = null;

        userPanel_ = null;
        operatingSystemPanel_ = null;
        javaEnvironmentPanel_ = null;

        // A null configuration leaves no tabs at all.
        if (systemConfiguration_ != null)
        {
            // The tabs can only be built once the tabbed pane exists
            if (tabbedPane_ != null)
            {
                // First the core
                systemConfigurationCorePanel_ 
                                              = new SystemConfigurationCorePanel();
                                              
                // Each delegate is added to the list before addTab, because adding the first tab
                // to an empty JTabbedPane selects index 0 and fires the change listener, which
                // looks up the delegate at that index.
                swingTabPanes_.add(systemConfigurationCorePanel_);
                
                // The configuration is set before getSwingPanel, which builds the core fields and
                // then reapplies the stored configuration to fill them.
                systemConfigurationCorePanel_.setSystemConfiguration(systemConfiguration_);
                systemConfigurationCorePanel_.updatePanel();
                tabbedPane_.addTab(getSystemConfigurationCoreTitleMessage(), 
                                   systemConfigurationCorePanel_.getSwingPanel());


                // User
                User user = systemConfiguration_.getUser();

                // The user tab appears only when the configuration has a user, so later tab
                // indexes shift; without a user, the operating system tab sits at index 1.
                if (user != null)
                {
                    userPanel_ = new UserPanel();
                    
                    swingTabPanes_.add(userPanel_);
                    
                    userPanel_.setUser(user);

                    tabbedPane_.addTab(getSystemUserTitleMessage(), 
                                       userPanel_.getSwingPanel());
                }

                // OperatingSystem
                OperatingSystem operatingSystem
                                          = systemConfiguration_.getOperatingSystem();

                // The operating system tab is built only when the configuration supplies one,
                // keeping the list and tab order aligned.
                if (operatingSystem != null)
                {
                    operatingSystemPanel_ = new OperatingSystemPanel();

                    swingTabPanes_.add(operatingSystemPanel_);

                    operatingSystemPanel_.setOperatingSystem(operatingSystem);
                    
                    tabbedPane_.addTab(getOperatingSystemTitleMessage(),
                                       operatingSystemPanel_.getSwingPanel());
                }

                // JavaEnvironment
                JavaEnvironment javaEnvironment
                                          = systemConfiguration_.getJavaEnvironment();

                // The Java environment tab comes last when present, matching its position in
                // swingTabPanes_.
                if (javaEnvironment != null)
                {
                    javaEnvironmentPanel_ = new JavaEnvironmentPanel();

                    swingTabPanes_.add(javaEnvironmentPanel_);

                    javaEnvironmentPanel_.setJavaEnvironment(javaEnvironment);

                    tabbedPane_.addTab(getJavaEnvironmentTitleMessage(), 
                                       javaEnvironmentPanel_.getSwingPanel());
                }
            }
        }

        // The child panels built above take the stored enabled flag.
        setPanelEnabled(getPanelEnabled());

        // Refreshes the selected delegate and reapplies the current size to the rebuilt tabs.
        updatePanel();
    }


    /**
     * Gets the system configuration tab title message.
     * 
     * @return The system configuration tab title message.
     */
    protected String getSystemConfigurationCoreTitleMessage()
    {
        // Resolves the core tab title through the shared bundle.
        return localizeMessage(getMessageBundle(), 
                               SYSTEM_CONFIGURATION_TITLE_MESSAGE);
    }


    /**
     * Gets the system user tab title message.
     * 
     * @return The system user tab title message.
     */
    protected String getSystemUserTitleMessage()
    {
        // Resolves the user tab title through the shared bundle.
        return localizeMessage(getMessageBundle(), 
                               SYSTEM_USER_TITLE_MESSAGE);
    }


    /**
     * Gets the operating system tab title message.
     * 
     * @return The operating system tab title message.
     */
    protected String getOperatingSystemTitleMessage()
    {
        // Resolves the operating system tab title through the shared bundle.
        return localizeMessage(getMessageBundle(), 
                               OPERATING_SYSTEM_TITLE_MESSAGE);
    }


    /**
     * Gets the java environment tab title message.
     * 
     * @return The java environment tab title message.
     */
    protected String getJavaEnvironmentTitleMessage()
    {
        // Resolves the Java environment tab title through the shared bundle.
        return localizeMessage(getMessageBundle(), 
                               JAVA_ENVIRONMENT_TITLE_MESSAGE);
    }


    /**
     * Do all of the addition of the swing components
     */
    private void doAdds()
    {
        // Places the tabbed pane in a horizontal row behind a strut of 10, giving a left margin
        // that the width reductions in setSize allow for.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(tabbedPane_);
        panelInner_.add(boxBuilder.getTopLevelBox());
        
        // BorderLayout CENTER lets the inner panel take all the space of the outer panel.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }


    /**
     * Private inner class for dealing with the core information about the 
     * system configuration (line separator, etc.)
     */
    private class SystemConfigurationCorePanel
    extends BaseInstallationPanelDelegate
    {
        /**
         * Message keys for the four labels, resolved in the same shared bundle.
         */
        private final static String  LINE_SEPARATOR_LABEL_MESSAGE
                                                  = "systemConfigurationPanel.labelLineSeparator";
        private final static String  FILE_SEPARATOR_LABEL_MESSAGE
                                                  = "systemConfigurationPanel.labelFileSeparator";
        private final static String  PATH_SEPARATOR_LABEL_MESSAGE
                                                  = "systemConfigurationPanel.labelPathSeparator";
        private final static String  ADDITIONAL_PROPERTIES_LABEL_MESSAGE
                                                  = "systemConfigurationPanel.labelAdditionalProperties";

        /**
         * Separate from the outer panel's flag; the outer panel pushes its value here through
         * setPanelEnabled.
         */
        private boolean              panelEnabled_;
        private JLabel               labelLineSeparator_;
        private JTextField           textFieldLineSeparator_;
        private JLabel               labelFileSeparator_;
        private JTextField           textFieldFileSeparator_;
        private JLabel               labelPathSeparator_;
        private JTextField           textFieldPathSeparator_;
        private JLabel               labelAdditionalProperties_;
        private PropertyBundlePanel  additionalPropertiesPanel_;
        private SystemConfiguration  systemConfiguration_;


        /**
         * The constructor
         */
        public SystemConfigurationCorePanel()
        {
            // Do nothing
        }


        /**
         * {@inheritDoc}
         */
        public boolean conditionsMet()
        {
            return true;
        }


        /**
         * {@inheritDoc}
         */
        public JComponent getSwingPanel()
        {
            // Built once; each setLabelFor ties a label to its field so the label's mnemonic and
            // accessibility refer to that field.
            if (panel_ == null)
            {
                panel_ = makeJPanel();
                panelInner_ = makeJPanel();
                labelLineSeparator_ = makeJLabel();
                textFieldLineSeparator_ = makeJTextField();
                labelLineSeparator_.setLabelFor(textFieldLineSeparator_);
                labelFileSeparator_ = makeJLabel();
                textFieldFileSeparator_ = makeJTextField();
                labelFileSeparator_.setLabelFor(textFieldFileSeparator_);
                labelPathSeparator_ = makeJLabel();
                textFieldPathSeparator_ = makeJTextField();
                labelPathSeparator_.setLabelFor(textFieldPathSeparator_);
                labelAdditionalProperties_ = makeJLabel();
                additionalPropertiesPanel_ = new PropertyBundlePanel();
                labelAdditionalProperties_.setLabelFor(additionalPropertiesPanel_.getSwingPanel());
        
                // doAdds needs every label, field and the properties panel created above.
                doAdds();
        
                // Reapplies values set before the fields existed; setSystemConfiguration then
                // fills the new fields and updatePanel sets the label texts.
                setPanelEnabled(getPanelEnabled());
                setSystemConfiguration(getSystemConfiguration());
            }

            return panel_;
        }


        /**
         * {@inheritDoc}
         */
        public void updatePanel()
        {
            // Labels are null until getSwingPanel runs, and setSystemConfiguration can call this
            // earlier.
            if (labelLineSeparator_ != null)
            {
                labelLineSeparator_.setText(getLineSeparatorMessage());
            }
            
            if (labelFileSeparator_ != null)
            {
                labelFileSeparator_.setText(getFileSeparatorMessage());
            }
            
            if (labelPathSeparator_ != null)
            {
                labelPathSeparator_.setText(getPathSeparatorMessage());
            }
            
            if (labelAdditionalProperties_ != null)
            {
                labelAdditionalProperties_.setText(getAdditionalPropertiesMessage());
            }

            // Sizing measures the label texts, so it is redone after the texts change.
            setSize(getSize());
        }


        /**
         * {@inheritDoc}
         */
        public void leavePanel()
        {
            // Do nothing 
        }


        /**
         * {@inheritDoc}
         */
        public void setSize(Dimension d)
        {
            if (d != null)
            {
                // Field width is the panel width less a margin of 35 and the widest label;
                // example: width 555 gives wid1 = 520, and labels 90, 110 and 100 wide give wid2 =
                // 110 + 7 = 117.
                int wid1 = d.width - 35;
                int wid2 = 0;
                JLabel[] labels = new JLabel[]
                                             {
                                                 labelLineSeparator_,
                                                 labelFileSeparator_,
                                                 labelPathSeparator_,
                                             };
                
                for (JLabel label : labels)
                {
                    if (label != null)
                    {
                        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                        // The width is measured from the label's font and current text, and the
                        // largest of the three is kept.
                        int tempVal = (int)(fontMetrics.getStringBounds(label.getText(),
                                                                        label.getGraphics())
                                                       .getWidth()); 
                        wid2 = Math.max(wid2, tempVal);
                    }
                }

                // Adds 7 to match the strut of 7 placed between each label and its field in
                // doAdds.
                wid2 += 7;

                // With the example above, wid3 = 520 - 117 = 403 goes to
                // LayoutHelper.setJTextFieldWidth along with wid4 = 50.
                int wid3 = wid1 - wid2;
                int wid4 = 50;
                JTextField[] textFields = new JTextField[]
                                                         {
                                                             textFieldLineSeparator_,
                                                             textFieldFileSeparator_,
                                                             textFieldPathSeparator_,
                                                         };
                // hei tracks the height left for the properties panel, taking away each row and
                // the strut that doAdds puts after it.
                int hei = d.height;
                
                for (JTextField textField : textFields)
                {
                    if (textField != null)
                    {
                        LayoutHelper.setJTextFieldWidth(textField,
                                                        wid3,
                                                        wid4);
    
                        // Each field row costs its preferred height plus the strut of 7 that
                        // follows it; example: 365 minus three rows of 20 gives 365 - 81 = 284.
                        hei -= textField.getPreferredSize().height + 7;
                    }
                }
                
                if (labelAdditionalProperties_ != null)
                {
                    // The label row costs its height plus the strut of 5 before the properties
                    // panel; a label 16 high takes 284 to 263.
                    hei -= labelAdditionalProperties_.getPreferredSize().height + 5;
                }
                
                if (additionalPropertiesPanel_ != null)
                {
                    // The properties panel gets the full inner width and the remaining height less
                    // 25; in the example that is 520x238.
                    additionalPropertiesPanel_.setSize(new Dimension(wid1, hei - 25));
                }
    
                super.setSize(d);
            }
        }


        /**
         * {@inheritDoc}
         */
        public String getMessageBundle()
        {
            return "CommonMessages";
        }


        /**
         * Get whether or not the panel is currently enabled.
         *
         * @return Whether or not the panel is currently enabled.
         */
        public boolean getPanelEnabled()
        {
            return panelEnabled_;
        }

        
        /**
         * Set whether or not the panel is currently enabled.  By default, it is 
         * enabled.  Disabling the panel prevents the user interface from being 
         * "responsive".
         * 
         * @param panelEnabled Whether or not the panel is currently enabled
         */
        public void setPanelEnabled(boolean panelEnabled)
        {
            // Only the three text fields and the properties panel change state; the labels are
            // left as they are.
            panelEnabled_ = panelEnabled;

            JTextField[] textFields = new JTextField[]
                                                     {
                                                         textFieldLineSeparator_,
                                                         textFieldFileSeparator_,
                                                         textFieldPathSeparator_,
                                                     };
            
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    textField.setEnabled(panelEnabled_);
                }
            }
            
            if (additionalPropertiesPanel_ != null)
            {
                additionalPropertiesPanel_.setPanelEnabled(panelEnabled_);
            }
        }

        
        /**
         * Gets the {@link SystemConfiguration SystemConfiguration} object being 
         * displayed.
         * 
         * @return The {@link SystemConfiguration SystemConfiguration} object being
         * displayed
         */
        public SystemConfiguration getSystemConfiguration()
        {
            return systemConfiguration_;
        }

        
        /**
         * Sets the {@link SystemConfiguration SystemConfiguration} object to be 
         * displayed.
         * 
         * @param systemConfiguration The {@link SystemConfiguration SystemConfiguration} 
         *            object to be displayed
         */
        public void setSystemConfiguration(SystemConfiguration systemConfiguration)
        {
            // Before getSwingPanel the fields are null, so the configuration is only stored here
            // and applied when the fields are built.
            systemConfiguration_ = systemConfiguration;

            if (systemConfiguration_ != null)
            {
                if (textFieldLineSeparator_ != null)
                {
                    String lineSeparator = systemConfiguration_.getLineSeparator();
                    
                    // Carriage returns and line feeds become the visible two-character escapes, so
                    // a CR LF separator shows as \r\n rather than invisible characters.
                    lineSeparator = lineSeparator.replace("\r", "\\r").replace("\n", "\\n");
                    
                    textFieldLineSeparator_.setText(lineSeparator);
                    
                    String toolTipText = lineSeparator;
                    
                    // A blank value gets no tooltip, because setToolTipText(null) turns the
                    // tooltip off.
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                    {
                        toolTipText = null;
                    }
                    
                    textFieldLineSeparator_.setToolTipText(toolTipText);
                }

                if (textFieldFileSeparator_ != null)
                {
                    String fileSeparator = systemConfiguration_.getFileSeparator();

                    textFieldFileSeparator_.setText(fileSeparator);
                    
                    String toolTipText = fileSeparator;
                    
                    // Same rule: an all-whitespace file separator shows no tooltip.
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                    {
                        toolTipText = null;
                    }
                    
                    textFieldFileSeparator_.setToolTipText(toolTipText);
                }

                if (textFieldPathSeparator_ != null)
                {
                    String pathSeparator = systemConfiguration_.getPathSeparator();

                    textFieldPathSeparator_.setText(pathSeparator);
                    
                    String toolTipText = pathSeparator;
                    
                    // Same rule for the path separator.
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                    {
                        toolTipText = null;
                    }
                    
                    textFieldPathSeparator_.setToolTipText(toolTipText);
                }
                
                if (additionalPropertiesPanel_ != null)
                {
                    PropertyBundle propertyBundle = systemConfiguration_.getAdditionalProperties();
                    
                    // A missing bundle is replaced by a new PropertyBundle so the properties panel
                    // always has one to display.
                    if (propertyBundle == null)
                    {
                        propertyBundle = new PropertyBundle();
                    }
                    
                    additionalPropertiesPanel_.setPropertyBundle(propertyBundle);
                }
            }

            // Refreshes the label texts and reapplies the size for the new values.
            updatePanel();
        }


        /**
         * Gets the line separator message.
         * 
         * @return The line separator message.
         */
        protected String getLineSeparatorMessage()
        {
            // Label text for the line separator row.
            return localizeMessage(getMessageBundle(), 
                                   LINE_SEPARATOR_LABEL_MESSAGE);
        }


        /**
         * Gets the file separator message.
         * 
         * @return The file separator message.
         */
        protected String getFileSeparatorMessage()
        {
            // Label text for the file separator row.
            return localizeMessage(getMessageBundle(), 
                                   FILE_SEPARATOR_LABEL_MESSAGE);
        }


        /**
         * Gets the path separator message.
         * 
         * @return The path separator message.
         */
        protected String getPathSeparatorMessage()
        {
            // Label text for the path separator row.
            return localizeMessage(getMessageBundle(), 
                                   PATH_SEPARATOR_LABEL_MESSAGE);
        }


        /**
         * Gets the additional properties message.
         * 
         * @return The additional properties message.
         */
        protected String getAdditionalPropertiesMessage()
        {
            // Label text above the additional properties panel.
            return localizeMessage(getMessageBundle(), 
                                   ADDITIONAL_PROPERTIES_LABEL_MESSAGE);
        }


        /**
         * Do all the addition of the components.
         */
        private void doAdds()
        {
            // Builds three rows, each a label, glue and a strut of 7 before the field, so the glue
            // pushes every field to the right edge; a strut of 7 follows each row, matching the
            // height deductions in setSize.
            BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
            
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelLineSeparator_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldLineSeparator_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(7);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelFileSeparator_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldFileSeparator_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(7);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelPathSeparator_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldPathSeparator_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(7);
            // The additional properties label sits alone in its row, pushed left by glue, with a
            // strut of 5 before the panel.
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelAdditionalProperties_);
            boxBuilder.addGlue();
            boxBuilder.endAxis();
            boxBuilder.addStrut(5);
            boxBuilder.add(additionalPropertiesPanel_.getSwingPanel());
            boxBuilder.addGlue();
            panelInner_.add(boxBuilder.getTopLevelBox());

            // A small strut and vertical glue under the rows take up leftover height.
            panelInner_.add(Box.createVerticalStrut(5));
            panelInner_.add(Box.createVerticalGlue());
            
            panel_.add(panelInner_);
        }
    }
}
