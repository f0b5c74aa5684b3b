/*
 * Matcher that accepts a property only when every child matcher accepts it, keeping the children
 * in insertion order in a list. Callers read the children through an unmodifiable view. Copies,
 * equality, hashing and the text form all follow that list.
 */
package com.zaldetra.install.utility.matcher.property;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.property.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BooleanAndPropertyMatcher extends AbstractPropertyMatcher implements Iterable<AbstractPropertyMatcher>
{
    private List<AbstractPropertyMatcher> matchers_ = new ArrayList<AbstractPropertyMatcher>();

    public void addMatcher(AbstractPropertyMatcher matcher)
    {
        matchers_.add(matcher);

        return;
    }

    /**
     * Removes only the first entry equal to the argument under its equals, not by reference, so a
     * later duplicate stays in place.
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
     * Iterates the unmodifiable view, so calling remove on the iterator throws
     * UnsupportedOperationException.
     */
    public Iterator<AbstractPropertyMatcher> iterator()
    {
        return getMatchers().iterator();
    }

    /**
     * Starts true and stops at the first child that fails: with children A true, B false and C,
     * the result is false and C is never asked. With no children it returns true.
     */
    public boolean matches(Property property)
    {
        boolean result = true;
        Iterator<AbstractPropertyMatcher> iter = iterator();
        while ( ( iter.hasNext() ) && ( result == true ) )
            result = iter.next().matches(property);

        return result;
    }

    /**
     * Each child is cloned into the new list in the same order, so adding or removing children on
     * the copy leaves this matcher's list untouched.
     */
    public BooleanAndPropertyMatcher clone()
    {
        BooleanAndPropertyMatcher result = new BooleanAndPropertyMatcher();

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

        if ( ( obj != null ) && ( obj instanceof  BooleanAndPropertyMatcher ) )
        {
            BooleanAndPropertyMatcher andPropertyMatcher = (BooleanAndPropertyMatcher)obj;
            List<AbstractPropertyMatcher> thisMatchers = getMatchers();
            List<AbstractPropertyMatcher> otherMatchers = andPropertyMatcher.getMatchers();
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
