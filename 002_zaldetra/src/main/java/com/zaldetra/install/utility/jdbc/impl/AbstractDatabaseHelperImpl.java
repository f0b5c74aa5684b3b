package com.zaldetra.install.utility.jdbc.impl;

import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.FileLineFilter;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract implementation of the DatabaseHelper interface.
 */
public abstract class AbstractDatabaseHelperImpl implements FileLineFilter {

	// Vendor implementation methods

	/**
	 * Returns the result of the method invocation "getConnection(url)" on the
	 * DriverManager class of the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class. <pf>The implementation in each of the subclasses shall use java
	 * reflection so that the underlying JDBC driver need not be available for compile
	 * time.</pf>
	 *
	 * @param  schemaHost      Host name or IP address of the database server.
	 * @param  schemaPort      Port number on the host to connect to.
	 * @param  schemaInstance  Server instance name to connect to.
	 * @param  credentials     Credentials to use for connecting to this instance.
	 * @param  properties      Connection properties to use for the connection.
	 * @return Connection to the requested instance.
	 * @throws SQLException Upon being unable to get a connection with the specified parameters.
	 */
	public abstract java.sql.Connection getConnection( String schemaHost, String schemaPort, String schemaInstance,
													   Credentials credentials, PropertyBundle properties ) throws java.sql.SQLException;

	/**
	 * Returns the result of the method invocation "getConnectionAs(url, user, role)"
	 * on the DriverManager class of the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class. <pf>The implementation in each of the subclasses shall use java
	 * reflection so that the underlying JDBC driver need not be available for compile
	 * time.</pf>
	 *
	 * @param  schemaHost      Host name or IP address of the database server.
	 * @param  schemaPort      Port number on the host to connect to.
	 * @param  schemaInstance  Server instance name to connect to.
	 * @param  credentials     Credentials to use for connecting to this instance.
	 * @param  userRole        User role to use for connecting to this instance.
	 * @param  properties      Connection properties to use for the connection.
	 * @return Connection to the requested instance.
	 * @throws SQLException Upon being unable to get a connection with the specified parameters.
	 */
	public abstract java.sql.Connection getConnectionAs( String schemaHost, String schemaPort, String schemaInstance,
														 Credentials credentials, String userRole, PropertyBundle properties ) throws java.sql.SQLException;

	/**
	 * Returns a JDBC connect string for the underlying JDBC driver implementation with the
	 * provided information.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  schemaHost      Host name or IP address of the database server.
	 * @param  schemaPort      Port number on the host to connect to.
	 * @param  schemaInstance  Server instance name to connect to.
	 * @param  properties      Connection properties to use for the connection.
	 * @return Connection URL to the requested instance.
	 */
	public abstract String getConnectionURL( String schemaHost, String schemaPort, String schemaInstance, PropertyBundle properties );

	/**
	 * Returns the host name part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Host name used to connect to the requested instance.
	 */
	public abstract String getHostFromConnectionURL( String url );

	/**
	 * Returns the port name part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Port number used to connect to the requested instance.
	 */
	public abstract String getPortFromConnectionURL( String url );

	/**
	 * Returns the instance name part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Instance name used to connect to the requested instance.
	 */
	public abstract String getInstanceFromConnectionURL( String url );

	/**
	 * Returns the user-defined properties part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Property bundle used to connect to the requested instance.
	 */
	public abstract PropertyBundle getPropertiesFromConnectionURL( String url );

	/**
	 * Returns the version of the database server to which this connection is established.
	 *
	 * @param connection   Java SQL connection for which the version information shall be retrieved.
	 * @return Database vendor version if it can be retrieved, otherwise an empty string.
	 */
	public String getDatabaseVendorVersion( java.sql.Connection connection ) {

		// Stays empty when the driver reports no version or when the metadata lookup throws, so
		// callers cannot tell a failure from an empty version.
		String result = "";

		try {

			// Any Throwable is caught here, including a NullPointerException when the connection
			// is null.
			java.sql.DatabaseMetaData databaseMetaData = connection.getMetaData();

			result = databaseMetaData.getDatabaseProductVersion();

		} catch ( Throwable t ) {
			// Ignore and just return an empty string.
			result = "";
		}

		return result;
	}

