package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageStructuredDataSyslogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SyslogEditorPage extends EditorPage {

    /**
     * Builds the editor for a structured data matcher. The controls start from the matcher's
     * current text, case setting and match type, and every user change is written straight back
     * into the matcher, followed by a refresh of matcherTree. The panel reads from and writes to
     * the matcher passed in and keeps no copy of it.
     */
    JPanel makeStructuredDataPanel(final JTree matcherTree, final SyslogMessageStructuredDataSyslogMatcher matcher) {
        final JPanel result = makeJPanel();

        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.structuredData")));

        final JLabel findWhatLabel = makeJLabel();

        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

        final JTextField findTextField = makeJTextField();

        // The field is seeded from the matcher before the key listener is attached. Programmatic
        // setText does not fire key events anyway; only typing reaches the matcher.
        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {

            @Override
			public void keyPressed(KeyEvent keyEvent) {
                // Unused.
            }

            @Override
			public void keyReleased(KeyEvent keyEvent) {
                // Every key release pushes the whole field text into the matcher and refreshes the
                // tree. That includes keys that change nothing, such as arrows or Shift, so an
                // unchanged text still triggers a refresh.
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // The Thread object is never started. invokeLater only uses it as a Runnable, so
                // run() executes later on the event dispatch thread, after this key event
                // finishes. getText() is read at that point, so it sees the field's text after the
                // released key was applied.
                SwingUtilities.invokeLater(thread);
            }

            @Override
			public void keyTyped(KeyEvent keyEvent) {
                // Unused.
            }
        });
        // Linking the label to the field lets the label's mnemonic, if any, move focus to the
        // field. It also gives accessibility tools a name for the field.
        findWhatLabel.setLabelFor(findTextField);

        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();

        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));

        // The checkbox is set from the matcher before its listener is attached. That way this
        // initial setSelected cannot echo a change back into the matcher.
        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }

        caseSensitiveCheckBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        // This runs later on the event dispatch thread. The checkbox state is read
                        // at that time, not at click time, and is copied into the matcher before
                        // the tree is refreshed.
                        if(caseSensitiveCheckBox.isSelected()) {
                          matcher.setCaseSensitive(true);
                      } else {
                          matcher.setCaseSensitive(false);
                      }

                      refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // The options box holds only the case sensitive checkbox. It is stacked vertically so
        // further options would line up under it.
        JPanel findFrameOptionsPanel = makeJPanel();

        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);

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

        // Putting all five buttons in one group keeps exactly one match type selected at a time
        // after the first choice. The group must be filled before setSelected is called on it
        // below.
        ButtonGroup matchTypeButtonGroup = new ButtonGroup();

        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);

        SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType matchType = matcher.getStructuredDataMatchType();

        // If the matcher's type matches none of these five constants, for example when it is null,
        // no radio button starts selected. The buttons' listeners still work once the user picks
        // one.
        if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS) {
          matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.STARTS_WITH) {
          matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.ENDS_WITH) {
          matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.EQUALS) {
          matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.REGEX) {
          matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }

        JPanel matchTypePanel = makeJPanel();

        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);

        TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();

        // Start from the width the titled border needs to draw its title. Then widen to the
        // longest radio label, so neither the title nor any option text is clipped.
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        JRadioButton radioButtons[] = new JRadioButton[] {
            containsRadioButton,
            startsWithRadioButton,
            endsWithRadioButton,
            equalsRadioButton,
            regexRadioButton,
        };

        for(JRadioButton button : radioButtons) {

            FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            // This measures only the label text, not the radio icon or the gaps around it. The
            // extra 30 pixels added below has to cover those.
            int            buttonWidth       = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();

            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }

        // Width is the widest of the title and the labels plus 30; for example, with a 90 pixel
        // title and a 110 pixel label, the panel is 140 wide. The height is kept at whatever the
        // panel's preferred height is right now. That is why all five buttons are added before
        // this line: adding them later would leave the height too small.
        matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, (int)matchTypePanel.getPreferredSize().height));

        containsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      // Selecting another button in the group also fires this listener on the
                      // button being deselected. The isSelected check makes only the newly
                      // selected button write its type and refresh the tree.
                      if(containsRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        startsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(startsWithRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.STARTS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        endsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(endsWithRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.ENDS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        equalsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(equalsRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.EQUALS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        regexRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(regexRadioButton.isSelected()) {
                          matcher.setStructuredDataMatchType(SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.REGEX);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JButton sampleButton = makeJButton();

        sampleButton.setText(localizeMessage("syslogTable.structuredData"));

        // sampleButton is never added to the panel. It exists only to measure a button's preferred
        // height, so the find field lines up with a standard button row.
        int height = (int)sampleButton.getPreferredSize().height;

        // BoxLayout honours the maximum size. Capping the field at 200 pixels wide and one button
        // height stops it from stretching to fill the box. 150 is the width it gets when space
        // allows, and 50 is the narrowest it can shrink to.
        findTextField.setMinimumSize(new Dimension(50,  height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);

        // Layout: the match type panel sits on the left, 10 pixels gap, then a column. The column
        // holds a row with the label and the find field, and under it a row with the options
        // panel. Each row is indented 10 pixels, and the column starts 10 pixels down.
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        // Each startAxis needs a matching endAxis. The last endAxis below closes the column, so
        // getTopLevelBox returns only the outer horizontal box.
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();

        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    /**
     * Builds the editor for a message matcher. It mirrors makeStructuredDataPanel, but reads and
     * writes the matcher's message match type instead of its structured data match type. Edits go
     * directly to the given matcher, and matcherTree is refreshed after each one.
     */
    JPanel makeMessagePanel(final JTree matcherTree, final SyslogMessageMessageSyslogMatcher matcher) {
        final JPanel result = makeJPanel();

        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.message")));

        final JLabel findWhatLabel = makeJLabel();

        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

        final JTextField findTextField = makeJTextField();

        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {

            @Override
			public void keyPressed(KeyEvent keyEvent) {
                // Unused.
            }

            @Override
			public void keyReleased(KeyEvent keyEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // As in the structured data panel, the Thread is only a Runnable queued on the
                // event dispatch thread; it is never started. The field text is read when run()
                // executes.
                SwingUtilities.invokeLater(thread);
            }

            @Override
			public void keyTyped(KeyEvent keyEvent) {
                // Unused.
            }
        });
        findWhatLabel.setLabelFor(findTextField);

        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();

        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));

        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }

        caseSensitiveCheckBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                        if(caseSensitiveCheckBox.isSelected()) {
                          matcher.setCaseSensitive(true);
                      } else {
                          matcher.setCaseSensitive(false);
                      }

                      refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JPanel findFrameOptionsPanel = makeJPanel();

        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);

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

        SyslogMessageMessageSyslogMatcher.MessageMatchType matchType = matcher.getMessageMatchType();

        // If the current message match type is none of the five listed, the group is left with
        // nothing selected until the user chooses.
        if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS) {
          matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.STARTS_WITH) {
          matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.ENDS_WITH) {
          matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS) {
          matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType == SyslogMessageMessageSyslogMatcher.MessageMatchType.REGEX) {
          matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }

        JPanel matchTypePanel = makeJPanel();

        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);

        TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();

        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        JRadioButton radioButtons[] = new JRadioButton[] {
            containsRadioButton,
            startsWithRadioButton,
            endsWithRadioButton,
            equalsRadioButton,
            regexRadioButton,
        };

        for(JRadioButton button : radioButtons) {

            FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            int            buttonWidth       = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();

            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }

        // Same sizing rule as the structured data panel: the widest of the title and the option
        // texts, plus 30 pixels, at the height the panel wants now that its five buttons are in
        // place.
        matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, (int)matchTypePanel.getPreferredSize().height));

        containsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      // Only the button that ends up selected writes its type, so one click causes
                      // exactly one matcher update and one refresh.
                      if(containsRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        startsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(startsWithRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.STARTS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        endsWithRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(endsWithRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.ENDS_WITH);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        equalsRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(equalsRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        regexRadioButton.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {

                    @Override
					public void run() {
                      if(regexRadioButton.isSelected()) {
                          matcher.setMessageMatchType(SyslogMessageMessageSyslogMatcher.MessageMatchType.REGEX);

                          refreshMatchTree(matcherTree);
                      }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JButton sampleButton = makeJButton();

        sampleButton.setText(localizeMessage("syslogTable.message"));

        // The throwaway button only supplies the height for the find field. Its localized text
        // affects only that measured height.
        int height = (int)sampleButton.getPreferredSize().height;

        findTextField.setMinimumSize(new Dimension(50,  height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));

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
}
