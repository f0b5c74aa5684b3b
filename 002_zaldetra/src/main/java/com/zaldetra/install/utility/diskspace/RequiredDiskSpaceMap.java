/*
 * Keeps RequiredDiskSpace entries in an ArrayList in insertion order and offers a map-like API
 * keyed by each entry's id. put either replaces an entry whose id matches under
 * EqualsHelper.nullableEquals or appends one, so ids stay distinct under that test. get,
 * containsKey and remove(String) scan the list with EqualsHelper.nullableEqualsIgnoreCase and take
 * the first hit, so every lookup is linear. Iteration and values() go through a read-only view, so
 * the list changes only through put, putAll, remove and clear.
 */
package com.zaldetra.install.utility.diskspace;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Contains a collection of required disk space entries
 */
public class RequiredDiskSpaceMap
    implements PublicallyCloneable<RequiredDiskSpaceMap>,
               Iterable<RequiredDiskSpace>
{
    /**
     * Its order is the order seen by iteration, keySet, entrySet and get(int).
     */
    private List<RequiredDiskSpace> data_ = new ArrayList<RequiredDiskSpace>();

    /**
     * Create a required disk space map
     */
    public RequiredDiskSpaceMap()
    {
    }

    public void clear()
    {
        data_.clear();
    }

    public RequiredDiskSpaceMap clone()
    {
        RequiredDiskSpaceMap result = new RequiredDiskSpaceMap();

        // Copies are added with put in iteration order, so the new map keeps this map's order.
        Iterator<RequiredDiskSpace> iter = iterator();
        while (iter.hasNext())
        {
            RequiredDiskSpace current = iter.next();
            result.put(CloneHelper.nullableClone(current));
        }
        
        return result;
    }

    public boolean containsKey(
        String key)
    {
        // Follows get's id matching and its first-match rule.
        return (get(key) != null);
    }

    public boolean containsValue(
        RequiredDiskSpace requiredDiskSpace)
    {
        // Uses RequiredDiskSpace.equals, so a match needs the same id and the same byte count, not
        // the same instance.
        return data_.contains(requiredDiskSpace);
    }

    public Set<RequiredDiskSpace> entrySet()
    {
        // A LinkedHashSet snapshot in list order; later changes to the map do not show up in it.
        Set<RequiredDiskSpace> result = new LinkedHashSet<RequiredDiskSpace>();
        result.addAll(data_);
        return result;
    }

    public boolean equals(
        Object other)
    {
        boolean result = false;

        if ((other != null) &&
            (other instanceof RequiredDiskSpaceMap))
        {
            RequiredDiskSpaceMap requiredDiskSpaceMap = (RequiredDiskSpaceMap)other;
            Collection<RequiredDiskSpace> thisValues = values();
            Collection<RequiredDiskSpace> otherValues = requiredDiskSpaceMap.values();
            if (EqualsHelper.nullableEquals(thisValues, otherValues))
            {
                result = true;
            }
        }

        return result;
    }

    public RequiredDiskSpace get(
        String key)
    {
        RequiredDiskSpace result = null;

        Iterator<RequiredDiskSpace> iter = iterator();
        // The loop ends at the first matching entry, so among several candidates the earliest
        // inserted wins. A null entry is treated as having a null id.
        while ((result == null) &&
               (iter.hasNext()))
        {
            RequiredDiskSpace current = iter.next();

            String id;
            if (current == null)
            {
                id = null;
            }
            else
            {
                id = current.getID();
            }
            if (EqualsHelper.nullableEqualsIgnoreCase(id, key))
            {
                result = current;
            }
        }

        return result;
    }

    public RequiredDiskSpace get(
        int index)
    {
        // Positional access into the backing list; an index outside 0 to size()-1 throws
        // IndexOutOfBoundsException.
        return data_.get(index);
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public boolean isEmpty()
    {
        return data_.isEmpty();
    }

    public Iterator<RequiredDiskSpace> iterator()
    {
        // The iterator comes from the unmodifiable view, so Iterator.remove throws
        // UnsupportedOperationException. Changing the map while iterating makes the ArrayList's
        // fail-fast iterator throw ConcurrentModificationException.
        return values().iterator();
    }

    public Set<String> keySet()
    {
        Set<String> result = new LinkedHashSet<String>();

        Iterator<RequiredDiskSpace> iter = iterator();
        while (iter.hasNext())
        {
            RequiredDiskSpace current = iter.next();

            if (current == null)
            {
                result.add((String)null);
            }
            else
            {
                result.add(current.getID());
            }
        }
        
        return result;
    }

    public RequiredDiskSpace put(
        RequiredDiskSpace requiredDiskSpace)
    {
        RequiredDiskSpace result = null;

        // getID is called on the argument before any check, so the argument must not be null.
        String id = requiredDiskSpace.getID();

        ListIterator<RequiredDiskSpace> iter = data_.listIterator();
        int index = 0;
        boolean done = false;
        while ((!done) &&
               (iter.hasNext()))
        {
            RequiredDiskSpace current = iter.next();
            // Matches ids with EqualsHelper.nullableEquals, not the ignore-case helper that get
            // uses.
            if (EqualsHelper.nullableEquals(current.getID(), id))
            {
                // An equal entry is left in place and null is returned. A different entry with the
                // same id is replaced at the same index and returned, which keeps the order. For
                // example, putting id "a" with 2 KB over id "a" with 1 KB returns the 1 KB entry.
                if (!current.equals(requiredDiskSpace))
                {
                    result = data_.set(index, requiredDiskSpace);
                }
                done = true;
            }

            // Counts the elements returned so far, so index is the position of current when
            // data_.set runs.
            index += 1;
        }
        if (!done)
        {
            // No id matched, so the entry is appended and null is returned.
            data_.add(requiredDiskSpace);
        }

        return result;
    }

    public void putAll(
        RequiredDiskSpaceMap requiredDiskSpaceMap)
    {
        if (requiredDiskSpaceMap != null)
        {
            Iterator<RequiredDiskSpace> iter = requiredDiskSpaceMap.iterator();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    RequiredDiskSpace current = iter.next();
                    put(current);
                }
            }
        }
    }

    public RequiredDiskSpace remove(
        RequiredDiskSpace requiredDiskSpace)
    {
        RequiredDiskSpace result = null;

        // Removes the first element equal to the argument; the argument itself is returned, not
        // the stored instance.
        if (data_.remove(requiredDiskSpace))
        {
            result = requiredDiskSpace;
        }

        return result;
    }

    public RequiredDiskSpace remove(
        String key)
    {
        // Finds the entry by id, then removes the first element equal to it.
        RequiredDiskSpace result = get(key);
        if (result != null)
        {
            data_.remove(result);
        }
        return result;
    }

    public int size()
    {
        return data_.size();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(this));
        result.append("]");

        return result.toString();
    }

    public Collection<RequiredDiskSpace> values()
    {
        Collection<RequiredDiskSpace> result = null;
        
        if (data_ != null)
        {
            // A live read-only view of the list: it reflects later puts and removes, but any
            // change attempted through it throws.
            result = Collections.unmodifiableCollection(data_);
        }
        
        return result;
    }
}
