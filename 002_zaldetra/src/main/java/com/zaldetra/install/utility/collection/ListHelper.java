package com.zaldetra.install.utility.collection;

import com.zaldetra.install.utility.exception.ValidationException;
import com.zaldetra.install.utility.logging.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility class containing methods for Lists
 */

public final class ListHelper {
    /**
     * This class should not be instantiated.
     */
    private ListHelper() {}

    /**
     * Converts a concatenated list string into a list of strings. For
     * example, "1,2,3" becomes a list containing "1", "2" and "3" when using
     * a delimeter of ",".
     *
     * @param value the list as a string
     * @param delimiters the delimiting character(s)
     * @return a list containing the decoded items
     */
    public static List<String> decodeList(String value, String delimiters) {
        List<String> result = new ArrayList<String>();
        if (value != null) {
            // StringTokenizer merges adjacent delimiters and drops leading and trailing ones, so
            // "1,,2," gives only "1" and "2"; an empty or null value gives an empty list.
            StringTokenizer tokens = new StringTokenizer(value, delimiters);
            while (tokens.hasMoreTokens()) {
                result.add(tokens.nextToken());
            }
        }

        return result;
    }

    /**
     * Converts a concatenated list string into a list of strings. For
     * example, "1,2,,3" becomes a list containing "1", "2", "" and "3" when
     * using a delimeter of ",". That is, zero length strings are added to
     * the list for blank items. An empty value gives an empty list.
     *
     * @param value the list as a string
     * @param delimiters the set of delimiting characters
     * @return a list containing the decoded items
     */
    public static List<String> decodeListWithBlanks(String value, String delimiters) {
        List<String> result = new ArrayList<String>();
        if (value != null) {
            // Returning delimiters as tokens is what lets empty items be detected between two
            // adjacent delimiters.
            StringTokenizer tokens = new StringTokenizer(value, delimiters, true);
            // An empty value returns an empty list here, before the trailing-blank rule below
            // could add a single "".
            if (!tokens.hasMoreTokens()) {
                return result;
            }
            // Starting as if a delimiter came first makes a leading delimiter produce a blank
            // item, so ",a" gives "" and "a".
            boolean previousIsDelim = true;
            while (tokens.hasMoreTokens()) {
                String item = tokens.nextToken();
                // A delimiter token is a single character, so indexOf finds it in the delimiter
                // set; a non-delimiter token never contains a delimiter character.
                boolean isDelim = (delimiters.indexOf(item) >= 0);
                if (previousIsDelim && isDelim) {
                    result.add("");
                } else if (!isDelim) {
                    result.add(item);
                }
                previousIsDelim = isDelim;
            }

            // if the value ended with a delim, we need to add a blank string
            if (previousIsDelim) {
                result.add("");
            }
        }

        return result;
    }

    /**
     * Combines a list of strings into a single string separated by a single character.
     * For example, an list containing {"one", "two", "three"} and a separator character
     * of ',' will return <p>
     * &nbsp;"one,two,three"
     * @param list the list of strings to combine
     * @param separator the separator character to insert between each string
     * @return combined string
     */
    public static String encodeList(List<String> list, char separator) {
        StringBuilder result = new StringBuilder();
        // A null list encodes as the text "null" rather than an empty string, and null items are
        // written the same way, so both can't be told apart from the literal "null".
        if (list == null) {
            result.append("null");
        } else {            
            for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
                // Get the next string
                String nextString = iter.next();

                // Append the string
                if (nextString == null) {
                    result.append("null");
                } else {
                    result.append(nextString);
                }

                // Append the separator if there are more strings
                if (iter.hasNext()) {
                    result.append(separator);
                }
            }
        }

        return result.toString();
    }

    /**
     * Finds the first line in a List of Strings that contains a certain search string.
     * @param lines the list of lines to search
     * @param searchFor search string (case sensitive)
     * @return the line containing the search string or null if not found
     */
    public static String findLine(List<String> lines, String searchFor) {
        String result = null;
        if (lines != null) {
            Iterator<String> iterLines = lines.iterator();
            String line;
            // Stops at the first match, so later matching lines are never returned.
            while (iterLines.hasNext() && (result == null)) {
                line = iterLines.next();
                // A null line or null search string throws NullPointerException; an empty search
                // string matches the first line.
                if (line.indexOf(searchFor) > -1) {
                    result = line;
                }
            }
        }

        return result;
    }

    /**
     * Looks for a single value among the non-empty values of a list.
     * Throws a ValidationException if there are multiple different values.
     *
     * @return the single value in the list or "" if there is none
     */
    public static String getSingleValue(List<String> c, boolean ignoreCase) throws ValidationException {
        String result = "";

        try {
            // A null list throws NullPointerException here; only NoSuchElementException is caught
            // below.
            if (c.size() > 0) {
                List<String> nonEmptyValues = new ArrayList<String>();
                Iterator<String> iter = c.iterator();
                while (iter.hasNext()) {
                    String source = iter.next();
                    // Null and empty entries are skipped, so a list of only blanks returns "".
                    if (!(source == null || source.equals(""))) {
                        nonEmptyValues.add(source);
                    }
                }

                iter = nonEmptyValues.listIterator();
                if (iter.hasNext()) {
                    result = iter.next();

                    // If there is more than just one entry both should be
                    // the same
                    while (iter.hasNext()) {
                        String value = iter.next();

                        // if one is differnet we don't have exactly one
                        // value.
                        if (ignoreCase) {
                            if (!value.equalsIgnoreCase(result)) {
                                throw new ValidationException("No Single Value for " + c);
                            }
                        } else {
                            if (!value.equals(result)) {
                                throw new ValidationException("No Single Value for " + c);
                            }
                        }
                        // When ignoring case, the returned value takes the casing of the last
                        // non-empty entry, e.g. {"a","A"} returns "A".
                        result = value;
                    }
                }
            }
        } catch (NoSuchElementException e) {
            Log.getInstance().logThrowable(ListHelper.class, "Exception in getSingleValue", c.toString(), e);
        }

        return result;
    }

    /**
     * Compares without regard to case.
     */
    public static String getSingleValue(List<String> c) throws ValidationException {
        return getSingleValue(c, true);
    }
}
