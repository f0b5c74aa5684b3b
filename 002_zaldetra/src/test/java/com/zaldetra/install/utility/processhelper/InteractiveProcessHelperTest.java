package com.zaldetra.install.utility.processhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Running a command and collecting its output and exit value, as the health check tool does.
 */
public class InteractiveProcessHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void executeRunsTheCommandInTheWorkingDirectoryAndKeepsOutputAndExitValue() throws Exception {
        File directory = folder.newFolder("work");
        List<String> command = Arrays.asList("/bin/sh", "-c", "pwd; echo second; echo problem >&2; exit 3");
        // The script prints the working directory, a line on stdout, a line on stderr, then exits
        // with 3.
        InteractiveProcessHelper helper = new InteractiveProcessHelper(null, command, command);
        helper.setWorkingDirectory(directory);
        helper.execute();

        assertEquals(3, helper.exitValue());
        List<String> lines = helper.getLines();
        // pwd prints the resolved path, and the temporary folder can lie below a symbolic link, so
        // the canonical path is compared.
        assertTrue(lines.toString(), lines.contains(directory.getCanonicalPath()));
        assertTrue(lines.contains("second"));
        // stderr lines are kept with the output and mark the run as having errors
        assertTrue(lines.contains("problem"));
        assertTrue(helper.hasErrors());
        // getOutput joins the lines with the platform's line separator.
        assertTrue(helper.getOutput().contains("second" + System.getProperty("line.separator")));
    }

    @Test
    public void aCommandThatProducesNothingOrCannotStart() throws Exception {
        InteractiveProcessHelper silent = new InteractiveProcessHelper(Arrays.asList("/bin/true"));
        silent.execute();
        assertEquals(0, silent.exitValue());
        assertTrue(silent.getLines().isEmpty());
        // An empty run gives "No response" as output, not an empty string.
        assertEquals("No response", silent.getOutput());

        InteractiveProcessHelper missing = new InteractiveProcessHelper(
                Arrays.asList(new File(folder.getRoot(), "no-such-command").getPath()));
        missing.execute();
        // A command that cannot start does not throw from execute: it reports -1, errors, and an
        // output beginning "Exception running command".
        assertEquals(-1, missing.exitValue());
        assertTrue(missing.hasErrors());
        assertTrue(missing.getOutput().startsWith("Exception running command"));
    }

    @Test
    public void aNamedUserGetsTheArgumentsAndEnvironmentAsGiven() throws Exception {
        // su asks no password only of root
        assumeTrue("root".equals(System.getProperty("user.name")));
        // "sh" fills $0, so "two  spaces" is $1; the double space shows the argument reaches the
        // shell unsplit when run through su.
        List<String> command = Arrays.asList("/bin/sh", "-c", "echo \"$GREETING|$1\"", "sh", "two  spaces");
        InteractiveProcessHelper helper = new InteractiveProcessHelper(null, command,
                Collections.singletonMap("GREETING", "hello"), "root");
        helper.execute();

        assertEquals(0, helper.exitValue());
        assertEquals(Arrays.asList("hello|two  spaces"), helper.getLines());
    }
}
