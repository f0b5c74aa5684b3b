package com.zaldetra.install.utility.language.syntax.expression.unary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.VariableExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ParenthesizedExpression;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * The Class PrefixDecrementExpression.
 */
public final class PrefixDecrementExpression
	      extends UnaryExpression<Object>
{

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new prefix decrement expression.
   */
  public PrefixDecrementExpression()
  {
    // do nothing
  }

  /**
   * Returns the validation results for this expression.
   * THE EXPECTATION IS THAT CHILDREN HAS ALREADY BEEN VALIDATED FIRST.
   * 
   * @return  the validation results for this expression
   */
  public LocalizationList validate()
  {
    // Messages are collected rather than thrown; the operand must end up being an assignable
    // numeric variable.
    LocalizationList result = new LocalizationList();

    // check the number of children
    int nbrChildren = getChildCount();
    // The operand checks run only when there is exactly one child.
    if (nbrChildren != 1)
    {
      result.addLocalizationMessage(
        this.validationMessageWrongNumberOfChildren(
          1,
          nbrChildren));
    } // end of if
    else
    {
      Expression<?> operand = getOperand();
      if (operand == null)
      {
        result.addLocalizationMessage(
          this.validationMessageOperandNull(
            0));
      } // end of if
      else
      {
        // resolve through any parentheses until we get to the source of
        // the variable
        while (operand != null)
        {
          if (operand instanceof ParenthesizedExpression)
          {
            ParenthesizedExpression pe = (ParenthesizedExpression) operand;
            operand = pe.getOperand();
            // An empty parenthesis pair ends the loop with null, and the type checks below are
            // skipped after this message.
            if (operand == null)
            {
              result.addLocalizationMessage(
                this.validationMessageOperandNull(
                  0));
            } // end of if
          } // end of if
          else
          {
            break;
          } // end of else
        } // end of while

        // check that the operand is a variable of the right type
        if (operand != null)
        {
          // The type is taken from the unwrapped operand, not from the parenthesis node.
          Class<?> clazz = remapPrimitiveType(operand.getType());
          if (clazz == null)
          {
            result.addLocalizationMessage(
              this.validationMessageOperandTypeNull(
                0));
          } // end of if
          else
          {
            // Only a variable can be decremented; literals and other expressions get a wrong-type
            // message instead.
            if (operand instanceof VariableExpression)
            {
              // check the type
              if (
                       (java.lang.Byte.class != clazz) &&
                       (java.lang.Short.class != clazz) &&
                       (java.lang.Integer.class != clazz) &&
                       (java.lang.Long.class != clazz) &&
                       (java.lang.Float.class != clazz) &&
                       (java.lang.Double.class != clazz) &&
                       (java.lang.Character.class != clazz))
              {
                result.addLocalizationMessage(
                  this.validationMessageOperandTypeNotNumeric(
                    0,
                    clazz));
              } // end of if

              // check that it's not final
              VariableExpression variableExpression = (VariableExpression) operand;
              // A variable that reports itself as constant is treated as final and cannot be
              // written.
              if (variableExpression.isConstant())
              {
                result.addLocalizationMessage(
                  this.validationMessageFinalVariableCannotBeAssigned(
                    variableExpression.getVariableName()));
              } // end of if
            } // end of if
            else
            {
              result.addLocalizationMessage(
                this.validationMessageOperandTypeWrongType(
                  0,
                  clazz,
                  VariableExpression.class));
            } // end of else
          } // end of else
        } // end of if
      } // end of else
    } // end of else

    // rtn - return result
    return result;
  }

  /**
   * Gets the type of this expression.
   * 
   * @return  the type of this expression
   */
  public Class<?> getType()
  {
    // The result has the same type as the operand, with no promotion; byte stays byte and char
    // stays char, unlike unary minus.
    Class<?> result = null;

    // determine the resulting type (the same as the variable)
    Expression<?> operand = this.getOperand();
    if (operand != null)
    {
      result = operand.getType();
    } // end of if

    // rtn - return result
    return result;
  }

  /**
   * Evaluates the expression.  Throws an exception if no variable is resolved.
   * 
   * @return  the result of the evaluated expression or null if no value
   *          could be derived (ex: a function call for void)
   * 
   * @throws Throwable  if an error occurs
   */
  public Object evaluate() throws Throwable
  {
    // If the variable holds a type not listed below, result stays null and null is written back
    // into the variable.
    Object result = null;

    // resolve through any parentheses until we get to the variable
    Expression<?> operand = this.getOperand();
    // Parentheses are unwrapped here as in validate, so the cast below sees the variable itself.
    while (operand != null)
    {
      if (operand instanceof ParenthesizedExpression)
      {
        ParenthesizedExpression pe = (ParenthesizedExpression) operand;
        operand = pe.getOperand();
      } // end of if
      else
      {
        break;
      } // end of else
    } // end of while

    // resolve the variable
    VariableExpression variableExpression = (VariableExpression) operand;
    Variable variable = variableExpression.getVariable();
    Object value = variable.getValue();
    // decrement the object
    if (value instanceof java.lang.Byte)
    {
      Byte byteValue = (Byte) value;
      // The narrowing cast wraps around at the low end: byte -128 minus 1 gives 127.
      result = new Byte((byte)(byteValue.byteValue() - 1));
    } // end of else if
    else if (value instanceof java.lang.Short)
    {
      Short shortValue = (Short) value;
      result = new Short((short)(shortValue.shortValue() - 1));
    } // end of else if
    else if (value instanceof java.lang.Integer)
    {
      Integer integerValue = (Integer) value;
      result = new Integer(integerValue.intValue() - 1);
    } // end of else if
    else if (value instanceof java.lang.Long)
    {
      Long longValue = (Long) value;
      result = new Long(longValue.longValue() - 1);
    } // end of else if
    else if (value instanceof java.lang.Float)
    {
      Float floatValue = (Float) value;
      result = new Float(floatValue.floatValue() - 1);
    } // end of else if
    else if (value instanceof java.lang.Double)
    {
      Double doubleValue = (Double) value;
      result = new Double(doubleValue.doubleValue() - 1);
    } // end of else if
    else if (value instanceof java.lang.Character)
    {
      Character charValue = (Character) value;
      result = new Character((char)(charValue.charValue() - 1));
    } // end of else if
    // store back as Java Object
    variable.setValue(result);

    // rtn - return result
    return result;
  }

  /**
   * Clones this instance.
   * 
   * @return  a clone of this instance
   */
  public PrefixDecrementExpression clone()
  {
    // The clone gets copies of the children, not shared nodes.
    PrefixDecrementExpression result = new PrefixDecrementExpression();

    // clone all children
    result.addNodes(this.cloneChildren());

    // rtn - return result
    return result;
  }

  /**
   * Returns true if object is equal to this object. Object is considered to be
   * equal to this object if object's class and children (including sub- children)
   * are equal to this object's class and children.
   * @param object object instance with which to compare
   * 
   * @return true if the object is equal to this object
   */
  public boolean equals(Object object)
  {
    boolean result = false;

    // test for trivial cases
    if (object != null)
    {
      // test to see if the object is of the right type
      if (object instanceof PrefixDecrementExpression)
      {
        // compare class and children
        PrefixDecrementExpression other = (PrefixDecrementExpression) object;
        Enumeration<SimpleTreeNode> children = this.children();
        Enumeration<SimpleTreeNode> otherChildren = other.children();
        // Only the children are compared; the class is final.
        if (
          EqualsHelper.nullableEquals(
            children,
            otherChildren))
        {
          result = true;
        } // end of if
      } // end of if
    } //end of if

    // rtn - return result
    return result;
  }

  /**
   * Returns a hash code value for the object.
   * 
   * @return  a hash code value for this object
   */
  public int hashCode()
  {
    // This stays consistent with equals because toString is built from the class name and the
    // children.
    return this.toString().hashCode();
  }

  /**
   * Returns string representation of this instance.
   * 
   * @return  a string representation of the object.
   */
  public String toString()
  {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + this.getClass().getName());
    result.append(",children=" + ToStringHelper.toString(this.children()));
    result.append("]");

    // rtn - return result
    return result.toString();
  }

}
