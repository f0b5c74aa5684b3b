package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

/**
 * This is the class that represents an <code>ALTER TABLE tablename DROP
 * CONSTRAINT</code>.
 * 
 * The class extends AbstractCheckTableConstraintStatement and will store the
 * schema object (e.g., the check table constraint) in the statement.  The
 * drop behavior will also be stored.
 *
 * It may be easier to think of this class as a 6-tuple.  Given
 *
 *    - database ("product")
 *    - catalog ("catalog")
 *    - schema ("schema")
 *    - table ("test-table")
 *    - check table constraint ("test-check-table-constraint")
 *    - drop behavior ("cascade")
 *
 * One possible 6-tuple is:
 *
 *   <ol>
 *      <li> product
 *      <li> catalog
 *      <li> schema
 *      <li> test-table
 *      <li> test-check-table-constraint
 *      <li> cascade
 *   </ol>
 *
 * which would produce the following SQL:
 *
 * <pre>
 * ALTER TABLE schema.test-table
 *       DROP CONSTRAINT test-check-table-constraint
 *       CASCADE
 * </pre>
 *
 */
public class DropCheckTableConstraintStatement
   extends AbstractCheckTableConstraintStatement
{
   //
   // A DropCheckTableConstraintStatement objects store the DropBehavior.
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
   // The getSQLCommand() method builds the SQL command from the
   // table in the statement.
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
      CheckTableConstraint checkTableConstraint = getCheckTableConstraint();

      // Add the "ALTER TABLE" with the name of the table, prefixed with the (undelimited) schema
      // name when there is one.

      result.append("ALTER TABLE ");
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

      // Add the DROP CONSTRAINT information.

      result.append(" DROP CONSTRAINT " + checkTableConstraint.getName());

      // Add the DropBehavior.

      DropBehavior dropBehavior = getDropBehavior();

      // A null or NOT_SPECIFIED behavior appends nothing, leaving the database default in force.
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
   // The updateModel() command attempts to update the model to reflect that
   // the check table constraint has been dropped.
   //

   /**
    * Update the model to reflect that the DropCheckTableConstraintStatement
    * was run.
    */

   public void updateModel() 
   {
      Table table = getTable();
      CheckTableConstraint checkTableConstraint = getCheckTableConstraint();

      // The table must hold this exact constraint object for the removal to have effect on the
      // model.
      table.removeCheckTableConstraint(checkTableConstraint);
   }

   public DropCheckTableConstraintStatement clone()
   {
      DropCheckTableConstraintStatement result = new DropCheckTableConstraintStatement();
      DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(getCatalog());
      Schema schema = CloneHelper.nullableClone(getSchema());
      // Each level is cloned on its own, so the cloned table and constraint are not linked to the
      // cloned schema or model.
      Table table = CloneHelper.nullableClone(getTable());
      CheckTableConstraint checkTableConstraint = CloneHelper.nullableClone(getCheckTableConstraint());
      DropBehavior dropBehavior = getDropBehavior();

      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setSchema(schema);
      result.setTable(table);
      result.setCheckTableConstraint(checkTableConstraint);
      result.setDropBehavior(dropBehavior);

      return(result);
   }

   public boolean equals(Object obj)
   {
      boolean result = false;

      if (obj != null && obj instanceof DropCheckTableConstraintStatement) {
         DropCheckTableConstraintStatement dropCheckTableConstraintStatement = (DropCheckTableConstraintStatement)obj;
         DatabaseModel databaseModel = getDatabaseModel();
         DatabaseModel otherDatabaseModel = dropCheckTableConstraintStatement.getDatabaseModel();
         Catalog catalog = getCatalog();
         Catalog otherCatalog = dropCheckTableConstraintStatement.getCatalog();
         Schema schema = getSchema();
         Schema otherSchema = dropCheckTableConstraintStatement.getSchema();
         Table table = getTable();
         Table otherTable = dropCheckTableConstraintStatement.getTable();
         CheckTableConstraint checkTableConstraint = getCheckTableConstraint();
         CheckTableConstraint otherCheckTableConstraint = dropCheckTableConstraintStatement.getCheckTableConstraint();
         DropBehavior dropBehavior = getDropBehavior();
         DropBehavior otherDropBehavior = dropCheckTableConstraintStatement.getDropBehavior();

         // All five model objects must match by nullableEquals, and the behavior must match by
         // identity.
         if (    EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) 
              && EqualsHelper.nullableEquals(catalog, otherCatalog)
              && EqualsHelper.nullableEquals(schema, otherSchema)
              && EqualsHelper.nullableEquals(table, otherTable)
              && EqualsHelper.nullableEquals(checkTableConstraint, otherCheckTableConstraint) 
              && dropBehavior == otherDropBehavior) {
            result = true;
         }
      }

      return(result);
   }

   public int hashCode()
   {
      // Derived from toString(), which lists every field that equals() compares.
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
      result.append(",checkTableConstraint=" + getCheckTableConstraint());
      result.append(",dropBehavior=" + getDropBehavior());
      result.append("]");

      return(result.toString());
   }
}
