/*
 * Reports Linux memory, swap, disk space, partition and kernel parameter values by running free,
 * df or sysctl and picking whitespace-separated columns from their output. Each method prefers the
 * command's usual absolute path when that file exists, otherwise it runs the bare name, and it
 * gets the output through the inherited getCommandOutputLines. Memory and disk methods start from
 * a DiskSpace of zero and keep it when the output has fewer than two lines, and the df-based
 * methods also keep it when getLastCommandExitValue is not zero. Resource control parameters are
 * unsupported and always throw PlatformException.
 */
package com.zaldetra.install.utility.platform.unix.linux;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for obtaining resource usage details about the
 * operating system being run on.
 */
public class LinuxSystemResourceHelperImpl
    extends AbstractSystemResourceHelperImpl
{
  public LinuxSystemResourceHelperImpl()
  {
  }

  public String getKernelParameter(String parameterName) throws PlatformException
  {
    String result = null;

    String sysctlCommand = "sysctl";
    File sysctlCommandFile = new File("/sbin", sysctlCommand);
    if (sysctlCommandFile.exists())
      sysctlCommand = sysctlCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(sysctlCommand);
    command.add("-a");
    // sysctl -a prints every kernel parameter, and the requested one is then looked up by its
    // lowercased name.
    List<String> lines = getCommandOutputLines(null, command);

    if (lines.size() > 1)
    {
      String parameterLine = ListHelper.findLine(lines, parameterName.toLowerCase());
      if (parameterLine != null)
      {
        String tokens[] = parameterLine.split("\\s+");
        // For a line such as "kernel.shmmax = 68719476736" the tokens are the name, "=" and the
        // value, so index 2 holds the value.
        result = tokens[2];
      }
    }

    return result;
  }

  public long getResourceControlParameter(String resourceControlName)
    throws PlatformException
  {
    // Built only to name the current operating system in the exception message.
    OperatingSystem operatingSystem = new OperatingSystem();
    throw new PlatformException(
        "getResourcControlParameter() not implemented on " + operatingSystem.toString());
  }

  public DiskSpace getPhysicalMemory() throws PlatformException
  {
    /*
         total       used       free     shared    buffers     cached
    Mem:        258823680  249958400    8865280          0   49147904  151764992
    -/+ buffers/cache:   49045504  209778176
    Swap:           2080440       112    2080328
     */
    DiskSpace result = new DiskSpace(0L);

    String freeCommand = "free";
    File freeCommandFile = new File("/usr/bin", freeCommand);
    if (freeCommandFile.exists())
      freeCommand = freeCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(freeCommand);
    // -b makes free report plain byte counts, which go straight into DiskSpace.
    command.add("-b");
    List<String> lines = getCommandOutputLines(null, command);

    if (lines.size() > 1)
    {
      String memLine = ListHelper.findLine(lines, "Mem:");

      String tokens[] = memLine.split("\\s+");

      // Column 1 of the Mem: line is the total, 258823680 in the sample above.
      result = new DiskSpace(tokens[1]);
    }

    return result;
  }

  public DiskSpace getAvailablePhysicalMemory() throws PlatformException
  {
    /*
         total       used       free     shared    buffers     cached
    Mem:        258823680  249958400    8865280          0   49147904  151764992
    -/+ buffers/cache:   49045504  209778176
    Swap:           2080440       112    2080328
     */
    DiskSpace result = new DiskSpace(0L);

    String freeCommand = "free";
    File freeCommandFile = new File("/usr/bin", freeCommand);
    if (freeCommandFile.exists())
      freeCommand = freeCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(freeCommand);
    command.add("-b");
    List<String> lines = getCommandOutputLines(null, command);

    if (lines.size() > 1)
    {
      String memLine = ListHelper.findLine(lines, "Mem:");

      String tokens[] = memLine.split("\\s+");

      // Column 3 of the Mem: line is the free memory, 8865280 in the sample; buffers and cache are
      // not added.
      result = new DiskSpace(tokens[3]);
    }

    return result;
  }

  public DiskSpace getSwapSpace() throws PlatformException
  {
    /*
         total       used       free     shared    buffers     cached
    Mem:        258823680  249958400    8865280          0   49147904  151764992
    -/+ buffers/cache:   49045504  209778176
    Swap:           2080440       112    2080328
     */
    DiskSpace result = new DiskSpace(0L);

    String freeCommand = "free";
    File freeCommandFile = new File("/usr/bin", freeCommand);
    if (freeCommandFile.exists())
      freeCommand = freeCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(freeCommand);
    command.add("-b");
    List<String> lines = getCommandOutputLines(null, command);

    if (lines.size() > 1)
    {
      String swapLine = ListHelper.findLine(lines, "Swap:");

      String tokens[] = swapLine.split("\\s+");

      // Column 1 of the Swap: line is the total swap, 2080440 in the sample.
      result = new DiskSpace(tokens[1]);
    }

    return result;
  }

  public DiskSpace getAvailableSwapSpace() throws PlatformException
  {
    /*
         total       used       free     shared    buffers     cached
    Mem:        258823680  249958400    8865280          0   49147904  151764992
    -/+ buffers/cache:   49045504  209778176
    Swap:           2080440       112    2080328
     */
    DiskSpace result = new DiskSpace(0L);

    String freeCommand = "free";
    File freeCommandFile = new File("/usr/bin", freeCommand);
    if (freeCommandFile.exists())
      freeCommand = freeCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(freeCommand);
    command.add("-b");
    List<String> lines = getCommandOutputLines(null, command);

    if (lines.size() > 1)
    {
      String swapLine = ListHelper.findLine(lines, "Swap:");

      String tokens[] = swapLine.split("\\s+");

      // Column 3 of the Swap: line is the free swap, 2080328 in the sample.
      result = new DiskSpace(tokens[3]);
    }

    return result;
  }

  public DiskSpace getTotalDiskSpace(File partition) throws PlatformException
  {
    DiskSpace result = new DiskSpace(0L);

    /*
    -h
    Filesystem            Size  Used Avail Use% Mounted on
    /dev/hda3             561M  461M   71M  87% /

    -k 1K blocks
    Filesystem         1024-blocks      Used Available Capacity Mounted on
    /dev/hda3              3687420    927445   2543532      27% /
     */

    String dfCommand = "df";
    File dfCommandFile = new File("/bin", dfCommand);
    if (dfCommandFile.exists())
      dfCommand = dfCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(dfCommand);
    command.add("-h");
    // -P keeps each filesystem on one line, so the data row is always line index 1.
    command.add("-P");
    command.add("-k");
    command.add(partition.getAbsolutePath());
    List<String> lines = getCommandOutputLines(null, command);

    if (getLastCommandExitValue() == 0)
    {
      if (lines.size() > 1)
      {
        String diskspaceLine = lines.get(1);
        String tokens[] = diskspaceLine.split("\\s+");
        // Column 1 of the -k layout counts 1024-byte blocks, so "3687420" becomes DiskSpace
        // "3687420KB".
        result = new DiskSpace(tokens[1] + "KB");
      }
    }

    return result;
  }

  public DiskSpace getFreeDiskSpace(File partition) throws PlatformException
  {
    DiskSpace result = new DiskSpace(0L);

    /*
    -h
    Filesystem            Size  Used Avail Use% Mounted on
    /dev/hda3             561M  461M   71M  87% /

    -k 1K blocks
    Filesystem         1024-blocks      Used Available Capacity Mounted on
    /dev/hda3              3687420    927445   2543532      27% /
     */

    String dfCommand = "df";
    File dfCommandFile = new File("/bin", dfCommand);
    if (dfCommandFile.exists())
      dfCommand = dfCommandFile.getAbsolutePath();
    List<String> command = new ArrayList<String>();
    command.add(dfCommand);
    command.add("-h");
    command.add("-P");
    command.add("-k");
    command.add(partition.getAbsolutePath());
    List<String> lines = getCommandOutputLines(null, command);

    if (getLastCommandExitValue() == 0)
    {
      if (lines.size() > 1)
      {
        String diskspaceLine = lines.get(1);
        String tokens[] = diskspaceLine.split("\\s+");
        // Column 3 is the available block count, so the sample row gives "2543532KB".
        result = new DiskSpace(tokens[3] + "KB");
      }
    }

    return result;
  }

  public String getPartitionName(String directory) throws PlatformException
  {
    String result = directory;

    // Find an ancestor that really exists
    File directoryFile = new File(directory);
    // df needs an existing path, so the walk climbs to the nearest ancestor that exists, for
    // example from /opt/new/app up to /opt.
    while (directoryFile != null && directoryFile.exists() == false)
      directoryFile = directoryFile.getParentFile();
    if (directoryFile == null)
    {
      // With no existing ancestor the original directory string is returned unchanged.
      Log.getInstance().logWarningMessage(this, "No parent directory exists for directory",
                                          directory);
    }
    else
    {
      String dfCommand = "df";
      File dfCommandFile = new File("/bin", dfCommand);
      if (dfCommandFile.exists())
        dfCommand = dfCommandFile.getAbsolutePath();
      List<String> command = new ArrayList<String>();
      command.add(dfCommand);
      command.add(directoryFile.getAbsolutePath());
      List<String> lines = getCommandOutputLines(null, command);

      if (getLastCommandExitValue() == 0)
      {
        if (lines.size() > 1)
        {
          // Taking the last token of the last line reads the Mounted on column, so the sample row
          // "/dev/hda3 ... 27% /" yields "/".
          String line = lines.get(lines.size() - 1);
          String tokens[] = line.split("\\s+");
          int index = tokens.length - 1;
          result = tokens[index];
        }
      }
    }

    return result;
  }
}
