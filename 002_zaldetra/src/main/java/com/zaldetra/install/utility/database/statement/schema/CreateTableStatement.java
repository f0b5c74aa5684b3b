/*
 * Builds the text of a CREATE TABLE command for the current table and adds that table to the
 * schema model. getSQLCommand writes the optional temporary scope first. It then writes the table
 * name, qualified by the schema name when one is set. After that comes the contents source, which
 * is either a parenthesised element list or an AS subquery clause, and finally an optional ON
 * COMMIT clause. The element list is built from column definitions, then primary key, unique,
 * foreign key and check constraints, then indexes when the platform allows them inline, and last
 * the LIKE clauses. Column and constraint text is produced by Add*Statement helpers taken from the
 * schema statement builder. Each helper is given this statement's platform, model, catalog, schema
 * and table, then pointed at one item at a time before its clause is read.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;

import java.util.Iterator;
import java.util.List;

public class CreateTableStatement
	extends AbstractTableStatement
{
	@Override
	public String getSQLCommand()
	{
		StringBuilder result;
		
		Schema schema;
		Table table;
		Table.TableScopeOption tableScopeOption;
		String tableCommitClause;
		
		result = new StringBuilder();
		schema = getSchema();
		table = getTable();
		tableScopeOption = table.getTableScope();
		
		//	CREATE ...
		result.append( "CREATE" );
		
		// A null scope, or any value other than the two temporary options, gives a plain "CREATE
		// TABLE".
		if ( tableScopeOption != null )
		{
			//	CREATE [ GLOBAL TEMPORARY | LOCAL TEMPORARY ] ...
			if ( tableScopeOption.equals( Table.TableScopeOption.GLOBAL_TEMPORARY ) )
			{
				result.append( " GLOBAL TEMPORARY" );
			}
			else if ( tableScopeOption.equals( Table.TableScopeOption.LOCAL_TEMPORARY ) )
			{
				result.append( " LOCAL TEMPORARY" );
			}
		}
		
		//	CREATE [ [ GLOBAL TEMPORARY | LOCAL TEMPORARY ] ] TABLE
		result.append( " TABLE " );
		
		//	[ schema. ]  < table name >
		if ( schema != null && schema.getName() != null )
		{
			result.append( schema.getName() );
			result.append( "." );
		}
		result.append( getDatabasePlatform().handleDelimitingIdentifier( table.getName() ) );
		
		//	< table contents source > [ on commit ]
		result.append( " " + createTableContentsSourceClause() );
		tableCommitClause = createTableCommitClause();
		if ( tableCommitClause != null && tableCommitClause.length() > 0 )
		{
			result.append( " " + tableCommitClause );
		}
		
		return result.toString();
	}
	
	@Override
	public void updateModel()
	{
		Schema schema;
		Table table;
		
		schema = getSchema();
		
		table = getTable();
		
		// Needs both a schema and a table to be set. A null schema fails here with a
		// NullPointerException.
		schema.addTable( table );
	}
	
	public String createTableContentsSourceClause()
	{
		StringBuilder result;
		
		Table table;
		Table.TableAsSubquery tableAsSubquery;
		
		result = new StringBuilder();
		
		table = getTable();
		
		//	< table contents source > ...
		
		tableAsSubquery = table.getAsSubquery();
		
		//	We supply either the element list or the as subquery clause, not both or neither
		
		if ( tableAsSubquery == null )
		{
			//	Create the table element list
			result.append( createTableElementListClause() );
		}
		else
		{
			//	Create the as subquery clause
			result.append( createAsSubqueryClause( tableAsSubquery ) );
		}
		
		return result.toString();
	}
	
	public String createTableElementListClause()
	{
		StringBuilder result;
		// Tracks whether any group has been written yet. A ", " separator goes in only before the
		// second and later non-empty groups. For example, a table with no columns but with a
		// primary key and a check constraint gives "( <pk clause>, <check clause> )".
		boolean startedWritingElements;
		String columnElementList;
		String primaryKeyTableConstraintClause;
		String uniqueTableConstraintClause;
		String foreignKeyTableConstraintClause;
		String checkTableConstraintClause;
		String indexesClause;
		String likeTablesClause;
		
		result = new StringBuilder();
		startedWritingElements = false;
		
		// When every group is empty, the result is "( " followed by " )", which is "(  )".
		result.append( "( " );
		
		//	Columns
		columnElementList = createColumnElementListClause();
		if ( columnElementList != null && columnElementList.length() > 0 )
		{
			result.append( columnElementList );
			
			startedWritingElements = true;
		}
		
		//	Primary Key Table Constraints
		primaryKeyTableConstraintClause = createPrimaryKeyTableConstraintClause();
		if ( primaryKeyTableConstraintClause != null && primaryKeyTableConstraintClause.length() > 0 )
		{
			if ( startedWritingElements )
			{
				result.append( ", " );
			}
			
			result.append( primaryKeyTableConstraintClause );
			
			startedWritingElements = true;
		}
		
		//	Unique Table Constraint
		uniqueTableConstraintClause = createUniqueTableConstraintsClause();
		if ( uniqueTableConstraintClause != null && uniqueTableConstraintClause.length() > 0 )
		{
			if ( startedWritingElements )
			{
				result.append( ", " );
			}
			
			result.append( uniqueTableConstraintClause );
			
			startedWritingElements = true;
		}
		
		//	Foreign Key Table Constraints
		foreignKeyTableConstraintClause = createForeignKeyTableConstraintsClause();
		if ( foreignKeyTableConstraintClause != null && foreignKeyTableConstraintClause.length() > 0 )
		{
			if ( startedWritingElements )
			{
				result.append( ", " );
			}
			
			result.append( foreignKeyTableConstraintClause );
			
			startedWritingElements = true;
		}
		
		//	Check Table Constraints
		checkTableConstraintClause = createCheckTableConstraintsClause();
		if ( checkTableConstraintClause != null && checkTableConstraintClause.length() > 0 )
		{
			if ( startedWritingElements )
			{
				result.append( ", " );
			}
			
			result.append( checkTableConstraintClause );
			
			startedWritingElements = true;
		}
		
		//	Indexes
		if ( getDatabasePlatformInformation().getCreateIndexesInlineTable() )
		{
			indexesClause = createIndexesClause();
			if ( indexesClause != null && indexesClause.length() > 0 )
			{
				if ( startedWritingElements )
				{
					result.append( ", " );
				}
				
				result.append( indexesClause );
				
				startedWritingElements = true;
			}
		}
		
		//	Like Tables
		likeTablesClause = createLikeTablesClause();
		if ( likeTablesClause != null && likeTablesClause.length() > 0 )
		{
			if ( startedWritingElements )
			{
				result.append( ", " );
			}
			
			result.append( likeTablesClause );
			
			startedWritingElements = true;
		}
		
		result.append( " )" );
		
		return result.toString();
	}
	
	public String createColumnElementListClause()
	{
		StringBuilder result;
		Table table;
		List< Column > columns;
		AddColumnStatement addColumnStatement;
		
		result = new StringBuilder();
		table = getTable();
		// getColumns must not return a null list, because it is iterated here without a null
		// check. An empty list gives an empty string, so the column group is skipped.
		columns = table.getColumns();
		
		// One AddColumnStatement is shared by all columns. setColumn must precede each
		// createColumnDefinitionClause call, because the clause is read from whichever column was
		// set last.
		addColumnStatement = getSchemaStatementBuilder().getAddColumnStatement();
		addColumnStatement.setDatabasePlatform( getDatabasePlatform() );
		addColumnStatement.setDatabaseModel( getDatabaseModel() );
		addColumnStatement.setCatalog( getCatalog() );
		addColumnStatement.setSchema( getSchema() );
		addColumnStatement.setTable( getTable() );
		
		{
			Iterator< Column > columnsIter;
			
			columnsIter = columns.iterator();
			while ( columnsIter.hasNext() )
			{
				Column column;
				
				column = columnsIter.next();
				
				addColumnStatement.setColumn( column );
				
				result.append( addColumnStatement.createColumnDefinitionClause() );
				
				if ( columnsIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	public String createPrimaryKeyTableConstraintClause()
	{
		StringBuilder result;
		Table table;
		PrimaryKeyTableConstraint primaryKeyTableConstraint;
		
		result = new StringBuilder();
		table = getTable();
		primaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
		
		// A table has at most one primary key constraint. With none, the result is empty and the
		// element list skips this group.
		if ( primaryKeyTableConstraint != null )
		{
			AddPrimaryKeyTableConstraintStatement addPrimaryKeyTableConstraintStatement;
			
			addPrimaryKeyTableConstraintStatement = getSchemaStatementBuilder().getAddPrimaryKeyTableConstraintStatement();
			addPrimaryKeyTableConstraintStatement.setDatabasePlatform( getDatabasePlatform() );
			addPrimaryKeyTableConstraintStatement.setDatabaseModel( getDatabaseModel() );
			addPrimaryKeyTableConstraintStatement.setCatalog( getCatalog() );
			addPrimaryKeyTableConstraintStatement.setSchema( getSchema() );
			addPrimaryKeyTableConstraintStatement.setTable( getTable() );
			addPrimaryKeyTableConstraintStatement.setPrimaryKeyTableConstraint( primaryKeyTableConstraint );
			
			result.append( addPrimaryKeyTableConstraintStatement.createTableConstraintDefinitionClause() );
		}
		
		return result.toString();
	}
	
	public String createUniqueTableConstraintsClause()
	{
		StringBuilder result;
		Table table;
		
		List< UniqueTableConstraint > uniqueTableConstraints;
		
		result = new StringBuilder();
		table = getTable();
		
		uniqueTableConstraints = table.getUniqueTableConstraints();
		if ( uniqueTableConstraints != null && uniqueTableConstraints.size() > 0 )
		{
			Iterator< UniqueTableConstraint > uniqueTableConstraintsIter;
			AddUniqueTableConstraintStatement addUniqueTableConstraintStatement;
			
			uniqueTableConstraintsIter = uniqueTableConstraints.iterator();
			// The helper is configured once outside the loop, and each unique constraint is set on
			// it just before its definition is rendered. Definitions are joined with ", ".
			addUniqueTableConstraintStatement = getSchemaStatementBuilder().getAddUniqueTableConstraintStatement();
			addUniqueTableConstraintStatement.setDatabasePlatform( getDatabasePlatform() );
			addUniqueTableConstraintStatement.setDatabaseModel( getDatabaseModel() );
			addUniqueTableConstraintStatement.setCatalog( getCatalog() );
			addUniqueTableConstraintStatement.setSchema( getSchema() );
			addUniqueTableConstraintStatement.setTable( getTable() );
			
			while ( uniqueTableConstraintsIter.hasNext() )
			{
				UniqueTableConstraint uniqueTableConstraint;
				
				uniqueTableConstraint = uniqueTableConstraintsIter.next();
				
				addUniqueTableConstraintStatement.setUniqueTableConstraint( uniqueTableConstraint );
				
				result.append( addUniqueTableConstraintStatement.createTableConstraintDefinitionClause() );
				
				if ( uniqueTableConstraintsIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	public String createForeignKeyTableConstraintsClause()
	{
		StringBuilder result;
		Table table;
		
		List< ForeignKeyTableConstraint > foreignKeyTableConstraints;
		
		result = new StringBuilder();
		
		table = getTable();
		
		foreignKeyTableConstraints = table.getForeignKeyTableConstraints();
		if ( foreignKeyTableConstraints != null && foreignKeyTableConstraints.size() > 0 )
		{
			Iterator< ForeignKeyTableConstraint > foreignKeyTableConstraintsIter;
			AddForeignKeyTableConstraintStatement addForeignKeyTableConstraintStatement;
			
			foreignKeyTableConstraintsIter = foreignKeyTableConstraints.iterator();
			// Follows the same reuse pattern as the unique constraints. The shared helper is set
			// to each foreign key in turn, and the resulting definitions are joined with ", ".
			addForeignKeyTableConstraintStatement = getSchemaStatementBuilder().getAddForeignKeyTableConstraintStatement();
			addForeignKeyTableConstraintStatement.setDatabasePlatform( getDatabasePlatform() );
			addForeignKeyTableConstraintStatement.setDatabaseModel( getDatabaseModel() );
			addForeignKeyTableConstraintStatement.setCatalog( getCatalog() );
			addForeignKeyTableConstraintStatement.setSchema( getSchema() );
			addForeignKeyTableConstraintStatement.setTable( getTable() );
			
			while ( foreignKeyTableConstraintsIter.hasNext() )
			{
				ForeignKeyTableConstraint foreignKeyTableConstraint;
				
				foreignKeyTableConstraint = foreignKeyTableConstraintsIter.next();
				
				addForeignKeyTableConstraintStatement.setForeignKeyTableConstraint( foreignKeyTableConstraint );
				
				result.append( addForeignKeyTableConstraintStatement.createTableConstraintDefinitionClause() );
				
				if ( foreignKeyTableConstraintsIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	public String createCheckTableConstraintsClause()
	{
		StringBuilder result;
		Table table;
		List< CheckTableConstraint > checkTableConstraints;
		
		result = new StringBuilder();
		
		table = getTable();
		
		checkTableConstraints = table.getCheckTableConstraints();
		if ( checkTableConstraints != null && checkTableConstraints.size() > 0 )
		{
			Iterator< CheckTableConstraint > checkTableConstraintsIter;
			AddCheckTableConstraintStatement addCheckTableConstraintStatement;
			
			checkTableConstraintsIter = checkTableConstraints.iterator();
			// Each check constraint is set on the shared helper before its definition is read, and
			// the definitions are joined with ", ".
			addCheckTableConstraintStatement = getSchemaStatementBuilder().getAddCheckTableConstraintStatement();
			addCheckTableConstraintStatement.setDatabasePlatform( getDatabasePlatform() );
			addCheckTableConstraintStatement.setDatabaseModel( getDatabaseModel() );
			addCheckTableConstraintStatement.setCatalog( getCatalog() );
			addCheckTableConstraintStatement.setSchema( getSchema() );
			addCheckTableConstraintStatement.setTable( getTable() );
			
			while ( checkTableConstraintsIter.hasNext() )
			{
				CheckTableConstraint checkTableConstraint;
				
				checkTableConstraint = checkTableConstraintsIter.next();
				addCheckTableConstraintStatement.setCheckTableConstraint( checkTableConstraint );
				
				result.append( addCheckTableConstraintStatement.createTableConstraintDefinitionClause() );
				
				if ( checkTableConstraintsIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	public String createIndexesClause()
	{
		StringBuilder result;
		Table table;
		List< Index > indexes;
		
		result = new StringBuilder();
		table = getTable();
		indexes = table.getIndexes();
		
		if ( indexes != null && indexes.size() > 0 )
		{
			Iterator< Index > indexesIter;
			
			indexesIter = indexes.iterator();
			while ( indexesIter.hasNext() )
			{
				Index index;
				
				index = indexesIter.next();
				
				// Each index is rendered by createIndexClause, and the results are joined with ",
				// ".
				result.append( createIndexClause( index ) );
				
				if ( indexesIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	public String createIndexClause( Index index )
	{
		StringBuilder result;
		
		result = new StringBuilder();
		
		if ( index.getUnique() )
		{
			result.append( "UNIQUE " );
		}
		
		result.append( "INDEX " );
		
		// "INDEX " followed by " " + name puts two spaces before the name. A unique index idx on
		// column a gives "UNIQUE INDEX  idx ( a )", where a is shown in the platform's delimited
		// form.
		result.append( " " + index.getName() );
		result.append( " " + createIndexColumnListClause( index ) );
		
		return result.toString();
	}
	
	public String createIndexColumnListClause( Index index )
	{
		StringBuilder result;
		
		result = new StringBuilder();
		
		result.append( "( " );
		{
			Iterator< Index.IndexColumn > indexColumnsIter;
			
			// getIndexColumns must not return null, because it is iterated directly here.
			indexColumnsIter = index.getIndexColumns().iterator();
			while ( indexColumnsIter.hasNext() )
			{
				Index.IndexColumn indexColumn;
				
				indexColumn = indexColumnsIter.next();
				
				result.append( getDatabasePlatform().handleDelimitingIdentifier( indexColumn.getColumnName() ) );
				
				// ASC or DESC is written only when the platform information asks for it and the
				// column has a direction. A null direction writes nothing, even on platforms that
				// show direction.
				if ( getDatabasePlatformInformation().getShowIndexColumnAscendingOrDescending() )
				{
					Index.IndexColumnAscendingOrDescendingOption ascendingOrDescending;
					
					ascendingOrDescending = indexColumn.getAscendingOrDescending();
					
					if ( ascendingOrDescending != null )
					{
						if ( ascendingOrDescending.equals( Index.IndexColumnAscendingOrDescendingOption.ASCENDING ) )
						{
							result.append( " ASC" );
						}
						else if ( ascendingOrDescending.equals( Index.IndexColumnAscendingOrDescendingOption.DESCENDING ) )
						{
							result.append( " DESC" );
						}
					}
				}
				
				if ( indexColumnsIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		result.append( " )" );
		
		return result.toString();
	}
	
	public String createLikeTablesClause()
	{
		StringBuilder result;
		Table table;
		List< Table.TableLikeTable > likeTables;
		
		result = new StringBuilder();
		
		table = getTable();
		
		likeTables = table.getLikeTables();
		
		if ( likeTables != null && likeTables.size() > 0 )
		{
			Iterator< Table.TableLikeTable > likeTablesIter;
			
			likeTablesIter = likeTables.iterator();
			while ( likeTablesIter.hasNext() )
			{
				Table.TableLikeTable likeTable;
				
				likeTable = likeTablesIter.next();
				
				result.append( createLikeClause( likeTable ) );
				
				if ( likeTablesIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		return result.toString();
	}
	
	public String createLikeClause( Table.TableLikeTable likeTable )
	{
		StringBuilder result;
		Table.TableLikeTableIdentityOption identityOption;
		Table.TableLikeTableColumnDefaultOption columnDefaultOption;
		Table.TableLikeTableGenerationOption generationOption;
		
		result = new StringBuilder();
		
		// The options follow the name in a fixed order: identity, then defaults, then generated.
		// Each option is written only when it is set. For example, a LIKE of table t with
		// INCLUDING_IDENTITY and EXCLUDING_GENERATED gives "LIKE <t> INCLUDING IDENTITY EXCLUDING
		// GENERATED".
		result.append( "LIKE " + getDatabasePlatform().handleDelimitingIdentifier( likeTable.getTableName() ) );
		
		identityOption = likeTable.getIdentityOption();
		if ( identityOption != null )
		{
			//	LIKE < like table > [ { [ EXCLUDING IDENTITY ] | [ INCLUDING IDENTITY ] } ] ...
			if ( identityOption.equals( Table.TableLikeTableIdentityOption.INCLUDING_IDENTITY ) )
			{
				result.append( " INCLUDING IDENTITY" );
			}
			else if ( identityOption.equals( Table.TableLikeTableIdentityOption.EXCLUDING_IDENTITY ) )
			{
				result.append( " EXCLUDING IDENTITY" );
			}
		}
		
		columnDefaultOption = likeTable.getColumnDefaultOption();
		if ( columnDefaultOption != null )
		{
			// 	LIKE < like table > [ [ EXCLUDING IDENTITY ] | [ INCLUDING IDENTITY ] ] [ { [ EXCLUDING DEFAULTS ] [ INCLUDING DEFAULTS ] } ] ...
			if ( columnDefaultOption.equals( Table.TableLikeTableColumnDefaultOption.INCLUDING_DEFAULTS ) )
			{
				result.append( " INCLUDING DEFAULTS" );
			}
			else if ( columnDefaultOption.equals( Table.TableLikeTableColumnDefaultOption.EXCLUDING_DEFAULTS ) )
			{
				result.append( " EXCLUDING DEFAULTS" );
			}
		}
		
		generationOption = likeTable.getGenerationOption();
		if ( generationOption != null )
		{
			//	LIKE < like table > [ [ EXCLUDING IDENTITY ] | [ INCLUDING IDENTITY ] ] [ { [ EXCLUDING DEFAULTS ] [ INCLUDING DEFAULTS ] } ] [ {  [ EXCLUDING GENERATED ] [ INCLUDING GENERATED ] } ]
			if ( generationOption.equals( Table.TableLikeTableGenerationOption.INCLUDING_GENERATED ) )
			{
				result.append( " INCLUDING GENERATED" );
			}
			else if ( generationOption.equals( Table.TableLikeTableGenerationOption.EXCLUDING_GENERATED ) )
			{
				result.append( " EXCLUDING GENERATED" );
			}
		}
		
		return result.toString();
	}
	
	public String createTypedTableClause()
	{
		return null;
	}
	
	public String createAsSubqueryClause( Table.TableAsSubquery tableAsSubquery )
	{
		StringBuilder result;
		List< String > asSubqueryColumnNames;
		Table.TableAsSubqueryWithOrWithoutDataOption withOrWithoutData;
		
		result = new StringBuilder();
		
		//	Column names
		result.append( "( " );
		
		// getColumnNames must not return null. An empty list still writes "(  )" before the AS
		// clause.
		asSubqueryColumnNames = tableAsSubquery.getColumnNames();
		
		{
			Iterator< String > asSubqueryColumnNamesIter;
			
			asSubqueryColumnNamesIter = asSubqueryColumnNames.iterator();
			while ( asSubqueryColumnNamesIter.hasNext() )
			{
				String asSubqueryColumnName;
				
				asSubqueryColumnName = asSubqueryColumnNamesIter.next();
				
				result.append( getDatabasePlatform().handleDelimitingIdentifier( asSubqueryColumnName ) );
				
				if ( asSubqueryColumnNamesIter.hasNext() )
				{
					result.append( ", " );
				}
			}
		}
		
		result.append( " )" );
		
		//	As Subquery
		result.append( " AS ( " + tableAsSubquery.getSubquery() + " )" );
		
		//	With or without data
		withOrWithoutData = tableAsSubquery.getWithOrWithoutData();
		// A null data option writes neither WITH DATA nor WITH NO DATA.
		if ( withOrWithoutData != null )
		{
			if ( withOrWithoutData.equals( Table.TableAsSubqueryWithOrWithoutDataOption.WITH_NO_DATA ) )
			{
				result.append( " WITH NO DATA" );
			}
			else if ( withOrWithoutData.equals( Table.TableAsSubqueryWithOrWithoutDataOption.WITH_DATA ) )
			{
				result.append( " WITH DATA" );
			}
		}
		
		return result.toString();
	}
	
	public String createTableCommitClause()
	{
		StringBuilder result;
		Table table;
		Table.TableCommitOption tableCommitOption;
		
		result = new StringBuilder();
		
		table = getTable();
		tableCommitOption = table.getTableCommitOption();
		
		// With no commit option set, the result is empty and getSQLCommand leaves the ON COMMIT
		// clause out. PRESERVE maps to PRESERVE ROWS, and DELETE maps to DELETE ROWS.
		if ( tableCommitOption != null )
		{
			if ( tableCommitOption.equals( Table.TableCommitOption.PRESERVE ) )
			{
				result.append( "ON COMMIT PRESERVE ROWS" );
			}
			else if ( tableCommitOption.equals( Table.TableCommitOption.DELETE ) )
			{
				result.append( "ON COMMIT DELETE ROWS" );
			}
		}
		
		return result.toString();
	}
	
	@Override
	public CreateTableStatement clone()
	{
		CreateTableStatement result;
		
		DatabaseModel databaseModel;
		Catalog catalog;
		Schema schema;
		Table table;
		
		result = new CreateTableStatement();
		
		// The model, catalog, schema and table are each passed through CloneHelper.nullableClone
		// before they are set on the new statement.
		databaseModel = CloneHelper.nullableClone( getDatabaseModel() );
		catalog = CloneHelper.nullableClone( getCatalog() );
		schema = CloneHelper.nullableClone( getSchema() );
		table = CloneHelper.nullableClone( getTable() );
		
		result.setDatabaseModel( databaseModel );
		result.setCatalog( catalog );
		result.setSchema( schema );
		result.setTable( table );
		
		return result;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		boolean result;
		
		result = false;
		
		if ( obj != null && obj instanceof CreateTableStatement )
		{
			CreateTableStatement createTableStatement;
			
			DatabaseModel thisDatabaseModel;
			DatabaseModel otherDatabaseModel;
			
			Catalog thisCatalog;
			Catalog otherCatalog;
			
			Schema thisSchema;
			Schema otherSchema;
			
			Table thisTable;
			Table otherTable;
			
			createTableStatement = ( CreateTableStatement )obj;
			
			thisDatabaseModel = getDatabaseModel();
			otherDatabaseModel = createTableStatement.getDatabaseModel();
			
			thisCatalog = getCatalog();
			otherCatalog = createTableStatement.getCatalog();
			
			thisSchema = getSchema();
			otherSchema = createTableStatement.getSchema();
			
			thisTable = getTable();
			otherTable = createTableStatement.getTable();
			
			// Two statements are equal when their database model, catalog, schema and table each
			// match under EqualsHelper.nullableEquals.
			if ( EqualsHelper.nullableEquals( thisDatabaseModel, otherDatabaseModel ) && EqualsHelper.nullableEquals( thisCatalog, otherCatalog ) &&
				EqualsHelper.nullableEquals( thisSchema, otherSchema ) && EqualsHelper.nullableEquals( thisTable, otherTable ) )
			{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// The hash comes from the toString text, which holds the class name and the same four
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
		result.append( ",table=" + getTable() );
		
		result.append( "]" );
		
		return result.toString();
	}
}
