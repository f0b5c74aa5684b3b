/*
 * Generates SQL Server's ALTER TABLE ... ALTER COLUMN statement, reusing an add-column statement
 * to render the new column definition. The target definition is a clone of the next column,
 * renamed to the current column's name, so the statement changes the column's type, default and
 * other attributes but never its name. The add-column statement comes from the schema statement
 * builder and is given this statement's platform, model, catalog, schema and table before the
 * definition is rendered.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;

public class SQLServerModifyColumnStatement extends ModifyColumnStatement {
	
	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();
		
		Schema schema = getSchema();
		Table table = getTable();
		Column sourceColumn = getColumn();
		// Cloned so that renaming it to the source column's name does not alter the next column
		// held by this statement.
		Column targetColumn = getNextColumn().clone();
		/** keep the existing column name */
		targetColumn.setName(sourceColumn.getName());
		
		result.append("ALTER TABLE ");
		// The schema prefix is written without delimiting; only the table name is delimited.
		if (schema != null && schema.getName() != null) {
			result.append(schema.getName());
			result.append(".");
		}
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		result.append(" ALTER COLUMN ");
		
		// A fresh statement from the builder; its context is set first because
		// createColumnDefinitionClause, the only call made on it, renders from that context and
		// the target column.
		AddColumnStatement addColumnStatement = getSchemaStatementBuilder().getAddColumnStatement();
		addColumnStatement.setDatabasePlatform(getDatabasePlatform());
		addColumnStatement.setDatabaseModel(getDatabaseModel());
		addColumnStatement.setCatalog(getCatalog());
		addColumnStatement.setSchema(getSchema());
		addColumnStatement.setTable(getTable());
		addColumnStatement.setColumn(targetColumn);
		
		// The definition is wrapped in the platform's add-column start and end tokens.
		result.append(getDatabasePlatformInformation().getAddColumnDefinitionStart());
		result.append(addColumnStatement.createColumnDefinitionClause());
		result.append(getDatabasePlatformInformation().getAddColumnDefinitionEnd());
		
		return result.toString();
	}
	
	@Override
	public SQLServerModifyColumnStatement clone() {
		// Copies the model, catalog, schema, table, column and next column as clones.
		SQLServerModifyColumnStatement result = new SQLServerModifyColumnStatement();
		
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Column column = CloneHelper.nullableClone(getColumn());
		Column nextColumn = CloneHelper.nullableClone(getNextColumn());
		
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setColumn(column);
		result.setNextColumn(nextColumn);
		
		return result;
	}
}
