package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * An abstract class to represent a capability of a terminfo entry.
 * @see TerminfoEntry
 */
public abstract class TerminfoCapability implements Comparable<TerminfoCapability>,
                                                    PublicallyCloneable<TerminfoCapability> {

    /** The types of terminfo capabilities. */
    public static enum TerminfoCapabilityType {
        /** Boolean type; terminfo source uses a comma to denote true. */
        BOOLEAN,
        /** Numeric type; terminfo source uses a # to denote numeric. */
        NUMERIC,
        /** String type; terminfo source uses a = to denote string. */
        STRING,
        /** Canceled type; terminfo source uses a @ to denote canceled capability. */
        CANCELED
    }
    
    /** The terminfo capability type for this terminfo capability. */
    private TerminfoCapabilityType terminfoCapabilityType_;
    
    /** The name of this terminfo capability. */
    private String name_;
    
    /**
     * Constructor.
     * @param terminfoCapabilityType the terminfo capability type for this terminfo 
     * capability
     * @param name the name for this terminfo capability
     */
    TerminfoCapability(TerminfoCapabilityType terminfoCapabilityType, String name) {
        // Package-private so only the subclasses in this package can set a type.
        terminfoCapabilityType_ = terminfoCapabilityType;
        name_ = name;
    }

    /**
     * Gets the terminfo capability type of this terminfo capability.
     * @return the terminfo capability type of this terminfo capability
     */
    public TerminfoCapabilityType getTerminfoCapabilityType() {
        return terminfoCapabilityType_;
    }

    /**
     * Gets the name of this terminfo capability.
     * @return the name of this terminfo capability
     */
    public String getName() {
        return name_;
    }
    
    /**
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(TerminfoCapability o) {
        // Orders by type first in enum declaration order (boolean, numeric, string, canceled),
        // then by name, so sorting groups capabilities by kind.
        int result = 0;
        TerminfoCapabilityType type = getTerminfoCapabilityType();
        TerminfoCapabilityType otherType = o.getTerminfoCapabilityType();
        if (type != otherType) {
            result = type.compareTo(otherType);
        } else {
            // Throws NullPointerException when either name is null, since names are compared with
            // String.compareTo.
            result = getName().compareTo(o.getName());
        }
        return result;
    }

    /**
     * @see PublicallyCloneable#clone()
     */
    public abstract TerminfoCapability clone();

}
