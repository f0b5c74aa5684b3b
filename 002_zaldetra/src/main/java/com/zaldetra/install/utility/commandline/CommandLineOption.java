package com.zaldetra.install.utility.commandline;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// TODO Detailed documentation
/**
 * Stores a single command line option along with its value separators and values.
 */
public class CommandLineOption implements PublicallyCloneable<CommandLineOption> {
    private String name_;
    private String description_;
    private boolean required_;
    /**
     * Defaults to false and cannot be set through a constructor, only through setCanBeMerged.
     */
    private boolean canBeMerged_;
    private List<String> valueSeparators_;
    private List<String> values_;

    /**
     * Creates an unnamed, optional command line option without a description.
     * 
     * @see #CommandLineOption(String, String, boolean)
     */
    public CommandLineOption() {
        // The no-argument constructor delegates here, so both lists are always initialised, even
        // for unnamed options.
        this(null, null, false);
    }

    /**
     * @param name
     *            The name of the command line option.
     * @param description
     *            The description of the command line option.
     * @param required
     *            True if this option is required.
     */
    public CommandLineOption(String name, String description, boolean required) {
        // Both name and description may be null; equals, findOptionByName and toString all
        // tolerate null names.
        name_ = name;
        description_ = description;
        required_ = required;
        valueSeparators_ = new ArrayList<String>();
        values_ = new ArrayList<String>();
    }

    /**
     * Retrieves the name of this command line option.
     * 
     * @return The name of this command line option.
     */
    public String getName() {
        return name_;
    }

    /**
     * Sets the name of this command line option.
     * 
     * @param name
     *            The name of this command line option.
     */
    public void setName(String name) {
        name_ = name;
    }

    /**
     * Retrieves the description of this command line option.
     * 
     * @return The description of this command line option.
     */
    public String getDescription() {
        return description_;
    }

    /**
     * Sets the description of this command line option.
     * 
     * @param description
     *            The description of this command line option.
     */
    public void setDescription(String description) {
        description_ = description;
    }

    /**
     * Retrieves a flag that indicates if the option is required.
     * 
     * @return True if this option is required. False otherwise.
     */
    public boolean getRequired() {
        return required_;
    }

    /**
     * Sets a flag that indicates if the option is required.
     * 
     * @param required
     *            True if this option is required. False otherwise.
     */
    public void setRequired(boolean required) {
        required_ = required;
    }

    /**
     * @return canBeMerged
     */
    public boolean getCanBeMerged() {
        return canBeMerged_;
    }

    /**
     * @param canBeMerged
     *            The canBeMerged to set
     */
    public void setCanBeMerged(boolean canBeMerged) {
        canBeMerged_ = canBeMerged;
    }

    /**
     * Adds the passed in value separator to the command line option.
     * 
     * @param valueSeparator
     *            The value separator to add.
     */
    public void addValueSeparator(String valueSeparator) {
        valueSeparators_.add(valueSeparator);
    }

    /**
     * Removes the passed in value separator from the command line option.
     * 
     * @param valueSeparator
     *            The value separator to remove.
     */
    public void removeValueSeparator(String valueSeparator) {
        // Removes only the first equal separator if duplicates were added.
        valueSeparators_.remove(valueSeparator);
    }

    /**
     * Retrieves all the value separators for this command line option.
     * 
     * @return The value separators.
     */
    public List<String> getValueSeparators() {
        List<String> result = null;

        if (valueSeparators_ != null) {
            result = Collections.unmodifiableList(valueSeparators_);
        }

        return result;
    }

    /**
     * Adds the passed in value to the command line option.
     * 
     * @param value
     *            The value to add.
     */
    public void addValue(String value) {
        values_.add(value);
    }

    /**
     * Sets the value at the specified, zero-based index.
     * 
     * @param index
     *            The zero-based index of the value set.
     * @param value
     *            The new command line option value.
     */
    public void setValue(int index, String value) {
        // Ensures there are enough values to match the passed in index
        if (index >= values_.size()) {
            // Append null values until there are enough to match the passed in index
            while (index > values_.size()) {
                // Fills the gap with nulls so the value lands exactly at index; e.g. with two
                // values, setValue(4, "x") adds nulls at 2 and 3, then "x" at 4.
                values_.add(null);
            }

            // Adds the passed in value
            values_.add(value);
        } else {
            // Sets the value at the passed in index
            values_.set(index, value);
        }
    }

    /**
     * Removes the passed in value from the command line option.
     * 
     * @param value
     *            The value to remove.
     */
    public void removeValue(String value) {
        // Removes only the first equal value, not every occurrence.
        values_.remove(value);
    }

    /**
     * Retrieves all the values for this command line option.
     * 
     * @return The values.
     */
    public List<String> getValues() {
        List<String> result = null;

        if (values_ != null) {
            // The view tracks later setValue and addValue calls but rejects writes, so all changes
            // must go through this class.
            result = Collections.unmodifiableList(values_);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public CommandLineOption clone() {
        String name = CloneHelper.nullableClone(getName());
        String description = CloneHelper.nullableClone(getDescription());
        // The required flag is passed through the constructor, so only canBeMerged has to be
        // copied separately afterwards.
        CommandLineOption result = new CommandLineOption(name, description, getRequired());

        // Clones the basic properties of the CommandLineOption
        result.setCanBeMerged(getCanBeMerged());

        // Clones the value separators of the CommandLineOption
        List<String> valueSeparators = getValueSeparators();
        List<String> values = getValues();

        if (valueSeparators != null) {
            for (String valueSeparator : valueSeparators) {
                // String is immutable, so separators and values are shared with the original
                // rather than cloned.
                result.addValueSeparator(valueSeparator);
            }
        }

        // Clones the values of the CommandLineOption
        if (values != null) {
            for (String value : values) {
                result.addValue(value);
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
        if (obj != null && obj instanceof CommandLineOption) {
            CommandLineOption commandLineOption = (CommandLineOption) obj;

            // Retrieves the internal objects of both the compared objects
            String name = getName();
            String otherName = commandLineOption.getName();
            String description = getDescription();
            String otherDescription = commandLineOption.getDescription();
            boolean required = getRequired();
            boolean otherRequired = commandLineOption.getRequired();
            boolean canBeMerged = getCanBeMerged();
            boolean otherCanBeMerged = commandLineOption.getCanBeMerged();
            List<String> valueSeparators = getValueSeparators();
            List<String> otherValueSeparators = commandLineOption.getValueSeparators();
            List<String> values = getValues();
            List<String> otherValues = commandLineOption.getValues();

            // Compares the internal objects of both the compared objects
            if (EqualsHelper.nullableEquals(name, otherName)
                    && EqualsHelper.nullableEquals(description, otherDescription)
                    && required == otherRequired && canBeMerged == otherCanBeMerged
                    && EqualsHelper.nullableEquals(valueSeparators, otherValueSeparators)
                    && EqualsHelper.nullableEquals(values, otherValues)) {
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
        // Hashing toString keeps the hash in step with equals because toString lists the same six
        // fields that equals compares.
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
        result.append(",name=" + getName());
        result.append(",description=" + getDescription());
        result.append(",required=" + getRequired());
        result.append(",canBeMerged=" + getCanBeMerged());
        result.append(",valueSeparators=" + ToStringHelper.toString(getValueSeparators()));
        result.append(",values=" + ToStringHelper.toString(getValues()));
        result.append("]");

        return result.toString();
    }
}
