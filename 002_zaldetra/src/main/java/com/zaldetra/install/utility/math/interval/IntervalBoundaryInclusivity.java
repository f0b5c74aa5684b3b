/*
 * Marks whether a bound value itself belongs to the interval.
 */
package com.zaldetra.install.utility.math.interval;

public enum IntervalBoundaryInclusivity {
    INCLUSIVE, EXCLUSIVE
}
