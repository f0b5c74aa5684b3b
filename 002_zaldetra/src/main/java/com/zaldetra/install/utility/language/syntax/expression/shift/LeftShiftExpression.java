/*
 * Evaluates Java's << operator as a node in an expression tree, taking the value to shift and the
 * shift distance from its two children. validate() checks that there are exactly two children and
 * that both are integral, getType() reports int or long, and evaluate() evaluates both children
 * and applies Java's promotion and shift rules case by case. isConstant, clone, equals, hashCode
 * and toString also work only from the children, which make up the node's whole state. Neither
 * getType() nor evaluate() checks for a missing operand, so both rely on a tree that passes
 * validate().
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
 * Holds no fields beyond serialVersionUID. Child 0 is the value being shifted and child 1 is the
 * shift distance, matching the operand indices 0 and 1 used in the validation messages.
 */
public final class LeftShiftExpression extends BinaryExpression<Number> {

    private static final long serialVersionUID = 1L;

    /**
     * Collects problems instead of stopping at the first one. A wrong child count adds only that
     * message. With two children, the left and right operands are checked independently, so a tree
     * with both operands bad gets two messages. The returned list is empty when no check fails.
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
                // The remapped type is compared by identity with the five wrapper classes below,
                // so only a remapped Byte, Short, Integer, Long or Character passes.
                Class<?> leftOperandType =
                    remapPrimitiveType(leftOperand.getType());

                if (leftOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                }
                else {
                    // Boolean, Float, Double or any other class fails here. Java's << accepts only
                    // integral operands, and evaluate() has branches only for these five classes.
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
                    // The distance must be integral too. A long distance is accepted because
                    // evaluate() narrows it to int before shifting.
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
     * True only when both operands report constant; the right operand is not asked if the left one
     * is not constant. Both operands must exist, so call this after validate().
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
        // Java promotes byte, short, char and int operands to int before shifting, so int is the
        // default; a byte left operand still gives int.
        Class<?> result = int.class;

        Class<?> leftOperandType =
            remapPrimitiveType(getLeftOperand().getType());

        // Only a long left operand yields long, matching evaluate(). The right operand's type
        // does not affect the result type, so int << long is int.
        if (Long.class == leftOperandType) {
            result = long.class;
        }

        return result;
    }

    /**
     * Evaluates the left child and then the right before checking either, so both evaluations run
     * even when the first yields null. The branches dispatch on the runtime class of each value,
     * not on getType(). If either value falls outside the five integral wrappers, no branch
     * matches.
     */
    public Number evaluate()
    throws Throwable {
        Number result = null;

        Object left = getLeftOperand().evaluate();
        Object right = getRightOperand().evaluate();

        // A null operand value cannot be shifted, so it is reported as a NullPointerException
        // instead of producing a result.
        if (left == null || right == null) {
            throw new NullPointerException();
        }

        if (left instanceof Byte) {
            if (right instanceof Byte) {
                // Byte, short and char left operands are widened to int, and the result is not
                // narrowed back: byte -128 << 1 gives Integer -256. Only the low five bits of the
                // distance count for an int shift, so a byte distance of -1 shifts by 31.
                result = new Integer(((Byte) left).byteValue() <<
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Byte) left).byteValue() <<
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Byte) left).byteValue() <<
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // Casting the long distance to int keeps its low 32 bits, and the shift then reads
                // only the low five, so the cast does not change the outcome: byte 1 shifted by
                // 33L moves by 33 & 31 = 1 and gives 2.
                result = new Integer(((Byte) left).byteValue() <<
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                // A char distance is its unsigned code value, 0 to 65535, and is masked the same
                // way; 'A' (65) shifts an int left by 1.
                result = new Integer(((Byte) left).byteValue() <<
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Short) {
            if (right instanceof Byte) {
                result = new Integer(((Short) left).shortValue() <<
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Short) left).shortValue() <<
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Short) left).shortValue() <<
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Short) left).shortValue() <<
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Short) left).shortValue() <<
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Integer) {
            if (right instanceof Byte) {
                result = new Integer(((Integer) left).intValue() <<
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Integer) left).intValue() <<
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                // Int overflow wraps without error: 1 << 31 gives Integer.MIN_VALUE, and 1 << 32
                // gives 1 because 32 & 31 is 0.
                result = new Integer(((Integer) left).intValue() <<
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Integer) left).intValue() <<
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Integer) left).intValue() <<
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Long) {
            if (right instanceof Byte) {
                // A long left operand is the only case that produces a Long. The distance is
                // masked to its low six bits, so 1L << 33 gives 8589934592, where the int case
                // gave 2.
                result = new Long(((Long) left).longValue() <<
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Long(((Long) left).longValue() <<
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Long(((Long) left).longValue() <<
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // Narrowing the long distance keeps the low six bits that a long shift reads, so a
                // distance of 65L still shifts by 1.
                result = new Long(((Long) left).longValue() <<
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Long(((Long) left).longValue() <<
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Character) {
            if (right instanceof Byte) {
                // A char left operand is widened to its non-negative code value before shifting,
                // so the Integer result can exceed the char range.
                result = new Integer(new Integer(((Character) left).charValue()).intValue() <<
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() <<
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() <<
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() <<
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() <<
                    new Integer(((Character) right).charValue()).intValue());
            }
        }

        // Null here means at least one evaluated value was outside the five integral wrapper
        // classes.
        return result;
    }

    /**
     * Builds a fresh node of the same class and attaches what cloneChildren() returns. The class
     * has no instance fields, so nothing else needs copying.
     */
    public LeftShiftExpression clone() {
        LeftShiftExpression result = new LeftShiftExpression();
        result.addNodes(cloneChildren());
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof on this final class admits only another LeftShiftExpression, so a right-shift
        // node with identical children is not equal.
        if (obj != null && obj instanceof LeftShiftExpression) {
            LeftShiftExpression inst = (LeftShiftExpression) obj;

            Enumeration<SimpleTreeNode> thisChildren = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();

            // Equality rests entirely on EqualsHelper.nullableEquals applied to the two child
            // enumerations.
            if (EqualsHelper.nullableEquals(thisChildren, otherChildren)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Derives the hash from toString(), which includes the class name and the rendered children,
     * so it tracks the same children that equals compares.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Produces "[class=<fully qualified class name>,children=<children>]", with the children
     * rendered by ToStringHelper.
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
