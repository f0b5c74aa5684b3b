package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageFacilityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessagePrioritySyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessagePrioritySyslogMatcher.PriorityMatchType;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageSeverityStringSyslogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

public class SyslogEditorPage extends EditorPage
{
    /**
     * This builds the priority editor, which offers a comparison operator plus a non-negative
     * number. Every change is written straight into the matcher and then the tree is refreshed.
     */
    JPanel makePriorityPanel(final JTree matcherTree, final SyslogMessagePrioritySyslogMatcher matcher)
    {
        JPanel result = makeJPanel();
        result.setBorder(
                BorderFactory.createTitledBorder(localizeMessage("syslogTable.priority")));

        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText("="); // this doesn't need localization
        final JRadioButton greaterThanRadioButton = makeJRadioButton();
        greaterThanRadioButton.setText(">"); // this doesn't need localization
        final JRadioButton greaterThanOrEqualsRadioButton = makeJRadioButton();
        greaterThanOrEqualsRadioButton.setText(">="); // this doesn't need localization
        final JRadioButton lessThanRadioButton = makeJRadioButton();
        lessThanRadioButton.setText("<"); // this doesn't need localization
        final JRadioButton lessThanOrEqualsRadioButton = makeJRadioButton();
        lessThanOrEqualsRadioButton.setText("<="); // this doesn't need localization

        ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(greaterThanRadioButton);
        matchTypeButtonGroup.add(greaterThanOrEqualsRadioButton);
        matchTypeButtonGroup.add(lessThanRadioButton);
        matchTypeButtonGroup.add(lessThanOrEqualsRadioButton);

        // set the appropriate initial state
        PriorityMatchType matchType = matcher.getPriorityMatchType();
        // If the matcher holds a type other than these five, no button starts selected and the
        // matcher keeps its type until one is clicked.
        if (matchType == PriorityMatchType.EQUALS)
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.GREATER_THAN)
            matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.GREATER_THAN_OR_EQUALS)
            matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.LESS_THAN)
            matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
        else if (matchType == PriorityMatchType.LESS_THAN_OR_EQUALS)
            matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);

        JPanel matchTypePanel = makeJPanel();
        // size the panel so our matchType label shows up

        TitledBorder matchTypeBorder =
                BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
        // The panel is sized by hand from the border title and the five button heights, so a
        // localized title longer than the buttons is not clipped. The size must be computed from
        // the same font the TitledBorder will draw with.
        Font font = matchTypeBorder.getTitleFont();
        FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
        Rectangle2D matchTypeTitleBounds =
                fontMetrics.getStringBounds(localizeMessage("logMatch.type"),
                        matchTypePanel.getGraphics());
        // The width comes only from the title text; the radio buttons' widths are not measured.
        int width = (int)matchTypeTitleBounds.getWidth();
        int height = (int)matchTypeTitleBounds.getHeight();

        // The height is the title height plus the sum of all five button heights, matching the
        // vertical BoxLayout stacking below.
        height += equalsRadioButton.getPreferredSize().height +
                  greaterThanRadioButton.getPreferredSize().height +
                  greaterThanOrEqualsRadioButton.getPreferredSize().height +
                  lessThanRadioButton.getPreferredSize().height +
                  lessThanOrEqualsRadioButton.getPreferredSize().height;

        // the 15 is a fudge factor
        LayoutHelper.setAllSizes(matchTypePanel, new Dimension(width + 15, height + 15));
        matchTypePanel.setBorder(matchTypeBorder);
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));

        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(greaterThanRadioButton);
        matchTypePanel.add(greaterThanOrEqualsRadioButton);
        matchTypePanel.add(lessThanRadioButton);
        matchTypePanel.add(lessThanOrEqualsRadioButton);

        equalsRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The Thread is never started. invokeLater only uses it as a Runnable, so run()
                // executes on the event dispatch thread after the current event has finished. The
                // selection is read again at that point rather than captured at click time.
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // ActionEvent fires only on a click, but the check keeps the matcher
                        // unchanged if the selection has moved on by the time the deferred run
                        // happens.
                        if (equalsRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        greaterThanRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (greaterThanRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.GREATER_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        greaterThanOrEqualsRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (greaterThanOrEqualsRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.GREATER_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        lessThanRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (lessThanRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.LESS_THAN);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        lessThanOrEqualsRadioButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (lessThanOrEqualsRadioButton.isSelected())
                        {
                            matcher.setPriorityMatchType(
                                    PriorityMatchType.LESS_THAN_OR_EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Priority spinner
        final JSpinner spinner = makeJSpinner();
        // The range is 0 to Integer.MAX_VALUE in steps of 1. The SpinnerNumberModel constructor
        // throws IllegalArgumentException if the matcher's current priority is below 0.
        final SpinnerNumberModel spinnerModel =
                new SpinnerNumberModel(matcher.getPriority(), 0, Integer.MAX_VALUE, 1);
        spinner.setModel(spinnerModel);
        JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(spinner);
        // The editor gets the application locale so that digit grouping and parsing follow the
        // localized UI, not the JVM default.
        spinnerEditor.setLocale(LocalizationHelper.getLocale());
        spinner.setEditor(spinnerEditor);

        spinnerModel.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // This is deferred onto the event dispatch thread like the radio handlers. The
                // value is read when the task runs, so rapid changes each apply the latest value.
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        Integer priority = (Integer) spinnerModel.getValue();
                        matcher.setPriority(priority);
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        JFormattedTextField formattedTextField = spinnerEditor.getTextField();
        formattedTextField.addMouseWheelListener(new MouseWheelListener()
        {
            @Override
            public void mouseWheelMoved(MouseWheelEvent event)
            {
                // Translate the scroll to an increase or decrease of the value,
                // and constrain it to the range of valid values.
                int value = ((Integer) spinnerModel.getValue()).intValue() -
                        event.getWheelRotation();
                // The result is clamped to the model's bounds because setValue does not enforce
                // them itself, and an out-of-range value would reach the matcher.
                value = Math.max(value, ((Integer) spinnerModel.getMinimum()).intValue());
                value = Math.min(value, ((Integer) spinnerModel.getMaximum()).intValue());
                // setValue fires the model's change listener, so a wheel change is written to the
                // matcher and the tree is refreshed exactly as an arrow click would be.
                spinnerModel.setValue(value);
            }
        });
        // The button is never added to the panel. It exists only so the spinner gets the same
        // height as a standard button with this text.
        JButton sampleButton = makeJButton();   // this is to get dimensions
        sampleButton.setText(localizeMessage("syslogTable.priority"));
        // The height variable is reused here and now holds the button height, not the match-type
        // panel height.
        height = sampleButton.getPreferredSize().height;

        // The spinner's width may shrink to 50 but will not grow past 100; its height is fixed to
        // the button height.
        spinner.setMinimumSize(new Dimension(50, height));
        spinner.setMaximumSize(new Dimension(100, height));
        spinner.setPreferredSize(new Dimension(100, height));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.add(spinner);
        boxBuilder.addStrut(10);

        result.add(boxBuilder.getTopLevelBox());

        // This custom order covers only the five radio buttons and the spinner. Tab moves down the
        // buttons and then to the spinner.
        result.setFocusTraversalPolicyProvider(true);
        result.setFocusTraversalPolicy(new FocusTraversalPolicy()
        {
            @Override
            public Component getComponentAfter(Container container, Component component)
            {
                // A null result for any component outside the chain, including after the spinner,
                // lets focus leave this panel under the enclosing policy.
                Component next = null;
                if (component == equalsRadioButton)
                    next = greaterThanRadioButton;
                else if (component == greaterThanRadioButton)
                    next = greaterThanOrEqualsRadioButton;
                else if (component == greaterThanOrEqualsRadioButton)
                    next = lessThanRadioButton;
                else if (component == lessThanRadioButton)
                    next = lessThanOrEqualsRadioButton;
                else if (component == lessThanOrEqualsRadioButton)
                    next = spinner;
                return next;
            }

            @Override
            public Component getComponentBefore(Container container, Component component)
            {
                // This is the mirror of getComponentAfter. Null is returned before the equals
                // button and for components not listed.
                Component previous = null;
                if (component == spinner)
                    previous = lessThanOrEqualsRadioButton;
                else if (component == lessThanOrEqualsRadioButton)
                    previous = lessThanRadioButton;
                else if (component == lessThanRadioButton)
                    previous = greaterThanOrEqualsRadioButton;
                else if (component == greaterThanOrEqualsRadioButton)
                    previous = greaterThanRadioButton;
                else if (component == greaterThanRadioButton)
                    previous = equalsRadioButton;
                return previous;
            }

            @Override
            public Component getDefaultComponent(Container container)
            {
                return equalsRadioButton;
            }

            @Override
            public Component getFirstComponent(Container container)
            {
                return equalsRadioButton;
            }

            @Override
            public Component getLastComponent(Container container)
            {
                return spinner;
            }
        });

        return result;
    }

    /**
     * This builds one checkbox per known facility, split across two columns. Ticking a box adds
     * the facility to the matcher and unticking removes it.
     */
    JPanel makeFacilityStringPanel(final JTree matcherTree, final SyslogMessageFacilityStringSyslogMatcher matcher)
    {
        JPanel result = makeJPanel();
        result.setBorder(
                BorderFactory.createTitledBorder(localizeMessage("syslogTable.facility")));

        List<String> facilityStrings = matcher.getFacilityStrings();
        String[] facilities = SyslogMessageFacilityStringSyslogMatcher.FACILITIES;
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);

        List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

        for (final String facility: facilities)
        {
            final JCheckBox checkBox = makeJCheckBox();
            // The label key is built from the facility name, so every entry in FACILITIES needs a
            // matching syslogTable.facility.<name> entry in CommonMessages.
            checkBox.setText(
                    LocalizationHelper.localizeMessage("CommonMessages", "syslogTable.facility." +
                            facility));
            // The initial state mirrors the matcher; a facility string in the matcher that is not
            // in FACILITIES gets no checkbox.
            if (facilityStrings.contains(facility))
                checkBox.setSelected(true);
            else
                checkBox.setSelected(false);
            // The checkbox has already toggled when actionPerformed fires, so isSelected in the
            // deferred task reflects the user's new choice.
            checkBox.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // As with the priority handlers, the Thread is only a Runnable run later on
                    // the event dispatch thread.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (checkBox.isSelected())
                                matcher.addFacilityString(facility);
                            else
                                matcher.removeFacilityString(facility);

                            refreshMatchTree(matcherTree);
                        }
                    };
                    SwingUtilities.invokeLater(thread);
                }
            });

            checkBoxes.add(checkBox);
        }

        int size = checkBoxes.size();
        // The first column takes the larger half when the count is odd. For example, 5 checkboxes
        // give 3 in the left column and 2 in the right, and 0 checkboxes give two empty columns.
        int firstHalfSize = (size / 2) + (size % 2);

        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        for (int i = 0; i < firstHalfSize; i++)
            boxBuilder.add(checkBoxes.get(i));
        // The glue pushes the checkboxes to the top of each column when the other column is
        // taller.
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        // The strut sets a fixed 10-pixel gap between the two facility columns.
        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        for (int i = firstHalfSize; i < size; i++)
            boxBuilder.add(checkBoxes.get(i));
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    /**
     * This builds one checkbox per known severity. Ticking a box adds the severity to the matcher
     * and unticking removes it.
     */
    JPanel makeSeverityStringPanel(final JTree matcherTree, final SyslogMessageSeverityStringSyslogMatcher matcher)
    {
        JPanel result = makeJPanel();
        result.setBorder(BorderFactory.createTitledBorder(localizeMessage("syslogTable.severity")));

        List<String> severityStrings = matcher.getSeverityStrings();
        String[] severities = SyslogMessageSeverityStringSyslogMatcher.SEVERITIES;
        // Severities are laid out in a single vertical column, unlike the two-column facility
        // layout.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        for (final String severity: severities)
        {
            final JCheckBox checkBox = makeJCheckBox();
            // The label key is built from the severity name, so each entry in SEVERITIES needs a
            // syslogTable.severity.<name> entry in CommonMessages.
            checkBox.setText(
                    LocalizationHelper.localizeMessage("CommonMessages", "syslogTable.severity." +
                            severity));
            // A severity string held by the matcher but missing from SEVERITIES is not shown and
            // cannot be cleared here.
            if (severityStrings.contains(severity))
                checkBox.setSelected(true);
            else
                checkBox.setSelected(false);
            checkBox.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // The update is deferred onto the event dispatch thread, and the checkbox
                    // state is read when the task runs.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (checkBox.isSelected())
                                matcher.addSeverityString(severity);
                            else
                                matcher.removeSeverityString(severity);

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
