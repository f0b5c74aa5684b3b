/*
 * Describes one declared variable. Its name and array dimensionality are fixed at construction,
 * and an optional single VariableInitializer child supplies its initial value. validate accepts
 * zero or one child and requires that one child to be a VariableInitializer. clone copies the name
 * and dimensionality and then the children, and equality compares both fields together with the
 * children.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class VariableDeclarator extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	private String name_;

	private int dimensionality_;

	public VariableDeclarator(String name, int dimensionality) {
		super();
		this.name_ = name;
		this.dimensionality_ = dimensionality;
	}

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		int childCount = this.getChildCount();
		// No child means the variable has no initializer, which is valid. With two children the
		// message reports 1 expected and 2 found. A single child of the wrong type reports its
		// actual class against VariableInitializer.
		if (childCount == 1) {
			SimpleTreeNode node = this.getChildAt(0);
			if (node == null) {
				result.addLocalizationMessage(validationMessageOperandNull(0));
			} else if (node instanceof VariableInitializer == false) {
				result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, node.getClass(), VariableInitializer.class));
			}
		} else if (childCount != 0) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
		}
		return result;
	}

	public String getVariableDeclaratorName() {
		return this.name_;
	}

	public int getDimensionality() {
		return this.dimensionality_;
	}

	/**
	 * Casts child 0 directly, so it assumes validate found exactly one VariableInitializer child;
	 * a child of another type throws ClassCastException.
	 */
	public VariableInitializer getVariableInitializer() {
		SimpleTreeNode node = this.getChildAt(0);
		return (VariableInitializer) node;
	}

	@Override
	public VariableDeclarator clone() {
		String name = CloneHelper.nullableClone(this.name_);
		VariableDeclarator result =  new VariableDeclarator(name, this.dimensionality_);
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof VariableDeclarator) {
			VariableDeclarator inst = (VariableDeclarator) obj;
			String name = this.getVariableDeclaratorName();
			String otherName = inst.getVariableDeclaratorName();
			int dimensionality = this.getDimensionality();
			int otherDimensionality = inst.getDimensionality();
			Enumeration<SimpleTreeNode> children = this.children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			if (EqualsHelper.nullableEquals(name, otherName)
					&& dimensionality == otherDimensionality
					&& EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// The hash comes from the printed form, which contains the name, the dimensionality and
		// the children.
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",variableDeclaratorName=" + this.getVariableDeclaratorName());
		result.append(",dimensionality=" + this.getDimensionality());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");
		return result.toString();
	}

}
