package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Contains project feature settings.
 */
public class ProjectFeature implements PublicallyCloneable<ProjectFeature>
{
    /** The feature id. */
    private String id_;
    
    /** The project component references. */
    private List<ProjectComponentReference> projectComponentReferences_ =
        new ArrayList<ProjectComponentReference>();

    /** Returns the feature id. */
    public String getID()
    {
        return id_;
    }
    
    /** Sets the feature id. */
    public void setID(final String id)
    {
        id_ = id;
    }
    
    /**
     * Returns the {@link ProjectComponentReference}, for the given id, or null if no {@link ProjectComponentReference} 
     * with the given id exists within the {@link ProjectFeature}.
     * 
     * @param id the id, for the {@link ProjectComponentReference} to return.
     * @return the {@link ProjectComponentReference}, for the given id, or null if no {@link ProjectComponentReference} 
     * with the given id exists within the {@link ProjectFeature}.
     */
    public ProjectComponentReference getProjectComponentReference(final String id)
    {
        ProjectComponentReference result = null;
        
        // The loop stops at the first match, so if ids repeat only the earliest reference is
        // returned; a null id matches a reference whose id is null.
        for (Iterator<ProjectComponentReference> iter = getProjectComponentReferences().iterator();
            result == null && iter.hasNext();)
        {
            ProjectComponentReference current = iter.next();
            
            // getProjectComponentReferences returns null when the list is null, so this lookup
            // throws in that case.
            if (EqualsHelper.nullableEquals(id, current.getID()))
            {
                result = current;
            }
        }
        
        return result;
    }
    
    /**
     * Returns an unmodifiable list of {@link ProjectComponentReference}.
     * 
     * @return an unmodifiable list of {@link ProjectComponentReference}.
     */
    public List<ProjectComponentReference> getProjectComponentReferences()
    {
        List<ProjectComponentReference> result = null;
        
        // The list is null only after a null is passed to the setter; callers must then handle a
        // null return.
        if (projectComponentReferences_ != null)
        {
            // The view is read-only but live, so later add or remove calls are visible through it.
            result = Collections.unmodifiableList(projectComponentReferences_);
        }
        
        return result;
    }
    
    /**
     * Sets the project component references.
     * 
     * @param projectComponentReferences the project component references to set.
     */
    public void setProjectComponentReferences(
        final List<ProjectComponentReference> projectComponentReferences)
    {
        projectComponentReferences_ = projectComponentReferences;
    }
    
    /**
     * Adds a {@link ProjectComponentReference}.
     * 
     * @param projectComponentReference the {@link ProjectComponentReference} to add.
     */
    public void addProjectComponentReference(
        final ProjectComponentReference projectComponentReference)
    {
        // Adding goes straight to the stored list, so it fails if the setter was given null or an
        // unmodifiable list.
        projectComponentReferences_.add(projectComponentReference);
    }
    
    /**
     * Removes a {@link ProjectComponentReference}.
     * 
     * @param projectComponentReference the {@link ProjectComponentReference} to remove.
     */
    public void removeProjectComponentReference(
        final ProjectComponentReference projectComponentReference)
    {
        // Removal relies on ProjectComponentReference.equals, so an equal but distinct instance is
        // removed too, and only its first occurrence.
        projectComponentReferences_.remove(projectComponentReference);
    }
    
    /**
     * Clones.
     * 
     * @return the clone.
     */
    @Override
    public ProjectFeature clone()
    {
        //  Clone the properties.
        String id = CloneHelper.nullableClone(getID());
        // Cloning the read-only view produces a list that the clone can add to; a null list stays
        // null.
        List<ProjectComponentReference> projectComponentReferences = 
            CloneHelper.nullableClone(getProjectComponentReferences());
        
        //  Set the properties.
        ProjectFeature result = new ProjectFeature();
        
        result.setID(id);
        result.setProjectComponentReferences(projectComponentReferences);
        
        return result;
    }
    
    /**
     * Overriding equals method to return true if the parameter is equivalent.
     * 
     * @param obj the object to test.
     * @return true if the parameter is equivalent, otherwise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if (obj != null && obj instanceof ProjectFeature)
        {
            ProjectFeature inst = (ProjectFeature)obj;
            
            String id = getID();
            String otherId = inst.getID();
            List<ProjectComponentReference> projectComponentReferences = getProjectComponentReferences(); 
            List<ProjectComponentReference> otherProjectComponentReferences = inst.getProjectComponentReferences(); 
            
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(projectComponentReferences, otherProjectComponentReferences))
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Returns an integer hash code for this object.
     * 
     * @return an integer hash code for this object.
     */
    @Override
    public int hashCode()
    {
        // Because the hash comes from toString, which prints the references in order, two features
        // with the same references in a different order get different hashes and do not compare
        // equal.
        return toString().hashCode();
    }
    
    /**
     * String representation of the members of this class.
     * 
     * @return a string of parameters of this class.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        
        buffer.append("["); 
        buffer.append("class=" + getClass().getName());
        buffer.append(",id=" + getID()); 
        buffer.append(",projectComponentReferences=" + ToStringHelper.toString(getProjectComponentReferences())); 
        buffer.append("]");
        
        return buffer.toString();
    }
}
