package com.zaldetra.install.utility.text;

/**
 * Converts text to and from the unicode escape form of Java properties files, in which a
 * character is written as a backslash, 'u' and four hexadecimal digits. Only such escapes are
 * decoded; any other backslash stands for itself.
 */
public final class UnicodeHelper
{
    /**
     * Encodes <b>value</b>: every character outside printable ASCII (space to '~') is written as
     * a unicode escape, and so is a backslash that is followed by 'u', so that
     * {@link #decodeString(String)} reads the text back unchanged.
     * @param value The text to encode.
     * @param encodeControlCharacters If false, control characters below space (such as tab,
     *        carriage return and line feed) stay as they are; if true they are escaped too.
     * @param encodeAllCharacters If true every character is escaped.
     * @return The encoded text, or null if <b>value</b> is null.
     */
    public static String encodeString(String value, boolean encodeControlCharacters, boolean encodeAllCharacters)
    {
        String result = null;
        if (value != null)
        {
            StringBuilder buffer = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++)
            {
                char c = value.charAt(i);
                boolean escape;
                if (encodeAllCharacters)
                {
                    escape = true;
                }
                else if (c < ' ')
                {
                    // Tab, carriage return and line feed stay as they are unless control
                    // characters are asked for.
                    escape = encodeControlCharacters;
                }
                else if (c == '\\')
                {
                    escape = (i + 1 < value.length()) && (value.charAt(i + 1) == 'u');
                }
                else
                {
                    escape = (c > '~');
                }
                if (escape)
                {
                    // A char never exceeds 0xFFFF, so four digits always suffice. A character
                    // outside the basic plane becomes two escapes, one for each surrogate char.
                    buffer.append(String.format("\\u%04X", (int) c)); //$NON-NLS-1$
                }
                else
                {
                    buffer.append(c);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Decodes the unicode escapes in <b>value</b>. A backslash and 'u' that are not followed by
     * four hexadecimal digits are kept as they are.
     * @param value The text to decode.
     * @return The decoded text, or null if <b>value</b> is null.
     */
    public static String decodeString(String value)
    {
        String result = null;
        if (value != null)
        {
            StringBuilder buffer = new StringBuilder(value.length());
            int i = 0;
            while (i < value.length())
            {
                char c = value.charAt(i);
                // An escape needs all six characters. A backslash-u near the end, or one followed
                // by non-hex characters, is copied as it is.
                if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'u'
                    && isHexadecimal(value, i + 2, i + 6))
                {
                    // Four hexadecimal digits give at most 0xFFFF, so the cast to char loses
                    // nothing.
                    buffer.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                    i += 6;
                }
                else
                {
                    buffer.append(c);
                    i++;
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Tells whether the characters from <b>begin</b> to <b>end</b> (exclusive) of <b>value</b>
     * exist and are all hexadecimal digits.
     */
    private static boolean isHexadecimal(String value, int begin, int end)
    {
        // The length check comes first so that charAt never reads past the end of the string.
        boolean result = end <= value.length();
        for (int i = begin; result && i < end; i++)
        {
            result = Character.digit(value.charAt(i), 16) >= 0;
        }
        return result;
    }

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private UnicodeHelper()
    {
    }
}
