package com.zaldetra.install.utility.database.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.DatabaseModelCompareOptions;
import com.zaldetra.install.utility.database.DatabaseModelOptions;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckColumnConstraint;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueColumnConstraint;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.statement.schema.AddCheckTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.AddForeignKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.AddIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.AddPrimaryKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.AddUniqueTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.CreateCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.CreateSchemaStatement;
import com.zaldetra.install.utility.database.statement.schema.CreateTableStatement;
import com.zaldetra.install.utility.database.statement.schema.DropCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropCheckTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.DropForeignKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.DropPrimaryKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropSchemaStatement;
import com.zaldetra.install.utility.database.statement.schema.DropTableStatement;
import com.zaldetra.install.utility.database.statement.schema.DropUniqueTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * The DatabaseModelStatementComparator class is responsible for comparing two
 * database models and returning a list of the schema commands needed to
 * transition the source model to the target model.  There are a number of
 * methods within the base class that break down the database model components
 * to allow for simpler overriding in subclasses.
 * 
 * @see DatabaseModel
 * @see AbstractDatabaseModelStatement
 * 
 */

public class DatabaseModelStatementComparator
{
   // The database platform
   private DatabasePlatform databasePlatform_;
   
   
   /**
    * Constructs an instance of DatabaseModelStatementComparator specifying the 
    * database platform.
    * 
    * @param databasePlatform A reference to a DatabasePlatform object

    */
   
   public DatabaseModelStatementComparator(DatabasePlatform databasePlatform)
   {
      // Setup internal variables
      databasePlatform_ = databasePlatform;
   }
   
   
   /**
    * Compares two database models.
    * 
    * @param sourceDatabaseModel A reference to a source DatabaseModel object
    * @param targetDatabaseModel A reference to a target DatabaseModel object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */
   
   public List<AbstractDatabaseModelStatement> 
      compareDatabaseModels(DatabaseModel sourceDatabaseModel, 
      DatabaseModel targetDatabaseModel, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Create statement list, and set up flags
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      boolean ignoreCase = false;
      boolean dropCatalogsNotInTarget = true;
      
      // Retrieve compare options
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         // With options given, the compare options object must be non-null; its flags replace the
         // defaults of case-sensitive matching and dropping unmatched catalogs.
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropCatalogsNotInTarget = databaseModelCompareOptions.
            getDropCatalogsNotInTarget();
      }
      
      // Get catalogs within source and target models
      List<Catalog> sourceCatalogs = getCatalogs(sourceDatabaseModel);
      List<Catalog> targetCatalogs = getCatalogs(targetDatabaseModel);
      
      // Cycle through target catalogs looking for matches in the source 
      // catalogs.
      Iterator<Catalog> targetCatalogsIter = targetCatalogs.iterator();
      
      while (targetCatalogsIter.hasNext())
      {
         // Extract current target catalog
         Catalog targetCatalog = targetCatalogsIter.next();
         
         // Search source model for matching catalog by name
         Catalog sourceCatalog = sourceDatabaseModel.
            findCatalog(targetCatalog.getName(), ignoreCase);
         
         // If not found then, add create catalog statement to result
         if (sourceCatalog == null)
         {
            CreateCatalogStatement createCatalogStatement = 
               getSchemaStatementBuilder().getCreateCatalogStatement();
            
            createCatalogStatement.setDatabaseModel(sourceDatabaseModel);
            // The new catalog is a clone, so later changes to the statement's catalog do not reach
            // the target model.
            createCatalogStatement.setCatalog(
               CloneHelper.nullableClone(targetCatalog));
            
            result.add(createCatalogStatement);
         }
         // Otherwise compare the source and target catalogs
         else
         {
            List<AbstractDatabaseModelStatement> statements = 
               compareCatalogs(sourceDatabaseModel, sourceCatalog, 
               targetDatabaseModel, targetCatalog, databaseModelOptions);
            
            result.addAll(statements);
         }
      }
      
      // Cycle through source catalogs looking for all catalogs contained in
      // source model, but not in target.
      Iterator<Catalog> sourceCatalogsIter = sourceCatalogs.iterator();
      
      while (sourceCatalogsIter.hasNext())
      {
         // Extract current source catalog
         Catalog sourceCatalog = sourceCatalogsIter.next();
         
         // Search target model for matching catalog by name
         Catalog targetCatalog = targetDatabaseModel.
            findCatalog(sourceCatalog.getName(), ignoreCase);
         
         // Create a drop catalog statement if applicable
         if ((targetCatalog == null) && (dropCatalogsNotInTarget == true))
         {
            DropCatalogStatement dropCatalogStatement = 
               getSchemaStatementBuilder().getDropCatalogStatement();
            
            // The statement holds the source model and source catalog, which is what it acts on.
            dropCatalogStatement.setDatabaseModel(sourceDatabaseModel);
            dropCatalogStatement.setCatalog(sourceCatalog);
            
            result.add(dropCatalogStatement);
         }
      }
      
