package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * @exclude
 */
public class TextEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 5;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    // Distinguishes plain text entries from the other entry kinds.
    return TYPE;
  }
  
  /**
   * May be null; toString then renders the four characters "null".
   */
  private String data_;
  
  public TextEntry(
    String data)
  {
    this.data_ = data;
  }

  public String getData()
  {
    return data_;
  }
  
  public void setData(
    String data)
  {
    this.data_ = data;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public TextEntry clone()
  {
    // The copy holds its own data reference, so setData on either object does not reach the other.
    String data = CloneHelper.nullableClone(getData());
    
    return new TextEntry(data);
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be a text entry with the same data.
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
    
    if ( obj != null && obj instanceof TextEntry )
    {
      TextEntry textEntry = (TextEntry)obj;
      String thisData = getData();
      String otherData = textEntry.getData();
      
      // Entries with null data on both sides compare equal.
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
    // Equal data gives an equal toString and so an equal hash. Null data and the literal text
    // "null" share a hash.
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
    
    // The data is emitted as is, with no decoration, unlike a section header.
    result.append(getData());
    
    return result.toString();
  }

}
