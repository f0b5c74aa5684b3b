package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.text.StringResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A ProjectStep describes a step of a ProjectStepBundle { @see ProjectStepBundle }: its display name,
 * its current state, whether it is visible, and its child steps.
 * 
 *
 */

public class ProjectStep implements PublicallyCloneable<ProjectStep>
{
    public enum ProjectStepState
    {
        NOT_STARTED,
        STARTED,
        COMPLETED,
        FAILED,
        WARNED,
        SKIPPED
        
    }
    
	private String id_;
	private String stepDisplayName_;
	private ProjectStepState stepState_;

	/**
	 * Steps are visible unless turned off; a new step with no state set has a null state, not
	 * NOT_STARTED.
	 */
	private boolean stepVisible_ = true;
	
	/**
	 * Starts empty rather than null, so getChildSteps returns an empty view until
	 * setChildSteps(null) is called.
	 */
	private List<ProjectStep> childSteps_ = new ArrayList<ProjectStep>();
	
	
	/**
	 * Returns the id of this ProjectStep or null if not existent.
	 * @return The id of this ProjectStep or null if not existent.
	 */
	public String getID()
	{
		return id_;
	}
	
	/**
	 * Sets the id of this ProjectStep.
	 * @param id The id of this ProjectStep to set.
	 */
	public void setID( String id )
	{
		id_ = id;
	}
	
    /**
     * This method looks up the display name key and returns the resolved String.
     * @return The resolved String or the unresolved String if it cannot be resolved.
     */
    public String getLocalizedStepDisplayName()
    {
        String stepDisplayName = getStepDisplayName();
        // Placeholders are resolved before parsing, so the parser sees the final text.
        stepDisplayName = StringResolver.resolve( stepDisplayName );
        
        LocalizationMessage message;
        
        try
        {
            message = LocalizationMessage.parseLocalizationMessage( stepDisplayName );
            // Loading the bundle here only checks that it exists; a missing bundle falls through
            // to the plain text below.
            ResourceBundle.getBundle( message.getResourceBundle() );
        }
        catch( Throwable t )
        {
            // Not a parsable message or its resource bundle is missing: use the plain text.
            message = new LocalizationMessage( stepDisplayName );
        }
        
        // The text is trimmed, so a name made only of spaces comes back empty; a null name is
        // passed into the parser and its outcome depends on that class.
        return message.evaluate( "CommonMessages" ).trim();
    }
	
	/**
	 * Returns the step display name used for this ProjectStep or null if not existent.
	 * @return The step display name used for this ProjectStep or null if not existent.
	 */
	public String getStepDisplayName()
	{
		return stepDisplayName_;
	}
	
	/**
	 * Sets the step display name of this ProjectStep.
	 * @param stepDisplayName The step display name of this ProjectStep to set.
	 */
	public void setStepDisplayName( String stepDisplayName )
	{
		stepDisplayName_ = stepDisplayName;
	}
	
	/**
	 * Returns the ProjectStepState used by this ProjectStep.
	 * @return The ProjectStepState used by this ProjectStep.
	 */
	public ProjectStepState getStepState()
	{
		return stepState_;
	}
	
	/**
	 * Sets the state of this ProjectStep.
	 * @param stepState The state of this ProjectStep to set.
	 */
	public void setStepState( ProjectStepState stepState )
	{
		stepState_ = stepState;
	}
	
	/**
	 * Returns true if the step of this ProjectStep is displayed to client and false if not.
	 * @return True if the step of this ProjectStep is displayed to client and false if not.
	 */
	public boolean getStepVisible()
	{
		return stepVisible_;
	}
	
	/**
	 * Sets whether the step or this ProjectStep is displayed to client.
	 * @param stepVisible True if the step of this ProjectStep is displayed or false if not.
	 */
	public void setStepVisible( boolean stepVisible )
	{
		stepVisible_ = stepVisible;
	}
	
	/**
	 * Returns a List of ProjectSteps that is an unmodifiable list reference and which may be empty.
	 * @return A List of ProjectSteps that is an unmodifiable list reference and may be empty, or null if the list was set to null.
	 */
	public List<ProjectStep> getChildSteps()
	{
		List<ProjectStep> result = null;
		
		if( childSteps_ != null )
		{
			result = Collections.unmodifiableList( childSteps_ );
		}
		
		return result;
	}
	
	/**
	 * Sets the passed childSteps (may be null).
	 * @param childSteps The List of ProjectSteps to set.
	 */
	public void setChildSteps( List<ProjectStep> childSteps )
	{
		childSteps_ = childSteps;
	}
	
	/**
	 * Adds the child step.
	 * @param childStep The ProjectStep to add.
	 * @return True if successfully added or false if the add did not succeed.
	 */
	public boolean addChildStep( ProjectStep childStep )
	{
		if( childSteps_ == null )
		{
			childSteps_ = new ArrayList<ProjectStep>();
		}
		
		return childSteps_.add( childStep );
	}
	
	/**
	 * Removes the child step.
	 * @param childStep The child step of this ProjectStep to remove.
	 * @return True if successfully removed or false if the remove did not succeed.
	 */
	public boolean removeChildStep( ProjectStep childStep )
	{
		boolean result = false;
		
		if( childSteps_ != null )
		{
			result = childSteps_.remove( childStep );
		}
		
		return result;
	}
	
	/**
	 * Method: public ProjectStep clone()
	 * This method clones itself and any non-null child members.
	 * 
	 * @return Cloned clone of itself.
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ProjectStep clone()
	{
		String id = CloneHelper.nullableClone( getID() );
		String stepDisplayName = CloneHelper.nullableClone( getStepDisplayName() );
		
		// An enum constant is immutable, so sharing it is a full copy.
		ProjectStepState stepState = getStepState();
		
		boolean stepVisible = getStepVisible();
		
		// The child list is handed to CloneHelper as a whole; how deep the children are copied
		// depends on that helper.
		List<ProjectStep> childSteps = CloneHelper.nullableClone( getChildSteps() );
		
		ProjectStep result = new ProjectStep();
		
		result.setID( id );
		result.setStepDisplayName( stepDisplayName );
		result.setStepState( stepState );
		result.setStepVisible( stepVisible );
		result.setChildSteps( childSteps );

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
		
		if( obj != null && obj instanceof ProjectStep )
		{
			ProjectStep projectStep = ( ProjectStep )obj;
			
			String id = getID();
			String otherId = projectStep.getID();
			
			String stepDisplayName = getStepDisplayName();
			String otherStepDisplayName = projectStep.getStepDisplayName();
			
			ProjectStepState stepState = getStepState();
			ProjectStepState otherStepState = projectStep.getStepState();
			
			boolean stepVisible = getStepVisible();
			boolean otherStepVisible = projectStep.getStepVisible();
			
			List<ProjectStep> childSteps = getChildSteps();
			List<ProjectStep> otherChildSteps = projectStep.getChildSteps();
			
			// State and visibility are compared with ==, which is exact for enum constants and
			// booleans; a null state equals only another null state.
			if( EqualsHelper.nullableEquals( id, otherId ) && EqualsHelper.nullableEquals( stepDisplayName, otherStepDisplayName ) && stepState == otherStepState && stepVisible == otherStepVisible && EqualsHelper.nullableEquals( childSteps, otherChildSteps ) )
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
        result.append( ",stepDisplayName=" + getStepDisplayName() );
        result.append( ",stepState=" + getStepState() );
        result.append( ",stepVisible=" + getStepVisible() );
        result.append( ",childSteps=" + ToStringHelper.toString( getChildSteps() ) );
        result.append( "]" );
        
        return result.toString();
    }
}
