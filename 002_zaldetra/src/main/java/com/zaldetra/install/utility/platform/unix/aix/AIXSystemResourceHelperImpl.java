/*
 * Reports AIX kernel settings, memory, paging space and file-system sizes by running lsattr,
 * svmon, lsps and df through the inherited getCommandOutputLines and picking fields out of their
 * text output by position. Kernel parameters come from the sys0 device attributes, and physical
 * memory is the realmem attribute converted from kilobytes to bytes; available memory uses svmon
 * and falls back to that figure. Paging-space totals sum every line lsps -as prints after its
 * first, with the available total scaled down by each line's percent used. Disk sizes come from df
 * -k on the given partition, and getPartitionName maps a directory, even one not yet created, to a
 * column df prints for its nearest existing ancestor.
 */
package com.zaldetra.install.utility.platform.unix.aix;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * {@inheritDoc}
 * @noextend This class is not intended to be subclassed by clients.
 */
public class AIXSystemResourceHelperImpl extends AbstractSystemResourceHelperImpl {

    @Override
    public String getKernelParameter(String parameterName) throws PlatformException {
        // Stays null when ListHelper.findLine finds no output line for the name.
        String result = null;

        String lsattrCommand = "lsattr";
        File lsattrCommandFile = new File("/usr/sbin", lsattrCommand);
        if (lsattrCommandFile.exists()) {
            lsattrCommand = lsattrCommandFile.getAbsolutePath();
        }
        List<String> command = new ArrayList<String>();
        command.add(lsattrCommand);
        command.add("-E");
        command.add("-l");
        command.add("sys0");
        command.add("-a");
        command.add(parameterName);
        List<String> outputLines = getCommandOutputLines(null, command);
        // The value is the second whitespace-separated word of the matched line; for example a
        // line starting 'realmem 8388608' yields 8388608.
        String line = ListHelper.findLine(outputLines, parameterName);
        if (line != null) {
            String[] words = line.split("\\s+");
            result = words[1].trim();
        }

        return result;
    }

    @Override
    public long getResourceControlParameter(String parameterName) throws PlatformException {
        // The OperatingSystem is built only to name the platform in the message; every call
        // throws.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException("getResourcControlParameter() not implemented on " + os.toString());
    }

    @Override
    public DiskSpace getPhysicalMemory() throws PlatformException {
        String realmem = getKernelParameter("realmem");
        long size = 0;
        // When getKernelParameter finds no realmem line the size stays 0. For example realmem
        // 8388608 becomes 8388608 × 1024 = 8589934592 bytes.
        if (realmem != null) {
            // real memory is reported in terms of kbytes
            size = Long.parseLong(realmem) * 1024;
        }
        return new DiskSpace(size);
    }

    @Override
    public DiskSpace getAvailablePhysicalMemory() throws PlatformException {
        DiskSpace result = new DiskSpace(0);

        // reads the fourth column of the second svmon line as a count of 4 KB pages;
        // falls back to the physical memory size on any failure
        try {
            String svmonCommand = "svmon";
            File svmonCommandFile = new File("/usr/bin", svmonCommand);
            if (svmonCommandFile.exists()) {
                svmonCommand = svmonCommandFile.getAbsolutePath();
            }

            List<String> command = new ArrayList<String>();
            command.add(svmonCommand);
            command.add("-G");
            // Any failure from here on, including fewer than two output lines or a non-numeric
            // fourth word, lands in the catch below.
            List<String> outputLines = getCommandOutputLines(null, command);
            String line = outputLines.get(1);
            String sizeText = ParsingHelper.getFirstNWords(line, "", 4)[3];
            // For example 262144 pages × 4096 = 1073741824 bytes.
            long size = Long.parseLong(sizeText) * 4096;
            result = new DiskSpace(size);

        }
        catch (Throwable t) {
            // The fallback reports total physical memory as available, and any PlatformException
            // it throws propagates to the caller.
            result = getPhysicalMemory();
        }

        return result;
    }

