/*
 * Holds the installer user-interface mode named in a project options file, together with the
 * prefix style it was written in, so toString can give back either "-swing" or "-i swing". The
 * parser builds one of these for each mode line it recognises. The options file reports the mode
 * of the first such entry it finds. Equality compares the prefix and mode pair, and the hash comes
 * from the printed text built from that same pair.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.task.InstallationStateHelper.InstallationMode;

public class InstallationModeEntry extends AbstractEntry {
	
	public static final int TYPE = 701;
	
	private InstallationModeEntryPrefix prefix_;
	private InstallationMode mode_;
	
	public InstallationModeEntry(InstallationModeEntryPrefix prefix, InstallationMode mode) {
		this.prefix_ = prefix;
		this.mode_ = mode;
	}
	
	public int getType() {
		return InstallationModeEntry.TYPE;
	}
	
	public InstallationModeEntryPrefix getPrefix() {
		return this.prefix_;
	}
	
	public void setPrefix(InstallationModeEntryPrefix prefix) {
		this.prefix_ = prefix;
	}
	
	public InstallationMode getMode() {
		return this.mode_;
	}
	
	public void setMode(InstallationMode mode) {
		this.mode_ = mode;
	}
	
	/**
	 * Both fields hold enum constants, so the copy can share them directly.
	 */
	public InstallationModeEntry clone() {
		InstallationModeEntryPrefix prefix = this.getPrefix();
		InstallationMode mode = this.getMode();
		
		return new InstallationModeEntry(prefix, mode);
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof InstallationModeEntry) {
			InstallationModeEntry installationModeEntry = (InstallationModeEntry) obj;
			
			InstallationModeEntryPrefix prefix = this.getPrefix();
			InstallationModeEntryPrefix otherPrefix = installationModeEntry.getPrefix();
			
			InstallationMode mode = this.getMode();
			InstallationMode otherMode = installationModeEntry.getMode();
			
			// Enum constants are singletons, so reference comparison is enough for both fields.
			if ((prefix == otherPrefix) && (mode == otherMode)) {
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
		
		InstallationModeEntryPrefix prefix = this.getPrefix();
		// The prefix text comes first: DASH with SILENT_MODE gives "-silent", while DASH_I_SPACE
		// with SILENT_MODE gives "-i silent". A mode outside the four listed adds no word, leaving
		// only the prefix.
		result.append(prefix.getPrefix());
		
		InstallationMode mode = this.getMode();
		if (mode == InstallationMode.AWT_MODE) {
			result.append("awt");
		} else if (mode == InstallationMode.CONSOLE_MODE) {
			result.append("console");
		} else if (mode == InstallationMode.SILENT_MODE) {
			result.append("silent");
		} else if (mode == InstallationMode.SWING_MODE) {
			result.append("swing");
		}
		return result.toString();
	}
	
	/**
	 * The two spellings the parser accepts for a mode switch; DASH_I_SPACE keeps its trailing
	 * space so toString can join prefix and mode word directly.
	 */
	public enum InstallationModeEntryPrefix {
		
		DASH("-"),
		DASH_I_SPACE("-i ");
		
		private final String prefix_;
		
		private InstallationModeEntryPrefix(String prefix) {
			this.prefix_ = prefix;
		}
		
		public String getPrefix() {
			return this.prefix_;
		}
		
	}
	
}
