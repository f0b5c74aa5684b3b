package com.zaldetra.install.task.configuration.installset;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * This class represents a logical group of radio buttons.
 *
 */
public class RadioButtonSet implements PublicallyCloneable<RadioButtonSet> {
	private String id_ = null;
	private String description_ = null;
	private String detail_ = null;
	private int mnemonic_ = 0;
	private Icon icon_ = null;
	private Icon disabledIcon_ = null;
	private Icon selectedIcon_ = null;
	private Icon disabledSelectedIcon_ = null;
	/**
	 * Null means no children were ever set. Each child is itself a RadioButtonSet, so the sets
	 * form a tree.
	 */
	private List<RadioButtonSet> childRadioButtonSets_ = null;

	/**
	 * Create a RadioButtonSet with the given type id, description and mnemonic.
	 * 
	 * @param id The install set type ID.
	 * @param description The install set description.
	 * @param detail The install set detailed description.
	 * @param mnemonic Number to be converted to a mnemonic. It has to be typed in the 
       * current <code>KeyboardFocusManager</code>'s autoproduced <code>Component</code>'s 
       * focus or ancestor when the user types the regular key for this mnemonic. 
	 */
	public RadioButtonSet(String id, String description, String detail, int mnemonic) {
		// Every icon is null here. Children are not set by either constructor, so they stay null
		// until they are set or added.
		this(id, description, detail, mnemonic, null, null, null, null);
	}

	/**
	 * Create an RadioButtonSet with the given type id, description, mnemonic and icons.
	 * 
	 * @param id The install set type ID.
	 * @param description The install set description.
	 * @param detail The install set detailed description.
	 * @param mnemonic Number to be converted to a mnemonic. It has to be typed in the 
       * current <code>KeyboardFocusManager</code>'s autoproduced <code>Component</code>'s 
       * focus or ancestor when the user types the regular key for this mnemonic. 
	 * @param icon The default icon.
	 * @param disabledIcon The disabled icon.
	 * @param selectedIcon The selected icon.
	 * @param disabledSelectedIcon The disabled and selected icon.
	 */
	public RadioButtonSet(String id, String description, String detail, 
			int mnemonic, Icon icon, Icon disabledIcon, 
			Icon selectedIcon, Icon disabledSelectedIcon) {
		id_ = id;
		description_ = description;
		detail_ = detail;
		mnemonic_ = mnemonic;
		icon_ = icon;
		disabledIcon_ = disabledIcon;
		selectedIcon_ = selectedIcon;
		disabledSelectedIcon_ = disabledSelectedIcon;
	}

	/**
	 * Get the RadioButtonSet ID.
	 * 
	 * @return The RadioButtonSet ID.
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
	 * Get the RadioButtonSet description.
	 * 
	 * @return The description.
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * Set the RadioButtonSet description.
	 * 
	 * @param description The description.
	 */
	public void setDescription(String description) {
		description_ = description;
	}

	/**
	 * Get the RadioButtonSet detailed description.
	 * 
	 * @return The detailed description.
	 */
	public String getDetail() {
		return detail_;
	}

	/**
	 * Set the RadioButtonSet detailed description.
	 * 
	 * @param detail The detailed description.
	 */
	public void setDetail(String detail) {
		detail_ = detail;
	}
	
	/**
	 * Get the RadioButtonSet mnemonic.
	 * 
	 * @return The mnemonic.
	 */
	public int getMnemonic() {
		return mnemonic_;
	}

	/**
	 * Set the RadioButtonSet mnemonic. This number is to be converted to a mnemonic key. 
	 * It has to be typed in the current <code>KeyboardFocusManager</code>'s autoproduced 
	 * <code>Component</code>'s focus or ancestor when the user types the regular key for 
	 * this mnemonic. 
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
	 * Get the child RadioButtonSets.
	 * 
	 * @return An unmodifiable view of the child RadioButtonSets, or null if none were set.
	 */
	public List<RadioButtonSet> getChildRadioButtonSets() {
		// A null result separates a set whose children were never set from one with an empty child
		// list.
		List<RadioButtonSet> result = null;
		
		if (childRadioButtonSets_ != null) {
			// The view is read-only but still reflects later changes to the underlying list.
			// Callers must use addChildRadioButtonSet and removeChildRadioButtonSet to change it.
			result = Collections.unmodifiableList(childRadioButtonSets_);
		}
		
		return result;
	}

