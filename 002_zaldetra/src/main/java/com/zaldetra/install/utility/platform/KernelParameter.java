package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A kernel parameter of the operating system: a name with the value the
 * system reports for it.
 */
public class KernelParameter
	implements PublicallyCloneable<KernelParameter>
{
	private String name_;

	private String value_;

	/**
	 * Constructs a kernel parameter with no name and no value.
	 */
	public KernelParameter()
	{
	}

	public String getName()
	{
		return name_;
	}

	public void setName(String name)
	{
		name_ = name;
	}

	public String getValue()
	{
		return value_;
	}

	public void setValue(String value)
	{
		value_ = value;
	}

	/**
	 * The copy holds its own clones of the name and the value; a missing name or value stays null
	 * in the copy.
	 */
	@Override
	public KernelParameter clone()
	{
		KernelParameter result = new KernelParameter();
		result.setName(CloneHelper.nullableClone(getName()));
		result.setValue(CloneHelper.nullableClone(getValue()));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		// Name and value are both compared, each null-safely, so two parameters with no name and
		// no value are equal.
		if (obj != null && obj instanceof KernelParameter)
		{
			KernelParameter inst = (KernelParameter) obj;
			if (EqualsHelper.nullableEquals(getName(), inst.getName()) &&
				EqualsHelper.nullableEquals(getValue(), inst.getValue()))
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Derived from toString, which prints the name and the value that equals compares.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",name=" + getName());
		result.append(",value=" + getValue());
		result.append("]");
		return result.toString();
	}
}
