/*
 * Generates the Informix ALTER TABLE ... DROP statement that removes one column from a table, and
 * copies such statements by cloning their model parts.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.DropColumnStatement;

/**
 * Drop the column from the table.
 * 
 */
public class InformixDropColumnStatement extends DropColumnStatement {

   /**
    * {@inheritDoc}
    *
    * 
    * Drop the column from the table
    */
   @Override
   public String getSQLCommand() {
      StringBuilder result = new StringBuilder();

      Schema schema = this.getSchema();
      Table table = this.getTable();
      Column column = this.getColumn();

      result.append("ALTER TABLE ");
      // The schema prefix is added only when a schema with a non-null name is present. Its name is
      // appended undelimited.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(this.getDatabasePlatform().handleDelimitingIdentifier(
            table.getName()));

      // Example: schema s, table t and column c give ALTER TABLE s.t DROP c when the platform adds
      // no delimiters. The column name goes through handleDelimitingIdentifier just like the table
      // name.
      result.append(" DROP "
            + this.getDatabasePlatform().handleDelimitingIdentifier(
                  column.getName()));

      return result.toString();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public InformixDropColumnStatement clone() {
      InformixDropColumnStatement result = new InformixDropColumnStatement();

      // The model, catalog, schema, table and column are each passed through
      // CloneHelper.nullableClone and then set on the new statement.
      DatabaseModel databaseModel = CloneHelper.nullableClone(this
            .getDatabaseModel());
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
