package com.zaldetra.install.utility.io;

import java.io.OutputStream;

/**
 * An interface for an object that holds a public getDestinationOutputStream() method. This method is responsible for returning
 * an OutputStream with the output content.
 * 
 */
public interface DestinationOutputStreamHolder
{
	/**
	 * Returns the destination output stream where output ended up.
	 * 
	 * @return a stream with the content
	 */
	public OutputStream getDestinationOutputStream();
}
