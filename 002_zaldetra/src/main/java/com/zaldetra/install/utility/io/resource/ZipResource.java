package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a collection of related {@link ResourceSet} relative to an entry in a zip file.
 * 
 */
public class ZipResource extends Resource {
	/**
	 * The name of the entry inside the zip file.
	 */
	private String entryName_;
	
	/**
	 * The list of {@link ResourceSet} related to this {@link ZipResource}.
	 */
	private List<ResourceSet> resourceSetChildren_ = new ArrayList<ResourceSet>();
	
	/**
	 * Retrieves the {@link #entryName_} property.
	 * 
	 * @return The {@link #entryName_} property.
	 */
	public String getEntryName() {
		return this.entryName_;
	}
	
	/**
	 * Assigns a new value to the {@link #entryName_} property.
	 * 
	 * @param entryName The new value for the {@link #entryName_} property.
	 */
	public void setEntryName(String entryName) {
		this.entryName_ = entryName;
	}
	
	/**
	 * Retrieves the read-only {@link #resourceSetChildren_} property.
	 * 
	 * @return The read-only {@link #resourceSetChildren_} property.
	 */
	public List<ResourceSet> getResourceSetChildren() {
		// Returns null when the children were set to null; otherwise a live read-only view of the
		// field.
		List<ResourceSet> result = null;
		
		if (this.resourceSetChildren_ != null) {
			result = Collections.unmodifiableList(this.resourceSetChildren_); 
		}
		
		return result;
	}
	
	/**
	 * Assigns a new value to the {@link #resourceSetChildren_} property.
	 * 
	 * @param resourceSetChildren The new value for the {@link #resourceSetChildren_} property.
	 */
	public void setResourceSetChildren(List<ResourceSet> resourceSetChildren) {
		// Keeps a reference to the caller's list, not a copy, so outside changes to it are seen
		// here.
		this.resourceSetChildren_ = resourceSetChildren;
	}
	
	/**
	 * Adds a new {@link ResourceSet} to the {@link #resourceSetChildren_} property.
	 * 
	 * @param resourceSet The new {@link ResourceSet} to be added.
	 */
	public void addResourceSetChild(ResourceSet resourceSet) {
		// Recreates an empty list if setResourceSetChildren(null) was called, so adding always
		// succeeds.
		if (this.resourceSetChildren_ == null) {
			this.resourceSetChildren_ = new ArrayList<ResourceSet>();
		}
		
		this.resourceSetChildren_.add(resourceSet);
	}
	
	/**
	 * Removes a {@link ResourceSet} from the {@link #resourceSetChildren_} property.
	 * 
	 * @param resourceSet The {@link ResourceSet} to delete.
	 * 
	 * @return True if the item was deleted; otherwise false.
	 */
	public boolean removeResourceSetChild(ResourceSet resourceSet) {
		boolean result = false;
		
		if (this.resourceSetChildren_ != null) {
			// Only the first equal entry is removed; equality uses ResourceSet.equals, which
			// compares id, base and children.
			result = this.resourceSetChildren_.remove(resourceSet);
		}
		
		return result;
	}

	/**
	 * Creates a clone of this object. Falls back to the current children if they
	 * cannot be cloned.
	 * 
	 * @return A clone of this object.
	 */
	@Override
	public ZipResource clone() {
		String id = CloneHelper.nullableClone(this.getID());
		String entryName = CloneHelper.nullableClone(this.getEntryName());
		List<ResourceSet> resourceSetChildren = null;
		
		try {
			// Any failure while cloning the children, including errors, is caught here rather than
			// thrown to the caller.
			resourceSetChildren = CloneHelper.nullableCloneWithReflection(this.getResourceSetChildren());	
		} catch (Throwable t) {
			// Fallback keeps the same children rather than copies, so the clone and this object
			// then share ResourceSet instances.
			resourceSetChildren = this.getResourceSetChildren();
		}
				
		ZipResource result = new ZipResource();
		result.setID(id);
		result.setEntryName(entryName);
		result.setResourceSetChildren(resourceSetChildren);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ZipResource) {
			ZipResource zipResource = ((ZipResource)obj);
			String id = getID();
			String otherId = zipResource.getID();
			String entryName = this.getEntryName();
			String otherEntryName = zipResource.getEntryName();
			List<ResourceSet> children = this.getResourceSetChildren();
			List<ResourceSet> otherChildren = zipResource.getResourceSetChildren();
			
			// Id, entry name and the ordered child list must all match; nulls on both sides
			// compare equal.
			result = (EqualsHelper.nullableEquals(id, otherId) && 
					  EqualsHelper.nullableEquals(entryName, otherEntryName) && 
					  EqualsHelper.nullableEquals(children, otherChildren));
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the toString text, which holds every field compared by equals, so equal objects get
		// equal hash codes.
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
		result.append(",entryName=" + this.getEntryName());
		// Children print through their own toString, so this text, and the hash, grows with the
		// whole child tree.
		result.append(",resourceSetChildren=" + ToStringHelper.toString(this.getResourceSetChildren()));
		result.append("]");
		
		return result.toString();
	}
}
