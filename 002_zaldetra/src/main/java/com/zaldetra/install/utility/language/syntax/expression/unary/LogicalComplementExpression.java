package com.zaldetra.install.utility.language.syntax.expression.unary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * The Class LogicalComplementExpression.
 */
public final class LogicalComplementExpression
	      extends UnaryExpression<Boolean>
{

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new logical complement expression.
   */
  public LogicalComplementExpression()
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
    // Messages are collected rather than thrown; an empty list means this node is valid, given
    // that the children were validated first.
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
        // Primitive boolean becomes Boolean here, so a single comparison below accepts both forms.
        Class<?> clazz = remapPrimitiveType(operand.getType());
        if (clazz == null)
        {
          result.addLocalizationMessage(
            this.validationMessageOperandTypeNull(
              0));
        } // end of if
        else
        {
          // Only Boolean operands are allowed, and the message names Boolean as the expected type.
          if (java.lang.Boolean.class != clazz)
          {
            result.addLocalizationMessage(
              this.validationMessageOperandTypeWrongType(
                0,
                clazz,
                java.lang.Boolean.class));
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
    // The type is always primitive boolean, whatever the operand is, since validation only allows
    // boolean operands.
    Class<?> result = java.lang.Boolean.TYPE;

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
  public Boolean evaluate() throws Throwable
  {
    // The cast below throws ClassCastException for a non-Boolean value; there is no null fallback.
    Boolean result = null;

    // complement the operand
    Object value = this.getOperand().evaluate();
    if (value == null)
    {
      // A null value cannot be negated, so evaluation fails rather than returning null.
      throw new NullPointerException();
    } // end of if
    else
    {
      java.lang.Boolean booleanValue = (java.lang.Boolean) value;
      result = !booleanValue.booleanValue();
    } // end of else

    // rtn - return result
    return result;
  }

  /**
   * Clones this instance.
   * 
   * @return  a clone of this instance
   */
  public LogicalComplementExpression clone()
  {
    // The clone gets copies of the children, not shared nodes.
    LogicalComplementExpression result = new LogicalComplementExpression();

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
      if (object instanceof LogicalComplementExpression)
      {
        // compare class and children
        LogicalComplementExpression other = (LogicalComplementExpression) object;
        Enumeration<SimpleTreeNode> children = this.children();
        Enumeration<SimpleTreeNode> otherChildren = other.children();
        // Only the children are compared; the class is final, so instanceof already pins the
        // class.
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
