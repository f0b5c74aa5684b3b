/*
 * Wraps the value part of a variable declaration: a node expected to have exactly one child that
 * is either an Expression or an ArrayInitializer. decode turns that child into a runtime value. It
 * evaluates an expression, or it builds an array through ArrayInitializer.decode.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class VariableInitializer extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		int childCount = this.getChildCount();
		// A wrong count is recorded but validation goes on to inspect child 0. An Expression or
		// ArrayInitializer there passes; anything else reports that an expression was expected.
		if (childCount != 1) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
		}
		SimpleTreeNode node = this.getChildAt(0);
		if (node == null) {
			result.addLocalizationMessage(validationMessageOperandNull(0));
		} else if (node instanceof Expression<?> == false && node instanceof ArrayInitializer == false) {
			result.addLocalizationMessage(validationMessageShouldBeExpression(0));
		}
		return result;
	}

	@Override
	public VariableInitializer clone() {
		VariableInitializer result =  new VariableInitializer();
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof VariableInitializer) {
			VariableInitializer inst = (VariableInitializer) obj;
			Enumeration<SimpleTreeNode> children = this.children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			if (EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");
		return result.toString();
	}

	/**
	 * componentType matters only in the array case, where it is the full array class, such as
	 * String[].class; an expression child ignores it. A missing child, or a child of any other
	 * node type, yields null rather than an error.
	 */
	public static Object decode(VariableInitializer initializer, Class<?> componentType) throws Throwable {
		Object result = null;
		SimpleTreeNode node = initializer.getChildAt(0);
		if (node != null) {
			if (node instanceof Expression<?>) {
				Expression<?> expression = (Expression<?>) node;
				result = expression.evaluate();
			} else if (node instanceof ArrayInitializer) {
				ArrayInitializer arrayInitializer = (ArrayInitializer) node;
				result = ArrayInitializer.decode(arrayInitializer, componentType);
			}
		}
		return result;
	}
}
