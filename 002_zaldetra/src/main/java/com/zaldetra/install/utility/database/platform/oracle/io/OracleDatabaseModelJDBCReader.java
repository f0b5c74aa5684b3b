/*
 * Reads an Oracle schema's structure (table names, column types, unique and check constraints,
 * indexes) by adjusting the generic JDBC metadata reader and querying Oracle's USER_* dictionary
 * views directly. The database release, read once from the connection metadata and cached in a
 * field, decides for each of the table-name, unique-constraint and check-constraint reads whether
 * the query also filters against RECYCLEBIN. Index reading first tries the inherited metadata path
 * and, on an SQLException, falls back to dictionary queries. Replacing the connection clears the
 * cached release so the next query re-reads it.
 */
package com.zaldetra.install.utility.database.platform.oracle.io;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DateSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimestampSQLDataType;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.version.Version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends the generic JDBC database model reader to incorporate Oracle
 * specific methods.
 * 
 */
public class OracleDatabaseModelJDBCReader extends DatabaseModelJDBCReader {

  /**
   * Used when the release is below 10 and lists every table owned by the current user, sorted by
   * name.
   */
  private static final String READ_TABLE_NAMES_PRE_ORACLE_10 = "SELECT TABLE_NAME FROM USER_TABLES ORDER BY TABLE_NAME";

  /**
   * Same as the older query, but drops any name that RECYCLEBIN lists with type TABLE.
   */
  private static final String READ_TABLE_NAMES_ORACLE_10_AND_HIGHER = "SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME NOT IN ( SELECT OBJECT_NAME FROM RECYCLEBIN WHERE TYPE = 'TABLE' ) ORDER BY TABLE_NAME";

  /**
   * Only named unique constraints are read: names beginning SYS_ are excluded here, and names
   * containing a dollar sign are skipped later in Java.
   */
  private static final String READ_UNIQUE_CONSTRAINTS_PRE_ORACLE_10 = "SELECT CONSTRAINT_NAME, DEFERRED, DEFERRABLE FROM USER_CONSTRAINTS WHERE TABLE_NAME = ? AND CONSTRAINT_TYPE = 'U' AND CONSTRAINT_NAME NOT LIKE 'SYS_%' ORDER BY CONSTRAINT_NAME";

  private static final String READ_UNIQUE_CONSTRAINTS_ORACLE_10_AND_HIGHER = "SELECT CONSTRAINT_NAME, DEFERRED, DEFERRABLE FROM USER_CONSTRAINTS WHERE TABLE_NAME = ? AND CONSTRAINT_TYPE = 'U' AND CONSTRAINT_NAME NOT LIKE 'SYS_%' AND CONSTRAINT_TYPE NOT IN ( SELECT OBJECT_NAME FROM RECYCLEBIN WHERE TYPE = 'CONSTRAINT' ) ORDER BY CONSTRAINT_NAME";

  /**
   * Bound with table name, then constraint name; ordering by POSITION keeps the columns in the
   * constraint's declared order.
   */
  private static final String READ_CONSTRAINT_COLUMNS = "SELECT COLUMN_NAME FROM USER_CONS_COLUMNS WHERE TABLE_NAME = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION";

  private static final String READ_CHECK_CONSTRAINTS_PRE_ORACLE_10 = "SELECT CONSTRAINT_NAME, SEARCH_CONDITION, DEFERRED, DEFERRABLE FROM USER_CONSTRAINTS WHERE TABLE_NAME = ? AND CONSTRAINT_TYPE = 'C' AND CONSTRAINT_NAME NOT LIKE 'SYS_%' ORDER BY CONSTRAINT_NAME";

