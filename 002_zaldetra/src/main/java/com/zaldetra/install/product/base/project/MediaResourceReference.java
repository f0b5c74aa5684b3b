package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A reference, by ID, to a media resource (a file, directory or archive of
 * the media registry) that a project component deploys.
 */
public class MediaResourceReference implements PublicallyCloneable<MediaResourceReference>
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

    public MediaResourceReference clone()
    {
        MediaResourceReference result = new MediaResourceReference();

        // A null ID stays null in the copy.
        result.setID( CloneHelper.nullableClone( getID() ) );

        return result;
    }

    /**
     * Equal when both are MediaResourceReference and their IDs match, where two null IDs also
     * match; null or any other type is never equal.
     */
    public boolean equals( Object obj )
    {
        boolean result = false;

        if ( obj != null && obj instanceof MediaResourceReference )
        {
            MediaResourceReference mediaResourceReference = ( MediaResourceReference ) obj;

            result = EqualsHelper.nullableEquals( getID(), mediaResourceReference.getID() );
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
