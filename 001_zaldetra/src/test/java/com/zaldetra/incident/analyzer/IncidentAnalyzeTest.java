package com.zaldetra.incident.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.healthcheck.StandInRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * -IncidentAnalyze of the health check controller without a product installation, over the
 * sample logs of stubs/incident-logs.
 */
public class IncidentAnalyzeTest {

	/**
	 * Resolved under StandInRun.STUBS; made absolute before it goes into the properties file.
	 */
	private static final File SAMPLE_LOGS = new File(StandInRun.STUBS, "incident-logs");

	/**
	 * Only the entries of the range are kept, for files at the top level of the folder and in its
	 * subfolders; a file without timestamps is kept whole, one with nothing in range is dropped.
	 */
	@Test
	public void keepsTheEntriesOfTheRange() throws Exception {
		StandInRun run = prepare("incident-run");
		StandInRun.Result result = run.run("com.zaldetra.healthcheck.TrueSightHealthCheckController", "-IncidentAnalyze", "2024/03/05",
				"10:00:00", "2024/03/05", "11:00:00");
		assertEquals(result.output, 0, result.exitCode);
		File[] results = results(run);
		// Each run writes exactly one loganalyzer_ folder under logs.
		assertEquals(result.output, 1, results.length);
		File folder = results[0];
		// The last two lines carry no timestamp; they are kept as the continuation of the 10:42:17
		// entry.
		assertEquals(Arrays.asList("2024-03-05 10:15:09,873 INFO  [main] Connected to the database",
				"2024-03-05 10:42:17,004 ERROR [event-query-7] Event query failed", "java.lang.OutOfMemoryError: Java heap space",
				"\tat java.util.Arrays.copyOf(Arrays.java:3332)"), read(new File(folder, "tsps.log")));
		// This log's timestamps have no year, and the entry at 10:59:59.999 is still inside the
		// 11:00:00 end.
		assertEquals(Arrays.asList("03/05 10:20:45.310 WARN  event queue above 80%", "03/05 10:59:59.999 ERROR cell connection lost"),
				read(new File(folder, "pronto/logs/jserver.log")));
		// A file without timestamps must come out identical to the source file.
		assertEquals(read(new File(SAMPLE_LOGS, "pronto/logs/install.txt")), read(new File(folder, "pronto/logs/install.txt")));
		// audit.log has no entry in the range, so no copy of it is written.
		assertFalse(new File(folder, "audit.log").exists());
		// The temporary working folder must be gone once the results are consolidated.
		assertFalse(new File(folder, "tempLogs").exists());
	}

	/**
	 * A start date that does not parse ends with the tool's message, and so does an automated run
	 * without a range; neither consolidates anything.
	 */
	@Test
	public void stopsWithoutAValidRange() throws Exception {
		StandInRun run = prepare("incident-bad-date");
		StandInRun.Result result = run.run("com.zaldetra.healthcheck.TrueSightHealthCheckController", "-IncidentAnalyze", "2024/03/05",
				"10-00-00", "2024/03/05", "11:00:00");
		assertEquals(result.output, 1, result.exitCode);
		assertTrue(result.output, result.output.contains("Invalid start date provided into command line arguments"));
		// A failed argument check must stop before any result folder is made.
		assertEquals(0, results(run).length);

		run = prepare("incident-no-range");
		// With automate=true and no range, the tool fails with exit code 1 rather than asking for
		// dates.
		result = run.run("com.zaldetra.healthcheck.TrueSightHealthCheckController", "-IncidentAnalyze");
		assertEquals(result.output, 1, result.exitCode);
		assertTrue(result.output, result.output.contains("No start date and end date provided in commandline arguments"));
		assertEquals(0, results(run).length);
	}

	/**
	 * A working directory set to run unattended over the sample logs in a thread pool.
	 */
	private static StandInRun prepare(String name) throws IOException {
		StandInRun run = new StandInRun(name, null);
		Path properties = run.file("conf/healthcheckTool.properties").toPath();
		// Read and written as ISO-8859-1, the encoding of properties files, so bytes other than
		// the replaced keys come back unchanged. A key that does not match the text exactly is
		// silently left as it was.
		String content = new String(Files.readAllBytes(properties), StandardCharsets.ISO_8859_1)
				.replace("healthcheckTool.log.automate=false", "healthcheckTool.log.automate=true")
				.replace("healthcheckTool.multithreads.env=false", "healthcheckTool.multithreads.env=true")
				.replace("healthcheckTool.folderPaths=", "healthcheckTool.folderPaths=" + SAMPLE_LOGS.getAbsolutePath());
		Files.write(properties, content.getBytes(StandardCharsets.ISO_8859_1));
		// the tool stops when the disk has less than 500 MB free; this makes it a warning
		run.env.put("TRUESIGHT_HEALTHCHECK_PRE_REQUISITE_ENABLED", "false");
		return run;
	}

	private static File[] results(StandInRun run) {
		File[] results = run.file("logs").listFiles((dir, name) -> name.startsWith("loganalyzer_"));
		// listFiles gives null when logs does not exist, for example when the run stopped before
		// creating it.
		return results == null ? new File[0] : results;
	}

	private static List<String> read(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}
}
