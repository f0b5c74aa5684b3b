package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Represents a literal expression that holds type <code>String</code>.
 */
public final class StringLiteralExpression extends Expression<String>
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
    private String literal_;

    /*************************************************************************
     * PUBLIC CONSTRUCTORS
     *************************************************************************/

    /**
     * Constructor accepting all required parameters.
     *
     * @param argLiteral
     *      String value contained in this literal expression.
     */
    public StringLiteralExpression(final String argLiteral)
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
        // The literal has no setter, so the expression is always constant, including when the
        // literal is null.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<String> getType()
    {
        // The type is String.class even when the literal is null, so callers cannot use the type
        // to detect a null value.
        return String.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String evaluate() throws Throwable
    {
        return getLiteral();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringLiteralExpression clone()
    {
        // The literal is copied before the children are cloned; a null literal stays null in the
        // clone.
        String cloneLiteral = CloneHelper.nullableClone(getLiteral());
        StringLiteralExpression clone = new StringLiteralExpression(cloneLiteral);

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
            && (other instanceof StringLiteralExpression))
        {
            StringLiteralExpression otherExpression =
                (StringLiteralExpression) other;
            String literal = getLiteral();
            String otherLiteral = otherExpression.getLiteral();

            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren =
                otherExpression.children();

            // Equality covers the literal and the children; a null literal equals only another
            // null literal.
            if (EqualsHelper.nullableEquals(literal, otherLiteral)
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
        // A null literal prints as "null" in toString, so it hashes the same way every time.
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
        // toString appends the literal without quoting, so a null literal and the text "null"
        // print the same.
        builder.append(",literal=" + getLiteral());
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
     *      String value of the literal property.
     */
    public String getLiteral()
    {
        return literal_;
    }
}
