package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.ArrayInitializer;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Array;
import java.util.Enumeration;

/**
 * Implements creation of an array, i.e. {@code new int[10][5]}.
 */
public final class ArrayCreationExpression
    extends Expression<Object>
{
    // Use versioning to handle changes to serialized instances
    private static final long serialVersionUID = 1;

    // The type specified within creation (may or may not be a fully qualified class, and may be a primitive value)
    private String type_;
    
    // The dimensionality of the array, i.e. [][][][]
    private int dimensionality_;

    /**
     * Construct an instance of an array creation node
     * 
     * @param type The type specified within creation (may or may not be a fully qualified class, and may be a primitive value)
     * @param dimensionality The dimensionality of the array, i.e. [][][][]
     */
    public ArrayCreationExpression(String type, int dimensionality)
    {
        // The type name is not checked here; an unknown name only fails when getType() or
        // evaluate() resolves it.
        type_ = type;
        dimensionality_ = dimensionality;
    }

    /**
     * Return the type specified within creation (may or may not be a fully qualified class, and may be a primitive value)
     * 
     * @return The type specified within creation (may or may not be a fully qualified class, and may be a primitive value)
     */
    public String getArrayCreationType()
    {
        return type_;
    }

    /**
     * Return The dimensionality of the array, i.e. [][][][]
     * 
     * @return The dimensionality of the array, i.e. [][][][]
     */
    public int getDimensionality()
    {
        return dimensionality_;
    }
    
    /**
     * Validate the basic syntax of this node.  Specifically checks to see:
     * - Children are expression nodes, and are all integer (except a trailing array initializer)
     * 
     * @return A list of errors encountered.
     */
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        
        int childCount = getChildCount();
        // Each child is a dimension size expression, except that the last child may be an array
        // initializer.
        for (int i = 0 ; i < childCount ; i++)
        {
            SimpleTreeNode node = getChildAt(i);
            
            // Array initializers only allowed as last argument
            if (node == null)
            {
                result.addLocalizationMessage(validationMessageOperandNull(i));
                
            }
            else if (i != (childCount -1) || !(node instanceof ArrayInitializer))
            {
                if (!(node instanceof Expression))
                {
                    result.addLocalizationMessage(validationMessageShouldBeExpressionType(i, Expression.class));
                }
                else
                {
                    Expression<?> operand = (Expression<?>)node;
                    Class<?> operandType = remapPrimitiveType(operand.getType());
                    if (operandType == null)
                    {
                        result.addLocalizationMessage(validationMessageOperandTypeNull(i));
                    }
                    else if ((Byte.class != operandType) && (Short.class != operandType) &&
                            (Integer.class != operandType) && (Character.class != operandType))
                    {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(i, operandType, Integer.class));
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Evaluate the operation specified by this node.
     * This occurs using standard Java evaluation of values and operators.
     *  
     * This may fail because of object casting and instantiation.
     * Such errors are wrapped in an {@code IllegalArgumentException}.
     * 
     * @return The create array returned as a {@code Object} value.
     * 
     * @throw Throwable Thrown if an error occurs during evaluation, most likely due to instantiation errors.
     */
    public Object evaluate() throws Throwable
    {
        try
        {
            // Retrieve the array type information
            Class<?> componentType = getMappedClass(type_);

            // Allocate the buffer to hold the dimension values
            int[] dimensions = new int[dimensionality_];
            
            // Clear the buffer
            for (int i = 0 ; i < dimensions.length ; i++) {dimensions[i] = 0;}
            
            // Identify the nodes to enumerate
            int childCount = getChildCount();
            ArrayInitializer arrayInitializer = null;
            if (childCount > 0)
            {
                // Check for the last argument being an array initializer
                SimpleTreeNode node = getChildAt(childCount-1);
                if (node instanceof ArrayInitializer)
                {
                    // Do not include the initializer into the array dimension resolution
                    arrayInitializer = (ArrayInitializer)node;
                    // Lowering the count keeps the initializer out of the dimension loop below.
                    childCount--;
                }
            }

            // Extract the array dimension information
            for (int i = 0 ; i < childCount ; i++)
            {
                // If more size children exist than dimensionality_, this loop overruns the buffer,
                // and the resulting exception is wrapped below.
                Expression<?> expression = (Expression<?>)getChildAt(i);
                Object value = expression.evaluate();
                if (value instanceof Character)
                {
                    Character character = (Character)value;
                    dimensions[i] = character.charValue();
                }
                else
                {
                    Number number = (Number)value;
                    dimensions[i] = number.intValue();
                }
            }
            
            // For "int" with dimensionality 2 and sizes {10,5}, this creates an int[10][5]; with
            // sizes {3,0} it creates int[3][0].
            Object result = Array.newInstance(componentType, dimensions);
    
            // If there is an array initializer, initialize the array with that data
            if (arrayInitializer != null)
            {
                // The array is decoded using the class of the created instance
                result = ArrayInitializer.decode(arrayInitializer, result.getClass());
            }
    
            return result;
        }
        catch (Throwable t)
        {
            // All failures, including an unknown class name or a negative size, are rethrown as
            // IllegalArgumentException.
            throw new IllegalArgumentException(t);
        }
    }

    /**
     * Get the literal type of the value if the expression were to be evaluated.
     * This is a best attempt, without actually evaluating the expression.
     * 
     * @return The array class built from the creation type and dimensionality.
     */
    public Class<?> getType()
    {
        try
        {
            // Retrieve the array type information
            Class<?> componentType = getMappedClass(type_);

            // Allocate the buffer to hold the dimension values
            int[] dimensions = new int[dimensionality_];
            
            // Clear the buffer
            for (int i = 0 ; i < dimensions.length ; i++) {dimensions[i] = 0;}
            
            // A zero-length array is created just to obtain its class, e.g. "int" with
            // dimensionality 2 gives int[][].
            Object value = Array.newInstance(componentType, dimensions);

            // Get the class of the expression
            Class<?> result = value.getClass();
            
            return result;
        }
        catch (Throwable t)
        {
            throw new IllegalArgumentException(t);
        }
    }
    
    public ArrayCreationExpression clone()
    {
        String className = CloneHelper.nullableClone(getArrayCreationType());
        ArrayCreationExpression result = new ArrayCreationExpression(className, getDimensionality());
        result.addNodes(cloneChildren());
        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;
 
        // Equality requires the same type name text, the same dimensionality and equal children;
        // "String" and "java.lang.String" are not equal.
        if ((obj != null) && (obj instanceof ArrayCreationExpression))
        {
            ArrayCreationExpression inst = (ArrayCreationExpression)obj;
            String typeName = getArrayCreationType();
            String otherTypeName = inst.getArrayCreationType();
            int dimensionality = getDimensionality();
            int otherDimensionality = inst.getDimensionality();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = inst.children();
            if (EqualsHelper.nullableEquals(typeName, otherTypeName) &&
                (dimensionality == otherDimensionality) &&
                EqualsHelper.nullableEquals(childNodes, otherChildNodes))
            {
                result = true;
            }
        }
        
        return result;
    }

    public int hashCode()
    {
        // The string form includes every field compared by equals, so equal nodes hash alike.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",arrayCreationType=" + getArrayCreationType());
        result.append(",dimensionality=" + getDimensionality());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();        
    }
    
    /*
     * Map a class name string to a <Class> instance, with consideration of primitive types.
     * 
     * @param className The name of the class (or primitive) with which to retrieve the <Class> instance.
     * 
     * @return The <Class> instance of the specified name.  Note that primitive types still return <Class> instance.
     * 
     * @throw ClassNotFoundException Thrown if the specified class cannot be found.
     */
    private Class<?> getMappedClass(String className) throws ClassNotFoundException
    {
        // Variable to store the <Class> instance of the built-in type indicated
        Class<?> result = Object.class;
        
        // First check the primitive types
        if (className.equals("double"))
        {
            result = Double.TYPE;
        }
        else if (className.equals("float"))
        {
            result = Float.TYPE;
        }
        else if (className.equals("long"))
        {
            result = Long.TYPE;
        }
        else if (className.equals("int"))
        {
            result = Integer.TYPE;
        }
        else if (className.equals("short"))
        {
            result = Short.TYPE;
        }
        else if (className.equals("byte"))
        {
            result = Byte.TYPE;
        }
        else if (className.equals("char"))
        {
            result = Character.TYPE;
        }
        else if (className.equals("boolean"))
        {
            result = Boolean.TYPE;
        }
        else if (className.equals("void"))
        {
            result = Void.TYPE;
        }
        else
        {
            result = Class.forName(className);
        }

        // Return the result of the evaluation
        return result;
    }
}
