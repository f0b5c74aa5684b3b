package com.zaldetra.install.configuration.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A JSON file parsed into a structure and pretty-printed back, and a malformed one rejected with
 * its position.
 */
public class JSONTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileParsesToStructureAndPrettyPrintsBackToEqualJSON() throws Exception {
        File file = folder.newFile("settings.json");
        String json = "{\"name\":\"agent\",\"port\":8443,\"ratio\":0.75,\"enabled\":true,\"proxy\":null,"
                + "\"tags\":[\"a\",\"b\\\"c\",\"\\u00e9\\n\\/x\"],\"db\":{\"host\":\"h1\",\"pool\":[1,2,3]}}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));

        JSONFactory factory = JSON.createJSONFactory();
        factory.setConfigurationProperty(JSONFactory.JSON_STREAM_READER_TYPE, JSONFactory.JSONStreamReaderType.COMPACT);
        JSONStructureReader reader = factory.createJSONStructureReader();
        JSONObject settings;
        try {
            settings = (JSONObject) reader.parse(file);
        } finally {
            reader.close();
        }

        assertEquals("agent", settings.getString("name"));
        assertEquals(8443, settings.getInt("port"));
        assertEquals(new BigDecimal("0.75"), settings.getBigDecimal("ratio"));
        assertTrue(settings.getBoolean("enabled"));
        assertTrue(settings.isNull("proxy"));
        JSONArray tags = settings.getJSONArray("tags");
        assertEquals(3, tags.size());
        assertEquals("b\"c", tags.getString(1));
        assertEquals("\u00e9\n/x", tags.getString(2));
        assertEquals("h1", settings.getJSONObject("db").getString("host"));

        factory.setConfigurationProperty(JSONFactory.JSON_STREAM_WRITER_TYPE, JSONFactory.JSONStreamWriterType.PRETTY);
        StringWriter pretty = new StringWriter();
        JSONStructureWriter writer = factory.createJSONStructureWriter(pretty);
        writer.print(settings);
        writer.close();
        String printed = pretty.toString();
        assertTrue(printed, printed.contains("\n"));
        assertTrue(printed, printed.contains("\"b\\\"c\""));

        JSONStructureReader rereader = factory.createJSONStructureReader();
        assertEquals(settings, rereader.parse(new StringReader(printed)));
        rereader.close();
    }

    @Test
    public void malformedFileReportsLineAndColumn() throws Exception {
        File file = folder.newFile("broken.json");
        Files.write(file.toPath(), "{\n  \"a\": 1,\n  \"b\": trUe\n}\n".getBytes(StandardCharsets.UTF_8));

        JSONStructureReader reader = JSON.createJSONFactory().createJSONStructureReader();
        try {
            reader.parse(file);
            fail("parsed a malformed file");
        } catch (JSONParsingException e) {
            // The location is the one just past the offending 'U' (line and column count from 1).
            assertEquals(3, e.getJSONLocation().getLineNumber());
            assertEquals(11, e.getJSONLocation().getColumnNumber());
        } finally {
            reader.close();
        }
    }

    @Test
    public void cloneKeepsOneSpacingEntryPerGapAndEqualsTheOriginal() {
        JSONObject object = new JSONObject().addString("name", "agent").addNumber("port", 8443)
                .addArray("tags", new JSONArray().addString("a").addString("b"));

        JSONObject copy = object.clone();
        assertEquals(object, copy);
        assertEquals(2, copy.getMemberValueSeparatorSpacing().size());
        JSONArray tags = object.getJSONArray("tags");
        assertEquals(tags, tags.clone());
    }
}
