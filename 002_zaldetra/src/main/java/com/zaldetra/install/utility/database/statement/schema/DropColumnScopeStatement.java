package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

/**
 * This is the class that represents an <code>ALTER TABLE tablename ALTER
 * COLUMN DROP SCOPE</code>.
 * 
 * The class will store the schema object (e.g., the column) in the
 * statement, along with an original scope (which is reset to null whenever
 * the column is set).  It will also store the drop behavior.
 *
 * The updateModel() method is special in that it does nothing.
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
 *       ALTER COLUMN test-column
 *       DROP SCOPE
 *       CASCADE
 * </pre>
 *
 */
public class DropColumnScopeStatement
   extends AbstractColumnStatement
{
   //
   // DropColumnScopeStatement objects store an original scope.
   //

   /**
    * The original column scope.
    */

   private String originalScope_;

   public void setColumn(Column column)
   {
      // The original scope is always reset to null and never read from the column, so
      // getOriginalScope() returns null whenever a column has been set.
      originalScope_ = null;

      super.setColumn(column);
   }

   public String getOriginalScope()
   {
      return(originalScope_);
   }

   //
   // A DropColumnScopeStatement objects store the DropBehavior.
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
   // the statement.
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
      // As in DropColumnStatement and DropColumnDefaultStatement, the table name is prefixed
      // with the undelimited schema name when there is one.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
      result.append(" ALTER COLUMN " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));
      result.append(" DROP SCOPE");

      // Add the DropBehavior.

      DropBehavior dropBehavior = getDropBehavior();

      // A null or NOT_SPECIFIED behavior adds nothing after DROP SCOPE.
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
   // change that was made by executing the statement on the database.  The
   // updateModel() method is special in that it does nothing at all.
   //

   /**
    * Update the model to reflect that the DropColumnScopeStatement was run.
    */

   public void updateModel()
   {
   }

   /**
    * originalScope_ is not copied directly; it is set to null when setColumn() is called.
    */
   public DropColumnScopeStatement clone()
   {
      DropColumnScopeStatement result = new DropColumnScopeStatement();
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

      if (obj != null && obj instanceof DropColumnScopeStatement) {
         DropColumnScopeStatement dropColumnScopeStatement = (DropColumnScopeStatement)obj;
         DatabaseModel databaseModel = getDatabaseModel();
         DatabaseModel otherDatabaseModel = dropColumnScopeStatement.getDatabaseModel();
         Catalog catalog = getCatalog();
         Catalog otherCatalog = dropColumnScopeStatement.getCatalog();
         Schema schema = getSchema();
         Schema otherSchema = dropColumnScopeStatement.getSchema();
         Table table = getTable();
         Table otherTable = dropColumnScopeStatement.getTable();
         Column column = getColumn();
         Column otherColumn = dropColumnScopeStatement.getColumn();
         DropBehavior dropBehavior = getDropBehavior();
         DropBehavior otherDropBehavior = dropColumnScopeStatement.getDropBehavior();

         // originalScope_ is left out of the comparison; since it is always null once a column is
         // set, this rarely matters.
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
      // Uses toString(), which also prints originalScope.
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
      result.append(",originalScope=" + getOriginalScope());
      result.append(",dropBehavior=" + getDropBehavior());
      result.append("]");

      return(result.toString());
   }
}
