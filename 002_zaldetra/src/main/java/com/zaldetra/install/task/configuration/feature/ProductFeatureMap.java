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

/**
 * The set of unique {@link ProductFeature}s where uniqueness is based on the
 * ID. This is similar in behavior to a Map (which is why it is called a Map)
 * but uniqueness is based on ID and not a unique key distinct from the objects
 * being mapped.
 * 
 * <P>
 * This class implements {@link Iterable} allowing you to iterate using the
 * for/each syntax.
 * 
 * @see ProductFeature
 */
public class ProductFeatureMap implements
        PublicallyCloneable<ProductFeatureMap>, Iterable<ProductFeature> {
    
    /**
     * The list holds at most one feature per ID; put keeps this, so code adding to the list
     * directly must keep it too.
     */
    private List<ProductFeature> data_;

    /** Creates a new ProductFeatureMap. */
    public ProductFeatureMap() {
        // A list keeps insertion order; uniqueness by ID is enforced in put.
        data_ = new ArrayList<ProductFeature>();
    }

    /**
     * Removes all mappings from this map.
     */
    public void clear() {
        data_.clear();
    }

    /**
     * Returns <I>true</I> if this map contains a feature with the specified
     * ID.
     * 
     * @param key
     *            key whose presence in this map is to be tested.
     * 
     * @return <I>true</I> if this map contains a mapping for the specified
     *         key.
     */
    public boolean containsKey(String key) {
        return (get(key) != null);
    }

    /**
     * Returns <I>true</I> if this map contains a feature equal to the
     * specified one.
     * 
     * @param productFeature
     *            value whose presence in this map is to be tested.
     * 
     * @return <I>true</I> if this map contains the specified value.
     */
    public boolean containsValue(ProductFeature productFeature) {
        return data_.contains(productFeature);
    }

    /**
     * Returns a new set containing the features in this map, in insertion
     * order. Changes to the returned set are not reflected in this map.
     * 
     * @return a set of the features contained in this map.
     * 
     * @see ProductFeature
     */
    public Set<ProductFeature> entrySet() {
        Set<ProductFeature> result = new LinkedHashSet<ProductFeature>();
        result.addAll(data_);
        return result;
    }

    /**
     * Returns the <I>ProductFeature</I> for the feature with the specified
     * ID, or <I>null</I> if this map contains no mapping for the key. More
     * formally, if this map contains a mapping from a key k to a value v such
     * that (getID()==null ? k==null : key.equals(k.getID())), then this method
     * returns v; otherwise it returns null. (There can be at most one such
     * mapping.)
     * 
     * @param productFeatureID
     *            key whose associated value is to be returned.
     * 
     * @return the value to which this map maps the specified key, or null if
     *         the map contains no mapping for this key.
     */
    public ProductFeature get(String productFeatureID) {
        ProductFeature result = null;

        Iterator<ProductFeature> iter = iterator();

        // Stops at the first match; a null ID matches only a null key, and a null element is
        // treated as having a null ID.
        while ((result == null) && iter.hasNext()) {
            ProductFeature current = iter.next();

            String id = null;

            if (current == null) {
                id = null;
            } else {
                id = current.getID();
            }

            if (EqualsHelper.nullableEquals(id, productFeatureID)) {
                result = current;
            }
        }

        return result;
    }

    /**
     * Returns <I>true</I> if this map contains no key-value mappings.
     * 
     * @return <I>true</I> if this map contains no key-value mappings.
     */
    public boolean isEmpty() {
        return data_.isEmpty();
    }

    /**
     * Returns an iterator over the features in this map.
     * 
     * @return an iterator over the features in this map.
     */
    @Override
    public Iterator<ProductFeature> iterator() {
        // The iterator comes from the wrapper over the live list, so changing the map while
        // iterating can throw ConcurrentModificationException.
        return values().iterator();
    }

    /**
     * Returns a new set of the IDs of the features contained in this map, in
     * insertion order. Changes to the returned set are not reflected in this
     * map.
     * 
     * @return a set of the keys contained in this map.
     */
    public Set<String> keySet() {
        Set<String> result = new LinkedHashSet<String>();

        Iterator<ProductFeature> iter = iterator();

        while (iter.hasNext()) {
            ProductFeature current = iter.next();

            if (current == null) {
                result.add(null);
            } else {
                result.add(current.getID());
            }
        }

        return result;
    }

    /**
     * Associates the specified <I>ProductFeature</I> (value) with its ID
     * (key) in this map. If the map previously contained a different feature
     * with the same ID, the old value is replaced by the specified value. A
     * <I>null</I> feature is ignored.
     * 
     * @param productFeature
     *            value to be associated with the specified key.
     * 
     * @return previous product feature that was replaced, or <I>null</I> if
     *         nothing was replaced.
     */
    public ProductFeature put(ProductFeature productFeature) {
        ProductFeature result = null;

        // A null feature is dropped, so the list never holds null through put.
        if (productFeature != null) {
            String id = productFeature.getID();

            ListIterator<ProductFeature> iter = data_.listIterator();

            int index = 0;

            boolean done = false;

            while (!done && iter.hasNext()) {
                ProductFeature current = iter.next();

                // The loop stops at the first ID match, relying on the one-per-ID rule kept by
                // this method.
                if (EqualsHelper.nullableEquals(current.getID(), id)) {
                    // An equal feature already present is left in place and null is returned, so
                    // the caller sees no replacement.
                    if (current.equals(productFeature) == false) {
                        // Replacing by index keeps the feature at its original position, so
                        // insertion order survives an update.
                        result = data_.set(index, productFeature);
                    }

                    done = true;
                }

                ++index;
            }

            // No ID matched, so the feature is appended at the end of the list.
            if (done == false) {
                data_.add(productFeature);
            }
        }

        return result;
    }

    /**
     * Copies all of the features from the specified map to this map.
     * 
     * <P>
     * This method calls {@link #putAll(ProductFeatureMap, boolean)} with
     * overwrite = <I>false</I>.
     * 
     * @param productFeatureMap
     *            map to be stored in this map.
     */
    public void putAll(ProductFeatureMap productFeatureMap) {
        putAll(productFeatureMap, false);
    }

    /**
     * Copies all of the features from the specified map to this map. If the
     * value of overwrite is <I>false</I>, a feature in productFeatureMap will
     * only overwrite the one in this map if the feature is currently mapped to
     * an install state of <A>NOT_INSTALLING</A> in this map. Otherwise, a
     * feature in productFeatureMap will always overwrite the feature in this
     * map when this method completes.
     * 
     * @param productFeatureMap
     *            map to be stored in this map.
     * @param overwrite
     *            use <I>true</I> to indicate that a feature mapped to a
     *            non-<A>NOT_INSTALLING</A> state in this map should always be
     *            overwritten by the feature in productFeatureMap.
     */
    public void putAll(ProductFeatureMap productFeatureMap, boolean overwrite) {
        if (productFeatureMap != null) {
            Iterator<ProductFeature> iter = productFeatureMap.iterator();

            if (iter != null) {
                while (iter.hasNext()) {
                    ProductFeature current = iter.next();
                    // A null element in the other map would throw here, since current is
                    // dereferenced before any null check.
                    ProductFeature mine = get(current.getID());

                    // A feature whose ID is absent from this map is always added, whatever the
                    // overwrite flag.
                    if (overwrite || (mine == null)) {
                        put(current);
                    } else {
                        String state = mine.getState();

                        // Without overwrite, an existing feature is replaced only when its state
                        // is NOT_INSTALLING; a null state on the existing feature throws here.
                        if (state.equals("NOT_INSTALLING")) {
                            put(current);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the feature with the specified ID from this map if it is
     * present and returns it, or <I>null</I> if there was none.
     * 
     * @param productFeatureID
     *            key whose mapping is to be removed from the map.
     * 
     * @return previous value associated with specified key, or null if there
     *         was no mapping for key.
     */
    public ProductFeature remove(String productFeatureID) {
        ProductFeature result = get(productFeatureID);

        if (result != null) {
            // Removal uses equals, so it drops the first element equal to the found one, which may
            // differ from it in identity.
            data_.remove(result);
        }

        return result;
    }

    /**
     * Removes the feature from this feature map using an equals comparison and
     * returns it if it existed.
     * 
     * @param productFeature
     *            feature to remove.
     * 
     * @return <I>productFeature</I> if it was removed, <I>null</I> if it did
     *         not exist in the map.
     */
    public ProductFeature remove(ProductFeature productFeature) {
        ProductFeature result = null;

        // Removes only the first element equal to the argument; a feature with the same ID but
        // other fields stays.
        if (data_.remove(productFeature)) {
            result = productFeature;
        }

        return result;
    }

    /**
     * Returns the number of features in the map.
     * 
     * @return the number of key-value mappings in this map.
     */
    public int size() {
        return data_.size();
    }

    /**
     * Returns a synchronized collection view of the values contained in this
     * map. The collection is backed by the map, so changes to the map are
     * reflected in the collection, and vice-versa.
     * 
     * @return a collection view of the values contained in this map.
     */
    public Collection<ProductFeature> values() {
        Collection<ProductFeature> result = null;

        if (data_ != null) {
            // The wrapper is backed by the live list, so removing through it changes this map.
            result = Collections.synchronizedCollection(data_);
        }

        return result;
    }

    // /////////////////////// PublicallyCloneable Methods ////////////////////

    /**
     * Creates and returns a new cloned copy of this collection of product
     * features.
     */
    @Override
    public ProductFeatureMap clone() {
        ProductFeatureMap result = new ProductFeatureMap();

        Iterator<ProductFeature> iter = iterator();

        while (iter.hasNext()) {
            ProductFeature current = iter.next();

            // Each feature is cloned, so the copy shares no feature objects with this map.
            result.put(CloneHelper.nullableClone(current));
        }

        return result;
    }

    // /////////////////////////// Object Methods /////////////////////////////

    /**
     * Indicates whether some other object is "equal to" this one.
     * 
     * @param obj
     *            reference object with which to compare.
     * 
     * @return <I>true</I> if this object is the same as the obj argument;
     *         <I>false</I> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if ((obj != null) && (obj instanceof ProductFeatureMap)) {
            ProductFeatureMap productFeatureMap = (ProductFeatureMap)obj;

            Collection<ProductFeature> values = values();
            Collection<ProductFeature> otherValues = productFeatureMap
                    .values();

            // Equality depends on the values wrappers and the helper; order of features is part of
            // what is compared only as far as those do so.
            if (EqualsHelper.nullableEquals(values, otherValues)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the hash code based on the string from <A>toString</A>.
     */
    @Override
    public int hashCode() {
        // Hash codes follow toString, so any change to the text output changes hash codes too.
        return toString().hashCode();
    }

    /**
     * Returns a textual representation of this map.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + getClass().getName());

        result.append(",elementData=" + ToStringHelper.toString(this));

        result.append("]");

        return result.toString();
    }
}
