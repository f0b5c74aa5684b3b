/*
 * Implements the equality test of the expression tree as a two-operand node whose value is
 * boolean. validate checks the child count, that both operands exist and that their types can be
 * compared, and it reports every problem it finds. evaluate computes both operands and chooses a
 * comparison from their runtime classes: null handling, Boolean against Boolean, numeric
 * promotion, or reference identity. clone, equals, hashCode and toString all work from the node's
 * children, so two nodes match when their children match, and the hash follows the printed form.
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
public final class EqualityExpression
        extends BinaryExpression<Boolean> {
    private static final long serialVersionUID = 0x1L;


    /**
     * Collects all problems into one list rather than stopping at the first. A node with a wrong
     * child count still gets its operand checks, and an empty list means no problem was found.
     */
    @Override
    public LocalizationList validate() {
        LocalizationList result;

        result = new LocalizationList();

        {
            int childCount;

            childCount = this.getChildCount();

            // Exactly two children are required; any other count is reported with the expected
            // value 2 and the actual count, for example 2 and 3.
            if (childCount != 2) {
                result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
            }
        }

        {
            Expression<?> leftOperand;
            Expression<?> rightOperand;

            leftOperand  = this.getLeftOperand();
            rightOperand = this.getRightOperand();

            // Indexes 0 and 1 identify the left and right operand in the messages, and both null
            // checks run independently.
            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            }
            
            
            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            }

            // Type compatibility is checked only when both operands exist, because getType needs a
            // node to call it on.
            if ((leftOperand != null) &&
                (rightOperand != null)) {

                Class<?> leftOperandType;
                Class<?> rightOperandType;

                leftOperandType = leftOperand.getType();
                rightOperandType = rightOperand.getType();

                // The checks below compare against wrapper classes such as Boolean.class, so both
                // types are first passed through remapPrimitiveType.
                leftOperandType = remapPrimitiveType(leftOperandType);
                rightOperandType = remapPrimitiveType(rightOperandType);

                // If either type is null, the type check is skipped and no message is added.
                if ((leftOperandType != null) &&
                    (rightOperandType != null)) {

                    boolean validDatatypes;

                    validDatatypes = false;

                    // Three cases are accepted: both Boolean; both from the numeric set, which
                    // includes Character, so Integer with Character passes; otherwise one type
                    // must be assignable from the other. Boolean on the left with Integer on the
                    // right reaches the assignability test and fails.
                    if ((Boolean.class == leftOperandType) && (Boolean.class == rightOperandType)) {
                        validDatatypes = true;
                    } else if ((Byte.class == leftOperandType)      ||
                               (Short.class == leftOperandType)     ||
                               (Integer.class == leftOperandType)   ||
                               (Long.class == leftOperandType)      ||
                               (Float.class == leftOperandType)     ||
                               (Double.class == leftOperandType)    ||
                               (Character.class == leftOperandType)) {
                        // A numeric left type never falls through to the assignability test, so
                        // Integer with Number or Object on the right is rejected here.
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
                        // Either direction of assignability is enough, so Object with String
                        // passes in either order, while String with Integer fails.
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
     * Both operands are evaluated, left first, before any comparison is made, and any Throwable
     * they raise propagates unchanged.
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

            // Two nulls count as equal, and null against any non-null value counts as unequal, so
            // null never reaches the typed comparisons below.
            if (left == null) {
                if (right == null) {
                    result = Boolean.TRUE;
                } else {
                    result = Boolean.FALSE;
                }
            } else {
                if (right == null) {
                    result = Boolean.FALSE;
                } else {
                    // Only a pair of Booleans takes this branch. A Boolean paired with a number or
                    // any other object falls through to the final branch.
                    if ((left instanceof Boolean) && (right instanceof Boolean)) {

                        Boolean a;
                        Boolean b;

                        a = (Boolean)left;
                        b = (Boolean)right;

                        result = a == b;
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

                        // A Character is widened to its int code, so 'A' compares equal to the
                        // Integer 65.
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
                        
                        // Promotion follows Java's binary numeric order: Double ranks above Float,
                        // which ranks above Long, and everything else compares as int. Integer 3
                        // with Double 3.0 compares 3.0 == 3.0 and yields true, while Long 5 with
                        // Short 5 compares as long.
                        if ((a instanceof Double) || (b instanceof Double)) {

                            double aa;
                            double bb;

                            aa = a.doubleValue();
                            bb = b.doubleValue();

                            result = aa == bb;
                        } else if ((a instanceof Float) || (b instanceof Float)) {

                            float aa;
                            float bb;

                            aa = a.floatValue();
                            bb = b.floatValue();

                            result = aa == bb;
                        } else if ((a instanceof Long) || (b instanceof Long)) {

                            long aa;
                            long bb;

                            aa = a.longValue();
                            bb = b.longValue();

                            result = aa == bb;
                        } else { 

                            // Only Byte, Short, Integer and converted Character values reach this
                            // branch, so intValue loses nothing.
                            int aa;
                            int bb;

                            aa = a.intValue(); 
                            bb = b.intValue(); 

                            result = aa == bb; 
                        }
                    } else {
                        // Any other pair, including a String with an Integer, is compared with ==,
                        // which tests whether both are the same object.
                        result = left == right;
                    }
                }
            }
        }

        return(result);
    }


    /**
     * A new node receives the copies made by cloneChildren; this class has no other instance state
     * to carry over.
     */
    @Override
    public EqualityExpression clone() {
        EqualityExpression result;

        result = new EqualityExpression();

        result.addNodes(this.cloneChildren());

        return(result);
    }

    /**
     * Matches only another EqualityExpression whose child enumeration EqualsHelper.nullableEquals
     * reports as equal. An InequalityExpression with the same children never matches.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;

        result = false;

        if ((obj != null) && (obj instanceof EqualityExpression)) {

            EqualityExpression inst;

            inst = (EqualityExpression)obj;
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
     * Produces [class=<full class name>,children=<text>], where ToStringHelper renders the
     * children.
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
