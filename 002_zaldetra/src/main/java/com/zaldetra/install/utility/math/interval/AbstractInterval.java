/*
 * Holds the shared state and text forms of an interval: two bounds of type T, each with its own
 * inclusivity, kept in protected fields that subclasses read through the getters. Subclasses
 * supply contains and may replace toCompactString(boolean). Equality, hashing and toString all
 * derive from the same four values. The setters check nothing, so an ordering rule that a subclass
 * constructor enforces is not applied again after a set call.
 */
package com.zaldetra.install.utility.math.interval;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

public abstract class AbstractInterval<T> implements Interval<T> {
    /**
     * Every one of these four fields is read by equals and toString, and hashCode is built from
     * toString, so a new field has to be added to both of them to take part in equality.
     */
    protected IntervalBoundaryInclusivity startInclusivity_;
    protected T start_;
    protected T end_;
    protected IntervalBoundaryInclusivity endInclusivity_;

    /**
     * This form makes both ends inclusive, so bounds 1 and 5 describe 1 <= v <= 5.
     */
    public AbstractInterval(T start, T end) {
        this(IntervalBoundaryInclusivity.INCLUSIVE, start, end, IntervalBoundaryInclusivity.INCLUSIVE);
    }

    public AbstractInterval(IntervalBoundaryInclusivity startInclusivity, T start, T end, IntervalBoundaryInclusivity endInclusivity) {
        startInclusivity_ = startInclusivity;
        start_ = start;
        end_ = end;
        endInclusivity_ = endInclusivity;
    }

    @Override
    public IntervalBoundaryInclusivity getStartInclusivity() {
        return startInclusivity_;
    }

    @Override
    public void setStartInclusivity(IntervalBoundaryInclusivity inclusivity) {
        startInclusivity_ = inclusivity;
    }

    @Override
    public T getStart() {
        return start_;
    }

    @Override
    public void setStart(T start) {
        start_ = start;
    }

    @Override
    public T getEnd() {
        return end_;
    }

    @Override
    public void setEnd(T end) {
        end_ = end;
    }

    @Override
    public IntervalBoundaryInclusivity getEndInclusivity() {
        return endInclusivity_;
    }

    @Override
    public void setEndInclusivity(IntervalBoundaryInclusivity inclusivity) {
        endInclusivity_ = inclusivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
        // An exact class match is used rather than instanceof, so a ComparableInterval and a
        // NumericInterval with identical bounds are never equal.
        if(obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return equals((AbstractInterval<T>) obj);
    }

    /**
     * Value equality on bounds and inclusivity; equals(Object) delegates here for intervals of
     * the same class, matching the value based hashCode.
     */
    public boolean equals(AbstractInterval<T> range) {
        // range must be non-null; a null argument throws NullPointerException at
        // range.getStartInclusivity(). Inclusivities are compared by identity, which is exact for
        // enum constants.
        boolean result = false;

        IntervalBoundaryInclusivity startInclusivity = getStartInclusivity();
        IntervalBoundaryInclusivity otherStartInclusivity = range.getStartInclusivity();

        T start = getStart();
        T otherStart = range.getStart();

        T end = getEnd();
        T otherEnd = range.getEnd();

        IntervalBoundaryInclusivity endInclusivity = getEndInclusivity();
        IntervalBoundaryInclusivity otherEndInclusivity = range.getEndInclusivity();

        if( startInclusivity == otherStartInclusivity &&
            EqualsHelper.nullableEquals(start, otherStart) &&
            EqualsHelper.nullableEquals(end, otherEnd) &&
            endInclusivity == otherEndInclusivity) {
            result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash follows the toString text, so it changes whenever a setter alters a bound or an
        // inclusivity.
        return toString().hashCode();
    }

    @Override
    public String toCompactString() {
        return toCompactString(false);
    }

    @Override
    public String toCompactString(boolean includeInclusivityBoundaries) {
        StringBuilder result = new StringBuilder();

        // Without boundaries the form is start-dash-end, so 1 and 5 give "1-5". With them, an
        // inclusive start and an exclusive end give "[1-5)", a shape that
        // IntervalTokenizer.parseInterval reads back.
        if(includeInclusivityBoundaries==true) {
            if(getStartInclusivity().equals(IntervalBoundaryInclusivity.INCLUSIVE)) {
                result.append('[');
            }
            else {
                result.append('(');
            }
        }

        // The bounds go through StringBuilder.append(Object), so a null bound prints as "null".
        result.append(getStart());
        result.append('-');
        result.append(getEnd());

        if(includeInclusivityBoundaries==true) {
            if(getEndInclusivity().equals(IntervalBoundaryInclusivity.INCLUSIVE)) {
                result.append(']');
            }
            else {
                result.append(')');
            }
        }

        return result.toString();
    }

    @Override
    public String toExpressionString(String variableName) {
        StringBuilder result = new StringBuilder();

        // Produces a chained comparison: start 1 inclusive, end 5 exclusive and variable "x" give
        // "1<=x<5", the form that the tokenizer's '<' branch parses.
        result.append(getStart());

        if(getStartInclusivity().equals(IntervalBoundaryInclusivity.INCLUSIVE)) {
            result.append("<=");
        }
        else {
            result.append("<");
        }

        result.append(variableName);

        if(getEndInclusivity().equals(IntervalBoundaryInclusivity.INCLUSIVE)) {
            result.append("<=");
        }
        else {
            result.append("<");
        }

        result.append(getEnd());

        return result.toString();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The class name is part of the text, so hashCode differs between subclasses even when the
        // bounds are the same.
        result.append("class=" + getClass().getName());
        result.append(",startInclusivity=" + getStartInclusivity());
        result.append(",start=" + ToStringHelper.toString(getStart()));
        result.append(",end=" + ToStringHelper.toString(getEnd()));
        result.append(",endInclusivity=" + getEndInclusivity());
        result.append("]");

        return result.toString();
    }
}
