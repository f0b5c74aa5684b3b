/*
 * Configures an Oracle database platform. The constructor fills the object returned by
 * getDatabasePlatformInformation with Oracle data type and statement builders, column-definition
 * delimiters, prefixes for system-generated key names and extra SQL keywords. The factory method
 * creates an Oracle JDBC model reader tied to this platform.
 */
package com.zaldetra.install.utility.database.platform.oracle;

import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.platform.oracle.datatype.OracleSQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.oracle.io.OracleDatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.platform.oracle.statement.OracleStatementBuilder;

import java.sql.Connection;
import java.util.List;

public class OracleDatabasePlatform
extends DatabasePlatform
{
	public OracleDatabasePlatform()
	{
		super();

		// Each setting below changes this object through its setters and list, rather than fields
		// of this class.
		DatabasePlatformInformation databasePlatformInformation = this.getDatabasePlatformInformation();

		// Set the SQL data type builder
		databasePlatformInformation.setSQLDataTypeBuilder(new OracleSQLDataTypeBuilder());

		// Set the statement builder
		databasePlatformInformation.setStatementBuilder(new OracleStatementBuilder());

		// Set the add column definition start and end strings
		databasePlatformInformation.setAddColumnDefinitionStart("( ");
		// Both strings carry a padding space, so a definition placed between them reads '( ' +
		// definition + ' )'.
		databasePlatformInformation.setAddColumnDefinitionEnd(" )");

		// Set the system generated primary key name prefix
		databasePlatformInformation.setSystemGeneratedPrimaryKeyNamePrefix("SYS_");

		// Set the system generated primary key backing index name prefix
		databasePlatformInformation.setSystemGeneratedPrimaryKeyBackingIndexNamePrefix("SYS_");

		// Add SQL keywords for the Oracle database platform
		List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();
		// The words are appended to the existing list without a duplicate check, so they add to
		// any keywords already present rather than replacing them.
		sqlKeywords.add("ACCESS");
		sqlKeywords.add("ADD");
		sqlKeywords.add("ALTER");
		sqlKeywords.add("AUDIT");
		sqlKeywords.add("CLUSTER");
		sqlKeywords.add("COLUMN");
		sqlKeywords.add("COMMENT");
		sqlKeywords.add("COMPRESS");
		sqlKeywords.add("CONNECT");
		sqlKeywords.add("DATE");
		sqlKeywords.add("DROP");
		sqlKeywords.add("EXCLUSIVE");
		sqlKeywords.add("FILE");
		sqlKeywords.add("IDENTIFIED");
		sqlKeywords.add("IMMEDIATE");
		sqlKeywords.add("INCREMENT");
		sqlKeywords.add("INDEX");
		sqlKeywords.add("INITIAL");
		sqlKeywords.add("INTERSECT");
		sqlKeywords.add("LEVEL");
		sqlKeywords.add("LOCK");
		sqlKeywords.add("LONG");
		sqlKeywords.add("MAXEXTENTS");
		sqlKeywords.add("MINUS");
		sqlKeywords.add("MODE");
		sqlKeywords.add("NOAUDIT");
		sqlKeywords.add("NOCOMPRESS");
		sqlKeywords.add("NOWAIT");
		sqlKeywords.add("NUMBER");
		sqlKeywords.add("OFFLINE");
		sqlKeywords.add("ONLINE");
		sqlKeywords.add("PCTFREE");
		sqlKeywords.add("PRIOR");
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.platform.DatabasePlatform#createDatabaseModelJDBCReader(java.sql.Connection)
	 */
	@Override
	public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection)
	{
		// A new reader is built on every call from this platform and the caller's connection, so
		// the reader's lifetime and closing are up to the caller.
		return new OracleDatabaseModelJDBCReader(this, connection);
	}
}
