/*
 * Turns values of many JDK, AWT and Swing types into debug strings, and a null argument gives a
 * null result rather than the word null. Most supported types have a single-value overload plus
 * one- and two-dimensional array overloads, and the generic toString(T) picks a handler from the
 * runtime class. The collection, map and Object-array methods send each element back through that
 * dispatcher, so formatting recurses into nested values. Objects render as
 * [class=...,field=value,...] and sequences as {a,b,c}, with commas only between elements. The
 * compiler chooses the overload from the static type, so a List passed as a List prints {1,2},
 * while the same List passed as Object reaches the dispatcher and prints with its own toString.
 * The class holds no state and cannot be instantiated.
 */
package com.zaldetra.install.utility;

import com.zaldetra.install.utility.logging.BaseLogFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.color.ICC_ProfileRGB;
import java.awt.font.TextAttribute;
import java.io.File;
import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.swing.BoundedRangeModel;

/**
 * Every member is static and nothing is cached between calls, so the methods can be called from
 * any thread without shared formatter state.
 */
public final class ToStringHelper
{
    /**
     * Takes a new iterator on each call, so an Iterable such as a List can be formatted any number
     * of times. A List holding 1 and 2 gives {1,2}, an empty one gives {}, and a null Iterable
     * gives null without calling iterator().
     */
    public static <T> String toString(Iterable<T> data)
    {
        String result = null;
        if (data != null)
        {
            result = toString(data.iterator());
        }
        return result;
    }

