package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.FileLineFilter;
import com.zaldetra.install.utility.jdbc.impl.AbstractDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.DB2DatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.HSQLDBDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.InformixDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.MySQLDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.OracleDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.PostgreSQLDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.SQLServerDatabaseHelperImpl;
import com.zaldetra.install.utility.jdbc.impl.SybaseDatabaseHelperImpl;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Utility methods for working with databases.
 */
public final class DatabaseHelper implements FileLineFilter {

	/**
	 * Enumeration of implemented database helpers.
	 */
	public enum DatabaseHelperImplType {
		/**
		 * DB2.
		 */
		DB2,

		/**
		 * HSQLDB.
		 */
		HSQLDB,

		/**
		 * Informix.
		 */
		INFORMIX,

		/**
		 * MySQL.
		 */
		MY_SQL,

		/**
		 * Oracle.
		 */
		ORACLE,

		/**
		 * PostgreSQL.
		 */
		POSTGRESQL,

		/**
		 * SQL Server.
		 */
		SQL_SERVER,

		/**
		 * Sybase.
		 */
		SYBASE
	};
	
	/**
	 * Regular expression for a '/' delimiter on a line of its own.
	 */
	public static final String SQL_DELIMITER_SLASH_REGEX = "\r\\s*/\\s*\r|\r\\s*/\\s*\n|\n\\s*/\\s*\r|\n\\s*/\\s*\n|\r\\s*/\\s*$|\n\\s*/\\s*$";

	/**
	 * Semicolon delimiter.
	 */
	public static final String SQL_DELIMITER_SEMICOLON_REGEX = ";";

	/**
	 * Go delimiter .
	 */
	public static final String SQL_DELIMITER_GO_REGEX = "\r[Gg][Oo]\\s*\r|\r[Gg][Oo]\\s*\n|\n[Gg][Oo]\\s*\r|\n[Gg][Oo]\\s*\n|\r[Gg][Oo]$|\n[Gg][Oo]$";

	/**
	 * Returns the appropriate database helper instance based on the database
	 * type.
	 * 
	 * @param type
	 * 
	 * @return The appropriate instance of the database helper.
	 */
	public static DatabaseHelper getInstance(final DatabaseHelperImplType type) {
		// One cached helper is kept per type and built lazily on first request; the lazy init is
		// unsynchronized, so concurrent first calls can each build a helper.
		DatabaseHelper instance = null;

		// A null type throws NullPointerException here, because equals is called on the argument.
		if (type.equals(DatabaseHelperImplType.DB2)) {
			if (db2DatabaseHelper_ == null) {
				db2DatabaseHelper_ = new DatabaseHelper(
						new DB2DatabaseHelperImpl());
			}
			instance = db2DatabaseHelper_;
		} else if (type.equals(DatabaseHelperImplType.HSQLDB)) {
			if (hsqldbDatabaseHelper_ == null) {
				hsqldbDatabaseHelper_ = new DatabaseHelper(
						new HSQLDBDatabaseHelperImpl());
			}
			instance = hsqldbDatabaseHelper_;
		} else if (type.equals(DatabaseHelperImplType.INFORMIX)) {
			if (informixDatabaseHelper_ == null) {
				informixDatabaseHelper_ = new DatabaseHelper(
						new InformixDatabaseHelperImpl());
			}
			instance = informixDatabaseHelper_;
		} else if (type.equals(DatabaseHelperImplType.MY_SQL)) {
			if (mySQLDatabaseHelper_ == null) {
				mySQLDatabaseHelper_ = new DatabaseHelper(
						new MySQLDatabaseHelperImpl());
			}
			instance = mySQLDatabaseHelper_;
		} else if (type.equals(DatabaseHelperImplType.POSTGRESQL)) {
			if (postgresqlDatabaseHelper_ == null) {
				postgresqlDatabaseHelper_ = new DatabaseHelper(
						new PostgreSQLDatabaseHelperImpl());
			}
			instance = postgresqlDatabaseHelper_;
		} else if (type.equals(DatabaseHelperImplType.SYBASE)) {
			if (sybaseDatabaseHelper_ == null) {
				sybaseDatabaseHelper_ = new DatabaseHelper(
						new SybaseDatabaseHelperImpl());
			}
			instance = sybaseDatabaseHelper_;
		} else if (type.equals(DatabaseHelperImplType.SQL_SERVER)) {
			if (sqlServerDatabaseHelper_ == null) {
				sqlServerDatabaseHelper_ = new DatabaseHelper(
						new SQLServerDatabaseHelperImpl());
			}
			instance = sqlServerDatabaseHelper_;
		} else {
			if (oracleDatabaseHelper_ == null) {
				oracleDatabaseHelper_ = new DatabaseHelper(
						new OracleDatabaseHelperImpl());
			}
			instance = oracleDatabaseHelper_;
		}

		return instance;
	}

