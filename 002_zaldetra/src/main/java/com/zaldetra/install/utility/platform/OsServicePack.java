/*
 * Named service pack that owns an ordered list of OsServicePackUpdate entries. Updates are added
 * through addServicePackUpdate or the deprecated add. They are read through an unmodifiable view
 * that also backs iteration, indexed and by-name lookup, size, equality and toString. Cloning
 * copies the name and clones each update into a new pack.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OsServicePack
implements PublicallyCloneable<OsServicePack>, Iterable<OsServicePackUpdate>
{
   /**
    * Starts with an empty ArrayList, so getServicePackUpdates returns an empty view rather than
    * null for a new pack.
    */
   public OsServicePack(String name_)
   {
      this.name_ = name_;
      this.servicePackUpdates_ = new ArrayList<OsServicePackUpdate>();
   }
   
   
   public String getName()
   {
      return name_;
   }
   
   
   public void setName(String name_)
   {
      this.name_ = name_;
   }
   
   
   /**
    * Appends to the end and keeps duplicates; the return value is that of List.add, which is true
    * for an ArrayList.
    */
   public boolean addServicePackUpdate(OsServicePackUpdate servicePackUpdate_)
   {
      return servicePackUpdates_.add(servicePackUpdate_);
   }
   
   
   /**
    * Returns a read-only view of the live list: later additions appear in it, while calls that try
    * to modify it throw UnsupportedOperationException.
    */
   public List<OsServicePackUpdate> getServicePackUpdates()
   {
      List<OsServicePackUpdate> result = null;
      
      if ( servicePackUpdates_ != null )
      {
         result = Collections.unmodifiableList(servicePackUpdates_);
      }
      
      return result;
   }
   
   
   @Override
   public Iterator<OsServicePackUpdate> iterator()
   {
      return this.getServicePackUpdates().iterator();
   }
   
   
   /**
    * The index is zero-based; an index outside 0..size()-1 throws IndexOutOfBoundsException.
    */
   public OsServicePackUpdate item(int index_)
   {
      return this.getServicePackUpdates().get(index_);
   }
   
   
   /**
    * Scans in insertion order and stops at the first update whose name matches; returns null when
    * none does.
    */
   public OsServicePackUpdate item(String updateName_)
   {
      OsServicePackUpdate result = null;
      
      Iterator<OsServicePackUpdate> iter = this.iterator();
      while ( iter.hasNext()
           && result == null )
      {
         OsServicePackUpdate current = iter.next();
         if ( EqualsHelper.nullableEquals(current.getName(), updateName_) )
         {
            result = current;
         }
      }
      
      return result;
   }
   
   
   public int size()
   {
      return this.getServicePackUpdates().size();
   }
   
   
   /**
    * Each update is passed through CloneHelper.nullableClone and added to the new pack in the same
    * order.
    */
   @Override
   public OsServicePack clone()
   {
      String name = CloneHelper.nullableClone(getName());
      
      OsServicePack result = new OsServicePack(name);
      
      Iterator<OsServicePackUpdate> iter = this.iterator();
      while ( iter.hasNext() )
      {
         OsServicePackUpdate current = iter.next();
         result.addServicePackUpdate(
            CloneHelper.<OsServicePackUpdate>nullableClone(current) );
      }
      
      return result;
   }
   
   
   /**
    * List equality is order-sensitive: two packs with the same updates in a different order are
    * not equal.
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if ( ( obj != null )
         && ( obj instanceof OsServicePack ) )
      {
         OsServicePack inst = (OsServicePack)obj;
         
         String  name = this.getName();
         String  otherName = inst.getName();
         List<OsServicePackUpdate> servicePackUpdates = this.getServicePackUpdates();
         List<OsServicePackUpdate> otherServicePackUpdates = inst.getServicePackUpdates();
         
         if ( EqualsHelper.nullableEquals(name, otherName)
            && EqualsHelper.nullableEquals(servicePackUpdates, otherServicePackUpdates) )
         {
            result = true;
         }
      }
      
      return result;
   }
   
   
   @Override
   public int hashCode()
   {
      return this.toString().hashCode();
   }
   
   
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",name=" + this.getName());
      result.append(",servicePackUpdates=" + ToStringHelper.toString(this.getServicePackUpdates()));
      result.append("]");
      
      return result.toString();
   }
   
   
   /**
    * Behaves the same as addServicePackUpdate.
    */
   @Deprecated
   public boolean add(OsServicePackUpdate servicePackUpdate_)
   {
      return servicePackUpdates_.add(servicePackUpdate_);
   }
   
   
   //
   // Member Variables
   //
   private String  name_;
   private List<OsServicePackUpdate>  servicePackUpdates_;
}
