package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The OR matcher.
 *
 */
public final class BooleanOrSystemProcessMatcher extends AbstractSystemProcessMatcher implements
        Iterable<AbstractSystemProcessMatcher> {

    //
    // Fields
    //

    /**
     * The matchers associated with this one.
     */
    private List<AbstractSystemProcessMatcher> matchers_;

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    public BooleanOrSystemProcessMatcher() {
        super();
        // Starts empty, so a new instance matches no process until matchers are added.
        matchers_ = new ArrayList<AbstractSystemProcessMatcher>();
    }

    //
    // Public
    //

    /**
     * Adds the given matcher.
     *
     * @param matcher
     *            the matcher to add
     */
    public void addMatcher(AbstractSystemProcessMatcher matcher) {
        // Duplicates are kept; order of addition is the order of evaluation in matches.
        matchers_.add(matcher);
    }

    /**
     * Removes the given matcher.
     *
     * @param matcher
     *            the matcher to remove
     */
    public void removeMatcher(AbstractSystemProcessMatcher matcher) {
        // Removes only the first element equal to the argument, using the matchers' own equals.
        matchers_.remove(matcher);
    }

    /**
     * An unmodifiable list of matchers.
     *
     * @return the matchers
     */
    public List<AbstractSystemProcessMatcher> getMatchers() {
        List<AbstractSystemProcessMatcher> result = null;
        if (matchers_ != null) {
            // A read-only view, not a copy: later addMatcher calls show through it, and callers
            // cannot change the list.
            result = Collections.unmodifiableList(matchers_);
        }
        return result;
    }

    /**
     * An unmodifiable iterator over the matchers.
     *
     * @return an <code>Iterator</code> of <code>AbstractSystemProcessMatcher
     * </code>s
     */
    public Iterator<AbstractSystemProcessMatcher> iterator() {
        // Goes through the read-only view, so remove on this iterator throws rather than altering
        // the matchers.
        return getMatchers().iterator();
    }

    //
    // Specializations
    //

    /**
     * If any of the associated matchers match, this matches the given
     * SystemProcess. <code>false</code> if there are no matchers or none
     * matched.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        // Starts false so an empty OR matches nothing, the identity for disjunction.
        boolean result = false;
        Iterator<AbstractSystemProcessMatcher> iter = iterator();
        // Stops at the first true, so matchers after it are never called; put cheap or
        // likely-matching matchers first.
        while (iter.hasNext() && !result) {
            AbstractSystemProcessMatcher current = iter.next();
            boolean currentResult = current.matches(systemProcess);
            result = currentResult;
        }

        return result;
    }

    /**
     * Clone implementation that clones the associated matchers.
     *
     * {@inheritDoc}
     */
    @Override
    public BooleanOrSystemProcessMatcher clone() {
        BooleanOrSystemProcessMatcher result = new BooleanOrSystemProcessMatcher();
        Iterator<AbstractSystemProcessMatcher> iter = iterator();
        while (iter.hasNext()) {
            AbstractSystemProcessMatcher next = iter.next();
            // Each child is cloned so the copy shares no mutable matcher with this one.
            AbstractSystemProcessMatcher myMatcher = CloneHelper.nullableClone(next);
            result.addMatcher(myMatcher);
        }
        return result;
    }

    /**
     * Equality based on the class and matchers.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof BooleanOrSystemProcessMatcher) {
            BooleanOrSystemProcessMatcher orSystemProcessMatcher = (BooleanOrSystemProcessMatcher) obj;
            List<AbstractSystemProcessMatcher> myMatchers = getMatchers();
            List<AbstractSystemProcessMatcher> otherMatchers = orSystemProcessMatcher.getMatchers();
            // Lists compare element by element in order, so the same matchers added in a different
            // order are not equal.
            boolean equalMatchers = EqualsHelper.nullableEquals(myMatchers, otherMatchers);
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
        // Derived from toString, which uses the same class and matcher list that equals compares.
        return toString().hashCode();
    }

    /**
     * String representation based on class and matchers.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",matchers=" + ToStringHelper.toString(getMatchers()));
        result.append("]");

        return result.toString();
    }

}
