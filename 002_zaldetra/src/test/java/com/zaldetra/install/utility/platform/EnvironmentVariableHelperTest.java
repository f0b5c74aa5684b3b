package com.zaldetra.install.utility.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Setting and deleting a user-scope environment variable, which on UNIX goes into the login files
 * of the user's home. The helper finds the home in the environment, so each step runs in a JVM of
 * its own whose HOME is a temporary folder.
 */
public class EnvironmentVariableHelperTest {

    /**
     * Each test gets an empty folder that stands in as HOME, so the user's real login files are
     * never touched.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The step run in the other JVM: "set NAME VALUE" or "delete NAME"; prints the user-scope value
     * read back afterwards.
     */
    public static void main(String[] args) throws Exception {
        // This runs in the child JVM that step() starts, with HOME already pointing at the test
        // folder.
        EnvironmentVariableHelper helper = new EnvironmentVariableHelper();
        if (args[0].equals("set")) {
            helper.setEnvironmentVariable(new EnvironmentVariable(EnvironmentVariable.USER_SCOPE, args[1], args[2]));
        } else {
            // Delete is given only scope and name; the value is null.
            helper.deleteEnvironmentVariable(new EnvironmentVariable(EnvironmentVariable.USER_SCOPE, args[1], null));
        }
        // The value is read back through the helper rather than System.getenv, so it shows what
        // the login files now hold.
        EnvironmentVariable read = helper.getEnvironmentVariable(EnvironmentVariable.USER_SCOPE, args[1]);
        // A missing variable prints "value=null", which the delete step expects.
        System.out.println("value=" + (read == null ? null : read.getValue()));
    }

    @Test
    public void aUserScopeVariableIsSetForLoginShellsAndDeletedAgain() throws Exception {
        File home = folder.getRoot();

        assertEquals("value=/opt/zd tool", step(home, "set", "ZD_TEST_HOME", "/opt/zd tool"));
        // a login shell of the user sees it, through the file that .profile now sources
        assertEquals("/opt/zd tool", shell(home, ". \"$HOME/.profile\"; echo \"$ZD_TEST_HOME\""));
        String cshrc = new String(Files.readAllBytes(new File(home, ".cshrc").toPath()));
        // C shells get the same variable: .cshrc must source the helper's file by its absolute
        // path.
        assertTrue(cshrc, cshrc.contains("source " + new File(home, ".bmc_cshrc").getPath()));

        assertEquals("value=null", step(home, "delete", "ZD_TEST_HOME", null));
        // After the delete the login shell's echo prints an empty line, so the last line is "".
        assertEquals("", shell(home, ". \"$HOME/.profile\"; echo \"$ZD_TEST_HOME\""));
        String profile = new String(Files.readAllBytes(new File(home, ".profile").toPath()));
        // Deleting the variable also removes the line in .profile that sourced the helper's file.
        assertFalse(profile, profile.contains(".bmc_profile"));
    }

    @Test
    public void theScriptStatementRejectsAnOperationItWouldIgnore() {
        assertEquals(0, validate("SET").size());
        // execute matches the operation exactly, so "set" would leave the variable unchanged
        assertEquals(1, validate("set").size());
    }

    private static LocalizationList validate(String operation) {
        SetEnvironmentVariableStatement statement = new SetEnvironmentVariableStatement();
        statement.setParameters(new ArrayList<StatementParameter>(Arrays.asList(
                new StatementParameter("operation", operation),
                new StatementParameter("name", "ZD_TEST_HOME"),
                new StatementParameter("value", "/opt/zd"))));
        return statement.validate();
    }

    /**
     * Runs main in a new JVM with this JVM's class path; null arguments are left out, so a delete
     * passes only "delete NAME".
     */
    private static String step(File home, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), EnvironmentVariableHelperTest.class.getName()));
        for (String arg : args) {
            if (arg != null) {
                command.add(arg);
            }
        }
        String result = null;
        // Only the last "value=" line counts, so other output from the helper is ignored; null if
        // there is none.
        for (String line : run(home, command)) {
            if (line.startsWith("value=")) {
                result = line;
            }
        }
        return result;
    }

    private static String shell(File home, String script) throws Exception {
        List<String> lines = run(home, Arrays.asList("/bin/sh", "-c", script));
        // The last output line, or null if the script printed nothing.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    private static List<String> run(File home, List<String> command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().put("HOME", home.getPath());
        // SHELL is fixed so the result does not depend on the shell of whoever runs the tests.
        builder.environment().put("SHELL", "/bin/bash");
        // Only stdout is read below, and an unread stderr pipe could fill and stall the child.
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        // Called only after stdout is drained, so a full pipe cannot block the wait; any nonzero
        // exit fails the test.
        assertEquals(0, process.waitFor());
        return lines;
    }
}
