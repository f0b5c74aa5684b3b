/*
 * Carries the raw pieces that IntervalTokenizer.parseInterval extracts from interval text: the
 * start and end tokens as unconverted strings, the inclusivity of each bound and, for the
 * expression form, the variable name. Turning the tokens into numbers or other values is left to
 * the caller. Instances are mutable, and clone, equals and toString (and through it hashCode) each
 * read the same five fields, so a field added here needs handling in all of them.
 */
package com.zaldetra.install.utility.math.interval;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class IntervalParseResult implements PublicallyCloneable<IntervalParseResult> {
    private IntervalBoundaryInclusivity startInclusivity_;
    private String startToken_;
    private String endToken_;
    private IntervalBoundaryInclusivity endInclusivity_;
    /**
     * This is null when the text used the dash form such as "1-5"; it is set only when the '<'
     * expression form such as "1<=x<5" was parsed.
     */
    private String variableName_;

    /**
     * This form leaves the variable name null, as a dash-form parse does.
     */
    public IntervalParseResult(IntervalBoundaryInclusivity startInclusivity, String startToken, String endToken, IntervalBoundaryInclusivity endInclusivity) {
        this(startInclusivity, startToken, endToken, endInclusivity, null);
    }

    public IntervalParseResult(IntervalBoundaryInclusivity startInclusivity, String startToken, String endToken, IntervalBoundaryInclusivity endInclusivity, String variableName) {
        startInclusivity_ = startInclusivity;
        startToken_ = startToken;
        endToken_ = endToken;
        endInclusivity_ = endInclusivity;
        variableName_ = variableName;
    }

    public IntervalBoundaryInclusivity getStartInclusivity() {
        return startInclusivity_;
    }

    public void setStartInclusivity(IntervalBoundaryInclusivity inclusivity) {
        startInclusivity_ = inclusivity;
    }

    public String getStartToken() {
        return startToken_;
    }

    public void setStartToken(String startToken) {
        startToken_ = startToken;
    }

    public String getEndToken() {
        return endToken_;
    }

    /**
     * Replaces the end token that getEndToken, equals, toString and clone read.
     */
    public void getEnd(String endToken) {
        endToken_ = endToken;
    }

    public IntervalBoundaryInclusivity getEndInclusivity() {
        return endInclusivity_;
    }

    public void setEndInclusivity(IntervalBoundaryInclusivity inclusivity) {
        endInclusivity_ = inclusivity;
    }

    public String getVariableName() {
        return variableName_;
    }

    public void setVariableName(String variableName) {
        variableName_ = variableName;
    }

    @Override
    public IntervalParseResult clone() {
        IntervalBoundaryInclusivity startInclusivity = getStartInclusivity();
        // The inclusivities are enum constants and are reused as they are; only the three string
        // fields go through CloneHelper.nullableClone, which receives null for any token or name
        // that was never set.
        String startToken = CloneHelper.nullableClone(getStartToken());
        String endToken = CloneHelper.nullableClone(getEndToken());
        IntervalBoundaryInclusivity endInclusivity = getEndInclusivity();
        String variableName = CloneHelper.nullableClone(getVariableName());

        return new IntervalParseResult(startInclusivity, startToken, endToken, endInclusivity, variableName);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof, unlike AbstractInterval's exact-class check, lets an instance of a subclass
        // compare equal on these five fields.
        if(obj!=null&&obj instanceof IntervalParseResult) {
            IntervalParseResult intervalParseResult = (IntervalParseResult)obj;

            IntervalBoundaryInclusivity startInclusivity = getStartInclusivity();
            IntervalBoundaryInclusivity otherStartInclusivity = intervalParseResult.getStartInclusivity();

            String startToken = getStartToken();
            String otherStartToken = intervalParseResult.getStartToken();

            String endToken = getEndToken();
            String otherEndToken = intervalParseResult.getEndToken();

            IntervalBoundaryInclusivity endInclusivity = getEndInclusivity();
            IntervalBoundaryInclusivity otherEndInclusivity = intervalParseResult.getEndInclusivity();

            String variableName = getVariableName();
            String otherVariableName = intervalParseResult.getVariableName();

            // Start inclusivity is compared by identity, while end inclusivity and the three
            // strings go through nullableEquals.
            if( startInclusivity == otherStartInclusivity &&
                EqualsHelper.nullableEquals(startToken, otherStartToken) &&
                EqualsHelper.nullableEquals(endToken, otherEndToken) &&
                EqualsHelper.nullableEquals(endInclusivity, otherEndInclusivity) &&
                EqualsHelper.nullableEquals(variableName, otherVariableName)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash comes from the toString text, in which null fields print as "null".
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // Lists the class name and every field, so results parsed from "[1-5]" and "1-5" print the
        // same, while "1<=x<=5" differs by its variableName of x.
        result.append("class=" + getClass().getName());
        result.append(",startInclusivity=" + getStartInclusivity());
        result.append(",startToken=" + getStartToken());
        result.append(",endToken=" + getEndToken());
        result.append(",endInclusivity=" + getEndInclusivity());
        result.append(",variableName=" + getVariableName());
        result.append("]");

        return result.toString();
    }
}
