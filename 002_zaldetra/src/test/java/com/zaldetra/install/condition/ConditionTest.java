package com.zaldetra.install.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.condition.shared.ArchitectureInstallationCondition;
import com.zaldetra.install.condition.shared.BooleanAndInstallationCondition;
import com.zaldetra.install.condition.shared.BooleanNotInstallationCondition;
import com.zaldetra.install.condition.shared.BooleanOrInstallationCondition;
import com.zaldetra.install.condition.shared.FileBooleanOperationInstallationCondition;
import com.zaldetra.install.condition.shared.FileLongOperationInstallationCondition;
import com.zaldetra.install.condition.shared.FileTimestampOperationInstallationCondition;
import com.zaldetra.install.condition.shared.LinuxDistributionInstallationCondition;
import com.zaldetra.install.condition.shared.LinuxDistributionPropertyMatchInstallationCondition;
import com.zaldetra.install.condition.shared.LocaleInstallationCondition;
import com.zaldetra.install.condition.shared.MatchInstallationCondition;
import com.zaldetra.install.condition.shared.PlatformInstallationCondition;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each installation condition kind, built, validated and evaluated the way the
 * project runner and the file deployer evaluate them.
 */
public class ConditionTest {

    /**
     * Each test gets a new folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetLocale() {
        // The locale set through LocalizationHelper outlives a single test. Resetting it after
        // each test keeps Locale.US from carrying over into the next test.
        LocalizationHelper.setLocale(null);
    }

    @Test
    public void hostConditionsMatchOnlyTheHost() throws Exception {
        // This test expects a Linux host. It runs `uname`, and the distribution checks read the
        // host's /etc release files.
        assertTrue(met(condition(PlatformInstallationCondition.class, "platform", "LINUX")));
        assertFalse(met(condition(PlatformInstallationCondition.class, "platform", "WINDOWS")));

        // The expected architecture is whatever the host reports, so the test follows the machine
        // it runs on instead of a fixed value.
        String machine = run("uname", "-m");
        assertTrue(met(condition(ArchitectureInstallationCondition.class, "architecture", machine)));
        assertFalse(met(condition(ArchitectureInstallationCondition.class, "architecture", "SPARC")));

        LocalizationHelper.setLocale(Locale.US);
        assertTrue(met(condition(LocaleInstallationCondition.class, "locale", "en_US")));
        assertFalse(met(condition(LocaleInstallationCondition.class, "locale", "fr_FR")));

        // Any name other than a known distribution is looked up as /etc/<name>-release.
        assertTrue(met(condition(LinuxDistributionInstallationCondition.class, "distribution", "os")));
        assertFalse(met(condition(LinuxDistributionInstallationCondition.class, "distribution", "nosuchdistribution")));
        // ${...} names a property of the host's release files, such as the ID line of /etc/os-release.
        assertTrue(met(condition(LinuxDistributionPropertyMatchInstallationCondition.class,
                "operand1", "${os-release_ID}", "operation", "regex", "operand2", "^[a-z0-9._-]+$")));
        assertFalse(met(condition(LinuxDistributionPropertyMatchInstallationCondition.class,
                "operand1", "${os-release_ID}", "operation", "equals", "operand2", "nosuchdistribution")));
    }

    @Test
    public void fileConditionsTestTheFileTheyName() throws Exception {
        File file = folder.newFile("five.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("12345".getBytes("US-ASCII"));
        out.close();
        // 1000000000000 ms is a whole number of seconds, so the value survives file systems that
        // keep modification times only to the second.
        file.setLastModified(1000000000000L);
        String path = file.getAbsolutePath();
        String missing = new File(folder.getRoot(), "missing.txt").getAbsolutePath();

        assertTrue(met(condition(FileBooleanOperationInstallationCondition.class, "path", path, "operation", "isFile")));
        assertFalse(met(condition(FileBooleanOperationInstallationCondition.class, "path", missing, "operation", "exists")));
        assertFalse(met(condition(FileBooleanOperationInstallationCondition.class, "path", path, "operation", "isDirectory")));

        assertTrue(met(condition(FileLongOperationInstallationCondition.class,
                "path", path, "operand1", "length", "operation", "=", "operand2", "5")));
        // The length is exactly 5, so '>' with 5 is false: the bound is exclusive.
        assertFalse(met(condition(FileLongOperationInstallationCondition.class,
                "path", path, "operand1", "length", "operation", ">", "operand2", "5")));

        assertTrue(met(condition(FileTimestampOperationInstallationCondition.class,
                "path", path, "operand1", "lastModified", "operation", "<=", "operand2", "1000000000000")));
        // The timestamp equals the bound, so strict '<' is false. The "L" suffix on operand2 must
        // pass validation, because met asserts zero messages.
        assertFalse(met(condition(FileTimestampOperationInstallationCondition.class,
                "path", path, "operand1", "lastModified", "operation", "<", "operand2", "1000000000000L")));
    }

    @Test
    public void matchComparesTextAndNumbers() {
        assertTrue(met(match("Product Home", "startsWithIgnoreCase", "product")));
        // endsWith is case-sensitive: "Home" does not end with "home".
        assertFalse(met(match("Product Home", "endsWith", "home")));
        // The pattern matches only the tail "12.3", so the regex operation searches within
        // operand1 rather than matching the whole text.
        assertTrue(met(match("release-12.3", "regex", "\\d+\\.\\d+$")));
        // Numeric operations compare values, not text: "10" > "9".
        assertTrue(met(match("10", ">", "9")));
        // Compared as text, "10" would sort before "9", so this line shows the comparison is
        // numeric.
        assertFalse(met(match("10", "<", "9")));

        // A missing operand is a severe validation message, so the framework treats the
        // condition as not met.
        InstallationConditionDelegate incomplete = condition(MatchInstallationCondition.class,
                "operand1", "a", "operation", "equals");
        LocalizationList messages = incomplete.validate();
        assertEquals(1, messages.size());
        assertEquals(Level.SEVERE, messages.getLocalizationMessages().get(0).getLevel());
    }

    @Test
    public void andOrNotCombineTheirChildren() {
        assertTrue(met(and(yes(), yes())));
        assertFalse(met(and(yes(), no())));
        assertTrue(met(or(no(), yes())));
        assertFalse(met(or(no(), no())));
        assertTrue(met(not(no())));
        assertFalse(met(not(yes())));
        // or(no, yes) is true and and(yes, true) is true, so the not gives false.
        assertFalse(met(not(and(yes(), or(no(), yes())))));
        // An and with no children is met and an or with no children is not, the usual empty-case
        // values.
        assertTrue(met(and()));
        assertFalse(met(or()));
    }

    @Test
    public void localeConditionWithLanguageOnlyCoversItsCountries() {
        LocalizationHelper.setLocale(Locale.US);
        // "en" has no country, so it covers en_US as well.
        assertTrue(met(condition(LocaleInstallationCondition.class, "locale", "en")));
    }

    private static InstallationConditionDelegate yes() {
        return match("a", "equals", "a");
    }

    private static InstallationConditionDelegate no() {
        return match("a", "equals", "b");
    }

    private static InstallationConditionDelegate match(String operand1, String operation, String operand2) {
        return condition(MatchInstallationCondition.class,
                "operand1", operand1, "operation", operation, "operand2", operand2);
    }

    private static InstallationConditionDelegate and(InstallationConditionDelegate... children) {
        return parent(BooleanAndInstallationCondition.class, children);
    }

    private static InstallationConditionDelegate or(InstallationConditionDelegate... children) {
        return parent(BooleanOrInstallationCondition.class, children);
    }

    private static InstallationConditionDelegate not(InstallationConditionDelegate child) {
        return parent(BooleanNotInstallationCondition.class, child);
    }

    /**
     * The parent is created with no parameters, so setParameters receives an empty list.
     */
    private static InstallationConditionDelegate parent(Class<? extends InstallationConditionDelegate> kind,
            InstallationConditionDelegate... children) {
        InstallationConditionDelegate result = condition(kind);
        for (InstallationConditionDelegate child : children) {
            result.addChildCondition(child);
        }
        return result;
    }

