package com.zaldetra.install.configuration.unix.termcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A termcap file parsed into its entries and their capabilities, and saved back unchanged.
 */
public class TermcapConfigurationFileTest {

    private static final String LS = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void termcapFileParsesToEntriesAndSavesBackUnchanged() throws Exception {
        // The entry continues over a backslash-newline. The comment and the blank line must
        // survive the save unchanged.
        String text = "# terminal descriptions" + LS
                + "vt100|vt-100|dec vt100:\\" + LS
                + "\t:am:co#80:li#24:bs@:cl=\\E[H\\E[J:" + LS
                + LS
                + "dumb|80-column dumb tty:\\" + LS
                + "\t:am:co#80:" + LS;
        File file = folder.newFile("termcap");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        TermcapConfigurationFile termcap = new TermcapConfigurationFile();
        termcap.parse(file);

        TermcapEntry vt100 = termcap.findTermcapEntryByAlias("vt-100");
        assertEquals(List.of("vt100", "vt-100", "dec vt100"), vt100.getAliases());
        List<TermcapCapability> capabilities = vt100.getCapabilities();
        // The five capabilities are am, co#80, li#24, bs@ and cl, in file order, so index 3 is the
        // canceled bs@.
        assertEquals(5, capabilities.size());
        assertEquals(new BooleanTermcapCapability("am"), vt100.findBooleanCapability("am"));
        assertEquals(80, vt100.findNumericCapability("co").getValue());
        assertEquals(new CanceledTermcapCapability("bs"), capabilities.get(3));
        assertEquals(TermcapCapability.TermcapCapabilityType.CANCELED, capabilities.get(3).getTermcapCapabilityType());
        // The string value keeps its \E escapes exactly as written.
        assertEquals("\\E[H\\E[J", vt100.findStringCapability("cl").getValue());
        // Lookups go by type as well as name: co is numeric, so the boolean lookup finds nothing.
        assertNull(vt100.findBooleanCapability("co"));
        // Any alias finds the same entry object.
        assertSame(vt100, termcap.findTermcapEntryByAlias("vt100"));
        assertEquals(List.of("dumb", "80-column dumb tty"), termcap.findTermcapEntryByAlias("dumb").getAliases());

        File copy = folder.newFile("termcap.copy");
        termcap.save(copy);
        assertEquals(text, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
