package com.zaldetra.install.utility.color;

import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Color;

/**
 * Contains methods to help convert between Java Color objects and Hex RGB string values.
 */
public final class ColorHelper {
    /**
     * Prefix marking a named constant such as "Color.RED"; decodeColor routes any trimmed input
     * starting with it to parseNamedColor, and parseNamedColor strips it before matching the name.
     */
    private static final String COLOR_PREFIX = "Color.";

    /**
     * The main method for the ColorHelper class. Decodes each command line argument into a
     * Color object and logs the result.
     * 
     * @param args
     *            The command line arguments passed into the main method.
     */
    public static void main(String[] args) {
        try {
            // Makes the log writable
            BaseLogManager.makeLogWritable();

            // Each argument is decoded on its own, but the single try around the loop means the
            // first Throwable, such as a NullPointerException from a null element's toString, ends
            // the whole run after logging.
            for (int i = 0; i < args.length; i++) {
                Color c = decodeColor(args[i]);
                Log.getInstance().logInfoMessage(ColorHelper.class, c.toString(), null);
            }
        } catch (Throwable t) {
            Log.getInstance().logThrowable(ColorHelper.class, "Error", null, t);
        }
    }

    /**
     * Converts the passed in Color object into Hex RGB encoded string value.
     * 
     * @param color
     *            The Color object that the Hex RGB string will represent.
     * 
     * @return The Hex RGB encoded string value that the passed in Color object represents.
     * Returns null if one of the passed in arguments was not valid.
     */
    public static String getHexRGB(Color color) {
        // Stays null for a null color, so callers must handle null here, while toHexString returns
        // an empty string instead.
        String result = null;

        // Ensures we have a valid color to work with
        if (color != null) {
            // Builds our resulting string
            StringBuilder buffer = new StringBuilder();

            // Retrieves the RGB component values for the passed in color
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();

            // Converts the RGB component values into an equivelant Hex value. If the RGB
            // component value is less than 16, a zero is also prepended to the Hex value
            if (red < 16) {
                // Integer.toHexString drops leading zeros, so a component of 10 would give "a"
                // rather than "0a"; padding keeps every component exactly two digits, giving six
                // in total, e.g. (10, 200, 255) becomes "0ac8ff".
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(red));

            if (green < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(green));

            if (blue < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(blue));

            result = buffer.toString();
        }

        return result;
    }

    // TODO Clean this up.
    /**
     * Converts the passed in string into a Color object. The String should contain a known
     * standard Java Color constant, comma separated float component values or comma
     * separated 8 bit integer values. If the values cannot be parsed, the Color object
     * BLACK is returned.
     * 
     * @param color
     *            The String that will be converted into a Color object.
     * 
     * @return The equivilent Color object of the passed in String. Returns null if the
     * passed in String is null.
     */
    public static Color decodeColor(String color) {
        Color result = null;

        if (color != null) {
            // Surrounding whitespace is ignored, so " Color.RED " and "Color.RED" both reach the
            // named branch.
            String trimmed = color.trim();

            if (trimmed.startsWith(COLOR_PREFIX)) {
                result = parseNamedColor(trimmed);
            } else {
                try {
                    // Expects "r,g,b" or "r,g,b,a"; any parts after the fourth are ignored.
                    String[] parts = trimmed.split(",");
                    boolean isFloat = false;

                    // A single part containing a period switches all four components to float
                    // parsing, so "1.0,0,0" is read as floats 1.0, 0.0 and 0.0; the loop stops at
                    // the first period found.
                    for (int i = 0; i < parts.length && i < 4 && !isFloat; i++) {
                        if (parts[i].indexOf(".") >= 0) {
                            isFloat = true;
                        }
                    }

                    if (isFloat) {
                        // Float components are on a 0.0 to 1.0 scale, so "0.5,0.5,0.5" gives mid
                        // gray and "128.0,0,0" is out of range.
                        float red = Float.parseFloat(parts[0].trim());
                        float green = Float.parseFloat(parts[1].trim());
                        float blue = Float.parseFloat(parts[2].trim());

                        if (parts.length > 3) {
                            float alpha = Float.parseFloat(parts[3].trim());
                            result = new Color(red, green, blue, alpha);
                        } else {
                            result = new Color(red, green, blue);
                        }
                    } else {
                        // Integer components are on a 0 to 255 scale, e.g. "255,128,0" gives
                        // orange.
                        int red = Integer.parseInt(parts[0].trim());
                        int green = Integer.parseInt(parts[1].trim());
                        int blue = Integer.parseInt(parts[2].trim());

                        if (parts.length > 3) {
                            int alpha = Integer.parseInt(parts[3].trim());
                            result = new Color(red, green, blue, alpha);
                        } else {
                            // With three parts the three-argument constructor is used, giving a
                            // fully opaque color.
                            result = new Color(red, green, blue);
                        }
                    }
                } catch (Throwable t) {
                    // Occasionally one of the values might not be a valid RGB value
                    result = Color.BLACK;
                }
            }
        }

        return result;
    }

