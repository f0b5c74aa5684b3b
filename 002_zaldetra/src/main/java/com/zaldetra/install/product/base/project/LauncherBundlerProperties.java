/*
 * Holds four independent string lists, platforms, architectures, Linux distributions and locales,
 * each with the same getter, setter, add and remove pattern. Getters hand out read-only views or
 * null, setters store the given list, and add and remove change the stored list, with add creating
 * it when it is null. clone, equals and toString all read the lists through the getters, so they
 * see the same view-or-null values a caller would.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package-private, so only code in this package can create or use it.
 */
class LauncherBundlerProperties implements PublicallyCloneable<LauncherBundlerProperties>
{
    public LauncherBundlerProperties()
    {

    }
    
    /**
     * Returns a read-only view backed by the stored list, so later adds and removes show through
     * it, and modifying the view throws UnsupportedOperationException. Null comes back only after
     * setPlatforms(null), since the field starts as an empty list.
     */
    public List<String> getPlatforms()
    {
        List<String> result = null;
        if (platforms_ != null)
        {
            result = Collections.unmodifiableList(platforms_);
        }        
        return result;
    }
    
    public void setPlatforms(List<String> platforms)
    {
        // Keeps the given list itself rather than a copy, so later changes the caller makes to
        // that list show up here; null is accepted.
        platforms_ = platforms;
    }
    
    public boolean addPlatform(String platform)
    {
        // A null list, left by setPlatforms(null), is replaced by a new ArrayList here; on that
        // list duplicates are kept, so adding the same value twice stores two entries and returns
        // true both times.
        if (platforms_ == null)
        {
            platforms_ = new ArrayList<String>();
        }
        return platforms_.add(platform);
    }
    
    /**
     * List.remove(Object) drops only the first equal entry, so a value added twice needs two
     * calls; returns false when nothing matched or the list is null.
     */
    public boolean removePlatform(String platform)
    {
        boolean result = false;
        if (platforms_ != null)
        {
            result = platforms_.remove(platform);
        }
        return result;
    }
    
    /**
     * Same view-or-null rule as getPlatforms, applied to the architectures list.
     */
    public List<String> getArchitectures()
    {
        List<String> result = null;
        if (architectures_ != null)
        {
            result = Collections.unmodifiableList(architectures_);
        }        
        return result;
    }
    
    public void setArchitectures(List<String> architectures)
    {
        architectures_ = architectures;
    }
    
    public boolean addArchitecture(String architecture)
    {
        // Same lazy creation as addPlatform: after setArchitectures(null) the first add starts a
        // fresh empty list.
        if (architectures_ == null)
        {
            architectures_ = new ArrayList<String>();
        }
        return architectures_.add(architecture);
    }
    
    public boolean removeArchitecture(String architecture)
    {
        boolean result = false;
        if (architectures_ != null)
        {
            result = architectures_.remove(architecture);
        }
        return result;
    }
    
    /**
     * Read-only view of the Linux distributions, or null only after setLinuxDistributions(null).
     */
    public List<String> getLinuxDistributions()
    {
        List<String> result = null;
        if (linuxDistributions_ != null)
        {
            result = Collections.unmodifiableList(linuxDistributions_);
        }        
        return result;
    }
    
    public void setLinuxDistributions(List<String> linuxDistributions)
    {
        linuxDistributions_ = linuxDistributions;
    }
    
    public boolean addLinuxDistribution(String linuxDistribution)
    {
        if (linuxDistributions_ == null)
        {
            linuxDistributions_ = new ArrayList<String>();
        }
        return linuxDistributions_.add(linuxDistribution);
    }
    
    public boolean removeLinuxDistribution(String linuxDistribution)
    {
        // Returns false without any change when the list is null, just like the other remove
        // methods.
        boolean result = false;
        if (linuxDistributions_ != null)
        {
            result = linuxDistributions_.remove(linuxDistribution);
        }
        return result;
    }
    
    /**
     * Read-only view of the locales, or null only after setLocales(null).
     */
    public List<String> getLocales()
    {
        List<String> result = null;
        if (locales_ != null)
        {
            result = Collections.unmodifiableList(locales_);
        }        
        return result;
    }
    
    public void setLocales(List<String> locales)
    {
        locales_ = locales;
    }
    
    public boolean addLocale(String locale)
    {
        if (locales_ == null)
        {
            locales_ = new ArrayList<String>();
        }
        return locales_.add(locale);
    }
    
    public boolean removeLocale(String locale)
    {
        boolean result = false;
        if (locales_ != null)
        {
            result = locales_.remove(locale);
        }
        return result;
    }
    
    @Override
    public LauncherBundlerProperties clone()
    {
        // Each list is read through its getter, so CloneHelper receives the read-only view, or
        // null when that list was set to null.
        List<String> platforms = CloneHelper.nullableCloneString(getPlatforms());
        List<String> architectures = CloneHelper.nullableCloneString(getArchitectures());
        List<String> linuxDistributions = CloneHelper.nullableCloneString(getLinuxDistributions());
        List<String> locales = CloneHelper.nullableCloneString(getLocales());
        
        // The new instance starts with four empty lists, and each setter replaces its list with
        // whatever copy was made, including null.
        LauncherBundlerProperties result = new LauncherBundlerProperties();
        result.setPlatforms(platforms);
        result.setArchitectures(architectures);
        result.setLinuxDistributions(linuxDistributions);
        result.setLocales(locales);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if (obj != null && obj instanceof LauncherBundlerProperties)
        {
            LauncherBundlerProperties launcherBundlerProperties = (LauncherBundlerProperties)obj;
            
            List<String> platforms = getPlatforms();
            List<String> otherPlatforms = launcherBundlerProperties.getPlatforms();
            List<String> architectures = getArchitectures();
            List<String> otherArchitectures = launcherBundlerProperties.getArchitectures();
            List<String> linuxDistributions = getLinuxDistributions();
            List<String> otherLinuxDistributions = launcherBundlerProperties.getLinuxDistributions();
            List<String> locales = getLocales();
            List<String> otherLocales = launcherBundlerProperties.getLocales();

            // All four lists must match for equality; they are compared as the getters' views,
            // whose equals defers to the stored lists.
            if (EqualsHelper.nullableEquals(platforms, otherPlatforms) &&
                EqualsHelper.nullableEquals(architectures, otherArchitectures) &&
                EqualsHelper.nullableEquals(linuxDistributions, otherLinuxDistributions) &&
                EqualsHelper.nullableEquals(locales, otherLocales))
            {
                result = true;
            }
        }        
        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash is taken from the toString text, which covers the same four lists equals
        // compares.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // The class name leads the text, so output from another class never matches this one's.
        result.append("class=" + getClass().getName());
        result.append(",platforms=" + ToStringHelper.toString(getPlatforms()));
        result.append(",architectures=" + ToStringHelper.toString(getArchitectures()));
        result.append(",linuxDistributions=" + ToStringHelper.toString(getLinuxDistributions()));
        result.append(",locales=" + ToStringHelper.toString(getLocales()));
        result.append("]");
        return result.toString();
    }
    
    /**
     * Each list starts empty, so getters return empty views rather than null until a setter passes
     * null.
     */
    private List<String> platforms_ = new ArrayList<String>();
    private List<String> architectures_ = new ArrayList<String>();
    private List<String> linuxDistributions_ = new ArrayList<String>();
    private List<String> locales_ = new ArrayList<String>();
}
