package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChanges;

/**
 * Provides the ability to specify an external feature (a product) that is
 * necessary for the correct use of this feature (or maybe it contains this
 *  feature).
 */
public class EmbeddedProduct implements PublicallyCloneable<EmbeddedProduct> {

// Static members: none

// Constructors

    public EmbeddedProduct(String id, Version version) {
    	// The short form leaves both the version changes and the description null.
    	this(id, version, null, null);
    }
    
    public EmbeddedProduct(String id, Version version, VersionChanges versionChanges, String description) {
        id_ = id;
        version_ = version;
        versionChanges_ = versionChanges;
        description_ = description;
    }

// Members

	private String id_; // The unique id of the embedded feature
    private Version version_;
	private VersionChanges versionChanges_;
    private String description_; // description might be null

// Methods: get

	/**
	 * Returns the unique id of this embedded feature.
	 * 
	 * @return the unique id of this embedded feature
	 */
    public String getID() {
		return id_;
    }

	/**
	 * Returns the version represented by this embedded feature.
	 * 
	 * @return the version represented by this embedded feature
	 */
	public Version getVersion() {
		return version_;
	}

	/**
	 * Sets the current version represented by this embedded feature.
	 * 
	 * @param version the new version represented by this embedded feature
	 */
	public void setVersion(Version version) {
		version_ = version;
	}

	/**
	 * Returns the version changes required by this embedded feature (it can
	 * be null).
	 * 
	 * @return the version changes required by this embedded feature
	 */
    public VersionChanges getVersionChanges() {
		return versionChanges_;
    }

	/**
	 * Sets the properties changes that will be tracked for the current
	 * embedded feature.
	 * 
	 * @param versionChanges the new {@link VersionChanges}
	 */
	public void setVersionChanges(VersionChanges versionChanges) {
		versionChanges_ = versionChanges;
	}

	/**
	 * Returns a brief description of the current embedded feature (it can be
	 * null).
	 * 
	 * @return the description of the current embedded feature
	 */
    public String getDescription() {
		return description_;
    }

	/**
	 * Updates the description of the current embedded feature.
	 * 
	 * @param description the new description of the current embedded feature
	 */
	public void setDescription(String description) {
		description_ = description;
	}

// Methods: Object

    @Override
    public EmbeddedProduct clone() {
    	// Every field goes through nullableClone, so a null field stays null in the copy instead
    	// of failing.
    	String id = CloneHelper.<String>nullableClone(getID());
    	Version version = CloneHelper.<Version>nullableClone(getVersion());
    	VersionChanges versionChanges = CloneHelper.<VersionChanges>nullableClone(getVersionChanges());
    	String description = CloneHelper.<String>nullableClone(getDescription());
    	
    	EmbeddedProduct result;
    	// The copy is built through the full constructor, so it shares no mutable field reference
    	// with this instance except what nullableClone hands back.
    	result = new EmbeddedProduct(id, version, versionChanges, description);
    	return result;
    }
    
    @Override
    public boolean equals(Object object) {
    	// Two products are equal only when id, version, version changes and description all match,
    	// with null equal to null.
    	boolean result = false;
    	if (object != null && object instanceof EmbeddedProduct) {
    		EmbeddedProduct other = (EmbeddedProduct)object;
    		
    		String id = getID();
    		String otherId = other.getID();
    		Version version = getVersion();
    		Version otherVersion = other.getVersion();
    		VersionChanges versionChanges = getVersionChanges();
    		VersionChanges otherVersionChanges = other.getVersionChanges();
    		String description = getDescription();
    		String otherDescription = other.getDescription();
    		
    		// Because description is compared too, two entries with the same id but different text
    		// are unequal, which a map's put treats as a replacement.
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
		// The hash comes from toString, which prints the same four fields that equals compares, so
		// equal objects hash alike as long as those fields print consistently.
		return toString().hashCode();
    }
    
    @Override
    public String toString() {
    	StringBuilder result;
    	result = new StringBuilder();
    	
    	result.append("[");
    	// The runtime class name is part of the text, so a subclass with equal fields hashes
    	// differently even where equals would still hold.
    	result.append("class=" + getClass().getName());
    	result.append(",id=" + getID());
    	result.append(",version=" + getVersion());
    	result.append(",versionChanges=" + getVersionChanges());
    	result.append(",description=" + getDescription());
    	result.append("]");
    	
		return result.toString();
    }

}
