/*
 * Pairs an identifier with a DiskSpace giving an amount of RAM, with both fields fixed by the
 * constructor. Equality compares both fields through EqualsHelper.nullableEquals, and hashCode
 * hashes the toString text built from the id and DiskSpace.toString. RequiredRAMMap stores these
 * entries and looks them up by id.
 */
package com.zaldetra.install.utility.diskspace;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Represents a product's required RAM
 */
public class RequiredRAM
    implements PublicallyCloneable<RequiredRAM>
{
    /**
     * The default mode
     */
    public static final String DEFAULT_MODE = "default";

    private String id_;
    private DiskSpace size_;

    /**
     * Create a required RAM
     */
    public RequiredRAM(
        String id,
        DiskSpace size)
    {
        id_ = id;
        // The DiskSpace reference is kept as given, so a caller's later setSize on that object
        // changes this entry as well.
        size_ = size;
    }

    public String getID()
    {
        return id_;
    }

    public DiskSpace getSize()
    {
        return size_;
    }

    public RequiredRAM clone()
    {
        // The copy is rebuilt through the constructor from each field passed through
        // CloneHelper.nullableClone.
        String id = CloneHelper.nullableClone(getID());
        DiskSpace size = CloneHelper.nullableClone(getSize());
        return new RequiredRAM(id, size);
    }

    public boolean equals(
        Object other)
    {
        boolean result = false;

        if ((other != null) &&
            (other instanceof RequiredRAM))
        {
            RequiredRAM requiredRAM = (RequiredRAM)other;

            String thisID = getID();
            String otherID = requiredRAM.getID();
            DiskSpace thisSize = getSize();
            DiskSpace otherSize = requiredRAM.getSize();

            if ((EqualsHelper.nullableEquals(thisID, otherID)) &&
                (EqualsHelper.nullableEquals(thisSize, otherSize)))
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("id=" + getID());
        result.append(",size=" + getSize());
        result.append("]");

        return result.toString();
    }
}
