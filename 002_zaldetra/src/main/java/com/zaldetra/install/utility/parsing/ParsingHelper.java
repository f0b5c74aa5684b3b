package com.zaldetra.install.utility.parsing;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class for the small text parsing jobs of the framework: quoting, splitting command
 * lines and words, and literal replacement.
 */
public final class ParsingHelper {

    /**
     * The double quote character.
     */
    private static final char DOUBLE_QUOTE = '"';

    /**
     * Tells whether <b>value</b> contains a whitespace character.
     * 
     * @param value The String to test.
     * @return True if a character of <b>value</b> is whitespace; false for null.
     */
    public static boolean containsWhitespace(String value) {
        boolean result = false;
        if (value != null) {
            // The loop stops at the first whitespace character found.
            for (int i = 0; !result && i < value.length(); i++) {
                result = Character.isWhitespace(value.charAt(i));
            }
        }
        return result;
    }

    /**
     * Puts <b>value</b> in double quotes.
     * 
     * @param value The String to quote; null is taken as empty.
     * @return The quoted String.
     */
    public static String doubleQuote(String value) {
        StringBuilder result = new StringBuilder();
        result.append(DOUBLE_QUOTE);
        if (value != null) {
            result.append(value);
        }
        result.append(DOUBLE_QUOTE);
        return result.toString();
    }

    /**
     * Removes one pair of double quotes that encloses <b>value</b>. Surrounding whitespace
     * outside the quotes is removed as well; a value that is not quoted is returned as it is.
     * 
     * @param value The String to unquote.
     * @return The unquoted String, or null if <b>value</b> is null.
     */
    public static String stripQuotes(String value) {
        String result = value;
        if (value != null) {
            String trimmed = value.trim();
            // At least two characters are needed, so a lone '"' is not taken as both the opening
            // and the closing quote.
            if (trimmed.length() >= 2 && trimmed.charAt(0) == DOUBLE_QUOTE
                    && trimmed.charAt(trimmed.length() - 1) == DOUBLE_QUOTE) {
                // Only the outer pair goes: "\"\"x\"\"" becomes "\"x\"". An unquoted value keeps
                // its whitespace, because result still holds the untrimmed value.
                result = trimmed.substring(1, trimmed.length() - 1);
            }
        }
        return result;
    }

    /**
     * Tells whether <b>value</b> is null or empty.
     * 
     * @param value The String to test.
     * @param trim If true, a value holding only whitespace counts as empty.
     * @return True if <b>value</b> is null or empty.
     */
    public static boolean isNullOrEmpty(String value, boolean trim) {
        boolean result = true;
        if (value != null) {
            // Without trim, "  " counts as not empty.
            String tested = trim ? value.trim() : value;
            result = tested.length() == 0;
        }
        return result;
    }

    /**
     * Replaces every occurrence of the literal text <b>target</b> in <b>value</b>. Unlike
     * {@link String#replaceAll(String, String)} neither argument is a regular expression.
     * 
     * @param value The String to change.
     * @param target The text to replace; null or empty leaves <b>value</b> unchanged.
     * @param replacement The replacement text; null is taken as empty.
     * @return The changed String, or null if <b>value</b> is null.
     */
    public static String replaceAll(String value, String target, String replacement) {
        String result = value;
        // An empty target is refused because String.replace with "" puts the replacement between
        // every pair of characters.
        if (value != null && target != null && target.length() > 0) {
            result = value.replace(target, replacement == null ? "" : replacement); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns the first <b>count</b> words of <b>value</b>. Words are separated by whitespace and
     * by any of the characters in <b>delimiters</b>; empty words are skipped.
     * 
     * @param value The String to split.
     * @param delimiters Characters that separate words besides whitespace; may be empty or null.
     * @param count The largest number of words to return.
     * @return The words, at most <b>count</b> of them, fewer if <b>value</b> has fewer; an empty
     *         array for null.
     */
    public static String[] getFirstNWords(String value, String delimiters, int count) {
        List<String> result = new ArrayList<String>();
        if (value != null) {
            StringBuilder word = new StringBuilder();
            // Scanning stops once count words are found, so a count of zero or less gives an empty
            // array.
            for (int i = 0; i < value.length() && result.size() < count; i++) {
                char c = value.charAt(i);
                // Runs of separators give no empty words: ("a,,b  c", ",", 2) gives ["a", "b"].
                if (Character.isWhitespace(c) || (delimiters != null && delimiters.indexOf(c) >= 0)) {
                    if (word.length() > 0) {
                        result.add(word.toString());
                        word.setLength(0);
                    }
                } else {
                    word.append(c);
                }
            }
            // The last word has no separator after it, so it is added here, but only if count
            // allows.
            if (word.length() > 0 && result.size() < count) {
                result.add(word.toString());
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Splits a command line into its arguments. Arguments are separated by whitespace; text in
     * double quotes belongs to one argument even if it holds whitespace.
     * 
     * @param commandLine The command line.
     * @param keepQuotes If true the double quotes stay in the arguments, otherwise they are
     *            removed.
     * @return The arguments; an empty list for null.
     */
    public static List<String> splitArguments(String commandLine, boolean keepQuotes) {
        List<String> result = new ArrayList<String>();
        if (commandLine != null) {
            StringBuilder argument = new StringBuilder();
            boolean inArgument = false;
            boolean inQuotes = false;
            for (int i = 0; i < commandLine.length(); i++) {
                char c = commandLine.charAt(i);
                if (c == DOUBLE_QUOTE) {
                    // A quote may open or close anywhere, even inside an argument. a"b c"d becomes
                    // the single argument ab cd, or a"b c"d with keepQuotes.
                    inQuotes = !inQuotes;
                    // Set on the quote itself, so "" on its own gives an empty argument rather
                    // than nothing.
                    inArgument = true;
                    if (keepQuotes) {
                        argument.append(c);
                    }
                } else if (!inQuotes && Character.isWhitespace(c)) {
                    if (inArgument) {
                        result.add(argument.toString());
                        argument.setLength(0);
                        inArgument = false;
                    }
                } else {
                    // No escape character is recognised. A backslash is kept as it is and cannot
                    // protect a quote.
                    argument.append(c);
                    inArgument = true;
                }
            }
            // An unclosed quote makes the rest of the line, whitespace included, the last
            // argument.
            if (inArgument) {
                result.add(argument.toString());
            }
        }
        return result;
    }

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private ParsingHelper() {
    }
}
