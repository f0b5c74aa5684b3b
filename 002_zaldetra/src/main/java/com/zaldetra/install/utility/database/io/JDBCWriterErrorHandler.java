package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;

import java.sql.Connection;
import java.sql.SQLException;

/**
  *  Handles errors generated when the statements of a <tt>DatabaseModel</tt> are
  *  being written to a database.
  */
public interface JDBCWriterErrorHandler
{

	/**
	 * Handle the error generated when running a SQL <code>statement</code>
	 * 
	 * @param connection 
	 * 					The JDBC connection used to process the error if needed.
	 * 
	 * @param currentStatement
	 * 					The database model statement executed that generated an error
	 * 
	 * @param sqlCommand 
	 * 					The sql command corresponding for the database model statement
	 * 
	 * @param databaseHelper
	 * 					The implementation of a JDBC helper for the specific installation driver
	 * 
	 * @param sqlException
	 * 					The sql exception generated when running the statement
	 * 
	 * @return The sqlException after attempting to handle it. Return null if the exception is fully processed 
	 * 					or if a valid exception cannot be created.
	 */
	public SQLException handleError(Connection connection, AbstractDatabaseModelStatement currentStatement, String sqlCommand, DatabaseHelper databaseHelper, SQLException sqlException);

}
