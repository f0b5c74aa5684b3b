package com.zaldetra.install.utility.language.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ProgramRunner reads, validates and runs XML programs; the log shows what they did.
 */
public class ProgramRunnerTest implements LogEventListener {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every logged event of a test, in order, from all three listener callbacks.
     */
    private final List<LogEvent> events = new ArrayList<LogEvent>();

    @Before
    public void listen() {
        // Log is a single shared instance, so the listener is added per test and removed
        // afterwards. Otherwise events from other tests would pile into this list.
        Log.getInstance().addLogEventListener(this);
    }

    @After
    public void stopListening() {
        Log.getInstance().removeLogEventListener(this);
        // The statements store the property as a system property under the install prefix.
        // Clearing it keeps one test's value from leaking into the null check of another.
        System.clearProperty(InstallationPropertiesHelper.INSTALL_PREFIX + "example.total");
    }

    @Test
    public void runsTheExampleProgramAndLogsTheComputedValues() {
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        ProgramRunner.main(new String[] {"../examples/program/example-program.xml"});

        // 1 + 4 + 9 + 16 = 30 = 0x1e, set as a property through the extension statement and read back
        assertEquals("30 (0x1e)", detailOf("Installation property example.total"));
        // The example throws when the total exceeds 20; the caught exception's message is logged
        // as the detail.
        assertEquals("total 30 is above 20", detailOf("Caught exception"));
        assertEquals("30 (0x1e)", InstallationPropertiesHelper.getProperty("example.total"));
    }

    @Test
    public void reportsAnInvalidProgramWithoutRunningItAndPrintsUsageWithoutAProgram() throws IOException {
        // The property-setting statement comes before the undeclared variable. The null check
        // below therefore proves validation rejects the whole program before any statement runs.
        File program = folder.newFile("invalid.xml");
        Files.write(program.toPath(), ("<program>"
                + "<extensionStatement delegate=\"com.zaldetra.install.task.SetPropertyStatement\">"
                + "<parameter name=\"name\">example.total</parameter><parameter name=\"value\">ran</parameter>"
                + "</extensionStatement>"
                + "<expression><assignment><variable>undeclared</variable><integer>1</integer></assignment></expression>"
                + "</program>").getBytes(StandardCharsets.UTF_8));

        ProgramRunner.main(new String[] {program.getPath()});

        String missingVariable = LocalizationHelper.localizeMessage("CommonMessages",
                "SYNTAX_TREE_NODE_MISSING_VARIABLE", new String[] {"undeclared"});
        assertTrue(events.toString(), hasEvent(Level.SEVERE, "Validation message", missingVariable));
        assertNull(InstallationPropertiesHelper.getProperty("example.total"));

        // The same usage line is logged at INFO both without arguments and for a file that does
        // not exist.
        String usage = "Usage: java " + ProgramRunner.class.getName() + " <XML file>";
        events.clear();
        ProgramRunner.main(new String[0]);
        assertTrue(events.toString(), hasEvent(Level.INFO, usage, null));
        events.clear();
        ProgramRunner.main(new String[] {new File(folder.getRoot(), "missing.xml").getPath()});
        assertTrue(events.toString(), hasEvent(Level.INFO, usage, null));
    }

    @Test
    public void resolvesTheDefaultOfAPropertyAgainOnEachRun() throws IOException {
        File program = folder.newFile("defaults.xml");
        Files.write(program.toPath(), ("<program><for>"
                + "<initialization><localVariableDeclaration><type>int</type><variableDeclarator><name>i</name>"
                + "<variableInitializer><integer>1</integer></variableInitializer></variableDeclarator></localVariableDeclaration></initialization>"
                + "<condition><lessThanOrEqual><variable>i</variable><integer>2</integer></lessThanOrEqual></condition>"
                + "<block>"
                + "<extensionStatement delegate=\"com.zaldetra.install.task.GetPropertyStatement\">"
                + "<parameter name=\"name\">example.unset</parameter><parameter name=\"resultVariableName\">value</parameter>"
                + "<parameter name=\"defaultValue\">run ${i}</parameter></extensionStatement>"
                + "<extensionStatement delegate=\"com.zaldetra.install.utility.logging.LogStatement\">"
                + "<parameter name=\"description\">Default</parameter><parameter name=\"detail\">${value}</parameter></extensionStatement>"
                + "</block>"
                + "<update><postfixIncrement><variable>i</variable></postfixIncrement></update>"
                + "</for></program>").getBytes(StandardCharsets.UTF_8));

        ProgramRunner.main(new String[] {program.getPath()});

        assertTrue(events.toString(), hasEvent(Level.INFO, "Default", "run 1"));
        assertTrue(events.toString(), hasEvent(Level.INFO, "Default", "run 2"));
    }

