/*
 * Lists command line action registrations as a column of radio buttons, each followed by indented
 * label and text field rows for its additional options, and turns the chosen registration into a
 * CommandLine. getSwingPanel builds the outer panel and scroll pane once, then calls
 * setCommandLineActionRegistrations to fill panelInner_. The selected index, the radio buttons and
 * the two-dimensional label and text field arrays share indices: row i holds the widgets for
 * registration i, and column j holds its j-th option. Only the selected registration's option rows
 * are visible, and getSelectedCommandLine reads that row's text fields back into options placed
 * after a -silent option, the tab name and the command name.
 */
package com.zaldetra.install.product.base.installationtools.ui;

import com.zaldetra.install.product.base.installationtools.CommandLineActionRegistration;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.commandline.CommandLine;
import com.zaldetra.install.utility.commandline.CommandLineOption;
import com.zaldetra.install.utility.commandline.CommandLineOptions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Displays a list of CommandLineActionRegistrations.
 * 
 */
public class CommandLineActionRegistrationsPanel extends BaseInstallationPanelDelegate
{
    //
    // Member variables
    //

    private static final String LABEL_REQUIRED_MESSAGE = "commandLineActionRegistrationsPanel.labelRequired";

    /**
     * Like the required key, this is formatted through localizeMessage with the option text as its
     * sole argument.
     */
    private static final String LABEL_OPTIONAL_MESSAGE = "commandLineActionRegistrationsPanel.labelOptional";

    private List<CommandLineActionRegistration> commandLineActionRegistrations_;

    /**
     * -1 means no selection; otherwise this is the index into the registration list and the row in
     * every widget array.
     */
    private int selectedCommandLineActionRegistrationIndex_;

    private JScrollPane scrollPaneInner_;

    private JRadioButton[] descriptionRadioButtons_;

    private ButtonGroup descriptionButtonGroup_;

    /**
     * Row i stays null when registration i has no additional options, so readers must check the
     * row before using it.
     */
    private JLabel[][] optionLabels_;

    private JTextField[][] optionTextFields_;

    //
    // Constructors
    //

    /**
     * Creates a new CommandLineActionRegistrationsPanel.
     */
    public CommandLineActionRegistrationsPanel()
    {
        // The panel starts with nothing selected.
        selectedCommandLineActionRegistrationIndex_ = -1;
    }

    //
    // Methods
    //

    /**
     * @return true if the panel is ready to be displayed
     */
    public boolean conditionsMet()
    {
        // There is never a condition under which this panel will throw up its
        // hands and not be ready to be shown.
        return true;
    }

    /**
     * Get the Swing JPanel linked with the GUI-independent panel delegate.
     * 
     * @return the Swing JPanel
     */
    public JComponent getSwingPanel()
    {
        // Create the actual JPanel if we have not already done so.
        if (panel_ == null)
        {
            // The panel is built only on the first call; later calls return the same panel.
            panel_ = makeJPanel();

            if (panelInner_ == null)
            {
                panelInner_ = makeJPanel();
            }

            // The inner panel is wrapped and scrolled only vertically, since the horizontal scroll
            // bar is disabled.
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
            scrollPaneInner_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            // Now that the panel and its widgets are created, add the widgets
            // to the panel
            doAdds();

            // Re-applies the stored list to fill panelInner_ now that it exists; with a null list
            // the inner panel stays empty.
            setCommandLineActionRegistrations(getCommandLineActionRegistrations());
        }
        return panel_;
    }

    /**
     * Notification that the user will be switching panels.
     */
    public void leavePanel()
    {
    }

    /**
     * Notifies the CommandLineActionRegistrationsPanel that it should update itself within its new context.
     */
    public void updatePanel()
    {
        // Re-applies the current size through the override below, which ignores a null size.
        setSize(getSize());
    }

