/*
 * Models a patch as a project update that carries a patch ID plus three lists of related updates:
 * those it obsoletes, those it requires and those it is incompatible with. Each list is exposed
 * read-only through its getter and changed through the matching add and remove methods, or
 * replaced wholesale by its setter. clone, equals and toString cover the inherited ID, display
 * text, comment, expression bundle and child nodes as well as these fields. hashCode is derived
 * from toString, so any field change alters the hash. comparePatch orders two patches by patch ID
 * alone.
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

public class ProjectPatch extends ProjectUpdate {
	private static final long serialVersionUID = 1;
	private String patchID_;
	/**
	 * The three lists start as empty ArrayLists but can become null through their setters; the add
	 * methods then recreate an empty list, while the getters and remove methods treat null as
	 * absent.
	 */
	private List<ObsoletedProjectUpdate> obsoletedProjectUpdates_ = 
			new ArrayList<ObsoletedProjectUpdate>();
	private List<RequiredProjectUpdate> requiredProjectUpdates_ = 
			new ArrayList<RequiredProjectUpdate>();
	private List<IncompatibleProjectUpdate> incompatibleProjectUpdates_ = 
			new ArrayList<IncompatibleProjectUpdate>();

	public String getPatchID() {
		return patchID_;
	}

	public void setPatchID(String patchID) {
		this.patchID_ = patchID;
	}

	/**
	 * Returns a live read-only view rather than a copy, so later add or remove calls show through
	 * it, and callers that try to modify it get UnsupportedOperationException; returns null when
	 * the list was set to null.
	 */
	public List<ObsoletedProjectUpdate> getObsoletedProjectUpdates() {
		// Encapsulate the implementation from changes by wrapping and unmodifying a mutable list
		List<ObsoletedProjectUpdate> result = null;
		if ( obsoletedProjectUpdates_ != null ) {
			result = Collections.unmodifiableList(obsoletedProjectUpdates_);
		}
		return result;
	}

	/**
	 * Stores the given list itself, not a copy, so the caller and the patch share it afterwards;
	 * the add and remove methods mutate this list, so it must support those operations. Passing
	 * null makes the getter return null until the next add.
	 */
	public void setObsoletedProjectUpdates(
			List<ObsoletedProjectUpdate> obsoletedProjectUpdates) {
		this.obsoletedProjectUpdates_ = obsoletedProjectUpdates;
	}

	/**
	 * Returns the result of List.add, which for the default ArrayList is true; duplicates are
	 * kept, so adding the same update twice makes it appear twice.
	 */
	public boolean addObsoletedProjectUpdate(
			ObsoletedProjectUpdate obsoletedProjectUpdate) {
		boolean result = false;
		if ( obsoletedProjectUpdates_ == null ) {
			obsoletedProjectUpdates_ = 
					new ArrayList<ObsoletedProjectUpdate>();
		}
		result = obsoletedProjectUpdates_.add(obsoletedProjectUpdate);
		return result;
	}
	
	/**
	 * Removes only the first element equal to the argument and returns false when the list is null
	 * or holds no such element.
	 */
	public boolean removeObsoletedProjectUpdate(
			ObsoletedProjectUpdate obsoletedProjectUpdate) {
		boolean result = false;
		if ( obsoletedProjectUpdates_ != null ) {
			result = obsoletedProjectUpdates_.remove(obsoletedProjectUpdate);
		}
		return result;
	}

	public List<RequiredProjectUpdate> getRequiredProjectUpdates() {
		// Encapsulate the implementation from changes by wrapping and unmodifying a mutable list
		List<RequiredProjectUpdate> result = null;
		if ( requiredProjectUpdates_ != null ) {
			result = Collections.unmodifiableList(requiredProjectUpdates_);
		}
		return result;
	}

	public void setRequiredProjectUpdates(
			List<RequiredProjectUpdate> requiredProjectUpdates) {
		this.requiredProjectUpdates_ = requiredProjectUpdates;
	}

	public boolean addRequiredProjectUpdate(
			RequiredProjectUpdate requiredProjectUpdate) {
		boolean result = false;
		if ( requiredProjectUpdates_ == null ) {
			requiredProjectUpdates_ = 
					new ArrayList<RequiredProjectUpdate>();
		}
		result = requiredProjectUpdates_.add(requiredProjectUpdate);
		return result;
	}
	
	public boolean removeRequiredProjectUpdate(
			RequiredProjectUpdate requiredProjectUpdate) {
		boolean result = false;
		if ( requiredProjectUpdates_ != null ) {
			result = requiredProjectUpdates_.remove(requiredProjectUpdate);
		}
		return result;
	}

	public List<IncompatibleProjectUpdate> getIncompatibleProjectUpdates() {
		// Encapsulate the implementation from changes by wrapping and unmodifying a mutable list
		List<IncompatibleProjectUpdate> result = null;
		if ( incompatibleProjectUpdates_ != null ) {
			result = Collections.unmodifiableList(incompatibleProjectUpdates_);
		}
		return result;
	}

	public void setIncompatibleProjectUpdates(
			List<IncompatibleProjectUpdate> incompatibleProjectUpdates) {
		this.incompatibleProjectUpdates_ = incompatibleProjectUpdates;
	}

	public boolean addIncompatibleProjectUpdate(
			IncompatibleProjectUpdate incompatibleProjectUpdate) {
		boolean result = false;
		if ( incompatibleProjectUpdates_ == null ) {
			incompatibleProjectUpdates_ = 
					new ArrayList<IncompatibleProjectUpdate>();
		}
		result = incompatibleProjectUpdates_.add(incompatibleProjectUpdate);
		return result;
	}
	
	public boolean removeIncompatibleProjectUpdate(
			IncompatibleProjectUpdate incompatibleProjectUpdate) {
		boolean result = false;
		if ( incompatibleProjectUpdates_ != null ) {
			result = incompatibleProjectUpdates_.remove(incompatibleProjectUpdate);
		}
		return result;
	}

	/**
	 * Returns NOT_COMPARABLE for a null argument without looking at any patch ID; otherwise the
	 * answer comes from the inherited compare, given this patch's ID first and the other's second.
	 */
	public ProjectUpdateComparisonResult comparePatch(ProjectPatch projectPatch) {
		ProjectUpdateComparisonResult result = ProjectUpdateComparisonResult.NOT_COMPARABLE;
		
		// If there is a ProjectPatch to compare to
		if ( projectPatch != null ) {
			result = compare(getPatchID(), projectPatch.getPatchID());
		}
		
		return result;
	}
	
	@Override
	public ProjectPatch clone() {
		// Every field is copied before a fresh ProjectPatch is created, and the new instance is
		// only filled in at the end.
		String id = CloneHelper.nullableClone(getID());
		String patchID = CloneHelper.nullableClone(getPatchID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		ExpressionPropertyBundle expressionPropertyBundle = 
				CloneHelper.nullableClone(getExpressionPropertyBundle());
		
		// A new ArrayList is always built, so the clone never shares a list with this patch; if
		// the source list is null the loop is skipped, so a patch whose obsoleted list was set to
		// null clones into one with an empty list.
		List<ObsoletedProjectUpdate> obsoletedProjectUpdates = 
				new ArrayList<ObsoletedProjectUpdate>();
		List<ObsoletedProjectUpdate> myObsoletedProjectUpdates = getObsoletedProjectUpdates();
		if ( myObsoletedProjectUpdates != null ) {
			for (ObsoletedProjectUpdate current : myObsoletedProjectUpdates) {
				// Each element is copied reflectively; if that throws anything, the original
				// element is placed in the copy instead, so the clone may share that element
				// object with this patch while the loop goes on with the rest.
				try {
					obsoletedProjectUpdates.add(CloneHelper.nullableCloneWithReflection(current));
				} catch (Throwable t) {
					obsoletedProjectUpdates.add(current);
				}
			}
		}
		
		List<RequiredProjectUpdate> requiredProjectUpdates = 
				new ArrayList<RequiredProjectUpdate>();
		List<RequiredProjectUpdate> myRequiredProjectUpdates = getRequiredProjectUpdates();
		if ( myRequiredProjectUpdates != null ) {
			for (RequiredProjectUpdate current : myRequiredProjectUpdates) {
				try {
					requiredProjectUpdates.add(CloneHelper.nullableCloneWithReflection(current));
				} catch (Throwable t) {
					requiredProjectUpdates.add(current);
				}
			}
		}
		
		List<IncompatibleProjectUpdate> incompatibleProjectUpdates = 
				new ArrayList<IncompatibleProjectUpdate>();
		List<IncompatibleProjectUpdate> myIncompatibleProjectUpdates = getIncompatibleProjectUpdates();
		if ( myIncompatibleProjectUpdates != null ) {
			for (IncompatibleProjectUpdate current : myIncompatibleProjectUpdates) {
				try {
					incompatibleProjectUpdates.add(CloneHelper.nullableCloneWithReflection(current));
				} catch (Throwable t) {
					incompatibleProjectUpdates.add(current);
				}
			}
		}
		
		ProjectPatch result = new ProjectPatch();
		result.setID(id);
		result.setPatchID(patchID);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setExpressionPropertyBundle(expressionPropertyBundle);
		result.setObsoletedProjectUpdates(obsoletedProjectUpdates);
		result.setRequiredProjectUpdates(requiredProjectUpdates);
		result.setIncompatibleProjectUpdates(incompatibleProjectUpdates);
		result.addNodes(cloneChildren());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ( obj != null && obj instanceof ProjectPatch ) {
			ProjectPatch projectPatch = (ProjectPatch)obj;
			
			String id = getID();
			String otherId = projectPatch.getID();
			String patchId = getPatchID();
			String otherPatchId = projectPatch.getPatchID();
			String displayText = getDisplayText();
			String otherDisplayText = projectPatch.getDisplayText();
			String comment = getComment();
			String otherComment = projectPatch.getComment();
			ExpressionPropertyBundle bundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherBundle = projectPatch.getExpressionPropertyBundle();
			
			// Lists are read through the getters, so a list set to null reaches EqualsHelper as
			// null while an empty list reaches it as an empty view.
			List<ObsoletedProjectUpdate> obsoleted = getObsoletedProjectUpdates();
			List<ObsoletedProjectUpdate> otherObsoleted = projectPatch.getObsoletedProjectUpdates();
			List<RequiredProjectUpdate> required = getRequiredProjectUpdates();
			List<RequiredProjectUpdate> otherRequired = projectPatch.getRequiredProjectUpdates();
			List<IncompatibleProjectUpdate> incompatible = getIncompatibleProjectUpdates();
			List<IncompatibleProjectUpdate> otherIncompatible = 
					projectPatch.getIncompatibleProjectUpdates();
			
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = projectPatch.children();
			
			// Checks short-circuit in this order, so the first differing field ends the comparison
			// and later ones, including the children, are not examined.
			if ( EqualsHelper.nullableEquals(id, otherId) &&
					EqualsHelper.nullableEquals(patchId, otherPatchId) &&
					EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
					EqualsHelper.nullableEquals(comment, otherComment) &&
					EqualsHelper.nullableEquals(bundle, otherBundle) &&
					EqualsHelper.nullableEquals(obsoleted, otherObsoleted) &&
					EqualsHelper.nullableEquals(required, otherRequired) &&
					EqualsHelper.nullableEquals(incompatible, otherIncompatible) &&
					EqualsHelper.nullableEquals(children, otherChildren) ) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The hash follows the text from toString, so it changes whenever any printed field or child
	 * changes; a patch held in a hash-based collection must not be modified while stored there.
	 */
	@Override
	public int hashCode() {
		// Use the toString().hashCode() implementation
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		// The runtime class name is part of the text, so a subclass instance prints, and therefore
		// hashes, differently from a ProjectPatch with the same fields.
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + getID());
		result.append(",patchID=" + getPatchID());
		result.append(",displayText=" + getDisplayText());
		result.append(",comment=" + getComment());
		result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
		// The lists go through ToStringHelper, while the expression bundle is printed by string
		// concatenation, which gives "null" for a null value.
		result.append(",obsoletedProjectUpdates=" + ToStringHelper.toString(getObsoletedProjectUpdates()));
		result.append(",requiredProjectUpdates=" + ToStringHelper.toString(getRequiredProjectUpdates()));
		result.append(",incompatibleProjectUpdates=" + ToStringHelper.toString(getIncompatibleProjectUpdates()));
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		
		return result.toString();
	}
}
