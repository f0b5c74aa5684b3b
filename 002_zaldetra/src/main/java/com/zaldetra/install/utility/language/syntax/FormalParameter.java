/*
 * Holds a declared parameter as a syntax tree node: its modifier strings, type name, number of
 * array dimensions and variable name. All of these are fixed at construction, since there are no
 * setters. CatchClause reads the type name and dimensionality to check what a catch clause may
 * catch. Validation reports nothing; equality compares every field plus the children, and clone
 * copies the fields through CloneHelper before cloning the children.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

public final class FormalParameter extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	/**
	 * Stored as passed in and returned as is by getVariableModifiers, so a caller that changes the
	 * list changes this parameter.
	 */
	private List<String> modifiers_;

	/**
	 * Type name as text. When dimensionality is zero, CatchClause hands it to Class.forName, so in
	 * that case it must be a fully qualified class name.
	 */
	private String type_;

	/**
	 * Zero marks a non-array type; any other value makes CatchClause skip its Throwable check.
	 */
	private int dimensionality_;

	private String name_;

	public FormalParameter(List<String> modifiers, String type, int dimensionality, String name) {
		super();
		this.modifiers_ = modifiers;
		this.type_ = type;
		this.dimensionality_ = dimensionality;
		this.name_ = name;
	}

	public List<String> getVariableModifiers() {
		return modifiers_;
	}

	public String getVariableType() {
		return type_;
	}

	public int getDimensionality() {
		return dimensionality_;
	}

	public String getVariableName() {
		return name_;
	}

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		return result;
	}

	@Override
	public FormalParameter clone() {
		List<String> modifiers = CloneHelper.nullableCloneString(modifiers_);
		String className = CloneHelper.nullableClone(type_);
		String name = CloneHelper.nullableClone(name_);
		FormalParameter result =  new FormalParameter(modifiers, className, dimensionality_, name);
		result.addNodes(this.cloneChildren());
		return result;
	}

	/**
	 * Dimensionality is compared as a primitive. The reference fields and the children go through
	 * EqualsHelper.nullableEquals, so null fields are handled by that helper rather than
	 * dereferenced here.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof FormalParameter) {
			FormalParameter inst = (FormalParameter) obj;
			List<String> modifiers = this.getVariableModifiers();
			List<String> otherModifiers = inst.getVariableModifiers();
			String type = this.getVariableType();
			String otherType = inst.getVariableType();
			int dimensionality = this.getDimensionality();
			int otherDimensionality = inst.getDimensionality();
			String name = this.getVariableName();
			String otherName = inst.getVariableName();
			Enumeration<SimpleTreeNode> children = this.children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			if (EqualsHelper.nullableEquals(modifiers, otherModifiers)
					&& EqualsHelper.nullableEquals(type, otherType)
					&& dimensionality == otherDimensionality
					&& EqualsHelper.nullableEquals(name, otherName)
					&& EqualsHelper.nullableEquals(children, otherChildren)) {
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
		result.append(",variableModifiers=" + ToStringHelper.toString(this.getVariableModifiers()));
		result.append(",variableType=" + this.getVariableType());
		result.append(",dimensionality=" + this.getDimensionality());
		result.append(",variableName=" + this.getVariableName());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");
		return result.toString();
	}

}
