package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import java.awt.Dimension;
import java.awt.FontMetrics;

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
	 * Builds the process ID filter panel: the match-type radio buttons on the left, with the find
	 * text field and the case-sensitive option stacked to the right. Every control is set from the
	 * matcher's current state and writes each change straight back to it, then refreshes
	 * matcherTree.
	 */
	JPanel makeProcessIDPanel(final JTree matcherTree, final SyslogMessageProcessIDSyslogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.processID")));

		final JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(new java.awt.event.KeyListener() {
			public void keyTyped(java.awt.event.KeyEvent keyEvent) {
			}

			public void keyPressed(java.awt.event.KeyEvent keyEvent) {
			}

			// Every key release, including arrows and modifiers, copies the whole field text into
			// the matcher and refreshes the tree, so the tree tracks each edit.
			public void keyReleased(java.awt.event.KeyEvent keyEvent) {
				// The Thread here is only a Runnable for invokeLater: it is never started, so
				// run() executes on the event dispatch thread and can touch Swing components and
				// the tree.
				Thread thread = new Thread() {
					public void run() {
						matcher.setMatch(findTextField.getText());
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		findWhatLabel.setLabelFor(findTextField);

		// The checkbox starts from the matcher's current flag, so reopening the page shows the
		// saved setting.
		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		} else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// Runs later on the event dispatch thread, so isSelected() reads the state after
				// the click has been applied.
				Thread thread = new Thread() {
					public void run() {
						if (caseSensitiveCheckBox.isSelected()) {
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

		// The group makes the five match types mutually exclusive. If the matcher's type matches
		// none of the branches below, no button starts selected.
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);

		com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType matchType = matcher.getProcessIDMatchType();
		if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.REGEX) {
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

		// Widens the panel so neither the border title nor any button label is clipped. The width
		// is the larger of the title's minimum width and the widest label, plus 30 pixels for the
		// radio icon and border insets. For example, a 90-pixel title and a 110-pixel widest label
		// give 140. The height stays at the layout's preferred value.
		TitledBorder titledBorder = (TitledBorder) matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
		JRadioButton[] buttons = new JRadioButton[] {containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
			int buttonWidth = (int) buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

		containsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// The handler fires only for the button being selected, and the isSelected() check
				// limits the update to that case. This means each click makes exactly one
				// setProcessIDMatchType call and one refresh.
				Thread thread = new Thread() {
					public void run() {
						if (containsRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		startsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (startsWithRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.STARTS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		endsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (endsWithRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.ENDS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		equalsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (equalsRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		regexRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (regexRadioButton.isSelected()) {
							matcher.setProcessIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.REGEX);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		// This button is never added to the panel. It is only measured so the text field can match
		// the height of a standard button.
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("syslogTable.processID"));

		// size the text field to the height of a button
		int height = sampleButton.getPreferredSize().height;
		// BoxLayout honours the maximum size, so the field can stretch between 50 and 200 pixels
		// wide but never grows taller than a button.
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		// Layout: matchTypePanel, a 10-pixel gap, then a column with a 10-pixel top gap. The
		// column holds the label and text field in one row and the options panel in the row below,
		// and each row is indented by 10 pixels.
		com.zaldetra.install.ui.swing.BoxBuilder boxBuilder;
		boxBuilder = new com.zaldetra.install.ui.swing.BoxBuilder(BoxLayout.X_AXIS);

		boxBuilder.add(matchTypePanel);

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		{
			boxBuilder.addStrut(10);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);
				boxBuilder.add(findWhatLabel);

				boxBuilder.addStrut(5);
				boxBuilder.add(findTextField);
			}
			boxBuilder.endAxis();

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);

				boxBuilder.add(findFrameOptionsPanel);
			}
			boxBuilder.endAxis();
		}
		boxBuilder.endAxis();

		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

	/**
	 * Builds the message ID filter panel, with the same layout and behaviour as makeProcessIDPanel
	 * but bound to a message ID matcher and its MessageIDMatchType values.
	 */
	JPanel makeMessageIDPanel(final JTree matcherTree, final SyslogMessageMessageIDSyslogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.messageID")));

		final JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(new java.awt.event.KeyListener() {
			public void keyTyped(java.awt.event.KeyEvent keyEvent) {
			}

			public void keyPressed(java.awt.event.KeyEvent keyEvent) {
			}

			// Every key release copies the full field text into the matcher and refreshes the
			// tree.
			public void keyReleased(java.awt.event.KeyEvent keyEvent) {
				// The Thread is never started. invokeLater only calls its run() on the event
				// dispatch thread.
				Thread thread = new Thread() {
					public void run() {
						matcher.setMatch(findTextField.getText());
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		findWhatLabel.setLabelFor(findTextField);

		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		} else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (caseSensitiveCheckBox.isSelected()) {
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

		// The group keeps the five match types mutually exclusive. An unrecognised type leaves no
		// button selected.
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);

		com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType matchType = matcher.getMessageIDMatchType();
		if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
		} else if (matchType == com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.REGEX) {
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

		// Preferred width is the larger of the border title's minimum width and the widest button
		// label, plus 30 pixels for the radio icon and insets. For example, a 90-pixel title and a
		// 120-pixel widest label give 150.
		TitledBorder titledBorder = (TitledBorder) matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
		JRadioButton[] buttons = new JRadioButton[] {containsRadioButton, startsWithRadioButton, endsWithRadioButton, equalsRadioButton, regexRadioButton};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
			int buttonWidth = (int) buttonFontMetrics.getStringBounds(button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

		containsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// The isSelected() check means only the button that became selected writes its
				// type to the matcher and refreshes the tree.
				Thread thread = new Thread() {
					public void run() {
						if (containsRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		startsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (startsWithRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.STARTS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		endsWithRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (endsWithRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.ENDS_WITH);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		equalsRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (equalsRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});
		regexRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				Thread thread = new Thread() {
					public void run() {
						if (regexRadioButton.isSelected()) {
							matcher.setMessageIDMatchType(com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.REGEX);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		// This button is only measured for its height and is never shown.
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("syslogTable.messageID"));

		// size the text field to the height of a button
		int height = sampleButton.getPreferredSize().height;
		// The field stretches between 50 and 200 pixels wide and keeps the height of a button.
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		com.zaldetra.install.ui.swing.BoxBuilder boxBuilder;
		boxBuilder = new com.zaldetra.install.ui.swing.BoxBuilder(BoxLayout.X_AXIS);

		boxBuilder.add(matchTypePanel);

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		{
			boxBuilder.addStrut(10);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);
				boxBuilder.add(findWhatLabel);

				boxBuilder.addStrut(5);
				boxBuilder.add(findTextField);
			}
			boxBuilder.endAxis();

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			{
				boxBuilder.addStrut(10);

				boxBuilder.add(findFrameOptionsPanel);
			}
			boxBuilder.endAxis();
		}
		boxBuilder.endAxis();

		result.add(boxBuilder.getTopLevelBox());

		return result;
	}
}
