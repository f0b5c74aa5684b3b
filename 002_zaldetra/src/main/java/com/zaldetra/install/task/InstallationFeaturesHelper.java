package com.zaldetra.install.task;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;
import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to manage/access specific installation
 * features.  It performs actions on the
 * products as the products are being installed,
 * upgraded or uninstalled.
 * 
 * @see ProductFeature
 */
public final class InstallationFeaturesHelper
{
    /**
     * This method adds an install feature by feature ID.
     * 
     * @param feature the feature ID
     */
    public static void addInstallFeature(
        String feature)
    {
        // The list is shared per context and allows duplicates, so adding the same ID twice stores
        // it twice.
        getInstallFeatures().add(feature);
    }
    
    /**
     * This method removes an install feature by feature ID.
     * 
     * @param feature the feature ID
     */
    public static void removeInstallFeature(
        String feature)
    {
        // List.remove(Object) drops only the first matching entry, so a duplicated ID needs one
        // removal per copy.
        getInstallFeatures().remove(feature);
    }
    
    /**
     * This method gets the List of install features
     * modified using addInstallFeature and removeInstallFeature.
     * 
     * @return the List of install feature IDs
     */
    public static List<String> getInstallFeatures()
    {
        // Returns the live list of the current context rather than a copy, so callers that change
        // it change the shared state.
        return members().installFeatureNames_;
    }
    
    /**
     * This method clears the List of install features
     * modified using addInstallFeature and removeInstallFeature.
     */
    public static void clearInstallFeatures()
    {
        members().installFeatureNames_.clear();
    }

    /**
     * This method adds an uninstall feature by feature ID.
     * 
     * @param feature the feature ID
     */
    public static void addUninstallFeature(
        String feature)
    {
        getUninstallFeatures().add(feature);
    }
    
    /**
     * This method removes an uninstall feature by feature ID.
     * 
     * @param feature the feature ID
     */
    public static void removeUninstallFeature(
        String feature)
    {
        getUninstallFeatures().remove(feature);
    }
    
    /**
     * This method gets the List of uninstall features
     * modified using addUninstallFeature and removeUninstallFeature.
     * 
     * @return the List of uninstall feature IDs
     */
    public static List<String> getUninstallFeatures()
    {
        return members().uninstallFeatureNames_;
    }
    
    /**
     * This method clears the List of uninstall features
     * modified using addUninstallFeature and removeUninstallFeature.
     */
    public static void clearUninstallFeatures()
    {
        members().uninstallFeatureNames_.clear();
    }
    
    /**
     * This method checks the passed in configuration for any
     * product features that are not uninstalled.
     * 
     * @param existing existing configuration 
     * @return true if there are existing features
     */
    public static boolean hasInstalledFeatures(
        InstallationTaskConfiguration existing)
    {
        // Stays false for a null configuration, a null feature map or an empty map.
        boolean installedFeatures = false;
        /*
         * Safety check...
         */
        if (existing != null)
        {
            ProductFeatureMap featureMap = existing.getProductFeatureMap();
            /*
             * Safety check...
             */
            if (featureMap != null)
            {
                Iterator<ProductFeature> iter = featureMap.iterator();
                /*
                 * Iterate through all features.
                 */
                while (iter.hasNext() && !installedFeatures)
                {
                    ProductFeature feature = iter.next();
                    String state = feature.getState();
                    /*
                     * Check for feature state.
                     */
                    if (!state.equals("UNINSTALLED")
                        && !state.equals("NOT_INSTALLING"))
                    {
                        installedFeatures = true;
                    }
                }
            }
        }
        return installedFeatures;
    }
    
    /**
     * This method checks if the given feature name is installing.
     * 
     * @param featureName feature name to check if installing
     * @param installing this should represent the passed in configuration
     * @return true if the feature is installing
     */
    public static boolean isFeatureInstalling(
        String featureName,
        InstallationTaskConfiguration installing)
    {
        boolean isInstalling = false;
        /*
         * Safety check...
         */
        if (installing != null)
        {
            // The lookup goes through getProductFeature, so this method does not check the feature
            // map for null the way hasInstalledFeatures does.
            ProductFeature feature = installing.getProductFeature(featureName);
            /*
             * Safety check...
             */
            if (feature != null)
            {
                String state = feature.getState();
                /*
                 * Check for feature state.
                 */
                if (EqualsHelper.nullableEquals(state, "INSTALLING"))
                {
                    isInstalling = true;
                }
            }
        }
        return isInstalling;
    }
    
    /**
     * This method checks if the given feature name is upgrading.
     * 
     * @param featureName feature name to check if upgrading
     * @param installing this should represent the passed in configuration
     * @return true if the feature is upgrading
     */
    public static boolean isFeatureUpgrading(
        String featureName,
        InstallationTaskConfiguration installing)
    {
        boolean isUpgrading = false;
        /*
         * Safety check...
         */
        if (installing != null)
        {
            ProductFeature feature = installing.getProductFeature(featureName);
            /*
             * Safety check...
             */
            if (feature != null)
            {
                String state = feature.getState();
                /*
                 * Check for feature state.
                 */
                if (EqualsHelper.nullableEquals(state, "UPGRADING"))
                {
                    isUpgrading = true;
                }
            }
        }
        return isUpgrading;
    }
    
