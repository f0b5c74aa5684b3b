package com.zaldetra.install.utility.commandline;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// TODO Detailed documentation
/**
 * Stores a set of options.
 */
public class CommandLineOptions implements PublicallyCloneable<CommandLineOptions> {
    private List<CommandLineOption> options_;
    /**
     * Options added directly and options held in groups are kept separately; getAllOptions and
     * findOptionByName search both.
     */
    private List<CommandLineOptionGroup> optionGroups_;

    /**
     * Creates and initializes a new, empty CommandLineOptions object.
     */
    public CommandLineOptions() {
        options_ = new ArrayList<CommandLineOption>();
        optionGroups_ = new ArrayList<CommandLineOptionGroup>();
    }

    /**
     * @param option
     *            The option to add.
     */
    public void addOption(CommandLineOption option) {
        options_.add(option);
    }

    public void removeOption(CommandLineOption option) {
        options_.remove(option);
    }

    /**
     * Returns a read-only live view holding only the directly added options; use getAllOptions to
     * include options held in groups.
     */
    public List<CommandLineOption> getOptions() {
        List<CommandLineOption> result = null;

        if (options_ != null) {
            result = Collections.unmodifiableList(options_);
        }

        return result;
    }

    public void addOptionGroup(CommandLineOptionGroup optionGroup) {
        optionGroups_.add(optionGroup);
    }

    public void removeOptionGroup(CommandLineOptionGroup optionGroup) {
        optionGroups_.remove(optionGroup);
    }

    public List<CommandLineOptionGroup> getOptionGroups() {
        List<CommandLineOptionGroup> result = null;

        if (optionGroups_ != null) {
            result = Collections.unmodifiableList(optionGroups_);
        }

        return result;
    }

    /**
     * Retrieves all the CommandLineOptions within this command line options object,
     * including options stored in any option groups.
     * 
     * @return All of the CommandLineOptions stored within this command line options
     * object.
     */
    public List<CommandLineOption> getAllOptions() {
        // Collects all the options found
        List<CommandLineOption> result = new ArrayList<CommandLineOption>();

        // Retrieves all the CommandLineOptions explicitly added to this object
        for (CommandLineOption o : getOptions()) {
            // Direct options come before grouped ones, and groups are walked in insertion order,
            // so duplicates across groups are kept.
            result.add(o);
        }

        // Retrieves all the CommandLineOptions implicitly added to this object through
        // command line option groups
        for (CommandLineOptionGroup og : getOptionGroups()) {
            // Retrieves all of the CommandLineOptions stored in this command line option
            // group
            for (CommandLineOption o : og.getOptions()) {
                result.add(o);
            }
        }

        return result;
    }

    /**
     * Retrieves the names of all the CommandLineOptions within this command line options
     * object, including options stored in any option groups.
     * 
     * @return The name of all of the CommandLineOptions stored within this command line
     * options object.
     */
    public List<String> getAllOptionNames() {
        // Collects the names of all the options found
        List<String> result = new ArrayList<String>();

        // Retrieves the names of CommandLineOptions explicitly added to this object
        for (CommandLineOption o : getOptions()) {
            result.add(o.getName());
        }

        // Retrieves the names of the CommandLineOptions implicitly added to this object
        // through command line option groups
        for (CommandLineOptionGroup og : getOptionGroups()) {
            // Retrieves all of the CommandLineOptions stored in this command line option
            // group
            for (CommandLineOption o : og.getOptions()) {
                // Names can be null or repeated; no de-duplication is done.
                result.add(o.getName());
            }
        }

        return result;
    }

    // TODO Replace with expressions?
    /**
     * 
     * @param name
     *            The name of the option to retrieve.
     * 
     * @return The first CommandLineOption that matches the passed in name.
     */
    public CommandLineOption findOptionByName(String name) {
        CommandLineOption result = null;

        // Retrieves the options from the CommandLineOption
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

        // Direct options take precedence; groups are searched only when no directly added option
        // matches, and the first matching group wins.
        if (result == null) {
            // Retrieves the options from the CommandLineOptionGroups
            List<CommandLineOptionGroup> optionGroups = getOptionGroups();
            Iterator<CommandLineOptionGroup> optionGroupsIter = optionGroups.iterator();
            CommandLineOptionGroup optionGroup;

            while (result == null && optionGroupsIter.hasNext()) {
                // Retrieves the next option group from the option groups list
                optionGroup = optionGroupsIter.next();

                // Find option by name delegates to the option group
                result = optionGroup.findOptionByName(name);
            }
        }

        return result;
    }

    /**
     * Retrieves the CommandLineOptionGroup that holds the specified option.
     * 
     * @param option
     *            The option to find within a CommandLineOptionGroup.
     * 
     * @return The CommandLineOptionGroup that holds the specified option.
     */
    public CommandLineOptionGroup findOptionGroupByOption(CommandLineOption option) {
        CommandLineOptionGroup result = null;

        // Iterates through all the option groups stored for this object
        List<CommandLineOptionGroup> optionGroups = getOptionGroups();
        Iterator<CommandLineOptionGroup> optionGroupsIter = optionGroups.iterator();

        // Iterates through all the option groups to find one that contains the passed in
        // option
        while (result == null && optionGroupsIter.hasNext()) {
            CommandLineOptionGroup optionGroup = optionGroupsIter.next();

            // contains uses equals, so this returns the first group holding an option equal to the
            // argument, not necessarily the same instance.
            if (optionGroup.getOptions().contains(option)) {
                result = optionGroup;
            }
        }

        return result;
    }

    /**
     * Determines if this set of command line options is empty.
     * 
     * @return True if this set of command line options contains no command line options
     * and no option groups. False otherwise.
     */
    public boolean isEmpty() {
        // Empty groups still count, so a set holding only one empty group is not empty.
        return (options_.size() == 0 && optionGroups_.size() == 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public CommandLineOptions clone() {
        CommandLineOptions result = new CommandLineOptions();

        // Copies over all of our raw command line options from the original
        List<CommandLineOption> options = getOptions();
        for (CommandLineOption option : options) {
            result.addOption(CloneHelper.nullableClone(option));
        }

        // Copies over all of our command line option groups from the original
        List<CommandLineOptionGroup> optionGroups = getOptionGroups();
        for (CommandLineOptionGroup optionGroup : optionGroups) {
            // Each group clone also clones its options and remaps its selection, so the copy
            // shares no mutable option objects with the original.
            result.addOptionGroup(CloneHelper.nullableClone(optionGroup));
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
        if (obj != null && obj instanceof CommandLineOptions) {
            CommandLineOptions commandLineOptions = (CommandLineOptions) obj;

            // Retrieves the internal objects of both the compared objects
            List<CommandLineOption> options = getOptions();
            List<CommandLineOption> otherOptions = commandLineOptions.getOptions();
            List<CommandLineOptionGroup> optionGroups = getOptionGroups();
            List<CommandLineOptionGroup> otherOptionGroups = commandLineOptions
                    .getOptionGroups();

            // Compares the internal objects of both the compared objects
            if (EqualsHelper.nullableEquals(options, otherOptions)
                    && EqualsHelper.nullableEquals(optionGroups, otherOptionGroups)) {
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
        // Consistent with equals as long as toString covers both the options and the option
        // groups.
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
        result.append(",optionGroups=" + ToStringHelper.toString(getOptionGroups()));
        result.append("]");

        return result.toString();
    }
}
