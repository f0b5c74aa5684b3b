package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a collection of related resources. 
 *
 */
public class ResourceSet extends Resource {
	/**
	 * Defines a logical base for the {@link Resource} objects of this set.
	 */
	private String base_ = "";
	/**
	 * The {@link Resource} objects related to this set.
	 */
	private List<Resource> resourceChildren_ = new ArrayList<Resource>();
	
	/**
	 * Retrieves the {@link #base_} property.
	 * 
	 * @return The {@link #base_} property.
	 */
	public String getBase() {
		return this.base_;
	}
	
	/**
	 * Assigns a new value to the {@link #base_} property.
	 * 
	 * @param base The new value for the {@link #base_} property.
	 */
	public void setBase(String base) {
		this.base_ = base;
	}
	
	/**
	 * Retrieves the read-only {@link #resourceChildren_} property.
	 * 
	 * @return The read-only {@link #resourceChildren_} property.
	 */
	public List<Resource> getResourceChildren() {
		// Returns null rather than an empty list when the children were set to null, so callers
		// must check for null.
		List<Resource> result = null;
		
		if (this.resourceChildren_ != null) {
			// The view is read-only but live: later calls to addResourceChild or
			// removeResourceChild show through it.
			result = Collections.unmodifiableList(this.resourceChildren_); 
		}
		
		return result;
	}
	
	/**
	 * Assigns a new value to the {@link #resourceChildren_} property.
	 * 
	 * @param resourceChildren The new value for the {@link #resourceChildren_} property.
	 */
	public void setResourceChildren(List<Resource> resourceChildren) {
		// Stores the caller's list itself, so later changes the caller makes to that list change
		// this set's children.
		this.resourceChildren_ = resourceChildren;
	}
	
	/**
	 * Adds a new {@link Resource} to the {@link #resourceChildren_} property.
	 * 
	 * @param resourceChild The new {@link Resource} to be added.
	 */
	public void addResourceChild(Resource resourceChild) {
		// A null list left by setResourceChildren(null) is replaced here, so adding never fails on
		// a null field.
		if (this.resourceChildren_ == null) {
			this.resourceChildren_ = new ArrayList<Resource>();
		}
		
		this.resourceChildren_.add(resourceChild);
	}
	
	/**
	 * Removes a {@link Resource} from the {@link #resourceChildren_} property.
	 * 
	 * @param resourceChild The {@link Resource} to delete.
	 * 
	 * @return True if the item was deleted; otherwise false.
	 */
	public boolean removeResourceChild(Resource resourceChild) {
		boolean result = false;
		
		if (this.resourceChildren_ != null) {
			// List.remove drops only the first element equal to the argument; duplicates added
			// earlier stay in the list.
			result = this.resourceChildren_.remove(resourceChild);
		}
		
		return result;
	}

	/**
	 * Creates a clone of this object.
	 * 
	 * @return A clone of this object.
	 */
	@Override
	public ResourceSet clone() {
		String id = CloneHelper.nullableClone(this.getID());
		String base = CloneHelper.nullableClone(this.getBase());
		// Clones the read-only view returned by the getter; the clone therefore never shares the
		// mutable field with this set.
		List<Resource> resourceChildren = CloneHelper.nullableClone(this.getResourceChildren());
		
		ResourceSet result = new ResourceSet();
		result.setID(id);
		result.setBase(base);
		result.setResourceChildren(resourceChildren);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ResourceSet) {
			ResourceSet resourceSet = ((ResourceSet)obj);
			String id = getID();
			String otherId = resourceSet.getID();
			String base = this.getBase();
			String otherBase = resourceSet.getBase();
			List<Resource> children = this.getResourceChildren();
			List<Resource> otherChildren = resourceSet.getResourceChildren();
						
			// All three fields must match; a null on both sides counts as equal, and children are
			// compared in order.
			result = (EqualsHelper.nullableEquals(id, otherId) && 
					  EqualsHelper.nullableEquals(base, otherBase) && 
					  EqualsHelper.nullableEquals(children, otherChildren));
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Derived from toString so that objects equal by id, base and children also print the same
		// way and hash the same.
		return this.toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + this.getID());
		result.append(",base=" + this.getBase());
		// The class name leads the text, so a subclass with the same fields hashes differently
		// from a plain ResourceSet.
		result.append(",children=" + ToStringHelper.toString(this.getResourceChildren()));
		result.append("]");
		
		return result.toString();
	}
}
