package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A class to represent a boolean terminfo capability, present by name only (for
 * example <code>am,</code>).
 * @see TerminfoEntry
 */
public final class BooleanTerminfoCapability extends TerminfoCapability {

    /**
     * Constructor.
     * @param name the name for this terminfo capability
     */
    public BooleanTerminfoCapability(String name) {
        // The type is fixed here, so a boolean capability never carries another type.
        super(TerminfoCapabilityType.BOOLEAN, name);
    }

    /**
     * @see PublicallyCloneable#clone()
     */
    public BooleanTerminfoCapability clone() {
        String name = CloneHelper.nullableClone(getName());
        return new BooleanTerminfoCapability(name);
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof BooleanTerminfoCapability) {
            BooleanTerminfoCapability other = (BooleanTerminfoCapability) obj;
            if (EqualsHelper.nullableEquals(getName(), other.getName())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // toString varies only with the name, which is all that equals compares, so equal
        // capabilities hash alike.
        return toString().hashCode();
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        // This is a debugging form, not the "name," text of the terminfo source.
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append("]");
        return result.toString();
    }

}
