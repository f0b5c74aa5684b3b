package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

/**
 * ProjectSequence is a project tree node { @see AbstractProjectTreeNode } that holds an optional
 * ProjectStepUpdateBundle and ProjectCondition in addition to its child nodes.
 * 
 *
 */
public class ProjectSequence extends AbstractProjectTreeNode
{
	
	/**
	 * See the @ref Serializable Javadocs @endref
	 */
    private static final long serialVersionUID = 1L;
    
    /**
     * Optional; null means the sequence carries no step update bundle, and equals and toString
     * treat null as a value.
     */
    private ProjectStepUpdateBundle stepUpdateBundle_;
    /**
     * Optional like the bundle above; the setter accepts null.
     */
    private ProjectCondition projectCondition_;
    
    
    /**
     * Returns the ProjectStepUpdateBundle or null if none exists.
     * @return ProjectStepUpdateBundle or null if none exists.
     * @see com.zaldetra.install.product.base.project.ProjectStepUpdateBundle
     */
    public ProjectStepUpdateBundle getStepUpdateBundle()
    {
        return stepUpdateBundle_;
    }
    
    /**
     * Sets the passed ProjectStepUpdateBundle (may be null).
     * @param stepUpdateBundle The ProjectStepUpdateBundle to set (may be null).
     * @see com.zaldetra.install.product.base.project.ProjectStepUpdateBundle
     */
    public void setStepUpdateBundle( ProjectStepUpdateBundle stepUpdateBundle )
    {
        stepUpdateBundle_ = stepUpdateBundle;
    }
    
    /**
     * Returns the ProjectCondition or null if none exists.
     * @return ProjectCondition or null if none exists.
     * @see com.zaldetra.install.product.base.project.ProjectCondition
     */
    public ProjectCondition getProjectCondition()
    {
        return projectCondition_;
    }
    
    /**
     * Sets the ProjectCondition.
     * @param projectCondition The ProjectCondition to set.
     * @see com.zaldetra.install.product.base.project.ProjectCondition
     */
    public void setProjectCondition( ProjectCondition projectCondition )
    {
        projectCondition_ = projectCondition;
    }

	/**
	 * Method: public ProjectSequence clone()
	 * This method clones itself and any non-null child members.
	 * 
	 * @return Cloned clone of itself.
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ProjectSequence clone()
	{
		// A fresh instance is filled field by field instead of calling Object.clone, so each field
		// listed below must be copied here explicitly or it stays at its default in the clone.
		ProjectSequence result = new ProjectSequence();
		
		String id = CloneHelper.nullableClone( getID() );
		String displayText = CloneHelper.nullableClone( getDisplayText() );
		String comment = CloneHelper.nullableClone( getComment() );
		ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone( getExpressionPropertyBundle() );
		
		ProjectStepUpdateBundle stepUpdateBundle = CloneHelper.nullableClone( getStepUpdateBundle() );
		// The cast narrows the value CloneHelper returns here; removing it would need that
		// helper's signature to yield ProjectCondition for this argument.
		ProjectCondition projectCondition = ( ProjectCondition )CloneHelper.nullableClone( getProjectCondition() );
		
		result.setID( id );
		result.setDisplayText( displayText );
		result.setComment( comment );
		result.setExpressionPropertyBundle( expressionPropertyBundle );
		result.setStepUpdateBundle( stepUpdateBundle );
		result.setProjectCondition( projectCondition );
		
		// Children are cloned after every scalar field is set, so the copy holds its own subtree
		// and edits to either tree do not reach the other through child nodes.
		result.addNodes( cloneChildren() );
		
		return result;
	}

	/**
	 * Method: public boolean equals( Object obj )
	 * This method is used to perform a comparison of this instance to another instance. This method is encouraged
	 * whenever appropriate.
	 * 
	 * Java Semantics: Note that it is generally necessary to override the hashCode method whenever this method is overridden, so as
	 * to maintain the general contract for the hashCode method, which states that equal objects must have equal hash codes.
	 * 
	 * @param obj The object to compare against.
	 * @return True if equal or false if not.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object obj )
	{
		boolean result = false;
		
		if( obj != null && obj instanceof ProjectSequence )
		{
			ProjectSequence inst = ( ProjectSequence )obj;
			
			String id = getID();
			String otherId = inst.getID();
			
			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();
			
			String comment = getComment();
			String otherComment = inst.getComment();
			
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = inst.getExpressionPropertyBundle();
			
			ProjectStepUpdateBundle stepUpdateBundle = getStepUpdateBundle();
			ProjectStepUpdateBundle otherStepUpdateBundle = inst.getStepUpdateBundle();
			
			ProjectCondition projectCondition = getProjectCondition();
			ProjectCondition otherProjectCondition = inst.getProjectCondition();
			
			@SuppressWarnings("unchecked")
			Enumeration<SimpleTreeNode> children = children();
			@SuppressWarnings("unchecked")
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			
			// Children are compared as two Enumerations taken from this node and the other node;
			// every field here must also appear in toString so that equal instances give equal
			// hash codes.
			if( EqualsHelper.nullableEquals( id, otherId ) && EqualsHelper.nullableEquals( displayText, otherDisplayText ) && EqualsHelper.nullableEquals( comment, otherComment ) && EqualsHelper.nullableEquals( expressionPropertyBundle, otherExpressionPropertyBundle ) && EqualsHelper.nullableEquals( stepUpdateBundle, otherStepUpdateBundle ) && EqualsHelper.nullableEquals( projectCondition, otherProjectCondition ) && EqualsHelper.nullableEquals( children, otherChildren ) )
			{
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Method: public int hashCode()
	 * This method is used to return the hash code of this instance. This method is automatically used by HashMap and similar.
	 * 
	 * @return The hash code for this instance.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The hash derives from toString, so any field added to equals must also be appended in
		// toString, or equal instances could hash differently; changing a child also changes this
		// hash, so an instance kept in a hash set must not be mutated.
		return toString().hashCode();
	}

    /**
     * Method: public String toString()
     * This method is for logging purposes and the format of the returned string is subject to change.
     * 
     * @return A human readable version of this instance's states.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The field order below feeds hashCode; reordering it changes every hash but not equality.
        StringBuilder result = new StringBuilder();
        result.append( "[" );
        
        result.append( "class=" + getClass().getName() );
        result.append( ",id=" + getID() );
        result.append( ",displayText=" + getDisplayText() );
        result.append( ",comment=" + getComment() );
        result.append( ",expressionPropertyBundle=" + getExpressionPropertyBundle() );
        result.append( ",stepUpdateBundle=" + getStepUpdateBundle() );
        result.append( ",projectCondition=" + getProjectCondition() );
        result.append( ",children=" + ToStringHelper.toString( children() ) );
        
        result.append( "]" );
        
        return result.toString();
    }
}
