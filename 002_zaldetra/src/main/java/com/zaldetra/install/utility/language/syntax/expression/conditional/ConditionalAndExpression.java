/*
 * Models a short-circuit logical AND over exactly two child expressions; BinaryExpression supplies
 * the left and right operand accessors. validate gathers every operand problem into one
 * LocalizationList rather than stopping at the first. evaluate reads the left result and evaluates
 * the right only when it is needed, and getType always reports primitive boolean. equals, hashCode
 * and clone depend only on the child nodes, since the class has no fields of its own.
 */
package com.zaldetra.install.utility.language.syntax.expression.conditional;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class ConditionalAndExpression extends BinaryExpression<Boolean>
{
   private static final long serialVersionUID = 1L;

   @Override
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();
      
      // Make sure we have exactly two child nodes
      
      int childCount = getChildCount();
      // Operands are examined only when there are exactly two children, so the operand accessors
      // are reached only in that case.
      if (childCount != 2)
      {
         result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
      }
      else
      {
         Expression<?> leftOperand = getLeftOperand();
         Expression<?> rightOperand = getRightOperand();
         
         // Make sure that both operands are not null and return data types
         // that can be resolved to Boolean instances
         
         if (leftOperand == null)
         {
            result.addLocalizationMessage(validationMessageOperandNull(0));
         }
         else
         {
            // The left and right checks run independently, so both operands can produce messages
            // in one pass. Each type is remapped before it is compared with Boolean.class, so a
            // left type such as Integer yields a wrong-type message for index 0.
            Class<?> leftOperandType = remapPrimitiveType(leftOperand.getType());
            
            if (leftOperandType == null)
            {
               result.addLocalizationMessage(validationMessageOperandTypeNull(0));
            }
            else if (Boolean.class != leftOperandType)
            {
               result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, Boolean.class));
            }
         }
         
         if (rightOperand == null)
         {
            result.addLocalizationMessage(validationMessageOperandNull(1));
         }
         else
         {
            Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
            
            if (rightOperandType == null)
            {
               result.addLocalizationMessage(validationMessageOperandTypeNull(1));
            }
            else if (Boolean.class != rightOperandType)
            {
               result.addLocalizationMessage(validationMessageOperandTypeWrongType(1, rightOperandType, Boolean.class));
            }
         }
      }
      
      return result;
   }
   
   @Override
   public boolean isConstant()
   {
      boolean result = false;
      
      // Both sides must be constant. The operands are not null-checked here, so this expects the
      // two-child shape that validate requires.
      if ((getLeftOperand()).isConstant() && (getRightOperand()).isConstant())
      {
         result = true;
      }
      
      return result;
   }
      
   @Override
   public Class<?> getType()
   {
      // The result type is fixed and does not depend on the operands' declared types.
      return boolean.class;
   }
   
   @Override
   public Boolean evaluate() throws Throwable
   {
      Boolean result = (Boolean) (getLeftOperand()).evaluate();
      // The right operand is evaluated only when the left is true. For example, false && x returns
      // the left Boolean without evaluating x; otherwise the right value becomes the result.
      if (result.booleanValue() == true)
      {
         result = (Boolean) (getRightOperand()).evaluate();
      }
      
      return result;
   }
   
   @Override
   public ConditionalAndExpression clone()
   {
      ConditionalAndExpression result = new ConditionalAndExpression();
      // The node has no state beyond its children, so adding the cloned children is enough.
      result.addNodes(cloneChildren());
      
      return result;
   }
   
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if (obj != null && obj instanceof ConditionalAndExpression)
      {
         ConditionalAndExpression inst = (ConditionalAndExpression) obj;
         
         Enumeration<SimpleTreeNode> children = children();
         Enumeration<SimpleTreeNode> otherChildren = inst.children();
         
         // Equality rests only on the children, because the class adds no fields of its own.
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
      // The hash comes from the toString text, which combines the class name and the rendered
      // children.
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
}
