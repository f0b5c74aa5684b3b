package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A named group of step updates with its own condition. The list keeps insertion order, and it may
 * be replaced by setStepUpdates, including with null.
 */
public class ProjectStepUpdateBundle
	implements PublicallyCloneable<ProjectStepUpdateBundle> {
	private String id_;

	private String displayText_;

	private String comment_;

	private ProjectCondition projectCondition_;

	private List<ProjectStepUpdate> stepUpdates_ = new ArrayList<ProjectStepUpdate>();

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
	 * @return the displayText
	 */
	public String getDisplayText() {
		return displayText_;
	}

	/**
	 * @param displayText the displayText to set
	 */
	public void setDisplayText(String displayText) {
		displayText_ = displayText;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment_;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		comment_ = comment;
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

	/**
	 * Returns step updates internal list representation in a 'read-only' manner.
	 * @return the stepUpdates
	 */
	public List<ProjectStepUpdate> getStepUpdates() {
		// The returned list wraps the live internal list, so later adds and removes show through
		// it, but callers cannot change it directly. Returns null when the list has been set to
		// null.
		List<ProjectStepUpdate> result = null;
		{
			if (stepUpdates_ != null) {
				result = Collections.unmodifiableList(stepUpdates_);
			}
		}
		return result;
	}

	/**
	 * @param stepUpdateID
	 * @return step update with the given step update id or null.
	 */
	public ProjectStepUpdate getStepUpdateByStepUpdateID(String stepUpdateID) {
		// Returns the first entry, in list order, whose ID matches. Null entries are skipped, and
		// a null ID matches an entry whose ID is null. The loop stops at the first hit, so later
		// duplicates are never seen.
		ProjectStepUpdate result = null;
		{
			List<ProjectStepUpdate> stepUpdates = getStepUpdates();
			if (stepUpdates != null) {
				Iterator<ProjectStepUpdate> stepUpdatesIter = stepUpdates.iterator();
				while (false
					|| (result == null)
					&& stepUpdatesIter.hasNext()) {
					ProjectStepUpdate current = stepUpdatesIter.next();
					if (false
						|| current == null) {
						// Do nothing.
					} else if (EqualsHelper.nullableEquals(stepUpdateID, current.getID())) {
						result = current;
					}
				}
			}
		}
		return result;
	}

	/**
	 * @param stepUpdates the stepUpdates to set
	 */
	public void setStepUpdates(List<ProjectStepUpdate> stepUpdates) {
		// The given list is stored as is, not copied, so the caller's later changes show through
		// the bundle.
		stepUpdates_ = stepUpdates;
	}

	/**
	 * Add step update.
	 * @param stepUpdate
	 * @return true if step update successfully added.
	 */
	public boolean addStepUpdate(ProjectStepUpdate stepUpdate) {
		boolean result = false;
		{
			// The list is created again here on demand because setStepUpdates may have left it
			// null.
			if (stepUpdates_ == null) {
				stepUpdates_ = new ArrayList<ProjectStepUpdate>();
			}
			// Null entries and duplicates are accepted; lookups skip the nulls.
			result = stepUpdates_.add(stepUpdate);
		}
		return result;
	}

	/**
	 * Remove step update.
	 * @param stepUpdate
	 * @return true if step update was successfully removed.
	 */
	public boolean removeStepUpdate(ProjectStepUpdate stepUpdate) {
		boolean result = false;
		{
			if (stepUpdates_ != null) {
				// Removes only the first entry equal by value to the argument.
				result = stepUpdates_.remove(stepUpdate);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@SuppressWarnings("unused")
	public ProjectStepUpdateBundle clone() {
		ProjectStepUpdateBundle result = new ProjectStepUpdateBundle();
		{
			// copy fields
			String id = CloneHelper.nullableClone(getID());

			String displayText = CloneHelper.nullableClone(getDisplayText());

			String comment = CloneHelper.nullableClone(getComment());

			ProjectCondition projectCondition = (ProjectCondition) CloneHelper.nullableClone(getProjectCondition());

			// The list is taken through getStepUpdates, so what is cloned is the read-only view,
			// or null.
			List<ProjectStepUpdate> stepUpdates = CloneHelper.nullableClone(getStepUpdates());

			// populate new instance

			result.setID(id);

			result.setDisplayText(displayText);

			result.setComment(comment);

			result.setProjectCondition(projectCondition);

			result.setStepUpdates(stepUpdates);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		ProjectStepUpdateBundle inst;
		if (false
			|| (obj == null)
			|| !(obj instanceof ProjectStepUpdateBundle)) {
			result = false;
		} else {
			inst = (ProjectStepUpdateBundle) obj;

			// get current fields
			String id = getID();
			String otherId = inst.getID();

			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();

			String comment = getComment();
			String otherComment = inst.getComment();

			ProjectCondition projectCondition = getProjectCondition();
			ProjectCondition otherProjectCondition = inst.getProjectCondition();

			// Lists are compared in order, so the same updates in a different order make the
			// bundles unequal.
			List<ProjectStepUpdate> stepUpdates = getStepUpdates();
			List<ProjectStepUpdate> otherStepUpdates = inst.getStepUpdates();

			// compare fields

			result = true
				&& EqualsHelper.nullableEquals(id, otherId)
				&& EqualsHelper.nullableEquals(displayText, otherDisplayText)
				&& EqualsHelper.nullableEquals(comment, otherComment)
				&& EqualsHelper.nullableEquals(projectCondition, otherProjectCondition)
				&& EqualsHelper.nullableEquals(stepUpdates, otherStepUpdates);

		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Depends on toString covering every field that equals compares, step updates included.
		int result = toString().hashCode();
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		{
			result.append("[");
			{
				result.append("class=" + getClass().getName());
				result.append(",id=" + getID());
				result.append(",displayText=" + getDisplayText());
				result.append(",comment=" + getComment());
				result.append(",projectCondition=" + getProjectCondition());
				result.append(",stepUpdates=" + ToStringHelper.toString(getStepUpdates()));
			}
			result.append("]");
		}
		return result.toString();
	}

}
