/*
 * Converts between byte counts and text such as "9 KB" or "2 megabytes", and picks the unit to
 * display a count in. decodeSize strips a unit suffix, parses the remaining number and shifts it
 * left by that unit's power of two. encodeSize divides by the chosen unit, rounds at half a unit
 * and appends the short unit name. getNaturalStyle picks the largest unit that divides the count
 * exactly, which the one-argument encodeSize relies on, while getOrderOfMagnitudeStyle picks the
 * largest unit not exceeding the count. Units are binary, each 1024 times the one before.
 */
package com.zaldetra.install.utility.diskspace;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides utility methods for working with disk space queries
 */
public final class DiskSpaceHelper
{
    /**
     * Decoding upper-cases its input first, so these names match in any case. The one-letter forms
     * G, M and K are only recognized when decoding, while encodeSize writes the two-letter forms
     * or byte/bytes.
     */
    public static final String BYTE = "byte";
    public static final String BYTES = "bytes";
    /**
     * Each *_BIT_SHIFT is the power of two of its unit, so KB is 1 << 10 = 1024 and EB is 1 << 60.
     * Each *_MODE is the code that encodeSize and the style methods use for that unit, counting up
     * from bytes at 0.
     */
    public static final long BYTES_BIT_SHIFT = 0;
    public static final int BYTES_MODE = 0;
    public static final String K = "K";
    public static final String KB = "KB";
    public static final String KILOBYTES = "kilobytes";
    public static final long KB_BIT_SHIFT = 10;
    public static final int KB_MODE = 1;
    public static final String M = "M";
    public static final String MB = "MB";
    public static final String MEGABYTES = "megabytes";
    public static final long MB_BIT_SHIFT = 20;
    public static final int MB_MODE = 2;
    public static final String G = "G";
    public static final String GB = "GB";
    public static final String GIGABYTES = "gigabytes";
    public static final long GB_BIT_SHIFT = 30;
    public static final int GB_MODE = 3;
    public static final String TB = "TB";
    public static final String TERABYTES = "terabytes";
    public static final long TB_BIT_SHIFT = 40;
    public static final int TB_MODE = 4;
    public static final String PB = "PB";
    public static final String PETABYTES = "petabytes";
    public static final long PB_BIT_SHIFT = 50;
    public static final int PB_MODE = 5;
    public static final String EB = "EB";
    public static final String EXABYTES = "exabytes";
    public static final long EB_BIT_SHIFT = 60;
    public static final int EB_MODE = 6;

