package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.PublicallyCloneable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Holds information about how SQL scripts should be executed.
 */

public interface SQLScriptInformation extends PublicallyCloneable<SQLScriptInformation>, Serializable {
	/**
	 * Returns the database helper implementation type.
	 * 
	 * @return The database helper implementation type.
	 */
	DatabaseHelper.DatabaseHelperImplType getDatabaseHelperImplType();

	/**
	 * Establishes the connection.
	 * 
	 * @return The connection to use when executing the SQL statements.
	 */
	Connection establishConnection() throws SQLException;

	/**
	 * Meant to be polled before each nextStatement call.
	 */
	boolean hasMoreStatements();

	/**
	 * Returns the next statement of the script; call only while hasMoreStatements returns true.
	 */
	String nextStatement();
	
	/**
	 * Close the connection.
	 * 
	 * @throws SQLException
	 */
	void closeConnection() throws SQLException;

	/**
	 * Returns the name of the SQL script output file.
	 * 
	 * @return The name of the file to display results from SQL in.
	 */
	String getSQLScriptOutputFileName();
}
