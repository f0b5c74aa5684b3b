package com.zaldetra.install.utility.collection;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * A class that takes a List and allows it to be iterated over using the
 * Enumeration pattern.
 */
public class ListAsEnumeration<E> implements Enumeration<E> {

    /**
     * Constructor that takes the List to be enumerated.
     */
    public ListAsEnumeration(List<E> vector) {
        // A null list leaves iter_ unset, so this enumeration is simply empty and never throws on
        // construction.
        if (vector != null) {
            iter_ = vector.iterator();
        }
    }


    /**
     * @see java.util.Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements() {
        boolean result = false;
        if (iter_ != null) {
            result = iter_.hasNext();
        }
        return result;
    }

    /**
     * @see java.util.Enumeration#nextElement()
     */
    public E nextElement() {
        // Unlike the Enumeration contract, a null list yields null here instead of
        // NoSuchElementException; past the end of a real list the iterator still throws.
        E result = null;
        if (iter_ != null) {
            result = iter_.next();
        }
        return result;
    }


    private Iterator<E> iter_;
}
