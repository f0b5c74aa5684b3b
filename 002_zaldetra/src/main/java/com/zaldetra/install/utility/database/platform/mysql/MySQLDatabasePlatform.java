/*
 * Configures the MySQL platform by filling in the platform information object that is available
 * after the base constructor runs. It installs a MySQL data type builder and a MySQL statement
 * builder, and sets the grave accent as the identifier delimiter token. It then appends MySQL
 * reserved words to the platform's SQL keyword list. Other code reads these settings through
 * getDatabasePlatformInformation. The constructor takes no arguments and does all of its work
 * once, when the platform is created.
 */
package com.zaldetra.install.utility.database.platform.mysql;

import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.mysql.datatype.MySQLSQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.mysql.statement.MySQLStatementBuilder;

import java.util.List;

/**
 * MySQL platform.
 * 
 */

public class MySQLDatabasePlatform extends DatabasePlatform {

    /**
     * Constructor.
     */
    public MySQLDatabasePlatform() {
        // The base constructor must run first, because every setting below is written into the
        // object returned by getDatabasePlatformInformation.
        super();

        DatabasePlatformInformation databasePlatformInformation = this.getDatabasePlatformInformation();

        // The data type builder and the statement builder are both set to MySQL classes. Data
        // types and statements produced through this platform's information therefore come from
        // the MySQL implementations.
        databasePlatformInformation.setSQLDataTypeBuilder(new MySQLSQLDataTypeBuilder());

        //MySQL uses the grave accent for identifier quoting.
        databasePlatformInformation.setDelimiterToken("`");

        // The statement builder replaces the generic one, so schema statements are created by
        // MySQLStatementBuilder.
        databasePlatformInformation.setStatementBuilder(new MySQLStatementBuilder());

        // The 119 words below are appended with List.add, which does not check for duplicates. A
        // word already in the list would therefore appear twice. The entries are all upper case
        // and are sorted in character order, so an underscore sorts after letters: READS comes
        // before READ_ONLY.
        List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();

        sqlKeywords.add("ACCESSIBLE");
        sqlKeywords.add("ANALYZE");
        sqlKeywords.add("ASENSITIVE");
        sqlKeywords.add("BEFORE");
        sqlKeywords.add("BIGINT");
        sqlKeywords.add("BINARY");
        sqlKeywords.add("BLOB");
        sqlKeywords.add("CALL");
        sqlKeywords.add("CHANGE");
        sqlKeywords.add("CONDITION");
        sqlKeywords.add("DATABASE");
        sqlKeywords.add("DATABASES");
        sqlKeywords.add("DAY_HOUR");
        sqlKeywords.add("DAY_MICROSECOND");
        sqlKeywords.add("DAY_MINUTE");
        sqlKeywords.add("DAY_SECOND");
        sqlKeywords.add("DELAYED");
        sqlKeywords.add("DETERMINISTIC");
        sqlKeywords.add("DISTINCTROW");
        sqlKeywords.add("DIV");
        sqlKeywords.add("DUAL");
        sqlKeywords.add("EACH");
        sqlKeywords.add("ELSEIF");
        sqlKeywords.add("ENCLOSED");
        sqlKeywords.add("ESCAPED");
        sqlKeywords.add("EXIT");
        sqlKeywords.add("EXPLAIN");
        // Entries such as FLOAT4, FLOAT8 and INT1 to INT8 contain digits. The list therefore holds
        // whole tokens, not only alphabetic words.
        sqlKeywords.add("FLOAT4");
        sqlKeywords.add("FLOAT8");
        sqlKeywords.add("FORCE");
        sqlKeywords.add("FULLTEXT");
        sqlKeywords.add("HIGH_PRIORITY");
        sqlKeywords.add("HOUR_MICROSECOND");
        sqlKeywords.add("HOUR_MINUTE");
        sqlKeywords.add("HOUR_SECOND");
        sqlKeywords.add("IF");
        sqlKeywords.add("IGNORE");
        sqlKeywords.add("INFILE");
        sqlKeywords.add("INOUT");
        sqlKeywords.add("INT1");
        sqlKeywords.add("INT2");
        sqlKeywords.add("INT3");
        sqlKeywords.add("INT4");
        sqlKeywords.add("INT8");
        sqlKeywords.add("ITERATE");
        sqlKeywords.add("KEYS");
        sqlKeywords.add("KILL");
        sqlKeywords.add("LEAVE");
        sqlKeywords.add("LIMIT");
        sqlKeywords.add("LINEAR");
        sqlKeywords.add("LINES");
        sqlKeywords.add("LOAD");
        sqlKeywords.add("LOCALTIME");
        sqlKeywords.add("LOCALTIMESTAMP");
        sqlKeywords.add("LOCK");
        sqlKeywords.add("LONG");
        sqlKeywords.add("LONGBLOB");
        sqlKeywords.add("LONGTEXT");
        sqlKeywords.add("LOOP");
        sqlKeywords.add("LOW_PRIORITY");
        sqlKeywords.add("MEDIUMBLOB");
        sqlKeywords.add("MEDIUMINT");
        sqlKeywords.add("MEDIUMTEXT");
        sqlKeywords.add("MIDDLEINT");
        sqlKeywords.add("MINUTE_MICROSECOND");
        sqlKeywords.add("MINUTE_SECOND");
        sqlKeywords.add("MOD");
        sqlKeywords.add("MODIFIES");
        // Multi-part words such as NO_WRITE_TO_BINLOG are stored exactly as written, with their
        // underscores, as single entries.
        sqlKeywords.add("NO_WRITE_TO_BINLOG");
        sqlKeywords.add("OPTIMIZE");
        sqlKeywords.add("OPTIONALLY");
        sqlKeywords.add("OUT");
        sqlKeywords.add("OUTFILE");
        sqlKeywords.add("PURGE");
        sqlKeywords.add("RANGE");
        sqlKeywords.add("READS");
        sqlKeywords.add("READ_ONLY");
        sqlKeywords.add("READ_WRITE");
        sqlKeywords.add("REGEXP");
        sqlKeywords.add("RELEASE");
        sqlKeywords.add("RENAME");
        sqlKeywords.add("REPEAT");
        sqlKeywords.add("REPLACE");
        sqlKeywords.add("REQUIRE");
        sqlKeywords.add("RETURN");
        sqlKeywords.add("RLIKE");
        sqlKeywords.add("SCHEMAS");
        sqlKeywords.add("SECOND_MICROSECOND");
        sqlKeywords.add("SENSITIVE");
        sqlKeywords.add("SEPARATOR");
        sqlKeywords.add("SHOW");
        sqlKeywords.add("SPATIAL");
        sqlKeywords.add("SPECIFIC");
        sqlKeywords.add("SQLEXCEPTION");
        sqlKeywords.add("SQL_BIG_RESULT");
        sqlKeywords.add("SQL_CALC_FOUND_ROWS");
        sqlKeywords.add("SQL_SMALL_RESULT");
        sqlKeywords.add("SSL");
        sqlKeywords.add("STARTING");
        sqlKeywords.add("STRAIGHT_JOIN");
        sqlKeywords.add("TERMINATED");
        sqlKeywords.add("TINYBLOB");
        sqlKeywords.add("TINYINT");
        sqlKeywords.add("TINYTEXT");
        sqlKeywords.add("TRIGGER");
        sqlKeywords.add("UNDO");
        sqlKeywords.add("UNLOCK");
        sqlKeywords.add("UNSIGNED");
        sqlKeywords.add("USE");
        sqlKeywords.add("UTC_DATE");
        sqlKeywords.add("UTC_TIME");
        sqlKeywords.add("UTC_TIMESTAMP");
        sqlKeywords.add("VARBINARY");
        sqlKeywords.add("VARCHARACTER");
        sqlKeywords.add("WHILE");
        // X509 is one of the entries that mixes letters and digits. ZEROFILL is the last entry,
        // and the constructor ends after it with no further settings.
        sqlKeywords.add("X509");
        sqlKeywords.add("XOR");
        sqlKeywords.add("YEAR_MONTH");
        sqlKeywords.add("ZEROFILL");

    }
}
