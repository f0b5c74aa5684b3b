package com.zaldetra.install.utility.language.syntax.expression.additive;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * The entity that represents the <code>-</code> subtraction operator in a
 * numerical expression.
 * 
 */
public final class SubtractionExpression extends BinaryExpression<Number> {

    /**
     * The SubtractionExpression constructor
     */
    public SubtractionExpression() {
        super();
    }

    // BinaryExpression method overrides

    @Override
    public LocalizationList validate() {
        // Every problem found is added to the returned list rather than thrown, so one pass
        // reports all errors; an empty list means the node is valid.
        LocalizationList result = new LocalizationList();
        int childCount = this.getChildCount();
        // Operands are only inspected when there are exactly two children, since the left and
        // right operand getters assume that shape.
        if (childCount != 2) {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
        } else {
            Expression<?> leftOperand = this.getLeftOperand();
            Expression<?> rightOperand = this.getRightOperand();
            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            } else {
                // Remap primitive type back to object type if possible.
                Class<?> leftOperandType = this.remapPrimitiveType(leftOperand.getType());
                // A null type from the left operand is reported on its own and skips the numeric
                // check, so the same operand never gets two messages.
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
            // The right operand is checked even when the left one failed, so both operand errors
            // appear in the same list.
            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            } else {
                // Remap primitive type back to object type if possible.
                Class<?> rightOperandType = this.remapPrimitiveType(rightOperand.getType());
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
    public boolean isConstant() {
        boolean result = false;

        // Both operands must be constant; a single non-constant side makes the whole subtraction
        // non-constant.
        if (this.getLeftOperand().isConstant() && this.getRightOperand().isConstant()) {
            result = true;
        }

        return (result);
    }

    @Override
    public Class<?> getType() {
        // Byte, Short, Character and Integer operands all fall through to int, following Java's
        // binary numeric promotion.
        Class<?> result = Integer.TYPE;
        Class<?> leftOperandType = this.remapPrimitiveType(this.getLeftOperand().getType());
        Class<?> rightOperandType = this.remapPrimitiveType(this.getRightOperand().getType());

        // Wider types are tested first so the widest operand wins; double with long yields double,
        // not long.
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
        // Both operands are evaluated before the null check, so any side effects of the right
        // operand happen even when the left value is null.
        Object left = this.getLeftOperand().evaluate();
        Object right = this.getRightOperand().evaluate();

        // A null on either side is reported as a NullPointerException instead of a null result.
        if ((left != null) && (right != null)) {
            // A left value of a type outside these seven cases falls through and the method
            // returns null without throwing.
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
        } else {
            throw new NullPointerException();
        }

        return (result);
    }

    //
    // Method overrides for SimpleTreeNode
    //

    @Override
    public SubtractionExpression clone() {
        SubtractionExpression result = new SubtractionExpression();

        // Only the children are copied; this class holds no other state, so a clone with equal
        // children is equal to the original.
        result.addNodes(this.cloneChildren());

        return (result);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Equality compares only the child nodes, so two subtractions of equal operands are equal
        // whatever their parents.
        if ((obj != null) && (obj instanceof SubtractionExpression)) {
            SubtractionExpression inst = (SubtractionExpression) obj;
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
        // The hash is taken from toString, which covers the class name and the children, keeping
        // it consistent with equals as long as the children's string forms follow their equality.
        return (this.toString().hashCode());
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return (result.toString());
    }

    //
    // Private methods
    //

    /**
     * Evaluates the <code>-</code> operator with the left operand being a byte.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandByte(Byte left, Object right) {
        Number result = null;

        // A right value of an unlisted type leaves the result null.
        if (right instanceof Byte) {
            // The byte difference is promoted to int before boxing as Integer, so
            // (byte) -128 - (byte) 1 gives -129.
            result = new Integer(left.byteValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            // The byte/short difference is kept as an int and boxed as Integer.
            result = new Integer(left.byteValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer(left.byteValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.byteValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.byteValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.byteValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            // The char is widened to its code value before subtracting, so (byte) 1 - 'A' gives 1
            // - 65 = -64.
            result = new Integer(left.byteValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>-</code> operator with the left operand being a short.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandShort(Short left, Object right) {
        Number result = null;

        if (right instanceof Byte) {
            // A short result is promoted to int before boxing as Integer, so (short) -32768 -
            // (byte) 1 becomes -32769.
            result = new Integer(left.shortValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer(left.shortValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer(left.shortValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.shortValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.shortValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.shortValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(left.shortValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>-</code> operator with the left operand being an integer.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandInteger(Integer left, Object right) {
        Number result = null;

        if (right instanceof Byte) {
            // Integer differences are not widened, so Integer.MIN_VALUE - 1 wraps to
            // Integer.MAX_VALUE.
            result = new Integer(left.intValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer(left.intValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer(left.intValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            // Once either side is long the subtraction is done in long, so an int left operand
            // cannot wrap at 32 bits here.
            result = new Long(left.intValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.intValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.intValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Integer(left.intValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>-</code> operator with the left operand being a long.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandLong(Long left, Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Long(left.longValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Long(left.longValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Long(left.longValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long(left.longValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            // A long minus a float is computed in float, so large longs lose precision; 2^53 + 1 -
            // 0f is not exact.
            result = new Float(left.longValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.longValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Long(left.longValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>-</code> operator with the left operand being a float.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandFloat(Float left, Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Float(left.floatValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Float(left.floatValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Float(left.floatValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Float(left.floatValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float(left.floatValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            // A float minus a double is widened to double, so the result keeps the float's
            // rounding error, such as 0.1f - 0.0.
            result = new Double(left.floatValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Float(left.floatValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>-</code> operator with the left operand being a double.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandDouble(Double left, Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Double(left.doubleValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Double(left.doubleValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Double(left.doubleValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Double(left.doubleValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Double(left.doubleValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double(left.doubleValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            result = new Double(left.doubleValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Evaluates the <code>-</code> operator with the left operand being a character.
     * 
     * @param left a left operand
     * @param right a right operand
     * @return a <code>Number</code> object that encapsulates the result of the evaluation
     */
    private Number evaluateLeftOperandCharacter(Character left, Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Integer((new Integer(left.charValue())).intValue() - ((Byte) right).byteValue());
        } else if (right instanceof Short) {
            result = new Integer((new Integer(left.charValue())).intValue() - ((Short) right).shortValue());
        } else if (right instanceof Integer) {
            result = new Integer((new Integer(left.charValue())).intValue() - ((Integer) right).intValue());
        } else if (right instanceof Long) {
            result = new Long((new Integer(left.charValue())).intValue() - ((Long) right).longValue());
        } else if (right instanceof Float) {
            result = new Float((new Integer(left.charValue())).intValue() - ((Float) right).floatValue());
        } else if (right instanceof Double) {
            result = new Double((new Integer(left.charValue())).intValue() - ((Double) right).doubleValue());
        } else if (right instanceof Character) {
            // Two chars subtract as ints and can go negative: 'a' - 'b' gives -1 as an Integer,
            // not a Character.
            result = new Integer((new Integer(left.charValue())).intValue() - (new Integer(((Character) right).charValue())).intValue());
        }

        return (result);
    }

    /**
     * Serialization ID field.
     */
    private static final long serialVersionUID = 1L;
}
