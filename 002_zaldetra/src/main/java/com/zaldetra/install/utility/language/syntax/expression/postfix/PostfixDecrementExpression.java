/*
 * Implements postfix decrement as a one-child node. After any parentheses are peeled off, the
 * operand must be a non-constant variable of a numeric or char type. validate reports a wrong
 * child count, null operands at any nesting depth, a non-variable operand, a non-numeric type and
 * a constant variable, collecting every message that applies. evaluate reads the variable's
 * current value, stores that value minus one back into the variable, and returns the value it
 * read. The expression therefore yields the old value, while the variable changes as a side
 * effect.
 */
package com.zaldetra.install.utility.language.syntax.expression.postfix;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.VariableExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ParenthesizedExpression;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * 
 * A node that represents the postfix decrement operation.
 * 
 * This class is an implementation of the <i>Postfix Decrement, "--"</i> operation.
 *
 */
public final class PostfixDecrementExpression
     extends UnaryExpression<Object>
{

   private static final long serialVersionUID = 1L;

   @SuppressWarnings("rawtypes")
   @Override
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();
      Expression operand;
      Class<?> operandType;

      int                    childCount       = getChildCount();
      ParenthesizedExpression parenthesized;

      if (childCount != 1)
      {
         result.addLocalizationMessage(
            validationMessageWrongNumberOfChildren(1,
                  childCount));
      }
      else
      {
         operand = getOperand();

         if (operand == null)
         {
            result.addLocalizationMessage(
               validationMessageOperandNull(0));
         }
         else
         {
            // Parentheses are unwrapped to any depth, so (x)-- and ((x))-- are checked like x--. A
            // null inner operand is reported and ends the loop.
            while (operand != null &&
                   operand instanceof ParenthesizedExpression)
            {
               parenthesized = (ParenthesizedExpression)operand;
               operand       = parenthesized.getOperand();

               if (operand == null)
               {
                  result.addLocalizationMessage(
                     validationMessageOperandNull(0));
               }
            }

            // The remaining checks run only when unwrapping reached a non-null operand.
            if (operand != null)
            {
               operandType = remapPrimitiveType(
                  operand.getType());

               if (operandType == null)
               {
                  result.addLocalizationMessage(
                     validationMessageOperandTypeNull(0));
               }
               else
               {
                  // Only a variable can take the new value, so any other expression, such as a
                  // literal or a sum, is rejected.
                  if (!(operand instanceof VariableExpression))
                  {
                     result.addLocalizationMessage(
                        validationMessageOperandTypeWrongType(0,
                              operandType, VariableExpression.class));
                  }
                  else
                  {
                     // A failed type check does not skip the constant check, so one variable can
                     // receive both messages.
                     if (Byte.class != operandType &&
                         Short.class != operandType &&
                         Integer.class != operandType &&
                         Long.class != operandType &&
                         Float.class != operandType &&
                         Double.class != operandType &&
                         Character.class != operandType)
                     {
                        result.addLocalizationMessage(
                           validationMessageOperandTypeNotNumeric(0,
                                 operandType));
                     }

                     VariableExpression variableExpression =
                        (VariableExpression)operand;

                     // A constant variable cannot be given the decremented value, so it is
                     // reported by its name.
                     if (variableExpression.isConstant())
                     {
                        result.addLocalizationMessage(
                           validationMessageFinalVariableCannotBeAssigned(
                              variableExpression.getVariableName()));
                     }
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * Operations of this kind always have the same type
    * as the first (and only) child.
    */
   @Override
   public Class<?> getType()
   {
      Class<?> result;
      Expression<?> operand;

      // The type is taken from the child as it stands, without peeling off parentheses as validate
      // and evaluate do; a missing child gives null.
      result  = null;
      operand = getOperand();

      if (operand != null)
      {
         result = operand.getType();
      }

      return result;
   }

   @SuppressWarnings({ "rawtypes", "unchecked" })
   @Override
   public Object evaluate()
          throws Throwable
   {
      Expression      operand;
      ParenthesizedExpression parenthesized;
      VariableExpression            variableExpression;
      Variable               variable;
      Object                 value;
      Object                 result;

      operand            = getOperand();

      // Parentheses are unwrapped the same way validate does. The cast below relies on validate
      // having passed, because any operand other than a variable would throw ClassCastException.
      while (operand instanceof ParenthesizedExpression)
      {
         parenthesized = (ParenthesizedExpression)operand;
         operand       = parenthesized.getOperand();
      }

      variableExpression = (VariableExpression)operand;
      variable           = variableExpression.getVariable();
      value              = variable.getValue();
      // The value read before the update is what the expression returns, which makes this a
      // postfix operation: if x is 5, the result is 5 and x becomes 4.
      result             = value;

      if (value instanceof Byte)
      {
         Byte temp = (Byte)value;

         // byte subtraction happens in int, so the result is narrowed back; a byte of -128 wraps
         // to 127.
         variable.setValue(new Byte((byte)(temp.byteValue() - 1)));
      }
      else if (value instanceof Short)
      {
         Short temp = (Short)value;

         variable.setValue(new Short((short)(temp.shortValue() - 1)));
      }
      else if (value instanceof Integer)
      {
         Integer temp = (Integer)value;

         variable.setValue(new Integer(temp.intValue() - 1));
      }
      else if (value instanceof Long)
      {
         Long temp = (Long)value;

         variable.setValue(new Long(temp.longValue() - 1));
      }
      else if (value instanceof Float)
      {
         Float temp = (Float)value;

         variable.setValue(new Float(temp.floatValue() - 1));
      }
      else if (value instanceof Double)
      {
         Double temp = (Double)value;

         variable.setValue(new Double(temp.doubleValue() - 1));
      }
      else if (value instanceof Character)
      {
         Character temp = (Character)value;

         // char is unsigned, so decrementing a char with code 0 wraps to code 65535.
         variable.setValue(new Character((char)(temp.charValue() - 1)));
      }

      // A value of any other class leaves the variable unchanged and is returned as it was read.
      return result;
   }

   @Override
   public PostfixDecrementExpression clone()
   {
      PostfixDecrementExpression result;
      
      result = new PostfixDecrementExpression();
      
      // The copy gets the children returned by cloneChildren; this class declares no other
      // instance state to copy.
      result.addNodes(cloneChildren());
      
      return result;
   }

   @SuppressWarnings("rawtypes")
   @Override
   public boolean equals(Object obj)
   {
      boolean result;
      PostfixDecrementExpression other;
      Enumeration left;
      Enumeration right;

      result = false;

      // Only another postfix decrement node can match, and the comparison rests on the two child
      // enumerations alone.
      if (obj != null &&
          obj instanceof PostfixDecrementExpression)
      {
         other = (PostfixDecrementExpression)obj;

         left = children();
         right = other.children();

         if (EqualsHelper.nullableEquals(left, right))
         {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode()
   {
      // The hash is derived from toString, which covers the class name and the text of the
      // children.
      return toString().hashCode();
   }

   @Override
   public String toString()
   {
      StringBuilder result;

      result = new StringBuilder();

      result.append("[");

      result.append("class=" +
                    getClass().getName());

      result.append(",children=" +
                    ToStringHelper.toString(children()));

      result.append("]");

      return result.toString();
   }

}
