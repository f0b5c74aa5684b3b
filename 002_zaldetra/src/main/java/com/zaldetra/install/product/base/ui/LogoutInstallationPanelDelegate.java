package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * Standard logout screen. This is a UNIX only screen that is displayed if there is a reboot
 * required. If you don't need a special logout screen, use this one to save yourself some effort
 * and ensure correct messages etc.
 * 
 */
public abstract class LogoutInstallationPanelDelegate extends BaseInstallationPanelDelegate
{
    /**
     * The content label.
     */
    private JEditorPane contentEditorPane_;

    /**
     * Gets the header message for this panel.
     * 
     * @return The header message for this panel.
     */
    protected abstract String getHeaderMessage();

    /**
     * @return If this screen should be skipped if there is a failed feature install or not.
     */
    public boolean skipOnFeatureInstallFailure()
    {
        // The logout screen is still shown when a feature install has failed.
        return false;
    } // skipOnFeatureInstallFailure()

    /**
     * Are the condidtions met to continue or not.
     * 
     * @return True if we can continue else false.
     */
    public boolean conditionsMet()
    {
        // The screen is shown only when a reboot is required and the OS is in the Unix family.
        // Otherwise it is skipped.
        boolean result = false;
        InstallationPanelBuilder builder = getBuilder();

        if ((builder.isRebootRequired()) && (UnixOperatingSystemFamily.isMember(os_)))
        {
            result = true;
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
        // A fixed set of navigation options; no choice on this screen changes them.
        return 8;
    } // getNavigationOptions()

    /**
     * Gets the JComponent that will be displayed as the installation panel.
     * 
     * @return The JComponent.
     */
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            // create mandatory panels
            panel_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);

            // create content label
            contentEditorPane_ = makeJEditorPane();
            contentEditorPane_.setBorder(null);
            // A non-opaque pane with no border and a label font makes the HTML content look like a
            // plain label.
            contentEditorPane_.setOpaque(false);
            contentEditorPane_.setEditable(false);
            contentEditorPane_.setContentType("text/html");
            contentEditorPane_.setFont(makeJLabel().getFont());
            addHyperlinkListener(contentEditorPane_);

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
     * Sets the size for the main panel.
     * 
     * @param d The size to set.
     */
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // find the maximum width for all the panels
            int maximumWidth = ((int) d.getWidth()) - 12;

            // set the content label to be the correct size
            if (contentEditorPane_ != null)
            {
                String labelHeader = getHeaderMessage();
                // Either message may be null or empty and is then left out. If both are, the pane
                // shows an empty html element.
                String localizationMessageMessage = getLocalizationMessagesMessage();
                StringBuilder buffer = new StringBuilder();
                if ((labelHeader != null) && (labelHeader.length() > 0))
                {
                    // Each message is wrapped at the width minus 25, matching the inset used by
                    // the other panels.
                    buffer.append(wrapInTable(labelHeader, maximumWidth - 25));
                }
                if ((localizationMessageMessage != null)
                    && (localizationMessageMessage.length() > 0))
                {
                    buffer
                        .append(wrapInTable(localizationMessageMessage, maximumWidth - 25));
                }
                contentEditorPane_.setText(HTMLFormatter.createElementText("html",
                    buffer.toString()));
                contentEditorPane_.setCaretPosition(0);
            }

            // at this point, we have everything the correct size, so set the preferred size
            super.setSize(d);
        }
    } // setSize()

    /**
     * Adds all the controls into the correct places in the correct containers.
     */
    private void doAdds()
    {
        // add the content label to the correct panel
        box_.add(contentEditorPane_);
        box_.add(Box.createVerticalGlue());

        // add the main panel to the correct panel
        panel_.add(box_);
    } // doAdds()
} // LogoutInstallationPanelDelegate
