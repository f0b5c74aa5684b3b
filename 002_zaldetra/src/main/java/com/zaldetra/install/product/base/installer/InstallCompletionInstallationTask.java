/*
 * Finishes an installation by reconciling the configuration being installed with the one already
 * on disk, recording the result in the product registry, and persisting the final configuration
 * into the install directory. execute runs a fixed sequence of private steps and reports progress
 * between them, from 0 to 100. Most steps catch and log their own Throwable, so one failing step
 * does not stop the later ones. Steps share state through the inherited installing and installed
 * configurations, the builder and the product registry. The order matters: feature states are
 * rewritten to INSTALLED before the configuration is saved and before the reboot check reads them.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFileHelper;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectFeatureBundle;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.DeleteTempLeftoversTaskAction;
import com.zaldetra.install.task.InstallationCompletionHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

public class InstallCompletionInstallationTask extends BusinessTask
{
   /**
    * Every progress key is built as PREFIX plus a step name. For example, the last step reports
    * installCompletion.installCompletion.complete.
    */
   private static final String PREFIX = "installCompletion.installCompletion.";
   private static final String DESCRIPTION = PREFIX + "description";

   public boolean skipOnFeatureInstallFailure()
   {
      return false;
   }

   public boolean conditionsMet()
   {
      return true;
   }

   /**
    * Runs the completion steps in a fixed order. The merge must come before the registry update
    * and the state rewrite, because those steps read the merged feature map. generateOptionsFile
    * sends no progress message of its own, so the bar jumps from 60 to 70 around it.
    * logInstallSummary is the only step without its own catch, so an exception there ends execute
    * before the 100 progress message is sent.
    */
   public void execute()
   {
      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "mergeInstalledConfiguration",
                  0);
      mergeInstalledConfiguration();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "updateProductRegistry",
                  20);
      updateProductRegistry();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "setActiveFeaturesToInstalled",
                  40);
      setActiveFeaturesToInstalled();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "setProductHome",
                  60);
      setProductHome();

      generateOptionsFile();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "saveInstalledConfiguration",
                  70);
      saveInstalledConfiguration();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "runCompletionActions",
                  75);
      runCompletionActions();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "deleteTempLeftovers",
                  80);
      deleteTempLeftovers();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "determineIfRebootIsRequired",
                  90);
      determineIfRebootIsRequired();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "logInstallSummary",
                  95);
      logInstallSummary();

      logProgress(this,
                  DESCRIPTION,
                  PREFIX + "complete",
                  100);
   }

   public String getMessageBundle()
   {
      return "ProgressMessages";
   }

   /**
    * Merges the previously installed configuration into the installing one in place, passing three
    * false flags. Any failure is logged, and the remaining steps still run on the unmerged
    * configuration.
    */
   private void mergeInstalledConfiguration()
   {
      try {
         InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
         InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
         installingConfiguration.merge(installedConfiguration, false, false, false);
      } catch (Throwable t) {
         logThrowable(this, "Failed to merge installed configuration", null, t);
      }
   }

   /**
    * Does nothing when the installing configuration has no product. Otherwise it makes sure the
    * registered product has a home directory, then branches to either the update path or the
    * install path.
    */
   private void updateProductRegistry()
   {
      try {
         InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
         Product product = installingConfiguration.getProduct();
         if (product != null) {
            ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
            String productKey = product.getID();
            RegisteredProduct registeredProduct = null;
            // Looks for a registration tied to this installation directory first. Any exception
            // from that lookup is swallowed, leaving registeredProduct null so the key-only lookup
            // below acts as the fallback.
            try { registeredProduct = productRegistry.getRegisteredProduct(productKey, getInstallingConfiguration().getInstallationDirectory()); } catch (Throwable t) {}
            if (registeredProduct == null) {
               registeredProduct = productRegistry.getRegisteredProduct(productKey);
            }
            // Only a registration that has no home yet is given the current install directory. The
            // registry is saved at once, so later registry reads in this run already see that
            // home.
            if ((registeredProduct != null) &&
                (registeredProduct.getProductHome() == null)) {
               String productHome = getInstallingDirectory().getAbsolutePath();
               registeredProduct.setProductHome(productHome);
               // Pass this off so that future product registry calls will know.
               ProductRegistryHelper.saveProductRegistry(productRegistry);
            }
            // The registeredProduct found here can still be null, for example on a first install;
            // the install path then skips linking the product to a solution.
            boolean runningUpdate = determineIfRunningUpdate();
            if (runningUpdate) {
               updateProductRegistryProjectUpdate(product);
            } else {
               updateProductRegistryInstall(product, registeredProduct);
            }
         }
      } catch (Throwable t) {
         logThrowable(this, "Failed to update product registry", null, t);
      }
   }

   /**
    * Returns true only when the builder is a ProjectRunner whose project has a first
    * ProjectProduct carrying a ProjectUpdate. Only index 0 of the project product list is
    * examined; any later entries are ignored. Every null or empty level along the way yields
    * false.
    */
   private boolean determineIfRunningUpdate()
   {
      boolean result = false;

      // This is not a clean method of getting access to the project.
      InstallationTaskBuilder builder = getBuilder();
      if (builder instanceof ProjectRunner) {
         ProjectRunner projectRunner = (ProjectRunner) builder;
         Project project = projectRunner.getProject();
         if (project != null) {
            List<ProjectProduct> projectProducts = project.getProjectProducts();
            if ((projectProducts != null) && (projectProducts.size() > 0)) {
               ProjectProduct projectProduct = projectProducts.get(0);
               if (projectProduct != null) {
                  ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                  if (projectUpdate != null) {
                     result = true;
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * Records a hotfix, patch or service pack in the registry. It is only called after
    * determineIfRunningUpdate returned true, which is what makes the unchecked cast to
    * ProjectRunner below hold.
    */
   private void updateProductRegistryProjectUpdate(Product product)
   {
      InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
      ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
      String productKey = product.getID();
      String productHome = getInstallingDirectory().getAbsolutePath();
      // One timestamp is taken up front, so the registry entry records a single moment for the
      // whole update.
      Timestamp timestamp = new Timestamp(System.currentTimeMillis());
      Version version = product.getVersion();
      
      InstallationTaskBuilder builder = getBuilder();
      ProjectRunner projectRunner = (ProjectRunner) builder;
      Project project = projectRunner.getProject();
      if (project != null) {
         List<ProjectProduct> projectProducts = project.getProjectProducts();
         if ((projectProducts != null) && (projectProducts.size() > 0)) {
            ProjectProduct projectProduct = projectProducts.get(0);
            if (projectProduct != null) {
               ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
               String hotfixID = null;
               String patchID = null;
               String servicePackID = null;
               // Exactly one of the three IDs is set, according to the update's concrete type. An
               // update of any other subtype leaves all three null, so no feature is collected and
               // no entry is added.
               if (projectUpdate != null) {
                  if (projectUpdate instanceof ProjectHotfix) {
                     ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                     hotfixID = hotfix.getHotfixID();
                  } else if (projectUpdate instanceof ProjectPatch) {
                     ProjectPatch patch = (ProjectPatch) projectUpdate;
                     patchID = patch.getPatchID();
                  } else if (projectUpdate instanceof ProjectServicePack) {
                     ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                     servicePackID = servicePack.getServicePackID();
                  }
                  // Without a feature bundle, nothing is written to the registry and the registry
                  // is not saved.
                  ProjectFeatureBundle projectFeatureBundle = projectProduct.getProjectFeatureBundle();
                  if (projectFeatureBundle != null) {
                     List<String> features = new ArrayList<>();
                     String[] states =
                        new String[] {
                           "UPGRADING", "INSTALLING", "INSTALLED"
                        };
                     // The states are read from the installed configuration, which at this point
                     // has already been merged in as described above. A feature counts if the
                     // update's bundle contains it and the feature has no record of this update ID
                     // yet. Example: for service pack SP2, feature A in the bundle with no SP2
                     // entry is added, while feature B that already lists SP2 is skipped.
                     List<ProductFeature> upgradingFeatures = installedConfiguration.getProductFeaturesByStates(states);
                     Iterator<ProductFeature> upgradingFeatureIter = upgradingFeatures.iterator();
                     while (upgradingFeatureIter.hasNext()) {
                        ProductFeature productFeature = upgradingFeatureIter.next();
                        if (projectFeatureBundle.getProjectFeature(productFeature.getID()) != null) {
                           if (servicePackID != null) {
                              if (productFeature.getServicePackByID(servicePackID) == null) {
                                 features.add(productFeature.getID());
                              }
                           } else if (patchID != null) {
                              if (productFeature.getPatchByID(patchID) == null) {
                                 features.add(productFeature.getID());
                              }
                           } else if (hotfixID != null) {
                              if (productFeature.getHotfixByID(hotfixID) == null) {
                                 features.add(productFeature.getID());
                              }
                           }
                        }
                     }
                     // The same precedence as the collection loop is used here, service pack, then
                     // patch, then hotfix, so the entry type always matches the ID the features
                     // were filtered by.
                     if (servicePackID != null) {
                        ProductRegistryHelper.addInstallServicePackEntry(productRegistry, productKey,
                                                                         productHome, timestamp, version, servicePackID,
                                                                         features);
                     } else if (patchID != null) {
                        ProductRegistryHelper.addInstallPatchEntry(productRegistry, productKey,
                                                                   productHome, timestamp, version, patchID,
                                                                   features);
                     } else if (hotfixID != null) {
                        ProductRegistryHelper.addInstallHotfixEntry(productRegistry, productKey,
                                                                    productHome, timestamp, version, hotfixID,
                                                                    features);
                     }
                     // The save runs even if none of the three branches above added an entry.
                     ProductRegistryHelper.saveProductRegistry(productRegistry);
                  }
               }
            }
         }
      }
   }

   /**
    * Writes either a fresh install entry or an upgrade entry, then optionally links the product to
    * a registered solution and saves the registry once at the end.
    */
   private void updateProductRegistryInstall(Product product, RegisteredProduct registeredProduct)
   {
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
      String productKey = product.getID();
      String productHome = getInstallingDirectory().getAbsolutePath();
      String productHomeVariableName = getProductHomeVariableName();
      String installedConfigurationFileName = getInstalledConfigurationFileName();
      String installingConfigurationFileName = getInstallingConfigurationFileName();
      Timestamp timestamp = new Timestamp(System.currentTimeMillis());
      Version version = product.getVersion();
      boolean upgrade = false;
      // Treated as an upgrade only when a previous installed configuration exists and its feature
      // map holds at least one feature. A null or empty map counts as a fresh install.
      if ((getInstalledConfiguration() != null) &&
          (getInstalledConfiguration().getProductFeatureMap() != null) &&
          (getInstalledConfiguration().getProductFeatureMap().size() != 0)) {
         upgrade = true;
      }
      if (upgrade) {
         // When upgrading a product that has no registration at this home, a synthetic install
         // entry is added first. It lists the INSTALLED and UPGRADING features, so the upgrade
         // entry that follows has a base install to attach to.
         if (productRegistry.getRegisteredProduct(productKey,
                                                  productHome) == null) {
            String[] states = new String[] { "INSTALLED", "UPGRADING" };
            List<ProductFeature> installedFeatures = installingConfiguration.getProductFeaturesByStates(states);
            // We don't have a timestamp for the previous install, so use the default
            // timestamp so we know it is bogus and so that we don't count on a valid value.
            Timestamp defaultTimestamp = new Timestamp(0);
            ProductRegistryHelper.addInstallEntry(productRegistry, productKey, productHome, productHomeVariableName,
                                                  installedConfigurationFileName,
                                                  installingConfigurationFileName,
                                                  defaultTimestamp, version, installedFeatures);
         }
         // The upgrade entry carries only the features in state INSTALLING, meaning features newly
         // added by this run. Features that were already present are recorded in the base install
         // entry instead.
         String[] states = new String[] { "INSTALLING" };
         List<ProductFeature> addedFeatures = installingConfiguration.getProductFeaturesByStates(states);
         ProductRegistryHelper.addUpgradeEntry(productRegistry, productKey, productHome, timestamp,
                                               version, addedFeatures);
      } else {
         // On a fresh install, both INSTALLED and INSTALLING features are listed. States have not
         // yet been rewritten to INSTALLED at this point, because setActiveFeaturesToInstalled
         // runs later in execute.
         String[] states = new String[] { "INSTALLED", "INSTALLING" };
         List<ProductFeature> installingFeatures = installingConfiguration.getProductFeaturesByStates(states);
         ProductRegistryHelper.addInstallEntry(productRegistry, productKey, productHome, productHomeVariableName,
                                               installedConfigurationFileName,
                                               installingConfigurationFileName,
                                               timestamp, version, installingFeatures);
      }
      // Linking needs both the registeredProduct that was looked up earlier and the
      // REGISTERED_SOLUTION_ID property. The contains check keeps the solution's product ID list
      // free of duplicates.
      if (registeredProduct != null) {
         String registeredSolutionID = getProperty("REGISTERED_SOLUTION_ID", null);
         if (registeredSolutionID != null) {
            RegisteredSolution registeredSolution = productRegistry.getRegisteredSolutionByID(registeredSolutionID);
            if (registeredSolution != null) {
               List<String> registeredProductIDs = registeredSolution.getRegisteredProductIDs();
               String registeredProductID = registeredProduct.getID();
               if (registeredProductIDs.contains(registeredProductID) == false) {
                  registeredSolution.addRegisteredProductID(registeredProductID);
               }
            }
         }
      }
      ProductRegistryHelper.saveProductRegistry(productRegistry);
   }

   /**
    * Finalizes feature states in the installing configuration. INSTALLING and UPGRADING become
    * INSTALLED, INSTALLED is left as it is, and every other state is dropped from the map.
    */
   private void setActiveFeaturesToInstalled()
   {
      try {
         InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
         ProductFeatureMap map = installingConfiguration.getProductFeatureMap();
         Iterator<ProductFeature> iter = map.iterator();
         // Removals are collected first and applied after the loop, so the map is never changed
         // while its iterator is still walking it.
         List<ProductFeature> removingFeatures = new ArrayList<>();
         while (iter.hasNext()) {
            ProductFeature feature = iter.next();
            String state = feature.getState();
            if (state.equals("INSTALLING") ||
                state.equals("UPGRADING")) {
               feature.setState("INSTALLED");
            } else if (state.equals("INSTALLED")) {
               // No change.
            } else {
               // Assume removing or deinstalling - remove from installed configuration.
               removingFeatures.add(feature);
            }
         }
         iter = removingFeatures.iterator();
         while (iter.hasNext()) {
            map.remove(iter.next());
         }
      } catch (Throwable t) {
         logThrowable(this, "Failed to set active features to installed", null, t);
      }
   }

   /**
    * Writes an options file only when the GENERATE_OPTIONS_FILE property holds a non-empty path.
    * The file is built by converting the installing configuration, after the feature states have
    * been finalized.
    */
   private void generateOptionsFile()
   {
      try {
         String generateOptionsFile = getProperty("GENERATE_OPTIONS_FILE", null);
         if ((generateOptionsFile != null) && (generateOptionsFile.length() > 0)) {
            // The property is removed before anything is written, so a later call finds no path
            // and does not generate the file again.
            removeProperty("GENERATE_OPTIONS_FILE");
            ProjectOptionsConfigurationFileHelper projectOptionsConfigurationFileHelper = new ProjectOptionsConfigurationFileHelper();
            ProjectOptionsConfigurationFile projectOptionsConfigurationFile = projectOptionsConfigurationFileHelper.convert(getInstallingConfiguration());
            File file = new File(generateOptionsFile);
            projectOptionsConfigurationFile.save(file);
            String path = null;
            // The canonical path is preferred for the log message; if resolving it throws, the
            // absolute path is used instead.
            try {
               path = file.getCanonicalPath();
            } catch (Throwable t) {
               path = file.getAbsolutePath();
            }
            logInfoMessage(this,
                           "Generated options file",
                           path);
         }
      } catch (Throwable t) {
         logThrowable(this, "Failed to generate options file", null, t);
      }
   }

   /**
    * Persists the finalized installing configuration as the installed configuration file in the
    * install directory. It then copies the schema next to it and publishes change notifications. A
    * failure at any point skips the rest of the method, and the error is only logged.
    */
   private void saveInstalledConfiguration()
   {
      try {
         // Make sure we have the environment variables properly handled.
         try {
            // An environment variable failure is logged but does not stop the configuration from
            // being written.
            dealWithEnvironmentVariables(getInstallingConfiguration());
         } catch (Throwable t) {
            logThrowable(this, "Unable to update environment variables", null, t);
         }

         // Write out installed configuration.
         InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
         File installedConfigurationFile = new File(getInstallingDirectory(), getInstalledConfigurationFileName());
         // The old file is deleted before the new one is written, so the writer always starts from
         // an empty file rather than appending to stale content.
         FileHelper.deleteFile(installedConfigurationFile);
         InstallationTaskConfigurationDOMWriter writer = null;
         // The writer is closed in a finally block even if print or flush throws. Errors on close
         // are ignored, so they cannot hide the original exception.
         try {
            writer = new InstallationTaskConfigurationDOMWriter(installedConfigurationFile);
            writer.print(installingConfiguration);
            writer.flush();
         } finally {
            if (writer != null) {
               try {
                  writer.close();
               } catch (Throwable t) {}
            }
         }

         // Make writable.
         try {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            fileSystemHelper.allowWrite(installedConfigurationFile);
         } catch (Throwable t) {
            logWarningMessage(this,
                              "Failed to make file writable",
                              installedConfigurationFile.getAbsolutePath());
         }

         // Copy configuration schema file to installation directory.
         String source = "/com/zaldetra/install/task/configuration/InstallationTaskConfiguration.xsd";
         InputStream schemaInputStream = null;
         try {
            schemaInputStream = FileHelper.getInputStream(source);
            File schemaFile = new File(getInstallingDirectory(), "InstallationTaskConfiguration.xsd");
            FileHelper.deleteFile(schemaFile);
            FileHelper.writeStreamToFile(schemaInputStream, schemaFile);
            try {
               FileSystemHelper fileSystemHelper = new FileSystemHelper();
               fileSystemHelper.allowWrite(schemaFile);
            } catch (Throwable t) {
               logWarningMessage(this,
                                 "Failed to make file writable",
                                 schemaFile.getAbsolutePath());
            }
         } finally {
            if (schemaInputStream != null) {
               try {
                  schemaInputStream.close();
               } catch (Throwable t) {}
            }
         }

         // Publish update for installing configuration.
         publishInstallingConfigurationChange(this, "Finished", null);

         // Publish update for installed configuration.
         publishInstalledConfigurationChange(this, "Finished", null);
      } catch (Throwable t) {
         logThrowable(this, "Failed to save installed configuration", null, t);
      }
   }

   /**
    * Runs the registered completion actions now instead of at shutdown. Before that, it pulls the
    * DeleteTempLeftoversTaskAction out of the list, because temporary leftovers are handled
    * separately by the deleteTempLeftovers step that execute calls next.
    */
   private void runCompletionActions()
   {
      try {
         List<Action> actions = InstallationCompletionHelper.getInstallCompletionActions();
         DeleteTempLeftoversTaskAction deleteTempLeftoversAction = null;
         if (actions != null) {
            Iterator<Action> actionsIter = actions.iterator();
            // Every action is checked, but only the last DeleteTempLeftoversTaskAction found is
            // kept, and only that one is removed.
            while (actionsIter.hasNext()) {
               Action currentAction = actionsIter.next();
               if (currentAction instanceof DeleteTempLeftoversTaskAction) {
                  deleteTempLeftoversAction = (DeleteTempLeftoversTaskAction) currentAction;
               }
            }
         }
         if (deleteTempLeftoversAction != null) {
            InstallationCompletionHelper.removeInstallCompletionAction(deleteTempLeftoversAction);
         }
         ActionCompletionThread actionCompletionThread = ActionCompletionThread.getInstance();
         if (actionCompletionThread != null) {
            // run() is called directly rather than start(), so the actions run to completion on
            // this thread before execute moves on.
            actionCompletionThread.run();
         }
         // Prevent these actions from being run as part of shutdown as well since we just
         // ran them.  Note that if the above throws, this code will not be executed.  This
         // is OK because if something goes wrong and we don't know where we're at, we want
         // to make sure we keep the actions in case we need to rollback.  Running them again
         // during shutdown at least gives them an opportunity to get run.  If the install is
         // successful, we'll complete deleting all of the leftovers in the deleteTempLeftovers
         // method.
         Runtime.getRuntime().removeShutdownHook(actionCompletionThread);
      } catch (Throwable t) {
         logThrowable(this, "Failed to run completion actions", null, t);
      }
   }

   /**
    * Sets the builder's reboot flag from the features that are now INSTALLED. It relies on
    * setActiveFeaturesToInstalled having already run, so features installed or upgraded in this
    * run carry that state here.
    */
   private void determineIfRebootIsRequired()
   {
      try {
         InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
         InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
         Iterator<ProductFeature> iter = installingConfiguration.getProductFeatureMap().iterator();
         boolean rebootRequired = false;
         // The loop stops at the first feature that needs a reboot, so the result is true if any
         // feature needs one. Features in any state other than INSTALLED never change the flag.
         while (iter.hasNext() && !rebootRequired) {
            ProductFeature feature = iter.next();
            String state = feature.getState();
            if (state.equals("INSTALLED")) {
               // A feature that is missing from the previous installed configuration, or any
               // feature when that configuration is null, counts as a new install and uses the
               // install flag. A feature that was already present uses the upgrade flag instead.
               if ((installedConfiguration == null) ||
                   (installedConfiguration.getProductFeature(feature.getID()) == null)) {
                  rebootRequired = feature.getRebootRequiredOnInstall();
               } else {
                  // Upgrade.
                  rebootRequired = feature.getRebootRequiredOnUpgrade();
               }
            }
         }
         getBuilder().setRebootRequired(rebootRequired);
      } catch (Throwable t) {
         logThrowable(this, "Failed to determine if reboot is required", null, t);
      }
   }

   /**
    * Builds a header and detail lines and passes them to logSummary. Failure takes precedence over
    * warnings. For example, with one failed and two warned features the header ends "install
    * failed." and only the failed feature is listed.
    */
   private void logInstallSummary()
   {
      List<String> failedFeatures = InstallationStateHelper.getInstallFailedFeatures();
      List<String> warnedFeatures = InstallationStateHelper.getInstallWarnedFeatures();
      String summaryHeader = getSummaryProductNameWithVersion() + " install ";
      Vector<String> summaryMessages = new Vector<>();
      if (failedFeatures.size() > 0) {
         summaryHeader += "failed.";
      } else if (warnedFeatures.size() > 0) {
         summaryHeader += "completed with warnings.";
      } else {
         summaryHeader += "succeeded.";
      }
      if (failedFeatures.size() > 0) {
         Iterator<String> iter = failedFeatures.iterator();
         while (iter.hasNext()) {
            String featureName = iter.next();
            // Localize the feature.
            String localizedFeatureName = localizeProductName(featureName);
            summaryMessages.add("Feature "  +
                                localizedFeatureName +
                                " failed");
            // Each reason is evaluated to text. Null reasons and blank texts are skipped, and the
            // rest are indented by three spaces under the feature line.
            List<ResourceArgument> reasons = InstallationStateHelper.getInstallationFailureReasons(featureName);
            if (reasons != null) {
               for (ResourceArgument reason : reasons) {
                  if (reason != null) {
                     String value = reason.evaluate();
                     if ((value != null) && (value.trim().length() > 0)) {
                        summaryMessages.add("   " + value);
                     }
                  }
               }
            }
         }
      } else if (warnedFeatures.size() > 0) {
         Iterator<String> iter = warnedFeatures.iterator();
         while (iter.hasNext()) {
            String featureName = iter.next();
            // Localize the feature.
            String localizedFeatureName = localizeProductName(featureName);
            summaryMessages.add("Feature "  +
                                localizedFeatureName +
                                " warned");
            List<ResourceArgument> reasons = InstallationStateHelper.getInstallationWarningReasons(featureName);
            if (reasons != null) {
               for (ResourceArgument reason : reasons) {
                  if (reason != null) {
                     String value = reason.evaluate();
                     if ((value != null) && (value.trim().length() > 0)) {
                        summaryMessages.add("   " + value);
                     }
                  }
               }
            }
         }
      }
      logSummary(summaryHeader, summaryMessages);
   }

   /**
    * Appends the update kind and ID to the localized product name when this run is an update. For
    * example, a patch with ID 7 adds " Patch 7" to the name. The cast to ProjectRunner holds
    * because determineIfRunningUpdate only returns true for a ProjectRunner builder.
    */
   private String getSummaryProductNameWithVersion()
   {
      String result = localizeProductNameWithVersion();

      boolean runningUpdate = determineIfRunningUpdate();
      if (runningUpdate) {
         InstallationTaskBuilder builder = getBuilder();
         ProjectRunner projectRunner = (ProjectRunner) builder;
         Project project = projectRunner.getProject();
         if (project != null) {
            List<ProjectProduct> projectProducts = project.getProjectProducts();
            if ((projectProducts != null) && (projectProducts.size() > 0)) {
               ProjectProduct projectProduct = projectProducts.get(0);
               if (projectProduct != null) {
                  ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                  if (projectUpdate != null) {
                     if (projectUpdate instanceof ProjectHotfix) {
                        ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                        result += " Hotfix " + hotfix.getHotfixID();
                     } else if (projectUpdate instanceof ProjectPatch) {
                        ProjectPatch patch = (ProjectPatch) projectUpdate;
                        result += " Patch " + patch.getPatchID();
                     } else if (projectUpdate instanceof ProjectServicePack) {
                        ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                        result += " Service Pack " + servicePack.getServicePackID();
                     }
                  }
               }
            }
         }
      }

      return result;
   }

}
