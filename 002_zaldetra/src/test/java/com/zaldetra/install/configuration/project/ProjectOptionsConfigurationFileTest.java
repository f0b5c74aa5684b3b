package com.zaldetra.install.configuration.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.SectionHeaderEntry;
import com.zaldetra.install.task.InstallationStateHelper.InstallationMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An installer options file (one command line switch per line) read into its entries, extended
 * and saved with its comments and blank lines in place.
 */
public class ProjectOptionsConfigurationFileTest {

    /**
     * Lines are built with the platform separator, so the file written by save can be compared to
     * this text byte for byte.
     */
    private static final String LS = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void optionsFileYieldsSwitchesAndSavesWithAddedFeature() throws Exception {
        // The lines are, in order: a comment, the mode switch, a blank line, a -P property, an -A
        // install feature, a -U uninstall feature, a -J property, and a -media index=path.
        String text = "# silent install" + LS
                + "-silent" + LS
                + LS
                + "-P installLocation=/opt/agent" + LS
                + "-A core" + LS
                + "-U legacy" + LS
                + "-J port=8443" + LS
                + "-media 1=/mnt/cd1" + LS;
        File file = folder.newFile("install.options");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        ProjectOptionsConfigurationFile options = new ProjectOptionsConfigurationFile();
        options.parse(file);
        assertEquals(InstallationMode.SILENT_MODE, options.getInstallationMode());
        assertEquals("/opt/agent", options.getInstallingDirectory());
        assertEquals(List.of("core"), options.getInstallingFeatureIDs());
        assertEquals(List.of("legacy"), options.getUninstallingFeatureIDs());
        assertEquals("8443", options.getPropertyBundle().getProperty("port").getValue());
        // The number before '=' in the -media switch is the media index.
        assertEquals("/mnt/cd1", options.getMediaLocations().get(1));

        options.addEntry(new InstallingFeatureEntry("docs"));
        // The expected text below shows that these two entries add exactly "-A docs" and one
        // separator at the end.
        options.addEntry(new LineFeedEntry());
        try {
            // A section header is rejected with IllegalArgumentException, and nothing is added to
            // the file.
            options.addEntry(new SectionHeaderEntry("main"));
            fail("an options file took a section header");
        } catch (IllegalArgumentException expected) {
            // only comments, blank lines and switches belong in an options file
        }
        options.save(file);
        // The comment, blank line and original switches are saved unchanged and in their original
        // order.
        assertEquals(text + "-A docs" + LS, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void indentedModeSwitchSetsTheMode() throws Exception {
        File file = folder.newFile("indented.options");
        // A leading tab and the "-i silent" form must still set the mode.
        Files.write(file.toPath(), ("\t-i silent" + LS).getBytes(StandardCharsets.UTF_8));

        ProjectOptionsConfigurationFile options = new ProjectOptionsConfigurationFile();
        options.parse(file);
        assertEquals(InstallationMode.SILENT_MODE, options.getInstallationMode());
    }
}
