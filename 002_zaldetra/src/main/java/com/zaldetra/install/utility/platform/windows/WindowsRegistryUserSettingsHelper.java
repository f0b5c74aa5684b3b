package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.system.User;

import java.io.File;
import java.io.IOException;

/**
 * The <code>WindowsRegistryUserSettingsHelper</code> class provides Windows
 * registry-related data.
 * 
 */
public final class WindowsRegistryUserSettingsHelper
{

   /** The string constant representing the ALL USERS option. */
   public static final String USER_ALL_USERS = "USER_ALL_USERS";

   /** The string constant representing the CURRENT USER option. */
   public static final String USER_CURRENT_USER = "USER_CURRENT_USER";

   /** The string constant representing the DEFAULT USER option. */
   public static final String USER_DEFAULT_USER = "USER_DEFAULT_USER";

   /** The string constant representing the LOCAL SERVICE option. */
   public static final String USER_LOCAL_SERVICE = "USER_LOCAL_SERVICE";

   /** The string constant representing the LOCAL SYSTEM option. */
   public static final String USER_LOCAL_SYSTEM = "USER_LOCAL_SYSTEM";

   /** The string constant representing the NETWORK SERVICE option. */
   public static final String USER_NETWORK_SERVICE = "USER_NETWORK_SERVICE";

   /** The string constant representing the SHELL FOLDER ADMINISTRATIVE TOOLS option. */
   public static final String SHELL_FOLDER_ADMINISTRATIVE_TOOLS = "Administrative Tools";

   /** The string constant representing the SHELL FOLDER APPDATA option. */
   public static final String SHELL_FOLDER_APPDATA = "AppData";

   /** The string constant representing the SHELL FOLDER CACHE option. */
   public static final String SHELL_FOLDER_CACHE = "Cache";

   /** The string constant representing the SHELL FOLDER COOKIES option. */
   public static final String SHELL_FOLDER_COOKIES = "Cookies";

   /** The string constant representing the SHELL FOLDER DESKTOP option. */
   public static final String SHELL_FOLDER_DESKTOP = "Desktop";

   /** The string constant representing the SHELL FOLDER FAVORITES option. */
   public static final String SHELL_FOLDER_FAVORITES = "Favorites";

   /** The string constant representing the SHELL FOLDER FONTS option. */
   public static final String SHELL_FOLDER_FONTS = "Fonts";

   /** The string constant representing the SHELL FOLDER HISTORY option. */
   public static final String SHELL_FOLDER_HISTORY = "History";

   /** The string constant representing the SHELL FOLDER LOCAL APPDATA option. */
   public static final String SHELL_FOLDER_LOCAL_APPDATA = "Local AppData";

   /** The string constant representing the SHELL FOLDER LOCAL SETTINGS option. */
   public static final String SHELL_FOLDER_LOCAL_SETTINGS = "Local Settings";

   /** The string constant representing the SHELL FOLDER MY MUSIC option. */
   public static final String SHELL_FOLDER_MY_MUSIC = "My Music";

   /** The string constant representing the SHELL FOLDER MY PICTURES option. */
   public static final String SHELL_FOLDER_MY_PICTURES = "My Pictures";

   /** The string constant representing the SHELL FOLDER MY VIDEO option. */
   public static final String SHELL_FOLDER_MY_VIDEO = "My Video";

   /** The string constant representing the SHELL FOLDER NETHOOD option. */
   public static final String SHELL_FOLDER_NETHOOD = "NetHood";

   /** The string constant representing the SHELL FOLDER PERSONAL option. */
   public static final String SHELL_FOLDER_PERSONAL = "Personal";

   /** The string constant representing the SHELL FOLDER PRINTHOOD option. */
   public static final String SHELL_FOLDER_PRINTHOOD = "PrintHood";

   /** The string constant representing the SHELL FOLDER PROGRAMS option. */
   public static final String SHELL_FOLDER_PROGRAMS = "Programs";

   /** The string constant representing the SHELL FOLDER RECENT option. */
   public static final String SHELL_FOLDER_RECENT = "Recent";

   /** The string constant representing the SHELL FOLDER SENDTO option. */
   public static final String SHELL_FOLDER_SENDTO = "SendTo";

   /** The string constant representing the SHELL FOLDER START MENU option. */
   public static final String SHELL_FOLDER_START_MENU = "Start Menu";

   /** The string constant representing the SHELL FOLDER STARTUP option. */
   public static final String SHELL_FOLDER_STARTUP = "Startup";

   /** The string constant representing the SHELL FOLDER TEMPLATES option. */
   public static final String SHELL_FOLDER_TEMPLATES = "Templates";

   /** The registry key path representing the shell folders. */
   private static final String SHELL_FOLDERS_PATH = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";

