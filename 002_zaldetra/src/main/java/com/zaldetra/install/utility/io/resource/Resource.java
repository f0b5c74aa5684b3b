package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * The <code>Resource</code> class is the base of the resources of a media
 * registry: files, directories, archives and sets of these. Every resource
 * has an ID by which other resources and the project refer to it.
 */
public abstract class Resource implements PublicallyCloneable<Resource>
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The ID.
     */
    private String id_;

//--------------------------------------------------------------------------
//  Resource methods
//--------------------------------------------------------------------------

    /**
     * Gets the ID.
     * 
     * @return The ID, <code>null</code> if none was set.
     */
    public String getID()
    {
        // This is null until setID is called, because nothing assigns an ID at construction.
        return id_;
    }

    /**
     * Sets the ID.
     * 
     * @param id
     *            The ID.
     */
    public void setID(String id)
    {
        // No check is made here for null or for IDs already used by other resources.
        id_ = id;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    public abstract Resource clone();

}
