package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class WhitespaceEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 7;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    // Marks runs of blank characters kept between other entries.
    return TYPE;
  }
  
  /**
   * Held verbatim so blank lines and indentation survive a round trip.
   */
  private String whitespace_;
  
  public WhitespaceEntry(
    String whitespace)
  {
    this.whitespace_ = whitespace;
  }
  
  /**
   * Null gives false. The empty string gives true, because no character fails the test.
   * Character.isWhitespace counts tabs, line breaks and other separators, not only the space
   * character.
   */
  public static boolean isWhitespace(String data)
  {
    boolean result = false;
    
    if ( data != null )
    {
      result = true;
      
      char[] chars = data.toCharArray();
      
      // The loop stops at the first non-whitespace character, because result becomes false.
      for (int i = 0; i < chars.length && result; i++)
      {
        if (!Character.isWhitespace(chars[i]))
        {
          result = false;
        }
      }
    }
    
    return result;
  }

  public String getWhitespace()
  {
    return whitespace_;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public WhitespaceEntry clone()
  {
    // The copied string keeps exactly the same characters, so the layout is preserved.
    String whitespace = CloneHelper.nullableClone(getWhitespace());
    
    return new WhitespaceEntry(whitespace);
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be a whitespace entry with the same whitespace.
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
    
    if ( obj != null && obj instanceof WhitespaceEntry )
    {
      WhitespaceEntry whitespace = (WhitespaceEntry)obj;
      String thisWhitespace = getWhitespace();
      String otherWhitespace = whitespace.getWhitespace();
      
      // The exact characters must match. For example "  " and "\t" are different entries.
      if ( EqualsHelper.nullableEquals(thisWhitespace, otherWhitespace) )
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
    // The hash follows the whitespace string itself, consistent with equals.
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
    
    // A null whitespace value renders as "null".
    result.append(getWhitespace());
    
    return result.toString();
  }

}
