package com.zaldetra.install.configuration.json;

/**
 * Represents object and array JSON structures.
 */
public abstract class JSONStructure extends JSONValue {

	/**
	 * Default constructor.
	 */
	JSONStructure() {}

}
