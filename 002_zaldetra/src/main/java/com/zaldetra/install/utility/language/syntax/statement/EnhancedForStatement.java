package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.symbol.SymbolTableKey;
import com.zaldetra.install.utility.language.syntax.FormalParameter;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Statement for the enhanced for loop.<br/>
 * <br/>
 * Grammar:<br/>
 * <table>
 *   <tr>
 *     <td></td>
 *     <td>Operand 0:</td>
 *     <td>Formal parameter.</td>
 *   </tr>
 *   <tr>
 *     <td></td>
 *     <td>Operand 1:</td>
 *     <td>An expression that returns an array or an Iterable object.</td>
 *   </tr>
 *   <tr>
 *     <td></td>
 *     <td>Operand 2:</td>
 *     <td>A statement.  The statement is typically a compound statement.</td>
 *   </tr>
 * </table><br/>
 * <br/>
 * Operands:<br/>
 * <ol>
 *   <li>Formal parameter.</li>
 *   <li>An expression that returns an array or an Iterable object.</li>
 *   <li>A statement.  The statement is typically a compound statement.</li>
 * </ol>
 * <br/>
 * The type of the loop variable is taken from the type, modifiers and
 * dimensionality of the formal parameter.<br/>
 */
public final class EnhancedForStatement extends LabeledStatement implements ScopedElement {
   /**
    * We use this to persist across versions.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Scope owned by this loop. It holds the loop variable while the body runs and the placeholder
    * variable set up during validation.
    */
   private SymbolTable      symbolTable_;

