/*
 * Stores a named property as plain text and compares it against text operands: equality uses
 * String.equals, matching uses a full regular expression, and ordering uses String.compareTo. An
 * unset value or a null operand makes every comparison return true.
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class OsPropertyString implements OsProperty
{
    private String type_;
	private String value_;

    public OsPropertyString(String type)
    {
    	this(type, null);
    }
    
    public OsPropertyString(String type, String value)
    {
        type_ = type;
        setValue(value);
    }

    public void reset()
    {
    	value_ = null;
    }
    
    public String getType()
    {
    	return type_;
    }
    
	public void setType(String type)
	{
		type_ = type;
	}

    public String getValue()
    {
        return value_;
	}
	
	public void setValue(String value)
    {
    	// setValue(null) and reset both clear the value; an empty string is stored as it is and
    	// does not count as unset.
    	if (value != null)
    		value_ = value;
    	else
    		reset();
    }
	
    public boolean equals(String value)
    {
        // With either side null the result is true; notEquals uses the same default.
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.equals(value); 
        return result;
    }

    public boolean notEquals(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
            result = !value_.equals(value);
        return result;
    }
    
    public boolean matches(String value)
    {
        // String.matches must match the whole value: "Linux" matches "Lin.*" but not "Lin", and an
        // invalid pattern throws PatternSyntaxException.
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.matches(value);
        return result;
    }
    
    public boolean notMatches(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
            result = !value_.matches(value);
        return result;
    }
    
    public boolean greaterThan(String value)
    {
        // Ordering is lexicographic, not numeric: "10".compareTo("9") is negative because '1'
        // sorts before '9', so greaterThan("9") is false for a stored "10".
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.compareTo(value) > 0;
        return result;
    }
    
    public boolean lessThan(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.compareTo(value) < 0;
        return result;
    }

    public boolean greaterThanOrEquals(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.compareTo(value) >= 0;
        return result;
    }
    
    public boolean lessThanOrEquals(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.compareTo(value) <= 0;
        return result;
    }

    public OsPropertyString clone()
    {
        String type = CloneHelper.nullableClone(getType());
        String value = CloneHelper.nullableClone(getValue());
        return new OsPropertyString(type, value);
    }

    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null)
		{
        	// Equal to any property, numeric or string, that has the same type and text value; a
        	// String argument uses the lenient equals(String) instead.
        	if (obj instanceof OsProperty == true)
        	{
	            OsProperty osProperty = (OsProperty)obj;
	            String type = getType();
	            String otherType = osProperty.getType();
	            String value = getValue();
	            String otherValue = osProperty.getValue();
	            if (EqualsHelper.nullableEquals(type, otherType) && EqualsHelper.nullableEquals(value, otherValue))
	                result = true;
        	}
        	else if (obj instanceof String == true)
        	{
        		String string = (String)obj;
        		result = equals(string);
        	}
		}
        return result;
    }
    
    public int hashCode()
    {
        // Hash code follows toString, which includes the class name, the type and the value.
        return toString().hashCode();
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",type=" + getType());
        result.append(",value=" + getValue());
        result.append("]");
        return result.toString();
    }
}
