package com.zaldetra.install.task.configuration.installset;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * This class represents an install set.
 *
 */
public class InstallSet implements PublicallyCloneable<InstallSet> {
	/**
	 * These values are only declared here; nothing in this class checks the ID against them, so
	 * any string can be stored as the ID.
	 */
	public static final String INSTALL_SET_EXPRESS = "EXPRESS";
	public static final String INSTALL_SET_TYPICAL = "TYPICAL";
	public static final String INSTALL_SET_FULL = "FULL";
	public static final String INSTALL_SET_MINIMAL = "MINIMAL";
	public static final String INSTALL_SET_CUSTOM = "CUSTOM";
	private String id_ = null;
	/**
	 * Null means no feature list was given. addFeature creates the list on first use, and
	 * removeFeature ignores a null list.
	 */
	private List<String> features_ = null;
	private String description_ = null;
	private String detail_ = null;
	private int mnemonic_ = 0;
	private Icon icon_ = null;
	private Icon disabledIcon_ = null;
	private Icon selectedIcon_ = null;
	private Icon disabledSelectedIcon_ = null;
	
	/**
	 * Create an InstallSet with the given type id, features, descriptions and mnemonic.
	 * 
	 * @param id The install set type ID.
	 * @param features The feature IDs in this install set.
	 * @param description The install set description.
	 * @param detail The install set detailed description.
	 * @param mnemonic Number to be converted to a mnemonic. It has to be typed in the 
       * current <code>KeyboardFocusManager</code>'s autoproduced <code>Component</code>'s 
       * focus or ancestor when the user types the regular key for this mnemonic.
	 */
	public InstallSet(String id, List<String> features, String description, String detail, int mnemonic) {
		// Passing null for every icon keeps the icon-less form equal, by equals, to the full form
		// built with null icons.
		this(id, features, description, detail, mnemonic, null, null, null, null);
	}

	/**
	 * Create an InstallSet with the given type id, features, descriptions, mnemonic and icons.
	 * 
	 * @param id The install set type ID.
	 * @param features The feature IDs in this install set.
	 * @param description The install set description.
	 * @param detail The install set detailed description.
	 * @param mnemonic Number to be converted to a mnemonic.  It has to be typed in the 
       * current <code>KeyboardFocusManager</code>'s autoproduced <code>Component</code>'s 
       * focus or ancestor when the user types the regular key for this mnemonic. 
	 * @param icon The default icon.
	 * @param disabledIcon The disabled icon.
	 * @param selectedIcon The selected icon.
	 * @param disabledSelectedIcon The disabled- and selected icon.
	 */
	public InstallSet(String id, List<String> features, String description, String detail, 
			int mnemonic, Icon icon, Icon disabledIcon, 
			Icon selectedIcon, Icon disabledSelectedIcon) {
		id_ = id;
		// The caller's list is kept, not copied, so later changes by the caller show up in this
		// install set and in equals, hashCode and toString.
		features_ = features;
		description_ = description;
		detail_ = detail;
		mnemonic_ = mnemonic;
		icon_ = icon;
		disabledIcon_ = disabledIcon;
		selectedIcon_ = selectedIcon;
		disabledSelectedIcon_ = disabledSelectedIcon;
	}
	
	/**
	 * Get the install set ID.
	 * 
	 * @return The install set ID.
	 */
	public String getID() {
		return id_;
	}
	
	/**
	 * Set a different ID
	 * 
	 * @param id Sets the ID.
	 */
	public void setID(String id) {
		id_ = id;
	}
	
	/**
	 * Get the features.
	 * 
	 * @return The feature IDs for this install set.
	 */
	public List<String> getFeatures() {
		// Returns the live list, or null. Changing it changes this install set directly, including
		// its hash code.
		return features_;
	}
	
	/**
	 * Set a different list of features. This list becomes the source for the specified features, not a copy.
	 * 
	 * @param features The feature IDs for this install set.
	 */
	public void setFeatures(List<String> features) {
		features_ = features;
	}

