/*
 * Syntax tree node with a result type and an evaluate method; getReflectionType returns getType
 * unless a subclass overrides it.
 */
package com.zaldetra.install.utility.language.syntax;

public abstract class TypedSyntaxTreeNode extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	public Class<?> getReflectionType() {
		return getType();
	}

	public abstract Class<?> getType();

	public abstract Object evaluate() throws Throwable;

}
