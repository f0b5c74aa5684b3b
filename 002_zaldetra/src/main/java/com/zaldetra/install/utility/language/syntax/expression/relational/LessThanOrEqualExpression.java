/*
 * Decides whether a left numeric operand is smaller than or equal to a right one, as a node with
 * two child expressions in an expression tree. validate accepts exactly two children whose
 * declared types map to Byte, Short, Integer, Long, Float, Double or Character. evaluate computes
 * both children, chooses a helper by the runtime class of the left value, and that helper chooses
 * a comparison by the right value's class. Equality and hashing are based on the node's class and
 * its children, and clone rebuilds the node from copies of its children.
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
 * Boolean expression which returns true if:   left <= right
 * 
 * @see Expression
 */
public final class LessThanOrEqualExpression extends BinaryExpression<Boolean> {

	/**
	 * Generated serial version ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gathers all problems into one list instead of stopping at the first, so a wrong count, a
	 * null child or a non-numeric type each add their own message; an empty list means the node is
	 * valid.
	 */
	@Override
	public LocalizationList validate() {
		
		LocalizationList result = new LocalizationList();
		
			/* Ensure the leaf has 2 children */
		final int childCount = getChildCount();
		// A wrong count skips the operand checks entirely; for example, one child yields only the
		// count message built from 2 and 1.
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
				// The declared type passes through remapPrimitiveType before the check, so a child
				// declaring a primitive type passes when it maps to a listed wrapper. Boolean and
				// every other class are rejected.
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
				// Mirrors the left-side check, using index 1 so each message names the operand it
				// concerns.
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
	 * The node counts as constant only when both children are; the right child is asked only after
	 * the left one reports true.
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
	 * Reports the primitive boolean class, even though evaluate hands back a boxed Boolean.
	 */
	@Override
	public Class<?> getType() {
		return boolean.class;
	}

	/**
	 * Both children are evaluated first, so the right child runs even when the left value turns
	 * out to be null. A null on either side throws NullPointerException. A left value whose class
	 * matches none of the seven branches returns null instead of a Boolean.
	 */
	@Override
	public Boolean evaluate() throws Throwable {
		
		Boolean result = null;

		/* A null operand cannot be compared, so an exception is thrown */
		final Object left = getLeftOperand().evaluate();
		final Object right = getRightOperand().evaluate();
		if (left != null && right != null) {
			// Dispatch uses the value's runtime class rather than the child's declared type, so
			// the actual wrapper returned decides the promotion used.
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
	 * Creates an empty node and adds the children produced by cloneChildren; the class has no
	 * instance fields, so nothing else needs copying.
	 */
	@Override
	public LessThanOrEqualExpression clone() {
		LessThanOrEqualExpression result = new LessThanOrEqualExpression();
		result.addNodes(cloneChildren());
		return result;
	}

	/**
	 * Equal only to another LessThanOrEqualExpression whose child enumeration
	 * EqualsHelper.nullableEquals accepts, so a LessThanExpression with the same children is never
	 * equal because of the instanceof test.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof LessThanOrEqualExpression) {
			final LessThanOrEqualExpression other = (LessThanOrEqualExpression)obj;
			final Enumeration<SimpleTreeNode> children = children();
			final Enumeration<SimpleTreeNode> otherChildren = other.children();
			
			if (EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Hashes the string form, which includes the class name and the children, so it is recomputed
	 * on every call and follows any change to the children's string form.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * String representation of the LessThanOrEqualExpression object. For example:<br>
	 * <br>
	 * [class=&lt;class name&gt;,children=&lt;children&gt;]
	 *  
	 * @return String  The value of the LessThanOrEqualExpression object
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
	 * Both sides are unboxed and compared after Java binary numeric promotion to the wider type,
	 * int at minimum. For example, Byte 7 against Double 7.0 compares 7.0 <= 7.0 and gives true. A
	 * right value of an unhandled class leaves the result null.
	 */
	private Boolean evaluateLeftOperandByte(final Byte left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left <= (Byte)right;
		} else if (right instanceof Short) {
			result = left <= (Short)right;
		} else if (right instanceof Integer) {
			result = left <= (Integer)right;
		} else if (right instanceof Long) {
			result = left <= (Long)right;
		} else if (right instanceof Float) {
			result = left <= (Float)right;
		} else if (right instanceof Double) {
			result = left <= (Double)right;
		} else if (right instanceof Character) {
			// A Character on the right is compared as its char code widened to int, so Byte 65
			// against 'A' compares 65 <= 65 and gives true.
			result = left <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	private Boolean evaluateLeftOperandShort(final Short left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left <= (Byte)right;
		} else if (right instanceof Short) {
			result = left <= (Short)right;
		} else if (right instanceof Integer) {
			result = left <= (Integer)right;
		} else if (right instanceof Long) {
			result = left <= (Long)right;
		} else if (right instanceof Float) {
			result = left <= (Float)right;
		} else if (right instanceof Double) {
			result = left <= (Double)right;
		} else if (right instanceof Character) {
			result = left <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	private Boolean evaluateLeftOperandInteger(final Integer left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left <= (Byte)right;
		} else if (right instanceof Short) {
			result = left <= (Short)right;
		} else if (right instanceof Integer) {
			result = left <= (Integer)right;
		} else if (right instanceof Long) {
			result = left <= (Long)right;
		} else if (right instanceof Float) {
			// The int is promoted to float, which can round: Integer 16777217 against 16777216f
			// becomes 16777216f <= 16777216f and gives true, although the left is larger.
			result = left <= (Float)right;
		} else if (right instanceof Double) {
			result = left <= (Double)right;
		} else if (right instanceof Character) {
			result = left <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	private Boolean evaluateLeftOperandLong(final Long left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left <= (Byte)right;
		} else if (right instanceof Short) {
			result = left <= (Short)right;
		} else if (right instanceof Integer) {
			result = left <= (Integer)right;
		} else if (right instanceof Long) {
			result = left <= (Long)right;
		} else if (right instanceof Float) {
			// The long is promoted to float, so large values can compare as equal after rounding,
			// in the same way as the int case.
			result = left <= (Float)right;
		} else if (right instanceof Double) {
			result = left <= (Double)right;
		} else if (right instanceof Character) {
			result = left <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
	
	/**
	 * Any comparison involving a NaN Float gives false, even NaN against NaN, because NaN is never
	 * less than or equal to anything.
	 */
	private Boolean evaluateLeftOperandFloat(final Float left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left <= (Byte)right;
		} else if (right instanceof Short) {
			result = left <= (Short)right;
		} else if (right instanceof Integer) {
			result = left <= (Integer)right;
		} else if (right instanceof Long) {
			result = left <= (Long)right;
		} else if (right instanceof Float) {
			result = left <= (Float)right;
		} else if (right instanceof Double) {
			result = left <= (Double)right;
		} else if (right instanceof Character) {
			result = left <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}

	private Boolean evaluateLeftOperandDouble(final Double left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = left <= (Byte)right;
		} else if (right instanceof Short) {
			result = left <= (Short)right;
		} else if (right instanceof Integer) {
			result = left <= (Integer)right;
		} else if (right instanceof Long) {
			result = left <= (Long)right;
		} else if (right instanceof Float) {
			result = left <= (Float)right;
		} else if (right instanceof Double) {
			result = left <= (Double)right;
		} else if (right instanceof Character) {
			result = left <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}

	/**
	 * The left char is widened to int before comparing, so 'a' (code 97) against Short 97 compares
	 * 97 <= 97 and gives true.
	 */
	private Boolean evaluateLeftOperandCharacter(final Character left, final Object right) {
		Boolean result = null;
		
		if (right instanceof Byte) {
			result = new Integer(left.charValue()) <= (Byte)right;
		} else if (right instanceof Short) {
			result = new Integer(left.charValue()) <= (Short)right;
		} else if (right instanceof Integer) {
			result = new Integer(left.charValue()) <= (Integer)right;
		} else if (right instanceof Long) {
			result = new Integer(left.charValue()) <= (Long)right;
		} else if (right instanceof Float) {
			result = new Integer(left.charValue()) <= (Float)right;
		} else if (right instanceof Double) {
			result = new Integer(left.charValue()) <= (Double)right;
		} else if (right instanceof Character) {
			result = new Integer(left.charValue()) <= new Integer(((Character)right)).intValue();
		}
		
		return result;
	}
}
