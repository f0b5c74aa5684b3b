package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A very rough interpretation of a JSON value. The value can be described using a bunch of extensions
 * on this base classed based on the type of value encountered.
 * 
 * The root element in a JSON document will always be an object or an array. Though if assigned to
 * a non-root element (e.g. within an object as an object or within an array as an array again)
 * then that root can be a value which is contained within an array since it's associated
 * with a parent element.
 * 
 *
 */
public abstract class JSONValue implements PublicallyCloneable<JSONValue>
{
	/**
	 * An enum representing the type of JSON value represented.
	 */
	public enum ValueType
	{
		/** The object contains/represents a JSON array */
		ARRAY,
		
		/** The object represents a boolean value of false */
		FALSE,
		
		/** The object represents a null value */
		NULL,
		
		/** The object represents a numeric value */
		NUMBER,
		
		/** The object contains/represents a JSON object */
		OBJECT,
		
		/** The object represents a string value */
		STRING,
		
		/** The object represents a boolean value of true */
		TRUE
	}
		
	/**
	 * Restricts subclassing to this package.
	 */
	JSONValue()
	{
	}
	
	/**
	 * Get the type of value represented by this object. At most one indication will be returned.
	 * 
	 * @return The single type of value represent by this JSONValue.
	 */
	public abstract ValueType getValueType();
	
	/**
	 * Create a clone of the current object. If the object represents child objects as well
	 * then those object should be clones as well.
	 * 
	 * If the object is immutable (e.g. the value contains a representation of an immutable
	 * value like a number or string) then the object need not be truly cloned but rather
	 * the current can be returned to optimize memory and speed.
	 * 
	 * @return A clone of the current node.
	 */
	@Override
	public abstract JSONValue clone();	
}
