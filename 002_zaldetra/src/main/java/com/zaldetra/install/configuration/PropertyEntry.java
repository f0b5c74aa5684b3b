package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.text.UnicodeHelper;

/**
 * A key and value pair of a properties style file, with the separator and the spacing around it
 * as they were read, so that an unchanged property is written back as it was.
 */
public class PropertyEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 3;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    return TYPE;
  }
  
  private String key_;
  
  private String value_;
  
  /**
   * The character written between key and value, '=' unless the file used another one.
   */
  private char separator_;
  
  /**
   * Whether key and value are written with non-ASCII characters as unicode escapes.
   */
  private boolean encodeUnicode_;
  
  /**
   * When set, a single space is written between key and separator, whatever was read.
   */
  private boolean useKeySeparatorSpacing_;
  
  /**
   * The text read between key and separator, or null for an entry that was not read from a file.
   */
  private String keySeparatorSpacing_;
  
  /**
   * When set, a single space is written between separator and value, whatever was read.
   */
  private boolean useSeparatorValueSpacing_;
  
  /**
   * The text read between separator and value, or null for an entry that was not read from a
   * file.
   */
  private String separatorValueSpacing_;
  
  public PropertyEntry(
    String key,
    String value)
  {
    // With no read spacing and no encoding this writes "key=value", the form of a property that
    // was not read from a file.
    this(key, value, '=', false, false, null, false, null);
  }
  
  public PropertyEntry(
    String key,
    String value,
    char separator,
    boolean encodeUnicode,
    boolean useKeySeparatorSpacing,
    String keySeparatorSpacing,
    boolean useSeparatorValueSpacing,
    String separatorValueSpacing)
  {
    this.key_ = key;
    this.value_ = value;
    this.separator_ = separator;
    this.encodeUnicode_ = encodeUnicode;
    this.useKeySeparatorSpacing_ = useKeySeparatorSpacing;
    this.keySeparatorSpacing_ = keySeparatorSpacing;
    this.useSeparatorValueSpacing_ = useSeparatorValueSpacing;
    this.separatorValueSpacing_ = separatorValueSpacing;
  }

  public String getKey()
  {
    return key_;
  }
  
  public String getValue()
  {
    return value_;
  }
  
  /**
   * Only the value changes; the separator and spacing stay as read, so the rewritten line keeps
   * its layout.
   */
  public void setValue(
    String value)
  {
    this.value_ = value;
  }
  
  public char getSeparator()
  {
    return separator_;
  }
  
  public void setSeparator(
    char separator)
  {
    this.separator_ = separator;
  }
  
  public boolean getEncodeUnicode()
  {
    return encodeUnicode_;
  }
  
  public void setEncodeUnicode(
    boolean encodeUnicode)
  {
    this.encodeUnicode_ = encodeUnicode;
  }
  
  public void setUseKeySeparatorSpacing(
    boolean useKeySeparatorSpacing)
  {
    this.useKeySeparatorSpacing_ = useKeySeparatorSpacing;
  }
  
  public void setUseSeparatorValueSpacing(
    boolean useSeparatorValueSpacing)
  {
    this.useSeparatorValueSpacing_ = useSeparatorValueSpacing;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public PropertyEntry clone()
  {
    String key = CloneHelper.nullableClone(key_);
    String value = CloneHelper.nullableClone(value_);
    String keySeparatorSpacing = CloneHelper.nullableClone(keySeparatorSpacing_);
    String separatorValueSpacing = CloneHelper.nullableClone(separatorValueSpacing_);
    
    // The clone keeps separator, encoding and spacing, so it writes the same line as this entry.
    return new PropertyEntry(key, value, separator_, encodeUnicode_, useKeySeparatorSpacing_,
      keySeparatorSpacing, useSeparatorValueSpacing_, separatorValueSpacing);
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be a property entry with the same key and
   * value; the separator and the spacing do not count.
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
    
    if ( obj != null && obj instanceof PropertyEntry )
    {
      PropertyEntry propertyEntry = (PropertyEntry)obj;
      
      // Separator, spacing and encoding are left out, so "a=b" and "a : b" are equal.
      if ( EqualsHelper.nullableEquals(getKey(), propertyEntry.getKey())
        && EqualsHelper.nullableEquals(getValue(), propertyEntry.getValue()) )
      {
        result = true;
      }
    }
    
    return result;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The hash code of the key and the value, the fields that equals compares.
   */
  @Override
  public int hashCode()
  {
    // Only key and value go in, matching equals; a null key or value takes part as "null".
    return (getKey() + "=" + getValue()).hashCode();
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The property as a line of the file, for example "key=value" or, as read,
   *   "key : value".
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    result.append(encode(getKey()));
    
    // A set flag wins over the spacing that was read; with neither, nothing goes between key and
    // separator. Example: key "a", spacing " ", separator ':', spacing " ", value "b" gives "a :
    // b".
    if ( useKeySeparatorSpacing_ )
    {
      result.append(" ");
    }
    else if ( keySeparatorSpacing_ != null )
    {
      result.append(keySeparatorSpacing_);
    }
    
    result.append(getSeparator());
    
    if ( useSeparatorValueSpacing_ )
    {
      result.append(" ");
    }
    else if ( separatorValueSpacing_ != null )
    {
      result.append(separatorValueSpacing_);
    }
    
    result.append(encode(getValue()));
    
    return result.toString();
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The text, with unicode escapes when this entry encodes unicode.
   */
  private String encode(
    String text)
  {
    String result = text;
    
    // A null text is returned unchanged and never encoded.
    if ( encodeUnicode_ && text != null )
    {
      result = UnicodeHelper.encodeString(text, false, false);
    }
    
    return result;
  }

}
