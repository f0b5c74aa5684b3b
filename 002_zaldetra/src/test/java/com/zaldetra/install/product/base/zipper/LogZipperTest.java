package com.zaldetra.install.product.base.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.example.ExampleLogZipperProfileListBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LogZipper with the example product's builder (the product home examples/zipper/home, whose
 * database is zaldetra_test on the local PostgreSQL): the zip holds the product's log file, the
 * product registry, an OperatingSystemData.xml with this machine's kernel parameter, memory and,
 * switched on by log.all.environmentVariables, environment, and the output of the product's SQL
 * script. It runs in a JVM of its own, since the builder finds the product home in EXAMPLE_HOME.
 */
public class LogZipperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zipsTheLogsSystemDataAndSQLOutputOfTheProduct() throws Exception {
        // The child's temporary directory, so the test can check at the end that the files the zip
        // was made of were removed.
        File tmp = folder.newFolder("tmp");
        File registryFile = new File(folder.getRoot(), "ProductRegistry.xml");
        // The child reads its product registry from this file, named by
        // bmc.install.PRODUCT_REGISTRY_FILE. An empty one is enough for the zip to hold a
        // ProductRegistry.xml.
        ProductRegistryHelper.saveProductRegistry(new ProductRegistry(), registryFile);
        File zip = new File(folder.getRoot(), "example-logs.zip");

        // Same java and class path as this test. The arguments are the builder class and the zip
        // to write.
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.io.tmpdir=" + tmp,
                "-Dbmc.install.PRODUCT_REGISTRY_FILE=" + registryFile,
                "-Dlog.all.environmentVariables=true",
                "-cp", System.getProperty("java.class.path"),
                LogZipper.class.getName(), ExampleLogZipperProfileListBuilder.class.getName(), zip.getPath()));
        builder.environment().put("EXAMPLE_HOME", new File("../examples/zipper/home").getAbsolutePath());
        // Turns up in OperatingSystemData.xml only because log.all.environmentVariables is true.
        builder.environment().put("ZD_LOGZIPPER_MARKER", "marker-4711");
        // The child's output goes to a file rather than an unread pipe, which could fill and block
        // the child; it stays there to read after a failure.
        builder.redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "output.txt"));
        assertEquals(0, builder.start().waitFor());

        Map<String, String> entries = new HashMap<String, String>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                // Keyed by base name, so entries are found whatever folder they sit in in the zip.
                // Two entries with the same base name would overwrite each other.
                entries.put(name.substring(name.lastIndexOf('/') + 1), read(zipFile.getInputStream(entry)));
            }
        }
        assertTrue(entries.keySet().toString(), entries.get("example_log.txt").contains("Example server starting"));
        assertNotNull(entries.keySet().toString(), entries.get("ProductRegistry.xml"));

        String systemData = entries.get("OperatingSystemData.xml");
        // Read from /proc, so this test runs only on Linux.
        String shmmax = new String(Files.readAllBytes(new File("/proc/sys/kernel/shmmax").toPath())).trim();
        assertTrue(systemData, systemData.contains("<name>kernel.shmmax</name>"));
        assertTrue(systemData, systemData.contains("<value>" + shmmax + "</value>"));
        assertTrue(systemData, systemData.contains("<physicalMemory"));
        assertTrue(systemData, systemData.contains("marker-4711"));

        String sqlOutput = entries.get("ExampleDiagnostics.txt");
        assertTrue(sqlOutput, sqlOutput.contains("SQL Command: SELECT version()"));
        assertTrue(sqlOutput, sqlOutput.contains("\"zaldetra_test\",\"zaldetra\""));
        assertTrue(sqlOutput, sqlOutput.contains("\"server_encoding\""));

        // the temporary files the zip was made of are gone
        assertFalse(new File(tmp, "OperatingSystemData.xml").exists());
        assertFalse(new File(tmp, "ExampleDiagnostics.txt").exists());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the entry.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
