package com.zaldetra.install.configuration.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Properties, sectioned and options files: parsed, edited and saved, with every comment, blank
 * line and untouched line kept as it was.
 */
public class PropertiesConfigurationFileTest {

    /**
     * The expected text is built with the platform separator, because the test assumes save ends
     * every line with it.
     */
    private static final String LS = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void propertiesFileKeepsCommentsAndBlankLinesWhenEdited() throws Exception {
        File file = write("app.properties",
                "# Database settings",
                "! legacy comment",
                "",
                "db.host = localhost",
                "db.port:5432",
                "   ",
                "db.user=admin",
                "# trailing comment");

        PropertiesConfigurationFile properties = new PropertiesConfigurationFile();
        properties.parse(file);
        assertEquals("localhost", properties.getProperty("db.host"));
        assertEquals("5432", properties.getProperty("db.port"));
        // Only the three key lines count. Lines starting with '#' or '!', blank lines and
        // whitespace-only lines are not properties.
        assertEquals(3, properties.toProperties().size());

        // setProperty keeps the original " = " spacing. addProperty appends after the trailing
        // comment. deleteProperty drops the whole line.
        properties.setProperty("db.host", "db01");
        properties.addProperty("db.pool", "10");
        properties.deleteProperty("db.user");
        properties.save(file);

        assertEquals(text(
                "# Database settings",
                "! legacy comment",
                "",
                "db.host = db01",
                "db.port:5432",
                "   ",
                "# trailing comment",
                "db.pool=10"), read(file));

        // Commenting a property turns its line into a comment in place; uncommenting restores it.
        properties.commentProperty("#", "db.port");
        assertNull(properties.getProperty("db.port"));
        // Index 4 is the db.port line, counting from 0. The split keeps each separator, which is
        // why LS ends the expected line.
        assertEquals("#db.port:5432" + LS, lineOf(properties.toString(), 4));
        properties.uncommentProperty("#", "db.port");
        assertEquals("5432", properties.getProperty("db.port"));
    }

    @Test
    public void sectionedFileEditsOnlyTheNamedSection() throws Exception {
        File file = write("app.ini",
                "# server config",
                "[main]",
                "name=alpha",
                "port=80",
                "",
                "[extra]",
                "name=beta",
                "mode=fast");

        SectionedPropertiesConfigurationFile ini = new SectionedPropertiesConfigurationFile();
        ini.parse(file);
        assertEquals("alpha", ini.getPropertyInSection("main", "name"));
        assertEquals("beta", ini.getPropertyInSection("extra", "name"));
        assertNull(ini.getPropertyInSection("main", "mode"));

        ini.setPropertyInSection("main", "port", "8080");
        ini.setPropertyInSection("main", "debug", "true");
        assertEquals("fast", ini.removePropertyInSection("extra", "mode"));
        ini.save(file);

        // The new key goes at the end of its section, just before the next header.
        assertEquals(text(
                "# server config",
                "[main]",
                "name=alpha",
                "port=8080",
                "",
                "debug=true",
                "[extra]",
                "name=beta"), read(file));
    }

    @Test
    public void newKeyInTheLastSectionJoinsThatSection() throws Exception {
        File file = write("agent.ini",
                "[network]",
                "port=80",
                "",
                "[logging]",
                "level=info");

        SectionedPropertiesConfigurationFile ini = new SectionedPropertiesConfigurationFile();
        ini.parse(file);
        ini.setPropertyInSection("logging", "file", "agent.log");
        ini.save(file);

        assertEquals(text(
                "[network]",
                "port=80",
                "",
                "[logging]",
                "level=info",
                "file=agent.log"), read(file));
    }

    @Test
    public void optionsFileSplitsOnlyOnEqualsOrColon() throws Exception {
        File file = write("install.options",
                "# installer options",
                "-silent=true",
                "install.dir: /opt/app",
                "",
                "feature list=core,docs");

        OptionsConfigurationFile options = new OptionsConfigurationFile();
        options.parse(file);
        assertEquals("/opt/app", options.getProperty("install.dir"));
        assertEquals("core,docs", options.getProperty("feature list"));

        options.setProperty("feature list", "core");
        options.addProperty("log.level", "debug");
        options.deleteProperty("-silent");
        options.save(file);

        assertEquals(text(
                "# installer options",
                "install.dir: /opt/app",
                "",
                "feature list=core",
                "log.level=debug"), read(file));
    }

    private File write(String name, String... lines) throws Exception {
        File file = folder.newFile(name);
        // ISO-8859-1 is used for both writing and reading, so each char is one byte and the
        // comparison is exact.
        Files.write(file.toPath(), text(lines).getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static String text(String... lines) {
        StringBuilder result = new StringBuilder();
        for (String line : lines) {
            result.append(line).append(LS);
        }
        return result.toString();
    }

    private static String lineOf(String text, int index) {
        // The lookbehind splits after each separator, so every piece keeps its line ending and a
        // two-char "\r\n" stays whole.
        return text.split("(?<=" + LS + ")")[index];
    }
}
