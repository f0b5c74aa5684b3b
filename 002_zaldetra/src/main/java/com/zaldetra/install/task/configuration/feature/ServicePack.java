package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Class to represent a service pack applied to a product feature, identified by its ID.
 */
public class ServicePack implements PublicallyCloneable<ServicePack> {

	/**
	 * The only state: clone copies it, and equals and hashCode compare it alone, with the class
	 * name.
	 */
	private String id_;

	/**
	 * Creates a new instance of a service pack with no ID.
	 */
	public ServicePack() {
	}

	/**
	 * Returns the ID of the service pack.
	 * 
	 * @return the ID. May be <I>null</I>.
	 */
	public String getID() {
		return id_;
	}

	/**
	 * Sets the ID of the service pack.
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
	public ServicePack clone() {
		ServicePack result = new ServicePack();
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

		if ((obj != null) && (obj instanceof ServicePack)) {
			ServicePack servicePack = (ServicePack)obj;
			result = EqualsHelper.nullableEquals(getID(), servicePack.getID());
		}

		return result;
	}

	/**
	 * Returns a hash code value for the object.
	 */
	@Override
	public int hashCode() {
		// Built from toString, which prints the class name and the ID. toString must print nothing
		// that equals ignores, or two equal service packs would hash differently.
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
		// service pack with no ID.
		result.append(",id=" + getID());
		result.append("]");
		return result.toString();
	}
}
