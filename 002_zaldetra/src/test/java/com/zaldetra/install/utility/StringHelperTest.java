package com.zaldetra.install.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.parsing.ParsingHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The string encodings that XML files, properties and command lines are written and read with.
 */
public class StringHelperTest {

    @Test
    public void encodedValuesDecodeBackAndBadTextGivesTheMatchingDefault() {
        assertEquals(-123456, StringHelper.decodeInt(StringHelper.encodeInt(-123456), 0, 0));
        assertEquals(Long.MIN_VALUE, StringHelper.decodeLong(StringHelper.encodeLong(Long.MIN_VALUE), 0L, 0L));
        assertTrue(StringHelper.decodeBoolean(StringHelper.encodeBoolean(true), false));
        assertFalse(StringHelper.decodeBoolean(StringHelper.encodeBoolean(Boolean.FALSE), true));
        assertEquals(0.1d, Double.parseDouble(StringHelper.encodeDouble(0.1d)), 0d);
        assertEquals(Float.valueOf(0.1f), Float.valueOf(StringHelper.encodeFloat(0.1f)));
        assertEquals("-7", StringHelper.encodeByte((byte) -7));
        assertEquals("300", StringHelper.encodeShort((short) 300));

        // Missing text and unparsable text fall back to their own defaults.
        assertEquals(-1, StringHelper.decodeInt(null, -1, -2));
        assertEquals(-1, StringHelper.decodeInt("", -1, -2));
        assertEquals(-2, StringHelper.decodeInt("12a", -1, -2));
        assertEquals(-2, StringHelper.decodeInt("99999999999", -1, -2));
        assertEquals(-2L, StringHelper.decodeLong("1.5", -1L, -2L));
        assertTrue(StringHelper.decodeBoolean("TRUE", false));
        assertTrue(StringHelper.decodeBoolean("yes", true));
        assertFalse(StringHelper.decodeBoolean(null, false));
    }

    @Test
    public void commandLineKeepsArgumentsWithSpacesTogether() {
        List<String> command = Arrays.asList("/opt/my tools/run", "-x", "", "a=b c");
        String commandLine = StringHelper.encodeCommandLine(command);
        assertEquals("\"/opt/my tools/run\" -x \"\" \"a=b c\"", commandLine);
        assertEquals(command, ParsingHelper.splitArguments(commandLine, false));
        assertEquals(Arrays.asList("\"/opt/my tools/run\"", "-x", "\"\"", "\"a=b c\""),
                ParsingHelper.splitArguments(commandLine, true));
        assertEquals("", StringHelper.encodeCommandLine(null));
    }
}
