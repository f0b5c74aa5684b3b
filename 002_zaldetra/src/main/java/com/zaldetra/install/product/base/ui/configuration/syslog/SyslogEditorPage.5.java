package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher.HostNameMatchType;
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
     * @param matcher The matcher for which the panel will be built.
     * @return A panel that controls the matcher.
     */
    JPanel makeHostNamePanel(final JTree matcherTree, final SyslogMessageHostNameSyslogMatcher matcher) {
        final JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.hostName")));

        final JLabel findWhatLabel = makeJLabel();
        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
        
        final JTextField findTextField = makeJTextField();
        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {
            }
            
            public void keyReleased(KeyEvent keyEvent) {
                // Although a Thread is created, it is never started. invokeLater runs its run()
                // method as a plain Runnable on the event dispatch thread, so the matcher update
                // and the tree refresh both happen on that thread.
                Thread thread = new Thread() {
                    public void run() {
                        // Copies the whole field text into the matcher. Clearing the field sets an
                        // empty match rather than keeping the previous one.
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // invokeLater defers the update until the current key event has finished, so
                // getText() reads the field after the keystroke has been applied. Every release,
                // including arrow and modifier keys, sets the match and refreshes the tree.
                SwingUtilities.invokeLater(thread);   
            }
            
            public void keyTyped(KeyEvent keyEvent) {
            }
        } );
        // Pairs the label with the field so the label's mnemonic and accessibility info point to
        // the field.
        findWhatLabel.setLabelFor(findTextField);
        
        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);            
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }
        // The checkbox state is read when the deferred task runs, not when the click happens, so
        // the matcher receives the box's current value.
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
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
        
        final JPanel findFrameOptionsPanel = makeJPanel();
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
        
        final ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);        
        
        // The group starts with the button for the matcher's current type selected. A type not
        // listed here leaves every button unselected, and the matcher keeps its type until the
        // user picks one.
        final HostNameMatchType matchType = matcher.getHostNameMatchType();
        if(matchType == HostNameMatchType.CONTAINS) {
            matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == HostNameMatchType.STARTS_WITH) {
            matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == HostNameMatchType.ENDS_WITH) {
            matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == HostNameMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType ==HostNameMatchType.REGEX) {
            matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }        
        
        final JPanel matchTypePanel = makeJPanel();
        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);
        
        // The cast holds because the border was set two statements above with
        // BorderFactory.createTitledBorder. Replacing that border with another kind throws
        // ClassCastException here.
        final TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
        // The panel must be at least as wide as its title, or the title text is clipped. Starting
        // from the title's minimum width, the loop raises the value to the widest button label.
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        final JRadioButton[] buttons = { containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton };
        for(JRadioButton button : buttons) {
            final FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            // getGraphics() returns null until the button is displayed, and
            // FontMetrics.getStringBounds then falls back to a default render context, so the
            // width is an estimate taken before the panel is shown.
            final int buttonWidth = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }
        // The extra 30 pixels leave room for the radio button icon and the border insets, which
        // the text width alone does not include. For example, a widest label of 90 gives a
        // preferred width of 120. The height is kept as the layout computes it.
        matchTypePanel.setPreferredSize(
            new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));
        
        // Each radio listener acts only when its own button is selected, so only the newly chosen
        // type is written to the matcher.
        containsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(containsRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.CONTAINS);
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
                        if(startsWithRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.STARTS_WITH);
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
                        if(endsWithRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.ENDS_WITH);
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
                        if(equalsRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.EQUALS);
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
                        if(regexRadioButton.isSelected()) {
                            matcher.setHostNameMatchType(HostNameMatchType.REGEX);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        
        final JButton sampleButton = makeJButton();
        // The label text gives the button a realistic height. The button is never added to the
        // panel and is used only to measure that height.
        sampleButton.setText(localizeMessage("syslogTable.hostName"));
        
        // The text field uses a button's preferred height so it lines up with the other controls
        // in the row. Its width may range from 50 to 200 pixels, with 150 preferred.
        int height = sampleButton.getPreferredSize().height;
        findTextField.setMinimumSize(new Dimension(50, height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));
        
        // Lays out the match type panel on the left, then a column on the right holding the find
        // row and the options panel, each indented by 10-pixel struts. Every startAxis call needs
        // a matching endAxis before getTopLevelBox is called.
        final BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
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
    
    /**
     * @param matcher The matcher for which the panel will be built.
     * @return A panel that controls the matcher.
     */
    JPanel makeApplicationNamePanel(final JTree matcherTree, final SyslogMessageApplicationNameSyslogMatcher matcher) {
        final JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.applicationName")));

        final JLabel findWhatLabel = makeJLabel();
        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
        
        final JTextField findTextField = makeJTextField();
        findTextField.setText(matcher.getMatch());
        findTextField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {
            }
            
            public void keyReleased(KeyEvent keyEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                // invokeLater runs this on the event dispatch thread after the key event
                // completes, so the field text already includes the keystroke. The Thread is used
                // only as a Runnable and is never started.
                SwingUtilities.invokeLater(thread);   
            }
            
            public void keyTyped(KeyEvent keyEvent) {
            }
        } );
        findWhatLabel.setLabelFor(findTextField);
        
        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
        if(matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);            
        } else {
            caseSensitiveCheckBox.setSelected(false);
        }
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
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

        final JPanel findFrameOptionsPanel = makeJPanel();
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
        
        final ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);        
        
        // A match type with no button here leaves all five buttons unselected.
        final ApplicationNameMatchType matchType = matcher.getApplicationNameMatchType();
        if(matchType == ApplicationNameMatchType.CONTAINS) {
            matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        } else if(matchType == ApplicationNameMatchType.STARTS_WITH) {
            matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        } else if(matchType == ApplicationNameMatchType.ENDS_WITH) {
            matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        } else if(matchType == ApplicationNameMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if(matchType ==ApplicationNameMatchType.REGEX) {
            matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }        
        
        final JPanel matchTypePanel = makeJPanel();
        matchTypePanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);
        
        // This cast relies on the titled border set on matchTypePanel just above.
        final TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        final JRadioButton[] buttons = { containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton };
        for(JRadioButton button : buttons) {
            final FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            final int buttonWidth = (int)buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
            if(borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }
        // The extra 30 pixels beyond the widest text cover the radio icon and the border insets.
        matchTypePanel.setPreferredSize(
            new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));
        
        // Each listener updates the matcher only when its own button is the selected one.
        containsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if(containsRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.CONTAINS);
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
                        if(startsWithRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.STARTS_WITH);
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
                        if(endsWithRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.ENDS_WITH);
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
                        if(equalsRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.EQUALS);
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
                        if(regexRadioButton.isSelected()) {
                            matcher.setApplicationNameMatchType(ApplicationNameMatchType.REGEX);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);   
            }
        });
        
        // The button is used only to measure a height for the text field and is never added to the
        // panel.
        final JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("syslogTable.applicationName"));
        
        int height = sampleButton.getPreferredSize().height;
        findTextField.setMinimumSize(new Dimension(50, height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));
        
        final BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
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
