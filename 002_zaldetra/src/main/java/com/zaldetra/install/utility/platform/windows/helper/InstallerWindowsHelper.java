package com.zaldetra.install.utility.platform.windows.helper;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A class to handle certain Windows specific operations that many installers tend
 * to use. These tend to be pretty small, self-contained operations.
 */
public final class InstallerWindowsHelper implements ProcessListener
{
   // Attributes
   private static InstallerWindowsHelper impl_;

   /**
    * Inaccessible constructor.
    */
   private InstallerWindowsHelper()
   {
      // no-op
   }

   /**
    * Get the instance.
    *
    * @return the instance
    */
   public static InstallerWindowsHelper getInstance()
   {
      // Lazy and unsynchronized. On anything other than Windows, impl_ stays null, so callers must
      // check for null, and the OS check runs again on each call.
      if (impl_ == null)
      {
         OperatingSystem os = new OperatingSystem();
         // we only want them on Windows
         if (WindowsOperatingSystemFamily.isMember(os))
         {
            impl_ = new InstallerWindowsHelper();
         }
      }
      return impl_;
   }

   /**
    * Get the short path name for the file path.
    *
    * @param path the path to adjust
    * @return the short path name
    */
   public String getShortPathName(File path)
   {
      // getAbsolutePath resolves a relative File against the JVM working directory before
      // conversion.
      return getShortPathName(path.getAbsolutePath());
   }

   /**
    * Get the 8.3 short path name for a Windows specific path. This is especially
    * needed in installers that wrap Windows batch files whose logic depends on
    * arguments without quotation marks (those with spaces break things).
    *
    * @param path        the file path to adjust if there are spaces (could already have quotation marks)
    * @return the same file path, but now in its 8.3 short form; if the path to the file utility used to generate this file can't be found, or the file doesn't exist, the passed-in value is returned
    */
   public String getShortPathName(String path)
   {
      String result = path;
      File ostoolInputFile = null;
      File ostoolOutputFile = null;
      try
      {
         int tries = 0;
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
         String osToolPath = osTool.getAbsolutePath();
         // Quoting is added only when a space appears after the first character, because indexOf
         // returns 0 for a leading space.
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" +osToolPath +"\"";
         }
         // nextInt(Integer.MAX_VALUE) returns a value from 0 to MAX_VALUE-1, so the negation below
         // never runs; the number only keeps concurrent calls from sharing the same input and
         // output file names.
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI = -nextI;
         }
         String inputFilename = "ostool-input-" +nextI +".txt";
         String outputFilename = "ostool-output-" +nextI +".txt";
         ostoolInputFile = new File(commandPath, inputFilename);
         ostoolOutputFile = new File(commandPath, outputFilename);

         List<String> inputLines = new ArrayList<String>();
         // Quotes are removed because each argument goes on its own line in the input file rather
         // than on a command line. A trailing separator is removed as well, so "C:\Program Files\"
         // is sent as "C:\Program Files".
         String safePath = ParsingHelper.stripQuotes(path);
         if (safePath.endsWith("\\") || safePath.endsWith("/"))
         {
            safePath = safePath.substring(0, (safePath.length() -1));
         }
         inputLines.add("-file");
         inputLines.add("-short_path");
         inputLines.add("-path");
         inputLines.add(safePath);
         // The request is passed through a UTF-8 file, not as arguments, so paths with spaces or
         // non-ASCII characters reach the tool unchanged. The file sits in the utilities directory
         // and is always deleted in the finally block.
         FileHelper.writeLines(inputLines, ostoolInputFile);

         String[] commandArray = {
                 osToolPath,
                 "-utf8_input_file",
                 ostoolInputFile.getAbsolutePath(),
                 "-utf8_output_file",
                 ostoolOutputFile.getAbsolutePath()
         };

