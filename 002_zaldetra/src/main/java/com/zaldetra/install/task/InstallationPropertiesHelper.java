package com.zaldetra.install.task;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;
import com.zaldetra.install.utility.encode.BaseEncoder;
import com.zaldetra.install.utility.encode.BaseEncrypt;
import com.zaldetra.install.utility.encode.PasswordEncoder;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to manage/access properties
 * related to the current installation.
 * 
 * @see InstallationTaskConfiguration
 */
public final class InstallationPropertiesHelper
{
    /**
     * Constant for property override overriding nothing.
     */
    public static final int OVERRIDE_NOTHING = 0;
    /**
     * Constant for property override overriding a property that has
     * already been set.  In other words if the property already exists
     * and has a value, override it and set it to the new value.
     */
    public static final int OVERRIDE_ALREADY_SET = 0x01;
    /**
     * Constant for property override overriding a property that was set
     * from the command line.  In other words, if the property was set
     * from the command line, override it and set it to the new value.
     */
    public static final int OVERRIDE_COMMAND_LINE = 0x02;
    
    /**
     * This property prefix is used for installation system properties.
     */
    public static final String INSTALL_PREFIX = "bmc.install.";
    
    /**
     * This method returns true if the specific property
     * is a boolean property that is set to true.  Otherwise
     * the method returns false.
     * 
     * @param name the property name
     * @return true if the specific property is a boolean
     * property that is set to true
     */
    public static boolean isProperty(
        String name)
    {
        // A property that is missing or cannot be decoded is treated as false.
        return StringHelper.decodeBoolean(getProperty(name, null), false);
    }
    
    /**
     * This method returns the property value for the
     * specified property name.  The property is obtained
     * from a System.getProperty() or if not a system property
     * it obtained from loaded configuration.
     * 
     * @param name the property name
     * @param def the default value
     * @return the specified property value
     */
    public static String getProperty(
        String name,
        String def)
    {
        String property = null;
        /*
         * System properties are only consulted in the default context.
         */
        if (locator_.findContext() == null)
        {
            /*
             * Check the prefixed system property first.
             */
            property = System.getProperty(INSTALL_PREFIX + name, null);
        }
        /*
         * If no system property, check the configuration.
         */
        if (property == null || property.equals(""))
        {
            String systemProperty = property;
            InstallationTaskConfiguration installing = getInstallingConfiguration();
            /*
             * Get the property from installation configuration
             * if we have not found it.
             */
            if (installing != null)
            {
                property = installing.getPropertyBundle().getProperty(name, def);
            }
            else
            {
                property = def;
            }
            /*
             * Didn't find in configuration but did find an empty system property.
             */
            if (property == null && systemProperty != null && systemProperty.equals(""))
            {
                property = systemProperty;
            }
        }
        return property;
    }
    
    /**
     * This method returns the property value for the
     * specified property name.  A default of null is used.
     * 
     * @param name the property name
     * @return the specified property value
     * 
     * @see #getProperty(String, String)
     */
    public static String getProperty(
        String name)
    {
        return getProperty(name, null);
    }
    
    /**
     * This method sets the property value for the
     * specified property name.
     * 
     * @param name the property name
     * @param value the property value
     * 
     * @see InstallationTaskConfiguration
     */
    public static void setProperty(
        String name,
        String value)
    {
        String putValue = value;
        // Registered names are stored in encrypted form both in system properties and in the
        // configuration, so readers must decrypt them.
        if (getRegisteredEncryptedPropertyNames().contains(name))
        {
            putValue = encrypt(putValue);
        }
        /*
         * Guard against security permission issues.
         */
        try
        {
            // System.setProperty rejects a null value, so setting null in the default context
            // throws.
            if (locator_.findContext() == null)
            {
                System.setProperty(INSTALL_PREFIX + name, putValue);
            }
        }
        catch (AccessControlException ace)
        {
            /* Ignore for now. */
        }
        /*
         * Mask encrypted values in the log.
         */
        if (getRegisteredEncryptedPropertyNames().contains(name))
        {
            // The encrypted value is masked as well before it reaches the log.
            Log.getInstance().logConfigMessage(InstallationPropertiesHelper.class, "SET PROPERTY " + name, PasswordEncoder.maskPassword(putValue));
        }
        else
        {
            Log.getInstance().logConfigMessage(InstallationPropertiesHelper.class, "SET PROPERTY " + name, putValue);
        }
        InstallationTaskConfiguration installing = getInstallingConfiguration();
        /*
         * Also store the property in the installing configuration if loaded.
         */
        if (installing != null)
        {
            installing.getPropertyBundle().setProperty(name, putValue);
        }
    }
    
