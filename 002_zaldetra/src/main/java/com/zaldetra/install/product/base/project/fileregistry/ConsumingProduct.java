/*
 * Describes one product that consumes a file registry component: its id, product home, two
 * configuration file names and a list of consuming features. The feature list lives in this
 * object. getConsumingFeatures hands out a read-only view, and changes go through
 * addConsumingFeature and removeConsumingFeature or a whole replacement via setConsumingFeatures,
 * which keeps the caller's list itself. getConsumingFeature searches that list by id. clone,
 * equals and toString cover the same five values, and hashCode hashes the toString text.
 */
package com.zaldetra.install.product.base.project.fileregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A product that consumes a FileRegistryComponent.
 */
public class ConsumingProduct implements PublicallyCloneable<ConsumingProduct> {
	
	private String id_;
	private String productHome_;
	private String installedConfigurationFileName_;
	private String installingConfigurationFileName_;
	/**
	 * Starts as an empty ArrayList, so add and remove work on a new instance; after
	 * setConsumingFeatures(null) they throw NullPointerException and getConsumingFeatures returns
	 * null.
	 */
	private List<ConsumingFeature> consumingFeatures_ = new ArrayList<ConsumingFeature>();

	public ConsumingProduct() {
		super();
	}

	/**
	 * @return the id
	 */
	public String getID() {
		return id_;
	}

	/**
	 * @param id the id_ to set
	 */
	public void setID(String id) {
		id_ = id;
	}

	/**
	 * @return the productHome
	 */
	public String getProductHome() {
		return productHome_;
	}

	/**
	 * @param productHome the productHome_ to set
	 */
	public void setProductHome(String productHome) {
		productHome_ = productHome;
	}

	/**
	 * @return the installedConfigurationFileName
	 */
	public String getInstalledConfigurationFileName() {
		return installedConfigurationFileName_;
	}

	/**
	 * @param installedConfigurationFileName the installedConfigurationFileName_ to set
	 */
	public void setInstalledConfigurationFileName(String installedConfigurationFileName) {
		installedConfigurationFileName_ = installedConfigurationFileName;
	}

	/**
	 * @return the installingConfigurationFileName
	 */
	public String getInstallingConfigurationFileName() {
		return installingConfigurationFileName_;
	}

	/**
	 * @param installingConfigurationFileName the installingConfigurationFileName_ to set
	 */
	public void setInstallingConfigurationFileName(
			String installingConfigurationFileName) {
		installingConfigurationFileName_ = installingConfigurationFileName;
	}

	/**
	 * Linear search in list order that returns the first feature whose id matches by
	 * nullableEquals, or null when none does. The loop stops as soon as result is set, so with
	 * duplicate ids the earlier entry wins. The feature list must not be null here, since
	 * iterator() is called on the getter's result.
	 */
	public ConsumingFeature getConsumingFeature(final String id) {
		ConsumingFeature result = null;
		final Iterator<ConsumingFeature> iter = getConsumingFeatures().iterator();
		while (result == null && iter.hasNext()) {
			final ConsumingFeature current = iter.next();
			if (EqualsHelper.nullableEquals(id, current.getID())) {
				result = current;
			}
		}
		return result;
	}

	/**
	 * Returns a {@link List} of {@link ConsumingFeature} instances.
	 * 
	 * @return a {@link List} of {@link ConsumingFeature} instances.
	 */
	public List<ConsumingFeature> getConsumingFeatures() {
		// Wraps the live list in Collections.unmodifiableList: callers see later additions and
		// removals, but any attempt to change the view throws UnsupportedOperationException.
		// Returns null only when the field itself was set to null.
		List<ConsumingFeature> result = null;
		if (consumingFeatures_ != null) {
			result = Collections.unmodifiableList(consumingFeatures_);
		}
		return result;
	}

	/**
	 * Sets the value.
	 * 
	 * @param consumingFeatures The value to set.
	 */
	public void setConsumingFeatures(final List<ConsumingFeature> consumingFeatures) {
		// Keeps the passed list itself, not a copy, so later changes the caller makes to it show
		// up here, and add and remove modify the caller's list; if that list does not support
		// changes, add and remove fail.
		consumingFeatures_ = consumingFeatures;
	}

