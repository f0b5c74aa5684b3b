package com.zaldetra.install.utility.io;

import java.io.InputStream;

/**
 * A call-back interface that permits an InputStream to be provided for a specified path.
 * 
 */
public interface FileHelperInputStreamProvider 
{
	/**
	 * A method that will obtain an InputStream based on the specified path and return it.
	 * 
	 * @param path the path to a file
	 * 
	 * @return the input stream to read from
	 */
	public InputStream getInputStream(String path);
}
