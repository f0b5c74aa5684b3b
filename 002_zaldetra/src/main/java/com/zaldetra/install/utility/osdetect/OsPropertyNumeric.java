/*
 * Stores a named property whose text value is parsed into a Double and compares it numerically
 * against text operands parsed the same way. An unset value or a null operand makes every
 * comparison return true, so missing data never rules a value out. getValue returns Double's own
 * text form, so a value set as "5" reads back as "5.0".
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class OsPropertyNumeric implements OsProperty
{
    private String type_;
    private Double value_;

    public OsPropertyNumeric(String type)
    {
    	this(type, null);
    }
    
    public OsPropertyNumeric(String type, String value)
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
		String result = null;
		if (value_ != null)
			result = value_.toString();
        return result;
	}
    
    public void setValue(String value)
    {
    	// Text that is not a valid number makes Double.valueOf throw NumberFormatException, and
    	// the previous value stays in place.
    	if (value != null)
    		value_ = Double.valueOf(value);
    	else
    		reset();
    }

    public boolean equals(String value)
    {
        // Equality is numeric, so "5", "5.0" and "5e0" all equal a stored 5.0.
        boolean result = true;
        if (value_ != null && value != null)
            result = value_.equals(Double.valueOf(value)); 
        return result;
    }

    public boolean notEquals(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
            result = !(value_.equals(Double.valueOf(value)));
        return result;
    }
    
    /**
     * Matching falls back to numeric equality instead of regular expressions, so matches("5.*")
     * parses the operand as a number and throws NumberFormatException.
     */
    public boolean matches(String value)
    {
        return equals(value);
    }
    
    public boolean notMatches(String value)
    {
        return notEquals(value);
    }
    
    public boolean greaterThan(String value)
    {
        // Example: with 10.0 stored, greaterThan("9") compares 10.0 > 9.0 and returns true; with
        // nothing stored it returns true for any operand.
        boolean result = true;
        if (value_ != null && value != null)
        {
        	double thisValue = value_.doubleValue();
        	double otherValue = Double.parseDouble(value);
        	result = thisValue > otherValue;
        }
        return result;
    }

    public boolean lessThan(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
        {
        	double thisValue = value_.doubleValue();
        	double otherValue = Double.parseDouble(value);
        	result = thisValue < otherValue;
        }
        return result;
    }

    public boolean greaterThanOrEquals(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
        {
        	double thisValue = value_.doubleValue();
        	double otherValue = Double.parseDouble(value);
        	result = thisValue >= otherValue;
        }
        return result;
    }

    public boolean lessThanOrEquals(String value)
    {
        boolean result = true;
        if (value_ != null && value != null)
        {
        	double thisValue = value_.doubleValue();
        	double otherValue = Double.parseDouble(value);
        	result = thisValue <= otherValue;
        }
        return result;
    }

    public OsPropertyNumeric clone()
    {
        // The copy is rebuilt from the text form, which parses back to the same double.
        String type = CloneHelper.nullableClone(getType());
        String value = CloneHelper.nullableClone(getValue());
        return new OsPropertyNumeric(type, value);
    }

    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null)
		{
        	// Another property of either kind is equal when type and text value match, so a
        	// numeric 5.0 (text "5.0") does not equal a string property holding "5".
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
        		// A String is handed to the numeric equals(String) and follows that method's
        		// rules.
        		String string = (String)obj;
        		result = equals(string);
        	}
        	else if (obj instanceof Number == true)
        	{
        		Number number = (Number)obj;
        		// A Number is compared by its double value; for example Integer 5 equals a stored
        		// 5.0.
        		double own = value_.doubleValue();
        		double other = number.doubleValue();
        		if (own == other)
        			result = true;
        	}
		}
        return result;
    }
    
    public int hashCode()
    {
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
