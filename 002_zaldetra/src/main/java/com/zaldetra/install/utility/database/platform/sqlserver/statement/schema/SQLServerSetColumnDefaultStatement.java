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
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

/**
 * SQL Server sets a column default by adding a default constraint for the column, named when the
 * next default constraint name is known: "ALTER TABLE t ADD CONSTRAINT DF_x DEFAULT value FOR c".
 */
public class SQLServerSetColumnDefaultStatement extends SetColumnDefaultStatement {
	
	/**
	 * For an integer default 0 on column c of table T in schema dbo, with constraint name DF_T_c
	 * and names the platform leaves undelimited, this gives "ALTER TABLE dbo.T ADD CONSTRAINT
	 * DF_T_c DEFAULT 0 FOR c". Table and column must be set; a null schema or schema name drops
	 * the prefix.
	 */
	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();
		
		Schema schema = getSchema();
		Table table = getTable();
		Column column = getColumn();
		String nextDefaultValue = getNextDefaultValue();
		String nextDefaultValueConstraintName = getNextDefaultValueConstraintName();
		AbstractSQLDataType dataType = column.getDataType();
		
		result.append("ALTER TABLE ");
		// The schema name is written as is; only the table and column names go through identifier
		// delimiting.
		if (schema != null && schema.getName() != null) {
			result.append(schema.getName());
			result.append(".");
		}
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		result.append(" ADD");
		
		// Without a name SQL Server generates one for the constraint.
		if (nextDefaultValueConstraintName != null) {
			// The constraint name is written undelimited, as in the drop statement.
			result.append(" CONSTRAINT " + nextDefaultValueConstraintName);
		}
		
		// Character defaults are quoted through the platform, other values are written as is.
		if (dataType instanceof AbstractCharacterStringSQLDataType || dataType instanceof AbstractNationalCharacterStringSQLDataType) {
			// Only the local variable is quoted, so the stored default stays unquoted and repeated
			// calls give the same text.
			nextDefaultValue = getDatabasePlatform().handleQuotingText(nextDefaultValue);
		}
		
		// Values of other types, numbers or expressions, are written raw and must already be valid
		// SQL text.
		result.append(" DEFAULT " + nextDefaultValue);
		result.append(" FOR " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));
		
		return result.toString();
	}
	
	/**
	 * A new statement of this subclass is built so the copy keeps the SQL Server command; every
	 * attribute passes through CloneHelper.nullableClone before it is set.
	 */
	@Override
	public SQLServerSetColumnDefaultStatement clone() {
		SQLServerSetColumnDefaultStatement result = new SQLServerSetColumnDefaultStatement();
		
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Column column = CloneHelper.nullableClone(getColumn());
		String nextDefaultValue = CloneHelper.nullableClone(getNextDefaultValue());
		String nextDefaultValueConstraintName = CloneHelper.nullableClone(getNextDefaultValueConstraintName());
		
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setColumn(column);
		result.setNextDefaultValue(nextDefaultValue);
		result.setNextDefaultValueConstraintName(nextDefaultValueConstraintName);
		
		return result;
	}
	
}
