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
 * Assignment expression that shifts the left operand variable left by the right operand
 * and stores the result back into the variable.
 */
public final class LeftShiftAssignmentExpression extends BinaryExpression<Number> {
    /**
     * Serialization version for this node type; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    // ============================================================
    // Expression overriding implementation
    // ============================================================

    @Override
    public LocalizationList validate() {
        // Collects every problem found rather than stopping at the first, so one call reports all
        // operand errors together.
        final LocalizationList locMsgs = new LocalizationList();

        final int childCount = this.getChildCount();
        // Exactly two children are required: child 0 is the target variable and child 1 is the
        // shift distance. With any other count, no operand checks run.
        if (childCount != 2) {
            locMsgs.addLocalizationMessage(this.validationMessageWrongNumberOfChildren(2, childCount));
        }
        else {
            /*
             * Validate left operand.
             */

            Expression<?> operand = this.getLeftOperand();
            // Shared by both operand checks and reassigned before each use.
            Class<?> operandType;

            if (operand == null) {
                locMsgs.addLocalizationMessage(this.validationMessageOperandNull(0));
            }
            else {

                /*
                 * Remove any parenthesized expression containing operand.
                 */

                while ((operand != null) && (operand instanceof ParenthesizedExpression)) {
                    // Unwraps nested parentheses, so ((x)) <<= n still reaches the variable x.
                    // Each empty level adds its own operand-null message for index 0.
                    final ParenthesizedExpression parenthesizedExpr = (ParenthesizedExpression) operand;
                    operand = parenthesizedExpr.getOperand();
                    if (operand == null) {
                        locMsgs.addLocalizationMessage(this.validationMessageOperandNull(0));
                    }
                }

                /*
                 * Don't process operand if null.
                 */

                if (operand != null) {

                    /*
                     * Determine operand type.
                     */
                    operandType = this.remapPrimitiveType(operand.getType());

                    /*
                     * Make sure that the operand is a variable.
                     */
                    if (operand instanceof VariableExpression == false) {
                        // Only a bare variable, after unwrapping parentheses, can take the shifted
                        // value back. A literal or a computed expression is reported here, but its
                        // type is still checked below.
                        locMsgs.addLocalizationMessage(this.validationMessageOperandTypeWrongType(0, operandType,
                                VariableExpression.class));
                    }
                    else {
                        /*
                         * Make sure the variable holding expression is not a constant variable.
                         */

                        final VariableExpression variableExpression = (VariableExpression) operand;
                        // A constant variable cannot be assigned, even though it would otherwise
                        // pass every type check.
                        if (variableExpression.isConstant()) {
                            locMsgs.addLocalizationMessage(this.validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }

                    /*
                     * Make sure that the operand is of an integral type.
                     */

                    if (operandType == null) {
                        // Boxed types are compared because remapPrimitiveType was applied first. A
                        // null type means the operand's type could not be determined.
                        locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNull(0));
                    }
                    else if ((Byte.class != operandType) && (Short.class != operandType) && (Integer.class != operandType)
                            && (Long.class != operandType) && (Character.class != operandType)) {
                        // Shifts are defined only on integral types, so Float and Double are
                        // rejected here even though they are numeric.
                        locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNotIntegral(0, operandType));
                    }

                }
            }

            /*
             * Validate right operand.
             */

            operand = this.getRightOperand();

