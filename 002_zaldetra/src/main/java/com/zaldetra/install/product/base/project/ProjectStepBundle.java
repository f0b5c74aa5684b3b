package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ProjectStepBundles serve as "containers" for one or more ProjectSteps { @see ProjectStep }.
 * 
 *
 */

public class ProjectStepBundle implements PublicallyCloneable<ProjectStepBundle>
{
	private String id_;
	private String displayText_;
	private String comment_;
	private List<ProjectStep> steps_ = new ArrayList<ProjectStep>();
	
	/**
	 * Returns the id of this ProjectStepBundle or null if not existent.
	 * @return The id of this ProjectStepBundle or null if not existent.
	 */
	public String getID()
	{
		return id_;
	}
	
	/**
	 * Sets the id of this ProjectStepBundle.
	 * @param id The id of this ProjectStepBundle to set.
	 */
	public void setID( String id )
	{
		id_ = id;
	}
	
	/**
	 * Returns the display text of this ProjectStepBundle or null if not existent.
	 * @return The display text of this ProjectStepBundle or null if not existent.
	 */
	public String getDisplayText()
	{
		return displayText_;
	}
	
	/**
	 * Sets the display text of this ProjectStepBundle.
	 * @param displayText The display text of this ProjectStepBundle to set.
	 */
	public void setDisplayText( String displayText )
	{
		displayText_ = displayText;
	}
	
	/**
	 * Returns the comment of this ProjectStepBundle or null if not existent.
	 * @return The comment of this ProjectStepBundle or null if not existent.
	 */
	public String getComment()
	{
		return comment_;
	}
	
	/**
	 * Sets the comment of this ProjectStepBundle.
	 * @param comment The comment of this ProjectStepBundle to set.
	 */
	public void setComment( String comment )
	{
		comment_ = comment;
	}
	
	/**
	 * Returns a List of ProjectSteps that is an unmodifiable list reference and which may be empty.
	 * @return A List of ProjectSteps that is an unmodifiable list reference and may be empty, or null if the list was set to null.
	 */
	public List<ProjectStep> getSteps()
	{
		List<ProjectStep> result = null;
		
		if( steps_ != null )
		{
			// The returned view tracks later addStep and removeStep calls.
			result = Collections.unmodifiableList( steps_ );
		}
		
		return result;
	}
	
	/**
	 * Tries to find the first ProjectStep with the given stepID.
	 * @param stepID to find.
	 * @return The first ProjectStep with the given stepID or null if none found.
	 * @see com.zaldetra.install.product.base.project.ProjectStep
	 */
	public ProjectStep getStepByStepID( String stepID )
	{
		ProjectStep result = null;
		
		List<ProjectStep> steps = getSteps();
		
		if( steps != null )
		{
			Iterator<ProjectStep> stepsIter = steps.iterator();
			
			// Stops at the first match, so a later step with a duplicate id is never returned.
			while( result == null && stepsIter.hasNext() )
			{
				ProjectStep current = stepsIter.next();
				
				// Null entries are skipped here, since the list accepts null through addStep and
				// setSteps.
				if( current != null )
				{
					// A null stepID matches a non-null step whose id is null.
					if( EqualsHelper.nullableEquals( stepID, current.getID() ) )
					{
						result = current;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Sets the passed steps (may be null).
	 * @param steps The List of ProjectSteps to set.
	 */
	public void setSteps( List<ProjectStep> steps )
	{
		steps_ = steps;
	}
	
	/**
	 * Adds the passed ProjectStep instance.
	 * @param step The ProjectStep to add.
	 * @return True if successfully added or false if the add did not succeed.
	 */
	public boolean addStep( ProjectStep step )
	{
		if( steps_ == null )
		{
			steps_ = new ArrayList<ProjectStep>();
		}
		
		return steps_.add( step );
	}
	
	/**
	 * Removes the passed ProjectStep instance.
	 * @param step The ProjectStep to remove.
	 * @return True if successfully removed or false if the remove did not succeed.
	 */
	public boolean removeStep( ProjectStep step )
	{
		boolean result = false;
		
		if( steps_ != null )
		{
			result = steps_.remove( step );
		}
		
		return result;
	}
	
	/**
	 * Method: public ProjectStepBundle clone()
	 * This method clones itself and any non-null child members.
	 * 
	 * @return Cloned clone of itself.
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ProjectStepBundle clone()
	{
		ProjectStepBundle result = new ProjectStepBundle();
		
		String id = CloneHelper.nullableClone( getID() );
		String displayText = CloneHelper.nullableClone( getDisplayText() );
		String comment = CloneHelper.nullableClone( getComment() );
		
		// As in ProjectStep, how deep the steps are copied is decided by CloneHelper.
		List<ProjectStep> steps = CloneHelper.nullableClone( getSteps() );
		
		result.setID( id );
		result.setDisplayText( displayText );
		result.setComment( comment );
		
		result.setSteps( steps );
			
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
		
		if( obj != null && obj instanceof ProjectStepBundle )
		{
			ProjectStepBundle inst = ( ProjectStepBundle )obj;
			
			String id = getID();
			String otherId = inst.getID();
			
			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();
			
			String comment = getComment();
			String otherComment = inst.getComment();
			
			List<ProjectStep> steps = getSteps();
			List<ProjectStep> otherSteps = inst.getSteps();
			
			if( EqualsHelper.nullableEquals( id, otherId ) && EqualsHelper.nullableEquals( displayText, otherDisplayText ) && EqualsHelper.nullableEquals( comment, otherComment ) && EqualsHelper.nullableEquals( steps, otherSteps ) )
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
		// Derived from toString, which lists every field equals compares, keeping equal bundles at
		// equal hash codes.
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
        result.append( ",displayText=" + getDisplayText() );
        result.append( ",comment=" + getComment() );
        result.append( ",steps=" + ToStringHelper.toString( getSteps() ) );
        result.append( "]" );
        
        return result.toString();
    }
}
