package com.zaldetra.install.utility.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Registers a shutdown hook which will attempt to delete items in a LinkedHashSet of File items.
 * The items will be deleted in the reverse order in which they were first added to the hash set. A LinkedHashSet
 * is used instead of a simple File stack to avoid having duplicate File items added to the list.
 * 
 */
public final class FileDeleteOnExitHook extends Thread
{
    /**
     * The constructor is private so that add is the only place an instance is created and
     * registered as the shutdown hook.
     */
    private FileDeleteOnExitHook()
    {
        // Do not permit objects of this type to be created
    }
    
    /**
     * Deletes the registered files in the reverse order in which they were added. Runs as a shutdown hook.
     */
    @Override
    public void run()
    {
        // All synchronization is done to prevent threads from having the LinkedHashSet containing File items used at the same time
        LinkedHashSet<File> theFiles;
        
        // files_ is set to null under the lock so that add after this point throws instead of
        // adding a file that would never be deleted.
        synchronized(FileDeleteOnExitHook.class)
        {
            theFiles = files_;
            files_ = null;
        }
        
        ArrayList<File> toBeDeleted = new ArrayList<File>(theFiles);
        // Reversing the order deletes files that were added later, such as files inside a
        // directory, before their parent directory that was added earlier.
        Collections.reverse(toBeDeleted);
        
        for (File file : toBeDeleted)
        {
            FileHelper.deleteFile(file);
        }
    }
    
    /**
     * Adds the specified file to the local LinkedHashSet of File items to delete at the end of the run.
     * The first time the method is called, a shutdown hook is added. Any File items to be deleted are
     * added to a LinkedHashSet to ensure they are only added once and not added multiple times.
     * 
     * @param file the file for deletion
     */
    public static void add(File file)
    {
        synchronized(FileDeleteOnExitHook.class)
        {
            if (instance_ == null)
            {
                instance_ = new FileDeleteOnExitHook();
                // The hook is registered only once, on the first add call, and the check holds
                // because it runs under the class lock.
                Runtime.getRuntime().addShutdownHook(instance_);
            }
            
            if (files_ == null)
                throw new IllegalStateException("Shutdown in progress");
            // A LinkedHashSet already ignores duplicates, so this check only keeps a file at the
            // position where it was first added.
            if (! files_.contains(file))
                files_.add(file);
        }
    }
  
    /**
     * Removes the specified file as one to delete at the end of the run.
     * 
     * @param file the file for deletion at the end of the run
     */
    public static void remove(File file)
    {
        synchronized(FileDeleteOnExitHook.class)
        {
            // After shutdown has started, remove does nothing.
            if (files_ != null)
                files_.remove(file);
        }
    }

    /**
     * A list of files to delete at the end of the run and in the reverse order in which they were added.
     */
    private static LinkedHashSet<File> files_ = new LinkedHashSet<File>();
    /**
     * The "default" or only instance of the FileDeleteOnExitHook.
     */
    private static FileDeleteOnExitHook instance_ = null;
}
