package com.zaldetra.install.utility.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file operations that the health check tool uses.
 */
public class FileHelperTest {

    /**
     * Each test gets its own empty folder, which is deleted afterwards, so the relative paths
     * below never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeAppendReadAndCopyAFile() throws IOException {
        File root = folder.getRoot();
        File file = new File(root, "a/b/report.txt");

        // writing creates the missing parent folders
        FileHelper.writeStringToFile("  first \u00e9\nsecond\n", file);
        FileHelper.appendLine(file, "third");
        // Passing true trims each line, so the two leading spaces of the first line are dropped;
        // false keeps them. The trailing newline yields no empty last line in either mode.
        assertEquals(Arrays.asList("first \u00e9", "second", "third"), FileHelper.readLines(file, true));
        assertEquals(Arrays.asList("  first \u00e9", "second", "third"), FileHelper.readLines(file, false));

        // The check must succeed, or the timestamp comparison below would prove nothing.
        assertTrue(file.setLastModified(1000000000000L));
        File copy = new File(root, "c/copy.txt");
        // With true the copy keeps the source timestamp. The two-argument form does not, so the
        // plain copy gets the current time, which is later than the fixed value.
        FileHelper.copyFile(file, copy, true);
        assertArrayEquals(FileHelper.readBytes(file), FileHelper.readBytes(copy));
        assertEquals(1000000000000L, copy.lastModified());
        File plainCopy = new File(root, "c/plain.txt");
        FileHelper.copyFile(file, plainCopy);
        assertTrue(plainCopy.lastModified() > 1000000000000L);

        try {
            FileHelper.copyFile(new File(root, "missing.txt"), copy);
            fail("copying a missing file must throw");
        } catch (IOException expected) {
            // A missing source fails with an IOException whose message starts with this text,
            // rather than creating an empty target.
            assertTrue(expected.getMessage().startsWith("No such source file"));
        }
    }

    @Test
    public void createAndDeleteDirectories() throws IOException {
        File root = folder.getRoot();
        File nested = new File(root, "x/y/z");
        assertTrue(FileHelper.createDirectory(nested));
        assertTrue(nested.isDirectory());
        assertEquals(0, nested.list().length);

        File plainFile = folder.newFile("plain");
        // An existing plain file at the path makes createDirectory return false instead of
        // throwing.
        assertFalse(FileHelper.createDirectory(plainFile));

        FileHelper.writeStringToFile("data", new File(nested, "f.txt"));
        // Deletion is recursive, because "x" still holds y/z/f.txt. A path that never existed also
        // counts as deleted.
        assertTrue(FileHelper.deleteFile(new File(root, "x")));
        assertFalse(new File(root, "x").exists());
        assertTrue(FileHelper.deleteFile(new File(root, "never-existed")));
    }

    @Test
    public void fileExtensionIsTheTextAfterTheLastDot() {
        assertEquals("gz", FileHelper.getFileExtension(new File("/tmp/logs.tar.gz")));
        assertEquals("log", FileHelper.getFileExtension(new File("server.log")));
        // A dot at the start (a hidden-file name) or at the very end does not give an extension.
        assertNull(FileHelper.getFileExtension(new File(".profile")));
        assertNull(FileHelper.getFileExtension(new File("name.")));
        assertNull(FileHelper.getFileExtension(new File("README")));
    }

    @Test
    public void inputStreamOfAClasspathResource() throws IOException {
        InputStream is = FileHelper.getInputStream("/com/zaldetra/install/utility/io/FileHelper.class");
        assertNotNull(is);
        is.close();
        assertNull(FileHelper.getInputStream("/no/such/resource.txt"));
    }
}
