package com.zaldetra.install.utility.math.set;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.math.interval.Interval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract implementation of Set<T>
 * 
 * This set is designed to be contiguous set of contiguous sets.
 * Discontiguous of similar contiguous sets need to be merged for proper operation
 * 
 *
 * @param <T>
 */
public class AbstractSet<T> implements Set<T>, Iterable<SetElement<T>>{

	/**
	 * Current set of elements that make up this set
	 */
	protected List<SetElement<T>> elements_ = new ArrayList<SetElement<T>>();

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.Set#add(java.lang.Object)
	 */
	@Override
	public void add(T data) {
		
		this.add(new SimpleSetElement<T>(data));
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.Set#add(com.zaldetra.install.utility.math.interval.Interval)
	 */
	@Override
	public void add(Interval<T> data) {
		
		this.add(new IntervalSetElement<T>(data));

	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.Set#add(com.zaldetra.install.utility.math.set.Set)
	 */
	@Override
	public void add(Set<T> data) {
		
		this.add(new SetSetElement<T>(data));

	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.Set#add(com.zaldetra.install.utility.math.set.SetElement)
	 */
	@Override
	public void add(SetElement<T> data) {
		
		// Elements are appended as given; duplicates and overlapping intervals are kept, never
		// merged or checked.
		elements_.add(data);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.Set#getElements()
	 */
	@Override
	public List<SetElement<T>> getElements() {
		
		// Returns the live backing list, so changes made through it change this set.
		return elements_;
	}

	/* (non-Javadoc)
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<SetElement<T>> iterator() {
		
		return this.getElements().iterator();
	}
	
	public boolean contains(T t) {
		
		boolean result = false;
		
		/* 
		 * simply go through all of the elements in this set looking for specified value
		 * if it occurs in any of the elements, we are finished and it is contained
		 */
		
		for (Iterator<SetElement<T>> iter = this.iterator() ; iter.hasNext() && !result ; ) {
			
			SetElement<T> current = iter.next();
			result = current.contains(t);
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean equals(Object obj) {

		boolean result = false;

		// Any Set implementation can compare equal, because equality rests on compact strings
		// rather than on class or element objects.
		if (obj != null && obj instanceof Set<?>) {

			Set set = (Set) obj;
			
			// Element order matters, so the same values added in a different order compare
			// unequal.
			result = EqualsHelper.nullableEquals(this.toCompactString(), set.toCompactString());
		}

		return result;
	}
	
	@Override
	public int hashCode() {

		// Hashes the full toString, which includes the class name, while equals uses compact
		// strings; two equal sets of different classes can hash differently.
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

		result.append(",elementData=" + ToStringHelper.toString(this.getElements()));

		result.append("]");

		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.Set#toCompactString()
	 */
	@Override
	public String toCompactString() {
		
		StringBuilder result = new StringBuilder();

		// Compact form joins element compact strings with commas, for example "1,3-5,{7}", with no
		// trailing comma.
		for (Iterator<SetElement<T>> iter = this.iterator() ; iter.hasNext() ; ) {
			
			SetElement<T> current = iter.next();
			
			result.append(current.toCompactString());
			
			if (iter.hasNext()) {
				
				result.append(",");
			}
		}

		return result.toString();
	}
}
