package com.zaldetra.install.utility.collection;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.property.Property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A collection of Options and operations that act on the collection. The Options
 * can be specified as a String (such as "name=value") or as a Property.
 * Individual Options can be found by name. Multiple Options should never have
 * the same name, but it is not enforced here.
 * <br><br> 
 * Only three types of options are supported - strings, booleans and longs. The
 * conversion back to these types are left up to the user.
 */
public class OptionList implements PublicallyCloneable<OptionList>, Iterable<Property> {

    /**
     * Constructor that creates an empty OptionList.
     */
    public OptionList() { }


    /**
     * Constructor that creates the OptionList from Strings in the
     * format:
     * <pre>
     *       optionName1
     *       optionName2=optionValue1
     * </pre>
     */
    public OptionList(List<String> options) {
        // Each string is parsed by splitNameValue; null strings are skipped and duplicates are
        // kept.
        this();
        if (options != null) {
            for (Iterator<String> iterOptions = options.iterator(); iterOptions.hasNext();) {
                String option = iterOptions.next();
                addOption(option);
            }
        }
    }


    /**
     * OptionList is iterable. It iterates over its Options.
     * @see Iterable#iterator
     */
    @Override
	public Iterator<Property> iterator() {
        // The iterator is over the live list, so its remove() changes this OptionList.
        return this.getOptions().iterator();
    }

    /**
     * Returns the List of Options in this OptionList.
     * @return the List of Options in this OptionList.
     */
    public List<Property> getOptions() {
        // Returns the internal list itself, so callers can change this OptionList through it.
        return options_;
    }

    /**
     * Adds an Option to this OptionList.
     * @param option the option to add to the OptionList.
     */
    public void addOption(Property option) {
        if (option != null) {
            this.getOptions().add(option);
        }
    }

    /**
     * Adds an Option to this OptionList.
     *
     * @param option name=value pair or just a name
     */
    public void addOption(String option) {
        if (option != null) {
            this.getOptions().add(splitNameValue(option));
        }
    }

    /**
     * Removes an Option from this OptionList.
     * @param option the option to remove
     */
    public void removeOption(Property option) {
        if (option != null) {
            // All matching entries are removed, not just the first, since duplicates are allowed.
            for (ListIterator<Property> iterOptions = getOptions().listIterator();  iterOptions.hasNext();) {
                Property nextOption = iterOptions.next();
                if (option.equals(nextOption)) {
                    iterOptions.remove();
                }
            }
        }
    }

    /**
     * Removes an Option from this OptionList.
     *
     * @param option name=value pair or just a name
     */
    public void removeOption(String option) {
        if (option != null) {
            // The string is parsed the same way as when adding, so "a = 1" removes an option added
            // as "a=1".
            Property nv = splitNameValue(option);
            for (ListIterator<Property> iterOptions = getOptions().listIterator();  iterOptions.hasNext();) {
                Property nextOption = (iterOptions.next());
                if (nv.equals(nextOption)) {
                    iterOptions.remove();
                }
            }
        }
    }

    /**
     * Removes any Options with the same name from this OptionList.
     *
     * @param optionName the name of the option to remove
     */
    public void removeOptionByName(String optionName) {
        // A null name removes options whose name is null; matching is exact and case sensitive.
        for (ListIterator<Property> iterOptions = getOptions().listIterator();  iterOptions.hasNext();) {
            Property nextOption = (iterOptions.next());
            if (EqualsHelper.nullableEquals(nextOption.getName(), optionName)) {
                iterOptions.remove();
            }
        }
    }

    /**
     * Finds and returns the Option with a particular name or null if not found.
     *
     * @param optionName the name of the option to find
     * @return the Option
     */
    public Property findOption(String optionName) {
        Property result = null;
        // Returns the first option with the name; later duplicates are never seen.
        for (Iterator<Property> iterOptions = this.iterator();  (iterOptions.hasNext() && (result == null));) {
            Property nextOption = iterOptions.next();
            if (EqualsHelper.nullableEquals(nextOption.getName(), optionName)) {
                result = nextOption;
            }
        }
        return result;
    }

    /**
     * Checks if there is an Option with a particular name.
     * @param optionName the name of the option to check
     * @return true if there is an Option with a particular name or false otherwise.
     */
    public boolean hasOption(String optionName) {
        return (findOption(optionName) != null);
    }

    /**
     * Returns true if there is an Option with the specified value and the value is as
     * least as high as the one specified.
     *
     * @param optionName the name of the option to check
     * @param minimumValue the required minimum value
     * @return true if the option value is as least as high as the specified minimmum
     */
    public boolean hasOptionValueAtLeast(String optionName, long minimumValue) {
        boolean result = false;

        // Get the option
        Property option = findOption(optionName);
        if (option != null) {
            // Compare the value to the specified value
            long thisValue =
                StringHelper.decodeLong(
                                        option.getValue(), 
                                        Long.MIN_VALUE, 
                                        Long.MIN_VALUE);
            result = (thisValue >= minimumValue);
        }

        return result;
    }

    /**
     * Returns true if there is an Option with the specified value and the value is no
     * more than the one specified.
     *
     * @param optionName the name of the option to check
     * @param maximumValue the required maximum value
     * @return true if the option value is no more than the specified maximum
     */
    public boolean hasOptionValueAtMost(String optionName, long maximumValue) {
        boolean result = false;

        // Get the option
        Property option = findOption(optionName);
        if (option != null) {
            // Compare the value to the specified value
            long thisValue =
                StringHelper.decodeLong(
                                        option.getValue(), 
                                        Long.MAX_VALUE, 
                                        Long.MAX_VALUE);
            result = (thisValue <= maximumValue);
        }

        return result;
    }

    /**
     * Clones this OptionList making the OptionList's Option fully independent
     * plain-old Java objects that can be set-aside for later use.
     * @see java.lang.Object#clone()
     */
    @Override
	public OptionList clone() {
        OptionList result = new OptionList();
        // Options are cloned first, so changes to the copy's Properties don't reach this list.
        for (Iterator<Property> iterOptions = CloneHelper.nullableClone(this.getOptions()).iterator();  iterOptions.hasNext();) {
            result.addOption(iterOptions.next());
        }

        return result;
    }

    /**
     * Two OptionList's are equal when their Options collections are equal.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof OptionList) {
            OptionList copy = (OptionList) obj;
            List<Property> thisOptions = this.getOptions();
            List<Property> copyOptions = copy.getOptions();
            result = EqualsHelper.nullableEquals(thisOptions, copyOptions);
        }

        return result;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode() {
        // Hashes the text form, so equal lists give equal hashes provided the Properties print
        // their contents.
        return this.toString().hashCode();
    }

    /**
     * Text representation of this OptionList.
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",options=" + ToStringHelper.toString(getOptions()));
        result.append("]");

        return result.toString();
    }


    private Property splitNameValue(String option) {
        String optionName = option;
        String optionValue = null;
        if (option != null) {
            // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; with no '='
            // the value stays null, and "a=" gives an empty value.
            int equals = option.indexOf('=');
            if (equals >= 0) {
                optionName = option.substring(0, equals).trim();
                optionValue = option.substring(equals + 1).trim();
            } else {
                optionName = option.trim();
            }
        }
        
        return new Property(optionName, optionValue);
    }

    private List<Property> options_ = new ArrayList<Property>();
}
