/*
 * Matcher that inverts a single wrapped matcher, which can be replaced at any time through the
 * setter.
 */
package com.zaldetra.install.utility.matcher.property;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.property.Property;

public final class BooleanNotPropertyMatcher extends AbstractPropertyMatcher
{
    private AbstractPropertyMatcher matcher_;

    public BooleanNotPropertyMatcher(AbstractPropertyMatcher matcher)
    {
        matcher_ = matcher;

        return;
    }

    public AbstractPropertyMatcher getMatcher()
    {
        return matcher_;
    }

    public void setMatcher(AbstractPropertyMatcher matcher)
    {
        matcher_ = matcher;

        return;
    }

   /**
    * Returns the negation of the wrapped matcher's result, except that with no wrapped matcher it
    * returns false rather than true, so an empty NOT rejects every property.
    */
   public boolean matches(Property property)
    {
        boolean result = false;

        AbstractPropertyMatcher matcher = getMatcher();
        if (matcher != null)
            result = ( ! matcher.matches(property) );

        return result;
    }

    /**
     * Passes the wrapped matcher through CloneHelper.nullableClone rather than calling its clone
     * directly, then wraps the result in a new instance.
     */
    public BooleanNotPropertyMatcher clone()
    {
        AbstractPropertyMatcher matcher = CloneHelper.nullableClone( getMatcher() );
        return new BooleanNotPropertyMatcher(matcher);
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if ( ( obj != null ) && ( obj instanceof BooleanNotPropertyMatcher ) )
        {
            BooleanNotPropertyMatcher notPropertyMatcher = (BooleanNotPropertyMatcher)obj;
            AbstractPropertyMatcher thisMatcher = getMatcher();
            AbstractPropertyMatcher otherMatcher = notPropertyMatcher.getMatcher();
            if (EqualsHelper.nullableEquals(thisMatcher, otherMatcher))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * The hash comes from the text form, which embeds the wrapped matcher's own toString, so the
     * code changes whenever the inner matcher's text does.
     */
    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",matcher=" + getMatcher());
        result.append("]");

        return result.toString();

    }
}
