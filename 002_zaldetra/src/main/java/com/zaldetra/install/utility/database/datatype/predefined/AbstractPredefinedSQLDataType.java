package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;

/**
 * This class represents abstract predefined SQL Data Types.
 * 
 * The subclasses represent pre-existing "primitives" in the SQL language, e.g.,
 * CHAR, VARCHAR, INTEGER, etc. This is in contrast to user-defined types (UDTs).
 * 
 */
public abstract class AbstractPredefinedSQLDataType extends AbstractSQLDataType
{
}
