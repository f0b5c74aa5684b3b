/*
 * Reads and writes environment variables on Unix-like systems by combining the live process
 * environment with shell startup files. Reads pick one file family from the login shell: csh-style
 * files when the shell name ends in "csh", sh-style profile files otherwise. The live environment
 * comes from running env, and the JVM's own environment is then laid over it. Writes and deletes
 * always touch both families: each variable goes into a separate side file per scope, and delete
 * also removes the line that sources that side file from the main startup file. Append, prepend
 * and restore build on set and delete by rewriting the value around a "$NAME" reference, and every
 * public operation resolves shell and home afresh through getShellAndHome.
 */
package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.configuration.unix.CshrcConfigurationFile;
import com.zaldetra.install.configuration.unix.ProfileConfigurationFile;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractEnvironmentVariableHelperImpl;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableAddition;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inherits deleteValue and the errorMessage_ field from its superclass. Holds no per-call state of
 * its own beyond errorMessage_, so every method recomputes the shell and home it needs.
 */
public class UnixEnvironmentVariableHelperImpl extends AbstractEnvironmentVariableHelperImpl {

    // Scope 0 is system, scope 1 is user, anything else is the evaluated environment
    @Override
    public EnvironmentVariableBundle getEnvironmentVariables(int scope) throws PlatformException, IOException {
        // System and user scope read only the files of the family the shell selects, so a csh user
        // never sees profile-based settings here. Any scope value other than the two reads the
        // live environment.
        EnvironmentVariableBundle result = new EnvironmentVariableBundle();
        if (scope == EnvironmentVariable.SYSTEM_SCOPE) {
            String[] shellAndHome = getShellAndHome();
            appendSystemScopeEnvironmentVariables(shellAndHome[0], result);
        } else if (scope == EnvironmentVariable.USER_SCOPE) {
            String[] shellAndHome = getShellAndHome();
            appendUserScopeEnvironmentVariables(shellAndHome[0], shellAndHome[1], result);
        } else {
            appendEvaluatedEnvironmentVariables(result);
        }
        return result;
    }

    /**
     * Builds a combined view in the order evaluated, system, user. Evaluated entries are stored
     * with the bundle's set call and file-based ones with its append call, so
     * EnvironmentVariableBundle decides how the same name across scopes is kept.
     */
    @Override
    public EnvironmentVariableBundle getEnvironmentVariables() throws PlatformException, IOException {
        EnvironmentVariableBundle result = new EnvironmentVariableBundle();
        appendEvaluatedEnvironmentVariables(result);
        String[] shellAndHome = getShellAndHome();
        appendSystemScopeEnvironmentVariables(shellAndHome[0], result);
        appendUserScopeEnvironmentVariables(shellAndHome[0], shellAndHome[1], result);
        return result;
    }

    /**
     * Loads the whole scope, then compares names case-insensitively and also requires the entry's
     * own scope to equal the requested one. The loop does not stop at a hit, so with several
     * matches the last in bundle order wins, and null is returned when none match. For scopes
     * other than system and user only EVALUATED_SCOPE entries can match.
     */
    @Override
    public EnvironmentVariable getEnvironmentVariable(int scope, String name) throws PlatformException, IOException {
        EnvironmentVariable result = null;
        EnvironmentVariableBundle bundle = new EnvironmentVariableBundle();
        if (scope == EnvironmentVariable.SYSTEM_SCOPE) {
            String[] shellAndHome = getShellAndHome();
            appendSystemScopeEnvironmentVariables(shellAndHome[0], bundle);
        } else if (scope == EnvironmentVariable.USER_SCOPE) {
            String[] shellAndHome = getShellAndHome();
            appendUserScopeEnvironmentVariables(shellAndHome[0], shellAndHome[1], bundle);
        } else {
            appendEvaluatedEnvironmentVariables(bundle);
        }
        Iterator<EnvironmentVariable> iter = bundle.iterator();
        while (iter.hasNext()) {
            EnvironmentVariable current = iter.next();
            String currentName = current.getName();
            if (name.equalsIgnoreCase(currentName) && scope == current.getScope()) {
                result = current;
            }
        }
        return result;
    }

