package com.zaldetra.migration.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.healthcheck.StandInRun;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The migration evaluation of the controller (-HelixEvaluate) against the stand-in TSPS
 * installation: its web services, database, policy export and cells.
 */
public class HelixEvaluateTest {

	private static final String CONTROLLER = "com.zaldetra.healthcheck.TrueSightHealthCheckController";

	/**
	 * The 6 steps write the migration files with rows from the stand-in; with SKIP_DB_SERVICES=YES
	 * (and SKIP_WEB_SERVICES=YES) those steps are reported as skipped and write nothing.
	 */
	@Test
	public void writesTheMigrationFilesOfTheStandIn() throws Exception {
		// No BeforeClass here, so the database is loaded each time this test runs.
		StandInRun.loadDatabase();
		StandInRun run = new StandInRun("helix-tsps");
		// Stopped in finally so a failing run does not leave the web server up; the skipped run
		// below does not need it.
		run.startWebServer();
		StandInRun.Result result;
		try {
			result = run.run(CONTROLLER, "-HelixEvaluate");
		} finally {
			run.stopWebServer();
		}
		// the migration path always ends with exit code 1
		assertEquals(result.output, 1, result.exitCode);
		assertTrue(result.output, result.output.contains("Step 6 of 6 Fetching the cell information. Complete."));
		assertFalse(result.output, result.output.contains("Exception"));
		assertContains(run, "tenants.json", "\"displayName\": \"Default tenant\"");
		assertContains(run, "servers.json", "\"port\": 18044");
		assertContains(run, "ComponentRegistered.html", "<td>Infrastructure Management</td><td>11.3.05</td>");
		assertContains(run, "UserInfo.html", "<td>operator</td><td>default</td>");
		assertContains(run, "PatrolAgentRegistered.html", "<td>agent1.localdomain</td>");
		// agent2 has policies but policy management turned off (tagid denyCfg)
		assertContains(run, "PatrolAgentWithoutPolicyApplied.html", "<td>agent2.localdomain</td><td>11.3.02</td><td>agent2</td><td>Disabled</td>");
		// agent1 has its policy applied, so it must not be listed.
		assertFalse(run.read("reports/migration/PatrolAgentWithoutPolicyApplied.html").contains("agent1"));
		assertContains(run, "PATROLAgentVersion.html", "<td>10.7.00 (1 agent)</td>");
		assertContains(run, "PolicyData.html", "<td>db-thresholds</td><td>Disabled</td>");
		assertContains(run, "CMDB_BSR_IntegrationsAllTenants.html", "<td>https://localhost:18445/cmdb</td>");
		assertContains(run, "KMVersionUsedInPolicies_localhost_policies.mo_.html",
				"<td>linux-base</td><td>LINUX</td><td>Monitoring for Linux</td><td>20.02.00</td><td>Linux</td>");
		assertContains(run, "RegisteredCellsOnTSPS.html", "<td>tsps_cell</td><td>11828</td><td>cell</td><td>{EVENT=12, MC_CELL_HEARTBEAT=1}</td>");
		assertContains(run, "RegisteredCellsOnTSPSRecursive.html", "<td>tsim_cell</td><td>localhost/11838</td>");
		assertContains(run, "RegisteredCellsOnTSPSEventRate.html", "<td>12</td><td>0.2</td><td>60</td><td>0.2</td><td>86400</td><td>1</td>");

		// A separate working directory, so files from the first run cannot satisfy or break the
		// checks below.
		StandInRun skipped = new StandInRun("helix-tsps-skip");
		skipped.env.put("SKIP_DB_SERVICES", "YES");
		skipped.env.put("SKIP_WEB_SERVICES", "YES");
		// The exit code is not checked here, only the step messages and the files.
		result = skipped.run(CONTROLLER, "-HelixEvaluate");
		assertTrue(result.output, result.output.contains("Step 3 of 6 Skipping the web services information. Complete."));
		assertTrue(result.output, result.output.contains("Step 4 of 6 Skipping the database information. Complete."));
		assertFalse(skipped.file("reports/migration/tenants.json").exists());
		assertFalse(skipped.file("reports/migration/ComponentRegistered.html").exists());
		// The policy and cell steps still read their files, so their reports exist without the
		// database or web services.
		assertTrue(skipped.file("reports/migration/KMVersionUsedInPolicies_localhost_policies.mo_.html").isFile());
		assertTrue(skipped.file("reports/migration/RegisteredCellsOnTSPS.html").isFile());
	}

	/**
	 * With the policy export skipped and no export copied to the migration folder, the cell step
	 * still runs.
	 */
	@Test
	public void goesOnWithoutAPolicyExport() throws Exception {
		StandInRun run = new StandInRun("helix-tsps-noexport");
		// Same byte-preserving edit as the other tests; the key must match exactly or nothing
		// changes.
		Path properties = run.file("conf/migrate.properties").toPath();
		String content = new String(Files.readAllBytes(properties), StandardCharsets.ISO_8859_1)
				.replace("healthcheckTool.migrate.skip.policy.migrate=false", "healthcheckTool.migrate.skip.policy.migrate=true");
		Files.write(properties, content.getBytes(StandardCharsets.ISO_8859_1));
		// With both skipped, this test needs neither the database nor the web server.
		run.env.put("SKIP_DB_SERVICES", "YES");
		run.env.put("SKIP_WEB_SERVICES", "YES");
		StandInRun.Result result = run.run(CONTROLLER, "-HelixEvaluate");
		assertTrue(result.output, result.output.contains("Step 6 of 6 Fetching the cell information. Complete."));
	}

	private static void assertContains(StandInRun run, String file, String text) throws Exception {
		// File names are relative to reports/migration in the working directory.
		String content = run.read("reports/migration/" + file);
		assertTrue(file + ": " + content, content.contains(text));
	}
}
