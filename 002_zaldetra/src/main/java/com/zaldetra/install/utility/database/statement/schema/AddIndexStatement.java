/*
 * Generates a CREATE [UNIQUE] INDEX ... ON statement for a table and records the same index in the
 * table model. getSQLCommand combines four parts: the optional type clause from
 * createIndexTypeClause, the index name, the table reference and the column list from
 * createIndexColumnListClause. Whether each column carries ASC or DESC depends on the platform
 * information as well as on the index column. clone, equals, toString and hashCode operate on the
 * database model, catalog, schema, table and index.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.Iterator;

public class AddIndexStatement extends AbstractIndexStatement 
{
	// --------------------------------------------------------------------------------
	// -------------------------- SQL Command ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public String getSQLCommand()
	{
		StringBuilder result = new StringBuilder();
		
		Schema schema = getSchema();
		Table table = getTable();
		Index index = getIndex();
		
		result.append("CREATE ");
		
		// The type clause and a trailing space are written only when the clause is non-empty, so a
		// non-unique index gives "CREATE INDEX" with a single space.
		String typeClause = createIndexTypeClause();
		if ( (typeClause != null) && (typeClause.length() > 0) ){
			result.append(typeClause);
			result.append(" ");
		}
		
		result.append("INDEX ");
		// The index name is written as given without delimiting, while the table name below is
		// delimited.
		result.append(index.getName());
		result.append(" ON ");
		
		// A schema prefix is added whenever the schema name is non-null, and that name is written
		// without delimiting.
		if ( (schema != null) && (schema.getName() != null) ){
			result.append(schema.getName());
			result.append(".");
		}
		
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		
		result.append(" " + createIndexColumnListClause());
		
		return(result.toString());
	}
	
	// --------------------------------------------------------------------------------
	// ---------------------- SQL Clause Handling -------------------------------------
	// --------------------------------------------------------------------------------
	
	public String createIndexTypeClause()
	{
		StringBuilder result = new StringBuilder();
		
		Index index = getIndex();
		// Only the unique flag affects the clause. True gives UNIQUE; false gives an empty string,
		// which getSQLCommand then skips.
		if (index.getUnique())
			result.append("UNIQUE");
		
		return(result.toString());
	}
	
	// --------------------------------------------------------------------------------
	// ------------------------- Update Model ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public void updateModel()
	{
		Table table = getTable();
		Index index = getIndex();		
		
		// The index is added to the table model held by this statement, and no SQL is involved.
		table.addIndex(index);
	}
	
	// --------------------------------------------------------------------------------
	// ----------------------- SQL Clause Handling -------------------------------------
	// --------------------------------------------------------------------------------
	
	public String createIndexColumnListClause()
	{
		StringBuilder result = new StringBuilder();
		
		Index index = getIndex();
		
		result.append("( ");
		
		// Columns are separated by ", " only between entries, so columns a and b with no direction
		// shown give ( a, b ).
		Iterator<Index.IndexColumn> indexColumnsIter = index.getIndexColumns().iterator();
		while (indexColumnsIter.hasNext())
		{
			Index.IndexColumn indexColumn = indexColumnsIter.next();
			result.append(getDatabasePlatform().handleDelimitingIdentifier(indexColumn.getColumnName()));
			
			// A direction suffix is written only when the platform information enables it and the
			// column has a direction set. With the option enabled, an ascending column a and a
			// descending column b give ( a ASC, b DESC ).
			if (getDatabasePlatformInformation().getShowIndexColumnAscendingOrDescending()){
				
				Index.IndexColumnAscendingOrDescendingOption ascendingOrDescending = indexColumn.getAscendingOrDescending();
				
				if (ascendingOrDescending != null){
					
					// Any direction value other than ASCENDING or DESCENDING adds no suffix.
					if (ascendingOrDescending.equals(Index.IndexColumnAscendingOrDescendingOption.ASCENDING) )
						result.append(" ASC");
					
					else if (ascendingOrDescending.equals(Index.IndexColumnAscendingOrDescendingOption.DESCENDING) )
						result.append(" DESC");
				}
			}
			
			if (indexColumnsIter.hasNext())
				result.append(", ");
		}
		
		result.append(" )");
		
		return(result.toString());
	}

	// --------------------------------------------------------------------------------
	// ---------------------- Cloneable Implementation -----------------------------------
	// --------------------------------------------------------------------------------

	@Override
	public AddIndexStatement clone()
	{
		// Each property goes through CloneHelper.nullableClone before it is set on the new
		// instance.
		AddIndexStatement result = new AddIndexStatement();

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

		return(result);
	}

	// --------------------------------------------------------------------------------
	// ----------------------- Standard Overridden Object Methods ----------------------
	// --------------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		// Equality requires an instance of this class or a subclass whose database model, catalog,
		// schema, table and index all match this one's under EqualsHelper.nullableEquals.
		if ( (obj != null) && (obj instanceof AddIndexStatement) ){
			AddIndexStatement addIndexStatement = (AddIndexStatement) obj;

			DatabaseModel databaseModel = getDatabaseModel();
			DatabaseModel otherDatabaseModel = addIndexStatement.getDatabaseModel();

			Catalog catalog = getCatalog();
			Catalog otherCatalog = addIndexStatement.getCatalog();

			Schema schema = getSchema();
			Schema otherSchema = addIndexStatement.getSchema();

			Table table = getTable();
			Table otherTable = addIndexStatement.getTable();

			Index index = getIndex();			
			Index otherIndex = addIndexStatement.getIndex();			

			if ( EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
					EqualsHelper.nullableEquals(catalog,  otherCatalog) &&
					EqualsHelper.nullableEquals(schema, otherSchema) &&
					EqualsHelper.nullableEquals(table,  otherTable) &&
					EqualsHelper.nullableEquals(index,  otherIndex) &&
					EqualsHelper.nullableEquals(index,  otherIndex) )
			{
				result = true;
			}
		}

		return(result);
	}

	@Override
	public int hashCode()
	{
		// The hash is derived from the toString text, which prints the same properties that equals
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
		result.append(",index=" + getIndex());
		result.append("]");

		return(result.toString());
	}
}
