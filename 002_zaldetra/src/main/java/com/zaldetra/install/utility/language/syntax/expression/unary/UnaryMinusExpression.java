package com.zaldetra.install.utility.language.syntax.expression.unary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * The Class UnaryMinusExpression.
 */
public final class UnaryMinusExpression
	      extends UnaryExpression<Number>
{

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new unary minus expression.
   */
  public UnaryMinusExpression()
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
    // Messages are collected rather than thrown; an empty list means the node is valid.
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
      // check the type of the children
      Expression<?> operand = getOperand();
      if (operand == null)
      {
        result.addLocalizationMessage(
          this.validationMessageOperandNull(
            0));
      } // end of if
      else
      {
        // Primitive types are mapped to wrapper classes so the comparisons below cover both forms.
        Class<?> clazz = remapPrimitiveType(operand.getType());
        if (clazz == null)
        {
          result.addLocalizationMessage(
            this.validationMessageOperandTypeNull(
              0));
        } // end of if
        else
        {
          // Any numeric type is allowed, including Float, Double and Character; Boolean and other
          // types are rejected.
          if (
            (Byte.class != clazz) &&
            (Short.class != clazz) &&
            (Integer.class != clazz) &&
            (Long.class != clazz) &&
            (Float.class != clazz) &&
            (Double.class != clazz) &&
            (Character.class != clazz))
          {
            result.addLocalizationMessage(
              this.validationMessageOperandTypeNotNumeric(
                0,
                clazz));
          } // end of if
        } // end of else
      } // end of else
    } // end of else

    // rtn - return result
    return result;
  }

  /**
   * Returns true if the expression is a constant expression.  This is when
   * the operand is a constant expression.
   * 
   * @return  true if the expression is a constant expression
   */
  public boolean isConstant()
  {
    // The operand is dereferenced without a null check, so this relies on a validated tree.
    boolean result = false;

    // test the operand
    if (this.getOperand().isConstant())
    {
      result = true;
    } // end of if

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
    // Integer is the fallback for any type not listed below.
    Class<?> result = java.lang.Integer.TYPE;

    // determine the type of the operand
    Class<?> clazz = remapPrimitiveType(
      this.getOperand().getType());
    if (java.lang.Byte.class == clazz)
    {
      result = java.lang.Byte.TYPE;
    } // end of if
    else if (java.lang.Short.class == clazz)
    {
      result = java.lang.Short.TYPE;
    } // end of else if
    else if (java.lang.Integer.class == clazz)
    {
      result = java.lang.Integer.TYPE;
    } // end of else if
    else if (java.lang.Long.class == clazz)
    {
      result = java.lang.Long.TYPE;
    } // end of else if
    else if (java.lang.Float.class == clazz)
    {
      result = java.lang.Float.TYPE;
    } // end of else if
    else if (java.lang.Double.class == clazz)
    {
      result = java.lang.Double.TYPE;
    } // end of else if
    else if (java.lang.Character.class == clazz)
    {
      // Character is promoted to int, because negating a char yields an int and evaluate returns
      // an Integer for it.
      result = java.lang.Integer.TYPE;
    } // end of else if

    // rtn - return result
    return result;
  }

  /**
   * Evaluates the expression.
   * 
   * @return  the result of the evaluated expression or null if no value
   *          could be derived (ex: a function call for void)
   * 
   * @throws Throwable  if an error occurs
   */
  public Number evaluate() throws Throwable
  {
    // If the operand yields a type outside the branches below, the result stays null and null is
    // returned.
    Number result = null;

    // negate the operand
    Object value = this.getOperand().evaluate();
    if (value == null)
    {
      // A null operand value cannot be negated, so evaluation fails rather than returning null.
      throw new NullPointerException();
    } // end of if
    else if (value instanceof java.lang.Byte)
    {
      java.lang.Byte byteValue = (java.lang.Byte) value;
      // The result is narrowed back to byte, so -(-128) wraps to -128.
      result = new java.lang.Byte((byte) (- byteValue.byteValue()));
    } // end of else if
    else if (value instanceof java.lang.Short)
    {
      java.lang.Short shortValue = (java.lang.Short) value;
      result = new java.lang.Short((short) (- shortValue.shortValue()));
    } // end of else if
    else if (value instanceof java.lang.Integer)
    {
      java.lang.Integer integerValue = (java.lang.Integer) value;
      // Integer.MIN_VALUE negates to itself because int arithmetic wraps around.
      result = new java.lang.Integer(- integerValue.intValue());
    } // end of else if
    else if (value instanceof java.lang.Long)
    {
      java.lang.Long longValue = (java.lang.Long) value;
      result = new java.lang.Long(- longValue.longValue());
    } // end of else if
    else if (value instanceof java.lang.Float)
    {
      java.lang.Float floatValue = (java.lang.Float) value;
      result = new java.lang.Float(- floatValue.floatValue());
    } // end of else if
    else if (value instanceof java.lang.Double)
    {
      java.lang.Double doubleValue = (java.lang.Double) value;
      result = new java.lang.Double(- doubleValue.doubleValue());
    } // end of else if
    else if (value instanceof java.lang.Character)
    {
      java.lang.Character charValue = (java.lang.Character) value;
      // The char is widened first, so 'A' (65) gives the Integer -65.
      result = new java.lang.Integer(- charValue.charValue());
    } // end of else if

    // rtn - return result
    return result;
  }

  /**
   * Clones this instance.
   * 
   * @return  a clone of this instance
   */
  public UnaryMinusExpression clone()
  {
    // The clone gets copies of the children, not shared nodes.
    UnaryMinusExpression result = new UnaryMinusExpression();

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
      if (object instanceof UnaryMinusExpression)
      {
        // compare class and children
        UnaryMinusExpression other = (UnaryMinusExpression) object;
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
