/*
 * An interval over any Comparable type: both constructors reject a start that compares greater
 * than its end, and contains decides membership through compareTo.
 */
package com.zaldetra.install.utility.math.interval;

public class ComparableInterval<T extends Comparable<T>> extends AbstractInterval<T> {
    public ComparableInterval(T start, T end) {
        super(start, end);

        Comparable<T> comparableStart = start;

        // The check runs after super has stored the fields. Equal bounds pass, so [3,3] holds one
        // value, while a null start throws NullPointerException here.
        if(comparableStart.compareTo(end) > 0) {
            throw new IllegalArgumentException("Start cannot be greater than end [" + start + "-" + end + "]");
        }
    }

    public ComparableInterval(IntervalBoundaryInclusivity startInclusivity, T start, T end, IntervalBoundaryInclusivity endInclusivity) {
        super(startInclusivity, start, end, endInclusivity);

        Comparable<T> comparableStart = start;

        if(comparableStart.compareTo(end) > 0) {
            throw new IllegalArgumentException("Start cannot be greater than end [" + start + "-" + end + "]");
        }
    }

    @Override
    public boolean contains(T t) {
        boolean result = false;

        Comparable<T> start = getStart();
        Comparable<T> end = getEnd();

        if(getStartInclusivity().equals(IntervalBoundaryInclusivity.EXCLUSIVE)) {
            result = start.compareTo(t) < 0;
        }
        else {
            result = start.compareTo(t) <= 0;
        }

        // The end test runs only when the start test passed. For [2,5) and a probe of 5, the start
        // passes (2 <= 5), but 5 compareTo 5 is 0, not > 0, so 5 is outside.
        if(result) {
            if(getEndInclusivity().equals(IntervalBoundaryInclusivity.EXCLUSIVE)) {
                result = end.compareTo(t) > 0;
            }
            else {
                result = end.compareTo(t) >= 0;
            }
        }

        return result;
    }
}
