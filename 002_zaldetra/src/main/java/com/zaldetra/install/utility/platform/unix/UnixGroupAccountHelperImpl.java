/*
 * Manages UNIX group accounts by launching groupadd, groupdel and usermod, and finds a group's
 * numeric ID from /etc/group or, failing that, from a scratch file. The int-returning methods give
 * 0 for success and -1 when a name is null or empty or when the private runCommand reports a
 * positive exit status. Membership changes first ask UserAccountHelper for the user's primary and
 * supplementary groups, then write the whole supplementary list back with usermod -G. isGroupValid
 * is built on getGroupID, and the three permission methods always throw PlatformException. The
 * only shared state is a static Random that names the scratch file.
 */
package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractGroupAccountHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.GroupInformation;
import com.zaldetra.install.utility.platform.NetworkInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.Permission;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.install.utility.platform.UserInformation;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * <code>UnixGroupAccountHelperImpl</code> is a UNIX implementation that uses
 * groupadd, groupdel and usermod to manipulate group accounts
 */
public class UnixGroupAccountHelperImpl extends AbstractGroupAccountHelperImpl
{
   /**
    * Only the group name is read from groupInformation and networkInformation is not used. Returns
    * 0 when groupadd exits with 0, and -1 for a null or empty name or any positive exit status.
    */
   public int createGroup(NetworkInformation networkInformation,
                          GroupInformation groupInformation)
                                                            throws PlatformException,
                                                                   IOException
   {
      int result = 0;
      String groupName = groupInformation.getGroupName();
      if ((groupName != null) && (groupName.length() > 0))
      {
         String[] commandArray = new String[2];
         String createGroupCommand = "groupadd";
         File createGroupCommandFile = new File("/usr/bin", createGroupCommand);
         // The /usr/bin copy is used when present; otherwise the bare name "groupadd" is passed
         // on.
         if (createGroupCommandFile.exists())
         {
            createGroupCommand = createGroupCommandFile.getAbsolutePath();
         }
         commandArray[0] = createGroupCommand;
         commandArray[1] = groupName;

         int res = runCommand(commandArray);
         if( res > 0 )
            result = -1;
      }
      else
         result = -1;

      return result;
   }

   /**
    * Mirrors createGroup with groupdel: 0 on a zero exit status, -1 for a missing name or a
    * positive status.
    */
   public int deleteGroup(NetworkInformation networkInformation,
                          GroupInformation groupInformation)
                                                            throws PlatformException,
                                                                   IOException
   {
      int result = 0;
      String groupName = groupInformation.getGroupName();
      if ((groupName != null) && (groupName.length() > 0))
      {
         String[] commandArray = new String[2];
         String deleteGroupCommand = "groupdel";
         File deleteGroupCommandFile = new File("/usr/bin", deleteGroupCommand);
         if (deleteGroupCommandFile.exists())
         {
            deleteGroupCommand = deleteGroupCommandFile.getAbsolutePath();
         }
         commandArray[0] = deleteGroupCommand;
         commandArray[1] = groupInformation.getGroupName();

         int res = runCommand(commandArray);
         if( res > 0 )
            result = -1;
      }
      else
         result = -1;

      return result;
   }

   public int grantPermissionToGroup(NetworkInformation networkInformation,
                                     GroupInformation groupInformation,
                                     Permission permission)
                                                           throws PlatformException,
                                                                  IOException
   {
      // Always throws; the message names the running system through OperatingSystem.toString.
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("grantPermissionToGroup() not implemented on " + os.toString());
   }

   public int revokePermissionFromGroup(NetworkInformation networkInformation,
                                        GroupInformation groupInformation,
                                        Permission permission)
                                                              throws PlatformException,
                                                                     IOException
   {
      // Always throws; the message names the running system through OperatingSystem.toString.
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("revokePermissionFromGroup() not implemented on " + os.toString());
   }

   public List<Permission> getGroupPermissions(NetworkInformation networkInformation,
                                               GroupInformation groupInformation)
                                                                                 throws PlatformException,
                                                                                        IOException
   {
      // Always throws; no permission list is ever returned on UNIX.
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("getGroupPermissions() not implemented on " + os.toString());
   }

   public boolean isGroupValid(NetworkInformation networkInformation,
                               GroupInformation groupInformation)
                                                                 throws PlatformException
   {
      // A group counts as valid only when getGroupID yields a non-empty ID, so a failed lookup
      // also gives false.
      String groupID = getGroupID(networkInformation, groupInformation);
      return (groupID != null) && !groupID.equals("");
   }

