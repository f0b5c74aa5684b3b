/*
 * Shows one registered product as a read-only style form: six labelled text fields for its
 * identifier, product key, product home, home variable name and the installed and installing
 * configuration file names, followed by an install history panel. Setters for the product, enabled
 * flag and date format only store their value until getSwingPanel builds the components; it then
 * calls them again to push the stored values into the new widgets. Setting a product fills the
 * fields and ends in updatePanel, which localizes the label texts and calls setSize again. setSize
 * uses the widest label to size the fields and gives the remaining height to the history panel.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.DateFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Each label and text field pair, and the history label, stays null until getSwingPanel runs, so
 * every method that touches them checks for null first.
 */
public class RegisteredProductPanel extends BaseInstallationPanelDelegate {
    /**
     * Resource keys looked up in the bundle named by getMessageBundle; the text shown on each
     * label comes from these at updatePanel time.
     */
    private static final String ID_LABEL_MESSAGE = "registeredProductPanel.labelID";
    private static final String PRODUCT_KEY_LABEL_MESSAGE = "registeredProductPanel.labelProductKey";
    private static final String PRODUCT_HOME_LABEL_MESSAGE = "registeredProductPanel.labelProductHome";
    private static final String PRODUCT_HOME_VARIABLE_NAME_LABEL_MESSAGE = "registeredProductPanel.labelProductHomeVariableName";
    private static final String INSTALLED_CONFIGURATION_FILE_NAME_LABEL_MESSAGE = "registeredProductPanel.labelInstalledConfigurationFileName";
    private static final String INSTALLING_CONFIGURATION_FILE_NAME_LABEL_MESSAGE = "registeredProductPanel.labelInstallingConfigurationFileName";
    private static final String INSTALL_HISTORY_LABEL_MESSAGE = "registeredProductPanel.labelInstallHistory";

    /**
     * Stored so the value survives until the components exist; getSwingPanel reapplies it through
     * setPanelEnabled.
     */
    private boolean panelEnabled_;
    private DateFormat dateFormat_;
    private RegisteredProduct registeredProduct_;

    private JLabel labelID_;
    private JTextField textFieldID_;

    private JLabel labelProductKey_;
    private JTextField textFieldProductKey_;

    private JLabel labelProductHome_;
    private JTextField textFieldProductHome_;

    private JLabel labelProductHomeVariableName_;
    private JTextField textFieldProductHomeVariableName_;

    private JLabel labelInstalledConfigurationFileName_;
    private JTextField textFieldInstalledConfigurationFileName_;

    private JLabel labelInstallingConfigurationFileName_;
    private JTextField textFieldInstallingConfigurationFileName_;

    private JLabel labelInstallHistory_;
    private InstallHistoryPanel installHistoryPanel_;

    /**
     * Imposes no condition: returns true in every case.
     */
    public boolean conditionsMet() {
        return true;
    }

    /**
     * Builds the components once, on the first call while panel_ is null; later calls return the
     * same panel.
     */
    public JComponent getSwingPanel() {
        if (panel_ == null) {
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);

            labelID_ = makeJLabel();
            textFieldID_ = makeJTextField();
            // Binding the label to its field lets Swing use the label's mnemonic and accessibility
            // text for that field.
            labelID_.setLabelFor(textFieldID_);

            labelProductKey_ = makeJLabel();
            textFieldProductKey_ = makeJTextField();
            labelProductKey_.setLabelFor(textFieldProductKey_);

            labelProductHome_ = makeJLabel();
            textFieldProductHome_ = makeJTextField();
            labelProductHome_.setLabelFor(textFieldProductHome_);

            labelProductHomeVariableName_ = makeJLabel();
            textFieldProductHomeVariableName_ = makeJTextField();
            labelProductHomeVariableName_.setLabelFor(textFieldProductHomeVariableName_);

            labelInstalledConfigurationFileName_ = makeJLabel();
            textFieldInstalledConfigurationFileName_ = makeJTextField();
            labelInstalledConfigurationFileName_.setLabelFor(textFieldInstalledConfigurationFileName_);

            labelInstallingConfigurationFileName_ = makeJLabel();
            textFieldInstallingConfigurationFileName_ = makeJTextField();
            labelInstallingConfigurationFileName_.setLabelFor(textFieldInstallingConfigurationFileName_);

            labelInstallHistory_ = makeJLabel();
            installHistoryPanel_ = new InstallHistoryPanel();
            // Passes on any date format set before the panel was built, since setDateFormat could
            // not reach the history panel then.
            installHistoryPanel_.setDateFormat(getDateFormat());

            // Must run after every component above is created, because it adds each of them to the
            // box layout.
            doAdds();

            // Reapplies the stored flag and product to the new widgets; setRegisteredProduct also
            // calls updatePanel, so labels get their localized text here.
            setPanelEnabled(getPanelEnabled());
            setRegisteredProduct(getRegisteredProduct());
        }

