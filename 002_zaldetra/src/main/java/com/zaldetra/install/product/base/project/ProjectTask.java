/*
 * Represents a task node in the project tree. Beyond the inherited id, display text, comment,
 * expression property bundle and child nodes, it holds a delegate name, a property bundle, a
 * progress renderer, a step update bundle and a condition. A new task starts with an empty
 * delegate and an empty property bundle; everything else starts null and is filled through
 * setters. clone copies own and inherited fields through CloneHelper and then attaches cloned
 * children, equals compares the same fields plus the children, and hashCode hashes the toString
 * text, which lists all of them. Adding a field therefore means updating clone, equals and
 * toString together.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.Enumeration;

public class ProjectTask
	extends AbstractProjectTreeNode {

	private static final long serialVersionUID = 1L;

	private String delegate_;

	private PropertyBundle propertyBundle_;

	private ProjectProgressRenderer progressRenderer_;

	private ProjectStepUpdateBundle stepUpdateBundle_;

	private ProjectCondition projectCondition_;

	/**
	 * Creates empty instance.
	 */
	public ProjectTask() {
		// These defaults make the delegate and property bundle non-null for a freshly built task;
		// the renderer, step update bundle and condition stay null until set.
		this.delegate_ = "";
		this.propertyBundle_ = new PropertyBundle();
	}

	/**
	 * @return the delegate
	 */
	public String getDelegate() {
		return delegate_;
	}

	/**
	 * @param delegate the delegate to set
	 */
	public void setDelegate(String delegate) {
		delegate_ = delegate;
	}

	/**
	 * @return the propertyBundle
	 */
	public PropertyBundle getPropertyBundle() {
		return propertyBundle_;
	}

	/**
	 * @param propertyBundle the propertyBundle to set
	 */
	public void setPropertyBundle(PropertyBundle propertyBundle) {
		propertyBundle_ = propertyBundle;
	}

	/**
	 * Returns project progress renderer instance or null.
	 * @return the progress renderer or null.
	 */
	public ProjectProgressRenderer getProgressRenderer() {
		return progressRenderer_;
	}

	/**
	 * Sets project progress renderer instance or null.
	 * @param progressRenderer the progress renderer to set to or null.
	 */
	public void setProgressRenderer(ProjectProgressRenderer progressRenderer) {
		progressRenderer_ = progressRenderer;
	}

	/**
	 * @return the stepUpdateBundle
	 */
	public ProjectStepUpdateBundle getStepUpdateBundle() {
		return stepUpdateBundle_;
	}

	/**
	 * @param stepUpdateBundle the stepUpdateBundle to set
	 */
	public void setStepUpdateBundle(ProjectStepUpdateBundle stepUpdateBundle) {
		stepUpdateBundle_ = stepUpdateBundle;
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
	public ProjectTask clone() {
		// The constructor's defaults are created here and then replaced by the setters below with
		// whatever the copies turn out to be, so the clone's delegate and property bundle reflect
		// the source, not the defaults.
		ProjectTask result = new ProjectTask();
		{
			// copy fields
			String id = CloneHelper.nullableClone(getID());

			String displayText = CloneHelper.nullableClone(getDisplayText());

			String comment = CloneHelper.nullableClone(getComment());

			// Inherited fields are copied alongside this class's own, matching the field list that
			// equals compares.
			ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone(getExpressionPropertyBundle());

			String delegate = CloneHelper.nullableClone(getDelegate());

			PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());

			ProjectProgressRenderer progressRenderer = CloneHelper.nullableClone(getProgressRenderer());

			ProjectStepUpdateBundle stepUpdateBundle = CloneHelper.nullableClone(getStepUpdateBundle());

			ProjectCondition projectCondition = (ProjectCondition) CloneHelper.nullableClone(getProjectCondition());

			// populate new instance

			result.setID(id);

			result.setDisplayText(displayText);

			result.setComment(comment);

			result.setExpressionPropertyBundle(expressionPropertyBundle);

			result.setDelegate(delegate);

			result.setPropertyBundle(propertyBundle);

			result.setProgressRenderer(progressRenderer);

			result.setStepUpdateBundle(stepUpdateBundle);

			result.setProjectCondition(projectCondition);

			// Children are cloned by the inherited cloneChildren and attached only after all
			// fields are set.
			result.addNodes(cloneChildren());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		ProjectTask inst;
		// A null argument or any object that is not a ProjectTask yields false before the cast;
		// the leading false only aligns the || terms.
		if (false
			|| (obj == null)
			|| !(obj instanceof ProjectTask)) {
			result = false;
		} else {
			inst = (ProjectTask) obj;

			// get current fields
			String id = getID();
			String otherId = inst.getID();

			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();

			String comment = getComment();
			String otherComment = inst.getComment();

			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = inst.getExpressionPropertyBundle();

			String delegate = getDelegate();
			String otherDelegate = inst.getDelegate();

			PropertyBundle propertyBundle = getPropertyBundle();
			PropertyBundle otherPropertyBundle = inst.getPropertyBundle();

			ProjectProgressRenderer progressRenderer = getProgressRenderer();
			ProjectProgressRenderer otherProgressRenderer = inst.getProgressRenderer();

			ProjectStepUpdateBundle stepUpdateBundle = getStepUpdateBundle();
			ProjectStepUpdateBundle otherStepUpdateBundle = inst.getStepUpdateBundle();

			ProjectCondition projectCondition = getProjectCondition();
			ProjectCondition otherProjectCondition = inst.getProjectCondition();

			// Children come last in the && chain below, so the two enumerations reach EqualsHelper
			// only when every field before them already matched.
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();

			// compare fields

			result = true
				&& EqualsHelper.nullableEquals(id, otherId)
				&& EqualsHelper.nullableEquals(displayText, otherDisplayText)
				&& EqualsHelper.nullableEquals(comment, otherComment)
				&& EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle)
				&& EqualsHelper.nullableEquals(delegate, otherDelegate)
				&& EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)
				&& EqualsHelper.nullableEquals(progressRenderer, otherProgressRenderer)
				&& EqualsHelper.nullableEquals(stepUpdateBundle, otherStepUpdateBundle)
				&& EqualsHelper.nullableEquals(projectCondition, otherProjectCondition)
				&& EqualsHelper.nullableEquals(children, otherChildren);

		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The hash is computed from the full toString text, which includes the children, so its
		// cost grows with the number and size of the child nodes printed.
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
				// The class name is printed first, so subclasses with equal fields still print and
				// hash differently.
				result.append("class=" + getClass().getName());
				result.append(",id=" + getID());
				result.append(",displayText=" + getDisplayText());
				result.append(",comment=" + getComment());
				result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
				result.append(",delegate=" + getDelegate());
				result.append(",propertyBundle=" + getPropertyBundle());
				result.append(",progressRenderer=" + getProgressRenderer());
				result.append(",stepUpdateBundle=" + getStepUpdateBundle());
				result.append(",projectCondition=" + getProjectCondition());
				// Children are rendered through ToStringHelper from a fresh enumeration; the other
				// fields use string concatenation, which writes a null field as null.
				result.append(",children=" + ToStringHelper.toString(children()));
			}
			result.append("]");
		}
		return result.toString();
	}

}
