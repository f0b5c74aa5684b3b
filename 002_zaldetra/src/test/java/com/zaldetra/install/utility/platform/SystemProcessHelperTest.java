package com.zaldetra.install.utility.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finding a running process by name and by pid in the process list that ps reports.
 */
public class SystemProcessHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aProcessStartedHereIsFoundByNameAndByPid() throws Exception {
        // a copy of sleep under a name no other process has
        File program = new File(folder.getRoot(), "zdsleeper");
        Files.copy(new File("/bin/sleep").toPath(), program.toPath());
        assertTrue(program.setExecutable(true));
        // Started directly, not through a shell, so its parent is this JVM and its command line is
        // "zdsleeper 60".
        Process process = new ProcessBuilder(program.getPath(), "60").start();
        String pid = String.valueOf(process.pid());
        try {
            SystemProcessHelper helper = new SystemProcessHelper();

            SystemProcess byName = helper.findProcessByName("zdsleeper", false);
            assertNotNull(byName);
            assertEquals(pid, byName.getPid());
            assertEquals(String.valueOf(ProcessHandle.current().pid()), byName.getPpid());
            assertTrue(byName.getCommand(), byName.getCommand().endsWith("zdsleeper 60"));

            SystemProcess byPid = helper.findProcessByPID(pid);
            assertEquals("zdsleeper", byPid.getName());
        } finally {
            // Waiting for the exit matters: otherwise ps could still list the pid when
            // isRunningProcess is checked below.
            process.destroy();
            process.waitFor();
        }
        assertFalse(new SystemProcessHelper().isRunningProcess(pid));
    }
}
