/*
 * Bundles a list of SQL statements with what is needed to run them: a database helper type,
 * connection parameters and an output file name. Callers open a connection with
 * establishConnection, then walk the statements with hasMoreStatements and nextStatement, and
 * finish with closeConnection. The connection and the statement cursor are mutable state held by
 * the instance. Equality, hashing and the string form cover the configuration and the cursor, but
 * never the open connection.
 */
package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.jdbc.DatabaseHelper.DatabaseHelperImplType;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class BaseSQLScriptInformation implements SQLScriptInformation
{
  private static final long serialVersionUID = 1L;

  public BaseSQLScriptInformation(
    DatabaseHelperImplType databaseHelperImplType,
    DatabaseConnectionParameters databaseConnectionParameters,
    List<String> statements,
    String sqlScriptOutputFileName)
  {
    super();

    databaseHelperImplType_ = databaseHelperImplType;
    databaseConnectionParameters_ = databaseConnectionParameters;
    // A null list leaves statements_ null. Then hasMoreStatements reports false and nextStatement
    // returns null.
    if (statements != null)
      statements_ = statements;
    currentStatementIndex_ = 0;
    sqlScriptOutputFileName_ = sqlScriptOutputFileName;
  }

  public DatabaseHelperImplType getDatabaseHelperImplType()
  {
    return databaseHelperImplType_;
  }

  /**
   * Connects through the DatabaseHelper for the configured implementation type, using the host,
   * port and instance from the connection parameters.
   */
  public Connection establishConnection()
    throws SQLException
  {
    // The connection opens lazily and is cached until closeConnection, so repeated calls return
    // the same Connection.
    if (connection_ == null)
    {
      DatabaseHelper databaseHelper =
        DatabaseHelper.getInstance(getDatabaseHelperImplType());

      DatabaseConnectionParameters databaseConnectionParameters =
        getDatabaseConnectionParameters();
      if (databaseConnectionParameters != null)
      {
        String schemaHost = databaseConnectionParameters.getSchemaHost();
        String schemaPort = databaseConnectionParameters.getSchemaPort();
        String schemaInstance = databaseConnectionParameters.getSchemaInstance();
        List<DatabaseAccount> databaseAccounts =
          databaseConnectionParameters.getDatabaseAccounts();

        // Only the first account is used. With no parameters or no accounts, no connection is made
        // and null is returned, and the next call tries again.
        if ((databaseAccounts != null) && (databaseAccounts.size() != 0))
        {
          DatabaseAccount databaseAccount = databaseAccounts.get(0);
          Credentials credentials =
            new Credentials(databaseAccount.getLogin(), databaseAccount.getPassword());

          PropertyBundle propertyBundle = databaseConnectionParameters.getPropertyBundle();
          // A property bundle, when present, selects the overload that passes extra connection
          // properties.
          if (propertyBundle == null)
            connection_ = databaseHelper.getConnection(schemaHost, schemaPort, schemaInstance, credentials);
          else
            connection_ = databaseHelper.getConnection(schemaHost, schemaPort, schemaInstance, credentials, propertyBundle);

        }
      }
    }

    return connection_;
  }

  public boolean hasMoreStatements()
  {
    boolean result = false;

    List<String> statements = getStatements();
    if ((statements != null) && (getCurrentStatementIndex() < statements.size()))
      result = true;

    return result;
  }

  /**
   * Returns the statement at the cursor and moves the cursor on by one. Once the list is used up
   * it returns null and leaves the cursor where it is. For a list of three, calls return items 0,
   * 1 and 2, then null.
   */
  public String nextStatement()
  {
    String result = null;

    List<String> statements = getStatements();
    if (statements != null)
    {
      int currentStatementIndex = getCurrentStatementIndex();
      if (currentStatementIndex < statements.size())
      {
        result = statements.get(currentStatementIndex);
        setCurrentStatementIndex(currentStatementIndex + 1);
      }
    }

    return result;
  }

  public void closeConnection()
    throws SQLException
  {
    // Does nothing when no connection is open. Clearing the field lets a later establishConnection
    // open a fresh connection.
    if (connection_ != null)
    {
      DatabaseHelper databaseHelper =
        DatabaseHelper.getInstance(getDatabaseHelperImplType());

      databaseHelper.closeConnection(connection_);
      connection_ = null;
    }
  }

  public String getSQLScriptOutputFileName()
  {
    return sqlScriptOutputFileName_;
  }

  public void setSQLScriptOutputFileName(String sqlScriptOutputFileName)
  {
    sqlScriptOutputFileName_ = sqlScriptOutputFileName;
  }

  public DatabaseConnectionParameters getDatabaseConnectionParameters()
  {
    return databaseConnectionParameters_;
  }

  public List<String> getStatements()
  {
    return statements_;
  }

  public int getCurrentStatementIndex()
  {
    return currentStatementIndex_;
  }

  public void setCurrentStatementIndex(int currentStatementIndex)
  {
    currentStatementIndex_ = currentStatementIndex;
  }

  /**
   * The copy takes deep copies of the parameters, statements and file name. It starts at statement
   * index 0 with no connection, so a copy made mid-iteration does not equal the original.
   */
  @Override
  public BaseSQLScriptInformation clone()
  {
    DatabaseHelperImplType databaseHelperImplType = getDatabaseHelperImplType();
    DatabaseConnectionParameters connectionParameters =
      CloneHelper.nullableClone(getDatabaseConnectionParameters());
    List<String> statements = CloneHelper.nullableCloneString(getStatements());
    String sqlScriptOutputFileName =
      CloneHelper.nullableClone(getSQLScriptOutputFileName());

    return new BaseSQLScriptInformation(
                 databaseHelperImplType,
                 connectionParameters,
                 statements,
                 sqlScriptOutputFileName);
  }

  public boolean equals(Object obj)
  {
    boolean result = false;

    if ((obj != null) && (obj instanceof BaseSQLScriptInformation))
    {
      BaseSQLScriptInformation other = (BaseSQLScriptInformation) obj;
      DatabaseHelperImplType databaseHelperImplType = getDatabaseHelperImplType();
      DatabaseHelperImplType otherDatabaseHelperImplType = other.getDatabaseHelperImplType();
      DatabaseConnectionParameters databaseConnectionParameters = getDatabaseConnectionParameters();
      DatabaseConnectionParameters otherDatabaseConnectionParameters =
        other.getDatabaseConnectionParameters();
      List<String> statements = getStatements();
      List<String> otherStatements = other.getStatements();
      int currentStatementIndex = getCurrentStatementIndex();
      int otherCurrentStatementIndex = other.getCurrentStatementIndex();
      String sqlScriptOutputFileName = getSQLScriptOutputFileName();
      String otherSqlScriptOutputFileName = other.getSQLScriptOutputFileName();

      // The helper type is compared by reference, and the open connection plays no part in
      // equality.
      if ((databaseHelperImplType == otherDatabaseHelperImplType) &&
          (EqualsHelper.nullableEquals(databaseConnectionParameters, otherDatabaseConnectionParameters)) &&
          (EqualsHelper.nullableEquals(statements, otherStatements)) &&
          (currentStatementIndex == otherCurrentStatementIndex) &&
          (EqualsHelper.nullableEquals(sqlScriptOutputFileName, otherSqlScriptOutputFileName)))
      {
        result = true;
      }
    }

    return result;
   }

  /**
   * Derived from toString, which prints the same five fields that equals compares.
   */
  public int hashCode()
  {
    return toString().hashCode();
  }

  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");

    result.append("databaseHelperImplType=" + getDatabaseHelperImplType());
    result.append(",connectionParameters=" + getDatabaseConnectionParameters());
    result.append(",statements=" + ToStringHelper.toString(getStatements()));
    result.append(",currentStatementIndex=" + getCurrentStatementIndex());
    result.append(",sqlScriptOutputFileName=" + getSQLScriptOutputFileName());

    result.append("]");

    return result.toString();
  }

  private DatabaseHelperImplType databaseHelperImplType_;
  private DatabaseConnectionParameters databaseConnectionParameters_;
  /**
   * Opened by establishConnection, cleared by closeConnection, and never copied by clone.
   */
  private Connection connection_;
  private List<String> statements_;
  /**
   * Index of the statement that nextStatement will return next.
   */
  private int currentStatementIndex_;
  private String sqlScriptOutputFileName_;
}
