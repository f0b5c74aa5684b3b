package com.zaldetra.install.utility.io;

import java.io.File;

/**
 * An interface for an object that holds a public getDestinationFile() method. This method is responsible for returning
 * the File that holds information.
 * 
 */
public interface DestinationFileHolder
{
	/**
	 * Returns the destination file where output ended up and can be used by clients to read the data.
	 * 
	 * @return the file that has the content
	 */
	public File getDestinationFile();
}
