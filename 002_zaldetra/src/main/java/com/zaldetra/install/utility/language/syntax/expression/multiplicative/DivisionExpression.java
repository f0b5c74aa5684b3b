/*
 * Models the '/' operator as a tree node with two child expressions, the left at index 0 and the
 * right at index 1. validate reports a wrong child count, a missing operand, or an operand type
 * outside the seven numeric wrappers (Character counts as numeric). getType, isConstant and
 * evaluate read both operands without a null check, so they need a tree that passes validation
 * first. evaluate computes both children and picks a helper by the runtime class of the left
 * value; that helper picks a branch by the right value, applies Java's numeric promotion and boxes
 * the quotient.
 */
package com.zaldetra.install.utility.language.syntax.expression.multiplicative;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * The binary division ('/') expression.
 * 
 * 
 */
public final class DivisionExpression extends BinaryExpression<Number>
{
	private static final long serialVersionUID = 1L;

	/**
	 * The default constructor.
	 */
    public DivisionExpression()
    {
    	super();
    }

	@Override
    public LocalizationList validate()
	{
		// Messages collect here; an empty list means the node passed every check.
		LocalizationList result = new LocalizationList();
		
		int childCount = this.getChildCount();
		// With any child count other than two, no operand is inspected, so the only message
		// returned is the one about the count.
		if (childCount != 2)
		{
			result.addLocalizationMessage(this.validationMessageWrongNumberOfChildren(2, childCount));
		}
		else
		{
			Expression<?> leftOperand = this.getLeftOperand();
			Expression<?> rightOperand = this.getRightOperand();

			// Left and right are checked independently, so one call can report a problem on each
			// side, under index 0 and index 1.
			if (leftOperand == null)
			{
				result.addLocalizationMessage(this.validationMessageOperandNull(0));
			}
			else
			{
				Class<?> leftOperandType = this.remapPrimitiveType(leftOperand.getType());
				if (leftOperandType == null)
		        {
					result.addLocalizationMessage(this.validationMessageOperandTypeNull(0));
		        }
				else if (
						   (Byte.class != leftOperandType) &&
						   (Short.class != leftOperandType) &&
						   (Integer.class != leftOperandType) &&
						   (Long.class != leftOperandType) &&
						   (Float.class != leftOperandType) &&
						   (Double.class != leftOperandType) &&
						   (Character.class != leftOperandType)
					)
		        {
					result.addLocalizationMessage(this.validationMessageOperandTypeNotNumeric(0, leftOperandType));
		        }
			}
			
			// Same checks as for the left operand, reported under index 1.
			if (rightOperand == null)
			{
				result.addLocalizationMessage(this.validationMessageOperandNull(1));
			}
			else
			{
				Class<?> rightOperandType = this.remapPrimitiveType(rightOperand.getType());
				if (rightOperandType == null)
		        {
					result.addLocalizationMessage(this.validationMessageOperandTypeNull(1));
		        }
				else if (
						   (Byte.class != rightOperandType) &&
						   (Short.class != rightOperandType) &&
						   (Integer.class != rightOperandType) &&
						   (Long.class != rightOperandType) &&
						   (Float.class != rightOperandType) &&
						   (Double.class != rightOperandType) &&
						   (Character.class != rightOperandType)
					)
		        {
					result.addLocalizationMessage(this.validationMessageOperandTypeNotNumeric(1, rightOperandType));
		        }
			}
		}
		
		return result;
	}
	
    @Override
    public boolean isConstant()
    {
		boolean result = false;
		
		// A quotient of two constant operands is itself constant; one non-constant side makes the
		// whole node non-constant.
		if (
				 this.getLeftOperand().isConstant() &&
				 this.getRightOperand().isConstant() 
		   )
		{
			result = true;
		}
		
		return result;
    }
    
    @Override
    public Class<?> getType()
    {
    	// int stays the answer for every pair with no double, float or long side, including byte,
    	// short and char operands, which Java promotes to int.
    	Class<?> result = int.class;
    	
    	Class<?> leftOperandType = this.remapPrimitiveType(this.getLeftOperand().getType());
		Class<?> rightOperandType = this.remapPrimitiveType(this.getRightOperand().getType());
		// Order matters: double outranks float, which outranks long. For example, a Short left
		// with a Long right gives long.class, and a Long left with a Float right gives
		// float.class.
		if ((Double.class == leftOperandType) || (Double.class == rightOperandType))
		{
			result = double.class;
		}
		else if ((Float.class == leftOperandType) || (Float.class == rightOperandType))
		{
			result = float.class;
		}
		else if ((Long.class == leftOperandType) || (Long.class == rightOperandType))
		{
			result = long.class;
		}

		return result;
    }
    
	@Override
    public Number evaluate()
        throws Throwable
    {
        Number result = null;    
        
        // Both children are evaluated, left first, before any check, so an exception from either
        // child propagates unchanged.
        Object left = this.getLeftOperand().evaluate();
        Object right = this.getRightOperand().evaluate();

        // A null value from either side has no numeric meaning and is raised as a
        // NullPointerException, not returned as a null result.
        if (
        	    (left == null) ||
        	    (right == null)
           )
        {
        	throw new NullPointerException();
        }
        
    	// A left value of any other Number class matches no branch, and the method then returns
    	// null.
    	if (left instanceof Byte)
    	{
    		result = this.evaluateLeftOperandByte((Byte) left, right);
    	}
    	else if (left instanceof Short)
    	{
    		result = this.evaluateLeftOperandShort((Short) left, right);
    	}
    	else if (left instanceof Integer)
    	{
    		result = this.evaluateLeftOperandInteger((Integer) left, right);
    	}
    	else if (left instanceof Long)
    	{
    		result = this.evaluateLeftOperandLong((Long) left, right);
    	}
    	else if (left instanceof Float)
    	{
    		result = this.evaluateLeftOperandFloat((Float) left, right);
    	}
    	else if (left instanceof Double)
    	{
    		result = this.evaluateLeftOperandDouble((Double) left, right);
    	}
    	else if (left instanceof Character)
    	{
    		result = this.evaluateLeftOperandCharacter((Character) left, right);
    	}
    	
    	return result;
    }

