package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.platform.SystemMemory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * System memory panel.
 */

@SuppressWarnings("synthetic-access")

public class SystemMemoryPanel extends BaseInstallationPanelDelegate
{
    /**
     * Message for the physical memory label.
     */
    static private final String PHYSICAL_MEMORY_MESSAGE = "systemMemoryPanel.labelPhysicalMemory";

    /**
     * Message for the available physical memory label.
     */
    static private final String AVAILABLE_PHYSICAL_MEMORY_MESSAGE = "systemMemoryPanel.labelAvailablePhysicalMemory";

    /**
     * Message for the swap space label.
     */
    static private final String SWAP_SPACE_MESSAGE = "systemMemoryPanel.labelSwapSpace";

    /**
     * Message for the available swap space label.
     */
    static private final String AVAILABLE_SWAP_SPACE_MESSAGE = "systemMemoryPanel.labelAvailableSwapSpace";

    /**
     * The panel enabled.
     */
    private boolean panelEnabled_;

    /**
     * The physical memory label.
     */
    private JLabel labelPhysicalMemory_;

    /**
     * The physical memory text field.
     */
    private JTextField textFieldPhysicalMemory_;

    /**
     * The available physical memory label.
     */
    private JLabel labelAvailablePhysicalMemory_;

    /**
     * The available physical memory text field.
     */
    private JTextField textFieldAvailablePhysicalMemory_;

    /**
     * The swap space label.
     */
    private JLabel labelSwapSpace_;

    /**
     * The swap space text field.
     */
    private JTextField textFieldSwapSpace_;

    /**
     * The available swap space label.
     */
    private JLabel labelAvailableSwapSpace_;

    /**
     * The available swap space text field.
     */
    private JTextField textFieldAvailableSwapSpace_;

    /**
     * The system memory.
     */
    private SystemMemory systemMemory_;


    /**
     * Constructor.
     */
    public SystemMemoryPanel ()
    {

    }