    /**
     * This method checks if the given feature name is uninstalling.
     * 
     * @param featureName feature name to check if uninstalling
     * @param uninstalling this should represent the passed in configuration
     * @return true if the feature is uninstalling
     */
    public static boolean isFeatureUninstalling(
        String featureName,
        InstallationTaskConfiguration uninstalling)
    {
        boolean isUninstalling = false;
        /*
         * Safety check...
         */
        if (uninstalling != null)
        {
            ProductFeature feature = uninstalling.getProductFeature(featureName);
            /*
             * Safety check...
             */
            if (feature != null)
            {
                String state = feature.getState();
                /*
                 * Check for feature state.
                 */
                if (EqualsHelper.nullableEquals(state, "UNINSTALLING"))
                {
                    isUninstalling = true;
                }
            }
        }
        return isUninstalling;
    }
    
    /**
     * This method checks if the given feature name is installed.
     * 
     * @param featureName feature name to check if installed
     * @param installedConfig this should represent an installed configuration
     * @return true if the feature is installed
     */
    public static boolean isFeatureInstalled(
        String featureName,
        InstallationTaskConfiguration installedConfig)
    {
        boolean isInstalled = false;
        /*
         * Safety check...
         */
        if (installedConfig != null)
        {
            ProductFeature feature = installedConfig.getProductFeature(featureName);
            /*
             * Safety check...
             */
            if (feature != null)
            {
                String state = feature.getState();
                /*
                 * Check for feature state.
                 */
                if (EqualsHelper.nullableEquals(state, "INSTALLED"))
                {
                    isInstalled = true;
                }
                else if (EqualsHelper.nullableEquals(state, "INSTALLING"))
                {
                    isInstalled = true;
                }
                else if (EqualsHelper.nullableEquals(state, "UPGRADING"))
                {
                    isInstalled = true;
                }
            }
        }
        return isInstalled;
    }
    
    /**
     * This method returns the state of the installed feature.
     * By default the state is NOT_INSTALLING.
     * 
     * @param featureName feature name to get installed state
     * @param installedConfig this should represent an installed configuration
     * @return the state of the installed feature
     */
    public static String getInstalledFeatureState(
        String featureName,
        InstallationTaskConfiguration installedConfig)
    {
        String state = null;
        /*
         * Set default state.
         */
        state = "NOT_INSTALLING";
        /*
         * Safety check...
         */
        if (installedConfig != null)
        {
            ProductFeature feature = installedConfig.getProductFeature(featureName);
            /*
             * Safety check...
             */
            if (feature != null)
            {
                state = feature.getState();
            }
        }
        return state;
    }
    
    /**
     * This method returns the default non-feature padding.
     * 
     * @return the default non-feature padding
     */
    public static DiskSpace getDefaultNonFeaturePadding()
    {
        // The 45MB default is created lazily for each context, so setting null makes the next call
        // create it again.
        if (members().defaultNonFeaturePadding_ == null)
        {
            members().defaultNonFeaturePadding_ = new DiskSpace("45MB"); //$NON-NLS-1$
        }
        return members().defaultNonFeaturePadding_;
    }
    
    /**
     * This method sets the default non-feature padding.
     * 
     * @param nonFeaturePadding the default non-feature padding
     */
    public static void setDefaultNonFeaturePadding(
        DiskSpace nonFeaturePadding)
    {
        members().defaultNonFeaturePadding_ = nonFeaturePadding;
    }
    
    /**
     * This method returns the required disk space based on the specified
     * existing feature configuration and new feature configuration.  The
     * default non-feature padding (45MB unless changed) is used as padding.
     * 
     * @param existingConfiguration the existing feature configuration 
     * @param newConfiguration the new feature configuration
     * @return the required disk space given the feature configurations
     * 
     * @see #getDefaultNonFeaturePadding()
     * @see #getRequiredDiskSpace(InstallationTaskConfiguration, InstallationTaskConfiguration, DiskSpace)
     */
    public static DiskSpace getRequiredDiskSpace(
        InstallationTaskConfiguration existingConfiguration,
        InstallationTaskConfiguration newConfiguration)
    {
        return getRequiredDiskSpace(existingConfiguration, newConfiguration, getDefaultNonFeaturePadding());
    }
    
