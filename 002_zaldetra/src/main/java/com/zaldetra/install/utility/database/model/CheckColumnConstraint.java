/*
 * Models a check constraint as an optional name, a search-condition text and the inherited
 * deferrability. convertToTableConstraint copies these three values into a new
 * CheckTableConstraint, the same copy that clone makes into a CheckColumnConstraint. Equality
 * requires a matching name, a matching search condition and exactly the same deferrability value.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class CheckColumnConstraint extends AbstractColumnConstraint implements PublicallyCloneable<CheckColumnConstraint>
{
   /**
    * Held as text and never parsed here.
    */
   private String searchCondition_ = null;

   public CheckColumnConstraint()
   {
      super();
   }
   
   /**
    * Builds a new table-level constraint and leaves this object unchanged; its name, condition and
    * deferrability carry over as they are.
    */
   public CheckTableConstraint convertToTableConstraint()
   {
      CheckTableConstraint result = new CheckTableConstraint();
      
      String                        name              = CloneHelper.nullableClone(getName());
      String                        searchCondition   = CloneHelper.nullableClone(getSearchCondition());
      // Enum constants are singletons, so the value is assigned as is rather than cloned.
      ConstraintDeferrabilityOption deferrability     = getDeferrability();
      
      result.setName(name);
      result.setSearchCondition(searchCondition);
      result.setDeferrability(deferrability);
      return(result);
   }
      
   public String getSearchCondition()
   {
      return(searchCondition_);
   }

   public void setSearchCondition(String searchCondition)
   {
      searchCondition_ = searchCondition;
   }
   
   public CheckColumnConstraint clone()
   {
      CheckColumnConstraint result = new CheckColumnConstraint();
      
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
      
      // The instanceof test also accepts subclasses, but a CheckTableConstraint with the same
      // values is never equal here because it is a different type.
      if((obj != null) && (obj instanceof CheckColumnConstraint))
      {
         CheckColumnConstraint checkColumnConstraint = (CheckColumnConstraint)obj;
         String                name                   = getName();
         String                otherName              = checkColumnConstraint.getName();
         
         if(EqualsHelper.nullableEquals(name, otherName))
         {
            if(equalsIgnoreName(checkColumnConstraint))
               result = true;
         }
      }
      return(result);
   }
   
   /**
    * Deferrability is compared with == rather than potentiallySame, so NOT_SPECIFIED against
    * INITIALLY_DEFERRED counts as different here.
    */
   public boolean equalsIgnoreName(CheckColumnConstraint checkColumnConstraint)
   {
      boolean result = false;
      
      if(checkColumnConstraint != null)
      {
         String                        searchCondition         = getSearchCondition();
         String                        otherSearchCondition    = checkColumnConstraint.getSearchCondition();
         ConstraintDeferrabilityOption deferrability           = getDeferrability();
         ConstraintDeferrabilityOption otherDeferrability      = checkColumnConstraint.getDeferrability();
         
         if(EqualsHelper.nullableEquals(searchCondition, otherSearchCondition) &&
            (deferrability == otherDeferrability))
            result = true;
      }
      return(result);
   }
   
   public int hashCode()
   {
      // The hash is taken from toString, which prints the class name, name, condition and
      // deferrability, the same three values that equals checks.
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
