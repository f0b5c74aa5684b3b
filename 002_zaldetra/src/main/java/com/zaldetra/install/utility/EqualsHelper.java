package com.zaldetra.install.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.regex.Pattern;

import javax.swing.BoundedRangeModel;

/**
 * Provide static methods for null-safe equality for primitive objects.
 */
public final class EqualsHelper {
    /**
     * Tests two strings for equality, ignoring case differences, in a
     * null-safe way.
     *
     * @param lhs
     *            the left hand string
     * @param rhs
     *            the right hand string
     * @return true if both strings are null or are equal, ignoring case,
     *         otherwise false.
     */
    public static boolean nullableEqualsIgnoreCase(String lhs, String rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            result = lhs.equalsIgnoreCase(rhs);
        }

        return result;
    }


    /**
     * Tests two collections of strings for equality, ignoring case differences,
     * in a null-safe way.
     *
     * @param lhs
     *            the left hand collection
     * @param rhs
     *            the right hand collection
     * @return true if both collections are null or are equal, ignoring case,
     *         otherwise false.
     */
    public static boolean nullableEqualsIgnoreCase(Collection<String> lhs,
            Collection<String> rhs) {
        // The result starts as true so that two empty collections compare equal.
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Copy the left hand collection into a list. Items are removed
            // from the list as they are found in the second collection
            // and if the list is empty afterwards then the two collections
            // are equal (ignoring case, as always).
            Iterator<String> aIter = lhs.iterator();
            List<String> aa = new ArrayList<String>();

            // First, build the list from the values in the left hand
            // collection.
            while (aIter.hasNext()) {
                aa.add(aIter.next());
            }

            Iterator<String> bIter = rhs.iterator();

            // Next, walk down the iterator of the right hand collection,
            // removing items from the list and stopping as soon as
            // we get a miss.
            while (result && bIter.hasNext()) {
                String current = bIter.next();
                int index = -1;

                // The loop stops at the first case-insensitive match. Null elements match only
                // other nulls.
                for (int i = 0; (i < aa.size()) && (index < 0); ++i) {
                    if (nullableEqualsIgnoreCase(aa.get(i), current)) {
                        index = i;
                    }
                }

                if (index >= 0) {
                    aa.remove(index);
                } else {
                    result = false;
                }
            }

            // If the list is empty, the two collections are the same.
            // Otherwise, they are different, simples.
            if (aa.size() > 0) {
                result = false;
            }
        }

        return result;
    }


    /**
     * Tests two lists of strings for equality, ignoring case differences, in a
     * null-safe way.
     *
     * @param lhs
     *            the left hand list
     * @param rhs
     *            the right hand list
     * @return true if both lists are null or are equal, ignoring case,
     *         otherwise false.
     */
    public static boolean nullableEqualsIgnoreCase(List<String> lhs,
            List<String> rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // the lists must be the same size.
            if (lhs.size() != rhs.size()) {
                result = false;
            } else {
                Iterator<String> aIter = lhs.iterator();
                Iterator<String> bIter = rhs.iterator();

                while (result && aIter.hasNext()) {
                    String aString = aIter.next();
                    String bString = bIter.next();

                    if (!nullableEqualsIgnoreCase(aString, bString)) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of strings for equality, ignoring case differences, in a
     * null-safe way.
     *
     * @param lhs
     *            the left hand array
     * @param rhs
     *            the right hand array
     * @return true if both arrays are null or are equal, ignoring case,
     *         otherwise false.
     */
    public static boolean nullableEqualsIgnoreCase(String[] lhs, String[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // the arrays must be the same size.
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                // The loop stops at the first mismatch because result is part of the loop
                // condition.
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (!nullableEqualsIgnoreCase(lhs[i], rhs[i])) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Compare two strings for equality in a null-safe way, optionally
     * ignoring case.
     *
     * @param lhs
     *            the left hand string.
     * @param rhs
     *            the right hand string.
     * @param ignoreCase
     *            boolean indicating if compare should be case sensitive or not.
     * @return boolean indicating if the strings are equal (true) or not
     *         (false).
     */
    public static boolean nullableEquals(String lhs, String rhs, boolean ignoreCase) {
        boolean result = false;

        if (ignoreCase) {
            result = nullableEqualsIgnoreCase(lhs, rhs);
        } else {
            // This call resolves to the Object overload, which compares with String.equals and is
            // case-sensitive.
            result = nullableEquals(lhs, rhs);
        }

        return result;
    }


    /**
     * Tests two collections of strings for equality, with case sensitivity
     * being a settable property, in a null-safe way.
     *
     * @param lhs
     *            the left hand collection
     * @param rhs
     *            the right hand collection
     * @param ignoreCase
     *            boolean indicating if compare should be case sensitive or not.
     * @return true if both collections are null or are equal, ignoring case if
     *         chosen, otherwise false.
     */
    public static boolean nullableEquals(Collection<String> lhs,
            Collection<String> rhs, boolean ignoreCase) {
        boolean result = true;

        if (ignoreCase) {
            result = nullableEqualsIgnoreCase(lhs, rhs);
        } else {
            // This call resolves to the generic Collection overload, so element order is ignored
            // and duplicates must match in count.
            result = nullableEquals(lhs, rhs);
        }

        return result;
    }


    /**
     * Tests two lists of strings for equality, with case sensitivity being a
     * settable property, in a null-safe way.
     *
     * @param lhs
     *            the left hand list
     * @param rhs
     *            the right hand list
     * @param ignoreCase
     *            boolean indicating if compare should be case sensitive or not.
     * @return true if both lists are null or are equal, ignoring case if
     *         chosen, otherwise false.
     */
    public static boolean nullableEquals(List<String> lhs, List<String> rhs,
            boolean ignoreCase) {
        boolean result = true;

        if (ignoreCase) {
            result = nullableEqualsIgnoreCase(lhs, rhs);
        } else {
            // This call resolves to the generic List overload, so order matters and the comparison
            // is case-sensitive.
            result = nullableEquals(lhs, rhs);
        }

        return result;
    }


    /**
     * Tests two arrays of strings for equality, with case sensitivity being a
     * settable property, in a null-safe way.
     *
     * @param lhs
     *            the left hand array
     * @param rhs
     *            the right hand array
     * @param ignoreCase
     *            boolean indicating if compare should be case sensitive or not.
     * @return true if both arrays are null or are equal, ignoring case if
     *         chosen, otherwise false.
     */
    public static boolean nullableEquals(String[] lhs, String[] rhs,
            boolean ignoreCase) {
        boolean result = true;

        if (ignoreCase) {
            result = nullableEqualsIgnoreCase(lhs, rhs);
        } else {
            // This call resolves to the Object[] overload, which compares elements with equals.
            result = nullableEquals(lhs, rhs);
        }

        return result;
    }


    /**
     * Test to see that the contents of an array of objects is equal (using
     * equals()).
     *
     * @param lhs
     *            the left hand array
     * @param rhs
     *            the right hand array
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(Object[] lhs, Object[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // the arrays must be the same size.
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    // Elements are compared with equals, so nested arrays compare by identity, not
                    // by content.
                    if (!nullableEquals(lhs[i], rhs[i])) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Nullable compare to objects for equality
     *
     * @param lhs
     *            the left hand object
     * @param rhs
     *            the right hand object
     * @return boolean indicating if the objects are equal (true) or not
     *         (false).
     */
    public static boolean nullableEquals(Object lhs, Object rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Equality is decided by lhs.equals alone, so an asymmetric equals gives results that
            // depend on argument order.
            result = lhs.equals(rhs);
        }

        return result;
    }


    /**
     * Tests two collections for equality, in a null-safe way. This method can be
     * used to test <i>any</i> collection (which itself is null safe).
     *
     * The order of the elements does not matter; each element of one
     * collection must be matched (using equals) by a distinct element of the
     * other.
     *
     * <p>
     * Another nullableEquals is provided that operates on Lists - which
     * requires the data and order to be the same.
     * </p>
     *
     * @param <T>
     *            the data type of the passed collections.
     * @param lhs
     *            the left hand collection
     * @param rhs
     *            the right hand collection
     * @return true if both collections are null or contain the same elements,
     *         otherwise false.
     */
    public static <T> boolean nullableEquals(Collection<T> lhs,
            Collection<T> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Copy the left hand collection into a list. Items are removed
            // from the list as they are found in the second collection
            // and if the list is empty afterwards then the two collections
            // are equal.
            Iterator<T> aIter = lhs.iterator();
            List<T> aa = new ArrayList<T>();

            // First, build the list from the values in the left hand
            // collection.
            while (aIter.hasNext()) {
                aa.add(aIter.next());
            }

            Iterator<T> bIter = rhs.iterator();

            // Next, walk down the iterator of the right hand collection,
            // removing items from the list and stopping as soon as
            // we get a miss.
            while (result && bIter.hasNext()) {
                T current = bIter.next();
                // indexOf uses equals and finds null elements, so a null in rhs matches a null in
                // lhs.
                int index = aa.indexOf(current);

                if (index >= 0) {
                    // Removal is by index, not by object, so a single matching element is consumed
                    // even when duplicates exist.
                    aa.remove(index);
                } else {
                    result = false;
                }
            }

            // If the list is empty, the two collections are the same.
            // Otherwise, they are different, simples.
            if (aa.size() > 0) {
                result = false;
            }
        }

        return result;
    }


    /**
     * Tests two lists for equality, in a null-safe way. This method can be used
     * to test two ordered lists of <i>any</i> type, (which itself is null safe)
     * and condition is met if and only if the two lists are the same size,
     * contain the same data, and in the same order.
     *
     * Why not use Collection? Because List extends Collection and either
     * parameter could be a list and this would be ambiguous, so we use List to
     * make the compare unambiguous for lists.
     *
     * @param <T>
     *            the data type of the passed lists.
     * @param lhs
     *            the left hand list
     * @param rhs
     *            the right hand list
     * @return true if both lists are null or are equal, otherwise false.
     */
    public static <T> boolean nullableEquals(List<T> lhs, List<T> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Step both iterators together; any element left over in
            // either list means the lists differ.
            Iterator<T> aIter = lhs.iterator();
            Iterator<T> bIter = rhs.iterator();

            // A false result stops the loop early. lhs being longer is caught inside the loop when
            // bIter runs out.
            while (result && aIter.hasNext()) {
                if (bIter.hasNext()) {
                    result = nullableEquals(aIter.next(), bIter.next());
                } else {
                    result = false;
                }
            }

            // This check catches the case where rhs has more elements than lhs.
            if (bIter.hasNext()) {
                result = false;
            }
        }

        return result;
    }


    /**
     * Tests two unordered sets for equality, in a null-safe way. This method
     * can be used to test and unordered set of <i>any</i> type. The condition
     * is met if and only if each set contains every element of the other.
     *
     * Why not use Collection? Because Set extends Collection and either
     * parameter could be a Set and this would be ambiguous, so we use Set to
     * make the compare unambiguous for Sets.
     *
     * @param <T>
     *            the data type of the passed sets.
     * @param lhs
     *            the left hand set
     * @param rhs
     *            the right hand set
     * @return true if both sets are null or are equal, otherwise false.
     */
    public static <T> boolean nullableEquals(Set<T> lhs, Set<T> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Sets are trickier. We can't rely on order, so we
            // first verify that each element in the 1st set exists
            // in the second, then we do it in reverse.
            Iterator<T> aIter = lhs.iterator();
            Iterator<T> bIter = rhs.iterator();

            while (result && aIter.hasNext()) {
                // Membership relies on each set's own contains, so a set whose equality differs,
                // such as a TreeSet with a comparator, decides by its own rules.
                result = rhs.contains(aIter.next());
            }

            // The reverse pass catches elements present only in rhs. The forward pass alone would
            // accept any subset.
            while (result && bIter.hasNext()) {
                result = lhs.contains(bIter.next());
            }
        }

        return result;
    }


    /**
     * Tests two sorted sets for equality in a null-safe way.
     *
     * @param <T>
     *            the type of object the sets contain.
     * @param lhs
     *            the left hand set.
     * @param rhs
     *            the right hand set.
     * @return boolean indicating if the sets are equal (true) or not (false).
     */
    public static <T> boolean nullableEquals(SortedSet<T> lhs,
            SortedSet<T> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {

            // Step both iterators together; any element left over in
            // either set means the sets differ.
            Iterator<T> aIter = lhs.iterator();
            Iterator<T> bIter = rhs.iterator();

            // Sorted sets iterate in their comparator's order, so pairwise comparison checks both
            // content and order. Two sets with different comparators can hold the same elements
            // and still compare unequal.
            while (result && aIter.hasNext()) {
                if (bIter.hasNext()) {
                    result = nullableEquals(aIter.next(), bIter.next());
                } else {
                    result = false;
                }
            }

            if (bIter.hasNext()) {
                result = false;
            }
        }

        return result;
    }


    /**
     * Tests two maps for equality, in a null-safe way. This method can be used
     * to test two maps of <i>any</i> type, (which itself is null safe) and
     * condition is met if the maps contain the same data.
     *
     * @param <K>
     *            the key type
     * @param <V>
     *            the value type
     * @param lhs
     *            the left hand map
     * @param rhs
     *            the right hand map
     * @return true if all elements of contained in the maps match, otherwise
     *         false.
     */
    public static <K, V> boolean nullableEquals(Map<K, V> lhs, Map<K, V> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            Set<K> aKeys = lhs.keySet();
            Set<K> bKeys = rhs.keySet();
            Iterator<K> aIter = aKeys.iterator();
            Iterator<K> bIter = bKeys.iterator();

            // Start with the left hand keys, then
            // the right hand keys.
            while (result && aIter.hasNext()) {
                K key = aIter.next();

                // Key must exist in the RH set as well, then compare the value.
                if (bKeys.contains(key)) {
                    result = nullableEquals(lhs.get(key), rhs.get(key));
                } else {
                    result = false;
                }
            }

            // The second pass is needed to find keys present only in rhs. The values of shared
            // keys are compared again here.
            while (result && bIter.hasNext()) {
                K key = bIter.next();

                // Key must exist in the LH set as well, then compare the value.
                if (aKeys.contains(key)) {
                    result = nullableEquals(lhs.get(key), rhs.get(key));
                } else {
                    result = false;
                }
            }
        }

        return result;
    }


    /**
     * Tests two sorted maps for equality in a null-safe way. This method can be
     * used to test SortedMaps of <i>any</i> type (which itself is null safe).
     *
     * @param <K>
     *            the type of sorted map key.
     * @param <V>
     *            the type of sorted map value.
     * @param lhs
     *            the left hand sorted map.
     * @param rhs
     *            the right hand sorted map.
     * @return boolean indicating if the sorted maps are equal (true) or not
     *         (false).
     */
    public static <K, V> boolean nullableEquals(SortedMap<K, V> lhs,
            SortedMap<K, V> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else if (lhs.size() != rhs.size()) {
            result = false;
        } else {
            // Both maps have the same size, so their entry iterators
            // can be stepped together, comparing keys and values.
            Iterator<Map.Entry<K, V>> aIter = lhs.entrySet().iterator();
            Iterator<Map.Entry<K, V>> bIter = rhs.entrySet().iterator();

            while (result && aIter.hasNext()) {
                Map.Entry<K, V> aEntry = aIter.next();
                Map.Entry<K, V> bEntry = bIter.next();

                // Entries are paired by iteration order, so the maps must order their keys the
                // same way to compare equal.
                if (nullableEquals(aEntry.getKey(), bEntry.getKey())) {
                    result = nullableEquals(aEntry.getValue(), bEntry.getValue());
                } else {
                    result = false;
                }
            }
        }

        return result;
    }


    /**
     * Tests two Enumerations for equality, in a null-safe way. The method
     * calls nullableEquals(Object) on each pair of elements to compare and
     * requires both enumerations to have the same number of elements.
     *
     * @param <T>
     *            the type of object that the enumeration holds.
     * @param lhs
     *            the left hand enumeration.
     * @param rhs
     *            the right hand enumeration.
     * @return boolean indicating if the enumerations are equal (true) or not
     *         (false).
     */
    public static <T> boolean nullableEquals(Enumeration<T> lhs,
            Enumeration<T> rhs) {
        boolean result = true;
        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // The loop consumes elements from both enumerations, so the caller cannot reuse either
            // enumeration afterwards.
            while (result && lhs.hasMoreElements() && rhs.hasMoreElements()) {
                T aa = lhs.nextElement();
                T bb = rhs.nextElement();

                if (!nullableEquals(aa, bb)) {
                    result = false;
                }
            }

            // Elements left in either enumeration mean their lengths differ. This is also checked
            // after an early mismatch, which leaves result false.
            if (lhs.hasMoreElements() || rhs.hasMoreElements()) {
                result = false;
            }
        }

        return result;
    }


    /**
     * Tests two BoundedRangeModel objects for equality, in a null-safe manner.
     * The method compares each element to see if they are equal.
     *
     * @param lhs
     *            the left hand object.
     * @param rhs
     *            the right hand object.
     * @return boolean indicating if the BoundedRangeModel objects are equal
     *         (true) or not (false).
     */
    public static boolean nullableEquals(BoundedRangeModel lhs,
            BoundedRangeModel rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Only the four range values are compared. Listeners and the valueIsAdjusting state do
            // not affect equality.
            if ((lhs.getValue() != rhs.getValue()) ||
                    (lhs.getExtent() != rhs.getExtent()) ||
                    (lhs.getMinimum() != rhs.getMinimum()) ||
                    (lhs.getMaximum() != rhs.getMaximum())) {
                result = false;
            }
        }

        return result;
    }


    /**
     * Tests two Pattern objects for equality, in a null-safe manner.
     * The method compares the pattern strings and the flags.
     *
     * @param lhs
     *            the left hand object.
     * @param rhs
     *            the right hand object.
     * @return boolean indicating if the Pattern objects are equal
     *         (true) or not (false).
     */
    public static boolean nullableEquals(Pattern lhs, Pattern rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // Two patterns with the same text but different flags, such as CASE_INSENSITIVE, are
            // treated as different.
            result = nullableEquals(lhs.pattern(), rhs.pattern()) &&
                (lhs.flags() == rhs.flags());
        }

        return result;
    }


    /**
     * Tests two Properties objects for equality, in a null-safe manner. The
     * method compares each entry to see if they are equal.
     *
     * @param lhs
     *            the left hand object.
     * @param rhs
     *            the right hand object.
     * @return boolean indicating if the Properties are equal (true) or not
     *         (false).
     */
    public static boolean nullableEquals(Properties lhs, Properties rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            // propertyNames includes names inherited from default Properties, so getProperty
            // compares resolved values, defaults included.
            Enumeration<?> aa = lhs.propertyNames();
            Enumeration<?> bb = rhs.propertyNames();

            while (result && aa.hasMoreElements()) {
                String name = (String) aa.nextElement();
                result = nullableEquals(lhs.getProperty(name),
                        rhs.getProperty(name));
            }

            while (result && bb.hasMoreElements()) {
                String name = (String) bb.nextElement();
                result = nullableEquals(lhs.getProperty(name),
                        rhs.getProperty(name));
            }

            // The resolved values compared above must match, and so must the own entries as
            // checked by Properties.equals.
            result = result && lhs.equals(rhs);
        }

        return result;
    }


    /**
     * Tests two arrays of doubles for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(double[] lhs, double[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, which
                    // differs from the == operator.
                    if (Double.doubleToLongBits(lhs[i]) != Double.doubleToLongBits(rhs[i])) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of floats for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(float[] lhs, float[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    // Float bit patterns are compared for the same reason, so NaN matches NaN and
                    // 0.0f differs from -0.0f.
                    if (Float.floatToIntBits(lhs[i]) != Float.floatToIntBits(rhs[i])) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of longs for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(long[] lhs, long[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                // The loop exits at the first differing element. Two empty arrays are equal.
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (lhs[i] != rhs[i]) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of ints for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(int[] lhs, int[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (lhs[i] != rhs[i]) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of shorts for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(short[] lhs, short[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (lhs[i] != rhs[i]) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of bytes for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(byte[] lhs, byte[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (lhs[i] != rhs[i]) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of chars for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(char[] lhs, char[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (lhs[i] != rhs[i]) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Tests two arrays of booleans for equality in a null-safe way.
     *
     * @param lhs
     *            the left hand array.
     * @param rhs
     *            the right hand array.
     * @return boolean indicating if the arrays are equal (true) or not (false).
     */
    public static boolean nullableEquals(boolean[] lhs, boolean[] rhs) {
        boolean result = true;

        if (lhs == null) {
            result = (rhs == null);
        } else if (rhs == null) {
            result = false;
        } else {
            if (lhs.length != rhs.length) {
                result = false;
            } else {
                for (int i = 0; (i < lhs.length) && result; ++i) {
                    if (lhs[i] != rhs[i]) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Private default constructor to prevent this class from being
     * inappropriately instantiated.
     */
    private EqualsHelper() {
        // Prevents instantiation of this static class. Do nothing.
    }

}
