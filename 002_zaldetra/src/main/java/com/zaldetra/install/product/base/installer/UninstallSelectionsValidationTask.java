package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReference;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReferenceMap;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;

import java.util.Iterator;

/**
 * Validates the features selected for uninstall, making sure at least one is
 * selected and that none of them is required by a feature that stays installed.
 */
public class UninstallSelectionsValidationTask extends ValidationTask
{
  
  /**
   * The prefix for all messages used in this class.
   */
  private static final String PREFIX = "uninstallValidation.uninstallSelectionsValidation.";
  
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
  public void performValidation()
  {
    // The steps run in a fixed order: states must be set to UNINSTALLING first, because both
    // dependency checks read those states rather than the builder's selections.
    logProgress(this, DESCRIPTION, PREFIX + "setSelectedFeaturesToUninstallingState", 0);
    setSelectedFeaturesToUninstallingState();
    
    logProgress(this, DESCRIPTION, PREFIX + "areAnyFeaturesSelected", 40);
    boolean result = areAnyFeaturesSelected();
    
    // Each later check runs only if the earlier one passed, so at most one kind of error is
    // reported per run; a failed selection check skips both dependency checks.
    if (result)
    {
      logProgress(this, DESCRIPTION, PREFIX + "checkNoSelectedFeaturesRequiredByInstallingConfiguration", 60);
      result = checkNoSelectedFeaturesRequiredByInstallingConfiguration();
    }

    if (result)
    {
      logProgress(this, DESCRIPTION, PREFIX + "checkNoSelectedFeaturesRequiredByInstalledConfiguration", 80);
      result = checkNoSelectedFeaturesRequiredByInstalledConfiguration();
    }
    
    // The configuration change is published whatever the result, so listeners see the new feature
    // states even when validation fails.
    publishInstallingConfigurationChange(this, "Set uninstall selections", null);
    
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
   * {@inheritDoc}
   */
  @Override
  public String getValidationDisplayMessageBundle()
  {
    return "UninstallerMessages";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getValidationFeature()
  {
    return getBuilder().getProductRootName();
  }

  /**
   * Sets the selected features to uninstalling state.
   */
  private void setSelectedFeaturesToUninstallingState()
  {
    try
    {
      InstallationTaskBuilder builder = getBuilder();
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();

      Iterator<ProductFeature> iter = productFeatureMap.iterator();
      while (iter.hasNext())
      {
        ProductFeature feature = iter.next();
        String featureName = feature.getID();
          
        // A feature is marked UNINSTALLING only if it is both selected and part of this installer;
        // every other feature is reset to its installed state, which clears any UNINSTALLING left
        // over from an earlier pass.
        if (builder.isFeatureActiveForUninstall(featureName) && builder.isFeatureInCurrentInstaller(featureName))
        {
          feature.setState("UNINSTALLING");
        }
        else
        {
          feature.setState(getInstalledFeatureState(featureName));
        }
      }
      
      publishInstallingConfigurationChange(this, "Updated which features are being uninstalled", null);
    }
    catch (Throwable t)
    {
      logThrowable(this, "Failed to set selected features to uninstalling state", null, t);
    }
  }

  /**
   * Determines whether there are any features that have been marked
   * for uninstall.
   * 
   * @return
   *    True if one or more features are marked for uninstall.
   */
  private boolean areAnyFeaturesSelected()
  {
    boolean result = false;
    
    try
    {
      InstallationTaskBuilder builder = getBuilder();
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();

      Iterator<ProductFeature> iter = productFeatureMap.iterator();
      // The loop stops at the first selected feature, so the result is true as soon as one match
      // is found.
      while (iter.hasNext() && !result)
      {
        ProductFeature feature = iter.next();
        String name = feature.getID();
        
        // Features outside the current installer are ignored even if they are flagged active for
        // uninstall.
        if (builder.isFeatureInCurrentInstaller(name))
        {
          result = builder.isFeatureActiveForUninstall(name);
        } 
      }
      
      if (!result)
      {
        addErrorMessage("NO_PRODUCT_FEATURES_SELECTED");
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Failed to are any features selected", null, t);
    }

    return result;
  }
  
  /**
   * Determines whether features selected for uninstall
   * are required by the installing configuration. This check
   * is based on the dependency graph in the new configuration.
   * 
   * @return
   *    True if the selected features are not needed by the
   *    installing configuration.
   */
  private boolean checkNoSelectedFeaturesRequiredByInstallingConfiguration()
  {
    boolean result = true;
   
    try
    {
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();

      Iterator<ProductFeature> iter = productFeatureMap.iterator();
      // All features are scanned without stopping early, so one error is added for every INSTALLED
      // feature that depends on an UNINSTALLING one.
      while (iter.hasNext())
      {
        ProductFeature feature = iter.next();
        String state = feature.getState();
        
        if (state.equals("INSTALLED"))
        {
          ProductFeatureReferenceMap productFeatureReferenceMap = feature.getProductFeatureReferenceMap();
          
          if (productFeatureReferenceMap != null)
          {
            Iterator<ProductFeatureReference> iter2 = productFeatureReferenceMap.iterator();
            while (iter2.hasNext())
            {
              ProductFeatureReference productFeatureReference = iter2.next();
              String type = productFeatureReference.getType();
              
              // Only LOCAL references are checked; references of any other type are never treated
              // as blocking an uninstall.
              if (type.equals("LOCAL"))
              {
                // This assumes the referenced ID is present in the same map; a missing entry
                // throws, and the catch below then returns whatever result had been reached so
                // far.
                ProductFeature dependsOnFeature = productFeatureMap.get(productFeatureReference.getID());
                state = dependsOnFeature.getState();
                
                if (state.equals("UNINSTALLING"))
                {
                  addUninstallingFeatureWithDependentError(dependsOnFeature.getID(), feature.getID());
                  result = false;
                }    
              }
            }
          }
        }   
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Failed to check no selected features required by installing configuration", null, t);
    }
    
    return result;
  }
  
  /**
   * Determines whether features selected for uninstall
   * are required by the currently installed configuration.
   * This check is based on the dependency graph in the installed
   * configuration.
   * 
   * @return
   *    True if the features selected for uninstall are not
   *    required by the currently installed configuration.
   */
  private boolean checkNoSelectedFeaturesRequiredByInstalledConfiguration()
  {
    boolean result = true;
    
    try
    {
      InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
      // With no installed configuration, for example on a first install, there is nothing to check
      // and the result stays true.
      if (installedConfiguration != null)
      {
        ProductFeatureMap installedProductFeatureMap = installedConfiguration.getProductFeatureMap();
        
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        ProductFeatureMap installingProductFeatureMap = installingConfiguration.getProductFeatureMap();
        
        Iterator<ProductFeature> iter = installedProductFeatureMap.iterator();
        while (iter.hasNext())
        {
          ProductFeature feature = iter.next();
          String name = feature.getID();
          String state = feature.getState();
          
          if (state.equals("INSTALLED"))
          {
            // Only features that the installing configuration does not contain are checked here;
            // features it does contain were already covered by the installing-configuration check.
            if (installingProductFeatureMap.get(name) == null)
            {
              ProductFeatureReferenceMap productFeatureReferenceMap = feature.getProductFeatureReferenceMap();
              
              if (productFeatureReferenceMap != null)
              {
                Iterator<ProductFeatureReference> iter2 = productFeatureReferenceMap.iterator();
                while (iter2.hasNext())
                {
                  ProductFeatureReference productFeatureReference = iter2.next();
                  String type = productFeatureReference.getType();
                  String name2 = productFeatureReference.getID();
                  
                  if (type.equals("LOCAL"))
                  {
                    ProductFeature feature2 = installingProductFeatureMap.get(name2);
                    // A dependency that is absent from the installing configuration is skipped,
                    // since it cannot be in UNINSTALLING state there.
                    if (feature2 != null)
                    {
                      state = feature2.getState();
                      if (state.equals("UNINSTALLING"))
                      {
                        addUninstallingFeatureWithDependentError(name2, name);
                        result = false;
                      }
                    }
                  }
                }
              } 
            }
          }
        }
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Failed to check no selected features required by installed configuration", null, t);
    }
    
    return result;
  }
  
  /**
   * Adds an error message for a feature which is being uninstalled and the
   * feature that requires it.
   * 
   * @param uninstallingFeature
   *    The ID of the feature being uninstalled.
   *    
   * @param dependentFeature
   *    The ID of the feature requiring the uninstalling feature.
   */
  private void addUninstallingFeatureWithDependentError(String uninstallingFeature, String dependentFeature)
  {
    // Both IDs are localized before use, so the message shows display names, in the order
    // uninstalling feature first, dependent feature second.
    String uninstallingFeatureName = localizeProductName(uninstallingFeature);   
    String dependentFeatureName = localizeProductName(dependentFeature);

    ResourceArgument arg1 = new ResourceArgument("String", uninstallingFeatureName);
    ResourceArgument arg2 = new ResourceArgument("String", dependentFeatureName);
    
    LocalizationMessage message = new LocalizationMessage("UNINSTALLING_FEATURE_WITH_DEPENDENT");
    message.addResourceArgument(arg1);
    message.addResourceArgument(arg2);
    
    addErrorMessage(message);
  }
}
