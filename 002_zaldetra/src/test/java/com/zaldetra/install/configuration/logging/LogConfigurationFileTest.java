package com.zaldetra.install.configuration.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcherParser;
import com.zaldetra.install.utility.logging.BaseLogFormatter;
import com.zaldetra.install.utility.logging.LogEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An install log written by the framework's own log formatter, read back into its sessions and
 * entries, and filtered with a log matcher expression.
 */
public class LogConfigurationFileTest {

    /**
     * A fixed start gives predictable entry times, and the .042 checks that milliseconds survive
     * the round trip. Each record is offset from it by whole seconds.
     */
    private static final Instant START = Instant.parse("2024-01-05T15:07:09.042Z");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installLogYieldsSessionsEntriesAndMatches() throws Exception {
        BaseLogFormatter formatter = new BaseLogFormatter();
        StringBuilder log = new StringBuilder();
        // Each head/tail pair becomes one session: the first holds two entries and the second
        // holds one.
        log.append(formatter.getHead(null));
        log.append(formatter.format(record(new LogEvent(this, Level.INFO, "Install started", "product=Agent"), 0)));
        log.append(formatter.format(record(new LogEvent(this, Level.WARNING, "Disk space low", "/opt has 10 MB"), 1)));
        log.append(formatter.getTail(null));
        log.append(formatter.getHead(null));
        // The source is the class given. String.class reads back as "java.lang.String", and `this`
        // reads back as the test class name.
        LogEvent failure = new LogEvent(String.class, Level.SEVERE, "Copy failed", null);
        // The cause's message "quota" must survive parsing along with the outer message.
        failure.setThrowable(new IOException("disk full", new IllegalStateException("quota")));
        log.append(formatter.format(record(failure, 2)));
        log.append(formatter.getTail(null));

        File file = folder.newFile("product_install_log.txt");
        Files.write(file.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));

        LogConfigurationFile logFile = new LogConfigurationFile();
        logFile.parse(file);
        List<LogSession> sessions = logFile.getLogSessions();
        assertEquals(2, sessions.size());
        assertEquals(2, sessions.get(0).size());
        assertEquals(1, sessions.get(1).size());

        LogEntry warning = sessions.get(0).getLogEntry(1);
        assertEquals(Level.WARNING, warning.getLevel());
        assertEquals(getClass().getName(), warning.getSource());
        // START plus 1 second, in epoch milliseconds, including the .042 fraction.
        assertEquals(START.plusSeconds(1).toEpochMilli(), warning.getDateTime().getTime());
        assertEquals("LOG EVENT", warning.getMessage().getSummaryHeader());
        assertEquals("Disk space low", warning.getMessage().getProperty("Description").getValue());
        assertEquals("/opt has 10 MB", warning.getMessage().getProperty("Detail").getValue());
        assertNull(warning.getThrowable());

        LogEntry severe = sessions.get(1).getLogEntry(0);
        assertEquals(Level.SEVERE, severe.getLevel());
        assertEquals("java.lang.String", severe.getSource());
        assertNotNull(severe.getThrowable());
        assertTrue(severe.getThrowable().toString().contains("disk full"));
        assertTrue(severe.getThrowable().toString().contains("quota"));

