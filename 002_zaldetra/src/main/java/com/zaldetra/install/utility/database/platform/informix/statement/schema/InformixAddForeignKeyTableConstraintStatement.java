/*
 * Builds an ALTER TABLE ... ADD CONSTRAINT FOREIGN KEY statement in Informix form. getSQLCommand
 * writes the target table and appends the clause from createTableConstraintDefinitionClause. That
 * clause lists the referencing and referenced columns in delimited form, then the optional match,
 * update and delete rules, then the constraint name and deferrability. clone sets copies of the
 * model objects on a new instance.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddForeignKeyTableConstraintStatement;

import java.util.Iterator;

public class InformixAddForeignKeyTableConstraintStatement extends AddForeignKeyTableConstraintStatement {

	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();

		Table table = getTable();

		Schema schema = getSchema();
		String schemaPrefix = "";
		if (schema != null && schema.getName() != null && schema.getName().length() > 0) {
			// Unlike the check and primary key statements, the schema name is delimited too. A
			// null or empty name adds no prefix.
			schemaPrefix = getDatabasePlatform().handleDelimitingIdentifier(schema.getName()) + ".";
		}
		result.append("ALTER TABLE " + schemaPrefix + getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		result.append(" ADD CONSTRAINT " + createTableConstraintDefinitionClause());

		return result.toString();
	}

	@Override
	public String createTableConstraintDefinitionClause() {
		StringBuilder result = new StringBuilder();

		ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();

		result.append("FOREIGN KEY");
		result.append(" ( ");
		// Columns are joined with ", " and no trailing separator. a and b give ( a, b ), each
		// delimited; an empty list gives "(  )".
		Iterator<String> referencingColumnsIter = foreignKeyTableConstraint.getReferencingColumns().iterator();
		while (referencingColumnsIter.hasNext()) {
			result.append(getDatabasePlatform().handleDelimitingIdentifier(referencingColumnsIter.next()));
			if (referencingColumnsIter.hasNext()) {
				result.append(", ");
			}
		}
		result.append(" )");

		result.append(" REFERENCES ");
		// The referenced table is written without any schema prefix.
		result.append(getDatabasePlatform().handleDelimitingIdentifier(foreignKeyTableConstraint.getReferencedTable()) + " ");
		result.append("( ");
		Iterator<String> referencedColumnsIter = foreignKeyTableConstraint.getReferencedColumns().iterator();
		while (referencedColumnsIter.hasNext()) {
			result.append(getDatabasePlatform().handleDelimitingIdentifier(referencedColumnsIter.next()));
			if (referencedColumnsIter.hasNext()) {
				result.append(", ");
			}
		}
		result.append(" )");

		// Each optional clause is appended, with one leading space, only when its builder returns
		// a non-null, non-empty string.
		String matchTypeClause = createMatchTypeClause(foreignKeyTableConstraint.getMatchType());
		if (matchTypeClause != null && matchTypeClause.length() > 0) {
			result.append(" " + matchTypeClause);
		}

		String updateRuleClause = createUpdateRuleClause(foreignKeyTableConstraint.getUpdateRule());
		if (updateRuleClause != null && updateRuleClause.length() > 0) {
			result.append(" " + updateRuleClause);
		}

		String deleteRuleClause = createDeleteRuleClause(foreignKeyTableConstraint.getDeleteRule());
		if (deleteRuleClause != null && deleteRuleClause.length() > 0) {
			result.append(" " + deleteRuleClause);
		}

		String foreignKeyTableConstraintName = foreignKeyTableConstraint.getName();
		if (foreignKeyTableConstraintName != null && foreignKeyTableConstraintName.length() > 0) {
			// The name comes after the rule clauses. With no rule clauses, a key fk_order on
			// orders.id ends in REFERENCES orders ( id ) CONSTRAINT fk_order with a trailing
			// space.
			result.append(" CONSTRAINT " + foreignKeyTableConstraintName + " ");
		}

		String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(foreignKeyTableConstraint.getDeferrability());
		if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
			result.append(" " + deferrabilityOptionClause);
		}

		return result.toString();
	}

	@Override
	public InformixAddForeignKeyTableConstraintStatement clone() {
		// Only the database model, catalog, schema, table and foreign key constraint are set on
		// the new instance.
		InformixAddForeignKeyTableConstraintStatement result = new InformixAddForeignKeyTableConstraintStatement();

		// Clone super class attributes
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		ForeignKeyTableConstraint foreignKeyTableConstraint = CloneHelper.nullableClone(getForeignKeyTableConstraint());

		// Pass deep clones to result object
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setForeignKeyTableConstraint(foreignKeyTableConstraint);

		return result;
	}

}
