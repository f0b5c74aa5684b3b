/*
 * Holds two facts about a Windows terminal services session: a flag saying whether the current
 * session is one, and a list of localization messages naming what is wrong in the system. Both
 * start empty (false and null) and are filled through the setters. clone, equals and toString each
 * read the fields through the getters. hashCode is built from toString, so any new field must be
 * added to toString as well as to equals to keep the two in step.
 */
package com.zaldetra.install.utility.platform.windows.terminalservices;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.localization.LocalizationList;

/**
 * Contains information about Microsoft Windows terminal services.
 */
public class TerminalServicesInformation
    implements
        PublicallyCloneable<TerminalServicesInformation>
{
//    ------------------------------------------------------------------------
//    Members
//    ------------------------------------------------------------------------

    /** Indicates whether this is a terminal services session. */
    private boolean isTerminalServicesSession_ = false;

    /** Contains localized values that map back to what is wrong in the system. */
    private LocalizationList validateTerminalServices_ = null;
    
//    ------------------------------------------------------------------------
//    Methods
//    ------------------------------------------------------------------------

    /**
     * Retrieves the isTerminalServicesSession flag.
     *
     * @return The isTerminalServicesSession flag.
     */
    public boolean getIsTerminalServicesSession()
    {
        return isTerminalServicesSession_;
    }

    /**
     * Sets the isTerminalServicesSession flag.
     *
     * @param isTerminalServicesSession The isTerminalServicesSession flag.
     */
    public void setIsTerminalServicesSession(boolean isTerminalServicesSession)
    {
        isTerminalServicesSession_ = isTerminalServicesSession;
    }

    /**
     * Retrieves the terminal services errors.
     *
     * @return The terminal services errors.
     */
    public LocalizationList getValidateTerminalServices()
    {
        // Returns the stored list itself, not a copy, so a caller that changes it changes this
        // object too.
        return validateTerminalServices_;
    }

    /**
     * Sets the terminal services errors.
     *
     * @param validateTerminalServices The terminal services errors.
     */
    public void setValidateTerminalServices(LocalizationList validateTerminalServices)
    {
        // Stores the reference as given; null is accepted, and clone, equals and toString all
        // handle a null list.
        validateTerminalServices_ = validateTerminalServices;
    }
    
    @Override
    public TerminalServicesInformation clone()
    {
        boolean isTerminalServicesSession = getIsTerminalServicesSession();
        // Unlike the getter and setter, clone passes the list through CloneHelper.nullableClone
        // rather than sharing the reference.
        LocalizationList validateTerminalServices =
            CloneHelper.nullableClone(getValidateTerminalServices());
        TerminalServicesInformation result = new TerminalServicesInformation();

        result.setIsTerminalServicesSession(isTerminalServicesSession);
        result.setValidateTerminalServices(validateTerminalServices);

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // instanceof also matches subclasses, so a subclass instance with equal fields compares
        // equal here.
        if ((obj != null) && (obj instanceof TerminalServicesInformation))
        {
            TerminalServicesInformation inst = (TerminalServicesInformation) obj;
            boolean isSession = getIsTerminalServicesSession();
            boolean otherIsSession = inst.getIsTerminalServicesSession();

            LocalizationList validate = getValidateTerminalServices();
            LocalizationList otherValidate = inst.getValidateTerminalServices();
            
            // Both fields must match; the lists are compared through EqualsHelper.nullableEquals,
            // which takes the place of a plain equals call because either side may be null.
            if ((isSession == otherIsSession) //
                && (EqualsHelper.nullableEquals(validate, otherValidate)))
            {
                result = true;
            }
        }
        
        return result;
    }

    @Override
    public int hashCode()
    {
        // Objects with equal fields hash alike only if their lists also print alike, because the
        // hash comes from the full string form.
        return toString().hashCode();
    }
    
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + getClass().getName());
        result.append(",isTerminalServicesSession=" + getIsTerminalServicesSession());
        // A fresh object prints as
        // [class=com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesInformation,isTerminalServicesSession=false,validateTerminalServices=null],
        // since string concatenation renders a null list as "null".
        result.append(",validateTerminalServices=" + getValidateTerminalServices());

        result.append("]");

        return result.toString();
    }
}