	/**
	 * Returns a flag indicating whether a database (Java SQL) connection is available or not.
	 * In order for the connect to be considered available, it must not be closed.
	 *
	 * @param connection   Java SQL connection for which the availability is to be determined.
	 * @return Flag indicating whether a database (Java SQL) connection is available or not.
	 */
	public boolean isAvailable( java.sql.Connection connection ) {

		// Starts true but is always overwritten: either by the closed check or by the failure
		// branch.
		boolean result = true;

		try {

			// A closed connection counts as unavailable. A null connection throws a
			// NullPointerException, which is not caught here.
			result = ! connection.isClosed();

		} catch ( java.sql.SQLException sqle ) {
			// Ignore and just return a false.
			try {
				// A connection whose state cannot be read is closed before false is returned, so
				// the caller must not reuse it afterwards.
				connection.close();
			} catch ( Throwable t ) {
				// Ignore.
			}
			result = false;
		}

		return result;
	}

	/**
	 * Returns a flag indicating whether the database, the connection to which is provided
	 * as a parameter, supports partitioning or not.
	 *
	 * @param connection   Java SQL connection for which the partitioning support is to be determined.
	 * @return Flag indicating whether the database supports partitioning or not.
	 */
	public boolean isPartitioningEnabled( java.sql.Connection connection ) {

		// Partitioning is assumed available unless the probe table cannot be created.
		boolean result = true;
		String sqlCommand = "";
		// The table name takes the last five digits of the current time in milliseconds, e.g.
		// 1700000012345 gives "rnd12345". Two probes run within the same 100000 ms cycle on the
		// same schema can therefore collide.
		String timeString = Long.toString( System.currentTimeMillis() );
		// Guards substring against a time string shorter than five characters; the result then
		// holds every digit.
		int index = timeString.length() - 5;
		if ( index < 0 ) {
			index = 0;
		}
		timeString = timeString.substring( index );
		String tableName = "rnd" + timeString;

		try {

			// A CREATE that fails with an SQLException is read as "partitioning not supported",
			// whatever the real cause was.
			sqlCommand = "CREATE TABLE " + tableName + " ( id NUMBER( 2 ) ) PARTITION BY hash( id );";
			executeStatement( connection, sqlCommand );

		} catch ( java.sql.SQLException sqle ) {
			// The drop is attempted even though the create failed, in case a table by that name
			// was left behind. Its failure is ignored.
			result = false;
			sqlCommand = "DROP TABLE " + tableName + ";";
			try {
				executeStatement( connection, sqlCommand );
			} catch ( Exception e ) {
				// Do nothing.
			}
			// Returns at once so the drop after the try block does not run a second time.
			return result;
		} catch ( Throwable t ) {
			// Any non-SQL failure still drops the probe table before the error is rethrown to the
			// caller.
			sqlCommand = "DROP TABLE " + tableName + ";";
			try {
				executeStatement( connection, sqlCommand );
			} catch ( Exception e ) {
				// Do nothing.
			}
			throw t;
		}

		// A successful probe leaves a real table behind, so this drop must run. Its failure is
		// swallowed and the table may remain.
		sqlCommand = "DROP TABLE " + tableName + ";";
		try {
			executeStatement( connection, sqlCommand );
		} catch ( Exception e ) {
			// Do nothing.
		}

		return result;
	}

	/**
	 * Returns the list of tablespace names, amongst the one provided, that do not exist
	 * on the underlying database.
	 * If this method executes successfully but returns an empty list, then the
	 * database contains all the tablespace names provided as the input parameter.
	 *
	 * @param   connection Database connection to the underlying vendor database.
	 * @param   tablespaceNames Array containing the list of tablespace names whose
	 *          existence is to be verified.
	 * @return  List of table space names that do not exist on the target server.
	 * @throws SQLException Upon an error executing the query.
	 */
	public abstract List<String> findMissingTablespaces( java.sql.Connection connection, String[] tablespaceNames ) throws java.sql.SQLException;

