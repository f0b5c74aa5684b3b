package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A class to represent a canceled terminfo capability (for example
 * <code>smso@,</code>).
 * @see TerminfoEntry
 */
public final class CanceledTerminfoCapability extends TerminfoCapability {

    /**
     * Constructor.
     * @param name the name for this terminfo capability
     */
    public CanceledTerminfoCapability(String name) {
        // The type is fixed here, so a canceled capability never carries another type.
        super(TerminfoCapabilityType.CANCELED, name);
    }

    /**
     * @see PublicallyCloneable#clone()
     */
    public CanceledTerminfoCapability clone() {
        String name = CloneHelper.nullableClone(getName());
        return new CanceledTerminfoCapability(name);
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof CanceledTerminfoCapability) {
            CanceledTerminfoCapability other = (CanceledTerminfoCapability) obj;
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
        // This is a debugging form, not the "name@," text of the terminfo source.
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append("]");
        return result.toString();
    }

}
