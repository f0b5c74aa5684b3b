/*
 * Groups project components in one list and supports lookup by component ID, adding and removing,
 * and plain iteration. Callers read the list through a read-only view and change it only through
 * the add and remove methods. clone, equals and toString all work from that single list, and
 * hashCode hashes the toString text.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProjectComponentBundle implements PublicallyCloneable<ProjectComponentBundle>, Iterable<ProjectComponent>
{
    // Variables
    
    private List<ProjectComponent> projectComponents_ = new ArrayList<ProjectComponent>();
    
    
    // Public Methods
    
    public ProjectComponent getProjectComponent( String id )
    {
        // Walks the components in list order and stops at the first one whose ID matches. With
        // duplicate IDs the earlier component wins, and null comes back when nothing matches.
        ProjectComponent result = null;
        
        Iterator<ProjectComponent> iter = getProjectComponents().iterator();
        
        while ( result == null && iter.hasNext() )
        {
            ProjectComponent current = iter.next();
            
            if ( EqualsHelper.nullableEquals( id, current.getID() ) )
            {
                result = current;
            }
        }
        
        return result;
    }
    
    public List<ProjectComponent> getProjectComponents()
    {
        List<ProjectComponent> result = null;
        if ( projectComponents_ != null )
        {
            // Wraps the list so callers cannot change it directly, while later adds and removes
            // still show through. It gives null only if setProjectComponents was passed null.
            result = Collections.unmodifiableList( projectComponents_ );
        }
        return result;
    }
    
    public void setProjectComponents( List<ProjectComponent> projectComponents )
    {
        // Stores the given list itself, so the bundle and the caller share it, and changes made by
        // either side are seen by the other.
        projectComponents_ = projectComponents;
    }
    
    public void addProjectComponent( ProjectComponent projectComponent )
    {
        projectComponents_.add( projectComponent );
    }
    
    public void removeProjectComponent( ProjectComponent projectComponent )
    {
        projectComponents_.remove( projectComponent );
    }
    
    // Iterable
    
    public Iterator<ProjectComponent> iterator()
    {
        // Hands out the backing list's own iterator, not one from the read-only view.
        // Iterator.remove therefore removes components from the bundle wherever the list allows
        // it.
        return projectComponents_.iterator();
    }
    
    // Overridden Methods
    
    public ProjectComponentBundle clone()
    {
        // The copy starts from the read-only view, and the result is installed with the setter on
        // a new bundle.
        List<ProjectComponent> projectComponents = CloneHelper.nullableClone( getProjectComponents() );

        ProjectComponentBundle result = new ProjectComponentBundle();
        
        result.setProjectComponents( projectComponents );

        return result;
    }

    public boolean equals( Object obj )
    {
        boolean result = false;

        if ( obj != null && obj instanceof ProjectComponentBundle )
        {
            ProjectComponentBundle inst = (ProjectComponentBundle)obj;

            List<ProjectComponent> projectComponents = getProjectComponents();
            List<ProjectComponent> otherProjectComponents = inst.getProjectComponents();

            // The bundle's equality rests wholly on comparing its component lists through
            // EqualsHelper.nullableEquals.
            if ( EqualsHelper.nullableEquals( projectComponents, otherProjectComponents ) )
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // Hashes the toString text, so adding or removing a component changes the hash.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append( "[" );
        result.append( "class=" + getClass().getName() );
        result.append( ",projectComponents=" + ToStringHelper.toString( getProjectComponents() ) );
        result.append( "]" );

        return result.toString();
    }
}
