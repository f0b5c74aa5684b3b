/*
 * Implements compound remainder assignment on an expression tree whose two child nodes are the
 * target and the divisor. validate() gathers problems as localized messages: the left child, once
 * any parentheses are peeled off, must be a non-constant variable, and both children must have a
 * numeric or char type. getType() predicts the promoted result type. evaluate() reads both operand
 * values, picks a helper by the runtime class of the left value and then of the right, and writes
 * the remainder back into the variable. evaluate() casts without checking, so it relies on a tree
 * that has passed validate().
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
 * An implementation class that extends {@link BinaryExpression} for the remainder assignment
 * operator.
 * 
 */
public final class RemainderAssignmentExpression extends BinaryExpression<Number> {
        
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
        // Every check adds to this list instead of returning early, so one call can report several
        // problems at once.
        LocalizationList result = new LocalizationList();
        int childCount = getChildCount();     
        // With the wrong child count the operand checks are skipped entirely, since the left and
        // right getters would not address a well-formed pair.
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
                // Peels nested parentheses, so for ((x)) the loop runs twice and ends on x. If a
                // parenthesized node holds null, the message is added and the loop stops, because
                // null is not an instance of ParenthesizedExpression.
                while (leftOperand != null && leftOperand instanceof ParenthesizedExpression) {
                    ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
                    leftOperand = pe.getOperand();
                    if (leftOperand == null) {
                        result.addLocalizationMessage(validationMessageOperandNull(0));                
                    }
                }
                if (leftOperand != null) {
                    // The type is read before the variable check so that the wrong-type message
                    // can name it. The comparisons below are against wrapper classes, so they
                    // depend on the type coming back from remapPrimitiveType in that form.
                    Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());
                    if (!(leftOperand instanceof VariableExpression)) {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));                        
                    }
                    else {
                        VariableExpression variableExpression = (VariableExpression) leftOperand;
                        // A constant variable is rejected as a target, because evaluate() would
                        // otherwise overwrite it through setValue.
                        if (variableExpression.isConstant()) {
                            result.addLocalizationMessage(validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
                        }
                    }
                    // This type check also runs when the operand is not a variable, so a single
                    // left operand can produce both a wrong-kind message and a type message.
                    if (leftOperandType == null) {
                        result.addLocalizationMessage(validationMessageOperandTypeNull(0));                
                    }
                    else if (
                        Byte.class      != leftOperandType &&
                        Short.class     != leftOperandType &&
                        Integer.class   != leftOperandType &&
                        Long.class      != leftOperandType &&
                        Float.class     != leftOperandType &&
                        Double.class    != leftOperandType &&
                        Character.class != leftOperandType) {
                        // Remainder operator operates on numeric values, but not boolean.
                        result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(0, leftOperandType));
                    }
                }
            }
            // The right operand is not unwrapped, because only its value is used and it never has
            // to be a variable.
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
                    Float.class != rightOperandType     &&
                    Double.class != rightOperandType    &&
                    Character.class != rightOperandType) {            
                    result.addLocalizationMessage(validationMessageOperandTypeNotNumeric(1, rightOperandType));
                }
            }
        }
        // An empty list means the expression passed every check.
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
        // Remainder operator operates on numeric values, but not boolean.
        Class<?> result = Integer.TYPE;
        // Both operands must be non-null here, because their types are read without a guard. The
        // left type is taken from the operand as written, with no unwrapping of parentheses.
        Class<?> leftOperandType = remapPrimitiveType(getLeftOperand().getType());
        Class<?> rightOperandType = remapPrimitiveType(getRightOperand().getType());        
        // Picks the widest type in the order double, float, long, and falls back to int otherwise.
        // For example, int with float gives float, long with float gives float, and byte with char
        // gives int.
        if (Double.class == leftOperandType || Double.class == rightOperandType) {
            result = Double.TYPE;
        }
        else if (Float.class == leftOperandType || Float.class == rightOperandType) {
            result = Float.TYPE;
        }
        else if (Long.class == leftOperandType || Long.class == rightOperandType) {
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
        Expression<?> leftOperand = getLeftOperand();        
        // Unwrapping is needed only to reach the variable that receives the result.
        while (leftOperand instanceof ParenthesizedExpression) {
            ParenthesizedExpression pe = (ParenthesizedExpression) leftOperand;
            leftOperand = pe.getOperand();            
        }
        // If the unwrapped operand is not a VariableExpression this cast throws
        // ClassCastException. If a parenthesized node held null, the getVariable call below throws
        // NullPointerException.
        VariableExpression variableExpression = (VariableExpression) leftOperand;
        Variable variable = variableExpression.getVariable();              
        // The left value is read before the right one is evaluated, so it is the variable's value
        // from before any side effects of the right operand.
        Object left = leftOperand.evaluate();
        Object right = getRightOperand().evaluate();            
        // The exception is thrown before setValue is reached, so the variable keeps its old value.
        if (left == null || right == null) {
            throw new NullPointerException();
        }     
        else if (left instanceof Byte) {
            Byte leftByte = (Byte) left;
            result = evaluateLeftOperandByte(leftByte, right);
        }
        else if (left instanceof Short) {
            Short leftShort = (Short) left;
            result = evaluateLeftOperandShort(leftShort, right);
        }
        else if (left instanceof Integer) {
            Integer leftInteger = (Integer) left;
            result = evaluateLeftOperandInteger(leftInteger, right);
        }
        else if (left instanceof Long) {
            Long leftLong = (Long) left;
            result = evaluateLeftOperandLong(leftLong, right);
        }        
        else if (left instanceof Float) {
            Float leftFloat = (Float) left;
            result = evaluateLeftOperandFloat(leftFloat, right);
        }            
        else if (left instanceof Double) {
            Double leftDouble = (Double) left;
            result = evaluateLeftOperandDouble(leftDouble, right);
        }        
        else if (left instanceof Character) {
            Character leftCharacter = (Character) left;
            result = evaluateLeftOperandCharacter(leftCharacter, right);
        }            
        // The stored value is the one returned. If no branch above matched, both are null.
        variable.setValue(result);
        return result;         
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RemainderAssignmentExpression clone() {
        // Builds a new node and attaches copies of the children made by cloneChildren; it is not a
        // field copy by super.clone().
        RemainderAssignmentExpression result = new RemainderAssignmentExpression();  
        result.addNodes(cloneChildren());
        return result;        
    }       
    
    /** 
     * {@inheritDoc } 
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Only another RemainderAssignmentExpression can be equal, so an expression of a different
        // operator with the same children is not equal.
        if (obj != null && obj instanceof RemainderAssignmentExpression) {
            RemainderAssignmentExpression inst = (RemainderAssignmentExpression) obj;
            Enumeration<SimpleTreeNode> leftChildren = children();
            Enumeration<SimpleTreeNode> rightChildren = inst.children();
            // The comparison of the two child enumerations is left to EqualsHelper.nullableEquals.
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
        // The hash is derived from the toString text, so it changes whenever the children's text
        // form changes.
        return this.toString().hashCode();
    }
    
    /** 
     * {@inheritDoc } 
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // The class name is included so that operator nodes with identical children still produce
        // different text and hashes.
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");
        return result.toString();
    }           
    
    /**
     * A helper method for evaluating the "left" operand of type
     * byte.
     * 
     * @param left The "left" operand of type byte.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */
    private Number evaluateLeftOperandByte(Byte left, Object right) {
        // The promotion rules used here are shared by every helper below: byte, short and char
        // widen to int, and the wider of the two operands sets the result class. A right value of
        // any other class leaves the result null.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            // Java's % takes the sign of the dividend, so -7 % 3 gives -1. The byte cast never
            // changes the value, because the remainder is smaller in magnitude than the divisor. A
            // divisor of zero throws ArithmeticException here and in every integral branch.
            result = new Integer((byte) (left.byteValue() % rightByte.byteValue()));
        }
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            // byte % short is narrowed to short but boxed as Integer, matching getType(), which
            // reports int for this pair.
            result = new Integer((short) (left.byteValue() % rightShort.shortValue()));                          
        }
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            result = new Integer(left.byteValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            // Any long divisor widens the result to Long; for example 7 % 3L gives 1L.
            result = new Long(left.byteValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            // Floating remainder never throws. 7 % 2.5f gives 2.0f, and a zero divisor gives NaN.
            result = new Float(left.byteValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            result = new Double(left.byteValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            // The char is used as its unsigned code value, so a char with value 3 acts as the
            // divisor 3.
            result = new Integer(left.byteValue() % (new Integer(rightCharacter.charValue()).intValue()));            
        }                        
        return result;
    }
    
    /**
     * A helper method for evaluating the "left" operand of type
     * short.
     * 
     * @param left The "left" operand of type short.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */    
    private Number evaluateLeftOperandShort(Short left, Object right) {
        // Mirrors the byte helper with short as the left operand; the results are boxed the same
        // way.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            // Both operands are short-sized or smaller, so the cast to short keeps the value
            // before it is boxed as Integer.
            result = new Integer((short) (left.shortValue() % rightByte.byteValue()));
        }
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            result = new Integer((short) (left.shortValue() % rightShort.shortValue()));
        }
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            result = new Integer(left.shortValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            result = new Long(left.shortValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            result = new Float(left.shortValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            result = new Double(left.shortValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            result = new Integer(left.shortValue() % (new Integer(rightCharacter.charValue()).intValue()));            
        }  
        return result;
    }
    
    /**
     * A helper method for evaluating the "left" operand of type
     * int.
     * 
     * @param left The "left" operand of type int.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */    
    private Number evaluateLeftOperandInteger(Integer left, Object right) {
        // Mirrors the helpers above with int as the left operand; small integral divisors widen to
        // int.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            result = new Integer(left.intValue() % rightByte.byteValue());
        }
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            result = new Integer(left.intValue() % rightShort.shortValue());
        }
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            // Integer.MIN_VALUE % -1 gives 0 and does not throw, even though the matching division
            // overflows.
            result = new Integer(left.intValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            // The int is widened to long first, so the result class follows the divisor.
            result = new Long(left.intValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            // The int is converted to float before the remainder, which can round large values;
            // 16777217 becomes 16777216.0f.
            result = new Float(left.intValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            result = new Double(left.intValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            result = new Integer(left.intValue() % (new Integer(rightCharacter.charValue()).intValue()));            
        }                         
        return result;
    }
    
    /**
     * A helper method for evaluating the "left" operand of type
     * long.
     * 
     * @param left The "left" operand of type long.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */       
    private Number evaluateLeftOperandLong(Long left, Object right) {
        // With a long dividend, every integral or char divisor yields a Long, and only floating
        // divisors change the result class.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            result = new Long(left.longValue() % rightByte.byteValue());
        }
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            result = new Long(left.longValue() % rightShort.shortValue());
        }
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            result = new Long(left.longValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            result = new Long(left.longValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            // Converting a long to float can lose low-order digits, so the remainder is taken on
            // the rounded dividend.
            result = new Float(left.longValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            result = new Double(left.longValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            // The char code is widened to int and then to long, so the remainder is a Long.
            result = new Long(left.longValue() % (new Integer(rightCharacter.charValue()).intValue()));            
        }                         
        return result;
    }    
    
    /**
     * A helper method for evaluating the "left" operand of type
     * float.
     * 
     * @param left The "left" operand of type float.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */       
    private Number evaluateLeftOperandFloat(Float left, Object right) {
        // A float dividend keeps the result a Float unless the divisor is a Double.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            result = new Float(left.floatValue() % rightByte.byteValue());
        }
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            result = new Float(left.floatValue() % rightShort.shortValue());
        }
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            result = new Float(left.floatValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            result = new Float(left.floatValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            result = new Float(left.floatValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            // This is the only branch where the float dividend widens, and the result becomes a
            // Double.
            result = new Double(left.floatValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            result = new Float(left.floatValue() % (new Integer(rightCharacter.charValue()).intValue()));            
        }                         
        return result;
    }        
    
    /**
     * A helper method for evaluating the "left" operand of type
     * double.
     * 
     * @param left The "left" operand of type double.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */       
    private Number evaluateLeftOperandDouble(Double left, Object right) {
        // A double dividend always produces a Double, whatever the divisor's class.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            // For example 7.5 % 2 gives 1.5, and -7.5 % 2 gives -1.5, because the sign follows the
            // dividend.
            result = new Double(left.doubleValue() % rightByte.byteValue());
        }
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            result = new Double(left.doubleValue() % rightShort.shortValue());
        }
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            result = new Double(left.doubleValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            result = new Double(left.doubleValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            result = new Double(left.doubleValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            result = new Double(left.doubleValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            result = new Double(left.doubleValue() % (new Integer(rightCharacter.charValue()).intValue()));            
        }                         
        return result;
    }             
    
    /**
     * A helper method for evaluating the "left" operand of type
     * char.
     * 
     * @param left The "left" operand of type char.
     * @param right The "right" operand of unknown type.
     * 
     * @return A {@link Number} instance if an evaluation was performed, otherwise null.
     */         
    private Number evaluateLeftOperandCharacter(Character left, Object right) {
        // The char dividend is turned into its non-negative int code before each remainder, so it
        // behaves like an int in the range 0 to 65535.
        Number result = null;
        if (right instanceof Byte) {
            Byte rightByte = (Byte) right;
            // For example a char with code 65 and a byte divisor 10 give 65 % 10 = 5, boxed as
            // Integer.
            result = new Integer(new Integer(left.charValue()).intValue() % rightByte.byteValue());
        }                                      
        else if (right instanceof Short) {
            Short rightShort = (Short) right;
            result = new Integer(new Integer(left.charValue()).intValue() % rightShort.shortValue());
        }             
        else if (right instanceof Integer) {
            Integer rightInteger = (Integer) right;
            result = new Integer(new Integer(left.charValue()).intValue() % rightInteger.intValue());
        }
        else if (right instanceof Long) {
            Long rightLong = (Long) right;
            // The int code widens to long, so the result is a Long.
            result = new Long(new Integer(left.charValue()).intValue() % rightLong.longValue());
        }            
        else if (right instanceof Float) {
            Float rightFloat = (Float) right;
            result = new Float(new Integer(left.charValue()).intValue() % rightFloat.floatValue());
        }               
        else if (right instanceof Double) {
            Double rightDouble = (Double) right;
            result = new Double(new Integer(left.charValue()).intValue() % rightDouble.doubleValue());
        }               
        else if (right instanceof Character) {
            Character rightCharacter = (Character) right;
            // Both codes are non-negative, so this remainder is never negative; it throws
            // ArithmeticException when the divisor char has code 0.
            result = new Integer(new Integer(left.charValue()).intValue() % (new Integer(rightCharacter.charValue()).intValue()));
        }                                      
        return result;
    }                  
}
