package com.zaldetra.incident.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * -IncidentAnalyze of the health check controller, run as a user runs it: in its own JVM, in a
 * working directory under target/ holding a copy of conf/, without a product installation, over the
 * sample logs of stubs/incident-logs.
 */
public class IncidentAnalyzeTest {

	private static final File MODULE = new File(System.getProperty("user.dir"));
	private static final File SAMPLE_LOGS = new File(MODULE.getParentFile(), "stubs" + File.separator + "incident-logs");

	private File workDir;
	private String output;

	/**
	 * Only the entries of the range are kept, for files at the top level of the folder and in its
	 * subfolders; a file without timestamps is kept whole, one with nothing in range is dropped.
	 */
	@Test
	public void keepsTheEntriesOfTheRange() throws Exception {
		int exitCode = run("incident-run", "-IncidentAnalyze", "2024/03/05", "10:00:00", "2024/03/05", "11:00:00");
		assertEquals(output, 0, exitCode);
		File[] results = results();
		assertEquals(output, 1, results.length);
		File result = results[0];
		assertEquals(Arrays.asList("2024-03-05 10:15:09,873 INFO  [main] Connected to the database",
				"2024-03-05 10:42:17,004 ERROR [event-query-7] Event query failed", "java.lang.OutOfMemoryError: Java heap space",
				"\tat java.util.Arrays.copyOf(Arrays.java:3332)"), read(new File(result, "tsps.log")));
		assertEquals(Arrays.asList("03/05 10:20:45.310 WARN  event queue above 80%", "03/05 10:59:59.999 ERROR cell connection lost"),
				read(new File(result, "pronto/logs/jserver.log")));
		assertEquals(read(new File(SAMPLE_LOGS, "pronto/logs/install.txt")), read(new File(result, "pronto/logs/install.txt")));
		assertFalse(new File(result, "audit.log").exists());
		assertFalse(new File(result, "tempLogs").exists());
	}

	/**
	 * A start date that does not parse ends with the tool's message, and so does an automated run
	 * without a range; neither consolidates anything.
	 */
	@Test
	public void stopsWithoutAValidRange() throws Exception {
		int exitCode = run("incident-bad-date", "-IncidentAnalyze", "2024/03/05", "10-00-00", "2024/03/05", "11:00:00");
		assertEquals(output, 1, exitCode);
		assertTrue(output, output.contains("Invalid start date provided into command line arguments"));
		assertEquals(0, results().length);

		exitCode = run("incident-no-range", "-IncidentAnalyze");
		assertEquals(output, 1, exitCode);
		assertTrue(output, output.contains("No start date and end date provided in commandline arguments"));
		assertEquals(0, results().length);
	}

	/**
	 * Runs the controller in target/&lt;name&gt; with conf/ copied from the module, set to run
	 * unattended over the sample logs in the pool; returns the exit code, the output in output.
	 */
	private int run(String name, String... args) throws Exception {
		workDir = new File(MODULE, "target" + File.separator + name);
		delete(workDir.toPath());
		Files.createDirectories(workDir.toPath());
		copy(new File(MODULE, "conf").toPath(), new File(workDir, "conf").toPath());
		Path properties = Paths.get(workDir.getPath(), "conf", "healthcheckTool.properties");
		String content = new String(Files.readAllBytes(properties), StandardCharsets.ISO_8859_1)
				.replace("healthcheckTool.log.automate=false", "healthcheckTool.log.automate=true")
				.replace("healthcheckTool.multithreads.env=false", "healthcheckTool.multithreads.env=true")
				.replace("healthcheckTool.folderPaths=", "healthcheckTool.folderPaths=" + SAMPLE_LOGS.getAbsolutePath());
		Files.write(properties, content.getBytes(StandardCharsets.ISO_8859_1));

		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"com.zaldetra.healthcheck.TrueSightHealthCheckController"));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
		Map<String, String> env = builder.environment();
		env.remove("BPPM_SERVER_HOME");
		env.remove("TRUESIGHTPSERVER_HOME");
		env.remove("FORCE_PRODUCT_TYPE");
		// the tool stops when the disk has less than 500 MB free; this makes it a warning
		env.put("TRUESIGHT_HEALTHCHECK_PRE_REQUISITE_ENABLED", "false");
		File outputFile = new File(workDir, "output.txt");
		builder.redirectOutput(outputFile);
		Process process = builder.start();
		process.getOutputStream().close();
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new IllegalStateException("the controller did not end within 120 s");
		}
		output = new String(Files.readAllBytes(outputFile.toPath()), StandardCharsets.UTF_8);
		return process.exitValue();
	}

	private File[] results() {
		File[] results = new File(workDir, "logs").listFiles((dir, name) -> name.startsWith("loganalyzer_"));
		return results == null ? new File[0] : results;
	}

	private static List<String> read(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Files.copy(p, to.resolve(from.relativize(p)));
			}
		}
	}

	private static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> walk = Files.walk(path)) {
				for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(p);
				}
			}
		}
	}
}
