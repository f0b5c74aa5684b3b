package com.zaldetra.install.utility;

import com.zaldetra.install.utility.parsing.ParsingHelper;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

/**
 * A utility class for converting values to and from their String encoding, as the framework
 * stores them in XML files, properties and data structures. Every decode method takes the value
 * to return when the text is missing and the value to return when the text cannot be parsed, so
 * callers never have to catch a parse exception.
 */
public final class StringHelper {

    /**
     * Encoded form of <code>true</code>.
     */
    private static final String TRUE = "true"; //$NON-NLS-1$

    /**
     * Encoded form of <code>false</code>.
     */
    private static final String FALSE = "false"; //$NON-NLS-1$

    /**
     * Decodes a boolean from its String encoding. "true" and "false" are accepted in any case;
     * the text is not trimmed, so callers trim text that may carry whitespace.
     * 
     * @param value The encoded boolean.
     * @param defaultValue The value returned when <b>value</b> is null or is neither "true" nor
     *            "false".
     * @return The decoded boolean.
     */
    public static boolean decodeBoolean(String value, boolean defaultValue) {
        // Any other text, such as "yes", " true" or "", gives defaultValue.
        boolean result = defaultValue;
        if (value != null) {
            if (value.equalsIgnoreCase(TRUE)) {
                result = true;
            } else if (value.equalsIgnoreCase(FALSE)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Decodes an int from its decimal String encoding.
     * 
     * @param value The encoded int.
     * @param defaultValueIfNull The value returned when <b>value</b> is null or empty.
     * @param defaultValueIfInvalid The value returned when <b>value</b> is not a valid int; the
     *            text is not trimmed.
     * @return The decoded int.
     */
    public static int decodeInt(String value, int defaultValueIfNull, int defaultValueIfInvalid) {
        int result = defaultValueIfNull;
        // Empty text counts as missing, not invalid: "" gives defaultValueIfNull, while " 5" or
        // "5.0" gives defaultValueIfInvalid.
        if (value != null && value.length() > 0) {
            try {
                // parseInt accepts a leading '+' or '-'. A value outside the int range, such as
                // "2147483648", throws and gives defaultValueIfInvalid.
                result = Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                result = defaultValueIfInvalid;
            }
        }
        return result;
    }

    /**
     * Decodes a long from its decimal String encoding.
     * 
     * @param value The encoded long.
     * @param defaultValueIfNull The value returned when <b>value</b> is null or empty.
     * @param defaultValueIfInvalid The value returned when <b>value</b> is not a valid long; the
     *            text is not trimmed.
     * @return The decoded long.
     */
    public static long decodeLong(String value, long defaultValueIfNull, long defaultValueIfInvalid) {
        long result = defaultValueIfNull;
        // Empty text counts as missing, as in decodeInt.
        if (value != null && value.length() > 0) {
            try {
                // A value outside the long range, such as "9223372036854775808", throws and gives
                // defaultValueIfInvalid.
                result = Long.parseLong(value);
            } catch (NumberFormatException nfe) {
                result = defaultValueIfInvalid;
            }
        }
        return result;
    }

    /**
     * Encodes a boolean as "true" or "false".
     * 
     * @param value The boolean to encode.
     * @return The encoded boolean.
     */
    public static String encodeBoolean(boolean value) {
        // Returns the same constants that decodeBoolean compares against, so every encoded boolean
        // decodes back.
        return value ? TRUE : FALSE;
    }

    /**
     * Encodes a Boolean as "true" or "false".
     * 
     * @param value The Boolean to encode.
     * @return The encoded Boolean, or null if <b>value</b> is null.
     */
    public static String encodeBoolean(Boolean value) {
        String result = null;
        if (value != null) {
            result = encodeBoolean(value.booleanValue());
        }
        return result;
    }

    /**
     * Encodes a Byte in decimal.
     * 
     * @param value The Byte to encode.
     * @return The encoded Byte, or null if <b>value</b> is null.
     */
    public static String encodeByte(Byte value) {
        String result = null;
        if (value != null) {
            result = Byte.toString(value.byteValue());
        }
        return result;
    }

    /**
     * Encodes a Short in decimal.
     * 
     * @param value The Short to encode.
     * @return The encoded Short, or null if <b>value</b> is null.
     */
    public static String encodeShort(Short value) {
        String result = null;
        if (value != null) {
            result = Short.toString(value.shortValue());
        }
        return result;
    }

    /**
     * Encodes an int in decimal.
     * 
     * @param value The int to encode.
     * @return The encoded int.
     */
    public static String encodeInt(int value) {
        return Integer.toString(value);
    }

    /**
     * Encodes an Integer in decimal.
     * 
     * @param value The Integer to encode.
     * @return The encoded Integer, or null if <b>value</b> is null.
     */
    public static String encodeInt(Integer value) {
        String result = null;
        if (value != null) {
            result = encodeInt(value.intValue());
        }
        return result;
    }

    /**
     * Encodes a long in decimal.
     * 
     * @param value The long to encode.
     * @return The encoded long.
     */
    public static String encodeLong(long value) {
        return Long.toString(value);
    }

    /**
     * Encodes a Long in decimal.
     * 
     * @param value The Long to encode.
     * @return The encoded Long, or null if <b>value</b> is null.
     */
    public static String encodeLong(Long value) {
        String result = null;
        if (value != null) {
            result = encodeLong(value.longValue());
        }
        return result;
    }

    /**
     * Encodes a Float so that {@link Float#parseFloat(String)} reads back the same value.
     * 
     * @param value The Float to encode.
     * @return The encoded Float, or null if <b>value</b> is null.
     */
    public static String encodeFloat(Float value) {
        String result = null;
        if (value != null) {
            // Float.toString may use exponent form, such as "1.0E10", and prints "NaN" and
            // "Infinity"; parseFloat reads all of these back.
            result = Float.toString(value.floatValue());
        }
        return result;
    }

    /**
     * Encodes a Double so that {@link Double#parseDouble(String)} reads back the same value.
     * 
     * @param value The Double to encode.
     * @return The encoded Double, or null if <b>value</b> is null.
     */
    public static String encodeDouble(Double value) {
        String result = null;
        if (value != null) {
            // Double.toString may use exponent form, such as "1.0E-5", and prints "NaN" and
            // "Infinity"; parseDouble reads all of these back.
            result = Double.toString(value.doubleValue());
        }
        return result;
    }

    /**
     * Encodes a command as one command line: the arguments are separated by single spaces, and an
     * argument that is empty or contains whitespace is put in double quotes unless it already is.
     * 
     * @param command The command and its arguments.
     * @return The command line; an empty string for a null or empty command.
     */
    public static String encodeCommandLine(List<String> command) {
        StringBuilder result = new StringBuilder();
        if (command != null) {
            Iterator<String> iter = command.iterator();
            while (iter.hasNext()) {
                String argument = iter.next();
                // Every argument appends at least one character, because an empty one becomes "".
                // So a non-empty result means an argument came before, and the space goes between
                // the two.
                if (result.length() > 0) {
                    result.append(' ');
                }
                if (argument == null) {
                    // A null argument is written as an empty quoted "" so its position in the
                    // command line is kept.
                    argument = ""; //$NON-NLS-1$
                }
                // length > 1 keeps a lone '"' from counting as already quoted. Example: ["copy",
                // "my file", ""] gives copy "my file" "".
                boolean quoted = argument.length() > 1 && argument.startsWith("\"") && argument.endsWith("\""); //$NON-NLS-1$ //$NON-NLS-2$
                if (!quoted && (argument.length() == 0 || ParsingHelper.containsWhitespace(argument))) {
                    result.append('"').append(argument).append('"');
                } else {
                    result.append(argument);
                }
            }
        }
        return result.toString();
    }

    /**
     * Returns the bytes of <b>value</b> in the given charset.
     * 
     * @param value The String to convert.
     * @param charsetName The charset name; null for the platform default charset.
     * @return The bytes, or null if <b>value</b> is null.
     * @throws UnsupportedEncodingException If the charset is not supported.
     */
    public static byte[] getBytes(String value, String charsetName) throws UnsupportedEncodingException {
        byte[] result = null;
        if (value != null) {
            if (charsetName == null) {
                // With no argument, getBytes uses the platform default charset, so the result can
                // differ between machines.
                result = value.getBytes();
            } else {
                // An unknown charset name throws UnsupportedEncodingException; a null value
                // returns before the name is checked.
                result = value.getBytes(charsetName);
            }
        }
        return result;
    }

    /**
     * Makes a String of <b>bytes</b> in the given charset.
     * 
     * @param bytes The bytes to convert.
     * @param charsetName The charset name; null for the platform default charset.
     * @return The String, or null if <b>bytes</b> is null.
     * @throws UnsupportedEncodingException If the charset is not supported.
     */
    public static String makeString(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        String result = null;
        if (bytes != null) {
            if (charsetName == null) {
                // With no charset, the String constructor decodes in the platform default charset;
                // use the same charset that getBytes used.
                result = new String(bytes);
            } else {
                result = new String(bytes, charsetName);
            }
        }
        return result;
    }

    /**
     * Trims <b>value</b>.
     * 
     * @param value The String to trim.
     * @return The trimmed String, or null if <b>value</b> is null.
     */
    public static String trim(String value) {
        String result = null;
        if (value != null) {
            // trim removes every character up to and including space from both ends, control
            // characters included.
            result = value.trim();
        }
        return result;
    }

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private StringHelper() {
    }
}
