package com.zaldetra.install.product.base.installationtools.ui;

import com.zaldetra.install.ui.BaseInstallationFrame;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Frame that hosts an InstallationToolsMainPanel and sizes it inside the background insets.
 */
public final class InstallationToolsFrame extends BaseInstallationFrame
{
    private static final long serialVersionUID = 1L;

    //
    // Member variables
    //
    private InstallationToolsMainPanel mainPanel_;

    //
    // Constructors
    //

    /**
     * Creates a new InstallationToolsFrame.
     * 
     * @param title the title of this frame
     * @param mainPanel the InstallationToolsMainPanel to be displayed within this
     *        frame
     */
    public InstallationToolsFrame(String title, InstallationToolsMainPanel mainPanel)
    {
        // Initialize super class
        super(title, -1, -1, true, new Insets(0, 0, 0, 0));

        // Set up various values / configuration
        setMainPanel(mainPanel);
    }

    //
    // Methods
    //

    public String getMessageBundle()
    {
        return "InstallerMessages";
    }

    /**
     * Sets the panel within the frame.
     * 
     * @param mainPanel the InstallationToolsMainPanel
     */
    protected void setMainPanel(InstallationToolsMainPanel mainPanel)
    {
        // Clears the content pane only when replacing an earlier panel, so the frame holds one
        // main panel at a time.
        if (mainPanel_ != null)
        {
            getContentPane().removeAll();
        }
        mainPanel_ = mainPanel;

        JComponent mainJPanel = mainPanel_.getSwingPanel();
        getContentPane().add(mainJPanel);
    }

    /**
     * Sizes the contents of the frame.
     * 
     * @param d the Dimension of the frame
     */
    protected void sizeChildren(Dimension d)
    {
        if (mainPanel_ != null)
        {
            Dimension mainPanelDimension = calculateMainPanelDimension(d);
            mainPanel_.setSize(mainPanelDimension);
            JComponent mainJPanel = mainPanel_.getSwingPanel();
            mainJPanel.invalidate();
            // The panel starts 10 pixels in from the top left insets, matching the 10 subtracted
            // in calculateMainPanelDimension.
            mainJPanel.setBounds(backgroundInsets_.left + 10,
                                 backgroundInsets_.top + 10,
                                 mainPanelDimension.width,
                                 mainPanelDimension.height);
        }
    }

    private Dimension calculateMainPanelDimension(Dimension d)
    {
        // Leaves 10 pixels on the left and 15 on the right of the insets, and 35 vertically; an
        // 800 by 600 frame with zero insets gives 775 by 565.
        return new Dimension(d.width - backgroundInsets_.left - backgroundInsets_.right - 10 - 15,
                             d.height - backgroundInsets_.top - backgroundInsets_.bottom - 35);
    }
}
