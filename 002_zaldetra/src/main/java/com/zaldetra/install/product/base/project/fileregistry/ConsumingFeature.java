package com.zaldetra.install.product.base.project.fileregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A product feature, by ID, of a ConsumingProduct that consumes a
 * FileRegistryComponent.
 */
public class ConsumingFeature implements PublicallyCloneable<ConsumingFeature> {

	private String id_;

	public ConsumingFeature() {
		super();
	}

	/**
	 * @return the id
	 */
	public String getID() {
		return id_;
	}

	/**
	 * @param id the id_ to set
	 */
	public void setID(String id) {
		id_ = id;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public ConsumingFeature clone() {
		final ConsumingFeature result = new ConsumingFeature();
		// A null ID stays null in the copy.
		result.setID(CloneHelper.nullableClone(getID()));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Equal when both are ConsumingFeature and their IDs match, where two null IDs also match;
		// null or any other type is never equal.
		if (obj != null && obj instanceof ConsumingFeature) {
			final ConsumingFeature inst = (ConsumingFeature) obj;
			result = EqualsHelper.nullableEquals(getID(), inst.getID());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hash is taken from the toString text of class name and ID, so it changes whenever the ID
		// changes; keep it in step with equals.
		return toString().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class="+getClass().getName());
		result.append(",id="+getID());
		result.append("]");
		return result.toString();
	}
}
