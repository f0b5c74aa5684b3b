package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * This class contains an uninstalling feature entry.
 * 
 */
public class UninstallingFeatureEntry extends AbstractEntry {
	/** the type of the uninstalling feature entry */
	public static final int TYPE = 705;
	
	/** the feature ID of the uninstalling feature */
	private String featureID_;
	
	/**
	 * This constructor is used to generate an uninstalling feature entry.
	 * 
	 * @param featureID the feature ID of the uninstalling feature to add
	 */
	public UninstallingFeatureEntry(String featureID) {
		// No check is done here; a null ID is accepted and later prints as "-U null".
		this.featureID_ = featureID;
	}
	
	/**
	 * This method gets the type of this entry.
	 * 
	 * @return the type of this object
	 */
	@Override
	public int getType() {
		return UninstallingFeatureEntry.TYPE;
	}
	
	/**
	 * This method gets the ID of the feature to uninstall.
	 * 
	 * @return the ID of the feature to uninstall
	 */
	public String getFeatureID() {
		return this.featureID_;
	}
	
	/**
	 * This method sets the ID of the feature to uninstall.
	 * 
	 * @param featureID the new feature ID
	 */
	public void setFeatureID(String featureID) {
		this.featureID_ = featureID;
	}
	
	/**
	 * This method returns a copy of this entry.
	 * 
	 * @return a copy of this entry
	 */
	@Override
	public UninstallingFeatureEntry clone() {
		// The copy holds its own ID, so changing the copy does not affect this entry.
		String featureID = CloneHelper.nullableClone(this.getFeatureID());
		
		return new UninstallingFeatureEntry(featureID);
	}
	
	/**
	 * This method determines if the specified object is equal to this object.
	 * 
	 * @param obj the object to check to see if it is equal to this object
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		if ((obj != null) && (obj instanceof UninstallingFeatureEntry)) {
			UninstallingFeatureEntry uninstallingFeatureEntry = (UninstallingFeatureEntry) obj;
			
			String featureID = this.getFeatureID();
			
			String otherFeatureID = uninstallingFeatureEntry.getFeatureID();
			
			// Two entries with null IDs count as equal.
			if (EqualsHelper.nullableEquals(featureID, otherFeatureID)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * This method gets the hash code for this object.
	 * 
	 * @return the hash code for this object
	 */
	@Override
	public int hashCode() {
		// Based on toString, which contains only the feature ID, so it agrees with equals.
		return this.toString().hashCode();
	}
	
	/**
	 * This method gets a String representation of this entry.
	 * 
	 * @return a String representation of this entry
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		// For feature "core" this yields "-U core"; parsing trims the ID, so this text reads back
		// into an equal entry.
		result.append("-U " + this.getFeatureID());
		
		return result.toString();
	}
	
}
