/*
 * Gives out one shared DatabasePlatform per vendor type, choosing the vendor subclass from the
 * enum value. Each platform is created on its first request and kept in a static field, and later
 * requests return that same object. As a result, state in a platform's information is shared by
 * every caller. Any type without its own branch, including ORACLE, gets the Oracle platform. The
 * private constructor leaves the static method as the only way in.
 */
package com.zaldetra.install.utility.database.platform;

import com.zaldetra.install.utility.database.platform.db2.DB2DatabasePlatform;
import com.zaldetra.install.utility.database.platform.informix.InformixDatabasePlatform;
import com.zaldetra.install.utility.database.platform.mysql.MySQLDatabasePlatform;
import com.zaldetra.install.utility.database.platform.oracle.OracleDatabasePlatform;
import com.zaldetra.install.utility.database.platform.postgresql.PostgreSQLDatabasePlatform;
import com.zaldetra.install.utility.database.platform.sqlserver.SQLServerDatabasePlatform;
import com.zaldetra.install.utility.database.platform.sybase.SybaseDatabasePlatform;

/**
 * <tt>DatabasePlatformHelper</tt> is a helper class to access vendor-specific database platforms; such access is performed through a singleton
 * interface.
 * <p>
 * The following is an example:
 *
 * <pre><code>
 * import DatabasePlatformHelper.DatabasePlatformType;
 * DatabasePlatformHelper.getInstance(DatabasePlatformType.ORACLE);
 * </code></pre>
 *
 * @see DatabasePlatform
 */
public final class DatabasePlatformHelper {

	/*
	 * Types
	 */

	public enum DatabasePlatformType {
		/**
		 * ORACLE has no branch of its own in getInstance and is handled by the final else.
		 */
		DB2, INFORMIX, MY_SQL, ORACLE, POSTGRESQL, SQL_SERVER, SYBASE
	};

	/*
	 * Fields
	 */

	private static DatabasePlatform db2DatabasePlatform_;
	/**
	 * Each field caches the platform for one type and stays null until that type is first
	 * requested.
	 */
	private static DatabasePlatform informixDatabasePlatform_;
	private static DatabasePlatform mySQLDatabasePlatform_;
	private static DatabasePlatform oracleDatabasePlatform_;
	private static DatabasePlatform postgresqlDatabasePlatform_;
	private static DatabasePlatform sqlServerDatabasePlatform_;
	private static DatabasePlatform sybaseDatabasePlatform_;

	/*
	 * Functions
	 */

	/*
	 * This method returns a lazily created singleton DatabasePlatform instance based on the input type. The Oracle platform is returned
	 * for any type not matched explicitly.
	 */
	public static DatabasePlatform getInstance(DatabasePlatformType type) {
		DatabasePlatform instance = null;
		// The type must be non-null, since calling equals on a null reference throws
		// NullPointerException before any branch is chosen.
		if (type.equals(DatabasePlatformType.DB2)) {
			if (db2DatabasePlatform_ == null) {
				db2DatabasePlatform_ = new DB2DatabasePlatform();
			}
			instance = db2DatabasePlatform_;
		} else if (type.equals(DatabasePlatformType.INFORMIX)) {
			if (informixDatabasePlatform_ == null) {
				informixDatabasePlatform_ = new InformixDatabasePlatform();
			}
			instance = informixDatabasePlatform_;
		} else if (type.equals(DatabasePlatformType.MY_SQL)) {
			if (mySQLDatabasePlatform_ == null) {
				mySQLDatabasePlatform_ = new MySQLDatabasePlatform();
			}
			instance = mySQLDatabasePlatform_;
		} else if (type.equals(DatabasePlatformType.POSTGRESQL)) {
			if (postgresqlDatabasePlatform_ == null) {
				postgresqlDatabasePlatform_ = new PostgreSQLDatabasePlatform();
			}
			instance = postgresqlDatabasePlatform_;
		} else if (type.equals(DatabasePlatformType.SYBASE)) {
			if (sybaseDatabasePlatform_ == null) {
				sybaseDatabasePlatform_ = new SybaseDatabasePlatform();
			}
			instance = sybaseDatabasePlatform_;
		} else if (type.equals(DatabasePlatformType.SQL_SERVER)) {
			if (sqlServerDatabasePlatform_ == null) {
				sqlServerDatabasePlatform_ = new SQLServerDatabasePlatform();
			}
			instance = sqlServerDatabasePlatform_;
		} else {
			// This branch catches every value not matched above, so a new enum constant added
			// without its own branch also gets the Oracle platform.
			if (oracleDatabasePlatform_ == null) {
				oracleDatabasePlatform_ = new OracleDatabasePlatform();
			}
			instance = oracleDatabasePlatform_;
		}

		// Repeated calls with the same type return the identical instance.
		return instance;
	}

	/*
	 * Constructors
	 */

	private DatabasePlatformHelper() {
	}
}
