package com.zaldetra.install.task;

import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to manage/access the installation media
 * for the current installation.
 */
public final class InstallationMediaHelper
{
    /**
     * This method returns the map of media locations.
     * 
     * @return the Map of media locations
     */
    public static Map<Integer,File> getMediaLocations()
    {
        // Returns the live map of the current context, so changes made to it by callers persist.
        return members().mediaLocations_;
    }
    
    /**
     * This method returns the media location for the specific media number.
     * 
     * @param mediaNumber the media number
     * @return the specific media location
     */
    public static File getMediaLocation(
        Integer mediaNumber)
    {
        // Returns null for a media number that has no location.
        return getMediaLocations().get(mediaNumber);
    }
    
    /**
     * This method sets the media location for the specific media number.
     * 
     * @param mediaNumber the media number
     * @param location the media location
     */
    public static void putMediaLocation(
        Integer mediaNumber,
        File location)
    {
        // Putting a number that is already present replaces its earlier location.
        getMediaLocations().put(mediaNumber, location);
    }
    
    /**
     * This method removes the specific media location.
     * 
     * @param mediaNumber the media number
     * @return the removed media File object
     */
    public static File removeMediaLocation(
        Integer mediaNumber)
    {
        return getMediaLocations().remove(mediaNumber);
    }
    
    /**
     * This method clears out all the media locations.
     */
    public static void clearMediaLocations()
    {
        members().mediaLocations_.clear();
    }
    
    public static void registerContextLocator(ContextLocator locator)
    {
        locator_ = locator;
    }

    /*
     * Private static members.
     */
    private InstallationMediaHelper() {}
    private static ContextLocator locator_ = new SingleContextLocator();
    private static InstallationMediaHelperData members()
    {
        // Media locations are kept separately for each context; see
        // InstallationFeaturesHelper.members().
        Object context = locator_.findContext();
        if (!members_.containsKey(context))
        {
            members_.put(context, new InstallationMediaHelperData());
        }
        return members_.get(context);
    }
    private static Map<Object,InstallationMediaHelperData> members_ =
        Collections.synchronizedMap(new HashMap<Object,InstallationMediaHelperData>());
    static
    {
        // Pre-creates the entry for the null (default) context.
        members_.put(null, new InstallationMediaHelperData());
    }

}
