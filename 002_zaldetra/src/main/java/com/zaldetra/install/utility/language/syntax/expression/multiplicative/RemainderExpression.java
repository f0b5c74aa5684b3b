/*
 * Implements the remainder operator as a two-child node in an expression tree. validate checks for
 * exactly two children and checks that each one is non-null and of one of seven numeric or
 * character types. It records every problem it finds rather than stopping at the first. getType
 * predicts the result class from the widest operand type without evaluating anything. evaluate
 * computes both operands and dispatches first on the left value's runtime class, then, inside one
 * of seven private helpers, on the right value's class; the chosen branch decides both the
 * arithmetic and the wrapper that is returned.
 */
package com.zaldetra.install.utility.language.syntax.expression.multiplicative;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * 
 * A node that represents the remainder operation.
 * 
 * This class is an implementation of the <i>Remainder, "%"</i> operation.
 *
 */
public final class RemainderExpression
       extends BinaryExpression<Number>
{

   private static final long serialVersionUID = 1L;

   @Override
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();
      @SuppressWarnings("rawtypes")
      Expression leftOperand;
      @SuppressWarnings("rawtypes")
      Expression rightOperand;
      Class<?> leftOperandType;
      Class<?> rightOperandType;

      // A wrong child count is reported on its own, because the operand getters are consulted only
      // when exactly two children exist.
      int childCount = getChildCount();
      if (childCount != 2)
      {
         result.addLocalizationMessage(
            validationMessageWrongNumberOfChildren(2,
                  childCount));
      }
      else
      {
         // Each operand is checked separately, so a single validation can report problems with
         // both sides at once.
         leftOperand = getLeftOperand();
         rightOperand = getRightOperand();

         if (leftOperand == null)
         {
            result.addLocalizationMessage(
               validationMessageOperandNull(0));
         }
         else
         {
            // The comparisons below use wrapper classes, so the declared type is passed through
            // remapPrimitiveType before it is tested.
            leftOperandType = remapPrimitiveType(
                  leftOperand.getType());

            if (leftOperandType == null)
            {
               result.addLocalizationMessage(
                  validationMessageOperandTypeNull(0));
            }
            else
            {
               // Character is accepted because evaluate widens a char to its int code; any other
               // class, such as Boolean or String, is reported as not numeric under index 0.
               if (Byte.class != leftOperandType &&
                   Short.class != leftOperandType &&
                   Integer.class != leftOperandType &&
                   Long.class != leftOperandType &&
                   Float.class != leftOperandType &&
                   Double.class != leftOperandType &&
                   Character.class != leftOperandType)
               {
                  result.addLocalizationMessage(
                     validationMessageOperandTypeNotNumeric(0,
                           leftOperandType));
               }
            }
         }

         if (rightOperand == null)
         {
            result.addLocalizationMessage(
               validationMessageOperandNull(1));
         }
         else
         {
            // The right operand goes through the same steps but is reported under index 1, so each
            // message names the side it concerns.
            rightOperandType = remapPrimitiveType(
                  rightOperand.getType());

            if (rightOperandType == null)
            {
               result.addLocalizationMessage(
                  validationMessageOperandTypeNull(1));
            }
            else
            {
               if (Byte.class != rightOperandType &&
                   Short.class != rightOperandType &&
                   Integer.class != rightOperandType &&
                   Long.class != rightOperandType &&
                   Float.class != rightOperandType &&
                   Double.class != rightOperandType &&
                   Character.class != rightOperandType)
               {
                  result.addLocalizationMessage(
                     validationMessageOperandTypeNotNumeric(1,
                           rightOperandType));
               }
            }
         }
      }

      // The list stays empty when no check added a message.
      return result;
   }

   @Override
   public boolean isConstant()
   {
      boolean result;

      // The node is constant only when both sides are. Both operands are called directly, so this
      // expects two non-null children, which validate checks.
      result = false;

      if (getLeftOperand().isConstant() &&
          getRightOperand().isConstant())
      {
         result = true;
      }

      return result;
   }

   /**
    * The type of the object produced when evaluated using the
    * {@link #evaluate()} method is a number determined by
    * the data types of the operands.  The rules apply as follows:
    * <ol>
    *   <li>byte, short, char, int will result in an
    *       <b><i>int</i></b>.</li>
    *   <li>long and int will result in a
    *       <b><i>long</i></b>.</li>
    *   <li>float, long, and int will result in a
    *       <b><i>float</i></b>.</li>
    *   <li>double, float, long, and int will result in a
    *       <b><i>double</i></b>.</li>
    * </ol>
    */
   @Override
   public Class<?> getType()
   {
      Class<?> result;
      Class<?> leftOperandType;
      Class<?> rightOperandType;

      // int is the default and covers byte, short, char and int on both sides. The tests below run
      // widest first, so a long and a float operand give float rather than long.
      result = int.class;

      leftOperandType = remapPrimitiveType(
            getLeftOperand().getType());

      rightOperandType = remapPrimitiveType(
            getRightOperand().getType());

      if (Double.class == leftOperandType ||
          Double.class == rightOperandType)
      {
         result = double.class;
      }
      else if (Float.class == leftOperandType ||
               Float.class == rightOperandType)
      {
         result = float.class;
      }
      else if (Long.class == leftOperandType ||
               Long.class == rightOperandType)
      {
         result = long.class;
      }

      return result;
   }

   @Override
   public Number evaluate()
          throws Throwable
   {
      Number result = null;
      Object left;
      Object right;

      // The left side is evaluated before the right, and both are evaluated before either value is
      // checked for null.
      left = getLeftOperand().evaluate();
      right = getRightOperand().evaluate();

      if (left == null || right == null)
      {
         // A null value from either side becomes an unchecked exception instead of a result.
         throw new NullPointerException();
      }

      // A left value of any class other than these seven falls through every branch, and evaluate
      // returns null.
      if (left instanceof Byte)
      {
         result = evaluateLeftOperandByte((Byte)left,
               right);
      }
      else if (left instanceof Short)
      {
         result = evaluateLeftOperandShort((Short)left,
               right);
      }
      else if (left instanceof Integer)
      {
         result = evaluateLeftOperandInteger((Integer)left,
               right);
      }
      else if (left instanceof Long)
      {
         result = evaluateLeftOperandLong((Long)left,
               right);
      }
      else if (left instanceof Float)
      {
         result = evaluateLeftOperandFloat((Float)left,
               right);
      }
      else if (left instanceof Double)
      {
         result = evaluateLeftOperandDouble((Double)left,
               right);
      }
      else if (left instanceof Character)
      {
         result = evaluateLeftOperandCharacter((Character)left,
               right);
      }

      return result;
   }

   @Override
   public RemainderExpression clone()
   {
      RemainderExpression result;
      
      result = new RemainderExpression();
      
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
      RemainderExpression other;
      Enumeration left;
      Enumeration right;

      result = false;

      // Only another remainder node can match. The operator holds no state of its own, so the
      // comparison rests on the two child enumerations alone.
      if (obj != null &&
          obj instanceof RemainderExpression)
      {
         other = (RemainderExpression)obj;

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

      // The output has the shape [class=<full class name>,children=<children text>].
      result.append("class=" +
                    getClass().getName());

      result.append(",children=" +
                    ToStringHelper.toString(children()));

      result.append("]");

      return result.toString();
   }

   /**
    * Computes left % right for a Byte left and picks the result wrapper from the right value's
    * class: Integer for byte, short, int and char divisors, then Long, Float or Double. An
    * unmatched right class yields null. Integer and long cases with a zero divisor throw
    * ArithmeticException, while float and double cases give NaN.
    */
   private Number evaluateLeftOperandByte (
         final Byte left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         // A remainder takes the dividend's sign and is never larger in magnitude than the
         // dividend, so narrowing to byte keeps the value. For example, -7 % 3 gives -1, which is
         // then boxed as an Integer.
         result = new Integer((byte)(left %
                           ((Byte)right).byteValue()));
      }
      else if (right instanceof Short)
      {
         result = new Integer((short)(left %
                           ((Short)right).shortValue()));
      }
      else if (right instanceof Integer)
      {
         result = new Integer(left %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Long(left %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Float(left %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(left %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         // The char is widened to its int code, so 10 % 'A' uses 65 as the divisor and gives 10.
         result = new Integer(left %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

   /**
    * This uses the same dispatch as the byte helper with a Short left. Narrowing to short in the
    * first two branches keeps the value, because the remainder cannot exceed the short dividend in
    * magnitude.
    */
   private Number evaluateLeftOperandShort (
         final Short left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         result = new Integer((short)(left %
                           ((Byte)right).byteValue()));
      }
      else if (right instanceof Short)
      {
         result = new Integer((short)(left %
                           ((Short)right).shortValue()));
      }
      else if (right instanceof Integer)
      {
         result = new Integer(left %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Long(left %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Float(left %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(left %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         result = new Integer(left %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

   /**
    * With an Integer left, byte, short and char divisors promote to int, so 17 % (byte)5 gives
    * Integer 2. Long, float and double divisors widen the result to their own type.
    */
   private Number evaluateLeftOperandInteger (
         final Integer left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         result = new Integer(left %
                        ((Byte)right).byteValue());
      }
      else if (right instanceof Short)
      {
         result = new Integer(left %
                        ((Short)right).shortValue());
      }
      else if (right instanceof Integer)
      {
         result = new Integer(left %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Long(left %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Float(left %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(left %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         result = new Integer(left %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

   /**
    * With a Long left, every integral or char divisor keeps a long result; for example, 10L % 'A'
    * widens 'A' to 65 and yields 10L.
    */
   private Number evaluateLeftOperandLong (
         final Long left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         result = new Long(left %
                        ((Byte)right).byteValue());
      }
      else if (right instanceof Short)
      {
         result = new Long(left %
                        ((Short)right).shortValue());
      }
      else if (right instanceof Integer)
      {
         result = new Long(left %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Long(left %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Float(left %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(left %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         result = new Long(left %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

   /**
    * Floating remainder keeps the dividend's sign and fractional part, so 7.5f % 2 gives 1.5f.
    * Only a Double divisor widens the result to Double.
    */
   private Number evaluateLeftOperandFloat (
         final Float left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         result = new Float(left %
                        ((Byte)right).byteValue());
      }
      else if (right instanceof Short)
      {
         result = new Float(left %
                        ((Short)right).shortValue());
      }
      else if (right instanceof Integer)
      {
         result = new Float(left %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Float(left %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Float(left %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(left %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         result = new Float(left %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

   /**
    * Every matched divisor yields a Double; for example, 5.5 % (short)2 gives 1.5. A zero divisor
    * gives NaN rather than throwing.
    */
   private Number evaluateLeftOperandDouble (
         final Double left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         result = new Double(left %
                        ((Byte)right).byteValue());
      }
      else if (right instanceof Short)
      {
         result = new Double(left %
                        ((Short)right).shortValue());
      }
      else if (right instanceof Integer)
      {
         result = new Double(left %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Double(left %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Double(left %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(left %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         result = new Double(left %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

   /**
    * The char left is widened to its int code first, so 'A' % 10 is computed as 65 % 10 and gives
    * Integer 5. Long, float and double divisors widen the result as in the other helpers.
    */
   private Number evaluateLeftOperandCharacter (
         final Character left,
         final Object right)
   {
      Number result;

      result = null;

      if (right instanceof Byte)
      {
         result = new Integer(new Integer(left)
                                  .intValue() %
                        ((Byte)right).byteValue());
      }
      else if (right instanceof Short)
      {
         result = new Integer(new Integer(left)
                                  .intValue() %
                        ((Short)right).shortValue());
      }
      else if (right instanceof Integer)
      {
         result = new Integer(new Integer(left)
                                  .intValue() %
                        ((Integer)right).intValue());
      }
      else if (right instanceof Long)
      {
         result = new Long(new Integer(left)
                                  .intValue() %
                        ((Long)right).longValue());
      }
      else if (right instanceof Float)
      {
         result = new Float(new Integer(left)
                                  .intValue() %
                        ((Float)right).floatValue());
      }
      else if (right instanceof Double)
      {
         result = new Double(new Integer(left)
                                  .intValue() %
                        ((Double)right).doubleValue());
      }
      else if (right instanceof Character)
      {
         // Two chars give an int remainder of their codes; for example, 'a' % 'A' is 97 % 65,
         // which is 32.
         result = new Integer(new Integer(left)
                                  .intValue() %
                        new Integer(((Character)right)
                                    .charValue()).intValue());
      }

      return result;
   }

}
