/*
 * Evaluates Java's zero-filling >>> operator as an expression-tree node, where the first child is
 * the value shifted and the second is the distance. validate() requires two children of integral
 * type, getType() gives long only for a long left operand, and evaluate() evaluates both children
 * and shifts according to their runtime wrapper classes. All other members work from the children
 * alone, since the node keeps no instance state. getType() and evaluate() read the operands
 * without null checks, so they need a tree that passes validate().
 */
package com.zaldetra.install.utility.language.syntax.expression.shift;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Operand index 0 in the validation messages is the shifted value and index 1 is the distance.
 */
public final class RightShiftZeroExtensionExpression extends
    BinaryExpression<Number> {

    private static final long serialVersionUID = 1L;

    /**
     * With a wrong child count, only that message is added. With two children, each operand is
     * checked on its own, so one call can report problems with both. An empty list results when
     * nothing fails.
     */
    public LocalizationList validate() {
        LocalizationList result = new LocalizationList();

        int childCount = getChildCount();
        if (childCount != 2) {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2,
                childCount));
        }
        else {
            Expression<?> leftOperand = getLeftOperand();
            Expression<?> rightOperand = getRightOperand();

            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            }
            else {
                // The remapped type is tested by identity against wrapper classes, so it decides
                // the integral check below.
                Class<?> leftOperandType =
                    remapPrimitiveType(leftOperand.getType());

                if (leftOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                }
                else {
                    // Only Byte, Short, Integer, Long and Character pass; Boolean, Float, Double
                    // and any other class fail because >>> needs integral operands and evaluate()
                    // covers only these five.
                    if (Byte.class != leftOperandType &&
                        Short.class != leftOperandType &&
                        Integer.class != leftOperandType &&
                        Long.class != leftOperandType &&
                        Character.class != leftOperandType) {
                        result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(0,
                            leftOperandType));
                    }
                }
            }

            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            }
            else {
                Class<?> rightOperandType =
                    remapPrimitiveType(rightOperand.getType());

                if (rightOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(1));
                }
                else {
                    // The distance follows the same rule; a long distance is allowed since
                    // evaluate() narrows it to int.
                    if (Byte.class != rightOperandType &&
                        Short.class != rightOperandType &&
                        Integer.class != rightOperandType &&
                        Long.class != rightOperandType &&
                        Character.class != rightOperandType) {
                        result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(1,
                            rightOperandType));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Requires both operands constant; the right operand is skipped once the left is not. Both
     * operands must be present.
     */
    public boolean isConstant() {
        boolean result = false;

        if (getLeftOperand().isConstant() &&
            getRightOperand().isConstant()) {

            result = true;
        }

        return result;
    }

    public Class<?> getType() {
        // Any byte, short, char or int left operand is promoted to int, so int is the default.
        Class<?> result = int.class;

        Class<?> leftOperandType =
            remapPrimitiveType(getLeftOperand().getType());

        // Only a long left operand makes this long, matching evaluate(); the right operand's type
        // does not affect the result type.
        if (Long.class == leftOperandType) {
            result = long.class;
        }

        return result;
    }

    /**
     * Evaluates the left then the right child before testing for null, so both run regardless.
     * Each branch matches the runtime classes of the two values; a value outside the five integral
     * wrappers matches none and leaves the result null.
     */
    public Number evaluate()
    throws Throwable {
        Number result = null;

        Object left = getLeftOperand().evaluate();
        Object right = getRightOperand().evaluate();

        // A null operand value cannot be shifted, so it raises a NullPointerException.
        if (left == null || right == null) {
            throw new NullPointerException();
        }

        if (left instanceof Byte) {
            if (right instanceof Byte) {
                // The byte is sign-extended to int before the zero-filling shift, so the fill
                // starts above bit 31, not bit 7: byte -1 >>> 4 gives 268435455, not 15, while
                // byte -1 >>> 28 gives 15.
                result = new Integer(((Byte) left).byteValue() >>>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Byte) left).byteValue() >>>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Byte) left).byteValue() >>>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // Casting the long distance keeps its low 32 bits, and an int shift reads only the
                // low five, so 33L shifts by 1: byte -1 becomes 2147483647.
                result = new Integer(((Byte) left).byteValue() >>>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                // A char distance is its code value masked to five bits; 'A' (65) acts as a shift
                // of 1.
                result = new Integer(((Byte) left).byteValue() >>>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Short) {
            if (right instanceof Byte) {
                result = new Integer(((Short) left).shortValue() >>>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Short) left).shortValue() >>>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Short) left).shortValue() >>>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Short) left).shortValue() >>>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Short) left).shortValue() >>>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Integer) {
            if (right instanceof Byte) {
                result = new Integer(((Integer) left).intValue() >>>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Integer) left).intValue() >>>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                // Zeros fill from the left regardless of sign: -1 >>> 31 gives 1, and -1 >>> 32
                // gives -1 because 32 & 31 is 0.
                result = new Integer(((Integer) left).intValue() >>>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Integer) left).intValue() >>>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Integer) left).intValue() >>>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Long) {
            if (right instanceof Byte) {
                // Only here does the result become Long, with the distance masked to six bits: -1L
                // >>> 60 gives 15.
                result = new Long(((Long) left).longValue() >>>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Long(((Long) left).longValue() >>>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Long(((Long) left).longValue() >>>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // The narrowed long distance keeps the six bits a long shift uses, so 64L shifts
                // by 0 and -1L comes back unchanged.
                result = new Long(((Long) left).longValue() >>>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Long(((Long) left).longValue() >>>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Character) {
            if (right instanceof Byte) {
                // A char widens to a non-negative int, so >>> gives the same result as >> here.
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }

        // Null here means at least one value was outside the five integral wrapper classes.
        return result;
    }

    /**
     * Makes a new node of this class and attaches whatever cloneChildren() returns. There are no
     * instance fields to copy.
     */
    public RightShiftZeroExtensionExpression clone() {
        RightShiftZeroExtensionExpression result = new RightShiftZeroExtensionExpression();
        result.addNodes(cloneChildren());
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof on this final class matches only another RightShiftZeroExtensionExpression,
        // so a >> node with the same children is not equal.
        if (obj != null && obj instanceof RightShiftZeroExtensionExpression) {
            RightShiftZeroExtensionExpression inst = (RightShiftZeroExtensionExpression) obj;

            Enumeration<SimpleTreeNode> thisChildren = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();

            // Equality is decided by EqualsHelper.nullableEquals on the two child enumerations.
            if (EqualsHelper.nullableEquals(thisChildren, otherChildren)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Uses the hash of toString(), which covers the class name and the rendered children, so it
     * depends on the same children that equals compares.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Yields "[class=<fully qualified class name>,children=<children>]", with ToStringHelper
     * rendering the children.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",children=" + ToStringHelper.toString(children()));

        result.append("]");

        return result.toString();
    }

}
