/*
 * Implements the "|=" compound assignment as a syntax-tree node whose two children are the target
 * and the value. validate collects localized messages instead of throwing: the target, once any
 * parentheses are stripped, must be a non-constant VariableExpression, and both operand types must
 * be integral. getType and evaluate assume a tree that passed validation. evaluate looks up the
 * target variable, evaluates the left child and then the right, ORs the boxed values according to
 * their runtime classes, writes the result into the variable and returns it.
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

public final class BitwiseOrAssignmentExpression extends BinaryExpression<Number> {
    private static final long serialVersionUID = 1L;

    /**
     * Gathers every problem into one list instead of stopping at the first, so a constant target
     * with a non-integral right operand yields two messages.
     */
    @SuppressWarnings("boxing")
    @Override
    public LocalizationList validate() {
        LocalizationList result = new LocalizationList();

        int childCount = getChildCount();

        // A wrong child count is reported, but the operand checks still run, so the list can hold
        // several messages at once.
        if (childCount != 2) {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
        }

        Expression<?> leftOperand = getLeftOperand();
        Expression<?> rightOperand = getRightOperand();

        Class<?> leftOperandType = null;
        if (leftOperand == null) {
            result.addLocalizationMessage(validationMessageOperandNull(0));
        } else {
            // Peels nested parentheses one level at a time. An empty pair reports operand 0 as
            // null and ends the loop, because the null fails the loop condition.
            while ((leftOperand != null) && (leftOperand instanceof ParenthesizedExpression)) {
                ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
                leftOperand = pe.getOperand();
                if (leftOperand == null) {
                    result.addLocalizationMessage(validationMessageOperandNull(0));
                }
            }
            if (leftOperand != null) {
                // The type is taken from the unwrapped operand, so "(x) |= 1" is checked against x
                // itself.
                leftOperandType = remapPrimitiveType(leftOperand.getType());
                // Only a bare variable can receive the assignment. Any other expression on the
                // left is rejected even when its type is integral.
                if (!(leftOperand instanceof VariableExpression)) {
                    result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));
                } else {
                    VariableExpression variableExpression = (VariableExpression) leftOperand;
                    if (variableExpression.isConstant()) {
                        result.addLocalizationMessage(validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                    }
                }

                // The remapped type is compared with wrapper classes. char counts as integral,
                // while float, double and boolean fall to the not-integral message.
                if (leftOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                } else if ((Byte.class != leftOperandType)
                        && (Short.class != leftOperandType)
                        && (Integer.class != leftOperandType)
                        && (Long.class != leftOperandType)
                        && (Character.class != leftOperandType)) {
                    result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(0, leftOperandType));
                }
            }
        }

        // The right operand is not unwrapped, because only its type matters here.
        if (rightOperand == null) {
            result.addLocalizationMessage(validationMessageOperandNull(1));
        } else {
            Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
            if (rightOperandType == null) {
                result.addLocalizationMessage(validationMessageOperandTypeNull(1));
            } else if ((Byte.class != rightOperandType)
                    && (Short.class != rightOperandType)
                    && (Integer.class != rightOperandType)
                    && (Long.class != rightOperandType)
                    && (Character.class != rightOperandType)) {
                result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(1, rightOperandType));
            }
        }

        return result;
    }

    @Override
    public Class<?> getType() {
        // Defaults to int and widens to long when either operand is long, so byte, short and char
        // operands all report int. Both children must be non-null, since getType is called on them
        // without a check.
        Class<?> result = Integer.TYPE;

        Class<?> leftOperandType = remapPrimitiveType(getLeftOperand().getType());
        Class<?> rightOperandType = remapPrimitiveType(getRightOperand().getType());

        if ((Long.class == leftOperandType) || (Long.class == rightOperandType)) {
            result = Long.TYPE;
        }

        return result;
    }

    @SuppressWarnings("boxing")
    @Override
    public Number evaluate() throws Throwable {
        Number result = null;

        Expression<?> leftOperand = getLeftOperand();
        // Uses the same unwrapping as validate to reach the VariableExpression that owns the
        // target. A non-variable target fails with ClassCastException at the cast below.
        while (leftOperand instanceof ParenthesizedExpression) {
            ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
            leftOperand = pe.getOperand();
        }

        VariableExpression variableExpression = (VariableExpression) leftOperand;
        Variable variable = variableExpression.getVariable();

        // The original, possibly parenthesized, left child is evaluated first, then the right. The
        // variable was already resolved above for the write-back.
        Object left = getLeftOperand().evaluate();
        Object right = getRightOperand().evaluate();

        // Null on either side throws before any write, so the variable keeps its value.
        if ((left == null) || (right == null)) {
            throw new NullPointerException();
        } else if (left instanceof Byte) {
            if (right instanceof Byte) {
                // Operands are promoted to int before the OR. The cast back to byte or short is
                // then boxed as Integer: byte 5 | byte 3 gives Integer 7.
                result = new Integer((byte) (((Byte) left).byteValue() | ((Byte) right).byteValue()));
            } else if (right instanceof Short) {
                result = new Integer((short) (((Byte) left).byteValue() | ((Short) right).shortValue()));
            } else if (right instanceof Integer) {
                result = new Integer(((Byte) left).byteValue() | ((Integer) right).intValue());
            } else if (right instanceof Long) {
                // Mixing with long sign-extends the narrower value, so Byte -1 | Long 0 gives Long
                // -1.
                result = new Long(((Byte) left).byteValue() | ((Long) right).longValue());
            } else if (right instanceof Character) {
                // A char is zero-extended, so byte -128 | 'A' (65) is 0xFFFFFFC1, which is Integer
                // -63.
                result = new Integer(((Byte) left).byteValue() | new Integer(((Character) right).charValue()).intValue());
            }
        } else if (left instanceof Short) {
            if (right instanceof Byte) {
                result = new Integer((short) (((Short) left).shortValue() | ((Byte) right).byteValue()));
            } else if (right instanceof Short) {
                result = new Integer((short) (((Short) left).shortValue() | ((Short) right).shortValue()));
            } else if (right instanceof Integer) {
                result = new Integer(((Short) left).shortValue() | ((Integer) right).intValue());
            } else if (right instanceof Long) {
                result = new Long(((Short) left).shortValue() | ((Long) right).longValue());
            } else if (right instanceof Character) {
                result = new Integer(((Short) left).shortValue() | new Integer(((Character) right).charValue()).intValue());
            }
        } else if (left instanceof Integer) {
            if (right instanceof Byte) {
                result = new Integer(((Integer) left).intValue() | ((Byte) right).byteValue());
            } else if (right instanceof Short) {
                result = new Integer(((Integer) left).intValue() | ((Short) right).shortValue());
            } else if (right instanceof Integer) {
                result = new Integer(((Integer) left).intValue() | ((Integer) right).intValue());
            } else if (right instanceof Long) {
                result = new Long(((Integer) left).intValue() | ((Long) right).longValue());
            } else if (right instanceof Character) {
                result = new Integer(((Integer) left).intValue() | new Integer(((Character) right).charValue()).intValue());
            }
        } else if (left instanceof Long) {
            if (right instanceof Byte) {
                result = new Long(((Long) left).longValue() | ((Byte) right).byteValue());
            } else if (right instanceof Short) {
                result = new Long(((Long) left).longValue() | ((Short) right).shortValue());
            } else if (right instanceof Integer) {
                result = new Long(((Long) left).longValue() | ((Integer) right).intValue());
            } else if (right instanceof Long) {
                result = new Long(((Long) left).longValue() | ((Long) right).longValue());
            } else if (right instanceof Character) {
                result = new Long(((Long) left).longValue() | new Integer(((Character) right).charValue()).intValue());
            }
        } else if (left instanceof Character) {
            // A char on the left widens to int the same way: 'A' | 'B' (65 | 66) is Integer 67.
            if (right instanceof Byte) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() | ((Byte) right).byteValue());
            } else if (right instanceof Short) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() | ((Short) right).shortValue());
            } else if (right instanceof Integer) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() | ((Integer) right).intValue());
            } else if (right instanceof Long) {
                result = new Long(new Integer(((Character) left).charValue()).intValue() | ((Long) right).longValue());
            } else if (right instanceof Character) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() | new Integer(((Character) right).charValue())
                        .intValue());
            }
        }

        // Stores an Integer or a Long even when the variable held a Byte, Short or Character. An
        // operand of any other runtime class leaves result null, and that null is stored and
        // returned.
        variable.setValue(result);

        return result;
    }

    @Override
    public BitwiseOrAssignmentExpression clone() {
        // The copy receives only cloneChildren(), since the class has no instance fields of its
        // own.
        BitwiseOrAssignmentExpression result = new BitwiseOrAssignmentExpression();
        result.addNodes(cloneChildren());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Equality depends only on the class and on EqualsHelper.nullableEquals over the two child
        // enumerations.
        if ((obj != null) && (obj instanceof BitwiseOrAssignmentExpression)) {
            BitwiseOrAssignmentExpression inst = (BitwiseOrAssignmentExpression) obj;
            Enumeration<SimpleTreeNode> a = children();
            Enumeration<SimpleTreeNode> aa = inst.children();
            if (EqualsHelper.nullableEquals(a, aa)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash comes from the rendered text, which holds the class name and the children, so
        // trees that render alike share a hash.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Renders as "[class=<name>,children=<children>]".
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        return result.toString();
    }
}
