/*
 * Keeps EmbeddedProduct objects in an ArrayList in insertion order and finds them by id with
 * linear scans. put is the only way elements get in: it replaces the first element with a matching
 * id in the same slot, or appends when none matches, so ids stay unique when elements arrive
 * through put or putAll. Readers go through values(), a read-only view that iterator, get, keySet
 * and clone build on, while entrySet and keySet hand back fresh copies.
 */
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
 * An unique collection of {@link EmbeddedProduct} identified by the
 * {@code id} property.
 * 
 * @see EmbeddedProduct#getID()
 */
public class EmbeddedProductMap 
		implements PublicallyCloneable<EmbeddedProductMap>, Iterable<EmbeddedProduct> {

	public EmbeddedProductMap() {
	}

	/**
	 * Order is insertion order; an element replaced by put keeps its position.
	 */
	private List<EmbeddedProduct> data_ = new ArrayList<EmbeddedProduct>();
	
	public void clear() {
		data_.clear();
	}

	public boolean containsKey(String key) {
		return get(key) != null;
	}

	public boolean containsValue(EmbeddedProduct embeddedProduct) {
		return data_.contains(embeddedProduct);
	}

	public Set<EmbeddedProduct> entrySet() {
		Set<EmbeddedProduct> result;
		result = new LinkedHashSet<EmbeddedProduct>();
		result.addAll(data_);
		return result;
	}

	/**
	 * Stops at the first element whose id matches key by EqualsHelper.nullableEquals, so each
	 * lookup is one pass at most; a null element is compared as a null id, and null comes back
	 * when nothing matches.
	 */
	public EmbeddedProduct get(String key) {
		EmbeddedProduct result;
		result = null;

		Iterator<EmbeddedProduct> iter = iterator();
		while (result == null && iter.hasNext()) {
			EmbeddedProduct current = iter.next();
			
			String id;
			if (current == null) {
				id = null;
			} else {
				id = current.getID();
			}
			
			if (EqualsHelper.nullableEquals(id, key)) {
				result = current;
			}
		}

		return result;
	}

	public boolean isEmpty() {
		return data_.isEmpty();
	}

	/**
	 * The iterator comes from the unmodifiable view, so its remove throws
	 * UnsupportedOperationException instead of bypassing put.
	 */
	public Iterator<EmbeddedProduct> iterator() {
		return values().iterator();
	}

	/**
	 * A snapshot: later changes to the map do not show in the returned set.
	 */
	public Set<String> keySet() {
		Set<String> result;
		result = new LinkedHashSet<String>();
		
		Iterator<EmbeddedProduct> iter = iterator();
		while (iter.hasNext()) {
			EmbeddedProduct current = iter.next(); 
			if (current == null) {
				result.add(null);
				continue;
			} 
			
			result.add(current.getID());
		}

		return result;
	}

	/**
	 * embeddedProduct must not be null, as its id is read first. Example: with [A("x"), B("y")],
	 * putting C with id "y" unequal to B sets index 1 to C and returns B; putting a copy equal to
	 * B returns null and changes nothing; putting D("z") appends at index 2 and returns null.
	 */
	public EmbeddedProduct put(EmbeddedProduct embeddedProduct) {
		EmbeddedProduct result;
		result = null;
		
		String id = embeddedProduct.getID();
		ListIterator<EmbeddedProduct> iter = data_.listIterator();
		int index = 0;
		boolean done = false;
		while (!done && iter.hasNext()) {
			EmbeddedProduct current = iter.next();
			if (EqualsHelper.nullableEquals(current.getID(), id)) {
				// If the current element is different from the given one then it
				//   has to be replaced
				if (!current.equals(embeddedProduct)) {
					result = data_.set(index, embeddedProduct);
				}

				// If both elements match avoid doing anything
				done = true;
			}
			// Advanced after the check, so while a match is tested index still equals the position
			// of current.
			index++;
		}
		
		if (!done) {
			data_.add(embeddedProduct);
		}

		return result;
	}

	public void putAll(EmbeddedProductMap embeddedProductMap) {
		if (embeddedProductMap != null) {
			Iterator<EmbeddedProduct> iter = embeddedProductMap.iterator();
			if (iter != null) {
				while (iter.hasNext()) {
					EmbeddedProduct current = iter.next();
					put(current);
				}
			}
		}
	}

	public EmbeddedProduct remove(String key) {
		EmbeddedProduct result;
		result = get(key);
		
		if (result != null) {
			data_.remove(result);
		}
		
		return result;
	}

	/**
	 * Returns the argument, not the stored instance, or null when no element equals it.
	 */
	public EmbeddedProduct remove(EmbeddedProduct embeddedProduct) {
		EmbeddedProduct result;
		result = null;
		
		if (data_.remove(embeddedProduct)) {
			result = embeddedProduct;
		}
		
		return result;
	}

	public int size() {
		return data_.size();
	}

	public Collection<EmbeddedProduct> values() {
		Collection<EmbeddedProduct> result;
		result = null;
		
		if (data_ != null) {
			result = Collections.unmodifiableCollection(data_);
		}
		
		return result;
	}

    @Override
    public EmbeddedProductMap clone() {
    	EmbeddedProductMap result;
    	result = new EmbeddedProductMap();
    	
    	Iterator<EmbeddedProduct> iter = iterator();
    	while (iter.hasNext()) {
    		EmbeddedProduct current = iter.next(); 
    		// Going through put keeps the order and re-applies the id rule to the cloned elements.
    		result.put(CloneHelper.<EmbeddedProduct>nullableClone(current));
    	}
    	
    	return result;
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (obj != null && obj instanceof EmbeddedProductMap) {
    		EmbeddedProductMap other = (EmbeddedProductMap)obj;
    		Collection<EmbeddedProduct> values;
    		values = values();
    		Collection<EmbeddedProduct> otherValues;
    		otherValues = other.values();
    		
    		if (EqualsHelper.nullableEquals(values, otherValues)) {
    			result = true;
    		}
    	}
    	
    	return result;
    }
    
    @Override
    public int hashCode() {
		// Derived from the toString text, so it shifts whenever any element's text changes.
		return toString().hashCode();
    }
    
    @Override
    public String toString() {
    	StringBuilder result;
    	result = new StringBuilder();
    	
    	result.append("[");
    	result.append("class=" + getClass().getName());
    	result.append(",elementData=" + 
    			ToStringHelper.toString(this));
    	result.append("]");
    	
		return result.toString();
    }

}
