package com.zaldetra.install.utility.language.syntax.variable;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.TypedSyntaxTreeNode;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * A variable node with a declared type, a kind, modifier bits and a value. It keeps an assigned
 * flag apart from the value, so a variable explicitly set to null differs from one never set.
 */
public class Variable
   extends TypedSyntaxTreeNode
{

   private static final long serialVersionUID = 1L;



   public static enum VariableType
   {

      CLASS_VARIABLE,

      INSTANCE_VARIABLE,

      ARRAY_COMPONENT,

      METHOD_PARAMETER,

      CONSTRUCTOR_PARAMETER,

      EXCEPTION_HANDLER_PARAMETER,

      LOCAL_VARIABLE;

   }



   private Class<?> type_;

   private VariableType variableType_;

   private int modifiers_;

   private Object value_;

   private boolean assigned_;



   /**
    * Creates an unassigned local variable. Its value stays null and isAssigned() returns false
    * until setValue is called.
    */
   public Variable(Class<?> type)
   {
      if (type == null)
      {
         throw new IllegalArgumentException("Type cannot be null");
      }

      type_ = type;
      // New variables start as local variables with no modifiers. Callers change the kind and
      // modifiers through the setters afterwards.
      variableType_ = VariableType.LOCAL_VARIABLE;
      modifiers_ = 0;
      value_ = null;
      assigned_ = false;
   }

   /**
    * Creates an assigned variable. The primary type in the value object must
    * be compatible with the given type.
    * 
    * @param type
    *           The type of this variable.
    * @param value
    *           The initial value of the variable.
    */
   public Variable(Class<?> type,
                   Object value)
   {
      if (type == null)
      {
         throw new IllegalArgumentException("Type cannot be null");
      }

      // Remap primitive types to their wrappers.
      Class<?> remappedType = remapPrimitiveType(type);

      // If a non-null value was provided, verify that it is of the correct
      // type.
      if (value != null)
      {
         // Remap the value's primitive type.
         Class<?> valueClass = remapPrimitiveType(value.getClass());

         // Verify that the value is of a valid type.
         if (!canAssign(valueClass, remappedType))
         {
            throw new IllegalArgumentException("Value must be assignable to type");
         }
      }

      // The declared type is stored as given, not remapped, so getType() can still report a
      // primitive class. Remapping happens only when values are checked.
      type_ = type;
      variableType_ = VariableType.LOCAL_VARIABLE;
      modifiers_ = 0;
      value_ = value;
      // The variable counts as assigned even when value is null, because null passes the type
      // check for any type.
      assigned_ = true;
   }



   /**
    * Validates the syntax of this node. A variable has nothing to validate.
    * 
    * @return List of localization messages explaining the errors, or an empty
    *         list if everything is syntactically correct.
    */
   @Override
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();

      return result;
   }

   /**
    * Evaluates the expression and returns the result.
    * 
    * @return Result of the evaluation.
    * @throws Throwable
    *            Problem occurred during the evaluation.
    */
   @Override
   public Object evaluate()
      throws Throwable
   {
      // Evaluating a variable gives its current value with no further computation. An unassigned
      // variable evaluates to null.
      return getValue();
   }


   @Override
   public Class<?> getType()
   {
      return type_;
   }

   public VariableType getVariableType()
   {
      return variableType_;
   }

   public void setVariableType(VariableType variableType)
   {
      variableType_ = variableType;
   }

   public int getModifiers()
   {
      return modifiers_;
   }

   public void setModifiers(int modifiers)
   {
      modifiers_ = modifiers;
   }

   public Object getValue()
   {
      return value_;
   }

   /**
    * Checks the value against the wrapper form of the declared type. A primitive int variable
    * therefore accepts an Integer, while a value of the wrong type throws before anything changes.
    */
   public void setValue(Object value)
   {
      Class<?> type = remapPrimitiveType(getType());

      if (value != null)
      {
         // Remap the primitive types in the value class.
         Class<?> clazz = remapPrimitiveType(value.getClass());

         // Verify that the supplied value is of a valid object type.
         if (!canAssign(clazz, type))
         {
            throw new IllegalArgumentException("Value must be assignable to type");
         }
      }

      // Null skips the type check and still marks the variable as assigned.
      value_ = value;
      assigned_ = true;
   }

   public boolean isAssigned()
   {
      return assigned_;
   }

   @Override
   public Variable clone()
   {
      // Create the clone with the correct properties.
      Variable result = new Variable(getType());
      result.setVariableType(getVariableType());
      result.setModifiers(getModifiers());
      if (isAssigned())
      {
         // The value is shared with the original, not duplicated, and it is checked again against
         // the type.
         result.setValue(getValue());
      }

      // Clone the property object(s).
      result.addNodes(cloneChildren());

      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;

      if ((obj != null) &&
          (obj instanceof Variable))
      {
         Variable variable = (Variable)obj;

         VariableType variableType = getVariableType();
         VariableType otherVariableType = variable.getVariableType();

         int modifiers = getModifiers();
         int otherModifiers = variable.getModifiers();

         Class<?> type = getType();
         Class<?> otherType = variable.getType();

         Object value = getValue();
         Object otherValue = variable.getValue();

         boolean assigned = isAssigned();
         boolean otherAssigned = variable.isAssigned();

         // Children are compared through their Enumerations, so equality depends on how
         // EqualsHelper treats enumerations.
         Enumeration<SimpleTreeNode> children = children();
         Enumeration<SimpleTreeNode> otherChildren = variable.children();

         if ((variableType == otherVariableType) &&
             (modifiers == otherModifiers) &&
             EqualsHelper.nullableEquals(type, otherType) &&
             EqualsHelper.nullableEquals(value, otherValue) &&
             (assigned == otherAssigned) &&
             EqualsHelper.nullableEquals(children, otherChildren))
         {
            result = true;
         }

      }

      return result;
   }

   @Override
   public int hashCode()
   {
      // The hash comes from toString(), which leaves out the declared type. Two variables that
      // differ only in type hash alike, which is allowed since equals still tells them apart.
      return toString().hashCode();
   }

   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",children=" + ToStringHelper.toString(children()));
      result.append(",variableType=" + getVariableType());
      result.append(",modifiers=" + getModifiers());
      result.append(",value=" + getValue());
      result.append(",assigned=" + isAssigned());
      result.append("]");

      return result.toString();
   }

}
