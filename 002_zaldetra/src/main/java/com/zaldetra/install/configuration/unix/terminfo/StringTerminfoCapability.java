package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A class to represent a string terminfo capability.
 * @see TerminfoEntry
 */
public final class StringTerminfoCapability extends TerminfoCapability {

    /**
     * Constructor.
     * @param name the name for this terminfo capability
     * @param value the value for this terminfo capability
     */
    public StringTerminfoCapability(String name, String value) {
        // The value may be null; equals and clone handle a null value through the helpers.
        super(TerminfoCapabilityType.STRING, name);
        value_ = value;
    }

    /**
     * Gets the value for this terminfo capability.
     * @return the value for this terminfo capability
     */
    public String getValue() {
        return value_;
    }

    /**
     * Sets the value for this terminfo capability.
     * @param value the value for this terminfo capability
     */
    public void setValue(String value) {
        value_ = value;
    }

    /**
     * @see PublicallyCloneable#clone()
     */
    public StringTerminfoCapability clone() {
        String name = CloneHelper.nullableClone(getName());
        String value = CloneHelper.nullableClone(getValue());
        return new StringTerminfoCapability(name, value);
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof StringTerminfoCapability) {
            StringTerminfoCapability stringTerminfoCapability = 
                (StringTerminfoCapability) obj;
            String name = getName();
            String otherName = stringTerminfoCapability.getName();
            String value =  getValue();
            String otherValue = stringTerminfoCapability.getValue();
            // Value is compared by content with null allowed, so a capability built with a null
            // value equals another with a null value.
            if (EqualsHelper.nullableEquals(name, otherName) &&
                    EqualsHelper.nullableEquals(value, otherValue)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Hash comes from toString, so two capabilities with equal name and value, including both
        // null, hash alike.
        return toString().hashCode();
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",value=" + getValue());
        result.append("]");
        return result.toString();
    }

    /** The value for this terminfo capability. */
    private String value_;

}