   /**
    * The <code>getShellFolder</code> method gets the requested Shell Folder.
    * 
    * @param user the user
    * @param folderName the folder name
    * @return the value if found; null otherwise
    */
   public static String getShellFolder(String user, String folderName)
   {
      String result = null;

      // Null here means no registry helper was available or the key could not be read; the method
      // then returns null without touching folderName.
      RegistryKey key = WindowsRegistryUserSettingsHelper.getShellFolderRegistryKey(user);
      if (key != null)
      {
         String realFolderName = folderName;

         // A null user throws NullPointerException here; the same holds in
         // getShellFolderRegistryKey and getProfileDirectory, which compare with user.equals
         // before anything else.
         if (user.equals(USER_ALL_USERS))
         {
            // The all-users Shell Folders key stores most entries under "Common ..." names, so the
            // caller's per-user name is translated; names without a mapping, such as "Cache" or
            // "Cookies", are looked up unchanged.
            realFolderName = mapFolderNameForAllUsers(folderName);
         }

         // A missing value gives null rather than an exception, so the method returns null both
         // for a missing key and for a missing value.
         RegistryValue value = key.getValue(realFolderName);
         if (value != null)
         {
            result = value.getValue();
         }
      }

      return result;
   }

   /**
    * The <code>getShellFolderRegistryKey</code> method gets the registry key for
    * Shell Folders.
    * 
    * @param user the user
    * @return the requested registry key if found; null otherwise
    */
   public static RegistryKey getShellFolderRegistryKey(String user)
   {
      // Stays null when RegistryHelper.getInstance() returns null, so callers must handle a null
      // key.
      RegistryKey result = null;

      RegistryHelper registryHelper = RegistryHelper.getInstance();
      if (registryHelper != null)
      {
         // Registry hive identifiers as understood by RegistryKey
         int hkey = RegistryKey.HKEY_USERS;
         // Without a prefix the path is relative to the chosen hive, so only the ALL USERS and
         // CURRENT USER branches use the bare path with a different hive number.
         String path = SHELL_FOLDERS_PATH;

         //
         // Path variants for users are documented here:
         // '\\HKEY_LOCAL_MACHINE\Software\Microsoft\Windows\CurrentVersion\ProfileList'
         //
         // Example:
         // 'HKEY_LOCAL_MACHINE\Software\Microsoft\Windows\CurrentVersion\ProfileList'
         // has ProfileImagePath as 'C:\Documents and Settings\blah'
         // 'S-1-5-18' == USER_LOCAL_SYSTEM
         // 'S-1-5-19' == USER_LOCAL_SERVICE   'LocalService'
         // 'S-1-5-20' == USER_NETWORK_SERVICE 'NetworkService'
         // 

         if (user.equals(USER_ALL_USERS))
         {
            // ...\Shell Folders (global for all users)
            hkey = RegistryKey.HKEY_LOCAL_MACHINE;
         }
         else if (user.equals(USER_CURRENT_USER))
         {
            // ...\Shell Folders (for the current interactive user)
            hkey = RegistryKey.HKEY_CURRENT_USER;
         }
         else if (user.equals(USER_DEFAULT_USER))
         {
            // .DEFAULT\Software\Microsoft\Windows\CurrentVersion\Explorer\Shell Folders
            // (for the default user)
            path = ".DEFAULT\\" + SHELL_FOLDERS_PATH;
         }
         else if (user.equals(USER_LOCAL_SERVICE))
         {
            // The service accounts and the default user are reached through a prefix on the path
            // while the hive stays at its initial value, so the prefix must match a subkey name
            // directly under that hive.
            path = "S-1-5-19\\" + SHELL_FOLDERS_PATH;
         }
         else if (user.equals(USER_LOCAL_SYSTEM))
         {
            path = "S-1-5-18\\" + SHELL_FOLDERS_PATH;
         }
         else if (user.equals(USER_NETWORK_SERVICE))
         {
            path = "S-1-5-20\\" + SHELL_FOLDERS_PATH;
         }
         else
         {
            // Path to the user-specific key
            path = user + "\\" + SHELL_FOLDERS_PATH;
         }

         // The hive number and the path must be set together; for example, ALL USERS gives hive 2
         // with the bare Shell Folders path, and a user name "S-1-5-21-x" gives hive 3 with
         // "S-1-5-21-x\Software\...\Shell Folders".
         RegistryKey key = new RegistryKey(hkey, path);
         // The boolean argument is passed through to the registry helper unchanged; a null result
         // means the key was not read.
         result = registryHelper.readRegistryKey(key, true);
      }

      return result;
   }

