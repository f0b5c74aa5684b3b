package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChanges;

/**
 * Represents a brief description of this feature contents.  A product
 * also has an associated {@link Version} and its changes immutable state is
 * defined by a series of key properties defined by a {@link VersionChanges}.
 */
public class Product implements PublicallyCloneable<Product> {

// Static members: none

// Constructors

	public Product(String id, Version version, VersionChanges versionChanges) {
		// The description starts out null.
		this(id, version, versionChanges, null);
	}
	
	public Product(String id, Version version, VersionChanges versionChanges, String description) {
		id_ = id;
		version_ = version;
		versionChanges_ = versionChanges;
		description_ = description;
	}

// Members

    private String id_; // The unique id of the product, it can be null
	private Version version_;
	private VersionChanges versionChanges_; // The changes properties that defined this product
	
	private String description_; // The description of the product, it can be null

// Methods: get

	/**
	 * Returns the unique id of the product, it can be
	 * <code>null</code>.
	 * 
	 * @return the unique id of the product
	 */
    public String getID() {
		return id_;
    }

	/**
	 * Returns the immutable state that this feature is containing (it can be
	 * <code>null</code>).
	 * 
	 * @return the current {@link Version}
	 */
	public Version getVersion() {
		return version_;
	}
	
	/**
	 * Sets the current immutable state for this feature.
	 * 
	 * @param version the new {@link Version}
	 */
	public void setVersion(Version version) {
		version_ = version;
	}

	/**
	 * Returns the properties changes that will be tracked for this
	 * feature (it can be <code>null</code>).
	 * 
	 * @return the current {@link VersionChanges}
	 */
    public VersionChanges getVersionChanges() {
		return versionChanges_;
    }

	/**
	 * Sets the properties changes that will be tracked for this
	 * feature.
	 * 
	 * @param versionChanges the new {@link VersionChanges}
	 */
	public void setVersionChanges(VersionChanges versionChanges) {
		versionChanges_ = versionChanges;
	}

	/**
	 * Returns the description of the product, it can be
	 * <code>null</code>.
	 *
	 * @return the description of the product
	 */
    public String getDescription() {
		return description_;
    }

	/**
	 * Updates the description of the product.
	 *
	 * @param description the new description of the product
	 */
	public void setDescription(String description) {
		description_ = description;
	}

// Methods: Object

    @Override
    public Product clone() {
    	// Null fields are carried over as null, not cloned.
    	String id = CloneHelper.<String>nullableClone(getID());
		Version version = CloneHelper.<Version>nullableClone(getVersion());
		VersionChanges versionChanges = CloneHelper.<VersionChanges>nullableClone(getVersionChanges());
		String description = CloneHelper.<String>nullableClone(getDescription());
    	
    	Product result;
    	result = new Product(id, version, versionChanges, description);
    	return result;
    }
    
    @Override
    public boolean equals(Object object) {
    	boolean result = false;
		if (object != null && object instanceof Product) {
			Product other = (Product)object;

			String id = getID();
			String otherId = other.getID();
			Version version = getVersion();
			Version otherVersion = other.getVersion();
			VersionChanges versionChanges = getVersionChanges();
			VersionChanges otherVersionChanges = other.getVersionChanges();
			String description = getDescription();
			String otherDescription = other.getDescription();
			
			// The description takes part in equality, so a product keyed by id differs when only
			// its text changes.
			if (EqualsHelper.nullableEquals(id, otherId) &&
				EqualsHelper.nullableEquals(version, otherVersion) &&
				EqualsHelper.nullableEquals(versionChanges, otherVersionChanges) &&
				EqualsHelper.nullableEquals(description, otherDescription)) {
				result = true;
			}
		}
		
		return result;
    }
    
    @Override
    public int hashCode() {
		// The hash comes from toString, which covers every field that equals compares plus the
		// class name.
		return toString().hashCode();
    }
    
    @Override
    public String toString() {
    	StringBuilder result;
    	result = new StringBuilder();

    	result.append("[");
    	result.append("class=" + getClass().getName());
    	result.append(",id=" + getID());
    	result.append(",version=" + getVersion());
    	result.append(",versionChanges=" + getVersionChanges());
    	result.append(",description=" + getDescription());
    	result.append("]");

		return result.toString();
    }

}
