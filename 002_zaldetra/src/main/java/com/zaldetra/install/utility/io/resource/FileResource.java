package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * The <code>FileResource</code> class represents a file on the disk.
 *  
 */
public class FileResource extends Resource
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
    
//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    /**
     * Constructs a <code>FileResource</code> with no path.
     */
    public FileResource()
    {
        // path
        path_ = "";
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
        // Returns "" when no path has been set.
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
     * Gets the name of the entry for this <code>FileResource</code> within a
     * parent archive. 
     * 
     * @return The name of the entry within a parent archive, <code>null</code> if
     * this is not part of such an archive.
     */
    public String getEntryName()
    {
        return entryName_;
    }

    /**
     * Sets the name of the entry for this <code>FileResource</code> within a
     * parent archive.
     * 
     * @param entryName
     *            The name of the entry within a parent archive,
     *            <code>null</code> if this is not part of such an archive.
     */
    public void setEntryName(String entryName)
    {
        entryName_ = entryName;
    }

//--------------------------------------------------------------------------
//  Resource methods
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.io.resource.Resource#clone()
     */
    @Override
    public FileResource clone()
    {
        // @formatter:off
        String id = CloneHelper.nullableClone(getID());
        // Each field is copied with a null-tolerant clone, so null values stay null.
        String path = CloneHelper.nullableClone(getPath());
        String entryName = CloneHelper.nullableClone(getEntryName());
        // @formatter:on

        FileResource result = new FileResource();

        result.setID(id);
        result.setPath(path);
        result.setEntryName(entryName);
        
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

        if (obj != null && obj instanceof FileResource)
        {
            FileResource fileResource = (FileResource)obj;

            String id = getID();
            String otherId = fileResource.getID();
            String path = getPath();
            String otherPath = fileResource.getPath();
            String entryName = getEntryName();
            String otherEntryName = fileResource.getEntryName();

            // @formatter:off
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(path, otherPath) &&
                EqualsHelper.nullableEquals(entryName, otherEntryName))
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
        // The hash comes from the same fields equals compares, through toString().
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
        result.append("]");

        return result.toString();
    }
    
}
