package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;

/**
 * This class represents Abstract boolean SQL Data Types.
 * 
 * The subclass represents the data type BOOLEAN.
 * 
 */
public abstract class AbstractBooleanSQLDataType extends AbstractPredefinedSQLDataType
implements SizableSQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private int size_ = -1;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    public int getSize() {return (size_);}
    /**
     * The setter accepts any value without checking it, and -1 is the default that the getter
     * returns until a size has been set.
     */
    public void setSize(int size) {size_ = size;}

}