    /**
     * Decodes a disk space encoding into a number of bytes
     *
     * The following table shows examples of encodings that this method recognizes:
     *
     *     "8"
     *     "9 bytes"
     *     "8 K"
     *     "9 KB"
     *     "8 kilobytes"
     *     etc.
     *
     * @param encodedSize The disk space encoding
     *
     * @return The number of bytes that the disk space encoding defines, or -1 if it cannot be parsed
     */
    public static long decodeSize(
        String encodedSize)
    {
        // Stays 0 when the encoding is null, so null decodes to zero bytes rather than -1.
        long result = 0;

        if (encodedSize != null)
        {
            // Upper-casing makes suffix matching case-insensitive, so "9 kb" and "9 Kilobytes" are
            // both recognized.
            String number = encodedSize.toUpperCase();
            long bitShift = BYTES_BIT_SHIFT;

            // Only the first matching suffix in this chain is used. The long names still reach
            // their own test because they end in "S" and so fail the short-form tests: "2
            // MEGABYTES" fails every earlier test, including M and MB, then matches MEGABYTES,
            // leaving "2 " with shift 20. Input with no known suffix keeps shift 0.
            if (number.endsWith(EB))
            {
                bitShift = EB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - EB.length());
            }
            else if (number.endsWith(EXABYTES.toUpperCase(Locale.US)))
            {
                bitShift = EB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - EXABYTES.length());
            }
            else if (number.endsWith(PB))
            {
                bitShift = PB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - PB.length());
            }
            else if (number.endsWith(PETABYTES.toUpperCase(Locale.US)))
            {
                bitShift = PB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - PETABYTES.length());
            }
            else if (number.endsWith(TB))
            {
                bitShift = TB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - TB.length());
            }
            else if (number.endsWith(TERABYTES.toUpperCase(Locale.US)))
            {
                bitShift = TB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - TERABYTES.length());
            }
            else if (number.endsWith(G))
            {
                bitShift = GB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - G.length());
            }
            else if (number.endsWith(GB))
            {
                bitShift = GB_BIT_SHIFT;
                number = encodedSize.substring(0, encodedSize.length() - GB.length());
            }
            else if (number.endsWith(GIGABYTES.toUpperCase(Locale.US)))
            {
                bitShift = GB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - GIGABYTES.length());
            }
            else if (number.endsWith(M))
            {
                bitShift = MB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - M.length());
            }
            else if (number.endsWith(MB))
            {
                bitShift = MB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - MB.length());
            }
            else if (number.endsWith(MEGABYTES.toUpperCase(Locale.US)))
            {
                bitShift = MB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - MEGABYTES.length());
            }
            else if (number.endsWith(K))
            {
                bitShift = KB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - K.length());
            }
            else if (number.endsWith(KB))
            {
                bitShift = KB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - KB.length());
            }
            else if (number.endsWith(KILOBYTES.toUpperCase(Locale.US)))
            {
                bitShift = KB_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - KILOBYTES.length());
            }
            else if (number.endsWith(BYTE.toUpperCase(Locale.US)))
            {
                bitShift = BYTES_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - BYTE.length());
            }
            else if (number.endsWith(BYTES.toUpperCase(Locale.US)))
            {
                bitShift = BYTES_BIT_SHIFT;
                number = number.substring(0, encodedSize.length() - BYTES.length());
            }

            // The number is parsed with the default locale's NumberFormat, which reads from the
            // start and ignores trailing text such as the space before the unit. A leading space,
            // an empty number, or a value that parses as a fraction (a Double whose text
            // Long.parseLong rejects, such as "1.5" in an English locale) lands in the catch and
            // gives -1.
            try
            {
                NumberFormat numberFormat = NumberFormat.getInstance();
                result = Long.parseLong(numberFormat.parse(number).toString());
                // Applies the unit, so "8 K" gives 8 << 10 = 8192. The shift is not checked for
                // overflow.
                result <<= (int)bitShift;
            }
            catch (Exception exception)
            {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Encodes disk space in both a human readable and machine readable format
     *
     * Examples:
     *
     *     "1 byte"
     *     "2 bytes"
     *     "1 KB"
     *     "2 MB"
     *     etc.
     *
     * This method automatically determines the encoding style to use.
     *
     * @param size The number of bytes to encode in the given format
     *
     * @return The disk space encoding
     */
    public static String encodeSize(
        long size)
    {
        return encodeSize(size, getNaturalStyle(size));
    }

    /**
     * Encodes disk space in both a human readable and machine readable format
     *
     * Examples:
     *
     *     "1 byte"
     *     "2 bytes"
     *     "1 KB"
     *     "2 MB"
     *     etc.
     *
     * @param size The number of bytes to encode in the given format
     * @param mode The encoding mode
     *
     * @return The disk space encoding
     */
    public static String encodeSize(
        long size,
        int mode)
    {
        StringBuilder result = new StringBuilder();
        boolean isNegative = false;
        // Works on the magnitude and adds the sign afterwards, so rounding is symmetric: -1536 in
        // KB_MODE becomes "-2 KB".
        long mySize = size;

        if (mySize < 0)
        {
            mySize = -mySize;
            isNegative = true;
        }

        // Each unit branch splits the magnitude into whole units (div) and leftover bytes, then
        // shifts the leftover down by the next smaller unit so it counts 1024ths of a unit, where
        // 512 is half a unit. For GB_MODE, 1610612736 bytes gives div 1 and a leftover of
        // 536870912, which shifts by 20 to 512, so the text is "2 GB".
        if (mode == EB_MODE)
        {
            long div = mySize >> EB_BIT_SHIFT;
            long divTimesFactor = div << EB_BIT_SHIFT;
            long remainder = mySize - divTimesFactor;
            long factor = PB_BIT_SHIFT;
            remainder >>= factor;

            if (remainder >= 512)// Round up at half a unit
            {
                div++;
            }

            // The minus sign is written only when the rounded count is nonzero, so -100 bytes in
            // EB through KB mode reads "0 KB" style text rather than "-0".
            if (isNegative && (div != 0))
            {
                result.append('-');
            }
            result.append(div);
            result.append(' ');
            result.append(EB);
        }
        else if (mode == PB_MODE)
        {
            long div = mySize >> PB_BIT_SHIFT;
            long divTimesFactor = div << PB_BIT_SHIFT;
            long remainder = mySize - divTimesFactor;
            long factor = TB_BIT_SHIFT;
            remainder >>= factor;

            if (remainder >= 512)// Round up at half a unit
            {
                div++;
            }

            if (isNegative && (div != 0))
            {
                result.append('-');
            }
            result.append(div);
            result.append(' ');
            result.append(PB);
        }
        else if (mode == TB_MODE)
        {
            long div = mySize >> TB_BIT_SHIFT;
            long divTimesFactor = div << TB_BIT_SHIFT;
            long remainder = mySize - divTimesFactor;
            long factor = GB_BIT_SHIFT;
            remainder >>= factor;

            if (remainder >= 512)// Round up at half a unit
            {
                div++;
            }

            if (isNegative && (div != 0))
            {
                result.append('-');
            }
            result.append(div);
            result.append(' ');
            result.append(TB);
        }
        else if (mode == GB_MODE)
        {
            long div = mySize >> GB_BIT_SHIFT;
            long divTimesFactor = div << GB_BIT_SHIFT;
            long remainder = mySize - divTimesFactor;
            long factor = MB_BIT_SHIFT;
            remainder >>= factor;

            if (remainder >= 512)// Round up at half a unit
            {
                div++;
            }

            if (isNegative && (div != 0))
            {
                result.append('-');
            }
            result.append(div);
            result.append(' ');
            result.append(GB);
        }
        else if (mode == MB_MODE)
        {
            long div = mySize >> MB_BIT_SHIFT;
            long divTimesFactor = div << MB_BIT_SHIFT;
            long remainder = mySize - divTimesFactor;
            long factor = KB_BIT_SHIFT;
            remainder >>= factor;

            if (remainder >= 512)// Round up at half a unit
            {
                div++;
            }

            if (isNegative && (div != 0))
            {
                result.append('-');
            }
            result.append(div);
            result.append(' ');
            result.append(MB);
        }
        else if (mode == KB_MODE)
        {
            long div = mySize >> KB_BIT_SHIFT;
            long divTimesFactor = div << KB_BIT_SHIFT;
            long remainder = mySize - divTimesFactor;
            // Here the next smaller unit is the byte, so the shift is 0 and the leftover already
            // counts 1024ths of a kilobyte: 1535 bytes gives "1 KB" and 1536 gives "2 KB".
            long factor = BYTES_BIT_SHIFT;
            remainder >>= factor;

            if (remainder >= 512)// Round up at half a unit
            {
                div++;
            }

            if (isNegative && (div != 0))
            {
                result.append('-');
            }
            result.append(div);
            result.append(' ');
            result.append(KB);
        }
        else
        {
            // Any mode other than KB_MODE through EB_MODE, including BYTES_MODE and unknown codes,
            // writes the exact count with no rounding. Only a magnitude of exactly 1 takes the
            // singular, so 1 gives "1 byte", -1 gives "-1 byte" and 0 gives "0 bytes".
            if (isNegative && (mySize != 0))
            {
                result.append('-');
            }
            result.append(mySize);
            result.append(' ');

            if (mySize == 1)
            {
                result.append(BYTE);
            }
            else
            {
                result.append(BYTES);
            }
        }

        return result.toString();
    }

    /**
     * Returns the largest unit that divides the value exactly
     *
     * For example the value 2048 yields KB_MODE while the value 2049 yields BYTES_MODE
     *
     * @param value The number of bytes
     *
     * @return One of the following: BYTES_MODE, KB_MODE, MB_MODE, GB_MODE, TB_MODE, PB_MODE, EB_MODE
     */
    public static int getNaturalStyle(
        long value)
    {
        // Values under 1024 bytes, including 0, stay in BYTES_MODE, so 0 encodes as "0 bytes"
        // rather than in some larger unit.
        int result = BYTES_MODE;

        long absoluteValue = Math.abs(value);

        if (absoluteValue >= 1024)
        {
            // Shifting right and then left clears the bits below the unit, so the value survives
            // unchanged only when it is a multiple of that unit. Testing from the largest unit
            // down returns the biggest exact one. For 3145728 (3 MB), the EB, PB, TB and GB tests
            // change the value and the MB test does not, so the result is MB_MODE.
            if ((absoluteValue >> EB_BIT_SHIFT) << EB_BIT_SHIFT == absoluteValue)
            {
                result = EB_MODE;
            }
            else if ((absoluteValue >> PB_BIT_SHIFT) << PB_BIT_SHIFT == absoluteValue)
            {
                result = PB_MODE;
            }
            else if ((absoluteValue >> TB_BIT_SHIFT) << TB_BIT_SHIFT == absoluteValue)
            {
                result = TB_MODE;
            }
            else if ((absoluteValue >> GB_BIT_SHIFT) << GB_BIT_SHIFT == absoluteValue)
            {
                result = GB_MODE;
            }
            else if ((absoluteValue >> MB_BIT_SHIFT) << MB_BIT_SHIFT == absoluteValue)
            {
                result = MB_MODE;
            }
            else if ((absoluteValue >> KB_BIT_SHIFT) << KB_BIT_SHIFT == absoluteValue)
            {
                result = KB_MODE;
            }
        }

        return result;
    }
    
    /**
     * Returns the order of magnitude encoding mode
     *
     * For example the value 1023 yields BYTES_MODE while the value 1025 yields KB_MODE
     *
     * @param value The number of bytes
     *
     * @return One of the following: BYTES_MODE, KB_MODE, MB_MODE, GB_MODE, TB_MODE, PB_MODE, EB_MODE
     */
    public static int getOrderOfMagnitudeStyle(
        long value)
    {
        int result = BYTES_MODE;

        long absoluteValue = Math.abs(value);

        if (absoluteValue >= 1024)
        {
            // Unlike getNaturalStyle, exactness is ignored here: each test asks whether the value
            // is below the next unit up. So 1025 and 1048575 both give KB_MODE, 1048576 gives
            // MB_MODE, and anything from 1 << 60 upward gives EB_MODE.
            if ((absoluteValue >> MB_BIT_SHIFT) == 0)
            {
                result = KB_MODE;
            }
            else if ((absoluteValue >> GB_BIT_SHIFT) == 0)
            {
                result = MB_MODE;
            }
            else if ((absoluteValue >> TB_BIT_SHIFT) == 0)
            {
                result = GB_MODE;
            }
            else if ((absoluteValue >> PB_BIT_SHIFT) == 0)
            {
                result = TB_MODE;
            }
            else if ((absoluteValue >> EB_BIT_SHIFT) == 0)
            {
                result = PB_MODE;
            }
            else
            {
                result = EB_MODE;
            }
        }

        return result;
    }

    /**
     * All members are static, and the private constructor keeps callers from creating instances.
     */
    private DiskSpaceHelper()
    {
    }
}
