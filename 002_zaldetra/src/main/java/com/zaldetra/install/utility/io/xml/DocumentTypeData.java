package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This class contains the information necessary to
 * make a DocumentType node: the name, the public and
 * system identifiers of the external subset and
 * the internal subset.
 */
public class DocumentTypeData implements PublicallyCloneable<DocumentTypeData>
{
	/** The DocumentType node name. */
	private String name_;
	
	/** The Public identifier of the external subset. */
	private String publicId_;
	
	/** The System identifier of the external subset. */
	private String systemId_;
	
	/** The internal subset. */
	private String internalSubset_;
	
	/**
	 * Gets the name.
	 * 
	 * @return The name.
	 */
	public String getName()
	{
		return this.name_;
	}
	
	/**
	 * Sets the name.
	 * 
	 * @param name The name.
	 */
	public void setName(final String name)
	{
		this.name_ = name;
	}
	
	/**
	 * Gets the public id.
	 * 
	 * @return The public id.
	 */
	public String getPublicId()
	{
		return this.publicId_;
	}
	
	/**
	 * Sets the public id.
	 * 
	 * @param publicId The public id.
	 */
	public void setPublicId(final String publicId)
	{
		this.publicId_ = publicId;
	}
	
	/**
	 * Gets the system id.
	 * 
	 * @return The system id.
	 */
	public String getSystemId()
	{
		return this.systemId_;
	}
	
	/**
	 * Sets the system id.
	 * 
	 * @param systemId The system id.
	 */
	public void setSystemId(final String systemId)
	{
		this.systemId_ = systemId;
	}
	
	/**
	 * Gets the internal subset.
	 * 
	 * @return The internal subset.
	 */
	public String getInternalSubset()
	{
		return this.internalSubset_;
	}
	
	/**
	 * Sets the internal subset.
	 * 
	 * @param internalSubset The internal subset.
	 */
	public void setInternalSubset(final String internalSubset)
	{
		this.internalSubset_ = internalSubset;
	}
	
	/**
	 * Create a new DocumentTypeData clone.
	 * 
	 * @return The DocumentTypeData clone.
	 */
	@Override
	public DocumentTypeData clone()
	{
		// Each field may be null, so nullable clones are used; the copy therefore shares no
		// mutable state with the original.
		final String name = CloneHelper.nullableClone(this.getName());
		final String publicId = CloneHelper.nullableClone(this.getPublicId());
		final String systemId = CloneHelper.nullableClone(this.getSystemId());
		final String internalSubset = CloneHelper.nullableClone(this.getInternalSubset());
		
		final DocumentTypeData result = new DocumentTypeData();
		result.setName(name);
		result.setPublicId(publicId);
		result.setSystemId(systemId);
		result.setInternalSubset(internalSubset);
		
		return result;
	}
	
	/**
	 * Check if an Object is equal to this instance.  
	 * 
	 * @param obj The Object to check
	 * @return True if the Object is equal to this instance, false if not.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		boolean result = false;
		
		// instanceof already rejects null, so subclasses compare equal whenever their four fields
		// match.
		if ((obj != null) && (obj instanceof DocumentTypeData))
		{
			final DocumentTypeData inst = (DocumentTypeData)obj;
			
			final String name = this.getName();
			final String otherName = inst.getName();
			final String publicId = this.getPublicId();
			final String otherPublicId = inst.getPublicId();
			final String systemId = this.getSystemId();
			final String otherSystemId = inst.getSystemId();
			final String internalSubset = this.getInternalSubset();
			final String otherInternalSubset = inst.getInternalSubset();
			
			if (EqualsHelper.nullableEquals(name, otherName)
				&& EqualsHelper.nullableEquals(publicId, otherPublicId)
				&& EqualsHelper.nullableEquals(systemId, otherSystemId)
				&& EqualsHelper.nullableEquals(internalSubset, otherInternalSubset))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Generates the hash code.  
	 * 
	 * @return The hash code.
	 */
	@Override
	public int hashCode()
	{
		// The hash is derived from toString(), which covers the same four fields that equals()
		// compares, so equal objects always give equal hashes.
		return this.toString().hashCode();
	}
	
	/**
	 * Get String form of this object,
	 * useful for debugging, but probably
	 * not appropriate for real use.
	 * 
	 * @return A String form of this object.
	 */
	@Override
	public String toString()
	{
        StringBuilder result = new StringBuilder();
        result.append("[");
        // A null field prints as "null", so a null value and the literal string "null" produce the
        // same text and the same hash.
        result.append("name=" + this.getName());
        result.append(",publicId=" + this.getPublicId());
        result.append(",systemId=" + this.getSystemId());
        result.append(",internalSubset=" + this.getInternalSubset());
		result.append("]");
		
		return result.toString();
	}
}
