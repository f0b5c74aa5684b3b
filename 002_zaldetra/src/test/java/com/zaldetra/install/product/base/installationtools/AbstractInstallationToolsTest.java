package com.zaldetra.install.product.base.installationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.product.base.installationtools.ui.InstallationToolsFrame;
import com.zaldetra.install.product.example.installationtools.ExampleInstallationTools;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example product's maintenance tool: its -help output, read back by
 * CommandLineActionRegistrationHelper from the tool in the product's uninstaller jar, lists the
 * registered action; -silent runs it (and refuses an unknown one); without arguments the window
 * opens, and the tool tells when the installed properties change.
 */
public class AbstractInstallationToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void helpListsTheRegisteredActionsAndSilentRunsOne() throws Exception {
        // an installed product: its JVM and an uninstaller jar with the tool class, which finds the
        // framework on the class path of its manifest
        File installation = folder.newFolder("Example");
        File jvm = new File(installation, "jvm/bin");
        assertTrue(jvm.mkdirs());
        // The installed jvm directory reaches the JVM running the test through a symbolic link, so
        // the platform must allow links.
        Files.createSymbolicLink(new File(jvm, "java").toPath(),
                new File(System.getProperty("java.home"), "bin/java").toPath());
        File uninstall = new File(installation, "uninstall");
        assertTrue(uninstall.mkdirs());
        writeUninstallerJar(new File(uninstall, "uninstaller.jar"));
        InstallationTaskConfiguration installed = new InstallationTaskConfiguration(installation.getPath(), null,
                null, null, null, new Product("productExample", null, null), null, new PropertyBundle(), null);
        installed.setUninstallerConfigurationData(
                new UninstallerConfigurationData("uninstall", "uninstaller.jar", null, null, "jvm"));

        List<CommandLineActionRegistration> listed =
                new CommandLineActionRegistrationHelper().getLocalCommandLineActionRegistrations(installed);
        assertEquals(new ExampleInstallationTools().getCommandLineActionRegistrations(), listed);
        assertEquals("-logs", listed.get(0).getTabName());
        assertEquals("-zip_logs", listed.get(0).getCommandName());

        File zip = new File(folder.getRoot(), "logs.zip");
        // Exit code 0 means success, and the zip must hold the example's log file.
        assertEquals(0, runTool("-silent", "-logs", "-zip_logs", "-output_file=" + zip));
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertTrue(zipFile.stream().anyMatch(e -> e.getName().endsWith("/logs/example_log.txt")));
        }
        // An unknown action exits with 1, and so does -output, which is not the -output_file=
        // option.
        assertEquals(1, runTool("-silent", "-logs", "-unzip_logs"));
        assertEquals(1, runTool("-silent", "-logs", "-zip_logs", "-output"));
    }

    @Test
    public void theWindowOpensAndPropertyChangesAreSeen() throws Exception {
        // The window needs a display, so headless runs skip this test.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File configuration = folder.newFile("ExampleInstalledConfiguration.xml");
        PropertyBundle properties = new PropertyBundle();
        properties.setProperty("EXAMPLE_PORT", "8080");
        InstallationTaskConfigurationDOMWriter writer = new InstallationTaskConfigurationDOMWriter(configuration);
        writer.print(new InstallationTaskConfiguration(folder.getRoot().getPath(), null, null, null, null, null,
                null, properties, null));
        writer.close();
        // The tool reads the installed configuration from this property, so it is set before the
        // tool runs.
        System.setProperty("installed.configuration.file.name", configuration.getPath());
        try {
            ExampleInstallationTools tools = new ExampleInstallationTools();
            // With no arguments the tool opens its window and returns 0 without waiting for the
            // window to close.
            assertEquals(0, tools.handleCommandLine(new String[0]));
            final InstallationToolsFrame[] frame = new InstallationToolsFrame[1];
            // Frames are looked up on the event dispatch thread, where Swing state may be read.
            SwingUtilities.invokeAndWait(() -> {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof InstallationToolsFrame && f.isShowing()) {
                        frame[0] = (InstallationToolsFrame) f;
                    }
                }
            });
            assertNotNull(frame[0]);
            assertEquals("Example Maintenance Tool", frame[0].getTitle());
            JTabbedPane tabs = find(frame[0], JTabbedPane.class);
            assertEquals("Logs", tabs.getTitleAt(0));

            assertEquals("8080", InstallationPropertiesHelper.getProperty("EXAMPLE_PORT"));
            // The properties count as unchanged right after loading, and one setProperty flips
            // that.
            assertFalse(tools.havePropertiesChanged());
            InstallationPropertiesHelper.setProperty("EXAMPLE_PORT", "8443");
            assertTrue(tools.havePropertiesChanged());
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        } finally {
            // The helper's state is static and is kept partly in system properties, so it is reset
            // here or it would leak into later tests.
            System.clearProperty("installed.configuration.file.name");
            System.clearProperty(InstallationPropertiesHelper.INSTALL_PREFIX + "EXAMPLE_PORT");
            InstallationPropertiesHelper.setInstallingConfiguration(null);
        }
    }

    private int runTool(String... args) throws Exception {
        // The tool runs in a separate JVM so that its result is the process exit code. Its temp
        // directory is inside the test folder.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.io.tmpdir=" + folder.getRoot(), "-cp", System.getProperty("java.class.path"),
                ExampleInstallationTools.class.getName());
        builder.command().addAll(Arrays.asList(args));
        // This path is relative to the working directory, so the test must run from the module
        // directory.
        builder.environment().put("EXAMPLE_HOME", new File("../examples/zipper/home").getAbsolutePath());
        // Output goes to a file rather than a pipe, so the child never blocks on a full pipe that
        // nobody reads.
        builder.redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "output.txt"));
        return builder.start().waitFor();
    }

    private static void writeUninstallerJar(File jar) throws Exception {
        // Class-Path entries are URLs separated by spaces, and trim drops the trailing space.
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(new File(entry).toURI().toURL()).append(' ');
        }
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath.toString().trim());
        // Only the tool class goes into the jar. Everything else is loaded through the manifest
        // Class-Path.
        String name = ExampleInstallationTools.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
                InputStream in = ExampleInstallationTools.class.getClassLoader().getResourceAsStream(name)) {
            out.putNextEntry(new JarEntry(name));
            in.transferTo(out);
        }
    }

    /**
     * The search is depth-first and returns the first match, or null if there is none.
     */
    private static <T> T find(java.awt.Container container, Class<T> type) {
        for (java.awt.Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof java.awt.Container) {
                T found = find((java.awt.Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
