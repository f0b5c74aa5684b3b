package com.zaldetra.install.utility.platform.unix.linux;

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
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * @see UserAccountHelper
 * 
 */
public class LinuxUserAccountHelperImpl extends UnixUserAccountHelperImpl implements ProcessListener
{
    
    /** 
     * Holder for any error message received from the running process.
     * This is reset at the start of executing a new process.
     */
    private String errorMessage_ = null;

    /**
     * Creates a new user on the Unix system.
     * 
     * @param theNetInfo
     *            network information for the system being install onto
     * @param theUserInfo
     *            user object with <b>user name</b>, <b>password</b> and, if necessary, providing <b>user
     *            id</b> for the new user
     * @return 0 if successful; -1 if unable to create user
     * @throws PlatformException
     * @throws IOException 
     */
    @Override
    public int createUser(NetworkInformation theNetInfo, UserInformation theUserInfo) throws PlatformException, IOException
    {
        int result = -1;
        // Reset before any process runs so a message left over from an earlier call cannot fail
        // this one; receiveErrorMessage sets it while the process runs.
        errorMessage_ = null;

        Credentials credentials = theUserInfo.getCredentials();
        String userName = credentials.getLogin();
                
        // do useradd resource command  
        List<String> commandList = new ArrayList<String>();
        commandList.add("useradd");
        commandList.add("-m");
        commandList.add("-c");
        // The login is passed to -c as the comment field as well as being the final argument, so
        // the account's comment always equals its name.
        commandList.add(userName);

        String userID = theUserInfo.getUserID();
        // An empty user ID is treated like null: no -u is added and useradd picks the ID.
        if (userID != null && userID.length() > 0)
        {
            commandList.add("-u");
            commandList.add(userID);
        }

        String userHomeDirectory = theUserInfo.getUserHomeDirectory();
        // An empty home directory is treated like null: no -d is added and useradd uses its
        // default location for the home created by -m.
        if (userHomeDirectory != null && userHomeDirectory.length() > 0)
        {
            commandList.add("-d");
            commandList.add(userHomeDirectory);
        }
        
        // useradd -p takes an already-hashed value, not a clear-text password; the real password
        // is set by chpasswd below once the account exists.
        commandList.add("-p");
        commandList.add("!");
        // The user name must be the last argument of useradd, after every option.
        commandList.add(userName);
        
        InteractiveProcessHelper interactiveProcessHelper =
            new  InteractiveProcessHelper(this, commandList);
        
        // Launch and listen to the process
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            throw new IOException(ie.getMessage());
        }

        result = interactiveProcessHelper.exitValue();
        
        // An error message from the process listener takes precedence over the exit value, and it
        // is cleared before throwing so the field does not carry over.
        if (errorMessage_ != null)
        {
            String tempErrorMessage = errorMessage_;
            errorMessage_ = null;
            throw new IOException(tempErrorMessage);
        }
        
        // Error output is only fatal when there is text to report; hasErrors with empty output
        // falls through to the exit-value check.
        if (interactiveProcessHelper.hasErrors()
            && interactiveProcessHelper.getOutput().length() > 0) 
        {
            throw new IOException(interactiveProcessHelper.getOutput());
        }

