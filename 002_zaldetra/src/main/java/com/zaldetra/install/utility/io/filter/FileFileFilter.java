package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter class that only accepts non-<code>null</code> and non-directory concrete files.
 */
public final class FileFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants {

    private static final String FILE_FILE_FILTER_KEY="fileFilter.fileFileFilter";
    
    /**
     * Accept concrete files that are not directories.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;
        // Anything that is not a directory passes, including paths that do not exist.
        if((f != null) && !f.isDirectory()) {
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
        return LocalizationHelper.localizeMessage("CommonMessages",FILE_FILE_FILTER_KEY);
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