   /**
    * Every new instance starts with its own empty table. clone() replaces it with a copy of the
    * source table.
    */
   public EnhancedForStatement() {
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
      FormalParameter formalParameter = null;

      // A wrong child count does not stop validation, so every operand problem is reported in one
      // pass.
      int childCount = getChildCount();
      if (childCount != 3) {
         result.addLocalizationMessage(validationMessageWrongNumberOfChildren(3, childCount));
      }

      SimpleTreeNode node = getChildAt(0);
      if (node == null) {
         result.addLocalizationMessage(validationMessageOperandNull(0));
      } else if (!(node instanceof FormalParameter)) {
         result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, node.getClass(), FormalParameter.class));
      } else {
         formalParameter = (FormalParameter)node;
      }
      node = getChildAt(1);
      if (node == null) {
         result.addLocalizationMessage(validationMessageOperandNull(1));
      } else if (!(node instanceof Expression)) {
         result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, Iterable.class));
      } else {
         Expression<?> expression = (Expression<?>)node;
         Class<?> clazz = expression.getType();
         // A null type counts as invalid. Arrays of any component type, primitives included, pass,
         // and so does any Iterable subtype.
         if ((clazz == null) || ((!clazz.isArray()) && (!Iterable.class.isAssignableFrom(clazz)))) {
            result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, Iterable.class));
         }
      }
      node = getChildAt(2);
      if (node == null) {
         result.addLocalizationMessage(validationMessageOperandNull(2));
      } else if (!(node instanceof Statement)) {
         result.addLocalizationMessage(validationMessageShouldBeStatement(2));
      }

      // Make a placeholder Variable so the compound statement can be validated later
      // before execution.
      if (formalParameter != null) {
         // The loop variable is registered here so the body can resolve its name during
         // validation. Any failure, such as an unknown class name, is only logged and adds no
         // validation message.
         try {
            Class<?> componentType = getMappedClass(formalParameter.getVariableType());
            int dimensionality = formalParameter.getDimensionality();

            // Derive the array type from a zero-length array of the given dimensionality.
            // Without dimensions the component type is used as is.
            int[] dimensions = new int[dimensionality];
            for (int i = 0; i < dimensions.length; i++) {
               dimensions[i] = 0;
            }
            Class<?> type = componentType;
            if (dimensions.length > 0) {
               // A zero-length array is built only to get its class. For example, "int" with
               // dimensionality 2 gives new int[0][0], whose class is int[][].
               Object array = Array.newInstance(componentType, dimensions);
               type = array.getClass();
            }
            String variableName = formalParameter.getVariableName();
            Variable dummyVariable = new Variable(type);
            // With a null name no placeholder is registered, although the type is still computed.
            if (variableName != null) {
               setVariable(variableName, dummyVariable);
            }
         } catch (Throwable e) {
            // This is ok here, because this is only temporarily needed for validation.
            Log.getInstance().logThrowable(this, "Failed to generate placeholder variable", null, e);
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
      // Only Exception is caught. An Error thrown by the body skips publishExecuteFailed and
      // propagates unchanged.
      try {
         publishExecuteStarted();

         FormalParameter formalParameter = (FormalParameter)getChildAt(0);
         Expression<?> expression = (Expression<?>)getChildAt(1);
         Statement statement = (Statement)getChildAt(2);
         Class<?> clazz = expression.getType();
         // The modifier bits are computed once and applied to every per-iteration variable.
         int modifiers = convertModifiers(formalParameter.getVariableModifiers());
         Class<?> componentType = getMappedClass(formalParameter.getVariableType());
         int dimensionality = formalParameter.getDimensionality();

         // Derive the array type from a zero-length array of the given dimensionality.
         // Without dimensions the component type is used as is.
         int[] dimensions = new int[dimensionality];
         for (int i = 0; i < dimensions.length; i++) {
            dimensions[i] = 0;
         }
         Class<?> type = componentType;
         if (dimensions.length > 0) {
            Object array = Array.newInstance(componentType, dimensions);
            type = array.getClass();
         }
         String variableName = formalParameter.getVariableName();

         // The branch follows the declared type from getType(), not the runtime class of the
         // evaluated value.
         if (clazz.isArray()) {
            handleArray(modifiers, type, variableName, expression, statement);
         } else {
            handleIterable(modifiers, type, variableName, expression, statement);
         }
         publishExecuteCompleted();
      } catch (Exception e) {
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
   public EnhancedForStatement clone() {
      EnhancedForStatement result = new EnhancedForStatement();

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
      if ((obj != null) && (obj instanceof EnhancedForStatement)) {
         EnhancedForStatement inst = (EnhancedForStatement)obj;
         List<String> labels          = getLabels();
         List<String> otherLabels    = inst.getLabels();
         SymbolTable  symbolTable     = getSymbolTable();
         SymbolTable  otherSymbolTable= inst.getSymbolTable();
         Enumeration<SimpleTreeNode> childNodes    = children();
         Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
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
      // The hash comes from toString, which covers the same labels, symbol table and children that
      // equals compares.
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

   /**
    * Walks an Iterable value and binds each element to the loop variable before running the body.
    * An empty Iterable runs the body zero times and leaves no variable behind.
    */
   private void handleIterable(int modifiers, Class<?> type, String variableName, Expression<?> expression, Statement statement) throws ClassNotFoundException, Throwable {
      SymbolTableKey.SymbolTableKeyContext context = SymbolTableKey.SymbolTableKeyContext.EXPRESSION_NAME;
      SymbolTableKey key = new SymbolTableKey(context, variableName);
      // If the evaluated value is not an Iterable, the cast throws ClassCastException. If it is
      // null, the iterator() call throws NullPointerException.
      Iterable<?> iterableValue = (Iterable<?>)expression.evaluate();
      Iterator<?> iter = iterableValue.iterator();

      // This code cannot assume that the same object will be returned each time.  Therefore,
      // a new variable has to be inserted into the current scope with each iteration.
      while (iter.hasNext()) {
         // A fresh Variable is made for every element, so the value seen in one iteration is never
         // shared with the next.
         Variable variable = new Variable(type);
         variable.setModifiers(modifiers);
         variable.setValue(iter.next());
         setVariable(variableName, variable);
         // If the body throws, the remove below is skipped and the variable stays in this scope.
         statement.execute();

         // Remove by key, not by object.  The variable object returned by the symbol table may be different than the
         // one put in the table.
         getSymbolTable().remove(key);
      }
   }

   /**
    * Same contract as handleIterable, but for array values.
    */
   private void handleArray(int modifiers, Class<?> type, String variableName, Expression<?> expression, Statement statement) throws ClassNotFoundException, Throwable {
      SymbolTableKey.SymbolTableKeyContext context = SymbolTableKey.SymbolTableKeyContext.EXPRESSION_NAME;
      SymbolTableKey key = new SymbolTableKey(context, variableName);
      // Accessed reflectively so that arrays of primitives work as well.
      Object values = expression.evaluate();

      // The length is read on every pass through the loop. A zero-length array runs the body zero
      // times.
      for (int i = 0; i < Array.getLength(values); i++) {
         Variable variable = new Variable(type);
         variable.setModifiers(modifiers);
         // Array.get wraps primitive elements, so an int[] yields Integer values.
         variable.setValue(Array.get(values, i));
         setVariable(variableName, variable);
         statement.execute();

         // Remove by key, not by object.  The variable object returned by the symbol table may be different than the
         // one put in the table.
         getSymbolTable().remove(key);
      }
   }

   /**
    * Maps modifier keywords to the bit values of java.lang.reflect.Modifier. Unknown words are
    * ignored, and a null list yields 0. For example, ["public", "final"] gives 0x0011.
    */
   private static int convertModifiers(List<String> modifiers) {
      int result = 0;
      if (modifiers != null) {
         for (String modifier : modifiers) {
            if (modifier.equals("abstract")) {
               result |= 0x0400;
            } else if (modifier.equals("final")) {
               result |= 0x0010;
            } else if (modifier.equals("interface")) {
               result |= 0x0200;
            } else if (modifier.equals("native")) {
               result |= 0x0100;
            } else if (modifier.equals("private")) {
               result |= 0x0002;
            } else if (modifier.equals("protected")) {
               result |= 0x0004;
            } else if (modifier.equals("public")) {
               result |= 0x0001;
            } else if (modifier.equals("static")) {
               result |= 0x0008;
            } else if (modifier.equals("strict")) {
               result |= 0x0800;
            } else if (modifier.equals("synchronized")) {
               result |= 0x0020;
            } else if (modifier.equals("transient")) {
               result |= 0x0080;
            } else if (modifier.equals("volatile")) {
               result |= 0x0040;
            }
         }
      }
      return result;
   }

   /**
    * Primitive keywords map to their primitive classes. Any other name goes to Class.forName,
    * which needs a fully qualified binary name such as "java.lang.String". An unknown name throws
    * ClassNotFoundException.
    */
   private Class<?> getMappedClass(String className) throws ClassNotFoundException {
      Class<?> result = Object.class;
      if (className.equals("double")) {
         result = double.class;
      } else if (className.equals("float")) {
         result = float.class;
      } else if (className.equals("long")) {
         result = long.class;
      } else if (className.equals("int")) {
         result = int.class;
      } else if (className.equals("short")) {
         result = short.class;
      } else if (className.equals("byte")) {
         result = byte.class;
      } else if (className.equals("char")) {
         result = char.class;
      } else if (className.equals("boolean")) {
         result = boolean.class;
      } else if (className.equals("void")) {
         result = void.class;
      } else {
         result = Class.forName(className);
      }
      return result;
   }
}
