package com.zaldetra.sas.domain;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for one data object returned by a cell query: named attribute values.
 */
public class NGPData {

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setAttributeValue(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttributeValue(String name) {
		return attributes.get(name);
	}

	public Set<String> getAttributes() {
		return attributes.keySet();
	}
}
