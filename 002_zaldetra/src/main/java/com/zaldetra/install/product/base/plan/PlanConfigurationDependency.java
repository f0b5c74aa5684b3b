package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

/**
 * Module that represents a dependency between two configurations.
 */
public class PlanConfigurationDependency extends PlanDependency<PlanConfigurationDependency> {

	/**
	 * Stored by name() and restored by valueOf, so renaming a constant breaks reading data written
	 * earlier.
	 */
	public enum PlanConfigurationDependencyType {
		SAME_MACHINE, DIFFERENT_MACHINE, ANY_MACHINE
	}

	// the book-keeping ID for this object
	private String id_ = GuidHelper.getInstance().getGuidString();

	// the dependency relationship type
	private PlanConfigurationDependencyType type_;

	// is this a soft dependency? might not need to be met
	private boolean isSoftDependency_;

	// the configuration that is required
	private RequiredPlanConfiguration requiredPlanConfiguration_;

	/**
	 * Getter for ID
	 * 
	 * @return The current value of ID
	 */
	@Override
	public String getID() {

		// Overrides the abstract getter in PlanDependency; the setter exists only on this class.
		return id_;
	}

	/**
	 * Setter for ID
	 * 
	 * @param id
	 *            The new value for ID
	 */
	public void setID(String id) {

		id_ = id;
	}

	/**
	 * Getter for Type
	 * 
	 * @return The current value of Type
	 */
	public PlanConfigurationDependencyType getType() {

		return type_;
	}

	/**
	 * Setter for Type
	 * 
	 * @param type
	 *            The new value for Type
	 */
	public void setType(PlanConfigurationDependencyType type) {

		type_ = type;
	}

	/**
	 * Getter for requiredPlanConfiguration
	 * 
	 * @return The current value of requiredPlanConfiguration
	 */
	public RequiredPlanConfiguration getRequiredPlanConfiguration() {

		return requiredPlanConfiguration_;
	}

	/**
	 * Setter for requiredPlanConfiguration
	 * 
	 * @param requiredPlanConfiguration
	 *            The new value for requiredPlanConfiguration
	 */
	public void setRequiredPlanConfiguration(RequiredPlanConfiguration requiredPlanConfiguration) {

		requiredPlanConfiguration_ = requiredPlanConfiguration;
	}

	/**
	 * Getter for IsSoftDependency
	 * 
	 * @return The current value of IsSoftDependency
	 */
	public boolean getIsSoftDependency() {

		return isSoftDependency_;
	}

	/**
	 * Setter for IsSoftDependency
	 * 
	 * @param isSoftDependency
	 *            The new value for IsSoftDependency
	 */
	public void setIsSoftDependency(boolean isSoftDependency) {

		isSoftDependency_ = isSoftDependency;
	}

	// ===========================================================================================================
	// utility methods
	// ===========================================================================================================

	/**
	 * Create a deep clone of this instance.
	 * 
	 * @return A clone of this instance
	 */
	@Override
	public PlanConfigurationDependency clone() {

		String id = CloneHelper.nullableClone(getID());
		// Enum constants and booleans are shared as they are, with no copy needed.
		PlanConfigurationDependencyType type = getType();
		boolean isSoftDependency = getIsSoftDependency();
		// The ID is kept, so the clone equals the original.
		RequiredPlanConfiguration requiredPlanConfiguration = CloneHelper.nullableClone(getRequiredPlanConfiguration());

		PlanConfigurationDependency result = new PlanConfigurationDependency();
		result.setID(id);
		result.setType(type);
		result.setIsSoftDependency(isSoftDependency);
		result.setRequiredPlanConfiguration(requiredPlanConfiguration);

		return result;
	}

	/**
	 * Return an instance of this class associated with the datastructure specified
	 * 
	 * @param dataStructure
	 *            The dataStructure to use in instance creation
	 * 
	 * @return An instance of this class that reflects the datastructure value passed in.
	 */
	@Override
	public PlanConfigurationDependency convertFromDataStructure(DataStructure dataStructure)
			throws IncompatibleDataStructureException {

		String datatype = dataStructure.getDatatype();
		// Requires the exact class name, as in PlanConfiguration.
		if (!datatype.equals(this.getClass().getName())) {
			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
					+ " is not compatible with " + this.getClass().getName());
		}

		PlanConfigurationDependency result = new PlanConfigurationDependency();

		String id = dataStructure.getDataStructurePrimitiveValue("id", null);
		result.setID(id);

		String planConfigurationDependencyTypeString = dataStructure.getDataStructurePrimitiveValue("type", null);
		PlanConfigurationDependencyType planConfigurationDependencyType = null;
		if (planConfigurationDependencyTypeString != null) {
			// valueOf throws IllegalArgumentException for an unknown name. That exception is
			// unchecked, so it is not turned into IncompatibleDataStructureException.
			planConfigurationDependencyType = PlanConfigurationDependencyType
					.valueOf(planConfigurationDependencyTypeString);
		}
		result.setType(planConfigurationDependencyType);

