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

/**
 * ProjectServicePack groups updates together as a service pack, identified by a service pack id
 * that can be compared against other service packs.
 * 
 *
 */

public class ProjectServicePack extends ProjectUpdate
{
	
	/**
	 * See the @ref Serializable Javadocs @endref
	 */
    private static final long serialVersionUID = 1L;

    /**
     * Service pack identifier; any string.
     */
    private String servicePackID_;
    
    /**
     * Starts empty rather than null, so clone can iterate it; setObsoletedProjectUpdates may still
     * replace it with null.
     */
    private List<ObsoletedProjectUpdate> obsoletedProjectUpdates_ = new ArrayList<ObsoletedProjectUpdate>();
    
    private List<RequiredProjectUpdate> requiredProjectUpdates_ = new ArrayList<RequiredProjectUpdate>();
    
    private List<IncompatibleProjectUpdate> incompatibleProjectUpdates_ = new ArrayList<IncompatibleProjectUpdate>();
    
    
    /**
     * Returns the service pack id or null if none exists.
     * @return The service pack id or null if none exists.
     */
    public String getServicePackID()
    {
        return servicePackID_;
    }
    
    /**
     * Sets the passed service pack identifier.
     * @param servicePackID The service pack identifier to set.
     */
    public void setServicePackID( String servicePackID )
    {
        servicePackID_ = servicePackID;
    }
    
    
    /**
     * Returns a List of ObsoletedProjectUpdate's that is an unmodifiable list reference and which may be empty.
     * @return A List of ObsoletedProjectUpdate's that is an unmodifiable list reference and may be empty, or null if the list was set to null.
     * @see com.zaldetra.install.product.base.project.ObsoletedProjectUpdate
     */
    public List<ObsoletedProjectUpdate> getObsoletedProjectUpdates()
    {
        List<ObsoletedProjectUpdate> result = null;
        
        if( obsoletedProjectUpdates_ != null )
        {
            // The view is read-only but live: later adds through this class show up in a view
            // already handed out.
            result = Collections.unmodifiableList( obsoletedProjectUpdates_ );
        }
        
        return result;
    }
    
    /**
     * Sets the passed obsoletedProjectUpdates (may be null).
     * @param obsoletedProjectUpdates The List of ObsoletedProjectUpdate's to set.
     * @see com.zaldetra.install.product.base.project.ObsoletedProjectUpdate
     */
    public void setObsoletedProjectUpdates( List<ObsoletedProjectUpdate> obsoletedProjectUpdates )
    {
        obsoletedProjectUpdates_ = obsoletedProjectUpdates;
    }
    
    /**
     * Adds the passed ObsoletedProjectUpdate instance.
     * @param obsoletedProjectUpdate The ObsoletedProjectUpdate to add.
     * @return True if successfully added or false if the add did not succeed.
     * @see com.zaldetra.install.product.base.project.ObsoletedProjectUpdate
     */
    public boolean addObsoletedProjectUpdate( ObsoletedProjectUpdate obsoletedProjectUpdate )
    {
        // A list set to null is recreated on the first add, so add never fails for lack of a list.
        if( obsoletedProjectUpdates_ == null )
        {
            obsoletedProjectUpdates_ = new ArrayList<ObsoletedProjectUpdate>();
        }
        
        // The list is stored by reference from the setter, so an unmodifiable list passed in makes
        // this add throw.
        return obsoletedProjectUpdates_.add( obsoletedProjectUpdate );
    }
    
    /**
     * Removes the passed ObsoletedProjectUpdate instance.
     * @param obsoletedProjectUpdate The ObsoletedProjectUpdate to remove.
     * @return True if successfully removed or false if the remove did not succeed.
     * @see com.zaldetra.install.product.base.project.ObsoletedProjectUpdate
     */
    public boolean removeObsoletedProjectUpdate( ObsoletedProjectUpdate obsoletedProjectUpdate )
    {
        boolean result = false;
        
        if( obsoletedProjectUpdates_ != null )
        {
            // Removal uses the element's equals, so an equal but distinct instance is removed too;
            // only the first match goes.
            result = obsoletedProjectUpdates_.remove( obsoletedProjectUpdate );
        }
        
        return result;
    }
    
