package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A logical termcap capability.  The type of this object can be one of the
 * following:
 * <ul>
 *  <li>{@link TermcapCapabilityType#BOOLEAN}</li>
 *  <li>{@link TermcapCapabilityType#NUMERIC}</li>
 *  <li>{@link TermcapCapabilityType#STRING}</li>
 *  <li>{@link TermcapCapabilityType#CANCELED}</li>
 * </ul>
 */
public abstract class TermcapCapability
implements Comparable<TermcapCapability>, PublicallyCloneable<TermcapCapability>
{
  /**
   * Fixed by the subclass constructor and never reassigned, so the type always matches the
   * concrete class.
   */
  private TermcapCapabilityType termcapCapabilityType_;
  /**
   * May be null here, but compareTo and TermcapEntry.findCapability call methods on it, so a null
   * name fails there.
   */
  private String name_;
  
  /**
   * Creates a {@link TermcapCapability}.
   * @param termcapCapabilityType The type of this {@link TermcapCapability}.
   * @param name The name of this {@link TermcapCapability}.
   */
  TermcapCapability(TermcapCapabilityType termcapCapabilityType, String name)
  {
    termcapCapabilityType_ = termcapCapabilityType;
    name_ = name;
  }
  
  /**
   * The type of this {@link TermcapCapability}.  This is used to distinguish
   * between the subclasses.
   * @return The {@link TermcapCapabilityType}.
   */
  public TermcapCapabilityType getTermcapCapabilityType()
  {
    return termcapCapabilityType_;
  }

  /**
   * Gets the name of this {@link TermcapCapability}.
   * @return The name of this {@link TermcapCapability}.
   */
  public String getName()
  {
    return name_;
  }
  
  /**
   * Compares this object with the specified object for order.  Returns a
   * negative integer, zero, or a positive integer as this object is less than,
   * equal to, or greater than the specified object.
   * @param o The other {@link TermcapCapability} to compare this
   *  {@link TermcapCapability} to.
   * @return A negative integer, zero, or a positive integer as this object is
   *  less than, equal to, or greater than the specified object.
   */
  public int compareTo(TermcapCapability o)
  {
    int result = 0;
    
    TermcapCapabilityType type = getTermcapCapabilityType();
    TermcapCapabilityType otherType = o.getTermcapCapabilityType();
    
    if (type != otherType)
    {
      result = type.compareTo(otherType);
    }
    else
    {
      // Throws NullPointerException if either name is null.
      result = getName().compareTo(o.getName());
    }
    
    return result;
  }
  
  /**
   * Narrowed to public and abstract so each subclass has to return a copy of its own type.
   */
  @Override public abstract TermcapCapability clone();
  
  /**
   * The type of a termcap capability.
   */
  public enum TermcapCapabilityType
  {
    /**
     * A termcap capability that is a boolean value with a name.
     * @see BooleanTermcapCapability
     */
    BOOLEAN,
    /**
     * A numeric value associated with a name.
     * @see NumericTermcapCapability
     */
    NUMERIC,
    /**
     * A string value associated with a capability name.
     * @see StringTermcapCapability
     */
    STRING,
    /**
     * A canceled termcap capability.
     * @see CanceledTermcapCapability
     */
    CANCELED
  }
}
