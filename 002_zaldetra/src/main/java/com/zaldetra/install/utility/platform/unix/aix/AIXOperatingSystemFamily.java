package com.zaldetra.install.utility.platform.unix.aix;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Identifies all supported AIX operating systems
 * @noextend This class is not intended to be subclassed by clients.
 */
public final class AIXOperatingSystemFamily {

    /**
     *  Indicates whether or not the specified operating system
     *  is a member of the AIX family.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isMember(OperatingSystem os) {
        boolean result = false;

        if (os != null) {
            String name = os.getName();
            // Case-sensitive prefix test on the name. A null os or a null name gives false, so the
            // version checks below never read a null name.
            if (name != null && name.startsWith("AIX")) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is a 32-bit version of the current local OS.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the specified operating system is applicable
     *            to the current local OS and the local OS is a 32-bit OS.
     */
    public static boolean is32Bit(OperatingSystem os) {
        boolean result = false;

        OperatingSystem myOs = new OperatingSystem();
        // Only the running host is accepted. Any os not equal to a freshly built OperatingSystem
        // is rejected before the AIX membership test runs.
        if (!myOs.equals(os)) {
            throw new IllegalArgumentException("is32Bit is only applicable for dealing with current local OS");
        }

        if (isMember(os)) {
            // When getconf fails or prints nothing with "64", is64Bit returns false, so an AIX
            // host whose bit mode cannot be read is reported as 32-bit here.
            result = !is64Bit(os);
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is a 64-bit version of the current local OS.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the specified operating system is applicable
     *            to the current local OS and the local OS is a 64-bit OS.
     */
    public static boolean is64Bit(OperatingSystem os) {
        boolean result = false;

        OperatingSystem myOs = new OperatingSystem();
        // The same guard as in is32Bit. It runs even for non-AIX systems, so the exception comes
        // before the membership check.
        if (!myOs.equals(os)) {
            throw new IllegalArgumentException("is64Bit is only applicable for dealing with current local OS");
        }

        if (isMember(os)) {
            try {
                List<String> command = new ArrayList<String>();
                String getconfCommand = "getconf";
                // Uses /usr/bin/getconf when that file exists; otherwise the bare command name is
                // passed to the process helper.
                File getconfCommandFile = new File("/usr/bin", getconfCommand);
                if (getconfCommandFile.exists()) {
                    getconfCommand = getconfCommandFile.getAbsolutePath();
                }
                command.add(getconfCommand);
                command.add("KERNEL_BITMODE");

                InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(command);
                interactiveProcessHelper.execute();
                List<String> lines = interactiveProcessHelper.getLines();
                for (String line : lines) {
                    // Any output line containing "64" anywhere sets the result. Empty output, or
                    // output without it, leaves the result false.
                    if (line.contains("64")) {
                        result = true;
                    }
                }

            }
            catch (Throwable t) {
                // Every failure, including errors starting the process, is logged and swallowed,
                // so the method answers false instead of throwing.
                Log.getInstance().logThrowable(AIXOperatingSystemFamily.class, "Failed to run getconf command",
                                               null, t);
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is an AIX 4.3 operating system.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX 4.3 operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isAix43(OperatingSystem os) {
        boolean result = false;

        if (isMember(os)) {
            String version = os.getVersion();
            // Prefix match on the version string: any version beginning with "4.3" counts,
            // whatever follows. A null version gives false. The 5.1, 5.2, 5.3, 6.1 and 7.1 checks
            // work the same way.
            if (version != null && version.startsWith("4.3")) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is an AIX 5.1 operating system.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX 5.1 operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isAix51(OperatingSystem os) {
        boolean result = false;

        if (isMember(os)) {
            String version = os.getVersion();
            if (version != null && version.startsWith("5.1")) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is an AIX 5.2 operating system.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX 5.2 operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isAix52(OperatingSystem os) {
        boolean result = false;

        if (isMember(os)) {
            String version = os.getVersion();
            if (version != null && version.startsWith("5.2")) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is an AIX 5.3 operating system.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX 5.3 operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isAix53(OperatingSystem os) {
        boolean result = false;

        if (isMember(os)) {
            String version = os.getVersion();
            if (version != null && version.startsWith("5.3")) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is an AIX 6.1 operating system.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX 6.1 operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isAix61(OperatingSystem os) {
        boolean result = false;

        if (isMember(os)) {
            String version = os.getVersion();
            if (version != null && version.startsWith("6.1")) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  Indicates whether or not the specified operating system
     *  is an AIX 7.1 operating system.
     *
     * @param     os The operating system to be tested
     * @return    <code>true</code> if the operating system is an AIX 7.1 operating system;
     *            <code>false</code> otherwise.
     */
    public static boolean isAix71(OperatingSystem os) {
        boolean result = false;

        if (isMember(os)) {
            String version = os.getVersion();
            if (version != null && version.startsWith("7.1")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The private constructor means the class is never instantiated; it holds only static checks.
     */
    private AIXOperatingSystemFamily() {
    }
}
