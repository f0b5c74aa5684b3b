package com.zaldetra.install.utility.platform.unix.solaris;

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
import java.util.Iterator;
import java.util.List;

/**
 * Solaris specific methods related to user accounts.
 */
public class SolarisUserAccountHelperImpl
    extends UnixUserAccountHelperImpl
{

    @Override
    public int
    createUser
    ( NetworkInformation networkInformation
    , UserInformation userInformation
    ) throws PlatformException, IOException
    {
        int result = -1;

        Credentials credentials = userInformation.getCredentials();
        String userName = credentials.getLogin();

        List<String> commandList = new ArrayList<String>();
        commandList.add("useradd");
        commandList.add("-m");
        commandList.add("-c");
        commandList.add(userName);

        String userID = userInformation.getUserID();
        if (userID != null && userID.length() > 0)
        {
            commandList.add("-u");
            commandList.add(userID);
        }

        String userHomeDirectory = userInformation.getUserHomeDirectory();
        if (userHomeDirectory != null && userHomeDirectory.length() > 0)
        {
            commandList.add("-d");
            commandList.add(userHomeDirectory);
        }

        commandList.add("-p");  // password for newly created user.
        // A locked placeholder is set here; the real password is set below using passwd.
        commandList.add("!");
        commandList.add(userName);  // user login

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            throw new IOException(ie.getMessage());
        }
        result = interactiveProcessHelper.exitValue();

        if (result == 0)
        {
            result = -1;
            // now we must ensure that the password is properly set for the newly created user,
            // by running a script in a separate shell.
            String password = credentials.getDecryptedPassword();
            File shFile = Files.createTempFile(Paths.get(CommandLineHelper.getCommandTemporaryDirectory()), "psswd", ".sh",
                    PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile();
            FileHelper.writeStringToFile("#!/bin/sh", shFile);
            FileHelper.appendLine(shFile, "printf \"%s\n\" " + quoteForShell(password) + " | passwd --stdin " + quoteForShell(userName));

            commandList = new ArrayList<String>();
            commandList.add("sh");
            commandList.add(shFile.getPath());
            interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            try
            {
                interactiveProcessHelper.execute();
            }
            catch (InterruptedException ie)
            {
                throw new IOException(ie.getMessage());
            }
            finally
            {
                FileHelper.deleteFile(shFile);
            }

            result = interactiveProcessHelper.exitValue();
        }

        return result;
    }

    /**
     * Wraps the value in single quotes so the shell takes it literally.
     */
    private static String
    quoteForShell
    ( String value
    )
    {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public int
    deleteUser
    ( NetworkInformation networkInformation
    , UserInformation userInformation
    )
        throws PlatformException, IOException
    {
        int result = -1;

        Credentials credentials = userInformation.getCredentials();
        String userName = credentials.getLogin();

        List<String> commandList = new ArrayList<String>();
        commandList.add("userdel");
        commandList.add(userName);

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            throw new IOException(ie.getMessage());
        }
        result = interactiveProcessHelper.exitValue();

        return result;
    }

    @Override
    public List<String>
    getGroups
    ( String user
    )
        throws PlatformException
    {
        List<String> result = new ArrayList<String>(); // empty set is initial state.

        // Skip the getGroups() request if user is not defined.
        UserAccountHelper userAccountHelper = new UserAccountHelper();
        if (userAccountHelper.isUserValid(user))
        {
            try
            {
                String groupsCommand = "id";
                File groupsCommandFile = new File("/usr/bin", groupsCommand);
                if (groupsCommandFile.exists())
                {
                    groupsCommand = groupsCommandFile.getAbsolutePath();
                }

                List<String> command = new ArrayList<String>();
                command.add(groupsCommand);
                command.add("-a");  // print all groups.
                command.add(user);

                InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, command);
                interactiveProcessHelper.execute();
                List<String> lines = interactiveProcessHelper.getLines();

                // the line of interest looks like:
                // uid=1001(jdoe) gid=1001(jdoe)
                // groups=1001(jdoe),210(staff),1(other),
                // 5(operator)
                Iterator<String> iter = lines.iterator();
                boolean done = false;
                while (iter.hasNext() && !done)
                {
                    String line = iter.next();
                    if (line.startsWith("uid="))
                    {
                        List<String> commandOutput = Arrays.asList(line.split("\\s+"));
                        Iterator<String> iterator = commandOutput.iterator();

                        // parse out the line starting with groups=
                        while (iterator.hasNext())
                        {
                            String commandOutputLine = iterator.next();
                            if (commandOutputLine.startsWith("groups="))
                            {
                                // At this point we have 1 string that contains the groups.
                                // Example "groups=1001(jdoe),210(staff),1(other),5(operator)"
                                List<String> groupAtoms = Arrays.asList(commandOutputLine.split(","));
                                Iterator<String> groupIterator = groupAtoms.iterator();

                                while (groupIterator.hasNext())
                                {
                                    String groupAtom = groupIterator.next();
                                    if (groupAtom.endsWith(")"))
                                    {
                                        result.add(groupAtom.substring(groupAtom.indexOf('(') + 1, groupAtom.indexOf(')')));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.getInstance().logThrowable(this, "Unable to get groups for " + user, null, e);
            }
        }

        return result;
    }

    @Override
    public boolean
    isPowerUser
    ( String user
    )
        throws PlatformException
    {
        boolean result = true;

        String passwdCommand = "passwd";
        File passwdCommandFile = new File("/usr/bin", passwdCommand);
        if (passwdCommandFile.exists())
        {
            passwdCommand = passwdCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(passwdCommand);
        command.add("-s");  // Report password attributes
        command.add(user);

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, command, user);
        try
        {
            interactiveProcessHelper.execute();

            result = (interactiveProcessHelper.exitValue() == 0);
        }
        catch (InterruptedException ie)
        {
            result = false;
        }

        return result;
    }
}
