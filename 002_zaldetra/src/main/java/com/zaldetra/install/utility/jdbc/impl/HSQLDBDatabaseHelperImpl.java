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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * HSQLDB implementation of the DatabaseHelper interface, for an HSQLDB server.
 * <p>
 * The connection URL has the form <code>jdbc:hsqldb:hsql://host:port/database;name=value</code>.
 */
public class HSQLDBDatabaseHelperImpl
	extends AbstractDatabaseHelperImpl
	implements ConfigurationConstants
{

	/** Driver class used by the HSQLDB implementation. */
	private static final String DRIVER_CLASS = "org.hsqldb.jdbc.JDBCDriver"; //$NON-NLS-1$

	/** Prefix of every HSQLDB server connection URL. */
	private static final String URL_PREFIX = "jdbc:hsqldb:hsql://"; //$NON-NLS-1$

	/** Default HSQLDB JDBC login timeout, in seconds. */
	private static final int DEFAULT_HSQLDB_JDBC_LOGIN_TIMEOUT = 60;

	/**
	 * Returns a connection to the requested database, made with the login and password of the
	 * given credentials.
	 *
	 * @param  schemaHost      Host name or IP address of the database server.
	 * @param  schemaPort      Port number on the host to connect to.
	 * @param  schemaInstance  Database alias to connect to.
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

			// Loading the driver class lets it register with DriverManager. If it is not on the
			// classpath, the ClassNotFoundException becomes an SQLException below.
			Class.forName( DRIVER_CLASS );

			// The login timeout is a static DriverManager setting, so it also applies to every
			// later connection made in the JVM.
			DriverManager.setLoginTimeout( getJdbcLoginTimeout() );

			return DriverManager.getConnection( url, credentials.getLogin(), credentials.getDecryptedPassword() );

		} catch (ClassNotFoundException cnfe) {
			// Only the text of the cause is kept, so callers see one SQLException type for every
			// failure.
			throw new java.sql.SQLException( cnfe.toString() );
		}
	}

	/**
	 * Returns a connection to the requested database. HSQLDB has no logon roles, so the role is
	 * not used and the connection is made with the given credentials only.
	 *
	 * @param  schemaHost      Host name or IP address of the database server.
	 * @param  schemaPort      Port number on the host to connect to.
	 * @param  schemaInstance  Database alias to connect to.
	 * @param  credentials     Credentials to use for connecting to this instance.
	 * @param  userRole        User role to use for connecting to this instance (not used).
	 * @param  properties      Connection properties to use for the connection.
	 * @return Connection to the requested instance.
	 * @throws SQLException Upon being unable to get a connection with the specified parameters.
	 */
	@Override
	public Connection getConnectionAs( String schemaHost, String schemaPort, String schemaInstance,
										  Credentials credentials, String userRole, PropertyBundle properties ) throws java.sql.SQLException {

		// The role is dropped and the connection is made exactly as getConnection makes it.
		return getConnection( schemaHost, schemaPort, schemaInstance, credentials, properties );
	}

	/**
	 * Returns the HSQLDB JDBC connect string for the provided information, for example
	 * <code>jdbc:hsqldb:hsql://db1:9001/install;ifexists=true</code>.
	 *
	 * @param  schemaHost      Host name or IP address of the database server.
	 * @param  schemaPort      Port number on the host to connect to.
	 * @param  schemaInstance  Database alias to connect to.
	 * @param  properties      Connection properties to use for the connection.
	 * @return Connection URL to the requested instance.
	 */
	@Override
	public String getConnectionURL( String schemaHost, String schemaPort, String schemaInstance, PropertyBundle properties ) {

		StringBuilder result = new StringBuilder();
		result.append( URL_PREFIX );
		if ( schemaHost != null ) {
			// An IPv6 literal is bracketed so its colons are not read as the port separator; "::1"
			// becomes "[::1]".
			if ( ! NetHelper.isIPv6LiteralAddress( schemaHost ) ) {
				result.append( schemaHost );
			} else {
				result.append( "[" + schemaHost + "]" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// With a null port, no ':' is written and the URL names no port.
		if ( schemaPort != null ) {
			result.append( ":" ); //$NON-NLS-1$
			result.append( schemaPort );
		}
		result.append( "/" ); //$NON-NLS-1$
		if ( schemaInstance != null ) {
			result.append( schemaInstance );
		}
		if ( 	properties != null &&
				properties.size() > 0 ) {
			Iterator<Property> propertyBundleIter = properties.iterator();
			while( propertyBundleIter.hasNext() ) {
				Property currentProperty = propertyBundleIter.next();
				// Internal helper properties are not driver settings and stay out of the URL.
				if ( ! DatabaseHelperInternalPropertyNames.isInternalPropertyName( currentProperty.getName() ) ) {
					// Each property is written as ";name=value" with no escaping.
					// getPropertiesFromConnectionURL splits on ';' and the first '=', so a value
					// holding ';' does not read back the same.
					result.append( ";" ); //$NON-NLS-1$
					result.append( currentProperty.getName() + "=" + currentProperty.getValue() ); //$NON-NLS-1$
				}
			}
		}

		return result.toString();
	}

	/**
	 * Returns the host name part of the provided HSQLDB JDBC connect string.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Host name used to connect to the requested instance, or null if the URL cannot be
	 *         parsed.
	 */
	@Override
	public String getHostFromConnectionURL( String url ) {

		String result = ""; //$NON-NLS-1$

		try {

			String temp = getServerPart( url );

			// A bracketed IPv6 host is returned without its brackets; otherwise the port after the
			// first ':' is cut off.
			int index = temp.indexOf( ']' );
			// "[::1]:9001" gives "::1", "db1:9001" gives "db1", and a bare "db1" stays as it is.
			if ( temp.startsWith( "[" ) && index > 0 ) { //$NON-NLS-1$
				temp = temp.substring( 1, index );
			} else {
				index = temp.indexOf( ":" ); //$NON-NLS-1$
				if ( index >= 0 ) {
					temp = temp.substring( 0, index );
				}
			}

			result = temp;

		} catch ( Exception e ) {
			// Any failure, such as a null url, is answered with null rather than thrown.
			result = null;
		}

		return result;
	}

	/**
	 * Returns the port part of the provided HSQLDB JDBC connect string.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Port number used to connect to the requested instance, an empty string when the URL
	 *         names no port, or null if the URL cannot be parsed.
	 */
	@Override
	public String getPortFromConnectionURL( String url ) {

		String result = ""; //$NON-NLS-1$

		try {

			String temp = getServerPart( url );

			int index = temp.indexOf( ']' );
			if ( temp.startsWith( "[" ) && index > 0 ) { //$NON-NLS-1$
				// The bracketed host is dropped first so the colons inside an IPv6 address are not
				// taken for the port separator: "[::1]:9001" gives ":9001", then "9001".
				temp = temp.substring( index + 1 );
			}

			index = temp.indexOf( ':' );
			if ( index >= 0 ) {
				temp = temp.substring( index + 1 );
			} else {
				temp = ""; //$NON-NLS-1$
			}

			result = temp;

		} catch ( Exception e ) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns the database alias part of the provided HSQLDB JDBC connect string.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Database alias used to connect to the requested instance, or null if the URL cannot
	 *         be parsed.
	 */
	@Override
	public String getInstanceFromConnectionURL( String url ) {

		String result = ""; //$NON-NLS-1$

		try {

			String temp = url;
			// The prefix is cut only when present, so a URL given without it is parsed from its
			// start.
			if ( temp.startsWith( URL_PREFIX ) ) {
				temp = temp.substring( URL_PREFIX.length() );
			}

			// The alias runs from the first '/' to the ';' that starts the properties.
			int index = temp.indexOf( '/' );
			if ( index >= 0 ) {
				// "db1:9001/install;ifexists=true" gives "install"; with no ';' the whole rest is
				// the alias.
				temp = temp.substring( index + 1 );
				index = temp.indexOf( ";" ); //$NON-NLS-1$
				if ( index >= 0 ) {
					temp = temp.substring( 0, index );
				}
			} else {
				// A URL with no '/' names no alias.
				temp = ""; //$NON-NLS-1$
			}

			result = temp;

		} catch ( Exception e ) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns the connection properties of the provided HSQLDB JDBC connect string, that is the
	 * <code>;name=value</code> pairs after the database alias.
	 *
	 * @param  url   Connection URL to the requested instance.
	 * @return Property bundle used to connect to the requested instance.
	 */
	@Override
	public PropertyBundle getPropertiesFromConnectionURL( String url ) {

		PropertyBundle propertyBundle = new PropertyBundle();

		// Properties start at the first ';' anywhere in the URL. Each token is split at its first
		// '=' only, so "a=b=c" gives name "a" and value "b=c", and a token without '=' is skipped.
		// A null url throws NullPointerException here, as nothing catches it.
		int index = url.indexOf( ";" ); //$NON-NLS-1$
		if ( index > 0 ) {
			String[] tokens = url.substring( index + 1 ).split( ";" ); //$NON-NLS-1$
			for ( int i = 0; i < tokens.length; ++ i ) {
				String[] nameValue = tokens[ i ].split( "=", 2 ); //$NON-NLS-1$
				if ( nameValue.length >= 2 ) {
					propertyBundle.setProperty( new Property( nameValue[ 0 ], nameValue[ 1 ] ) );
				}
			}
		}

		return propertyBundle;
	}

	/**
	 * HSQLDB keeps every table in the files of its database and has no tablespaces, so none of
	 * the requested names can be missing.
	 *
	 * @param   connection Database connection to the HSQLDB server.
	 * @param   tablespaceNames Names of the tablespaces whose existence is to be verified.
	 * @return  An empty list.
	 */
	@Override
	public List<String> findMissingTablespaces( java.sql.Connection connection, String[] tablespaceNames ) {
		return new ArrayList<String> ( );
	}

	/**
	 * Determines if the database alias is valid: at most 128 characters, starting with a letter,
	 * followed by letters, digits or underscores.
	 *
	 * @param  schemaInstance Database alias to check for validity.
	 * @return True if the name is valid, or false otherwise.
	 */
	@Override
	public boolean isValidSchemaInstance( String schemaInstance ) {
		return isValidIdentifier( schemaInstance );
	}

	/**
	 * Determines if the user login is valid: at most 128 characters, starting with a letter,
	 * followed by letters, digits or underscores.
	 *
	 * @param  schemaLogin User login to check for validity.
	 * @return True if the name is valid, or false otherwise.
	 */
	@Override
	public boolean isValidSchemaLogin( String schemaLogin ) {
		return isValidIdentifier( schemaLogin );
	}

	/**
	 * Determines if the user password is valid: not empty and without double quotes.
	 *
	 * @param  schemaPassword User password to check for validity.
	 * @return True if the password is valid, or false otherwise.
	 */
	@Override
	public boolean isValidSchemaPassword( String schemaPassword ) {

		boolean result = true;

		if ( ParsingHelper.isNullOrEmpty( schemaPassword, true ) ) {
			result = false;
		} else if ( schemaPassword.indexOf( '"' ) >= 0 ) {
			result = false;
		}

		return result;
	}

	/**
	 * Removes the slash-star block comments and the double dash line comments from the SQL
	 * command string, and joins its lines with single spaces.
	 *
	 * @param  sql SQL statement to be executed.
	 * @return Cleaned version of the sql statement with comments removed.
	 */
	@Override
	public String removeComments( String sql ) {

		// A null sql throws NullPointerException.
		String result = sql.trim();
		// The scan does not track quotes, so comment markers inside string literals are removed as
		// well.
		int startIndex = result.indexOf( "/*" ); //$NON-NLS-1$
		int stopIndex = result.indexOf( "*/", startIndex ); //$NON-NLS-1$

		while (		startIndex >= 0 &&
					stopIndex >= 0 &&
					stopIndex > startIndex ) {
			String head = result.substring( 0, startIndex );
			String tail = result.substring( stopIndex + 2 );
			result = head + tail;
			startIndex = result.indexOf( "/*" ); //$NON-NLS-1$
			stopIndex = result.indexOf( "*/", startIndex ); //$NON-NLS-1$
		}

		// Both '\r' and '\n' separate tokens and empty tokens are skipped, so blank lines and
		// "\r\n" pairs add no extra spaces.
		StringTokenizer tokenizer = new StringTokenizer( result, "\r\n" ); //$NON-NLS-1$
		StringBuilder buffer = new StringBuilder();
		while ( tokenizer.hasMoreTokens() ) {
			String token = tokenizer.nextToken();
			// A line comment runs from the first "--" to the end of its line.
			int index = token.indexOf( "--" ); //$NON-NLS-1$
			if ( index >= 0 ) {
				token = token.substring( 0, index );
			}
			buffer.append( token );
			// Lines are joined with one space and none follows the last: "SELECT 1 -- x\nFROM t"
			// gives "SELECT 1  FROM t".
			if ( tokenizer.hasMoreTokens() ) {
				buffer.append( ' ' );
			}
		}

		return buffer.toString();
	}

	/**
	 * Returns the SQL string without comments and without a trailing semicolon.
	 *
	 * @param  sql SQL statement to be modified.
	 * @return Modified SQL statement.
	 */
	@Override
	public String getSafeSQLString( String sql ) {

		// This is trimmed again because a cut line comment can leave trailing blanks. Only one
		// trailing ';' is removed, so "DROP TABLE t;;" gives "DROP TABLE t;".
		String result = removeComments( sql ).trim();
		if ( result.endsWith( ";" ) ) { //$NON-NLS-1$
			result = result.substring( 0, result.length() - 1 ).trim();
		}

		return result;
	}

	/**
	 * Every line but null is processed.
	 *
	 * @param  line Line to be processed.
	 * @return True if the provided line should be processed, false otherwise.
	 */
	@Override
	public boolean acceptLine( String line ) {
		boolean result = true;
		// Empty and comment-only lines are accepted; only null is refused.
		if ( line == null ) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the host and port of a connect string, without the prefix and the database alias.
	 */
	private String getServerPart( String url ) {
		// A null url throws NullPointerException here, which the public parsers catch and answer
		// with null.
		String temp = url;
		if ( temp.startsWith( URL_PREFIX ) ) {
			temp = temp.substring( URL_PREFIX.length() );
		}
		// Everything before the first '/' is the server part; with no '/' the whole rest is kept.
		int index = temp.indexOf( '/' );
		if ( index >= 0 ) {
			temp = temp.substring( 0, index );
		}
		return temp;
	}

	/**
	 * An HSQLDB regular identifier of at most 128 characters: a letter, then letters, digits or
	 * underscores.
	 */
	private boolean isValidIdentifier( String name ) {

		boolean result = true;

		// Null or empty names are refused before c[0] is read.
		if ( ParsingHelper.isNullOrEmpty( name, true ) ) {
			result = false;
		} else if ( name.length() > 128 ) {
			result = false;
		} else {
			char[] c = name.toCharArray();
			// Character.isLetter accepts any Unicode letter, not only ASCII. "install_1" is valid,
			// while "1install" and "my-db" are not.
			if ( ! Character.isLetter( c[ 0 ] ) ) {
				result = false;
			} else {
				for ( int i = 1; i < c.length && result; ++ i ) {
					if (	! Character.isLetterOrDigit( c[ i ] ) &&
							c[ i ] != '_' ) {
						result = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * @return the JDBC_LOGIN_TIMEOUT installation property value or {@link #DEFAULT_HSQLDB_JDBC_LOGIN_TIMEOUT}
	 */
	private int getJdbcLoginTimeout() {
		int result = DEFAULT_HSQLDB_JDBC_LOGIN_TIMEOUT;
		// The property is read as text, with the default as its fallback. Text that does not parse
		// also gives 60. A parsed 0 is passed on as it stands, which DriverManager takes as no
		// limit.
		String timeoutString = InstallationPropertiesHelper.getProperty( "JDBC_LOGIN_TIMEOUT", Integer.toString( DEFAULT_HSQLDB_JDBC_LOGIN_TIMEOUT ) ); //$NON-NLS-1$
		try {
			result = Integer.parseInt( timeoutString );
		} catch( Throwable t ) {
			result = DEFAULT_HSQLDB_JDBC_LOGIN_TIMEOUT;
		}
		return result;
	}
}