	/**
	 * Determines if the database instance name is valid or not.
	 *
	 * @param  schemaInstance Database instance name to check for validity.
	 * @return True if the namne is valid, or false otherwise.
	 */
	public abstract boolean isValidSchemaInstance( String schemaInstance );

	/**
	 * Determines if the database schema user login is valid or not.
	 *
	 * @param  schemaLogin Database schema user login to check for validity.
	 * @return True if the namne is valid, or false otherwise.
	 */
	public abstract boolean isValidSchemaLogin( String schemaLogin );

	/**
	 * Determines if the database schema user password is valid or not.
	 *
	 * @param  schemaPassword Database schema user password to check for validity.
	 * @return True if the namne is valid, or false otherwise.
	 */
	public abstract boolean isValidSchemaPassword( String schemaPassword );

 	/**
	 * Removes the comments from the SQL command string.
	 * @param  sql SQL statement to be executed.
	 * @return Cleaned version of the sql statement with comments removed.
 	 */
 	public abstract String removeComments( String sql );

 	/**
	 * Returns a safe-to-execute version of the SQL string the provided original string.
	 * @param  sql SQL statement to be modified.
	 * @return Modified SQL statement, capable of being executed on the underlying vendor database.
 	 */
 	public abstract String getSafeSQLString( String sql );

 	/**
 	 * Determines whether the given line is an acceptable line to process.
 	 * @param  line Line to be processed.
 	 * @return True if the provided line should be processed, false otherwise.
 	 */
 	public abstract boolean acceptLine( String line );

	/**
	 * Executes the provided selection string against the provided view name, extracting the
	 * column names defined as the input array parameter, and returning all the matching
	 * column values values.
	 *
     * @param  connection      Open database connection to use.
	 * @param  view            Name of the vendor-specific view to use to extract data from.
	 * @param  column          Column name to be returned by the query.
	 * @param  selectionString String to use as the the where part of the select statement.
	 * @return List of column values provided by the query.
	 * @throws SQLException SQL exception if a database error occurs.
	 */
	public List<String> getSelectedViewColumnValues( java.sql.Connection connection, String view, String column,
													 String selectionString ) throws java.sql.SQLException {

		// Holds the query failure so the statement can be closed in finally before the exception
		// is rethrown.
		SQLException sqlException = null;
		List<String> dataFiles = new ArrayList<String> ( );
		ResultSet resultSet = null;

        try {

        	StringBuilder sqlBuffer = new StringBuilder();
			// The column and view names are concatenated into the SQL text as given, so they must
			// already be valid identifiers.
			sqlBuffer.append( "SELECT " + column + " FROM " + view );
			if ( selectionString != null ) {
				sqlBuffer.append( " " );
				// A null selection string means no WHERE clause, and every row of the view is
				// returned.
				selectionString = selectionString.trim();
				// Adds the WHERE keyword only when the caller left it out. The check is
				// case-insensitive, so "where x=1" and "x=1" both give "WHERE x=1".
				if ( ! selectionString.toUpperCase( Locale.US ).startsWith( "WHERE " ) ) {
					sqlBuffer.append( "WHERE " );
				}
				sqlBuffer.append( selectionString );
			}
			String sqlCommand = sqlBuffer.toString();

			// The result set and its statement are created by executeStatementWithResultSet. Only
			// the owning statement is closed below, which also closes the result set.
			resultSet = executeStatementWithResultSet( connection, sqlCommand );
			if ( resultSet == null ) {
				throw new java.sql.SQLException( "Null result set returned from query" );
			}

			while ( resultSet.next() ) {
				// The value is read by the same name that was selected, so a column given as an
				// expression or with an alias may not be found.
				String current = resultSet.getString( column );
				dataFiles.add( current );
			}

        } catch ( java.sql.SQLException sqe ) {
        	sqlException = sqe;
        } finally {
        	if ( resultSet != null ) {
        		// An exception thrown by this close replaces any query exception already held, and
        		// the held exception is then lost.
        		resultSet.getStatement().close();
        	}
        }

        if ( sqlException != null ) {
        	throw sqlException;
        }

		return dataFiles;
	}

