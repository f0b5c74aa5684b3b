package com.zaldetra.healthcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plain health check run of the controller against the stand-in TSPS installation, as a user
 * starts it from the tool folder.
 */
public class TrueSightHealthCheckControllerTest {

	private static final String CONTROLLER = "com.zaldetra.healthcheck.TrueSightHealthCheckController";

	/**
	 * Loaded once per class; these tests change only their copied files, not the database.
	 */
	@BeforeClass
	public static void loadDatabase() throws Exception {
		StandInRun.loadDatabase();
	}

	/**
	 * All 11 steps run; the summary holds rows made from the stand-in's files, database and HA peer.
	 */
	@Test
	public void plainRunReportsTheStandInFindings() throws Exception {
		StandInRun run = new StandInRun("hct-tsps");
		run.startWebServer();
		StandInRun.Result result;
		// Stopped in finally so a failed run never leaves the server listening.
		try {
			result = run.run(CONTROLLER);
		} finally {
			run.stopWebServer();
		}
		assertEquals(result.output, 0, result.exitCode);
		// Every one of the 11 step headers must be printed.
		for (int step = 1; step <= 11; step++) {
			assertTrue("step " + step + "\n" + result.output, result.output.contains("Step " + step + " of 11 "));
		}
		assertFalse(result.output, result.output.contains("Exception"));
		assertTrue(result.output, result.output.contains("Execution of tool completed successfully."));

		String[] json = run.file("reports/json").list();
		assertNotNull(json);
		// A lower bound only, so further reports don't break the test.
		assertTrue(String.join(",", json), json.length >= 8);
		String prerequisite = run.read("reports/TruesightHealthPrerequisite.log");
		assertFalse(prerequisite, prerequisite.contains("FAILED"));
		assertTrue(run.file("reports/getSystemInfo/TSPS_System_info.txt").isFile());

		File summary = run.summaryReport();
		assertNotNull("summary report", summary);
		String html = new String(Files.readAllBytes(summary.toPath()), StandardCharsets.UTF_8);
		// error keyword planted in truesightpserver/logs/tsps.log
		assertRow(html, "TSPS - tsps.log", "java.lang.OutOfMemoryError", "severe");
		// custom csr.conf sets -Xmx2048m where 4096m is recommended for a small deployment
		assertRow(html, "Xmx", "2048m", "WARNING");
		// database property below its recommended value
		assertRow(html, "event.query.limit", "5000", "ERROR");
		// property repeated in the custom csr.conf
		assertRow(html, "Duplicate property", "csr.session.timeout.minutes", "CRITICAL");
		// plugin folder without lib/
		assertRow(html, "TSPS Plugins", "ext-plugin", "CRITICAL");
		// conf file the stand-in lacks
		assertRow(html, "idxsrv.conf", "Not able to find the file", "WARNING");
		// PATROL Agent registered in the database with an old version
		assertRow(html, "patrolagentversion", "10.7.00 (1 agent)", "WARNING");
		// this node is the active primary, the stand-in peer the standby
		assertRow(html, "HA pair", "Other node localhost: secondary, standby", "INFO");
		assertRow(html, "Deployment", "HA-Primary Active", "SETUP_INFO");
	}

	/**
	 * "inactive" in the HA status of the product marks this node standby; with an active peer the
	 * pair is then in order.
	 */
	@Test
	public void standbyNodeIsNotTakenAsActive() throws Exception {
		StandInRun run = new StandInRun("hct-tsps-standby");
		run.replace("truesightpserver/bin/tssh", "Node state: active", "Node state: inactive");
		run.startWebServer();
		// Written after startWebServer. That call copies tsps-web into the working folder, and an
		// existing file would make the copy fail.
		Files.write(new File(run.workDir, "tsps-web/healthcheck/ha/status.json").toPath(),
				"{\"master\": false, \"active\": true, \"haenabled\": true}".getBytes(StandardCharsets.UTF_8));
		StandInRun.Result result;
		try {
			result = run.run(CONTROLLER);
		} finally {
			run.stopWebServer();
		}
		assertEquals(result.output, 0, result.exitCode);
		String html = new String(Files.readAllBytes(run.summaryReport().toPath()), StandardCharsets.UTF_8);
		assertRow(html, "Deployment", "HA-Primary Standby/Unknown", "SETUP_INFO");
		assertRow(html, "HA pair", "This node: primary, standby. Other node localhost: secondary, active", "INFO");
	}

	/**
	 * An audit line of a TSIM URL without the web services path is passed over; the run goes on.
	 */
	@Test
	public void auditLineWithoutWebServicesPathIsPassedOver() throws Exception {
		StandInRun run = new StandInRun("hct-tsps-audit");
		// Every " ] registered" line gets a following audit line whose URL ends at the port,
		// without the web services path.
		run.replace("truesightpserver/logs/TsimAudit.log", " ] registered",
				" ] registered\n2024-03-05 10:20:00,000 INFO  TsimAudit URL [ https://tsim2.example.com:8043/ ] registered");
		run.startWebServer();
		StandInRun.Result result;
		try {
			result = run.run(CONTROLLER);
		} finally {
			run.stopWebServer();
		}
		assertEquals(result.output, 0, result.exitCode);
		assertTrue(result.output, result.output.contains("Execution of tool completed successfully."));
	}

	/**
	 * Started outside the tool folder, the prerequisite check fails and stops the run before any
	 * check.
	 */
	@Test
	public void prerequisiteFailureStopsTheRun() throws Exception {
		StandInRun run = new StandInRun("hct-tsps-noconf");
		File conf = run.file("conf");
		File moved = run.file("conf-moved");
		// Without conf/, the tool properties and the tuning file are missing, so the prerequisite
		// check fails.
		assertTrue(conf.renameTo(moved));
		StandInRun.Result result = run.run(CONTROLLER);
		// Exit code 1, and the absence of a Step 3 line shows the checks never started.
		assertEquals(result.output, 1, result.exitCode);
		assertTrue(result.output, result.output.contains("Exiting as pre-requisite validation failed."));
		assertFalse(result.output, result.output.contains("Step 3 of 11"));
		String log = run.read("reports/TruesightHealthPrerequisite.log");
		assertTrue(log, log.contains("FAILED : Tool properties file"));
		assertTrue(log, log.contains("FAILED : Tool configuration file conf/TuningParameter/tsps_tuning_paramter.xml not found"));
	}

	/**
	 * A summary row (tr) that holds all the given texts, the last one as the Severity cell.
	 */
	static void assertRow(String html, String... texts) {
		// DOTALL lets a row span lines; the lazy (.*?) keeps each match to one row.
		Matcher rows = Pattern.compile("<tr>(.*?)</tr>", Pattern.DOTALL).matcher(html);
		while (rows.find()) {
			String row = rows.group(1);
			// Only the last text must be a whole cell; the others may appear anywhere in the row.
			boolean all = row.contains("<td>" + texts[texts.length - 1] + "</td>");
			for (int i = 0; i < texts.length - 1; i++) {
				all = all && row.contains(texts[i]);
			}
			if (all) {
				return;
			}
		}
		throw new AssertionError("No summary row with " + String.join(" / ", texts));
	}
}
