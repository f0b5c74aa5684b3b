/*
 * Wraps a Throwable with its chain of causes and rebuilds such a chain from text. toString(String)
 * writes each throwable in the chain as a "Throwable=[" line followed by one line per stack frame,
 * closes it with "]" and joins causes with ",". The parsers read that layout back. The String
 * parser only splits the text into lines and passes them to the List parser, which creates
 * MockThrowable instances, links each to the one before it through initCause, and returns the
 * outermost one wrapped in a new entry.
 */
package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.exception.MockThrowable;
import com.zaldetra.install.utility.exception.StackTraceElementHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogEntryThrowable extends AbstractEntry {

    public static final int TYPE = 904;

    // ----------------------------------------------------------
    public static LogEntryThrowable parseLogEntryThrowable(String line)
            throws ParseException {

        if (line == null)
            throw new ParseException("LogEntryThrowable line cannot be null", -1);

        List<String> lines = new ArrayList<String>();

        StringReader sr = null;
        BufferedReader reader = null;

        try {
            sr = new StringReader(line);
            reader = new BufferedReader(sr);

            // readLine treats "\n", "\r" and "\r\n" alike as line ends and drops them, so the text
            // may use any of these separators.
            String currentLine = reader.readLine();
            while (currentLine != null) {
                lines.add(currentLine);
                currentLine = reader.readLine();
            }
        } catch (IOException ioe) {
            throw new ParseException(
                    "LogEntryThrowable line cannot be split into individual lines", -1);
        } finally {
            // Close failures are swallowed so they cannot replace the parsed result or the
            // ParseException thrown above.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                }
            }
            if (sr != null) {
                try {
                    sr.close();
                } catch (Throwable t) {
                }
            }
        }

        return parseLogEntryThrowable(lines);
    }

    // ----------------------------------------------------------
    public static LogEntryThrowable parseLogEntryThrowable(List<String> lines)
            throws ParseException {

        if (lines == null)
            throw new ParseException("LogEntryThrowable lines cannot be null", -1);

        String ls = SystemProperties.getLineSeparator();

        Iterator<String> iter = lines.iterator();

        // throwable keeps the first throwable created, which is the one returned;
        // previousThrowable and currentThrowable track the link of the chain being built.
        Throwable throwable = null;
        Throwable previousThrowable = null;
        Throwable currentThrowable = null;
        List<StackTraceElement> stackTraceElements = new ArrayList<StackTraceElement>();
        String className = "";
        String message = "";
        // Set once a header has been read but its MockThrowable not yet made. The object is
        // created only when the first frame line of that throwable arrives, so a header with no
        // frames before the next header or the end of input yields no throwable.
        boolean uninitializedThrowable = false;

        while (iter.hasNext()) {
            String untrimmedLine = iter.next();
            String line = untrimmedLine.trim();

            // The header test runs on the trimmed line before the frame test, so an indented
            // header is never taken for a frame.
            if (line.startsWith("Throwable=[")) {
                // The first colon after the prefix splits the class name from the message. For
                // example, "Throwable=[java.io.IOException: disk full" gives class
                // "java.io.IOException" and message "disk full". Without a colon, the rest of the
                // line is the class name and the message is empty.
                int index = line.indexOf(":");

                if (index < 0) {
                    className = line.substring("Throwable=[".length());
                    message = "";
                } else {
                    className = line.substring("Throwable=[".length(), index);
                    message = line.substring(index + 1).trim();
                }

                uninitializedThrowable = true;
            } else if ((untrimmedLine.startsWith("  ") && !untrimmedLine.startsWith("   "))
                    || line.startsWith("at ")) {

                // Frame lines are those with exactly two leading spaces, as toString("  ") writes,
                // or those that start with "at " after trimming. The first frame after a header
                // creates the throwable and, if an earlier throwable exists, makes the new one its
                // cause.
                if (uninitializedThrowable) {
                    previousThrowable = currentThrowable;
                    currentThrowable = new MockThrowable(className, message);
                    if (previousThrowable != null)
                        previousThrowable.initCause(currentThrowable);
                    if (throwable == null)
                        throwable = currentThrowable;

                    uninitializedThrowable = false;
                }

                boolean endOfThrowable = false;
                // A trailing "]" ends the last throwable, "]," ends one that has a cause after it,
                // and the final input line ends whatever is still open. The bracket characters are
                // cut off before the frame text is parsed.
                if (line.endsWith("]")) {
                    line = line.substring(0, line.length() - 1);
                    endOfThrowable = true;
                } else if (line.endsWith("],")) {
                    line = line.substring(0, line.length() - 2);
                    endOfThrowable = true;
                } else if (!iter.hasNext()) {
                    endOfThrowable = true;
                }

                StackTraceElement stackTraceElement = StackTraceElementHelper.parseStackTraceElement(line);

                stackTraceElements.add(stackTraceElement);

                // The collected frames become the stack trace of the current throwable, and the
                // buffer is cleared for the next one.
                if (endOfThrowable) {
                    StackTraceElement[] elements = new StackTraceElement[stackTraceElements.size()];
                    elements = stackTraceElements.toArray(elements);
                    if (currentThrowable != null)
                        currentThrowable.setStackTrace(elements);
                    stackTraceElements.clear();
                }
            } else {
                // Any other line continues the message. It reaches the throwable only if it comes
                // before that throwable's first frame, because the message is read once, when the
                // MockThrowable is built.
                message = message + ls + untrimmedLine;
            }
        }

        // If no frame line appeared, throwable is still null and the entry wraps null.
        return new LogEntryThrowable(throwable);
    }

    // ----------------------------------------------------------
    private Throwable throwable_;

    // ----------------------------------------------------------
    public LogEntryThrowable(Throwable throwable) {
        super();
        throwable_ = throwable;
    }

    // ----------------------------------------------------------
    @Override
    public int getType() {
        return LogEntryThrowable.TYPE;
    }

    // ----------------------------------------------------------
    public Throwable getThrowable() {
        return throwable_;
    }

    // ----------------------------------------------------------
    public void setThrowable(Throwable throwable) {
        throwable_ = throwable;
    }

    // ----------------------------------------------------------
    @Override
    public LogEntryThrowable clone() {
        // Shallow copy: the clone shares the same Throwable object.
        return new LogEntryThrowable(getThrowable());
    }

    // ----------------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if ((obj != null) && (obj instanceof LogEntryThrowable)) {
            LogEntryThrowable inst = (LogEntryThrowable) obj;

            Throwable throwable = getThrowable();
            Throwable otherThrowable = inst.getThrowable();

            // Equality rests entirely on the wrapped throwables, compared by their own equals
            // method.
            if (EqualsHelper.nullableEquals(throwable, otherThrowable))
                result = true;
        }

        return result;
    }

    // ----------------------------------------------------------
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    // ----------------------------------------------------------
    @Override
    public String toString() {
        return toString("");
    }

    // ----------------------------------------------------------
    public String toString(String indent) {
        StringBuilder result = new StringBuilder();
        String ls = SystemProperties.getLineSeparator();

        Throwable throwable = getThrowable();
        // Walks the cause chain from the outermost throwable down and stops when getCause returns
        // null.
        while (throwable != null) {
            // The header text is whatever throwable.toString returns. For the standard
            // implementation that is the class name followed by ": " and the message, which the
            // parser splits at the first colon.
            result.append(indent + "Throwable=[" + throwable.toString());
            StackTraceElement[] elements = throwable.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                // Frames get only the indent and no "at " prefix, so the parser recognizes them
                // only when the indent is exactly two spaces.
                result.append(ls + indent + elements[i].toString());
            }
            // The "]" follows the last frame, or the header itself when there are no frames, and a
            // "," plus a line separator comes before the next cause.
            result.append("]");
            throwable = throwable.getCause();
            if (throwable != null)
                result.append("," + ls);
        }

        return result.toString();
    }

}
