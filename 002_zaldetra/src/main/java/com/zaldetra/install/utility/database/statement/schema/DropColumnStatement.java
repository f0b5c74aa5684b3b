package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

/**
 * This is the class that represents a <code>ALTER TABLE tablename DROP
 * COLUMN</code>.
 * 
 * The class will store the schema object (e.g., the column) in the
 * statement, along with a DropBehavior (not specified by default).
 *
 * It may be easier to think of this class as a 6-tuple.  Given
 *
 *    - database ("product")
 *    - catalog ("catalog")
 *    - schema ("schema")
 *    - table ("test-table")
 *    - column ("test-column")
 *    - drop behavior ("cascade")
 *
 * One possible 6-tuple is:
 *
 *   <ol>
 *      <li> product
 *      <li> catalog
 *      <li> schema
 *      <li> test-table
 *      <li> test-column
 *      <li> cascade
 *   </ol>
 *
 * which would produce the following SQL:
 *
 * <pre>
 * ALTER TABLE schema.test-table
 *       DROP COLUMN test-column
 *       CASCADE
 * </pre>
 *
 */
public class DropColumnStatement
   extends AbstractColumnStatement
{
   //
   // A DropColumnStatement objects store the DropBehavior.
   //

   /**
    * The DropBehavior.
    */

   private DropBehavior dropBehavior_ = DropBehavior.NOT_SPECIFIED;

   //
   // You may get and set the DropBehavior.
   //

   /**
    * Get the DropBehavior.
    *
    * @return the DropBehavior.
    */

   public DropBehavior getDropBehavior()
   {
      return(dropBehavior_);
   }

   /**
    * Set the DropBehavior.
    *
    * @param dropBehavior the DropBehavior.
    */

   public void setDropBehavior(DropBehavior dropBehavior)
   {
      dropBehavior_ = dropBehavior;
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
      // The schema name is written without delimiting; only the table and column names pass
      // through handleDelimitingIdentifier.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
      result.append(" DROP COLUMN " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));

      // Add the DropBehavior.

      DropBehavior dropBehavior = getDropBehavior();

      // Only CASCADE and RESTRICT produce a suffix, so a null or NOT_SPECIFIED behavior yields,
      // for example, "ALTER TABLE s.t DROP COLUMN c".
      if (dropBehavior != null) {
         if (dropBehavior.equals(DropBehavior.CASCADE)) {
            result.append(" CASCADE");
         } else
         if (dropBehavior.equals(DropBehavior.RESTRICT)) {
            result.append(" RESTRICT");
         }
      }

      // Return the final result.

      return(result.toString());
   }

   //
   // The updateModel() command attempts to update the model to reflect the
   // change that was made by executing the statement on the database.
   //

   /**
    * Update the model to reflect that the DropColumnStatement was run.
    */

   public void updateModel()
   {
      Table table = getTable();
      Column column = getColumn();

      // The removal works on the statement's Column object, so it must be the instance the table
      // holds.
      table.removeColumn(column);
   }
   
   public DropColumnStatement clone()
   {
      DropColumnStatement result = new DropColumnStatement();
      // Every level is cloned independently, so the clone's column is not the one inside the
      // clone's table, and calling updateModel() on the clone leaves the cloned table's own
      // columns untouched.
      DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(getCatalog());
      Schema schema = CloneHelper.nullableClone(getSchema());
      Table table = CloneHelper.nullableClone(getTable());
      Column column = CloneHelper.nullableClone(getColumn());
      DropBehavior dropBehavior = getDropBehavior();

      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setSchema(schema);
      result.setTable(table);
      result.setColumn(column);
      result.setDropBehavior(dropBehavior);

      return(result);
   }

   public boolean equals(Object obj)
   {
      boolean result = false;

      if (obj != null && obj instanceof DropColumnStatement) {
         DropColumnStatement dropColumnStatement = (DropColumnStatement)obj;
         DatabaseModel databaseModel = getDatabaseModel();
         DatabaseModel otherDatabaseModel = dropColumnStatement.getDatabaseModel();
         Catalog catalog = getCatalog();
         Catalog otherCatalog = dropColumnStatement.getCatalog();
         Schema schema = getSchema();
         Schema otherSchema = dropColumnStatement.getSchema();
         Table table = getTable();
         Table otherTable = dropColumnStatement.getTable();
         Column column = getColumn();
         Column otherColumn = dropColumnStatement.getColumn();
         DropBehavior dropBehavior = getDropBehavior();
         DropBehavior otherDropBehavior = dropColumnStatement.getDropBehavior();

         // All five model objects must match by nullableEquals, and the DropBehavior must match by
         // identity.
         if (    EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) 
              && EqualsHelper.nullableEquals(catalog, otherCatalog)
              && EqualsHelper.nullableEquals(schema, otherSchema)
              && EqualsHelper.nullableEquals(table, otherTable)
              && EqualsHelper.nullableEquals(column, otherColumn) 
              && dropBehavior == otherDropBehavior) {
            result = true;
         }
      }

      return(result);
   }

   public int hashCode()
   {
      // Consistent with equals() because toString() prints the same fields.
      return(toString().hashCode());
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
      result.append(",dropBehavior=" + getDropBehavior());
      result.append("]");

      return(result.toString());
   }
}
