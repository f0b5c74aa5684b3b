package com.zaldetra.install.product.base.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.extractor.ExtractorUnpacker;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LauncherBundler and ExtractorUnpacker run as programs (they call System.exit) in child JVMs on the
 * example project and media registry in examples/launcher.
 */
public class LauncherBundlerTest {

    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private static final File EXAMPLE = new File("../examples/launcher");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * ALL UNIX builds Disk1 (files, media.properties, setup.bin launcher) and, as the project asks
     * for it, a self-extractor holding Disk1 (and then deletes the directory). ExtractorUnpacker
     * lists that file's entries with their sizes, extracts them and runs the launcher: setup.bin
     * unpacks itself and starts the installer JVM (a stand-in java that records its command line
     * and exits with 7) with both launchers' files and extract directories as installation
     * properties, and that exit code comes back through both launchers.
     */
    @Test
    public void allUnixBundlesTheExampleIntoASelfExtractorThatUnpacksAndLaunches() throws Exception {
        File installer = new File(folder.getRoot(), "installer");
        File selfExtractor = new File(folder.getRoot(), "example-installer.bin");
        // Runs in the example directory, so Project.xml and MediaRegistry.xml are found there.
        Result bundle = run(EXAMPLE, new HashMap<String, String>(), LauncherBundler.class.getName(),
                "ALL", "UNIX", "Project.xml", "MediaRegistry.xml", installer.getPath(), selfExtractor.getPath());
        assertEquals(bundle.output, 0, bundle.exitCode);
        // The installer directory is deleted once the self-extractor holds it.
        assertFalse(installer.exists());
        assertTrue(new String(Files.readAllBytes(selfExtractor.toPath()), StandardCharsets.US_ASCII).startsWith("#!/bin/sh"));

        File javaLog = new File(folder.getRoot(), "java.log");
        File java = new File(folder.getRoot(), "java");
        // This script writes its physical working directory, then each argument on a line of its
        // own, and exits with 7.
        Files.write(java.toPath(), Arrays.asList("#!/bin/sh", "pwd -P > \"$JAVA_LOG\"",
                "for a in \"$@\"; do echo \"$a\" >> \"$JAVA_LOG\"; done", "exit 7"));
        java.setExecutable(true);
        Map<String, String> environment = new HashMap<String, String>();
        environment.put("JAVA_HOME", System.getProperty("java.home"));
        environment.put("CLASSPATH", System.getProperty("java.class.path"));
        // JAVA_EXECUTABLE makes setup.bin start this script in place of the real java.
        environment.put("JAVA_EXECUTABLE", java.getPath());
        environment.put("JAVA_LOG", javaLog.getPath());
        File extracted = new File(folder.getRoot(), "extracted");
        Result unpack = run(folder.getRoot(), environment, ExtractorUnpacker.class.getName(),
                selfExtractor.getPath(), extracted.getPath(), "-console");
        // Exit code 7 from the script passes back through setup.bin and ExtractorUnpacker.
        assertEquals(unpack.output, 7, unpack.exitCode);

        File disk1 = new File(extracted, "Disk1");
        assertTrue(unpack.output, unpack.output.contains("path=Disk1/setup.bin,type=FILE"));
        assertTrue(unpack.output, unpack.output.contains("path=CommandLauncherConfiguration,type=COMMAND_LAUNCHER_CONFIGURATION"));
        for (String name : new String[] {"Project.xml", "README.txt", "bin/example.sh"}) {
            File expected = new File(EXAMPLE, name.equals("Project.xml") ? name : "product/" + name);
            // The listed size must equal the source file's length, and the extracted bytes must
            // match it.
            assertTrue(unpack.output, unpack.output.contains("[size=" + expected.length() + ",path=Disk1/files/" + name + ",type=FILE"));
            assertSameBytes(Files.readAllBytes(expected.toPath()), new File(disk1, "files/" + name));
        }
        assertEquals(Arrays.asList("media.id=disk1"), Files.readAllLines(new File(disk1, "files/media.properties").toPath()));
        // The docs directory is packed into docs.tar, which holds exactly one entry.
        try (TarInputStream tis = new TarInputStream(new FileInputStream(new File(disk1, "files/docs.tar")))) {
            TarEntry entry = tis.getNextEntry();
            assertEquals("docs/guide.txt", entry.getFullName());
            assertArrayEquals(Files.readAllBytes(new File(EXAMPLE, "product/docs/guide.txt").toPath()), tis.readAllBytes());
            assertEquals(null, tis.getNextEntry());
        }
        assertTrue(new File(disk1, "setup.bin").canExecute());

        // setup.bin's own extract directory is a new temporary one
        List<String> javaCommand = Files.readAllLines(javaLog.toPath());
        assertTrue(javaCommand.get(2), javaCommand.get(2).matches("-Dbmc\\.install\\.EXTRACT_DIRECTORY=.*/extract\\..*"));
        // The whole command line is compared, so argument order matters.
        assertEquals(Arrays.asList(disk1.getCanonicalPath(), "-Dbmc.install.LAUNCHER_EXECUTABLE=" + new File(disk1, "setup.bin").getAbsolutePath(),
                javaCommand.get(2), "-Dbmc.install.PARENT_EXTRACT_DIRECTORY=" + extracted.getAbsolutePath(),
                "-Dbmc.install.PARENT_LAUNCHER_EXECUTABLE=" + selfExtractor.getAbsolutePath(), "-Xmx256m", "-classpath",
                "files" + File.pathSeparator, "com.zaldetra.install.product.base.project.runner.ProjectRunner", "install", "-console"),
                javaCommand);
    }

