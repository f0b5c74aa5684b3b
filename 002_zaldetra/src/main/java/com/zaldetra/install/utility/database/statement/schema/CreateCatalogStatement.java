/*
 * Builds a CREATE CATALOG statement and adds the catalog to the database model. getSQLCommand
 * writes the catalog name as given, without identifier delimiting. updateModel registers the same
 * catalog object with the statement's database model, so both the catalog and the model must be
 * set beforehand. clone, equals, toString and hashCode cover only those two properties.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;

public class CreateCatalogStatement extends AbstractCatalogStatement 
{
	// --------------------------------------------------------------------------------
	// ------------------------- SQL Command ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public String getSQLCommand()
	{
		StringBuilder result = new StringBuilder();
		
		Catalog catalog = getCatalog();
		
		// No schema or table is involved. For example, a catalog named sales gives CREATE CATALOG
		// sales.
		result.append("CREATE CATALOG " + catalog.getName());
		
		return(result.toString());
	}
	
	// --------------------------------------------------------------------------------
	// ------------------------- Update Model ----------------------------------------
	// --------------------------------------------------------------------------------
	
	@Override
	public void updateModel()
	{
		DatabaseModel databaseModel = getDatabaseModel();
		Catalog catalog = getCatalog();
		
		// Only the model is updated; the catalog object that the SQL was built from is the one
		// added.
		databaseModel.addCatalog(catalog);
	}
	
	// --------------------------------------------------------------------------------
	// ---------------------- Cloneable Implementation -----------------------------------
	// --------------------------------------------------------------------------------

	@Override
	public CreateCatalogStatement clone()
	{
		// Both properties pass through CloneHelper.nullableClone before they are set on the new
		// instance.
		CreateCatalogStatement result = new CreateCatalogStatement();

		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());		

		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);		

		return(result);
	}

	// --------------------------------------------------------------------------------
	// ----------------------- Standard Overridden Object Methods ----------------------
	// --------------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		// Equality requires an instance of this class or a subclass whose database model and
		// catalog match under EqualsHelper.nullableEquals.
		if ( (obj != null) && (obj instanceof CreateCatalogStatement) ){
			CreateCatalogStatement createSchemaStatement = (CreateCatalogStatement) obj;

			DatabaseModel databaseModel = getDatabaseModel();
			DatabaseModel otherDatabaseModel = createSchemaStatement.getDatabaseModel();

			Catalog catalog = getCatalog();
			Catalog otherCatalog = createSchemaStatement.getCatalog();

			if ( EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
					EqualsHelper.nullableEquals(catalog,  otherCatalog) )
			{
				result = true;
			}
		}

		return(result);
	}

	@Override
	public int hashCode()
	{
		// The hash comes from the toString text, which prints the same two properties that equals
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
		result.append("]");

		return(result.toString());
	}
}
