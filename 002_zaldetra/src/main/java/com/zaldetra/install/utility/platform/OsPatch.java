/*
 * Value object describing one operating system patch through five strings: the patch itself and
 * its obsoletes, requires, incompatibles and packages entries, each kept as a single string.
 * Clone, equality, hashing and toString all cover the same five fields in the same order.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Operating system patch information.
 */
public class OsPatch
implements PublicallyCloneable<OsPatch>
{
   /**
    * Leaves all five fields null.
    */
   public OsPatch()
   {
   }
   
   
   /**
    * Arguments are stored in declaration order; swapping two of these same-typed strings compiles
    * but mislabels the patch.
    */
   public OsPatch(String patch_, String obsoletes_, String requires_, String incompatibles_, String packages_)
   {
      this.patch_ = patch_;
      this.obsoletes_ = obsoletes_;
      this.requires_ = requires_;
      this.incompatibles_ = incompatibles_;
      this.packages_ = packages_;
   }
   
   
   public String getPatch()
   {
      return patch_;
   }
   
   
   public void setPatch(String patch_)
   {
      this.patch_ = patch_;
   }
   
   
   public String getObsoletes()
   {
      return obsoletes_;
   }
   
   
   public void setObsoletes(String obsoletes_)
   {
      this.obsoletes_ = obsoletes_;
   }
   
   
   public String getRequires()
   {
      return requires_;
   }
   
   
   public void setRequires(String requires_)
   {
      this.requires_ = requires_;
   }
   
   
   public String getIncompatibles()
   {
      return incompatibles_;
   }
   
   
   public void setIncompatibles(String incompatibles_)
   {
      this.incompatibles_ = incompatibles_;
   }
   
   
   public String getPackages()
   {
      return packages_;
   }
   
   
   public void setPackages(String packages_)
   {
      this.packages_ = packages_;
   }
   
   
   /**
    * Passes each field through CloneHelper.nullableClone and builds the copy with the
    * five-argument constructor, so later setter calls on this instance do not change the copy's
    * fields.
    */
   @Override
   public OsPatch clone()
   {
      String patch = CloneHelper.nullableClone(getPatch());
      String obsoletes = CloneHelper.nullableClone(getObsoletes());
      String requires = CloneHelper.nullableClone(getRequires());
      String incompatibles = CloneHelper.nullableClone(getIncompatibles());
      String packages = CloneHelper.nullableClone(getPackages());
      
      return new OsPatch(patch, obsoletes, requires, incompatibles, packages);
   }
   
   
   /**
    * True only for an OsPatch, or a subclass, whose five fields all match under
    * EqualsHelper.nullableEquals; any single difference gives false.
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if ( ( obj != null )
         && ( obj instanceof OsPatch ) )
      {
         OsPatch inst = (OsPatch)obj;
         
         String  patch = this.getPatch();
         String  otherPatch = inst.getPatch();
         String  obsoletes = this.getObsoletes();
         String  otherObsoletes = inst.getObsoletes();
         String  requires = this.getRequires();
         String  otherRequires = inst.getRequires();
         String  incompatibles = this.getIncompatibles();
         String  otherIncompatibles = inst.getIncompatibles();
         String  packages = this.getPackages();
         String  otherPackages = inst.getPackages();
         
         if ( EqualsHelper.nullableEquals(patch, otherPatch)
            && EqualsHelper.nullableEquals(obsoletes, otherObsoletes)
            && EqualsHelper.nullableEquals(requires, otherRequires)
            && EqualsHelper.nullableEquals(incompatibles, otherIncompatibles)
            && EqualsHelper.nullableEquals(packages, otherPackages) )
         {
            result = true;
         }
      }
      
      return result;
   }
   
   
   /**
    * Derived from toString, which lists the class and all five fields, so equal patches of one
    * class get the same hash.
    */
   @Override
   public int hashCode()
   {
      return this.toString().hashCode();
   }
   
   
   /**
    * Output looks like
    * [class=...,patch=...,obsoletes=...,requires=...,incompatibles=...,packages=...]; a field
    * never set appears as null.
    */
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",patch=" + this.getPatch());
      result.append(",obsoletes=" + this.getObsoletes());
      result.append(",requires=" + this.getRequires());
      result.append(",incompatibles=" + this.getIncompatibles());
      result.append(",packages=" + this.getPackages());
      result.append("]");
      
      return result.toString();
   }
   
   
   //
   // Member Variables
   //
   private String  patch_;
   private String  obsoletes_;
   private String  requires_;
   private String  incompatibles_;
   private String  packages_;
}
