/*
 * Stores the settings that shape generated SQL text for one database platform. These cover quote
 * and delimiter tokens, the statement terminator, and text wrapped around added column definitions
 * and numeric defaults. They also cover flags choosing whether keys, constraints and indexes go
 * inside the table definition, and prefixes for system-generated names. The constructor fills
 * every setting with a default. The two builder objects are kept non-null because their setters
 * swap a null argument for a fresh instance. The keyword list is built lazily by getSQLKeywords
 * and then kept, and toString reads every value through its getter, so printing an object also
 * builds that list.
 */
package com.zaldetra.install.utility.database.platform;

import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;

import java.util.ArrayList;
import java.util.List;

public class DatabasePlatformInformation
{

    /**
     * Created in the constructor and replaced with a new instance if the setter receives null, so
     * getSQLDataTypeBuilder never returns null.
     */
    private SQLDataTypeBuilder sqlDataTypeBuilder_;
    /**
     * Kept non-null the same way as sqlDataTypeBuilder_, through the constructor and the null
     * check in setStatementBuilder.
     */
    private StatementBuilder statementBuilder_;

    /**
     * Starts false in the constructor, so the double-quote delimiter token below is stored but the
     * flag reports no support until a caller sets it.
     */
    private boolean delimitedIdentifiersSupported_;
    /**
     * Defaults to a single double-quote character, and the setter stores whatever it is given,
     * null included.
     */
    private String delimiterToken_;
    /**
     * The prefix and suffix quote tokens are stored separately so a platform can open and close
     * text with different tokens; both default to a single quote.
     */
    private String textQuotePrefixToken_;
    private String textQuoteSuffixToken_;
    /**
     * Defaults to a semicolon.
     */
    private String sqlCommandDelimiter_;
    /**
     * The start and end wrappers default to empty strings, so appending them around a definition
     * leaves the text unchanged until a platform sets them.
     */
    private String addColumnDefinitionStart_;
    private String addColumnDefinitionEnd_;
    /**
     * Like the column-definition wrappers, both numeric-default tokens start empty, so a default
     * value such as 5 is emitted as plain 5 unless a prefix or suffix is configured.
     */
    private String numberColumnDefaultPrefixToken_;
    private String numberColumnDefaultSuffixToken_;
    /**
     * These four inline-table flags are not assigned in the constructor, so they rely on Java's
     * default of false, the same value the index flag below gets explicitly.
     */
    private boolean createPrimaryKeysInlineTable_;
    private boolean createUniqueConstraintsInlineTable_;
    private boolean createForeignKeysInlineTable_;
    private boolean createCheckConstraintsInlineTable_;
    private boolean createIndexesInlineTable_;
    /**
     * Set false by the constructor.
     */
    private boolean alterTableForDropIndex_;
    private boolean showIndexColumnAscendingOrDescending_;
    /**
     * Both name prefixes default to empty strings rather than null, so string concatenation with
     * them adds nothing instead of inserting the text null.
     */
    private String systemGeneratedPrimaryKeyNamePrefix_;
    private String systemGeneratedPrimaryKeyBackingIndexNamePrefix_;

    /**
     * Stays null until the first call to getSQLKeywords, which uses that null as its signal to
     * build the list.
     */
    private List<String> sqlKeywords_;

    /**
     * Assigns the defaults that make a new object usable without any setter calls. It creates both
     * builders, sets quote and delimiter tokens, and empties the wrapper and prefix strings.
     */
    public DatabasePlatformInformation()
    {
        sqlDataTypeBuilder_ = new SQLDataTypeBuilder();
        statementBuilder_ = new StatementBuilder();
        delimitedIdentifiersSupported_ = false;
        delimiterToken_ = "\"";
        textQuotePrefixToken_ = "'";
        textQuoteSuffixToken_ = "'";
        sqlCommandDelimiter_ = ";";
        addColumnDefinitionStart_ = "";
        addColumnDefinitionEnd_ = "";
        numberColumnDefaultSuffixToken_ = "";
        numberColumnDefaultPrefixToken_ = "";
        createIndexesInlineTable_ = false;
        alterTableForDropIndex_ = false;
        showIndexColumnAscendingOrDescending_ = false;
        systemGeneratedPrimaryKeyNamePrefix_ = "";
        systemGeneratedPrimaryKeyBackingIndexNamePrefix_ = "";
    }

