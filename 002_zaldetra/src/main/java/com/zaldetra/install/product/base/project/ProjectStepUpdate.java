/*
 * Describes one change to a project step: which step it targets (stepID_), which aspect of that
 * step changes (the enum), the new value as text, and a condition. Instances are plain mutable
 * holders filled through setters. clone builds an independent copy by running each reference field
 * through CloneHelper before setting it on a fresh instance. Equality is checked field by field,
 * and the hash code comes from the toString text, so both depend on the same five fields.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class ProjectStepUpdate
	implements PublicallyCloneable<ProjectStepUpdate> {
	/**
	 * Selects which property of the target step the update changes; whatever the type, the new
	 * value itself is always held as a String in stepUpdateValue_.
	 */
	public static enum ProjectStepUpdateType {
		STEP_DISPLAY_NAME
		, STEP_STATE
		, STEP_VISIBLE
	}

	private String id_;

	private String stepID_;

	private ProjectStepUpdateType stepUpdateType_;

	private String stepUpdateValue_;

	private ProjectCondition projectCondition_;

	/**
	 * @return the id
	 */
	public String getID() {
		return id_;
	}

	/**
	 * @param id the id to set
	 */
	public void setID(String id) {
		id_ = id;
	}

	/**
	 * @return the stepID
	 */
	public String getStepID() {
		return stepID_;
	}

	/**
	 * @param stepID the stepID to set
	 */
	public void setStepID(String stepID) {
		stepID_ = stepID;
	}

	/**
	 * @return the stepUpdateType
	 */
	public ProjectStepUpdateType getStepUpdateType() {
		return stepUpdateType_;
	}

	/**
	 * @param stepUpdateType the stepUpdateType to set
	 */
	public void setStepUpdateType(ProjectStepUpdateType stepUpdateType) {
		stepUpdateType_ = stepUpdateType;
	}

	/**
	 * @return the stepUpdateValue
	 */
	public String getStepUpdateValue() {
		return stepUpdateValue_;
	}

	/**
	 * @param stepUpdateValue the stepUpdateValue to set
	 */
	public void setStepUpdateValue(String stepUpdateValue) {
		stepUpdateValue_ = stepUpdateValue;
	}

	/**
	 * @return the projectCondition
	 */
	public ProjectCondition getProjectCondition() {
		return projectCondition_;
	}

	/**
	 * @param projectCondition the projectCondition to set
	 */
	public void setProjectCondition(ProjectCondition projectCondition) {
		projectCondition_ = projectCondition;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@SuppressWarnings("unused")
	public ProjectStepUpdate clone() {
		ProjectStepUpdate result = null;
		{
			// copy fields
			String id = CloneHelper.nullableClone(getID());

			String stepID = CloneHelper.nullableClone(getStepID());

			// No copy is made for the enum: its constants are singletons, so sharing the reference
			// is already a full copy.
			ProjectStepUpdateType stepUpdateType = getStepUpdateType();

			String stepUpdateValue = CloneHelper.nullableClone(getStepUpdateValue());

			// Every field is read from this object before the new instance exists, and the source
			// is never written, so cloning leaves this object unchanged.
			ProjectCondition projectCondition = (ProjectCondition) CloneHelper.nullableClone(getProjectCondition());

			// create new instance

			result = new ProjectStepUpdate();

			// populate new instance

			result.setID(id);

			result.setStepID(stepID);

			result.setStepUpdateType(stepUpdateType);

			result.setStepUpdateValue(stepUpdateValue);

			result.setProjectCondition(projectCondition);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		ProjectStepUpdate projectStepUpdate;
		// The leading false is a no-op that lets each test sit on its own || line; null or a
		// different type yields false before the cast below can run.
		if (false
			|| (obj == null)
			|| !(obj instanceof ProjectStepUpdate)) {
			result = false;
		} else {
			// compare fields

			projectStepUpdate = (ProjectStepUpdate) obj;

			// get current fields
			String id = getID();
			String otherId = projectStepUpdate.getID();

			String stepID = getStepID();
			String otherStepID = projectStepUpdate.getStepID();

			ProjectStepUpdateType stepUpdateType = getStepUpdateType();
			ProjectStepUpdateType otherStepUpdateType = projectStepUpdate.getStepUpdateType();

			String stepUpdateValue = getStepUpdateValue();
			String otherStepUpdateValue = projectStepUpdate.getStepUpdateValue();

			ProjectCondition projectCondition = getProjectCondition();
			ProjectCondition otherProjectCondition = projectStepUpdate.getProjectCondition();

			// The enum is compared with ==, which is correct for enum constants and also treats
			// two null types as equal; the other fields go through EqualsHelper.
			result = true
				&& EqualsHelper.nullableEquals(id, otherId)
				&& EqualsHelper.nullableEquals(stepID, otherStepID)
				&& (stepUpdateType == otherStepUpdateType)
				&& EqualsHelper.nullableEquals(stepUpdateValue, otherStepUpdateValue)
				&& EqualsHelper.nullableEquals(projectCondition, otherProjectCondition);

		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The hash is the hash of the toString text, so it changes whenever any printed field
		// changes; editing toString's format or fields changes every hash, and mutating an
		// instance held in a hashed collection leaves it stored under its old hash.
		int result = toString().hashCode();
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		// The runtime class name comes first, so a subclass instance with the same field values
		// prints, and therefore hashes, differently.
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",stepID=" + getStepID());
		result.append(",stepUpdateType=" + getStepUpdateType());
		result.append(",stepUpdateValue=" + getStepUpdateValue());
		result.append(",projectCondition=" + getProjectCondition());
		result.append("]");
		return result.toString();
	}

}
