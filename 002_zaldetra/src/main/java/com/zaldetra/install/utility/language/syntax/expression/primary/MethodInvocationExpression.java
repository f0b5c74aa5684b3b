package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.ArgumentList;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Implements a method invocation expression.  The first child is the
 * qualifier <code>Expression</code> whose reflection type encloses the
 * method; the second child is an <code>ArgumentList</code> providing the
 * parameters for the invocation.
 */
public final class MethodInvocationExpression extends Expression<Object>
{

    /*************************************************************************
     * PRIVATE DATA MEMBERS
     *************************************************************************/

    /**
     * Required for <code>Serializable</code> interface usage.
     */
    private static final long serialVersionUID = 1;

    /**
     * Name of method to invoke.
     */
    private String methodName_;

    /*************************************************************************
     * PUBLIC CONSTRUCTORS
     *************************************************************************/

    /**
     * Constructor accepting all required parameters.
     *
     * @param argMethodName
     *      Name of method to be invoked.
     */
    public MethodInvocationExpression(final String argMethodName)
    {
        methodName_ = argMethodName;
    }

    /*************************************************************************
     *
     * PUBLIC METHODS
     *
     *************************************************************************/

    /**
     * Accessor for methodName_ property.
     *
     * @return
     *      methodName_ property.
     */
    public String getMethodName()
    {
        return methodName_;
    }

