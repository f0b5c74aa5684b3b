package com.zaldetra.install.utility.platform.unix.solaris;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.DiskSpaceHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Solaris lookups of kernel, memory, swap and disk figures, each read by running a system command.
 * Every command prefers the absolute path in a fixed directory when that file exists, and
 * otherwise falls back to the bare command name.
 */
public class
SolarisSystemResourceHelperImpl
    extends AbstractSystemResourceHelperImpl
{
    @Override
    public String
    getKernelParameter
    ( String parameterName
    )
        throws PlatformException
    {
        String result = null;

        String ipcsCommand = "ipcs";
        File ipcsCommandFile = new File("/usr/bin", ipcsCommand);
        if (ipcsCommandFile.exists())
        {
            ipcsCommand = ipcsCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(ipcsCommand);
        command.add("-a");

        getCommandOutputLines(null, command);

        String sysdefCommand = "sysdef";
        File sysdefCommandFile = new File("/etc", sysdefCommand);
        if (sysdefCommandFile.exists())
        {
            sysdefCommand = sysdefCommandFile.getAbsolutePath();
        }

        command = new ArrayList<String>();
        command.add(sysdefCommand);

        List<String> outputLines = getCommandOutputLines(null, command);

        // The first sysdef line containing the name supplies the value in its first word. When no
        // line is found, the result stays null.
        String line = ListHelper.findLine(outputLines, parameterName);

        if (line != null)
        {
            // Trimming first matters because splitting a line with leading blanks yields an empty
            // first element. "  256 name" would otherwise give "" instead of "256".
            String[] words = line.trim().split("\\s+");
            result = words[0].trim();
        }

        return result;
    }

    @Override
    public long
    getResourceControlParameter
    ( String parameterName
    )
        throws PlatformException
    {
        OperatingSystem os = new OperatingSystem();
        // Only Solaris 10 and 11 are accepted, because prctl resource controls are queried per
        // project.
        if (!SolarisOperatingSystemFamily.isSolaris10(os)
            && !SolarisOperatingSystemFamily.isSolaris11(os)
            )
        {
            throw new PlatformException("Method getResourceControlParameter() only valid on Solaris 10 or higher.");
        }

        // Stays -1 only when the command produced no output lines at all.
        long result = -1;

        String prctlCommand = "prctl";
        File prctlCommandFile = new File("/usr/bin", prctlCommand);
        if (prctlCommandFile.exists())
        {
            prctlCommand = prctlCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(prctlCommand);
        command.add("-n");
        command.add(parameterName);
        command.add("-i");
        command.add("project");
        // The resource control is read for the calling user's project, which defaults to
        // "default".
        command.add(getProjectName());

        List<String> outputLines = getCommandOutputLines(null, command);

        String line = null;
        Iterator<String> iterator;
        // The value is read from the line that follows the one naming the parameter. If the named
        // line is the last one, the loop keeps scanning, and line is left holding the final output
        // line.
        for (iterator = outputLines.iterator(); iterator.hasNext();)
        {
            line = iterator.next();
            if (line.indexOf(parameterName) != -1)
            {
                if (iterator.hasNext())
                {
                    line = iterator.next();
                    break;
                }
            }
        }

        if (line != null)
        {
            // The line is split without trimming, so leading whitespace yields an empty words[0]
            // and words[2] is the second visible token.
            String[] words = line.split("\\s+");
            // value is in words[2], in bytes or some power of 1024
            String value = words[2].trim();
            result = DiskSpaceHelper.decodeSize(value);
        }

        return result;
    }

    @Override
    public DiskSpace
    getPhysicalMemory()
        throws PlatformException
    {
        // Zero bytes is returned if the memory size cannot be parsed.
        DiskSpace result = new DiskSpace(0);

        String prtconfCommand = "prtconf";

        File prtconfCommandFile = new File("/usr/sbin", prtconfCommand);
        if (prtconfCommandFile.exists())
        {
            prtconfCommand = prtconfCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(prtconfCommand);

        List<String> outputLines = getCommandOutputLines(null, command);

        String line = ListHelper.findLine(outputLines, "Memory size");

        String[] words = line.split("\\s+");

        // words[2] = 512
        // words[3] = Megabytes
        try
        {
            // The amount and unit are joined without a space before decoding, e.g. "512" +
            // "Megabytes" gives "512Megabytes". If that fails to parse, the failure is logged and
            // the result stays at zero bytes.
            long size = DiskSpaceHelper.decodeSize(words[2] + words[3]);
            result = new DiskSpace(size);
        }
        catch (NumberFormatException nfe)
        {
            Log.getInstance().logThrowable(this, "Failed to get physical memory", null, nfe);
        }

        return result;
    }

    @Override
    public DiskSpace
    getAvailablePhysicalMemory()
        throws PlatformException
    {
        DiskSpace result = new DiskSpace(0);

        String pagesizeCommand = "pagesize";

        File pagesizeCommandFile = new File("/usr/bin", pagesizeCommand);
        if (pagesizeCommandFile.exists())
        {
            pagesizeCommand = pagesizeCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(pagesizeCommand);

        List<String> outputLines = getCommandOutputLines(null, command);

        // The first line of pagesize output is the page size in bytes.
        String stringPagesize = outputLines.iterator().next();
        long pagesize = Long.parseLong(stringPagesize);

        String kstatCommand = "kstat";

        File kstatCommandFile = new File("/usr/bin", kstatCommand);
        if (kstatCommandFile.exists())
        {
            kstatCommand = kstatCommandFile.getAbsolutePath();
        }

        String kstatParameter = "unix:0:system_pages:freemem";

        command = new ArrayList<String>();
        command.add(kstatCommand);
        command.add("-p");
        command.add(kstatParameter);

        outputLines = getCommandOutputLines(null, command);

        String stringFreemem = outputLines.iterator().next();
        // kstat -p prints the full statistic name followed by the value, so cutting the name's
        // length off the front and trimming leaves the number. For example
        // "unix:0:system_pages:freemem\t12345" becomes "12345".
        stringFreemem = stringFreemem.substring(kstatParameter.length()).trim();
        long freemem = Long.parseLong(stringFreemem);

        kstatParameter = "unix:0:system_pages:lotsfree";

        command = new ArrayList<String>();
        command.add(kstatCommand);
        command.add("-p");
        command.add(kstatParameter);

        outputLines = getCommandOutputLines(null, command);

        String stringLotsfree = outputLines.iterator().next();
        stringLotsfree = stringLotsfree.substring(kstatParameter.length()).trim();
        long lotsfree = Long.parseLong(stringLotsfree);

        // Only free pages above the lotsfree threshold count as available. With a page size of
        // 8192, freemem 50000 and lotsfree 2000, this gives 8192 * 48000 = 393,216,000 bytes.
        long available = pagesize * (freemem - lotsfree);

        result = new DiskSpace(available);

        return result;
    }

    @Override
    public DiskSpace
    getSwapSpace()
        throws PlatformException
    {
        DiskSpace result = new DiskSpace(0);
        String swapCommand = "swap";

        File swapCommandFile = new File("/usr/sbin", swapCommand);
        if (swapCommandFile.exists())
        {
            swapCommand = swapCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(swapCommand);
        command.add("-s");

        List<String> outputLines = getCommandOutputLines(null, command);

        String line = outputLines.get(0);

        // Only the first output line of swap -s is read.
        if (line != null)
        {
            String[] words = line.split("\\s+");
            // values are in (word[10]) in kilobytes
            String value = words[10].trim();
            long size = DiskSpaceHelper.decodeSize(value);
            result = new DiskSpace(size);
        }

        return result;
    }

    @Override
    public DiskSpace
    getAvailableSwapSpace()
        throws PlatformException
    {
        DiskSpace result = new DiskSpace(0);
        String swapCommand = "swap";

        File swapCommandFile = new File("/usr/sbin", swapCommand);
        if (swapCommandFile.exists())
        {
            swapCommand = swapCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(swapCommand);
        command.add("-l");

        List<String> outputLines = getCommandOutputLines(null, command);

        if (outputLines != null)
        {
            // The first line is a header. Every later line adds its block count times 512, e.g.
            // 2097152 blocks adds 1,073,741,824 bytes. A line that fails to parse is logged and
            // skipped while the rest are still summed.
            Iterator<String> iter = outputLines.listIterator();
            // skip our header
            iter.next();

            while (iter.hasNext())
            {
                String line = iter.next();
                String[] words = line.split("\\s+");
                // values are contained in words[4] in blocks of 512 bytes
                try
                {
                    long size = Long.decode(words[4].trim());
                    result = result.add(new DiskSpace(size * 512));
                }
                catch (NumberFormatException nfe)
                {
                    Log.getInstance().logThrowable(this, "Failed to get available swap space", null, nfe);
                }
            }
        }

        return result;
    }

    @Override
    public DiskSpace
    getTotalDiskSpace
    ( File partition
    )
        throws PlatformException
    {
        DiskSpace result = new DiskSpace(0);

        String dfCommand = "df";

        File dfCommandFile = new File("/usr/sbin", dfCommand);
        if (dfCommandFile.exists())
        {
            dfCommand = dfCommandFile.getAbsolutePath();
        }

        // Any failure is logged and the method returns zero bytes, including a null partition,
        // which fails at getPath. A nonzero df exit also leaves the result at zero.
        try
        {
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add("-k");  // get values in kilobytes.
            command.add(partition.getPath());
    
            List<String> output = getCommandOutputLines(null, command);
    
            // The output from "df -k" should be:
            // Filesystem   kbytes    used   avail  capacity  Mounted on
            // /dev/dsk/c0d0s0
            //             17645987 2718766 14762610  16%    /
            // or, a multiline, eg.
            // /dev/c1t48d2
            //              399960000 1475675754 1476648778  50%    /WebDLT1
            //
            // So take the last line and parse out the total disk space in bytes (the -k
            // command line parameter returns results in 1024 byte units).
            
            // have we got output? (only occurs for missing/invalid partitions)
            if (getLastCommandExitValue() == 0)
            {
                String lastLine = output.get(output.size() - 1);    // last line holds the values.
                // normalize the line, by:
                // 1) trimming excess whitespace
                lastLine = lastLine.trim();
                // 2) replacing multiple whitespace by a single space.
                lastLine = lastLine.replaceAll("\\s+", " ");
                // get the 0th (Filesystem), 1st (kbytes - total), 2nd (used), 3rd (available) as strings.
                String[] outputValues = lastLine.split("\\s");
                // Counting from the end keeps the index right whether df wraps the filesystem name
                // onto its own line or not, since the last line always ends with kbytes, used,
                // avail, capacity and mount point. With "17645987 2718766 14762610 16% /" this
                // picks 17645987, which gives 18,069,490,688 bytes.
                String bytesFree = outputValues[outputValues.length - 5]; // 5th entry from the end is total kbyte values
                long bytes = Long.parseLong(bytesFree) * 1024L; // convert kbyte units to bytes.
                result = new DiskSpace(bytes);
            }
        }
        catch (Exception e)
        {
            Log.getInstance().logThrowable(this, "Failed to get total disk space", partition == null
                                                                ? null
                                                                : partition.getPath(), e);
        }

        return (result);
    }

    @Override
    public DiskSpace
    getFreeDiskSpace
    ( File partition
    )
        throws PlatformException
    {
        DiskSpace result = new DiskSpace(0);

        String dfCommand = "df";

        File dfCommandFile = new File("/usr/sbin", dfCommand);
        if (dfCommandFile.exists())
        {
            dfCommand = dfCommandFile.getAbsolutePath();
        }

        // As with the total, any failure or a nonzero df exit leaves the result at zero bytes. A
        // null partition is logged with a null path.
        try
        {
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add("-k"); // get values in kilobytes.
            command.add(partition.getPath());

            List<String> output = getCommandOutputLines(null, command);

            // The output from "df -k" should be:
            // Filesystem   kbytes    used   avail  capacity  Mounted on
            // /dev/dsk/c0d0s0
            // 17645987 2718766 14762610 16% /
            // or, a multiline, eg.
            // /dev/c1t48d2
            // 399960000 1475675754 1476648778 50% /WebDLT1
            //
            // So take the last line and parse out the available disk space in bytes (the -k
            // command line parameter returns results in 1024 byte units).
            
            // have we got output? (only occurs for missing/invalid partitions)
            if (getLastCommandExitValue() == 0)
            {
                String lastLine = output.get(output.size() - 1); // last line holds the values.
                // normalize the line, by:
                // 1) trimming excess whitespace
                lastLine = lastLine.trim();
                // 2) replacing multiple whitespace by a single space.
                lastLine = lastLine.replaceAll("\\s+", " ");
                // get the 0th (Filesystem), 1st (kbytes - total), 2nd (used), 3rd (available) as strings.
                String[] outputValues = lastLine.split("\\s");
                // Same end-relative indexing as for the total, three from the end lands on avail.
                // With "17645987 2718766 14762610 16% /" that is 14762610, which gives
                // 15,116,912,640 bytes.
                String bytesFree = outputValues[outputValues.length - 3]; // 3rd entry from the end is available kbyte values
                long bytes = Long.parseLong(bytesFree) * 1024L; // convert kbyte units to bytes.
                result = new DiskSpace(bytes);
            }
        }
        catch (Exception e)
        {
            Log.getInstance().logThrowable(this, "Failed to get free disk space", partition == null
                                                                ? null
                                                                : partition.getPath(), e);
        }

        return (result);
    }

    @Override
    public String
    getPartitionName
    ( String directory
    )
        throws PlatformException
    {
        // if we can't find it, return the directory they passed in.
        String result = directory;

        // Now we want the nearest directory (or parent) that exists.
        File directoryFile;
        // This walks up from the given path to the nearest existing ancestor. For example, a
        // missing "/opt/new/app" resolves to "/opt" if that exists. It ends at null only when no
        // ancestor exists at all.
        for (directoryFile = new File(directory)
            ; directoryFile != null && !directoryFile.exists()
            ; directoryFile = directoryFile.getParentFile())
        {
        }

        if (directoryFile == null)
        {
            Log.getInstance().logWarningMessage(this, "No parent directory exists for directory", directory);
        }
        else
        {
            String dfCommand = "df";
            File dfCommandFile = new File("/usr/sbin", dfCommand);
            if (dfCommandFile.exists())
            {
                dfCommand = dfCommandFile.getAbsolutePath();
            }

            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add(directoryFile.getAbsolutePath());

            List<String> output = getCommandOutputLines(null, command);

            // The output from "df /" should be:
            // "Filesystem kbytes used avail capacity Mounted on" header.
            // on a single line:
            // /dev/dsk/c0d0s0 17645987 2718766 14762610 16% /"
            //
            // So take the last line and parse out the Filesystem.

            // have we got output? (only occurs for missing/invalid partitions)
            if (getLastCommandExitValue() == 0)
            {
                // A nonzero exit from df leaves the passed-in directory as the result.
                String outputLine = output.get(output.size() - 1);
                // get the 0th (Filesystem) as string.
                result = ParsingHelper.getFirstNWords(outputLine, "(", 1)[0]; // strip starting from first open bracket (
                result = result.trim();
            }
        }

        return result;
    }

    private String
    getProjectName()
    {
        String result = "default";

        String idCommand = "id";
        File idCommandFile = new File("/usr/bin", idCommand);
        if (idCommandFile.exists())
        {
            idCommand = idCommandFile.getAbsolutePath();
        }

        Map<String, String> environment = new HashMap<String, String>();
        environment.put("LANG", "C");
        environment.put("LC_ALL", "C");
        environment.put("UNIX95", "1");

        List<String> command = new ArrayList<String>();
        command.add(idCommand);
        command.add("-p");

        String line = getCommandOutput(null, command);

        if (line != null)
        {
            String[] words = line.split("\\s+");
            // projid is in (word[2])
            if (words.length > 2)
            {
                String value = words[2].trim();
                int beginIndex = value.indexOf('(') + 1;
                int endIndex = value.indexOf(')');
                // id -p output such as "uid=100(u) gid=10(g) projid=3(default)" yields "default"
                // from the third word. With fewer than three words, or no output, the name stays
                // "default".
                result = value.substring(beginIndex, endIndex);
            }
        }

        return result;
    }

}
