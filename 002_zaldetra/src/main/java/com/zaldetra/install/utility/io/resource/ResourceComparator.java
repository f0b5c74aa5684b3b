package com.zaldetra.install.utility.io.resource;

import com.zaldetra.install.utility.CompareToHelper;

import java.util.Comparator;
import java.util.List;

/**
 * The <code>ResourceComparator</code>  class provides an implementation
 * of <code>Comparator</code> that compares based on the resolved paths 
 * of the <code>Resource</code>.  This provides an ascending <i>tree</i>
 * order for a flat list of <code>Resource</code>s.
 * <p>
 * For example, given the following resolved paths:
 * <ul compact="compact">
 * <li>/base/du/duname.du</li>
 * <li>/base/du/host/hostname.host</li>
 * <li>/base/scripts/scriptname.sh1</li>
 * <li>/base/scripts/installation/myapp/installScript.sh2</li>
 * <li>/base/scripts/installation/myapp/installScript.sh1</li>
 * <li>/base/scripts/installation/myapp/installScript.sh</li>
 * <li>/base/scripts/extension/myappext.sh</li>
 * <li>/base/scripts/extension/extname.a</li>
 * <li>/base/package.xml</li>
 * </ul>
 * the following ascending order will result:
 * <ul compact="compact">
 * <li>/base/du/duname.du</li>
 * <li>/base/du/host/hostname.host</li>
 * <li>/base/package.xml</li>
 * <li>/base/scripts/extension/extname.a</li>
 * <li>/base/scripts/extension/myappext.sh</li>
 * <li>/base/scripts/installation/myapp/installScript.sh</li>
 * <li>/base/scripts/installation/myapp/installScript.sh1</li>
 * <li>/base/scripts/installation/myapp/installScript.sh2</li>
 * <li>/base/scripts/scriptname.sh1</li>
 * </ul>
 *  
 */
public class ResourceComparator implements Comparator<Resource>
{

//--------------------------------------------------------------------------
//  Constants
//--------------------------------------------------------------------------