        // The INFO entry is left out. The result is in file order because select walks the
        // sessions and entries in order.
        assertEquals(List.of(warning, severe), select(logFile, "((severity in 'WARNING,SEVERE'))"));
        assertEquals(List.of(warning), select(logFile,
                "((severity in 'WARNING,SEVERE') and (not ((exception contains 'disk full'))))"));
        // "details" matches the Detail text "product=Agent" of the first entry only.
        assertEquals(List.of(sessions.get(0).getLogEntry(0)), select(logFile, "((details contains 'product=Agent'))"));
    }

    @Test
    public void followedEntrySplitAcrossBatchesKeepsItsStackTrace() throws Exception {
        BaseLogFormatter formatter = new BaseLogFormatter();
        LogConfigurationFile logFile = new LogConfigurationFile();
        // There is no tail, so the session stays open for the lines passed to linesReceived below.
        logFile.parse(new ByteArrayInputStream((formatter.getHead(null)
                + formatter.format(record(new LogEvent(this, Level.INFO, "Install started", null), 0)))
                .getBytes(StandardCharsets.UTF_8)));

        LogEvent failure = new LogEvent(String.class, Level.SEVERE, "Copy failed", null);
        failure.setThrowable(new IOException("disk full"));
        // Splitting on "\r?\n" accepts both CRLF and LF line ends.
        List<String> lines = Arrays.asList((formatter.format(record(failure, 1))
                + formatter.format(record(new LogEvent(this, Level.INFO, "Copy retried", null), 2))).split("\r?\n"));
        // The first batch ends with the throwable's first line; its stack trace starts the next one.
        logFile.linesReceived(new ArrayList<String>(lines.subList(0, 3)));
        // subList returns a view, so each batch is copied into a list of its own.
        logFile.linesReceived(new ArrayList<String>(lines.subList(3, lines.size())));

        LogSession session = logFile.getLogSessions().get(0);
        assertEquals(3, session.size());
        // The stack frames name this test class. This shows the second batch's lines were joined
        // to the failure entry instead of being dropped.
        assertTrue(session.getLogEntry(1).getThrowable().toString().contains(getClass().getName()));
        // The trace ends where the next formatted entry starts, so "Copy retried" becomes its own
        // entry.
        assertEquals(Level.INFO, session.getLogEntry(2).getLevel());
    }

    @Test
    public void ismpLegacyLineWithEmptyDetailIsRead() throws Exception {
        LogConfigurationFile logFile = new LogConfigurationFile();
        // The line has the form "(date) context, source, message, detail". The trailing comma
        // gives an empty detail, which reads back as "", not as a missing property.
        logFile.parse(new ByteArrayInputStream("(Jan 05, 2010 01:02:03 PM) ctx, src, msg1,\n"
                .getBytes(StandardCharsets.UTF_8)));

        LogEntry entry = logFile.getLogSessions().get(0).getLogEntry(0);
        assertEquals("src", entry.getSource());
        assertEquals("", entry.getMessage().getProperty("detail").getValue());
    }

    @Test
    public void operandsJoinedWithoutOuterParenthesesAreAllApplied() throws Exception {
        BaseLogFormatter formatter = new BaseLogFormatter();
        LogEvent failure = new LogEvent(String.class, Level.SEVERE, "Copy failed", null);
        failure.setThrowable(new IOException("disk full"));
        LogConfigurationFile logFile = new LogConfigurationFile();
        logFile.parse(new ByteArrayInputStream((formatter.getHead(null)
                + formatter.format(record(new LogEvent(this, Level.SEVERE, "Disk check failed", null), 0))
                + formatter.format(record(failure, 1))).getBytes(StandardCharsets.UTF_8)));

        // Entry 0 is SEVERE but has no exception. Only entry 1 matches, so both operands are
        // applied even without outer parentheses.
        assertEquals(List.of(logFile.getLogSessions().get(0).getLogEntry(1)),
                select(logFile, "(severity in 'SEVERE') and (exception contains 'disk full')"));
    }

    /**
     * toLogRecord sets its own time. The instant is overwritten so the parsed times can be checked
     * exactly.
     */
    private static LogRecord record(LogEvent event, int seconds) {
        LogRecord result = event.toLogRecord();
        result.setInstant(START.plusSeconds(seconds));
        return result;
    }

    private static List<LogEntry> select(LogConfigurationFile logFile, String expression) throws Exception {
        LogMatcher matcher = new LogMatcherParser().parse(expression);
        List<LogEntry> result = new ArrayList<LogEntry>();
        for (LogSession session : logFile.getLogSessions()) {
            for (LogEntry entry : session) {
                if (matcher.matches(logFile, session, entry)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }
}
