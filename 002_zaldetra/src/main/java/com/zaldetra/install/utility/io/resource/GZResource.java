package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * The <code>GZResource</code> class represents a GZ file on the disk.
 *  
 */
public class GZResource extends Resource
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The name of the entry within the parent archive.
     */
    private String entryName_;

    /**
     * The child.
     */
    private Resource child_ = null;

//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    public GZResource()
    {
        super();
    }

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Gets the name of the entry for this <code>GZResource</code> within a
     * parent archive.
     * 
     * @return The name of the entry within a parent archive, <code>null</code>
     *         if this is not part of such an archive.
     */
    public String getEntryName()
    {
        return entryName_;
    }

    /**
     * Sets the name of the entry for this <code>GZResource</code> within a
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

    /**
     * Gets the child of this <code>GZResource</code>.
     * 
     * @return The child.
     */
    public Resource getChild()
    {
        return child_;
    }

    /**
     * Sets the child of this <code>GZResource</code>.
     * 
     * @param child
     *            The child.
     * @throws IllegalArgumentException
     *             If an invalid child is specified.
     */
    public void setChild(Resource child)
    {
        // A null child also fails these instanceof checks, and the message then calls toString on
        // null, so setChild(null) throws NullPointerException rather than
        // IllegalArgumentException.
        if (!(child instanceof TarResource) &&
            !(child instanceof FileResource))
        {
            throw new IllegalArgumentException(
                    "Child must be either a FileResource or a TarResource - " +
                    child.toString());
        }

        child_ = child;
    }

//--------------------------------------------------------------------------
//  Resource methods
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.io.resource.Resource#clone()
     */
    @Override
    public GZResource clone()
    {
        // @formatter:off
        String id = CloneHelper.nullableClone(getID());
        String entryName = CloneHelper.nullableClone(getEntryName());
        // The child is cloned deeply, so the copy does not share its subtree with the original.
        Resource child = CloneHelper.nullableClone(getChild());
        // @formatter:on

        GZResource result = new GZResource();

        result.setID(id);
        result.setEntryName(entryName);
        // A null child is left unset, since setChild does not accept null.
        if (child != null)
        {
            result.setChild(child);
        }
        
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

        if (obj != null && obj instanceof GZResource)
        {
            GZResource gZResource = (GZResource)obj;

            String id = getID();
            String otherId = gZResource.getID();
            String entryName = getEntryName();
            String otherEntryName = gZResource.getEntryName();
            Resource child = getChild();
            Resource otherChild = gZResource.getChild();

            // The child is compared with equals, so whole subtrees are compared.
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(entryName, otherEntryName) &&
                EqualsHelper.nullableEquals(child, otherChild))
            {
                result = true;
            }
        }
        
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash is built from toString(), which includes the child's full string form, so deep
        // trees make hashing costly.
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
        result.append(",entryName=" + getEntryName());
        result.append(",child=" + getChild());
        result.append("]");

        return result.toString();
    }
}
