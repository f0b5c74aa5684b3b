package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Represents the <code>null</code> literal. It has no type of its own, so
 * <code>getType</code> returns <code>null</code>, which the assignment checks
 * accept for any reference type.
 */
public final class NullLiteralExpression extends Expression<Object>
{
    /**
     * Required for <code>Serializable</code> interface usage.
     */
    private static final long serialVersionUID = 1;

    /**
     * Validation of this <code>Expression</code>.
     *
     * @return
     *      The <code>LocalizationList</code> containing validation messages,
     *      if any.
     */
    @Override
    public LocalizationList validate()
    {
        LocalizationList localizationList = new LocalizationList();
        int numberOfChildren = getChildCount();

        // A null literal is a leaf. Any children give one message with expected 0 and the actual
        // count; three children give (0, 3).
        if (numberOfChildren != 0)
        {
            localizationList.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(0, numberOfChildren));
        }

        return localizationList;
    }

    /**
     * A literal never changes between evaluations, so it is always constant.
     */
    @Override
    public boolean isConstant()
    {
        return true;
    }

    /**
     * The null type: <code>null</code>.
     */
    @Override
    public Class<?> getType()
    {
        // Callers that compare types must handle null here. No Class object stands for the null
        // type.
        return null;
    }

    @Override
    public Object evaluate() throws Throwable
    {
        // Children are ignored, so a node that fails validate still evaluates to null.
        return null;
    }

    @Override
    public NullLiteralExpression clone()
    {
        NullLiteralExpression result = new NullLiteralExpression();
        // The children are carried over, so a clone of an invalid node fails validate in the same
        // way.
        result.addNodes(cloneChildren());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof NullLiteralExpression))
        {
            NullLiteralExpression inst = (NullLiteralExpression)obj;
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
            if (EqualsHelper.nullableEquals(childNodes, otherChildNodes))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from toString, so two null literals with the same children text hash
        // alike.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");

        return result.toString();
    }
}
