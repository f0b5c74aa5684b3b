package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Arguments of a method invocation or class instance creation: one Expression child per argument,
 * in call order. An empty list stands for a call without arguments.
 */
public final class ArgumentList extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		int childCount = this.getChildCount();
		// Each index is checked on its own, so a null and a non-Expression child give two
		// messages. An empty list gives none.
		for (int i = 0; i < childCount; i++) {
			SimpleTreeNode node = this.getChildAt(i);
			if (node == null) {
				result.addLocalizationMessage(validationMessageOperandNull(i));
			} else if (node instanceof Expression<?> == false) {
				result.addLocalizationMessage(validationMessageShouldBeExpression(i));
			}
		}
		return result;
	}

	@Override
	public ArgumentList clone() {
		ArgumentList result =  new ArgumentList();
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ArgumentList) {
			ArgumentList inst = (ArgumentList) obj;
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
		// The hash comes from the toString text, which holds the class name and the children's
		// text, so it follows the children as they change.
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

}
