/*
 * Represents a section node in the project tree with no fields of its own; it copies, compares and
 * prints the inherited ID, display text, comment, expression bundle and child nodes.
 * ProjectProduct finds sections among its direct children by type and ID.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class ProjectSection extends AbstractProjectTreeNode {
	private static final long serialVersionUID = 1;
	
	@Override
	public ProjectSection clone() {
		// The new section is filled with copies of the inherited fields, and its children,
		// produced by the inherited cloneChildren, are attached last.
		ProjectSection result = new ProjectSection();
		String id = CloneHelper.nullableClone(getID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		ExpressionPropertyBundle expressionPropertyBundle = 
				CloneHelper.nullableClone(getExpressionPropertyBundle());
		result.setID(id);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setExpressionPropertyBundle(expressionPropertyBundle);
		result.addNodes(cloneChildren());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// The instanceof test also accepts subclasses and rejects null; fields are compared in the
		// order below, stopping at the first mismatch, with the children last.
		if ( obj != null && obj instanceof ProjectSection ) {
			ProjectSection inst = (ProjectSection)obj;
			String id = getID();
			String otherId = inst.getID();
			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();
			String comment = getComment();
			String otherComment = inst.getComment();
			ExpressionPropertyBundle bundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherBundle = inst.getExpressionPropertyBundle();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			if ( EqualsHelper.nullableEquals(id, otherId) &&
					EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
					EqualsHelper.nullableEquals(comment, otherComment) &&
					EqualsHelper.nullableEquals(bundle, otherBundle) &&
					EqualsHelper.nullableEquals(children, otherChildren) ) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The hash follows the toString text, which includes the class name and every child, so it
	 * changes whenever the subtree changes.
	 */
	@Override
	public int hashCode() {
		// Use the toString().hashCode() implementation
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + getID());
		result.append(",displayText=" + getDisplayText());
		result.append(",comment=" + getComment());
		result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		return result.toString();
	}
}
