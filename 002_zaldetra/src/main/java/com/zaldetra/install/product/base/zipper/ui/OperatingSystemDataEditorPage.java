/*
 * An editor page that parses a content resource into an OperatingSystemData model, shows the model
 * in an OperatingSystemDataPanel, and offers a Save As dialog that writes the model to a file the
 * user picks. The Swing panel is built lazily by getSwingPanel, and reload may run before or after
 * that, so each path pushes the model into the panel only once the panel exists. The Save As
 * dialog is also built lazily, on the first SAVE_AS command, and its widgets are shared with the
 * listeners through package fields. While the dialog is open, SAVE_AS is disabled. It is enabled
 * again when the dialog is closed or cancelled, or when a save attempt finishes. Page selection
 * events hide the dialog when this page loses selection and restore it when the page is selected
 * again.
 */
package com.zaldetra.install.product.base.zipper.ui;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.zipper.OperatingSystemData;
import com.zaldetra.install.product.base.zipper.io.OperatingSystemDataDOMReader;
import com.zaldetra.install.product.base.zipper.io.OperatingSystemDataDOMWriter;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.io.content.ContentResource;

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
 * <p>
 * Provides a GUI to view/edit OperatingSystemData.xml files.
 *
 */
public class OperatingSystemDataEditorPage
    extends
        EditorPage
    {// begin OperatingSystemDataEditorPage



    /**
     * These are resource keys passed to localizeMessage or localizeMnemonic, not the text the user
     * sees.
     */
    private static final String SAVE_AS_FRAME_TITLE = "fileViewer.saveAsFrame.title";
    private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE =
        "fileViewer.saveAsFrame.recommendedFileNameEnding.message";
    private static final String FILE_NAME_MESSAGE = "fileViewer.saveAsFrame.fileName";
    private static final String BROWSE_BUTTON_MESSAGE = "fileViewer.saveAsFrame.browseButton";
    private static final String BROWSE_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.browseButton.mnemonic";
    private static final String FILE_DIALOG_BROWSE_TITLE = "fileViewer.saveAsFrame.fileDialogBrowse.title";
    private static final String OK_BUTTON_MESSAGE = "fileViewer.saveAsFrame.okButton";
    private static final String OK_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.okButton.mnemonic";
    private static final String CANCEL_BUTTON_MESSAGE = "fileViewer.saveAsFrame.cancelButton";
    private static final String CANCEL_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.cancelButton.mnemonic";
    private static final String OVERWRITE_FILE_CONFIRMATION_TITLE = "fileViewer.overwriteFileConfirmation.title";
    private static final String OVERWRITE_FILE_CONFIRMATION_MESSAGE = "fileViewer.overwriteFileConfirmation.message";
    private static final String SAVE_FAILED_TITLE = "fileViewer.saveAsFrame.saveFailed.title";
    private static final String SAVE_FAILED_MESSAGE = "fileViewer.saveAsFrame.saveFailed.message";



    /**
     * Builds the panel only on the first call, and later calls return the same panel. A model that
     * reload loaded before this point is handed to the new inner panel here.
     */
    @Override
    public JComponent getSwingPanel()
        {// begin getSwingPanel
        if (panel_ == null)
            {// begin init
            panel_ = makeJPanel();
            operatingSystemDataPanel_ = new OperatingSystemDataPanel();
            doAdds();
            // When reload has not yet run or has failed, the model is null and the panel is left
            // empty until reload supplies data.
            if (operatingSystemData_ != null)
                operatingSystemDataPanel_.setOperatingSystemData(operatingSystemData_);
            }// end init
        return panel_;
        }// end getSwingPanel



    @Override
    public void setSize(Dimension d)
        {// begin setSize
        // The inner panel is null until getSwingPanel runs, so before that only the base page
        // receives the size.
        if (operatingSystemDataPanel_ != null)
            operatingSystemDataPanel_.setSize(d);
        super.setSize(d);
        }// end setSize



    /**
     * Reads the whole resource into memory as bytes and parses it with the DOM reader. On success
     * the new model replaces the old one, and the panel is refreshed if it has been built.
     */
    @Override
    public void reload()
        throws IOException
        {// begin reload
        try
            {// begin try
            // The model is cleared before parsing, so a failed read leaves it null rather than
            // keeping the previous content.
            operatingSystemData_ = null;
            ContentResource contentResource = getContentResource();
            byte b[] = contentResource.getContentAsBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            BufferedInputStream bis = new BufferedInputStream(bais);
            OperatingSystemDataDOMReader reader = new OperatingSystemDataDOMReader();
            operatingSystemData_ = reader.readOperatingSystemData(bis);
            if (operatingSystemDataPanel_ != null)
                {// begin update panel
                operatingSystemDataPanel_.setOperatingSystemData(operatingSystemData_);
                operatingSystemDataPanel_.updatePanel();
                }// end update panel
            }// end try
        catch (Throwable t)
            {// begin catch
            // On failure the panel is still refreshed, now with the cleared null model, so it
            // stops showing data from an earlier load.
            if (operatingSystemDataPanel_ != null)
                {// begin
                operatingSystemDataPanel_.setOperatingSystemData(operatingSystemData_);
                operatingSystemDataPanel_.updatePanel();
                }// end
            // Callers only ever see an IOException. Any other Throwable, including runtime errors
            // from the parser, is wrapped with the original kept as the cause.
            if (t instanceof IOException)
                throw (IOException) t;
            throw new IOException(t);
            }// end catch
        }// end reload



    /**
     * Adds SAVE_AS and EXIT to the base list, each at most once because of the contains checks.
     * The list returned by the superclass is changed in place, so that list must accept additions.
     */
    @Override
    public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
        {// begin getSupportedStandardWorkbenchCommands
        List<StandardWorkbenchCommand> result = super.getSupportedStandardWorkbenchCommands();
        if (!result.contains(StandardWorkbenchCommand.SAVE_AS))
            result.add(StandardWorkbenchCommand.SAVE_AS);
        if (!result.contains(StandardWorkbenchCommand.EXIT))
            result.add(StandardWorkbenchCommand.EXIT);
        return result;
        }// end getSupportedStandardWorkbenchCommands



    /**
     * Always returns null. SAVE_AS shows the dialog, building it on first use, and centres it on
     * this page. EXIT hides and disposes the dialog if it was ever built.
     */
    @Override
    public WorkbenchCommandResult handleStandardWorkbenchCommand(
        StandardWorkbenchCommand standardWorkbenchCommand)
        {// begin handleStandardWorkbenchCommand
        WorkbenchCommandResult result = null;
        if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
            {// begin
            if (saveAsFrame_ == null)
                makeSaveAsFrame();
            saveAsFrame_.setVisible(true);
            saveAsFrame_.setFocusable(true);
            // getSwingPanel also builds the page panel if it does not exist yet.
            saveAsFrame_.setLocationRelativeTo(getSwingPanel());
            saveAsFrame_.setAlwaysOnTop(true);
            // SAVE_AS is disabled while the dialog is up, so the command cannot be issued again
            // until the dialog is closed or used.
            setBaselineEnabledWorkbenchCommands(false);
            // requestFocusInWindow returns false when the request is sure to fail, and
            // requestFocus is tried in that case.
            if (!saveAsFileNameTextField_.requestFocusInWindow())
                saveAsFileNameTextField_.requestFocus();
            }// end
        else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
            {// begin
            if (saveAsFrame_ != null)
                {// begin
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
                }// end
            }// end
        return result;
        }// end handleStandardWorkbenchCommand



    /**
     * Receives every page selection, with the page now selected as the argument.
     * lastSelectedEditorPage_ tells whether this call means this page is losing selection.
     */
    @Override
    public void editorPageSelected(EditorPage editorPage)
        {// begin editorPageSelected
        if (editorPage != this)
            {// begin selected page is not this page
            // The dialog's visibility is recorded only when selection moves away from this page.
            // For example, switching between two other pages leaves saveAsFrameWasVisible_
            // unchanged.
            if (lastSelectedEditorPage_ == this)
                {// begin this page was previously selected
                if (saveAsFrame_ != null)
                    {// begin
                    saveAsFrameWasVisible_ = saveAsFrame_.isVisible();
                    saveAsFrame_.setVisible(false);
                    } // end
                }// end this page was previously selected
            }// end selected page is not this page
        else
            {// begin selected page is this page
            // The dialog is restored in a later pass of the event dispatch thread rather than
            // during this selection call.
            SwingUtilities.invokeLater(new Runnable()
                {// begin runnable
                public void run()
                    {// begin run
                    if (saveAsFrame_ != null)
                        {// begin
                        saveAsFrame_.setVisible(saveAsFrameWasVisible_);
                        if (saveAsFrameWasVisible_)
                            {// begin
                            // The dialog is showing again, so SAVE_AS goes back to being disabled
                            // as it was when the page was left.
                            setBaselineEnabledWorkbenchCommands(false);
                            if (!saveAsFileNameTextField_.requestFocusInWindow())
                                saveAsFileNameTextField_.requestFocus();
                            }// end
                        }// end
                    }// end run
                } // end runnable
            ); // end call to invokeLater
            }// end selected page is this page
        // The new selection is recorded before the superclass is notified, so the next call can
        // compare against it.
        lastSelectedEditorPage_ = editorPage;
        super.editorPageSelected(editorPage);
        }// end editorPageSelected



    @Override
    public void editorPageRemoved(EditorPage editorPage)
        {// begin editorPageRemoved
        // Only the removal of this page closes the chooser and disposes the dialog. Removal of
        // other pages is just passed on to the superclass.
        if (editorPage == this)
            {// begin page being removed is this page
            if (saveAsFileChooser_ != null)
                saveAsFileChooser_.setVisible(false);
            if (saveAsFrame_ != null)
                {// begin
                saveAsFrame_.setVisible(false);
                saveAsFrame_.dispose();
                }// end
            }// end page being removed is this page
        super.editorPageRemoved(editorPage);
        }// end editorPageRemoved




    /**
     * Builds the 525 by 190 Save As dialog with three stacked rows: a wrapped hint message, a file
     * name field with a Browse button, and right-aligned OK and Cancel buttons. OK starts disabled
     * because the name field starts empty.
     */
    void makeSaveAsFrame()
        {// begin makeSaveAsFrame
        saveAsFrame_ = makeJDialog();
        saveAsFrame_.setSize(525, 190);
        saveAsFrame_.setTitle(localizeMessage(SAVE_AS_FRAME_TITLE));
        // Closing the dialog from its window frame re-enables SAVE_AS, just as Cancel does.
        saveAsFrame_.addWindowListener(new WindowAdapter()
            {// begin windowClosing
            @Override
            public void windowClosing(WindowEvent windowEvent)
                {// begin windowClosing
                setBaselineEnabledWorkbenchCommands(true);
                }// end windowClosing
            });
        final JLabel messageLabel = makeJLabel();
        updateMessageLabel(messageLabel);
        // The hint's wrap width comes from the dialog width, so the text is wrapped again whenever
        // the dialog is resized.
        saveAsFrame_.addComponentListener(new ComponentAdapter()
            {// begin componentResized
            @Override
            public void componentResized(ComponentEvent componentEvent)
                {// begin componentResized
                updateMessageLabel(messageLabel);
                }// end componentResized
            }); // end ComponentListener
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
        saveAsFrameOKButton_.setEnabled(false);
        saveAsFrameOKButton_.addActionListener(new ActionListener()
            {// begin actionPerformed
            @Override
            public void actionPerformed(ActionEvent actionEvent)
                {// begin actionPerformed
                saveAsFrameOKButton();
                }// end actionPerformed
            }); // end ActionListener
        JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage(CANCEL_BUTTON_MESSAGE));
        cancelButton.setMnemonic(localizeMnemonic(CANCEL_BUTTON_MNEMONIC));
        cancelButton.addActionListener(new ActionListener()
            {// begin actionPerformed
            @Override
            public void actionPerformed(ActionEvent actionEvent)
                {// begin actionPerformed
                // Cancel only hides the dialog and does not dispose it, so the typed name is still
                // there when the dialog is shown again.
                saveAsFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
                }// end actionPerformed
            }); // end ActionListener
        // After each key release, OK is enabled only when the trimmed text is not empty and does
        // not name an existing directory. For example, "   " and an existing directory path
        // disable it, while "out.xml" enables it even though that file does not exist yet.
        saveAsFileNameTextField_.addKeyListener(new KeyAdapter()
            {// begin keyReleased
            @Override
            public void keyReleased(KeyEvent keyEvent)
                {// begin keyReleased
                String s = saveAsFileNameTextField_.getText().trim();
                if (s.length() == 0)
                    saveAsFrameOKButton_.setEnabled(false);
                else
                    {// begin s.length() > 0
                    File f = new File(s);
                    if (f.isDirectory())
                        saveAsFrameOKButton_.setEnabled(false);
                    else
                        saveAsFrameOKButton_.setEnabled(true);
                    }// end s.length() > 0
                // The tooltip shows the untrimmed text and is removed when the text is blank.
                String toolTipText = saveAsFileNameTextField_.getText();
                if (toolTipText != null && toolTipText.trim().length() == 0)
                    toolTipText = null;
                saveAsFileNameTextField_.setToolTipText(toolTipText);
                }// end keyReleased
            }); // end KeyListener
        browseButton.addActionListener(new ActionListener()
            {// begin actionPerformed
            @Override
            public void actionPerformed(ActionEvent actionEvent)
                {// begin actionPerformed
                saveAsFrameBrowseButton();
                }// end actionPerformed
            }); // end ActionListener
        // The field keeps its preferred height but may range from 100 to 1000 pixels wide, which
        // lets it take up the spare width in its row.
        Dimension d = saveAsFileNameTextField_.getPreferredSize();
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000,d.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000,d.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000,d.height));
        Dimension browseSize = browseButton.getPreferredSize();
        Dimension okSize = saveAsFrameOKButton_.getPreferredSize();
        Dimension cancelSize = cancelButton.getPreferredSize();
        // All three buttons get the largest width and the largest height among them. For example,
        // preferred widths of 80, 60 and 75 give all three buttons a width of 80.
        int width = Math.max(Math.max(browseSize.width, okSize.width), cancelSize.width);
        int height = Math.max(Math.max(browseSize.height, okSize.height), cancelSize.height);
        Dimension dimension = new Dimension(width, height);
        LayoutHelper.setAllSizes(browseButton, dimension);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, dimension);
        LayoutHelper.setAllSizes(cancelButton, dimension);
        // Struts set fixed gaps in pixels. Glue takes up leftover space, which pushes the message
        // and file rows to the left and the OK and Cancel buttons to the right.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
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
        boxBuilder.addGlue();
        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
        }// end makeSaveAsFrame



    /**
     * Hides the dialog, asks for confirmation if the target file exists, then writes the model
     * with the DOM writer. A refused overwrite shows the dialog again so another name can be
     * entered. Any completed attempt, whether it succeeded or failed, leaves the dialog hidden and
     * re-enables SAVE_AS.
     */
    void saveAsFrameOKButton()
        {// begin saveAsFrameOKButton
        saveAsFrame_.setVisible(false);
        File f = new File(saveAsFileNameTextField_.getText());
        boolean okToSave = true;
        // The confirmation box is parented to the Save As dialog, which is hidden at this point,
        // and shows the file's absolute path.
        if (f.exists())
            {// begin need to confirm over write
            String s = localizeMessage(OVERWRITE_FILE_CONFIRMATION_TITLE);
            String args[] = new String[1];
            args[0] = f.getAbsolutePath();
            String s2 = localizeMessage(OVERWRITE_FILE_CONFIRMATION_MESSAGE, args);
            int selected = SwingHelper.showConfirmDialog(saveAsFrame_,
                s2,
                s,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Only an explicit Yes lets the overwrite go ahead; closing the confirmation box any
            // other way cancels the save.
            if (selected != JOptionPane.YES_OPTION)
                okToSave = false;
            }// end need to confirm over write
        if (okToSave)
            {// begin do the save
            try
                {// begin save
                OperatingSystemDataDOMWriter writer = null;
                // The writer is closed in finally whatever happens during print or flush.
                // Exceptions thrown by close are swallowed, so only failures from construction,
                // print or flush reach the outer catch.
                try
                    {// begin write
                    writer = new OperatingSystemDataDOMWriter(f);
                    writer.print(operatingSystemData_);
                    writer.flush();
                    }// end write
                finally
                    {// begin finally
                    if (writer != null)
                        {// begin close writer
                        try
                            {// begin try
                            writer.close();
                            }// end try
                        catch (Throwable ignored)
                            {// begin catch
                            }// end catch
                        }// end close writer
                    }// end finally
                }// end save
            catch (Throwable t)
                {// begin catch
                // Every failure, of any Throwable type, is shown as an error dialog naming the
                // absolute path. The save is not retried.
                String title = localizeMessage(SAVE_FAILED_TITLE);
                String args[] = new String[1];
                args[0] = f.getAbsolutePath();
                String s = localizeMessage(SAVE_FAILED_MESSAGE, args);
                SwingHelper.showMessageDialog(saveAsFrame_, s, title, JOptionPane.ERROR_MESSAGE);
                }// end catch
            setBaselineEnabledWorkbenchCommands(true);
            }// end do the save
        else
            saveAsFrame_.setVisible(true);
        }// end saveAsFrameOKButton



    /**
     * Opens a file chooser, created on first use and reused afterwards, and copies the chosen path
     * into the name field. The chooser starts in the typed path if that path is a directory, and
     * otherwise in its parent. For example, "/data/out.xml" starts in "/data". A bare "out.xml"
     * has no parent, so the chooser keeps its previous directory.
     */
    void saveAsFrameBrowseButton()
        {// begin saveAsFrameBrowseButton
        if (saveAsFileChooser_ == null)
            saveAsFileChooser_ = makeJFileChooser();
        if (saveAsFileNameTextField_ != null)
            {// begin update current directory
            File f = new File(saveAsFileNameTextField_.getText());
            if (f.isDirectory())
                saveAsFileChooser_.setCurrentDirectory(f);
            else
                {// begin look at parent for a directory
                f = f.getParentFile();
                if (f != null)
                    saveAsFileChooser_.setCurrentDirectory(f);
                }// end look at parent for a directory
            }// end update current directory
        // Directories can be chosen too. Choosing one fills in the field but leaves OK disabled,
        // by the same rule the key listener uses.
        saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        saveAsFileChooser_.setDialogTitle(localizeMessage(FILE_DIALOG_BROWSE_TITLE));
        // The Save As dialog is hidden while the chooser is open, since the chooser has no parent.
        // The dialog is shown again whatever the chooser returns.
        saveAsFrame_.setVisible(false);
        int chooserResult = saveAsFileChooser_.showOpenDialog(null);
        saveAsFrame_.setVisible(true);
        if (chooserResult == JFileChooser.APPROVE_OPTION)
            {// begin approve option
            File f = saveAsFileChooser_.getSelectedFile();
            if (f != null)
                {// begin file != null
                String s = f.getAbsolutePath();
                if (saveAsFileNameTextField_ != null)
                    {// begin
                    saveAsFileNameTextField_.setText(s);
                    String toolTipText = s;
                    if (toolTipText != null && toolTipText.trim().length() == 0)
                        toolTipText = null;
                    saveAsFileNameTextField_.setToolTipText(toolTipText);
                    }// end
                // OK is enabled only for a chosen path that is not a directory, matching the check
                // done while typing.
                if (f.isDirectory())
                    saveAsFrameOKButton_.setEnabled(false);
                else
                    saveAsFrameOKButton_.setEnabled(true);
                }// end f != null
            }// end approve option
        }// end saveAsFrameBrowseButton



    /**
     * Formats the recommended file name ending message with the quoted name as its argument and
     * wraps it to the dialog width minus 30. For example, at the starting width of 525 the wrap
     * width is 495.
     */
    void updateMessageLabel(JLabel messageLabel)
        {// begin updateMessageLabel
        String s = "\"OperatingSystemData.xml\"";
        String args[] = new String[1];
        args[0] = s;
        String s2 = localizeMessage(RECOMMENDED_FILE_NAME_ENDING_MESSAGE, args);
        int w = saveAsFrame_.getSize().width - 30;
        messageLabel.setText(wrapInHTMLTable(s2, w));
        }// end updateMessageLabel



    /**
     * Only SAVE_AS is toggled. EXIT stays available while the dialog is open.
     */
    private void setBaselineEnabledWorkbenchCommands(boolean enabled)
        {// begin setBaselineEnabledWorkbenchCommands
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);
        }// end setBaselineEnabledWorkbenchCommands



    /**
     * The panel and the inner panel must both exist before this is called, which getSwingPanel
     * ensures.
     */
    private void doAdds()
        {// begin doAdds
        panel_.add(operatingSystemDataPanel_.getSwingPanel());
        }// end doAdds



    /**
     * The model is null before the first reload and after any failed reload. That null is what the
     * panel receives in those cases.
     */
    private OperatingSystemData operatingSystemData_;
    private OperatingSystemDataPanel operatingSystemDataPanel_;



    /**
     * These fields are package-visible and shared between the Save As methods and their listeners.
     * Each one is null until makeSaveAsFrame or saveAsFrameBrowseButton creates it.
     */
    JDialog saveAsFrame_;
    /**
     * Holds the dialog's visibility from the moment this page was last deselected. It is used to
     * decide whether to show the dialog again on reselection.
     */
    boolean saveAsFrameWasVisible_;
    JTextField saveAsFileNameTextField_;
    JFileChooser saveAsFileChooser_;
    JButton saveAsFrameOKButton_;



    /**
     * The page passed to the previous editorPageSelected call, or null before the first call.
     */
    private EditorPage lastSelectedEditorPage_;



    }// end OperatingSystemDataEditorPage