   public String getGroupID(NetworkInformation networkInformation,
                            GroupInformation groupInformation)
                                                              throws PlatformException
   {
      // Starts as "", which callers such as isGroupValid read as "no ID found".
      String result = "";
      try
      {
         String groupName = groupInformation.getGroupName();
         if ((groupName != null) && (groupName.length() > 0))
         {
            // First, try to get the group by looking at the /etc/group file
            File groupFile = new File("/etc/group");
            List<String> lines = FileHelper.readLines(groupFile, true);
            Iterator<String> i = lines.iterator();
            // Every line is scanned with no early exit, so if several lines match, the last one's
            // ID is kept.
            while (i.hasNext())
            {
               String currentLine = i.next();
               // Appending ':' anchors the match to the whole name field: for "staff", the line
               // "staffing:x:50:" is skipped while "staff:x:20:alice" matches.
               if (currentLine.startsWith(groupName + ":"))
               {
                  // Fields are name:password:GID:members, so index 2 is the GID:
                  // "staff:x:20:alice" gives "20". Lines with fewer than three fields leave result
                  // unchanged.
                  String[] splitResults = currentLine.split(":");
                  if (splitResults.length >= 3)
                     result = splitResults[2];
               }
            }

            // Fallback for names not found in /etc/group: chgrp resolves the name, and ls reports
            // the number it maps to.
            if (result.equals(""))
            {
               // Let's try the more obscure way of getting the group ID
               File utilitiesDirectory = new File(CommandLineHelper.getUtilitiesDirectory());

               // generate a random filename to use
               int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
               if (nextI < 0)
                  nextI = -1 * nextI;
               // The random suffix gives each lookup its own scratch file name;
               // nextInt(Integer.MAX_VALUE) returns 0 to 2147483646.
               String temporaryFilename = "getGroupID" + nextI + ".txt";

               File dummyFile = new File(utilitiesDirectory, temporaryFilename);
               FileHelper.createFile(dummyFile);

               // Let's use chgrp to give a new file to the group
               // and then use ls to figure out what the group ID is
               String[] commandArray = new String[3];
               String chgrpCommand = "chgrp";
               File chgrpCommandFile = new File("/usr/bin", chgrpCommand);
               if (chgrpCommandFile.exists())
                  chgrpCommand = chgrpCommandFile.getAbsolutePath();
               commandArray[0] = chgrpCommand;
               commandArray[1] = groupName;
               commandArray[2] = dummyFile.getAbsolutePath();

               int res = runCommand(commandArray);
               // ls runs only when chgrp exits with 0; otherwise result stays "" and the scratch
               // file is just removed.
               if( res == 0 )
               {
                  // The operation succeeded
                  commandArray = new String[3];
                  String lsCommand = "ls";
                  File lsCommandFile = new File("/usr/bin", lsCommand);
                  if (lsCommandFile.exists())
                     lsCommand = lsCommandFile.getAbsolutePath();
                  commandArray[0] = lsCommand;
                  // -l gives the long format and -n prints owner and group as numbers. In a line
                  // such as "-rw-r--r-- 1 0 20 0 ...", the fourth word is the numeric GID, here
                  // "20".
                  commandArray[1] = "-aln";
                  commandArray[2] = dummyFile.getAbsolutePath();

                  List<String> commandlist = Arrays.asList(commandArray);
                  // This bypasses runCommand because the captured output is needed, and runCommand
                  // clears it.
                  InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                        commandlist);
                  interactiveProcessHelper.execute();
                  String output = interactiveProcessHelper.getOutput();
                  String[] lsParsedOutput = ParsingHelper.getFirstNWords(
                        output, "", 4);
                  if (lsParsedOutput.length >= 4)
                     result = lsParsedOutput[3];
               }
               // The scratch file is deleted whether or not chgrp succeeded.
               FileHelper.deleteFile(dummyFile);
            }
         }
      }
      catch(Throwable t)
      {
      }

