/*
 * Implements the ^= compound assignment for integral values in an expression tree whose two
 * children are a target variable and a value. validate lists every problem found: the left side,
 * after parentheses are removed, must be a non-constant variable, and both sides must remap to
 * Byte, Short, Integer, Long or Character. getType predicts long when either operand is Long and
 * int otherwise. evaluate reads the variable's current value through the left operand, XORs it
 * with the right value through a table keyed on both runtime classes, writes the result back to
 * the variable and returns it.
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
 * Number is the result type because each branch of evaluate yields an Integer or a Long.
 */
public final class BitwiseExclusiveOrAssignmentExpression extends BinaryExpression<Number> {

	private static final long serialVersionUID = 0x1L;
	
	/**
	 * Messages are collected rather than thrown, and the operand checks still run after a wrong
	 * child count, so a broken node can report several problems in one call.
	 */
	@Override
    public LocalizationList validate() {
		
		LocalizationList result = new LocalizationList();
		
		int childCount = this.getChildCount();
		
		if(childCount != 2) {
			result.addLocalizationMessage(this.validationMessageWrongNumberOfChildren(2, childCount));
		}
		
	    Expression<?> leftOperand = this.getLeftOperand();
	    Expression<?> rightOperand = this.getRightOperand();
 
	    // Stays null when the left side is missing or wraps a null operand; it feeds only the
	    // messages below.
	    Class<?> leftOperandType = null;

	    if (leftOperand == null) {
		    result.addLocalizationMessage(this.validationMessageOperandNull(0));
		} else {
			
			// Gotta deal with parenthesized expressions...
		    while ((leftOperand != null) && (leftOperand instanceof ParenthesizedExpression))
		    {
		      // One pair of parentheses is removed per pass, so ((x)) needs two passes; a null
		      // operand found inside is reported under index 0 and ends the loop.
		      ParenthesizedExpression pe = (ParenthesizedExpression)leftOperand;
		      leftOperand = pe.getOperand();
		      if (leftOperand == null) {
			    result.addLocalizationMessage(this.validationMessageOperandNull(0));
		      }
		    }
		    
			if(leftOperand != null) {
				
				leftOperandType = this.remapPrimitiveType(leftOperand.getType());
				
				// Only a variable reference can take the result; any other expression is reported
				// with VariableExpression as the expected type.
				if(!(leftOperand instanceof VariableExpression)) {
				    result.addLocalizationMessage(this.validationMessageOperandTypeWrongType(0, leftOperandType, VariableExpression.class));
				} else {
				  VariableExpression variableExpression = (VariableExpression)leftOperand;
				  // A constant target is reported by its variable name, and the integral check
				  // below still runs.
				  if (variableExpression.isConstant()) {
					  result.addLocalizationMessage(this.validationMessageFinalVariableCannotBeAssigned(variableExpression.getVariableName()));
				  }
				}
				
				// A missing type and a non-integral type are reported as separate cases; a Float
				// left type, for example, is reported as not integral.
				if(leftOperandType == null) {
					result.addLocalizationMessage(this.validationMessageOperandTypeNull(0));
				}
				else if((Byte.class != leftOperandType) && (Short.class != leftOperandType) &&
						(Integer.class != leftOperandType) && (Long.class != leftOperandType) &&
						(Character.class != leftOperandType)) {
					result.addLocalizationMessage(this.validationMessageOperandTypeNotIntegral(0, leftOperandType));
				}
			}
		}

	
		if(rightOperand == null) {
			result.addLocalizationMessage(this.validationMessageOperandNull(1));
		} else {
			
			// The right side goes through the same null and integral checks under index 1, but it
			// may be any expression, not only a variable.
			Class<?> rightOperandType = this.remapPrimitiveType(rightOperand.getType());
			
			if(rightOperandType == null) {
				result.addLocalizationMessage(this.validationMessageOperandTypeNull(1));
			} else if((Byte.class != rightOperandType) && (Short.class != rightOperandType) &&
					(Integer.class != rightOperandType) && (Long.class != rightOperandType) &&
					(Character.class != rightOperandType)) {
				result.addLocalizationMessage(this.validationMessageOperandTypeNotIntegral(1, rightOperandType));
			}	
		}
	
		return result;
	}
	
