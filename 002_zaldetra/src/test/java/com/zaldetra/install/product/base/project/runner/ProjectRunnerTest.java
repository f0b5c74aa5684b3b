package com.zaldetra.install.product.base.project.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ProjectRunner installs and uninstalls the example product of examples/project in child JVMs (it
 * ends with System.exit), with the example medium's files directory first on the class path as its
 * launcher puts it. The product registry is pointed into the temporary folder with the installation
 * property PRODUCT_REGISTRY_FILE, and the temporary directory too.
 */
public class ProjectRunnerTest {

    /**
     * A relative path, resolved against the working directory, so the tests must run from the
     * module directory. Installed files are compared byte for byte against this directory.
     */
    private static final File MEDIUM_FILES = new File("../examples/project/Disk1/files");

    private static final String PROJECT = new File(MEDIUM_FILES, "Project.xml").getPath();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A silent install copies the example's files, records them in the file registry and registers
     * the product; the same install again succeeds over it; uninstalling one feature removes its
     * files and records the uninstall; uninstalling the product removes the rest and its
     * registration.
     */
    @Test
    public void silentInstallAndUninstall() throws Exception {
        File home = new File(folder.getRoot(), "example");
        File registry = new File(folder.getRoot(), "registry/ProductRegistry.xml");

        // -J sets the installation property PRODUCT_REGISTRY_FILE, which keeps the product
        // registry inside the temporary folder.
        Result install = run(null, "install", PROJECT, "-i", "silent", "-P", "installLocation=" + home,
                "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        // The child's output is the failure message, so a failed run shows what the runner
        // printed.
        assertEquals(install.output, 0, install.exitCode);
        assertSameBytes("bin/example.sh", home);
        assertSameBytes("README.txt", home);
        assertSameBytes("docs/guide.txt", home);
        assertTrue(new File(home, "bin/example.sh").canExecute());
        String fileRegistry = read(new File(home, "FileRegistry.xml"));
        // The file registry records each installed file by its full path under home.
        assertTrue(fileRegistry, fileRegistry.contains(new File(home, "docs/guide.txt").getPath() + "</componentFile>"));
        assertTrue(fileRegistry, fileRegistry.contains("<consumingFeature id=\"featureCore\"/>"));
        String productRegistry = read(registry);
        assertTrue(productRegistry, productRegistry.contains("<productKey>productExample</productKey>"));
        assertTrue(productRegistry, productRegistry.contains("<productHome>" + home + "</productHome>"));
        assertTrue(productRegistry, productRegistry.contains("<feature>featureDocs</feature>"));

        // The same install again takes over the existing install as an upgrade
        Result again = run(null, "install", PROJECT, "-i", "silent", "-P", "installLocation=" + home,
                "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        assertEquals(again.output, 0, again.exitCode);
        // The second run adds an upgrade entry rather than failing on the existing registration.
        assertTrue(read(registry).contains("<upgradeEntry>"));
        assertSameBytes("docs/guide.txt", home);

        // -silent is used here in place of -i silent, so both forms are exercised.
        Result uninstallDocs = run(null, "uninstall", PROJECT, "-silent", "-P", "installLocation=" + home,
                "-U", "featureDocs", "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        assertEquals(uninstallDocs.output, 0, uninstallDocs.exitCode);
        assertFalse(new File(home, "docs").exists());
        assertTrue(new File(home, "bin/example.sh").exists());
        productRegistry = read(registry);
        // Whitespace is stripped so the check does not depend on the writer's indentation.
        assertTrue(productRegistry, productRegistry.replaceAll("\\s+", "")
                .contains("<removedFeatures><feature>featureDocs</feature></removedFeatures>"));

        // Without -P the install is found through the product registry
        Result uninstall = run(null, "uninstall", PROJECT, "-i", "silent", "-U", "productExample",
                "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        assertEquals(uninstall.output, 0, uninstall.exitCode);
        assertFalse(new File(home, "bin").exists());
        assertFalse(new File(home, "README.txt").exists());
        assertFalse(new File(home, "FileRegistry.xml").exists());
        // The registry file itself is gone once no product is left registered.
        assertFalse(registry.exists());
    }

    /**
     * -DGENERATE_OPTIONS_FILE writes the run's choices; a second silent run given only that file
     * installs the same feature into the same place and registers it in the same registry.
     */
    @Test
    public void generatedOptionsFileRepeatsTheInstall() throws Exception {
        File home = new File(folder.getRoot(), "example");
        File registry = new File(folder.getRoot(), "registry/ProductRegistry.xml");
        File options = new File(folder.getRoot(), "options.txt");

        Result first = run(null, "install", PROJECT, "-i", "silent", "-P", "installLocation=" + home,
                "-A", "featureCore", "-J", "PRODUCT_REGISTRY_FILE=" + registry, "-DGENERATE_OPTIONS_FILE=" + options);
        assertEquals(first.output, 0, first.exitCode);
        List<String> lines = Files.readAllLines(options.toPath());
        // The options file holds each choice as a line in command-line form, e.g. "-P
        // installLocation=<home>".
        assertTrue(lines.toString(), lines.contains("-P installLocation=" + home));
        assertTrue(lines.toString(), lines.contains("-A featureCore"));
        assertFalse(lines.toString(), lines.contains("-A featureDocs"));
        assertTrue(lines.toString(), lines.contains("-J PRODUCT_REGISTRY_FILE=" + registry));

        // Both the home and the registry are removed, so the second run can recreate them only
        // from the options file.
        deleteRecursively(home);
        deleteRecursively(registry.getParentFile());
        Result second = run(null, "install", PROJECT, "-i", "silent", "-options", options.getPath());
        assertEquals(second.output, 0, second.exitCode);
        assertSameBytes("bin/example.sh", home);
        assertFalse(new File(home, "docs").exists());
        assertTrue(read(registry).contains("<productHome>" + home + "</productHome>"));
    }

    /**
     * In console mode the destination is asked for (a relative answer is asked again) and the
     * product installs there; the console uninstall lists the features and an empty answer removes
     * them all.
     */
    @Test
    public void consoleInstallAsksForTheDestination() throws Exception {
        File home = new File(folder.getRoot(), "example");
        File registry = new File(folder.getRoot(), "registry/ProductRegistry.xml");

        // The first answer is relative and must be rejected. The second, absolute answer is
        // accepted.
        Result install = run("relative/dir\n" + home + "\n", "install", PROJECT, "-i", "console",
                "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        assertEquals(install.output, 0, install.exitCode);
        assertTrue(install.output, install.output.contains("Choose the directory to install into."));
        assertTrue(install.output, install.output.contains("Enter the installation directory as an absolute path."));
        assertSameBytes("bin/example.sh", home);
        assertSameBytes("docs/guide.txt", home);
        assertTrue(read(registry).contains("<productHome>" + home + "</productHome>"));

        // A single empty answer to the feature prompt selects every feature.
        Result uninstall = run("\n", "uninstall", PROJECT, "-console", "-P", "installLocation=" + home,
                "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        assertEquals(uninstall.output, 0, uninstall.exitCode);
        // Features are listed numbered; Documentation is the second.
        assertTrue(uninstall.output, uninstall.output.contains("  2. Documentation"));
        assertFalse(new File(home, "bin").exists());
        assertFalse(registry.exists());
    }

    /**
     * In Swing mode the frame goes from the welcome panel to the summary; Finish ends the run.
     */
    @Test
    public void swingInstallShowsWelcomeToSummary() throws Exception {
        // Skipped where no display is available.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File home = new File(folder.getRoot(), "example");
        File registry = new File(folder.getRoot(), "registry/ProductRegistry.xml");

        Result install = runMain(ProjectRunnerSwingDriver.class.getName(), null, "install", PROJECT, "-i", "swing",
                "-P", "installLocation=" + home, "-J", "PRODUCT_REGISTRY_FILE=" + registry);
        assertEquals(install.output, 0, install.exitCode);
        List<String> panels = new ArrayList<String>();
        for (String line : install.output.split("\n")) {
            // Progress panel lines are dropped, so the expected list holds only the navigation
            // panels.
            if (line.startsWith("PANEL ") && !line.endsWith("ProjectTaskProgressPanelDelegate")) {
                // 6 is the length of "PANEL ".
                panels.add(line.substring(6));
            }
        }
        assertEquals(Arrays.asList("InstallWelcomeInstallationPanelDelegate", "LicenseInstallationPanelDelegate",
                "DestinationInstallationPanelDelegate", "InstallPreviewInstallationPanelDelegate",
                "InstallSummaryInstallationPanelDelegate"), panels);
        assertSameBytes("README.txt", home);
        assertTrue(read(registry).contains("<productKey>productExample</productKey>"));
    }

    /**
     * A Product:Section naming no product of the project, and a project file that does not exist,
     * are reported with the runner's own messages.
     */
    @Test
    public void unknownProductSectionAndMissingProjectAreReported() throws Exception {
        // A Product:Section argument naming no product of the project is treated as an unknown
        // argument.
        Result unknown = run(null, "install", PROJECT, "productOther:Install", "-i", "silent");
        assertTrue(unknown.output, unknown.output.contains("Unknown command line argument: productOther:Install"));

        Result missing = run(null, "install", new File(folder.getRoot(), "Missing.xml").getPath(), "-i", "silent");
        assertTrue(missing.output, missing.output.contains("Usage: java " + ProjectRunner.class.getName()));
        assertTrue(missing.output, missing.output.contains("Failed to find a project to run"));
    }

    private static void assertSameBytes(String name, File home) throws Exception {
        assertTrue(name, Arrays.equals(Files.readAllBytes(new File(MEDIUM_FILES, name).toPath()),
                Files.readAllBytes(new File(home, name).toPath())));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * listFiles returns null for a plain or missing file, which ends the recursion. Failed deletes
     * are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private Result run(String input, String... args) throws Exception {
        return runMain(ProjectRunner.class.getName(), input, args);
    }

    /**
     * Runs the main class in a child JVM whose temporary directory is in the test folder, feeding
     * it the input (if any), and returns its exit code and its standard output and error.
     */
    private Result runMain(String mainClass, String input, String... args) throws Exception {
        // Each child's temporary directory lies in the test folder, so its temporary files go away
        // with the folder.
        File tmp = new File(folder.getRoot(), "tmp");
        tmp.mkdirs();
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Djava.io.tmpdir=" + tmp.getAbsolutePath());
        command.add("-cp");
        // The medium's files come first on the class path, so resources there take precedence over
        // the test class path, as with the launcher.
        command.add(MEDIUM_FILES.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        // Standard error is merged into output, so one read collects both.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        OutputStream stdin = process.getOutputStream();
        if (input != null) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Stdin is always closed, so a prompt in the child sees end of input instead of waiting
        // forever.
        stdin.close();
        Result result = new Result();
        // Output is read to its end before waiting. This keeps the child from blocking on a full
        // pipe.
        result.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // 180 s is longer than the Swing driver's own two-minute limit.
        assertTrue(result.output, process.waitFor(180, TimeUnit.SECONDS));
        result.exitCode = process.exitValue();
        return result;
    }

    private static class Result {
        String output;
        int exitCode;
    }
}