	@Override
	public DivisionExpression clone()
	{
		// A new node of the same operator receives what cloneChildren() returns; the class
		// declares no instance fields, so nothing else needs copying.
		DivisionExpression result = new DivisionExpression();
		result.addNodes(this.cloneChildren());
		return result;
	}

    @Override
	public boolean equals(Object obj)
    {
		boolean result = false;

		// Equality rests on the children alone, since the class fixes the operator; a node of any
		// other class is unequal even with the same children.
		if (
				 (obj != null) &&
				 (obj instanceof DivisionExpression)
		)
		{
			DivisionExpression inst = (DivisionExpression) obj;
		
			Enumeration<SimpleTreeNode> leftChildren = this.children();
			Enumeration<SimpleTreeNode> rightChildren = inst.children();
			
			if (EqualsHelper.nullableEquals(leftChildren, rightChildren))
			{
				result = true;
			}
		}
	
	    return result;
	}
	
    @Override
	public int hashCode()
	{
		// Derived from the toString text, which holds the class name and the rendered children, so
		// nodes that print alike hash alike.
		return this.toString().hashCode();
	}
	
    @Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append("[");
	
		result.append("class=" + this.getClass().getName());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		
		result.append("]");
	
		return result.toString();
	}
	
	//////////////////////////////////////////////////////////////////////
	// PRIVATE IMPLEMENTATION
	//////////////////////////////////////////////////////////////////////
	
	private Number evaluateLeftOperandByte(Byte left, Object right)
	{
		// Stays null when the right value has a Number class not listed below, and evaluate then
		// returns that null.
		Number result = null;

		if (right instanceof Byte)
		{
			// The quotient is computed in int before it is boxed as Integer. For example, -128 /
			// -1 is 128.
			result = new Integer(left.byteValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer((short) (left.byteValue() / ((Short) right).shortValue()));
		}
		else if (right instanceof Integer)
		{
			// byte is promoted to int, so the quotient truncates toward zero: 7 / 2 gives 3 and -7
			// / 2 gives -3. A zero divisor throws ArithmeticException.
			result = new Integer(left.byteValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.byteValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			// The byte is widened to float, so 7 / 2.0f gives 3.5f. A zero divisor yields Infinity
			// or NaN rather than an exception.
			result = new Float(left.byteValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.byteValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			// The char divides as its unsigned code, so 100 divided by a char with code 7 gives
			// 14.
			result = new Integer(left.byteValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandShort(Short left, Object right)
	{
		Number result = null;

		if (right instanceof Byte)
		{
			// Computed in int, so -32768 / -1 gives 32768.
			result = new Integer(left.shortValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(left.shortValue() / ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(left.shortValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.shortValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.shortValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.shortValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.shortValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandInteger(Integer left, Object right)
	{
		Number result = null;
		
		if (right instanceof Byte)
		{
			result = new Integer(left.intValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(left.intValue() / ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(left.intValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			// An int divided by a long is done in long, so 7 / 2L gives 3L boxed as Long, which
			// matches the long.class that getType reports.
			result = new Long(left.intValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.intValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.intValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.intValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandLong(Long left, Object right)
	{
		Number result = null;

		// Each right value that is not float or double is widened to long, so those branches all
		// box a Long.
		if (right instanceof Byte)
		{
			result = new Long(left.longValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Long(left.longValue() / ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Long(left.longValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.longValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			// The long is converted to float before dividing, so a long with more than 24
			// significant bits can lose low-order digits.
			result = new Float(left.longValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.longValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Long(left.longValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandFloat(Float left, Object right)
	{
		Number result = null;

		// Each branch except the double one stays in float, matching getType, which gives
		// float.class when no side is double.
		if (right instanceof Byte)
		{
			result = new Float(left.floatValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Float(left.floatValue() / ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Float(left.floatValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Float(left.floatValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.floatValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			// A float divided by a double runs in double and is boxed as Double, in line with
			// getType giving double.class whenever either side is double.
			result = new Double(left.floatValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Float(left.floatValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandDouble(Double left, Object right)
	{
		Number result = null;

		// Each branch boxes a Double, because a double on either side promotes the division to
		// double.
		if (right instanceof Byte)
		{
			result = new Double(left.doubleValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Double(left.doubleValue() / ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Double(left.doubleValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Double(left.doubleValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Double(left.doubleValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.doubleValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Double(left.doubleValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandCharacter(Character left, Object right)
	{
		Number result = null;

		if (right instanceof Byte)
		{
			// Boxing the char as Integer and unboxing it gives its code as an int. The division
			// then follows the same promotion as an int left operand.
			result = new Integer(new Integer(left.charValue()).intValue() / ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(new Integer(left.charValue()).intValue() / ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(new Integer(left.charValue()).intValue() / ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(new Integer(left.charValue()).intValue() / ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(new Integer(left.charValue()).intValue() / ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(new Integer(left.charValue()).intValue() / ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			// A char divided by a char is int division of the two codes, boxed as Integer.
			result = new Integer(new Integer(left.charValue()).intValue() / (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}
}
