package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;

/**
 * This class represents abstract binary SQL Data Types.
 * 
 * The subclasses represent the data types BIT and BINARY.
 * 
 */
public abstract class AbstractBinarySQLDataType extends AbstractPredefinedSQLDataType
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
