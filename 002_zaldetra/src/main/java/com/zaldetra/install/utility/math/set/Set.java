package com.zaldetra.install.utility.math.set;

import com.zaldetra.install.utility.math.interval.Interval;

import java.util.Iterator;
import java.util.List;

/**
 * An abstraction of a set
 *
 * @param <T>
 */
public interface Set<T> {

	/**
	 * Adds element to set
	 * 
	 * @param data
	 */
	void add(T data);

	/**
	 * Adds a simple interval element to set
	 * 
	 * @param data
	 */
	void add(Interval<T> data);

	/**
	 * Adds a set element to set
	 * 
	 * @param data
	 */
	void add(Set<T> data);

	/**
	 * Adds generic element to set
	 * 
	 * @param data
	 */
	void add(SetElement<T> data);

	/**
	 * @return List of Set Elements that make up this set
	 */
	List<SetElement<T>> getElements();
	

	/**
	 * @return Iterator over Set Elements that make up this set
	 */
	Iterator<SetElement<T>> iterator();
	
	/**
	 * True when any element of the set reports that it holds the value.
	 */
	boolean contains (T t);

	/**
	 * Text form used for equality and for persistence.
	 */
	String toCompactString();
}
