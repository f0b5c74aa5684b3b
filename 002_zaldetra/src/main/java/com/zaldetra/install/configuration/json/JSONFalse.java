package com.zaldetra.install.configuration.json;

/**
 *  A JSON false value.
 */
public final class JSONFalse extends JSONLiteral {
  
  /** The object's value type. */
  public JSONValue.ValueType getValueType() {
    // Identifies this literal as FALSE, so callers can branch without instanceof.
    return JSONValue.ValueType.FALSE;
  }
  
  /**
   *  Creates and returns a copy of this object. Since this class is
   *  immutable, the clone only returns a reference to itself.
   * @return
   *         A copy of the instance.
   */
  public JSONFalse clone() {
    // Returning the same instance keeps FALSE the only object of this class, which equals relies
    // on.
    return this;
  }
  
  /**
   *  Tests this object for equality between another object.
   * @param object
   *         The object to be compared against.
   * @return
   *         True if objects are equal. False otherwise.
   */
  public boolean equals(Object object) {
    // Identity comparison is enough because the private constructor allows only the single FALSE
    // instance.
    boolean result = false;
    
    /*
     * The only way this can be equal is if they are pointing to the same place.
     */
    if (object == this) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Hashes the text "false", so it stays consistent with equals on the single instance.
   */
  public int hashCode() {
    return toString().hashCode();
  }
  
  /**
   *  Returns the JSON false value as a string value.
   * @return
   *         The string "false".
   */
  public String toString() {
    return "false";
  }
  
  /**
   * Private so that FALSE is the only instance ever made.
   */
  private JSONFalse() {}
  
  public static final JSONFalse FALSE = new JSONFalse();
} /* End class JSONFalse. */