	/**
	 * Executes the provided selection string against the provided view name, extracting the
	 * column names defined as the input array parameter, and returning all the matching
	 * column values values.
	 *
     * @param  connection      Open database connection to use.
	 * @param  view            Name of the vendor-specific view to use to extract data from.
	 * @param  columns         Array of column names to be returned by the query.
	 * @param  selectionString String to use as the the where part of the select statement.
	 * @return List of PropertyBundle instances containing the column name and values for
	 *         each composite row returned by the query.
	 * @throws SQLException SQL exception if a database error occurs.
	 */
	public List<PropertyBundle> getSelectedViewMultipleColumnValues( java.sql.Connection connection, String view,
																	 String[] columns, String selectionString ) throws java.sql.SQLException {

		SQLException sqlException = null;
		List<PropertyBundle> bundle = new ArrayList<PropertyBundle> ( );
		ResultSet resultSet = null;

        try {

        	StringBuilder sqlBuffer = new StringBuilder();
			sqlBuffer.append( "SELECT " );
			// Builds a comma-separated list with a trailing space after the last column, e.g.
			// {"A","B"} gives "SELECT A,B  FROM v". An empty array yields "SELECT  FROM", which
			// the database rejects.
			for ( int i = 0; i < columns.length; ++ i ) {
				sqlBuffer.append( columns[ i ] );
				sqlBuffer.append ( ( i < columns.length - 1 ) ? "," : " " );
			}
			sqlBuffer.append( " FROM " + view );
			if ( selectionString != null ) {
				sqlBuffer.append( " " );
				selectionString = selectionString.trim();
				if ( ! selectionString.toUpperCase( Locale.US ).startsWith( "WHERE " ) ) {
					sqlBuffer.append( "WHERE " );
				}
				sqlBuffer.append( selectionString );
			}
			String sqlCommand = sqlBuffer.toString();

			resultSet = executeStatementWithResultSet( connection, sqlCommand );
			if ( resultSet == null ) {
				throw new java.sql.SQLException( "Null result set returned from query" );
			}

			while ( resultSet.next() ) {
				// Each row becomes one bundle keyed by the requested column names, in result-set
				// order.
				PropertyBundle rowValues = getFieldValues( resultSet, columns );
				bundle.add( rowValues );
			}

        } catch ( java.sql.SQLException sqe ) {
        	sqlException = sqe;
        } finally {
        	if ( resultSet != null ) {
        		// Closing the statement also closes its result set. A failure here masks any
        		// earlier query exception.
        		resultSet.getStatement().close();
        	}
        }

        if ( sqlException != null ) {
        	throw sqlException;
        }

		return bundle;
	}

