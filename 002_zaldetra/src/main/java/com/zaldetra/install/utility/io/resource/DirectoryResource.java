package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilter;

/**
 * The <code>DirectoryResource</code> class represents a directory on the
 * disk or in the classpath.
 *  
 */
public class DirectoryResource extends Resource
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The path.
     */
    private String path_;

    /**
     * The name of the entry within the parent archive.
     */
    private String entryName_;

    /**
     * The resource file filter, used if this is a <i>dynamic directory</i>.
     */
    private ResourceFileFilter resourceFileFilter_;

//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    /**
     * Constructs a <code>DirectoryResource</code> with no path.
     */
    public DirectoryResource()
    {
        // path
        path_ = "";
    }
    
    /**
     * Constructs a <code>DirectoryResource</code> with the specified path.
     * <p>
     * Note that multiple <code>DirectoryResource</code>s with the same
     * path are considered equal.  In order to disambiguate between
     * <code>DirectoryResource</code>s with the same path, specifying an ID
     * is required.
     * 
     * @param path
     *            The path.
     */
    public DirectoryResource(String path)
    {
        // path
        path_ = path;
    }

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Gets the path.
     * 
     * @return The path.
     */
    public String getPath()
    {
        // Returns "" after the no-argument constructor, but may be null after setPath(null).
        return path_;
    }
    
    /**
     * Sets the path.
     * 
     * @param path
     *            The path.
     */
    public void setPath(String path)
    {
        path_ = path;
    }

    /**
     * Gets the name of the entry for this <code>DirectoryResource</code>
     * within a parent archive.
     * 
     * @return The name of the entry within a parent archive, <code>null</code> if
     * this is not part of such an archive.
     */
    public String getEntryName()
    {
        return entryName_;
    }

    /**
     * Sets the name of the entry for this <code>DirectoryResource</code> within
     * a parent archive.
     * 
     * @param entryName
     *            The name of the entry within a parent archive,
     *            <code>null</code> if this is not part of such an archive.
     */
    public void setEntryName(String entryName)
    {
        entryName_ = entryName;
    }

    /**
     * Gets the resource file filter, used to filter detected resources in
     * a dynamic directory.
     * 
     * @return The resource file filter.
     */
    public ResourceFileFilter getResourceFileFilter()
    {
        return resourceFileFilter_;
    }

    /**
     * Sets the resource file filter, used to filter detected resources in
     * a dynamic directory.
     * 
     * @param resourceFileFilter
     *            The resource file filter.
     */
    public void setResourceFileFilter(ResourceFileFilter resourceFileFilter)
    {
        resourceFileFilter_ = resourceFileFilter;
    }

//--------------------------------------------------------------------------
//  Resource methods
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.io.resource.Resource#clone()
     */
    @Override
    public DirectoryResource clone()
    {
        // @formatter:off
        String id = CloneHelper.nullableClone(getID());
        // Each field is copied with a null-tolerant clone, so a null path or entry name stays null
        // in the clone.
        String path = CloneHelper.nullableClone(getPath());
        String entryName = CloneHelper.nullableClone(getEntryName());
        // The filter is cloned with the other fields, so the copy does not share it with the
        // original.
        ResourceFileFilter resourceFileFilter =
            CloneHelper.nullableClone(getResourceFileFilter());
        // @formatter:on

        DirectoryResource result = new DirectoryResource();

        result.setID(id);
        result.setPath(path);
        result.setEntryName(entryName);
        result.setResourceFileFilter(resourceFileFilter);
        
        return result;
    }
    
//--------------------------------------------------------------------------
//  Object Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // The instanceof check also rejects null, so the explicit null test is redundant but
        // harmless.
        if (obj != null && obj instanceof DirectoryResource)
        {
            DirectoryResource directoryResource = (DirectoryResource)obj;

            String id = getID();
            String otherId = directoryResource.getID();
            String path = getPath();
            String otherPath = directoryResource.getPath();
            String entryName = getEntryName();
            String otherEntryName = directoryResource.getEntryName();
            ResourceFileFilter filter = getResourceFileFilter();
            ResourceFileFilter otherFilter =
                directoryResource.getResourceFileFilter();
            
            // @formatter:off
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(path, otherPath) &&
                EqualsHelper.nullableEquals(entryName, otherEntryName) &&
                EqualsHelper.nullableEquals(filter, otherFilter))
            {
                result = true;
            }
            // @formatter:on
        }
        
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash is built from toString(), so it covers the same fields as equals: ID, path,
        // entry name and filter. This holds only while the filter's toString reflects its
        // equality.
        return toString().hashCode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",path=" + getPath());
        result.append(",entryName=" + getEntryName());
        // The filter's own toString is included, so it affects hashCode.
        result.append(",resourceFileFilter=" + getResourceFileFilter());
        result.append("]");

        return result.toString();
    }
    
}
