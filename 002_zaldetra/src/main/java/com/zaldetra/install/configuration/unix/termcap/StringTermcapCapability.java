package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A {@link TermcapCapability} that associates a {@link String} object with the
 * name of this {@link TermcapCapability}.
 */
public final class StringTermcapCapability extends TermcapCapability
{
  /**
   * May be null; equals, clone and toString all accept a null value.
   */
  private String value_;
  
  /**
   * Creates a {@link StringTermcapCapability}.
   * @param name The name of this {@link StringTermcapCapability}.
   * @param value The value of this {@link StringTermcapCapability}.
   */
  public StringTermcapCapability(String name, String value)
  {
    super(TermcapCapabilityType.STRING, name);
    
    value_ = value;
  }
  
  /**
   * Gets the value of this {@link StringTermcapCapability}.
   * @return The value of this {@link StringTermcapCapability}.
   */
  public String getValue()
  {
    return value_;
  }
  
  /**
   * Sets the value of this {@link StringTermcapCapability}.
   * @param value The value of this {@link StringTermcapCapability}.
   */
  public void setValue(String value)
  {
    value_ = value;
  }
  
  /**
   * Name and value are copied through nullableClone, so a null name or value stays null in the
   * copy.
   */
  @Override public StringTermcapCapability clone()
  {
    String name = CloneHelper.nullableClone(getName());
    String value = CloneHelper.nullableClone(getValue());
    
    return new StringTermcapCapability(name, value);
  }
  
  /**
   * Equality needs both the name and the value to match, and each side may be null; a
   * NumericTermcapCapability with the same name is never equal to this one.
   */
  @Override public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && obj instanceof StringTermcapCapability)
    {
      StringTermcapCapability stringTermcapCapability =
        (StringTermcapCapability) obj;
      
      String name = getName();
      String otherName = stringTermcapCapability.getName();
      String value = getValue();
      String otherValue = stringTermcapCapability.getValue();
      
      if (EqualsHelper.nullableEquals(name, otherName) &&
        EqualsHelper.nullableEquals(value, otherValue))
      {
        result = true;
      }
    }
    
    return result;
  }
  
  /**
   * Hashing toString() keeps this consistent with equals, because the string holds the class, name
   * and value.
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
