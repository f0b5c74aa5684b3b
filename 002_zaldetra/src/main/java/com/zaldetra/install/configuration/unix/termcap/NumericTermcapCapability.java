package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A {@link TermcapCapability} that associates a <code>long</code> value with
 * the name of this {@link TermcapCapability}.
 */
public final class NumericTermcapCapability extends TermcapCapability
{
  /**
   * Any long is accepted, including zero and negative values; parsing only produces values that
   * Long.parseLong accepts.
   */
  private long value_;
  
  /**
   * Creates a {@link NumericTermcapCapability}.
   * @param name The name of this {@link NumericTermcapCapability}.
   * @param value The value of this {@link NumericTermcapCapability}.
   */
  public NumericTermcapCapability(String name, long value)
  {
    super(TermcapCapabilityType.NUMERIC, name);
    
    value_ = value;
  }
  
  /**
   * Gets the value of this {@link NumericTermcapCapability}.
   * @return The value of this {@link NumericTermcapCapability}.
   */
  public long getValue()
  {
    return value_;
  }
  
  /**
   * Sets the value of this {@link NumericTermcapCapability}.
   * @param value The value of this {@link NumericTermcapCapability}.
   */
  public void setValue(long value)
  {
    value_ = value;
  }
  
  /**
   * Builds a fresh object rather than calling super.clone(), so the copy shares no state with this
   * capability.
   */
  @Override public NumericTermcapCapability clone()
  {
    String name = CloneHelper.nullableClone(getName());
    
    return new NumericTermcapCapability(name, getValue());
  }
  
  /**
   * Two capabilities are equal only when both the name and the value match, with a null name
   * counted equal to another null name.
   */
  @Override public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && obj instanceof NumericTermcapCapability)
    {
      NumericTermcapCapability numericTermcapCapability =
        (NumericTermcapCapability) obj;
      
      String name = getName();
      String otherName = numericTermcapCapability.getName();
      long value = getValue();
      long otherValue = numericTermcapCapability.getValue();
      
      if (EqualsHelper.nullableEquals(name, otherName) &&
        (value == otherValue))
      {
        result = true;
      }
    }
    
    return result;
  }
  
  /**
   * The hash is derived from toString(), which holds the class, name and value, so objects that
   * are equal produce the same hash.
   */
  @Override public int hashCode()
  {
    return toString().hashCode();
  }
  
  @Override public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    
    result.append("class=" + getClass().getName());
    result.append(",name=" + getName());
    result.append(",value=" + getValue());
    
    result.append("]");
    
    return result.toString();
  }
}
