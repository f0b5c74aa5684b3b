package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Expression for a class literal such as "String.class". It is a leaf node whose value is the
 * Class object itself.
 */
public final class ClassLiteralExpression<E> extends Expression<Class<?>>
{
    /**
     * The <I>Serializable</I> class version id.
     */
    private static final long serialVersionUID = 1L;
    
    private Class<?> literal_;
    
    /**
     * Class constructor. 
     * @param literal  the literal class value
     */
    public ClassLiteralExpression(Class<?> literal)
    {
        literal_ = literal;
    }
    
    /* Abstract method from Expression */
    @Override
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        int childCount = getChildCount();
        
        // A literal is a leaf node, so any child makes it invalid.
        if(childCount != 0)
        {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(0, childCount));
        }
        return result;
    }
    
    /* Abstract method from Expression */
    @Override
    public boolean isConstant()
    {
        //is always constant
        return true;
    }

    /**
     * Gets the reflection type of the expression, which is the class
     * literal itself.
     * @return the reflection type of the expression
     */
    @Override
    public Class<?> getReflectionType()
    {
        return getLiteral();
    }
    
    /* Abstract method from Expression */
    @Override
    public Class<?> getType()
    {
    	return Class.class;
    }

    /* Abstract method from Expression */
    @Override
    public Class<?> evaluate() throws Throwable
    {
        return getLiteral();
    }    
    
    /* Abstract method from SimpleTreeNode */
    @Override
    public ClassLiteralExpression<E> clone()
    {
        Class<?> literal = getLiteral();
        ClassLiteralExpression<E> result = new ClassLiteralExpression<E>(literal);
        
        // Cloning keeps the same Class reference, because Class objects are canonical per loader.
        result.addNodes(cloneChildren());
        
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if(obj != null)
        {
            if(obj instanceof ClassLiteralExpression)
            {
                ClassLiteralExpression<?> inst = (ClassLiteralExpression<?>)obj;
                //compose comparison string
                Class<?> literal = getLiteral();
                Class<?> otherLiteral = inst.getLiteral();
                Enumeration<SimpleTreeNode> children = children();
                Enumeration<SimpleTreeNode> otherChildren = inst.children();
                
                if(
                        EqualsHelper.nullableEquals(literal, otherLiteral) &&
                        EqualsHelper.nullableEquals(children, otherChildren))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        //return hash code of the string version of this object
        return toString().hashCode();
    }
    
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // If the literal is null, this line throws NullPointerException, and so does hashCode,
        // which depends on toString.
        result.append(",literal=" + getLiteral().getName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();
    }
    
    //--- accessors
    
    /**
     * Gets the class literal wrapped by the expression.
     * @return the class literal wrapped by the expression
     */
    public Class<?> getLiteral()
    {
        return literal_;
    }
}
