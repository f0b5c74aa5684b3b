/*
 * Applies one property matcher across a PropertyBundle and accepts the bundle as soon as any
 * single property in it is accepted. Each property is judged on its own, so conditions combined
 * inside the AbstractPropertyMatcher, such as an AND, must all hold for the same property.
 * Conditions over different properties of one bundle need separate PropertyBundleMatcher calls.
 */
package com.zaldetra.install.utility.matcher.property;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.Iterator;

/**
 * PropertyBundleMatcher will match a PropertyBundle.  If any Property in the PropertyBundle matches
 * the AbstractPropertyMatcher, this PropertyBundleMatcher will match.
 *
 */
public final class PropertyBundleMatcher implements PublicallyCloneable<PropertyBundleMatcher>
{
    /**
     * Has no access modifier, so other classes in this package can read or replace it without
     * going through the setter.
     */
    AbstractPropertyMatcher propertyMatcher_;

    public PropertyBundleMatcher(AbstractPropertyMatcher propertyMatcher)
    {
        propertyMatcher_ = propertyMatcher;
    }

    /**
     * Returns false for a null bundle, a null matcher or a bundle with no properties. For a bundle
     * holding color=red and size=large with a matcher for size=large, the first property fails,
     * the second matches and the loop stops there.
     */
    public boolean matches(PropertyBundle propertyBundle)
    {
        boolean result = false;

        AbstractPropertyMatcher propertyMatcher = getPropertyMatcher();
        if ( ( propertyBundle != null ) && ( propertyMatcher != null ) )
        {
            Iterator<Property> iter = propertyBundle.iterator();
            while ( ( iter.hasNext() ) && ( result == false ) )
            {
                Property current = iter.next();
                if (propertyMatcher.matches(current))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * @return the propertyMatcher_
     */
    public AbstractPropertyMatcher getPropertyMatcher()
    {
        return propertyMatcher_;
    }

    /**
     * @param propertyMatcher_ the propertyMatcher_ to set
     */
    public void setPropertyMatcher(AbstractPropertyMatcher propertyMatcher_)
    {
        this.propertyMatcher_ = propertyMatcher_;
    }

    /**
     * The copy wraps the result of CloneHelper.nullableClone on the matcher, so replacing the
     * matcher on either instance afterwards does not affect the other.
     */
    public PropertyBundleMatcher clone()
    {
        AbstractPropertyMatcher propertyMatcher = CloneHelper.nullableClone( getPropertyMatcher() );
        return new PropertyBundleMatcher(propertyMatcher);
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if ( ( obj != null ) && ( obj instanceof PropertyBundleMatcher) )
        {
            PropertyBundleMatcher propertyBundleMatcher = (PropertyBundleMatcher)obj;
            AbstractPropertyMatcher thisPropertyMatcher = getPropertyMatcher();
            AbstractPropertyMatcher otherPropertyMatcher = propertyBundleMatcher.getPropertyMatcher();

            if (EqualsHelper.nullableEquals(thisPropertyMatcher, otherPropertyMatcher))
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
        result.append(",propertyMatcher=" + getPropertyMatcher());
        result.append("]");

        return result.toString();
    }
}
