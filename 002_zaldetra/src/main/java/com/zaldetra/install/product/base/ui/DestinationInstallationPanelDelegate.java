package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lets the user choose the installation directory and shows the disk space
 * required and available.
 *
 * @see InstallationPanelDelegate
 */
public class DestinationInstallationPanelDelegate
        extends BaseInstallationPanelDelegate
        implements ActionListener,
                   KeyListener
{
    /**
     * Returns whether you need to skip this panel if installation of any chosen
     * feature fails.
     *
     * @return true if this panel is to be skipped when a feature install fails
     * (typical for panels that get information needed by a panel that installs
     * a feature), false if this panel is to be shown when a feature install fails
     * (typical for panels that install a feature)
     */
    public boolean skipOnFeatureInstallFailure()
    {
        // Never skipped after a failed feature install.
        return false;
    }

    /**
     * Returns whether the conditions for showing this panel are met.  If
     * <code>false</code>, this panel will not be displayed.
     *
     * @return <code>true</code> for fresh installations or when the directory
     * selection is to be shown on upgrades.
     */
    public boolean conditionsMet()
    {
        boolean result = false;

        //
        // Show for fresh installations or if we want to show on upgrades.
        //
        final InstallationTaskConfiguration configInstalled = getInstalledConfiguration();
        // Shown on fresh installs (no installed configuration), or on upgrades only when the
        // property asks for it.
        if ((configInstalled == null) ||
            (isProperty("SHOW_INSTALL_DIRECTORY_SELECTION_ON_UPGRADE")))
        {
            result = true;
        }

        return result;
    }

    /**
     * Returns the Swing JPanel component used in the installer wizard.
     *
     * @return The Swing component used in the Wizard.
     */
    public JComponent getSwingPanel()
    {
        // Create the components if necessary
        if (panel_ == null)
        {
            panel_ = makeJPanel();

            // The Box containing all of the elements
            box_ = makeBox(BoxLayout.Y_AXIS);

            // Make the label and panel for the title
            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);

            // Make the panels and boxes for the inner content panel
            panelInner_ = makeJPanel();
            // The clean panel wrapper keeps the inner panel's background out of the scroll pane.
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
            labelAvailableSpace_ = makeJLabel();
            labelSelectDirectory_ = makeJLabel();
            textFieldDirectory_ = makeJTextField();
            labelSelectDirectory_.setLabelFor(textFieldDirectory_);
            // Enter in the field triggers actionPerformed with this command, which only re-lays
            // out the panel.
            textFieldDirectory_.setActionCommand(DESTINATION_COMMAND);
            textFieldDirectory_.addActionListener(this);
            // Key releases recompute the available space message while the user types.
            textFieldDirectory_.addKeyListener(this);
            buttonBrowse_ = makeJButton();
            buttonBrowse_.setActionCommand("BROWSE");
            buttonBrowse_.addActionListener(this);

            // Content components
            contentEditorPane_ = makeJEditorPane();
            contentEditorPane_.setBorder(null);
            contentEditorPane_.setOpaque(false);
            contentEditorPane_.setEditable(false);
            contentEditorPane_.setContentType("text/html");
            contentEditorPane_.setFont(labelHeader_.getFont());

            // The content is HTML, so links in it get a listener.
            addHyperlinkListener(contentEditorPane_);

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
        // Clear cache on each revisit.
        cachedRequiredDiskSpaceMessage_ = null;

        // Cleared here so the required space is recalculated once per visit, but kept while the
        // user types.
        InstallationPanelBuilder builder = getBuilder();

        if (textFieldDirectory_ != null)
        {
            String installDirectory = builder.getInstallingDirectory();
            File installDirectoryFile = new File(installDirectory);
            boolean absolute = installDirectoryFile.isAbsolute();
            // A relative directory is shown as typed, except the DEFAULT_DIRECTORY placeholder,
            // which shows blank.
            if (absolute == false)
            {
                if (installDirectory.equals("DEFAULT_DIRECTORY"))
                {
                    textFieldDirectory_.setText("");
                }
                else
                {
                    textFieldDirectory_.setText(installDirectory);
                }
            }
            else
            {
                // If the user left the field blank last time, the default path leavePanel filled
                // in is hidden so the field stays blank. This flag is static, so all instances
                // share it.
                if ( previousDirectoryWasBlank_ == true )
                {
                    textFieldDirectory_.setText("");
                }
                else
                {
                    textFieldDirectory_.setText(installDirectoryFile.getAbsolutePath());
                }
            }

            // Show the tooltip only if we're not blank.
            String toolTipText = textFieldDirectory_.getText();
            // A blank or whitespace-only path clears the tooltip instead of showing an empty one.
            if ((toolTipText != null) && (toolTipText.trim().length() == 0))
            {
                toolTipText = null;
            }
            textFieldDirectory_.setToolTipText(toolTipText);

            //
            // Show the beginning of the path first.
            //
            textFieldDirectory_.setCaretPosition(0);
        }
        if (buttonBrowse_ != null)
        {
            buttonBrowse_.setText(getButtonBrowseMessage());
            buttonBrowse_.setMnemonic(getBrowseButtonMnemonic());
        }
        // Re-applies the size so all labels are re-localized and re-wrapped for the current
        // values.
        setSize(getSize());
    }

    /**
     * Called when the user navigates away from a panel.
     *
     * Use this to copy component contents back into variables.
     */
    public void leavePanel()
    {
        InstallationPanelBuilder builder = getBuilder();

        String directory = "";
        if (textFieldDirectory_ != null)
        {
            directory = StringHelper.trim(textFieldDirectory_.getText());
        }

        // A blank entry falls back to the default directory under the install location
        if (directory.equals(""))
        {
            // A blank field is replaced with a DEFAULT_DIRECTORY child of the named install
            // directory, using the platform separator.
            final String defaultInstallDirectory = StringResolver.getNamedDirectory("install");
            if (WindowsOperatingSystemFamily.isMember(os_))
            {
                directory = defaultInstallDirectory + "\\" + "DEFAULT_DIRECTORY";
            }
            else
            {
                directory = defaultInstallDirectory + "/" + "DEFAULT_DIRECTORY";
            }
            previousDirectoryWasBlank_ = true;
        }
        else
        {
            previousDirectoryWasBlank_ = false;
        }

        // The builder and the installing configuration both receive the same directory.
        builder.setInstallingDirectory(directory);

        final InstallationTaskConfiguration configInstalling = getInstallingConfiguration();
        if (configInstalling != null)
        {
            configInstalling.setInstallationDirectory(directory);
        }
    }

    /**
     * Returns the message bundle to retrieve messages from.
     *
     * @return The name of the message bundle.  Returning a <code>null</code>
     * results in the default message bundle being used.
     */
    public String getMessageBundle()
    {
        return "InstallerMessages";
    }

    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // For a 600 pixel wide panel, labels wrap at 588 - 25 = 563 and the text field gets
            // 588 - 35 = 553, never below 50.
            int maximumWidth = d.width - 12;
            // Inset for panel + inset for text field + space for scroll bar +
            // slack for things like setBorder( EmptyBorder( 5, 5, 5, 5 ))
            int inset = 25;

            if (labelHeader_ != null)
            {
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), maximumWidth - inset));
            }
            if (labelAvailableSpace_ != null)
            {
                labelAvailableSpace_.setText(wrapInHTMLTable(getLabelAvailableSpaceMessage(), maximumWidth - inset));
            }
            if (labelSelectDirectory_ != null)
            {
                labelSelectDirectory_.setText(wrapInHTMLTable(getLabelSelectDirectoryMessage(), maximumWidth - inset));
            }

            int minimumTextFieldWidth = 50;
            if (textFieldDirectory_ != null)
            {
                LayoutHelper.setJTextFieldWidth(textFieldDirectory_, maximumWidth - 35, minimumTextFieldWidth);
            }

            // Text contents
            if (contentEditorPane_ != null)
            {
                contentEditorPane_.setText(HTMLFormatter.createElementText("html", wrapInHTMLTable(getLocalizationMessagesMessage(),
                                                                                                   maximumWidth - inset)));
                contentEditorPane_.setCaretPosition(0);
            }

            if (scrollPaneInner_ != null)
            {
                // This reads labelHeader_ without a null check, so it relies on the header label
                // having been built along with the scroll pane.
                int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize().height - 25;
                // Floor of 10 pixels so the scroll pane never collapses.
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }
                scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth - 5, scrollPaneInnerHeight));
            }

            super.setSize(d);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        String actionCommand = event.getActionCommand();
        // Any command other than BROWSE, including the text field's Enter, only re-lays out the
        // panel.
        if (actionCommand.equals("BROWSE"))
        {
            JFileChooser chooser = makeJFileChooser();
            if (textFieldDirectory_ != null)
            {
                File completePathFile = new File(textFieldDirectory_.getText());
                File existingPathFile = completePathFile;

                // For a path that doesn't exist yet, climb to the nearest existing ancestor so the
                // chooser opens there.
                if (completePathFile.isDirectory() == false)
                {
                    while ((completePathFile != null) &&
                           (completePathFile.exists() == false))
                    {
                        existingPathFile = completePathFile;
                        completePathFile = completePathFile.getParentFile();
                    }

                    // No ancestor exists (for example, a relative path), so fall back to the
                    // topmost path tried; the isDirectory check below then leaves the chooser's
                    // default directory.
                    if (completePathFile == null)
                    {
                        completePathFile = existingPathFile;
                    }
                }

                if (completePathFile.isDirectory())
                {
                    chooser.setCurrentDirectory(completePathFile);
                }
            }
            //
            // We can only select a directory.
            //
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle(getFileDialogBrowseTitle());

            // A null parent centers the dialog on the screen rather than on a window.
            int option = chooser.showOpenDialog(null);

            if (option == JFileChooser.APPROVE_OPTION)
            {
                File file = chooser.getSelectedFile();
                if (file != null)
                {
                    String filename = file.getAbsolutePath();
                    if (textFieldDirectory_ != null)
                    {
                        textFieldDirectory_.setText(filename);

                        // Show the tooltip only if we're not blank.
                        String toolTipText = filename;
                        if ((toolTipText != null) && (toolTipText.trim().length() == 0))
                        {
                            toolTipText = null;
                        }
                        textFieldDirectory_.setToolTipText(toolTipText);
                    }

                    // Re-laying out refreshes the available space message for the new directory.
                    setSize(getSize());
                }
            }
        }
        else
        {
            setSize(getSize());
        }
    }

    public void keyPressed(KeyEvent event)
    {
        // Ignore.
    }

    public void keyReleased(KeyEvent event)
    {
        // Only the available space label is refreshed here, not the whole layout.
        Dimension d = getSize();
        if (d != null)
        {
            int maximumWidth = d.width - 12;
            // Inset for panel + inset for text field + space for scroll bar +
            // slack for things like setBorder( EmptyBorder( 5, 5, 5, 5 ))
            int inset = 25;

            if (labelAvailableSpace_ != null)
            {
                labelAvailableSpace_.setText(wrapInHTMLTable(getLabelAvailableSpaceMessage(), maximumWidth - inset));
            }
        }

        // Show the tooltip only if we're not blank.
        String toolTipText = textFieldDirectory_.getText();
        if ((toolTipText != null) && (toolTipText.trim().length() == 0))
        {
            toolTipText = null;
        }
        textFieldDirectory_.setToolTipText(toolTipText);
    }

    public void keyTyped(KeyEvent event)
    {
        // Ignore.
    }

    /**
     * Returns the header message.
     *
     * @return The header message.
     */
    protected String getHeaderMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
    }

    /**
     * Returns the label available space message.
     *
     * @return The label available space message.
     */
    protected String getLabelAvailableSpaceMessage()
    {
        InstallationPanelBuilder builder = getBuilder();

        // Uses the text as typed, so the message follows edits before leavePanel stores them.
        String installingDirectory;
        if (textFieldDirectory_ != null)
        {
            installingDirectory = textFieldDirectory_.getText();
        }
        else
        {
            installingDirectory = builder.getInstallingDirectory();
        }

        //
        // First get required disk space as both given messages use it.
        //
        if (cachedRequiredDiskSpaceMessage_ == null)
        {
            // Required space is computed once per visit; its natural style is kept so free space
            // is formatted in the same units.
            DiskSpace requiredDiskSpace = getRequiredDiskSpace();
            cachedRequiredDiskSpaceMessage_ = LocalizationHelper.formatBytes(requiredDiskSpace);
            cachedRequiredDiskSpaceNaturalStyle_ = requiredDiskSpace.getNaturalStyle();
        }

        File directory = new File(installingDirectory);
        String key;
        String partitionPath;
        // When the property is set, the panel comes before feature selection and the messages
        // change wording.
        boolean featuresAlreadyChosen = (isProperty("SHOW_INSTALL_DIRECTORY_SELECTION_BEFORE_FEATURE_SELECTION") == false);

        final String productAndVersion = localizeProductNameWithVersion();
        // Free space is looked up only for an absolute path, since a relative one has no known
        // partition.
        if (directory.isAbsolute() == true)
        {
            // Only worry about the partition name in case it is absolute
            partitionPath = builder.getPartitionName(installingDirectory);

            //
            // Need to recompute disk space available.
            //
            if (EqualsHelper.nullableEquals(partitionPath, cachedPartitionName_) == false)
            {
                //
                // Are we on a new volume?
                //
                DiskSpace freeDiskSpace = builder.getFreeDiskSpace(partitionPath);
                cachedPartitionName_ = partitionPath;
                cachedPartitionDiskSpaceMessage_ = LocalizationHelper.formatBytes(freeDiskSpace, cachedRequiredDiskSpaceNaturalStyle_);
            }

            if (featuresAlreadyChosen == true)
            {
                key = LABEL_AVAILABLE_SPACE_MESSAGE;
            }
            else
            {
                key = LABEL_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE;
            }
        }
        else
        {
            if (featuresAlreadyChosen == true)
            {
                key = LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_MESSAGE;
            }
            else
            {
                key = LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE;
            }
        }

        //
        // Order is important for these.
        //
        String[] resourceArguments = new String[]{ cachedRequiredDiskSpaceMessage_,
                                                   cachedPartitionDiskSpaceMessage_,
                                                   productAndVersion };

        String result = localizeMessage(getMessageBundle(), key, resourceArguments);

        return result;
    }

    /**
     * Returns the label select directory message.
     *
     * @return The label select directory message.
     */
    protected String getLabelSelectDirectoryMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_SELECT_DIRECTORY_MESSAGE);
    }

    /**
     * Returns the button browse message.
     *
     * @return The button browse message.
     */
    protected String getButtonBrowseMessage()
    {
        return localizeMessage(getMessageBundle(), BUTTON_BROWSE_MESSAGE);
    }

    /**
     * Returns the browse button mnemonic.
     *
     * @return The browse button mnemonic.
     */
    protected int getBrowseButtonMnemonic()
    {
        return localizeMnemonic(getMessageBundle(), BUTTON_BROWSE_MNEMONIC);
    }

    /**
     * Returns the file dialog browse title.
     *
     * @return The file dialog browse title.
     */
    protected String getFileDialogBrowseTitle()
    {
        return localizeMessage(getMessageBundle(), FILE_DIALOG_BROWSE_TITLE);
    }

    /**
     * Method used to create all of the JPanel/JLabels.
     */
    private void doAdds()
    {
        // The header area
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());
        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));

        // The message area
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(5);
        boxBuilder.add(labelAvailableSpace_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(5);
        boxBuilder.add(labelSelectDirectory_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(5);
        boxBuilder.add(textFieldDirectory_);
        boxBuilder.addStrut(5);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addGlue();
        boxBuilder.add(buttonBrowse_);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(contentEditorPane_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        panelInner_.add(boxBuilder.getTopLevelBox());
        panelInner_.add(Box.createVerticalStrut(5));
        panelInner_.add(Box.createVerticalGlue());
        box_.add(scrollPaneInner_);
        box_.add(Box.createVerticalGlue());

        // The panel
        panel_.add(box_);
    }

    /**
     * Static, so the state survives new panel instances and is shared by all of them.
     */
    private static boolean previousDirectoryWasBlank_ = false;

    /** Box containing the header label. */
    private Box boxLabelHeader_;

    /**
     * Scroll pane holding all other components. Uses a "clean" panel to get
     * rid of background color.
     */
    private JScrollPane scrollPaneInner_;

    /** Label for available disk space. */
    private JLabel labelAvailableSpace_;

    /** Label for selecting a directory. */
    private JLabel labelSelectDirectory_;

    /** Text field for the directory. */
    private JTextField textFieldDirectory_;

    /** Button to open the file chooser. */
    private JButton buttonBrowse_;

    /**
     * Pane that displays the localization messages as HTML.
     */
    private JEditorPane contentEditorPane_;

    private String cachedRequiredDiskSpaceMessage_ = null;
    private int cachedRequiredDiskSpaceNaturalStyle_;

    private String cachedPartitionName_ = null;
    /**
     * Starts as "" so the message argument is never null before any partition is looked up.
     */
    private String cachedPartitionDiskSpaceMessage_ = "";

    // The messages related to this.
    private static final String LABEL_HEADER_MESSAGE = "destinationPanel.labelHeader";

    private static final String LABEL_AVAILABLE_SPACE_MESSAGE =
            "destinationPanel.labelAvailableSpace";
    private static final String LABEL_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE =
        "destinationPanel.labelAvailableSpaceBeforeFeatureSelection";
    private static final String LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_MESSAGE =
        "destinationPanel.labelUnableToDetermineAvailableSpace";
    private static final String LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE =
        "destinationPanel.labelUnableToDetermineAvailableSpaceBeforeFeatureSelection";
    private static final String LABEL_SELECT_DIRECTORY_MESSAGE =
        "destinationPanel.labelSelectDirectory";
    private static final String BUTTON_BROWSE_MESSAGE =
        "destinationPanel.buttonBrowse";
    private static final String BUTTON_BROWSE_MNEMONIC =
            "destinationPanel.buttonBrowse.mnemonic";
    private static final String FILE_DIALOG_BROWSE_TITLE =
        "destinationPanel.fileDialogBrowse.title";

    private static final String DESTINATION_COMMAND = "DESTINATION_COMMAND";
}
