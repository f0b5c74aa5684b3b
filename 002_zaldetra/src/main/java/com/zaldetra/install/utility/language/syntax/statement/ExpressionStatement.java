package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.AdditionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.AssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.BitwiseAndAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.BitwiseExclusiveOrAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.BitwiseOrAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.DivisionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.LeftShiftAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.MultiplicationAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.RemainderAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.RightShiftAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.RightShiftZeroExtensionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.StringConcatenationAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.assignment.SubtractionAssignmentExpression;
import com.zaldetra.install.utility.language.syntax.expression.postfix.PostfixDecrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.postfix.PostfixIncrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ClassInstanceCreationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.MethodInvocationExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.PrefixDecrementExpression;
import com.zaldetra.install.utility.language.syntax.expression.unary.PrefixIncrementExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Implementation of Statement for an expression statement.<br/>
 * <br/>
 * Grammar:<br/>
 * <table>
 *   <tr><td>&lt;expression&gt;;</td></tr>
 * </table><br/>
 * <br/>
 * Operands:<br/>
 * <ol>
 *   <li>An assignment, increment, decrement, method invocation or class instance creation expression.</li>
 * </ol><br/>
 */
public final class ExpressionStatement extends LabeledStatement {
   /**
    * We use this to persist across versions.
    */
   private static final long serialVersionUID = 1L;

   public ExpressionStatement() {
      // Nothing to do.
   }

   /**
    * Validates this object.
    *
    * @return a collection of localization objects that describes problems found with this object or its children.
    */
   @Override
   public LocalizationList validate() {
      LocalizationList result = new LocalizationList();

      int childCount = getChildCount();
      // The single operand is checked only when the count is exactly one, so a wrong count yields
      // one message.
      if (childCount != 1) {
         result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
      } else {
         SimpleTreeNode node = getChildAt(0);
         if (node == null) {
            result.addLocalizationMessage(validationMessageOperandNull(0));
         } else if (!(node instanceof Expression)) {
            result.addLocalizationMessage(validationMessageShouldBeExpression(0));
         } else {
            // Only expressions with a side effect are accepted: assignments, increments and
            // decrements, method calls and object creation. A bare expression like "a + b" is
            // rejected.
            if (    !(node instanceof AdditionAssignmentExpression) &&
                    !(node instanceof AssignmentExpression)         &&
                    !(node instanceof BitwiseAndAssignmentExpression) &&
                    !(node instanceof BitwiseExclusiveOrAssignmentExpression) &&
                    !(node instanceof BitwiseOrAssignmentExpression) &&
                    !(node instanceof DivisionAssignmentExpression) &&
                    !(node instanceof LeftShiftAssignmentExpression) &&
                    !(node instanceof MultiplicationAssignmentExpression) &&
                    !(node instanceof RemainderAssignmentExpression) &&
                    !(node instanceof RightShiftAssignmentExpression) &&
                    !(node instanceof RightShiftZeroExtensionAssignmentExpression) &&
                    !(node instanceof StringConcatenationAssignmentExpression) &&
                    !(node instanceof SubtractionAssignmentExpression) &&
                    // Prefix increment and decrement operators
                    !(node instanceof PrefixIncrementExpression) &&
                    !(node instanceof PrefixDecrementExpression) &&
                    // Postfix increment and decrement operators
                    !(node instanceof PostfixIncrementExpression) &&
                    !(node instanceof PostfixDecrementExpression) &&
                    // Method invocation
                    !(node instanceof MethodInvocationExpression) &&
                    // Class instance creation
                    !(node instanceof ClassInstanceCreationExpression)) {
               result.addLocalizationMessage(validationMessageShouldBeExpression(0));
            }
         }
      }

      return result;
   }

   /**
    * Executes this node.
    *
    * @throws java.lang.Throwable if the user code throws an exception.
    */
   @Override
   public void execute() throws Throwable {
      // This method has no try/catch, so a failing expression propagates without
      // publishExecuteFailed being called.
      publishExecuteStarted();
      // Get the expression and evaluate it without using the result.
      // This still allows for operators like ++ and --.
      Expression<?> expression = (Expression<?>)getChildAt(0);
      // The returned value is discarded. Only the side effects of the evaluation matter.
      expression.evaluate();
      publishExecuteCompleted();

   }

   /**
    * Creates and returns a copy of this object.
    *
    * @return a clone of this instance.
    */
   @Override
   public ExpressionStatement clone() {
      // The copy holds the labels and cloned children. The constructor has no other state to copy.
      ExpressionStatement result = new ExpressionStatement();

      List<String> labels = CloneHelper.nullableCloneString(getLabels());

      result.setLabels(labels);
      result.addNodes(cloneChildren());

      return result;
   }

   /**
    * Indicates whether some other object is "equal to" this one.
    *
    * @param obj the reference object with which to compare.
    * @return <code>true</code> if this object is the same as the obj
    * argument; <code>false</code> otherwise.
    */
   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      // Equality covers labels and children in order.
      if ((obj != null) && (obj instanceof ExpressionStatement)) {
         ExpressionStatement inst = (ExpressionStatement)obj;
         List<String> labels          = getLabels();
         List<String> otherLabels    = inst.getLabels();
         Enumeration<SimpleTreeNode> childNodes    = children();
         Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
         if (EqualsHelper.nullableEquals(labels, otherLabels) &&
             EqualsHelper.nullableEquals(childNodes, otherChildNodes)) {
            result = true;
         }
      }
      return result;
   }

   /**
    * Returns a hash code value for the object.
    *
    * @return a hash code value for this object.
    */
   @Override
   public int hashCode() {
      // The hash comes from toString, which covers the labels and children that equals compares.
      return this.toString().hashCode();
   }

   /**
    * Returns a string representation of the object.
    *
    * @return a string representation of the object.
    */
   @Override
   public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",labels=" + ToStringHelper.toString(getLabels()));
      result.append(",children=" + ToStringHelper.toString(children()));
      result.append("]");
      return result.toString();
   }
}
