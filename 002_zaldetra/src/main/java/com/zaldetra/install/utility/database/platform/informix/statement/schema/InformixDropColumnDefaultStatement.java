/*
 * Produces the Informix statement that removes a column's default by restating the column
 * definition under ALTER TABLE ... MODIFY. getSQLCommand clones the column and clears the clone's
 * default. It then hands the clone to an add-column statement from the schema statement builder,
 * and that statement writes the definition clause. clone copies the model parts into a new
 * instance.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;

/**
 * Drop the default value for the column.
 */

public class InformixDropColumnDefaultStatement extends DropColumnDefaultStatement {

   /**
    * {@inheritDoc}
    */
   @Override
   public String getSQLCommand()
   {
      StringBuilder result = new StringBuilder();
      
      Schema schema = this.getSchema();
      Table table = this.getTable();      
      // The default is cleared on a clone, and only the clone is passed to the add-column
      // statement. The column held by this statement is not the one modified here.
      Column column = this.getColumn().clone();
      column.setDefaultValue(null);
      
      AddColumnStatement addColumnStatement = this.getSchemaStatementBuilder().getAddColumnStatement();
      // The add-column statement gets this statement's platform, model, catalog, schema and table,
      // so its definition clause is built in the same context.
      addColumnStatement.setDatabasePlatform(this.getDatabasePlatform());
      addColumnStatement.setDatabaseModel(this.getDatabaseModel());
      addColumnStatement.setCatalog(this.getCatalog());
      addColumnStatement.setSchema(this.getSchema()); 
      addColumnStatement.setTable(this.getTable());
      addColumnStatement.setColumn(column);  
      
      result.append("ALTER TABLE ");
      // The schema prefix appears only for a schema with a non-null name. That name is written as
      // it stands, while the table name is delimited by the platform.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(this.getDatabasePlatform().handleDelimitingIdentifier(table.getName()));      
      
      // For table t and column c, the output is ALTER TABLE t MODIFY followed by c's definition
      // clause without a default. The exact text of that clause comes from the add-column
      // statement.
      result.append(" MODIFY ");
      result.append(addColumnStatement.createColumnDefinitionClause());
      
      return result.toString();
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public InformixDropColumnDefaultStatement clone()
   {
      InformixDropColumnDefaultStatement result = new InformixDropColumnDefaultStatement();

      // Each model part is run through CloneHelper.nullableClone before it is set on the copy.
      DatabaseModel databaseModel = CloneHelper.nullableClone(this.getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(this.getCatalog());
      Schema schema = CloneHelper.nullableClone(this.getSchema());
      Table table = CloneHelper.nullableClone(this.getTable());
      Column column = CloneHelper.nullableClone(this.getColumn());

      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setSchema(schema);
      result.setTable(table);
      result.setColumn(column);

      return result;
   }
}
