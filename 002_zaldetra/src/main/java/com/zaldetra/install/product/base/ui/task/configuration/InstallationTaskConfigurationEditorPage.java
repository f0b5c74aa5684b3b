/*
 * Displays an installation task configuration parsed from the page's content resource and lets the
 * user save it through a Save As dialog, either in its own XML form or converted to a project
 * options file. reload parses the resource bytes into a configuration, and getSwingPanel lazily
 * builds the view; whichever of the two runs second hands the configuration to the sub-panel. The
 * dialog is built on the first SAVE_AS command and reused afterwards. While the dialog is open,
 * the SAVE_AS command is disabled; cancel, window close or a finished save attempt re-enables it.
 * Page selection events hide the dialog when another page is selected and restore it when this
 * page is selected again.
 */
package com.zaldetra.install.product.base.ui.task.configuration;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFileHelper;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A {@link EditorPage} for viewing the installation task configuration.
 * 
 */
public class InstallationTaskConfigurationEditorPage extends EditorPage
{
    /**
     * These constants are resource keys passed to localizeMessage or localizeMnemonic, not display
     * text; the keys below follow the same pattern.
     */
    private static final String SAVE_AS_FRAME_TITLE =
        "fileViewer.saveAsFrame.title";
    
    private static final String SAVE_AS_TYPE_MESSAGE =
        "fileViewer.saveAsFrame.saveAsType";
    
    private static final String TYPE_ORIGINAL_FILE_TYPE_MESSAGE =
        "fileViewer.saveAsFrame.type.originalFileType";
    
    private static final String TYPE_PROJECT_OPTIONS_FILE_MESSAGE =
        "fileViewer.saveAsFrame.type.projectOptionsFile";
    
    /**
     * Used twice in updateMessageLabel to join three file names pairwise into one "or" phrase.
     */
    private static final String BOOLEAN_OR =
        "boolean.or";
    
    /**
     * Shown only when the original file type (combo index 0) is selected; it receives the joined
     * file name phrase as its single argument.
     */
    private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE =
        "fileViewer.saveAsFrame.recommendedFileNameEnding.message";
    
    private static final String PROJECT_OPTIONS_FILE_TYPE_SAVE_MESSAGE =
        "fileViewer.saveAsFrame.projectOptionsFileTypeSave.message";
    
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
     * Created by makeSaveAsFrame on the first SAVE_AS command and reused by every later one, so
     * the typed file name and chosen type persist between uses.
     */
    JDialog saveAsFrame_;
    /**
     * Records whether the dialog was showing at the moment another page was selected, so
     * reselecting this page can restore it; it stays false until such a switch records otherwise.
     */
    boolean saveAsFrameWasVisible_;
    
    /**
     * The widgets below are created in makeSaveAsFrame and are left package-visible so the
     * anonymous listeners and helper methods can reach them.
     */
    JTextField saveAsFileNameTextField_;
    JFileChooser saveAsFileChooser_;
    /**
     * Item order is significant: index 0 is the original format and index 1 is the project options
     * file, and both updateMessageLabel and saveAsFrameOKButton test these indexes.
     */
    JComboBox saveAsFrameSaveAsTypeComboBox_;
    /**
     * Enabled only when the file name is non-blank and does not name an existing directory.
     */
    JButton saveAsFrameOKButton_;
    
    /**
     * Stays null until getSwingPanel first runs, which is why reload and setSize check it before
     * use.
     */
    private InstallationTaskConfigurationPanel
        installationTaskConfigurationPanel_;
    
    /**
     * Holds the result of the last reload; it is null before the first reload and after a failed
     * one.
     */
    private InstallationTaskConfiguration installationTaskConfiguration_;
    
    /**
     * Holds the page from the most recent editorPageSelected call and is used to detect a switch
     * away from this page.
     */
    private EditorPage lastSelectedEditorPage_;
    
    /**
     * Constructor.
     */
    public InstallationTaskConfigurationEditorPage()
    {
        super();
    }
    
    /**
     * Get the {@link JComponent} Swing panel for this {@link EditorPage}.
     * 
     * @return The {@link JComponent} Swing panel for this {@link EditorPage}.
     */
    public JComponent getSwingPanel()
    {
        // panel_ is inherited and built only once; later calls return the same component.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            
            // create sub-panels
            installationTaskConfigurationPanel_ =
                new InstallationTaskConfigurationPanel();
            
            // Must run after the sub-panel exists, because doAdds places the sub-panel's Swing
            // panel into panel_.
            doAdds();
            
            // If reload already ran, the configuration is handed over now; otherwise reload passes
            // it later, when it finds the sub-panel non-null.
            if (installationTaskConfiguration_ != null)
            {
                installationTaskConfigurationPanel_.
                    setInstallationTaskConfiguration(
                        installationTaskConfiguration_);
            }
        }
        
