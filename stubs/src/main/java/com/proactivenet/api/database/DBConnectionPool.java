package com.proactivenet.api.database;

import com.proactivenet.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the TSIM server's database pool. It opens a JDBC connection to the database named
 * by these settings of the TSIM installation (read through Util, from its pronet.conf):
 * <ul>
 * <li>pronet.api.database.jdbc.url, e.g. jdbc:postgresql://localhost:5432/tsim</li>
 * <li>pronet.api.database.user and pronet.api.database.password</li>
 * </ul>
 * The driver for the URL must be on the classpath.
 */
public class DBConnectionPool {

	public static final String URL_PROP = "pronet.api.database.jdbc.url";
	public static final String USER_PROP = "pronet.api.database.user";
	public static final String PASSWORD_PROP = "pronet.api.database.password";

	private static DBConnectionPool instance = null;

	private DBConnectionPool() {
	}

	public static synchronized DBConnectionPool getInstance() {
		if (instance == null) {
			instance = new DBConnectionPool();
		}
		return instance;
	}

	/**
	 * A new connection each call; the caller closes it.
	 */
	public Connection getConnection() throws SQLException {
		String url = Util.getProperty(URL_PROP, null);
		if (url == null || url.isEmpty()) {
			throw new SQLException("The database is not configured: " + URL_PROP + " is not set in pronet.conf");
		}
		return DriverManager.getConnection(url, Util.getProperty(USER_PROP, ""), Util.getProperty(PASSWORD_PROP, ""));
	}
}
