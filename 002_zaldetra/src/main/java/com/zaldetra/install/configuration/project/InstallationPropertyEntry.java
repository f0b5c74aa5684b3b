/*
 * Holds a "-J key=value" property line from a project options file, keeping key and value in the
 * PropertyEntry superclass. The options file turns each such entry into a setting of its
 * PropertyBundle, in file order. Equality compares key and value together, and the hash is taken
 * from the printed line.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.PropertyEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class InstallationPropertyEntry extends PropertyEntry {

	public static final int TYPE = 702;
	
	public InstallationPropertyEntry(String key, String value) {
		super(key, value);
	}
	
	public int getType() {
		return InstallationPropertyEntry.TYPE;
	}
	
	public InstallationPropertyEntry clone() {
		String key = CloneHelper.nullableClone(this.getKey());
		String value = CloneHelper.nullableClone(this.getValue());
		
		return new InstallationPropertyEntry(key, value);
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof InstallationPropertyEntry) {
			InstallationPropertyEntry installationPropertyEntry = (InstallationPropertyEntry) obj;
			
			String key = this.getKey();
			String otherKey = installationPropertyEntry.getKey();
			
			String value = this.getValue();
			String otherValue = installationPropertyEntry.getValue();
			
			if ((EqualsHelper.nullableEquals(key, otherKey))
					&& (EqualsHelper.nullableEquals(value, otherValue))) {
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
		// The parser stores the key trimmed, so this prints exactly one space after "-J" and none
		// before '=', whatever spacing the source line had.
		result.append("-J " + this.getKey() + "=" + this.getValue());
		return result.toString();
	}

}
