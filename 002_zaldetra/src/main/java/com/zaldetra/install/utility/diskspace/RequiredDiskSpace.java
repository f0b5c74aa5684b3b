/*
 * Pairs an identifier string with a DiskSpace amount. Both are fixed by the constructor and
 * exposed only through getters. Equality compares both fields through EqualsHelper.nullableEquals,
 * and hashCode hashes the toString text, which embeds the id and the DiskSpace's own toString.
 * RequiredDiskSpaceMap stores these entries and looks them up by id.
 */
package com.zaldetra.install.utility.diskspace;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Represents a product's required disk space
 */
public class RequiredDiskSpace
    implements PublicallyCloneable<RequiredDiskSpace>
{
    /**
     * The default mode
     */
    public static final String DEFAULT_MODE = "default";
    /**
     * The backup mode
     */
    public static final String BACKUP_MODE = "backup";
    /**
     * The temporary mode
     */
    public static final String TEMPORARY_MODE = "temporary";
    /**
     * The upgrade mode
     */
    public static final String UPGRADE_MODE = "upgrade";
    /**
     * The demo mode
     */
    public static final String DEMO_MODE = "DEMO";
    /**
     * The production mode
     */
    public static final String PRODUCTION_MODE = "PRODUCTION";
    /**
     * The small mode
     */
    public static final String SMALL_MODE = "SMALL";
    /**
     * The medium mode
     */
    public static final String MEDIUM_MODE = "MEDIUM";
    /**
     * The large mode
     */
    public static final String LARGE_MODE = "LARGE";

    private String id_;
    private DiskSpace size_;

    /**
     * Create a required disk space
     */
    public RequiredDiskSpace(
        String id,
        DiskSpace size)
    {
        id_ = id;
        // The DiskSpace reference is kept as given, so a caller's later setSize on that same
        // object also changes this requirement.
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

    public RequiredDiskSpace clone()
    {
        // The copy is rebuilt through the constructor from each field passed through
        // CloneHelper.nullableClone. For the size, DiskSpace.clone creates a new instance from the
        // byte count.
        String id = CloneHelper.nullableClone(getID());
        DiskSpace size = CloneHelper.nullableClone(getSize());
        return new RequiredDiskSpace(id, size);
    }

    public boolean equals(
        Object other)
    {
        boolean result = false;

        if ((other != null) &&
            (other instanceof RequiredDiskSpace))
        {
            RequiredDiskSpace requiredDiskSpace = (RequiredDiskSpace)other;

            String thisID = getID();
            String otherID = requiredDiskSpace.getID();
            DiskSpace thisSize = getSize();
            DiskSpace otherSize = requiredDiskSpace.getSize();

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
        // Hashes the text built from the id and DiskSpace.toString, whose content depends only on
        // the byte count.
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