	/**
	 * Returns the Oracle database helper instance.
	 * 
	 * @return The Oracle database helper instance.
	 */
	public static DatabaseHelper getInstance() {
		// Shares the same cached Oracle helper that getInstance(ORACLE) returns.
		return getInstance(DatabaseHelperImplType.ORACLE);
	}

	/*
	 * General convenience methods.
	 */

	/**
	 * Get the database connection for the specified host, port,
	 * schemaInstance and credentials with no role.
	 * 
	 * @param schemaHost
	 *            the hostname of the database server.
	 * 
	 * @param schemaInstanceName
	 *            the database instance to connect to.
	 * 
	 * @param credentials
	 *            specifies the login and encrypted password to connect with.
	 * 
	 * @return A database connection based on instance, login and password.
	 * 
	 * @throws SQLException
	 *             in the event the connection cannot be obtained.
	 */
	public Connection getConnection(final String schemaHost,
			final String schemaPort,
			final String schemaInstanceName, final Credentials credentials)
			throws SQLException {

		// A null properties value becomes the literal text "null" in the cache key, so this shares
		// cached entries with callers that pass null explicitly.
		return getConnection(schemaHost, schemaPort, schemaInstanceName,
				credentials, null);
	}

	/**
	 * Get the database connection for the specified host, port,
	 * schemaInstance and credentials with no role. Cached connections are
	 * reused while they are still open.
	 * 
	 * @param schemaHost
	 *            the hostname of the database server.
	 * 
	 * @param schemaInstanceName
	 *            the database instance to connect to.
	 * 
	 * @param credentials
	 *            specifies the login and encrypted password to connect with.
	 * 
	 * @param properties
	 *            optional PropertyBundle.
	 * 
	 * @return A database connection based on instance, login and password.
	 * 
	 * @throws SQLException
	 *             in the event the connection cannot be obtained.
	 * 
	 */
	public Connection getConnection(final String schemaHost,
			final String schemaPort,
			final String schemaInstanceName, final Credentials credentials,
			final PropertyBundle properties)
			throws SQLException {
		// Connections are cached in one static map shared by every helper type; the key includes
		// the impl class name, so types do not collide.
		Connection connection = null;

		// The role slot of the key is null, which keeps these entries apart from getConnectionAs
		// entries that use a real role.
		String key = getKey(schemaHost, schemaPort, schemaInstanceName,
				credentials, null, properties);

		HashMap<String, Connection> connectionMap = getConnectionMap();
		if (connectionMap.containsKey(key)) {
			connection = connectionMap.get(key);

			// A cached connection is only checked with isClosed here, while getConnectionAs checks
			// availability through the impl instead.
			if (connection.isClosed()) {
				// Removing by identity drops every key that maps to this connection, not just this
				// key.
				removeFromConnectionMap(connection);
				connection = null;
			}
		}

		if (connection == null) {
			connection = helper_.getConnection(schemaHost,
					schemaPort,
					schemaInstanceName, credentials, properties);

			// A null from the impl is returned as is and never cached, so the next call tries
			// again.
			if (connection != null) {
				// The map was already created by getConnectionMap above, so writing to the field
				// directly is fine here.
				connectionMap_.put(key, connection);
			}
		}

		return connection;
	}

	/**
	 * Get the database connection for the specified host, port,
	 * schemaInstance and credentials for the specified role.
	 * 
	 * @param schemaHost
	 *            the hostname of the database server.
	 * 
	 * @param schemaInstanceName
	 *            the database instance to connect to.
	 * 
	 * @param credentials
	 *            specifies the login and encrypted password to connect with.
	 * 
	 * @param role
	 *            the role to connect as (ex. "sysdba", but any string value
	 *            allowed).
	 * 
	 * @return A database connection based on instance, login and password
	 *         for the specified role.
	 * 
	 * @throws SQLException
	 *             in the event the connection cannot be obtained.
	 */
	public Connection getConnectionAs(final String schemaHost,
			final String schemaPort,
			final String schemaInstanceName, final Credentials credentials,
			final String role) throws SQLException {

		return getConnectionAs(schemaHost, schemaPort, schemaInstanceName,
				credentials, role, null);
	}

