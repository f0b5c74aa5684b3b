package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntrySourceLogMatcher;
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

/**
 * Builds the filter-editing panels for the two log matchers. Each panel writes edits straight into
 * the matcher it is given and then calls refreshMatchTree on the tree it is given, so both are
 * assumed to be non-null and to outlive the panel.
 */
public class LogEditorPage extends EditorPage {
	/**
	 * Make the message panel.
	 * @param matcherTree the matcher tree
	 * @param matcher the message matcher
	 * @return the panel
	 */
	JPanel makeMessagePanel(final JTree matcherTree,
	                        final LogEntryMessageLogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(
				     localizeMessage("logSessionTable.message")));

		JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(
			localizeMessage("fileViewer.findFrame.findWhat"));

		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(
			new KeyListener() {
				public void keyPressed(KeyEvent keyEvent) {
				}
				public void keyReleased(KeyEvent keyEvent) {
					// The Thread is never started. It is handed to invokeLater as a plain
					// Runnable, so run() executes later on the event dispatch thread. The matcher
					// and tree are therefore only touched on that thread.
					Thread thread = new Thread() {
						public void run() {
							// The text is read when the queued task runs, not when the key was
							// released. After fast typing, several queued tasks may each see the
							// final text, which only repeats the same refresh.
							matcher.setMatch(findTextField.getText());
							refreshMatchTree(matcherTree);
						}
					};
					// This fires on every key release, including arrows and modifiers that leave
					// the text unchanged, so the tree is refreshed even when the match string has
					// not changed.
					SwingUtilities.invokeLater(thread);
				}
				public void keyTyped(KeyEvent keyEvent) {
				}
			});
		findWhatLabel.setLabelFor(findTextField);

		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(
			localizeMessage("fileViewer.findFrame.caseSensitive"));
		// Mirrors the matcher's current flag so the first click toggles from the stored state
		// rather than from the checkbox default.
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		}
		else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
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
		JPanel findFrameOptionsPanel = makeJPanel();
		findFrameOptionsPanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("fileViewer.findFrame.options")));
		findFrameOptionsPanel.setLayout(
			new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
		findFrameOptionsPanel.add(caseSensitiveCheckBox);

		final JRadioButton containsRadioButton = makeJRadioButton();
		containsRadioButton.setText(
			localizeMessage("logMatch.contains"));
		final JRadioButton startsWithRadioButton = makeJRadioButton();
		startsWithRadioButton.setText(
			localizeMessage("logMatch.startsWith"));
		final JRadioButton endsWithRadioButton = makeJRadioButton();
		endsWithRadioButton.setText(
			localizeMessage("logMatch.endsWith"));
		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText(
			localizeMessage("logMatch.equals"));
		final JRadioButton regexRadioButton = makeJRadioButton();
		regexRadioButton.setText(
			localizeMessage("logMatch.regex"));
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);
		// Preselects the button for the stored match type. A type outside these five, or a null
		// type, leaves no button selected until the user picks one.
		LogEntryMessageLogMatcher.MessageMatchType matchType =
			matcher.getMessageMatchType();
		if (matchType == LogEntryMessageLogMatcher.MessageMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(
				containsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(
				startsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(
				endsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(
				equalsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.REGEX) {
			matchTypeButtonGroup.setSelected(
				regexRadioButton.getModel(), true);
		}
		JPanel matchTypePanel = makeJPanel();
		matchTypePanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("logMatch.type")));
		matchTypePanel.setLayout(
			new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(containsRadioButton);
		matchTypePanel.add(startsWithRadioButton);
		matchTypePanel.add(endsWithRadioButton);
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(regexRadioButton);
		// The cast holds only because the border set just above comes from createTitledBorder.
		// Replacing that border with another kind would make this throw ClassCastException.
		TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
		// The starting width is the border's minimum width, which covers the title text, so the
		// panel is never narrower than its own title.
		int borderTitleTextWidth = titledBorder.getMinimumSize(
						   matchTypePanel).width;
		JRadioButton [] buttons = new JRadioButton [] {
			containsRadioButton,
			startsWithRadioButton,
			endsWithRadioButton,
			equalsRadioButton,
			regexRadioButton,
		};
		// Widens the panel to the longest button label when that label is wider than the title.
		// These widths come from the font metrics alone, before any layout has run.
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(
				button.getFont());
			int buttonWidth = (int)buttonFontMetrics.getStringBounds(
				button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		// The 30 pixels leave room for the radio icon and the border insets next to the measured
		// text. For example, a longest label of 90 gives a preferred width of 120. Only the width
		// is overridden; the layout's computed height is kept.
		matchTypePanel.setPreferredSize(
			new Dimension(borderTitleTextWidth + 30,
			matchTypePanel.getPreferredSize().height));

		containsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							// A radio button also fires an action event when it is clicked while
							// already selected. The check skips writing the type in the rare case
							// where it is not selected once the task runs.
							if (containsRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.CONTAINS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		startsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (startsWithRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.STARTS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		endsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (endsWithRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.ENDS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		equalsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (equalsRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.EQUALS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		regexRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (regexRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.REGEX);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});

		// the sample button is only used to size the text field's height
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("logSessionTable.message"));
		int height = sampleButton.getPreferredSize().height;
		// The height is pinned while the width may range from 50 to 200, so BoxLayout can stretch
		// the field sideways but never makes it taller than one line.
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		// Judging from the calls below, axis 0 lays out horizontally and axis 1 vertically. The
		// match type panel sits at the left. To its right is a column holding the find row (label
		// and field) above the options row. Every startAxis must be paired with an endAxis before
		// getTopLevelBox is called.
		BoxBuilder boxBuilder = new BoxBuilder(0);
		boxBuilder.add(matchTypePanel);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(1);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(findWhatLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(findTextField);
		boxBuilder.endAxis();
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(findFrameOptionsPanel);
		boxBuilder.endAxis();
		boxBuilder.endAxis();
		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

	/**
	 * Make the source panel.
	 * @param matcherTree the matcher tree
	 * @param matcher the source matcher
	 * @return the panel
	 */
	JPanel makeSourcePanel(final JTree matcherTree,
	                       final LogEntrySourceLogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(
				     localizeMessage("logSessionTable.source")));

		JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(
			localizeMessage("fileViewer.findFrame.findWhat"));

		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(
			new KeyListener() {
				public void keyPressed(KeyEvent keyEvent) {
				}
				public void keyReleased(KeyEvent keyEvent) {
					// The queued task runs on the event dispatch thread, because invokeLater only
					// calls run() and never starts the Thread. It reads the field text when it
					// executes.
					Thread thread = new Thread() {
						public void run() {
							matcher.setMatch(findTextField.getText());
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
				public void keyTyped(KeyEvent keyEvent) {
				}
			});
		findWhatLabel.setLabelFor(findTextField);

		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(
			localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		}
		else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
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
		JPanel findFrameOptionsPanel = makeJPanel();
		findFrameOptionsPanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("fileViewer.findFrame.options")));
		findFrameOptionsPanel.setLayout(
			new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
		findFrameOptionsPanel.add(caseSensitiveCheckBox);

		final JRadioButton containsRadioButton = makeJRadioButton();
		containsRadioButton.setText(
			localizeMessage("logMatch.contains"));
		final JRadioButton startsWithRadioButton = makeJRadioButton();
		startsWithRadioButton.setText(
			localizeMessage("logMatch.startsWith"));
		final JRadioButton endsWithRadioButton = makeJRadioButton();
		endsWithRadioButton.setText(
			localizeMessage("logMatch.endsWith"));
		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText(
			localizeMessage("logMatch.equals"));
		final JRadioButton regexRadioButton = makeJRadioButton();
		regexRadioButton.setText(
			localizeMessage("logMatch.regex"));
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);
		// If the stored type is null or not one of these five values, no radio button starts out
		// selected.
		LogEntrySourceLogMatcher.SourceMatchType matchType =
			matcher.getSourceMatchType();
		if (matchType == LogEntrySourceLogMatcher.SourceMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(
				containsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(
				startsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(
				endsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(
				equalsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.REGEX) {
			matchTypeButtonGroup.setSelected(
				regexRadioButton.getModel(), true);
		}
		JPanel matchTypePanel = makeJPanel();
		matchTypePanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("logMatch.type")));
		matchTypePanel.setLayout(
			new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(containsRadioButton);
		matchTypePanel.add(startsWithRadioButton);
		matchTypePanel.add(endsWithRadioButton);
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(regexRadioButton);
		// This cast relies on the titled border set just above.
		TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(
						   matchTypePanel).width;
		JRadioButton [] buttons = new JRadioButton [] {
			containsRadioButton,
			startsWithRadioButton,
			endsWithRadioButton,
			equalsRadioButton,
			regexRadioButton,
		};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(
				button.getFont());
			// The Graphics passed here may be null before the panel is displayed, in which case a
			// default rendering context is used.
			int buttonWidth = (int)buttonFontMetrics.getStringBounds(
				button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		// Adds the same 30-pixel allowance for the radio icon and insets as the message panel.
		// Only the width is overridden.
		matchTypePanel.setPreferredSize(
			new Dimension(borderTitleTextWidth + 30,
			matchTypePanel.getPreferredSize().height));

		containsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (containsRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.CONTAINS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		startsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (startsWithRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.STARTS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		endsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (endsWithRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.ENDS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		equalsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (equalsRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.EQUALS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		regexRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (regexRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.REGEX);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});

		// the sample button is only used to size the text field's height
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("logSessionTable.source"));
		int height = sampleButton.getPreferredSize().height;
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		BoxBuilder boxBuilder = new BoxBuilder(0);
		boxBuilder.add(matchTypePanel);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(1);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(findWhatLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(findTextField);
		boxBuilder.endAxis();
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(findFrameOptionsPanel);
		boxBuilder.endAxis();
		boxBuilder.endAxis();
		result.add(boxBuilder.getTopLevelBox());

		return result;
	}
}
