/*
 * Describes a NUMERIC column type by size, scale and precision radix; size and radix live in the
 * exact-numeric superclass and only scale is held here. clone, equals and toString each work over
 * those same three values, so a clone compares equal to its source. hashCode is taken from the
 * toString text, so equal instances of this class also hash alike.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;

public class NumericSQLDataType extends AbstractExactNumericSQLDataType implements ScalableSQLDataType {

    /**
     * Holds -1 until setScale is called, and setScale accepts any int without a range check.
     */
    private int scale_ = -1;

    @Override
    public SQLDataTypeCode getSQLDataTypeCode() {
        return SQLDataTypeCode.NUMERIC;
    }

    public int getScale() {
        return scale_;
    }

    public void setScale(int scale) {
        this.scale_ = scale;
    }

    @Override
    public NumericSQLDataType clone() {
        NumericSQLDataType result = new NumericSQLDataType();

        // Size and radix are read through inherited getters and copied by value into the new
        // instance.
        int size = getSize();
        int scale = getScale();
        int precisionRadix = getPrecisionRadix();

        result.setSize(size);
        result.setScale(scale);
        result.setPrecisionRadix(precisionRadix);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // A null argument, or any object that is not a NumericSQLDataType, leaves the result
        // false.
        if((obj != null) && (obj instanceof NumericSQLDataType)) {
            NumericSQLDataType numericSQLDataType = (NumericSQLDataType)obj;

            int size = getSize();
            int otherSize = numericSQLDataType.getSize();

            int scale = getScale();
            int otherScale = numericSQLDataType.getScale();

            int precisionRadix = getPrecisionRadix();
            int otherPrecisionRadix = numericSQLDataType.getPrecisionRadix();

            if((size == otherSize) && (scale == otherScale) && (precisionRadix == otherPrecisionRadix)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // With size 10, scale 2 and radix 10 the hashed text is
        // "[class=com.zaldetra.install.utility.database.datatype.predefined.NumericSQLDataType,size=10,scale=2,precisionRadix=10]".
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + this.getClass().getName());
        result.append(",size=" + getSize());
        result.append(",scale=" + getScale());
        result.append(",precisionRadix=" + getPrecisionRadix());

        result.append("]");

        return result.toString();
    }
}
