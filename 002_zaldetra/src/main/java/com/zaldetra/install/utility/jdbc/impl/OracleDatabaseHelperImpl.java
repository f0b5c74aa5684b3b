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

public class OracleDatabaseHelperImpl extends AbstractDatabaseHelperImpl implements ConfigurationConstants {
	private static final int DEFAULT_ORACLE_JDBC_LOGIN_TIMEOUT = 60000;
	private static final String DRIVER_CLASS = "oracle.jdbc.OracleDriver";
	private static final String SQLERROR_LINE = "WHENEVER SQLERROR EXIT FAILURE";

	public OracleDatabaseHelperImpl() {
		super();
	}

	/**
	 * Obtains a database connection for a JDBC driver. The schemaHost
	 * parameter identifies the name of the database host. The schemaPort
	 * parameter identifies the database port. The schemaInstance parameter
	 * is the name of the database. A Connection object is returned.
	 * 
	 * A SQLException is thrown if a database access error occurs.
	 * 
	 * @param schemaHost name of the database host
	 * @param schemaPort database port
	 * @param schemaInstance name of database
	 * @param credentials contains the database login and password used to
	 *                    connect to the database
	 * @param propertyBundle - Properties object containing additional
	 *                         connection properties.
	 * 
	 * @return a Connection object to the database
	 * @throws SQLException if a database error occurs
	 */
	public Connection getConnection(String schemaHost, String schemaPort, String schemaInstance, Credentials credentials, PropertyBundle propertyBundle) throws SQLException {
		try {
			// form the connection URL
	        String url = getConnectionURL(schemaHost, schemaPort, schemaInstance, propertyBundle);
            
	        // Extract the database driver
	        Class.forName(DRIVER_CLASS);
	        
	        // get a database connection
            DriverManager.setLoginTimeout(getJdbcLoginTimeout());
			// The password is wrapped in double quotes so the driver passes it as a quoted
			// identifier, which keeps case and special characters; isValidSchemaPassword rejects
			// any password containing a double quote, since one would end the quoted form early.
			Connection connection = DriverManager.getConnection(url, credentials.getLogin(), "\"" + credentials.getDecryptedPassword() + "\"");
			
	        // return the connection if we found it
            return connection;
		}
		catch (ClassNotFoundException cnfe) {
			throw new SQLException(cnfe.toString());
		}
	}
	
	/**
	 * Obtains a database connection for a JDBC driver. The schemaHost
	 * parameter identifies the name of the database host. The schemaPort
	 * parameter identifies the database port. The schemaInstance parameter
	 * is the name of the database. A Connection object is returned.
	 * 
	 * A SQLException is thrown if a database access error occurs.
	 * 
	 * @param schemaHost name of the database host
	 * @param schemaPort database port
	 * @param schemaInstance name of database
	 * @param credentials contains the database login and password used to
	 *                    connect to the database
	 * @param role Database role to set
 	 * @param propertyBundle - Properties object containing additional
 	 *                         connection properties.
	 * 
	 * @return a Connection object to the database
	 * @throws SQLException if a database error occurs
	 */
	public Connection getConnectionAs(String schemaHost, String schemaPort, String schemaInstance, Credentials credentials, String role, PropertyBundle propertyBundle) throws SQLException {
		try {
			// form the connection URL
	        String url = getConnectionURL(schemaHost, schemaPort, schemaInstance, propertyBundle);

            Properties properties = new Properties();
            
	        // Extract the database driver
	        Class.forName(DRIVER_CLASS);
	        
	        // set credentials and role
	        properties.setProperty("user", credentials.getLogin());
	        // Quoted for the same reason as in getConnection; a password holding a double quote
	        // cannot be sent this way.
	        properties.setProperty("password", "\"" + credentials.getDecryptedPassword() + "\"");
	        // internal_logon is the Oracle thin driver property that requests a privileged role
	        // for the session; the role string is passed through unchecked.
	        properties.setProperty("internal_logon", role);
            
	        // get a database connection
            DriverManager.setLoginTimeout(getJdbcLoginTimeout());
			Connection connection = DriverManager.getConnection(url, properties);
			
            return connection;
		}
		catch (ClassNotFoundException cnfe) {
			throw new SQLException(cnfe.toString());
		}
	}
	
