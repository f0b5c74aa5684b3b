/*
 * Creates, deletes and inspects AIX user accounts by running system commands through
 * InteractiveProcessHelper. createUser runs mkuser with optional id and home attributes and, only
 * when that exits with 0, sets the password by writing a short owner-only shell script that pipes
 * a quoted user:password line into chpasswd, then deletes the script. deleteUser runs rmuser -p,
 * getGroups parses the single line printed by groups, and isPowerUser reports whether pwdadm -q
 * exits with 0. The create and delete methods return the exit value of the last command run and
 * turn an interrupted run into an IOException.
 */
package com.zaldetra.install.utility.platform.unix.aix;

import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.NetworkInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.install.utility.platform.UserInformation;
import com.zaldetra.install.utility.platform.unix.UnixUserAccountHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@inheritDoc}
 * @noextend This class is not intended to be subclassed by clients.
 */
public class AIXUserAccountHelperImpl extends UnixUserAccountHelperImpl {

    @Override
    public int createUser(NetworkInformation networkInformation, UserInformation userInformation) throws PlatformException, IOException {
        int result = -1;

        Credentials credentials = userInformation.getCredentials();
        String userName = credentials.getLogin();
        List<String> commandList = new ArrayList<String>();
        commandList.add("mkuser");

        // The id and home attributes are passed only when non-empty, and the user name is appended
        // after all attribute=value arguments.
        String userID = userInformation.getUserID();
        if (userID != null && userID.length() > 0) {
            commandList.add("id=" + userID);
        }

        String userHomeDirectory = userInformation.getUserHomeDirectory();
        if (userHomeDirectory != null && userHomeDirectory.length() > 0) {
            commandList.add("home=" + userHomeDirectory);
        }

        commandList.add("login=true");
        commandList.add("rlogin=true");

        commandList.add(userName);

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
        try {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie) {
            // Interruption is rethrown as an IOException carrying only the original message.
            throw new IOException(ie.getMessage());
        }
        // A nonzero mkuser exit skips the password step and is returned as it is.
        result = interactiveProcessHelper.exitValue();

        if (result == 0) {
            // set the password
            result = -1;

            // The decrypted password is written to a script created in
            // CommandLineHelper.getCommandTemporaryDirectory() with permissions rw------- from the
            // moment of creation, so it is readable only by its owner until it is deleted.
            String password = credentials.getDecryptedPassword();

            // pipe a single "user:password" line into chpasswd from a shell script
            File shFile = Files.createTempFile(Paths.get(String.valueOf(CommandLineHelper.getCommandTemporaryDirectory())), "psswd", ".sh",
                    PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile();
            FileHelper.writeStringToFile("#!/bin/sh", shFile);
            // the argument to printf is single-quoted so the password is not subject to
            // field splitting, wildcard expansion or command substitution, and is printed
            // with %s so backslash sequences in it are written literally
            FileHelper.appendLine(shFile, "printf \"%s\n\" " + quoteForShell(userName + ":" + password) + " | chpasswd");

            commandList = new ArrayList<String>();
            commandList.add("sh");
            // The script is passed to sh as an argument, so it needs no execute permission.
            commandList.add(shFile.getPath());

            interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            try {
                interactiveProcessHelper.execute();
            }
            catch (InterruptedException ie) {
                throw new IOException(ie.getMessage());
            }
            finally {
                // Deleting in finally removes the password file whether the script completes or
                // the wait is interrupted.
                FileHelper.deleteFile(shFile);
            }

            // The returned value is now the script's exit value, so 0 means both the account and
            // its password were set.
            result = interactiveProcessHelper.exitValue();
        }

        return result;
    }

    // wraps a value in single quotes for sh, escaping embedded single quotes
    private static String quoteForShell(String value) {
        // Each embedded quote closes the quoted text, adds an escaped quote and reopens it: a'b
        // becomes 'a'\''b', which sh reads back as a'b. The value must be non-null.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public int deleteUser(NetworkInformation networkInformation, UserInformation userInformation) throws PlatformException, IOException {
        int result = -1;

        Credentials credentials = userInformation.getCredentials();
        String userName = credentials.getLogin();
        List<String> commandList = new ArrayList<String>();
        // The -p flag and the login name are passed to rmuser, and the method returns rmuser's
        // exit value.
        commandList.add("rmuser");
        commandList.add("-p");
        commandList.add(userName);

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
        try {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie) {
            throw new IOException(ie.getMessage());
        }
        result = interactiveProcessHelper.exitValue();

        return result;
    }

    @Override
    public List<String> getGroups(String user) throws PlatformException {
        // Stays null for a user that UserAccountHelper rejects or when any step fails; failures
        // are logged, not thrown.
        List<String> result = null;

        UserAccountHelper userAccountHelper = new UserAccountHelper();
        if (userAccountHelper.isUserValid(user)) {
            try {
                // group1 group2 group3 ...
                String groupsCommand = "groups";
                File groupsCommandFile = new File("/usr/bin", groupsCommand);
                if (groupsCommandFile.exists()) {
                    groupsCommand = groupsCommandFile.getAbsolutePath();
                }

                String[] commandArray = new String[] { groupsCommand, user };
                List<String> commandList = Arrays.asList(commandArray);
                InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
                interactiveProcessHelper.execute();
                // Empty output makes lines.get(0) throw, which the catch turns into a null result.
                List<String> lines = interactiveProcessHelper.getLines();
                interactiveProcessHelper.clearOutput();

                // it's only a single line of output
                String singleLine = lines.get(0);

                // Strip out any leading text up to the first colon (if any)
                int index = singleLine.indexOf(':');
                // For output such as 'user1 : staff system' only 'staff system' is kept; output
                // with no colon is used whole.
                if (index >= 0) {
                    singleLine = singleLine.substring(index + 1).trim();
                }

                // Arrays.asList returns a fixed-size list, so callers cannot add or remove groups
                // from it.
                result = Arrays.asList(singleLine.split("\\s+"));
            }
            catch (Exception e) {
                Log.getInstance().logThrowable(this, "Unable to get groups for " + user, null, e);
            }
        }

        return result;
    }


    @Override
    public boolean isPowerUser(String user) throws PlatformException {
        // The initial true is always replaced, either by the exit-value test or by false on
        // interruption.
        boolean result = true;

        // use pwdadm -q; an exit value of 0 counts as a power user

        String pwdadmCommand = "pwdadm";
        File pwdadmCommandFile = new File("/usr/bin", pwdadmCommand);
        if (pwdadmCommandFile.exists()) {
            pwdadmCommand = pwdadmCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(pwdadmCommand);
        command.add("-q");
        command.add(user);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, command, user);
        try {
            interactiveProcessHelper.execute();
            // Exit value 0 gives true and any other value false.
            result = interactiveProcessHelper.exitValue() == 0;
        }
        catch (InterruptedException ie) {
            result = false;
        }

        return result;
    }
}
