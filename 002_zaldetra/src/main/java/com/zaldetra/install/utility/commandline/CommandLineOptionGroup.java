package com.zaldetra.install.utility.commandline;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stores a grouping of options.
 */
public class CommandLineOptionGroup implements PublicallyCloneable<CommandLineOptionGroup> {
    private List<CommandLineOption> options_;
    /**
     * Invariant: when not null this refers to an element of options_, since setSelected ignores
     * options outside the group and removeOption clears it.
     */
    private CommandLineOption selected_;
    private boolean required_;

    public CommandLineOptionGroup() {
        // Unlike the other classes, required_ is left at its default of false rather than set
        // here.
        options_ = new ArrayList<CommandLineOption>();
    }

    /**
     * Adds an option to this option group.
     * 
     * @param option
     *            The option to add to this option group.
     */
    public void addOption(CommandLineOption option) {
        options_.add(option);
    }

    /**
     * Removes the option from this option group. If the option is currently selected, the
     * selection will be set to null.
     * 
     * @param option
     *            The option to remove from this option group.
     */
    public void removeOption(CommandLineOption option) {
        // Removal uses equals, so an equal but different instance also removes the option and
        // clears the selection.
        options_.remove(option);

        // Resets the current selected value if necessary
        if (EqualsHelper.nullableEquals(option, getSelected())) {
            selected_ = null;
        }
    }

    /**
     * Retrieves the options that are stored within this option group.
     * 
     * @return The options that are stored within this option group.
     */
    public List<CommandLineOption> getOptions() {
        List<CommandLineOption> result = null;

        if (options_ != null) {
            result = Collections.unmodifiableList(options_);
        }

        return result;
    }

    /**
     * Retrieves the option currently selected in this option group.
     * 
     * @return The option currently selected in this option group. Returns null, if no
     * option is selected.
     */
    public CommandLineOption getSelected() {
        return selected_;
    }

    /**
     * Sets the option currently selected in this option group. Does nothing if the passed
     * in option is not stored in this option group.
     * 
     * @param option
     *            The option to select in this option group.
     */
    public void setSelected(CommandLineOption option) {
        // Membership is tested with equals, so an equal but different instance can become the
        // selection even though it is not in the list itself.
        if (options_.contains(option)) {
            selected_ = option;
        }
    }

    /**
     * Retrieves the flag that indicates if a option must exist in this group.
     * 
     * @return True if an option must exist in this group for the overarching command line
     * to be valid. False otherwise.
     */
    public boolean getRequired() {
        return required_;
    }

    /**
     * Sets the flag that indicates if a option must exist in this group.
     * 
     * @param required
     *            By setting to true, an option must exist in this group for the
     *            overarching command line to be valid. False otherwise.
     */
    public void setRequired(boolean required) {
        required_ = required;
    }

    // TODO Replace with expressions?
    /**
     * 
     * @param name
     *            The name of options to retrieve.
     * 
     * @return The first CommandLineOption that matches the passed in name.
     */
    public CommandLineOption findOptionByName(String name) {
        CommandLineOption result = null;

        // Retrieves all the options for this command line
        List<CommandLineOption> options = getOptions();
        Iterator<CommandLineOption> optionsIter = options.iterator();

        while (result == null && optionsIter.hasNext()) {
            // Retrieves the next option from the options list
            CommandLineOption option = optionsIter.next();

            // Compares the two command line names
            if (EqualsHelper.nullableEquals(option.getName(), name)) {
                result = option;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public CommandLineOptionGroup clone() {
        CommandLineOptionGroup result = new CommandLineOptionGroup();

        // Clones the basic properties of the CommandLineOptionGroup
        result.setRequired(getRequired());

        // Clones the options of the CommandLineOptionGroup
        List<CommandLineOption> options = getOptions();
        CommandLineOption selected = getSelected();

        // The selection must be mapped onto the cloned option; copying the original reference
        // would leave the copy selecting an option outside its own list.
        for (CommandLineOption option : options) {
            CommandLineOption clonedOption = CloneHelper.nullableClone(option);
            result.addOption(clonedOption);

            // Indicate the original CommandLineOptionGroup's selected value
            if (EqualsHelper.nullableEquals(clonedOption, selected)) {
                result.setSelected(clonedOption);
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Ensures that the passed in object is not null and is of the same type
        if (obj != null && obj instanceof CommandLineOptionGroup) {
            CommandLineOptionGroup commandLineOptionGroup = (CommandLineOptionGroup) obj;

            // Retrieves the internal objects of both the compared objects
            List<CommandLineOption> options = getOptions();
            List<CommandLineOption> otherOptions = commandLineOptionGroup.getOptions();
            CommandLineOption selected = getSelected();
            CommandLineOption otherSelected = commandLineOptionGroup.getSelected();
            boolean required = getRequired();
            boolean otherRequired = commandLineOptionGroup.getRequired();

            // Compares the internal objects of both the compared objects
            if (EqualsHelper.nullableEquals(options, otherOptions)
                    && EqualsHelper.nullableEquals(selected, otherSelected)
                    && required == otherRequired) {
                result = true;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#hashCode()
     */
    @Override
    public int hashCode() {
        // Equality includes the selected option, and so does toString, which keeps this hash
        // consistent with equals.
        return toString().hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",options=" + ToStringHelper.toString(getOptions()));
        result.append(",selected=" + getSelected());
        result.append(",required=" + getRequired());
        result.append("]");

        return result.toString();
    }
}
