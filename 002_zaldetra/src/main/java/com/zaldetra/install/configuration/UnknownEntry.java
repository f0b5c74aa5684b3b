package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * @exclude
 */
public class UnknownEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 6;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    // Used for lines that fit no other entry kind. The data is kept verbatim so it can be written
    // back unchanged.
    return TYPE;
  }
  
  /**
   * There is no setter, so after construction the data changes only through a new instance.
   */
  private String data_;
  
  public UnknownEntry(
    String data)
  {
    this.data_ = data;
  }

  public String getData()
  {
    return data_;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public UnknownEntry clone()
  {
    // The clone is a new instance with copied data and the same type constant.
    String data = CloneHelper.nullableClone(getData());
    
    return new UnknownEntry(data);
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be an unknown entry with the same data.
   *
   * @param obj  The object to compare.
   *
   * @return True if the two objects are equal, false otherwise.
   */
  @Override
  public boolean equals(
    Object obj)
  {
    boolean result = false;
    
    if ( obj != null && obj instanceof UnknownEntry )
    {
      UnknownEntry unknownEntry = (UnknownEntry)obj;
      String thisData = getData();
      String otherData = unknownEntry.getData();
      
      // Both sides null counts as equal.
      if ( EqualsHelper.nullableEquals(thisData, otherData) )
      {
        result = true;
      }
    }
    
    return result;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The hash code of the string representation of this object.
   */
  @Override
  public int hashCode()
  {
    // The hash follows the raw data string, consistent with equals.
    return toString().hashCode();
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return This object as a string.
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    // Returns the stored line unchanged, so writing it out reproduces the input.
    result.append(getData());
    
    return result.toString();
  }

}
