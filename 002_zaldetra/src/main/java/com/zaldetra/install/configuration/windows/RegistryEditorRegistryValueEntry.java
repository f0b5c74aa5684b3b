/*
 * Renders one registry value as the text of a .reg file line: the quoted name, or @ for a null
 * name, then = and the data. toString() uses "UTF-16LE", and toString(charsetName) picks the data
 * format from the value's datatype: an escaped quoted string for REG_SZ, "dword:" for REG_DWORD,
 * "hex:" for REG_BINARY and "hex(n):" for any other type. For REG_EXPAND_SZ and REG_MULTI_SZ the
 * text is first encoded as hex bytes. The only charset name that changes the output is "US-ASCII".
 * In that mode characters above 255 become '?' and expand and multi strings use one byte per
 * character instead of two.
 */
package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

/**
 * One registry value line of a .reg file, rendered by toString; a value with the isDelete flag is
 * written as "name"=- so that importing the file deletes it.
 */
public class RegistryEditorRegistryValueEntry
    extends AbstractEntry
{
    /**
     * Type code reported by getType; the sibling entries in this package use 100, 101 and 102.
     */
    public static final int TYPE = 104;

    public RegistryEditorRegistryValueEntry(
        final boolean isDelete,
        final RegistryValue registryValue
        )
    {
        isDelete_ = isDelete;
        registryValue_ = registryValue;
    }

    @Override
    public int getType()
    {
        return TYPE;
    }

    public boolean getIsDelete()
    {
        return isDelete_;
    }

    public void setIsDelete(
        final boolean isDelete
        )
    {
        isDelete_ = isDelete;
    }

    public RegistryValue getRegistryValue()
    {
        return registryValue_;
    }

    @Override
    public RegistryEditorRegistryValueEntry clone()
    {
        boolean isDelete = getIsDelete();
        RegistryValue registryValue = CloneHelper.nullableClone(getRegistryValue());

        RegistryEditorRegistryValueEntry result = new RegistryEditorRegistryValueEntry(isDelete,
                registryValue);

        return result;
    }

    @Override
    public boolean equals(
        final Object obj
        )
    {
        boolean result = false;

        // Equal only when both the delete flag and the registry values match under
        // EqualsHelper.nullableEquals, so two entries with null values and the same flag are
        // equal.
        if ((obj != null) && (obj instanceof RegistryEditorRegistryValueEntry))
        {
            RegistryEditorRegistryValueEntry entry = (RegistryEditorRegistryValueEntry) obj;

            boolean isDelete = getIsDelete();
            boolean otherIsDelete = entry.getIsDelete();

            RegistryValue registryValue = getRegistryValue();
            RegistryValue otherRegistryValue = entry.getRegistryValue();

            if ((isDelete == otherIsDelete) && EqualsHelper.nullableEquals(registryValue, otherRegistryValue))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Hash comes from the default UTF-16LE rendering, so entries equal by equals also hash
        // alike, since both fields that feed equals feed the text.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        // Because only "US-ASCII" is tested, any other charset name, null included, produces the
        // same text as this call.
        return toString("UTF-16LE");
    }

    public String toString(
        final String charsetName
        )
    {
        StringBuilder result = new StringBuilder();

        RegistryValue registryValue = getRegistryValue();

        // A null registry value renders as the empty string.
        if (registryValue != null)
        {
            boolean isASCII = EqualsHelper.nullableEquals(charsetName, "US-ASCII");

            // Name
            String name = registryValue.getName();

            // A null name renders as @=, with no quotes.
            if (name == null)
            {
                result.append("@=");
            }
            else
            {
                // Mapping comes before escaping, so the escapes are applied to the characters that
                // are actually written.
                if (isASCII)
                {
                    name = mapToASCII(name);
                }

                // Backslashes are escaped before quotes; in the other order the backslash added
                // for a quote would be doubled again, so a"b would come out as a\\"b instead of
                // a\"b.
                name = ParsingHelper.replaceAll(name, "\\", "\\\\");
                name = ParsingHelper.replaceAll(name, "\"", "\\\"");

                result.append("\"");

                result.append(name);

                result.append("\"=");
            }

            // Datatype and Value
            int datatype = registryValue.getDatatype();
            String value = registryValue.getValue();

            // The delete check comes before the datatype checks, so a deleted value always writes
            // - whatever its type, and its value text is never read.
            if (getIsDelete())
            {
                result.append("-");
            }
            // REG_SZ
            else if (datatype == RegistryValue.REG_SZ)
            {
                appendRegSzValue(result, value, isASCII);
            }
            // REG_BINARY
            else if (datatype == RegistryValue.REG_BINARY)
            {
                appendRegBinaryValue(result, name, value);
            }
            // REG_DWORD
            else if (datatype == RegistryValue.REG_DWORD)
            {
                // The value text is appended unchanged, with no formatting or checking here.
                result.append("dword:" + value);
            }
            else
            {
                appendOtherDatatypeValue(result, name, value, datatype, isASCII);
            }
        }

        return result.toString();
    }

    /**
     * Applies the same mapping and escaping as the name; for example C:\dir is written as
     * "C:\\dir".
     */
    private void appendRegSzValue(
        final StringBuilder result,
        final String value,
        final boolean isASCII
        )
    {
        // Value
        String escapedValue = value;

        if (isASCII)
        {
            escapedValue = mapToASCII(escapedValue);
        }

        escapedValue = ParsingHelper.replaceAll(escapedValue, "\\", "\\\\");
        escapedValue = ParsingHelper.replaceAll(escapedValue, "\"", "\\\"");

        result.append("\"");
        result.append(escapedValue);
        result.append("\"");
    }

    private void appendRegBinaryValue(
        final StringBuilder result,
        final String name,
        final String value
        )
    {
        // The value is read as a string of hex digit pairs, and each pair becomes one byte of
        // output.
        char[] chars = value.toCharArray();
        int valueNameLength = 0;

        if (name != null)
        {
            valueNameLength = name.length();
        }

        // The first line holds fewer bytes because the name and prefix share it; for a
        // 10-character name the first wrap comes after 25 - (15 / 3) = 20 bytes, and after each
        // wrap a line holds 25.
        int lineWrapCountDown = 25 - ((valueNameLength + 5) / 3);

        // Value
        result.append("hex:");

        // Each pass consumes two characters through the extra i++, so an odd trailing digit is
        // dropped and an empty value gives just "hex:".
        for (int i = 0; i < (chars.length - 1); i++)
        {
            if (i != 0)
            {
                result.append(',');
            }

            // The wrap follows the comma, so a wrapped line ends with ",\" and continues after
            // CRLF with a two-space indent.
            if (lineWrapCountDown == 0)
            {
                result.append("\\\r\n  ");
                lineWrapCountDown = 25;
            }

            result.append(chars[i]);
            i++;
            result.append(chars[i]);

            lineWrapCountDown--;
        }
    }

    private void appendOtherDatatypeValue(
        final StringBuilder result,
        final String name,
        final String value,
        final int datatype,
        final boolean isASCII
        )
    {
        String data = value;

        // REG_EXPAND_SZ or REG_MULTI_SZ: encode the characters as hex bytes
        if ((datatype == RegistryValue.REG_EXPAND_SZ) || (datatype == RegistryValue.REG_MULTI_SZ))
        {
            char[] chars = data.toCharArray();
            // Capacity covers four hex digits per character plus one terminating character.
            int bufferLength = (chars.length + 1) * 4;
            StringBuilder buffer = new StringBuilder(bufferLength);

            for (int i = 0; i < chars.length; i++)
            {
                // The low byte is written before the high byte, giving UTF-16LE order: 'A' (0x41)
                // becomes "4100", or just "41" in ASCII mode. This value is not passed through
                // mapToASCII, so in ASCII mode a character above 255 keeps only its low byte.
                int lowByte = chars[i] % 256;

                // Integer.toHexString does not pad, so the leading '0' keeps every byte at two
                // digits; 0x0A becomes "0a".
                if (lowByte < 16)
                {
                    buffer.append('0');
                }

                buffer.append(Integer.toHexString(lowByte));

                if (!isASCII)
                {
                    int highByte = chars[i] / 256;

                    if (highByte < 16)
                    {
                        buffer.append('0');
                    }

                    buffer.append(Integer.toHexString(highByte));
                }
            }

            // One null terminator is added unless the text already ends in '\0'; "%PATH%" gets
            // "0000" appended in default mode.
            if (datatype == RegistryValue.REG_EXPAND_SZ)
            {
                if ((chars.length == 0) || (chars[chars.length - 1] != '\0'))
                {
                    if (isASCII)
                    {
                        buffer.append("00");
                    }
                    else
                    {
                        buffer.append("0000");
                    }
                }
            }
            else
            {
                // Two null terminators are added unless the last two characters are both '\0';
                // text ending in a single '\0' still receives both.
                if ((chars.length < 2) || (chars[chars.length - 1] != '\0') || (chars[chars.length - 2] != '\0'))
                {
                    if (isASCII)
                    {
                        buffer.append("0000");
                    }
                    else
                    {
                        buffer.append("00000000");
                    }
                }
            }

            data = buffer.toString();
        }

        // Datatypes other than expand and multi strings arrive here unchanged and are read as hex
        // digit pairs, the same way as REG_BINARY.
        char[] chars = data.toCharArray();
        int valueNameLength = 0;

        if (name != null)
        {
            valueNameLength = name.length();
        }

        // The offset is 8 rather than 5 because the "hex(n):" prefix is longer; for a 10-character
        // name the first wrap comes after 25 - 6 = 19 bytes.
        int lineWrapCountDown = 25 - ((valueNameLength + 8) / 3);

        // Value
        result.append("hex(" + Integer.toHexString(datatype) + "):");

        for (int i = 0; i < (chars.length - 1); i++)
        {
            if (i != 0)
            {
                result.append(',');
            }

            if (lineWrapCountDown == 0)
            {
                result.append("\\\r\n  ");
                lineWrapCountDown = 25;
            }

            result.append(chars[i]);
            i++;
            result.append(chars[i]);

            lineWrapCountDown--;
        }
    }

    /**
     * Only characters above 255 are replaced; characters 128 to 255 pass through unchanged, so "é"
     * is kept and "€" becomes '?'.
     */
    private String mapToASCII(
        final String value
        )
    {
        char[] chars = value.toCharArray();
        StringBuilder buffer = new StringBuilder(chars.length);

        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] > 255)
            {
                buffer.append('?');
            }
            else
            {
                buffer.append(chars[i]);
            }
        }

        return buffer.toString();
    }

    /**
     * Only the delete flag can change after construction; because hashCode comes from toString,
     * changing it changes the hash of an entry already stored in a hash-based collection.
     */
    private boolean isDelete_;
    private RegistryValue registryValue_;
}
