/*
 * Formatter driven by LogManager properties keyed on this class name. A token configured for a
 * level replaces the whole formatted record. Records with no token go to a delegate formatter, as
 * do the head and tail when they are not set. All settings are read once in the constructor, so
 * later property changes do not reach an existing instance.
 */
package com.zaldetra.install.utility.logging.formatter;

import java.util.HashMap;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class ExtensibleFormatter extends Formatter
{
  public ExtensibleFormatter()
  {
    initialize();
  }

  public String format(LogRecord record) 
  {
    Level level = record.getLevel();
    String token = levelTokens_.get(level);

    // Match on Level.ALL if no other token is present.
    if (token == null)
    {
      token = levelTokens_.get(Level.ALL);
    }

    String result = null;

    // A token stands in for the whole entry, so the record's message is not written at all; only
    // records without a token reach the delegate.
    if (token != null)
      result = token;
    else
      result = formatterDelegate_.format(record);

    return result;
  }
  
  public String getHead(Handler h) 
  {
      String result = head_;

      if (result == null)
      {
        try
        {
          result = formatterDelegate_.getHead(h);
        }
        catch (Throwable t)
        {
          result = "";
        }
      }

      return result;
  }
  
  public String getTail(Handler h) 
  {
      String result = tail_;
      if (result == null)
      {
        try
        {
          result = formatterDelegate_.getTail(h);
        }
        catch (Throwable t)
        {
          result = "";
        }
      }

      return result;
  }

  private void initialize()
  {
    LogManager logManager = LogManager.getLogManager();
    
    String formatterDelegate = logManager.getProperty(PREFIX + ".formatterDelegate");

    try
    {
      // A missing property reaches Class.forName as null and throws, so the catch below falls back
      // to SimpleFormatter, just as it does for a bad class name.
      Class<?> clazz = Class.forName(formatterDelegate);
      formatterDelegate_ = (Formatter)clazz.newInstance();
    }
    catch (Throwable t)
    {
      formatterDelegate_ = new SimpleFormatter();
    }

    head_ = logManager.getProperty(PREFIX + ".head");

    tail_ = logManager.getProperty(PREFIX + ".tail");

    levelTokens_ = new HashMap<Level,String>();

    // array should have all standard log levels.
    Level[] levels = { Level.ALL, Level.CONFIG, Level.FINE, Level.FINER, Level.FINEST, Level.INFO, Level.OFF, Level.SEVERE, Level.WARNING };

    for (int i = 0; i < levels.length; i++)
    {
      // Keys look like PREFIX + ".token.SEVERE"; an absent property stores null, which format
      // treats the same as no entry.
      String property = logManager.getProperty(PREFIX + ".token." + levels[i].getName());
      levelTokens_.put(levels[i], property);
    }
  }

  public static final String PREFIX=ExtensibleFormatter.class.getName();
  private Formatter formatterDelegate_;
  private String head_;
  private String tail_;
  private HashMap<Level,String> levelTokens_;
}
