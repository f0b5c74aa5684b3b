package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is a class that itself does nothing other than to start a process and wait for it.
 */

public class HangThread
implements Runnable {
    
    /**
     * Held as a copy of the path so later changes to the caller's File reference cannot affect the
     * launched command.
     */
    private File processBinary_;
    
    /**
     * The constructor which takes a file object that points to the process to execute.
     *
     * @param       processBinary
     *              The process binary.
     */
    
    public HangThread ( File processBinary ) {
        // probably not necessary but clone the inputs just to be safe
        
        processBinary_ = new File(processBinary.getPath());
        
        return;
    }
    
    /**
     * The method that is called when the Thread runs.
     */
    
    public void run () {
        // run the given binary in a new process and wait for it
        
        try
        {
            // The binary is run with no arguments, only its path as the single command element.
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, new ArrayList<String>(Arrays.asList(new String[]{ processBinary_.getPath() })));
            // Blocks this thread until the process ends; interruption ends the wait quietly and
            // the thread simply finishes.
            interactiveProcessHelper.execute();
        }
        catch ( InterruptedException ie )
        {
            // ignored on purpose
        }
    }
}
