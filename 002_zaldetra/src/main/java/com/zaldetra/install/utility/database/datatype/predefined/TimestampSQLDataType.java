/*
 * Describes a TIMESTAMP column type by an optional precision and a time zone setting. precision is
 * a boxed Integer that starts null, and the zone setting starts as NOT_SPECIFIED. clone, equals
 * and toString each use exactly these two values, and hashCode hashes the toString text, so equal
 * instances of this class produce equal hashes.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

public class TimestampSQLDataType extends AbstractDatetimeSQLDataType {

    /**
     * Null until setPrecision is called; any Integer value is accepted without a range check.
     */
    private Integer precision_ = null;
    private WithOrWithoutTimeZone withOrWithoutTimeZone_ = WithOrWithoutTimeZone.NOT_SPECIFIED;

    @Override
    public SQLDataTypeCode getSQLDataTypeCode() {
        return SQLDataTypeCode.TIMESTAMP;
    }

    public Integer getPrecision() {
        return precision_;
    }

    public void setPrecision(Integer precision) {
        this.precision_ = precision;
    }

    public WithOrWithoutTimeZone getWithOrWithoutTimeZone() {
        return withOrWithoutTimeZone_;
    }

    public void setWithOrWithoutTimeZone(WithOrWithoutTimeZone withOrWithoutTimeZone) {
        this.withOrWithoutTimeZone_ = withOrWithoutTimeZone;
    }

    @Override
    public TimestampSQLDataType clone() {
        TimestampSQLDataType result = new TimestampSQLDataType();

        // The boxed precision is shared with the copy, which is harmless because Integer objects
        // cannot be modified.
        Integer precision = getPrecision();
        WithOrWithoutTimeZone withOrWithoutTimeZone = getWithOrWithoutTimeZone();

        result.setPrecision(precision);
        result.setWithOrWithoutTimeZone(withOrWithoutTimeZone);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Null, or an object that is not a TimestampSQLDataType, compares unequal.
        if((obj != null) && (obj instanceof TimestampSQLDataType)) {
            TimestampSQLDataType timestampSQLDataType = (TimestampSQLDataType)obj;

            Integer precision = getPrecision();
            Integer otherPrecision = timestampSQLDataType.getPrecision();

            WithOrWithoutTimeZone withOrWithoutTimeZone = getWithOrWithoutTimeZone();
            WithOrWithoutTimeZone otherWithOrWithoutTimeZone = timestampSQLDataType.getWithOrWithoutTimeZone();

            // Both values must match; precision, which may still hold its null default, is
            // compared with EqualsHelper.nullableEquals, and the zone setting with ==.
            if((EqualsHelper.nullableEquals(precision, otherPrecision)) &&
               (withOrWithoutTimeZone == otherWithOrWithoutTimeZone)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash follows the toString text, so a new field must appear in both equals and
        // toString for equal objects to keep hashing alike.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + this.getClass().getName());
        // A null precision is printed as "null" by the string concatenation.
        result.append(",precision=" + getPrecision());
        result.append(",withOrWithoutTimeZone=" + getWithOrWithoutTimeZone());

        result.append("]");

        return result.toString();
    }
}
