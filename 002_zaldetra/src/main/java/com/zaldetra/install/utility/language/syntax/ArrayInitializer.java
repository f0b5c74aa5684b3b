/*
 * Represents a brace-enclosed array initializer as a syntax tree node whose children are element
 * expressions or nested ArrayInitializer nodes. The static decode turns such a tree into a real
 * Java array. It evaluates each expression child and recurses into each nested initializer, one
 * array level per nesting depth. Validation reports nothing, and equality, hashing and printing
 * depend only on the children.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Array;
import java.util.Enumeration;

public final class ArrayInitializer extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		return result;
	}

	@Override
	public ArrayInitializer clone() {
		ArrayInitializer result =  new ArrayInitializer();
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ArrayInitializer) {
			ArrayInitializer inst = (ArrayInitializer) obj;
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
	 * componentType is the array class being built, not its element type. For int[][].class, the
	 * outer array gets element type int[], and each nested initializer is decoded with
	 * int[].class, giving int elements. The array length equals the child count, so an initializer
	 * with no children yields an empty array.
	 */
	public static Object decode(ArrayInitializer initializer, Class<?> componentType) throws Throwable {
		int childCount = initializer.getChildCount();
		Object result = Array.newInstance(componentType.getComponentType(), childCount);
		for (int i = 0; i < childCount; i++) {
			SimpleTreeNode node = initializer.getChildAt(i);
			Object value = null;
			if (node instanceof ArrayInitializer) {
				ArrayInitializer ai = (ArrayInitializer) node;
				value = decode(ai, componentType.getComponentType());
			} else if (node instanceof Expression<?>) {
				Expression<?> e = (Expression<?>) node;
				value = e.evaluate();
			}
			Array.set(result, i, value);
		}
		return result;
	}

}
