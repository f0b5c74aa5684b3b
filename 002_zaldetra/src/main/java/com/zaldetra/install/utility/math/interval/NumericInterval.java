/*
 * An interval over boxed numbers in which ordering and membership are decided on the doubleValue()
 * of each bound. Both constructors reject a start above the end, checking after the fields are
 * set. Its compact string form picks a formatter for each type by the runtime class of both bounds
 * and replaces selected extreme values with the label constants. When the two bounds differ in
 * class, it prints them plainly.
 */
package com.zaldetra.install.utility.math.interval;

public class NumericInterval<T extends Number> extends AbstractInterval<T> {
    /**
     * These labels are written in place of extreme bound values by the compact-string helpers;
     * Long.MIN_VALUE as a start prints as MIN, and Integer.MAX_VALUE as an end prints as MAX.
     */
    public static final String MIN = "MIN";
    public static final String MAX = "MAX";
    public static final String NAN = "NaN";
    public static final String NEGATIVE_INFINITY = "-infinity";
    public static final String POSITIVE_INFINITY = "infinity";

    public NumericInterval(T start, T end) {
        super(start, end);

        // The comparison is done in double. Bounds 5 and 3 throw, 3 and 3 pass, a null bound
        // throws NullPointerException, and a NaN bound passes because any comparison with NaN is
        // false.
        double startValue = start.doubleValue();
        double endValue = end.doubleValue();

        if(startValue > endValue) {
            throw new IllegalArgumentException("Start cannot be greater than end [" + start + "-" + end + "]");
        }
    }

    public NumericInterval(IntervalBoundaryInclusivity startInclusivity, T start, T end, IntervalBoundaryInclusivity endInclusivity) {
        super(startInclusivity, start, end, endInclusivity);

        double startValue = start.doubleValue();
        double endValue = end.doubleValue();

        if(startValue > endValue) {
            throw new IllegalArgumentException("Start cannot be greater than end [" + start + "-" + end + "]");
        }
    }

    @Override
    public boolean contains(T t) {
        boolean result = false;

        // The bounds and the probe are widened to double. For [0,10), a probe of 9.5 passes both
        // tests, while 10 fails the exclusive end because 10 > 10 is false.
        double start = getStart().doubleValue();
        double end = getEnd().doubleValue();

        if(getStartInclusivity().equals(IntervalBoundaryInclusivity.EXCLUSIVE)) {
            result = start < t.doubleValue();
        }
        else {
            result = start <= t.doubleValue();
        }

        // The end test is skipped once the start test fails, and a NaN probe fails the start test
        // whatever the inclusivity.
        if(result) {
            if(getEndInclusivity().equals(IntervalBoundaryInclusivity.EXCLUSIVE)) {
                result = end > t.doubleValue();
            }
            else {
                result = end >= t.doubleValue();
            }
        }

        return result;
    }

