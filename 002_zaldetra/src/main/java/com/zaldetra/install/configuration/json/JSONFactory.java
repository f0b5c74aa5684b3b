package com.zaldetra.install.configuration.json;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 *  The primary interface to the JSON accessor classes that create, read,
 *  write, and traverse JSON objects.
 */
public interface JSONFactory {
  /** Configuration property that defines the type of StreamReaders. */
  public static final String JSON_STREAM_READER_TYPE =
    "JSON_STREAM_READER_TYPE";
  
  /** Configuration property that defines the output of StreamWriters. */
  public static final String JSON_STREAM_WRITER_TYPE =
    "JSON_STREAM_WRITER_TYPE";
  
  /** Configuration property for spacing between name and name separator. */
  public static final String JSON_PRETTY_NAME_NAME_SEPARATOR_SPACING =
    "JSON_PRETTY_NAME_NAME_SEPARATOR_SPACING";
  
  /** Configuration property for spacing between name separator and value. */
  public static final String JSON_PRETTY_NAME_SEPARATOR_VALUE_SPACING =
    "JSON_PRETTY_NAME_SEPARATOR_VALUE_SPACING";
  
  /** The pretty printer's line separator. */
  public static final String JSON_PRETTY_LINE_SEPARATOR =
    "JSON_PRETTY_LINE_SEPARATOR";
  
  /** Enables the pretty-print indentation system. */
  public static final String JSON_PRETTY_AUTOMATIC_INDENTING =
    "JSON_PRETTY_AUTOMATIC_INDENTING";
  
  /** The pretty printer's base indentation. */
  public static final String JSON_PRETTY_PRINT_BASE_INDENTATION =
    "JSON_PRETTY_PRINT_BASE_INDENTATION";
  
  /** The pretty printer's indentation incrementation. */
  public static final String JSON_PRETTY_PRINT_INDENTATION_INCREMENT =
    "JSON_PRETTY_PRINT_INDENTATION_INCREMENT";
  
  /** Determines if starting array is output on a new line. */
  public static final String JSON_PRETTY_PRINT_START_ARRAY_ON_NEW_LINE =
    "JSON_PRETTY_PRINT_START_ARRAY_ON_NEW_LINE";
  
  /** Determines if starting object is output on a new line. */
  public static final String JSON_PRETTY_PRINT_START_OBJECT_ON_NEW_LINE =
    "JSON_PRETTY_PRINT_START_OBJECT_ON_NEW_LINE";
  
  /** Standard JSON stream reader. */
  public enum JSONStreamReaderType {
    /** Default reader. Reports whitespace events. */
    DEFAULT,
    /** Reader that skips whitespace events. */
    COMPACT,
  }
  
  /** Standard JSON stream writer. */
  public enum JSONStreamWriterType {
    /** Default writer. */
    DEFAULT,
    /** Writer that omits whitespace. */
    COMPACT,
    /** Pretty-printed output. For human readability. */
    PRETTY,
  }
  
  /**
   *  Gets a configuration property for the factory. There are several
   *  configuration properties. They are used by this and other factories
   *  throughout the JSON package. Any constants referenced here are defined in
   *  this interface.
   *  
   *  <ul>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_AUTOMATIC_INDENTING}<br>
   *    Enables/disables automatic indentation when outputting through a
   *    pretty-print JSON stream writer.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_LINE_SEPARATOR}<br>
   *    Specifies the line separator of every line output through a
   *    pretty-print JSON stream writer.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_NAME_NAME_SEPARATOR_SPACING}<br>
   *    Specifies whitespace occurring between the JSON_NAME and
   *    JSON_NAME_SEPARATOR when outputting object values.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_NAME_SEPARATOR_VALUE_SPACING}<br>
   *    Specifies whitespace occurring between the JSON_NAME_SEPARATOR and the
   *    value (JSON_VALUE) when outputting object values.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_BASE_INDENTATION}<br>
   *    Sets up the indentation for pretty-printed JSON output. The base
   *    indentation specifies the starting point of the indentation.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_INDENTATION_INCREMENT}<br>
   *    Sets up the indentation for pretty-printed JSON output. The
   *    indentation increment specifies the additional indentation displayed
   *    when inside json objects and arrays.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_START_ARRAY_ON_NEW_LINE}<br>
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_START_OBJECT_ON_NEW_LINE}<br>
   *  </li>
   *  </ul>
   * @param propertyName
   *         A string that specifies the property name. Passing a null value
   *         results in a {@link NullPointerException} exception being thrown.
   * @return
   *         A configuration property object. If exception not thrown, null
   *         indicates no value is present within the configuration.
   * @throws NullPointerException
   *         If propertyName parameter null.
   */
  public Object getConfigurationProperty(String propertyName);
  
