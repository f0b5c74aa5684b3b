/*
 * Wraps the default stream writer so that whitespace requests write nothing, which leaves no
 * spacing between tokens. The factory builds it when the writer type is COMPACT.
 */
package com.zaldetra.install.configuration.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;

class JSONCompactStreamWriterImpl extends JSONStreamWriterImpl {
  
  /**
   * Returns this without writing anything, so chained calls still work.
   */
  public JSONStreamWriter writeWhitespace(String whitespace) 
    throws IOException {
    /* Do nothing for compact mode */
    return this;
  }
  
  JSONCompactStreamWriterImpl(OutputStream outputStream) throws IOException {
    super(outputStream);
  }
  
  JSONCompactStreamWriterImpl(OutputStream outputStream, String charsetName) throws IOException {
    super(outputStream, charsetName);
  }
  
  JSONCompactStreamWriterImpl(OutputStream outputStream, Charset charset) throws IOException {
    super(outputStream, charset);
  }
  
  JSONCompactStreamWriterImpl(Writer streamWriter) throws IOException {
    super(streamWriter);
  }
}
