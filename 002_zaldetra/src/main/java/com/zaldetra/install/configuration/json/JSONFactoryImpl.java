package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.text.Indentation;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

class JSONFactoryImpl implements JSONFactory {
  public Object getConfigurationProperty(String propertyName) {
    if (propertyName == null) {
      throw new NullPointerException("Property name may not be null");
    }
    
    return configuration_.get(propertyName);
  }
  
  public Object setConfigurationProperty(String propertyName, Object propertyValue) {
    
    Object previousPropertyValue = null;
    
    if (propertyName == null) {
      throw new NullPointerException("Property name may not be null");
    }
    
    /*
     * Validate configuration properties depending on their names.
     */
    if (propertyName.equals(JSON_STREAM_READER_TYPE)) {
      if (!(propertyValue instanceof JSONStreamReaderType)) {
        throw new IllegalArgumentException(
          "JSON_STREAM_READER_TYPE must hold a value of type JSONStreamReaderType");
      }
    }
    else if (propertyName.equals(JSON_STREAM_WRITER_TYPE)) {
      if (!(propertyValue instanceof JSONStreamWriterType)) {
        throw new IllegalArgumentException(
          "JSON_STREAM_WRITER_TYPE must hold a value of type JSONStreamWriterType");
      }
    }
    else if (propertyName.equals(JSON_PRETTY_NAME_NAME_SEPARATOR_SPACING) || 
             propertyName.equals(JSON_PRETTY_NAME_SEPARATOR_VALUE_SPACING)) {
      if (!(propertyValue instanceof String)) {
        throw new IllegalArgumentException(propertyName + " must hold a value of type String");
      }
      String stringValue = (String)propertyValue;
      for (char c: stringValue.toCharArray()) {
        if (!(c == '\u0020' || c == '\u0009' || c == '\r' || c == '\n')) {
          throw new IllegalArgumentException(
            propertyName + " must hold only space, tab, carriage return, and " +
            "line feeds [" + (String)propertyValue + "]");
        }
      }
    }
    else if (propertyName.equals(JSON_PRETTY_LINE_SEPARATOR)) {
      if (!(propertyValue instanceof String)) {
        throw new IllegalArgumentException(
          "JSON_PRETTY_LINE_SEPARATOR must hold a value of type String");
      }
      String stringValue = (String)propertyValue;
      if (!(stringValue.equals("\r") ||
            stringValue.equals("\r\n") ||
            stringValue.equals("\n") ||
            stringValue.equals("\n\r"))) {
        throw new IllegalArgumentException(
          "JSON_PRETTY_LINE_SEPARATOR must hold only " +
          "carriage return and/or line feed");
      }
    }
    else if (propertyName.equals(JSON_PRETTY_AUTOMATIC_INDENTING) ||
             propertyName.equals(JSON_PRETTY_PRINT_START_ARRAY_ON_NEW_LINE) ||
             propertyName.equals(JSON_PRETTY_PRINT_START_OBJECT_ON_NEW_LINE)) {
      if (!(propertyValue instanceof Boolean)) {
        throw new IllegalArgumentException(
          propertyName + " must hold a value of type Boolean");
      }
    }
    else if (propertyName.equals(JSON_PRETTY_PRINT_BASE_INDENTATION) ||
             propertyName.equals(JSON_PRETTY_PRINT_INDENTATION_INCREMENT)) {
      if (!(propertyValue instanceof String)) {
        throw new IllegalArgumentException(
          propertyName + " must hold a value of type String");
      }
      String stringValue = (String)propertyValue;
      for (char c: stringValue.toCharArray()) {
        if (!(c == '\u0020' || c == '\u0009')) {
          throw new IllegalArgumentException(
            propertyName + " must hold only " +
            "spaces and tabs [" + stringValue + "]");
        }
      }
    }
    
    if (propertyValue == null) {
      previousPropertyValue = configuration_.get(propertyName);
      if (previousPropertyValue != null) {
        configuration_.remove(propertyName);  
      }
    }
    else {
      previousPropertyValue = configuration_.put(propertyName, propertyValue);
    }
    
    return previousPropertyValue;
  }
  
  public JSONStructureReader createJSONStructureReader()
    throws IOException {
    return new JSONStructureReaderImpl(this);
  }
  
  public JSONStructureWriter createJSONStructureWriter(File file)
    throws IOException {
    return new JSONStructureWriterImpl(this, file);
  }
  
  public JSONStructureWriter createJSONStructureWriter(File file, boolean append)
    throws IOException {
    return new JSONStructureWriterImpl(this, file, append);
  }
  
  public JSONStructureWriter createJSONStructureWriter(FileDescriptor fd)
    throws IOException {
    return new JSONStructureWriterImpl(this, fd);
  }
  
