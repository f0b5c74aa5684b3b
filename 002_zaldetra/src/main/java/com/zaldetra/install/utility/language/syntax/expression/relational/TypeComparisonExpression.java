package com.zaldetra.install.utility.language.syntax.expression.relational;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.util.Enumeration;

/**
 * This Expression will compare types. It evaluates to true if the value of the left
 * operand is an instance of the class that the right operand evaluates to.  The right
 * operand MUST evaluate to a Class.
 * 
 * @see Expression
 */
public final class TypeComparisonExpression extends BinaryExpression<Boolean> {

	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the numeric comparisons, the left operand must not have a primitive declared type,
	 * because a primitive value could never be an instance of a Class. Note that char.class is not
	 * in the rejected list. A null left type is allowed here.
	 */
	@Override
	public LocalizationList validate() {
		
		LocalizationList result = new LocalizationList();
			/* Ensure the leaf has 2 children */
		final int childCount = getChildCount();
		if (childCount != 2) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
		} else {
	
			/* Validate each child */
			Expression<?> leftOperand = getLeftOperand();
			Expression<?> rightOperand = getRightOperand();
			
			/* Validate the first child */
			if (leftOperand == null) {
				result.addLocalizationMessage(validationMessageOperandNull(0));
			} else {
				final Class<?> leftOperandType = leftOperand.getType();
				if (leftOperandType == void.class || leftOperandType == boolean.class || leftOperandType == byte.class
						|| leftOperandType == short.class || leftOperandType == int.class || leftOperandType == long.class
						|| leftOperandType == float.class || leftOperandType == double.class) {
					result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, remapPrimitiveType(leftOperandType)));
				}
			}
			
			/* Validate the second child */
			if (rightOperand == null) {
				result.addLocalizationMessage(validationMessageOperandNull(1));
			} else {
				final Class<?> rightOperandType = rightOperand.getType();
				
				if (rightOperandType == null) {
					result.addLocalizationMessage(validationMessageOperandTypeNull(1));
				// If the right side is a constant expression and the left isn't null 
				} else if (rightOperand.isConstant() && leftOperand != null) {
					final Class<?> leftOperandType = leftOperand.getType();
					
					// only check it if the left hand type isn't null
					if (leftOperandType != null) {
						try {
							// evaluate the right side (must be a constant that evaluates to a Class)
							final Class<?> rightClazz = (Class<?>) getRightOperand().evaluate();
							
							// finally, determine if they're compatible with one another (in either order)
							if (!rightClazz.isAssignableFrom(leftOperandType) && !leftOperandType.isAssignableFrom(rightClazz)) {
								result.addLocalizationMessage(
										validationMessageOperandTypeWrongType(0, leftOperandType, rightClazz));
							}
						} catch (final Throwable panic) {
							Log.getInstance().logWarningMessage(this, "Could not determine if assignable", rightOperand.toString());
						}
					}
				}
			}
		}
		
		return result;
	}

	@Override
	public boolean isConstant() {
		boolean result = false;
		if (getLeftOperand().isConstant() && getRightOperand().isConstant()) {
			result = true;
		}
		return result; 
	}

	@Override
	public Class<?> getType() {
		return boolean.class;
	}

	@Override
	public Boolean evaluate() throws Throwable {
		
		// The left value may be null. isInstance then returns false, unlike the numeric
		// comparisons, which throw. A non-Class right value throws ClassCastException, and a null
		// one throws NullPointerException.
		final Object left = getLeftOperand().evaluate();
		final Class<?> rightClazz = (Class<?>) getRightOperand().evaluate();
		
		return rightClazz.isInstance(left);
	}

	@Override
	public TypeComparisonExpression clone() {
		TypeComparisonExpression result = new TypeComparisonExpression();
		result.addNodes(cloneChildren());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof TypeComparisonExpression) {
			final TypeComparisonExpression other = (TypeComparisonExpression)obj;
			final Enumeration<SimpleTreeNode> children = children();
			final Enumeration<SimpleTreeNode> otherChildren = other.children();
			
			if (EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * String representation of the TypeComparisonExpression object. For example:<br>
	 * <br>
	 * [class=&lt;class name&gt;,children=&lt;children&gt;]
	 *  
	 * @return String  The value of the TypeComparisonExpression object
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		
		return result.toString();
	}
}
