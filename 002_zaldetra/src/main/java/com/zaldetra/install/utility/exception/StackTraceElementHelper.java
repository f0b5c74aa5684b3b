/*
 * Turns one printed stack-trace line back into a StackTraceElement. It trims the line, drops a
 * leading "at ", and splits at the first "(" into the qualified method and the bracket content. It
 * then splits each part. Malformed input raises ParseException instead of producing a partial
 * result.
 */
package com.zaldetra.install.utility.exception;

import com.zaldetra.install.utility.EqualsHelper;

import java.text.ParseException;

/**
 * Utility methods for <code>java.lang.StackTraceElement</code>.
 * 
 */
public final class StackTraceElementHelper {
    
    
    public static StackTraceElement parseStackTraceElement(
            final String text) throws ParseException {
        
        if (text == null) {
            throw new ParseException("StackTraceElement string cannot be null", -1);
        }
        
        // at package.class.method(Class.java:666)
        
        // But also possible:
        
        // at package.class.method(Unknown Source) -- if compiled without code lines

        String s = text.trim();
        // The prefix is matched only after trimming and only as lowercase "at " with its trailing
        // space.
        if (s.startsWith("at ")) {
            s = s.substring(3);
        }
        
        int toParse = s.indexOf("(");
        // The text must contain a "(" and must end with ")"; otherwise the bracket content cannot
        // be cut out.
        if (toParse < 0 || !s.endsWith(")")) {
            throw new ParseException("Format should be package.class.method(Class.java:linenumber), but is [" + s + "]", 0);
        }
        
        String qualifiedMethod = s.substring(0, toParse);
        String classNameAndCodeLine = s.substring(toParse + 1, s.length() - 1);
        
        String className;
        
        // The last dot separates class from method, so "a.b.C.run(C.java:12)" gives class "a.b.C"
        // and method "run"; a name with no dot is rejected.
        toParse = qualifiedMethod.lastIndexOf(".");
        if (toParse < 0) {
            throw new ParseException("Format should be package.class.method(Class.java:linenumber), but is [" + s + "]", 0);
        }
        
        final String methodName = qualifiedMethod.substring(toParse + 1);
        className = qualifiedMethod.substring(0, toParse);
        
        String fileName;
        int lineNumber;
        
        toParse = classNameAndCodeLine.indexOf(":");
        if (toParse < 0) {
            fileName = classNameAndCodeLine;
            // Without a colon, "Unknown Source" maps to line -1, and any other text, such as
            // "Native Method", maps to -2, which StackTraceElement reports as a native method.
            if (EqualsHelper.nullableEquals(fileName, "Unknown Source")) {
                lineNumber = -1;
            } else {
                lineNumber = -2;
            }
        } else {
            fileName = classNameAndCodeLine.substring(0, toParse);
            
            String lineNumberString = classNameAndCodeLine.substring(toParse + 1);
            // Non-numeric line text such as "C.java:abc" is reported as ParseException at offset
            // 0, not as NumberFormatException.
            try {
                lineNumber = Integer.parseInt(lineNumberString);
            } catch (NumberFormatException nfe) {
                throw new ParseException("Format should be package.class.method(Class.java:linenumber), but is [" + s + "]", 0);
            }
        }
        
        return new StackTraceElement(className, methodName, fileName, lineNumber);
    }

    
    private StackTraceElementHelper() {
        // is static
    }
}
