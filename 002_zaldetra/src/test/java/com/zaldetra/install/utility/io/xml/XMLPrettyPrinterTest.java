package com.zaldetra.install.utility.io.xml;

import static org.junit.Assert.assertEquals;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Re-indenting XML files, one into a given output or every *.xml of a folder in place.
 */
public class XMLPrettyPrinterTest {

    private static final String LS = System.getProperty("line.separator");

    /**
     * The input declares ISO-8859-1 and carries a comment, an entity, padded text, a self-closing
     * element and mixed indentation.
     */
    private static final String INPUT = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<!-- settings -->\n"
            + "<root a=\"1\"><child>  text &amp; more </child><empty/>\n"
            + "      <list><item x=\"y\">1</item><item>2</item></list></root>\n";

    /**
     * The expected output declares UTF-8 and uses the platform line separator after every line,
     * including the last. It indents by two spaces per level, trims the text padding and keeps the
     * entity escaped.
     */
    private static final String EXPECTED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LS
            + "<!-- settings -->" + LS
            + "<root a=\"1\">" + LS
            + "  <child>text &amp; more</child>" + LS
            + "  <empty/>" + LS
            + "  <list>" + LS
            + "    <item x=\"y\">1</item>" + LS
            + "    <item>2</item>" + LS
            + "  </list>" + LS
            + "</root>" + LS;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainReindentsOneFileIntoTheGivenOutput() throws IOException {
        File input = write("in.xml", INPUT);
        File output = new File(folder.getRoot(), "out.xml");

        XMLPrettyPrinter.main(new String[] {input.getPath(), output.getPath()});

        assertEquals(EXPECTED, read(output));
        // When an output path is given, the input file is left byte-for-byte unchanged.
        assertEquals(INPUT, read(input));
    }

    @Test
    public void mainReindentsEveryXmlFileOfAFolderInPlace() throws IOException {
        File a = write("a.xml", INPUT);
        // The match on ".xml" is case-sensitive, so "b.XML" stays as written.
        File upper = write("b.XML", INPUT);
        File text = write("c.txt", INPUT);

        XMLPrettyPrinter.main(new String[] {folder.getRoot().getPath()});
        assertEquals(EXPECTED, read(a));
        // only names ending in ".xml" are touched
        assertEquals(INPUT, read(upper));
        assertEquals(INPUT, read(text));

        // the old indentation is dropped, so a second run changes nothing
        XMLPrettyPrinter.main(new String[] {folder.getRoot().getPath()});
        assertEquals(EXPECTED, read(a));
    }

    private File write(String name, String content) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileHelper.writeStringToFile(content, file);
        return file;
    }

    private static String read(File file) throws IOException {
        // Decoded as UTF-8 to match the rewritten declaration. The input is ASCII only, so both
        // sides compare equally.
        return new String(FileHelper.readBytes(file), "UTF-8");
    }
}
