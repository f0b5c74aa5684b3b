package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.SystemProperties;

/**
 * The end of a line. Parsers add one after every line they read, so that writing the entries
 * back reproduces the line structure, blank lines included.
 */
public class LineFeedEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 2;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    return TYPE;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public LineFeedEntry clone()
  {
    // There is no state to copy; a new instance already equals this one.
    return new LineFeedEntry();
  }
  
  //--------------------------------------------------------------------------
  /**
   * Every line feed equals every other line feed.
   *
   * @param obj  The object to compare.
   *
   * @return True if the other object is a line feed entry, false otherwise.
   */
  @Override
  public boolean equals(
    Object obj)
  {
    // Every line feed equals every other, so the entry carries no state and any two instances
    // compare equal.
    return obj instanceof LineFeedEntry;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The hash code of the string representation of this object.
   */
  @Override
  public int hashCode()
  {
    // Depends only on the platform separator, so all instances share one hash, as equals requires.
    return toString().hashCode();
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The line separator of the platform.
   */
  @Override
  public String toString()
  {
    return SystemProperties.getLineSeparator();
  }

}
