package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFileHelper;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;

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
import java.io.File;
import java.io.IOException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogEditorPage extends EditorPage {

    /** saveAsFrame state. */
    JDialog saveAsFrame_;

    /** saveAsFrame file name text field. */
    JTextField saveAsFileNameTextField_;

    /** saveAsFrame file chooser. */
    JFileChooser saveAsFileChooser_;

    /** saveAsFrame save as type combo box. */
    JComboBox saveAsFrameSaveAsTypeComboBox_;

    /** saveAsFrame filtered results check box. */
    JCheckBox saveAsFrameFilteredResultsCheckBox_;

    /** saveAsFrame ok button. */
    JButton saveAsFrameOKButton_;

    /** Find frame. */
    JDialog findFrame_;

    /** Tree in Find frame or null before first displayed. */
    JTree findTree_;

    /** Right side of find frame which holds either a help panel or a definition panel. */
    JPanel findTopRightPanel_;

    /** Filter frame. */
    JDialog filterFrame_;

    /** Tree in Filter frame or null before first displayed. */
    JTree filterTree_;

    /** Right side of filter frame which holds either a help panel or a definition panel. */
    JPanel filterTopRightPanel_;

    /** Loaded log configuration. */
    private LogConfigurationFile logConfigurationFile_ = new LogConfigurationFile();

    /** Filtered log configuration or identical to logConfigurationFile_ if we are not filtering. */
    private LogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

    /** Map between session indexes in filteredLogConfigurationFile_ and in logConfigurationFile_ (e.g., 10->20 means
     *  the 10th session in the filtered file is the 20th session in the full file.) */
    private int[] filteredSessionIndexesIntoFullFile_;

    /** Current session in filteredLogConfigurationFile_. */
    private LogSession selectedLogSession_;

    /**
     * Construct the Save As frame.
     */
    void makeSaveAsFrame() {
        saveAsFrame_ = makeJDialog();
        saveAsFrame_.setSize(525, 190);
        saveAsFrame_.setTitle(localizeMessage("fileViewer.saveAsFrame.title"));
        saveAsFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        JLabel messageLabel = makeJLabel();

        JLabel saveAsTypeLabel = makeJLabel();
        saveAsTypeLabel.setText(localizeMessage("fileViewer.saveAsFrame.saveAsType"));
        saveAsFrameSaveAsTypeComboBox_ = makeJComboBox();
        saveAsFrameSaveAsTypeComboBox_.addItem(
                localizeMessage("fileViewer.saveAsFrame.type.originalFileType"));
        saveAsFrameSaveAsTypeComboBox_.addItem(
                localizeMessage("fileViewer.saveAsFrame.type.projectOptionsFile"));
        // The label is filled once before the listener is attached so it shows text for the
        // initial selection; it is refilled on every selection change and on every resize, because
        // the wrapping width depends on the dialog width.
        updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel); 
        saveAsFrameSaveAsTypeComboBox_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel);
            }
        });
        saveAsTypeLabel.setLabelFor(saveAsFrameSaveAsTypeComboBox_);
        saveAsFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel);
            }
        });

        JLabel fileNameLabel = makeJLabel();
        fileNameLabel.setText(localizeMessage("fileViewer.saveAsFrame.fileName"));
        saveAsFileNameTextField_ = makeJTextField();
        fileNameLabel.setLabelFor(saveAsFileNameTextField_);
        JButton browseButton = makeJButton();
        browseButton.setText(localizeMessage("fileViewer.saveAsFrame.browseButton"));
        browseButton.setMnemonic(
                localizeMnemonic("fileViewer.saveAsFrame.browseButton.mnemonic"));

        saveAsFrameFilteredResultsCheckBox_ = makeJCheckBox();
        saveAsFrameFilteredResultsCheckBox_.setText(
                localizeMessage("fileViewer.saveAsFrame.filteredResults.message"));

        saveAsFrameOKButton_ = makeJButton();
        saveAsFrameOKButton_.setText(localizeMessage("fileViewer.saveAsFrame.okButton"));
        saveAsFrameOKButton_.setMnemonic(
                localizeMnemonic("fileViewer.saveAsFrame.okButton.mnemonic"));
        // OK starts disabled because the file name field starts empty; the key listener and the
        // browse button are the only places that enable it.
        saveAsFrameOKButton_.setEnabled(false);
        saveAsFrameOKButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveAsFrameOKButton();
            }
        });

        JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage("fileViewer.saveAsFrame.cancelButton"));
        cancelButton.setMnemonic(
                localizeMnemonic("fileViewer.saveAsFrame.cancelButton.mnemonic"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveAsFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        saveAsFileNameTextField_.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                // The OK button is enabled only for a non-blank name that is not an existing
                // directory; a path that does not exist yet is accepted because Save As may create
                // a new file.
                String text = saveAsFileNameTextField_.getText().trim();
                if (text.length() == 0) {
                    saveAsFrameOKButton_.setEnabled(false);
                }
                else {
                    File file = new File(text);

                    if (file.isDirectory()) {
                        saveAsFrameOKButton_.setEnabled(false);
                    }
                    else {
                        saveAsFrameOKButton_.setEnabled(true);
                    }
                }

                String toolTipText = saveAsFileNameTextField_.getText();
                // A blank tooltip is replaced by null so that no empty tooltip pops up over the
                // field.
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }
                saveAsFileNameTextField_.setToolTipText(toolTipText);
            }
        });

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveAsFrameBrowseButton();
            }
        });

        // Fixing the combo box at its preferred size keeps the box layout from stretching it
        // across the row.
        LayoutHelper.setAllSizes(saveAsFrameSaveAsTypeComboBox_,
                saveAsFrameSaveAsTypeComboBox_.getPreferredSize());

        Dimension d = saveAsFileNameTextField_.getPreferredSize();

        // The file name field may shrink to 100 pixels but prefers and is capped at 1000, so it
        // takes the spare width of its row while keeping its natural height.
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));

        Dimension d1 = browseButton.getPreferredSize();
        Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
        Dimension d3 = cancelButton.getPreferredSize();
        // All three buttons get the size of the largest one so they line up evenly; for instance
        // widths of 80, 60 and 70 give all three a width of 80.
        int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
        int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
        Dimension d4 = new Dimension(d4Width, d4Height);
        LayoutHelper.setAllSizes(browseButton, d4);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
        LayoutHelper.setAllSizes(cancelButton, d4);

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
        boxBuilder.addStrut(7);
        boxBuilder.add(saveAsFrameFilteredResultsCheckBox_);
        boxBuilder.addGlue();
        boxBuilder.add(saveAsFrameOKButton_);
        boxBuilder.addStrut(10);
        boxBuilder.add(cancelButton);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();

        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
    }

    /**
     * When the Save As dialog box OK button is clicked, the Save As type combo box determines the type of
     * file and the text field determines the file path. The filtered results check box determines if
     * the filtered results are saved.
     */
    void saveAsFrameOKButton() {
        boolean useFiltered = false;
        // The filtered check box only counts while it is visible; a hidden box may still be
        // selected from an earlier use, and is ignored so the full file is saved.
        if (saveAsFrameFilteredResultsCheckBox_.isVisible()) {
            useFiltered = saveAsFrameFilteredResultsCheckBox_.isSelected();
        }
        // The dialog is hidden before any confirmation or error dialog so those appear on their
        // own; it is shown again only when the user declines to overwrite.
        saveAsFrame_.setVisible(false);

        File file = new File(saveAsFileNameTextField_.getText());
        boolean save = true;
        if (file.exists()) {
            // Get confirmation for overwriting.
            String title = localizeMessage("fileViewer.overwriteFileConfirmation.title");
            String[] resourceArguments = { file.getAbsolutePath() };
            String message = localizeMessage(
                    "fileViewer.overwriteFileConfirmation.message", resourceArguments);
            int option = SwingHelper.showConfirmDialog(
                    saveAsFrame_,
                    message, 
                    title, 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE);
            // Only an explicit No cancels the save; closing the confirmation dialog returns a
            // different code and therefore still overwrites the file.
            if (option == JOptionPane.NO_OPTION) {
                save = false;
            }
        }

        if (save) {
            try {
                // Index 1 is the second combo box item added in makeSaveAsFrame, the project
                // options type; every other index saves a log configuration file, so the order of
                // addItem calls there must match this test.
                if (saveAsFrameSaveAsTypeComboBox_.getSelectedIndex() == 1) {
                    // ProjectOptionsConfigurationFile.
                    ProjectOptionsConfigurationFileHelper projectOptionsConfigurationFileHelper =
                            new ProjectOptionsConfigurationFileHelper();

                    LogSession logSession;
                    // A session converted with filtering on comes straight from the filtered file;
                    // without filtering it must be re-read from the full file, since the filtered
                    // session may have entries removed.
                    if (useFiltered) {
                        logSession = selectedLogSession_;
                    }
                    else {
                        // Find the selected session in the full file.
                        int index = filteredLogConfigurationFile_
                                .indexOfEntry(selectedLogSession_);
                        // The filtered file is the same object as the full one when no filter is
                        // applied, so a null map means the filtered index already is the full-file
                        // index. With a filter, e.g. entry 2 of the map holding 7, the third
                        // filtered session is read from the eighth session of the full file.
                        if (filteredSessionIndexesIntoFullFile_ != null) {
                            index = filteredSessionIndexesIntoFullFile_[index];
                        }
                        logSession = (LogSession) logConfigurationFile_.getLogSessions().get(index);
                    }
                    ProjectOptionsConfigurationFile projectOptionsConfigurationFile =
                            projectOptionsConfigurationFileHelper.convert(
                                    logSession);
                    // Save it as a project options file.
                    projectOptionsConfigurationFile.save(file);
                }
                else {
                    // LogConfigurationFile.
                    if (useFiltered) {
                        filteredLogConfigurationFile_.save(file);
                    }
                    else {
                        logConfigurationFile_.save(file);
                    }
                }
            }
            catch (IOException ioe) {
                // Display the error.
                String title = localizeMessage("fileViewer.saveAsFrame.saveFailed.title");
                String[] resourceArguments = { file.getAbsolutePath() };
                String message = localizeMessage(
                        "fileViewer.saveAsFrame.saveFailed.message", resourceArguments);
                SwingHelper.showMessageDialog(
                        saveAsFrame_,
                        message, 
                        title,
                        JOptionPane.ERROR_MESSAGE);
            }
            // Workbench commands are restored after both a successful save and a failed one, but
            // not when the user declines to overwrite, because the dialog then stays open.
            setBaselineEnabledWorkbenchCommands(true);
        }
        else {
            // The same dialog is shown again with its file name unchanged so the user can pick a
            // different path.
            saveAsFrame_.setVisible(true);
        }
    }

    /**
     * Allow a file or directory to be chosen for the Save As dialog.
     */
    void saveAsFrameBrowseButton() {
        // The file chooser is created once and reused so it keeps its last directory between uses.
        if (saveAsFileChooser_ == null) {
            saveAsFileChooser_ = makeJFileChooser();
        }

        // Use the current file name as the file chooser's current directory.
        if (saveAsFileNameTextField_ != null) {
            File file = new File(saveAsFileNameTextField_.getText());
            // The chooser starts in the typed path if it is a directory, otherwise in its parent;
            // a bare file name has no parent and leaves the chooser's directory as it was.
            if (file.isDirectory()) {
                saveAsFileChooser_.setCurrentDirectory(file);
            }
            else {
                File directory = file.getParentFile();
                if (directory != null) {
                    saveAsFileChooser_.setCurrentDirectory(directory);
                }
            }
        }

        // Directories are selectable so the user can browse into one, but choosing a directory
        // leaves OK disabled, as with typed text.
        saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        saveAsFileChooser_
                .setDialogTitle(localizeMessage("fileViewer.saveAsFrame.fileDialogBrowse.title"));

        // Pop up the file browse dialog.
        saveAsFrame_.setVisible(false);
        // The Save As dialog is hidden while the chooser is open and shown again afterwards,
        // whether or not a file was approved.
        int option = saveAsFileChooser_.showOpenDialog(null);
        saveAsFrame_.setVisible(true);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = saveAsFileChooser_.getSelectedFile();
            if (file != null) {
                String filename = file.getAbsolutePath();

                if (saveAsFileNameTextField_ != null) {
                    saveAsFileNameTextField_.setText(filename);

                    String toolTipText = filename;
                    if (toolTipText != null && toolTipText.trim().length() == 0) {
                        toolTipText = null;
                    }
                    saveAsFileNameTextField_.setToolTipText(toolTipText);
                }

                if (file.isDirectory()) {
                    saveAsFrameOKButton_.setEnabled(false);
                }
                else {
                    saveAsFrameOKButton_.setEnabled(true);
                }
            }
        }
    }

    /**
     * Update the Save As dialog box message label depending upon the Save As type combo box selection.
     * 
     * @param saveAsTypeComboBox Save As type combo box.
     * @param messageLabel Message label to be updated.
     */
    void updateMessageLabel(JComboBox saveAsTypeComboBox, JLabel messageLabel) {
        String message;
        // Index 0 is the original file type, whose message recommends the log file name endings;
        // the project options type shows its own message and clears the tooltip.
        if (saveAsTypeComboBox.getSelectedIndex() == 0) {
            String ending = localizeMessage("boolean.or", new String[] { "\"install_log.txt\"",
                "\"configuration_log.txt\"" });
            message = localizeMessage(
                    "fileViewer.saveAsFrame.recommendedFileNameEnding.message", new String[] { ending });

            saveAsTypeComboBox.setToolTipText(".log");
        }
        else {
            message = localizeMessage("fileViewer.saveAsFrame.projectOptionsFileTypeSave.logSession.message");
            saveAsTypeComboBox.setToolTipText(null);
        }

        // Determine the message label size so that the received message can be wrapped.
        int width = saveAsFrame_.getSize().width - 30;
        messageLabel.setText(wrapInHTMLTable(message, width));
    }

    /**
     * Construct the find frame, along with the components laid out within the frame.
     */
    void makeFindFrame() {
        // Matcher tree, starting with an empty message matcher.
        LogMatcher logMatcher
                = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, "", false);
        // Both dialogs start from an empty contains-message matcher, so the tree always has one
        // root node to edit.
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);
        findTree_ = makeJTree(root);
        findTree_.getAccessibleContext().setAccessibleName(
                localizeMessage("fileViewer.findFrame.findTree.accessibleName"));
        findTree_.getAccessibleContext().setAccessibleDescription(
                localizeMessage("fileViewer.findFrame.findTree.accessibleDescription"));

        findFrame_ = makeJDialog();
        findFrame_.setJMenuBar(makeFindFrameMenuBar());
        findFrame_.setSize(850, 400);
        findFrame_.setTitle(localizeMessage("fileViewer.findFrame.title"));
        findFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        findTopRightPanel_ = makeJPanel();
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(findTree_, findTopRightPanel_);
        final JPanel bottomPanel = makeFindFrameBottomPanel(findTree_);

        JPanel topPanel = makeJPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
        topPanel.add(topLeftPanel);
        topPanel.add(findTopRightPanel_);

        findFrame_.getContentPane().setLayout(new BorderLayout());
        findFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
        findFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        findFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                Dimension d1 = findFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // The tree panel gets the dialog width minus 500, never less than 100, and the
                // height left above the bottom panel; at the initial 850 by 400 size that gives a
                // width of 350.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                // Redo the layout later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        findFrame_.invalidate();
                        topLeftPanel.setVisible(false);
                        findTopRightPanel_.setVisible(false);
                        findFrame_.doLayout();
                        topLeftPanel.setVisible(true);
                        findTopRightPanel_.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        findTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
                // Handle the selection later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        handleTreeValueChanged(findTree_, treeSelectionEvent, findTopRightPanel_);
                        findTree_.doLayout();
                        findTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

    /**
     * Construct the filter frame, along with the components laid out within the frame.
     */
    void makeFilterFrame() {
        // Matcher tree, starting with an empty message matcher.
        LogMatcher logMatcher
                = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, "", false);
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);
        filterTree_ = makeJTree(root);
        filterTree_.getAccessibleContext().setAccessibleName(
                localizeMessage("fileViewer.filterFrame.filterTree.accessibleName"));
        filterTree_.getAccessibleContext().setAccessibleDescription(
                localizeMessage("fileViewer.filterFrame.filterTree.accessibleDescription"));

        filterFrame_ = makeJDialog();
        filterFrame_.setJMenuBar(makeFilterFrameMenuBar());
        filterFrame_.setSize(850, 400);
        filterFrame_.setTitle(localizeMessage("fileViewer.filterFrame.title"));
        filterFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        filterTopRightPanel_ = makeJPanel();
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(filterTree_, filterTopRightPanel_);
        final JPanel bottomPanel = makeFilterFrameBottomPanel(filterTree_);

        JPanel topPanel = makeJPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
        topPanel.add(topLeftPanel);
        topPanel.add(filterTopRightPanel_);

        filterFrame_.getContentPane().setLayout(new BorderLayout());
        filterFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
        filterFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        filterFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                Dimension d1 = filterFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // Same sizing as the find dialog: the dialog width minus 500, at least 100, so the
                // initial 850 width gives the tree panel 350.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                // Redo the layout later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        filterFrame_.invalidate();
                        topLeftPanel.setVisible(false);
                        filterTopRightPanel_.setVisible(false);
                        filterFrame_.doLayout();
                        topLeftPanel.setVisible(true);
                        filterTopRightPanel_.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        filterTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
                // Handle the selection later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        handleTreeValueChanged(filterTree_, treeSelectionEvent, filterTopRightPanel_);
                        filterTree_.doLayout();
                        filterTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }
}
