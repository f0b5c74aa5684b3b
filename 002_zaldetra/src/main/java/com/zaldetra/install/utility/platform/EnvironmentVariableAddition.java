package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This class represents an addition made to an environment variable for a specific scope.
 * 
 */
public class EnvironmentVariableAddition implements PublicallyCloneable<EnvironmentVariableAddition>
{
    private int scope_;
    private String name_;
    /**
     * Holds only the text that was added to the variable, not its full value, so that the restore
     * logic in EnvironmentVariableHelper can take it back out.
     */
    private String addition_;

    /**
     * This constructor sets the members.
     * 
     * @param scope - The scope of the modified environment variable.
     * @param name - The name of the environment variable.
     * @param addition - The value of the addition made to the environment variable (so this value is appended on if
     * it's an append or prepended...).
     */
    public EnvironmentVariableAddition(int scope, String name, String addition)
    {
        scope_ = scope;
        name_ = name;
        addition_ = addition;
    }

    /**
     * @return The scope of the modified environment variable.
     */
    public int getScope()
    {
        return scope_;
    }

    /**
     * @param scope - The scope of the modified environment variable.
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
     * @return The addition made to the environment variable.
     */
    public String getAddition()
    {
        return addition_;
    }

    /**
     * @param addition - The addition made to the environment variable.
     */
    public void setAddition(String addition)
    {
        addition_ = addition;
    }

    /**
     * This returns a clone of this object. All cloneable properties are cloned.
     * 
     */
    public EnvironmentVariableAddition clone()
    {
        int scope = getScope();
        String name = CloneHelper.nullableClone(getName());
        // The addition may be null; nullableClone keeps a null as null.
        String addition = CloneHelper.nullableClone(getAddition());

        return new EnvironmentVariableAddition(scope,
                                               name,
                                               addition);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && 
            obj instanceof EnvironmentVariableAddition)
        {
            EnvironmentVariableAddition other = (EnvironmentVariableAddition)obj;
            int scope = getScope();
            int otherScope = other.getScope();
            String name = getName();
            String otherName = other.getName();
            String addition = getAddition();
            String otherAddition = other.getAddition();

            // All three fields must match, so the same text added to the same variable in another
            // scope is a different addition.
            if (
                scope == otherScope &&
                EqualsHelper.nullableEquals(name, otherName) &&
                EqualsHelper.nullableEquals(addition, otherAddition)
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
        // Based on toString, which holds the same fields that equals compares, so equal objects
        // get equal hash codes.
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
        result.append(",addition=" + getAddition());
        result.append("]");

        return result.toString();
    }
}
