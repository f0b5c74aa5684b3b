package com.zaldetra.install.utility.math.set;

/**
 * Defines the possible set element types that can be put into a set
 * 
 *
 */
public enum SetElementType {

	/**
	 * One value per element.
	 */
	SIMPLE_SET_ELEMENT,
	INTERVAL_SET_ELEMENT,
	SET_SET_ELEMENT
}
