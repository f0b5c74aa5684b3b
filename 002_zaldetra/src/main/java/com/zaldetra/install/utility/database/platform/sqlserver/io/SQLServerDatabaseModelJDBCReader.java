/*
 * Adapts the generic JDBC model reader to SQL Server: after the base reader builds each column
 * type, column and primary key, these overrides refine the result with SQL Server catalog queries.
 * Column types reported as nvarchar, nchar or ntext are replaced by national character types of
 * the same size. Column defaults are unwrapped from surrounding parentheses and text quotes. The
 * default constraint's name, and whether SQL Server generated that name, are then read from
 * sys.default_constraints. Primary keys are marked system named when sys.key_constraints says so,
 * and each query uses the shared connection from getConnection and releases its resources in a
 * finally block.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.io;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NvarcharSQLDataType;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

public class SQLServerDatabaseModelJDBCReader extends DatabaseModelJDBCReader {
	
	/**
	 * Returns is_system_named for the primary key constraint with the given name on the table with
	 * the given name, in any schema; used when no schema name is known. Parameters are the
	 * constraint name, then the table name.
	 */
	private static final String	SQL_GET_PRIMARY_KEY_IS_SYSTEM_GENERATED							= "SELECT is_system_named "
	                                                                                                	+ "FROM sys.key_constraints kc INNER JOIN sys.objects o ON o.object_id = kc.parent_object_id "
	                                                                                                	+ "INNER JOIN sys.schemas s ON kc.schema_id = s.schema_id "
	                                                                                                	+ "WHERE kc.name = ? AND kc.type_desc = 'PRIMARY_KEY_CONSTRAINT' AND o.name = ?";
	
	/**
	 * Same lookup as the query above, further restricted to the schema named by the third
	 * parameter.
	 */
	private static final String	SQL_GET_PRIMARY_KEY_IS_SYSTEM_GENERATED_WITH_SCHEMA_NAME			= "SELECT is_system_named "
	                                                                                                	+ "FROM sys.key_constraints kc INNER JOIN sys.objects o ON o.object_id = kc.parent_object_id "
	                                                                                                	+ "INNER JOIN sys.schemas s ON kc.schema_id = s.schema_id "
	                                                                                                	+ "WHERE kc.name = ? AND kc.type_desc = 'PRIMARY_KEY_CONSTRAINT' AND o.name = ? AND s.name = ?";
	
	/**
	 * Returns the name and is_system_named flag of the default constraint bound to the named
	 * column of the named table; tables are matched by name only, across all schemas.
	 */
	private static final String	SQL_GET_DEFAULT_CONSTRAINT_NAME										= "SELECT dc.name, dc.is_system_named "
	                                                                                                	+ "FROM sys.default_constraints dc INNER JOIN sys.columns c "
	                                                                                                	+ "ON dc.object_id = c.default_object_id "
	                                                                                                	+ "INNER JOIN sys.objects o2 ON dc.parent_object_id = o2.object_id "
	                                                                                                	+ "WHERE o2.name = ? AND c.name = ?";
	
	public SQLServerDatabaseModelJDBCReader(DatabasePlatform databasePlatform, java.sql.Connection connection) {
		super(databasePlatform, connection);
	}
	
	@Override
	public AbstractSQLDataType readColumnDataType(ResultSet columnResultSet) throws SQLException {
		// The base reader builds the type first and this method only replaces it, so non-sizable
		// types and unmatched type names pass through unchanged.
		AbstractSQLDataType result = super.readColumnDataType(columnResultSet);
		
		String typeName = columnResultSet.getString("TYPE_NAME");
		
		// Only sizable results are remapped, because the size is carried into the replacement;
		// e.g. TYPE_NAME NVARCHAR with size 50 becomes an NvarcharSQLDataType of size 50.
		if (typeName != null && result instanceof SizableSQLDataType) {
			// Lowercased with a fixed locale so the comparison does not depend on the default
			// locale's case rules.
			typeName = typeName.toLowerCase(Locale.US);
			
			int currentSize = ((SizableSQLDataType) result).getSize();
			
			AbstractSQLDataType newType = null;
			if (typeName.equals("nvarchar")) {
				newType = new NvarcharSQLDataType();
			}
			else if (typeName.equals("nchar")) {
				newType = new NcharSQLDataType();
			}
			else if (typeName.equals("ntext")) {
				newType = new NclobSQLDataType();
			}
			
			if (newType != null) {
				((SizableSQLDataType) newType).setSize(currentSize);
				result = newType;
			}
		}
		
		return result;
	}
	
	/**
	 * post process column for default value. Sometimes the data type is nested more times in parenthesis and we need
	 * to get rid of those. E.g.:
	 * 
	 * <pre>
	 *       CREATE TABLE [fuckyou] (
	 *           [col1] numeric(15,4) DEFAULT ((0)) NULL
	 *       )
	 * </pre>
	 * 
	 * 
	 * @param columnResultSet
	 * @param column
	 * @throws SQLException
	 */
	@Override
	protected void postProcessColumn(String tableName, Column column, ResultSet columnResultSet) throws SQLException {
		// Base processing runs first so the default value read here is the one the base reader
		// stored on the column.
		super.postProcessColumn(tableName, column, columnResultSet);
		
		String columnDefaultValue = column.getDefaultValue();
		
		// Columns without a default skip both the cleanup and the constraint lookup, so their
		// constraint name and system-named flag stay as the base reader left them.
		if (columnDefaultValue != null) {
			// Strips one outer pair per pass until the value no longer both starts and ends with a
			// parenthesis, e.g. ((0)) becomes (0) and then 0.
			while (columnDefaultValue.startsWith("(") && columnDefaultValue.endsWith(")")) {
				columnDefaultValue = columnDefaultValue.substring(1, columnDefaultValue.length() - 1);
				column.setDefaultValue(columnDefaultValue);
			}
			
			/** has the prefix and suffix also the textquote */
			AbstractSQLDataType dataType = column.getDataType();
			// Only character and national character types are unquoted, after the parentheses are
			// gone; e.g. with a single quote as both tokens, ('abc') becomes 'abc' and then abc.
			if (dataType instanceof AbstractCharacterStringSQLDataType || dataType instanceof AbstractNationalCharacterStringSQLDataType) {
				String textQuotePrefixToken = getDatabasePlatformInformation().getTextQuotePrefixToken();
				String textQuoteSuffixToken = getDatabasePlatformInformation().getTextQuoteSuffixToken();
				/**
				 * Don't substring when the result would be smaller than the quoting chars
				 * (quoteprefix = quotesuffix) <=> (length-> quoteprefix + quotesuffix - every other can be anything -
				 * always value is null)
				 */
				if (textQuotePrefixToken.length() > 0 && textQuoteSuffixToken.length() > 0 && columnDefaultValue.startsWith(textQuotePrefixToken)
				        && columnDefaultValue.endsWith(textQuoteSuffixToken) && columnDefaultValue.length() >= textQuotePrefixToken.length() + textQuoteSuffixToken.length()) {
					// The length check keeps a lone quote from being cut: with one-character
					// tokens, a single ' both starts and ends with the quote, but its length 1 is
					// below 2, so it stays; '' becomes the empty string.
					columnDefaultValue = columnDefaultValue.substring(textQuotePrefixToken.length(), columnDefaultValue.length() - textQuoteSuffixToken.length());
					column.setDefaultValue(columnDefaultValue);
				}
			}
			
			// Read in the default constraint name for this column
			String constraintName = null;
			boolean defaultValueSystemNamed = false;
			Connection connection = getConnection();
			PreparedStatement statement = null;
			ResultSet resultSet = null;
			try {
				statement = connection.prepareStatement(SQL_GET_DEFAULT_CONSTRAINT_NAME);
				statement.setString(1, tableName);
				statement.setString(2, column.getName());
				
				resultSet = statement.executeQuery();
				// If several rows match, e.g. same-named tables in different schemas, the last row
				// wins; with no rows the name stays null and the flag false, and both are still
				// written to the column.
				while (resultSet.next()) {
					constraintName = resultSet.getString(1);
					defaultValueSystemNamed = resultSet.getBoolean(2);
				}
				column.setDefaultValueConstraintName(constraintName);
				column.setDefaultValueSystemNamed(defaultValueSystemNamed);
			}
			finally {
				// Runs even when preparing or executing fails, so the statement and result set,
				// possibly still null, are always handed over for closing.
				closeDatabaseResources(statement, resultSet);
			}
		}
	}
	
	@Override
	protected void postProcessPrimaryKey(String catalogName, String schemaName, String tableName, PrimaryKeyTableConstraint primaryKeyTableConstraint)
	        throws SQLException {
		// The base reader fills in the constraint, including its name, before the system-named
		// check below uses that name.
		super.postProcessPrimaryKey(catalogName, schemaName, tableName, primaryKeyTableConstraint);
		
		String primaryKeyName = primaryKeyTableConstraint.getName();
		boolean systemNamed = false;
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			// Without a schema name the three-parameter query cannot be bound, so the schema-free
			// variant is used and a same-named key on a same-named table in any schema may match.
			if (schemaName == null) {
				statement = connection.prepareStatement(SQL_GET_PRIMARY_KEY_IS_SYSTEM_GENERATED);
			}
			else {
				statement = connection.prepareStatement(SQL_GET_PRIMARY_KEY_IS_SYSTEM_GENERATED_WITH_SCHEMA_NAME);
			}
			statement.setString(1, primaryKeyName);
			statement.setString(2, tableName);
			if (schemaName != null) {
				statement.setString(3, schemaName);
			}
			
			resultSet = statement.executeQuery();
			// Still need to explicitly check as we do not return null
			if (resultSet.next()) {
				systemNamed = resultSet.getBoolean(1);
			}
			
			// The flag is only ever set to true here, so a key already marked system named is
			// never cleared by this method.
			if (systemNamed) {
				primaryKeyTableConstraint.setSystemNamed(true);
			}
		}
		finally {
			closeDatabaseResources(statement, resultSet);
		}
	}
	
}
