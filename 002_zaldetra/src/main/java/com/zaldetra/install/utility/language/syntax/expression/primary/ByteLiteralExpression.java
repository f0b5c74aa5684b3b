package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Implements evaluation of a literal into a byte value.
 */
public final class ByteLiteralExpression
    extends Expression<Byte>
{
    // Use versioning to handle changes to serialized instances
    private static final long serialVersionUID = 1;

    // The byte literal value
    private Byte literal_;
    
    // Flag controlling if the data is stored as a wrapper type or a primitive
    private boolean isWrapper_;
    
    /**
     * Initialize an instance of a byte literal node.
     * 
     * @param literal The literal value.
     */
    public ByteLiteralExpression(Byte literal)
    {
        literal_ = literal;
    }

    /**
     * Validate the basic syntax of this node.  Specifically checks to see:
     * - Any children, signaling an error
     * 
     * @return A list of errors encountered.
     */
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        
        // Check the children count
        int childCount = getChildCount();
        if (childCount != 0)
        {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(0, childCount));
        }
        
        return result;
    }

    public boolean isConstant()
    {
        return true;
    }
    
    public Class<?> getType()
    {
        // The declared type follows the wrapper flag, not the stored value, so a null literal
        // still reports byte.
        Class<?> result = Byte.TYPE;
        if (getIsWrapper()) {result = Byte.class;}
        return result;
    }

    public Byte evaluate() throws Throwable
    {
        return getLiteral();
    }

    public ByteLiteralExpression clone()
    {
        Byte literal = CloneHelper.nullableClone(getLiteral());
        ByteLiteralExpression result = new ByteLiteralExpression(literal);
        // The wrapper flag must be copied so the clone reports the same type and compares equal.
        result.setIsWrapper(getIsWrapper());
        result.addNodes(cloneChildren());
        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        // Literals equal in value but differing in wrapper flag are not equal nodes.
        if ((obj != null) && (obj instanceof ByteLiteralExpression))
        {
            ByteLiteralExpression inst = (ByteLiteralExpression)obj;
            Byte literalValue = getLiteral();
            Byte otherLiteralValue = inst.getLiteral();
            boolean isWrapper = getIsWrapper();
            boolean otherIsWrapper = inst.getIsWrapper();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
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
        // Hashing the string form covers the literal, the flag and the children, matching equals.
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
    
    public Byte getLiteral()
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
