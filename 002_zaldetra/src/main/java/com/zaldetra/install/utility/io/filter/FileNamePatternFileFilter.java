package com.zaldetra.install.utility.io.filter;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * Filter class that only accepts concrete file names that comply with a given regular expression pattern.
 */
public final class FileNamePatternFileFilter extends FileFilter implements java.io.FileFilter {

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
     * Constructor.
     * 
     * @param pattern Regular expression pattern
     */
    public FileNamePatternFileFilter(String pattern) {
        // The pattern compiles immediately; an invalid or null pattern throws from the
        // constructor.
        setPattern(pattern);
        setAlwaysAcceptDirectories(false);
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
            if(getAlwaysAcceptDirectories() && f.isDirectory()) {
                result = true; // directories
            } else {
                String name = f.getName();
                // matches() tests only the name, not the parent path, and the whole name must fit.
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
        // The raw regular expression is shown as the description; it is not localized.
        return getPattern();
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
        // Compiling right away surfaces syntax errors at set time instead of in accept.
        regexPattern_ = Pattern.compile(pattern_);
    }

    /**
     * Extend pattern by string.
     * 
     * @param moreRegEx String appended to the regular expression pattern as is (no "|" is added here).
     */
    public void extendPattern(String moreRegEx) {
        if(moreRegEx != null) {
            // Appended as is; callers supply any "|" they need.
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
