/*
 * Implements the inequality test of the expression tree as a two-operand node whose value is
 * boolean. Validation is identical to the equality node: child count, operand presence and type
 * compatibility are checked, and every problem found is reported. evaluate returns the negation of
 * the equality outcome for each case: null handling, Boolean pairs, promoted numbers, and
 * reference identity for everything else. Copying, equality, hashing and printing work from the
 * children alone.
 */
package com.zaldetra.install.utility.language.syntax.expression.equality;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Final node with no state of its own beyond the serial version; its operands come from the
 * inherited left and right operand getters.
 */
public final class InequalityExpression
        extends BinaryExpression<Boolean> {
    private static final long serialVersionUID = 0x1L;


    /**
     * Collects all problems into one list rather than stopping at the first, so child-count and
     * operand messages can appear together; an empty list means no problem was found.
     */
    @Override
    public LocalizationList validate() {
        LocalizationList result;

        result = new LocalizationList();

        {
            int childCount;

            childCount = this.getChildCount();

            // Exactly two children are required; any other count is reported with the expected
            // value 2 and the actual count.
            if (childCount != 2) {
                result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
            }
        }

        {
            Expression<?> leftOperand;
            Expression<?> rightOperand;

            leftOperand  = this.getLeftOperand();
            rightOperand = this.getRightOperand();

            // Indexes 0 and 1 identify the left and right operand, and both null checks run
            // independently.
            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            }
            
            
            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            }

            // Type compatibility is checked only when both operands exist.
            if ((leftOperand != null) &&
                (rightOperand != null)) {

                Class<?> leftOperandType;
                Class<?> rightOperandType;

                leftOperandType = leftOperand.getType();
                rightOperandType = rightOperand.getType();

                // The checks below compare against wrapper classes, so both types are first passed
                // through remapPrimitiveType.
                leftOperandType = remapPrimitiveType(leftOperandType);
                rightOperandType = remapPrimitiveType(rightOperandType);

                // If either type is null, the type check is skipped and no message is added.
                if ((leftOperandType != null) &&
                    (rightOperandType != null)) {

                    boolean validDatatypes;

                    validDatatypes = false;

                    // Accepted pairs: both Boolean; both from the numeric set including Character,
                    // so Long with Character passes; otherwise one type must be assignable from
                    // the other. Boolean with Integer fails in either order.
                    if ((Boolean.class == leftOperandType) && (Boolean.class == rightOperandType)) {
                        validDatatypes = true;
                    } else if ((Byte.class == leftOperandType)      ||
                               (Short.class == leftOperandType)     ||
                               (Integer.class == leftOperandType)   ||
                               (Long.class == leftOperandType)      ||
                               (Float.class == leftOperandType)     ||
                               (Double.class == leftOperandType)    ||
                               (Character.class == leftOperandType)) {
                        // A numeric left type never reaches the assignability test, so Double on
                        // the left with Number on the right is rejected.
                        if ((Byte.class == rightOperandType)      ||
                            (Short.class == rightOperandType)     ||
                            (Integer.class == rightOperandType)   ||
                            (Long.class == rightOperandType)      ||
                            (Float.class == rightOperandType)     ||
                            (Double.class == rightOperandType)    ||
                            (Character.class == rightOperandType)) {
                            validDatatypes = true;
                        }
                    } else {
                        // Either direction is enough, so Object with String passes whichever side
                        // each is on.
                        if (leftOperandType.isAssignableFrom(rightOperandType)) {
                            validDatatypes = true;
                        } else {
                            if (rightOperandType.isAssignableFrom(leftOperandType)) {
                                validDatatypes = true;
                            }
                        }
                    }

                    // One mismatch message carries both remapped types.
                    if (!validDatatypes) {
                        result.addLocalizationMessage(validationMessageEqualityOperandTypeMismatch(leftOperandType, rightOperandType));
                    }
                }
            }
        }

        return(result);
    }

    /**
     * Returns true only when both operands are constant. Both getters are dereferenced without a
     * null check, so the node needs both operands present.
     */
    @Override
    public boolean isConstant() {
        boolean result;

        result = false;

        if (this.getLeftOperand().isConstant() && this.getRightOperand().isConstant()) {
            result = true;
        }

        return(result);
    }


    /**
     * Always the primitive boolean class, whatever the operand types.
     */
    @Override
    public Class<?> getType() {
        return(boolean.class);
    }

    /**
     * Both operands are evaluated, left first, before any comparison, and any Throwable they raise
     * propagates unchanged.
     */
    @Override
    public Boolean evaluate()
            throws Throwable {
        Boolean result;

        result = null;

        {
            Object left;
            Object right;

            left = this.getLeftOperand().evaluate();
            right = this.getRightOperand().evaluate();

            // Two nulls are not unequal, so the result is false; null against any non-null value
            // yields true. Null never reaches the typed comparisons.
            if (left == null) {
                if (right == null) {
                    result = Boolean.FALSE;
                } else {
                    result = Boolean.TRUE;
                }
            } else {
                if (right == null) {
                    result = Boolean.TRUE;
                } else {
                    // Only a pair of Booleans takes this branch; a Boolean mixed with any other
                    // type falls through to the final branch.
                    if ((left instanceof Boolean) && (right instanceof Boolean)) {

                        Boolean a;
                        Boolean b;

                        a = (Boolean)left;
                        b = (Boolean)right;

                        result = a != b;
                    } else if ( ((left instanceof Byte)      ||
                                 (left instanceof Short)     ||
                                 (left instanceof Integer)   ||
                                 (left instanceof Long)      ||
                                 (left instanceof Float)     ||
                                 (left instanceof Double)    ||
                                 (left instanceof Character)) &&
                                ((right instanceof Byte)      ||
                                 (right instanceof Short)     ||
                                 (right instanceof Integer)   ||
                                 (right instanceof Long)      ||
                                 (right instanceof Float)     ||
                                 (right instanceof Double)    ||
                                 (right instanceof Character))) {

                        Number a;
                        Number b;

                        // A Character is widened to its int code, so 'A' against the Integer 65
                        // yields false.
                        if (left instanceof Character) {
                            Character c;

                            c = (Character)left;
                            
                            a = Integer.valueOf(c.charValue());
                        } else {
                            a = (Number)left;
                        }
                        
                        if (right instanceof Character) {
                            Character c;

                            c = (Character)right;
                            
                            b = Integer.valueOf(c.charValue());
                        } else {
                            b = (Number)right;
                        }
                        
                        // Promotion order is Double, then Float, then Long, then int. Integer 3
                        // against Double 3.5 compares 3.0 != 3.5 and yields true, while Short 7
                        // against Long 7 compares as long and yields false.
                        if ((a instanceof Double) || (b instanceof Double)) {

                            double aa;
                            double bb;

                            aa = a.doubleValue();
                            bb = b.doubleValue();

                            result = aa != bb;
                        } else if ((a instanceof Float) || (b instanceof Float)) {

                            float aa;
                            float bb;

                            aa = a.floatValue();
                            bb = b.floatValue();

                            result = aa != bb;
                        } else if ((a instanceof Long) || (b instanceof Long)) {

                            long aa;
                            long bb;

                            aa = a.longValue();
                            bb = b.longValue();

                            result = aa != bb;
                        } else { 

                            // Only Byte, Short, Integer and converted Character values reach this
                            // branch, so intValue loses nothing.
                            int aa;
                            int bb;

                            aa = a.intValue(); 
                            bb = b.intValue(); 

                            result = aa != bb; 
                        }
                    } else {
                        // Any other pair is compared with !=, which is true unless both sides are
                        // the same object.
                        result = left != right;
                    }
                }
            }
        }

        return(result);
    }


    /**
     * A new node receives the copies made by cloneChildren; no other instance state exists.
     */
    @Override
    public InequalityExpression clone() {
        InequalityExpression result;

        result = new InequalityExpression();

        result.addNodes(this.cloneChildren());

        return(result);
    }

    /**
     * Matches only another InequalityExpression whose child enumeration
     * EqualsHelper.nullableEquals reports as equal; an EqualityExpression with the same children
     * never matches.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;

        result = false;

        if ((obj != null) && (obj instanceof InequalityExpression)) {

            InequalityExpression inst;

            inst = (InequalityExpression)obj;
            {
                Enumeration<SimpleTreeNode> a;
                Enumeration<SimpleTreeNode> aa;

                a = this.children();
                aa = inst.children();

                if (EqualsHelper.nullableEquals(a, aa)) {
                    result = true;
                }
            }
        }

        return(result);
    }

    /**
     * The hash is taken from the toString text, which holds the class name and the children.
     */
    @Override
    public int hashCode() {
        return(this.toString().hashCode());
    }

    /**
     * Produces [class=<full class name>,children=<text>], with the children rendered by
     * ToStringHelper.
     */
    @Override
    public String toString() {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return(result.toString());
    }
}
