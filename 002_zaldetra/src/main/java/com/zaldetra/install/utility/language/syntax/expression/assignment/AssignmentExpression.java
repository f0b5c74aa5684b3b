/*
 * Models a plain assignment node in an expression tree with two children: a target on the left and
 * a value expression on the right. validate collects localized messages instead of throwing,
 * peeling any parentheses off the left side, requiring it to be a non-constant VariableExpression,
 * and checking with canAssign that the right type fits the left type. evaluate repeats the same
 * parenthesis peeling, evaluates the right operand, stores that value in the variable and returns
 * it, so the expression yields the assigned value. clone, equals, hashCode and toString all work
 * from the child nodes.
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
 * The <code><b>AssignmentExpression</b></code> class.
 *
 */
public final class AssignmentExpression extends BinaryExpression<Object> {

    private static final long serialVersionUID = 0x1L;

    /**
     * Gathers every problem found into one list rather than stopping at the first; an empty list
     * means the node passed. Operand index 0 in a message means the left side and 1 the right
     * side.
     */
    @Override
    public LocalizationList validate() {

        LocalizationList result = new LocalizationList();

        int childCount = this.getChildCount();

        // With a wrong child count neither operand is inspected, so the list then holds only this
        // one message.
        if (childCount != 2) {
            result.addLocalizationMessage(this.validationMessageWrongNumberOfChildren(2, childCount));
        } else {

            Expression<?> leftOperand = this.getLeftOperand();
            Expression<?> rightOperand = this.getRightOperand();

            // Stays null when the left side is missing or unusable, which makes the assignability
            // check on the right side skip itself.
            Class<?> leftOperandType = null;

            if (leftOperand == null) {
                result.addLocalizationMessage(this.validationMessageOperandNull(0));
            } else {

                // Gotta deal with parenthesized expressions...
                while (leftOperand != null && leftOperand instanceof ParenthesizedExpression) {

                    // Unwraps one layer per pass, so ((x)) takes two passes to reach x; a null
                    // operand inside the parentheses is reported as a null left operand and ends
                    // the loop.
                    ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
                    leftOperand = pe.getOperand();

                    if (leftOperand == null) {
                        result.addLocalizationMessage(this.validationMessageOperandNull(0));
                    }
                }

                if (leftOperand != null) {

                    // The remapped type is used both for the wrong-type message and for the
                    // canAssign test below.
                    leftOperandType = this.remapPrimitiveType(leftOperand.getType());

                    // Only a variable reference can receive a value; any other expression, however
                    // well typed, is reported with VariableExpression as the expected type.
                    if (!(leftOperand instanceof VariableExpression)) {
                        result.addLocalizationMessage(this.validationMessageOperandTypeWrongType(
                            0,
                            leftOperandType,
                            VariableExpression.class));
                    } else {
                        VariableExpression variableExpression = (VariableExpression) leftOperand;
                        // A constant variable is reported by its name; the type checks still run
                        // so all problems show up together.
                        if (variableExpression.isConstant()) {
                            result.addLocalizationMessage(this.validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }

                    // Runs even for a non-variable operand, so one bad left side can yield two
                    // messages.
                    if (leftOperandType == null) {
                        result.addLocalizationMessage(this.validationMessageOperandTypeNull(0));
                    }
                }
            }

            if (rightOperand == null) {
                result.addLocalizationMessage(this.validationMessageOperandNull(1));
            } else {

                // When the left type is unknown no type message is added for the right side,
                // though a null right operand is still reported above.
                Class<?> rightOperandType = this.remapPrimitiveType(rightOperand.getType());
                // canAssign takes the source type first and the target type second; the message is
                // filed under operand index 0 with the right type as found and the left type as
                // expected.
                if (leftOperandType != null && !canAssign(rightOperandType, leftOperandType)) {
                    result.addLocalizationMessage(this.validationMessageOperandTypeWrongType(0, rightOperandType, leftOperandType));
                }
            }
        }

        return result;
    }

    /**
     * Reports the left operand's type as given, without unwrapping parentheses or remapping, and
     * needs a left child to exist.
     */
    @Override
    public Class<?> getType() {

        Class<?> result = null;

        Expression<?> leftOperand = this.getLeftOperand();
        result = leftOperand.getType();

        return result;
    }

    /**
     * @see com.zaldetra.install.utility.language.syntax.expression.Expression#evaluate()
     */
    @Override
    public Object evaluate() throws Throwable {

        // The cast below fails for a target that is not a variable, so a node that failed validate
        // cannot be evaluated.
        Object result = null;

        Expression<?> leftOperand = this.getLeftOperand();

        // Gotta deal with parenthesized expressions...
        while (leftOperand instanceof ParenthesizedExpression) {
            ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
            leftOperand = pe.getOperand();
        }

        // The cast comes after unwrapping, so (x) = 5 assigns to x itself.
        VariableExpression variableExpression = (VariableExpression) leftOperand;
        Variable variable = variableExpression.getVariable();

        // The right side is evaluated after the target is resolved, and its value, possibly null,
        // is both stored and returned; in a = b = 3 the inner assignment returns 3, which the
        // outer one then stores in a.
        result = this.getRightOperand().evaluate();

        variable.setValue(result);

        return result;
    }

    /**
     * Builds a fresh node and attaches the copies from cloneChildren; the class holds no fields of
     * its own beyond the child nodes.
     */
    @Override
    public AssignmentExpression clone() {

        AssignmentExpression result = new AssignmentExpression();
        result.addNodes(this.cloneChildren());

        return result;
    }

    /**
     * Two nodes are equal when the other is of this class and EqualsHelper.nullableEquals judges
     * their child enumerations equal.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if ((obj != null) && (obj instanceof AssignmentExpression)) {

            AssignmentExpression inst = (AssignmentExpression) obj;

            Enumeration<SimpleTreeNode> thisChildren = this.children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();

            if (EqualsHelper.nullableEquals(thisChildren, otherChildren)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Derived from toString, which is built from the class name and the children, so equal text
     * gives equal hash codes.
     */
    @Override
    public int hashCode() {

        return this.toString().hashCode();
    }

    /**
     * Produces text of the form [class=<full class name>,children=<children>] with the children
     * rendered by ToStringHelper.
     */
    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return result.toString();
    }
}
