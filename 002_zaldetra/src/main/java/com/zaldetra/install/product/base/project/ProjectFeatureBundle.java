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
 * Contains project feature bundle settings.
 */
public class ProjectFeatureBundle implements PublicallyCloneable<ProjectFeatureBundle>, Iterable<ProjectFeature>
{
    /** The project features. */
    private List<ProjectFeature> projectFeatures_ = new ArrayList<ProjectFeature>();

    /**
     * Returns the {@link ProjectFeature}, for the given id, or null if no {@link ProjectFeature} with
     * the given id exists within the {@link ProjectFeatureBundle}.
     * 
     * @param id the id, for the {@link ProjectFeature} to return.
     * @return the {@link ProjectFeature}, for the given id, or null if no {@link ProjectFeature} with
     * the given id exists within the {@link ProjectFeatureBundle}.
     */
    public ProjectFeature getProjectFeature(final String id)
    {
        ProjectFeature result = null;
        
        // Only the first feature with a matching id is returned, and a null id matches a feature
        // whose id is null.
        for (Iterator<ProjectFeature> iter = getProjectFeatures().iterator(); result == null && iter.hasNext();)
        {
            ProjectFeature current = iter.next();
            
            if (EqualsHelper.nullableEquals(id, current.getID()))
            {
                result = current;
            }
        }
        
        return result;
    }
    
    /**
     * Returns an unmodifiable list of {@link ProjectFeature}.
     * 
     * @return an unmodifiable list of {@link ProjectFeature}.
     */
    public List<ProjectFeature> getProjectFeatures()
    {
        List<ProjectFeature> result = null;
        
        if (projectFeatures_ != null)
        {
            // This view is read-only but follows later changes to the stored list.
            result = Collections.unmodifiableList(projectFeatures_);
        }
        
        return result;
    }
    
    /**
     * Sets the project features.
     * 
     * @param projectFeatures the project features to set.
     */
    public void setProjectFeatures(final List<ProjectFeature> projectFeatures)
    {
        projectFeatures_ = projectFeatures;
    }
    
    /**
     * Adds a {@link ProjectFeature}.
     * 
     * @param projectFeature the {@link ProjectFeature} to add.
     */
    public void addProjectFeature(final ProjectFeature projectFeature)
    {
        // This adds to the stored list directly, so it fails when the setter was given null or an
        // unmodifiable list.
        projectFeatures_.add(projectFeature);
    }

    /**
     * Removes a {@link ProjectFeature}.
     * 
     * @param projectFeature the {@link ProjectFeature} to remove.
     */
    public void removeProjectFeature(final ProjectFeature projectFeature)
    {
        projectFeatures_.remove(projectFeature);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<ProjectFeature> iterator()
    {
        // Unlike the getter, this iterator belongs to the stored list, so its remove call changes
        // the bundle; it throws if the list is null.
        return projectFeatures_.iterator();
    }

    /**
     * Clones.
     * 
     * @return the clone.
     */
    @Override
    public ProjectFeatureBundle clone()
    {
        //  Clone the properties.
        List<ProjectFeature> projectFeatures = CloneHelper.nullableClone(getProjectFeatures());
        
        //  Set the properties.
        ProjectFeatureBundle result = new ProjectFeatureBundle();
        
        result.setProjectFeatures(projectFeatures);
        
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
        
        if (obj != null && obj instanceof ProjectFeatureBundle)
        {
            ProjectFeatureBundle inst = (ProjectFeatureBundle)obj;
            
            List<ProjectFeature> projectFeatures = getProjectFeatures(); 
            List<ProjectFeature> otherProjectFeatures = inst.getProjectFeatures(); 
            
            // Features are compared in list order.
            if (EqualsHelper.nullableEquals(projectFeatures, otherProjectFeatures))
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
        // The hash comes from the printed feature list and changes whenever any feature changes.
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
        buffer.append(",projectFeatures=" + ToStringHelper.toString(getProjectFeatures())); 
        buffer.append("]");
        
        return buffer.toString();
    }
}
