/*
 * Expands placeholder tokens of the form $TYPE(argument) in installer strings, where TYPE is D
 * (named directory), E (environment variable), J (Java system property), L (localized message), N
 * (normalized path) or PATH (joined path). resolve calls innerResolve over and over; each pass
 * uses parseBraces to find token starts and closing parentheses and replaces only the innermost,
 * first-closed token, and the loop ends when a pass changes nothing. The D, E, L, N and PATH
 * resolvers catch any Throwable and fall back to their raw argument, so a bad token usually
 * becomes its argument text. getNamedDirectory exposes the directory lookup on its own. Every
 * method is static and the class keeps no state.
 */
package com.zaldetra.install.utility.text;

import com.zaldetra.install.utility.JavaExecutableHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryUserSettingsHelper;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StringResolver
{
   /**
    * Names accepted by getNamedDirectory and by the D token, e.g. "$D(temp)". resolveD compares
    * them exactly, case included, and the D argument is not trimmed, so "$D( temp )" matches none
    * of them and comes back as " temp ".
    */
   public static final String COMMON_NAMED_DIRECTORY = "common";
   public static final String COMMON_32_NAMED_DIRECTORY = "common32";
   public static final String COMMON_64_NAMED_DIRECTORY = "common64";
   public static final String COMMON_DESKTOP_NAMED_DIRECTORY = "common_desktop";
   public static final String COMMON_PROGRAMS_MENU_NAMED_DIRECTORY = "common_programs_menu";
   public static final String COMMON_START_MENU_NAMED_DIRECTORY = "common_start_menu";
   public static final String COMMON_STARTUP_NAMED_DIRECTORY = "common_startup";
   public static final String DESKTOP_NAMED_DIRECTORY = "desktop";
   public static final String FONTS_NAMED_DIRECTORY = "fonts";
   public static final String HOME_NAMED_DIRECTORY = "home";
   public static final String INSTALL_NAMED_DIRECTORY = "install";
   public static final String INSTALL_32_NAMED_DIRECTORY = "install32";
   public static final String INSTALL_64_NAMED_DIRECTORY = "install64";
   public static final String LAUNCH_BAR_NAMED_DIRECTORY = "launch_bar";
   public static final String LIB_NAMED_DIRECTORY = "lib";
   public static final String LOG_NAMED_DIRECTORY = "log";
   public static final String OS_MAIN_NAMED_DIRECTORY = "os_main";
   public static final String OSX_APPLE_MENU = "osx_apple_menu";
   public static final String OSX_APPLICATIONS = "osx_applications";
   public static final String OSX_CLEANUP_AT_STARTUP = "osx_cleanup_at_startup";
   public static final String OSX_CONTROL_PANEL = "osx_control_panel";
   public static final String OSX_DOCK = "osx_dock";
   public static final String OSX_EXTENSIONS = "osx_extensions";
   public static final String OSX_PREFERENCES = "osx_preferences";
   public static final String OSX_USER_APPLICATIONS = "osx_user_applications";
   public static final String OSX_USER_CLEANUP_AT_STARTUP = "osx_user_cleanup_at_startup";
   public static final String OSX_USER_PREFERENCES = "osx_user_preferences";
   public static final String PROGRAMS_MENU_NAMED_DIRECTORY = "programs_menu";
   public static final String START_MENU_NAMED_DIRECTORY = "start_menu";
   public static final String STARTUP_NAMED_DIRECTORY = "startup";
   public static final String SYSTEM_NAMED_DIRECTORY = "system";
   public static final String SYSTEM_32_NAMED_DIRECTORY = "system32";
   public static final String SYSTEM_64_NAMED_DIRECTORY = "system64";
   public static final String TEMP_NAMED_DIRECTORY = "temp";
   public static final String USER_FONTS_NAMED_DIRECTORY = "user_fonts";

   /**
    * Repeats single-token passes until a pass returns its input unchanged or returns null. Nested
    * tokens therefore resolve inside out, and token syntax that appears in a resolved value is
    * expanded on a later pass. Example: with user.home set to /home/u, "$J(user.home)/x" becomes
    * "/home/u/x" on the first pass; the second pass finds no token and returns the same text,
    * which ends the loop. A null input is returned at once, without any pass.
    */
   public static String resolve (String data)
   {
      String lastData = data;
      if (data != null) {
         String nextData = innerResolve (lastData);
         while ((nextData != null) && (nextData.equals (lastData) == false)) {
            lastData = nextData;
            nextData = innerResolve (lastData);
         }
      }
      return lastData;
   }
   /**
    * Looks up one bare directory name, such as "temp", without token syntax. Null comes back as
    * null. A name that is unknown, or has no meaning on the current platform, comes back
    * unchanged.
    */
   public static String getNamedDirectory (String namedDirectory)
   {
      String result = namedDirectory;
      if (result != null) {
         result = resolveD (namedDirectory);
      }
      return result;
   }

   /**
    * Resolves exactly one token per call. It walks the indexes from parseBraces; each '$' resets
    * result to the text before it and becomes the current start. The first ')' met therefore
    * closes the most recently opened token, which is the innermost one. That token's type and
    * argument are cut out, its value is appended, then the text after the ')' is appended and the
    * walk stops. Text with no recognised token gives an empty index array and is returned as is.
    */
   private static String innerResolve (String data)
   {
      String result = data;

      // Define array of characters
      char[] d = data.toCharArray ();

      // Parse braces
      int[] braceIndexes = parseBraces (data);

      // Initialize locals
      int start = 0;
      int stop = 0;
      int openParenthesisIndex;
      String type;
      String argument;
      boolean done = false;

      // Iterate through braces
      for (int i = 0; (i < braceIndexes.length) && (!done); i++) {
         int index = braceIndexes[i];
         if (d[index] == '$') {
            if (index > 0) {
               result = data.substring (0, index);
            }
            else {
               result = "";
            }
            start = index;
         }
         else {
            // The '(' is searched from the current '$', the same way parseBraces found it, so the
            // type is the trimmed text between them; "$ J (x)" gives type "J".
            openParenthesisIndex = data.indexOf ('(', start);
            type = data.substring (start + 1, openParenthesisIndex).trim ();
            stop = index;
            // The argument is the raw text between '(' and ')' and is not trimmed here. For
            // "$J(user.home)" with the ')' at 12, this is substring(3, 12), "user.home".
            argument = data.substring (openParenthesisIndex + 1, stop);
            // D is tested in its own if, outside the else-if chain below; the types are distinct
            // strings, so at most one branch appends. A type that matches none appends nothing,
            // though parseBraces records only these six types.
            if (type.equals ("D")) {
               result += resolveD (argument);
            }
            if (type.equals ("E")) {
               result += resolveE (argument);
            }
            else if (type.equals ("J")) {
               result += resolveJ (argument);
            }
            else if (type.equals ("L")) {
               result += resolveL (argument);
            }
            else if (type.equals ("N")) {
               result += resolveN (argument);
            }
            else if (type.equals ("PATH")) {
               result += resolvePATH (argument);
            }
            // Only text after the ')' is kept. When the ')' is the last character there is nothing
            // left to append.
            if (stop < d.length - 1) {
               result += data.substring (stop + 1);
            }
            // Stopping after one token leaves any outer or later tokens to the next call from
            // resolve, which re-scans the new text.
            done = true;
         }
      }

      return result;
   }
   /**
    * Maps a named directory to a path for the current operating system. A name that matches no
    * constant, or that has no branch for the current platform, falls through and is returned
    * unchanged. The name is also returned whenever any Throwable is raised, for example from a
    * null user home in the OSX branches. Windows shell-folder branches return whatever
    * getShellFolder returns.
    */
   private static final String resolveD (String data)
   {
      String result = data;

      try {
         // Detect operating system
         OperatingSystem os = new OperatingSystem ();
         EnvironmentVariableHelper environmentVariableHelper;
         EnvironmentVariable environmentVariable;

         if (result.equals (COMMON_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Attempt to retrieve %CommonProgramFiles%
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "CommonProgramFiles");
               if (environmentVariable != null) {
                  result = environmentVariable.getValue ();
               }

               // Check if we should try to use hard code C:\Program Files\Common Files
               else {
                  // Fallback when the variable is absent: Program Files\Common Files under the
                  // system drive, made absolute.
                  File systemDrive = WindowsWellKnownDirectories.getSystemDrive ();
                  File file = new File (systemDrive, "Program Files\\Common Files");
                  result = file.getAbsolutePath ();
               }
            }
         }
         else if (result.equals (COMMON_32_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Attempt to retrieve %CommonProgramFiles(x86)%
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "CommonProgramFiles(x86)");
               if (environmentVariable != null) {
                  result = environmentVariable.getValue ();
               }

               // Check if we should try to use hard code C:\Program Files\Common Files
               else {
                  // Without CommonProgramFiles(x86), this falls back to the same folder the common
                  // branch uses, not a separate 32-bit one.
                  File systemDrive = WindowsWellKnownDirectories.getSystemDrive ();
                  File file = new File (systemDrive, "Program Files\\Common Files");
                  result = file.getAbsolutePath ();
               }
            }
         }
         else if (result.equals (COMMON_64_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Attempt to retrieve %CommonProgramFiles%
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "CommonProgramFiles");
               if (environmentVariable != null) {
                  result = environmentVariable.getValue ();
               }

               // Check if we should try to use hard code C:\Program Files\Common Files
               else {
                  File systemDrive = WindowsWellKnownDirectories.getSystemDrive ();
                  File file = new File (systemDrive, "Program Files\\Common Files");
                  result = file.getAbsolutePath ();
               }

               // Remove (x86) if it was added
               if (result != null) {
                  // Example: "C:\Program Files (x86)\Common Files" becomes "C:\Program
                  // Files\Common Files". A value without the suffix passes through untouched.
                  result = result.replace (" (x86)", "");
               }
            }
         }
         else if (result.equals (COMMON_DESKTOP_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // The common_* branches pass USER_ALL_USERS, and the matching per-user branches
               // further down pass USER_CURRENT_USER with the same folder key.
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_ALL_USERS", "Desktop");
            }
         }
         else if (result.equals (COMMON_PROGRAMS_MENU_NAMED_DIRECTORY)) {
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_ALL_USERS", "Programs");
            }
         }
         else if (result.equals (COMMON_START_MENU_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_ALL_USERS", "Start Menu");
            }
         }
         else if (result.equals (COMMON_STARTUP_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_ALL_USERS", "Startup");
            }
         }
         else if (result.equals (DESKTOP_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_CURRENT_USER", "Desktop");
            }
         }
         else if (result.equals (FONTS_NAMED_DIRECTORY)) {
            // Check if current operating system is AIX
            if (AIXOperatingSystemFamily.isMember (os) == true) {
               result = "/usr/lpp/X11/lib/X11/fonts";
               File file = new File (result);
               if (file.exists () == false) {
                  result = "/usr/lib/X11/fonts";
               }
            }
            // Check if current operating system is OSX
            else if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/System/Library/Fonts";
            }
            // Check if current operating system is Solaris
            else if (SolarisOperatingSystemFamily.isMember (os) == true) {
               result = "/usr/openwin/lib/X11/fonts";
            }
            // Check if current operating system is Unix
            else if (UnixOperatingSystemFamily.isMember (os) == true) {
               result = "/usr/lib/X11/fonts";
            }
            // Check if current operating system is Windows
            else if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_ALL_USERS", "Fonts");
            }
         }
         else if (result.equals (HOME_NAMED_DIRECTORY)) {
            // With no user home, the working directory's absolute form is used. For working
            // directory /work this gives "/work/.".
            result = SystemProperties.getUserHome ();
            if (result == null) {
               File f = new File (".");
               result = f.getAbsolutePath ();
            }
         }
         else if (result.equals (INSTALL_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Attempt to retrieve %ProgramFiles%
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "ProgramFiles");
               if (environmentVariable != null) {
                  result = environmentVariable.getValue ();
               }

               // Check if we should try to use hard code C:\Program Files
               else {
                  File systemDrive = WindowsWellKnownDirectories.getSystemDrive ();
                  File file = new File (systemDrive, "Program Files");
                  result = file.getAbsolutePath ();
               }
            }

            // Otherwise, assume a Unix family operating system
            else {
               // Any non-Windows system, OSX included, gets /opt for all three install names.
               result = "/opt";
            }
         }
         else if (result.equals (INSTALL_32_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Attempt to retrieve %ProgramFiles(x86)%
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "ProgramFiles(x86)");
               if (environmentVariable != null) {
                  result = environmentVariable.getValue ();
               }

               // Check if we should try to use hard code C:\Program Files
               else {
                  // Without ProgramFiles(x86), this falls back to the plain Program Files folder
                  // under the system drive.
                  File systemDrive = WindowsWellKnownDirectories.getSystemDrive ();
                  File file = new File (systemDrive, "Program Files");
                  result = file.getAbsolutePath ();
               }
            }

            // Otherwise, assume a Unix family operating system
            else {
               result = "/opt";
            }
         }
         else if (result.equals (INSTALL_64_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Attempt to retrieve %ProgramFiles%
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "ProgramFiles");
               if (environmentVariable != null) {
                  result = environmentVariable.getValue ();
               }

               // Check if we should try to use hard code C:\Program Files
               else {
                  File systemDrive = WindowsWellKnownDirectories.getSystemDrive ();
                  File file = new File (systemDrive, "Program Files");
                  result = file.getAbsolutePath ();
               }

               // Remove (x86) if it was added
               if (result != null) {
                  // Example: "C:\Program Files (x86)" becomes "C:\Program Files".
                  result = result.replace (" (x86)", "");
               }
            }

            // Otherwise, assume a Unix family operating system
            else {
               result = "/opt";
            }
         }
         else if (result.equals (LAUNCH_BAR_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // The user home property is the default base, and USERPROFILE overrides it when it
               // is set. The ApplicationData layout is tried first, then AppData/Roaming. If
               // neither folder exists, the name launch_bar is returned.
               String userProfile = SystemProperties.getUserHome ();
               environmentVariableHelper = new EnvironmentVariableHelper ();
               environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, "USERPROFILE");
               if (environmentVariable != null) {
                  userProfile = environmentVariable.getValue ();
               }
               File launchBarFile = new File (userProfile, "ApplicationData/Microsoft/Internet Explorer/Quick Launch");
               if (launchBarFile.exists () == false) {
                  launchBarFile = new File (userProfile, "AppData/Roaming/Microsoft/Internet Explorer/Quick Launch");
               }
               if (launchBarFile.exists () == true) {
                  result = launchBarFile.getAbsolutePath ();
               }
            }
         }
         else if (result.equals (LIB_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               File systemRoot = WindowsWellKnownDirectories.getSystemRoot ();
               File file = new File (systemRoot, "System32");
               result = file.getAbsolutePath ();
            }

            // Otherwise, assume a Unix family operating system
            else {
               // Every non-Windows system gets /usr/lib; on Windows this is System32 under the
               // system root.
               result = "/usr/lib";
            }
         }
         else if (result.equals (LOG_NAMED_DIRECTORY)) {
            // Check if current operating system is AIX
            if (AIXOperatingSystemFamily.isMember (os) == true) {
               // AIX and HP-UX share /var/adm/sw and Linux uses /var/log; every other system,
               // Windows and OSX included, uses the user home.
               result = "/var/adm/sw";
            }
            // Check if current operating system is HPUX
            else if (HPUXOperatingSystemFamily.isMember (os) == true) {
               result = "/var/adm/sw";
            }
            // Check if current operating system is Linux
            else if (LinuxOperatingSystemFamily.isMember (os) == true) {
               result = "/var/log";
            }
            else {
               result = SystemProperties.getUserHome ();
            }
         }
         else if (result.equals (OS_MAIN_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Absolute path of the Windows directory from WindowsWellKnownDirectories; left
               // unchanged on other systems.
               result = WindowsWellKnownDirectories.getWindir ().getAbsolutePath ();
            }
         }
         else if (result.equals (OSX_APPLE_MENU)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               // The OSX-only names return fixed system paths on OSX and come back unchanged
               // everywhere else.
               result = "/System/Library/Core Services/Menu Extras";
            }
         }
         else if (result.equals (OSX_APPLICATIONS)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/Applications";
            }
         }
         else if (result.equals (OSX_CLEANUP_AT_STARTUP)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/System/Library/Caches/Cleanup At Startup";
            }
         }
         else if (result.equals (OSX_CONTROL_PANEL)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/System/Library/Preferences";
            }
         }
         else if (result.equals (OSX_DOCK)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/System/Library/CoreServices/Dock.app/Contents/Resources";
            }
         }
         else if (result.equals (OSX_EXTENSIONS)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/System/Library/Extensions";
            }
         }
         else if (result.equals (OSX_PREFERENCES)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               result = "/Library/Preferences";
            }
         }
         else if (result.equals (OSX_USER_APPLICATIONS)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               // One trailing / or \ is dropped before the suffix is appended, so "/Users/u/"
               // gives "/Users/u/Applications" and not a double slash. A null home throws on
               // endsWith, and the catch returns the name.
               String userHome = SystemProperties.getUserHome ();
               if (userHome.endsWith ("/") || (userHome.endsWith ("\\"))) {
                  userHome = userHome.substring (0, userHome.length () - 1);
               }
               result = userHome + "/Applications";
            }
         }
         else if (result.equals (OSX_USER_CLEANUP_AT_STARTUP)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               String userHome = SystemProperties.getUserHome ();
               if (userHome.endsWith ("/") || (userHome.endsWith ("\\"))) {
                  userHome = userHome.substring (0, userHome.length () - 1);
               }
               result = userHome + "/Library/Caches/Cleanup At Startup";
            }
         }
         else if (result.equals (OSX_USER_PREFERENCES)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               String userHome = SystemProperties.getUserHome ();
               if (userHome.endsWith ("/") || (userHome.endsWith ("\\"))) {
                  userHome = userHome.substring (0, userHome.length () - 1);
               }
               result = userHome + "/Library/Preferences";
            }
         }
         else if (result.equals (PROGRAMS_MENU_NAMED_DIRECTORY)) {
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_CURRENT_USER", "Programs");
            }
         }
         else if (result.equals (START_MENU_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_CURRENT_USER", "Start Menu");
            }
         }
         else if (result.equals (STARTUP_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_CURRENT_USER", "Startup");
            }
         }
         else if (result.equals (SYSTEM_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // The concatenation uses the File's string form. Unlike system32 and system64, this
               // branch never looks at bitness.
               result = WindowsWellKnownDirectories.getSystemRoot () + "\\System32";
            }
         }
         else if (result.equals (SYSTEM_32_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Assume system root
               result = WindowsWellKnownDirectories.getSystemRoot () + "\\System32";

               // If current operating system is 64-bit, then resolve differently
               if (WindowsOperatingSystemFamily.is64Bit (os) == true) {
                  // Only a 64-bit Windows running a 64-bit JVM switches to SysWOW64, and only if
                  // that folder exists. Every other case keeps System32.
                  JavaExecutableHelper javaExecutableHelper = new JavaExecutableHelper ();

                  // If JVM is 64-bit, use SysWOW64 as the 32-bit system folder
                  if (javaExecutableHelper.isCurrentJavaExecutable64Bit () == true) {
                     File system32Folder = new File (WindowsWellKnownDirectories.getSystemRoot (), "SysWOW64");
                     if (system32Folder.exists () == true) {
                        result = system32Folder.getAbsolutePath ();
                     }
                  }
               }
            }
         }
         else if (result.equals (SYSTEM_64_NAMED_DIRECTORY)) {
            // Check if current operating system is Windows
            if (WindowsOperatingSystemFamily.isMember (os) == true) {
               // Assume system root
               result = WindowsWellKnownDirectories.getSystemRoot () + "\\System32";

               // If current operating system is 64-bit, then resolve differently
               if (WindowsOperatingSystemFamily.is64Bit (os) == true) {
                  // Only a 64-bit Windows running a 32-bit JVM looks elsewhere: SysWOW32 is tried
                  // first, then Sysnative, and each is used only if it exists. Otherwise System32
                  // stays.
                  JavaExecutableHelper javaExecutableHelper = new JavaExecutableHelper ();

                  // If JVM is 32-bit, look for a folder that reaches the 64-bit system folder
                  if (javaExecutableHelper.isCurrentJavaExecutable64Bit () == false) {
                     File system64Folder = new File (WindowsWellKnownDirectories.getSystemRoot (), "SysWOW32");
                     if (system64Folder.exists () == true) {
                        result = system64Folder.getAbsolutePath ();
                     }

                     // Try alias
                     else {
                        system64Folder = new File (WindowsWellKnownDirectories.getSystemRoot (), "Sysnative");
                        if (system64Folder.exists () == true) {
                           result = system64Folder.getAbsolutePath ();
                        }
                     }
                  }
               }
            }
         }
         else if (result.equals (TEMP_NAMED_DIRECTORY)) {
            // Precedence is the temp.dir system property, then java.io.tmpdir through
            // SystemProperties, then the user home.
            result = System.getProperty ("temp.dir");
            if (result == null) {
               result = SystemProperties.getJavaIOTmpdir ();
            }
            if (result == null) {
               result = SystemProperties.getUserHome ();
            }
         }
         else if (result.equals (USER_FONTS_NAMED_DIRECTORY)) {
            // Check if current operating system is OSX
            if (OSXOperatingSystemFamily.isMember (os) == true) {
               // OSX is tested before the general Unix branch, so it gets Library/Fonts rather
               // than .fonts. The trailing separator is handled the same way as in the other
               // home-based paths.
               String userHome = SystemProperties.getUserHome ();
               if (userHome.endsWith ("/") || (userHome.endsWith ("\\"))) {
                  userHome = userHome.substring (0, userHome.length () - 1);
               }
               result = userHome + "/Library/Fonts";
            }

            // Otherwise, check if current operating system is Unix
            else if (UnixOperatingSystemFamily.isMember (os) == true) {
               String userHome = SystemProperties.getUserHome ();
               if (userHome.endsWith ("/") || (userHome.endsWith ("\\"))) {
                  userHome = userHome.substring (0, userHome.length () - 1);
               }
               result = userHome + "/.fonts";
            }

            // Otherwise, check if current operating system is Windows
            else if (WindowsOperatingSystemFamily.isMember (os) == true) {
               result = WindowsRegistryUserSettingsHelper.getShellFolder ("USER_CURRENT_USER", "Fonts");
            }
         }
      }
      catch (Throwable t) {
         // Catching Throwable means any failure in a branch, including errors from the platform
         // helpers, leaves the input name as the result.
         result = data;
      }

      return result;
   }
   /**
    * Looks up the trimmed variable name. If the helper returns null for an unset variable,
    * getValue throws and the catch returns the untrimmed argument, so "$E(NO_SUCH)" resolves to
    * "NO_SUCH".
    */
   private static final String resolveE (String data)
   {
      String result;

      try {
         // Retrieve name of environment variable
         String name = data.trim ();

         // Get value of environment variable
         EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper ();
         EnvironmentVariable environmentVariable = environmentVariableHelper.getEnvironmentVariable (2, name);
         result = environmentVariable.getValue ();
      }
      catch (Throwable t) {
         result = data;
      }

      return result;
   }
   /**
    * Looks up the trimmed property name and falls back to the untrimmed argument, so "$J( x )"
    * with no property x gives " x ". There is no catch here, unlike the other resolvers.
    */
   private static final String resolveJ (String data)
   {
      // Retrieve name of Java system property
      String name = data.trim ();

      // Return value
      return System.getProperty (name, data);
   }
   /**
    * The argument is comma-separated: bundle name, resource key, then zero or more message
    * arguments, each trimmed. Example: "msgs, greeting, World" gives bundle "msgs", key "greeting"
    * and arguments {"World"}. Inner tokens resolve first, so a comma inside a resolved inner value
    * splits into extra tokens here.
    */
   private static final String resolveL (String data)
   {
      String result;

      try {
         // Retrieve tokens that describe localized string
         String[] tokens = data.split (",");
         String messageBundle = tokens[0].trim ();
         String resourceKey = tokens[1].trim ();
         // With exactly two tokens the arguments stay null. With fewer than two, tokens[1] throws
         // and the catch returns the raw argument.
         String[] resourceArguments = null;
         if (tokens.length > 2) {
            resourceArguments = new String[tokens.length - 2];
            for (int i = 0; i < tokens.length - 2; i++) {
               resourceArguments[i] = tokens[i + 2].trim ();
            }
         }

         // Return localized string
         result = LocalizationHelper.localizeMessage (messageBundle, resourceKey, resourceArguments);
      }
      catch (Throwable t) {
         result = data;
      }

      return result;
   }
   /**
    * Normalizes the first comma token to its canonical path, or to the absolute path if
    * canonicalization fails. An optional second token supplies a separator: its first non-blank
    * character replaces every platform separator. For example, on Windows "C:\a\..\b, /" gives
    * "C:/b".
    */
   private static final String resolveN (String data)
   {
      String result;

      try {
         // Create file to normalize
         String[] tokens = data.split (",");
         String path = tokens[0].trim ();
         File file = new File (path);
         try {
            result = file.getCanonicalPath ();
         }
         catch (Throwable t) {
            result = file.getAbsolutePath ();
         }
         if (tokens.length > 1) {
            // A blank second token makes charAt throw, and the outer catch returns the whole raw
            // argument.
            char optionalPathSeparator = tokens[1].trim ().charAt (0);
            result = result.replace (File.separatorChar, optionalPathSeparator);
         }
      }
      catch (Throwable t) {
         result = data;
      }

      return result;
   }
   /**
    * Joins an optional second token, as a file name, onto the first token as its parent, then
    * returns the canonical path, or the absolute path if that fails. Tokens after the second are
    * ignored. Example on Unix: "/opt/, app" gives "/opt/app".
    */
   private static final String resolvePATH (String data)
   {
      String result;

      try {
         // Retrieve tokens that describe path
         String[] tokens = data.split (",");
         String context = tokens[0].trim ();
         File file = new File (context);
         if (tokens.length > 1) {
            String fileName = tokens[1].trim ();
            file = new File (context, fileName);
         }

         // Return absolute path (without trailing / or \)
         try {
            result = file.getCanonicalPath ();
         }
         catch (Throwable t) {
            result = file.getAbsolutePath ();
         }
         // One trailing separator is dropped only when the result is longer than one character, so
         // the Unix root "/" is kept while the Windows root "C:\" becomes "C:".
         if ((result.length () > 1) && (result.endsWith (File.separator))) {
            result = result.substring (0, result.length () - 1);
         }
      }
      catch (Throwable t) {
         result = data;
      }

      return result;
   }

   /**
    * Returns, in text order, the index of each '$' that starts a recognised token and of each ')'
    * that closes one. Plain parentheses are counted separately, so a ')' closes a token only when
    * no plain '(' is pending. Example: "$PATH(C:\Program Files (x86),bin)" yields [0, 32]; the
    * "(x86)" pair is balanced as plain and skipped.
    */
   private static int[] parseBraces (String data)
   {
      // Store data as array of characters
      char[] d = data.toCharArray ();

      // Initialize locals
      List<Integer> indexes = new ArrayList<Integer> ();
      String type;
      int openBraceCount = 0;
      int nonResolvedOpenBraceCount = 0;
      int openParenthesisIndex;

      // Parse rest of data
      for (int i = 0; i < d.length - 2; i++) {
         if (d[i] == '$') {
            // indexOf searches to the end of the text, so a '$' with no later '(' is ignored. A
            // '$' whose text up to the next '(' is not one of the six names is skipped too, and
            // that '(' is then counted as plain.
            openParenthesisIndex = data.indexOf ('(', i);
            if (openParenthesisIndex >= 0) {
               type = data.substring (i + 1, openParenthesisIndex).trim ();
               if (type.equals ("D") ||
                   type.equals ("E") ||
                   type.equals ("L") ||
                   type.equals ("J") ||
                   type.equals ("N") ||
                   type.equals ("PATH")) {
                  indexes.add (new Integer (i));
                  // Jumping to the token's own '(' keeps it from being counted as a plain
                  // parenthesis; the loop's increment then moves past it.
                  i = openParenthesisIndex;
                  openBraceCount++;
               }
            }
         }
         else if (d[i] == '(') {
            // Plain '(' and its ')' are checked before token closes, so "(x86)" inside a token
            // argument leaves the token open.
            nonResolvedOpenBraceCount++;
         }
         else if ((nonResolvedOpenBraceCount > 0) && (d[i] == ')')) {
            nonResolvedOpenBraceCount--;
         }
         else if ((openBraceCount > 0) && (d[i] == ')')) {
            indexes.add (new Integer (i));
            openBraceCount--;
         }
      }

      // Parse close of data
      if (d.length > 2) {
         for (int i = d.length - 2; i < d.length; i++) {
            if (d[i] == '(') {
               nonResolvedOpenBraceCount++;
            }
            else if ((nonResolvedOpenBraceCount > 0) && (d[i] == ')')) {
               nonResolvedOpenBraceCount--;
            }
            else if ((openBraceCount > 0) && (d[i] == ')')) {
               indexes.add (new Integer (i));
               openBraceCount--;
            }
         }
      }

      // Convert list of indexes to an array
      int[] result = new int[indexes.size ()];
      // The list order is kept, which innerResolve relies on to meet each '$' before the ')' that
      // closes it.
      Iterator<Integer> iter = indexes.iterator ();
      for (int i = 0; i < result.length; i++) {
         result[i] = iter.next ().intValue ();
      }

      // Return result
      return result;
   }

   /**
    * Private constructor: the class is used only through its static methods.
    */
   private StringResolver ()
   {
   }
}
