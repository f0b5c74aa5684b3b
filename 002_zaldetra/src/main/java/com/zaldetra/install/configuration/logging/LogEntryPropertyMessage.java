/*
 * A message made of a summary header and an ordered list of name/value properties. toString writes
 * it as "header {a=[x],b=[y]}", and parseLogEntryPropertyMessage reads that form back. clone,
 * equals and hashCode all work on the header and the property list.
 */
package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.property.Property;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LogEntryPropertyMessage extends LogEntryMessage {

	/**
	 * The int type associated with this class.
	 */
	public static final int TYPE = 902;

	/**
	 * Text with no '{', or text that does not end in '}', becomes a header with no properties.
	 * Otherwise the text between the braces is scanned: '=' ends a name, a '[' at depth 0 starts
	 * the value, and depth counting lets a value contain nested brackets and line breaks.
	 */
	public static LogEntryPropertyMessage parseLogEntryPropertyMessage(String text)
		throws ParseException {

		if (text == null) {
			throw new ParseException("LogEntryPropertyMessage cannot be null", -1);
		}

		String x = text.trim();

		String summaryHeader = x;
		String propertyString = "";

		int index = x.indexOf("{");
		if (index >= 0 && x.endsWith("}")) {
			summaryHeader = x.substring(0, index).trim();
			propertyString = x.substring(index + 1, x.length() - 1);
		}

		LogEntryPropertyMessage result = new LogEntryPropertyMessage(summaryHeader);

		char[] chars = propertyString.toCharArray();

		int start = 0;
		int openBraces = 0;
		boolean foundStart = false;
		String name = "";
		String value = "";

		// Trace for "a=[x],b=[y]": the '=' at 1 gives name "a"; the '[' at 2 sets start to 3; the
		// ']' at 4 returns depth to 0 and stores value "x", and the comma at 5 moves start to 6;
		// the '=' at 7 gives "b", and the ']' at 10 stores "y".
		for (int i = 0; i < chars.length; i++) {
			if (foundStart) {
				if (chars[i] == '[') {
					if (openBraces == 0) {
						start = i + 1;
					}
					openBraces ++;
				} else if (chars[i] == ']') {
					openBraces --;
				}

				// The whitespace check skips blanks between '=' and the value's opening bracket.
				if (openBraces == 0 && ! Character.isWhitespace(chars[i])) {
					value = propertyString.substring(start, i).trim();
					result.addProperty(new Property(name, value));
					start = i + 1;
					// Bounds check before reading the comma that separates properties.
					if (start < (chars.length - 1)) {
						if (chars[start] == ',') {
							start ++;
						}
					}
					foundStart = false;
				}
			} else if (chars[i] == '=') {
				foundStart = true;
				name = propertyString.substring(start, i).trim();
			}
		}

		return result;
	}

	public LogEntryPropertyMessage(String summaryHeader) {
		summaryHeader_ = summaryHeader;
		properties_ = new ArrayList<Property>();
	}

	public int getType() {
		return TYPE;
	}

	/**
	 * Property messages have no summary lines; Collections.emptyList returns an immutable list.
	 */
	public List<String> getSummaryMessages() {
		return Collections.emptyList();
	}

	public List<Property> getProperties() {
		return properties_;
	}

	public void addProperty(Property property) {
		properties_.add(property);
	}

	public void removeProperty(Property property) {
		properties_.remove(property);
	}

	/**
	 * Builds a new list with each property passed through CloneHelper, so adding or removing
	 * properties on the copy leaves this message's list unchanged.
	 */
	public LogEntryPropertyMessage clone() {

		String summaryHeader = CloneHelper.nullableClone(getSummaryHeader());
		LogEntryPropertyMessage result = new LogEntryPropertyMessage(summaryHeader);

		Iterator<Property> properties = iterator();

		while (properties.hasNext()) {
			result.addProperty(CloneHelper.nullableClone(properties.next()));
		}

		return result;
	}

	public boolean equals(Object obj) {

		boolean result = false;

		if ((obj != null) && (obj instanceof LogEntryPropertyMessage)) {

			LogEntryPropertyMessage inst = (LogEntryPropertyMessage) obj;

			String thisSummaryHeader = getSummaryHeader();
			String otherSummaryHeader = inst.getSummaryHeader();

			List<Property> thisProperties = getProperties();
			List<Property> otherProperties = inst.getProperties();

			if (EqualsHelper.nullableEquals(thisSummaryHeader, otherSummaryHeader) &&
				EqualsHelper.nullableEquals(thisProperties, otherProperties)) {
				result = true;
			}

		}

		return result;
	}

    /**
     * Derived from toString, which prints the header and every property that equals compares.
     */
    public int hashCode() {
    	return toString().hashCode();
    }
    
	public String toString() {
		return toString("  ");
	}

	/**
	 * Braces are written only when there is at least one property, which matches the parser's
	 * header-only case.
	 */
	public String toString(String indent) {

		StringBuilder result = new StringBuilder();

		result.append(indent + getSummaryHeader());

		Iterator<Property> iter = iterator();

		if (iter.hasNext()) {
			result.append(" {");
			while (iter.hasNext()) {
				Property current = iter.next();
				result.append(current.getName() + "=[" + current.getValue() + "]");
				if (iter.hasNext()) {
					result.append(",");
				}
			}
			result.append("}");
		}

		return result.toString();
	}

	private List<Property> properties_;
}