	@Override
    public Class<?> getType() {

		// Defaults to int, so Byte with Byte or Character with Short gives int.class; Long on
		// either side gives long.class. Both children are read, so both must be present.
		Class<?> result = int.class;

		Expression<?> leftOperand = this.getLeftOperand();
		Class<?> leftOperandType = this.remapPrimitiveType(leftOperand.getType());

		Expression<?> rightOperand = this.getRightOperand();
		Class<?> rightOperandType = this.remapPrimitiveType(rightOperand.getType());
				
		if((Long.class == leftOperandType) || (Long.class == rightOperandType)) {
			result = long.class;
		}

		return result;
	}
	
    /**
     * @see com.zaldetra.install.utility.language.syntax.expression.Expression#evaluate()
     */
    @Override
    public Number evaluate() throws Throwable {
    	
      // Stays null when the runtime classes match no branch; that null is then stored and
      // returned.
      Number result = null;
	
      Expression<?> leftOperand = this.getLeftOperand();
    
	  // Gotta deal with parenthesized expressions...
	  while (leftOperand instanceof ParenthesizedExpression)
	  {
	    ParenthesizedExpression pe = (ParenthesizedExpression)leftOperand;
	    leftOperand = pe.getOperand();
	  }
	  
	  // Throws ClassCastException when the unwrapped target is not a variable, so the node needs
	  // to pass validate before it is evaluated.
	  VariableExpression variableExpression = (VariableExpression)leftOperand;

	  Variable variable = variableExpression.getVariable();
	      
      // Evaluating the wrapped left operand reads the variable's present value; it comes before
      // setValue, which replaces it.
      Object left = this.getLeftOperand().evaluate();
      Object right = this.getRightOperand().evaluate();
    
      // A null on either side stops evaluation with a NullPointerException and leaves the variable
      // untouched.
      if((left == null) || (right == null))
      {
        throw new NullPointerException();
      }
      
      // Note: Each individual operation may produce a different type, hence an
      // XOR operation between two bytes may result in an integer
      if(left instanceof Byte)
      {
        // The narrower value is sign-extended first; a Byte of -1 with a Short of 3840 gives
        // Integer -3841, since -1 ^ x equals -x - 1, and byte with byte is cut to byte range
        // before boxing as Integer.
        if(right instanceof Byte)
        {
          // byte ^ byte // int result
          result = new Integer((byte)(((Byte)left).byteValue() ^ ((Byte)right).byteValue()));
        }
        else if(right instanceof Short)
        {
          // byte ^ short // short result
          result = new Integer((short)(((Byte)left).byteValue() ^ ((Short)right).shortValue()));
        }
        else if(right instanceof Integer)
        {
          // byte ^ integer // integer result
          result = new Integer(((Byte)left).byteValue() ^ ((Integer)right).intValue());
        }
        else if(right instanceof Long)
        {
          // byte ^ Long // Long result
          result = new Long(((Byte)left).byteValue() ^ ((Long)right).longValue());
        }
        else if(right instanceof Character)
        {
          // byte ^ char // Integer result
          result = new Integer(((Byte)left).byteValue() ^ new Integer(((Character)right).charValue()).intValue());
        }
      }
      else if(left instanceof Short)
      {
        // With a Short on the left, a Byte or Short right value is cut to short range and boxed as
        // Integer, so (short)-1 ^ (byte)1 gives Integer -2; Integer and Character stay int, and
        // Long widens to Long.
        if(right instanceof Byte)
        {
          // short ^ byte // short result
          result = new Integer((short)(((Short)left).shortValue() ^ ((Byte)right).byteValue()));
        }
        else if(right instanceof Short)
        {
          // short ^ short // short result
          result = new Integer((short)(((Short)left).shortValue() ^ ((Short)right).shortValue()));
        }
        else if(right instanceof Integer)
        {
          // short ^ integer // integer result
          result = new Integer(((Short)left).shortValue() ^ ((Integer)right).intValue());
        }
  	    else if(right instanceof Long)
  	    {
          // short ^ Long // Long result
          result = new Long(((Short)left).shortValue() ^ ((Long)right).longValue());
  	    }
        else if(right instanceof Character)
        {
          // short ^ char // Integer result
          result = new Integer(((Short)left).shortValue() ^ new Integer(((Character)right).charValue()).intValue());
        }
      }
      else if(left instanceof Integer)
      {
        // With an Integer on the left every right type except Long gives an Integer; a Character
        // counts as its unsigned code, so 255 ^ 'A' (65) gives 190.
        if(right instanceof Byte)
        {
          // integer ^ byte // integer result
          result = new Integer(((Integer)left).intValue() ^ ((Byte)right).byteValue());
        }
        else if(right instanceof Short)
        {
          // integer ^ short // integer result
          result = new Integer(((Integer)left).intValue() ^ ((Short)right).shortValue());
        }
        else if(right instanceof Integer)
        {
          // integer ^ integer // integer result
          result = new Integer(((Integer)left).intValue() ^ ((Integer)right).intValue());
        }
        else if(right instanceof Long)
        {
          // integer ^ Long // Long result
          result = new Long(((Integer)left).intValue() ^ ((Long)right).longValue());
        }
        else if(right instanceof Character)
        {
          // integer ^ char // Integer result
          result = new Integer(((Integer)left).intValue() ^ new Integer(((Character)right).charValue()).intValue());
        }
      }
      else if(left instanceof Long)
      {
        // With a Long on the left every result is a Long; a negative Byte is sign-extended, so 7L
        // ^ -2 gives -7L.
        if(right instanceof Byte)
        {
          // Long ^ byte // Long result
          result = new Long(((Long)left).longValue() ^ ((Byte)right).byteValue());
        }
        else if(right instanceof Short)
        {
          // Long ^ short // Long result
          result = new Long(((Long)left).longValue() ^ ((Short)right).shortValue());
        }
        else if(right instanceof Integer)
        {
          // Long ^ integer // Long result
          result = new Long(((Long)left).longValue() ^ ((Integer)right).intValue());
        }
        else if(right instanceof Long)
        {
          // Long ^ Long // Long result
          result = new Long(((Long)left).longValue() ^ ((Long)right).longValue());
        }
        else if(right instanceof Character)
        {
          // Long ^ char // Long result
          result = new Long(((Long)left).longValue() ^ new Integer(((Character)right).charValue()).intValue());
        }
      }
      else if(left instanceof Character)
      {
        // The char counts as its unsigned int code; 'a' (97) ^ 'A' (65) gives Integer 32, the one
        // bit in which the two codes differ.
        if(right instanceof Byte)
        {
          // char ^ byte // Integer result
          result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ ((Byte)right).byteValue());
        }
        else if(right instanceof Short)
        {
          // char ^ short // Integer result
          result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ ((Short)right).shortValue());
        }
        else if(right instanceof Integer)
        {
          // char ^ integer // Integer result
          result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ ((Integer)right).intValue());
        }
        else if(right instanceof Long)
        {
          // char ^ Long // Long result
          result = new Long(new Integer(((Character)left).charValue()).intValue() ^ ((Long)right).longValue());
        }
        else if(right instanceof Character)
        {
          // char ^ char // Integer result
          result = new Integer(new Integer(((Character)left).charValue()).intValue() ^ new Integer(((Character)right).charValue()).intValue());
        }
      }

      // The new value is written into the variable and returned, so the expression evaluates to
      // the updated value.
      variable.setValue(result);
      return result;
    }
  
    @Override
    public BitwiseExclusiveOrAssignmentExpression clone() {

      // Creates a new node holding the copies from cloneChildren; there is no other state to carry
      // over.
      BitwiseExclusiveOrAssignmentExpression result = new BitwiseExclusiveOrAssignmentExpression();
      result.addNodes(this.cloneChildren());

      return result;
    }

    @Override
    public boolean equals(Object obj) {

      boolean result = false;

      // Equality is decided by class and by EqualsHelper.nullableEquals over the two child
      // enumerations.
      if((obj != null) && (obj instanceof BitwiseExclusiveOrAssignmentExpression))
      {      
        BitwiseExclusiveOrAssignmentExpression inst = (BitwiseExclusiveOrAssignmentExpression)obj;
        
        Enumeration<SimpleTreeNode> thisChildren = this.children();
        Enumeration<SimpleTreeNode> otherChildren = inst.children();
        
        if(EqualsHelper.nullableEquals(thisChildren, otherChildren))
        {
          result = true;
        }
      }
      
      return result;
    }

    @Override
    public int hashCode() {
      
      // Derived from toString, which depends only on the class name and the children.
      return this.toString().hashCode();
    }

    @Override
    public String toString() {
      
      StringBuilder result = new StringBuilder();
      
      // Produces text of the form [class=<full class name>,children=<children>] with the children
      // rendered by ToStringHelper.
      result.append("[");
      result.append("class=" + this.getClass().getName());
      result.append(",children=" + ToStringHelper.toString(this.children()));
      result.append("]");
      
      return result.toString();
    }
}
