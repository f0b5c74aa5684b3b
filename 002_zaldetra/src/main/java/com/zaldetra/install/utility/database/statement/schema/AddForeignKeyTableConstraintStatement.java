/*
 * Builds an ALTER TABLE ... ADD statement that adds a foreign key constraint to a table, and
 * applies the same change to the in-memory table model. getSQLCommand writes the table reference
 * and passes the constraint body to createTableConstraintDefinitionClause. That method lists the
 * referencing and referenced columns, then appends the optional match, update-rule, delete-rule
 * and deferrability clauses built by inherited helpers. The table and the constraint come from
 * inherited getters, so both must be set before getSQLCommand or updateModel is called. clone,
 * equals, toString and hashCode each work over the same five properties: database model, catalog,
 * schema, table and constraint.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.Iterator;

public class AddForeignKeyTableConstraintStatement extends AbstractForeignKeyTableConstraintStatement 
{
	// --------------------------------------------------------------------------------
	// -------------------------- SQL Command ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public String getSQLCommand()
	{
		StringBuilder result = new StringBuilder();
		
		// The table must be non-null here, because its name is read below without a check.
		Table table = getTable();
		
		// The table name goes through the platform's identifier delimiting, and is prefixed with the
		// delimited schema name when the statement has a named schema.
		Schema schema = getSchema();
		String schemaPrefix = "";
		// A null schema, a null schema name and an empty schema name all leave the prefix empty,
		// so in each case the table name stands alone.
		if ( (schema != null) && (schema.getName() != null) && (schema.getName().length() > 0) )
			schemaPrefix = getDatabasePlatform().handleDelimitingIdentifier(schema.getName()) + ".";
		result.append("ALTER TABLE " + schemaPrefix + getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		// ADD is followed by one space and then the definition clause, which starts with either
		// CONSTRAINT <name> or FOREIGN KEY.
		result.append(" ADD " + createTableConstraintDefinitionClause());
		
		return(result.toString());
	}
	
	// --------------------------------------------------------------------------------
	// ------------------------- Update Model ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public void updateModel()
	{
		Table table = getTable();
		ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();		
		
		// Only the model changes here; no SQL is built or run. The table receives the same
		// constraint instance that the SQL text is generated from.
		table.addForeignKeyTableConstraint(foreignKeyTableConstraint);
	}
	
	// --------------------------------------------------------------------------------
	// ----------------------- SQL Clause Handling -------------------------------------
	// --------------------------------------------------------------------------------
	
	public String createTableConstraintDefinitionClause()
	{
		StringBuilder result = new StringBuilder();
		
		ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();
		
		// The constraint name is written as given, without identifier delimiting. When the name is
		// null or empty, the CONSTRAINT part is dropped and the constraint stays unnamed in the
		// SQL.
		String foreignKeyTableConstraintName = foreignKeyTableConstraint.getName();
		if ( (foreignKeyTableConstraintName != null) && (foreignKeyTableConstraintName.length() > 0) )
			result.append("CONSTRAINT " + foreignKeyTableConstraintName + " ");
		
		result.append("FOREIGN KEY");
		
		result.append(" ( ");
		
		// Each column name is delimited. A comma is appended only when hasNext reports another
		// column, so columns a and b give ( a, b ) with no trailing separator. An empty list gives
		// "(  )".
		Iterator<String> referencingColumnsIter = foreignKeyTableConstraint.getReferencingColumns().iterator();
		while (referencingColumnsIter.hasNext())
		{
			result.append(getDatabasePlatform().handleDelimitingIdentifier(referencingColumnsIter.next()));
			if (referencingColumnsIter.hasNext())
				result.append(", ");
		}
		
		result.append(" )");
		
		result.append(" REFERENCES ");
		// The referenced table name is delimited but carries no schema qualifier.
		result.append(getDatabasePlatform().handleDelimitingIdentifier(foreignKeyTableConstraint.getReferencedTable()) + " ");
		result.append("( ");
		
		// Referenced columns are joined in the same way and in iterator order, so they must line
		// up position by position with the referencing columns listed above.
		Iterator<String> referencedColumnsIter = foreignKeyTableConstraint.getReferencedColumns().iterator();
		while (referencedColumnsIter.hasNext())
		{
			result.append(getDatabasePlatform().handleDelimitingIdentifier(referencedColumnsIter.next()));
			if (referencedColumnsIter.hasNext())
				result.append(", ");
		}
		
		result.append(" )");
		
		// Each optional clause is appended with one leading space only when its builder returns a
		// non-null, non-empty string. The order is fixed: match type, update rule, delete rule,
		// then deferrability.
		String matchTypeClause = createMatchTypeClause(foreignKeyTableConstraint.getMatchType());
		if ( (matchTypeClause != null) && (matchTypeClause.length() > 0) )
			result.append(" " + matchTypeClause);
		
		String updateRuleClause = createUpdateRuleClause(foreignKeyTableConstraint.getUpdateRule());
		if ( (updateRuleClause != null) && (updateRuleClause.length() > 0) )
			result.append(" " + updateRuleClause);
		
		String deleteRuleClause = createDeleteRuleClause(foreignKeyTableConstraint.getDeleteRule());
		if ( (deleteRuleClause != null) && (deleteRuleClause.length() > 0) )
			result.append(" " + deleteRuleClause);
		
		String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(foreignKeyTableConstraint.getDeferrability());
		if ( (deferrabilityOptionClause != null) && (deferrabilityOptionClause.length() > 0) )
			result.append(" " + deferrabilityOptionClause);
		
		return(result.toString());
	}

	// --------------------------------------------------------------------------------
	// ---------------------- Cloneable Implementation -----------------------------------
	// --------------------------------------------------------------------------------

	@Override
	public AddForeignKeyTableConstraintStatement clone()
	{
		// A new instance receives each of the five properties after it has passed through
		// CloneHelper.nullableClone, in the same way getters feed equals and toString.
		AddForeignKeyTableConstraintStatement result = new AddForeignKeyTableConstraintStatement();

		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		ForeignKeyTableConstraint foreignKeyTableConstraint = CloneHelper.nullableClone(getForeignKeyTableConstraint());		

		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setForeignKeyTableConstraint(foreignKeyTableConstraint);		

		return(result);
	}

	// --------------------------------------------------------------------------------
	// ----------------------- Standard Overridden Object Methods ----------------------
	// --------------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		// Equality requires an instance of this class or a subclass whose five properties all
		// match this one's, compared pair by pair with EqualsHelper.nullableEquals.
		if ( (obj != null) && (obj instanceof AddForeignKeyTableConstraintStatement) ){
			AddForeignKeyTableConstraintStatement addForeignKeyTableConstraintStatement = (AddForeignKeyTableConstraintStatement) obj;

			DatabaseModel databaseModel = getDatabaseModel();
			DatabaseModel otherDatabaseModel = addForeignKeyTableConstraintStatement.getDatabaseModel();

			Catalog catalog = getCatalog();
			Catalog otherCatalog = addForeignKeyTableConstraintStatement.getCatalog();

			Schema schema = getSchema();
			Schema otherSchema = addForeignKeyTableConstraintStatement.getSchema();

			Table table = getTable();
			Table otherTable = addForeignKeyTableConstraintStatement.getTable();

			ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();			
			ForeignKeyTableConstraint otherForeignKeyTableConstraint = addForeignKeyTableConstraintStatement.getForeignKeyTableConstraint();			

			if ( EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
					EqualsHelper.nullableEquals(catalog,  otherCatalog) &&
					EqualsHelper.nullableEquals(schema, otherSchema) &&
					EqualsHelper.nullableEquals(table,  otherTable) &&
					EqualsHelper.nullableEquals(foreignKeyTableConstraint,  otherForeignKeyTableConstraint) )
			{
				result = true;
			}
		}

		return(result);
	}

	@Override
	public int hashCode()
	{
		// The hash comes from toString, which prints the same five properties that equals
		// compares, so statements that render the same text hash alike.
		return(toString().hashCode());
	}

	@Override
	public String toString()
	{
		// Each property is concatenated into the text, so a null property prints as null, for
		// example [class=...,databaseModel=null,...].
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",databaseModel=" + getDatabaseModel());
		result.append(",catalog=" + getCatalog());
		result.append(",schema=" + getSchema());
		result.append(",table=" + getTable());
		result.append(",foreignKeyTableConstraint=" + getForeignKeyTableConstraint());
		result.append("]");

		return(result.toString());
	}
}
