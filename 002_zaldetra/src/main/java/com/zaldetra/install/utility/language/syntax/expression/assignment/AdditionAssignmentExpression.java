/*
 * Implements the += compound operator as a two-child expression node: the left child must be a
 * numeric variable, possibly wrapped in parentheses, and the right child may be any numeric
 * expression. validate collects problems with the child count, null operands, operand types and
 * final variables as localized messages, and evaluate relies on those checks having passed.
 * evaluate unwraps the parentheses, casts the left child to VariableExpression, reads both values
 * and adds them through a helper chosen by the left value's runtime class. It then writes the sum
 * back with setValue. getType predicts the result type in the double, float, long, int order,
 * while cloning, equality, hashing and the string form are built only from the child nodes.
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
 * The entity that represents the <code>+=</code> addition assignment operator
 * in a numerical expression.
 * 
 */
public final class AdditionAssignmentExpression extends BinaryExpression<Number> {

    /**
     * The AdditionAssignmentExpression constructor
     */
    public AdditionAssignmentExpression() {
        // No operands are attached here, so the node starts with no children; validate reports the
        // count if exactly two are not added afterwards.
        super();
    }

    // BinaryExpression method overrides

    @Override
    public LocalizationList validate() {
        // Problems are appended to one list rather than stopping at the first, so an empty list
        // means every check passed, and a non-empty list marks a node that evaluate should not be
        // run on.
        LocalizationList result = new LocalizationList();
        int childCount = this.getChildCount();
        // With the wrong number of children the operand checks are skipped, so a node with one
        // child reports only the count message.
        if (childCount != 2) {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
        } else {
            Expression<?> leftOperand = this.getLeftOperand();
            Expression<?> rightOperand = this.getRightOperand();
            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            } else {
                // The left operand of an assignment must be a variable,
                // possibly wrapped in parentheses; unwrap those first.
                while (leftOperand != null && leftOperand instanceof ParenthesizedExpression) {
                    ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
                    leftOperand = pe.getOperand();
                    // A parenthesized node with no inner operand reports the same null-operand
                    // message as a missing left child; the null then ends the loop and skips the
                    // remaining left-side checks.
                    if (leftOperand == null) {
                        result.addLocalizationMessage(validationMessageOperandNull(0));
                    }
                }
                if (leftOperand != null) {
                    // The type is read before the variable check so that a non-variable operand's
                    // type can be named in the wrong-type message; the same type is then checked
                    // for being numeric, so one bad left operand can produce two messages.
                    Class<?> leftOperandType = this.remapPrimitiveType(leftOperand.getType());
                    if (!(leftOperand instanceof VariableExpression)) {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));
                    } else {
                        VariableExpression variableExpression = (VariableExpression) leftOperand;
                        // A variable node that reports itself constant is treated as a final
                        // variable, and it is reported by name because += would have to overwrite
                        // it.
                        if (variableExpression.isConstant()) {
                            result.addLocalizationMessage(validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }
                    if (leftOperandType == null) {
                        result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                    } else {
                        // Numeric values can be bytes, shorts, ints, longs,
                        // floats, doubles, or characters.
                        if ((Byte.class != leftOperandType) && (Short.class != leftOperandType) && (Integer.class != leftOperandType) && (Long.class != leftOperandType) && (Float.class != leftOperandType) && (Double.class != leftOperandType) && (Character.class != leftOperandType)) {
                            result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(0, leftOperandType));
                        }
                    }
                }
            }
            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            } else {
                // Remap primitive type back to object type if possible.
                Class<?> rightOperandType = this.remapPrimitiveType(rightOperand.getType());
                // Unlike the left side, no unwrapping or variable check is done here, so any
                // expression whose type is numeric passes.
                if (rightOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(1));
                } else {
                    // Numeric values can be bytes, shorts, ints, longs,
                    // floats, doubles, or characters.
                    if ((Byte.class != rightOperandType) && (Short.class != rightOperandType) && (Integer.class != rightOperandType) && (Long.class != rightOperandType) && (Float.class != rightOperandType) && (Double.class != rightOperandType) && (Character.class != rightOperandType)) {
                        result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(1, rightOperandType));
                    }
                }
            }
        }

        return result;
    }

    //
    // Method overrides for Expression
    //

    @Override
    public Class<?> getType() {
        // Predicts the type without evaluating: any double operand gives double, else any float
        // gives float, else any long gives long, and every other numeric mix gives int, so a short
        // plus a char yields Integer.TYPE. Both operands' getType is called directly, so it
        // assumes both children exist, as validate checks.
        Class<?> result = Integer.TYPE;
        Class<?> leftOperandType = this.remapPrimitiveType(this.getLeftOperand().getType());
        Class<?> rightOperandType = this.remapPrimitiveType(this.getRightOperand().getType());

        if ((Double.class == leftOperandType) || (Double.class == rightOperandType)) {
            result = Double.TYPE;
        } else if ((Float.class == leftOperandType) || (Float.class == rightOperandType)) {
            result = Float.TYPE;
        } else if ((Long.class == leftOperandType) || (Long.class == rightOperandType)) {
            result = Long.TYPE;
        }

        return (result);
    }

    @Override
    public Number evaluate() throws Throwable {
        Number result = null;
        // The parentheses are stripped again because validate keeps no unwrapped reference, and
        // evaluate needs the variable node itself to reach its Variable.
        Expression<?> leftOperand = this.getLeftOperand();
        while (leftOperand instanceof ParenthesizedExpression) {
            ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
            leftOperand = pe.getOperand();
        }
        // The cast assumes validate passed; a non-variable left operand throws ClassCastException
        // here, before either side is evaluated.
        VariableExpression variableExpression = (VariableExpression) leftOperand;
        Variable variable = variableExpression.getVariable();
        // The left value is read before the right side is evaluated, so the sum uses the
        // variable's value from before any side effects of the right operand.
        Object left = leftOperand.evaluate();
        Object right = this.getRightOperand().evaluate();
        // Either value being null aborts with NullPointerException before setValue runs, so the
        // variable keeps its old value.
        if (left == null || right == null) {
            throw new NullPointerException();
        }
        // The left value's runtime class picks the helper, and each helper then branches on the
        // right value's class, so each of the seven numeric box types is handled on each side.
        if (left instanceof Byte) {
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
        // The sum is written back and then returned, so the expression's value equals the
        // variable's new value; an Integer 5 with += 2.5 stores and returns Double 7.5, and the
        // variable then holds a Double.
        variable.setValue(result);

        return (result);
    }

    //
    // Method overrides for SimpleTreeNode
    //

    @Override
    public AdditionAssignmentExpression clone() {
        // Only the children are carried over, through cloneChildren, and this class declares no
        // instance fields besides the serialization ID.
        AdditionAssignmentExpression result = new AdditionAssignmentExpression();

        result.addNodes(this.cloneChildren());

        return (result);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Because the class is final, the instanceof test admits only += nodes, so a node of
        // another operator with the same children is never equal; the children are then compared
        // through EqualsHelper.nullableEquals.
        if ((obj != null) && (obj instanceof AdditionAssignmentExpression)) {
            AdditionAssignmentExpression inst = (AdditionAssignmentExpression) obj;
            @SuppressWarnings("unchecked")
            Enumeration<SimpleTreeNode> childNodes = this.children();
            @SuppressWarnings("unchecked")
            Enumeration<SimpleTreeNode> otherChildNodes = inst.children();

            if (EqualsHelper.nullableEquals(childNodes, otherChildNodes)) {
                result = true;
            }
        }

        return (result);
    }

    @Override
    public int hashCode() {
        // The hash comes from the string form, which is built from the class name and the
        // children's text, so it changes whenever the children change; the node should not be
        // altered while it serves as a hash key.
        return (this.toString().hashCode());
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The fully qualified class name keeps this text distinct from other operators that have
        // the same children.
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return (result.toString());
    }

    //
    // Private methods
    //

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being a byte.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandByte(Byte left, Object right) {
        // A byte added to a byte is cast back to byte before boxing as Integer, so it wraps:
        // (byte) 127 + (byte) 1 is 128, which becomes -128 and is stored as Integer -128.
        Number result = null;

        if (right instanceof Byte) {
            result = new Integer((byte) (left.byteValue() + ((Byte) right).byteValue()));
        } else if (right instanceof Short) {
            // A byte plus a short is narrowed to short: (byte) 1 + (short) 32767 is 32768, which
            // wraps to Integer -32768; the int and char branches below keep the full int sum.
            result = new Integer((short) (left.byteValue() + ((Short) right).shortValue()));
        } else if (right instanceof Integer) {
            result = new Integer(left.byteValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.byteValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.byteValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.byteValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            // The char is widened to its code, so (byte) 1 plus 'A' (65) gives Integer 66.
            result = new Integer(left.byteValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being a short.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandShort(Short left, Object right) {
        // A short combined with a byte or a short is narrowed to short before boxing, so (short)
        // 32767 + (byte) 1 wraps to Integer -32768, while (short) 32767 + 1 keeps the int sum and
        // gives Integer 32768.
        Number result = null;

        if (right instanceof Byte) {
            result = new Integer((short) (left.shortValue() + ((Byte) right).byteValue()));
        } else if (right instanceof Short) {
            result = new Integer((short) (left.shortValue() + ((Short) right).shortValue()));
        } else if (right instanceof Integer) {
            result = new Integer(left.shortValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.shortValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.shortValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.shortValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(left.shortValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being an integer.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandInteger(Integer left, Object right) {
        // Sums with a byte, short, int or char right operand are computed in int and wrap on
        // overflow, so 2147483647 + 1 gives Integer -2147483648; a long, float or double right
        // operand widens the result to that type.
        Number result = null;

        if (right instanceof Byte) {
            result = new Integer(left.intValue() + ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer(left.intValue() + ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer(left.intValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.intValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.intValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.intValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(left.intValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being a long.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandLong(Long left, Object right) {
        // The result stays Long for every integral or char right operand, so 9000000000L + 'A'
        // gives Long 9000000065; only a float or double right operand changes the boxed type.
        Number result = null;

        if (right instanceof Byte) {
            result = new Long(left.longValue() + ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Long(left.longValue() + ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Long(left.longValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.longValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            // The long is converted to float before adding, so large values lose precision:
            // 16777217L + 0.0f gives Float 16777216.0.
            result = new Float(left.longValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.longValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Long(left.longValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being a float.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandFloat(Float left, Object right) {
        // Float arithmetic is used for every right operand except a double, so integral and char
        // operands are converted to float first and can round the same way as in the long case.
        Number result = null;

        if (right instanceof Byte) {
            result = new Float(left.floatValue() + ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Float(left.floatValue() + ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Float(left.floatValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Float(left.floatValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.floatValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            // The float is widened exactly, including its binary rounding, so 0.1f + 0.0 gives
            // Double 0.10000000149011612 rather than 0.1.
            result = new Double(left.floatValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Float(left.floatValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being a double.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandDouble(Double left, Object right) {
        // Every branch yields a Double; a float right operand is widened before adding and carries
        // its own rounding into the sum.
        Number result = null;

        if (right instanceof Byte) {
            result = new Double(left.doubleValue() + ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Double(left.doubleValue() + ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Double(left.doubleValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Double(left.doubleValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Double(left.doubleValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.doubleValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Double(left.doubleValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>+=</code> addition assignment operator with the left
     * operand being a character.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the
     *         evaluation
     */
    private Number evaluateLeftOperandCharacter(Character left, Object right) {
        // The char is first widened to its numeric code through an Integer, so 'A' + 'B' gives
        // Integer 131 (65 + 66); unlike the byte and short helpers nothing is narrowed back, so
        // the result is never boxed as a Character.
        Number result = null;

        if (right instanceof Byte) {
            result = new Integer((new Integer(left.charValue())).intValue() + ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer((new Integer(left.charValue())).intValue() + ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer((new Integer(left.charValue())).intValue() + ((Integer) right).intValue());
        } else if (right instanceof Long) {
            // A long right operand makes the sum a long, so 'A' + 10L gives Long 75.
            result = new Long((new Integer(left.charValue())).intValue() + ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float((new Integer(left.charValue())).intValue() + ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double((new Integer(left.charValue())).intValue() + ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer((new Integer(left.charValue())).intValue() + (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Serialization ID field.
     */
    private static final long serialVersionUID = 1L;
}
