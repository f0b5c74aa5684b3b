/*
 * Renders the body of a SQL Server primary key constraint: an optional CONSTRAINT name, PRIMARY
 * KEY, NONCLUSTERED when the table already has a clustered index, the delimited column list and
 * any deferrability clause. The constraint's system-named flag decides whether the name is
 * written, so a key whose name SQL Server generated is recreated without one. The clone method
 * makes a copy with cloned model objects.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddPrimaryKeyTableConstraintStatement;

import java.util.Iterator;

public class SQLServerAddPrimaryKeyTableConstraintStatement extends AddPrimaryKeyTableConstraintStatement {
	
	@Override
	public String createTableConstraintDefinitionClause() {
		StringBuilder result = new StringBuilder();
		
		PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();
		
		String primaryKeyTableConstraintName = primaryKeyTableConstraint.getName();
		boolean systemNamed = primaryKeyTableConstraint.getSystemNamed();
		// Only add name if not system named
		if (systemNamed == false && primaryKeyTableConstraintName != null && primaryKeyTableConstraintName.length() > 0) {
			result.append("CONSTRAINT " + primaryKeyTableConstraintName + " ");
		}
		
		result.append("PRIMARY KEY");
		
		// If clustered index exists, make PK nonclustered
		boolean clusteredIndexExists = false;
		for (Index index : getTable().getIndexes()) {
			if (Index.IndexTypeOption.CLUSTERED == index.getType()) {
				clusteredIndexExists = true;
				break;
			}
		}
		if (clusteredIndexExists) {
			result.append(" NONCLUSTERED");
		}
		
		result.append(" ( ");
		// Columns keep the constraint's order and are joined by a comma and space, e.g. ID and
		// CODE give ( ID, CODE ) with each name passed through the platform's identifier
		// delimiting; an empty list gives (  ).
		Iterator<String> columnsIter = primaryKeyTableConstraint.getColumns().iterator();
		while (columnsIter.hasNext()) {
			result.append(getDatabasePlatform().handleDelimitingIdentifier(columnsIter.next()));
			if (columnsIter.hasNext()) {
				result.append(", ");
			}
		}
		result.append(" )");
		
		// Nothing is appended when the deferrability clause is null or empty.
		String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(primaryKeyTableConstraint.getDeferrability());
		if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
			result.append(" " + deferrabilityOptionClause);
		}
		
		return result.toString();
	}
	
	@Override
	public SQLServerAddPrimaryKeyTableConstraintStatement clone() {
		// Copies the model, catalog, schema, table and constraint as clones.
		SQLServerAddPrimaryKeyTableConstraintStatement result = new SQLServerAddPrimaryKeyTableConstraintStatement();
		
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		PrimaryKeyTableConstraint primaryKeyTableConstraint = CloneHelper.nullableClone(getPrimaryKeyTableConstraint());
		
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);
		
		return result;
	}
}
