/*
 * Represents the JSON null literal as one shared instance: the private constructor leaves NULL as
 * the only object, so clone returns it and equals checks identity.
 */
package com.zaldetra.install.configuration.json;

public final class JSONNull
	extends JSONLiteral
{
	@Override
	public ValueType getValueType()
	{
		return ValueType.NULL;
	}

	/************************** Standard Object Methods Implementation *******************************/
	
	@Override
	public JSONNull clone()
	{
		return this;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result;
		
		result = false;
		
		if (obj == this)
			result = true;
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		return this.toString().hashCode();
	}
	
	@Override
	public String toString()
	{
		return "null";
	}
	
	private JSONNull()
	{ }
	
	public static final JSONNull NULL = new JSONNull();
}
