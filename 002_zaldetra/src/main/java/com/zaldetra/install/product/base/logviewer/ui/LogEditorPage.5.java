package com.zaldetra.install.product.base.logviewer.ui;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher.ThrowableMatchType;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogEditorPage extends EditorPage {

    // =========================================================================
    // Members
    // =========================================================================

    JDialog findFrame_;
    JTree findTree_;
    JLabel findMatchesLabel_;
    JCheckBox findFrameWrapFindCheckBox_;

    boolean findDirectionBackward_;
    boolean wrapFind_;

    List<LogViewerPosition> findMatches_;
    String findText_;
    LogMatcherBox findLogMatcherBox_;

    // =========================================================================
    // Methods
    // =========================================================================

    JPanel makeThrowablePanel(final JTree matcherTree,
            final LogEntryThrowableLogMatcher matcher) {

        // Creating the subject panel.
        final JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("logSessionTable.throwable")));

        // Creating the "find what" components.
        JLabel findWhatLabel = makeJLabel();
        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
        final JTextField findTextField = makeJTextField();
        findTextField.setText(matcher.getMatch());

        // Updating the match when the user types in the find field.
        findTextField.addKeyListener(new KeyListener() {
            // keyReleased is used because the field's text already includes the typed character
            // when the key is released. keyPressed and keyTyped fire before the edit is applied.
            public void keyPressed(KeyEvent keyEvent) {}
            public void keyReleased(KeyEvent keyEvent) {
                // Listener code runs on the event dispatch thread. This Thread is only used as a
                // Runnable for invokeLater and is never started. The body runs on the dispatch
                // thread after the current key event is done, so getText() sees the field's final
                // content.
                Thread thread = new Thread() {
                    public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
            public void keyTyped(KeyEvent keyEvent) {}
        });
        findWhatLabel.setLabelFor(findTextField);

        // Creating the check box that controls case sensitivity.
        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
        if (matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);
        }
        else {
            caseSensitiveCheckBox.setSelected(false);
        }
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Queued with invokeLater, like the text field update. The Thread is only a
                // Runnable and never starts a thread of its own. isSelected() is read when the
                // queued task runs, which is after the click has toggled the box.
                Thread thread = new Thread() {
                    public void run() {
                        if (caseSensitiveCheckBox.isSelected()) {
                            matcher.setCaseSensitive(true);
                        }
                        else {
                            matcher.setCaseSensitive(false);
                        }
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Creating the options panel.
        JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);

        // Creating the radio buttons for the match type.
        final JRadioButton containsRadioButton = makeJRadioButton();
        containsRadioButton.setText(localizeMessage("logMatch.contains"));
        final JRadioButton startsWithRadioButton = makeJRadioButton();
        startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));
        final JRadioButton endsWithRadioButton = makeJRadioButton();
        endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));
        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText(localizeMessage("logMatch.equals"));
        final JRadioButton regexRadioButton = makeJRadioButton();
        regexRadioButton.setText(localizeMessage("logMatch.regex"));
        ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);

        // Selecting the correct radio button.
        ThrowableMatchType matchType = matcher.getThrowableMatchType();
        if (matchType == ThrowableMatchType.CONTAINS) {
            matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.STARTS_WITH) {
            matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.ENDS_WITH) {
            matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.REGEX) {
            matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }

        // Creating the panel to hold the radio buttons.
        JPanel matchTypePanel = makeJPanel();
        matchTypePanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);

        // Resizing the panel such that the border title fits and there is a bit of space on the side.
        TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
        // The width starts at the border title's minimum width. It is then raised to the widest
        // button label, so the title and every option stay readable.
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        JRadioButton[] buttons = new JRadioButton[] {
                containsRadioButton,
                startsWithRadioButton,
                endsWithRadioButton,
                equalsRadioButton,
                regexRadioButton };
        for (JRadioButton button: buttons) {
            FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            // Only the label text is measured, without the radio button's icon and gap.
            // getGraphics() may return null when the button is not yet shown. The font metrics
            // still give a width in that case.
            int buttonWidth = (int)buttonFontMetrics.
                    getStringBounds(button.getText(), button.getGraphics()).getWidth();
            if (borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }
        // The extra 30 pixels make room for the radio icon and some side space that the text width
        // leaves out. The height is left at what the layout computed. For example, a widest label
        // of 120 px gives a preferred width of 150.
        matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

        // Associating the selection of the radio buttons with the update of the tree.
        containsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The isSelected() guard keeps the update to the radio button that is now on. The
                // ButtonGroup keeps just one selected, so the matcher is set to one type per
                // click.
                Thread thread = new Thread() {
                    public void run() {
                        if (containsRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.CONTAINS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        startsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (startsWithRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.STARTS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        endsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (endsWithRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.ENDS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (equalsRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        regexRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (regexRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.REGEX);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Getting the height of an example button.
        JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("logSessionTable.throwable"));
        int height = sampleButton.getPreferredSize().height;

        // Setting the sizes of the match text field to the height of an example button.
        findTextField.setMinimumSize(new Dimension(50, height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));

        // Putting the panels and fields into the top panel.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();
        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    // -------------------------------------------------------------------------

    JPanel makeFindFrameBottomPanel(final JTree matchTree) {

        // Creating the subject panel.
        JPanel bottomPanel = makeJPanel();

        // Creating the wrap search check box.
        findFrameWrapFindCheckBox_ = makeJCheckBox();
        findFrameWrapFindCheckBox_.setText(localizeMessage("fileViewer.findFrame.wrapSearch"));
        findFrameWrapFindCheckBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                wrapFind_ = findFrameWrapFindCheckBox_.isSelected();
            }
        });

        // This label is used to show how many matches are found.
        findMatchesLabel_ = makeJLabel();
        // Empty until a search finds something, so nothing shows before the first search.
        findMatchesLabel_.setText("");

        // Creating the options panel.
        JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(findFrameWrapFindCheckBox_);

        // Creating the forward/backward radio buttons.
        final JRadioButton findFrameForwardRadioButton = makeJRadioButton();
        findFrameForwardRadioButton.setText(localizeMessage("fileViewer.findFrame.forward"));
        final JRadioButton findFrameBackwardRadioButton = makeJRadioButton();
        findFrameBackwardRadioButton.setText(localizeMessage("fileViewer.findFrame.backward"));
        ButtonGroup findFrameDirectionButtonGroup = new ButtonGroup();
        findFrameDirectionButtonGroup.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroup.add(findFrameBackwardRadioButton);
        // Forward is selected at the start, which agrees with findDirectionBackward_ being false
        // by default.
        findFrameDirectionButtonGroup.setSelected(findFrameForwardRadioButton.getModel(), true);

        // Associating the radio buttons with the 'direction' field.
        findFrameForwardRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                findDirectionBackward_ = false;
            }
        });
        findFrameBackwardRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                findDirectionBackward_ = true;
            }
        });

        // Creating the panel for the radio buttons.
        JPanel findFrameDirectionButtonGroupPanel = makeJPanel();
        findFrameDirectionButtonGroupPanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("fileViewer.findFrame.direction")));
        findFrameDirectionButtonGroupPanel.setLayout(
                new BoxLayout(findFrameDirectionButtonGroupPanel, BoxLayout.Y_AXIS));
        findFrameDirectionButtonGroupPanel.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroupPanel.add(findFrameBackwardRadioButton);

        // Creating the find button.
        final JButton findButton = makeJButton();
        findButton.setText(localizeMessage("fileViewer.findFrame.findButton"));
        findButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findButton.mnemonic"));
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {

                // Getting the matcher.
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)matchTree.getModel().getRoot();
                LogMatcher matcher = (LogMatcher)root.getUserObject();
                // The query text is stored before searching, so that other members can use the
                // last search text.
                findText_ = matcher.getMatcherQuery();

                // Finding matches and updating the find matches label.
                findMatches_ = findMatches(matcher);
                int matches = findMatches_.size();
                // When nothing matches, the count label is cleared and a dialog shows the
                // localized query. The match highlight box is also hidden, so no earlier result
                // stays on screen.
                if (matches == 0) {
                    findMatchesLabel_.setText("");
                    String[] resourceArguments = new String[] {
                            matcher.getLocalizedMatcherQuery(),
                    };
                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
                    // The message is wrapped in an HTML table 300 pixels wide, so a long query
                    // wraps instead of making the dialog very wide.
                    message = wrapInHTMLTable(message, 300);
                    SwingHelper.showMessageDialog(
                            findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                    findLogMatcherBox_.setVisible(false);
                }
                else {
                    String[] resourceArguments = new String[] {
                        LocalizationHelper.format(matches),
                    };
                    // Singular and plural use different resource keys. The count is formatted
                    // first so the number follows the locale's grouping, for example 1,234.
                    if (matches == 1) {
                        findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
                    }
                    else {
                        findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
                    }
                }
            }
        });

        // Creating the find next button.
        JButton findNextButton = makeJButton();
        findNextButton.setText(localizeMessage("fileViewer.findFrame.findNextButton"));
        findNextButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findNextButton.mnemonic"));
        findNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                findNext();
            }
        });

        // Creating the close button.
        JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The dialog is only hidden, not disposed, so it can be shown again with its state
                // kept. Workbench commands are turned back on to match closing the find dialog.
                findFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Setting all the buttons to the same size.
        Dimension d1 = findButton.getPreferredSize();
        Dimension d2 = findNextButton.getPreferredSize();
        Dimension d3 = closeButton.getPreferredSize();
        // All three buttons get the largest preferred width and height, so the column lines up
        // whatever the localized text lengths are.
        int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
        int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
        Dimension d4 = new Dimension(d4Width, d4Height);
        LayoutHelper.setAllSizes(findButton, d4);
        LayoutHelper.setAllSizes(findNextButton, d4);
        LayoutHelper.setAllSizes(closeButton, d4);

        // Putting the panels and fields into the bottom panel.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameDirectionButtonGroupPanel);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findMatchesLabel_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findButton);
        boxBuilder.addStrut(5);
        boxBuilder.add(findNextButton);
        boxBuilder.addStrut(5);
        boxBuilder.add(closeButton);
        boxBuilder.addStrut(5);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        bottomPanel.add(boxBuilder.getTopLevelBox());

        // Setting the focus order of the bottom panel's components.
        bottomPanel.setFocusTraversalPolicyProvider(true);
        bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {

            // Tab order runs wrap, forward, backward, Find, Find Next, Close, and then into the
            // match tree. Any other component returns null, which leaves the choice to the
            // enclosing focus cycle.
            public Component getComponentAfter(Container container, Component component) {
                Component result = null;
                if (component == findFrameWrapFindCheckBox_) {
                    result = findFrameForwardRadioButton;
                }
                else if (component == findFrameForwardRadioButton) {
                    result = findFrameBackwardRadioButton;
                }
                else if (component == findFrameBackwardRadioButton) {
                    result = findButton;
                }
                else if (component == findButton) {
                    result = findNextButton;
                }
                else if (component == findNextButton) {
                    result = closeButton;
                }
                else if (component == closeButton) {
                    result = findTree_;
                }
                return result;
            }

            // This is the reverse of getComponentAfter, but the wrap check box has no previous
            // component and returns null. Moving back from the tree to Close is not handled here.
            public Component getComponentBefore(Container container, Component component) {
                Component result = null;
                if (component == findFrameForwardRadioButton) {
                    result = findFrameWrapFindCheckBox_;
                }
                else if (component == findFrameBackwardRadioButton) {
                    result = findFrameForwardRadioButton;
                }
                else if (component == findButton) {
                    result = findFrameBackwardRadioButton;
                }
                else if (component == findNextButton) {
                    result = findButton;
                }
                else if (component == closeButton) {
                    result = findNextButton;
                }
                return result;
            }

            public Component getDefaultComponent(Container container) {
                return findFrameWrapFindCheckBox_;
            }

            public Component getFirstComponent(Container container) {
                return findFrameWrapFindCheckBox_;
            }

            // Close is the last component, which matches the end of the order inside this panel.
            // The move on to findTree_ happens only through getComponentAfter.
            public Component getLastComponent(Container container) {
                return closeButton;
            }
        });

        return bottomPanel;
    }
}
