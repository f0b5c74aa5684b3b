package com.zaldetra.install.utility.language.syntax.expression.relational;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * This expression represents a greater-than operation.
 *
 */
public final class GreaterThanExpression
extends BinaryExpression<Boolean> {
    
    // Serialization declaration.
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     */
    public GreaterThanExpression() {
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
        // With the wrong child count no operand checks run, so only a single message is reported
        // for this node.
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
                    // An operand of an unsupported type, such as a string or boolean, adds a
                    // message instead of throwing; the returned list collects every problem, so
                    // both operands can be reported at once.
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
        // Always boolean, regardless of operand types, so an enclosing expression can treat this
        // node as a condition.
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
        
        // Both operands are always evaluated before the null check, so side effects or exceptions
        // of the right operand happen even when the left one is null.
        if ((left != null)
         && (right != null)) {
            // Dispatch on the type of the left operand. The comparison itself
            // uses Java's numeric promotion, so no overflow check is made.
            
            if (left instanceof Byte) {
                // Left operand is a byte.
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
            // Either operand evaluating to null aborts evaluation instead of returning a null
            // result; callers must expect this exception rather than checking the return value for
            // null.
            throw new NullPointerException();
        }

        // Stays null when the left operand is of a type outside the seven numeric wrappers, or
        // when a helper finds the right operand unsupported; validate rejects such types ahead of
        // time.
        return result;
    }
    
    /**
     * Clone is defined in order to ensure that the child nodes are also cloned
     * as well.
     * 
     * @return Returns a clone of the expression.
     */
    public GreaterThanExpression clone() {
        final GreaterThanExpression result;
        
        result = new GreaterThanExpression();

        // The children are copied into a new node, so changes to the clone's tree do not alter
        // this expression's operands.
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
         && (obj instanceof GreaterThanExpression)) {
            final GreaterThanExpression inst;
            
            inst = (GreaterThanExpression) obj;
            
            final Enumeration<SimpleTreeNode> leftChildren = children();
            final Enumeration<SimpleTreeNode> rightChildren = inst.children();
            
            // Equality depends only on the children, so two nodes with equal operands in the same
            // order are equal; swapped operands make them unequal.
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
        // Derived from toString, which contains the class name and the children, so it agrees with
        // equals as long as equal children render equal strings.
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
        // The children's text is included so that hashCode reflects the operands and not just the
        // class.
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
            result = left > ((Byte) right);
        } else if (right instanceof Short) {
            result = left > ((Short) right);
        } else if (right instanceof Integer) {
            result = left > ((Integer) right);
        } else if (right instanceof Long) {
            result = left > ((Long) right);
        } else if (right instanceof Float) {
            // The byte is promoted to float, which is exact for every byte value, so the
            // comparison loses no precision.
            result = left > ((Float) right);
        } else if (right instanceof Double) {
            result = left > ((Double) right);
        } else if (right instanceof Character) {
            // The char is widened to its int code point before comparing, so for example a byte 66
            // compared against 'A' (65) yields true.
            result = left > new Integer(((Character) right)).intValue();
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
            result = left > ((Byte) right);
        } else if (right instanceof Short) {
            result = left > ((Short) right);
        } else if (right instanceof Integer) {
            result = left > ((Integer) right);
        } else if (right instanceof Long) {
            result = left > ((Long) right);
        } else if (right instanceof Float) {
            result = left > ((Float) right);
        } else if (right instanceof Double) {
            result = left > ((Double) right);
        } else if (right instanceof Character) {
            result = left > new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is an integer.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandInteger(final Integer left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            result = left > ((Byte) right);
        } else if (right instanceof Short) {
            result = left > ((Short) right);
        } else if (right instanceof Integer) {
            result = left > ((Integer) right);
        } else if (right instanceof Long) {
            // The int is promoted to long, so large long values compare correctly and an int can
            // never be greater than a long beyond the int range.
            result = left > ((Long) right);
        } else if (right instanceof Float) {
            result = left > ((Float) right);
        } else if (right instanceof Double) {
            result = left > ((Double) right);
        } else if (right instanceof Character) {
            result = left > new Integer(((Character) right)).intValue();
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
            result = left > ((Byte) right);
        } else if (right instanceof Short) {
            result = left > ((Short) right);
        } else if (right instanceof Integer) {
            result = left > ((Integer) right);
        } else if (right instanceof Long) {
            result = left > ((Long) right);
        } else if (right instanceof Float) {
            // The long is promoted to float, which can round: 16777217L > 16777216f is false
            // because the long rounds to 16777216f first.
            result = left > ((Float) right);
        } else if (right instanceof Double) {
            result = left > ((Double) right);
        } else if (right instanceof Character) {
            result = left > new Integer(((Character) right)).intValue();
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
            result = left > ((Byte) right);
        } else if (right instanceof Short) {
            result = left > ((Short) right);
        } else if (right instanceof Integer) {
            result = left > ((Integer) right);
        } else if (right instanceof Long) {
            result = left > ((Long) right);
        } else if (right instanceof Float) {
            // Any comparison involving NaN yields false, so NaN is never greater than anything,
            // including itself.
            result = left > ((Float) right);
        } else if (right instanceof Double) {
            result = left > ((Double) right);
        } else if (right instanceof Character) {
            result = left > new Integer(((Character) right)).intValue();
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
            result = left > ((Byte) right);
        } else if (right instanceof Short) {
            result = left > ((Short) right);
        } else if (right instanceof Integer) {
            result = left > ((Integer) right);
        } else if (right instanceof Long) {
            result = left > ((Long) right);
        } else if (right instanceof Float) {
            result = left > ((Float) right);
        } else if (right instanceof Double) {
            result = left > ((Double) right);
        } else if (right instanceof Character) {
            result = left > new Integer(((Character) right)).intValue();
        }
        
        return result;
    }

    /**
     * Evaluates the operation where the left operand is character.
     * 
     * @param left The left operand. Not null. 
     * @param right The right operand. Not null.
     * 
     * @return The boolean result of the comparison.
     */
    private Boolean evaluateLeftOperandCharacter(final Character left, final Object right) {
        Boolean result = null;
        
        if (right instanceof Byte) {
            // A Character on the left never unboxes straight into the comparison here; it is first
            // turned into an int code point, so 'B' (66) > byte 65 is true.
            result = new Integer(left) > ((Byte) right);
        } else if (right instanceof Short) {
            result = new Integer(left) > ((Short) right);
        } else if (right instanceof Integer) {
            result = new Integer(left) > ((Integer) right);
        } else if (right instanceof Long) {
            result = new Integer(left) > ((Long) right);
        } else if (right instanceof Float) {
            result = new Integer(left) > ((Float) right);
        } else if (right instanceof Double) {
            result = new Integer(left) > ((Double) right);
        } else if (right instanceof Character) {
            // Two characters compare by their code points, so 'b' (98) > 'a' (97) is true and case
            // affects the result, since 'a' (97) > 'Z' (90) is also true.
            result = new Integer(left) > new Integer(((Character) right));
        }
        
        return result;
    }
}
