package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Standard license agreement screen.
 * 
 * The license text is read from /screens/eula.html.
 * 
 */
public class LicenseInstallationPanelDelegate extends BaseInstallationPanelDelegate implements
    ActionListener
{
    /**
     * The message to use for the header label.
     */
    private static final String LABEL_HEADER_MESSAGE = "licensePanel.labelHeader";

    /**
     * The message to use for the accept radio button.
     */
    private static final String RADIO_BUTTON_ACCEPT_MESSAGE = "licensePanel.radioButtonAccept";

    /**
     * The message mnemonic to use for the accept radio button.
     */
    private static final String RADIO_BUTTON_ACCEPT_MNEMONIC =
        "licensePanel.radioButtonAccept.mnemonic";

    /**
     * The message to use for the decline radio button.
     */
    private static final String RADIO_BUTTON_DECLINE_MESSAGE = "licensePanel.radioButtonDecline";

    /**
     * The message mnemonic to use for the decline radio button.
     */
    private static final String RADIO_BUTTON_DECLINE_MNEMONIC =
        "licensePanel.radioButtonDecline.mnemonic";

    /**
     * The message to use for the rejected label.
     */
    private static final String LABEL_REJECT_MESSAGE = "licensePanel.labelReject";

    /**
     * The private sub panel.
     */
    private JScrollPane scrollPaneInner_;

    /**
     * The box holding the header label.
     */
    private Box boxLabelHeader_;

    /**
     * The main license text.
     */
    private JEditorPane editorPaneLicense_;

    /**
     * The main license text panel.
     */
    private JScrollPane scrollPaneLicense_;

    /**
     * The accept radio button.
     */
    private JRadioButton radioButtonAccept_;

    /**
     * The decline radio button.
     */
    private JRadioButton radioButtonDecline_;

    /**
     * The button group for the radio buttons
     */
    private ButtonGroup buttonGroupChoice_;

    /**
     * The rejected label.
     */
    private JLabel labelReject_;

    /**
     * If the user accepted the license.
     */
    private boolean accepted_ = false;

    /**
     * If the user has accepted once, this will be true for ever.
     */
    private boolean acceptClicked_ = false;

    /**
     * This indicates that the user clicked an option so we should update the panel accordingly.
     */
    private boolean userClickedAnOption_ = false;

    /**
     * @return If this screen should be skipped if there is a failed feature install or not.
     */
    public boolean skipOnFeatureInstallFailure()
    {
        // The license screen is still shown when a feature install has failed.
        return false;
    } // skipOnFeatureInstallFailure()

    /**
     * Are the condidtions met to continue or not.
     * 
     * @return True if we can continue else false.
     */
    public boolean conditionsMet()
    {
        // Returns false when INSTALLATION_JAR is set to a non-empty value, which hides the screen.
        // Returns true when it is unset or empty.
        boolean result = true;
        String installationJar = getProperty("INSTALLATION_JAR", null);

        if ((installationJar != null) && (installationJar.equals("") == false))
        {
            result = false;
        }

        return result;
    } // conditionsMet()

    /**
     * Gets the navigation options for this panel.
     * 
     * @return The navigation options for this panel.
     */
    public int getNavigationOptions()
    {
        // Base navigation options. The builder reads these as a set of flags.
        int result = 5;

        // only allow moving on once the license is accepted
        if (accepted_)
        {
            // Adds 2 to the base value only after acceptance: 5 becomes 7.
            result += 2;
        }

        return result;
    } // getNavigationOptions()

    /**
     * Gets the JComponent that will be displayed as the installation panel.
     * 
     * @return The JComponent.
     */
    public JComponent getSwingPanel()
    {
        // The components are built once and reused on later visits. Updates go through updatePanel
        // and setSize.
        if (panel_ == null)
        {
            // create mandatory panels
            panel_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);
            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);

            // create header label
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);

            // create sub panel
            panelInner_ = makeJPanel();
            // Vertical scrolling is turned off on the outer pane. Only the license pane scrolls
            // vertically, because setSize fits the outer pane to the height.
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
            scrollPaneInner_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            scrollPaneInner_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            // create license panel
            editorPaneLicense_ = makeJEditorPane();
            editorPaneLicense_.setEditable(false);
            editorPaneLicense_.setContentType("text/html");
            addHyperlinkListener(editorPaneLicense_);
            scrollPaneLicense_ = makeJScrollPane(editorPaneLicense_);
            scrollPaneLicense_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPaneLicense_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // A small minimum keeps the layout from collapsing the pane before setSize gives it a
            // real size.
            scrollPaneLicense_.setMinimumSize(new Dimension(10, 10));
            scrollPaneLicense_.setBorder(null);

            // create radio buttons
            radioButtonAccept_ = makeJRadioButton();
            radioButtonAccept_.setActionCommand("YES");
            radioButtonAccept_.addActionListener(this);
            radioButtonDecline_ = makeJRadioButton();
            radioButtonDecline_.setActionCommand("NO");
            radioButtonDecline_.addActionListener(this);
            buttonGroupChoice_ = new ButtonGroup();
            buttonGroupChoice_.add(radioButtonAccept_);
            buttonGroupChoice_.add(radioButtonDecline_);
            // Decline is preselected only until the user has accepted once. After that, a rebuilt
            // panel leaves the selection alone, and updatePanel restores it.
            if (acceptClicked_ == false)
            {
                // select the no button by default
                buttonGroupChoice_.setSelected(radioButtonDecline_.getModel(), true);
            }

            // create not accepted label
            labelReject_ = makeJLabel();
            labelReject_.setVisible(false);

            // add the parts to the panel
            doAdds();
        }

        return panel_;
    } // getSwingPanel()

    /**
     * Updates the panel to reflect up to date information.
     */
    public void updatePanel()
    {
        // update the text
        if (editorPaneLicense_ != null)
        {
            // The text is reloaded on each update, and the caret is moved to 0 so the view starts
            // at the top.
            editorPaneLicense_.setText(getLicenseText());
            editorPaneLicense_.setCaretPosition(0);
        }

        // update the accept radio
        if (radioButtonAccept_ != null)
        {
            radioButtonAccept_.setText(getAcceptMessage());
            radioButtonAccept_.setMnemonic(localizeMnemonic(getMessageBundle(),
                RADIO_BUTTON_ACCEPT_MNEMONIC));

            // The stored choice is applied again only after the user has clicked an option, so the
            // default decline selection stays as it is otherwise.
            if (userClickedAnOption_ && accepted_)
            {
                radioButtonAccept_.setSelected(true);
            }
        }

        // update the decline radio
        if (radioButtonDecline_ != null)
        {
            radioButtonDecline_.setText(getDeclineMessage());
            radioButtonDecline_.setMnemonic(localizeMnemonic(getMessageBundle(),
                RADIO_BUTTON_DECLINE_MNEMONIC));

            if (userClickedAnOption_ && (accepted_ == false))
            {
                radioButtonDecline_.setSelected(true);
            }
        }

        // make the whole panel the correct size
        setSize(getSize());
    } // updatePanel()

    /**
     * Called when we leave the panel. This allows any data to be saved.
     */
    public void leavePanel()
    {
        // no need to do anything
    } // leavePanel()

    /**
     * Gets the message bundle for this panel.
     * 
     * @return The message bundle.
     */
    public String getMessageBundle()
    {
        return "InstallerMessages";
    } // getMessageBundle()

    /**
     * Sets the size for the main panel.
     * 
     * @param d The size to set.
     */
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // find the maximum width for all the panels
            int maximumWidth = (((int) d.getWidth()) - 12);

            // set the header label to be the correct size
            if (labelHeader_ != null)
            {
                // The header is wrapped in an HTML table of fixed width so long messages wrap
                // instead of widening the panel.
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), (maximumWidth - 25)));
            }

            // set the license scroll pane to be the correct size
            if (scrollPaneLicense_ != null)
            {
                // calcuate the correct maximum height
                int scrollPaneLicenseHeight =
                    ((int) d.getHeight()) - labelHeader_.getPreferredSize().height
                        - labelReject_.getPreferredSize().height
                        - radioButtonAccept_.getPreferredSize().height
                        - radioButtonDecline_.getPreferredSize().height - 50;
                // A 10-pixel floor stops the height going zero or negative on small panels.
                if (scrollPaneLicenseHeight < 10)
                {
                    scrollPaneLicenseHeight = 10;
                }
                // Setting the preferred, maximum and minimum sizes to the same value pins the
                // pane, so the BoxLayout cannot stretch or shrink it.
                scrollPaneLicense_.setPreferredSize(new Dimension(maximumWidth - 15,
                    scrollPaneLicenseHeight));
                scrollPaneLicense_.setMaximumSize(new Dimension(maximumWidth - 15,
                    scrollPaneLicenseHeight));
                scrollPaneLicense_.setMinimumSize(new Dimension(maximumWidth - 15,
                    scrollPaneLicenseHeight));
            }

            // set the reject label to be the correct size
            if (labelReject_ != null)
            {
                labelReject_.setText(wrapInHTMLTable(getRejectMessage(), (maximumWidth - 25)));
            }

            // set the panel mandatory panel to be the correct size
            if (scrollPaneInner_ != null)
            {
                // calcuate the correct maximum height
                int scrollPaneInnerHeight =
                    ((int) d.getHeight()) - labelHeader_.getPreferredSize().height - 25;
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }
                scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }

            // at this point, we have everything the correct size, so set the preferred size
            super.setSize(d);
        }
    } // setSize()

    /**
     * Called when the check boxes and radio buttons are clicked.
     * 
     * @param event The action event that has happened.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Only selection events change the state. Deselect events, and sources that are not radio
        // buttons, are ignored.
        String actionCommand = event.getActionCommand();
        Object source = event.getSource();

        if (source instanceof JRadioButton)
        {
            JRadioButton radioButton = (JRadioButton) source;

            if (radioButton.isSelected())
            {
                // find out if we can continue
                if (actionCommand.equals("YES"))
                {
                    // acceptClicked_ is never reset, even if the user declines afterwards.
                    acceptClicked_ = true;
                    accepted_ = true;
                }
                else if (actionCommand.equals("NO"))
                {
                    accepted_ = false;
                }

                // show or hide the reject label
                if (labelReject_ != null)
                {
                    // The reject label is visible exactly while the license is not accepted.
                    labelReject_.setVisible(!accepted_);
                }

                // mark the fact that an option has been selected
                userClickedAnOption_ = true;

                // mark the navigation options again
                getBuilder().setNavigationOptions(getNavigationOptions());
            }
        }
    } // actionPerformed()

    /**
     * Gets the header message for this panel.
     * 
     * @return The header message for this panel.
     */
    protected String getHeaderMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
    } // getHeaderMessage()

    /**
     * Gets the license agreement text.
     * 
     * @return The license agreement text.
     */
    protected String getLicenseText()
    {
        // When the file cannot be read, an empty string is returned and the error is logged, so
        // the screen shows blank text and does not fail.
        String result = "";

        try
        {
            String source = "/screens/eula.html";
            InputStream sourceInputStream = null;

            try
            {
                sourceInputStream = FileHelper.getInputStream(source);
                result = FileHelper.readStreamAsString(sourceInputStream);
            }
            finally
            {
                if (sourceInputStream != null)
                {
                    try
                    {
                        // Errors while closing are ignored so they cannot replace the read result
                        // or a read error.
                        sourceInputStream.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(this, "Unable to license agreement text", null, t);
        }

        return result;
    } // getLicenseText()

    /**
     * Gets the accept message.
     * 
     * @return The accept message.
     */
    protected String getAcceptMessage()
    {
        return localizeMessage(getMessageBundle(), RADIO_BUTTON_ACCEPT_MESSAGE);
    } // getAcceptMessage()

    /**
     * Gets the decline message.
     * 
     * @return The decline message.
     */
    protected String getDeclineMessage()
    {
        return localizeMessage(getMessageBundle(), RADIO_BUTTON_DECLINE_MESSAGE);
    } // getDeclineMessage()

    /**
     * Gets the license rejection message.
     * 
     * @return The license rejection message.
     */
    protected String getRejectMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_REJECT_MESSAGE);
    } // getRejectMessage()

    /**
     * Adds all the controls into the correct places in the correct containers.
     */
    private void doAdds()
    {
        // add the header label to the correct panel
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());
        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));

        // add items to sub panel
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        // The order of these calls sets the top-to-bottom layout: license text, a gap, accept,
        // decline, then the reject label.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.add(scrollPaneLicense_);
        boxBuilder.addStrut(3);
        boxBuilder.addAligned(radioButtonAccept_, 2, 0);
        boxBuilder.addAligned(radioButtonDecline_, 2, 0);
        boxBuilder.addAligned(labelReject_, 2, 0);
        panelInner_.add(boxBuilder.getTopLevelBox());
        panelInner_.add(Box.createVerticalStrut(5));
        panelInner_.add(Box.createVerticalGlue());

        // add the inner to the main panel to the correct panel
        box_.add(scrollPaneInner_);
        box_.add(Box.createVerticalStrut(5));
        box_.add(Box.createVerticalGlue());

        // add the main panel to the correct panel
        panel_.add(box_);
    } // doAdds()
} // LicenseInstallationPanelDelegate