         // we try this up to three times while the tool gives no response
         InteractiveProcessHelper interactiveProcessHelper = null;
         while (true)
         {
            List<String> commandList = Arrays.asList(commandArray);
            interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
            interactiveProcessHelper.execute();
            int returnCode = interactiveProcessHelper.exitValue();
            if (returnCode == 0)
            {
               // read the file to get the path
               List<String> outputLines = FileHelper.readLines(ostoolOutputFile, null, false, 3);
               if ((outputLines != null) && (outputLines.size() > 0))
               {
                  result = outputLines.get(0).trim();
               }
            }
            // The loop ends once the result is anything other than the literal "No response", or
            // after the third attempt; a nonzero exit leaves result unchanged, so if it still
            // equals the input path the loop stops on the first pass.
            if (!result.equals("No response") || (++tries >= 3))
            {
               interactiveProcessHelper.clearOutput();
               break;
            }
         }
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(InstallerWindowsHelper.class, "Failed to get short path name", null, e);
      }
      finally
      {
         // The temp files are deleted whether the call succeeded, failed, or threw. The null
         // checks cover a failure before the names were created, such as in getUtilitiesDirectory.
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
         if (ostoolOutputFile != null)
         {
            FileHelper.deleteFile(ostoolOutputFile);
         }
      }

      // After three "No response" answers, or if the input path was itself "No response", the
      // caller gets the original path back rather than that text.
      if (result.equals("No response"))
      {
         result = path;
      }
      return result;
   }

   /**
    * Get the long path name for a file.
    *
    * @param path the path
    * @return the long path name
    */
   public String getLongPathName(File path)
   {
      return getLongPathName(path.getAbsolutePath());
   }

   /**
    * Get the long path name for a Windows specific path. This is based upon
    * the getShortPathName method and therefore has the same risks in that inputting
    * a non-existent path will result in the original path being returned.
    *
    * @param path the file path to adjust
    * @return the same file path, but now in its long path form; if the path to the file utility used to generate this file can't be found, or the file doesn't exist, the passed-in value is returned
    */
   public String getLongPathName(String path)
   {
      String result = path;
      File ostoolInputFile = null;
      File ostoolOutputFile = null;
      try
      {
         int tries = 0;
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
         String osToolPath = osTool.getAbsolutePath();
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" +osToolPath +"\"";
         }
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI = -nextI;
         }
         String inputFilename = "ostool-input-" +nextI +".txt";
         String outputFilename = "ostool-output-" +nextI +".txt";
         ostoolInputFile = new File(commandPath, inputFilename);
         ostoolOutputFile = new File(commandPath, outputFilename);

         List<String> inputLines = new ArrayList<String>();
         String safePath = ParsingHelper.stripQuotes(path);
         if (safePath.endsWith("\\") || safePath.endsWith("/"))
         {
            safePath = safePath.substring(0, (safePath.length() -1));
         }
         inputLines.add("-file");
         inputLines.add("-long_path");
         inputLines.add("-path");
         inputLines.add(safePath);
         FileHelper.writeLines(inputLines, ostoolInputFile);

         String[] commandArray = {
                 osToolPath,
                 "-utf8_input_file",
                 ostoolInputFile.getAbsolutePath(),
                 "-utf8_output_file",
                 ostoolOutputFile.getAbsolutePath()
         };

         // we try this up to three times while the tool gives no response
         InteractiveProcessHelper interactiveProcessHelper = null;
         do
         {
            List<String> commandList = Arrays.asList(commandArray);
            interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
            interactiveProcessHelper.execute();
            int returnCode = interactiveProcessHelper.exitValue();
            if (returnCode == 0)
            {
               // read the file to get the path
               List<String> outputLines = FileHelper.readLines(ostoolOutputFile, null, false, 3);
               if ((outputLines != null) && (outputLines.size() > 0))
               {
                  result = outputLines.get(0).trim();
               }
            }
         }
         while (result.equals("No response") && (++tries < 3));
         // If the first execute call throws, this line is never reached, and the catch block logs
         // the exception instead.
         interactiveProcessHelper.clearOutput();
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(InstallerWindowsHelper.class, "Failed to get long path name", null, e);
      }
      finally
      {
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
         if (ostoolOutputFile != null)
         {
            FileHelper.deleteFile(ostoolOutputFile);
         }
      }

      return result;
   }

   /**
    * Determine whether a file is locked.
    *
    * @param fileName the file name (or absolute path) to check
    * @return whether the file is locked; false if the file utility fails or can't be found
    */
   public boolean isFileLocked(String fileName)
   {
      boolean result = false;
      File ostoolInputFile = null;
      try
      {
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
         String osToolPath = osTool.getAbsolutePath();
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" +osToolPath +"\"";
         }
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI = -nextI;
         }
         String inputFilename = "ostool-input-" +nextI +".txt";
         ostoolInputFile = new File(commandPath, inputFilename);

         List<String> inputLines = new ArrayList<String>();
         String safePath = ParsingHelper.stripQuotes(fileName);
         if (safePath.endsWith("\\") || safePath.endsWith("/"))
         {
            safePath = safePath.substring(0, (safePath.length() -1));
         }
         inputLines.add("-file");
         inputLines.add("-is_locked");
         inputLines.add("-path");
         inputLines.add(safePath);
         FileHelper.writeLines(inputLines, ostoolInputFile);

         String[] commandArray = {
                 osToolPath,
                 "-utf8_input_file",
                 ostoolInputFile.getAbsolutePath()
         };

         List<String> commandList = Arrays.asList(commandArray);
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
         interactiveProcessHelper.execute();
         int returnCode = interactiveProcessHelper.exitValue();
         if (returnCode == 0)
         {
            // The answer comes from the tool's stdout, not from an output file. Text that
            // decodeBoolean cannot read gives false.
            result = StringHelper.decodeBoolean(interactiveProcessHelper.getOutput().trim(), false);
         }
         // Output is cleared only on the success path. If execute throws, the exception is logged
         // and false is returned.
         interactiveProcessHelper.clearOutput();
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(InstallerWindowsHelper.class, "Failed to determine if file is locked", null, e);
      }
      finally
      {
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
      }

      return result;
   }

   /**
    * Copy a file using the file utility.
    *
    * @param sourceFile the file name (or absolute path) based on which we want to copy a new file
    * @param destinationFile the file name (or absolute path) for the copy to create
    * @return whether the copy succeeded or not
    */
   public boolean copyFile(String sourceFile, String destinationFile) throws IOException
   {
      boolean result = false;
      File ostoolInputFile = null;
      try
      {
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
         String osToolPath = osTool.getAbsolutePath();
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" +osToolPath +"\"";
         }
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI = -nextI;
         }
         String inputFilename = "ostool-input-" +nextI +".txt";
         ostoolInputFile = new File(commandPath, inputFilename);

         List<String> inputLines = new ArrayList<String>();
         String safeSourceFile = ParsingHelper.stripQuotes(sourceFile);
         if (safeSourceFile.endsWith("\\") || safeSourceFile.endsWith("/"))
         {
            safeSourceFile = safeSourceFile.substring(0, (safeSourceFile.length() -1));
         }
         String safeDestinationFile = ParsingHelper.stripQuotes(destinationFile);
         if (safeDestinationFile.endsWith("\\") || safeDestinationFile.endsWith("/"))
         {
            safeDestinationFile = safeDestinationFile.substring(0, (safeDestinationFile.length() -1));
         }
         inputLines.add("-file");
         inputLines.add("-copy");
         inputLines.add("-source_file");
         inputLines.add(safeSourceFile);
         inputLines.add("-destination_file");
         inputLines.add(safeDestinationFile);
         FileHelper.writeLines(inputLines, ostoolInputFile);

         String[] commandArray = {
                 osToolPath,
                 "-utf8_input_file",
                 ostoolInputFile.getAbsolutePath()
         };

         List<String> commandList = Arrays.asList(commandArray);
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
         interactiveProcessHelper.execute();
         int returnCode = interactiveProcessHelper.exitValue();
         // Success depends only on exit code 0; the tool's output is discarded without being read.
         interactiveProcessHelper.clearOutput();
         if (returnCode == 0)
         {
            result = true;
         }
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(InstallerWindowsHelper.class, "Failed to get copy file", null, e);
      }
      finally
      {
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
      }

      return result;
   }

   /**
    * Delete a file using the file utility.
    *
    * @param targetFile the file name to try to delete
    * @return whether the file delete succeeded or not
    */
   public boolean deleteFile(String targetFile) throws IOException
   {
      boolean result = false;
      File ostoolInputFile = null;
      try
      {
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
         String osToolPath = osTool.getAbsolutePath();
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" +osToolPath +"\"";
         }
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI = -nextI;
         }
         String inputFilename = "ostool-input-" +nextI +".txt";
         ostoolInputFile = new File(commandPath, inputFilename);

         List<String> inputLines = new ArrayList<String>();
         String safeTargetFile = ParsingHelper.stripQuotes(targetFile);
         if (safeTargetFile.endsWith("\\") || safeTargetFile.endsWith("/"))
         {
            safeTargetFile = safeTargetFile.substring(0, (safeTargetFile.length() -1));
         }
         inputLines.add("-file");
         inputLines.add("-delete");
         inputLines.add("-path");
         inputLines.add(safeTargetFile);
         FileHelper.writeLines(inputLines, ostoolInputFile);

         String[] commandArray = {
                 osToolPath,
                 "-utf8_input_file",
                 ostoolInputFile.getAbsolutePath()
         };

         List<String> commandList = Arrays.asList(commandArray);
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
         interactiveProcessHelper.execute();
         int returnCode = interactiveProcessHelper.exitValue();
         // Only exit code 0 counts as a deleted file. Any exception is logged and false is
         // returned.
         interactiveProcessHelper.clearOutput();
         if (returnCode == 0)
         {
            result = true;
         }
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(InstallerWindowsHelper.class, "Failed to get delete file", null, e);
      }
      finally
      {
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
      }

      return result;
   }

   /**
    * Run a command and simply report OK, FAILED or the output from the command as a String.
    *
    * @param path          the path for the command
    * @param command       the command to run (a single command, not a batch file, although that seems logically feasible)
    * @param timeoutMS     the time to time out if the process isn't complete
    * @return the String result, "OK", "FAILED" or the full output; if the file utility can't be found the "FAILED" String is returned
    */
   public String runCommand(String path, String command, long timeoutMS)
   {
      // This starts as "OK", but it is always replaced, either by the tool's trimmed output or by
      // "FAILED" in the catch block, so "OK" is only returned when the tool prints exactly that.
      String result = "OK";
      File ostoolInputFile = null;
      try
      {
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
         String osToolPath = osTool.getAbsolutePath();
         if (osToolPath.indexOf(" ") > 0)
         {
            osToolPath = "\"" +osToolPath +"\"";
         }
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         {
            nextI = -nextI;
         }
         String inputFilename = "ostool-input-" +nextI +".txt";
         ostoolInputFile = new File(commandPath, inputFilename);

         List<String> inputLines = new ArrayList<String>();
         String safePath = ParsingHelper.stripQuotes(path);
         if (safePath.endsWith("\\") || safePath.endsWith("/"))
         {
            safePath = safePath.substring(0, (safePath.length() -1));
         }
         inputLines.add("-process");
         inputLines.add("-run_command");
         inputLines.add("-path");
         inputLines.add(safePath);
         inputLines.add("-command");
         // Only surrounding quotes are stripped from the command; trailing separators are kept,
         // unlike the path. The timeout is passed to the tool in milliseconds.
         inputLines.add(ParsingHelper.stripQuotes(command));
         inputLines.add("-timeout");
         inputLines.add(Long.toString(timeoutMS));
         FileHelper.writeLines(inputLines, ostoolInputFile);

         List<String> commandList = new ArrayList<String>();
         commandList.add(osToolPath);
         commandList.add("-utf8_input_file");
         commandList.add(ostoolInputFile.getAbsolutePath());
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
         try
         {
            // don't use the timeout for actually executing the process; the OsTool itself
            // manages the timeout, so turn off the default timeout in InteractiveProcessHelper
            interactiveProcessHelper.setTimeout(0L);
            // run on a separate thread so messages can be sent while it executes
            new Thread(interactiveProcessHelper).start();
            // Order matters here. The process must be ready for input before the empty message is
            // sent, and waitFor must come after the send so the tool does not block waiting on
            // stdin.
            interactiveProcessHelper.waitUntilReadyForMessages();
            interactiveProcessHelper.sendMessage("");
            interactiveProcessHelper.waitFor();
         }
         catch (InterruptedException ie)
         {
            // An interrupt is turned into an IOException so that the outer catch logs it and
            // returns "FAILED".
            throw new IOException(ie.getMessage());
         }
         // Read only after waitFor returns, so the whole output is captured.
         result = interactiveProcessHelper.getOutput().trim();
      }
      catch (Exception e)
      {
         Log.getInstance().logThrowable(InstallerWindowsHelper.class, "Failed to run command", null, e);
         result = "FAILED";
      }
      finally
      {
         if (ostoolInputFile != null)
         {
            FileHelper.deleteFile(ostoolInputFile);
         }
      }

      return result;
   }

   /**
    * The method stub is here because we're implementing ProcessListener, but we don't
    * actually use this method.
    *
    * @param   message   the message
    */
   public void receiveNormalMessage(String message)
   {
      // no-op
   }

   /**
    * The method stub is here because we're implementing ProcessListener, but we don't
    * actually use this method.
    *
    * @param   message   the message
    */
   public void receiveErrorMessage(String message)
   {
      // no-op
   }

   /**
    * The method stub is here because we're implementing ProcessListener, but we don't
    * actually use this method.
    *
    * @param   message   the message
    * @throws  IOException   if there is a problem with the IO
    */
   public void sendMessage(String message) throws IOException
   {
      // no-op
   }

   // Attributes
   private static final Random  RANDOM_NUMBER_GENERATOR = new Random();
}
