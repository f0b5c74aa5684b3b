package com.zaldetra.install.utility.language.syntax.expression.bitwise;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * {@link BinaryExpression} that represents a bitwise-exclusive-or operation.
 */
public final class BitwiseExclusiveOrExpression extends BinaryExpression<Number>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor. No children.
	 */
	public BitwiseExclusiveOrExpression()
	{
	}



	/**
	 * Perform self-validation to ensure that all children conform to the abstractly defined attributes.
	 *
	 * @return A {@link LocalizationList} holding any messages worth reporting. Empty otherwise.
	 */
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();

		int childCount = getChildCount();
		// Validation continues after a wrong child count, so all problems are collected in one
		// list.
		if(childCount != 2)
		{
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
		}

		Expression<?> leftOperand = getLeftOperand();
		Expression<?> rightOperand = getRightOperand();

		if(leftOperand == null)
		{
			result.addLocalizationMessage(validationMessageOperandNull(0));
		}
		else
		{
			// Grab the type and remap it if it is a primitive type:
			Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());

			if(leftOperandType == null)
			{
				result.addLocalizationMessage(validationMessageOperandTypeNull(0));
			}
			else
			{
				// Only the five integral wrappers are accepted, after primitive types are
				// remapped.
				if(	(Byte.class != leftOperandType) &&
					(Short.class != leftOperandType) &&
					(Integer.class != leftOperandType) &&
					(Long.class != leftOperandType) &&
					(Character.class != leftOperandType))
				{
					result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(0, leftOperandType));
				}
			}
		}

		if(rightOperand == null)
		{
			result.addLocalizationMessage(validationMessageOperandNull(1));
		}
		else
		{
			// Grab the type and remap it if it is a primitive type:
			Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());

			if(rightOperandType == null)
			{
				result.addLocalizationMessage(validationMessageOperandTypeNull(1));
			}
			else
			{
				if(	(Byte.class != rightOperandType) &&
					(Short.class != rightOperandType) &&
					(Integer.class != rightOperandType) &&
					(Long.class != rightOperandType) &&
					(Character.class != rightOperandType))
				{
					result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(1, rightOperandType));
				}
			}
		}

		return(result);
	}



	/**
	 * Check to see if this expression is going to return a constant value regardless of any expected or unexpected inputs.
	 * If this expression returns a constant, then this implies that every input to this expression is constant.
	 *
	 * @return True of this expression returns a constant value. False otherwise.
	 */
	public boolean isConstant()
	{
		boolean result = false;
		// A missing operand throws here. The right side is checked only when the left is constant.
		if(getLeftOperand().isConstant() && getRightOperand().isConstant())
		{
			result = true;
		}
		return(result);
	}



	/**
	 * Grab the result type that this expression will return.
	 * <ul>
	 *   <li>If either is {@link Long} or primitive type <code>long</code>, then this
	 *   method will return <code>long</code>.</li>
	 *   <li>Otherwise, this method will return <code>int</code>.</li>
	 * </ul>
	 *
	 * @return The {@link Class} that represents the type that this expression will return.
	 */
	public Class<?> getType()
	{
		Class<?> result = int.class;

		// Both children must exist, or this throws. validate() reports a missing child without
		// throwing.
		Class<?> leftOperandType = remapPrimitiveType(getLeftOperand().getType());
		Class<?> rightOperandType = remapPrimitiveType(getRightOperand().getType());

		// Byte, Short, Integer and Character promote to int. Only a Long on either side widens the
		// result to long, in line with evaluate().
		if((Long.class == leftOperandType) ||
			(Long.class == rightOperandType))
		{
			result = long.class;
		}
		return(result);
	}



	/**
	 * @return The result of an applied bitwise-exclusive-or of the two operands.
	 */
	public Number evaluate() throws Throwable
	{
		Number result = null;

		// Grab the results of evaluating the left and right-hand operands:
		Object left = getLeftOperand().evaluate();
		Object right = getRightOperand().evaluate();

		// Make sure that neither of them is null:
		if((left != null) && (right != null))
		{
			// Use type-specific casts of the operands, then perform the bitwise-exclusive-or of them. Return the result of
			// each as explicit objects so that the types are not erased.

			if(left instanceof Byte)
			{
				if(right instanceof Byte)
				{
					// Byte and Byte is narrowed back to byte, then sign-extended into the Integer.
					// For example, -1 ^ 15 gives -16.
					result = new Integer((byte)(((Byte)left).byteValue() ^ ((Byte)right).byteValue()));
				}
				else if(right instanceof Short)
				{
					// Narrowing to short keeps the sign of the result. For example, (byte)-1 ^
					// (short)0 gives -1.
					result = new Integer((short)(((Byte)left).byteValue() ^ ((Short)right).shortValue()));
				}
				else if(right instanceof Integer)
				{
					result = new Integer(((Byte)left).byteValue() ^ ((Integer)right).intValue());
				}
				else if(right instanceof Long)
				{
					// The byte is sign-extended to 64 bits before the xor. For example, (byte)-1 ^
					// 0L gives -1L, with all 64 bits set.
					result = new Long(((Byte)left).byteValue() ^ ((Long)right).longValue());
				}
				else if(right instanceof Character)
				{
					result = new Integer(((Byte)left).byteValue() ^ new Integer(((Character)right).charValue()).intValue());
				}
			}
			else if(left instanceof Short)
			{
				if(right instanceof Byte)
				{
					result = new Integer((short)(((Short)left).shortValue() ^ ((Byte)right).byteValue()));
				}
				else if(right instanceof Short)
				{
					result = new Integer((short)(((Short)left).shortValue() ^ ((Short)right).shortValue()));
				}
				else if(right instanceof Integer)
				{
					result = new Integer(((Short)left).shortValue() ^ ((Integer)right).intValue());
				}
				else if(right instanceof Long)
				{
					result = new Long(((Short)left).shortValue() ^ ((Long)right).longValue());
				}
				else if(right instanceof Character)
				{
					result = new Integer(((Short)left).shortValue() ^ new Integer(((Character)right).charValue()).intValue());
				}
			}
			else if(left instanceof Integer)
			{
				if(right instanceof Byte)
				{
					result = new Integer(((Integer)left).intValue() ^ ((Byte)right).byteValue());
				}
				else if(right instanceof Short)
				{
					result = new Integer(((Integer)left).intValue() ^ ((Short)right).shortValue());
				}
				else if(right instanceof Integer)
				{
					result = new Integer(((Integer)left).intValue() ^ ((Integer)right).intValue());
				}
				else if(right instanceof Long)
				{
					result = new Long(((Integer)left).intValue() ^ ((Long)right).longValue());
				}
				else if(right instanceof Character)
				{
					result = new Integer(((Integer)left).intValue() ^ new Integer(((Character)right).charValue()).intValue());
				}
			}
			else if(left instanceof Long)
			{
				if(right instanceof Byte)
				{
					// An int-sized right operand is sign-extended to long, so a negative value
					// flips the upper 32 bits of left.
					result = new Long(((Long)left).longValue() ^ ((Byte)right).byteValue());
				}
				else if(right instanceof Short)
				{
					result = new Long(((Long)left).longValue() ^ ((Short)right).shortValue());
				}
				else if(right instanceof Integer)
				{
					result = new Long(((Long)left).longValue() ^ ((Integer)right).intValue());
				}
				else if(right instanceof Long)
				{
					result = new Long(((Long)left).longValue() ^ ((Long)right).longValue());
				}
				else if(right instanceof Character)
				{
					result = new Long(((Long)left).longValue() ^ new Integer(((Character)right).charValue()).intValue());
				}
			}
			else if(left instanceof Character)
			{
				if(right instanceof Byte)
				{
					// The char on the left is zero-extended to int before the xor.
					result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ ((Byte)right).byteValue());
				}
				else if(right instanceof Short)
				{
					result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ ((Short)right).shortValue());
				}
				else if(right instanceof Integer)
				{
					result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ ((Integer)right).intValue());
				}
				else if(right instanceof Long)
				{
					result = new Long(new Integer(((Character)left).charValue()).intValue() ^ ((Long)right).longValue());
				}
				else if(right instanceof Character)
				{
					result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ new Integer(((Character)right).charValue()).intValue());
				}
			}
		}
		else
		{
			throw(new NullPointerException());
		}

		return(result);
	}



	/**
	 * {@inheritDoc}
	 */
	public BitwiseExclusiveOrExpression clone()
	{
		// The new node gets copies from cloneChildren(), not the same child objects.
		BitwiseExclusiveOrExpression result = new BitwiseExclusiveOrExpression();
		result.addNodes(cloneChildren());
		return(result);
	}



	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object to)
	{
		boolean result = false;
		if(to != null && to instanceof BitwiseExclusiveOrExpression)
		{
			BitwiseExclusiveOrExpression inst = (BitwiseExclusiveOrExpression)to;

			Enumeration<SimpleTreeNode> leftChildren = children();
			Enumeration<SimpleTreeNode> rightChildren = inst.children();

			// The order of the children matters, so a ^ b and b ^ a are not equal under this
			// method.
			if(EqualsHelper.nullableEquals(leftChildren, rightChildren))
			{
				result = true;
			}
		}
		return(result);
	}



	/**
	 * {@inheritDoc}
	 */
	public int hashCode()
	{
		// This hashes the toString() text, which comes from the same children that equals()
		// compares.
		return(toString().hashCode());
	}



	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		return(result.toString());
	}
}
