/*
 * Shows a project options configuration file in a workbench editor page and adds a Save As flow
 * that writes the parsed file to a path the user picks. reload parses the page's content resource
 * into a ProjectOptionsConfigurationFile and hands it to a ProjectOptionsConfigurationFilePanel.
 * getSwingPanel builds that panel lazily and also hands it a file parsed before the panel existed.
 * The Save As command builds a dialog once in makeSaveAsFrame and reuses it. While the dialog is
 * in use, Save As is disabled through setBaselineEnabledWorkbenchCommands, and it is enabled again
 * on cancel, on window close or after a save attempt. editorPageSelected hides the dialog when
 * another page is selected and restores it from saveAsFrameWasVisible_ when this page returns.
 */
package com.zaldetra.install.product.base.ui.configuration.project;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Editor page for project options configuration files.
 * 
 */
public class ProjectOptionsEditorPage extends EditorPage
{
    /**
     * These constants are resource keys passed to localizeMessage and localizeMnemonic, not the
     * text that is displayed.
     */
    private static final String SAVE_AS_FRAME_TITLE =
            "fileViewer.saveAsFrame.title";

    private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE =
            "fileViewer.saveAsFrame.recommendedFileNameEnding.message";

    private static final String FILE_NAME_MESSAGE =
            "fileViewer.saveAsFrame.fileName";

    private static final String BROWSE_BUTTON_MESSAGE =
            "fileViewer.saveAsFrame.browseButton";

    private static final String BROWSE_BUTTON_MNEMONIC =
            "fileViewer.saveAsFrame.browseButton.mnemonic";

    private static final String FILE_DIALOG_BROWSE_TITLE =
            "fileViewer.saveAsFrame.fileDialogBrowse.title";

    private static final String OK_BUTTON_MESSAGE =
            "fileViewer.saveAsFrame.okButton";

    private static final String OK_BUTTON_MNEMONIC =
            "fileViewer.saveAsFrame.okButton.mnemonic";

    private static final String CANCEL_BUTTON_MESSAGE =
            "fileViewer.saveAsFrame.cancelButton";

    private static final String CANCEL_BUTTON_MNEMONIC =
            "fileViewer.saveAsFrame.cancelButton.mnemonic";

    private static final String OVERWRITE_FILE_CONFIRMATION_TITLE =
            "fileViewer.overwriteFileConfirmation.title";

    private static final String OVERWRITE_FILE_CONFIRMATION_MESSAGE =
            "fileViewer.overwriteFileConfirmation.message";

    private static final String SAVE_FAILED_TITLE =
            "fileViewer.saveAsFrame.saveFailed.title";

    private static final String SAVE_FAILED_MESSAGE =
            "fileViewer.saveAsFrame.saveFailed.message";

    /**
     * Dialog for getting the save as information.
     */
    JDialog saveAsFrame_;

    /**
     * If true, the save as frame was visible when this page lost focus.
     */
    boolean saveAsFrameWasVisible_;

    /**
     * Text field for the "Save As" file name.
     */
    JTextField saveAsFileNameTextField_;

    /**
     * Browse for the new file name.
     */
    JFileChooser saveAsFileChooser_;

    /**
     * OK button for the "Save As" dialog.
     */
    JButton saveAsFrameOKButton_;

    /**
     * Keep track of the last selected editor page.
     */
    private EditorPage lastSelectedEditorPage_;

    /**
     * Panel presenting the project options configuration file.
     */
    private ProjectOptionsConfigurationFilePanel projectOptionsConfigurationFilePanel_;

    /**
     * The project options configuration file.
     */
    private ProjectOptionsConfigurationFile projectOptionsConfigurationFile_;

