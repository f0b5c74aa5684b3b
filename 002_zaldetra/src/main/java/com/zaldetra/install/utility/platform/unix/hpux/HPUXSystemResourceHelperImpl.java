package com.zaldetra.install.utility.platform.unix.hpux;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.DiskSpaceHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This class represents a helper implementation object used by the {@link SystemResourceHelper} class to provide HP-UX 
 * specific system-resource-related services. 
 */
public class HPUXSystemResourceHelperImpl extends AbstractSystemResourceHelperImpl 
{
   /**
    * Returns the value of the given kernel parameter.  Returns null if the parameter can't found, or its value can't be 
    * found for some other reason.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getKernelParameter(java.lang.String)
    */
   public String getKernelParameter(String parameterName) throws PlatformException 
   {
      // Stays null unless one of the two commands yields a value, so callers must handle null both
      // for an unknown parameter and for missing tools.
      String result = null;
      // The bare name is kept when the file is absent from /usr/sbin, so the command is then
      // resolved through the search path.
      String kctuneCommand = "kctune";
      File kctuneCommandFile = new File("/usr/sbin", kctuneCommand);
      if (kctuneCommandFile.exists()) 
      {
         kctuneCommand = kctuneCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(kctuneCommand);
      command.add(parameterName);
      List<String> outputLines = getCommandOutputLines(null, command);
      // A nonzero exit from kctune switches to sysdef rather than failing, so the method still
      // works where kctune is missing or rejects the name.
      if (getLastCommandExitValue() == 0) 
      {
         // Only the last output line is read. For a last line "  maxuprc   256  Default",
         // splitting on whitespace gives words[1] = "256".
         String line = outputLines.get(outputLines.size() - 1);
         String[] words = line.trim().split("\\s+");
         result = words[1].trim();
      } 
      else 
      {
         String sysdefCommand = "sysdef";
         File sysdefCommandFile = new File("/etc", sysdefCommand);
         if (sysdefCommandFile.exists()) 
         {
            sysdefCommand = sysdefCommandFile.getAbsolutePath();
         }
         command = new ArrayList<String>();
         command.add(sysdefCommand);
         outputLines = getCommandOutputLines(null, command);
         // sysdef output is matched by the first line containing the name, and the value is taken
         // from that line's second column, after the name, as with kctune.
         String line = ListHelper.findLine(outputLines, parameterName);
         if (line != null) 
         {
            String[] words = line.trim().split("\\s+");
            result = words[1].trim();
         }
      }
      return result;
   }
   /**
    * Returns the value of the resource control parameter with the given name.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getResourceControlParameter(java.lang.String)
    */
   public long getResourceControlParameter(String parameterName) throws PlatformException 
   {
      OperatingSystem os = new OperatingSystem();
      // This always throws, so callers cannot get a value for any parameter name on this platform.
      throw new PlatformException("getResourceControlParameter() not implemented on " + os.toString());
   }
   /**
    * Returns the physical memory (in bytes) of the operating system.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getPhysicalMemory()
    */
   public DiskSpace getPhysicalMemory() throws PlatformException 
   {
      // Stays zero bytes when parsing fails, and the failure is only logged.
      DiskSpace result = new DiskSpace(0);
      // Set only when the print_manifest fallback supplied the result, so the dmesg or syslog line
      // parsing further down is skipped.
      boolean foundResult = false;
      String dmesgCommand = "dmesg";
      File dmesgCommandFile = new File("/usr/sbin", dmesgCommand);
      if (dmesgCommandFile.exists()) 
      {
         dmesgCommand = dmesgCommandFile.getAbsolutePath();
      }
      String grepCommand = "grep";
      File grepCommandFile = new File("/usr/bin", grepCommand);
      if (grepCommandFile.exists()) 
      {
         grepCommand = grepCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(dmesgCommand);
      // The pipe symbol is passed as a separate list element, so whether it acts as a pipe depends
      // on how getCommandOutputLines runs the list.
      command.add("|");
      command.add(grepCommand);
      command.add("Physical");
      List<String> outputLines = getCommandOutputLines(null, command);
      String line;
      if (outputLines.size() > 0) 
      {
         line = outputLines.get(0);
         // Everything before "Physical" is dropped, so the parse below starts at that word.
         int index = line.indexOf("Physical");
         if (index > 0) 
         {
            line = line.substring(index);
         } 
         else 
         {
            line = "";
         }
      } 
      else 
      {
         line = "";
      }
      // An empty line at this point means dmesg gave nothing usable, so the syslog file is
      // searched next.
      if (line.equals(""))
      {
         command.clear();
         command.add(grepCommand);
         command.add("Physical");
         command.add("/var/adm/syslog/syslog.log");
         outputLines = getCommandOutputLines(null, command);
         if (outputLines.size() > 0) 
         {
            line = outputLines.get(0);
            int index = line.indexOf("Physical");
            if (index > 0) 
            {
               line = line.substring(index);
            } 
            else 
            {
               line = "";
            }
         }
         // If both dmesg and syslog fail, the value comes from getPhysicalMemory2 instead.
         if (line.equals(""))
         {
            result = getPhysicalMemory2();
            foundResult = true;
         }         
      }
      if (!foundResult)
      {
         // Expects a line starting like "Physical: 4194304 Kbytes, ..." where the first
         // comma-separated chunk holds the total. Here words[1] is "4194304" and words[2] is
         // "Kbytes", which is translated to "kilobytes" before decoding.
         String[] chunks = line.split(",");
         String[] words = chunks[0].trim().split("\\s+");
         try 
         {
            // A line with fewer than three words throws ArrayIndexOutOfBoundsException, which this
            // catch does not handle.
            long size = DiskSpaceHelper.decodeSize(words[1] + translateDiskSpaceMode(words[2]));
            result = new DiskSpace(size);
         } 
         catch (NumberFormatException nfe) 
         {
            Log.getInstance().logThrowable(this, "Failed to get physical memory", null, nfe);
         }
      }
      return result;
   }
   /**
    * Returns the available physical memory (in bytes) of the operating system.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getAvailablePhysicalMemory()
    */
   public DiskSpace getAvailablePhysicalMemory() throws PlatformException 
   {
      // This uses the same dmesg, then syslog, then fallback order as getPhysicalMemory, but reads
      // the available-memory figure from the same line.
      DiskSpace result = new DiskSpace(0);
      boolean foundResult = false;
      String dmesgCommand = "dmesg";
      File dmesgCommandFile = new File("/usr/sbin", dmesgCommand);
      if (dmesgCommandFile.exists()) 
      {
         dmesgCommand = dmesgCommandFile.getAbsolutePath();
      }
      String grepCommand = "grep";
      File grepCommandFile = new File("/usr/bin", grepCommand);
      if (grepCommandFile.exists()) 
      {
         grepCommand = grepCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(dmesgCommand);
      command.add("|");
      command.add(grepCommand);
      command.add("Physical");
      List<String> outputLines = getCommandOutputLines(null, command);
      String line;
      if (outputLines.size() > 0) 
      {
         line = outputLines.get(0);
         int index = line.indexOf("Physical");
         if (index > 0) 
         {
            line = line.substring(index);
         } 
         else 
         {
            line = "";
         }
      } 
      else 
      {
         line = "";
      }
      if (line.equals(""))
      {
         command.clear();
         command.add(grepCommand);
         command.add("Physical");
         command.add("/var/adm/syslog/syslog.log");
         outputLines = getCommandOutputLines(null, command);
         if (outputLines.size() > 0) 
         {
            line = outputLines.get(0);
            int index = line.indexOf("Physical");
            if (index > 0) 
            {
               line = line.substring(index);
            } 
            else 
            {
               line = "";
            }
         }
         // The fallback gives available memory as total minus in-use memory, measured by two
         // separate commands.
         if (line.equals(""))
         {
            result = getPhysicalMemory2().subtract(getInUsePhysicalMemory());
            // Because the two figures come from different moments and tools, the difference can be
            // negative, so it is clamped to zero.
            if (result.getSize() < 0)
            {
               result = new DiskSpace(0);
            }
            foundResult = true;
         }         
      }
      if (!foundResult)
      {
         // The available figure is taken from the third comma-separated chunk. A line with fewer
         // than two commas throws ArrayIndexOutOfBoundsException here.
         String[] chunks = line.split(",");
         String[] words = chunks[2].trim().split("\\s+");
         try 
         {
            long size = DiskSpaceHelper.decodeSize(words[1] + translateDiskSpaceMode(words[2]));
            result = new DiskSpace(size);
         } 
         catch (NumberFormatException nfe) 
         {
            Log.getInstance().logThrowable(this, "Failed to get available physical memory", null, nfe);
         }
      }
      return result;
   }
   /**
    * Returns the swap space (in bytes) of the operating system.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getSwapSpace()
    */
   public DiskSpace getSwapSpace() throws PlatformException 
   {
      DiskSpace result = new DiskSpace(0);
      String swapinfoCommand = "swapinfo";
      File swapinfoCommandFile = new File("/usr/sbin", swapinfoCommand);
      if (swapinfoCommandFile.exists()) 
      {
         swapinfoCommand = swapinfoCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(swapinfoCommand);
      // -t appends a total line and -a includes all swap areas. The total is read from the last
      // line of output.
      command.add("-t");
      command.add("-a");
      List<String> outputLines = getCommandOutputLines(null, command);
      // Throws IndexOutOfBoundsException when the command produced no output. The null check below
      // only covers a null element.
      String line = outputLines.get(outputLines.size() - 1);
      if (line != null) 
      {
         // The line is not trimmed, so leading whitespace would shift the columns. The second
         // column is taken as the total and is in kilobytes, so "1048576" becomes 1048576 KB.
         String[] words = line.split("\\s+");
         String value = words[1].trim();
         long size = DiskSpaceHelper.decodeSize(value + "KB");
         result = new DiskSpace(size);
      }
      return result;
   }
   /**
    * Returns the available swap space (in bytes) of the operating system.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getAvailableSwapSpace()
    */
   public DiskSpace getAvailableSwapSpace() throws PlatformException 
   {
      DiskSpace result = new DiskSpace(0);
      String swapinfoCommand = "swapinfo";
      File swapinfoCommandFile = new File("/usr/sbin", swapinfoCommand);
      if (swapinfoCommandFile.exists()) 
      {
         swapinfoCommand = swapinfoCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(swapinfoCommand);
      command.add("-t");
      command.add("-a");
      List<String> outputLines = getCommandOutputLines(null, command);
      String line = outputLines.get(outputLines.size() - 1);
      if (line != null) 
      {
         String[] words = line.split("\\s+");
         // The fourth column of the total line is used as the free amount, again in kilobytes.
         String value = words[3].trim();
         long size = DiskSpaceHelper.decodeSize(value + "KB");
         result = new DiskSpace(size);
      }
      return result;
   }
   /**
    * Returns the total disk space (in bytes) of the operating system on the devic designated by the given <code>File</code>
    * object.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getTotalDiskSpace(java.io.File)
    */
   public DiskSpace getTotalDiskSpace(File partition) throws PlatformException 
   {
      // Every failure is logged and leaves zero, so zero can mean either an error or an empty
      // device.
      DiskSpace result = new DiskSpace(0);
      String dfCommand = "df";
      File dfCommandFile = new File("/usr/bin", dfCommand);
      if (dfCommandFile.exists()) 
      {
         dfCommand = dfCommandFile.getAbsolutePath();
      }
      try 
      {
         List<String> command = new ArrayList<String>();
         command.add(dfCommand);
         // -k makes df report in 1024-byte units, which is why the value below is multiplied by
         // 1024.
         command.add("-k");
         command.add(partition.getPath());
         List<String> output = getCommandOutputLines(null, command);
         if (getLastCommandExitValue() == 0) 
         {
            // The total is read from the fourth line from the end of df output. The position
            // depends on df's multi-line layout, and fewer than four lines throws, which the catch
            // turns into zero.
            String line = output.get(output.size() - 4);
            int index = line.indexOf(":");
            if (index > 0) 
            {
               // Text up to and including the colon is removed so the number is the first word.
               // For "  2048000 total allocated Kb", this gives 2048000 * 1024 = 2097152000 bytes.
               line = line.substring(index + 1);
            }
            line = line.trim();
            String[] words = line.trim().split("\\s+");
            String bytesFree = words[0];
            long bytes = Long.parseLong(bytesFree) * 1024;
            result = new DiskSpace(bytes);
         }
      } 
      catch (Exception e) 
      {
         Log.getInstance().logThrowable(this,
                                        "Failed to get total disk space",
                                        partition == null ? null : partition.getPath(),
                                        e);
      }
      return result;
   }
   /**
    * Returns the free disk space (in bytes) of the operating system on the device designated by the given 
    * <code>File</code> object.
    * @exception PlatformException if a platform error occurred.
    * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getFreeDiskSpace(java.io.File)
    */
   public DiskSpace getFreeDiskSpace(File partition) throws PlatformException 
   {
      DiskSpace result = new DiskSpace(0);
      String dfCommand = "df";
      File dfCommandFile = new File("/usr/bin", dfCommand);
      if (dfCommandFile.exists()) 
      {
         dfCommand = dfCommandFile.getAbsolutePath();
      }
      try 
      {
         List<String> command = new ArrayList<String>();
         command.add(dfCommand);
         command.add("-k");
         command.add(partition.getPath());
         List<String> output = getCommandOutputLines(null, command);
         if (getLastCommandExitValue() == 0) 
         {
            // The free figure is read from the third line from the end of the same df -k output,
            // with the number as the first word.
            String line = output.get(output.size() - 3);
            line = line.trim();
            String[] words = line.trim().split("\\s+");
            String bytesFree = words[0];
            long bytes = Long.parseLong(bytesFree) * 1024;
            result = new DiskSpace(bytes);
         }
      } 
      catch (Exception e) 
      {
         Log.getInstance().logThrowable(this,
                                        "Failed to get free disk space",
                                        partition == null ? null : partition.getPath(),
                                        e);
      }
      return result;
   }
   /**
    * Returns the partition name of the partition that contains the given directory.
    * @param directory the directory whose partition name will be returned.
    * @return the partition name of the partition on which the given directory exists.
    * @exception PlatformException if a platform error occurred.
    */
   public String getPartitionName(String directory) throws PlatformException 
   {
      // The input directory is returned unchanged whenever the partition cannot be determined.
      String result = directory;
      try 
      {
         File directoryFile;
         // Walks up to the nearest existing ancestor, because df needs a path that exists. This
         // matters for install directories that are not created yet.
         for (directoryFile = new File(directory); directoryFile != null && !directoryFile.exists(); directoryFile = directoryFile.getParentFile());
         if (directoryFile == null) 
         {
            Log.getInstance().logWarningMessage(this, "No parent directory exists for directory", directory);
         } 
         else 
         {
            String dfCommand = "df";
            File dfCommandFile = new File("/usr/bin", dfCommand);
            if (dfCommandFile.exists()) 
            {
               dfCommand = dfCommandFile.getAbsolutePath();
            }
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add(directoryFile.getAbsolutePath());
            List<String> output = getCommandOutputLines(null, command);
            if (getLastCommandExitValue() == 0) 
            {
               String outputLine = output.get(output.size() - 1);
               // df prints the mount point before a "(" such as "/opt (/dev/vg00/lvol6)", so the
               // text before "(" is taken as the name.
               result = ParsingHelper.getFirstNWords(outputLine, "(", 1)[0];
               result = result.trim();
            }
         }
      } 
      catch (Exception e) 
      {
         // Any parse or command failure falls back to the original directory string.
         result = directory;
      }
      return result; 
   }
   //
   //PRIVATE STATIC METHODS
   //
   /**
    * Translates a disk space mode into a normalized string that can be interpreted by the <code>decodeSize</code> method 
    * of the <code>DiskSpaceHelper</code> class.
    * @param mode the disk space mode to normalize.
    * @return the normalized disk space mode that may be used by the <code>decodeSize</code> method of the <code>DiskSpaceHelper</code>
    *         class to determine the actual size of the disk space information.
    */
   private static String translateDiskSpaceMode(String mode) 
   {
      // Unrecognised or null modes pass through unchanged, leaving decodeSize to accept or reject
      // them.
      String result = mode;
      if (mode != null) 
      {
         if (mode.equalsIgnoreCase("Kbytes")) 
         {
            result = "kilobytes";
         } 
         else if (mode.equalsIgnoreCase("Mbytes")) 
         {
            result = "megabytes";
         } 
         else if (mode.equalsIgnoreCase("Gbytes")) 
         {
            result = "gigabytes";
         } 
         else if (mode.equalsIgnoreCase("Tbytes")) 
         {
            result = "terabytes";
         } 
         else if (mode.equalsIgnoreCase("Pbytes")) 
         {
            result = "petabytes";
         } 
         else if (mode.equalsIgnoreCase("Ebytes")) 
         {
            result = "exabytes";
         }
      }
      return result;
   }
   /**
    * Returns the physical memory of the operating system using a different method from that of {@link #getPhysicalMemory()}.
    * @return the physical memory of the operating system in bytes.
    * @exception PlatformException if a platform error occurs.
    */
   private DiskSpace getPhysicalMemory2() throws PlatformException 
   {
      DiskSpace result = new DiskSpace(0);
      String printManifestCommand = "print_manifest";
      File printManifestCommandFile = new File("/opt/ignite/bin", printManifestCommand);
      if (printManifestCommandFile.exists()) 
      {
         printManifestCommand = printManifestCommandFile.getAbsolutePath();
      }
      String grepCommand = "grep";
      File grepCommandFile = new File("/usr/bin", grepCommand);
      if (grepCommandFile.exists()) 
      {
         grepCommand = grepCommandFile.getAbsolutePath();
      }
      List<String> command = new ArrayList<String>();
      command.add(printManifestCommand);
      command.add("|");
      command.add(grepCommand);
      command.add("Memory");
      List<String> outputLines = getCommandOutputLines(null, command);
      String line = "";
      for (String outputLine : outputLines) 
      {
         // If several lines match, the last "Main Memory:" line wins. If none match, an empty
         // string is passed to decodeSize.
         if (outputLine.contains("Main Memory:")) 
         {
            line = outputLine;
         }
      }
      // The text after the colon, such as "4096 MB", is handed to decodeSize as a whole, units
      // included.
      int index = line.indexOf(":");
      if (index > 0) 
      {
         line = line.substring(index + 1).trim();
      }
      try 
      {
         long size = DiskSpaceHelper.decodeSize(line);
         result = new DiskSpace(size);
      } 
      catch (NumberFormatException nfe) 
      {
         Log.getInstance().logThrowable(this, "Failed to get physical memory", null, nfe);
      }
      return result;
   }
   /**
    * Returns the physical memory currently in use by the operating system.
    * @return the physical memory currently in use by the operating system.
    * @exception PlatformException if a platform error occurs.
    */
   private DiskSpace getInUsePhysicalMemory() throws PlatformException 
   {
      DiskSpace result = new DiskSpace(0);
      String topCommand = "top";
      File topCommandFile = new File("/usr/bin", topCommand);
      if (topCommandFile.exists()) 
      {
         topCommand = topCommandFile.getAbsolutePath();
      }
      String grepCommand = "grep";
      File grepCommandFile = new File("/usr/bin", grepCommand);
      if (grepCommandFile.exists()) 
      {
         grepCommand = grepCommandFile.getAbsolutePath();
      }
      // The top output file is written to the utilities directory and deleted after it is read.
      File utilitiesDirectory = new File(CommandLineHelper.getUtilitiesDirectory());
      int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
      if (nextI < 0)
      {
         nextI = -nextI;
      }
      // A random suffix keeps concurrent calls from sharing one output file.
      String temporaryFilename = "top" + (nextI + ".txt");
      File outputFile = new File(utilitiesDirectory, temporaryFilename);
      List<String> command = new ArrayList<String>();
      command.add(topCommand);
      // "-d 1" makes top produce a single display, and "-f" writes it to the file instead of the
      // terminal.
      command.add("-d");
      command.add("1");
      command.add("-f");
      command.add(outputFile.getAbsolutePath());
      List<String> outputLines = getCommandOutputLines2(null, command, outputFile);
      if (outputLines == null)
      {
         outputLines = new ArrayList<String>();
      }
      String line = "";
      for (String outputLine : outputLines) 
      {
         // The last line starting with "Memory" is used. Only the first word after its colon, the
         // first comma chunk, is decoded as the in-use amount.
         if (outputLine.startsWith("Memory")) 
         {
            line = outputLine;
         }
      }
      int index = line.indexOf(":");
      if (index > 0) 
      {
         line = line.substring(index + 1);
      }
      String[] chunks = line.split(",");
      String[] words = chunks[0].trim().split("\\s+");
      try 
      {
         long size = DiskSpaceHelper.decodeSize(words[0]);
         result = new DiskSpace(size);
      } 
      catch (NumberFormatException nfe) 
      {
         Log.getInstance().logThrowable(this, "Failed to get physical memory", null, nfe);
      }
      return result;
   }
   /**
    * Returns a <code>List</code> of <code>String</code> objects that represent the result of running the command in the given
    * <code>command</code> <code>List</code>. The file to which results are written is given by <code>outputFile</code>.
    * @param listener - the object listening for output from the process started by executing the command.
    * @param command - the <code>List</code> containing the command to be executed.
    * @param outputFile the file to which results of the command are written.
    * @return a <code>List</code> of <code>String</code> objects that represent the result of running the command in the given
    *         <code>command</code> <code>List</code>.
    */
   protected List<String> getCommandOutputLines2(ProcessListener listener, List<String> command, File outputFile) 
   {
      // A fixed C locale keeps command output in the format the parsers expect. TERM is set
      // because top needs a terminal type even when writing to a file.
      Map<String, String> environment = new HashMap<String, String>();
      environment.put("LANG", "C");
      environment.put("LC_ALL", "C");
      environment.put("UNIX95", "1");
      environment.put("TERM", "vt100");
      List<String> outputLines = new ArrayList<String>();
      InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(listener, command, environment);
      try 
      {
         interactiveProcessHelper.execute();
         // The file may still be empty right after the process returns, so it is reread every 100
         // ms, about one second in total.
         outputLines = FileHelper.readLines(outputFile, true);
         //wait briefly for the output file to be filled in, rereading it up to ten times
         for (int i = 0; (i < 10) && (outputLines == null || outputLines.isEmpty()); i++) 
         {
            try 
            {
               Thread.sleep(100);
            } 
            catch (Throwable t) 
            {
            }
            outputLines = FileHelper.readLines(outputFile, true);
         }
      } 
      catch (InterruptedException ie) 
      { 
      } 
      catch (Exception e) 
      {
         Log.getInstance().logThrowable(this, "Unable to get command output for command", command.toString(), e);
      } 
      finally 
      {
         // The output file is deleted on every path, including failures.
         FileHelper.deleteFile(outputFile);
      }
      // Can return null or an empty list if the file never gets content, so callers see no
      // matching lines.
      return outputLines;
   }
   //
   //PRIVATE STATIC FIELDS
   //
   /**
    * Used to build names for the temporary files that hold command output.
    */
   private static final Random RANDOM_NUMBER_GENERATOR = new SecureRandom();
}
