/*
 * Implements the compound subtraction-assignment node of an expression tree: it checks its two
 * children, predicts the numeric result type, computes left minus right, and writes the difference
 * back into the variable named on the left. validate gathers problems into a LocalizationList
 * instead of throwing. evaluate relies on the shape validate checks, since it casts the unwrapped
 * left operand to VariableExpression without testing it first. Arithmetic dispatches on the
 * runtime class of the left value, then in one of seven helpers on the class of the right value,
 * and that helper decides the boxed type of the result.
 */
package com.zaldetra.install.utility.language.syntax.expression.assignment;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.VariableExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ParenthesizedExpression;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * An expression in the form of "operand -= operand"
 */
public final class SubtractionAssignmentExpression extends BinaryExpression<Number>
{
	private static final long serialVersionUID = 1;
	
	public SubtractionAssignmentExpression()
	{
	}
	
	/**
	 * Reports every problem it finds rather than stopping at the first, and an empty list means
	 * the node passed. Operand checks run only when there are exactly two children. The left and
	 * right sides are checked independently, so both can add messages.
	 */
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		
		int childCount = this.getChildCount();
		if (childCount != 2)
		{
			// Wrong number of children
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
		}
		else
		{
			Expression<?> leftOperand = this.getLeftOperand();
			Expression<?> rightOperand = this.getRightOperand();
			
			if (leftOperand == null)
			{
				result.addLocalizationMessage(validationMessageOperandNull(0));
			}
			else
			{
				// Remove containment by parenthesis
				while (leftOperand != null && leftOperand instanceof ParenthesizedExpression)
				{
					ParenthesizedExpression pe = (ParenthesizedExpression)leftOperand;
					leftOperand = pe.getOperand();
					// A null inner operand is reported here and also ends the loop, so the checks
					// below are skipped. Nested parentheses such as ((x)) take one pass per layer.
					if (leftOperand == null)
					{
						result.addLocalizationMessage(validationMessageOperandNull(0));
					}
				}
				if (leftOperand != null)
				{
					// remapPrimitiveType is applied before comparing, and the checks below compare
					// only against wrapper classes.
					Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());
					// Assignment needs a variable target, so any other left operand gets a
					// wrong-type message, yet the numeric check below still runs.
					if (!(leftOperand instanceof VariableExpression))
					{
						result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));
					}
					else
					{
						VariableExpression variableExpression = (VariableExpression)leftOperand;
						// A constant variable cannot be reassigned, so it is reported even when
						// its type is numeric.
						if (variableExpression.isConstant())
						{
							result.addLocalizationMessage(validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
						}
					}
					// Seven wrapper classes are accepted, Character included, matching the seven
					// branches of evaluate. A Boolean or String type here yields a not-numeric
					// message for operand index 0.
					if (leftOperandType == null)
					{
						result.addLocalizationMessage(validationMessageOperandTypeNull(0));
					}
					else if (
							(Byte.class != leftOperandType)
								&&
							(Short.class != leftOperandType)
								&&
							(Integer.class != leftOperandType)
								&&
							(Long.class != leftOperandType)
								&&
							(Float.class != leftOperandType)
								&&
							(Double.class != leftOperandType)
								&&
							(Character.class != leftOperandType)
							)
					{
						result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(0, leftOperandType));
					}
				}
			}
			
			if (rightOperand == null)
			{
				result.addLocalizationMessage(validationMessageOperandNull(1));
			}
			else
			{
				// The right operand needs no variable and is not unwrapped from parentheses; only
				// its type is checked.
				Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
				
				if (rightOperandType == null)
				{
					result.addLocalizationMessage(validationMessageOperandTypeNull(1));
				}
				else if (
						(Byte.class != rightOperandType)
							&&
						(Short.class != rightOperandType)
							&&
						(Integer.class != rightOperandType)
							&&
						(Long.class != rightOperandType)
							&&
						(Float.class != rightOperandType)
							&&
						(Double.class != rightOperandType)
							&&
						(Character.class != rightOperandType)
						)
				{
					result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(1, rightOperandType));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Applies binary numeric promotion: double wins over float, float over long, and anything
	 * else, including byte, short and char, gives int. For example, a long left and a float right
	 * yield float.class. The result is a primitive class, not a wrapper.
	 */
	public Class<?> getType()
	{
		Class<?> result = int.class;
		
		// Binary numeric promotion
		Class<?> leftOperandType = remapPrimitiveType(this.getLeftOperand().getType());
		Class<?> rightOperandType = remapPrimitiveType(this.getRightOperand().getType());
		if (Double.class == leftOperandType || Double.class == rightOperandType)
		{
			result = double.class;
		}
		else if (Float.class == leftOperandType || Float.class == rightOperandType)
		{
			result = float.class;
		}
		else if (Long.class == leftOperandType || Long.class == rightOperandType)
		{
			result = long.class;
		}
		
		return result;
	}
	
	/**
	 * The left operand is unwrapped and cast to VariableExpression before anything is evaluated,
	 * so a non-variable target fails with ClassCastException first. After that the left side is
	 * evaluated before the right, so side effects in the left run first. A null from either side
	 * throws NullPointerException before the variable is touched.
	 */
	public Number evaluate() throws Throwable
	{
		Number result = null;
		
		Expression<?> leftOperand = this.getLeftOperand();
		while (leftOperand instanceof ParenthesizedExpression)
		{
			ParenthesizedExpression pe = (ParenthesizedExpression)leftOperand;
			leftOperand = pe.getOperand();
		}
		VariableExpression variableExpression = (VariableExpression)leftOperand;
		Variable variable = variableExpression.getVariable();
		
		Object left = leftOperand.evaluate();
		Object right = this.getRightOperand().evaluate();
		
		if (left == null || right == null)
		{
			throw new NullPointerException();
		}
		
		if (left instanceof Byte)
		{
			result = evaluateLeftOperandByte((Byte)left, right);
		}
		else if (left instanceof Short)
		{
			result = evaluateLeftOperandShort((Short)left, right);
		}
		else if (left instanceof Integer)
		{
			result = evaluateLeftOperandInteger((Integer)left, right);
		}
		else if (left instanceof Long)
		{
			result = evaluateLeftOperandLong((Long)left, right);
		}
		else if (left instanceof Float)
		{
			result = evaluateLeftOperandFloat((Float)left, right);
		}
		else if (left instanceof Double)
		{
			result = evaluateLeftOperandDouble((Double)left, right);
		}
		else if (left instanceof Character)
		{
			result = evaluateLeftOperandCharacter((Character)left, right);
		}
		
		// The difference is written back before returning, so the expression both updates the
		// variable and yields the new value. The stored value's boxed class can differ from the
		// old one: a Character left operand stores an Integer.
		variable.setValue(result);
		
		return result;
	}
	
	/**
	 * Builds a fresh node with no children, then adds the nodes that cloneChildren returns.
	 */
	public SubtractionAssignmentExpression clone()
	{
		SubtractionAssignmentExpression result = new SubtractionAssignmentExpression();
		result.addNodes(this.cloneChildren());
		return result;
	}
	
	/**
	 * Equality depends only on the class and on the two children enumerations compared through
	 * EqualsHelper.nullableEquals.
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj != null && obj instanceof SubtractionAssignmentExpression)
		{
			SubtractionAssignmentExpression other = (SubtractionAssignmentExpression)obj;
			
			Enumeration<SimpleTreeNode> thisChildren = this.children();
			Enumeration<SimpleTreeNode> otherChildren = other.children();
			if (EqualsHelper.nullableEquals(thisChildren, otherChildren))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * The hash is taken from toString, which includes the class name and the children, the same
	 * children that equals compares.
	 */
	public int hashCode()
	{
		return this.toString().hashCode();
	}
	
	/**
	 * Produces a bracketed form of the shape [class=...,children=...], with the children rendered
	 * by ToStringHelper.
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");
		
		return result.toString();
	}
	
	/**
	 * Computes byte minus right. Byte-with-byte and byte-with-short differences are narrowed to
	 * the smaller type before boxing as Integer, so 100 - (-100) = 200 becomes (byte)200 = -56.
	 * Wider right types follow normal promotion: Long, Float and Double results keep the wider
	 * boxed type. A Character right operand subtracts its code value.
	 */
	private Number evaluateLeftOperandByte (Byte left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Integer((byte)(left.byteValue() - ((Byte)right).byteValue()));
		}
		else if (right instanceof Short)
		{
			result = new Integer((short)(left.byteValue() - ((Short)right).shortValue()));
		}
		else if (right instanceof Integer)
		{
			result = new Integer(left.byteValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.byteValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.byteValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.byteValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.byteValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
	
	/**
	 * Follows the byte helper with short as the narrowing type. A byte or short right operand
	 * wraps the difference to short, so 32767 - (-1) = 32768 becomes -32768, boxed as Integer.
	 */
	private Number evaluateLeftOperandShort (Short left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Integer((short)(left.shortValue() - ((Byte)right).byteValue()));
		}
		else if (right instanceof Short)
		{
			result = new Integer((short)(left.shortValue() - ((Short)right).shortValue()));
		}
		else if (right instanceof Integer)
		{
			result = new Integer(left.shortValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.shortValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.shortValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.shortValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.shortValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
	
	/**
	 * int subtraction wraps on overflow with no check: Integer.MIN_VALUE minus 1 gives
	 * Integer.MAX_VALUE. Only Long, Float and Double right operands widen the result.
	 */
	private Number evaluateLeftOperandInteger (Integer left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Integer(left.intValue() - ((Byte)right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(left.intValue() - ((Short)right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(left.intValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.intValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.intValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.intValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.intValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
	
	/**
	 * Every integral or char right operand yields a Long. Float and double right operands yield
	 * Float and Double, because long minus float is computed in float.
	 */
	private Number evaluateLeftOperandLong (Long left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Long(left.longValue() - ((Byte)right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Long(left.longValue() - ((Short)right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Long(left.longValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.longValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.longValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.longValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Long(left.longValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
	
	/**
	 * Gives a Float for every right type except Double. A long right operand is converted to float
	 * first, so large longs lose precision: 16777217L is treated as 16777216f.
	 */
	private Number evaluateLeftOperandFloat (Float left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Float(left.floatValue() - ((Byte)right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Float(left.floatValue() - ((Short)right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Float(left.floatValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Float(left.floatValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.floatValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.floatValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Float(left.floatValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
	
	/**
	 * Every combination yields a Double, since double dominates promotion.
	 */
	private Number evaluateLeftOperandDouble (Double left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Double(left.doubleValue() - ((Byte)right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Double(left.doubleValue() - ((Short)right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Double(left.doubleValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Double(left.doubleValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Double(left.doubleValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.doubleValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Double(left.doubleValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
	
	/**
	 * The left char is used as its unsigned code value, 0 to 65535. With a Character right operand
	 * both codes are subtracted, so 65 minus 66 gives Integer -1. Byte, short, int and char right
	 * operands all give Integer; long, float and double widen.
	 */
	private Number evaluateLeftOperandCharacter (Character left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Integer(new Integer(left.charValue()).intValue() - ((Byte)right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(new Integer(left.charValue()).intValue() - ((Short)right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(new Integer(left.charValue()).intValue() - ((Integer)right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(new Integer(left.charValue()).intValue() - ((Long)right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(new Integer(left.charValue()).intValue() - ((Float)right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(new Integer(left.charValue()).intValue() - ((Double)right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(new Integer(left.charValue()).intValue() - new Integer(((Character)right).charValue()).intValue());
		}
		
		return (result);
	}
}
