/*
 * Holds the settings of a progress renderer: an ID, display text, comment, a delegate string and a
 * list of parameters. The field initializers and the constructor give every string an empty
 * default and the parameter list an empty ArrayList, though the setters accept null afterwards.
 * Copying, equality over all five fields and a text form are provided, with hashCode taken from
 * that text.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

public class ProjectProgressRenderer implements PublicallyCloneable<ProjectProgressRenderer> {
	// The ID and comment properties default to an empty string for consistency
	private String id_ = "";
	private String displayText_;
	private String comment_ = "";
	private String delegate_;
	private List<ProjectParameter> parameters_;
	
	public ProjectProgressRenderer() {
		// The display text property defaults to an empty string for consistency
		displayText_ = "";
		
		// The delegate property defaults to an empty string for consistency
		delegate_ = "";
		
		// Make sure the parameters property is defaulted for consistency and to avoid 
		// NullPointerExceptions as soon as it is referenced
		parameters_ = new ArrayList<ProjectParameter>();
	}

	public String getID() {
		return id_;
	}

	public void setID(String id) {
		this.id_ = id;
	}

	public String getDisplayText() {
		return displayText_;
	}

	public void setDisplayText(String displayText) {
		this.displayText_ = displayText;
	}

	public String getComment() {
		return comment_;
	}

	public void setComment(String comment) {
		this.comment_ = comment;
	}

	public String getDelegate() {
		return delegate_;
	}

	public void setDelegate(String delegate) {
		this.delegate_ = delegate;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it alter this renderer's equality
	 * and hash.
	 */
	public List<ProjectParameter> getParameters() {
		return parameters_;
	}

	/**
	 * Stores the caller's list as-is; passing null replaces the empty default, after which
	 * getParameters returns null.
	 */
	public void setParameters(List<ProjectParameter> parameters) {
		this.parameters_ = parameters;
	}

	@Override
	public ProjectProgressRenderer clone() {
		// The constructor first applies the defaults, which every setter call below then
		// overwrites, with null too when the source field is null.
		ProjectProgressRenderer result = new ProjectProgressRenderer();
		
		String id = CloneHelper.nullableClone(getID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		String delegate = CloneHelper.nullableClone(getDelegate());
		// The parameter list goes through the same CloneHelper.nullableClone as the strings, so
		// how much the copy shares with the source depends on that helper.
		List<ProjectParameter> parameters = CloneHelper.nullableClone(getParameters());
		
		result.setID(id);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setDelegate(delegate);
		result.setParameters(parameters);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ( obj != null && obj instanceof ProjectProgressRenderer ) {
			ProjectProgressRenderer inst = (ProjectProgressRenderer)obj;
			
			// Get the String values to compare
			String id = getID();
			String otherId = inst.getID();
			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();
			String comment = getComment();
			String otherComment = inst.getComment();
			String delegate = getDelegate();
			String otherDelegate = inst.getDelegate();
			
			// Get the ProjectParameter values to perform the comparison
			List<ProjectParameter> parameters = getParameters();
			List<ProjectParameter> otherParameters = inst.getParameters();
			
			// All five fields must match; the parameter lists are compared last, after the four
			// strings.
			if ( EqualsHelper.nullableEquals(id, otherId) &&
					EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
					EqualsHelper.nullableEquals(comment, otherComment) &&
					EqualsHelper.nullableEquals(delegate, otherDelegate) &&
					EqualsHelper.nullableEquals(parameters, otherParameters) ) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Since the hash follows toString, changing any field, or any parameter in the list, changes
	 * it; a renderer must not be mutated while used as a key in a hash-based collection.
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
		result.append(",delegate=" + getDelegate());
		result.append(",parameters=" + ToStringHelper.toString(getParameters()));
		result.append("]");
		return result.toString();
	}
}