    /**
     * This method returns the required disk space based on the specified
     * existing feature configuration and new feature configuration.  The
     * non-feature padding is used as padding if the existing feature
     * configuration is new.
     * 
     * @param existingConfiguration the existing feature configuration 
     * @param newConfiguration the new feature configuration
     * @param nonFeaturePadding the padding used if the existing feature
     * configuration is new (no existing features available)
     * @return the required disk space given the feature configurations
     */
    public static DiskSpace getRequiredDiskSpace(
        InstallationTaskConfiguration existingConfiguration,
        InstallationTaskConfiguration newConfiguration,
        DiskSpace nonFeaturePadding)
    {
        // Features in any state other than INSTALLING or UPGRADING add nothing to the total.
        DiskSpace requiredDiskSpace = new DiskSpace(0L);
        /*
         * Safety check...
         */
        if (newConfiguration != null)
        {
            ProductFeatureMap featureMap = newConfiguration.getProductFeatureMap();
            // Unlike the existing configuration, the map of the new configuration is not checked
            // for null.
            Iterator<ProductFeature> iter = featureMap.iterator();
            /*
             * Iterate through each of the features and add
             * the required disk space for that feature.
             */
            while (iter.hasNext())
            {
                ProductFeature feature = iter.next();
                String name = feature.getID();
                String state = feature.getState();
                DiskSpace diskSpace = feature.getRequiredDiskSpace().getSize();
                /*
                 * Check for installing / upgrading.
                 */
                if (state.equals("INSTALLING"))
                {
                    requiredDiskSpace = requiredDiskSpace.add(diskSpace);
                }
                else if (state.equals("UPGRADING"))
                {
                    boolean backupOnUpgrade = feature.getBackupOnUpgrade();
                    /*
                     * Only add a amount for backup on upgrade if
                     * backup on upgrade is enabled.
                     */
                    if (backupOnUpgrade)
                    {
                        DiskSpace backup = feature.getRequiredDiskSpace("backup").getSize();
                        diskSpace = diskSpace.add(backup);
                    }
                    // An upgrade only costs its growth: new size plus any backup minus the
                    // installed size. For example, 100MB new plus 20MB backup with 150MB installed
                    // gives -30MB, which offsets the other features.
                    diskSpace = diskSpace.subtract(getInstalledSize(name, existingConfiguration));
                    requiredDiskSpace = requiredDiskSpace.add(diskSpace);
                }
            } // End while
        } // End if (newConfiguration != null)
        /*
         * Add the non-feature padding when there are
         * no existing features.
         */
        if (existingConfiguration == null
            || existingConfiguration.getProductFeatureMap() == null
            || existingConfiguration.getProductFeatureMap().size() == 0)
        {
            requiredDiskSpace = requiredDiskSpace.add(nonFeaturePadding);
        }
        /*
         * Don't allow the required disk space to reflect
         * a negative number.
         */
        if (requiredDiskSpace.getSize() < 0L)
        {
            requiredDiskSpace.setSize(0L);
        }
        return requiredDiskSpace;
    }
    
    /**
     * This method returns the current installation size for the specific
     * feature.  Note that in order for this to be set, the configuration
     * needs to be saved with all appropriate feature disk space sizes.
     * 
     * @param featureName the feature name
     * @param installedConfig the installed configuration
     * @return the installed size
     */
    public static DiskSpace getInstalledSize(
        String featureName,
        InstallationTaskConfiguration installedConfig)
    {
        // Zero is returned whenever the configuration, its map or the feature is missing, so an
        // upgrade then subtracts nothing.
        DiskSpace size = new DiskSpace(0L);
        /*
         * Safety check...
         */
        if (installedConfig != null)
        {
            ProductFeatureMap featureMap = installedConfig.getProductFeatureMap();
            /*
             * Safety check...
             */
            if (featureMap != null)
            {
                ProductFeature feature = featureMap.get(featureName);
                /*
                 * Safety check...
                 */
                if (feature != null)
                {
                    /*
                     * Default space.
                     */
                    String mode = feature.getRequiredDiskSpaceMode();
                    // A feature without a disk space mode falls back to the "default" entry.
                    if (mode == null)
                    {
                        mode = "default";
                    }
                    size = feature.getRequiredDiskSpace(mode).getSize();
                }
            }
        }
        return size;
    }
    
    /**
     * Replacing the locator changes which context's data every later call sees; data already
     * stored under other contexts stays in the map.
     */
    public static void registerContextLocator(ContextLocator locator)
    {
        locator_ = locator;
    }

    /*
     * Private static members.
     */
    private InstallationFeaturesHelper() {}
    private static ContextLocator locator_ = new SingleContextLocator();
    private static InstallationFeaturesHelperData members()
    {
        // Per-context state: each context key gets its own data object the first time it is used.
        Object context = locator_.findContext();
        // The containsKey-then-put pair is not a single atomic step, even though each map call on
        // its own is synchronized.
        if (!members_.containsKey(context))
        {
            members_.put(context, new InstallationFeaturesHelperData());
        }
        return members_.get(context);
    }
    /**
     * HashMap accepts a null key, and null is the default context.
     */
    private static Map<Object,InstallationFeaturesHelperData> members_ =
        Collections.synchronizedMap(new HashMap<Object,InstallationFeaturesHelperData>());
    static
    {
        // Pre-creates the entry for the null (default) context.
        members_.put(null, new InstallationFeaturesHelperData());
    }

}