	/**
	 * Get the database connection for the specified host, port,
	 * schemaInstance and credentials for the specified role. Cached
	 * connections are reused while they are still available.
	 * 
	 * @param schemaHost
	 *            the hostname of the database server.
	 * 
	 * @param schemaInstanceName
	 *            the database instance to connect to.
	 * 
	 * @param credentials
	 *            specifies the login and encrypted password to connect with.
	 * 
	 * @param role
	 *            the role to connect as (ex. "sysdba", but any string value
	 *            allowed).
	 * 
	 * @param properties
	 *            optional PropertyBundle.
	 * 
	 * @return A database connection based on instance, login and password
	 *         for the specified role.
	 * 
	 * @throws SQLException
	 *             in the event the connection cannot be obtained.
	 */
	public Connection getConnectionAs(final String schemaHost,
			final String schemaPort,
			final String schemaInstanceName, final Credentials credentials,
			final String role, final PropertyBundle properties)
			throws SQLException {
		Connection connection = null;

		String key = getKey(schemaHost, schemaPort, schemaInstanceName,
				credentials, role, properties);

		HashMap<String, Connection> connectionMap = getConnectionMap();
		if (connectionMap.containsKey(key)) {
			connection = connectionMap.get(key);

			// Availability is checked through this helper's own implementation.
			if (!isAvailable(connection)) {
				removeFromConnectionMap(connection);
				connection = null;
			}
		}

		if (connection == null) {
			connection = helper_.getConnectionAs(schemaHost,
					schemaPort,
					schemaInstanceName, credentials, role, properties);

			if (connection != null) {
				connectionMap_.put(key, connection);
			}
		}

		return connection;
	}

	/**
	 * Safely close the specified connection.
	 * 
	 * @param connection
	 *            the connection to close.
	 */
	public void closeConnection(final Connection connection) {
		// Null connections are ignored. A failure to close is logged and not rethrown, and in that
		// case the connection stays in the cache.
		if (connection != null) {
			try {
				connection.close();

				// Evicts the closed connection so the next getConnection call opens a new one.
				removeFromConnectionMap(connection);
			} catch (Throwable t) {
				Log.getInstance().logSevereMessage(this,
						"Failed to close connection", t.getMessage());
			}
		}
	}

	/**
	 * Return the JDBC connection URL for the specified host, port and
	 * instance.
	 * 
	 * @param hostname
	 *            the host's fully qualified name (i.e.
	 *            dbhost.example).
	 * @param port
	 *            the port for the service running for that database type.
	 * @param instance
	 *            the schema name, ie dbo, or the database name itself may also
	 *            be used.
	 * 
	 * 
	 * @return the JDBC connection string.
	 */
	public String getConnectionURL(final String hostname, final String port,
			final String instance) {

		return getConnectionURL(hostname, port, instance, null);

	}

	/**
	 * Return the JDBC connection URL for the specified host, port and
	 * instance.
	 * 
	 * @param hostname
	 *            the host's fully qualified name (i.e.
	 *            dbhost.example).
	 * @param port
	 *            the port for the service running for that database type.
	 * @param instance
	 *            the schema name, ie dbo, or the database name itself may also
	 *            be used.
	 * @param properties
	 *            optional PropertyBundle.
	 * 
	 * @return the JDBC connection string.
	 */
	public String getConnectionURL(final String hostname, final String port,
			final String instance, final PropertyBundle properties) {
		return helper_.getConnectionURL(hostname, port, instance, properties);
	}

	/**
	 * Determines and returns the <code>host</code> from the specified JDBC
	 * connection URL.
	 * 
	 * @param url
	 *            the JDBC connection URL to determine and return the
	 *            <code>host</code> from.
	 * 
	 * @return The <code>host</code> from the specified JDBC connection URL.
	 */
	public String getHostFromConnectionURL(final String url) {
		return helper_.getHostFromConnectionURL(url);
	}

	/**
	 * Determines and returns the <code>port</code> from the specified JDBC
	 * connection URL.
	 * 
	 * @param url
	 *            the JDBC connection URL to determine and return the
	 *            <code>port</code> from.
	 * 
	 * @return The <code>port</code> from the specified JDBC connection URL.
	 */
	public String getPortFromConnectionURL(final String url) {
		return helper_.getPortFromConnectionURL(url);
	}