        return panel_;
    }
    
    /**
     * Set the size of this {@link EditorPage}.
     * 
     * @param size The size.
     */
    public void setSize(Dimension size)
    {
        // The sub-panel may not exist yet if getSwingPanel has not been called, so only the
        // inherited size is set then.
        if (installationTaskConfigurationPanel_ != null)
        {
            installationTaskConfigurationPanel_.setSize(size);
        }
        
        super.setSize(size);
    }
    
    /**
     * Reload contents of this {@link EditorPage}.
     * 
     * @throws IOException If an error occurs when reloading the contents of
     * this {@link EditorPage}.
     */
    public void reload()
        throws IOException
    {
        try
        {
            // Cleared first, so a failed read leaves null rather than the previous configuration,
            // and the catch block then passes that null to the panel.
            installationTaskConfiguration_ = null;
            
            ContentResource contentResource = getContentResource();
            
            // The whole resource is read into memory, and the parser reads from a buffered stream
            // over that byte array.
            byte[] bytes = contentResource.getContentAsBytes();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            BufferedInputStream bis = new BufferedInputStream(bais);
            
            InstallationTaskConfigurationDOMReader reader =
                new InstallationTaskConfigurationDOMReader();
            
            installationTaskConfiguration_ =
                reader.readInstallationTaskConfiguration(bis);
            
            if (installationTaskConfigurationPanel_ != null)
            {
                // Assigning the configuration alone is not enough; updatePanel refreshes the
                // displayed contents from it.
                installationTaskConfigurationPanel_.
                    setInstallationTaskConfiguration(
                        installationTaskConfiguration_);
                installationTaskConfigurationPanel_.updatePanel();
            }
        }
        catch (Throwable t)
        {
            // but do this either way
            if (installationTaskConfigurationPanel_ != null)
            {
                installationTaskConfigurationPanel_.
                    setInstallationTaskConfiguration(
                        installationTaskConfiguration_);
                installationTaskConfigurationPanel_.updatePanel();                
            }
            
            // An IOException is rethrown unchanged; any other Throwable, including errors, is
            // wrapped in an IOException that keeps it as the cause, so callers only ever see
            // IOException.
            if (t instanceof IOException)
            {
                throw (IOException) t;
            }
            
            IOException ioException = new IOException(t.toString());
            ioException.initCause(t);
            throw ioException;
        }
    }
    
    /**
     * Get a {@link List} (possibly empty but never <code>null</code>) of
     * supported {@link StandardWorkbenchCommand}s from this
     * {@link EditorPage}.
     * 
     * @return A {@link List} (possibly empty but never <code>null</code>) of
     * supported {@link StandardWorkbenchCommand}s from this
     * {@link EditorPage}.
     */
    public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
    {
        // The list from the superclass is extended in place, and the contains checks prevent
        // duplicates when the superclass already lists a command.
        List<StandardWorkbenchCommand> result =
            super.getSupportedStandardWorkbenchCommands();
        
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
     * Handle a {@link StandardWorkbenchCommand}.
     * 
     * @param standardWorkbenchCommand The {@link StandardWorkbenchCommand}.
     * 
     * @return A {@link WorkbenchCommandResult}.
     */
    public WorkbenchCommandResult handleStandardWorkbenchCommand(
        StandardWorkbenchCommand standardWorkbenchCommand)
    {
        // No branch assigns a result, so this method always returns null.
        WorkbenchCommandResult result = null;
        
        if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
        {
            // The dialog is built lazily on the first Save As; after that the same instance is
            // shown again with its earlier contents.
            if (saveAsFrame_ == null)
            {
                makeSaveAsFrame();
            }
            
            saveAsFrame_.setVisible(true);
            saveAsFrame_.setFocusable(true);
            // getSwingPanel is used as the anchor and builds the page panel if it does not exist
            // yet.
            saveAsFrame_.setLocationRelativeTo(getSwingPanel());
            saveAsFrame_.setAlwaysOnTop(true);
            
            // Disables the SAVE_AS command while the dialog is open so it cannot be issued again;
            // cancel, window close or a finished save attempt re-enable it.
            setBaselineEnabledWorkbenchCommands(false);
            
            // make sure the save as file name text field gains the input focus
            if (!saveAsFileNameTextField_.requestFocusInWindow())
            {
                saveAsFileNameTextField_.requestFocus();
            }
        }
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
        {
            // if a save as frame is being displayed, it is dismissed
            
            if (saveAsFrame_ != null)
            {
                // dispose releases the dialog's window resources, but the field still refers to
                // the same dialog object.
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
            }
        }
        
        return result;
    }
    
    /**
     * Actions to be performed when this {@link EditorPage} has been selected
     * (in the case of tabbed editor pages, this could mean that that the tab
     * for this {@link EditorPage} has been selected from the set of tabs of
     * all editor pages which are open within a particular container).
     * 
     * @param editorPage The {@link EditorPage}.
     */
    public void editorPageSelected(EditorPage editorPage)
    {
        // There are three cases: another page is selected while this page was last selected, so
        // the dialog state is saved and the dialog hidden; this page is selected, so the saved
        // state is restored; another page is selected after a different page, so nothing is done
        // here.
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
            // Deferred with invokeLater so the restore runs after the current selection event has
            // been processed.
            SwingUtilities.invokeLater
            (
                new Runnable()
                {
                    public void run()
                    {
                        if (saveAsFrame_ != null)
                        {
                            saveAsFrame_.setVisible(saveAsFrameWasVisible_);
                            
                            // make sure focus is correct as well
                            if (saveAsFrameWasVisible_)
                            {
                                // The dialog is showing again, so the SAVE_AS command is disabled
                                // again, as when it was first opened.
                                setBaselineEnabledWorkbenchCommands(false);
                                
                                // make sure the save as file name text field
                                // gains the input focus
                                if
                                (
                                    !saveAsFileNameTextField_.
                                        requestFocusInWindow()
                                )
                                {
                                    saveAsFileNameTextField_.requestFocus();
                                }
                            }
                        }
                    }
                }
            );
        }
        
        // Recorded after the checks above, because the test against lastSelectedEditorPage_ needs
        // the previous selection.
        lastSelectedEditorPage_ = editorPage;
        
        super.editorPageSelected(editorPage);
    }
    
    /**
     * This method is called when the {@link EditorPage} has been
     * removed from the set of editor pages (on the parent container)
     * and provides the {@link EditorPage} an opportunity to cleanup, etc.
     * 
     * @param editorPage The {@link EditorPage}.
     */
    public void editorPageRemoved(EditorPage editorPage)
    {
        // Cleanup only happens when this page itself is removed; removal of other pages is just
        // passed on to the superclass.
        if (editorPage == this)
        {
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
    
    /**
     * Builds the dialog as four vertical rows: the type selector, the hint message, the file name
     * with its Browse button, and OK and Cancel. It also wires the listeners that keep the hint
     * text and the OK button state current.
     */
    void makeSaveAsFrame()
    {
        // saveAsFrame_ must be assigned before updateMessageLabel runs, because that method reads
        // the dialog width.
        saveAsFrame_ = makeJDialog();
        // With this width, the first hint text is wrapped to 525 - 30 = 495 pixels.
        saveAsFrame_.setSize(525,190);
        saveAsFrame_.setTitle(localizeMessage(SAVE_AS_FRAME_TITLE));
        saveAsFrame_.addWindowListener
        (
            new WindowAdapter()
            {
                // Closing the window from its title bar re-enables SAVE_AS, the same as Cancel.
                public void windowClosing(WindowEvent windowEvent)
                {
                    setBaselineEnabledWorkbenchCommands(true);
                }
            }
        );
        
        // Declared final so the anonymous listeners can capture it.
        final JLabel messageLabel = makeJLabel();
        
        JLabel saveAsTypeLabel = 
            makeJLabel();        
        saveAsTypeLabel.setText(localizeMessage(SAVE_AS_TYPE_MESSAGE));
        
        saveAsFrameSaveAsTypeComboBox_ = makeJComboBox();
        saveAsFrameSaveAsTypeComboBox_.addItem(
            localizeMessage(TYPE_ORIGINAL_FILE_TYPE_MESSAGE));
        saveAsFrameSaveAsTypeComboBox_.addItem(
            localizeMessage(TYPE_PROJECT_OPTIONS_FILE_MESSAGE));
        
        // Sets the initial hint for the default selection, index 0.
        updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel);
        
        // itemStateChanged fires for both the deselected and the selected item, so the label is
        // recomputed on each event and ends up matching the new selection.
        saveAsFrameSaveAsTypeComboBox_.addItemListener
        (
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent itemEvent)
                {
                    updateMessageLabel(
                        saveAsFrameSaveAsTypeComboBox_, messageLabel);
                }
            }
        );
        
        saveAsTypeLabel.setLabelFor(saveAsFrameSaveAsTypeComboBox_);
        
        // On each resize the hint is wrapped again to the new dialog width.
        saveAsFrame_.addComponentListener
        (
            new ComponentAdapter()
            {
                public void componentResized(ComponentEvent componentEvent)
                {
                    updateMessageLabel(
                        saveAsFrameSaveAsTypeComboBox_, messageLabel);
                }
            }
        );
        
        JLabel fileNameLabel = makeJLabel();        
        fileNameLabel.setText(localizeMessage(FILE_NAME_MESSAGE));
        
        saveAsFileNameTextField_ = makeJTextField();
        
        fileNameLabel.setLabelFor(saveAsFileNameTextField_);
        
        JButton browseButton = makeJButton();
        browseButton.setText(localizeMessage(BROWSE_BUTTON_MESSAGE));
        browseButton.setMnemonic(localizeMnemonic(BROWSE_BUTTON_MNEMONIC)); 
        
        saveAsFrameOKButton_ = makeJButton();
        saveAsFrameOKButton_.setText(localizeMessage(OK_BUTTON_MESSAGE));
        saveAsFrameOKButton_.setMnemonic(localizeMnemonic(OK_BUTTON_MNEMONIC)); 
        // Starts disabled until the key listener or the Browse button sees a usable file name.
        saveAsFrameOKButton_.setEnabled(false);
        
        saveAsFrameOKButton_.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    saveAsFrameOKButton();
                }
            }
        );
        
        JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage(CANCEL_BUTTON_MESSAGE));
        cancelButton.setMnemonic(localizeMnemonic(CANCEL_BUTTON_MNEMONIC));
        
        cancelButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // Cancel only hides the dialog; the typed name and chosen type are kept for
                    // the next Save As.
                    saveAsFrame_.setVisible(false);
                    setBaselineEnabledWorkbenchCommands(true);
                }
            }
        );
        
        // Rechecks the name after each key release. For example, blank text or the path of an
        // existing directory disables OK, while a name such as out.xml enables it whether or not
        // the file exists.
        saveAsFileNameTextField_.addKeyListener
        (
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent keyEvent)
                {
                    String text =
                        saveAsFileNameTextField_.getText().trim();
                    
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
                    
                    // The tooltip shows the untrimmed text; blank text becomes null, which removes
                    // the tooltip.
                    String toolTipText = saveAsFileNameTextField_.getText();
                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }
                    
                    saveAsFileNameTextField_.setToolTipText(toolTipText);
                }
            }
        );
        
        browseButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    saveAsFrameBrowseButton();
                }
            }
        );
        
        // The combo box sizes are set from its preferred size, to keep the box layout from
        // stretching it across the row.
        LayoutHelper.setAllSizes(
            saveAsFrameSaveAsTypeComboBox_,
            saveAsFrameSaveAsTypeComboBox_.getPreferredSize());
        
        Dimension fileNameFieldSize = saveAsFileNameTextField_.getPreferredSize();
        // The field keeps its natural height, is at least 100 pixels wide, and prefers up to 1000,
        // so it takes up the spare width of its row.
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100, fileNameFieldSize.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000, fileNameFieldSize.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, fileNameFieldSize.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, fileNameFieldSize.height));

        Dimension browseButtonSize = browseButton.getPreferredSize();
        Dimension okButtonSize = saveAsFrameOKButton_.getPreferredSize();
        Dimension cancelButtonSize = cancelButton.getPreferredSize();
        
        // All three buttons get the largest width and the largest height among them; for example,
        // widths 80, 50 and 70 all become 80.
        int buttonWidth = Math.max(browseButtonSize.width, okButtonSize.width);
        buttonWidth = Math.max(buttonWidth, cancelButtonSize.width);
        
        int buttonHeight = Math.max(browseButtonSize.height, okButtonSize.height);
        buttonHeight = Math.max(buttonHeight, cancelButtonSize.height);
        
        Dimension buttonSize = new Dimension(buttonWidth, buttonHeight);
        LayoutHelper.setAllSizes(browseButton, buttonSize);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, buttonSize);
        LayoutHelper.setAllSizes(cancelButton, buttonSize);
        
        // Rows are separated by 10-pixel struts and indented by 7 pixels; the leading glue in the
        // last row pushes the buttons to the right.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.addStrut(10);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(saveAsTypeLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(saveAsFrameSaveAsTypeComboBox_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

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
        boxBuilder.addGlue();
        boxBuilder.add(saveAsFrameOKButton_);
        boxBuilder.addStrut(10);
        boxBuilder.add(cancelButton);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();
        
        boxBuilder.addStrut(7);
        
        // Trailing glue takes up any extra vertical space, so the rows stay packed at the top.
        boxBuilder.addGlue();
        
        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
    }
    
    /**
     * Hides the dialog, asks before overwriting an existing file, and writes the configuration in
     * the chosen format. A declined overwrite shows the dialog again with its inputs unchanged.
     */
    void saveAsFrameOKButton()
    {
        saveAsFrame_.setVisible(false);
        
        // The path is taken from the field as typed, relative to the working directory if it is
        // not absolute.
        File file = new File(saveAsFileNameTextField_.getText());        

        boolean save = true;
        
        if (file.exists())
        {
            String title = localizeMessage(OVERWRITE_FILE_CONFIRMATION_TITLE);
            
            // The absolute path is passed as the single argument of the localized confirmation
            // text.
            String[] resourceArguments = { file.getAbsolutePath() };                
            String message =
                localizeMessage(
                    OVERWRITE_FILE_CONFIRMATION_MESSAGE, resourceArguments);    

            int option =
                SwingHelper.showConfirmDialog
                (
                    saveAsFrame_,
                    message,
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE
                );
            
            // Only an explicit Yes overwrites; No or closing the prompt any other way cancels.
            if (option != JOptionPane.YES_OPTION)
            {
                save = false;
            }
        }

        if (save)
        {
            try
            {
                // Index 1 is the project options file choice; any other index writes the original
                // XML format.
                if (saveAsFrameSaveAsTypeComboBox_.getSelectedIndex() == 1)
                {
                    ProjectOptionsConfigurationFileHelper
                        projectOptionsConfigurationFileHelper =
                            new ProjectOptionsConfigurationFileHelper();
                    
                    // The configuration is converted into the project options form, which then
                    // saves itself to the chosen file.
                    ProjectOptionsConfigurationFile
                        projectOptionsConfigurationFile =
                            projectOptionsConfigurationFileHelper.convert
                                (installationTaskConfiguration_);
                    
                    projectOptionsConfigurationFile.save(file);
                }
                else
                {
                    InstallationTaskConfigurationDOMWriter writer = null;
                                                 
                    try
                    {
                        writer = new InstallationTaskConfigurationDOMWriter(file);
                        writer.print(installationTaskConfiguration_);
                        // Flushed before the finally block closes the writer; a failure in close
                        // is swallowed, so it neither masks an earlier write error nor gets
                        // reported on its own.
                        writer.flush();
                    }
                    finally
                    {
                        if (writer != null)
                        {
                            try
                            {
                                writer.close();
                            }
                            catch (Throwable t)
                            {
                                // ignore
                            }
                        }
                    }                    
                }
            }
            catch (Throwable t)
            {
                // Any failure from conversion or writing ends here and is reported with the file's
                // absolute path; the dialog stays hidden.
                String title = localizeMessage(SAVE_FAILED_TITLE);
                
                String[] resourceArguments = { file.getAbsolutePath() };                
                String message =
                    localizeMessage(SAVE_FAILED_MESSAGE, resourceArguments);

                SwingHelper.showMessageDialog(
                    saveAsFrame_,
                        message,
                        title,
                        JOptionPane.ERROR_MESSAGE);                 
            }
            
            // SAVE_AS is re-enabled after both success and failure, because the Save As
            // interaction is finished.
            setBaselineEnabledWorkbenchCommands(true);
        }
        else
        {
            // On a declined overwrite the dialog returns so the user can choose another name.
            saveAsFrame_.setVisible(true);
        }        
    }
    
    /**
     * Opens a file chooser that starts from the current text, then copies the chosen path back
     * into the field and applies the same OK button rule as the key listener.
     */
    void saveAsFrameBrowseButton()
    {
        // The chooser is created once and kept, so it remembers its last directory between uses.
        if (saveAsFileChooser_ == null)
        {
            saveAsFileChooser_ = makeJFileChooser();
        }
        
        // Start directory: the typed path if it is a directory, otherwise its parent. For example,
        // /tmp/out.xml starts in /tmp, while out.xml has no parent and leaves the chooser's
        // previous directory.
        if (saveAsFileNameTextField_ != null)
        {
            File file = new File(saveAsFileNameTextField_.getText());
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
        
        // Directories are selectable too; picking one fills the field but leaves OK disabled.
        saveAsFileChooser_.
            setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        saveAsFileChooser_.setDialogTitle(
            localizeMessage(FILE_DIALOG_BROWSE_TITLE));
        
        // The Save As dialog is hidden while the chooser is open and shown again afterwards,
        // whatever the outcome.
        saveAsFrame_.setVisible(false);
        
        // The call blocks until the chooser closes; with a null parent it is not tied to the
        // page's window.
        int option = saveAsFileChooser_.showOpenDialog(null);
        
        saveAsFrame_.setVisible(true);
        
        if (option == JFileChooser.APPROVE_OPTION)
        {
            File file = saveAsFileChooser_.getSelectedFile();
            if (file != null)
            {
                String filename = file.getAbsolutePath();
                
                if (saveAsFileNameTextField_ != null)
                {
                    saveAsFileNameTextField_.setText(filename);
                    
                    String toolTipText = filename;
                    if
                    (
                        toolTipText != null &&
                        toolTipText.trim().length() == 0
                    )
                    {
                        toolTipText = null;
                    }
                        
                    saveAsFileNameTextField_.setToolTipText(toolTipText);            
                }
                
                // The same directory rule as the key listener applies; no blank check is needed
                // because the absolute path is not empty.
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
    
    /**
     * Builds the localized hint for the selected save type, sets the combo box tooltip, and wraps
     * the text to the current dialog width.
     */
    void updateMessageLabel(
        JComboBox saveAsTypeComboBox,
        JLabel messageLabel)
    {        
        String message = null;

        if (saveAsTypeComboBox.getSelectedIndex() == 0)
        {
            // The three names match the file name endings that
            // InstallationTaskConfigurationEditorPageProvider.handles accepts.
            String[] resourceArguments =
                new String[]
                {
                    "\"InstallationTaskConfiguration.xml\"",
                    "\"InstalledConfiguration.xml\""
                };                
            // BOOLEAN_OR is applied twice: first it joins the first two names, then it joins that
            // phrase with the third name, and the result fills the recommended ending message.
            String ending = localizeMessage(BOOLEAN_OR, resourceArguments);
            
            resourceArguments =
                new String[]
                {
                    ending,
                    "\"InstallingConfiguration.xml\""
                };
            ending = localizeMessage(BOOLEAN_OR, resourceArguments);

            resourceArguments = new String[] { ending };
            message = localizeMessage(
                RECOMMENDED_FILE_NAME_ENDING_MESSAGE,
                resourceArguments);
            
            saveAsTypeComboBox.setToolTipText("InstallationTaskConfiguration.xml");
        }
        else
        {
            message =
                localizeMessage(PROJECT_OPTIONS_FILE_TYPE_SAVE_MESSAGE);
            
            // Only the original type gets a tooltip; choosing the project options type clears it.
            saveAsTypeComboBox.setToolTipText(null);
        }

        // Reads saveAsFrame_, so this method must only run after the dialog has been created.
        int width = saveAsFrame_.getSize().width;
        
        // some white space on the right side
        width -= 30;
        
        // Example: a 525-pixel dialog wraps the message within 495 pixels.
        messageLabel.setText(wrapInHTMLTable(message, width));
    }
    
    /**
     * Only the SAVE_AS command is toggled; EXIT is never disabled by this page.
     */
    private void setBaselineEnabledWorkbenchCommands(boolean enabled)
    {
        fireSetEnabledStandardWorkbenchCommand(
            StandardWorkbenchCommand.SAVE_AS, enabled);
    }
    
    private void doAdds()
    {
        // The sub-panel sits in the centre of a BorderLayout, so it fills the whole page.
        panel_.setLayout(new BorderLayout());
        
        panel_.add(
            installationTaskConfigurationPanel_.getSwingPanel(),
            BorderLayout.CENTER);
    }
}
