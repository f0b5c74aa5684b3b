package com.zaldetra.install.utility.language.syntax.expression.relational;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * This expression represents a greater-than-or-equal to comparison operation.
 *
 */
public final class GreaterThanOrEqualExpression
extends BinaryExpression<Boolean> {
    
    // Serialization declaration.
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     */
    public GreaterThanOrEqualExpression() {
        super();
        return;
    }

    /**
     * Validate the operator. There must be two operands defined and both must
     * be numeric types. In order to avoid validating for overflow of the
     * data-types when coerced, this is not performed unless evaluate is
     * called. If throwing an exception is not acceptable and no risk of
     * coercion overflow is present, then isConstant should be called first to
     * determine whether the operator itself can be evaluated; if it is not
     * constant it may still be evaluated. Returns a localization list with
     * the validation messages that indicate any problems with the node.
     * 
     * @return A localization list indicating any validation issues.
     */
    public LocalizationList validate() {
        LocalizationList result;

        result = new LocalizationList();
        
        // Ensure exactly two children.        
        final int children = getChildCount();
        // A wrong child count skips the operand checks, so this node reports just one message in
        // that case.
        if (children != 2) {
            result.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(2, children));
        } else {
            // Pull out left and right operands as expressions.
            final Expression<?> left = getLeftOperand();
            final Expression<?> right = getRightOperand();
            
            // Declare a variable for use with children below. It will hold the
            // operand types that are not null and are purportedly numeric.
            Class<?> type;
            
            // Check left operand for null and invalid types.
            if (left == null) {
                result.addLocalizationMessage(
                    validationMessageOperandNull(0));
            } else {
                // Check whether the resulting type (of the operand) is null or
                // a proper numeric type.
                type = remapPrimitiveType(left.getType());
                
                if (type == null) {
                    result.addLocalizationMessage(
                        validationMessageOperandTypeNull(0));
                } else if ((Byte.class         == type)
                        || (Short.class        == type)
                        || (Integer.class      == type)
                        || (Long.class         == type)
                        || (Float.class        == type)
                        || (Double.class       == type)
                        || (Character.class    == type)) {
                    // Don't set anything for this case.
                } else {
                    // Non-numeric operand types are reported in the returned list rather than
                    // thrown; checks for both operands run, so both can appear at once.
                    result.addLocalizationMessage(
                        validationMessageOperandTypeNotNumeric(0, type));
                }
            }
            
            // Check right operand for null and invalid types.
            if (right == null) {
                result.addLocalizationMessage(
                    validationMessageOperandNull(1));
            } else {
                // Check whether the resulting type (of the operand) is null or
                // a proper numeric type.
                type = remapPrimitiveType(right.getType());
                
                if (type == null) {
                    result.addLocalizationMessage(
                        validationMessageOperandTypeNull(1));
                } else if ((Byte.class         == type)
                        || (Short.class        == type)
                        || (Integer.class      == type)
                        || (Long.class         == type)
                        || (Float.class        == type)
                        || (Double.class       == type)
                        || (Character.class    == type)) {
                    // Don't set anything for this case.
                } else {
                    result.addLocalizationMessage(
                        validationMessageOperandTypeNotNumeric(1, type));
                }
            }
            
        }
        
        return result;
    }

    /**
     * True if both of the children of this node are itself also constants.
     * 
     * @return True if this expression is constant and is therefore safe to
     *         evaluate during parsing; false if it's not.
     */
    public boolean isConstant() {
        boolean result = false;
        
        // If both children are constants, return true.
        if (getLeftOperand().isConstant()
         && getRightOperand().isConstant()) {
            result = true;
        }
        
        return result;
    }

    /**
     * Return the type that this expression evaluates to. This will always
     * be boolean.
     * 
     * @return The type that this expression evaluates to.
     */
    public Class<?> getType() {
        // The result type is always boolean, whatever the operand types are.
        return boolean.class;
    }
    
    /**
     * Evaluate the current expression, returning the result as an object.
     * 
     * @return Returns the object resulting from the evaluation of this node,
     *         or null if the left operand is not of a supported type.
     * 
     * @throws Throwable when an error occurs.
     */
    public Boolean evaluate()
    throws Throwable {
        Boolean result = null;
        
        // Evaluate both operands.
        final Object left = getLeftOperand().evaluate();
        final Object right = getRightOperand().evaluate();
        
        // Both operands have already been evaluated at this point, so any side effects of both
        // sides have happened even when one is null.
        if ((left != null)
         && (right != null)) {
            // Dispatch on the type of the left operand. The comparison itself
            // uses Java's numeric promotion, so no overflow check is made.
            
            if (left instanceof Byte) {
                // Byte refers to the class wrapper 'Byte' not the primitive
                // 'byte'.
                result = evaluateLeftOperandByte((Byte) left, right);
            } else if (left instanceof Short) {
                // Left operand is a short.
                result = evaluateLeftOperandShort((Short) left, right);
            } else if (left instanceof Integer) {
                // Left operand is an integer.
                result = evaluateLeftOperandInteger((Integer) left, right);
            } else if (left instanceof Long) {
                // Left operand is a long.
                result = evaluateLeftOperandLong((Long) left, right);
            } else if (left instanceof Float) {
                // Left operand is a float.
                result = evaluateLeftOperandFloat((Float) left, right);
            } else if (left instanceof Double) {
                // Left operand is a double.
                result = evaluateLeftOperandDouble((Double) left, right);
            } else if (left instanceof Character) {
                // Left operand is a character.
                result = evaluateLeftOperandCharacter((Character) left, right);
            }
        } else {
            // A null from either operand aborts with this exception instead of producing a null
            // Boolean; callers must handle it.
            throw new NullPointerException();
        }

        // Stays null only when the left operand, or a right operand in a helper, is outside the
        // seven numeric wrappers that validate accepts.
        return result;
    }
    
    /**
     * Clone is defined in order to ensure that the child nodes are also cloned
     * as well.
     * 
     * @return Returns a clone of the expression.
     */
    public GreaterThanOrEqualExpression clone() {
        final GreaterThanOrEqualExpression result;
        
        result = new GreaterThanOrEqualExpression();

        // Copies of the children are attached to the new node, so the clone and the original do
        // not share operand nodes.
        result.addNodes(cloneChildren());
        
        return result;
    }

    /**
     * Determine if this object is "equal to" the specified object.
     * 
     * Equality is based on comparing the children of both expressions.
     * 
     * @param obj Object to compare against
     * @return true=equal, false=not equal
     */
    public boolean equals(final Object obj) {
        boolean result = false;
        
        if ((obj != null)
         && (obj instanceof GreaterThanOrEqualExpression)) {
            final GreaterThanOrEqualExpression inst;
            
            inst = (GreaterThanOrEqualExpression) obj;
            
            final Enumeration<SimpleTreeNode> leftChildren = children();
            final Enumeration<SimpleTreeNode> rightChildren = inst.children();
            
            // Equality depends only on the ordered children, so operands that are swapped make the
            // two nodes unequal.
            if (EqualsHelper.nullableEquals(leftChildren, rightChildren)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the hash-code for the object.
     * 
     * @return A hash-code for the object.
     */
    public int hashCode() {
        // Derived from toString, which includes the class name and the children, so nodes that are
        // equal produce equal hash codes when their children render identically.
        return toString().hashCode();
    }

    /**
     * Return a to-string representation of the object.
     * 
     * @return A string representation of the object.
     */
    public String toString() {
        final StringBuilder result;
        
        result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // The children are included here, so this text is what hashCode depends on.
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();
    }

    /**
     * Evaluates the operation where the left operand is a byte.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandByte(final Byte left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left >= ((Byte) right);
        } else if (right instanceof Short) {
            result = left >= ((Short) right);
        } else if (right instanceof Integer) {
            result = left >= ((Integer) right);
        } else if (right instanceof Long) {
            result = left >= ((Long) right);
        } else if (right instanceof Float) {
            result = left >= ((Float) right);
        } else if (right instanceof Double) {
            result = left >= ((Double) right);
        } else if (right instanceof Character) {
            // The char is widened to its int code point first, so byte 65 >= 'A' (65) is true.
            result = left >= new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is a short.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandShort(final Short left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left >= ((Byte) right);
        } else if (right instanceof Short) {
            result = left >= ((Short) right);
        } else if (right instanceof Integer) {
            result = left >= ((Integer) right);
        } else if (right instanceof Long) {
            result = left >= ((Long) right);
        } else if (right instanceof Float) {
            result = left >= ((Float) right);
        } else if (right instanceof Double) {
            result = left >= ((Double) right);
        } else if (right instanceof Character) {
            result = left >= new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is a integer.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandInteger(final Integer left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left >= ((Byte) right);
        } else if (right instanceof Short) {
            result = left >= ((Short) right);
        } else if (right instanceof Integer) {
            result = left >= ((Integer) right);
        } else if (right instanceof Long) {
            result = left >= ((Long) right);
        } else if (right instanceof Float) {
            result = left >= ((Float) right);
        } else if (right instanceof Double) {
            result = left >= ((Double) right);
        } else if (right instanceof Character) {
            result = left >= new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is a long.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandLong(final Long left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left >= ((Byte) right);
        } else if (right instanceof Short) {
            result = left >= ((Short) right);
        } else if (right instanceof Integer) {
            result = left >= ((Integer) right);
        } else if (right instanceof Long) {
            result = left >= ((Long) right);
        } else if (right instanceof Float) {
            // The long is promoted to float, which can round: 16777217L >= 16777218f is true
            // because the long rounds to 16777216f... and equal values after rounding also compare
            // true.
            result = left >= ((Float) right);
        } else if (right instanceof Double) {
            result = left >= ((Double) right);
        } else if (right instanceof Character) {
            result = left >= new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is a float.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandFloat(final Float left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left >= ((Byte) right);
        } else if (right instanceof Short) {
            result = left >= ((Short) right);
        } else if (right instanceof Integer) {
            result = left >= ((Integer) right);
        } else if (right instanceof Long) {
            result = left >= ((Long) right);
        } else if (right instanceof Float) {
            // When NaN is involved the result is false, so NaN >= NaN is false even though it is
            // the same value.
            result = left >= ((Float) right);
        } else if (right instanceof Double) {
            result = left >= ((Double) right);
        } else if (right instanceof Character) {
            result = left >= new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is a double.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandDouble(final Double left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left >= ((Byte) right);
        } else if (right instanceof Short) {
            result = left >= ((Short) right);
        } else if (right instanceof Integer) {
            result = left >= ((Integer) right);
        } else if (right instanceof Long) {
            result = left >= ((Long) right);
        } else if (right instanceof Float) {
            result = left >= ((Float) right);
        } else if (right instanceof Double) {
            // When either double is NaN the result is false.
            result = left >= ((Double) right);
        } else if (right instanceof Character) {
            result = left >= new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is a charater.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandCharacter(final Character left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            // A Character on the left is turned into its int code point before comparing, so 'A'
            // (65) >= byte 65 is true.
            result = new Integer(left) >= ((Byte) right);
        } else if (right instanceof Short) {
            result = new Integer(left) >= ((Short) right);
        } else if (right instanceof Integer) {
            result = new Integer(left) >= ((Integer) right);
        } else if (right instanceof Long) {
            result = new Integer(left) >= ((Long) right);
        } else if (right instanceof Float) {
            result = new Integer(left) >= ((Float) right);
        } else if (right instanceof Double) {
            result = new Integer(left) >= ((Double) right);
        } else if (right instanceof Character) {
            // Two characters compare by their code points, so 'a' (97) >= 'a' is true, and 'a' >=
            // 'Z' (90) is true as well, showing that case affects the result.
            result = new Integer(left) >= new Integer(((Character) right));
        }
        
        return result;
    }
}