        // if user created, set password
        if (result == 0) 
        {
            // From here on, -1 is returned unless the chpasswd step itself yields an exit value.
            result = -1;
            String password = credentials.getDecryptedPassword();
            
            final File shFile = Files.createTempFile(Paths.get(CommandLineHelper.getCommandTemporaryDirectory()), "psswd", ".sh",
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile();
            
            // single-quote the credentials so the shell takes them literally
            String credentialPair = (userName + ":" + password).replace("'", "'\\''");
            FileHelper.writeStringToFile("#!/bin/sh", shFile);  
            // printf '%s\n' writes the user:password pair unchanged, without echo's escape or
            // option handling, and pipes it to chpasswd on standard input.
            FileHelper.appendLine(shFile, "printf '%s\\n' '" + credentialPair + "' | chpasswd");

            commandList = new ArrayList<String>();
            commandList.add("sh");
            commandList.add(shFile.getPath());
            
            interactiveProcessHelper = new  InteractiveProcessHelper(this, commandList);
                            
            // Launch and listen to the process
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
                // The script holds the clear-text password, so it is deleted in finally whether
                // execute succeeds or throws.
                FileHelper.deleteFile(shFile);
            }

            result = interactiveProcessHelper.exitValue();
            // Only the listener's error message is checked here. Unlike the useradd step,
            // hasErrors output is not examined, so the caller must read the exit value.
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                errorMessage_ = null;
                throw new IOException(tempErrorMessage);
            }
        }        
      
        return result;
    }
    
    
    
    /**
     * Deletes a user on the Unix system
     * 
     * @param theNetInfo
     *            network information for the system being install onto
     * @param theUserInfo
     *            user object with <b>user name</b>, <b>optional domain name</b>
     * @return the exit value of the userdel command (0 if deleted successfully)
     * @throws PlatformException
     * @throws IOException 
     */
    @Override
    public int deleteUser(NetworkInformation theNetInfo, UserInformation theUserInfo) throws PlatformException, IOException
    {
        // Unlike createUser, no listener is attached, so failures are reported only through the
        // exit value.
        int result = -1;
                
        Credentials credentials = theUserInfo.getCredentials();
        String userName = credentials.getLogin();        
        
         // do userdel resource command
        List<String> commandList = new ArrayList<String>();
        commandList.add("userdel");
        // -r also removes the home directory and mail spool.
        commandList.add("-r");
        commandList.add(userName);
        
        // note that the '-r' may cause an exception if there
        // are bad netmount entries for example
        InteractiveProcessHelper interactiveProcessHelper =
            new  InteractiveProcessHelper(commandList);

        // Launch and listen to the process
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


    /**
     * Gets the names of the groups to which the user belongs, if any.
     * 
     * @param userName name of user to check for groups
     */
    @Override
    public List<String> getGroups(String userName) throws PlatformException 
    {
        List<String> result = new ArrayList<String>();
        
        // An invalid user yields an empty list rather than an exception.
        UserAccountHelper userAccountHelper = new UserAccountHelper();
        if (userAccountHelper.isUserValid(userName)) 
        {
            try
            {
                // getIDCommandOutput returns "" rather than null when no uid= line is found, so
                // this null check never skips. An empty string then splits to a single token with
                // no "groups=" in it.
                String uidValue = getIDCommandOutput(userName);
                if (uidValue != null)
                {
                    // id output such as "uid=1(a) gid=1(a) groups=1(a),10(wheel)" splits on
                    // whitespace. The groups= token is then split on commas, giving "1(a)" and
                    // "10(wheel)".
                    result = Arrays.asList(uidValue.split("\\s+"));
                    Iterator<String> iter = result.iterator();
                    while (iter.hasNext()) 
                    {
                        final String groupLine = iter.next();
                        if (groupLine.indexOf("groups=") != -1) 
                        {
                            int begin = groupLine.indexOf('=') + 1;
                            result = Arrays.asList(groupLine.substring(begin).split(","));
                            break;
                        }
                    }
                    // Each entry is reduced to the name inside the parentheses, e.g. "10(wheel)"
                    // becomes "wheel". A token without ( and ) makes substring throw, which the
                    // catch below logs.
                    ListIterator<String> listIter = result.listIterator();
                    while (listIter.hasNext()) 
                    {
                        final String groupLine = listIter.next();
                        int begin = groupLine.indexOf('(') + 1;
                        int end = groupLine.indexOf(')');

                        // set() is used because Arrays.asList lists are fixed-size and allow no
                        // add or remove.
                        listIter.set(groupLine.substring(begin, end));
                    }
                }
            }
            catch (final Exception e) 
            {
                Log.getInstance().logThrowable(this, "Unable to get groups for " + userName, null, e);
            }
        }
        return result;
    }


    /**
     * Tells if the user is a POWER user on this operating system
     * 
     * @param theUserName the name of the user who is supposed to be a power user
     * @return boolean  true if user is a power user
     */
    @Override
    public boolean isPowerUser(String theUserName) throws PlatformException
    {
        boolean result = false;
        
        UserAccountHelper userAccountHelper = new UserAccountHelper();
        if (userAccountHelper.isUserValid(theUserName))
        {
            String passwdCommand = "passwd"; //$NON-NLS-1$
            // The absolute path is preferred when it exists; otherwise the bare name is resolved
            // from the PATH.
            final File passwdCommandFile = new File("/usr/bin", passwdCommand); //$NON-NLS-1$
            if (passwdCommandFile.exists()) 
            {
                passwdCommand = passwdCommandFile.getAbsolutePath();
            }
            
            final List<String> command = new ArrayList<String>();
            command.add(passwdCommand);
            command.add("-S"); //$NON-NLS-1$
            command.add(theUserName); 
            
            InteractiveProcessHelper interactiveProcessHelper =
                new  InteractiveProcessHelper(null, command, theUserName);

            try
            {
                interactiveProcessHelper.execute();
                // Any output lacking that refusal text counts as power user, including empty
                // output.
                result = (interactiveProcessHelper.getOutput().indexOf("Only root can do that.")) < 0; //$NON-NLS-1$
            }
            catch (final InterruptedException ie)
            {
                // ignore
            }
        }
        
        return result;
    }
    
    
    
    /**
     * @see ProcessListener
     */
    public void receiveErrorMessage(String theMessage)
    {
        // Only the last error message is kept; earlier ones are overwritten.
        errorMessage_ = theMessage;
    }



    /**
     * @see ProcessListener
     */
    public void receiveNormalMessage(String theMessage)
    {
        // Ignore
    }



    /**
     * @see ProcessListener
     */
    public void sendMessage(String theMessage) throws IOException
    {
        // Not implemented
    }
    
    
    
    private String getIDCommandOutput(String userName)
    {
        List<String> outputLines = null;

        final List<String> command = new ArrayList<String>();
        String idCommand = "id"; //$NON-NLS-1$
        final File idCommandFile = new File("/usr/bin", idCommand); //$NON-NLS-1$
        if (idCommandFile.exists()) 
        {
            idCommand = idCommandFile.getAbsolutePath();
        }
        command.add(idCommand);
        command.add(userName);
        
        InteractiveProcessHelper interactiveProcessHelper =
            new  InteractiveProcessHelper(null, command);

        try
        {
            interactiveProcessHelper.execute();
            outputLines = interactiveProcessHelper.getLines();
        }
        catch (final Exception e)
        {
            Log.getInstance().logThrowable(this, "Unable to get UID line for", userName, e); //$NON-NLS-1$
        }
                       
        String result = "";
        if (outputLines != null) 
        {
            int size = outputLines.size();
            if (size > 0) 
            {
                Iterator<String> iter = outputLines.iterator();
                boolean done = false;
                // Only the first line containing uid= is returned; "" is returned when the command
                // fails or no line matches.
                while (iter.hasNext() && !done) 
                {
                    String line = iter.next();
                    if (line.indexOf("uid=") != -1)
                    {
                        result = line;
                        done = true;
                    }
                }
            }
        }
        return result;
    }
}
