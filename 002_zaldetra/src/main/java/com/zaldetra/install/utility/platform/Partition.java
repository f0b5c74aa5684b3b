package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.diskspace.DiskSpace;

/**
 Instances of this class contain the partition information.
 */
public class Partition
  implements PublicallyCloneable<Partition>
{
  /**
   Create a new instance.
   */
  public Partition()
  {
    name_ = null;
    totalDiskSpace_ = null;
    freeDiskSpace_ = null;
  }
  
  /**
   Get the name.
   @return the name of this Partition.
   */
  public String getName()
  {
    return(name_);
  }
  
  /**
   Set the name.
   @param name the name of this Partition.
   */
  public void setName(String name)
  {
    name_ = name;
  }
  
  /**
   Get the total disk space on this Partition.
   @return the total disk space on this Partition.
   */
  public DiskSpace getTotalDiskSpace()
  {
    return(totalDiskSpace_);
  }
  
  /**
   Set the total disk space on this Partition.
   @param totalDiskSpace the total disk space on this Partition.
   */
  public void setTotalDiskSpace(DiskSpace totalDiskSpace)
  {
    totalDiskSpace_ = totalDiskSpace;
  }
  
  /**
   Get the free disk space on this Partition.
   @return the free disk space on this Partition.
   */
  public DiskSpace getFreeDiskSpace()
  {
    return(freeDiskSpace_);
  }
  
  /**
   Set the free disk space on this Partition.
   @param freeDiskSpace the free disk space on this Partition.
   */
  public void setFreeDiskSpace(DiskSpace freeDiskSpace)
  {
    freeDiskSpace_ = freeDiskSpace;
  }
  
  /**
   Create a deep-copy clone of this instance.
   @return a deep-copy clone of this instance.
   */
  public Partition clone()
  {
    String name = CloneHelper.nullableClone(getName());
    DiskSpace totalDiskSpace = CloneHelper.nullableClone(getTotalDiskSpace());
    DiskSpace freeDiskSpace = CloneHelper.nullableClone(getFreeDiskSpace());
    Partition result = new Partition();
    
    result.setName(name);
    result.setTotalDiskSpace(totalDiskSpace);
    result.setFreeDiskSpace(freeDiskSpace);
    
    return(result);
  }
  
  /**
   Determines if this is deeply equivalent to the specified Object.
   @param obj the Object to be tested.
   @return whether this is deeply equivalent to the specified Object.
   */
  public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && (obj instanceof Partition))
    {
      Partition inst = (Partition)obj;
      String name = getName();
      String otherName = inst.getName();
      DiskSpace totalDiskSpace = getTotalDiskSpace();
      DiskSpace otherTotalDiskSpace = inst.getTotalDiskSpace();
      DiskSpace freeDiskSpace = getFreeDiskSpace();
      DiskSpace otherFreeDiskSpace = inst.getFreeDiskSpace();
      
      if (
           EqualsHelper.nullableEquals(name, otherName) &&
           EqualsHelper.nullableEquals(totalDiskSpace, otherTotalDiskSpace) &&
           EqualsHelper.nullableEquals(freeDiskSpace, otherFreeDiskSpace)
         )
      {
        result = true;
      }
    }
    
    return(result);
  }
  
  /**
   Get the hashCode for this instance.
   @return the hashCode for this instance.
   */
  public int hashCode()
  {
    return(toString().hashCode());
  }
  
  /**
   Return the String representation of this instance.
   @return the String representation of this instance.
   */
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    result.append("class="+getClass().getName());
    result.append(",name="+getName());
    result.append(",totalDiskSpace="+getTotalDiskSpace());
    result.append(",freeDiskSpace="+getFreeDiskSpace());
    result.append("]");
    
    return(result.toString());
  }
  
  private String name_;
  private DiskSpace freeDiskSpace_;
  private DiskSpace totalDiskSpace_;
}
