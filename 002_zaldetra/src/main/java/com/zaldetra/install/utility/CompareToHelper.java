package com.zaldetra.install.utility;

import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;

/**
 * Provide static methods for null-safe compareTo for primitive objects.
 */
public final class CompareToHelper {

    /**
     * Provide a null-safe comparison method for comparing components of
     * objects. This method assumes that if both strings are not null, that they
     * are of the same class.
     *
     * @param lhs
     *            The left hand string.
     * @param rhs
     *            The right hand string.
     * @return an int: -1 if lhs < rhs, 0 if lhs = rhs, 1 if lhs > rhs.
     */
    public static int nullableCompareToIgnoreCase(String lhs, String rhs) {
        int result = 0;

        // A null string sorts before every non-null string, and two nulls compare as equal, so
        // nulls always come first in an ascending sort.
        if (lhs == null) {
            result = (rhs == null) ? 0 : -1;
        } else if (rhs == null) {
            result = 1;
        } else {
            result = lhs.compareToIgnoreCase(rhs);

            // compareToIgnoreCase may return any negative or positive int, such as the difference
            // of two differing characters, so the result is clamped to -1, 0 or 1 to match the
            // documented contract. For example, "b" against "a" gives 1, but "z" against "a" gives
            // 25, which is clamped to 1.
            if (result < -1) {
                result = -1;
            } else if (result > 1) {
                result = 1;
            }
        }

        return result;
    }


    /**
     * Provide a null-safe comparison method for comparing components of
     * objects. This method assumes that if both objects are not null, that they
     * are of the same class.
     *
     * @param lhs
     *            the left hand side object.
     * @param rhs
     *            the right hand side object.
     * @return an int: -1 if lhs < rhs, 0 if lhs = rhs, 1 if lhs > rhs.
     */
    public static <T extends Comparable<? super T>> int nullableCompareTo(T lhs,
            T rhs) {
        int result = 0;

        if (lhs == null) {
            result = (rhs == null) ? 0 : -1;
        } else if (rhs == null) {
            result = 1;
        } else {
            result = lhs.compareTo(rhs);

            // Comparable.compareTo only promises a sign, so the value is clamped to -1, 0 or 1 to
            // give callers a fixed range they can test with ==.
            if (result < -1) {
                result = -1;
            } else if (result > 1) {
                result = 1;
            }
        }

        return result;
    }


    /**
     * Provide a null-safe comparison method for comparing components of
     * objects. This method assumes that if both objects are not null, that they
     * are of the same class.
     *
     * @param lhs
     *            the left hand side object.
     * @param rhs
     *            the right hand side object.
     * @param comparator
     *            the comparator to use to compare two objects. If this
     *            comparator is null a null-safe compareTo is used.
     * @return an int: -1 if lhs < rhs, 0 if lhs = rhs, 1 if lhs > rhs.
     */
    public static <T extends Comparable<? super T>> int nullableCompareTo(T lhs,
            T rhs, Comparator<T> comparator) {
        int result = 0;

        // Without a comparator this falls back to the natural ordering. That overload places nulls
        // first in the same way, so both paths order nulls identically.
        if (comparator == null) {
            result = nullableCompareTo(lhs, rhs);
        } else {
            // Nulls are handled here before the comparator is called, so the comparator never
            // receives a null argument.
            if (lhs == null) {
                result = (rhs == null) ? 0 : -1;
            } else if (rhs == null) {
                result = 1;
            } else {
                result = comparator.compare(lhs, rhs);

                // Comparator results are clamped to -1, 0 or 1 in the same way as the
                // natural-ordering overload.
                if (result < -1) {
                    result = -1;
                } else if (result > 1) {
                    result = 1;
                }
            }
        }

        return result;
    }


