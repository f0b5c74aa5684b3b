/*
 * Holds a fixed Boolean value as a leaf node of the expression tree. evaluate returns the stored
 * literal unchanged, and getType reports either the primitive boolean or the Boolean wrapper
 * class, depending on a flag set after construction. The literal, the flag and any children
 * together decide equality, cloning and the toString text that hashCode is built from.
 */
package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/*
 * Implements evaluation of a literal into a boolean value.
 */
public final class BooleanLiteralExpression
    extends Expression<Boolean>
{
    // Use versioning to handle changes to serialized instances
    private static final long serialVersionUID = 1;

    // The boolean literal value
    private Boolean literal_;
    
    // Flag controlling if the data is stored as a wrapper type or a primitive
    private boolean isWrapper_;
    
    /**
     * The wrapper flag is not set here and starts false, so a new node reports the primitive type
     * until setIsWrapper(true) is called.
     */
    public BooleanLiteralExpression(Boolean literal)
    {
        literal_ = literal;
    }
    
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        
        // Check the children count
        int childCount = getChildCount();
        // A literal must be a leaf, so any child is reported; for example, one child yields a
        // wrong-count message expecting 0 and seeing 1.
        if (childCount != 0)
        {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(0, childCount));
        }
        
        return result;
    }

    public boolean isConstant()
    {
        // Always constant, because evaluate only returns the stored literal and reads no other
        // state.
        return true;
    }
    
    public Class<?> getType()
    {
        Class<?> result = Boolean.TYPE;
        // Example: new BooleanLiteralExpression(true) reports boolean.class, and after
        // setIsWrapper(true) it reports Boolean.class.
        if (getIsWrapper()) {result = Boolean.class;}
        return result;
    }

    public Boolean evaluate() throws Throwable
    {
        // Returns exactly what the constructor received, so a node built with null evaluates to
        // null.
        return getLiteral();
    }

    public BooleanLiteralExpression clone()
    {
        Boolean literal = CloneHelper.nullableClone(getLiteral());
        BooleanLiteralExpression result = new BooleanLiteralExpression(literal);
        // The constructor does not take the flag, so it is copied here; without this step a clone
        // of a wrapper node would report the primitive type and not equal its source.
        result.setIsWrapper(getIsWrapper());
        result.addNodes(cloneChildren());
        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof BooleanLiteralExpression))
        {
            BooleanLiteralExpression inst = (BooleanLiteralExpression)obj;
            Boolean literalValue = getLiteral();
            Boolean otherLiteralValue = inst.getLiteral();
            boolean isWrapper = getIsWrapper();
            boolean otherIsWrapper = inst.getIsWrapper();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
            // Literal, flag and children must all match, so two nodes holding true that differ
            // only in the wrapper flag are not equal.
            if (EqualsHelper.nullableEquals(literalValue, otherLiteralValue) &&
                    (isWrapper == otherIsWrapper) &&
                EqualsHelper.nullableEquals(childNodes, otherChildNodes))
            {
                result = true;
            }
        }
        
        return result;
    }

    public int hashCode()
    {
        // Hashes the toString text, which is built from the literal, the wrapper flag and the
        // children that equals compares.
        return toString().hashCode();
    }
    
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
    
    public Boolean getLiteral()
    {
        return literal_;
    }
    
    public boolean getIsWrapper()
    {
        return isWrapper_;
    }

    public void setIsWrapper(boolean isWrapper)
    {
        isWrapper_ = isWrapper;
    }
}
