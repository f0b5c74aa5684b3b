/*
 * Stores RequiredRAM entries in an ArrayList kept in insertion order and exposes them through
 * map-style methods keyed by id. put overwrites the entry whose id matches under
 * EqualsHelper.nullableEquals or appends a new one, so there is at most one entry per such id.
 * get, containsKey and remove(String) walk the list, compare ids with
 * EqualsHelper.nullableEqualsIgnoreCase and return the first match. Iterators and values() come
 * from an unmodifiable view, so changes go only through put, putAll, remove and clear.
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
 * Contains a collection of required RAM entries
 */
public class RequiredRAMMap
    implements PublicallyCloneable<RequiredRAMMap>,
               Iterable<RequiredRAM>
{
    /**
     * Defines the order used by iteration, keySet, entrySet and get(int).
     */
    private List<RequiredRAM> data_ = new ArrayList<RequiredRAM>();

    /**
     * Create a required RAM map
     */
    public RequiredRAMMap()
    {
    }

    public void clear()
    {
        data_.clear();
    }

    public RequiredRAMMap clone()
    {
        RequiredRAMMap result = new RequiredRAMMap();

        Iterator<RequiredRAM> iter = iterator();
        while (iter.hasNext())
        {
            RequiredRAM current = iter.next();
            // Entries are re-added with put in iteration order, so the copy has the same order.
            result.put(CloneHelper.nullableClone(current));
        }
        
        return result;
    }

    public boolean containsKey(
        String key)
    {
        return (get(key) != null);
    }

    public boolean containsValue(
        RequiredRAM requiredRAM)
    {
        // Relies on RequiredRAM.equals, so the id and byte count must both match; the same
        // instance is not needed.
        return data_.contains(requiredRAM);
    }

    public Set<RequiredRAM> entrySet()
    {
        Set<RequiredRAM> result = new LinkedHashSet<RequiredRAM>();
        // The copy is taken now in list order and does not track later changes.
        result.addAll(data_);
        return result;
    }

    public boolean equals(
        Object other)
    {
        boolean result = false;

        if ((other != null) &&
            (other instanceof RequiredRAMMap))
        {
            RequiredRAMMap requiredRAMMap = (RequiredRAMMap)other;
            Collection<RequiredRAM> thisValues = values();
            Collection<RequiredRAM> otherValues = requiredRAMMap.values();
            if (EqualsHelper.nullableEquals(thisValues, otherValues))
            {
                result = true;
            }
        }

        return result;
    }

    public RequiredRAM get(
        String key)
    {
        RequiredRAM result = null;

        Iterator<RequiredRAM> iter = iterator();
        // Scanning stops at the first match, so the earliest inserted matching entry is returned;
        // null entries count as having a null id.
        while ((result == null) &&
               (iter.hasNext()))
        {
            RequiredRAM current = iter.next();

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

    public RequiredRAM get(
        int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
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

    public Iterator<RequiredRAM> iterator()
    {
        // Because the iterator is taken from the unmodifiable view, Iterator.remove throws
        // UnsupportedOperationException. Calling put or remove during iteration leads the backing
        // ArrayList iterator to throw ConcurrentModificationException.
        return values().iterator();
    }

    public Set<String> keySet()
    {
        Set<String> result = new LinkedHashSet<String>();

        Iterator<RequiredRAM> iter = iterator();
        while (iter.hasNext())
        {
            RequiredRAM current = iter.next();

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

    public RequiredRAM put(
        RequiredRAM requiredRAM)
    {
        RequiredRAM result = null;

        // The argument is dereferenced here before any null check, so null is not accepted.
        String id = requiredRAM.getID();

        ListIterator<RequiredRAM> iter = data_.listIterator();
        int index = 0;
        boolean done = false;
        while ((!done) &&
               (iter.hasNext()))
        {
            RequiredRAM current = iter.next();
            if (EqualsHelper.nullableEquals(current.getID(), id))
            {
                // If the stored entry is equal, nothing changes and null is returned. Otherwise
                // the new entry takes the old one's index and the old one is returned; an entry
                // with a new id is appended below.
                if (!current.equals(requiredRAM))
                {
                    result = data_.set(index, requiredRAM);
                }
                done = true;
            }

            // Stays equal to the position of current while the match test and data_.set run.
            index += 1;
        }
        if (!done)
        {
            // Appending puts new ids at the end; the return value stays null in this case.
            data_.add(requiredRAM);
        }

        return result;
    }

    public void putAll(
        RequiredRAMMap requiredRAMMap)
    {
        if (requiredRAMMap != null)
        {
            Iterator<RequiredRAM> iter = requiredRAMMap.iterator();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    RequiredRAM current = iter.next();
                    put(current);
                }
            }
        }
    }

    public RequiredRAM remove(
        RequiredRAM requiredRAM)
    {
        RequiredRAM result = null;

        // Only the first equal element is removed, and the caller's object is returned rather than
        // the stored one.
        if (data_.remove(requiredRAM))
        {
            result = requiredRAM;
        }

        return result;
    }

    public RequiredRAM remove(
        String key)
    {
        // The id lookup uses get's matching rules; the entry found is then removed by equality.
        RequiredRAM result = get(key);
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

    public Collection<RequiredRAM> values()
    {
        Collection<RequiredRAM> result = null;
        
        if (data_ != null)
        {
            // The view tracks later changes to the list but refuses modification through itself.
            result = Collections.unmodifiableCollection(data_);
        }
        
        return result;
    }
}
