package com.zaldetra.install.utility.math.interval;

import java.text.ParseException;

/**
 * Turns text such as "[1-5)", "(a - b]" or "1<=x<5" into an IntervalParseResult without converting
 * the tokens.
 */
public final class IntervalTokenizer {
    public static IntervalParseResult parseInterval(String interval) throws ParseException {
        if(interval==null) {
            // The offset 0 is used only here; the other failures report -1.
            throw new ParseException("Cannot parse interval [" + interval + "]", 0);
        }

        // Set default inclusivity boundary properties
        IntervalBoundaryInclusivity startInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
        String startToken = null;
        String endToken = null;
        IntervalBoundaryInclusivity endInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
        String variableName = null;

        // Ensure that interval is trimmed and use it to remove inclusivity boundaries
        String remainingString = interval.trim();

        // Check to see if interval starts with an inclusivity boundary symbol and capture
        // it's properties and remove it from the remaining string
        if(remainingString.startsWith("[")) {
            startInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
            remainingString = remainingString.substring(1).trim();
        }
        else if(remainingString.startsWith("(")) {
            startInclusivity = IntervalBoundaryInclusivity.EXCLUSIVE;
            remainingString = remainingString.substring(1).trim();
        }

        // Check to see if interval ends with an inclusivity boundary symbol and capture
        // it's properties and remove it from the remaining string
        if(remainingString.endsWith("]")) {
            endInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
            remainingString = remainingString.substring(0, remainingString.length()-1).trim();
        }
        else if(remainingString.endsWith(")")) {
            endInclusivity = IntervalBoundaryInclusivity.EXCLUSIVE;
            remainingString = remainingString.substring(0, remainingString.length()-1).trim();
        }

        // Check for a presence of a start token, variable, and end token
        int index = remainingString.indexOf("<");

        // Parse out start, variable, and end tokens
        if(index>=0) {
            // Get the start token substring
            startToken = remainingString.substring(0, index).trim();
            // The "<" is kept so the check below can tell "<=" from "<".
            remainingString = remainingString.substring(index);

            // Determine start inclusivity
            if(remainingString.startsWith("<=")) {
                startInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
                remainingString = remainingString.substring(2);
            }
            else {
                startInclusivity = IntervalBoundaryInclusivity.EXCLUSIVE;
                remainingString = remainingString.substring(1);
            }

            index = remainingString.indexOf("<");
            // Exactly two comparisons are required; "1<x" alone is rejected.
            if(index>=0) {
                // Get the variable name substring
                variableName = remainingString.substring(0, index).trim();
                remainingString = remainingString.substring(index);

                // Determine end inclusivity and get end token
                if(remainingString.startsWith("<=")) {
                    endInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
                    // The end token is taken as the rest, so a trailing "<y" is not rejected and
                    // stays in it.
                    endToken = remainingString.substring(2).trim();
                }
                else {
                    endInclusivity = IntervalBoundaryInclusivity.EXCLUSIVE;
                    endToken = remainingString.substring(1).trim();
                }
            }
            else {
                throw new ParseException("Cannot parse interval [" + interval + "]", -1);
            }
        }
        else {
            // Check for the presence of a '-' character, starting at the second character (to avoid negative numbers)
            index = remainingString.indexOf("-", 1);
            if(index>=0) {
                // Extract start and end tokens
                startToken = remainingString.substring(0, index).trim();
                // Tokens may be empty, e.g. "1-" gives end token "".
                endToken = remainingString.substring(index + 1).trim();
            }
            else {
                throw new ParseException("Cannot parse interval [" + interval + "]", -1);
            }
        }

        return new IntervalParseResult(startInclusivity, startToken, endToken, endInclusivity, variableName);
    }

    private IntervalTokenizer() {
        // no-op.
    }
}
