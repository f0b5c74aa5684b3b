package com.zaldetra.install.utility.io;

import java.io.Writer;

/**
 * An interface for an object that holds a public getDestinationWriter() method. This method is responsible for returning
 * a Writer with the output content.
 * 
 */
public interface DestinationWriterHolder
{
	/**
	 * Returns the destination writer where output ended up.
	 * 
	 * @return a writer with the content
	 */
	public Writer getDestinationWriter();
}
