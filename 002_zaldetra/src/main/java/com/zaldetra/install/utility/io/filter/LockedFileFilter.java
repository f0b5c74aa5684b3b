package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter class that only accepts locked concrete files.
 */
public final class LockedFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants{


    private static final String LOCKED_FILE_FILTER_KEY="fileFilter.lockedFileFilter";
        
    /**
     * Accept concrete files that are locked.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;

        if(f != null) {
            // A new helper is created for each file checked.
            FileSystemHelper fileSystemHelper=new FileSystemHelper();
            // Passed as the shared flag of isFileLocked; false is always used here.
            boolean shared=false;
            try {
                // Any Throwable, including errors, is treated as not locked, so failures reject
                // the file rather than propagate.
                result=fileSystemHelper.isFileLocked(f,shared);
            } catch (Throwable t) {
                // not accepted in case of exception
                result=false;
            }
        }

        return result;
    }
    
    /**
     * Get description of this <code>FileFilter</code>.
     * 
     * @return Description of <code>FileFilter</code>
     */
    public String getDescription() {
        return LocalizationHelper.localizeMessage("CommonMessages",LOCKED_FILE_FILTER_KEY);
    }
    
    /**
     * Return <code>FileFilter</code> information as <code>String</code>.
     * 
     * @return <code>FileFilter</code> information as <code>String</code>
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());        
        result.append("]");
        return result.toString();
    }
}
