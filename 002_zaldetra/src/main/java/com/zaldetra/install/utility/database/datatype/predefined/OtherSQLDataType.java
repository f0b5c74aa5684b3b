/*
 * Describes a predefined SQL type reported under the OTHER code, identified by a free-form type
 * name and carrying its own size, scale and precision radix fields instead of inheriting them.
 * clone, equals and toString all work over those four values in the same order. hashCode is taken
 * from the toString text, so two equal instances of this class produce the same hash. No setter
 * validates its argument.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;

public class OtherSQLDataType extends AbstractPredefinedSQLDataType implements SizableSQLDataType, ScalableSQLDataType {

    /**
     * Null until setTypeName is called.
     */
    private String typeName_ = null;
    /**
     * Size and scale both start at -1 and keep it until their setters run.
     */
    private int size_ = -1;
    private int scale_ = -1;

    // 10 is the default value for precisionRadix.
    private int precisionRadix_ = 10;

    @Override
    public SQLDataTypeCode getSQLDataTypeCode() {
        return SQLDataTypeCode.OTHER;
    }

    public String getTypeName() {
        return typeName_;
    }

    public void setTypeName(String typeName) {
        this.typeName_ = typeName;
    }

    public int getSize() {
        return size_;
    }

    public void setSize(int size) {
        this.size_ = size;
    }

    public int getScale() {
        return scale_;
    }

    public void setScale(int scale) {
        this.scale_ = scale;
    }

    public int getPrecisionRadix() {
        return precisionRadix_;
    }

    public void setPrecisionRadix(int precisionRadix) {
        this.precisionRadix_ = precisionRadix;
    }

    @Override
    public OtherSQLDataType clone() {
        OtherSQLDataType result = new OtherSQLDataType();

        // Only the type name goes through CloneHelper.nullableClone; the three int values are
        // copied by value.
        String typeName = CloneHelper.nullableClone(getTypeName());
        int size = getSize();
        int scale = getScale();
        int precisionRadix = getPrecisionRadix();

        result.setTypeName(typeName);
        result.setSize(size);
        result.setScale(scale);
        result.setPrecisionRadix(precisionRadix);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // A null argument or an object of another class yields false.
        if((obj != null) && (obj instanceof OtherSQLDataType)) {
            OtherSQLDataType otherSQLDataType = (OtherSQLDataType)obj;

            String typeName = getTypeName();
            String otherTypeName = otherSQLDataType.getTypeName();

            int size = getSize();
            int otherSize = otherSQLDataType.getSize();

            int scale = getScale();
            int otherScale = otherSQLDataType.getScale();

            int precisionRadix = getPrecisionRadix();
            int otherPrecisionRadix = otherSQLDataType.getPrecisionRadix();

            // All four values must match; the type name, which starts null, is compared through
            // EqualsHelper.nullableEquals while the ints use ==.
            if((EqualsHelper.nullableEquals(typeName, otherTypeName)) &&
                (size == otherSize) &&
                (scale == otherScale) &&
                (precisionRadix == otherPrecisionRadix)) {
                result = true;
            }

        }

        return result;
    }

    @Override
    public int hashCode() {
        // With no setter called the hashed text is
        // "[class=com.zaldetra.install.utility.database.datatype.predefined.OtherSQLDataType,typeName=null,size=-1,scale=-1,precisionRadix=10]".
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + this.getClass().getName());
        // A null type name is printed as "null" by the string concatenation.
        result.append(",typeName=" + getTypeName());
        result.append(",size=" + getSize());
        result.append(",scale=" + getScale());
        result.append(",precisionRadix=" + getPrecisionRadix());

        result.append("]");

        return result.toString();
    }
}
