package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter class that only accepts non-<code>null</code> <code>File</code> objects.
 */
public final class AllFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants{

		
    /**
     * Resource key looked up in the "CommonMessages" bundle by getDescription; renaming it
     * requires the same key in that bundle.
     */
    private static final String ALL_FILE_FILTER_KEY="fileFilter.allFileFilter";
    
    /**
     * Accept concrete file by checking for <code>null</code>.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;
        // Any non-null File is accepted, including directories and paths that do not exist; the
        // file system is never touched.
        if(f != null) {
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
        return LocalizationHelper.localizeMessage("CommonMessages",ALL_FILE_FILTER_KEY);
    }
    
    /**
     * Return <code>FileFilter</code> information as <code>String</code>.
     * 
     * @return <code>FileFilter</code> information as <code>String</code>
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // Reports only the class name because this filter has no state to show.
        result.append("class=" + this.getClass().getName());        
        result.append("]");
        return result.toString();
    }
}