	/**
	 * Determines and returns the <code>instance</code> from the specified JDBC
	 * connection URL.
	 * 
	 * @param url
	 *            the JDBC connection URL to determine and return the
	 *            <code>instance</code> from.
	 * 
	 * @return The <code>instance</code> from the specified JDBC connection URL.
	 */
	public String getInstanceFromConnectionURL(final String url) {
		return helper_.getInstanceFromConnectionURL(url);
	}

	public PropertyBundle getPropertiesFromConnectionURL(final String url) {
		return helper_.getPropertiesFromConnectionURL(url);
	}

	/**
	 * Returns the database vendor and version of the specified database
	 * connection.
	 * 
	 * @param connection
	 *            the database connection to return the database vendor and
	 *            version of.
	 * 
	 * @return The database vendor and version of the specified database
	 *         connection.
	 */
	public String getDatabaseVendorVersion(final Connection connection) {
		return helper_.getDatabaseVendorVersion(connection);
	}

	/**
	 * Determines if the specific databasse connection is available.
	 * 
	 * @param connection
	 *            the database connection to check the availability of.
	 * 
	 * @return True if the specified database connection is available; false if
	 *         otherwise.
	 */
	public boolean isAvailable(final Connection connection) {
		return helper_.isAvailable(connection);
	}

	/**
	 * Determines if partitioning is enabled on the JDBC connection supplied.
	 * 
	 * @param connection
	 *            - Connection - A valid JDBC Connection.
	 * 
	 * @return true if partitioning is enabled on the Connectioned schema, false
	 *         if not or can't be determined
	 */
	public boolean isPartitioningEnabled(final Connection connection) {
		return helper_.isPartitioningEnabled(connection);
	}

	/**
	 * Returns a list of tablespaces that do not exist.
	 * 
	 * @param connection
	 *            the database connection to check tablespaces against.
	 * 
	 * @param tablespaceNames
	 *            the tablespace names to determine if they exist.
	 * 
	 * @return A list of tablespaces that do not exist.
	 */
	public List<String> findMissingTablespaces(final Connection connection,
			final String[] tablespaceNames) throws SQLException {
		return helper_.findMissingTablespaces(connection, tablespaceNames);
	}

	/**
	 * Determines and returns <code>true</code> if the specified string is a
	 * valid schema instance; <code>false</code> if otherwise.
	 * <p>
	 * Note that this could be the full schema instance such as the SID or the
	 * database Name.
	 * 
	 * @param schemaInstance
	 *            the schema instance to check validity of.
	 * 
	 * @return <code>true</code> if the specified string is a valid schema
	 *         instance; <code>false</code> if otherwise.
	 */
	public boolean isValidSchemaInstance(final String schemaInstance) {
		return helper_.isValidSchemaInstance(schemaInstance);
	}

	/**
	 * Determines and returns <code>true</code> if the specified string is a
	 * valid schema login; <code>false</code> if otherwise.
	 * 
	 * @param schemaLogin
	 *            the schema login to check validity of.
	 * 
	 * @return <code>true</code> if the specified string is a valid schema login;
	 *         <code>false</code> if otherwise.
	 */
	public boolean isValidSchemaLogin(final String schemaLogin) {
		return helper_.isValidSchemaLogin(schemaLogin);
	}

	/**
	 * Determines and returns <code>true</code> if the specified string is a
	 * valid schema password; <code>false</code> if otherwise.
	 * 
	 * @param schemaPassword
	 *            the schema password to check the validity of.
	 * 
	 * @return <code>true</code> if the specified string is a valid schema
	 *         password; <code>false</code> if otherwise.
	 */
	public boolean isValidSchemaPassword(final String schemaPassword) {
		return helper_.isValidSchemaPassword(schemaPassword);
	}

	/**
	 * Removes and returns SQL statement with comments removed.
	 * 
	 * @param sql
	 *            the SQL statement to remove comments from.
	 * 
	 * @return The SQL statement with comments removed.
	 */
	public String removeComments(final String sql) {
		return helper_.removeComments(sql);
	}

	/**
	 * Returns a SQL string that is safe to execute.
	 * 
	 * @param sql
	 *            the SQL to return as a safe SQL string.
	 * 
	 * @return The SQL string that is safe to execute.
	 */
	public String getSafeSQLString(final String sql) {
		return helper_.getSafeSQLString(sql);
	}

