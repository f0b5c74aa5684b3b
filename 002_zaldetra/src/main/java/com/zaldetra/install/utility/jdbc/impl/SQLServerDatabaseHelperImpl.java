/*
 * Builds Microsoft SQL Server JDBC URLs and connects with them, reads host, port, instance and
 * extra properties back out of such URLs, validates schema names and strips SQL comments.
 * getConnection gets its URL from getConnectionURL, loads the driver class and sets the login
 * timeout from getJdbcLoginTimeout before connecting. The host and port parsers first cut away the
 * property list and then fall back to getPropertiesFromConnectionURLInner when nothing is left.
 * That fallback is the path for IPv6 hosts, which getConnectionURL writes as serverName and port
 * properties. getSafeSQLString and removeComments share one quote-aware scanner.
 */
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements helper methods for performing operations related to Microsoft SQL
 * Server databases. The static DriverManager.setLoginTimeout method is used to
 * set the Microsoft SQL Server JDBC driver login timeout to a non-zero value in
 * cases where the underlying system calls to perform the login time out. Note
 * that this method will cause static state to be changed and will cause all
 * SQLServer connections created in the JVM to be affected.
 * 
 */
public class SQLServerDatabaseHelperImpl extends AbstractDatabaseHelperImpl
        implements ConfigurationConstants {

    /**
     * Loaded by name in getConnection so that it registers with DriverManager; if it cannot be
     * found, the ClassNotFoundException is passed on as an SQLException.
     */
    private static final String DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    /**
     * Login timeout in seconds, the unit DriverManager uses; it applies when JDBC_LOGIN_TIMEOUT is
     * absent or not an integer.
     */
    private static final int DEFAULT_SQL_SERVER_JDBC_LOGIN_TIMEOUT = 60;

    public Connection getConnection(String schemaHost, String schemaPort,
            String schemaInstance, Credentials credentials,
            PropertyBundle propertyBundle) throws SQLException {
        Connection result = null;
        try {
            String url = getConnectionURL(schemaHost, schemaPort,
                    schemaInstance, propertyBundle);
            Class.forName(DRIVER_CLASS);
            // The timeout is set again on every call, so the current JDBC_LOGIN_TIMEOUT value is
            // the one in force for this connect.
            DriverManager.setLoginTimeout(getJdbcLoginTimeout());
            // With null credentials only the URL is passed, so it must carry whatever login the
            // server needs.
            if (credentials != null) {
                result = DriverManager.getConnection(url,
                        credentials.getLogin(), credentials
                                .getDecryptedPassword());
            } else {
                result = DriverManager.getConnection(url);
            }
            return result;
        } catch (ClassNotFoundException cnfe) {
            throw new SQLException(cnfe.toString());
        }
    }

    public Connection getConnectionAs(String schemaHost, String schemaPort,
            String schemaInstance, Credentials credentials, String role,
            PropertyBundle propertyBundle) throws SQLException {
        // The role is ignored; this opens the same connection that getConnection would.
        return (getConnection(schemaHost, schemaPort, schemaInstance,
                credentials, propertyBundle));
    }

    public String getConnectionURL(String schemaHost, String schemaPort,
            String schemaInstance, PropertyBundle propertyBundle) {
        StringBuilder result = new StringBuilder();

        result.append("jdbc:sqlserver://");
        if (NetHelper.isIPv6LiteralAddress(schemaHost)) {
            if (schemaHost != null) {
                result.append(";serverName=" + schemaHost);
            }
            if (schemaPort != null) {
                result.append(";");
                result.append("port=" + schemaPort);
            }
        } else {
            if (schemaHost != null) {
                result.append(schemaHost);
            }
            if (schemaPort != null) {
                result.append(":");
                result.append(schemaPort);
            }
        }
        // An instance that isValidSchemaInstance rejects is left out rather than written as an
        // empty instanceName.
        if (isValidSchemaInstance(schemaInstance)) {
            result.append(";");
            result.append("instanceName=" + schemaInstance);
        }
        if (propertyBundle != null) {
            Iterator<Property> propertyBundleIter = propertyBundle.iterator();
            while (propertyBundleIter.hasNext()) {
                Property currentProperty = propertyBundleIter.next();
                // Names flagged by DatabaseHelperInternalPropertyNames are kept out of the URL;
                // the other properties follow in the bundle's iteration order.
                if (!DatabaseHelperInternalPropertyNames
                        .isInternalPropertyName(currentProperty.getName())) {
                    result.append(";");
                    result.append(currentProperty.getName() + "="
                            + currentProperty.getValue());
                }
            }
        }
        return (result.toString());
    }

    public String getHostFromConnectionURL(String url) {
        String result = "";
        try {
            // format is
            // jdbc:sqlserver://localhost[\instanceName][:port][;propertyName=propertyValue]
            String prefix = "jdbc:sqlserver://";
            String temp = url;
            if (temp.startsWith(prefix)) {
                temp = temp.substring(prefix.length());
            }
            // Remove anything after the first ';' followed by a '='.
            int index = temp.indexOf("=");
            // Cutting at the first '=' and then at the first ';' leaves only the server part, e.g.
            // db1\inst:1433;user=me becomes db1\inst:1433, and the instance and port cuts below
            // then reduce it to db1.
            if (index > 0) {
                // Everthing up to the '=' character, could be garbage.
                // Look for a ';' before this index.
                temp = temp.substring(0, index);
                index = temp.indexOf(";");
                // Everything up to the ';' char.
                temp = temp.substring(0, index);
            }
            // If this ends with a ';', remove it.
            if (temp.endsWith(";")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            // Remove the instance information.
            index = temp.indexOf("\\");
            if (index >= 0) {
                temp = temp.substring(0, index);
            }

            // Remove the port information
            index = temp.indexOf(":");
            if (index >= 0) {
                temp = temp.substring(0, index);
            }

            // In case we are dealing with seriously
            // invalid or broken URLs (that is a valid URL without
            // delimiters fixing it exists), give non-delimited serverName
            // values
            // such as:
            // "jdbc:sqlserver://serverName=localhost;user=me;db=someDB"
            // a shot at figuring it out.
            if (temp.equals("")) {
                PropertyBundle properties = getPropertiesFromConnectionURLInner(url);
                temp = properties.getProperty("serverName", "");
            }
            result = temp;
        } catch (Exception e) {
            // Any runtime failure, including a null url, gives null, while a host that is not
            // present gives the empty string.
            result = null;
        }
        return (result);
    }

    public String getPortFromConnectionURL(String url) {
        String result = "";
        try {
            // format is
            // jdbc:sqlserver://localhost[\instanceName][:port][;propertyName=propertyValue]
            String prefix = "jdbc:sqlserver://";
            String temp = url;
            if (temp.startsWith(prefix)) {
                temp = temp.substring(prefix.length());
            }
            // Remove anything after the first ';' followed by a '='.
            int index = temp.indexOf("=");
            if (index > 0) {
                // Everthing up to the '=' character, could be garbage.
                // Look for a ';' before this index.
                temp = temp.substring(0, index);
                index = temp.indexOf(";");
                // Everything up to the ';' char.
                temp = temp.substring(0, index);
            }
            // If this ends with a ';', remove it.
            if (temp.endsWith(";")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            // Get at the port information
            index = temp.indexOf(":");
            if (index >= 0) {
                // Everything after the first ':' is the port, e.g. db1\inst:1433 gives 1433; with
                // no ':' the port is empty and the property fallback below runs.
                temp = temp.substring(index + 1);
            } else {
                temp = "";
            }
            // In case we are dealing with seriously invalid or broken
            // URLs (that is a valid URL without delimiters fixing it
            // exists), give non-delimited serverName values such as:
            // "jdbc:sqlserver://serverName=localhost;port=1433;user=me;db=someDB"
            // a shot at figuring it out.
            if (temp.equals("")) {
                PropertyBundle properties = getPropertiesFromConnectionURLInner(url);
                // For the IPv6 form this reads the port property, giving 1433 in the example
                // above.
                temp = properties.getProperty("port", "");
            }
            result = temp;
        } catch (Exception e) {
            result = null;
        }
        return (result);
    }

    public String getInstanceFromConnectionURL(String url) {
        String result = "";
        try {
            // Only the instanceName property is read, which is the form getConnectionURL writes;
            // if the property is absent the result is the empty string.
            PropertyBundle properties = getPropertiesFromConnectionURLInner(url);
            result = properties.getProperty("instanceName", "");
        } catch (Exception e) {
            // A null url ends here and gives null.
            result = null;
        }
        return (result);
    }

    public PropertyBundle getPropertiesFromConnectionURL(String url) {
        // Only the three keys that getConnectionURL builds from its own parameters are removed, so
        // the bundle keeps just the extra properties. Nothing here catches exceptions, so url must
        // not be null.
        PropertyBundle propertyBundle = getPropertiesFromConnectionURLInner(url);
        propertyBundle.removeProperty("serverName");
        propertyBundle.removeProperty("port");
        propertyBundle.removeProperty("instanceName");
        return (propertyBundle);
    }

    public List<String> findMissingTablespaces(Connection connection,
            String[] tablespaceNames) throws SQLException {
        // No query is run: each requested name comes back as missing, in the given order, in a
        // fixed-size list backed by the array.
        return (Arrays.asList(tablespaceNames));
    }

    public boolean isValidSchemaInstance(String schemaInstance) {
        boolean result = true;
        // This result also decides whether getConnectionURL adds instanceName; any value that
        // ParsingHelper.isNullOrEmpty does not reject passes.
        if (ParsingHelper.isNullOrEmpty(schemaInstance, true)) {
            result = false;
        }
        return (result);
    }

    public boolean isValidSchemaLogin(String schemaLogin) {
        boolean result = true;
        if (ParsingHelper.isNullOrEmpty(schemaLogin, true)) {
            result = false;
        } else if (schemaLogin.length() > 128) {
            result = false;
        }
        return (result);
    }

    public boolean isValidSchemaPassword(String schemaPassword) {
        boolean result = true;
        if (ParsingHelper.isNullOrEmpty(schemaPassword, true)) {
            result = false;
        } else if (schemaPassword.length() > 128) {
            result = false;
        }
        return (result);
    }

    public String removeComments(String sql) {
        String result = sql.trim();
        StringBuilder buffer = new StringBuilder();

        boolean readingApostrophes = false;
        boolean readingQuotes = false;
        boolean readingDashDashComment = false;
        boolean readingSlashStarComment = false;

        char[] c = result.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '-' && (i + 1 < c.length) && (c[i + 1] == '-')
                    && !readingSlashStarComment && !readingDashDashComment
                    && !readingApostrophes && !readingQuotes) {
                // Skipping the second '-' keeps it from being copied or scanned again.
                i++;
                readingDashDashComment = true;
            } else if (c[i] == '\r' || c[i] == '\n') {
                // A line break ends a -- comment; inside a block comment the break is dropped
                // along with the rest of the comment.
                if (readingDashDashComment) {
                    readingDashDashComment = false;
                }
                if (!readingSlashStarComment) {
                    // CRLF counts as one break, so it yields one space, not two.
                    if (c[i] == '\r' && i != c.length - 1 && c[i + 1] == '\n') {
                        i++;
                    }
                    buffer.append(' ');
                }
            } else if (c[i] == '/' && (i + 1 < c.length) && (c[i + 1] == '*')
                    && !readingSlashStarComment && !readingDashDashComment
                    && !readingApostrophes && !readingQuotes) {
                i++;
                readingSlashStarComment = true;
            } else if (c[i] == '*' && readingSlashStarComment
                    && (i + 1 < c.length) && (c[i + 1] == '/')) {
                i++;
                readingSlashStarComment = false;
            } else if (!readingQuotes && !readingDashDashComment
                    && !readingSlashStarComment && (c[i] == '\'')) {
                buffer.append(c[i]);
                // Each apostrophe flips the literal state, so a doubled '' inside a literal closes
                // it and opens it again, and both characters are kept.
                readingApostrophes = !readingApostrophes;
            } else if (!readingApostrophes && !readingDashDashComment
                    && !readingSlashStarComment && (c[i] == '"')) {
                buffer.append(c[i]);
                readingQuotes = !readingQuotes;
            } else if (!readingSlashStarComment && !readingDashDashComment) {
                // Ordinary characters are kept only outside comments.
                buffer.append(c[i]);
            }
        }
        return (buffer.toString());
    }

    public String getSafeSQLString(String sql) {
        // The result is the comment-free text from removeComments, with no further changes.
        return (removeComments(sql));
    }

    public boolean acceptLine(String line) {
        // Only null lines are rejected.
        boolean result = true;
        if (line == null) {
            result = false;
        }
        return (result);
    }

    private int getJdbcLoginTimeout() {
        int result = DEFAULT_SQL_SERVER_JDBC_LOGIN_TIMEOUT;
        // e.g. JDBC_LOGIN_TIMEOUT=30 gives 30, while abc or an absent property gives the default
        // of 60.
        String timeoutString = InstallationPropertiesHelper.getProperty(
                "JDBC_LOGIN_TIMEOUT", Integer
                        .toString(DEFAULT_SQL_SERVER_JDBC_LOGIN_TIMEOUT));
        try {
            result = Integer.parseInt(timeoutString);
        } catch (Throwable t) {
            result = DEFAULT_SQL_SERVER_JDBC_LOGIN_TIMEOUT;
        }
        return (result);
    }

    private PropertyBundle getPropertiesFromConnectionURLInner(String url) {
        PropertyBundle propertyBundle = new PropertyBundle();
        String temp = url;
        int index = temp.indexOf(";");
        if (index > 0) {
            temp = temp.substring(index + 1);
            String[] tokens = temp.split(";");
            if (tokens != null) {
                for (int i = 0; i < tokens.length; i++) {
                    String[] nameValue = tokens[i].split("=", 2);
                    if (nameValue != null && nameValue.length >= 2) {
                        propertyBundle.setProperty(new Property(nameValue[0],
                                nameValue[1]));
                    }
                }
            }
        }
        return (propertyBundle);
    }
}
