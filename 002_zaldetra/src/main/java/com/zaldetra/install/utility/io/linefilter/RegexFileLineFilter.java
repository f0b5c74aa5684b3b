package com.zaldetra.install.utility.io.linefilter;

import com.zaldetra.install.utility.io.FileLineFilter;

import java.util.regex.Pattern;

/**
 * A <code>FileLineFilter</code> implementation that accepts only file
 * lines accepted by the specified regular expression.
 *  
 */
public final class RegexFileLineFilter implements FileLineFilter
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The regular expression.
     */
    private String pattern_;

    /**
     * The <code>Pattern</code> instance.
     */
    private Pattern regexPattern_;

//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    /**
     * Creates an instance of the filter that accepts only the specified
     * regular expression.
     * 
     * @param pattern
     *            The regular expression.
     */
    public RegexFileLineFilter(String pattern)
    {
        // An invalid expression throws PatternSyntaxException from the constructor.
        setPattern(pattern);
    }

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Gets the regular expression.
     * 
     * @return The regular expression.
     */
    public String getPattern()
    {
        return pattern_;
    }

    /**
     * Sets the regular expression.
     * 
     * @param pattern
     *            The regular expression.
     */
    public void setPattern(String pattern)
    {
        pattern_ = pattern;
        // Recompiling here keeps the compiled pattern in step with pattern_.
        regexPattern_ = Pattern.compile(pattern_);
    }

//--------------------------------------------------------------------------
//  FileLineFilter Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.io.FileLineFilter#acceptLine(java.lang.String)
     */
    public boolean acceptLine(String line)
    {
        // The whole line must match, not just a part of it; a null line throws
        // NullPointerException.
        return regexPattern_.matcher(line).matches();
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

        // @formatter:off
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",pattern=" + getPattern());
        result.append("]");
        // @formatter:on

        return result.toString();
    }
}
