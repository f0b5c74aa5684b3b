package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.version.VersionRanges;

/**
 * Class to represent a reference to a product feature.  A reference can be
 * either local or remote.  In the case of a reference being remote, the
 * reference's ID represents the ID of the product feature to reference within
 * the remote product feature instance.
 */
public class ProductFeatureReference implements PublicallyCloneable<ProductFeatureReference> {
	
	public static final String LOCAL_REFERENCE = "LOCAL";
	public static final String REMOTE_REFERENCE = "REMOTE";

	private String id_;
	private String productFeatureInstance_;
	private String type_;
	private VersionRanges versionRanges_;

	/**
	 * Creates a new instance of a local product feature reference
	 *
	 * @param id the product feature ID that this is a reference to.
	 * @param type the type of reference.
	 * @param versionRanges the version ranges of the referenced feature.
	 */
	public ProductFeatureReference(String id, String type, VersionRanges versionRanges) {
		// A null instance marks the reference as local.
		this (id, null, type, versionRanges);
	}

	/**
	 * Creates a new instance of a product feature reference
	 *
	 * @param id the product feature ID that this is a reference to.
	 * @param productFeatureInstance is set if reference is remote, otherwise null.
	 * @param type the type of reference.
	 * @param versionRanges the version ranges of the referenced feature.
	 */
	public ProductFeatureReference(String id, String productFeatureInstance, String type, VersionRanges versionRanges) {
		id_ = id;
		productFeatureInstance_ = productFeatureInstance;
		type_ = type;
		versionRanges_ = versionRanges;
	}

	
	/**
	 * Returns the ID of the product feature that is referenced. If this 
	 * product feature reference is a remote reference, then the ID will be of 
	 * a product feature external of the product feature instance defined on 
	 * this reference.
	 * 
	 * @return the product feature ID.
	 */
	public String getID() {
		return id_;
	}

	/**
	 * Returns the product feature instance of the product feature that is referenced. 
	 * If this product feature reference is a remote reference, then the instance returned will be the name 
	 * of a product feature external of the product feature instance defined on 
	 * this reference else this will return <I>null</I>.
	 * 
	 * @return the product feature reference instance. May be <I>null</I>.
	 */
	public String getProductFeatureInstance() {
		return productFeatureInstance_;
	}
	
	/**
	 * Updates the existing referenced product feature instance name
	 * with the given name.
	 * 
	 * @param productFeatureInstance the new product feature instance name.
	 * May be <I>null</I>.
	 */
	public void setProductFeatureInstance(String productFeatureInstance) {
		productFeatureInstance_ = productFeatureInstance;
	}

	/**
	 * Returns the type of product feature reference that this instance 
	 * represents. E.g. local, remote, etc...
	 * 
	 * @return the type of this reference.
	 */
	public String getType() {
		return type_;
	}
	
	/**
	 * Returns the version ranges associated with the referenced product feature.
	 * 
	 * @return the version ranges for this reference. May be <I>null</I>.
	 */
	public VersionRanges getVersionRanges() {
		return versionRanges_;
	}


	// ///////////////////// PublicallyCloneable Methods //////////////////////

	/**
	 * Creates and returns a copy of this object.
	 */
	@Override
	public ProductFeatureReference clone() {
		// Every field is cloned through the null-tolerant helper, so null fields stay null in the
		// copy.
		String id = CloneHelper.nullableClone(getID());
		String productFeatureInstance = CloneHelper.nullableClone(getProductFeatureInstance());
		String type = CloneHelper.nullableClone(getType());
		VersionRanges versionRanges = CloneHelper.nullableClone(getVersionRanges());

		return new ProductFeatureReference(id, productFeatureInstance, type, versionRanges);
	}


	// ///////////////////////// Object Methods /////////////////////////////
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

		if ((obj != null) && (obj instanceof ProductFeatureReference)) {
			ProductFeatureReference productFeatureReference = (ProductFeatureReference)obj;

			String id = getID();
			String otherID = productFeatureReference.getID();

			String productFeatureInstance = getProductFeatureInstance();
			String otherProductFeatureInstance = productFeatureReference.getProductFeatureInstance();

			String type = getType();
			String otherType = productFeatureReference.getType();

			VersionRanges versionRanges = getVersionRanges();
			VersionRanges otherVersionRanges = productFeatureReference.getVersionRanges();

			// All four fields must match, each with null equal only to null; two references with
			// the same ID but other instances differ.
			if (	EqualsHelper.nullableEquals(id, otherID) 
					&& EqualsHelper.nullableEquals(productFeatureInstance, otherProductFeatureInstance)
					&& EqualsHelper.nullableEquals(type, otherType)
					&& EqualsHelper.nullableEquals(versionRanges, otherVersionRanges)
				) {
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
		// Derived from toString, which prints every field compared in equals, so equal references
		// give equal hash codes as long as the fields print alike.
		return toString().hashCode();
	}

	/**
	 * Returns a textual representation of this reference.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("[");

		result.append("class=" + this.getClass().getName());
		// Null fields print as the text null, through string concatenation.
		result.append(",id=" + this.getID());
		result.append(",productFeatureInstance=" + this.getProductFeatureInstance());
		result.append(",type=" + this.getType());
		result.append(",versionRanges=" + this.getVersionRanges());

		result.append("]");
		
		return result.toString();
	}
}
