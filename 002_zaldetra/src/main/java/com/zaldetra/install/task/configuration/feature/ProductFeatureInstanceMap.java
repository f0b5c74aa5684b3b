/*
 * A list-backed, insertion-ordered collection of ProductFeatureInstance objects, exposed with
 * map-like methods keyed by each instance's ID. Lookups by ID scan the list linearly and match
 * with EqualsHelper.nullableEquals. put replaces a same-ID entry in place or appends a new one.
 * putAll merges another map, but without overwrite it only replaces existing entries whose state
 * is NOT_INSTALLING. Iteration, clone and equals all go through values(), which wraps the backing
 * list with Collections.synchronizedCollection.
 */
package com.zaldetra.install.task.configuration.feature;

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

public class ProductFeatureInstanceMap implements PublicallyCloneable<ProductFeatureInstanceMap>,
                                                  Iterable<ProductFeatureInstance>
{
    /**
     * The backing list keeps insertion order. Entries added through put are never null and never
     * share an ID.
     */
    private List<ProductFeatureInstance> data_;

    public ProductFeatureInstanceMap()
    {
        super();
        data_ = new ArrayList<ProductFeatureInstance>();
    }

    /**
     * Remove all entries from this map.
     */
    public void clear()
    {
        data_.clear();
    }

    /**
     * Return true if a product feature instance is a member of this map. Uses
     * get(String productFeatureInstanceId) to determine membership.
     * 
     * @param productFeatureInstanceId
     *            the ID of the product feature instance to search for.
     * @return true if a product feature instance is a member of this map.
     */
    public boolean containsKey(String productFeatureInstanceId)
    {
        return (get(productFeatureInstanceId) != null);
    }

    /**
     * Uses List.contains, which relies on ProductFeatureInstance.equals. Membership therefore
     * means an entry with all compared fields equal, not the same object.
     */
    public boolean containsValue(ProductFeatureInstance productFeatureInstance)
    {
        return (data_.contains(productFeatureInstance));
    }

    /**
     * Returns a set of all entries in this map.
     * 
     * @return a set of all entries in this map.
     */
    public Set<ProductFeatureInstance> entrySet()
    {
        // The returned set is a new copy, so changing it leaves this map untouched. A
        // LinkedHashSet keeps list order and collapses entries that are equal under equals and
        // hashCode.
        Set<ProductFeatureInstance> result = new LinkedHashSet<ProductFeatureInstance>();
        result.addAll(data_);
        return result;
    }

    /**
     * Returns a ProductFeatureInstance object based on search string using the
     * ID field as the search key.
     * 
     * @param id
     *            the ID of the ProductFeatureInstance being searched for
     * @return the corresponding ProductFeatureInstance or null if it could not
     *         be found
     */
    public ProductFeatureInstance get(String id)
    {
        ProductFeatureInstance result = null;

        Iterator<ProductFeatureInstance> iter = iterator();
        // Stops at the first match. A null entry is treated as having a null ID, so get(null)
        // returns an instance whose ID is null if one is stored.
        while ((result == null) && (iter.hasNext()))
        {
            ProductFeatureInstance current = iter.next();
            String pfiId = (current == null) ? null : current.getID();
            if (EqualsHelper.nullableEquals(pfiId, id))
            {
                result = current;
            }
        }

        return result;
    }

    public boolean isEmpty()
    {
        return data_.isEmpty();
    }

    public Iterator<ProductFeatureInstance> iterator()
    {
        // The iterator comes from the synchronized wrapper around data_, and the library does not
        // lock that iterator itself. Its remove changes the backing list directly.
        return values().iterator();
    }

    public Set<String> keySet()
    {
        Set<String> result = new LinkedHashSet<String>();

        Iterator<ProductFeatureInstance> iter = iterator();
        while (iter.hasNext())
        {
            ProductFeatureInstance current = iter.next();
            // A null entry contributes a null key. The LinkedHashSet keeps only one null, just as
            // it keeps only one copy of each ID.
            if (current == null)
            {
                result.add(null);
            }
            else
            {
                result.add(current.getID());
            }
        }

        return result;
    }

    public ProductFeatureInstance put(ProductFeatureInstance productFeatureInstance)
    {
        ProductFeatureInstance result = null;

        // A null argument is ignored and null is returned, which keeps the backing list free of
        // nulls.
        if (productFeatureInstance != null)
        {
            String id = productFeatureInstance.getID();
            boolean done = false;
            ListIterator<ProductFeatureInstance> iter = data_.listIterator();
            int index = 0;

            while ((!done) && (iter.hasNext()))
            {
                ProductFeatureInstance current = iter.next();
                // current cannot be null here, because put is the only shown way to add entries
                // and it rejects nulls.
                if (EqualsHelper.nullableEquals(current.getID(), id)) 
                {
                    // An equal instance already present is left as stored, and null is returned.
                    // For example, putting a feature with ID "core" that equals the stored one
                    // changes nothing. A differing "core" replaces the stored one at the same
                    // index, and the old one is returned. A null result therefore covers both
                    // "appended" and "already equal".
                    if (!current.equals(productFeatureInstance)) 
                    {
                        result = data_.set(index, productFeatureInstance);
                    }
                    done = true;
                }
                // The index is counted alongside the iterator so that data_.set hits the position
                // of the element just returned by next().
                index++;
            }

            if (!done)
            {
                data_.add(productFeatureInstance);
            }
        }

        return result;
    }

    public void putAll(ProductFeatureInstanceMap productFeatureInstanceMap)
    {
        // Uses overwrite = false, so existing entries are only replaced while they are
        // NOT_INSTALLING.
        putAll(productFeatureInstanceMap, false);
    }

    public void putAll(ProductFeatureInstanceMap productFeatureInstanceMap, boolean overwrite)
    {
        if (productFeatureInstanceMap != null)
        {
            Iterator<ProductFeatureInstance> iter = productFeatureInstanceMap.iterator();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    ProductFeatureInstance current = iter.next();
                    // Assumes the source map holds no null entries, since getID is called on each
                    // element.
                    ProductFeatureInstance mine = get(current.getID());

                    // Without overwrite, an existing instance with the same ID is only
                    // replaced while it is not being installed
                    if (!overwrite && mine != null)
                    {
                        // The existing entry's state must be non-null, or state.equals throws
                        // NullPointerException. For example, an existing "core" in INSTALLED state
                        // is kept, while one in NOT_INSTALLING state is replaced by the incoming
                        // instance.
                        String state = mine.getState();
                        if (state.equals(ProductFeatureInstance.NOT_INSTALLING_STATE))
                        {
                            put(current);
                        }
                    }
                    else
                    {
                        // Reached when this map has no entry with that ID or when overwrite is
                        // set. put still keeps the existing entry if it equals the incoming one.
                        put(current);
                    }
                }
            }
        }
    }

    public ProductFeatureInstance remove(String productFeatureInstanceId)
    {
        // The lookup is by ID, and the removal that follows uses List.remove(Object), which
        // removes the first element equal under ProductFeatureInstance.equals.
        ProductFeatureInstance result = get(productFeatureInstanceId);

        if (result != null)
        {
            data_.remove(result);
        }

        return result;
    }

    public ProductFeatureInstance remove(ProductFeatureInstance productFeatureInstance)
    {
        ProductFeatureInstance result = null;

        // Returns the argument itself rather than the removed list element, and null when nothing
        // equal was found.
        if (data_.remove(productFeatureInstance))
        {
            result = productFeatureInstance;
        }

        return result;
    }

    public int size()
    {
        return data_.size();
    }

    public Collection<ProductFeatureInstance> values()
    {
        Collection<ProductFeatureInstance> result = null;

        if (data_ != null)
        {
            // The wrapper is a view backed by data_, not a copy, so changes made through it reach
            // this map. The null check never fails after construction.
            result = Collections.synchronizedCollection(data_);
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ProductFeatureInstanceMap clone()
    {
        ProductFeatureInstanceMap result = new ProductFeatureInstanceMap();

        Iterator<ProductFeatureInstance> iter = iterator();
        while (iter.hasNext())
        {
            ProductFeatureInstance current = iter.next();
            // Each entry is cloned and added through put, so the clone keeps the source order and
            // the one-entry-per-ID rule.
            result.put(CloneHelper.nullableClone(current));
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj == null)
        {
            result = false;
        }
        else if (!(obj instanceof ProductFeatureInstanceMap))
        {
            result = false;
        }
        else
        {
            ProductFeatureInstanceMap productFeatureInstanceMap = (ProductFeatureInstanceMap)obj;

            Collection<ProductFeatureInstance> values = values();
            Collection<ProductFeatureInstance> otherValues = productFeatureInstanceMap.values();

            if (EqualsHelper.nullableEquals(values, otherValues))
            {
                result = true;
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Like ProductFeatureInstance, the hash comes from the toString text. It therefore changes
        // whenever any entry changes.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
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
