package com.zaldetra.install.product.base.ui.configuration.syslog;
import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageSyslogMatcher;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class SyslogEditorPage extends EditorPage {

    /**
     * Save-as dialog.
     */
    JDialog saveAsFrame_;

    /**
     * File name text field.
     */
    JTextField saveAsFileNameTextField_;

    /**
     * File chooser.
     */
    JFileChooser saveAsFileChooser_;

    /**
     * "Save filtered results" check box.
     */
    JCheckBox saveAsFrameFilteredResultsCheckBox_;

    /**
     * OK button.
     */
    JButton saveAsFrameOKButton_;

    /**
     * Find dialog.
     */
    JDialog findFrame_;

    /**
     * Find tree.
     */
    JTree findTree_;

    /**
     * Find top right panel.
     */
    JPanel findTopRightPanel_;

    /**
     * Filter dialog.
     */
    JDialog filterFrame_;

    /**
     * Filter tree.
     */
    JTree filterTree_;

    /**
     * Filter top right panel.
     */
    JPanel filterTopRightPanel_;

    /**
     * The log configuration file object, initialized to a new object at construction time.
     */
    private SyslogConfigurationFile logConfigurationFile_ = new SyslogConfigurationFile();

    /**
     * The filtered log configuration file object. This is at first set to the same value as logConfigurationFile_.
     */
    private SyslogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

    void makeSaveAsFrame()
    {
        saveAsFrame_ = makeJDialog();
        saveAsFrame_.setSize(525, 190);
        saveAsFrame_.setTitle(localizeMessage("fileViewer.saveAsFrame.title"));
        saveAsFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Closing the dialog by the window control must restore the workbench commands, as
                // the Cancel button does, or they stay disabled.
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Message label at top of dialog.
        final JLabel messageLabel = makeJLabel();
        // The label is filled once before the dialog is shown and again on every resize, since its
        // wrap width follows the dialog width.
        updateMessageLabel(messageLabel);

        // Handle resizes of the message label.
        saveAsFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                updateMessageLabel(messageLabel);
            }
        });

        // File name label.
        final JLabel fileNameLabel = makeJLabel();
        fileNameLabel.setText(localizeMessage("fileViewer.saveAsFrame.fileName"));

        // File name text field.
        saveAsFileNameTextField_ = makeJTextField();
        fileNameLabel.setLabelFor(saveAsFileNameTextField_);

        // Browse button.
        final JButton browseButton = makeJButton();
        browseButton.setText(localizeMessage("fileViewer.saveAsFrame.browseButton"));
        browseButton.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.browseButton.mnemonic"));

        // "Save filtered results" check box.
        saveAsFrameFilteredResultsCheckBox_ = makeJCheckBox();
        saveAsFrameFilteredResultsCheckBox_.setText(localizeMessage("fileViewer.saveAsFrame.filteredResults.message"));

        // OK button.
        saveAsFrameOKButton_ = makeJButton();
        saveAsFrameOKButton_.setText(localizeMessage("fileViewer.saveAsFrame.okButton"));
        saveAsFrameOKButton_.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.okButton.mnemonic"));
        // Starts disabled because the file name field starts empty; the key listener and the
        // browse button are what enable it.
        saveAsFrameOKButton_.setEnabled(false);
        final SyslogEditorPage fileViewerPage = this;
        saveAsFrameOKButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                fileViewerPage.saveAsFrameOKButton();
            }
        });

        // Cancel button.
        final JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage("fileViewer.saveAsFrame.cancelButton"));
        cancelButton.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.cancelButton.mnemonic"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                saveAsFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Enable the OK button only when the file name text field holds a name that is not a directory.
        saveAsFileNameTextField_.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e)
            {
                // Update OK button.
                String text = saveAsFileNameTextField_.getText().trim();
                // An empty or blank name keeps OK disabled, as does a path naming an existing
                // directory.
                if (text.length() == 0) {
                    saveAsFrameOKButton_.setEnabled(false);
                } else {
                    File file = new File(text);
                    if (file.isDirectory()) {
                        saveAsFrameOKButton_.setEnabled(false);
                    } else {
                        saveAsFrameOKButton_.setEnabled(true);
                    }
                }

                // Update tool tip text.
                String toolTipText = saveAsFileNameTextField_.getText();
                // A blank name clears the tool tip rather than showing an empty one.
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }
                saveAsFileNameTextField_.setToolTipText(toolTipText);
            }
        });

        // Connect the browse button to the file chooser.
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                saveAsFrameBrowseButton();
            }
        });

        // Set the widths of the text field and buttons.
        Dimension d = saveAsFileNameTextField_.getPreferredSize();
        // Fixing the maximum width lets the field stretch in the box layout up to 1000 pixels but
        // never below 100, keeping its natural height.
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));
        Dimension d1 = browseButton.getPreferredSize();
        Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
        Dimension d3 = cancelButton.getPreferredSize();
        // All three buttons get the size of the largest so they line up evenly.
        int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
        int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
        Dimension d4 = new Dimension(d4Width, d4Height);
        LayoutHelper.setAllSizes(browseButton, d4);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
        LayoutHelper.setAllSizes(cancelButton, d4);

        // Layout the frame.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        {
            boxBuilder.addStrut(10);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.addStrut(7);
                boxBuilder.add(messageLabel);
                boxBuilder.addGlue();
            }
            boxBuilder.endAxis();
        }
        {
            boxBuilder.addStrut(10);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.addStrut(7);
                boxBuilder.add(fileNameLabel);
                boxBuilder.addStrut(5);
                boxBuilder.add(saveAsFileNameTextField_);
                boxBuilder.addStrut(7);
                boxBuilder.add(browseButton);
                boxBuilder.addStrut(10);
                boxBuilder.addGlue();
            }
            boxBuilder.endAxis();
        }
        {
            boxBuilder.addStrut(10);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            {
                boxBuilder.addStrut(7);
                boxBuilder.add(saveAsFrameFilteredResultsCheckBox_);
                boxBuilder.addGlue();
                boxBuilder.add(saveAsFrameOKButton_);
                boxBuilder.addStrut(10);
                boxBuilder.add(cancelButton);
                boxBuilder.addStrut(10);
            }
            boxBuilder.endAxis();
        }
        {
            boxBuilder.addStrut(7);
            boxBuilder.addGlue();
        }
        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
    }

    void saveAsFrameOKButton()
    {
        boolean useFiltered = false;
        // The check box counts only when visible; a hidden box always saves the unfiltered file
        // even if it was left selected.
        if (saveAsFrameFilteredResultsCheckBox_.isVisible()) {
            useFiltered = saveAsFrameFilteredResultsCheckBox_.isSelected();
        }

        // Close the Save-as frame.
        saveAsFrame_.setVisible(false);
        File file = new File(saveAsFileNameTextField_.getText());

        // Check if the file exists. If so, confirm overwrite.
        boolean save = true;
        if (file.exists()) {
            String title = localizeMessage("fileViewer.overwriteFileConfirmation.title");
            String[] resourceArguments = {file.getAbsolutePath()};
            String message = localizeMessage("fileViewer.overwriteFileConfirmation.message", resourceArguments);
            int option = SwingHelper.showConfirmDialog(
                saveAsFrame_, message, title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Only an explicit No cancels; closing the confirmation dialog returns neither Yes nor
            // No and the save goes ahead.
            if (option == JOptionPane.NO_OPTION) {
                save = false;
            }
        }

        // Do the save.
        if (save) {
            try {
                // Do the save.
                if (useFiltered) {
                    filteredLogConfigurationFile_.save(file);
                } else {
                    logConfigurationFile_.save(file);
                }
            } catch (IOException ioe) {
                String title = localizeMessage("fileViewer.saveAsFrame.saveFailed.title");
                String[] resourceArguments = {file.getAbsolutePath()};
                String message = localizeMessage("fileViewer.saveAsFrame.saveFailed.message", resourceArguments);
                // A failed save is reported but the dialog is not reopened; the workbench commands
                // are restored either way.
                SwingHelper.showMessageDialog(saveAsFrame_, message, title, JOptionPane.ERROR_MESSAGE);
            }
            // The workbench commands are re-enabled only once the save attempt is over, so the
            // commands stay locked while the dialog may reappear.
            setBaselineEnabledWorkbenchCommands(true);
        } else {
            // Show the save-as frame again, which was hidden while deciding about overwriting.
            saveAsFrame_.setVisible(true);
        }
    }

    /**
     * Show a file chooser dialog and put the file name in the text field.
     */
    void saveAsFrameBrowseButton()
    {
        // Initialize the file chooser if necessary.
        if (saveAsFileChooser_ == null) {
            saveAsFileChooser_ = makeJFileChooser();
        }

        // Try to open the file chooser in the directory given by the text field.
        if (saveAsFileNameTextField_ != null) {
            File file = new File(saveAsFileNameTextField_.getText());
            // A directory in the field opens the chooser there; a file path opens its parent; a
            // bare name with no parent leaves the chooser where it was.
            if (file.isDirectory()) {
                saveAsFileChooser_.setCurrentDirectory(file);
            } else {
                File directory = file.getParentFile();
                if (directory != null) {
                    saveAsFileChooser_.setCurrentDirectory(directory);
                }
            }
        }

        // Set the file chooser parameters.
        saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        saveAsFileChooser_.setDialogTitle(localizeMessage("fileViewer.saveAsFrame.fileDialogBrowse.title"));

        // Show the file chooser.
        saveAsFrame_.setVisible(false);
        int option = saveAsFileChooser_.showOpenDialog(null);
        saveAsFrame_.setVisible(true);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = saveAsFileChooser_.getSelectedFile();
            if (file != null) {
                // Update the file name text field.
                String filename = file.getAbsolutePath();
                if (saveAsFileNameTextField_ != null) {
                    saveAsFileNameTextField_.setText(filename);
                    String toolTipText = filename;
                    if (toolTipText != null && toolTipText.trim().length() == 0) {
                        toolTipText = null;
                    }
                    saveAsFileNameTextField_.setToolTipText(toolTipText);
                }

                // Update the OK button.
                if (file.isDirectory()) {
                    saveAsFrameOKButton_.setEnabled(false);
                } else {
                    saveAsFrameOKButton_.setEnabled(true);
                }
            }
        }
    }

    /**
     * Update the message label when the dialog is initially shown or when it is resized.
     * @param messageLabel the message label to update.
     */
    void updateMessageLabel(JLabel messageLabel)
    {
        String[] resourceArguments = {"\"syslog\""};
        String message = localizeMessage("fileViewer.saveAsFrame.recommendedFileNameEnding.message",
            resourceArguments);
        // Leaves 30 pixels of margin so the wrapped text fits inside the dialog border.
        int width = saveAsFrame_.getSize().width - 30;
        messageLabel.setText(wrapInHTMLTable(message, width));
    }

    /**
     * Make the find frame.
     */
    void makeFindFrame()
    {
        final SyslogEditorPage fileViewerPage = this;

        //
        // Make the tree in the left panel.
        //

        // Create the root of the matcher tree from a default matcher.
        SyslogMatcher logMatcher =
            new SyslogMessageMessageSyslogMatcher(SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "",
                false);
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);

        // Make the tree.
        findTree_ = makeJTree(root);
        findTree_.getAccessibleContext().setAccessibleName(
            localizeMessage("fileViewer.findFrame.findTree.accessibleName"));
        findTree_.getAccessibleContext().setAccessibleDescription(
            localizeMessage("fileViewer.findFrame.findTree.accessibleDescription"));

        //
        // Make the frame.
        //

        findFrame_ = makeJDialog();

        // Install the menu bar.
        findFrame_.setJMenuBar(makeFindFrameMenuBar());

        // Initial size.
        findFrame_.setSize(850, 450);

        // Set the title.
        findFrame_.setTitle(localizeMessage("fileViewer.findFrame.title"));

        // Set the window closing action.
        findFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        //
        // Split the frame into two parts, top left and top right.
        //

        // Make the top right panel, initially empty.
        findTopRightPanel_ = makeJPanel();
        // The final local copy is what the inner listeners capture for the panel.
        final JPanel topRightPanel = findTopRightPanel_;

        // Make the top left panel.
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(findTree_, topRightPanel);

        // Make the bottom panel.
        final JPanel bottomPanel = makeFindFrameBottomPanel(findTree_);

        // Lay out the top-level panel consisting of the top left, top right, and bottom panels.
        {
            JPanel topPanel = makeJPanel();
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
            // Initial top-left size; the resize listener replaces it whenever the frame changes
            // size.
            LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
            topPanel.add(topLeftPanel);
            topPanel.add(topRightPanel);

            // The bottom panel goes in SOUTH so it keeps its height, and the resize rule subtracts
            // that height from the top area.
            findFrame_.getContentPane().setLayout(new BorderLayout());
            findFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
            findFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }

        // Handle frame resizes.
        findFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                // Get size of outer frame and bottom panel.
                Dimension d1 = findFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // The top-left panel takes the frame width minus 500, but never less than 100, and
                // the frame height minus the bottom panel; e.g. an 850x450 frame with an 80-high
                // bottom panel gives 350x370.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                // The Thread is only used as a Runnable: invokeLater runs it on the Swing event
                // thread, so no new thread is started.
                Thread thread = new Thread() {
                    public void run()
                    {
                        findFrame_.invalidate();
                        // Hiding and showing both panels around doLayout forces them to repaint at
                        // the new size set just above.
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

        //
        // Connect the tree to its panel.
        //

        findTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent e)
            {
                // Handle the selection later on the Swing event thread.
                Thread thread = new Thread() {
                    public void run()
                    {
                        fileViewerPage.handleTreeValueChanged(findTree_, e, findTopRightPanel_);
                        findTree_.doLayout();
                        findTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

    void makeFilterFrame()
    {
        final SyslogEditorPage fileViewerPage = this;

        //
        // Make the tree in the left panel.
        //

        // Create the root of the matcher tree from a default matcher.
        SyslogMatcher logMatcher =
            new SyslogMessageMessageSyslogMatcher(SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "",
                false);
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);

        // Make the tree.
        filterTree_ = makeJTree(root);
        filterTree_.getAccessibleContext().setAccessibleName(
            localizeMessage("fileViewer.filterFrame.filterTree.accessibleName"));
        filterTree_.getAccessibleContext().setAccessibleDescription(
            localizeMessage("fileViewer.filterFrame.filterTree.accessibleDescription"));

        //
        // Make the frame.
        //

        filterFrame_ = makeJDialog();

        // Install the menu bar.
        filterFrame_.setJMenuBar(makeFilterFrameMenuBar());

        // Initial size.
        filterFrame_.setSize(850, 450);

        // Set the title.
        filterFrame_.setTitle(localizeMessage("fileViewer.filterFrame.title"));

        // Set the window closing action.
        filterFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        //
        // Split the frame into two parts, top left and top right.
        //

        // Make the top right panel, initially empty.
        filterTopRightPanel_ = makeJPanel();
        final JPanel topRightPanel = filterTopRightPanel_;

        // Make the top left panel.
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(filterTree_, topRightPanel);

        // Make the bottom panel.
        final JPanel bottomPanel = makeFilterFrameBottomPanel(filterTree_);

        // Lay out the top-level panel consisting of the top left, top right, and bottom panels.
        {
            JPanel topPanel = makeJPanel();
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
            LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
            topPanel.add(topLeftPanel);
            topPanel.add(topRightPanel);

            filterFrame_.getContentPane().setLayout(new BorderLayout());
            filterFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
            filterFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }

        // Handle frame resizes.
        filterFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                // Get size of outer frame and bottom panel.
                Dimension d1 = filterFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // Same sizing rule as the find frame: at least 100 wide, frame width minus 500
                // otherwise, and height minus the bottom panel.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                Thread thread = new Thread() {
                    public void run()
                    {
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

        //
        // Connect the tree to its panel.
        //

        filterTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent e)
            {
                // Handle the selection later on the Swing event thread.
                Thread thread = new Thread() {
                    public void run()
                    {
                        fileViewerPage.handleTreeValueChanged(filterTree_, e, filterTopRightPanel_);
                        filterTree_.doLayout();
                        filterTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

    /**
     * Make the top left panel for the find or filter frame.
     * @param matcherTree the matcher tree.
     * @param topRightPanel the top right panel.
     * @return the new top left panel.
     */
    JPanel makeFindOrFilterFrameTopLeftPanel(final JTree matcherTree, JPanel topRightPanel)
    {
        // Make the top left panel.
        JPanel topLeftPanel = makeJPanel();
        // Extra left inset of 15 sets the tree apart from the frame edge.
        topLeftPanel.setBorder(new EmptyBorder(5, 15, 5, 5));

        // Set the cell renderer for the query tree.
        LogMatcherTreeCellRenderer logMatcherTreeCellRenderer = new LogMatcherTreeCellRenderer();
        matcherTree.setCellRenderer(logMatcherTreeCellRenderer);
        // The tree takes the panel background so it blends with the surrounding panel.
        matcherTree.setBackground(topLeftPanel.getBackground());
        // Registration is needed for the renderer's tool tips to appear on tree cells.
        ToolTipManager.sharedInstance().registerComponent(matcherTree);

        // Connect the tree to the mouse.
        matcherTree.addMouseListener(new TreeMouseAdapter(matcherTree, topRightPanel));

        // Query phrase label.
        JLabel queryLabel1 = makeJLabel();
        queryLabel1.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel1"));
        JLabel queryLabel2 = makeJLabel();
        queryLabel2.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel2"));

        // Make the scroll pane containing the tree in the top left panel.
        JScrollPane queryScrollPane = makeJScrollPane(placeInCleanPanel(matcherTree), 250, 150);
        queryScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Replaces the viewport view set through the helper, so the tree itself, not the wrapping
        // panel, is what scrolls.
        queryScrollPane.setViewportView(matcherTree);
        queryScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        queryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        queryScrollPane.setBackground(topLeftPanel.getBackground());

        // Lay out the top left panel.
        topLeftPanel.setLayout(new BoxLayout(topLeftPanel, BoxLayout.Y_AXIS));
        topLeftPanel.add(queryLabel1);
        topLeftPanel.add(queryLabel2);
        topLeftPanel.add(Box.createVerticalStrut(7));
        topLeftPanel.add(queryScrollPane);

        // Refresh the tree.
        refreshMatchTree(matcherTree);

        // Select the first row after making all the panels.
        Thread thread = new Thread() {
            public void run()
            {
                matcherTree.addSelectionRow(0);
            }
        };
        SwingUtilities.invokeLater(thread);

        return topLeftPanel;
    }

}
