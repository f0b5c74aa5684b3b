package com.zaldetra.install.utility.system;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A structure composed of details about the user running this application.
 */
public class User
    implements
        PublicallyCloneable<User>
{
    /**
     * The account name of the user.
     */
    private String name_;
    /**
     * The locale of the user.
     */
    private Locale locale_;
    /**
     * The time zone of the user.
     */
    private TimeZone timeZone_;
    /**
     * The home directory of the user.
     */
    private String homeDirectory_;
    /**
     * The current working directory of the user.
     */
    private String currentWorkingDirectory_;

    /**
     * Constructs an instance of this structure from the information in the system properties and
     * the default locale and time zone of this virtual machine.
     */
    public User()
    {
        // The system properties and the default locale and time zone are read once, here. Later
        // changes to them do not reach this object.
        this
        (
            SystemProperties.getUserName(),
            Locale.getDefault(),
            TimeZone.getDefault(),
            SystemProperties.getUserHome(),
            SystemProperties.getUserDir()
        );
    }

    /**
     * Constructs an instance of this structure from the specified details.
     * @param name The account name of the user.
     * @param locale The locale of the user.
     * @param timeZone The time zone of the user.
     * @param homeDirectory The home directory of the user.
     * @param currentWorkingDirectory The current working directory of the user.
     */
    public User
        (
            String name,
            Locale locale,
            TimeZone timeZone,
            String homeDirectory,
            String currentWorkingDirectory
        )
    {
        // Every value is stored as given, with no null checks, so any getter may return null.
        // Equals, clone and toString all accept null fields.
        name_ = name;
        locale_ = locale;
        timeZone_ = timeZone;
        homeDirectory_ = homeDirectory;
        currentWorkingDirectory_ = currentWorkingDirectory;
    }

    /**
     * Returns the account name of the user.
     * @return The account name of the user.
     */
    public String getName()
    {
        return name_;
    }

    /**
     * Returns the locale of the user.
     * @return The locale of the user.
     */
    public Locale getLocale()
    {
        return locale_;
    }

    /**
     * Returns the time zone of the user.
     * @return The time zone of the user.
     */
    public TimeZone getTimeZone()
    {
        return timeZone_;
    }

    /**
     * Returns the home directory of the user.
     * @return The home directory of the user.
     */
    public String getHomeDirectory()
    {
        return homeDirectory_;
    }

    /**
     * Returns the current working directory of the user.
     * @return The current working directory of the user.
     */
    public String getCurrentWorkingDirectory()
    {
        return currentWorkingDirectory_;
    }

    /**
     * Implements PublicallyCloneable.
     */
    @Override
    public User clone()
    {
        // Every field goes through CloneHelper.nullableClone, so the fields the constructor may
        // have left null stay null in the clone.
        return new User
            (
                CloneHelper.nullableClone(getName()),
                CloneHelper.nullableClone(getLocale()),
                CloneHelper.nullableClone(getTimeZone()),
                CloneHelper.nullableClone(getHomeDirectory()),
                CloneHelper.nullableClone(getCurrentWorkingDirectory())
            );
    }

    /**
     * Implements the equals operator.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof User))
        {
            User user = (User) obj;

            // All five fields must match. A field that is null in both users counts as a match.
            if
                (
                    EqualsHelper.nullableEquals(getName(), user.getName()) &&
                    EqualsHelper.nullableEquals(getLocale(), user.getLocale()) &&
                    EqualsHelper.nullableEquals(getTimeZone(), user.getTimeZone()) &&
                    EqualsHelper.nullableEquals(getHomeDirectory(), user.getHomeDirectory()) &&
                    EqualsHelper.nullableEquals
                    (
                        getCurrentWorkingDirectory(),
                        user.getCurrentWorkingDirectory()
                    )
                )
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Overrides hashCode() to be consistent with equals().
     */
    @Override
    public int hashCode()
    {
        // The hash comes from toString, which lists the same five fields that equals compares, so
        // equal users hash alike. A field added to equals must also be added to toString.
        return toString().hashCode();
    }

    /**
     * Returns a simple representation of this object, this method produces output in the standard
     * <br>[variable=value,variable=value] style.
     * @return A simple representation of this object.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        // Locale and time zone are printed through ToStringHelper, so their part of the hash
        // follows that helper's text.
        result.append(",locale=" + ToStringHelper.toString(getLocale()));
        result.append(",timeZone=" + ToStringHelper.toString(getTimeZone()));
        result.append(",homeDirectory=" + getHomeDirectory());
        result.append(",currentWorkingDirectory=" + getCurrentWorkingDirectory());
        result.append("]");

        return result.toString();
    }
}
