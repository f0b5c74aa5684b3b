package com.zaldetra.install.utility.language.syntax.expression;

import com.zaldetra.install.utility.language.syntax.TypedSyntaxTreeNode;

/**
 * Root type for expression tree nodes that produce a T; subclasses supply evaluation and a typed
 * copy, and may report that they are constant.
 */
public abstract class Expression<T>
extends TypedSyntaxTreeNode
{
    private static final long serialVersionUID = 1L;

    public boolean isConstant()
    {
        return false;
    }
    
    public abstract T evaluate()
    throws Throwable;

    public abstract Expression<T> clone();
}
