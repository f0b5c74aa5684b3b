package com.zaldetra.install.utility.platform.windows.dep;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.localization.LocalizationList;

/**
 * Contains the Data Execution Prevention (DEP) check of one application: the application, how it
 * is matched, whether DEP is enabled for it, and the messages of its validation.
 */
public class DEPApplicationCheckInformation
    implements
        PublicallyCloneable<DEPApplicationCheckInformation>
{
//    ------------------------------------------------------------------------
//    Members
//    ------------------------------------------------------------------------

    /** The application (executable path or name) that is checked. */
    private String application_ = null;

    /** Indicates whether the application is matched loosely (by name) rather than exactly. */
    private boolean laxApplicationMatch_ = false;

    /** Indicates whether DEP is enabled for the application. */
    private boolean isDEPEnabled_ = false;

    /** Contains localized values that map back to what is wrong for the application. */
    private LocalizationList validateDEP_ = null;

//    ------------------------------------------------------------------------
//    Methods
//    ------------------------------------------------------------------------

    /**
     * Retrieves the application.
     *
     * @return The application.
     */
    public String getApplication()
    {
        return application_;
    }

    /**
     * Sets the application.
     *
     * @param application The application.
     */
    public void setApplication(String application)
    {
        application_ = application;
    }

    /**
     * Retrieves the laxApplicationMatch flag.
     *
     * @return The laxApplicationMatch flag.
     */
    public boolean getLaxApplicationMatch()
    {
        return laxApplicationMatch_;
    }

    /**
     * Sets the laxApplicationMatch flag.
     *
     * @param laxApplicationMatch The laxApplicationMatch flag.
     */
    public void setLaxApplicationMatch(boolean laxApplicationMatch)
    {
        laxApplicationMatch_ = laxApplicationMatch;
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
     * Retrieves the DEP errors of the application.
     *
     * @return The DEP errors of the application.
     */
    public LocalizationList getValidateDEP()
    {
        return validateDEP_;
    }

    /**
     * Sets the DEP errors of the application.
     *
     * @param validateDEP The DEP errors of the application.
     */
    public void setValidateDEP(LocalizationList validateDEP)
    {
        validateDEP_ = validateDEP;
    }

    /**
     * The application and the validation messages are copied through nullableClone. The two flags
     * are primitives and are copied by value, so the copy shares no field with this check.
     */
    @Override
    public DEPApplicationCheckInformation clone()
    {
        DEPApplicationCheckInformation result = new DEPApplicationCheckInformation();

        result.setApplication(CloneHelper.nullableClone(getApplication()));
        result.setLaxApplicationMatch(getLaxApplicationMatch());
        result.setIsDEPEnabled(getIsDEPEnabled());
        result.setValidateDEP(CloneHelper.nullableClone(getValidateDEP()));

        return result;
    }

    /**
     * All four fields take part. Two checks of the same application that differ only in their
     * messages or in one flag are not equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof DEPApplicationCheckInformation))
        {
            DEPApplicationCheckInformation inst = (DEPApplicationCheckInformation) obj;

            // The application and the message list are compared null-safely, so two checks that
            // both lack messages still match.
            if ((EqualsHelper.nullableEquals(getApplication(), inst.getApplication()))
                && (getLaxApplicationMatch() == inst.getLaxApplicationMatch())
                && (getIsDEPEnabled() == inst.getIsDEPEnabled())
                && (EqualsHelper.nullableEquals(getValidateDEP(), inst.getValidateDEP())))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Derived from toString, which prints every field that equals compares, including the message
     * list in its own string form.
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * A missing application or message list is printed as "null". The list is printed through its
     * own toString.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + getClass().getName());
        result.append(",application=" + getApplication());
        result.append(",laxApplicationMatch=" + getLaxApplicationMatch());
        result.append(",isDEPEnabled=" + getIsDEPEnabled());
        result.append(",validateDEP=" + getValidateDEP());

        result.append("]");

        return result.toString();
    }
}
