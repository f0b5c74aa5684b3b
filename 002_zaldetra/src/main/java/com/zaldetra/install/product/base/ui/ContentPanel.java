package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Dimension;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Panel that shows a header and the text of a content file.
 */
public abstract class ContentPanel extends BaseInstallationPanelDelegate
{
    /**
     * Returns the header message.
     * 
     * @return the header message
     */
    protected abstract String getHeaderMessage();

    /**
     * Returns the content file.
     * 
     * @return the content file
     */
    protected abstract String getContentFile();

    /**
     * Never skipped after a failed feature install, since this panel only displays text.
     */
    public boolean skipOnFeatureInstallFailure()
    {
        return false;
    }

    /**
     * Always shown; there is no condition to test.
     */
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * Returns the Swing JPanel component used in the installer wizard.
     * 
     * @return the Swing component used in the Wizard
     */
    public JComponent getSwingPanel()
    {
        // Create the components if necessary
        if (panel_ == null)
        {
            // Built once and reused, so the steps below run only on the first call.
            panel_ = makeJPanel();

            // The Box containing all of the elements
            box_ = makeBox(BoxLayout.Y_AXIS);

            // Make the label and panel for the title
            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);

            // Make the panels and boxes for the inner content panel
            panelInner_ = makeJPanel();
            // The inner panel sits inside a clean panel before scrolling, and the width is fixed
            // to the viewport by never showing a horizontal bar.
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
            scrollPaneInner_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            // Content components
            contentEditorPane_ = makeJEditorPane();
            contentEditorPane_.setBorder(null);
            contentEditorPane_.setOpaque(false);
            contentEditorPane_.setEditable(false);
            // Plain text, so the file contents are shown literally and not parsed as markup.
            contentEditorPane_.setContentType("text");
            // Use the header font so the content matches the header.
            contentEditorPane_.setFont(labelHeader_.getFont());

            doAdds();
        }

        return panel_;
    }

    /**
     * Called when the panel is displayed.
     * 
     * Use this to initialize components of the panel.
     */
    public void updatePanel()
    {
        // Re-applies the current size so the header text and file content are reloaded each time
        // the panel is shown.
        setSize(getSize());
    }

    /**
     * Called when the user navigates away from a panel.
     * 
     * Use this to copy component contents back into variables.
     */
    public void leavePanel()
    {
    }
    
    /**
     * Returns the message bundle to retrieve messages from.
     *
     * @return The name of the message bundle.  Returning a <code>null</code>
     *         results in the default message bundle being used.
     */
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // With a 600 pixel wide panel this gives 588, and the header wraps at 588 - 25 = 563
            // less any help button width.
            int maximumWidth = d.width - 12;
            // Inset for panel + inset for text field + space for scroll bar +
            // slack for things like setBorder( EmptyBorder( 5, 5, 5, 5 ))
            int inset = 25;

            if (labelHeader_ != null)
            {
                int labelHeaderWidth = maximumWidth - inset;
                // Leave room for the help button next to the header
                if (buttonHelp_ != null)
                {
                    // The help button shares the header row, so its preferred width comes off the
                    // wrap width.
                    labelHeaderWidth = (int) (labelHeaderWidth - buttonHelp_.getPreferredSize().getWidth());
                }
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), labelHeaderWidth));
            }

            if (scrollPaneInner_ != null)
            {
                // This reads labelHeader_ without a null check, so it relies on the header label
                // having been built along with the scroll pane.
                int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize().height - 25;
                // Floor of 10 pixels keeps the scroll pane visible when the panel is shorter than
                // the header.
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }
                scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }

            // Text contents
            if (contentEditorPane_ != null)
            {
                // The content file is read again on every resize.
                String content = getContentText();
                contentEditorPane_.setText(content);

                // Fill at least the visible height of the scroll pane
                int contentHeight = contentEditorPane_.getSize().height;
                if (scrollPaneInner_ != null)
                {
                    int scrollPaneInnerHeight = scrollPaneInner_.getPreferredSize().height;
                    // Stretching the pane to at least the viewport height keeps the content
                    // filling the visible area when the text is short.
                    if (scrollPaneInnerHeight > contentHeight)
                    {
                        contentHeight = scrollPaneInnerHeight;
                    }
                }
                Dimension contentDimension = new Dimension(maximumWidth, contentHeight);
                contentEditorPane_.setSize(contentDimension);
                // Scroll back to the top after replacing the text.
                contentEditorPane_.setCaretPosition(0);
            }

            super.setSize(d);
        }
    }

    /**
     * Returns "" when the file can't be opened or read; the failure is logged and never thrown.
     */
    protected String getContentText()
    {
        String result = "";
        InputStream sourceInputStream = null;
        
        try
        {
            final String source = getContentFile();
            sourceInputStream = FileHelper.getInputStream(source);
            result = FileHelper.readStreamAsString(sourceInputStream);
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(this, "Unable to display the content text", null, t);
        }
        finally
        {
            try
            {
                // Close errors are ignored so they can't replace the text already read.
                if (sourceInputStream != null) sourceInputStream.close();
            }
            catch (Throwable  t) { }
        }
        
        return result;
    }

    /**
     * Method used to create all of the JPanel/JLabels.
     */
    private void doAdds()
    {
        // The header area
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        // The help button row is added only if a button exists when the panel is first built; a
        // button set later is not placed.
        if (buttonHelp_ != null)
        {
            boxLabelHeader_.add(Box.createHorizontalStrut(5));
            boxLabelHeader_.add(Box.createHorizontalGlue());
            boxLabelHeader_.add(buttonHelp_);
            boxLabelHeader_.add(Box.createHorizontalStrut(5));
            buttonHelp_.setBorderPainted(false);
            buttonHelp_.setBackground(boxLabelHeader_.getBackground());

            // Size the help button to its icon
            Icon icon = buttonHelp_.getIcon();
            if (icon != null)
            {
                // With no icon the button keeps its default preferred size.
                buttonHelp_.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
            }
        }
        boxLabelHeader_.add(Box.createHorizontalGlue());
        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));

        // The message area
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        // Vertical glue below the content takes up leftover height so the text stays at the top.
        panelInner_.add(contentEditorPane_);
        panelInner_.add(Box.createVerticalStrut(5));
        panelInner_.add(Box.createVerticalGlue());
        box_.add(scrollPaneInner_);
        box_.add(Box.createVerticalGlue());

        // The panel
        panel_.add(box_);
    }

    /**
     * Box containing the header label and help button.
     */
    private Box boxLabelHeader_;

    private JScrollPane scrollPaneInner_;

    /**
     * Pane that displays the content text.
     */
    private JEditorPane contentEditorPane_;
}
