/*
 * Models a panel node in the project tree. It holds a delegate string, a property bundle, a step
 * update bundle and a condition, plus the ID, display text, comment, expression bundle and child
 * nodes from AbstractProjectTreeNode. clone, equals and toString each cover all these fields and
 * the children, and hashCode is derived from toString, so a field added here must be added to all
 * four.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.Enumeration;

public class ProjectPanel extends AbstractProjectTreeNode {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The delegate starts as an empty string and the property bundle as a new bundle, while the
	 * step update bundle and condition start as null; every setter stores its argument as given,
	 * null included.
	 */
	private String delegate_ = "";
	private PropertyBundle propertyBundle_ = new PropertyBundle();
	private ProjectStepUpdateBundle stepUpdateBundle_;
	private ProjectCondition projectCondition_;
	
	public String getDelegate() {
		return delegate_;
	}
	
	public void setDelegate(String delegate) {
		delegate_ = delegate;
	}
	
	public PropertyBundle getPropertyBundle() {
		return propertyBundle_;
	}
	
	public void setPropertyBundle(PropertyBundle propertyBundle) {
		propertyBundle_ = propertyBundle;
	}
	
	public ProjectStepUpdateBundle getStepUpdateBundle() {
		return stepUpdateBundle_;
	}
	
	public void setStepUpdateBundle(ProjectStepUpdateBundle stepUpdateBundle) {
		stepUpdateBundle_ = stepUpdateBundle;
	}
	
	public ProjectCondition getProjectCondition() {
		return projectCondition_;
	}
	
	public void setProjectCondition(ProjectCondition projectCondition) {
		projectCondition_ = projectCondition;
	}
	
	/**
	 * Builds a new panel from copies of this panel's fields and children.
	 * 
	 * @return the copied panel
	 */
	@Override
	public ProjectPanel clone() {
		// The result is created first and filled through its setters once every field copy is
		// ready; the condition copy is cast back to ProjectCondition before it is stored.
		ProjectPanel result = new ProjectPanel();

		String id = CloneHelper.nullableClone(getID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone(getExpressionPropertyBundle());
		String delegate = CloneHelper.nullableClone(getDelegate());
		PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
		ProjectStepUpdateBundle stepUpdateBundle = CloneHelper.nullableClone(getStepUpdateBundle());
		ProjectCondition projectCondition = (ProjectCondition) CloneHelper.nullableClone(getProjectCondition());
		
		result.setID(id);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setExpressionPropertyBundle(expressionPropertyBundle);
		result.setDelegate(delegate);
		result.setPropertyBundle(propertyBundle);
		result.setStepUpdateBundle(stepUpdateBundle);
		result.setProjectCondition(projectCondition);
		// Children are copied by the inherited cloneChildren and attached after the fields are
		// set.
		result.addNodes(cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// A subclass instance also passes the instanceof test; a null or non-panel argument yields
		// false.
		if ((obj != null) && (obj instanceof ProjectPanel)) {
			ProjectPanel inst = (ProjectPanel) obj;
			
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
			ProjectStepUpdateBundle stepUpdateBundle = getStepUpdateBundle();
			ProjectStepUpdateBundle otherStepUpdateBundle = inst.getStepUpdateBundle();
			ProjectCondition projectCondition = getProjectCondition();
			ProjectCondition otherProjectCondition = inst.getProjectCondition();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			
			// All nine checks must succeed, the child enumerations last; && stops at the first
			// mismatch.
			if (
					EqualsHelper.nullableEquals(id,otherId) &&
					EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
					EqualsHelper.nullableEquals(comment, otherComment) &&
					EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle) &&
					EqualsHelper.nullableEquals(delegate, otherDelegate) &&
					EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle) &&
					EqualsHelper.nullableEquals(stepUpdateBundle, otherStepUpdateBundle) &&
					EqualsHelper.nullableEquals(projectCondition, otherProjectCondition) &&
					EqualsHelper.nullableEquals(children, otherChildren)
			) {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// The hash comes from the whole toString text, so changing any printed field or child
		// changes it; a panel must not be modified while it is a key in a hash-based collection.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		// Fields appear in the same order as in equals; null fields print as null through string
		// concatenation, and only the children go through ToStringHelper, while the bundles and
		// condition use their own toString.
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",displayText=" + getDisplayText());
		result.append(",comment=" + getComment());
		result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
		result.append(",delegate=" + getDelegate());
		result.append(",propertyBundle=" + getPropertyBundle());
		result.append(",stepUpdateBundle=" + getStepUpdateBundle());
		result.append(",projectCondition=" + getProjectCondition());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		
		return result.toString();
	}	
}