  /**
   *  Sets a configuration property for the factory. There are several
   *  configuration properties. They are used by this and other factories
   *  throughout the JSON package. Any constants referenced here are defined in
   *  this interface.
   *  
   *  <ul>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_AUTOMATIC_INDENTING}<br>
   *    Enables/disables automatic indentation when outputting through a
   *    pretty-print JSON stream writer.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_LINE_SEPARATOR}<br>
   *    Specifies the line separator of every line output through a
   *    pretty-print JSON stream writer.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_NAME_NAME_SEPARATOR_SPACING}<br>
   *    Specifies whitespace occurring between the JSON_NAME and
   *    JSON_NAME_SEPARATOR when outputting object values.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_NAME_SEPARATOR_VALUE_SPACING}<br>
   *    Specifies whitespace occurring between the JSON_NAME_SEPARATOR and the
   *    value (JSON_VALUE) when outputting object values.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_BASE_INDENTATION}<br>
   *    Sets up the indentation for pretty-printed JSON output. The base
   *    indentation specifies the starting point of the indentation.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_INDENTATION_INCREMENT}<br>
   *    Sets up the indentation for pretty-printed JSON output. The
   *    indentation increment specifies the additional indentation displayed
   *    when inside json objects and arrays.
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_START_ARRAY_ON_NEW_LINE}<br>
   *  </li>
   *  <li>
   *    {@link JSONFactory#JSON_PRETTY_PRINT_START_OBJECT_ON_NEW_LINE}<br>
   *  </li>
   *  </ul>
   * @param propertyName
   *         A string that specifies the property name. If this is null, a
   *         {@link NullPointerException} is thrown.
   * @param propertyValue
   *         An object that specifies the property. Passing a null value removes
   *         the property.
   * @return
   *         The previous property value. If there was no previous value, this
   *         will be set to null. If this was removed, it will be set to its
   *         previous value.
   * @throws NullPointerException
   *         If propertyName parameter null.
   * @throws IllegalArgumentException
   *         If propertyValue not of a the correct type.
   */
  public Object setConfigurationProperty(String propertyName, Object propertyValue);
  
  /**
   *  Creates a structure reader object.
   * @return
   *         An instance of a structure reader.
   * @throws IOException
   *         If the JSON structure reader cannot be created.
   */
  public JSONStructureReader createJSONStructureReader()
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param file
   *         A {@link File File} representing the file to be opened for writing.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(File file)
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param file
   *         A {@link File File} representing the file to be opened for writing.
   * @param append
   *         A boolean variable specifying if the data should be appended to the
   *         file should it already exist.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(
    File    file,
    boolean append)
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param fileDescriptor
   *         The {@link FileDescriptor FileDescriptor} associated with the file.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(FileDescriptor fileDescriptor)
    throws IOException;
  
