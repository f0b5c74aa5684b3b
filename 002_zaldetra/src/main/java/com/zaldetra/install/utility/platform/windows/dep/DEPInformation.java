package com.zaldetra.install.utility.platform.windows.dep;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about Microsoft Windows Data Execution Prevention (DEP): whether this
 * version of Windows has DEP, whether it is enabled, and the checks of single applications.
 */
public class DEPInformation
    implements
        PublicallyCloneable<DEPInformation>
{
//    ------------------------------------------------------------------------
//    Members
//    ------------------------------------------------------------------------

    /** Indicates whether this version of Windows supports DEP. */
    private boolean isDEPVersionOfWindows_ = false;

    /** Indicates whether DEP is enabled. */
    private boolean isDEPEnabled_ = false;

    /** The checks of single applications, in the order they were added; never null. */
    private List<DEPApplicationCheckInformation> depApplicationChecks_ =
        new ArrayList<DEPApplicationCheckInformation>();

//    ------------------------------------------------------------------------
//    Methods
//    ------------------------------------------------------------------------

    /**
     * Retrieves the isDEPVersionOfWindows flag.
     *
     * @return The isDEPVersionOfWindows flag.
     */
    public boolean getIsDEPVersionOfWindows()
    {
        return isDEPVersionOfWindows_;
    }

    /**
     * Sets the isDEPVersionOfWindows flag.
     *
     * @param isDEPVersionOfWindows The isDEPVersionOfWindows flag.
     */
    public void setIsDEPVersionOfWindows(boolean isDEPVersionOfWindows)
    {
        isDEPVersionOfWindows_ = isDEPVersionOfWindows;
    }

    /**
     * Retrieves the isDEPEnabled flag.
     *
     * @return The isDEPEnabled flag.
     */
    public boolean getIsDEPEnabled()
    {
        return isDEPEnabled_;
    }

    /**
     * Sets the isDEPEnabled flag.
     *
     * @param isDEPEnabled The isDEPEnabled flag.
     */
    public void setIsDEPEnabled(boolean isDEPEnabled)
    {
        isDEPEnabled_ = isDEPEnabled;
    }

    /**
     * Retrieves the application checks. The list is live and never null.
     *
     * @return The application checks.
     */
    public List<DEPApplicationCheckInformation> getDEPApplicationChecks()
    {
        return depApplicationChecks_;
    }

    /**
     * Sets the application checks; null sets an empty list.
     *
     * @param depApplicationChecks The application checks.
     */
    public void setDEPApplicationChecks(List<DEPApplicationCheckInformation> depApplicationChecks)
    {
        // A null argument is replaced by a new empty list to keep the list never null. Any other
        // list is kept as given, not copied, so later changes the caller makes to it show here.
        if (depApplicationChecks == null)
            depApplicationChecks_ = new ArrayList<DEPApplicationCheckInformation>();
        else
            depApplicationChecks_ = depApplicationChecks;
    }

    /**
     * Adds an application check at the end of the list.
     *
     * @param depApplicationCheck The application check.
     */
    public void addDEPApplicationCheck(DEPApplicationCheckInformation depApplicationCheck)
    {
        // The check is appended to the current list, which may be the caller's own list if one was
        // passed to setDEPApplicationChecks.
        depApplicationChecks_.add(depApplicationCheck);
    }

    /**
     * The copy is deep: each application check is cloned.
     */
    @Override
    public DEPInformation clone()
    {
        // The new instance starts with its own empty list, so the copy and this instance never
        // share a list.
        DEPInformation result = new DEPInformation();

        result.setIsDEPVersionOfWindows(getIsDEPVersionOfWindows());
        result.setIsDEPEnabled(getIsDEPEnabled());
        // The checks are cloned one by one and appended, which keeps their order in the copy.
        for (DEPApplicationCheckInformation depApplicationCheck : getDEPApplicationChecks())
        {
            result.addDEPApplicationCheck(CloneHelper.nullableClone(depApplicationCheck));
        }

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof DEPInformation))
        {
            DEPInformation inst = (DEPInformation) obj;

            // Neither list can be null here, so the comparison is list against list, including
            // each check's equals.
            if ((getIsDEPVersionOfWindows() == inst.getIsDEPVersionOfWindows())
                && (getIsDEPEnabled() == inst.getIsDEPEnabled())
                && (EqualsHelper.nullableEquals(getDEPApplicationChecks(), inst.getDEPApplicationChecks())))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Derived from toString, which prints both flags and every application check.
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + getClass().getName());
        result.append(",isDEPVersionOfWindows=" + getIsDEPVersionOfWindows());
        result.append(",isDEPEnabled=" + getIsDEPEnabled());
        result.append(",depApplicationChecks=" + getDEPApplicationChecks());

        result.append("]");

        return result.toString();
    }
}