    public SQLDataTypeBuilder getSQLDataTypeBuilder()
    {
        return sqlDataTypeBuilder_;
    }

    /**
     * Stores the argument and then checks the field rather than the parameter. For example,
     * setSQLDataTypeBuilder(null) leaves a brand-new default builder in place, and any builder set
     * earlier is dropped.
     */
    public void setSQLDataTypeBuilder(SQLDataTypeBuilder sqlDataTypeBuilder)
    {
        sqlDataTypeBuilder_ = sqlDataTypeBuilder;
        if ( sqlDataTypeBuilder_ == null )
        {
            sqlDataTypeBuilder_ = new SQLDataTypeBuilder();
        }
    }

    public StatementBuilder getStatementBuilder()
    {
        return statementBuilder_;
    }

    /**
     * Follows the same pattern as setSQLDataTypeBuilder: a null argument yields a new default
     * StatementBuilder, so callers of getStatementBuilder never need a null check.
     */
    public void setStatementBuilder(StatementBuilder statementBuilder)
    {
        statementBuilder_ = statementBuilder;
        if ( statementBuilder_ == null )
        {
            statementBuilder_ = new StatementBuilder();
        }
    }

    public boolean getDelimitedIdentifiersSupported()
    {
        return delimitedIdentifiersSupported_;
    }

    public void setDelimitedIdentifiersSupported(boolean delimitedIdentifiersSupported)
    {
        delimitedIdentifiersSupported_ = delimitedIdentifiersSupported;
    }

    public String getDelimiterToken()
    {
        return delimiterToken_;
    }

    /**
     * Unlike the builder setters there is no null guard here, so a null token is stored as is and
     * toString prints it as null.
     */
    public void setDelimiterToken(String delimiterToken)
    {
        delimiterToken_ = delimiterToken;
    }

    public String getTextQuotePrefixToken()
    {
        return textQuotePrefixToken_;
    }

    /**
     * The prefix can be changed without touching the suffix, so a caller that wants matching
     * quotes must set both.
     */
    public void setTextQuotePrefixToken(String textQuotePrefixToken)
    {
        textQuotePrefixToken_ = textQuotePrefixToken;
    }

    public String getTextQuoteSuffixToken()
    {
        return textQuoteSuffixToken_;
    }

    public void setTextQuoteSuffixToken(String textQuoteSuffixToken)
    {
        textQuoteSuffixToken_ = textQuoteSuffixToken;
    }

    public String getSQLCommandDelimiter()
    {
        return sqlCommandDelimiter_;
    }

    /**
     * The value is stored unchanged, so an empty string leaves statements with no terminator
     * token.
     */
    public void setSQLCommandDelimiter(String sqlCommandDelimiter)
    {
        sqlCommandDelimiter_ = sqlCommandDelimiter;
    }

    public String getAddColumnDefinitionStart()
    {
        return addColumnDefinitionStart_;
    }

    /**
     * Setting only the start wrapper leaves the end wrapper empty; the two values are independent.
     */
    public void setAddColumnDefinitionStart(String addColumnDefinitionStart)
    {
        addColumnDefinitionStart_ = addColumnDefinitionStart;
    }

    public String getAddColumnDefinitionEnd()
    {
        return addColumnDefinitionEnd_;
    }

    public void setAddColumnDefinitionEnd(String addColumnDefinitionEnd)
    {
        addColumnDefinitionEnd_ = addColumnDefinitionEnd;
    }