    /**
     * Returns a List of RequiredProjectUpdate's that is an unmodifiable list reference and which may be empty.
     * @return A List of RequiredProjectUpdate's that is an unmodifiable list reference and may be empty, or null if the list was set to null.
     * @see com.zaldetra.install.product.base.project.RequiredProjectUpdate
     */
    public List<RequiredProjectUpdate> getRequiredProjectUpdates()
    {
        List<RequiredProjectUpdate> result = null;
        
        if( requiredProjectUpdates_ != null )
        {
            result = Collections.unmodifiableList( requiredProjectUpdates_ );
        }
        
        return result;
    }
    
    /**
     * Sets the passed requiredProjectUpdates (may be null).
     * @param requiredProjectUpdates The List of RequiredProjectUpdate's to set.
     * @see com.zaldetra.install.product.base.project.RequiredProjectUpdate
     */
    public void setRequiredProjectUpdates( List<RequiredProjectUpdate> requiredProjectUpdates )
    {
        requiredProjectUpdates_ = requiredProjectUpdates;
    }
    
    /**
     * Adds the passed RequiredProjectUpdate instance.
     * @param requiredProjectUpdate The RequiredProjectUpdate to add.
     * @return True if successfully added or false if the add did not succeed.
     * @see com.zaldetra.install.product.base.project.RequiredProjectUpdate
     */
    public boolean addRequiredProjectUpdate( RequiredProjectUpdate requiredProjectUpdate )
    {
        if( requiredProjectUpdates_ == null )
        {
            requiredProjectUpdates_ = new ArrayList<RequiredProjectUpdate>();
        }
        
        return requiredProjectUpdates_.add( requiredProjectUpdate );
    }
    
    /**
     * Removes the passed RequiredProjectUpdate instance.
     * @param requiredProjectUpdate The RequiredProjectUpdate to remove.
     * @return True if successfully removed or false if the remove did not succeed.
     * @see com.zaldetra.install.product.base.project.RequiredProjectUpdate
     */
    public boolean removeRequiredProjectUpdate( RequiredProjectUpdate requiredProjectUpdate )
    {
        boolean result = false;
        
        if( requiredProjectUpdates_ != null )
        {
            result = requiredProjectUpdates_.remove( requiredProjectUpdate );
        }
        
        return result;
    }
    
    /**
     * Returns a List of IncompatibleProjectUpdate's that is an unmodifiable list reference and which may be empty.
     * @return A List of IncompatibleProjectUpdate's that is an unmodifiable list reference and may be empty, or null if the list was set to null.
     * @see com.zaldetra.install.product.base.project.IncompatibleProjectUpdate
     */
    public List<IncompatibleProjectUpdate> getIncompatibleProjectUpdates()
    {
        List<IncompatibleProjectUpdate> result = null;
        
        if( incompatibleProjectUpdates_ != null )
        {
            result = Collections.unmodifiableList( incompatibleProjectUpdates_ );
        }
        
        return result;
    }
    
    /**
     * Sets the passed incompatibleProjectUpdates (may be null).
     * @param incompatibleProjectUpdates The List of IncompatibleProjectUpdate's to set.
     * @see com.zaldetra.install.product.base.project.IncompatibleProjectUpdate
     */
    public void setIncompatibleProjectUpdates( List<IncompatibleProjectUpdate> incompatibleProjectUpdates )
    {
        incompatibleProjectUpdates_ = incompatibleProjectUpdates;
    }
    
    /**
     * Adds the passed IncompatibleProjectUpdate instance.
     * @param incompatibleProjectUpdate The IncompatibleProjectUpdate to add.
     * @return True if successfully added or false if the add did not succeed.
     * @see com.zaldetra.install.product.base.project.IncompatibleProjectUpdate
     */
    public boolean addIncompatibleProjectUpdate( IncompatibleProjectUpdate incompatibleProjectUpdate )
    {
        if( incompatibleProjectUpdates_ == null )
        {
            incompatibleProjectUpdates_ = new ArrayList<IncompatibleProjectUpdate>();
        }
        
        return incompatibleProjectUpdates_.add( incompatibleProjectUpdate );
    }
    
