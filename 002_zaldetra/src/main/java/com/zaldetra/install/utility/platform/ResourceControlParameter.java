package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * The resource control parameter defines the contract for a single control 
 * parameter, a name with a long value.
 * 
 * 
 */
public class ResourceControlParameter
	implements PublicallyCloneable<ResourceControlParameter>
{
	//
	// Private Member Property Definitions
	//
	
	private String name_  = "";
	/**
	 * Defaults give a new instance the name "" and the value 0 until the setters are called.
	 */
	private long value_   = 0;
	
	
	/**
	 * The default constructor for child classes.
	 */
	public ResourceControlParameter()
	{
		// no-op
	}
	
	
	/**
	 * The getter implementation for the name property.
	 * 
	 * @return : The name property is returned.
	 */
	public String getName()
	{
		return name_;
	}
	
	
	/**
	 * The setter implementation for the name property.
	 * 
	 * @param name : The name property to be set.
	 */
	public void setName(String name)
	{
		this.name_ = name;
	}
	
	
	/**
	 * The getter implementation for the value property.
	 * 
	 * @return : The value property is returned.
	 */
	public long getValue()
	{
		return value_;
	}

	
	/**
	 * The setter implementation for the value property.
	 * 
	 * @param value : The value property to be set.
	 */
	public void setValue(long value)
	{
		this.value_ = value;
	}

	
	/**
	 * Returns a clone of this object.
	 * 
	 * @return : A new instance of ResourceControlParameter is returned that is a clone of this object.
	 */
	@Override
	public ResourceControlParameter clone()
	{
		// The name may be null, so the null-tolerant clone helper is used.
		String name = CloneHelper.nullableClone(getName());
		long value = getValue();

		ResourceControlParameter result = new ResourceControlParameter();
		result.setName(name);
		result.setValue(value);

		return result;
	}
	
	
	/**
	 * Returns whether or not the input value is equal to this object.
	 * 
	 * @param obj: The object value to test whether or not it is equal to this object.
	 * 
	 * @return : <code>true</code> if the object is equal to this object and <code>false</code> if it is not.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

	//if the object is not null and an instance
		if(obj != null && obj instanceof ResourceControlParameter)
		{
		//cast the object
			ResourceControlParameter inst = (ResourceControlParameter) obj;

		//get the necessary values
			String name             = getName();
			String instName         = inst.getName();
			long value              = getValue();
			long instValue          = inst.getValue();

			//if the fields equal
			if(EqualsHelper.nullableEquals(name, instName) && value == instValue)
			{
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Returns an integer hash code for this object.
	 * 
	 * @return : An integer hashcode is returned for this object.
	 */
	@Override
	public int hashCode()
	{
		// Hashes the toString text, which includes the class name, name and value, so equal
		// objects produce equal hashes.
		return this.toString().hashCode();
	}

	/**
	 * Returns a string representation of this object.
	 * 
	 * @return : A string representation of this object is returned.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		// The runtime class name is included, so subclass instances with the same fields print and
		// hash differently.
		result.append("class=" + this.getClass().getName());
		result.append(",name=" + this.getName());
		result.append(",value=" + this.getValue());
		result.append("]");

		return result.toString();
	}
}
