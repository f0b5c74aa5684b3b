/*
 * Treats every file matched by a FileFilter under a directory, optionally searching
 * subdirectories, as lint. lint and scrub both collect matches through
 * FileFilterSearch.findMatches. scrub then deletes them right away, falling back to
 * delete-on-reboot for files that cannot be removed, or only schedules them for reboot when the
 * type is DELETE_ON_REBOOT. Results go into the inherited status fields and are returned.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.ClassHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.filter.FileFilterSearch;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.List;

public class FileFilterLintProfileData extends AbstractLintProfileData {
    
    private File directory_;
    private FileFilter filter_;
    
    private boolean recurseSubdirectories_;
    
    private OperationType type_;
    
    private static final String FILE_FILTER_DATA_DESCRIPTION = "lint.fileFilterData.description";
    
    public enum OperationType {
        DELETE,
        DELETE_ON_REBOOT
    }
    
    /**
     * Takes the recurse flag before the filter, unlike the four-argument constructor, and defaults
     * the type to DELETE.
     */
    public FileFilterLintProfileData(File directory, boolean recurseSubdirectories, FileFilter filter) {
        this(directory, filter, recurseSubdirectories, OperationType.DELETE);
    }
    
    public FileFilterLintProfileData(File directory, FileFilter filter, boolean recurseSubdirectories, OperationType type) {
        directory_ = directory;
        filter_ = filter;
        recurseSubdirectories_ = recurseSubdirectories;
        type_ = type;
    }
    
    public String getDescription() {
        String description = null;
        if(directory_ != null) {
            description = directory_.getAbsolutePath();
        }
        
        // Uses the filter's class name unless the filter also extends the Swing file-chooser
        // FileFilter, whose own description is used instead.
        String filterDescription = ClassHelper.getClassName(filter_);
        if(filter_ instanceof javax.swing.filechooser.FileFilter) {
            javax.swing.filechooser.FileFilter swingFileFilter = (javax.swing.filechooser.FileFilter) filter_;
            
            filterDescription = swingFileFilter.getDescription();
        }
        
        String[] arguments = new String[] { description, filterDescription };
        return localizeMessage(FILE_FILTER_DATA_DESCRIPTION, arguments);
    }
    
    public LintStatus lint() {
        try {
            // A missing directory means nothing can match, so the result is not detected without
            // searching.
            if(directory_.exists()) {
                List files = FileFilterSearch.findMatches(directory_, filter_, recurseSubdirectories_);
                if((files != null) && (files.size() > 0)) {
                    lintStatus_ = LintStatus.LINT_DETECTED;
                } else {
                    lintStatus_ = LintStatus.LINT_NOT_DETECTED;
                }
            } else {
                lintStatus_ = LintStatus.LINT_NOT_DETECTED;
            }
        } catch (Throwable t) {
            lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
        }
        
        return lintStatus_;
    }
    
    public ScrubStatus scrub() {
        try {
            if(!directory_.exists()) {
                scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
            } else {
                List files = FileFilterSearch.findMatches(directory_, filter_, recurseSubdirectories_);
                // An empty or null match list means a scrub is not needed. The list is searched
                // afresh here, not reused from lint.
                if((files != null) && (files.size() != 0)) {
                    if(type_.equals(OperationType.DELETE_ON_REBOOT)) {
                        scrubStatus_ = scrubDeleteOnReboot(files);
                    } else {
                        scrubStatus_ = scrubDelete(files);
                    }
                } else {
                    scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
                }
            }
        } catch (Throwable t) {
            scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
        }
        
        return scrubStatus_;
    }
    
    /**
     * Only schedules each matched file for deletion on reboot. The result is SCRUB_REQUIRES_REBOOT
     * only if every file was scheduled; otherwise it is SCRUB_CANNOT_BE_SCRUBBED.
     */
    private ScrubStatus scrubDeleteOnReboot(List files) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        
        boolean deleteResult = true;
        
        Iterator iter = files.iterator();
        while(iter.hasNext()) {
            File current = (File) iter.next();
            
            // The non-short-circuit &= keeps scheduling the remaining files after one fails.
            deleteResult &= fileSystemHelper.deleteFileOnReboot(current);
        }
        
        ScrubStatus result;
        if(deleteResult) {
            result = ScrubStatus.SCRUB_REQUIRES_REBOOT;
        } else {
            result = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
        }
        
        return result;
    }
    
    /**
     * Tries each file immediately and schedules only the failures for reboot. A reboot outcome
     * wins over a failure: with files a deleted, b scheduled and c failing both ways, the result
     * is SCRUB_REQUIRES_REBOOT even though deleteResult is false.
     */
    private ScrubStatus scrubDelete(List files) {
        boolean deleteResult = true;
        boolean requiresReboot = false;
        
        Iterator iter = files.iterator();
        while(iter.hasNext()) {
            File current = (File) iter.next();
            
            boolean deleteResult2 = FileHelper.deleteFile(current);
            if(!deleteResult2) {
                FileSystemHelper fileSystemHelper = new FileSystemHelper();
                
                deleteResult2 = fileSystemHelper.deleteFileOnReboot(current);
                if(deleteResult2) {
                    requiresReboot = true;
                }
            }
            
            // The combined result is true only if each file was either deleted or scheduled.
            deleteResult &= deleteResult2;
        }
        
        ScrubStatus result;
        if(requiresReboot) {
            result = ScrubStatus.SCRUB_REQUIRES_REBOOT;
        } else if(deleteResult) {
            result = ScrubStatus.SCRUB_SCRUBBED;
        } else {
            result = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
        }
        
        return result;
    }
}