    /**
     * This method sets the property value for the
     * specified property name.  This property is treated
     * as a boolean since we encode it with encodeBoolean().
     * 
     * @param name the property name
     * @param value the property value
     * 
     * @see #setProperty(String, String)
     */
    public static void setProperty(
        String name,
        boolean value)
    {
        setProperty(name, StringHelper.encodeBoolean(value));
    }
    
    /**
     * This method sets the property value for the
     * specified property name only if the property
     * has not been set already.
     * 
     * @param name the property name
     * @param value the property value
     * 
     * @see #setProperty(String, String)
     */
    public static boolean setPropertyIfNotAlreadySet(
        String name,
        String value)
    {
        boolean done = false;
        // An empty value counts as set here when it was found, because only null is tested.
        String oldValue = getProperty(name, null);
        
        if (oldValue == null)
        {
            setProperty(name, value);
            done = true;
        }
        
        return done;
    }
    
    /**
     * This method sets the property value for the
     * specified property name only if the property
     * has not been set already.  This property is treated
     * as a boolean property.
     * 
     * @param name the property name
     * @param value the property value
     * 
     * @see #setProperty(String, boolean)
     */
    public static boolean setPropertyIfNotAlreadySet(
        String name,
        boolean value)
    {
        boolean done = false;
        String oldValue = getProperty(name, null);
        
        if (oldValue == null)
        {
            setProperty(name, value);
            done = true;
        }
        
        return done;
    }
    
    /**
     * This method sets the property value for the
     * specified property name if and according to
     * the overrideMode specified.
     * 
     * @param name the property name
     * @param value the property value
     * @param overrideMode the override mode specified as one 
     * or more of (by 'OR'ing):
     * 1. OVERRIDE_ALREADY_SET
     * 2. OVERRIDE_COMMAND_LINE
     * 
     * @see #OVERRIDE_ALREADY_SET
     * @see #OVERRIDE_COMMAND_LINE
     * @see #setProperty(String, String)
     */
    public static boolean setProperty(
        String name,
        String value,
        int overrideMode)
    {
        boolean done = false;
        // A value given on the command line takes precedence: it is replaced only when
        // OVERRIDE_COMMAND_LINE is set, whatever OVERRIDE_ALREADY_SET says. For example, mode 0x01
        // with a command-line value returns false.
        String cmdLineSetting = getCommandLineProperty(name);
        String oldValue = getProperty(name, null);
        
        if (cmdLineSetting != null)
        {
            if ((overrideMode & OVERRIDE_COMMAND_LINE) == OVERRIDE_COMMAND_LINE)
            {
                setProperty(name, value);
                done = true;
            }
        }
        else if (oldValue != null)
        {
            if ((overrideMode & OVERRIDE_ALREADY_SET) == OVERRIDE_ALREADY_SET)
            {
                setProperty(name, value);
                done = true;
            }
        }
        else
        {
            setProperty(name, value);
            done = true;
        }
        
        return done;
    }
    
    /**
     * This method sets the property value for the
     * specified property name if and according to
     * the overrideMode specified.  This property is
     * treated as a boolean property.
     * 
     * @param name the property name
     * @param value the property value
     * @param overrideMode the override mode
     * 
     * @see #setProperty(String, String, int)
     */
    public static boolean setProperty(
        String name,
        boolean value,
        int overrideMode)
    {
        boolean done = false;
        // Same precedence as setProperty(String, String, int).
        String cmdLineSetting = getCommandLineProperty(name);
        String oldValue = getProperty(name, null);
        
        if (cmdLineSetting != null)
        {
            if ((overrideMode & OVERRIDE_COMMAND_LINE) == OVERRIDE_COMMAND_LINE)
            {
                setProperty(name, value);
                done = true;
            }
        }
        else if (oldValue != null)
        {
            if ((overrideMode & OVERRIDE_ALREADY_SET) == OVERRIDE_ALREADY_SET)
            {
                setProperty(name, value);
                done = true;
            }
        }
        else
        {
            setProperty(name, value);
            done = true;
        }
        
        return done;
    }
    