	/**
	 * Add a feature to this install set, unless it is already present.
	 * 
	 * @param feature The feature ID to add.
	 */
	public void addFeature(String feature) {
		if (features_ == null) {
			// The list is created here rather than in the constructor so a null list stays null
			// until a feature is first added.
			features_ = new ArrayList<String>();
		}
		// The contains check keeps feature IDs unique when they are added one at a time. Lists
		// passed to the constructor or setFeatures are not checked and may still hold duplicates.
		if (!features_.contains(feature)) {
			features_.add(feature);
		}
	}
	
	/**
	 * Remove a feature. If the feature is not in the list, nothing happens. It's not an error.
	 * 
	 * @param feature The feature ID to remove.
	 */
	public void removeFeature(String feature) {
		if (features_ != null) {
			// The list is untouched when it is null, and only the first matching entry is removed.
			features_.remove(feature);
		}
	}

	/**
	 * Get the install set description.
	 * 
	 * @return The description.
	 */
	public String getDescription() {
		return description_;
	}
	
	/**
	 * Set the install set description.
	 * 
	 * @param description The description.
	 */
	public void setDescription(String description) {
		description_ = description;
	}
	
	/**
	 * Get the install set detailed description.
	 * 
	 * @return The detailed description.
	 */
	public String getDetail() {
		return detail_;
	}
	
	/**
	 * Set the install set detailed description.
	 * 
	 * @param detail The detailed description.
	 */
	public void setDetail(String detail) {
		detail_ = detail;
	}
	
	/**
	 * Get the install set mnemonic.
	 * 
	 * @return The mnemonic.
	 */
	public int getMnemonic() {
		return mnemonic_;
	}
	
	/**
	 * Set the install set mnemonic. This number is to be converted to a mnemonic key. It has to be typed in
	 * the current <code>KeyboardFocusManager</code>'s autoproduced <code>Component</code>'s focus or ancestor 
	 * when the user types the regular key for this mnemonic. 
	 * 
	 * @param mnemonic The mnemonic.
	 */
	public void setMnemonic(int mnemonic) {
		mnemonic_ = mnemonic;
	}
	
	/**
	 * Get the icon.
	 * 
	 * @return The icon.
	 */
	public Icon getIcon() {
		return icon_;
	}
	
	/**
	 * Set an icon.
	 * 
	 * @param icon The icon.
	 */
	public void setIcon(Icon icon) {
		icon_ = icon;
	}
	
	/**
	 * Get the disabled icon.
	 * 
	 * @return The disabled icon.
	 */
	public Icon getDisabledIcon() {
		return disabledIcon_;
	}
	
	/**
	 * Set the disabled icon.
	 * 
	 * @param disabledIcon The disabled icon.
	 */
	public void setDisabledIcon(Icon disabledIcon) {
		disabledIcon_ = disabledIcon;
	}
	
	/**
	 * Get the selected icon.
	 * 
	 * @return The selected icon.
	 */
	public Icon getSelectedIcon() {
		return selectedIcon_;
	}
	
	/**
	 * Set the selected icon.
	 * 
	 * @param selectedIcon The selected icon.
	 */
	public void setSelectedIcon(Icon selectedIcon) {
		selectedIcon_ = selectedIcon;
	}
	
	/**
	 * Get the disabled and selected icon.
	 * 
	 * @return The disabled and selected icon.
	 */
	public Icon getDisabledSelectedIcon() {
		return disabledSelectedIcon_;
	}
	
	/**
	 * Set the disabled and selected icon.
	 * 
	 * @param disabledSelectedIcon The disabled and selected icon.
	 */
	public void setDisabledSelectedIcon(Icon disabledSelectedIcon) {
		disabledSelectedIcon_ = disabledSelectedIcon;
	}
	
