/*
 * Builds an ALTER TABLE ... ADD CONSTRAINT PRIMARY KEY statement in Informix form, where the key's
 * column list comes first and its name follows. getSQLCommand writes the table and appends
 * createTableConstraintDefinitionClause. clone sets copies of the model objects on a new instance.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddPrimaryKeyTableConstraintStatement;

import java.util.Iterator;

public class InformixAddPrimaryKeyTableConstraintStatement extends AddPrimaryKeyTableConstraintStatement {

	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();

		Schema schema = getSchema();
		String schemaName = null;
		if (schema != null) {
			schemaName = schema.getName();
		}
		Table table = getTable();

		result.append("ALTER TABLE ");
		// The table is schema-qualified when the schema has a name. The schema name is written
		// without delimiting, and the table name is delimited.
		if (schemaName != null) {
			result.append(schemaName);
			result.append(".");
		}
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		result.append(" ADD CONSTRAINT " + createTableConstraintDefinitionClause());

		return result.toString();
	}

	@Override
	public String createTableConstraintDefinitionClause() {
		StringBuilder result = new StringBuilder();

		PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();

		// With no primary key constraint set, the clause is empty and nothing follows ADD
		// CONSTRAINT.
		if (primaryKeyTableConstraint != null) {

			String primaryKeyTableConstraintName = primaryKeyTableConstraint.getName();

			result.append("PRIMARY KEY");
			result.append(" ( ");
			// Columns a and b with name pk_t give PRIMARY KEY ( a, b ) CONSTRAINT pk_t, each
			// column delimited. The name is left out when null or empty, and no deferrability
			// clause is written.
			Iterator<String> columnsIter = primaryKeyTableConstraint.getColumns().iterator();
			while (columnsIter.hasNext()) {
				result.append(getDatabasePlatform().handleDelimitingIdentifier(columnsIter.next()));
				if (columnsIter.hasNext()) {
					result.append(", ");
				}
			}
			result.append(" )");

			if (primaryKeyTableConstraintName != null && primaryKeyTableConstraintName.length() > 0) {
				result.append(" CONSTRAINT " + primaryKeyTableConstraintName);
			}

		}

		return result.toString();
	}

	@Override
	public InformixAddPrimaryKeyTableConstraintStatement clone() {
		// Only the database model, catalog, schema, table and primary key constraint are set on
		// the new instance.
		InformixAddPrimaryKeyTableConstraintStatement result = new InformixAddPrimaryKeyTableConstraintStatement();

		// Clone super class attributes
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		PrimaryKeyTableConstraint primaryKeyTableConstraint = CloneHelper.nullableClone(getPrimaryKeyTableConstraint());

		// Pass deep clones to result object
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);

		return result;
	}

}
