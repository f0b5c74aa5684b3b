package com.zaldetra.install.utility.database.datatype;

import java.sql.Types;

/**
 * The codes of the SQL data types known to the database model. Each code carries the
 * {@link java.sql.Types} constant that a JDBC driver reports for it, and its name is the SQL
 * keyword of the type (for example VARCHAR), which is how the type builders and the DB2 reader
 * map between names and codes.
 */
public enum SQLDataTypeCode
{
    /**
     * Constants are kept in alphabetical order. Renaming one changes the SQL keyword it stands
     * for, and reordering changes ordinal() and the order of values().
     */
    BIGINT(Types.BIGINT),
    BINARY(Types.BINARY),
    BIT(Types.BIT),
    BLOB(Types.BLOB),
    BOOLEAN(Types.BOOLEAN),
    CHAR(Types.CHAR),
    CLOB(Types.CLOB),
    DATE(Types.DATE),
    DECIMAL(Types.DECIMAL),
    DOUBLE(Types.DOUBLE),
    FLOAT(Types.FLOAT),
    INTEGER(Types.INTEGER),
    LONGNVARCHAR(Types.LONGNVARCHAR),
    LONGVARBINARY(Types.LONGVARBINARY),
    LONGVARCHAR(Types.LONGVARCHAR),
    NCHAR(Types.NCHAR),
    NCLOB(Types.NCLOB),
    NUMERIC(Types.NUMERIC),
    NVARCHAR(Types.NVARCHAR),
    OTHER(Types.OTHER),
    REAL(Types.REAL),
    SMALLINT(Types.SMALLINT),
    TIME(Types.TIME),
    TIMESTAMP(Types.TIMESTAMP),
    TINYINT(Types.TINYINT),
    VARBINARY(Types.VARBINARY),
    VARCHAR(Types.VARCHAR);

    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private final int jdbcType_;

    //**************************************************************************
    //** Constructor
    //**************************************************************************

    private SQLDataTypeCode(int jdbcType)
    {
        // Set once per constant when the enum loads and never reassigned, so each code always
        // reports the same JDBC type.
        jdbcType_ = jdbcType;
    }

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    /**
     * Returns the {@link java.sql.Types} code of this data type, as found in the DATA_TYPE column
     * of {@link java.sql.DatabaseMetaData#getColumns}.
     */
    public int getJDBCType()
    {
        // For example VARCHAR returns Types.VARCHAR. No two codes here share a Types constant, so
        // the value identifies one code.
        return (jdbcType_);
    }
}
