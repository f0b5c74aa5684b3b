package com.zaldetra.install.task;

import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores data for InstallationFeaturesHelper.
 * 
 */
class InstallationFeaturesHelperData
{
    /**
     * This member stores the features prepared for installation.
     */
    List<String> installFeatureNames_ = new ArrayList<String>();
    /**
     * This member stores the features prepared for uninstallation.
     */
    List<String> uninstallFeatureNames_ = new ArrayList<String>();
    /**
     * This member stores additional installation padding.  The default
     * padding is 45MB.
     */
    DiskSpace defaultNonFeaturePadding_;
}
