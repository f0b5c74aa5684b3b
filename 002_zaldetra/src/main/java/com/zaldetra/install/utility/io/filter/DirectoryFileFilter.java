package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter class that only accepts non-<code>null</code> directories.
 */
public final class DirectoryFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants {

    /**
     * The key of the description in the CommonMessages bundle. The class serves both Swing file
     * choosers and java.io listings.
     */
    private static final String DIRECTORY_FILE_FILTER_KEY="fileFilter.directoryFileFilter";
    
    /**
     * Accept directories.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;
        // null is rejected instead of throwing. isDirectory is false for paths that do not exist.
        if((f != null) && f.isDirectory()) {
            result = true;
        }
        return result;
    }
    
    /**
     * Get description of this <code>FileFilter</code>.
     * 
     * @return Description of <code>FileFilter</code>
     */
    public String getDescription() {
        return LocalizationHelper.localizeMessage("CommonMessages",DIRECTORY_FILE_FILTER_KEY);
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
