/*
 * Models unary plus applied to one numeric operand expression, which is the node's only child.
 * validate checks the child count, then checks that the operand's remapped type is one of the six
 * numeric wrappers or Character. getType maps that type to a primitive result class, and evaluate
 * returns the operand's value unchanged except that a Character becomes an Integer. The class has
 * no fields of its own, so equals, hashCode and toString look only at the class and its children.
 */
package com.zaldetra.install.utility.language.syntax.expression.unary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.UnaryExpression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

/**
 * Represents a unary plus operator expression.
 */
public final class
UnaryPlusExpression
    extends UnaryExpression<Number>
{
    private static final long serialVersionUID = 1L;

    /* Constructors */

    /**
     * Constructs an empty unary plus expression.
     */
    public UnaryPlusExpression()
    {
    }

    /* Expression Interface */

    @Override
    public LocalizationList
    validate()
    {
        LocalizationList result;
        Class<?> operandType;
        int childCount;
        Expression<?> operand;

        result = new LocalizationList();

        childCount = this.getChildCount();
        // Exactly one child is required. With any other count the operand checks are skipped, so
        // validate returns at most one message.
        if(1 != childCount)
        {
            result.addLocalizationMessage
                (this.validationMessageWrongNumberOfChildren(1, childCount));
        }
        else
        {
            operand = this.getOperand();

            if(null == operand)
            {
                result.addLocalizationMessage
                    (this.validationMessageOperandNull(0));
            }
            else
            {
                // The operand type goes through remapPrimitiveType before the comparisons below,
                // and those compare only against wrapper classes.
                operandType = remapPrimitiveType(operand.getType());

                if(null == operandType)
                {
                    result.addLocalizationMessage
                        (this.validationMessageOperandTypeNull(0));
                }
                else if(Byte     .class != operandType &&
                        Short    .class != operandType &&
                        Integer  .class != operandType &&
                        Long     .class != operandType &&
                        Float    .class != operandType &&
                        Double   .class != operandType &&
                        Character.class != operandType)
                {
                    // Any type outside the list, for example Boolean or String, is reported as not
                    // numeric, with its class named in the message.
                    result.addLocalizationMessage
                        (this.validationMessageOperandTypeNotNumeric
                             (0, operandType));
                }
            }
        }

        return result;
    }

    @Override
    public boolean
    isConstant()
    {
        boolean result;

        result = false;

        // The expression is constant exactly when its operand reports itself constant.
        if(true == this.getOperand().isConstant())
        {
            result = true;
        }

        return result;
    }

    @Override
    public Class<?>
    getType()
    {
        Class<?> result;
        Class<?> operandType;

        // int.class is the fallback when the operand type matches none of the branches below, a
        // null type included.
        result = int.class;

        operandType = remapPrimitiveType(this.getOperand().getType());

        // Byte and Short map back to byte and short and keep the operand's width. Only Character
        // is widened, to int.
        if(Byte.class == operandType)
        {
            result = byte.class;
        }
        else if(Short.class == operandType)
        {
            result = short.class;
        }
        else if(Integer.class == operandType)
        {
            result = int.class;
        }
        else if(Long.class == operandType)
        {
            result = long.class;
        }
        else if(Float.class == operandType)
        {
            result = float.class;
        }
        else if(Double.class == operandType)
        {
            result = double.class;
        }
        else if(Character.class == operandType)
        {
            // A char operand yields int, which matches the Integer that evaluate produces for a
            // Character value.
            result = int.class;
        }

        return result;
    }

    @Override
    public Number
    evaluate()
        throws Throwable
    {
        Number result;
        Object value;

        result = null;

        // The operand is evaluated once. A null value raises a NullPointerException instead of
        // being returned.
        value = this.getOperand().evaluate();
        if(null == value)
        {
            throw new NullPointerException();
        }

        // Numeric wrapper values are returned as the same boxed objects, so no conversion between
        // numeric types happens. A value of any class not tested below leaves result null.
        if(value instanceof Byte)
        {
            result = (Byte)value;
        }
        else if(value instanceof Short)
        {
            result = (Short)value;
        }
        else if(value instanceof Integer)
        {
            result = (Integer)value;
        }
        else if(value instanceof Long)
        {
            result = (Long)value;
        }
        else if(value instanceof Float)
        {
            result = (Float)value;
        }
        else if(value instanceof Double)
        {
            result = (Double)value;
        }
        else if(value instanceof Character)
        {
            Character c;

            c = (Character)value;

            // For example, a Character 'A' becomes Integer 65, its char code.
            result = new Integer(c.charValue());
        }

        return result;
    }

    /* Cloneable Interface */

    @Override
    public UnaryPlusExpression clone()
    {
        UnaryPlusExpression result;

        result = new UnaryPlusExpression();

        // The copy is a new node whose children are the result of cloneChildren(). There is no
        // other state to carry over.
        result.addNodes(this.cloneChildren());

        return result;
    }

    /* Object Methods */

    @Override
    public boolean
    equals(Object obj)
    {
        boolean result;

        result = false;

        if(null != obj && obj instanceof UnaryPlusExpression)
        {
            UnaryPlusExpression inst;
            Enumeration<SimpleTreeNode> children;
            Enumeration<SimpleTreeNode> otherChildren;

            inst = (UnaryPlusExpression)obj;

            children      = this.children();
            otherChildren = inst.children();

            // Equality depends only on the two children enumerations, as compared by
            // EqualsHelper.nullableEquals.
            if(true == EqualsHelper.nullableEquals(children, otherChildren))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int
    hashCode()
    {
        // The hash is taken from the toString text, which holds the class name and the children,
        // the same data equals compares.
        return this.toString().hashCode();
    }

    @Override
    public String
    toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        {
            result.append("class=" + this.getClass().getName());

            result.append(",children=" + ToStringHelper.toString(this.children()));
        }
        result.append("]");

        return result.toString();
    }
}
