/*
 * Builds the text of a CREATE SCHEMA command from the schema this statement holds and records that
 * schema in the catalog model. getSQLCommand assembles three optional parts in a fixed order: the
 * name and authorization clause, the character set and path clause, and one embedded CREATE TABLE
 * command for each table. The table commands come from a CreateTableStatement taken from the
 * schema statement builder. That statement is given this statement's platform, model, catalog and
 * schema, then pointed at each table in turn. Clone, equality and hashing all work from the
 * database model, catalog and schema references.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.Iterator;
import java.util.List;

public class CreateSchemaStatement
	extends AbstractSchemaStatement
{
	/**
	 *  Essentially writes the "CREATE SCHEMA" Statement.
	 *  
	 * @return
	 */
	@Override
	public String getSQLCommand()
	{
		StringBuilder result;
		
		String schemaNameClause;
		
		String schemaCharacterSetOrPath;
		
		String schemaElementsClause;
		
		result = new StringBuilder();
		
		//	CREATE SCHEMA ...
		result.append( "CREATE SCHEMA" );
		
		//	Add "name clause"
		schemaNameClause = createSchemaNameClause();
		// Any part that comes back empty is skipped, so no stray spaces are added. For example, a
		// schema named sales with authorization owner, no character set and no tables gives
		// "CREATE SCHEMA sales AUTHORIZATION owner".
		if ( schemaNameClause != null && schemaNameClause.length() > 0 )
		{
			result.append( " " + schemaNameClause );
		}
		
		//	Add "character set or path"
		schemaCharacterSetOrPath = createSchemaCharacterSetOrPathClause();
		if ( schemaCharacterSetOrPath != null && schemaCharacterSetOrPath.length() > 0 )
		{
			result.append( " " + schemaCharacterSetOrPath );
		}
		
		//	Add "schema elements"
		schemaElementsClause = createSchemaElementsClause();
		// A single space is the only separator between the schema header and the first embedded
		// CREATE TABLE command. The same single space separates one table command from the next.
		if ( schemaElementsClause != null && schemaElementsClause.length() > 0 )
		{
			result.append( " " );
			result.append( schemaElementsClause );
		}
		
		return result.toString();
	}
	
	/**
	 *  Add Schema to Catalog
	 */
	@Override
	public void updateModel()
	{
		Catalog catalog;
		Schema schema;
		
		catalog = getCatalog();
		schema = getSchema();
		
		// Needs a catalog and a schema to be set. A null catalog fails here with a
		// NullPointerException.
		catalog.addSchema( schema );
	}
	
	/**
	 *  Write out the schema name clause
	 *  
	 * @return
	 */
	public String createSchemaNameClause()
	{
		StringBuilder result;
		
		Schema schema;
		
		String schemaName;
		String authorizationIdentifier;
		
		result = new StringBuilder();
		
		schema = getSchema();
		
		// getSchema must not return null, because the schema's name and authorization are read
		// from it directly.
		schemaName = schema.getName();
		authorizationIdentifier = schema.getAuthorizationIdentifier();
		
		if ( schemaName != null && schemaName.length() > 0 )
		{
			result.append( schemaName );
		}
		
		// The name and the authorization are each optional, and a space is put between them only
		// when both are present. A blank name with authorization owner gives just "AUTHORIZATION
		// owner". If both are blank, the result is empty and getSQLCommand leaves the clause out.
		if ( authorizationIdentifier != null && authorizationIdentifier.length() > 0 )
		{
			if ( result.length() > 0 )
			{
				result.append( " " );
			}
			
			result.append( "AUTHORIZATION " + authorizationIdentifier );
		}
		
		return result.toString();
	}
	
	/**
	 *  Write out the schema character set or path clause
	 *  
	 * @return
	 */
	public String createSchemaCharacterSetOrPathClause()
	{
		StringBuilder result;
		
		Schema schema;
		
		String characterSetName;
		List< String > schemaPathSpecifications;
		
		result = new StringBuilder();
		
		schema = getSchema();
		
		characterSetName = schema.getCharacterSetName();
		schemaPathSpecifications = schema.getSchemaPathSpecifications();
		
		if ( characterSetName != null && characterSetName.length() > 0 )
		{
			result.append( "DEFAULT CHARACTER SET " + characterSetName );
		}
		
		// Path entries are joined with ", " and no separator follows the last one. For example, a
		// character set UTF8 with paths a and b gives "DEFAULT CHARACTER SET UTF8 PATH a, b".
		if ( schemaPathSpecifications != null && schemaPathSpecifications.size() > 0 )
		{
			Iterator< String > schemaPathSpecificationsIter;
			
			if ( result.length() > 0 )
			{
				result.append( " " );
			}
			
			result.append( "PATH " );
			
			schemaPathSpecificationsIter = schemaPathSpecifications.iterator();
			while ( schemaPathSpecificationsIter.hasNext() )
			{
				result.append( schemaPathSpecificationsIter.next() );
				
				if ( schemaPathSpecificationsIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	/**
	 *  Write out the schema elements clause
	 *  
	 * @return
	 */
	public String createSchemaElementsClause()
	{
		StringBuilder result;
		
		Schema schema;
		List< Table > tables;
		
		result = new StringBuilder();
		
		schema = getSchema();
		
		tables = schema.getTables();
		
		if ( tables != null && tables.size() > 0 )
		{
			CreateTableStatement createTableStatement;
			
			Iterator< Table > tablesIter;
			
			// One CreateTableStatement is configured once and reused for every table. setTable
			// must run before each getSQLCommand call, or the previous table's SQL would be
			// produced again.
			createTableStatement = getSchemaStatementBuilder().getCreateTableStatement();
			createTableStatement.setDatabasePlatform( getDatabasePlatform() );
			createTableStatement.setDatabaseModel( getDatabaseModel() );
			createTableStatement.setCatalog( getCatalog() );
			createTableStatement.setSchema( getSchema() );
			
			tablesIter = tables.iterator();
			while ( tablesIter.hasNext() )
			{
				Table table;
				
				table = tablesIter.next();
				
				createTableStatement.setTable( table );
				result.append( createTableStatement.getSQLCommand() );
				
				// Table commands are separated by a single space, with no semicolon between them.
				if ( tablesIter.hasNext() )
				{
					result.append( " " );
				}
			}
		}
		
		return result.toString();
	}
	
	@Override
	public CreateSchemaStatement clone()
	{
		CreateSchemaStatement result;
		
		DatabaseModel databaseModel;
		Catalog catalog;
		Schema schema;
		
		result = new CreateSchemaStatement();
		
		// Each of the three references is passed through CloneHelper.nullableClone before it is
		// set on the new statement.
		databaseModel = CloneHelper.nullableClone( getDatabaseModel() );
		catalog = CloneHelper.nullableClone( getCatalog() );
		schema = CloneHelper.nullableClone( getSchema() );
		
		result.setDatabaseModel( databaseModel );
		result.setCatalog( catalog );
		result.setSchema( schema );
		
		return result;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		boolean result;
		
		result = false;
		
		if ( obj != null && obj instanceof CreateSchemaStatement )
		{
			CreateSchemaStatement createSchemaStatement;
			
			DatabaseModel thisDatabaseModel;
			DatabaseModel otherDatabaseModel;
			
			Catalog thisCatalog;
			Catalog otherCatalog;
			
			Schema thisSchema;
			Schema otherSchema;
			
			createSchemaStatement = ( CreateSchemaStatement )obj;
			
			thisDatabaseModel = getDatabaseModel();
			otherDatabaseModel = createSchemaStatement.getDatabaseModel();
			
			thisCatalog = getCatalog();
			otherCatalog = createSchemaStatement.getCatalog();
			
			thisSchema = getSchema();
			otherSchema = createSchemaStatement.getSchema();
			
			// Two statements are equal when their database model, catalog and schema each match
			// under EqualsHelper.nullableEquals.
			if ( EqualsHelper.nullableEquals( thisDatabaseModel, otherDatabaseModel ) && EqualsHelper.nullableEquals( thisCatalog, otherCatalog ) &&
				EqualsHelper.nullableEquals( thisSchema, otherSchema ) )
			{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// The hash comes from the toString text, which holds the class name and the same three
		// values that equals compares.
		return toString().hashCode();
	}
	
	@Override
	public String toString()
	{
		StringBuilder result;
		
		result = new StringBuilder();
		
		result.append( "[" );
		
		result.append( "class=" + this.getClass().getName() );
		result.append( ",databaseModel=" + getDatabaseModel() );
		result.append( ",catalog=" + getCatalog() );
		result.append( ",schema=" + getSchema() );
		
		result.append( "]" );
		
		return result.toString();
	}
}
