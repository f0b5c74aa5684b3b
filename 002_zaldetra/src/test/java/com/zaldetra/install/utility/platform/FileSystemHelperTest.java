package com.zaldetra.install.utility.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Symbolic links made with ln.
 */
public class FileSystemHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createLinkReportsFailureWhenTheLinkPathIsTaken() throws Exception {
        File first = folder.newFile("first");
        File second = folder.newFile("second");
        File link = new File(folder.getRoot(), "link");
        FileSystemHelper helper = new FileSystemHelper();

        assertTrue(helper.createLink(first, link));
        // ln -s refuses an existing link path and leaves it pointing at the first file
        assertFalse(helper.createLink(second, link));
        // readSymbolicLink reads the link without following it, which shows the failed call left
        // the first target in place.
        assertEquals(first.toPath(), Files.readSymbolicLink(link.toPath()));
    }
}
