package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A {@link TermcapCapability} that cancels a capability of the same name inherited
 * from another entry; it is written as <code>name@:</code>.
 */
public final class CanceledTermcapCapability extends TermcapCapability
{
  /**
   * Creates a {@link CanceledTermcapCapability}.
   * @param name The name of this {@link CanceledTermcapCapability}.
   */
  public CanceledTermcapCapability(String name)
  {
    // The type is fixed here, so a canceled capability never carries another type.
    super(TermcapCapabilityType.CANCELED, name);
  }
  
  @Override public CanceledTermcapCapability clone()
  {
    String name = CloneHelper.nullableClone(getName());
    
    return new CanceledTermcapCapability(name);
  }
  
  /**
   * The name is all there is to compare; a capability of another type with the same name is never
   * equal to this one.
   */
  @Override public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && obj instanceof CanceledTermcapCapability)
    {
      CanceledTermcapCapability other = (CanceledTermcapCapability) obj;
      
      if (EqualsHelper.nullableEquals(getName(), other.getName()))
      {
        result = true;
      }
    }
    
    return result;
  }
  
  @Override public int hashCode()
  {
    // toString varies only with the name, which is all that equals compares, so equal capabilities
    // hash alike.
    return toString().hashCode();
  }
  
  @Override public String toString()
  {
    // This is a debugging form, not the "name@:" text of the file.
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    
    result.append("class=" + getClass().getName());
    result.append(",name=" + getName());
    
    result.append("]");
    
    return result.toString();
  }
}