    public String getNumberColumnDefaultPrefixToken()
    {
        return numberColumnDefaultPrefixToken_;
    }

    /**
     * Stored without checks, so null is kept and later printed as null by toString.
     */
    public void setNumberColumnDefaultPrefixToken(String numberColumnDefaultPrefixToken)
    {
        numberColumnDefaultPrefixToken_ = numberColumnDefaultPrefixToken;
    }

    public String getNumberColumnDefaultSuffixToken()
    {
        return numberColumnDefaultSuffixToken_;
    }

    public void setNumberColumnDefaultSuffixToken(String numberColumnDefaultSuffixToken)
    {
        numberColumnDefaultSuffixToken_ = numberColumnDefaultSuffixToken;
    }

    public boolean getCreatePrimaryKeysInlineTable()
    {
        return createPrimaryKeysInlineTable_;
    }

    /**
     * Each inline-table flag has its own setter, and setting one has no effect on the others.
     */
    public void setCreatePrimaryKeysInlineTable(boolean createPrimaryKeysInlineTable)
    {
        createPrimaryKeysInlineTable_ = createPrimaryKeysInlineTable;
    }

    public boolean getCreateUniqueConstraintsInlineTable()
    {
        return createUniqueConstraintsInlineTable_;
    }

    public void setCreateUniqueConstraintsInlineTable(boolean createUniqueConstraintsInlineTable)
    {
        createUniqueConstraintsInlineTable_ = createUniqueConstraintsInlineTable;
    }

    public boolean getCreateForeignKeysInlineTable()
    {
        return createForeignKeysInlineTable_;
    }

    public void setCreateForeignKeysInlineTable(boolean createForeignKeysInlineTable)
    {
        createForeignKeysInlineTable_ = createForeignKeysInlineTable;
    }

    public boolean getCreateCheckConstraintsInlineTable()
    {
        return createCheckConstraintsInlineTable_;
    }

    public void setCreateCheckConstraintsInlineTable(boolean createCheckConstraintsInlineTable)
    {
        createCheckConstraintsInlineTable_ = createCheckConstraintsInlineTable;
    }

    public boolean getCreateIndexesInlineTable()
    {
        return createIndexesInlineTable_;
    }

    public void setCreateIndexesInlineTable(boolean createIndexesInlineTable)
    {
        createIndexesInlineTable_ = createIndexesInlineTable;
    }

    public boolean getAlterTableForDropIndex()
    {
        return alterTableForDropIndex_;
    }

    /**
     * Defaults to false from the constructor; only this setter changes it.
     */
    public void setAlterTableForDropIndex(boolean alterTableForDropIndex)
    {
        alterTableForDropIndex_ = alterTableForDropIndex;
    }

    public boolean getShowIndexColumnAscendingOrDescending()
    {
        return showIndexColumnAscendingOrDescending_;
    }

    public void setShowIndexColumnAscendingOrDescending(boolean showIndexColumnAscendingOrDescending)
    {
        showIndexColumnAscendingOrDescending_ = showIndexColumnAscendingOrDescending;
    }

    public String getSystemGeneratedPrimaryKeyNamePrefix()
    {
        return systemGeneratedPrimaryKeyNamePrefix_;
    }

    /**
     * Empty is the constructor default; null passed here replaces that default with null.
     */
    public void setSystemGeneratedPrimaryKeyNamePrefix(String systemGeneratedPrimaryKeyNamePrefix)
    {
        systemGeneratedPrimaryKeyNamePrefix_ = systemGeneratedPrimaryKeyNamePrefix;
    }

    public String getSystemGeneratedPrimaryKeyBackingIndexNamePrefix()
    {
        return systemGeneratedPrimaryKeyBackingIndexNamePrefix_;
    }

