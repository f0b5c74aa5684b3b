/*
 * Holds the install location given in a project options file as "-P installLocation=<dir>", the
 * only -P key the parser accepts. ProjectOptionsConfigurationFile returns the directory of the
 * first such entry from getInstallingDirectory, and toString writes the line back in the same
 * form.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class InstallingDirectoryEntry extends AbstractEntry {
	
	public static final int TYPE = 703;
	
	private String directory_;
	
	public InstallingDirectoryEntry(String directory) {
		this.directory_ = directory;
	}
	
	public int getType() {
		return InstallingDirectoryEntry.TYPE;
	}
	
	public String getDirectory() {
		return this.directory_;
	}
	
	public void setDirectory(String directory) {
		this.directory_ = directory;
	}
	
	public InstallingDirectoryEntry clone() {
		String directory = CloneHelper.nullableClone(this.getDirectory());
		return new InstallingDirectoryEntry(directory);
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof InstallingDirectoryEntry) {
			InstallingDirectoryEntry installingDirectoryEntry = (InstallingDirectoryEntry) obj;
			String directory = this.getDirectory();
			String otherDirectory = installingDirectoryEntry.getDirectory();
			
			if (EqualsHelper.nullableEquals(directory, otherDirectory)) {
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
		// For directory "/opt/app" this gives "-P installLocation=/opt/app", which the parser
		// splits at the first '=' back into key "installLocation" and that directory.
		result.append("-P installLocation=" + this.getDirectory());
		return result.toString();
	}
	
}
