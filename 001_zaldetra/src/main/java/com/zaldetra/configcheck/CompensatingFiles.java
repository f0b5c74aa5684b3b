/*
 * Pairs a default file with its custom files as a value object whose equality and hash depend on
 * both strings.
 */
package com.zaldetra.configcheck;

/**
 * Holds a default file together with its custom files.
 *
 */
public class CompensatingFiles 
{
	private String defaultFile;
	private String customFiles;
	public CompensatingFiles(String defaultFile,String customFiles) {
		this.defaultFile=defaultFile;
		this.customFiles=customFiles;
	}
	public String getDefaultFile() {
		return defaultFile;
	}
	public void setDefaultFile(String defaultFile) {
		this.defaultFile = defaultFile;
	};

	public String getCustomFiles() {
		return customFiles;
	}
	public void setCustomFiles(String customFiles) {
		this.customFiles = customFiles;
	};

	public boolean equals(Object cf){
		// Both fields must match for two instances to be equal.
		return (defaultFile.equals(((CompensatingFiles)cf).defaultFile))&& (customFiles.equals(((CompensatingFiles)cf).customFiles));
	}
	public int hashCode(){
		// Equal fields concatenate to the same string, so equal objects always share a hash code.
		return (defaultFile+customFiles).hashCode();
	}
	public String toString(){
		return defaultFile+" : "+customFiles;
	}

}
