package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * One logical piece of a configuration file: a comment, a line feed, a property, a section
 * header, a log session... A configuration file is the ordered list of its entries, and writing
 * each entry's {@link #toString()} in that order gives the file's text back.
 *
 * @see AbstractConfigurationFile
 */
public abstract class AbstractEntry 
  implements PublicallyCloneable<AbstractEntry>
{

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry. Each entry class has its own constant (1
   *   comment, 2 line feed, 3 property, 4 section header, 5 text, 6 unknown, 7 whitespace, and
   *   higher numbers for the entries of the specialised files), so callers can branch on the
   *   int without instanceof checks.
   */
  public abstract int getType();

  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public abstract AbstractEntry clone();

  //--------------------------------------------------------------------------
  /**
   * @return The entry as it is written to the configuration file.
   */
  @Override
  public abstract String toString();

}
