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
 * Stores a command line, which includes a full set of user selected options as well as any
 * command line arguments.
 */
public class CommandLine implements PublicallyCloneable<CommandLine> {
    /**
     * Both lists are created in the constructor and never reassigned, so the null checks in the
     * getters never fire for this class.
     */
    private List<CommandLineOption> options_;
    private List<String> arguments_;

    /**
     * Creates and initializes a new CommandLine object.
     */
    public CommandLine() {
        options_ = new ArrayList<CommandLineOption>();
        arguments_ = new ArrayList<String>();
    }

    /**
     * Retrieves the first CommandLineOption that matches the passed in name.
     * 
     * @param name
     *            The name of the options to retrieve.
     * 
     * @return The first CommandLineOption that matches the passed in name. Returns null if
     * no options match the passed in name.
     */
    public CommandLineOption findOptionByName(String name) {
        CommandLineOption result = null;

        // Retrieves all the options for this command line
        List<CommandLineOption> options = getOptions();
        Iterator<CommandLineOption> optionsIter = options.iterator();

        // Stops at the first match, so later options sharing the name are only reachable through
        // findOptionsByName.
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

    /**
     * Retrieves all the CommandLineOptions that matches the passed in name.
     * 
     * @param name
     *            The name of the options to retrieve.
     * 
     * @return All the CommandLineOptions that matches the passed in name.
     */
    public List<CommandLineOption> findOptionsByName(String name) {
        List<CommandLineOption> result = new ArrayList<CommandLineOption>();

        // Retrieves all the options for this command line
        List<CommandLineOption> options = getOptions();
        Iterator<CommandLineOption> optionsIter = options.iterator();

        while (optionsIter.hasNext()) {
            // Retrieves the next option from the options list
            CommandLineOption option = optionsIter.next();

            // Compares the two command line names
            if (EqualsHelper.nullableEquals(option.getName(), name)) {
                result.add(option);
            }
        }

        return result;
    }

    /**
     * Adds the passed in option to the command line.
     * 
     * @param option
     *            Add the passed in option to the command line.
     */
    public void addOption(CommandLineOption option) {
        // Duplicates and nulls are accepted; no check is made against existing names.
        options_.add(option);
    }

    /**
     * Removes the passed in option from the command line.
     * 
     * @param option
     *            The option to remove.
     */
    public void removeOption(CommandLineOption option) {
        // Removes only the first element equal to the argument, compared with the options' value
        // based equals, which need not be the same instance.
        options_.remove(option);
    }

    /**
     * Retrieves all the command line options.
     * 
     * @return The command line options.
     */
    public List<CommandLineOption> getOptions() {
        List<CommandLineOption> result = null;

        if (options_ != null) {
            // Callers get a read-only view; it reflects later additions and removals, and any
            // attempt to modify it throws UnsupportedOperationException.
            result = Collections.unmodifiableList(options_);
        }

        return result;
    }

    /**
     * Adds the passed in argument to the command line.
     * 
     * @param argument
     *            Add the passed in argument to the command line.
     */
    public void addArgument(String argument) {
        arguments_.add(argument);
    }

    /**
     * Removes the passed in argument from the command line.
     * 
     * @param argument
     *            The argument to remove.
     */
    public void removeArgument(String argument) {
        // Removes only the first matching occurrence when the same argument was added more than
        // once.
        arguments_.remove(argument);
    }

    /**
     * Retrieves all the command line arguments.
     * 
     * @return The command line arguments.
     */
    public List<String> getArguments() {
        List<String> result = null;

        if (arguments_ != null) {
            result = Collections.unmodifiableList(arguments_);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public CommandLine clone() {
        CommandLine result = new CommandLine();

        // Copies over all of our command line options from the original
        List<CommandLineOption> options = getOptions();
        // Each option is cloned through CloneHelper, so changing an option in the copy does not
        // affect the original.
        for (CommandLineOption option : options) {
            result.addOption(CloneHelper.nullableClone(option));
        }

        // Copies over all of our command line arguments from the original
        List<String> arguments = getArguments();
        for (String argument : arguments) {
            result.addArgument(CloneHelper.nullableClone(argument));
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
        if (obj != null && obj instanceof CommandLine) {
            CommandLine commandLine = (CommandLine) obj;

            // Retrieves the internal objects of both the compared objects
            List<CommandLineOption> options = getOptions();
            List<CommandLineOption> otherOptions = commandLine.getOptions();
            List<String> arguments = getArguments();
            List<String> otherArguments = commandLine.getArguments();

            // Compares the internal objects of both the compared objects
            if (EqualsHelper.nullableEquals(options, otherOptions)
                    && EqualsHelper.nullableEquals(arguments, otherArguments)) {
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
        // The hash is derived from toString, so it matches equals only while every field compared
        // in equals also appears in toString; changing either method requires changing the other
        // to match.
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
        result.append(",arguments=" + ToStringHelper.toString(getArguments()));
        result.append("]");

        return result.toString();
    }
}
