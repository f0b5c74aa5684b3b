package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Class to represent a patch applied to a product feature, identified by its ID.
 */
public class Patch implements PublicallyCloneable<Patch> {

	/**
	 * The only state: clone copies it, and equals and hashCode compare it alone, with the class
	 * name.
	 */
	private String id_;

	/**
	 * Creates a new instance of a patch with no ID.
	 */
	public Patch() {
	}

	/**
	 * Returns the ID of the patch.
	 * 
	 * @return the ID. May be <I>null</I>.
	 */
	public String getID() {
		return id_;
	}

	/**
	 * Sets the ID of the patch.
	 * 
	 * @param id the ID. May be <I>null</I>.
	 */
	public void setID(String id) {
		id_ = id;
	}


	// ///////////////////// PublicallyCloneable Methods //////////////////////

	/**
	 * Creates and returns a copy of this object.
	 */
	@Override
	public Patch clone() {
		Patch result = new Patch();
		result.setID(CloneHelper.nullableClone(getID()));
		return result;
	}


	// ///////////////////////// Object Methods /////////////////////////////
	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @param obj
	 *            reference object with which to compare.
	 * 
	 * @return <I>true</I> if this object is the same as the obj argument;
	 *         <I>false</I> otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if ((obj != null) && (obj instanceof Patch)) {
			Patch patch = (Patch)obj;
			result = EqualsHelper.nullableEquals(getID(), patch.getID());
		}

		return result;
	}

	/**
	 * Returns a hash code value for the object.
	 */
	@Override
	public int hashCode() {
		// Built from toString, which prints the class name and the ID. Any field added to toString
		// must also be compared in equals, or equal patches would hash differently.
		return toString().hashCode();
	}

	/**
	 * Returns a string representation of the object.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		// String concatenation prints a null ID as "id=null", so toString and hashCode work on a
		// patch with no ID.
		result.append(",id=" + getID());
		result.append("]");
		return result.toString();
	}
}
