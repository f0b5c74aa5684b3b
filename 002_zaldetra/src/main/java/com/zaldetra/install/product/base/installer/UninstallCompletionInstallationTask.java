/*
 * Finishes an uninstallation: execute runs a fixed series of steps, each announced through
 * logProgress with a percentage that rises from 0 to 100. First, features marked UNINSTALLING in
 * the installing configuration are flagged UNINSTALLED in the installed configuration and dropped
 * from the installing one, which is then written to disk as the new installed configuration.
 * Whether any feature is still installed then decides two things: whether the product registry
 * records a partial uninstall or drops the product, and whether the configuration, Windows
 * registry and backup cleanup runs. Most steps catch and log their own Throwable, so one failing
 * step does not stop the steps after it.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFileHelper;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.DeleteTempLeftoversTaskAction;
import com.zaldetra.install.task.InstallationCompletionHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.dep.WindowsDataExecutionPreventionHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

/**
 * UninstallCompletionInstallationTask facilitates the completion
 * of an uninstallation.
 */
public class UninstallCompletionInstallationTask
extends BusinessTask {


  // ---------------
  // Private Members
  // ---------------

  private static final String PREFIX =
    "uninstallCompletion.uninstallCompletion.";
  /**
   * DESCRIPTION goes with every progress call, while each step's key is PREFIX plus a step name,
   * so the final step logs under PREFIX + "complete".
   */
  private static final String DESCRIPTION =
    "uninstallCompletion.uninstallCompletion.description";





  // ------------------------------------
  // Overridden Public Methods From Task
  // ------------------------------------

  @Override
  public boolean skipOnFeatureInstallFailure() {
    return false;
  }


  /**
   * Checks whether this task is ready to run.
   *
   * @return      Always true.
   */
  @Override
  public boolean conditionsMet() {
    return true;
  }


  /**
   * Executes the task.
   * 
   * This method specifically completes the uninstallation of the product.
   */
  @Override
  public void execute() {
    // Retrieve properties
    File installingDirectory = getInstallingDirectory();

    // Set uninstalling features to uninstalled
    logProgress(
      this, DESCRIPTION, PREFIX + "setUninstallingFeaturesToUninstalled", 0);
    // This must come first. Later steps read the UNINSTALLED states it sets in the installed
    // configuration: the feature check below, the registry's removed-feature list and the reboot
    // check. The save step then writes an installing configuration that no longer lists the
    // removed features.
    setUninstallingFeaturesToUninstalled();

    // Generate options file
    generateOptionsFile();

    // Save installed configuration
    logProgress(
      this, DESCRIPTION, PREFIX + "saveInstalledConfiguration", 15);
    // The in-memory installed configuration is not reloaded from this file, so the check below
    // still sees the states set in the first step.
    saveInstalledConfiguration();

    // Check if there are features still installed
    logProgress(
      this, DESCRIPTION, PREFIX + "hasInstalledFeaturesStillInstalled", 25);
    boolean featuresLeftInstalled =
      hasInstalledFeatures(getInstalledConfiguration());

    // Update product registry
    logProgress(
      this, DESCRIPTION, PREFIX + "updateProductRegistry", 30);
    // The flag chooses between recording a partial uninstall entry and removing the product's
    // registration entirely.
    updateProductRegistry(featuresLeftInstalled);

    // Clean up installed directories
    if (!featuresLeftInstalled) {

      // Unset product home
      logProgress(this, DESCRIPTION, PREFIX + "unsetProductHome", 45);
      // This block runs only when no feature is left installed; after a partial uninstall, the
      // configuration file, Windows entries and backup directory stay in place.
      unsetProductHome();

      // Delete installed configuration
      logProgress(this, DESCRIPTION, PREFIX + "deleteInstalledConfiguration", 55);
      // This runs after updateProductRegistry, so the registry it consults has already dropped
      // this product's registration.
      deleteInstalledConfiguration();

      // Do Windows related stuff
      if (WindowsOperatingSystemFamily.isMember(os_)) {

        // Unregister uninstaller
        logProgress(this, DESCRIPTION, PREFIX + "unregisterUninstaller", 60);
        // installingDirectory was read once at the start of execute and is reused here rather than
        // fetched again.
        unregisterUninstaller(installingDirectory);

        // Remove add remove program entry
        logProgress(this, DESCRIPTION, PREFIX + "removeAddRemoveProgramsEntry", 65);
        removeAddRemoveProgramsEntry();

      }

      // Delete backup directory
      logProgress(this, DESCRIPTION, PREFIX + "deleteBackupDirectory", 70);
      deleteBackupDirectory();

    }

    // Run completion actions
    logProgress(this, DESCRIPTION, PREFIX + "runCompletionActions", 75);
    // This runs before deleteTempLeftovers. runCompletionActions takes the temp-leftover action
    // out of the completion list, so that cleanup happens only in the explicit step below.
    runCompletionActions();

    // Delete temp leftovers
    logProgress(this, DESCRIPTION, PREFIX + "deleteTempLeftovers", 85);
    deleteTempLeftovers();

    // Determine if reboot is required
    logProgress(
      this, DESCRIPTION, PREFIX + "determineIfRebootIsRequired", 90);
    // This reads the UNINSTALLED states set by the first step and can only turn the builder's
    // reboot flag on.
    determineIfRebootIsRequired();

    // Log uninstall summary
    logProgress(this, DESCRIPTION, PREFIX + "logUninstallSummary", 95);
    // Unlike the other steps, logUninstallSummary has no catch of its own, so an exception there
    // leaves execute without the final 100 percent progress call.
    logUninstallSummary();

    // Complete
    logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
  }


  @Override
  public String getMessageBundle() {
    // The message bundle whose name is returned alongside the progress keys built from PREFIX and
    // DESCRIPTION.
    return "ProgressMessages";
  }


  // ---------------------------
  // Private Methods
  // ---------------------------

  private void setUninstallingFeaturesToUninstalled() {
    // Works in two passes. It first collects the IDs of UNINSTALLING features, then updates and
    // removes them. This keeps the removals out of the iteration over the same product feature
    // map. Any Throwable is logged, and the features not yet processed keep their state.
    try {

      // Retrieve configuration
      InstallationTaskConfiguration installedConfiguration =
        getInstalledConfiguration();
      InstallationTaskConfiguration installingConfiguration =
        getInstallingConfiguration();

      // Loop through features to identify uninstalling features to remove
      Iterator<ProductFeature> iter =
        installingConfiguration.getProductFeatureMap().iterator();
      ArrayList<String>featuresToRemove = new ArrayList<String>();
      while (iter.hasNext()) {
        // Retrieve feature
        ProductFeature feature = iter.next();
        String state = feature.getState();

        // A feature with a null state throws here; the catch below logs it, and that feature and
        // every feature after it are left unchanged.
        if (state.equals("UNINSTALLING")) {
          // Retrieve name
          String name = feature.getID();

          // Add to list
          featuresToRemove.add(name);
        }
      }

      // Loop through uninstalling features to mark them uninstalled
      Iterator<String> iter2 = featuresToRemove.iterator();
      while (iter2.hasNext()) {
          // Retrieve name
        String name = iter2.next();

        // A feature that is absent from the installed configuration is still removed from the
        // installing configuration; only the state update is skipped.
        if (installedConfiguration != null) {
          // Find the product feature
          ProductFeature feature = installedConfiguration.getProductFeature(name);
  
          // Update feature state in installed config
          if (feature != null) {
            feature.setState("UNINSTALLED");
          }
        }

        if (installingConfiguration != null) {

          // Remove feature from installing config
          installingConfiguration.getProductFeatureMap().remove(name);

        }

      }

    } catch (Throwable t) {
      logThrowable(
        this,
        "Failed to set uninstalling features to uninstalled",
        null,
        t
        );
    }
  }

  /**
   * GENERATE_OPTIONS_FILE holds the target path. When it is absent or empty, nothing happens. The
   * property is removed before converting or saving, so it is consumed even if writing the file
   * fails.
   */
  private void generateOptionsFile() {

    try {

      // Retrieve property
      String generateOptionsFile =
        getProperty("GENERATE_OPTIONS_FILE", null);

      // Check for existence
      if ((generateOptionsFile != null) &&
          (generateOptionsFile.length() > 0)) {

        // Remove property
        removeProperty("GENERATE_OPTIONS_FILE");

        // Create options file helper
        ProjectOptionsConfigurationFileHelper
          projectOptionsConfigurationFileHelper =
            new ProjectOptionsConfigurationFileHelper();

        // Convert installing configuration into options file
        ProjectOptionsConfigurationFile projectOptionsConfigurationFile =
          projectOptionsConfigurationFileHelper.convert(
            getInstallingConfiguration());

        // Load file
        File file = new File(generateOptionsFile);

        // Save options file
        projectOptionsConfigurationFile.save(file);

        // Determine canonical file path
        String path = null;
        // getCanonicalPath can throw, for example an IOException while resolving the path. The
        // absolute path is then used, and only for the log message.
        try {
          path = file.getCanonicalPath();
        } catch (Throwable t) {
          path = file.getAbsolutePath();
        }

        // Log
        logInfoMessage(this, "Generated options file", path);

      }

    } catch (Throwable t) {
      logThrowable(this, "Failed to generate options file", null, t);
    }

  }

  /**
   * Overwrites the installed configuration file with the installing configuration. The writer is
   * closed in finally even if printing fails, and errors from closing are ignored. The change
   * events are published only after a successful write, because an exception from the writer jumps
   * straight to the outer catch.
   */
  private void saveInstalledConfiguration() {
    try {
      // Retrieve installed configuration
      File installedConfigurationFile = new File(
        getInstalledDirectory(), getInstalledConfigurationFileName());

      InstallationTaskConfigurationDOMWriter writer = null;
      try {
        // Create writer
        writer = new InstallationTaskConfigurationDOMWriter(
          installedConfigurationFile);

        // Save installing configuration to disk as installed configuration
        InstallationTaskConfiguration installingConfiguration =
          getInstallingConfiguration();

        // Deal with env vars
        try {
          // This has its own catch, so a failure updating environment variables is logged and the
          // configuration is still written.
          dealWithEnvironmentVariables(installingConfiguration);
        } catch (Throwable t) {
          logThrowable(this, "Unable to update environment variables", null , t);
        }

        // Save configuration to disk
        writer.print(installingConfiguration);
        writer.flush();

      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (Throwable t2) {
            // Ignore
          }
        }
      }

      // Publish configuration change event
      publishInstallingConfigurationChange(this, "Finished", null);
      publishInstalledConfigurationChange(this, "Finished", null);

    } catch (Throwable t) {
      logThrowable(this, "Failed to save installed configuration", null, t);
    }
  }

  /**
   * The registration is identified by the product ID together with the absolute installing
   * directory. If the installed configuration has no product, the registry is neither changed nor
   * saved. A null installed configuration throws here, and the catch logs it.
   */
  private void updateProductRegistry(boolean featuresLeftInstalled) {
    try {

      // Retrieve product
      InstallationTaskConfiguration installedConfiguration =
        getInstalledConfiguration();
      Product product = installedConfiguration.getProduct();

      if (product != null) {

        // Determine product home
        String productHome = getInstallingDirectory().getAbsolutePath();

        // Load product registry
        ProductRegistry productRegistry =
          ProductRegistryHelper.getProductRegistry();

        // Retrieve product key
        String productKey = product.getID();

        // With features left, the entry lists every feature now UNINSTALLING or UNINSTALLED,
        // together with the product version and the current time. When an update project is
        // running, the entry is specific to that update instead.
        if (featuresLeftInstalled) {
          // Add uninstall entry
          Timestamp timestamp =
            new Timestamp(System.currentTimeMillis());
          Version version = product.getVersion();

          // Retrieve product features
          String[] states = {"UNINSTALLING", "UNINSTALLED"};
          List<ProductFeature> removedFeatures =
              installedConfiguration.getProductFeaturesByStates(states);

          // Determine if running update
          boolean runningUpdate = determineIfRunningUpdate();
          if (runningUpdate) {
            updateProductRegistryProjectUpdate(product, productRegistry,
                productKey, productHome);
          } else {
            ProductRegistryHelper.addUninstallEntry(productRegistry,
                productKey, productHome, timestamp, version, removedFeatures);
          }
        } else {
          // Retrieve registered product
          RegisteredProduct registeredProduct =
            productRegistry.getRegisteredProduct(productKey, productHome);

          // Remove usage of product
          productRegistry.removeRegisteredProduct(registeredProduct);
        }

        // Save product registry
        List<RegisteredProduct> registeredProducts =
          productRegistry.getRegisteredProducts();
        List<RemoteRegisteredProduct> remoteRegisteredProducts =
          productRegistry.getRemoteRegisteredProducts();

        // The registry file is kept while at least one local or remote registration exists. For
        // example, removing the last local product when there are no remote ones leaves both lists
        // empty, and the registry file is deleted.
        if (
          ((registeredProducts != null) && (registeredProducts.size() != 0)) ||
          ((remoteRegisteredProducts != null) && (remoteRegisteredProducts.size() != 0))
        ) {
          ProductRegistryHelper.saveProductRegistry(productRegistry);
        } else {
          ProductRegistryHelper.deleteProductRegistry();
        }

      }

    } catch (Throwable t) {
      logThrowable(this, "Failed to update product registry", null, t);
    }
  }

  /**
   * This is only called after determineIfRunningUpdate returned true, which already checked that
   * the builder is a ProjectRunner, so the cast below holds. Only the first project product is
   * consulted. The registry entry receives feature IDs rather than feature objects, and an update
   * that is none of the three handled types records nothing.
   */
  private void updateProductRegistryProjectUpdate(
      Product product, ProductRegistry productRegistry, String productKey,
      String productHome) {
    Timestamp timestamp =
      new Timestamp(System.currentTimeMillis());
    Version version = product.getVersion();

    // Retrieve product features
    String[] states = {"UNINSTALLING", "UNINSTALLED"};
    InstallationTaskConfiguration installedConfiguration =
      getInstalledConfiguration();
    List<ProductFeature> removedFeatures =
        installedConfiguration.getProductFeaturesByStates(states);

    // Retrieve project update
    InstallationTaskBuilder builder = getBuilder();
    ProjectRunner projectRunner =
      (ProjectRunner) builder;
    Project project =
      projectRunner.getProject();
    if (project != null) {
      List<ProjectProduct> projectProducts = project.getProjectProducts();
      if (
        (projectProducts != null) &&
          (projectProducts.size() > 0)
      ) {

        ProjectProduct projectProduct =
          projectProducts.get(0);
        if (projectProduct != null) {
          ProjectUpdate projectUpdate =
            projectProduct.getProjectUpdate();

          // Retrieve names
          List<String> features = new ArrayList<String>();
          for (ProductFeature feature : removedFeatures) {
            features.add(feature.getID());
          }

          // Add uninstall update entry
          if (projectUpdate instanceof ProjectServicePack) {
            ProjectServicePack projectServicePack =
              (ProjectServicePack) projectUpdate;
            String servicePackID =
              projectServicePack.getServicePackID();
            ProductRegistryHelper.addUninstallServicePackEntry(
              productRegistry, productKey, productHome,
              timestamp, version, servicePackID, features);
          } else if (projectUpdate instanceof ProjectPatch) {
            ProjectPatch projectPatch =
              (ProjectPatch) projectUpdate;
            String patchID =
              projectPatch.getPatchID();
            ProductRegistryHelper.addUninstallPatchEntry(
              productRegistry, productKey, productHome,
              timestamp, version, patchID, features);
          } else if (projectUpdate instanceof ProjectHotfix) {
            ProjectHotfix projectHotfix =
              (ProjectHotfix) projectUpdate;
            String hotfixID =
              projectHotfix.getHotfixID();
            ProductRegistryHelper.addUninstallHotfixEntry(
              productRegistry, productKey, productHome,
              timestamp, version, hotfixID, features);
          }

        }
      }
    }
  }

  /**
   * Returns true only when the builder is a ProjectRunner whose project's first project product
   * carries a non-null ProjectUpdate. A missing project, an empty or null product list, or a null
   * first entry all give false.
   */
  private boolean determineIfRunningUpdate() {
    boolean result = false;

    // Retrieve project update
    InstallationTaskBuilder builder = getBuilder();
    if (builder instanceof ProjectRunner) {
      ProjectRunner projectRunner =
        (ProjectRunner) builder;
      Project project =
        projectRunner.getProject();
      if (project != null) {
        List<ProjectProduct> projectProducts = project.getProjectProducts();
        if (
          (projectProducts != null) &&
            (projectProducts.size() > 0)
        ) {

          ProjectProduct projectProduct =
            projectProducts.get(0);
          if (projectProduct != null) {
            ProjectUpdate projectUpdate =
              projectProduct.getProjectUpdate();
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
   * The result of delete is ignored, so a file that is missing or locked is not reported.
   */
  private void deleteInstalledConfiguration() {
    try {
      // Retrieve installed directory
      File installedDirectory = getInstalledDirectory();

      // Delete installed configuration
      File installedConfigurationFile = new File(
        installedDirectory, getInstalledConfigurationFileName());
      installedConfigurationFile.delete();

      // Determine if need to remove schema file
      File prodReg = ProductRegistryHelper.getProductRegistryFile();
      // The schema file may serve other products in the same directory. It is removed when no
      // registry file exists, or when the registry reports no product still installed there. If
      // another product remains installed in that directory, the schema is kept.
      boolean removeSchemaFile = true;
      if (prodReg != null && prodReg.exists()) {
        ProductRegistry productRegistry =
          ProductRegistryHelper.getProductRegistry();
        if (productRegistry.isAnyProductStillInstalledInDirectory(installedDirectory)) {
          removeSchemaFile = false;
        }
      }

      if (removeSchemaFile) {
        // Delete schema
        File schema = new File(
          installedDirectory, "InstallationTaskConfiguration.xsd");
        schema.delete();
      }

    } catch (Throwable t) {
      logThrowable(this, "Failed to delete installed configuration", null, t);
    }
  }

  /**
   * Builds the launcher path as installing directory, then the uninstaller's install location,
   * then the launcher name, and unregisters that absolute path through the data execution
   * prevention helper. Without uninstaller configuration data, nothing is done.
   */
  private void unregisterUninstaller(File installingDirectory) {
    try {
      WindowsDataExecutionPreventionHelper depHelper =
        WindowsDataExecutionPreventionHelper.getInstance();

      // Retrieve uninstaller configuration data
      UninstallerConfigurationData uninstallerConfigurationData =
        getInstallingConfiguration().getUninstallerConfigurationData();
      if (uninstallerConfigurationData != null) {
        // Retrieve uninstaller directory
        File uninstDirectory = new File(
          installingDirectory,
          uninstallerConfigurationData.getInstallLocation());

        // Retrieve uninstaller
        String newUninstallerName =
          uninstallerConfigurationData.getLauncher();
        File application = new File(
          uninstDirectory, newUninstallerName);
        depHelper.unregisterOptOutApplication(application.getAbsolutePath());
      }

    } catch (Throwable t) {
      logThrowable(this, "Failed to unregister uninstaller", null, t);
    }
  }

  /**
   * keyName is declared outside the try so the catch can log it. It is still null if the failure
   * happens before it is assigned, for example when neither the property nor the builder supplies
   * a product name.
   */
  private void removeAddRemoveProgramsEntry() {
    String keyName = null;
    try {
      // Determine registry path
      String productName = getProperty("ADD_REMOVE_PROGRAMS_DEFAULT_KEY", null);

      if (productName == null) {
        productName = getBuilder().getProductRootName();
      }

      // Strip off product portion
      if (productName.startsWith("product")) {
        // This drops the seven characters of the leading "product", so a root name of
        // "productSuite" gives the key "Suite".
        keyName = productName.substring(7);
      } else {
        keyName = productName;
      }

      // Retrieve registry helper
      RegistryHelper registryHelper =
        RegistryHelper.getInstance();

      // Remove multiple instance key if necessary
      if (isProperty("IS_MULTIPLE_INSTANCE_CAPABLE") &&
          ( keyName != null)) {

        // Retrieve configuration
        InstallationTaskConfiguration installedConfiguration =
          getInstalledConfiguration();

        // Retrieve properties
        PropertyBundle propertyBundle =
          installedConfiguration.getPropertyBundle();
        if (propertyBundle != null) {
          // The per-instance key is the key name, two spaces and the install index, with the index
          // defaulting to "1"; for the key "Suite" with no INSTALL_INDEX property this gives
          // "Suite  1".
          String index =
            propertyBundle.getProperty("INSTALL_INDEX", "1");

          // Retrieve instance key
          RegistryKey uninstallKey =
            WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(
              keyName + "  " + index);

          // First try local cache
          registryHelper.deleteRegistryKey(uninstallKey, true, false);

          // Then remote key
          registryHelper.deleteRegistryKey(uninstallKey, true, true);
        }
      }

      // Retrieve registry key
      RegistryKey uninstallKey =
        WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(keyName);

      // First try local cache
      registryHelper.deleteRegistryKey(uninstallKey, true, false);

      // Then remote key
      registryHelper.deleteRegistryKey(uninstallKey, true, true);

    } catch (Throwable t) {
      logThrowable(this, "Failed to delete Add Remove Programs key", keyName, t);
    }
  }

  /**
   * The BACKUP directory sits under the installing directory. A false result from FileHelper is
   * logged as a warning, while a thrown exception is logged with its throwable. Only the deletion
   * is inside the try.
   */
  private void deleteBackupDirectory() {
    File backupDirectory = new File(getInstallingDirectory(), "BACKUP");

    if (backupDirectory.exists()) {
      try {
        boolean result = FileHelper.deleteFile(backupDirectory);
        if (!result) {
          // Warn that unable to remove backup directory
          logWarningMessage(
            this, "Unable to remove directory", backupDirectory.getAbsolutePath());
        }
      } catch (Throwable t) {
        // Warn that unable to remove backup directory
        logThrowable(
          this, "Failed to delete backup directory", backupDirectory.getAbsolutePath(), t);
      }
    }
  }

  /**
   * The loop keeps the last DeleteTempLeftoversTaskAction it finds, and only that one is removed
   * from the completion list. The remaining actions then run through ActionCompletionThread.
   */
  private void runCompletionActions() {
    try {
      // Remove the DeleteTempLeftoversAction from the list of completion actions
      List<Action> actions = InstallationCompletionHelper.getUninstallCompletionActions();
      DeleteTempLeftoversTaskAction deleteTempLeftoversAction = null;

      if (actions != null) {
        for (Iterator<Action> actionsIter = actions.iterator(); actionsIter.hasNext();) {
          Action currentAction = actionsIter.next();

          if (currentAction instanceof DeleteTempLeftoversTaskAction) {
            deleteTempLeftoversAction = (DeleteTempLeftoversTaskAction) currentAction;
          }
        }
      }

      if (deleteTempLeftoversAction != null) {
        InstallationCompletionHelper.removeUninstallCompletionAction(deleteTempLeftoversAction);
      }

      // Run completion actions.
      ActionCompletionThread actionCompletionThread =
        ActionCompletionThread.getInstance();
      if (actionCompletionThread != null) {
        // Calling run rather than start executes the actions on the current thread, so they finish
        // before this task moves on.
        actionCompletionThread.run();
      }

      // Removing the shutdown hook afterwards keeps the same completion actions from running a
      // second time when the JVM exits.
      Runtime.getRuntime().removeShutdownHook(actionCompletionThread);

    } catch (Throwable t) {
      logThrowable(this, "Failed to run completion actions", null, t);
    }
  }

  /**
   * The loop stops at the first UNINSTALLED feature that requires a reboot on uninstall. The
   * builder flag is only ever set to true here, never cleared.
   */
  private void determineIfRebootIsRequired() {
    try {
      // Retrieve installed configuration
      InstallationTaskConfiguration installedConfiguration =
        getInstalledConfiguration();

      // Determine product reboot required
      Iterator<ProductFeature> iter =
        installedConfiguration.getProductFeatureMap().iterator();
      boolean rebootRequired = false;
      // Features in any state other than UNINSTALLED are ignored, so a feature that merely
      // requires a reboot but is still installed does not trigger one.
      while (iter.hasNext() && !rebootRequired) {
        // Retrieve feature
        ProductFeature feature = iter.next();
        String state = feature.getState();

        if (state.equals("UNINSTALLED")) {
          // Check whether feature requires reboot on uninstall
          rebootRequired = feature.getRebootRequiredOnUninstall();
        }
      }

      if (rebootRequired) {
        // Set reboot required
        getBuilder().setRebootRequired(true);
      }

    } catch (Throwable t) {
      logThrowable(this, "Failed to determin if reboot is required", null, t);
    }
  }

  /**
   * Failures take precedence over warnings. When any feature failed, the header ends in "failed."
   * and only failures are listed. Warned features are listed only when nothing failed.
   */
  private void logUninstallSummary() {
    List<String> failedFeatures =
      InstallationStateHelper.getUninstallFailedFeatures();
    List<String> warnedFeatures =
      InstallationStateHelper.getUninstallWarnedFeatures();

    String summaryHeader = getSummaryProductNameWithVersion() + " uninstall ";
    Vector<String> summaryMessages = new Vector<String>();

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
        // Retrieve feature
        String featureName = iter.next();
        String localizedFeatureName = localizeProductName(featureName);
        // Each feature line is followed by its non-blank reasons indented by three spaces; a
        // failed feature with reasons "disk full" and "   " yields "Feature X failed" then "
        // disk full".
        summaryMessages.add("Feature " + localizedFeatureName + " failed");

        // Retrieve failure reasons for feature
        List<ResourceArgument> reasons =
          InstallationStateHelper.getUninstallationFailureReasons(featureName);

        if (reasons != null) {
          Iterator<ResourceArgument> reasonsIter =
            reasons.iterator();
          while (reasonsIter.hasNext()) {
            ResourceArgument reason = reasonsIter.next();

            // Log reasons only if they have a value
            if (reason != null) {
              String value = reason.evaluate();
              if (value != null && value.trim().length() > 0) {
                summaryMessages.add("   " + value);
              }
            }
          }
        }
      }
    } else if (warnedFeatures.size() > 0) {
      Iterator<String> iter = warnedFeatures.iterator();
      while (iter.hasNext()) {
        // Retrieve feature
        String featureName = iter.next();
        String localizedFeatureName = localizeProductName(featureName);
        // This mirrors the failure branch, using the warning reasons and the word "warned".
        summaryMessages.add("Feature " + localizedFeatureName + " warned");

        // Retrieve warning reasons for feature
        List<ResourceArgument> reasons =
          InstallationStateHelper.getUninstallationWarningReasons(featureName);

        if (reasons != null) {
          Iterator<ResourceArgument> reasonsIter =
            reasons.iterator();
          while (reasonsIter.hasNext()) {
            ResourceArgument reason = reasonsIter.next();

            // Log reasons only if they have a value
            if (reason != null) {
              String value = reason.evaluate();
              if (value != null && value.trim().length() > 0) {
                summaryMessages.add("   " + value);
              }
            }
          }
        }
      }
    }

    // Log summary
    logSummary(summaryHeader, summaryMessages);
  }

  /**
   * Starts from the localized product name with version, and appends the running update's type and
   * ID when an update project is active. For example, a localized name "Suite 2.0" with a hotfix
   * whose ID is "H7" gives "Suite 2.0 Hotfix H7". Update types other than the three handled ones
   * add nothing.
   */
  private String getSummaryProductNameWithVersion() {
    String result = localizeProductNameWithVersion();
    boolean runningUpdate = determineIfRunningUpdate();
    if (runningUpdate) {
      // determineIfRunningUpdate returned true, which already confirmed the builder is a
      // ProjectRunner, so the cast below holds.
      InstallationTaskBuilder builder = getBuilder();
      ProjectRunner projectRunner =
        (ProjectRunner) builder;
      Project project =
        projectRunner.getProject();
      if (project != null) {
        List<ProjectProduct> projectProducts = project.getProjectProducts();
        if (
          (projectProducts != null) &&
            (projectProducts.size() > 0)
        ) {

          ProjectProduct projectProduct =
            projectProducts.get(0);
          if (projectProduct != null) {
            ProjectUpdate projectUpdate =
              projectProduct.getProjectUpdate();
            if (projectUpdate != null) {
              // Determine type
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
