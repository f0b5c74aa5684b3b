/*
 * Models a table-level check constraint as an optional name, a search-condition text and the
 * inherited deferrability. It has the same three fields and the same clone, equality and hash
 * logic as CheckColumnConstraint, which can produce one through convertToTableConstraint.
 * Instances of the two classes are never equal to each other.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class CheckTableConstraint extends AbstractTableConstraint implements PublicallyCloneable<CheckTableConstraint>
{
   private String searchCondition_ = null;

   public CheckTableConstraint()
   {
      super();
   }
   
   public String getSearchCondition()
   {
      return(searchCondition_);
   }

   public void setSearchCondition(String searchCondition)
   {
      searchCondition_ = searchCondition;
   }
   
   /**
    * Produces a separate object whose name and condition come from CloneHelper.nullableClone,
    * while the deferrability enum constant is reused directly.
    */
   public CheckTableConstraint clone()
   {
      CheckTableConstraint result = new CheckTableConstraint();
      
      String                        name              = CloneHelper.nullableClone(getName());
      String                        searchCondition   = CloneHelper.nullableClone(getSearchCondition());
      ConstraintDeferrabilityOption deferrability     = getDeferrability();
      
      result.setName(name);
      result.setSearchCondition(searchCondition);
      result.setDeferrability(deferrability);
      return(result);
   }
   
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      // A CheckColumnConstraint with identical values fails this instanceof test and so is never
      // equal.
      if((obj != null) && (obj instanceof CheckTableConstraint))
      {
         CheckTableConstraint checkTableConstraint   = (CheckTableConstraint)obj;
         String               name                   = getName();
         String               otherName              = checkTableConstraint.getName();
         
         if(EqualsHelper.nullableEquals(name, otherName))
         {
            if(equalsIgnoreName(checkTableConstraint))
               result = true;
         }
      }
      return(result);
   }
   
   /**
    * Requires equal search conditions and identical deferrability, so a NOT_SPECIFIED side does
    * not match a specific setting as it would under potentiallySame.
    */
   public boolean equalsIgnoreName(CheckTableConstraint checkTableConstraint)
   {
      boolean result = false;
      
      if(checkTableConstraint != null)
      {
         String                        searchCondition         = getSearchCondition();
         String                        otherSearchCondition    = checkTableConstraint.getSearchCondition();
         ConstraintDeferrabilityOption deferrability           = getDeferrability();
         ConstraintDeferrabilityOption otherDeferrability      = checkTableConstraint.getDeferrability();
         
         if(EqualsHelper.nullableEquals(searchCondition, otherSearchCondition) &&
            (deferrability == otherDeferrability))
            result = true;
      }
      return(result);
   }
   
   public int hashCode()
   {
      // Derived from the toString text, so the hash depends on exactly the fields and the class
      // name printed there.
      return(toString().hashCode());
   }
   
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      
         result.append("class=" + getClass().getName());
         
         result.append(",name=" + getName());
         result.append(",searchCondition=" + getSearchCondition());
         result.append(",deferrability=" + getDeferrability());

      result.append("]");
      return(result.toString());
   }
}
