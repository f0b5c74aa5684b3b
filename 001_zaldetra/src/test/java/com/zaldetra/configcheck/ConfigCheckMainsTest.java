package com.zaldetra.configcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.healthcheck.StandInRun;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * The configuration check and the TSPS tuning check started alone from their mains, against the
 * stand-in TSPS installation.
 */
public class ConfigCheckMainsTest {

	@Test
	public void mainsWriteTheirReports() throws Exception {
		// Reloaded first so changes left in the shared database by other tests don't alter the
		// expected values.
		StandInRun.loadDatabase();
		StandInRun run = new StandInRun("hct-mains");

		StandInRun.Result config = run.run("com.zaldetra.configcheck.ConfigCheck");
		assertEquals(config.output, 0, config.exitCode);
		// Any exception text in the combined output fails the test, even with exit code 0.
		assertFalse(config.output, config.output.contains("Exception"));
		String configJson = run.read("reports/json/TruesightHealthParserTSConfig.json");
		// The two values of the duplicated key are reported together as "30 and 60".
		assertTrue(configJson, configJson.contains("(Key = csr.session.timeout.minutes, Value = 30 and 60)"));

		StandInRun.Result tuning = run.run("com.zaldetra.configcheck.TrueSightHealthConfigCheckForTSPS");
		assertEquals(tuning.output, 0, tuning.exitCode);
		assertFalse(tuning.output, tuning.output.contains("Exception"));
		// Whitespace is collapsed so the checks don't depend on how the JSON is indented.
		String tuningJson = run.read("reports/json/TruesightHealthParserTSJRE.json").replaceAll("\\s+", " ");
		// heap from the custom file, below the recommendation; the initial heap from the default file
		assertTrue(tuningJson, tuningJson.contains("\"ActualValue\" : \"2048m\", \"Comments\" : \"The default conf path is conf/ and value is 4096m"));
		assertTrue(tuningJson, tuningJson.contains("\"Severity\" : \"ERROR\""));
		assertTrue(tuningJson, tuningJson.contains("\"ActualValue\" : \"1024m\""));
	}

	/**
	 * A server property in the database that is not a number is reported; the tuning check goes on.
	 */
	@Test
	public void tuningReportsAPropertyThatIsNotANumber() throws Exception {
		StandInRun.loadDatabase();
		try {
			try (Connection con = DriverManager.getConnection(StandInRun.DB_URL, "zaldetra", "zaldetra"); Statement st = con.createStatement()) {
				// Changed before the run, since the child JVM reads this value from the database.
				st.execute("UPDATE sitelocalconfiguration SET value='unlimited' WHERE key='event.query.limit'");
			}
			StandInRun run = new StandInRun("hct-tuning-word");
			StandInRun.Result tuning = run.run("com.zaldetra.configcheck.TrueSightHealthConfigCheckForTSPS");
			assertEquals(tuning.output, 0, tuning.exitCode);
			String tuningJson = run.read("reports/json/TruesightHealthParserTSJRE.json").replaceAll("\\s+", " ");
			assertTrue(tuningJson, tuningJson.contains("\"ActualValue\" : \"unlimited\""));
		} finally {
			// Reloaded in finally so 'unlimited' never stays in the database for later tests, even
			// when an assertion fails.
			StandInRun.loadDatabase();
		}
	}
}
