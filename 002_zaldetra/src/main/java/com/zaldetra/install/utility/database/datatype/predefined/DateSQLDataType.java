package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL DATE Data Type.
 * 
 */
public class DateSQLDataType extends AbstractDatetimeSQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        return (SQLDataTypeCode.DATE);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public DateSQLDataType clone() // override clone method (returning DateSQLDataType rather than Object)
    {
        // DATE has no attributes of its own, so a bare new instance is already a complete copy.
        DateSQLDataType result = new DateSQLDataType();

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // With nothing to compare, instanceof alone decides: every DATE equals every other, and
        // null never does.
        if ((obj != null) &&
            (obj instanceof DateSQLDataType))
        {
            // no attributes to compare: any two instances are equal
            result = true;
        }

        return (result);
    }

    //**************************************************************************
    //** hashCode Method
    //**************************************************************************

    @Override
    public int hashCode()
    {
        // toString gives the same text for every DateSQLDataType, so all instances share one hash
        // code, as equals requires.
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

        result.append("]");

        return (result.toString());
    }
}
