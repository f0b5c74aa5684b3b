/*
 * Value object for one update inside an OsServicePack, holding its name, description, installer
 * and install date as plain strings. OsServicePack looks updates up by the name field and compares
 * its lists using this class's equals, so those two parts decide lookup and pack equality.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A single update belonging to an operating system service pack.
 */
public class OsServicePackUpdate
implements PublicallyCloneable<OsServicePackUpdate>
{
   /**
    * The date is kept as the caller's string, with no parsing or format check.
    */
   public OsServicePackUpdate(String name_, String description_, String installedBy_, String installedDate_)
   {
      this.name_ = name_;
      this.description_ = description_;
      this.installedBy_ = installedBy_;
      this.installedDate_ = installedDate_;
   }
   
   
   public String getName()
   {
      return name_;
   }
   
   
   /**
    * Renaming an update that is already in a pack changes the name under which OsServicePack.item
    * finds it.
    */
   public void setName(String name_)
   {
      this.name_ = name_;
   }
   
   
   public String getDescription()
   {
      return description_;
   }
   
   
   public void setDescription(String description_)
   {
      this.description_ = description_;
   }
   
   
   public String getInstalledBy()
   {
      return installedBy_;
   }
   
   
   public void setInstalledBy(String installedBy_)
   {
      this.installedBy_ = installedBy_;
   }
   
   
   public String getInstalledDate()
   {
      return installedDate_;
   }
   
   
   public void setInstalledDate(String installedDate_)
   {
      this.installedDate_ = installedDate_;
   }
   
   
   /**
    * Copies the four fields through CloneHelper.nullableClone into a new instance, the form
    * OsServicePack.clone relies on for each update.
    */
   @Override
   public OsServicePackUpdate clone()
   {
      String name = CloneHelper.nullableClone(getName());
      String description = CloneHelper.nullableClone(getDescription());
      String installedBy = CloneHelper.nullableClone(getInstalledBy());
      String installedDate = CloneHelper.nullableClone(getInstalledDate());
      
      return new OsServicePackUpdate(name, description, installedBy, installedDate);
   }
   
   
   /**
    * Matches an OsServicePackUpdate, or a subclass, only when all four fields match under
    * EqualsHelper.nullableEquals.
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if ( ( obj != null )
         && ( obj instanceof OsServicePackUpdate ) )
      {
         OsServicePackUpdate inst = (OsServicePackUpdate)obj;
         
         String  name = this.getName();
         String  otherName = inst.getName();
         String  description = this.getDescription();
         String  otherDescription = inst.getDescription();
         String  installedBy = this.getInstalledBy();
         String  otherInstalledBy = inst.getInstalledBy();
         String  installedDate = this.getInstalledDate();
         String  otherInstalledDate = inst.getInstalledDate();
         
         if ( EqualsHelper.nullableEquals(name, otherName)
            && EqualsHelper.nullableEquals(description, otherDescription)
            && EqualsHelper.nullableEquals(installedBy, otherInstalledBy)
            && EqualsHelper.nullableEquals(installedDate, otherInstalledDate) )
         {
            result = true;
         }
      }
      
      return result;
   }
   
   
   /**
    * Hash of the toString text, which names the class and all four fields.
    */
   @Override
   public int hashCode()
   {
      return this.toString().hashCode();
   }
   
   
   /**
    * Format: [class=...,name=...,description=...,installedBy=...,installedDate=...], with null
    * shown for unset fields.
    */
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",name=" + this.getName());
      result.append(",description=" + this.getDescription());
      result.append(",installedBy=" + this.getInstalledBy());
      result.append(",installedDate=" + this.getInstalledDate());
      result.append("]");
      
      return result.toString();
   }
   
   
   //
   // Member Variables
   //
   private String  name_;
   private String  description_;
   private String  installedBy_;
   private String  installedDate_;
}
