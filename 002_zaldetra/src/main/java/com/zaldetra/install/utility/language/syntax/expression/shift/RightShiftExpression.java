/*
 * Evaluates Java's sign-extending >> operator as an expression-tree node whose two children are
 * the value to shift and the shift distance. validate() requires exactly two children with
 * integral types, getType() reports int or long from the left operand, and evaluate() evaluates
 * both children and shifts according to their runtime classes. The node keeps no fields of its
 * own, so cloning, equality, hashing and the string form all derive from the children. getType()
 * and evaluate() dereference the operands unchecked, so they depend on a tree that validates.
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
 * Child 0 is shifted and child 1 gives the distance; the validation messages use the same 0 and 1
 * indices.
 */
public final class RightShiftExpression extends BinaryExpression<Number> {

    private static final long serialVersionUID = 1L;

    /**
     * Reports a wrong child count alone, and otherwise checks each operand separately, so problems
     * with both operands produce two messages in one list. The list is empty when every check
     * passes.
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
                // Types are compared by identity with wrapper classes, so the remapped form
                // decides whether an operand passes.
                Class<?> leftOperandType =
                    remapPrimitiveType(leftOperand.getType());

                if (leftOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                }
                else {
                    // Anything other than Byte, Short, Integer, Long or Character fails, for
                    // example Double, because >> is defined only for integral operands and
                    // evaluate() handles only these five.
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
                    // A long distance passes because evaluate() casts it to int.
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
     * Constant only when both operands are; && stops at a non-constant left operand. Needs both
     * operands present.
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
        // Byte, short, char and int operands all promote to int in Java, so int is the default
        // result type.
        Class<?> result = int.class;

        Class<?> leftOperandType =
            remapPrimitiveType(getLeftOperand().getType());

        // Only a long left operand makes this long, matching evaluate(), which bases its result
        // type on the left operand alone.
        if (Long.class == leftOperandType) {
            result = long.class;
        }

        return result;
    }

    /**
     * Both children are evaluated, left first, before the null check. Dispatch follows the runtime
     * class of each value. An unsupported class on either side leaves the result null.
     */
    public Number evaluate()
    throws Throwable {
        Number result = null;

        Object left = getLeftOperand().evaluate();
        Object right = getRightOperand().evaluate();

        // Shifting a missing value is not defined, so a null from either child becomes a
        // NullPointerException.
        if (left == null || right == null) {
            throw new NullPointerException();
        }

        if (left instanceof Byte) {
            if (right instanceof Byte) {
                // The byte is widened to int with its sign, and >> copies the sign bit in: byte -8
                // >> 1 gives Integer -4, and byte -1 >> 31 stays -1.
                result = new Integer(((Byte) left).byteValue() >>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Byte) left).byteValue() >>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Byte) left).byteValue() >>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // The (int) cast keeps the low 32 bits, and an int shift reads only the low five,
                // so a distance of 33L acts as 1: byte 8 shifted this way gives 4.
                result = new Integer(((Byte) left).byteValue() >>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                // A char distance is its code value masked to five bits, so 'A' (65) shifts an int
                // by 1.
                result = new Integer(((Byte) left).byteValue() >>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Short) {
            if (right instanceof Byte) {
                result = new Integer(((Short) left).shortValue() >>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Short) left).shortValue() >>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Short) left).shortValue() >>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Short) left).shortValue() >>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Short) left).shortValue() >>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Integer) {
            if (right instanceof Byte) {
                result = new Integer(((Integer) left).intValue() >>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Integer) left).intValue() >>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                // Integer.MIN_VALUE >> 31 gives -1 because the sign bit fills every vacated
                // position; a distance of 32 gives the value unchanged since 32 & 31 is 0.
                result = new Integer(((Integer) left).intValue() >>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Integer) left).intValue() >>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Integer) left).intValue() >>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Long) {
            if (right instanceof Byte) {
                // Only a long left operand yields Long, and its shift uses the low six bits of the
                // distance: -1L >> 63 is still -1.
                result = new Long(((Long) left).longValue() >>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Long(((Long) left).longValue() >>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Long(((Long) left).longValue() >>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // Narrowing the long distance keeps the six bits a long shift reads, so 64L
                // behaves as 0 and returns the value unchanged.
                result = new Long(((Long) left).longValue() >>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Long(((Long) left).longValue() >>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }
        else if (left instanceof Character) {
            if (right instanceof Byte) {
                // A char widens to a non-negative int, so >> here never brings in sign bits: 65535
                // >> 8 gives 255.
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>
                    ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>
                    ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>
                    ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>
                    (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >>
                    new Integer(((Character) right).charValue()).intValue());
            }
        }

        // Null here means at least one value was not one of the five integral wrappers.
        return result;
    }

    /**
     * Creates a new instance and attaches the output of cloneChildren(). There are no instance
     * fields to carry over.
     */
    public RightShiftExpression clone() {
        RightShiftExpression result = new RightShiftExpression();
        result.addNodes(cloneChildren());
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        // Because the class is final, instanceof accepts only another RightShiftExpression, so
        // shift nodes of other kinds never compare equal even with the same children.
        if (obj != null && obj instanceof RightShiftExpression) {
            RightShiftExpression inst = (RightShiftExpression) obj;

            Enumeration<SimpleTreeNode> thisChildren = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();

            // The whole comparison is delegated to EqualsHelper.nullableEquals over both child
            // enumerations.
            if (EqualsHelper.nullableEquals(thisChildren, otherChildren)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashes the toString() form, which combines the class name and the rendered children, so the
     * hash follows the same children that equals uses.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Format is "[class=<fully qualified class name>,children=<children>]", with ToStringHelper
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
