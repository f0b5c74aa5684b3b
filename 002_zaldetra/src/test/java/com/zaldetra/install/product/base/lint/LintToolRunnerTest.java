package com.zaldetra.install.product.base.lint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMReader;
import com.zaldetra.install.product.example.ExampleLintProfileListBuilder;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LintToolRunner with the example product's builder, silent: lint reports the installation
 * directory, the user's EXAMPLE_HOME and the registered product an installation left behind, scrub
 * removes them, and the next lint finds the system clean. Each run is a JVM of its own whose HOME
 * (where the user's variables live), temporary directory, product registry and EXAMPLE_HOME
 * installation property point into a temporary folder.
 */
public class LintToolRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The planting step run in the other JVM: sets the user's EXAMPLE_HOME to args[0]. */
    public static void main(String[] args) throws Exception {
        // Runs in a child JVM that run() starts with HOME set inside the temporary folder, so the
        // user-scope EXAMPLE_HOME is written there and not into the real user's environment.
        new EnvironmentVariableHelper().setEnvironmentVariable(
                new EnvironmentVariable(EnvironmentVariable.USER_SCOPE, "EXAMPLE_HOME", args[0]));
    }

    @Test
    public void lintReportsTheLeftoversAndScrubRemovesThem() throws Exception {
        File home = new File(folder.getRoot(), "Example");
        assertTrue(new File(home, "logs").mkdirs());
        File registryFile = new File(folder.getRoot(), "ProductRegistry.xml");
        ProductRegistry registry = new ProductRegistry();
        ProductRegistryHelper.addInstallEntry(registry, "productExample", home.getPath(), "EXAMPLE_HOME",
                "ExampleInstalledConfiguration.xml", "ExampleInstallingConfiguration.xml", new Timestamp(0L),
                Version.parseVersion("1.0.00"), new ArrayList<ProductFeature>());
        ProductRegistryHelper.saveProductRegistry(registry, registryFile);
        // The variable is planted from a child JVM because only there does HOME point at the
        // temporary folder.
        run(LintToolRunnerTest.class.getName(), home.getPath());

        String lint = run(LintToolRunner.class.getName(), ExampleLintProfileListBuilder.class.getName(), "lint", "-silent");
        assertTrue(lint, lint.contains(home.getPath()));
        assertTrue(lint, lint.contains("EXAMPLE_HOME"));
        assertTrue(lint, lint.contains("productExample"));
        String clean = LocalizationHelper.localizeMessage("CommonMessages", "lint.systemCleanMessage");
        // While leftovers are reported, lint must not also print the clean message.
        assertFalse(lint, lint.contains(clean));

        run(LintToolRunner.class.getName(), ExampleLintProfileListBuilder.class.getName(), "scrub", "-silent");
        assertFalse(home.exists());
        // Scrub may delete the registry file or keep it without the product; both count as
        // removed.
        ProductRegistry left = registryFile.exists() ? new ProductRegistryDOMReader().readProductRegistry(registryFile) : null;
        assertTrue(left == null || left.getRegisteredProductsByKey("productExample").isEmpty());

        lint = run(LintToolRunner.class.getName(), ExampleLintProfileListBuilder.class.getName(), "lint", "-silent");
        assertTrue(lint, lint.contains(clean));
        assertFalse(lint, lint.contains("EXAMPLE_HOME"));
        assertFalse(lint, lint.contains("productExample"));
    }

    /** Runs a main in a JVM of its own and returns what it printed. */
    private String run(String... mainAndArgs) throws Exception {
        File root = folder.getRoot();
        File tmp = new File(root, "tmp");
        // The directory has to exist before a child can use it as java.io.tmpdir.
        tmp.mkdirs();
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.io.tmpdir=" + tmp,
                "-Dbmc.install.PRODUCT_REGISTRY_FILE=" + new File(root, "ProductRegistry.xml"),
                "-Dbmc.install.EXAMPLE_HOME=" + new File(root, "Example"),
                "-cp", System.getProperty("java.class.path")));
        // The main class and its arguments follow all JVM options, so the properties above reach
        // it.
        command.addAll(Arrays.asList(mainAndArgs));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // Every child sees this HOME, so the lint, scrub and planting runs share one set of user
        // variables.
        builder.environment().put("HOME", new File(root, "home").getPath());
        // Fixed so the children do not depend on the shell of the user who runs the test.
        builder.environment().put("SHELL", "/bin/bash");
        new File(root, "home").mkdirs();
        Process process = builder.start();
        StringBuilder output = new StringBuilder();
        // Output is read to the end before waitFor, so a child that fills the pipe cannot block;
        // stderr is merged into it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                output.append(line).append('\n');
            }
        }
        // A non-zero exit fails with everything the child printed as the message.
        assertEquals(output.toString(), 0, process.waitFor());
        return output.toString();
    }
}