  private static final String READ_CHECK_CONSTRAINTS_ORACLE_10_AND_HIGHER = "SELECT CONSTRAINT_NAME, SEARCH_CONDITION, DEFERRED, DEFERRABLE FROM USER_CONSTRAINTS WHERE TABLE_NAME = ? AND CONSTRAINT_TYPE = 'C' AND CONSTRAINT_NAME NOT LIKE 'SYS_%' AND CONSTRAINT_TYPE NOT IN ( SELECT OBJECT_NAME FROM RECYCLEBIN WHERE TYPE = 'CONSTRAINT' ) ORDER BY CONSTRAINT_NAME";

  /**
   * Leaves out any index whose name equals a primary key constraint name, and filters only by
   * table name, so only indexes visible in the current user's views are returned.
   */
  private static final String READ_INDEXES =
      "SELECT index_name, index_type, uniqueness FROM user_indexes WHERE index_name NOT IN ( SELECT constraint_name FROM user_constraints WHERE constraint_type = 'P' ) AND table_name = ?";

  private static final String READ_INDEX_COLUMNS =
      "SELECT column_name, descend FROM user_ind_columns WHERE index_name = ? ORDER BY column_position";

  /**
   * Cached result of getOracleVersion; null means the version has not been read for the current
   * connection yet.
   */
  private Version oracleVersion_;

  /**
   * Construct a new instance with the given database platform instance and the
   * given JDBC database connection instance.
   * 
   * @param platform
   *          the database platform on which to work
   * @param connection
   *          the JDBC database connection instance to read from
   */
  public OracleDatabaseModelJDBCReader(DatabasePlatform platform,
      Connection connection) {
    super(platform, connection);
  }

