package com.zaldetra.install.condition;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A single name/value parameter handed to an installation condition
 * delegate, such as "os=LINUX" for a platform condition.
 */
public class ConditionParameter implements PublicallyCloneable<ConditionParameter> {

	/**
	 * The parameter name and value, kept exactly as given.
	 */
	private String name_;
	/**
	 * Either field may be null; clone and equals both handle it.
	 */
	private String value_;

	/**
	 * Creates a new condition parameter.
	 * 
	 * @param name
	 * 		The parameter name.
	 * @param value
	 * 		The parameter value.
	 */
	public ConditionParameter(String name, String value) {
		name_ = name;
		value_ = value;
	}

	/**
	 * Gets the parameter name.
	 * 
	 * @return
	 * 		The parameter name.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Gets the parameter value.
	 * 
	 * @return
	 * 		The parameter value.
	 */
	public String getValue() {
		return value_;
	}

	/**
	 * Creates and returns an independent copy of this parameter.
	 */
	@Override
	public ConditionParameter clone() {
		String name = CloneHelper.nullableClone(getName());
		String value = CloneHelper.nullableClone(getValue());

		// A null name or value stays null in the copy.
		return new ConditionParameter(name, value);
	}

	/**
	 * Two condition parameters are equal if their names and values are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		// The instanceof test is already false for null, so the null check only makes that
		// explicit.
		if ((obj != null) && (obj instanceof ConditionParameter)) {
			ConditionParameter parameter = (ConditionParameter)obj;

			if (EqualsHelper.nullableEquals(getName(), parameter.getName())
					&& EqualsHelper.nullableEquals(getValue(), parameter.getValue())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the hash code based on the string from <A>toString</A>.
	 */
	@Override
	public int hashCode() {
		// Equal parameters give the same text and so the same hash. A null value and the string
		// "null" print alike and only collide.
		return toString().hashCode();
	}

	/**
	 * Returns a textual representation of this parameter.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("[");
		// The class name is part of the text, so it also feeds hashCode.
		result.append("class=" + this.getClass().getName());
		result.append(",name=" + this.getName());
		result.append(",value=" + this.getValue());
		result.append("]");

		return result.toString();
	}
}
