package com.zaldetra.install.utility.platform.unix.hpux;

import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.NetworkInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserInformation;
import com.zaldetra.install.utility.platform.unix.UnixUserAccountHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents a helper implementation object used by the {@link UserAccountHelper} class to provide HP-UX 
 * specific user-account-related services. 
 */
public class HPUXUserAccountHelperImpl extends UnixUserAccountHelperImpl 
{
   /**
    * Creates the user in the operating system, using the information in <code>networkInformation</code> and 
    * <code>userInformation</code> to customize the creation process.
    * @param networkInformation the <code>NetworkInformation</code> object, which typically contains information about the
    *        network to which the user being created belongs.
    * @param userInformation the <code>UserInformation</code> object, which contains information about the user to be created.
    * @return zero if the user was created successfully; otherwise, the return code of the command used to create the user.
    * @exception PlatformException if a platform error occurs.
    * @exception IOException if an I/O error occurs.
    * @see com.zaldetra.install.utility.platform.UserAccountHelper#createUser(com.zaldetra.install.utility.platform.NetworkInformation, 
    *      com.zaldetra.install.utility.platform.UserInformation)
    */
   public int createUser(NetworkInformation networkInformation, UserInformation userInformation) 
      throws PlatformException, IOException 
   {
      // Stays -1 when useradd succeeds but the password step never runs to completion.
      int result = -1;
      Credentials credentials = userInformation.getCredentials();
      String userName = credentials.getLogin();
      //create the user
      List<String> commandList = new ArrayList<String>();
      commandList.add("useradd");
      commandList.add("-m");
      commandList.add("-c");
      // The login name is also used as the account comment.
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
      commandList.add("-p");
      commandList.add("!");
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
      // The password is set only after useradd succeeds. Otherwise useradd's exit code is
      // returned.
      if (result == 0) 
      {
         //set the user's password through a temporary shell script
         result = -1;
         String password = credentials.getDecryptedPassword();
         File shFile = File.createTempFile("psswd", ".sh", new File(CommandLineHelper.getCommandTemporaryDirectory()));
         // Read and write permission are first removed for everyone and then granted to the owner
         // only, before the password is written into the file.
         shFile.setReadable(false, false);
         shFile.setReadable(true, true);
         shFile.setWritable(false, false);
         shFile.setWritable(true, true);
         FileHelper.writeStringToFile("#!/bin/sh", shFile);
         // Both values are single-quoted so the shell reads them literally, and %s writes the
         // password unchanged.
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
            // The script holding the password is deleted even when execution is interrupted.
            FileHelper.deleteFile(shFile);
         }
         result = interactiveProcessHelper.exitValue();
      }
      return result;
   }
   /**
    * Deletes the user from the operating system, using the information in <code>networkInformation</code> and 
    * <code>userInformation</code> to customize the deletion process. 
    * @param networkInformation the <code>NetworkInformation</code> object, which typically contains information about the
    *        network to which the user being deleted belongs.
    * @param userInformation the <code>UserInformation</code> object, which contains information about the user to be deleted.
    * @return zero if the user was deleted successfully; otherwise, the return code of the command used to delete the user.
    * @exception PlatformException if a platform error occurs.
    * @exception IOException if an I/O error occurs.
    * @see com.zaldetra.install.utility.platform.UserAccountHelper#deleteUser(com.zaldetra.install.utility.platform.NetworkInformation, 
    *      com.zaldetra.install.utility.platform.UserInformation)
    */
   public int deleteUser(NetworkInformation networkInformation, UserInformation userInformation)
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
   /**
    * Returns the list of groups to which the given user belongs.
    * @param user the login name of the user whose associated groups will be returned.
    * @return the list of groups to which the given user belongs. If an error occurs, <code>null</code> is returned.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.UserAccountHelper#getGroups(java.lang.String)
    */
   public List<String> getGroups(String user) throws PlatformException 
   {
      // Null is returned only on interruption. Other failures, including empty output from
      // lines.get(0), propagate to the caller.
      List<String> result = null;
      try 
      {
         String groupsCommand = "groups";
         File groupsCommandFile = new File("/usr/bin", groupsCommand);
         if (groupsCommandFile.exists()) 
         {
            groupsCommand = groupsCommandFile.getAbsolutePath();
         }
         String[] commandArray = { groupsCommand, user };
         List<String> commandList = Arrays.asList(commandArray);
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
         interactiveProcessHelper.execute();
         List<String> lines = interactiveProcessHelper.getLines();
         interactiveProcessHelper.clearOutput();
         String singleLine = lines.get(0);
         // groups prints all group names on one line separated by whitespace.
         result = Arrays.asList(singleLine.split("\\s+"));
      } 
      catch (InterruptedException ie) 
      {
         Log.getInstance().logThrowable(this, "Unable to get groups for " + user, null, ie);
      }
      return result;
   }
   /**
    * Returns a value that indicates whether the given user is a power user, which in this case means that the user has
    * administrative-level privileges. The implementation of this method is done is a platform-specific manner.
    * @param user the login name of the user for which power user status is being checked.
    * @return true if the given user is a power user; false otherwise.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.UserAccountHelper#isPowerUser(java.lang.String)
    */
   public boolean isPowerUser(String user) throws PlatformException 
   {
      // The result reflects only whether passwd -s ran with exit code zero as the given user.
      // Interruption counts as not a power user.
      boolean result = true;
      String passwdCommand = "passwd";
      File passwdCommandFile = new File("/usr/bin", passwdCommand);
      if (passwdCommandFile.exists()) 
      {
         passwdCommand = passwdCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(passwdCommand);
      command.add("-s");
      command.add(user);
      // The command is run as the given user, so the exit code depends on that user's privileges.
      InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, command, user);
      try 
      {
         interactiveProcessHelper.execute();
         result = interactiveProcessHelper.exitValue() == 0;
      } 
      catch (InterruptedException ie) 
      {
         result = false;
      } 
      return result;
   }
   /**
    * Quotes the given value so that the shell reads it as one literal word.
    * @param value the value to quote.
    * @return the value wrapped in single quotes, with any embedded single quotes escaped.
    */
   private static String quoteForShell(String value)
   {
      // valueOf turns null into the text "null" instead of throwing.
      String text = String.valueOf(value);
      // Each embedded quote closes the quoted string, adds an escaped quote and reopens it. For
      // example, it's becomes 'it'\''s'.
      return "'" + text.replace("'", "'\\''") + "'";
   }
}
