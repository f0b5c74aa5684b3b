package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filter class that only accepts <code>File</code> objects of the given list.
 */
public final class FileListFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants {

    private static final String FILE_LIST_FILE_FILTER_KEY="fileFilter.fileListFileFilter";
    
    /**
     * List of files to accept.
     */
    private List<File> files_;
    
    /**
     * Constructor.
     * 
     * @param files List of files to accept
     */
    public FileListFileFilter(List<File> files) {
        // The list is kept by reference, so later changes by the caller change what is accepted; a
        // null list makes accept throw.
        files_=files;
    }
    
    /**
     * Accept concrete files that can be found within the internal list.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;
        
        // contains relies on File.equals, which compares abstract paths, so a relative and an
        // absolute path to one file do not match.
        if((f != null) && files_.contains(f)) {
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
        return LocalizationHelper.localizeMessage("CommonMessages",FILE_LIST_FILE_FILTER_KEY);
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
        result.append("files=" + ToStringHelper.toString(files_));
        result.append("]");
        return result.toString();
    }
}