	/**
	 * Set the child RadioButtonSets. This list is used directly, not copied.
	 * 
	 * @param childRadioButtonSets The child RadioButtonSets.
	 */
	public void setChildRadioButtonSets(List<RadioButtonSet> childRadioButtonSets) {
		// The caller's list is stored as it is, so changes the caller makes later show through
		// getChildRadioButtonSets.
		childRadioButtonSets_ = childRadioButtonSets;
	}

	/**
	 * Add a child RadioButtonSet.
	 * 
	 * @param childRadioButtonSet The child RadioButtonSet to add.
	 * @return The result of adding it to the child list.
	 */
	public boolean addChildRadioButtonSet(RadioButtonSet childRadioButtonSet) {
		if (childRadioButtonSets_ == null) {
			childRadioButtonSets_ = new ArrayList<RadioButtonSet>();
		}
		
		// Unlike InstallSet.addFeature, nothing prevents duplicates here. The same child can be
		// added more than once, and no check stops a set from being added as its own descendant.
		return childRadioButtonSets_.add(childRadioButtonSet);
	}

	/**
	 * Remove a child RadioButtonSet.
	 * 
	 * @param childRadioButtonSet The child RadioButtonSet to remove.
	 * @return true if it was removed; false otherwise.
	 */
	public boolean removeChildRadioButtonSet(RadioButtonSet childRadioButtonSet) {
		boolean result = false;
		
		if (childRadioButtonSets_ != null) {
			// List.remove takes out only the first element equal to the argument, and it compares
			// with equals, not by identity.
			result = childRadioButtonSets_.remove(childRadioButtonSet);
		}
		
		return result;
	}

	/**
     * Attempts to create and return a deep clone hierarchy of this object. Icons are shared, not cloned.
     * 
     * @return A deep clone hierarchy of this object.
     */
    @Override
    public RadioButtonSet clone() {
		final String id = CloneHelper.nullableClone(getID());
		final String description = CloneHelper.nullableClone(getDescription());
		final String detail = CloneHelper.nullableClone(getDetail());
		final int mnemonic = getMnemonic();
		final Icon icon = getIcon();
		final Icon disabledIcon = getDisabledIcon();
		final Icon selectedIcon = getSelectedIcon();
		final Icon disabledSelectedIcon = getDisabledSelectedIcon();
		// The children are read through the getter, so CloneHelper receives the read-only view, or
		// null when no children were set.
		final List<RadioButtonSet> childRadioButtonSets = 
			CloneHelper.nullableClone(getChildRadioButtonSets());
		final RadioButtonSet result = new RadioButtonSet(id, description, detail, 
				mnemonic, icon, disabledIcon, selectedIcon, disabledSelectedIcon);
		// The children are set after construction because no constructor takes a child list.
		result.setChildRadioButtonSets(childRadioButtonSets);
		
		return result;
    }
	
	/**
     * Checks to see if the passed in object is equal to this one.
     * 
     * @param obj The RadioButtonSet to compare against.
     * @return true if the passed in object is equal to this one; false otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
		boolean result = false;
		
		if (obj == null) {
			// no-op
		} else if (!(obj instanceof RadioButtonSet)) {
			// no-op
		} else {
			final RadioButtonSet inst = (RadioButtonSet) obj;
			
			final String thisId = getID();
			final String otherId = inst.getID();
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
			final List<RadioButtonSet> thisChildRadioButtonSets = getChildRadioButtonSets();
			// Both sides are read-only views, or null. Comparing them compares the children one by
			// one in order, so a tree is compared recursively through each child's equals.
			final List<RadioButtonSet> otherChildRadioButtonSets = inst.getChildRadioButtonSets();

			// The checks run in field order and stop at the first mismatch. The children come
			// last, since comparing them is the most costly step.
			if (!EqualsHelper.nullableEquals(thisId, otherId)) {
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
			} else if (!EqualsHelper.nullableEquals(thisChildRadioButtonSets, otherChildRadioButtonSets)) {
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
		// The string includes every child's string, so this hash code walks the whole subtree each
		// time it is called. Icons are left out, as they are in toString. The hash changes
		// whenever any shown field in the tree changes.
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
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + getID());
		result.append(",description=" + getDescription());
		result.append(",detail=" + getDetail());
		result.append(",mnemonic=" + getMnemonic());
		// This builds the string recursively through each child's toString. A set that is its own
		// descendant would recurse here without end.
		result.append(",childRadioButtonSets=" + ToStringHelper.toString(getChildRadioButtonSets()));
		result.append("]");
		
		return result.toString();
	}
}
