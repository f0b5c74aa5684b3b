/*
 * Holds an ordered list of UpgradeFile entries that can be appended to but not changed through its
 * getters: getUpgradeFiles and iterator both go through a read-only view of the list. clone copies
 * each element in order, equals compares the two read-only views, and hashCode hashes the toString
 * text.
 */
package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UpgradeFiles implements PublicallyCloneable<UpgradeFiles>, Iterable<UpgradeFile>
{
    // attributes

    /** list of upgrade files */
    private List<UpgradeFile> upgradeFiles_ = new ArrayList<UpgradeFile>();

    /**
     * Appends at the end; duplicates and null are both accepted, since the ArrayList takes them.
     */
    public boolean add(UpgradeFile upgradeFile)
    {
        return upgradeFiles_.add(upgradeFile);
    }

    /**
     * The view reflects later add calls but throws UnsupportedOperationException on any change
     * attempted through it.
     */
    public List<UpgradeFile> getUpgradeFiles()
    {
        List<UpgradeFile> result = null;

        if (upgradeFiles_ != null)
        {
            result = Collections.unmodifiableList(upgradeFiles_);
        }

        return result;
    }

    // convenience implementations
    /** Iterable*/
    @Override
    public Iterator<UpgradeFile> iterator()
    {
        return getUpgradeFiles().iterator();
    }

    /** PublicallyCloneable */
    @SuppressWarnings("synthetic-access")
    @Override
    public UpgradeFiles clone()
    {
        UpgradeFiles result = new UpgradeFiles();

        Iterator<UpgradeFile> iter = iterator();

        while (iter.hasNext())
        {
            UpgradeFile current = iter.next();

            // Cloning each element keeps the copy's entries separate from this list's entries, in
            // the same order.
            result.add(CloneHelper.nullableClone(current));
        }

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof UpgradeFiles))
        {
            UpgradeFiles other = (UpgradeFiles) obj;

            List<UpgradeFile> upgradeFilesList = getUpgradeFiles();
            List<UpgradeFile> otherUpgradeFilesList = other.getUpgradeFiles();

            // Lists compare element by element in order, so the same files in a different order
            // are not equal.
            if (EqualsHelper.nullableEquals(upgradeFilesList, otherUpgradeFilesList))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    @Override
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