    /**
     * On default the Swing panel is created lazily -- only when needed. The
     * Swing panel is the ProjectOptionsConfigurationFilePanel's panel.
     */
    @Override
    public JComponent getSwingPanel()
    {
        // The page panel is built on the first call only, and the file panel is created with it,
        // so projectOptionsConfigurationFilePanel_ stays null until then; the null checks in
        // setSize, reload and updatePanel depend on this.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            projectOptionsConfigurationFilePanel_ = new ProjectOptionsConfigurationFilePanel();
            doAdds();
            // reload may already have run before the panel existed; in that case the parsed file
            // is passed in here so the panel does not start empty.
            if (projectOptionsConfigurationFile_ != null)
            {
                projectOptionsConfigurationFilePanel_
                        .setProjectOptionsConfigurationFile(projectOptionsConfigurationFile_);
            }
        }
        return panel_;
    }

    // Also set the size of the configuration file panel.
    @Override
    public void setSize(final Dimension size)
    {
        // Until getSwingPanel has run there is no file panel, so only the page itself is resized.
        if (projectOptionsConfigurationFilePanel_ != null)
        {
            projectOptionsConfigurationFilePanel_.setSize(size);
        }
        super.setSize(size);
    }

    /**
     * Reads the bytes from the content resource and creates a
     * ProjectOptionsConfigurationFile object. It presents a
     * ProjectOptionsConfigurationFilePanel in the Swing panel. Errors while
     * reading or parsing are ignored; the panel is updated with whatever was
     * parsed.
     */
    @Override
    public void reload() throws IOException
    {
        try
        {
            // A new file object replaces the previous one before reading starts, so even when
            // reading or parsing throws, the catch below gives the panel a non-null object rather
            // than the old contents.
            projectOptionsConfigurationFile_ = new ProjectOptionsConfigurationFile();

            ContentResource contentResource = getContentResource();
            // The whole content is read into memory and wrapped in a buffered stream for parse.
            byte[] bytes = contentResource.getContentAsBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            BufferedInputStream bis = new BufferedInputStream(bais);

            projectOptionsConfigurationFile_.parse(bis);
            if (projectOptionsConfigurationFilePanel_ != null)
            {
                projectOptionsConfigurationFilePanel_
                        .setProjectOptionsConfigurationFile(projectOptionsConfigurationFile_);
                projectOptionsConfigurationFilePanel_.updatePanel();
            }
        }
        catch (Throwable t)
        {
            // Same panel update as the success path; the exception itself is dropped, so read and
            // parse failures do not reach the caller.
            if (projectOptionsConfigurationFilePanel_ != null)
            {
                projectOptionsConfigurationFilePanel_
                        .setProjectOptionsConfigurationFile(projectOptionsConfigurationFile_);
                projectOptionsConfigurationFilePanel_.updatePanel();
            }
        }
    }

    /**
     * Populates the text fields with the latest data.
     */
    @Override
    public void updatePanel()
    {
        // Does nothing until getSwingPanel has created the file panel.
        if (projectOptionsConfigurationFilePanel_ != null)
        {
            projectOptionsConfigurationFilePanel_.updatePanel();
        }
    }

    /**
     * Overrides the base method to add Save As and Exit to the list.
     * 
     * @return The list of supported standard workbench commands.
     */
    @Override
    public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
    {
        // add is called on the list the base class returns, so that list must accept additions;
        // the contains checks keep a command from being listed twice when the base already offers
        // it.
        List<StandardWorkbenchCommand> result = super
                .getSupportedStandardWorkbenchCommands();
        if (!result.contains(StandardWorkbenchCommand.SAVE_AS))
        {
            result.add(StandardWorkbenchCommand.SAVE_AS);
        }
        if (!result.contains(StandardWorkbenchCommand.EXIT))
        {
            result.add(StandardWorkbenchCommand.EXIT);
        }
        return result;
    }

    /**
     * Handles the Save As and Exit command.
     * 
     * @param standardWorkbenchCommand
     *            The standard workbench command to handle.
     * @return Always null.
     */
    @Override
    public WorkbenchCommandResult handleStandardWorkbenchCommand(
            final StandardWorkbenchCommand standardWorkbenchCommand)
    {
        WorkbenchCommandResult result = null;

        // Only SAVE_AS and EXIT are acted on; any other command falls through and null is
        // returned.
        if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
        {
            // Make the save as frame if it doesn't already exist.
            if (saveAsFrame_ == null)
            {
                // The dialog is built once and reused, so a later Save As shows it again with the
                // previously typed file name still in the field.
                makeSaveAsFrame();
            }

            // Make the Save As frame visible when the user chooses Save As.
            saveAsFrame_.setVisible(true);
            saveAsFrame_.setFocusable(true);
            // getSwingPanel creates the page panel if it does not exist yet, so positioning always
            // has a component to centre on.
            saveAsFrame_.setLocationRelativeTo(getSwingPanel());
            saveAsFrame_.setAlwaysOnTop(true);

            // Disable the Save As command.
            setBaselineEnabledWorkbenchCommands(false);

            // Focus the text field.
            if (saveAsFileNameTextField_.requestFocusInWindow() == false)
            {
                // requestFocusInWindow returns false when it cannot move the focus, so
                // requestFocus is tried as a fallback.
                saveAsFileNameTextField_.requestFocus();
            }
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
        {
            // The dialog is only hidden and disposed if a Save As has ever built it.
            if (saveAsFrame_ != null)
            {
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
            }
        }

        return result;
    }

    /**
     * When another page is selected, hides the Save As frame and remembers
     * whether it was visible. When this page is selected again, shows the
     * Save As frame if it was visible before.
     * 
     * @param editorPage
     *            The editor page that was selected.
     */
    @Override
    public void editorPageSelected(final EditorPage editorPage)
    {
        // For another page, the dialog is hidden only when this page was the one selected last, so
        // switching between two other pages leaves the remembered visibility untouched.
        if (editorPage != this)
        {
            if (lastSelectedEditorPage_ == this)
            {
                if (saveAsFrame_ != null)
                {
                    saveAsFrameWasVisible_ = saveAsFrame_.isVisible();
                    saveAsFrame_.setVisible(false);
                }
            }
        }
        else
        {
            // Restoring is deferred with invokeLater, so it runs on the event thread after this
            // selection call, including super.editorPageSelected below, has finished.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (saveAsFrame_ != null)
                    {
                        saveAsFrame_.setVisible(saveAsFrameWasVisible_);

                        if (saveAsFrameWasVisible_)
                        {
                            // A restored dialog means a Save As is in progress again, so the
                            // command is disabled again.
                            setBaselineEnabledWorkbenchCommands(false);

                            if (saveAsFileNameTextField_
                                    .requestFocusInWindow() == false)
                            {
                                saveAsFileNameTextField_.requestFocus();
                            }
                        }
                    }
                }
            });
        }

        // Recorded on every selection so the next call can tell whether this page is the one being
        // left.
        lastSelectedEditorPage_ = editorPage;

        super.editorPageSelected(editorPage);
    }

    @Override
    public void editorPageRemoved(EditorPage editorPage)
    {
        // Only the removal of this page closes its windows; removal of other pages is just
        // forwarded to the base class.
        if (editorPage == this)
        {
            // Remove these windows so that they don't show up later.
            if (saveAsFileChooser_ != null)
            {
                saveAsFileChooser_.setVisible(false);
            }
            if (saveAsFrame_ != null)
            {
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
            }
        }

        super.editorPageRemoved(editorPage);
    }

    void makeSaveAsFrame()
    {
        // Create the frame.
        saveAsFrame_ = makeJDialog();
        // Fixed starting size; the message label is wrapped again whenever the dialog is resized.
        saveAsFrame_.setSize(525, 190);
        saveAsFrame_.setTitle(localizeMessage(SAVE_AS_FRAME_TITLE));
        saveAsFrame_.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(final WindowEvent windowEvent)
            {
                // Closing the dialog from its window frame counts as a cancel and enables Save As
                // again.
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Create the message label.
        final JLabel messageLabel = makeJLabel();
        // The first wrap uses the 525 width set above, so the message wraps at 525 - 30 = 495.
        updateMessageLabel(messageLabel);
        saveAsFrame_.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(final ComponentEvent componentEvent)
            {
                updateMessageLabel(messageLabel);
            }
        });

        // Create the file name panel.
        final JLabel fileNameLabel = makeJLabel();
        fileNameLabel.setText(localizeMessage(FILE_NAME_MESSAGE));
        saveAsFileNameTextField_ = makeJTextField();
        // Associates the label with the text field for accessibility.
        fileNameLabel.setLabelFor(saveAsFileNameTextField_);

        final JButton browseButton = makeJButton();
        browseButton.setText(localizeMessage(BROWSE_BUTTON_MESSAGE));
        browseButton.setMnemonic(localizeMnemonic(BROWSE_BUTTON_MNEMONIC));

        // Create the button panel.
        saveAsFrameOKButton_ = makeJButton();
        saveAsFrameOKButton_.setText(localizeMessage(OK_BUTTON_MESSAGE));
        saveAsFrameOKButton_.setMnemonic(localizeMnemonic(OK_BUTTON_MNEMONIC));
        // OK starts disabled; only the key listener or the browse button enable it, and only once
        // the field names something that is not an existing directory.
        saveAsFrameOKButton_.setEnabled(false);
        saveAsFrameOKButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent actionEvent)
            {
                saveAsFrameOKButton();

            }
        });
        final JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage(CANCEL_BUTTON_MESSAGE));
        cancelButton.setMnemonic(localizeMnemonic(CANCEL_BUTTON_MNEMONIC));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent actionEvent)
            {
                // Cancel only hides the dialog, so the typed name is kept for the next Save As.
                saveAsFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Add listeners.
        saveAsFileNameTextField_.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(final KeyEvent keyEvent)
            {
                // The check runs on key release only, so text set by setText does not pass through
                // it. A blank entry such as "   " trims to empty and disables OK, a path to an
                // existing directory disables it, and a name of a file that does not exist yet
                // enables it.
                String text = saveAsFileNameTextField_.getText().trim();
                if (text.length() == 0)
                {
                    saveAsFrameOKButton_.setEnabled(false);
                }
                else
                {
                    File file = new File(text);
                    if (file.isDirectory())
                    {
                        saveAsFrameOKButton_.setEnabled(false);
                    }
                    else
                    {
                        saveAsFrameOKButton_.setEnabled(true);
                    }
                }

                // Set the tool tip text.
                text = saveAsFileNameTextField_.getText();
                if (text != null && text.trim().length() == 0)
                {
                    text = null;
                }
                saveAsFileNameTextField_.setToolTipText(text);
            }
        });
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent actionEvent)
            {
                saveAsFrameBrowseButton();
            }
        });

        // Standardize the size of the text field and buttons.
        Dimension textFieldSize = saveAsFileNameTextField_.getPreferredSize();
        // The height is pinned to the preferred height, while the width may shrink to 100 but
        // prefers and caps at 1000, so the row layout stretches the field sideways without growing
        // it vertically.
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100,
                textFieldSize.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000,
                textFieldSize.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000,
                textFieldSize.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000,
                textFieldSize.height));

        Dimension browseButtonSize = browseButton.getPreferredSize();
        Dimension okButtonSize = saveAsFrameOKButton_.getPreferredSize();
        Dimension cancelButtonSize = cancelButton.getPreferredSize();
        // Each button gets the largest width and the largest height of the three; for example
        // 90x25, 60x25 and 80x26 all become 90x26.
        int maxButtonWidth = Math.max(
                Math.max(browseButtonSize.width, okButtonSize.width),
                cancelButtonSize.width);
        int maxButtonHeight = Math.max(
                Math.max(browseButtonSize.height, okButtonSize.height),
                cancelButtonSize.height);
        final Dimension maxButtonSize = new Dimension(maxButtonWidth,
                maxButtonHeight);

        // Giving all three buttons the same size makes them line up in their rows.
        LayoutHelper.setAllSizes(browseButton, maxButtonSize);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, maxButtonSize);
        LayoutHelper.setAllSizes(cancelButton, maxButtonSize);

        // Create the box builder.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        // The layout is a vertical box of three rows separated by struts: the wrapped message,
        // then the label with the field and the browse button, then OK and Cancel; the final glue
        // takes up any extra height.
        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(messageLabel);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(fileNameLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(saveAsFileNameTextField_);
        boxBuilder.addStrut(7);
        boxBuilder.add(browseButton);
        boxBuilder.addStrut(10);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        // Leading glue pushes OK and Cancel to the right edge.
        boxBuilder.addGlue();
        boxBuilder.add(saveAsFrameOKButton_);
        boxBuilder.addStrut(10);
        boxBuilder.add(cancelButton);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        boxBuilder.addGlue();

        // Add the box builder to the frame.
        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
    }

    void saveAsFrameOKButton()
    {
        // The dialog is hidden first and shown again only if the user declines to overwrite an
        // existing file.
        saveAsFrame_.setVisible(false);

        // The raw, untrimmed field text is used as the path; a relative name resolves against the
        // process working directory.
        File file = new File(saveAsFileNameTextField_.getText());
        boolean save = true;
        if (file.exists())
        {
            String title = localizeMessage(OVERWRITE_FILE_CONFIRMATION_TITLE);
            String[] resourceArguments =
            { file.getAbsolutePath() };
            String message =
                    localizeMessage(OVERWRITE_FILE_CONFIRMATION_MESSAGE,
                            resourceArguments);
            // A No answer or closing the confirmation without answering counts as declining; only
            // Yes leads to overwriting.
            int option = SwingHelper.showConfirmDialog(saveAsFrame_, message,
                    title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // An explicit No or closing the confirmation dialog cancels the save.
            if (option == JOptionPane.NO_OPTION
                    || option == JOptionPane.CLOSED_OPTION)
            {
                save = false;
            }
        }

        if (save)
        {
            try
            {
                // Writes the configuration object last set by reload. Any Throwable is reported in
                // an error dialog that names the absolute path, and the Save As dialog stays
                // hidden.
                projectOptionsConfigurationFile_.save(file);
            }
            catch (Throwable t)
            {
                String title = localizeMessage(SAVE_FAILED_TITLE);
                String[] resourceArguments =
                { file.getAbsolutePath() };
                String message =
                        localizeMessage(SAVE_FAILED_MESSAGE, resourceArguments);
                SwingHelper.showMessageDialog(saveAsFrame_, message, title,
                        JOptionPane.ERROR_MESSAGE);
            }

            // Save As is enabled again after both a successful save and a reported failure, so
            // retrying a failed save means choosing Save As again.
            setBaselineEnabledWorkbenchCommands(true);
        }
        else
        {
            // Reshow the save as frame because we didn't overwrite the file.
            saveAsFrame_.setVisible(true);
        }
    }

    void saveAsFrameBrowseButton()
    {
        // The chooser is created once and reused, so it keeps its state between browses.
        if (saveAsFileChooser_ == null)
        {
            saveAsFileChooser_ = makeJFileChooser();
        }

        // Set the current directory.
        if (saveAsFileNameTextField_ != null)
        {
            File file = new File(saveAsFileNameTextField_.getText());
            // The start directory comes from the typed text: for "dir/out.txt", which is not a
            // directory, the chooser opens in "dir"; a bare "out.txt" has no parent, so the
            // chooser keeps its current directory.
            if (file.isDirectory())
            {
                saveAsFileChooser_.setCurrentDirectory(file);
            }
            else
            {
                File directory = file.getParentFile();
                if (directory != null)
                {
                    saveAsFileChooser_.setCurrentDirectory(directory);
                }
            }
        }

        // Set the file chooser title and show it.
        saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Directories can be chosen as well as files; choosing one fills the field but leaves OK
        // disabled below.
        saveAsFileChooser_
                .setDialogTitle(localizeMessage(FILE_DIALOG_BROWSE_TITLE));

        saveAsFrame_.setVisible(false);
        // showOpenDialog with a null parent blocks until the chooser closes, and the Save As
        // dialog is shown again afterwards whatever the outcome.
        int option = saveAsFileChooser_.showOpenDialog(null);
        saveAsFrame_.setVisible(true);

        if (option == JFileChooser.APPROVE_OPTION)
        {
            // Get the selected file and update the text field.
            File file = saveAsFileChooser_.getSelectedFile();
            if (file != null)
            {
                // The chosen absolute path replaces whatever was typed.
                String filename = file.getAbsolutePath();
                if (saveAsFileNameTextField_ != null)
                {
                    saveAsFileNameTextField_.setText(filename);

                    // Set the tool tip text.
                    String text = filename;
                    if (text != null && text.trim().length() == 0)
                    {
                        text = null;
                    }
                    saveAsFileNameTextField_.setToolTipText(text);
                }

                // Same rule as the key listener: a directory cannot be the save target.
                if (file.isDirectory())
                {
                    saveAsFrameOKButton_.setEnabled(false);
                }
                else
                {
                    saveAsFrameOKButton_.setEnabled(true);
                }
            }
        }

    }

    void updateMessageLabel(final JLabel messageLabel)
    {
        // A quoted example file name is passed as the argument of the recommended-ending message.
        String[] resourceArguments =
        { "\"silent.txt\"" };
        String message =
                localizeMessage(RECOMMENDED_FILE_NAME_ENDING_MESSAGE,
                        resourceArguments);

        // The - 30 at the end of the next line is to give some padding.
        int width = saveAsFrame_.getSize().width - 30;
        // wrapInHTMLTable takes a width, so the text wraps to the dialog width minus 30; at 525
        // that is 495.
        messageLabel.setText(wrapInHTMLTable(message, width));
    }

    /**
     * Adds the layout items.
     */
    private void doAdds()
    {
        // The file panel fills the whole page through the CENTER position.
        panel_.setLayout(new BorderLayout());
        panel_.add(projectOptionsConfigurationFilePanel_.getSwingPanel(),
                BorderLayout.CENTER);
    }

    /**
     * Sets the enabled state of standard workbench commands we always handle.
     * 
     * @param enabled
     *            Indicates whether they are enabled.
     */
    private void setBaselineEnabledWorkbenchCommands(final boolean enabled)
    {
        // Only Save As is toggled here.
        fireSetEnabledStandardWorkbenchCommand(
                StandardWorkbenchCommand.SAVE_AS, enabled);
    }
}