	/**
	 * Returns the JDBC connection URL for the current installation/upgrade.
	 * 
	 * @param schemaHost - database host name
	 * @param schemaPort - database host port
	 * @param schemaInstance - database host instance
	 * @param propertyBundle - Property object containing additional JDBC properties
	 * 
	 * @return JDBC connection URL
	 */
	public String getConnectionURL(String schemaHost, String schemaPort, String schemaInstance, PropertyBundle propertyBundle) {
		StringBuilder result = new StringBuilder();
		result.append("jdbc:oracle:thin:@");

		// a service name, if given, takes the place of the instance
		String serviceName = null;
		if(propertyBundle != null){
			serviceName = propertyBundle.getProperty(DatabaseHelperInternalPropertyNames.ORACLE_SERVICE_NAME_PROPERTY_NAME, null);
		}
		// With a service name the URL takes the //host:port/service form; without one it takes the
		// host:port:instance form, and the instance is then ignored when a service name is
		// present.
		if (serviceName != null) {
			result.append("//");
		}
		if (schemaHost != null) {
			// IPv6 literals are bracketed so the colons inside the address are not read as the
			// port separator, e.g. [::1]:1521.
			if (NetHelper.isIPv6LiteralAddress(schemaHost)) {
				result.append("[" + schemaHost + "]");
			}
			else {
				result.append(schemaHost);
			}
		}
		if (schemaPort !=  null) {
			result.append(":");
			result.append(schemaPort);
		}
		if(serviceName == null){
			if (schemaInstance != null) {
				result.append(":");
				result.append(schemaInstance);
			}
		}
		else{
			result.append("/");
			result.append(serviceName);
		}
		
		// Add any default property bundle properties
		if (propertyBundle != null) {
			Iterator<Property> propertyBundleIter = propertyBundle.iterator();
			while(propertyBundleIter.hasNext()){
				Property currentProperty = propertyBundleIter.next();
				// only add the traditional connection URL properties if they are not internally managed
				if(!DatabaseHelperInternalPropertyNames.isInternalPropertyName(currentProperty.getName())){
					result.append(";");
					result.append(currentProperty.getName() + "=" + currentProperty.getValue());
				}
			}
		}
		
		return result.toString();
	}

