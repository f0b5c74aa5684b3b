package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.Objects;

/**
 * This is the class that represents an <code>ALTER TABLE tablename ALTER
 * COLUMN DROP DEFAULT</code>.
 * 
 * The class will store the schema object (e.g., the column) in the
 * statement, but it will also save the original default value for the column.
 *
 * It may be easier to think of this class as a 6-tuple.  Given
 *
 *    - database ("product")
 *    - catalog ("catalog")
 *    - schema ("schema")
 *    - table ("test-table")
 *    - column ("test-column")
 *    - original default value ("5")
 *
 * One possible 6-tuple is:
 *
 *   <ol>
 *      <li> product
 *      <li> catalog
 *      <li> schema
 *      <li> test-table
 *      <li> test-column
 *      <li> 5
 *   </ol>
 *
 * which would produce the following SQL:
 *
 * <pre>
 * ALTER TABLE schema.test-table
 *       ALTER COLUMN test-column
 *       DROP DEFAULT
 * </pre>
 *
 */
public class DropColumnDefaultStatement
   extends AbstractColumnStatement
{
   //
   // DropColumnDefaultStatement objects store a copy of the original default
   // value.
   //

   /**
    * The original default value.
    */

   private String originalDefaultValue_;

   /**
    * The original default is captured when the column is set, before updateModel() clears it on
    * the column, so later calls still see the value it had.
    */
   public void setColumn(Column column)
   {
      // A null column records a null original default instead of throwing.
      originalDefaultValue_ = (column != null) ? column.getDefaultValue() : null;

      super.setColumn(column);
   }

   public String getOriginalDefaultValue()
   {
      return(originalDefaultValue_);
   }

   //
   // The getSQLCommand() method builds the SQL command from the Table in
   // the statement.  The table name is prefixed with the schema name when
   // one is known.
   //

   /**
    * Get the SQL command.
    *
    * @return the SQL command.
    */

   public String getSQLCommand()
   {
      StringBuilder result = new StringBuilder();
      Schema schema = getSchema();
      Table table = getTable();
      Column column = getColumn();

      result.append("ALTER TABLE ");
      // The schema prefix is only written when both the schema and its name are non-null, and the
      // schema name is not delimited.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
      result.append(" ALTER COLUMN " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));
      result.append(" DROP DEFAULT");

      return(result.toString());
   }

   //
   // The updateModel() command attempts to update the model to reflect the
   // change that was made by executing the statement on the database.
   //

   /**
    * Update the model to reflect that the DropColumnDefaultStatement was run.
    */

   public void updateModel()
   {
      Column column = getColumn();

      // Clears the default on the statement's own Column object, which is expected to be the one
      // held by the model.
      column.setDefaultValue(null);
   }

   public DropColumnDefaultStatement clone()
   {
      DropColumnDefaultStatement result = new DropColumnDefaultStatement();
      DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(getCatalog());
      Schema schema = CloneHelper.nullableClone(getSchema());
      Table table = CloneHelper.nullableClone(getTable());
      Column column = CloneHelper.nullableClone(getColumn());

      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setSchema(schema);
      result.setTable(table);
      // Setting the column through setColumn() captures the original default again from the cloned
      // column, so it reflects that column's current default instead of being copied across.
      result.setColumn(column);

      return(result);
   }

   public boolean equals(Object obj)
   {
      boolean result = false;

      if (obj != null && obj instanceof DropColumnDefaultStatement) {
         DropColumnDefaultStatement dropColumnDefaultStatement = (DropColumnDefaultStatement)obj;
         DatabaseModel databaseModel = getDatabaseModel();
         DatabaseModel otherDatabaseModel = dropColumnDefaultStatement.getDatabaseModel();
         Catalog catalog = getCatalog();
         Catalog otherCatalog = dropColumnDefaultStatement.getCatalog();
         Schema schema = getSchema();
         Schema otherSchema = dropColumnDefaultStatement.getSchema();
         Table table = getTable();
         Table otherTable = dropColumnDefaultStatement.getTable();
         Column column = getColumn();
         Column otherColumn = dropColumnDefaultStatement.getColumn();

         // originalDefaultValue_ is not compared, as it is left out of hashCode() too; toString()
         // still shows it.
         if (    EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel)
              && EqualsHelper.nullableEquals(catalog, otherCatalog)
              && EqualsHelper.nullableEquals(schema, otherSchema)
              && EqualsHelper.nullableEquals(table, otherTable)
              && EqualsHelper.nullableEquals(column, otherColumn)) {
            result = true;
         }
      }

      return(result);
   }

   public int hashCode()
   {
      return(Objects.hash(getDatabaseModel(), getCatalog(), getSchema(), getTable(), getColumn()));
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",databaseModel=" + getDatabaseModel());
      result.append(",catalog=" + getCatalog());
      result.append(",schema=" + getSchema());
      result.append(",table=" + getTable());
      result.append(",column=" + getColumn());
      result.append(",originalDefaultValue=" + getOriginalDefaultValue());
      result.append("]");

      return(result.toString());
   }
}
