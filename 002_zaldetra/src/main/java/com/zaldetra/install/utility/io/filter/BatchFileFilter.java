package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * <code>FileFilter</code> implementation for batch (and executable) files.
 */
public final class BatchFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants {
 
    private static final String BATCH_FILE_FILTER_KEY= "fileFilter.batchFileFilter";
    
    /**
     * Pattern string.
     */
    private String pattern_;

    /**
     * Regex compiled pattern.
     */
    private Pattern regexPattern_;

    /**
     * Always accept directories?
     */
    private boolean alwaysAcceptDirectories_;
    
    /**
     * Constructor using the default batch file pattern (<code>.bat</code> and <code>.cmd</code> files).
     */
    public BatchFileFilter() {
        this(false);
    }
    
    /**
     * Constructor defaulting to batch file pattern and also including executables if requested.
     * 
     * @param includeEXEs Should the filter also filter for <code>EXE</code> files
     */
    public BatchFileFilter(boolean includeEXEs) {
        // Character classes make the match case-insensitive, so "RUN.BAT" and "run.Cmd" both pass;
        // matches() requires the whole name to fit.
        setPattern("(?:.*\\.[bB][aA][tT])|(?:.*\\.[cC][mM][dD])");
        setAlwaysAcceptDirectories(false);
        if(includeEXEs) {
            // Begins with "|" because extendPattern appends text as is; without it the EXE branch
            // would be glued onto the CMD branch.
            extendPattern("|(?:.*\\.[eE][xX][eE])");
        }
    }
    
    /**
     * Accept concrete file if file name matches regular expression.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;

        if(f != null) {
            // Directories are accepted only when the flag is set; otherwise a directory is judged
            // by its name like any file.
            if(getAlwaysAcceptDirectories() && f.isDirectory()) {
                result = true; // directories
            } else {
                String name = f.getName();
                // matches() tests the whole name, so "a.bat.txt" is rejected while "x.bat" is
                // accepted.
                if(regexPattern_.matcher(name).matches()) {
                    result = true;
                }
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
        return LocalizationHelper.localizeMessage("CommonMessages",BATCH_FILE_FILTER_KEY);
    }
    
    /**
     * Get pattern.
     * 
     * @return Pattern
     */
    public String getPattern() {
        return pattern_;
    }
    
    /**
     * Set pattern.
     * 
     * @param pattern Pattern to set
     */
    public void setPattern(String pattern) {
        pattern_ = pattern;
        // The pattern is compiled at once, so an invalid expression throws here and the previous
        // pattern and compiled form are lost only for the string field.
        regexPattern_ = Pattern.compile(pattern_);
    }

    /**
     * Extend pattern by string.
     * 
     * @param moreRegEx String appended to the regular expression pattern as is (no "|" is added here).
     */
    public void extendPattern(String moreRegEx) {
        if(moreRegEx != null) {
            // No separator is inserted; callers must supply their own "|" to add an alternative.
            setPattern(getPattern() + moreRegEx);
        }
    }

    /**
     * Should this filter always accept directories?
     * 
     * @return <code>true</code> if always accept, <code>false</code> otherwise
     */
    public boolean getAlwaysAcceptDirectories() {
        return alwaysAcceptDirectories_;
    }
    
    /**
     * Set behavior for accepting directories.
     * 
     * @param alwaysAcceptDirectories Flag to set
     */
    public void setAlwaysAcceptDirectories(boolean alwaysAcceptDirectories) {
        alwaysAcceptDirectories_ = alwaysAcceptDirectories;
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
        result.append(",pattern=" + getPattern());
        result.append(",alwaysAcceptDirectories=" + getAlwaysAcceptDirectories());
        result.append("]");
        return result.toString();
    }
    
}
