package com.zaldetra.install.utility.io.resource.filter;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A wrapper class for resource file filter delegates.
 * 
 *
 */
public class ResourceFileFilter implements PublicallyCloneable<ResourceFileFilter> {
	private static final long serialVersionUID = 1L;
	
	private String id_ = "";
	private String delegate_ = "";
	/**
	 * Unlike the children list, this list is handed out and stored directly by its getter and
	 * setter, with no read-only view.
	 */
	private List<ResourceFileFilterParameter> parameters_ = new ArrayList<ResourceFileFilterParameter>();
	private List<ResourceFileFilter> resourceFileFilterChildren_ = new ArrayList<ResourceFileFilter>();
	
	/**
	 * Retrieves <code>id_</code> attribute.
	 * 
	 * @return <code>id_</code> attribute.
	 */
	public String getID() {
		return this.id_;
	}
	
	/**
	 * Assigns <code>id_</code> attribute.
	 * 
	 * @param id <code>id_</code> attribute.
	 */
	public void setID(String id) {
		this.id_ = id;
	}
	
	/**
	 * Retrieves <code>delegate_</code> attribute.
	 * 
	 * @return <code>delegate_</code> attribute.
	 */
	public String getDelegate() {
		return this.delegate_;
	}
	
	/**
	 * Assigns <code>delegate_</code> attribute.
	 * 
	 * @param delegate <code>delegate_</code> attribute.
	 */
	public void setDelegate(String delegate) {
		this.delegate_ = delegate;
	}
	
	/**
	 * Retrieves <code>parameters_</code> attribute.
	 * 
	 * @return <code>parameters_</code> attribute.
	 */
	public List<ResourceFileFilterParameter> getParameters() {
		// Returns the live list, so callers can add or remove parameters of this filter through
		// it.
		return this.parameters_;
	}
	
	/**
	 * Assigns <code>parameters_</code> attribute.
	 * 
	 * @param parameters <code>parameters_</code> attribute.
	 */
	public void setParameters(List<ResourceFileFilterParameter> parameters) {
		// Stores the caller's list itself; a null here is kept as null and is later cloned,
		// compared and printed as null.
		this.parameters_ = parameters;
	}
	
	/**
	 * Retrieves read-only <code>resourceFileFilterChildren_</code> property.
	 * 
	 * @return read-only <code>resourceFileFilterChildren_</code> property.
	 */
	public List<ResourceFileFilter> getResourceFileFilterChildren() {
		// Returns null when the children were set to null; otherwise a live read-only view of the
		// field.
		List<ResourceFileFilter> result = null;
		
		if (this.resourceFileFilterChildren_ != null) {
			result = Collections.unmodifiableList(this.resourceFileFilterChildren_); 
		}
		
		return result;
	}

	/**
	 * Assigns <code>resourceFileFilterChildren_</code> property.
	 * 
	 * @param resourceFileFilterChildren <code>resourceFileFilterChildren_</code> property.
	 */
	public void setResourceFileFilterChildren(List<ResourceFileFilter> resourceFileFilterChildren) {
		this.resourceFileFilterChildren_ = resourceFileFilterChildren;
	}

	/**
	 * Adds a new resource file filter to the <code>resourceFileFilterChildren_</code> property.
	 * 
	 * @param resourceFileFilter A new resource file filter to the <code>resourceFileFilterChildren_</code> property.
	 */
	public void addResourceFileFilterChild(ResourceFileFilter resourceFileFilter) {
		// Recreates an empty list if setResourceFileFilterChildren(null) was called, so adding
		// always succeeds.
		if (this.resourceFileFilterChildren_ == null) {
			this.resourceFileFilterChildren_ = new ArrayList<ResourceFileFilter>();
		}
		
		this.resourceFileFilterChildren_.add(resourceFileFilter);
	}

	/**
	 * Removes a resource file filter from the <code>resourceFileFilterChildren_</code> property.
	 * 
	 * @param resourceFileFilter The resource file filter from the <code>resourceFileFilterChildren_</code> property to be deleted.
	 * 
	 * @return True if the object was deleted; otherwise false.
	 */
	public boolean removeResourceFileFilterChild(ResourceFileFilter resourceFileFilter) {
		boolean result = false;
	
		if (this.resourceFileFilterChildren_ != null) {
			// Only the first equal child is removed; equality compares id, delegate, parameters
			// and children.
			result = this.resourceFileFilterChildren_.remove(resourceFileFilter);
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public ResourceFileFilter clone() {
		ResourceFileFilter result = new ResourceFileFilter();
		String id = CloneHelper.nullableClone(this.getID());
		String delegate = CloneHelper.nullableClone(this.getDelegate());
		List<ResourceFileFilterParameter> parameters = CloneHelper.nullableClone(this.getParameters());
		// Clones the read-only view from the getter, so the new filter does not share this
		// filter's children field.
		List<ResourceFileFilter> resourceFileFilterChildren = CloneHelper.nullableClone(this.getResourceFileFilterChildren());
		
		result.setID(id);
		result.setDelegate(delegate);
		result.setParameters(parameters);
		result.setResourceFileFilterChildren(resourceFileFilterChildren);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj != null && obj instanceof ResourceFileFilter) {
			ResourceFileFilter inst = ((ResourceFileFilter)obj);
			String id = this.getID();
			String otherId = inst.getID();
			String delegate = this.getDelegate();
			String otherDelegate = inst.getDelegate();
			List<ResourceFileFilterParameter> parameters = this.getParameters();
			List<ResourceFileFilterParameter> otherParameters = inst.getParameters();
			List<ResourceFileFilter> children = this.getResourceFileFilterChildren();
			List<ResourceFileFilter> otherChildren = inst.getResourceFileFilterChildren();
			
			// All four fields must match, lists in order; a null on both sides counts as equal.
			result = (EqualsHelper.nullableEquals(id, otherId) && 
					  EqualsHelper.nullableEquals(delegate, otherDelegate) &&
					  EqualsHelper.nullableEquals(parameters, otherParameters) &&
					  EqualsHelper.nullableEquals(children, otherChildren));
		}
		
		return result;
	}

	/**
	 * Calculates the hash code.
	 * 
	 * @return The hash code of this object.
	 */
	@Override
	public int hashCode() {
		// Built from toString, which prints every field equals compares, so equal filters hash
		// alike; the cost grows with the child tree.
		return this.toString().hashCode();
	}
	
	/**
	 * Generates a human-readable string of this object.
	 * 
	 * @return A human-readable string of this object. The string format is not defined and is subject to change at any time.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		// No class name is printed here, unlike the resource classes, so a subclass with equal
		// fields gives the same text and hash.
		result.append("id=" + this.getID());
		result.append(",delegate=" + this.getDelegate());
		result.append(",parameters=" + ToStringHelper.toString(this.getParameters()));
		result.append(",resourceFileFilterChildren=" + ToStringHelper.toString(this.getResourceFileFilterChildren()));
		result.append("]");
		
		return result.toString();
	}
}
