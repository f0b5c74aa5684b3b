/*
 * Treats one file or directory as lint, with the type deciding how it is removed.
 * DELETE_ONLY_IF_EMPTY treats a directory with entries as not lint. DELETE_ON_REBOOT only
 * schedules removal. Any other case tries an immediate delete and falls back to scheduling on
 * reboot. lint and scrub store their results in the inherited status fields and map thrown
 * failures to not-determined or cannot-be-scrubbed.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;

public class FileLintProfileData extends AbstractLintProfileData {
    
    private File file_;
    
    private OperationType type_;
    
    private static final String FILE_DATA_DESCRIPTION = "lint.fileData.description";
    
    public enum OperationType {
        DELETE,
        DELETE_ON_REBOOT,
        DELETE_ONLY_IF_EMPTY
    }
    
    /**
     * Defaults the type to DELETE.
     */
    public FileLintProfileData(File file) {
        this(file, OperationType.DELETE);
    }
    
    public FileLintProfileData(File file, OperationType type) {
        file_ = file;
        type_ = type;
    }
    
    public String getDescription() {
        String[] arguments;
        if(file_ == null) {
            arguments = new String[] { null };
        } else {
            arguments = new String[] { file_.getAbsolutePath() };
        }
        
        return localizeMessage(FILE_DATA_DESCRIPTION, arguments);
    }
    
    public LintStatus lint() {
        try {
            if(file_.exists()) {
                // The emptiness rule applies only to directories; a plain file with
                // DELETE_ONLY_IF_EMPTY is detected like any DELETE target.
                if(type_.equals(OperationType.DELETE_ONLY_IF_EMPTY) && file_.isDirectory()) {
                    File[] children = file_.listFiles();
                    // A null listFiles result is treated the same as an empty directory, so it
                    // counts as detected.
                    if((children != null) && (children.length != 0)) {
                        lintStatus_ = LintStatus.LINT_NOT_DETECTED;
                    } else {
                        lintStatus_ = LintStatus.LINT_DETECTED;
                    }
                } else {
                    lintStatus_ = LintStatus.LINT_DETECTED;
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
            if(!file_.exists()) {
                scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
            } else {
                boolean shouldDelete = true;
                // Repeats lint's emptiness check against the current contents, because the
                // directory may have changed since lint ran.
                if(type_.equals(OperationType.DELETE_ONLY_IF_EMPTY) && file_.isDirectory()) {
                    File[] children = file_.listFiles();
                    if((children != null) && (children.length != 0)) {
                        shouldDelete = false;
                    }
                }
                
                if(shouldDelete) {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    
                    // DELETE_ON_REBOOT never tries an immediate delete; successful scheduling
                    // reports SCRUB_REQUIRES_REBOOT.
                    if(type_.equals(OperationType.DELETE_ON_REBOOT)) {
                        boolean deleteResult = fileSystemHelper.deleteFileOnReboot(file_);
                        if(deleteResult) {
                            scrubStatus_ = ScrubStatus.SCRUB_REQUIRES_REBOOT;
                        } else {
                            scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
                        }
                    } else {
                        // DELETE and DELETE_ONLY_IF_EMPTY both take this path. If the immediate
                        // delete fails, the file is scheduled for reboot, and failure of both
                        // reports SCRUB_CANNOT_BE_SCRUBBED.
                        boolean deleteResult = FileHelper.deleteFile(file_);
                        if(deleteResult) {
                            scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
                        } else {
                            deleteResult = fileSystemHelper.deleteFileOnReboot(file_);
                            if(deleteResult) {
                                scrubStatus_ = ScrubStatus.SCRUB_REQUIRES_REBOOT;
                            } else {
                                scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
                            }
                        }
                    }
                } else {
                    // A non-empty directory under DELETE_ONLY_IF_EMPTY is left in place and
                    // reported as not needing a scrub.
                    scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
                }
            }
        } catch (Throwable t) {
            scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
        }
        
        return scrubStatus_;
    }
}
