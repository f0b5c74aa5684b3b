/*
 * Adds a column in Informix form, changing only the nullability part of the column definition and
 * how the statement is copied.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;

public class InformixAddColumnStatement extends AddColumnStatement {

	@Override
	public String createColumnNullableConstraintDefinitionClause() {
		// Returns an empty string unless the column's nullable constraint has the option NO_NULLS,
		// so nullable columns get no clause.
		StringBuilder result = new StringBuilder();

		Column column = getColumn();

		NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();

		if (nullableColumnConstraint != null) {

			AbstractConstraint.ColumnNullableOption columnNullableOption = nullableColumnConstraint.getNullableOption();

			if (columnNullableOption != null) {

				String constraintName = nullableColumnConstraint.getName();
				String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(nullableColumnConstraint.getDeferrability());

				// Only NOT NULL constraints are generated
				if (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)) {
					// Here the name comes before NOT NULL: constraint nn_qty gives CONSTRAINT
					// nn_qty NOT NULL, then the deferrability clause when it is non-empty.
					if (constraintName != null && constraintName.length() > 0) {
						result.append("CONSTRAINT " + constraintName + " ");
					}
					result.append("NOT NULL");
					if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
						result.append(" " + deferrabilityOptionClause);
					}
				}
			}
		}

		return result.toString();
	}

	@Override
	public InformixAddColumnStatement clone() {
		// Only the database model, catalog, schema, table and column are set on the new instance,
		// each passed through CloneHelper.nullableClone.
		InformixAddColumnStatement result = new InformixAddColumnStatement();

		// Clone super class attributes
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Column column = CloneHelper.nullableClone(getColumn());

		// Pass deep clones to result object
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setColumn(column);

		return result;
	}

}
