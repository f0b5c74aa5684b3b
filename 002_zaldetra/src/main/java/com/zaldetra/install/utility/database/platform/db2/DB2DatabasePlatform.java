/*
 * Sets up a DatabasePlatform for DB2. The constructor fills in the platform information object
 * inherited from the superclass: it plugs in DB2 data type and statement builders, sets two name
 * prefixes, and adds DB2 keywords to its keyword list. Two factory methods then build a DB2 JDBC
 * writer and reader. Each one is handed this already configured platform together with the
 * caller's connection. All setup happens in the constructor, so any instance a caller holds is
 * complete before either factory can run.
 */
package com.zaldetra.install.utility.database.platform.db2;

import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCWriter;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.db2.datatype.DB2SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.db2.io.DB2DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.db2.io.DB2DatabaseModelJDBCWriter;
import com.zaldetra.install.utility.database.platform.db2.statement.DB2StatementBuilder;

import java.sql.Connection;
import java.util.List;

/**
 * Holds no fields of its own; everything it configures lives in the object returned by
 * getDatabasePlatformInformation, and it adds two factory overrides.
 */
public class DB2DatabasePlatform extends DatabasePlatform {

    /**
     * Creates a new DB2 database platform.
     */
    public DB2DatabasePlatform() {
        // The setters below are called on whatever object getDatabasePlatformInformation returns.
        // That object must already exist by the time this subclass constructor body runs, which
        // Java ensures by running the superclass constructor first.
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();

        // These calls replace the builders the base information holds, so DB2 data type clauses
        // and statements come from the two DB2 classes. For example, a REAL with no size is
        // written as FLOAT(24), and a BLOB is written as its bare type name.
        databasePlatformInformation.setSQLDataTypeBuilder(new DB2SQLDataTypeBuilder());
        databasePlatformInformation.setStatementBuilder(new DB2StatementBuilder());

        // Both prefixes are set to the same string. A name starting with SQL therefore matches
        // either setting, and changing one without the other would make them disagree.
        databasePlatformInformation.setSystemGeneratedPrimaryKeyNamePrefix("SQL");
        databasePlatformInformation.setSystemGeneratedPrimaryKeyBackingIndexNamePrefix("SQL");

        //
        // DB2 Reserved and Non-Reserved Keywords
        //

        List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();

        // Adds 180 words, one per call, in sorted order; new words should go in their sorted
        // place. The list is only added to and never cleared, so any entries already in it stay. A
        // word added twice would appear twice, because nothing here checks for duplicates.
        sqlKeywords.add("AFTER");
        sqlKeywords.add("ALIAS");
        sqlKeywords.add("ALLOW");
        sqlKeywords.add("APPLICATION");
        sqlKeywords.add("ASSOCIATE");
        sqlKeywords.add("ASUTIME");
        sqlKeywords.add("AUDIT");
        sqlKeywords.add("AUX");
        sqlKeywords.add("AUXILIARY");
        sqlKeywords.add("BEFORE");
        sqlKeywords.add("BINARY");
        sqlKeywords.add("BUFFERPOOL");
        sqlKeywords.add("CACHE");
        sqlKeywords.add("CALL");
        sqlKeywords.add("CALLED");
        sqlKeywords.add("CAPTURE");
        sqlKeywords.add("CARDINALITY");
        sqlKeywords.add("CCSID");
        sqlKeywords.add("CLUSTER");
        sqlKeywords.add("COLLECTION");
        sqlKeywords.add("COLLID");
        sqlKeywords.add("COMMENT");
        sqlKeywords.add("CONCAT");
        sqlKeywords.add("CONDITION");
        sqlKeywords.add("CONTAINS");
        sqlKeywords.add("COUNT_BIG");
        sqlKeywords.add("CURRENT_LC_CTYPE");
        sqlKeywords.add("CURRENT_PATH");
        sqlKeywords.add("CURRENT_SERVER");
        sqlKeywords.add("CURRENT_TIMEZONE");
        sqlKeywords.add("CYCLE");
        sqlKeywords.add("DATA");
        sqlKeywords.add("DATABASE");
        sqlKeywords.add("DAYS");
        sqlKeywords.add("DB2GENERAL");
        sqlKeywords.add("DB2GENRL");
        sqlKeywords.add("DB2SQL");
        sqlKeywords.add("DBINFO");
        sqlKeywords.add("DEFAULTS");
        sqlKeywords.add("DEFINITION");
        sqlKeywords.add("DETERMINISTIC");
        sqlKeywords.add("DISALLOW");
        sqlKeywords.add("DO");
        sqlKeywords.add("DSNHATTR");
        sqlKeywords.add("DSSIZE");
        sqlKeywords.add("DYNAMIC");
        sqlKeywords.add("EACH");
        sqlKeywords.add("EDITPROC");
        sqlKeywords.add("ELSEIF");
        sqlKeywords.add("ENCODING");
        sqlKeywords.add("END-EXEC1");
        sqlKeywords.add("ERASE");
        sqlKeywords.add("EXCLUDING");
        sqlKeywords.add("EXIT");
        sqlKeywords.add("FENCED");
        sqlKeywords.add("FIELDPROC");
        sqlKeywords.add("FILE");
        sqlKeywords.add("FINAL");
        sqlKeywords.add("FREE");
        sqlKeywords.add("FUNCTION");
        sqlKeywords.add("GENERAL");
        sqlKeywords.add("GENERATED");
        sqlKeywords.add("GRAPHIC");
        sqlKeywords.add("HANDLER");
        sqlKeywords.add("HOLD");
        sqlKeywords.add("HOURS");
        sqlKeywords.add("IF");
        sqlKeywords.add("INCLUDING");
        sqlKeywords.add("INCREMENT");
        sqlKeywords.add("INDEX");
        sqlKeywords.add("INHERIT");
        sqlKeywords.add("INOUT");
        sqlKeywords.add("INTEGRITY");
        sqlKeywords.add("ISOBID");
        sqlKeywords.add("ITERATE");
        sqlKeywords.add("JAR");
        sqlKeywords.add("JAVA");
        sqlKeywords.add("LABEL");
        sqlKeywords.add("LC_CTYPE");
        sqlKeywords.add("LEAVE");
        sqlKeywords.add("LINKTYPE");
        sqlKeywords.add("LOCALE");
        sqlKeywords.add("LOCATOR");
        sqlKeywords.add("LOCATORS");
        sqlKeywords.add("LOCK");
        sqlKeywords.add("LOCKMAX");
        sqlKeywords.add("LOCKSIZE");
        sqlKeywords.add("LONG");
        sqlKeywords.add("LOOP");
        sqlKeywords.add("MAXVALUE");
        sqlKeywords.add("MICROSECOND");
        sqlKeywords.add("MICROSECONDS");
        sqlKeywords.add("MINUTES");
        sqlKeywords.add("MINVALUE");
        sqlKeywords.add("MODE");
        sqlKeywords.add("MODIFIES");
        sqlKeywords.add("MONTHS");
        sqlKeywords.add("NEW");
        sqlKeywords.add("NEW_TABLE");
        sqlKeywords.add("NOCACHE");
        sqlKeywords.add("NOCYCLE");
        sqlKeywords.add("NODENAME");
        sqlKeywords.add("NODENUMBER");
        sqlKeywords.add("NOMAXVALUE");
        sqlKeywords.add("NOMINVALUE");
        sqlKeywords.add("NOORDER");
        sqlKeywords.add("NULLS");
        sqlKeywords.add("NUMPARTS");
        sqlKeywords.add("OBID");
        sqlKeywords.add("OLD");
        sqlKeywords.add("OLD_TABLE");
        sqlKeywords.add("OPTIMIZATION");
        sqlKeywords.add("OPTIMIZE");
        sqlKeywords.add("OUT");
        sqlKeywords.add("OVERRIDING");
        sqlKeywords.add("PACKAGE");
        sqlKeywords.add("PARAMETER");
        sqlKeywords.add("PART");
        sqlKeywords.add("PARTITION");
        sqlKeywords.add("PATH");
        sqlKeywords.add("PIECESIZE");
        sqlKeywords.add("PLAN");
        sqlKeywords.add("PRIQTY");
        sqlKeywords.add("PROGRAM");
        sqlKeywords.add("PSID");
        sqlKeywords.add("QUERYNO");
        sqlKeywords.add("READS");
        sqlKeywords.add("RECOVERY");
        sqlKeywords.add("REFERENCING");
        sqlKeywords.add("RELEASE");
        sqlKeywords.add("RENAME");
        sqlKeywords.add("REPEAT");
        sqlKeywords.add("RESET");
        sqlKeywords.add("RESIGNAL");
        sqlKeywords.add("RESTART");
        sqlKeywords.add("RESULT");
        sqlKeywords.add("RESULT_SET_LOCATOR");
        sqlKeywords.add("RETURN");
        sqlKeywords.add("RETURNS");
        sqlKeywords.add("ROUTINE");
        sqlKeywords.add("ROW");
        sqlKeywords.add("RRN");
        sqlKeywords.add("RUN");
        sqlKeywords.add("SAVEPOINT");
        sqlKeywords.add("SCRATCHPAD");
        sqlKeywords.add("SECONDS");
        sqlKeywords.add("SECQTY");
        sqlKeywords.add("SECURITY");
        sqlKeywords.add("SENSITIVE");
        sqlKeywords.add("SIGNAL");
        sqlKeywords.add("SIMPLE");
        sqlKeywords.add("SOURCE");
        sqlKeywords.add("SPECIFIC");
        sqlKeywords.add("SQLID");
        sqlKeywords.add("STANDARD");
        sqlKeywords.add("START");
        sqlKeywords.add("STATIC");
        sqlKeywords.add("STAY");
        sqlKeywords.add("STOGROUP");
        sqlKeywords.add("STORES");
        sqlKeywords.add("STYLE");
        sqlKeywords.add("SUBPAGES");
        sqlKeywords.add("SYNONYM");
        sqlKeywords.add("SYSFUN");
        sqlKeywords.add("SYSIBM");
        sqlKeywords.add("SYSPROC");
        sqlKeywords.add("SYSTEM");
        sqlKeywords.add("TABLESPACE");
        sqlKeywords.add("TRIGGER");
        sqlKeywords.add("TYPE");
        sqlKeywords.add("UNDO");
        sqlKeywords.add("UNTIL");
        sqlKeywords.add("VALIDPROC");
        sqlKeywords.add("VARIABLE");
        sqlKeywords.add("VARIANT");
        sqlKeywords.add("VCAT");
        sqlKeywords.add("VOLUMES");
        sqlKeywords.add("WHILE");
        sqlKeywords.add("WLM");
        sqlKeywords.add("YEARS");
    }

    /**
     * Builds a new writer on every call and caches none. This platform and the given connection
     * are passed on unchanged, with no null check here. The caller keeps ownership of the
     * connection, since nothing in this method closes it.
     */
    @Override
    public DatabaseModelJDBCWriter createDatabaseModelJDBCWriter(Connection connection) {
        return new DB2DatabaseModelJDBCWriter(this, connection);
    }

    /**
     * Mirrors the writer factory: each call returns a new DB2 reader tied to this platform and the
     * caller's connection. It adds no validation or caching, so a reader and a writer made from
     * the same connection share that connection.
     */
    @Override
    public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection) {
        return new DB2DatabaseModelJDBCReader(this, connection);
    }
}
