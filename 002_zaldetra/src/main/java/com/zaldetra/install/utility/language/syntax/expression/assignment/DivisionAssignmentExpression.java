/*
 * Implements the "/=" compound assignment as a syntax-tree node whose two children are the target
 * and the divisor. validate reports problems as localized messages: the target, once parentheses
 * are stripped, must be a non-constant VariableExpression, and both operands must be numeric or
 * char. evaluate relies on a validated tree. It resolves the target variable, evaluates the target
 * and then the divisor, and dispatches on the left value's runtime class to one of seven private
 * helpers, which choose the result type from the right value. It then stores the quotient in the
 * variable and returns it. getType predicts that result type from the static operand types.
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

public final class DivisionAssignmentExpression extends BinaryExpression<Number> {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("boxing")
    @Override
    public LocalizationList validate() {
        LocalizationList result = new LocalizationList();
        int childCount = getChildCount();

        // A wrong child count yields only this message, because the operand checks run only when
        // exactly two children exist.
        if (childCount != 2) {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
        } else {
            Expression<?> leftOperand = getLeftOperand();
            Expression<?> rightOperand = getRightOperand();

            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            } else {
                // Unwraps nested parentheses. An empty pair reports operand 0 as null and stops
                // the loop.
                while ((leftOperand != null) && (leftOperand instanceof ParenthesizedExpression)) {
                    ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
                    leftOperand = pe.getOperand();
                    if (leftOperand == null) {
                        result.addLocalizationMessage(validationMessageOperandNull(0));
                    }
                }

                if (leftOperand != null) {
                    Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());

                    // Only a variable may be assigned. Any other expression on the left is
                    // reported together with its type.
                    if (!(leftOperand instanceof VariableExpression)) {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));
                    } else {
                        VariableExpression variableExpression = (VariableExpression) leftOperand;
                        if (variableExpression.isConstant()) {
                            result.addLocalizationMessage(validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }

                    // Numeric here means byte, short, int, long, float, double or char, compared
                    // as wrapper classes. boolean and any other type are rejected.
                    if (leftOperandType == null) {
                        result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                    } else if ((Byte.class != leftOperandType) && (Short.class != leftOperandType) && (Integer.class != leftOperandType)
                        && (Long.class != leftOperandType) && (Float.class != leftOperandType) && (Double.class != leftOperandType)
                        && (Character.class != leftOperandType)) {
                        result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(0, leftOperandType));
                    }
                }
            }

            // The divisor's type is the only thing checked. A zero divisor is not detected here.
            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            } else {
                Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
                if (rightOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(1));
                } else if ((Byte.class != rightOperandType) && (Short.class != rightOperandType) && (Integer.class != rightOperandType)
                    && (Long.class != rightOperandType) && (Float.class != rightOperandType) && (Double.class != rightOperandType)
                    && (Character.class != rightOperandType)) {
                    result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(1, rightOperandType));
                }
            }
        }
        return result;
    }

    @Override
    public Class<?> getType() {
        // Picks the widest type present, checking double, then float, then long, and defaulting to
        // int. For example, long /= float reports float and char /= byte reports int. Neither
        // child may be null.
        Class<?> result = Integer.TYPE;
        Class<?> leftOperandType = remapPrimitiveType(getLeftOperand().getType());
        Class<?> rightOperandType = remapPrimitiveType(getRightOperand().getType());

        if ((Double.class == leftOperandType) || (Double.class == rightOperandType)) {
            result = Double.TYPE;
        } else if ((Float.class == leftOperandType) || (Float.class == rightOperandType)) {
            result = Float.TYPE;
        } else if ((Long.class == leftOperandType) || (Long.class == rightOperandType)) {
            result = Long.TYPE;
        }

        return result;
    }

    @SuppressWarnings("boxing")
    @Override
    public Number evaluate() throws Throwable {
        Number result = null;

        Expression<?> leftOperand = getLeftOperand();

        // Strips parentheses so the cast below reaches the variable. A non-variable target throws
        // ClassCastException.
        while (leftOperand instanceof ParenthesizedExpression) {
            ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
            leftOperand = pe.getOperand();
        }

        VariableExpression variableExpression = (VariableExpression) leftOperand;
        Variable variable = variableExpression.getVariable();

        // The unwrapped variable expression is evaluated here, not the parenthesized child, and
        // then the divisor.
        Object left = leftOperand.evaluate();
        Object right = getRightOperand().evaluate();

        // Null on either side throws before any write.
        if ((left == null) || (right == null)) {
            throw new NullPointerException();
        } else if (left instanceof Byte) {
            result = evaluateLeftOperandByte((Byte) left, right);
        } else if (left instanceof Short) {
            result = evaluateLeftOperandShort((Short) left, right);
        } else if (left instanceof Integer) {
            result = evaluateLeftOperandInteger((Integer) left, right);
        } else if (left instanceof Long) {
            result = evaluateLeftOperandLong((Long) left, right);
        } else if (left instanceof Float) {
            result = evaluateLeftOperandFloat((Float) left, right);
        } else if (left instanceof Double) {
            result = evaluateLeftOperandDouble((Double) left, right);
        } else if (left instanceof Character) {
            result = evaluateLeftOperandCharacter((Character) left, right);
        }

        // Reached only if the helper returned normally. Integer division by zero throws
        // ArithmeticException first and leaves the variable unchanged. A left value of an unlisted
        // class stores null.
        variable.setValue(result);

        return result;
    }

    @Override
    public DivisionAssignmentExpression clone() {
        // The copy carries only cloneChildren(), since the class has no instance fields besides
        // the serial id.
        DivisionAssignmentExpression result = new DivisionAssignmentExpression();
        result.addNodes(cloneChildren());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Matches on class plus EqualsHelper.nullableEquals over both child enumerations.
        if ((obj != null) && (obj instanceof DivisionAssignmentExpression)) {
            DivisionAssignmentExpression inst = (DivisionAssignmentExpression) obj;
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
        // Hashes the toString rendering, which includes the class name and children.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        return result.toString();
    }

    /**
     * Uses int arithmetic after promotion and truncates toward zero, so byte -7 / byte 2 gives -3.
     * A byte or short divisor casts the quotient back to that width before boxing as Integer: byte
     * -128 / byte -1 computes 128, which wraps to Integer -128. If the divisor matches none of the
     * seven classes, the helper returns null.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandByte(Byte left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Integer((byte) (left.byteValue() / ((Byte) right).byteValue()));
        } else if (right instanceof Short) {
            result = new Integer((short) (left.byteValue() / ((Short) right).shortValue()));
        } else if (right instanceof Integer) {
            result = new Integer(left.byteValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.byteValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            // Float and Double divisors give floating division, so byte 7 / float 2 is Float 3.5.
            // A zero divisor here gives infinity or NaN instead of an exception.
            result = new Float(left.byteValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.byteValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            // A char divisor is zero-extended first, and a char of 0 throws ArithmeticException.
            result = new Integer(left.byteValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }

    /**
     * Follows the byte helper's pattern. short -32768 / short -1 computes 32768 in int, and the
     * short cast wraps it to Integer -32768.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandShort(Short left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Integer((short) (left.shortValue() / ((Byte) right).byteValue()));
        } else if (right instanceof Short) {
            result = new Integer((short) (left.shortValue() / ((Short) right).shortValue()));
        } else if (right instanceof Integer) {
            result = new Integer(left.shortValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.shortValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.shortValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.shortValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(left.shortValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }

    /**
     * No narrowing cast is applied, so Integer.MIN_VALUE / -1 overflows to Integer.MIN_VALUE under
     * Java int division.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandInteger(Integer left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Integer(left.intValue() / ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer(left.intValue() / ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer(left.intValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            // A long divisor widens the dividend, making the quotient a Long.
            result = new Long(left.intValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.intValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.intValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(left.intValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }

    /**
     * Every integral or char divisor gives a Long, for example Long 9 / Integer 2 is Long 4. Only
     * float and double divisors change the result type.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandLong(Long left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Long(left.longValue() / ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Long(left.longValue() / ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Long(left.longValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.longValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            // The long dividend is converted to float before dividing, so values beyond 2^24 lose
            // low-order precision.
            result = new Float(left.longValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.longValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Long(left.longValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }

    /**
     * Integral and char divisors are converted to float, so the result stays a Float: Float 1 /
     * Integer 3 is 0.33333334f. Only a Double divisor widens the result.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandFloat(Float left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Float(left.floatValue() / ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Float(left.floatValue() / ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Float(left.floatValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Float(left.floatValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.floatValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.floatValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Float(left.floatValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }

    /**
     * Every branch yields a Double, since each divisor is widened to double.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandDouble(Double left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Double(left.doubleValue() / ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Double(left.doubleValue() / ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Double(left.doubleValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Double(left.doubleValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Double(left.doubleValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.doubleValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Double(left.doubleValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }

    /**
     * The char is zero-extended to int, so 'd' (100) / byte 3 gives Integer 33. Unlike byte and
     * short dividends, no narrowing cast is applied.
     */
    @SuppressWarnings("boxing")
    private Number evaluateLeftOperandCharacter(Character left, Object right) {
        Number result = null;
        if (right instanceof Byte) {
            result = new Integer(new Integer(left.charValue()).intValue() / ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer(new Integer(left.charValue()).intValue() / ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer(new Integer(left.charValue()).intValue() / ((Integer) right).intValue());
        } else if (right instanceof Long) {
            // Long, Float or Double divisors widen the result to that same type.
            result = new Long(new Integer(left.charValue()).intValue() / ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(new Integer(left.charValue()).intValue() / ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(new Integer(left.charValue()).intValue() / ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(new Integer(left.charValue()).intValue() / new Integer(((Character) right).charValue()).intValue());
        }
        return result;
    }
}
