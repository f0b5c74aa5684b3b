package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * The set of unique {@link ProductFeatureReference}s where uniqueness is based on the
 * ID. This is similar in behavior to a Map (which is why it is called a Map)
 * but uniqueness is based on ID and not a unique key distinct from the objects
 * being mapped.
 * 
 * <P>
 * This class implements {@link Iterable} allowing you to iterate using the
 * for/each syntax.
 * 
 * @see ProductFeatureReference
 */

public class ProductFeatureReferenceMap implements 
		PublicallyCloneable<ProductFeatureReferenceMap>, Iterable<ProductFeatureReference> {

	/**
	 * The list holds at most one reference per ID; put keeps this, so code adding to the list
	 * directly must keep it too.
	 */
	private List<ProductFeatureReference> data_;

	/** Creates a new ProductFeatureReferenceMap. */
	public ProductFeatureReferenceMap() {
		// A list keeps insertion order; uniqueness by ID is enforced in put.
		data_ = new ArrayList<ProductFeatureReference>();
	}

	/**
	 * Removes all mappings from this map.
	 */
	public void clear() {
		data_.clear();
	}

	/**
	 * Returns <I>true</I> if this map contains a reference with the specified
	 * ID.
	 * 
	 * @param key
	 *            key whose presence in this map is to be tested.
	 * 
	 * @return <I>true</I> if this map contains a mapping for the specified
	 *         key.
	 */
	public boolean containsKey(String key) {
		return (get(key) != null);
	}

	/**
	 * Returns <I>true</I> if this map contains a reference equal to the
	 * specified one.
	 * 
	 * @param productFeatureReference
	 *            value whose presence in this map is to be tested.
	 * 
	 * @return <I>true</I> if this map contains the specified value.
	 */
	public boolean containsValue(ProductFeatureReference productFeatureReference) {
		return data_.contains(productFeatureReference);
	}

	/**
	 * Returns a new set containing the references in this map, in insertion
	 * order. Changes to the returned set are not reflected in this map.
	 * 
	 * @return a set of the references contained in this map.
	 * 
	 * @see ProductFeatureReference
	 */
	public Set<ProductFeatureReference> entrySet() {
		Set<ProductFeatureReference> result = new LinkedHashSet<ProductFeatureReference>();
		result.addAll(data_);
		return result;
	}

	/**
	 * Returns the <I>ProductFeatureReference</I> for the feature with the specified
	 * ID, or <I>null</I> if this map contains no mapping for the key. More
	 * formally, if this map contains a mapping from a key k to a value v such
	 * that (getID()==null ? k==null : key.equals(k.getID())), then this method
	 * returns v; otherwise it returns null. (There can be at most one such
	 * mapping.)
	 * 
	 * @param productFeatureID
	 *            key whose associated value is to be returned.
	 * 
	 * @return the value to which this map maps the specified key, or null if
	 *         the map contains no mapping for this key.
	 */
	public ProductFeatureReference get(String productFeatureID) {
		ProductFeatureReference result = null;

		Iterator<ProductFeatureReference> iter = iterator();

		// Stops at the first match; a null ID matches only a null key.
		while ((result == null) && iter.hasNext()) {
			ProductFeatureReference current = iter.next();

			String id = null;

			if (current == null) {
				id = null;
			} else {
				id = current.getID();
			}

			if (EqualsHelper.nullableEquals(id, productFeatureID)) {
				result = current;
			}
		}

		return result;
	}

	/**
	 * Returns <I>true</I> if this map contains no key-value mappings.
	 * 
	 * @return <I>true</I> if this map contains no key-value mappings.
	 */
	public boolean isEmpty() {
		return data_.isEmpty();
	}

	/**
	 * Returns an iterator over the references in this map.
	 * 
	 * @return an iterator over the references in this map.
	 */
	@Override
	public Iterator<ProductFeatureReference> iterator() {
		// Iteration goes through the unmodifiable view, so calling remove on this iterator throws
		// UnsupportedOperationException.
		return values().iterator();
	}

	/**
	 * Returns a new set of the IDs of the references contained in this map, in
	 * insertion order. Changes to the returned set are not reflected in this
	 * map.
	 * 
	 * @return a set of the keys contained in this map.
	 */
	public Set<String> keySet() {
		Set<String> result = new LinkedHashSet<String>();

		Iterator<ProductFeatureReference> iter = iterator();

		while (iter.hasNext()) {
			ProductFeatureReference current = iter.next();

			if (current == null) {
				result.add(null);
			} else {
				result.add(current.getID());
			}
		}

		return result;
	}

	/**
	 * Associates the specified <I>ProductFeatureReference</I> (value) with its
	 * ID (key) in this map. If the map previously contained a different
	 * reference with the same ID, the old value is replaced by the specified
	 * value.
	 * 
	 * @param productFeatureReference
	 *            value to be associated with the specified key.
	 * 
	 * @return previous product feature reference that was replaced, or
	 *         <I>null</I> if nothing was replaced.
	 */
	public ProductFeatureReference put(ProductFeatureReference productFeatureReference) {
		ProductFeatureReference result = null;

		// Unlike the feature map, a null reference throws here instead of being ignored.
		String id = productFeatureReference.getID();

		ListIterator<ProductFeatureReference> iter = data_.listIterator();

		int index = 0;

		boolean done = false;

		while (!done && iter.hasNext()) {
			ProductFeatureReference current = iter.next();

			// Stops at the first ID match; null IDs match each other.
			if (EqualsHelper.nullableEquals(current.getID(), id)) {
				// An equal reference already present is left in place and null is returned.
				if (current.equals(productFeatureReference) == false) {
					// Replacing by index keeps the reference at its original position in insertion
					// order.
					result = data_.set(index, productFeatureReference);
				}

				done = true;
			}

			++index;
		}

		if (done == false) {
			data_.add(productFeatureReference);
		}

		return result;
	}

	/**
	 * Copies all of the references from the specified map to this map,
	 * replacing references with the same ID.
	 * 
	 * @param productFeatureReferenceMap
	 *            map to be stored in this map.
	 */
	public void putAll(ProductFeatureReferenceMap productFeatureReferenceMap) {
		if (productFeatureReferenceMap != null) {
			Iterator<ProductFeatureReference> iter = productFeatureReferenceMap.iterator();
			if (iter != null) {
				while (iter.hasNext()) {
					ProductFeatureReference current = iter.next();
					// Every reference is put, so same-ID references from the other map always win;
					// a null element throws in put.
					put(current);
				}
			}
		}
	}

	/**
	 * Removes the reference with the specified ID from this map if it is
	 * present and returns it, or <I>null</I> if there was none.
	 * 
	 * @param productFeatureID
	 *            key whose mapping is to be removed from the map.
	 * 
	 * @return previous value associated with specified key, or null if there
	 *         was no mapping for key.
	 */
	public ProductFeatureReference remove(String productFeatureID) {
		ProductFeatureReference result = get(productFeatureID);

		if (result != null) {
			// Removal uses equals and drops the first element equal to the found one.
			data_.remove(result);
		}

		return result;
	}

	/**
	 * Removes the reference from this map using an equals comparison and
	 * returns it if it existed.
	 * 
	 * @param productFeatureReference
	 *            reference to remove.
	 * 
	 * @return <I>productFeatureReference</I> if it was removed, <I>null</I> if it
	 *          did not exist in the map.
	 */
	public ProductFeatureReference remove(ProductFeatureReference productFeatureReference) {
		ProductFeatureReference result = null;

		if (data_.remove(productFeatureReference)) {
			result = productFeatureReference;
		}

		return result;
	}

	/**
	 * Returns the number of references in the map.
	 * 
	 * @return the number of key-value mappings in this map.
	 */
	public int size() {
		return data_.size();
	}

	/**
	 * Returns an unmodifiable collection view of the values contained in this
	 * map. Changes to the map are reflected in the collection.
	 * 
	 * @return a collection view of the values contained in this map.
	 */
	public java.util.Collection<ProductFeatureReference> values() {
		java.util.Collection<ProductFeatureReference> result = null;

		if (data_ != null) {
			// The view reads the live list, so later changes to the map show in it, but it cannot
			// be changed itself.
			result = Collections.unmodifiableCollection(data_);
		}

		return result;
	}

	// /////////////////////// PublicallyCloneable Methods ////////////////////

	/**
	 * Creates and returns a new cloned copy of this collection of product
	 * feature references.
	 */
	@Override
	public ProductFeatureReferenceMap clone() {
		ProductFeatureReferenceMap result = new ProductFeatureReferenceMap();

		Iterator<ProductFeatureReference> iter = iterator();

		while (iter.hasNext()) {
			ProductFeatureReference current = iter.next();

			// Each reference is cloned, so the copy shares no reference objects with this map.
			result.put(CloneHelper.nullableClone(current));
		}

		return result;
	}

	// /////////////////////////// Object Methods /////////////////////////////

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @param obj
	 *            reference object with which to compare.
	 * 
	 * @return <I>true</I> if this object is the same as the obj argument;
	 *         <I>false</I> otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if ((obj != null) && (obj instanceof ProductFeatureReferenceMap)) {
			ProductFeatureReferenceMap productFeatureReferenceMap = (ProductFeatureReferenceMap)obj;

			Collection<ProductFeatureReference> values = values();
			Collection<ProductFeatureReference> otherValues = productFeatureReferenceMap.values();

			// Equality is decided by the helper over the two unmodifiable views.
			if (EqualsHelper.nullableEquals(values, otherValues)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the hash code based on the string from <A>toString</A>.
	 */
	@Override
	public int hashCode() {
		// Hash codes follow toString, so any change to the text output changes hash codes too.
		return toString().hashCode();
	}

	/**
	 * Returns a textual representation of this map.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("[");

		result.append("class=" + this.getClass().getName());

		result.append(",elementData=" + ToStringHelper.toString(this));

		result.append("]");

		return result.toString();
	}
}