    /**
     * Sets the desired size of the panel.
     * 
     * @param d the size
     */
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            super.setSize(d);
        }
    }

    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    public List<CommandLineActionRegistration> getCommandLineActionRegistrations()
    {
        return commandLineActionRegistrations_;
    }

    public void setCommandLineActionRegistrations(List<CommandLineActionRegistration> commandLineActionRegistrations)
    {
        commandLineActionRegistrations_ = commandLineActionRegistrations;
        // Runs while the old widget arrays are still in place: it clears the old selection's
        // button and options, and keeps the stored index only if it is within the new list,
        // otherwise it resets to -1.
        setSelectedCommandLineActionRegistrationIndex(selectedCommandLineActionRegistrationIndex_);

        if (panelInner_ == null)
        {
            panelInner_ = makeJPanel();
        }
        // Earlier widgets are removed, and a new ButtonGroup keeps the new buttons out of any
        // group built before.
        panelInner_.removeAll();
        descriptionButtonGroup_ = new ButtonGroup();

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        if (commandLineActionRegistrations_ != null && commandLineActionRegistrations_.size() > 0)
        {
            int size = commandLineActionRegistrations_.size();

            descriptionRadioButtons_ = new JRadioButton[size];
            optionLabels_ = new JLabel[size][];
            optionTextFields_ = new JTextField[size][];
            for (int i = 0; i < size; i++)
            {
                CommandLineActionRegistration current = commandLineActionRegistrations_.get(i);
                descriptionRadioButtons_[i] = makeJRadioButton();
                // A final copy of the loop index is captured so each button reports its own row.
                final int index = i;
                descriptionRadioButtons_[i].addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent actionEvent)
                    {
                        setSelectedCommandLineActionRegistrationIndex(index);
                    }
                });
                String text = current.getDescription();
                // A blank description falls back to the tab name plus the command name, e.g. tab
                // "db" and command "backup" give "db backup"; without a command name only the tab
                // name is used.
                if (text == null || text.trim().length() == 0)
                {
                    text = current.getTabName();
                    String commandName = current.getCommandName();
                    if (commandName != null && commandName.trim().length() > 0)
                    {
                        text = text + " " + current.getCommandName();
                    }
                }
                descriptionRadioButtons_[i].setText(text);
                boolean selected;
                // The row is marked selected when it matches the index kept by the earlier call.
                if (selectedCommandLineActionRegistrationIndex_ == i)
                {
                    selected = true;
                }
                else
                {
                    selected = false;
                }
                descriptionRadioButtons_[i].setSelected(selected);

                boxBuilder.startAxis(BoxLayout.X_AXIS);
                boxBuilder.add(descriptionRadioButtons_[i]);
                boxBuilder.addGlue();
                boxBuilder.endAxis();
                descriptionButtonGroup_.add(descriptionRadioButtons_[i]);

                CommandLineOptions commandLineOptions = current.getAdditionalCommandLineOptions();
                if (commandLineOptions != null)
                {
                    List<CommandLineOption> allOptions = commandLineOptions.getAllOptions();
                    if (allOptions != null && allOptions.size() > 0)
                    {
                        int allOptionsSize = allOptions.size();
                        // The label and field rows are sized to this registration's option count,
                        // which the getSelectedCommandLine loop relies on.
                        optionLabels_[i] = new JLabel[allOptionsSize];
                        optionTextFields_[i] = new JTextField[allOptionsSize];
                        for (int j = 0; j < allOptionsSize; j++)
                        {
                            CommandLineOption currentAllOption = allOptions.get(j);
                            optionLabels_[i][j] = makeJLabel();
                            optionTextFields_[i][j] = makeJTextField();

                            String optionText = getLabelTextForCommandLineOption(currentAllOption);
                            optionLabels_[i][j].setText(optionText);

                            List<String> currentAllOptionValues = currentAllOption.getValues();
                            if (currentAllOptionValues != null && currentAllOptionValues.size() > 0)
                            {
                                // Only the first value of an option is shown.
                                optionTextFields_[i][j].setText(currentAllOptionValues.get(0));
                            }

                            boxBuilder.startAxis(BoxLayout.X_AXIS);
                            // A 20-pixel strut indents the options under their radio button, and a
                            // 7-pixel strut separates each label from its field.
                            boxBuilder.addStrut(20);
                            boxBuilder.add(optionLabels_[i][j]);
                            boxBuilder.addStrut(7);
                            boxBuilder.add(optionTextFields_[i][j]);
                            boxBuilder.addGlue();
                            boxBuilder.endAxis();

                            // Options of unselected registrations are built hidden;
                            // setIndexVisible shows them when their row is chosen.
                            if (!selected)
                            {
                                optionLabels_[i][j].setVisible(false);
                                optionTextFields_[i][j].setVisible(false);
                            }
                        }
                        // Gives the labels of this registration one common width so its text
                        // fields line up.
                        handleWidthOfOptionLabels(optionLabels_[i]);
                    }
                }
                // A 7-pixel gap separates consecutive registrations.
                boxBuilder.addStrut(7);
            }
            boxBuilder.addGlue();
            panelInner_.add(boxBuilder.getTopLevelBox());
        }
        else
        {
            // For a null or empty list, all widget arrays are cleared and the inner panel stays
            // empty.
            descriptionRadioButtons_ = null;
            optionLabels_ = null;
            optionTextFields_ = null;
        }
    }

    public int getSelectedCommandLineActionRegistrationIndex()
    {
        return selectedCommandLineActionRegistrationIndex_;
    }

    public void setSelectedCommandLineActionRegistrationIndex(int selectedCommandLineActionRegistrationIndex)
    {
        // The previous selection is cleared only when it is set and within the current radio
        // button array.
        if (selectedCommandLineActionRegistrationIndex_ != -1
                && selectedCommandLineActionRegistrationIndex_ < descriptionRadioButtons_.length)
        {
            descriptionRadioButtons_[selectedCommandLineActionRegistrationIndex_].setSelected(false);
            setIndexVisible(selectedCommandLineActionRegistrationIndex_, false);
        }
        // A new index is accepted only within the list; e.g. passing 5 with 3 registrations leaves
        // the selection at -1. Radio button clicks also arrive here.
        if (selectedCommandLineActionRegistrationIndex >= 0
                && commandLineActionRegistrations_ != null
                && selectedCommandLineActionRegistrationIndex < commandLineActionRegistrations_.size())
        {
            selectedCommandLineActionRegistrationIndex_ = selectedCommandLineActionRegistrationIndex;
            descriptionRadioButtons_[selectedCommandLineActionRegistrationIndex_].setSelected(true);
            setIndexVisible(selectedCommandLineActionRegistrationIndex_, true);
        }
        else
        {
            selectedCommandLineActionRegistrationIndex_ = -1;
        }
    }

    public CommandLine getSelectedCommandLine()
    {
        CommandLine result = null;
        // Returns null when nothing is selected.
        if (selectedCommandLineActionRegistrationIndex_ != -1)
        {
            CommandLineActionRegistration commandLineActionRegistration = commandLineActionRegistrations_.get(selectedCommandLineActionRegistrationIndex_);
            result = new CommandLine();
            // -silent is always the first option, followed by the tab name and the command name
            // (each used as both arguments, with true) when non-empty, and then the additional
            // options.
            CommandLineOption silentOption = new CommandLineOption("-silent", "Silent", false);
            result.addOption(silentOption);

            String tabName = commandLineActionRegistration.getTabName();
            if (tabName != null && tabName.length() > 0)
            {
                CommandLineOption tabNameOption = new CommandLineOption(tabName, tabName, true);
                result.addOption(tabNameOption);
            }

            String commandName = commandLineActionRegistration.getCommandName();
            if (commandName != null && commandName.length() > 0)
            {
                CommandLineOption commandNameOption = new CommandLineOption(commandName, commandName, true);
                result.addOption(commandNameOption);
            }

            CommandLineOptions additionalCommandLineOptions = commandLineActionRegistration.getAdditionalCommandLineOptions();
            if (additionalCommandLineOptions != null)
            {
                List<CommandLineOption> allOptions = additionalCommandLineOptions.getAllOptions();
                if (allOptions != null)
                {
                    int i = 0;
                    // The counter i walks the selected row of text fields alongside the options;
                    // each option is cloned and its first value is replaced with the text field at
                    // the same column.
                    for (CommandLineOption allOption : allOptions)
                    {
                        CommandLineOption option = allOption.clone();
                        String value = optionTextFields_[selectedCommandLineActionRegistrationIndex_][i].getText();
                        option.setValue(0, value);
                        result.addOption(option);
                        i++;
                    }
                }
            }
        }
        return result;
    }

    // Private methods

    private String getLabelRequiredMessage(String original)
    {
        return localizeMessage(getMessageBundle(), LABEL_REQUIRED_MESSAGE, new String[] { original });
    }

    private String getLabelOptionalMessage(String original)
    {
        return localizeMessage(getMessageBundle(), LABEL_OPTIONAL_MESSAGE, new String[] { original });
    }

    private String getLabelTextForCommandLineOption(CommandLineOption commandLineOption)
    {
        // Returns null for a null option.
        String result = null;

        if (commandLineOption != null)
        {
            // Get the description.
            result = commandLineOption.getDescription();

            // If no valid description, use the command line name.
            if (result == null || result.trim().length() == 0)
            {
                // A blank description falls back to the option name.
                result = commandLineOption.getName();
            }

            // If the field is required, tag it as "required" (localized), else
            // tag it with "optional" (localized).
            if (commandLineOption.getRequired())
            {
                // The text is wrapped in the localized required or optional message, with the text
                // as the argument.
                result = getLabelRequiredMessage(result);

            }
            else
            {
                result = getLabelOptionalMessage(result);
            }

            // If the description is missing an ending colon, add it.
            if (!result.endsWith(":"))
            {
                result += ":";
            }

        }
        return result;
    }

    private void handleWidthOfOptionLabels(JLabel[] optionLabels)
    {
        if (optionLabels != null)
        {
            // Each label's text is measured in its own font, and the widest width is kept, e.g.
            // 40, 65 and 52 give 65.
            int maximumWidth = 0;
            for (int i = 0; i < optionLabels.length; i++)
            {
                FontMetrics fontMetrics = optionLabels[i].getFontMetrics(optionLabels[i].getFont());
                int labelWidth = (int)fontMetrics.getStringBounds(optionLabels[i].getText(),
                                                                  optionLabels[i].getGraphics()).getWidth();
                if (labelWidth > maximumWidth)
                {
                    maximumWidth = labelWidth;
                }
            }
            for (int i = 0; i < optionLabels.length; i++)
            {
                // Every label gets the widest width with its own preferred height, passed to
                // LayoutHelper.setAllSizes.
                LayoutHelper.setAllSizes(optionLabels[i],
                                         new Dimension(maximumWidth, optionLabels[i].getPreferredSize().height));
            }
        }
    }

    private void setIndexVisible(int index, boolean visible)
    {
        // Null arrays and null rows, which belong to registrations without options, are skipped.
        if (optionLabels_ != null)
        {
            if (optionLabels_[index] != null)
            {
                for (int i = 0; i < optionLabels_[index].length; i++)
                {
                    optionLabels_[index][i].setVisible(visible);
                }
            }
        }
        if (optionTextFields_ != null)
        {
            if (optionTextFields_[index] != null)
            {
                for (int i = 0; i < optionTextFields_[index].length; i++)
                {
                    optionTextFields_[index][i].setVisible(visible);
                }
            }
        }
    }

    private void doAdds()
    {
        // The scroll pane holding the registrations fills the center of the outer panel.
        panel_.setLayout(new BorderLayout());

        panel_.add(scrollPaneInner_, BorderLayout.CENTER);
    }

}
