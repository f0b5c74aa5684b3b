package com.zaldetra.install.utility.math.set;

import com.zaldetra.install.utility.EqualsHelper;

/**
 * Set instance of set element
 * 
 *
 */
public class SetSetElement<T> implements SetElement<T> {
	
	/**
	 * Data for this set element
	 */
	protected Set<T> data_;
	
	/**
	 * Constructor
	 * 
	 * @param data
	 */
	public SetSetElement (Set<T> data) {

		data_ = data;
	}


	/**
	 * @return the data_
	 */
	public Set<T> getData() {
	
		return data_;
	}


	/**
	 * @param data the data_ to set
	 */
	public void setData(Set<T> data) {
	
		this.data_ = data;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.SetElement#getSetElementType()
	 */
	@Override
	public SetElementType getSetElementType() {
		
		return SetElementType.SET_SET_ELEMENT;
	}
	
	@Override
	public boolean contains(T t) {
		
		// Matches when the nested set holds the value; a null nested set holds nothing.
		Set<T> data = this.getData();
		
		return (data != null) && data.contains(t);
	}
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean equals(Object obj) {

		boolean result = false;

		if (obj != null && obj instanceof SetElement<?>) {

			SetElement set = (SetElement) obj;

			// Compares compact strings, so a nested set equals any element printing the same
			// braces and contents.
			result = EqualsHelper.nullableEquals(this.toCompactString(), set.toCompactString());
		}

		return result;
	}
	
	@Override
	public int hashCode() {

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
		StringBuilder result = new StringBuilder();
		
		Set<T> data = this.getData();
		
		// Braces keep the nested set distinct in the flat comma list of its parent.
		result.append("{");
		
		if (data != null) {
			
			result.append(data.toCompactString());
		}
		
		result.append("}");
		
		return result.toString();
	}
}