   /**
    * The <code>getProfileDirectory</code> method gets the profile directory of
    * the given user, which may be one of the USER_xyz options or a user name.
    * 
    * @param user the user
    * @return the requested profile directory
    * 
    * @throws PlatformException thrown if problems occurred or the platform is
    * not Windows
    * @throws IOException thrown if problems occurred
    */
   public static File getProfileDirectory(String user) throws PlatformException,
         IOException
   {
      // Check the OS
      OperatingSystem os = new OperatingSystem();
      // Checked before any lookup so that no environment variables are read and no paths are built
      // on a non-Windows platform.
      if (!WindowsOperatingSystemFamily.isMember(os))
      {
         throw new PlatformException("Not available for a non-Windows platform " +
               os);
      }

      File result = null;

      // Each USER_xyz constant is matched exactly and case-sensitively; any other string,
      // including a lowercase variant of a constant, is treated as a user name.
      if (user.equals(USER_ALL_USERS))
      {
         result = getAllUsersProfileDirectory();
      }
      else if (user.equals(USER_CURRENT_USER))
      {
         result = getCurrentUserProfileDirectory();
      }
      else if (user.equals(USER_DEFAULT_USER))
      {
         result = getDefaultUserProfileDirectory();
      }
      else if (user.equals(USER_LOCAL_SERVICE))
      {
         result = getLocalServiceProfileDirectory();
      }
      else if (user.equals(USER_LOCAL_SYSTEM))
      {
         result = getLocalSystemProfileDirectory();
      }
      else if (user.equals(USER_NETWORK_SERVICE))
      {
         result = getNetworkServiceProfileDirectory();
      }
      else
      {
         // The name is joined to the profiles directory as given, so "bob" becomes
         // "<HOMEDRIVE>\Documents and Settings\bob", whether or not that directory exists.
         result = getUserProfileDirectory(user);
      }

      return result;
   }

   /**
    * The <code>getAllUsersProfileDirectory</code> method gets the All Users
    * directory using the following logic:
    * <ul>
    * <li>Environment Variable</li>
    * <li>Profiles Directory and "All Users"</li>
    * </ul>
    * 
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getAllUsersProfileDirectory() throws PlatformException,
         IOException
   {
      // Platform
      File result = null;

      // Environment Variable
      EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
      // The first argument 2 selects the environment-variable scope the helper understands; the
      // same value is used for every lookup in this class.
      EnvironmentVariable environmentVariable = environmentVariableHelper.getEnvironmentVariable(
            EnvironmentVariable.EVALUATED_SCOPE,
            "ALLUSERSPROFILE");
      // The fallback builds a path from HOMEDRIVE, so it only works when HOMEDRIVE is set.
      if (environmentVariable == null)
      {
         // Profiles Directory and "All Users"
         result = new File(getProfilesDirectory(), "All Users");
      }
      else
      {
         result = new File(environmentVariable.getValue());
      }

      return result;
   }

   /**
    * The <code>getCurrentUserProfileDirectory</code> method gets the profile
    * directory of the current user using the following logic:
    * <ul>
    * <li>Environment Variable</li>
    * <li>Profiles Directory and Environment Variable Value</li>
    * <li>Profiles Directory and the name of the current user</li>
    * </ul>
    * 
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getCurrentUserProfileDirectory() throws PlatformException,
         IOException
   {
      // Current User
      File result = null;

      // Environment Variable
      EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
      // USERPROFILE takes precedence; only when it is absent is the path built from the profiles
      // directory and a user name.
      EnvironmentVariable environmentVariable = environmentVariableHelper.getEnvironmentVariable(
            EnvironmentVariable.EVALUATED_SCOPE,
            "USERPROFILE");
      if (environmentVariable == null)
      {
         // The USERNAME variable is preferred over the User object, so the two can differ if the
         // environment is changed.
         environmentVariable = environmentVariableHelper.getEnvironmentVariable(
               EnvironmentVariable.EVALUATED_SCOPE,
               "USERNAME");
         String username = null;
         if (environmentVariable == null)
         {
            User userObject = new User();
            username = userObject.getName();
         }
         else
         {
            username = environmentVariable.getValue();
         }

         // If the User object returns a null name, File(parent, null) throws NullPointerException.
         result = new File(getProfilesDirectory(), username);
      }
      else
      {
         // The variable value is used as-is without any existence check.
         result = new File(environmentVariable.getValue());
      }

      return result;
   }

   /**
    * The <code>getDefaultUserProfileDirectory</code> method gets the profile
    * directory of the Default User using the following logic:
    * <ul>
    * <li>Profiles Directory and "Default User"</li>
    * </ul>
    * 
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getDefaultUserProfileDirectory() throws PlatformException,
         IOException
   {
      // Default User
      return new File(getProfilesDirectory(), "Default User");
   }

   /**
    * The <code>getLocalServiceProfileDirectory</code> method gets the profile
    * directory of the Local Service using the following logic:
    * <ul>
    * <li>Profiles Directory and "LocalService"</li>
    * </ul>
    * 
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getLocalServiceProfileDirectory() throws PlatformException,
         IOException
   {
      // Local Service
      return new File(getProfilesDirectory(), "LocalService");
   }

   /**
    * The <code>getLocalSystemProfileDirectory</code> method gets the profile
    * directory of the Local System using the following logic:
    * <ul>
    * <li>Profiles Directory and "LocalSystem"</li>
    * </ul>
    * 
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getLocalSystemProfileDirectory() throws PlatformException,
         IOException
   {
      // Local System
      return new File(getProfilesDirectory(), "LocalSystem");
   }

   /**
    * The <code>getNetworkServiceProfileDirectory</code> method gets the profile
    * directory of the Network Service using the following logic:
    * <ul>
    * <li>Profiles Directory and "NetworkService"</li>
    * </ul>
    * 
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getNetworkServiceProfileDirectory()
         throws PlatformException, IOException
   {
      // Network Service
      return new File(getProfilesDirectory(), "NetworkService");
   }

   /**
    * The <code>getUserProfileDirectory</code> method gets the profile directory
    * using the following logic:
    * <ul>
    * <li>Profiles Directory and User Name</li>
    * </ul>
    * 
    * @param userName the user name
    * @return the requested profile directory
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getUserProfileDirectory(String userName)
         throws PlatformException, IOException
   {
      // User
      return new File(getProfilesDirectory(), userName);
   }

   /**
    * The <code>getProfilesDirectory</code> method gets the profiles directory for
    * Windows:
    * 
    * <pre>
    *   $(HomeDrive)/Documents and Settings/
    * </pre>
    * 
    * @return the profiles directory
    * 
    * @throws PlatformException thrown if problems occurred
    * @throws IOException thrown if problems occurred
    */
   private static File getProfilesDirectory() throws PlatformException,
         IOException
   {
      File result = null;

      // $(HomeDrive)
      EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
      // Unlike the other lookups, the variable is not checked for null, so a missing HOMEDRIVE
      // throws NullPointerException on the next line.
      EnvironmentVariable environmentVariable = environmentVariableHelper.getEnvironmentVariable(
            EnvironmentVariable.EVALUATED_SCOPE,
            "HOMEDRIVE");
      String drive = environmentVariable.getValue();

      // For example, a HOMEDRIVE of "C:" yields "C:\Documents and Settings"; every profile path
      // built without an environment variable hangs off this directory.
      result = new File(drive, "Documents and Settings");

      return result;
   }

