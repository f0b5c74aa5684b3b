package com.zaldetra.install.utility.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.DiskSpaceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Disk space of a folder, physical memory and kernel parameters, read from the output of df, free
 * and sysctl, as the health check tool reads them.
 */
public class SystemResourceHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void freeAndTotalDiskSpaceOfAFolderMatchTheFileSystem() throws PlatformException {
        File directory = folder.getRoot();
        SystemResourceHelper helper = new SystemResourceHelper();

        DiskSpace total = helper.getTotalDiskSpace(directory);
        DiskSpace free = helper.getFreeDiskSpace(directory);

        // df reports 1K blocks; the file system's own figures agree within a block (free space
        // may move a little between the two readings)
        assertEquals(directory.getTotalSpace(), total.getSize(), 1024);
        // Free space may change between readings, so 1% of the total is allowed; on a 200 GB disk
        // that is 2 GB.
        assertEquals(directory.getUsableSpace(), free.getSize(), directory.getTotalSpace() / 100);
        assertTrue(free.getSize() > 0 && free.getSize() <= total.getSize());

        // The GB form is the number, a space and the GB unit.
        String gigabytes = total.getEncodedSize(DiskSpaceHelper.GB_MODE);
        assertTrue(gigabytes, gigabytes.endsWith(" " + DiskSpaceHelper.GB));
    }

    @Test
    public void physicalMemoryAndAKernelParameterMatchFreeAndSysctl() throws Exception {
        SystemResourceHelper helper = new SystemResourceHelper();

        // free -b: "Mem:  <total> <used> <free> ..."
        String memLine = null;
        // The last "Mem:" line wins; if there is none, memLine stays null and the parse below
        // fails.
        for (String line : run("free", "-b")) {
            if (line.startsWith("Mem:")) {
                memLine = line;
            }
        }
        // Split on runs of blanks: field 0 is "Mem:", field 1 the total in bytes.
        long total = Long.parseLong(memLine.split("\\s+")[1]);
        assertEquals(total, helper.getPhysicalMemory().getSize());
        long available = helper.getAvailablePhysicalMemory().getSize();
        // Available memory can never exceed the total.
        assertTrue(available > 0 && available <= total);

        // sysctl lives in /sbin, which need not be on the PATH of a user
        String sysctl = new File("/sbin/sysctl").exists() ? "/sbin/sysctl" : "sysctl";
        // the name is looked up whatever its case
        assertEquals(run(sysctl, "-n", "kernel.pid_max").get(0), helper.getKernelParameter("kernel.PID_MAX"));
    }

    /**
     * Reads all of stdout before waitFor so the child cannot block on a full pipe; stderr is not
     * read.
     */
    private static List<String> run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).start();
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        assertEquals(0, process.waitFor());
        return lines;
    }
}
