/*
 * Wraps one value as a set element that contains only a value equal to it, with nulls handled by
 * EqualsHelper.nullableEquals. It prints as that value's own string.
 */
package com.zaldetra.install.utility.math.set;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

/**
 * Simple instance of set element
 * 
 *
 */
public class SimpleSetElement<T> implements SetElement<T> {
	
	/**
	 * Data for this set element
	 */
	protected T data_;
	
	/**
	 * Constructor
	 * 
	 * @param data
	 */
	public SimpleSetElement (T data) {

		data_ = data;
	}


	/**
	 * @return the data_
	 */
	public T getData() {
	
		return data_;
	}


	/**
	 * @param data the data_ to set
	 */
	public void setData(T data) {
	
		this.data_ = data;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.SetElement#getSetElementType()
	 */
	@Override
	public SetElementType getSetElementType() {
		
		return SetElementType.SIMPLE_SET_ELEMENT;
	}
	
	@Override
	public boolean contains(T t) {
		
		return EqualsHelper.nullableEquals(this.getData(), t);
	}
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean equals(Object obj) {

		boolean result = false;

		if (obj != null && obj instanceof SetElement<?>) {

			SetElement set = (SetElement) obj;

			// Compares compact strings, so a SimpleSetElement of 5 equals any SetElement whose
			// compact form is the text 5.
			result = EqualsHelper.nullableEquals(this.toCompactString(), set.toCompactString());
		}

		return result;
	}
	
	@Override
	public int hashCode() {

		// The hash is taken from toString, which adds the class name, not from the compact string
		// that equals compares.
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

		result.append(",data=" + ToStringHelper.toString(this.getData()));

		result.append("]");

		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.SetElement#toCompactString()
	 */
	public String toCompactString()
	{
		StringBuilder result = new StringBuilder();
		
		// StringBuilder.append writes a null value as the text null, so this never returns null.
		result.append(this.getData());
		
		return result.toString();
	}
}
