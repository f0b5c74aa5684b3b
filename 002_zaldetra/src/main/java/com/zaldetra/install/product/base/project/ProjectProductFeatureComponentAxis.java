/*
 * Groups one product, one feature and one component into a single value object, without this class
 * enforcing any link between the three. Any part may be null, since the fields start unset and the
 * setters accept anything. hashCode comes from toString, so it follows every printed part.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class ProjectProductFeatureComponentAxis {
	private ProjectProduct projectProduct_;
	private ProjectFeature projectFeature_;
	private ProjectComponent projectComponent_;

	public ProjectProduct getProjectProduct() {
		return projectProduct_;
	}

	public void setProjectProduct(ProjectProduct projectProduct) {
		projectProduct_ = projectProduct;
	}

	public ProjectFeature getProjectFeature() {
		return projectFeature_;
	}

	public void setProjectFeature(ProjectFeature projectFeature) {
		projectFeature_ = projectFeature;
	}

	public ProjectComponent getProjectComponent() {
		return projectComponent_;
	}

	public void setProjectComponent(ProjectComponent projectComponent) {
		projectComponent_ = projectComponent;
	}
	
	/**
	 * Each part is copied through CloneHelper.nullableClone, and the product's copy is cast back
	 * to ProjectProduct before all three are set on a fresh instance.
	 */
	@Override
	public ProjectProductFeatureComponentAxis clone() {
		ProjectProduct projectProduct = (ProjectProduct)CloneHelper.nullableClone(getProjectProduct());
		ProjectFeature projectFeature = CloneHelper.nullableClone(getProjectFeature());
		ProjectComponent projectComponent = CloneHelper.nullableClone(getProjectComponent());

		ProjectProductFeatureComponentAxis result = new ProjectProductFeatureComponentAxis();
		result.setProjectProduct(projectProduct);
		result.setProjectFeature(projectFeature);
		result.setProjectComponent(projectComponent);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ( obj != null && obj instanceof ProjectProductFeatureComponentAxis ) {
			ProjectProductFeatureComponentAxis inst = (ProjectProductFeatureComponentAxis)obj;
			
			// Get the ProjectProduct
			ProjectProduct projectProduct = getProjectProduct();
			ProjectProduct otherProjectProduct = inst.getProjectProduct();
			
			// Get the ProjectFeature
			ProjectFeature projectFeature = getProjectFeature();
			ProjectFeature otherProjectFeature = inst.getProjectFeature();
			
			// Get the ProjectComponent
			ProjectComponent projectComponent = getProjectComponent();
			ProjectComponent otherProjectComponent = inst.getProjectComponent();
			
			// Perform the equality checks
			if ( EqualsHelper.nullableEquals(projectProduct, otherProjectProduct) &&
					EqualsHelper.nullableEquals(projectFeature, otherProjectFeature) &&
					EqualsHelper.nullableEquals(projectComponent, otherProjectComponent) ) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The text includes each part's full toString, so a product with a large child tree yields a
	 * long string that is built again on every hash call.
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
		result.append(",projectProduct=" + getProjectProduct());
		result.append(",projectFeature=" + getProjectFeature());
		result.append(",projectComponent=" + getProjectComponent());
		result.append("]");
		return result.toString();
	}
}
