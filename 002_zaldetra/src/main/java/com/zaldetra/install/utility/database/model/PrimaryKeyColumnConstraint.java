package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * A primary key declared inline on a single column; convertToTableConstraint turns it into the
 * equivalent table-level constraint.
 */
public class PrimaryKeyColumnConstraint
   extends AbstractColumnConstraint
   implements PublicallyCloneable< PrimaryKeyColumnConstraint >
{
   /**
    * Starts false and is copied into the table constraint on conversion, so both forms agree on
    * whether an index already backs the key.
    */
   private boolean autoIndexPresent_;

   /**
    * Constructor.
    */
   public PrimaryKeyColumnConstraint()
   {
      this.autoIndexPresent_ = false;
   }

   /**
    * This method converts this PrimaryKeyColumnConstraint to a
    * PrimaryKeyTableConstraint.
    *
    * @param parentColumn_
    * The column this constraint belongs to, or null.
    *
    * @return
    * Returns a table constraint related to this column constraint.
    */
   public PrimaryKeyTableConstraint convertToTableConstraint(Column parentColumn_)
   {
      // Declare.
      PrimaryKeyTableConstraint result;

      String name;
      List< String > columns;
      ConstraintDeferrabilityOption deferrability;
      boolean autoIndexPresent;

      // Stays null when no parent column is given, and the resulting table constraint then lists a
      // single null column rather than an empty list.
      String columnName = null;

      // Initialize
      result = new PrimaryKeyTableConstraint();

      name = CloneHelper.nullableClone(this.getName());
      columns = new ArrayList< String >();
      deferrability = this.getDeferrability();
      autoIndexPresent = this.getAutoIndexPresent();

      if (parentColumn_ != null)
      {
         columnName = parentColumn_.getName();
      }

      // The list always holds exactly one entry, because a column constraint covers only its own
      // column.
      columns.add(CloneHelper.nullableClone(columnName));

      // Assemble.
      result.setName(name);
      result.setColumns(columns);
      result.setDeferrability(deferrability);
      // The system-named flag is not carried over and keeps its default of false on the new table
      // constraint.
      result.setAutoIndexPresent(autoIndexPresent);

      // Return result.
      return result;
   }

   /**
    * This getter method returns the autoIndexPresent.
    *
    * @return autoIndexPresent.
    */
   public boolean getAutoIndexPresent()
   {
      return autoIndexPresent_;
   }

   /**
    * This setter method sets the autoIndexPresent. There is no requirement
    * to call this method.
    *
    * @param autoIndexPresent
    * An autoIndexPresent.
    */
   public void setAutoIndexPresent(boolean autoIndexPresent)
   {
      this.autoIndexPresent_ = autoIndexPresent;
   }

   /**
    * This method clones this PrimaryKeyColumnConstraint.
    *
    * @return
    * Cloned instance.
    */
   public PrimaryKeyColumnConstraint clone()
   {
      // Declare.
      PrimaryKeyColumnConstraint result;

      // The clone keeps the same deferrability reference, which is shared rather than copied.
      String name;
      ConstraintDeferrabilityOption deferrability;
      boolean autoIndexPresent;

      // Initialize.
      result = new PrimaryKeyColumnConstraint();

      name = CloneHelper.nullableClone(this.getName());
      deferrability = this.getDeferrability();
      autoIndexPresent = this.getAutoIndexPresent();

      // Assemble.
      result.setName(name);
      result.setDeferrability(deferrability);
      result.setAutoIndexPresent(autoIndexPresent);

      // Return result.
      return result;
   }

   /**
    * This method determines if this PrimaryKeyColumnConstraint is
    * equal to a different Object.
    *
    * @param obj_
    * Object to compare against.
    *
    * @return
    * If equal, returns true; otherwise false.
    */
   public boolean equals(Object obj_)
   {
      // Declare.
      boolean result;

      PrimaryKeyColumnConstraint primaryKeyColumnConstraint;

      String name;
      String otherName;

      // Initialize.
      result = false;

      if (
         (obj_ != null)
         && (obj_ instanceof PrimaryKeyColumnConstraint)
      )
      {
         primaryKeyColumnConstraint = (PrimaryKeyColumnConstraint)obj_;

         name = this.getName();
         otherName = primaryKeyColumnConstraint.getName();

         // The name is compared here and nowhere else, so equalsIgnoreName can be reused for
         // matches that must ignore the name.
         if (
            EqualsHelper.nullableEquals(name, otherName)
            && this.equalsIgnoreName(primaryKeyColumnConstraint)
         )
         {
            result = true;
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method determines if this PrimaryKeyColumnConstraint is
    * equal to a different PrimaryKeyColumnConstraint and ignores the
    * fact that both have the same name.
    *
    * @param primaryKeyColumnConstraint_
    * PrimaryKeyColumnConstraint to compare against.
    *
    * @return
    * If equal, returns true; otherwise false.
    */
   public boolean equalsIgnoreName(
      PrimaryKeyColumnConstraint primaryKeyColumnConstraint_
   )
   {
      // Declare.
      boolean result;

      ConstraintDeferrabilityOption deferrability;
      ConstraintDeferrabilityOption otherDeferrability;
      boolean autoIndexPresent;
      boolean otherAutoIndexPresent;

      // Initialize.
      result = false;

      if (primaryKeyColumnConstraint_ != null)
      {
         deferrability = this.getDeferrability();
         otherDeferrability = primaryKeyColumnConstraint_.getDeferrability();
         autoIndexPresent = this.getAutoIndexPresent();
         otherAutoIndexPresent =
            primaryKeyColumnConstraint_.getAutoIndexPresent()
         ;

         // Deferrability is compared by reference, so NOT_SPECIFIED matches only NOT_SPECIFIED
         // here, unlike the table-level comparison.
         if (
            (deferrability == otherDeferrability)
            && (autoIndexPresent == otherAutoIndexPresent)
         )
         {
            result = true;
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method returns a hash code for this PrimaryKeyColumnConstraint.
    *
    * @return
    * A hash code.
    */
   public int hashCode()
   {
      // The hash comes from toString, which includes the name, deferrability and flag that equals
      // compares, so equal objects produce equal hashes.
      return this.toString().hashCode();
   }

   /**
    * This method returns a String representation of this
    * PrimaryKeyColumnConstraint.
    *
    * @return
    * A String representation.
    */
   public String toString()
   {
      // Declare
      StringBuilder result;

      // Initialize.
      result = new StringBuilder();

      // Assemble.
      result.append("[");
      result.append("class=" + this.getClass().getName());
      result.append(",name=" + this.getName());
      result.append(",deferrability=" + this.getDeferrability());
      result.append(",autoIndexPresent=" + this.getAutoIndexPresent());
      result.append("]");

      // Return result.
      return result.toString();
   }
}
