/*
 * Base for expressions with two operands, kept as the first two child nodes of the tree: child 0
 * is the left operand and child 1 the right.
 */
package com.zaldetra.install.utility.language.syntax.expression;

public abstract class BinaryExpression<T>
extends Expression<T>
{
    private static final long serialVersionUID = 1L;

    public Expression<?> getLeftOperand()
    {
        return (Expression<?>) getChildAt(0);
    }
    
    public Expression<?> getRightOperand()
    {
        return (Expression<?>) getChildAt(1);
    }
}
