package com.zaldetra.install.utility.jdbc.impl;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationPropertiesHelper;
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
import java.util.StringTokenizer;

/**
 * DB2 implementation of the DatabaseHelper interface.
 */
public class DB2DatabaseHelperImpl
	extends AbstractDatabaseHelperImpl
	implements ConfigurationConstants
{

	/** Driver class used by the DB2 implementation. */
	private static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";

	/** Default DB2 JDBC login timeout, in seconds. */
	private static final int DEFAULT_DB2_JDBC_LOGIN_TIMEOUT = 60;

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
	@Override
	public Connection getConnection( String schemaHost, String schemaPort, String schemaInstance,
										Credentials credentials, PropertyBundle properties ) throws java.sql.SQLException {
		
		try {

			String url = getConnectionURL( schemaHost, schemaPort, schemaInstance, properties );

		    // Loading the driver by name keeps it out of compile-time dependencies. A missing
		    // driver surfaces as an SQLException.
		    Class.forName( DRIVER_CLASS );
		    
		    // The login timeout is global to DriverManager, so it also affects other connections
		    // opened in this JVM.
		    DriverManager.setLoginTimeout( getJdbcLoginTimeout() );
		    
		    return DriverManager.getConnection( url, credentials.getLogin(), credentials.getDecryptedPassword() );	

		} catch (ClassNotFoundException cnfe) {
		    throw new java.sql.SQLException( cnfe.toString() );
		}
	}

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
	@Override
	public Connection getConnectionAs( String schemaHost, String schemaPort, String schemaInstance,
			  							  Credentials credentials, String userRole, PropertyBundle properties ) throws java.sql.SQLException {

		try {

			String url = getConnectionURL( schemaHost, schemaPort, schemaInstance, properties );
			Properties loginProperties = new Properties();

		    Class.forName( DRIVER_CLASS );
			loginProperties.setProperty( "user", credentials.getLogin() );
			// The password is wrapped in double quotes here but not in getConnection. This is why
			// isValidSchemaPassword rejects passwords containing a double quote.
			loginProperties.setProperty( "password", "\"" + credentials.getDecryptedPassword() + "\"" );
			
		    DriverManager.setLoginTimeout( getJdbcLoginTimeout() );
		    
		    // userRole is not used in building this DB2 connection.
		    return DriverManager.getConnection( url, loginProperties );

	    } catch (ClassNotFoundException cnfe) {
		    throw new java.sql.SQLException( cnfe.toString());
	    }
	}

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
	@Override
	public String getConnectionURL( String schemaHost, String schemaPort, String schemaInstance, PropertyBundle properties ) {

		StringBuilder result = new StringBuilder();
		result.append( "jdbc:db2://" );
		if ( schemaHost != null ) {
			// IPv6 literals are bracketed so their colons are not read as the port separator, e.g.
			// "::1" becomes "[::1]".
			if ( ! NetHelper.isIPv6LiteralAddress( schemaHost ) ) {
				result.append( schemaHost );
			} else {
				result.append( "[" + schemaHost + "]" );
			}
		}
		if ( schemaPort != null ) {
			result.append( ":" );
			result.append( schemaPort );
		}
		if ( schemaInstance != null ) {
			result.append( "/" );
			result.append( schemaInstance );
		}
		if ( 	properties != null &&
				properties.size() > 0 ) {
			Iterator<Property> propertyBundleIter = properties.iterator();
			result.append( ":" );
			while( propertyBundleIter.hasNext() ) {
				Property currentProperty = propertyBundleIter.next();
				if ( ! DatabaseHelperInternalPropertyNames.isInternalPropertyName( currentProperty.getName() ) ) {
					result.append( currentProperty.getName() + "=" + currentProperty.getValue() );
					result.append( ";" );
				}
			}
		}

		return result.toString();
	}

	/**
	 * Returns the host name part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Host name used to connect to the requested instance.
	 */
	@Override
	public String getHostFromConnectionURL( String url ) {
		
		String result = "";
		
		try {

			String prefix = "jdbc:db2://";
			String temp = url;
			// A URL without the prefix is parsed as if it were already the host:port/db part. A
			// null URL is caught below and gives null.
			if ( temp.startsWith( prefix ) ) {
				temp = temp.substring( prefix.length() );
			}

			// Cuts at the first slash, which drops the database and property parts before the host
			// is read.
			int index = temp.indexOf( "/" );
			if ( index >= 0 ) {
				temp = temp.substring( 0, index );
			}

			index = temp.indexOf( ']' );
			// Bracketed IPv6 hosts are returned without the brackets, e.g. "[::1]:50000" gives
			// "::1".
			if ( temp.startsWith( "[" ) && index > 0 ) {
				// This is a host name enclosed within straight brackets [ ] (to allow for colon in IPv6 addresses).
				// Get the host name sub-string between the brackets.
				temp = temp.substring( 1, index );
			} else {
				// This is a regular host name.
				// Get the sub-string before the first colon.
				index = temp.indexOf( ":" );
				if ( index >= 0 ) {
					temp = temp.substring( 0, index );
				}
			}

			result = temp;

		} catch ( Exception e ) {
			// Ignore and just return a null string.
			result = null;
		}

		return result;
	}

	/**
	 * Returns the port name part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Port number used to connect to the requested instance.
	 */
	@Override
	public String getPortFromConnectionURL( String url ) {

		String result = "";

		try {

			String prefix = "jdbc:db2://";
			String temp = url;
			if ( temp.startsWith( prefix ) ) {
				temp = temp.substring( prefix.length() );
			}

			// Leaves only host[:port], e.g. "h:50000/DB:a=1;" gives "h:50000".
			int index = temp.indexOf( '/' );
			if ( index >= 0 ) {
				temp = temp.substring( 0, index );
			}

			index = temp.indexOf( ']' );
			if ( temp.startsWith( "[" ) && index > 0 ) {
				// This is a host name enclosed within straight brackets [ ] (to allow for colon in IPv6 addresses).
				// Skip past the bracketed host name.
				temp = temp.substring( index + 1 );
			}

			// Takes the text after the first colon. An unbracketed IPv6 host without brackets
			// would give a wrong port.
			index = temp.indexOf( ':' );
			if ( index >= 0 ) {
				temp = temp.substring( index + 1 );
			} else {
				// No port specified.
				temp = "";
			}

			// Trims any further colon-separated text so only the port itself is kept.
			index = temp.indexOf( ':' );
			if ( index >= 0 ) {
				temp = temp.substring( 0, index );
			}

			result = temp;

		} catch ( Exception e ) {
			// Ignore and just return a null string.
			result = null;
		}

		return result;
	}

	/**
	 * Returns the instance name part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Instance name used to connect to the requested instance.
	 */
	@Override
	public String getInstanceFromConnectionURL( String url ) {

		String result = "";

		try {

			String prefix = "jdbc:db2://";
			String temp = url;
			if ( temp.startsWith( prefix ) ) {
				temp = temp.substring( prefix.length() );
			}

			int index = temp.indexOf( '/' );
			if ( index >= 0 ) {
				// Takes the text after the first slash, up to the properties colon, e.g.
				// "h:1/DB:a=1;" gives "DB". With no slash, the result is empty.
				temp = temp.substring( index + 1 );
				index = temp.indexOf( ":" );
				if ( index > 0 ) {
					temp = temp.substring( 0, index );
				}
			} else {
				temp = "";
			}
			
			result = temp;

		} catch ( Exception e ) {
			// Ignore and just return a null string.
			result = null;
		}

		return result;
	}

	/**
	 * Returns the user-defined properties part of provided JDBC connect string for the underlying JDBC driver implementation.
	 * This method will be implemented by each of the vendor-specific subclasses
	 * of this class.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Property bundle used to connect to the requested instance.
	 */
	@Override
	public PropertyBundle getPropertiesFromConnectionURL( String url ) {

		PropertyBundle propertyBundle = new PropertyBundle();

		String temp = url;

		// The properties are taken to follow the last colon, e.g. "...:50000/DB:a=1;b=2;" gives
		// a=1 and b=2. A property value containing a colon would therefore split wrongly, and a
		// URL without properties yields stray tokens that have no "=" and are skipped.
		int index = temp.lastIndexOf( ":" );
		if ( index > 0 ) {
			temp = temp.substring( index + 1 );
			String[] tokens = temp.split( ";" );
			if ( tokens != null ) {
				for ( int i = 0; i < tokens.length; ++ i ) {
					// The limit of 2 keeps any further "=" inside the value.
					String[] nameValue = tokens[ i ].split( "=", 2 );
					if (	nameValue != null &&
							nameValue.length >= 2 ) {
						propertyBundle.setProperty( new Property( nameValue[ 0 ], nameValue[ 1 ] ) );
					}
				}
			}
		}

		return propertyBundle;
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
	@Override
	public List<String> findMissingTablespaces( java.sql.Connection connection, String[] tablespaceNames ) throws java.sql.SQLException {

		List<String> missingTablespaces = new ArrayList<String> ( );
		ResultSet resultSet = null;

        try {

			// Existing names are upper-cased before comparing, so the match ignores case. The
			// missing names are returned upper-cased too.
			String sqlCommand = "SELECT tablespace_name FROM user_tablespaces ORDER BY 1";
			List<String> existingTablespaces = new ArrayList<String> ( );

			resultSet = executeStatementWithResultSet( connection, sqlCommand );
			if ( resultSet == null ) {
				throw new java.sql.SQLException( "Null result set returned from query" );
			}

			while ( resultSet.next() ) {
				// A null tablespace name from the query would throw a NullPointerException here.
				String current = resultSet.getString( "TABLESPACE_NAME" );
				existingTablespaces.add( current.toUpperCase( Locale.US ) );
			}

			for ( int i = 0; i < tablespaceNames.length; ++ i ) {
				String current = tablespaceNames[ i ].toUpperCase( Locale.US );
				if ( ! existingTablespaces.contains( current ) ) {
					missingTablespaces.add( current );
				}
			}

        } finally {
        	if ( resultSet != null ) {
        		// There is no catch block, so query errors propagate after the statement is
        		// closed.
        		resultSet.getStatement().close();
        	}
        }

        return missingTablespaces;
	}

	/**
	 * Determines if the database instance name is valid or not.
	 *
	 * @param  schemaInstance Database instance name to check for validity.
	 * @return True if the namne is valid, or false otherwise.
	 */
	@Override
	public boolean isValidSchemaInstance( String schemaInstance ) {

		boolean result = true;

		// Trimmed-empty input is rejected first. This guarantees that c[0] exists below.
		if ( ParsingHelper.isNullOrEmpty( schemaInstance, true ) ) {
			// NULL, empty, or space-only strings are invalid schema instances.
			result = false;
		} else if ( schemaInstance.length() > 8 ) {
			// More than 8 characters is invalid.
			result = false;
		} else {
			// Apply check on each of the characters:
			// 1. First character must be a letter.
			// 2. Other characters can be letters, numbers, or underscores. 
			char[] c = schemaInstance.toCharArray();
			// Character.isLetter accepts any Unicode letter, not only ASCII.
			if ( ! Character.isLetter( c[ 0 ] ) ) {
				// First character is not a letter.
				result = false;
			} else {
				// Now loop on the other characters. They should be letters, numbers, or underscores.
				boolean done = false;
				for ( int j = 1; j < c.length && ! done; ++ j ) {
					if (	! Character.isLetterOrDigit( c[ j ] ) &&
							! ( c[ j ] == '_' ) ) {
						// Instance name contains an invalid character.
						result = false;
						done = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Determines if the database schema user login is valid or not.
	 *
	 * @param  schemaLogin Database schema user login to check for validity.
	 * @return True if the namne is valid, or false otherwise.
	 */
	@Override
	public boolean isValidSchemaLogin( String schemaLogin ) {

		boolean result = true;

		if ( ParsingHelper.isNullOrEmpty( schemaLogin, true ) ) {
			// NULL, empty, or space-only strings are invalid user names.
			result = false;
		} else if ( schemaLogin.length() > 30 ) {
			// More than 30 characters is invalid.
			result = false;
		} else {
			// Apply check on each of the characters:
			// 1. First character must be a letter.
			// 2. Other characters can be letters, numbers, #, $, or underscores. 
			char[] c = schemaLogin.toCharArray();
			if ( ! Character.isLetter( c[ 0 ] ) ) {
				// First character is not a letter.
				result = false;
			} else {
				// Now loop on the other characters. They should be letters, numbers, #, $, or underscores.
				for ( int i = 1; i < c.length && result; ++ i ) {
					if (	! Character.isLetterOrDigit( c[ i ] ) &&
							! ( c[ i ] == '#' ) &&
							! ( c[ i ] == '$' )	&&
							! ( c[ i ] == '_' ) )	{
						// User name contains an invalid character.
						result = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Determines if the database schema user password is valid or not.
	 *
	 * @param  schemaPassword Database schema user password to check for validity.
	 * @return True if the password is valid, or false otherwise.
	 */
	@Override
	public boolean isValidSchemaPassword( String schemaPassword ) {

		boolean result = true;

		if ( ParsingHelper.isNullOrEmpty( schemaPassword, true ) ) {
			// NULL, empty, or space-only strings are invalid passwords.
			result = false;
		} else if ( schemaPassword.length() > 30 ) {
			// More than 30 characters is invalid.
			result = false;
		} else if ( schemaPassword.indexOf( '"' ) >= 0 ) {
			// no double quote allowed
			result = false;
		} 

		return result;
	}

 	/**
	 * Removes the comments from the SQL command string.
	 * @param  sql SQL statement to be executed.
	 * @return Cleaned version of the sql statement with comments removed.
 	 */
 	@Override
 	public String removeComments( String sql ) {

 		// Repeatedly remove inline comments between /* and */.
 		String result = sql.trim();
 		int startIndex = result.indexOf( "/*" );
 		int stopIndex = result.indexOf( "*/", startIndex );

 		while (		startIndex >= 0 &&
 					stopIndex >= 0 &&
 					stopIndex > startIndex ) {
 			String head = result.substring( 0, startIndex );
 			String tail = result.substring( stopIndex + 2 );
 			result = head + tail;
 			startIndex = result.indexOf( "/*" );
 			stopIndex = result.indexOf( "*/", startIndex );
 		}

 		// Now parse the remaining string and remove what is after each occurrence of -- on a line.
 		StringTokenizer tokenizer = new StringTokenizer( result, "\r\n" );
		StringBuilder buffer = new StringBuilder();
		while ( tokenizer.hasMoreTokens() ) {
			String token = tokenizer.nextToken();
			// Everything from "--" to the end of the line is cut, even when it sits inside a
			// quoted literal.
			int index = token.indexOf( "--" );
			if ( index >= 0 ) {
				token = token.substring( 0, index );
			}
			buffer.append( token );
			if ( tokenizer.hasMoreTokens() ) {
				// Lines are joined with single spaces, so the result is a single line. Empty lines
				// vanish because the tokenizer skips consecutive delimiters.
				buffer.append( ' ' );
			}
		}

		return buffer.toString();
 	}

 	/**
	 * Returns a safe-to-execute version of the SQL string the provided original string.
	 * @param  sql SQL statement to be modified.
	 * @return Modified SQL statement, capable of being executed on the underlying vendor database.
 	 */
 	@Override
 	public String getSafeSQLString( String sql ) {
 		return removeComments( sql );
 	}

 	/**
 	 * Determines whether the given line is an acceptable line to process.
 	 * @param  line Line to be processed.
 	 * @return True if the provided line should be processed, false otherwise.
 	 */
 	@Override
 	public boolean acceptLine( String line ) {
 		// Only null lines are rejected.
 		boolean result = true;
 		if ( line == null ) {
 			result = false;
 		}
 		return result;
 	}
 	
 	private int getJdbcLoginTimeout() {
 		int result = DEFAULT_DB2_JDBC_LOGIN_TIMEOUT;
 		// A non-numeric property value falls back to the default of 60 seconds. Zero or negative
 		// values are passed on as given.
 		String timeoutString = InstallationPropertiesHelper.getProperty( "JDBC_LOGIN_TIMEOUT", Integer.toString( DEFAULT_DB2_JDBC_LOGIN_TIMEOUT ) );
 		try {
 			result = Integer.parseInt( timeoutString );
 		} catch( Throwable t ) {
 			result = DEFAULT_DB2_JDBC_LOGIN_TIMEOUT;
 		}
 		return result;
 	}
}
