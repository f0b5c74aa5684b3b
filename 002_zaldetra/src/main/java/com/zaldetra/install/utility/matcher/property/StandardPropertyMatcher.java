/*
 * Matcher that accepts a property whose name and value correspond to those of a stored template
 * property; the template can be replaced through the setter.
 */
package com.zaldetra.install.utility.matcher.property;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.property.Property;

/**
 * Standard property matcher.
 */
public final class StandardPropertyMatcher extends AbstractPropertyMatcher
{
    private Property property_;

    public StandardPropertyMatcher(Property property)
    {
        property_ = property;
    }

    /**
     * A null template accepts only a null property, and a non-null template rejects a null
     * property. Otherwise the names are compared, and then the values, each through
     * EqualsHelper.nullableEquals, and both comparisons must succeed.
     */
    public boolean matches(Property property)
    {
        boolean result = false;

        Property myProperty = getProperty();
        if (myProperty == null)
        {
            if (property == null)
                result = true;
        }
        else if (property != null)
        {
            String myName = myProperty.getName();
            String name = property.getName();
            String myValue = myProperty.getValue();
            String value = property.getValue();

            if ( ( EqualsHelper.nullableEquals(myName, name) ) &&
                 ( EqualsHelper.nullableEquals(myValue, value) ) )
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * @return the property_
     */
    public Property getProperty()
    {
        return property_;
    }

    /**
     * @param property_ the property_ to set
     */
    public void setProperty(Property property_)
    {
        this.property_ = property_;
    }

    /**
     * Passes the template through CloneHelper.nullableClone and wraps the result in a new matcher,
     * so setProperty on either instance afterwards does not affect the other.
     */
    public StandardPropertyMatcher clone()
    {
        Property property = CloneHelper.nullableClone( getProperty() );
        return new StandardPropertyMatcher(property);
    }

    /**
     * Compares the stored Property objects as wholes through EqualsHelper.nullableEquals, whereas
     * matches compares only their names and values.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ( ( obj != null ) && ( obj instanceof StandardPropertyMatcher) )
        {
            StandardPropertyMatcher standardPropertyMatcher = (StandardPropertyMatcher)obj;
            Property thisProperty = getProperty();
            Property otherProperty = standardPropertyMatcher.getProperty();

            if (EqualsHelper.nullableEquals(thisProperty, otherProperty))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * The hash is taken from the text form, which includes the template's own toString.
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
        result.append(",property=" + getProperty());
        result.append("]");

        return result.toString();
    }
}
