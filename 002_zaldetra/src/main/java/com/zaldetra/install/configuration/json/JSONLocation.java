package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 *  Holds the location of an object within a stream.
 */
public final class JSONLocation implements PublicallyCloneable<JSONLocation> {
  /**
   *  Creates a JSON location.
   * @param lineNumber
   *         A long specifying the line number.
   * @param columnNumber
   *         A long specifying the column number.
   * @param streamOffset
   *         A long specifying the stream offset location.
   */
  public JSONLocation(long lineNumber, long columnNumber, long streamOffset) {
    lineNumber_ = lineNumber;
    columnNumber_ = columnNumber;
    streamOffset_ = streamOffset;
  }
  
  /**
   *  Gets the line number.
   * @return
   *         A long specifying the line number.
   */
  public long getLineNumber() {
    return lineNumber_;
  }
  
  /**
   *  Sets the line number.
   * @param lineNumber
   *         A long specifying the line number. If unknown this value can be
   *         set to -1.
   */
  public void setLineNumber(long lineNumber) {
    lineNumber_ = lineNumber;
  }
  
  /**
   *  Gets the column number.
   * @return
   *         A long specifying the column number.
   */
  public long getColumnNumber() {
    return columnNumber_;
  }
  
  /**
   *  Sets the column number.
   * @param columnNumber
   *         A long specifying the column number. If unknown this value can be
   *         set to -1.
   */
  public void setColumnNumber(long columnNumber) {
    columnNumber_ = columnNumber;
  }
  
  /**
   *  Gets the stream offset.
   * @return
   *         A long specifying the offset location.
   */
  public long getStreamOffset() {
    return streamOffset_;
  }
  
  /**
   *  Sets the stream offset.
   * @param streamOffset
   *         A long specifying the offset location. If unknown this value can be
   *         set to -1.
   */
  public void setStreamOffset(long streamOffset) {
    streamOffset_ = streamOffset;
  }
  
  /**
   *  Creates and returns a clone of this object.
   * @return
   *         A clone of this object.
   */
  public JSONLocation clone() {
    return new JSONLocation(getLineNumber(),
                            getColumnNumber(),
                            getStreamOffset());
  }
  
  /**
   *  Tests another object for equality against this.
   * @param object
   *         An object to apply the equality against.
   * @return
   *         True if objects are equal. False otherwise.
   */
  public boolean equals(Object object) {
    boolean result = false;
    // The instanceof test already rejects null, so the null check changes nothing.
    if ((object != null) && (object instanceof JSONLocation)) {
      JSONLocation thatLocation = (JSONLocation)object;
      long lineNumberThis = getLineNumber();
      long lineNumberThat = thatLocation.getLineNumber();
      long columnNumberThis = getColumnNumber();
      long columnNumberThat = thatLocation.getColumnNumber();
      long streamOffsetThis = getStreamOffset();
      long streamOffsetThat = thatLocation.getStreamOffset();
      // Two locations are equal only when line, column and stream offset all match.
      if (lineNumberThis == lineNumberThat &&
          columnNumberThis == columnNumberThat &&
          streamOffsetThis == streamOffsetThat) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   *  Obtains the hash code for this object.
   * @return
   *         An integer specifying the hash code representation for this object.
   */
  public int hashCode() {
    // Hashes the text from toString, which holds all three fields, so equal locations give equal
    // hashes.
    return toString().hashCode();
  }
  
  /**
   *  Returns the location object as a string.
   * @return
   *         A string representation of the object.
   */
  public String toString() {
    // Builds text such as "[class=...,columnNumber=4,lineNumber=2,streamOffset=17]"; hashCode
    // depends on this format.
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",columnNumber=" + getColumnNumber());
    result.append(",lineNumber=" + getLineNumber());
    result.append(",streamOffset=" + getStreamOffset());
    result.append("]");
    return result.toString();
  }
  
  /**
   *  A default, unknown, location.
   */
  public static final JSONLocation UNKNOWN = new JSONLocation(-1, -1, -1);
  
  /** Holds the line number. */
  private long lineNumber_;
  /** Holds the column number. */
  private long columnNumber_;
  /** Holds the stream offset. */
  private long streamOffset_;
}
