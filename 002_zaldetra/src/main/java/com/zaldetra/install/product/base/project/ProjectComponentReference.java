package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A reference, by ID, to a project component that a project feature consists of.
 */
public class ProjectComponentReference implements PublicallyCloneable<ProjectComponentReference>
{
    // Variables

    private String id_; // referenced id


    // Public Methods

    public String getID()
    {
        return id_;
    }

    public void setID( String id )
    {
        id_ = id;
    }


    // Overridden Methods

    public ProjectComponentReference clone()
    {
        ProjectComponentReference result = new ProjectComponentReference();

        // A null ID stays null in the copy.
        result.setID( CloneHelper.nullableClone( getID() ) );

        return result;
    }

    /**
     * Equal when both are ProjectComponentReference and their IDs match, where two null IDs also
     * match; null or any other type is never equal.
     */
    public boolean equals( Object obj )
    {
        boolean result = false;

        if ( obj != null && obj instanceof ProjectComponentReference )
        {
            ProjectComponentReference projectComponentReference = ( ProjectComponentReference ) obj;

            result = EqualsHelper.nullableEquals( getID(), projectComponentReference.getID() );
        }

        return result;
    }

    /**
     * Hash is taken from the toString text of class name and ID, so it changes whenever the ID
     * changes; keep it in step with equals.
     */
    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append( "[" );
        buffer.append( "class=" + getClass().getName() );
        buffer.append( ",id=" + getID() );
        buffer.append( "]" );

        return buffer.toString();
    }
}
