/*
 * Generates SQL Server's statement for removing a column default, which drops the default
 * constraint by its name, and copies the statement with cloned model objects. The name is the
 * column's default constraint name, such as the one the SQL Server JDBC reader sets from
 * sys.default_constraints.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;

public class SQLServerDropColumnDefaultStatement extends DropColumnDefaultStatement {
	
	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();
		
		Schema schema = getSchema();
		Table table = getTable();
		Column column = getColumn();
		
		String defaultConstraintName = column.getDefaultValueConstraintName();
		
		// Without a constraint name no statement is produced and an empty string is returned.
		if (defaultConstraintName != null) {
			result.append("ALTER TABLE ");
			// The schema name is prefixed as is, while the table name goes through identifier
			// delimiting; e.g. schema dbo, table T and constraint DF_T_A give ALTER TABLE dbo.
			// followed by the delimited T and DROP CONSTRAINT DF_T_A.
			if (schema != null && schema.getName() != null) {
				result.append(schema.getName());
				result.append(".");
			}
			result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
			result.append(" DROP CONSTRAINT " + defaultConstraintName);
		}
		return result.toString();
	}
	
	@Override
	public SQLServerDropColumnDefaultStatement clone() {
		// Copies the model, catalog, schema, table and column as clones.
		SQLServerDropColumnDefaultStatement result = new SQLServerDropColumnDefaultStatement();
		
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Column column = CloneHelper.nullableClone(getColumn());
		
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setColumn(column);
		
		return result;
	}
	
}
