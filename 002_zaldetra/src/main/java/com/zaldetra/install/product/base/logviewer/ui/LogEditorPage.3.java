package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.matcher.LogEntryDateTimeLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryLevelStringLogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.time.CalendarChooser;
import com.zaldetra.install.ui.swing.time.TimeChooser;
import com.zaldetra.install.ui.swing.time.YearMonthChooser;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;
import com.zaldetra.install.utility.time.DefaultDateModel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class LogEditorPage extends EditorPage {

	/**
	 * Creates the top left panel with the specified tree.
	 * 
	 * @param matcherTree
	 * @param topRightPanel
	 * @return JPanel to be used
	 */
	JPanel makeFindOrFilterFrameTopLeftPanel(final JTree matcherTree, final JPanel topRightPanel) {
		JPanel topLeftPanel = makeJPanel();
		topLeftPanel.setBorder(new EmptyBorder(5, 15, 5, 5));

		LogMatcherTreeCellRenderer logMatcherTreeCellRenderer = new LogMatcherTreeCellRenderer();
		matcherTree.setCellRenderer(logMatcherTreeCellRenderer);
		matcherTree.setBackground(topLeftPanel.getBackground());
		ToolTipManager.sharedInstance().registerComponent(matcherTree);

		matcherTree.addMouseListener(new TreeMouseAdapter(matcherTree, topRightPanel));

		JLabel queryLabel1 = makeJLabel();
		queryLabel1.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel1"));

		JLabel queryLabel2 = makeJLabel();
		queryLabel2.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel2"));

		JScrollPane queryScrollPane = makeJScrollPane(placeInCleanPanel(matcherTree), 250, 150);
		queryScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		queryScrollPane.setViewportView(matcherTree);
		queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setBackground(topLeftPanel.getBackground());

		topLeftPanel.setLayout(new BoxLayout(topLeftPanel, BoxLayout.Y_AXIS));

		topLeftPanel.add(queryLabel1);
		topLeftPanel.add(queryLabel2);
		topLeftPanel.add(Box.createVerticalStrut(7));
		topLeftPanel.add(queryScrollPane);
		
		// The tree is refreshed before the first row is selected, so the deferred selection sees
		// the rebuilt rows.
		refreshMatchTree(matcherTree);
		
		// The Thread is only used as a Runnable: invokeLater runs its run() on the event dispatch
		// thread and never starts it, so selecting the first row waits until the tree and panel
		// have been built and queued events have been handled.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Row 0 is the tree's first visible row after refreshMatchTree; if the tree has no
				// rows this selects nothing.
				matcherTree.addSelectionRow(0);
			}
		};
		SwingUtilities.invokeLater(thread);
		
		return topLeftPanel;
	}
	
	JPanel makeDateTimePanel(final JTree matcherTree, final LogEntryDateTimeLogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("logSessionTable.dateTime")));
		
		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText("=");
		
		final JRadioButton greaterThanRadioButton = makeJRadioButton();
		greaterThanRadioButton.setText(">");
		
		final JRadioButton greaterThanOrEqualsRadioButton = makeJRadioButton();
		greaterThanOrEqualsRadioButton.setText(">=");

		final JRadioButton lessThanRadioButton = makeJRadioButton();
		lessThanRadioButton.setText("<");
		
		final JRadioButton lessThanOrEqualsRadioButton = makeJRadioButton();
		lessThanOrEqualsRadioButton.setText("<=");
		
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(greaterThanRadioButton);
		matchTypeButtonGroup.add(greaterThanOrEqualsRadioButton);
		matchTypeButtonGroup.add(lessThanRadioButton);
		matchTypeButtonGroup.add(lessThanOrEqualsRadioButton);

		// Only one button is preselected, and only for one of the five known match types; any
		// other value leaves the group with no selection.
		LogEntryDateTimeLogMatcher.DateTimeMatchType matchType = matcher.getDateTimeMatchType();
		if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN) {
			matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN_OR_EQUALS) {
			matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN) {
			matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN_OR_EQUALS) {
			matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);
		}

		JPanel matchTypePanel = makeJPanel();
		TitledBorder tb = BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
		Font font = tb.getTitleFont();
		FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
		// The panel may not be showing yet, so getGraphics() can return null; the bounds are then
		// measured without a graphics context.
		Rectangle2D matchTypeTitleBounds = fontMetrics.getStringBounds(localizeMessage("logMatch.type"), matchTypePanel.getGraphics());
		int width = (int) matchTypeTitleBounds.getWidth();
		int height = (int) matchTypeTitleBounds.getHeight();
		// The panel height is the title text height plus the preferred heights of the five radio
		// buttons, and the extra 15 pixels on each side leave room for the border. For example, a
		// title 16 pixels high and five buttons 23 pixels high give 16 + 115 + 15 = 146.
		height += equalsRadioButton.getPreferredSize().height +
				greaterThanRadioButton.getPreferredSize().height +
				greaterThanOrEqualsRadioButton.getPreferredSize().height + 
				lessThanRadioButton.getPreferredSize().height +
				lessThanOrEqualsRadioButton.getPreferredSize().height;
		// The size is fixed on every axis so the box layout neither stretches nor shrinks the
		// match type column.
		LayoutHelper.setAllSizes(matchTypePanel, (new Dimension(width + 15, height + 15)));
		matchTypePanel.setBorder(tb);
		matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(greaterThanRadioButton);
		matchTypePanel.add(greaterThanOrEqualsRadioButton);
		matchTypePanel.add(lessThanRadioButton);
		matchTypePanel.add(lessThanOrEqualsRadioButton);

		equalsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Deferred to a later pass of the event dispatch thread; isSelected() is checked
				// again there because the button group may have moved the selection by the time
				// this runs.
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (equalsRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		greaterThanRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (greaterThanRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		greaterThanOrEqualsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (greaterThanOrEqualsRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN_OR_EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		lessThanRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (lessThanRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		lessThanOrEqualsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (lessThanOrEqualsRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN_OR_EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		// The calendar and time choosers share this single model, so changing either one updates
		// the other and fires a single dateChanged.
		final DateModel dateModel = new DefaultDateModel();
		// The model starts from the matcher's current date and time, so the choosers open on the
		// value already being filtered.
		dateModel.setDate(matcher.getDateTime());
		final CalendarChooser calendarChooser = new CalendarChooser(dateModel);
		calendarChooser.setYearMonthNavigationType(YearMonthChooser.YearMonthNavigationType.SIMPLE_TRAVERSABLE);
		calendarChooser.setShowWeekNumber(true);
		calendarChooser.setShowDayHover(false);

		final TimeChooser timeChooser = new TimeChooser(dateModel);
		dateModel.addDateModelListener(new DateModelListener() {
			public void dateChanged(DateEvent dateEvent) {
				// The matcher is updated on the event dispatch thread and the tree is redrawn
				// after the choosers have finished their own handling of the change.
				Thread thread = new Thread() {
					@Override
					public void run() {
						Date date = dateModel.getDate();
						matcher.setDateTime(date);
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}

			// Locale and minimum or maximum date changes do not change the matcher, so these
			// handlers are empty.
			public void localeChanged(DateEvent dateEvent) {
				
			}
			
			public void maximumDateChanged(DateEvent dateEvent) {
				
			}

			public void minimumDateChanged(DateEvent dateEvent) {
				
			}
		});
		// This button is never added to the panel; it is only used to measure a standard button
		// height so the time chooser lines up with it.
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("logSessionTable.dateTime"));
		height = sampleButton.getPreferredSize().height;
		// The width may range from 50 to 100 pixels, but the height is fixed to the button's
		// height.
		timeChooser.setMinimumSize(new Dimension(50, height));
		timeChooser.setMaximumSize(new Dimension(100, height));
		timeChooser.setPreferredSize(new Dimension(100, height));
		
		LayoutHelper.setAllSizes(calendarChooser, new Dimension(200, 170));
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		boxBuilder.add(matchTypePanel);
		boxBuilder.addStrut(10);
		boxBuilder.add(calendarChooser);
		boxBuilder.addStrut(10);
		// Glue above and below the time chooser in this vertical box centres it next to the taller
		// calendar.
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		boxBuilder.addGlue();
		boxBuilder.add(timeChooser);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		result.add(boxBuilder.getTopLevelBox());
		
		// The panel supplies its own focus order: the five match buttons in display order, then
		// the calendar, then the time chooser.
		result.setFocusTraversalPolicyProvider(true);
		result.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			@Override
			public Component getComponentAfter(Container container, Component component) {
				Component result = null;
				if (component == equalsRadioButton) {
					result = greaterThanRadioButton;
				} else if (component == greaterThanRadioButton) {
					result = greaterThanOrEqualsRadioButton;
				} else if (component == greaterThanOrEqualsRadioButton) {
					result = lessThanRadioButton;
				} else if (component == lessThanRadioButton) {
					result = lessThanOrEqualsRadioButton;
				} else if (component == lessThanOrEqualsRadioButton) {
					result = calendarChooser;
				} else if (component == calendarChooser) {
					result = timeChooser;
				}
				return result;
			}

			@Override
			public Component getComponentBefore(Container container, Component component) {
				// This mirrors getComponentAfter in reverse; the equals button, and any component
				// not listed, has no previous component.
				Component result = null;
				if (component == timeChooser) {
					result = calendarChooser;
				} else if (component == calendarChooser) {
					result = lessThanOrEqualsRadioButton;
				} else if (component == lessThanOrEqualsRadioButton) {
					result = lessThanRadioButton;
				} else if (component == lessThanRadioButton) {
					result = greaterThanOrEqualsRadioButton;
				} else if (component == greaterThanOrEqualsRadioButton) {
					result = greaterThanRadioButton;
				} else if (component == greaterThanRadioButton) {
					result = equalsRadioButton;
				}
				return result;
			}

			@Override
			public Component getDefaultComponent(Container container) {
				return equalsRadioButton;
			}

			@Override
			public Component getFirstComponent(Container container) {
				return equalsRadioButton;
			}

			@Override
			public Component getLastComponent(Container container) {
				return timeChooser;
			}
		});

		return result;
	}
	
	/**
	 * Builds one check box for each java.util.logging level, listed from most to least severe; a
	 * box is ticked when the matcher already holds that level name.
	 */
	JPanel makeLevelStringPanel(final JTree matcherTree, final LogEntryLevelStringLogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("logSessionTable.level")));

		List<String> levelStrings = matcher.getLevelStrings();
		
		// The level names are also used as the matcher's level strings and as the suffix of the
		// localization key, so the key for a level reads "logSessionTable.level." followed by the
		// level name.
		String[] levels = {Level.SEVERE.getName(), Level.WARNING.getName(), Level.INFO.getName(), Level.CONFIG.getName(),
				Level.FINE.getName(), Level.FINER.getName(), Level.FINEST.getName()};
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		for (final String level : levels) {
			final JCheckBox checkBox = makeJCheckBox();
			checkBox.setText(LocalizationHelper.localizeMessage("CommonMessages", "logSessionTable.level." + level));
			// The match is on the exact level name, so a level string with different case or
			// spelling leaves its box unticked.
			if (levelStrings.contains(level)) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
			checkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							// The box's state is read on the event dispatch thread when the
							// deferred task runs, and a level is added or removed to match it
							// before the tree is refreshed.
							if (checkBox.isSelected()) {
								matcher.addLevelString(level);
							} else {
								matcher.removeLevelString(level);
							}
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
			boxBuilder.add(checkBox);
		}
		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

}
