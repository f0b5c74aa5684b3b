package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

/**
 * A SystemProcessMatcher for booly not's.
 *
 */
public final class BooleanNotSystemProcessMatcher extends AbstractSystemProcessMatcher {

    //
    // Fields
    //

    /**
     * The thing being not'd.
     */
    private AbstractSystemProcessMatcher matcher_;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param matcher
     *            The SystemProcessMatcher to negate.
     */
    public BooleanNotSystemProcessMatcher(AbstractSystemProcessMatcher matcher) {
        super();
        // A null matcher is allowed and makes matches always return false.
        matcher_ = matcher;
    }

    //
    // Public
    //

    /**
     * Gets the matcher.
     *
     * @return the matcher
     */
    public AbstractSystemProcessMatcher getMatcher() {
        return matcher_;
    }

    /**
     * Sets the matcher to the given one.
     *
     * @param matcher
     *            the matcher to set
     */
    public void setMatcher(AbstractSystemProcessMatcher matcher) {
        matcher_ = matcher;
    }

    //
    // Specializations
    //

    /**
     * Matching not. Returns a boolean negation of the matcher or <code>
     * false</code> if the <code>NotSystemProcessMatcher</code> has no matcher
     * to negate.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        // Starts false so a missing matcher yields false rather than true, which plain negation of
        // nothing would give.
        boolean result = false;
        AbstractSystemProcessMatcher matcher = getMatcher();
        if (matcher != null) {
            // The process is passed through unchecked; how null is handled is up to the negated
            // matcher.
            result = !matcher.matches(systemProcess);
        }

        return result;
    }

    /**
     * Clone implementation that clones the negated <code>
     * AbstractSystemProcessMatcher</code>.
     *
     * {@inheritDoc}
     */
    @Override
    public BooleanNotSystemProcessMatcher clone() {
        // Deep copy of the negated matcher so the clone does not share it.
        AbstractSystemProcessMatcher matcher = CloneHelper.nullableClone(getMatcher());
        return new BooleanNotSystemProcessMatcher(matcher);
    }

    /**
     * Equality based on the class and negated matcher.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof BooleanNotSystemProcessMatcher) {
            BooleanNotSystemProcessMatcher notSystemProcessMatcher = (BooleanNotSystemProcessMatcher) obj;
            AbstractSystemProcessMatcher myMatcher = getMatcher();
            AbstractSystemProcessMatcher otherMatcher = notSystemProcessMatcher.getMatcher();
            // Equality rests only on the negated matcher, compared with its own equals.
            boolean equalMatchers = EqualsHelper.nullableEquals(myMatcher, otherMatcher);
            if (equalMatchers) {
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
        // Derived from toString, which holds the class name and the negated matcher.
        return toString().hashCode();
    }

    /**
     * String representation based on the class and negated matcher.
     *
     * {@inheritDoc}
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // Prints "null" when there is no matcher, keeping hashCode defined in that case.
        result.append(",matcher=" + getMatcher());
        result.append("]");

        return result.toString();
    }

}