    /**
     * Attempts to create and return a deep clone hierarchy of this object. Icons are shared, not cloned.
     * 
     * @return A deep clone hierarchy of this object.
     */
    @Override
	public InstallSet clone() {
		// The strings and the feature list go through CloneHelper so the clone does not share the
		// feature list with this object.
		final String id = CloneHelper.nullableClone(getID());
		final List<String> features = CloneHelper.nullableCloneString(getFeatures());
		final String description = CloneHelper.nullableClone(getDescription());
		final String detail = CloneHelper.nullableClone(getDetail());
		// The mnemonic is a primitive, so copying it is enough.
		final int mnemonic = getMnemonic();
		// The icons are passed on as the same objects, so the clone and the original share them.
		final Icon icon = getIcon();
		final Icon disabledIcon = getDisabledIcon();
		final Icon selectedIcon = getSelectedIcon();
		final Icon disabledSelectedIcon = getDisabledSelectedIcon();
		final InstallSet result = new InstallSet(id, features, description, detail, mnemonic, 
				icon, disabledIcon, selectedIcon, disabledSelectedIcon);
		
		return result;
	}

    /**
     * Checks to see if the passed in object is equal to this one.
     * 
     * @param obj The InstallSet to compare against.
     * @return true if the passed in object is equal to this one; false otherwise.
     */
    @Override
	public boolean equals( final Object obj) {
		boolean result = false;
		
		if (obj == null) {
			// no-op
		} else if (!(obj instanceof InstallSet)) {
			// no-op
		} else {
			final InstallSet inst = (InstallSet) obj;
			
			final String thisId = getID();
			final String otherId = inst.getID();
			final List<String> thisFeatures = getFeatures();
			final List<String> otherFeatures = inst.getFeatures();
			final String thisDescription = getDescription();
			final String otherDescription = inst.getDescription();
			final String thisDetail = getDetail();
			final String otherDetail = inst.getDetail();
			final int thisMnemonic = getMnemonic();
			final int otherMnemonic = inst.getMnemonic();
			final Icon thisIcon = getIcon();
			final Icon otherIcon = inst.getIcon();
			final Icon thisDisabledIcon = getDisabledIcon();
			final Icon otherDisabledIcon = inst.getDisabledIcon();
			final Icon thisSelectedIcon = getSelectedIcon();
			final Icon otherSelectedIcon = inst.getSelectedIcon();
			final Icon thisDisabledSelectedIcon = getDisabledSelectedIcon();
			final Icon otherDisabledSelectedIcon = inst.getDisabledSelectedIcon();
			// The checks run in field order and stop at the first mismatch. The result becomes
			// true only if every check passes.
			if (!EqualsHelper.nullableEquals(thisId, otherId)) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisFeatures, otherFeatures)) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisDescription, otherDescription)) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisDetail, otherDetail)) {
				// no-op
			} else if (thisMnemonic != otherMnemonic) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisIcon, otherIcon)) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisDisabledIcon, otherDisabledIcon)) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisSelectedIcon, otherSelectedIcon)) {
				// no-op
			} else if (!EqualsHelper.nullableEquals(thisDisabledSelectedIcon, otherDisabledSelectedIcon)) {
				// no-op
			} else {
				result = true;
	        }
		}		
		
		return result;
	}

	/**
	 * Returns the hashcode of the String representation of this object.
	 * 
	 * @return The hashcode of the String representation of this object.
	 */
	@Override
	public int hashCode() {
		// The hash code is built from toString, which leaves out the icons. Install sets that
		// differ only in their icons get the same hash code, which is allowed because equals still
		// tells them apart. The hash changes whenever a shown field changes, so an install set
		// must not be changed while it is a key in a hash-based collection.
		return toString().hashCode();
	}

	/**
	 * Gets the String representation of this object.
	 * 
	 * @return The String representation of this object.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		// The runtime class name is included, so a subclass with the same field values gives a
		// different string and a different hash code.
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + getID());
		// The features go through ToStringHelper, which keeps a null list from failing here.
		result.append(",features=" + ToStringHelper.toString(getFeatures()));
		result.append(",description=" + getDescription());
		result.append(",detail=" + getDetail());
		result.append(",mnemonic=" + getMnemonic());
		// The icons are left out of this string on purpose, and hashCode depends on that.
		result.append("]");
		
		return result.toString();
	}
}
