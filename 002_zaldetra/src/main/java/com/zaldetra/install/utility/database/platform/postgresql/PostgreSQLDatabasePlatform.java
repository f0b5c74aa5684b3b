package com.zaldetra.install.utility.database.platform.postgresql;

import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.postgresql.datatype.PostgreSQLSQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.postgresql.io.PostgreSQLDatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.postgresql.statement.PostgreSQLStatementBuilder;

import java.sql.Connection;
import java.util.List;

/**
 * PostgreSQL platform: installs the PostgreSQL data type and statement builders and the
 * PostgreSQL reserved words on the shared platform information, and supplies the PostgreSQL JDBC
 * reader.
 */
public class PostgreSQLDatabasePlatform extends DatabasePlatform {

    /**
     * Creates a new PostgreSQL database platform.
     */
    public PostgreSQLDatabasePlatform() {
        super();

        // The builders and keyword list changed below belong to the information the superclass
        // constructor has already prepared.
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();

        // Type names such as BYTEA and TEXT, and the PostgreSQL statements (ALTER COLUMN ... TYPE,
        // DROP INDEX without a table).
        databasePlatformInformation.setSQLDataTypeBuilder(new PostgreSQLSQLDataTypeBuilder());
        databasePlatformInformation.setStatementBuilder(new PostgreSQLStatementBuilder());

        // PostgreSQL reserved words that the standard list lacks; identifiers equal to one of
        // them are delimited with the default double quote.
        List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();

        // The keyword list is extended in place through the list getSQLKeywords returns. List.add
        // does not skip duplicates, so each word should appear once and only where the standard
        // list lacks it.
        sqlKeywords.add("ANALYSE");
        sqlKeywords.add("ANALYZE");
        sqlKeywords.add("ARRAY");
        sqlKeywords.add("ASYMMETRIC");
        sqlKeywords.add("BINARY");
        sqlKeywords.add("CONCURRENTLY");
        sqlKeywords.add("CURRENT_CATALOG");
        sqlKeywords.add("CURRENT_ROLE");
        sqlKeywords.add("CURRENT_SCHEMA");
        sqlKeywords.add("DO");
        sqlKeywords.add("FREEZE");
        sqlKeywords.add("ILIKE");
        sqlKeywords.add("ISNULL");
        sqlKeywords.add("LATERAL");
        sqlKeywords.add("LIMIT");
        sqlKeywords.add("LOCALTIME");
        sqlKeywords.add("LOCALTIMESTAMP");
        sqlKeywords.add("NOTNULL");
        sqlKeywords.add("OFFSET");
        sqlKeywords.add("PLACING");
        sqlKeywords.add("RETURNING");
        sqlKeywords.add("SIMILAR");
        sqlKeywords.add("SYMMETRIC");
        sqlKeywords.add("TABLESAMPLE");
        sqlKeywords.add("VARIADIC");
        sqlKeywords.add("VERBOSE");
        sqlKeywords.add("WINDOW");
    }

    /**
     * Each call creates a new PostgreSQL reader bound to this platform and the given connection.
     */
    @Override
    public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection) {
        // A new reader is made on every call and none is cached, so each connection gets its own
        // reader.
        return new PostgreSQLDatabaseModelJDBCReader(this, connection);
    }
}