  /**
   * Creates a structure writer object.
   * @param filename
   *         A string representing the file to be opened for writing.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(String filename)
    throws IOException;
  
  /**
   * Creates a structure writer object.
   * @param filename
   *         A string representing the file to be opened for writing.
   * @param append
   *         A boolean variable specifying if the data should be appended to the
   *         file should it already exist.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(
    String  filename,
    boolean append)
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param outputStream
   *         The {@link OutputStream OutputStream} with which to perform write
   *         operations on.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(OutputStream outputStream)
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param outputStream
   *         The {@link OutputStream OutputStream} with which to perform write
   *         operations on.
   * @param charsetName
   *         A string specifying an installed named character set.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(
    OutputStream  outputStream, 
    String        charsetName)
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param outputStream
   *         The {@link OutputStream OutputStream} with which to perform write
   *         operations on.
   * @param charset
   *         The {@link Charset Charset} to write with.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(
    OutputStream  outputStream, 
    Charset       charset)
    throws IOException;
  
  /**
   *  Creates a structure writer object.
   * @param writer
   *         The {@link Writer Writer} object to write to.
   * @return
   *         An instance of a structure writer.
   * @throws IOException
   *         If the JSON structure writer cannot be created.
   */
  public JSONStructureWriter createJSONStructureWriter(Writer writer)
    throws IOException;
  
  /**
   * Creates a pipe joining the given reader to the given writer. JSONFactoryImpl passes both
   * straight to JSONStreamPipeImpl with no check.
   */
  public JSONStreamPipe createJSONStreamPipe(
    JSONStreamReader  reader,
    JSONStreamWriter  writer)
    throws IOException;
  
  /**
   *  Creates a stream reader object.
   * @param inputStream
   *         An input stream with which to perform read operations on.
   * @return
   *         An instance of a stream reader.
   * @throws IOException
   *         If the JSON stream reader cannot be created.
   */
  public JSONStreamReader createJSONStreamReader(InputStream inputStream)
    throws IOException;
  
  /**
   *  Creates a stream reader object.
   * @param inputStream
   *         An input stream with which to perform read operations on.
   * @param charsetName
   *         A string that specifies the character set name.
   * @return
   *         An instance of a stream reader.
   * @throws IOException
   *         If the JSON stream reader cannot be created.
   */
  public JSONStreamReader createJSONStreamReader(
    InputStream inputStream, 
    String      charsetName)
    throws IOException;
  
  /**
   *  Creates a stream reader object.
   *   
   * @param inputStream
   *         An input stream with which to perform read operations on.
   * @param charset
   *         A character set.
   * @return
   *         An instance of a stream reader.
   * @throws IOException
   *         If the JSON stream reader cannot be created.
   */
  public JSONStreamReader createJSONStreamReader(
    InputStream inputStream,
    Charset charset)
    throws IOException;
  
  /**
   *  Creates a stream reader object.
   * @param reader
   *         A reader to get the JSON text from.
   * @return
   *         An instance of a stream reader.
   * @throws IOException
   *         If the JSON stream reader cannot be created.
   */
  public JSONStreamReader createJSONStreamReader(Reader reader)
    throws IOException;
  
  /**
   *  Creates a stream writer object.
   * @param outputStream
   *         An output stream with which to perform write operations with.
   * @return
   *         An instance of a stream writer.
   * @throws IOException
   *         If the JSON stream writer cannot be created.
   */
  public JSONStreamWriter createJSONStreamWriter(OutputStream outputStream)
    throws IOException;
  
  /**
   *  Creates a stream writer object.
   * @param outputStream
   *         An output stream with which to perform write operations with.
   * @param charsetName
   *         A string that specifies the character set name.
   * @return
   *         An instance of a stream writer.
   * @throws IOException
   *         If the JSON stream writer cannot be created.
   */
  public JSONStreamWriter createJSONStreamWriter(
    OutputStream  outputStream, 
    String        charsetName)
    throws IOException;
  
  /**
   *  Creates a stream writer object.
   * @param outputStream
   *         An output stream with which to perform write operations with.
   * @param charset
   *         A character set.
   * @return
   *         An instance of a stream writer.
   * @throws IOException
   *         If the JSON stream writer cannot be created.
   */
  public JSONStreamWriter createJSONStreamWriter(
    OutputStream  outputStream, 
    Charset       charset)
    throws IOException;
  
  /**
   *  Creates a stream writer object.
   * @param writer
   *         A writer to perform write operations with.
   * @return
   *         An instance of a stream writer.
   * @throws IOException
   *         If the JSON stream writer cannot be created.
   */
  public JSONStreamWriter createJSONStreamWriter(Writer writer)
    throws IOException;
}
