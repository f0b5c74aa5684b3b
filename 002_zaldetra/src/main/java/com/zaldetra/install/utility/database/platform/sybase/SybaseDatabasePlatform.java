package com.zaldetra.install.utility.database.platform.sybase;

import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.sqlserver.datatype.SQLServerSQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.sybase.io.SybaseDatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.sybase.statement.SybaseDatabaseModelStatementComparator;
import com.zaldetra.install.utility.database.platform.sybase.statement.SybaseStatementBuilder;
import com.zaldetra.install.utility.database.statement.DatabaseModelStatementComparator;

import java.sql.Connection;
import java.util.List;

/**
 * Sybase platform: installs the Sybase statement builder and reserved words on the shared
 * platform information, and supplies the Sybase JDBC reader and the comparator that brackets
 * statements with delimited identifiers in SET quoted_identifier ON and OFF.
 */
public class SybaseDatabasePlatform extends DatabasePlatform {

    /**
     * Creates a new Sybase database platform.
     */
    public SybaseDatabasePlatform() {
        super();

        // The builders and keyword list changed below belong to the information the superclass
        // constructor has already prepared, so they replace or extend the standard setup.
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();

        // Sybase shares the Transact-SQL type names with SQL Server (INT, DATETIME, VARBINARY,
        // FLOAT), so the SQL Server type builder writes its data type clauses.
        databasePlatformInformation.setSQLDataTypeBuilder(new SQLServerSQLDataTypeBuilder());
        // The Sybase builder writes the statements themselves, while the data type clauses inside
        // them come from the SQL Server builder set above; the two are chosen independently.
        databasePlatformInformation.setStatementBuilder(new SybaseStatementBuilder());

        // Transact-SQL reserved words that the standard list lacks.
        List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();

        // The keyword list is extended in place through the list getSQLKeywords returns, so these
        // words take effect for this platform's identifier handling. List.add does not skip
        // duplicates, so each word should appear once and only where the standard list lacks it.
        // An identifier matching one of these words gets delimited, and delimited identifiers are
        // what lead the comparator to wrap a statement in SET quoted_identifier ON and OFF, so
        // adding a word here can change the emitted script.
        sqlKeywords.add("ARITH_OVERFLOW");
        sqlKeywords.add("BREAK");
        sqlKeywords.add("BROWSE");
        sqlKeywords.add("BULK");
        sqlKeywords.add("CHAR_CONVERT");
        sqlKeywords.add("CHECKPOINT");
        sqlKeywords.add("CLUSTERED");
        sqlKeywords.add("COMPUTE");
        sqlKeywords.add("CONFIRM");
        sqlKeywords.add("CONTROLROW");
        sqlKeywords.add("DATABASE");
        sqlKeywords.add("DBCC");
        sqlKeywords.add("DETERMINISTIC");
        sqlKeywords.add("DISK");
        sqlKeywords.add("DUMMY");
        sqlKeywords.add("DUMP");
        sqlKeywords.add("ENDTRAN");
        sqlKeywords.add("ERRLVL");
        sqlKeywords.add("ERRORDATA");
        sqlKeywords.add("ERROREXIT");
        sqlKeywords.add("EXCLUSIVE");
        sqlKeywords.add("EXIT");
        sqlKeywords.add("EXP_ROW_SIZE");
        sqlKeywords.add("FILLFACTOR");
        sqlKeywords.add("FUNC");
        sqlKeywords.add("FUNCTION");
        sqlKeywords.add("HOLDLOCK");
        sqlKeywords.add("IDENTITY_GAP");
        sqlKeywords.add("IDENTITY_INSERT");
        sqlKeywords.add("IDENTITY_START");
        sqlKeywords.add("IF");
        sqlKeywords.add("INOUT");
        sqlKeywords.add("INSTALL");
        sqlKeywords.add("JAR");
        sqlKeywords.add("KILL");
        sqlKeywords.add("LINENO");
        sqlKeywords.add("LOAD");
        sqlKeywords.add("LOCK");
        sqlKeywords.add("MAX_ROWS_PER_PAGE");
        sqlKeywords.add("MEMBERSHIP");
        sqlKeywords.add("MIRROR");
        sqlKeywords.add("MIRROREXIT");
        sqlKeywords.add("MODIFY");
        sqlKeywords.add("NEW");
        sqlKeywords.add("NOHOLDLOCK");
        sqlKeywords.add("NONCLUSTERED");
        sqlKeywords.add("NUMERIC_TRUNCATION");
        sqlKeywords.add("OFF");
        sqlKeywords.add("OFFSETS");
        sqlKeywords.add("ONCE");
        sqlKeywords.add("ONLINE");
        sqlKeywords.add("OUT");
        sqlKeywords.add("OVER");
        sqlKeywords.add("PARTITION");
        sqlKeywords.add("PERM");
        sqlKeywords.add("PERMANENT");
        sqlKeywords.add("PLAN");
        sqlKeywords.add("PRINT");
        sqlKeywords.add("PROC");
        sqlKeywords.add("PROCESSEXIT");
        sqlKeywords.add("PROXY_TABLE");
        sqlKeywords.add("QUIESCE");
        sqlKeywords.add("RAISERROR");
        sqlKeywords.add("READPAST");
        sqlKeywords.add("READTEXT");
        sqlKeywords.add("RECONFIGURE");
        sqlKeywords.add("REMOVE");
        sqlKeywords.add("REORG");
        sqlKeywords.add("REPLACE");
        sqlKeywords.add("REPLICATION");
        sqlKeywords.add("RESERVEPAGEGAP");
        sqlKeywords.add("RETURN");
        sqlKeywords.add("RETURNS");
        sqlKeywords.add("ROLE");
        sqlKeywords.add("ROWCOUNT");
        sqlKeywords.add("RULE");
        sqlKeywords.add("SAVE");
        sqlKeywords.add("SETUSER");
        sqlKeywords.add("SHARED");
        sqlKeywords.add("SHUTDOWN");
        sqlKeywords.add("STATISTICS");
        sqlKeywords.add("STRINGSIZE");
        sqlKeywords.add("STRIPE");
        sqlKeywords.add("SYB_IDENTITY");
        sqlKeywords.add("SYB_RESTREE");
        sqlKeywords.add("SYB_TERMINATE");
        sqlKeywords.add("TEMP");
        sqlKeywords.add("TEXTSIZE");
        sqlKeywords.add("TRAN");
        sqlKeywords.add("TRIGGER");
        sqlKeywords.add("TRUNCATE");
        sqlKeywords.add("TSEQUAL");
        sqlKeywords.add("UNPARTITION");
        sqlKeywords.add("USE");
        sqlKeywords.add("USER_OPTION");
        sqlKeywords.add("WAITFOR");
        sqlKeywords.add("WHILE");
        sqlKeywords.add("WRITETEXT");
    }

    /**
     * Each call creates a new Sybase reader bound to this platform and the given connection.
     */
    @Override
    public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection) {
        // A new reader is made on every call and none is cached, so each connection gets its own
        // reader.
        return new SybaseDatabaseModelJDBCReader(this, connection);
    }

    /**
     * The Sybase comparator wraps the statements of the standard comparison in SET
     * quoted_identifier ON and OFF where delimited identifiers are used.
     */
    @Override
    public DatabaseModelStatementComparator createDatabaseModelStatementComparator() {
        // A new comparator is made on every call and is bound to this platform, so it sees the
        // keyword list and builders set up in the constructor.
        return new SybaseDatabaseModelStatementComparator(this);
    }
}
