/*
 * Models the ternary choice condition ? second : third over three child expressions. It works out
 * a result type from the two branch types through an ordered set of promotion rules. validate
 * checks that the condition is Boolean, that neither branch is Void and that the two branch types
 * are compatible. getType and getReflectionType both pass branch types to determineType, which may
 * evaluate constant int operands to decide whether a narrower type fits. evaluate runs the
 * condition, evaluates only the chosen branch and passes the value to safeCast with the type from
 * getType, so the type is resolved again on every evaluation.
 */
package com.zaldetra.install.utility.language.syntax.expression.conditional;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.TernaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class ConditionalExpression extends TernaryExpression<Object>
{
   private static final long serialVersionUID = 1L;
   
   @Override
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();
      
      // Make sure we have exactly three child nodes
      
      int childCount = getChildCount();
      // The operands are read only when there are exactly three children; otherwise a single
      // wrong-count message is returned.
      if (childCount != 3)
      {
         result.addLocalizationMessage(validationMessageWrongNumberOfChildren(3, childCount));
      }
      else
      {
         Expression<?> firstOperand = getFirstOperand();
         Expression<?> secondOperand = getSecondOperand();
         Expression<?> thirdOperand = getThirdOperand();
         
         // Make sure that we're not null and we either have a Boolean value
         // directly, or we can resolve it dynamically
         
         Class<?> secondOperandType = null;
         // Both branch types start as null and stay null if a branch is missing, which turns off
         // the compatibility check below.
         Class<?> thirdOperandType = null;
         
         if (firstOperand == null)
         {
            result.addLocalizationMessage(validationMessageOperandNull(0));
         }
         else
         {
            // The condition's type is remapped and must equal Boolean.class; a missing type gets
            // its own message instead of the wrong-type one.
            Class<?> firstOperandType = remapPrimitiveType(firstOperand.getType());
            if (firstOperandType == null)
            {
               result.addLocalizationMessage(validationMessageOperandTypeNull(0));
            }
            else if (Boolean.class != firstOperandType)
            {
               result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, firstOperandType, Boolean.class));
            }
         }
         
         // Make sure that we have a reponse for "true" that is not null
         // and not Void
         
         if (secondOperand == null)
         {
            result.addLocalizationMessage(validationMessageOperandNull(1));
         }
         else
         {
            secondOperandType = remapPrimitiveType(secondOperand.getType());
            // A null branch type is accepted here; only Void is refused, since it has no value to
            // choose.
            if (secondOperandType != null && Void.class == secondOperandType)
            {
               result.addLocalizationMessage(validationMessageOperandInvalidType(1, Void.class));
            }
         }
         
         // Make sure that we have a reponse for "false" that is not null
         // and not Void
         
         if (thirdOperand == null)
         {
            result.addLocalizationMessage(validationMessageOperandNull(2));
         }
         else
         {
            thirdOperandType = remapPrimitiveType(thirdOperand.getType());
            if (thirdOperandType != null && Void.class == thirdOperandType)
            {
               result.addLocalizationMessage(validationMessageOperandInvalidType(2, Void.class));
            }
         }
         
         // If both the second and third operands are numeric primitives,
         // then they can always be compiled/resolved/evaluated - there
         // are rules that balance the scope/range of numbers and
         // determine the "winning" final type
         
         if (
            secondOperandType != null && thirdOperandType != null &&
            ( !(Byte.class == secondOperandType || Short.class == secondOperandType || Integer.class == secondOperandType || Long.class == secondOperandType || Float.class == secondOperandType || Double.class == secondOperandType || Character.class == secondOperandType) ||
              !(Byte.class == thirdOperandType || Short.class == thirdOperandType || Integer.class == thirdOperandType || Long.class == thirdOperandType || Float.class == thirdOperandType || Double.class == thirdOperandType || Character.class == thirdOperandType) ) &&
            !secondOperandType.isAssignableFrom(thirdOperandType) && !thirdOperandType.isAssignableFrom(secondOperandType)
         )
         {
            // Reached only when both branch types are known, at least one is outside the
            // numeric-or-char wrapper set, and neither is assignable from the other. String with
            // Integer reports a mismatch. Integer with Character passes as numeric, and Number
            // with Integer passes by assignability.
            result.addLocalizationMessage(validationMessageConditionalOperandTypeMismatch(secondOperandType, thirdOperandType));
         }
      }
      
      return result;
   }
   
   @Override
   public boolean isConstant()
   {
      boolean result = false;

      // All three children must be constant, even though evaluate uses only one branch.
      if (
            (getFirstOperand()).isConstant() &&
            (getSecondOperand()).isConstant() &&
            (getThirdOperand()).isConstant()
         )
      {
         result = true;
      }

      return result;
   }
      
   @Override
   public Class<?> getReflectionType()
   {
      Class<?> result = null;
      
      try
      {
         Expression<?> secondOperand = getSecondOperand();
         Expression<?> thirdOperand = getThirdOperand();
         
         // Makes the same decision as getType, but from the operands' reflection types. Any
         // Throwable, including one raised while determineType evaluates a constant operand,
         // becomes a RuntimeException with a fixed message.
         Class<?> secondOperandRawType = secondOperand.getReflectionType();
         Class<?> thirdOperandRawType = thirdOperand.getReflectionType();
         
         result = determineType(secondOperand, thirdOperand, secondOperandRawType, thirdOperandRawType);
         
         return result;
      }
      catch (Throwable t)
      {
         throw new RuntimeException("Failed to get reflection type");
      }
   }
   
   @Override
   public Class<?> getType()
   {
      Class<?> result = null;
      
      try
      {
         Expression<?> secondOperand = getSecondOperand();
         Expression<?> thirdOperand = getThirdOperand();
         
         // The raw types, not the remapped ones, are passed on, so the primitive-versus-wrapper
         // difference can steer the rules in determineType.
         Class<?> secondOperandRawType = (Class<?>) secondOperand.getType();
         Class<?> thirdOperandRawType = (Class<?>) thirdOperand.getType();
         
         result = determineType(secondOperand, thirdOperand, secondOperandRawType, thirdOperandRawType);
         
         return result;
      }
      catch (Throwable t)
      {
         throw new RuntimeException("Failed to get type");
      }
   }
   
   @Override
   public Object evaluate() throws Throwable
   {
      Object value = null;
      
      // Only the branch chosen by the condition is evaluated, so the other branch cannot fail or
      // have side effects.
      Boolean condition = (Boolean)getFirstOperand().evaluate();
      if (condition)
      {
         value = getSecondOperand().evaluate();
      }
      else
      {
         value = getThirdOperand().evaluate();
      }

      // The type is recomputed each time. For example, true ? 1 : 2.5 has type double, so the int
      // value 1 is passed to safeCast with double.class.
      Class<?> type = this.getType();
      
      return safeCast(value, type);
   }
   
   @Override
   public ConditionalExpression clone()
   {
      ConditionalExpression result = new ConditionalExpression();
      // The node has no fields of its own, so the cloned children are the entire copy.
      result.addNodes(cloneChildren());
      
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if (obj != null && obj instanceof ConditionalExpression)
      {
         ConditionalExpression inst = (ConditionalExpression) obj;
         
         Enumeration<SimpleTreeNode> children = children();
         Enumeration<SimpleTreeNode> otherChildren = inst.children();
         
         if (EqualsHelper.nullableEquals(children, otherChildren))
         {
            result = true;
         }
      }
      
      return result;
   }
   
   @Override
   public int hashCode()
   {
      // The hash comes from the toString text of the class name and the rendered children.
      return toString().hashCode();
   }

   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      
         result.append("class=" + this.getClass().getName());
         result.append(",children=" + ToStringHelper.toString(children()));
      
      result.append("]");
      
      return result.toString();
   }
   
   /**
    * Tries rules in a fixed order, and the first match wins. The order is: identical remapped
    * types, a mixed boolean pair, a null side, Byte with Short, a narrow type paired with an
    * in-range constant int, binary promotion to double, float, long and int, and finally
    * assignability. Numeric results are returned as primitive TYPE constants.
    */
   private Class<?> determineType(Expression<?> secondOperand, Expression<?> thirdOperand, Class<?> secondOperandRawType, Class<?> thirdOperandRawType) throws Throwable
   {
      Class<?> result = null;
      
      // The remapped types drive the numeric comparisons; the raw types decide the primitive-only
      // rules and are what is returned when a side is kept unchanged.
      Class<?> secondOperandType = (Class<?>) remapPrimitiveType(secondOperandRawType);
      Class<?> thirdOperandType = (Class<?>) remapPrimitiveType(thirdOperandRawType);

      // When the remapped types are identical, the second operand's raw type is used; this also
      // covers the case where both are null.
      if (secondOperandType == thirdOperandType)
      {
         result = secondOperandRawType;
      }
      else if (secondOperandRawType == Boolean.TYPE && thirdOperandRawType == Boolean.class)
      {
         result = Boolean.TYPE;
      }
      else if (secondOperandRawType == Boolean.class && thirdOperandRawType == Boolean.TYPE)
      {
         result = Boolean.TYPE;
      }
      else if (secondOperandType == null)
      {
         result = thirdOperandRawType;
      }
      else if (thirdOperandType == null)
      {
         result = secondOperandRawType;
      }
      else if (secondOperandType == Byte.class && thirdOperandType == Short.class)
      {
         result = Short.TYPE;
      }
      else if (thirdOperandType == Byte.class && secondOperandType == Short.class)
      {
         result = Short.TYPE;
      }
      else if ((secondOperandRawType == Byte.TYPE || secondOperandRawType == Short.TYPE || secondOperandRawType == Character.TYPE) && thirdOperandRawType == Integer.TYPE && isConstantInRange(thirdOperand, secondOperandRawType))
      {
         result = secondOperandRawType;
      }
      else if ((thirdOperandRawType == Byte.TYPE || thirdOperandRawType == Short.TYPE || thirdOperandRawType == Character.TYPE) && secondOperandRawType == Integer.TYPE && isConstantInRange(secondOperand, thirdOperandRawType))
      {
         result = thirdOperandRawType;
      }
      else if (secondOperandRawType == Byte.class && thirdOperandRawType == Integer.TYPE && thirdOperand.isConstant() && -128 <= ((Integer)thirdOperand.evaluate()).intValue() && ((Integer)thirdOperand.evaluate()).intValue() <= 127)
      {
         result = Byte.TYPE;
      }
      else if (thirdOperandRawType == Byte.class && secondOperandRawType == Integer.TYPE && secondOperand.isConstant() && -128 <= ((Integer)secondOperand.evaluate()).intValue() && ((Integer)secondOperand.evaluate()).intValue() <= 127)
      {
         result = Byte.TYPE;
      }
      else if (secondOperandRawType == Short.class && thirdOperandRawType == Integer.TYPE && thirdOperand.isConstant() && -32768 <= ((Integer)thirdOperand.evaluate()).intValue() && ((Integer)thirdOperand.evaluate()).intValue() <= 32767)
      {
         result = Short.TYPE;
      }
      else if (thirdOperandRawType == Short.class && secondOperandRawType == Integer.TYPE && secondOperand.isConstant() && -32768 <= ((Integer)secondOperand.evaluate()).intValue() && ((Integer)secondOperand.evaluate()).intValue() <= 32767)
      {
         result = Short.TYPE;
      }
      else if (secondOperandRawType == Character.class && thirdOperandRawType == Integer.TYPE && thirdOperand.isConstant() && 0 <= ((Integer)thirdOperand.evaluate()).intValue() && ((Integer)thirdOperand.evaluate()).intValue() <= 65535)
      {
         result = Character.TYPE;
      }
      else if (thirdOperandRawType == Character.class && secondOperandRawType == Integer.TYPE && secondOperand.isConstant() && 0 <= ((Integer)secondOperand.evaluate()).intValue() && ((Integer)secondOperand.evaluate()).intValue() <= 65535)
      {
         result = Character.TYPE;
      }
      else if (secondOperandType == Double.class && (thirdOperandType == Byte.class || thirdOperandType == Short.class || thirdOperandType == Integer.class || thirdOperandType == Long.class || thirdOperandType == Float.class || thirdOperandType == Double.class || thirdOperandType == Character.class)) 
      {
         result = Double.TYPE;
      }
      else if (thirdOperandType == Double.class && (secondOperandType == Byte.class || secondOperandType == Short.class || secondOperandType == Integer.class || secondOperandType == Long.class || secondOperandType == Float.class || secondOperandType == Double.class || secondOperandType == Character.class)) 
      {
         result = Double.TYPE;
      }
      else if (secondOperandType == Float.class && (thirdOperandType == Byte.class || thirdOperandType == Short.class || thirdOperandType == Integer.class || thirdOperandType == Long.class || thirdOperandType == Float.class || thirdOperandType == Character.class)) 
      {
         result = Float.TYPE;
      }
      else if (thirdOperandType == Float.class && (secondOperandType == Byte.class || secondOperandType == Short.class || secondOperandType == Integer.class || secondOperandType == Long.class || secondOperandType == Float.class || secondOperandType == Character.class)) 
      {
         result = Float.TYPE;
      }
      else if (secondOperandType == Long.class && (thirdOperandType == Byte.class || thirdOperandType == Short.class || thirdOperandType == Integer.class || thirdOperandType == Long.class || thirdOperandType == Character.class)) 
      {
         result = Long.TYPE;
      }
      else if (thirdOperandType == Long.class && (secondOperandType == Byte.class || secondOperandType == Short.class || secondOperandType == Integer.class || secondOperandType == Long.class || secondOperandType == Character.class)) 
      {
         result = Long.TYPE;
      }
      else if ((secondOperandType == Byte.class || secondOperandType == Short.class || secondOperandType == Integer.class || secondOperandType == Character.class) && (thirdOperandType == Byte.class || thirdOperandType == Short.class || thirdOperandType == Integer.class || thirdOperandType == Character.class)) 
      {
         result = Integer.TYPE;
      }
      else if ((thirdOperandType == Byte.class || thirdOperandType == Short.class || thirdOperandType == Integer.class || thirdOperandType == Character.class) && (secondOperandType == Byte.class || secondOperandType == Short.class || secondOperandType == Integer.class || secondOperandType == Long.class || secondOperandType == Character.class)) 
      {
         result = Integer.TYPE;
      }
      else if (canAssign(thirdOperandType, secondOperandType) )
      {
         result = secondOperandType;
      }
      else
      {
         result = thirdOperandType;
      }
      
      return result;
   }
   
   /**
    * Reports whether a constant operand's int value fits narrowType: -128..127 for byte,
    * -32768..32767 for short, and 0..65535 for any other type, which in determineType means char.
    * A non-constant operand returns false without being evaluated.
    */
   private static boolean isConstantInRange(Expression<?> operand, Class<?> narrowType) throws Throwable
   {
      if (!operand.isConstant())
      {
         return false;
      }
      // The operand is evaluated once and cast to Integer; determineType calls this only when that
      // operand's raw type is int.
      int value = ((Integer)operand.evaluate()).intValue();
      if (narrowType == Byte.TYPE)
      {
         return -128 <= value && value <= 127;
      }
      if (narrowType == Short.TYPE)
      {
         return -32768 <= value && value <= 32767;
      }
      return 0 <= value && value <= 65535;
   }
}
