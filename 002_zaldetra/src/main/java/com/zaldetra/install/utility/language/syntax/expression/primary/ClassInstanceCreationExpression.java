package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.ArgumentList;
import com.zaldetra.install.utility.language.syntax.ClassBody;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Expression node for "new ClassName(args)", optionally with a qualifier expression before the
 * arguments and an anonymous class body after them. The class is resolved by name through
 * Class.forName each time the type is needed.
 */
public final class ClassInstanceCreationExpression extends Expression<Object>
{
    /**
     * The <I>Serializable</I> class version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name of the class.
     */
    private java.lang.String className_;
    
    /**
     * Class constructor.
     * @param className  the class name
     */
    public ClassInstanceCreationExpression(java.lang.String className)
    {
        className_ = className;
    }
        
    /**
     * Gets the class name that is the instance of the expression.
     * @return the class name that is the instance of the expression
     */
    public java.lang.String getClassInstanceName()
    {
        return className_;
    }
   
    /* Abstract method from Expression */
    @Override
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        int childCount = getChildCount();
                
        //can have:
        //1. arguments only
        //2a. arguments with class body
        //2b. expression with arguments
        //3. qualifier with arguments with class body
        ClassBody classBody = null;
        // Valid shapes are one child (ArgumentList), two children (Expression then ArgumentList,
        // or ArgumentList then ClassBody), or three children (Expression, ArgumentList,
        // ClassBody). Any other count is rejected here.
        if(childCount < 1 || childCount > 3)
        {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
        }
        else
        {
            if(childCount == 1)
            {
                //can have case 1
                SimpleTreeNode node = getChildAt(0);
                if(node == null)
                {
                    result.addLocalizationMessage(validationMessageOperandNull(0));
                }
                else if(!(node instanceof ArgumentList))
                {
                    result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, ArgumentList.class));
                }
            }
            else if(childCount == 2)
            {
                //can have case 2a or 2b
                SimpleTreeNode node = getChildAt(0);
                if(node == null)
                {
                    result.addLocalizationMessage(validationMessageOperandNull(0));
                }
                else if(node instanceof Expression)
                {
                    node = getChildAt(1);
                    if(node == null)
                    {
                        result.addLocalizationMessage(validationMessageOperandNull(1));
                    }
                    else if(!(node instanceof ArgumentList))
                    {
                        result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, ArgumentList.class));
                    }                    
                }
                else if(node instanceof ArgumentList)
                {
                    //could be case 2a
                    node = getChildAt(1);
                    if(node == null)
                    {
                        result.addLocalizationMessage(validationMessageOperandNull(1));
                    }
                    else if(node instanceof ClassBody)
                    {
                        classBody = (ClassBody)node;
                    }
                    else
                    {
                        result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, ClassBody.class));
                    }                    
                }                
                else
                {
                    // The first child is neither an Expression nor an ArgumentList, so the message
                    // reports the position and type expected for the argument list.
                    result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, ArgumentList.class));
                }
            }
            else
            {
                // With three children every position is checked, even after an earlier one fails,
                // so all problems are reported together.
                SimpleTreeNode node = getChildAt(0);
                if(node == null)
                {
                    result.addLocalizationMessage(validationMessageOperandNull(0));                
                }
                else if(!(node instanceof Expression))
                {
                    result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, Expression.class));
                }
                node = getChildAt(1);
                if(node == null)
                {
                    result.addLocalizationMessage(validationMessageOperandNull(1));                
                }
                else if(!(node instanceof ArgumentList))
                {
                    result.addLocalizationMessage(validationMessageShouldBeExpressionType(1, ArgumentList.class));
                }
                node = getChildAt(2);
                if(node == null)
                {
                    result.addLocalizationMessage(validationMessageOperandNull(2));                
                }
                else if(node instanceof ClassBody)
                {
                    classBody = (ClassBody)node;
                }
                else
                {
                    result.addLocalizationMessage(validationMessageShouldBeExpressionType(2, ClassBody.class));
                }                    
            }
        }
        
        // getType throws IllegalArgumentException when the class name cannot be loaded. The class
        // is then treated as null, and the constructor check below reports no such constructor.
        Class<?> clazz;
        try
        {
            clazz = getType();
        }
        catch(IllegalArgumentException e)
        {
            clazz = null;
        }
        if(clazz != null)
        {
            if(clazz.isEnum())
            {
                //can't instantiate an enum type
                result.addLocalizationMessage(validationMessageCannotInstantiateEnum(clazz));
            }
            //make sure not an abstract class
            if(Modifier.isAbstract(clazz.getModifiers()))
            {
                result.addLocalizationMessage(validationMessageCannotInstantiateAbstractClass(clazz));
            }
            //if have a class body, then class can't be final
            if(classBody != null && Modifier.isFinal(clazz.getModifiers()))
            {
                result.addLocalizationMessage(validationMessageCannotOverrideFinalClassBody(clazz));
            }
        }
        //make sure have a constructor
        if(result.size() == 0)
        {
            Class<?>[] parameterTypes = getConstructorParameterTypes();
            try
            {
                List<Constructor<?>> constructors = getConstructors(clazz, parameterTypes);
                // Several matches from one lookup stage are reported as ambiguous. Exactly one
                // match is accepted.
                if (constructors.size() > 1)
                {
                    result.addLocalizationMessage(validationMessageAmbiguousConstructorMatches(constructors));
                }
            }
            catch(Throwable t)
            {
                result.addLocalizationMessage(validationMessageNoSuchConstructor(getClassInstanceName(), parameterTypes));
            }            
        }
        return result;
    }
    
    /* Abstract method from Expression */
    @Override
    public boolean isConstant()
    {
        // Only a final class counts as constant. When getType cannot load the class, the result
        // is false.
        boolean result = false;
        //if class is final
        Class<?> clazz;
        try
        {
            clazz = getType();
        }
        catch(IllegalArgumentException e)
        {
            clazz = null;
        }
        if (clazz != null)
        {
            int modifiers = clazz.getModifiers();
            result = Modifier.isFinal(modifiers);
        }
        return result;
    }

    /* Abstract method from Expression */
    @Override
    public Class<?> getType()
    {
        try
        {
            // This loads the class with Class.forName, which may initialise it. Any failure is
            // wrapped in IllegalArgumentException.
            Class<?> result = Class.forName(getClassInstanceName());
            return result;
        }
        catch(Throwable t)
        {
            throw new IllegalArgumentException(t);
        }
    }

    /* Abstract method from Expression */
    @Override
    public Object evaluate() throws Throwable
    {
        Object result = null;
        
        Class<?> clazz = getType();
        // The argument list is child 0 unless a qualifier expression comes first, in which case it
        // is child 1. The qualifier itself is never evaluated or passed to the constructor.
        SimpleTreeNode node = getChildAt(0);
        if(!(node instanceof ArgumentList))
        {
            node = getChildAt(1);            
        }
        ArgumentList argumentList = (ArgumentList)node;
        int argumentListChildCount = argumentList.getChildCount();
        Class<?>[] parameterTypes = getConstructorParameterTypes();
        Object[] initArgs = new Object[argumentListChildCount];
        if (clazz != null)
        {
            try
            {
                //prepare passed in arguments
                for(int i = 0 ; i < argumentListChildCount ; i ++)
                {
                    // Arguments are evaluated in order before the constructor is chosen, so their
                    // side effects happen even when no constructor matches.
                    Expression<?> expression = (Expression<?>)argumentList.getChildAt(i);
                    initArgs[i] = expression.evaluate();
                }
                List<Constructor<?>> constructors = getConstructors(clazz, parameterTypes);
                // The first match is used. When validate reports no ambiguity, this is the only
                // match.
                Constructor<?> constructor = constructors.get(0);
                initArgs = packVariableArguments(constructor.isVarArgs(), constructor.getParameterTypes(),
                        parameterTypes, initArgs);
                // The anonymous class body is not applied, so an instance of the named class
                // itself is created.
                result = constructor.newInstance(initArgs);
            }
            catch(Throwable t)
            {
                throw new IllegalArgumentException(t);
            }    
        }
        return result;
    }

    /* Abstract method from SimpleTreeNode */
    @Override
    public ClassInstanceCreationExpression clone()
    {
        // The new node gets the same class name and deep-cloned children, so it compares equal to
        // this one.
        String className = CloneHelper.nullableClone(getClassInstanceName());
        ClassInstanceCreationExpression result = new ClassInstanceCreationExpression(className);
        
        result.addNodes(cloneChildren());
        
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if(obj != null)
        {
            if(obj instanceof ClassInstanceCreationExpression)
            {
                ClassInstanceCreationExpression inst = (ClassInstanceCreationExpression)obj;
                //compose comparison string
                String className = getClassInstanceName();
                String otherClassName = inst.getClassInstanceName();
                // Equality depends on the class name and the children in order. Both enumerations
                // are consumed by the comparison.
                Enumeration<SimpleTreeNode> children = children();
                Enumeration<SimpleTreeNode> otherChildren = inst.children();
                
                if(
                        EqualsHelper.nullableEquals(className, otherClassName) &&
                        EqualsHelper.nullableEquals(children, otherChildren))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        //return hash code of the string version of this object
        return toString().hashCode();
    }
    
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",className=" + getClassInstanceName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();
    }
    
    /**
     * Gets the parameter types of the constructor. It does this by looking at
     * the child arguments and getting their types. It does not look for the
     * actual constructor defined on the target type.
     * @return the parameter types for the constructor
     */
    Class<?>[] getConstructorParameterTypes()
    {
        Class<?>[] result;
        try
        {
            SimpleTreeNode node = getChildAt(0);
            if(!(node instanceof ArgumentList))
            {
                node = getChildAt(1);            
            }
            ArgumentList argumentList = (ArgumentList)node;
            //prepare arguments
            int argumentListChildCount = argumentList.getChildCount();
            result = new Class<?>[argumentListChildCount];
            for(int i = 0 ; i < argumentListChildCount ; i ++)
            {
                Expression<?> expression = (Expression<?>)argumentList.getChildAt(i);
                result[i] = expression.getType();
            }           
        }
        catch(Throwable t)
        {
            result = new Class<?>[0];
        }
        return result;
    }
    
    /**
     * Gets the constructors matching the specified parameter types. It does this by
     * looking at the parameter types defined on the constructors, not by
     * looking at the arguments passed in.
     * @param clazz the class to get the constructors for
     * @param parameterTypes the parameter types of the constructor
     * @return the constructors matching the parameter types
     * @throws Exception if no constructor matches the given parameter types
     */
    List<Constructor<?>> getConstructors(Class<?> clazz, Class<?>[] parameterTypes) throws Exception
    {
        //try to find one with exact matching
        List<Constructor<?>> result = new ArrayList<Constructor<?>>();
        try
        {
            // getDeclaredConstructor also finds non-public constructors, but newInstance may still
            // fail on access for those.
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            result.add(constructor);
        }
        catch(Exception e)
        {
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            for(int i = 0 ; i < constructors.length ; i ++)
            {
                Class<?>[] constructorParameterTypes = constructors[i].getParameterTypes();
                if(parameterTypes.length == constructorParameterTypes.length)
                {
                    boolean typesMatch = true;
                    for(int j = 0 ; typesMatch && j < constructorParameterTypes.length ; j ++)
                    {
                        // The false flag turns off boxing and unboxing, so int to Integer is not
                        // accepted at this stage.
                        if(!canAssign(parameterTypes[j], constructorParameterTypes[j], false))
                        {
                            typesMatch = false;
                        } 
                    }
                    
                    if(typesMatch)
                    {
                        result.add(constructors[i]);
                    }
                }
            }
            //if found no strict matches, try autoboxing indirect match
            if(result.size() == 0)
            {
                for(int i = 0 ; i < constructors.length ; i ++)
                {
                    Class<?>[] constructorParameterTypes = constructors[i].getParameterTypes();
                    if(parameterTypes.length == constructorParameterTypes.length)
                    {
                        boolean typesMatch = true;
                        for(int j = 0 ; typesMatch && j < constructorParameterTypes.length ; j ++)
                        {
                            if(!canAssign(parameterTypes[j], constructorParameterTypes[j]))
                            {
                                typesMatch = false;
                            } 
                        }
                        
                        if(typesMatch)
                        {
                            result.add(constructors[i]);
                        }
                    }
                }                
            }
            //if found no matches, try indirect match with varargs
            if(result.size() == 0)
            {
                for(int i = 0 ; i < constructors.length ; i ++)
                {
                    if(constructors[i].isVarArgs())
                    {
                        // The fixed parameters before the varargs array must match one to one. The
                        // remaining arguments must each be assignable to the array's component
                        // type. For example, (String, int...) accepts the arguments String, int,
                        // int.
                        Class<?>[] constructorParameterTypes = constructors[i].getParameterTypes();
                        int j = 0;
                        boolean typesMatch = true;                            
                        // If there are fewer arguments than fixed parameters, this indexes past
                        // the end of parameterTypes. The resulting exception escapes the method.
                        for( ; typesMatch && j < constructorParameterTypes.length - 1 ; j ++)
                        {
                            if(!canAssign(parameterTypes[j], constructorParameterTypes[j]))
                            {
                                typesMatch = false;
                            } 
                        }                      
                        //the last constructor parameter is an array of type V[]
                        Class<?> varArgType = constructorParameterTypes[j].getComponentType();
                        //the method parameter match need to match V
                        for( ; typesMatch && j < parameterTypes.length ; j ++)
                        {
                            if(!canAssign(parameterTypes[j], varArgType))
                            {
                                typesMatch = false;
                            } 
                        }                        
                        if(typesMatch)
                        {
                            result.add(constructors[i]);
                        }
                    }
                }
            }
            //still can't find a match: 
            if(result.size() == 0)
            {
                // The original NoSuchMethodException from the exact lookup is rethrown, which
                // callers treat as "no such constructor".
                throw e; 
            }
        }
        return result;
    }
}
