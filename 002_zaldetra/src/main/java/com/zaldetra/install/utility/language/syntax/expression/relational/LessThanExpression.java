/*
 * Decides whether a left numeric operand is strictly smaller than a right one, as a node with two
 * child expressions in an expression tree. validate checks the child count and that each child's
 * declared type is one of seven numeric or character wrappers. evaluate computes both children,
 * picks a helper by the runtime class of the left value, and that helper picks a comparison by the
 * right value's class. Equality and hashing rest on the node's class and its children, and clone
 * copies the children into a new node.
 */
package com.zaldetra.install.utility.language.syntax.expression.relational;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Boolean expression which returns true if:   left < right
 * 
 * @see Expression
 */
public final class LessThanExpression extends BinaryExpression<Boolean> {

	/**
	 * Generated serial version ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Collects every problem rather than stopping at the first, so a node with two bad operands
	 * yields two messages, and an empty list means the node passed. Types are checked after
	 * remapPrimitiveType, so a child declaring a primitive type passes when it maps to one of the
	 * listed wrappers.
	 */
	@Override
	public LocalizationList validate() {
		
		LocalizationList result = new LocalizationList();
		
			/* Ensure the leaf has 2 children */
		final int childCount = getChildCount();
		// With the wrong count the operands are not inspected at all, so only the count message is
		// returned; for example, three children give a single message built from 2 and 3.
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
				// Boolean and every non-numeric class are rejected below; Character is accepted
				// because evaluate compares it by its char code.
				final Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());
				if (leftOperandType == null) {
					result.addLocalizationMessage(validationMessageOperandTypeNull(0));
				} else if (!Byte.class.equals(leftOperandType) && !Short.class.equals(leftOperandType) && !Integer.class.equals(leftOperandType) 
						&& !Long.class.equals(leftOperandType) && !Float.class.equals(leftOperandType) && !Double.class.equals(leftOperandType)
						&& !Character.class.equals(leftOperandType)) {
					result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(0, leftOperandType));
				}
			}
			
			/* Validate the second child */
			if (rightOperand == null) {
				result.addLocalizationMessage(validationMessageOperandNull(1));
			} else {
				// Same checks as the left side, reported with index 1 so the messages tell the
				// operands apart.
				final Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
				if (rightOperandType == null) {
					result.addLocalizationMessage(validationMessageOperandTypeNull(1));
				} else if (!Byte.class.equals(rightOperandType) && !Short.class.equals(rightOperandType) && !Integer.class.equals(rightOperandType) 
						&& !Long.class.equals(rightOperandType) && !Float.class.equals(rightOperandType) && !Double.class.equals(rightOperandType)
						&& !Character.class.equals(rightOperandType)) {
					result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(1, rightOperandType));
				}
			}
		}
		
		return result;
	}

	/**
	 * The left operand is asked first, and because of the short circuit the right one is not
	 * consulted when the left is not constant.
	 */
	@Override
	public boolean isConstant() {
		boolean result = false;
		if (getLeftOperand().isConstant() && getRightOperand().isConstant()) {
			result = true;
		}
		return result; 
	}

	/**
	 * Declares the primitive boolean class even though evaluate returns a boxed Boolean, so a
	 * parent validating this node as its operand sees boolean.class.
	 */
	@Override
	public Class<?> getType() {
		return boolean.class;
	}

	/**
	 * Both children are evaluated before either result is checked, so the right child runs even
	 * when the left value is null. A null on either side throws NullPointerException, and a left
	 * value of any class outside the seven handled ones falls through every branch, so null is
	 * returned.
	 */
	@Override
	public Boolean evaluate() throws Throwable {
		
		Boolean result = null;

		/* A null operand cannot be compared, so an exception is thrown */
		final Object left = getLeftOperand().evaluate();
		final Object right = getRightOperand().evaluate();
		if (left != null && right != null) {
			// Dispatch uses the runtime class of the value, not the child's declared getType, so
			// the value's actual wrapper decides which widening applies.
			if (left instanceof Byte) {
				result = evaluateLeftOperandByte((Byte)left, right);
			} else if (left instanceof Short) {
				result = evaluateLeftOperandShort((Short)left, right);
			} else if (left instanceof Integer) {
				result = evaluateLeftOperandInteger((Integer)left, right);
			} else if (left instanceof Long) {
				result = evaluateLeftOperandLong((Long)left, right);
			} else if (left instanceof Float) {
				result = evaluateLeftOperandFloat((Float)left, right);
			} else if (left instanceof Double) {
				result = evaluateLeftOperandDouble((Double)left, right);
			} else if (left instanceof Character) {
				result = evaluateLeftOperandCharacter((Character)left, right);
			}
			
		} else {
			throw new NullPointerException();
		}
		
		return result;
	}

	/**
	 * Builds a fresh node and attaches the children returned by cloneChildren; the class has no
	 * instance fields, so the children are all there is to copy.
	 */
	@Override
	public LessThanExpression clone() {
		LessThanExpression result = new LessThanExpression();
		result.addNodes(cloneChildren());
		return result;
	}

	/**
	 * Equal only when the other object is a LessThanExpression and EqualsHelper.nullableEquals
	 * accepts both child enumerations, so a LessThanOrEqualExpression with identical children is
	 * never equal to this node.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof LessThanExpression) {
			final LessThanExpression other = (LessThanExpression)obj;
			final Enumeration<SimpleTreeNode> children = children();
			final Enumeration<SimpleTreeNode> otherChildren = other.children();
			
			if (EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Derived from the full string form, so it is rebuilt on every call and changes whenever the
	 * string form of the children changes.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * String representation of the LessThanExpression object. For example:<br>
	 * <br>
	 * [class=&lt;class name&gt;,children=&lt;children&gt;]
	 *  
	 * @return String  The value of the LessThanExpression object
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
	
	/**
	 * Unboxes both sides and applies Java binary numeric promotion, so the comparison runs in the
	 * wider type: int at least, otherwise long, float or double. For example, Byte 5 against Long
	 * 3000000000L compares as longs and gives true. A right value of an unhandled class leaves the
	 * result null.
	 */
	private Boolean evaluateLeftOperandByte(final Byte left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left < (Byte)right;
		} else if (right instanceof Short) {
			result = left < (Short)right;
		} else if (right instanceof Integer) {
			result = left < (Integer)right;
		} else if (right instanceof Long) {
			result = left < (Long)right;
		} else if (right instanceof Float) {
			result = left < (Float)right;
		} else if (right instanceof Double) {
			result = left < (Double)right;
		} else if (right instanceof Character) {
			// A Character on the right is compared by its char code widened to int, so Byte 64
			// against 'A' compares 64 < 65 and gives true.
			result = left < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	private Boolean evaluateLeftOperandShort(final Short left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left < (Byte)right;
		} else if (right instanceof Short) {
			result = left < (Short)right;
		} else if (right instanceof Integer) {
			result = left < (Integer)right;
		} else if (right instanceof Long) {
			result = left < (Long)right;
		} else if (right instanceof Float) {
			result = left < (Float)right;
		} else if (right instanceof Double) {
			result = left < (Double)right;
		} else if (right instanceof Character) {
			result = left < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	private Boolean evaluateLeftOperandInteger(final Integer left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left < (Byte)right;
		} else if (right instanceof Short) {
			result = left < (Short)right;
		} else if (right instanceof Integer) {
			result = left < (Integer)right;
		} else if (right instanceof Long) {
			result = left < (Long)right;
		} else if (right instanceof Float) {
			// The int is promoted to float, which can round: Integer 16777217 against 16777216f
			// becomes 16777216f < 16777216f and gives false.
			result = left < (Float)right;
		} else if (right instanceof Double) {
			result = left < (Double)right;
		} else if (right instanceof Character) {
			result = left < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	private Boolean evaluateLeftOperandLong(final Long left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left < (Byte)right;
		} else if (right instanceof Short) {
			result = left < (Short)right;
		} else if (right instanceof Integer) {
			result = left < (Integer)right;
		} else if (right instanceof Long) {
			result = left < (Long)right;
		} else if (right instanceof Float) {
			result = left < (Float)right;
		} else if (right instanceof Double) {
			result = left < (Double)right;
		} else if (right instanceof Character) {
			result = left < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	/**
	 * Any comparison with a NaN Float gives false, and so does NaN on the right side in every
	 * helper.
	 */
	private Boolean evaluateLeftOperandFloat(final Float left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left < (Byte)right;
		} else if (right instanceof Short) {
			result = left < (Short)right;
		} else if (right instanceof Integer) {
			result = left < (Integer)right;
		} else if (right instanceof Long) {
			result = left < (Long)right;
		} else if (right instanceof Float) {
			result = left < (Float)right;
		} else if (right instanceof Double) {
			result = left < (Double)right;
		} else if (right instanceof Character) {
			result = left < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}

	private Boolean evaluateLeftOperandDouble(final Double left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left < (Byte)right;
		} else if (right instanceof Short) {
			result = left < (Short)right;
		} else if (right instanceof Integer) {
			result = left < (Integer)right;
		} else if (right instanceof Long) {
			result = left < (Long)right;
		} else if (right instanceof Float) {
			result = left < (Float)right;
		} else if (right instanceof Double) {
			result = left < (Double)right;
		} else if (right instanceof Character) {
			result = left < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}

	/**
	 * The left char is widened to int before comparing, so '0' (code 48) against Integer 50
	 * compares 48 < 50 and gives true.
	 */
	private Boolean evaluateLeftOperandCharacter(final Character left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = new Integer(left.charValue()) < (Byte)right;
		} else if (right instanceof Short) {
			result = new Integer(left.charValue()) < (Short)right;
		} else if (right instanceof Integer) {
			result = new Integer(left.charValue()) < (Integer)right;
		} else if (right instanceof Long) {
			result = new Integer(left.charValue()) < (Long)right;
		} else if (right instanceof Float) {
			result = new Integer(left.charValue()) < (Float)right;
		} else if (right instanceof Double) {
			result = new Integer(left.charValue()) < (Double)right;
		} else if (right instanceof Character) {
			result = new Integer(left.charValue()) < new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
}
