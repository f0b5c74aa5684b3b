package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A unique constraint at table level over an ordered list of column names. It has no system-named
 * flag, so equals always compares the names.
 */
public class UniqueTableConstraint
   extends AbstractTableConstraint
   implements PublicallyCloneable< UniqueTableConstraint >
{
   private List< String > columns_;
   private boolean autoIndexPresent_;

   /**
    * Constructor.
    */
   public UniqueTableConstraint()
   {
      this.columns_ = new ArrayList< String >();
      this.autoIndexPresent_ = false;
   }

   /**
    * This getter method returns the columns.
    *
    * @return columns | null.
    */
   public List< String > getColumns()
   {
      // Declare.
      List< String > result;

      // Initialize.
      result = null;

      if (columns_ != null)
      {
         result =
            Collections.unmodifiableList(columns_);
      }

      // Return result.
      return result;
   }

   /**
    * This setter method sets the columns. There is no requirement to call
    * this method.
    *
    * @param columns_
    * A columns.
    */
   public void setColumns(List< String > columns_)
   {
      // The caller's list is kept rather than copied, and null becomes an empty list, so
      // getColumns never returns null in practice.
      this.columns_ = columns_;

      if (this.columns_ == null)
      {
         this.columns_ = new ArrayList< String >();
      }
   }

   /**
    * This method adds a column. There is no requirement to call
    * this method
    *
    * @param column_
    * A column to be added.
    */
   public void addColumn(String column_)
   {
      // Duplicates are allowed; removeColumn takes out only the first occurrence.
      this.columns_.add(column_);
   }

   /**
    * This method removes a column. There is no requirement to call
    * this method
    *
    * @param column_
    * A column to be removed.
    */
   public void removeColumn(String column_)
   {
      this.columns_.remove(column_);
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
    * This method clones this UniqueTableConstraint.
    *
    * @return
    * Cloned instance.
    */
   public UniqueTableConstraint clone()
   {
      // Declare.
      UniqueTableConstraint result;

      String name;
      List< String > columns;
      ConstraintDeferrabilityOption deferrability;
      boolean autoIndexPresent;

      // Initialize.
      result = new UniqueTableConstraint();

      name = CloneHelper.nullableClone(this.getName());
      // The columns are taken from the read-only view, so the clone is given a separate list it
      // can modify.
      columns = CloneHelper.nullableCloneString(this.getColumns());
      deferrability = this.getDeferrability();
      autoIndexPresent = this.getAutoIndexPresent();

      // Assemble.
      result.setName(name);
      result.setColumns(columns);
      result.setDeferrability(deferrability);
      result.setAutoIndexPresent(autoIndexPresent);

      // Return result.
      return result;
   }

   /**
    * This method determines if this UniqueTableConstraint is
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

      UniqueTableConstraint uniqueTableConstraint;

      String name;
      String otherName;

      // Initialize.
      result = false;

      if (
         (obj_ != null)
         && (obj_ instanceof UniqueTableConstraint)
      )
      {
         uniqueTableConstraint = (UniqueTableConstraint)obj_;

         name = this.getName();
         otherName = uniqueTableConstraint.getName();

         // If the names are nullably identical then test the rest of
         // the constraint.
         if (
            EqualsHelper.nullableEquals(name, otherName)
            && this.equalsIgnoreName(uniqueTableConstraint, false)
         )
         {
            result = true;
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method determines if this UniqueTableConstraint is
    * equal to a different UniqueTableConstraint and ignores the
    * fact that both have the same name.
    *
    * @param uniqueTableConstraint_
    * UniqueTableConstraint to compare against.
    *
    * @param ignoreCase_
    * Flag representing if this method should ignore case for column names.
    * If this is set to true this method will ignore case for Column names.
    * Otherwise, this method will not ignore case.
    *
    * @return
    * If equal, returns true; otherwise false.
    */
   public boolean equalsIgnoreName(
      UniqueTableConstraint uniqueTableConstraint_,
      boolean ignoreCase_
   )
   {
      // Declare.
      boolean result;

      List< String > columns;
      List< String > otherColumns;
      ConstraintDeferrabilityOption deferrability;
      ConstraintDeferrabilityOption otherDeferrability;

      boolean deferrabilityMatch;
      boolean columnNamesMatch;

      // Initialize.
      result = false;
      deferrabilityMatch = false;
      columnNamesMatch = false;

      if (uniqueTableConstraint_ != null)
      {
         columns = this.getColumns();
         otherColumns = uniqueTableConstraint_.getColumns();

         // Do the columns match? Ignore the case sensitivity.
         if (ignoreCase_)
         {
            // getColumns is never null, so toArray is safe. Case is ignored, but the order of the
            // columns is not.
            columnNamesMatch =
               EqualsHelper.nullableEqualsIgnoreCase(
                  columns.toArray(new String[0]),
                  otherColumns.toArray(new String[0])
               )
            ;
         }
         else
         {
            // Should be the same including case, then.
            columnNamesMatch =
               EqualsHelper.nullableEquals(columns, otherColumns)
            ;
         }

         if (columnNamesMatch)
         {
            deferrability = this.getDeferrability();
            otherDeferrability = uniqueTableConstraint_.getDeferrability();

            // A NOT_SPECIFIED deferrability on either constraint
            // matches any value.
            if (
               ConstraintDeferrabilityOption.NOT_SPECIFIED.equals(
                  deferrability
               )
               || ConstraintDeferrabilityOption.NOT_SPECIFIED.equals(
                  otherDeferrability
               )
            )
            {
               deferrabilityMatch = true;
            }
            else
            {
               deferrabilityMatch =
                  EqualsHelper.nullableEquals(deferrability, otherDeferrability)
               ;
            }

            if (deferrabilityMatch)
            {
               result = true;
            }
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method returns a hash code for this UniqueTableConstraint.
    *
    * @return
    * A hash code.
    */
   public int hashCode()
   {
      // The hash covers only the name and the columns, which equals always compares exactly.
      String name = this.getName();
      return ((name == null) ? 0 : name.hashCode()) * 31 + this.getColumns().hashCode();
   }

   /**
    * This method returns a String representation of this
    * UniqueTableConstraint.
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
      result.append(",columns=" + ToStringHelper.toString(this.getColumns()));
      result.append(",deferrability=" + this.getDeferrability());
      result.append(",autoIndexPresent=" + this.getAutoIndexPresent());
      result.append("]");

      // Return result.
      return result.toString();
   }
}
