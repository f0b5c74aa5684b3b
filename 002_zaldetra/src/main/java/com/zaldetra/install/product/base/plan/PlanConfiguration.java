package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Module that represents a set of characteristics that uniquely defines an exectuion.
 */
public class PlanConfiguration implements PublicallyCloneable<PlanConfiguration>,
		DataStructureConverter<PlanConfiguration> {

	// the book-keeping ID for this object
	private String id_ = GuidHelper.getInstance().getGuidString();

	/**
	 * Lookup key for this configuration; left null until set, and then omitted from the serialized
	 * form because the writer skips null primitives.
	 */
	private String configurationKey_;

	// the name of the property that contains the data for this configuration
	private String propertyName_;

	// the roles that this object plays in various dependency relationships
	private List<String> roles_ = new ArrayList<String>();

	// the products that this configuration requires
	private List<PlanProductDependency> planProductDependencies_ = new ArrayList<PlanProductDependency>();

	// the configurations that this configurations requires
	private List<PlanConfigurationDependency> planConfigurationDependencies_ = new ArrayList<PlanConfigurationDependency>();

	/**
	 * Getter for ID
	 * 
	 * @return The current value of ID
	 */
	public String getID() {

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
	 * Getter for ConfigurationKey
	 * 
	 * @return The current value of ConfigurationKey
	 */
	public String getConfigurationKey() {

		return configurationKey_;
	}

	/**
	 * Setter for ConfigurationKey
	 * 
	 * @param configurationKey
	 *            The new value for ConfigurationKey
	 */
	public void setConfigurationKey(String configurationKey) {

		configurationKey_ = configurationKey;
	}
	
	/**
	 * Getter for PropertyName
	 * 
	 * @return The current value of PropertyName
	 */
	public String getPropertyName() {

		return propertyName_;
	}

	/**
	 * Setter for PropertyName
	 * 
	 * @param propertyName
	 *            The new value for PropertyName
	 */
	public void setPropertyName(String propertyName) {

		propertyName_ = propertyName;
	}

	/**
	 * Getter for Roles
	 * 
	 * @return The current value of Roles
	 */
	public List<String> getRoles() {

		List<String> result = null;

		if (roles_ != null) {
			// The caller gets a read-only view, not a copy, so later addRole or removeRole calls
			// show through a list already returned. A null list set through setRoles comes back as
			// null rather than as an empty list.
			result = Collections.unmodifiableList(roles_);
		}

		return result;
	}

	/**
	 * Setter for Roles
	 * 
	 * @param roles
	 *            The new value for Roles
	 */
	public void setRoles(List<String> roles) {

		// The list is stored as given, without a copy, so the caller still shares it and can
		// change it. Null is accepted, and addRole later replaces it with a fresh list.
		roles_ = roles;
	}
	
	/**
	 * Add a role String to roles
	 * 
	 * @param role
	 *            The role to add to the collection
	 */
	public boolean addRole(String role) {
		
		// Guards against a null list left behind by setRoles(null), so that adding never throws.
		if (roles_ == null) {
			roles_ = new ArrayList<String>();
		}
		// Duplicates are allowed: this is a plain list add, so the same role can appear twice.
		return roles_.add(role);
	}
	
	/**
	 * Remove a role String from roles
	 * 
	 * @param role
	 *            The role to remove from the collection
	 */
	public boolean removeRole(String role) {
		
		boolean result = false;
		
		if (roles_ != null) {
			// Removes only the first equal entry; a role added twice stays once.
			result = roles_.remove(role);
		}

		return result;
	}

	/**
	 * Getter for PlanProductDependencies
	 * 
	 * @return The current value of PlanProductDependencies
	 */
	public List<PlanProductDependency> getPlanProductDependencies() {

		List<PlanProductDependency> result = null;

		if (planProductDependencies_ != null) {
			// Read-only view, as with getRoles; null passes through unchanged.
			result = Collections.unmodifiableList(planProductDependencies_);
		}

		return result;
	}

	/**
	 * Setter for PlanProductDependencies
	 * 
	 * @param planProductDependencies
	 *            The new value for PlanProductDependencies
	 */
	public void setPlanProductDependencies(List<PlanProductDependency> planProductDependencies) {

		planProductDependencies_ = planProductDependencies;
	}
	
	/**
	 * Add a PlanProductDependency to planProductDependencies_
	 * 
	 * @param planProductDependency
	 *            The PlanProductDependency to add to the collection
	 */
	public boolean addPlanProductDependency(PlanProductDependency planProductDependency) {
		
		if (planProductDependencies_ == null) {
			// Recreates the list if setPlanProductDependencies(null) cleared it.
			planProductDependencies_ = new ArrayList<PlanProductDependency>();
		}
		return planProductDependencies_.add(planProductDependency);
	}
	
	/**
	 * Remove a PlanProductDependency from planProductDependencies_
	 * 
	 * @param planProductDependency
	 *            The PlanProductDependency to remove from the collection
	 */
	public boolean removePlanProductDependency(PlanProductDependency planProductDependency) {
		
		boolean result = false;
		
		if (planProductDependencies_ != null) {
			result = planProductDependencies_.remove(planProductDependency);
		}

		return result;
	}

	/**
	 * Getter for PlanConfigurationDependencies
	 * 
	 * @return The current value of PlanConfigurationDependencies
	 */
	public List<PlanConfigurationDependency> getPlanConfigurationDependencies() {

		List<PlanConfigurationDependency> result = null;

		if (planConfigurationDependencies_ != null) {
			result = Collections.unmodifiableList(planConfigurationDependencies_);
		}

		return result;
	}

	/**
	 * Setter for PlanConfigurationDependencies
	 * 
	 * @param planConfigurationDependencies
	 *            The new value for PlanConfigurationDependencies
	 */
	public void setPlanConfigurationDependencies(List<PlanConfigurationDependency> planConfigurationDependencies) {

		planConfigurationDependencies_ = planConfigurationDependencies;
	}
	
	/**
	 * Add a PlanConfigurationDependency to planConfigurationDependencies_
	 * 
	 * @param planConfigurationDependency
	 *            The PlanConfigurationDependency to add to the collection
	 */
	public boolean addPlanConfigurationDependency(PlanConfigurationDependency planConfigurationDependency) {
		
		if (planConfigurationDependencies_ == null) {
			// Recreates the list if setPlanConfigurationDependencies(null) cleared it.
			planConfigurationDependencies_ = new ArrayList<PlanConfigurationDependency>();
		}
		return planConfigurationDependencies_.add(planConfigurationDependency);
	}
	
	/**
	 * Remove a PlanConfigurationDependency from planConfigurationDependencies_
	 * 
	 * @param planConfigurationDependency
	 *            The PlanConfigurationDependency to remove from the collection
	 */
	public boolean removePlanConfigurationDependency(PlanConfigurationDependency planConfigurationDependency) {
		
		boolean result = false;
		
		if (planConfigurationDependencies_ != null) {
			result = planConfigurationDependencies_.remove(planConfigurationDependency);
		}

		return result;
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
	public PlanConfiguration clone() {

		// The ID is copied too, so the clone equals the source and the two share a book-keeping ID
		// rather than getting a new one.
		String id = CloneHelper.nullableClone(getID());
		String configurationKey = CloneHelper.nullableClone(getConfigurationKey());
		String propertyName = CloneHelper.nullableClone(getPropertyName());
		// The getters return read-only views, so the clone must build its own lists here;
		// otherwise it would hold views over this instance's data.
		List<String> roles = CloneHelper.nullableCloneString(getRoles());
		List<PlanProductDependency> planProductDependencies = CloneHelper.nullableClone(getPlanProductDependencies());
		List<PlanConfigurationDependency> planConfigurationDependencies = CloneHelper.nullableClone(getPlanConfigurationDependencies());

		PlanConfiguration result = new PlanConfiguration();
		result.setID(id);
		result.setConfigurationKey(configurationKey);
		result.setPropertyName(propertyName);
		result.setRoles(roles);
		result.setPlanProductDependencies(planProductDependencies);
		result.setPlanConfigurationDependencies(planConfigurationDependencies);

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
	public PlanConfiguration convertFromDataStructure(DataStructure dataStructure)
			throws IncompatibleDataStructureException {

		String datatype = dataStructure.getDatatype();
		// The datatype must equal this exact class name. A DataStructure written by a subclass,
		// whose name differs, is rejected.
		if (!datatype.equals(this.getClass().getName())) {
			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
					+ " is not compatible with " + this.getClass().getName());
		}

		String id = dataStructure.getDataStructurePrimitiveValue("id", null);
		String configurationKey = dataStructure.getDataStructurePrimitiveValue("configurationKey", null);
		String propertyName = dataStructure.getDataStructurePrimitiveValue("propertyName", null);
		
		// Missing lists come back as empty lists, never null, so a null list written out and read
		// back becomes an empty one and is no longer equal to the source.
		List<String> roles = new ArrayList<String>();
		DataStructure rolesDataStructure = dataStructure.getDataStructure("roles");
		int index = 0;
		boolean done = false;
		if (rolesDataStructure != null) {
			while (!done) {
				// Elements are read as "[0]", "[1]" and so on until the first missing index. A gap
				// ends the list early: with entries at [0], [1] and [3], only two roles are read.
				String child = rolesDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);
				if (child == null) {
					done = true;
				}
				else {
					roles.add(child);
				}
				index++;
			}
		}

		List<PlanProductDependency> planProductDependencies = new ArrayList<PlanProductDependency>();
		DataStructure planProductDependenciesDataStructure = dataStructure.getDataStructure("planProductDependencies");
		// One instance serves only as a converter. Each element gets a new object from
		// convertFromDataStructure, so this template is never added to the list.
		PlanProductDependency planProductDependency = new PlanProductDependency();
		index = 0;
		done = false;
		if (planProductDependenciesDataStructure != null) {
			while (!done) {
				DataStructure child = planProductDependenciesDataStructure.getDataStructure("[" + index + "]");
				if (child == null) {
					done = true;
				}
				else {
					// Any IncompatibleDataStructureException from an element ends the whole
					// conversion; no partial result is returned.
					planProductDependencies.add(planProductDependency.convertFromDataStructure(child));
				}
				index++;
			}
		}

		List<PlanConfigurationDependency> planConfigurationDependencies = new ArrayList<PlanConfigurationDependency>();
		DataStructure planConfigurationDependenciesDataStructure = dataStructure
				.getDataStructure("planConfigurationDependencies");
		PlanConfigurationDependency planConfigurationDependency = new PlanConfigurationDependency();
		index = 0;
		done = false;
		if (planConfigurationDependenciesDataStructure != null) {
			while (!done) {
				// Stops at the first missing index, as with roles.
				DataStructure child = planConfigurationDependenciesDataStructure.getDataStructure("[" + index + "]");
				if (child == null) {
					done = true;
				}
				else {
					planConfigurationDependencies.add(planConfigurationDependency.convertFromDataStructure(child));
				}
				index++;
			}
		}

		PlanConfiguration result = new PlanConfiguration();
		result.setID(id);
		result.setConfigurationKey(configurationKey);
		result.setPropertyName(propertyName);
		result.setRoles(roles);
		result.setPlanProductDependencies(planProductDependencies);
		result.setPlanConfigurationDependencies(planConfigurationDependencies);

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
	public DataStructure convertToDataStructure(String name, PlanConfiguration obj) {

		// The datatype recorded is the runtime class of obj, which is what
		// convertFromDataStructure later checks against.
		DataStructure result = new DataStructure(name, obj.getClass());

		String objectId = obj.getID();
		if (objectId != null)
			result.add(new DataStructurePrimitive("id", "String", objectId));
		
		String configurationKey = obj.getConfigurationKey();
		if (configurationKey != null)
			result.add(new DataStructurePrimitive("configurationKey", "String", configurationKey));
		
		String propertyName = obj.getPropertyName();
		if (propertyName != null)
			result.add(new DataStructurePrimitive("propertyName", "String", propertyName));
		
		List<String> roles = obj.getRoles();
		if (roles != null) {
			// Elements are written with consecutive indexes from [0], matching the reader's
			// stop-at-first-gap loop. A null role would be written as a null value, and the reader
			// takes that as the end of the list.
			DataStructure rolesDataStructure = new DataStructure("roles", roles.getClass());
			Iterator<String> iter = roles.iterator();
			int index = 0;
			while (iter.hasNext()) {
				String current = iter.next();
				rolesDataStructure.add(new DataStructurePrimitive("[" + index + "]", "String", current));
				index++;
			}
			result.add(rolesDataStructure);
		}

		List<PlanProductDependency> planProductDependencies = obj.getPlanProductDependencies();
		// Used only as a converter for each element.
		PlanProductDependency planProductDependency = new PlanProductDependency();
		if (planProductDependencies != null) {
			DataStructure planProductDependenciesDataStructure = new DataStructure("planProductDependencies",
					planProductDependencies.getClass());
			Iterator<PlanProductDependency> iter = planProductDependencies.iterator();
			int index = 0;
			while (iter.hasNext()) {
				PlanProductDependency current = iter.next();
				planProductDependenciesDataStructure.add(planProductDependency.convertToDataStructure("[" + index + "]",
						current));
				index++;
			}
			result.add(planProductDependenciesDataStructure);
		}

		List<PlanConfigurationDependency> planConfigurationDependencies = obj.getPlanConfigurationDependencies();
		PlanConfigurationDependency planConfigurationDependency = new PlanConfigurationDependency();
		if (planConfigurationDependencies != null) {
			DataStructure planConfigurationDependenciesDataStructure = new DataStructure(
					"planConfigurationDependencies", planConfigurationDependencies.getClass());
			Iterator<PlanConfigurationDependency> iter = planConfigurationDependencies.iterator();
			int index = 0;
			while (iter.hasNext()) {
				PlanConfigurationDependency current = iter.next();
				planConfigurationDependenciesDataStructure.add(planConfigurationDependency.convertToDataStructure("["
						+ index + "]", current));
				index++;
			}
			result.add(planConfigurationDependenciesDataStructure);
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

		// instanceof also accepts subclasses, and a null obj already fails it, so the explicit
		// null check adds nothing to the result.
		if ((obj != null) && (obj instanceof PlanConfiguration)) {

			// cast the obj to our class, its safe to do this
			PlanConfiguration inst = (PlanConfiguration) obj;

			// retrieve properties from the inst that we are comparing
			String id = getID();
			// The book-keeping ID is part of equality, so two configurations with the same content
			// but different IDs are unequal.
			String otherId = inst.getID();
			String configurationKey = getConfigurationKey();
			String otherConfigurationKey = inst.getConfigurationKey();
			String propertyName = getPropertyName();
			String otherPropertyName = inst.getPropertyName();
			List<String> roles = getRoles();
			List<String> otherRoles = inst.getRoles();
			List<PlanProductDependency> planProductDependencies = getPlanProductDependencies();
			List<PlanProductDependency> otherPlanProductDependencies = inst.getPlanProductDependencies();
			List<PlanConfigurationDependency> planConfigurationDependencies = getPlanConfigurationDependencies();
			List<PlanConfigurationDependency> otherPlanConfigurationDependencies = inst
					.getPlanConfigurationDependencies();

			// return the false result (ie. the objects are not equal) if any of the primitive
			// data values are not equal.
			if (EqualsHelper.nullableEquals(id, otherId) && EqualsHelper.nullableEquals(configurationKey, otherConfigurationKey)
					&& EqualsHelper.nullableEquals(propertyName, otherPropertyName)
					&& EqualsHelper.nullableEquals(roles, otherRoles)
					&& EqualsHelper.nullableEquals(planProductDependencies, otherPlanProductDependencies)
					&& EqualsHelper.nullableEquals(planConfigurationDependencies, otherPlanConfigurationDependencies)) {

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

		// The hash follows toString, which prints every field compared by equals, so equal objects
		// give the same hash as long as the element types print their values consistently.
		// Changing a field changes the hash, so a mutated instance can be lost inside a hash-based
		// collection.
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
		result.append(",configurationKey=" + getConfigurationKey());
		result.append(",propertyName=" + getPropertyName());
		// A null list prints as whatever ToStringHelper gives for null, and that feeds into
		// hashCode.
		result.append(",roles=" + ToStringHelper.toString(getRoles()));
		result.append(",planProductDependencies=" + ToStringHelper.toString(getPlanProductDependencies()));
		result.append(",planConfigurationDependencies=" + ToStringHelper.toString(getPlanConfigurationDependencies()));
		result.append("]");

		return result.toString();
	}

}
