/*
 * Wraps one command line as an entry with type code 100. toString is the command text itself,
 * equality compares that text exactly with EqualsHelper.nullableEquals, and the hash is the hash
 * of the same text.
 */
package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class WindowsCommandEntry
    extends AbstractEntry
{
    public static final int TYPE = 100;

    public WindowsCommandEntry(
        final String command
        )
    {
        command_ = command;
    }

    @Override
    public int getType()
    {
        return TYPE;
    }

    public String getCommand()
    {
        return command_;
    }

    @Override
    public WindowsCommandEntry clone()
    {
        String command = CloneHelper.nullableClone(getCommand());

        WindowsCommandEntry result = new WindowsCommandEntry(command);

        return result;
    }

    @Override
    public boolean equals(
        final Object obj
        )
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof WindowsCommandEntry))
        {
            WindowsCommandEntry other = (WindowsCommandEntry) obj;

            String command = getCommand();
            String otherCommand = other.getCommand();

            if (EqualsHelper.nullableEquals(command, otherCommand))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // A null command renders as "null", so hashing still works.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append(getCommand());

        return result.toString();
    }

    /**
     * Set only in the constructor with no setter, so equality and the hash never change after
     * creation.
     */
    private String command_;
}