    @Override
    public String toCompactString(boolean includeInclusivityBoundaries) {
        StringBuilder result = new StringBuilder();

        // The bracket handling matches AbstractInterval.toCompactString; only the middle part
        // differs.
        if(includeInclusivityBoundaries==true) {
            if(getStartInclusivity().equals(IntervalBoundaryInclusivity.INCLUSIVE)) {
                result.append('[');
            }
            else {
                result.append('(');
            }
        }

        // We do Double, Float, Long, and other special processing for limit values
        // of min and max.
        T start = getStart();
        T end = getEnd();
        // The runtime classes of the boxed bounds decide the branch, and both bounds must be the
        // same boxed type, so an Integer start with a Long end falls through to the plain
        // start-dash-end text.
        Class<?> startClazz = start.getClass();
        Class<?> endClazz = end.getClass();

        if((startClazz==Double.class||startClazz==Double.TYPE)&&(endClazz==Double.class||endClazz==Double.TYPE)) {
            result.append(handleDoubleCompactString((Double)start, (Double)end));
        }
        else if((startClazz==Float.class||startClazz==Float.TYPE)&&(endClazz==Float.class||endClazz==Float.TYPE)) {
            result.append(handleFloatCompactString((Float)start, (Float)end));
        }
        else if((startClazz==Long.class||startClazz==Long.TYPE)&&(endClazz==Long.class||endClazz==Long.TYPE)) {
            result.append(handleLongCompactString((Long)start, (Long)end));
        }
        else if((startClazz==Integer.class||startClazz==Integer.TYPE)&&(endClazz==Integer.class||endClazz==Integer.TYPE)) {
            result.append(handleIntegerCompactString((Integer)start, (Integer)end));
        }
        else if((startClazz==Short.class||startClazz==Short.TYPE)&&(endClazz==Short.class||endClazz==Short.TYPE)) {
            result.append(handleShortCompactString((Short)start, (Short)end));
        }
        else if((startClazz==Byte.class||startClazz==Byte.TYPE)&&(endClazz==Byte.class||endClazz==Byte.TYPE)) {
            result.append(handleByteCompactString((Byte)start, (Byte)end));
        }
        else {
            // Plain fallback, so an Integer 1 and a Long 5 give "1-5".
            result.append(start);
            result.append('-');
            result.append(end);
        }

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

    /**
     * Each bound is matched against the Double constants in order, and the first match wins. A
     * start of NEGATIVE_INFINITY and an end of 0.0 give "-infinity-0.0", which IntervalTokenizer
     * still splits at the dash after the leading minus.
     */
    private String handleDoubleCompactString(Double start, Double end) {
        StringBuilder result = new StringBuilder();

        if(start.doubleValue()==Double.MIN_VALUE) {
            result.append(MIN);
        }
        else if(start.doubleValue()==Double.MAX_VALUE) {
            result.append(MAX);
        }
        else if(start.doubleValue()==Double.NaN) {
            result.append(NAN);
        }
        else if(start.doubleValue()==Double.NEGATIVE_INFINITY) {
            result.append(NEGATIVE_INFINITY);
        }
        else if(start.doubleValue()==Double.POSITIVE_INFINITY) {
            // Positive infinity prints as "infinity" with no sign, while negative infinity keeps
            // its leading minus.
            result.append(POSITIVE_INFINITY);
        }
        else {
            result.append(start);
        }

        // The separator is a bare dash, so a negative end produces a double dash: -5.0 to -2.0
        // prints as "-5.0--2.0", and the tokenizer's search from the second character still splits
        // it into "-5.0" and "-2.0".
        result.append("-");

        if(end.doubleValue()==Double.MIN_VALUE) {
            result.append(MIN);
        }
        else if(end.doubleValue()==Double.MAX_VALUE) {
            result.append(MAX);
        }
        else if(end.doubleValue()==Double.NaN) {
            result.append(NAN);
        }
        else if(end.doubleValue()==Double.NEGATIVE_INFINITY) {
            result.append(NEGATIVE_INFINITY);
        }
        else if(end.doubleValue()==Double.POSITIVE_INFINITY) {
            result.append(POSITIVE_INFINITY);
        }
        else {
            result.append(end);
        }

        return result.toString();
    }

    private String handleFloatCompactString(Float start, Float end) {
        StringBuilder result = new StringBuilder();

        // Applies the same label order as the Double helper to floatValue(), so an interval from
        // Float.NEGATIVE_INFINITY to Float.MAX_VALUE prints as "-infinity-MAX".
        if(start.floatValue()==Float.MIN_VALUE) {
            result.append(MIN);
        }
        else if(start.floatValue()==Float.MAX_VALUE) {
            result.append(MAX);
        }
        else if(start.floatValue()==Float.NaN) {
            result.append(NAN);
        }
        else if(start.floatValue()==Float.NEGATIVE_INFINITY) {
            result.append(NEGATIVE_INFINITY);
        }
        else if(start.floatValue()==Float.POSITIVE_INFINITY) {
            result.append(POSITIVE_INFINITY);
        }
        else {
            result.append(start);
        }

        result.append("-");

        if(end.floatValue()==Float.MIN_VALUE) {
            result.append(MIN);
        }
        else if(end.floatValue()==Float.MAX_VALUE) {
            result.append(MAX);
        }
        else if(end.floatValue()==Float.NaN) {
            result.append(NAN);
        }
        else if(end.floatValue()==Float.NEGATIVE_INFINITY) {
            result.append(NEGATIVE_INFINITY);
        }
        else if(end.floatValue()==Float.POSITIVE_INFINITY) {
            result.append(POSITIVE_INFINITY);
        }
        else {
            result.append(end);
        }

        return result.toString();
    }

    /**
     * The integral helpers know only MIN and MAX, and every other value prints in decimal, so
     * Long.MIN_VALUE to 0 gives "MIN-0".
     */
    private String handleLongCompactString(Long start, Long end) {
        StringBuilder result = new StringBuilder();

        if(start.longValue()==Long.MIN_VALUE) {
            result.append(MIN);
        }
        else if(start.longValue()==Long.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(start);
        }

        result.append("-");

        if(end.longValue()==Long.MIN_VALUE) {
            result.append(MIN);
        }
        else if(end.longValue()==Long.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(end);
        }

        return result.toString();
    }

    /**
     * Integer.MIN_VALUE to Integer.MAX_VALUE prints as "MIN-MAX". For an inclusive pair,
     * toCompactString(true) gives "[MIN-MAX]".
     */
    private String handleIntegerCompactString(Integer start, Integer end) {
        StringBuilder result = new StringBuilder();

        if(start.intValue()==Integer.MIN_VALUE) {
            result.append(MIN);
        }
        else if(start.intValue()==Integer.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(start);
        }

        result.append("-");

        if(end.intValue()==Integer.MIN_VALUE) {
            result.append(MIN);
        }
        else if(end.intValue()==Integer.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(end);
        }

        return result.toString();
    }

    /**
     * The Short limits are -32768 and 32767, so a Short interval from -32768 to 100 prints as
     * "MIN-100".
     */
    private String handleShortCompactString(Short start, Short end) {
        StringBuilder result = new StringBuilder();

        if(start.shortValue()==Short.MIN_VALUE) {
            result.append(MIN);
        }
        else if(start.shortValue()==Short.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(start);
        }

        result.append("-");

        if(end.shortValue()==Short.MIN_VALUE) {
            result.append(MIN);
        }
        else if(end.shortValue()==Short.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(end);
        }

        return result.toString();
    }

    /**
     * The Byte limits are -128 and 127, so a Byte end of 127 prints as MAX, while 126 prints as
     * 126.
     */
    private String handleByteCompactString(Byte start, Byte end) {
        StringBuilder result = new StringBuilder();

        if(start.byteValue()==Byte.MIN_VALUE) {
            result.append(MIN);
        }
        else if(start.byteValue()==Byte.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(start);
        }

        result.append("-");

        if(end.byteValue()==Byte.MIN_VALUE) {
            result.append(MIN);
        }
        else if(end.byteValue()==Byte.MAX_VALUE) {
            result.append(MAX);
        }
        else {
            result.append(end);
        }

        return result.toString();
    }
}
