/*
 * Reads a project options file, where each line is one command-line switch, into an ordered list
 * of entries and answers questions about that list. parse turns each non-empty line into at most
 * one entry: a typed switch (mode, media, property, feature, install directory), a comment or a
 * whitespace entry. It follows every line with a LineFeedEntry, so the file's layout is kept
 * alongside its meaning. The getters walk the entries in order: single-valued ones stop at the
 * first match, while list and map ones gather every match. clone copies the list entry by entry.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.configuration.project.InstallationModeEntry.InstallationModeEntryPrefix;
import com.zaldetra.install.task.InstallationStateHelper.InstallationMode;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.encode.SimpleEncoder;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class represents a project options file.
 * This is a file that contains command line switches, one per line.
 * 
 */
public class ProjectOptionsConfigurationFile extends AbstractConfigurationFile {
	/**
	 * This method determines if the entry type should be added to the configuration file.
	 * 
	 * @param entry an entry to check
	 * @return true if the entry type should be added
	 */
	public boolean allowsEntryType(AbstractEntry entry) {
		// Accepts the three layout types plus the six project entry types; a null entry or any
		// other type gives false.
		boolean result = false;
		
		if (entry != null) {
			int type = entry.getType();
			
			if (type == CommentEntry.TYPE) {
				result = true;
			} else if (type == LineFeedEntry.TYPE) {
				result = true;
			} else if (type == WhitespaceEntry.TYPE) {
				result = true;
			} else if (type == InstallationMediaEntry.TYPE) {
				result = true;
			} else if (type == InstallationModeEntry.TYPE) {
				result = true;
			} else if (type == InstallingFeatureEntry.TYPE) {
				result = true;
			} else if (type == UninstallingFeatureEntry.TYPE) {
				result = true;
			} else if (type == InstallationPropertyEntry.TYPE) {
				result = true;
			} else if (type == InstallingDirectoryEntry.TYPE) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Opens the file and delegates to the stream version. The finally block closes the file even
	 * when parsing throws, and swallows close errors so they cannot hide the parse exception.
	 */
	public void parse(File file) throws FileNotFoundException, IOException, ParseException {
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(file);
			this.parse(fis);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable t) {}
			}
		}
	}
	
	/**
	 * Decodes the stream as UTF-8; closing the reader in the finally block also closes the
	 * caller's stream.
	 */
	public void parse(InputStream inputStream) throws IOException, ParseException {
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		try {
			isr = new InputStreamReader(inputStream, "UTF-8");
			reader = new BufferedReader(isr);
			
			String line;
			String[] keyValue;
			
			// Entries are appended to entries_ in line order; nothing here clears entries already
			// present.
			while ((line = reader.readLine()) != null) {
				// A zero-length line skips straight to the LineFeedEntry below, so it is kept only
				// as a line break.
				if (line.length() > 0) {
					// Matching uses the trimmed line, but the arguments of -J, -A, -U and -P are
					// cut from the untrimmed line, after the first occurrence of the switch.
					String trimmedLine = line.trim();
					
					// whitespace
					if (trimmedLine.length() == 0) {
						this.entries_.add(new WhitespaceEntry(line));
					} else if (trimmedLine.startsWith("#")) { // comment lines
						// For "  # note" this stores marker "#" and text " note", which is
						// everything after the first '#'.
						this.entries_.add(new CommentEntry("#", line.substring(line.indexOf("#") + 1)));
					} else if (trimmedLine.equals("-awt")) { // -awt
						this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH, InstallationMode.AWT_MODE));
					} else if (trimmedLine.equals("-console")) { // -console
						this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH, InstallationMode.CONSOLE_MODE));
					} else if (trimmedLine.equals("-silent")) { // -silent
						this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH, InstallationMode.SILENT_MODE));
					} else if (trimmedLine.equals("-swing")) { // -swing
						this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH, InstallationMode.SWING_MODE));
					} else if ((trimmedLine.length() > 2) && (Character.isWhitespace(trimmedLine.charAt(2)))) {
						if (trimmedLine.startsWith("-i")) { // -i
							// For "-i  console" this leaves mode "console".
							String mode = trimmedLine.substring(trimmedLine.indexOf("-i") + 2).trim();
							
							if (mode.equals("awt")) {
								this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH_I_SPACE, InstallationMode.AWT_MODE));
							} else if (mode.equals("console")) {
								this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH_I_SPACE, InstallationMode.CONSOLE_MODE));
							} else if (mode.equals("silent")) {
								this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH_I_SPACE, InstallationMode.SILENT_MODE));
							} else if (mode.equals("swing")) {
								this.entries_.add(new InstallationModeEntry(InstallationModeEntryPrefix.DASH_I_SPACE, InstallationMode.SWING_MODE));
							}
						} else if (trimmedLine.startsWith("-J")) { // -J
							// Everything after "-J" is handed over unchanged; getKeyValue splits
							// it, trims it and resolves the value.
							String property = line.substring(line.indexOf("-J") + 2);
							keyValue = this.getKeyValue(property, false);
							this.entries_.add(new InstallationPropertyEntry(keyValue[0], keyValue[1]));
						} else if (trimmedLine.startsWith("-A")) { // -A
							String featureID = line.substring(line.indexOf("-A") + 2);
							this.entries_.add(new InstallingFeatureEntry(featureID.trim()));
						} else if (trimmedLine.startsWith("-U")) { // -U
							String featureID = line.substring(line.indexOf("-U") + 2);
							this.entries_.add(new UninstallingFeatureEntry(featureID.trim()));
						} else if (trimmedLine.startsWith("-P")) { // -P
							String property = line.substring(line.indexOf("-P") + 2);
							keyValue = this.getKeyValue(property, false);
							
							// getKeyValue always returns two elements, so in practice only the key
							// decides; any key other than installLocation rejects the line with a
							// ParseException at offset 0.
							if ((keyValue.length == 2) && (EqualsHelper.nullableEquals(keyValue[0], "installLocation"))) {
								this.entries_.add(new InstallingDirectoryEntry(keyValue[1]));
							} else {
								throw new ParseException("Invalid line [" + line + "]", 0);
							}
						}
					} else if (trimmedLine.startsWith("-media")) {
						// For "-media 1=/mnt/cd", removing "-media" and trimming leaves
						// "1=/mnt/cd", which splits into number 1 and location "/mnt/cd". A number
						// that is not an integer makes parseInt throw NumberFormatException rather
						// than ParseException.
						if (trimmedLine.indexOf('=') > 0) {
							// -media
							// 1=<media_location>
							trimmedLine = trimmedLine.substring("-media".length());
							trimmedLine = trimmedLine.trim();
							
							String[] mediaNumberLocation = trimmedLine.split("=");
							Integer id = Integer.parseInt(mediaNumberLocation[0]);
							
							this.entries_.add(new InstallationMediaEntry(id, mediaNumberLocation[1]));
						} else {
							throw new ParseException("Invalid line [" + line + "]", 0);
						}
					} else {
						// Any other non-blank line that matched nothing above aborts the whole
						// parse.
						throw new ParseException("Invalid line [" + line + "]", 0);
					}
				}
				
				// Added after every line read, including empty and whitespace-only ones.
				this.entries_.add(new LineFeedEntry());
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable t) {}
			}
			
			if (isr != null) {
				try {
					isr.close();
				} catch (Throwable t) {}
			}
		}
	}
	
	/**
	 * The copy gets its own list holding a clone of each entry, in the same iteration order.
	 */
	public ProjectOptionsConfigurationFile clone() {
		ProjectOptionsConfigurationFile result = new ProjectOptionsConfigurationFile();
		
		Iterator<AbstractEntry> iter = this.iterator();
		while (iter.hasNext()) {
			AbstractEntry current = iter.next();
			
			result.entries_.add(CloneHelper.nullableClone(current));
		}
		
		return result;
	}
	
	/**
	 * The first mode entry wins, and later ones are ignored; the result is null when the file has
	 * no mode line.
	 */
	public InstallationMode getInstallationMode() {
		InstallationMode result = null;
		
		Iterator<AbstractEntry> iter = this.iterator();
		while ((result == null) && (iter.hasNext())) {
			AbstractEntry entry = iter.next();
			
			if (entry instanceof InstallationModeEntry) {
				InstallationModeEntry installationModeEntry = (InstallationModeEntry) entry;
				result = installationModeEntry.getMode();
			}
		}
		
		return result;
	}
	
	/**
	 * The first install-directory entry wins; the result is null when there is none.
	 */
	public String getInstallingDirectory() {
		String result = null;
		
		Iterator<AbstractEntry> iter = this.iterator();
		while ((result == null) && (iter.hasNext())) {
			AbstractEntry entry = iter.next();
			
			if (entry instanceof InstallingDirectoryEntry) {
				InstallingDirectoryEntry installingDirectoryEntry = (InstallingDirectoryEntry) entry;
				result = installingDirectoryEntry.getDirectory();
			}
		}
		
		return result;
	}
	
	/**
	 * Collects every install feature ID in file order; the list is empty, not null, when none
	 * exist.
	 */
	public List<String> getInstallingFeatureIDs() {
		List<String> result = new ArrayList<String>();
		
		Iterator<AbstractEntry> iter = this.iterator();
		while (iter.hasNext()) {
			AbstractEntry entry = iter.next();
			
			if (entry instanceof InstallingFeatureEntry) {
				InstallingFeatureEntry installingFeatureEntry = (InstallingFeatureEntry) entry;
				result.add(installingFeatureEntry.getFeatureID());
			}
		}
		
		return result;
	}
	
	public List<String> getUninstallingFeatureIDs() {
		List<String> result = new ArrayList<String>();
		
		Iterator<AbstractEntry> iter = this.iterator();
		while (iter.hasNext()) {
			AbstractEntry entry = iter.next();
			
			if (entry instanceof UninstallingFeatureEntry) {
				UninstallingFeatureEntry uninstallingFeatureEntry = (UninstallingFeatureEntry) entry;
				result.add(uninstallingFeatureEntry.getFeatureID());
			}
		}
		
		return result;
	}
	
	/**
	 * Calls setProperty once for each -J entry, in file order.
	 */
	public PropertyBundle getPropertyBundle() {
		PropertyBundle result = new PropertyBundle();
		
		Iterator<AbstractEntry> iter = this.iterator();
		while (iter.hasNext()) {
			AbstractEntry entry = iter.next();
			
			if (entry instanceof InstallationPropertyEntry) {
				InstallationPropertyEntry installationPropertyEntry = (InstallationPropertyEntry) entry;
				result.setProperty(installationPropertyEntry.getKey(), installationPropertyEntry.getValue());
			}
		}
		
		return result;
	}
	
	/**
	 * TreeMap keeps media numbers in ascending order; a repeated number keeps the location of its
	 * last entry, because put replaces the earlier value.
	 */
	public Map<Integer, String> getMediaLocations() {
		Map<Integer, String> result = new TreeMap<Integer, String>();
		
		Iterator<AbstractEntry> iter = this.iterator();
		while (iter.hasNext()) {
			AbstractEntry entry = iter.next();
			
			if (entry instanceof InstallationMediaEntry) {
				InstallationMediaEntry mediaEntry = (InstallationMediaEntry) entry;
				
				result.put(mediaEntry.getMediaNumber(), mediaEntry.getMediaLocation());
			}
		}
		
		return result;
	}
	
	/**
	 * This method splits property into key and value, and resolves variables.
	 * Returns String array with two elements {key, value}
	 * 
	 * @param property the property to split
	 * @param encode whether the value should be encrypted
	 * @return String array with two elements {key, value}
	 */
	private String[] getKeyValue(String property, boolean encode) {
		// The limit of 2 splits at the first '=' only: "a=b=c" gives key "a" and value text "b=c".
		// Without any '=', the value stays the empty string set below.
		String[] keyValue = property.split("=", 2);
		
		String key = keyValue[0];
		if (key != null) {
			key = key.trim();
		}
		
		String value = "";
		if (keyValue.length > 1) {
			// When StringResolver.resolve returns null, the raw text after '=' is used instead.
			value = StringResolver.resolve(keyValue[1]);
			
			// only if the variable fails to resolve do we want the raw value
			if (value == null) {
				value = keyValue[1];
			}
		}
		if (value != null) {
			value = value.trim();
			
			// The value is encrypted only when encode is set and the value lacks the escaped DES
			// marker; both callers in this class pass false.
			if (encode && value.indexOf("DES\\:") < 0) {
				SimpleEncoder encoder = SimpleEncoder.getInstance();
				value = "DES\\:" + encoder.encrypt(value);
			}
		}
		
		keyValue = new String[] {key, value};
		return keyValue;
	}
	
}
