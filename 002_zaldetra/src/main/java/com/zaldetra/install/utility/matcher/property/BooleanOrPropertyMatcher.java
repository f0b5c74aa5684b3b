/*
 * Matcher that accepts a property when at least one child matcher accepts it, keeping the children
 * in insertion order. The children are exposed only through an unmodifiable view. Cloning,
 * equality, hashing and the text form are all driven by that list.
 */
package com.zaldetra.install.utility.matcher.property;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.property.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BooleanOrPropertyMatcher extends AbstractPropertyMatcher implements Iterable<AbstractPropertyMatcher>
{
    private List<AbstractPropertyMatcher> matchers_ = new ArrayList<AbstractPropertyMatcher>();

    public void addMatcher(AbstractPropertyMatcher matcher)
    {
        matchers_.add(matcher);

        return;
    }

    /**
     * List.remove drops only the first child equal to the argument under equals, leaving any later
     * duplicates in place.
     */
    public void removeMatcher(AbstractPropertyMatcher matcher)
    {
        matchers_.remove(matcher);

        return;
    }

    public List<AbstractPropertyMatcher> getMatchers()
    {
        List<AbstractPropertyMatcher> result = null;

        if (matchers_ != null)
            result = Collections.unmodifiableList(matchers_);

        return result;
    }

    /**
     * Backed by the unmodifiable view, so the iterator's remove throws
     * UnsupportedOperationException instead of changing the children.
     */
    public Iterator<AbstractPropertyMatcher> iterator()
    {
        return getMatchers().iterator();
    }

    /**
     * Starts false and stops at the first child that accepts: with children A false, B true and C,
     * the result is true and C is not evaluated. An OR with no children never matches.
     */
    public boolean matches(Property property)
    {
        boolean result = false;
        Iterator<AbstractPropertyMatcher> iter = iterator();
        while ( ( iter.hasNext() ) && ( result == false ) )
            result = iter.next().matches(property);

        return result;
    }

    /**
     * Children are cloned one by one into the new matcher in the same order rather than shared, so
     * the two lists can be edited independently.
     */
    public BooleanOrPropertyMatcher clone()
    {
        BooleanOrPropertyMatcher result = new BooleanOrPropertyMatcher();

        Iterator<AbstractPropertyMatcher> iter = iterator();
        while (iter.hasNext())
        {
            AbstractPropertyMatcher current = iter.next().clone();
            result.addMatcher(current);
        }

        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if ( ( obj != null ) && ( obj instanceof  BooleanOrPropertyMatcher))
        {
            BooleanOrPropertyMatcher orPropertyMatcher = (BooleanOrPropertyMatcher)obj;
            List<AbstractPropertyMatcher> thisMatchers = getMatchers();
            List<AbstractPropertyMatcher> otherMatchers = orPropertyMatcher.getMatchers();
            if (EqualsHelper.nullableEquals(thisMatchers, otherMatchers))
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",matchers=" + ToStringHelper.toString(getMatchers()));
        result.append("]");

        return result.toString();

    }
}
