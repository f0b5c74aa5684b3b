/*
 * Implements the compound multiply-and-assign node of an expression tree: validate checks the node
 * before it runs, getType reports its static result type, and evaluate computes the product and
 * writes it back into the target variable. The node has exactly two children: a left operand that
 * must resolve, possibly through nested parentheses, to a non-constant variable expression, and a
 * right operand of any accepted numeric type. Evaluation dispatches on the left value's runtime
 * class to one of seven private helpers, each of which dispatches again on the right value's
 * class. The helpers choose the boxed result type, so Java's numeric promotion rules show up here
 * as explicit branches.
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
 * Assignment expression that multiplies the left operand variable by the right operand
 * and stores the result back into the variable.
 */
public final class MultiplicationAssignmentExpression extends BinaryExpression<Number> {
    private static final long serialVersionUID = 1L;

    // ============================================================
    // Expression overriding implementation
    // ============================================================

    @Override
    public LocalizationList validate() {
        // Every problem found is added to this list rather than returned early, so one call can
        // report several faults at once; an empty list means the node passed.
        final LocalizationList locMsgs = new LocalizationList();

        final int childCount = this.getChildCount();
        // The operand checks are only run with exactly two children, because getLeftOperand and
        // getRightOperand depend on that shape.
        if (childCount != 2) {
            locMsgs.addLocalizationMessage(this.validationMessageWrongNumberOfChildren(2, childCount));
        }
        else {
            /*
             * Validate left operand.
             */

            Expression<?> operand = this.getLeftOperand();
            // Reused for both operands: first the unwrapped left operand's type, then the right
            // operand's type.
            Class<?> operandType;

            if (operand == null) {
                locMsgs.addLocalizationMessage(this.validationMessageOperandNull(0));
            }
            else {

                /*
                 * Remove any parenthesized expression containing operand.
                 */

                while ((operand != null) && (operand instanceof ParenthesizedExpression)) {
                    // Each pass strips one layer, so a target written as ((x)) is reduced to x
                    // after two passes.
                    final ParenthesizedExpression parenthesizedExpr = (ParenthesizedExpression) operand;
                    operand = parenthesizedExpr.getOperand();
                    // An empty pair of parentheses ends the loop with a null operand; it is
                    // reported under the left operand's index, 0, like a missing left child.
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
                        // The type is computed before this check so the message can name what was
                        // found in place of a variable, for example a literal.
                        locMsgs.addLocalizationMessage(this.validationMessageOperandTypeWrongType(0, operandType,
                                VariableExpression.class));
                    }
                    else {
                        /*
                         * Make sure the variable holding expression is not a constant variable.
                         */

                        final VariableExpression variableExpression = (VariableExpression) operand;
                        // A constant variable is reported but checking continues, so a constant of
                        // a non-numeric type produces two messages.
                        if (variableExpression.isConstant()) {
                            locMsgs.addLocalizationMessage(this.validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }

                    /*
                     * Make sure that the operand is of a numeric type.
                     */

                    if (operandType == null) {
                        // Byte, Short, Integer, Long, Float, Double and Character are accepted;
                        // Boolean, String and other types get the not-numeric message.
                        locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNull(0));
                    }
                    else if ((Byte.class != operandType) && (Short.class != operandType) && (Integer.class != operandType)
                            && (Long.class != operandType) && (Float.class != operandType) && (Double.class != operandType)
                            && (Character.class != operandType)) {
                        locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNotNumeric(0, operandType));
                    }

                }
            }

            /*
             * Validate right operand.
             */

            operand = this.getRightOperand();

            // The right operand is not unwrapped from parentheses, since it only supplies a value
            // and its own getType is used as it stands.
            if (operand == null) {
                locMsgs.addLocalizationMessage(this.validationMessageOperandNull(1));
            }
            else {

                /*
                 * Determine operand type.
                 */
                operandType = this.remapPrimitiveType(operand.getType());

                /*
                 * Make sure that the operand is of a numeric type.
                 */

                if (operandType == null) {
                    // The right operand only has to be numeric; it may be a constant or any other
                    // expression.
                    locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNull(1));
                }
                else if ((Byte.class != operandType) && (Short.class != operandType) && (Integer.class != operandType)
                        && (Long.class != operandType) && (Float.class != operandType) && (Double.class != operandType)
                        && (Character.class != operandType)) {
                    locMsgs.addLocalizationMessage(this.validationMessageOperandTypeNotNumeric(1, operandType));
                }

            }

        }

        return locMsgs;
    }

    /**
     * Gets the return type of the statement.
     *
     * @return
     *         The return type of the statement: the widest numeric type of the operands,
     *         at least int.
     */

    @Override
    public Class<?> getType() {
        // Byte, short and char pairs fall through to int, matching Java's binary numeric
        // promotion; for example byte times short reports int.
        Class<?> result = int.class;

        // The two operand types are compared against wrapper classes, so each branch below tests
        // for Double, Float or Long in either position.
        final Class<?> leftType = this.remapPrimitiveType(this.getLeftOperand().getType());
        final Class<?> rightType = this.remapPrimitiveType(this.getRightOperand().getType());

        /*
         * Double has the highest precedence.
         */

        if ((Double.class == leftType) || (Double.class == rightType)) {
            // Either side being double wins even when the other side is float or long, for example
            // float times double reports double.
            result = double.class;
        }

        /*
         * Float has the second highest precedence.
         */
        else if ((Float.class == leftType) || (Float.class == rightType)) {
            result = float.class;
        }

        /*
         * Long has the third highest precedence.
         */
        else if ((Long.class == leftType) || (Long.class == rightType)) {
            // Long is reached only when neither side is float or double, so long times float
            // reports float.
            result = long.class;
        }

        // The returned classes are primitive classes, while the values built by evaluate are boxed
        // wrappers.
        return result;
    }

    /**
     * MultiplicationAssignmentExpression's implementation of the evaluate method. Please refer to Expression's
     * javadoc for detailed documentation of this method.
     */

    @Override
    public Number evaluate() throws Throwable {
        Number result = null;
        // Kept as a local so the loop below can peel off parentheses without changing the tree.
        Expression<?> leftOperand = this.getLeftOperand();

        /*
         * Remove any parenthesized expression containing operand.
         */

        while (leftOperand instanceof ParenthesizedExpression) {
            final ParenthesizedExpression parenthesizedExpr = (ParenthesizedExpression) leftOperand;
            leftOperand = parenthesizedExpr.getOperand();
        }

        // This cast relies on validate having rejected any target that is not a variable
        // expression; without that, evaluation fails here with a ClassCastException.
        final VariableExpression variableExpression = (VariableExpression) leftOperand;
        // The variable is looked up before either side is evaluated, so the write at the end goes
        // to the same variable the left value was read from.
        final Variable variable = variableExpression.getVariable();
        // The left side is read before the right side is evaluated, so side effects in the right
        // operand run after the old value has been read.
        final Object left = leftOperand.evaluate();
        final Object right = this.getRightOperand().evaluate();

        /*
         * Ensure that the left operand and right operand is not null.
         */

        if ((left != null) && (right != null)) {
            /*
             * The left operand is a number.
             */
            if (left instanceof Byte) {
                // Each helper is chosen by the left value's runtime class and then branches on the
                // right value's class, so seven helpers cover every pair of accepted types.
                result = evaluateLeftOperandByte((Byte) left, right);
            }
            else if (left instanceof Short) {
                result = evaluateLeftOperandShort((Short) left, right);
            }
            else if (left instanceof Integer) {
                result = evaluateLeftOperandInteger((Integer) left, right);
            }
            else if (left instanceof Long) {
                result = evaluateLeftOperandLong((Long) left, right);
            }
            else if (left instanceof Float) {
                result = evaluateLeftOperandFloat((Float) left, right);
            }
            else if (left instanceof Double) {
                result = evaluateLeftOperandDouble((Double) left, right);
            }
            else if (left instanceof Character) {
                result = evaluateLeftOperandCharacter((Character) left, right);
            }
            
            // The variable is written only after both sides evaluated to non-null values, and the
            // product written is the same object that evaluate returns.
            variable.setValue(result);
        }
        else {
            // A null on either side throws before any assignment, so the variable keeps its old
            // value.
            throw new NullPointerException();
        }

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
    public MultiplicationAssignmentExpression clone() {
        final MultiplicationAssignmentExpression result = new MultiplicationAssignmentExpression();
        // The copy holds cloned children and shares none of this node's child nodes, so changes to
        // the copy's operands do not reach this node.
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

        if ((obj != null) && (obj instanceof MultiplicationAssignmentExpression)) {
            final MultiplicationAssignmentExpression other = (MultiplicationAssignmentExpression) obj;

            final Enumeration<SimpleTreeNode> thisChildren = this.children();
            final Enumeration<SimpleTreeNode> otherChildren = other.children();

            // Any two nodes of this class are equal when their child enumerations match, so
            // equality depends only on the operands.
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
        // The hash is derived from toString, which includes the class name and the children, so it
        // changes whenever an operand's string form changes.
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
        // The children's string forms are included, which keeps two nodes with different operands
        // from printing identically.
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return result.toString();
    }

    /**
     * Integral results are narrowed to the width of the narrower integral operand before boxing,
     * while mixing with long, float or double widens instead.
     */
    private Number evaluateLeftOperandByte(final Byte left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            // The product is computed in int and then cut to a byte before boxing, for example 100
            // times 3 gives 300, which becomes 44.
            result = new Integer((byte) (left.byteValue() * ((Byte) right).byteValue()));
        }
        else if (right instanceof Short) {
            // Only narrowed to short, not to byte, so 100 times 1000 keeps its full value 100000
            // mod 65536 treated as signed, giving -31072.
            result = new Integer((short) (left.byteValue() * ((Short) right).shortValue()));
        }
        else if (right instanceof Integer) {
            // No narrowing here, so the full int product is stored, for example 100 times 1000
            // gives 100000.
            result = new Integer(left.byteValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            // The byte is widened to long before multiplying, so the product cannot overflow int.
            result = new Long(left.byteValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Float(left.byteValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            result = new Double(left.byteValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            // The char is widened to its unsigned numeric value before multiplying, and the result
            // is a full-width Integer.
            result = new Integer(left.byteValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }

    /**
     * Follows the same pattern as the byte helper, with short as the narrowing width for byte and
     * short right operands.
     */
    private Number evaluateLeftOperandShort(final Short left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            // A short times a byte is cut to a short, for example 200 times 200 gives 40000, which
            // becomes -25536.
            result = new Integer((short) (left.shortValue() * ((Byte) right).byteValue()));
        }
        else if (right instanceof Short) {
            result = new Integer((short) (left.shortValue() * ((Short) right).shortValue()));
        }
        else if (right instanceof Integer) {
            // An int right operand leaves the product at full int width with no narrowing.
            result = new Integer(left.shortValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            // Widened to long before the multiply, so large short times long values keep their
            // full product.
            result = new Long(left.shortValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Float(left.shortValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            result = new Double(left.shortValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            result = new Integer(left.shortValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }

    /**
     * Int by int products wrap on overflow, for example 65536 times 65536 gives 0, and the same
     * wrapping applies to the byte, short and char branches.
     */
    private Number evaluateLeftOperandInteger(final Integer left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Integer(left.intValue() * ((Byte) right).byteValue());
        }
        else if (right instanceof Short) {
            result = new Integer(left.intValue() * ((Short) right).shortValue());
        }
        else if (right instanceof Integer) {
            // Both operands are int, so the product uses int arithmetic and any overflow wraps
            // before boxing.
            result = new Integer(left.intValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            // The int is widened to long first, so 65536 times 65536L gives 4294967296 rather than
            // 0.
            result = new Long(left.intValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Float(left.intValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            result = new Double(left.intValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            result = new Integer(left.intValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }

    /**
     * Every integral right operand gives a Long, because the left long widens the other side
     * before multiplying.
     */
    private Number evaluateLeftOperandLong(final Long left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            // The byte is widened to long, so overflow happens only at the long range.
            result = new Long(left.longValue() * ((Byte) right).byteValue());
        }
        else if (right instanceof Short) {
            result = new Long(left.longValue() * ((Short) right).shortValue());
        }
        else if (right instanceof Integer) {
            result = new Long(left.longValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            result = new Long(left.longValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Float(left.longValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            result = new Double(left.longValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            // A char right operand is widened through int to long, so the result stays a Long.
            result = new Long(left.longValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }

    /**
     * Integral right operands are converted to float, so the product is a Float; only a double
     * right operand gives a Double.
     */
    private Number evaluateLeftOperandFloat(final Float left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Float(left.floatValue() * ((Byte) right).byteValue());
        }
        else if (right instanceof Short) {
            result = new Float(left.floatValue() * ((Short) right).shortValue());
        }
        else if (right instanceof Integer) {
            result = new Float(left.floatValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            // The long is converted to float before multiplying, so very large long values may
            // lose low-order digits.
            result = new Float(left.floatValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Float(left.floatValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            // The float is widened to double first, so the product keeps double precision.
            result = new Double(left.floatValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            // The char's numeric value is converted to float, for example 2.5f times a char of
            // value 4 gives 10.0f.
            result = new Float(left.floatValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }

    /**
     * Every right operand type is widened to double, so this helper always returns a Double.
     */
    private Number evaluateLeftOperandDouble(final Double left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            result = new Double(left.doubleValue() * ((Byte) right).byteValue());
        }
        else if (right instanceof Short) {
            result = new Double(left.doubleValue() * ((Short) right).shortValue());
        }
        else if (right instanceof Integer) {
            result = new Double(left.doubleValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            result = new Double(left.doubleValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Double(left.doubleValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            result = new Double(left.doubleValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            // A char right operand is multiplied by its numeric value, for example 1.5 times a
            // char of value 4 gives 6.0.
            result = new Double(left.doubleValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }

    /**
     * The left char takes part through its numeric value, widened to int, so the product is never
     * narrowed back to char.
     */
    private Number evaluateLeftOperandCharacter(final Character left, final Object right) {
        Number result = null;

        if (right instanceof Byte) {
            // A char of value 3 times a byte of 4 gives Integer 12; unlike the byte and short
            // helpers there is no cast to a narrower type.
            result = new Integer(new Integer(left.charValue()).intValue() * ((Byte) right).byteValue());
        }
        else if (right instanceof Short) {
            result = new Integer(new Integer(left.charValue()).intValue() * ((Short) right).shortValue());
        }
        else if (right instanceof Integer) {
            result = new Integer(new Integer(left.charValue()).intValue() * ((Integer) right).intValue());
        }
        else if (right instanceof Long) {
            // The char is widened to long by the multiplication, so this branch returns a Long.
            result = new Long(new Integer(left.charValue()).intValue() * ((Long) right).longValue());
        }
        else if (right instanceof Float) {
            result = new Float(new Integer(left.charValue()).intValue() * ((Float) right).floatValue());
        }
        else if (right instanceof Double) {
            result = new Double(new Integer(left.charValue()).intValue() * ((Double) right).doubleValue());
        }
        else if (right instanceof Character) {
            // Both chars are widened to int, so two chars of value 300 give Integer 90000, which
            // exceeds the char range.
            result = new Integer(new Integer(left.charValue()).intValue() * new Integer(((Character) right).charValue()).intValue());
        }

        return result;
    }
}
