package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This class represents an environment variable for a specific scope.
 * 
 */
public class EnvironmentVariable implements PublicallyCloneable<EnvironmentVariable>
{
    public static final String SYSTEM_SCOPE_NAME = "SYSTEM";
    public static final String USER_SCOPE_NAME = "USER";
    public static final String EVALUATED_SCOPE_NAME = "EVALUATED";

    /**
     * Scope values are plain ints; getScopeName and getScopeValue convert between them and the
     * names above.
     */
    public static final int SYSTEM_SCOPE = 0;
    public static final int USER_SCOPE = 1;
    public static final int EVALUATED_SCOPE = 2;

    private int scope_;
    private String name_;
    private String value_;

    /**
     * @param scope - The scope of the environment variable.
     * @param name - The name of the environment variable.
     * @param value - The value of the environment variable.
     */
    public EnvironmentVariable(int scope, String name, String value)
    {
        scope_ = scope;
        name_ = name;
        value_ = value;
    }

    /**
     * @return The scope of the environment variable.
     */
    public int getScope()
    {
        return scope_;
    }

    /**
     * @param scope - The scope of the environment variable.
     */
    public void setScope(int scope)
    {
        scope_ = scope;
    }

    /**
     * @return The name of the environment variable.
     */
    public String getName()
    {
        return name_;
    }

    /**
     * @param name - The name of the environment variable.
     */
    public void setName(String name)
    {
        name_ = name;
    }

    /**
     * @return The value of the environment variable.
     */
    public String getValue()
    {
        return value_;
    }

    /**
     * @param value - The value of the environment variable.
     */
    public void setValue(String value)
    {
        value_ = value;
    }

    /**
     * This returns a clone of this object. All cloneable properties are cloned.
     * 
     */
    public EnvironmentVariable clone()
    {
        int scope = getScope();
        // Name and value may be null; nullableClone keeps a null as null.
        String name = CloneHelper.nullableClone(getName());
        String value = CloneHelper.nullableClone(getValue());

        return new EnvironmentVariable(scope,
                                       name,
                                       value);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && 
            obj instanceof EnvironmentVariable)
        {
            EnvironmentVariable environmentVariable = (EnvironmentVariable)obj;
            int scope = getScope();
            int otherScope = environmentVariable.getScope();
            String name = getName();
            String otherName = environmentVariable.getName();
            String value = getValue();
            String otherValue = environmentVariable.getValue();

            if (
                scope == otherScope &&
                EqualsHelper.nullableEquals(name, otherName) &&
                EqualsHelper.nullableEquals(value, otherValue)
               )
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode()
    {
        // Hashes the toString text, which holds the same scope, name and value that equals
        // compares, so equal objects get equal hash codes.
        return this.toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",scope=" + getScope());
        result.append(",name=" + getName());
        result.append(",value=" + getValue());
        result.append("]");

        return result.toString();
    }

    /**
     * @param scopeValue - An int representing the scope.
     * @return The name of the scope.
     */
    public static String getScopeName(int scopeValue)
    {
        // Any int outside 0 to 2 maps to "UNKNOWN".
        String result = "UNKNOWN";

        if (scopeValue == SYSTEM_SCOPE)
        {
            result = SYSTEM_SCOPE_NAME;
        }
        else if (scopeValue == USER_SCOPE)
        {
            result = USER_SCOPE_NAME;
        }
        else if (scopeValue == EVALUATED_SCOPE)
        {
            result = EVALUATED_SCOPE_NAME;
        }

        return result;
    }

    /**
     * @param scopeName - The name of the scope.
     * @return An int representing the scope.
     */
    public static int getScopeValue(String scopeName)
    {
        // Returns -1 for null or an unrecognised name; the match is exact and case-sensitive.
        int result = -1;

        if (scopeName != null)
        {
            if (scopeName.equals(SYSTEM_SCOPE_NAME))
            {
                result = SYSTEM_SCOPE;
            }
            else if (scopeName.equals(USER_SCOPE_NAME))
            {
                result = USER_SCOPE;
            }
            else if (scopeName.equals(EVALUATED_SCOPE_NAME))
            {
                result = EVALUATED_SCOPE;
            }
        }

        return result;
    }
}
