/*
 * Models a DECIMAL column type from three numbers: the size and precision radix from the numeric
 * base class, and the scale stored here. clone, equals and toString each handle those three
 * values, and hashCode hashes the toString text, so a new setting must be added to all of them. No
 * strings or shared objects are involved, so copying and comparing are plain int operations.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;

/**
 * This class represents the SQL DECIMAL Data Type.
 * 
 */
public class DecimalSQLDataType extends AbstractExactNumericSQLDataType
implements ScalableSQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private int scale_ = -1;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        // Fixed code that marks this object as DECIMAL.
        return (SQLDataTypeCode.DECIMAL);
    }

    /**
     * Scale starts at -1 until setScale is called; the setter stores any int, negatives included,
     * with no check.
     */
    public int getScale() {return (scale_);}
    public void setScale(int scale) {scale_ = scale;}

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public DecimalSQLDataType clone() // override clone method (returning DecimalSQLDataType rather than Object)
    {
        // Made with new rather than super.clone(), so the copy is exactly a DecimalSQLDataType
        // whose defaults are then replaced by the three copied values.
        DecimalSQLDataType result = new DecimalSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // Ints are copied by value, so changing the clone afterwards never affects this object.
        int scale = this.getScale();
        // The radix defaults to 10 in the numeric base, so a clone of an untouched DECIMAL also
        // reports 10.
        int precisionRadix = this.getPrecisionRadix();

        // copy cloned attributes to result
        result.setSize(size);
        result.setScale(scale);
        result.setPrecisionRadix(precisionRadix);

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        // Stays false for null, for any object that is not a DecimalSQLDataType, and when any of
        // the three numbers differ.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof DecimalSQLDataType))
        {
            DecimalSQLDataType decimalSQLDataType = (DecimalSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = decimalSQLDataType.getSize();
            int scale = this.getScale();
            int otherScale = decimalSQLDataType.getScale();
            // The radix counts toward equality: two DECIMALs with size 10 and scale 2 are still
            // unequal if one has radix 10 and the other radix 2.
            int precisionRadix = this.getPrecisionRadix();
            int otherPrecisionRadix = decimalSQLDataType.getPrecisionRadix();

            // check numeric (scalar) attributes
            if ((size == otherSize) &&
                (scale == otherScale) &&
                (precisionRadix == otherPrecisionRadix))
            {
                // if check completes, it returns true
                result = true;
            }
        }

        return (result);
    }

    //**************************************************************************
    //** hashCode Method
    //**************************************************************************

    @Override
    public int hashCode()
    {
        // Hashes the toString text, so the hash depends on the same three numbers that equals
        // checks. For example, a DECIMAL with nothing set prints its class name followed by
        // ",size=-1,scale=-1,precisionRadix=10".
        return (this.toString().hashCode());
    }

    //**************************************************************************
    //** toString Method
    //**************************************************************************

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");

        // The class name is part of the text, so the hash also depends on the runtime class.
        result.append("class=" + this.getClass().getName());
        result.append(",size=" + this.getSize());
        result.append(",scale=" + this.getScale());
        result.append(",precisionRadix=" + this.getPrecisionRadix());

        result.append("]");

        return (result.toString());
    }
}
