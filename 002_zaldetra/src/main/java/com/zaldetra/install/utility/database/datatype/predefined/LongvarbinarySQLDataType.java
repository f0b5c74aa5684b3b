package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL LONGVARBINARY Data Type.
 * 
 */
public class LongvarbinarySQLDataType extends AbstractBinarySQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        return (SQLDataTypeCode.LONGVARBINARY);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public LongvarbinarySQLDataType clone() // override clone method (returning LongvarbinarySQLDataType rather than Object)
    {
        // Built through the constructor rather than super.clone, so no Cloneable contract is
        // involved; only size exists to copy for a binary type.
        LongvarbinarySQLDataType result = new LongvarbinarySQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();

        // copy cloned attributes to result
        result.setSize(size);

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        // Only size is compared; binary types carry no precision radix here, and the class fixes
        // the LONGVARBINARY type code. A null or other-typed argument leaves the result false.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof LongvarbinarySQLDataType))
        {
            LongvarbinarySQLDataType longvarbinarySQLDataType = (LongvarbinarySQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = longvarbinarySQLDataType.getSize();

            // check numeric (scalar) attributes
            if ((size == otherSize))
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
        // attributes equals compares, so change both together. Do not resize an instance held as a
        // key in a hash set or map.
        return (this.toString().hashCode());
    }

    //**************************************************************************
    //** toString Method
    //**************************************************************************

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        // With size 1000 this gives "[class=" plus the full class name, then ",size=1000]".
        result.append("[");

        result.append("class=" + this.getClass().getName());
        result.append(",size=" + this.getSize());

        result.append("]");

        return (result.toString());
    }
}
