package com.zaldetra.install.utility.database.datatype.predefined;

/**
 * This class represents abstract exact number SQL Data Types.
 * 
 * The subclasses represent the data types DECIMAL, NUMERIC, SMALLINT, INTEGER, BIGINT.
 * 
 */
public abstract class AbstractExactNumericSQLDataType extends AbstractNumericSQLDataType
{
}
