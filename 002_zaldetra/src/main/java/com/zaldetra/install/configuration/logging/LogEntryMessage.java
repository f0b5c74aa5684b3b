/*
 * Base for the message part of a LogEntry. Subclasses supply the property list and summary lines,
 * and this class iterates the properties and looks them up by name. summaryHeader_ holds the
 * header text shown before the properties.
 */
package com.zaldetra.install.configuration.logging;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.property.Property;

import java.util.Iterator;
import java.util.List;

public abstract class LogEntryMessage extends AbstractEntry implements Iterable<Property> {

	public abstract List<String> getSummaryMessages();

	public abstract List<Property> getProperties();

	public abstract String toString(String indent);

	public Iterator<Property> iterator() {
		return getProperties().iterator();
	}

	public abstract LogEntryMessage clone();

	/**
	 * Scans the list in order and returns the first property whose name matches, or null; the loop
	 * stops at the first hit, so a later duplicate name is never returned.
	 */
	public Property getProperty(String name) {
		Property result = null;
		Iterator<Property> iter = iterator();
		Property current;
		while (iter.hasNext() && result == null) {
			current = iter.next();
			if (EqualsHelper.nullableEquals(current.getName(), name)) {
				result = current;
			}
		}
		return result;
	}

	public Property getPropertyIgnoreCase(String name) {
		Property result = null;
		Iterator<Property> iter = iterator();
		Property current;
		while (iter.hasNext() && result == null) {
			current = iter.next();
			if (EqualsHelper.nullableEqualsIgnoreCase(current.getName(), name)) {
				result = current;
			}
		}
		return result;
	}
	
	public String getSummaryHeader() {
		return summaryHeader_;
	}

	public void setSummaryHeader(String summaryHeader) {
		summaryHeader_ = summaryHeader;
	}

	protected String summaryHeader_;
}
