package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Prepares the uninstaller for the uninstall process to begin.
 */
public class UninstallSetupInstallationTask extends BusinessTask
{
  /**
   * The prefix for all messages used in this class.
   */
  private static final String PREFIX = "uninstallSetup.uninstallSetup.";
  
  /**
   * The string for the description of what this task does.
   */
  private static final String DESCRIPTION = PREFIX + "description";
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean skipOnFeatureInstallFailure()
  {
    return false;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean conditionsMet()
  {
    return true;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void execute()
  {
    logProgress(this, DESCRIPTION, PREFIX + "setActiveForUninstall", 0);
    // Every feature is cleared first so that command-line selections, applied next, start from a
    // known inactive state.
    setAllFeaturesActiveForUninstall(false);
    
    logProgress(this, DESCRIPTION, PREFIX + "dealWithCommandLineUninstallSelections", 50);
    dealWithCommandLineUninstallSelections();

    logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getMessageBundle()
  {
    return "ProgressMessages";
  }
  
  /**
   * Sets each feature in the installing configuration to active for uninstall
   * and removes features that are not installed from the installing configuration.
   * 
   * @param whether
   *    Whether to set it active or not.
   */
  protected void setAllFeaturesActiveForUninstall(boolean whether)
  {
    try
    {
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      ProductFeatureMap map = installingConfiguration.getProductFeatureMap();
      Iterator<ProductFeature> iter = map.iterator();
      InstallationTaskBuilder builder = getBuilder();
      
      List<ProductFeature> removingFeatures = new ArrayList<ProductFeature>();
      
      while (iter.hasNext())
      {
        ProductFeature feature = iter.next();
        String name = feature.getID();

        // NOT_INSTALLING features are only collected during the scan and removed afterwards, so
        // the map is never changed while its iterator is in use.
        if (getInstalledFeatureState(name).equals("NOT_INSTALLING"))
        {
          removingFeatures.add(feature);
        }
        else
        {
          // Each feature is set in its own try, so one failing feature does not stop the rest from
          // being cleared.
          try
          {
            builder.setFeatureActiveForUninstall(name, whether, false);
          }
          catch (Throwable t)
          {
            // Failures for single features are ignored
          }
        }
      }
      
      String productRoot = builder.getProductRootName();
      // The product root is set separately, since it is not necessarily an entry in the feature
      // map.
      builder.setFeatureActiveForUninstall(productRoot, whether, false);
      
      // Remove non-installed features from consideration in the product feature map
      iter = removingFeatures.iterator();
      while (iter.hasNext())
      {
        map.remove(iter.next());
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Failed to set all features active for uninstall", null, t);
    }
  }
  
  /**
   * Gets the list of features to uninstall that was (potentially) passed in on
   * startup and marks those features active for uninstall.
   */
  private void dealWithCommandLineUninstallSelections()
  {
    try
    {
      List<String> uninstallFeatures = InstallationFeaturesHelper.getUninstallFeatures();
      
      // A null or empty list leaves the interactive selections unchanged.
      if (uninstallFeatures != null && uninstallFeatures.size() > 0)
      {
        InstallationTaskBuilder builder = getBuilder();  
        String productRootName = builder.getProductRootName();
        
        // Set all features inactive
        builder.setFeatureActiveForUninstall(productRootName, false, true);
        
        Iterator<String> iter = uninstallFeatures.iterator();
        while (iter.hasNext())
        {
          String featureName = iter.next();
          
          // The product root is the only name set with the third argument true, the same flag used
          // to clear every feature above; other features are set with false.
          if (featureName.equals(productRootName))
          {
            // Set product root active
            builder.setFeatureActiveForUninstall(featureName, true, true);
          }
          else if (builder.isFeatureInCurrentInstaller(featureName))
          {
            // Set feature active
            builder.setFeatureActiveForUninstall(featureName, true, false);
          }
          else
          {
            // An unknown name is only logged as a warning; the remaining names are still
            // processed.
            logWarningMessage(this, "Feature specified on startup was not found", featureName);
          }
        }
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Failed to deal with command line uninstall selections", null, t);
    }
  }
}