    /**
     * Writes the variable into both the sh-style and the csh-style file sets whatever the current
     * shell is, so the value is kept after a change of login shell. The shell only decides which
     * user profile file (.bash_profile, .bash_login or .profile) is used.
     */
    @Override
    public void setEnvironmentVariable(EnvironmentVariable newVariable) throws PlatformException, IOException {
        String[] shellAndHome = getShellAndHome();
        setEnvironmentVariableBash(shellAndHome[0], shellAndHome[1], newVariable);
        setEnvironmentVariableCsh(shellAndHome[0], shellAndHome[1], newVariable);
    }

    /**
     * Example: adding /opt/x to PATH when PATH already reads /usr/bin stores "$PATH:/opt/x", so
     * the shell expands the old value at login. With no non-empty value the plain /opt/x is
     * stored, which avoids a value like ":/opt/x".
     */
    @Override
    public void appendEnvironmentVariable(EnvironmentVariable variable) throws PlatformException, IOException {
        // The lookup is case-insensitive and tied to the variable's scope. Either branch below
        // ends in setEnvironmentVariable, so both shell families receive the result.
        EnvironmentVariable readVariable = getEnvironmentVariable(variable.getScope(), variable.getName());
        String readValue = null;
        /*
         * If null and user, read the system scope to get the value since it
         * might not have user scope.
         */
        if (readVariable == null && variable.getScope() == EnvironmentVariable.USER_SCOPE) {
            readVariable = getEnvironmentVariable(EnvironmentVariable.SYSTEM_SCOPE, variable.getName());
        }
        if (readVariable != null) {
            readValue = readVariable.getValue();
        }

        /*
         * If null or empty, call our normal setEnvironmentVariable(...). If not
         * null or empty, make a copy of the variable. Make the value
         * "$NAME:NEW_PATH". Set the environment variable to the copy.
         */
        if (readValue == null || readValue.length() == 0) {
            setEnvironmentVariable(variable);
        } else {
            String value = "$" + variable.getName() + ":" + variable.getValue();
            EnvironmentVariable combinedVariable = variable.clone();
            combinedVariable.setValue(value);
            setEnvironmentVariable(combinedVariable);
        }
    }

    /**
     * Mirror of appendEnvironmentVariable with the new part first. For example, /opt/x with an
     * existing PATH becomes "/opt/x:$PATH", so commands under /opt/x are found before the older
     * entries.
     */
    @Override
    public void prependEnvironmentVariable(EnvironmentVariable variable) throws PlatformException, IOException {
        EnvironmentVariable readVariable = getEnvironmentVariable(variable.getScope(), variable.getName());
        String readValue = null;
        /*
         * If null and user, read the system scope to get the value since it
         * might not have user scope.
         */
        if (readVariable == null && variable.getScope() == EnvironmentVariable.USER_SCOPE) {
            readVariable = getEnvironmentVariable(EnvironmentVariable.SYSTEM_SCOPE, variable.getName());
        }
        if (readVariable != null) {
            readValue = readVariable.getValue();
        }

        /*
         * If null or empty, call our normal setEnvironmentVariable(...). If not
         * null or empty, make a copy of the variable. Make the value
         * "NEW_PATH:$NAME". Set the environment variable to the copy.
         */
        if (readValue == null || readValue.length() == 0) {
            setEnvironmentVariable(variable);
        } else {
            String value = variable.getValue() + ":$" + variable.getName();
            EnvironmentVariable combinedVariable = variable.clone();
            combinedVariable.setValue(value);
            setEnvironmentVariable(combinedVariable);
        }

    }

    /**
     * Removes the variable from both file families for its scope, matching what
     * setEnvironmentVariable writes. The live environment is not touched.
     */
    @Override
    public void deleteEnvironmentVariable(EnvironmentVariable variable) throws PlatformException, IOException {
        String[] shellAndHome = getShellAndHome();
        deleteEnvironmentVariableBash(shellAndHome[0], shellAndHome[1], variable);
        deleteEnvironmentVariableCsh(shellAndHome[0], shellAndHome[1], variable);
    }

