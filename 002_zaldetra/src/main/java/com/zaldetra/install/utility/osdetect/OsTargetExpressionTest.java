/*
 * Holds one property/operator/value triple, as read from a targets XML test element, and decides
 * it against an OsPlatform. evaluate looks the property name up on the platform. It then picks the
 * OsProperty comparison method that matches the operator string and hands it the raw value string.
 * The three fields can be changed through setters. equals, hashCode and toString are all derived
 * from those same three fields, and clone builds a new instance from their values.
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * OsTargetExpressionTest is an atomic expression tested against the predetermined OS platform values.
 */
public class OsTargetExpressionTest implements PublicallyCloneable<OsTargetExpressionTest> {
    /**
     * Operator names are compared case-sensitively with String.equals in evaluate, so an operator
     * such as "equals" or "LESS-THAN" matches none of these constants and the test evaluates to
     * false.
     */
    public static final String EQUALS_OPERATOR = "EQUALS";
    public static final String NOT_EQUALS_OPERATOR = "NOT_EQUALS";
    public static final String LESS_THAN_OPERATOR = "LESS_THAN";
    public static final String LESS_THAN_OR_EQUALS_OPERATOR = "LESS_THAN_OR_EQUALS";
    public static final String GREATER_THAN_OPERATOR = "GREATER_THAN";
    public static final String GREATER_THAN_OR_EQUALS_OPERATOR = "GREATER_THAN_OR_EQUALS";
    public static final String MATCHES_OPERATOR = "MATCHES";
    public static final String NOT_MATCHES_OPERATOR = "NOT_MATCHES";

    /**
     * Name of the platform property to look up; passed unchanged to OsPlatform.getOsProperty.
     */
    private String property_;
    private String operator_;
    /**
     * Right-hand operand, kept as a string; evaluate never parses it and only passes it to the
     * chosen OsProperty comparison method.
     */
    private String value_;

    /**
     * Constructor.
     * @param property the property
     * @param operator the operator.
     * @param value the value
     */
    public OsTargetExpressionTest(String property, String operator, String value) {
        property_ = property;
        operator_ = operator;
        value_ = value;
    }

    /**
     * @return Returns the property.
     */
    public String getProperty() {
        return property_;
    }

    /**
     * @param property The property to set.
     */
    public void setProperty(String property) {
        property_ = property;
    }

    /**
     * @return Returns the operator.
     */
    public String getOperator() {
        return operator_;
    }

    /**
     * @param operator The operator to set.
     */
    public void setOperator(String operator) {
        operator_ = operator;
    }

    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value_;
    }

    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        value_ = value;
    }

    /**
     * Evaluate this expression against the detected OS platform.
     * @param platform the OS platform
     * @return true on successfully evaluating this expression against the OS platform
     */
    public boolean evaluate(OsPlatform platform) {
        // default is false unless something can be verified to be true
        boolean result = false;

        String property = getProperty();
        String operator = getOperator();
        String value = getValue();

        // When getOsProperty returns null, the test stays false whatever the operator is. Example:
        // property "p", operator LESS_THAN, value "5" calls propertyInstance.lessThan("5") and
        // returns its answer.
        OsProperty propertyInstance = platform.getOsProperty(property);
        if(propertyInstance != null) {
            // Only the first matching branch runs; an operator outside the eight constants leaves
            // result false.
            if(operator.equals(EQUALS_OPERATOR)) {
                result = propertyInstance.equals(value);
            } else if(operator.equals(NOT_EQUALS_OPERATOR)) {
                result = propertyInstance.notEquals(value);
            } else if(operator.equals(LESS_THAN_OPERATOR)) {
                result = propertyInstance.lessThan(value);
            } else if(operator.equals(LESS_THAN_OR_EQUALS_OPERATOR)) {
                result = propertyInstance.lessThanOrEquals(value);
            } else if(operator.equals(GREATER_THAN_OPERATOR)) {
                result = propertyInstance.greaterThan(value);
            } else if(operator.equals(GREATER_THAN_OR_EQUALS_OPERATOR)) {
                result = propertyInstance.greaterThanOrEquals(value);
            } else if(operator.equals(MATCHES_OPERATOR)) {
                result = propertyInstance.matches(value);
            } else if(operator.equals(NOT_MATCHES_OPERATOR)) {
                result = propertyInstance.notMatches(value);
            }
        }

        // return the result
        return result;
    }

    /**
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    public OsTargetExpressionTest clone() {
        // Each field passes through CloneHelper.nullableClone on its own, and the copy is built
        // through the constructor, so later setter calls on either object leave the other
        // unchanged.
        String property = CloneHelper.nullableClone(getProperty());
        String operator = CloneHelper.nullableClone(getOperator());
        String value = CloneHelper.nullableClone(getValue());
        return new OsTargetExpressionTest(property, operator, value);
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj != null && obj instanceof OsTargetExpressionTest) {
            final OsTargetExpressionTest osTargetExpressionTest = (OsTargetExpressionTest)obj;
            String property = this.getProperty();
            String otherProperty = osTargetExpressionTest.getProperty();
            String operator = this.getOperator();
            String otherOperator = osTargetExpressionTest.getOperator();
            String value = this.getValue();
            String otherValue = osTargetExpressionTest.getValue();
    
            // The three fields are compared in pairs through EqualsHelper.nullableEquals; any one
            // mismatch keeps result false.
            if(EqualsHelper.nullableEquals(property, otherProperty) &&
               EqualsHelper.nullableEquals(operator, otherOperator) &&
               EqualsHelper.nullableEquals(value, otherValue)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // The hash comes from toString, which contains the class name and all three fields. A
        // setter call therefore changes the hash, so an instance should not be mutated while it is
        // held in a hash-based collection.
        return toString().hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Null fields appear as the text "null" through string concatenation, giving for example
        // [class=...OsTargetExpressionTest,property=p,operator=EQUALS,value=v].
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",property=" + getProperty());
        result.append(",operator=" + getOperator());
        result.append(",value=" + getValue());
        result.append("]");

        // return the result
        return result.toString();
    }
}
