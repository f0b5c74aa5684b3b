/*
 * Describes a TIME column type by an optional precision and a time zone setting. precision is a
 * boxed Integer that starts null, and the zone setting starts as NOT_SPECIFIED. clone copies both,
 * equals compares both, and toString prints both; hashCode is taken from that text, so equal
 * instances of this class hash alike.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

public class TimeSQLDataType extends AbstractDatetimeSQLDataType {

    private WithOrWithoutTimeZone withOrWithoutTimeZone_ = WithOrWithoutTimeZone.NOT_SPECIFIED;
    /**
     * Stays null until setPrecision is called with a value; the setter accepts any Integer,
     * including null.
     */
    private Integer precision_ = null;

    public Integer getPrecision() {
        return precision_;
    }

    public void setPrecision(Integer precision) {
        this.precision_ = precision;
    }

    @Override
    public SQLDataTypeCode getSQLDataTypeCode() {
        return SQLDataTypeCode.TIME;
    }

    public WithOrWithoutTimeZone getWithOrWithoutTimeZone() {
        return withOrWithoutTimeZone_;
    }

    public void setWithOrWithoutTimeZone(WithOrWithoutTimeZone withOrWithoutTimeZone) {
        this.withOrWithoutTimeZone_ = withOrWithoutTimeZone;
    }

    @Override
    public TimeSQLDataType clone() {
        TimeSQLDataType result = new TimeSQLDataType();

        // Integer is immutable, so sharing the same boxed precision with the copy cannot let one
        // instance change the other.
        Integer precision = getPrecision();
        WithOrWithoutTimeZone withOrWithoutTimeZone = getWithOrWithoutTimeZone();

        result.setPrecision(precision);
        result.setWithOrWithoutTimeZone(withOrWithoutTimeZone);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // A null argument or an object of any other class yields false.
        if((obj != null) && (obj instanceof TimeSQLDataType)) {
            TimeSQLDataType timeSQLDataType = (TimeSQLDataType)obj;

            Integer precision = getPrecision();
            Integer otherPrecision = timeSQLDataType.getPrecision();

            WithOrWithoutTimeZone withOrWithoutTimeZone = getWithOrWithoutTimeZone();
            WithOrWithoutTimeZone otherWithOrWithoutTimeZone = timeSQLDataType.getWithOrWithoutTimeZone();

            // Precision goes through EqualsHelper.nullableEquals because the boxed field starts
            // null; the zone setting is compared by reference with ==.
            if((EqualsHelper.nullableEquals(precision, otherPrecision)) &&
               (withOrWithoutTimeZone ==  otherWithOrWithoutTimeZone)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // A fresh instance hashes text containing ",precision=null", so two instances with no
        // precision set share the same text and hash.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + this.getClass().getName());
        result.append(",precision=" + getPrecision());
        result.append(",withOrWithoutTimeZone=" + getWithOrWithoutTimeZone());

        result.append("]");

        return result.toString();
    }
}
