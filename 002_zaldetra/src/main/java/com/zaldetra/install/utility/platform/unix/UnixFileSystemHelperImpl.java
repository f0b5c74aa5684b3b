/*
 * Carries out ownership, permission and symbolic-link changes on UNIX by launching chgrp, chown,
 * chmod and ln as child processes through one private runCommand. Each public method builds a
 * fixed argument array and turns the exit status from runCommand into its result. For the command
 * itself, each method uses the copy under /usr/bin when that file exists and otherwise passes the
 * bare command name. The allow* methods are thin wrappers that pass a symbolic chmod mode such as
 * "a+w" to changePermissions or its recursive form. Link deletion and both deleteFileOnReboot
 * forms go to FileHelper.deleteFile, and no state is kept between calls.
 */
package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractFileSystemHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * <code>UnixFileSystemHelperImpl</code> is a UNIX implementation that runs
 * system commands such as chmod, chgrp, chown and ln
 */
public class UnixFileSystemHelperImpl extends AbstractFileSystemHelperImpl
{
   /**
    * Always true here, so names that differ only in letter case are reported as distinct files.
    */
   public boolean isFileSystemCaseSensitive()
   {
      return true;
   }

   /**
    * Grants write to owner, group and others at once with chmod a+w; true unless chmod exits with
    * a positive status or cannot be launched.
    */
   public boolean allowWrite(File file) throws IOException, PlatformException
   {
      return changePermissions(file, "a+w");
   }

   /**
    * Same a+w mode, but chmod -R also applies it to everything under the file when it is a
    * directory.
    */
   public boolean allowWriteRecursively(File file) throws IOException,
                                                  PlatformException
   {
      return changePermissionsRecursively(file, "a+w");
   }

   public boolean allowExecute(File file) throws IOException, PlatformException
   {
      // a+x adds execute permission for all three classes of user.
      return changePermissions(file, "a+x");
   }

   public boolean allowRead(File file) throws IOException, PlatformException
   {
      // a+r adds read permission for all three classes of user.
      return changePermissions(file, "a+r");
   }

   public boolean changeGroup(File file, String group) throws IOException,
                                                      PlatformException
   {
      // Only a positive exit status counts as failure. A command that could not be launched also
      // returns false, because runCommand then reports a positive status.
      boolean result = true;

      String[] commandArray = new String[3];
      String chgrpCommand = "chgrp";
      // The /usr/bin copy is used only if it exists; otherwise the plain name "chgrp" stays as the
      // command and is passed on unchanged.
      File chgrpCommandFile = new File("/usr/bin", chgrpCommand);
      if (chgrpCommandFile.exists())
         chgrpCommand = chgrpCommandFile.getAbsolutePath();
      commandArray[0] = chgrpCommand;
      commandArray[1] = group;
      // An absolute path keeps the result independent of the child process's working directory.
      commandArray[2] = file.getAbsolutePath();

      int res = runCommand(commandArray);
      if( res > 0 )
         result = false;

      return result;
   }

   /**
    * Like changeGroup but with -R, so chgrp walks the whole tree; the argument order is command,
    * -R, group, path.
    */
   public boolean changeGroupRecursively(File file, String group)
                                                                 throws IOException,
                                                                        PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[4];
      String chgrpCommand = "chgrp";
      File chgrpCommandFile = new File("/usr/bin", chgrpCommand);
      if (chgrpCommandFile.exists())
         chgrpCommand = chgrpCommandFile.getAbsolutePath();
      commandArray[0] = chgrpCommand;
      commandArray[1] = "-R";
      commandArray[2] = group;
      commandArray[3] = file.getAbsolutePath();

      int res = runCommand(commandArray);
      if( res > 0 )
         result = false;