    /** Creates a condition delegate by class, as the runner does, with the named parameters. */
    private static InstallationConditionDelegate condition(Class<? extends InstallationConditionDelegate> kind,
            String... namesAndValues) {
        try {
            // Each condition class needs an accessible no-argument constructor. Checked exceptions
            // are wrapped so the helpers can be nested in expressions.
            InstallationConditionDelegate result = kind.newInstance();
            List<ConditionParameter> parameters = new ArrayList<ConditionParameter>();
            // Names and values alternate. An odd count overruns the array, and the catch below
            // rethrows that as IllegalStateException.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                parameters.add(new ConditionParameter(namesAndValues[i], namesAndValues[i + 1]));
            }
            result.setParameters(parameters);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Validates the condition tree, then evaluates it. */
    private static boolean met(InstallationConditionDelegate condition) {
        // Conditions are validated before they are evaluated, so a condition with any validation
        // message fails the assertion instead of being evaluated.
        validate(condition);
        return condition.conditionsMet();
    }

    private static void validate(InstallationConditionDelegate condition) {
        assertEquals(0, condition.validate().size());
        // Leaf conditions may return null for their children, so null is checked before the loop.
        if (condition.getChildConditions() != null) {
            for (InstallationConditionDelegate child : condition.getChildConditions()) {
                validate(child);
            }
        }
    }

    private static String run(String... command) throws Exception {
        // Only the first line of output is used. Reading it before waitFor means a full output
        // pipe cannot hold up the process.
        Process process = new ProcessBuilder(command).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String result = reader.readLine();
        process.waitFor();
        return result.trim();
    }
}
