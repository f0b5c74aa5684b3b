package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Anonymous class body that follows the arguments of a class instance creation. Its children are
 * the members of the body in source order; the body has no rules of its own, so validate never
 * reports anything.
 */
public final class ClassBody extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	@Override
	public LocalizationList validate() {
		// A new empty list is returned whatever the children are, so nothing below this node is
		// ever reported from here.
		LocalizationList result = new LocalizationList();
		return result;
	}

	@Override
	public ClassBody clone() {
		ClassBody result =  new ClassBody();
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ClassBody) {
			ClassBody inst = (ClassBody) obj;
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
		// The hash is taken from toString, which holds the class name and the children's text. A
		// body's hash therefore moves with its members.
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
