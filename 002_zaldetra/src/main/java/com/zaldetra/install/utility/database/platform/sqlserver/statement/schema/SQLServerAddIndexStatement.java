/*
 * Extends the generic index creation statement for SQL Server by appending CLUSTERED to the index
 * type clause when the index is clustered. The clone method copies the statement by cloning its
 * model objects.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddIndexStatement;

public class SQLServerAddIndexStatement extends AddIndexStatement {
	
	@Override
	public String createIndexTypeClause() {
		StringBuilder result = new StringBuilder();
		
		// The generic clause comes first, e.g. UNIQUE, so a clustered unique index yields UNIQUE
		// CLUSTERED; an empty generic clause yields just CLUSTERED with no leading space.
		result.append(super.createIndexTypeClause());
		
		Index index = getIndex();
		
		Index.IndexTypeOption indexType = index.getType();
		
		if (indexType.equals(Index.IndexTypeOption.CLUSTERED)) {
			if (result.length() > 0) {
				result.append(" ");
			}
			result.append("CLUSTERED");
		}
		
		return result.toString();
	}
	
	@Override
	public SQLServerAddIndexStatement clone() {
		// The copy receives a cloned model, catalog, schema, table and index, and nothing else is
		// set on it here.
		SQLServerAddIndexStatement result = new SQLServerAddIndexStatement();
		
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Index index = CloneHelper.nullableClone(getIndex());
		
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setIndex(index);
		
		return result;
	}
}
