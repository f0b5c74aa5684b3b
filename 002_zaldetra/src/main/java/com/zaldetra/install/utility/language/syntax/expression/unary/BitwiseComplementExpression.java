package com.zaldetra.install.utility.language.syntax.expression.unary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * The Class BitwiseComplementExpression.
 */
public final class BitwiseComplementExpression
	      extends UnaryExpression<Number>
{

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new bitwise complement expression.
   */
  public BitwiseComplementExpression()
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
    // Messages accumulate in this list rather than throwing, so an empty list means the node is
    // valid; callers must validate children first because this only inspects the operand's
    // declared type.
    LocalizationList result = new LocalizationList();

    // check the number of children
    int nbrChildren = getChildCount();
    // Exactly one child is required; with zero or several children the operand checks are skipped,
    // since getOperand would have nothing meaningful to return.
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
        // Primitive types are mapped to their wrapper classes so the checks below can compare
        // against wrapper classes only, covering both int and Integer.
        Class<?> clazz = remapPrimitiveType(operand.getType());
        if (clazz == null)
        {
          result.addLocalizationMessage(
            this.validationMessageOperandTypeNull(
              0));
        } // end of if
        else
        {
          // Only integral types may be complemented; Float, Double and Boolean are rejected,
          // matching Java's rule for the ~ operator.
          if (
            (Byte.class != clazz) &&
            (Short.class != clazz) &&
            (Integer.class != clazz) &&
            (Long.class != clazz) &&
            (Character.class != clazz))
          {
            result.addLocalizationMessage(
              this.validationMessageOperandTypeNotIntegral(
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
    // This dereferences the operand without a null check, so it assumes validate has passed and
    // exactly one operand exists.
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
    // Integer is the fallback for any type not listed below, so an unvalidated operand still
    // yields a type rather than null.
    Class<?> result = java.lang.Integer.TYPE;

    // determine the type of the operand
    Class<?> clazz = remapPrimitiveType(
      this.getOperand().getType());
    // Byte and Short keep their own type here even though evaluate narrows the result back to that
    // width.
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
    else if (java.lang.Character.class == clazz)
    {
      // Character is promoted to int, because ~ on a char yields an int in Java and evaluate
      // returns an Integer for it.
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

    // perform the bitwise complement
    Object value = this.getOperand().evaluate();
    if (value == null)
    {
      // A null operand value cannot be complemented, so evaluation fails rather than returning
      // null.
      throw new NullPointerException();
    } // end of if
    else if (value instanceof java.lang.Byte)
    {
      java.lang.Byte byteValue = (java.lang.Byte) value;
      // The complement is done in int and cast back, so the width is kept; for example byte 5
      // gives ~5 = -6 as a byte.
      result = new java.lang.Byte((byte) (~ byteValue.byteValue()));
    } // end of else if
    else if (value instanceof java.lang.Short)
    {
      java.lang.Short shortValue = (java.lang.Short) value;
      result = new java.lang.Short((short) (~ shortValue.shortValue()));
    } // end of else if
    else if (value instanceof java.lang.Integer)
    {
      java.lang.Integer integerValue = (java.lang.Integer) value;
      result = new java.lang.Integer(~ integerValue.intValue());
    } // end of else if
    else if (value instanceof java.lang.Long)
    {
      java.lang.Long longValue = (java.lang.Long) value;
      result = new java.lang.Long(~ longValue.longValue());
    } // end of else if
    else if (value instanceof java.lang.Character)
    {
      java.lang.Character charValue = (java.lang.Character) value;
      // The char is widened to int before the complement, so 'A' (65) gives the Integer -66 and
      // not a char.
      result = new java.lang.Integer(~ charValue.charValue());
    } // end of else if

    // rtn - return result
    return result;
  }

  /**
   * Clones this instance.
   * 
   * @return  a clone of this instance
   */
  public BitwiseComplementExpression clone()
  {
    // A fresh instance takes copies of the children, so later changes to the clone's tree do not
    // touch this one.
    BitwiseComplementExpression result = new BitwiseComplementExpression();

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
      if (object instanceof BitwiseComplementExpression)
      {
        // compare class and children
        BitwiseComplementExpression other = (BitwiseComplementExpression) object;
        Enumeration<SimpleTreeNode> children = this.children();
        Enumeration<SimpleTreeNode> otherChildren = other.children();
        // Equality rests on the children alone; since the class is final, the instanceof check
        // already ensures the same class.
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
    // The hash comes from toString, which holds the class name and children, so objects that are
    // equal by children hash the same.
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