    /**
     * Giant null-safe comparison method for comparing components (fields) of
     * objects. This method assumes that if both objects are not null, that they
     * are of the same class.
     *
     * @param lhs
     *            the left hand side object.
     * @param rhs
     *            the right hand side object.
     * @return an int: -1 if lhs < rhs, 0 if lhs = rhs, 1 if lhs > rhs.
     */
    public static int nullableCompareTo(Object lhs, Object rhs) {
        int result = 0;

        if (lhs == null) {
            result = (rhs == null) ? 0 : -1;
        } else if (rhs == null) {
            result = 1;
        } else {
            Class<?> clazz = lhs.getClass();
            Class<?> parentClazz = clazz.getSuperclass();

            // getSuperclass returns null for Object itself and for interfaces, so Object is used
            // instead to keep the comparisons below free of null checks.
            if (parentClazz == null) {
                parentClazz = Object.class;
            }

            try {
                // Only direct subclasses of Number reach this branch, because the check tests the
                // immediate superclass. Comparing through doubleValue lets mixed numeric wrappers
                // be compared. Long values above 2^53 can round to the same double, so two
                // distinct longs may compare as 0.
                if (parentClazz == Number.class) {
                    // All numbers are compared through their double values.
                    // lhs and rhs are assumed to be of the same type (see
                    // assumption above).
                    Number n1 = (Number) lhs;
                    double d1 = n1.doubleValue();
                    Number n2 = (Number) rhs;
                    double d2 = n2.doubleValue();

                    // When either value is NaN, both < and > are false, so NaN compares as equal
                    // to any number here.
                    if (d1 < d2) {
                        result = -1;
                    } else if (d1 > d2) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else if (clazz == Character.class) {
                    Character c1 = (Character) lhs;
                    Character c2 = (Character) rhs;

                    result = c1.compareTo(c2);
                } else if (clazz == Boolean.class) {
                    Boolean b1 = (Boolean) lhs;
                    Boolean b2 = (Boolean) rhs;

                    result = b1.compareTo(b2);
                } else if ((clazz == Timestamp.class) || (parentClazz == Timestamp.class)) {
                    Timestamp t1 = (Timestamp) lhs;
                    Timestamp t2 = (Timestamp) rhs;

                    result = t1.compareTo(t2);
                } else if ((clazz == Date.class) || (parentClazz == Date.class)) {
                    Date d1 = (Date) lhs;
                    Date d2 = (Date) rhs;

                    result = d1.compareTo(d2);
                    // java.util.logging.Level comparison
                } else if (clazz == Level.class ) {
                	 Level l1 = (Level) lhs;
                     Level l2 = (Level) rhs;
                     int i1 = l1.intValue();
                     int i2 = l2.intValue();                     

                    if (i1 < i2) {
                        result = -1;
                    } else if (i1 > i2) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else if (clazz == DiskSpace.class) {
                    DiskSpace d1 = (DiskSpace) lhs;
                    DiskSpace d2 = (DiskSpace) rhs;
                    long l1 = d1.getSize();
                    long l2 = d2.getSize();

                    if (l1 < l2) {
                        result = -1;
                    } else if (l1 > l2) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else {
                    // This is our last hope. It will work for String and other
                    // types such as enumerations by comparing their string
                    // representations.
                    String s1 = lhs.toString();
                    String s2 = rhs.toString();

                    result = s1.compareTo(s2);
                }
            } catch (ClassCastException cce) {
                // The objects were not of the same type - fall back to
                // comparing their string representations.
                String s1 = lhs.toString();
                String s2 = rhs.toString();

                result = s1.compareTo(s2);
            }

            // The branches above return raw compareTo results, so the value is clamped once here
            // for every branch.
            if (result < -1) {
                result = -1;
            } else if (result > 1) {
                result = 1;
            }
        }

        return result;
    }


    /**
     * Private default constructor to prevent this class from being
     * inappropriately instantiated.
     */
    private CompareToHelper() {
        // Prevents instantiation of this static class. Do nothing.
    }

}