    /**
     * Removes the passed IncompatibleProjectUpdate instance.
     * @param incompatibleProjectUpdate The IncompatibleProjectUpdate to remove.
     * @return True if successfully removed or false if the remove did not succeed.
     * @see com.zaldetra.install.product.base.project.IncompatibleProjectUpdate
     */
    public boolean removeIncompatibleProjectUpdate( IncompatibleProjectUpdate incompatibleProjectUpdate )
    {
        boolean result = false;
        
        if( incompatibleProjectUpdates_ != null )
        {
            result = incompatibleProjectUpdates_.remove( incompatibleProjectUpdate );
        }
        
        return result;
    }
    
    
    /**
     * Returns a ProjectUpdateComparisonResult.
     * @param projectServicePack The ProjectServicePack to compare against.
     * @return A ProjectUpdateComparisonResult.
     * @see com.zaldetra.install.product.base.project.ProjectUpdate.ProjectUpdateComparisonResult
     */
    public ProjectUpdateComparisonResult compareServicePack( ProjectServicePack projectServicePack ) 
    {
    	ProjectUpdateComparisonResult result = ProjectUpdateComparisonResult.NOT_COMPARABLE;

    	if( projectServicePack != null ) {
    		// Only the service pack ids are compared; ids, lists and children play no part, and a
    		// null argument gives NOT_COMPARABLE without calling compare.
    		result = compare( getServicePackID(), projectServicePack.getServicePackID() );
    	}

    	return result;
    }
    