    @Test
    public void keepsTheIntResultOfByteAndShortOperands() throws IOException {
        File program = folder.newFile("narrow.xml");
        Files.write(program.toPath(), ("<program>"
                + declare("byte", "b", "<byte>100</byte>") + declare("byte", "m", "<byte>-128</byte>")
                + declare("byte", "n", "<byte>-1</byte>") + declare("short", "s", "<short>300</short>")
                + declare("short", "t", "<short>-32700</short>") + declare("int", "i", "<integer>300</integer>")
                + declare("int", "sum", "<addition><variable>b</variable><variable>b</variable></addition>")
                + declare("int", "difference", "<subtraction><variable>s</variable><variable>t</variable></subtraction>")
                + declare("int", "product", "<multiplication><variable>s</variable><variable>s</variable></multiplication>")
                + declare("int", "quotient", "<division><variable>m</variable><variable>n</variable></division>")
                + declare("int", "choice", "<conditional><boolean>false</boolean><variable>b</variable><variable>i</variable></conditional>")
                + "<extensionStatement delegate=\"com.zaldetra.install.utility.logging.LogStatement\">"
                + "<parameter name=\"description\">Results</parameter>"
                + "<parameter name=\"detail\">${sum} ${difference} ${product} ${quotient} ${choice}</parameter>"
                + "</extensionStatement></program>").getBytes(StandardCharsets.UTF_8));

        ProgramRunner.main(new String[] {program.getPath()});

        assertEquals("200 33000 90000 128 300", detailOf("Results"));
    }

    @Test
    public void passesVariableArgumentsAsAnArray() throws IOException {
        File program = folder.newFile("varargs.xml");
        // String.format takes varargs: "plain" alone passes an empty argument array, and "%s-%s"
        // with a, b packs the two into one array. ProcessBuilder's varargs constructor gets x, y,
        // and command() prints as [x, y].
        String format = "<methodInvocation><enclosingItem><class>java.lang.String</class></enclosingItem><name>format</name>";
        Files.write(program.toPath(), ("<program>"
                + declare("java.lang.String", "plain", format + "<arguments><string>plain</string></arguments></methodInvocation>")
                + declare("java.lang.String", "pair", format + "<arguments><string>%s-%s</string>"
                        + "<string>a</string><string>b</string></arguments></methodInvocation>")
                + declare("java.util.List", "command", "<methodInvocation><enclosingItem><classInstanceCreation>"
                        + "<name>java.lang.ProcessBuilder</name><arguments><string>x</string><string>y</string></arguments>"
                        + "</classInstanceCreation></enclosingItem><name>command</name></methodInvocation>")
                + "<extensionStatement delegate=\"com.zaldetra.install.utility.logging.LogStatement\">"
                + "<parameter name=\"description\">Results</parameter>"
                + "<parameter name=\"detail\">${plain} ${pair} ${command}</parameter>"
                + "</extensionStatement></program>").getBytes(StandardCharsets.UTF_8));

        ProgramRunner.main(new String[] {program.getPath()});

        assertEquals("plain a-b [x, y]", detailOf("Results"));
    }

    /**
     * The timeout stops a substitution that keeps re-expanding. A value holding its own token is
     * substituted once, so ${same} stays literal and a${longer} does not grow.
     */
    @Test(timeout = 10000)
    public void resolvesAVariableWhoseValueHoldsItsOwnTokenOnce() throws IOException {
        File program = folder.newFile("tokens.xml");
        Files.write(program.toPath(), ("<program>"
                + declare("java.lang.String", "same", "<string>${same}</string>")
                + declare("java.lang.String", "longer", "<string>a${longer}</string>")
                + "<extensionStatement delegate=\"com.zaldetra.install.utility.logging.LogStatement\">"
                + "<parameter name=\"description\">Results</parameter>"
                + "<parameter name=\"detail\">${same} ${longer}</parameter>"
                + "</extensionStatement></program>").getBytes(StandardCharsets.UTF_8));

        ProgramRunner.main(new String[] {program.getPath()});

        assertEquals("${same} a${longer}", detailOf("Results"));
    }

    private static String declare(String type, String name, String initializer) {
        return "<localVariableDeclaration><type>" + type + "</type><variableDeclarator><name>" + name
                + "</name><variableInitializer>" + initializer + "</variableInitializer></variableDeclarator>"
                + "</localVariableDeclaration>";
    }

    /**
     * Returns the detail of the first event with this description. Fails with the full event list
     * when none exists.
     */
    private String detailOf(String description) {
        for (LogEvent event : events) {
            if (description.equals(event.getDescription())) {
                return event.getDetail();
            }
        }
        throw new AssertionError("no log event " + description + " in " + events);
    }

    /**
     * A null detail matches any detail, so only level and description are checked.
     */
    private boolean hasEvent(Level level, String description, String detail) {
        for (LogEvent event : events) {
            if (level.equals(event.getLevel()) && description.equals(event.getDescription())
                    && (detail == null || detail.equals(event.getDetail()))) {
                return true;
            }
        }
        return false;
    }

    public void logEvent(LogEvent event) {
        events.add(event);
    }

    public void throwableLogEvent(ThrowableLogEvent event) {
        events.add(event);
    }

    public void progressLogEvent(ProgressLogEvent event) {
        events.add(event);
    }
}
