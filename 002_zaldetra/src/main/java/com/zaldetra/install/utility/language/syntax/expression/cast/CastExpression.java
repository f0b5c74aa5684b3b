/*
 * Models a cast of one child expression to a fixed target class, built on UnaryExpression.
 * validate does not throw: it reports problems with the child count and with the operand's type as
 * localized messages. isConstant and getType answer questions about the node without evaluating
 * anything. evaluate computes the operand's value and passes it, with the target class, to the
 * inherited safeCast. clone, equals, hashCode and toString all work from the target class and the
 * child nodes.
 */
package com.zaldetra.install.utility.language.syntax.expression.cast;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class CastExpression<T> extends UnaryExpression<T>
{
   private static final long serialVersionUID = 1L;
   
   /**
    * Target class of the cast, set once in the constructor and returned as-is by getType, so the
    * node's type does not depend on the operand.
    */
   private Class<T> clazz_;

   public CastExpression(Class<T> clazz)
   {
      this.clazz_ = clazz;
   }

   @Override
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();
      
      // Make sure we have exactly one child node
      
      int childCount = getChildCount();
      // The operand is inspected only when there is exactly one child; otherwise a single
      // wrong-count message is returned, e.g. expected 1, found 2.
      if (childCount != 1)
      {
         result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
      }
      else
      {
         Expression<?> operand = getOperand();
         if (operand == null)
         {
            result.addLocalizationMessage(validationMessageOperandNull(0));
         }
         else
         {
            // If we're a constant type expression, make sure we can be resolved
            // strictly at compile time
            
            Class<?> operandType = operand.getType();
            // A void-typed operand has no value to cast, so it is rejected whether or not it is
            // constant.
            if (operandType == Void.TYPE)
            {
               result.addLocalizationMessage(validationMessageOperandInvalidType(0, operandType));
            }
            else if (operand.isConstant() && operandType != null)
            {
               // Only a constant operand with a known type is type-checked here; a non-constant or
               // null-typed operand passes validation.
               Class<?> remappedTargetType = remapPrimitiveType(clazz_);
               Class<?> remappedOperandType = remapPrimitiveType(operandType);
               
               // Both sides go through remapPrimitiveType and are compared only against wrapper
               // classes. A Boolean-to-Boolean cast skips the check, as does any cast between two
               // of Byte, Short, Integer, Long, Float and Double. A constant String cast to
               // Integer falls through to the assignability test.
               if ((remappedTargetType != Boolean.class || remappedOperandType != Boolean.class) &&
                   (!(remappedTargetType == Byte.class || remappedTargetType == Short.class || remappedTargetType == Integer.class || remappedTargetType == Long.class || remappedTargetType == Float.class || remappedTargetType == Double.class) ||
                   !(remappedOperandType == Byte.class || remappedOperandType == Short.class || remappedOperandType == Integer.class || remappedOperandType == Long.class || remappedOperandType == Float.class || remappedOperandType == Double.class)))
               {
                  // Otherwise the cast passes only if one class is assignable from the other, i.e.
                  // an upcast or a downcast; for unrelated classes the message names both the
                  // operand type and the target.
                  if (!clazz_.isAssignableFrom(operandType) && !operandType.isAssignableFrom(clazz_))
                  {
                     result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, operandType, clazz_));
                  }
               }
            }
         }
      }
      
      return result;
   }
   
   @Override
   public boolean isConstant()
   {
      boolean result = false;
      
      Expression<?> operand = getOperand();
      // Constness follows the operand alone; when there is no operand, the cast is reported as not
      // constant.
      if (operand != null && operand.isConstant())
      {
         result = true;
      }
      
      return result;
   }
      
   @Override
   public Class<T> getType()
   {
      return clazz_;
   }
   
   @Override
   public T evaluate() throws Throwable
   {
      Expression<?> operand = getOperand();
      Object value = operand.evaluate();
      Class<T> type = getType();
      
      // The raw operand value goes through safeCast with the target class before the unchecked
      // cast to T.
      return (T)safeCast(value, type);
   }
   
   @Override
   public CastExpression<T> clone()
   {
      Class<T> clazz = getType();
      CastExpression<T> result = new CastExpression<T>(clazz);
      // The copy keeps the same target class and receives the children returned by cloneChildren.
      result.addNodes(cloneChildren());
      
      return result;
   }
   
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if (obj != null && obj instanceof CastExpression<?>)
      {
         CastExpression<?> inst = (CastExpression<?>) obj;
         
         Class<?> type = getType();
         Class<?> otherType = inst.getType();
         
         Enumeration<SimpleTreeNode> children = children();
         Enumeration<SimpleTreeNode> otherChildren = inst.children();
         
         if (EqualsHelper.nullableEquals(type, otherType) && EqualsHelper.nullableEquals(children, otherChildren))
         {
            result = true;
         }
      }
      
      return result;
   }
   
   @Override
   public int hashCode()
   {
      // The hash comes from the toString text, which joins the class name, the target type name
      // and the rendered children.
      return toString().hashCode();
   }
   
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      
         result.append("class=" + this.getClass().getName());
         result.append(",type=" + this.getType().getName());
         result.append(",children=" + ToStringHelper.toString(children()));
      
      result.append("]");
      
      return result.toString();
   }
}
