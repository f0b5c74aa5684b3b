/*
 * Represents a "SET name=value" command line that assigns an environment variable. It can be built
 * from a separate name and value or from an EnvironmentVariable's name and value. Names compare
 * ignoring case and values compare exactly, and hashCode folds the case of the name to match.
 * toString adds no quoting or escaping.
 */
package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;

public class WindowsSetCommandEntry
    extends AbstractEntry
{
    public static final int TYPE = 101;

    /**
     * The <code>SET</code> keyword.
     */
    public static final String SET = "SET";

    public WindowsSetCommandEntry(
        final EnvironmentVariable environmentVariable
        )
    {
        // The EnvironmentVariable must not be null, since its getters run before this object
        // exists.
        this(environmentVariable.getName(), environmentVariable.getValue());
    }

    public WindowsSetCommandEntry(
        final String name,
        final String value
        )
    {
        name_ = name;
        value_ = value;
    }

    @Override
    public int getType()
    {
        return TYPE;
    }

    public String getName()
    {
        return name_;
    }

    public String getValue()
    {
        return value_;
    }

    @Override
    public WindowsSetCommandEntry clone()
    {
        String name = CloneHelper.nullableClone(getName());
        String value = CloneHelper.nullableClone(getValue());

        WindowsSetCommandEntry result = new WindowsSetCommandEntry(name, value);

        return result;
    }

    @Override
    public boolean equals(
        final Object obj
        )
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof WindowsSetCommandEntry))
        {
            WindowsSetCommandEntry set = (WindowsSetCommandEntry) obj;

            String name = getName();
            String otherName = set.getName();

            String value = getValue();
            String otherValue = set.getValue();

            // For example, "Path" and "PATH" with the same value are equal, but the values "a" and
            // "A" are not.
            if (EqualsHelper.nullableEqualsIgnoreCase(name, otherName) && EqualsHelper.nullableEquals(value, otherValue))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash folds the case of the name, so entries equal by a case-insensitive name
        // hash alike.
        int result = 0;

        String name = getName();
        if (name != null)
        {
            for (int i = 0; i < name.length(); i++)
            {
                // Each character is upper-cased and then lower-cased, the per-character folding
                // that String.equalsIgnoreCase uses, so 'P' and 'p' add the same amount.
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
            }
        }

        String value = getValue();
        // The value is hashed exactly, with null counted as 0, to match the exact value comparison
        // in equals.
        result = 31 * result + ((value == null) ? 0 : value.hashCode());

        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append(SET);
        result.append(" ");
        // A null name or value renders as the text "null".
        result.append(getName());
        result.append("=");
        result.append(getValue());

        return result.toString();
    }

    private String name_;
    private String value_;
}
