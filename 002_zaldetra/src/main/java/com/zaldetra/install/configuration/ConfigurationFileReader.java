package com.zaldetra.install.configuration;

/**
 * Helpers for reading the lines of configuration files.
 */
public final class ConfigurationFileReader
{

  // -------------------------------------------------------------------------
  /**
   * Gets the first word of a line: the characters from the first non-whitespace character up to
   * the next whitespace character or the end of the line. For example "  SET PATH=x" gives
   * "SET".
   *
   * @param line The line.
   *
   * @return The first word, or the empty string for a null, empty or blank line; never null.
   */
  public static String getFirstWord(
    String line)
  {
    String result = "";
    
    if ( line != null )
    {
      int length = line.length();
      int start = 0;
      
      // Character.isWhitespace skips tabs and other whitespace, not only spaces.
      while ( start < length && Character.isWhitespace(line.charAt(start)) )
      {
        start++;
      }
      
      int end = start;
      while ( end < length && !Character.isWhitespace(line.charAt(end)) )
      {
        end++;
      }
      
      // For a blank line, start and end both reach the length and give "". For "\tREM note", start
      // is 1 and end is 4, giving "REM".
      result = line.substring(start, end);
    }
    
    return result;
  }

  // -------------------------------------------------------------------------
  /**
   * Class is not instantiable.
   */
  private ConfigurationFileReader()
  {
    //no instances
  }

}
