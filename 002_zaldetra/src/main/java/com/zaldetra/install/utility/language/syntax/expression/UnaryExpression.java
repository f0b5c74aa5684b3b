package com.zaldetra.install.utility.language.syntax.expression;

/**
 * Base for expressions with one operand, taken from child node 0 and cast to Expression<?>.
 */
public abstract class UnaryExpression<T>
extends Expression<T>
{
    private static final long serialVersionUID = 1L;

    public Expression<?> getOperand()
    {
        return (Expression<?>) getChildAt(0);
    }
}