      return result;
   }

   /**
    * Runs chown owner path, with the owner string passed to chown unchanged as its second
    * argument; false only on a positive exit status.
    */
   public boolean changeOwner(File file, String owner) throws IOException,
                                                      PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[3];
      String chownCommand = "chown";
      File chownCommandFile = new File("/usr/bin", chownCommand);
      if (chownCommandFile.exists())
         chownCommand = chownCommandFile.getAbsolutePath();
      commandArray[0] = chownCommand;
      commandArray[1] = owner;
      commandArray[2] = file.getAbsolutePath();

      int res = runCommand(commandArray);
      if( res > 0 )
         result = false;

      return result;
   }

   /**
    * Recursive form of changeOwner: chown -R owner path, failing only on a positive exit status.
    */
   public boolean changeOwnerRecursively(File file, String owner)
                                                                 throws IOException,
                                                                        PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[4];
      String chownCommand = "chown";
      File chownCommandFile = new File("/usr/bin", chownCommand);
      if (chownCommandFile.exists())
         chownCommand = chownCommandFile.getAbsolutePath();
      commandArray[0] = chownCommand;
      commandArray[1] = "-R";
      commandArray[2] = owner;
      commandArray[3] = file.getAbsolutePath();

      int res = runCommand(commandArray);
      if( res > 0 )
         result = false;

      return result;
   }

   /**
    * Shared by the allow* methods: permissions is any mode string chmod accepts, symbolic such as
    * "a+x" or octal such as "755", and is passed untouched.
    */
   public boolean changePermissions(File file, String permissions)
                                                                  throws IOException,
                                                                         PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[3];
      String chmodCommand = "chmod";
      File chmodCommandFile = new File("/usr/bin", chmodCommand);
      if (chmodCommandFile.exists())
         chmodCommand = chmodCommandFile.getAbsolutePath();
      commandArray[0] = chmodCommand;
      commandArray[1] = permissions;
      commandArray[2] = file.getAbsolutePath();

      int res = runCommand(commandArray);
      if( res > 0 )
         result = false;

      return result;
   }

   /**
    * chmod -R mode path; returns false only when runCommand reports a positive status.
    */
   public boolean changePermissionsRecursively(File file, String permissions)
                                                                             throws IOException,
                                                                                    PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[4];
      String chmodCommand = "chmod";
      File chmodCommandFile = new File("/usr/bin", chmodCommand);
      if (chmodCommandFile.exists())
         chmodCommand = chmodCommandFile.getAbsolutePath();
      commandArray[0] = chmodCommand;
      commandArray[1] = "-R";
      commandArray[2] = permissions;
      commandArray[3] = file.getAbsolutePath();

      int res = runCommand(commandArray);
      if( res > 0 )
         result = false;

      return result;
   }

   /**
    * Runs chmod and discards the outcome. Outside HP-UX the -f flag is added so chmod suppresses
    * most error messages. On HP-UX members the call goes through changePermissions instead, and
    * its boolean is ignored.
    */
   public void changePermissionsWithoutComplaint(File file, String permissions)
                                                                               throws IOException,
                                                                                      PlatformException
   {
      OperatingSystem os = new OperatingSystem();
      // A new OperatingSystem is built on each call to choose the branch.
      if (HPUXOperatingSystemFamily.isMember(os))
      {
         changePermissions(file, permissions);
      }
      else
      {
         String[] commandArray = new String[4];
         String chmodCommand = "chmod";
         File chmodCommandFile = new File("/usr/bin", chmodCommand);
         if (chmodCommandFile.exists())
            chmodCommand = chmodCommandFile.getAbsolutePath();
         commandArray[0] = chmodCommand;
         commandArray[1] = "-f";
         commandArray[2] = permissions;
         commandArray[3] = file.getAbsolutePath();
         runCommand(commandArray);
      }
   }

   public void changePermissionsRecursivelyWithoutComplaint(File file,
                                                            String permissions)
                                                                               throws IOException,
                                                                                      PlatformException
   {
      OperatingSystem os = new OperatingSystem();
      if (HPUXOperatingSystemFamily.isMember(os))
      {
         changePermissionsRecursively(file, permissions);
      }
      else
      {
         String[] commandArray = new String[4];
         String chmodCommand = "chmod";
         File chmodCommandFile = new File("/usr/bin", chmodCommand);
         if (chmodCommandFile.exists())
            chmodCommand = chmodCommandFile.getAbsolutePath();
         commandArray[0] = chmodCommand;
         // -fR combines the quiet and recursive flags in one argument, so the array still has four
         // slots.
         commandArray[1] = "-fR";
         commandArray[2] = permissions;
         commandArray[3] = file.getAbsolutePath();
         runCommand(commandArray);
      }
   }

   /**
    * This returns false if runCommand throws or if ln exits with a non-zero status.
    */
   public boolean createLink(File file, File link) throws PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[4];
      String lnCommand = "ln";
      File lnCommandFile = new File("/usr/bin", lnCommand);
      if (lnCommandFile.exists())
         lnCommand = lnCommandFile.getAbsolutePath();
      commandArray[0] = lnCommand;
      commandArray[1] = "-s";
      // ln -s takes the existing target first and the new link second; without -f, ln fails when
      // the link path already exists.
      commandArray[2] = file.getAbsolutePath();
      commandArray[3] = link.getAbsolutePath();

      try
      {
         // runCommand never returns a negative value, so != 0 here behaves the same as the > 0
         // test used by the chmod, chgrp and chown methods.
         if( runCommand(commandArray) != 0 )
            result = false;
      }
      catch(Exception e)
      {
         result = false;
      }

      return result;
   }

   public boolean modifyLink(File file, File link) throws PlatformException
   {
      boolean result = true;

      String[] commandArray = new String[4];
      String lnCommand = "ln";
      File lnCommandFile = new File("/usr/bin", lnCommand);
      if (lnCommandFile.exists())
         lnCommand = lnCommandFile.getAbsolutePath();
      commandArray[0] = lnCommand;
      // -f makes ln remove whatever already sits at the link path before creating it, so an
      // existing link is repointed at file.
      commandArray[1] = "-sf";
      commandArray[2] = file.getAbsolutePath();
      commandArray[3] = link.getAbsolutePath();

      try
      {
         if( runCommand(commandArray) != 0 )
            result = false;
      }
      catch(Exception e)
      {
         result = false;
      }

      return result;
   }

   public boolean deleteLink(File link) throws PlatformException
   {
      // No command is run; the link is removed through FileHelper.deleteFile.
      return FileHelper.deleteFile(link);
   }

   public boolean deleteFileOnReboot(File file)
   {
      // The file is deleted right away rather than on the next reboot
      return FileHelper.deleteFile(file);
   }

   public boolean deleteFileOnReboot(File file, boolean markAllChildren)
   {
      // markAllChildren is not read, so this behaves exactly like the one-argument form and
      // deletes at once.
      return FileHelper.deleteFile(file);
   }

   /**
    * Returns the exit status of the process. If it could not be started or run, 1 is returned
    * (any exception is logged), so callers treat it as a failure.
    */
   private int runCommand(String[] commandArray)
   {
      int result = 0;
      // Arrays.asList gives the list form that InteractiveProcessHelper takes and that
      // encodeCommandLine renders in the log entry.
      List<String> commandList = Arrays.asList(commandArray);
      try
      {
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
               commandList);
         interactiveProcessHelper.execute();
         result = interactiveProcessHelper.exitValue();
         // exitValue is -1 when the process could not be started
         if( result < 0 )
            result = 1;
         // Captured output is dropped once the status is read, because no caller here uses it.
         interactiveProcessHelper.clearOutput();
      }
      catch(Exception e)
      {
         Log.getInstance().logThrowable(this,
               "Failed to execute command",
               StringHelper.encodeCommandLine(commandList),
               e);
         result = 1;
      }
      return result;
   }
}
