/*
 * Keeps an ordered collection of platforms with no two equal entries: add first removes any
 * platform equal to the new one, then appends the new one at the end. Reads go through a read-only
 * view, and clone passes a copy of each platform through add.
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OsPlatforms implements PublicallyCloneable<OsPlatforms>, Iterable<OsPlatform>
{
    private List<OsPlatform> osPlatforms_;
    
    public OsPlatforms()
    {
        osPlatforms_ = new ArrayList<OsPlatform>();
    }

    public void reset()
    {
        osPlatforms_.clear();
    }

    public Iterator<OsPlatform> iterator()
    {
        return getOsPlatforms().iterator();
    }
    
    public List<OsPlatform> getOsPlatforms()
    {
        List<OsPlatform> result = null;
        if (osPlatforms_ != null)
            result = Collections.unmodifiableList(osPlatforms_);
        return result;
    }
    
    /**
     * Replaces rather than duplicates. Because OsPlatform.equals ignores the script method flag, a
     * platform that differs from an existing one only in that flag replaces it and moves to the
     * end of the list.
     */
    public void add(OsPlatform platform)
    {
        remove(platform);
        osPlatforms_.add(platform);
    }
    
    public void remove(OsPlatform platform)
    {
        // List.remove drops the first element equal to the argument; a platform that is absent
        // leaves the list unchanged.
        if (osPlatforms_.contains(platform) == true)
            osPlatforms_.remove(platform);
    }
    
    public OsPlatforms clone()
    {
        OsPlatforms result = new OsPlatforms();
        Iterator<OsPlatform> iter = iterator();
        while (iter.hasNext() == true)
        {
            OsPlatform current = iter.next();
            result.add(CloneHelper.nullableClone(current));
        }

        return result;
    }
    
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null &&
            obj instanceof OsPlatforms == true)
        {
            OsPlatforms osPlatforms = (OsPlatforms)obj;
            List<OsPlatform> platforms = getOsPlatforms();
            List<OsPlatform> otherPlatforms = osPlatforms.getOsPlatforms();
            if (EqualsHelper.nullableEquals(platforms, otherPlatforms))
                result = true;
        }
        return result;
    }
    
    public int hashCode()
    {
        // Hash code follows toString, which lists each platform's string form in order.
        return toString().hashCode();
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(getOsPlatforms()));
        result.append("]");
        return result.toString();   
    }
}
