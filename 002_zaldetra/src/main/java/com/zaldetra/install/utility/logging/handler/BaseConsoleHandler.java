/*
 * Console handler that writes each loggable record itself, sending SEVERE and WARNING to standard
 * error and all other levels to standard output, each line prefixed with the level name. On the
 * first published record it builds its logger and picks a formatter from a logging properties
 * file. Both are kept in static fields shared by every instance and subclass.
 */
package com.zaldetra.install.utility.logging.handler;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class BaseConsoleHandler extends ConsoleHandler
{
  /**
   * Does not call ConsoleHandler.publish, so nothing is written to the inherited stream here, and
   * filtering comes from logger_.isLoggable rather than this handler's own level.
   */
  public void publish(LogRecord record)
  {
    // lazy initialization on the first published record.
      if (logger_ == null)
    {
      Class clazz = getClass();
      String clazzName = clazz.getName();

      logger_ = Logger.getLogger(clazzName);

      String loggingPropertiesSource = System.getProperty("java.logging.properties", "/logging.properties");
      InputStream is = null;

      try
      {
        is = FileHelper.getInputStream(loggingPropertiesSource);

        Properties properties = new Properties();

        try
        {
          properties.load(is);

          String formatterName = properties.getProperty(clazzName + ".formatter");

          // Walks up the class hierarchy until some class has a ".formatter" entry or
          // java.util.logging.Handler is reached, so a subclass with no entry of its own picks up
          // the one configured for BaseConsoleHandler.
          while ( ( formatterName == null ) && ( ! clazzName.equals( Handler.class.getName() ) ) )
          {
            clazz = clazz.getSuperclass();
            clazzName = clazz.getName();
            formatterName = properties.getProperty(clazzName + ".formatter");
          }

          if (formatterName != null)
          {
            formatterName = formatterName.trim();

            if (! formatterName.equals(""))
            {
              Class clazz2 = Class.forName(formatterName);
              formatter_ = (Formatter)clazz2.newInstance();
            }
          }
        }
        catch (Throwable t)
        {
          formatter_ = null;
        }
      }
      finally
      {
        if (is != null)
          try { is.close(); } catch (Throwable t) {};
      }
    }

      if ( logger_.isLoggable(record.getLevel()) )
      {
          // The printed text is the raw record message, or the result of formatter_.format when a
          // formatter is configured.
          String logEntry = record.getMessage();

          if (formatter_ != null)
          {
            logEntry = formatter_.format(record);
          }

          Level recordLevel = record.getLevel();

          // For example, a WARNING record "disk low" with no formatter prints WARNING:disk low to
          // standard error.
          if ( ( recordLevel.equals(Level.SEVERE) ) || ( recordLevel.equals(Level.WARNING) ) )
          {
              System.err.println(record.getLevel().toString() + ":" + logEntry);
          }
          else
          {
              System.out.println(record.getLevel().toString() + ":" + logEntry);
          }
      }
  } 

  // ########## PRIVATE MEMBERS ##########
  private static Logger logger_ = null;
  private static Formatter formatter_ = null;
}