    @Override
    public DiskSpace getSwapSpace() throws PlatformException {
        DiskSpace result = new DiskSpace(0);

        String lspsCommand = "lsps";
        File lspsCommandFile = new File("/usr/sbin", lspsCommand);
        if (lspsCommandFile.exists()) {
            lspsCommand = lspsCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(lspsCommand);
        command.add("-as");
        List<String> outputLines = getCommandOutputLines(null, command);

        // The first output line is skipped and the first column of every later line is parsed into
        // a DiskSpace and added to the total; the skip expects at least one line of output.
        if (outputLines != null) {
            // toss out first line
            ListIterator<String> iter = outputLines.listIterator();
            iter.next();
            while (iter.hasNext()) {
                String line = iter.next().trim();
                String[] words = line.split("\\s+");
                DiskSpace diskSpace = new DiskSpace(words[0].trim());
                result = result.add(diskSpace);
            }
        }

        return result;
    }

    @Override
    public DiskSpace getAvailableSwapSpace() throws PlatformException {
        DiskSpace result = new DiskSpace(0);

        String lspsCommand = "lsps";
        File lspsCommandFile = new File("/usr/sbin", lspsCommand);
        if (lspsCommandFile.exists()) {
            lspsCommand = lspsCommandFile.getAbsolutePath();
        }

        List<String> command = new ArrayList<String>();
        command.add(lspsCommand);
        command.add("-as");
        List<String> outputLines = getCommandOutputLines(null, command);

        if (outputLines != null) {
            // toss out first line
            ListIterator<String> iter = outputLines.listIterator();
            iter.next();
            while (iter.hasNext()) {
                String line = iter.next().trim();
                String[] words = line.split("\\s+");
                // Total and Percent Used are the first two columns
                DiskSpace diskSpace = new DiskSpace(words[0].trim());
                long value = diskSpace.getSize();
                String percentString = words[1].trim();

                // The trailing percent sign is optional; without it the text is parsed as it
                // stands.
                if (percentString.endsWith("%")) {
                    percentString = percentString.substring(0, percentString.length() - 1);
                }
                int percent = Integer.parseInt(percentString);
                // Each paging space adds its size times the unused fraction: a size of 1000 at 25%
                // used adds 1000 × 75 / 100 = 750, and the long cast drops any fraction.
                double newValue = (value * (100 - percent)) / 100.0;
                result = result.add(new DiskSpace((long) newValue));
            }
        }

        return result;
    }

    @Override
    public DiskSpace getTotalDiskSpace(File partition) throws PlatformException {
        DiskSpace result = new DiskSpace(0);

        String dfCommand = "df";
        File dfCommandFile = new File("/usr/bin", dfCommand);
        if (dfCommandFile.exists()) {
            dfCommand = dfCommandFile.getAbsolutePath();
        }

        try {
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add("-k");
            // A null partition throws here; the catch logs it with a null path and the method
            // returns 0.
            command.add(partition.getPath());
            List<String> output = getCommandOutputLines(null, command);

            // Only the last line is read; after whitespace is collapsed its second field is taken
            // as kilobytes, so 2097152 becomes 2147483648 bytes. Empty output leaves the result at
            // 0.
            if (output.size() > 0) {
                String lastLine = output.get(output.size() - 1);
                lastLine = lastLine.trim();
                // get rid of multiple adjacent whitespaces
                lastLine = lastLine.replaceAll("\\s+", " ");
                String[] outputValues = lastLine.split("\\s");
                String bytesFree = outputValues[1];
                long bytes = Long.parseLong(bytesFree) * 1024;
                result = new DiskSpace(bytes);
            }
        }
        catch (Exception e) {
            Log.getInstance().logThrowable(this, "Failed to get total disk space",
                                           (partition == null ? null : partition.getPath()), e);
        }

        return result;
    }

    @Override
    public DiskSpace getFreeDiskSpace(File partition) throws PlatformException {
        DiskSpace result = new DiskSpace(0);

        String dfCommand = "df";
        File dfCommandFile = new File("/usr/bin", dfCommand);
        if (dfCommandFile.exists()) {
            dfCommand = dfCommandFile.getAbsolutePath();
        }

        try {
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add("-k");
            command.add(partition.getPath());
            List<String> output = getCommandOutputLines(null, command);

            if (output.size() > 0) {
                String lastLine = output.get(output.size() - 1);
                lastLine = lastLine.trim();
                // get rid of multiple adjacent whitespaces
                lastLine = lastLine.replaceAll("\\s+", " ");
                String[] outputValues = lastLine.split("\\s");
                // Same parse as getTotalDiskSpace but from the third field, so 1048576 kilobytes
                // gives 1073741824 bytes.
                String bytesFree = outputValues[2];
                long bytes = Long.parseLong(bytesFree) * 1024;
                result = new DiskSpace(bytes);
            }
        }
        catch (Exception e) {
            Log.getInstance().logThrowable(this, "Failed to get free disk space",
                                           (partition == null ? null : partition.getPath()), e);
        }

        return result;
    }

    @Override
    public String getPartitionName(String directory) throws PlatformException {
        String result = directory;

        File directoryFile = null;

        // find the first parent of this directory that exists.  This is
        // what we will pass to df
        for (directoryFile = new File(directory);
             directoryFile != null && !directoryFile.exists();
             directoryFile = directoryFile.getParentFile()) {
        }

        // Reached when no ancestor of the path exists, for instance a relative path whose top
        // component is missing; the directory string is then returned unchanged.
        if (directoryFile == null) {
            // this should never happen
            Log.getInstance().logWarningMessage(this, "No parent directory exists for directory",
                                                directory);

        }
        else {
            String dfCommand = "df";
            File dfCommandFile = new File("/usr/bin", dfCommand);
            if (dfCommandFile.exists()) {
                dfCommand = dfCommandFile.getAbsolutePath();
            }
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            // Unlike the size methods, df runs here without -k, since only a text column of its
            // output is read.
            command.add(directoryFile.getAbsolutePath());
            List<String> output = getCommandOutputLines(null, command);

            // With fewer than two output lines the directory is returned as given; otherwise the
            // seventh word of the second line is the result. For example /opt/app/new, with only
            // /opt existing, runs df on /opt and returns that line's seventh word.
            if (output.size() > 1) {
                String outputLine = output.get(1);
                result = ParsingHelper.getFirstNWords(outputLine, "", 7)[6];
                result = result.trim();
            }
        }
        return result;
    }
}
