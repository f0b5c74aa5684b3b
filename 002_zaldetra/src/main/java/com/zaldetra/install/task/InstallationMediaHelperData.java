package com.zaldetra.install.task;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class stores data for InstallationMediaHelper.
 * 
 */
class InstallationMediaHelperData
{
    /**
     * This member stores the map of media locations.
     */
    Map<Integer,File> mediaLocations_;
    
    {
        // Initialized in every instance so that the map is never null.
        mediaLocations_ = new HashMap<Integer,File>();
    }
}
