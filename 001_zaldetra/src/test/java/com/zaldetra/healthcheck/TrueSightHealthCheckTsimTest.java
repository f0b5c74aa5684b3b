package com.zaldetra.healthcheck;

import static com.zaldetra.healthcheck.TrueSightHealthCheckControllerTest.assertRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plain health check run of the controller against the stand-in TSIM installation
 * (stubs/tsim-home, set up by its setup.sh, with its database tsim), and its tuning check run alone.
 */
public class TrueSightHealthCheckTsimTest {

	@BeforeClass
	public static void loadDatabase() throws Exception {
		// Loaded once for the whole class, before any test, so every test here sees the same
		// database content.
		StandInRun.loadTsimDatabase();
	}

	/**
	 * All 11 steps run; the summary holds rows made from the stand-in's files, database and
	 * processes.
	 */
	@Test
	public void plainRunReportsTheStandInFindings() throws Exception {
		StandInRun run = new StandInRun("hct-tsim", "TSIM");
		// The product home's own setup.sh must succeed first; the run that follows reads the files
		// it prepares.
		assertEquals(0, new ProcessBuilder("sh", new File(run.productHome, "setup.sh").getPath()).inheritIO().start().waitFor());
		StandInRun.Result result;
		String port;
		// this JVM, not the server's jserver, holds the shutdown port of its web server
		try (ServerSocket shutdownPort = new ServerSocket(0)) {
			// Port 0 takes any free port. The run stays inside the try so this JVM still holds the
			// port while the tool checks it, which is why the consumer asserted below is this
			// JVM's pid.
			port = String.valueOf(shutdownPort.getLocalPort());
			// Both files get the same port; only the literal 8005 default is replaced, so a
			// changed default leaves them untouched.
			run.replace("pw/custom/conf/pronet.conf", "shutdown.port=8005", "shutdown.port=" + port);
			run.replace("pw/tomcat/conf/server.xml", "port=\"8005\"", "port=\"" + port + "\"");
			result = run.run("com.zaldetra.healthcheck.TrueSightHealthCheckController");
		}
		// The output is the assertion message, so a failed exit code shows the tool's log.
		assertEquals(result.output, 0, result.exitCode);
		for (int step = 1; step <= 11; step++) {
			assertTrue("step " + step + "\n" + result.output, result.output.contains("Step " + step + " of 11 "));
		}
		// Any logged exception fails the test, even one the tool caught and went on from.
		assertFalse(result.output, result.output.contains("Exception"));

		File summary = run.summaryReport();
		assertNotNull("summary report", summary);
		String html = new String(Files.readAllBytes(summary.toPath()), StandardCharsets.UTF_8);
		// custom pronet.conf sets a smaller jserver heap than recommended for a small deployment
		assertRow(html, "pronet.jvm.jserver.maxheap", "2048m", "4096m", "WARNING");
		// incremental backup 50 hours old, 24 allowed; full backup 3 days old, 7 allowed
		assertRow(html, "Incremental Backup", "50 hours", "taken 50 hours ago", "WARNING");
		// 72 hours is 3 days, within the 7 allowed, so only INFO.
		assertRow(html, "FULL Backup", "72 hours", "INFO");
		// one PATROL Agent of the database in failure state
		assertRow(html, "PATROL Agents in failure state", "<td>1</td>", "WARNING");
		assertRow(html, "TSIM - jserver.log", "Too many open files", "high");
		assertRow(html, "Database Status", "Database is running", "INFO");

		// reports of the older server generation (isProactiveNet9) from the database and the command line
		assertTrue(run.read("reports/KM_Details.html").contains("<td>Monitoring for Unix and Linux</td><td>11.3.02</td>"));
		assertTrue(run.read("reports/MonitorVersion.html").contains("<td>PATROL Agent</td><td>11.3.02</td>"));
		// thread dump of pronet_cntl, played by the tool's JVM as are all the server's processes
		File[] dumps = run.file("logs").listFiles((dir, name) -> name.endsWith("_ac.thdump"));
		assertEquals(1, dumps.length);
		assertTrue(new String(Files.readAllBytes(dumps[0].toPath()), StandardCharsets.UTF_8).contains("Full thread dump"));
		// Dump names are the pid followed by "_ac.thdump", so stripping the suffix leaves the pid.
		String serverPid = dumps[0].getName().replace("_ac.thdump", "");
		assertRow(html, "Tomcat Shutdown Port Check", "Shutdown port =" + port + " and consumer =" + ProcessHandle.current().pid(),
				"Jserver PID =" + serverPid, "CRITICAL");
		// MFD report of today copied, Zombie report of 10 days ago not
		assertTrue(run.file("reports/getSystemInfo/MFDZombieReports/MFD_Report.html").isFile());
		assertFalse(run.file("reports/getSystemInfo/MFDZombieReports/Zombie_Report.html").exists());
		assertTrue(run.file("reports/getSystemInfo/tsim_database_info.txt").isFile());

		// the tuning check alone, from its main
		File tuning = run.file("reports/json/TruesightHealthParserTSJRE.json");
		// The delete must succeed, which proves the first run wrote the file; the check alone then
		// has to write it again.
		assertTrue(tuning.delete());
		result = run.run("com.zaldetra.configcheck.TrueSightHealthConfigCheck");
		assertEquals(result.output, 0, result.exitCode);
		assertTrue(run.read("reports/json/TruesightHealthParserTSJRE.json").contains("Actual value is less than the expected value."));
	}
}
