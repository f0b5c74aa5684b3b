/*
 * Base for primitive JSON values, which can be subclassed only within this package through its
 * package-private constructor.
 */
package com.zaldetra.install.configuration.json;

public abstract class JSONPrimitive extends JSONValue {
	JSONPrimitive() {
	}
}
