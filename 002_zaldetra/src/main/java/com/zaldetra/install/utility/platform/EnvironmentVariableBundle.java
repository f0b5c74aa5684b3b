package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds a list of environment variables keyed by name and scope. It also has extended the set method to
 * set all the environment variables in a bundle into this bundle.
 * 
 */
public class EnvironmentVariableBundle implements PublicallyCloneable<EnvironmentVariableBundle>,
                                                  Iterable<EnvironmentVariable>
{
    /**
     * Keeps insertion order; setEnvironmentVariable keeps at most one entry per name and scope,
     * but appendEnvironmentVariable can add duplicates.
     */
    private List<EnvironmentVariable> environmentVariables_;

    /**
     * The default constructor.
     * 
     */
    public EnvironmentVariableBundle()
    {
        environmentVariables_ = new ArrayList<EnvironmentVariable>();
    }

    /**
     * @return A list of all the environment variables in this bundle.
     */
    public List<EnvironmentVariable> getEnvironmentVariables()
    {
        List<EnvironmentVariable> result = null;

        if (environmentVariables_ != null)
        {
            // Returns a read-only view, so iterator, item and size cannot change the bundle;
            // changes go through the set, append and remove methods.
            result = Collections.unmodifiableList(environmentVariables_);
        }

        return result;
    }

    /**
     * This iterates through the environment variables.
     * 
     * {@inheritDoc}
     */
    public Iterator<EnvironmentVariable> iterator()
    {
        return getEnvironmentVariables().iterator();
    }

    /**
     * This method retrieves a particular environment variable with the specified key and scope.
     * 
     * @param scope - The scope of the environment variable.
     * @param key - The name of the environment variable.
     * @return The environment variable.
     */
    public EnvironmentVariable getEnvironmentVariable(int scope, String key)
    {
        EnvironmentVariable result = null;
        Iterator<EnvironmentVariable> iter = iterator();

        // Returns the first match in list order, so if entries were appended twice under one key,
        // the earlier one wins.
        while (result == null && iter.hasNext())
        {
            EnvironmentVariable current = iter.next();

            // The name is compared with nullableEquals, so a null key matches a variable whose
            // name is null.
            if (EqualsHelper.nullableEquals(current.getName(), key) &&
                current.getScope() == scope)
            {
                result = current;
            }
        }

        return result;
    }

    /**
     * @param scope - The scope of the environment variable.
     * @param key - The name of the environment variable.
     * @param defaultValue - The default value to return if there isn't a variable with the specified key and scope.
     * 
     * @return The value of the environment variable or the specified default value if there isn't a variable.
     */
    public String getEnvironmentVariable(int scope, String key, String defaultValue)
    {
        String result = defaultValue;
        EnvironmentVariable environmentVariable = getEnvironmentVariable(scope,
                                                                         key);

        if (environmentVariable != null)
        {
            // A variable that exists with a null value returns null, not the default.
            result = environmentVariable.getValue();
        }

        return result;
    }

    /**
     * This method removes a particular environment variable with the specified key and scope.
     *   
     * @param scope - The scope of the environment variable.
     * @param key - The name of the environment variable.
     * @return The environment variable.
     */
    public EnvironmentVariable removeEnvironmentVariable(int scope, String key)
    {
        EnvironmentVariable result = getEnvironmentVariable(scope,
                                                            key);

        if (result != null)
        {
            removeEnvironmentVariable(result);
        }

        return result;
    }

    /**
     * @param environmentVariable - The environment variable to remove.
     * @return The environment variable that was removed.
     */
    public EnvironmentVariable removeEnvironmentVariable(EnvironmentVariable environmentVariable)
    {
        EnvironmentVariable result = null;

        // Removes by equals, so an equal but separate instance also removes the first matching
        // entry.
        if (environmentVariables_.remove(environmentVariable))
        {
            result = environmentVariable;
        }

        return result;
    }

    /**
     * @param environmentVariable - The environment variable to set.
     * @return The environment variable in the bundle that was replaced.
     */
    public EnvironmentVariable setEnvironmentVariable(EnvironmentVariable environmentVariable)
    {
        EnvironmentVariable result = null;
        String key = environmentVariable.getName();
        int scope = environmentVariable.getScope();
        Iterator<EnvironmentVariable> iter = environmentVariables_.iterator();
        boolean done = false;
        int index = 0;

        while (!done && iter.hasNext())
        {
            EnvironmentVariable current = iter.next();

            if (EqualsHelper.nullableEquals(current.getName(), key) &&
                current.getScope() == scope)
            {
                // An equal entry is left in place and null is returned, so callers see a non-null
                // result only when a different value really replaced one.
                if (!current.equals(environmentVariable))
                {
                    // The loop iterates the backing list while calling set here; this is allowed
                    // because set changes no structure, and the loop stops right after.
                    result = environmentVariables_.set(index,
                                                       environmentVariable);
                }

                done = true;
            }

            index += 1;
        }

        if (!done)
        {
            // A new name and scope pair goes to the end of the list.
            environmentVariables_.add(environmentVariable);
        }

        return result;
    }

    /**
     * This does not make sure that there isn't an environment variable with that name and scope already appended.
     * 
     * @param environmentVariable - The environment variable to append. 
     */
    public void appendEnvironmentVariable(EnvironmentVariable environmentVariable)
    {
        environmentVariables_.add(environmentVariable);
    }

    /**
     * This calls {@link #setAll(EnvironmentVariableBundle, boolean)} passing true for the overwrite parameter.
     * 
     * @param bundle - The source environment variable bundle. 
     */
    public void setAll(EnvironmentVariableBundle bundle)
    {
        setAll(bundle,
               true);
    }

    /**
     * This sets all the variables in the passed in bundle into this bundle. If the flag overwrite is true, every
     * environment variable from the source bundle is set into this bundle. If the flag overwrite is false, then this
     * verifies that there isn't an environment variable with the name and scope of the passed in bundle's
     * environment variable. If there is one, it doesn't set this environment variable. Otherwise, it sets the
     * environment variable from the source bundle into this bundle.
     * 
     * @param bundle - The source environment variable bundle.
     * @param overwrite - A flag indicating that we want to overwrite the current value if there is an environment
     * variable with the same name and scope.
     */
    public void setAll(EnvironmentVariableBundle bundle, boolean overwrite)
    {
        if (bundle != null)
        {
            Iterator<EnvironmentVariable> iter = bundle.iterator();

            if (iter != null)
            {
                while (iter.hasNext())
                {
                    EnvironmentVariable current = iter.next();

                    if (!overwrite)
                    {
                        // Without overwrite, only the first entry of each name and scope from the
                        // source is added; later source duplicates of that pair are skipped.
                        if (getEnvironmentVariable(current.getScope(),
                                                   current.getName()) == null)
                        {
                            setEnvironmentVariable(current);
                        }
                    }
                    else
                    {
                        setEnvironmentVariable(current);
                    }
                }
            }
        }
    }

    /**
     * This returns the environment variable at the specified index.
     * 
     * @param index - The index of the environment variable to retrieve.
     * @return The environment variable.
     */
    public EnvironmentVariable item(int index)
    {
        return getEnvironmentVariables().get(index);
    }

    /**
     * @return The number of environment variables in this bundle.
     */
    public int size()
    {
        return getEnvironmentVariables().size();
    }

    /**
     * This returns a clone of this object. All cloneable properties are cloned.
     * 
     */
    public EnvironmentVariableBundle clone()
    {
        EnvironmentVariableBundle result = new EnvironmentVariableBundle();

        Iterator<EnvironmentVariable> iter = iterator();

        while (iter.hasNext())
        {
            EnvironmentVariable current = iter.next();

            // Goes through setEnvironmentVariable, so duplicates appended in this bundle collapse
            // into one entry in the clone.
            result.setEnvironmentVariable(CloneHelper.nullableClone(current));
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && 
            obj instanceof EnvironmentVariableBundle)
        {
            EnvironmentVariableBundle environmentVariables = (EnvironmentVariableBundle)obj;
            List<EnvironmentVariable> variables = getEnvironmentVariables();
            List<EnvironmentVariable> otherVariables = environmentVariables.getEnvironmentVariables();

            // Compares the lists in order, so two bundles with the same variables in a different
            // order are not equal.
            if (EqualsHelper.nullableEquals(variables, otherVariables))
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
        result.append(",elementData=" + ToStringHelper.toString(this));
        result.append("]");

        return result.toString();
    }
}
