/*
 * Grouping node that adds nothing of its own: constancy, both types and the evaluated value all
 * come straight from the operand that getOperand() returns, so wrapping an expression in it leaves
 * every answer unchanged. Validation checks only the child count, clone rebuilds the node from
 * cloned children, and equality, hashing and text depend on the class plus the children.
 */
package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Provides grouping super-UnaryExpression semantics.
 */
public final class ParenthesizedExpression extends UnaryExpression<Object>
{

    /*************************************************************************
     * PRIVATE DATA MEMBERS
     *************************************************************************/

    /**
     * Required for <code>Serializable</code> interface usage.
     */
    private static final long serialVersionUID = 1;

    /*************************************************************************
     *
     * PUBLIC METHODS
     *
     *************************************************************************/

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

        // Exactly one child is required; with zero or two children one wrong-count message is
        // returned, and unlike the this-style nodes the operand is not checked for null or for a
        // missing type.
        if (numberOfChildren != 1)
        {
            localizationList.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(1, numberOfChildren));
        }

        return localizationList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConstant()
    {
        boolean isConstant = false;

        // Constancy is copied from the operand, so a short literal wrapped in two sets of
        // parentheses stays constant because ShortLiteralExpression always answers true.
        if (getOperand().isConstant())
        {
            isConstant = true;
        }

        return isConstant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getReflectionType()
    {
        // The reflection type passes through unchanged, so a method invocation whose qualifier is
        // parenthesized searches for methods on the operand's reflection type.
        return getOperand().getReflectionType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getType()
    {
        return getOperand().getType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object evaluate() throws Throwable
    {
        // Nothing is cached: each call evaluates the operand again, so any work the operand does
        // is repeated on every evaluation.
        return getOperand().evaluate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParenthesizedExpression clone()
    {
        // The node holds no fields besides its children, so the no-argument constructor plus the
        // children from cloneChildren() is the whole copy.
        ParenthesizedExpression clone = new ParenthesizedExpression();
        clone.addNodes(cloneChildren());

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other)
    {
        boolean isEqual = false;

        // Only another ParenthesizedExpression can match; one holding the same child as a
        // ThisExpression is still unequal because the instanceof test fails.
        if ((other != null)
            && (other instanceof ParenthesizedExpression))
        {
            ParenthesizedExpression otherParenthesizedExpression =
                (ParenthesizedExpression) other;

            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren =
                otherParenthesizedExpression.children();

            if (EqualsHelper.nullableEquals(children, otherChildren))
            {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // The hash is taken from the toString text, which holds the class name and the children,
        // so it changes whenever the children change.
        return toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append("class=" + getClass().getName());
        builder.append(",children=" + ToStringHelper.toString(children()));
        builder.append("]");

        return builder.toString();
    }
}
