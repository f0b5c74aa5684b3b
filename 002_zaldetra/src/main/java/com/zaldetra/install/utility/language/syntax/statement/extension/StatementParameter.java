package com.zaldetra.install.utility.language.syntax.statement.extension;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.io.Serializable;

/**
 * A named parameter given to an extension statement; the value is the text of the parameter
 * element, which the statement delegate interprets. Both the name and the value may be null.
 */
public class StatementParameter
implements PublicallyCloneable<StatementParameter>, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * No method here changes these fields after construction, so an instance keeps its name and
	 * value.
	 */
	private String name_;
	private String value_;

	public StatementParameter(String name, String value)
	{
		name_ = name;
		value_ = value;
	}

	public String getName()
	{
		return name_;
	}

	public String getValue()
	{
		return value_;
	}

	@Override
	public StatementParameter clone()
	{
		// nullableClone is used because either field may be null.
		String name = CloneHelper.nullableClone(getName());
		String value = CloneHelper.nullableClone(getValue());

		return (new StatementParameter(name, value));
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if ((obj != null) && (obj instanceof StatementParameter))
		{
			StatementParameter statementParameter = (StatementParameter) obj;

			if (
				EqualsHelper.nullableEquals(getName(), statementParameter.getName()) &&
				EqualsHelper.nullableEquals(getValue(), statementParameter.getValue())
			   )
			{
				result = true;
			}
		}

		return (result);
	}

	@Override
	public int hashCode()
	{
		// The hash comes from the text below. A null name prints as "null", so it hashes like the
		// name "null" without being equal to it.
		return (this.toString().hashCode());
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		// Name "mode" with value "fast" prints as "[name=mode,value=fast]".
		result.append("name=" + getName());
		result.append(",value=" + getValue());
		result.append("]");

		return (result.toString());
	}
}
