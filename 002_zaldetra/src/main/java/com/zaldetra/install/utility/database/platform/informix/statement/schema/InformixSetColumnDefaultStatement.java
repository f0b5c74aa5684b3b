/*
 * Produces the Informix statement that gives a column a new default. getSQLCommand clones the
 * column and sets the next default value and its constraint name on the clone. An add-column
 * statement from the schema statement builder then renders the definition, placed between the
 * platform's add-column start and end strings. clone copies the model parts and both next-default
 * strings into a new instance.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

/**
 *Sets (or changes) the default value for the column, leaving the data type as is.
 */

public class InformixSetColumnDefaultStatement extends SetColumnDefaultStatement {

   /**
    * {@inheritDoc}
    */
   /*(informix does not use a 'change from.. to ..' clause; the whole column definition is given to MODIFY)*/

   @Override
   public String getSQLCommand()
   {
      StringBuilder result = new StringBuilder();
      
      Schema schema = this.getSchema();
      Table table = this.getTable();

      result.append("ALTER TABLE ");
      // The schema prefix is written only for a schema with a non-null name, and that name is not
      // delimited. The table name is passed through handleDelimitingIdentifier.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(this.getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
      result.append(" MODIFY ");
      
      // The add-column statement receives this statement's platform, model, catalog, schema and
      // table first. It receives the column only after the new default has been applied.
      AddColumnStatement addColumnStatement = this.getSchemaStatementBuilder().getAddColumnStatement();
      addColumnStatement.setDatabasePlatform(this.getDatabasePlatform());
      addColumnStatement.setDatabaseModel(this.getDatabaseModel());
      addColumnStatement.setCatalog(this.getCatalog());
      addColumnStatement.setSchema(this.getSchema());
      addColumnStatement.setTable(this.getTable());
      
      // The new default and its constraint name are set on a clone, and only that clone is passed
      // to the add-column statement.
      Column column = CloneHelper.nullableClone(this.getColumn());
      column.setDefaultValue(this.getNextDefaultValue());
      column.setDefaultValueConstraintName(this.getNextDefaultValueConstraintName());
      
      addColumnStatement.setColumn(column);
      
      // The definition sits between the start and end strings from the platform information, in
      // that order. InformixDropColumnDefaultStatement writes its definition without these
      // strings.
      result.append(this.getDatabasePlatformInformation().getAddColumnDefinitionStart());
      result.append(addColumnStatement.createColumnDefinitionClause());      
      result.append(this.getDatabasePlatformInformation().getAddColumnDefinitionEnd());
      
      return result.toString();
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public InformixSetColumnDefaultStatement clone()
   {
      InformixSetColumnDefaultStatement result = new InformixSetColumnDefaultStatement();

      DatabaseModel databaseModel = CloneHelper.nullableClone(this.getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(this.getCatalog());
      Schema schema = CloneHelper.nullableClone(this.getSchema());
      Table table = CloneHelper.nullableClone(this.getTable());
      Column column = CloneHelper.nullableClone(this.getColumn());
      // The next default value and its constraint name are cloned along with the model parts, so
      // the copy carries the same pending change.
      String nextDefaultValue = CloneHelper.nullableClone(this.getNextDefaultValue());
      String nextDefaultValueConstraintName = CloneHelper.nullableClone(this.getNextDefaultValueConstraintName());
      
      
      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setSchema(schema);
      result.setTable(table);
      result.setColumn(column);
      result.setNextDefaultValue(nextDefaultValue);
      result.setNextDefaultValueConstraintName(nextDefaultValueConstraintName);

      return result;
   }
}
