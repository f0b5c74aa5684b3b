/*
 * Implements compound signed right shift assignment on an expression tree with a target child and
 * a shift-distance child. validate() accepts only integral and char operand types and a
 * non-constant variable target, reached through any parentheses. getType() takes long only from
 * the left operand. evaluate() reads both values, applies Java's arithmetic >> according to the
 * runtime classes of the two values, stores the result in the variable and returns it. Equality,
 * hashing and text form come from the class and its children.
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
 * An implementation class that extends {@link BinaryExpression} for the signed right shift assignment
 * operator.
 * 
 */
public final class RightShiftAssignmentExpression extends BinaryExpression<Number> {
        
    /** The default serial version UID. */
    private static final long serialVersionUID = 1L;    
    
    /**
     * {@inheritDoc}
     * 
     * @see
     * com.zaldetra.install.utility.language.syntax.expression.Expression#validate()
     */
    @Override
    public LocalizationList validate() {
        // Messages accumulate instead of stopping at the first problem, so one call can report
        // several problems at once.
        LocalizationList result = new LocalizationList();
        int childCount = getChildCount();     
        if (childCount != 2) {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
        }
        else {                                                      
            Expression<?> leftOperand = getLeftOperand();
            Expression<?> rightOperand = getRightOperand();
            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));                
            }
            else {
                // Peels nested parentheses to reach the assignment target. A null inside a
                // parenthesized node is reported, and the loop then ends.
                while (leftOperand != null && leftOperand instanceof ParenthesizedExpression) {
                    ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
                    leftOperand = pe.getOperand();
                    if (leftOperand == null) {
                        result.addLocalizationMessage(validationMessageOperandNull(0));                
                    }
                }
                if (leftOperand != null) {
                    Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());
                    if (!(leftOperand instanceof VariableExpression)) {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));                        
                    }
                    else {
                        VariableExpression variableExpression = (VariableExpression) leftOperand;
                        if (variableExpression.isConstant()) {
                            result.addLocalizationMessage(validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }
                    // Unlike remainder, the shift accepts only integral operands, so float and
                    // double are rejected here.
                    if (leftOperandType == null) {
                        result.addLocalizationMessage(validationMessageOperandTypeNull(0));                
                    }
                    else if (
                        Byte.class      != leftOperandType &&
                        Short.class     != leftOperandType &&
                        Integer.class   != leftOperandType &&
                        Long.class      != leftOperandType &&                        
                        Character.class != leftOperandType) {
                        result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(0, leftOperandType));
                    }
                }
            }
            // The shift distance must be integral as well. It is not unwrapped, because only its
            // value is used.
            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));                
            }
            else {
                Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
                if (rightOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(1));
                }
                else if (
                    Byte.class != rightOperandType      &&
                    Short.class != rightOperandType     &&
                    Integer.class != rightOperandType   &&
                    Long.class != rightOperandType      &&                    
                    Character.class != rightOperandType) {            
                    result.addLocalizationMessage(validationMessageOperandTypeNotIntegral(1, rightOperandType));
                }
            }
        }
        return result;
    }

    /** 
     * {@inheritDoc }
     * 
     * @see 
     * com.zaldetra.install.utility.language.syntax.expression.Expression#getType()
     */
    @Override
    public Class<?> getType() { 
        // The defaults mirror Java's promotion for shifts: byte, short and char operands become
        // int.
        Class<?> result = Integer.TYPE;
        Class<?> leftOperandType = remapPrimitiveType(getLeftOperand().getType());
        // Only the left operand's type counts, so an int shifted by a long is typed as int,
        // matching evaluate() below, which returns an Integer in that case.
        if (Long.class == leftOperandType) {
            result = Long.TYPE;
        }
        return result;        
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.install.utility.language.syntax.expression.Expression#evaluate()
     */
    @Override
    public Number evaluate() throws Throwable {
        Number result = null;
        // Unwrapping here only locates the variable that receives the result.
        Expression<?> leftOperand = getLeftOperand();        
        while (leftOperand instanceof ParenthesizedExpression) {
            ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
            leftOperand = pe.getOperand();            
        }
        VariableExpression variableExpression = (VariableExpression) leftOperand;
        Variable variable = variableExpression.getVariable();              
        // The left operand is evaluated as written, including any parentheses, before the right
        // operand is evaluated.
        Object left = getLeftOperand().evaluate();
        Object right = getRightOperand().evaluate();            
        // Throwing before setValue leaves the variable unchanged.
        if (left == null || right == null) {
            throw new NullPointerException();
        }     
        else if (left instanceof Byte) {
            if (right instanceof Byte) {
                result = new Integer(((Byte) left).byteValue() >> ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Byte) left).byteValue() >> ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Byte) left).byteValue() >> ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // The long distance is cast to int, which keeps its low 32 bits. A distance of
                // 4294967299 therefore becomes 3.
                result = new Integer(((Byte) left).byteValue() >> (int) ((Long)right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Byte) left).byteValue() >> (new Integer(((Character) right).charValue()).intValue()));
            }
        }
        else if (left instanceof Short) {
            if (right instanceof Byte) {
                result = new Integer(((Short) left).shortValue() >> ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Short) left).shortValue() >> ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(((Short) left).shortValue() >> ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Short) left).shortValue() >> (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Short) left).shortValue() >> (new Integer(((Character) right).charValue()).intValue()));
            }
        }
        else if (left instanceof Integer) {
            if (right instanceof Byte) {
                result = new Integer(((Integer) left).intValue() >> ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(((Integer) left).intValue() >> ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                // For an int, only the low five bits of the distance are used. 64 >> 33 acts as 64
                // >> 1 and gives 32, and a distance of -1 acts as 31.
                result = new Integer(((Integer) left).intValue() >> ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(((Integer) left).intValue() >> (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Integer(((Integer) left).intValue() >> (new Integer(((Character) right).charValue()).intValue()));
            }
        }
        else if (left instanceof Long) {
            if (right instanceof Byte) {
                // For a long, the low six bits of the distance are used, so x >> 65 equals x >> 1.
                result = new Long(((Long) left).longValue() >> ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Long(((Long) left).longValue() >> ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Long(((Long) left).longValue() >> ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                // The long distance is cast to int first; the six-bit mask then applies to the low
                // bits of the cast value.
                result = new Long(((Long) left).longValue() >> (int) ((Long) right).longValue());
            }
            else if (right instanceof Character) {
                result = new Long(((Long) left).longValue() >> (new Integer(((Character) right).charValue()).intValue()));
            }
        }
        else if (left instanceof Character) {
            // A char code is never negative, so the vacated high bits fill with zeros. For
            // example, a char with code 65 shifted by 2 gives 16.
            if (right instanceof Byte) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >> ((Byte) right).byteValue());
            }
            else if (right instanceof Short) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >> ((Short) right).shortValue());
            }
            else if (right instanceof Integer) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >> ((Integer) right).intValue());
            }
            else if (right instanceof Long) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >> (int) ((Long) right).longValue());
            }            
            else if (right instanceof Character) {
                result = new Integer(new Integer(((Character) left).charValue()).intValue() >> (new Integer(((Character) right).charValue()).intValue()));
            }
        }
        // The same value is stored and returned. If the left value's class matched no branch, both
        // are null.
        variable.setValue(result);
        return result;        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RightShiftAssignmentExpression clone() {
        // A new node receives the copies of the children made by cloneChildren.
        RightShiftAssignmentExpression result = new RightShiftAssignmentExpression();  
        result.addNodes(cloneChildren());
        return result;        
    }       
    
    /** 
     * {@inheritDoc } 
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof RightShiftAssignmentExpression) {
            RightShiftAssignmentExpression inst = (RightShiftAssignmentExpression) obj;
            Enumeration<SimpleTreeNode> leftChildren = children();
            Enumeration<SimpleTreeNode> rightChildren = inst.children();
            // Equality requires the same class and children that EqualsHelper.nullableEquals
            // judges equal.
            if (EqualsHelper.nullableEquals(leftChildren, rightChildren)) {
                result = true;
            }
        }
        return result;        
    }
    
    /** 
     * {@inheritDoc } 
     */
    @Override
    public int hashCode() {
        // The hash follows the toString text, so it changes whenever the children's text form
        // changes.
        return this.toString().hashCode();
    }
    
    /** 
     * {@inheritDoc } 
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // Including the class name keeps this text distinct from other operator nodes with the
        // same children.
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");
        return result.toString();
    }           
}
