package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * An implementation of a <code>FileFilter</code> that accepts files ending in
 * a shell extension, either <code>.sh</code> (case insensitive) or
 * <code>.bash</code> (case insensitive).  It provides an option to accept all
 * directories.
 *  
 */
public final class ShellFileFilter extends FileFilter implements
        java.io.FileFilter, LocalizationConstants
{
    /**
     * The shell file filter <code>MessageBundle</code> key.
     */
    private static final String SHELL_FILE_FILTER_KEY = "fileFilter.shellFileFilter";
    
//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The shell file name pattern.
     */
    private String pattern_;

    /**
     * The shell file name pattern (as a regular expression).
     */
    private Pattern regexPattern_;

    /**
     * Whether to accept all directories.
     */
    private boolean alwaysAcceptDirectories_;
    
//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    /**
     * Creates an instance of <code>ShellFileFilter</code> with the default
     * pattern and <code>alwaysAcceptDirectories</code> setting.
     */
    public ShellFileFilter()
    {
        // pattern
        setPattern("(?:.*\\.[sS][hH])|(?:.*\\.[bB][aA][sS][hH])");

        // alwaysAcceptDirectories
        setAlwaysAcceptDirectories(false);
    }
    
//--------------------------------------------------------------------------
//  FileFilter Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept(File f)
    {
        boolean result = false;

        // A null file is never accepted.
        if (f != null)
        {
            // Directories pass here only when the flag is set; otherwise a directory is judged by
            // its name like any file.
            if (getAlwaysAcceptDirectories() && f.isDirectory())
            {
                result = true;
            }
            else
            {
                // Only the last path element is tested, so parent directory names cannot cause a
                // match.
                String name = f.getName();
                // matches() must consume the whole name, so "run.sh.bak" is rejected while
                // "run.sh" and "build.BASH" are accepted.
                if (regexPattern_.matcher(name).matches())
                {
                    result = true;
                }
            }
        }
        
        return result;
    }

//--------------------------------------------------------------------------
//  FileFilter Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public String getDescription()
    {
        // The description is looked up on every call, so it follows the current locale of the
        // localization helper.
        return LocalizationHelper.localizeMessage("CommonMessages",
                SHELL_FILE_FILTER_KEY);
    }

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Gets the shell file pattern, formatted as a regular expression.
     * <p>
     * Defaults to matching all files ending in <code>.sh</code> (case
     * insensitive) or <code>.bash</code> (case insensitive).
     * 
     * @return The shell file pattern, formatted as a regular expression.
     */
    public String getPattern()
    {
        return pattern_;
    }

    /**
     * Sets the shell file pattern, formatted as a regular expression.
     * 
     * @param pattern
     *            The shell file pattern, formatted as a regular expression.
     */
    public void setPattern(String pattern)
    {
        // A null pattern makes Pattern.compile throw, which leaves pattern_ null.
        pattern_ = pattern;
        // Compiling here keeps regexPattern_ in step with pattern_; an invalid expression throws
        // PatternSyntaxException after pattern_ has already been replaced.
        regexPattern_ = Pattern.compile(pattern_);
    }

    /**
     * Appends the specified string to the <code>ShellFileFilter</code>'s
     * regular expression pattern.
     * 
     * @param moreRegEx
     *            The regular expression to append.
     */
    public void extendPattern(String moreRegEx)
    {
        if (moreRegEx != null)
        {
            // The text is joined without a separator, so the appended expression usually needs to
            // start with "|" to add an alternative. For example, "|(?:.*\\.ksh)" adds ".ksh" to
            // the default.
            setPattern(getPattern() + moreRegEx);
        }
    }

    /**
     * Whether all directories will be accepted, in conjunction with the
     * shell file filter.
     * 
     * @return <code>true</code> if all directories will be accepted;
     * <code>false</code> otherwise.
     */
    public boolean getAlwaysAcceptDirectories()
    {
        return alwaysAcceptDirectories_;
    }
    
    /**
     * Sets whether all directories will be accepted, in conjunction with the
     * shell file filter.
     * 
     * @param alwaysAcceptDirectories
     *            <code>true</code> if all directories will be accepted;
     *            <code>false</code> otherwise.
     */
    public void setAlwaysAcceptDirectories(boolean alwaysAcceptDirectories)
    {
        alwaysAcceptDirectories_ = alwaysAcceptDirectories;
    }
    

//--------------------------------------------------------------------------
//  Object Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",pattern=" + getPattern());
        result.append(",alwaysAcceptDirectories=" + getAlwaysAcceptDirectories());
        result.append("]");

        return result.toString();
    }
    
}