	/**
	 * Executes the provided prepared SQL statement against the underlying vendor database. If the execution of the statement
	 * is not successful, a SQL exception is thrown with a detailed error message.
	 *
	 * @param  connection     Open database connection to use.
	 * @param  sql            SQL statement to be executed.
	 * @param  parameters     Array of parameters to use in the prepared statement.
	 *                        Can be null if the statement takes no parameters.
	 * @return Number of rows affected by the execution of the statement.
	 * @throws SQLException SQL exception if a database error occurs.
	 */
	public int executePreparedStatement( java.sql.Connection connection, String sql, String[] parameters ) throws java.sql.SQLException {

	 	SQLException sqlException = null;
	 	int affected = 0;

	 	// Prepared outside the try, so a prepare failure propagates directly and there is nothing
	 	// to close.
	 	java.sql.PreparedStatement ps = connection.prepareStatement( getSafeSQLString( sql ) );

        try {

        	if ( parameters != null ) {
				for ( int i = 0; i < parameters.length; ++ i ) {
					// JDBC parameter indexes are 1-based, so array element i binds to placeholder
					// i+1. All parameters are bound as strings.
					ps.setString( i + 1, parameters[ i ] );
				}	       			
        	}
        	    
        	ps.execute();
        	// getUpdateCount is -1 when the statement produced a result set. In that case the rows
        	// are counted instead, so a SELECT returns its row count.
        	affected = ps.getUpdateCount();
        	if ( affected < 0 ) {
	        	ResultSet rs = ps.getResultSet();
	        	affected = 0;
	        	// The count consumes the whole result set, and its data is discarded.
	        	while ( rs.next() ) {
	        		affected ++;
	        	}
	        	rs.close();
        	}

        } catch ( java.sql.SQLException sqe ) {
        	sqlException = sqe;
        } finally {
        	// The statement is always closed. A close failure replaces any exception already
        	// caught.
        	ps.close();
        }

        if ( sqlException != null ) {
        	throw sqlException;
        }

        return affected;
	}

	/**
	 * Executes the provided SQL statement against the underlying vendor database. If the execution of the statement
	 * is not successful, a SQL exception is thrown with a detailed error message.
	 *
     * @param  connection      Open database connection to use.
	 * @param  sql             SQL statement to be executed.
	 * @return Number of rows affected by the execution of the statement.
	 * @throws SQLException SQL exception if a database error occurs.
	 */
	public int executeStatement( java.sql.Connection connection, String sql ) throws java.sql.SQLException {

	 	SQLException sqlException = null;

	 	Statement statement = connection.createStatement();
	 	int affected = 0;
	 	// The SQL passes through the vendor-specific rewrite before it runs, e.g. stripping
	 	// comments. This happens outside the try, so rewrite errors leave the statement unclosed.
	 	String safeSql = getSafeSQLString( sql );

        try {

        	// executeUpdate rejects statements that return a result set; use
        	// executeStatementWithResultSet for queries.
        	affected = statement.executeUpdate( safeSql );

        } catch ( java.sql.SQLException sqe ) {
        	sqlException = sqe;
        } finally {
        	statement.close();
        }

        if ( sqlException != null ) {
        	throw sqlException;
        }

        return affected;
	}

	/**
	 * Executes the provided SQL statement against the underlying vendor database, returning a
	 * result set containing the query results.
	 *
     * @param  connection      Open database connection to use.
	 * @param  sql             SQL statement to be executed.
	 * @return Result set containing the query results.
	 * @throws SQLException SQL exception if a database error occurs.
	 */
	public ResultSet executeStatementWithResultSet( java.sql.Connection connection, String sql ) throws java.sql.SQLException {
	 	// The SQL is not passed through getSafeSQLString here. The statement stays open, and the
	 	// caller must close it through resultSet.getStatement().
	 	Statement statement = connection.createStatement();
	 	return statement.executeQuery( sql );
	}

	/**
	 * From a row in a result set, extract the columns whose names are passed as the 2nd array
	 * argument, and returnes a mapping of each extracted column value to the corresponding
	 * column name.
	 *
	 * @param  resultSet  ResultSet for which the column values shall be extracted.
	 * @param  columns    Array of column names for which to extract values.
	 * @return PropertyBundle containing column name to value mapping required by the caller.
	 * @throws SQLException SQL exception if a database error occurs.
	 */
	protected PropertyBundle getFieldValues( ResultSet resultSet, String[] columns ) throws java.sql.SQLException {

		PropertyBundle result = new PropertyBundle();
		for ( int i = 0; i < columns.length; ++ i ) {
			// Later columns with the same name overwrite earlier ones if setProperty replaces by
			// name; a SQL NULL is stored as a null value.
			result.setProperty( new Property( columns[ i ], resultSet.getString( columns[ i ] ) ) );
		}

		return result;
	}

}
