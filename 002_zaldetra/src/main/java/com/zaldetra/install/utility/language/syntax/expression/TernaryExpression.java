package com.zaldetra.install.utility.language.syntax.expression;

/**
 * Base for expressions with three operands, kept as child nodes 0, 1 and 2; each getter casts its
 * child to Expression<?> for subclass use.
 */
public abstract class TernaryExpression<T>
extends Expression<T>
{
    private static final long serialVersionUID = 1L;

    public Expression<?> getFirstOperand()
    {
        return (Expression<?>) getChildAt(0);
    }
    
    public Expression<?> getSecondOperand()
    {
        return (Expression<?>) getChildAt(1);
    }
    
    public Expression<?> getThirdOperand()
    {
        return (Expression<?>) getChildAt(2);
    }
}
