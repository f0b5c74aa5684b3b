package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL REAL Data Type.
 * 
 */
public class RealSQLDataType extends AbstractApproximateNumericSQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        return (SQLDataTypeCode.REAL);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public RealSQLDataType clone() // override clone method (returning RealSQLDataType rather than Object)
    {
        // Built through the constructor rather than super.clone, so no Cloneable contract is
        // involved; the narrowed return type spares callers a cast.
        RealSQLDataType result = new RealSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        int precisionRadix = this.getPrecisionRadix();

        // copy cloned attributes to result
        result.setSize(size);
        result.setPrecisionRadix(precisionRadix);

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        // Only size and precision radix are compared; the class already fixes the REAL type code,
        // so that needs no check. A null or non-REAL argument leaves the result false.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof RealSQLDataType))
        {
            RealSQLDataType realSQLDataType = (RealSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = realSQLDataType.getSize();
            int precisionRadix = this.getPrecisionRadix();
            int otherPrecisionRadix = realSQLDataType.getPrecisionRadix();

            // check numeric (scalar) attributes
            if ((size == otherSize) &&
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
        // Hashing the toString text matches equals only while toString lists exactly the
        // attributes equals compares, so change both together. The hash follows size, so do not
        // resize an instance held as a key in a hash set or map.
        return (this.toString().hashCode());
    }

    //**************************************************************************
    //** toString Method
    //**************************************************************************

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        // With size 24 and radix 2 this gives "[class=" plus the full class name, then
        // ",size=24,precisionRadix=2]".
        result.append("[");

        result.append("class=" + this.getClass().getName());
        result.append(",size=" + this.getSize());
        result.append(",precisionRadix=" + this.getPrecisionRadix());

        result.append("]");

        return (result.toString());
    }
}
