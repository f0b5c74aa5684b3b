package com.zaldetra.install.utility.platform;

import java.io.File;
import java.util.Map;

/**
 * The CommandInterpreterHelper class is responsible for finding the path to the
 * command interpreter on Windows.
 */
public final class CommandInterpreterHelper {

    /**
     * Constructor declared private because this class only has static members.
     */
    private CommandInterpreterHelper() {
    }


    /**
     * Gets the path to the command interpreter.
     * <p/>
     * It checks for several standard environment variables used on Windows systems
     * to find the system root folder, and searches reasonable default paths if 
     * that lookup fails.
     *
     * @return the path to the command interpreter
     */
    public static String getCmdExe() {

        // Resolved once and cached in a static field. The field is not synchronized, so concurrent
        // first calls may each do the lookup, though they end up with the same value.
        if (cmdExe_ == null) {
            String result = null;

            // get list of environment variables
            Map<String, String> env = System.getenv();

            // these are the ones we know we care about
            String comSpec = null;
            String windir = null;
            String systemRoot = null;
            String systemDrive = null;
            String path = null;

            // variable names are matched case-insensitively
            for (Map.Entry<String, String> entry : env.entrySet()) {

                // pull out a name-value pair
                String key = entry.getKey();

                // stow away for later what we see
                if (key.equalsIgnoreCase("ComSpec")) {
                    comSpec = entry.getValue();
                } else if (key.equalsIgnoreCase("windir")) {
                    windir = entry.getValue();
                } else if (key.equalsIgnoreCase("SystemRoot")) {
                    systemRoot = entry.getValue();
                } else if (key.equalsIgnoreCase("SystemDrive")) {
                    systemDrive = entry.getValue();
                } else if (key.equalsIgnoreCase("Path")) {
                    path = entry.getValue();
                } 
            }


            // try using ComSpec first
            if (result == null && comSpec != null) {
                File test = new File(comSpec);
                // ComSpec is accepted only if it points to an existing file named cmd.exe, so
                // another shell is not picked up.
                if (test.exists() && test.getName().equalsIgnoreCase("cmd.exe")) {
                    result = test.getAbsolutePath();
                }
            }

            // try to find it under windir
            if (result == null && windir != null) {
                File test = new File(windir, "System32\\cmd.exe");
                if (test.exists()) {
                    result = test.getAbsolutePath();
                }
            }

            // try to find it under SystemRoot
            if (result == null && systemRoot != null) {
                File test = new File(systemRoot, "System32\\cmd.exe");
                if (test.exists()) {
                    result = test.getAbsolutePath();
                }
            }

            // try to find it under SystemDrive\Windows
            if (result == null && systemDrive != null) {
                File test = new File(systemDrive, "Windows\\System32\\cmd.exe");
                if (test.exists()) {
                    result = test.getAbsolutePath();
                }
            }

            // try to find it on the Path
            if (result == null && path != null) {
                // PATH entries are separated by ';' on Windows. The first directory that holds
                // cmd.exe wins.
                String[] paths = path.split(";");
                for (int i = 0; i < paths.length && result == null; i++) {
                    File test = new File(paths[i], "cmd.exe");
                    if (test.exists()) {
                        result = test.getAbsolutePath();
                    }
                }
            }

            // last but not least, try the bin directory
            if (result == null) {
                // Falls back to the bundled copy, and then to the bare name so the system search
                // path is used.
                result = getBinDirectory() + "\\winnt\\CMD.EXE";
                File file = new File(result);
                if (!file.exists()) {
                    result = "CMD.EXE";
                }
            }

            cmdExe_ = result;
        }

        return cmdExe_;

    }


    /**
     * Gets the path to the command interpreter for windows 95, 98, and ME.
     * <p/>
     * It looks in the bundled bin directory and falls back to the bare
     * executable name if it is not found there.
     *
     * @return the path to the command interpreter
     */
    public static String getCommandCom() {
        String result = getBinDirectory() + "\\win9x\\COMMAND.COM";
        File file = new File(result);
        if (!file.exists()) {
            result = "COMMAND.COM";
        }
        return result;
    }


    /**
     * Obtains path to the bin directory
     *
     * @return path to the bin directory
     */
    private static String getBinDirectory() {
        String result = CommandLineHelper.getUtilitiesDirectory();
        // Converts to backslashes so the Windows-style suffixes join correctly.
        result = result.replace('/', '\\');
        result += "\\bin\\windows";
        return result;
    }


    // cached instance of the command interpreter
    private static String cmdExe_ = null;
}