	/*
	 * Implementation of FileLineFilter interface.
	 */

	/**
	 * Whether or not the specified string should be accepted.
	 * 
	 * @param line
	 *            the string to determine if it should be accepted or not.
	 * 
	 * @return <code>true</code> if the string should be accepted.
	 */
	public boolean acceptLine(final String line) {
		return helper_.acceptLine(line);
	}

	/**
	 * Get the list of values from the specified view column.
	 * 
	 * @param connection
	 *            the connection to use.
	 * 
	 * @param objectName
	 *            the view object name to return column value list from.
	 * 
	 * @param columnName
	 *            the name of the column to return a list of values from.
	 * 
	 * @return The <code>List</code> of values for the column in the view.
	 */
	public List<String> getViewColumnValues(final Connection connection,
			final String objectName, final String columnName)
			throws SQLException {

		return helper_.getSelectedViewColumnValues(connection, objectName,
				columnName, null);
	}

	/**
	 * Get the list of values from the specified view column.
	 * 
	 * @param connection
	 *            the connection to use.
	 * 
	 * @param objectName
	 *            the view object name to return column value list from.
	 * 
	 * @param columnName
	 *            the name of the column to return a list of values from.
	 * 
	 * @param extraClauses
	 *            Optional where clause columnName to restrict selected values
	 * 
	 * @return The <code>List</code> of values for the column in the view.
	 */
	public List<String> getSelectedViewColumnValues(
			final Connection connection,
			final String objectName,
			final String columnName,
			final String extraClauses)
			throws SQLException {

		return helper_.getSelectedViewColumnValues(connection, objectName,
				columnName, extraClauses);
	}

	/**
	 * Get a list of simple data objects for the given view/table. A data object
	 * is basically a map of column name (String) to the column value (which is
	 * stored internally by the property bundle as a String).
	 * 
	 * @param connection
	 *            the database connection to use.
	 * 
	 * @param objectName
	 *            the view to query.
	 * 
	 * @param columnNames
	 *            the list of columns to be queried.
	 * 
	 * @return The list data objects, each a PropertyBundle object corresponding
	 *         to the specified view columns.
	 */
	public List<PropertyBundle> getViewMultipleColumnValues(
			final Connection connection, final String objectName,
			final String[] columnNames)
			throws SQLException {

		return helper_.getSelectedViewMultipleColumnValues(connection,
				objectName, columnNames, null);
	}

	/**
	 * 
	 * Get a list of simple data objects for the given view/table. A data object
	 * is basically a map of column name (String) to the column value (which is
	 * stored internally by the property bundle as a String).
	 * 
	 * @param connection
	 *            the database connection to use.
	 * 
	 * @param objectName
	 *            the view to query.
	 * 
	 * @param columnNames
	 *            the list of columns to be queried.
	 * 
	 * @param extraClauses
	 *            optional where clauseColumnName and leading and trailing SQL
	 *            clauses to be added.
	 * 
	 * @return The list data objects, each a PropertyBundle object corresponding
	 *         to the specified view columns.
	 */
	public List<PropertyBundle> getSelectedViewMultipleColumnValues(
			final Connection connection,
			final String objectName,
			final String[] columnNames,
			final String extraClauses)
			throws SQLException {

		return helper_.getSelectedViewMultipleColumnValues(connection,
				objectName, columnNames, extraClauses);
	}

	/**
	 * Executes the specified statement on the specified connection.
	 * 
	 * @param connection
	 *            the database connection to use.
	 * 
	 * @param statement
	 *            the SQL statement to execute.
	 * 
	 * @return The result of the statement execution.
	 * 
	 * @throws SQLException
	 *             in the event the specified statement cannot be executed.
	 */
	public int executeStatement(final Connection connection,
			final String statement)
			throws SQLException {

		return helper_.executeStatement(connection, statement);
	}

	public ResultSet executeStatementWithResultSet(final Connection connection,
			final String statement)
			throws SQLException {

		return helper_.executeStatementWithResultSet(connection, statement);
	}