    /**
     * An empty, reusable array of <code>ResourceSet</code>s.
     */
    private static final ResourceSet[] EMPTY_RESOURCE_SETS = new ResourceSet[0];

//--------------------------------------------------------------------------
//  Comparator Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Resource resource1, Resource resource2)
    {
        int result;

        try
        {
            String path1 = getResolvedPath(EMPTY_RESOURCE_SETS, resource1);
            String path2 = getResolvedPath(EMPTY_RESOURCE_SETS, resource2);
            // Paths are compared without regard to case, so "/A/x" and "/a/x" compare as equal.
            result = CompareToHelper.nullableCompareToIgnoreCase(path1, path2);
        }
        catch(Throwable t)
        {
            // Any failure during resolution makes the two resources compare as equal, which can
            // break transitivity when sorting.
            result = 0;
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
        // All instances are equal because the comparator holds no state.
        return (obj instanceof ResourceComparator);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

//--------------------------------------------------------------------------
//  ResourceComparator methods
//--------------------------------------------------------------------------

    /**
     * Gets the resolved path for the specified <code>Resource</code> using the
     * specified parent <code>ResourceSet</code> array.
     * 
     * @param parentResourceSets
     *            The array of parent <code>ResourceSet</code>s, in
     *            top-down order.
     * @param resource
     *            The <code>Resource</code>.
     * @return The resolved path.
     */
    private String getResolvedPath(ResourceSet[] parentResourceSets,
        Resource resource)
    {
        String result = "";

        if (resource instanceof DirectoryResource)
        {
            DirectoryResource directoryResource = (DirectoryResource)resource;
            result = getResolvedPath(parentResourceSets, directoryResource);
        }
        else if (resource instanceof FileResource)
        {
            FileResource fileResource = (FileResource)resource;
            result = getResolvedPath(parentResourceSets, fileResource);
        }
        else if (resource instanceof GZResource)
        {
            GZResource gzResource = (GZResource)resource;
            Resource child = gzResource.getChild();
            // A GZ resource sorts by the path of its child, with no base of its own.
            result = getResolvedPath(parentResourceSets, child);
        }
        else if (resource instanceof ZipResource)
        {
            ZipResource zipResource = (ZipResource)resource;
            List<ResourceSet> resourceSetChildren = zipResource
                    .getResourceSetChildren();
            if (resourceSetChildren.size() > 0)
            {
                // Only the first child set and its first resource decide the sort key; the
                // remaining children are ignored.
                ResourceSet resourceSetChild = resourceSetChildren.get(0);
                List<Resource> resourceSetChildResources = resourceSetChild
                        .getResourceChildren();
                if (resourceSetChildResources.size() > 0)
                {
                    Resource grandChild = resourceSetChildResources.get(0);
                    ResourceSet[] nextParents = new ResourceSet[parentResourceSets.length + 1];
                    System.arraycopy(parentResourceSets, 0, nextParents, 0,
                            parentResourceSets.length);
                    nextParents[parentResourceSets.length] = resourceSetChild;
                    result = getResolvedPath(nextParents, grandChild);
                }
                else
                {
                    // Without children, the key falls back to the base of the enclosing sets
                    // alone.
                    result = getEffectiveBase(parentResourceSets);
                }
            }
            else
            {
                result = getEffectiveBase(parentResourceSets);
            }
        }
        else if (resource instanceof TarResource)
        {
            TarResource tarResource = (TarResource)resource;
            List<ResourceSet> resourceSetChildren = tarResource
                    .getResourceSetChildren();
            if (resourceSetChildren.size() > 0)
            {
                ResourceSet resourceSetChild = resourceSetChildren.get(0);
                List<Resource> resourceSetChildResources = resourceSetChild
                        .getResourceChildren();
                if (resourceSetChildResources.size() > 0)
                {
                    Resource grandChild = resourceSetChildResources.get(0);
                    ResourceSet[] nextParents = new ResourceSet[parentResourceSets.length + 1];
                    System.arraycopy(parentResourceSets, 0, nextParents, 0,
                            parentResourceSets.length);
                    nextParents[parentResourceSets.length] = resourceSetChild;
                    result = getResolvedPath(nextParents, grandChild);
                }
                else
                {
                    result = getEffectiveBase(parentResourceSets);
                }
            }
            else
            {
                result = getEffectiveBase(parentResourceSets);
            }
        }
        else if (resource instanceof ResourceSet)
        {
            ResourceSet resourceSet = (ResourceSet)resource;
            ResourceSet[] nextParents =
                new ResourceSet[parentResourceSets.length + 1];
            System.arraycopy(parentResourceSets, 0, nextParents, 0,
                    parentResourceSets.length);
            // A ResourceSet adds its own base before its first child is resolved.
            nextParents[parentResourceSets.length] = resourceSet;
            List<Resource> resourceSetChildren = resourceSet
                    .getResourceChildren();
            if (resourceSetChildren.size() > 0)
            {
                Resource childResource = resourceSetChildren.get(0);
                result = getResolvedPath(nextParents, childResource);
            }
            else
            {
                // An empty set sorts by a base that includes its own.
                result = getEffectiveBase(nextParents);
            }
        }
        
        // A result ending in "//" is trimmed to a single trailing slash.
        if (result.endsWith("//"))
        {
            result = result.substring(0, result.length() - 1);
        }
        
        return result;
    }

    /**
     * Gets the resolved path for the specified <code>DirectoryResource</code>
     * using the specified parent <code>ResourceSet</code> array.
     * 
     * @param parentResourceSets
     *            The array of parent <code>ResourceSet</code>s, in
     *            top-down order.
     * @param directoryResource
     *            The <code>DirectoryResource</code>.
     * @return The resolved path.
     */
    private String getResolvedPath(ResourceSet[] parentResourceSets,
            DirectoryResource directoryResource)
    {
        String result = "";
        
        // Compute the remaining path portion as indicated by the bases.
        String effectiveBase = getEffectiveBase(parentResourceSets);

        // A null or empty base leaves the path relative. For example, the base "a" with the path
        // "b" gives "a/b".
        if (effectiveBase != null && effectiveBase.length() > 0)
        {
            result += effectiveBase;
            if (!result.endsWith("/"))
            {
                result += '/';
            }
        }

        result += directoryResource.getPath();
        
        return result;
    }
    
    /**
     * Gets the resolved path for the specified <code>FileResource</code> using
     * the specified parent <code>ResourceSet</code> array.
     * 
     * @param parentResourceSets
     *            The array of parent <code>ResourceSet</code>s, in
     *            top-down order.
     * @param fileResource
     *            The <code>FileResource</code>.
     * @return The resolved path.
     */
    private String getResolvedPath(ResourceSet[] parentResourceSets,
            FileResource fileResource)
    {
        String result = "";
        
        // Compute the remaining path portion as indicated by the bases.
        String effectiveBase = getEffectiveBase(parentResourceSets);

        // A separator is added only when the base does not already end with one.
        if (effectiveBase != null && effectiveBase.length() > 0)
        {
            result += effectiveBase;
            if (!result.endsWith("/"))
            {
                result += '/';
            }
        }

        result += fileResource.getPath();
        
        return result;
    }
    
    /**
     * Gets an effective base using the array of <code>ResourceSet</code>s,
     * joining their bases with <code>/</code> separators.
     * 
     * @param parentResourceSets
     *            The array of parent <code>ResourceSet</code>s, in
     *            top-down order.
     * @return The effective base.
     */
    private String getEffectiveBase(ResourceSet[] parentResourceSets)
    {
        // With a null array the result is null; an array with no bases gives "".
        String result = null;
        
        if (parentResourceSets != null)
        {
            StringBuilder buffer = new StringBuilder();
            for (ResourceSet parentResourceSet : parentResourceSets)
            {
                String base = parentResourceSet.getBase();
                if (base != null && base.length() > 0)
                {
                    // A base that starts with a separator is appended as is. For example, the
                    // bases "x" and "/y" give "x/y", while "x" and "y" give "x/y" only because a
                    // slash is added.
                    if (!base.startsWith("/") && !base.startsWith("\\") &&
                        buffer.length() > 0)
                    {
                        char c = buffer.charAt(buffer.length() - 1);
                        if (c != '/' && c != '\\')
                        {
                            buffer.append('/');
                        }
                    }
                    
                    buffer.append(base); 
                }
            }

            result = buffer.toString();
            // Backslashes become forward slashes only after joining, so mixed separators are
            // normalized to "/".
            result = result.replace('\\', '/');
        }
        
        return result;
    }
    
}
