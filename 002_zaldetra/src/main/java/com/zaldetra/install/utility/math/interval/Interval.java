/*
 * Contract for an interval of T whose two bounds each carry an inclusivity, with mutable bounds, a
 * membership test and three text forms: compact, bracketed compact and a chained comparison
 * expression.
 */
package com.zaldetra.install.utility.math.interval;

public interface Interval<T> {
    public IntervalBoundaryInclusivity getStartInclusivity();

    public void setStartInclusivity(IntervalBoundaryInclusivity inclusivity);

    public T getStart();

    public void setStart(T start);

    public T getEnd();

    public void setEnd(T end);

    public IntervalBoundaryInclusivity getEndInclusivity();

    public void setEndInclusivity(IntervalBoundaryInclusivity inclusivity);

    public boolean contains(T t);

    public String toCompactString();

    public String toCompactString(boolean includeInclusivityBoundaries);

    public String toExpressionString(String variableName);
}