	/**
	 * Returns the database host from a JDBC connection URL string.
	 * 
	 * @param url JDBC URL string
	 * 
	 * @return database host from URL or null if invalid
	 */
	public String getHostFromConnectionURL(String url) {
		String result = "";
		
		try {
			// jdbc:oracle:thin:@host:port:instance
			// jdbc:oracle:thin:@//host:port/servicename
			// jdbc:oracle:thin:@//host:port/servicename;prop;prop;...
			
			String prefix = "jdbc:oracle:thin:";
			String temp = url;
	
			// skip jdbc:oracle:thin:
			if (temp.startsWith(prefix)) {
				temp = temp.substring(prefix.length());
			}
	
			// skip @
			int index = temp.indexOf("@");
			temp = temp.substring(index+1);
			
			// get host or IP
			if (temp.startsWith("//")) {
				temp = temp.substring(2);
				
				// chop off the service name part
				index = temp.indexOf("/");
				// In the // form the host and port run up to the first slash, e.g. "//db:1521/svc"
				// leaves "db:1521" here.
				temp = temp.substring(0, index);
				
				// handle IPv6 literal case
				index = temp.indexOf(']');
				if (temp.startsWith("[") && (index > 0)) {
					// IPv6 literal case
					temp = temp.substring(1, index);
				}
				else {
					index = temp.indexOf(":");
					if (index >= 0) {
						temp = temp.substring(0, index);
					}
				}
				
				result = temp;
			}
			else {
				// handle IPv6 literal case
				index = temp.indexOf(']');
				if (temp.startsWith("[") && (index > 0)) {
					// IPv6 literal case
					temp = temp.substring(1, index);
				} else {
					index = temp.indexOf(":");
					if (index >= 0) {
						temp = temp.substring(0, index);
					}
					else {
						// A bare host with no port separator is treated as an invalid URL in the
						// SID form.
						temp = null;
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
	 * Returns the database port from a JDBC connection URL string.
	 * 
	 * @param url JDBC URL string
	 * 
	 * @return database port from URL or null if invalid
	 */
	public String getPortFromConnectionURL(String url) {
		String result = "";
		
		try {
			// jdbc:oracle:thin:@host:port:instance
			// jdbc:oracle:thin:@//host:port/servicename
			// jdbc:oracle:thin:@//host:port/servicename;prop;prop;...
			
			String prefix = "jdbc:oracle:thin:";
			String temp = url;
	
			// skip jdbc:oracle:thin:
			if (temp.startsWith(prefix)) {
				temp = temp.substring(prefix.length());
			}
	
			// skip @
			int index = temp.indexOf("@");
			temp = temp.substring(index+1);
			
			// skip //
			if (temp.startsWith("//")) {
				temp = temp.substring(2);
			}
			
			// handle IPv6 case
			if (temp.startsWith("[")) {
				index = temp.indexOf(']');
				if (index > 0) {
					// IPv6 literal case
					temp = temp.substring(index);
				}
			}
			index = temp.indexOf(":");
			if (index >= 0) {
				temp = temp.substring(index+1);
				index = temp.indexOf(":");
				if (index >= 0) {
					temp = temp.substring(0, index);
				} else {
					index = temp.indexOf("/");
					if (index >= 0) {
						temp = temp.substring(0, index);
					} else {
						temp = "";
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
     * Returns the SID from the host:port:instance form, cutting off any ;properties. For the //
     * service name form it returns "" since that form has no SID; returns null on exception.
     */
    public String getInstanceFromConnectionURL(String url) {
		String result = "";

        try {
            // jdbc:oracle:thin:@host:port:instance
            // jdbc:oracle:thin:@//host:port/servicename
            // jdbc:oracle:thin:@//host:port/servicename;prop;prop;...

			String prefix = "jdbc:oracle:thin:";
		    String temp = url;

			// skip jdbc:oracle:thin:
            if (temp.startsWith(prefix)) {
                temp = temp.substring(prefix.length());
            }

			// skip @
			int index = temp.indexOf("@");
            temp = temp.substring(index+1);

			// skip //
			if (temp.startsWith("//")) {
				temp = temp.substring(2);
			}
			
			// handle IPv6 case
			if (temp.startsWith("[")) {
				index = temp.indexOf(']');
				if (index > 0) {
					// IPv6 literal case
					temp = temp.substring(index);
				}
			}
            // A slash means the service name form, which has no instance, so the result stays "".
            index = temp.indexOf("/");
            if (index < 0) {
                index = temp.indexOf(":");
                temp = temp.substring(index+1);
                index = temp.indexOf(":");
                if (index >= 0) {
                    temp = temp.substring(index+1);
                }
                index = temp.indexOf(";");
                if (index >= 0) {
                    temp = temp.substring(0, index);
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
	 * Parses the Oracle connection URL string and returns the values as embedded
	 * properties suitable for use by the Oracle JDBC connection.
	 * 
	 * @param url Oracle connection URL string to parse
	 * 
	 * @return PropertyBundle object containing embedded connection properties
	 */
	public PropertyBundle getPropertiesFromConnectionURL(String url) {
		PropertyBundle propertyBundle = new PropertyBundle();
		
		// jdbc:oracle:thin:@host:port:instance
		// jdbc:oracle:thin:@//host:port/servicename
		// jdbc:oracle:thin:@//host:port/servicename;prop;prop;...
		
		String prefix = "jdbc:oracle:thin:";
		String temp = url;

		// skip jdbc:oracle:thin:
		if (temp.startsWith(prefix)) {
			temp = temp.substring(prefix.length());
		}

		// skip @
		int index = temp.indexOf("@");
        temp = temp.substring(index+1);

		// skip //
		if (temp.startsWith("//")) {
			temp = temp.substring(2);
			
			// skip host/ip to property starting ; or end
			index = temp.indexOf("/");
			temp = temp.substring(index+1);
			index = temp.indexOf(";");
			String serviceName;
			// An index of 0 would mean an empty service name followed by properties; the whole
			// remainder is then taken as the service name.
			if(index > 0){
				serviceName = temp.substring(0, index);
			}
			else{
				serviceName = temp;
			}
			propertyBundle.setProperty(new Property(DatabaseHelperInternalPropertyNames.ORACLE_SERVICE_NAME_PROPERTY_NAME, serviceName));
		}
		
		// extract embedded properties
		index = temp.indexOf(";");
		// The search starts at index 1, so a leading ';' right after the service name is not
		// treated as starting the property list.
		if(index > 0){
			temp = temp.substring(index+1);
			String[] tokens = temp.split(";");
			if(tokens != null){
				for(int i=0; i<tokens.length; i++){
					String[] nameValue = tokens[i].split("=", 2);
					if(nameValue != null && nameValue.length >= 2){
						propertyBundle.setProperty(new Property(nameValue[0], nameValue[1]));
					}
				}
			}
		}
		
		return propertyBundle;
	}

	/**
	 * Returns the database vendor version.
	 *  
	 * @param connection SQL Connection object
	 * 
	 * @return the database vendor version
	 */
    public String getDatabaseVendorVersion(Connection connection) {
        // define our query as the specific select clause
        String version = new String();
        ResultSet resultSet = null;
        try {
        	String sqlCommand = "SELECT version FROM product_component_version where product like '%Oracle%'";
            resultSet = executeStatementWithResultSet(connection, sqlCommand);
            // execute the query and save the resulting version
            if (resultSet == null) {
                throw new SQLException("Null result set returned from query");
            }

            // If several components match, the version from the last row wins.
            while (resultSet.next()) {
                version = resultSet.getString("VERSION");
            }
        }
        catch (Exception e) {
        	// issue encountered; keep whatever version was read so far
        }
        finally {
            // close the result set
            if (resultSet != null) {
                try {
                	// Closing the statement also closes its result set; failures here are ignored
                	// so the version read so far is still returned.
                	resultSet.getStatement().close();
                }
                catch (Exception exception) {
                    // swallowed
                }
            }
        }
        return version;
    }

	/**
	 * A utility method that returns true if the database connection is valid;
	 * otherwise it returns false.
	 * 
	 * @param connection - SQL Connection object
	 * 
	 * @return true if the database connection is valid, otherwise false
	 */
    public boolean isAvailable(Connection connection) {
        // Treats the connection as usable only if it is open and a trivial query on user_users
        // succeeds; on failure the connection is closed so callers do not reuse it.
        boolean result = true;
        try {
            if (connection.isClosed()) {
                result = false;
            }
            else {
                // get the user id to determine if the connection is still avaliable
                getSelectedViewColumnValues(connection, "user_users", "user_id", null);
            }
        }
        catch (SQLException sqle) {
            try { connection.close(); } catch (Throwable t) { /* swallow */ }
            result = false;
        }
        return result;
    }

	/**
	 * Find and return missing tablespaces from the list. 
	 * 
	 * @param connection SQL Connection object
	 * @param tablespaceNames Tablespace list to be valididated
	 * 
	 * @return a list containing the missing tablespaces
	 * @throws SQLException if a database error occurs
	 */
    public List<String> findMissingTablespaces(Connection connection, String[] tablespaceNames) throws SQLException {
    	
    	List<String> missingTablespaces = new ArrayList<String>();
    	
        ResultSet resultSet = null;
        try {
        	String sqlCommand = "SELECT tablespace_name FROM user_tablespaces ORDER BY 1";
            List<String> existingTablespaces = new ArrayList<String>();
            resultSet = executeStatementWithResultSet(connection, sqlCommand);
            // execute the query and save the resulting List of strings
            if (resultSet == null) {
                throw new SQLException("Null result set returned from query");
            }

            // load a list with the returned strings from each row
            while (resultSet.next()) {
                String current = resultSet.getString("TABLESPACE_NAME");
                // Names are compared in upper case with Locale.US so the result does not depend on
                // the default locale, e.g. Turkish dotless i. Missing names are returned in upper
                // case.
                existingTablespaces.add(current.toUpperCase(Locale.US));
            }
            
            // now compute and assign the missing tablespaces
            for (int i = 0; i < tablespaceNames.length; i++) {
            	String current = tablespaceNames[i].toUpperCase(Locale.US);
            	if (!existingTablespaces.contains(current)) {
            		missingTablespaces.add(current);
            	}
            }
        }
        finally {
            // close result set
            if (resultSet != null) {
            	resultSet.getStatement().close();
            }
        }
        return missingTablespaces;
    }

    /**
     * Requires a letter first and then only letters, digits, '_', '#' or '$'; unlike the login
     * check there is no length limit here.
     */
    public boolean isValidSchemaInstance(String schemaInstance) {
        boolean result = true;

        if (ParsingHelper.isNullOrEmpty(schemaInstance, true)) {
            result = false;
        }
        else {
            // check first charcter
            char[] c = schemaInstance.toCharArray();

            if (!Character.isLetter(c[0])) {
                result = false;
            }

            if (result) {
                boolean done = false;
                for (int j=1; (j < c.length) && !done; j++) {
                    if (!Character.isLetterOrDigit(c[j]) &&
                        ((c[j] != '_') && (c[j] != '#') && (c[j] != '$'))) {
                        result = false;
                        done = true;
                    }
                }
            }
        }

        return result;
    }

    public boolean isValidSchemaLogin(String schemaLogin) {
        boolean result = true;

        if (ParsingHelper.isNullOrEmpty(schemaLogin, true)) {
            result = false;
        }
        else {
            // Logins longer than 30 characters are rejected.
            if (schemaLogin.length() > 30) {
                result = false;
            }
	
            // check first charcter
            if (result) {
                char[] c = schemaLogin.toCharArray();
    
                if (!Character.isLetter(c[0])) {
                    result = false;
                }
    
                if (result) {
                    for (int i=1; (i < c.length) && result; i++) {
                        if (!Character.isLetterOrDigit(c[i]) &&
						    (c[i] != '#') && (c[i] != '$') && (c[i] != '_')) {
                            result = false;
                        }
                    }
                }
            }
        }

        return result;
    }

    public boolean isValidSchemaPassword(String schemaPassword) {
        boolean result = true;

        if (ParsingHelper.isNullOrEmpty(schemaPassword, true)) {
            result = false;
        }
        else {
            if (schemaPassword.length() > 30) {
                result = false;
            }

            if (result) {
                // A double quote would break the quoted password sent in getConnection and
                // getConnectionAs.
                if (schemaPassword.indexOf("\"") >= 0) {
                    result = false;
                }
            }
        } 

        return result;
    }

    public String removeComments(String sql) {
        // removes cases of /* ... */ block comments first
        String result = sql.trim();
        int startIndex = result.indexOf("/*");
        int stopIndex = result.indexOf("*/", startIndex);
        while (startIndex >= 0 && stopIndex >= 0 && stopIndex > startIndex) {
            String head = result.substring(0, startIndex);
            String tail = result.substring(stopIndex+2);
            result = head + tail;
            startIndex = result.indexOf("/*");
            stopIndex = result.indexOf("*/", startIndex);
        }
        
        // removes cases -- ... EOL comments
        StringBuilder buffer = new StringBuilder();
        boolean readingApostrophes = false;
        boolean readingQuotes = false;
        boolean readingDashDashComment = false;
        boolean readingSlashStarComment = false;
        char[] c = result.toCharArray();
        for (int i=0; i < c.length; i++) {
        	if ((c[i] == '-') && ((i+1) < c.length) && (c[i+1] == '-') && !readingSlashStarComment && !readingDashDashComment && !readingApostrophes && !readingQuotes) {
        		i++;
        		readingDashDashComment = true;
        	}
        	else if ((c[i] == '\r') || (c[i] == '\n')) {
        		if (readingDashDashComment) {
        			readingDashDashComment = false;
        		}
        		// make sure we replace the EOL with a blank for proper grammar
        		// but replace CRLF with a blank instead of two blanks
        		if (!readingSlashStarComment) {
            		// CRLF yields a single blank rather than two.
            		if ((c[i] == '\r') && (i != c.length - 1) && (c[i+1] == '\n')) {
            			// skip the \n
            			i++;
            		}
            		// replace with blank
        			buffer.append(' ');
        		}
        	}
        	else if ((c[i] == '/') && ((i+1) < c.length) && (c[i+1] == '*') && !readingSlashStarComment && !readingDashDashComment && !readingApostrophes && !readingQuotes) {
        		i++;
        		readingSlashStarComment = true;
        	}
        	else if ((c[i] == '*') && readingSlashStarComment && ((i+1) < c.length) && (c[i+1] == '/')) {
        		i++;
        		readingSlashStarComment = false;
        	}
        	else if (!readingQuotes && !readingDashDashComment && !readingSlashStarComment && (c[i] == '\'')) {
        		// keep track of apostrophes, since they matter for removing comments
				buffer.append(c[i]);
        		readingApostrophes = !readingApostrophes;
        	}
        	else if (!readingApostrophes && !readingDashDashComment && !readingSlashStarComment && (c[i] == '\"')) {
        		// keep track of quotes, since they matter for removing comments
				buffer.append(c[i]);
        		readingQuotes = !readingQuotes;
        	}
        	else if (!readingSlashStarComment && !readingDashDashComment) {
				buffer.append(c[i]);
        	}
        }
        result = buffer.toString();

        return result;
    }

     /**
	 * Modifies or fixes up the SQL string so that it can
	 * be properly passed to the JDBC driver for execution.
	 * 
	 * @param sql SQL string to modify
	 * @return modified SQL string safe for the database
	 */
	public String getSafeSQLString(String sql) {
		String result = removeComments(sql);
		
		// if the string starts with BEGIN, DECLARE or
		// CREATE (OR REPLACE) PACKAGE/FUNCTION/TRIGGER/PROCEDURE, we treat this
		// as a PL/SQL block and leave it unchanged.
		// Otherwise, the statement is treated as a single statement.
		boolean isPLSQL = false;
		// Only the first four words are examined, enough for CREATE OR REPLACE PACKAGE and the
		// like; PL/SQL blocks keep their trailing ';' or '/' because the block needs its final ';'
		// to end.
		String temp = result.trim().toUpperCase(Locale.US);
		String[] words = ParsingHelper.getFirstNWords(temp, "", 4);
		if (EqualsHelper.nullableEquals("BEGIN", words[0]) || EqualsHelper.nullableEquals("DECLARE", words[0])) {
			isPLSQL = true;
		}
		else if (EqualsHelper.nullableEquals("CREATE", words[0])) {
			if (EqualsHelper.nullableEquals("PACKAGE", words[1]) ||
				EqualsHelper.nullableEquals("FUNCTION", words[1]) ||
				EqualsHelper.nullableEquals("TRIGGER", words[1]) ||
				EqualsHelper.nullableEquals("PROCEDURE", words[1])) {
				isPLSQL = true;
			}
			else if (EqualsHelper.nullableEquals("OR", words[1]) &&
					 EqualsHelper.nullableEquals("REPLACE", words[2]) &&
					 (EqualsHelper.nullableEquals("PACKAGE", words[3]) ||
					  EqualsHelper.nullableEquals("FUNCTION", words[3]) ||
					  EqualsHelper.nullableEquals("TRIGGER", words[3]) ||
					  EqualsHelper.nullableEquals("PROCEDURE", words[3]))) {
				isPLSQL = true;
			}
		}
		
		if (!isPLSQL) {
			// remove trailing / for a single statement
			if (result.endsWith("/")) {
				result = result.substring(0, result.length() - 1);
				result = result.trim();
			}
			// remove trailing ; for a single statement
			else if (result.endsWith(";")) {
				result = result.substring(0, result.length() - 1);
				result = result.trim();
			}
		}
		
		return result;
	}
	
	/**
	 * Some lines need to be excluded from the SQL
	 * script.
	 *  
	 * @param line SQL line to be evaluated
	 * 
	 * @return true if the line can be used, otherwise false
	 */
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
     * Builds SELECT column FROM view [WHERE ...] ORDER BY 1 by plain concatenation, so view,
     * column and selectionString go into the SQL text as given. A selection string without a
     * leading WHERE gets one added.
     */
    public List<String> getSelectedViewColumnValues(Connection connection,
                                                    String    view,
                                                    String    column,
                                                    String    selectionString)
    throws SQLException {
        String selectionString2 = selectionString;
    	// The SQLException is kept and rethrown after finally so the statement is closed first; an
    	// exception from that close would otherwise replace it.
    	SQLException sqlException = null;
    	
        // define our list as empty
        List<String> values = new ArrayList<String>();
        ResultSet resultSet = null;
        try {
        	// build the query string
        	// SELECT one_column FROM table ORDER BY 1;
        	// SELECT one_column FROM table WHERE selectionStatement ORDER BY 1;
        	StringBuilder sqlBuffer = new StringBuilder();
            sqlBuffer.append("SELECT " + column + " FROM " + view);
            if (selectionString2 != null) {
            	sqlBuffer.append(" ");
            	selectionString2 = selectionString2.trim();
            	if (!selectionString2.toUpperCase(Locale.US).startsWith("WHERE ")) {
                	sqlBuffer.append("WHERE ");
                }
            	sqlBuffer.append(selectionString2);
            }
            sqlBuffer.append(" ORDER BY 1");
        	String sqlCommand = sqlBuffer.toString();
        	
            resultSet = executeStatementWithResultSet(connection, sqlCommand);
            // execute the query and save the resulting List of strings
            if (resultSet == null) {
                throw new SQLException("Null result set returned from query");
            }

            // load a list with the returned strings from each row
            while (resultSet.next()) {
                String current = resultSet.getString(column);
                values.add(current);
            }
        }
        catch (SQLException sqe) {
        	// rethrow after the result set is closed
        	sqlException = sqe;
        }
        finally {
            // close result set
            if (resultSet != null) {
            	resultSet.getStatement().close();
            }
        }

        if (sqlException != null) {
        	throw sqlException;
        }
        
        // otherwise return the list
        return values;
    }
    
    public List<PropertyBundle> getSelectedViewMultipleColumnValues(Connection connection,
            														String view,
            														String[] columns,
            														String selectionString)
    throws SQLException {
    	String selectionString2 = selectionString;
    	SQLException sqlException = null;

    	// define our list as empty
    	List<PropertyBundle> bundle = new ArrayList<PropertyBundle>();
    	ResultSet resultSet = null;
    	try {
    		// build the query string
    		// SELECT columns[] FROM table ORDER BY 1;
    		// SELECT columns[] FROM table WHERE selectionStatement ORDER BY 1;
    		StringBuilder sqlBuffer = new StringBuilder();
    		
    		sqlBuffer.append("SELECT ");
    		for(int i=0; i<columns.length; i++){
    			sqlBuffer.append(columns[i]);
    			// A comma goes between column names and a blank after the last one, e.g. {"a","b"}
    			// gives "SELECT a,b  FROM view"; an empty array yields "SELECT  FROM".
    			sqlBuffer.append(i<columns.length-1 ? "," : " " );
    		}
    		
    		sqlBuffer.append(" FROM " + view);
    		if (selectionString2 != null) {
    			sqlBuffer.append(" ");
    			selectionString2 = selectionString2.trim();
    			if (!selectionString2.toUpperCase(Locale.US).startsWith("WHERE ")) {
    				sqlBuffer.append("WHERE ");
    			}
    			sqlBuffer.append(selectionString2);
    		}
    		sqlBuffer.append(" ORDER BY 1");
    		String sqlCommand = sqlBuffer.toString();

    		resultSet = executeStatementWithResultSet(connection, sqlCommand);
    		// execute the query and save the resulting List of property bundles
    		if (resultSet == null) {
    			throw new SQLException("Null result set returned from query");
    		}

    		// load a list with the returned singular property bundle from each row
    		while (resultSet.next()) {
    			PropertyBundle rowValues = getFieldValues(resultSet, columns);
    			bundle.add(rowValues);
    		}
    	}
    	catch (SQLException sqe) {
    		// rethrow after the result set is closed
    		sqlException = sqe;
    	}
    	finally {
    		// close result set
    		if (resultSet != null) {
    			resultSet.getStatement().close();
    		}
    	}

    	if (sqlException != null) {
    		throw sqlException;
    	}

    	// otherwise return the property bundle
    	return bundle;
    }
    
    /**
     * Reads JDBC_LOGIN_TIMEOUT from installation properties and falls back to the default when it
     * is absent or not a parseable integer, for example "abc" gives 60000. The value is handed to
     * DriverManager.setLoginTimeout unchanged, which takes it as seconds.
     */
    private int getJdbcLoginTimeout() {
    	int result = DEFAULT_ORACLE_JDBC_LOGIN_TIMEOUT;
    	
    	String timeoutString = InstallationPropertiesHelper.getProperty("JDBC_LOGIN_TIMEOUT", Integer.toString(DEFAULT_ORACLE_JDBC_LOGIN_TIMEOUT));
    	try{
    		result = Integer.parseInt(timeoutString);
    	}
    	catch(Throwable t){
    		result = DEFAULT_ORACLE_JDBC_LOGIN_TIMEOUT;
    	}
    	
    	return result;
    }

}
