package com.zaldetra.install.product.base.ui.configuration.syslog;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageTimestampSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageVersionSyslogMatcher;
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
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SyslogEditorPage extends EditorPage {

    /**
     * This method builds the version filter panel: five comparison buttons and a version spinner.
     * Every edit is written straight into the given matcher, and the matcher tree is then
     * refreshed.
     */
    JPanel makeVersionPanel(final JTree matcherTree, SyslogMessageVersionSyslogMatcher matcher) {
        JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.version")));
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
        // Exactly one button is preselected to match the matcher's current type. If the type is
        // none of the five listed, no button starts out selected.
        SyslogMessageVersionSyslogMatcher.VersionMatchType matchType = matcher.getVersionMatchType();
        if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN) {
            matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN) {
            matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);
        }
        // match type
        JPanel matchTypePanel = makeJPanel();
        TitledBorder tb = BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
        Font font = tb.getTitleFont();
        FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
        // The panel is sized by hand from the title text and the five buttons. The title width
        // alone sets the width, and the title height plus every button's preferred height sets the
        // height. For example, a title of 80x16 and buttons 23 high each give a size of 95 x
        // (16+115+15) = 95x146.
        Rectangle2D matchTypeTitleBounds = fontMetrics.getStringBounds(localizeMessage("logMatch.type"), matchTypePanel.getGraphics());
        int width = (int) matchTypeTitleBounds.getWidth();
        int height = (int) matchTypeTitleBounds.getHeight();
        height += equalsRadioButton.getPreferredSize().height + greaterThanRadioButton.getPreferredSize().height +
            greaterThanOrEqualsRadioButton.getPreferredSize().height + lessThanRadioButton.getPreferredSize().height +
            lessThanOrEqualsRadioButton.getPreferredSize().height;
        // The extra 15 pixels in each direction leave room for the titled border's insets. Adding
        // wider buttons or a longer localized title changes the size only through the measured
        // values above.
        LayoutHelper.setAllSizes(matchTypePanel, new Dimension(width + 15, height + 15));
        matchTypePanel.setBorder(tb);
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(greaterThanRadioButton);
        matchTypePanel.add(greaterThanOrEqualsRadioButton);
        matchTypePanel.add(lessThanRadioButton);
        matchTypePanel.add(lessThanOrEqualsRadioButton);
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The Thread here serves only as a Runnable. invokeLater runs its run() on the
                // event dispatch thread, so no new thread is started. The matcher update and tree
                // refresh run after this event finishes, and the button is checked again there
                // because only the selected button should write its type.
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (equalsRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.EQUALS);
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
                    @Override public void run() {
                        if (greaterThanRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN);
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
                    @Override public void run() {
                        if (greaterThanOrEqualsRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS);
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
                    @Override public void run() {
                        if (lessThanRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN);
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
                    @Override public void run() {
                        if (lessThanOrEqualsRadioButton.isSelected()) {
                            matcher.setVersionMatchType(SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        // version
        final JSpinner spinner = makeJSpinner();
        // The version spinner starts at the matcher's current version and steps by 1 between 1 and
        // Integer.MAX_VALUE. The current version must lie in that range, or the model constructor
        // rejects it.
        final SpinnerNumberModel spinnerModel = new SpinnerNumberModel(matcher.getVersion(), 1, Integer.MAX_VALUE, 1);
        spinner.setModel(spinnerModel);
        JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(spinner);
        spinnerEditor.setLocale(LocalizationHelper.getLocale());
        spinner.setEditor(spinnerEditor);
        spinnerModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The Thread here serves only as a Runnable. invokeLater runs it on the event
                // dispatch thread after the change event. The spinner model is read at that point,
                // so it gives the latest value, not the one at the time of the event.
                Thread thread = new Thread() {
                    @Override public void run() {
                        Integer version = (Integer) spinnerModel.getValue();
                        matcher.setVersion(version);
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        JFormattedTextField formattedTextField = spinnerEditor.getTextField();
        formattedTextField.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent event) {
                // The wheel rotation is negative when scrolling up, so subtracting it makes
                // scrolling up raise the version. The result is clamped to the model's
                // 1..Integer.MAX_VALUE range before it is set. For example, a value of 1 with a
                // rotation of +3 gives -2, which is clamped back to 1.
                int value = ((Integer) spinnerModel.getValue()).intValue() - event.getWheelRotation();
                value = Math.max(value, ((Integer) spinnerModel.getMinimum()).intValue());
                value = Math.min(value, ((Integer) spinnerModel.getMaximum()).intValue());
                spinnerModel.setValue(value);
            }
        });
        // adjust size of spinner so it's the same as a button
        JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("syslogTable.version"));
        // The spinner takes the height of a plain button with the panel's title text, so it lines
        // up with the buttons. Its width may vary only between 50 and 100 pixels.
        height = sampleButton.getPreferredSize().height;
        spinner.setMinimumSize(new Dimension(50, height));
        spinner.setMaximumSize(new Dimension(100, height));
        spinner.setPreferredSize(new Dimension(100, height));
        // layout
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(spinner);
        boxBuilder.addStrut(10);
        result.add(boxBuilder.getTopLevelBox());
        // focus
        result.setFocusTraversalPolicyProvider(true);
        // The tab order is fixed: the five match buttons from top to bottom, then the spinner. Any
        // component not listed here returns null. A new control added to this panel must also be
        // added to these chains and to the first and last components.
        result.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override public Component getComponentAfter(Container container, Component component) {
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
                    result = spinner;
                }
                return result;
            }
            // This chain is the exact reverse of getComponentAfter. The two must be kept as mirror
            // images, or forward and backward tabbing will disagree.
            @Override public Component getComponentBefore(Container container, Component component) {
                Component result = null;
                if (component == spinner) {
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
            @Override public Component getDefaultComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getFirstComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getLastComponent(Container container) {
                return spinner;
            }
        });
        return result;
    }

    /**
     * This method builds the timestamp filter panel: five comparison buttons, a calendar and a
     * time chooser. Every edit is written straight into the given matcher, and the matcher tree is
     * then refreshed.
     */
    JPanel makeTimestampPanel(final JTree matcherTree, SyslogMessageTimestampSyslogMatcher matcher) {
        // match type
        JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.timestamp")));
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
        // Exactly one button is preselected to match the matcher's current type. If the type is
        // none of the five listed, no button starts out selected.
        SyslogMessageTimestampSyslogMatcher.TimestampMatchType matchType = matcher.getTimestampMatchType();
        if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN) {
            matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN) {
            matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
        } else if (matchType == SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN_OR_EQUALS) {
            matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);
        }
        // match type
        JPanel matchTypePanel = makeJPanel();
        TitledBorder tb = BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
        Font font = tb.getTitleFont();
        FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
        // The sizing is the same as in the version panel: the title width sets the width, and the
        // title height plus the five button heights sets the height, each with 15 pixels of
        // padding for the border.
        Rectangle2D matchTypeTitleBounds = fontMetrics.getStringBounds(localizeMessage("logMatch.type"), matchTypePanel.getGraphics());
        int width = (int) matchTypeTitleBounds.getWidth();
        int height = (int) matchTypeTitleBounds.getHeight();
        height += equalsRadioButton.getPreferredSize().height + greaterThanRadioButton.getPreferredSize().height +
            greaterThanOrEqualsRadioButton.getPreferredSize().height + lessThanRadioButton.getPreferredSize().height +
            lessThanOrEqualsRadioButton.getPreferredSize().height;
        LayoutHelper.setAllSizes(matchTypePanel, new Dimension(width + 15, height + 15));
        matchTypePanel.setBorder(tb);
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(greaterThanRadioButton);
        matchTypePanel.add(greaterThanOrEqualsRadioButton);
        matchTypePanel.add(lessThanRadioButton);
        matchTypePanel.add(lessThanOrEqualsRadioButton);
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    @Override public void run() {
                        if (equalsRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.EQUALS);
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
                    @Override public void run() {
                        if (greaterThanRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN);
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
                    @Override public void run() {
                        if (greaterThanOrEqualsRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN_OR_EQUALS);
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
                    @Override public void run() {
                        if (lessThanRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN);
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
                    @Override public void run() {
                        if (lessThanOrEqualsRadioButton.isSelected()) {
                            matcher.setTimestampMatchType(SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        // timestamp
        final DateModel dateModel = new DefaultDateModel();
        dateModel.setDate(matcher.getTimestamp());
        CalendarChooser calendarChooser = new CalendarChooser(dateModel);
        calendarChooser.setYearMonthNavigationType(YearMonthChooser.YearMonthNavigationType.SIMPLE_TRAVERSABLE);
        calendarChooser.setShowWeekNumber(true);
        calendarChooser.setShowDayHover(false);
        TimeChooser timeChooser = new TimeChooser(dateModel);
        dateModel.addDateModelListener(new DateModelListener() {
            public void dateChanged(DateEvent dateEvent) {
                // The Thread here serves only as a Runnable that invokeLater runs on the event
                // dispatch thread. The date is read from the model at that point and copied into a
                // new Timestamp. That way the matcher never holds the model's Date object.
                Thread thread = new Thread() {
                    @Override public void run() {
                        Date date = dateModel.getDate();
                        // getDate() is assumed to be non-null here. A null date would throw when
                        // getTime() is called.
                        matcher.setTimestamp(new Timestamp(date.getTime()));
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
            // Only changes to the date itself reach the matcher. Changes to the limits and the
            // locale are ignored.
            public void maximumDateChanged(DateEvent dateEvent) {}
            public void minimumDateChanged(DateEvent dateEvent) {}
            public void localeChanged(DateEvent dateEvent) {}
        });
        // adjust size of timechooser so it's the same as buttons
        JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("syslogTable.timestamp"));
        // The time chooser takes the height of a plain button with the panel's title text, so it
        // lines up with the buttons. Its width may vary only between 50 and 100 pixels.
        height = sampleButton.getPreferredSize().height;
        timeChooser.setMinimumSize(new Dimension(50, height));
        timeChooser.setMaximumSize(new Dimension(100, height));
        timeChooser.setPreferredSize(new Dimension(100, height));
        // layout
        LayoutHelper.setAllSizes(calendarChooser, new Dimension(200, 170));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(calendarChooser);
        boxBuilder.addStrut(10);
        // The time chooser sits in its own vertical box between two pieces of glue. This centers
        // it vertically beside the fixed 200x170 calendar.
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addGlue();
        boxBuilder.add(timeChooser);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        result.add(boxBuilder.getTopLevelBox());
        // focus
        result.setFocusTraversalPolicyProvider(true);
        // The tab order is fixed: the five match buttons, then the calendar, then the time
        // chooser. Any component not listed here returns null. A new control must be added to both
        // chains and to the first and last components.
        result.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override public Component getComponentAfter(Container container, Component component) {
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
            // This chain is the exact reverse of getComponentAfter. The two must be kept as mirror
            // images, or forward and backward tabbing will disagree.
            @Override public Component getComponentBefore(Container container, Component component) {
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
            @Override public Component getDefaultComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getFirstComponent(Container container) {
                return equalsRadioButton;
            }
            @Override public Component getLastComponent(Container container) {
                return timeChooser;
            }
        });
        return result;
    }
}