        return panel_;
    }

    /**
     * Each label is refreshed only if it has been built. The size is recomputed afterwards because
     * the label widths depend on the text just set.
     */
    public void updatePanel() {
        if (labelID_ != null) {
            labelID_.setText(getIDLabelMessage());
        }

        if (labelProductKey_ != null) {
            labelProductKey_.setText(getProductKeyLabelMessage());
        }

        if (labelProductHome_ != null) {
            labelProductHome_.setText(getProductHomeLabelMessage());
        }

        if (labelProductHomeVariableName_ != null) {
            labelProductHomeVariableName_.setText(getProductHomeVariableNameLabelMessage());
        }

        if (labelInstalledConfigurationFileName_ != null) {
            labelInstalledConfigurationFileName_.setText(getInstalledConfigurationFileNameLabelMessage());
        }

        if (labelInstallingConfigurationFileName_ != null) {
            labelInstallingConfigurationFileName_.setText(getInstallingConfigurationFileNameLabelMessage());
        }

        if (labelInstallHistory_ != null) {
            labelInstallHistory_.setText(getInstallHistoryLabelMessage());
        }

        if (installHistoryPanel_ != null) {
            installHistoryPanel_.updatePanel();
        }

        // Feeds the current size back through setSize so the field widths follow the new label
        // texts.
        setSize(getSize());
    }

    /**
     * Only the history panel is told that the panel is being left; the text fields need no such
     * step.
     */
    public void leavePanel() {
        if (installHistoryPanel_ != null) {
            installHistoryPanel_.leavePanel();
        }
    }

    /**
     * Splits the given size among the rows. The field width is the usable width minus the widest
     * label. Example: d of 600x400 gives maximumWidth 565; a widest label of 120 px becomes 127
     * with the 7 px gap, so each field is asked for 438 px. With six fields of preferred height
     * 20, each row takes 27 px, leaving 400 - 162 = 238 px for a 565x238 history panel. A null
     * size changes nothing.
     */
    public void setSize(Dimension d) {
        if (d != null) {
            int maximumWidth = d.width - 35;
            int height = d.height;

            int labelWidth = 0;
            // The install history label is left out of this list because it sits on its own row
            // above the history panel and does not share a column with the fields.
            JLabel arrayLabels[] = new JLabel[]
            {
                labelID_,
                labelProductKey_,
                labelProductHome_,
                labelProductHomeVariableName_,
                labelInstalledConfigurationFileName_,
                labelInstallingConfigurationFileName_
            };
            for (JLabel label : arrayLabels) {
                if (label != null) {
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    // Measures the label's current text in its own font; the widest of the six
                    // sets one common label column width.
                    labelWidth = Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
                }
            }
            //  add a little extra empty space after each label
            labelWidth += 7;

            int textFieldWidth = maximumWidth - labelWidth;
            // Passed to LayoutHelper as the smallest width a field is given when the label column
            // takes most of the width.
            int minimumTextFieldWidth = 50;

            JTextField arrayTextFields[] = new JTextField[]
            {
                textFieldID_,
                textFieldProductKey_,
                textFieldProductHome_,
                textFieldProductHomeVariableName_,
                textFieldInstalledConfigurationFileName_,
                textFieldInstallingConfigurationFileName_
            };
            for (JTextField textField : arrayTextFields) {
                if (textField != null) {
                    LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                    // Each field row uses its preferred height plus the 7 px strut doAdds puts
                    // below it; what remains goes to the history panel.
                    height -= textField.getPreferredSize().height + 7;
                }
            }

            if (installHistoryPanel_ != null) {
                Dimension d2 = new Dimension(maximumWidth, height);
                installHistoryPanel_.setSize(d2);
            }

            super.setSize(d);
        }
    }

    /**
     * Every label key in this class is resolved against this bundle name.
     */
    public String getMessageBundle() {
        return "CommonMessages";
    }

    public boolean getPanelEnabled() {
        return panelEnabled_;
    }

    /**
     * The flag is always stored. It reaches only the fields and the history panel that exist at
     * the time; getSwingPanel applies it again after building them.
     */
    public void setPanelEnabled(boolean panelEnabled) {
        panelEnabled_ = panelEnabled;

        JTextField arrayTextFields[] = new JTextField[]
        {
            textFieldID_,
            textFieldProductKey_,
            textFieldProductHome_,
            textFieldProductHomeVariableName_,
            textFieldInstalledConfigurationFileName_,
            textFieldInstallingConfigurationFileName_
        };
        for (JTextField textField : arrayTextFields) {
            if (textField != null) {
                textField.setEnabled(panelEnabled_);
            }
        }

        if (installHistoryPanel_ != null) {
            installHistoryPanel_.setPanelEnabled(panelEnabled_);
        }
    }

    public DateFormat getDateFormat() {
        return dateFormat_;
    }

    /**
     * Kept so getSwingPanel can hand it to a history panel built later; an existing history panel
     * gets it right away.
     */
    public void setDateFormat(DateFormat dateFormat) {
        dateFormat_ = dateFormat;
        if (installHistoryPanel_ != null) {
            installHistoryPanel_.setDateFormat(dateFormat_);
        }
    }

    public RegisteredProduct getRegisteredProduct() {
        return registeredProduct_;
    }

    /**
     * A null product leaves the fields as they are, but the labels are still refreshed by
     * updatePanel. Each field shows one product value. Its tooltip repeats that value so text too
     * long for the field can still be read in full.
     */
    public void setRegisteredProduct(RegisteredProduct registeredProduct) {
        registeredProduct_ = registeredProduct;

        if (registeredProduct_ != null) {
            if (textFieldID_ != null) {
                textFieldID_.setText(registeredProduct_.getID());

                String toolTipText = registeredProduct_.getID();
                // A blank or whitespace-only value becomes a null tooltip, which in Swing means no
                // tooltip is shown instead of an empty one.
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0)) {
                    toolTipText = null;
                }
                textFieldID_.setToolTipText(toolTipText);
            }

            if (textFieldProductKey_ != null) {
                textFieldProductKey_.setText(registeredProduct_.getProductKey());

                String toolTipText = registeredProduct_.getProductKey();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0)) {
                    toolTipText = null;
                }
                textFieldProductKey_.setToolTipText(toolTipText);
            }

            if (textFieldProductHome_ != null) {
                textFieldProductHome_.setText(registeredProduct_.getProductHome());

                String toolTipText = registeredProduct_.getProductHome();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0)) {
                    toolTipText = null;
                }
                textFieldProductHome_.setToolTipText(toolTipText);
            }

            if (textFieldProductHomeVariableName_ != null) {
                textFieldProductHomeVariableName_.setText(registeredProduct_.getProductHomeVariableName());

                String toolTipText = registeredProduct_.getProductHomeVariableName();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0)) {
                    toolTipText = null;
                }
                textFieldProductHomeVariableName_.setToolTipText(toolTipText);
            }

            if (textFieldInstalledConfigurationFileName_ != null) {
                textFieldInstalledConfigurationFileName_.setText(registeredProduct_.getInstalledConfigurationFileName());

                String toolTipText = registeredProduct_.getInstalledConfigurationFileName();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0)) {
                    toolTipText = null;
                }
                textFieldInstalledConfigurationFileName_.setToolTipText(toolTipText);
            }

            if (textFieldInstallingConfigurationFileName_ != null) {
                textFieldInstallingConfigurationFileName_.setText(registeredProduct_.getInstallingConfigurationFileName());

                String toolTipText = registeredProduct_.getInstallingConfigurationFileName();
                if ((toolTipText != null) &&
                    (toolTipText.trim().length() == 0)) {
                    toolTipText = null;
                }
                textFieldInstallingConfigurationFileName_.setToolTipText(toolTipText);
            }

            if (installHistoryPanel_ != null) {
                installHistoryPanel_.setInstallHistory(registeredProduct_.getInstallHistory());
            }
        }

        // Runs even when the product is null or the widgets are not built, so the labels and
        // layout always match the current locale text.
        updatePanel();
    }

    /**
     * @return the localized text of the identifier label
     */
    protected String getIDLabelMessage() {
        return localizeMessage(getMessageBundle(), ID_LABEL_MESSAGE);
    }

    /**
     * @return the localized text of the product key label
     */
    protected String getProductKeyLabelMessage() {
        return localizeMessage(getMessageBundle(), PRODUCT_KEY_LABEL_MESSAGE);
    }

    /**
     * @return the localized text of the product home label
     */
    protected String getProductHomeLabelMessage() {
        return localizeMessage(getMessageBundle(), PRODUCT_HOME_LABEL_MESSAGE);
    }

    /**
     * @return the localized text of the product home variable name label
     */
    protected String getProductHomeVariableNameLabelMessage() {
        return localizeMessage(getMessageBundle(), PRODUCT_HOME_VARIABLE_NAME_LABEL_MESSAGE);
    }

    /**
     * @return the localized text of the installed configuration file name label
     */
    protected String getInstalledConfigurationFileNameLabelMessage() {
        return localizeMessage(getMessageBundle(), INSTALLED_CONFIGURATION_FILE_NAME_LABEL_MESSAGE);
    }

    /**
     * @return the localized text of the installing configuration file name label
     */
    protected String getInstallingConfigurationFileNameLabelMessage() {
        return localizeMessage(getMessageBundle(), INSTALLING_CONFIGURATION_FILE_NAME_LABEL_MESSAGE);
    }

    /**
     * @return the localized text of the install history label
     */
    protected String getInstallHistoryLabelMessage() {
        return localizeMessage(getMessageBundle(), INSTALL_HISTORY_LABEL_MESSAGE);
    }

    /**
     * Add the labels and fields to the panel along with the install history.
     */
    private void doAdds() {
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        //  ID

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelID_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldID_);
        boxBuilder.endAxis();
        // This 7 px vertical gap is the same one setSize subtracts for each field row.
        boxBuilder.addStrut(7);

        //  product key
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelProductKey_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldProductKey_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        //  product home

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelProductHome_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldProductHome_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        //  product home variable name

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelProductHomeVariableName_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldProductHomeVariableName_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        //  installed configuration file name

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelInstalledConfigurationFileName_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldInstalledConfigurationFileName_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        //  installing configuration file name

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelInstallingConfigurationFileName_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldInstallingConfigurationFileName_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        //  install history

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelInstallHistory_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(5);
        boxBuilder.add(installHistoryPanel_.getSwingPanel());

        panelInner_.add(boxBuilder.getTopLevelBox());

        // Puts the inner panel in the centre of the outer one so it takes all the space the outer
        // panel is given.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }
}
