package com.zaldetra.install.utility.language.syntax.expression;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds an ordered list of named expression properties, with lookup, insert-or-replace, merge and
 * removal by name. Every lookup is a linear scan in insertion order. Properties are added only
 * through setExpressionProperty, which replaces a property of the same name in place, so each name
 * appears at most once and keeps the position of its first insertion. Readers get an unmodifiable
 * view of the list, so outside code can read and iterate, but every change goes through the
 * bundle's methods.
 */
public class ExpressionPropertyBundle
implements PublicallyCloneable<ExpressionPropertyBundle>, Iterable<ExpressionProperty>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Backing list, initialised here and never reassigned in this class; its order is the order
     * seen by iteration and item.
     */
    private List<ExpressionProperty> properties_ = new ArrayList<ExpressionProperty>();
    
    /**
     * Wraps the live list instead of copying it, so later changes to the bundle show up in a view
     * already handed out, and mutating the view throws UnsupportedOperationException.
     */
    public List<ExpressionProperty> getExpressionProperties()
    {
        List<ExpressionProperty> result = null;
        
        if (properties_ != null)
        {
            result = Collections.unmodifiableList(properties_);
        }
        
        return (result);
    }
    
    public Iterator<ExpressionProperty> iterator()
    {
        // Iterates the read-only view, so Iterator.remove is not supported; callers remove through
        // removeExpressionProperty instead.
        return (getExpressionProperties().iterator());
    }
    
    /**
     * Returns the first property whose name matches key under EqualsHelper.nullableEquals, or null
     * if none matches; the loop stops at the first hit.
     */
    public ExpressionProperty getExpressionProperty(String key)
    {
        ExpressionProperty result = null;
        
        Iterator<ExpressionProperty> iter = iterator();
        
        while ((result == null) && iter.hasNext())
        {
            ExpressionProperty current = iter.next();
            
            if (EqualsHelper.nullableEquals(current.getName(), key))
            {
                result = current;
            }
        }
        
        return (result);
    }
    
    /**
     * A property that exists but holds a null value returns null, not defaultValue; the default is
     * used only when no property has that name.
     */
    public Expression<?> getExpressionProperty(String key, Expression<?> defaultValue)
    {
        Expression<?> result = defaultValue;
        
        ExpressionProperty property = getExpressionProperty(key);
        
        if (property != null)
        {
            result = property.getValue();
        }
        
        return (result);
    }
    
    public ExpressionProperty removeExpressionProperty(String key)
    {
        // Finds the property by name, then removes it by equality; the result is the removed
        // property, or null when the name is absent.
        ExpressionProperty result = getExpressionProperty(key);
        
        if (result != null)
        {
            removeExpressionProperty(result);
        }
        
        return (result);
    }
    
    public ExpressionProperty removeExpressionProperty(ExpressionProperty expressionProperty)
    {
        ExpressionProperty result = null;
        
        // List.remove matches with ExpressionProperty.equals, so a stored property with the same
        // name and value is removed even if it is another instance; on success the argument itself
        // is returned.
        if (properties_.remove(expressionProperty))
        {
            result = expressionProperty;
        }
        
        return (result);
    }
    
    public void clear()
    {
        properties_.clear();
    }
    
    public ExpressionProperty setExpressionProperty(String name, Expression<?> value)
    {
        return (setExpressionProperty(new ExpressionProperty(name, value)));
    }
    
    /**
     * Replaces in place or appends, and returns the replaced property only when one was actually
     * swapped out. With [a=x]: setting a=y stores it at index 0 and returns a=x; setting an equal
     * a=x leaves the list untouched and returns null; setting b=z appends and returns null.
     */
    public ExpressionProperty setExpressionProperty(ExpressionProperty expressionProperty)
    {
        ExpressionProperty result = null;
        
        String key = expressionProperty.getName();
        
        Iterator<ExpressionProperty> iter = properties_.iterator();
        
        boolean done = false;
        // Position of current: set reads it before it is advanced, and the loop ends on the match,
        // so it points at the matched slot.
        int index = 0;
        
        while (!done && iter.hasNext())
        {
            ExpressionProperty current = iter.next();
            
            if (EqualsHelper.nullableEquals(current.getName(), key))
            {
                // An equal property is left as stored, so the list is untouched and the result
                // stays null.
                if (!current.equals(expressionProperty))
                {
                    result = properties_.set(index, expressionProperty);
                }
                
                done = true;
            }
            
            index++;
        }
        
        // No stored name matched, so the new property goes on the end.
        if (!done)
        {
            properties_.add(expressionProperty);
        }
        
        return (result);
    }
    
    public void setAll(ExpressionPropertyBundle expressionPropertyBundle)
    {
        setAll(expressionPropertyBundle, true);
    }
    
    /**
     * Copies each property of the other bundle in its order; a null bundle does nothing. With
     * overwrite false, a name is skipped only when it already maps to a non-null value, because
     * the check uses the lookup with a null default; a name stored with a null value counts as
     * absent and is set.
     */
    public void setAll(ExpressionPropertyBundle expressionPropertyBundle, boolean overwrite)
    {
        if (expressionPropertyBundle != null)
        {
            Iterator<ExpressionProperty> iter = expressionPropertyBundle.iterator();
            
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    ExpressionProperty current = iter.next();
                    
                    if (overwrite || (getExpressionProperty(current.getName(), null) == null))
                    {
                        setExpressionProperty(current);
                    }
                }
            }
        }
    }
    
    public ExpressionProperty item(int index)
    {
        // Indexes into insertion order; an out-of-range index throws IndexOutOfBoundsException
        // from the list.
        return (getExpressionProperties().get(index));
    }
    
    public int size()
    {
        return (getExpressionProperties().size());
    }
    
    public ExpressionPropertyBundle clone()
    {
        // Rebuilds the copy through setExpressionProperty, passing each property through
        // CloneHelper.nullableClone and keeping the original order.
        ExpressionPropertyBundle result = new ExpressionPropertyBundle();
        
        Iterator<ExpressionProperty> iter = iterator();
        
        while (iter.hasNext())
        {
            ExpressionProperty current = iter.next();
            result.setExpressionProperty(CloneHelper.nullableClone(current));
        }
        
        return (result);
    }
    
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // Only ExpressionPropertyBundle instances, subclasses included, can be equal; the two
        // read-only views are compared with EqualsHelper.nullableEquals.
        if ((obj != null) && (obj instanceof ExpressionPropertyBundle))
        {
            ExpressionPropertyBundle properties = (ExpressionPropertyBundle) obj;
            
            List<ExpressionProperty> expressionProperties = this.getExpressionProperties();
            List<ExpressionProperty> otherExpressionProperties = properties.getExpressionProperties();
            
            if (EqualsHelper.nullableEquals(expressionProperties, otherExpressionProperties))
            {
                result = true;
            }
        }
        
        return (result);
    }
    
    public int hashCode()
    {
        // Hash comes from toString, so it follows whatever text ToStringHelper produces for the
        // bundle's contents.
        return (this.toString().hashCode());
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(this));
        result.append("]");
        
        return (result.toString());
    }
    
    // begin deprecated interface
    @Deprecated
    public List<ExpressionProperty> getProperties()
    {
        // The older names below are kept as direct delegates; each forwards its arguments
        // unchanged to the matching ExpressionProperty-named method.
        return (getExpressionProperties());
    }
    
    @Deprecated
    public ExpressionProperty getProperty(String key)
    {
        return (getExpressionProperty(key));
    }
    
    @Deprecated
    public Expression<?> getProperty(String key, Expression<?> defaultValue)
    {
        return (getExpressionProperty(key, defaultValue));
    }
    
    @Deprecated
    public ExpressionProperty removeProperty(String key)
    {
        return (removeExpressionProperty(key));
    }
    
    @Deprecated
    public ExpressionProperty removeProperty(ExpressionProperty expressionProperty)
    {
        return (removeExpressionProperty(expressionProperty));
    }
    
    @Deprecated
    public ExpressionProperty setProperty(String name, Expression<?> value)
    {
        return (setExpressionProperty(name, value));
    }

    @Deprecated
    public ExpressionProperty setProperty(ExpressionProperty expressionProperty)
    {
        return (setExpressionProperty(expressionProperty));
    }
    // end deprecated interface
}
