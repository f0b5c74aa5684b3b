/*
 * Configures the Informix database platform. The constructor installs the Informix data type
 * builder and statement builder into the platform information it inherits, then appends Informix
 * keywords to that information's SQL keyword list. The JDBC reader factory then binds the live
 * connection to this platform. The builders and keywords are set once at construction, so every
 * reader and statement created afterwards through this platform sees the same configuration.
 */
package com.zaldetra.install.utility.database.platform.informix;

import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.informix.datatype.InformixSQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.informix.io.InformixDatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.informix.statement.InformixStatementBuilder;

import java.sql.Connection;
import java.util.List;

/**
 * Represents an Informix database platform
 */
public class InformixDatabasePlatform extends DatabasePlatform {

    /**
     * All setup runs in the constructor, so the platform is fully configured before any reader or
     * statement is requested from it.
     */
    public InformixDatabasePlatform() {
        // Takes the inherited information object and mutates it in place rather than replacing it,
        // so these settings live in whatever the base class holds.
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();
        // Installing the builders replaces whatever the base class set, so the Informix type
        // clauses and statement classes are used from here on.
        databasePlatformInformation.setSQLDataTypeBuilder(new InformixSQLDataTypeBuilder());
        databasePlatformInformation.setStatementBuilder(new InformixStatementBuilder());

        // Informix-specific SQL keywords
        List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();
        // Entries are appended to the list returned by getSQLKeywords, not to a copy made here.
        // List.add neither sorts nor checks for duplicates, so any word already present from the
        // base setup would appear twice.
        sqlKeywords.add("AFTER");
        sqlKeywords.add("ANSI");
        sqlKeywords.add("APPEND");
        sqlKeywords.add("ATTACH");
        sqlKeywords.add("AUDIT");
        sqlKeywords.add("BEFORE");
        sqlKeywords.add("BITMAP");
        sqlKeywords.add("BOOLEAN");
        sqlKeywords.add("BUFFERED");
        sqlKeywords.add("BYTE");
        sqlKeywords.add("CACHE");
        sqlKeywords.add("CALL");
        sqlKeywords.add("CLUSTER");
        sqlKeywords.add("CLUSTERSIZE");
        sqlKeywords.add("CODESET");
        sqlKeywords.add("DATABASE");
        sqlKeywords.add("DATAFILES");
        sqlKeywords.add("DATASKIP");
        sqlKeywords.add("DATETIME");
        sqlKeywords.add("DBA");
        sqlKeywords.add("DBDATE");
        sqlKeywords.add("DBMONEY");
        sqlKeywords.add("DEBUG");
        sqlKeywords.add("DEFINE");
        sqlKeywords.add("DELIMITER");
        sqlKeywords.add("DELUXE");
        sqlKeywords.add("DETACH");
        sqlKeywords.add("DIRTY");
        sqlKeywords.add("DISTRIBUTIONS");
        sqlKeywords.add("DOCUMENT");
        sqlKeywords.add("EACH");
        sqlKeywords.add("ELIF");
        sqlKeywords.add("EXCLUSIVE");
        sqlKeywords.add("EXIT");
        sqlKeywords.add("EXPLAIN");
        sqlKeywords.add("EXPRESS");
        sqlKeywords.add("EXPRESSION");
        sqlKeywords.add("EXTEND");
        sqlKeywords.add("EXTENT");
        sqlKeywords.add("FILE");
        sqlKeywords.add("FILLFACTOR");
        sqlKeywords.add("FOREACH");
        sqlKeywords.add("FORMAT");
        sqlKeywords.add("FRACTION");
        sqlKeywords.add("FRAGMENT");
        sqlKeywords.add("GK");
        sqlKeywords.add("HASH");
        sqlKeywords.add("HIGH");
        sqlKeywords.add("HOLD");
        sqlKeywords.add("HYBRID");
        sqlKeywords.add("IF");
        sqlKeywords.add("INDEX");
        sqlKeywords.add("INIT");
        sqlKeywords.add("LABELEQ");
        sqlKeywords.add("LABELGE");
        sqlKeywords.add("LABELGT");
        sqlKeywords.add("LABELLE");
        sqlKeywords.add("LABELLT");
        sqlKeywords.add("LET");
        sqlKeywords.add("LISTING");
        sqlKeywords.add("LOCK");
        sqlKeywords.add("LOG");
        sqlKeywords.add("LOW");
        sqlKeywords.add("MATCHES");
        sqlKeywords.add("MAXERRORS");
        sqlKeywords.add("MEDIUM");
        sqlKeywords.add("MODE");
        sqlKeywords.add("MODIFY");
        sqlKeywords.add("MONEY");
        sqlKeywords.add("MOUNTING");
        sqlKeywords.add("NEW");
        sqlKeywords.add("NVARCHAR");
        sqlKeywords.add("OFF");
        sqlKeywords.add("OLD");
        sqlKeywords.add("OPERATIONAL");
        sqlKeywords.add("OPTICAL");
        sqlKeywords.add("OPTIMIZATION");
        sqlKeywords.add("PAGE");
        sqlKeywords.add("PDQPRIORITY");
        sqlKeywords.add("PLOAD");
        sqlKeywords.add("PRIVATE");
        sqlKeywords.add("RAISE");
        sqlKeywords.add("RANGE");
        sqlKeywords.add("RAW");
        sqlKeywords.add("RECORDEND");
        sqlKeywords.add("RECOVER");
        sqlKeywords.add("REFERENCING");
        sqlKeywords.add("REJECTFILE");
        sqlKeywords.add("RELEASE");
        sqlKeywords.add("REMAINDER");
        sqlKeywords.add("RENAME");
        sqlKeywords.add("RESERVE");
        sqlKeywords.add("RESOLUTION");
        sqlKeywords.add("RESOURCE");
        sqlKeywords.add("RESUME");
        sqlKeywords.add("RETURN");
        sqlKeywords.add("RETURNING");
        sqlKeywords.add("RETURNS");
        sqlKeywords.add("RIDLIST");
        sqlKeywords.add("ROBIN");
        sqlKeywords.add("ROLLFORWARD");
        sqlKeywords.add("ROUND");
        sqlKeywords.add("ROW");
        sqlKeywords.add("RIWIDS");
        sqlKeywords.add("SAMEAS");
        sqlKeywords.add("SAMPLES");
        sqlKeywords.add("SCHEDULE");
        sqlKeywords.add("SCRATCH");
        sqlKeywords.add("SERIAL");
        sqlKeywords.add("SHARE");
        sqlKeywords.add("SKALL");
        sqlKeywords.add("SKINHIBIT");
        sqlKeywords.add("SKSHOW");
        sqlKeywords.add("SMALLFLOAT");
        sqlKeywords.add("STABILITY");
        sqlKeywords.add("STANDARD");
        sqlKeywords.add("START");
        sqlKeywords.add("STATIC");
        sqlKeywords.add("STATISTICS");
        sqlKeywords.add("STDEV");
        sqlKeywords.add("STEP");
        sqlKeywords.add("SYNC");
        sqlKeywords.add("SYNONYM");
        sqlKeywords.add("SYSTEM");
        sqlKeywords.add("TEMP");
        sqlKeywords.add("TEXT");
        sqlKeywords.add("TIMEOUT");
        sqlKeywords.add("TRACE");
        sqlKeywords.add("TRIGGER");
        sqlKeywords.add("UNITS");
        sqlKeywords.add("UNLOCK");
        sqlKeywords.add("VARIANCE");
        sqlKeywords.add("WAIT");
        sqlKeywords.add("WHILE");
        sqlKeywords.add("XLOAD");
        // This is the last keyword added; the list is complete once construction finishes, and
        // nothing in this class removes entries later.
        sqlKeywords.add("XUNLOAD");
    }

    @Override
    public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection) {
        // Each call makes a new reader that holds this platform and the given connection. The
        // connection is only passed on, not opened or closed here, and one reader serves one
        // connection.
        return new InformixDatabaseModelJDBCReader(this, connection);
    }
}
