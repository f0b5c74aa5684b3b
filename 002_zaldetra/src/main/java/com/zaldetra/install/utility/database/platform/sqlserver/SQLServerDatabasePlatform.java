/*
 * Configures SQL Server behaviour on the platform information that the DatabasePlatform superclass
 * provides, and supplies the reader that loads an existing schema over JDBC. The constructor sets
 * up everything once: the data type builder that turns column types into SQL Server type clauses,
 * the statement builder, the system-generated primary key name prefixes, and extra reserved words.
 * The reader factory passes this platform into the reader, so the reader works with the
 * configuration set up here.
 */
package com.zaldetra.install.utility.database.platform.sqlserver;

import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.sqlserver.datatype.SQLServerSQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.sqlserver.io.SQLServerDatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.sqlserver.statement.SQLServerStatementBuilder;

import java.sql.Connection;
import java.util.List;

/**
 * SQL Server database platform
 */
public class SQLServerDatabasePlatform extends DatabasePlatform {

    /**
     * Constructor
     */
    public SQLServerDatabasePlatform() {
        // Everything below is written into the information object obtained from the superclass, so
        // none of it is replaced later in this constructor.
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();

        databasePlatformInformation.setSQLDataTypeBuilder(new SQLServerSQLDataTypeBuilder());
        databasePlatformInformation.setStatementBuilder(new SQLServerStatementBuilder());
        // Both prefixes are "PK__", the same prefix for constraint names and their backing index
        // names, so the two are recognised the same way as system-generated.
        databasePlatformInformation.setSystemGeneratedPrimaryKeyBackingIndexNamePrefix("PK__");
        databasePlatformInformation.setSystemGeneratedPrimaryKeyNamePrefix("PK__");

        // The words below are appended to the keyword list returned here, after any entries it
        // already holds. Add any further SQL Server reserved word with another add call.
        List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();

        sqlKeywords.add("BACKUP");
        sqlKeywords.add("BREAK");
        sqlKeywords.add("BROWSE");
        sqlKeywords.add("BULK");
        sqlKeywords.add("CHECKPOINT");
        sqlKeywords.add("CLUSTERED");
        sqlKeywords.add("COMPUTE");
        sqlKeywords.add("CONTAINS");
        sqlKeywords.add("CONTAINSTABLE");
        sqlKeywords.add("DATABASE");
        sqlKeywords.add("DBCC");
        sqlKeywords.add("DENY");
        sqlKeywords.add("DISK");
        sqlKeywords.add("DISTRIBUTED");
        sqlKeywords.add("DUMMY");
        sqlKeywords.add("DUMP");
        sqlKeywords.add("ERRLVL");
        sqlKeywords.add("EXIT");
        sqlKeywords.add("FILE");
        sqlKeywords.add("FILLFACTOR");
        sqlKeywords.add("FREETEXT");
        sqlKeywords.add("FREETEXTTABLE");
        sqlKeywords.add("FUNCTION");
        sqlKeywords.add("HOLDLOCK");
        sqlKeywords.add("IDENTITY_INSERT");
        sqlKeywords.add("IDENTITYCOL");
        sqlKeywords.add("IF");
        sqlKeywords.add("KILL");
        sqlKeywords.add("LINENO");
        sqlKeywords.add("LOAD");
        sqlKeywords.add("NOCHECK");
        sqlKeywords.add("NONCLUSTERED");
        sqlKeywords.add("OFF");
        sqlKeywords.add("OFFSETS");
        sqlKeywords.add("OPENDATASOURCE");
        sqlKeywords.add("OPENQUERY");
        sqlKeywords.add("OPENROWSET");
        sqlKeywords.add("OPENXML");
        sqlKeywords.add("OVER");
        sqlKeywords.add("PERCENT");
        sqlKeywords.add("PLAN");
        sqlKeywords.add("PRINT");
        sqlKeywords.add("PROC");
        sqlKeywords.add("RAISERROR");
        sqlKeywords.add("READTEXT");
        sqlKeywords.add("RECONFIGURE");
        sqlKeywords.add("REPLICATION");
        sqlKeywords.add("RESTORE");
        sqlKeywords.add("RETURN");
        sqlKeywords.add("ROWCOUNT");
        sqlKeywords.add("ROWGUIDCOL");
        sqlKeywords.add("RULE");
        sqlKeywords.add("SAVE");
        sqlKeywords.add("SETUSER");
        sqlKeywords.add("SHUTDOWN");
        sqlKeywords.add("STATISTICS");
        sqlKeywords.add("TEXTSIZE");
        sqlKeywords.add("TOP");
        sqlKeywords.add("TRAN");
        sqlKeywords.add("TRIGGER");
        sqlKeywords.add("TRUNCATE");
        sqlKeywords.add("TSEQUAL");
        sqlKeywords.add("UPDATETEXT");
        sqlKeywords.add("USE");
        sqlKeywords.add("WAITFOR");
        sqlKeywords.add("WHILE");
        sqlKeywords.add("WRITETEXT");
    }

    /**
     * Gives the reader this platform and the caller's connection. The platform information
     * configured in the constructor is reachable through the platform passed in.
     */
    @Override
    public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection) {
        // Return the Sql Server specific database model reader
        return (new SQLServerDatabaseModelJDBCReader(this, connection));
    }
}