    /**
     * Converts the passed in named Java Color string to a Color object. Supports all the
     * colors pre-defined as constants in the java.awt.Color class, Java Color strings
     * starting with "Color." or if the color string is incorrect, black.
     * 
     * @param colorName
     *            The color name string.
     * 
     * @return The Color object for the passed in string.
     */
    public static Color parseNamedColor(String colorName) {
        Color result = null;

        if (colorName != null) {
            String name = colorName.trim();

            if (name.startsWith(COLOR_PREFIX)) {
                // The prefix is optional here, so both "Color.RED" and "RED" are accepted when
                // this method is called directly.
                name = name.substring(COLOR_PREFIX.length());
            }

            // Matching ignores case, so "red", "RED" and "Red" are all accepted.
            if (name.equalsIgnoreCase("BLACK")) {
                result = Color.BLACK;
            } else if (name.equalsIgnoreCase("BLUE")) {
                result = Color.BLUE;
            } else if (name.equalsIgnoreCase("CYAN")) {
                result = Color.CYAN;
            } else if (name.equalsIgnoreCase("DARK_GRAY") || name.equalsIgnoreCase("darkGray")) {
                result = Color.DARK_GRAY;
            } else if (name.equalsIgnoreCase("GRAY")) {
                result = Color.GRAY;
            } else if (name.equalsIgnoreCase("GREEN")) {
                result = Color.GREEN;
            } else if (name.equalsIgnoreCase("LIGHT_GRAY") || name.equalsIgnoreCase("lightGray")) {
                result = Color.LIGHT_GRAY;
            } else if (name.equalsIgnoreCase("MAGENTA")) {
                result = Color.MAGENTA;
            } else if (name.equalsIgnoreCase("ORANGE")) {
                result = Color.ORANGE;
            } else if (name.equalsIgnoreCase("PINK")) {
                result = Color.PINK;
            } else if (name.equalsIgnoreCase("RED")) {
                result = Color.RED;
            } else if (name.equalsIgnoreCase("WHITE")) {
                result = Color.WHITE;
            } else if (name.equalsIgnoreCase("YELLOW")) {
                result = Color.YELLOW;
            } else {
                // Any unrecognised name, including an empty one, falls back to BLACK instead of
                // null; null is returned only for null input.
                result = Color.BLACK;
            }
        }

        return result;
    }

    /**
     * Converts the passed in Color object into a two digit per component Hex string,
     * optionally prefixed with the alpha component.
     * 
     * @param color
     *            The Color object to convert.
     * @param includeAlpha
     *            True to prepend the alpha component.
     * 
     * @return The Hex string. Returns an empty string if the passed in color is null.
     */
    public static String toHexString(Color color, boolean includeAlpha) {
        StringBuilder result = new StringBuilder();

        if (color != null) {
            if (includeAlpha) {
                int alpha = color.getAlpha();
                // Same two digit padding as getHexRGB; with alpha the output is eight digits in
                // ARGB order, e.g. alpha 255 with (0, 0, 0) gives "ff000000".
                if (alpha < 16) {
                    result.append('0');
                }
                result.append(Integer.toHexString(alpha));
            }

            int red = color.getRed();
            if (red < 16) {
                result.append('0');
            }
            result.append(Integer.toHexString(red));

            int green = color.getGreen();
            if (green < 16) {
                result.append('0');
            }
            result.append(Integer.toHexString(green));

            int blue = color.getBlue();
            if (blue < 16) {
                result.append('0');
            }
            result.append(Integer.toHexString(blue));
        }

        return result.toString();
    }

    private ColorHelper() {
        // Prevents the ColorHelper class from being instantiated
    }
}
