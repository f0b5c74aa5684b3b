package com.zaldetra.healthcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zaldetra.truesight.api.util.CredentialsManagerUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * -email and -decryptDBPassword of the controller against the stand-in installations, with a local
 * SMTP server on a free port named in the mail settings (TSPS: its database; TSIM: pronet.conf).
 */
public class TrueSightHealthCheckEmailTest {

	private static final String CONTROLLER = "com.zaldetra.healthcheck.TrueSightHealthCheckController";
	private static final String NOT_CONFIGURED = "Could not send the email since the values for email settings are not configured correctly.";

	private GreenMail smtp;

	@BeforeClass
	public static void loadDatabase() throws Exception {
		StandInRun.loadDatabase();
	}

	/**
	 * Reloaded after the class because the tests change the mail settings in the database.
	 */
	@AfterClass
	public static void restoreDatabase() throws Exception {
		StandInRun.loadDatabase();
	}

	@Before
	public void startSmtp() throws Exception {
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@After
	public void stopSmtp() {
		smtp.stop();
	}

	/**
	 * One mail with the summary report, sent to the port of mail.server.port; with no recipients
	 * configured the tool says so and sends nothing.
	 */
	@Test
	public void tspsSummaryIsMailedToTheConfiguredPort() throws Exception {
		// Set before the run, since the child reads the mail settings from the database.
		setMailSetting("mail.server.port", String.valueOf(smtp.getSmtp().getPort()));
		StandInRun run = new StandInRun("hct-tsps-email");
		StandInRun.Result result = run.run(CONTROLLER, "-email");
		assertEquals(result.output, 0, result.exitCode);
		assertTrue(result.output, result.output.contains("HCT report will be emailed to admin@localhost"));
		MimeMessage[] messages = smtp.getReceivedMessages();
		assertEquals(result.output, 1, messages.length);
		assertMail(messages[0], run.summaryReport(), "tsps@localhost");

		// Depends on the first part: GreenMail keeps received mail until stop, so the count stays
		// at the earlier 1 when nothing new is sent.
		setMailSetting("mail.to.addresses", "");
		run = new StandInRun("hct-tsps-email-unset");
		result = run.run(CONTROLLER, "-email");
		assertEquals(result.output, 0, result.exitCode);
		assertTrue(result.output, result.output.contains(NOT_CONFIGURED));
		assertEquals(1, smtp.getReceivedMessages().length);
	}

	/**
	 * TSIM sends the summary with the settings of its pronet.conf, from the sender to the
	 * administrator, through the SMTP server named there.
	 */
	@Test
	public void tsimSummaryIsMailedToTheConfiguredPort() throws Exception {
		StandInRun run = new StandInRun("hct-tsim-email", "TSIM");
		File conf = new File(run.productHome, "pw/custom/conf/pronet.conf");
		// Appended to the end of the copied file, after any earlier values.
		Files.write(conf.toPath(), ("\npronet.api.emailer.smtp.host=127.0.0.1\npronet.api.emailer.smtp.port=" + smtp.getSmtp().getPort() + "\n")
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		StandInRun.Result result = run.run(CONTROLLER, "-email");
		assertEquals(result.output, 0, result.exitCode);
		assertTrue(result.output, result.output.contains("HCT report will be emailed to admin@localhost"));
		MimeMessage[] messages = smtp.getReceivedMessages();
		assertEquals(result.output, 1, messages.length);
		assertMail(messages[0], run.summaryReport(), "tsim@localhost");
	}

	/**
	 * The value after the flag is decrypted in the database step.
	 */
	@Test
	public void decryptDBPasswordPrintsTheDecryptedValue() throws Exception {
		StandInRun run = new StandInRun("hct-tsps-decrypt");
		// Encrypted in the test JVM and passed as the argument after the flag.
		StandInRun.Result result = run.run(CONTROLLER, "-decryptDBPassword", CredentialsManagerUtil.encryptString("zaldetra"));
		assertEquals(result.output, 0, result.exitCode);
		assertTrue(result.output, result.output.contains("Decrypted zaldetra"));
		assertFalse(result.output, result.output.contains("Wrong Argument Entered"));
	}

	/**
	 * From the sender to admin@localhost, the subject made from the report's name, the report as
	 * the body.
	 */
	private static void assertMail(MimeMessage message, File summary, String from) throws Exception {
		assertNotNull(summary);
		// The subject is the report file name without ".html", between fixed words.
		assertEquals("BMC " + summary.getName().replace(".html", "") + " Report", message.getSubject());
		assertEquals(from, message.getFrom()[0].toString());
		assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
		// Mail bodies travel with CRLF line ends, which are turned back into '\n' before
		// comparing.
		assertEquals(joinedLines(summary), message.getContent().toString().replace("\r\n", "\n"));
	}

	/**
	 * The report as the tool reads it for the body: trimmed lines joined without separators.
	 */
	private static String joinedLines(File file) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			// Lines are trimmed and joined with no separator, the form the tool sends.
			text.append(line.trim());
		}
		return text.toString();
	}

	private static void setMailSetting(String key, String value) throws Exception {
		try (Connection con = DriverManager.getConnection(StandInRun.DB_URL, "zaldetra", "zaldetra");
				PreparedStatement st = con.prepareStatement("UPDATE sitelocalconfiguration SET value = ? WHERE key = ?")) {
			st.setString(1, value);
			st.setString(2, key);
			// Exactly one row must change, so a misspelled key fails here instead of leaving the
			// setting untouched.
			assertEquals(1, st.executeUpdate());
		}
	}
}