	/**
	 * Adds <tt>consumingFeature</tt> to the list.
	 * 
	 * @param consumingFeature
	 *            The {@link ConsumingFeature} instance to add to the list.
	 */
	public void addConsumingFeature(final ConsumingFeature consumingFeature) {
		// Nothing here rejects duplicates or null; the feature is appended at the end of the list.
		consumingFeatures_.add(consumingFeature);
	}

	/**
	 * Removes <tt>consumingFeature</tt> from the list.
	 * 
	 * @param consumingFeature
	 *            The {@link ConsumingFeature} instance to remove from the list.
	 */
	public void removeConsumingFeature(final ConsumingFeature consumingFeature) {
		// Uses List.remove(Object), which removes only the first element equal to the argument by
		// its equals method and does nothing when none is found.
		consumingFeatures_.remove(consumingFeature);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public ConsumingProduct clone() {
		final String id = CloneHelper.nullableClone(getID());
		final String productHome = CloneHelper.nullableClone(getProductHome());
		final String installedConfigurationFileName = CloneHelper.nullableClone(getInstalledConfigurationFileName());
		final String installingConfigurationFileName = CloneHelper.nullableClone(getInstallingConfigurationFileName());
		// Passes the read-only view from the getter, or null, to nullableClone; the result becomes
		// the copy's own feature list through setConsumingFeatures.
		final List<ConsumingFeature> consumingFeatures =  CloneHelper.nullableClone(getConsumingFeatures());
		final ConsumingProduct result = new ConsumingProduct();
		result.setID(id);
		result.setProductHome(productHome);
		result.setInstalledConfigurationFileName(installedConfigurationFileName);
		result.setInstallingConfigurationFileName(installingConfigurationFileName);
		result.setConsumingFeatures(consumingFeatures);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ConsumingProduct) {
			final ConsumingProduct inst = (ConsumingProduct) obj;
			final String id = getID();
			final String otherId = inst.getID();
			final String productHome = getProductHome();
			final String otherProductHome = inst.getProductHome();
			final String installedConfigurationFileName = getInstalledConfigurationFileName();
			final String otherInstalledConfigurationFileName = inst.getInstalledConfigurationFileName();
			final String installingConfigurationFileName = getInstallingConfigurationFileName();
			final String otherInstallingConfigurationFileName = inst.getInstallingConfigurationFileName();
			final List<ConsumingFeature> consumingFeatures = getConsumingFeatures();
			final List<ConsumingFeature> otherConsumingFeatures = inst.getConsumingFeatures(); 
			// All five must match; the feature lists are handed over as their read-only views,
			// whose equals delegates to the backing lists.
			if (EqualsHelper.nullableEquals(id, otherId)
					&& EqualsHelper.nullableEquals(productHome, otherProductHome) 
					&& EqualsHelper.nullableEquals(installedConfigurationFileName, otherInstalledConfigurationFileName) 
					&& EqualsHelper.nullableEquals(installingConfigurationFileName, otherInstallingConfigurationFileName) 
					&& EqualsHelper.nullableEquals(consumingFeatures, otherConsumingFeatures)) {
				result = true;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the toString text, which includes every feature's text through ToStringHelper.
		// The cost therefore grows with the feature list, and the hash changes whenever a feature
		// is added, removed or altered.
		return toString().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("[");
		// Starts with the runtime class name, e.g.
		// "[class=com.zaldetra.install.product.base.project.fileregistry.ConsumingProduct,id=P1,productHome=null,..."
		// for a product with only id P1 set.
		result.append("class="+getClass().getName());
		result.append(",id="+getID());
		result.append(",productHome="+getProductHome());
		result.append(",installedConfigurationFileName="+getInstalledConfigurationFileName());
		result.append(",installingConfigurationFileName="+getInstallingConfigurationFileName());
		result.append(",consumingFeatures="+ToStringHelper.toString(getConsumingFeatures()));
		result.append("]");
		return result.toString();
	}
}