            if (operand == null) {
                locMsgs.addLocalizationMessage(this.validationMessageOperandNull(1));
            }
            else {

                /*
                 * Determine operand type.
                 */
                operandType = this.remapPrimitiveType(operand.getType());

                /*
                 * Make sure that the operand is of an integral type.
                 */

                if (operandType == null) {
                    // The shift distance follows the same integral rule as the target, but it does
                    // not have to be a variable or non-constant.
                    locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNull(1));
                }
                else if ((Byte.class != operandType) && (Short.class != operandType) && (Integer.class != operandType)
                        && (Long.class != operandType) && (Character.class != operandType)) {
                    locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNotIntegral(1, operandType));
                }

            }

        }

        return locMsgs;
    }

    /**
     * Gets the return type of the statement.
     *
     * @return
     *         The return type of the statement: long if either operand is a long, otherwise int.
     */

    @Override
    public Class<?> getType() {
        // Defaults to int because byte, short and char targets are widened to int before shifting,
        // as in Java. For example, byte 1 <<= 3 evaluates to Integer 8.
        Class<?> result = int.class;

        final Class<?> leftType = this.remapPrimitiveType(this.getLeftOperand().getType());

        // Only a long target makes the declared type long, matching evaluate, where the result
        // stays Integer whenever the left value is not a Long.
        if (Long.class == leftType) {
            result = long.class;
        }

        return result;
    }

    /**
     * LeftShiftAssignmentExpression's implementation of the evaluate method. Please refer to Expression's
     * javadoc for detailed documentation of this method.
     */

    @Override
    public Number evaluate() throws Throwable {
        // Stays null if either value has a runtime class outside the integral boxes. The variable
        // is then set to null.
        Number result = null;
        Expression<?> leftOperand = this.getLeftOperand();

        /*
         * Remove any parenthesized expression containing operand.
         */

        while (leftOperand instanceof ParenthesizedExpression) {
            final ParenthesizedExpression parenthesizedExpr = (ParenthesizedExpression) leftOperand;
            leftOperand = parenthesizedExpr.getOperand();
        }

        // The cast assumes validate() has passed. A non-variable target fails here with
        // ClassCastException.
        final VariableExpression variableExpression = (VariableExpression) leftOperand;
        final Variable variable = variableExpression.getVariable();
        // The value is read before the assignment below, so the shift uses the variable's current
        // value.
        final Object left = this.getLeftOperand().evaluate();
        final Object right = this.getRightOperand().evaluate();

        /*
         * Ensure that the left operand and right operand is not null.
         */

        if ((left != null) && (right != null)) {
            /*
             * The left operand is a number.
             */
            if (left instanceof Byte) {
                /*
                 * The right operand is a number.
                 */
                if (right instanceof Byte) {
                    // The byte is widened to int and the result is stored as Integer, not Byte.
                    // For example, byte 64 << 2 gives Integer 256.
                    result = new Integer(((Byte) left).byteValue() << ((Byte) right).byteValue());
                }
                else if (right instanceof Short) {
                    result = new Integer(((Byte) left).byteValue() << ((Short) right).shortValue());
                }
                else if (right instanceof Integer) {
                    result = new Integer(((Byte) left).byteValue() << ((Integer) right).intValue());
                }
                else if (right instanceof Long) {
                    // A long distance is narrowed to int first. Java then uses only its low 5 bits
                    // for an int shift, so a distance of 33 shifts by 1.
                    result = new Integer(((Byte) left).byteValue() << (int) ((Long) right).longValue());
                }
                else if (right instanceof Character) {
                    // The char's code value is used as the shift distance, masked to its low 5
                    // bits as for any int shift.
                    result = new Integer(((Byte) left).byteValue() << new Integer(((Character) right).charValue()).intValue());
                }
            }
            else if (left instanceof Short) {
                /*
                 * The right operand is a number.
                 */
                if (right instanceof Byte) {
                    result = new Integer(((Short) left).shortValue() << ((Byte) right).byteValue());
                }
                else if (right instanceof Short) {
                    result = new Integer(((Short) left).shortValue() << ((Short) right).shortValue());
                }
                else if (right instanceof Integer) {
                    result = new Integer(((Short) left).shortValue() << ((Integer) right).intValue());
                }
                else if (right instanceof Long) {
                    result = new Integer(((Short) left).shortValue() << (int) ((Long) right).longValue());
                }
                else if (right instanceof Character) {
                    result = new Integer(((Short) left).shortValue() << new Integer(((Character) right).charValue()).intValue());
                }
            }
            else if (left instanceof Integer) {
                /*
                 * The right operand is a number.
                 */
                if (right instanceof Byte) {
                    result = new Integer(((Integer) left).intValue() << ((Byte) right).byteValue());
                }
                else if (right instanceof Short) {
                    result = new Integer(((Integer) left).intValue() << ((Short) right).shortValue());
                }
                else if (right instanceof Integer) {
                    result = new Integer(((Integer) left).intValue() << ((Integer) right).intValue());
                }
                else if (right instanceof Long) {
                    result = new Integer(((Integer) left).intValue() << (int) ((Long) right).longValue());
                }
                else if (right instanceof Character) {
                    result = new Integer(((Integer) left).intValue() << new Integer(((Character) right).charValue()).intValue());
                }
            }
            else if (left instanceof Long) {
                /*
                 * The right operand is a number.
                 */
                if (right instanceof Byte) {
                    // For a long target, Java uses the low 6 bits of the distance. For example, 1L
                    // << 64 gives 1, and 1L << 63 gives Long.MIN_VALUE.
                    result = new Long(((Long) left).longValue() << ((Byte) right).byteValue());
                }
                else if (right instanceof Short) {
                    result = new Long(((Long) left).longValue() << ((Short) right).shortValue());
                }
                else if (right instanceof Integer) {
                    result = new Long(((Long) left).longValue() << ((Integer) right).intValue());
                }
                else if (right instanceof Long) {
                    // Casting the long distance to int keeps its low 6 bits intact, so the result
                    // matches a direct long shift.
                    result = new Long(((Long) left).longValue() << (int) ((Long) right).longValue());
                }
                else if (right instanceof Character) {
                    result = new Long(((Long) left).longValue() << new Integer(((Character) right).charValue()).intValue());
                }
            }
            else if (left instanceof Character) {
                /*
                 * The right operand is a number.
                 */
                if (right instanceof Byte) {
                    // The char is shifted as its unsigned code value. For example, 'A' (65) << 1
                    // gives Integer 130.
                    result = new Integer(new Integer(((Character) left).charValue()).intValue() << ((Byte) right).byteValue());
                }
                else if (right instanceof Short) {
                    result = new Integer(new Integer(((Character) left).charValue()).intValue() << ((Short) right).shortValue());
                }
                else if (right instanceof Integer) {
                    result = new Integer(new Integer(((Character) left).charValue()).intValue() << ((Integer) right).intValue());
                }
                else if (right instanceof Long) {
                    result = new Integer(new Integer(((Character) left).charValue()).intValue() << (int) ((Long) right).longValue());
                }
                else if (right instanceof Character) {
                    result = new Integer(new Integer(((Character) left).charValue()).intValue() << new Integer(((Character) right).charValue()).intValue());
                }
                
            }
            
            // The variable is updated only after both operands evaluate to non-null values.
            variable.setValue(result);
        }
        else {
            // A null operand value aborts the assignment and leaves the variable unchanged.
            throw new NullPointerException();
        }

        // Returns the stored value so the assignment can be used inside an enclosing expression.
        return result;
    }

    // ============================================================
    // Cloneable overriding implementation
    // ============================================================

    /**
     * Returns a deep clone of this node and all of its children.
     *
     * @return A deep clone of this node and all of its children.
     */

    @Override
    public LeftShiftAssignmentExpression clone() {
        final LeftShiftAssignmentExpression result = new LeftShiftAssignmentExpression();
        // The clone holds no state except its children, so copying the children reproduces the
        // node.
        result.addNodes(this.cloneChildren());
        return result;
    }

    // ============================================================
    // Object overriding implementation
    // ============================================================

    /**
     * Determines if the passed object is equal to this object.
     *
     * @param obj
     *            The object to test.
     * @return True/False.
     */

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if ((obj != null) && (obj instanceof LeftShiftAssignmentExpression)) {
            final LeftShiftAssignmentExpression other = (LeftShiftAssignmentExpression) obj;

            final Enumeration<SimpleTreeNode> thisChildren = this.children();
            final Enumeration<SimpleTreeNode> otherChildren = other.children();

            // Equality depends only on the child sequences, so two nodes whose operands are equal
            // are equal.
            if (EqualsHelper.nullableEquals(thisChildren, otherChildren)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Computes a hash code for this object.
     *
     * @return The hash code for this object.
     */

    @Override
    public int hashCode() {
        // Derived from toString, which includes only the class name and children. This keeps it
        // consistent with equals, provided child toString values agree with child equality.
        return this.toString().hashCode();
    }

    /**
     * Returns a string representation for this object.
     *
     * @return A string representation for this object.
     */

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return result.toString();
    }
}
