package com.zaldetra.install.utility.jdbc.impl;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.jdbc.DatabaseHelperInternalPropertyNames;
import com.zaldetra.install.utility.net.NetHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class PostgreSQLDatabaseHelperImpl extends AbstractDatabaseHelperImpl implements ConfigurationConstants {

	private static final int DEFAULT_POSTGRESQL_JDBC_LOGIN_TIMEOUT = 60000;
	private static final String DRIVER_CLASS = "org.postgresql.Driver"; //$NON-NLS-1$
	private static final String SQLERROR_LINE = "WHENEVER SQLERROR EXIT FAILURE"; //$NON-NLS-1$

	public static final String PROPERTY_NAME_PREFIX = "PostgreSQLDatabaseHelperImpl."; //$NON-NLS-1$

	public static final String POSTGRESQL_SERVICE_NAME_PROPERTY_NAME = PROPERTY_NAME_PREFIX+"POSTGRESQL.SERVICE_NAME"; //$NON-NLS-1$

	/**
	 * Retrieves a connection to the database.
	 * 
	 * @param schemaHost
	 * @param schemaPort
	 * @param schemaInstance
	 * @param credentials
	 * @param propertyBundle
	 * 
	 * @return the connection
	 * 
	 * @throws SQLException
	 */
	@Override
	public Connection getConnection(String schemaHost, String schemaPort, String schemaInstance, Credentials credentials,
			PropertyBundle propertyBundle) 
		throws SQLException {
		try {
			String url = getConnectionURL(schemaHost, schemaPort, schemaInstance, propertyBundle);
			// Loading the driver class registers it with DriverManager. A missing driver jar is
			// reported as an SQLException so callers handle a single exception type.
			Class.forName(DRIVER_CLASS);
			// setLoginTimeout is global to DriverManager, so it also affects other connections
			// opened in this JVM afterwards.
			DriverManager.setLoginTimeout(getJdbcLoginTimeout());
			return DriverManager.getConnection(
											url, 
											credentials.getLogin(), 
											credentials.getDecryptedPassword()
											);
		} catch (ClassNotFoundException cnfe) {
			throw new SQLException (cnfe.toString());
		}
	}

	/**
	 * Retrieves a connection to the database using the specified role.
	 * 
	 * @param schemaHost
	 * @param schemaPort
	 * @param schemaInstance
	 * @param credentials
	 * @param role 
	 * @param propertyBundle
	 * 
	 * @return the connection
	 * 
	 * @throws SQLException
	 */
	@Override
	public Connection getConnectionAs(String schemaHost, String schemaPort, String schemaInstance, Credentials credentials, String role, PropertyBundle propertyBundle) 
		throws SQLException {
		try {
			String url = getConnectionURL(schemaHost, schemaPort, schemaInstance, propertyBundle);
			Properties properties = new Properties();
			Class.forName(DRIVER_CLASS);
			properties.setProperty("user", credentials.getLogin()); //$NON-NLS-1$
			properties.setProperty("password", credentials.getDecryptedPassword()); //$NON-NLS-1$
			// The role is passed as the "internal_logon" connection property.
			properties.setProperty("internal_logon", role); //$NON-NLS-1$
			DriverManager.setLoginTimeout(getJdbcLoginTimeout());
			return DriverManager.getConnection(url, properties);
		} catch (ClassNotFoundException cnfe) {
			throw new SQLException (cnfe.toString());
		}
	}

	/**
	 * Retrieves a database connection URL.
	 * 
	 * @param schemaHost
	 * @param schemaPort
	 * @param schemaInstance
	 * @param propertyBundle
	 * 
	 * @return the connection URL
	 */
	@Override
	public String getConnectionURL(String schemaHost, String schemaPort, String schemaInstance, PropertyBundle propertyBundle) {
		StringBuilder result = new StringBuilder();
		result.append("jdbc:postgresql://"); //$NON-NLS-1$

		if (schemaHost != null) {
			if (NetHelper.isIPv6LiteralAddress(schemaHost)) {
				result.append("[" + schemaHost + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				result.append(schemaHost);
			}
		}

		if (schemaPort != null) {
			result.append(":"); //$NON-NLS-1$
			result.append(schemaPort);
		}
		
		result.append("/"); //$NON-NLS-1$

		if (schemaInstance != null) {
			result.append(schemaInstance);
		}
		
		if ((propertyBundle != null) && (propertyBundle.size() > 0)) {
			result.append("?"); //$NON-NLS-1$
			
			for (Iterator<Property> propertyBundleIter = propertyBundle.iterator(); propertyBundleIter.hasNext();) { 
				Property currentProperty = propertyBundleIter.next();
				if (!DatabaseHelperInternalPropertyNames.isInternalPropertyName(currentProperty.getName())) {
					// Internal helper property names are left out of the URL, so only driver
					// options appear after "?". Pairs are joined as name=value and separated by
					// "&".
					result.append(currentProperty.getName()+"="+currentProperty.getValue()); //$NON-NLS-1$
					if (propertyBundleIter.hasNext()) {
						result.append("&"); //$NON-NLS-1$
					}
				}
			}
		}
		
		return result.toString();
	}
	

	/**
	 * Parses the database host from the connection URL.
	 * 
	 * @param url
	 * 
	 * @return the database host
	 */
	@Override
	public String getHostFromConnectionURL(String url) {
		String result = ""; //$NON-NLS-1$
		try {
			String prefix = "jdbc:postgresql:"; //$NON-NLS-1$
			String temp = url;
			if (temp.startsWith(prefix)) {
				temp = temp.substring(prefix.length());
			}
			int index = -1;
			// In the "//host:port/db" form the host is everything before the first "/". With no
			// "/" after the authority, substring throws, the catch block runs and null is
			// returned.
			if (temp.startsWith("//")) { //$NON-NLS-1$
				temp = temp.substring("//".length()); //$NON-NLS-1$
				index = temp.indexOf("/"); //$NON-NLS-1$
				temp = temp.substring(0, index);
				index = temp.indexOf(']');
				// A bracketed IPv6 host is returned without its brackets. Otherwise anything after
				// the first ":" is the port and is dropped.
				if (temp.startsWith("[") && index>0) { //$NON-NLS-1$
					temp = temp.substring(1, index);
				} else {
					index = temp.indexOf(":"); //$NON-NLS-1$
					if (index >=0) {
						temp = temp.substring(0, index);
					}
				}
				
				result = temp;
			}
			else {
				// Without "//" a host is returned only when a ":" follows it; a bare name yields
				// "".
				index = temp.indexOf(']');
				if (temp.startsWith("[") && index>0) { //$NON-NLS-1$
					temp = temp.substring(1, index);
				} else {
					index = temp.indexOf(":"); //$NON-NLS-1$
					if (index >=0) {
						temp = temp.substring(0, index);
					} else {
						temp = ""; //$NON-NLS-1$
					}
				}
				
				result = temp;				
			}
		} 
		catch (Exception e) {
			// Any parsing failure, including a null url, yields null, while an unmatched form
			// yields "". Callers can tell the two apart.
			result = null;
		}
		return result;
	}

	/**
	 * Parses the database listener port number from the connection URL.
	 * 
	 * @param url
	 * 
	 * @return the database port
	 */
	@Override
	public String getPortFromConnectionURL(String url) {
		String result = ""; //$NON-NLS-1$
		try {
			String prefix = "jdbc:postgresql:"; //$NON-NLS-1$
			String temp = url;
			if (temp.startsWith(prefix)) {
				temp = temp.substring(prefix.length());
			}
			int index = -1;
			if (temp.startsWith("//")) { //$NON-NLS-1$
				temp = temp.substring("//".length()); //$NON-NLS-1$
			}
			
			// A bracketed IPv6 host is cut off first so its inner colons are not taken as the port
			// separator.
			index = temp.indexOf(']');
			if (temp.startsWith("[") && index>0) { //$NON-NLS-1$
				temp = temp.substring(index+1);
			}
			index = temp.indexOf(":"); //$NON-NLS-1$
			
			if (index >=0) {
				temp = temp.substring(index+1);
				// The port ends at the next ":" or "/". With neither, the result is "", so
				// "//db1:5432" gives "" while "//db1:5432/app" gives "5432".
				index = temp.indexOf(":"); //$NON-NLS-1$
				if (index >=0) {
					temp = temp.substring(0, index);
				}
				else {
					index = temp.indexOf("/"); //$NON-NLS-1$
					if (index >=0) {
						temp = temp.substring(0, index);
					}
					else {
						temp = ""; //$NON-NLS-1$
					}
				}
				
				result = temp;				
			}
		} 
		catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Parses the instance from the connection URL.
	 * 
	 * @param url
	 * 
	 * @return the instance
	 */
	@Override
	public String getInstanceFromConnectionURL(String url) {
		String result = ""; //$NON-NLS-1$
		try {
			String prefix = "jdbc:postgresql:"; //$NON-NLS-1$
			String temp = url;
			if (temp.startsWith(prefix)) {
				temp = temp.substring(prefix.length());
			}
			int index = -1;
			if (temp.startsWith("//")) { //$NON-NLS-1$
				temp = temp.substring("//".length()); //$NON-NLS-1$
			}
			// The query string is removed before looking for "/", so "//db1/app?ssl=true" yields
			// "app".
			index = temp.indexOf('?');
			if (index >=0) {
				temp = temp.substring(0, index);
			}
			index = temp.indexOf("/"); //$NON-NLS-1$
			if (index >=0) {
				temp = temp.substring(index+1);
			}
			else {
				temp = ""; //$NON-NLS-1$
			}
			
			result = temp;
		} 
		catch (Exception e) {
			// A null url ends up here and yields null rather than "".
			result = null;
		}
		return result;
	}
	
	/**
	 * Parses the extra connection properties from the connection URL.
	 * 
	 * @param url
	 * 
	 * @return the extra connection properties
	 */
	@Override
	public PropertyBundle getPropertiesFromConnectionURL(String url) {
		PropertyBundle propertyBundle = new PropertyBundle();
		String temp = url;
		int index = -1;
		
		// This expects the URL without the "jdbc:postgresql:" prefix. Only the "//" form records
		// the database name under POSTGRESQL_SERVICE_NAME_PROPERTY_NAME.
		if (temp.startsWith("//")) { //$NON-NLS-1$
			temp = temp.substring("//".length()); //$NON-NLS-1$
			index = temp.indexOf("/"); //$NON-NLS-1$
			temp = temp.substring(index+1);
			index = temp.indexOf("?");
			String serviceName;
			if (index > 0) {
				serviceName = temp.substring(0, index);
			} else {
				serviceName = temp;
			}
			propertyBundle.setProperty(new Property(POSTGRESQL_SERVICE_NAME_PROPERTY_NAME, serviceName));
		}
		// After the "//" branch, temp starts at the database name, so this "?" is the query
		// separator. Tokens without "=" are dropped, and split limit 2 keeps any "=" inside a
		// value, e.g. "a=b=c" gives name "a", value "b=c".
		index = temp.indexOf("?");
		if (index > 0) {
			temp = temp.substring(index+1);
			String tokens[] = temp.split("&");
			if (tokens != null) {
				for (int i=0; i<tokens.length; i++) {
					String nameValue[] = tokens[i].split("=", 2);
					if (nameValue!=null && nameValue.length>=2) {
						propertyBundle.setProperty(new Property(nameValue[0], nameValue[1]));
					}
				}
			}
		}
		return propertyBundle;
	}
	
	/**
	 * Retrieves the database vendor and version information.
	 * 
	 * @param connection
	 * @return the vendor and version information
	 */
	@Override
	public String getDatabaseVendorVersion(Connection connection) {
		String version = new String();
		ResultSet resultSet = null;
		try {

			String sqlCommand = "SELECT version()"; //$NON-NLS-1$
			resultSet = executeStatementWithResultSet(connection, sqlCommand);
			if (resultSet == null) {
				throw new SQLException("Null result set returned from query"); //$NON-NLS-1$
			}
			while (resultSet.next()) {
				// If several rows are returned, the last one wins. Any failure leaves the empty
				// string.
				version = resultSet.getString("VERSION"); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			// just return an empty version string on any error
			;
		} finally {
			if (resultSet != null) {
				try {
					// Closing the statement also closes its result set.
					resultSet.getStatement().close();
				} catch (Exception e) {
					// do nothing					
				}
			}
		}
		
		return version;
	}

	/**
	 * Determines whether or not the database connection is still valid.
	 * 
	 * @param connection
	 * @return true if still connected, false otherwise
	 */
	@Override
	public boolean isAvailable(Connection connection) {
		boolean result = true;
		try {
			if (connection.isClosed()) {
				result = false;
			}
			else {
				// The query is only a probe and its rows are ignored. Any SQLException counts as
				// unavailable and the connection is closed, so a false result means the connection
				// can no longer be used.
				getSelectedViewColumnValues(connection, "pg_user", "usesysid", "usename = current_user"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} catch (SQLException sqle) {
            try {
                connection.close();
            } catch (Throwable t) {
                // do nothing
            }
			result = false;
		}
		
		return result;
	}

	/**
	 * Finds the missing tablespaces among those specified
	 * 
	 * @param connection
	 * @param tablespaceNames
	 * @return the list of missing tablespaces
	 * @throws SQLException
	 */
	@Override
	public List<String> findMissingTablespaces(Connection connection, String tablespaceNames[]) throws SQLException {
		List<String> missingTablespaces = new ArrayList<String>();

		ResultSet resultSet = null;
		try {
			String sqlCommand = "SELECT spcname AS tablespace_name FROM pg_tablespace ORDER BY 1"; //$NON-NLS-1$
			List<String> existingTablespaces = new ArrayList<String>();

			resultSet = executeStatementWithResultSet(connection, sqlCommand);
			if (resultSet == null) {
				throw new SQLException("Null result set returned from query"); //$NON-NLS-1$
			}
			while (resultSet.next()) {
				String current = resultSet.getString("TABLESPACE_NAME"); //$NON-NLS-1$
				// Names are compared in upper case with Locale.US so the check ignores case and
				// does not depend on the default locale. Missing names are reported in upper case.
				// A null name from the view would throw here.
				existingTablespaces.add(current.toUpperCase(Locale.US));
			}

			for (int i = 0; i < tablespaceNames.length; i++) {
				String current = tablespaceNames[i].toUpperCase(Locale.US);
				if (!existingTablespaces.contains(current)) {
					missingTablespaces.add(current);
				}
			}
		} finally {
			if (resultSet != null) {
				resultSet.getStatement().close();
			}
		}
		return missingTablespaces;
	}

	/**
	 * Determines whether a schema instance is a valid identifier.
	 * 
	 * @param  schemaInstance
	 * @return true if it is valid
	 */
	@Override
	public boolean isValidSchemaInstance(String schemaInstance) {
		boolean result = true;
		if (ParsingHelper.isNullOrEmpty(schemaInstance, true)) {
			result = false;
		}
		else if (schemaInstance.length() > 63) {
			result = false;
		}
		else {
			char[] c = schemaInstance.toCharArray();
			if (!Character.isLetter(c[0])) {
				result = false;
			}
			else {
				boolean done = false;
				for (int j = 1; j < c.length && !done; j++) {
					if (!Character.isLetterOrDigit(c[j])) {
						if ((c[j] != '_') && (c[j] != '#') && (c[j] != '$')) {
							result = false;
							done = true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Determines whether a schema login is a valid identifier
	 * 
	 * @param  schemaLogin
	 * @return true if it is valid
	 */
	@Override
	public boolean isValidSchemaLogin(String schemaLogin) {
		boolean result = true;
		if (ParsingHelper.isNullOrEmpty(schemaLogin, true)) {
			result = false;
		}
		else if (schemaLogin.length() > 30) {
			result = false;
		}
		else {
			char[] c = schemaLogin.toCharArray();
			if (!Character.isLetter(c[0])) {
				result = false;
			}
			else {
				for (int i = 1; i < c.length && result; i++) {
					if (!Character.isLetterOrDigit(c[i])) {
						if ((c[i] != '#') && (c[i] != '$') && (c[i] != '_')) {
							result = false;
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Determines whether a schema password is a valid.
	 * 
	 * @param  schemaPassword
	 * @return true if it is valid
	 */
	@Override
	public boolean isValidSchemaPassword(String schemaPassword) {
		boolean result = true;
		if (ParsingHelper.isNullOrEmpty(schemaPassword, true)) {
			result = false;
		}
		else if (schemaPassword.length() > 30) {
			result = false;
		}
		else if (schemaPassword.indexOf("\"") >= 0) { //$NON-NLS-1$
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Removes comments from SQL statement.
	 * Line breaks outside slash-star comments are replaced with a single space.
	 *  
	 * @param sql
	 * @return the SQL statement without comments
	 */
	@Override
	public String removeComments(String sql) {
		String result = sql.trim();
		int startIndex = result.indexOf("/*"); //$NON-NLS-1$
		int stopIndex = result.indexOf("*/", startIndex); //$NON-NLS-1$

		while ((startIndex >= 0) && (stopIndex >= 0) && (stopIndex > startIndex)) {
			String head = result.substring(0, startIndex);
			String tail = result.substring(stopIndex + 2);
			result = head + tail;
			startIndex = result.indexOf("/*"); //$NON-NLS-1$
			stopIndex = result.indexOf("*/", startIndex); //$NON-NLS-1$
		}

		StringBuilder buffer = new StringBuilder();
		boolean readingApostrophes = false;
		boolean readingQuotes = false;
		boolean readingDashDashComment = false;
		boolean readingSlashStarComment = false;
		char[] c =result.toCharArray();
		
		for (int i=0; i<c.length; i++) {
			// "--" starts a line comment only outside literals and slash-star comments. The
			// comment runs until the next CR or LF.
			if ((c[i] == '-') &&
				    ((i+1)<c.length) &&
				    (c[i+1] == '-') &&
					!readingSlashStarComment &&
					!readingDashDashComment &&
					!readingApostrophes &&
					!readingQuotes
				) {
				i++;
				readingDashDashComment = true;
			}
			else if (c[i] == '\r' || c[i] == '\n') {
				if (readingDashDashComment) {
					readingDashDashComment = false;
				}
				
				if (!readingSlashStarComment) {
					// A CRLF pair becomes one space, not two.
					if ((c[i] == '\r') &&
						(i != (c.length-1)) &&
						(c[i+1] == '\n')
					   ) {
						i++;
					}
					buffer.append(' ');
				}
			}
			else if ((c[i] == '/') &&
				    ((i+1)<c.length) &&
				    (c[i+1] == '*') &&
					!readingSlashStarComment &&
					!readingDashDashComment &&
					!readingApostrophes &&
					!readingQuotes
				) {
				i++;
				readingSlashStarComment = true;
			}
			
			else if (	   (c[i] == '*')
					 && (readingSlashStarComment)
					 && ((i+1) < c.length)
					 && (c[i+1] == '/')
					 ) {
				i++;
				readingSlashStarComment = false;
			}
			else if (   !readingQuotes
					 && !readingDashDashComment
					 && !readingSlashStarComment
					 && (c[i] == '\'')) { // starting reading apostrophes
				buffer.append(c[i]);
				readingApostrophes = !readingApostrophes;
			}
			else if (   !readingApostrophes
					 && !readingDashDashComment
					 && !readingSlashStarComment
					 && (c[i] == '"')) { // starting reading quotes
				buffer.append(c[i]);
				readingQuotes = !readingQuotes;
			}
			else if (   !readingSlashStarComment
					 && !readingDashDashComment) {
				// add the character to the result
				buffer.append(c[i]);
			}
		}
		return buffer.toString();	
	}

	/**
	 * Prepares a SQL statement for execution by the database driver: removes comments
	 * and, unless it is PL/SQL, a trailing "/" or ";".
	 * 
	 * @param  sql
	 * @return the SQL statement to execute
	 */
	@Override
	public String getSafeSQLString(String sql) {
		String result = removeComments(sql);
		boolean isPLSQL = false;
		String temp = result.trim().toUpperCase(Locale.US);
		// Only the first four words are examined, enough for "CREATE OR REPLACE PROCEDURE". The
		// words are upper-cased, so the keyword match ignores case.
		String[] words = ParsingHelper.getFirstNWords(temp, "", 4); //$NON-NLS-1$
		
		if (EqualsHelper.nullableEquals("BEGIN", words[0]) || //$NON-NLS-1$
			EqualsHelper.nullableEquals("DECLARE", words[0])) { //$NON-NLS-1$
			isPLSQL = true;
		}
		else if (EqualsHelper.nullableEquals("CREATE", words[0])) { //$NON-NLS-1$
			if (EqualsHelper.nullableEquals("PACKAGE", words[1]) || //$NON-NLS-1$
				EqualsHelper.nullableEquals("FUNCTION", words[1]) || //$NON-NLS-1$
				EqualsHelper.nullableEquals("TRIGGER", words[1]) || //$NON-NLS-1$
				EqualsHelper.nullableEquals("PROCEDURE", words[1])) { //$NON-NLS-1$
				isPLSQL = true;
			}    
			else if (EqualsHelper.nullableEquals("OR", words[1]) && //$NON-NLS-1$
					 EqualsHelper.nullableEquals("REPLACE", words[2]) && //$NON-NLS-1$
					 (EqualsHelper.nullableEquals("PACKAGE", words[3]) || //$NON-NLS-1$
					  EqualsHelper.nullableEquals("FUNCTION", words[3]) || //$NON-NLS-1$
					  EqualsHelper.nullableEquals("TRIGGER", words[3]) || //$NON-NLS-1$
					  EqualsHelper.nullableEquals("PROCEDURE", words[3])) //$NON-NLS-1$
					  ) { 
				isPLSQL = true;
			}
		}

		// if the SQL to execute IS NOT PLSQL
		if (!isPLSQL) {
			if (result.endsWith("/")) { //$NON-NLS-1$
				result = result.substring(0, result.length()-1);
				result = result.trim();
			}
			else if (result.endsWith(";")) { //$NON-NLS-1$
				result = result.substring(0, result.length()-1);
				result = result.trim();
			}
		}
		
		return result;
	}

	/**
	 * Determines whether a SQL script line should be executed respecting the SQL
	 * driver's capabilities.
	 * 
	 * @param  line
	 * @return true if the line should be executed
	 */
	@Override
	public boolean acceptLine(String line) {
		boolean result = true;
		if (line == null) {
			result = false;
		}
		else if (line.toUpperCase().indexOf(SQLERROR_LINE) >= 0) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Gets all selected values from a given view.
	 * 
	 * @param view
	 * @param column
	 * @param selectionString
	 * 
	 * @return the list of values
	 * @throws SQLException
	 */
	@Override
	public List<String> getSelectedViewColumnValues(Connection connection, String view, String column, String selectionString) throws SQLException {
		String selectionString2 = selectionString;
		SQLException sqlException = null;
		List<String> values = new ArrayList<String>();

		ResultSet resultSet = null;
		try {
			StringBuilder sqlBuffer = new StringBuilder();

			// Column, view and selection are concatenated directly into the SQL, so they must be
			// trusted identifiers or clauses.
			sqlBuffer.append("SELECT " + column + " FROM " + view); //$NON-NLS-1$ //$NON-NLS-2$
			if (selectionString2 != null) {
				sqlBuffer.append(" "); //$NON-NLS-1$
				selectionString2 = selectionString2.trim();
				// "WHERE " is added only when the caller's selection does not already begin with
				// it, so both "x=1" and "where x=1" work.
				if (!selectionString2.toUpperCase(Locale.US).startsWith("WHERE ")) { //$NON-NLS-1$
					sqlBuffer.append("WHERE "); //$NON-NLS-1$
				}
				sqlBuffer.append(selectionString2);
			}
			sqlBuffer.append(" ORDER BY 1"); //$NON-NLS-1$
			
			String sqlCommand = sqlBuffer.toString();
			
			resultSet = executeStatementWithResultSet(connection, sqlCommand);
			if (resultSet == null) {
				throw new SQLException("Null result set returned from query"); //$NON-NLS-1$
			}
			while (resultSet.next()) {
				String current = resultSet.getString(column);
				values.add(current);
			}
		}
		catch (SQLException sqe) {
			sqlException = sqe;
		}
		finally {
			if (resultSet != null) {
				resultSet.getStatement().close();
			}
		}

		if (sqlException != null) {
			throw sqlException;
		}

		return values;
	}
	
	/**
	 * Gets all selected values from a given view.
	 * 
	 * @param view
	 * @param columns
	 * @param selectionString
	 * 
	 * @return the list of values as PropertyBundle
	 * @throws SQLException
	 */
	@Override
	public List<PropertyBundle> getSelectedViewMultipleColumnValues(Connection connection, String view, String columns[], String selectionString) throws SQLException {
		String selectionString2 = selectionString;
		SQLException sqlException = null;
		List<PropertyBundle> bundle = new ArrayList<PropertyBundle>();

		ResultSet resultSet = null;
		try {
			StringBuilder sqlBuffer = new StringBuilder();

			sqlBuffer.append("SELECT "); //$NON-NLS-1$
			for (int i=0; i<columns.length; i++) {
				sqlBuffer.append(columns[i]);
				// Columns are comma-separated, with a space after the last, e.g. {"a","b"} gives
				// "SELECT a,b  FROM view".
				sqlBuffer.append(i<(columns.length-1)? "," : " "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			sqlBuffer.append(" FROM " + view); //$NON-NLS-1$ //$NON-NLS-2$
			if (selectionString2 != null) {
				sqlBuffer.append(" "); //$NON-NLS-1$
				selectionString2 = selectionString2.trim();
				if (!selectionString2.toUpperCase(Locale.US).startsWith("WHERE ")) { //$NON-NLS-1$
					sqlBuffer.append("WHERE "); //$NON-NLS-1$
				}
				sqlBuffer.append(selectionString2);
			}
			sqlBuffer.append(" ORDER BY 1"); //$NON-NLS-1$
			
			String sqlCommand = sqlBuffer.toString();
			
			resultSet = executeStatementWithResultSet(connection, sqlCommand);
			if (resultSet == null) {
				throw new SQLException("Null result set returned from query"); //$NON-NLS-1$
			}
			while (resultSet.next()) {
				PropertyBundle rowValues = getFieldValues(resultSet, columns);
				bundle.add(rowValues);
			}
		}
		catch (SQLException sqe) {
			sqlException = sqe;
		}
		finally {
			if (resultSet != null) {
				resultSet.getStatement().close();
			}
		}

		if (sqlException != null) {
			throw sqlException;
		}

		return bundle;
	}
	
	/**
	 * @return the JDBC_LOGIN_TIMEOUT installation property value or {@link #DEFAULT_POSTGRESQL_JDBC_LOGIN_TIMEOUT}
	 */
	private int getJdbcLoginTimeout() {
		int result = DEFAULT_POSTGRESQL_JDBC_LOGIN_TIMEOUT;
		
		// The JDBC_LOGIN_TIMEOUT installation property overrides the default. A non-numeric value
		// falls back to DEFAULT_POSTGRESQL_JDBC_LOGIN_TIMEOUT.
		String timeoutString = InstallationPropertiesHelper.getProperty("JDBC_LOGIN_TIMEOUT", Integer.toString(DEFAULT_POSTGRESQL_JDBC_LOGIN_TIMEOUT)); //$NON-NLS-1$
		

		try {
			result = Integer.parseInt(timeoutString);
		} catch (Throwable t) {
			result = DEFAULT_POSTGRESQL_JDBC_LOGIN_TIMEOUT;
		}
			
		return result;
	}
}
