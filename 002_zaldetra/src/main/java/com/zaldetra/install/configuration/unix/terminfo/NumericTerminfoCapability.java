package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A class to represent a numeric terminfo capability.
 * @see TerminfoEntry
 */
public final class NumericTerminfoCapability extends TerminfoCapability {

    /**
     * Constructor.
     * @param name the name for this terminfo capability
     * @param value the value for this terminfo capability
     */
    public NumericTerminfoCapability(String name, long value) {
        // The capability type is fixed at construction, so finders can cast on type alone.
        super(TerminfoCapabilityType.NUMERIC, name);
        value_ = value;
    }

    /**
     * Gets the value for this terminfo capability.
     * @return the value for this terminfo capability
     */
    public long getValue() {
        return value_;
    }

    /**
     * Sets the value for this terminfo capability.
     * @param value the value for this terminfo capability
     */
    public void setValue(long value) {
        value_ = value;
    }

    /**
     * @see PublicallyCloneable#clone()
     */
    public NumericTerminfoCapability clone() {
        // Only the name goes through the clone helper; the long value is a primitive and is copied
        // as is.
        String name = CloneHelper.nullableClone(getName());
        return new NumericTerminfoCapability(name, getValue());
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        // A subclass of another capability type with the same name never equals this one.
        if (obj != null && obj instanceof NumericTerminfoCapability) {
            NumericTerminfoCapability numericTerminfoCapability = 
                (NumericTerminfoCapability) obj;
            String name = getName();
            String otherName = numericTerminfoCapability.getName();
            long value =  getValue();
            long otherValue = numericTerminfoCapability.getValue();
            if (EqualsHelper.nullableEquals(name, otherName) &&
                    value == otherValue) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Hashing the toString text keeps hashCode in step with equals, since equal name and value
        // give equal text.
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
    private long value_;

}