	/**
	 * Prepares and executes the specified prepared statement on the specified
	 * connection.
	 * 
	 * @param connection
	 *            the database connection to use.
	 * 
	 * @param preparedStatement
	 *            the SQL prepared statement to execute.
	 * 
	 * @param parameters
	 *            the parameters to be used by the prepared statement.
	 * 
	 * @return The result of the statement execution.
	 * 
	 * @throws SQLException
	 *             in the event the specified statement cannot be executed.
	 */
	public int executePreparedStatement(final Connection connection,
			final String preparedStatement,
			final String[] parameters)
			throws SQLException {

		return helper_.executePreparedStatement(connection, preparedStatement,
				parameters);
	}

	/*
	 * Member variables.
	 */

	/**
	 * The actual instance of the <code>AbstractDatabaseHelperImpl</code> that
	 * is associated with this helper.
	 */
	private AbstractDatabaseHelperImpl helper_;

	/**
	 * Map backing the connectionMap_.
	 */
	private static HashMap<String, Connection> connectionMap_ = null;

	/**
	 * Map to contain already created Connections which can be reused.
	 */
	private HashMap<String, Connection> getConnectionMap() {
		if (connectionMap_ == null) {
			connectionMap_ = new HashMap<String, Connection>();
		}

		return connectionMap_;
	}

	/**
	 * Remove the specified Connection from the connectionMap_.
	 * 
	 * @param connection
	 *            the Connection to remove.
	 */
	private void removeFromConnectionMap(final Connection connection) {
		// Keys are copied out first so that entries can be removed without changing the map while
		// its key set is being iterated.
		HashMap<String, Connection> hashMap = getConnectionMap();

		List<String> keys = new ArrayList<String>();
		Set<String> set = hashMap.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			keys.add(iter.next());
		}

		iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			// Compares by reference, so only the very same Connection object is evicted.
			if (hashMap.get(key) == connection) {
				hashMap.remove(key);
			}
		}

		return;
	}

	/**
	 * Return a key based on the supplied parameters.
	 * 
	 * @param schemaHost
	 *            String
	 * @param schemaPort
	 *            String
	 * @param schemaInstance
	 *            String
	 * @param credentials
	 *            Credentials
	 * @param role
	 *            String
	 * @param properties
	 *            PropertyBundle
	 * 
	 * @return String - the key sed to get the relevant Connection.
	 */
	private String getKey(final String schemaHost,
			final String schemaPort,
			final String schemaInstance, final Credentials credentials,
			final String role, final PropertyBundle properties) {

		// The key has the form host:port:instance:login:password:role:implClass:properties, and a
		// null part is written as "null". For example, with no credentials, role or properties:
		// "h:1521:ORCL:null:null:null:...OracleDatabaseHelperImpl:null".
		StringBuilder result = new StringBuilder();

		result.append(schemaHost);
		result.append(":");
		result.append(schemaPort);
		result.append(":");
		result.append(schemaInstance);
		result.append(":");
		if (credentials != null) {
			result.append(credentials.getLogin());
		} else {
			result.append(credentials);
		}
		result.append(":");
		if (credentials != null) {
			// The decrypted password is part of the key, so the same login with a changed password
			// gets a separate connection.
			result.append(credentials.getDecryptedPassword());
		} else {
			result.append(credentials);
		}
		result.append(":");
		result.append(role);
		result.append(":");
		if (helper_ != null) {
			result.append(helper_.getClass().getName());
		} else {
			result.append(helper_);
		}
		result.append(":");
		if (properties != null) {
			result.append(properties.toString());
		} else {
			result.append(properties);
		}

		return result.toString();
	}

	/**
	 * Lazily filled by getInstance; each stays null until its type is first requested.
	 */
	private static DatabaseHelper oracleDatabaseHelper_ = null;
	private static DatabaseHelper sybaseDatabaseHelper_ = null;
	private static DatabaseHelper sqlServerDatabaseHelper_ = null;
	private static DatabaseHelper db2DatabaseHelper_ = null;
	private static DatabaseHelper mySQLDatabaseHelper_ = null;
	private static DatabaseHelper informixDatabaseHelper_ = null;
	private static DatabaseHelper postgresqlDatabaseHelper_ = null;
	private static DatabaseHelper hsqldbDatabaseHelper_ = null;

	/*
	 * Constructors.
	 */

	/**
	 * Create a new <code>DatabaseHelper</code> instance using the specified
	 * <code>AbstractDatabaseHelperImpl</code> instance.
	 * 
	 * @param helper
	 *            the <code>AbstractDatabaseHelperImpl</code> instance to work
	 *            with.
	 */
	private DatabaseHelper(AbstractDatabaseHelperImpl helper) {
		helper_ = helper;
	}
}
