package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * @exclude
 */
public class SectionHeaderEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 4;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    // Each entry subclass returns its own constant, so callers can branch on the int without
    // instanceof checks.
    return TYPE;
  }
  
  /**
   * May be null; clone, equals and toString all accept a null text.
   */
  private String text_;
  
  public SectionHeaderEntry(
    String text)
  {
    this.text_ = text;
  }

  public String getText()
  {
    return text_;
  }
  
  public void setText(
    String text)
  {
    this.text_ = text;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public SectionHeaderEntry clone()
  {
    // The copy gets its own text reference, so setText on either object does not affect the other.
    String text = CloneHelper.nullableClone(getText());
    
    return new SectionHeaderEntry(text);
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be a header entry with the same
   * text value.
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
    
    // instanceof is already false for null, so the null test only makes the intent explicit.
    // Subclasses of this entry also pass the check.
    if ( obj != null && obj instanceof SectionHeaderEntry )
    {
      SectionHeaderEntry headerEntry = (SectionHeaderEntry)obj;
      String thisText = getText();
      String otherText = headerEntry.getText();
      
      // Two entries whose text is null compare equal.
      if ( EqualsHelper.nullableEquals(thisText, otherText) )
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
    // Equal entries have equal text, so their bracketed strings and hash codes match. A null text
    // hashes the same as the literal text "null".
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
    
    // The text is wrapped in square brackets, in the manner of an ini-style section header. For
    // example "general" renders as "[general]".
    result.append("[");
    result.append(getText());
    result.append("]");
    
    return result.toString();
  }

}
