/*
 * Models the ">>>=" compound assignment as a tree node with two children: the target on the left
 * and the shift distance on the right. validate reports every problem it finds. It checks for
 * exactly two children, then strips any parentheses from the left operand; the result must be a
 * non-constant variable expression of integral type, and the right operand must also be integral.
 * evaluate repeats the same unwrapping to reach the target Variable, performs the unsigned shift
 * by Java promotion rules, stores the result and returns it. clone, equals, hashCode and toString
 * depend only on the class and its children.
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
 * <p>
 * Presents an integral right shift zero extension assignment expression
 * (">>>=").
 * </p>
 */
public final class RightShiftZeroExtensionAssignmentExpression extends
		BinaryExpression<Number> {

	/**
	 * <p>
	 * The version ID for serialization.
	 * </p>
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public LocalizationList validate() {

		// Initialize.
		LocalizationList result = new LocalizationList();

		// Check the number of children.
		int childCount = this.getChildCount();
		// With the wrong child count the operands are never inspected, so only this one message is
		// produced and operand positions 0 and 1 are never looked up.
		if (childCount != 2)
			result.addLocalizationMessage(this
					.validationMessageWrongNumberOfChildren(2, childCount));
		// Well the number of children is correct...then we'll proceed.
		else {

			// Validate the left operand...get it.
			Expression<?> leftOperand = this.getLeftOperand();

			// Is the operand null?
			if (leftOperand == null)
				result.addLocalizationMessage(this
						.validationMessageOperandNull(0));
			else {

				// Loop through and unwrap any parenthesized expressions.
				while (leftOperand != null
						&& leftOperand instanceof ParenthesizedExpression) {
					// Each pass strips one layer of parentheses, so "((x))" needs two passes. If
					// an inner operand is null, an operand-null message for position 0 is recorded
					// and the loop condition ends the loop.
					ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
					leftOperand = pe.getOperand();
					if (leftOperand == null)
						result.addLocalizationMessage(this
								.validationMessageOperandNull(0));
				}

				// Check the left operand.
				if (leftOperand != null) {

					// Get the left operand's type.
					Class<?> leftOperandType = this
							.remapPrimitiveType(leftOperand.getType());

					// Is the left operand a variable expression?
					if (!(leftOperand instanceof VariableExpression))
						result
								.addLocalizationMessage(this
										.validationMessageOperandTypeWrongType(
												0, leftOperandType,
												VariableExpression.class));
					else {

						// Ok check for the constant aspect.
						VariableExpression variableExpression = (VariableExpression) leftOperand;
						// A constant target is reported, but checking goes on, so a constant
						// non-integral variable gets both messages.
						if (variableExpression.isConstant())
							result
									.addLocalizationMessage(this
											.validationMessageFinalVariableCannotBeAssigned(variableExpression
													.getVariableName()));
					}

					// Check the operand's type is not null.
					if (leftOperandType == null)
						result.addLocalizationMessage(this
								.validationMessageOperandTypeNull(0));
					// Is the operand integral?
					else if (Byte.class != leftOperandType
							&& Short.class != leftOperandType
							&& Integer.class != leftOperandType
							&& Long.class != leftOperandType
							&& Character.class != leftOperandType)
						result.addLocalizationMessage(this
								.validationMessageOperandTypeNotIntegral(0,
										leftOperandType));
				}

			}

			// Validate the right operand.
			Expression<?> rightOperand = this.getRightOperand();

			// Is the operand null?
			if (rightOperand == null)
				result.addLocalizationMessage(this
						.validationMessageOperandNull(1));
			else {

				// Get the right operand's type.
				Class<?> rightOperandType = this.remapPrimitiveType(rightOperand
						.getType());

				// Check the operand's type is not null.
				if (rightOperandType == null)
					result.addLocalizationMessage(this
							.validationMessageOperandTypeNull(1));
				// Is the operand integral?
				else if (Byte.class != rightOperandType
						&& Short.class != rightOperandType
						&& Integer.class != rightOperandType
						&& Long.class != rightOperandType
						&& Character.class != rightOperandType)
					result.addLocalizationMessage(this
							.validationMessageOperandTypeNotIntegral(1,
									rightOperandType));
			}

		}

		// We're done.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<?> getType() {

		// The type follows the left operand only: byte, short, char and int yield int, and long
		// yields long. There is no null check here, so call this only after validate has passed.
		Class<?> result = Integer.TYPE;
		// This reads the type of the left child as stored, without first unwrapping parentheses as
		// validate does.
		Class<?> leftOperandType = this.remapPrimitiveType(this
				.getLeftOperand().getType());

		// Only a long target widens the result. A byte, short or char target still reports int
		// here, because the shift itself yields an int.
		if (Long.class == leftOperandType)
			result = Long.TYPE;

		// The returned type is always primitive: Integer.TYPE or Long.TYPE.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public Number evaluate() throws Throwable {

		// Initialize.
		Number result = null;
		// Parentheses are removed here only to find the variable to write to. The cast two lines
		// below throws ClassCastException unless validate has already confirmed that the target is
		// a VariableExpression.
		Expression<?> leftOperand = this.getLeftOperand();
		ParenthesizedExpression pe;
		while (leftOperand instanceof ParenthesizedExpression) {
			pe = (ParenthesizedExpression) leftOperand;
			leftOperand = pe.getOperand();
		}
		VariableExpression variableExpression = (VariableExpression) leftOperand;
		Variable variable = variableExpression.getVariable();

		// Get the operands.
		Object left = this.getLeftOperand().evaluate();
		// The left operand is evaluated before the right one, so any side effects in the operands
		// happen in that order.
		Object right = this.getRightOperand().evaluate();

		// Sanity check for null.
		if (left == null || right == null)
			throw new NullPointerException();

		// Switch on the left.
		if (left instanceof Byte) {
			// A byte is promoted to int with sign extension before the shift, so a negative byte
			// gives a large positive int. For example, (byte) -8 becomes 0xFFFFFFF8, and shifting
			// it right by 1 gives 2147483644.
			if (right instanceof Byte)
				result = new Integer(((Byte) left).byteValue()
						>>> ((Byte) right).byteValue());
			else if (right instanceof Short)
				result = new Integer(((Byte) left).byteValue()
						>>> ((Short) right).shortValue());
			else if (right instanceof Integer)
				result = new Integer(((Byte) left).byteValue()
						>>> ((Integer) right).intValue());
			else if (right instanceof Long)
				result = new Integer(((Byte) left).byteValue()
						>>> (int) ((Long) right).longValue());
			else if (right instanceof Character)
				result = new Integer(((Byte) left).byteValue()
						>>> new Integer(((Character) right).charValue())
								.intValue());
		} else if (left instanceof Short) {
			// Shorts follow the same rule as bytes: they are sign-extended to int before the
			// zero-filling shift, and the result is stored as an Integer.
			if (right instanceof Byte)
				result = new Integer(((Short) left).shortValue()
						>>> ((Byte) right).byteValue());
			else if (right instanceof Short)
				result = new Integer(((Short) left).shortValue()
						>>> ((Short) right).shortValue());
			else if (right instanceof Integer)
				result = new Integer(((Short) left).shortValue()
						>>> ((Integer) right).intValue());
			else if (right instanceof Long)
				result = new Integer(((Short) left).shortValue()
						>>> (int) ((Long) right).longValue());
			else if (right instanceof Character)
				result = new Integer(((Short) left).shortValue()
						>>> new Integer(((Character) right).charValue())
								.intValue());
		} else if (left instanceof Integer) {
			// For an int left value, Java uses only the low five bits of the distance. So 256 >>>
			// 33 shifts by 1 and gives 128. A long distance is first truncated to int by the cast.
			if (right instanceof Byte)
				result = new Integer(((Integer) left).intValue()
						>>> ((Byte) right).byteValue());
			else if (right instanceof Short)
				result = new Integer(((Integer) left).intValue()
						>>> ((Short) right).shortValue());
			else if (right instanceof Integer)
				result = new Integer(((Integer) left).intValue()
						>>> ((Integer) right).intValue());
			else if (right instanceof Long)
				result = new Integer(((Integer) left).intValue()
						>>> (int) ((Long) right).longValue());
			else if (right instanceof Character)
				result = new Integer(((Integer) left).intValue()
						>>> new Integer(((Character) right).charValue())
								.intValue());
		} else if (left instanceof Long) {
			// Only a long left value gives a Long result. Here the distance uses its low six bits,
			// so -1L >>> 60 gives 15, and a distance of 64 leaves the value unchanged.
			if (right instanceof Byte)
				result = new Long(((Long) left).longValue()
						>>> ((Byte) right).byteValue());
			else if (right instanceof Short)
				result = new Long(((Long) left).longValue()
						>>> ((Short) right).shortValue());
			else if (right instanceof Integer)
				result = new Long(((Long) left).longValue()
						>>> ((Integer) right).intValue());
			else if (right instanceof Long)
				result = new Long(((Long) left).longValue()
						>>> (int) ((Long) right).longValue());
			else if (right instanceof Character)
				result = new Long(((Long) left).longValue()
						>>> new Integer(((Character) right).charValue())
								.intValue());
		} else if (left instanceof Character) {
			if (right instanceof Byte)
				result = new Integer(new Integer(((Character) left).charValue())
						.intValue() >>> ((Byte) right).byteValue());
			else if (right instanceof Short)
				result = new Integer(new Integer(((Character) left).charValue())
						.intValue() >>> ((Short) right).shortValue());
			else if (right instanceof Integer)
				result = new Integer(new Integer(((Character) left).charValue())
						.intValue() >>> ((Integer) right).intValue());
			else if (right instanceof Long)
				result = new Integer(new Integer(((Character) left).charValue())
						.intValue() >>> (int) ((Long) right).longValue());
			else if (right instanceof Character)
				result = new Integer(new Integer(((Character) left).charValue())
						.intValue()
						>>> new Integer(((Character) right).charValue())
								.intValue());
		}

		// Assign the result to the variable.
		variable.setValue(result);

		// We're done.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public RightShiftZeroExtensionAssignmentExpression clone() {

		// Obtain the clone and add in a clone of the children.
		RightShiftZeroExtensionAssignmentExpression result = new RightShiftZeroExtensionAssignmentExpression();
		// The children are the node's only state, so cloning the child subtrees is enough to
		// reproduce the expression.
		result.addNodes(this.cloneChildren());

		// We're done.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {

		// Two nodes are equal only when both are this exact final class and their child
		// enumerations match under EqualsHelper.nullableEquals.
		boolean result = false;
		if (obj != null
				&& obj instanceof RightShiftZeroExtensionAssignmentExpression) {
			RightShiftZeroExtensionAssignmentExpression inst = (RightShiftZeroExtensionAssignmentExpression) obj;
			Enumeration<SimpleTreeNode> thisChildren = this.children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			if (EqualsHelper.nullableEquals(thisChildren, otherChildren))
				result = true;
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// The hash comes from toString, which is built from the class name and the children, the
		// same data that equals compares.
		return this.toString().hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {

		// This produces text of the form "[class=<full class name>,children=<rendered children>]".
		// hashCode depends on this exact format, so changing it changes every hash.
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");

		return result.toString();
	}

}
