package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Expression for a double literal. Its static type is the primitive double unless it is marked as
 * a wrapper, in which case it is Double.
 */
public final class DoubleLiteralExpression extends Expression<java.lang.Double>
{
    /**
     * The <I>Serializable</I> class version id.
     */
    private static final long serialVersionUID = 1L;
    
    private java.lang.Double literal_;
    /**
     * Defaults to false, so a newly built literal is typed as the primitive double until
     * setIsWrapper(true) is called.
     */
    private boolean isWrapper_;
    
    /**
     * Class constructor. 
     * @param literal  the literal java.lang.Double value
     */
    public DoubleLiteralExpression(java.lang.Double literal)
    {
        literal_ = literal;
    }
    
    /* Abstract method from Expression */
    @Override
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        int childCount = getChildCount();
        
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
        return true;
    }
    
    /* Abstract method from Expression */
    @Override
    public Class<?> getType()
    {
        // The literal value does not change here, only the reported type does. This choice decides
        // boxing when constructors or methods are matched.
        Class<?> result = Double.TYPE;
        if(getIsWrapper())
        {
            result = Double.class;
        }
        return result;
    }

    /* Abstract method from Expression */
    @Override
    public Double evaluate() throws Throwable
    {
        return getLiteral();
    }    
    
    /* Abstract method from SimpleTreeNode */
    @Override
    public DoubleLiteralExpression clone()
    {
        // The wrapper flag is copied as well, because equals compares it.
        Double literal = CloneHelper.nullableClone(getLiteral());
        DoubleLiteralExpression result = new DoubleLiteralExpression(literal);
        result.setIsWrapper(getIsWrapper());
        
        result.addNodes(cloneChildren());
        
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if(obj != null)
        {
            if(obj instanceof DoubleLiteralExpression)
            {
                DoubleLiteralExpression inst = (DoubleLiteralExpression)obj;
                //compose comparison string
                Double literal = getLiteral();
                Double otherLiteral = inst.getLiteral();
                boolean isWrapper = getIsWrapper();
                boolean otherIsWrapper = inst.getIsWrapper();
                Enumeration<SimpleTreeNode> children = children();
                Enumeration<SimpleTreeNode> otherChildren = inst.children();
                
                // Double equality follows Double.equals. NaN equals NaN, while 0.0 and -0.0
                // differ. Two literals with the same value but different wrapper flags are not
                // equal.
                if(
                        EqualsHelper.nullableEquals(literal, otherLiteral) &&
                        isWrapper == otherIsWrapper &&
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
        result.append(",literal=" + getLiteral());
        result.append(",isWrapper=" + getIsWrapper());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();
    }
    
    //--- accessors
    
    /**
     * Gets the double literal wrapped by the expression.
     * @return the double literal wrapped by the expression
     */
    public Double getLiteral()
    {
        return literal_;
    }

    /**
     * Gets the indicator of whether the return type is the primitive or the wrapper
     * class. This value is used in conjunction with unboxing and boxing.
     * The value is <I>true</I> if the return type is changed to the wrapper java.lang.Double class.
     * @return the indicator of whether the return type is the primitive or the wrapper class
     */
    public boolean getIsWrapper()
    {
        return isWrapper_;
    }
    
    /**
     * Sets the indicator of whether the return type is the primitive or the wrapper
     * class. This value is used in conjunction with unboxing and boxing.
     * The value should be set to the <I>true</I> value if the return
     * type is changed to the wrapper java.lang.Double class.
     * @param isWrapper the indicator of whether the return type is the primitive or the wrapper class
     */
    public void setIsWrapper(boolean isWrapper)
    {
        isWrapper_ = isWrapper;
    }
}
