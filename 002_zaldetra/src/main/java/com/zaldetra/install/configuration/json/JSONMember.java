/*
 * Represents one name/value pair of a JSON object, along with the whitespace written before and
 * after the colon. Both constructors go through the setters, which reject a null name or value.
 * The two spacing strings may be null, and they start out null. toString renders the pair, equals
 * compares all four fields, and hashCode hashes the rendered text.
 */
package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public final class JSONMember
	implements PublicallyCloneable<JSONMember>
{
	public JSONMember()
	{
		// Defaults to an empty name and the shared JSONNull.NULL instance, so a new member already
		// meets the non-null rules for name and value.
		this("", JSONNull.NULL);
	}
	
	public JSONMember(String name, JSONValue value)
	{
		// Going through the setters applies their null checks, so construction fails with
		// IllegalArgumentException on a null name or value.
		this.setName(name);
		this.setValue(value);
	}
	
	public String getName()
	{
		return this.name_;
	}
	
	public void setName(String name)
	{
		if (name == null)
			throw new IllegalArgumentException("JSONMember name may not be null");
		
		this.name_ = name;
	}
	
	public JSONValue getValue()
	{
		return this.value_;
	}
	
	public void setValue(JSONValue value)
	{
		if (value == null)
			throw new IllegalArgumentException("JSONMember value may not be null");
		
		this.value_ = value;
	}
	
	public String getNameSeparatorSpacing()
	{
		return this.nameSeparatorSpacing_;
	}
	
	/**
	 * Null and empty spacing both render nothing in toString, but equals still treats them as
	 * different.
	 */
	public void setNameSeparatorSpacing(String nameSeparatorSpacing)
	{
		this.nameSeparatorSpacing_ = nameSeparatorSpacing;
	}
	
	public String getSeparatorValueSpacing()
	{
		return this.separatorValueSpacing_;
	}
	
	public void setSeparatorValueSpacing(String separatorValueSpacing)
	{
		this.separatorValueSpacing_ = separatorValueSpacing;
	}
	
	/************************** Standard Object Methods Implementation *******************************/
	
	@Override
	public JSONMember clone()
	{
		String name;
		JSONValue value;
		JSONMember result;
		String nameSeparatorSpacing;
		String separatorValueSpacing;
		
		name = CloneHelper.nullableClone(this.getName());
		value = CloneHelper.nullableClone(this.getValue());
		
		result = new JSONMember(name, value);
		
		// Spacing is copied after construction because the constructor takes only name and value.
		// nullableClone is used because either spacing string may be null.
		nameSeparatorSpacing = CloneHelper.nullableClone(this.getNameSeparatorSpacing());
		separatorValueSpacing = CloneHelper.nullableClone(this.getSeparatorValueSpacing());
		
		result.setNameSeparatorSpacing(nameSeparatorSpacing);
		result.setSeparatorValueSpacing(separatorValueSpacing);
		
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		JSONMember jsonMember;
		boolean result;
		String thisName;
		String otherName;
		JSONValue thisValue;
		JSONValue otherValue;
		String thisNameSeparatorSpacing;
		String otherNameSeparatorSpacing;
		String thisSeparatorValueSpacing;
		String otherSeparatorValueSpacing;
		
		result = false;
		
		if (obj != null && obj instanceof JSONMember)
		{
			jsonMember = (JSONMember)obj;
			
			thisName = this.getName();
			otherName = jsonMember.getName();
			
			thisValue = this.getValue();
			otherValue = jsonMember.getValue();
			
			thisNameSeparatorSpacing = this.getNameSeparatorSpacing();
			otherNameSeparatorSpacing = jsonMember.getNameSeparatorSpacing();
			
			thisSeparatorValueSpacing = this.getSeparatorValueSpacing();
			otherSeparatorValueSpacing = jsonMember.getSeparatorValueSpacing();
			
			// Spacing counts here: two members with the same name and value but different
			// whitespace around the colon are unequal.
			if (EqualsHelper.nullableEquals(thisName, otherName) &&
			    EqualsHelper.nullableEquals(thisValue, otherValue) &&
			    EqualsHelper.nullableEquals(thisNameSeparatorSpacing, otherNameSeparatorSpacing) &&
			    EqualsHelper.nullableEquals(thisSeparatorValueSpacing, otherSeparatorValueSpacing))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the rendered text, which is built from all four fields that equals compares, so
		// equal members give equal hashes.
		return this.toString().hashCode();
	}
	
	@Override
	public String toString()
	{
		StringBuilder result;
		String nameSeparatorSpacing;
		String separatorValueSpacing;
		
		// The name is passed through JSONStringHelper.encodeJSONString and wrapped in quotes. The
		// value is not quoted here; its own toString supplies its text.
		result = new StringBuilder();
		
		//name part
		result.append("\"" + JSONStringHelper.encodeJSONString(this.getName()) + "\"");
		
		//name separator spacing part
		nameSeparatorSpacing = this.getNameSeparatorSpacing();
		// Example: with null spacing before the colon and a single space after it, the output is
		// the quoted name, then ":", one space, then the value text.
		if (nameSeparatorSpacing != null)
			result.append(nameSeparatorSpacing);
		
		//value separator
		result.append(":");
		
		//separator value spacing part
		separatorValueSpacing = this.getSeparatorValueSpacing();
		if (separatorValueSpacing != null)
			result.append(separatorValueSpacing);
		
		//value part
		result.append(this.getValue().toString());
		
		return result.toString();
	}
	
	private String name_;
	private JSONValue value_;
	private String nameSeparatorSpacing_;
	private String separatorValueSpacing_;
}
