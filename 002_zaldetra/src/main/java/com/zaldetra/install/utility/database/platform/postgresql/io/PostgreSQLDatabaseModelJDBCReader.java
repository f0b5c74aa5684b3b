/*
 * Refines the column types read through JDBC for PostgreSQL by turning very large varchar columns
 * into CLOB columns. The constructor hands the platform and connection to DatabaseModelJDBCReader.
 * readColumnDataType first lets the inherited reader map the result-set row, then only rewrites
 * the result when it is a VarcharSQLDataType above the size limit.
 */
package com.zaldetra.install.utility.database.platform.postgresql.io;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * The Class PostgreSQLDatabaseModelJDBCReader.
 * <p/>
 */
public class PostgreSQLDatabaseModelJDBCReader extends DatabaseModelJDBCReader {

    /**
     * Instantiates a new postgre sql database model jdbc reader.
     * 
     * @param databasePlatform
     *            the database platform
     * @param connection
     *            the connection
     */
    public PostgreSQLDatabaseModelJDBCReader(DatabasePlatform databasePlatform, Connection connection) {
        super(databasePlatform, connection);
    }

    @Override
    public AbstractSQLDataType readColumnDataType(ResultSet resultSet) throws SQLException {
        // The inherited reader does the general mapping; this override only post-processes its
        // result, so any type other than varchar passes through unchanged.
        AbstractSQLDataType result = super.readColumnDataType(resultSet);

        if (result instanceof VarcharSQLDataType) {
            // Very large varchar columns are treated as CLOB
            VarcharSQLDataType varcharSQLDataType = (VarcharSQLDataType) result;
            int size = varcharSQLDataType.getSize();
            // The comparison is strict: a size of 10000000 stays varchar, while 10485760 becomes a
            // CLOB that carries the same size 10485760.
            if (size > 10000000) {
                ClobSQLDataType clobSQLDataType = new ClobSQLDataType();
                clobSQLDataType.setSize(size);
                result = clobSQLDataType;
            }
        }

        return result;
    }

}