  public JSONStructureWriter createJSONStructureWriter(String filename)
    throws IOException {
    return new JSONStructureWriterImpl(this, filename);
  }
  
  public JSONStructureWriter createJSONStructureWriter(String filename, boolean append)
    throws IOException {
    return new JSONStructureWriterImpl(this, filename, append);
  }
  
  public JSONStructureWriter createJSONStructureWriter(OutputStream outputStream)
    throws IOException {
    return new JSONStructureWriterImpl(this, outputStream);
  }
  
  public JSONStructureWriter createJSONStructureWriter(OutputStream outputStream, 
                                              String charsetName)
    throws IOException {
    return new JSONStructureWriterImpl(this, outputStream, charsetName);
  }
  
  public JSONStructureWriter createJSONStructureWriter(OutputStream outputStream, Charset charset)
    throws IOException {
    return new JSONStructureWriterImpl(this, outputStream, charset);
  }
  
  public JSONStructureWriter createJSONStructureWriter(Writer writer)
    throws IOException {
    return new JSONStructureWriterImpl(this, writer);
  }
  
  public JSONStreamPipe createJSONStreamPipe(
    JSONStreamReader  streamReader, 
    JSONStreamWriter  streamWriter)
    throws IOException {
    return new JSONStreamPipeImpl(streamReader, streamWriter);
  }
  
  public JSONStreamReader createJSONStreamReader(InputStream inputStream)
    throws IOException {
    JSONStreamReader result;
    JSONStreamReaderType streamReaderType =
      (JSONStreamReaderType)getConfigurationProperty(JSON_STREAM_READER_TYPE);
    
    if (streamReaderType == JSONStreamReaderType.COMPACT) {
      result = new JSONCompactStreamReaderImpl(inputStream);  
    }
    else {
      result = new JSONStreamReaderImpl(inputStream);
    }
    
    return result;
  }
  
  public JSONStreamReader createJSONStreamReader(InputStream inputStream, String charsetName)
    throws IOException {
    JSONStreamReader result;
    JSONStreamReaderType streamReaderType =
      (JSONStreamReaderType)getConfigurationProperty(JSON_STREAM_READER_TYPE);
    
    if (streamReaderType == JSONStreamReaderType.COMPACT) {
      result = new JSONCompactStreamReaderImpl(inputStream, charsetName);  
    }
    else {
      result = new JSONStreamReaderImpl(inputStream, charsetName);
    }
    
    return result;
  }
  
  @Override
  public JSONStreamReader createJSONStreamReader(InputStream inputStream, Charset charset)
    throws IOException {
    JSONStreamReader result;
    JSONStreamReaderType streamReaderType =
      (JSONStreamReaderType)getConfigurationProperty(JSON_STREAM_READER_TYPE);
    
    if (streamReaderType == JSONStreamReaderType.COMPACT) {
      result = new JSONCompactStreamReaderImpl(inputStream, charset);  
    }
    else {
      result = new JSONStreamReaderImpl(inputStream, charset);
    }
    
    return result;
  }
  
  public JSONStreamReader createJSONStreamReader(Reader reader) throws IOException {
    JSONStreamReader result;
    JSONStreamReaderType streamReaderType =
      (JSONStreamReaderType)getConfigurationProperty(JSON_STREAM_READER_TYPE);
    
    if (streamReaderType == JSONStreamReaderType.COMPACT) {
      result = new JSONCompactStreamReaderImpl(reader);  
    }
    else {
      result = new JSONStreamReaderImpl(reader);
    }
    
    return result;
  }
  
  public JSONStreamWriter createJSONStreamWriter(OutputStream outputStream)
    throws IOException {
    JSONStreamWriter result;
    JSONStreamWriterType streamWriterType =
      (JSONStreamWriterType)getConfigurationProperty(JSON_STREAM_WRITER_TYPE);
    
    if (streamWriterType == JSONStreamWriterType.COMPACT) {
      result = new JSONCompactStreamWriterImpl(outputStream);  
    }
    else if (streamWriterType == JSONStreamWriterType.PRETTY) {
      JSONPrettyStreamWriterImpl writer = new JSONPrettyStreamWriterImpl(outputStream);
      processJSONPrettyPrintOptions(writer.getJSONPrettyPrintOptions());
      result = writer;
    }
    else {
      result = new JSONStreamWriterImpl(outputStream);
    }
    
    return result;
  }
  