	/**
	 * Method: public ProjectServicePack clone()
	 * This method clones itself and any non-null child members.
	 * 
	 * @return Cloned clone of itself.
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ProjectServicePack clone()
	{
		String id = CloneHelper.nullableClone( getID() );
		String servicePackID = CloneHelper.nullableClone( getServicePackID() );
		String displayText = CloneHelper.nullableClone( getDisplayText() );
		String comment = CloneHelper.nullableClone( getComment() );
		ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone( getExpressionPropertyBundle() );
		
		List<ObsoletedProjectUpdate> obsoletedProjectUpdates = new ArrayList<ObsoletedProjectUpdate>();
		
		List<ObsoletedProjectUpdate> myObsoletedProjectUpdates = getObsoletedProjectUpdates();
		
		// The getter returns null once the list was set to null; the loop is then skipped and the
		// clone keeps the null list.
		if( myObsoletedProjectUpdates != null )
		for( ObsoletedProjectUpdate current : myObsoletedProjectUpdates )
		{
		    try
		    {
    		    // Each entry is cloned by reflection; when that throws, the same instance is
    		    // shared between both packs, so the copy is only as deep as each element allows.
    		    obsoletedProjectUpdates.add( CloneHelper.nullableCloneWithReflection( current ) );
		    }
		    catch( Throwable t )
		    {
		        // Keep the original instance when it cannot be cloned.
    		    obsoletedProjectUpdates.add( current );
		    }
		}
		
		List<RequiredProjectUpdate> requiredProjectUpdates = new ArrayList<RequiredProjectUpdate>();
		
		List<RequiredProjectUpdate> myRequiredProjectUpdates = getRequiredProjectUpdates();
		
		// Same null rule as the obsoleted list: a list set to null skips this loop.
		if( myRequiredProjectUpdates != null )
		for( RequiredProjectUpdate current : myRequiredProjectUpdates )
		{
            try
            {
                requiredProjectUpdates.add( CloneHelper.nullableCloneWithReflection( current ) );
            }
            catch( Throwable t )
            {
                // Keep the original instance when it cannot be cloned.
                requiredProjectUpdates.add( current );
            }
		}
		
		List<IncompatibleProjectUpdate> incompatibleProjectUpdates = new ArrayList<IncompatibleProjectUpdate>();
		
		List<IncompatibleProjectUpdate> myIncompatibleProjectUpdates = getIncompatibleProjectUpdates();
		
		// Same null rule as the other two lists.
		if( myIncompatibleProjectUpdates != null )
		for( IncompatibleProjectUpdate current : myIncompatibleProjectUpdates )
		{
            try
            {
                incompatibleProjectUpdates.add( CloneHelper.nullableCloneWithReflection( current ) );
            }
            catch( Throwable t )
            {
                // Keep the original instance when it cannot be cloned.
                incompatibleProjectUpdates.add( current );
            }
		}
		
		// Built after all copies succeed, so a failure above leaves no half-filled result; the
		// clone holds a new ArrayList for each list, even where the source list was empty, and null
		// where the source list was null.
		ProjectServicePack result = new ProjectServicePack();
		
		result.setID( id );
		result.setServicePackID( servicePackID );
		result.setDisplayText( displayText );
		result.setComment( comment );
		result.setExpressionPropertyBundle( expressionPropertyBundle );
		result.setObsoletedProjectUpdates( myObsoletedProjectUpdates != null ? obsoletedProjectUpdates : null );
		result.setRequiredProjectUpdates( myRequiredProjectUpdates != null ? requiredProjectUpdates : null );
		result.setIncompatibleProjectUpdates( myIncompatibleProjectUpdates != null ? incompatibleProjectUpdates : null );
		
		// Tree children are copied on top of the lists, as in ProjectSequence.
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
		
		if( obj != null && obj instanceof ProjectServicePack )
		{
			ProjectServicePack projectServicePack = ( ProjectServicePack ) obj;
			
			String id = getID();
			String otherId = projectServicePack.getID();
			
			String servicePackID = getServicePackID();
			String otherServicePackID = projectServicePack.getServicePackID();
			
			String displayText = getDisplayText();
			String otherDisplayText = projectServicePack.getDisplayText();
			
			String comment = getComment();
			String otherComment = projectServicePack.getComment();
			
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = projectServicePack.getExpressionPropertyBundle();
			
			List<ObsoletedProjectUpdate> obsoletedProjectUpdates = getObsoletedProjectUpdates();
			List<ObsoletedProjectUpdate> otherObsoletedProjectUpdates = projectServicePack.getObsoletedProjectUpdates();
			
			List<RequiredProjectUpdate> requiredProjectUpdates = getRequiredProjectUpdates();
			List<RequiredProjectUpdate> otherRequiredProjectUpdates = projectServicePack.getRequiredProjectUpdates();
			
			List<IncompatibleProjectUpdate> incompatibleProjectUpdates = getIncompatibleProjectUpdates();
			List<IncompatibleProjectUpdate> otherIncompatibleProjectUpdates = projectServicePack.getIncompatibleProjectUpdates();
			
			@SuppressWarnings("unchecked")
			Enumeration<SimpleTreeNode> children = children();
			@SuppressWarnings("unchecked")
			Enumeration<SimpleTreeNode> otherChildren = projectServicePack.children();
			
			// Lists are compared through their unmodifiable views, so order and duplicates both
			// count.
			if( EqualsHelper.nullableEquals( id, otherId ) && EqualsHelper.nullableEquals( servicePackID, otherServicePackID ) && EqualsHelper.nullableEquals( displayText, otherDisplayText ) && EqualsHelper.nullableEquals( comment, otherComment ) && EqualsHelper.nullableEquals( expressionPropertyBundle, otherExpressionPropertyBundle ) && EqualsHelper.nullableEquals( obsoletedProjectUpdates, otherObsoletedProjectUpdates ) && EqualsHelper.nullableEquals( requiredProjectUpdates, otherRequiredProjectUpdates ) && EqualsHelper.nullableEquals( incompatibleProjectUpdates, otherIncompatibleProjectUpdates ) && EqualsHelper.nullableEquals( children, otherChildren ) )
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
		// Hash follows toString, which lists every field that equals checks, so equal instances
		// hash alike as long as toString keeps them all.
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
        StringBuilder result = new StringBuilder();
        result.append( "[" );
        
        result.append( "class=" + getClass().getName() );
        result.append( ",id=" + getID() );
        result.append( ",servicePackID=" + getServicePackID() );
        result.append( ",displayText=" + getDisplayText() );
        result.append( ",comment=" + getComment() );
        result.append( ",expressionPropertyBundle=" + getExpressionPropertyBundle() );
        result.append( ",obsoletedProjectUpdates=" + ToStringHelper.toString( getObsoletedProjectUpdates() ) );
        result.append( ",requiredProjectUpdates=" + ToStringHelper.toString( getRequiredProjectUpdates() ) );
        result.append( ",incompatibleProjectUpdates=" + ToStringHelper.toString( getIncompatibleProjectUpdates() ) );
        result.append( ",children=" + ToStringHelper.toString( children() ) );
        
        result.append( "]" );
        
        return result.toString();
    }
    
}
