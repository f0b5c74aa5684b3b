/*
 * Holds a header line and an ordered list of message lines, and converts between that object and a
 * text block framed by dashed separator lines. The static parser reads back the layout that
 * toString(String) writes: a separator, the header, a separator, then zero or more message lines
 * closed by a final separator. Equality, hashing and cloning all work from the header and the
 * message list. hashCode goes through the same text that toString produces, so two equal instances
 * render and hash alike.
 */
package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.property.Property;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LogEntrySummaryMessage extends LogEntryMessage {

    /**
     * Code returned by getType to tell this entry kind apart; LogSession uses 900 and
     * LogEntryThrowable uses 904.
     */
    public static final int TYPE = 903;

    // ----------------------------------------------------------
    public static LogEntrySummaryMessage parseLogEntrySummaryMessage(
            List<String> lines) throws ParseException {

        // A null list is rejected with error offset -1, while the layout errors below use offset
        // 0.
        if (lines == null)
            throw new ParseException(
                    "LogEntrySummaryMessage cannot be null", -1);

        // Three lines is the minimum: separator, header, separator, which is exactly what toString
        // writes when there are no messages.
        if (lines.size() < 3)
            throw new ParseException(
                    "Need at least 3 lines with separators for a log summary message", 0);

        Iterator<String> iter = lines.iterator();
        String current = iter.next();
        // A separator is any line with ten leading dashes after trimming, so indentation and the
        // full dash length written by toString are not required.
        if (!current.trim().startsWith("----------"))
            throw new ParseException("First line is not a separator", 0);

        current = iter.next();
        // Exactly two leading spaces are stripped, undoing the two-space indent that
        // toString(String) may add; deeper indentation keeps its remaining spaces.
        if (current.startsWith("  "))
            current = current.substring(2);

        LogEntrySummaryMessage result = new LogEntrySummaryMessage(current);

        current = iter.next();
        if (!current.trim().startsWith("----------"))
            throw new ParseException("Third line is not a separator", 0);

        // Every line before the last becomes a message, and the last must be a separator. Trace:
        // the six lines "----------", "  Head", "----------", "  a", "  b", "----------" give
        // header "Head" and messages "a" and "b". With exactly three lines the loop does not run
        // and the message list stays empty.
        while (iter.hasNext()) {
            current = iter.next();
            if (current.startsWith("  "))
                current = current.substring(2);

            if (iter.hasNext())
                result.addSummaryMessage(current);
            else if (!current.trim().startsWith("----------"))
                throw new ParseException("Last line is not a separator", 0);
        }

        return result;
    }

    // ----------------------------------------------------------
    private List<String> summaryMessages_;

    // ----------------------------------------------------------
    public LogEntrySummaryMessage(String summaryHeader) {
        super();

        // The header goes into the inherited summaryHeader_ field, and the message list always
        // starts empty and belongs to this instance.
        summaryHeader_ = summaryHeader;
        summaryMessages_ = new ArrayList<String>();
    }

    // ----------------------------------------------------------
    @Override
    public int getType() {
        return LogEntrySummaryMessage.TYPE;
    }

    // ----------------------------------------------------------
    @Override
    public List<String> getSummaryMessages() {
        // Returns the live list rather than a copy, so changes callers make through it show up in
        // equals, hashCode and toString.
        return summaryMessages_;
    }

    // ----------------------------------------------------------
    public void addSummaryMessage(String summaryMessage) {
        summaryMessages_.add(summaryMessage);
    }

    // ----------------------------------------------------------
    public void removeSummaryMessage(String summaryMessage) {
        // List.remove(Object) drops only the first equal message; if none matches, the list is
        // left unchanged.
        summaryMessages_.remove(summaryMessage);
    }

    // ----------------------------------------------------------
    @Override
    public List<Property> getProperties() {
        // Returns an immutable empty list, so this entry kind exposes no properties and callers
        // cannot add to the result.
        return Collections.emptyList();
    }

    // ----------------------------------------------------------
    @Override
    public LogEntrySummaryMessage clone() {
        // The constructor gives the copy its own message list, so adding or removing messages on
        // the clone leaves the original untouched.
        String summaryHeader = CloneHelper.nullableClone(getSummaryHeader());

        LogEntrySummaryMessage result = new LogEntrySummaryMessage(summaryHeader);

        Iterator<String> iter = getSummaryMessages().iterator();
        while (iter.hasNext()) {
            result.addSummaryMessage(CloneHelper.nullableClone(iter.next()));
        }

        return result;
    }

    // ----------------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Only the header and the message list take part, and the lists are compared element by
        // element in order.
        if ((obj != null) && (obj instanceof LogEntrySummaryMessage)) {
            LogEntrySummaryMessage inst = (LogEntrySummaryMessage) obj;

            String summaryHeader = getSummaryHeader();
            String otherSummaryHeader = inst.getSummaryHeader();

            List<String> summaryMessages = getSummaryMessages();
            List<String> otherSummaryMessages = inst.getSummaryMessages();

            if (EqualsHelper.nullableEquals(summaryHeader, otherSummaryHeader)
                    && EqualsHelper.nullableEquals(summaryMessages,
                            otherSummaryMessages))
                result = true;

        }

        return result;
    }

    // ----------------------------------------------------------
    @Override
    public int hashCode() {
        // Derived from toString, which is built from the same header and messages that equals
        // compares, so equal objects get equal hash codes.
        return toString().hashCode();
    }

    // ----------------------------------------------------------
    @Override
    public String toString() {
        return toString("");
    }

    // ----------------------------------------------------------
    @Override
    public String toString(String indent) {
        StringBuilder result = new StringBuilder();
        String ls = SystemProperties.getLineSeparator();

        // Every output line carries the indent, and these separators start with far more than ten
        // dashes, so the parser accepts them.
        result.append(indent + "--------------------------------------------------------"
                + ls);
        result.append(indent + getSummaryHeader() + ls);
        result.append(indent + "--------------------------------------------------------");

        Iterator<String> iter = getSummaryMessages().iterator();
        // With no messages, the text ends right after the second separator with no trailing line
        // separator, giving the three-line form. Otherwise each message gets its own line and a
        // closing separator follows.
        if (iter.hasNext()) {
            result.append(ls);
            while (iter.hasNext()) {
                result.append(indent + iter.next() + ls);
            }
            result.append(indent + "--------------------------------------------------------");
        }

        return result.toString();
    }

}
