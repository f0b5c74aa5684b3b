/*
 * Wraps the default stream reader so that callers get every event except WHITESPACE. The factory
 * builds it when the reader type is set to COMPACT, and the constructors differ only in how the
 * character source is supplied.
 */
package com.zaldetra.install.configuration.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.NoSuchElementException;

class JSONCompactStreamReaderImpl extends JSONStreamReaderImpl {
  
  public JSONEvent next() 
    throws IOException, JSONParsingException, NoSuchElementException {
    JSONEvent result;
    
    // Keeps asking the superclass for events until one is not whitespace, so only EOF, a real
    // token or an exception ends the loop.
    do {
      result = super.next();
    }
    while (result == JSONEvent.WHITESPACE);
    
    return result;
  }
  
  JSONCompactStreamReaderImpl(InputStream inputStream) throws IOException {
    super(inputStream);
  }
  
  JSONCompactStreamReaderImpl(InputStream inputStream, String charsetName) throws IOException {
    super(inputStream, charsetName);
  }
  
  JSONCompactStreamReaderImpl(InputStream inputStream, Charset charset) throws IOException {
    super(inputStream, charset);
  }
  
  JSONCompactStreamReaderImpl(Reader streamReader) throws IOException {
    super(streamReader);
  }
}
