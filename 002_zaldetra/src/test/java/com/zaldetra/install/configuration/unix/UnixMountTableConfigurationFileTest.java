package com.zaldetra.install.configuration.unix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.install.configuration.AbstractEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A mount table (/etc/mnttab layout: tab-separated special, mount point, type, options, time)
 * parsed into its entries.
 */
public class UnixMountTableConfigurationFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mountTableParsesToEntries() throws Exception {
        File file = folder.newFile("mnttab");
        // The empty option between ",," is dropped. The last field is the mount time in
        // milliseconds since the epoch.
        Files.write(file.toPath(), ("/dev/dsk/c0t0d0s0\t/\tufs\trw,intr,,largefiles\t1700000000000\n"
                + "swap\t\t/tmp\ttmpfs\txattr,dev=4000001\t1700000001000\n").getBytes(StandardCharsets.UTF_8));

        UnixMountTableConfigurationFile mnttab = new UnixMountTableConfigurationFile();
        mnttab.parse(file);
        List<AbstractEntry> entries = mnttab.getEntries();
        assertEquals(2, entries.size());

        UnixMountTableEntry root = (UnixMountTableEntry) entries.get(0);
        assertEquals("/dev/dsk/c0t0d0s0", root.getSpecial());
        assertEquals("/", root.getMountPointLocation());
        assertEquals("ufs", root.getFstype());
        assertEquals(Arrays.asList("rw", "intr", "largefiles"), root.getOptions());
        assertEquals(new Date(1700000000000L), root.getTime());
        // Runs of tabs count as one separator.
        assertEquals("/tmp", ((UnixMountTableEntry) entries.get(1)).getMountPointLocation());
        // A clone holds entries equal to the original's.
        assertEquals(mnttab.getEntries(), mnttab.clone().getEntries());

        // This line has only three fields. Parse must reject it rather than fill in the missing
        // fields.
        Files.write(file.toPath(), "/dev/sda1\t/\text4\n".getBytes(StandardCharsets.UTF_8));
        try {
            new UnixMountTableConfigurationFile().parse(file);
            fail("a line with three fields parsed");
        } catch (ParseException expected) {
            // five fields are needed
        }
    }
}
