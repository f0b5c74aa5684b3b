package com.zaldetra.install.utility.io;

/**
 * An interface used to filter whether a specified line in a file should be kept or removed.
 * Objects that implement this interface can be registered with other classes to determine
 * which lines from a file should be included.
 * 
 */
public interface FileLineFilter 
{
    /**
     * Determines if the specified line read from a file should be included.
     * <br /><br />
     * WARNING: The implementation of this method should be light and not use any threads.
     * 
     * @param line the line from a file to potentially include
     * 
     * @return a boolean indicating if the specified line should be included or not. 
     */
    public boolean acceptLine(String line);
}
