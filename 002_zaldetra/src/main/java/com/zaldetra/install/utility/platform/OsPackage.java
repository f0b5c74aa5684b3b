/*
 * Value object for one operating system package, holding instance, category and description
 * strings, any of which may be null. Copying, equality and hashing all work field by field over
 * those three strings.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Operating system package information.
 */
public class OsPackage
implements PublicallyCloneable<OsPackage>
{
   /**
    * Leaves all three fields null until the setters are called.
    */
   public OsPackage()
   {
   }
   
   
   /**
    * Stores the three values as given, without validation.
    */
   public OsPackage(String packageInstance_, String category_, String description_)
   {
      this.packageInstance_ = packageInstance_;
      this.category_ = category_;
      this.description_ = description_;
   }
   
   
   public String getPackageInstance()
   {
      return packageInstance_;
   }
   
   
   public void setPackageInstance(String packageInstance_)
   {
      this.packageInstance_ = packageInstance_;
   }
   
   
   public String getCategory()
   {
      return category_;
   }
   
   
   public void setCategory(String category_)
   {
      this.category_ = category_;
   }
   
   
   public String getDescription()
   {
      return description_;
   }
   
   
   public void setDescription(String description_)
   {
      this.description_ = description_;
   }
   
   
   /**
    * Builds a new instance with each field passed through CloneHelper.nullableClone.
    */
   @Override
   public OsPackage clone()
   {
      String packageInstance = CloneHelper.nullableClone(getPackageInstance());
      String category = CloneHelper.nullableClone(getCategory());
      String description = CloneHelper.nullableClone(getDescription());
      
      return new OsPackage(packageInstance, category, description);
   }
   
   
   /**
    * Equal when the other object is an OsPackage, or a subclass, whose three fields each match
    * through EqualsHelper.nullableEquals.
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if ( ( obj != null )
         && ( obj instanceof OsPackage ) )
      {
         OsPackage inst = (OsPackage)obj;
         
         String  packageInstance = this.getPackageInstance();
         String  otherPackageInstance = inst.getPackageInstance();
         String  category = this.getCategory();
         String  otherCategory = inst.getCategory();
         String  description = this.getDescription();
         String  otherDescription = inst.getDescription();
         
         if ( EqualsHelper.nullableEquals(packageInstance, otherPackageInstance)
            && EqualsHelper.nullableEquals(category, otherCategory)
            && EqualsHelper.nullableEquals(description, otherDescription) )
         {
            result = true;
         }
      }
      
      return result;
   }
   
   
   /**
    * Hashes the toString text, which includes the class name and all three fields, so equal
    * instances of the same class hash alike.
    */
   @Override
   public int hashCode()
   {
      return this.toString().hashCode();
   }
   
   
   /**
    * Produces [class=<name>,packageInstance=...,category=...,description=...], printing null for
    * unset fields.
    */
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",packageInstance=" + this.getPackageInstance());
      result.append(",category=" + this.getCategory());
      result.append(",description=" + this.getDescription());
      result.append("]");
      
      return result.toString();
   }
   
   
   //
   // Member Variables
   //
   private String  packageInstance_;
   private String  category_;
   private String  description_;
}
