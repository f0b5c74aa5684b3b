/*
 * Keeps FileReference objects in an ArrayList and looks them up by id or by position. Elements
 * enter through put, which either swaps in the new element at the slot of the first one sharing
 * its id or appends it, so the list order is insertion order and ids stay unique for elements
 * added that way. Iteration, get by key, keySet and clone all read through the unmodifiable
 * values() view; entrySet and keySet return independent copies.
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
 * A collection for relating unique {@code String} ids with {@code FileReference}s
 * according to two rules:
 * <ol>
 * <li> Can not have duplicated {@code FileReference} elements </li>
 * <li> Can not have two elements with the same id </li>
 * </ol>
 * Each one of the two rules does not valid the other.
 */
public class FileReferenceMap 
		implements PublicallyCloneable<FileReferenceMap>, Iterable<FileReference> {

	public FileReferenceMap() {
	}

	/**
	 * A replaced element keeps its index; removing one shifts later ones down by one.
	 */
	private List<FileReference> data_ = new ArrayList<FileReference>();
	
	public void clear() {
		data_.clear();
	}

	public boolean containsKey(String key) {
		return get(key) != null;
	}

	public boolean containsValue(FileReference fileReference) {
		return data_.contains(fileReference);
	}

	public Set<FileReference> entrySet() {
		Set<FileReference> result;
		result = new LinkedHashSet<FileReference>();
		result.addAll(data_);
		return result;
	}

	/**
	 * One linear pass that ends at the first id match under EqualsHelper.nullableEquals; null
	 * elements count as having a null id, and a miss returns null.
	 */
	public FileReference get(String key) {
		FileReference result;
		result = null;

		Iterator<FileReference> iter = iterator();
		while (result == null && iter.hasNext()) {
			FileReference current = iter.next();
			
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

	/**
	 * Positional access into insertion order; an index outside 0 to size()-1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public FileReference get(int index) {
		FileReference result;
		result = data_.get(index);

		return result;
	}

	public boolean isEmpty() {
		return data_.isEmpty();
	}

	/**
	 * Read-only iterator: calling remove on it throws UnsupportedOperationException.
	 */
	public Iterator<FileReference> iterator() {
		return values().iterator();
	}

	/**
	 * Ids in list order, copied into a new set, so the set does not follow later changes.
	 */
	public Set<String> keySet() {
		Set<String> result;
		result = new LinkedHashSet<String>();
		
		Iterator<FileReference> iter = iterator();
		while (iter.hasNext()) {
			FileReference current = iter.next(); 
			if (current == null) {
				result.add(null);
				continue;
			} 
			
			result.add(current.getID());
		}

		return result;
	}

	/**
	 * fileReference must not be null, since its id is read before the scan. Example: with [P("a"),
	 * Q("b")], putting R("a") unequal to P replaces index 0 and returns P; putting an element
	 * equal to Q returns null with no change; putting S("c") appends and returns null.
	 */
	public FileReference put(FileReference fileReference) {
		FileReference result;
		result = null;
		
		String id = fileReference.getID();
		ListIterator<FileReference> iter = data_.listIterator();
		int index = 0;
		boolean done = false;
		while (!done && iter.hasNext()) {
			FileReference current = iter.next();
			if (EqualsHelper.nullableEquals(current.getID(), id)) {
				// If the current element is different from the given one then it
				//   has to be replaced
				if (!current.equals(fileReference)) {
					result = data_.set(index, fileReference);
				}

				// If both elements match avoid doing anything
				done = true;
			}
			// Incremented after the match test, so set(index, ...) hits the slot of current.
			index++;
		}
		
		if (!done) {
			data_.add(fileReference);
		}

		return result;
	}

	public void putAll(FileReferenceMap fileReferenceMap) {
		if (fileReferenceMap != null) {
			Iterator<FileReference> iter = fileReferenceMap.iterator();
			if (iter != null) {
				while (iter.hasNext()) {
					FileReference current = iter.next();
					put(current);
				}
			}
		}
	}

	/**
	 * The element found by get is then removed by equals, which takes the first entry equal to it.
	 */
	public FileReference remove(String key) {
		FileReference result;
		result = get(key);
		
		if (result != null) {
			data_.remove(result);
		}
		
		return result;
	}

	/**
	 * Gives back the argument rather than the stored element, or null when no element equals it.
	 */
	public FileReference remove(FileReference fileReference) {
		FileReference result;
		result = null;
		
		if (data_.remove(fileReference)) {
			result = fileReference;
		}
		
		return result;
	}

	public int size() {
		return data_.size();
	}

	public Collection<FileReference> values() {
		Collection<FileReference> result;
		result = null;
		
		if (data_ != null) {
			result = Collections.unmodifiableCollection(data_);
		}
		
		return result;
	}

    @Override
    public FileReferenceMap clone() {
    	FileReferenceMap result;
    	result = new FileReferenceMap();
    	
    	Iterator<FileReference> iter = iterator();
    	while (iter.hasNext()) {
    		FileReference current = iter.next(); 
    		// put keeps the source order and the id rule for the cloned elements.
    		result.put(CloneHelper.<FileReference>nullableClone(current));
    	}
    	
    	return result;
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (obj != null && obj instanceof FileReferenceMap) {
    		FileReferenceMap other = (FileReferenceMap)obj;
    		Collection<FileReference> values;
    		values = values();
    		Collection<FileReference> otherValues;
    		otherValues = other.values();
    		
    		// Compares the two values() views with EqualsHelper.nullableEquals rather than the
    		// backing lists themselves.
    		if (EqualsHelper.nullableEquals(values, otherValues)) {
    			result = true;
    		}
    	}
    	
    	return result;
    }
    
    @Override
    public int hashCode() {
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
