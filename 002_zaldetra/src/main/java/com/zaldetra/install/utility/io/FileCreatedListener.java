package com.zaldetra.install.utility.io;

import java.io.File;

/**
 * An interface used to listen for events where a file was created.
 * 
 */
public interface FileCreatedListener 
{
    /**
     * Informs the listener that a file was created. This could help to identify and track files
     * that may need to be deleted. For example, the files could be pushed onto a stack and
     * have the last one created the first one to be deleted.
     * 
     * @param file the file that was created
     */
    public void fileCreated(File file);
}
