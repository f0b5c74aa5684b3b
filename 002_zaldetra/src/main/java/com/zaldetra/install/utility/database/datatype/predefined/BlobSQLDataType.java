package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL BLOB Data Type.
 * 
 */
public class BlobSQLDataType extends AbstractBinarySQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private Multiplier multiplier_ = Multiplier.NOT_SPECIFIED;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        return (SQLDataTypeCode.BLOB);
    }

    /**
     * Returns NOT_SPECIFIED until a setter call replaces it, and null if null was set.
     */
    public Multiplier getMultiplier() {return (multiplier_);}
    /**
     * The multiplier defaults to NOT_SPECIFIED and is stored unchecked, and equals, clone and
     * toString all include it.
     */
    public void setMultiplier(Multiplier multiplier) {multiplier_ = multiplier;}

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public BlobSQLDataType clone() // override clone method (returning BlobSQLDataType rather than Object)
    {
        BlobSQLDataType result = new BlobSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // The multiplier reference is handed to the clone as is, so the original and the clone
        // hold the same object.
        Multiplier multiplier = this.getMultiplier();

        // copy cloned attributes to result
        result.setSize(size);
        result.setMultiplier(multiplier);

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Multipliers are compared with ==, so they match only when both refer to the same object
        // or both are null. Size must also agree.
        if ((obj != null) &&
            (obj instanceof BlobSQLDataType))
        {
            BlobSQLDataType blobSQLDataType = (BlobSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = blobSQLDataType.getSize();
            Multiplier multiplier = this.getMultiplier();
            Multiplier otherMultiplier = blobSQLDataType.getMultiplier();

            // check numeric (scalar) attributes
            if ((size == otherSize) &&
                (multiplier == otherMultiplier))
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
        result.append(",size=" + this.getSize());
        // A null multiplier prints as multiplier=null. toString and hashCode therefore still work
        // after setMultiplier(null), and size plus multiplier both feed the hash.
        result.append(",multiplier=" + this.getMultiplier());

        result.append("]");

        return (result.toString());
    }
}
