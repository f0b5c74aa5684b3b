package com.zaldetra.install.utility.database.datatype.predefined;

/**
 * This class represents abstract approximate number SQL Data Types.
 * 
 * The subclasses represent the data types FLOAT, REAL, and DOUBLE PRECISION.
 * 
 */
public abstract class AbstractApproximateNumericSQLDataType extends AbstractNumericSQLDataType
{
}
