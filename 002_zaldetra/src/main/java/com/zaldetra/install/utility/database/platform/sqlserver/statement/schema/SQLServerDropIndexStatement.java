/*
 * Generates SQL Server's DROP INDEX ... ON form, which names the table the index belongs to, and
 * copies the statement. The copy clones the model objects and also carries over the drop behavior,
 * which getSQLCommand does not use.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;

public class SQLServerDropIndexStatement extends DropIndexStatement {
	
	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();
		Schema schema = getSchema();
		Table table = getTable();
		Index index = getIndex();
		
		// The index name is written as is; e.g. index IX_A on schema dbo and table T gives DROP
		// INDEX IX_A ON dbo. followed by the delimited T, and without a schema name only the
		// delimited table follows ON.
		result.append("DROP INDEX " + index.getName());
		result.append(" ON ");
		if (schema != null && schema.getName() != null) {
			result.append(schema.getName());
			result.append(".");
		}
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		
		return result.toString();
	}
	
	@Override
	public SQLServerDropIndexStatement clone() {
		SQLServerDropIndexStatement result = new SQLServerDropIndexStatement();
		
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Index index = CloneHelper.nullableClone(getIndex());
		// The drop behavior is copied as is, without cloning.
		AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();
		
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setIndex(index);
		result.setDropBehavior(dropBehavior);
		
		return result;
	}
}