    /**
     * This method removes a property
     * name from the installation properties.
     * 
     * @param name the property name 
     * @return the removed property, or null
     */
    public static Property removeProperty(
        String name)
    {
        Property property = null;
        if (locator_.findContext() == null)
        {
            // System properties are cleared only in the default context, matching where
            // getProperty and setProperty use them.
            System.clearProperty(INSTALL_PREFIX + name);
        }
        Log.getInstance().logInfoMessage(InstallationPropertiesHelper.class, "REMOVING property", name);
        InstallationTaskConfiguration installing = getInstallingConfiguration();
        /*
         * Remove the property from installation configuration
         * if it is loaded.
         */
        if (installing != null)
        {
            // Returns null when no configuration is loaded, even though the system property may
            // have been cleared.
            property = installing.getPropertyBundle().removeProperty(name);
        }
        return property;
    }

    /**
     * This method encrypts the given string value.
     * 
     * @param value string value
     * @return encrypted string value
     */
    public static String encrypt(
        String value)
    {
        return BaseEncrypt.encrypt(value);
    }
    
    /**
     * This method encrypts the given string value.
     * 
     * @param value string value
     * @param prefix prefix to encode
     * @return encrypted string value
     */
    public static String encrypt(
        String value,
        String prefix)
    {
        return BaseEncrypt.encrypt(value, prefix);
    }

    /**
     * This method decrypts the given encrypted string.
     * 
     * @param value encrypted string value
     * @return the decrypted string value
     */
    public static String decrypt(
        String value)
    {
        return BaseEncoder.decrypt(value);
    }

    /**
     * This method adds the specified property name to the
     * list of properties that are in an encrypted form.  This
     * is useful for retrieving encrypted properties such as
     * passwords that are to be decrypted.
     * 
     * @param name property to be encrypted/decrypted
     */
    public static void registerEncryptedPropertyByName(
        String name)
    {
        // Registration does not encrypt any value already stored; only later setProperty calls
        // encrypt.
        members().encryptedPropertyNames_.add(name);
    }

    /**
     * This method removes the specified property name from the
     * list of properties that are in an encrypted form.  This
     * is useful for retrieving encrypted properties such as
     * passwords that are to be decrypted.
     * 
     * @param name property that is to be decrypted
     */
    public static void deregisterEncryptedPropertyByName(
        String name)
    {
        members().encryptedPropertyNames_.remove(name);
    }
    
    /**
     * This method obtains the list of property names contained in an
     * encrypted form.  This is useful for retrieving encrypted properties
     * such as passwords that are to be decrypted.
     * 
     * @return the List of encrypted property names
     */
    public static List<String> getRegisteredEncryptedPropertyNames()
    {
        return members().encryptedPropertyNames_;
    }
    
    /**
     * This method clears the list of property names contained in an
     * encrypted form.
     */
    public static void clearRegisteredEncryptedPropertyNames()
    {
        members().encryptedPropertyNames_.clear();
    }

    /**
     * This method adds a command-line passed in property name and value.
     * 
     * @param name the property name
     * @param value the property value
     */
    public static void addCommandLineProperty(
        String name,
        String value)
    {
        addCommandLineProperty(new Property(name, value));
    }

    /**
     * This method adds a command-line passed in property.
     * 
     * @param property the property
     */
    public static void addCommandLineProperty(
        Property property)
    {
        members().commandLineProperties_.setProperty(property);
    }
    
    /**
     * This method returns the property bundle loaded from
     * the command line.
     * 
     * @return the command-line loaded property bundle
     */
    public static PropertyBundle getCommandLineProperties()
    {
        return members().commandLineProperties_;
    }
    
    /**
     * This method returns the specific command-line value
     * for the given property name if the property has been
     * set on the command line.  If the property has not been
     * set on the command line, a null value will be returned
     * from this method.
     * 
     * @param name the property name
     * @return the property value if the property has been set
     * on the command line, or null otherwise
     */
    public static String getCommandLineProperty(
        String name)
    {
        String value = null;
        PropertyBundle commandLineProperties = getCommandLineProperties();
        Iterator<Property> iter = commandLineProperties.iterator();
        // The first entry with a matching name wins; a matching entry whose value is null does not
        // stop the search.
        while (iter.hasNext() && value == null)
        {
            Property property = iter.next();
            if (EqualsHelper.nullableEquals(property.getName(), name))
            {
                value = property.getValue();
            }
        }
        return value;
    }
    
    /**
     * This method clears the command-line property bundle.
     */
    public static void clearCommandLineProperties()
    {
        members().commandLineProperties_.clear();
    }
    