    public void setSystemGeneratedPrimaryKeyBackingIndexNamePrefix(String systemGeneratedPrimaryKeyBackingIndexNamePrefix)
    {
        systemGeneratedPrimaryKeyBackingIndexNamePrefix_ = systemGeneratedPrimaryKeyBackingIndexNamePrefix;
    }

    // Builds the default list of SQL keywords on first use.
    public List<String> getSQLKeywords()
    {
        // The null test makes the list build only once per object. Later calls return the same
        // ArrayList, so entries a caller adds or removes through the returned reference persist
        // into later calls and into toString.
        if ( sqlKeywords_ == null )
        {
            // ArrayList keeps the order of the add calls, which runs alphabetically. List.contains
            // compares with equals, so it is case-sensitive, and since every entry is upper case,
            // a lookup of select finds nothing unless the caller upper-cases it first.
            sqlKeywords_ = new ArrayList<String>();
            sqlKeywords_.add("ABSOLUTE");
            sqlKeywords_.add("ACTION");
            sqlKeywords_.add("ADA");
            sqlKeywords_.add("ADD");
            sqlKeywords_.add("ALL");
            sqlKeywords_.add("ALLOCATE");
            sqlKeywords_.add("ALTER");
            sqlKeywords_.add("AND");
            sqlKeywords_.add("ANY");
            sqlKeywords_.add("ARE");
            sqlKeywords_.add("AS");
            sqlKeywords_.add("ASC");
            sqlKeywords_.add("ASSERTION");
            sqlKeywords_.add("AT");
            sqlKeywords_.add("AUTHORIZATION");
            sqlKeywords_.add("AVG");
            sqlKeywords_.add("BEGIN");
            sqlKeywords_.add("BETWEEN");
            sqlKeywords_.add("BIT");
            sqlKeywords_.add("BIT_LENGTH");
            sqlKeywords_.add("BOTH");
            sqlKeywords_.add("BY");
            sqlKeywords_.add("CASCADE");
            sqlKeywords_.add("CASCADED");
            sqlKeywords_.add("CASE");
            sqlKeywords_.add("CAST");
            sqlKeywords_.add("CATALOG");
            sqlKeywords_.add("CHAR");
            sqlKeywords_.add("CHAR_LENGTH");
            sqlKeywords_.add("CHARACTER");
            sqlKeywords_.add("CHARACTER_LENGTH");
            sqlKeywords_.add("CHECK");
            sqlKeywords_.add("CLOSE");
            sqlKeywords_.add("COALESCE");
            sqlKeywords_.add("COLLATE");
            sqlKeywords_.add("COLLATION");
            sqlKeywords_.add("COLUMN");
            sqlKeywords_.add("COMMIT");
            sqlKeywords_.add("CONNECT");
            sqlKeywords_.add("CONNECTION");
            sqlKeywords_.add("CONSTRAINT");
            sqlKeywords_.add("CONSTRAINTS");
            sqlKeywords_.add("CONTINUE");
            sqlKeywords_.add("CONVERT");
            sqlKeywords_.add("CORRESPONDING");
            sqlKeywords_.add("COUNT");
            sqlKeywords_.add("CREATE");
            sqlKeywords_.add("CROSS");
            sqlKeywords_.add("CURRENT");
            sqlKeywords_.add("CURRENT_DATE");
            sqlKeywords_.add("CURRENT_TIME");
            sqlKeywords_.add("CURRENT_TIMESTAMP");
            sqlKeywords_.add("CURRENT_USER");
            sqlKeywords_.add("CURSOR");
            sqlKeywords_.add("DATE");
            sqlKeywords_.add("DAY");
            sqlKeywords_.add("DEALLOCATE");
            sqlKeywords_.add("DEC");
            sqlKeywords_.add("DECIMAL");
            sqlKeywords_.add("DECLARE");
            sqlKeywords_.add("DEFAULT");
            sqlKeywords_.add("DEFERRABLE");
            sqlKeywords_.add("DEFERRED");
            sqlKeywords_.add("DELETE");
            sqlKeywords_.add("DESC");
            sqlKeywords_.add("DESCRIBE");
            sqlKeywords_.add("DESCRIPTOR");
            sqlKeywords_.add("DIAGNOSTICS");
            sqlKeywords_.add("DISCONNECT");
            sqlKeywords_.add("DISTINCT");
            sqlKeywords_.add("DOMAIN");
            sqlKeywords_.add("DOUBLE");
            sqlKeywords_.add("DROP");
            sqlKeywords_.add("ELSE");
            sqlKeywords_.add("END");
            // This entry contains a hyphen, so not every keyword in the list has the form of a
            // plain identifier.
            sqlKeywords_.add("END-EXEC");
            sqlKeywords_.add("ESCAPE");
            sqlKeywords_.add("EXCEPT");
            sqlKeywords_.add("EXCEPTION");
            sqlKeywords_.add("EXEC");
            sqlKeywords_.add("EXECUTE");
            sqlKeywords_.add("EXISTS");
            sqlKeywords_.add("EXTERNAL");
            sqlKeywords_.add("EXTRACT");
            sqlKeywords_.add("FALSE");
            sqlKeywords_.add("FETCH");
            sqlKeywords_.add("FIRST");
            sqlKeywords_.add("FLOAT");
            sqlKeywords_.add("FOR");
            sqlKeywords_.add("FOREIGN");
            sqlKeywords_.add("FORTRAN");
            sqlKeywords_.add("FOUND");
            sqlKeywords_.add("FROM");
            sqlKeywords_.add("FULL");
            sqlKeywords_.add("GET");
            sqlKeywords_.add("GLOBAL");
            sqlKeywords_.add("GO");
            sqlKeywords_.add("GOTO");
            sqlKeywords_.add("GRANT");
            sqlKeywords_.add("GROUP");
            sqlKeywords_.add("HAVING");
            sqlKeywords_.add("HOUR");
            sqlKeywords_.add("IDENTITY");
            sqlKeywords_.add("IMMEDIATE");
            sqlKeywords_.add("IN");
            sqlKeywords_.add("INCLUDE");
            sqlKeywords_.add("INDEX");
            sqlKeywords_.add("INDICATOR");
            sqlKeywords_.add("INITIALLY");
            sqlKeywords_.add("INNER");
            sqlKeywords_.add("INPUT");
            sqlKeywords_.add("INSENSITIVE");
            sqlKeywords_.add("INSERT");
            sqlKeywords_.add("INT");
            sqlKeywords_.add("INTEGER");
            sqlKeywords_.add("INTERSECT");
            sqlKeywords_.add("INTERVAL");
            sqlKeywords_.add("INTO");
            sqlKeywords_.add("IS");
            sqlKeywords_.add("ISOLATION");
            sqlKeywords_.add("JOIN");
            sqlKeywords_.add("KEY");
            sqlKeywords_.add("LANGUAGE");
            sqlKeywords_.add("LAST");
            sqlKeywords_.add("LEADING");
            sqlKeywords_.add("LEFT");
            sqlKeywords_.add("LEVEL");
            sqlKeywords_.add("LIKE");
            sqlKeywords_.add("LOCAL");
            sqlKeywords_.add("LOWER");
            sqlKeywords_.add("MATCH");
            sqlKeywords_.add("MAX");
            sqlKeywords_.add("MIN");
            sqlKeywords_.add("MINUTE");
            sqlKeywords_.add("MODULE");
            sqlKeywords_.add("MONTH");
            sqlKeywords_.add("NAMES");
            sqlKeywords_.add("NATIONAL");
            sqlKeywords_.add("NATURAL");
            sqlKeywords_.add("NCHAR");
            sqlKeywords_.add("NEXT");
            sqlKeywords_.add("NO");
            sqlKeywords_.add("NONE");
            sqlKeywords_.add("NOT");
            sqlKeywords_.add("NULL");
            sqlKeywords_.add("NULLIF");
            sqlKeywords_.add("NUMERIC");
            sqlKeywords_.add("OCTET_LENGTH");
            sqlKeywords_.add("OF");
            sqlKeywords_.add("ON");
            sqlKeywords_.add("ONLY");
            sqlKeywords_.add("OPEN");
            sqlKeywords_.add("OPTION");
            sqlKeywords_.add("OR");
            sqlKeywords_.add("ORDER");
            sqlKeywords_.add("OUTER");
            sqlKeywords_.add("OUTPUT");
            sqlKeywords_.add("OVERLAPS");
            sqlKeywords_.add("PAD");
            sqlKeywords_.add("PARTIAL");
            sqlKeywords_.add("PASCAL");
            sqlKeywords_.add("POSITION");
            sqlKeywords_.add("PRECISION");
            sqlKeywords_.add("PREPARE");
            sqlKeywords_.add("PRESERVE");
            sqlKeywords_.add("PRIMARY");
            sqlKeywords_.add("PRIOR");
            sqlKeywords_.add("PRIVILEGES");
            sqlKeywords_.add("PROCEDURE");
            sqlKeywords_.add("PUBLIC");
            sqlKeywords_.add("READ");
            sqlKeywords_.add("REAL");
            sqlKeywords_.add("REFERENCES");
            sqlKeywords_.add("RELATIVE");
            sqlKeywords_.add("RESTRICT");
            sqlKeywords_.add("REVOKE");
            sqlKeywords_.add("RIGHT");
            sqlKeywords_.add("ROLLBACK");
            sqlKeywords_.add("ROWS");
            sqlKeywords_.add("SCHEMA");
            sqlKeywords_.add("SCROLL");
            sqlKeywords_.add("SECOND");
            sqlKeywords_.add("SECTION");
            sqlKeywords_.add("SELECT");
            sqlKeywords_.add("SESSION");
            sqlKeywords_.add("SESSION_USER");
            sqlKeywords_.add("SET");
            sqlKeywords_.add("SIZE");
            sqlKeywords_.add("SMALLINT");
            sqlKeywords_.add("SOME");
            sqlKeywords_.add("SPACE");
            sqlKeywords_.add("SQL");
            sqlKeywords_.add("SQLCA");
            sqlKeywords_.add("SQLCODE");
            sqlKeywords_.add("SQLERROR");
            sqlKeywords_.add("SQLSTATE");
            sqlKeywords_.add("SQLWARNING");
            sqlKeywords_.add("SUBSTRING");
            sqlKeywords_.add("SUM");
            sqlKeywords_.add("SYSTEM_USER");
            sqlKeywords_.add("TABLE");
            sqlKeywords_.add("TEMPORARY");
            sqlKeywords_.add("THEN");
            sqlKeywords_.add("TIME");
            sqlKeywords_.add("TIMESTAMP");
            sqlKeywords_.add("TIMEZONE_HOUR");
            sqlKeywords_.add("TIMEZONE_MINUTE");
            sqlKeywords_.add("TO");
            sqlKeywords_.add("TRAILING");
            sqlKeywords_.add("TRANSACTION");
            sqlKeywords_.add("TRANSLATE");
            sqlKeywords_.add("TRANSLATION");
            sqlKeywords_.add("TRIM");
            sqlKeywords_.add("TRUE");
            sqlKeywords_.add("UNION");
            sqlKeywords_.add("UNIQUE");
            sqlKeywords_.add("UNKNOWN");
            sqlKeywords_.add("UPDATE");
            sqlKeywords_.add("UPPER");
            sqlKeywords_.add("USAGE");
            sqlKeywords_.add("USER");
            sqlKeywords_.add("USING");
            sqlKeywords_.add("VALUE");
            sqlKeywords_.add("VALUES");
            sqlKeywords_.add("VARCHAR");
            sqlKeywords_.add("VARYING");
            sqlKeywords_.add("VIEW");
            sqlKeywords_.add("WHEN");
            sqlKeywords_.add("WHENEVER");
            sqlKeywords_.add("WHERE");
            sqlKeywords_.add("WITH");
            sqlKeywords_.add("WORK");
            sqlKeywords_.add("WRITE");
            sqlKeywords_.add("YEAR");
            sqlKeywords_.add("ZONE");
        }
        // Returns the stored list itself, not a copy, so the caller sees and shares the same
        // object the class keeps.
        return sqlKeywords_;
    }