    /**
     * Validation of this <code>Expression</code>.
     *
     * @return
     *      The <code>LocalizationList</code> containing validation messages,
     *      if any.
     */
    @Override
    public LocalizationList validate()
    {
        LocalizationList localizationList = new LocalizationList();
        int numberOfChildren = getChildCount();

        // verify the expected number of children
        if (numberOfChildren != 2)
        {
            localizationList.addLocalizationMessage(
                validationMessageWrongNumberOfChildren(2, numberOfChildren));
        }
        else
        {
            SimpleTreeNode node = null;

            // verify the required children are non null and handle them
            // appropriately
            node = getChildAt(0);
            if (node == null)
            {
                localizationList.addLocalizationMessage(
                    validationMessageOperandNull(0));
            }
            else if (node instanceof Expression == false)
            {
                localizationList.addLocalizationMessage(
                    validationMessageShouldBeExpressionType(0, Expression.class));
            }

            node = getChildAt(1);
            if (node == null)
            {
                localizationList.addLocalizationMessage(
                    validationMessageOperandNull(1));
            }
            else if (node instanceof ArgumentList == false)
            {
                localizationList.addLocalizationMessage(
                    validationMessageShouldBeExpressionType(1,
                        ArgumentList.class));
            }
        }

        // Reflection lookups run only when the child structure checks passed, so the casts inside
        // getEnclosingItemType and getMethodParameterTypes cannot fail on a wrong child shape.
        if (localizationList.size() == 0)
        {
            Class<?> enclosingItemType = null;
            Class<?>[] parameterTypes = null;

            try
            {
                // The assignment order matters: enclosingItemType stays null when the qualifier
                // type lookup throws, and the catch below uses that to choose the message.
                enclosingItemType = getEnclosingItemType();
                parameterTypes = getMethodParameterTypes();

                // ensure that there is only one method that can take these
                // parameters
                List<Method> methods =
                    getMethods(enclosingItemType, parameterTypes);
                // A second match means the name and argument types fit more than one overload
                // within the first class level that matched, so the call cannot be bound to a
                // single method.
                if (methods.size() > 1)
                {
                    localizationList.addLocalizationMessage(
                        validationMessageAmbiguousMethodMatches(methods));
                }
            }
            catch (final Throwable t)
            {
                // Any failure, including getMethods finding nothing, lands here; parameterTypes
                // may still be null if the qualifier type lookup threw first.
                if (enclosingItemType == null)
                {
                    localizationList.addLocalizationMessage(
                        validationMessageMethodWithNoEnclosingType(
                            getMethodName(), parameterTypes));
                }
                else
                {
                    localizationList.addLocalizationMessage(
                        validationMessageNoSuchMethod(enclosingItemType,
                            getMethodName(), parameterTypes));
                }
            }
        }

        return localizationList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConstant()
    {
        boolean isConstant = false;

        try
        {
            Class<?> enclosingItemType = getEnclosingItemType();
            Class<?>[] parameterTypes = getMethodParameterTypes();
            List<Method> methods =
                getMethods(enclosingItemType, parameterTypes);
            // getMethods either throws or returns a non-empty list, so index 0 exists here; when
            // the call is ambiguous, the first match found is used silently.
            Method method = methods.get(0);

            // a method is treated as constant when it is final
            if (method != null)
            {
                int modifiers = method.getModifiers();
                // Only a final method counts as constant; any lookup failure is caught below and
                // reported as not constant.
                isConstant = Modifier.isFinal(modifiers);
            }
        }
        catch (final Exception e)
        {
            isConstant = false;
        }

        return isConstant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getType()
    {
        Class<?> type = null;

        try
        {
            Class<?> enclosingItemType = getEnclosingItemType();
            Class<?>[] parameterTypes = getMethodParameterTypes();
            List<Method> methods =
                getMethods(enclosingItemType, parameterTypes);
            // Any lookup failure is caught below, so an unresolvable method gives a null type
            // rather than an exception.
            Method method = methods.get(0);

            if (method != null)
            {
                type = method.getReturnType();
            }
        }
        catch (final Exception e)
        {
            type = null;
        }

        return type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object evaluate() throws Throwable
    {
        Object evalResult = null;
        // get value of child 0
        Object enclosingItem = getEnclosingItem();

        // get the reflection type of child 0
        Class<?> enclosingItemType = getEnclosingItemType();

        // get the method parameter types
        Class<?>[] parameterTypes = getMethodParameterTypes();

        // get method invocation context
        List<Method> methods = getMethods(enclosingItemType, parameterTypes);
        // Unlike getType and isConstant, a lookup failure here is not caught and reaches the
        // caller of evaluate.
        Method method = methods.get(0);
        if (method != null)
        {
            // evaluate parameters
            ArgumentList argumentList = (ArgumentList) getChildAt(1);

            int numberOfChildren = argumentList.getChildCount();
            // Arguments are evaluated left to right, in child order, and only after the method has
            // been resolved.
            Object[] parameterValues = new Object[numberOfChildren];

            for (int i = 0; i < numberOfChildren; i++)
            {
                final Expression<?> expression =
                    (Expression<?>) argumentList.getChildAt(i);
                parameterValues[i] = expression.evaluate();
            }

            parameterValues = packVariableArguments(method.isVarArgs(),
                method.getParameterTypes(), parameterTypes, parameterValues);

            // perform the method invocation
            evalResult = method.invoke(enclosingItem, parameterValues);
        }

        return evalResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MethodInvocationExpression clone()
    {
        // The method name is copied before the children are cloned; the clone shares no child
        // nodes with this expression.
        String cloneMethodName = CloneHelper.nullableClone(getMethodName());
        MethodInvocationExpression clone =
            new MethodInvocationExpression(cloneMethodName);

        clone.addNodes(cloneChildren());

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other)
    {
        boolean isEqual = false;

        if ((other != null)
            && (other instanceof MethodInvocationExpression))
        {
            MethodInvocationExpression otherMethodInvocationExpression =
                (MethodInvocationExpression) other;

            String methodName = getMethodName();
            String otherMethodName =
                otherMethodInvocationExpression.getMethodName();
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren =
                otherMethodInvocationExpression.children();

            if (EqualsHelper.nullableEquals(methodName, otherMethodName)
                && EqualsHelper.nullableEquals(children, otherChildren))
            {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Hashing the toString form keeps hashCode consistent with equals, which compares the
        // method name and children that toString also prints.
        return toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append("class=" + getClass().getName());
        builder.append(",methodName=" + getMethodName());
        builder.append(",children=" + ToStringHelper.toString(children()));
        builder.append("]");

        return builder.toString();
    }

    /*************************************************************************
     *
     * PACKAGE ACCESS DIRECT METHODS
     *
     *************************************************************************/

    /**
     * Get the current object that encloses this method invocation.
     *
     * @return
     *      Object that encloses this method invocation.
     * @throws Throwable
     *      could be thrown by <code>Expression.evaluate()</code>.
     */
    Object getEnclosingItem() throws Throwable
    {
        Object enclosingItem = null;
        Expression<?> node = (Expression<?>) getChildAt(0);
        // The qualifier is evaluated every time, so any side effects of child 0 repeat on each
        // evaluation.
        enclosingItem = node.evaluate();

        return enclosingItem;
    }

    /**
     * Get the type of the object that encloses this method invocation.
     *
     * @return
     *      Type of object that encloses this method invocation.
     */
    Class<?> getEnclosingItemType()
    {
        Expression<?> node = (Expression<?>) getChildAt(0);
        return node.getReflectionType();
    }

    /**
     * Determine the method parameter types.
     *
     * @return
     *      the parameter types.
     */
    Class<?>[] getMethodParameterTypes()
    {
        Class<?>[] parameterTypes = null;

        try
        {
            ArgumentList argumentList = (ArgumentList) getChildAt(1);

            // get argument types
            int numberOfChildren = argumentList.getChildCount();
            parameterTypes = new Class<?>[numberOfChildren];

            for (int i = 0; i < numberOfChildren; i++)
            {
                Expression<?> expression =
                    (Expression<?>) argumentList.getChildAt(i);
                // An argument whose getType returns null leaves a null entry; getDeclaredMethod
                // then throws, and canAssign receives the null in the fallback search.
                parameterTypes[i] = expression.getType();
            }
        }
        catch (final Throwable t)
        {
            // Any failure, such as a missing or mistyped child 1, is treated as a call with no
            // arguments rather than an error.
            parameterTypes = new Class<?>[0];
        }

        return parameterTypes;
    }

    /**
     * Get all methods that take the provided types that are declared in the
     * specified type or, if none are found there, in its superclasses.
     *
     * @param enclosingItemType
     *      Item type that includes the method.
     * @param parameterTypes
     *      Parameter types that define the method.
     *
     * @return
     *      A list of all methods that fit on the specified type and take the
     *      provided types.
     *
     * @throws Exception
     *      If no methods are found
     */
    List<Method> getMethods(Class<?> enclosingItemType,
        Class<?>[] parameterTypes) throws Exception
    {
        List<Method> methods = new ArrayList<Method>();
        String methodName = getMethodName();

        try
        {
            // The exact signature lookup is tried first; when it succeeds, the overload search in
            // the catch below never runs.
            Method method =
                enclosingItemType.getDeclaredMethod(methodName, parameterTypes);

            methods.add(method);
        }
        catch (final Exception e)
        {
            Method[] declaredMethods = enclosingItemType.getDeclaredMethods();
            Class<?>[] declaredParameterTypes;

            // find all methods that match name and have parameters that are
            // the same types
            for (int i = 0; i < declaredMethods.length; i++)
            {
                if (declaredMethods[i].getName().equals(methodName))
                {
                    // track the results of the parameter match
                    boolean isMatched = true;

                    declaredParameterTypes = declaredMethods[i].getParameterTypes();
                    // Case 1 uses canAssign with the third argument false; only methods with the
                    // same number of parameters are considered.
                    if (parameterTypes.length == declaredParameterTypes.length)
                    {
                        // case 1 - check for exact matches
                        for (int j = 0; (isMatched)
                                && (j < declaredParameterTypes.length); j++)
                        {
                            if (!canAssign(
                                parameterTypes[j], declaredParameterTypes[j],
                                false))
                            {
                                isMatched = false;
                            }
                        }

                        if (isMatched)
                        {
                            methods.add(declaredMethods[i]);
                        }
                    }
                }
            }

            // Case 2 runs only when case 1 found nothing, so exact matches always take priority
            // over looser assignable ones.
            if (methods.size() == 0)
            {
                // case 2 - check for assignment related matches
                for (int i = 0; i < declaredMethods.length; i++)
                {
                    if (declaredMethods[i].getName().equals(methodName))
                    {
                        // track the results of the parameter match
                        boolean isMatched = true;
                        declaredParameterTypes = declaredMethods[i].getParameterTypes();

                        if (parameterTypes.length == declaredParameterTypes.length)
                        {
                            for (int j = 0; (isMatched)
                                    && (j < declaredParameterTypes.length); j++)
                            {
                                if (!canAssign(parameterTypes[j],
                                    declaredParameterTypes[j]))
                                {
                                    isMatched = false;
                                }
                            }

                            if (isMatched)
                            {
                                methods.add(declaredMethods[i]);
                            }
                        }
                    }
                }
            }

            // Case 3 runs only when cases 1 and 2 found nothing, so fixed arity always beats
            // varargs.
            if (methods.size() == 0)
            {
                // case 3 - check for variable argument matches
                for (int i = 0; i < declaredMethods.length; i++)
                {
                    if ((declaredMethods[i].getName().equals(methodName))
                        && (declaredMethods[i].isVarArgs()))
                    {
                        // track the results of the parameter match
                        boolean isMatched = true;
                        declaredParameterTypes = declaredMethods[i].getParameterTypes();

                        // Zero arguments can fill the array slot: m(String, Object...) matches 1
                        // or more arguments, but not 0.
                        if (declaredParameterTypes.length - 1 <= parameterTypes.length)
                        {
                            int j = 0;

                            // verify that the first n-1 elements match
                            // (where n is the length of declaredParameterTypes)
                            for (; (isMatched)
                                    && (j < declaredParameterTypes.length - 1); j++)
                            {
                                if (!canAssign(parameterTypes[j],
                                    declaredParameterTypes[j]))
                                {
                                    isMatched = false;
                                }
                            }

                            // verify the final elements match (with the
                            // component type of the last element of the
                            // declaredParameterTypes)
                            Class<?> clazz =
                                declaredParameterTypes[j].getComponentType();
                            for (; (isMatched)
                                    && (j < parameterTypes.length); j++)
                            {
                                if (!canAssign(parameterTypes[j], clazz))
                                {
                                    isMatched = false;
                                }
                            }

                            if (isMatched)
                            {
                                methods.add(declaredMethods[i]);
                            }
                        }
                    }
                }
            }

            // if enclosingItemType is not interface endeavor to look for those
            // on parent type
            if (enclosingItemType.isInterface() == false)
            {
                // The superclass walk stops at interfaces, so methods that are inherited only
                // through super-interfaces are never found.
                if (methods.size() == 0)
                {
                    // get parent, if exists, and invoke on parent
                    Class<?> parentType = enclosingItemType.getSuperclass();

                    if (parentType != null)
                    {
                        // try and get the methods on the parent type
                        try
                        {
                            // The recursion ends at Object, whose getSuperclass is null; a failure
                            // on the parent is swallowed so the first exception from this level is
                            // rethrown.
                            methods = getMethods(parentType, parameterTypes);
                        }
                        catch (final Throwable t)
                        {
                            // do nothing
                        }
                    }
                }
            }

            if (methods.size() == 0)
            {
                // rethrow original exception
                throw e;
            }
        }

        return methods;
    }
}
