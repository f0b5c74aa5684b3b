/*
 * Represents a required hotfix as a tree node: RequiredProjectUpdate supplies the id, display
 * text, comment, expression property bundle and children, and this class adds one hotfix
 * identifier. clone copies the hotfix identifier and the four inherited fields through
 * CloneHelper, then attaches cloned children. equals compares the same five fields plus the
 * children, and hashCode is the hash of the toString text that lists them.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class RequiredProjectHotfix
	extends RequiredProjectUpdate {

	private static final long serialVersionUID = 1L;

	private String hotfixID_;

	/**
	 * Default class constructor.
	 */
	public RequiredProjectHotfix() {
		super();
	}

	/**
	 * @return the hotfixID
	 */
	public String getHotfixID() {
		return hotfixID_;
	}

	/**
	 * @param hotfixID the hotfixID to set
	 */
	public void setHotfixID(String hotfixID) {
		hotfixID_ = hotfixID;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@SuppressWarnings("unused")
	public RequiredProjectHotfix clone() {
		// The new instance is created only after all field copies are taken, and its fields are
		// set from those copies alone.
		RequiredProjectHotfix result = null;
		{
			// copy fields
			String hotfixID = CloneHelper.nullableClone(getHotfixID());

			String id = CloneHelper.nullableClone(getID());

			String displayText = CloneHelper.nullableClone(getDisplayText());

			String comment = CloneHelper.nullableClone(getComment());

			ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone(getExpressionPropertyBundle());

			// create new instance

			result = new RequiredProjectHotfix();

			// populate new instance

			result.setHotfixID(hotfixID);

			result.setID(id);

			result.setDisplayText(displayText);

			result.setComment(comment);

			result.setExpressionPropertyBundle(expressionPropertyBundle);

			// Children are attached last, from the inherited cloneChildren, once every field is in
			// place.
			result.addNodes(cloneChildren());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		RequiredProjectHotfix requiredProjectHotfix;
		// Only RequiredProjectHotfix instances can match; a RequiredProjectPatch, a sibling
		// subclass of RequiredProjectUpdate, always yields false here even with identical
		// inherited fields.
		if (false
			|| (obj == null)
			|| !(obj instanceof RequiredProjectHotfix)) {
			result = false;
		} else {
			requiredProjectHotfix = (RequiredProjectHotfix) obj;

			// get current fields
			String hotfixID = getHotfixID();
			String otherHotfixID = requiredProjectHotfix.getHotfixID();

			String id = getID();
			String otherId = requiredProjectHotfix.getID();

			String displayText = getDisplayText();
			String otherDisplayText = requiredProjectHotfix.getDisplayText();

			String comment = getComment();
			String otherComment = requiredProjectHotfix.getComment();

			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = requiredProjectHotfix.getExpressionPropertyBundle();

			Enumeration<SimpleTreeNode> children = children();
			// hotfixID is compared first, so two hotfixes with different identifiers are rejected
			// before the inherited fields and the children are examined.
			Enumeration<SimpleTreeNode> otherChildren = requiredProjectHotfix.children();

			// compare fields

			result = true
				&& EqualsHelper.nullableEquals(hotfixID, otherHotfixID)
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
		// The hash is taken from toString, so it follows exactly the fields printed there,
		// including the children's text.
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
				// hotfixID is printed right after the class name; any change to this line also
				// changes hashCode.
				result.append(",hotfixID=" + getHotfixID());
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
