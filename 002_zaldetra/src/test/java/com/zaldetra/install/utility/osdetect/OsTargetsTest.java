package com.zaldetra.install.utility.osdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OsTargets run as a program: it reads a targets file, runs OsDetect (here the stand-in from
 * stubs/osdetect, which reports this machine) and logs the first target this machine qualifies for.
 */
public class OsTargetsTest {

    /**
     * Holds the executable and generated targets files for this test only.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String AIX = "<target name='aix'><expression>"
            + "<test property='OsType' operator='EQUALS' value='AIX'/></expression></target>";

    @Test
    public void theFirstTargetThisMachineMeetsIsLoggedAndNullWhenThereIsNone() throws Exception {
        // OsTargets runs the OsDetect file from the given directory, so the copy from
        // ../stubs/osdetect (relative to the working directory) must be executable.
        File osDetectDirectory = folder.newFolder("osdetect");
        File osDetect = new File(osDetectDirectory, "OsDetect");
        Files.copy(new File("../stubs/osdetect/OsDetect").toPath(), osDetect.toPath());
        assertTrue(osDetect.setExecutable(true));

        // The expected vendor is read from /etc/os-release, so this test needs a Linux host with
        // that file. Quotes around ID are stripped before comparison.
        Properties osRelease = new Properties();
        try (InputStream in = new FileInputStream("/etc/os-release")) {
            osRelease.load(in);
        }
        String vendor = osRelease.getProperty("ID").replace("\"", "");

        // the second target fails on its first expression and qualifies by its second one; the
        // third qualifies too, but comes later
        String targets = AIX
                + "<target name='this-machine'>"
                + "<expression><test property='OsType' operator='EQUALS' value='Linux'/>"
                + "<test property='OsMajorVer' operator='LESS_THAN' value='2'/></expression>"
                + "<expression><test property='OsType' operator='EQUALS' value='Linux'/>"
                + "<test property='OsMajorVer' operator='GREATER_THAN_OR_EQUALS' value='3'/>"
                + "<test property='OsVendor' operator='EQUALS' value='" + vendor + "'/>"
                + "<test property='OsKernelBits' operator='GREATER_THAN_OR_EQUALS' value='32'/></expression>"
                + "</target>"
                + "<target name='linux'><expression>"
                + "<test property='OsType' operator='MATCHES' value='Lin.*'/></expression></target>";
        // Targets are tried in document order, and AIX fails first. The first target whose
        // expression holds wins, even though "linux" also matches.
        assertEquals("this-machine", run(targets, osDetectDirectory));

        String none = AIX + "<target name='old-linux'><expression>"
                + "<test property='OsType' operator='EQUALS' value='Linux'/>"
                + "<test property='OsMajorVer' operator='LESS_THAN' value='2'/></expression></target>";
        // With no qualifying target the detail is null, which String.valueOf turns into "null".
        assertEquals("null", run(none, osDetectDirectory));
    }

    /**
     * Runs OsTargets on the given targets and returns the target it logs ("null" for none).
     */
    private String run(String targets, File osDetectDirectory) throws Exception {
        // A nameless newFile() is unique per call, so run can be used several times in one test.
        File targetsFile = folder.newFile();
        Files.write(targetsFile.toPath(), ("<targets>" + targets + "</targets>").getBytes("UTF-8"));

        final List<String> logged = new ArrayList<String>();
        LogEventListener listener = new LogEventListener() {
            public void logEvent(LogEvent event) {
                if (event.getDescription().equals("OS target")) {
                    logged.add(String.valueOf(event.getDetail()));
                }
            }
            public void throwableLogEvent(ThrowableLogEvent event) {
                // A failure is recorded as an entry too, so the size check below shows its cause
                // instead of a missing target.
                if (event.getDescription().equals("Failed OsTargets")) {
                    logged.add("failed: " + event.getThrowable());
                }
            }
            public void progressLogEvent(ProgressLogEvent event) {
            }
        };
        Log.getInstance().addLogEventListener(listener);
        try {
            OsTargets.main(new String[] { targetsFile.getPath(), osDetectDirectory.getPath() });
        } finally {
            // Removed in finally because Log is shared; a leftover listener would keep collecting
            // in other tests.
            Log.getInstance().removeLogEventListener(listener);
        }
        // Exactly one entry is expected: one target line or one failure. The message lists what
        // was actually logged.
        assertEquals(logged.toString(), 1, logged.size());
        return logged.get(0);
    }
}
