package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.syntax.StatementExpressionList;
import com.zaldetra.install.utility.language.syntax.SyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.primary.BooleanLiteralExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Implementation of Statement for the basic for loop.<br/>
 * <br/>
 * Grammar:<br/>
 * <table>
 *   <tr><td>for ([&lt;localvariabledeclarationstatement&gt; | &lt;statementexpressionlist&gt;];</td></tr>
 *   <tr><td>   [&lt;expression&gt;];</td></tr>
 *   <tr><td>   &lt;statementexpressionlist&gt;)</td></tr>
 *   <tr><td>   &lt;statement&gt;</td></tr>
 * </table><br/>
 * <br/>
 * Operands:<br/>
 * <ol>
 *   <li>Local Variable Declaration or Statement Expression List.</li>
 *   <li>An optional boolean expression.</li>
 *   <li>A Statement.</li>
 *   <li>Statement Expression List.</li>
 * </ol><br/>
 */
public final class ForStatement extends LabeledStatement implements ScopedElement {
   /**
    * We use this to persist across versions.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Scope owned by this loop, so variables declared in the initialization part are visible to the
    * condition, body and update.
    */
   private SymbolTable      symbolTable_;

   public ForStatement() {
      symbolTable_ = new DefaultSymbolTable();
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
      // A wrong child count does not stop validation. The remaining operands are still checked, so
      // all problems are reported together.
      if (childCount != 4) {
         result.addLocalizationMessage(validationMessageWrongNumberOfChildren(4, childCount));
      }

      SimpleTreeNode node = getChildAt(0);
      if (node == null) {
         result.addLocalizationMessage(validationMessageOperandNull(0));
      } else if ( !(node instanceof StatementExpressionList) &&
                  !(node instanceof LocalVariableDeclarationStatement)) {
         result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, StatementExpressionList.class));
      }

      node = getChildAt(1);
      // A null condition operand is valid and means the loop never ends on its own.
      if (node != null) {
         if (node instanceof Expression) {
            Expression<?> expression = (Expression<?>)node;
            Class<?> clazz = expression.getType();
            // The type is remapped so that both boolean and Boolean are accepted. A null type is
            // rejected.
            if ((clazz == null) || (Boolean.class != remapPrimitiveType(clazz))) {
               result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, Boolean.class));
            }
         } else {
            result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, Boolean.class));
         }
      }

      node = getChildAt(2);
      if (node == null) {
         result.addLocalizationMessage(validationMessageOperandNull(2));
      } else if (!(node instanceof Statement)) {
         result.addLocalizationMessage(validationMessageShouldBeStatement(2));
      }

      node = getChildAt(3);
      if (node == null) {
         result.addLocalizationMessage(validationMessageOperandNull(3));
      } else if (!(node instanceof StatementExpressionList)) {
         result.addLocalizationMessage(validationMessageShouldBeExpressionType(3, StatementExpressionList.class));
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
      try {
         publishExecuteStarted();

         SyntaxTreeNode initialization = (SyntaxTreeNode)getChildAt(0);
         Expression<?> condition = (Expression<?>)getChildAt(1);
         // Without a condition the loop only leaves through an exception thrown by the body or the
         // update.
         if (condition == null) {
            // No condition makes it true.
            condition = new BooleanLiteralExpression(true);
         }
         Statement statement = (Statement)getChildAt(2);
         StatementExpressionList update = (StatementExpressionList)getChildAt(3);
         // Run the initialization block.  Note that there can be either
         // local variable declarations or statements but not both.
         if (initialization instanceof LocalVariableDeclarationStatement) {
            LocalVariableDeclarationStatement localVariableDeclarationStatement = (LocalVariableDeclarationStatement)initialization;
            localVariableDeclarationStatement.execute();
         } else {
            // Children that are not Expressions are skipped here, so only expressions in the list
            // are evaluated.
            int initializationChildCount = initialization.getChildCount();
            for (int i = 0; i < initializationChildCount; i++) {
               SimpleTreeNode node = initialization.getChildAt(i);
               if (node instanceof Expression) {
                  Expression<?> expression = (Expression<?>)node;
                  expression.evaluate();
               }
            }
         }
         // The condition is a boolean expression that runs once before the
         // loop happens and once for each iteration.  If the expression is
         // not present, then it is assumed to have the value 'true'.
         while ((Boolean)condition.evaluate()) {
            statement.execute();
            int updateChildCount = update.getChildCount();
            for (int i = 0; i < updateChildCount; i++) {
               // Every update child must be an Expression, otherwise this cast throws
               // ClassCastException. The updates run in list order after each execution of the
               // body.
               Expression<?> expression = (Expression<?>)update.getChildAt(i);
               expression.evaluate();
            }
         }
         publishExecuteCompleted();
      } catch (Exception e) {
         // Only Exception is caught. An Error skips publishExecuteFailed and propagates unchanged.
         publishExecuteFailed(e);
         throw e;
      }
   }

   /**
    * Gets the symbol table for this scoped element.
    *
    * @return the symbol table for this scoped element.
    */
   public SymbolTable getSymbolTable() {
      return symbolTable_;
   }

   /**
    * Sets the symbol table for this scoped element.
    *
    * @param symbolTable the symbol table for this scoped element.
    */
   public void setSymbolTable(SymbolTable symbolTable) {
      symbolTable_ = symbolTable;
   }

   /**
    * Creates and returns a copy of this object.
    *
    * @return a clone of this instance.
    */
   @Override
   public ForStatement clone() {
      // The copy holds the labels, a copy of the symbol table and cloned children. The fresh table
      // made by the constructor is replaced.
      ForStatement result = new ForStatement();

      List<String> labels = CloneHelper.nullableCloneString(getLabels());
      SymbolTable symbolTable = CloneHelper.nullableClone(getSymbolTable());

      result.setLabels(labels);
      result.setSymbolTable(symbolTable);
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
      if ((obj != null) && (obj instanceof ForStatement)) {
         ForStatement inst = (ForStatement)obj;

         List<String> labels          = getLabels();
         List<String> otherLabels     = inst.getLabels();
         SymbolTable  symbolTable     = getSymbolTable();
         SymbolTable  otherSymbolTable= inst.getSymbolTable();
         Enumeration<SimpleTreeNode> childNodes    = children();
         Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
         // Symbol table contents take part in equality, so the same loop compares unequal once its
         // scope holds different variables.
         if (EqualsHelper.nullableEquals(labels, otherLabels) &&
             EqualsHelper.nullableEquals(symbolTable,  otherSymbolTable) &&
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
      result.append(",symbolTable=" + getSymbolTable());
      result.append(",children=" + ToStringHelper.toString(children()));
      result.append("]");
      return result.toString();
   }
}
