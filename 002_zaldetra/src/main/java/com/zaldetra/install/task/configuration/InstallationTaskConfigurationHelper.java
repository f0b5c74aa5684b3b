package com.zaldetra.install.task.configuration;

import com.zaldetra.install.utility.JavaExecutableHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.system.JavaEnvironment;
import com.zaldetra.install.utility.system.SystemConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides helper methods associated with InstallationTaskConfiguration instances.
 */
public final class InstallationTaskConfigurationHelper {
    /**
     * Returns the Java executable associated with an installation. 
     * 
     * @param installationTaskConfiguration The configuration of the installation.
     * @param highestVersionSystemJavaExecutable The highest version java executable on the system.
     * 
     * @return The Java executable associated with an installation. The object is null when an associated value is not
     * specified.
     */
    public static String getAppropriateJavaExecutable(InstallationTaskConfiguration installationTaskConfiguration, String highestVersionSystemJavaExecutable) {
        // The order of steps matters. A readable Java executable under the uninstaller's JVM
        // location wins outright. Only if none is found are the Java home directory and the given
        // highest-version executable compared by version.
        String result = null;

        // build the list of possible java patterns
        String[] javaExecutablePatterns;
        OperatingSystem os = new OperatingSystem();
        if (WindowsOperatingSystemFamily.isMember(os)) {
            // Patterns are tried from the most direct to the most nested, so a JVM location that
            // points at bin itself, at a JDK root or at a JRE root can all be resolved.
            javaExecutablePatterns = new String[] {"java.exe", "bin\\java.exe", "jre\\bin\\java.exe"};
        } else {
            javaExecutablePatterns = new String[] {"java", "bin/java", "jre/bin/java"};
        }

        // get the uninstaller JVM location
        String installationDirectory = installationTaskConfiguration.getInstallationDirectory();

        // Throws a NullPointerException when the configuration has no uninstaller data, which
        // getUninstallerConfigurationData reports as null.
        UninstallerConfigurationData uninstallerConfigurationData =
                installationTaskConfiguration.getUninstallerConfigurationData();
        String uninstallerJVMLocation = uninstallerConfigurationData.getUninstallerJVMInstallLocation();
        
        // Resolved relative to the installation directory. For example, directory "/opt/p" with
        // location "jvm" is probed as /opt/p/jvm/java, then /opt/p/jvm/bin/java, then
        // /opt/p/jvm/jre/bin/java.
        File uninstallerJVM = new File(installationDirectory, uninstallerJVMLocation);
        // attempt to locate a java executable within the installation directory
        int i;
        // The loop stops at the first readable match, so an earlier pattern takes priority over a
        // later one.
        for (i = 0; result == null && i < javaExecutablePatterns.length; i++) {
            File file = new File(uninstallerJVM, javaExecutablePatterns[i]);
            String pathName = file.getAbsolutePath();
            if (doesFileExistAndReadable(pathName)) {
                result = pathName;
            }
        }

        if (result == null) {
            // collect the candidate java executables
            List<String> javaExecutables = new ArrayList<String>();

            // add the existing java executables of the system Java home directory
            SystemConfiguration systemConfiguration = installationTaskConfiguration.getSystemConfiguration();
            // Both the system configuration and its Java environment must be non-null here.
            // Otherwise this line or the next throws a NullPointerException.
            JavaEnvironment javaEnvironment = systemConfiguration.getJavaEnvironment();
            String homeDirectory = javaEnvironment.getHomeDirectory();
            for (i = 0; i < javaExecutablePatterns.length; i++) {
                File file = new File(homeDirectory, javaExecutablePatterns[i]);
                String pathName = file.getAbsolutePath();
                if (doesFileExistAndReadable(pathName)) {
                    javaExecutables.add(pathName);
                }
            }
            // add the highest Version system Java executable
            if (highestVersionSystemJavaExecutable != null) {
                // Passed in without checking that the file exists or is readable, unlike the Java
                // home candidates.
                javaExecutables.add(highestVersionSystemJavaExecutable);
            }
            
            // locate the highest version java executable among the candidates
            JavaExecutableHelper javaExecutableHelper = new JavaExecutableHelper();
            // May receive an empty list when nothing was found and no highest-version executable
            // was given. What comes back then depends on JavaExecutableHelper, so callers should
            // still expect null.
            result = javaExecutableHelper.findHighestVersionJavaExecutable(javaExecutables);
            
        }
        
        return result;
    }

    /**
     * Default constructor. This constructor is private to prevent instantiation.
     */
    private InstallationTaskConfigurationHelper() {
    }
    
    /**
     * Determines if a file exists as a file instance and is readable.
     * 
     * @param pathName The path name of the file to check.
     * 
     * @return The existence and readability.
     */
    private static boolean doesFileExistAndReadable(String pathName) {
        boolean result = false;
        if (pathName != null) {
            File file = new File(pathName);
            // isFile excludes directories, so a directory named "java" is not accepted as an
            // executable.
            if (file.isFile() && file.canRead()) {
                result = true;
            }
        }
        return result;
    }
}
