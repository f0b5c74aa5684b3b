package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.VariableExpression;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Array;
import java.util.Enumeration;

/*
 * Implements access to an array element node, i.e. {@code a[0]}.
 * 
 * This node has two children of expression nodes, specifying the array and the index.
 * 
 * This node supports assignment, thus its {@code getVariable()} method can be used like
 * a L-value, i.e. {@code a[0]=1}.
 */
public final class ArrayAccessExpression extends VariableExpression
{
    // Use versioning to handle changes to serialized instances
    private static final long serialVersionUID = 1;

    /**
     * Initialize an instance of the array access expression
     */
    public ArrayAccessExpression()
    {
        // The empty name is passed because the element is reached through the two children rather
        // than through a named variable.
        super("");
    }

    /**
     * Validate the basic syntax of this node.  Specifically checks to see:
     * - Exactly two children
     * - First child is an expression node, and its type is an array
     * - Second child is an expression node, and its type is an integer
     * 
     * @return A list of errors encountered.
     */
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        
        // Check the children count and types
        int childCount = getChildCount();
        // With a wrong child count the per-child checks are skipped entirely, so only one message
        // is reported.
        if (childCount != 2)
        {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
        }
        else
        {
            // Check the first child
            SimpleTreeNode node = getChildAt(0);
            if (node == null)
            {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            }
            else if (!(node instanceof Expression))
            {
                result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, Expression.class));
            }
            else
            {
                Expression<?> leftOperand = (Expression<?>)node;
                Class<?> leftOperandType = leftOperand.getType();
                if (leftOperandType == null)
                {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                }
                else if (!leftOperandType.isArray())
                {
                    result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, Array.class));
                }
            }
            
            // Check the second child
            node = getChildAt(1);
            if (node == null)
            {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            }
            else if (!(node instanceof Expression))
            {
                result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, Expression.class));
            }
            else
            {
                Expression<?> rightOperand = (Expression<?>)node;
                // Remapping lets a primitive index type such as int be compared against the
                // wrapper classes below.
                Class<?> rightOperandType = remapPrimitiveType(rightOperand.getType());
                if (rightOperandType == null)
                {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(1));
                }
                else if ((Byte.class != rightOperandType) && (Short.class != rightOperandType) &&
                         (Integer.class != rightOperandType) && (Character.class != rightOperandType))
                {
                    result.addLocalizationMessage(validationMessageOperandTypeWrongType(1, rightOperandType, int.class));
                }
            }
        }
        
        return result;
    }

    @Override
    public boolean isConstant()
    {
        return false;
    }
    
    @Override
    public Class<?> getReflectionType()
    {
        Class<?> result = null;
        
        // Get the type from the left operand type
        Expression<?> leftOperand = (Expression<?>)getChildAt(0);
        // No null or array check is made here, so this assumes validate() passed; a non-array type
        // returns a null component type.
        Class<?> leftOperandType = leftOperand.getReflectionType();
        result = leftOperandType.getComponentType();
        return result;        
    }

    @Override
    public Class<?> getType()
    {
        Class<?> result = null;
        
        // Get the type from the left operand type
        Expression<?> leftOperand = (Expression<?>)getChildAt(0);
        Class<?> leftOperandType = leftOperand.getType();
        // For a left operand of type int[][] this yields int[], the type of one element access.
        result = leftOperandType.getComponentType();
        return result;
    }

    @Override
    public Object evaluate() throws Throwable
    {
        // A fresh variable is built on each call, so array and index are re-evaluated every time
        // the value is read.
        Variable variable = getVariable();
        return variable.getValue();
    }

    @Override
    public ArrayAccessExpression clone()
    {
        ArrayAccessExpression result = new ArrayAccessExpression();
        result.addNodes(cloneChildren());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
 
        // Only the children are compared because this node holds no other state.
        if ((obj != null) && (obj instanceof ArrayAccessExpression))
        {
            ArrayAccessExpression inst = (ArrayAccessExpression)obj;
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
            if (EqualsHelper.nullableEquals(childNodes, otherChildNodes)) {result = true;}
        }
        
        return result;
    }

    @Override
    public int hashCode()
    {
        // Hashing the string form keeps the hash consistent with equals, since both depend on the
        // children.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();        
    }

    @Override
    public Variable getVariable()
    {
        Variable result = null;
        Class<?> componentType = getType();
        // The variable keeps a reference to this node, so later changes to the children affect
        // every variable already handed out.
        result = new ArrayAccessExpressionVariable(this, componentType);
        return result;
    }

    // Create a variable class to handle get/set of value
    private class ArrayAccessExpressionVariable
        extends Variable
    {
        // Use versioning to handle changes to serialized instances
        private static final long serialVersionUID = 1;
        
        // The parent/base operation node needed to resolve array, index, and actual value
        private ArrayAccessExpression arrayAccessExpressionParent_;

        /**
         * Create a variable with access to get/set data.
         * 
         * @param parent The base operation node needed to resolve array, index, and actual value
         * @param type The type of data this variable can store
         */
        public ArrayAccessExpressionVariable(ArrayAccessExpression parent, Class<?> type)
        {
            super(type, null);
            arrayAccessExpressionParent_ = parent;
            setVariableType(VariableType.ARRAY_COMPONENT);            
            // The modifiers come from the component class itself, not from a declared variable.
            setModifiers(type.getModifiers());
        }

        @Override
        public void setValue(Object value)
        {
            try
            {
                // First evaluate the array
                Expression<?> leftOperand = (Expression<?>)arrayAccessExpressionParent_.getChildAt(0);
                // The array is evaluated before the index, matching Java left-to-right evaluation
                // order.
                Object arrayReferenceObject = leftOperand.evaluate();

                // Second evaluate the index
                int index = 0;
                Expression<?> rightOperand = (Expression<?>)arrayAccessExpressionParent_.getChildAt(1);
                Object right = rightOperand.evaluate();
                // A char index uses its code point, so 'A' addresses element 65.
                if (right instanceof Character)
                {
                    Character character = (Character)right;
                    index = character.charValue();
                }
                else
                {
                    Number number = (Number)right;
                    // Any non-Character result is cast to Number; a non-numeric result fails and
                    // is wrapped below.
                    index = number.intValue();
                }

                // Store the value into the array through reflection
                // This handles all types of arrays, primitives and objects
                Array.set(arrayReferenceObject, index, value);
            }
            catch (Throwable t)
            {
                // Every failure, including one from operand evaluation, surfaces as an unchecked
                // exception carrying the cause.
                throw new RuntimeException("Failed to set value", t);
            }
        }

        /**
         * Get the data specified by this variable and resolved by the parent (base) operation node.
         * 
         * @return The value specified by this variable and resolved by the parent (base) operation node.
         */
        public Object getValue()
        {
            Object result = null;

            try
            {
                // First evaluate the array
                Expression<?> leftOperand = (Expression<?>)arrayAccessExpressionParent_.getChildAt(0);
                Object arrayReferenceObject = leftOperand.evaluate();

                // Second evaluate the index
                int index = 0;
                Expression<?> rightOperand = (Expression<?>)arrayAccessExpressionParent_.getChildAt(1);
                Object right = rightOperand.evaluate();
                if (right instanceof Character)
                {
                    Character character = (Character)right;
                    index = character.charValue();
                }
                else
                {
                    Number number = (Number)right;
                    index = number.intValue();
                }
    
                // Retrieve the value from the array through reflection
                // This handles all types of arrays, primitives and objects
                result = Array.get(arrayReferenceObject, index);
    
                return result;
            }
            catch (Throwable t)
            {
                throw new RuntimeException("Failed to get value", t);
            }
        }
    }
}
