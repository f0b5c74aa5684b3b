package com.zaldetra.install.configuration.java;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.utility.CloneHelper;

import java.util.Iterator;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Level;

/**
 * A class that represents a Java logging properties file 
 * configuration file.  This class is needed as the handler and level 
 * properties can have a prefix before the property name.
 * 
 */
public class LoggingPropertiesConfigurationFile 
  extends PropertiesConfigurationFile
{

  // -------------------------------------------------------------------------
  /**
   * The ConsoleHandler handler class name.
   */
  public static final String CONSOLE_HANDLER=
    "java.util.logging.ConsoleHandler";
  
  // -------------------------------------------------------------------------
  /**
   * The FileHandler handler class name.
   */
  public static final String FILE_HANDLER=
    "java.util.logging.FileHandler";
  
  // -------------------------------------------------------------------------
  /**
   * The MemoryHandler handler class name.
   */
  public static final String MEMORY_HANDLER=
    "java.util.logging.MemoryHandler";
  
  // -------------------------------------------------------------------------
  /**
   * The SocketHandler handler class name.
   */
  public static final String SOCKET_HANDLER=
    "java.util.logging.SocketHandler";
  
  // -------------------------------------------------------------------------
  /**
   * The StreamHandler handler class name.
   */
  public static final String STREAM_HANDLER=
    "java.util.logging.StreamHandler";
  
  // -------------------------------------------------------------------------
  /**
   * The SimpleFormatter formatter class name.
   */
  public static final String SIMPLE_FORMATTER=
    "java.util.logging.SimpleFormatter";
  
  // -------------------------------------------------------------------------
  /**
   * The XMLFormatter formatter class name.
   */
  public static final String XML_FORMATTER=
    "java.util.logging.XMLFormatter";
  
  // -------------------------------------------------------------------------
  /**
   * The append property.
   */
  public static final String APPEND_PROPERTY="append";
  
  // -------------------------------------------------------------------------
  /**
   * The count property.
   */
  public static final String COUNT_PROPERTY="count";
  
  // -------------------------------------------------------------------------
  /**
   * The encoding property.
   */
  public static final String ENCODING_PROPERTY="encoding";
  
  // -------------------------------------------------------------------------
  /**
   * The filter property.
   */
  public static final String FILTER_PROPERTY="filter";
  
  // -------------------------------------------------------------------------
  /**
   * The formatter property.
   */
  public static final String FORMATTER_PROPERTY="formatter";
  
  // -------------------------------------------------------------------------
  /**
   * The host property.
   */
  public static final String HOSTNAME_PROPERTY="host";
  
  // -------------------------------------------------------------------------
  /**
   * The level property.
   */
  public static final String LEVEL_PROPERTY="level";
  
  // -------------------------------------------------------------------------
  /**
   * The limit property.
   */
  public static final String LIMIT_PROPERTY="limit";
  
  // -------------------------------------------------------------------------
  /**
   * The pattern property.
   */
  public static final String PATTERN_PROPERTY="pattern";
  
  // -------------------------------------------------------------------------
  /**
   * The port property.
   */
  public static final String PORT_PROPERTY="port";
  
  // -------------------------------------------------------------------------
  /**
   * The push property.
   */
  public static final String PUSH_LEVEL_PROPERTY="push";
  
  // -------------------------------------------------------------------------
  /**
   * The size property.
   */
  public static final String SIZE_PROPERTY="size";
  
  // -------------------------------------------------------------------------
  /**
   * The target property.
   */
  public static final String TARGET_PROPERTY="target";
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public LoggingPropertiesConfigurationFile clone()
  {
    // Only the entries are copied into the new file. Any other state of the source file stays
    // behind.
    LoggingPropertiesConfigurationFile result = 
      new LoggingPropertiesConfigurationFile();   
    
    Iterator<AbstractEntry> iter = iterator();
    
    while ( iter.hasNext() )
    {
      AbstractEntry current = iter.next();
      
      // Each entry is copied separately, so editing the clone never changes this file's entries.
      result.entries_.add(CloneHelper.nullableClone(current));
    }
    
    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the handlers property.
   * 
   * @return 
   *   The value of the property.
   */
  public String getHandlers()
  {
    // "handlers" is the top-level key that java.util.logging reads to list the root handlers.
    return getProperty("handlers");
  }
 
  // -------------------------------------------------------------------------
  /**
   * Sets the handlers property.
   * 
   * @param value 
   *   The value of the property.
   */
  public void setHandlers(
    String value)
  {
    setProperty("handlers", value);
  }

  // -------------------------------------------------------------------------
  /**
   * Comments the handlers property.
   */
  public void commentHandlers()
  {
    // "#" is the comment marker for properties files. The key stays in the file in commented form
    // instead of being removed.
    commentProperty("#", "handlers");
  }

  // -------------------------------------------------------------------------
  /**
   * Gets a handler property within the file.
   * 
   * @param handler 
   *   The handler to get property for (null if none is used).
   * @param property
   *   The property name within the handler to get the value for.
   *
   * @return
   *   The value of the property.
   */
  public String getHandlerProperty(
    String handler,
    String property)
  {
    String handlerName = handler;
    
    // A null handler makes the key start with a bare dot, for example ".level". java.util.logging
    // reads that key as the root logger's setting.
    if ( handlerName == null )
    {
      handlerName = "";
    }
    
    // The key is the handler's class name, a dot and the property. For example FILE_HANDLER with
    // "limit" gives "java.util.logging.FileHandler.limit".
    return getProperty(handlerName + "." + property);
  }

  // -------------------------------------------------------------------------
  /**
   * Sets a handler property within the file.
   * 
   * @param handler 
   *   The handler to set property (null if none is used).
   * @param property
   *   The property name within the handler to set the value for.
   * @param value
   *   The value of the property.
   */
  public void setHandlerProperty(
    String handler,
    String property,
    String value)
  {
    String handlerName = handler;
    
    // The same null-to-empty rule as the getter, so a null handler writes the root-level key.
    if ( handlerName == null )
    {
      handlerName = "";
    }
    
    setProperty(handlerName + "." + property, value);
  }

  // -------------------------------------------------------------------------
  /**
   * Comments a handler property within the file.
   * 
   * @param handler 
   *   The handler to comment property (null if none is used).
   * @param property
   *   The property name within the handler to comment.
   */
  public void commentHandlerProperty(
    String handler,
    String property)
  {
    String handlerName = handler;
    
    if ( handlerName == null )
    {
      handlerName = "";
    }
    
    // Uses the same key construction as get and set, so it comments exactly the line those methods
    // touch.
    commentProperty("#", handlerName + "." + property);
  }

  // -------------------------------------------------------------------------
  /**
   * Sets the filter for a handler.
   * 
   * @param handler 
   *   The handler to set filter for (null if none is used).
   * @param filter
   *   The filter to set.
   */
  public void setHandlerFilter(
    String handler,
    Filter filter)
  {
    String handlerName = handler;
    
    // A null filter throws a NullPointerException at getClass, not an error about the argument.
    if ( handlerName == null )
    {
      handlerName = "";
    }
    
    // Only the filter's class name is written, not its state. The configured filter therefore has
    // to be buildable from that name alone.
    setHandlerProperty(
      handlerName,
      FILTER_PROPERTY,
      filter.getClass().getName());
  }

  // -------------------------------------------------------------------------
  /**
   * Sets the formatter for a handler.
   * 
   * @param handler 
   *   The handler to set formatter for (null if none is used).
   * @param formatter
   *   The formatter to set.
   */
  public void setHandlerFormatter(
    String handler,
    Formatter formatter)
  {
    String handlerName = handler;
    
    if ( handlerName == null )
    {
      handlerName = "";
    }
    
    setHandlerProperty(
      handlerName,
      FORMATTER_PROPERTY,
      formatter.getClass().getName());
  }

  // -------------------------------------------------------------------------
  /**
   * Sets the level for a handler.
   * 
   * @param handler 
   *   The handler to set level for (null if none is used).
   * @param level
   *   The level to set.
   */
  public void setHandlerLevel(
    String handler,
    Level level)
  {
    String handlerName = handler;
    
    if ( handlerName == null )
    {
      handlerName = "";
    }
    
    // Level.getName gives the symbolic name, for example "FINE", rather than the int value.
    setHandlerProperty(
      handlerName,
      LEVEL_PROPERTY,
      level.getName());
  }

  // -------------------------------------------------------------------------
  /**
   * Sets the log level for a class. 
   * 
   * @param clazz           The class.
   * @param level           The log level.
   */
  public void setLevel(
    Class<?> clazz,
    Level    level)
  {
    // The logger name is the class's fully qualified name, so the key becomes, for example,
    // "com.x.Foo.level".
    setLevel(clazz.getName(), level);
  }

  // -------------------------------------------------------------------------
  /**
   * Sets the log level for a package. 
   * 
   * @param pkg             The package.
   * @param level           The log level.
   */
  public void setLevel(
    Package pkg,
    Level   level)
  {
    // The package name is used as a logger-name prefix, which covers the loggers under it.
    setLevel(pkg.getName(), level);
  }

  // -------------------------------------------------------------------------
  /**
   * Sets the log level for a package. 
   * 
   * @param name            The package name.
   * @param level           The log level.
   */
  public void setLevel(
    String name,
    Level  level)
  {
    // Writes "<name>.level". Unlike the handler methods there is no null handling, so a null name
    // gives the key "null.level".
    setProperty(name + "." + LEVEL_PROPERTY, level.getName());
  }

}
