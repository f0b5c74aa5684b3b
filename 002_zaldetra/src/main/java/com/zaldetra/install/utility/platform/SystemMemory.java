/*
 * Holds four DiskSpace values describing memory: total and available physical memory, and total
 * and available swap space. Each value is a plain nullable field set through its own setter. clone
 * passes every field through CloneHelper.nullableClone and builds the result through the ordinary
 * setters. equals compares all four with null-aware matching. hashCode is derived from the same
 * text that toString builds, so the hash follows the printed field values.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.diskspace.DiskSpace;

public class SystemMemory implements PublicallyCloneable<SystemMemory>
{
    public DiskSpace getPhysicalMemory()
    {
        return physicalMemory_;
    }

    public void setPhysicalMemory(DiskSpace physicalMemory)
    {
        physicalMemory_ = physicalMemory;
    }

    public DiskSpace getAvailablePhysicalMemory()
    {
        return availablePhysicalMemory_;
    }

    public void setAvailablePhysicalMemory(DiskSpace availablePhysicalMemory)
    {
        availablePhysicalMemory_ = availablePhysicalMemory;
    }

    public DiskSpace getSwapSpace()
    {
        return swapSpace_;
    }

    public void setSwapSpace(DiskSpace swapSpace)
    {
        swapSpace_ = swapSpace;
    }

    public DiskSpace getAvailableSwapSpace()
    {
        return availableSwapSpace_;
    }

    public void setAvailableSwapSpace(DiskSpace availableSwapSpace)
    {
        availableSwapSpace_ = availableSwapSpace;
    }

    // Methods inherited from PublicallyCloneable
    public SystemMemory clone()
    {
        // Each field goes through CloneHelper.nullableClone, which accepts a null field, rather
        // than being handed over directly; the result is then filled through the same setters any
        // caller would use.
        DiskSpace physicalMemory = CloneHelper.nullableClone(getPhysicalMemory());
        DiskSpace availablePhysicalMemory = CloneHelper.nullableClone(getAvailablePhysicalMemory());
        DiskSpace swapSpace = CloneHelper.nullableClone(getSwapSpace());
        DiskSpace availableSwapSpace = CloneHelper.nullableClone(getAvailableSwapSpace());

        SystemMemory result = new SystemMemory();
        result.setPhysicalMemory(physicalMemory);
        result.setAvailablePhysicalMemory(availablePhysicalMemory);
        result.setSwapSpace(swapSpace);
        result.setAvailableSwapSpace(availableSwapSpace);

        return result;
    }

    // Methods inherited from Object
    public boolean equals(Object obj)
    {
        boolean result = false;

        // A subclass instance can also compare equal here; two instances whose four fields are all
        // null are equal.
        if(obj != null && obj instanceof SystemMemory)
        {
            SystemMemory inst = (SystemMemory) obj;

            DiskSpace physicalMemory = getPhysicalMemory();
            DiskSpace otherPhysicalMemory = inst.getPhysicalMemory();
            DiskSpace availablePhysicalMemory = getAvailablePhysicalMemory();
            DiskSpace otherAvailablePhysicalMemory = inst.getAvailablePhysicalMemory();
            DiskSpace swapSpace = getSwapSpace();
            DiskSpace otherSwapSpace = inst.getSwapSpace();
            DiskSpace availableSwapSpace = getAvailableSwapSpace();
            DiskSpace otherAvailableSwapSpace = inst.getAvailableSwapSpace();

            if(EqualsHelper.nullableEquals(physicalMemory, otherPhysicalMemory)
               && EqualsHelper.nullableEquals(availablePhysicalMemory, otherAvailablePhysicalMemory)
               && EqualsHelper.nullableEquals(swapSpace, otherSwapSpace)
               && EqualsHelper.nullableEquals(availableSwapSpace, otherAvailableSwapSpace))
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // The hash is taken from the toString text, so it changes whenever any field changes; an
        // instance kept in a hash-based collection must not be modified while it is stored there.
        return toString().hashCode();
    }

    public String toString()
    {
        // The text names the class and then the four fields in a fixed order, for example
        // [class=...SystemMemory,physicalMemory=null,...]; string concatenation prints an unset
        // field as null.
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",physicalMemory=" + getPhysicalMemory());
        result.append(",availablePhysicalMemory=" + getAvailablePhysicalMemory());
        result.append(",swapSpace=" + getSwapSpace());
        result.append(",availableSwapSpace=" + getAvailableSwapSpace());
        result.append("]");

        return result.toString();
    }

    /**
     * All four fields start null, so every getter returns null on a fresh instance until its
     * setter is called.
     */
    private DiskSpace physicalMemory_ = null;
    private DiskSpace availablePhysicalMemory_ = null;
    private DiskSpace swapSpace_ = null;
    private DiskSpace availableSwapSpace_ = null;
}
