package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL BOOLEAN Data Type.
 * 
 */
public class BooleanSQLDataType extends AbstractBooleanSQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        return (SQLDataTypeCode.BOOLEAN);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public BooleanSQLDataType clone() // override clone method (returning BooleanSQLDataType rather than Object)
    {
        // Size is the only attribute carried into the new instance. A field added to this class
        // must be copied here too.
        BooleanSQLDataType result = new BooleanSQLDataType();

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
        boolean result = false;

        // A null obj fails instanceof, so the result is false. Subclasses pass the test, and equal
        // size alone makes two BOOLEAN types equal.
        if ((obj != null) &&
            (obj instanceof BooleanSQLDataType))
        {
            BooleanSQLDataType booleanSQLDataType = (BooleanSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = booleanSQLDataType.getSize();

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
        // The hash comes from toString, which carries the class name and the size compared in
        // equals, so equal instances hash alike.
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

        result.append("class=" + this.getClass().getName());
        // Size 1 prints as [class=...BooleanSQLDataType,size=1]. Any change to this text changes
        // the hash code too.
        result.append(",size=" + this.getSize());

        result.append("]");

        return (result.toString());
    }
}
