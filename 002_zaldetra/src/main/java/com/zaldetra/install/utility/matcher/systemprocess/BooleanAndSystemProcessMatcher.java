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
 * An AND contraption for all of your booly matchy needs.
 *
 */
public final class BooleanAndSystemProcessMatcher extends AbstractSystemProcessMatcher implements
        Iterable<AbstractSystemProcessMatcher> {

    //
    // Fields
    //

    /**
     * A list of AbstractSystemProcessMatchers.
     */
    private List<AbstractSystemProcessMatcher> matchers_;

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    public BooleanAndSystemProcessMatcher() {
        // Starts empty, so a new instance matches every process until matchers are added.
        super();
        matchers_ = new ArrayList<AbstractSystemProcessMatcher>();
    }

    //
    // Public
    //

    /**
     * Adds the given matcher to this.
     *
     * @param matcher
     *            the system process matcher to add
     */
    public void addMatcher(AbstractSystemProcessMatcher matcher) {
        // Duplicates are kept; order of addition is the order of evaluation in matches.
        matchers_.add(matcher);
    }

    /**
     * Removes the matcher from this.
     *
     * @param matcher
     *            the matcher to remove
     */
    public void removeMatcher(AbstractSystemProcessMatcher matcher) {
        // Removes only the first element equal to the argument, using the matchers' own equals.
        matchers_.remove(matcher);
    }

    /**
     * An unmodifiable list of the matchers associated with this.
     *
     * @return an unmodifiable <code>List</code> of
     *         <code>AbstractSystemProcessMatcher</code>s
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
     * An unmodifiable iterator for the matchers associated with this.
     *
     * @return an unmodifiable <code>Iterator</code> of this's matchers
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
     * {@inheritDoc}
     */
    public boolean matches(SystemProcess systemProcess) {
        // Starts true so an empty AND matches everything, the identity for conjunction.
        boolean result = true;
        Iterator<AbstractSystemProcessMatcher> iter = iterator();
        // Stops at the first false, so matchers after it are never called; put cheap or
        // likely-failing matchers first.
        while (iter.hasNext() && result) {
            AbstractSystemProcessMatcher current = iter.next();
            boolean currentResult = current.matches(systemProcess);
            result = currentResult;
        }

        return result;
    }

    /**
     * Clone implementation to clone the matchers.
     *
     * {@inheritDoc}
     */
    @Override
    public BooleanAndSystemProcessMatcher clone() {
        BooleanAndSystemProcessMatcher result = new BooleanAndSystemProcessMatcher();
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
     * Equality based on class and matchers.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof BooleanAndSystemProcessMatcher) {
            BooleanAndSystemProcessMatcher andSystemProcessMatcher = (BooleanAndSystemProcessMatcher) obj;
            List<AbstractSystemProcessMatcher> myMatchers = getMatchers();
            List<AbstractSystemProcessMatcher> otherMatchers = andSystemProcessMatcher.getMatchers();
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
     * String representation including class and matchers.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // Children print through their own toString, so the text nests for composite trees.
        result.append(",matchers=" + ToStringHelper.toString(getMatchers()));
        result.append("]");

        return result.toString();
    }

}
