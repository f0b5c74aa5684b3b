package com.zaldetra.install.utility.language.syntax.expression.additive;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * String concatenation expression - represents a string concatenation 
 * operation where the left or right side conform to "plus" operator 
 * rules:
 * <p/>
 * <ul>
 *   <li> If both operands are non-<code>null</code>, then perform a
 *        string concatenation of their string conversions:
 *        <ol>
 *          <li> String on left
 *          <li> String on right
 *        </ol>
 *   <li> If one operand is <code>null</code>, then perform a string
 *        concatenation of "null" and the non-<code>null</code> 
 *        string conversion of the other operand (same order as list 
 *        above).
 *   <li> If both operands are <code>null</code>, then perform a 
 *        string concatenation of "null" and "null". 
 * </ul>
 *
 */

public final class StringConcatenationExpression extends BinaryExpression<String> {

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
    	Class<?> leftOperandType;
    	Class<?> rightOperandType;
    	boolean assignable;

    	// initialize result
    	result = new LocalizationList();

    	// is number of children equal to two (the left operand and the right operand)?
    	numChildren = getChildCount();
    	if (numChildren != 2) {
    		result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, numChildren));
    	} else {
    		// strings
    		//
    		// assume that if both operands are null, then use "null" and "null" as strings, resulting in
    		// "nullnull"
    		//
    		// if one operand is null, then use "null" on null and the operand's string representation
    		// on the non-null side
    		//
    		// there must be a check for assignability to String in either the left or right operand

    		// left/right operand
    		leftOperand = getLeftOperand();
    		rightOperand = getRightOperand();

    		leftOperandType = null;
    		rightOperandType = null;
    		assignable = false;

    		// Only the declared type is checked, not the runtime value. Exactly String.class
    		// counts, so a subclass or an Object-typed operand does not qualify.
    		if (leftOperand != null) {
    			leftOperandType = leftOperand.getType();
    			if ((leftOperandType != null) && (String.class == leftOperandType)) {
    				assignable = true;
    			}
    		}
    		// The right side is examined only when the left side was not already a String, so
    		// rightOperandType can remain null in the message even when a right operand exists.
    		if (assignable == false) {
    			if (rightOperand != null) {
    				rightOperandType = rightOperand.getType();
    				if ((rightOperandType != null) && (String.class == rightOperandType)) {
    					assignable = true;
    				}
    			}
    		}
    		// One message is reported when neither side is declared as String. Any non-null side
    		// types are included for diagnosis.
    		if (assignable == false) {
    			result.addLocalizationMessage(validationMessageLeftOrRightOperandNotType(
    					leftOperandType, 
    					rightOperandType,
    					String.class));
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
    public Class<String> getType() {

        // The type is fixed as String whatever the operand types are, because evaluate always
        // produces a String.
        return String.class;

    }

    /**
     * Evaluate the expression and return its value - the value is 
     * the return value of the expression.
     *
     * @return                The value of the expression, not 
     *                        <code>null</code>.
     */
    @Override
    public String evaluate() throws Throwable {

    	String result;
    	Expression<?> leftOperand;
    	Expression<?> rightOperand;
    	Object left;
    	String leftString;
    	Object right;
    	String rightString;

    	// strings
    	//
    	// assume that if both operands are null, then use "null" and "null" as strings, resulting in
    	// "nullnull"
    	//
    	// if one operand is null, then use "null" on null and the operand's string representation
    	// on the non-null side

    	leftOperand = getLeftOperand();
    	rightOperand = getRightOperand();

    	// A missing operand and an operand that evaluates to null both become the literal "null".
    	// For example, null plus 5 gives "null5", and two nulls give "nullnull".
    	if (leftOperand != null) {
    		left = leftOperand.evaluate();
    		if (left == null) {
    			leftString = "null";
    		} else {
    			leftString = left.toString();
    		}
    	} else {
    		leftString = "null";
    	}
    	if (rightOperand != null) {
    		right = rightOperand.evaluate();
    		if (right == null) {
    			rightString = "null";
    		} else {
    			rightString = right.toString();
    		}
    	} else {
    		rightString = "null";
    	}
    	// The left side is evaluated before the right, and the order is kept in the result. For
    	// example, "a" plus 1 gives "a1".
    	result = leftString + rightString;

    	return result;

    }

    /**
     * Clone this in a deep copy fashion.
     * 
     * @return                The deep copy of this.
     */
    @Override
    public StringConcatenationExpression clone() {

    	StringConcatenationExpression result;

    	// initialize result
    	result = new StringConcatenationExpression();

    	// copy children
    	result.addNodes(cloneChildren());

    	return result;

    }

    /**
     * Does this objects equal the specified object? The specified 
     * object must be an instance of <code>StringConcatenationExpression</code>.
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
    	StringConcatenationExpression inst;
    	Enumeration<SimpleTreeNode> thisChildren;
    	Enumeration<SimpleTreeNode> otherChildren;

    	// initialize result
    	result = false;

    	if ((obj != null) && (obj instanceof StringConcatenationExpression)) {

    		// cast instance
    		inst = (StringConcatenationExpression) obj;

    		// check children
    		thisChildren = children();
    		otherChildren = inst.children();
    		// Only the class and the ordered children decide equality, so swapping the operands
    		// makes the nodes unequal.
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

    	// The hash comes from toString, which includes the class name and the children, so it
    	// stays consistent with equals for identical trees.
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
    	result.append("class=" + this.getClass().getName());
    	result.append(",children=" + ToStringHelper.toString(children()));
    	result.append("]");

    	return result.toString();

    }

}