    /**
     * Drains the iterator it is given, so afterwards hasNext is false and a caller that still
     * needs the elements must pass a fresh one. Each element goes through the generic toString(T).
     * A null element becomes the four letters null, because StringBuilder writes that text when it
     * is handed a null String.
     */
    public static <T> String toString(Iterator<T> data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            while (data.hasNext())
            {
                T current = data.next();
                buffer.append(toString(current));
                // Testing hasNext after taking an element puts a comma only when another element
                // follows, so a, b, c give {a,b,c} with no trailing comma, and a single element
                // gives {a}.
                if (data.hasNext())
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Mirrors the Iterator overload for the older Enumeration interface and also drains its
     * argument. The elements of a Vector holding x and y, passed as vector.elements(), print as
     * {x,y}.
     */
    public static <T> String toString(Enumeration<T> data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            while (data.hasMoreElements())
            {
                T current = data.nextElement();
                buffer.append(toString(current));
                // Like the Iterator loop, hasMoreElements is asked again after nextElement, so the
                // separator is skipped after the last element.
                if (data.hasMoreElements())
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each entry becomes [class=<entry class>,key=<key>,value=<value>], and entries are joined by
     * commas inside braces. The class reported is that of the Map.Entry object, not of the map
     * itself. The order is the map's own entrySet order, so a HashMap may list its entries
     * differently from the order they were put in. Keys and values pass through the generic
     * dispatcher, which has no branch for maps or lists, so a nested map value prints with its own
     * toString and not in this brace layout.
     */
    public static <K, V> String toString(Map<K, V> data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            Set<Map.Entry<K, V>> entrySet = data.entrySet();
            Iterator<Map.Entry<K, V>> iter = entrySet.iterator();
            while (iter.hasNext())
            {
                Map.Entry<K, V> current = iter.next();
                buffer.append("[");
                // current.getClass() names the entry implementation the map hands out, which lets
                // two maps with equal contents but different entry types show different class=
                // values.
                buffer.append("class=" + current.getClass().getName());
                buffer.append(",key=" + toString(current.getKey()));
                buffer.append(",value=" + toString(current.getValue()));
                buffer.append("]");
                if (iter.hasNext())
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Prints the class, the logical length and the indices of the set bits. An empty BitSet prints
     * length=0,setBits={}, and a null one gives null.
     */
    public static String toString(BitSet data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");
            buffer.append("class=" + data.getClass().getName());

            // BitSet.length() is one more than the highest set index, so scanning 0 to length-1
            // visits every set bit. With bits 1 and 3 set, length is 4, the loop tests indices 0
            // to 3, and the output holds length=4,setBits={1,3}.
            int length = data.length();
            buffer.append(",length=" + length);
            // The indices are gathered into a List so the Iterable overload can render them. Each
            // Integer then passes through the dispatcher's java.lang.Integer branch and shows as a
            // plain decimal.
            List<Integer> setBits = new ArrayList<>();
            for (int i = 0; i < length; i++)
            {
                if (data.get(i))
                {
                    setBits.add(i);
                }
            }
            buffer.append(",setBits=" + toString(setBits));

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * Reports the model's five properties in a fixed order. A model with value 10, extent 5,
     * minimum 0 and maximum 100 that is not being dragged yields
     * ,value=10,extent=5,minimum=0,maximum=100,valueIsAdjusting=false inside the brackets.
     */
    public static String toString(BoundedRangeModel data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");
            buffer.append("class=" + data.getClass().getName());

            buffer.append(",value=" + data.getValue());
            buffer.append(",extent=" + data.getExtent());
            buffer.append(",minimum=" + data.getMinimum());
            buffer.append(",maximum=" + data.getMaximum());
            buffer.append(",valueIsAdjusting=" + data.getValueIsAdjusting());

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * Chooses between two layouts by colour-space type. RGB colours report red, green, blue and
     * alpha. Any other space reports the colour space, its ICC profile details when it has one,
     * the raw float components and alpha, because 0-255 channel values would not describe such a
     * colour.
     */
    public static String toString(Color data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");
            buffer.append("class=" + data.getClass().getName());

            // TYPE_RGB is the starting value, so a colour that reports no colour space goes to the
            // RGB layout.
            int colorSpaceType = ColorSpace.TYPE_RGB;

            ColorSpace colorSpace = data.getColorSpace();
            if (colorSpace != null)
            {
                colorSpaceType = colorSpace.getType();
            }

            if (colorSpaceType != ColorSpace.TYPE_RGB)
            {
                // getComponents(null) returns a new array with the colour's channels in its own
                // space followed by alpha. For a grey colour in a one-channel space that is two
                // floats, the grey level and then alpha.
                float[] colorComponents = data.getComponents(null);
                // The copy is one shorter, which drops the trailing alpha so that components lists
                // colour channels only; alpha is reported separately below.
                float[] components = new float[colorComponents.length - 1];
                for (int i = 0; i < (colorComponents.length - 1); i++)
                {
                    components[i] = colorComponents[i];
                }
                // The last slot is always alpha, whatever the channel count, so the index is
                // derived from the array length rather than fixed.
                float alpha = colorComponents[colorComponents.length - 1];

                if (colorSpace != null)
                {
                    // The colour space is nested as its own bracketed group, giving its class, its
                    // type constant and how many channels it has.
                    buffer.append(",colorSpace=");
                    buffer.append("[");
                    buffer.append("class=" + colorSpace.getClass().getName());
                    buffer.append(",type=" + colorSpace.getType());
                    buffer.append(",numComponents=" + colorSpace.getNumComponents());

                    // Only an ICC-backed colour space carries a profile. For it, the header
                    // values, the raw profile bytes and, for grey or RGB profiles, the gamma,
                    // white point and tone curves are added in a further nested bracket.
                    if (colorSpace instanceof ICC_ColorSpace)
                    {
                        ICC_ColorSpace iccColorSpace = (ICC_ColorSpace)colorSpace;
                        ICC_Profile iccProfile = iccColorSpace.getProfile();
                        buffer.append(",profile=");
                        buffer.append("[");
                            buffer.append("class=" + iccProfile.getClass().getName());
                            buffer.append(",colorSpaceType=" + iccProfile.getColorSpaceType());
                            // getData returns the complete profile as a byte array, which the
                            // byte[] overload prints as signed decimals, so this field is usually
                            // the longest part of the output.
                            buffer.append(",data=" + toString(iccProfile.getData()));
                            buffer.append(",majorVersion=" + iccProfile.getMajorVersion());
                            buffer.append(",minorVersion=" + iccProfile.getMinorVersion());
                            buffer.append(",numComponents=" + iccProfile.getNumComponents());
                            buffer.append(",pcsType=" + iccProfile.getPCSType());
                            buffer.append(",profileClass=" + iccProfile.getProfileClass());
                            if (iccProfile instanceof ICC_ProfileGray)
                            {
                                // A grey profile has a single gamma and one tone curve, so they
                                // print as a plain value and a single short array.
                                ICC_ProfileGray iccProfileGray = (ICC_ProfileGray)iccProfile;
                                buffer.append(",gamma=" + iccProfileGray.getGamma());
                                buffer.append(",mediaWhitePoint=" + toString(iccProfileGray.getMediaWhitePoint()));
                                buffer.append(",trc=" + toString(iccProfileGray.getTRC()));
                            }
                            else if (iccProfile instanceof ICC_ProfileRGB)
                            {
                                ICC_ProfileRGB iccProfileRGB = (ICC_ProfileRGB)iccProfile;
                                // An RGB profile has one gamma and one tone curve per channel,
                                // indices 0 to 2. Gathering them into arrays lets the float[]
                                // overload print {r,g,b} and the short[][] overload print three
                                // curves as {{...},{...},{...}}.
                                float[] gamma = { iccProfileRGB.getGamma(0), iccProfileRGB.getGamma(1), iccProfileRGB.getGamma(2) };
                                buffer.append(",gamma=" + toString(gamma));
                                // getMatrix gives the profile's 3x3 colour matrix as float rows,
                                // printed row by row through the float[][] overload.
                                buffer.append(",matrix=" + toString(iccProfileRGB.getMatrix()));
                                buffer.append(",mediaWhitePoint=" + toString(iccProfileRGB.getMediaWhitePoint()));
                                short[][] trc = { iccProfileRGB.getTRC(0), iccProfileRGB.getTRC(1), iccProfileRGB.getTRC(2) };
                                buffer.append(",trc=" + toString(trc));
                            }
                        buffer.append("]");
                    }
                    buffer.append("]");
                }
                else
                {
                    buffer.append(",colorSpace=" + colorSpace);
                }

                buffer.append(",components=" + toString(components));

                buffer.append(",alpha=" + alpha);
            }
            else
            {
                // getRed, getGreen, getBlue and getAlpha return 0-255 ints derived from the
                // colour. Rebuilding a Color from those four ints and comparing component arrays
                // shows whether the ints describe the colour exactly.
                int r = data.getRed();
                int g = data.getGreen();
                int b = data.getBlue();
                int a = data.getAlpha();
                float[] colorComponents = data.getComponents(null);

                Color testColor = new Color(r, g, b, a);
                float[] testColorComponents = testColor.getComponents(null);

                // new Color(0.5f, 0.5f, 0.5f) keeps 0.5 as its float components, while getRed
                // gives 128 and 128/255 is about 0.502. The two arrays hold different numbers, so
                // the else branch prints red=0.5 and the other float values instead of a rounded
                // 128.
                if (EqualsHelper.nullableEquals(colorComponents, testColorComponents))
                {
                    buffer.append(",red=" + r);
                    buffer.append(",green=" + g);
                    buffer.append(",blue=" + b);
                    buffer.append(",alpha=" + a);
                }
                else
                {
                    // Indices 0, 1 and 2 are red, green and blue in an RGB space, matching the
                    // order getComponents uses.
                    float red = colorComponents[0];
                    float green = colorComponents[1];
                    float blue = colorComponents[2];
                    // Alpha is read from the last slot, which is index 3 for an RGB colour, so the
                    // float layout stays consistent with the non-RGB branch above.
                    float alpha = colorComponents[colorComponents.length-1];

                    buffer.append(",red=" + red);
                    buffer.append(",green=" + green);
                    buffer.append(",blue=" + blue);
                    buffer.append(",alpha=" + alpha);
                }
            }

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * Both branches print the class, a formatted local time and the epoch milliseconds. A
     * java.sql.Timestamp also gets its nanos, because both its millisecond time and the SSS field
     * stop at milliseconds. A Timestamp with nanos 123456789 shows .123 in formattedTime and
     * nanos=123456789 in full.
     */
    public static String toString(Date data)
    {
        String result = null;
        if (data != null)
        {
            // Timestamp is a subclass of Date, so it arrives through this overload and the generic
            // dispatcher's Date branch, and it needs this explicit test to show its extra
            // precision.
            if (data instanceof Timestamp)
            {
                Timestamp timestamp = (Timestamp)data;

                StringBuilder buffer = new StringBuilder();

                buffer.append("[");

                buffer.append("class=" + data.getClass().getName());

                // A new formatter is built on each call, so no SimpleDateFormat instance is shared
                // between threads; that class is not thread-safe. The pattern gives a month
                // abbreviation in the locale from BaseLogFormatter, a 12-hour clock with an AM/PM
                // marker, and a numeric zone offset. No time zone is set on the formatter, so the
                // JVM default zone decides the clock reading.
                java.text.SimpleDateFormat simpleDateFormat =
                    new java.text.SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE);

                buffer.append(",formattedTime=" + simpleDateFormat.format(data));
                // getTime counts milliseconds since the epoch in UTC, so this field can be
                // compared across machines, while formattedTime depends on each machine's default
                // zone.
                buffer.append(",time=" + data.getTime());
                buffer.append(",nanos=" + timestamp.getNanos());

                buffer.append("]");

                result = buffer.toString();
            }
            else
            {
                StringBuilder buffer = new StringBuilder();

                buffer.append("[");

                buffer.append("class=" + data.getClass().getName());

                // Same pattern and locale as the Timestamp branch, so both kinds of date read
                // alike apart from the nanos field.
                java.text.SimpleDateFormat simpleDateFormat =
                    new java.text.SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE);

                buffer.append(",formattedTime=" + simpleDateFormat.format(data));
                buffer.append(",time=" + data.getTime());

                buffer.append("]");

                result = buffer.toString();
            }
        }
        return result;
    }

    /**
     * Only SimpleDateFormat exposes its pattern. One built with yyyy-MM-dd prints
     * [class=java.text.SimpleDateFormat,pattern=yyyy-MM-dd], and any other DateFormat falls back
     * to its own toString.
     */
    public static String toString(DateFormat data)
    {
        String result = null;
        if (data != null)
        {
            if (data instanceof SimpleDateFormat)
            {
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat)data;
                // toPattern returns the non-localized pattern text, so the letters shown are the
                // standard ones even when the format was built for another locale.
                String pattern = simpleDateFormat.toPattern();

                StringBuilder buffer = new StringBuilder();

                buffer.append("[");

                buffer.append("class=" + data.getClass().getName());

                buffer.append(",pattern=" + pattern);

                buffer.append("]");

                result = buffer.toString();
            }
            else
            {
                result = data.toString();
            }
        }
        return result;
    }

    /**
     * Prints getPath, the path as it was given when the File was created, with no resolution
     * against the working directory and no file-system access. A relative File therefore stays
     * relative in the output, and a path that does not exist still formats normally.
     */
    public static String toString(File data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

            buffer.append("class=" + data.getClass().getName());

            buffer.append(",path=" + data.getPath());

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * Prints only name, style and size when a plain Font rebuilt from those three values has the
     * same attributes as the original. Otherwise it prints the whole attribute map, so a font
     * carrying extra attributes such as underline is not reduced to a summary that would rebuild a
     * different font.
     */
    public static String toString(Font data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

                buffer.append("class=" + data.getClass().getName());

                String name = data.getName();
                int style = data.getStyle();
                // getSize truncates the point size to an int. A font derived at 12.5f is therefore
                // rebuilt at 12, its SIZE attribute differs, and it takes the attribute branch.
                int size = data.getSize();

                Font testFont = new Font(name, style, size);
                // Both attribute maps are copied into HashMaps keyed by TextAttribute. The
                // comparison therefore sees two maps of the same kind, and the Map overload later
                // prints each TextAttribute key with its value.
                Map<TextAttribute, Object> attributes = new HashMap<>(data.getAttributes());
                Map<TextAttribute, Object> testFontAttributes = new HashMap<>(testFont.getAttributes());
                if (EqualsHelper.nullableEquals(attributes, testFontAttributes))
                {
                    buffer.append(",name=" + data.getName());
                    // style is the bit mask built from Font.BOLD and Font.ITALIC, so a plain font
                    // prints style=0 and bold italic prints style=3.
                    buffer.append(",style=" + data.getStyle());
                    buffer.append(",size=" + data.getSize());
                }
                else
                {
                    buffer.append(",attributes=" + toString(attributes));
                }

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * Reads the four public fields directly, in the same order as the Insets constructor
     * arguments, so new Insets(1, 2, 3, 4) prints top=1,left=2,bottom=3,right=4.
     */
    public static String toString(Insets data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

            buffer.append("class=" + data.getClass().getName());

            buffer.append(",top=" + data.top);
            buffer.append(",left=" + data.left);
            buffer.append(",bottom=" + data.bottom);
            buffer.append(",right=" + data.right);

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * The locale text is Locale.toString, which joins language and country with an underscore, so
     * Locale.US appears as locale=en_US next to the class name.
     */
    public static String toString(Locale data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

            buffer.append("class=" + data.getClass().getName());

            buffer.append(",locale=" + data);

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * flags is the bit mask given when the pattern was compiled. Pattern.compile("a+",
     * Pattern.CASE_INSENSITIVE) prints pattern=a+,flags=2, and a pattern compiled without flags
     * prints flags=0.
     */
    public static String toString(Pattern data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

            buffer.append("class=" + data.getClass().getName());

            buffer.append(",pattern=" + data.pattern());
            buffer.append(",flags=" + data.flags());

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * Returns the argument itself, so null stays null and the text is neither quoted nor escaped.
     * Strings inside arrays and collections therefore appear bare.
     */
    public static String toString(String data)
    {
        String result = data;
        return result;
    }

    /**
     * getDisplayName uses the default locale and the long standard-time name. rawOffset and
     * dstSavings are in milliseconds, so a zone one hour ahead of UTC with one hour of summer time
     * prints rawOffset=3600000 and dstSavings=3600000.
     */
    public static String toString(TimeZone data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

            buffer.append("class=" + data.getClass().getName());
            buffer.append(",displayName=" + data.getDisplayName());
            buffer.append(",rawOffset=" + data.getRawOffset());
            buffer.append(",id=" + data.getID());
            buffer.append(",dstSavings=" + data.getDSTSavings());
            buffer.append(",useDaylightTime=" + data.useDaylightTime());

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * The two 64-bit halves print as signed longs, so a UUID whose top bit is set shows a negative
     * mostSignificantBits next to its usual hyphenated text from toString.
     */
    public static String toString(UUID data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();

            buffer.append("[");

            buffer.append("class=" + data.getClass().getName());

            buffer.append(",mostSignificantBits=" + data.getMostSignificantBits());
            buffer.append(",leastSignificantBits=" + data.getLeastSignificantBits());
            buffer.append(",toString=" + data.toString());

            buffer.append("]");

            result = buffer.toString();
        }
        return result;
    }

    /**
     * The boxed overloads unwrap the value and use the primitive's JDK text, and they return null
     * for a null box. Double.toString switches to exponent form at ten million, so 1e7 prints
     * 1.0E7 while 123.0 stays 123.0.
     */
    public static String toString(Double data)
    {
        String result = null;
        if (data != null)
        {
            result = Double.toString(data.doubleValue());
        }
        return result;
    }

    /**
     * Float.toString prints the shortest text that identifies the float, so 0.1f gives 0.1 rather
     * than the longer double expansion of the same bits.
     */
    public static String toString(Float data)
    {
        String result = null;
        if (data != null)
        {
            result = Float.toString(data.floatValue());
        }
        return result;
    }

    /**
     * Plain signed decimal for any long, including Long.MIN_VALUE, and null for a null box.
     */
    public static String toString(Long data)
    {
        String result = null;
        if (data != null)
        {
            result = Long.toString(data.longValue());
        }
        return result;
    }

    /**
     * Reached directly when the static type is Integer, and through the dispatcher's
     * java.lang.Integer branch when the value arrives as an element or as Object.
     */
    public static String toString(Integer data)
    {
        String result = null;
        if (data != null)
        {
            result = Integer.toString(data.intValue());
        }
        return result;
    }

    public static String toString(Short data)
    {
        String result = null;
        if (data != null)
        {
            result = Short.toString(data.shortValue());
        }
        return result;
    }

    /**
     * Bytes print as signed decimals between -128 and 127, so the box of (byte) 200 gives -56.
     */
    public static String toString(Byte data)
    {
        String result = null;
        if (data != null)
        {
            result = Byte.toString(data.byteValue());
        }
        return result;
    }

    /**
     * Gives a one-character string holding the char itself. A box holding a comma therefore yields
     * the text ",", which reads like a separator once placed inside an array or list.
     */
    public static String toString(Character data)
    {
        String result = null;
        if (data != null)
        {
            result = Character.toString(data.charValue());
        }
        return result;
    }

    /**
     * Gives true or false, and null for a null box, so three states can be told apart in the
     * output.
     */
    public static String toString(Boolean data)
    {
        String result = null;
        if (data != null)
        {
            result = Boolean.toString(data.booleanValue());
        }
        return result;
    }

    /**
     * Void has no public constructor, so callers normally pass null and get null back; a non-null
     * value would print void.
     */
    public static String toString(Void data)
    {
        String result = null;
        if (data != null)
        {
            result = "void";
        }
        return result;
    }

    /**
     * The primitive overloads never return null and give the same text as the boxed ones for
     * non-null values. Double.NaN prints NaN and -0.0 keeps its sign.
     */
    public static String toString(double data)
    {
        String result = Double.toString(data);
        return result;
    }

    public static String toString(float data)
    {
        String result = Float.toString(data);
        return result;
    }

    /**
     * Long.toString writes only digits and an optional minus sign, with no grouping, so one
     * million prints 1000000.
     */
    public static String toString(long data)
    {
        String result = Long.toString(data);
        return result;
    }

    public static String toString(int data)
    {
        String result = Integer.toString(data);
        return result;
    }

    public static String toString(short data)
    {
        String result = Short.toString(data);
        return result;
    }

    public static String toString(byte data)
    {
        String result = Byte.toString(data);
        return result;
    }

    /**
     * A single char becomes a one-character string, so (char) 65 prints A rather than the number
     * 65.
     */
    public static String toString(char data)
    {
        String result = Character.toString(data);
        return result;
    }

    /**
     * Gives the lower-case words true and false, matching the Boolean[] and boolean[] overloads.
     */
    public static String toString(boolean data)
    {
        String result = Boolean.toString(data);
        return result;
    }

    /**
     * Chooses a formatter from the runtime class of data, so it serves values whose static type is
     * only Object or a type variable; the iterator, map and Object-array methods call it for each
     * element. The branches are tested top to bottom and the first match wins: the project package
     * prefix, arrays, exact names of final JDK classes, instanceof tests for types that have
     * subclasses, and finally the object's own toString.
     */
    public static <T> String toString(T data)
    {
        String result = null;
        if (data != null)
        {
            Class<?> clazz = data.getClass();
            String name = clazz.getName();
            // Classes under com.zaldetra. use their own toString() and are checked before every other
            // branch, so a com.zaldetra. array or subtype never reaches the generic handling below.
            if (name.startsWith("com.zaldetra."))
            {
                result = data.toString();
            }
            else if (name.startsWith("[") && !name.startsWith("[L") && !(data instanceof Object[][]))
            {
                result = primitiveArrayToString(data);
            }
            else if (name.startsWith("[["))
            {
                // Names beginning [[ that reach this test belong to arrays of reference arrays,
                // such as String[][]. The cast makes the compiler choose the T[][] overload, which
                // then picks a formatter from the innermost component type.
                result = toString((Object[][])data);
            }
            else if (name.startsWith("["))
            {
                // What remains here is a one-level array of references, such as
                // [Ljava.lang.String; for String[], handed to the T[] overload, which decides by
                // the component class.
                result = toString((Object[])data);
            }
            else if (clazz.isPrimitive())
            {
                if (name.equals("double"))
                {
                    result = toString((Double)data);
                }
                else if (name.equals("float"))
                {
                    result = toString((Float)data);
                }
                else if (name.equals("long"))
                {
                    result = toString((Long)data);
                }
                else if (name.equals("int"))
                {
                    result = toString((Integer)data);
                }
                else if (name.equals("short"))
                {
                    result = toString((Short)data);
                }
                else if (name.equals("byte"))
                {
                    result = toString((Byte)data);
                }
                else if (name.equals("char"))
                {
                    result = toString((Character)data);
                }
                else if (name.equals("boolean"))
                {
                    result = toString((Boolean)data);
                }
                else if (name.equals("void"))
                {
                    result = toString("void");
                }
                else
                {
                    result = data.toString();
                }
            }
            else if (name.equals("java.lang.String"))
            {
                // Exact name tests suffice for String, the wrappers, Locale, Pattern and UUID
                // because these classes are final, so no subclass can slip past. Each branch gives
                // the same text as calling the typed overload directly.
                result = toString((String)data);
            }
            else if (name.equals("java.lang.Double"))
            {
                result = toString((Double)data);
            }
            else if (name.equals("java.lang.Float"))
            {
                result = toString((Float)data);
            }
            else if (name.equals("java.lang.Long"))
            {
                result = toString((Long)data);
            }
            else if (name.equals("java.lang.Integer"))
            {
                result = toString((Integer)data);
            }
            else if (name.equals("java.lang.Short"))
            {
                result = toString((Short)data);
            }
            else if (name.equals("java.lang.Byte"))
            {
                result = toString((Byte)data);
            }
            else if (name.equals("java.lang.Character"))
            {
                result = toString((Character)data);
            }
            else if (name.equals("java.lang.Boolean"))
            {
                result = toString((Boolean)data);
            }
            else if (name.equals("java.lang.Void"))
            {
                result = toString("void");
            }
            else if (name.equals("java.util.Locale"))
            {
                // Routes to the Locale overload, so a Locale seen as Object still prints with its
                // class name and its locale text rather than the bare tag.
                result = toString((Locale)data);
            }
            else if (name.equals("java.util.regex.Pattern"))
            {
                result = toString((Pattern)data);
            }
            else if (name.equals("java.util.UUID"))
            {
                result = toString((UUID)data);
            }
            else if (data instanceof BitSet)
            {
                // From here on instanceof is used, because these types can have subclasses. A
                // java.sql.Timestamp is a Date and reaches the Timestamp-aware Date overload, and
                // a SimpleDateFormat reaches the pattern branch of the DateFormat overload.
                result = toString((BitSet)data);
            }
            else if (data instanceof BoundedRangeModel)
            {
                result = toString((BoundedRangeModel)data);
            }
            else if (data instanceof Color)
            {
                // Catches any Color subclass too, so a colour object from a Swing look-and-feel
                // still gets the RGB or colour-space layout.
                result = toString((Color)data);
            }
            else if (data instanceof Date)
            {
                result = toString((Date)data);
            }
            else if (data instanceof DateFormat)
            {
                result = toString((DateFormat)data);
            }
            else if (data instanceof File)
            {
                result = toString((File)data);
            }
            else if (data instanceof Font)
            {
                result = toString((Font)data);
            }
            else if (data instanceof Insets)
            {
                result = toString((Insets)data);
            }
            else if (data instanceof TimeZone)
            {
                result = toString((TimeZone)data);
            }
            else
            {
                // Everything not matched above, including lists, sets and maps, falls back to the
                // object's own toString. A nested ArrayList therefore shows as [1, 2] rather than
                // {1,2}.
                result = data.toString();
            }
        }
        return result;
    }

    /**
     * The one-dimensional typed array overloads share one layout. Each element goes through its
     * single-value overload, commas go between elements, an empty array gives {}, and a null array
     * gives null. A null element makes its overload return null, which StringBuilder writes as
     * null.
     */
    public static String toString(BitSet[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                // Comparing the index with length-1 writes no comma after the last element. For a
                // one-element array the only index 0 equals length-1, so the result is {x} with no
                // separator.
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * The elements may be any BoundedRangeModel implementation, and each entry's class= gives its
     * own runtime class, so a mixed array shows which implementation sits in each slot.
     */
    public static String toString(BoundedRangeModel[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each colour picks its own RGB or non-RGB layout, so one array can hold both forms side by
     * side.
     */
    public static String toString(Color[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Timestamp and plain Date elements can sit together here; only the Timestamp entries carry a
     * nanos field.
     */
    public static String toString(Date[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * SimpleDateFormat elements show their pattern, while other DateFormat elements show their own
     * toString between the commas.
     */
    public static String toString(DateFormat[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Fits the result of File.listFiles. When listFiles returns null, for a path that is not a
     * readable directory, the result is null rather than {}, so the two cases stay apart in a log
     * line.
     */
    public static String toString(File[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Every font decides for itself between the short name-style-size form and the full attribute
     * map.
     */
    public static String toString(Font[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each entry is a full bracket group with four fields, so an array of n Insets yields n groups
     * separated by commas.
     */
    public static String toString(Insets[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * The output of Locale.getAvailableLocales() can be passed straight in. Every element repeats
     * the class name, so long locale lists grow quickly.
     */
    public static String toString(Locale[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each pattern shows its source text and flags. Pattern text that itself holds a comma or
     * brace is printed unescaped.
     */
    public static String toString(Pattern[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Strings are appended bare, so an array holding a and b,c prints {a,b,c}, the same as three
     * separate elements. A null element and the string null also look identical.
     */
    public static String toString(String[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each zone shows its display name, offsets in milliseconds, ID and daylight-saving flag, so
     * arrays of zones can be long.
     */
    public static String toString(TimeZone[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Every UUID element shows both signed halves and its hyphenated form inside its own brackets.
     */
    public static String toString(UUID[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * The boxed-number arrays check each slot for null themselves and append the unboxed value
     * with StringBuilder's primitive append, which gives the same text as Double.toString. An
     * array holding 1.5 and null prints {1.5,null}.
     */
    public static String toString(Double[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Double current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    // append(double) uses the same rules as Double.toString, so 1e7 becomes 1.0E7
                    // here as well.
                    buffer.append(current.doubleValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * append(float) keeps float precision, so 0.1f prints 0.1 and not the double expansion of the
     * same bits.
     */
    public static String toString(Float[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Float current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.floatValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Long values are appended as decimals with no suffix, so {5,null} cannot show whether 5 came
     * from a Long or an Integer array.
     */
    public static String toString(Long[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Long current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.longValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Also reached from the dispatcher whenever an Integer[] arrives typed as Object.
     */
    public static String toString(Integer[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Integer current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.intValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * shortValue widens to int for StringBuilder.append, so the text is the plain signed decimal.
     */
    public static String toString(Short[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Short current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.shortValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * byteValue widens to int for append, so a byte holding 200 as an unsigned pattern prints -56.
     */
    public static String toString(Byte[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Byte current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.byteValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Characters are appended as themselves with no quoting. An array holding a and a comma prints
     * {a,,}, where the element and the separator cannot be told apart.
     */
    public static String toString(Character[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Character current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.charValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * An array of true, null and false prints {true,null,false}, since the null check keeps the
     * missing value visible.
     */
    public static String toString(Boolean[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                Boolean current = data[i];
                if (current == null)
                {
                    buffer.append("null");
                }
                else
                {
                    buffer.append(current.booleanValue());
                }
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Relies on the Void overload, which returns null for null, so an array of two null slots
     * prints {null,null}.
     */
    public static String toString(Void[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * The primitive array overloads append each value with StringBuilder's matching primitive
     * append. Their elements can never be null, so only the array itself is checked.
     */
    public static String toString(double[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each float is written with float precision, so a float array built from 0.1f and 0.25f
     * prints {0.1,0.25}.
     */
    public static String toString(float[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Writes each long in full decimal form with no L suffix.
     */
    public static String toString(long[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * An int array holding 1, 2 and 3 prints {1,2,3}, and an empty int array prints {}.
     */
    public static String toString(int[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Shorts widen to int for append, so negative values keep their minus sign.
     */
    public static String toString(short[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Bytes print as signed decimals, so a byte written as (byte) 200 prints -56. Large arrays
     * such as ICC profile data give very long strings.
     */
    public static String toString(byte[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Chars go in raw, so a char array holding h and i prints {h,i} rather than hi or the numeric
     * codes.
     */
    public static String toString(char[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each boolean prints as true or false, so an array holding false and true gives {false,true}.
     */
    public static String toString(boolean[] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(data[i]);
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Routes a reference array by its component class, checked on the runtime array rather than
     * the static type. Nested arrays are split by dimension, String and the final JDK types are
     * matched by exact name, the other listed types by array instanceof, and anything else goes
     * element by element through the dispatcher. An Object[] holding Strings takes that last
     * branch, while a String[] takes the String[] branch, and both print the same text.
     */
    public static <T> String toString(T[] data)
    {
        String result = null;
        if (data != null)
        {
            Class<?> clazz = data.getClass().getComponentType();
            String name = clazz.getName();
            // A component name starting [[ means each element is itself at least two-dimensional,
            // so every element is cast and sent to the T[][] overload. A component name starting
            // only [ means one-dimensional rows, which go to this overload again one level lower.
            if (name.startsWith("[["))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString((Object[][])data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
            else if (name.startsWith("["))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString((Object[])data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
            else if (clazz.isPrimitive())
            {
                if (name.equals("double"))
                {
                    result = toString((Double[])data);
                }
                else if (name.equals("float"))
                {
                    result = toString((Float[])data);
                }
                else if (name.equals("long"))
                {
                    result = toString((Long[])data);
                }
                else if (name.equals("int"))
                {
                    result = toString((Integer[])data);
                }
                else if (name.equals("short"))
                {
                    result = toString((Short[])data);
                }
                else if (name.equals("byte"))
                {
                    result = toString((Byte[])data);
                }
                else if (name.equals("char"))
                {
                    result = toString((Character[])data);
                }
                else if (name.equals("boolean"))
                {
                    result = toString((Boolean[])data);
                }
                else if (name.equals("void"))
                {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("{");
                    for (int i=0; i<data.length; i++)
                    {
                        buffer.append(toString((Void)data[i]));
                        if (i != (data.length - 1))
                        {
                            buffer.append(",");
                        }
                    }
                    buffer.append("}");
                    result = buffer.toString();
                }
                else
                {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("{");
                    for (int i=0; i<data.length; i++)
                    {
                        buffer.append(toString(data[i]));
                        if (i != (data.length - 1))
                        {
                            buffer.append(",");
                        }
                    }
                    buffer.append("}");
                    result = buffer.toString();
                }
            }
            else if (name.equals("java.lang.String"))
            {
                // A String[] reaches here even when its static type is Object[], since the
                // component name is read from the runtime array class.
                result = toString((String[])data);
            }
            else if (name.equals("java.lang.Double"))
            {
                result = toString((Double[])data);
            }
            else if (name.equals("java.lang.Float"))
            {
                result = toString((Float[])data);
            }
            else if (name.equals("java.lang.Long"))
            {
                result = toString((Long[])data);
            }
            else if (name.equals("java.lang.Integer"))
            {
                result = toString((Integer[])data);
            }
            else if (name.equals("java.lang.Short"))
            {
                result = toString((Short[])data);
            }
            else if (name.equals("java.lang.Byte"))
            {
                result = toString((Byte[])data);
            }
            else if (name.equals("java.lang.Character"))
            {
                result = toString((Character[])data);
            }
            else if (name.equals("java.lang.Boolean"))
            {
                result = toString((Boolean[])data);
            }
            else if (name.equals("java.lang.Void"))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString((Void)data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
            else if (name.equals("java.util.Locale"))
            {
                result = toString((Locale[])data);
            }
            else if (name.equals("java.util.regex.Pattern"))
            {
                result = toString((Pattern[])data);
            }
            else if (name.equals("java.util.UUID"))
            {
                result = toString((UUID[])data);
            }
            else if (data instanceof BitSet[])
            {
                result = toString((BitSet[])data);
            }
            else if (data instanceof BoundedRangeModel[])
            {
                result = toString((BoundedRangeModel[])data);
            }
            else if (data instanceof Color[])
            {
                result = toString((Color[])data);
            }
            else if (data instanceof Date[])
            {
                result = toString((Date[])data);
            }
            else if (data instanceof DateFormat[])
            {
                result = toString((DateFormat[])data);
            }
            else if (data instanceof File[])
            {
                result = toString((File[])data);
            }
            else if (data instanceof Font[])
            {
                result = toString((Font[])data);
            }
            else if (data instanceof Insets[])
            {
                result = toString((Insets[])data);
            }
            else if (data instanceof TimeZone[])
            {
                result = toString((TimeZone[])data);
            }
            else
            {
                // Other component types, Object among them, fall back to per-element dispatch, so
                // each element is judged by its own runtime class. An Object[] holding an int
                // array of 1 and the string x prints {{1},x}.
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString(data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
        }
        return result;
    }

    /**
     * The two-dimensional typed overloads format each row with the matching one-dimensional
     * overload. A null row therefore prints null, an empty row prints {}, and rows may differ in
     * length.
     */
    public static String toString(BitSet[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(BoundedRangeModel[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each row is a Color[], so every colour inside it still picks its own RGB or colour-space
     * layout.
     */
    public static String toString(Color[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Rows go to the Date[] overload, which in turn reaches the Timestamp branch for any Timestamp
     * element.
     */
    public static String toString(Date[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(DateFormat[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * A matrix of Files, such as several listFiles results gathered together, prints one brace
     * group per row; a row that was null prints null.
     */
    public static String toString(File[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Font[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Insets[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Locale[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each row is formatted by the Pattern[] overload, so every pattern keeps its flags field.
     */
    public static String toString(Pattern[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * An array whose rows hold a and b, then nothing, then null, prints {{a,b},{},null}, because
     * the String[] overload returns {} for an empty row and null for a null one.
     */
    public static String toString(String[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(TimeZone[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Rows of UUIDs each become a brace group of bracketed UUID entries.
     */
    public static String toString(UUID[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Rows go to the Double[] overload, so null slots inside a row print null, as in
     * {{1.0,null},{2.5}}.
     */
    public static String toString(Double[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Float[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Long[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Reached from the generic dispatchers when an Integer[][] arrives as Object or as T[][]; rows
     * keep their own lengths.
     */
    public static String toString(Integer[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Short[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Byte[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Rows go to the Character[] overload, so the characters are raw and unquoted inside each
     * inner brace group.
     */
    public static String toString(Character[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(Boolean[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Every slot in a Void[][] is null in practice, so a 2x1 array prints {{null},{null}}.
     */
    public static String toString(Void[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Rows of a primitive matrix may differ in length. A matrix whose rows hold 1 and 2, then 3,
     * prints {{1.0,2.0},{3.0}}.
     */
    public static String toString(double[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(float[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(long[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(int[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(short[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Each row uses the byte[] overload, so every value is a signed decimal and a null row prints
     * null.
     */
    public static String toString(byte[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Chars in each row are written raw, so rows a,b and c print {{a,b},{c}}.
     */
    public static String toString(char[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    public static String toString(boolean[][] data)
    {
        String result = null;
        if (data != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            for (int i=0; i<data.length; i++)
            {
                buffer.append(toString(data[i]));
                if (i != (data.length - 1))
                {
                    buffer.append(",");
                }
            }
            buffer.append("}");
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Same routing as the T[] overload, but it reads the component of the component, so for a
     * String[][] the name is java.lang.String and the String[][] overload is chosen. For a
     * three-dimensional String array holding {{a}} and {{b,c}}, the inner name starts with [, each
     * 2-D slice comes back here, and the result is {{{a}},{{b,c}}}.
     */
    public static <T> String toString(T[][] data)
    {
        String result = null;
        if (data != null)
        {
            Class<?> clazz = data.getClass().getComponentType().getComponentType();
            String name = clazz.getName();
            // A name starting [[ at this depth means four or more dimensions. Each slice is
            // three-dimensional and is cast so that the call resolves to this overload again, one
            // level lower.
            if (name.startsWith("[["))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString((Object[][][])data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
            else if (name.startsWith("["))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    // Each element is a two-dimensional slice, and the cast makes the call resolve
                    // to this same overload, which reads the slice's own component type.
                    buffer.append(toString((Object[][])data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
            else if (clazz.isPrimitive())
            {
                if (name.equals("double"))
                {
                    result = toString((Double[][])data);
                }
                else if (name.equals("float"))
                {
                    result = toString((Float[][])data);
                }
                else if (name.equals("long"))
                {
                    result = toString((Long[][])data);
                }
                else if (name.equals("int"))
                {
                    result = toString((Integer[][])data);
                }
                else if (name.equals("short"))
                {
                    result = toString((Short[][])data);
                }
                else if (name.equals("byte"))
                {
                    result = toString((Byte[][])data);
                }
                else if (name.equals("char"))
                {
                    result = toString((Character[][])data);
                }
                else if (name.equals("boolean"))
                {
                    result = toString((Boolean[][])data);
                }
                else if (name.equals("void"))
                {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("{");
                    for (int i=0; i<data.length; i++)
                    {
                        buffer.append(toString((Void[])data[i]));
                        if (i != (data.length - 1))
                        {
                            buffer.append(",");
                        }
                    }
                    buffer.append("}");
                    result = buffer.toString();
                }
                else
                {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("{");
                    for (int i=0; i<data.length; i++)
                    {
                        buffer.append(toString((Object[])data[i]));
                        if (i != (data.length - 1))
                        {
                            buffer.append(",");
                        }
                    }
                    buffer.append("}");
                    result = buffer.toString();
                }
            }
            else if (name.equals("java.lang.String"))
            {
                // Exact name matching works here as well because the wrapper types, String,
                // Locale, Pattern and UUID are final classes.
                result = toString((String[][])data);
            }
            else if (name.equals("java.lang.Double"))
            {
                result = toString((Double[][])data);
            }
            else if (name.equals("java.lang.Float"))
            {
                result = toString((Float[][])data);
            }
            else if (name.equals("java.lang.Long"))
            {
                result = toString((Long[][])data);
            }
            else if (name.equals("java.lang.Integer"))
            {
                result = toString((Integer[][])data);
            }
            else if (name.equals("java.lang.Short"))
            {
                result = toString((Short[][])data);
            }
            else if (name.equals("java.lang.Byte"))
            {
                result = toString((Byte[][])data);
            }
            else if (name.equals("java.lang.Character"))
            {
                result = toString((Character[][])data);
            }
            else if (name.equals("java.lang.Boolean"))
            {
                result = toString((Boolean[][])data);
            }
            else if (name.equals("java.lang.Void"))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString((Void[])data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
            else if (name.equals("java.util.Locale"))
            {
                result = toString((Locale[][])data);
            }
            else if (name.equals("java.util.regex.Pattern"))
            {
                result = toString((Pattern[][])data);
            }
            else if (name.equals("java.util.UUID"))
            {
                result = toString((UUID[][])data);
            }
            else if (data instanceof BitSet[][])
            {
                result = toString((BitSet[][])data);
            }
            else if (data instanceof BoundedRangeModel[][])
            {
                result = toString((BoundedRangeModel[][])data);
            }
            else if (data instanceof Color[][])
            {
                result = toString((Color[][])data);
            }
            else if (data instanceof Date[][])
            {
                result = toString((Date[][])data);
            }
            else if (data instanceof DateFormat[][])
            {
                result = toString((DateFormat[][])data);
            }
            else if (data instanceof File[][])
            {
                result = toString((File[][])data);
            }
            else if (data instanceof Font[][])
            {
                result = toString((Font[][])data);
            }
            else if (data instanceof Insets[][])
            {
                result = toString((Insets[][])data);
            }
            else if (data instanceof TimeZone[][])
            {
                result = toString((TimeZone[][])data);
            }
            else
            {
                // Other element types print row by row through the T[] overload, which dispatches
                // each element by its runtime class.
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                for (int i=0; i<data.length; i++)
                {
                    buffer.append(toString((Object[])data[i]));
                    if (i != (data.length - 1))
                    {
                        buffer.append(",");
                    }
                }
                buffer.append("}");
                result = buffer.toString();
            }
        }
        return result;
    }

    /**
     * Formats a one-dimensional primitive array, or a two-dimensional one whose rows are formatted
     * the same way, with the usual braces and commas.
     */
    private static String primitiveArrayToString(Object data)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        // Array.getLength works on any array without knowing its component type, which lets one
        // method serve int[], char[], double[][] and the rest. The only caller passes values whose
        // class name starts with [, so the argument here is an array.
        int length = Array.getLength(data);
        for (int i=0; i<length; i++)
        {
            // Array.get boxes each primitive, turning an int into an Integer for example, or for a
            // double[][] returns each double[] row. Both go back through the generic dispatcher,
            // which ends in a wrapper branch or in this method again.
            buffer.append(toString(Array.get(data, i)));
            if (i != (length - 1))
            {
                buffer.append(",");
            }
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Private and empty, so no instance can be made outside the class; everything is reached
     * through the static methods.
     */
    private ToStringHelper()
    {
    }

}
