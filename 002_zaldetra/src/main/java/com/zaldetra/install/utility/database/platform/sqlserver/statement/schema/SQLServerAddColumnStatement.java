/*
 * Builds the DEFAULT clause of a SQL Server column definition, optionally preceded by a named
 * default constraint, and makes copies of the statement. Character and national character defaults
 * are quoted through the platform, while defaults of other types are emitted verbatim. The copy
 * clones each model object instead of sharing it with the original.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;

public class SQLServerAddColumnStatement extends AddColumnStatement {
	
	@Override
	public String createDefaultClause() {
		StringBuilder result = new StringBuilder();
		
		Column column = getColumn();
		String defaultValue = column.getDefaultValue();
		String defaultValueConstraintName = column.getDefaultValueConstraintName();
		
		// A null default yields an empty clause.
		if (defaultValue != null) {
			AbstractSQLDataType sqlDataType = column.getDataType();
			if (sqlDataType instanceof AbstractCharacterStringSQLDataType || sqlDataType instanceof AbstractNationalCharacterStringSQLDataType) {
				// Produces e.g. CONSTRAINT DF_x DEFAULT 'abc' when a constraint name is known;
				// without one the clause begins with the space before DEFAULT.
				if (defaultValueConstraintName != null) {
					result.append("CONSTRAINT " + column.getDefaultValueConstraintName());
				}
				// Text defaults are quoted even when empty, so an empty string yields a quoted
				// empty default rather than no clause.
				defaultValue = getDatabasePlatform().handleQuotingText(defaultValue);
				result.append(" DEFAULT " + defaultValue);
			}
			else {
				// For non-text types an empty default produces no clause at all, not even the
				// constraint name.
				if (defaultValue.length() > 0) {
					if (defaultValueConstraintName != null) {
						result.append("CONSTRAINT " + column.getDefaultValueConstraintName());
					}
					result.append(" DEFAULT " + defaultValue);
				}
			}
		}
		
		return result.toString();
	}
	
	@Override
	public SQLServerAddColumnStatement clone() {
		// Only the database model, catalog, schema, table and column are set on the copy here.
		SQLServerAddColumnStatement result = new SQLServerAddColumnStatement();
		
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
