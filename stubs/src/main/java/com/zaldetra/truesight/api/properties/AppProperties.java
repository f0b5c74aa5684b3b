package com.zaldetra.truesight.api.properties;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for the product's in-memory application settings: one shared store of name/value
 * pairs. A value may be null, which reads back as an empty Optional.
 */
public class AppProperties {

	private static final AppProperties INSTANCE = new AppProperties();

	private final Map<String, String> properties = new HashMap<String, String>();

	private AppProperties() {
	}

	public static AppProperties getInstance() {
		return INSTANCE;
	}

	public synchronized void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public synchronized Optional<String> getProperty(String name) {
		return Optional.ofNullable(properties.get(name));
	}
}
