package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;

/**
 * This is the class that represents a <code>DROP CATALOG</code>
 * statement.  It will only store the DropBehavior specified for the Catalog
 * and the Catalog itself.
 *
 */
public class DropCatalogStatement
   extends AbstractCatalogStatement
{
   //
   // A DropCatalogStatement objects store the DropBehavior.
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
   // The getSQLCommand() method builds the SQL command from the Catalog in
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
      Catalog catalog = getCatalog();

      // Add the "DROP CATALOG" with the name of the Catalog.

      result.append("DROP CATALOG " + catalog.getName());

      // Add the DropBehavior.

      DropBehavior dropBehavior = getDropBehavior();

      // A null DropBehavior, like NOT_SPECIFIED, adds no suffix, so "DROP CATALOG c" is produced
      // in both cases.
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
    * Update the model to reflect that the DropCatalogStatement was run.
    */

   public void updateModel()
   {
      DatabaseModel databaseModel = getDatabaseModel();
      Catalog catalog = getCatalog();

      // Removes the statement's own Catalog object from the model, so it must be the instance held
      // by that model.
      databaseModel.removeCatalog(catalog);
   }

   public DropCatalogStatement clone()
   {
      DropCatalogStatement result = new DropCatalogStatement();
      // The model and catalog are cloned separately, so the clone's catalog is a different object
      // from any catalog inside the cloned model.
      DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(getCatalog());
      DropBehavior dropBehavior = getDropBehavior();

      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setDropBehavior(dropBehavior);

      return(result);
   }

   public boolean equals(Object obj)
   {
      boolean result = false;

      if (obj != null && obj instanceof DropCatalogStatement) {
         DropCatalogStatement dropCatalogStatement = (DropCatalogStatement)obj;
         DatabaseModel databaseModel = getDatabaseModel();
         DatabaseModel otherDatabaseModel = dropCatalogStatement.getDatabaseModel();
         Catalog catalog = getCatalog();
         Catalog otherCatalog = dropCatalogStatement.getCatalog();
         DropBehavior dropBehavior = getDropBehavior();
         DropBehavior otherDropBehavior = dropCatalogStatement.getDropBehavior();

         // DropBehavior is compared by identity, which matches equals() for enum-style constants.
         if (    EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel)
              && EqualsHelper.nullableEquals(catalog, otherCatalog)
              && dropBehavior == otherDropBehavior) {
            result = true;
         }
      }

      return(result);
   }

   public int hashCode()
   {
      // The hash comes from toString(), which prints the same fields that equals() compares, so
      // equal statements get equal hashes as long as those fields print consistently.
      return(toString().hashCode());
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",databaseModel=" + getDatabaseModel());
      result.append(",catalog=" + getCatalog());
      result.append(",dropBehavior=" + getDropBehavior());
      result.append("]");

      return(result.toString());
   }
}
