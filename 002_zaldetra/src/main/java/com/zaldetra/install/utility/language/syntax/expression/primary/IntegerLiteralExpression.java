/*
 * Leaf expression for an int literal that evaluates to its stored Integer, is always constant and
 * must have no children to validate. The isWrapper flag selects int or Integer as the reported
 * type. The flag takes part in clone, equals and toString, so equal values with different flags
 * give unequal expressions.
 */
package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class IntegerLiteralExpression
extends Expression<Integer> {
	private static final long					serialVersionUID	= 1;

		/**
		 * Can be null; evaluate then returns null even while getType reports the primitive int.
		 */
		private Integer								literal_;
	/**
	 * Starts false, so the reported type is int until setIsWrapper(true) switches it to Integer.
	 */
	private boolean								isWrapper_;

	public IntegerLiteralExpression(final Integer	literal) {
		super();

		literal_	= literal;
	}

	public LocalizationList validate() {
		LocalizationList			result		= new LocalizationList();
		int							childCount	= getChildCount();

		if (childCount != 0) {
			// Children are never allowed; one child yields a message built from expected 0 and
			// actual 1.
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(0, childCount));
		}

		return (result);
	}

	@Override
	public boolean isConstant() {
		return (true);
	}

	@Override
	public Class<?> getType() {
		Class<?>					result	= int.class;

		if (getIsWrapper()) {
			result	= Integer.class;
		}

		return (result);
	}

	@Override
	public Integer evaluate()
	throws Throwable {
		return (getLiteral());
	}

	@Override
	public IntegerLiteralExpression clone() {
		// The wrapper flag is not a constructor argument and is copied on the next line; skipping
		// it would turn an Integer-typed copy back into int and break equality with the original.
		Integer						literal		= CloneHelper.nullableClone(getLiteral());
		IntegerLiteralExpression	result		= new IntegerLiteralExpression(literal);

		result.setIsWrapper(getIsWrapper());
		result.addNodes(cloneChildren());

		return (result);
    }

	@Override
	public boolean equals(Object obj) {
		boolean						result	= false;

		if (obj != null) {
			if (obj instanceof IntegerLiteralExpression) {
				IntegerLiteralExpression				inst				= (IntegerLiteralExpression)obj;
				Integer									literal				= getLiteral();
				Integer									otherLiteral		= inst.getLiteral();
				boolean									isWrapper			= getIsWrapper();
				boolean									otherIsWrapper		= inst.getIsWrapper();
				Enumeration<SimpleTreeNode>				childNodes			= children();
				Enumeration<SimpleTreeNode>				otherChildNodes		= inst.children();

				if (EqualsHelper.nullableEquals(literal, otherLiteral)
						&& isWrapper == otherIsWrapper
						&& EqualsHelper.nullableEquals(childNodes, otherChildNodes)) {
					result	= true;
				}
			}
		}

		return (result);
	}

	@Override
	public int hashCode() {
		// Uses the toString text, made of class name, literal, wrapper flag and children, so it
		// covers the same state equals checks.
		return (toString().hashCode());
	}

	@Override
	public String toString() {
		StringBuilder								result		= new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",literal=" + getLiteral());
		result.append(",isWrapper=" + getIsWrapper());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");

		return (result.toString());
	}

			public Integer getLiteral() {
		return (literal_);
	}

	public boolean getIsWrapper() {
		return (isWrapper_);
	}

	public void setIsWrapper(boolean isWrapper) {
		isWrapper_	= isWrapper;
	}
}