		String isSoftDependencyString = dataStructure.getDataStructurePrimitiveValue("isSoftDependency", null);
		// An absent flag leaves the default false. A present value that can't be read also falls
		// back to false through the decode default.
		if (isSoftDependencyString != null) {
			result.setIsSoftDependency(StringHelper.decodeBoolean(isSoftDependencyString, false));
		}

		DataStructure requiredPlanConfigurationDataStructure = dataStructure.getDataStructure("requiredPlanConfiguration");
		if (requiredPlanConfigurationDataStructure != null) {
			RequiredPlanConfiguration requiredPlanConfiguration = new RequiredPlanConfiguration();
			// The new instance serves only as a converter; the returned object replaces it.
			requiredPlanConfiguration = requiredPlanConfiguration
					.convertFromDataStructure(requiredPlanConfigurationDataStructure);
			result.setRequiredPlanConfiguration(requiredPlanConfiguration);
		}

		return result;
	}

	/**
	 * Convert the instance passed to DataStructure instance
	 * 
	 * @param name
	 *            The name to use for the DataStructure.
	 * 
	 * @param obj
	 *            The instance to use in populating the dataStructure.
	 * 
	 * @return A DataStructure with values correlating to the instance passed to it.
	 */
	@Override
	public DataStructure convertToDataStructure(String name, PlanConfigurationDependency obj) {

		DataStructure result = new DataStructure(name, obj.getClass());

		String objectId = obj.getID();
		if (objectId != null)
			result.add(new DataStructurePrimitive("id", "String", objectId));

		PlanConfigurationDependencyType planConfigurationDependencyType = obj.getType();
		if (planConfigurationDependencyType != null)
			result.add(new DataStructurePrimitive("type", "String", planConfigurationDependencyType.name()));

		String isSoftDependencyString = StringHelper.encodeBoolean(obj.getIsSoftDependency());
		// Always written, even when false, unlike the nullable fields, which are skipped when
		// null.
		result.add(new DataStructurePrimitive("isSoftDependency", "boolean", isSoftDependencyString));

		RequiredPlanConfiguration requiredPlanConfiguration = obj.getRequiredPlanConfiguration();
		if (requiredPlanConfiguration != null) {
			// The required configuration converts itself, so it is nested under the fixed name the
			// reader looks for.
			result.add(requiredPlanConfiguration.convertToDataStructure("requiredPlanConfiguration",
					requiredPlanConfiguration));
		}

		return result;
	}

	/**
	 * Return true if the object specified is equal to the current object.
	 * 
	 * @param obj
	 *            The object to use in the equality comparison.
	 * 
	 * @return true if the object specified is equal to the current object
	 */
	@Override
	public boolean equals(Object obj) {

		// return variable
		boolean result = false;

		if ((obj != null) && (obj instanceof PlanConfigurationDependency)) {

			// cast the obj to our class, its safe to do this
			PlanConfigurationDependency inst = (PlanConfigurationDependency) obj;

			// retrieve properties from the inst that we are comparing
			String id = getID();
			// The ID takes part in equality here as well.
			String otherId = inst.getID();
			PlanConfigurationDependencyType type = getType();
			PlanConfigurationDependencyType otherType = inst.getType();
			boolean isSoftDependency = getIsSoftDependency();
			boolean otherIsSoftDependency = inst.getIsSoftDependency();
			RequiredPlanConfiguration requiredPlanConfiguration = getRequiredPlanConfiguration();
			RequiredPlanConfiguration otherRequiredPlanConfiguration = inst.getRequiredPlanConfiguration();

			// return the false result (ie. the objects are not equal) if any of the primitive
			// data values are not equal.
			if (EqualsHelper.nullableEquals(id, otherId) && (type == otherType)
					&& (isSoftDependency == otherIsSoftDependency)
					&& EqualsHelper.nullableEquals(requiredPlanConfiguration, otherRequiredPlanConfiguration)) {

				result = true;

			}

		}

		return result;
	}

	/**
	 * Return a hash representing the current object. The hash is not based on the objects contents, but rather
	 * on the objects toString contents.
	 * 
	 * @return A hash value representing the object
	 */
	@Override
	public int hashCode() {

		return toString().hashCode();
	}

	/**
	 * Return a String representation of the object
	 * 
	 * @return A string representation of the object
	 */
	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",type=" + getType());
		result.append(",isSoftDependency=" + getIsSoftDependency());
		// This relies on RequiredPlanConfiguration's own toString. The result feeds hashCode, so
		// that toString must reflect the fields its equals compares.
		result.append(",requiredPlanConfiguration=" + getRequiredPlanConfiguration());
		result.append("]");

		return result.toString();
	}

}
