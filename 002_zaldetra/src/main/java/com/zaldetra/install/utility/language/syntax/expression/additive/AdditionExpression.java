package com.zaldetra.install.utility.language.syntax.expression.additive;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Addition expression - represents an addition operation where the left 
 * and right side conform to "plus" operator rules:
 * <p/>
 * <ul>
 *   <li> Two operands.
 *   <li> Operands may be one of:
 *           <ul>
 *             <li> java.lang.Byte
 *             <li> java.lang.Short
 *             <li> java.lang.Integer
 *             <li> java.lang.Long
 *             <li> java.lang.Float
 *             <li> java.lang.Double
 *             <li> java.lang.Character
 *          </ul>
 * </ul>
 *
 */

public final class AdditionExpression extends BinaryExpression<Number> {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Validate the expression. The validation is generally a composite 
     * validation composed of the validations of child expressions 
     * (e.g. left side and right side operands).
     *
     * @return                the list of validation messages. It is 
     *                        not <code>null</code>, but it can be empty.
     */
    @Override
    public LocalizationList validate() {
    	
    	LocalizationList result;
    	int numChildren;
    	Expression<?> leftOperand;
    	Expression<?> rightOperand;
    	Class<?> operandType;
    	
    	// initialize result
    	result = new LocalizationList();
    	
    	// is number of children equal to two (the left operand and the right operand)?
		numChildren = getChildCount();
		// Exactly two children are required. With any other count the operand checks are skipped,
		// because getLeftOperand and getRightOperand assume both children are present.
		if (numChildren != 2) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, numChildren));
		} else {
			// numeric non-null operands required:
			// - byte/Byte
			// - short/Short
			// - int/Integer
			// - long/Long
			// - float/Float
			// - double/Double
			// - char/Character
			
			// left/right operand
			leftOperand = getLeftOperand();
			rightOperand = getRightOperand();

			// left operand
			if (leftOperand == null) {
				// Operand index 0 means the left side and 1 means the right side, so each message
				// names the side that failed.
				result.addLocalizationMessage(validationMessageOperandNull(0));
			} else {
				operandType = leftOperand.getType();
				// The operand type is remapped before the comparisons below, which test only
				// wrapper classes. A primitive such as int and its wrapper Integer are therefore
				// accepted the same way.
				operandType = remapPrimitiveType(operandType);
				if (operandType == null) {
					result.addLocalizationMessage(validationMessageOperandTypeNull(0));
				} else if ((Byte.class != operandType) &&
						   (Short.class != operandType) &&
						   (Integer.class != operandType) &&
						   (Long.class != operandType) &&
						   (Float.class != operandType) &&
						   (Double.class != operandType) &&
						   (Character.class != operandType)) {
					// Any type outside the seven listed (for example String or Boolean) is
					// reported here. Both operands are checked, so one validation can return two
					// messages.
					result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(
							0,
							operandType));
				}
			}
			// right operand
			if (rightOperand == null) {
				result.addLocalizationMessage(validationMessageOperandNull(1));
			} else {
				operandType = rightOperand.getType();
				operandType = remapPrimitiveType(operandType);
				if (operandType == null) {
					result.addLocalizationMessage(validationMessageOperandTypeNull(1));
				} else if ((Byte.class != operandType) &&
						   (Short.class != operandType) &&
						   (Integer.class != operandType) &&
						   (Long.class != operandType) &&
						   (Float.class != operandType) &&
						   (Double.class != operandType) &&
						   (Character.class != operandType)) {
					result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(
							1,
							operandType));
				}
			}
		}

        return result;
    }

    /**
     * Is the expression constant? If an expression is constant, then 
     * it always evaluates the same value and does not reference any 
     * external inputs. If an expression contains a reference to a 
     * variable, for example, then it is not constant.
     * 
     * @return                <code>true</code> If the expression is 
     *                        constant; otherwise, <code>false</code>.
     */
    @Override
    public boolean isConstant() {

    	boolean result;
    	
    	// initialize result
    	result = false;
    	
    	// if the left and right children are constant,
    	// then the composite expression is constant
    	if ((getLeftOperand().isConstant()) && (getRightOperand().isConstant())) {
    		// The sum is constant only when both operands are constant. This method calls both
    		// operands directly and does not check the child count first, so it relies on a
    		// validated two-child tree.
    		result = true;
    	}
    	
    	return result;
    	
    }

    /**
     * Get the type of the expression - the type is the return value type.
     *
     * @return                The type of the expression - the type is 
     *                        the return value type. Instances of 
     *                        <code>Void</code> and primitives 
     *                        <code>void</code> are not returned.
     */
    @Override
    public Class<?> getType() {
    	
    	Class<?> result;
    	Class<?> leftOperandType;
    	Class<?> rightOperandType;
    	
    	// mapping
    	//
    	// byte, short, int + byte, short, int -> int
    	// byte, short, int + long -> long
    	// byte, short, int + float -> float
    	// byte, short, int + double -> double
    	// byte, short, int + char -> int
    	// 
    	// long + byte, short, int -> long
    	// long + long-> long
    	// long + float -> float
    	// long + double -> double
    	// long + char -> long
    	// 
    	// float + byte, short, int -> float
    	// float + long -> float
    	// float + float -> float
    	// float + double -> double
    	// float + char -> float
    	// 
    	// double + byte, short, int -> double
    	// double + long -> double
    	// double + float -> double
    	// double + double -> double
    	// double + char -> double
    	//
    	// char + byte, short, int -> int
    	// char + long -> long
    	// char + float -> float
    	// char + double -> double
    	// char + char -> int
    	
    	result = int.class;
    	
    	// Both operand types are remapped to wrappers so a single comparison per width covers both
    	// the primitive and the boxed form.
    	leftOperandType = getLeftOperand().getType();
		leftOperandType = remapPrimitiveType(leftOperandType);
        
    	rightOperandType = getRightOperand().getType();
		rightOperandType = remapPrimitiveType(rightOperandType);
        
    	// The widest type wins in the order double, float, long. Anything else, including byte,
    	// short and char, falls through to the int.class default. For example, Short plus
    	// Character gives int and Long plus Float gives float. The result is a primitive class,
    	// while evaluate returns the matching wrapper.
    	if ((Double.class == leftOperandType) || (Double.class == rightOperandType)) {
    		result = double.class;
    	} else if ((Float.class == leftOperandType) || (Float.class == rightOperandType)) {
    		result = float.class;
    	} else if ((Long.class == leftOperandType) || (Long.class == rightOperandType)) {
    		result = long.class;
    	}
    	
    	return result;
    	
    }

    /**
     * Evaluate the expression and return its value - the value is 
     * the return value of the expression.
     *
     * @return                The value of the expression, or 
     *                        <code>null</code> if an operand is not 
     *                        of a supported type.
     */
    @Override
    public Number evaluate() throws Throwable {
    	
    	// This stays null when the left value is not one of the seven supported wrapper types, so
    	// evaluate then returns null instead of throwing.
    	Number result = null;
    	Object left;
    	Object right;

    	// extract left and right operands
    	// - if either the left or right operand is null, a null pointer exception is thrown
    	left = getLeftOperand().evaluate();
    	right = getRightOperand().evaluate();
    	// Addition has no "null" substitution, unlike string concatenation. A null from either
    	// side fails at once, before any type dispatch.
    	if ((left == null) || (right == null)) {
    		throw new NullPointerException();
    	}

    	// left Byte - right Byte
    	// left Byte - right Short
    	// left Byte - right Integer
    	// left Byte - right Long
    	// left Byte - right Float
    	// left Byte - right Double
    	// left Byte - right Character
    	if (left instanceof Byte) {
    		// Dispatch is on the runtime class of the evaluated value, not on getType. A helper
    		// returns null when the right value is not a supported type.
    		result = evaluateLeftOperandByte((Byte)left, right);
    	}
    	// left Short - right Byte
    	// left Short - right Short
    	// left Short - right Integer
    	// left Short - right Long
    	// left Short - right Float
    	// left Short - right Double
    	// left Short - right Character
    	else if (left instanceof Short) {
    		result = evaluateLeftOperandShort((Short)left, right);
    	}
    	// left Integer - right Byte
    	// left Integer - right Short
    	// left Integer - right Integer
    	// left Integer - right Long
    	// left Integer - right Float
    	// left Integer - right Double
    	// left Integer - right Character
    	else if (left instanceof Integer) {
    		result = evaluateLeftOperandInteger((Integer)left, right);
    	}
    	// left Long - right Byte
    	// left Long - right Short
    	// left Long - right Integer
    	// left Long - right Long
    	// left Long - right Float
    	// left Long - right Double
    	// left Long - right Character
    	else if (left instanceof Long) {
    		result = evaluateLeftOperandLong((Long)left, right);
    	}
    	// left Float - right Byte
    	// left Float - right Short
    	// left Float - right Integer
    	// left Float - right Long
    	// left Float - right Float
    	// left Float - right Double
    	// left Float - right Character
    	else if (left instanceof Float) {
    		result = evaluateLeftOperandFloat((Float)left, right);
    	}
    	// left Double - right Byte
    	// left Double - right Short
    	// left Double - right Integer
    	// left Double - right Long
    	// left Double - right Float
    	// left Double - right Double
    	// left Double - right Character
    	else if (left instanceof Double) {
    		result = evaluateLeftOperandDouble((Double)left, right);
    	}
    	// left Character - right Byte
    	// left Character - right Short
    	// left Character - right Integer
    	// left Character - right Long
    	// left Character - right Float
    	// left Character - right Double
    	// left Character - right Character
    	else if (left instanceof Character) {
    		result = evaluateLeftOperandCharacter((Character)left, right);
    	}
    	
    	// This is null when the left or the right value is of an unsupported type.
    	return result;
    	
    }

    /**
     * Clone this in a deep copy fashion.
     * 
     * @return                The deep copy of this.
     */
    @Override
    public AdditionExpression clone() {
    	
    	// A new node receives cloned children, so the copy shares no child nodes with this one.
    	AdditionExpression result;
    	
    	// initialize result
    	result = new AdditionExpression();
        
        // copy children
    	result.addNodes(cloneChildren());
    	
    	return result;
    	
    }
    
    /**
     * Does this objects equal the specified object? The specified 
     * object must be an instance of <code>AdditionExpression</code>.
     *
     * @param obj             The object with which to compare this.
     * 
     * @return                <code>true</code> if this object is equal 
     *                        to the obj argument; <code>false</code> 
     *                        otherwise.
     */
    @Override
    public boolean equals(Object obj) {

    	boolean result;
    	AdditionExpression inst;
    	Enumeration<SimpleTreeNode> thisChildren;
    	Enumeration<SimpleTreeNode> otherChildren;

    	// initialize result
    	result = false;

    	// Equality depends only on the class and the children. Two addition nodes over equal
    	// operands are equal.
    	if ((obj != null) && (obj instanceof AdditionExpression)) {
    		
    		// cast instance
    		inst = (AdditionExpression)obj;

    		// check children
    		thisChildren = children();
    		otherChildren = inst.children();
    		// The children enumerations are compared through EqualsHelper. The order of the
    		// children matters, because left and right are distinct positions.
    		if (EqualsHelper.nullableEquals(thisChildren, otherChildren)) {
    			result = true;
    		}
    	}

    	return result;

    }

    /**
     * Return a hash code value for this object.
     * 
     * @return                A hash code value for this object.
     */
    @Override
    public int hashCode() {

    	// The hash is taken from toString, which covers the class name and the children. Equal
    	// trees produce equal strings and therefore equal hashes.
    	return toString().hashCode();

    }
    
    /**
     * Convert this object to a string (human-readable).
     * 
     * @return                Convert this object to a string 
     *                        (human-readable).
     */
    @Override
    public String toString() {

    	StringBuilder result;

    	result = new StringBuilder();

    	result.append("[");
    	// The class name is included so that an addition node and a string concatenation node over
    	// the same children produce different strings and hashes.
    	result.append("class=" + this.getClass().getName());
    	result.append(",children=" + ToStringHelper.toString(children()));
    	result.append("]");

    	return result.toString();

    }
    
	/**
	 * Evaluate the specified operands - left operand <code>Byte</code>.
	 * 
	 * @param left			The left operand (of type <code>Byte</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandByte(Byte left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// byte + byte -> Integer
    	// byte + short -> Integer
    	// byte + int -> Integer
    	// byte + long -> Long
    	// byte + float -> Float
    	// byte + double -> Double
    	// byte + char -> Integer
		if (right instanceof Byte) {
			result = new Integer(left + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Integer(left + ((Short)right));    		
		} else if (right instanceof Integer) {
			// The Byte is widened to int, so byte plus int is exact int arithmetic. Overflow
			// wraps, as Java int addition does.
			result = new Integer(left + ((Integer)right));    		
		} else if (right instanceof Long) {
			// Widening to long keeps the sum exact unless it overflows long. For example, (byte)1
			// plus 1L gives 2L.
			result = new Long(left + ((Long)right));    		
		} else if (right instanceof Float) {
			// The sum is computed in float, so precision is limited to the float mantissa.
			result = new Float(left + ((Float)right));    		
		} else if (right instanceof Double) {
			result = new Double(left + ((Double)right));    		
		} else if (right instanceof Character) {
			// The char is promoted to its unsigned int code. For example, (byte)1 plus 'A' gives
			// 66.
			result = new Integer(left + (((Character)right)));    		
		}

		return result;
		
	}

	/**
	 * Evaluate the specified operands - left operand <code>Short</code>.
	 * 
	 * @param left			The left operand (of type <code>Short</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandShort(Short left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// short + byte -> Integer
    	// short + short -> Integer
    	// short + int -> Integer
    	// short + long -> Long
    	// short + float -> Float
    	// short + double -> Double
    	// short + char -> Integer
		if (right instanceof Byte) {
			result = new Integer(left + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Integer(left + ((Short)right));    		
		} else if (right instanceof Integer) {
			result = new Integer(left + ((Integer)right));    		
		} else if (right instanceof Long) {
			result = new Long(left + ((Long)right));    		
		} else if (right instanceof Float) {
			result = new Float(left + ((Float)right));    		
		} else if (right instanceof Double) {
			result = new Double(left + ((Double)right));    		
		} else if (right instanceof Character) {
			result = new Integer(left + (((Character)right)));    		
		}

		return result;
		
	}

	/**
	 * Evaluate the specified operands - left operand <code>Integer</code>.
	 * 
	 * @param left			The left operand (of type <code>Integer</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandInteger(Integer left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// integer + byte -> Integer
    	// integer + short -> Integer
    	// integer + int -> Integer
    	// integer + long -> Long
    	// integer + float -> Float
    	// integer + double -> Double
    	// integer + char -> Integer
		if (right instanceof Byte) {
			// Byte and Short are widened to int before adding, so the result is an int sum that
			// wraps on overflow.
			result = new Integer(left + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Integer(left + ((Short)right));    		
		} else if (right instanceof Integer) {
			result = new Integer(left + ((Integer)right));    		
		} else if (right instanceof Long) {
			result = new Long(left + ((Long)right));    		
		} else if (right instanceof Float) {
			result = new Float(left + ((Float)right));    		
		} else if (right instanceof Double) {
			result = new Double(left + ((Double)right));    		
		} else if (right instanceof Character) {
			result = new Integer(left + (((Character)right)));    		
		}

		return result;
		
	}

	/**
	 * Evaluate the specified operands - left operand <code>Long</code>.
	 * 
	 * @param left			The left operand (of type <code>Long</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandLong(Long left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// long + byte -> Long
    	// long + short -> Long
    	// long + int -> Long
    	// long + long -> Long
    	// long + float -> Float
    	// long + double -> Double
    	// long + char -> Long
		if (right instanceof Byte) {
			// Every narrower integral right operand is widened to long, so the results match Java
			// long addition.
			result = new Long(left + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Long(left + ((Short)right));    		
		} else if (right instanceof Integer) {
			result = new Long(left + ((Integer)right));    		
		} else if (right instanceof Long) {
			result = new Long(left + ((Long)right));    		
		} else if (right instanceof Float) {
			// Long plus float is computed in float, so large long values can lose low-order
			// digits.
			result = new Float(left + ((Float)right));    		
		} else if (right instanceof Double) {
			result = new Double(left + ((Double)right));    		
		} else if (right instanceof Character) {
			result = new Long(left + (((Character)right)));    		
		}

		return result;
		
	}

	/**
	 * Evaluate the specified operands - left operand <code>Float</code>.
	 * 
	 * @param left			The left operand (of type <code>Float</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandFloat(Float left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// float + byte -> Float
    	// float + short -> Float
    	// float + int -> Float
    	// float + long -> Float
    	// float + float -> Float
    	// float + double -> Double
    	// float + char -> Float
		if (right instanceof Byte) {
			result = new Float(left + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Float(left + ((Short)right));    		
		} else if (right instanceof Integer) {
			result = new Float(left + ((Integer)right));    		
		} else if (right instanceof Long) {
			// Float plus long is computed in float. A long beyond about 2^24 may not be
			// represented exactly.
			result = new Float(left + ((Long)right));    		
		} else if (right instanceof Float) {
			result = new Float(left + ((Float)right));    		
		} else if (right instanceof Double) {
			// Float plus double is computed in double, following Java promotion rules.
			result = new Double(left + ((Double)right));    		
		} else if (right instanceof Character) {
			result = new Float(left + (((Character)right)));    		
		}

		return result;
		
	}

	/**
	 * Evaluate the specified operands - left operand <code>Double</code>.
	 * 
	 * @param left			The left operand (of type <code>Double</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandDouble(Double left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// double + byte -> Double
    	// double + short -> Double
    	// double + int -> Double
    	// double + long -> Double
    	// double + float -> Double
    	// double + double -> Double
    	// double + char -> Double
		if (right instanceof Byte) {
			// Every right operand is promoted to double, so the result is always a Double.
			result = new Double(left + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Double(left + ((Short)right));    		
		} else if (right instanceof Integer) {
			result = new Double(left + ((Integer)right));    		
		} else if (right instanceof Long) {
			result = new Double(left + ((Long)right));    		
		} else if (right instanceof Float) {
			result = new Double(left + ((Float)right));    		
		} else if (right instanceof Double) {
			result = new Double(left + ((Double)right));    		
		} else if (right instanceof Character) {
			result = new Double(left + (((Character)right)));    		
		}

		return result;
		
	}

	/**
	 * Evaluate the specified operands - left operand <code>Character</code>.
	 * 
	 * @param left			The left operand (of type <code>Character</code>).
	 * @param right			The right operand (of type <code>Byte</code>, 
	 * 						<code>Short</code>, <code>Integer</code>, 
	 * 						<code>Long</code>, <code>Float</code>, 
	 * 						<code>Double</code>, or <code>Character</code>).
	 * @return				The result of evaluating the two operands.
	 */
	private Number evaluateLeftOperandCharacter(Character left, Object right) {
		
		Number result;

    	// initialize result
    	result = null;

		// Character + byte -> Integer
    	// Character + short -> Integer
    	// Character + int -> Integer
    	// Character + long -> Long
    	// Character + float -> Float
    	// Character + double -> Double
    	// Character + char -> Integer
		if (right instanceof Byte) {
			// The Character is unboxed and widened to its int code before adding. For example, 'A'
			// plus (byte)2 gives 67.
			result = new Integer(new Integer(left) + ((Byte)right));    		
		} else if (right instanceof Short) {
			result = new Integer(new Integer(left) + ((Short)right));    		
		} else if (right instanceof Integer) {
			result = new Integer(new Integer(left) + ((Integer)right));    		
		} else if (right instanceof Long) {
			// int plus long is computed in long, so 'A' plus 1L gives 66L.
			result = new Long(new Integer(left) + ((Long)right));    		
		} else if (right instanceof Float) {
			result = new Float(new Integer(left) + ((Float)right));    		
		} else if (right instanceof Double) {
			result = new Double(new Integer(left) + ((Double)right));    		
		} else if (right instanceof Character) {
			// Both chars are converted to int codes, so 'A' plus 'B' gives 131, not a
			// two-character string.
			result = new Integer(new Integer(left) + (new Integer((Character)right)));    		
		}

		return result;
		
	}

}