    /**
     * This method returns the loaded configuration.
     * 
     * @return the installation configuration 
     */
    public static InstallationTaskConfiguration getInstallingConfiguration()
    {
        return members().installingConfiguration_;
    }
    
    /**
     * This method sets the installing configuration object
     * 
     * @param configuration the loaded installation
     * configuration
     */
    public static void setInstallingConfiguration(
        InstallationTaskConfiguration configuration)
    {
        members().installingConfiguration_ = configuration;
    }
    
    /**
     * This method returns the current command-line install
     * location for the installation process, or null if
     * it has not been set.
     * 
     * @return the current command-line install location
     */
    public static String getCommandLineInstallLocation()
    {
        return members().commandLineInstallLocation_;
    }
    
    /**
     * This method sets the current command-line install
     * location for the installation process.
     * 
     * @param commandLineInstallLocation the current
     * command-line install location
     */
    public static void setCommandLineInstallLocation(
        String commandLineInstallLocation)
    {
        members().commandLineInstallLocation_ = commandLineInstallLocation;
    }

    /**
     * This method returns a list of all existing property names that
     * should be excluded.
     * 
     * @return the list of property names to exclude
     */
    public static List<String> getExistingPropertyNamesToExclude()
    {
        // A new list is built on every call, so callers may change it freely.
        List<String> excludedPropertyNames = new ArrayList<String>();
        excludedPropertyNames.add("MAJOR_INSTALLATION_STATE");
        excludedPropertyNames.add("MINOR_INSTALLATION_STATE");
        excludedPropertyNames.add("REBOOT_CONTROL_MODE");
        excludedPropertyNames.add("VALIDATION_ERROR_RESULT");
        excludedPropertyNames.add("VALIDATION_WARNING_RESULT");
        excludedPropertyNames.add("FAILED_INSTALL_FEATURES");
        excludedPropertyNames.add("FAILED_UNINSTALL_FEATURES");
        excludedPropertyNames.add("WARNED_INSTALL_FEATURES");
        excludedPropertyNames.add("WARNED_UNINSTALL_FEATURES");
        excludedPropertyNames.add("INSTALLATION_CANCELED");
        excludedPropertyNames.add("INSTALLATION_JAR");
        excludedPropertyNames.add("ALLOW_NON_ROOT_INSTALLS");
        excludedPropertyNames.add("SKIP_DELETION_OF_OLD_UNINSTALLER");
        excludedPropertyNames.add("SKIP_DELETION_OF_OLD_JVM");
        excludedPropertyNames.add("SKIP_INITIALIZATION_DETECT_EXISTING_INSTALL");
        excludedPropertyNames.add("RUN_PRE_INSTALL_ONLY");
        excludedPropertyNames.add("SKIP_HEALTH_CHECK");
        excludedPropertyNames.add("SHOW_INSTALL_DIRECTORY_SELECTION_ON_UPGRADE");
        excludedPropertyNames.add("SHOW_INSTALL_DIRECTORY_SELECTION_BEFORE_FEATURE_SELECTION");
        excludedPropertyNames.add("LAUNCHER_EXECUTABLE");
        excludedPropertyNames.add("EXTRACT_DIRECTORY");
        excludedPropertyNames.add("PARENT_LAUNCHER_EXECUTABLE");
        excludedPropertyNames.add("PARENT_EXTRACT_DIRECTORY");
        excludedPropertyNames.add("CREATE_LEGACY_SOFTWARE_UPDATES_FILES");

        return excludedPropertyNames;
    }
    
    /**
     * This method is used to register a context locator.
     * It is used to manage class states that are based
     * on a context.
     * 
     * @param locator the context locator
     */
    public static void registerContextLocator(ContextLocator locator)
    {
        locator_ = locator;
    }

    /*
     * Private static members.
     */
    private InstallationPropertiesHelper() {}
    private static ContextLocator locator_ = new SingleContextLocator();
	/**
	 * Properties state is kept separately for each context; see
	 * InstallationFeaturesHelper.members().
	 */
	private static InstallationPropertiesHelperData members()
	{
		Object context = locator_.findContext();
		if (!members_.containsKey(context))
		{
			members_.put(context, new InstallationPropertiesHelperData());
		}
		return members_.get(context);
	}
	private static Map<Object,InstallationPropertiesHelperData> members_ =
		Collections.synchronizedMap(new HashMap<Object,InstallationPropertiesHelperData>());
	static
	{
		// Pre-creates the entry for the null (default) context.
		members_.put(null, new InstallationPropertiesHelperData());
	}

}