    /**
     * sh on the bundle installs the example product silently into the given folder and registers it
     * in the given product registry; an unknown argument is logged as an error in the framework log
     * (java's temporary directory) and installs nothing. The uninstall undoes the install's changes.
     */
    @Test
    public void bundleInstallsTheExampleProductSilently() throws Exception {
        File selfExtractor = new File(folder.getRoot(), "example-installer.bin");
        Result bundle = run(EXAMPLE, new HashMap<String, String>(), LauncherBundler.class.getName(),
                "ALL", "UNIX", "Project.xml", "MediaRegistry.xml", new File(folder.getRoot(), "installer").getPath(), selfExtractor.getPath());
        assertEquals(bundle.output, 0, bundle.exitCode);
        File home = new File(folder.getRoot(), "example");
        File registryFile = new File(folder.getRoot(), "registry/ProductRegistry.xml");
        String registry = "PRODUCT_REGISTRY_FILE=" + registryFile;
        File tmp = folder.newFolder("tmp");
        Map<String, String> environment = new HashMap<String, String>();
        environment.put("CLASSPATH", System.getProperty("java.class.path"));
        environment.put("APPEND_CLASSPATH", System.getProperty("java.class.path"));
        // Every JVM the script starts reads JAVA_TOOL_OPTIONS, so the framework log lands in tmp,
        // where the test looks for it.
        environment.put("JAVA_TOOL_OPTIONS", "-Djava.io.tmpdir=" + tmp);

        Result broken = start(folder.getRoot(), environment, Arrays.asList("sh", selfExtractor.getPath(),
                "-i", "silent", "-P", "installLocation=" + home, "Broken:Argument"));
        // An unknown argument still exits with 0; the error shows only in the log.
        assertEquals(broken.output, 0, broken.exitCode);
        assertFalse(home.exists());
        String log = "";
        for (File file : tmp.listFiles((directory, name) -> name.startsWith("framework_base_tools_log"))) {
            log += new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(log, log.contains("Unknown command line argument: Broken:Argument"));

        Result install = start(folder.getRoot(), environment, Arrays.asList("sh", selfExtractor.getPath(),
                "-i", "silent", "-P", "installLocation=" + home, "-J", registry));
        assertEquals(install.output, 0, install.exitCode);
        for (String name : new String[] {"README.txt", "bin/example.sh", "docs/guide.txt"}) {
            assertSameBytes(Files.readAllBytes(new File(EXAMPLE, "product/" + name).toPath()), new File(home, name));
        }
        String productRegistry = new String(Files.readAllBytes(registryFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(productRegistry, productRegistry.contains("<productKey>exampleProduct</productKey>"));
        assertTrue(productRegistry, productRegistry.contains("<productHome>" + home + "</productHome>"));

        Result uninstall = start(folder.getRoot(), environment, Arrays.asList("sh", selfExtractor.getPath(),
                "uninstall", "-i", "silent", "-P", "installLocation=" + home, "-U", "exampleProduct", "-J", registry));
        assertEquals(uninstall.output, 0, uninstall.exitCode);
        assertFalse(new File(home, "README.txt").exists());
    }

    @Test
    public void wrongArgumentCountExitsWithUsageCode() throws Exception {
        Result result = run(EXAMPLE, new HashMap<String, String>(), LauncherBundler.class.getName(),
                "ALL", "UNIX", "Project.xml", "MediaRegistry.xml");
        // Four arguments instead of six give exit code 98.
        assertEquals(result.output, 98, result.exitCode);
    }

    private static void assertSameBytes(byte[] expected, File actual) throws Exception {
        assertArrayEquals(actual.getPath(), expected, Files.readAllBytes(actual.toPath()));
    }

    private static Result run(File directory, Map<String, String> environment, String mainClass, String... args)
            throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        return start(directory, environment, command);
    }

    private static Result start(File directory, Map<String, String> environment, List<String> command) throws Exception {
        ProcessBuilder processBuilder = new ProcessBuilder(command).directory(directory).redirectErrorStream(true);
        // These entries are added to the inherited environment and override any entries of the
        // same name.
        processBuilder.environment().putAll(environment);
        Process process = processBuilder.start();
        Result result = new Result();
        // Output is read to the end before the wait, so a child that fills the pipe cannot block.
        // The child gets 120 seconds before the test fails.
        result.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(result.output, process.waitFor(120, TimeUnit.SECONDS));
        result.exitCode = process.exitValue();
        return result;
    }

    private static class Result {
        String output;
        int exitCode;
    }
}
