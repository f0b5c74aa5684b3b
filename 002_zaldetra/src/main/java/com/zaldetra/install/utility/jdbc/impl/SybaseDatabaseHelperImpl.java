/*
 * Builds Sybase URLs of the form jdbc:sybase:Tds:host:port/instance?name=value&... and connects
 * with them, reads host, port, instance and properties back out, validates schema names and strips
 * SQL comments. Both connect methods build the URL with getConnectionURL and then call
 * loadJdbcDriver, which tries the classes in DRIVER_CLASSES in order. They then set the
 * DriverManager login timeout from getJdbcLoginTimeout before connecting. The URL parsers cut at
 * '?' and then '/', and IPv6 hosts are kept inside [ ] so that their colons are not taken for the
 * port separator. findMissingTablespaces compares names without regard to case.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Implements helper methods for performing operations related to Sybase
 * databases.
 * 
 */
public class SybaseDatabaseHelperImpl extends AbstractDatabaseHelperImpl
        implements ConfigurationConstants {

    public Connection getConnection(String schemaHost, String schemaPort,
            String schemaInstance, Credentials credentials,
            PropertyBundle propertyBundle) throws SQLException {
        try {
            String url = getConnectionURL(schemaHost, schemaPort,
                    schemaInstance, propertyBundle);
            loadJdbcDriver();
            DriverManager.setLoginTimeout(getJdbcLoginTimeout());
            // credentials is used directly, so it must not be null here.
            return (DriverManager.getConnection(url, credentials.getLogin(),
                    credentials.getDecryptedPassword()));
        } catch (ClassNotFoundException cnfe) {
            throw new SQLException(cnfe.toString());
        }
    }

    public Connection getConnectionAs(String schemaHost, String schemaPort,
            String schemaInstance, Credentials credentials, String role,
            PropertyBundle propertyBundle) throws SQLException {
        try {
            String url = getConnectionURL(schemaHost, schemaPort,
                    schemaInstance, propertyBundle);
            Properties properties = new Properties();

            // The driver is loaded before DriverManager is asked for a connection, so that it has
            // registered itself by then.
            loadJdbcDriver();
            
            properties.setProperty("user", credentials.getLogin());
            properties.setProperty("password", "\""
                    + credentials.getDecryptedPassword() + "\"");
            // The role is sent as the internal_logon connection property, alongside user and
            // password, instead of in the URL.
            properties.setProperty("internal_logon", role);
            DriverManager.setLoginTimeout(getJdbcLoginTimeout());
            return (DriverManager.getConnection(url, properties));
        } catch (ClassNotFoundException cnfe) {
            throw new SQLException(cnfe.toString());
        }
    }

    public String getConnectionURL(String schemaHost, String schemaPort,
            String schemaInstance, PropertyBundle propertyBundle) {
        StringBuilder result = new StringBuilder();

        // e.g. host db1, port 2638, instance ASA and a null bundle give
        // jdbc:sybase:Tds:db1:2638/ASA?BE_AS_JDBC_COMPLIANT_AS_POSSIBLE=true&charset=iso_1, and
        // host 2001:db8::1 is written as [2001:db8::1].
        result.append("jdbc:sybase:Tds:");
        if (schemaHost != null) {
            // IPv6 literal addresses are enclosed in [].
            if (NetHelper.isIPv6LiteralAddress(schemaHost)) {
                result.append("[" + schemaHost + "]");
            } else {
                result.append(schemaHost);
            }
        }
        if (schemaPort != null) {
            result.append(":");
            result.append(schemaPort);
        }
        // The instance is appended whenever it is non-null, without a call to
        // isValidSchemaInstance, so an empty string still adds the '/'.
        if (schemaInstance != null) {
            result.append("/");
            result.append(schemaInstance);
        }
        if (propertyBundle != null) {
            // An empty bundle adds nothing; the driver defaults in the else branch apply only to a
            // null bundle.
            if (propertyBundle.size() > 0) {
                result.append("?");
                Iterator<Property> propertyBundleIter = propertyBundle.iterator();
                while (propertyBundleIter.hasNext()) {
                    Property currentProperty = propertyBundleIter.next();
                    if (!DatabaseHelperInternalPropertyNames.isInternalPropertyName(currentProperty.getName())) {
                        result.append(currentProperty.getName() + "="
                                + currentProperty.getValue());
                        // The '&' goes in before it is known whether the next property is
                        // internal, so a skipped last property leaves a trailing '&'; the cut
                        // below removes it.
                        if (propertyBundleIter.hasNext()) {
                            result.append("&");
                        }
                    }
                }
            }
        } else {
            // Make sure we use the ISO latin and JDBC compliant settings
            // in our driver defaults
            result
                    .append("?BE_AS_JDBC_COMPLIANT_AS_POSSIBLE=true");
            result.append("&charset=iso_1");
        }
        // Remove any trailing ? or & characters.
        char c = result.charAt(result.length() - 1);
        // e.g. a bundle whose only property is internal leaves ...Tds:db1:2638? and the '?' is
        // dropped here. The prefix means the builder is never empty, so charAt is always in range.
        if (c == '?' || c == '&') {
            result.deleteCharAt(result.length() - 1);
        }
        return (result.toString());
    }

    public String getHostFromConnectionURL(String url) {
        String result = "";
        try {
            // format is
            // jdbc:sybase:Tds:localhost[:2638][/name][?propertyName=propertyValue]
            // or possibly
            // jdbc:sybase:Tds:[2001:db8::1234]:2638[/name][?propertyName=propertyValue]
            String prefix = "jdbc:sybase:Tds:";
            String temp = url;
            if (temp.startsWith(prefix)) {
                temp = temp.substring(prefix.length());
            }
            // Remove anything after the first '?'.
            int index = temp.indexOf('?');
            if (index >= 0) {
                temp = temp.substring(0, index);
            }
            // Remove the instance information.
            index = temp.indexOf("/");
            if (index >= 0) {
                temp = temp.substring(0, index);
            }
            // Remove the port information and return host value.
            // IPv6 literal must be enclosed by [ ]. Find that index.
            index = temp.indexOf(']');
            // The brackets must be handled before any ':' cut because the address itself contains
            // colons, e.g. [2001:db8::1]:2638 gives 2001:db8::1.
            if (temp.startsWith("[") && (index > 0)) {
                // Expect to see something like this at this point:
                // [2001:db8:85a3:0:0:8a2e:370:7334]:2638
                temp = temp.substring(1, index);
            } else {
                // e.g. db1:2638 gives db1; with no port, the whole remainder is the host.
                index = temp.indexOf(":");
                if (index >= 0) {
                    temp = temp.substring(0, index);
                }
            }
            result = temp;
        } catch (Exception e) {
            // A null url, or any other runtime failure, gives null.
            result = null;
        }
        return (result);
    }

    public String getPortFromConnectionURL(String url) {
        String result = "";
        try {
            // format is
            // jdbc:sybase:Tds:localhost[:2638][/name][?propertyName=propertyValue]
            // or possibly
            // jdbc:sybase:Tds:[2001:db8::1234]:2638[/name][?propertyName=propertyValue]
            String prefix = "jdbc:sybase:Tds:";
            String temp = url;
            if (temp.startsWith(prefix)) {
                temp = temp.substring(prefix.length());
            }
            // Remove anything after the first '?'.
            int index = temp.indexOf('?');
            if (index >= 0) {
                temp = temp.substring(0, index);
            }
            // Remove the instance information.
            index = temp.indexOf('/');
            if (index >= 0) {
                temp = temp.substring(0, index);
            }
            // Get at the port information value.
            // IPv6 literal must be enclosed by [ ]. Find that index.
            index = temp.indexOf(']');
            if (temp.startsWith("[") && (index > 0)) {
                // Expect to see something like this at this point:
                // [2001:db8:85a3:0:0:8a2e:370:7334]:2638
                temp = temp.substring(index + 1);
            }
            index = temp.indexOf(':');
            if (index >= 0) {
                temp = temp.substring(index + 1);
            } else {
                // No ':' means no port, which is reported as an empty string rather than null.
                temp = "";
            }
            result = temp;
        } catch (Exception e) {
            // As with the host, any failure, including a null url, gives null.
            result = null;
        }
        return (result);
    }

    public String getInstanceFromConnectionURL(String url) {
        String result = "";
        try {
            // format is
            // jdbc:sybase:Tds:localhost[:2638][/name][?propertyName=propertyValue]
            String prefix = "jdbc:sybase:Tds:";
            String temp = url;
            if (temp.startsWith(prefix)) {
                temp = temp.substring(prefix.length());
            }
            // Remove anything after the first '?'.
            int index = temp.indexOf('?');
            if (index >= 0) {
                temp = temp.substring(0, index);
            }
            // Get at the instance information.
            index = temp.indexOf('/');
            if (index >= 0) {
                // The '?' cut runs first, so a '/' inside a property value is never taken as the
                // separator, e.g. db1:2638/ASA?charset=iso_1 gives ASA.
                temp = temp.substring(index + 1);
            } else {
                temp = "";
            }
            result = temp;
        } catch (Exception e) {
            result = null;
        }
        return (result);
    }

    public PropertyBundle getPropertiesFromConnectionURL(String url) {
        // Splits the text after the first '?' on '&' and each pair at its first '=', so values may
        // contain '=' and pairs without '=' are skipped. e.g. ...?charset=iso_1&x=a=b gives
        // charset=iso_1 and x=a=b. Host, port and instance sit outside the query, so nothing has
        // to be removed. A null url throws NullPointerException.
        PropertyBundle propertyBundle = new PropertyBundle();
        String temp = url;
        int index = temp.indexOf("?");
        if (index > 0) {
            temp = temp.substring(index + 1);
            String[] tokens = temp.split("&");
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

    public List<String> findMissingTablespaces(Connection connection,
            String[] tablespaceNames) throws SQLException {
        List<String> missingTablespaces = new ArrayList<String>();
        ResultSet resultSet = null;
        try {
            // Existing names and requested names are both upper-cased with Locale.US before
            // comparison, so the check ignores case and the names returned are upper-case. e.g.
            // asking for users and TEMP when only USERS exists returns [TEMP].
            String sqlCommand = "SELECT tablespace_name FROM user_tablespaces ORDER BY 1"; // $NON-NLS-1$
            List<String> existingTablespaces = new ArrayList<String>();
            resultSet = executeStatementWithResultSet(connection, sqlCommand);
            if (resultSet == null) {
                throw (new SQLException("Null result set returned from query")); // $NON-NLS-1$
            }
            while (resultSet.next()) {
                String current = resultSet.getString("TABLESPACE_NAME"); // $NON-NLS-1$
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
                // Closing the statement also closes its result set under JDBC rules, and this runs
                // even when reading fails.
                resultSet.getStatement().close();
            }
        }
        return (missingTablespaces);
    }

    /**
     * Accepts 1 to 8 characters: a letter first, then letters, digits or '_'. e.g. ASA_1 passes,
     * while 1ASA and the nine-letter NINECHARS fail. Character.isLetter accepts non-ASCII letters
     * too.
     */
    public boolean isValidSchemaInstance(String schemaInstance) {
        boolean result = true;
        if (ParsingHelper.isNullOrEmpty(schemaInstance, true)) {
            result = false;
        } else if (schemaInstance.length() > 8) {
            result = false;
        } else {
            // Must begin with a letter.
            // Then the rest must be alphanumeric or an underscore.
            char[] c = schemaInstance.toCharArray();
            if (!Character.isLetter(c[0])) {
                result = false;
            } else {
                boolean done = false;
                // The done flag stops the loop at the first bad character, by which point result
                // is already false.
                for (int j = 1; (j < c.length) && !done; j++) {
                    if (!Character.isLetterOrDigit(c[j]) && c[j] != '_') {
                        result = false;
                        done = true;
                    }
                }
            }
        }
        return (result);
    }
    
    /**
     * Same shape as the instance check, but up to 30 characters and also allowing '#' and '$';
     * e.g. app$user passes and app-user fails.
     */
    public boolean isValidSchemaLogin(String schemaLogin) {
        boolean result = true;
        if (ParsingHelper.isNullOrEmpty(schemaLogin, true)) {
            result = false;
        } else if (schemaLogin.length() > 30) {
            result = false;
        } else {
            // Must begin with a letter.
            // Then the rest must be alphanumeric or one of #, $ or _.
            char[] c = schemaLogin.toCharArray();
            if (!Character.isLetter(c[0])) {
                result = false;
            } else {
                // The loop ends as soon as result turns false.
                for (int i = 1; (i < c.length) && (result == true); i++) {
                    if (!Character.isLetterOrDigit(c[i]) && c[i] != '#'
                            && c[i] != '$' && c[i] != '_') {
                        result = false;
                    }
                }
            }
        }
        return (result);
    }

    public boolean isValidSchemaPassword(String schemaPassword) {
        boolean result = true;
        if (ParsingHelper.isNullOrEmpty(schemaPassword, true)) {
            result = false;
        } else if (schemaPassword.length() > 30) {
            result = false;
        } else if (schemaPassword.indexOf("\"") >= 0) { // $NON-NLS-1$
            // The password is surrounded by double quotes when connecting,
            // so embedded double quotes are not allowed.
            result = false;
        }
        return (result);
    }

    public String removeComments(String sql) {
        String result = sql.trim();
        // check for comments of the form /* */
        int startIndex = result.indexOf("/*"); // $NON-NLS-1$
        // indexOf with a start of -1 searches from 0, and the loop condition still requires
        // startIndex >= 0.
        int stopIndex = result.indexOf("*/", startIndex); // $NON-NLS-1$

        while ((startIndex >= 0) && (stopIndex >= 0) && (stopIndex > startIndex)) {
            String head = result.substring(0, startIndex);
            String tail = result.substring(stopIndex + 2);
            result = head + tail;
            startIndex = result.indexOf("/*"); // $NON-NLS-1$
            stopIndex = result.indexOf("*/", startIndex); // $NON-NLS-1$
        }

        // check for comments of the form --
        StringTokenizer tokenizer = new StringTokenizer(result, "\r\n"); // $NON-NLS-1$
        StringBuilder buffer = new StringBuilder();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int index = token.indexOf("--"); // $NON-NLS-1$
            // Only the first -- on a line matters; the rest of that line is dropped.
            if (index >= 0) {
                token = token.substring(0, index);
            }
            buffer.append(token);
            // The space replaces the line break, so words on adjacent lines stay apart.
            if (tokenizer.hasMoreTokens()) {
                buffer.append(' ');
            }
        }
        return (buffer.toString());
    }

    public String getSafeSQLString(String sql) {
        // The result is the text from removeComments, with no further changes.
        return (removeComments(sql));
    }

    public boolean acceptLine(String line) {
        // Accept all lines except null lines.
        boolean result = true;
        // Any non-null line is accepted.
        if (line == null) {
            result = false;
        }
        return (result);
    }

    private int getJdbcLoginTimeout() {
        int result = DEFAULT_SYBASE_JDBC_LOGIN_TIMEOUT;
        // e.g. JDBC_LOGIN_TIMEOUT=45 gives 45, while abc or an absent property gives the default
        // of 60.
        String timeoutString = InstallationPropertiesHelper.getProperty(
                "JDBC_LOGIN_TIMEOUT", Integer
                        .toString(DEFAULT_SYBASE_JDBC_LOGIN_TIMEOUT));
        try {
            result = Integer.parseInt(timeoutString);
        } catch (Throwable t) {
            result = DEFAULT_SYBASE_JDBC_LOGIN_TIMEOUT;
        }
        return (result);
    }

    private void loadJdbcDriver() throws ClassNotFoundException {
        boolean foundDriver = false;
        // Stops at the first class that loads. Each failure is swallowed until none is left, and
        // then a single ClassNotFoundException lists all the classes; the connect methods pass it
        // on as an SQLException.
        for (int i = 0; (i < DRIVER_CLASSES.length) && !foundDriver; i++) {
            String driverClass = DRIVER_CLASSES[i];
            try {
                Class.forName(driverClass);
                foundDriver = true;
            } catch (ClassNotFoundException cnfe) {
                foundDriver = false;
            }
        }
        if (foundDriver == false) {
            throw new ClassNotFoundException(
                    "Unable to load any of the following Sybase JDBC driver classes: " //$NON-NLS-1$
                            + Arrays.toString(DRIVER_CLASSES));
        }
    }

    /**
     * The order matters: loadJdbcDriver tries these from first to last and keeps the first one
     * that loads.
     */
    private static final String[] DRIVER_CLASSES = {
            "com.sybase.jdbc3.jdbc.SybDriver", "com.sybase.jdbc2.jdbc.SybDriver", //$NON-NLS-1$ //$NON-NLS-2$
            "com.sybase.jdbc.SybDriver" }; //$NON-NLS-1$

    /**
     * Login timeout in seconds, used when JDBC_LOGIN_TIMEOUT is absent or not an integer.
     */
    private static final int DEFAULT_SYBASE_JDBC_LOGIN_TIMEOUT = 60;
}
