/*
 * Wraps an Interval as a set element, answering membership through the interval and comparing by
 * the interval's compact string.
 */
package com.zaldetra.install.utility.math.set;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.math.interval.Interval;

/**
 * Interval instance of set element
 * 
 *
 */
public class IntervalSetElement<T> implements SetElement<T> {
	
	/**
	 * Data for this set element
	 */
	protected Interval<T> data_;
	
	/**
	 * Constructor
	 * 
	 * @param data
	 */
	public IntervalSetElement (Interval<T> data) {

		data_ = data;
	}


	/**
	 * @return the data_
	 */
	public Interval<T> getData() {
	
		return data_;
	}


	/**
	 * @param data the data_ to set
	 */
	public void setData(Interval<T> data) {
	
		this.data_ = data;
	}
		
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.SetElement#getSetElementType()
	 */
	@Override
	public SetElementType getSetElementType() {
		
		return SetElementType.INTERVAL_SET_ELEMENT;
	}

	@Override
	public boolean contains(T t) {
		
		boolean result;
		
		try {
			
			// Any Throwable from the interval, including a NullPointerException when data_ is
			// null, is reported as not contained.
			result = getData().contains(t);
		}
		catch (Throwable t2) {
			
			result = false;
		}
		
		return result;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean equals(Object obj) {

		boolean result = false;

		if (obj != null && obj instanceof SetElement<?>) {

			SetElement set = (SetElement) obj;

			// Equality is by compact string, so this matches any SetElement kind whose compact
			// form is the same text, not only another interval element.
			result = EqualsHelper.nullableEquals(this.toCompactString(), set.toCompactString());
		}

		return result;
	}
	
	@Override
	public int hashCode() {

		// The hash comes from toString, which includes the class name and the interval's toString,
		// rather than from the compact string used by equals.
		return toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();

		result.append("[");

		result.append("class=" + this.getClass().getName());

		result.append(",data=" + this.getData());

		result.append("]");

		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.SetElement#toCompactString()
	 */
	public String toCompactString()
	{
		// A null interval gives a null compact string; an enclosing AbstractSet appends it as the
		// text null.
		String result = null;
		
		Interval<T> data = this.getData();
		
		if (data != null) {
			
			result = data.toCompactString();
		}
		
		return result;
	}

}
