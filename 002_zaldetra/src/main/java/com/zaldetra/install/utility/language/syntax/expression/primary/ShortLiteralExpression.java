package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Represents a literal expression that holds type <code>short</code>.
 */
public final class ShortLiteralExpression extends Expression<Short>
{

    /*************************************************************************
     * PRIVATE DATA MEMBERS
     *************************************************************************/

    /**
     * Required for <code>Serializable</code> interface usage.
     */
    private static final long serialVersionUID = 1;

    /**
     * The literal value of the <code>Expression</code>.  Can only be
     * <code>null</code> if the expression is assigned <code>null</code>.
     */
    private Short literal_;

    /**
     * Indicates if the literal is or is not a wrapper type.
     */
    private boolean isWrapper_;

    /*************************************************************************
     * PUBLIC CONSTRUCTORS
     *************************************************************************/

    /**
     * Constructor accepting all required parameters.
     *
     * @param argLiteral
     *      Short value contained in this literal expression.
     */
    public ShortLiteralExpression(final Short argLiteral)
    {
        literal_ = argLiteral;
    }

    /*************************************************************************
     * PUBLIC METHODS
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

        // verify the expected number of children
        if (numberOfChildren != 0)
        {
            localizationList.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(0, numberOfChildren));
        }

        return localizationList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConstant()
    {
        // The value is fixed at construction and there is no mutator for it, so the expression is
        // always constant.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getType()
    {
        // The type reported depends on the isWrapper flag, not on the literal: a null literal with
        // isWrapper false still reports short.class.
        Class<?> type = short.class;
        if (getIsWrapper())
        {
            type = Short.class;
        }

        return type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Short evaluate() throws Throwable
    {
        // The boxed value is returned even when getType reports the primitive short; a null
        // literal evaluates to null.
        return getLiteral();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ShortLiteralExpression clone()
    {
        Short cloneLiteral = CloneHelper.nullableClone(getLiteral());
        ShortLiteralExpression clone = new ShortLiteralExpression(cloneLiteral);

        // isWrapper is not a constructor argument, so it must be copied after construction or the
        // clone would report short.class.
        clone.setIsWrapper(getIsWrapper());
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

        if ((other != null)
            && (other instanceof ShortLiteralExpression))
        {
            ShortLiteralExpression otherExpression =
                (ShortLiteralExpression) other;
            Short literal = getLiteral();
            Short otherLiteral = otherExpression.getLiteral();

            boolean isWrapper = getIsWrapper();
            boolean otherIsWrapper = otherExpression.getIsWrapper();

            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren =
                otherExpression.children();

            // Two literals with the same value but different wrapper flags are not equal, because
            // they report different types.
            if (EqualsHelper.nullableEquals(literal, otherLiteral)
                && (isWrapper == otherIsWrapper)
                && EqualsHelper.nullableEquals(children, otherChildren))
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
        // toString includes the literal, the wrapper flag and the children, so the hash follows
        // the same state that equals compares.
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
        builder.append(",literal=" + getLiteral());
        builder.append(",isWrapper=" + getIsWrapper());
        builder.append(",children=" + ToStringHelper.toString(children()));
        builder.append("]");

        return builder.toString();
    }

    /*************************************************************************
     * PUBLIC ACCESSOR METHODS
     *************************************************************************/

    /**
     * Accessor for the literal_ property.
     *
     * @return
     *      Short value of the literal_ property.
     */
    public Short getLiteral()
    {
        return literal_;
    }

    /**
     * Accessor for the isWrapper_ property.
     *
     * @return
     *      boolean value of the isWrapper_ property.
     */
    public boolean getIsWrapper()
    {
        return isWrapper_;
    }

    /**
     * Mutator for the isWrapper_ property.
     *
     * @param argIsWrapper
     *      Value to be assigned to the isWrapper_ property.
     */
    public void setIsWrapper(final boolean argIsWrapper)
    {
        isWrapper_ = argIsWrapper;
    }
}
