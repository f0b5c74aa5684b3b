package com.zaldetra.install.utility.system;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.text.ParseException;

/**
 * Represents a description of the underlying system, including the User, OperatingSystem, and other
 * aspects of the Java environment.
 */
public class SystemConfiguration
    implements
        PublicallyCloneable<SystemConfiguration>
{
    /**
     * The line separator.
     */
    private String lineSeparator_;
    /**
     * The file separator.
     */
    private String fileSeparator_;
    /**
     * The path separator.
     */
    private String pathSeparator_;
    /**
     * The user.
     */
    private User user_;
    /**
     * The operating system.
     */
    private OperatingSystem operatingSystem_;
    /**
     * The Java environment.
     */
    private JavaEnvironment javaEnvironment_;
    /**
     * Additional nonstandard properties that may have been specified.
     */
    private PropertyBundle additionalProperties_;
    
    /**
     * Constructs a new instance of this class from the current user, operating system and Java
     * environment.
     * @throws ParseException When there is a problem parsing version strings.
     */
    public SystemConfiguration()
        throws ParseException
    {
        // The three parts are gathered first, and any version parsing failure in the Java
        // environment propagates as ParseException; the separators are then read by the
        // constructor this delegates to. additionalProperties is left null on this path.
        this
        (
            new User(),
            new OperatingSystem(),
            new JavaEnvironment()
        );
    }
    
    /** 
     * Constructs an instance of this class from the specified detailed descriptions of the
     * underlying system, taking the separators from the system properties.
     * @param user The user.
     * @param operatingSystem The operating system.
     * @param javaEnvironment The Java environment.
     */
    public SystemConfiguration
        (
            User user,
            OperatingSystem operatingSystem,
            JavaEnvironment javaEnvironment
        )
    {
        // The separators come from the live system properties while the other parts come from the
        // arguments, so a mixed configuration is possible. additionalProperties stays null here.
        lineSeparator_ = SystemProperties.getLineSeparator();
        fileSeparator_ = SystemProperties.getFileSeparator();
        pathSeparator_ = SystemProperties.getPathSeparator();
        user_ = user;
        operatingSystem_ = operatingSystem;
        javaEnvironment_ = javaEnvironment;
    }

    /**
     * Constructs an instance of this class from the specified detailed descriptions of the
     * underlying system.
     * @param lineSeparator The line separator.
     * @param fileSeparator The file separator.
     * @param pathSeparator The path separator.
     * @param user The user.
     * @param operatingSystem The operating system.
     * @param javaEnvironment The Java environment.
     */
    public SystemConfiguration
        (
            String lineSeparator,
            String fileSeparator,
            String pathSeparator,
            User user,
            OperatingSystem operatingSystem,
            JavaEnvironment javaEnvironment
        )
    {
        // The separators are taken as given and may be null or empty; the character getters fall
        // back to defaults in that case. additionalProperties stays null here.
        lineSeparator_ = lineSeparator;
        fileSeparator_ = fileSeparator;
        pathSeparator_ = pathSeparator;
        user_ = user;
        operatingSystem_ = operatingSystem;
        javaEnvironment_ = javaEnvironment;
    }
    
    /**
     * Constructs an instance of this class from the specified detailed descriptions of the
     * underlying system.
     * @param lineSeparator The line separator.
     * @param fileSeparator The file separator.
     * @param pathSeparator The path separator.
     * @param user The user.
     * @param operatingSystem The operating system.
     * @param javaEnvironment The Java environment.
     * @param additionalProperties The additional properties.
     */
    public SystemConfiguration
        (
            String lineSeparator,
            String fileSeparator,
            String pathSeparator,
            User user,
            OperatingSystem operatingSystem,
            JavaEnvironment javaEnvironment,
            PropertyBundle additionalProperties
        )
    {
        lineSeparator_ = lineSeparator;
        fileSeparator_ = fileSeparator;
        pathSeparator_ = pathSeparator;
        user_ = user;
        operatingSystem_ = operatingSystem;
        javaEnvironment_ = javaEnvironment;
        additionalProperties_ = additionalProperties;
    }

    /**
     * Retrieves the line separator for textual files.
     * @return The line separator for textual files.
     */
    public String getLineSeparator()
    {
        return lineSeparator_;
    }

    /**
     * Retrieves the file separator.
     * @return The file separator.
     */
    public String getFileSeparator()
    {
        return fileSeparator_;
    }

    /**
     * Gets the single file separator character.  This is "/" for UNIX or
     * "\" for Windows; "\" when no file separator is known.
     * @return File separator character for the operating system.
     */
    public char getFileSeparatorChar()
    {
        // Windows style is the default. For example, a null or empty separator gives a backslash,
        // while a separator of "/" gives '/'. Only the first character of a longer string is used.
        char result = '\\';
        String fileSeparator = getFileSeparator();
        
        if (fileSeparator != null && fileSeparator.length() > 0)
        {
            result = fileSeparator.charAt(0);
        }
        
        return result;
    }

    /**
     * Retrieves the path separator.
     * @return The path separator.
     */
    public String getPathSeparator()
    {
        return pathSeparator_;
    }

    /**
     * Gets the single path separator character.  This is ":" for Linux or
     * ";" for Windows; ";" when no path separator is known.
     * @return Path separator character for the operating system.
     */
    public char getPathSeparatorChar()
    {
        // Windows style is the default. For example, a null or empty separator gives ';', while a
        // separator of ":" gives ':'. Only the first character is used.
        char result = ';';
        String pathSeparator = getPathSeparator();
        
        if (pathSeparator != null && pathSeparator.length() > 0)
        {
            result = pathSeparator.charAt(0);
        }
        
        return result;
    }
    
    /**
     * Retrieves the user.
     * @return The user.
     */
    public User getUser()
    {
        return user_;
    }

    /**
     * Sets the user.
     * @param user The user.
     */
    public void setUser
        (
            User user
        )
    {
        // This replaces the reference with no copy and no null check; later calls to equals,
        // hashCode and toString reflect the new user.
        user_ = user;
    }
    
    /**
     * Retrieves the operating system.
     * @return The operating system.
     */
    public OperatingSystem getOperatingSystem()
    {
        return operatingSystem_;
    }
    
    /**
     * Retrieves the Java environment.
     * @return The Java environment.
     */
    public JavaEnvironment getJavaEnvironment()
    {
        return javaEnvironment_;
    }

    /**
     * Additional properties of the system configuration.
     * @return Additional properties. Null if none were specified.
     */
    public PropertyBundle getAdditionalProperties()
    {
        return additionalProperties_;
    }
    
    /**
     * Set the additional properties for the system configuration.
     * @param additionalProperties Additional properties. Can be null.
     */
    public void setAdditionalProperties
        (
            PropertyBundle additionalProperties
        )
    {
        // Null is accepted and means no additional properties; changing this field changes both
        // equality and the hash code.
        additionalProperties_ = additionalProperties;
    }

    /**
     * Implements PublicallyCloneable.
     */
    @Override
    public SystemConfiguration clone()
    {
        // Each part is cloned with null kept as null, so a copy of a configuration built without
        // additional properties also has none.
        String lineSeparator = CloneHelper.nullableClone(getLineSeparator());
        String fileSeparator = CloneHelper.nullableClone(getFileSeparator());
        String pathSeparator = CloneHelper.nullableClone(getPathSeparator());
        User user = CloneHelper.nullableClone(getUser());
        OperatingSystem operatingSystem =
            CloneHelper.nullableClone(getOperatingSystem());
        JavaEnvironment javaEnvironment =
            CloneHelper.nullableClone(getJavaEnvironment());
        PropertyBundle additionalProperties =
            CloneHelper.nullableClone(getAdditionalProperties());
        
        // The seven-argument constructor is used so that the cloned separators and additional
        // properties carry over instead of being reread from the system properties.
        return new SystemConfiguration
            (
                lineSeparator,
                fileSeparator,
                pathSeparator,
                user,
                operatingSystem,
                javaEnvironment,
                additionalProperties
            );
    }

    /**
     * Implements the equals operator.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // The null check is redundant with instanceof, and subclass instances are compared by
        // their fields.
        if ((obj != null) && (obj instanceof SystemConfiguration))
        {
            SystemConfiguration systemConfiguration = (SystemConfiguration) obj;
            
            String lineSeparator = getLineSeparator();
            String otherLineSeparator = systemConfiguration.getLineSeparator();
            
            String fileSeparator = getFileSeparator();
            String otherFileSeparator = systemConfiguration.getFileSeparator();
            
            String pathSeparator = getPathSeparator();
            String otherPathSeparator = systemConfiguration.getPathSeparator();
            
            User user = getUser();
            User otherUser = systemConfiguration.getUser();
            
            OperatingSystem operatingSystem = getOperatingSystem();
            OperatingSystem otherOperatingSystem = systemConfiguration.getOperatingSystem();
            
            JavaEnvironment javaEnvironment = getJavaEnvironment();
            JavaEnvironment otherJavaEnvironment = systemConfiguration.getJavaEnvironment();
            
            PropertyBundle additionalProperties = getAdditionalProperties();
            PropertyBundle otherAdditionalProperties = systemConfiguration.getAdditionalProperties();
            
            // All seven parts, including the additional properties, must match, and two nulls in
            // the same part count as equal.
            if
                (
                    EqualsHelper.nullableEquals(lineSeparator, otherLineSeparator) &&
                    EqualsHelper.nullableEquals(fileSeparator, otherFileSeparator) &&
                    EqualsHelper.nullableEquals(pathSeparator, otherPathSeparator) &&
                    EqualsHelper.nullableEquals(user, otherUser) &&
                    EqualsHelper.nullableEquals(operatingSystem, otherOperatingSystem) &&
                    EqualsHelper.nullableEquals
                    (
                        javaEnvironment,
                        otherJavaEnvironment
                    ) &&
                    EqualsHelper.nullableEquals
                    (
                        additionalProperties,
                        otherAdditionalProperties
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
        // The hash is derived from toString, which prints every field that equals compares, so
        // User, OperatingSystem and PropertyBundle must print consistently with their own equals
        // for equal configurations to hash alike.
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
        // The separators are printed raw, so a line separator puts an actual line break into the
        // output.
        result.append(",lineSeparator=" + getLineSeparator());
        result.append(",fileSeparator=" + getFileSeparator());
        result.append(",pathSeparator=" + getPathSeparator());
        result.append(",user=" + getUser());
        result.append(",operatingSystem=" + getOperatingSystem());
        result.append(",javaEnvironment=" + getJavaEnvironment());
        result.append(",additionalProperties=" + getAdditionalProperties());
        result.append("]");
    
        return result.toString();
    }
}
