/*
 * Holds one "-A <featureID>" line from a project options file, naming a feature to install. The
 * options file collects the IDs of all such entries, in file order, through
 * getInstallingFeatureIDs. Equality and the toString-based hash both depend only on the feature
 * ID.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class InstallingFeatureEntry extends AbstractEntry {
	
	public static final int TYPE = 704;
	
	private String featureID_;
	
	public InstallingFeatureEntry(String featureID) {
		this.featureID_ = featureID;
	}
	
	public int getType() {
		return InstallingFeatureEntry.TYPE;
	}
	
	public String getFeatureID() {
		return this.featureID_;
	}
	
	public void setFeatureID(String featureID) {
		this.featureID_ = featureID;
	}
	
	public InstallingFeatureEntry clone() {
		String featureID = CloneHelper.nullableClone(this.getFeatureID());
		return new InstallingFeatureEntry(featureID);
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof InstallingFeatureEntry) {
			InstallingFeatureEntry installingFeatureEntry = (InstallingFeatureEntry) obj;
			String featureID = this.getFeatureID();
			String otherFeatureID = installingFeatureEntry.getFeatureID();
			
			if (EqualsHelper.nullableEquals(featureID, otherFeatureID)) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		// The parser trims the text after "-A" before storing it, so "-A   core" yields ID "core"
		// and prints back as "-A core".
		result.append("-A " + this.getFeatureID());
		return result.toString();
	}
	
}
