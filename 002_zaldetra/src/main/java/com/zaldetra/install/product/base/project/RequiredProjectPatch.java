/*
 * Represents a required patch as a tree node: RequiredProjectUpdate provides the id, display text,
 * comment, expression property bundle and children, and this class adds a patch identifier. clone
 * reads and copies all five fields through CloneHelper before creating the new object, then adds
 * cloned children. equals checks those fields and the children, and hashCode is derived from
 * toString.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class RequiredProjectPatch
	extends RequiredProjectUpdate {
	private static final long serialVersionUID = 1L;

	private String patchID_;

	/**
	 * Default class constructor.
	 */
	public RequiredProjectPatch() {
	}

	/**
	 * @return the patchID
	 */
	public String getPatchID() {
		return patchID_;
	}

	/**
	 * @param patchID the patchID to set
	 */
	public void setPatchID(String patchID) {
		patchID_ = patchID;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@SuppressWarnings("unused")
	public RequiredProjectPatch clone() {
		// Left null until every field copy is ready; the instance is then created and filled only
		// from those copies.
		RequiredProjectPatch result = null;
		{
			// copy fields
			String patchID = CloneHelper.nullableClone(getPatchID());

			String id = CloneHelper.nullableClone(getID());

			String displayText = CloneHelper.nullableClone(getDisplayText());

			String comment = CloneHelper.nullableClone(getComment());

			ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone(getExpressionPropertyBundle());

			// create new instance

			result = new RequiredProjectPatch();

			// populate new instance

			result.setPatchID(patchID);

			result.setID(id);

			result.setDisplayText(displayText);

			result.setComment(comment);

			result.setExpressionPropertyBundle(expressionPropertyBundle);

			// Cloned children from the inherited cloneChildren are added once all fields are set.
			result.addNodes(cloneChildren());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		RequiredProjectPatch requiredProjectPatch;
		// An object of any other class, including a RequiredProjectHotfix with the same inherited
		// fields, never equals a patch; null also yields false.
		if (false
			|| (obj == null)
			|| !(obj instanceof RequiredProjectPatch)) {
			result = false;
		} else {
			requiredProjectPatch = (RequiredProjectPatch) obj;

			// get current fields
			String patchID = getPatchID();
			String otherPatchID = requiredProjectPatch.getPatchID();

			String id = getID();
			String otherId = requiredProjectPatch.getID();

			String displayText = getDisplayText();
			String otherDisplayText = requiredProjectPatch.getDisplayText();

			String comment = getComment();
			String otherComment = requiredProjectPatch.getComment();

			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = requiredProjectPatch.getExpressionPropertyBundle();

			Enumeration<SimpleTreeNode> children = children();
			// Both child enumerations are obtained up front but reach EqualsHelper only if all
			// five field comparisons before them succeed.
			Enumeration<SimpleTreeNode> otherChildren = requiredProjectPatch.children();

			// compare fields

			result = true
				&& EqualsHelper.nullableEquals(patchID, otherPatchID)
				&& EqualsHelper.nullableEquals(id, otherId)
				&& EqualsHelper.nullableEquals(displayText, otherDisplayText)
				&& EqualsHelper.nullableEquals(comment, otherComment)
				&& EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle)
				&& EqualsHelper.nullableEquals(children, otherChildren);

		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Derived from the toString text, so the hash covers patchID, the inherited fields and the
		// children's printed form.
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
				// patchID appears before the inherited fields; a null value prints as null through
				// concatenation.
				result.append(",patchID=" + getPatchID());
				result.append(",id=" + getID());
				result.append(",displayText=" + getDisplayText());
				result.append(",comment=" + getComment());
				result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
				result.append(",children=" + ToStringHelper.toString(children()));
			}
			result.append("]");
		}
		return result.toString();
	}

}
