package com.zaldetra.install.utility.io.resource.filter;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A named parameter of a resource file filter delegate.
 * 
 */
public class ResourceFileFilterParameter implements PublicallyCloneable<ResourceFileFilterParameter> {
	/**
	 * There are no setters, so a parameter keeps its name and value after construction.
	 */
	private String name_;
	private String value_;
	
	/**
	 * Creates a parameter.
	 * 
	 * @param name The name of the parameter.
	 * @param value The value of the parameter.
	 */
	public ResourceFileFilterParameter(String name, String value) {
		this.name_ = name;
		this.value_ = value;
	}
	
	/**
	 * Retrieves <code>name_</code> attribute.
	 * 
	 * @return <code>name_</code> attribute.
	 */
	public String getName() {
		return this.name_;
	}
	
	/**
	 * Retrieves <code>value_</code> attribute.
	 * 
	 * @return <code>value_</code> attribute.
	 */
	public String getValue() {
		return this.value_;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public ResourceFileFilterParameter clone() {
		String name = CloneHelper.nullableClone(this.getName());
		String value = CloneHelper.nullableClone(this.getValue());
		
		return new ResourceFileFilterParameter(name, value);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// instanceof admits subclasses, and equality looks at name and value only.
		if (obj != null && obj instanceof ResourceFileFilterParameter) {
			ResourceFileFilterParameter inst = ((ResourceFileFilterParameter)obj);
			
			result = (EqualsHelper.nullableEquals(this.getName(), inst.getName()) && 
					  EqualsHelper.nullableEquals(this.getValue(), inst.getValue()));
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equal parameters give equal strings, so they hash alike. A null value and the text
		// "null" hash alike too but are not equal.
		return this.toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("name=" + this.getName());
		result.append(",value=" + this.getValue());
		result.append("]");
		
		return result.toString();
	}
}