      // The empty catch above means a Throwable from reading, creating or running leaves whatever
      // result held at that point, usually "".
      return result;
   }

   /**
    * Returns 0 without running anything when the group is already the user's primary group or is
    * already in the supplementary list.
    */
   public int addUserToGroup(NetworkInformation networkInformation,
                             UserInformation userInformation,
                             GroupInformation groupInformation)
                                                               throws PlatformException,
                                                                      IOException
   {
      int result = 0;
      String groupName = groupInformation.getGroupName();
      String userName = userInformation.getUserID();

      if ((groupName != null) && (groupName.length() > 0) && (userName != null)
            && (userName.length() > 0))
      {
         UserAccountHelper userAccountHelper = new UserAccountHelper();

         // If the group name is already the user's primary group,
         // there's no need to add it as an additional group
         String primaryGroup = userAccountHelper.getPrimaryGroup(userName);
         // nullableEquals lets a null primary group compare as simply unequal.
         if (!EqualsHelper.nullableEquals(groupName, primaryGroup))
         {
            // Let's add the group to the list of all groups that the user
            // is a part of
            List<String> groups = userAccountHelper.getGroups(userName);
            if (!groups.contains(groupName))
            {
               // usermod -G replaces the whole supplementary list, so the current groups are kept
               // and the new one appended. For example, [wheel, audio] plus "video" gives
               // "wheel,audio,video", and an empty list gives just "video".
               StringBuilder groupList = new StringBuilder();
               for (String group : groups)
               {
                  groupList.append(group);
                  groupList.append(',');
               }
               groupList.append(groupName);

               String[] commandArray = new String[4];
               String addUserToGroupCommand = "usermod";
               File addUserToGroupCommandFile = new File("/usr/bin",
                     addUserToGroupCommand);
               if (addUserToGroupCommandFile.exists())
                  addUserToGroupCommand = addUserToGroupCommandFile.getAbsolutePath();

               commandArray[0] = addUserToGroupCommand;
               commandArray[1] = "-G";
               commandArray[2] = groupList.toString();
               commandArray[3] = userName;

               int res = runCommand(commandArray);
               if( res > 0 )
                  result = -1;
            }
         }
      }
      else
         result = -1;

      return result;
   }

   /**
    * Returns 0 both when a command succeeds and when there is nothing to change, and -1 for
    * missing names or a positive exit status.
    */
   public int removeUserFromGroup(NetworkInformation networkInformation,
                                  UserInformation userInformation,
                                  GroupInformation groupInformation)
                                                                    throws PlatformException,
                                                                           IOException
   {
      int result = 0;
      String groupName = groupInformation.getGroupName();
      String userName = userInformation.getUserID();

      if ((groupName != null) && (groupName.length() > 0) && (userName != null)
            && (userName.length() > 0))
      {
         UserAccountHelper userAccountHelper = new UserAccountHelper();

         // The array and the chosen usermod path are prepared once and reused by whichever branch
         // runs.
         String[] commandArray = new String[4];
         String addUserToGroupCommand = "usermod";
         File addUserToGroupCommandFile = new File("/usr/bin",
               addUserToGroupCommand);
         if (addUserToGroupCommandFile.exists())
            addUserToGroupCommand = addUserToGroupCommandFile.getAbsolutePath();

         List<String> groups = userAccountHelper.getGroups(userName);
         // For [wheel, audio, video], removing "audio" builds "wheel,video". If it was the only
         // supplementary group, an empty string is passed to -G.
         if (groups.contains(groupName))
         {
            // Rebuild the supplementary group list without the group
            // being removed and pass it to the -G option of usermod
            StringBuilder groupList = new StringBuilder();
            for (String group : groups)
            {
               // Only add back on the groups that aren't being removed
               if (!EqualsHelper.nullableEquals(groupName, group))
               {
                  groupList.append(group);
                  groupList.append(',');
               }
            }
            // Trim off any trailing comma
            if (groupList.length() > 0)
               groupList.deleteCharAt(groupList.length() - 1);

            commandArray[0] = addUserToGroupCommand;
            commandArray[1] = "-G";
            commandArray[2] = groupList.toString();
            commandArray[3] = userName;

            int res = runCommand(commandArray);
            if( res > 0 )
               result = -1;
         }
         else
         {
            // If the group to be removed is the user's primary group,
            // the -g op of usermod needs to be used
            String primaryGroup = userAccountHelper.getPrimaryGroup(userName);
            // Reached only when the group is not supplementary. If it is the primary group and the
            // user has supplementary groups, the first one, groups.get(0), becomes the new primary
            // through -g. Otherwise nothing runs and 0 is returned.
            if (EqualsHelper.nullableEquals(groupName, primaryGroup)
                  && (groups.size() > 0))
            {
               String nextPrimaryGroup = groups.get(0);
               commandArray[0] = addUserToGroupCommand;
               commandArray[1] = "-g";
               commandArray[2] = nextPrimaryGroup;
               commandArray[3] = userName;

               int res = runCommand(commandArray);
               if( res > 0 )
                  result = -1;
            }
         }

      }
      else
         result = -1;

      return result;
   }

   /**
    * A failure to launch or an exception (which is logged) gives 1, so callers treat it as a
    * failed command.
    */
   private int runCommand(String[] commandArray)
   {
      int result = 0;
      List<String> commandList = Arrays.asList(commandArray);
      try
      {
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
               commandList);
         interactiveProcessHelper.execute();
         // A value below zero here means the process could not be started, and it is mapped to 1
         // just below.
         result = interactiveProcessHelper.exitValue();
         // exitValue is -1 when the process could not be started
         if( result < 0 )
            result = 1;
         // Output is dropped once the status is read; no caller of this method uses it.
         interactiveProcessHelper.clearOutput();
      }
      catch(Exception e)
      {
         result = 1;
         Log.getInstance().logThrowable(this,
               "Failed to execute command",
               StringHelper.encodeCommandLine(commandList),
               e);
      }
      return result;
   }

   /**
    * Shared by all instances and used only to name the scratch file in getGroupID.
    */
   private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