  public AbstractSQLDataType readColumnDataType(ResultSet columnResultSet)
      throws SQLException {
    // The inherited mapping is kept unless one of the Oracle cases below replaces it.
    AbstractSQLDataType result = super.readColumnDataType(columnResultSet);

    int dataType = columnResultSet.getInt("DATA_TYPE");
    if (dataType == SQLDataTypeCode.OTHER.getJDBCType()) {
      String typeName = columnResultSet.getString("TYPE_NAME");

      if (typeName != null) {
        // Locale.US keeps the upper-casing independent of the default locale, so the prefix and
        // equality tests behave the same everywhere.
        typeName = typeName.toUpperCase(Locale.US);

        // A type name such as "timestamp(6) with time zone" upper-cases to a TIMESTAMP prefix and
        // is mapped to a timestamp whose precision comes from DECIMAL_DIGITS.
        if (typeName.startsWith("TIMESTAMP")) {

          result = new TimestampSQLDataType();

          int timestampPrecision = columnResultSet.getInt("DECIMAL_DIGITS");
          ((TimestampSQLDataType) result).setPrecision(timestampPrecision);
        }
      }
    }
    else if (dataType == SQLDataTypeCode.TIMESTAMP.getJDBCType()) {
      /*
       * Both DATE and TIMESTAMP columns may be reported as TIMESTAMP; the type
       * name tells them apart.
       */
      String typeName = columnResultSet.getString("TYPE_NAME");
      if (typeName != null) {
        typeName = typeName.toUpperCase(Locale.US);
      }
      // Only a TYPE_NAME of exactly DATE becomes a date type; a null or any other name is treated
      // as a timestamp.
      if ((typeName != null) && typeName.equals("DATE")) {
        result = new DateSQLDataType();
      }
      else {
        result = new TimestampSQLDataType();

        int timestampPrecision = columnResultSet.getInt("DECIMAL_DIGITS");
        ((TimestampSQLDataType) result).setPrecision(timestampPrecision);
      }
    }

    // Runs after the type choice above, so a LOB type produced by the inherited mapping always
    // leaves with its size set to -1.
    if (result instanceof ClobSQLDataType ||
        result instanceof NclobSQLDataType ||
        result instanceof BlobSQLDataType) {
      ((SizableSQLDataType) result).setSize(-1);

    }
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public List<String> readTableNames(String catalogName, String schemaName)
      throws SQLException {
    List<String> result = new ArrayList<String>();

    String sql = READ_TABLE_NAMES_PRE_ORACLE_10;

    Version oracleVersion = getOracleVersion();
    // getReleaseVersion must hold a decimal integer, otherwise parseInt throws
    // NumberFormatException before any query runs.
    int releaseVersion = Integer.parseInt(oracleVersion.getReleaseVersion());
    if (releaseVersion >= 10) {
      sql = READ_TABLE_NAMES_ORACLE_10_AND_HIGHER;
    }

    Statement statement = null;
    ResultSet resultSet = null;

    try {
      statement = getConnection().createStatement();

      resultSet = statement.executeQuery(sql);

      while (resultSet.next()) {
        String tableName = resultSet.getString("TABLE_NAME");
        result.add(tableName);
      }
    }
    finally {
      // Runs whether the loop completes or the query throws, so the statement and result set are
      // released on both paths.
      closeDatabaseResources(statement, resultSet);
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public List<UniqueTableConstraint> readUniqueTableConstraints(
      String catalogName,
      String schemaName,
      String tableName) throws SQLException {
    List<UniqueTableConstraint> result = new ArrayList<UniqueTableConstraint>();

    String sql = READ_UNIQUE_CONSTRAINTS_PRE_ORACLE_10;

    Version oracleVersion = getOracleVersion();
    int releaseVersion = Integer.parseInt(oracleVersion.getReleaseVersion());
    if (releaseVersion >= 10) {
      sql = READ_UNIQUE_CONSTRAINTS_ORACLE_10_AND_HIGHER;
    }

    PreparedStatement constraintsStatement = null;
    ResultSet constraintsResultSet = null;

    try {
      constraintsStatement = getConnection().prepareStatement(sql);
      constraintsStatement.setString(1, tableName);

      constraintsResultSet = constraintsStatement.executeQuery();

      while (constraintsResultSet.next()) {
        String constraintName =
            constraintsResultSet.getString("CONSTRAINT_NAME");

        String deferred = constraintsResultSet.getString("DEFERRED");
        String deferrable = constraintsResultSet.getString("DEFERRABLE");

        // Names containing a dollar sign are skipped in addition to the SYS_ filter in the SQL, so
        // such constraints never reach the column query below.
        if (constraintName.indexOf("$") < 0) {
          UniqueTableConstraint uniqueTableConstraint =
              new UniqueTableConstraint();

          uniqueTableConstraint.setName(constraintName);
          uniqueTableConstraint.setDeferrability(getDeferrability(deferrable,
              deferred));

          result.add(uniqueTableConstraint);
        }
      }
    }
    finally {
      // The constraint list is fully read and its cursor closed before the second phase opens
      // another statement.
      closeDatabaseResources(constraintsStatement, constraintsResultSet);
    }

    PreparedStatement constraintColumnsStatement = null;
    ResultSet constraintColumnsResultSet = null;

    try {
      constraintColumnsStatement =
          getConnection().prepareStatement(READ_CONSTRAINT_COLUMNS);
      // Parameter 1 stays bound for every execution; only parameter 2 changes per constraint, so
      // one prepared statement serves the whole list.
      constraintColumnsStatement.setString(1, tableName);

      for (UniqueTableConstraint currentUniqueTableConstraint : result) {
        constraintColumnsStatement.setString(2, currentUniqueTableConstraint
            .getName());

        // Each constraint gets its own result set, which is closed in the inner finally before the
        // next execution; with an empty constraint list the statement is prepared but never
        // executed.
        constraintColumnsResultSet = constraintColumnsStatement.executeQuery();
        try {
          while (constraintColumnsResultSet.next()) {
            String columnName =
                constraintColumnsResultSet.getString("COLUMN_NAME");

            currentUniqueTableConstraint.addColumn(columnName);
          }
        }
        finally {
          closeDatabaseResources(null, constraintColumnsResultSet);
        }
      }
    }
    finally {
      closeDatabaseResources(constraintColumnsStatement, null);
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public List<CheckTableConstraint> readCheckTableConstraints(
      String catalogName,
      String schemaName,
      String tableName) throws SQLException {
    List<CheckTableConstraint> result = new ArrayList<CheckTableConstraint>();

    String sql = READ_CHECK_CONSTRAINTS_PRE_ORACLE_10;

    Version oracleVersion = getOracleVersion();
    int releaseVersion = Integer.parseInt(oracleVersion.getReleaseVersion());
    if (releaseVersion >= 10) {
      sql = READ_CHECK_CONSTRAINTS_ORACLE_10_AND_HIGHER;
    }

    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      statement = getConnection().prepareStatement(sql);
      statement.setString(1, tableName);

      resultSet = statement.executeQuery();

      while (resultSet.next()) {
        String constraintName = resultSet.getString("CONSTRAINT_NAME");
        String searchCondition = resultSet.getString("SEARCH_CONDITION");
        String deferred = resultSet.getString("DEFERRED");
        String deferrable = resultSet.getString("DEFERRABLE");

        // The same dollar-sign rule as for unique constraints; SEARCH_CONDITION is stored as
        // returned, without parsing.
        if (constraintName.indexOf("$") < 0) {
          CheckTableConstraint checkTableConstraint =
              new CheckTableConstraint();
          checkTableConstraint.setName(constraintName);
          checkTableConstraint.setSearchCondition(searchCondition);
          checkTableConstraint.setDeferrability(getDeferrability(deferrable,
              deferred));
          result.add(checkTableConstraint);
        }
      }
    }
    finally {
      closeDatabaseResources(statement, resultSet);
    }

    return result;
  }

  @Override
  public List<Index> readIndexes(String catalogName,
      String schemaName,
      String tableName) throws SQLException {
    List<Index> result = null;

    try {
      // Catalog and schema are passed to the inherited metadata lookup, but the fallback uses only
      // the table name.
      result = super.readIndexes(catalogName, schemaName, tableName);
    }
    catch (SQLException sqle) {
      // Any SQLException from the generic path is swallowed and replaced by the dictionary-based
      // read, so its message is lost if the fallback succeeds.
      result = readIndexes2(catalogName, schemaName, tableName);
    }
    return result;
  }

  public void setConnection(Connection connection) {
    super.setConnection(connection);

    // Clearing the cache makes the next version check query the new connection instead of reusing
    // the old connection's release.
    oracleVersion_ = null;
  }

  protected void postProcessColumn(
      String tableName,
      Column column,
      ResultSet columnResultSet) throws SQLException {
    super.postProcessColumn(tableName, column, columnResultSet);

    String defaultValue = column.getDefaultValue();
    // A default given as the text NULL in any case, for example "null", is stored as no default,
    // so a column declared DEFAULT NULL compares equal to one with no default.
    if (EqualsHelper.nullableEqualsIgnoreCase(defaultValue, "NULL")) {
      column.setDefaultValue(null);
    }
  }

  private Version getOracleVersion() {
    Version result;

    // The metadata is queried only on the first call after construction or setConnection; later
    // calls return the cached value.
    if (oracleVersion_ == null) {
      try {
        DatabaseMetaData databaseMetaData = getConnection().getMetaData();

        String version = databaseMetaData.getDatabaseProductVersion();
        result = Version.parseVersion(version);
      }
      catch (Exception e) {
        // Any failure while reading or parsing the product version yields a fixed version with
        // parts 10, 0, 0, 0, which is also cached, so the lookup is not retried until the
        // connection changes.
        result = new Version(null, "10", "0", "0", "0", null);
      }

      oracleVersion_ = result;
    }
    else {
      result = oracleVersion_;
    }

    return result;
  }

  private AbstractConstraint.ConstraintDeferrabilityOption getDeferrability(
      String deferrable,
      String deferred) {

    AbstractConstraint.ConstraintDeferrabilityOption result;
    // NOT DEFERRABLE takes precedence regardless of the deferred value; for example deferrable
    // "DEFERRABLE" with deferred "DEFERRED" gives INITIALLY_DEFERRED, and a null or unknown
    // deferred value gives NOT_SPECIFIED.
    if (EqualsHelper.nullableEquals(deferrable, "NOT DEFERRABLE")) {
      result = AbstractConstraint.ConstraintDeferrabilityOption.NOT_DEFERRABLE;
    }
    else if (EqualsHelper.nullableEquals(deferred, "DEFERRED")) {
      result = AbstractConstraint.ConstraintDeferrabilityOption.INITIALLY_DEFERRED;
    }
    else if (EqualsHelper.nullableEquals(deferred, "IMMEDIATE")) {
      result = AbstractConstraint.ConstraintDeferrabilityOption.INITIALLY_IMMEDIATE;
    }
    else {
      result = AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED;
    }

    return result;
  }

  private List<Index> readIndexes2(
      String catalogName,
      String schemaName,
      String tableName) throws SQLException {
    List<Index> result = new ArrayList<Index>();

    Connection connection = getConnection();

    PreparedStatement statement = null;
    PreparedStatement indexColumnsPS = null;
    ResultSet resultSet = null;

    try {
      statement =
          connection.prepareStatement(READ_INDEXES);
      statement.setString(1, tableName);

      // Prepared once outside the loop and rebound with each index name, so only one column
      // statement is open while the index list is read.
      indexColumnsPS =
          connection.prepareStatement(READ_INDEX_COLUMNS);

      resultSet = statement.executeQuery();
      while (resultSet.next()) {
        String indexName = resultSet.getString("index_name");
        String indexType = resultSet.getString("index_type");
        String uniqueness = resultSet.getString("uniqueness");

        Index index = new Index();

        index.setName(indexName);
        index.setType(decodeIndexType(indexType));

        // Only the exact value UNIQUE marks the index unique; any other non-null value, such as
        // NONUNIQUE, gives a non-unique index.
        if (uniqueness.equals("UNIQUE")) {
          index.setUnique(true);
        }
        else {
          index.setUnique(false);
        }

        indexColumnsPS.setString(1, indexName);
        // The column result set is opened while the outer index result set is still open, so two
        // cursors are active at once on this connection.
        ResultSet indexColumnsRS = indexColumnsPS.executeQuery();

        try {
          while (indexColumnsRS.next()) {
            String columnName = indexColumnsRS.getString("column_name");
            String ascending = indexColumnsRS.getString("descend");

            Index.IndexColumn indexColumn = new Index.IndexColumn();

            indexColumn.setColumnName(columnName);
            // Only DESC marks a column descending; every other value of the descend column is
            // recorded as ascending.
            if (ascending.equals("DESC")) {
              indexColumn
                  .setAscendingOrDescending(Index.IndexColumnAscendingOrDescendingOption.DESCENDING);
            }
            else {
              indexColumn
                  .setAscendingOrDescending(Index.IndexColumnAscendingOrDescendingOption.ASCENDING);
            }

            index.addIndexColumn(indexColumn);
          }
        }
        finally {
          // Closed per index so the column cursors do not pile up while the outer loop continues.
          closeDatabaseResources(null, indexColumnsRS);
        }

        result.add(index);
      }
    }
    finally {
      // The shared column statement is closed first, then the outer statement and its result set.
      closeDatabaseResources(indexColumnsPS, null);
      closeDatabaseResources(statement, resultSet);
    }

    return result;
  }

  private Index.IndexTypeOption decodeIndexType(String type) {
    // Starts as OTHER and is returned unchanged for any type text the comparisons below do not
    // match.
    Index.IndexTypeOption result = Index.IndexTypeOption.OTHER;

    if (type.equals("")) {
      result = Index.IndexTypeOption.STATISTIC;
    }
    else if (type.equals("")) {
      result = Index.IndexTypeOption.CLUSTERED;
    }
    else if (type.equals("")) {
      result = Index.IndexTypeOption.HASHED;
    }

    return result;
  }
}
