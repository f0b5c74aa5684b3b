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
 * Presents a string concatenation assignment expression ("+=").
 * </p>
 */
public final class StringConcatenationAssignmentExpression extends
		BinaryExpression<String> {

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
		// Only the left operand is checked beyond the child count. The right operand may be of any
		// type, because evaluate turns it into text.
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
					// Unwraps nested parentheses, so ((s)) += t is validated against the variable
					// s.
					ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
					leftOperand = pe.getOperand();
					// An empty parenthesized expression is reported as a null operand 0, and the
					// remaining left-side checks are skipped.
					if (leftOperand == null)
						result.addLocalizationMessage(this
								.validationMessageOperandNull(0));
				}

				// Check the left operand.
				if (leftOperand != null) {

					// Get the left operand's type.
					Class<?> leftOperandType = leftOperand.getType();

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
						// The constant check does not stop the String type check, so both messages
						// can be reported together.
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
					// Is the operand not a string?
					else if (String.class != leftOperandType)
						result
								.addLocalizationMessage(this
										.validationMessageOperandTypeWrongType(
												0, leftOperandType,
												String.class));
				}

			}

		}

		// We're done.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<String> getType() {
		// The type is always String, whatever the right operand's type is.
		return String.class;
	}

	/**
	 * {@inheritDoc}
	 */
	public String evaluate() throws Throwable {

		// Initialize.
		Expression<?> leftOperand = this.getLeftOperand();
		ParenthesizedExpression pe;
		// Parentheses are unwrapped to reach the variable that is assigned and whose current value
		// is read.
		while (leftOperand instanceof ParenthesizedExpression) {
			pe = (ParenthesizedExpression) leftOperand;
			leftOperand = pe.getOperand();
		}
		// This relies on validate having confirmed a VariableExpression. Otherwise the cast throws
		// ClassCastException.
		VariableExpression variableExpression = (VariableExpression) leftOperand;
		Variable variable = variableExpression.getVariable();
		Expression<?> rightOperand = this.getRightOperand();

		// Get the operands.
		Object left = leftOperand.evaluate();
		// A null current value becomes the text "null", matching Java string concatenation. For
		// example, null += "x" gives "nullx".
		String leftString;
		if (left == null)
			leftString = "null";
		else
			leftString = left.toString();
		String rightString;
		// Unlike the shift operator, a missing right operand or null right value does not throw.
		// It is appended as "null", so "a" += null gives "anull".
		if (rightOperand != null) {
			Object right = rightOperand.evaluate();
			if (right == null)
				rightString = "null";
			else
				rightString = right.toString();
		} else
			rightString = "null";

		// Concatenate the strings.
		String result = leftString + rightString;

		// Assign the value.
		variable.setValue(result);

		// We're done.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public StringConcatenationAssignmentExpression clone() {

		// Obtain the clone and add in a clone of the children.
		StringConcatenationAssignmentExpression result = new StringConcatenationAssignmentExpression();
		// The copy gets clones of the children, so later edits to either tree stay independent.
		result.addNodes(this.cloneChildren());

		// We're done.
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {

		boolean result = false;
		// Equality depends only on the class and the ordered children.
		if (obj != null
				&& obj instanceof StringConcatenationAssignmentExpression) {
			StringConcatenationAssignmentExpression inst = (StringConcatenationAssignmentExpression) obj;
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
		// The hash is derived from toString, so changes to its format or to the children change
		// the hash.
		return this.toString().hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {

		// The output has the form [class=<name>,children=<children>], and hashCode depends on this
		// exact text.
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");

		return result.toString();
	}

}
