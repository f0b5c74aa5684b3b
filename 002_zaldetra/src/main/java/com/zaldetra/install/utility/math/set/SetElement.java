package com.zaldetra.install.utility.math.set;

/**
 * Element of a set
 * 
 *
 */
public interface SetElement<T> {
	
	SetElementType getSetElementType();

	/**
	 * True when this element holds the given value.
	 */
	boolean contains (T t);
	
	String toCompactString();
}
