/*
 * Produces an ALTER TABLE ... ADD PRIMARY KEY statement and sets the same primary key on the table
 * model. getSQLCommand writes the table reference and delegates the constraint body to
 * createTableConstraintDefinitionClause. That method decides whether a constraint name is written,
 * lists the key columns and adds an optional deferrability clause from an inherited helper.
 * getSQLCommand needs both the table and the primary key constraint to be set, and updateModel
 * needs the table. clone, equals, toString and hashCode each use the database model, catalog,
 * schema, table and constraint.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.Iterator;

public class AddPrimaryKeyTableConstraintStatement extends AbstractPrimaryKeyTableConstraintStatement 
{
	// --------------------------------------------------------------------------------
	// --------------------------- SQL Command ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public String getSQLCommand()
	{
		StringBuilder result = new StringBuilder();
		
		Schema schema = getSchema();
		// schemaName stays null when there is no schema, which skips the qualifier below.
		String schemaName = null;
		if (schema != null)
			schemaName = schema.getName();
		Table table = getTable();
		
		result.append("ALTER TABLE ");
		// The table is qualified with the schema name when one is present. The schema name is not
		// delimited.
		if (schemaName != null){
			result.append(schemaName);
			result.append(".");
		}
		// The table must be non-null, because its name is read without a check.
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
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
		PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();		
		
		// The model is updated through setPrimaryKeyTableConstraint rather than through an add
		// method like the foreign key and unique statements use. No SQL is run here.
		table.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);
	}
	
	// --------------------------------------------------------------------------------
	// ----------------------- SQL Clause Handling -------------------------------------
	// --------------------------------------------------------------------------------
	
	public String createTableConstraintDefinitionClause()
	{
		StringBuilder result = new StringBuilder();
		
		PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();
		String primaryKeyTableConstraintName = primaryKeyTableConstraint.getName();
		// When systemNamed is true, the CONSTRAINT part is left out even if a name is present. For
		// example, a name pk_orders with systemNamed true gives just PRIMARY KEY ( ... ).
		// Otherwise a non-empty name is written undelimited.
		boolean systemNamed = primaryKeyTableConstraint.getSystemNamed();
		
		if (!systemNamed){
			if ( (primaryKeyTableConstraintName != null) && (primaryKeyTableConstraintName.length() > 0) )
				result.append("CONSTRAINT " + primaryKeyTableConstraintName + " ");
		}
		
		result.append("PRIMARY KEY");
		
		result.append(" ( ");
		
		// Key columns are delimited and joined with ", " only between entries, so columns id and
		// region give ( id, region ). An empty list gives "(  )".
		Iterator<String> columnsIter = primaryKeyTableConstraint.getColumns().iterator();
		while (columnsIter.hasNext())
		{
			result.append(getDatabasePlatform().handleDelimitingIdentifier(columnsIter.next()));
			if (columnsIter.hasNext())
				result.append(", ");
		}
		
		result.append(" )");
		
		// The deferrability clause follows the column list with one space, but only when the
		// inherited builder returns a non-empty string.
		String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(primaryKeyTableConstraint.getDeferrability());
		if ( (deferrabilityOptionClause != null) && (deferrabilityOptionClause.length() > 0) )
			result.append(" " + deferrabilityOptionClause);
		
		return(result.toString());
	}

	// --------------------------------------------------------------------------------
	// ---------------------- Cloneable Implementation -----------------------------------
	// --------------------------------------------------------------------------------

	@Override
	public AddPrimaryKeyTableConstraintStatement clone()
	{
		// Each of the five properties passes through CloneHelper.nullableClone before it is set on
		// the new instance.
		AddPrimaryKeyTableConstraintStatement result = new AddPrimaryKeyTableConstraintStatement();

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

		return(result);
	}

	// --------------------------------------------------------------------------------
	// ----------------------- Standard Overridden Object Methods ----------------------
	// --------------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		// Equality requires an instance of this class or a subclass with all five properties equal
		// under EqualsHelper.nullableEquals.
		if ( (obj != null) && (obj instanceof AddPrimaryKeyTableConstraintStatement) ){
			AddPrimaryKeyTableConstraintStatement addPrimaryKeyTableConstraintStatement = (AddPrimaryKeyTableConstraintStatement) obj;

			DatabaseModel databaseModel = getDatabaseModel();
			DatabaseModel otherDatabaseModel = addPrimaryKeyTableConstraintStatement.getDatabaseModel();

			Catalog catalog = getCatalog();
			Catalog otherCatalog = addPrimaryKeyTableConstraintStatement.getCatalog();

			Schema schema = getSchema();
			Schema otherSchema = addPrimaryKeyTableConstraintStatement.getSchema();

			Table table = getTable();
			Table otherTable = addPrimaryKeyTableConstraintStatement.getTable();

			PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();			
			PrimaryKeyTableConstraint otherPrimaryKeyTableConstraint = addPrimaryKeyTableConstraintStatement.getPrimaryKeyTableConstraint();			

			if ( EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
					EqualsHelper.nullableEquals(catalog,  otherCatalog) &&
					EqualsHelper.nullableEquals(schema, otherSchema) &&
					EqualsHelper.nullableEquals(table,  otherTable) &&
					EqualsHelper.nullableEquals(primaryKeyTableConstraint,  otherPrimaryKeyTableConstraint) )
			{
				result = true;
			}
		}

		return(result);
	}

	@Override
	public int hashCode()
	{
		// The hash is derived from toString, which covers the same five properties as equals.
		return(toString().hashCode());
	}

	@Override
	public String toString()
	{
		// String concatenation prints null properties as null.
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",databaseModel=" + getDatabaseModel());
		result.append(",catalog=" + getCatalog());
		result.append(",schema=" + getSchema());
		result.append(",table=" + getTable());
		result.append(",primaryKeyTableConstraint=" + getPrimaryKeyTableConstraint());
		result.append("]");

		return(result.toString());
	}
}
