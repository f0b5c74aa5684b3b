/*
 * Holds one media switch from a project options file: a media number paired with that medium's
 * location text, written back out by toString as "-media <number>=<location>".
 * ProjectOptionsConfigurationFile creates these while parsing and gathers them into its
 * number-sorted media map.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class InstallationMediaEntry extends AbstractEntry {
	
	/**
	 * Type code returned by getType; the options file accepts entries by this number, so it must
	 * stay distinct from the other entry type codes.
	 */
	public static final int TYPE = 700;
	
	private int mediaNumber_;
	private String mediaLocation_;
	
	public InstallationMediaEntry(int mediaNumber, String mediaLocation) {
		this.mediaNumber_ = mediaNumber;
		this.mediaLocation_ = mediaLocation;
	}
	
	public int getType() {
		return InstallationMediaEntry.TYPE;
	}
	
	public int getMediaNumber() {
		return this.mediaNumber_;
	}
	
	public void setMediaNumber(int mediaNumber) {
		this.mediaNumber_ = mediaNumber;
	}
	
	public String getMediaLocation() {
		return this.mediaLocation_;
	}
	
	public void setMediaLocation(String mediaLocation) {
		this.mediaLocation_ = mediaLocation;
	}
	
	public InstallationMediaEntry clone() {
		String mediaLocation = CloneHelper.nullableClone(this.getMediaLocation());
		return new InstallationMediaEntry(this.getMediaNumber(), mediaLocation);
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof InstallationMediaEntry) {
			InstallationMediaEntry installationMediaEntry = (InstallationMediaEntry) obj;
			
			int mediaNumber = this.getMediaNumber();
			int otherMediaNumber = installationMediaEntry.getMediaNumber();
			
			String mediaLocation = this.getMediaLocation();
			String otherMediaLocation = installationMediaEntry.getMediaLocation();
			
			if ((mediaNumber == otherMediaNumber)
					&& (EqualsHelper.nullableEquals(mediaLocation, otherMediaLocation))) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The hash is taken from the toString text, which is built from the same two fields that
	 * equals compares, so equal entries hash alike.
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		// For number 2 and location "/mnt/disk2" this yields "-media 2=/mnt/disk2", the same shape
		// the parser splits at '=' when reading.
		result.append("-media " + this.getMediaNumber());
		result.append("=" + this.getMediaLocation());
		return result.toString();
	}
	
}
