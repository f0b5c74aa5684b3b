/*
 * Represents a product node in the project tree that holds an optional project update, component
 * bundle and feature bundle, and whose child nodes may include ProjectSection instances. The two
 * section lookups scan only the direct children, in their stored order. clone, equals and toString
 * cover the inherited ID, display text, comment and expression bundle, the three own fields and
 * the children, and hashCode is taken from the toString text.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ProjectProduct extends AbstractProjectTreeNode {
	private static final long serialVersionUID = 1;
	private ProjectUpdate projectUpdate_;
	private ProjectComponentBundle projectComponentBundle_;
	private ProjectFeatureBundle projectFeatureBundle_;

	public ProjectUpdate getProjectUpdate() {
		return projectUpdate_;
	}

	public void setProjectUpdate(ProjectUpdate projectUpdate) {
		this.projectUpdate_ = projectUpdate;
	}
	
	public ProjectComponentBundle getProjectComponentBundle() {
		return projectComponentBundle_;
	}

	public void setProjectComponentBundle(ProjectComponentBundle projectComponentBundle) {
		projectComponentBundle_ = projectComponentBundle;
	}

	public ProjectFeatureBundle getProjectFeatureBundle() {
		return projectFeatureBundle_;
	}

	public void setProjectFeatureBundle(ProjectFeatureBundle projectFeatureBundle) {
		projectFeatureBundle_ = projectFeatureBundle;
	}
	
	/**
	 * Builds a new list on each call, so changing it does not alter the tree; children of other
	 * types are skipped, and the result is empty, never null, when no child is a section. Only
	 * direct children are checked, not sections nested deeper.
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectSection> getProjectSections() {
		List<ProjectSection> result = new ArrayList<ProjectSection>();
		
		// Grab each child that is a ProjectSection
		Enumeration<SimpleTreeNode> nodesEnum = children();
		while ( nodesEnum.hasMoreElements() ) {
			SimpleTreeNode node = nodesEnum.nextElement();
			
			if ( node != null && node instanceof ProjectSection ) {
				result.add((ProjectSection)node);
			}
		}
		
		return result;
	}
	
	/**
	 * The loop stops at the first match, so when two sections share an ID the one earlier in child
	 * order is returned; null is returned when none matches.
	 */
	@SuppressWarnings("unchecked")
	public ProjectSection getProjectSection(String id) {
		ProjectSection result = null;
		
		// Grab the ProjectSection that has an ID equal to the provided parameter
		Enumeration<SimpleTreeNode> nodesEnum = children();
		while ( result == null && nodesEnum.hasMoreElements() ) {
			SimpleTreeNode node = nodesEnum.nextElement();
			
			if ( node != null && node instanceof ProjectSection ) {
				ProjectSection projectSection = (ProjectSection)node;
				
				if ( EqualsHelper.nullableEquals(id, projectSection.getID()) ) {
					result = projectSection;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public ProjectProduct clone() {
		ProjectProduct result = new ProjectProduct();
		
		String id = CloneHelper.nullableClone(getID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		ProjectUpdate projectUpdate = (ProjectUpdate)CloneHelper.nullableClone(getProjectUpdate());
		ExpressionPropertyBundle expressionPropertyBundle = 
				CloneHelper.nullableClone(getExpressionPropertyBundle());
		ProjectComponentBundle componentBundle = CloneHelper.nullableClone(getProjectComponentBundle());
		ProjectFeatureBundle featureBundle = CloneHelper.nullableClone(getProjectFeatureBundle());
		
		result.setID(id);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setProjectUpdate(projectUpdate);
		result.setExpressionPropertyBundle(expressionPropertyBundle);
		result.setProjectComponentBundle(componentBundle);
		result.setProjectFeatureBundle(featureBundle);
		// Children are attached last, after every scalar field and bundle has been set on the new
		// instance.
		result.addNodes(cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if ( obj != null && obj instanceof ProjectProduct ) {
			// Get the values from both of the instances
			ProjectProduct inst = (ProjectProduct)obj;
			String id = getID();
			String otherId = inst.getID();
			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();
			String comment = getComment();
			String otherComment = inst.getComment();
			ProjectUpdate projectUpdate = getProjectUpdate();
			ProjectUpdate otherProjectUpdate = inst.getProjectUpdate();
			ExpressionPropertyBundle bundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherBundle = inst.getExpressionPropertyBundle();
			ProjectComponentBundle componentBundle = getProjectComponentBundle();
			ProjectComponentBundle otherComponentBundle = inst.getProjectComponentBundle();
			ProjectFeatureBundle featureBundle = getProjectFeatureBundle();
			ProjectFeatureBundle otherFeatureBundle = inst.getProjectFeatureBundle();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();

			// Perform the hierarchical equality checks
			if ( EqualsHelper.nullableEquals(id, otherId) &&
					EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
					EqualsHelper.nullableEquals(comment, otherComment) &&
					EqualsHelper.nullableEquals(projectUpdate, otherProjectUpdate) &&
					EqualsHelper.nullableEquals(bundle, otherBundle) &&
					EqualsHelper.nullableEquals(componentBundle, otherComponentBundle) &&
					EqualsHelper.nullableEquals(featureBundle, otherFeatureBundle) &&
					EqualsHelper.nullableEquals(children, otherChildren) ) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Because the hash comes from toString, which prints the nested update, bundles and children,
	 * it changes whenever any of them changes; a product held as a key in a hash-based collection
	 * must not be modified there.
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
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + getID());
		result.append(",displayText=" + getDisplayText());
		result.append(",comment=" + getComment());
		// The update and bundles are printed through their own toString by concatenation, so a
		// null value appears as "null"; only the children go through ToStringHelper.
		result.append(",projectUpdate=" + getProjectUpdate());
		result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
		result.append(",projectComponentBundle=" + getProjectComponentBundle());
		result.append(",projectFeatureBundle=" + getProjectFeatureBundle());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");
		return result.toString();
	}
}
