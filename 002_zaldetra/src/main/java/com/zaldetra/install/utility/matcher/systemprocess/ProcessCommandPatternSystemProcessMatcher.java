package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SystemProcessMatcher that matches a command pattern.
 *
 */
public final class ProcessCommandPatternSystemProcessMatcher extends AbstractSystemProcessMatcher {

    //
    // Fields
    //

    /**
     * The pattern.
     */
    private Pattern pattern_;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param commandPattern
     *            the command pattern
     */
    public ProcessCommandPatternSystemProcessMatcher(String commandPattern) {
        // An invalid regular expression throws PatternSyntaxException here, at construction, not
        // at match time.
        this(Pattern.compile(commandPattern));
    }

    /**
     * Constructor.
     *
     * @param pattern
     *            The command pattern.
     */
    public ProcessCommandPatternSystemProcessMatcher(Pattern pattern) {
        super();
        // A null pattern is allowed and makes matches always return false.
        pattern_ = pattern;
    }

    //
    // Public
    //

    /**
     * Identifies if the given system process matches this. This looks at the
     * pattern and tries to match the SystemProcess's command against it.
     *
     * If the command matches the pattern in this, <code>true</code>. If it
     * doesn't, or the process or pattern aren't provided, <code>false</code>.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        boolean result = false;
        Pattern pattern = getPattern();
        if (systemProcess != null && pattern != null) {
            String command = systemProcess.getCommand();
            // The command is handed to the regex engine without a null check.
            Matcher matcher = pattern.matcher(command);
            // matches() needs the whole command to fit the pattern, not a part of it: "java" does
            // not match "/usr/bin/java".
            result = matcher.matches();
        }

        return result;
    }

    /**
     * Gets the pattern.
     *
     * @return the pattern
     */
    public Pattern getPattern() {
        return pattern_;
    }

    /**
     * Sets the pattern.
     *
     * @param pattern
     *            the pattern
     */
    public void setPattern(Pattern pattern) {
        pattern_ = pattern;
    }

    //
    // Specializations
    //

    /**
     * Clone implementation that clones the pattern.
     *
     * {@inheritDoc}
     */
    @Override
    public ProcessCommandPatternSystemProcessMatcher clone() {
        // Goes through the shared clone helper, so a null pattern stays null.
        Pattern pattern = CloneHelper.nullableClone(getPattern());
        return new ProcessCommandPatternSystemProcessMatcher(pattern);
    }

    /**
     * Equality based on the class and pattern.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ProcessCommandPatternSystemProcessMatcher) {
            ProcessCommandPatternSystemProcessMatcher processCommandPatternSystemProcessMatcher = (ProcessCommandPatternSystemProcessMatcher) obj;
            Pattern myPattern = getPattern();
            Pattern otherPattern = processCommandPatternSystemProcessMatcher.getPattern();
            // Compared by the pattern's source string and flags.
            boolean equalPatterns = myPattern == null ? otherPattern == null
                    : otherPattern != null && myPattern.pattern().equals(otherPattern.pattern())
                            && myPattern.flags() == otherPattern.flags();
            if (equalPatterns) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashcode based on the string representation.
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * String representation based on class and pattern.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // A null pattern prints through the helper, keeping hashCode defined.
        result.append(",pattern=" + ToStringHelper.toString(getPattern()));
        result.append("]");

        return result.toString();
    }

}