  public JSONStreamWriter createJSONStreamWriter(OutputStream outputStream, String charsetName)
    throws IOException {
    JSONStreamWriter result;
    JSONStreamWriterType streamWriterType =
      (JSONStreamWriterType)getConfigurationProperty(JSON_STREAM_WRITER_TYPE);
    
    if (streamWriterType == JSONStreamWriterType.COMPACT) {
      result = new JSONCompactStreamWriterImpl(outputStream, charsetName);  
    }
    else if (streamWriterType == JSONStreamWriterType.PRETTY) {
      JSONPrettyStreamWriterImpl writer =
        new JSONPrettyStreamWriterImpl(outputStream, charsetName);
      processJSONPrettyPrintOptions(writer.getJSONPrettyPrintOptions());
      result = writer;
    }
    else {
      result = new JSONStreamWriterImpl(outputStream, charsetName);
    }
    
    return result;
  }
  
  public JSONStreamWriter createJSONStreamWriter(OutputStream outputStream, Charset charset)
    throws IOException {
    JSONStreamWriter result;
    JSONStreamWriterType streamWriterType =
      (JSONStreamWriterType)getConfigurationProperty(JSON_STREAM_WRITER_TYPE);
    
    if (streamWriterType == JSONStreamWriterType.COMPACT) {
      result = new JSONCompactStreamWriterImpl(outputStream, charset);  
    }
    else if (streamWriterType == JSONStreamWriterType.PRETTY) {
      JSONPrettyStreamWriterImpl writer =
        new JSONPrettyStreamWriterImpl(outputStream, charset);
      processJSONPrettyPrintOptions(writer.getJSONPrettyPrintOptions());
      result = writer;
    }
    else {
      result = new JSONStreamWriterImpl(outputStream, charset);
    }
    
    return result;
  }
  
  public JSONStreamWriter createJSONStreamWriter(Writer writer)
    throws IOException {
    JSONStreamWriter result;
    JSONStreamWriterType streamWriterType =
      (JSONStreamWriterType)getConfigurationProperty(JSON_STREAM_WRITER_TYPE);
    
    if (streamWriterType == JSONStreamWriterType.COMPACT) {
      result = new JSONCompactStreamWriterImpl(writer);  
    }
    else if (streamWriterType == JSONStreamWriterType.PRETTY) {
      JSONPrettyStreamWriterImpl prettyWriter = new JSONPrettyStreamWriterImpl(writer);
      processJSONPrettyPrintOptions(prettyWriter.getJSONPrettyPrintOptions());
      result = prettyWriter;
    }
    else {
      result = new JSONStreamWriterImpl(writer);
    }
    
    return result;
  }
  
  private Map<String, Object> configuration_ = new HashMap<String, Object>();
  
  private void processJSONPrettyPrintOptions(JSONPrettyPrintOptions options) {
    if (options != null) {
      String nameNameSeparatorSpacing = (String)
        getConfigurationProperty(JSON_PRETTY_NAME_NAME_SEPARATOR_SPACING);
      if (nameNameSeparatorSpacing != null) {
        options.setNameNameSeparatorSpacing(nameNameSeparatorSpacing);
      }
      
      String nameSeparatorValueSpacing = (String)
        getConfigurationProperty(JSON_PRETTY_NAME_SEPARATOR_VALUE_SPACING);
      if (nameSeparatorValueSpacing != null) {
        options.setNameSeparatorValueSpacing(nameSeparatorValueSpacing);
      }
      
      String lineSeparator = (String)
        getConfigurationProperty(JSON_PRETTY_LINE_SEPARATOR);
      if (lineSeparator != null) {
        options.setLineSeparator(lineSeparator);
      }
      
      Indentation indentation = options.getIndentation();
      if (indentation != null) {
        Boolean automaticIndenting = (Boolean)
          getConfigurationProperty(JSON_PRETTY_AUTOMATIC_INDENTING);
        if (automaticIndenting != null) {
          indentation.setAutomaticIndenting(automaticIndenting);
        }
        
        String baseIndentation = (String)
          getConfigurationProperty(JSON_PRETTY_PRINT_BASE_INDENTATION);
        if (baseIndentation != null) {
          indentation.setBaseIndentation(baseIndentation);
        }
        
        String indentationIncrement = (String)
          getConfigurationProperty(JSON_PRETTY_PRINT_INDENTATION_INCREMENT);
        if (indentationIncrement != null) {
          indentation.setIndentationIncrement(indentationIncrement);  
        }
      }
      
      Boolean startArrayOnNewLine = (Boolean)
        getConfigurationProperty(JSON_PRETTY_PRINT_START_ARRAY_ON_NEW_LINE);
      if (startArrayOnNewLine != null) {
        options.setStartArrayOnNewLine(startArrayOnNewLine);
      }
      
      Boolean startObjectOnNewLine = (Boolean)
        getConfigurationProperty(JSON_PRETTY_PRINT_START_OBJECT_ON_NEW_LINE);
      if (startObjectOnNewLine != null) {
        options.setStartObjectOnNewLine(startObjectOnNewLine);
      }
    }
  }
}
