/*
 * Holds one component entry: an ID, a version, a target location, a list of media resource
 * references and an optional condition. It is a plain value object, not a tree node. References
 * can be looked up by ID, and the list can only be read through a read-only view, so changes go
 * through the add and remove methods. clone, equals and toString cover the same five values, and
 * hashCode hashes the toString text, so changing any value changes the hash.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProjectComponent implements PublicallyCloneable<ProjectComponent>
{
    // Variables

    private String id_; // component id
    /**
     * Starts at Version.FRAMEWORK_VERSION until setVersion replaces it.
     */
    private Version version_ = Version.FRAMEWORK_VERSION;
    private String targetLocation_;
    /**
     * Starts as an empty ArrayList, so add and remove work on a new component without any setup.
     */
    private List<MediaResourceReference> mediaResourceReferences_ = new ArrayList<MediaResourceReference>();
    /**
     * Null until set. It is compared and printed like the other values.
     */
    private ProjectCondition projectCondition_;
    
    
    // Public Methods
    
    public String getID()
    {
        return id_;
    }
    
    public void setID( String id )
    {
        id_ = id;
    }
    
    public Version getVersion()
    {
        return version_;
    }
    
    public void setVersion( Version version )
    {
        version_ = version;
    }
    
    public String getTargetLocation()
    {
        return targetLocation_;
    }
    
    public void setTargetLocation( String targetLocation )
    {
        targetLocation_ = targetLocation;
    }
    
    public MediaResourceReference getMediaResourceReference( String id )
    {
        MediaResourceReference result = null;
        
        Iterator<MediaResourceReference> iter = getMediaResourceReferences().iterator();
        
        // Returns the first reference whose ID matches, with the loop stopping once result is set.
        // Null is returned if none matches or the list is empty.
        while ( result == null && iter.hasNext() )
        {
            MediaResourceReference current = iter.next();
            
            if ( EqualsHelper.nullableEquals( id, current.getID() ) )
            {
                result = current;
            }
        }
        
        return result;
    }
    
    public List<MediaResourceReference> getMediaResourceReferences()
    {
        List<MediaResourceReference> result = null;
        if ( mediaResourceReferences_ != null )
        {
            // The view is read-only: callers get UnsupportedOperationException if they try to
            // change it. Later adds and removes on the backing list still show through the view.
            // It returns null only after setMediaResourceReferences(null).
            result = Collections.unmodifiableList( mediaResourceReferences_ );
        }
        return result;
    }
    
    public void setMediaResourceReferences( List<MediaResourceReference> mediaResourceReferences )
    {
        // Keeps the caller's list itself, without copying. Later changes to that list show up in
        // this component, and add and remove write back into it. If the list given is read-only,
        // those two methods throw.
        mediaResourceReferences_ = mediaResourceReferences;
    }
    
    public void addMediaResourceReference( MediaResourceReference mediaResourceReference )
    {
        // Appends to the backing list without checking for duplicates, so the same reference can
        // appear twice. getMediaResourceReference then returns the earlier one.
        mediaResourceReferences_.add( mediaResourceReference );
    }
    
    public void removeMediaResourceReference( MediaResourceReference mediaResourceReference )
    {
        // Removes the first element equal to the argument under its equals method. Nothing happens
        // if no element matches.
        mediaResourceReferences_.remove( mediaResourceReference );
    }
    
    public ProjectCondition getProjectCondition()
    {
        return projectCondition_;
    }
    
    public void setProjectCondition( ProjectCondition projectCondition )
    {
        projectCondition_ = projectCondition;
    }
    
    
    // Overridden Methods
    
    public ProjectComponent clone()
    {
        String id = CloneHelper.nullableClone( getID() );
        Version version = CloneHelper.nullableClone( getVersion() );
        String targetLocation = CloneHelper.nullableClone( getTargetLocation() );
        // The list handed to CloneHelper is the read-only view from the getter, not the backing
        // list.
        List<MediaResourceReference> mediaResourceReferences = CloneHelper
                .nullableClone( getMediaResourceReferences() );
        ProjectCondition projectCondition = (ProjectCondition)CloneHelper.nullableClone( getProjectCondition() );

        ProjectComponent result = new ProjectComponent();

        result.setID( id );
        result.setVersion( version );
        result.setTargetLocation( targetLocation );
        result.setMediaResourceReferences( mediaResourceReferences );
        result.setProjectCondition( projectCondition );

        return result;
    }

    public boolean equals( Object obj )
    {
        boolean result = false;

        if ( obj != null && obj instanceof ProjectComponent )
        {
            ProjectComponent inst = (ProjectComponent)obj;

            String id = getID();
            String otherId = inst.getID();

            Version version = getVersion();
            Version otherVersion = inst.getVersion();

            String targetLocation = getTargetLocation();
            String otherTargetLocation = inst.getTargetLocation();

            List<MediaResourceReference> mediaResourceReferences = getMediaResourceReferences();
            List<MediaResourceReference> otherMediaResourceReferences = inst.getMediaResourceReferences();

            ProjectCondition projectCondition = getProjectCondition();
            ProjectCondition otherProjectCondition = inst.getProjectCondition();

            // All five values must match, and the reference lists are compared through their
            // read-only views. Two components with the same ID but different target locations are
            // unequal.
            if ( EqualsHelper.nullableEquals( id, otherId )
                    && EqualsHelper.nullableEquals( version, otherVersion )
                    && EqualsHelper.nullableEquals( targetLocation, otherTargetLocation )
                    && EqualsHelper.nullableEquals( mediaResourceReferences, otherMediaResourceReferences )
                    && EqualsHelper.nullableEquals( projectCondition, otherProjectCondition ) )
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // Hashes the toString text, so adding or removing a reference changes the hash. A
        // component should not be changed while it is stored in a hash-based collection.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append( "[" );
        result.append( "class=" + getClass().getName() );
        result.append( ",id=" + getID() );
        result.append( ",version=" + getVersion() );
        result.append( ",targetLocation=" + getTargetLocation() );
        // The references are printed through ToStringHelper, so each one's text becomes part of
        // this string and of the hash.
        result.append( ",mediaResourceReferences=" + ToStringHelper.toString( getMediaResourceReferences() ) );
        result.append( ",projectCondition=" + getProjectCondition() );
        result.append( "]" );

        return result.toString();
    }
}
