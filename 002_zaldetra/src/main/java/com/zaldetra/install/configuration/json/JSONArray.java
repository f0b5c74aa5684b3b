package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a JSON file array.
 * 
 */
public final class JSONArray
  extends JSONStructure
  implements Iterable<JSONValue>
{

  /**
   * Never holds null; both add methods reject null elements.
   */
  private List<JSONValue> elements_ = new ArrayList<JSONValue>();
  private String startArrayElementsSpacing_;
  /**
   * Holds the spacing before each "," separator. It is kept at one entry fewer than the element
   * count, for example 3 elements and 2 spacings, by addBase and removeBase.
   */
  private List<String> elementValueSeparatorSpacing_ = 
    new ArrayList<String>();
  /**
   * Holds the spacing after each "," separator, with the same size rule as the list above.
   */
  private List<String> valueSeparatorElementSpacing_ = 
    new ArrayList<String>();
  private String elementsEndArraySpacing_;

  // -------------------------------------------------------------------------
  /**
   * Gets the type of JSON value this object represents.
   *
   * @return The type of JSON value this object represents.
   */
  @Override
  public ValueType getValueType()
  {
    return ValueType.ARRAY;
  }
 
  // -------------------------------------------------------------------------
  /**
   * Adds a null element at the end of the array.
   * 
   * @return 
   *   This array.
   */
  public JSONArray addNull()
  {
    add(JSONNull.NULL);
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a boolean at the end of the array.
   * 
   * @param value
   *   The boolean value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addBoolean(
    boolean value)
  {
    if ( value )
    {
      add(JSONTrue.TRUE);
    }
    else
    {
      add(JSONFalse.FALSE);
    }
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a true value at the end of the array.
   * 
   * @return 
   *   This array.
   */
  public JSONArray addTrue()
  {
    add(JSONTrue.TRUE);
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a false value at the end of the array.
   * 
   * @return 
   *   This array.
   */
  public JSONArray addFalse()
  {
    add(JSONFalse.FALSE);
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a string value at the end of the array.
   * 
   * @param value
   *   The string value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addString(
    String value)
  {
    if ( value == null )
    {
      // The explicit check gives a clearer message than the failure inside JSONString would.
      throw new NullPointerException("JSONString may not be null");
    }
    
    add(new JSONString(value));
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    BigDecimal value)
  {
    if ( value == null )
    {
      throw new NullPointerException(
        "BigDecimal for JSONNumber may not be null");
    }
    
    add(new JSONNumber(value));
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    BigInteger value)
  {
    if ( value == null )
    {
      throw new NullPointerException(
        "BigInteger for JSONNumber may not be null");
    }
    
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    double value)
  {
    // Float-type numbers are passed straight through. Any NaN or infinity handling lies in
    // JSONNumber.
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    float value)
  {
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    long value)
  {
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    int value)
  {
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    short value)
  {
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    byte value)
  {
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds a number at the end of the array.
   * 
   * @param value
   *   The string representation of the number value.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addNumber(
    String value)
  {
    if ( value == null )
    {
      throw new NullPointerException("String for JSONNumber may not be null");
    }
    
    add(new JSONNumber(value));
    
    return this;
  }

  // -------------------------------------------------------------------------
  /**
   * Adds an array at the end of this array.
   * 
   * @param value
   *   The array to add.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addArray(
    JSONArray value)
  {
    if ( value == null )
    {
      throw new NullPointerException("JSONArray may not be null");
    }
   
    add(value);
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds an object at the end of this array.
   * 
   * @param value
   *   The object to add.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addObject(
    JSONObject value)
  {
    if ( value == null )
    {
      throw new NullPointerException("JSONObject may not be null");
    }
   
    add(value);
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Adds a JSONValue at the end of this array.
   * 
   * @param value
   *   The value to add.
   *   
   * @return 
   *   This array.
   */
  public JSONArray addValue(
    JSONValue value)
  {
    if ( value == null )
    {
      throw new NullPointerException("JSONValue may not be null");
    }
    
    add(value);
    
    return this;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Determines if the specified element is null.
   * 
   * @param index
   *   The element to check.
   * 
   * @return 
   *   True if the element is null, false otherwise.
   */
  public boolean isNull(
    int index)
  {
    JSONValue value = elements_.get(index);
    
    // Compares by identity against the shared null constant. A separate JSONNull instance would
    // therefore not be reported as null.
    return (value == JSONNull.NULL);
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   */
  public JSONValue getJSONValue(
    int index)
  {
    return elements_.get(index);
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   */
  public JSONString getJSONString(
    int index)
  {
    // Throws ClassCastException if the element is of another type, and IndexOutOfBoundsException
    // if the index is out of range.
    return (JSONString)elements_.get(index);
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   */
  public JSONNumber getJSONNumber(
    int index)
  {
    return (JSONNumber)elements_.get(index);
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   */
  public JSONArray getJSONArray(
    int index)
  {
    return (JSONArray)elements_.get(index);
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   */
  public JSONObject getJSONObject(
    int index)
  {
    return (JSONObject)elements_.get(index);
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ClassCastException
   */
  public boolean getBoolean(
    int index)
  {
    JSONValue value = elements_.get(index);
    
    boolean result;
    
    // Identity checks against the shared TRUE and FALSE constants. Any other value, including a
    // string such as "true", throws ClassCastException.
    if ( value == JSONTrue.TRUE )
    {
      result = true;
    }
    else if ( value == JSONFalse.FALSE )
    {
      result = false;
    }
    else
    {
      throw new ClassCastException();
    }
    
    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public boolean getBoolean(
    int     index,
    boolean defaultValue)
  {
    boolean result;
    
    try
    {
      // Any Throwable falls back to the default, including an index out of range, a wrong type and
      // Errors.
      result = getBoolean(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }
    
    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ClassCastException
   *   if the specified element is not a string.
   */
  public String getString(
    int index)
  {
    return getJSONString(index).getValue();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public String getString(
    int     index,
    String defaultValue)
  {
    String result;

    try
    {
      // A non-string element, for example a number, also yields the default rather than being
      // converted.
      result = getString(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public BigDecimal getBigDecimal(
    int index)
  {
    // Any conversion failure or rounding comes from JSONNumber.
    return getJSONNumber(index).getValueAsBigDecimal();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public BigDecimal getBigDecimal(
    int        index,
    BigDecimal defaultValue)
  {
    BigDecimal result;

    try
    {
      result = getBigDecimal(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The property value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public BigInteger getBigInteger(
    int index)
  {
    return getJSONNumber(index).getValueAsBigInteger();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public BigInteger getBigInteger(
    int        index,
    BigInteger defaultValue)
  {
    BigInteger result;

    try
    {
      result = getBigInteger(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public double getDouble(
    int index)
  {
    // Whether a value is narrowed, rounded or rejected depends on JSONNumber's conversion.
    return getJSONNumber(index).getValueAsDouble();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public double getDouble(
    int    index,
    double defaultValue)
  {
    double result;

    try
    {
      result = getDouble(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public float getFloat(
    int index)
  {
    return getJSONNumber(index).getValueAsFloat();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public float getFloat(
    int   index,
    float defaultValue)
  {
    float result;

    try
    {
      result = getFloat(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public long getLong(
    int index)
  {
    // Whether an out-of-range or fractional value is narrowed or rejected depends on JSONNumber's
    // conversion.
    return getJSONNumber(index).getValueAsLong();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public long getLong(
    int  index,
    long defaultValue)
  {
    long result;

    try
    {
      // An ArithmeticException from a failed conversion also falls back to the default.
      result = getLong(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public int getInt(
    int index)
  {
    return getJSONNumber(index).getValueAsInt();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public int getInt(
    int index,
    int defaultValue)
  {
    int result;

    try
    {
      result = getInt(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public short getShort(
    int index)
  {
    return getJSONNumber(index).getValueAsShort();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public short getShort(
    int   index,
    short defaultValue)
  {
    short result;

    try
    {
      result = getShort(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   *   
   * @return 
   *   The value.
   *   
   * @throws ArithmeticException
   * @throws ClassCastException
   *   if the specified element is not a number.
   */
  public byte getByte(
    int index)
  {
    // The narrowest conversion, and the one most likely to hit a range failure.
    return getJSONNumber(index).getValueAsByte();
  }
  
  // -------------------------------------------------------------------------
  /**
   * Gets the value of the specified element.
   * 
   * @param index
   *   The element to get the value for.
   * @param defaultValue
   *   The default value if something goes wrong (like div by zero or no such 
   *   element or ClassCastException etc).
   *   
   * @return 
   *   The value.
   */
  public byte getByte(
    int  index,
    byte defaultValue)
  {
    byte result;

    try
    {
      result = getByte(index);
    }
    catch ( Throwable t )
    {
      result = defaultValue;
    }

    return result;
  }

  /**
   * Gets the elements of this array.
   * 
   * @return
   *   A list containing the elements of this array.
   */
  public List<JSONValue> getElements()
  {
    List<JSONValue> result = null;
    
    // elements_ is initialized at declaration, so this branch is always taken.
    if ( elements_ != null )
    {
      // A read-only view. Callers see later changes but cannot bypass add and remove, which keep
      // the spacing lists aligned.
      result = Collections.unmodifiableList(elements_); 
    }
    
    return result;
  }
  
  /**
   * Gets an iterator over the elements in this collection 
   * (in proper sequence).
   * 
   * @return 
   *   An iterator over the elements in this collection (in proper sequence).
   */
  @Override
  public Iterator<JSONValue> iterator()
  {
    // Removing through this iterator throws UnsupportedOperationException, because the list is a
    // read-only view.
    return getElements().iterator();
  }

  /**
   * Adds an element to the end of this array.
   * 
   * @param element
   *   The element to add.
   * 
   * @throws IllegalArgumentException
   *   If the element is null.
   */
  public void add(
    JSONValue element)
  {
    if ( element == null )
    {
      throw new IllegalArgumentException(
        "Null elements may not be added to JSONArray");
    }
    
    // Records the index before adding, so addBase sees the position of the new element.
    int index = elements_.size();
    elements_.add(element);
    
    // Must run after the element is added. addBase checks the new size to decide whether a
    // separator spacing is needed.
    addBase(index);
  }
  
  /**
   * Adds an element to this array.
   * 
   * @param index
   *   The index to add the element at.
   * @param element
   *   The element to add.
   * 
   * @throws IllegalArgumentException
   *   If the element is null
   * @throws IndexOutOfBoundsException 
   *   If the index is out of range (index < 0 or index > size).
   */
  public void add(
    int       index,
    JSONValue element)
  {
    if ( element == null )
    {
      throw new IllegalArgumentException(
        "Null elements may not be added to JSONArray");
    }
    
    int size = elements_.size();
    // Index equal to size is allowed and appends at the end.
    if ( index < 0 || index > size )
    {
      throw new IndexOutOfBoundsException(
        "Index must be between 0 and " + size + ", but is " + index);
    }
    
    elements_.add(index, element);
    
    addBase(index);
  }

  /**
   * Removes the elements from this array.
   */
  public void clear()
  {
    // The order does not matter here. Both the spacings and the elements end up empty.
    clearBase();
    
    elements_.clear();
  }

  /**
   * Determines if this array contains the specified element.
   * 
   * @param o
   *   The object to check.
   * 
   * @return True if the element is in this collection, false otherwise.
   */
  public boolean contains(
    Object o)
  {
    // Uses equals on the elements, which takes spacing into account for arrays and objects.
    return elements_.contains(o);
  }
  
  /**
   * Gets the element at the specified index.
   * 
   * @param index
   *   The index of the element to get.
   * 
   * @return 
   *   The element at the specified index.
   * 
   * @throws IndexOutOfBoundsException 
   *   If the index is out of range (index < 0 or index >= size).
   */
  public JSONValue get(
    int index)
  {
    return elements_.get(index);
  }

  /**
   * Gets the index of the first occurrence of the specified element.
   * 
   * @param o
   *   The element to get the index for.
   * 
   * @return 
   *   The index of the first occurrence of the specified element, 
   *   or -1 if the element is not found.
   */
  public int indexOf(
    Object o)
  {
    return elements_.indexOf(o);
  }
  
  /**
   * Determines if this array is empty.
   * 
   * @return True if the array is empty, false otherwise.
   */
  public boolean isEmpty()
  {
    return elements_.isEmpty();
  }
  
  /**
   * Removes the element at the specified position in this array.
   * 
   * @param index
   *   The index of the element to remove.
   * 
   * @return 
   *   The element previously at the specified position.
   * 
   * @throws IndexOutOfBoundsException 
   *   If the index is out of range (index < 0 or index >= size).
   */
  public JSONValue remove(
    int index)
  {
    JSONValue result = elements_.remove(index);
    
    removeBase(index);
    
    return result;
  }
  
  /**
   * Removes the first occurrence of the specified element from this 
   * array.
   * 
   * @param o
   *   The element to remove from this array.
   * 
   * @return 
   *   True if the specified element was removed from the array, 
   *   false otherwise.
   */
  public boolean remove(
    Object o)
  {
    boolean result = false;
    
    if ( o != null )
    {
      // The first equal element is removed, not necessarily the same instance.
      int index = elements_.indexOf(o);
      
      if ( index >= 0 )
      {
        // Removes through the index method so the spacing lists shrink with it.
        remove(index);
        result = true;
      }
    }
    
    return result;
  }
  
  /**
   * Replaces the element at the specified position in this array 
   * with the specified element.
   * 
   * @param index
   *   The index of the element to replace.
   * @param element
   *   The element to be stored at the specified position.
   * 
   * @throws IndexOutOfBoundsException 
   *   If the index is out of range (index < 0 or index >= size).
   * 
   * @return 
   *   The element previously at the specified position.
   */
  public JSONValue set(
    int       index,
    JSONValue element)
  {
    int size = elements_.size();
    // Replaces the element in place. The element count and the separator count stay the same, so
    // the spacing lists are left as they are.
    if ( index < 0 || index >= size )
    {
      throw new IndexOutOfBoundsException(
        "Index must be >= 0 and < " + size + ", but is " + index);
    }
    
    return elements_.set(index, element);
  }
  
  /**
   * Gets the number of elements in this array.
   * 
   * @return 
   *   The number of elements in this array.
   */
  public int size()
  {
    return elements_.size();
  }
  
  /**
   * Gets the spacing at the beginning of the array.  This is 
   * the string between the open array ("[") and the start of the 
   * array elements.
   * 
   * @return 
   *   The spacing at the beginning of the array.
   */
  public String getStartArrayElementsSpacing()
  {
    return startArrayElementsSpacing_;
  }

  /**
   * Sets the spacing at the beginning of the array.  This is 
   * the string between the open array ("[") and the start of the 
   * array elements.
   * 
   * @param startArrayElementsSpacing
   *   The spacing at the beginning of the array.
   */
  public void setStartArrayElementsSpacing(
    String startArrayElementsSpacing)
  {
    startArrayElementsSpacing_ = startArrayElementsSpacing;
  }

  /**
   * Gets the spacing between element values and the value separators 
   * (",").  This is the string between element values and the value 
   * separators.  It is a list of strings the same size as there are 
   * elements in the array (-1).  Each entry in the list is the spacing 
   * used between the value in the equivalent element and the 
   * following separator.
   * 
   * @return 
   *   A list of spacings used between element values and the array 
   *   value separator.
   */
  public List<String> getElementValueSeparatorSpacing()
  {
    // Returns the live list, not a copy. Changing its size breaks the one-fewer-than-elements rule
    // that toString and addBase rely on.
    return elementValueSeparatorSpacing_;
  }

  /**
   * Sets the spacing between element values and the value separators (",").  
   * This is the string between element values and the value separators.  It 
   * is a list of strings the same size as there are elements in the array (-1).  
   * Each entry in the list is the spacing used between the value in the 
   * equivalent element and the following separator.
   * 
   * @param elementValueSeparatorSpacing
   *   The spacing used between element values and the array value separator.
   * 
   * @throws NullPointerException
   *   If the passed in spacing is null.
   * @throws IllegalArgumentException 
   *   If the passed in spacing does not have a size equal to the number of 
   *   elements (- 1).
   */
  public void setElementValueSeparatorSpacing(
    List<String> elementValueSeparatorSpacing)
  {
    if ( elementValueSeparatorSpacing == null )
    {
      throw new NullPointerException(
        "Element value separator spacing can not be null");
    }
    
    //-1 as separator string comes after the first element
    int size = elementValueSeparatorSpacing.size();
    int mySize = elements_.size() - 1;
    // For an empty array mySize is -1, so a list of any size is accepted. For one element, only an
    // empty list passes.
    if ( mySize >= 0 && size != mySize )
    {
      throw new IllegalArgumentException(
        "Element value separator spacing should be " + mySize + ", but is " 
        + size);
    }
    
    // Stores a copy, so later changes to the caller's list do not affect this array.
    this.elementValueSeparatorSpacing_ = 
      new ArrayList<String>(elementValueSeparatorSpacing);
  }

  /**
   * Gets the spacing between element value separators (",") and the next 
   * value.  This is the string between element value separators 
   * and the next value.  It is a list of strings the same size as there 
   * are elements in the array (-1).  Each entry in the list is the spacing 
   * used between the value separators and the value in the equivalent 
   * element.
   * 
   * @return 
   *   A list of spacings used between value separators and the next 
   *   elements value.
   */
  public List<String> getValueSeparatorElementSpacing()
  {
    // Also the live list; the same caution as for the separator spacing applies.
    return valueSeparatorElementSpacing_;
  }

  /**
   * Sets the spacing between element value separators (",") and the next 
   * value.  This is the string between element value separators and the 
   * next value.  It is a list of strings the same size as there are 
   * elements in the array (-1).  Each entry in the list is the spacing 
   * used between the value separators and the value in the equivalent 
   * element.
   * 
   * @param valueSeparatorElementSpacing
   *   The spacing used between value separators and the next elements value.
   * 
   * @throws NullPointerException
   *   If the passed in spacing is null.
   * @throws IllegalArgumentException 
   *   If the passed in spacing does not have a size equal to the number of 
   *   elements (- 1).
   */
  public void setValueSeparatorElementSpacing(
    List<String> valueSeparatorElementSpacing)
  {
    if ( valueSeparatorElementSpacing == null )
    {
      throw new NullPointerException(
        "Value separator element spacing can not be null");
    }
    
    //-1 as separator string comes after the first element
    int size = valueSeparatorElementSpacing.size();
    int mySize = elements_.size() - 1;
    // The same size rule as the other separator list: no check when the array is empty.
    if ( mySize >= 0 && size != mySize )
    {
      throw new IllegalArgumentException(
        "Value separator element spacing should be " + mySize + ", but is " 
        + size);
    }
    
    // Stores a copy of the caller's list.
    this.valueSeparatorElementSpacing_ = 
      new ArrayList<String>(valueSeparatorElementSpacing);
  }

  /**
   * Gets the spacing at the end of the array.
   *  
   * @return 
   *   The spacing at the end of the array.
   */
  public String getElementsEndArraySpacing()
  {
    return elementsEndArraySpacing_;
  }

  /**
   * Sets the spacing at the end of the array.
   * 
   * @param elementsEndArraySpacing
   *   The spacing at the end of the array.
   */
  public void setElementsEndArraySpacing(
    String elementsEndArraySpacing)
  {
    this.elementsEndArraySpacing_ = elementsEndArraySpacing;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public JSONArray clone()
  {
    // The spacing is copied before any element is added, and set while the clone is still empty.
    // That way the size checks in the setters are skipped.
    String startArrayElementsSpacing = 
      CloneHelper.nullableClone(getStartArrayElementsSpacing());
    List<String> elementValueSeparatorSpacing = 
      CloneHelper.nullableCloneString(getElementValueSeparatorSpacing());
    List<String> valueSeparatorElementSpacing = 
      CloneHelper.nullableCloneString(getValueSeparatorElementSpacing());
    String elementsEndArraySpacing = 
      CloneHelper.nullableClone(getElementsEndArraySpacing());
    
    JSONArray result = new JSONArray();
    result.setStartArrayElementsSpacing(startArrayElementsSpacing);
    result.setElementValueSeparatorSpacing(elementValueSeparatorSpacing);
    result.setValueSeparatorElementSpacing(valueSeparatorElementSpacing);
    result.setElementsEndArraySpacing(elementsEndArraySpacing);
    
    // The elements are added straight to the clone's list, without addBase, so the copied spacing
    // lists keep the same length as this array's.
    Iterator<JSONValue> iter = iterator();
    
    while ( iter.hasNext() )
    {
      JSONValue current = iter.next();
      
      // Elements are copied deeply through their own clone methods.
      result.elements_.add(CloneHelper.nullableClone(current));
    }
    
    return result;
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be an array with the same elements and spacing.
   *
   * @param obj  The object to compare.
   *
   * @return True if the two objects are equal, false otherwise.
   */
  @Override
  public boolean equals(
    Object obj)
  {
    boolean result = false;
    
    if ( obj != null && obj instanceof JSONArray )
    {
      JSONArray jsonArray = (JSONArray)obj;
      
      List<JSONValue> elements = getElements();
      List<JSONValue> otherElements = jsonArray.getElements();
      String startSpacing = getStartArrayElementsSpacing();
      String otherStartSpacing = jsonArray.getStartArrayElementsSpacing();
      List<String> elementValueSeparators = getElementValueSeparatorSpacing();
      List<String> otherElementValueSeparators = 
        jsonArray.getElementValueSeparatorSpacing();
      List<String> valueSeparatorElements = getValueSeparatorElementSpacing();
      List<String> otherValueSeparatorElements = 
        jsonArray.getValueSeparatorElementSpacing();
      String endSpacing = getElementsEndArraySpacing();
      String otherEndSpacing = jsonArray.getElementsEndArraySpacing();
      
      // Formatting counts: two arrays with the same values but different spacing are not equal.
      if ( EqualsHelper.nullableEquals(elements, otherElements) &&
           EqualsHelper.nullableEquals(startSpacing, otherStartSpacing) &&
           EqualsHelper.nullableEquals(
             elementValueSeparators, 
             otherElementValueSeparators) &&
           EqualsHelper.nullableEquals(
             valueSeparatorElements, 
             otherValueSeparatorElements) &&
           EqualsHelper.nullableEquals(endSpacing, otherEndSpacing) )
      {
        result = true;
      }
    }
    
    return result;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The hash code of the string representation of this object.
   */
  @Override
  public int hashCode()
  {
    // Derived from the rendered text, which includes elements and spacing, matching what equals
    // compares.
    return toString().hashCode();
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return This object as a string.
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    
    // A null spacing is skipped rather than rendered as "null".
    String startArrayElementsSpacing = getStartArrayElementsSpacing();
    if ( startArrayElementsSpacing != null )
    {
      result.append(startArrayElementsSpacing);
    }
    
    Iterator<JSONValue> iter = iterator();
    Iterator<String> elementValueSeparatorSpacing = 
      getElementValueSeparatorSpacing().iterator();
    Iterator<String> valueSeparatorElementSpacing = 
      getValueSeparatorElementSpacing().iterator();
    
    while ( iter.hasNext() )
    {
      result.append(iter.next().toString());
      
      // A separator is written only between elements, so the last element has no trailing ",".
      if ( iter.hasNext() )
      {
        // If a spacing list runs short, the separator is still written, just without that spacing.
        if ( elementValueSeparatorSpacing.hasNext() )
        {
          String spacing = elementValueSeparatorSpacing.next();
          if ( spacing != null )
          {
            result.append(spacing);
          }
        }
        
        // For example, elements 1 and 2 with spacings " " and "" render as "[1 ,2]".
        result.append(",");
        
        if ( valueSeparatorElementSpacing.hasNext() )
        {
          String spacing = valueSeparatorElementSpacing.next();
          if ( spacing != null )
          {
            result.append(spacing);
          }
        }
      }
    }
    
    String elementsEndArraySpacing = getElementsEndArraySpacing();
    if ( elementsEndArraySpacing != null )
    {
      result.append(elementsEndArraySpacing);
    }
    
    result.append("]");
    
    return result.toString();
  }
  
  private void addBase(
    int index)
  {
    // A separator, and so a spacing pair, exists only once there are at least two elements. For
    // the first element nothing is added.
    if ( elements_.size() > 1 )
    {
      String lastElementValueSeparatorSpacing = "";
      
      int size = elementValueSeparatorSpacing_.size();
      if ( size > 0 )
      {
        // An element inserted in the middle copies the spacing of the separator before it, so the
        // layout stays consistent. Appending at the end, or inserting at the front, uses "".
        if ( index > 0 && index < size )
        {
          lastElementValueSeparatorSpacing = 
            elementValueSeparatorSpacing_.get(index - 1);
        }
      }
      
      String lastValueSeparatorElementSpacing = "";
      
      size = valueSeparatorElementSpacing_.size();
      if ( size > 0 )
      {
        if ( index > 0 && index < size )
        {
          lastValueSeparatorElementSpacing = 
            valueSeparatorElementSpacing_.get(index - 1);
        }
      }
      
      // Always appended at the end, whatever the insertion index. Only the list length is kept in
      // step, not the position.
      elementValueSeparatorSpacing_.add(lastElementValueSeparatorSpacing);
      valueSeparatorElementSpacing_.add(lastValueSeparatorElementSpacing);
    }
  }

  /**
   * Clears the spacing lists; the start and end spacing stay unchanged.
   */
  private void clearBase()
  {
    elementValueSeparatorSpacing_.clear();
    valueSeparatorElementSpacing_.clear();
  }

  private void removeBase(
    int index)
  {
    // There is one spacing less than elements, so the last element
    // shares the spacing of the separator before it.
    int spacingIndex = Math.min(index, elementValueSeparatorSpacing_.size() - 1);
    if ( spacingIndex >= 0 )
    {
      elementValueSeparatorSpacing_.remove(spacingIndex);
    }
    spacingIndex = Math.min(index, valueSeparatorElementSpacing_.size() - 1);
    if ( spacingIndex >= 0 )
    {
      valueSeparatorElementSpacing_.remove(spacingIndex);
    }
  }

}
