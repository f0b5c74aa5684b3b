package com.zaldetra.install.configuration.syslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcherParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A syslog file (RFC 5424 lines) read into messages, and a matcher expression selecting some of
 * them.
 */
public class SyslogConfigurationFileTest {

    private static final String LS = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void syslogFileYieldsMessagesAndMatcherSelectsThem() throws Exception {
        File file = folder.newFile("syslog.log");
        // Priority 165 is facility 20 * 8 + severity 5. Inside the quoted value, \" and \] are
        // escapes, so eventSource decodes to App"x].
        String text = "<165>1 2003-10-11T22:14:15.003Z mymachine.example.com evntslog - ID47 "
                + "[exampleSDID@32473 iut=\"3\" eventSource=\"App\\\"x\\]\" eventID=\"1011\"][origin ip=\"10.1.2.3\"] "
                + "An application event" + LS
                + "<34>1 2003-10-11T22:14:15.52+02:00 web01 su - ID48 - 'su root' failed" + LS
                + "  for lonvick on /dev/pts/8" + LS
                + "<13>1 - web01 cron 1234 - - job done" + LS;
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        SyslogConfigurationFile syslog = new SyslogConfigurationFile();
        syslog.parse(file);
        List<SyslogMessage> messages = syslog.getSyslogMessages();
        assertEquals(3, messages.size());

        SyslogMessage first = messages.get(0);
        SyslogHeader header = first.getHeader();
        assertEquals(165, header.getPriority().getPriority());
        assertEquals(20, header.getPriority().getFacility());
        assertEquals(5, header.getPriority().getSeverity());
        assertEquals(1, header.getVersion());
        assertEquals(Instant.parse("2003-10-11T22:14:15.003Z").toEpochMilli(), header.getTimestamp().getTime());
        assertEquals("mymachine.example.com", header.getHostName());
        assertEquals("evntslog", header.getApplicationName());
        // A "-" process ID becomes null rather than the string "-".
        assertNull(header.getProcessID());
        assertEquals("ID47", header.getMessageID());
        assertEquals("An application event", first.getMessage());

        List<SyslogStructuredDataElement> elements = first.getStructuredData().getElements();
        assertEquals(2, elements.size());
        assertEquals("exampleSDID@32473", elements.get(0).getName());
        List<SyslogStructuredDataParameter> parameters = elements.get(0).getParameters();
        assertEquals(3, parameters.size());
        assertEquals("eventSource", parameters.get(1).getName());
        assertEquals("App\"x]", parameters.get(1).getValue());
        assertEquals("10.1.2.3", elements.get(1).getParameters().get(0).getValue());

        // A line that does not start with '<' continues the message before it; the offset and the
        // two fraction digits are honoured.
        SyslogMessage second = messages.get(1);
        assertEquals("'su root' failed" + LS + "  for lonvick on /dev/pts/8", second.getMessage());
        // 22:14:15.52 at +02:00 is 20:14:15.520Z. ".52" means 520 ms, not 52.
        assertEquals(Instant.parse("2003-10-11T20:14:15.520Z").toEpochMilli(),
                second.getHeader().getTimestamp().getTime());
        assertEquals(2, second.getHeader().getPriority().getSeverity());
        // A "-" in the structured data field gives null, not an empty object.
        assertNull(second.getStructuredData());

        SyslogMessage third = messages.get(2);
        // A "-" timestamp gives null.
        assertNull(third.getHeader().getTimestamp());
        assertEquals("1234", third.getHeader().getProcessID());

        // The second message has no structured data, so it matches by severity alone: priority 34
        // is facility 4, severity 2, named CRITICAL.
        assertEquals(List.of(first, second), select(syslog,
                "((structureddata contains 'eventID=\"1011\"') or (severity in 'CRITICAL,ERROR'))"));
        // On web01, only the cron message is left once the not removes the su message.
        assertEquals(List.of(third), select(syslog,
                "((hostname equals 'web01') and (not ((applicationname equals 'su'))))"));
        // The comparison is numeric: 34 and 13 are below 100 and 165 is not. Compared as strings,
        // "34" would sort after "100".
        assertEquals(List.of(second, third), select(syslog, "((priority < '100'))"));
    }

    @Test
    public void elementWithoutParametersEndsAtItsBracket() throws Exception {
        File file = folder.newFile("sd.log");
        // [origin@1] has no parameters, so the parser must stop at ']' and leave "job done" as the
        // message.
        Files.write(file.toPath(), ("<13>1 - web01 cron 1234 - [origin@1] job done" + LS).getBytes(StandardCharsets.UTF_8));

        SyslogConfigurationFile syslog = new SyslogConfigurationFile();
        syslog.parse(file);
        SyslogMessage message = syslog.getSyslogMessages().get(0);
        assertEquals("origin@1", message.getStructuredData().getElements().get(0).getName());
        assertEquals("job done", message.getMessage());
    }

    @Test
    public void operandsJoinedWithoutOuterParenthesesAreAllApplied() throws Exception {
        File file = folder.newFile("two.log");
        Files.write(file.toPath(), ("<13>1 - web01 cron 1234 - - job done" + LS
                + "<13>1 - web01 su - - - session opened" + LS).getBytes(StandardCharsets.UTF_8));

        SyslogConfigurationFile syslog = new SyslogConfigurationFile();
        syslog.parse(file);
        assertEquals(List.of(syslog.getSyslogMessages().get(0)),
                select(syslog, "(hostname equals 'web01') and (applicationname equals 'cron')"));
    }

    /**
     * This keeps file order, so results can be compared with List.of in that order.
     */
    private static List<SyslogMessage> select(SyslogConfigurationFile syslog, String expression) throws Exception {
        SyslogMatcher matcher = new SyslogMatcherParser().parse(expression);
        List<SyslogMessage> result = new ArrayList<SyslogMessage>();
        for (SyslogMessage message : syslog.getSyslogMessages()) {
            if (matcher.matches(syslog, message)) {
                result.add(message);
            }
        }
        return result;
    }
}
