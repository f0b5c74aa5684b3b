package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A {@link TermcapCapability} that is present by name only, such as <code>am</code>; it is
 * written as <code>name:</code>.
 */
public final class BooleanTermcapCapability extends TermcapCapability
{
  /**
   * Creates a {@link BooleanTermcapCapability}.
   * @param name The name of this {@link BooleanTermcapCapability}.
   */
  public BooleanTermcapCapability(String name)
  {
    // The type is fixed here, so a boolean capability never carries another type.
    super(TermcapCapabilityType.BOOLEAN, name);
  }
  
  @Override public BooleanTermcapCapability clone()
  {
    String name = CloneHelper.nullableClone(getName());
    
    return new BooleanTermcapCapability(name);
  }
  
  /**
   * The name is all there is to compare; a capability of another type with the same name is never
   * equal to this one.
   */
  @Override public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && obj instanceof BooleanTermcapCapability)
    {
      BooleanTermcapCapability other = (BooleanTermcapCapability) obj;
      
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
    // This is a debugging form, not the "name:" text of the file.
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    
    result.append("class=" + getClass().getName());
    result.append(",name=" + getName());
    
    result.append("]");
    
    return result.toString();
  }
}