    /**
     * Restores the environment variables supplied in the given
     * EnvironmentVariableAddition by removing the added value. If nothing
     * remains afterwards, the variable is deleted.
     * 
     * @param addition
     *            the EnvironmentVariableAddition to restore
     * @throws Exception
     *             thrown if there is an error deleting or restoring the
     *             environment variable
     */
    @Override
    public void restoreEnvironmentVariable(EnvironmentVariableAddition addition) throws Exception {
        if (addition != null) {
            int scope = addition.getScope();
            String name = addition.getName();
            String deleteValue = addition.getAddition();
            // A null name, or a null or empty addition, leaves nothing to remove, so the call does
            // nothing.
            if (name != null && deleteValue != null && deleteValue.length() > 0) {
                String separator = SystemProperties.getPathSeparator();
                try {
                    // Reads the scope fresh, so for system and user scope the text that
                    // deleteValue works on comes from the startup files as parsed.
                    EnvironmentVariableBundle environmentVariableBundle = getEnvironmentVariables(scope);
                    Iterator<EnvironmentVariable> iter = environmentVariableBundle.iterator();
                    while (iter.hasNext()) {
                        EnvironmentVariable environmentVariable = iter.next();
                        // Unlike getEnvironmentVariable this match is case-sensitive. Every
                        // matching entry in the scope is processed, not only the first.
                        boolean check = EqualsHelper.nullableEquals(environmentVariable.getName(), name);
                        if (check) {
                            String currentValue = environmentVariable.getValue();
                            String nextValue = deleteValue(currentValue, deleteValue, separator, false);
                            // When deleteValue returns the same text the entry is left exactly as
                            // it is, so a value that no longer contains the addition causes no
                            // file writes.
                            if (!EqualsHelper.nullableEquals(currentValue, nextValue)) {
                                deleteEnvironmentVariable(environmentVariable);
                                // The entry has already been deleted. It is written back only when
                                // something meaningful remains: if deleteValue leaves "" or just
                                // "$PATH" from "$PATH:/opt/x", the variable stays deleted because
                                // it would add nothing over the inherited value.
                                if (nextValue.length() != 0
                                        && !EqualsHelper.nullableEquals(nextValue, "$" + name)) {
                                    environmentVariable.setValue(nextValue);
                                    setEnvironmentVariable(environmentVariable);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure, runtime errors included, is wrapped so callers see one checked
                    // Exception with the cause attached.
                    throw new Exception("Failed to restore environment variable", t);
                }
            }
        }
    }

    /**
     * Returns {shell name, home directory}. The shell keeps only its last path segment, e.g.
     * SHELL=/bin/tcsh gives "tcsh", and defaults to "sh" when unset or blank. Home comes from HOME
     * in the evaluated environment; if that read failed, from the JVM environment; then from the
     * user account lookup; then from the JVM user home. An earlier IOException is rethrown only if
     * no step found a non-blank home, and a null home ends in IOException("NO_HOME_DIRECTORY").
     */
    private String[] getShellAndHome() throws PlatformException, IOException {

        String shell = "sh";
        String home = null;
        IOException ioException = null;

        try {
            EnvironmentVariableBundle bundle = new EnvironmentVariableBundle();
            // appendEvaluatedEnvironmentVariables already falls back to System.getenv internally,
            // so the catch below runs only when both of its sources failed.
            appendEvaluatedEnvironmentVariables(bundle);
            for (Iterator<EnvironmentVariable> iter = bundle.iterator(); iter.hasNext();) {
                EnvironmentVariable ev = iter.next();
                if (ev.getName().equals("SHELL")) {
                    shell = ev.getValue();
                    int index = shell.lastIndexOf("/");
                    if (index >= 0) {
                        shell = shell.substring(index + 1);
                    }
                } else if (ev.getName().equals("HOME")) {
                    home = ev.getValue();
                }
            }
        } catch (IOException ioe) {
            ioException = ioe;
            try {
                // Either value may come back null here. A null shell is reset to "sh" below, and a
                // null home triggers the account lookup.
                shell = System.getenv("SHELL");
                home = System.getenv("HOME");
                if (home != null && home.trim().length() > 0) {
                    ioException = null;
                }
            } catch (Throwable t) {
            }
        }

        if (shell == null || shell.trim().length() == 0) {
            shell = "sh";
        }

        // Only a null home goes to the fallbacks. A blank but non-null HOME from the evaluated
        // environment is kept as it is.
        if (home == null) {
            UserAccountHelper userAccountHelper = new UserAccountHelper();
            String username = userAccountHelper.getUsername();
            home = userAccountHelper.getHome(username);
            if (home != null && home.trim().length() > 0) {
                ioException = null;
            } else {
                home = SystemProperties.getUserHome();
                if (home != null && home.trim().length() > 0) {
                    ioException = null;
                }
            }
        }

        if (ioException != null) {
            throw ioException;
        }

        if (home == null) {
            throw new IOException("NO_HOME_DIRECTORY");
        }

        return new String[] { shell, home };
    }

    /**
     * For bash, the first existing file of .bash_profile and .bash_login is used, and .profile
     * otherwise. Any other shell uses .profile directly. Returns null for a null or empty home,
     * and the returned file need not exist yet.
     */
    private File getUserProfile(String shell, String home) throws PlatformException, IOException {
        File profile = null;
        if (home != null && !home.equals("")) {
            profile = new File(home, ".profile");
            if (shell.equals("bash")) {
                profile = new File(home, ".bash_profile");
                if (!profile.exists()) {
                    profile = new File(home, ".bash_login");
                    if (!profile.exists()) {
                        profile = new File(home, ".profile");
                    }
                }
            }
        }
        return profile;
    }

    /**
     * Resolves to .cshrc in the home directory for every shell name, and to null for a null or
     * empty home.
     */
    private File getUserCshrc(String shell, String home) throws PlatformException, IOException {
        File cshrc = null;
        if (home != null && !home.equals("")) {
            cshrc = new File(home, ".cshrc");
            if (shell.equals("csh")) {
                cshrc = new File(home, ".cshrc");
            }
        }
        return cshrc;
    }

    /**
     * Fixed system-scope side file for sh-style variables. deleteEnvironmentVariableBash removes
     * the ". path" line for it from the system profile.
     */
    private File getSystemBMCProfile() {
        return new File("/etc/bmc.profile");
    }

    private File getSystemBMCCshrc() {
        return new File("/etc/bmc.cshrc");
    }

    /**
     * User-scope counterpart of getSystemBMCProfile, placed in the home directory. Returns null
     * when home is null or empty, which the set and delete methods check before touching it.
     */
    private File getUserBMCProfile(String home) throws PlatformException, IOException {

        File result = null;

        if (home != null && !home.equals("")) {
            result = new File(home, ".bmc_profile");
        }

        return result;
    }

    /**
     * csh counterpart of getUserBMCProfile, with the same null rule for an empty home.
     */
    private File getUserBMCCshrc(String home) throws PlatformException, IOException {

        File result = null;

        if (home != null && !home.equals("")) {
            result = new File(home, ".bmc_cshrc");
        }

        return result;
    }

    /*
     * ==================== GET VARIABLES SECTION ====================
     */

    private void appendSystemScopeEnvironmentVariables(String shell,
            EnvironmentVariableBundle environmentVariableBundle) throws IOException {
        // Shell names ending in "csh", such as csh and tcsh, read the system cshrc; every other
        // shell, including zsh and ksh, reads the system profile.
        if (isCshBasedShell(shell)) {
            appendSystemScopeEnvironmentVariablesCsh(environmentVariableBundle);
        } else {
            appendSystemScopeEnvironmentVariablesBash(environmentVariableBundle);
        }
    }

    private void appendSystemScopeEnvironmentVariablesBash(EnvironmentVariableBundle environmentVariableBundle)
            throws IOException {
        ProfileConfigurationFile pcf = new ProfileConfigurationFile();
        File systemProfile = ProfileConfigurationFile.getSystemProfile();
        if (systemProfile != null && systemProfile.exists()) {
            try {
                pcf.parse(systemProfile, EnvironmentVariable.SYSTEM_SCOPE);
            } catch (FileNotFoundException fnfe) {
                // Exception is fine since we check if the file exists...
            } catch (Exception e) {
                // Logged rather than thrown, so a broken system profile never stops the caller.
                // The loop below then appends whatever pcf collected, possibly nothing.
                Log.getInstance().logThrowable(this, "Failed getting system scope variables", null, e);
            }
            for (Iterator<EnvironmentVariable> iter = pcf.getVariables().iterator(); iter.hasNext();) {
                EnvironmentVariable current = iter.next();
                environmentVariableBundle.appendEnvironmentVariable(current);
            }
        }
    }

    private void appendSystemScopeEnvironmentVariablesCsh(EnvironmentVariableBundle environmentVariableBundle)
            throws IOException {
        CshrcConfigurationFile ccf = new CshrcConfigurationFile();
        File systemCsh = CshrcConfigurationFile.getSystemCshrc();
        if (systemCsh != null && systemCsh.exists()) {
            try {
                ccf.parse(systemCsh, EnvironmentVariable.SYSTEM_SCOPE);
            } catch (FileNotFoundException fnfe) {
                // Exception is fine since we check if the file exists...
            } catch (Exception e) {
                // Same handling as the sh variant: errors other than a missing file are logged,
                // and the variables ccf collected are still appended.
                Log.getInstance().logThrowable(this, "Failed getting system scope variables", null, e);
            }
            for (Iterator<EnvironmentVariable> iter = ccf.getVariables().iterator(); iter.hasNext();) {
                EnvironmentVariable current = iter.next();
                environmentVariableBundle.appendEnvironmentVariable(current);
            }
        }
    }

    private void appendUserScopeEnvironmentVariables(String shell, String home,
            EnvironmentVariableBundle environmentVariableBundle) throws PlatformException, IOException {
        // Uses the same shell test as appendSystemScopeEnvironmentVariables, so system and user
        // scope always come from the same file family.
        if (isCshBasedShell(shell)) {
            appendUserScopeEnvironmentVariablesCsh(shell, home, environmentVariableBundle);
        } else {
            appendUserScopeEnvironmentVariablesBash(shell, home, environmentVariableBundle);
        }
    }

    private void appendUserScopeEnvironmentVariablesBash(String shell, String home,
            EnvironmentVariableBundle environmentVariableBundle) throws PlatformException, IOException {
        ProfileConfigurationFile pcf = new ProfileConfigurationFile();
        File userProfile = getUserProfile(shell, home);
        if (userProfile != null && userProfile.exists()) {
            try {
                pcf.parse(userProfile, EnvironmentVariable.USER_SCOPE);
            } catch (FileNotFoundException fnfe) {
                // Exception is fine since we check if the file exists...
            } catch (IOException ioe) {
                // Unlike the system-scope readers, an I/O error on the user file propagates and
                // aborts the caller; only non-I/O failures are logged.
                throw ioe;
            } catch (Exception e) {
                Log.getInstance().logThrowable(this, "Failed getting user scope variables", null, e);
            }
            for (Iterator<EnvironmentVariable> iter = pcf.getVariables().iterator(); iter.hasNext();) {
                EnvironmentVariable current = iter.next();
                environmentVariableBundle.appendEnvironmentVariable(current);
            }
        }
    }

    private void appendUserScopeEnvironmentVariablesCsh(String shell, String home,
            EnvironmentVariableBundle environmentVariableBundle) throws PlatformException, IOException {
        CshrcConfigurationFile ccf = new CshrcConfigurationFile();
        File userCshrc = getUserCshrc(shell, home);
        if (userCshrc != null && userCshrc.exists()) {
            try {
                ccf.parse(userCshrc, EnvironmentVariable.USER_SCOPE);
            } catch (FileNotFoundException fnfe) {
                // Exception is fine since we check if the file exists...
            } catch (IOException ioe) {
                // Same rule as the sh reader: I/O errors on the user cshrc propagate, and other
                // failures are logged.
                throw ioe;
            } catch (Exception e) {
                Log.getInstance().logThrowable(this, "Failed getting user scope variables", null, e);
            }
            for (Iterator<EnvironmentVariable> iter = ccf.getVariables().iterator(); iter.hasNext();) {
                EnvironmentVariable current = iter.next();
                environmentVariableBundle.appendEnvironmentVariable(current);
            }
        }
    }

    private void appendEvaluatedEnvironmentVariables(EnvironmentVariableBundle environmentVariableBundle)
            throws PlatformException, IOException {
        IOException ioException = null;
        try {
            // Runs env with no arguments through InteractiveProcessHelper and turns its NAME=value
            // output into EVALUATED_SCOPE entries.
            String[] commandArray = new String[1];
            String envCommand = "env";
            // Use /bin/env when it exists, otherwise rely on "env" being found on the path
            File envCommandFile = new File("/bin", envCommand);
            if (envCommandFile.exists()) {
                envCommand = envCommandFile.getAbsolutePath();
            }
            commandArray[0] = envCommand;
            // errorMessage_ is cleared before the run so that a message left from an earlier call
            // is not taken as this run's error. A non-null value after execute is treated as a
            // failure, reported once, then reset.
            errorMessage_ = null;
            List<String> commandList = Arrays.asList(commandArray);
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                    commandList);
            interactiveProcessHelper.execute();
            int ret = interactiveProcessHelper.exitValue();
            // A non-zero exit becomes an IOException that the catch below stores instead of
            // throwing, so the JVM environment can still supply the values.
            if (ret != 0) {
                throw new IOException("Can't run environment command.");
            } else {
                if (errorMessage_ != null) {
                    String tempErrorMessage = errorMessage_;
                    errorMessage_ = null;
                    throw new IOException(tempErrorMessage);
                } else {
                    List<String> lines = interactiveProcessHelper.getLines();
                    interactiveProcessHelper.clearOutput();
                    for (Iterator<String> iter = lines.iterator(); iter.hasNext();) {
                        String line = iter.next();
                        // Each line is split at its first '='. "A=b=c" gives name A and value
                        // "b=c", "A=" gives an empty value, and a line with no '=' or starting
                        // with '=' is skipped.
                        int index = line.indexOf("=");
                        if (index > 0) {
                            String name = line.substring(0, index);
                            String value = "";
                            if (line.length() > index + 1) {
                                value = line.substring(index + 1);
                            }
                            EnvironmentVariable environmentVariable = new EnvironmentVariable(
                                    EnvironmentVariable.EVALUATED_SCOPE, name, value);
                            environmentVariableBundle.setEnvironmentVariable(environmentVariable);
                        }
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An interrupted run is only logged. The JVM environment step still fills the bundle,
            // and no exception reaches the caller.
            Log.getInstance().logThrowable(this, "Failed to append evaluated environmental variable", null, ie);
        } catch (IOException ioe) {
            ioException = ioe;
        }

        // Values from the JVM's environment override those read from the env command
        try {
            Map<String, String> env = System.getenv();
            Set<String> keys = env.keySet();
            List<String> sortedKeys = new ArrayList<String>();
            sortedKeys.addAll(keys);
            // Keys are sorted so entries are added in a stable alphabetical order instead of the
            // map's iteration order.
            Collections.sort(sortedKeys);
            for (Iterator<String> iter = sortedKeys.iterator(); iter.hasNext();) {
                String key = iter.next();
                if (key != null) {
                    EnvironmentVariable environmentVariable = new EnvironmentVariable(
                            EnvironmentVariable.EVALUATED_SCOPE, key, env.get(key));
                    environmentVariableBundle.setEnvironmentVariable(environmentVariable);
                }
            }
            // Success here discards any error from the env command, so the caller sees an
            // IOException only when both sources failed. A failure inside this block is swallowed.
            ioException = null;
        } catch (Throwable t) {
        }

        if (ioException != null) {
            throw ioException;
        }
    }

    /*
     * ==================== SET VARIABLES SECTION ====================
     */

    private void setEnvironmentVariableBash(String shell, String home, EnvironmentVariable newVariable)
            throws PlatformException, IOException {
        // Removing the existing entry first lets a set replace an earlier value. A missing file
        // during that removal is expected on first use and ignored.
        try {
            // set method will first try to delete
            deleteEnvironmentVariableBash(shell, home, newVariable);
        } catch (FileNotFoundException fnfe) {
            // Ignore
        }

        File profile;
        File bmcProfile;
        // Only USER_SCOPE targets the home directory; every other scope, evaluated included,
        // writes the system files.
        if (newVariable.getScope() == EnvironmentVariable.USER_SCOPE) {
            profile = getUserProfile(shell, home);
            bmcProfile = getUserBMCProfile(home);
        } else {
            profile = ProfileConfigurationFile.getSystemProfile();
            bmcProfile = getSystemBMCProfile();
        }

        // The main profile is created empty when absent, so writeBMCProfile is given an existing
        // file to update.
        if (!profile.exists()) {
            FileHelper.createFile(profile);
        }

        ArrayList<EnvironmentVariable> variables = new ArrayList<EnvironmentVariable>();
        variables.add(newVariable);
        ProfileConfigurationFile pcf = new ProfileConfigurationFile();
        pcf.writeBMCProfile(profile, bmcProfile, variables);
        // After writing, the side file is made readable and executable when it exists. A null side
        // file, which comes from an empty home, skips this.
        if (bmcProfile != null && bmcProfile.exists()) {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            fileSystemHelper.allowExecute(bmcProfile);
            fileSystemHelper.allowRead(bmcProfile);
        }
    }

    private void setEnvironmentVariableCsh(String shell, String home, EnvironmentVariable newVariable)
            throws PlatformException, IOException {
        // csh twin of setEnvironmentVariableBash, with the same delete-then-write order and scope
        // rule, using .cshrc files and writeBMCCshrc.
        try {
            // set method will first try to delete
            deleteEnvironmentVariableCsh(shell, home, newVariable);
        } catch (FileNotFoundException fnfe) {
            // Ignore
        }

        File cshrc;
        File bmcCshrc;
        if (newVariable.getScope() == EnvironmentVariable.USER_SCOPE) {
            cshrc = getUserCshrc(shell, home);
            bmcCshrc = getUserBMCCshrc(home);
        } else {
            cshrc = CshrcConfigurationFile.getSystemCshrc();
            bmcCshrc = getSystemBMCCshrc();
        }

        if (!cshrc.exists()) {
            FileHelper.createFile(cshrc);
        }

        ArrayList<EnvironmentVariable> variables = new ArrayList<EnvironmentVariable>();
        variables.add(newVariable);
        CshrcConfigurationFile ccf = new CshrcConfigurationFile();
        ccf.writeBMCCshrc(cshrc, bmcCshrc, variables);
        if (bmcCshrc != null && bmcCshrc.exists()) {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            fileSystemHelper.allowExecute(bmcCshrc);
            fileSystemHelper.allowRead(bmcCshrc);
        }
    }

    private void deleteEnvironmentVariableBash(String shell, String home, EnvironmentVariable variable)
            throws PlatformException, IOException {
        File bmcProfile;
        if (variable.getScope() == EnvironmentVariable.USER_SCOPE) {
            bmcProfile = getUserBMCProfile(home);
        } else {
            bmcProfile = getSystemBMCProfile();
        }
        // The variable's lines are removed from the side file first. The main profile is edited
        // only when the side file does not exist afterwards, whether it never existed or
        // removeEnvironmentVariableFromFile deleted it.
        if (bmcProfile != null && bmcProfile.exists()) {
            ProfileConfigurationFile pcf = new ProfileConfigurationFile();
            pcf.removeEnvironmentVariableFromFile(bmcProfile, variable);
        }
        if (bmcProfile != null && !bmcProfile.exists()) {
            File profile = ProfileConfigurationFile.getSystemProfile();
            if (variable.getScope() == EnvironmentVariable.USER_SCOPE) {
                profile = getUserProfile(shell, home);
            }
            // The source line must match exactly, e.g. ". /home/u/.bmc_profile" for home /home/u;
            // extra spaces or another spelling of the path leave the line in place.
            String source = ". " + bmcProfile.getPath();
            if (profile != null && profile.exists() && containsLine(profile, source)) {
                deleteLine(profile, source);
            }
        }
    }

    private void deleteEnvironmentVariableCsh(String shell, String home, EnvironmentVariable variable)
            throws PlatformException, IOException {
        File bmcCshrc;
        if (variable.getScope() == EnvironmentVariable.USER_SCOPE) {
            bmcCshrc = getUserBMCCshrc(home);
        } else {
            bmcCshrc = getSystemBMCCshrc();
        }
        if (bmcCshrc != null && bmcCshrc.exists()) {
            CshrcConfigurationFile ccf = new CshrcConfigurationFile();
            ccf.removeEnvironmentVariableFromFile(bmcCshrc, variable);
        }
        if (bmcCshrc != null && !bmcCshrc.exists()) {
            File cshrc = CshrcConfigurationFile.getSystemCshrc();
            if (variable.getScope() == EnvironmentVariable.USER_SCOPE) {
                cshrc = getUserCshrc(shell, home);
            }
            // Same rule as the sh variant with the csh form, e.g. "source /home/u/.bmc_cshrc" for
            // home /home/u.
            String source = "source " + bmcCshrc.getPath();
            if (cshrc != null && cshrc.exists() && containsLine(cshrc, source)) {
                deleteLine(cshrc, source);
            }
        }
    }

    /**
     * Matches by suffix, so "csh" and "tcsh" count while "bash", "sh" and "zsh" do not. A null
     * shell gives false.
     */
    private boolean isCshBasedShell(String shell) {
        boolean result = false;
        try {
            if (shell != null) {
                if (shell.endsWith("csh")) {
                    result = true;
                }
            }
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    /**
     * Reads through FileHelper first. If that throws anything, the file is read again with the
     * platform default charset. Errors in that second read, such as a missing file, propagate as
     * IOException, and failures while closing are ignored.
     */
    private List<String> readLines(File file, boolean trim) throws IOException {
        List<String> result = null;
        try {
            result = FileHelper.readLines(file, trim);
        } catch (Throwable t) {
            result = new ArrayList<String>();
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (trim) {
                        line = line.trim();
                    }
                    result.add(line);
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable t2) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Throwable t2) {
                    }

                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Throwable t2) {
                    }

                }
            }
        }
        return result;
    }

    private void writeLines(List<String> lines, File outputFile) throws IOException {
        try {
            FileHelper.createFile(outputFile);
            boolean utf8 = true;
            // Probes the current content with FileHelper.readLines. UTF-8 is used for the rewrite
            // only when that probe succeeds; otherwise the platform default charset is used.
            try {
                FileHelper.readLines(outputFile, false);
            } catch (Throwable t) {
                utf8 = false;
            }
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter writer = null;
            try {
                if (utf8) {
                    fos = new FileOutputStream(outputFile);
                    osw = new OutputStreamWriter(fos, "UTF-8");
                    writer = new BufferedWriter(osw);
                } else {
                    fos = new FileOutputStream(outputFile);
                    osw = new OutputStreamWriter(fos);
                    writer = new BufferedWriter(osw);
                }
                Iterator<String> iter = lines.iterator();
                while (iter.hasNext()) {
                    String current = iter.next();
                    // newLine writes the platform line separator after every line, including the
                    // last. An empty list leaves the file empty.
                    writer.write(current);
                    writer.newLine();
                }
                writer.flush();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Throwable t2) {
                    }
                }
                if (osw != null) {
                    try {
                        osw.close();
                    } catch (Throwable t2) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t2) {
                    }
                }
            }
        } catch (IOException ioe) {
            // Failures are logged with the file name and rethrown unchanged.
            Log.getInstance().logWarningMessage(this, "IOException occurred while writing to file", outputFile.toString());
            throw ioe;
        }
    }

    private void deleteLine(File file, String line) throws IOException {
        // Removes only the first line equal to the text, comparing untrimmed, and then rewrites
        // the whole file. With no match the file is not written at all.
        List<String> lines = readLines(file, false);
        Iterator<String> i = lines.iterator();
        boolean done = false;
        while (i.hasNext() && !done) {
            String current = i.next();
            if (line.equals(current)) {
                lines.remove(current);
                writeLines(lines, file);
                done = true;
            }
        }
    }

    private boolean containsLine(File file, String line) throws IOException {
        boolean result = false;
        // Exact, untrimmed comparison that stops at the first match. The delete methods call it
        // before deleteLine, so a file without the line is only read, never rewritten.
        List<String> lines = readLines(file, false);
        Iterator<String> i = lines.iterator();
        while (i.hasNext() && !result) {
            String current = i.next();
            if (line.equals(current)) {
                result = true;
            }
        }
        return result;
    }
}