   /**
    * The <code>mapFolderNameForAllUsers</code> method maps Shell Folder names
    * commonly used by the user to the name used for the common folder.
    * 
    * @param folderName the folder name
    * @return the mapped folder name if found; the folder name otherwise
    */
   private static String mapFolderNameForAllUsers(String folderName)
   {
      String result = folderName;

      // A null folderName throws NullPointerException here; getShellFolder passes it straight
      // through for the ALL USERS case.
      if (folderName.equals(SHELL_FOLDER_ADMINISTRATIVE_TOOLS))
      {
         result = "Common Administrative Tools";
      }
      else if (folderName.equals(SHELL_FOLDER_APPDATA))
      {
         result = "Common AppData";
      }
      else if (folderName.equals(SHELL_FOLDER_DESKTOP))
      {
         result = "Common Desktop";
      }
      else if (folderName.equals(SHELL_FOLDER_FAVORITES))
      {
         result = "Common Favorites";
      }
      else if (folderName.equals(SHELL_FOLDER_MY_MUSIC))
      {
         // Music, Pictures and Video use "Common" with no space, unlike the other mapped names.
         result = "CommonMusic";
      }
      else if (folderName.equals(SHELL_FOLDER_MY_PICTURES))
      {
         result = "CommonPictures";
      }
      else if (folderName.equals(SHELL_FOLDER_MY_VIDEO))
      {
         result = "CommonVideo";
      }
      else if (folderName.equals(SHELL_FOLDER_PERSONAL))
      {
         // Personal maps to the "Common Documents" entry of the common key.
         result = "Common Documents";
      }
      else if (folderName.equals(SHELL_FOLDER_PROGRAMS))
      {
         result = "Common Programs";
      }
      else if (folderName.equals(SHELL_FOLDER_START_MENU))
      {
         result = "Common Start Menu";
      }
      else if (folderName.equals(SHELL_FOLDER_STARTUP))
      {
         result = "Common Startup";
      }
      else if (folderName.equals(SHELL_FOLDER_TEMPLATES))
      {
         result = "Common Templates";
      }

      return result;
   }

   /**
    * Constructor for <code>WindowsRegistryUserSettingsHelper</code>.
    */
   private WindowsRegistryUserSettingsHelper()
   {
      // Empty constructor
   }
}
