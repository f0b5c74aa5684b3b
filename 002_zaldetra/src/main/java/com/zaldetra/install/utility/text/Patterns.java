package com.zaldetra.install.utility.text;

import java.util.regex.Pattern;

/**
 * Compiled patterns for single separator characters, shared so that they are compiled once.
 */
public final class Patterns
{
    /**
     * Matches one colon.
     */
    public static final Pattern COLON = Pattern.compile(":"); //$NON-NLS-1$

    /**
     * Matches one period.
     */
    public static final Pattern PERIOD = Pattern.compile("\\."); //$NON-NLS-1$

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private Patterns()
    {
    }
}
