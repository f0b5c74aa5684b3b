package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * A unique constraint declared inline on a single column; convertToTableConstraint turns it into a
 * table-level unique constraint.
 */
public class UniqueColumnConstraint
   extends AbstractColumnConstraint
   implements PublicallyCloneable< UniqueColumnConstraint >
{
   private boolean autoIndexPresent_;

   /**
    * Constructor.
    */
   public UniqueColumnConstraint()
   {
      this.autoIndexPresent_ = false;
   }

   /**
    * This method converts this UniqueColumnConstraint to a
    * UniqueTableConstraint.
    *
    * @param parentColumn_
    * The column this constraint belongs to, or null.
    *
    * @return
    * Returns a table constraint related to this column constraint.
    */
   public UniqueTableConstraint convertToTableConstraint(Column parentColumn_)
   {
      // Declare.
      UniqueTableConstraint result;

      String name;
      List< String > columns;
      ConstraintDeferrabilityOption deferrability;

      // Stays null when no parent column is given, and the result then lists one null column.
      String columnName = null;

      // Initialize
      result = new UniqueTableConstraint();

      name = CloneHelper.nullableClone(this.getName());
      columns = new ArrayList< String >();
      deferrability = this.getDeferrability();

      if (parentColumn_ != null)
      {
         columnName = parentColumn_.getName();
      }

      // The list always holds exactly one entry, the constraint's own column.
      columns.add(CloneHelper.nullableClone(columnName));

      // Assemble.
      result.setName(name);
      result.setColumns(columns);
      // autoIndexPresent is not copied, so the table constraint keeps false even when this flag is
      // true. This differs from the primary-key conversion.
      result.setDeferrability(deferrability);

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
    * This setter method sets the autoIndexPresent. There
    * is no requirement to call this method.
    *
    * @param autoIndexPresent_
    * An autoindexPresent.
    */
   public void setAutoIndexPresent(boolean autoIndexPresent_)
   {
      this.autoIndexPresent_ = autoIndexPresent_;
   }

   /**
    * This method clones this UniqueColumnConstraint.
    *
    * @return
    * Cloned instance.
    */
   public UniqueColumnConstraint clone()
   {
      // Declare.
      UniqueColumnConstraint result;

      String name;
      ConstraintDeferrabilityOption deferrability;
      boolean autoIndexPresent;

      // Initialize.
      result = new UniqueColumnConstraint();

      name = CloneHelper.nullableClone(this.getName());
      deferrability = this.getDeferrability();
      autoIndexPresent = this.getAutoIndexPresent();

      // Assemble.
      result.setName(name);
      // The clone shares the same deferrability reference.
      result.setDeferrability(deferrability);
      result.setAutoIndexPresent(autoIndexPresent);

      // Return result.
      return result;
   }

   /**
    * This method determines if this UniqueColumnConstraint is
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

      UniqueColumnConstraint uniqueColumnConstraint;

      String name;
      String otherName;

      // Initialize.
      result = false;

      if (
         (obj_ != null)
         && (obj_ instanceof UniqueColumnConstraint)
      )
      {
         uniqueColumnConstraint = (UniqueColumnConstraint)obj_;

         name = this.getName();
         otherName = uniqueColumnConstraint.getName();

         // The name is compared here and nowhere else, so equalsIgnoreName can be used on its own
         // for matches that ignore the name.
         if (
            EqualsHelper.nullableEquals(name, otherName)
            && this.equalsIgnoreName(uniqueColumnConstraint)
         )
         {
            result = true;
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method determines if this UniqueColumnConstraint is
    * equal to a different UniqueColumnConstraint and ignores the
    * fact that both have the same name.
    *
    * @param uniqueColumnConstraint_
    * UniqueColumnConstraint to compare against.
    *
    * @return
    * If equal, returns true; otherwise false.
    */
   public boolean equalsIgnoreName(
      UniqueColumnConstraint uniqueColumnConstraint_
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

      if (uniqueColumnConstraint_ != null)
      {
         deferrability = this.getDeferrability();
         otherDeferrability = uniqueColumnConstraint_.getDeferrability();
         autoIndexPresent = this.getAutoIndexPresent();
         otherAutoIndexPresent =
            uniqueColumnConstraint_.getAutoIndexPresent()
         ;

         // Deferrability is compared by reference with no NOT_SPECIFIED wildcard, unlike
         // UniqueTableConstraint.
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
    * This method returns a hash code for this UniqueColumnConstraint.
    *
    * @return
    * A hash code.
    */
   public int hashCode()
   {
      // The hash comes from toString, which includes the name, deferrability and flag that equals
      // compares.
      return this.toString().hashCode();
   }

   /**
    * This method returns a String representation of this
    * UniqueColumnConstraint.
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
