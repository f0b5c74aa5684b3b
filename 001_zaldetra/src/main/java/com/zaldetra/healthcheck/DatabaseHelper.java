/*
 * Gives the health checks one shared database connection and several query helpers that return a
 * count, newline-joined text, a list, or table markup. getConnection opens the connection the
 * first time it is needed and caches it in dbConn. It uses a direct PostgreSQL connection built
 * from a properties file when the product type is TSPS, and the connection pool otherwise. Each
 * query method opens its own Statement and ResultSet on that shared connection and closes both in
 * finally. A SQLException is caught and logged, and the caller gets a default value instead.
 * getTSSHProperty uses getSQLValue to look a key up in one table and can fall back to a second
 * table.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.truesight.api.util.CredentialsManagerUtil;
import com.proactivenet.api.database.DBConnectionPool;
import com.proactivenet.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DatabaseHelper {

    /**
     * Set either by getConnection on first use or by getInstance(Connection); getConnection
     * returns it unchanged once it is non-null, without checking whether it is still open.
     */
    Connection dbConn;
    static DatabaseHelper dbHelper;
    static Logger logger = Logger.getLogger(DatabaseHelper.class);

    /**
     * Read once when the class loads; getConnection and getTSPSDBConnection use this copy, while
     * getTSIMDBConnection and getTSSHProperty call EnvironmentHelper.getInstance() again.
     */
    public static EnvironmentHelper envHelper = EnvironmentHelper.getInstance();;

    /**
     * Creates the instance only when none exists; the method is synchronized on the class, so
     * concurrent first calls share one instance.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper();
        }
        return dbHelper;
    }

    /**
     * Unlike the no-argument overload, this always replaces the shared instance, so later
     * getInstance() callers also get the supplied connection.
     */
    public static synchronized DatabaseHelper getInstance(Connection con) {
        dbHelper = new DatabaseHelper();
        dbHelper.setConnection(con);
        return dbHelper;
    }

    /**
     * If opening fails, dbConn stays null and the next call tries again.
     */
    public Connection getConnection() {
        if (dbConn == null) {
            logger.info(" envHelper =" + envHelper);
            // The product type is compared ignoring case, and any value other than TSPS takes the
            // pooled path.
            if (envHelper.getProductType().equalsIgnoreCase("TSPS")) {
                dbConn = getTSPSDBConnection();
            } else {
                // Logging is initialized before the pool is touched; a failure here is ignored and
                // the connection attempt still goes ahead.
                try {
                    Log.getLogInstance("dbsrv", false);
                    Log.initializeLogging("healthcheck", false);
                } catch (Exception e) {
                }

                dbConn = getTSIMDBConnection();
            }
        }
        return dbConn;
    }

    private void setConnection(Connection con) {
        dbConn = con;
    }

    /**
     * Returns null without touching the pool when isSybaseTsim is true and the database is
     * reported as not running; exceptions from the pool are logged and also give null.
     */
    public Connection getTSIMDBConnection() {
        Connection conn = null;
        EnvironmentHelper envHelper = EnvironmentHelper.getInstance();
        try {
            if (envHelper.isSybaseTsim()) {
                if (!envHelper.isDBRunningStatus()) {
                    logger.error(" TSIM is not running, returning null connection");
                    return conn;
                }
            }
            conn = DBConnectionPool.getInstance().getConnection();
        } catch (Exception e) {
            logger.error(" Not able to connect to DB " + e, e);
        }
        return conn;
    }

    public Connection getTSPSDBConnection() {
        Connection retConnection = null;
        String propertiesFile = envHelper.getProductHome() + File.separator + "truesightpserver" + File.separator + "conf"
                + File.separator + "secure" + File.separator + "dbvault.ks";

        try {
            Properties dbVaultProps = new Properties();
            dbVaultProps.load(new FileReader(propertiesFile));

            String dbUser = dbVaultProps.getProperty("identity");
            String dbHost = dbVaultProps.getProperty("host");
            String dbPort = dbVaultProps.getProperty("port");
            String decryptedDbPasswd = CredentialsManagerUtil.decryptString(dbVaultProps.getProperty("secret"));

            retConnection = DriverManager.getConnection(String.format("jdbc:postgresql://%s:%s/%s", dbHost, dbPort, "truesight"),
                    dbUser, decryptedDbPasswd);
        } catch (IOException ex) {
            System.err.println("Unable to parse dbvault.ks");
            logger.error("Unable to parse dbvault.ks", ex);
        } catch (SQLException e) {
            System.err.println("Database is not running");
            logger.error("Database error ", e);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            logger.error("Database error2 ", e);
        }
        return retConnection;
    }

    /**
     * Reads the first column of the first row as an int. With no rows, rs.next() is false and
     * getInt throws SQLException, so 0 is returned; a SQL NULL also reads as 0. If getConnection
     * returned null, createStatement throws NullPointerException, which the SQLException handler
     * does not catch.
     */
    public int getSQLCount(String sql) {
        int count = 0;
        Connection con = getConnection();
        Statement st = null;
        ResultSet rs = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            rs.next();
            count = rs.getInt(1);
            logger.info("getSQLCount Executed SQL " + sql + " got result " + count);
        } catch (SQLException e) {
            logger.error("getSQLCount Not able to fetch the Count for SQL, returning zero " + sql + " " + e, e);
        } finally {
            cleanStatement(st);
            cleanResultset(rs);
        }
        return count;
    }

    /**
     * Prefixes each row's first column with a newline and trims the whole result at the end. Rows
     * "a" and "b" build "\na\nb", which is returned as "a\nb". No rows give "", which
     * getTSSHProperty relies on. A SQL NULL value appends the text "null".
     */
    public String getSQLValue(String sql) {
        String value = "";
        Connection con = getConnection();
        Statement st = null;
        ResultSet rs = null;
        String output = "";
        try {
            logger.info("getSQLValue executing SQL " + sql);

            st = con.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                value = rs.getString(1);
                output = output + "\n" + value;

            }
            // Only the first 200 characters are logged, so long results do not flood the log.
            logger.info("getSQLValue Executed SQL " + sql + " got output=" + (output == null ? "" : output.substring(0, Math.min(output.length(), 200))));
        } catch (SQLException e) {
            logger.error("getSQLValue Not able to fetch the Count for SQL, returning zero " + sql + " " + e, e);
        } finally {
            cleanStatement(st);
            cleanResultset(rs);
        }
        return output.trim();
    }
    
    
    
    /**
     * Returns one element per row, taken from column 1, with SQL NULL kept as a null element. If
     * an error happens partway through, the rows already read are still returned.
     */
    public List<String> getSQLResultAsList(String sqlHavingSingleSelect) {
        
        Connection con = getConnection();
        List<String> result = new LinkedList<String>();
        Statement st = null;
        ResultSet rs = null;
        try{
            st = con.createStatement();
            rs = st.executeQuery(sqlHavingSingleSelect);
            while (rs.next()) {
                result.add(rs.getString(1));
            }
            logger.info("getSQLResultSet Executed SQL " + sqlHavingSingleSelect + " got output=" + (result == null ? "" : result.toString().substring(0, Math.min(result.toString().length(), 200))));

        }catch (SQLException e) {
            logger.error("getSQLResultSet Not able to rows for the SQL, returning empty " + sqlHavingSingleSelect + " " + e, e);
        } finally {
            cleanStatement(st);
            cleanResultset(rs);
        }
        return result;
        
    }

    /**
     * Each data row is a run of td cells ending in "%" rather than in a row tag. For columns id
     * and name with rows (1,a) and (2,b), the result is the header cells ID and NAME followed by
     * "<tr>", then "<td>1</td><td>a</td>%<td>2</td><td>b</td>%".
     */
    public String getSQLResultSet(String sql) {
        Connection con = getConnection();
        Statement st = null;
        ResultSet rs = null;
        String output = "";
        int columnHead = 0;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                int columnCount = rs.getMetaData().getColumnCount();
                String row = "";
                // columnHead works as a flag so the header cells go before the first row only;
                // because the header is built inside the loop, an empty result has no header and
                // returns "".
                if (columnHead == 0) {
                    for (int i = 1; i <= columnCount; i++) {
                        row = row + "<td bgcolor=red><font color=white><b>" + rs.getMetaData().getColumnName(i).toUpperCase() + "</b></font></td>";
                    }
                    columnHead++;
                    row = row + "<tr>";
                }
                for (int i = 1; i <= columnCount; i++) {
                    row = row + "<td>" + rs.getString(i) + "</td>";
                }

                output = output + row + "%";
            }
            logger.info("getSQLResultSet Executed SQL " + sql + " got output=" + (output == null ? "" : output.substring(0, Math.min(output.length(), 200))));
        } catch (SQLException e) {
            logger.error("getSQLResultSet Not able to rows for the SQL, returning empty " + sql + " " + e, e);
        } finally {
            cleanStatement(st);
            cleanResultset(rs);
        }
        return output.trim();
    }

    /**
     * Close failures are swallowed so that the finally block still goes on to close the result
     * set.
     */
    private void cleanStatement(Statement st) {
        try {
            if (st != null) {
                st.close();
            }
        } catch (Exception e) {
        }
        st = null;
    }

    /**
     * Wraps the rows in table tags and adds a SrNo column counted from 1, with each row followed
     * by "<tr>". An empty result gives "<table></table>". If the query fails, "</table>" is never
     * appended, so the text built so far is returned without it.
     */
    public String getSQLResultAsHTML(String sql) {
        Connection con = getConnection();
        Statement st = null;
        ResultSet rs = null;
        String output = "";
        int columnHead = 0;
        int srno = 1;
        output = "<table>";
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                int columnCount = rs.getMetaData().getColumnCount();
                String row = "";
                if (columnHead == 0) {
                    row = row + "<th ><font ><b>SrNo</b></font></th>";
                    for (int i = 1; i <= columnCount; i++) {
                        row = row + "<th ><font ><b>" + rs.getMetaData().getColumnName(i).toUpperCase() + "</b></font></th>";
                    }
                    columnHead++;
                    row = row + "<tr>";
                }

                // The post-increment gives the first row 1 and the second row 2.
                row = row + "<td>" + srno++ + "</td>";

                for (int i = 1; i <= columnCount; i++) {
                    row = row + "<td>" + rs.getString(i) + "</td>";
                }

                output = output + row + "<tr>";
            }
            output = output + "</table>";
            logger.info("getSQLResultSet Executed SQL " + sql + " got output=" + (output == null ? "" : output.substring(0, Math.min(output.length(), 200))));
        } catch (SQLException e) {
            logger.error("getSQLResultSet Not able to rows for the SQL, returning empty " + sql + " " + e, e);
        } finally {
            cleanStatement(st);
            cleanResultset(rs);
        }
        return output.trim();
    }

    private void cleanResultset(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
        }
        rs = null;
    }

    /**
     * Looks only in sitelocalconfiguration and does not fall back to the configuration table.
     */
    public String getTSPSPropertiesNameValue(String propertyName) {
        return getTSSHProperty(propertyName, false);
    }

    /**
     * Returns null without querying when the database is not running. Otherwise it reads
     * sitelocalconfiguration and, if that gives "" and isDefaultConfiguration is true, reads
     * configuration instead. DISTINCT in the first query collapses identical values, but different
     * values, or duplicates from the second query, are joined with newlines by getSQLValue. A null
     * name is concatenated as the literal key 'null'.
     */
    public String getTSSHProperty(String propertyName, boolean isDefaultConfiguration) {

        EnvironmentHelper environmentHelper = EnvironmentHelper.getInstance();
        String propertyValue = null;

        // escape single quotes so the name cannot break out of the SQL literal
        String safePropertyName = propertyName == null ? null : propertyName.replace("'", "''");

        String tableName = "sitelocalconfiguration";
        String query = "SELECT distinct value FROM " + tableName + " where key='" + safePropertyName + "'";
        logger.info("query -->" + query);

        String effectiveValueStr = null;
        if (false == environmentHelper.isDBRunningStatus()) {
            return null;
        } else {
            try {
                effectiveValueStr = this.getSQLValue(query);

                if ((effectiveValueStr.isEmpty() == true) && (isDefaultConfiguration == true)) {
                    tableName = "configuration";
                    query = "SELECT value FROM " + tableName + " where key='" + safePropertyName + "'";
                    effectiveValueStr = this.getSQLValue(query);
                }
            } catch (Exception e) {
                logger.error("Error in reading tssh propertie. Setting to null", e);
            }
            propertyValue = effectiveValueStr;
        }
        return propertyValue;

    }

}
