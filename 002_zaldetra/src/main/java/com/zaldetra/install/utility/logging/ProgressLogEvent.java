/*
 * Log event that records how far an operation has got. It stores the amount as a "Progress"
 * property in text form, alongside an optional description and detail, and getProgress parses it
 * back.
 */
package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.property.Property;

import java.util.logging.Level;

/**
 * Specialized log event used to represent progress of an operation.
 *
 */
public class ProgressLogEvent extends LogEvent
{
  public static final String PROGRESS_KEY = "Progress";

  private static final long serialVersionUID = 1L;

  public ProgressLogEvent(Object eventSource, Level level, int progress)
  {
      super(eventSource,level);
      addProperty(new Property(PROGRESS_KEY, Integer.toString(progress)));
  }

  public ProgressLogEvent(Object eventSource, Level level, String description, String detail, int progress)
  {
      super(eventSource,level);
      addProperty(new Property("Description", description));
      addProperty(new Property(PROGRESS_KEY, Integer.toString(progress)));
      if (detail != null)
      {
        addProperty(new Property("Detail", detail));
      }
  }

  /**
   * Reads the stored text back as an int: 42 stored as "42" returns 42, no value returns -1, and
   * text that cannot be parsed returns -2, so these two markers stand apart from any non-negative
   * progress.
   */
  public int getProgress()
  {
      int result = -1;
      String value = getPropertyValue(PROGRESS_KEY);

      if (value != null)
      {
          try
          {
              result = Integer.parseInt(value);
          }
          catch (NumberFormatException nfe)
          {
              result = -2;
          }
      }

      return result;
  }

  protected String getBaseMessage()
  {
    return "PROGRESS EVENT";
  }
}