    /**
     * Called to determine if the panel conditions are met. If there are panel conditions that must be met for the
     * panel to be able to work properly, this method should be checked for and overridden.
     *
     * @return True if the panel conditions are met, false if not.
     */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }


    /**
     * Returns the Swing panel (JComponent).
     *
     * @return The Swing component.
     */
    @Override
    public JComponent getSwingPanel()
    {
        // Check to see if the panel already exists. If not, create
        // it. If so, just return it.
        if (panel_ == null)
        {
            // The panel is built once and cached in panel_; later calls return the same component
            // without rebuilding the fields.
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);

            // Set the physical memory labels.
            labelPhysicalMemory_ = makeJLabel();
            textFieldPhysicalMemory_ = makeJTextField();
            // Linking each label to its field lets the label's mnemonic and accessibility point at
            // the field.
            labelPhysicalMemory_.setLabelFor(textFieldPhysicalMemory_);

            // Set the available physical memory labels.
            labelAvailablePhysicalMemory_ = makeJLabel();
            textFieldAvailablePhysicalMemory_ = makeJTextField();
            labelAvailablePhysicalMemory_.setLabelFor(textFieldAvailablePhysicalMemory_);

            // Set the swap space labels.
            labelSwapSpace_ = makeJLabel();
            textFieldSwapSpace_ = makeJTextField();
            labelSwapSpace_.setLabelFor(textFieldSwapSpace_);

            // Set the available swap space labels.
            labelAvailableSwapSpace_ = makeJLabel();
            textFieldAvailableSwapSpace_ = makeJTextField();
            labelAvailableSwapSpace_.setLabelFor(textFieldAvailableSwapSpace_);

            doAdds();

            // Set control states by calling generic methods.
            setPanelEnabled(getPanelEnabled());
            // Reapplies the stored memory values now that the fields exist, so values set before
            // the panel was built are shown; it also calls updatePanel, which sets the label
            // texts.
            setSystemMemory(getSystemMemory());
        }

        return panel_;
    }


    /**
     * Called to update the panel.
     */
    @Override
    public void updatePanel()
    {
        // Update the fields.
        if (labelPhysicalMemory_ != null)
        {
            // Label texts are set here, not at creation, so they are filled on each update and
            // their widths are known before setSize measures them.
            labelPhysicalMemory_.setText(getPhysicalMemoryMessage());
        }
        if (labelAvailablePhysicalMemory_ != null)
        {
            labelAvailablePhysicalMemory_.setText(getAvailablePhysicalMemoryLabelMessage());
        }
        if (labelSwapSpace_ != null)
        {
            labelSwapSpace_.setText(getSwapSpaceMessage());
        }
        if (labelAvailableSwapSpace_ != null)
        {
            labelAvailableSwapSpace_.setText(getAvailableSwapSpaceMessage());
        }

        // Update panel sizing.
        setSize(getSize());
    }


    /**
     * Called when leaving the panel.
     */
    @Override
    public void leavePanel()
    {

    }


    /**
     * Called when we know the overall extent of the swing panel.
     *
     * @param d The dimension object.
     */
    @Override
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // Set the maximum width to the dimension with an offset.
            int maximumWidth = d.width - 35;

            // Update the text field sizing.
            int labelWidth = 0;
            // Label widths are measured from their current text, so setSize must run after the
            // texts are set or the fields get the wrong width.
            JLabel labels[] = new JLabel[] {labelPhysicalMemory_, labelAvailablePhysicalMemory_,
                                                    labelSwapSpace_, labelAvailableSwapSpace_};
            for (JLabel label : labels)
            {
                if (label != null)
                {
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    // The widest label sets the column so all four fields start at the same x
                    // position.
                    labelWidth = Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(),
                                                                                        label.getGraphics()).getWidth());
                }
            }
            // The 7 pixels match the strut placed between each label and its field in doAdds.
            labelWidth += 7;
            // With an 800 pixel wide area and a widest label of 150 pixels, each field gets 800 -
            // 35 - 157 = 608 pixels; the helper is given 50 as the lower bound.
            int textFieldWidth = maximumWidth - labelWidth;
            int minimumTextFieldWidth = 50;

            // Update the text field widths.
            JTextField textFields[] = new JTextField[] {textFieldPhysicalMemory_, textFieldAvailablePhysicalMemory_,
                                                        textFieldSwapSpace_, textFieldAvailableSwapSpace_};
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                }
            }

            // Call the super size set.
            super.setSize(d);
        }
    }


    /**
     * Returns the message bundle for the panel.  This is the name of the message bundle relative to this class which
     * will be used when localizing messages.
     *
     * @return The message bundle.
     */
    @Override
    public String getMessageBundle()
    {
        return "CommonMessages";
    }


    /**
     * Determines if the panel is enabled.
     *
     * @return True if the panel is enabled, false if not.
     */
    public boolean getPanelEnabled()
    {
        return (panelEnabled_);
    }


    /**
     * Called to set the panel enabled.
     *
     * @param panelEnabled True if the panel is being enabled, false if not.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;

        // Only the text fields follow the enabled state; the labels stay enabled.
        JTextField[] textFields = new JTextField[] {textFieldPhysicalMemory_, textFieldAvailablePhysicalMemory_,
                                                    textFieldSwapSpace_, textFieldAvailableSwapSpace_};
        for (JTextField textField : textFields)
        {
            if (textField != null)
            {
                textField.setEnabled(panelEnabled_);
            }
        }
    }


    /**
     * Gets the system memory.
     *
     * @return The system memory.
     */
    public SystemMemory getSystemMemory()
    {
        return (systemMemory_);
    }


    /**
     * Sets the system memory.
     *
     * @param systemMemory The system memory.
     */
    public void setSystemMemory(SystemMemory systemMemory)
    {
        // Save the system memory.
        systemMemory_ = systemMemory;

        // A null memory object leaves the current field texts unchanged, but the labels and sizing
        // are still refreshed below.
        if (systemMemory_ != null)
        {
            // Set all the text fields.
            if (textFieldPhysicalMemory_ != null)
            {
                // Set the physical memory.
                DiskSpace physicalMemory = systemMemory.getPhysicalMemory();
                textFieldPhysicalMemory_.setText(physicalMemory.getEncodedSize());

                // Set the tool tip text.
                String toolTipText = physicalMemory.getEncodedSize();
                // A blank or whitespace-only size is turned into a null tool tip so no empty tip
                // box appears when hovering.
                if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }
                textFieldPhysicalMemory_.setToolTipText(toolTipText);
            }
            if (textFieldAvailablePhysicalMemory_ != null)
            {
                // Set the available physical memory.
                DiskSpace availablePhysicalMemory = systemMemory.getAvailablePhysicalMemory();
                textFieldAvailablePhysicalMemory_.setText(availablePhysicalMemory.getEncodedSize());

                // Set the tool tip text.
                String toolTipText = availablePhysicalMemory.getEncodedSize();
                if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }

                textFieldAvailablePhysicalMemory_.setToolTipText(toolTipText);
            }
            if (textFieldSwapSpace_ != null)
            {
                // Set the swap space.
                DiskSpace swapSpace = systemMemory.getSwapSpace();
                textFieldSwapSpace_.setText(swapSpace.getEncodedSize());

                // Set the tool tip text.
                String toolTipText = swapSpace.getEncodedSize();
                if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }
                textFieldSwapSpace_.setToolTipText(toolTipText);
            }
            if (textFieldAvailableSwapSpace_ != null)
            {
                // Set the available swap space.
                DiskSpace availableSwapSpace = systemMemory.getAvailableSwapSpace();
                textFieldAvailableSwapSpace_.setText(availableSwapSpace.getEncodedSize());

                // Set the tool tip text.
                String toolTipText = availableSwapSpace.getEncodedSize();
                if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }
                textFieldAvailableSwapSpace_.setToolTipText(toolTipText);
            }
        }

        // Update the panel.
        updatePanel();
    }


    /**
     * Retrieves the physical memory message.
     *
     * @return The physical memory message.
     */
    protected String getPhysicalMemoryMessage()
    {
        return localizeMessage(getMessageBundle(), PHYSICAL_MEMORY_MESSAGE);
    }


    /**
     * Retrieves the available physical memory message.
     *
     * @return The available physical memory message.
     */
    protected String getAvailablePhysicalMemoryLabelMessage()
    {
        return localizeMessage(getMessageBundle(), AVAILABLE_PHYSICAL_MEMORY_MESSAGE);
    }


    /**
     * Retrieves the swap space message.
     *
     * @return The swap space message.
     */
    protected String getSwapSpaceMessage()
    {
        return localizeMessage(getMessageBundle(), SWAP_SPACE_MESSAGE);
    }


    /**
     * Retrieves the available swap space message.
     *
     * @return The available swap space message.
     */
    protected String getAvailableSwapSpaceMessage()
    {
        return localizeMessage(getMessageBundle(), AVAILABLE_SWAP_SPACE_MESSAGE);
    }


    /**
     * Perform the adds.
     */
    private void doAdds()
    {
        // Create the inner panel.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        // Add the physical memory.
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelPhysicalMemory_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldPhysicalMemory_);
        boxBuilder.endAxis();

        // Add the available physical memory.
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelAvailablePhysicalMemory_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldAvailablePhysicalMemory_);
        boxBuilder.endAxis();

        // Add the swap space.
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelSwapSpace_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldSwapSpace_);
        boxBuilder.endAxis();

        // Add the available swap space.
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelAvailableSwapSpace_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldAvailableSwapSpace_);
        boxBuilder.endAxis();

        // Add the top-level box to the panel.
        panelInner_.add(boxBuilder.getTopLevelBox());

        // Add the inner panel to the main panel.
        panel_.setLayout(new BorderLayout());
        // The inner panel sits in the center of a BorderLayout so it takes all space the outer
        // panel gives it.
        panel_.add(panelInner_, BorderLayout.CENTER);
    }
}
