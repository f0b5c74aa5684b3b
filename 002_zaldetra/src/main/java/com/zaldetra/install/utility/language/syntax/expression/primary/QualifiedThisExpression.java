/*
 * Qualified this node whose reflection type, declared type and runtime value are all taken from
 * its single qualifier operand. Validation requires exactly one child, then a non-null operand,
 * then a non-null operand type, reporting only the first problem found. Clone, equality, hashing
 * and text are built from the class and its children alone, since the node stores no other state.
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
 * Qualified <code>this</code> expression.  Type, reflection type and value
 * are all taken from its single qualifier operand.
 */
public final class QualifiedThisExpression extends UnaryExpression<Object>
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

        // The operand checks sit in the else branch, so with two children only the wrong-count
        // message is reported and the operand is never looked at; at most one message is ever
        // returned.
        if (numberOfChildren != 1)
        {
            localizationList.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(1, numberOfChildren));
        }
        else
        {
            Expression<?> operand = getOperand();

            // Index 0 is passed because the operand is the first and only child.
            if (operand == null)
            {
                localizationList.addLocalizationMessage(
                    validationMessageOperandNull(0));
            }
            else
            {
                // A non-null operand is not enough: its getType() must also resolve, otherwise
                // getType() on this node would have nothing to return.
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
        // Both type queries delegate, so a qualifier whose reflection type differs from its
        // declared type keeps that difference here.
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
        // The value is whatever the qualifier evaluates to; no conversion or check against the
        // type is applied to it.
        return getOperand().evaluate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QualifiedThisExpression clone()
    {
        QualifiedThisExpression clone = new QualifiedThisExpression();
        // The copy starts empty and receives the cloned children, which is all it needs because
        // the class has no fields of its own.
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

        // A QualifiedThisExpression never equals a ThisExpression, even with identical children,
        // because the instanceof test rejects the other class.
        if ((other != null)
            && (other instanceof QualifiedThisExpression))
        {
            QualifiedThisExpression otherQualifiedThisExpression =
                (QualifiedThisExpression) other;

            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren =
                otherQualifiedThisExpression.children();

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
        // The hash comes from toString, which contains the class name and the children, so it
        // follows the same parts that equals compares.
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
