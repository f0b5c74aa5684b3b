/*
 * Builds an ALTER TABLE ... ADD UNIQUE statement for a table and adds the same unique constraint
 * to the table model. getSQLCommand writes the table reference and appends the body from
 * createTableConstraintDefinitionClause. That body is an optional constraint name, the column list
 * and an optional deferrability clause from an inherited helper. The table and the unique
 * constraint must be set before either method runs. clone, equals, toString and hashCode share the
 * database model, catalog, schema, table and constraint.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;

import java.util.Iterator;

public class AddUniqueTableConstraintStatement extends AbstractUniqueTableConstraintStatement 
{
	// --------------------------------------------------------------------------------
	// ------------------------- SQL Command ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public String getSQLCommand()
	{
		StringBuilder result = new StringBuilder();
		
		Schema schema = getSchema();
		Table table = getTable();
		
		// The delimited table name is qualified with the schema name when one is present. The
		// schema name is not delimited.
		result.append("ALTER TABLE ");
		if ( (schema != null) && (schema.getName() != null) ){
			result.append(schema.getName());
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
		UniqueTableConstraint uniqueTableConstraint = getUniqueTableConstraint();		
		
		// The constraint is added to the table model held by this statement; a table can receive
		// several unique constraints this way, and no SQL is run.
		table.addUniqueTableConstraint(uniqueTableConstraint);
	}
	
	// --------------------------------------------------------------------------------
	// ----------------------- SQL Clause Handling -------------------------------------
	// --------------------------------------------------------------------------------
	
	public String createTableConstraintDefinitionClause()
	{
		StringBuilder result = new StringBuilder();
		
		UniqueTableConstraint uniqueTableConstraint = getUniqueTableConstraint();
		
		String uniqueTableConstraintName = uniqueTableConstraint.getName();
		// The name is written undelimited and only when it is non-empty; otherwise the clause
		// starts directly with UNIQUE.
		if ( (uniqueTableConstraintName != null) && (uniqueTableConstraintName.length() > 0) )
			result.append("CONSTRAINT " + uniqueTableConstraintName + " ");
		
		result.append("UNIQUE");
		
		result.append(" ( ");
		
		// Columns are delimited and separated by ", " only between entries. For example, columns
		// email and tenant give UNIQUE ( email, tenant ).
		Iterator<String> columnsIter = uniqueTableConstraint.getColumns().iterator();
		while (columnsIter.hasNext())
		{
			result.append(getDatabasePlatform().handleDelimitingIdentifier(columnsIter.next()));
			if (columnsIter.hasNext())
				result.append(", ");
		}
		
		result.append(" )");
		
		// The deferrability clause is appended with one leading space only when its builder
		// returns a non-empty string.
		String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(uniqueTableConstraint.getDeferrability());
		if ( (deferrabilityOptionClause != null) && (deferrabilityOptionClause.length() > 0) )
			result.append(" " + deferrabilityOptionClause);
		
		return(result.toString());
	}

	// --------------------------------------------------------------------------------
	// ---------------------- Cloneable Implementation -----------------------------------
	// --------------------------------------------------------------------------------

	@Override
	public AddUniqueTableConstraintStatement clone()
	{
		// The new instance receives each property after it has passed through
		// CloneHelper.nullableClone.
		AddUniqueTableConstraintStatement result = new AddUniqueTableConstraintStatement();

		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		UniqueTableConstraint uniqueTableConstraint = CloneHelper.nullableClone(getUniqueTableConstraint());		

		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setUniqueTableConstraint(uniqueTableConstraint);		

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
		if ( (obj != null) && (obj instanceof AddUniqueTableConstraintStatement) ){
			AddUniqueTableConstraintStatement addUniqueTableConstraintStatement = (AddUniqueTableConstraintStatement) obj;

			DatabaseModel databaseModel = getDatabaseModel();
			DatabaseModel otherDatabaseModel = addUniqueTableConstraintStatement.getDatabaseModel();

			Catalog catalog = getCatalog();
			Catalog otherCatalog = addUniqueTableConstraintStatement.getCatalog();

			Schema schema = getSchema();
			Schema otherSchema = addUniqueTableConstraintStatement.getSchema();

			Table table = getTable();
			Table otherTable = addUniqueTableConstraintStatement.getTable();

			UniqueTableConstraint uniqueTableConstraint = getUniqueTableConstraint();			
			UniqueTableConstraint otherUniqueTableConstraint = addUniqueTableConstraintStatement.getUniqueTableConstraint();			

			if ( EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
					EqualsHelper.nullableEquals(catalog,  otherCatalog) &&
					EqualsHelper.nullableEquals(schema, otherSchema) &&
					EqualsHelper.nullableEquals(table,  otherTable) &&
					EqualsHelper.nullableEquals(uniqueTableConstraint,  otherUniqueTableConstraint) )
			{
				result = true;
			}
		}

		return(result);
	}

	@Override
	public int hashCode()
	{
		// The hash is derived from the toString text, which lists the same properties that equals
		// compares.
		return(toString().hashCode());
	}

	@Override
	public String toString()
	{
		// Null properties print as null through string concatenation.
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",databaseModel=" + getDatabaseModel());
		result.append(",catalog=" + getCatalog());
		result.append(",schema=" + getSchema());
		result.append(",table=" + getTable());
		result.append(",uniqueTableConstraint=" + getUniqueTableConstraint());
		result.append("]");

		return(result.toString());
	}
}
