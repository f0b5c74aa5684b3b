package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The <code>WindowsSystemProcessHelperImpl</code> is a Windows-specific implementation
 * that return System Process information.
 * 
 */
public class WindowsSystemProcessHelperImpl
      extends AbstractSystemProcessHelperImpl
      implements ProcessListener
{

   /**
    * Constructor for <code>WindowsSystemProcessHelperImpl()</code>.
    */
   public WindowsSystemProcessHelperImpl()
   {
      super();
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getRunningProcesses()
    */
   @Override
   public List<SystemProcess> getRunningProcesses() throws PlatformException,
         IOException
   {
      List<SystemProcess> result = new ArrayList<SystemProcess>();

      // Create a file for the output of OSTool command
      File ostoolOutputFile = null;

      try
      {
         // Get the directory where OsTool.exe lives
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");

         // Always quote the full path to OSTool.exe, and use its abolute full
         // path
         String osToolPath = osTool.getAbsolutePath();
         // An index of 0 is not a match here, so a path starting with a space stays unquoted; a
         // path without spaces is also left unquoted.
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" + osToolPath + "\"";
         }

         // Random number to make the output filename unique
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI *= -1;
         }

         String outputFilename = "ostool-output-" + nextI + ".txt";
         // The output file goes into the utilities directory, so that directory must be writable;
         // it is deleted in the finally block even when reading or parsing fails.
         ostoolOutputFile = new File(commandPath, outputFilename);

         String[] commandArray =
         {
               osToolPath, "-process", "-list",
               "-utf8_output_file",
               ostoolOutputFile.getAbsolutePath()
         };

         // Run without looking at any output from stdout/stderr
         runCommand(commandArray);

         //
         // Analyze the results from OSTool
         //

         // Read the file
         List<String> outputLines = FileHelper.readLines(ostoolOutputFile, null,
               false, 3);

         Iterator<String> iter = outputLines.iterator();
         String name = "";
         String command = "";
         List<String> arguments = null;
         String currentWorkingDirectory = "";
         String pid = "";
         String ppid = "";
         String priority = "";
         while (iter.hasNext())
         {
            String line = (iter.next()).trim();
            // Each "{" clears the fields, so values from one record never carry over into the
            // next.
            if (line.equals("{"))
            {
               name = "";
               command = "";
               arguments = null;
               currentWorkingDirectory = "";
               pid = "";
               ppid = "";
               priority = "";
            }
            else if (line.startsWith("Name:"))
            {
               name = line.substring("Name:".length()).trim();
            }
            else if (line.startsWith("Command Name:"))
            {
               command = line.substring("Command Name:".length()).trim();
            }
            else if (line.startsWith("Command Arguments:"))
            {
               String commandLine =
                     line.substring("Command Arguments:".length()).trim();

               // Do NOT remove quotes when splitting arguments
               arguments = ParsingHelper.splitArguments(commandLine, true);
            }
            else if (line.startsWith("Current Working Directory:"))
            {
               currentWorkingDirectory = line.substring("Current Working Directory:".length()).trim();
            }
            else if (line.startsWith("PID:"))
            {
               pid = line.substring("PID:".length()).trim();
            }
            else if (line.startsWith("PPID:"))
            {
               ppid = line.substring("PPID:".length()).trim();
            }
            else if (line.startsWith("Priority:"))
            {
               priority = line.substring("Priority:".length()).trim();
            }
            else if (line.equals("}"))
            {
               // A record is emitted only on "}"; lines outside braces, or an unterminated final
               // record, add nothing.
               SystemProcess process = new SystemProcess(name, pid, ppid,
                     priority, command);
               // The return value is unused; the method updates the process's command and
               // arguments in place.
               handleCommandLineArguments(process, arguments,
                     currentWorkingDirectory);

               result.add(process);
            }
         }
      }
      finally
      {
         // Remove the file
         if (ostoolOutputFile != null)
         {
            FileHelper.deleteFile(ostoolOutputFile);
         }
      }

      return result;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getRunningProcessesByOwner()
    */
   @Override
   public List<SystemProcess> getRunningProcessesByOwner(String owners)
         throws PlatformException, IOException
   {
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException(
            "getRunningProcessesByOwner() not implemented on " + os.toString());
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#killProcess()
    */
   @Override
   public int killProcess(SystemProcess process, ProcessListener listener)
         throws PlatformException, IOException
   {
      int result = 0;

      File ostoolInputFile = null;
      try
      {
         // Get the directory where OsTool.exe lives
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");

         // Always quote the full path to OSTool.exe, and use its abolute full
         // path
         String osToolPath = osTool.getAbsolutePath();
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" + osToolPath + "\"";
         }

         // Random number to make the input filename unique
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI *= -1;
         }

         // Set the input filename
         String inputFilename = "ostool-input-" + nextI + ".txt";
         ostoolInputFile = new File(commandPath, inputFilename);

         // Write the input file
         List<String> inputLines = new ArrayList<String>();
         // The arguments go through an input file rather than the command line, so a process name
         // containing spaces or quotes needs no escaping.
         inputLines.add("-process");
         inputLines.add("-send_terminate_process");
         inputLines.add("-process_title");
         inputLines.add(process.getName());
         inputLines.add("-pid");
         inputLines.add(process.getPid());
         FileHelper.writeLines(inputLines, ostoolInputFile);

         String[] commandArray =
         {
               osToolPath, "-utf8_input_file",
               ostoolInputFile.getAbsolutePath()
         };

         // Run without looking at any output from stdout/stderr
         result = runCommand(commandArray);
      }
      catch (Exception e)
      {
         // Any failure, including a missing utilities directory, is logged and reported as -1
         // instead of being thrown.
         Log.getInstance().logThrowable(WindowsSystemProcessHelperImpl.class,
               "Failed to kill process", process.toString(), e);
         result = -1;
      }
      finally
      {
         // Remove the file
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
      }

      return result;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getIPCSegments()
    */
   @Override
   public List<IPCSegment> getIPCSegments() throws PlatformException, IOException
   {
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("getIPCSegments() not implemented on " +
            os.toString());
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#removeIPCSegment()
    */
   @Override
   public int removeIPCSegment(IPCSegment segment) throws PlatformException,
         IOException
   {
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("removeIPCSegment() not implemented on " +
            os.toString());
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getIPCSemaphores()
    */
   @Override
   public List<IPCSemaphore> getIPCSemaphores() throws PlatformException,
         IOException
   {
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("getIPCSemaphores() not implemented on " +
            os.toString());
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#removeIPCSemaphore()
    */
   @Override
   public int removeIPCSemaphore(IPCSemaphore semaphore)
         throws PlatformException, IOException
   {
      OperatingSystem os = new OperatingSystem();
      throw new PlatformException("removeIPCSemaphore() not implemented on " +
            os.toString());
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.platform.SystemProcessHelper#shutdown()
    */
   @Override
   public void shutdown(SystemProcessHelper.ShutdownType shutdownType) throws PlatformException,
         IOException
   {
      //
      // Map from ShutdownType to EWX_xyz values:
      //
      final int EWX_LOGOFF = 0x00000000;
      final int EWX_SHUTDOWN = 0x00000001;
      final int EWX_REBOOT = 0x00000002;
      final int EWX_POWEROFF = 0x00000008;

      final int EWX_FORCE = 0x00000004;
      final int EWX_RESTART_APPLICATIONS = 0x00000040;

      // Get the directory where OsTool.exe lives
      String commandPath = CommandLineHelper.getUtilitiesDirectory();
      File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
      // Lookup order is the utilities directory, then the temporary directory, then extraction
      // from the bundled InstallerBin.zip.
      if (!osTool.exists())
      {
         // Fall back to the temporary directory
         osTool = new File(FileHelper.getTemporaryDirectory(), "OsTool.exe");
      }
      if (!osTool.exists())
      {
         // Retrieve the utility from the zip file

         String source = "/InstallerBin.zip";

         InputStream installerBinZip = null;
         try
         {
            installerBinZip = FileHelper.getInputStream(source);

            File fileToRead = new File("bin/ostool/OsTool.exe");

            ZipHelper.extractFileFromZip(installerBinZip, fileToRead, osTool);
         }
         finally
         {
            if (installerBinZip != null)
            {
               try
               {
                  installerBinZip.close();
               }
               catch (Throwable t)
               {
                  // Ignore
               }
            }
         }

         // Mark the extracted file for deletion on reboot
         FileSystemHelper fileSystemHelper = new FileSystemHelper();
         // Only an extracted copy is marked for deletion on reboot; a copy that was already
         // present is left alone.
         fileSystemHelper.deleteFileOnReboot(osTool);
      }

      // Always quote the full path to OSTool.exe, and use its abolute full
      // path
      String osToolPath = osTool.getAbsolutePath();
      if (osToolPath.indexOf(" ") > 0)
      {
         osToolPath = "\"" + osToolPath + "\"";
      }

      // Create an array with EWX_xyz exit windows flags
      final int force = EWX_FORCE;
      String[] commandArray =
      {
            osToolPath, "-control",
            "-shutdown", "-shutdown_type",
            Integer.toString(EWX_REBOOT + force)
      };
      if (shutdownType == SystemProcessHelper.ShutdownType.LOGOFF)
      {
         commandArray[4] = Integer.toString(EWX_LOGOFF + force);
      }
      else if (shutdownType == SystemProcessHelper.ShutdownType.SHUTDOWN)
      {
         commandArray[4] = Integer.toString(EWX_SHUTDOWN + force);
      }
      else if (shutdownType == SystemProcessHelper.ShutdownType.REBOOT)
      {
         commandArray[4] = Integer.toString(EWX_REBOOT + force);
      }
      else if (shutdownType == SystemProcessHelper.ShutdownType.POWEROFF)
      {
         commandArray[4] = Integer.toString(EWX_POWEROFF + force);
      }
      else if (shutdownType == SystemProcessHelper.ShutdownType.RESTART_APPLICATIONS)
      {
         commandArray[4] = Integer.toString(EWX_RESTART_APPLICATIONS + force);
      }

      // Run it
      if (runCommand(commandArray) == -1)
      {
         throw new PlatformException("Failed to execute shutdown command");
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.processhelper.ProcessListener#receiveNormalMessage(java.lang.String)
    */
   @Override
   public void receiveNormalMessage(String line)
   {
      // Not needed or used
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.processhelper.ProcessListener#receiveErrorMessage(java.lang.String)
    */
   @Override
   public void receiveErrorMessage(String line)
   {
      // Not needed or used
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.zaldetra.install.utility.processhelper.ProcessListener#sendMessage(java.lang.String)
    */
   @Override
   public void sendMessage(String line) throws IOException
   {
      // Not needed or used
   }

   /**
    * The <code>handleCommandLineArguments</code> method modifies the System Process
    * command and arguments as follows:
    * <ul>
    * <li>Moves the command to be argument zero if the first argument's is NOT the
    * same as command's.
    * <li>Converts slashes in the file names.</li>
    * <li>Return the new arguments list.</li>
    * </ul>
    * 
    * @param process the process
    * @param arguments the command arguments
    * @param currentWorkingDirectory the current working directory
    * 
    * @return the new arguments if successful
    */
   private List<String> handleCommandLineArguments(SystemProcess process,
         List<String> arguments, String currentWorkingDirectory)
   {
      // The raw command is kept for the "[System Process]" check, because normalization can change
      // the string.
      String command = process.getCommand();
      String normalizedCommand = normalizeCommandLineFileArgument(command,
            currentWorkingDirectory);
      process.setCommand(normalizedCommand);

      List<String> argumentList = arguments;
      if (argumentList == null)
      {
         argumentList = new ArrayList<String>();
      }

      // An empty list means OsTool reported no arguments, so argument zero is built from the
      // command.
      if (argumentList.size() == 0)
      {
         // No arguments exposed - use the command,
         // except for the system process pseudo entry
         if (!"[System Process]".equals(command))
         {
            argumentList.add(getSafeCommandLineArgument(normalizedCommand));
         }
      }
      else
      {
         // What we get as the first argument is the full path of the
         // command name so we need to set it ourselves
         String firstArgument = argumentList.get(0);
         firstArgument = normalizeCommandLineFileArgument(firstArgument,
               currentWorkingDirectory);

         // Make it just the command name
         String firstName = getCommandLineArgumentName(firstArgument);
         String commandName = getCommandLineArgumentName(normalizedCommand);
         // Names are compared without directory, extension or case, so "C:\x\App.EXE" matches
         // "app"; the longer, more complete path is kept as argument zero.
         if (EqualsHelper.nullableEqualsIgnoreCase(firstName, commandName))
         {
            // Replace the first argument with the longer of the two
            if (normalizedCommand.length() > firstArgument.length())
            {
               argumentList.set(0, getSafeCommandLineArgument(normalizedCommand));
            }
            else
            {
               argumentList.set(0, getSafeCommandLineArgument(firstArgument));
            }
         }
         else
         {
            // Add the command to the start of the command list
            argumentList.add(0, getSafeCommandLineArgument(normalizedCommand));
         }
      }

      // Update the strings
      process.setArguments(argumentList);

      return argumentList;
   }

   /**
    * The <code>normalizeCommandLineFileArgument</code> method normalizes a file
    * argument of a command line.
    * 
    * @param argument the argument; may be the command or one of the arguments
    * @param currentWorkingDirectory the current working directory
    * 
    * @return the normalized value, with slashes changed to match the operating
    * system and absolute paths used
    */
   private String normalizeCommandLineFileArgument(String argument,
         String currentWorkingDirectory)
   {
      String result = ParsingHelper.stripQuotes(argument);
      if (result != null)
      {
         // Change slashes
         result = result.replace('/', '\\');

         boolean startsWithSlashSlash = false;
         if (result.startsWith("\\\\"))
         {
            // Remember the leading two slashes so they can be put back
            // after doubled slashes are collapsed
            startsWithSlashSlash = true;
         }
         // This collapses every doubled backslash, including a UNC prefix, which is why the
         // leading pair is restored just below.
         result = result.replace("\\\\", "\\");
         if (startsWithSlashSlash)
         {
            result = "\\" + result;
         }

         File file = null;

         if ((currentWorkingDirectory != null) &&
               (!currentWorkingDirectory.equals("")))
         {
            // Prefer the path as given when it exists; otherwise resolve
            // it against the current working directory
            if (result.indexOf('\\') >= 0)
            {
               file = new File(result);
               if (!file.exists())
               {
                  file = new File(currentWorkingDirectory, result);
               }
            }
            else
            {
               file = new File(currentWorkingDirectory, result);
            }
         }
         else
         {
            // Without a working directory the original, still quoted argument is used for the
            // existence check, while the normalized string is returned if it does not exist.
            file = new File(argument);
         }

         // If the file exists, then resolve its identity
         if (file.exists())
         {
            try
            {
               // The canonical path resolves "." and ".." and the case of the name; if it fails,
               // the absolute path is used instead.
               result = file.getCanonicalPath();
            }
            catch (Throwable t)
            {
               result = file.getAbsolutePath();
            }
         }
      }

      return result;
   }

   /**
    * The <code>getCommandLineArgumentName</code> method returns the command
    * argument name without directory or file extension.
    * 
    * @param argument the command line argument
    * @return the argument name if found; null otherwise
    */
   private String getCommandLineArgumentName(String argument)
   {
      String result = argument;
      if (result != null)
      {
         result = ParsingHelper.stripQuotes(result);

         // Just the name
         int index = result.lastIndexOf('\\');
         if (index >= 0)
         {
            result = result.substring(index + 1);
         }

         // Name without extension
         index = result.lastIndexOf('.');
         // An index of 0 is skipped, so a name like ".profile" keeps its leading dot.
         if (index > 0)
         {
            result = result.substring(0, index);
         }
      }

      return result;
   }

   /**
    * The <code>getSafeCommandLineArgument</code> enquotes the argument if the
    * argument contains any white space and is (apparently) not already surrounded
    * by quotes.
    * 
    * @param argument the argument to process
    * 
    * @return the quoted argument if necessary; the argument as-is otherwise
    */
   private String getSafeCommandLineArgument(String argument)
   {
      // Put quotes around the argument if it contains white space
      String result = argument;
      if (result != null)
      {
         char[] chars = result.toCharArray();
         int index = 0;
         boolean done = false;
         // A leading quote is taken as already quoted, even when the closing quote is missing.
         if ((chars.length > 0) && (chars[0] == '\"'))
         {
            done = true;
         }

         while ((index < chars.length) && (!done))
         {
            char ch = chars[index];
            if (Character.isWhitespace(ch))
            {
               // Only the first whitespace character matters; the loop stops after wrapping the
               // argument once.
               result = "\"" + result + "\"";
               done = true;
            }
            index++;
         }
      }

      return result;
   }

   /**
    * The <code>runCommand</code> methods runs the given service command.
    * 
    * @param commandArray the command array to run
    * 
    * @return the exit value if successful; -1 otherwise
    */
   private int runCommand(String[] commandArray)
   {
      int result = 0;

      // Arrays.asList is backed by the array, so the command array must not be changed while the
      // command is running.
      List<String> commandList = Arrays.asList(commandArray);
      try
      {
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
               commandList);

         interactiveProcessHelper.execute();

         // On any exception the result is -1, so callers can tell a failed launch from a
         // clean exit.
         result = interactiveProcessHelper.exitValue();

         // Output is discarded, since no caller here reads OsTool's stdout or stderr.
         interactiveProcessHelper.clearOutput();
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(this,
               "Failed to execute command",
               StringHelper.encodeCommandLine(commandList),
               e);
         result = -1;
      }

      return result;
   }

   /** Random number generator for unique OSTool input and output filenames. */
   private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
