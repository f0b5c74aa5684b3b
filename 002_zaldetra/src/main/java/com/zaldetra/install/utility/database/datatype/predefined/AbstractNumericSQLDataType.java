package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;

/**
 * This class represents abstract Numeric SQL Data Types.
 * 
 * The subclasses represent the data types DECIMAL, NUMERIC, SMALLINT, INTEGER, BIGINT,
 * FLOAT, REAL, and DOUBLE PRECISION.
 * 
 */
public abstract class AbstractNumericSQLDataType extends AbstractPredefinedSQLDataType
implements SizableSQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private int size_ = -1;
    /**
     * The radix defaults to 10, so precision counts decimal digits unless a caller sets another
     * radix.
     */
    private int precisionRadix_ = 10;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    public int getSize() {return (size_);}
    public void setSize(int size) {size_ = size;}

    public int getPrecisionRadix() {return (precisionRadix_);}
    /**
     * The radix is stored without validation, and DECIMAL's equals, clone and toString all include
     * it.
     */
    public void setPrecisionRadix(int precisionRadix) {precisionRadix_ = precisionRadix;}

}