      // Return result
      return result;
   }
   
   
   /**
    * Compares catalogs from two different database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to a source Catalog object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to a target Catalog object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareCatalogs(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog,
      DatabaseModel targetDatabaseModel, Catalog targetCatalog, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Define result and option flags
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      boolean ignoreCase = false;
      boolean dropSchemasNotInTarget = true;
      
      // Retrieve compare options
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropSchemasNotInTarget = databaseModelCompareOptions.
            getDropSchemasNotInTarget();
      }
      
      // Retrieve schemas within catalogs
      List<Schema> sourceSchemas = getSchemas(sourceCatalog);
      List<Schema> targetSchemas = getSchemas(targetCatalog);
      
      // Cycle through target schemas looking for matches in source schemas
      Iterator<Schema> targetSchemasIter = targetSchemas.iterator();
      
      while (targetSchemasIter.hasNext())
      {
         // Extract current target schema
         Schema targetSchema = targetSchemasIter.next();
         
         // Search source model for matching target schema
         Schema sourceSchema = sourceCatalog.findSchema(targetSchema.getName(), 
            ignoreCase);
         
         // If unsuccessful search, then create statement
         if (sourceSchema == null)
         {
            CreateSchemaStatement createSchemaStatement = 
               getSchemaStatementBuilder().getCreateSchemaStatement();
            
            createSchemaStatement.setDatabaseModel(sourceDatabaseModel);
            createSchemaStatement.setCatalog(sourceCatalog);
            // The created schema is cloned from the target.
            createSchemaStatement.setSchema(
               CloneHelper.nullableClone(targetSchema));
            
            result.add(createSchemaStatement);
         }
         // Otherwise perform comparison
         else
         {
            List<AbstractDatabaseModelStatement> statements = 
               compareSchemas(sourceDatabaseModel, sourceCatalog, sourceSchema, 
               targetDatabaseModel, targetCatalog, targetSchema, 
               databaseModelOptions);
         
            result.addAll(statements);
         }
      }
      
      // Cycle through source schemas looking for all schemas in source model 
      // that are not contained in the target.
      Iterator<Schema> sourceSchemasIter = sourceSchemas.iterator();
      
      while (sourceSchemasIter.hasNext())
      {
         // Extract current source schema
         Schema sourceSchema = sourceSchemasIter.next();
         
         // Search target model for source schema
         Schema targetSchema = targetCatalog.findSchema(sourceSchema.getName(), 
            ignoreCase);
         
         // Create drop schema statement
         if ((targetSchema == null) && (dropSchemasNotInTarget == true))
         {
            DropSchemaStatement dropSchemaStatement = 
               getSchemaStatementBuilder().getDropSchemaStatement();
            
            dropSchemaStatement.setDatabaseModel(sourceDatabaseModel);
            dropSchemaStatement.setCatalog(sourceCatalog);
            dropSchemaStatement.setSchema(sourceSchema);
            
            result.add(dropSchemaStatement);
         }
      }
      
      // Return result
      return result;
   }
   
   
   /**
    * Compares schemas from two different database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to a source Schema object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to a target Schema object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareSchemas(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, 
      Schema sourceSchema, DatabaseModel targetDatabaseModel, 
      Catalog targetCatalog, Schema targetSchema, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Define result and options flags
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      boolean ignoreCase = false;
      boolean dropTablesNotInTarget = true;
      
      // Retrieve compare options
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropTablesNotInTarget = databaseModelCompareOptions.
            getDropTablesNotInTarget();
      }
      
      // Retrieve tables within schemas
      List<Table> sourceTables = getTables(sourceSchema);
      List<Table> targetTables = getTables(targetSchema);
      
      // Retrieve database platform information
      boolean indexesInline = 
         getDatabasePlatformInformation().getCreateIndexesInlineTable();
      
      // Cycle through target tables looking for matches within source tables
      for (Table targetTable : targetTables)
      {
         // Attempt to find matching target table in source table list
         Table sourceTable = sourceSchema.findTable(targetTable.getName(), 
            ignoreCase);
         
         if (sourceTable == null)
         {
            CreateTableStatement createTableStatement = 
               getSchemaStatementBuilder().getCreateTableStatement();
            
            createTableStatement.setDatabaseModel(sourceDatabaseModel);
            createTableStatement.setDatabasePlatform(getDatabasePlatform());
            createTableStatement.setCatalog(sourceCatalog);
            createTableStatement.setSchema(sourceSchema);
            createTableStatement.setTable(CloneHelper.nullableClone(targetTable));
            
            result.add(createTableStatement);
            
            // Separate add index statements are added only when the platform does not create
            // indexes inline, since otherwise they would duplicate the inline ones.
            if (indexesInline == false)
            {
               // Iterate through target table indexes and create add index 
               // statements.
               List<Index> indexes = targetTable.getIndexes();
               
               for (Index index : indexes)
               {
                  // Create an add index statement
                  AddIndexStatement addIndexStatement = 
                     getSchemaStatementBuilder().getAddIndexStatement();
                  
                  addIndexStatement.setDatabasePlatform(getDatabasePlatform());
                  addIndexStatement.setCatalog(sourceCatalog);
                  addIndexStatement.setSchema(sourceSchema);
                  // Each add index gets its own clone of the table.
                  addIndexStatement.setTable(
                     CloneHelper.nullableClone(targetTable));
                  addIndexStatement.setIndex(index);
                  
                  result.add(addIndexStatement);
               }
            }
         }
         else
         {
            // Compare two tables, and extract statements
            List<AbstractDatabaseModelStatement> statements = 
               compareTables(sourceDatabaseModel, sourceCatalog, sourceSchema, 
               sourceTable, targetDatabaseModel, targetCatalog, targetSchema, 
               targetTable, databaseModelOptions);
            
            result.addAll(statements);
         }
      }
      
      // Cycle through source tables that do not exist in the target table 
      // list.
      for (Table sourceTable : sourceTables)
      {
         // Attempt to find matching table in the target
         Table targetTable = targetSchema.findTable(sourceTable.getName(), 
            ignoreCase);
         
         // Create a drop table statement if target is not found
         if ((targetTable == null) && (dropTablesNotInTarget == true))
         {
            DropTableStatement dropTableStatement = 
               getSchemaStatementBuilder().getDropTableStatement();
            
            dropTableStatement.setDatabasePlatform(getDatabasePlatform());
            dropTableStatement.setDatabaseModel(sourceDatabaseModel);
            dropTableStatement.setCatalog(sourceCatalog);
            dropTableStatement.setSchema(sourceSchema);
            dropTableStatement.setTable(sourceTable);
            
            // Get drop table precursor statements, and add them to result
            List<AbstractDatabaseModelStatement> dropTablePrecursorStatements = 
               getDropTablePrecursorStatements(dropTableStatement, 
               databaseModelOptions, result);
            
            // A subclass may return null from the precursor hook, meaning there is nothing to run
            // before the drop.
            if (dropTablePrecursorStatements != null)
            {
               for (AbstractDatabaseModelStatement dropTablePrecursorStatement : 
                  dropTablePrecursorStatements)
               {
                  // Skips any precursor statement already in the result, as judged by the
                  // statement's equals, so a shared foreign key drop is not issued twice.
                  if (result.contains(dropTablePrecursorStatement) == false)
                  {
                     result.add(dropTablePrecursorStatement);
                  }
               }
            }
            
            // Add drop statement to result
            result.add(dropTableStatement);
         }
      }
      
      // Reordering runs only after every table in the schema has been compared. A foreign key drop
      // can come from a different table than the key or column it references, so the list must be
      // complete first. Primary key reordering runs before column reordering.
      result = reorderDropPrimaryKeyRelatedConstraints(result, 
         databaseModelOptions);
      // Runs second, so foreign key drops that reference dropped columns end up in front of the
      // drop column statements, even after the primary key reordering above has moved things.
      result = reorderDropColumnRelatedConstraints(result, databaseModelOptions);
      
      // Return result
      return result;
   }
   
   
   /**
    * Compares table components from two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to a source Table object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to a target Table object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareTables(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, 
      Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, 
      Catalog targetCatalog, Schema targetSchema, Table targetTable, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Define result list options
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      boolean ignoreCase = false;
      boolean dropColumnsNotInTarget = true;
      
      // Retrieve compare options
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropColumnsNotInTarget = databaseModelCompareOptions.
            getDropColumnsNotInTarget();
      }
      
      // Define column drops list
      List<AbstractDatabaseModelStatement> columnDrops = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Retrieve columns from source and target table
      List<Column> sourceColumns = getColumns(sourceTable);
      List<Column> targetColumns = getColumns(targetTable);
      
      // Cycle through columns in target table, looking for matches within 
      // source table
      Iterator<Column> targetColumnsIter = targetColumns.iterator();
      
      while (targetColumnsIter.hasNext())
      {
         // Extract current target column
         Column targetColumn = targetColumnsIter.next();
         
         // Attempt to find equivalent column within the source table
         Column sourceColumn = sourceTable.findColumn(targetColumn.getName(), 
            ignoreCase);
         
         // Create add column statements if source column is not found
         if (sourceColumn == null)
         {
            // Clone the target column in case modifications are required
            Column addColumn = CloneHelper.nullableClone(targetColumn);
            
            // Run requires temporary default check
            boolean requiresTemporaryDefault = requiresTemporaryDefault(addColumn);
            
            if (requiresTemporaryDefault == true)
            {
               // The added column is a clone, so setting the temporary default never changes the
               // target model's column.
               String columnTemporaryDefault = getSQLDataTypeBuilder().
                  getDefaultEmptyValue(addColumn);
               addColumn.setDefaultValue(columnTemporaryDefault);
               // The temporary default constraint name is "DF_" followed by System.nanoTime(), for
               // example "DF_123456789012". Uniqueness within a run depends on successive nanoTime
               // readings differing.
               addColumn.setDefaultValueConstraintName("DF_" + 
                  System.nanoTime());
            }
            
            // Create add column statement
            AddColumnStatement addColumnStatement = 
               getSchemaStatementBuilder().getAddColumnStatement();
            
            addColumnStatement.setDatabasePlatform(getDatabasePlatform());
            addColumnStatement.setDatabaseModel(sourceDatabaseModel);
            addColumnStatement.setCatalog(sourceCatalog);
            addColumnStatement.setSchema(sourceSchema);
            addColumnStatement.setTable(sourceTable);
            addColumnStatement.setColumn(addColumn);
            
            // The add column must come before the drop of its temporary default. The drop removes
            // only the default, leaving the column and its rows in place.
            result.add(addColumnStatement);
            
            // If applicable, create statement to remove temporary default
            if (requiresTemporaryDefault == true)
            {
               DropColumnDefaultStatement dropColumnDefaultStatement = 
                  getSchemaStatementBuilder().getDropColumnDefaultStatement();
               
               dropColumnDefaultStatement.setDatabasePlatform(
                  getDatabasePlatform());
               dropColumnDefaultStatement.setDatabaseModel(sourceDatabaseModel);
               dropColumnDefaultStatement.setCatalog(sourceCatalog);
               dropColumnDefaultStatement.setSchema(sourceSchema);
               dropColumnDefaultStatement.setTable(sourceTable);
               // The drop default refers to the same cloned column as the add, so it carries the
               // generated temporary constraint name.
               dropColumnDefaultStatement.setColumn(addColumn);
               
               result.add(dropColumnDefaultStatement);
            }
         }
         else
         {
            // Compare both columns
            List<AbstractDatabaseModelStatement> statements = 
               compareColumns(sourceDatabaseModel, sourceCatalog, sourceSchema, 
               sourceTable, sourceColumn, targetDatabaseModel, targetCatalog, 
               targetSchema, targetTable, targetColumn, databaseModelOptions);
            
            // Add statements to result
            result.addAll(statements);
         }
      }
      
      // Cycle through columns in source table looking for columns only present
      // in the source
      Iterator<Column> sourceColumnsIter = sourceColumns.iterator();
      
      while (sourceColumnsIter.hasNext())
      {
         // Extract current source column
         Column sourceColumn = sourceColumnsIter.next();
         
         // Attempt to find equivalent column within the target table
         Column targetColumn = targetTable.findColumn(sourceColumn.getName(), 
            ignoreCase);
         
         // Create remove column statement
         if ((targetColumn == null) && (dropColumnsNotInTarget == true))
         {
            // Determine if a drop column default statement is required
            boolean requiresDropColumnDefault = false;
            
            // A source column with a named default constraint has that default dropped before the
            // column itself, and the drop default is queued just ahead of the drop column.
            if (sourceColumn.getDefaultValueConstraintName() != null)
            {
               requiresDropColumnDefault = true;
            }
            
            // Create drop column default statement if required
            if (requiresDropColumnDefault == true)
            {
               DropColumnDefaultStatement dropColumnDefaultStatement = 
                  getSchemaStatementBuilder().getDropColumnDefaultStatement();
               
               dropColumnDefaultStatement.setDatabasePlatform(
                  getDatabasePlatform());
               dropColumnDefaultStatement.setDatabaseModel(sourceDatabaseModel);
               dropColumnDefaultStatement.setCatalog(sourceCatalog);
               dropColumnDefaultStatement.setSchema(sourceSchema);
               dropColumnDefaultStatement.setTable(sourceTable);
               dropColumnDefaultStatement.setColumn(sourceColumn);
               
               // Goes into columnDrops rather than result, so it is emitted along with the column
               // drop after all constraint statements.
               columnDrops.add(dropColumnDefaultStatement);
            }
            
            // Create drop column statement
            DropColumnStatement dropColumnStatement = 
               getSchemaStatementBuilder().getDropColumnStatement();
            
            dropColumnStatement.setDatabasePlatform(getDatabasePlatform());
            dropColumnStatement.setDatabaseModel(sourceDatabaseModel);
            dropColumnStatement.setCatalog(sourceCatalog);
            dropColumnStatement.setSchema(sourceSchema);
            dropColumnStatement.setTable(sourceTable);
            dropColumnStatement.setColumn(sourceColumn);
            columnDrops.add(dropColumnStatement);
         }
      }
      
      // Process index statements
      List<AbstractDatabaseModelStatement> indexStatements = compareIndexes(
         sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, 
         targetDatabaseModel, targetCatalog, targetSchema, targetTable, 
         databaseModelOptions);
      
      // Process primary key constraint statements
      List<AbstractDatabaseModelStatement> primaryKeyConstraintStatements = 
         comparePrimaryKeys(sourceDatabaseModel, sourceCatalog, sourceSchema, 
         sourceTable, targetDatabaseModel, targetCatalog, targetSchema, 
         targetTable, databaseModelOptions);
      
      // Run through statements, and examine the first add index statement
      boolean done = false;
      ListIterator<AbstractDatabaseModelStatement> indexStatementsIter = 
         indexStatements.listIterator();
      
      while ((done == false) && (indexStatementsIter.hasNext()))
      {
         AbstractDatabaseModelStatement currentStatement = 
            indexStatementsIter.next();
         
         // If current statement is an add index statement, then exit loop and
         // move the iterator back one
         if (currentStatement instanceof AddIndexStatement)
         {
            done = true;
            // Steps back one place so the add index just read is emitted by the loop after the
            // primary key statements, not lost.
            indexStatementsIter.previous();
         }
         // Otherwise add, the statement to the end of the result set
         else
         {
            result.add(currentStatement);
         }
      }
      
      // Add primary key constraint statements
      result.addAll(primaryKeyConstraintStatements);
      
      // Add remaining index statements to the end of the result list
      while (indexStatementsIter.hasNext() == true)
      {
         result.add(indexStatementsIter.next());
      }
      
      // Process unique table constraints
      List<AbstractDatabaseModelStatement> uniqueConstraintStatements = 
         compareUniqueConstraints(sourceDatabaseModel, sourceCatalog, 
         sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, 
         targetSchema, targetTable, databaseModelOptions);
      
      result.addAll(uniqueConstraintStatements);
      
      // Process statements for foreign key constraints
      List<AbstractDatabaseModelStatement> foreignKeyConstraintStatements = 
         compareForeignKeyConstraints(sourceDatabaseModel, sourceCatalog, 
         sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, 
         targetSchema, targetTable, databaseModelOptions);
      
      result.addAll(foreignKeyConstraintStatements);
      
      // Process statements for check constraints
      List<AbstractDatabaseModelStatement> checkConstraintStatements = 
         compareCheckConstraints(sourceDatabaseModel, sourceCatalog, 
         sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, 
         targetSchema, targetTable, databaseModelOptions);
      
      result.addAll(checkConstraintStatements);
      
      // Add columns drop statements after foreign key constraint statements
      result.addAll(columnDrops);
      
      // Return result
      return result;
   }
   
   
   /**
    * Compares column components from two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to the source Table object
    * @param sourceColumn A reference to a source Column object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to the target Table object
    * @param targetColumn A reference to a target Column object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareColumns(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, 
      Schema sourceSchema, Table sourceTable, Column sourceColumn, 
      DatabaseModel targetDatabaseModel, Catalog targetCatalog, 
      Schema targetSchema, Table targetTable, Column targetColumn, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Define result
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Retrieve database platform information
      DatabasePlatformInformation databasePlatformInformation = 
         getDatabasePlatformInformation();
      
      // Retrieve default value information from both source and target 
      // columns.
      String sourceDefaultValue = sourceColumn.getDefaultValue();
      String sourceDefaultValueConstraintName = 
         sourceColumn.getDefaultValueConstraintName();
      String targetDefaultValue = targetColumn.getDefaultValue();
      String targetDefaultValueConstraintName = 
         targetColumn.getDefaultValueConstraintName();
      
      // Compare default values for source and target columns
      boolean defaultValuesEqual = EqualsHelper.nullableEquals(sourceDefaultValue,
         targetDefaultValue);
      boolean renameDefaultValueConstraint = false;
      
      // A rename counts only when the target names its default constraint and the name differs
      // from the source. A target with no constraint name never forces a rename.
      if ((targetDefaultValueConstraintName != null) &&
         (EqualsHelper.nullableEquals(sourceDefaultValueConstraintName, 
         targetDefaultValueConstraintName) == false))
      {
         renameDefaultValueConstraint = true;
      }
      
      // Create a set default statement
      SetColumnDefaultStatement setColumnDefaultStatement = 
         getSchemaStatementBuilder().getSetColumnDefaultStatement();
      
      setColumnDefaultStatement.setDatabasePlatform(getDatabasePlatform());
      setColumnDefaultStatement.setDatabaseModel(sourceDatabaseModel);
      setColumnDefaultStatement.setCatalog(sourceCatalog);
      setColumnDefaultStatement.setSchema(sourceSchema);
      setColumnDefaultStatement.setTable(sourceTable);
      setColumnDefaultStatement.setColumn(sourceColumn);
      // The set statement gets cloned target values, so the generated statement never shares
      // strings with the target model.
      setColumnDefaultStatement.setNextDefaultValue(
         CloneHelper.nullableClone(targetDefaultValue));
      setColumnDefaultStatement.setNextDefaultValueConstraintName(
         CloneHelper.nullableClone(targetDefaultValueConstraintName));
      
      // Create a drop default statement
      DropColumnDefaultStatement dropColumnDefaultStatement = 
         getSchemaStatementBuilder().getDropColumnDefaultStatement();
      
      dropColumnDefaultStatement.setDatabasePlatform(getDatabasePlatform());
      dropColumnDefaultStatement.setDatabaseModel(sourceDatabaseModel);
      dropColumnDefaultStatement.setCatalog(sourceCatalog);
      dropColumnDefaultStatement.setSchema(sourceSchema);
      dropColumnDefaultStatement.setTable(sourceTable);
      dropColumnDefaultStatement.setColumn(sourceColumn);
      
      // Compare default values, and issue appropriate default value commands
      if (defaultValuesEqual == false)
      {
         // If the source has no default then add a set default command
         if (sourceDefaultValue == null)
         {
            result.add(setColumnDefaultStatement);
         }
         // Else if the target default is null, then a drop default is required
         else if (targetDefaultValue == null)
         {
            result.add(dropColumnDefaultStatement);
         }
         // Otherwise issue both a drop and set default command
         else
         {
            result.add(dropColumnDefaultStatement);
            result.add(setColumnDefaultStatement);
         }
      }
      // If the default values are the same, then check to see if the default
      // value has been renamed. 
      else if (renameDefaultValueConstraint == true)
      {
         // Drop current default value constraint, and recreate a new default
         result.add(dropColumnDefaultStatement);
         result.add(setColumnDefaultStatement);
      }
      
      // Define result flags, and check if data types should be compared
      AbstractSQLDataType sourceDataType = sourceColumn.getDataType();
      AbstractSQLDataType targetDataType = targetColumn.getDataType();
      // Starts false, so when either column lacks a data type the types are treated as different
      // and a modify column statement is generated.
      boolean dataTypeSame = false;
      
      boolean ignoreColumnSizeReduction = false;
      boolean ignoreColumnScaleReduction = false;
      
      // Compare data types, only when both source and target data types have
      // values in their respective column objects.
      if ((sourceDataType != null) && (targetDataType != null))
      {
         // Extract the SQLTypeBuilder from database platform information
         SQLDataTypeBuilder sqlDataTypeBuilder = 
            databasePlatformInformation.getSQLDataTypeBuilder();
         
         // Extract additional options from database compare options if present
         if (databaseModelOptions != null)
         {
            DatabaseModelCompareOptions databaseModelCompareOptions = 
               databaseModelOptions.getDatabaseModelCompareOptions();
            
            ignoreColumnSizeReduction = databaseModelCompareOptions.
               getIgnoreColumnSizeReduction();
            ignoreColumnScaleReduction = databaseModelCompareOptions.
               getIgnoreColumnScaleReduction();
         }
         
         // Create a temporary target to clone the original data type as it
         // may be modified in some cases.
         AbstractSQLDataType clonedTargetDataType = 
            CloneHelper.nullableClone(targetDataType);
         
         // If ignore column size reduction has been set then modified the
         // cloned target data type.
         if ((ignoreColumnSizeReduction == true) && 
            (sourceDataType instanceof SizableSQLDataType) && 
            (targetDataType instanceof SizableSQLDataType))
         {
            SizableSQLDataType sourceType = (SizableSQLDataType)sourceDataType;
            SizableSQLDataType targetType = (SizableSQLDataType)
               clonedTargetDataType;
            
            // Requires the source and target to both be sizable; mixed kinds skip the adjustment
            // and compare as rendered.
            if (sourceType.getSize() > targetType.getSize())
            {
               targetType.setSize(sourceType.getSize());
            }
         }
         
         // If ignore column scale reduction has been set then modified the
         // cloned data type.
         if ((ignoreColumnScaleReduction == true) &&
            (sourceDataType instanceof ScalableSQLDataType) &&
            (targetDataType instanceof ScalableSQLDataType))
         {
            ScalableSQLDataType sourceType = (ScalableSQLDataType)
               sourceDataType;
            ScalableSQLDataType targetType = (ScalableSQLDataType)
               clonedTargetDataType;
            
            if (sourceType.getScale() > targetType.getScale())
            {
               targetType.setScale(sourceType.getScale());
            }
         }
         
         // Generate the data type clauses for the source and target columns
         String sourceDataTypeClause = 
            sqlDataTypeBuilder.createDataTypeClause(sourceDataType);
         String targetDataTypeClause = 
            sqlDataTypeBuilder.createDataTypeClause(clonedTargetDataType);
         
         // Compare data type clauses
         dataTypeSame = (sourceDataTypeClause.equals(targetDataTypeClause));
      }
      
      // Retrieve nullability characteristics of both the source and target
      // column.
      NullableColumnConstraint sourceNullableColumnConstraint = 
         sourceColumn.getNullableColumnConstraint();
      NullableColumnConstraint targetNullableColumnConstraint = 
         targetColumn.getNullableColumnConstraint();
      
      // Nullability counts as the same when either side is unspecified, so a missing or
      // NOT_SPECIFIED constraint never triggers a modify.
      boolean nullabilitySame = isColumnNullabilitySame(
         sourceNullableColumnConstraint, targetNullableColumnConstraint);
      
      // Determine if a modify column statement needs to be generated
      if (dataTypeSame == false)
      {
         // Create a modify column statement
         ModifyColumnStatement modifyColumnStatement = 
            getSchemaStatementBuilder().getModifyColumnStatement();
         
         modifyColumnStatement.setDatabasePlatform(getDatabasePlatform());
         modifyColumnStatement.setDatabaseModel(sourceDatabaseModel);
         modifyColumnStatement.setCatalog(sourceCatalog);
         modifyColumnStatement.setSchema(sourceSchema);
         modifyColumnStatement.setTable(sourceTable);
         modifyColumnStatement.setColumn(sourceColumn);
         
         // Clone the target column, and modify the nullable constraint to match
         // the source column.  This ensures that the modify statement does not
         // alter the nullable constraint of the target column.
         Column clonedTargetColumn = CloneHelper.nullableClone(targetColumn);
         // Keeps the source nullability so the type change does not also change nullability;
         // nullability gets its own statement below.
         clonedTargetColumn.setNullableColumnConstraint(sourceColumn.
            getNullableColumnConstraint());
         
         modifyColumnStatement.setNextColumn(clonedTargetColumn);
         
         result.add(modifyColumnStatement);
      }
      
      // Determine if a modify column statement needs to be generated to
      // handle nullability differences
      if (nullabilitySame == false)
      {
         // Create a modify column statement
         ModifyColumnStatement modifyColumnStatement = 
            getSchemaStatementBuilder().getModifyColumnStatement();
         
         modifyColumnStatement.setDatabasePlatform(getDatabasePlatform());
         modifyColumnStatement.setDatabaseModel(sourceDatabaseModel);
         modifyColumnStatement.setCatalog(sourceCatalog);
         modifyColumnStatement.setSchema(sourceSchema);
         modifyColumnStatement.setTable(sourceTable);
         modifyColumnStatement.setColumn(sourceColumn);
         
         // Clone the source column (or the target column when the data type
         // changed), and modify the nullable constraint to match the target
         // column. This keeps the data type set by any preceding modify.
         Column clonedTargetColumn = CloneHelper.nullableClone(
            (dataTypeSame == true) ? sourceColumn : targetColumn);
         clonedTargetColumn.setNullableColumnConstraint(targetColumn.
            getNullableColumnConstraint());
         
         modifyColumnStatement.setNextColumn(clonedTargetColumn);
         
         result.add(modifyColumnStatement);
      }
      
      // Return result
      return result;
   }
   
   
   /**
    * Compares primary key constraints from two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to the source Table object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to the target Table object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      comparePrimaryKeys(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, 
      Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, 
      Catalog targetCatalog, Schema targetSchema, Table targetTable, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Create result list, drop and add flags
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      boolean drop = false;
      boolean add = false;
      
      // Define option flags, and extract from databaes compare options
      boolean ignoreCase = false;
      boolean dropPrimaryKeysNotInTarget = true;
      
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropPrimaryKeysNotInTarget = databaseModelCompareOptions.
            getDropPrimaryKeysNotInTarget();
      }
      
      // Retrieve primary key constraints from source and target tables
      PrimaryKeyTableConstraint sourcePrimaryKeyTableConstraint = 
         getPrimaryKeyTableConstraint(sourceTable);
      PrimaryKeyTableConstraint targetPrimaryKeyTableConstraint = 
         getPrimaryKeyTableConstraint(targetTable);
      
      // Construct an add primary key table constraint statement
      AddPrimaryKeyTableConstraintStatement addPrimaryKeyTableConstraintStatement = 
         getSchemaStatementBuilder().getAddPrimaryKeyTableConstraintStatement();
      
      addPrimaryKeyTableConstraintStatement.setDatabasePlatform(getDatabasePlatform());
      addPrimaryKeyTableConstraintStatement.setDatabaseModel(sourceDatabaseModel);
      addPrimaryKeyTableConstraintStatement.setCatalog(sourceCatalog);
      addPrimaryKeyTableConstraintStatement.setSchema(sourceSchema);
      addPrimaryKeyTableConstraintStatement.setTable(sourceTable);
      // The add statement is prepared even when the target has no key; it is used only when add is
      // set, which requires a target key.
      addPrimaryKeyTableConstraintStatement.setPrimaryKeyTableConstraint(
         CloneHelper.nullableClone(targetPrimaryKeyTableConstraint));
      
      // Construct a drop primary key table constraint statement
      DropPrimaryKeyTableConstraintStatement dropPrimaryKeyTableConstraintStatement = 
         getSchemaStatementBuilder().getDropPrimaryKeyTableConstraintStatement();
      
      dropPrimaryKeyTableConstraintStatement.setDatabasePlatform(
         getDatabasePlatform());
      dropPrimaryKeyTableConstraintStatement.setDatabaseModel(
         sourceDatabaseModel);
      dropPrimaryKeyTableConstraintStatement.setCatalog(sourceCatalog);
      dropPrimaryKeyTableConstraintStatement.setSchema(sourceSchema);
      dropPrimaryKeyTableConstraintStatement.setTable(sourceTable);
      dropPrimaryKeyTableConstraintStatement.setPrimaryKeyTableConstraint(
         sourcePrimaryKeyTableConstraint);
      
      // Decision table: no source key and a target key gives an add; a source key and no target
      // key gives a drop, if allowed; both present gives a drop and an add when they differ.
      if (sourcePrimaryKeyTableConstraint == null)
      {
         if (targetPrimaryKeyTableConstraint != null)
         {
            add = true;
         }
      }
      else
      {
         if (targetPrimaryKeyTableConstraint == null)
         {
            if (dropPrimaryKeysNotInTarget == true)
            {
               drop = true;
            }
         }
         else
         {
            boolean sourceNameSignificant = 
               isPrimaryKeyTableConstraintNameSignificant(
               sourcePrimaryKeyTableConstraint);
            boolean targetNameSignificant = 
               isPrimaryKeyTableConstraintNameSignificant(
               targetPrimaryKeyTableConstraint);
            
            // Names are compared only when both keys have user-given names. A system-generated or
            // blank name on either side means only the key columns and other attributes are
            // compared.
            if ((sourceNameSignificant == true) && (targetNameSignificant == true))
            {
               if (ignoreCase == true)
               {
                  // With ignoreCase, a name differing only in case does not force a rebuild; the
                  // name and the other attributes are checked separately.
                  if (EqualsHelper.nullableEqualsIgnoreCase(sourcePrimaryKeyTableConstraint.
                     getName(), targetPrimaryKeyTableConstraint.getName()) == false ||
                     (sourcePrimaryKeyTableConstraint.equalsIgnoreName(
                     targetPrimaryKeyTableConstraint, ignoreCase) == false))
                  {
                     drop = true;
                     add = true;
                  }
               }
               else if (sourcePrimaryKeyTableConstraint.equals(
                  targetPrimaryKeyTableConstraint) == false)
               {
                  drop = true;
                  add = true;
               }
            }
            else if (sourcePrimaryKeyTableConstraint.equalsIgnoreName(
               targetPrimaryKeyTableConstraint, ignoreCase) == false)
            {
               drop = true;
               add = true;
            }
         }
      }
      
      // The drop is added before the add, so the old key is gone before the new one is created on
      // the same table.
      if (drop == true)
      {
         // Add drop statement to the result
         result.add(dropPrimaryKeyTableConstraintStatement);
      }
      
      if (add == true)
      {
         // Add add primary key statement to the result
         result.add(addPrimaryKeyTableConstraintStatement);
      }
      
      // Return result
      return result;
   }

   
   /**
    * Compares unique constraints from two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to the source Table object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to the target Table object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareUniqueConstraints(DatabaseModel sourceDatabaseModel, 
      Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, 
      DatabaseModel targetDatabaseModel, Catalog targetCatalog, 
      Schema targetSchema, Table targetTable, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Create result list
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Define option flags, and extract from database compare options
      boolean ignoreCase = false;
      boolean dropUniqueConstraintsNotInTarget = true;
      
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropUniqueConstraintsNotInTarget = databaseModelCompareOptions.
            getDropUniqueConstraintsNotInTarget();
      }
      
      // Retrieve unique table constraints
      List<UniqueTableConstraint> sourceUniqueTableConstraints = 
         getUniqueTableConstraints(sourceTable);
      List<UniqueTableConstraint> targetUniqueTableConstraints = 
         getUniqueTableConstraints(targetTable);
      
      // Cycle through target unique table constraints
      Iterator<UniqueTableConstraint> targetUniqueTableConstraintsIter = 
         targetUniqueTableConstraints.iterator();
      
      while (targetUniqueTableConstraintsIter.hasNext())
      {
         // Extract current unique table constraint
         UniqueTableConstraint targetUniqueTableConstraint = 
            targetUniqueTableConstraintsIter.next();
         
         // Attempt to find equivalent unique table constraint within the
         // source unique table constraint list.
         UniqueTableConstraint sourceUniqueTableConstraint = 
            findMatchingUniqueTableConstraint(sourceUniqueTableConstraints, 
            targetUniqueTableConstraint, ignoreCase);
         
         // Construct an add unique table constraint statement
         AddUniqueTableConstraintStatement addUniqueTableConstraintStatement = 
            getSchemaStatementBuilder().getAddUniqueTableConstraintStatement();
         
         addUniqueTableConstraintStatement.setDatabasePlatform(
            getDatabasePlatform());
         addUniqueTableConstraintStatement.setDatabaseModel(sourceDatabaseModel);
         addUniqueTableConstraintStatement.setCatalog(sourceCatalog);
         addUniqueTableConstraintStatement.setSchema(sourceSchema);
         addUniqueTableConstraintStatement.setTable(sourceTable);
         addUniqueTableConstraintStatement.setUniqueTableConstraint(
            CloneHelper.nullableClone(targetUniqueTableConstraint));
         
         // If unique table constraint has not been specified then add add
         // unique table constraint statement
         if (sourceUniqueTableConstraint == null)
         {
            result.add(addUniqueTableConstraintStatement);
         }
         else
         {
            // Determine if unique table constraint needs to be dropped and
            // recreated
            boolean needToDropAndRecreate = true;
            
            // With ignoreCase, a unique constraint is kept when its name matches apart from case
            // and its other attributes match; otherwise equals decides.
            if (ignoreCase == true)
            {
               if ((EqualsHelper.nullableEqualsIgnoreCase(sourceUniqueTableConstraint.
                  getName(), targetUniqueTableConstraint.getName()) == true) &&
                  (sourceUniqueTableConstraint.equalsIgnoreName(
                  targetUniqueTableConstraint, ignoreCase) == true))
               {
                  needToDropAndRecreate = false;
               }
            }
            else
            {
               if (sourceUniqueTableConstraint.equals(
                  targetUniqueTableConstraint) == true)
               {
                  needToDropAndRecreate = false;
               }
            }
            
            // Create a drop and recreate of the unique table constraint if
            // required
            if (needToDropAndRecreate == true)
            {
               // Create drop unique table constraint statement
               DropUniqueTableConstraintStatement dropUniqueTableConstraintStatement = 
                  getSchemaStatementBuilder().getDropUniqueTableConstraintStatement();
               
               dropUniqueTableConstraintStatement.setDatabasePlatform(
                  getDatabasePlatform());
               dropUniqueTableConstraintStatement.setDatabaseModel(
                  sourceDatabaseModel);
               dropUniqueTableConstraintStatement.setCatalog(
                  sourceCatalog);
               dropUniqueTableConstraintStatement.setSchema(
                  sourceSchema);
               dropUniqueTableConstraintStatement.setTable(
                  sourceTable);
               dropUniqueTableConstraintStatement.setUniqueTableConstraint(
                  sourceUniqueTableConstraint);
               
               // Drop comes before add so a recreated constraint can reuse the old name.
               result.add(dropUniqueTableConstraintStatement);
               result.add(addUniqueTableConstraintStatement);
            }
         }
      }
      
      // Cycle through source unique table constraints
      Iterator<UniqueTableConstraint> sourceUniqueTableConstraintsIter =
         sourceUniqueTableConstraints.iterator();
      
      while (sourceUniqueTableConstraintsIter.hasNext())
      {
         // Extract current source unique table constraint
         UniqueTableConstraint sourceUniqueTableConstraint = 
            sourceUniqueTableConstraintsIter.next();
         
         // Attempt to find matching unique table constraint in target set
         UniqueTableConstraint targetUniqueTableConstraint = 
            findMatchingUniqueTableConstraint(targetUniqueTableConstraints, 
            sourceUniqueTableConstraint, ignoreCase);
            
         // Source unique constraints with no match in the target are dropped only when the option
         // allows.
         if (targetUniqueTableConstraint == null)
         {
            if (dropUniqueConstraintsNotInTarget == true)
            {
               // Create drop unique table constraint statement
               DropUniqueTableConstraintStatement dropUniqueTableConstraintStatement = 
                  getSchemaStatementBuilder().getDropUniqueTableConstraintStatement();
               
               dropUniqueTableConstraintStatement.setDatabasePlatform(
                  getDatabasePlatform());
               dropUniqueTableConstraintStatement.setDatabaseModel(
                  sourceDatabaseModel);
               dropUniqueTableConstraintStatement.setCatalog(
                  sourceCatalog);
               dropUniqueTableConstraintStatement.setSchema(
                  sourceSchema);
               dropUniqueTableConstraintStatement.setTable(
                  sourceTable);
               dropUniqueTableConstraintStatement.setUniqueTableConstraint(
                  sourceUniqueTableConstraint);

               result.add(dropUniqueTableConstraintStatement);
            }
         }
      }
      
      // Return result
      return result;
   }
   

   /**
    * Compares foreign key constraints from two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to the source Table object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to the target Table object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareForeignKeyConstraints(DatabaseModel sourceDatabaseModel, 
      Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, 
      DatabaseModel targetDatabaseModel, Catalog targetCatalog, 
      Schema targetSchema, Table targetTable, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Create result list
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Define option flags, and extract from database compare options
      boolean ignoreCase = false;
      boolean dropForeignKeysNotInTarget = true;
      
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropForeignKeysNotInTarget = databaseModelCompareOptions.
            getDropForeignKeysNotInTarget();
      }
      
      // Retrieve foreign key table constraints
      List<ForeignKeyTableConstraint> sourceForeignKeyTableConstraints = 
         getForeignKeyTableConstraints(sourceTable);
      List<ForeignKeyTableConstraint> targetForeignKeyTableConstraints = 
         getForeignKeyTableConstraints(targetTable);
      
      // Cycle through target foreign key table constraints
      Iterator<ForeignKeyTableConstraint> targetForeignKeyTableConstraintsIter = 
         targetForeignKeyTableConstraints.iterator();
      
      while (targetForeignKeyTableConstraintsIter.hasNext() == true)
      {
         // Extract current target foreign key table constraint
         ForeignKeyTableConstraint targetForeignKeyTableConstraint = 
            targetForeignKeyTableConstraintsIter.next();
         
         // Attempt to find matching source foreign key table constraint
         ForeignKeyTableConstraint sourceForeignKeyTableConstraint = 
            findMatchingForeignKeyTableConstraint(
            sourceForeignKeyTableConstraints, targetForeignKeyTableConstraint, 
            ignoreCase);
         
         // Construct an add foreign key table constraint statement
         AddForeignKeyTableConstraintStatement addForeignKeyTableConstraintStatement = 
            getSchemaStatementBuilder().getAddForeignKeyTableConstraintStatement();
         
         addForeignKeyTableConstraintStatement.setDatabasePlatform(
            getDatabasePlatform());
         addForeignKeyTableConstraintStatement.setDatabaseModel(
            sourceDatabaseModel);
         addForeignKeyTableConstraintStatement.setCatalog(sourceCatalog);
         addForeignKeyTableConstraintStatement.setSchema(sourceSchema);
         addForeignKeyTableConstraintStatement.setTable(sourceTable);
         addForeignKeyTableConstraintStatement.setForeignKeyTableConstraint(
            CloneHelper.nullableClone(targetForeignKeyTableConstraint));
         
         // If a source foreign key table constraint has not been found then
         // only add the target statement, otherwise attempt to match drop and
         // recreate of the foreign key table constraint statement.
         if (sourceForeignKeyTableConstraint == null)
         {
            result.add(addForeignKeyTableConstraintStatement);
         }
         else
         {
            // Compare source and target foreign key table constraint
            if (sourceForeignKeyTableConstraint.equals(
               targetForeignKeyTableConstraint) == false)
            {
               // Construct drop foreign key table constraint statement
               DropForeignKeyTableConstraintStatement dropForeignKeyTableConstraintStatement = 
                  getSchemaStatementBuilder().getDropForeignKeyTableConstraintStatement();
               
               dropForeignKeyTableConstraintStatement.setDatabasePlatform(
                  getDatabasePlatform());
               dropForeignKeyTableConstraintStatement.setDatabaseModel(
                  sourceDatabaseModel);
               dropForeignKeyTableConstraintStatement.setCatalog(
                  sourceCatalog);
               dropForeignKeyTableConstraintStatement.setSchema(
                  sourceSchema);
               dropForeignKeyTableConstraintStatement.setTable(
                  sourceTable);
               dropForeignKeyTableConstraintStatement.setForeignKeyTableConstraint(
                  sourceForeignKeyTableConstraint);
               
               // Add statements to the result
               result.add(dropForeignKeyTableConstraintStatement);
               result.add(addForeignKeyTableConstraintStatement);
            }
         }
      }
      
      // Cycle through source foreign table constraints
      Iterator<ForeignKeyTableConstraint> sourceForeignKeyTableConstraintsIter = 
         sourceForeignKeyTableConstraints.iterator();
      
      while (sourceForeignKeyTableConstraintsIter.hasNext() == true)
      {
         // Extract current source foreign key table constraint
         ForeignKeyTableConstraint sourceForeignKeyTableConstraint = 
            sourceForeignKeyTableConstraintsIter.next();
         
         // Attempt to find matching target foreign key table constraint
         ForeignKeyTableConstraint targetForeignKeyTableConstraint = 
            findMatchingForeignKeyTableConstraint(targetForeignKeyTableConstraints, 
            sourceForeignKeyTableConstraint, ignoreCase);
         
         if ((targetForeignKeyTableConstraint == null) && 
            (dropForeignKeysNotInTarget == true))
         {
            // Construct drop foreign key table constraint statement
            DropForeignKeyTableConstraintStatement dropForeignKeyTableConstraintStatement = 
               getSchemaStatementBuilder().getDropForeignKeyTableConstraintStatement();
            
            dropForeignKeyTableConstraintStatement.setDatabasePlatform(
               getDatabasePlatform());
            dropForeignKeyTableConstraintStatement.setDatabaseModel(
               sourceDatabaseModel);
            dropForeignKeyTableConstraintStatement.setCatalog(sourceCatalog);
            dropForeignKeyTableConstraintStatement.setSchema(sourceSchema);
            dropForeignKeyTableConstraintStatement.setTable(sourceTable);
            dropForeignKeyTableConstraintStatement.setForeignKeyTableConstraint(
               sourceForeignKeyTableConstraint);
            
            // Add statement to the result
            result.add(dropForeignKeyTableConstraintStatement);
         }
      }
      
      // Return result of foreign key table constraint modifications
      return result;
   }
   
   
   /**
    * Compares check table constraints with two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to the source Table object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to the target Table object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareCheckConstraints(DatabaseModel sourceDatabaseModel, 
      Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, 
      DatabaseModel targetDatabaseModel, Catalog targetCatalog, 
      Schema targetSchema, Table targetTable, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Create result list
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Define option flags, and extract from database compare options
      boolean dropCheckConstraintsNotInTarget = true;
      
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         
         dropCheckConstraintsNotInTarget = databaseModelCompareOptions.
            getDropCheckConstraintsNotInTarget();
      }
      
      // Retrieve source and target check table constraints
      List<CheckTableConstraint> sourceCheckTableConstraints = 
         getCheckTableConstraints(sourceTable);
      List<CheckTableConstraint> targetCheckTableConstraints = 
         getCheckTableConstraints(targetTable);
      
      // Cycle through target check table constraints
      Iterator<CheckTableConstraint> targetCheckTableConstraintsIter = 
         targetCheckTableConstraints.iterator();
      
      while (targetCheckTableConstraintsIter.hasNext() == true)
      {
         // Extract current target check table constraint
         CheckTableConstraint targetCheckTableConstraint = 
            targetCheckTableConstraintsIter.next();
         
         // Attempt to find a matching target check table constraint from the
         // source check table constraint list.
         CheckTableConstraint sourceCheckTableConstraint = 
            findMatchingCheckTableConstraint(sourceCheckTableConstraints, 
            targetCheckTableConstraint);
         
         // Construct an add check table constraint statement
         AddCheckTableConstraintStatement addCheckTableConstraintStatement = 
            getSchemaStatementBuilder().getAddCheckTableConstraintStatement();
         
         addCheckTableConstraintStatement.setDatabasePlatform(
            getDatabasePlatform());
         addCheckTableConstraintStatement.setDatabaseModel(sourceDatabaseModel);
         addCheckTableConstraintStatement.setCatalog(sourceCatalog);
         addCheckTableConstraintStatement.setSchema(sourceSchema);
         addCheckTableConstraintStatement.setTable(sourceTable);
         addCheckTableConstraintStatement.setCheckTableConstraint(
            CloneHelper.nullableClone(targetCheckTableConstraint));
         
         if (sourceCheckTableConstraint == null)
         {
            result.add(addCheckTableConstraintStatement);
         }
         else
         {
            // Compare source and target check table constraints
            if (sourceCheckTableConstraint.equals(targetCheckTableConstraint) == false)
            {
               // Construct drop check table constraint statement
               DropCheckTableConstraintStatement dropCheckTableConstraintStatement = 
                  getSchemaStatementBuilder().getDropCheckTableConstraintStatement();
               
               dropCheckTableConstraintStatement.setDatabasePlatform(
                  getDatabasePlatform());
               dropCheckTableConstraintStatement.setDatabaseModel(
                  sourceDatabaseModel);
               dropCheckTableConstraintStatement.setCatalog(sourceCatalog);
               dropCheckTableConstraintStatement.setSchema(sourceSchema);
               dropCheckTableConstraintStatement.setTable(sourceTable);
               dropCheckTableConstraintStatement.setCheckTableConstraint(
                  sourceCheckTableConstraint);
               
               // Add statements to result
               result.add(dropCheckTableConstraintStatement);
               result.add(addCheckTableConstraintStatement);
            }
         }
      }
      
      // Cycle through source check table constraints
      Iterator<CheckTableConstraint> sourceCheckTableConstraintsIter = 
         sourceCheckTableConstraints.iterator();
      
      while (sourceCheckTableConstraintsIter.hasNext() == true)
      {
         // Extract current source check table constraint
         CheckTableConstraint sourceCheckTableConstraint = 
            sourceCheckTableConstraintsIter.next();
         
         // Attempt to find matching target check table constraint
         CheckTableConstraint targetCheckTableConstraint = 
            findMatchingCheckTableConstraint(targetCheckTableConstraints, 
            sourceCheckTableConstraint);
         
         if ((targetCheckTableConstraint == null) && 
            (dropCheckConstraintsNotInTarget == true))
         {
            // Construct drop check table constraint statement
            DropCheckTableConstraintStatement dropCheckTableConstraintStatement = 
               getSchemaStatementBuilder().getDropCheckTableConstraintStatement();
            
            dropCheckTableConstraintStatement.setDatabasePlatform(
               getDatabasePlatform());
            dropCheckTableConstraintStatement.setDatabaseModel(
               sourceDatabaseModel);
            dropCheckTableConstraintStatement.setCatalog(sourceCatalog);
            dropCheckTableConstraintStatement.setSchema(sourceSchema);
            dropCheckTableConstraintStatement.setTable(sourceTable);
            dropCheckTableConstraintStatement.setCheckTableConstraint(
               sourceCheckTableConstraint);
            
            // Add statement to the result
            result.add(dropCheckTableConstraintStatement);
         }
      }
      
      // Return result of check table constraint modifications
      return result;
   }
   
   
   /**
    * Compares indexes from two database models.
    * 
    * @param sourceDatabaseModel A reference to the source DatabaseModel
    * @param sourceCatalog A reference to the source Catalog object
    * @param sourceSchema A reference to the source Schema object
    * @param sourceTable A reference to the source Table object
    * @param targetDatabaseModel A reference to the target DatabaseModel
    * @param targetCatalog A reference to the target Catalog object
    * @param targetSchema A reference to the target Schema object
    * @param targetTable A reference to the target Table object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A list of schema statements

    */

   public List<AbstractDatabaseModelStatement> 
      compareIndexes(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, 
      Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, 
      Catalog targetCatalog, Schema targetSchema, Table targetTable, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Create result list, and separate list for dropping and adding indexes
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      List<AbstractDatabaseModelStatement> dropStatements = 
         new ArrayList<AbstractDatabaseModelStatement>();
      List<AbstractDatabaseModelStatement> addStatements = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Define option flags, and get from compare options
      boolean ignoreCase = false;
      boolean dropIndexesNotInTarget = true;
      
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropIndexesNotInTarget = databaseModelCompareOptions.
            getDropIndexesNotInTarget();
      }
      
      // Get source and target indexes from table components
      List<Index> sourceIndexes = getIndexes(sourceTable);
      List<Index> targetIndexes = getIndexes(targetTable);
      
      // Cycle through target indexes
      for (Index targetIndex : targetIndexes)
      {
         // Attempt a match against the target index
         Index sourceIndex = findMatchingIndex(sourceIndexes, targetIndex, 
            ignoreCase);
         
         // Create add index statement
         AddIndexStatement addIndexStatement = 
            getSchemaStatementBuilder().getAddIndexStatement();
         
         addIndexStatement.setDatabasePlatform(getDatabasePlatform());
         addIndexStatement.setDatabaseModel(sourceDatabaseModel);
         addIndexStatement.setCatalog(sourceCatalog);
         addIndexStatement.setSchema(sourceSchema);
         addIndexStatement.setTable(sourceTable);
         addIndexStatement.setIndex(CloneHelper.nullableClone(targetIndex));
         
         // Add add index statement when source index is missing
         if (sourceIndex == null)
         {
            addStatements.add(addIndexStatement);
         }
         else
         {
            boolean needToDropAndRecreate = false;
            
            // Determine if index needs to be dropped and recreated
            if (ignoreCase == true)
            {
               // With ignoreCase, an index is rebuilt when both names are user-given and differ
               // beyond case, or when any other attribute differs.
               if ((isIndexNameSignificant(sourceIndex) == true) && 
                  (isIndexNameSignificant(targetIndex) == true) && 
                  (EqualsHelper.nullableEqualsIgnoreCase(sourceIndex.getName(), 
                  targetIndex.getName()) == false))
               {
                  needToDropAndRecreate = true;
               }
               
               if (sourceIndex.equalsIgnoreName(targetIndex, 
                  ignoreCase) == false)
               {
                  needToDropAndRecreate = true;
               }
            }
            else
            {
               if (sourceIndex.equals(targetIndex) == false)
               {
                  needToDropAndRecreate = true;
               }
            }
            
            // Drop and recreate index if flag has been set
            if (needToDropAndRecreate == true)
            {
               // Create a drop index statement
               DropIndexStatement dropIndexStatement = 
                  getSchemaStatementBuilder().getDropIndexStatement();
               
               dropIndexStatement.setDatabasePlatform(getDatabasePlatform());
               dropIndexStatement.setDatabaseModel(sourceDatabaseModel);
               dropIndexStatement.setCatalog(sourceCatalog);
               dropIndexStatement.setSchema(sourceSchema);
               dropIndexStatement.setTable(sourceTable);
               dropIndexStatement.setIndex(sourceIndex);
               // A rebuilt index splits into a drop, which goes to dropStatements, and an add,
               // which goes to addStatements, so the two parts are separated by the drop/add
               // ordering.
               dropStatements.add(dropIndexStatement);
               addStatements.add(addIndexStatement);
            }
         }
      }
      
      // Search through source indexes looking for indexes to drop that are not
      // present in the index set of the target
      for (Index sourceIndex : sourceIndexes)
      {
         // Attempt to find a match within the target indexes
         Index targetIndex = findMatchingIndex(targetIndexes, sourceIndex, 
            ignoreCase);
         
         // Source indexes matching no target index are dropped only when the option allows.
         if ((targetIndex == null) && (dropIndexesNotInTarget == true))
         {
            // Create drop index statement
            DropIndexStatement dropIndexStatement = 
               getSchemaStatementBuilder().getDropIndexStatement();
            
            dropIndexStatement.setDatabasePlatform(getDatabasePlatform());
            dropIndexStatement.setDatabaseModel(sourceDatabaseModel);
            dropIndexStatement.setCatalog(sourceCatalog);
            dropIndexStatement.setSchema(sourceSchema);
            dropIndexStatement.setTable(sourceTable);
            dropIndexStatement.setIndex(sourceIndex);
            dropStatements.add(dropIndexStatement);
         }
      }
      
      // Add drop statements first, followed by add statements
      result.addAll(dropStatements);
      result.addAll(addStatements);
      
      // Return result
      return result;
   }

   
   /**
    * Method called to retrieve statements that need to be executed before a
    * drop table command can be issued.
    * 
    * @param dropTableStatement A DropTableStatement object
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @param generatedStatements A list of previously generated statements
    * @return A list of schem statements
    * 
    */
   
   public List<AbstractDatabaseModelStatement> getDropTablePrecursorStatements(
      DropTableStatement dropTableStatement, 
      DatabaseModelOptions databaseModelOptions, 
      List<AbstractDatabaseModelStatement> generatedStatements)
   {
      // Define result
      List<AbstractDatabaseModelStatement> result = 
         new ArrayList<AbstractDatabaseModelStatement>();
      
      // Define option flags, and get from compare options
      boolean ignoreCase = false;
      boolean dropForeignKeysNotInTarget = true;
      boolean dropIndexesNotInTarget = true;
      
      if (databaseModelOptions != null)
      {
         DatabaseModelCompareOptions databaseModelCompareOptions = 
            databaseModelOptions.getDatabaseModelCompareOptions();
         
         ignoreCase = databaseModelCompareOptions.getIgnoreCase();
         dropForeignKeysNotInTarget = databaseModelCompareOptions.
            getDropForeignKeysNotInTarget();
         dropIndexesNotInTarget = databaseModelCompareOptions.
            getDropIndexesNotInTarget();
      }
      
      // Extract database model for calling statement
      DatabaseModel databaseModel = dropTableStatement.getDatabaseModel();
      
      Catalog catalog = dropTableStatement.getCatalog();
      Schema schema = dropTableStatement.getSchema();
      Table table = dropTableStatement.getTable();
      // Assumes the drop table statement holds a non-null table and schema; both are dereferenced
      // without a check.
      String tableName = table.getName();
      
      // Each index of the dropped table gets its own drop statement, and only when index drops are
      // allowed. The drop table statement itself is still issued when they are not.
      if (dropIndexesNotInTarget == true)
      {
         // Iterate through indexes to produce drop index statements
         List<Index> indexes = table.getIndexes();
         
         for (Index index : indexes)
         {
            DropIndexStatement dropIndexStatement = 
               getSchemaStatementBuilder().getDropIndexStatement();
            
            dropIndexStatement.setDatabasePlatform(getDatabasePlatform());
            dropIndexStatement.setDatabaseModel(databaseModel);
            dropIndexStatement.setCatalog(catalog);
            dropIndexStatement.setSchema(schema);
            dropIndexStatement.setTable(table);
            dropIndexStatement.setIndex(index);
            
            result.add(dropIndexStatement);
         }
      }
      
      if (dropForeignKeysNotInTarget == true)
      {
         // Iterate through tables to find referential constraint and generate
         // drop statements
         List<Table> tables = schema.getTables();
         
         // Walks every table in the same schema, including the table being dropped. A
         // self-referencing foreign key is therefore dropped too, because the drop table statement
         // is not yet in the generated list.
         for (Table currentTable : tables)
         {
            // Extract foreign table constraints
            List<ForeignKeyTableConstraint> foreignKeyTableConstraints = 
               currentTable.getForeignKeyTableConstraints();
            
            // Only the table-level foreign key lists are read here; foreign keys declared on
            // columns are not examined in this method.
            if (foreignKeyTableConstraints != null)
            {
               // Iterate through foreign key table constraints looking for
               // constraints that reference the table
               for (ForeignKeyTableConstraint foreignKeyTableConstraint : 
                  foreignKeyTableConstraints)
               {
                  String referencedTable = foreignKeyTableConstraint.
                     getReferencedTable();
                  
                  // A foreign key matches by referenced table name alone, compared with or without
                  // case according to the options.
                  if (EqualsHelper.nullableEquals(tableName, referencedTable, 
                     ignoreCase) == true)
                  {
                     // Check to see if the current table is already dropped
                     // in the generated statements
                     if (isTableAlreadyDropped(generatedStatements, currentTable) == false)
                     {
                        // Issue a drop foreign key table constraint statement
                        DropForeignKeyTableConstraintStatement dropForeignKeyTableConstraintStatement = 
                           getSchemaStatementBuilder().getDropForeignKeyTableConstraintStatement();
                        
                        dropForeignKeyTableConstraintStatement.setDatabasePlatform(getDatabasePlatform());
                        dropForeignKeyTableConstraintStatement.setDatabaseModel(databaseModel);
                        dropForeignKeyTableConstraintStatement.setCatalog(catalog);
                        dropForeignKeyTableConstraintStatement.setSchema(schema);
                        dropForeignKeyTableConstraintStatement.setTable(currentTable);
                        dropForeignKeyTableConstraintStatement.setForeignKeyTableConstraint(foreignKeyTableConstraint);
                        
                        result.add(dropForeignKeyTableConstraintStatement);
                     }
                  }
               }
            }
         }
      }
      
      // Return result
      return result;
   }
   
   
   /**
    * Returns a string representation of the object.
    * 
    * @return A string

    */

   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");
      // For example: "[class=" followed by the runtime class name and "]", so subclasses show
      // their own name.
      result.append("class=" + getClass().getName());
      result.append("]");

      return(result.toString());
   }
   
   
   /**
    * Returns the database platform associated with the database model
    * statement comparator.
    * 
    * @return A DatabasePlatform object
    * 
    */
   
   protected DatabasePlatform getDatabasePlatform()
   {
      return(databasePlatform_);
   }
   
   
   /**
    * Returns a reference to an instance of DatabasePlatformInformation
    * associated with the database platform.
    * 
    * @return A DatabasePlatformInformation object
    * 
    */
   
   protected final DatabasePlatformInformation getDatabasePlatformInformation()
   {
      // Every builder lookup goes through the platform given at construction, which must be
      // non-null.
      return(getDatabasePlatform().getDatabasePlatformInformation());
   }
   
   
   /**
    * Returns a reference to a SQLDataTypeBuilder object that provides access
    * to the SQL data type building facilities of the database platform.
    * 
    * @return A SQLDataTypeBuilder object
    * 
    */
   
   protected final SQLDataTypeBuilder getSQLDataTypeBuilder()
   {
      return(getDatabasePlatformInformation().getSQLDataTypeBuilder());
   }
   
   
   /**
    * Returns a reference to a StatementBuilder object that provides access to
    * database platform statements facilities.
    * 
    * @return A StatementBuilder object
    * 
    */
   
   protected final StatementBuilder getStatementBuilder()
   {
      return(getDatabasePlatformInformation().getStatementBuilder());
   }
   
   
   /**
    * Returns a reference to a SchemaStatementBuilder object that provides
    * access to database platform schema statement facilities.
    * 
    * @return A SchemaStatementBuilder object
    * 
    */
   
   protected final SchemaStatementBuilder getSchemaStatementBuilder()
   {
      // Statement objects come from the platform's schema statement builder, so the SQL produced
      // follows that platform.
      return(getStatementBuilder().getSchemaStatementBuilder());
   }
   
   
   /**
    * Extracts the set of Catalog objects from the Database model.  If the
    * database model is not present or the catalog list within the database
    * model is not present then the returned list will be initialized but
    * empty.
    * 
    * @param databaseModel A reference to a DatabaseModel object
    * @return A List of Catalog objects

    */

   protected List<Catalog> getCatalogs(DatabaseModel databaseModel)
   {
      // Define result
      List<Catalog> result = null;
      
      // Get list of catalogs
      if (databaseModel != null)
      {
         // A null model or a missing catalog list yields a new empty list, so callers can iterate
         // without null checks.
         result = databaseModel.getCatalogs();
      }
      
      // Clear and initialize result, if not present
      if (result == null)
      {
         result = new ArrayList<Catalog>();
      }
      
      // Return result
      return(result);
   }

   
   /**
    * Extracts schema information from the catalog.  If the catalog is not 
    * present or the schema list within the catalog is not present then the 
    * retuned list will be initialized but empty.
    * 
    * @param catalog A reference to a Catalog object
    * @return A List of Schema Objects

    */

   protected List<Schema> getSchemas(Catalog catalog)
   {
      // Define result
      List<Schema> result = null;
      
      // Extract schemas from catalog
      if (catalog != null)
      {
         result = catalog.getSchemas();
      }
      
      // Clear and initialize result, if not present
      if (result == null)
      {
         result = new ArrayList<Schema>();
      }
      
      // Return result
      return(result);
   }

   
   /**
    * Extracts table information from the schema.  If the schema is not 
    * present or the table list within the schema is not present, then the 
    * returned list will be initialized but empty.
    * 
    * @param schema A reference to a Schema object
    * @return A List of Table objects

    */

   protected List<Table> getTables(Schema schema)
   {
      // Define result
      List<Table> result = null;
      
      // Extract tables from schema
      if (schema != null)
      {
         result = schema.getTables();
      }
      
      // Clear and initialize result, if not present
      if (result == null)
      {
         result = new ArrayList<Table>();
      }
      
      // Return result
      return(result);
   }

   
   /**
    * Extracts column information from the table.  If the table is not present
    * or the column list within the table is not present then the returned list
    * will be initialized but empty.
    * 
    * @param table A reference to a Table object
    * @return A List of Column objects

    */

   protected List<Column> getColumns(Table table)
   {
      // Define result
      List<Column> result = null;
      
      // Extract columns from tables
      if (table != null)
      {
         result = table.getColumns();
      }
      
      // Clear and initialize result, if not present
      if (result == null)
      {
         result = new ArrayList<Column>();
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Returns the primary key table constraint from the table.  If the
    * primary key table constraint is not found then the method will
    * attempt to build a primary key table constraint using the column
    * primary key information specified as part of the column definition.
    * 
    * @param table A reference to a Table object
    * @return A PrimaryKeyTableConstraint object
    * 
    */
   
   protected PrimaryKeyTableConstraint getPrimaryKeyTableConstraint(Table table)
   {
      // Define result
      PrimaryKeyTableConstraint result = null;
      
      // Retrieve the primary key table constraint
      if (table != null)
      {
         // An explicit table-level key wins. Otherwise the first column carrying a primary key
         // column constraint is converted, and later columns are ignored.
         result = table.getPrimaryKeyTableConstraint();
         
         if (result == null)
         {
            // Iterate through columns looking for a primary key column
            // constraint.
            List<Column> columns = getColumns(table);
            Iterator<Column> columnsIter = columns.iterator();
            
            // The loop ends as soon as a constraint is found, so at most one column constraint is
            // converted.
            while ((result == null) && (columnsIter.hasNext() == true))
            {
               Column column = columnsIter.next();
               
               // Attempt to extract the primary key column constraint
               PrimaryKeyColumnConstraint primaryKeyColumnConstraint = 
                  column.getPrimaryKeyColumnConstraint();
               
               if (primaryKeyColumnConstraint != null)
               {
                  result = primaryKeyColumnConstraint.
                     convertToTableConstraint(column);
               }
            }
         }
      }
            
      // Return result
      return(result);
   }
   
   
   /**
    * Extracts all unique table constraints from the table.  This information
    * includes unique table constraints that span multiple columns and unique
    * column constraints that span a single column.  All unique column 
    * constraints are converted to table constraints and added to the list.
    * If the table cannot be found, or the list is not present then an empty
    * list will be returned.
    * 
    * @param table A reference to a Table object
    * @return A List of UniqueTableConstraint objects
    * 
    */
   
   protected List<UniqueTableConstraint> getUniqueTableConstraints(Table table)
   {
      // Create result list
      List<UniqueTableConstraint> result = 
         new ArrayList<UniqueTableConstraint>();
      
      // Extract unique table constraints
      if (table != null)
      {
         List<UniqueTableConstraint> uniqueTableConstraints = 
            table.getUniqueTableConstraints();
         
         if (uniqueTableConstraints != null)
         {
            // Table-level constraints come first, followed by column-level ones converted to table
            // form, so both kinds compare uniformly.
            result.addAll(uniqueTableConstraints);
         }
         
         // Extract list of columns, and extract unique column constraints,
         // adding them to the result as table constraints.
         List<Column> columns = getColumns(table);
         Iterator<Column> columnsIter = columns.iterator();
         
         while (columnsIter.hasNext() == true)
         {
            Column column = columnsIter.next();
            List<UniqueColumnConstraint> uniqueColumnConstraints = 
               column.getUniqueColumnConstraints();
            
            // Each column's unique constraint list is iterated without a null check, so columns
            // must supply a list, even an empty one.
            Iterator<UniqueColumnConstraint> uniqueColumnConstraintsIter = 
               uniqueColumnConstraints.iterator();
            
            while (uniqueColumnConstraintsIter.hasNext() == true)
            {
               // Extract column constraints and convert to equivalent 
               // unique table constraint, which is then added to the 
               // result.
               UniqueColumnConstraint uniqueColumnConstraint = 
                  uniqueColumnConstraintsIter.next();
               UniqueTableConstraint uniqueTableConstraint = 
                  uniqueColumnConstraint.convertToTableConstraint(column);
               
               result.add(uniqueTableConstraint);
            }
         }
      }
      
      // Return result
      return(result);
   }
   

   /**
    * Extracts all foreign key table constraints from the table.  This information
    * includes foreign key table constraints that span multiple columns and foreign key 
    * column constraints that span a single column.  All foreign key column
    * constraints are converted to table constraints and added to the list.
    * If the table cannot be found, or the list is not present then an empty
    * list will be returned.
    * 
    * @param table A reference to a Table object
    * @return A List of ForeignKeyTableConstraint objects
    * 
    */

   protected List<ForeignKeyTableConstraint> 
      getForeignKeyTableConstraints(Table table)
   {
      // Create result list
      List<ForeignKeyTableConstraint> result = 
         new ArrayList<ForeignKeyTableConstraint>();
      
      // Extract foreign key table constraints
      if (table != null)
      {
         List<ForeignKeyTableConstraint> foreignKeyTableConstraints = 
            table.getForeignKeyTableConstraints();
         
         if (foreignKeyTableConstraints != null)
         {
            result.addAll(foreignKeyTableConstraints);
         }
         
         // Extract list of columns, and extract foreign key column constraints,
         // adding them to the result as table constraints.
         List<Column> columns = getColumns(table);
         Iterator<Column> columnsIter = columns.iterator();
         
         while (columnsIter.hasNext() == true)
         {
            Column column = columnsIter.next();
            List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints = 
               column.getForeignKeyColumnConstraints();
            
            // Each column's foreign key list must be non-null; it is iterated directly.
            Iterator<ForeignKeyColumnConstraint> foreignKeyColumnConstraintsIter = 
               foreignKeyColumnConstraints.iterator();
            
            while (foreignKeyColumnConstraintsIter.hasNext() == true)
            {
               // Extract column constraints and convert to equivalent 
               // foreign key table constraint, which is then added to the 
               // result.
               ForeignKeyColumnConstraint foreignKeyColumnConstraint = 
                  foreignKeyColumnConstraintsIter.next();
               
               ForeignKeyTableConstraint foreignKeyTableConstraint = 
                  foreignKeyColumnConstraint.convertToTableConstraint(column);
               
               result.add(foreignKeyTableConstraint);
            }
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Extracts all check table constraints from the table.  This information 
    * includes check table constraints that span multiple columns and check 
    * column constraints that span a single column.  All check column
    * constraints are converted to table constraints and added to the list.
    * If the table cannot be found, or the list is not present then an empty
    * list will be returned.
    * 
    * @param table A reference to a Table object
    * @return A List of CheckTableConstraint objects
    * 
    */

   protected List<CheckTableConstraint> getCheckTableConstraints(Table table)
   {
      // Create result list
      List<CheckTableConstraint> result = new ArrayList<CheckTableConstraint>();
      
      // Extract check table constraints
      if (table != null)
      {
         List<CheckTableConstraint> checkTableConstraints = 
            table.getCheckTableConstraints();
         
         if (checkTableConstraints != null)
         {
            result.addAll(checkTableConstraints);
         }
         
         // Extract list of columns, and extract check column constraints,
         // adding them to the result as table constraints.
         List<Column> columns = getColumns(table);
         Iterator<Column> columnsIter = columns.iterator();
         
         while (columnsIter.hasNext() == true)
         {
            Column column = columnsIter.next();
            List<CheckColumnConstraint> checkColumnConstraints = 
               column.getCheckColumnConstraints();
            
            // Each column's check list must be non-null; it is iterated directly.
            Iterator<CheckColumnConstraint> checkColumnConstraintsIter = 
               checkColumnConstraints.iterator();
            
            while (checkColumnConstraintsIter.hasNext() == true)
            {
               // Extract column constraints and convert to equivalent 
               // check table constraint, which is then added to the 
               // result.
               CheckColumnConstraint checkColumnConstraint = 
                  checkColumnConstraintsIter.next();
               // Check column constraints convert without the column, unlike the unique and
               // foreign key conversions.
               CheckTableConstraint checkTableConstraint = 
                  checkColumnConstraint.convertToTableConstraint();
               
               result.add(checkTableConstraint);
            }
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Extracts index information from the table.  If the table is not present
    * or the index list within the table is not present then the returned 
    * list will be initialized but empty.
    * 
    * @param table A refernece to a Table object
    * @return A List of Index objects

    */
   
   protected List<Index> getIndexes(Table table)
   {
      // Define result
      List<Index> result = null;
      
      // Extract indexes from tables
      if (table != null)
      {
         result = table.getIndexes();
      }
      
      // Clear intialize reuslt, if not present
      if (result == null)
      {
         // A missing index list yields a new empty list.
         result = new ArrayList<Index>();
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Attemps to find a unique table constraint within a list of unique table 
    * constraints.   Searches for a constraint as follows:
    * 
    *    1) Compare constraints names.  If both constraints have names and the
    *       rest of the attributes match, then the constraints are determined
    *       to be a match.
    *    2) Most table constraints will contain names, but any that do not will
    *       be examined for an attribute match. 
    *       
    * If a match cannot be found then a null value will be returned.
    * 
    * @param uniqueTableConstraints A list of UniqueTableConstraint objects
    * @param uniqueTableConstraintToMatch The constraint object to match
    * @param ignoreCase Flag that controls whether string comparisions are case
    *                   sensitive or case insenstive
    * @return A UniqueTableConstraint object (or null constraint match)
    * 
    */
   
   protected UniqueTableConstraint 
      findMatchingUniqueTableConstraint(List<UniqueTableConstraint> 
      uniqueTableConstraints, UniqueTableConstraint uniqueTableConstraintToMatch, 
      boolean ignoreCase)
   {
      // Define result
      UniqueTableConstraint result = null;
      
      // A null constraint to match always gives null, as does an empty list.
      if (uniqueTableConstraintToMatch != null)
      {
         // Determine if constraint of interest is name significant or not
         boolean nameSignificant = isUniqueTableConstraintNameSignificant(
            uniqueTableConstraintToMatch);
         
         // Cycle through unique table constraints and attempt to find matching
         // unique table constraint.
         Iterator<UniqueTableConstraint> uniqueTableConstraintsIter = 
            uniqueTableConstraints.iterator();
         
         while ((result == null) && (uniqueTableConstraintsIter.hasNext() == true))
         {
            UniqueTableConstraint uniqueTableConstraint = 
               uniqueTableConstraintsIter.next();
            
            // Determine if unique table constraint is name significant
            if ((nameSignificant == true) && 
               (isUniqueTableConstraintNameSignificant(uniqueTableConstraint) == true))
            {
               if (ignoreCase == true)
               {
                  // Compare names as well as other attributes
                  if ((uniqueTableConstraint.getName().equalsIgnoreCase(
                     uniqueTableConstraintToMatch.getName()) == true) && 
                     (uniqueTableConstraint.equalsIgnoreName(
                     uniqueTableConstraintToMatch, ignoreCase) == true))
                  {
                     result = uniqueTableConstraint;
                  }
               }
               else
               {
                  // Compare unique table constraint object using the equals
                  // method.
                  if (uniqueTableConstraint.equals(uniqueTableConstraintToMatch) == true)
                  {
                     result = uniqueTableConstraint;
                  }
               }
            }
            else
            {
               // Process constraint objects without names, by comparing them
               // based on all other attributes.                  
               if (uniqueTableConstraint.equalsIgnoreName(
                  uniqueTableConstraintToMatch, ignoreCase) == true)
               {
                  result = uniqueTableConstraint;
               }
            }
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Attempts to find a foreign table constraint within a list of foreign table
    * constraints.  Searches for a constraint as follows:
    * 
    *    1) Compare constraints names.  If both constraints have names and the
    *       rest of the attributes match, then the constraints are determined
    *       to be a match.
    *    2) Most table constraints will contain names, but any that do not will
    *       be examined for an attribute match.
    *       
    * If a match cannot be found then a null value will be returned.
    * 
    * @param foreignKeyTableConstraints A list of foreign key table constraints
    * @param foreignKeyTableConstraintToMatch A foreign key table constraint to
    *        match
    * @param ignoreCase Flag that controls whether string comparisions are case
    *                   sensitive or case insenstive
    * @return A ForeignKeyTableConstraint object described in the initial 
    *         description, or null if a match cannot be found.
    *         
    */

   protected ForeignKeyTableConstraint 
      findMatchingForeignKeyTableConstraint(List<ForeignKeyTableConstraint> 
      foreignKeyTableConstraints, ForeignKeyTableConstraint 
      foreignKeyTableConstraintToMatch, boolean ignoreCase)
   {
      // Define result
      ForeignKeyTableConstraint result = null;
      
      if (foreignKeyTableConstraintToMatch != null)
      {
         // Determine if constraint of interest is name significant or not
         boolean nameSignificant = isForeignKeyTableConstraintNameSignificant(
            foreignKeyTableConstraintToMatch);
         
         // Cycle through foreign key table constraints and attempt to find 
         // matching foreign key table constraint.
         Iterator<ForeignKeyTableConstraint> foreignKeyTableConstraintsIter = 
            foreignKeyTableConstraints.iterator();
         
         while ((result == null) && (foreignKeyTableConstraintsIter.hasNext() == true))
         {
            ForeignKeyTableConstraint foreignKeyTableConstraint = 
               foreignKeyTableConstraintsIter.next();
            
            // Determine if foreign key table constraint is name significant
            if ((nameSignificant == true) && 
               (isForeignKeyTableConstraintNameSignificant(foreignKeyTableConstraint) == true))
            {
               if (ignoreCase == true)
               {
                  // Compare names as well as other attributes
                  if ((foreignKeyTableConstraint.getName().
                     equalsIgnoreCase(foreignKeyTableConstraintToMatch.
                     getName()) == true) && 
                     (foreignKeyTableConstraint.equalsIgnoreName(
                     foreignKeyTableConstraintToMatch, ignoreCase) == true))
                  {
                     result = foreignKeyTableConstraint;
                  }
               }
               else
               {
                  // Compare foreign key table constraint object using the equals
                  // method.
                  if (foreignKeyTableConstraint.equals(
                     foreignKeyTableConstraintToMatch) == true)
                  {
                     result = foreignKeyTableConstraint;
                  }
               }
            }
            else
            {
               // Process constraint objects without names, by comparing them
               // based on all other attributes.
               if (foreignKeyTableConstraint.equalsIgnoreName(
                  foreignKeyTableConstraintToMatch, ignoreCase) == true)
               {
                  result = foreignKeyTableConstraint;
               }
            }
         }         
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Attempts to find a check table constraint within a list of check table
    * constraints.   Searches for a constraint as follows:
    * 
    *    1) Compare constraint names.  If both constraints have names and the 
    *       rest of the attributes match, then the constraints are determined
    *       to be a match.
    *    2) Most table constraints will contain names, but any that do not will
    *       be examined for an attribute match.
    *       
    * If a match cannot be found then a null vaue will be returned.
    * 
    * @param checkTableConstraints A list of check table constraints
    * @param checkTableConstraintToMatch A check table constraint to match 
    * @return A CheckTableConstraint object described in the initial 
    *         description, or null if a match cannot be found.
    * 
    */
   
   protected CheckTableConstraint
      findMatchingCheckTableConstraint(List<CheckTableConstraint> checkTableConstraints,
      CheckTableConstraint checkTableConstraintToMatch)
      
   {
      // Define result
      CheckTableConstraint result = null;
      
      if (checkTableConstraintToMatch != null)
      {
         // Determine if constraint of interest is name significant or not
         boolean nameSignificant = isCheckTableConstraintNameSignificant(
            checkTableConstraintToMatch);
         
         // Cycle through check table constraints and attempt to find matching
         // check table constraint
         Iterator<CheckTableConstraint> checkTableConstraintsIter = 
            checkTableConstraints.iterator();
         
         while ((result == null) && (checkTableConstraintsIter.hasNext() == true))
         {
            CheckTableConstraint checkTableConstraint = checkTableConstraintsIter.next();
            
            // Determine if check table constraint is name significant
            if ((nameSignificant == true) && (isCheckTableConstraintNameSignificant(checkTableConstraint) == true))
            {
               // Compare check table constraint object using the equals
               // method.
               if (checkTableConstraint.equals(checkTableConstraintToMatch) == true)
               {
                  result = checkTableConstraint;
               }
            }
            else
            {
               // Process constraint objects without names, by comparing them
               // based on all other attributes.
               if (checkTableConstraint.equalsIgnoreName(checkTableConstraintToMatch) == true)
               {
                  result = checkTableConstraint;
               }
            }
         }   
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Attempts to find an index within a list of indexes.  Searches for indexes
    * using the following techniques:
    * 
    *    1) Compare index attributes, but ignore the index name.  If index
    *       attributes are the same then the indexes are determined to be a 
    *       match.
    *    2) If index attributes do not match, but the index names do and the
    *       index name is determined to be name significant, then the indexes
    *       are determined to be a match.
    *       
    * If a match cannot be found then a null value will be returned.
    * 
    * @param indexes A List of index objects
    * @param indexToMatch An index object
    * @param ignoreCase Flag that controls whether string comparisions are case
    *                   sensitive or case insenstive
    * @return An Index object
    * 
    */
   
   protected Index findMatchingIndex(List<Index> indexes, Index indexToMatch,
      boolean ignoreCase)
   {
      // Define result
      Index result = null;
      
      if (indexToMatch != null)
      {
         // Determine if index is name significant
         boolean nameSignificant = isIndexNameSignificant(indexToMatch);
         
         // Cycle through indexes to find matching value
         Iterator<Index> indexesIter = indexes.iterator();
         
         while ((result == null) && (indexesIter.hasNext() == true))
         {
            Index index = indexesIter.next();
            
            // Compare other attributes of the index before attempting to
            // match by name.
            if (index.equalsIgnoreName(indexToMatch, ignoreCase) == true)
            {
               result = index;
            }
            else
            {
               // Attempt to match index based on name, but only when both
               // indexes being compared are name significant.
               if ((nameSignificant == true) && 
                  (isIndexNameSignificant(index) == true))
               {
                  if (ignoreCase == true)
                  {
                     if (EqualsHelper.nullableEqualsIgnoreCase(index.getName(), 
                        indexToMatch.getName()) == true)
                     {
                        result = index;
                     }
                  }
                  else
                  {
                     if (EqualsHelper.nullableEquals(index.getName(), 
                        indexToMatch.getName()) == true)
                     {
                        result = index;
                     }
                  }
               }
            }
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Returns true when primary key table constraint name is user generated.
    * 
    * @param primaryKeyTableConstraint A PrimaryKeyTableConstraint object
    * @return true when primary key table constraint name is user generated,
    *         otherwise false

    */
   
   protected boolean isPrimaryKeyTableConstraintNameSignificant(PrimaryKeyTableConstraint 
      primaryKeyTableConstraint)
   {
      // Define result, that is false by default
      boolean result = false;
      
      if (primaryKeyTableConstraint != null)
      {
         // User generated constraint names are significant by default
         result = true;
         
         // Extract name and check to see if it is NULL or blank
         String primaryKeyTableConstraintName = primaryKeyTableConstraint.getName();
         
         // A null or empty name is never significant.
         if ((primaryKeyTableConstraintName == null) || (primaryKeyTableConstraintName.equals("") == true))
         {
            result = false;
         }
         else
         {
            // Attempt to extract database platform information and check to 
            // see if the primary key name starts with the system generated 
            // primary key name prefix.
            String prefix = 
               getDatabasePlatformInformation().getSystemGeneratedPrimaryKeyNamePrefix();
             
            // An empty or null system prefix disables the prefix test, so any non-blank name
            // counts as significant.
            if ((prefix != null) && (prefix.equals("") == false))
            {
               // Names starting with the platform's system-generated prefix are treated as not
               // user-given, so generated names never cause a drop and recreate.
               if (primaryKeyTableConstraintName.startsWith(prefix) == true)
               {
                  result = false;
               }
            }
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Returns true when unique table constraint name is user generated.
    * 
    * @param uniqueTableConstraint A UniqueTableConstraint object
    * @return true when unique table constraint name is user generated,
    *         otherwise false

    */
   
   protected boolean isUniqueTableConstraintNameSignificant(UniqueTableConstraint 
      uniqueTableConstraint)
   {
      // Define result, that is false by default
      boolean result = false;
      
      if (uniqueTableConstraint != null)
      {
         // User generated constraint names are significant by default
         result = true;
         
         // Extract name and check to see if it is NULL or blank
         String uniqueTableConstraintName = uniqueTableConstraint.getName();
         
         // A blank or null unique constraint name means matching uses attributes only.
         if ((uniqueTableConstraintName == null) || (uniqueTableConstraintName.equals("") == true))
         {
            result = false;
         }
      }
      
      // Return result
      return(result);
   }
   

   /**
    * Returns true when foreign key table constraint name is user generated.
    * 
    * @param foreignKeyTableConstraint A ForeignKeyTableConstraint object
    * @return true when foreign key table constraint name is user generated,
    *         otherwise false

    */

   protected boolean isForeignKeyTableConstraintNameSignificant(ForeignKeyTableConstraint 
      foreignKeyTableConstraint)
   {
      // Define result, that is false by default
      boolean result = false;
      
      if (foreignKeyTableConstraint != null)
      {
         // User generated constraint names are significant by default
         result = true;
         
         // Extract name and check to see if it is NULL or blank
         String foreignKeyTableConstraintName = foreignKeyTableConstraint.getName();
         
         // A blank or null foreign key name means matching uses attributes only.
         if ((foreignKeyTableConstraintName == null) || (foreignKeyTableConstraintName.equals("") == true))
         {
            result = false;
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Returns true when check table constraint name is user generated.
    * 
    * @param checkTableConstraint A CheckTableConstraint object
    * @return true when check table constraint name is user generated,
    *         otherwise false
    * 
    */
   
   protected boolean isCheckTableConstraintNameSignificant(CheckTableConstraint 
      checkTableConstraint)
   {
      // Define result, that is false by default
      boolean result = false;
      
      if (checkTableConstraint != null)
      {
         // User generated constraint names are significant by default
         result = true;
         
         // Extract name and check to see if it is NULL or blank
         String checkTableConstraintName = checkTableConstraint.getName();
         
         // A blank or null check constraint name means matching uses attributes only.
         if ((checkTableConstraintName == null) || (checkTableConstraintName.equals("") == true))
         {
            result = false;
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Returns true when nullable column constraint name is user generated.
    * 
    * @param nullableColumnConstraint A NullableColumnConstraint object
    * @return true when nullable column constraint name is user generated,
    *         otherwise false
    * 
    */
   
   protected boolean isNullableColumnConstraintNameSignificant(NullableColumnConstraint 
      nullableColumnConstraint)
   {
      // Define result, that is false by default
      boolean result = false;
      
      if (nullableColumnConstraint != null)
      {
         // User generated constraint names are significant by default
         result = true;
         
         // Extract name and check to see if it is NULL or blank
         String nullableColumnConstraintName = nullableColumnConstraint.getName();
         
         // A blank or null nullable constraint name is not significant.
         if ((nullableColumnConstraintName == null) || (nullableColumnConstraintName.equals("") == true))
         {
            result = false;
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Compares nullability of two nullable column constraints and returns
    * true when both columns have the same nullability value, or when either
    * nullability is not specified.
    * 
    * @param nullableColumnConstraint1 A reference to a NullableColumnConstraint
    *        object
    * @param nullableColumnConstraint2 A reference to a NullableColumnConstraint
    *        object
    * @return A boolean
    * 
    */
   
   protected boolean isColumnNullabilitySame(NullableColumnConstraint 
      nullableColumnConstraint1, NullableColumnConstraint nullableColumnConstraint2)
   {
      // Define result as true by default, and extract nullable state
      boolean result = true;
      
      AbstractConstraint.ColumnNullableOption nullableOption1 = null;
      AbstractConstraint.ColumnNullableOption nullableOption2 = null;
      
      if (nullableColumnConstraint1 != null)
      {
         nullableOption1 = nullableColumnConstraint1.getNullableOption();
      }
      
      // A missing constraint and a constraint with a null option are both treated as
      // NOT_SPECIFIED.
      if (nullableOption1 == null)
      {
         nullableOption1 = AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED;
      }
      
      if (nullableColumnConstraint2 != null)
      {
         nullableOption2 = nullableColumnConstraint2.getNullableOption();
      }
      
      if (nullableOption2 == null)
      {
         nullableOption2 = AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED;
      }
      
      // Differs only when both options are specified and unequal. For example, NO_NULLS versus
      // NOT_SPECIFIED returns true, and NO_NULLS versus a different specified option returns
      // false.
      if ((nullableOption1.equals(nullableOption2) == false) && 
         (nullableOption1.equals(AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED) == false) &&
         (nullableOption2.equals(AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED) == false))
      {
         result = false;
      }
      
      // Return result
      return(result);      
   }
   
   
   /**
    * Returns true when the column requires a temporary default in order to 
    * be added to a table.
    * 
    * @param column A reference to a Column object
    * @return true when a temporary column needs to be applied, otherwise
    *         false is returned
    * 
    */
   
   protected boolean requiresTemporaryDefault(Column column)
   {
      // Define result
      boolean result = false;
      
      // Perform nullable condition check, and default value check
      NullableColumnConstraint nullableColumnConstraint = 
         column.getNullableColumnConstraint();
      
      if (nullableColumnConstraint != null)
      {
         AbstractConstraint.ColumnNullableOption columnNullableOption = nullableColumnConstraint.
            getNullableOption();
         
         // A temporary default is needed only for a column declared with no nulls and no default
         // value. A column without a nullable constraint never needs one.
         if ((columnNullableOption != null) && 
            (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NO_NULLS) == true) &&
            (column.getDefaultValue() == null))
         {
            result = true;
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Returns true when index name is user generated.
    * 
    * @param index A reference to an Index object
    * @return A boolean
    * 
    */
   
   protected boolean isIndexNameSignificant(Index index)
   {
      // Define result that is false by default
      boolean result = false;
      
      if (index != null)
      {
         // User generated index names are significant by default.
         result = true;
         
         // Extract name and check to see if it is NULL or blank
         String indexName = index.getName();
         
         // A null or empty index name is never significant.
         if ((indexName == null) || (indexName.equals("") == true))
         {
            result = false;
         }
      }
      
      // Return result
      return(result);
   }
   
   
   /**
    * Re-orders the statements so that drop foreign key table constraint 
    * statements for referential relationships that reference the primary 
    * key being dropped are removed prior to the primary key being dropped.
    * 
    * @param statements A List of AbstractDatabaseModelStatement objects
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A List of AbstractDatabaseModelStatement objects

    */
   
   private List<AbstractDatabaseModelStatement> 
      reorderDropPrimaryKeyRelatedConstraints(List<AbstractDatabaseModelStatement> statements, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Iterate through list of statements locating drop primary key 
      // statements.
      for (int index = 0; index < statements.size(); index++)
      {
         AbstractDatabaseModelStatement currentStatement = statements.get(index);
         
         // Only drop primary key statements trigger a scan; every other statement keeps its
         // position.
         if (currentStatement instanceof DropPrimaryKeyTableConstraintStatement)
         {
            DropPrimaryKeyTableConstraintStatement dropPrimaryKeyStatement = 
               (DropPrimaryKeyTableConstraintStatement)currentStatement;
            
            // Extract table
            int increment = 0;
            
            Table table = dropPrimaryKeyStatement.getTable();
            String tableName = table.getName();
            
            PrimaryKeyTableConstraint primaryKeyTableConstraint = 
               dropPrimaryKeyStatement.getPrimaryKeyTableConstraint();
            // Assumes the drop statement carries a non-null constraint, and that the constraint
            // has a column list.
            List<String> columns = primaryKeyTableConstraint.getColumns();
            
            boolean ignoreCase = false;
            
            if (databaseModelOptions != null)
            {
               DatabaseModelCompareOptions databaseModelCompareOptions = 
                  databaseModelOptions.getDatabaseModelCompareOptions();
               ignoreCase = databaseModelCompareOptions.getIgnoreCase();
            }
            
            // Continue checking statements for drop relationshio that 
            // references the table columns being removed.
            for (int currentIndex = (index + 1); currentIndex < statements.size(); currentIndex++)
            {
               AbstractDatabaseModelStatement currentStatement2 = 
                  statements.get(currentIndex);
               
               // Only foreign key drops are candidates for moving.
               if (currentStatement2 instanceof DropForeignKeyTableConstraintStatement)
               {
                  DropForeignKeyTableConstraintStatement dropForeignKeyTableConstraintStatement = 
                     (DropForeignKeyTableConstraintStatement)currentStatement2;
                  ForeignKeyTableConstraint foreignKeyTableConstraint = 
                     dropForeignKeyTableConstraintStatement.getForeignKeyTableConstraint();
                  
                  String referencedTable = foreignKeyTableConstraint.getReferencedTable();
                  
                  // A drop foreign key moves only when its referenced table name matches the table
                  // losing its primary key. Case is honoured or ignored according to the compare
                  // options.
                  if (EqualsHelper.nullableEquals(referencedTable, tableName, ignoreCase) == true)
                  {
                     // Extract referenced columns and check to see if the
                     // primary key columns of the column being dropped are 
                     // in the set of foreign key references that the drop
                     // foreign key statement is attempting to remove.
                     List<String> referencedColumns = foreignKeyTableConstraint.getReferencedColumns();
                     
                     // The referenced column list must equal the primary key column list as a
                     // whole, not just overlap it. If a foreign key references only part of the
                     // key, it stays where it is.
                     if (EqualsHelper.nullableEquals(referencedColumns, columns, ignoreCase) == true)
                     {
                        // Move statement ahead of current statement, and
                        // increment statement index count.
                        statements.remove(currentIndex);
                        statements.add(index, currentStatement2);
                        
                        increment++;
                     }
                  }
               }
            }
            
            // Increment index count by number of statements found within the
            // set of statements following the current statement.
            index += increment;
         }
      }
      
      // Return re-ordered statements
      return(statements);
   }
   
   
   /**
    * Re-orders statements that may contain drop foreign key table constraints
    * that reference a column that is being dropped.  In these instances the
    * drop foreign key table constraint statement is moved prior to the drop
    * column statements within the set of statements.
    * 
    * @param statements A List of AbstractDatabaseModelStatements
    * @param databaseModelOptions A reference to a DatabaseModelOptions object
    * @return A List of AbstractDatabaseModelStatements

    */
   
   private List<AbstractDatabaseModelStatement> 
      reorderDropColumnRelatedConstraints(List<AbstractDatabaseModelStatement> statements, 
      DatabaseModelOptions databaseModelOptions)
   {
      // Iterate through list of statements locating drop column statements.
      for (int index = 0; index < statements.size(); index++)
      {
         AbstractDatabaseModelStatement currentStatement = statements.get(index);

         // Only drop column statements trigger a scan.
         if (currentStatement instanceof DropColumnStatement)
         {
            DropColumnStatement dropColumnStatement = 
               (DropColumnStatement)currentStatement;
            
            // Extract column and table names
            int increment = 0;
            
            Table table = dropColumnStatement.getTable();
            String tableName = table.getName();
            
            Column column = dropColumnStatement.getColumn();
            // Assumes the drop column statement carries both a table and a column.
            String columnName = column.getName();
            
            boolean ignoreCase = false;
            
            if (databaseModelOptions != null)
            {
               DatabaseModelCompareOptions databaseModelCompareOptions = 
                  databaseModelOptions.getDatabaseModelCompareOptions();
               ignoreCase = databaseModelCompareOptions.getIgnoreCase();
            }
            
            // Continue checking statements for drop relationships that 
            // reference the table columns being removed.
            for (int currentIndex = (index + 1); currentIndex < statements.size(); currentIndex++)
            {
               AbstractDatabaseModelStatement currentStatement2 = 
                  statements.get(currentIndex);
               
               if (currentStatement2 instanceof DropForeignKeyTableConstraintStatement)
               {
                  DropForeignKeyTableConstraintStatement dropForeignKeyTableConstraintStatement = 
                     (DropForeignKeyTableConstraintStatement)currentStatement2;
                  ForeignKeyTableConstraint foreignKeyTableConstraint = 
                     dropForeignKeyTableConstraintStatement.getForeignKeyTableConstraint();
                  
                  String referencedTable = foreignKeyTableConstraint.getReferencedTable();
                  
                  if (EqualsHelper.nullableEquals(referencedTable, tableName, ignoreCase) == true)
                  {
                     List<String> referencedColumns = foreignKeyTableConstraint.getReferencedColumns();
                     
                     // Column membership uses List.contains, which compares case-sensitively even
                     // when ignoreCase is set. Only the table name comparison above follows the
                     // option.
                     if (referencedColumns.contains(columnName) == true)
                     {
                        // Move statement ahead of current statement, and
                        // increment statement index count.
                        statements.remove(currentIndex);
                        statements.add(index, currentStatement2);
                        
                        increment++;
                     }
                  }
               }
            }
            
            // Increment index count by number of statements found within the
            // set of statements following the current statement.
            index += increment;
         }
      }
      
      // Return re-ordered statements
      return(statements);
   }
   

   /**
    * Checks the set of created and generated statements to determine if
    * the table referenced has already been dropped.
    * 
    * @param statements List of AbstractDatabaseModelStatement statements
    * @param currentTable The current table being processed
    * @return true if table already dropped, otherwise false
    * 
    */

   private boolean isTableAlreadyDropped(List<AbstractDatabaseModelStatement> statements,
      Table currentTable)
   {
      // Define result
      boolean result = false;

      // Iterate over statements and see if any drop table statement
      // matches the table being evaluated.
      Iterator<AbstractDatabaseModelStatement> abstractDatabaseModelStatementIterator = 
         statements.iterator();

      // Stops at the first drop table statement whose table equals the given one. Table.equals
      // decides the match, so the rule for when two tables count as equal lives in Table.
      while (result == false && abstractDatabaseModelStatementIterator.hasNext() == true)
      {
         AbstractDatabaseModelStatement statement = abstractDatabaseModelStatementIterator.next();

         if (statement instanceof DropTableStatement)
         {
            // Only DropTableStatement entries are examined; every other statement in the list is
            // skipped without changing the result.
            result = ((DropTableStatement)statement).getTable().equals(currentTable);
         }
      }

      // Return result
      return(result);
   }

}
