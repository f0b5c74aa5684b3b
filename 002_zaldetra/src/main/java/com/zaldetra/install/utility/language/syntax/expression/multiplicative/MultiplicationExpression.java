/*
 * Models the '*' operator as a tree node whose two children are the left factor at index 0 and the
 * right factor at index 1. validate checks for exactly two children and, per side, a non-null
 * operand whose type is one of the seven numeric wrappers including Character. getType, isConstant
 * and evaluate dereference both operands directly, so they rely on a tree that validates. evaluate
 * computes both children, selects a helper by the left value's runtime class and then a branch by
 * the right value's class, and multiplies under Java's numeric promotion before boxing the
 * product.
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
 * The binary multiplication ('*') expression.
 * 
 * 
 */
public final class MultiplicationExpression extends BinaryExpression<Number>
{
	private static final long serialVersionUID = 1L;

    /**
     * The default constructor.
     */
    public MultiplicationExpression()
    {
    	super();
    }

	@Override
    public LocalizationList validate()
	{
		// An empty returned list means no check failed; otherwise each failed check adds one
		// message.
		LocalizationList result = new LocalizationList();
		
		int childCount = this.getChildCount();
		// A wrong child count skips every operand check, so only the count message is reported.
		if (childCount != 2)
		{
			result.addLocalizationMessage(this.validationMessageWrongNumberOfChildren(2, childCount));
		}
		else
		{
			Expression<?> leftOperand = this.getLeftOperand();
			Expression<?> rightOperand = this.getRightOperand();

			// Each side is checked on its own, so a missing left and a missing right produce two
			// messages, under index 0 and index 1.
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
			
			// Mirrors the left-hand checks, with index 1 in each message.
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
		
		// The product is constant only when both factors are constant.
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
	    // int covers byte, short, char and int pairs, since Java promotes the smaller integral
	    // types to int before multiplying.
	    Class<?> result = int.class;
	    
    	Class<?> leftOperandType = this.remapPrimitiveType(this.getLeftOperand().getType());
		Class<?> rightOperandType = this.remapPrimitiveType(this.getRightOperand().getType());
		// The checks run from widest to narrowest. For example, an Integer left with a Float right
		// gives float.class, and a Character left with a Long right gives long.class.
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
        
        // The left child is evaluated before the right, and both are evaluated before the null
        // check, so errors thrown by either child surface unchanged.
        Object left = this.getLeftOperand().evaluate();
        Object right = this.getRightOperand().evaluate();

        // A null factor is raised as a NullPointerException rather than yielding a null product.
        if (
        	    (left == null) ||
        	    (right == null)
           )
        {
        	throw new NullPointerException();
        }
        
    	// A left value of some other Number class matches no branch, and null is returned.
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
	public MultiplicationExpression clone()
	{
		// The copy is a new node of this operator holding whatever cloneChildren() returns; no
		// instance fields exist to copy beyond the children.
		MultiplicationExpression result = new MultiplicationExpression();
		result.addNodes(this.cloneChildren());
		return result;
	}

    @Override
	public boolean equals(Object obj)
    {
		boolean result = false;

		// The operator is fixed by the class, so two instances are compared by their children
		// only, and a node of another class is never equal.
		if (
				 (obj != null) &&
				 (obj instanceof MultiplicationExpression)
		)
		{
			MultiplicationExpression inst = (MultiplicationExpression) obj;
		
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
		// Built from toString, which renders the class name and the children, so nodes with
		// identical text share a hash code.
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
		// Remains null when the right value's Number class is not among those tested, and evaluate
		// passes that null on.
		Number result = null;

		if (right instanceof Byte)
		{
			// The product is computed in int before it is boxed as Integer. For example, 16 * 16
			// = 256, and 100 * 2 = 200.
			result = new Integer(left.byteValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			// Computed in int, so 100 * 400 = 40000.
			result = new Integer(left.byteValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			// A byte times an int stays in int, so a product beyond the int range wraps: 127 *
			// 20000000 gives -1754967296.
			result = new Integer(left.byteValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			// The byte is widened to long, so 100 * 3000000000L gives 300000000000L as a Long.
			result = new Long(left.byteValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.byteValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.byteValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			// The char takes part as its code, so a byte 2 times a char with code 65 gives 130.
			result = new Integer(left.byteValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandShort(Short left, Object right)
	{
		Number result = null;

		if (right instanceof Byte)
		{
			// Computed in int, so 1000 * 100 = 100000.
			result = new Integer(left.shortValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			// Computed in int, so 300 * 300 = 90000.
			result = new Integer(left.shortValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(left.shortValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.shortValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.shortValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.shortValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.shortValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandInteger(Integer left, Object right)
	{
		Number result = null;

		if (right instanceof Byte)
		{
			result = new Integer(left.intValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(left.intValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			// int times int stays in int even when the product does not fit: 65536 * 65536 gives
			// 0, and 46341 * 46341 gives a negative number.
			result = new Integer(left.intValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			// The int is widened to long first, so 65536 * 65536L gives 4294967296L.
			result = new Long(left.intValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.intValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.intValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Integer(left.intValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandLong(Long left, Object right)
	{
		Number result = null;

		// Each right value that is not float or double is widened to long, so the product stays in
		// long and wraps past its range: Long.MAX_VALUE * 2 gives -2.
		if (right instanceof Byte)
		{
			result = new Long(left.longValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Long(left.longValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Long(left.longValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(left.longValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			// The long is converted to float, which keeps only 24 significant bits, so a large
			// long loses precision before the multiplication.
			result = new Float(left.longValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.longValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Long(left.longValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandFloat(Float left, Object right)
	{
		Number result = null;

		// Each branch except the double one yields a Float, matching getType when no side is
		// double.
		if (right instanceof Byte)
		{
			result = new Float(left.floatValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Float(left.floatValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Float(left.floatValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Float(left.floatValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(left.floatValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			// Mixing float with double yields a Double, in line with double.class from getType.
			result = new Double(left.floatValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Float(left.floatValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandDouble(Double left, Object right)
	{
		Number result = null;

		// Each branch boxes a Double, since a double on either side makes the product double.
		if (right instanceof Byte)
		{
			result = new Double(left.doubleValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Double(left.doubleValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Double(left.doubleValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Double(left.doubleValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Double(left.doubleValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(left.doubleValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			result = new Double(left.doubleValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}

	private Number evaluateLeftOperandCharacter(Character left, Object right)
	{
		Number result = null;

		if (right instanceof Byte)
		{
			// Boxing and unboxing the char gives its int code, and the product then follows the
			// same rules as an int left operand.
			result = new Integer(new Integer(left.charValue()).intValue() * ((Byte) right).byteValue());
		}
		else if (right instanceof Short)
		{
			result = new Integer(new Integer(left.charValue()).intValue() * ((Short) right).shortValue());
		}
		else if (right instanceof Integer)
		{
			result = new Integer(new Integer(left.charValue()).intValue() * ((Integer) right).intValue());
		}
		else if (right instanceof Long)
		{
			result = new Long(new Integer(left.charValue()).intValue() * ((Long) right).longValue());
		}
		else if (right instanceof Float)
		{
			result = new Float(new Integer(left.charValue()).intValue() * ((Float) right).floatValue());
		}
		else if (right instanceof Double)
		{
			result = new Double(new Integer(left.charValue()).intValue() * ((Double) right).doubleValue());
		}
		else if (right instanceof Character)
		{
			// Two chars multiply as their int codes, so codes 100 and 3 give 300 as an Integer.
			result = new Integer(new Integer(left.charValue()).intValue() * (new Integer(((Character) right).charValue()).intValue()));
		}

		return result;
	}
}
