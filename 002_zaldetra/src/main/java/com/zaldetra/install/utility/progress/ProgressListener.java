package com.zaldetra.install.utility.progress;

/**
 * This interface is a typical call back interface.
 * This iterface allows objects to listen to the progress of quantifiable work
 * done by other objects. With this forward work can be measured as work is performed.
 *
 */
public interface ProgressListener {
    
    /**
     * This method is called when progress is made. 
     * @param progress integer holding the current progress.
     */
    void progressUpdated(int progress);

}
