/*
 * Primary this node that stands in for its single operand: the reflection type, the declared type
 * and the evaluated value all come from the expression returned by getOperand(). Validation runs
 * three checks in order (exactly one child, a non-null operand, a non-null operand type) and
 * reports just the first that fails. Clone, equality, hashing and text rely only on the class and
 * the children.
 */
package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Basic primary expression node
 */
public final class ThisExpression extends UnaryExpression<Object>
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

        // With zero or two children the operand checks below are skipped, since getOperand()
        // cannot be assumed to name a single child; the result then holds one wrong-count message.
        if (numberOfChildren != 1)
        {
            localizationList.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(1, numberOfChildren));
        }
        else
        {
            Expression<?> operand = getOperand();

            if (operand == null)
            {
                localizationList.addLocalizationMessage(
                    validationMessageOperandNull(0));
            }
            else
            {
                // The operand's type is checked here so that a this expression whose operand has
                // no resolvable type fails validation instead of returning null from getType().
                Class<?> operandType = operand.getType();

                if (operandType == null)
                {
                    localizationList.addLocalizationMessage(
                        validationMessageOperandTypeNull(0));
                }
            }
        }

        return localizationList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getReflectionType()
    {
        // Reflection type is forwarded, which is what a method invocation reads from its first
        // child to find the enclosing type, so a this qualifier looks up methods on its operand's
        // type.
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
        // Evaluation is forwarded each time it is called; the node keeps no value between calls.
        return getOperand().evaluate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ThisExpression clone()
    {
        // No constructor arguments exist, so the copy is just a fresh node plus the children from
        // cloneChildren().
        ThisExpression clone = new ThisExpression();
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

        // Matching requires the same final class and equal children; a null other fails the
        // instanceof test too.
        if ((other != null)
            && (other instanceof ThisExpression))
        {
            ThisExpression otherThisExpression =
                (ThisExpression) other;

            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren =
                otherThisExpression.children();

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
        // Hash is derived from the toString text, which includes the class name, so two equal
        // nodes of this class hash alike only through their children's rendering.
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
        // The class name is included so that this node and the qualified and parenthesized nodes
        // with the same children print differently.
        builder.append("class=" + getClass().getName());
        builder.append(",children=" + ToStringHelper.toString(children()));
        builder.append("]");

        return builder.toString();
    }
}
