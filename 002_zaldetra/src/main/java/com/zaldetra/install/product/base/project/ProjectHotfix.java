/*
 * Models a hotfix project update: a hotfix identifier plus three lists of other updates that it
 * obsoletes, requires or is incompatible with. The ID, display text, comment, expression bundle
 * and child nodes come from ProjectUpdate. The list getters hand out read-only views, while the
 * add and remove methods change the stored list itself, recreating it on the first add if it was
 * set to null. clone, equals and toString each walk the same fields, and hashCode is built from
 * toString, so a new field must be added to all four to keep them in step.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ProjectHotfix extends ProjectUpdate {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key used by compareHotfix; it may be null, and clone, equals and toString each carry a null
	 * through unchanged.
	 */
	private String hotfixID_;
	/**
	 * Each list starts empty but may be set to null through its setter; the getter, add and remove
	 * methods all check for that.
	 */
	private List<ObsoletedProjectUpdate> obsoletedProjectUpdates_ = new ArrayList<ObsoletedProjectUpdate>();
	private List<RequiredProjectUpdate> requiredProjectUpdates_ = new ArrayList<RequiredProjectUpdate>();
	private List<IncompatibleProjectUpdate> incompatibleProjectUpdates_ = new ArrayList<IncompatibleProjectUpdate>();
	
	public String getHotfixID() {
		return hotfixID_;
	}

	public void setHotfixID(String hotfixID) {
		hotfixID_ = hotfixID;
	}

	/**
	 * Returns a read-only view backed by the stored list rather than a copy, so later add or
	 * remove calls show through it; returns null, not an empty list, when the field is null.
	 */
	public List<ObsoletedProjectUpdate> getObsoletedProjectUpdates() {
		List<ObsoletedProjectUpdate> result = null;
		if (obsoletedProjectUpdates_ != null) {
			result = Collections.unmodifiableList(obsoletedProjectUpdates_);
		}
		return result;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to it appear in this
	 * hotfix; the list must support add and remove for the methods below to work on it.
	 */
	public void setObsoletedProjectUpdates(List<ObsoletedProjectUpdate> obsoletedProjectUpdates) {
		obsoletedProjectUpdates_ = obsoletedProjectUpdates;
	}
	
	/**
	 * If the list was set to null, a new empty list is made first, so the first add after
	 * setObsoletedProjectUpdates(null) leaves a one-element list.
	 */
	public boolean addObsoletedProjectUpdate(ObsoletedProjectUpdate obsoletedProjectUpdate) {
		if (obsoletedProjectUpdates_ == null) {
			obsoletedProjectUpdates_ = new ArrayList<ObsoletedProjectUpdate>();
		}
		return obsoletedProjectUpdates_.add(obsoletedProjectUpdate);
	}
	
	/**
	 * Returns false without creating a list when the field is null; otherwise removes the first
	 * element equal to the argument, as List.remove(Object) does.
	 */
	public boolean removeObsoletedProjectUpdate(ObsoletedProjectUpdate obsoletedProjectUpdate) {
		boolean result = false;
		if (obsoletedProjectUpdates_ != null) {
			result = obsoletedProjectUpdates_.remove(obsoletedProjectUpdate);
		}
		return result;
	}

	/**
	 * Same null and view rules as getObsoletedProjectUpdates; the required and incompatible lists
	 * mirror the obsoleted one in every method.
	 */
	public List<RequiredProjectUpdate> getRequiredProjectUpdates() {
		List<RequiredProjectUpdate> result = null;
		if (requiredProjectUpdates_ != null) {
			result = Collections.unmodifiableList(requiredProjectUpdates_);
		}
		return result;
	}
	
	public void setRequiredProjectUpdates(List<RequiredProjectUpdate> requiredProjectUpdates) {
		requiredProjectUpdates_ = requiredProjectUpdates;
	}
	
	public boolean addRequiredProjectUpdate(RequiredProjectUpdate requiredProjectUpdate) {
		if (requiredProjectUpdates_ == null) {
			requiredProjectUpdates_ = new ArrayList<RequiredProjectUpdate>();
		}
		return requiredProjectUpdates_.add(requiredProjectUpdate);
	}
	
	public boolean removeRequiredProjectUpdate(RequiredProjectUpdate requiredProjectUpdate) {
		boolean result = false;
		if (requiredProjectUpdates_ != null) {
			result = requiredProjectUpdates_.remove(requiredProjectUpdate);
		}
		return result;
	}
	
	public List<IncompatibleProjectUpdate> getIncompatibleProjectUpdates() {
		List<IncompatibleProjectUpdate> result = null;
		if (incompatibleProjectUpdates_ != null) {
			result = Collections.unmodifiableList(incompatibleProjectUpdates_);
		}
		return result;
	}
	
	public void setIncompatibleProjectUpdates(List<IncompatibleProjectUpdate> incompatibleProjectUpdates) {
		incompatibleProjectUpdates_ = incompatibleProjectUpdates;
	}
	
	public boolean addIncompatibleProjectUpdate(IncompatibleProjectUpdate incompatibleProjectUpdate) {
		if (incompatibleProjectUpdates_ == null) {
			incompatibleProjectUpdates_ = new ArrayList<IncompatibleProjectUpdate>();
		}
		return incompatibleProjectUpdates_.add(incompatibleProjectUpdate);
	}
	
	public boolean removeIncompatibleProjectUpdate(IncompatibleProjectUpdate incompatibleProjectUpdate) {
		boolean result = false;
		if (incompatibleProjectUpdates_ != null) {
			result = incompatibleProjectUpdates_.remove(incompatibleProjectUpdate);
		}
		return result;
	}	

	/**
	 * Gives NOT_COMPARABLE for a null argument without looking at any ID; otherwise the outcome
	 * comes from the inherited compare, with this hotfix ID as the first operand. No other field
	 * takes part.
	 */
	public ProjectUpdateComparisonResult compareHotfix(ProjectHotfix projectHotfix) {
		ProjectUpdateComparisonResult result = ProjectUpdateComparisonResult.NOT_COMPARABLE;
		
		if (projectHotfix != null) {
			result = compare(getHotfixID(), projectHotfix.getHotfixID());
		}
		
		return result;
	}
	
	@Override
	public ProjectHotfix clone() {
		String id = CloneHelper.nullableClone(getID());
		String hotfixID = CloneHelper.nullableClone(getHotfixID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone(getExpressionPropertyBundle());
		
		List<ObsoletedProjectUpdate> obsoletedProjectUpdates = new ArrayList<ObsoletedProjectUpdate>();
		
		List<ObsoletedProjectUpdate> myObsoletedProjectUpdates = getObsoletedProjectUpdates();
		
		// The getter returns null when the list field is null; the loop is then skipped.
		if (myObsoletedProjectUpdates != null)
		for (ObsoletedProjectUpdate current : myObsoletedProjectUpdates) {
			// Each element is cloned by reflection; if that throws anything, including an Error,
			// the original element is added instead, so the copy may share some elements with this
			// hotfix. Element order and count are kept.
			try {
				obsoletedProjectUpdates.add(CloneHelper.nullableCloneWithReflection(current));
			} catch (Throwable t) {
				obsoletedProjectUpdates.add(current);
			}
		}
		
		List<RequiredProjectUpdate> requiredProjectUpdates = new ArrayList<RequiredProjectUpdate>();
		
		List<RequiredProjectUpdate> myRequiredProjectUpdates = getRequiredProjectUpdates();
		
		if (myRequiredProjectUpdates != null)
		for (RequiredProjectUpdate current : myRequiredProjectUpdates) {
			try {
				requiredProjectUpdates.add(CloneHelper.nullableCloneWithReflection(current));
			} catch (Throwable t) {
				requiredProjectUpdates.add(current);
			}
		}
		
		List<IncompatibleProjectUpdate> incompatibleProjectUpdates = new ArrayList<IncompatibleProjectUpdate>();
		
		List<IncompatibleProjectUpdate> myIncompatibleProjectUpdates = getIncompatibleProjectUpdates();
		
		if (myIncompatibleProjectUpdates != null)
		for (IncompatibleProjectUpdate current : myIncompatibleProjectUpdates) {
			try {
				incompatibleProjectUpdates.add(CloneHelper.nullableCloneWithReflection(current));
			} catch (Throwable t) {
				incompatibleProjectUpdates.add(current);
			}
		}
		
		// The new hotfix is filled through its setters, and the three lists built above are handed
		// over directly, so the copy holds them alone.
		ProjectHotfix result = new ProjectHotfix();
		result.setID(id);
		result.setHotfixID(hotfixID);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setExpressionPropertyBundle(expressionPropertyBundle);
		// The copy always gets fresh non-null lists, so a source with a null list field gives an
		// empty list in the copy.
		result.setObsoletedProjectUpdates(obsoletedProjectUpdates);
		result.setRequiredProjectUpdates(requiredProjectUpdates);
		result.setIncompatibleProjectUpdates(incompatibleProjectUpdates);
		result.addNodes(cloneChildren());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// A subclass instance also passes the instanceof test; a null or non-hotfix argument
		// yields false.
		if (obj != null && obj instanceof ProjectHotfix) {
			ProjectHotfix projectHotfix = (ProjectHotfix) obj;
			
			String id = getID();
			String otherId = projectHotfix.getID();
			String hotfixID = getHotfixID();
			String otherHotfixID = projectHotfix.getHotfixID();
			String displayText = getDisplayText();
			String otherDisplayText = projectHotfix.getDisplayText();
			String comment = getComment();
			String otherComment = projectHotfix.getComment();
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = projectHotfix.getExpressionPropertyBundle();
			// The lists are compared through their read-only views, which pass equals on to the
			// stored lists; a null list field gives null here rather than an empty list.
			List<ObsoletedProjectUpdate> obsoletedProjectUpdates = getObsoletedProjectUpdates();
			List<ObsoletedProjectUpdate> otherObsoletedProjectUpdates = projectHotfix.getObsoletedProjectUpdates();
			List<RequiredProjectUpdate> requiredProjectUpdates = getRequiredProjectUpdates();
			List<RequiredProjectUpdate> otherRequiredProjectUpdates = projectHotfix.getRequiredProjectUpdates();
			List<IncompatibleProjectUpdate> incompatibleProjectUpdates = getIncompatibleProjectUpdates();
			List<IncompatibleProjectUpdate> otherIncompatibleProjectUpdates = projectHotfix.getIncompatibleProjectUpdates();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = projectHotfix.children();
			
			// All nine checks must pass; && stops at the first mismatch, so later values are
			// fetched but never compared.
			if (
					EqualsHelper.nullableEquals(id,otherId) &&
					EqualsHelper.nullableEquals(hotfixID, otherHotfixID) &&
					EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
					EqualsHelper.nullableEquals(comment, otherComment) &&
					EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle) &&
					EqualsHelper.nullableEquals(obsoletedProjectUpdates, otherObsoletedProjectUpdates) &&
					EqualsHelper.nullableEquals(requiredProjectUpdates, otherRequiredProjectUpdates) &&
					EqualsHelper.nullableEquals(incompatibleProjectUpdates, otherIncompatibleProjectUpdates) &&
					EqualsHelper.nullableEquals(children, otherChildren)
			) {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// The hash comes from the full toString text, so it changes whenever any printed field or
		// child changes; a hotfix used as a hash key must not be modified while stored.
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		// Fields print in the same order equals checks them; a null value shows as the text null
		// through string concatenation, and the lists and children go through ToStringHelper.
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",hotfixID=" + getHotfixID());
		result.append(",displayText=" + getDisplayText());
		result.append(",comment=" + getComment());
		result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
		result.append(",obsoletedProjectUpdates=" + ToStringHelper.toString(getObsoletedProjectUpdates()));
		result.append(",requiredProjectUpdates=" + ToStringHelper.toString(getRequiredProjectUpdates()));
		result.append(",incompatibleProjectUpdates=" + ToStringHelper.toString(getIncompatibleProjectUpdates()));
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		
		return result.toString();
	}	
}