    @Override
    public String toString()
    {
        // Builds a single bracketed line of comma-separated name=value pairs. Each value goes
        // through its getter, so a subclass that overrides a getter has the overridden value
        // shown.
        StringBuilder result = new StringBuilder();
        result.append("[");
        // getClass().getName() reports the runtime class, so a subclass instance prints its own
        // fully qualified name here rather than DatabasePlatformInformation.
        result.append("class=" + getClass().getName());
        // String concatenation calls the builder's own toString, so the nested text shown here
        // depends entirely on SQLDataTypeBuilder.
        result.append(",sqlDataTypeBuilder=" + getSQLDataTypeBuilder());
        result.append(",delimitedIdentifiersSupported=" + getDelimitedIdentifiersSupported());
        // Concatenation turns a null token into the text null rather than throwing, so printing
        // works even after a setter stored null.
        result.append(",delimiterToken=" + getDelimiterToken());
        result.append(",textQuotePrefixToken=" + getTextQuotePrefixToken());
        result.append(",textQuoteSuffixToken=" + getTextQuoteSuffixToken());
        result.append(",sqlCommandDelimiter=" + getSQLCommandDelimiter());
        // With the empty defaults the output shows nothing after the equals sign, for example
        // addColumnDefinitionStart=,addColumnDefinitionEnd= in sequence.
        result.append(",addColumnDefinitionStart=" + getAddColumnDefinitionStart());
        result.append(",addColumnDefinitionEnd=" + getAddColumnDefinitionEnd());
        result.append(",numberColumnDefaultPrefixToken=" + getNumberColumnDefaultPrefixToken());
        result.append(",numberColumnDefaultSuffixToken=" + getNumberColumnDefaultSuffixToken());
        // Booleans print as true or false; for a freshly constructed object all four inline-table
        // constraint flags show false.
        result.append(",createPrimaryKeysInlineTable=" + getCreatePrimaryKeysInlineTable());
        result.append(",createUniqueConstraintsInlineTable=" + getCreateUniqueConstraintsInlineTable());
        result.append(",createForeignKeysInlineTable=" + getCreateForeignKeysInlineTable());
        result.append(",createCheckConstraintsInlineTable=" + getCreateCheckConstraintsInlineTable());
        result.append(",createIndexesInlineTable=" + getCreateIndexesInlineTable());
        result.append(",alterTableForDropIndex=" + getAlterTableForDropIndex());
        result.append(",showIndexColumnAscendingOrDescending=" + getShowIndexColumnAscendingOrDescending());
        result.append(",systemGeneratedPrimaryKeyNamePrefix=" + getSystemGeneratedPrimaryKeyNamePrefix());
        result.append(",systemGeneratedPrimaryKeyBackingIndexNamePrefix=" + getSystemGeneratedPrimaryKeyBackingIndexNamePrefix());
        // Going through getSQLKeywords means printing an object whose list was never requested
        // builds the full keyword list as a side effect. Formatting of the list is left to
        // ToStringHelper.
        result.append(",sqlKeywords=" + ToStringHelper.toString(getSQLKeywords()));
        // The closing bracket pairs with the opening one appended at the start, so the output is
        // always wrapped in one pair of brackets.
        result.append("]");
        return result.toString();
    }
}
