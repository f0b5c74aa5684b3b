package com.zaldetra.install.configuration.webserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An /etc/hosts style file parsed into its entries, saved back unchanged, and edited.
 */
public class HostsConfigurationFileTest {

    private static final String LS = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hostsFileParsesToEntriesAndSavesBackUnchanged() throws Exception {
        String text = "# static table lookup for hostnames" + LS
                + "127.0.0.1\tlocalhost" + LS
                + LS
                + "10.0.0.5\tdb01 db01.example.com\t# primary database" + LS
                + "  " + LS
                + "10.0.0.6\tweb01" + LS;
        File file = folder.newFile("hosts");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        HostsConfigurationFile hosts = new HostsConfigurationFile();
        hosts.parse(file);

        List<HostsEntry> db = hosts.findHostsEntriesByAlias("db01.example.com");
        assertEquals(1, db.size());
        assertEquals("10.0.0.5", db.get(0).getIP());
        assertArrayEquals(new String[] {"db01", "db01.example.com"}, db.get(0).getAliases());
        // The comment is the text after '#', with its leading space kept. A line without a comment
        // gives null.
        assertEquals(" primary database", db.get(0).getComment());
        HostsEntry web = hosts.findHostsEntriesByIP("10.0.0.6").get(0);
        assertNull(web.getComment());

        File copy = folder.newFile("hosts.copy");
        hosts.save(copy);
        // Save reproduces the whitespace-only line, the tabs and the inline comment exactly.
        assertEquals(text, read(copy));

        hosts.removeHostsEntry(web);
        hosts.addHostsEntry(new HostsEntry("10.0.0.7", new String[] {"app01"}, null));
        // Adding an equal entry a second time writes no second line.
        hosts.addHostsEntry(new HostsEntry("10.0.0.7", new String[] {"app01"}, null));
        hosts.save(file);
        // web01 was the last line, so the new entry, appended at the end, lands in its place.
        assertEquals(text.replace("10.0.0.6\tweb01" + LS, "10.0.0.7\tapp01" + LS), read(file));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
