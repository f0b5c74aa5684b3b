package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Comma-separated expressions of a for loop's initialization or update part; each child is an
 * Expression, evaluated in list order. The list may be empty.
 */
public final class StatementExpressionList extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		int childCount = this.getChildCount();
		// Every index is visited, so an empty initialization or update part passes, and each bad
		// child is reported with its own index.
		for (int i = 0; i < childCount; i++) {
			SimpleTreeNode node = this.getChildAt(i);
			if (node == null) {
				// A null child is reported as a missing operand and is not also reported as a
				// non-Expression.
				result.addLocalizationMessage(validationMessageOperandNull(i));
			} else if (node instanceof Expression<?> == false) {
				result.addLocalizationMessage(validationMessageShouldBeExpression(i));
			}
		}
		return result;
	}

	@Override
	public StatementExpressionList clone() {
		StatementExpressionList result =  new StatementExpressionList();
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof StatementExpressionList) {
			StatementExpressionList inst = (StatementExpressionList) obj;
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
		// The hash follows the toString text, so it depends on the class name and on every child's
		// text.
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
