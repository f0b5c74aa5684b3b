package com.zaldetra.install.utility.language.syntax.expression;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.io.Serializable;

/**
 * Pairs a name with an expression so the pair can be stored in a bundle, copied and compared.
 * Equality covers both the name and the value. The hash comes from the text form, which embeds the
 * value's own text.
 */
public class ExpressionProperty
implements PublicallyCloneable<ExpressionProperty>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String name_;
    private Expression<?> value_;
    
    /**
     * The no-argument form gives an empty name and no value, ready to be filled by the setters.
     */
    public ExpressionProperty()
    {
        this("", null);
    }
    
    public ExpressionProperty(String name, Expression<?> value)
    {
        name_ = name;
        value_ = value;
    }
    
    public String getName()
    {
        return name_;
    }
    
    public void setName(String name)
    {
        name_ = name;
    }
    
    public Expression<?> getValue()
    {
        return value_;
    }
    
    public void setValue(Expression<?> value)
    {
        value_ = value;
    }
    
    /**
     * Builds a new property from CloneHelper.nullableClone results for the name and the value; the
     * value result is cast back to Expression<?> to fit the constructor.
     */
    public ExpressionProperty clone()
    {
        String name = CloneHelper.nullableClone(getName());
        Expression<?> value = (Expression<?>) CloneHelper.nullableClone(getValue());
        
        return (new ExpressionProperty(name, value));
    }
    
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // Subclass instances pass the instanceof test, and both the name and the value must match
        // under EqualsHelper.nullableEquals.
        if ((obj != null) && (obj instanceof ExpressionProperty))
        {
            ExpressionProperty expressionProperty = (ExpressionProperty) obj;
            
            String name = this.getName();
            String otherName = expressionProperty.getName();
            Expression<?> value = this.getValue();
            Expression<?> otherValue = expressionProperty.getValue();
            
            if (
                  EqualsHelper.nullableEquals(name, otherName) &&
                  EqualsHelper.nullableEquals(value, otherValue)
               )
            {
                result = true;
            }
        }
        
        return (result);
    }
    
    public int hashCode()
    {
        // Hash follows toString: name "x" with a null value hashes the text "[name=x,value=null]",
        // so equal properties hash alike as long as their values print alike.
        return (this.toString().hashCode());
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("name=" + getName());
        result.append(",value=" + getValue());
        result.append("]");
        
        return (result.toString());
    }
}
