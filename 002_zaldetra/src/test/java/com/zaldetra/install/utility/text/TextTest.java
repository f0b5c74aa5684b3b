package com.zaldetra.install.utility.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Unicode escapes of properties files and XML attributes read back unchanged, and indentation
 * follows its level.
 */
public class TextTest {

    @Test
    public void unicodeEscapesRoundTrip() {
        String text = "a\u00e9\u4e2d\\u0041\\x\r\n";
        String properties = UnicodeHelper.encodeString(text, false, false);
        assertEquals("a\\u00E9\\u4E2D\\u005Cu0041\\x\r\n", properties);
        assertEquals(text, UnicodeHelper.decodeString(properties));
        assertEquals("\\u000D\\u000A", UnicodeHelper.encodeString("\r\n", true, false));
        assertEquals(text, UnicodeHelper.decodeString(UnicodeHelper.encodeString(text, true, true)));
        // An incomplete escape stays as it is.
        assertEquals("\\u12", UnicodeHelper.decodeString("\\u12"));
    }

    @Test
    public void indentationFollowsItsLevel() {
        Indentation indentation = new Indentation();
        indentation.setBaseIndentation(">");
        indentation.setIndentationIncrement("\t");
        indentation.incrementIndentationLevel();
        indentation.incrementIndentationLevel();
        assertEquals(">\t\t", indentation.getIndentation());
        indentation.decrementIndentationLevel();
        indentation.decrementIndentationLevel();
        indentation.decrementIndentationLevel();
        assertEquals(">", indentation.getIndentation());
    }
}
