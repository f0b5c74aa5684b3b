/*
 * Builds a Swing panel with three labeled text fields showing an OperatingSystem's architecture,
 * name and version. getSwingPanel creates the components once and then calls setOperatingSystem,
 * which fills the fields and always ends in updatePanel. updatePanel sets the localized label
 * texts before calling setSize, so setSize can measure them to size the text fields.
 * setPanelEnabled toggles only the three text fields and skips any not yet created.
 */
package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * OperatingSystemPanel
 */
public class OperatingSystemPanel
    extends BaseInstallationPanelDelegate
{
    /**
     * Label keys looked up in the CommonMessages bundle by the three get...Message methods.
     */
    private static final String NAME_MESSAGE = "operatingSystemPanel.labelName";
    private static final String ARCHITECTURE_MESSAGE = "operatingSystemPanel.labelArchitecture";
    private static final String VERSION_MESSAGE = "operatingSystemPanel.labelVersion";

    /**
     * Applied to the text fields when they exist; also re-applied after getSwingPanel creates
     * them.
     */
    private boolean panelEnabled_;
    private JLabel labelArchitecture_;
    private JTextField textFieldArchitecture_;
    private JLabel labelName_;
    private JTextField textFieldName_;
    private JLabel labelVersion_;
    private JTextField textFieldVersion_;
    /**
     * May be null; a null value leaves the fields' text as it was.
     */
    private OperatingSystem operatingSystemInfo_;

    /**
     * Constructor.
     */
    public OperatingSystemPanel()
    {
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#conditionsMet()
     */
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
     */
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            // Unlike the table panels, panel_ is made directly and given a BorderLayout in doAdds.
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            labelArchitecture_ = makeJLabel();
            textFieldArchitecture_ = makeJTextField();
            // Each label is tied to its field through setLabelFor; the label text is set later by
            // updatePanel, not here.
            labelArchitecture_.setLabelFor(textFieldArchitecture_);
            labelName_ = makeJLabel();
            textFieldName_ = makeJTextField();
            labelName_.setLabelFor(textFieldName_);
            labelVersion_ = makeJLabel();
            textFieldVersion_ = makeJTextField();
            labelVersion_.setLabelFor(textFieldVersion_);
            // Must follow creation of all six components, since doAdds places them.
            doAdds();
            setPanelEnabled(getPanelEnabled());
            // Even with a null system this reaches updatePanel, which gives the labels their text
            // and sizes the fields.
            setOperatingSystem(getOperatingSystem());
        }
        return panel_;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
     */
    public void updatePanel()
    {
        // Label text is set here, before setSize below, because setSize measures these texts.
        if (labelArchitecture_ != null)
        {
            labelArchitecture_.setText(getArchitectureMessage());
        }
        if (labelName_ != null)
        {
            labelName_.setText(getNameMessage());
        }
        if (labelVersion_ != null)
        {
            labelVersion_.setText(getVersionMessage());
        }
        // Recomputes field widths from the new label texts and the current size.
        setSize(getSize());
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
     */
    public void leavePanel()
    {
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
     */
    public void setSize(Dimension d)
    {
        // A null size changes nothing, including the base class size.
        if (d != null)
        {
            int maximumWidth = d.width - 35;
            int labelWidth = 0;
            // Labels not yet created are skipped, so calling this before getSwingPanel only
            // forwards the size to the base class.
            JLabel[] labels = new JLabel[] { labelArchitecture_,
                                             labelName_,
                                             labelVersion_ };
            for (JLabel label : labels)
            {
                if (label != null)
                {
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    // Keeps the width of the widest label text, measured with each label's own
                    // font.
                    labelWidth = Math.max(labelWidth,
                                          (int)fontMetrics.getStringBounds(label.getText(),
                                                                           label.getGraphics()).getWidth());
                }
            }
            // The extra 7 pixels match the strut doAdds places between each label and its field.
            labelWidth += 7;
            // Example: a 600-wide size and an 80-pixel widest label give maximumWidth 565,
            // labelWidth 87 and a field width of 478.
            int textFieldWidth = maximumWidth - labelWidth;
            // Given to LayoutHelper as the minimum width for each field.
            int minimumTextFieldWidth = 50;
            JTextField[] textFields = new JTextField[] { textFieldArchitecture_,
                                                         textFieldName_,
                                                         textFieldVersion_ };
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    LayoutHelper.setJTextFieldWidth(textField,
                                                    textFieldWidth,
                                                    minimumTextFieldWidth);
                }
            }
            super.setSize(d);
        }
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
     */
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    /**
     * Get the panel enabled flag.
     *
     * @return The panel enabled flag.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Set the panel enabled flag.
     *
     * @param panelEnabled The panel enabled flag.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
        // Only the text fields change state; the labels stay as they are, and fields still null
        // are skipped.
        JTextField[] textFields = new JTextField[] { textFieldArchitecture_,
                                                     textFieldName_,
                                                     textFieldVersion_ };
        for (JTextField textField : textFields)
        {
            if (textField != null)
            {
                textField.setEnabled(panelEnabled_);
            }
        }
    }

    /**
     * Get the operating system info to display.
     *
     * @return The OperatingSystem to display.
     */
    public OperatingSystem getOperatingSystem()
    {
        return operatingSystemInfo_;
    }

    /**
     * Set the operating system info to display.
     *
     * @param operatingSystem The OperatingSystem to display.
     */
    public void setOperatingSystem(OperatingSystem operatingSystem)
    {
        operatingSystemInfo_ = operatingSystem;
        // For a null system, the fields keep their previous text and tooltips.
        if (operatingSystemInfo_ != null)
        {
            if (textFieldArchitecture_ != null)
            {
                textFieldArchitecture_.setText(operatingSystemInfo_.getArchitecture());
                String toolTipText = operatingSystemInfo_.getArchitecture();
                // Blank or whitespace-only text becomes a null tooltip, which turns the tooltip
                // off; any other text is used untrimmed.
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }
                textFieldArchitecture_.setToolTipText(toolTipText);
            }
            if (textFieldName_ != null)
            {
                textFieldName_.setText(operatingSystemInfo_.getName());
                String toolTipText = operatingSystemInfo_.getName();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }
                textFieldName_.setToolTipText(toolTipText);
            }
            if (textFieldVersion_ != null)
            {
                textFieldVersion_.setText(operatingSystemInfo_.getVersion());
                String toolTipText = operatingSystemInfo_.getVersion();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0))
                {
                    toolTipText = null;
                }
                textFieldVersion_.setToolTipText(toolTipText);
            }
        }
        // Runs for null input too, so label texts and sizing are refreshed either way.
        updatePanel();
    }

    /**
     * Get the localized text of the name label.
     *
     * @return The name label text.
     */
    protected String getNameMessage()
    {
        // Looks up NAME_MESSAGE in the bundle from getMessageBundle; updatePanel uses the result
        // as the name label's text.
        return localizeMessage(getMessageBundle(),
                               NAME_MESSAGE);
    }

    /**
     * Get the localized text of the architecture label.
     *
     * @return The architecture label text.
     */
    protected String getArchitectureMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ARCHITECTURE_MESSAGE);
    }

    /**
     * Get the localized text of the version label.
     *
     * @return The version label text.
     */
    protected String getVersionMessage()
    {
        return localizeMessage(getMessageBundle(),
                               VERSION_MESSAGE);
    }

    private void doAdds()
    {
        // Outer vertical box with three rows of label, glue, a 7-pixel strut and field, separated
        // by 7-pixel struts.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelArchitecture_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldArchitecture_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelName_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldName_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelVersion_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldVersion_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        panelInner_.add(boxBuilder.getTopLevelBox());
        // The assembled inner panel fills the center of panel_.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_,
                   BorderLayout.CENTER);
    }
}
